// Stand-in for the Twitter SDK's TwitterCore: the shared session store and the API client of the
// active session.
package com.twitter.sdk.android.core;

public class TwitterCore {

    private static final TwitterCore instance = new TwitterCore();

    private final SessionManager sessionManager = new SessionManager();

    public static TwitterCore getInstance() {
        return instance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    /**
     * A client that acts for the session active now; with none, calls that need an account fail
     * with "401 Unauthorized".
     */
    public TwitterApiClient getApiClient() {
        return new TwitterApiClient(sessionManager.getActiveSession());
    }
}
