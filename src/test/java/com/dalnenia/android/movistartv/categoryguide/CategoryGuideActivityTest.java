/*
 * Checks the tablet layout of the category guide. Once the grid has its first row, the cell at
 * that row's current page must show its schedule's description, and the row's channel logo must
 * have room inside its padding. The wait runs the main looper every 10 ms for up to 30 s, because
 * the adapter and the rows arrive only after posted work has run.
 */
package com.dalnenia.android.movistartv.categoryguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.Session;
import com.dalnenia.android.movistartv.adapters.FullGuideViewPagerAdapter;
import com.dalnenia.android.movistartv.views.FullGuideViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The tablet category guide against the REST stand-in: "Deportes" holds channel DEP12.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land")
public class CategoryGuideActivityTest {

    /**
     * A tablet cell shows the program's description, and the row its channel's logo.
     */
    @Test
    public void cellShowsTheDescriptionAndTheRowTheLogo() throws InterruptedException {
        // The guide reads the signed-in user from Session, so it is set before the activity is
        // created.
        Session.setUser("1", RuntimeEnvironment.getApplication());
        CategoryGuideActivity activity = Robolectric.buildActivity(CategoryGuideActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.fullguide_list);
        long end = System.currentTimeMillis() + 30000;
        // Keeps looping while either the adapter or the first row is missing, and stops after 30
        // s.
        while ((grid.getAdapter() == null || grid.getChildCount() == 0) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        View row = grid.getChildAt(0);
        FullGuideViewPager pager = (FullGuideViewPager) row.findViewById(R.id.fullguide_viewpager);
        // The cell comes from the adapter at the pager's current item, which is the page the row
        // opened on.
        View cell = ((FullGuideViewPagerAdapter) pager.getAdapter()).getView(pager.getCurrentItem());
        assertEquals(((FullGuideViewPagerAdapter) pager.getAdapter()).getSchedule(pager.getCurrentItem()).getDescription(),
                ((TextView) cell.findViewById(R.id.fgri_description)).getText().toString());
        assertTrue(((TextView) cell.findViewById(R.id.fgri_description)).getText().length() > 0);
        View logo = row.findViewById(R.id.fullguide_row_channel_tv);
        // Subtracting the padding checks that the logo's content area, not just its padding, has a
        // positive height.
        assertTrue(logo.getHeight() - logo.getPaddingTop() - logo.getPaddingBottom() > 0);
    }
}
