// Stand-in for the Twitter SDK's AccountService: the signed-in account, on the path of Twitter's
// REST API 1.1.
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.models.User;

import retrofit.http.GET;
import retrofit.http.Query;

public interface AccountService {

    @GET("/1.1/account/verify_credentials.json")
    void verifyCredentials(@Query("include_entities") Boolean includeEntities,
                           @Query("skip_status") Boolean skipStatus,
                           Callback<User> cb);
}
