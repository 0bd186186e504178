/*
 * Builds a screen of five pop-up notification panels, each anchored to an image button, over a
 * background list of dummy entries. onCreate first fills the shared shows list, then inflates a
 * custom action bar whose three buttons get panels 1 to 3, then wires buttons 4 and 5 and their
 * panels. Each panel has a click listener that opens or closes it, and an OnPanelStateChanged
 * listener that writes the same per-panel opened flag. Panel 1 groups shows into today and earlier
 * sections by comparing their start day with a fixed reference time. Panels 2, 3 and 5 get custom
 * animations built after layout.
 */
package com.dalnenia.android.axolotl;

import adapters.CustomAdapter;
import adapters.Item;
import adapters.ListViewHeader;
import adapters.ListViewSectionItem;
import adapters.MenuListViewAdapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import components.NotificationPanel;

import interfaces.OnPanelStateChanged;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import models.Show;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import utils.SystemUtils;

public class NotificationExampleActivity extends AppCompatActivity
{
    /**
     * Open and close animator sets: custom2 is used by panel 2, custom1 by panel 3 and custom3 by
     * panel 5; each is created inside a posted runnable, so it stays null until that runnable
     * runs.
     */
    private AnimatorSet custom1Open, custom2Open, custom3Open;
    private AnimatorSet custom1Close, custom2Close, custom3Close;

    private ImageButton actionbarButton_1, actionbarButton_2, actionbarButton_3, actionbarButton_4, actionbarButton_5;

    /**
     * Ten sample shows filled by populateShows; panel 1 reads them by index and panels 2 to 5
     * build adapters over this list, so it must be filled before any panel is built.
     */
    private ArrayList<Show> shows = new ArrayList<Show>();

    /**
     * Panel 1's shows in display order (today's first, then earlier), with headers left out, so
     * menuListener1 can map a clicked row back to a show.
     */
    private ArrayList<Show> auxShows = new ArrayList<Show>();

    private ListView listView_dummy;

    private NotificationPanel notifications1, notifications2, notifications3, notifications4, notifications5;

    /**
     * Shared by the parser and by toString when storing start and end times, so stored strings
     * parse back with the same formatter.
     */
    private String datePattern = "MM/dd/YYYY HH:mm:ss";
    private DateTimeFormatter dtf = DateTimeFormat.forPattern(datePattern);

    /**
     * Per-panel opened flags, toggled by the click listeners and also set by the matching panel
     * state listeners.
     */
    private boolean notiOpened1 = false;
    private boolean notiOpened2 = false;
    private boolean notiOpened3 = false;
    private boolean notiOpened4 = false;
    private boolean notiOpened5 = false;

    /**
     * Fixed reference time that panel 1 uses to decide which shows count as today.
     */
    private String nowString       = "08/13/2014 12:07:00";

    private String todayString       = "08/13/2014 12:00:00";
    private String todayString2      = "08/13/2014 11:00:00";

    private String yesterdayString   = "08/12/2014 12:00:00";
    private String yesterdayString2  = "08/12/2014 11:00:00";

    private AdapterView.OnItemClickListener mainMenuListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Casts the row to Show, so this listener fits only adapters whose items are Show
            // objects, such as the CustomAdapter on listView_dummy.
            Show s = (Show) parent.getItemAtPosition(position);
            Log.e("MainActivity", "Item clicked "+position+": " + s.getImgUrl());
        }
    };

    private AdapterView.OnItemClickListener menuListener1 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Map the list position to an auxShows index, skipping the section headers
            int n;
            // Panel 1's rows are a header, today's shows, a second header, then earlier shows.
            // With the five today shows from populateShows, rows 1 to 5 map to indexes 0 to 4, and
            // rows 7 to 11 skip both headers, e.g. row 8 gives index 6, the second earlier show.
            // The cut at 6 holds only while there are exactly five today shows.
            if(position < 6){
                n =  position-1;
            }else{
                n =  position-2;
            }

            Show s = auxShows.get(n);
            Log.e("MainActivity", "Item clicked "+position+": " + s.getImgUrl());
        }
    };

    private AdapterView.OnItemClickListener menuListener2 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads the row from notifications2's list view rather than from parent; this listener
            // is also attached to panels 3, 4 and 5, whose adapters are built over the same shows
            // list.
            Show s = (Show) notifications2.getListView().getItemAtPosition(position);
            Log.e("MainActivity", "Item clicked "+position+": " + s.getImgUrl());
        }
    };

    private View.OnClickListener clickListener1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d("MainActivity", "not 1 click: "+notiOpened1);

            // Closes only when the flag says open and the panel reports it is showing; any other
            // combination opens it. The flag is flipped afterwards whichever branch ran.
            if(notiOpened1 && notifications1.isShowing()) {
                notifications1.close();
            }else{
                notifications1.open();
            }

            notiOpened1 = !notiOpened1;
        }
    };

    private View.OnClickListener clickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d("MainActivity", "not 2 click: "+notiOpened2);

            if(notiOpened2 && notifications2.isShowing()) {
                notifications2.close();
            }else{
                notifications2.open();
            }

            notiOpened2 = !notiOpened2;

        }
    };

    private View.OnClickListener clickListener3 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d("MainActivity", "not 3 click: "+notiOpened3);

            if(notiOpened3 && notifications3.isShowing()) {
                notifications3.close();
            }else{
                notifications3.open();
            }

            notiOpened3 = !notiOpened3;
        }
    };

    private View.OnClickListener clickListener4 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d("MainActivity", "not 4 click: "+notiOpened4);

            if(notiOpened4 && notifications4.isShowing()) {
                notifications4.close();
            }else{
                notifications4.open();
            }

            notiOpened4 = !notiOpened4;

        }
    };

    private View.OnClickListener clickListener5 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d("MainActivity", "not 5 click: "+notiOpened5);

            if(notiOpened5 && notifications5.isShowing()) {
                notifications5.close();
            }else{
                notifications5.open();
            }

            notiOpened5 = !notiOpened5;
        }
    };

    /**
     * Keeps notiOpened1 in line with the panel's real state when it opens or closes by some path
     * other than button 1.
     */
    private OnPanelStateChanged panelListener1 = new OnPanelStateChanged() {
        @Override
        public void onOpened(ViewGroup notificationsLayout) {
            notiOpened1 = true;
        }

        @Override
        public void onClosed(ViewGroup notificationsLayout) {
            notiOpened1 = false;
        }
    };

    private OnPanelStateChanged panelListener2 = new OnPanelStateChanged() {
        @Override
        public void onOpened(ViewGroup notificationsLayout) {
            notiOpened2 = true;
        }

        @Override
        public void onClosed(ViewGroup notificationsLayout) {
            notiOpened2 = false;
        }
    };

    private OnPanelStateChanged panelListener3 = new OnPanelStateChanged() {
        @Override
        public void onOpened(ViewGroup notificationsLayout) {
            notiOpened3 = true;
        }

        @Override
        public void onClosed(ViewGroup notificationsLayout) {
            notiOpened3 = false;
        }
    };

    private OnPanelStateChanged panelListener4 = new OnPanelStateChanged() {
        @Override
        public void onOpened(ViewGroup notificationsLayout) {
            notiOpened4 = true;
        }

        @Override
        public void onClosed(ViewGroup notificationsLayout) {
            notiOpened4 = false;
        }
    };

    private OnPanelStateChanged panelListener5 = new OnPanelStateChanged() {
        @Override
        public void onOpened(ViewGroup notificationsLayout) {
            notiOpened5 = true;
        }

        @Override
        public void onClosed(ViewGroup notificationsLayout) {
            notiOpened5 = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: shows must exist before inflateActionBar builds panels 1 to 3 from it,
        // and buttons 4 and 5 and listView_dummy must be found before their panels and list are
        // set up.
        setContentView(R.layout.activity_notification);

        populateShows();
        inflateActionBar();

        listView_dummy = (ListView)findViewById(R.id.listView_dummy);
        actionbarButton_4 = (ImageButton)findViewById(R.id.actionbarButton_4);
        actionbarButton_5 = (ImageButton)findViewById(R.id.actionbarButton_5);

        actionbarButton_4.setOnClickListener(clickListener4);
        actionbarButton_5.setOnClickListener(clickListener5);

        populateContainerShows();
        populateNotifications4();
        populateNotifications5();
    }

    /**
     * Replaces the action bar content with the actionbar_header layout and builds panels 1 to 3,
     * which need buttons 1 to 3 as anchors. getSupportActionBar is used without a null check, so
     * the activity theme must provide an action bar.
     */
    private void inflateActionBar(){
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_bar_selected_bg));
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ActionBar.LayoutParams layout1 = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Inflated with no parent; the MATCH_PARENT params passed to setCustomView below size it
        // instead.
        View v = inflater.inflate(R.layout.actionbar_header, null);

        // These buttons live in the custom action bar view, not the content layout, so they are
        // found through v.
        actionbarButton_1 = (ImageButton)v.findViewById(R.id.actionbarButton_1);
        actionbarButton_2 = (ImageButton)v.findViewById(R.id.actionbarButton_2);
        actionbarButton_3 = (ImageButton)v.findViewById(R.id.actionbarButton_3);

        actionbarButton_1.setOnClickListener(clickListener1);
        actionbarButton_2.setOnClickListener(clickListener2);
        actionbarButton_3.setOnClickListener(clickListener3);

        // actionbar_header is also the app's toolbar, which hides buttons 2 and 3 and adds its
        // drawer, notification and search icons; this example shows its own three buttons only.
        actionbarButton_2.setVisibility(View.VISIBLE);
        actionbarButton_3.setVisibility(View.VISIBLE);
        v.findViewById(R.id.menuDrawerIcon).setVisibility(View.GONE);
        v.findViewById(R.id.actionbarButton_notifications).setVisibility(View.GONE);
        v.findViewById(R.id.actionbarButton_search).setVisibility(View.GONE);

        actionBar.setCustomView(v, layout1);

        // Called only after the buttons are assigned and wired, since each panel takes its button
        // as anchor.
        populateNotifications1();
        populateNotifications2();
        populateNotifications3();
    }

    /**
     * Fills listView_dummy with 30 throwaway entries as the background content the panels cover.
     * The local list shadows the shows field, so these entries never reach the panels.
     */
    private void populateContainerShows(){
        Random r = new Random();

        ArrayList<Show> shows = new ArrayList<Show>();

        for(int i = 1; i <= 30 ;i++){
            Show s = new Show();

            // nextInt(9999999) gives a value from 0 to 9999998, used only to build a varied
            // picture URL.
            long fbId = r.nextInt(9999999);

            s.setChannelName("Channel "+i);
            s.setImgUrl("https://graph.facebook.com/"+fbId+"/picture?width=140&height=140");

            s.setName("<- is a Dummy "+i);

            // Every entry gets the same start and end times taken from todayString and
            // todayString2.
            DateTime start = dtf.parseDateTime(todayString);
            DateTime end   = dtf.parseDateTime(todayString2);

            s.setStartTime(start.toString(datePattern));
            s.setEndTime(end.toString(datePattern));

            shows.add(s);
        }

        CustomAdapter adapter = new CustomAdapter(this, shows);
        adapter.notifyDataSetChanged();

        listView_dummy.setAdapter(adapter);
        listView_dummy.setOnItemClickListener(mainMenuListener);
    }


    /**
     * Appends ten shows to the field: entries 1 to 5 are named Today and start on the reference
     * day, entries 6 to 10 are named Yesterday and start one day earlier. Calling it again would
     * append ten more rather than replace them.
     */
    private void populateShows(){
        Random r = new Random();

        for(int i = 1; i <= 10 ;i++){
            Show s = new Show();

            long fbId = r.nextInt(99999999);

            s.setChannelName("Channel "+i);
            s.setImgUrl("https://graph.facebook.com/"+fbId+"/picture?width=140&height=140");

            DateTime start;
            DateTime end;

            if(i <= 5){
                s.setName("Today "+i);
                start = dtf.parseDateTime(todayString);
                end   = dtf.parseDateTime(todayString2);
            }else{
                s.setName("Yesterday "+i);
                start = dtf.parseDateTime(yesterdayString);
                end   = dtf.parseDateTime(yesterdayString2);
            }

            // Times are stored as strings in datePattern so populateNotifications1 can parse them
            // back with dtf.
            s.setStartTime(start.toString(datePattern));
            s.setEndTime(end.toString(datePattern));

            shows.add(s);
        }

        Log.d("MainActivity", "shows: "+shows.size());
    }

    /**
     * Builds the sectioned panel on button 1 and records auxShows to match its row order. It reads
     * exactly the first ten shows, so shows must hold at least ten entries or get throws.
     */
    private void populateNotifications1(){
        ArrayList<Show> today = new ArrayList<Show>();
        ArrayList<Show> previous = new ArrayList<Show>();

        DateTime now = dtf.parseDateTime(nowString);

        for(int i = 0; i < 10; i++){
            Show s = shows.get(i);

            DateTime aux = dtf.parseDateTime(s.getStartTime());

            // Compares calendar days only, as both times are cut to the start of their day: a show
            // starting 08/13 gives 0 and counts as today, one starting 08/12 gives -1 and goes to
            // the earlier section. Shows on later days also count as today.
            int diff = Days.daysBetween(now.withTimeAtStartOfDay(), aux.withTimeAtStartOfDay()).getDays();

            if(diff >= 0){
               today.add(s);
            }else{
               previous.add(s);
            }
        }

        List<Item> items = new ArrayList<Item>();

        // The two headers take rows 0 and today.size() + 1, which menuListener1's index mapping
        // depends on.
        items.add(new ListViewHeader("Notificaciones", "Hoy"));

        for (Show s : today) {
            items.add(new ListViewSectionItem(this, s));
        }

        items.add(new ListViewHeader("", "Anteriores"));

        for (Show s : previous) {
            items.add(new ListViewSectionItem(this, s));
        }

        MenuListViewAdapter adapter = new MenuListViewAdapter(this, items);
        adapter.notifyDataSetChanged();

        // createPanel returns the panel, so the result is assigned directly.
        notifications1 = new NotificationPanel(this, actionbarButton_1).createPanel();
        notifications1.setListViewAdapter(adapter);
        notifications1.setOnItemClickListener(menuListener1);
        notifications1.setOnPanelStateChanged(panelListener1);

        // Adds earlier shows first and then inserts today's at index 0, leaving today then
        // earlier, the same order as the rows. auxShows is only appended to, so a second call
        // would add duplicates.
        auxShows.addAll(previous);
        auxShows.addAll(0,today);
    }

    /**
     * Builds panel 2 on button 2 with a custom layout, naming which ids in it are the container,
     * list and separator before createPanel is called.
     */
    private void populateNotifications2(){
        CustomAdapter adapter = new CustomAdapter(this, shows);
        adapter.notifyDataSetChanged();

        notifications2 = new NotificationPanel(this, actionbarButton_2, R.layout.custom_layout_2);
        notifications2.setLayoutIds(R.id.linearLayout_custom, R.id.listView_custom, R.id.imageView_customSeparator);
        notifications2.createPanel();
        notifications2.setDirection(NotificationPanel.Direction.V_CENTER);
        notifications2.setListViewAdapter(adapter);
        notifications2.setOnItemClickListener(menuListener2);
        notifications2.setOnPanelStateChanged(panelListener2);
        notifications2.setBackgroundColor("5F800000");

        final ViewGroup v = (ViewGroup)notifications2.getPanel();

        // Posted so it runs after the panel has been laid out; until then no custom animations are
        // set on this panel.
        v.post(new Runnable() {
            @Override
            public void run() {
                TypedValue tv = new TypedValue();
                // If the theme has no actionBarSize attribute, no custom animations are set here.
                if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                    int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                    int screenHeight    = SystemUtils.getScreenSize(NotificationExampleActivity.this)[1];

                    custom2Open = new AnimatorSet();
                    custom2Open.setDuration(300);
                    custom2Open.setInterpolator(new OvershootInterpolator());

                    // Slides the panel's top from the bottom of the screen up to just below the
                    // action bar, overshooting before settling, while alpha animates to 1.
                    custom2Open.playTogether(
                            ObjectAnimator.ofFloat(v, "y", new float[]{screenHeight,actionBarHeight}),
                            ObjectAnimator.ofFloat(v, "alpha", new float[]{1f}));

                    custom2Close = new AnimatorSet();
                    custom2Close.setDuration(300);
                    custom2Close.setInterpolator(new OvershootInterpolator());

                    // The reverse path, from below the action bar down to the screen bottom, while
                    // alpha animates to 0.
                    custom2Close.playTogether(
                            ObjectAnimator.ofFloat(v, "y", new float[]{actionBarHeight,screenHeight}),
                            ObjectAnimator.ofFloat(v, "alpha", new float[]{0f,}));

                    notifications2.setAnimations(custom2Open, custom2Close);
                }
            }
        });
    }

    /**
     * Builds panel 3 on button 3 with a transparent background and a horizontal slide-in from the
     * right built after layout.
     */
    private void populateNotifications3(){

        CustomAdapter adapter = new CustomAdapter(this, shows);
        adapter.notifyDataSetChanged();

        notifications3 = new NotificationPanel(this, actionbarButton_3, R.layout.custom_layout_3).createPanel();
        notifications3.setDirection(NotificationPanel.Direction.V_RIGHT);
        notifications3.setListViewAdapter(adapter);
        notifications3.setOnItemClickListener(menuListener2);
        notifications3.setOnPanelStateChanged(panelListener3);
        notifications3.setBackgroundColor(Color.TRANSPARENT);

        final ViewGroup v = (ViewGroup)notifications3.getPanel();

        v.post(new Runnable() {
            @Override
            public void run() {
                // Index 0 of getScreenSize is used as the width here; index 1 is used as the
                // height in populateNotifications2.
                int screenWidth = SystemUtils.getScreenSize(NotificationExampleActivity.this)[0];

                custom1Open = new AnimatorSet();
                custom1Open.setDuration(300);
                custom1Open.setInterpolator(new BounceInterpolator());

                // Uses the measured width, known only after layout, so the panel ends flush with
                // the right edge. E.g. screen 1080 and panel 400 move x from 1480 to 680 with a
                // bounce.
                custom1Open.playTogether(
                        ObjectAnimator.ofFloat(v, "x", new float[]{screenWidth+v.getMeasuredWidth() ,screenWidth-v.getMeasuredWidth()}),
                        ObjectAnimator.ofFloat(v, "alpha", new float[]{1f}));

                custom1Close = new AnimatorSet();
                custom1Close.setDuration(300);
                custom1Close.setInterpolator(new BounceInterpolator());

                // Same span reversed, 680 back to 1480 in that example, fading alpha to 0.
                custom1Close.playTogether(
                        ObjectAnimator.ofFloat(v, "x", new float[]{screenWidth-v.getMeasuredWidth(),screenWidth+v.getMeasuredWidth()}),
                        ObjectAnimator.ofFloat(v, "alpha", new float[]{0f,}));

                notifications3.setAnimations(custom1Open, custom1Close);
            }
        });
    }

    /**
     * Builds panel 4 on button 4 with direction H_LEFT and no custom animations.
     */
    private void populateNotifications4(){
        CustomAdapter adapter = new CustomAdapter(this, shows);
        adapter.notifyDataSetChanged();

        notifications4 = new NotificationPanel(this, actionbarButton_4, R.layout.custom_layout_4).createPanel();
        notifications4.setDirection(NotificationPanel.Direction.H_LEFT);
        notifications4.setListViewAdapter(adapter);
        notifications4.setOnItemClickListener(menuListener2);
        notifications4.setOnPanelStateChanged(panelListener4);
    }

    /**
     * Builds panel 5 on button 5 with direction H_RIGHT and a slower one-second slide set after
     * layout.
     */
    private void populateNotifications5(){
        CustomAdapter adapter = new CustomAdapter(this, shows);
        adapter.notifyDataSetChanged();

        notifications5 = new NotificationPanel(this, actionbarButton_5, R.layout.custom_layout_5).createPanel();
        notifications5.setDirection(NotificationPanel.Direction.H_RIGHT);
        notifications5.setListViewAdapter(adapter);
        notifications5.setOnItemClickListener(menuListener2);
        notifications5.setOnPanelStateChanged(panelListener5);

        final ViewGroup v = (ViewGroup)notifications5.getPanel();

        v.post(new Runnable() {
            @Override
            public void run() {
                TypedValue tv = new TypedValue();
                // The resolved action bar size is not used, but the animations are still only
                // built when the attribute resolves.
                if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                    int screenWidth    = SystemUtils.getScreenSize(NotificationExampleActivity.this)[0];

                    custom3Open = new AnimatorSet();
                    custom3Open.setDuration(1000);
                    custom3Open.setInterpolator(new BounceInterpolator());

                    // Moves x from the right screen edge to 0 with a bounce, so the panel's left
                    // edge ends at the screen's left edge while alpha goes to 1.
                    custom3Open.playTogether(
                            ObjectAnimator.ofFloat(v, "x", new float[]{screenWidth,0f}),
                            ObjectAnimator.ofFloat(v, "alpha", new float[]{1f}));

                    custom3Close = new AnimatorSet();
                    custom3Close.setDuration(1000);
                    custom3Close.setInterpolator(new BounceInterpolator());

                    // The reverse slide, x from 0 back to the screen width while alpha goes to 0.
                    custom3Close.playTogether(
                            ObjectAnimator.ofFloat(v, "x", new float[]{0f,screenWidth}),
                            ObjectAnimator.ofFloat(v, "alpha", new float[]{0f,}));

                    notifications5.setAnimations(custom3Open, custom3Close);
                }
            }
        });
    }
}
