/*
 * Pages through a list of programs, one full-width page each, showing the program name, its time
 * range or channel call letter, and a backdrop image. Tapping the image stores the program in
 * Session and opens PreviewFullPhoneActivity, passing the user captured at construction as an
 * extra. Pages are inflated afresh on each instantiateItem and removed in destroyItem, so nothing
 * is cached.
 */
package com.dalnenia.android.movistartv.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnenia.android.movistartv.NuncheeActivity;
import com.dalnenia.android.movistartv.NuncheeConfigActivity;
import com.dalnenia.android.movistartv.PreviewFullPhoneActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.Session;
import com.dalnenia.android.movistartv.utils.ButtonUtils;
import com.dalnenia.android.movistartv.utils.DateUtils;
import com.dalnenia.android.nuncheecore.models.guide.Program;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class HomePhoneVPAdapter extends PagerAdapter {
    private NuncheeConfigActivity activity;
    private List<Program> programs;
    private ButtonUtils bu;
    /**
     * Copied from activity.USER once, in the constructor, so later changes to that field do not
     * reach the preview intent.
     */
    private final String user;


    public HomePhoneVPAdapter(NuncheeConfigActivity activity, List<Program> programs) {
        this.activity = activity;
        this.programs = programs;
        this.user = activity.USER;

        bu = new ButtonUtils(activity);
    }

    @Override
    public int getCount() {
        return programs.size();
    }


    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.vp_phonehome, container, false);

        TextView textView_homeItemProgram = (TextView) view.findViewById(R.id.textView_homeItemProgram);
        TextView textView_homeItemDuration = (TextView) view.findViewById(R.id.textView_homeItemDuration);

        textView_homeItemProgram.setTypeface(NuncheeActivity.typefaceBold);
        textView_homeItemDuration.setTypeface(NuncheeActivity.typefaceRegular);

        textView_homeItemProgram.setText(programs.get(position).getName());

        // Only a null name falls back to the original title; an empty name is shown as it is.
        if (programs.get(position).getName() == null) {
            textView_homeItemProgram.setText(programs.get(position).getOriginalTitle());
        }
        // Each date string is parsed only when present, so the matching DateTime stays null
        // otherwise.
        DateTime dtStart = null, dtEnd = null;
        if (programs.get(position).getStartDate() != null)
            dtStart = DateUtils.convertString(programs.get(position).getStartDate());
        if (programs.get(position).getEndDate() != null)
            dtEnd = DateUtils.convertString(programs.get(position).getEndDate());

        // The time range needs both dates. Otherwise the channel call letter is shown.
        if (dtStart != null && dtEnd != null) {
            // Both times print in 24-hour HH:mm form, giving text such as 21:30 | 23:00 Hrs.
            textView_homeItemDuration.setText(dtStart.toString("HH:mm") + " | " + dtEnd.toString("HH:mm") + " Hrs");
        } else textView_homeItemDuration.setText(programs.get(position).getChannel().getCallLetter());

        final ImageView mImageView = (ImageView) view.findViewById(R.id.image_display);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The program travels through Session rather than the intent. Because position is
                // final, each page's listener opens its own program.
                Intent i = new Intent(activity, PreviewFullPhoneActivity.class);
                Session.setPreviewFullPhoneProgram(programs.get(position));
                i.putExtra("user", user);
                activity.startActivity(i);
            }
        });

        if (programs.get(position).getImage_backdrop() != null) {
            Picasso.with(activity).load(programs.get(position).getImage_backdrop()).fit().centerCrop().into(mImageView);
        } else {
            // Without a backdrop, the placeholder drawable is looked up by the name held in core
            // configuration and set directly, with no Picasso request.
            int id = activity.getResources().getIdentifier(activity.core.getImagePlaceholderId(), "drawable", activity.getPackageName());
            mImageView.setImageResource(id);
        }

        container.addView(view);
        return view;
    }

    private ArrayList<Program> getNextPrograms(int position) {
        ArrayList<Program> nextPrograms = new ArrayList<Program>();
        List<Program> allPrograms = programs;
        int len = allPrograms.size();

        for (int i = position; i < len; i++) {
            nextPrograms.add(allPrograms.get(i));
        }

        return nextPrograms;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public float getPageWidth(int position) {
        // Each page fills the whole pager width.
        return 1;
    }


}
