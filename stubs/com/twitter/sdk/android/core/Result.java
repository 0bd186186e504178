// Stand-in for the Twitter SDK's Result: the data of a successful call with its HTTP response.
package com.twitter.sdk.android.core;

import retrofit.client.Response;

public class Result<T> {

    public final T data;

    /**
     * Null for results that come from no HTTP call, such as the local sign-in.
     */
    public final Response response;

    public Result(T data, Response response) {
        this.data = data;
        this.response = response;
    }
}
