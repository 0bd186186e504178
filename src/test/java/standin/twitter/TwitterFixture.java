/*
 * Starts a TwitterServer on a free port, points the Twitter SDK at it through the
 * TwitterApiClient.URL_PROPERTY system property, and drives the SDK's own calls so tests can seed
 * and read data. Each SDK call hands a Reply callback; idleUntil advances Robolectric's paused
 * main looper until the reply arrives, and the failure callback rethrows the TwitterException.
 */
package standin.twitter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.Tweet;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A Twitter stand-in on a free loopback port for one test, with the client's setting pointed at
 * it, and the local account's own calls to set up and read what the screens show.
 */
public class TwitterFixture {

    private final TwitterServer server;

    public TwitterFixture() throws IOException {
        // Port 0 lets the server pick a free port, which getPort then reports for the property.
        server = TwitterServer.start(0);
        // The property stays set after stop.
        System.setProperty(TwitterApiClient.URL_PROPERTY, "http://127.0.0.1:" + server.getPort());
    }

    public void stop() {
        server.stop();
    }

    public TwitterSession signIn() {
        // The reply is not awaited; the session comes straight from the session manager.
        new TwitterAuthClient().authorize(null, new Reply<TwitterSession>());
        return TwitterCore.getInstance().getSessionManager().getActiveSession();
    }

    public Tweet post(String text) throws InterruptedException {
        // Each call signs in first.
        signIn();
        Reply<Tweet> reply = new Reply<Tweet>();
        TwitterCore.getInstance().getApiClient().getStatusesService()
                .update(text, null, null, null, null, null, null, null, reply);
        return reply.await();
    }

    public List<Tweet> timeline() throws InterruptedException {
        signIn();
        Reply<List<Tweet>> reply = new Reply<List<Tweet>>();
        TwitterCore.getInstance().getApiClient().getStatusesService()
                .homeTimeline(25, null, null, null, null, null, null, reply);
        return reply.await();
    }

    /**
     * Runs the paused main looper, 20 ms of clock at a time, until the condition holds (at most
     * ten seconds of real time).
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 30 s of real time; each pass moves the clock 20 ms and sleeps 10 ms.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // Fails with "nothing within 30 s" if the condition never held.
        assertTrue("nothing within 30 s", condition.getAsBoolean());
    }

    private static class Reply<T> extends Callback<T> {
        private T data;
        private boolean done;

        @Override
        public void success(Result<T> result) {
            data = result.data;
            done = true;
        }

        @Override
        public void failure(TwitterException exception) {
            // Rethrows the exception.
            throw exception;
        }

        T await() throws InterruptedException {
            idleUntil(() -> done);
            return data;
        }
    }
}
