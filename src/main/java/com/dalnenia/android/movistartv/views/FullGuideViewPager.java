/*
 * A ViewPager that records the horizontal direction of the user's last swipe and passes it, along
 * with each page selection, to a single OnPageScrolledListener. onTouchEvent runs detectSwipe
 * before the pager handles the event, so direction reflects the touch the pager is about to
 * process. setOnPageScrolled must be called to attach the internal page-change listener; until
 * then no events are forwarded.
 */
package com.dalnenia.android.movistartv.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class FullGuideViewPager extends ViewPager {
	private OnPageScrolledListener onPageScrolled;
	private float lastX = 0.0f;
	private OnPageScrolledListener.DIRECTION direction;

	public interface OnPageScrolledListener {
		void onPageScrolled(int position, float percentOffSet);

		void onPageSelected(FullGuideViewPager pqc, int position,
				DIRECTION direction);

		void onPageScrollStateChanged(FullGuideViewPager pqc, int state);

		public enum DIRECTION {
			RIGHT, LEFT, NONE
		}
	}

	/**
	 * Forwards page selections with the last swipe direction, which stays null until a touch has
	 * been seen.
	 */
	private OnPageChangeListener listener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int pos) {
			if (onPageScrolled != null) {
				onPageScrolled.onPageSelected(FullGuideViewPager.this, pos,
                        direction);
			} else {
				Log.e("FullGuideViewPager", "onPageScrolled nulo");
			}
		}

		@Override
		public void onPageScrolled(int pos, float alpha, int offset) {
			onPageScrolled.onPageScrolled(pos, alpha);

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	public FullGuideViewPager(Context context) {
		super(context);
		setVisibility(VISIBLE);
	}

	public FullGuideViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPageScrolled(OnPageScrolledListener l) {
		onPageScrolled = l;
		setOnPageChangeListener(listener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		detectSwipe(ev);
		return super.onTouchEvent(ev);
	}

	/**
	 * Direction compares the finger's x on release with its x on press: pressing at 200 and
	 * releasing at 120 gives -80, so LEFT. A zero difference also counts as LEFT.
	 */
	public void detectSwipe(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			direction = OnPageScrolledListener.DIRECTION.NONE;
			break;
		case MotionEvent.ACTION_HOVER_ENTER:

			lastX = ev.getX();
			direction = OnPageScrolledListener.DIRECTION.NONE;
			break;
		case MotionEvent.ACTION_UP:

			if ((ev.getX() - lastX) > 0)
				direction = OnPageScrolledListener.DIRECTION.RIGHT;
			else
				direction = OnPageScrolledListener.DIRECTION.LEFT;
			lastX = ev.getX();
			break;
		default:
			break;
		}
	}

}
