/*
 * Calls the guide API of the NuncheeCore singleton against the test server, with Reply objects
 * that collect a result or failure for await to wait on. It covers the example activity's log
 * output, adding and listing favourites, a Program round trip through a Parcel, and failures for
 * an unknown program. It also covers saving a trivia score and reading it back, and a poll request
 * that fails. USER holds favourites and scores across calls, so later reads see what earlier calls
 * saved.
 */
package com.dalnenia.android.nuncheecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.dalnenia.android.nuncheecore.examples.GuideExampleActivity;
import com.dalnenia.android.nuncheecore.models.guide.Game;
import com.dalnenia.android.nuncheecore.models.guide.NuncheeGuide;
import com.dalnenia.android.nuncheecore.models.guide.Program;
import com.dalnenia.android.nuncheecore.models.guide.Question;
import com.dalnenia.android.nuncheecore.models.guide.video.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    private static final String USER = "guide-test";
    /**
     * getInstance returns the shared core, so every test calls the same client.
     */
    private final NuncheeCore core = NuncheeCore.getInstance();

    @Test
    public void exampleLogsTheCategories() throws Exception {
        Robolectric.buildActivity(GuideExampleActivity.class).setup();
        // Reply.idleUntil runs the main looper until the example has logged the "Deportes"
        // category under the NuncheeCore tag.
        Reply.idleUntil(() -> ShadowLog.getLogsForTag("NuncheeCore").stream()
                .anyMatch(log -> log.msg.equals("Category: Deportes")));
    }

    @Test
    public void addedFavoriteIsListedAsTheUsers() throws Exception {
        Reply<NuncheeGuide> added = new Reply<>();
        core.guide.addFavorite(USER, 1, 101, added);
        // Waits for the add to finish so that the listing below already includes it.
        added.await();
        Reply<NuncheeGuide> favorites = new Reply<>();
        core.guide.getFavorite(USER, 1, NuncheeCore.ImageTypes.BACKDROP, NuncheeCore.ImageTypes.ICON_DARK, favorites);

        // await returns the Reply itself; value is the parsed guide, and the new favourite is
        // first in the list.
        Program favorite = favorites.await().value.getData().getFavorites().get(0);
        assertEquals(101, favorite.getIdProgram());
        assertTrue(favorite.isUserFavorite());
    }

    /**
     * The home screens hand programs on in Bundles: the channel and the videos must survive.
     */
    @Test
    public void programSurvivesAParcel() throws Exception {
        Reply<NuncheeGuide> reply = new Reply<>();
        core.guide.getProgram(USER, 101, 1, NuncheeCore.ImageTypes.SQUARE, reply);
        Program program = reply.await().value.getData().getProgram();

        Parcel parcel = Parcel.obtain();
        program.writeToParcel(parcel, 0);
        // The write leaves the position at the end, so it is reset to 0 before reading back.
        parcel.setDataPosition(0);
        Program copy = Program.CREATOR.createFromParcel(parcel);
        // Recycled only after createFromParcel has read everything it needs.
        parcel.recycle();

        assertEquals(program.getChannel().getCallLetter(), copy.getChannel().getCallLetter());
        Video trailer = copy.getVideos().get(0);
        // Video type 1 and format 2 are the ids the server returns for program 101's first video.
        assertEquals(1, trailer.getVideoType().getId());
        assertEquals(2, trailer.getVideos().get(0).getFormat().getId());
        assertEquals(program.getVideos().get(0).getVideos().get(0).getUrl(), trailer.getVideos().get(0).getUrl());
    }

    @Test
    public void unknownProgramReachesFailure() throws Exception {
        Reply<NuncheeGuide> reply = new Reply<>();
        core.guide.getProgram(USER, 999, 1, NuncheeCore.ImageTypes.SQUARE, reply);

        // failed is set and error carries the HTTP response, here a 404.
        assertTrue(reply.await().failed);
        assertEquals(404, reply.error.getResponse().getStatus());
    }

    /**
     * getTrivias goes through AQuery: levels, and the questions of every level with four answers.
     * A passed level comes back as passed.
     */
    @Test
    public void triviaScoreIsKept() throws Exception {
        Reply<NuncheeGuide> saved = new Reply<>();
        core.guide.updateLevelsUser(USER, 103, 20, true, 1, saved);
        // Saves a score of 20 with the level marked passed, before the trivia is read.
        saved.await();
        Reply<Game> reply = new Reply<>();
        core.guide.getTrivias(RuntimeEnvironment.getApplication(), USER, 103, reply);

        Game trivia = reply.await().value;
        assertEquals(2, trivia.getData().getLevels().size());
        assertTrue(trivia.getData().getLevels().get(0).isLevelPass());
        assertEquals(20, trivia.getData().getLevels().get(0).getUserScore());
        // Four questions across the two levels, each checked below for four answers.
        assertEquals(4, trivia.getData().getQuestions().size());
        for (Question q : trivia.getData().getQuestions()) {
            assertEquals(4, q.getAnswers().size());
        }
    }

    @Test
    public void pollOfUnknownProgramFailsWithNull() throws Exception {
        Reply<Game> reply = new Reply<>();
        core.guide.getQuestions(RuntimeEnvironment.getApplication(), USER, 999, null, null, reply);

        assertTrue(reply.await().failed);
        // This path reports failure with error left null, unlike getProgram's 404.
        assertNull(reply.error);
    }
}
