// Stand-in for the Twitter SDK's TwitterException: why a call failed. For an HTTP error the
// message is the status and its reason, such as "403 Forbidden".
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {

    public TwitterException(String message, Throwable cause) {
        super(message, cause);
    }
}
