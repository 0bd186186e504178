/*
 * Runs sign-in, a stored session, logout, the terms dialog and a refused re-login through the real
 * login and main activities under Robolectric. Server replies come back through retrofit callbacks
 * off the main thread, so a shared await helper drains the main looper until a condition holds.
 * signIn clicks the login button, waits for the intent that starts the main screen, and builds
 * that activity from it. The re-login test disables the user and, in a finally block, activates it
 * again so the user can still sign in afterwards.
 */
package com.dalnenia.android.movistartv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnenia.android.movistartv.views.DialogTerminos;
import com.dalnenia.android.nuncheecore.models.user.NuncheeUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The start through the real activities against the REST stand-in: sign-in, the terms, logout
 * and a refused re-login.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Polls every 20 ms for up to 30 seconds and idles the main looper before each check. A
     * condition counts as met when it returns anything other than null or Boolean.FALSE, and that
     * value is returned, so callers get the started Intent or the shown dialog directly. Past the
     * deadline it throws an AssertionError.
     */
    private static <T> T await(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Signs in on the login screen and opens the main screen it starts.
     */
    private ActivityController<NuncheeActivity> signIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.button_loginFacebook).performClick();
        // getNextStartedActivity removes the intent it returns and gives null until the login
        // screen has started the main one, so the first non-null value ends the wait.
        Intent main = await(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(NuncheeActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(login.isFinishing());
        // The main activity is built from the very intent the login screen started, so it receives
        // whatever the sign-in put into that intent.
        return Robolectric.buildActivity(NuncheeActivity.class, main).setup();
    }

    @Test
    public void signInReachesTheMainScreenWithTheUsersNameInTheMenu() throws Exception {
        NuncheeActivity main = signIn().get();
        TextView name = main.findViewById(R.id.textView_profileName);
        ImageView cover = main.findViewById(R.id.imageView_coverPicture);
        // The name appears only after the user's profile request completes, so the text is polled.
        await(() -> name.getText().toString().equals("Ana Soto"));
        // The cover the sign-in handed over, blurred in the menu's header.
        PageScreen.idleUntil(() -> cover.getDrawable() != null
                && shadowOf(cover.getDrawable()).getCreatedFromResId() != R.drawable.placeholder_previews);
        // The main screen's content counts as in place once a fragment sits in R.id.container.
        await(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        // The home screen hides the splash once its programs are in.
        await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void storedSessionLogsInWithoutTheButton() throws Exception {
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        first.findViewById(R.id.button_loginFacebook).performClick();
        await(() -> shadowOf(first).getNextStartedActivity());

        // The first sign-in left a stored session, so this second login screen starts the main
        // screen without any click.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent main = await(() -> shadowOf(again).getNextStartedActivity());
        assertEquals(NuncheeActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void logoutReturnsToTheLoginScreen() throws Exception {
        NuncheeActivity main = signIn().get();
        main.findViewById(R.id.menu_logout).performClick();
        // The positive button of the confirmation alert carries out the logout.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent login = await(() -> shadowOf(main).getNextStartedActivity());
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("logout", false));
        assertTrue(main.isFinishing());
        assertNull(Session.getTokenFacebook(main));

        // Built from the logout intent, the login screen starts nothing even after the looper
        // idles, unlike the stored-session case. The Facebook token was already cleared above.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void termsOpenFromTheMenu() throws Exception {
        NuncheeActivity main = signIn().get();
        main.findViewById(R.id.relativeLayout_terminos).performClick();
        // The click shows the terms dialog straight away, so no wait is needed before reading the
        // latest dialog.
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms instanceof DialogTerminos);
        assertTrue(terms.isShowing());
        assertNotNull(terms.findViewById(R.id.scroll_terminos));
    }

    @Test
    public void refusedReLoginShowsItsDialog() throws Exception {
        ActivityController<NuncheeActivity> controller = signIn();
        NuncheeActivity main = controller.get();
        final boolean[] done = new boolean[1];
        // success sets the flag that await polls. failure rethrows the RetrofitError, so a failed
        // call surfaces as an error rather than a silent wait.
        Callback<NuncheeUser> callback = new Callback<NuncheeUser>() {
            @Override
            public void success(NuncheeUser nuncheeUser, Response response) {
                done[0] = true;
            }

            @Override
            public void failure(RetrofitError error) {
                throw error;
            }
        };
        main.core.users.disable(main.USER, callback);
        await(() -> done[0]);
        try {
            // Back to the app: onRestart schedules the re-login, which the server now refuses.
            controller.pause().stop().restart().start().resume();
            // The alert appears only after the refused re-login reply arrives. Returning null
            // until the latest alert exists and is showing keeps await polling.
            AlertDialog dialog = await(() -> {
                AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
                return latest != null && latest.isShowing() ? latest : null;
            });
            assertEquals("Múltiples sesiones", shadowOf(dialog).getTitle().toString());
        } finally {
            // The flag is reset first, so await waits for the activate call's own success and not
            // the disable call's earlier one.
            done[0] = false;
            main.core.users.activate(main.USER, callback);
            await(() -> done[0]);
        }
    }
}
