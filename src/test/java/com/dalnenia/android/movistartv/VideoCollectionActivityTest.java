/*
 * Drives a program page into the video collection screen and from there into playback, checking
 * the intent behind each step. The test signs in, fetches program 109 from the server, hands it to
 * the page through Session and waits for the page to fill. It then taps the header and builds the
 * next screen from the intent the page started, so the collection screen gets exactly what the
 * page sent. Each tap on a list row is checked against the URL of the first video in the matching
 * collection.
 */
package com.dalnenia.android.movistartv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnenia.android.nuncheecore.NuncheeCore;
import com.dalnenia.android.nuncheecore.models.guide.NuncheeGuide;
import com.dalnenia.android.nuncheecore.models.guide.Program;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class VideoCollectionActivityTest {

    /**
     * The stand-in's program on demand with two collections (no dates, only the channel that
     * offers it): a finger on its page's play button opens the collection screen, and a finger on
     * each collection plays its video.
     */
    @Test
    public void thePageOpensTheCollectionsAndATapPlaysEachOne() throws Exception {
        PageScreen.signIn("video-test");
        Program program = PageScreen.<NuncheeGuide>fetch(reply -> PageScreen.core.guide.getProgram("video-test", 109, 1,
                NuncheeCore.ImageTypes.BACKDROP_BIG, reply)).getData().getProgram();
        assertNull(program.getStartDate());
        // The page is built below with no intent of its own, so the program must be in Session
        // before the activity is created.
        Session.setPreviewFullPhoneProgram(program);
        PreviewFullPhoneActivity page = Robolectric.buildActivity(PreviewFullPhoneActivity.class).setup().get();
        // Waits until the title has text, so the page has bound the program before the header is
        // tapped.
        PageScreen.idleUntil(() -> ((TextView) page.findViewById(R.id.program_prevfull_phone)).getText().length() > 0);

        PageScreen.tap(page.findViewById(R.id.header_prevfull_phone), page.findViewById(R.id.header_prevfull_phone));

        // Under Robolectric a started activity is only recorded, not launched, which is why the
        // collection screen is built by hand from this intent.
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoCollectionActivity.class.getName(), intent.getComponent().getClassName());
        VideoCollectionActivity screen = Robolectric.buildActivity(VideoCollectionActivity.class, intent).setup().get();

        assertEquals("Historias del Mar", ((TextView) screen.findViewById(R.id.textView_videoCollectionName)).getText().toString());
        assertEquals("CINE", ((TextView) screen.findViewById(R.id.textView_videoCollectionChannel)).getText().toString());
        ListView list = (ListView) screen.findViewById(R.id.listView_videoCollection);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Tráiler", list.getAdapter().getItem(0));
        assertEquals("Programa completo", list.getAdapter().getItem(1));

        // Row i stands for collection i of the program, and only the first video of each
        // collection is expected to play.
        for (int i = 0; i < 2; i++) {
            PageScreen.tap(list, list.getChildAt(i));
            Intent started = shadowOf(screen).getNextStartedActivity();
            assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(program.getVideos().get(i).getVideos().get(0).getUrl(), started.getStringExtra("url"));
        }
    }
}
