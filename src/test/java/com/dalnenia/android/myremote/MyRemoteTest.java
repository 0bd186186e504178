package com.dalnenia.android.myremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;

import com.dalnenia.android.myremote.companion.HttpCompanion;
import com.dalnenia.android.myremote.models.CompanionPairing;
import com.dalnenia.android.myremote.standin.BoxStandIn;
import com.dalnenia.android.myremote.utils.DBUtils;
import com.dalnenia.android.myremote.utils.SingleAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MyRemoteTest extends StandInTestBase {
    @Test
    public void pairingWithACodeStoresTheBoxAndSaysHello() throws Exception {
        assertEquals(0, pair("ABC123"));

        CompanionPairing active = DBUtils.getInstance().getActivePairing();
        assertEquals(box.accountId, active.companionID);
        assertEquals(BoxStandIn.BOX_ADDRESS, active.ip);
        assertEquals("Sala", active.friendlyName);
        await(() -> standIn.getOperations().contains("op=remoteKey&key=exit"));
        assertEquals("op=hello", standIn.getOperations().get(0));
    }

    @Test
    public void unknownCodeIsRefusedAndNothingStored() throws Exception {
        assertEquals(1, pair("ZZZ999"));

        assertEquals(0, DBUtils.getInstance().getAllPairedDevices().size());
        assertTrue(standIn.getOperations().isEmpty());
    }

    private static class Results implements SingleAsyncTask.CompanionListener {
        final List<Object> received = new ArrayList<>();

        public void onConnected(HttpCompanion jCompanion) { }
        public void onError(String message) { received.add(message); }
        public void onError(Error type) { received.add(type); }
        public void onCompanionResult(boolean response) { received.add(response); }
        public void onCompanionResult(HttpCompanion jCompanion) { }
        public void onCompanionResult(SingleAsyncTask.Command c, boolean response) { received.add(c + "=" + response); }
    }

    @Test
    public void channelNumberReachesTheBoxAsTune() throws Exception {
        assertEquals(0, pair("ABC123"));

        final Results channel = new Results();
        MyRemote.getInstance(context).sendCommand(channel, SingleAsyncTask.Command.NUMBER, 12);
        await(() -> !channel.received.isEmpty());
        assertEquals(true, channel.received.get(0));
        assertTrue(standIn.getOperations().contains("op=tune&type=displaychannel&s=12"));
    }

    @Test
    public void forgettingABoxRemovesItFromTheList() throws Exception {
        DBUtils.getInstance(context).putPairing(box.key, box.accountId, BoxStandIn.BOX_ADDRESS, "1", "Sala", box.clientId);
        ActivityController<PairingCodeActivity> controller = Robolectric.buildActivity(PairingCodeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) controller.get().findViewById(R.id.listViewPairedDevices);
        assertEquals(1, list.getAdapter().getCount());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, DBUtils.getInstance().getAllPairedDevices().size());
    }
}
