package com.dalnenia.android.movistartv.fragments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dalnenia.android.movistartv.NuncheeActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.Session;
import com.dalnenia.android.nuncheecore.NuncheeCore;
import com.dalnenia.android.nuncheecore.models.guide.NuncheeGuide;
import com.dalnenia.android.nuncheecore.models.guide.Program;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Starts the main screen signed in as the stand-in's user "1" and waits for what the server sends.
 */
public class HomeScreen {

    public static final String USER = "1";

    public static NuncheeActivity start() {
        Context context = RuntimeEnvironment.getApplication();
        Session.setUser(USER, context);
        Session.setTokenFacebook("home-screen-test", context);
        return Robolectric.buildActivity(NuncheeActivity.class).setup().get();
    }

    public static Fragment home(NuncheeActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * The phone start opens the first playlist entry of the menu, "Series" (order 1).
     */
    public static PhoneHomeFragment phoneHome(NuncheeActivity activity) throws InterruptedException {
        idleUntil(() -> home(activity) instanceof PhoneHomeFragment
                && ((PhoneHomeFragment) home(activity)).getListView().getChildCount() > 1);
        return (PhoneHomeFragment) home(activity);
    }

    /**
     * The quick program card, once a tap opened it.
     */
    public static View card(NuncheeActivity activity) throws InterruptedException {
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("BasicPreviewDialogFragment") != null);
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BasicPreviewDialogFragment")).getView();
    }

    /**
     * Replies arrive on the main looper, which Robolectric keeps paused: it runs the looper (and
     * its clock, for layout frames) until the condition holds, at most thirty seconds.
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue("nothing within 30 s", condition.getAsBoolean());
    }

    /**
     * The program as the server has it now for the user.
     */
    public static Program serverProgram(long id) throws InterruptedException {
        NuncheeGuide guide = fetch(reply -> NuncheeCore.getInstance().guide.getProgram(USER, id, 1, NuncheeCore.ImageTypes.SQUARE, reply));
        return guide.getData().getProgram();
    }

    /**
     * Asks the server directly, to see what an action stored there.
     */
    private static <T> T fetch(Consumer<Callback<T>> request) throws InterruptedException {
        AtomicReference<T> reply = new AtomicReference<>();
        request.accept(new Callback<T>() {
            @Override
            public void success(T t, Response response) {
                reply.set(t);
            }

            @Override
            public void failure(RetrofitError error) {
                throw error;
            }
        });
        idleUntil(() -> reply.get() != null);
        return reply.get();
    }
}
