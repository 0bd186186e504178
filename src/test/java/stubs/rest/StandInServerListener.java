package stubs.rest;

import com.dalnenia.android.nuncheecore.NuncheeCore;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.IOException;

/**
 * Starts the REST stand-in on a free loopback port before the first test and points the client's
 * setting (system property nuncheecore.baseURL) at it, so no test calls the fixed addresses.
 * Registered as a surefire listener in pom.xml; tests run from elsewhere call start() themselves.
 */
public class StandInServerListener extends RunListener {

    /**
     * Returns the setting's value, starting the stand-in if nothing set it yet. The property, not
     * a static field, tells whether it runs: Robolectric loads this class again in its sandbox.
     */
    public static String start() {
        synchronized (System.class) {
            String baseURL = System.getProperty(NuncheeCore.BASE_URL_PROPERTY);
            if (baseURL == null) {
                try {
                    GuideApiServer server = new GuideApiServer(0);
                    server.start();
                    baseURL = server.getBaseURL();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                System.setProperty(NuncheeCore.BASE_URL_PROPERTY, baseURL);
            }
            return baseURL;
        }
    }

    @Override
    public void testRunStarted(Description description) {
        start();
    }

    @Override
    public void testStarted(Description description) {
        start();
    }
}
