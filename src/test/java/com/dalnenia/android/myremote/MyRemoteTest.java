/*
 * Exercises MyRemote and its pairing screen using the server, Wi-Fi state and fresh singletons
 * from StandInTestBase. An unknown code is refused with no stored pairing and no box traffic. A
 * second BoxStandIn on its own port shows that switching the active pairing moves key presses to
 * the new box. The pairing screen test stores one pairing, long-presses it, confirms, and expects
 * both the list and the database to be empty.
 */
package com.dalnenia.android.myremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;

import com.dalnenia.android.myremote.standin.BoxStandIn;
import com.dalnenia.android.myremote.utils.DBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The library's own parts: a code the pairing service does not know, and the older pairing screen
 * that MyRemote opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MyRemoteTest extends StandInTestBase {
    @Test
    public void unknownCodeIsRefusedAndNothingStored() throws Exception {
        // pair returns the what of the first handler message; 1 is the result for an unknown code.
        assertEquals(1, pair("ZZZ999"));

        assertEquals(0, DBUtils.getInstance().getAllPairedDevices().size());
        // The box saw no request, so the refusal happened before any contact with it.
        assertTrue(standIn.getOperations().isEmpty());
    }

    @Test
    public void switchingTheActivePairingSendsKeysToTheNewBox() throws Exception {
        // Port 0 lets the second server take any free port; port() later reads back the real one.
        BoxStandIn other = new BoxStandIn(0);
        BoxStandIn.Box second = other.addBox("XYZ789", "Cuarto");
        other.start();
        try {
            DBUtils db = DBUtils.getInstance(context);
            // Both pairings share the box address and differ in port, so each key press reaches
            // one server only.
            db.putPairing(box.key, box.accountId, BoxStandIn.BOX_ADDRESS, port(standIn), "Sala", box.clientId);
            db.putPairing(second.key, second.accountId, BoxStandIn.BOX_ADDRESS, port(other), "Cuarto", second.clientId);
            // Leaves only the first box's pairing active, so updateTV connects to the first
            // server.
            db.setOthersInactive(box.key);
            MyRemote remote = MyRemote.getInstance(context);
            assertTrue(remote.updateTV());
            await(remote::isTVConnected);

            // Switching the active pairing and calling updateTV again must reconnect to the second
            // server.
            db.setOthersInactive(second.key);
            assertTrue(remote.updateTV());
            await(remote::isTVConnected);
            assertTrue(remote.jCompanion.JVolumeUp());

            assertTrue(other.getOperations().contains("op=remoteKey&key=volumeup"));
            // The first server never received the key, so no stale connection was used.
            assertFalse(standIn.getOperations().contains("op=remoteKey&key=volumeup"));
        } finally {
            // Stopped in finally so the extra server's port is freed even when an assertion fails.
            other.stop();
        }
    }

    private static String port(BoxStandIn standIn) {
        String url = standIn.getBaseUrl();
        return url.substring(url.lastIndexOf(':') + 1);
    }

    @Test
    public void libraryPairingScreenForgetsABox() throws Exception {
        DBUtils.getInstance(context).putPairing(box.key, box.accountId, BoxStandIn.BOX_ADDRESS, "1", "Sala", box.clientId);
        ActivityController<PairingCodeActivity> controller = Robolectric.buildActivity(PairingCodeActivity.class).setup();
        // Idle so the paired device list is loaded into the adapter before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) controller.get().findViewById(R.id.listViewPairedDevices);
        assertEquals(1, list.getAdapter().getCount());

        // Long-pressing the first row opens a confirm dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Confirming removes the row from the adapter and the pairing from the database.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, DBUtils.getInstance().getAllPairedDevices().size());
    }
}
