/*
 * Feeds a ViewPager with poll fragments held in a list. Pages can be added one at a time through
 * addFragment, which refreshes the pager.
 */
package com.dalnenia.android.movistartv.adapters;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalnenia.android.movistartv.fragments.polls.PollItemFragment;

import java.util.ArrayList;
import java.util.List;

public class PollViewPagerAdapter extends FragmentStatePagerAdapter {

	private List<PollItemFragment> fragments = new ArrayList<PollItemFragment>();
	
	public PollViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public PollViewPagerAdapter(FragmentManager fm, ArrayList<PollItemFragment> fragments) {
		super(fm);
		// The caller's list is kept rather than copied, so addFragment also adds to it.
		this.fragments = fragments;
	}
	

    public void addFragment(PollItemFragment fragment){
        fragments.add(fragment);
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object){
        // POSITION_NONE makes the pager drop and recreate every page on each notifyDataSetChanged.
        return POSITION_NONE;
    }
	
	@Override
	public PollItemFragment getItem(int pos) {
		return fragments.get(pos);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

}
