package com.dalnenia.android.movistartv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnenia.android.nuncheecore.models.guide.Program;
import com.dalnenia.android.nuncheecore.models.guide.video.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoCollectionActivityTest {

    /**
     * The page hands over a program's collections (here the trailer and the whole program of
     * "La Casa del Puerto" as the stand-in serves them); a tap on one plays its video.
     */
    @Test
    public void listsTheCollectionsAndPlaysTheChosenOne() throws Exception {
        PageScreen.signIn("video-test");
        Program program = PageScreen.upcoming("video-test", 101);
        Intent intent = new Intent()
                .putExtra("bitmap", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
                .putExtra("videos", program.getVideos().toArray(new Video[program.getVideos().size()]))
                .putExtra("nombre", program.getName())
                .putExtra("canal", "TV5")
                .putExtra("imagen", program.getImage());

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
