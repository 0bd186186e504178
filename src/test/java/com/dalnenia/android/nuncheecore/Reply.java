package com.dalnenia.android.nuncheecore;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Catches one callback. The client delivers it on the main looper, which Robolectric keeps paused,
 * so await() idles the looper until the reply came (at most thirty seconds).
 */
class Reply<T> implements Callback<T> {

    T value;
    RetrofitError error;
    boolean failed;
    private boolean done;

    @Override
    public void success(T t, Response response) {
        value = t;
        done = true;
    }

    @Override
    public void failure(RetrofitError error) {
        this.error = error;
        failed = true;
        done = true;
    }

    Reply<T> await() throws InterruptedException {
        idleUntil(() -> done);
        return this;
    }

    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("nothing within 30 s", condition.getAsBoolean());
    }
}
