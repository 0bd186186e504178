// Stand-in for the Twitter SDK's FavoriteService: marking a tweet as favourite, on the path of
// Twitter's REST API 1.1.
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.models.Tweet;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface FavoriteService {

    @FormUrlEncoded
    @POST("/1.1/favorites/create.json")
    void create(@Field("id") Long id,
                @Field("include_entities") Boolean includeEntities,
                Callback<Tweet> cb);
}
