/*
 * Fills a list with one row per Schedule, each showing the airing's program title, its start and
 * end times and an image, and opens a full preview of the program when a row is tapped. getView
 * inflates a row only when no recycled view is given, keeps the row's child views in a ViewHolder
 * stored as the view's tag, and rebinds the text, image and click listener on every call. The tap
 * handler hands the Program over through Session and picks the phone or tablet preview activity
 * from the activity's own IS_TABLET flag.
 */
package com.dalnenia.android.movistartv.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnenia.android.movistartv.NuncheeActivity;
import com.dalnenia.android.movistartv.PreviewFullPhoneActivity;
import com.dalnenia.android.movistartv.PreviewFullTabletActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.Session;
import com.dalnenia.android.movistartv.utils.ButtonUtils;
import com.dalnenia.android.movistartv.utils.DateUtils;
import com.dalnenia.android.nuncheecore.models.guide.Program;
import com.dalnenia.android.nuncheecore.models.guide.Schedule;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ProgramsListAdapter extends BaseAdapter {

    /**
     * Caches the row's child views so a recycled row is rebound without calling findViewById
     * again.
     */
    public static class ViewHolder {
        public TextView name;
        public TextView duration;
        public ImageView image;

        public ViewHolder() {

        }

    }

    private NuncheeActivity activity;
    private final ArrayList<Schedule> schedules;
    private LayoutInflater inflater;
    private int width;
    private final int height;
    private boolean IS_TABLET;
    private ButtonUtils bu;

    public ProgramsListAdapter(NuncheeActivity activity, ArrayList<Schedule> schedules, int height, int width, boolean IS_TABLET) {
        this.schedules = schedules;
        this.width = width;
        this.height = height;
        this.IS_TABLET = IS_TABLET;
        this.activity = activity;
        inflater = activity.getLayoutInflater();

        bu = new ButtonUtils(activity);
    }

    @Override
    public int getCount() {
        return schedules.size();
    }

    @Override
    public Object getItem(int position) {
        return schedules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // The Program supplies the name and image, while the Schedule holds the airing times and
        // the fallback title.
        final Program program = schedules.get(position).getProgram();
        if (convertView == null) {

            vi = inflater.inflate(R.layout.channel_guide_program, parent, false);
            int bhh;
            // Sizes are set only when a row is inflated, so a recycled row keeps the size it was
            // given then: tablet rows are calcSize(60) wide, phone rows calcSize(100) minus
            // calcSizeH(12.5), and both are calcSizeH(30) tall.
            if (IS_TABLET) {
                bhh = 60;
                vi.setLayoutParams(new AbsListView.LayoutParams(activity.calcSize(bhh), activity.calcSizeH(30)));
            } else {
                bhh = 100;
                vi.setLayoutParams(new AbsListView.LayoutParams(activity.calcSize(bhh) - activity.calcSizeH(12.5), activity.calcSizeH(30)));
            }

            ViewHolder holder = new ViewHolder();
            holder.name = (TextView) vi.findViewById(R.id.channel_guide_program_title);
            holder.duration = (TextView) vi.findViewById(R.id.channel_guide_program_duration);
            holder.image = (ImageView) vi.findViewById(R.id.channel_guide_program_image);


            vi.setTag(holder);

        }

        ViewHolder h = (ViewHolder) vi.getTag();

        int backPla = activity.getResources().getIdentifier(activity.core.getImagePlaceholderId(), "drawable", activity.getPackageName());


        // A program without a name shows the schedule's original title instead.
        if (program.getName() == null) {
            h.name.setText(schedules.get(position).getOriginalTitle());
        } else {
            h.name.setText(program.getName());
        }
        // Both dates are needed; if either is missing the duration text is cleared, so a recycled
        // row does not keep the previous row's times. For a start of 21:00 and an end of 22:30 the
        // text reads "21:00 | 22:30 Hrs".
        if (schedules.get(position).getStartDate() != null && schedules.get(position).getEndDate() != null) {
            DateTimeFormatter formatter = DateTimeFormat.forPattern("HH:mm");
            String startD = formatter.print(DateUtils.convertString(schedules.get(position).getStartDate()));
            String endD = formatter.print(DateUtils.convertString(schedules.get(position).getEndDate()));
            String hour = startD + " | " + endD + " Hrs";
            h.duration.setText(hour);
        } else {
            h.duration.setText("");
        }
        // Without a program image, the placeholder is a drawable looked up by the name the core
        // returns; getIdentifier yields 0 when no drawable has that name.
        if (program.getImage() != null) {
            Picasso.with(activity)
                    .load(program.getImage())
                    .fit()
                    .centerCrop()
                    .into(h.image);

        } else {
            int backId = activity.getResources().getIdentifier(activity.core.getImagePlaceholderId(), "drawable", activity.getPackageName());
            Picasso.with(activity)
                    .load(backId)
                    .fit()
                    .centerCrop()
                    .into(h.image);
        }

        final Schedule schedule = schedules.get(position);


        // The listener is replaced on every bind, so a recycled view always acts on the program
        // and schedule of the position it currently shows.
        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies this airing's times onto the shared Program, so the preview screen sees the times
                // of the row that was tapped.
                program.setStartDate(schedule.getStartDate());
                program.setEndDate(schedule.getEndDate());
                // The intent carries no extras, so Session is the only hand-over of the program
                // here, and it is set before the activity starts.
                Session.setPreviewFullPhoneProgram(program);
                Intent i;
                // Reads the activity's IS_TABLET field, not the flag passed to this adapter's
                // constructor.
                if (activity.IS_TABLET) {
                    i = new Intent(activity, PreviewFullTabletActivity.class);
                } else {
                    i = new Intent(activity, PreviewFullPhoneActivity.class);
                }

                activity.startActivity(i);
            }
        });

        return vi;
    }


}
