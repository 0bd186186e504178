// Stand-in for the Twitter SDK's TwitterAuthConfig: the app's consumer key and secret. The local
// sign-in of the stand-in does not use them.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {

    private final String consumerKey;
    private final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }
}
