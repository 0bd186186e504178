/*
 * Reports a vertical scroll offset and a flag named for whether animations were checked.
 */
package com.dalnenia.android.movistartv.interfaces;

public interface OnSomethingScrolls {
    public void onScroll(int scrollY, boolean animationsChecked);
}
