/*
 * Supplies the pages of a date strip, where each GuideDate becomes a page showing its day number
 * and month. Pages are inflated fresh on every instantiateItem and removed again in destroyItem,
 * so nothing is cached. The page count follows the current size of the dates list.
 */
package com.dalnenia.android.movistartv.adapters;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.fragments.GuideFragment;
import com.dalnenia.android.movistartv.models.GuideDate;

import java.util.ArrayList;

public class GuideItemDateAdapter extends PagerAdapter {
    AppCompatActivity activity;
    GuideFragment homeFragment;
    private ArrayList<GuideDate> dates;

    public GuideItemDateAdapter(AppCompatActivity activity, ArrayList<GuideDate> d, GuideFragment homeFragment) {
        this.activity = activity;
        this.homeFragment = homeFragment;
        this.dates = d;
    }

    @Override
    public int getCount() {
        return dates.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false and added explicitly below, because the returned object
        // must already be in the container.
        View view = inflater.inflate(R.layout.guide_date_item, container, false);
        TextView textview_guideDate = (TextView) view.findViewById(R.id.textview_guideDate);
        TextView textview_guideMonth = (TextView) view.findViewById(R.id.textview_guideMonth);
        textview_guideDate.setText(dates.get(position).getNumber());
        textview_guideMonth.setText(dates.get(position).getMonth());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the View returned by instantiateItem, so removing it undoes exactly that
        // add.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page View itself serves as the key object handed back by instantiateItem.
        return view == object;
    }
}
