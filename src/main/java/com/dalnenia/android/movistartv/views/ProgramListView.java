/*
 * A LinearLayout that adds prebuilt cell views, tagging each with its date, and can smooth-scroll
 * a CustomScrollView to a chosen cell.
 */
package com.dalnenia.android.movistartv.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dalnenia.android.movistartv.fragments.GuideFragment;

import java.util.ArrayList;

public class ProgramListView extends LinearLayout {
	public ProgramListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * dates and cellView are paired by index, so cellView needs at least dates.size() entries or
	 * get throws IndexOutOfBoundsException.
	 */
	public void setView(ArrayList<String> dates, DateListView dateListView,
						ArrayList<View> cellView) {

		for (int i = 0; i < dates.size(); i++) {
			View view = buildView(clickListener, dates.get(i), cellView.get(i));
			addView(view);
		}
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};

	private View buildView(OnClickListener cellOnClickListener,
						   String date, View cellView) {
		/* Contexto de la celda */

		cellView.setOnClickListener(cellOnClickListener);
		cellView.setTag(date);

		return cellView;
	}

	/**
	 * The target is the child's y minus half of GuideFragment.HEIGHT, plus height. A child at 800
	 * with HEIGHT 600 and height 50 scrolls to 800 - 300 + 50 = 550.
	 */
	public void scroll(CustomScrollView scroll, int position, int height) {
		int y = (int) getChildAt(position).getY();
		scroll.smoothScrollTo(0, y - GuideFragment.HEIGHT / 2 + height);
	}
}
