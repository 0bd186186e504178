/*
 * Shows one home playlist as a list, topped by a header whose pager slides through highlighted
 * programs by itself. A Timer asks the core guide for the whole program playlist. programsCallback
 * stores the playlists and programs in Session, takes the programs of the order-0 playlist as
 * highlights for the pager, and keeps for the list only programs matching this fragment's
 * playlistOrder. It adds the header the first time a view gets data. A Handler posts the sliding
 * runnable; dragging the pager or pausing stops it, and releasing or resuming restarts it. The
 * host must be a NuncheeActivity that also implements OnFragmentScrollListener, which receives the
 * list's scroll events.
 */
package com.dalnenia.android.movistartv.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnenia.android.movistartv.NuncheeActivity;
import com.dalnenia.android.movistartv.PreviewFullPhoneActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.Session;
import com.dalnenia.android.movistartv.adapters.HomeAdapter;
import com.dalnenia.android.movistartv.adapters.HomePhoneVPAdapter;
import com.dalnenia.android.movistartv.fragments.dialogs.BasicPreviewDialogFragment;
import com.dalnenia.android.movistartv.interfaces.OnFragmentScrollListener;
import com.dalnenia.android.movistartv.utils.ButtonUtils;
import com.dalnenia.android.movistartv.utils.SystemUtils;
import com.dalnenia.android.movistartv.views.CirclePageIndicator;
import com.dalnenia.android.nuncheecore.NuncheeCore;
import com.dalnenia.android.nuncheecore.models.guide.NuncheeGuide;
import com.dalnenia.android.nuncheecore.models.guide.PlayList;
import com.dalnenia.android.nuncheecore.models.guide.Program;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PhoneHomeFragment extends Fragment {

    /**
     * Public and static, so it is shared by every instance; onAttach clears it, and onResume
     * refreshes the list once when it is true and then clears it again.
     */
    public static boolean hasChanged = false;
    private TextView home_title, home_phone_sticky_title;
    private RelativeLayout home_title_decorator;
    private LinearLayout home_sticky;
    /**
     * Picks the list's programs by matching Program.getPlaylistOrder and is also used as an index
     * into the playlists list for the titles; orders 4 and 5 add a video extra when a preview
     * opens.
     */
    private int playlistOrder;
    private ListView listView_home;
    private ArrayList<Program> programs;
    private ViewPager mViewPager;
    private HomePhoneVPAdapter viewpagerAdapter;
    private Program selectedProgram;
    private ButtonUtils buttonUtils;
    private HomeAdapter adapter;
    private NuncheeActivity activity;
    private Runnable animateViewPager;
    /**
     * stopSliding is true while the user drags the pager and makes a pending slide stop without
     * reposting; timer_finished is set by onPause so a reload task still queued cancels itself,
     * and tells onResume to restart the timer.
     */
    private boolean stopSliding, timer_finished = false;
    private Handler handler;
    private Timer timer;
    private CirclePageIndicator mIndicator;
    /**
     * Becomes true once the header has been added to the current ListView, so the header is added
     * only once per view, and onResume restarts sliding only when a pager exists.
     */
    private boolean firstTime;
    private OnFragmentScrollListener onFragmentScrollListener;
    /**
     * 5000 ms separates automatic slides; the 10000 ms value below is the longer wait before the
     * first slide after a load or after the user lifts a finger.
     */
    private static final long ANIM_VIEWPAGER_DELAY = 5000;
    private static final long ANIM_VIEWPAGER_DELAY_USER_VIEW = 10000;

    /**
     * The order goes into the arguments as well as the field because a fragment recreated by the
     * system runs only the empty constructor, and onAttach reads it back from the arguments.
     */
    public static PhoneHomeFragment newInstance(int playlistOrder) {
        PhoneHomeFragment fragment = new PhoneHomeFragment();
        Bundle args = new Bundle();
        args.putInt("playlistOrder", playlistOrder);
        fragment.playlistOrder = playlistOrder;
        fragment.setArguments(args);
        return fragment;
    }

    public PhoneHomeFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both casts throw ClassCastException if the host activity is not a NuncheeActivity
        // implementing OnFragmentScrollListener.
        this.activity = (NuncheeActivity) activity;
        this.onFragmentScrollListener = (OnFragmentScrollListener) activity;
        this.buttonUtils = new ButtonUtils(activity);
        this.buttonUtils.setOnButtonClicked(onButtonClicked);
        this.hasChanged = false;
        this.programs = new ArrayList<>();
        this.firstTime = false;
        // The current field value is the default, so arguments without the key keep whatever
        // newInstance set.
        if (getArguments() != null) this.playlistOrder = getArguments().getInt("playlistOrder", playlistOrder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phone_home, container, false);
        listView_home = (ListView) view.findViewById(R.id.listView_home);
        home_sticky = (LinearLayout) view.findViewById(R.id.home_phone_sticky);

        home_phone_sticky_title = (TextView) view.findViewById(R.id.home_phone_sticky_title);
        home_phone_sticky_title.setTypeface(NuncheeActivity.typefaceBold);
        // Color.parseColor throws IllegalArgumentException if the core's drawer colour string is
        // not in a format it accepts.
        home_phone_sticky_title.setTextColor(Color.parseColor(activity.core.getDrawerColorBg()));
        view.findViewById(R.id.home_phone_sticky_view).setBackgroundColor(Color.parseColor(activity.core.getDrawerColorBg()));

        timer_finished = false;
        // A new view means a new ListView with no header, so firstTime is cleared to make the next
        // successful load add the header again.
        firstTime = false;

        // Restores the preview list that onSaveInstanceState put in the bundle back into Session
        // after recreation.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("preview_programs")) {
                ArrayList<Program> p = savedInstanceState.getParcelableArrayList("preview_programs");
                if (p != null) Session.setPreviewBasicPrograms(p);
            }
        }

        // A delay of 0 makes the first playlist request go out as soon as the view exists.
        startReloadTimer(0);

        return view;
    }

    private void startReloadTimer(long delay) {
        // Cancelling any earlier Timer keeps a single reload schedule running, so a second call
        // does not double the requests.
        if (timer != null) timer.cancel();
        // Reloads the playlist every five minutes until the fragment is paused
        timer = new Timer();
        TimerTask o = new TimerTask() {
            @Override
            public void run() {
                // The flag is checked when the task fires; onPause also cancels the Timer, so a
                // pause stops the reloads at once. cancel() ends this task but leaves the
                // Timer object alive.
                if (timer_finished) {
                    cancel();
                } else {
                    // Each request carries the time at which the task fires, formatted by
                    // Joda-Time, so every reload asks for the programs as of that moment.
                    activity.core.guide.getProgramsPlaylist(activity.USER, 0, 1, NuncheeCore.ImageTypes.ICON_DARK, NuncheeCore.ImageTypes.BACKDROP, -1, new DateTime().toString("HH:mm:ss dd-MM-yyyy"), programsCallback);
                }
            }
        };
        // A delay of 0 makes the first load start immediately; onResume waits a whole period, so
        // the list stays as it was. 300000 ms is 5 × 60 × 1000.
        timer.scheduleAtFixedRate(o, delay, 300000L);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectedProgram = (Program) listView_home.getItemAtPosition(position);
            // Position 0 of the list is the header view, so adapter rows are shifted by one:
            // tapping the first program gives position 1 and programs index 0.
            Session.setPreviewFullPhoneProgram(programs.get(position - 1));
            // Programs whose channel number is above 0 open the basic preview dialog; any other
            // program opens the full-screen preview activity for the current user.
            if (selectedProgram.getChannel().getNumber() > 0) {
                SystemUtils.showDialog(activity, new BasicPreviewDialogFragment());
            } else {
                Intent i = new Intent(activity, PreviewFullPhoneActivity.class);
                i.putExtra("user", activity.USER);
                if (playlistOrder == 4 || playlistOrder == 5) i.putExtra("video", true);
                activity.startActivity(i);
            }
        }
    };

    private View.OnClickListener btnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tapped button's tag must hold its Program, or the cast fails; ButtonUtils then
            // toggles the like with the off and on icons.
            selectedProgram = (Program) v.getTag();
            buttonUtils.setProgram(selectedProgram);
            buttonUtils.begin((ImageButton) v).like(activity.USER, R.drawable.ic_like_off, R.drawable.ic_like_on, activity.getSupportFragmentManager());
        }
    };

    private ButtonUtils.OnButtonClicked onButtonClicked = new ButtonUtils.OnButtonClicked() {
        @Override
        public void onButtonClicked(WhichButton which) {
            // After a like toggles, the list is redrawn so the row's like icon matches the new
            // state.
            if (which == WhichButton.LIKE) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * With no highlights this only shows a toast, leaving the splash and progress views as they
     * are; otherwise it gives the pager a new adapter, binds the indicator and schedules the first
     * slide after 10 s unless the user is dragging.
     */
    private void searchProgramsVP() {
        if (Session.getHighlightPrograms() == null || Session.getHighlightPrograms().size() == 0) {
            Toast.makeText(activity, "Sin programación", Toast.LENGTH_LONG).show();
        } else {
            viewpagerAdapter = new HomePhoneVPAdapter(activity, Session.getHighlightPrograms());
            mViewPager.setAdapter(this.viewpagerAdapter);
            viewpagerAdapter.notifyDataSetChanged();
            mIndicator.setViewPager(mViewPager);
            runnable(Session.getHighlightPrograms().size());
            if (!stopSliding) handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY_USER_VIEW);
            activity.hideSplash();
            activity.hideProgress();
        }
    }

    /**
     * Builds the slide runnable without posting it, capturing the page count; removing the old
     * runnable's pending posts first keeps a single slide chain alive. With size 3 the pages go 0,
     * 1, 2, 0 and so on.
     */
    public void runnable(final int size) {
        if (handler == null) handler = new Handler();
        if (animateViewPager != null)
            handler.removeCallbacks(animateViewPager);
        animateViewPager = new Runnable() {
            public void run() {
                if (!stopSliding) {

                    if (mViewPager.getCurrentItem() == size - 1) {
                        mViewPager.setCurrentItem(0);
                    } else {
                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                    }
                    // The runnable reposts itself every 5 s; the chain ends when stopSliding is
                    // true when it runs or when its callbacks are removed.
                    handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
                }
            }
        };
    }

    private Callback<NuncheeGuide> programsCallback = new Callback<NuncheeGuide>() {
        @Override
        public void success(NuncheeGuide guide, Response response) {
            Log.e("MainActivity", "playlist url: " + response.getUrl());
            String status = guide.getStatus();
            // Any status other than "OK" shows the retry dialog instead of touching the lists.
            if (status.equals("OK")) {
                Log.e("MainActivity", "playlist size: " + guide.getData().getPrograms().size());
                // Playlists are stored in Session even when the response has no programs.
                Session.setPlayLists(guide.getData().getPlaylists());
                if (guide.getData().getPrograms().size() > 0) {
                    Session.setProgramPlayLists(guide.getData().getPrograms());
                    // Holds the id of the first playlist whose order is 0; if none has order 0 it
                    // stays -1, and only programs whose playlist id is -1 become highlights.
                    int idDestacado = -1;
                    for (PlayList p : Session.getPlayLists()) {
                        if (p.getOrder() == 0) {
                            idDestacado = p.getIdPlaylist();
                            break;
                        }
                    }
                    ArrayList<Program> highlight = new ArrayList<Program>();
                    for (Program p : guide.getData().getPrograms()) {
                        if (p.getIdPlaylist() == idDestacado) {
                            highlight.add(p);
                        }
                    }
                    Session.setHighlightPrograms(highlight);
                    // A new list on each reload keeps the list's positions in step with the new
                    // adapter built from it below.
                    programs = new ArrayList<>();
                    for (Program p : guide.getData().getPrograms()) {
                        if (p.getPlaylistOrder() == playlistOrder) {
                            programs.add(p);
                        }
                    }
                    // The header is added before setAdapter, an order older ListView versions
                    // require; on later reloads it is already there and is not added again.
                    if (!firstTime) {
                        inflateHeader();
                        firstTime = true;
                    }
                    adapter = new HomeAdapter(activity, programs, btnListener);
                    listView_home.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    listView_home.setOnItemClickListener(itemClickListener);
                    listView_home.setOnScrollListener(scrollListener);
                    // The playlist at index playlistOrder names both titles, so the playlists list
                    // must have more entries than playlistOrder and be in order.
                    home_title.setText(guide.getData().getPlaylists().get(playlistOrder).getName());
                    home_phone_sticky_title.setText(guide.getData().getPlaylists().get(playlistOrder).getName().toUpperCase());
                    // searchProgramsVP needs mViewPager and mIndicator, which exist only after
                    // inflateHeader has run.
                    searchProgramsVP();
                } else  Toast.makeText(activity, "Sin programación", Toast.LENGTH_LONG).show();
            } else {
                // Retry sends the same request again with a fresh time; Cancel closes the whole
                // host activity.
                new AlertDialog.Builder(activity).setMessage("Error en el servidor")
                        .setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.core.guide.getProgramsPlaylist(activity.USER, 0, 1, NuncheeCore.ImageTypes.ICON_DARK, NuncheeCore.ImageTypes.BACKDROP, -1, new DateTime().toString("HH:mm:ss dd-MM-yyyy"), programsCallback);
                            }
                        }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                }).create().show();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // A transport or HTTP failure shows the same retry or close dialog as a non-OK status.
            new AlertDialog.Builder(activity).setMessage("Error en el servidor")
                    .setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.core.guide.getProgramsPlaylist(activity.USER, 0, 1, NuncheeCore.ImageTypes.ICON_DARK, NuncheeCore.ImageTypes.BACKDROP, -1, new DateTime().toString("HH:mm:ss dd-MM-yyyy"), programsCallback);
                        }
                    }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.finish();
                        }
                    }).create().show();
            // A RetrofitError without an HTTP response returns null from getResponse, and the
            // catch keeps that from crashing the logging.
            try {
                Log.e("MainActivity", "error url: " + error.getUrl());
                Log.e("MainActivity", "error: " + error.getResponse().getReason());
                Log.e("MainActivity", "error status: " + error.getResponse().getStatus());
                Log.e("MainActivity", "error message: " + error.getMessage());
            } catch (NullPointerException e1) {
                e1.printStackTrace();
            }
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves Session's preview program list so onCreateView can put it back after the activity
        // is recreated.
        outState.putParcelableArrayList("preview_programs", Session.getPreviewBasicPrograms());
    }

    private void inflateHeader() {
        LayoutInflater inflater = activity.getLayoutInflater();
        // Passing the list as parent but not attaching it gives the header proper layout params
        // while leaving the list to add it itself.
        ViewGroup header = (ViewGroup) inflater.inflate(R.layout.home_header, listView_home, false);
        ViewGroup.LayoutParams params = header.getLayoutParams();
        header.setLayoutParams(params);
        // Passing false makes the header unselectable, so taps on it do not reach
        // itemClickListener.
        listView_home.addHeaderView(header, null, false);

        mViewPager = (ViewPager) header.findViewById(R.id.viewpager);
        ViewGroup.LayoutParams lp = mViewPager.getLayoutParams();
        // The pager takes 40% of the second value from SystemUtils.getScreenSize: for 1920 that is
        // 768 pixels.
        lp.height = (int) (SystemUtils.getScreenSize(activity)[1] * 0.4);
        mViewPager.setLayoutParams(lp);

        home_title = (TextView) header.findViewById(R.id.home_title);
        home_title_decorator = (RelativeLayout) header.findViewById(R.id.home_title_decorator);
        mIndicator = (CirclePageIndicator) header.findViewById(R.id.indicator);
        // setUpUI must come after home_title and home_title_decorator are assigned, or it throws
        // NullPointerException.
        setUpUI();
        mIndicator.setCentered(false);
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the ListView from intercepting the rest of this gesture, so swipes on the
                // pager page it rather than scroll the list; returning false still lets the pager
                // handle the event.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // The first move of a drag stops sliding and removes the pending slide;
                        // later moves do nothing because stopSliding is already set.
                        if (handler != null && !stopSliding) {
                            stopSliding = true;
                            handler.removeCallbacks(animateViewPager);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // On release sliding restarts after 10 s, and only when there are
                        // highlights; runnable creates the handler if needed, so the post cannot
                        // hit a null handler.
                        if (!(Session.getHighlightPrograms() == null || Session.getHighlightPrograms().size() == 0)) {
                            stopSliding = false;
                            runnable(Session.getHighlightPrograms().size());
                            handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY_USER_VIEW);
                        }
                        break;
                }
                return false;
            }
        });
        // Starts sliding for highlights already in Session; searchProgramsVP replaces this
        // runnable straight after with one sized for the new list.
        if (!(Session.getHighlightPrograms() == null || Session.getHighlightPrograms().size() == 0)) {
            runnable(Session.getHighlightPrograms().size());
            handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY_USER_VIEW);
        }
    }

    private ArrayList<Program> getNextPrograms(int currentPosition) {
        ArrayList<Program> nextPrograms = new ArrayList<>();
        List<Program> allPrograms = programs;
        for (int i = currentPosition, l = allPrograms.size(); i < l; i++) {
            nextPrograms.add(allPrograms.get(i));
        }

        return nextPrograms;
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Forwards each scroll event to the host together with this fragment, so the host
            // knows which page's list moved.
            onFragmentScrollListener.onFragmentScrollStateChanged(PhoneHomeFragment.this, view, scrollState);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            onFragmentScrollListener.onFragmentScroll(PhoneHomeFragment.this, view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows once when the shared flag reports a change made elsewhere, then clears
        // it.
        if (adapter != null && hasChanged) {
            adapter.notifyDataSetChanged();
            hasChanged = false;
        }
        // The timer is restarted only if onPause stopped it.
        if (timer_finished) {
            timer_finished = false;
            startReloadTimer(300000L);
        }
        // Sliding restarts after 5 s only when the header exists, a runnable was built and the
        // user is not dragging.
        if (firstTime && handler != null && animateViewPager != null && !stopSliding) {
            handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
        }
    }

    @Override
    public void onPause() {
        // This stops the reload timer. onResume starts it again, as does onCreateView when the
        // view is rebuilt.
        timer_finished = true;
        if (timer != null) timer.cancel();
        // Removing the callbacks ends the slide chain without changing stopSliding, so onResume
        // can post it again.
        if (handler != null) handler.removeCallbacks(animateViewPager);
        super.onPause();
    }

    public void setUpUI() {
        // The header title and its decorator take the core's drawer colour, and the title uses the
        // bold typeface.
        home_title.setTextColor(Color.parseColor(activity.core.getDrawerColorBg()));
        home_title_decorator.setBackgroundColor(Color.parseColor(activity.core.getDrawerColorBg()));
        home_title.setTypeface(NuncheeActivity.typefaceBold);
    }

    public void setHomeStickyVisibility(int visibility) {
        // Shows or hides the sticky bar holding the uppercase playlist title; home_sticky exists
        // only after onCreateView.
        home_sticky.setVisibility(visibility);
    }

    public int getHomeStickyVisibility(){
        return home_sticky.getVisibility();
    }

    public ListView getListView() {
        // Returns null until onCreateView has run.
        return listView_home;
    }

}
