package com.dalnenia.android.movistartv.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnenia.android.movistartv.NuncheeConfigActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.adapters.DatesHorizontalAdapter;
import com.dalnenia.android.movistartv.adapters.FullGuideListAdapter;
import com.dalnenia.android.movistartv.sqlite.fullguidesql.Category;
import com.dalnenia.android.movistartv.sqlite.fullguidesql.CategoryRepository;
import com.dalnenia.android.movistartv.sqlite.fullguidesql.ChannelCategory;
import com.dalnenia.android.movistartv.sqlite.fullguidesql.ChannelCategoryRepository;
import com.dalnenia.android.movistartv.sqlite.fullguidesql.ChannelGuide;
import com.dalnenia.android.movistartv.sqlite.fullguidesql.ChannelGuideRepository;
import com.dalnenia.android.movistartv.sqlite.fullguidesql.Schedule;
import com.dalnenia.android.movistartv.sqlite.fullguidesql.ScheduleRepository;
import com.dalnenia.android.movistartv.utils.DateUtils;
import com.dalnenia.android.movistartv.views.CustomHorizontalScrollView;
import com.dalnenia.android.nuncheecore.NuncheeCore;
import com.dalnenia.android.nuncheecore.models.guide.Channel;
import com.dalnenia.android.nuncheecore.models.guide.NuncheeGuide;
import com.dalnenia.android.nuncheecore.models.guide.Program;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Grid guide of one channel category: a row per channel with its programs as pages. The programs
 * are downloaded into the local database, and the grid is always read back from there. Paging
 * past the last stored program downloads the next hours (FullGuideListAdapter.moreData).
 */
public class FullGuideFragment extends Fragment {

    /**
     * The day strip starts two days before today, as the grid's scroll offset expects (each hour
     * is calcSize(2) wide, 48 hours before today).
     */
    private static final int DAYS_BEFORE = 2;
    /**
     * The strip runs on two days past the loaded hours, so that the last of them can still reach
     * the marker at the middle of the screen (half a screen is about 25 hours).
     */
    private static final int DAYS_AFTER = 2;
    private static final String FORMAT = "HH:mm:ss dd-MM-yyyy";

    private NuncheeConfigActivity activity;
    private int CATEGORY = -1;
    private DateTime actual = new DateTime();
    private DateTime tempEndHour;

    private RecyclerView fullguide_list;
    private CustomHorizontalScrollView fullguide_scroll;
    private RecyclerView fullguide_days;
    private TextView fullguide_time;
    private ProgressBar fullguide_loading;
    private Button fullguide_now;
    private FullGuideListAdapter adapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (NuncheeConfigActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_full_guide, container, false);
        fullguide_list = (RecyclerView) view.findViewById(R.id.fullguide_list);
        fullguide_scroll = (CustomHorizontalScrollView) view.findViewById(R.id.fullguide_scroll);
        fullguide_days = (RecyclerView) view.findViewById(R.id.fullguide_days);
        fullguide_time = (TextView) view.findViewById(R.id.fullguide_time);
        fullguide_loading = (ProgressBar) view.findViewById(R.id.fullguide_loading);
        fullguide_now = (Button) view.findViewById(R.id.fullguide_now);

        fullguide_list.setLayoutManager(new LinearLayoutManager(activity));
        fullguide_days.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // A day of the strip is 24 hours of calcSize(2) each.
        fullguide_days.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.getLayoutParams().width = activity.calcSize(2) * 24;
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        fullguide_scroll.setOnScrollViewListener(scrollListener);

        fullguide_time.setTypeface(NuncheeConfigActivity.typefaceBold);
        fullguide_now.setVisibility(View.GONE);
        fullguide_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToTime(new DateTime());
                fullguide_now.setVisibility(View.GONE);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (CATEGORY == -1) {
            loadFirstCategory();
        } else {
            loadGuide();
        }
    }

    /**
     * Shows the guide of another category, starting again at the current time.
     */
    public void setCategory(int idChannelCategory) {
        CATEGORY = idChannelCategory;
        actual = new DateTime();
        if (getView() != null) {
            loadGuide();
        }
    }

    public int getCATEGORY() {
        return CATEGORY;
    }

    public void setLoadingVisible() {
        fullguide_loading.setVisibility(View.VISIBLE);
    }

    public void setTempEndHour(DateTime tempEndHour) {
        this.tempEndHour = tempEndHour;
    }

    public void setActual(DateTime actual) {
        this.actual = actual;
    }

    public void showNowButton() {
        fullguide_now.setVisibility(View.VISIBLE);
    }

    /**
     * Downloads the programs between start and end (both "HH:mm:ss dd-MM-yyyy") into the local
     * database and shows the grid again with them.
     */
    public void moreData(String start, String end) {
        download(start, end, DateTimeFormat.forPattern(FORMAT).parseDateTime(end));
    }

    /**
     * The host activity shows the category at index 1 as its first title, so the guide opens on
     * that category too, or on the only one there is.
     */
    private void loadFirstCategory() {
        setLoadingVisible();
        activity.core.guide.getCategories(1, "es", new Callback<NuncheeGuide>() {
            @Override
            public void success(NuncheeGuide nuncheeGuide, Response response) {
                if (nuncheeGuide.getMessage().equals("OK") && isAdded()) {
                    CATEGORY = nuncheeGuide.getData().getCategories().get(Math.min(1, nuncheeGuide.getData().getCategories().size() - 1)).getIdChannelCategory();
                    loadGuide();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                showError();
            }
        });
    }

    /**
     * Downloads the programs from the hour before now to the end of today, and at least the six
     * hours after now that each further load asks for, so that the program on now always has a
     * next page to swipe to. Older programs are removed from the database first.
     */
    private void loadGuide() {
        setLoadingVisible();
        DateTime start = new DateTime().withMinuteOfHour(0).withSecondOfMinute(0).withMillisOfSecond(0).minusHours(1);
        DateTime end = new DateTime().withTimeAtStartOfDay().plusDays(1);
        if (end.isBefore(start.plusHours(7))) end = start.plusHours(7);
        ScheduleRepository.deleteSchedulesAt(activity, start.toDate());
        tempEndHour = end;
        download(start.toString(FORMAT), end.toString(FORMAT), end);
    }

    private void download(String start, String end, final DateTime endTime) {
        final int category = CATEGORY;
        // Channel number -1 asks for every channel of the category.
        activity.core.guide.guideForUser(activity.USER, start, end, 1, NuncheeCore.ImageTypes.ICON_LIGHT,
                NuncheeCore.ImageTypes.BACKDROP, -1, null, category, new Callback<NuncheeGuide>() {
                    @Override
                    public void success(NuncheeGuide nuncheeGuide, Response response) {
                        // A reply for a category that is no longer shown is dropped.
                        if (!isAdded() || category != CATEGORY) {
                            return;
                        }
                        if (nuncheeGuide.getStatus().equals("OK")) {
                            store(category, nuncheeGuide.getData().getChannelsGuide(), endTime);
                            showGuide();
                        } else {
                            showError();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        showError();
                    }
                });
    }

    /**
     * Stores the channels, their link to the category and their programs. A program already
     * stored for the same channel and start time is not stored twice.
     */
    private void store(int category, List<Channel> channels, DateTime endTime) {
        Set<Long> linked = new HashSet<Long>();
        for (ChannelCategory channelCategory : ChannelCategoryRepository.getAllChannelCategoryByCategory(activity, category)) {
            linked.add(channelCategory.getChannelId());
        }

        for (Channel channel : channels) {
            Long channelId = (long) channel.getIdChannel();
            ChannelGuideRepository.insertOrUpdate(activity,
                    new ChannelGuide(channelId, channel.getNumber(), channel.getCallLetter(), channel.getImage()));
            if (!linked.contains(channelId)) {
                ChannelCategoryRepository.insertOrUpdate(activity, new ChannelCategory(null, channelId, category));
            }

            Set<Long> starts = new HashSet<Long>();
            for (Schedule stored : ScheduleRepository.getAllScheduleByChannel(activity, channelId, new DateTime(0).toDate())) {
                starts.add(stored.getStart_date().getTime());
            }
            List<Schedule> schedules = new ArrayList<Schedule>();
            for (com.dalnenia.android.nuncheecore.models.guide.Schedule s : channel.getSchedule()) {
                DateTime startDate = DateUtils.convertString(s.getStartDate());
                if (starts.add(startDate.getMillis())) {
                    Program p = s.getProgram();
                    schedules.add(new Schedule(null, p.getIdProgram(), channelId,
                            p.getName() != null ? p.getName() : s.getOriginalTitle(), p.getDescription(), p.getImage(),
                            startDate.toDate(), DateUtils.convertString(s.getEndDate()).toDate()));
                }
            }
            ScheduleRepository.insertInTx(activity, schedules);
        }
        CategoryRepository.insertOrUpdate(activity, new Category((long) category, endTime.toDate()));
    }

    private void showGuide() {
        ArrayList<String> dias = new ArrayList<String>();
        DateTime day = new DateTime().withTimeAtStartOfDay().minusDays(DAYS_BEFORE);
        while (day.isBefore(tempEndHour.plusDays(DAYS_AFTER))) {
            dias.add(day.toString("EEEE dd"));
            day = day.plusDays(1);
        }
        fullguide_days.setAdapter(new DatesHorizontalAdapter(activity, dias));
        // The strip lays out only the days its width covers, so it is given the width of all.
        fullguide_days.setMinimumWidth(activity.calcSize(2) * 24 * dias.size());

        // The list adapter scrolls the strip to the guide's time, which needs the strip laid out
        // with its days first.
        fullguide_days.post(new Runnable() {
            @Override
            public void run() {
                adapter = new FullGuideListAdapter(activity, fullguide_list, fullguide_scroll, CATEGORY, fullguide_time, actual, FullGuideFragment.this);
                fullguide_list.setAdapter(adapter);
                fullguide_loading.setVisibility(View.GONE);
            }
        });
    }

    private void showError() {
        if (isAdded()) {
            fullguide_loading.setVisibility(View.GONE);
            Toast.makeText(activity, "Error en el servidor", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Moves every row to the program on at time, and the day strip with it.
     */
    private void goToTime(DateTime time) {
        actual = time;
        adapter.searchShowInAllChannels(time, fullguide_list);
        fullguide_time.setText(time.toString("HH:mm"));
        fullguide_scroll.changeNull(true);
        int dif = Days.daysBetween(new DateTime().toLocalDate(), time.toLocalDate()).getDays();
        fullguide_scroll.scrollTo(activity.calcSize(2) * ((24 * dif) + 24 * DAYS_BEFORE)
                - activity.calcSize(50) + activity.calcSize(2) * time.getHourOfDay(), 0);
        fullguide_scroll.changeNull(false);
    }

    /**
     * Scrolling the day strip by hand shows the hour at the middle of the screen, and on release
     * moves the rows to that hour.
     */
    private CustomHorizontalScrollView.OnScrollViewListener scrollListener = new CustomHorizontalScrollView.OnScrollViewListener() {
        private DateTime shown;

        @Override
        public void onScrollChanged(CustomHorizontalScrollView v, int l, int t, int oldl, int oldt) {
            int hours = (l + activity.calcSize(50)) / Math.max(activity.calcSize(2), 1);
            shown = new DateTime().withTimeAtStartOfDay().minusDays(DAYS_BEFORE).plusHours(hours);
            fullguide_time.setText(shown.toString("HH:mm"));
        }

        @Override
        public void onScrollStateChanged(CustomHorizontalScrollView.ScrollState scrollState) {
            if (scrollState == CustomHorizontalScrollView.ScrollState.NONE && shown != null && adapter != null) {
                goToTime(shown);
                showNowButton();
                shown = null;
            }
        }
    };
}
