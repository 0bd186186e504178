package com.dalnenia.android.myremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;

import com.dalnenia.android.myremote.companion.HttpCompanion;
import com.dalnenia.android.myremote.models.CompanionPairing;
import com.dalnenia.android.myremote.standin.BoxStandIn;
import com.dalnenia.android.myremote.utils.DBUtils;
import com.dalnenia.android.myremote.utils.SingleAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class MyRemoteTest {
    private Context context;
    private BoxStandIn standIn;
    private BoxStandIn.Box box;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);

        Field instance = MyRemote.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        DBUtils.instance = null;
        MyRemote.companionPairingCode = "";

        standIn = new BoxStandIn(0);
        box = standIn.addBox("ABC123", "Sala");
        standIn.start();
        System.setProperty(BoxStandIn.PROPERTY, standIn.getBaseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty(BoxStandIn.PROPERTY);
        standIn.stop();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Pairs through MyRemote.pairDevice, as the pairing screens do, and returns the handler's what. */
    private int pair(String code) throws Exception {
        final List<Integer> results = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                results.add(msg.what);
            }
        };
        MyRemote.getInstance(context).pairDevice(handler, code, "Tablet");
        await(() -> !results.isEmpty());
        return results.get(0);
    }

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
    public void keyAndChannelNumberReachTheBox() throws Exception {
        assertEquals(0, pair("ABC123"));
        MyRemote remote = MyRemote.getInstance(context);

        final Results key = new Results();
        remote.sendCommand(key, SingleAsyncTask.Command.VOLUME_UP);
        await(() -> key.received.contains("VOLUME_UP=true"));
        assertTrue(standIn.getOperations().contains("op=remoteKey&key=volumeup"));

        final Results channel = new Results();
        remote.sendCommand(channel, SingleAsyncTask.Command.NUMBER, 12);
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
