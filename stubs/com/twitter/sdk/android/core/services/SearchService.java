// Stand-in for the Twitter SDK's SearchService: tweet search on the path of Twitter's REST API
// 1.1.
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.models.Search;

import retrofit.http.GET;
import retrofit.http.Query;

public interface SearchService {

    @GET("/1.1/search/tweets.json")
    void tweets(@Query("q") String query,
                @Query("geocode") String geocode,
                @Query("lang") String lang,
                @Query("locale") String locale,
                @Query("result_type") String resultType,
                @Query("count") Integer count,
                @Query("until") String until,
                @Query("since_id") Long sinceId,
                @Query("max_id") Long maxId,
                @Query("include_entities") Boolean includeEntities,
                Callback<Search> cb);
}
