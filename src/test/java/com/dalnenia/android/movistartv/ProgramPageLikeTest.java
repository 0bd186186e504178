/*
 * Tests the like heart on the phone program page for program 104. Before each test the page is
 * opened and the test waits until its sections are added. Each test then clicks the heart and
 * checks the server's state through fresh serverProgram requests, looking at the like flag and
 * count in the first test and at the share count in the second.
 */
package com.dalnenia.android.movistartv;

import static com.dalnenia.android.movistartv.PageScreen.idleUntil;
import static com.dalnenia.android.movistartv.fragments.HomeScreen.USER;
import static com.dalnenia.android.movistartv.fragments.HomeScreen.serverProgram;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.dalnenia.android.movistartv.fragments.PhoneHomeFragment;
import com.dalnenia.android.movistartv.social.DialogShare;
import com.dalnenia.android.nuncheecore.models.guide.Program;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The heart in the program page's toolbar, for "Cocina Simple" (104).
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramPageLikeTest {

    /**
     * The program as the server had it when the page opened; its like flag decides which way the
     * first click goes.
     */
    private Program program;
    private View heart;

    @Before
    public void openProgramPage() throws Exception {
        PageScreen.signIn(USER);
        program = serverProgram(104);
        Session.setPreviewFullPhoneProgram(program);
        PreviewFullPhoneActivity page = Robolectric.buildActivity(PreviewFullPhoneActivity.class).setup().get();
        // The heart is the view with id like_bar; both tests click it.
        heart = page.findViewById(R.id.like_bar);
        // The page hands its program to the buttons, and adds its sections, once the server sent
        // the full program.
        idleUntil(() -> page.getSupportFragmentManager().findFragmentByTag("TwitterFragment") != null);
    }

    @Test
    public void heartLikesAndUnlikesOnTheServer() throws Exception {
        // The starting state is read rather than assumed, so the test passes whether or not the
        // user already liked the program.
        boolean liked = program.isUserLike();
        int likes = serverProgram(104).getLike();

        // A liked heart is dimmed.
        heart.performClick();
        // Starting unliked with 5 likes, one click must bring the alpha to .1, the server's flag
        // to true and the count to 6.
        idleUntil(() -> heart.getAlpha() == (liked ? 1f : .1f));
        assertEquals(!liked, serverProgram(104).isUserLike());
        assertEquals(liked ? likes - 1 : likes + 1, serverProgram(104).getLike());
        // The click also sets the home fragment's static hasChanged flag.
        assertTrue(PhoneHomeFragment.hasChanged);

        heart.performClick();
        // A second click restores the first alpha, and the count must return to its starting
        // value.
        idleUntil(() -> heart.getAlpha() == (liked ? .1f : 1f));
        assertEquals(likes, serverProgram(104).getLike());
    }

    @Test
    public void likeOpensTheFacebookPostThatTheServerPublishes() throws Exception {
        // The share count before the click, read from the server.
        int shares = serverProgram(104).getShare();

        heart.performClick();
        // Waits until the newest dialog is a DialogShare.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogShare);
        Dialog compose = ShadowDialog.getLatestDialog();
        ((EditText) compose.findViewById(R.id.post_edittext)).setText("Me gusta");
        compose.findViewById(R.id.post_button).performClick();

        // The dialog closes once the post has been sent; only then is the server's share count
        // read.
        idleUntil(() -> !compose.isShowing());
        assertEquals(shares + 1, serverProgram(104).getShare());
    }
}
