/*
 * Horizontal scroll view, without scrollbars, that reports scroll offsets and a coarse touch phase
 * to one OnScrollViewListener. It registers itself as its own touch listener: finger down maps to
 * STARTED, move to MOVING and up to NONE. onTouch returns false, so normal scrolling still handles
 * every event. Setting changeNull to true stops offset reports until it is set back to false.
 */
package com.dalnenia.android.movistartv.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class CustomHorizontalScrollView extends HorizontalScrollView implements View.OnTouchListener{

    private OnScrollViewListener mOnScrollViewListener;

    /**
     * While true, onScrollChanged does nothing at all.
     */
    private boolean changeNull;

    public void changeNull (boolean b) {
        this.changeNull = b;
    }

    public CustomHorizontalScrollView(Context context) {
        // The two-argument constructor already runs init, so init runs again here and sets the
        // same listener and scrollbar flags a second time.
        this(context, null);
        init();
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init () {
        setOnTouchListener(this);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    /**
     * Only one listener is held, so a later call replaces the earlier one; passing null stops
     * every callback.
     */
    public void setOnScrollViewListener(OnScrollViewListener l) {
        mOnScrollViewListener = l;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // l and t are the new scroll position in pixels, and oldl and oldt the previous one.
        if (mOnScrollViewListener != null && !changeNull) {
            mOnScrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
            super.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:{
                if (mOnScrollViewListener != null) {
                    mOnScrollViewListener.onScrollStateChanged(ScrollState.STARTED);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // do when user moves his finger
                if (mOnScrollViewListener != null) {
                    mOnScrollViewListener.onScrollStateChanged(ScrollState.MOVING);
                }

                break;
            }
            case MotionEvent.ACTION_UP:{
                if (mOnScrollViewListener != null) {
                    mOnScrollViewListener.onScrollStateChanged(ScrollState.NONE);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:{
                if (mOnScrollViewListener != null) {
                    mOnScrollViewListener.onScrollStateChanged(
                            ScrollState.NONE
                    );
                    break;
                }

            }
        }
        // Leaves the event unconsumed, so HorizontalScrollView's own handling still scrolls and
        // flings.
        return false;
    }




    /**
     * Receives both the scroll position and the touch phase; onScrollChanged also gets the view
     * itself, so one listener can serve several scroll views.
     */
    public static interface OnScrollViewListener {
        void onScrollChanged(CustomHorizontalScrollView v, int l, int t, int oldl, int oldt);

        void onScrollStateChanged(ScrollState scrollState);

    }

    /**
     * NONE after the finger lifts or the gesture is cancelled, STARTED on finger down, MOVING on
     * each move event.
     */
    public enum ScrollState {
        NONE,
        STARTED,
        MOVING
    }
}
