// Stand-in for the Twitter kit (com.twitter.sdk.android.Twitter): the kit the app starts with
// Fabric, and the way to the active session.
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;

import io.fabric.sdk.android.Kit;

public class Twitter extends Kit {

    private final TwitterAuthConfig authConfig;

    public Twitter(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    public static SessionManager getSessionManager() {
        return TwitterCore.getInstance().getSessionManager();
    }
}
