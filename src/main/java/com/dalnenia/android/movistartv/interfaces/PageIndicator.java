/*
 * Page indicator contract: it listens for ViewPager page changes, binds to a pager (optionally at
 * a starting page), moves to a page, forwards events to a chained listener and redraws when pages
 * change.
 */
package com.dalnenia.android.movistartv.interfaces;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
	
	public void setViewPager(ViewPager view);

    public void setViewPager(ViewPager view, int initialPosition);

    public void setCurrentItem(int item);

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
    
    public void notifyDataSetChanged();
}
