// Stand-in for the Twitter SDK's Tweet model: a status as the API returns it.
package com.twitter.sdk.android.core.models;

public class Tweet {

    public long id;
    public String text;

    /**
     * In the API's form, such as "Wed Dec 16 14:43:19 +0000 2026".
     */
    public String createdAt;
    public User user;
    public boolean retweeted;
    public boolean favorited;
}
