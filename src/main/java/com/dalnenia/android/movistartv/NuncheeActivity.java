package com.dalnenia.android.movistartv;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnenia.android.movistartv.adapters.MenuListViewAdapter;
import com.dalnenia.android.movistartv.adapters.NotificationHeaderListViewAdapter;
import com.dalnenia.android.movistartv.adapters.NotificationSectionListViewAdapter;
import com.dalnenia.android.movistartv.adapters.SearchListViewAdapter;
import com.dalnenia.android.movistartv.fragments.ChannelGuideFragment;
import com.dalnenia.android.movistartv.fragments.MenuFragment;
import com.dalnenia.android.movistartv.fragments.NotificationFragment;
import com.dalnenia.android.movistartv.fragments.PhoneHomeFragment;
import com.dalnenia.android.movistartv.fragments.SearchFragment;
import com.dalnenia.android.movistartv.interfaces.CustomCallback;
import com.dalnenia.android.movistartv.interfaces.Item;
import com.dalnenia.android.movistartv.interfaces.OnFragmentScrollListener;
import com.dalnenia.android.movistartv.utils.DateUtils;
import com.dalnenia.android.movistartv.utils.SystemUtils;
import com.dalnenia.android.nuncheecore.NuncheeCore;
import com.dalnenia.android.nuncheecore.models.guide.NuncheeGuide;
import com.dalnenia.android.nuncheecore.models.guide.Program;
import com.dalnenia.android.nuncheecore.models.guide.SearchObject;
import com.dalnenia.android.nuncheecore.models.guide.SearchResult;
import com.dalnenia.android.nuncheecore.models.user.NuncheeUser;
import com.dalnenia.nunchee.loadingmodule.LoadingDialog;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class NuncheeActivity extends NuncheeConfigActivity implements FragmentManager.OnBackStackChangedListener, OnFragmentScrollListener {

    private InputMethodManager imm;
    private EditText searchFragmentEditText, editText_search;
    private int backStackCount;
    private boolean softInputVisible;
    public NuncheeActivity activity;
    private Toolbar toolbar;
    private FrameLayout root, container, progressBar_main;
    private ImageView menuDrawerIcon;
    private ImageButton actionbarButton_1, actionbarButton_notifications, actionbarButton_search;
    private ActionBar actionBar;
    private ListView search_listview, listview_notification;
    private TextView textView_searchEmpty, emptyElement;
    private ProgressBar progressBar_search, progressBar_notifications;
    private Button menuDrawerButton;
    private IntentFilter favoriteFilter;
    private TimerTask timerTask;

    /**
     * r holds the single pending delayed search shared by both search fields. It is removed before
     * each repost.
     */
    private Handler handler = new Handler();
    private Runnable r;
    private boolean keepInvisible;
    RelativeLayout guide_menu, search_menu, notification_menu, profile_menu;
    private SearchFragment searchFragment;
    private NotificationFragment notificationFragment;
    protected MenuFragment menuFragment;
    public ChannelGuideFragment channelGuideFragment;
    private int mLastFirstVisibleItem;
    private Dialog splashDialog;
    private Menu menu;
    private LoadingDialog loadingDialog;
    private boolean mIsScrollingUp;
    private SparseBooleanArray whichPanel = new SparseBooleanArray();
    /**
     * Consecutive login failures. It is reset by any successful response.
     */
    private int error_c = 0;
    private String TAG = "NuncheeActivity";

    //Drawers
    DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    Timer timer= new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initDialog must run before showSplash, which does nothing while splashDialog is null.
        super.onCreate(savedInstanceState);
        initDialog();
        showSplash();
        // Listeners and callbacks use this field as their context.
        activity = this;
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        setContentView(R.layout.activity_main);

        whichPanel.put(0, false);
        whichPanel.put(1, false);
        whichPanel.put(2, false);
        whichPanel.put(3, false);
        // The same task body is rebuilt in onRestart, so edits must be made in both places.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Log.e("NuncheeActivity","Intento de Login");
                Log.e("device_id",Session.getDeviceId(NuncheeActivity.this));
                core.users.loginFacebook(Session.getTokenFacebook(NuncheeActivity.this), Session.getDeviceId(NuncheeActivity.this),1,Session.getTokenDevice(NuncheeActivity.this), loginCallback);
            }
        };
        timer.schedule(timerTask, 0);
        Log.d("xxx", " "+Session.getTokenExpire(this));

        mIsScrollingUp = false;
        favoriteFilter = new IntentFilter("com.dalnenia.android.nuncheesmartphone.FAVORITERECEIVER");
        root = (FrameLayout) findViewById(R.id.root);
        container = (FrameLayout) findViewById(R.id.container);
        progressBar_main = (FrameLayout) findViewById(R.id.progressBar_main);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        profile_menu = (RelativeLayout) findViewById(R.id.profile_menu);
        notification_menu = (RelativeLayout) findViewById(R.id.relativeLayout_notificationMenu);
        // Without notifications, the panel is detached from the drawer layout. Its list, progress
        // bar and label fields then stay null, which the drawer branch of getNotifications checks.
        if(!core.hasNotifications()){
            mDrawerLayout.removeView(notification_menu);
        } else {
            progressBar_notifications = (ProgressBar) notification_menu.findViewById(R.id.progressBar_notifications);
            listview_notification = (ListView) notification_menu.findViewById(R.id.notification_menu);
            emptyElement = (TextView) notification_menu.findViewById(R.id.emptyElement);
            emptyElement.setTypeface(typefaceRegular);
            // In fragment mode the list is loaded when its screen opens; the reply fills that screen.
            if (!core.isWithNotificationFragment()) {
                getNotifications();
            }
        }

        search_menu = (RelativeLayout) findViewById(R.id.search_menu);
        // Without search, or with search as a fragment, the panel is detached, and its field,
        // list, progress bar and label stay null. The toggle helpers check for that.
        if(!core.hasSearch() || core.isWithSearchFragment()){
            mDrawerLayout.removeView(search_menu);
        } else {
            // A drawer layout takes one drawer per edge, and this panel opens from the same edge
            // as the notifications: it waits detached until openEndPanel swaps it in.
            if (notification_menu.getParent() != null) {
                mDrawerLayout.removeView(search_menu);
            }
            editText_search = (EditText) search_menu.findViewById(R.id.editText_search);
            editText_search.setTypeface(typefaceRegular);
            search_listview = (ListView) search_menu.findViewById(R.id.search_listview);
            progressBar_search = (ProgressBar) search_menu.findViewById(R.id.progressBar_search);
            textView_searchEmpty = (TextView) search_menu.findViewById(R.id.textView_searchEmpty);

            // Returning true consumes every touch on the open panel, so taps do not reach views
            // behind it.
            search_menu.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            editText_search.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean isPressed = false;

                    // Enter drops any pending delayed search and searches at once. Both key down
                    // and key up reach this listener; only key down searches.
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (r != null) {
                                handler.removeCallbacks(r);
                            }

                            setSearch(editText_search.getText().toString());
                        }
                        isPressed = true;
                    }

                    return isPressed;
                }
            });

            editText_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(final CharSequence s, final int start, int before, int count) {
                    // Empty text skips the delay, so clearing the field resets the list at once.
                    // It also drops any search still waiting.
                    if (s.length() == 0) {
                        if (r != null) {
                            handler.removeCallbacks(r);
                        }
                        setSearch(s);
                    } else {
                        if (r != null) {
                            handler.removeCallbacks(r);
                        }
                        r = new Runnable() {
                            @Override
                            public void run() {
                                Log.e("MainActivity", "Searching...");
                                if (core.isWithSearchFragment()) {
                                    // The argument means hide, so false shows the progress bar
                                    // while the request runs.
                                    searchFragment.toggleSearchProgress(false);
                                } else {
                                    toggleSearchProgress(false);
                                }
                                setSearch(s);
                            }
                        };
                        // Debounce: each keystroke removes the pending runnable and posts a new
                        // one, so a search runs only after the text is unchanged for 2000 ms.
                        // Example: typing three letters quickly yields one request, 2 s after the
                        // last letter.
                        handler.postDelayed(r, 2000);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        keepInvisible = false;

        loadingDialog = LoadingDialog.newInstance(getResources(), R.drawable.cargando);
        // Only tablets assign guide_menu, and they detach it from the drawer layout. Both branches
        // build the same menu fragment.
        if (IS_TABLET) {
            guide_menu = (RelativeLayout) findViewById(R.id.guide_menu);
            mDrawerLayout.removeView(guide_menu);
            menuFragment = MenuFragment.newInstance(R.id.container, profile_menu, null, mDrawerLayout);
        }else{
            menuFragment = MenuFragment.newInstance(R.id.container, profile_menu, null, mDrawerLayout);
        }
        // The menu fragment fills the profile drawer, not the main container.
        SystemUtils.replaceFragment(this, R.id.profile_menu, "MenuFragment", false, null, menuFragment, true);
        // The listener keeps backStackCount current, and onBackPressed relies on it.
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        setUpDrawerBackground();
        mDrawerLayout.closeDrawers();
    }



    /*
     * Set properties of the splash dialog to show over the content.
     */
    private void initDialog() {
        splashDialog = new Dialog(this, R.style.Full_Screen_Dialog);
        splashDialog.setContentView(R.layout.loading_dialog);

        // Any value containing '#' is taken as a color and must parse with Color.parseColor, for
        // example "#RRGGBB". Otherwise the value is a drawable name.
        if (core.getSplashBg().contains("#")) {
            splashDialog.findViewById(R.id.imageView_splashBg).setBackgroundColor(Color.parseColor(core.getSplashBg()));
        } else {
            // getIdentifier returns 0 when no drawable has that name, and getDrawable(0) then
            // throws Resources.NotFoundException. The same applies to the logo below.
            int resId = getResources().getIdentifier(core.getSplashBg(), "drawable", getPackageName());

            // View.setBackground exists from API 16. Older releases use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                splashDialog.findViewById(R.id.imageView_splashBg).setBackground(getResources().getDrawable(resId));
            } else {
                splashDialog.findViewById(R.id.imageView_splashBg).setBackgroundDrawable(getResources().getDrawable(resId));
            }
        }

        int resId = getResources().getIdentifier(core.getSplashLogo(), "drawable", getPackageName());
        ((ImageView) splashDialog.findViewById(R.id.splash_logo)).setImageDrawable(getResources().getDrawable(resId));

        if (IS_TABLET) {
            splashDialog.findViewById(R.id.splash_logo).getLayoutParams().width = calcSize(50);
        } else {
            splashDialog.findViewById(R.id.splash_logo).getLayoutParams().width = calcSize(100);
        }

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(splashDialog.getWindow().getAttributes());

        int width;
        int height;

        WindowManager manager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);

        if (Build.VERSION.SDK_INT < 13) {
            width = manager.getDefaultDisplay().getWidth();
            height = manager.getDefaultDisplay().getHeight();
        } else {
            Point point = new Point();

            manager.getDefaultDisplay().getSize(point);
            width = point.x;
            height = point.y;
        }

        // The dialog window is sized to the whole display, so the splash covers the content
        // beneath.
        lp.width = width;
        lp.height = height;

        splashDialog.getWindow().setAttributes(lp);
    }

    /*
     * Inflate custom action bar
     */
    private void inflateActionBar() {
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, // Width
                ActionBar.LayoutParams.MATCH_PARENT); // Height
        View view = inflater.inflate(R.layout.actionbar_header, null);

        actionbarButton_1 = (ImageButton) view.findViewById(R.id.actionbarButton_1);
        actionbarButton_notifications = (ImageButton) view.findViewById(R.id.actionbarButton_notifications);
        actionbarButton_search = (ImageButton) view.findViewById(R.id.actionbarButton_search);
        menuDrawerIcon = (ImageView) view.findViewById(R.id.menuDrawerIcon);

        menuDrawerIcon.setOnClickListener(clickListener1);
        actionbarButton_notifications.setOnClickListener(panelsClickListener);
        actionbarButton_search.setOnClickListener(panelsClickListener);

        actionBar.setCustomView(view, layout); // Associate the action bar
    }

    private void setMainToolbar() {
        if (toolbar != null) {
            toolbar.invalidate();
            // The old toolbar is detached first, so root never holds two headers stacked at the
            // top.
            root.removeView(toolbar);
        }

        toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.actionbar_header, null);
        toolbar.setTitle("");

        // Fields are rebound because the previous header's views were just discarded.
        actionbarButton_1 = (ImageButton) toolbar.findViewById(R.id.actionbarButton_1);
        actionbarButton_notifications = (ImageButton) toolbar.findViewById(R.id.actionbarButton_notifications);
        actionbarButton_search = (ImageButton) toolbar.findViewById(R.id.actionbarButton_search);
        menuDrawerIcon = (ImageView) toolbar.findViewById(R.id.menuDrawerIcon);

        menuDrawerIcon.setOnClickListener(clickListener1);

        // Buttons for disabled features are hidden, and their panels are hidden too when still
        // attached.
        if (!core.hasSearch()) {
            actionbarButton_search.setVisibility(View.GONE);
            if (search_menu != null) {
                search_menu.setVisibility(View.GONE);
            }
        } else {
            actionbarButton_search.setOnClickListener(panelsClickListener);
        }

        if (!core.hasNotifications()) {
            actionbarButton_notifications.setVisibility(View.GONE);
            if (notification_menu != null) {
                notification_menu.setVisibility(View.GONE);
            }
        } else {
            actionbarButton_notifications.setOnClickListener(panelsClickListener);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        // Styling runs before the toolbar is added. It also resets the container margin, which the
        // search and notification headers do not touch.
        setUpDefaultActionBarUI();

        if (root != null) {
            root.addView(toolbar, params);
            root.requestLayout();
        }

        // setSupportActionBar comes last, so the action bar is bound to the header now in root.
        setSupportActionBar(toolbar);
    }

    private void setSearchToolbar() {
        // Outside fragment mode the current toolbar stays and search lives in the drawer.
        if (core.isWithSearchFragment()) {
            if (toolbar != null) {
                toolbar.invalidate();
                root.removeView(toolbar);
            }

            toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.actionbar_header_search, null);
            toolbar.setTitle("");

            // In the search header this id is a Button. In the main header the same id is an
            // ImageView, so the field type differs per layout.
            menuDrawerButton = (Button) toolbar.findViewById(R.id.menuDrawerIcon);
            searchFragmentEditText = (EditText) toolbar.findViewById(R.id.editText_search);
            searchFragmentEditText.setTypeface(typefaceRegular);
            searchFragmentEditText.requestFocus();
            menuDrawerButton.setTypeface(typefaceRegular);

            searchFragmentEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(final CharSequence s, final int start, int before, int count) {
                    if (s.length() == 0) {
                        if (r != null) {
                            handler.removeCallbacks(r);
                        }
                        setSearch(s);
                    } else {
                        // Unlike the drawer watcher, the progress bar shows on every keystroke,
                        // before the delayed search runs.
                        searchFragment.toggleSearchProgress(false);
                        if (r != null) {
                            handler.removeCallbacks(r);
                        }
                        r = new Runnable() {
                            @Override
                            public void run() {
                                Log.e("MainActivity", "Searching...");

                                setSearch(s);
                            }
                        };
                        // Same 2000 ms debounce as the drawer field. Both watchers share the field
                        // r, so only one search is ever pending.
                        handler.postDelayed(r, 2000);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            menuDrawerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (softInputVisible) {
                        softInputVisible = false;
                        // toggleSoftInput flips the keyboard state. It is called only when this
                        // activity opened the keyboard, and the flag is cleared first so a second
                        // tap cannot reopen it.
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 1);
                    }
                    setMainToolbar();

                    if (r != null) {
                        handler.removeCallbacks(r);
                    }

                    // cancel only sets a flag. The response still arrives, but success and failure
                    // ignore it once the flag is set.
                    if (!searchCallback.isCanceled()) {
                        searchCallback.cancel();
                    }

                    getSupportFragmentManager().popBackStack();
                }
            });

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP);
            setUpSearchActionBarUI();
            root.addView(toolbar, params);
            root.requestLayout();

            setSupportActionBar(toolbar);
        }
    }

    private void setNotificationToolbar() {
        // Outside fragment mode the notification list lives in the drawer and the toolbar is not
        // swapped.
        if (core.isWithNotificationFragment()) {
            if (toolbar != null) {
                toolbar.invalidate();
                root.removeView(toolbar);
            }

            toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.actionbar_header_notification, null);
            toolbar.setTitle("");
            menuDrawerIcon = (ImageView) toolbar.findViewById(R.id.menuDrawerIcon);

            menuDrawerIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setMainToolbar();

                    // Cancelling makes a late notification response leave the popped fragment
                    // untouched.
                    if (!notificationCallback.isCanceled()) {
                        notificationCallback.cancel();
                    }

                    getSupportFragmentManager().popBackStack();
                }
            });

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP);
            setUpNotificationActionBarUI();
            root.addView(toolbar, params);
            root.requestLayout();

            setSupportActionBar(toolbar);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mDrawerToggle != null) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    /* Notification panel */
    public void getNotifications() {
        if (core.hasNotifications()) {
            // Fragment mode reuses the shared notificationCallback. Drawer mode builds a fresh
            // callback per call.
            if (core.isWithNotificationFragment()) {
                // The time is sent as hours:minutes:seconds followed by day-month-year, in local
                // time.
                core.guide.getRemembers(USER, new DateTime().toString("HH:mm:ss dd-MM-yyyy"), NuncheeCore.ImageTypes.ICON_LIGHT, NuncheeCore.ImageTypes.SQUARE, 1, notificationCallback);
                // The flag is reset for every request, so a cancel from closing the notification
                // screen earlier does not hide this result.
                notificationCallback.setIsCanceled(false);
            } else {
                // These views exist only when the notification panel was kept in onCreate.
                if (listview_notification != null && progressBar_notifications != null) {
                    core.guide.getRemembers(USER, new DateTime().toString("HH:mm:ss dd-MM-yyyy"), NuncheeCore.ImageTypes.ICON_LIGHT, NuncheeCore.ImageTypes.SQUARE, 1, new retrofit.Callback<NuncheeGuide>() {
                        @Override
                        public void success(NuncheeGuide nuncheeGuide, Response response) {
                            Log.e("getRemembers", "url: " + response.getUrl());
                            // Any message other than OK leaves the drawer unchanged, with the
                            // progress bar still visible.
                            if (nuncheeGuide.getMessage().equals("OK")) {
                                if (nuncheeGuide.getData().getPrograms().size() > 0) {
                                    ArrayList<Program> today = new ArrayList<>();
                                    ArrayList<Program> passed = new ArrayList<>();
                                    // The cast assumes the model hands back an ArrayList. Any
                                    // other List type would throw ClassCastException here.
                                    ArrayList<Program> programs = (ArrayList<Program>) nuncheeGuide.getData().getPrograms();
                                    for (Program p : programs) {
                                        boolean isPassed = false;
                                        DateTime aux = DateUtils.convertString(p.getStartDate());
                                        // A start time earlier than now counts as passed. A start
                                        // time equal to or later than now counts as upcoming.
                                        // Example: a program that started 1 ms ago is passed.
                                        if ((aux.getMillis() - new DateTime().getMillis()) < 0) {
                                            isPassed = true;
                                        }
                                        if (!isPassed) {
                                            today.add(p);
                                        } else {
                                            passed.add(p);
                                        }
                                    }
                                    ArrayList<Item> items = new ArrayList<>();
                                    // A header is added only when its group has programs, so an
                                    // empty group leaves no heading.
                                    if (today.size() > 0) {
                                        items.add(new NotificationHeaderListViewAdapter(NuncheeActivity.this, "Notificaciones", "Próximos"));
                                        for (Program p : today) {
                                            items.add(new NotificationSectionListViewAdapter(activity, p));
                                        }
                                    }
                                    if (passed.size() > 0) {
                                        items.add(new NotificationHeaderListViewAdapter(NuncheeActivity.this, "", "Anteriores"));
                                        int i = 0;
                                        for (Program p : passed) {
                                            // Only the first five passed programs, in response
                                            // order, are listed. The loop still visits the rest
                                            // without adding them. Example: 3 upcoming and 8
                                            // passed give 1 header + 3 rows + 1 header + 5 rows =
                                            // 10 items.
                                            if (i < 5) {
                                                items.add(new NotificationSectionListViewAdapter(activity, p));
                                                i++;
                                            }
                                        }
                                    }

                                    MenuListViewAdapter adapter = new MenuListViewAdapter(activity, items);
                                    adapter.notifyDataSetChanged();

                                    progressBar_notifications.setVisibility(View.GONE);
                                    listview_notification.setAdapter(adapter);
                                    emptyElement.setVisibility(View.GONE);
                                } else {
                                    progressBar_notifications.setVisibility(View.GONE);
                                    listview_notification.setAdapter(null);
                                    emptyElement.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // On failure the list is cleared and the empty label shows.
                            progressBar_notifications.setVisibility(View.GONE);
                            listview_notification.setAdapter(null);
                            emptyElement.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }
    }

    /* Search panel */
    private void setSearch(CharSequence s) {
        if (core.hasSearch()) {
            // Length is tested before trim, so whitespace-only text still issues a request, with
            // an empty query.
            if (s.length() != 0) {
                Log.e("MainActivity", "to Search: " + s.toString() + ", size: " + s.length());
                String start = new DateTime().toString("HH:mm:ss dd-MM-yyyy");
                core.guide.searchProgram(USER, s.toString().trim(), 30, 1, NuncheeCore.ImageTypes.SQUARE, true, start, NuncheeCore.ImageTypes.ICON_LIGHT, false, searchCallback);
                // The flag is cleared for each new request, so a cancel from an earlier panel
                // close does not drop this result.
                searchCallback.setIsCanceled(false);
            } else {
                Log.e("MainActivity", "nothing to Search: " + s.toString() + ", size: " + s.length());
                // Empty text clears the results and hides the progress bar in whichever mode is
                // active.
                SearchListViewAdapter adapter = new SearchListViewAdapter(activity, new ArrayList<SearchObject>(), searchClickListener);
                if (core.isWithSearchFragment()) {
                    searchFragment.toggleSearchProgress(true);
                    searchFragment.toggleSearchResults(false);
                    searchFragment.setListViewAdapter(null);
                    adapter.notifyDataSetChanged();
                } else {
                    toggleSearchProgress(true);
                    toggleSearchResults(false);
                    search_listview.setAdapter(null);
                }
            }
        }
    }

    /**
     * True shows the empty label and hides the list. False does the reverse.
     */
    private void toggleSearchResults(boolean isEmpty) {
        if (textView_searchEmpty != null && search_listview != null) {
            if (activity.IS_TABLET) {
                textView_searchEmpty.setVisibility((isEmpty ? View.VISIBLE : View.GONE));
                search_listview.setVisibility((!isEmpty ? View.VISIBLE : View.GONE));
            } else {
                textView_searchEmpty.setVisibility((isEmpty ? View.VISIBLE : View.GONE));
                search_listview.setVisibility((!isEmpty ? View.VISIBLE : View.GONE));
            }
        }
    }

    /**
     * The argument means hide: true removes the bar and false shows it.
     */
    private void toggleSearchProgress(boolean hide) {
        if (progressBar_search != null) {
            progressBar_search.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    public void hideSplash() {
        // dismiss throws IllegalArgumentException when the dialog's window is no longer attached.
        // Here that is ignored.
        try {
            if (splashDialog != null && splashDialog.isShowing()) {
                splashDialog.dismiss();
            }
        } catch (IllegalArgumentException ignored) {

        } catch (Exception ignored) {

        }
    }

    public void showSplash() {
        if (splashDialog != null) {
            splashDialog.show();
        }
    }

    public void showProgress() {
        if (progressBar_main != null) {
            progressBar_main.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        if (progressBar_main != null) {
            progressBar_main.setVisibility(View.GONE);
        }
    }

    public void setUpDrawerBackground() {
        if (profile_menu != null) {
            profile_menu.setBackgroundColor(Color.parseColor(core.getDrawerColorBg()));
        }
    }

    public void setUpDefaultActionBarUI() {
        // Three forms of the background value: a color containing '#', the word "transparent" in
        // any case, or a drawable name. The '#' test comes first.
        if (core.getActionBarBg().contains("#")) {
            toolbar.setBackgroundColor(Color.parseColor(core.getActionBarBg()));

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
            // With an opaque toolbar, content is pushed down by the toolbar height so the toolbar
            // does not cover it.
            params.setMargins(0, SystemUtils.dpToPxTruncated(this, 56), 0, 0);
            container.setLayoutParams(params);
            container.requestLayout();
            container.setFitsSystemWindows(false);
            mDrawerLayout.setFitsSystemWindows(false);
        } else if (core.getActionBarBg().compareToIgnoreCase("transparent") == 0) {
            toolbar.setBackgroundColor(Color.TRANSPARENT);
            container.setFitsSystemWindows(true);
            mDrawerLayout.setFitsSystemWindows(true);
        } else {
            int actionBarDrawableResId = getResources().getIdentifier(core.getActionBarBg(), "drawable", getPackageName());

            if (Build.VERSION.SDK_INT >= 16) {
                toolbar.setBackground(getResources().getDrawable(actionBarDrawableResId));
            } else {
                toolbar.setBackgroundDrawable(getResources().getDrawable(actionBarDrawableResId));
            }

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
            params.setMargins(0, SystemUtils.dpToPxTruncated(this, 56), 0, 0);
            container.setLayoutParams(params);
            container.requestLayout();
            container.setFitsSystemWindows(false);
            mDrawerLayout.setFitsSystemWindows(false);
        }

        // The first header button's icon comes from a drawable name, which must exist or
        // getDrawable fails.
        int resId = getResources().getIdentifier(core.getActionBarDrawableIconId(), "drawable", getPackageName());

        ImageButton button = (ImageButton) toolbar.findViewById(R.id.actionbarButton_1);
        button.setImageDrawable(getResources().getDrawable(resId));
    }

    public void setUpNotificationActionBarUI() {
        if (core.getActionBarBg2().contains("#")) {
            toolbar.setBackgroundColor(Color.parseColor(core.getActionBarBg2()));
        } else if (core.getActionBarBg2().compareToIgnoreCase("transparent") == 0) {
            toolbar.setBackgroundColor(Color.TRANSPARENT);
        } else {
            int actionBarDrawableResId = getResources().getIdentifier(core.getActionBarBg2(), "drawable", getPackageName());

            if (Build.VERSION.SDK_INT >= 16) {
                toolbar.setBackground(getResources().getDrawable(actionBarDrawableResId));
            } else {
                toolbar.setBackgroundDrawable(getResources().getDrawable(actionBarDrawableResId));
            }
        }
    }

    public void setUpSearchActionBarUI() {
        if (core.getActionBarBg2().contains("#")) {
            toolbar.setBackgroundColor(Color.parseColor(core.getActionBarBg2()));
        } else if (core.getActionBarBg2().compareToIgnoreCase("transparent") == 0) {
            toolbar.setBackgroundColor(Color.TRANSPARENT);
        } else {
            int actionBarDrawableResId = getResources().getIdentifier(core.getActionBarBg2(), "drawable", getPackageName());

            if (Build.VERSION.SDK_INT >= 16) {
                toolbar.setBackground(getResources().getDrawable(actionBarDrawableResId));
            } else {
                toolbar.setBackgroundDrawable(getResources().getDrawable(actionBarDrawableResId));
            }
        }
    }

    /*
     * OnClickListeners
     */

    private View.OnClickListener clickListener1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mDrawerLayout.closeDrawers();

            if (!mDrawerLayout.isDrawerOpen(notification_menu) && !mDrawerLayout.isDrawerOpen(search_menu)) {
                if (mDrawerLayout.isDrawerOpen(profile_menu)) {
                    mDrawerLayout.closeDrawer(profile_menu);
                } else {
                    mDrawerLayout.openDrawer(profile_menu);
                }

                if (IS_TABLET) {
                }
            }
        }
    };

    private View.OnClickListener panelsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mDrawerLayout.closeDrawers();

            switch (v.getId()) {
                case R.id.actionbarButton_notifications:
                    // Both panels need a connection. Without one, only a toast appears.
                    if (SystemUtils.checkInternetConnection(activity)) {
                        // Fragment mode stacks a fragment over the container with a back stack
                        // entry. Back and the header close button pop it.
                        if (core.isWithNotificationFragment()) {
                            setNotificationToolbar();
                            notificationFragment = NotificationFragment.newInstance();
                            getSupportFragmentManager().beginTransaction().add(R.id.container, notificationFragment, "notification_fragment").addToBackStack(null).commit();
                            getNotifications();
                        } else if (core.hasSearch() && !core.isWithSearchFragment()) {
                            // When both panels are drawers, this panel will not open over the
                            // other one.
                            if (!mDrawerLayout.isDrawerOpen(search_menu)) {
                                if (mDrawerLayout.isDrawerOpen(notification_menu)) {
                                    mDrawerLayout.closeDrawer(notification_menu);
                                } else {
                                    openEndPanel(notification_menu, search_menu);
                                    // The list is refreshed each time the drawer opens, not when
                                    // it closes.
                                    getNotifications();
                                }
                            }
                        } else {
                            if (mDrawerLayout.isDrawerOpen(notification_menu)) {
                                mDrawerLayout.closeDrawer(notification_menu);
                            } else {
                                openEndPanel(notification_menu, search_menu);
                                getNotifications();
                            }
                        }
                    } else {
                        Toast.makeText(activity, "No posee conexión a internet, por favor encienda WiFi o 3G", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.actionbarButton_search:
                    if(SystemUtils.checkInternetConnection(activity)) {
                        if (core.isWithSearchFragment()) {
                            setSearchToolbar();
                            // The flag records that this activity opened the keyboard, so the
                            // close button knows it may toggle the keyboard back.
                            softInputVisible = true;
                            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 1);
                            searchFragment = SearchFragment.newInstance();
                            getSupportFragmentManager().beginTransaction().add(R.id.container, searchFragment, "search_fragment").addToBackStack(null).commit();
                        } else if (core.hasNotifications() && !core.isWithNotificationFragment()) {
                            if (!mDrawerLayout.isDrawerOpen(notification_menu)) {
                                if (mDrawerLayout.isDrawerOpen(search_menu)) {
                                    mDrawerLayout.closeDrawer(search_menu);
                                } else {
                                    openEndPanel(search_menu, notification_menu);
                                }
                            }
                        } else {
                            if (mDrawerLayout.isDrawerOpen(search_menu)) {
                                mDrawerLayout.closeDrawer(search_menu);
                            } else {
                                openEndPanel(search_menu, notification_menu);
                            }
                        }
                    } else {
                        Toast.makeText(activity, "No posee conexión a internet, por favor encienda WiFi o 3G", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Opens the notifications or the search drawer. Both open from the end edge, where a drawer
     * layout takes one drawer: a detached panel takes the other's place and opens once the layout
     * has placed it.
     */
    private void openEndPanel(final RelativeLayout panel, RelativeLayout other) {
        if (panel.getParent() != null) {
            mDrawerLayout.openDrawer(panel);
        } else {
            mDrawerLayout.removeView(other);
            mDrawerLayout.addView(panel);
            mDrawerLayout.post(new Runnable() {
                @Override
                public void run() {
                    mDrawerLayout.openDrawer(panel);
                }
            });
        }
    }

    /*
     * Callbacks
     */

    private retrofit.Callback<NuncheeUser> loginCallback = new retrofit.Callback<NuncheeUser>() {
        @Override
        public void success(NuncheeUser nuncheeUser, Response response) {
            // Any successful response, even a rejected login, resets the failure counter used by
            // failure().
            error_c = 0;
            Log.e("NuncheeActivity","Login");
            if (nuncheeUser.getMessage().equals("OK")) {
                // The token is stored only when the message is OK and the status is true.
                if (nuncheeUser.getData().isStatus()) {
                    Log.e("NuncheeActivity","Login Realizado");
                    Session.setTokenDevice(nuncheeUser.getData().getToken(), NuncheeActivity.this);
                } else {
                    Log.e("relogin", "code:" + nuncheeUser.getData().getCode());
                    // Forced logout: the dialog cannot be cancelled, so OK is the only way on, and
                    // it opens LoginActivity and finishes this one.
                    if (nuncheeUser.getData().isForce_login() && nuncheeUser.getData().getCode() == 1) {
                        new AlertDialog.Builder(NuncheeActivity.this)
                                .setTitle("Cerrada la sesión")
                                .setMessage("Otro dispositivo ha ingresado con su usuario.")
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = new Intent(NuncheeActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                })
                                .create()
                                .show();
                    } else {
                        // Showing a dialog after the activity's window is gone throws
                        // BadTokenException, which is swallowed here. The try covers only this
                        // switch.
                        try {
                            // Code 2 sends the user to LoginActivity. Codes 3 to 6 only finish
                            // this activity. Any other code does nothing.
                            switch (nuncheeUser.getData().getCode()) {
                                case 1:
                                    Log.e(TAG, "token expiro");
                                    // This retry uses the overload without the device token, and
                                    // its result returns to this same callback.
                                    core.users.loginFacebook(Session.getTokenFacebook(NuncheeActivity.this), Session.getDeviceId(NuncheeActivity.this), 1, loginCallback);
                                    Log.e(TAG, "token expiro2");
                                    break;

                                case 2:
                                    new AlertDialog.Builder(NuncheeActivity.this)
                                            .setTitle("Múltiples sesiones")
                                            .setMessage("Tienes otros dispositivos con la misma sesión activa. Cierra sesión en los otros dispositivos para poder usar " + getString(R.string.app_name))
                                            .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Intent intent = new Intent(NuncheeActivity.this, LoginActivity.class);
                                                    startActivity(intent);
                                                    finish();
                                                }

                                            }).create().show();
                                    break;

                                case 3:
                                    new AlertDialog.Builder(NuncheeActivity.this)
                                            .setTitle("Múltiples sesiones")
                                            .setMessage("Tienes otros dispositivos similares con la misma sesión activa. Cierra sesión en los otros dispositivos para poder usar " + getString(R.string.app_name))
                                            .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    finish();
                                                }

                                            }).create().show();
                                    break;

                                case 4:
                                    new AlertDialog.Builder(NuncheeActivity.this)
                                            .setTitle("Múltiples sesiones")
                                            .setMessage("Tienes otros dispositivos con la misma sesión activa. Cierra sesión en los otros dispositivos para poder usar " + getString(R.string.app_name))
                                            .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    finish();
                                                }

                                            })
                                            .create().show();
                                    break;

                                case 5:
                                    new AlertDialog.Builder(NuncheeActivity.this)
                                            .setTitle("Error en conexion con Facebook")
                                            .setMessage("Se produjo un error en la conexion con Facebook. Por favor intentelo de nuevo")
                                            .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    finish();
                                                }

                                            })
                                            .create().show();
                                    break;

                                case 6:
                                    new AlertDialog.Builder(NuncheeActivity.this)
                                            .setTitle("Error desconocido en Facebook")
                                            .setMessage("Se produjo un error en la conexion con Facebook. Por favor intentelo de nuevo")
                                            .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    finish();
                                                }

                                            })
                                            .create().show();
                                    break;

                                default:
                                    break;
                            }
                        } catch (WindowManager.BadTokenException ex) {

                        }
                    }
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // For network failures Retrofit's getResponse() is null, so the status and reason
            // logging can throw. The try keeps the counting below running.
            try {
                Log.e("NuncheeActivity", "error url: " + error.getUrl());
                Log.e("NuncheeActivity", "error message: " + error.getMessage());
                Log.e("NuncheeActivity", "error: " + error.getResponse().getReason());
                Log.e("NuncheeActivity", "error status: " + error.getResponse().getStatus());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            error_c++;
            // The test is equality, so the dialog appears once, on the fifth consecutive failure.
            // Later failures keep counting without a dialog until a success resets the counter.
            if (error_c == 5) {
                if (activity != null && !activity.isFinishing()) {
                    new AlertDialog.Builder(activity)
                            .setTitle("Error de conexion")
                            .setMessage("Hubo un error en la conexion a internet")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    if (NuncheeActivity.this.activity != null) {
                                        Intent intent = new Intent(NuncheeActivity.this.activity, LoginActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            })
                            .create()
                            .show();
                }
            }

        }
    };

    private CustomCallback<SearchResult> searchCallback = new CustomCallback<SearchResult>() {
        public boolean isCanceled;

        @Override
        public void success(SearchResult searchResult, Response response) {
            Log.e("MainActivity", "Search url: " + response.getUrl());
            Log.e("Search", "" + isCanceled);
            if (!isCanceled) {
                if (searchResult.getStatus().equals("OK")) {
                    Log.e("MainActivity", "Search results: " + searchResult.getData().size());
                    if (searchResult.getData().size() > 0) {
                        ArrayList<SearchObject> lista = new ArrayList<>();
                        for (int i = 0; i < searchResult.getData().size(); i++) {
                            if (searchResult.getData().get(i).getImage() != null) {
                                // Entries with an image move to the front, each inserted at index
                                // 0, so their order reverses while entries without an image keep
                                // theirs. Example: A (image), B, C (image) becomes C, A, B.
                                lista.add(0, searchResult.getData().get(i));
                            } else {
                                lista.add(searchResult.getData().get(i));
                            }
                        }
                        SearchListViewAdapter adapter = new SearchListViewAdapter(activity, lista, searchClickListener);

                        if (core.isWithSearchFragment()) {
                            searchFragment.setListViewAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            searchFragment.toggleSearchResults(false);
                        } else {
                            search_listview.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            toggleSearchResults(false);
                        }
                    } else {
                        if (core.isWithSearchFragment()) {
                            searchFragment.toggleSearchResults(true);
                        } else {
                            toggleSearchResults(true);
                        }
                    }
                }
                if (core.isWithSearchFragment()) {
                    searchFragment.toggleSearchProgress(true);
                } else {
                    toggleSearchProgress(true);
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (!isCanceled) {
                if (core.isWithSearchFragment()) {
                    searchFragment.toggleSearchProgress(true);
                } else {
                    toggleSearchProgress(true);
                }

                try {
                    Log.e("MainActivity", "error url: " + error.getUrl());
                    Log.e("MainActivity", "error: " + error.getResponse().getReason());
                    Log.e("MainActivity", "error status: " + error.getResponse().getStatus());
                    Log.e("MainActivity", "error message: " + error.getMessage());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void setIsCanceled(boolean isCanceled){
            this.isCanceled = isCanceled;
        }
        @Override
        public void cancel(){
            isCanceled = true;
        }
        @Override
        public boolean isCanceled(){
            return isCanceled;
        }
    };

    /**
     * Guards searchClickListener against repeated taps until a program response arrives.
     */
    boolean canclick = true;
    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (canclick) {
                if (core.isWithSearchFragment()) {
                    imm.hideSoftInputFromWindow(searchFragmentEditText.getWindowToken(), 0);
                } else {
                    imm.hideSoftInputFromWindow(editText_search.getWindowToken(), 0);
                }

                SearchObject so = (SearchObject) v.getTag(R.string.program_guide_program);
                // This local core shadows the inherited field for this request only.
                NuncheeCore core = NuncheeCore.getInstance("http://services.example/api/1.0");
                core.guide.getProgram(USER, so.getIdProgram(), 1, NuncheeCore.ImageTypes.SQUARE, callback);
                // Blocks repeated taps while a program request is in flight. It is set back to
                // true when callback receives a response.
                canclick = false;
            }
        }
    };
    private CustomCallback<NuncheeGuide> notificationCallback = new CustomCallback<NuncheeGuide>() {


        private boolean isCanceled;

        @Override
        public void setIsCanceled(boolean isCanceled){
            this.isCanceled = isCanceled;
        }
        @Override
        public void cancel(){
            isCanceled = true;
        }
        @Override
        public boolean isCanceled(){
            return isCanceled;
        }
        @Override
        public void success(NuncheeGuide nuncheeGuide, Response response) {
            Log.e("getRemembers", "url: " + response.getUrl());
            Log.e("getRemembers", "" + isCanceled);
            // The cancel flag is the only check before results are written into
            // notificationFragment.
            if (!isCanceled) {
                if (nuncheeGuide.getMessage().equals("OK")) {
                    Log.e("Notifications Size", "" + nuncheeGuide.getData().getPrograms().size());
                    if (nuncheeGuide.getData().getPrograms().size() > 0) {
                        ArrayList<Program> today = new ArrayList<>();
                        ArrayList<Program> passed = new ArrayList<>();
                        // Same ArrayList assumption as in the drawer branch.
                        ArrayList<Program> programs = (ArrayList<Program>) nuncheeGuide.getData().getPrograms();
                        for (Program p : programs) {
                            boolean isPassed = false;
                            DateTime aux = DateUtils.convertString(p.getStartDate());
                            // Same split as the drawer list: a start time earlier than now is
                            // passed, and anything else is upcoming.
                            if ((aux.getMillis() - new DateTime().getMillis()) < 0) {
                                isPassed = true;
                            }

                            if (!isPassed) {
                                today.add(p);
                            } else {
                                passed.add(p);
                            }
                        }
                        ArrayList<Item> items = new ArrayList<Item>();

                        // A header appears only when its group is non-empty, as in the drawer
                        // list.
                        if (today.size() > 0) {
                            items.add(new NotificationHeaderListViewAdapter(NuncheeActivity.this, "Notificaciones", "Próximos"));
                            for (Program p : today) {
                                items.add(new NotificationSectionListViewAdapter(activity, p));
                            }
                        }

                        if (passed.size() > 0) {
                            items.add(new NotificationHeaderListViewAdapter(NuncheeActivity.this, "", "Anteriores"));

                            int i = 0;
                            for (Program p : passed) {
                                // Passed programs are capped at five here too, so both lists show
                                // the same rows for the same response.
                                if(i < 5) {
                                    items.add(new NotificationSectionListViewAdapter(activity, p));
                                    i++;
                                }
                            }
                        }

                        MenuListViewAdapter adapter = new MenuListViewAdapter(activity, items);
                        adapter.notifyDataSetChanged();
                        notificationFragment.hideProgressBar();
                        notificationFragment.setListViewAdapter(adapter);
                        notificationFragment.showListView();
                        notificationFragment.hideTextView();
                    } else {
                        notificationFragment.hideProgressBar();
                        notificationFragment.showTextView();
                        notificationFragment.hideListView();
                    }
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (!isCanceled) {
                notificationFragment.hideProgressBar();
                notificationFragment.showTextView();
                notificationFragment.hideListView();
            }
        }
    };
    private retrofit.Callback<NuncheeGuide> callback = new retrofit.Callback<NuncheeGuide>() {
        @Override
        public void success(NuncheeGuide nuncheeGuide, Response response) {
            Log.e("SearchListViewAdapter", "search url: " + response.getUrl());
            canclick = true;

            // Nothing happens unless the status is OK.
            if (nuncheeGuide.getStatus().equals("OK")) {
                Program p = nuncheeGuide.getData().getProgram();

                // The preview activity reads the chosen program from Session. Only the user and a
                // flag travel in the intent.
                Session.setPreviewFullPhoneProgram(p);
                Intent i;
                if (activity.IS_TABLET) {
                    i = new Intent(activity, PreviewFullTabletActivity.class);

                } else {
                    i = new Intent(activity, PreviewFullPhoneActivity.class);
                }
                i.putExtra("user", activity.USER);
                i.putExtra("is_getProgramNextEpisode", true);

                // Clicks are re-enabled before the preview starts, so returning to this screen
                // allows another pick.
                canclick = true;
                activity.startActivity(i);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            canclick = true;
            try {
                Log.e("MainActivity", "error url: " + error.getUrl());
                Log.e("MainActivity", "error: " + error.getResponse().getReason());
                Log.e("MainActivity", "error status: " + error.getResponse().getStatus());
                Log.e("MainActivity", "error message: " + error.getMessage());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Registration depends on hasNotifications, and onDestroy checks the same condition before
        // unregistering.
        if (core.hasNotifications()) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
            LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, new IntentFilter("com.dalnenia.android.nuncheesmartphone.NOTIFICATIONRECEIVER"));
        }

        if (container != null) {
            // The header is rebuilt on every resume. A null container means the layout was never
            // set.
            setMainToolbar();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Must match the condition used when registering in onResume.
        if (core.hasNotifications()) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
        }
        // Cancelling discards any tasks still queued on this timer.
        timer.cancel();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Replaces the timer and task with fresh instances. The task body must match the one built
        // in onCreate.
        timer.cancel();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Log.e("NuncheeActivity","Intento de Login");
                Log.e("device_id",Session.getDeviceId(NuncheeActivity.this));
                core.users.loginFacebook(Session.getTokenFacebook(NuncheeActivity.this), Session.getDeviceId(NuncheeActivity.this),1,Session.getTokenDevice(NuncheeActivity.this), loginCallback);
            }
        };
        timer.schedule(timerTask, 0);
    }

    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!core.isWithNotificationFragment() || (notificationFragment != null && notificationFragment.isAdded() && !notificationFragment.isRemoving())) {
                getNotifications();
            }
        }
    };

    /**
     * Set by the first Back press and cleared 2000 ms later.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        softInputVisible = false;
        if (fm != null) {
            // With no fragment stacked, Back closes an open drawer first, then needs a second
            // press to exit.
            if (backStackCount <= 0) {
                if (mDrawerLayout != null) {
                    if (checkAnyMenuOpened()) {
                        mDrawerLayout.closeDrawers();
                    } else {
                        checkDoublePress();
                    }
                } else {
                    checkDoublePress();
                }
            } else {
                // The main header is restored before popping, since the stacked fragments swap in
                // their own toolbar.
                setMainToolbar();
                if (core.isWithSearchFragment()) {
                    if (r != null) {
                        handler.removeCallbacks(r);
                    }
                    searchCallback.cancel();
                }
                if (core.isWithNotificationFragment()) {
                    notificationCallback.cancel();
                }
                fm.popBackStack();
            }
        } else {
            super.onBackPressed();
        }
    }

    private boolean checkAnyMenuOpened() {
        // The profile drawer counts first. The feature panels are checked only when it is closed.
        boolean isOpened = mDrawerLayout.isDrawerOpen(profile_menu);

        if (!isOpened) {
            if (core.hasNotifications()) {
                isOpened = (!(notification_menu != null && !mDrawerLayout.isDrawerOpen(notification_menu))) ? true : false;
            }

            if (core.hasSearch()) {
                isOpened = isOpened || (!(search_menu != null && !mDrawerLayout.isDrawerOpen(search_menu))) ? true : false;
            }
        }

        return isOpened;
    }

    private void checkDoublePress() {
        // A second Back within 2000 ms exits. Otherwise the flag clears when the delayed runnable
        // runs.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Presiona nuevamente ATRÁS para salir", Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    private void showConfirmDialog() {
        new AlertDialog.Builder(this)
                .setTitle("¿Salir de " + getString(R.string.app_name) + "?")
                .setMessage("¿Realmente desea salir?")
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        finish();
                    }
                }).create().show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The count is saved so Back handling after recreation matches the restored back stack
        // before the listener fires again.
        outState.putInt("backstackcount", backStackCount);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The key must match the one written in onSaveInstanceState. A missing key gives 0.
        backStackCount = savedInstanceState.getInt("backstackcount");
    }

    @Override
    public void onBackStackChanged() {
        // This field is the source for onBackPressed's choice between popping and exiting.
        backStackCount = getSupportFragmentManager().getBackStackEntryCount();
    }

    @Override
    public void onFragmentScroll(Fragment fragment, ViewGroup view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A list with no children yet is ignored.
        View auxView = view.getChildAt(0);
        if (auxView != null) {
            View myView;

            if (IS_TABLET) {
                myView = view.findViewById(R.id.viewpager_tablet_home);
            } else {
                myView = view.findViewById(R.id.home_phone_category);
            }

            float y = (IS_TABLET ? myView.getY() : myView.getY());
            // Phones show the sticky header once the first child has scrolled past the category
            // view's y, or once any item beyond the first is on top. Example: category at y = 300,
            // child at y = -320 gives 320 > 300, so the header becomes visible.
            if (Math.abs(auxView.getY()) > y || firstVisibleItem > 0) {
                // On phones, only PhoneHomeFragment may report scrolls here, or the cast fails.
                if (!IS_TABLET) {
                    ((PhoneHomeFragment) fragment).setHomeStickyVisibility(View.VISIBLE);
                }
            } else {
                if (!IS_TABLET) {
                    ((PhoneHomeFragment) fragment).setHomeStickyVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void onFragmentScrollStateChanged(Fragment fragment, ViewGroup view, int scrollState) {

    }
}
