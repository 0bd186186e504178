/*
 * Reports the index of the item a view pager has moved to.
 */
package com.dalnenia.android.movistartv.interfaces;

public interface ViewPagerItemChange {
	public void OnChange(int item);
}
