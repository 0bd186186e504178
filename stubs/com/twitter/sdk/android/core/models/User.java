// Stand-in for the Twitter SDK's User model: an account as the API returns it.
package com.twitter.sdk.android.core.models;

public class User {

    public String name;
    public String screenName;

    /**
     * Null when the account has no picture.
     */
    public String profileImageUrl;
}
