/*
 * A ViewPager subclass with no behaviour of its own; unlike CustomViewPager, it never blocks
 * swipes.
 */
package com.dalnenia.android.movistartv.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of trivia level cards.
 */
public class QuestionsViewPager extends ViewPager {

    public QuestionsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
