/*
 * Builds a tablet home screen with a featured image carousel that advances by itself, then one
 * titled horizontal pager for each further playlist, all filled from program-guide data.
 * onViewStateRestored starts a Timer that requests the guide right away and then at a fixed 300000
 * ms rate. programsCallback stores the reply in Session and picks the highlight programs. It then
 * calls searchPrograms, which groups programs by playlist order, rebuilds the playlist rows and
 * the carousel. The carousel advance is a self-reposting Runnable on handler, built by runnable();
 * touch on the carousel pauses and resumes it. onDetach cancels the timer and drops the
 * references.
 */
package com.dalnenia.android.movistartv.fragments;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnenia.android.movistartv.NuncheeActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.Session;
import com.dalnenia.android.movistartv.adapters.ImageSlideAdapter;
import com.dalnenia.android.movistartv.interfaces.OnFragmentScrollListener;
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

public class TabletHomeFragment extends Fragment {

    /**
     * Static, so every instance shares it; onResume sets it back to false each time the fragment
     * resumes.
     */
    public static boolean anticlick = false;
    /**
     * Static, so it outlives any one instance; onDetach sets it to null.
     */
    public static Typeface ROBOTO;
    private LinearLayout contenedor_playlist;
    private ViewPager viewPager;
    private ImageSlideAdapter viewPagerAdapter;
    /**
     * One list per playlist index, filled by searchPrograms from each program's playlist order;
     * index 0 feeds the featured carousel and the others feed one row each.
     */
    private ArrayList<List<Program>> programs;
    /**
     * Parallel to programs: the playlist at index i describes the programs at index i.
     */
    private ArrayList<PlayList> playLists;
    private View view;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     * onDetach sets it to null, which the null checks in runnable() and ACTION_MOVE allow for.
     */
    private Handler handler = new Handler();
    private Timer timer;
    private CirclePageIndicator indicator;
    private Runnable animateViewPager;
    /**
     * While true, animateViewPager neither advances nor reposts itself, so the slide loop stops
     * until ACTION_UP clears it and posts again.
     */
    private boolean stopSliding;
    private NuncheeActivity activity;
    /**
     * Milliseconds between automatic carousel pages.
     */
    private static final long ANIM_VIEWPAGER_DELAY = 5000;
    private LinearLayout home_sticky;
    private OnFragmentScrollListener onFragmentScrollListener;
    private TextView home_phone_sticky_title;
    /**
     * Scroll-tracking state for setScrollListener: the top child of contenedor_playlist, the
     * scroll offsets where the next and current rows start, and the previous offset; -1 means not
     * yet measured.
     */
    private View lastVisibleView;
    private int nextY = -1;
    private int lastY = -1;
    private int lastNextY = -1;
    private int firstVisibleItem = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a NuncheeActivity that also implements OnFragmentScrollListener, or these
        // casts throw ClassCastException on attach.
        this.activity = (NuncheeActivity) activity;
        this.onFragmentScrollListener = (OnFragmentScrollListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_tablet_home, container, false);
        // These views are looked up only here, so setHomeStickyVisibility and setHomeStickyText
        // need onCreateView to have run first.
        home_sticky = (LinearLayout) view.findViewById(R.id.home_phone_sticky);
        contenedor_playlist = (LinearLayout) view.findViewById(R.id.contenedor_playlist);
        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        home_phone_sticky_title = (TextView) view.findViewById(R.id.home_phone_sticky_title);
        home_phone_sticky_title.setTypeface(NuncheeActivity.typefaceRegular);
        return view;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // view is set in onCreateView and set to null in onDetach, so polling starts only while a
        // layout exists.
        if (view != null) {
            // The old timer is cancelled before being replaced, so repeated restores leave a
            // single timer requesting the guide.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            // The TimerTask runs on the Timer's own background thread, and the request reports
            // back through programsCallback.
            TimerTask updateProfile = new TimerTask() {
                public void run() {

                    // Current time as hours:minutes:seconds followed by day-month-year, the format
                    // the request sends.
                    String currentDateandTime = new DateTime().toString("HH:mm:ss dd-MM-yyyy");
                    activity.core.guide.getProgramsPlaylist(activity.USER, 0, 1, NuncheeCore.ImageTypes.ICON_DARK, NuncheeCore.ImageTypes.PREVIEW, -1,
                            currentDateandTime, programsCallback);

                }
            };
            activity.getClass();
            // A first delay of 0 makes the first request run immediately, then it repeats at a
            // fixed rate.
            timer.scheduleAtFixedRate(updateProfile, 0, 300000); //5 minutos
        }
    }

    /**
     * Accepts the View visibility constants.
     */
    public void setHomeStickyVisibility(int v) {
        home_sticky.setVisibility(v);
    }

    public void setHomeStickyText(String text) {
        home_phone_sticky_title.setText(text);
    }

    /**
     * Needs view set and programs holding at least index 0; searchPrograms calls it only after
     * building programs and only when view is non-null.
     */
    private void setViewpager() {
        viewPager = (ViewPager) view.findViewById(R.id.viewpager_tablet_home);

        ViewGroup.LayoutParams vplp = (ViewGroup.LayoutParams) viewPager
                .getLayoutParams();
        // The height is changed on the existing params object in place.
        vplp.height = this.activity.calcSizeH(65.0);

        // The carousel gets list index 0 and image id 0, while setPlayListViewpager passes the
        // row's own values.
        viewPagerAdapter = new ImageSlideAdapter(this.activity, programs.get(0), 0, 0);
        viewPager.setAdapter(viewPagerAdapter);
        indicator.setViewPager(viewPager);
        viewPagerAdapter.notifyDataSetChanged();

        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the parent from intercepting this gesture, so horizontal swipes reach the
                // pager.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction()) {
                    // On lift, sliding resumes: the Runnable is rebuilt for the current page count
                    // and first fires after 1000 ms.
                    case MotionEvent.ACTION_UP:
                        if (programs != null && programs.size() != 0) {
                            stopSliding = false;
                            runnable(programs.get(0).size());
                            handler.postDelayed(animateViewPager, 1000);
                        }
                        break;
                    // The flag makes this run once per drag: the first move pauses sliding and
                    // removes any pending step.
                    case MotionEvent.ACTION_MOVE:
                        if (handler != null && !stopSliding) {
                            stopSliding = true;
                            handler.removeCallbacks(animateViewPager);
                        }
                        break;
                }
                // Returning false leaves the event to the ViewPager's own swipe handling.
                return false;
            }
        });
        // runnable only builds the task and posts nothing, so automatic sliding begins with the
        // first ACTION_UP.
        runnable(programs.get(0).size());
    }

    /**
     * Removes any pending old task before replacing it, so only one slide chain is queued. Each
     * step wraps at size - 1: with size 3 the pages go 0, 1, 2, 0.
     */
    public void runnable(final int size) {
        if (animateViewPager != null && handler != null) {
            handler.removeCallbacks(animateViewPager);
        }
        animateViewPager = new Runnable() {
            @Override
            public void run() {
                if (!stopSliding) {
                    if (viewPager != null) {
                        if (viewPager.getCurrentItem() == size - 1) {
                            viewPager.setCurrentItem(0);
                        } else {
                            viewPager.setCurrentItem(
                                    viewPager.getCurrentItem() + 1, true);
                        }
                        // Reposts itself every 5000 ms; the chain ends when stopSliding is true,
                        // viewPager is null or removeCallbacks takes it out.
                        handler.postDelayed(animateViewPager,
                                ANIM_VIEWPAGER_DELAY);
                    }
                }
            }
        };
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Cancelling the timer stops further guide requests after the fragment leaves its
        // activity.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        programs = null;
        viewPager = null;
        indicator = null;
        viewPagerAdapter = null;
        view = null;
        playLists = null;
        ROBOTO = null;
        // From here on handler is null, which the ACTION_MOVE branch and runnable() check for.
        handler = null;
        animateViewPager = null;
        System.gc();

    }

    @Override
    public void onResume() {
        super.onResume();
        anticlick = false;
    }

    /**
     * Guarda el los programs, las playlist y llama al setViewPaper y setPlayListViewPaper
     */
    private void searchPrograms() {
        // Rebuilt from Session on every refresh: one empty list per playlist, then each program is
        // appended at its getPlaylistOrder(). With three playlists, a program of order 2 lands in
        // programs.get(2); an order outside 0..size-1 throws IndexOutOfBoundsException.
        programs = new ArrayList<List<Program>>();
        playLists = new ArrayList<PlayList>();
        //cada arrayList dentro del principal es un ViewPager
        //<Principal<ViewPager>>
        for (int i = 0; i < Session.getPlayLists().size(); i++) {
            programs.add(new ArrayList<Program>());
            playLists.add(Session.getPlayLists().get(i));
        }
        if (Session.getProgramPlayLists().size() > 0) {
            for (int i = 0; i < Session.getProgramPlayLists().size(); i++) {
                Program pr = Session.getProgramPlayLists().get(i);
                programs.get(pr.getPlaylistOrder()).add(pr);
            }
            if (contenedor_playlist == null && view != null)
                contenedor_playlist = (LinearLayout) view.findViewById(R.id.contenedor_playlist);
            // Removes only children tagged "playlist", the rows added by setPlayListViewpager, and
            // keeps the rest. The index advances only when nothing was removed, because removal
            // shifts later children left.
            for (int i = 0; contenedor_playlist != null && i < contenedor_playlist.getChildCount(); ) {
                if (contenedor_playlist.getChildAt(i).getTag() != null &&
                        contenedor_playlist.getChildAt(i).getTag().equals("playlist")) {
                    contenedor_playlist.removeViewAt(i);
                } else
                    i++;
            }
            if (view != null) {
                setViewpager();
            }
            //se comienza desde 1 porque 0 es el destacado
            for (int i = 1; i < playLists.size(); i++) {
                // The display type chooses image id and row height: 1 and 2 give (1, 20), 3 gives
                // (2, 30), 4 gives (3, 22), 5 gives (4, 31), 6 gives (5, 20); any other type adds
                // no row.
                switch (playLists.get(i).getDisplayType()) {
                    case 1:
                        this.setPlayListViewpager(1, i, 20);
                        break;
                    case 2:
                        this.setPlayListViewpager(1, i, 20);
                        break;
                    case 3:
                        this.setPlayListViewpager(2, i, 30);
                        break;
                    case 4:
                        this.setPlayListViewpager(3, i, 22);
                        break;
                    case 5:
                        this.setPlayListViewpager(4, i, 31);
                        break;
                    case 6:
                        this.setPlayListViewpager(5, i, 20);
                }
            }
        }
        // Runs whether or not any programs arrived, so the splash and progress close on an empty
        // guide too.
        activity.hideSplash();
        activity.hideProgress();
    }

    /**
     * Setea el viewpaper con las p en la list
     *
     * @param ImageViewId
     * @param list
     * @param alto
     */
    private void setPlayListViewpager(int ImageViewId, int list, double alto) {


        // Builds one row: a vertical LinearLayout holding a title and a ViewPager, appended to
        // contenedor_playlist, so rows appear in playlist index order.
        final LinearLayout linearLayout1 = new LinearLayout(activity);
        linearLayout1.setOrientation(LinearLayout.VERTICAL);
        linearLayout1.setBackgroundResource(R.drawable.home_row_tablet_gradient);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        linearLayout1.setLayoutParams(linearLayoutParams);
        // Padding is in raw pixels, unlike the left margin below, which converts 16 dp.
        linearLayout1.setPadding(0, 16, 0, 32);

        TextView textView = new TextView(activity);
        textView.setTypeface(NuncheeActivity.typefaceRegular);
        textView.setTextSize(18);
        LinearLayout.LayoutParams loparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        loparams.setMargins(SystemUtils.dpToPx(activity, 16), 0, 0, 16);
        textView.setLayoutParams(loparams);
        // Replaces the regular typeface set above, so titles show in bold.
        textView.setTypeface(NuncheeActivity.typefaceBold);
        //ponemos el nombre de las playlists (el nombre de los viewpager)
        textView.setText(playLists.get(list).getName().toUpperCase());
        // The keyed tag holds the playlist name apart from the plain "playlist" tag set later;
        // searchPrograms matches the plain tag when it clears rows.
        linearLayout1.setTag(R.string.tag_sticky, playLists.get(list).getName());
        linearLayout1.addView(textView);
        ViewPager viewPager1 = new ViewPager(activity);
        // The pager height comes from activity.calcSize applied to the row's alto value.
        ViewGroup.LayoutParams vplp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, this.activity.calcSize(alto));
        viewPager1.setLayoutParams(vplp);
        linearLayout1.addView(viewPager1);
        final ImageSlideAdapter viewPagerAdapterX = new ImageSlideAdapter(activity, programs.get(list), ImageViewId, list);
        viewPager1.setAdapter(viewPagerAdapterX);
        viewPagerAdapterX.notifyDataSetChanged();

        linearLayout1.setTag("playlist");
        contenedor_playlist.addView(linearLayout1);
    }


    /**
     * Finds which child of contenedor_playlist is at the top of the ScrollView by summing child
     * heights as row boundaries and passes its index to the host.
     */
    private void setScrollListener() {
        final ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        scrollView.getViewTreeObserver()
                .addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        // Set on the first scroll event: the first child is the top row and its
                        // height is the first boundary.
                        if (lastVisibleView == null) {
                            lastVisibleView = contenedor_playlist.getChildAt(0);
                            nextY = lastVisibleView.getHeight();
                        }
                        int y = scrollView.getScrollY();
                        // lastY starts at -1, so the first event at any y of 0 or more counts as
                        // downward.
                        boolean down = y > lastY;

                        Log.e("LALA", "visible: " + firstVisibleItem + " -> down: " + down + " y: " + y + " VS nextY: " + nextY + " VS lastNextY: " + lastNextY);
                        // Example with child heights 300 and 400: nextY is 300; scrolling down to
                        // y 310 makes firstVisibleItem 1, lastNextY 300 and nextY 700.
                        if (down && y > nextY) {
                            firstVisibleItem++;
                            lastVisibleView = contenedor_playlist.getChildAt(firstVisibleItem);
                            lastNextY = nextY;
                            nextY = nextY + lastVisibleView.getHeight();
                            Log.e("LALA", "down nextY: " + nextY + " visible: " + firstVisibleItem);

                        } else if (!down && y < lastNextY) {
                            firstVisibleItem--;
                            // Clamped so the index never drops below the first child.
                            if (firstVisibleItem < 0)
                                firstVisibleItem = 0;
                            lastVisibleView = contenedor_playlist.getChildAt(firstVisibleItem);
                            nextY = nextY - lastVisibleView.getHeight();
                            lastNextY = nextY;
                            Log.e("LALA", "up nextY: " + nextY + " visible: " + firstVisibleItem);
                        }
                        lastY = y;

                        onFragmentScrollListener.onFragmentScroll(TabletHomeFragment.this, (ViewGroup) view, firstVisibleItem, 1, 2);
                    }
                });
    }

    /**
     * Runs when a guide request finishes. An OK status stores the playlists, and a non-empty
     * program list is stored with its highlight subset before searchPrograms rebuilds the screen.
     * Other statuses or an empty list show a toast.
     */
    private Callback<NuncheeGuide> programsCallback = new Callback<NuncheeGuide>() {
        @Override
        public void success(NuncheeGuide nuncheeGuide, Response response) {
            Log.e("MainActivity", "playlist url: " + response.getUrl());
            // Shown on every successful reply, including each timed refresh.
            Toast.makeText(activity, "Cargando Programación", Toast.LENGTH_SHORT).show();
            if (nuncheeGuide.getStatus().equals("OK")) {
                Log.e("MainActivity", "playlist size: " + nuncheeGuide.getData().getPrograms().size());
                Session.setPlayLists(nuncheeGuide.getData().getPlaylists());
                if (nuncheeGuide.getData().getPrograms().size() > 0) {
                    Session.setProgramPlayLists(nuncheeGuide.getData().getPrograms());

                    // Stays -1 if no playlist has order 0; only programs whose playlist id equals
                    // -1 then count as highlights.
                    int idDestacado = -1;
                    for (PlayList p : Session.getPlayLists()) {
                        if (p.getOrder() == 0) {
                            idDestacado = p.getIdPlaylist();
                            break;
                        }
                    }

                    // The highlight list holds, in reply order, the programs whose playlist id
                    // matches the order-0 playlist.
                    ArrayList<Program> highlight = new ArrayList<Program>();
                    for (Program p : nuncheeGuide.getData().getPrograms()) {
                        if (p.getIdPlaylist() == idDestacado)
                            highlight.add(p);
                    }
                    Session.setHighlightPrograms(highlight);
                    searchPrograms();
                } else {
                    Toast.makeText(activity, "Sin programación", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(activity, "Error al conectar con el servidor.", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            Log.e("MainActivity", "error playlist url: " + retrofitError.getUrl());
            Toast.makeText(activity, "Error en el servidor", Toast.LENGTH_LONG).show();
            // Catches the NullPointerException thrown if getResponse() returns null; the log lines
            // after that point are then skipped.
            try {
                Log.e("MainActivity", "error url: " + retrofitError.getUrl());
                Log.e("MainActivity", "error: " + retrofitError.getResponse().getReason());
                Log.e("MainActivity", "error status: " + retrofitError.getResponse().getStatus());
                Log.e("MainActivity", "error message: " + retrofitError.getMessage());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    };


    private void checkVisibleView(final ViewGroup ll) {
        Rect scrollBounds = new Rect();
        // getLocalVisibleRect writes the view's visible part into the Rect passed in and returns
        // whether any of the view is on screen.
        ll.getHitRect(scrollBounds);
        final int children = ll.getChildCount();
        for (int i = 0; i < children; i++) {
            View v = ll.getChildAt(i);
            if (v.getLocalVisibleRect(scrollBounds)) {
                // Any portion of the view, even a single pixel, is within the visible window
            }
        }

        if (view.getLocalVisibleRect(scrollBounds)) {
            // Any portion of the view, even a single pixel, is within the visible window
        }
    }



}
