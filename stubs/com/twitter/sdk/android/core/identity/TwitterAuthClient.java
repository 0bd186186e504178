// Stand-in for the Twitter SDK's TwitterAuthClient. Sign-in is not rebuilt: authorize makes the
// local account (system property "twitter.user", default "local") the active session at once,
// with no login screen.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    public static final String USER_PROPERTY = "twitter.user";

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        TwitterSession session = new TwitterSession(System.getProperty(USER_PROPERTY, "local"));
        TwitterCore.getInstance().getSessionManager().setActiveSession(session);
        callback.success(new Result<TwitterSession>(session, null));
    }

    /**
     * No login screen is started, so there is no result to take.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
