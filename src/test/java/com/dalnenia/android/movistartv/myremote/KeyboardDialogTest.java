package com.dalnenia.android.movistartv.myremote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dalnenia.android.movistartv.NuncheeConfigActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.fragments.dialogs.KeyboardDialog;
import com.dalnenia.android.movistartv.fragments.dialogs.KeyboardTabletDialog;
import com.dalnenia.android.movistartv.utils.SystemUtils;
import com.dalnenia.android.myremote.StandInTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KeyboardDialogTest extends StandInTestBase {

    @Test
    public void keypadKeysReachTheBoxAndClosingStartsTheFloatingRemote() throws Exception {
        // pair returns 0 when pairing with the code succeeds; the key tests depend on it.
        assertEquals(0, pair("ABC123"));
        NuncheeConfigActivity activity = Robolectric.buildActivity(NuncheeConfigActivity.class).setup().get();
        KeyboardDialog dialog = new KeyboardDialog();
        SystemUtils.showDialog(activity, dialog);
        // Idles so the dialog's view is created before getView is read.
        shadowOf(Looper.getMainLooper()).idle();
        View root = dialog.getView();

        root.findViewById(R.id.buttonVolUp).performClick();
        await(() -> standIn.getOperations().contains("op=remoteKey&key=volumeup"));
        // The progress bar is hidden again once the key has been handled.
        await(() -> root.findViewById(R.id.progressBar).getVisibility() == View.GONE);

        root.findViewById(R.id.button7).performClick();
        await(() -> standIn.getOperations().contains("op=remoteKey&key=7"));

        root.findViewById(R.id.imageButton_close).performClick();
        // Closing the keypad must have started the floating remote service.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(RemoteControlService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aKeyThatFailsLeavesTheKeypadUsable() throws Exception {
        NuncheeConfigActivity activity = Robolectric.buildActivity(NuncheeConfigActivity.class).setup().get();
        KeyboardDialog dialog = new KeyboardDialog();
        SystemUtils.showDialog(activity, dialog);
        shadowOf(Looper.getMainLooper()).idle();
        View root = dialog.getView();

        root.findViewById(R.id.button7).performClick();
        // Toast counts 1 and then 2 show that a second key is still accepted after the first one
        // fails, and that the progress bar was hidden in between.
        await(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(View.GONE, root.findViewById(R.id.progressBar).getVisibility());
        root.findViewById(R.id.button8).performClick();
        await(() -> ShadowToast.shownToastCount() == 2);
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp")
    public void tabletKeypadSendsKeysAndDismissingStartsTheFloatingRemote() throws Exception {
        assertEquals(0, pair("ABC123"));
        NuncheeConfigActivity activity = Robolectric.buildActivity(NuncheeConfigActivity.class).setup().get();
        KeyboardTabletDialog dialog = new KeyboardTabletDialog();
        SystemUtils.showDialog(activity, dialog);
        shadowOf(Looper.getMainLooper()).idle();

        dialog.getView().findViewById(R.id.buttonMenu).performClick();
        await(() -> standIn.getOperations().contains("op=remoteKey&key=menu"));

        dialog.getView().findViewById(R.id.closer).performClick();
        // Lets the queued dismissal work run before the started service is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(RemoteControlService.class.getName(), started.getComponent().getClassName());
    }
}
