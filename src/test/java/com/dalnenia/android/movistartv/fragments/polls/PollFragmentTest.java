/*
 * Robolectric tests of PollFragment shown in StripHostActivity's polls container for program 101.
 * Each test fetches the program through NuncheeCore's guide with StripHostActivity.await, sets the
 * Session user, builds the host, shows the fragment and waits with idleUntil while the main looper
 * runs. The first test seeds other users' votes and then checks the posted vote, the percentages,
 * the bar layout, the server's count, the share text and moving on with Next. The other tests
 * check a recreated activity and a fragment removed before its reply arrives.
 */
package com.dalnenia.android.movistartv.fragments.polls;

import static com.dalnenia.android.movistartv.fragments.StripHostActivity.await;
import static com.dalnenia.android.movistartv.fragments.StripHostActivity.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.Session;
import com.dalnenia.android.movistartv.adapters.PollViewPagerAdapter;
import com.dalnenia.android.movistartv.fragments.StripHostActivity;
import com.dalnenia.android.nuncheecore.NuncheeCore;
import com.dalnenia.android.nuncheecore.models.guide.Game;
import com.dalnenia.android.nuncheecore.models.guide.NuncheeGuide;
import com.dalnenia.android.nuncheecore.models.guide.Program;
import com.dalnenia.android.nuncheecore.models.guide.Question;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PollFragmentTest {

    /**
     * The user differs from the seed users and from "poll-other", so this test's vote is counted
     * apart from theirs.
     */
    private static final String USER = "poll-test";
    /**
     * One shared core instance serves both the seeding calls and the reads.
     */
    private final NuncheeCore core = NuncheeCore.getInstance();

    /**
     * Three other viewers answered the first poll of program 101 (twice answer 1, once answer 3);
     * choosing answer 2 posts it and shows the shares of the four counts, this vote included.
     * Next goes back to the pager, which keeps the other poll.
     */
    @Test
    public void answerIsPostedAndResultsShowTheShares() throws Exception {
        // Each seed vote is awaited, so all three are on the server before the program and its
        // polls are fetched.
        await(NuncheeGuide.class, c -> core.guide.addAnswer("poll-seed-1", 1, 1, c));
        await(NuncheeGuide.class, c -> core.guide.addAnswer("poll-seed-2", 1, 1, c));
        await(NuncheeGuide.class, c -> core.guide.addAnswer("poll-seed-3", 1, 3, c));
        // The program is fetched as USER before the session is set, and it is passed to the
        // fragment as loaded.
        Program program = await(NuncheeGuide.class, c -> core.guide.getProgram(USER, 101, 1, NuncheeCore.ImageTypes.SQUARE, c)).getData().getProgram();
        // The session user must be set before the host is built, so the fragment's calls run as
        // USER.
        Session.setUser(USER, RuntimeEnvironment.getApplication());
        StripHostActivity host = Robolectric.buildActivity(StripHostActivity.class).setup().get();

        PollFragment poll = PollFragment.newInstance(null, program);
        host.show(R.id.layer_encuestas, poll);
        ViewPager pager = host.findViewById(R.id.viewPager_polls);
        // The pager gets its adapter and the first page's fragment gets its view only after the
        // polls arrive, so both are awaited.
        idleUntil(() -> pager.getAdapter() != null && ((PollViewPagerAdapter) pager.getAdapter()).getItem(0).getView() != null);
        View page = ((PollViewPagerAdapter) pager.getAdapter()).getItem(0).getView();
        // The click answers the poll with answer 2.
        page.findViewById(R.id.trivia_pregunta_2).performClick();

        View results = poll.getView().findViewById(R.id.contenedor_share);
        // The results panel appears only after the vote's reply.
        idleUntil(() -> results.getVisibility() == View.VISIBLE);
        assertEquals("#1 ¿Quién guarda el secreto?", text(results, R.id.titulo_encuesta));
        // With the counts 2, 1, 1 and 0 out of 4, the shares read 50%, 25%, 25% and 0%.
        assertEquals("50%", text(results, R.id.porcentaje1));
        assertEquals("25%", text(results, R.id.porcentaje2));
        assertEquals("25%", text(results, R.id.porcentaje3));
        assertEquals("0%", text(results, R.id.porcentaje4));
        // The bar of the share button and "Siguiente" lies under the last answer row, not over the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Positions are in window coordinates, so the check holds whatever the panel's own offset.
        assertTrue(top(results.findViewById(R.id.share_facebook)) >= bottom(results.findViewById(R.id.encuesta_respuesta_4)));
        // Each answer's bar has grown to its share of the row.
        float row = results.findViewById(R.id.encuesta_respuesta_1).getWidth();
        // Bar widths are compared with the row's width to within 0.05; for example, a 300 px row
        // expects a bar near 150 px.
        assertEquals(0.5, results.findViewById(R.id.espacio_porcentaje1).getWidth() / row, 0.05);
        assertEquals(0.25, results.findViewById(R.id.espacio_porcentaje2).getWidth() / row, 0.05);
        // An answer with no votes has a bar of zero width.
        assertEquals(0, results.findViewById(R.id.espacio_porcentaje4).getWidth());
        // Read back as another user, answer index 1, which is answer 2, has exactly one vote: this
        // test's.
        Question stored = await(Game.class, c -> core.guide.getQuestions(host, "poll-other", 101, null, null, c)).getData().getQuestions().get(0);
        assertEquals(1, stored.getAnswers().get(1).getAnswered());

        // The Facebook button opens the share dialog with the vote's text.
        poll.getView().findViewById(R.id.share_facebook).performClick();
        // The text names the chosen answer and its 25% share.
        assertEquals("¿Quién guarda el secreto? Mi respuesta fue: La madre El 25% piensa como yo!",
                ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.post_edittext)).getText().toString());
        // The dialog is dismissed so it does not stay over the panel during the next click.
        ShadowDialog.getLatestDialog().dismiss();

        results.findViewById(R.id.button_next).performClick();
        // Next drops the answered poll, so the adapter goes down to the one poll left.
        idleUntil(() -> pager.getAdapter().getCount() == 1);
        assertEquals(View.GONE, results.getVisibility());
        // The page left is the program's second poll.
        assertEquals("#2 ¿Volverá el barco?", text(((PollViewPagerAdapter) pager.getAdapter()).getItem(0).getView(), R.id.titulo_encuesta));
    }

    /** A poll the system builds again, e.g. on rotation, shows its program's first poll, ready to answer. */
    @Test
    public void recreatedPollShowsTheProgramsPolls() throws Exception {
        Program program = await(NuncheeGuide.class, c -> core.guide.getProgram(USER, 101, 1, NuncheeCore.ImageTypes.SQUARE, c)).getData().getProgram();
        Session.setUser(USER, RuntimeEnvironment.getApplication());
        ActivityController<StripHostActivity> screen = Robolectric.buildActivity(StripHostActivity.class).setup();
        screen.get().show(R.id.layer_encuestas, PollFragment.newInstance(null, program));
        idleUntil(() -> screen.get().findViewById(R.id.viewPager_polls).findViewById(R.id.titulo_encuesta) != null);

        // Recreating the activity replaces its views, so the pager is looked up again from the new
        // activity.
        screen.recreate();
        ViewPager pager = screen.get().findViewById(R.id.viewPager_polls);
        idleUntil(() -> pager.getAdapter() != null && pager.findViewById(R.id.titulo_encuesta) != null);
        assertEquals("#1 ¿Quién guarda el secreto?", text(pager, R.id.titulo_encuesta));
        // The answer must have a click listener again after recreation, so the poll can still be
        // answered.
        assertTrue(pager.findViewById(R.id.trivia_pregunta_2).hasOnClickListeners());
    }

    @Test
    public void pollsArrivingAfterTheUserLeftShowNoError() throws Exception {
        Program program = await(NuncheeGuide.class, c -> core.guide.getProgram(USER, 101, 1, NuncheeCore.ImageTypes.SQUARE, c)).getData().getProgram();
        Session.setUser(USER, RuntimeEnvironment.getApplication());
        StripHostActivity host = Robolectric.buildActivity(StripHostActivity.class).setup().get();
        PollFragment poll = PollFragment.newInstance(null, program);
        host.show(R.id.layer_encuestas, poll);
        // The fragment is removed at once, before the polls' reply can arrive.
        host.getSupportFragmentManager().beginTransaction().remove(poll).commitNow();
        long left = System.currentTimeMillis();
        // Five seconds of real time pass while the looper runs, so a late reply is handled after
        // the removal.
        idleUntil(() -> System.currentTimeMillis() - left > 5000);
        // No alert dialog may have been shown for the late reply.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Returns the view's y position in the window.
     */
    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    /**
     * The top plus the height, in the same window coordinates.
     */
    private static int bottom(View view) {
        return top(view) + view.getHeight();
    }

    /**
     * Reads the text of a TextView found under parent.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
