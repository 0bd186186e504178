/*
 * Pages a list of trivia level fragments in a ViewPager, with the list either filled later through
 * addFragment or taken whole from the constructor.
 */
package com.dalnenia.android.movistartv.adapters;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalnenia.android.movistartv.fragments.trivia.TriviaLevelItemFragment;

import java.util.ArrayList;
import java.util.List;

public class TriviaViewPagerAdapter extends FragmentPagerAdapter {

    private List<TriviaLevelItemFragment> fragments = new ArrayList<>();


    public TriviaViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public TriviaViewPagerAdapter(FragmentManager fm, ArrayList<TriviaLevelItemFragment> f) {
        super(fm);
        fragments = f;
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes 80% of the pager width, so part of the next page stays visible.
        return 0.8f;
    }

    public void addFragment(TriviaLevelItemFragment fragment) {
        fragments.add(fragment);
    }

    @Override
    public TriviaLevelItemFragment getItem(int position) {

        // Returns the fragment held in the list; FragmentPagerAdapter calls this only when it has
        // no fragment for that position yet.
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
