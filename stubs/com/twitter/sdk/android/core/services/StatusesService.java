// Stand-in for the Twitter SDK's StatusesService: posting, the home timeline and retweets, on the
// paths of Twitter's REST API 1.1.
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.List;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Only posting, the home timeline and retweet are declared here, while the SDK's service also has
 * user and mention timelines, show, lookup and destroy.
 */
public interface StatusesService {

    @FormUrlEncoded
    @POST("/1.1/statuses/update.json")
    void update(@Field("status") String status,
                @Field("in_reply_to_status_id") Long inReplyToStatusId,
                @Field("possibly_sensitive") Boolean possiblySensitive,
                @Field("lat") Double latitude,
                @Field("long") Double longitude,
                @Field("place_id") String placeId,
                @Field("display_coordinates") Boolean displayCoordinates,
                @Field("trim_user") Boolean trimUser,
                Callback<Tweet> cb);

    @GET("/1.1/statuses/home_timeline.json")
    void homeTimeline(@Query("count") Integer count,
                      @Query("since_id") Long sinceId,
                      @Query("max_id") Long maxId,
                      @Query("trim_user") Boolean trimUser,
                      @Query("exclude_replies") Boolean excludeReplies,
                      @Query("contributor_details") Boolean contributorDetails,
                      @Query("include_entities") Boolean includeEntities,
                      Callback<List<Tweet>> cb);

    @FormUrlEncoded
    @POST("/1.1/statuses/retweet/{id}.json")
    void retweet(@Path("id") Long id,
                 @Field("trim_user") Boolean trimUser,
                 Callback<Tweet> cb);
}
