// Stand-in for the Twitter SDK's session manager: holds the active session in memory, null until
// TwitterAuthClient signs in.
package com.twitter.sdk.android.core;

public class SessionManager {

    private TwitterSession activeSession;

    public TwitterSession getActiveSession() {
        return activeSession;
    }

    public void setActiveSession(TwitterSession session) {
        activeSession = session;
    }
}
