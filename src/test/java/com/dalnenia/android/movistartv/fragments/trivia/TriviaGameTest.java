/*
 * Drives the trivia screens under Robolectric inside StripHostActivity: each test fetches a
 * program through the NuncheeCore guide, sets the session user, shows the level list fragment,
 * then taps level cards, answer rows and result buttons. Every step waits with idleUntil for the
 * next fragment or view instead of assuming it is ready. Checks cover on-screen texts, toasts, the
 * layout of the result panel and the game row kept in the local DataBaseTrivia store, whose lives
 * and points each move must leave as expected. The host and game fields carry the current activity
 * and question fragment between helper calls, and each test uses its own user name.
 */
package com.dalnenia.android.movistartv.fragments.trivia;

import static com.dalnenia.android.movistartv.fragments.StripHostActivity.await;
import static com.dalnenia.android.movistartv.fragments.StripHostActivity.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.Session;
import com.dalnenia.android.movistartv.adapters.TriviaViewPagerAdapter;
import com.dalnenia.android.movistartv.fragments.StripHostActivity;
import com.dalnenia.android.movistartv.social.TriviaShare;
import com.dalnenia.android.movistartv.sqlite.DataBaseTrivia;
import com.dalnenia.android.nuncheecore.NuncheeCore;
import com.dalnenia.android.nuncheecore.models.guide.Game;
import com.dalnenia.android.nuncheecore.models.guide.NuncheeGuide;
import com.dalnenia.android.nuncheecore.models.guide.Program;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Program 104's trivia: level 1 has two questions and is passed with 5 points, level 2 has three.
 * Program 103's: two text questions, then an image question and a four-image question.
 */
@RunWith(RobolectricTestRunner.class)
public class TriviaGameTest {

    /**
     * Shared singleton; its guide calls are passed to await with a callback c, and await returns
     * the result as the given class.
     */
    private final NuncheeCore core = NuncheeCore.getInstance();
    /**
     * Set by openLevels, or after recreation; shown and game() read it, so it must be set before
     * either is used.
     */
    private StripHostActivity host;
    /**
     * Question fragment last returned by answer; passing it back to shown as the old one makes the
     * next answer wait for a new TriviaFragment.
     */
    private TriviaFragment game;

    @Test
    public void rightAndWrongAnswerPassTheLevelAndUnlockTheNext() throws Exception {
        // Program 104, whose first level has two questions.
        TriviaMaxFragment levels = openLevels("trivia-right-wrong", 104);
        level(levels, 0).findViewById(R.id.button_triviaPlay).performClick();

        View result = answer(R.id.triviaTXT_pregunta_1);
        assertEquals("Respuesta Correcta", text(result, R.id.trivia_texto_resultado));
        // A right answer shows the full panel: coin, score, result text, sub text and next button,
        // in that order from top to bottom.
        assertStacked(result, R.id.trivia_contenedor_moneda, R.id.trivia_puntaje2, R.id.trivia_texto_resultado,
                R.id.trivia_sub_texto_resultado, R.id.trivia_siguiente);
        // The points shown on screen must equal the stored score, and the stored lives stay at 3.
        int points = Integer.parseInt(text(result, R.id.trivia_puntaje));
        assertTrue(points > 0);
        assertGame(3, points);

        result.findViewById(R.id.trivia_siguiente).performClick();
        result = answer(R.id.triviaTXT_pregunta_1);
        assertEquals("Respuesta Incorrecta", text(result, R.id.trivia_texto_resultado));
        // A wrong answer leaves the score and sub text out of the checked stack.
        assertStacked(result, R.id.trivia_contenedor_moneda, R.id.trivia_texto_resultado, R.id.trivia_siguiente);
        // One life is lost and the points from the first answer are kept.
        assertGame(2, points);

        // After the second question the level is over; the points from one right answer are enough
        // to pass it.
        result.findViewById(R.id.trivia_siguiente).performClick();
        TriviaShare share = shown(TriviaShare.class, null);
        assertEquals("Nivel 2 desbloqueado", ShadowToast.getTextOfLatestToast());
        assertEquals("Conseguiste " + points + " puntos", text(share.getView(), R.id.trivia_puntaje_total));
        // The server's reply to the score resets the stored game.
        idleUntil(() -> game().vidas == 3);
        // The Facebook icon opens a dialog whose edit box is prefilled with the score message.
        share.getView().findViewById(R.id.icon_facebook).performClick();
        assertEquals("¡Felicitaciones! ¡ Ganaste " + points + " puntos en la Trivia de Cocina Simple",
                ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.post_edittext)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // Passing the old levels fragment makes shown wait for a new level list.
        share.getView().findViewById(R.id.trivia_siguiente).performClick();
        View next = level(shown(TriviaMaxFragment.class, levels), 1);
        assertTrue(next.findViewById(R.id.button_triviaPlay).isEnabled());
        // The second card is unlocked: its play button is enabled and its lock image is gone.
        assertEquals(View.GONE, next.findViewById(R.id.imageView_triviaLock).getVisibility());
    }

    @Test
    public void threeWrongAnswersEndTheGame() throws Exception {
        // Stores level progress for this user before the list opens; the test then plays the card
        // at index 1.
        await(NuncheeGuide.class, c -> core.guide.updateLevelsUser("trivia-game-over", 104, 10, true, 1, c));
        TriviaMaxFragment levels = openLevels("trivia-game-over", 104);
        level(levels, 1).findViewById(R.id.button_triviaPlay).performClick();

        View result = answer(R.id.triviaTXT_pregunta_2);
        result.findViewById(R.id.trivia_siguiente).performClick();
        result = answer(R.id.triviaTXT_pregunta_1);
        // Two answers cost two lives and earned nothing, so both were wrong.
        assertGame(1, 0);
        result.findViewById(R.id.trivia_siguiente).performClick();
        result = answer(R.id.triviaTXT_pregunta_1);
        // The third wrong answer uses up the last life.
        assertEquals("Has perdido todas la vidas ", ShadowToast.getTextOfLatestToast());

        result.findViewById(R.id.trivia_siguiente).performClick();
        // Next leads to a new level list, not back to the one already shown.
        assertFalse(shown(TriviaMaxFragment.class, levels) == levels);
        // Losing every life leaves the stored game at 3 lives and 0 points.
        assertGame(3, 0);
    }

    @Test
    public void leavingDuringTheCountdownCostsNoLife() throws Exception {
        TriviaMaxFragment levels = openLevels("trivia-left", 104);
        level(levels, 0).findViewById(R.id.button_triviaPlay).performClick();
        shown(TriviaFragment.class, null);
        // Backs out while the question screen is still counting down.
        host.onBackPressed();

        long left = System.currentTimeMillis();
        // Idles for more than 12 seconds of wall-clock time so that any pending countdown can run
        // out; the stored lives must still be 3.
        idleUntil(() -> System.currentTimeMillis() - left > 12000);
        assertGame(3, 0);
    }

    @Test
    public void levelsArrivingAfterTheUserLeftShowNoError() throws Exception {
        TriviaMaxFragment levels = openLevels("trivia-early-leave", 104);
        // Removes the level list before its levels have loaded, so the load finishes with no
        // fragment attached.
        host.getSupportFragmentManager().beginTransaction().remove(levels).commitNow();
        long left = System.currentTimeMillis();
        // Waits 5 seconds for the late reply; no error dialog may appear.
        idleUntil(() -> System.currentTimeMillis() - left > 5000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** A level list given its Game offers each level's questions again when its view is rebuilt after a game. */
    @Test
    public void aGivenTriviaKeepsTheOtherLevelsWhenRebuilt() throws Exception {
        await(NuncheeGuide.class, c -> core.guide.updateLevelsUser("trivia-given", 104, 10, true, 1, c));
        // Fetches the Game up front so it can be given to the list, which then is not asked to
        // load it itself.
        Game trivia = await(Game.class, c -> core.guide.getTrivias(RuntimeEnvironment.getApplication(), "trivia-given", 104, c));
        TriviaMaxFragment levels = openLevels("trivia-given", 104, trivia, false);
        level(levels, 0).findViewById(R.id.button_triviaPlay).performClick();
        TriviaFragment first = shown(TriviaFragment.class, null);
        // Leaves the first game, then detaches and attaches the list to force its view to be
        // rebuilt.
        host.onBackPressed();
        host.getSupportFragmentManager().beginTransaction().detach(levels).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(levels).commitNow();

        // The rebuilt pager shows the level cards its child fragment manager kept.
        levels.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.horizontalScrollView + ":1")
                .getView().findViewById(R.id.button_triviaPlay).performClick();
        // Makes answer wait for a question screen other than the one played before the rebuild.
        game = first;
        // Answering a question proves that the second level card still opened a playable game.
        answer(R.id.triviaTXT_pregunta_2);
    }

    /**
     * Program 103: a player who answers right while the clock still shows 8 seconds passes level
     * 1, and level 2 then shows its image question and its four-image question.
     */
    @Test
    public void goodPlayerPassesEachLevelAndMeetsEveryQuestionType() throws Exception {
        // Program 103: level 1 has two text questions, and level 2 has an image question and a
        // four-image question.
        TriviaMaxFragment levels = openLevels("trivia-good-player", 103);
        level(levels, 0).findViewById(R.id.button_triviaPlay).performClick();
        // Waits until the timer reads "8 segundos" before tapping, so each answer is given early.
        answer(R.id.triviaTXT_pregunta_1, "8 segundos").findViewById(R.id.trivia_siguiente).performClick();
        answer(R.id.triviaTXT_pregunta_2, "8 segundos").findViewById(R.id.trivia_siguiente).performClick();
        TriviaShare share = shown(TriviaShare.class, null);
        assertEquals("Nivel 2 desbloqueado", ShadowToast.getTextOfLatestToast());

        share.getView().findViewById(R.id.trivia_siguiente).performClick();
        level(shown(TriviaMaxFragment.class, levels), 1).findViewById(R.id.button_triviaPlay).performClick();
        // Level 2's image question, then its four-image question.
        answer(R.id.trivia_pregunta_1, "8 segundos").findViewById(R.id.trivia_siguiente).performClick();
        answer(R.id.trivia_imagen2, "8 segundos").findViewById(R.id.trivia_siguiente).performClick();
        // Passing the first share screen makes shown wait for a new one.
        shown(TriviaShare.class, share);
        assertEquals("Nivel 3 desbloqueado", ShadowToast.getTextOfLatestToast());
    }

    /** A result screen the system builds again, e.g. on rotation, keeps its texts, and its button still opens the levels. */
    @Test
    public void recreatedResultKeepsItsScore() throws Exception {
        Program program = await(NuncheeGuide.class, c -> core.guide.getProgram("trivia-recreated", 104, 1, NuncheeCore.ImageTypes.SQUARE, c)).getData().getProgram();
        Session.setUser("trivia-recreated", RuntimeEnvironment.getApplication());
        ActivityController<StripHostActivity> screen = Robolectric.buildActivity(StripHostActivity.class).setup();
        // Shows a NOT_PASSED share screen directly; the assertions below read "4" as the points
        // and "1" as the level.
        screen.get().show(R.id.layer_trivias, TriviaShare.newInstance("4", program.getName(), "1", null, program, TriviaShare.ShareType.NOT_PASSED, 2, "Fácil"));

        // Recreation replaces the activity, so host must be read again from the controller.
        screen.recreate();
        host = screen.get();
        TriviaShare share = shown(TriviaShare.class, null);
        assertEquals("Solo conseguiste 4 puntos", text(share.getView(), R.id.trivia_puntaje_total));
        assertEquals("No has conseguido pasar el nivel 1", text(share.getView(), R.id.text_trivia_puntaje));
        share.getView().findViewById(R.id.trivia_siguiente).performClick();
        // Any new level list will do; card 0 only needs to be built.
        level(shown(TriviaMaxFragment.class, null), 0);
    }

    /**
     * Defaults: no Game is given, and the list loads the levels itself.
     */
    private TriviaMaxFragment openLevels(String user, long id) throws Exception {
        return openLevels(user, id, null, true);
    }

    /**
     * Fetches the program first and sets the session user before the activity is built, so the
     * screens start with this user.
     */
    private TriviaMaxFragment openLevels(String user, long id, Game trivia, boolean load) throws Exception {
        Program program = await(NuncheeGuide.class, c -> core.guide.getProgram(user, id, 1, NuncheeCore.ImageTypes.SQUARE, c)).getData().getProgram();
        Session.setUser(user, RuntimeEnvironment.getApplication());
        host = Robolectric.buildActivity(StripHostActivity.class).setup().get();
        TriviaMaxFragment levels = TriviaMaxFragment.newInstance(program, trivia, load);
        host.show(R.id.layer_trivias, levels);
        return levels;
    }

    /** The card of a level once the pager has built it. */
    private View level(TriviaMaxFragment levels, int index) throws Exception {
        ViewPager pager = levels.getView().findViewById(R.id.horizontalScrollView);
        // Waits until the adapter exists, has a page at the index and that page's fragment has a
        // view.
        idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > index
                && ((TriviaViewPagerAdapter) pager.getAdapter()).getItem(index).getView() != null);
        return ((TriviaViewPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** Taps an answer row of the next question screen and returns its result panel. */
    private View answer(int row) throws Exception {
        return answer(row, null);
    }

    /** The same, once the clock shows the given label ("8 segundos"). */
    private View answer(int row, String clock) throws Exception {
        // Stores the new question screen in game, so the following call waits for yet another one.
        game = shown(TriviaFragment.class, game);
        TextView seconds = game.getView().findViewById(R.id.trivia_texto_timer);
        // A null clock skips the wait for the timer label.
        idleUntil(() -> clock == null || clock.equals(seconds.getText().toString()));
        // The result panel is looked up before the tap, so the wait below watches that same view.
        View result = game.getView().findViewById(R.id.trivia_resultado);
        game.getView().findViewById(row).performClick();
        idleUntil(() -> result.getVisibility() == View.VISIBLE);
        return result;
    }

    /** Waits for the newest fragment of the type that has a view and is not the old one. */
    private <F extends Fragment> F shown(Class<F> type, F old) throws Exception {
        // A one-element array, because the lambda cannot assign to a local variable.
        Object[] newest = new Object[1];
        idleUntil(() -> {
            // Keeps the last matching fragment with a view in the manager's list, so a later
            // fragment replaces an earlier one.
            for (Fragment f : host.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    newest[0] = f;
                }
            }
            // Keeps waiting while the newest match is still the old fragment, e.g. the question
            // screen that was just answered.
            return newest[0] != null && newest[0] != old;
        });
        return type.cast(newest[0]);
    }

    private DataGameTrivia game() {
        // Always reads the stored row for program "104", so assertGame applies only to tests on
        // that program.
        return new DataBaseTrivia(host, "", null, 0).selectGame("104");
    }

    private void assertGame(int lives, int points) {
        assertEquals(lives, game().vidas);
        assertEquals(points, game().puntaje);
    }

    /** Each view of the result panel lies wholly below the one before it: none covers another. */
    private static void assertStacked(View panel, int... ids) {
        // Each view must have a height and start at or below the previous view's bottom, e.g. a
        // view at y=100 with height 40 sets bottom to 140, so the next must start at 140 or lower.
        int bottom = 0;
        for (int id : ids) {
            View view = panel.findViewById(id);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            assertTrue(view.getResources().getResourceEntryName(id) + " lies over the view above it",
                    view.getHeight() > 0 && at[1] >= bottom);
            bottom = at[1] + view.getHeight();
        }
    }

    private static String text(View parent, int id) {
        // Assumes the view found by id is a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
