/*
 * Opens the Facebook compose dialog for one program from the test server and checks both results
 * of posting. setUp signs USER in, builds an activity, and has SocialUtil open the dialog, passing
 * handled::add as the error callback. program() fetches program 103 again for each call, so
 * reading it after a post shows the server's current share count. A post with text closes the
 * dialog and raises that count by one. An empty post leaves the dialog open and hands the callback
 * the server's error.
 */
package com.dalnenia.android.movistartv.social;

import static com.dalnenia.android.movistartv.PageScreen.core;
import static com.dalnenia.android.movistartv.PageScreen.fetch;
import static com.dalnenia.android.movistartv.PageScreen.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.dalnenia.android.movistartv.NuncheeConfigActivity;
import com.dalnenia.android.movistartv.PageScreen;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.nuncheecore.NuncheeCore;
import com.dalnenia.android.nuncheecore.models.guide.NuncheeGuide;
import com.dalnenia.android.nuncheecore.models.guide.Program;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Facebook compose dialog that SocialUtil opens for a program; the server publishes what it
 * posts.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogShareTest {

    /**
     * The same user signs in and fetches the program, so the share count read before and after a
     * post comes from one view of the data.
     */
    private static final String USER = "share-test";

    /**
     * Collects each exception the dialog reports: it stays empty on success and holds exactly one
     * after a refusal.
     */
    private final List<Exception> handled = new ArrayList<>();
    private Dialog dialog;

    @Before
    public void setUp() throws Exception {
        PageScreen.signIn(USER);
        NuncheeConfigActivity activity = Robolectric.buildActivity(NuncheeConfigActivity.class).setup().get();
        SocialUtil.facebookShare(activity, program(), handled::add);
        // facebookShare shows the dialog at once, so the latest dialog is the compose dialog.
        dialog = ShadowDialog.getLatestDialog();
    }

    private static Program program() throws InterruptedException {
        // fetch waits for the guide reply to program 103, so the returned Program is complete.
        NuncheeGuide guide = fetch(reply -> core.guide.getProgram(USER, 103, 1, NuncheeCore.ImageTypes.SQUARE, reply));
        return guide.getData().getProgram();
    }

    @Test
    public void postsItsTextAndCloses() throws Exception {
        // Read before posting: for example, 7 here must become 8 once the post succeeds.
        int shares = program().getShare();
        ((EditText) dialog.findViewById(R.id.post_edittext)).setText("Gran final de temporada");

        dialog.findViewById(R.id.post_button).performClick();

        // idleUntil pumps the main looper until the success toast shows, so the background post
        // can finish.
        idleUntil(() -> "Publicación realizada!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        assertEquals(shares + 1, program().getShare());
        assertEquals(0, handled.size());
    }

    /**
     * The server refuses an empty message; the dialog stays open for another try and its handler
     * hears of it.
     */
    @Test
    public void refusedPostTellsTheHandler() throws Exception {
        // Nothing has been typed, so the message sent is empty.
        dialog.findViewById(R.id.post_button).performClick();

        // Waiting on the callback rather than the toast means the error has reached the handler
        // before the toast is checked.
        idleUntil(() -> handled.size() == 1);
        assertEquals("No se pudo publicar tu respuesta. Intenta en un rato", ShadowToast.getTextOfLatestToast());
        assertEquals("400 Bad Request", handled.get(0).getMessage());
        assertTrue(dialog.isShowing());
        // The button is enabled again, so the user can retry without reopening the dialog.
        assertTrue(dialog.findViewById(R.id.post_button).isEnabled());
    }
}
