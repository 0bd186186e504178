// Stand-in for the Twitter SDK's TwitterSession: the signed-in account, here a local account
// known by its screen name.
package com.twitter.sdk.android.core;

public class TwitterSession {

    private final String userName;

    public TwitterSession(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
