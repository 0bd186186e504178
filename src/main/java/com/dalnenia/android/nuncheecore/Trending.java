/*
 * Fetches trending channels through a Retrofit proxy. Both image-type enums are sent as their
 * ordinals, and the parsed NuncheeTrending is passed to the callback asynchronously.
 */
package com.dalnenia.android.nuncheecore;

import com.dalnenia.android.nuncheecore.models.trending.NuncheeTrending;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Query;

public class Trending {

	private static Trending instance;
	private NuncheeTrendingInterface nuncheeTrendingInterface;

	/**
	 * Keeps the first instance created; adapters passed on later calls are ignored.
	 */
	public static Trending getInstance(RestAdapter restAdapter) {

		if (instance == null) {
			instance = new Trending(restAdapter);
		}

		return instance;
	}

	public Trending(RestAdapter restAdapter) {
		nuncheeTrendingInterface = restAdapter.create(NuncheeTrendingInterface.class);
	}

	private interface NuncheeTrendingInterface {

		@GET("/trending/trendingChannels")
		void trendingChannels(@Query("user") String user, @Query("channel_image_type") int channel_image_type, @Query("device_type") int device_type, @Query("program_image_type") int program_image_type, Callback<NuncheeTrending> callback);
	}

	/**
	 * For example, SQUARE for channels and POSTER for programs are sent as 2 and 1. A null enum
	 * throws a NullPointerException before the request is built.
	 */
	public void trendingChannels(String user, NuncheeCore.ImageTypes channel_image_type, int device_type, NuncheeCore.ImageTypes image_type, Callback<NuncheeTrending> callback) {
		nuncheeTrendingInterface.trendingChannels(user, channel_image_type.ordinal(), device_type, image_type.ordinal(), callback);
	}
}
