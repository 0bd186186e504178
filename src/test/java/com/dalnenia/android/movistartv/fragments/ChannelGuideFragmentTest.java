/*
 * Puts the channel guide built with argument 2 into the main screen's container and checks its two
 * lists once the programs adapter exists. The date column must have its set length and show today
 * in its fourth row. The program list must run from today to two days ahead, in strictly rising
 * start order. commitNow adds the fragment at once, so its views can be read right after. The
 * title of the first row must match the program name of the first schedule.
 */
package com.dalnenia.android.movistartv.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnenia.android.movistartv.NuncheeActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.Session;
import com.dalnenia.android.movistartv.utils.DateUtils;
import com.dalnenia.android.nuncheecore.models.guide.Schedule;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ChannelGuideFragmentTest {

    /**
     * The stand-in's first channel is TV5; the guide shows its programs from today through two
     * more days, in time order, beside a date column with today at the highlighted fourth row.
     */
    @Test
    public void listsTheChannelsProgramsByDate() throws InterruptedException {
        Session.setUser("1", RuntimeEnvironment.getApplication());
        NuncheeActivity activity = com.dalnenia.android.movistartv.PageScreen.main();
        ChannelGuideFragment fragment = ChannelGuideFragment.newInstance(2);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNow();

        final ListView programs = (ListView) fragment.getView().findViewById(R.id.programs_listview);
        ListView dates = (ListView) fragment.getView().findViewById(R.id.dates_listview);
        // The dates list is read only once the programs adapter has been set.
        idleUntil(() -> programs.getAdapter() != null);

        DateTime today = new DateTime().withTimeAtStartOfDay();
        // Nine date rows in all, with index 3, the fourth, showing today's day of month.
        assertEquals(3 + 1 + 2 + 3, dates.getAdapter().getCount());
        assertEquals(String.valueOf(today.getDayOfMonth()), text(dates.getAdapter().getView(3, null, dates), R.id.date_date));

        int count = programs.getAdapter().getCount();
        Schedule first = (Schedule) programs.getAdapter().getItem(0);
        Schedule last = (Schedule) programs.getAdapter().getItem(count - 1);
        // The first program's end lies after the start of today, so programs that ended before
        // today are not listed.
        assertTrue(DateUtils.convertString(first.getEndDate()).isAfter(today));
        // The last program must start on the day two days ahead, compared by day of year.
        assertEquals(today.plusDays(2).getDayOfYear(), DateUtils.convertString(last.getStartDate()).getDayOfYear());
        // Start dates are compared as strings, so this needs a format that sorts in time order;
        // the strict < also rules out two programs starting together.
        for (int i = 1; i < count; i++) {
            assertTrue(((Schedule) programs.getAdapter().getItem(i - 1)).getStartDate()
                    .compareTo(((Schedule) programs.getAdapter().getItem(i)).getStartDate()) < 0);
        }
        // getView with a null convertView builds a new row, so the title is checked without laying
        // the list out.
        assertEquals(first.getProgram().getName(), text(programs.getAdapter().getView(0, null, programs), R.id.channel_guide_program_title));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Runs the main looper every 10 ms until the condition holds, and fails with a message after
     * 30 s.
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
