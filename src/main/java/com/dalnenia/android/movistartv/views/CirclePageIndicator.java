/*
 * Draws one dot per page of a ViewPager. setViewPager registers this view as the pager's
 * page-change listener, onPageSelected stores the new page and redraws, and all three callbacks
 * are passed on to the one listener given through setOnPageChangeListener. The dot count is read
 * from the pager's adapter at every draw, so notifyDataSetChanged only needs to redraw.
 * setCurrentItem calls into the pager, so setViewPager must run first.
 */
package com.dalnenia.android.movistartv.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.dalnenia.android.movistartv.interfaces.PageIndicator;

/**
 * A row of circles, one per page of a ViewPager, the current one filled.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private final Paint paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    private boolean centered = true;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 dp in pixels; at a density of 2 the radius is 8 px and the stroke 8/3, about 2.67 px.
        radius = 4 * getResources().getDisplayMetrics().density;
        paintStroke.setStyle(Paint.Style.STROKE);
        paintStroke.setColor(Color.LTGRAY);
        paintStroke.setStrokeWidth(radius / 3);
        paintFill.setStyle(Paint.Style.FILL);
        // A blue that shows on the light home as on dark panels.
        paintFill.setColor(Color.parseColor("#00A9E0"));
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
        invalidate();
    }

    public void setFillColor(int fillColor) {
        paintFill.setColor(fillColor);
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Detaches from the previous pager so this view never follows two pagers at once.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        // Syncs with whatever page the pager already shows, rather than assuming page 0.
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        // Set directly as well as through the pager, so the dot moves even before any
        // onPageSelected arrives.
        currentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Diameter plus stroke so the outline isn't clipped, then padding and 1 pixel; with radius
        // 8 and stroke 2.67 that is 18 + padding + 1.
        int height = (int) (2 * radius + paintStroke.getStrokeWidth()) + getPaddingTop() + getPaddingBottom() + 1;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without a pager or adapter there is nothing to count, so nothing is drawn.
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        // Centres sit three radii apart, which leaves one radius of gap between dots.
        float spacing = radius * 3;
        float left = getPaddingLeft() + radius;
        if (centered) {
            // Example: width 200, 3 dots, spacing 24: the first centre is at (200 - 48) / 2 = 76,
            // then 100 and 124, so the middle dot lands on the view's centre.
            left = (getWidth() - (count - 1) * spacing) / 2f;
        }
        float cy = getPaddingTop() + radius + paintStroke.getStrokeWidth() / 2;
        for (int i = 0; i < count; i++) {
            float cx = left + i * spacing;
            canvas.drawCircle(cx, cy, radius, i == currentPage ? paintFill : paintStroke);
        }
    }
}
