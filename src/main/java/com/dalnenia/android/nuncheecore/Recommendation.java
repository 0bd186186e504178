/*
 * Issues the recommendation API calls through a Retrofit-generated proxy of the private interface.
 * Each public method forwards its arguments unchanged, except that an image type enum is sent as
 * its ordinal. Calls are asynchronous, and the parsed NuncheeRecommendation or the error is handed
 * to the callback.
 */
package com.dalnenia.android.nuncheecore;

import com.dalnenia.android.nuncheecore.models.recommendation.NuncheeRecommendation;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public class Recommendation {

	private static Recommendation instance;
	private NuncheeRecommendationInterface nuncheeRecommendationInterface;

	/**
	 * The adapter is used only on the first call; later calls return the first instance whatever
	 * adapter they pass.
	 */
	public static Recommendation getInstance(RestAdapter restAdapter) {

		if (instance == null) {
			instance = new Recommendation(restAdapter);
		}

		return instance;
	}

	public Recommendation(RestAdapter restAdapter) {
		nuncheeRecommendationInterface = restAdapter.create(NuncheeRecommendationInterface.class);
	}

	private interface NuncheeRecommendationInterface {

		/**
		 * Retrofit leaves out a query parameter whose value is null, so a null limit or date is
		 * simply not sent.
		 */
		@GET("/recommendation/getByProgramCategory")
		void getByProgramCategory(@Query("user") String user, @Query("program") int program, @Query("device_type") int device_type, @Query("program_item_type") int program_item_type, @Query("date") String date, @Query("limit") Integer limit, Callback<NuncheeRecommendation> callback);

		@GET("/recommendation/getRandom")
		void getRandom(@Query("user") String user, @Query("device_type") int device_type, @Query("program_item_type") int program_item_type, @Query("limit") Integer limit, Callback<NuncheeRecommendation> callback);

		/**
		 * Sent as a form body; the boolean goes out as the text true or false.
		 */
		@FormUrlEncoded
		@POST("/recommendation/addRecommendation")
		void addRecommendation(@Field("user") String user, @Field("program") int program, @Field("like") boolean like, Callback<NuncheeRecommendation> callback);
	}

	/**
	 * The enum's ordinal fills program_item_type, so POSTER is sent as 1. A null image_type fails
	 * with a NullPointerException before any request is made.
	 */
	public void getByProgramCategory(String user, int program, int device_type, NuncheeCore.ImageTypes image_type, String date, Integer limit, Callback<NuncheeRecommendation> callback) {
		nuncheeRecommendationInterface.getByProgramCategory(user, program, device_type, image_type.ordinal(), date, limit, callback);
	}

	public void getRandom(String user, int device_type, NuncheeCore.ImageTypes image_type, Integer limit, Callback<NuncheeRecommendation> callback) {
		nuncheeRecommendationInterface.getRandom(user, device_type, image_type.ordinal(), limit, callback);
	}

	public void addRecommendation(String user, int program, boolean like, Callback<NuncheeRecommendation> callback) {
		nuncheeRecommendationInterface.addRecommendation(user, program, like, callback);
	}
}
