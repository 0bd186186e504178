package com.dalnenia.android.movistartv.fragments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.dalnenia.android.movistartv.NuncheeActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.movistartv.Session;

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
class HomeScreen {

    static final String USER = "1";

    static NuncheeActivity start() {
        Context context = RuntimeEnvironment.getApplication();
        Session.setUser(USER, context);
        Session.setTokenFacebook("home-screen-test", context);
        return Robolectric.buildActivity(NuncheeActivity.class).setup().get();
    }

    static Fragment home(NuncheeActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Replies arrive on the main looper, which Robolectric keeps paused: it runs the looper (and
     * its clock, for layout frames) until the condition holds, at most ten seconds.
     */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue("nothing within 10 s", condition.getAsBoolean());
    }

    /**
     * Asks the server directly, to see what an action stored there.
     */
    static <T> T fetch(Consumer<Callback<T>> request) throws InterruptedException {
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
