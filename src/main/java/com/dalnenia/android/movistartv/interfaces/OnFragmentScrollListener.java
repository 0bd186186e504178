/*
 * Sends list scroll events and scroll state changes on to a listener. Each call carries the active
 * fragment and the title strip view group, so the listener can react to the page that is
 * scrolling.
 */
package com.dalnenia.android.movistartv.interfaces;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

public interface OnFragmentScrollListener {

    public void onFragmentScroll(Fragment activeFragment, ViewGroup titleStrip, int firstVisibleItem, int visibleItemCount, int totalItemCount);

    public void onFragmentScrollStateChanged(Fragment activeFragment, ViewGroup titleStrip, int scrollState);

}
