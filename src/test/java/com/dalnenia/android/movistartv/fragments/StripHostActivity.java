package com.dalnenia.android.movistartv.fragments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.dalnenia.android.movistartv.NuncheeConfigActivity;
import com.dalnenia.android.movistartv.R;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Test host of the program page's poll and trivia strips: the two containers the fragments are
 * put in and replace themselves in (layer_encuestas, layer_trivias).
 */
public class StripHostActivity extends NuncheeConfigActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        FrameLayout polls = new FrameLayout(this);
        polls.setId(R.id.layer_encuestas);
        root.addView(polls);
        FrameLayout trivias = new FrameLayout(this);
        trivias.setId(R.id.layer_trivias);
        root.addView(trivias);
        setContentView(root);
    }

    public void show(int container, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(container, fragment).commitNow();
    }

    /**
     * Runs the paused main looper, letting its clock move on for animations, until the condition
     * holds; the server replies on other threads, so this waits at most thirty seconds.
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue("nothing within 30 s", condition.getAsBoolean());
    }

    /** The value a server call hands to its callback. */
    public static <T> T await(Class<T> type, Call<T> call) throws InterruptedException {
        AtomicReference<Object> reply = new AtomicReference<>();
        call.start(new Callback<T>() {
            @Override
            public void success(T t, Response response) {
                reply.set(t);
            }

            @Override
            public void failure(RetrofitError error) {
                reply.set(error);
            }
        });
        idleUntil(() -> reply.get() != null);
        assertTrue("the server failed", !(reply.get() instanceof RetrofitError));
        @SuppressWarnings("unchecked") T value = (T) reply.get();
        return value;
    }

    public interface Call<T> {
        void start(Callback<T> callback);
    }
}
