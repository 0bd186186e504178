/*
 * A VerticalViewPager holding an integer height ratio that callers can set and read back.
 */
package com.dalnenia.android.movistartv.views;

import android.content.Context;
import android.util.AttributeSet;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

public class NewVerticalViewPager extends  VerticalViewPager{
	private Context context;
	private int mHeightRatio;



	public NewVerticalViewPager(Context context) {
        super(context);
        this.context = context;
    }

    public NewVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


    /**
     * Layout is requested only when the ratio changes, so setting the same value again causes no
     * extra layout pass.
     */
    public void setHeightRatio(int ratio) {
        if (ratio != mHeightRatio) {
            mHeightRatio = ratio;
            requestLayout();
        }
    }

    public int getHeightRatio() {
        return mHeightRatio;
    }

}
