/*
 * Builds the horizontally paged guide row for one channel. Each Schedule becomes a page with its
 * title, start and end times and a short description; clicking the page opens a preview dialog,
 * and its clock button asks for a reminder. instantiateItem fills the Program taken from each
 * Schedule with its name, channel, id and dates. A page is inflated only the first time its
 * position is requested and cached in views, so later requests re-add the same View. The page
 * count is fixed at construction, and other code can reach a built page through getView and
 * refresh its reminder icon with refreshItem.
 */
package com.dalnenia.android.movistartv.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnenia.android.movistartv.NuncheeActivity;
import com.dalnenia.android.movistartv.NuncheeConfigActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.Session;
import com.dalnenia.android.movistartv.fragments.dialogs.BasicPreviewDialogFragment;
import com.dalnenia.android.movistartv.sqlite.fullguidesql.ChannelGuide;
import com.dalnenia.android.movistartv.sqlite.fullguidesql.Schedule;
import com.dalnenia.android.movistartv.utils.ButtonUtils;
import com.dalnenia.android.movistartv.utils.DateUtils;
import com.dalnenia.android.movistartv.utils.SystemUtils;
import com.dalnenia.android.nuncheecore.models.guide.Channel;
import com.dalnenia.android.nuncheecore.models.guide.Program;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class FullGuideViewPagerAdapter extends PagerAdapter {
    private final LayoutInflater inflater;
    private final NuncheeConfigActivity activity;
    private Context context;
    private ArrayList<Schedule> schedules;
    private final ChannelGuide channel;
    private ButtonUtils bu;
    /**
     * One cached page per schedule index. instantiateItem fills it lazily and destroyItem leaves
     * it in place; an entry stays null until that position is first shown.
     */
    private View[] views;
    /**
     * Built pages keyed by the program id taken from Schedule.getProgram_id.
     */
    private SparseArray<View> sparseViews = new SparseArray<View>();

    public FullGuideViewPagerAdapter(NuncheeConfigActivity activity, ArrayList<Schedule> schedules, ChannelGuide channel) {
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        this.context = activity;
        this.schedules = schedules;
        this.channel = channel;
        // Sized once here, so the page count stays at the schedule count seen at construction even
        // if the list changes later.
        this.views = new View[schedules.size()];
        bu = new ButtonUtils(activity);
    }

    @Override
    public int getCount() {
        return views.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * Re-evaluates the reminder icon of the clock button inside a page built by instantiateItem,
     * such as one returned by getView, for Program p. The shared ButtonUtils is pointed at p
     * before begin, so the check applies to p and not to whichever program the helper held last.
     */
    public void refreshItem(View view, Program p) {
        ImageButton fullguide_clock_button = (ImageButton) view.findViewById(R.id.fullguide_clock_button);
        if (bu == null) {
            bu = new ButtonUtils(activity);
        }
        bu.setProgram(p);
        bu.begin(fullguide_clock_button)
                .checkReminderButton();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The cast requires the pager's parent to be a LinearLayout, or it throws
        // ClassCastException. The margins are raw pixels and are set again on every call.
        LinearLayout.LayoutParams rootParams = (LinearLayout.LayoutParams) container.getLayoutParams();
        rootParams.setMargins(8, 8, 0, 8);

        final Schedule s = schedules.get(position);
        final Program p = s.getProgram();

        // Only the first request for a position builds the page. Later requests re-add the cached
        // View, which destroyItem must already have detached, because a View that still has a
        // parent cannot be added again.
        if (views[position] == null) {
            View layout;

            try {
                layout = inflater.inflate(R.layout.fullguide_row_item, container, false);
            } catch (Exception e) {
                layout = inflater.inflate(R.layout.fullguide_row_item, container, false);
            }

            sparseViews.put(s.getProgram_id().intValue(), layout);

            // A missing schedule name becomes an empty string on the program.
            p.setName(s.getName() != null ? s.getName() : "");

            // A program without a channel gets one built from this row's ChannelGuide, so the call
            // letter and number read below come from a non-null channel.
            if (p.getChannel() == null) {
                Channel ch = new Channel();
                ch.setIdChannel(channel.getId().intValue());
                ch.setCallLetter(channel.getCall_letter());
                ch.setNumber(channel.getNumber());
                ch.setImage(channel.getImage());
                p.setChannel(ch);
            }

            DateTimeFormatter formatter = DateTimeFormat.forPattern("HH:mm");
            // Each Date is formatted to this local date-time text and parsed back by
            // DateUtils.convertString into a Joda value, which formatter prints as hours and
            // minutes. The same text is stored below as the program's start and end dates.
            final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

            final String hour = formatter.print(DateUtils.convertString(format.format(s.getStart_date())));
            final String hour2 = formatter.print(DateUtils.convertString(format.format(s.getEnd_date())));
            String name = s.getName();
            // Tablets show the schedule description under the title. Phones show the channel call
            // letter there and the channel number in its own row.
            String description = activity.IS_TABLET ? s.getDescription() : p.getChannel().getCallLetter();
            String description2 = "Canal " + p.getChannel().getNumber();

            p.setIdProgram(s.getProgram_id().intValue());

            // The description and image are copied into the program only when the page is clicked,
            // just before Session hands it to the preview dialog.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    p.setDescription(s.getDescription());
                    p.setImage(s.getImage());
                    Session.setPreviewFullPhoneProgram(p);
                    if (activity.IS_TABLET)
                        SystemUtils.showDialog(activity, new BasicPreviewDialogFragment());
                    else SystemUtils.showDialog(activity, new BasicPreviewDialogFragment());
                }
            });

            ImageButton fullguide_clock_button = (ImageButton) layout.findViewById(R.id.fullguide_clock_button);
            // Points the shared ButtonUtils at this page's program and asks it to remind, using
            // the pressed button as the target.
            fullguide_clock_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bu.setProgram(p);
                    bu.begin(v).remind();
                }
            });
            // Written during instantiation, before any click can fire, so both listeners see the
            // formatted start and end.
            p.setStartDate(format.format(s.getStart_date()));
            p.setEndDate(format.format(s.getEnd_date()));


            // Phones shrink the clock button to 16 dp square with small dp margins; tablets keep
            // the size from the layout.
            if (!activity.IS_TABLET) {
                RelativeLayout.LayoutParams clockLP = (RelativeLayout.LayoutParams) fullguide_clock_button.getLayoutParams();
                clockLP.width = SystemUtils.dpToPx(activity, 16);
                clockLP.height = SystemUtils.dpToPx(activity, 16);
                clockLP.setMargins(SystemUtils.dpToPx(activity, 2), 0, SystemUtils.dpToPx(activity, 4), SystemUtils.dpToPx(activity, 2));
            }

            RelativeLayout la = (RelativeLayout) layout.findViewById(R.id.fgri_textl);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // The text block's margins come from the activity's calcSize helper rather than fixed
            // pixel values.
            lp.setMargins(activity.calcSize(0.5), activity.calcSize(1), 0, activity.calcSize(1));
            la.setLayoutParams(lp);

            ((TextView) layout.findViewById(R.id.fgri_title)).setText(name);
            ((TextView) layout.findViewById(R.id.fgri_hour)).setText(hour);
            ((TextView) layout.findViewById(R.id.fgri_hour2)).setText(hour2);
            ((TextView) layout.findViewById(R.id.fgri_description)).setText(description);
            ((TextView) layout.findViewById(R.id.fgri_channelNumber)).setText(description2);

            // On tablets the channel-number row is hidden, and title and description get larger
            // sizes of 18 and 16 sp.
            if (activity.IS_TABLET) {
                layout.findViewById(R.id.fgri_channelNumber).setVisibility(View.GONE);
                ((TextView) layout.findViewById(R.id.fgri_description)).setTextSize(16);
                ((TextView) layout.findViewById(R.id.fgri_title)).setTextSize(18);
            }

            ((TextView) layout.findViewById(R.id.fgri_description)).setTypeface(NuncheeActivity.typefaceRegular);
            ((TextView) layout.findViewById(R.id.fgri_channelNumber)).setTypeface(NuncheeActivity.typefaceRegular);
            ((TextView) layout.findViewById(R.id.fgri_title)).setTypeface(NuncheeActivity.typefaceBold);
            ((TextView) layout.findViewById(R.id.fgri_hour)).setTypeface(NuncheeActivity.typefaceBold);
            ((TextView) layout.findViewById(R.id.fgri_hour2)).setTypeface(NuncheeActivity.typefaceBold);

            ((ViewPager) container).addView(layout);
            views[position] = layout;
        } else {
            ((ViewPager) container).addView(views[position]);
        }

        // The tag is set on every call, for new and cached pages alike, so callers of getView can
        // read the page's Program from it.
        views[position].setTag(p);
        return views[position];
    }

    /**
     * Returns null for a position whose page has not been built yet.
     */
    public View getView(int i) {
        return views[i];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the View. Its entry in views remains, so the next instantiateItem re-adds
        // it instead of rebuilding it.
        View view = ((View) object);
        container.removeView(view);
        sparseViews.remove(position);
    }

    public Schedule getSchedule(int i) {
        return schedules.get(i);
    }

    /**
     * Returns the adapter's own list, so changes to it show up in getSchedule but not in getCount.
     */
    public ArrayList<Schedule> getSchedules() {
        return schedules;
    }

    @Override
    public float getPageWidth(int position) {
        // Every page except the last takes 90% of the pager width on tablets or 95% on phones, so
        // the next page peeks in; the last page takes the full width. With 4 schedules, positions
        // 0 to 2 use the fraction and position 3 uses 1.
        return position == schedules.size() - 1 ? 1f : activity.IS_TABLET ? 0.90f : 0.95f;
    }
}
