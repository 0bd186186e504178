/*
 * Issues the user-related API calls through a Retrofit proxy of the private interface: Facebook
 * login and logout, account activation, chats and messages, follows, channel toggles, sharing and
 * a device-only login. Each public method forwards its arguments to the interface method of the
 * same purpose, and every response is parsed as a NuncheeUser delivered asynchronously to the
 * callback. The getInstance method keeps one shared instance, while the public constructor builds
 * an independent one.
 */
package com.dalnenia.android.nuncheecore;

import com.dalnenia.android.nuncheecore.models.user.NuncheeUser;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public class UserMethods {

	private static UserMethods instance;
	private NuncheeUserInterface nuncheeUserInterface;

	/**
	 * The adapter counts only on the first call, so a later call with a different adapter still
	 * returns the object bound to the first.
	 */
	public static UserMethods getInstance(RestAdapter restAdapter) {

		if (instance == null) {
			instance = new UserMethods(restAdapter);
		}

		return instance;
	}

	/**
	 * Retrofit builds the implementation from the interface annotations; each call then uses the
	 * adapter's endpoint and OkHttp client.
	 */
	public UserMethods(RestAdapter restAdapter) {
		nuncheeUserInterface = restAdapter.create(NuncheeUserInterface.class);
	}

	private interface NuncheeUserInterface {

		/**
		 * The three overloads post to the same path and differ only in which form fields are
		 * included. Retrofit leaves out form fields whose value is null, so a null latitude or
		 * longitude is not sent either.
		 */
		@FormUrlEncoded
		@POST("/users/loginFacebook")
		void loginFacebook(@Field("facebook_token") String facbook_token, @Field("device_id") String device_id, @Field("device_type") int device_type, @Field("device_token") String device_token, @Field("latitude") Long latitude, @Field("longitude") Long longitude, Callback<NuncheeUser> callback);

		@FormUrlEncoded
		@POST("/users/loginFacebook")
		void loginFacebook(@Field("facebook_token") String facbook_token, @Field("device_id") String device_id, @Field("device_type") int device_type, @Field("device_token") String device_token, Callback<NuncheeUser> callback);

		@FormUrlEncoded
		@POST("/users/loginFacebook")
		void loginFacebook(@Field("facebook_token") String facbook_token, @Field("device_id") String device_id, @Field("device_type") int device_type, Callback<NuncheeUser> callback);

		/**
		 * The interface method is spelled logoutFacebok; only logoutFacebook below calls it.
		 */
		@FormUrlEncoded
		@POST("/users/logoutFacebook")
		void logoutFacebok(@Field("facebook_token") String facbook_token, @Field("device_id") String device_id, @Field("device_type") int device_type, @Field("device_token") String device_token, Callback<NuncheeUser> callback);

		@FormUrlEncoded
		@POST("/users/activate")
		void activate(@Field("user") String user, Callback<NuncheeUser> callback);

		@FormUrlEncoded
		@POST("/users/disable")
		void disable(@Field("user") String user, Callback<NuncheeUser> callback);

		/**
		 * Passing null for last_message leaves the parameter out of the query.
		 */
		@GET("/users/listChats")
		void listChats(@Query("user") String user, @Query("last_message") Boolean last_message, Callback<NuncheeUser> callback);

		@GET("/users/listActiveChats")
		void listActiveChats(@Query("user") String user, @Query("last_message") Boolean last_message, Callback<NuncheeUser> callback);

		@FormUrlEncoded
		@POST("/users/sendMessage")
		void sendMessage(@Field("remitter") String remitter, @Field("receiver") String receiver, @Field("message") String message, Callback<NuncheeUser> callback);

		@FormUrlEncoded
		@POST("/users/closeChat")
		void closeChat(@Field("user") String user, @Field("chat") int chat, Callback<NuncheeUser> callback);

		/**
		 * With a null limit no limit parameter is sent, and the server's own default applies.
		 */
		@GET("/users/getMessages")
		void getMessages(@Query("remitter") String remitter, @Query("receiver") String receiver, @Query("limit") Integer limit, Callback<NuncheeUser> callback);

		@FormUrlEncoded
		@POST("/users/addFollow")
		void addFollow(@Field("follower_user") String follower_user, @Field("followed_user") String followed_user, Callback<NuncheeUser> callback);

		@FormUrlEncoded
		@POST("/users/removeFollow")
		void removeFollow(@Field("follower_user") String follower_user, @Field("followed_user") String followed_user, Callback<NuncheeUser> callback);

		@FormUrlEncoded
		@POST("/users/addFollowStaff")
		void addFollowStaff(@Field("user") String user, @Field("staff") String staff, Callback<NuncheeUser> callback);

		@FormUrlEncoded
		@POST("/users/removeFollowStaff")
		void removeFollowStaff(@Field("user") String user, @Field("staff") String staff, Callback<NuncheeUser> callback);

		@FormUrlEncoded
		@POST("/users/enableChannel")
		void enableChannel(@Field("user") String user, @Field("channel") int channel, Callback<NuncheeUser> callback);

		@FormUrlEncoded
		@POST("/users/disableChannel")
		void disableChannel(@Field("user") String user, @Field("channel") int channel, Callback<NuncheeUser> callback);

		/**
		 * The public wrapper takes a primitive long, so the boxed program value here is never null
		 * and is always sent.
		 */
		@FormUrlEncoded
		@POST("/users/shareFacebook")
		void shareFacebook(@Field("user") String user, @Field("text") String text, @Field("program") Long program, Callback<NuncheeUser> callback);

		/**
		 * Serves two cases: the callers fill either user alone, or the token, phone, language and
		 * provider. Null fields are dropped from the form.
		 */
		@FormUrlEncoded
		@POST("/users/userFacebook")
		void userFacebook(@Field("user") String user, @Field("facebook_token") String facebook_token, @Field("phone") String phone, @Field("language") String language, @Field("provider") Integer provider, Callback<NuncheeUser> callback);

		@FormUrlEncoded
		@POST("/users/loginDefault")
		void loginDefault(@Field("device_id") String device_id, Callback<NuncheeUser> callback);

	}

	/**
	 * Sends only the user field; the four other parameters are null and so are left out of the
	 * form.
	 */
	public void userFacebook(String user, Callback<NuncheeUser> callback) {
		nuncheeUserInterface.userFacebook(user, null, null, null, null, callback);
	}

	/**
	 * The user field is null and omitted, so the request is identified by the Facebook token.
	 */
	public void userFacebook(String facebook_token, String phone, String language, Integer provider, Callback<NuncheeUser> callback) {
		nuncheeUserInterface.userFacebook(null, facebook_token, phone, language, provider, callback);
	}

	/**
	 * Coordinates are whole-number Long values; null for either leaves that field out.
	 */
	public void loginFacebook(String facbook_token, String device_id, int device_type, String device_token, Long latitude, Long longitude, Callback<NuncheeUser> callback) {
		nuncheeUserInterface.loginFacebook(facbook_token, device_id, device_type, device_token, latitude, longitude, callback);
	}

	public void loginFacebook(String facbook_token, String device_id, int device_type, String device_token, Callback<NuncheeUser> callback) {
		nuncheeUserInterface.loginFacebook(facbook_token, device_id, device_type, device_token, callback);
	}

	/**
	 * Smallest variant: no device token or coordinates are posted.
	 */
	public void loginFacebook(String facbook_token, String device_id, int device_type, Callback<NuncheeUser> callback) {
		nuncheeUserInterface.loginFacebook(facbook_token, device_id, device_type, callback);
	}

	public void logoutFacebook(String facbook_token, String device_id, int device_type, String device_token, Callback<NuncheeUser> callback) {
		nuncheeUserInterface.logoutFacebok(facbook_token, device_id, device_type, device_token, callback);
	}

	public void activate(String user, Callback<NuncheeUser> callback) {
		nuncheeUserInterface.activate(user, callback);
	}

	public void disable(String user, Callback<NuncheeUser> callback) {
		nuncheeUserInterface.disable(user, callback);
	}

	public void listChats(String user, Boolean last_message, Callback<NuncheeUser> callback) {
		nuncheeUserInterface.listChats(user, last_message, callback);
	}

	public void listActiveChats(String user, Boolean last_message, Callback<NuncheeUser> callback) {
		nuncheeUserInterface.listActiveChats(user, last_message, callback);
	}

	public void sendMessage(String remitter, String receiver, String message, Callback<NuncheeUser> callback) {
		nuncheeUserInterface.sendMessage(remitter, receiver, message, callback);
	}

	/**
	 * The chat id is a primitive int, so it is always part of the form.
	 */
	public void closeChat(String user, int chat, Callback<NuncheeUser> callback) {
		nuncheeUserInterface.closeChat(user, chat, callback);
	}

	/**
	 * Posts nothing; both user ids and the optional limit travel in the query string.
	 */
	public void getMessages(String remitter, String receiver, Integer limit, Callback<NuncheeUser> callback) {
		nuncheeUserInterface.getMessages(remitter, receiver, limit, callback);
	}

	public void addFollow(String follower_user, String followed_user, Callback<NuncheeUser> callback) {
		nuncheeUserInterface.addFollow(follower_user, followed_user, callback);
	}

	public void removeFollow(String follower_user, String followed_user, Callback<NuncheeUser> callback) {
		nuncheeUserInterface.removeFollow(follower_user, followed_user, callback);
	}

	public void addFollowStaff(String user, String staff, Callback<NuncheeUser> callback) {
		nuncheeUserInterface.addFollowStaff(user, staff, callback);
	}

	public void removeFollowStaff(String user, String staff, Callback<NuncheeUser> callback) {
		nuncheeUserInterface.removeFollowStaff(user, staff, callback);
	}

	public void enableChannel(String user, int channel, Callback<NuncheeUser> callback) {
		nuncheeUserInterface.enableChannel(user, channel, callback);
	}

	public void disableChannel(String user, int channel, Callback<NuncheeUser> callback) {
		nuncheeUserInterface.disableChannel(user, channel, callback);
	}

	/**
	 * The long is boxed when passed on, so program is always included in the request.
	 */
	public void shareFacebook(String user, String text, long program, Callback<NuncheeUser> callback) {
		nuncheeUserInterface.shareFacebook(user, text, program, callback);
	}

	/**
	 * Posts only the device id, with no Facebook token.
	 */
	public void loginDefault(String device_id, Callback<NuncheeUser> callback) {
		nuncheeUserInterface.loginDefault(device_id, callback);
	}
}
