package com.dalnenia.android.movistartv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnenia.android.nuncheecore.models.guide.Program;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoCollectionActivityTest {

    /**
     * A program on demand (no dates) with two collections, here the trailer and the whole program
     * of "La Casa del Puerto" as the stand-in serves them: its page's play button opens the
     * collection screen, and a tap on a collection plays its video.
     */
    @Test
    public void thePageOpensTheCollectionsAndATapPlaysTheChosenOne() throws Exception {
        PageScreen.signIn("video-test");
        Program program = PageScreen.upcoming("video-test", 101);
        program.setStartDate(null);
        program.setEndDate(null);
        Session.setPreviewFullPhoneProgram(program);
        PreviewFullPhoneActivity page = Robolectric.buildActivity(PreviewFullPhoneActivity.class).setup().get();
        PageScreen.idleUntil(() -> ((TextView) page.findViewById(R.id.program_prevfull_phone)).getText().length() > 0);

        page.findViewById(R.id.header_prevfull_phone).performClick();

        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoCollectionActivity.class.getName(), intent.getComponent().getClassName());
        VideoCollectionActivity screen = Robolectric.buildActivity(VideoCollectionActivity.class, intent).setup().get();

        assertEquals("La Casa del Puerto", ((TextView) screen.findViewById(R.id.textView_videoCollectionName)).getText().toString());
        ListView list = (ListView) screen.findViewById(R.id.listView_videoCollection);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Tráiler", list.getAdapter().getItem(0));
        assertEquals("Programa completo", list.getAdapter().getItem(1));

        shadowOf(list).performItemClick(1);

        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
        String url = started.getStringExtra("url");
        assertEquals(program.getVideos().get(1).getVideos().get(0).getUrl(), url);
        assertTrue(url, url.startsWith("http://127.0.0.1:") && url.endsWith("/media/video.mp4"));
    }
}
