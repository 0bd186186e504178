/*
 * Exercises the phone category guide: the grid of channel rows with paged program cells, the day
 * strip, the category menu and its restore, loading more programs at the end of a row, and the
 * reminder clock against the calendar provider. Every test starts from openGuide, which signs in
 * user 1 and waits until the grid has its first row, so each test begins on category 2. Expected
 * values come from the same SQLite repositories the screen reads, so the checks compare the screen
 * with stored data rather than with fixed lists. idleUntil runs the main looper until a condition
 * holds or 30 s pass.
 */
package com.dalnenia.android.movistartv.categoryguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.Session;
import com.dalnenia.android.movistartv.adapters.FullGuideViewPagerAdapter;
import com.dalnenia.android.movistartv.sqlite.fullguidesql.CategoryRepository;
import com.dalnenia.android.movistartv.sqlite.fullguidesql.ChannelCategory;
import com.dalnenia.android.movistartv.sqlite.fullguidesql.ChannelCategoryRepository;
import com.dalnenia.android.movistartv.sqlite.fullguidesql.Schedule;
import com.dalnenia.android.movistartv.sqlite.fullguidesql.ScheduleRepository;
import com.dalnenia.android.movistartv.utils.CalendarUtils;
import com.dalnenia.android.movistartv.views.FullGuideViewPager;
import com.dalnenia.android.nuncheecore.models.guide.Program;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.calendar.CalendarProviderStandIn;

/**
 * The phone category guide against the REST stand-in: "Deportes" (category 2) holds channel DEP12,
 * "Series y películas" (category 3) holds TV5 and CINE.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryGuidePhoneActivityTest {

    /**
     * Kept so the restore test can pause, stop and save the state of this same activity.
     */
    private ActivityController<CategoryGuidePhoneActivity> screen;
    private CategoryGuidePhoneActivity activity;
    private RecyclerView grid;

    @Before
    public void openGuide() throws InterruptedException {
        Session.setUser("1", RuntimeEnvironment.getApplication());
        // setup takes the activity through create, start and resume, so its layout exists when the
        // views are looked up.
        screen = Robolectric.buildActivity(CategoryGuidePhoneActivity.class).setup();
        activity = screen.get();
        grid = (RecyclerView) activity.findViewById(R.id.fullguide_list);
        idleUntil(() -> grid != null && grid.getAdapter() != null && grid.getChildCount() > 0);
    }

    @Test
    public void gridShowsTheCategorysStoredChannelsAndPrograms() {
        List<ChannelCategory> stored = ChannelCategoryRepository.getAllChannelCategoryByCategory(activity, 2);
        // Category 2 has one stored channel, so the grid must have exactly one row.
        assertEquals(1, stored.size());
        assertEquals(1, grid.getChildCount());

        FullGuideViewPager row = pager(0);
        // The row opens on the program on air now.
        List<Schedule> onAir = ScheduleRepository.getAllScheduleByChannel(activity, stored.get(0).getChannelId(), new Date());
        // The count for new Date(0) is compared with the pager's pages, so the row must hold every
        // stored schedule of the channel.
        assertEquals(ScheduleRepository.getAllScheduleByChannel(activity, stored.get(0).getChannelId(), new Date(0)).size(),
                row.getAdapter().getCount());
        View cell = ((FullGuideViewPagerAdapter) row.getAdapter()).getView(row.getCurrentItem());
        // On the phone the description field carries the channel code, here DEP12.
        assertEquals("DEP12", text(cell, R.id.fgri_description));
        assertEquals("Canal 12", text(cell, R.id.fgri_channelNumber));
        assertEquals(onAir.get(0).getName(), text(cell, R.id.fgri_title));
        assertEquals("Deportes", text(activity.getWindow().getDecorView(), R.id.text_view_toolbar_title));
        // The day strip opens on now: the hour under its marker, as the strip reads it when
        // scrolled, is this hour of today (the strip starts two days before).
        View strip = activity.findViewById(R.id.fullguide_scroll);
        // The strip's scroll plus calcSize(50) is the point under the marker, and each hour spans
        // calcSize(2). The 48 stands for the two days before today; at 14:00 the expected value is
        // 48 + 14 = 62.
        assertEquals(48 + new DateTime().getHourOfDay(),
                (strip.getScrollX() + activity.calcSize(50)) / activity.calcSize(2));
    }

    @Test
    public void choosingAnotherCategoryInTheMenuChangesTheGrid() throws InterruptedException {
        // Opening the menu adds a DialogFragment, and idling lets the pending fragment transaction
        // run before it is looked up by tag.
        shadowOf(activity).clickMenuItem(R.id.context_menu);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment menu = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DropDownMenuFragment");
        ViewGroup content = (ViewGroup) menu.getDialog().findViewById(android.R.id.content);
        // The button bar is the first child of the first child of the dialog's content view.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        // Button 0 is the minus icon; the categories follow in the server's order.
        buttons.getChildAt(3).performClick();

        // Category 3 holds two channels, so two rows mark the new grid as loaded.
        idleUntil(() -> grid.getChildCount() == 2);
        assertEquals("Series y películas", text(activity.getWindow().getDecorView(), R.id.text_view_toolbar_title));
        // Rows follow the channel numbers: CINE has none (-1).
        assertEquals("CINE", text(currentCell(0), R.id.fgri_description));
        assertEquals("TV5", text(currentCell(1), R.id.fgri_description));
    }

    /** The menu, open when the system builds the screen again from its saved state, comes back with its categories. */
    @Test
    public void openMenuKeepsItsCategoriesWhenTheScreenIsRestored() {
        shadowOf(activity).clickMenuItem(R.id.context_menu);
        shadowOf(Looper.getMainLooper()).idle();
        Bundle state = new Bundle();
        // The state is taken from the paused and stopped activity, as the system does before it
        // destroys one, and a new activity is set up from that Bundle.
        screen.pause().stop().saveInstanceState(state);
        CategoryGuidePhoneActivity restored = Robolectric.buildActivity(CategoryGuidePhoneActivity.class).setup(state).get();
        // Idling lets the restored dialog fragment be added again before the lookup.
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment menu = (DialogFragment) restored.getSupportFragmentManager().findFragmentByTag("DropDownMenuFragment");
        ViewGroup content = (ViewGroup) menu.getDialog().findViewById(android.R.id.content);
        ViewGroup buttons = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        // Each menu button is a group whose child 1 holds the category name, so a name here shows
        // the categories came back with the dialog.
        assertEquals("Series y películas", ((TextView) ((ViewGroup) buttons.getChildAt(3)).getChildAt(1)).getText().toString());
    }

    @Test
    public void pagingPastTheLastProgramLoadsMore() throws InterruptedException {
        // last_date is read before any paging, so a later value proves that a load took place.
        final Date lastDate = CategoryRepository.getCategoryForId(activity, 2).getLast_date();
        FullGuideViewPager row = pager(0);
        // The page count before new programs arrive; both the loop's limit and the final check
        // depend on it.
        final int count = row.getAdapter().getCount();

        // Swipes page by page; the guide asks for more only on the last page.
        for (int i = 0; i < 3 * count && row.getCurrentItem() < count - 1; i++) {
            // The loop stops at the last page, or after three swipes per page in case the swipes
            // stop moving the pager.
            swipeLeft(row);
            // No frame draws the pager here, so its settling scroll is run by hand.
            shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
            row.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        }
        // Fails here, before any wait for a load, if the swipes never reached the last page.
        assertEquals(count - 1, row.getCurrentItem());

        // Both the stored last_date and the pager's page count must grow before the check below.
        idleUntil(() -> CategoryRepository.getCategoryForId(activity, 2).getLast_date().after(lastDate)
                && pager(0).getAdapter().getCount() > count);
        // The load moves last_date on by exactly six hours: 6 × 3,600,000 ms = 21,600,000 ms.
        assertEquals(lastDate.getTime() + 6 * 3600000L,
                CategoryRepository.getCategoryForId(activity, 2).getLast_date().getTime());
    }

    @Test
    public void clockOfAComingProgramSetsAReminder() throws InterruptedException {
        // Registers CalendarProviderStandIn under CalendarContract.AUTHORITY, so the guide's
        // calendar reads and writes go to it.
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarContract.AUTHORITY);
        FullGuideViewPager row = pager(0);
        // The item after the current one is the program following the one on air, which has not
        // started yet.
        View next = ((FullGuideViewPagerAdapter) row.getAdapter()).getView(row.getCurrentItem() + 1);
        ImageButton clock = (ImageButton) next.findViewById(R.id.fullguide_clock_button);
        clock.performClick();

        // The toast text is the sign that the reminder was saved.
        idleUntil(() -> "Recordatorio agregado!".equals(ShadowToast.getTextOfLatestToast()));

        // Removed, the clock turns grey; set again, it loses the grey.
        clock.performClick();
        idleUntil(() -> "Recordatorio eliminado!".equals(ShadowToast.getTextOfLatestToast()));
        // A colour filter means the clock is tinted grey; null below means the tint was cleared.
        assertNotNull(clock.getColorFilter());
        clock.performClick();
        idleUntil(() -> "Recordatorio agregado!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(clock.getColorFilter());
    }

    /**
     * A reminder that only the calendar holds (set from another screen): the guide's program
     * carries no server reminder, and its clock takes the calendar's one back.
     */
    @Test
    public void clockRemovesAReminderThatOnlyTheCalendarHolds() throws InterruptedException {
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarContract.AUTHORITY);
        // The channel of category 2's only row, read from the repository as the screen reads it.
        long channel = ChannelCategoryRepository.getAllChannelCategoryByCategory(activity, 2).get(0).getChannelId();
        // Item 1 of the schedules from now is the next program, the one the cell after the current
        // item shows.
        Schedule next = ScheduleRepository.getAllScheduleByChannel(activity, channel, new Date()).get(1);
        // Dates are written in the same string form that Program holds for its start and end, with
        // no time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Program saved = new Program();
        saved.setIdProgram(next.getProgram_id().intValue());
        saved.setName(next.getName());
        saved.setStartDate(format.format(next.getStart_date()));
        saved.setEndDate(format.format(next.getEnd_date()));
        // putEventInCalendar runs first and its return value goes to saveEvent, so the calendar
        // holds the event before the clock is tapped.
        CalendarUtils.saveEvent(activity, saved,
                CalendarUtils.putEventInCalendar(activity, next.getName(), saved.getStartDate(), saved.getEndDate()));

        FullGuideViewPager row = pager(0);
        ((FullGuideViewPagerAdapter) row.getAdapter()).getView(row.getCurrentItem() + 1)
                .findViewById(R.id.fullguide_clock_button).performClick();

        idleUntil(() -> "Recordatorio eliminado!".equals(ShadowToast.getTextOfLatestToast()));
        // Confirms that the clock took the calendar's entry away, not just that it showed the
        // toast.
        assertFalse(CalendarUtils.isProgramAlreadySaved(activity, saved));
    }

    /**
     * Looks a row up by child index among the attached rows, which matches its adapter position
     * only while the grid is scrolled to the top.
     */
    private FullGuideViewPager pager(int row) {
        return (FullGuideViewPager) grid.getChildAt(row).findViewById(R.id.fullguide_viewpager);
    }

    private View currentCell(int row) {
        FullGuideViewPager pager = pager(row);
        return ((FullGuideViewPagerAdapter) pager.getAdapter()).getView(pager.getCurrentItem());
    }

    /**
     * A finger moving left over the pager: the pager notes the direction from the touch, and the
     * drag moves it to the next page.
     */
    private static void swipeLeft(FullGuideViewPager pager) {
        // detectSwipe sees a down at x 200 and an up at x 40, so it reads a leftward motion, and
        // fakeDragBy moves the pages left by 60% of the width in between.
        pager.detectSwipe(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 10, 0));
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.detectSwipe(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 40, 10, 0));
        pager.endFakeDrag();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Runs the due main-looper tasks every 10 ms; if 30 s pass first, the final assertion fails
     * with a message.
     */
    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("nothing within 30 s", condition.getAsBoolean());
    }
}
