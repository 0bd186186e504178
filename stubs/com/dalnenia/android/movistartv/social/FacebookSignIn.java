package com.dalnenia.android.movistartv.social;

import android.app.Activity;

import java.util.Date;
import java.util.UUID;

/**
 * Stands in for the Facebook sign-in service (the Facebook SDK's login), which is not rebuilt: it
 * signs in the local account at once and hands a fresh access token for it.
 */
public class FacebookSignIn {

    /**
     * The local account's Facebook user id; the app sends it to its server as the user.
     */
    public static final String LOCAL_USER_ID = "1";

    private static final long TOKEN_LIFETIME = 60L * 24 * 60 * 60 * 1000;

    public interface Callback {
        void onSignedIn(String accessToken, String userId, Date expires);
    }

    public static void signIn(Activity activity, String appId, String permissions, Callback callback) {
        callback.onSignedIn(UUID.randomUUID().toString(), LOCAL_USER_ID,
                new Date(System.currentTimeMillis() + TOKEN_LIFETIME));
    }
}
