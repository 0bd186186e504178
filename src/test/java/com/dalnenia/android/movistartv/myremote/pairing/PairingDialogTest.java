/*
 * Walks the tablet pairing dialog through its wizard against the local box server set up by
 * StandInTestBase, which answers the code "ABC123". openDialog must run first, since it fills the
 * dialog and next fields that pairWithCode and the tests read. pairWithCode taps through the list
 * and instructions, finds the form fragment nested two fragment managers deep, fills in the name
 * and code, and submits. One test pairs, then adds a second box and pairs again, checking that the
 * active pairing moves to it. The other sends an unknown code and checks for the toast and the
 * unlocked button.
 */
package com.dalnenia.android.movistartv.myremote.pairing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.EditText;

import com.dalnenia.android.movistartv.NuncheeConfigActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.fragments.dialogs.PairingDialog;
import com.dalnenia.android.movistartv.utils.SystemUtils;
import com.dalnenia.android.myremote.StandInTestBase;
import com.dalnenia.android.myremote.standin.BoxStandIn;
import com.dalnenia.android.myremote.utils.DBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land")
public class PairingDialogTest extends StandInTestBase {
    private PairingDialog dialog;
    private Button next;

    private void openDialog() {
        // setup() runs the activity through its lifecycle so it can host the dialog.
        NuncheeConfigActivity activity = Robolectric.buildActivity(NuncheeConfigActivity.class).setup().get();
        dialog = new PairingDialog();
        SystemUtils.showDialog(activity, dialog);
        // Idling the main looper runs the pending fragment transaction; without it getView() would
        // still be null on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        // One button serves every step, and its label shows which step is current.
        next = (Button) dialog.getView().findViewById(R.id.button_next);
    }

    /** From the list: "Agregar TV", past the instructions, then the form filled in and sent. */
    private void pairWithCode(String code) {
        assertEquals("Agregar TV", next.getText().toString());
        // The first tap leaves the list and the second passes the instructions; the form is
        // showing only after both.
        tap(next);
        tap(next);
        // The form lives in the wizard's own child manager; if no PairingStep2 is found, form
        // stays null and the next lines throw.
        PairingFragment wizard = (PairingFragment) dialog.getChildFragmentManager().findFragmentByTag("PairingFragment");
        PairingStep2 form = null;
        for (Fragment fragment : wizard.getChildFragmentManager().getFragments()) {
            if (fragment instanceof PairingStep2) {
                form = (PairingStep2) fragment;
            }
        }
        ((EditText) form.getView().findViewById(R.id.editTextPairingName)).setText("Tablet");
        ((EditText) form.getView().findViewById(R.id.editTextPairingCode)).setText(code);
        // Third tap submits the form; the HTTP work runs in the background until await idles the
        // looper.
        tap(next);
    }

    @Test
    public void tabletDialogPairsWithTheCodeAndThenASecondTV() throws Exception {
        openDialog();
        pairWithCode("ABC123");

        await(() -> next.getText().toString().equals("Finalizar"));
        assertEquals(box.accountId, DBUtils.getInstance().getActivePairing().companionID);
        // The first request the box receives is the hello.
        assertEquals("op=hello", standIn.getOperations().get(0));

        // The second box is registered on the same server while the dialog is still open.
        BoxStandIn.Box second = standIn.addBox("DEF456", "Dormitorio");
        // Tapping "Finalizar" goes back to the list, where pairWithCode expects the "Agregar TV"
        // label again.
        tap(next);
        pairWithCode("DEF456");
        await(() -> next.getText().toString().equals("Finalizar"));
        assertEquals(second.accountId, DBUtils.getInstance().getActivePairing().companionID);
    }

    @Test
    public void unknownCodeIsToldAndTheScreenUnlocks() throws Exception {
        openDialog();
        pairWithCode("ZZZ999");

        await(() -> "Conéctese a la misma red Wi-Fi que su decodificador".equals(ShadowToast.getTextOfLatestToast()));
        // Idle once more so that the dismissal of the progress dialog is processed before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Continuar", next.getText().toString());
    }
}
