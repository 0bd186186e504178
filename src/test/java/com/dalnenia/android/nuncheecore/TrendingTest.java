/*
 * Asks the core singleton for trending channels and checks the parsed reply: the status is OK,
 * there are three channels, and the first schedule entry of each channel holds a program flagged
 * as showing now. The request answers through a Reply, whose await idles the paused main looper
 * until the callback arrives.
 */
package com.dalnenia.android.nuncheecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalnenia.android.nuncheecore.models.guide.Channel;
import com.dalnenia.android.nuncheecore.models.trending.NuncheeTrending;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrendingTest {

    /**
     * The menu shows each trending channel with the program it airs now.
     */
    @Test
    public void trendingChannelsCarryTheProgramOnAir() throws Exception {
        Reply<NuncheeTrending> reply = new Reply<>();
        NuncheeCore.getInstance().trending.trendingChannels("trending-test", NuncheeCore.ImageTypes.ICON_DARK, 1,
                NuncheeCore.ImageTypes.BACKDROP, reply);

        NuncheeTrending trending = reply.await().value;
        assertEquals("OK", trending.getStatus());
        assertEquals(3, trending.getData().getChannelsGuide().size());
        for (Channel channel : trending.getData().getChannelsGuide()) {
            // Only the first schedule entry of each channel is checked, so a channel with an empty
            // schedule makes get(0) throw instead of failing the assertion.
            assertTrue(channel.getSchedule().get(0).getProgram().isShowNow());
        }
    }
}
