package com.dalnenia.android.movistartv.myremote.pairing;

import static org.junit.Assert.assertEquals;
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
import com.dalnenia.android.myremote.utils.DBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp")
public class PairingDialogTest extends StandInTestBase {

    @Test
    public void tabletDialogPairsWithTheCodeAndEndsOnFinish() throws Exception {
        NuncheeConfigActivity activity = Robolectric.buildActivity(NuncheeConfigActivity.class).setup().get();
        PairingDialog dialog = new PairingDialog();
        SystemUtils.showDialog(activity, dialog);
        shadowOf(Looper.getMainLooper()).idle();
        Button next = (Button) dialog.getView().findViewById(R.id.button_next);
        assertEquals("Agregar TV", next.getText().toString());

        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PairingFragment wizard = (PairingFragment) dialog.getChildFragmentManager().findFragmentByTag("PairingFragment");
        PairingStep2 form = null;
        for (Fragment fragment : wizard.getChildFragmentManager().getFragments()) {
            if (fragment instanceof PairingStep2) {
                form = (PairingStep2) fragment;
            }
        }
        ((EditText) form.getView().findViewById(R.id.editTextPairingName)).setText("Tablet");
        ((EditText) form.getView().findViewById(R.id.editTextPairingCode)).setText("ABC123");
        next.performClick();

        await(() -> next.getText().toString().equals("Finalizar"));
        assertEquals(box.accountId, DBUtils.getInstance().getActivePairing().companionID);
        assertEquals("op=hello", standIn.getOperations().get(0));
    }
}
