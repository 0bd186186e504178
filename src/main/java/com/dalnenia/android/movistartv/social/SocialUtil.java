package com.dalnenia.android.movistartv.social;

import android.app.Activity;
import android.content.Context;

import com.dalnenia.android.movistartv.Session;
import com.dalnenia.android.nuncheecore.models.guide.Program;

/**
 * Facebook side of the app: sharing a program and closing the Facebook session. A share opens
 * DialogShare, where the user writes the message that the server publishes on the wall.
 */
public class SocialUtil {

    private Context context;

    public SocialUtil(Context context) {
        this.context = context;
    }

    /**
     * Opens the compose dialog for the program. The handler hears of a failed or abandoned post;
     * without one those outcomes are dropped.
     */
    public static void facebookShare(Activity activity, Program program, SocialUtilHandler<Exception> handler) {
        facebookShare(activity, program, null, handler);
    }

    /**
     * The same, with the dialog's text field filled with message.
     */
    public static void facebookShare(Activity activity, Program program, String message, SocialUtilHandler<Exception> handler) {
        if (handler == null) {
            handler = new SocialUtilHandler<Exception>() {
                @Override
                public void done(Exception result) {
                }
            };
        }
        new DialogShare(activity, program, message, handler).show();
    }

    /**
     * Forgets the Facebook access token, so the login screen has to sign in again.
     */
    public void logout() {
        Session.setTokenFacebook(null, context);
    }

    public interface SocialUtilHandler<T> {
        void done(T result);
    }
}
