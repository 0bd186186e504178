/*
 * Shows a day-by-day TV guide as two side-by-side lists: a column of dates and the programs of one
 * channel. When the view is created it asks NuncheeCore for the user's guide from the start of
 * today to the end of day plusDays after today. The callback then fills both lists and records in
 * positions where each day begins in the program list. Two scroll listeners share currentState, so
 * the list the user drags first leads and the other is scrolled to match, until a delayed runnable
 * resets the state once scrolling stops. onAttach must run before onCreateView, because it
 * supplies activity and the screen size.
 */
package com.dalnenia.android.movistartv.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnenia.android.movistartv.NuncheeActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.adapters.DatesListAdapter;
import com.dalnenia.android.movistartv.adapters.ProgramsListAdapter;
import com.dalnenia.android.movistartv.utils.DateUtils;
import com.dalnenia.android.movistartv.utils.SystemUtils;
import com.dalnenia.android.nuncheecore.NuncheeCore;
import com.dalnenia.android.nuncheecore.models.guide.NuncheeGuide;
import com.dalnenia.android.nuncheecore.models.guide.Schedule;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChannelGuideFragment extends Fragment {
    /**
     * Set in onAttach by casting the host, so the fragment can only be attached to a
     * NuncheeActivity. It supplies IS_TABLET, USER and resources to the rest of the class.
     */
    private NuncheeActivity activity;

    private NuncheeCore core = NuncheeCore.getInstance();

    /**
     * Read and written by both scroll listeners and both reset runnables. It decides which list
     * drives the other, which stops a programmatic scroll of one list from feeding back into the
     * first.
     */
    private States currentState;

    /**
     * Holds only the schedule of the first channel in the guide response.
     */
    private ArrayList<Schedule> schedules;
    private ArrayList<DateTime> dates;

    /**
     * Captured when the object is constructed and never updated. The request range, the dates list
     * and the day matching in setPrograms all count from this moment.
     */
    private DateTime now = new DateTime();

    private ListView dates_listview;
    private ListView programs_listview;

    /**
     * Entries 0 and 1 of SystemUtils.getScreenSize, read in onAttach. calcSize and calcSizeH turn
     * them into sizes, so they must be set before onCreateView.
     */
    private int width;
    private int height;

    private float alphaPoint;

    /**
     * Days after today that the request covers, so the guide spans plusDays + 1 days.
     */
    private int plusDays;

    /**
     * Slot k holds the index in schedules of the first program of today + k. Slots that
     * setPrograms never reaches stay 0.
     */
    private int positions[];
    /**
     * This field is static, so its value is shared by every instance. Each new view sets it back
     * to 3, today's index in dates.
     */
    public static int selectedDay = 3;

    /**
     * INICIO means neither list leads, SCROLL_DIAS means the date list leads and SCROLL_PROGRAMS
     * means the program list leads.
     */
    private enum States {INICIO, SCROLL_DIAS, SCROLL_PROGRAMS}

    /**
     * Separate handlers let each list cancel its own pending reset to INICIO without touching the
     * other's.
     */
    private Handler handlerP = new Handler();
    private Handler handlerD = new Handler();

    /**
     * Kept so that a pending reset can be removed before a new one is posted, which leaves only
     * the latest reset in the queue.
     */
    private Runnable programsScrollRunnable;
    private Runnable datesScrollRunnable;

    /**
     * plusDays is also stored in the arguments Bundle so that onAttach can rebuild positions when
     * the system recreates the fragment. For example, plusDays 7 gives 8 slots.
     */
    public static ChannelGuideFragment newInstance(int plusDays) {
        ChannelGuideFragment f = new ChannelGuideFragment();
        f.plusDays = plusDays;
        f.positions = new int[plusDays + 1];
        f.currentState = States.INICIO;
        Bundle args = new Bundle();
        args.putInt("plusDays", plusDays);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_channel_guide, container, false);
        dates_listview = (ListView) rootView.findViewById(R.id.dates_listview);
        // The date column's width is 12.5% of the screen height, not the width. For example, a
        // height of 1600 gives 200.
        dates_listview.getLayoutParams().width = calcSizeH(12.5);

        programs_listview = (ListView) rootView.findViewById(R.id.programs_listview);
        // On phones the program list takes the rest of the width beside the date column. On
        // tablets it takes 60% of the width.
        if (activity.IS_TABLET) {
            programs_listview.getLayoutParams().width = calcSize(60);
        } else {
            programs_listview.getLayoutParams().width = calcSize(100) - calcSizeH(12.5);
        }

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (NuncheeActivity) activity;
        // A fragment rebuilt by the system after a rotation or a process restore has only its
        // arguments.
        if (positions == null && getArguments() != null) {
            plusDays = getArguments().getInt("plusDays");
            positions = new int[plusDays + 1];
            currentState = States.INICIO;
        }
        // getScreenSize is called once for each dimension.
        this.width = SystemUtils.getScreenSize(activity)[0];
        this.height = SystemUtils.getScreenSize(activity)[1];
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        programs_listview.setOnScrollListener(programsOnScrollListener);
        dates_listview.setOnScrollListener(datesOnScrollListener);

        // The field is static, so it may still hold another instance's value. It is reset before
        // the request whose results depend on it.
        selectedDay = 3;
        searchPrograms(now);
    }

    /**
     * Builds plusDays + 7 entries: the 3 days before today, today at index 3, then plusDays + 3
     * later days. For plusDays 7 that is 14 entries. Three entries on each side let any loaded day
     * sit in the fourth visible row, which the listeners treat as the selected one.
     */
    private void setDates() {
        dates = new ArrayList<DateTime>();
        for (int x = 3; x > 0; x--) {
            dates.add(now.minusDays(x));
        }
        dates.add(now);
        for (int y = 1; y <= plusDays + 3; y++) {
            dates.add(now.plusDays(y));
        }

        DatesListAdapter datesListAdapter = new DatesListAdapter(activity,
                dates, height, width, activity.IS_TABLET);
        dates_listview.setAdapter(datesListAdapter);
        datesListAdapter.notifyDataSetChanged();
    }

    private void searchPrograms(DateTime now) {
        // The range runs from 00:00:00 of today to one second before the start of day plusDays +
        // 1. With plusDays 2 and today D, that is 00:00:00 of D to 23:59:59 of D + 2.
        String start = now.withTimeAtStartOfDay().toString("HH:mm:ss dd-MM-yyyy");
        String end = now.plusDays(plusDays + 1).withTimeAtStartOfDay().minusSeconds(1).toString("HH:mm:ss dd-MM-yyyy");
        // The answer arrives asynchronously in callback, which builds both lists.
        core
                .guide
                .guideForUser(activity.USER, start, end, 1, NuncheeCore.ImageTypes.ICON_LIGHT, NuncheeCore.ImageTypes.BACKDROP, -1, null, null, callback);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * On success it fills the lists. On failure it asks the user to retry or to leave.
     */
    private Callback<NuncheeGuide> callback = new Callback<NuncheeGuide>() {
        @Override
        public void success(NuncheeGuide guide, Response response) {
            Log.e("ChannelGuide", "url " + response.getUrl());
            // If the status is not OK or the first channel has no schedule, nothing is shown and
            // no dialog appears.
            if (guide.getStatus().equals("OK") && guide.getData().getChannelsGuide().get(0).getSchedule().size() > 0) {
                schedules = (ArrayList<Schedule>) guide.getData().getChannelsGuide().get(0).getSchedule();
                // setDates runs before setPrograms. Only setPrograms fills positions, and the
                // scroll listeners need positions.
                setDates();
                setPrograms();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // Retry sends the same request with this same callback, so another failure shows the
            // dialog again. Cancel finishes the whole activity.
            new AlertDialog.Builder(activity)
                    .setMessage("Error en el servidor")
                    .setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Rebuilds the same range as searchPrograms, from the unchanged now.
                            String start = now.withTimeAtStartOfDay().toString("HH:mm:ss dd-MM-yyyy");
                            String end = now.plusDays(plusDays + 1).withTimeAtStartOfDay().minusSeconds(1).toString("HH:mm:ss dd-MM-yyyy");
                            core
                                    .guide
                                    .guideForUser(
                                            activity.USER, start, end, 1, NuncheeCore
                                                    .ImageTypes.ICON_LIGHT, NuncheeCore
                                                    .ImageTypes.BACKDROP, -1, null, null, callback);
                        }
                    })
                    .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.finish();
                        }
                    })
                    .create().show();
        }
    };

    private void setPrograms() {
        final ProgramsListAdapter adapter = new ProgramsListAdapter(activity,
                schedules, height, width, activity.IS_TABLET);
        programs_listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Three date rows tall. For example, a height of 1600 gives 200 * 3 = 600.
        alphaPoint = calcSizeH(12.5) * 3;

        // Record the index of the first schedule of each day, starting today
        DateTime temp = now;
        // Only the day of the month is compared, and temp advances only after a match. Schedules
        // from before today are therefore skipped, and a day with no programs stops all later days
        // from being matched. For example, starts at D 06:00, D 22:00 and D+1 01:00 give
        // positions[0] = 0 and positions[1] = 2.
        int pos = 0;
        DateTimeFormatter formatter2 = DateTimeFormat.forPattern("dd");
        for (int i = 0; i < schedules.size(); i++) {
            String day = formatter2.print(DateUtils.convertString(schedules.get(i).getStartDate()));
            if (temp.getDayOfMonth() == Integer.valueOf(day)) {
                positions[pos] = i;
                pos++;
                temp = temp.plusDays(1);
            }
        }
    }

    /**
     * Integer percent of width. For example, width 1080 and 60 give 648.
     */
    private int calcSize(int i) {
        return (width * i) / 100;
    }

    /**
     * Percent of height, truncated. For example, height 1600 and 12.5 give 200.
     */
    private int calcSizeH(double i) {
        return (int) ((height * i) / 100);
    }

    private AbsListView.OnScrollListener programsOnScrollListener = new AbsListView.OnScrollListener() {
        // True only while the user drags or flings. Scrolls started by
        // smoothScrollToPositionFromTop leave it false, so they cannot make this list lead.
        public boolean userScrolled = false;

        @Override
        public void onScrollStateChanged(final AbsListView view, int scrollState) {
            // State 0 is SCROLL_STATE_IDLE. Once a scroll led by the programs stops, the lead is
            // released 500 ms later, and any earlier pending release is dropped first.
            if (currentState == States.SCROLL_PROGRAMS && scrollState == 0) {
                if (programsScrollRunnable != null) {
                    handlerP.removeCallbacks(programsScrollRunnable);
                }
                programsScrollRunnable = new Runnable() {
                    @Override
                    public void run() {
                        currentState = States.INICIO;
                        Log.e("currentState", "" + currentState);
                    }
                };
                handlerP.postDelayed(programsScrollRunnable, 500);
            }
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                    || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                userScrolled = true;
            } else {
                userScrolled = false;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            Log.e("currentState", "" + currentState);
            // While the dates lead, this switch does nothing. Moving the program list from the
            // date listener therefore never scrolls the dates back.
            switch (currentState) {
                case INICIO:
                    if (userScrolled) {
                        currentState = States.SCROLL_PROGRAMS;
                    }
                    break;
                case SCROLL_PROGRAMS:
                    // selectedDay is the dates index of the highlighted day, and today is index 3,
                    // so selectedDay - 3 is that day's slot in positions and selectedDay - 2 is
                    // the next day's. These guards keep positions[selectedDay - 3] and
                    // positions[selectedDay - 2] in bounds. With
                    // plusDays 7, positions has 8 slots and stepping forward stops at selectedDay
                    // 10.
                    if (selectedDay - 3 < positions.length) {
                        // Moving forward: once the first visible program passes the next day's
                        // start, index selectedDay - 2 is placed at the top, so the fourth row
                        // shows the next day. For example, with selectedDay 3, positions[1] = 40
                        // and firstVisibleItem 41, the dates scroll to index 1 and selectedDay
                        // becomes 4.
                        if (selectedDay - 2 < positions.length && firstVisibleItem > positions[selectedDay - 2]) {
                            dates_listview.smoothScrollToPositionFromTop(selectedDay - 2, 0);
                            selectedDay++;
                        }
                        // Moving back: for example, with selectedDay 4, positions[1] = 40 and
                        // firstVisibleItem 39, selectedDay becomes 3 and index 0 is scrolled to
                        // the top over 800 ms, so today is back in the fourth row.
                        if (selectedDay > 2 && firstVisibleItem < positions[selectedDay - 3]) {
                            if (selectedDay > 0) {
                                selectedDay--;
                            }
                            dates_listview.smoothScrollToPositionFromTop(selectedDay - 3, 0, 800);
                        }
                    }
                    break;
            }
            // This runs on every program scroll, whatever the state. The loop counts visible
            // children, not adapter positions, so the highlight always marks the fourth visible
            // row, whichever date is in it. Every other row must carry a tag.
            for (int i = 0; i < dates_listview.getChildCount(); i++) {
                View vi = dates_listview.getChildAt(i);

                if (i == 3) {
                    vi.setBackgroundColor(activity.getResources().getColor(R.color.guide_selected));
                    ((TextView) vi.findViewById(R.id.date_date)).setTextColor(
                            activity.getResources().getColor(R.color.guide_selected_text));
                    ((TextView) vi.findViewById(R.id.date_month)).setTextColor(
                            activity.getResources().getColor(R.color.guide_selected_text));
                } else {
                    if (vi.getTag().toString().equals("UNSEL")) {
                        vi.setBackgroundColor(activity.getResources().getColor(R.color.fullguide_bar_item_bg_unsel));
                        ((TextView) vi.findViewById(R.id.date_date)).setTextColor(
                                activity.getResources().getColor(R.color.fullguide_bar_item_text_unsel));
                        ((TextView) vi.findViewById(R.id.date_month)).setTextColor(
                                activity.getResources().getColor(R.color.fullguide_bar_item_text_unsel));
                    } else {
                        vi.setBackgroundColor(activity.getResources().getColor(R.color.guide_not_selected));
                        ((TextView) vi.findViewById(R.id.date_date)).setTextColor(
                                activity.getResources().getColor(R.color.guide_not_selected_text));
                        ((TextView) vi.findViewById(R.id.date_month)).setTextColor(
                                activity.getResources().getColor(R.color.guide_not_selected_text));
                    }
                }

            }

        }

    };

    /**
     * Mirrors the program listener, but it releases the lead 1000 ms after scrolling stops.
     */
    private AbsListView.OnScrollListener datesOnScrollListener = new AbsListView.OnScrollListener() {
        public boolean userScrolled;

        @Override
        public void onScrollStateChanged(final AbsListView view, int scrollState) {
            if (currentState == States.SCROLL_DIAS && scrollState == 0) {
                if (datesScrollRunnable != null) {
                    handlerD.removeCallbacks(datesScrollRunnable);
                }
                datesScrollRunnable = new Runnable() {
                    @Override
                    public void run() {
                        currentState = States.INICIO;
                        Log.e("currentState", "" + currentState);
                    }
                };
                handlerD.postDelayed(datesScrollRunnable, 1000);
            }

            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                    || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                userScrolled = true;
            } else {
                userScrolled = false;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            Log.e("currentState", "" + currentState);
            switch (currentState) {
                case INICIO:
                    if (userScrolled) {
                        currentState = States.SCROLL_DIAS;
                    }
                    break;
                case SCROLL_DIAS:
                    // Recolours rows only while the dates lead. During a program-led scroll the
                    // program listener does the recolouring.
                    for (int i = 0; i < view.getChildCount(); i++) {
                        View vi = view.getChildAt(i);

                        if (i == 3) {
                            vi.setBackgroundColor(activity.getResources().getColor(R.color.guide_selected));
                            ((TextView) vi.findViewById(R.id.date_date)).setTextColor(
                                    activity.getResources().getColor(R.color.guide_selected_text));
                            ((TextView) vi.findViewById(R.id.date_month)).setTextColor(
                                    activity.getResources().getColor(R.color.guide_selected_text));
                        } else {
                            if (vi.getTag().toString().equals("UNSEL")) {
                                vi.setBackgroundColor(
                                        activity.getResources().getColor(R.color.fullguide_bar_item_bg_unsel));
                                ((TextView) vi.findViewById(R.id.date_date)).setTextColor(
                                        activity.getResources().getColor(R.color.fullguide_bar_item_text_unsel));
                                ((TextView) vi.findViewById(R.id.date_month)).setTextColor(
                                        activity.getResources().getColor(R.color.fullguide_bar_item_text_unsel));
                            } else {
                                vi.setBackgroundColor(activity.getResources().getColor(R.color.guide_not_selected));
                                ((TextView) vi.findViewById(R.id.date_date)).setTextColor(
                                        activity.getResources().getColor(R.color.guide_not_selected_text));
                                ((TextView) vi.findViewById(R.id.date_month)).setTextColor(
                                        activity.getResources().getColor(R.color.guide_not_selected_text));
                            }
                        }
                    }
                    // The date in the fourth visible row becomes the selected day, and the
                    // programs are scrolled to its first schedule. For example, firstVisibleItem 2
                    // gives selectedDay 5 and scrolls to positions[2]. With plusDays 7,
                    // firstVisibleItem 8 gives selectedDay 11, whose slot 8 is out of range, so
                    // the programs stay where they are.
                    if (selectedDay != firstVisibleItem + 3) {
                        selectedDay = firstVisibleItem + 3;
                        if (selectedDay - 3 < positions.length) {
                            programs_listview.smoothScrollToPositionFromTop(
                                    positions[selectedDay - 3], 0, 800);
                        }
                    }
                    break;
            }
        }

    };

}
