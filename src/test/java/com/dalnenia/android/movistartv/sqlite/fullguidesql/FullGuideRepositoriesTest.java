/*
 * Writes channels, channel categories and schedules through the three repositories into the
 * Robolectric application database, then reads them back. The first test maps each channel to one
 * category, looks up the sports channel by category and asks for its schedules at the present
 * time. Only the program that spans now comes back. The second test checks the boundary of
 * deleteSchedulesAt, where a program ending exactly at the given date is kept. The schedule helper
 * builds rows that vary only in program, channel, name and times.
 */
package com.dalnenia.android.movistartv.sqlite.fullguidesql;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FullGuideRepositoriesTest {

    /**
     * One hour in milliseconds; every start and end time is an offset of this from now.
     */
    private static final long HOUR = 3600000L;

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storesAndReadsChannelsAndProgramsByCategory() {
        Date now = new Date();
        ChannelGuideRepository.insertOrUpdate(context, new ChannelGuide(1L, 5, "TV5", null));
        ChannelGuideRepository.insertOrUpdate(context, new ChannelGuide(2L, 12, "DEP12", null));
        // Channel 1 goes to category 3 and channel 2 to category 2, so querying category 2 must
        // find only channel 2.
        ChannelCategoryRepository.insertOrUpdate(context, new ChannelCategory(null, 1L, 3));
        ChannelCategoryRepository.insertOrUpdate(context, new ChannelCategory(null, 2L, 2));
        // Channel 2 gets one program that ended an hour ago and one running from an hour ago to an
        // hour ahead; channel 1 gets one running program as well.
        ScheduleRepository.insertInTx(context, Arrays.asList(
                schedule(101L, 2L, "Ayer", now.getTime() - 3 * HOUR, now.getTime() - HOUR),
                schedule(105L, 2L, "Partido", now.getTime() - HOUR, now.getTime() + HOUR),
                schedule(102L, 1L, "Noticias", now.getTime() - HOUR, now.getTime() + HOUR)));

        List<ChannelCategory> sports = ChannelCategoryRepository.getAllChannelCategoryByCategory(context, 2);
        assertEquals(1, sports.size());
        ChannelGuide channel = ChannelGuideRepository.getChannelGuideForId(context, sports.get(0).getChannelId());
        assertEquals("DEP12", channel.getCall_letter());

        // With now as the date, "Ayer" has already ended and "Noticias" is on another channel, so
        // one row is left.
        List<Schedule> onAir = ScheduleRepository.getAllScheduleByChannel(context, channel.getId(), now);
        assertEquals(1, onAir.size());
        assertEquals("Partido", onAir.get(0).getName());
        // The end date survives storage to the millisecond.
        assertEquals(now.getTime() + HOUR, onAir.get(0).getEnd_date().getTime());
    }

    /**
     * Only programs that ended before the date go; one ending exactly then stays.
     */
    @Test
    public void deletesTheProgramsEndedBeforeADate() {
        Date now = new Date();
        // The three programs end before now, exactly at now, and after now.
        ScheduleRepository.insertInTx(context, Arrays.asList(
                schedule(101L, 1L, "Ayer", now.getTime() - 3 * HOUR, now.getTime() - HOUR),
                schedule(102L, 1L, "Recién", now.getTime() - HOUR, now.getTime()),
                schedule(103L, 1L, "Ahora", now.getTime(), now.getTime() + HOUR)));

        ScheduleRepository.deleteSchedulesAt(context, now);

        List<Schedule> left = ScheduleRepository.getAllSchedule(context);
        assertEquals(2, left.size());
        // Only "Ayer" ended strictly before now, so "Recién" and "Ahora" remain.
        assertEquals("Recién", left.get(0).getName());
    }

    private static Schedule schedule(Long programId, Long channelId, String name, long start, long end) {
        // The first argument and the two after the name are left null; none of them is read by
        // these tests.
        return new Schedule(null, programId, channelId, name, null, null, new Date(start), new Date(end));
    }
}
