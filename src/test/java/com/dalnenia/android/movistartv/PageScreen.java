package com.dalnenia.android.movistartv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dalnenia.android.nuncheecore.NuncheeCore;
import com.dalnenia.android.nuncheecore.models.guide.NuncheeGuide;
import com.dalnenia.android.nuncheecore.models.guide.Program;

import org.joda.time.DateTime;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Signs a test user in and asks the REST stand-in directly, to set up a screen and to see what an
 * action stored on the server.
 */
public class PageScreen {

    public static final NuncheeCore core = NuncheeCore.getInstance();

    public static void signIn(String user) {
        Session.setUser(user, RuntimeEnvironment.getApplication());
        Session.setTokenFacebook("page-test", RuntimeEnvironment.getApplication());
    }

    /**
     * Replies arrive on the main looper, which Robolectric keeps paused: it runs the looper (and
     * its clock) until the condition holds, at most thirty seconds.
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
     * The main screen once the menu has put the first home screen into the container; a screen
     * opened before that would be replaced by the home screen when the menu's playlists arrive.
     */
    public static NuncheeActivity main() throws InterruptedException {
        NuncheeActivity activity = org.robolectric.Robolectric.buildActivity(NuncheeActivity.class).setup().get();
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        return activity;
    }

    /**
     * A finger's down and up at the middle of view, given to parent (the view itself, or the list
     * the view is a row of).
     */
    public static void tap(View parent, View view) {
        int[] p = new int[2];
        int[] v = new int[2];
        parent.getLocationInWindow(p);
        view.getLocationInWindow(v);
        float x = v[0] - p[0] + view.getWidth() / 2f;
        float y = v[1] - p[1] + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A finger tap at the view's centre, sent to its window: whatever lies on top there takes it. */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T> T fetch(Consumer<Callback<T>> request) throws InterruptedException {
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

    /**
     * The program as the guide airs it next, from tomorrow on: a program that has not started.
     */
    public static Program upcoming(String user, long id) throws InterruptedException {
        String tomorrow = new DateTime().plusDays(1).toString("HH:mm:ss dd-MM-yyyy");
        NuncheeGuide guide = fetch(reply -> core.guide.getProgramNextEpisode(user, tomorrow, 1,
                NuncheeCore.ImageTypes.ICON_LIGHT, NuncheeCore.ImageTypes.BACKDROP_BIG, id, reply));
        return guide.getData().getPrograms().get(0);
    }
}
