/*
 * Constants for Facebook login: the application id and the comma-separated list of requested
 * permissions.
 */
package com.dalnenia.android.movistartv.social;

public class Facebook {
    public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";

    public static final String PERMISSIONS =
            "email,user_likes,xmpp_login,read_mailbox";
}
