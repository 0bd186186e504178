package com.dalnenia.android.myremote;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.dalnenia.android.myremote.standin.BoxStandIn;
import com.dalnenia.android.myremote.utils.DBUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Wi-Fi on, fresh MyRemote and DBUtils singletons, and the pairing service and box stand-in on
 * 127.0.0.2 with one box for the code "ABC123".
 */
public abstract class StandInTestBase {
    protected Context context;
    protected BoxStandIn standIn;
    protected BoxStandIn.Box box;

    @Before
    public void startStandIn() throws Exception {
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
    public void stopStandIn() {
        System.clearProperty(BoxStandIn.PROPERTY);
        standIn.stop();
    }

    /** Runs the main looper until the condition holds; background HTTP completes meanwhile. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A finger tap at the view's centre, given to its window as the screen would give it. */
    protected static void tap(View view) {
        com.dalnenia.android.movistartv.PageScreen.tap(view);
    }

    /** Pairs through MyRemote.pairDevice, as the pairing screens do, and returns the handler's what. */
    protected int pair(String code) throws Exception {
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
}
