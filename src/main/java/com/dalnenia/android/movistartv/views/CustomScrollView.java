/*
 * Registers itself as its own touch listener to turn raw touch actions into ScrollState reports,
 * while onScrollChanged forwards every offset change. Both go to one OnScrollViewListener and are
 * skipped while none is set. Scroll bars are hidden in both directions.
 */
package com.dalnenia.android.movistartv.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * Vertical twin of CustomHorizontalScrollView: reports scroll changes and the touch state to one
 * listener.
 */
public class CustomScrollView extends ScrollView implements View.OnTouchListener {

    /**
     * Holds a single listener; setting another replaces it, and null stops all reports.
     */
    private OnScrollViewListener mOnScrollViewListener;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnTouchListener(this);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    public void setOnScrollViewListener(OnScrollViewListener l) {
        mOnScrollViewListener = l;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // ScrollView's own handling runs before the listener hears about the change.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollViewListener != null) {
            mOnScrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mOnScrollViewListener != null) {
            // Only these four actions are reported; others, such as a second finger going down or
            // up, report nothing.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mOnScrollViewListener.onScrollStateChanged(ScrollState.STARTED);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Sent on every move event, so the listener receives MOVING many times in one
                    // gesture.
                    mOnScrollViewListener.onScrollStateChanged(ScrollState.MOVING);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mOnScrollViewListener.onScrollStateChanged(ScrollState.NONE);
                    break;
            }
        }
        // Returning false leaves the touch to ScrollView, so scrolling still happens.
        return false;
    }

    public static interface OnScrollViewListener {
        /**
         * who identifies the sending view, so one listener can serve several of them.
         */
        void onScrollChanged(CustomScrollView who, int scrollX, int scrollY, int oldScrollX, int oldScrollY);

        void onScrollStateChanged(ScrollState scrollState);
    }

    /**
     * NONE is reported on finger up or cancel.
     */
    public enum ScrollState {
        NONE,
        STARTED,
        MOVING
    }
}
