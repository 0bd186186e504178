package com.dalnenia.android.movistartv.social;

import android.app.Activity;

import com.dalnenia.android.nuncheecore.NuncheeCore;

import java.net.URI;
import java.util.Date;
import java.util.UUID;

/**
 * Stands in for the Facebook sign-in service (the Facebook SDK's login), which is not rebuilt: it
 * signs in the local account at once and hands a fresh access token for it, with the address of
 * the account's cover photo, an image the REST stand-in serves (under the host of NuncheeCore's
 * baseURL setting).
 */
public class FacebookSignIn {

    /**
     * The local account's Facebook user id; the app sends it to its server as the user.
     */
    public static final String LOCAL_USER_ID = "1";

    private static final long TOKEN_LIFETIME = 60L * 24 * 60 * 60 * 1000;

    public interface Callback {
        void onSignedIn(String accessToken, String userId, Date expires, String coverUrl);
    }

    public static void signIn(Activity activity, String appId, String permissions, Callback callback) {
        String coverUrl = URI.create(NuncheeCore.baseURL).resolve("/media/image/cover-" + LOCAL_USER_ID + "-0.png").toString();
        callback.onSignedIn(UUID.randomUUID().toString(), LOCAL_USER_ID,
                new Date(System.currentTimeMillis() + TOKEN_LIFETIME), coverUrl);
    }
}
