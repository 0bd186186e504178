/*
 * Guide is an asynchronous client for the "/guide" endpoints of the server. Most public methods
 * forward their arguments to a Retrofit proxy built from the private NuncheeGuideInterface. On the
 * way, they turn NuncheeCore.ImageTypes values into their ordinal numbers and pass null for
 * optional parameters they don't expose. The Context-taking getImage, getQuestions and getTrivias
 * skip Retrofit. They build the URL from NuncheeCore.baseURL by hand, fetch it with AQuery, and
 * parse or re-encode the result themselves. All three then report to a Retrofit Callback with a
 * Response they build themselves. Results always arrive through the callback, never as a return
 * value.
 */
package com.dalnenia.android.nuncheecore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.dalnenia.android.nuncheecore.models.guide.Answer;
import com.dalnenia.android.nuncheecore.models.guide.DataGame;
import com.dalnenia.android.nuncheecore.models.guide.Game;
import com.dalnenia.android.nuncheecore.models.guide.Level;
import com.dalnenia.android.nuncheecore.models.guide.NuncheeGuide;
import com.dalnenia.android.nuncheecore.models.guide.Question;
import com.dalnenia.android.nuncheecore.models.guide.SearchResult;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Holds one Retrofit proxy and no other per-instance state, so one Guide can serve every caller
 * that shares the same RestAdapter configuration.
 */
public class Guide {

	/**
	 * Cache for getInstance: the first call fills it, and every later call returns it and ignores
	 * its restAdapter argument.
	 */
	private static Guide instance;
	/**
	 * Proxy generated by RestAdapter.create. Each call on it becomes an HTTP request against the
	 * adapter's endpoint, and its result is delivered to the Callback passed as the last argument.
	 */
	private NuncheeGuideInterface nuncheeGuideInterface;

	/**
	 * Lazily creates the shared Guide on first use. A different RestAdapter passed later has no
	 * effect, because the cached instance keeps the proxy from the first adapter.
	 */
	public static Guide getInstance(RestAdapter restAdapter){
		if (instance == null)
			instance = new Guide(restAdapter);
		return instance;
	}

	/**
	 * Public, so code can also build extra instances that bypass the getInstance cache; each one
	 * gets its own proxy from the given adapter.
	 */
	public Guide(RestAdapter restAdapter) {
		nuncheeGuideInterface = restAdapter.create(NuncheeGuideInterface.class);
	}
	
	private interface NuncheeGuideInterface {
		@POST("/guide/addAnswer")
		@FormUrlEncoded
		public void addAnswer(@Field("user") String user, @Field("question") int question,
				@Field("answer") int answer, Callback<NuncheeGuide> callback);

		/**
		 * schedule and episode are doubles here, while addLike, addShared and addViewed send the
		 * same field names as Integer or int.
		 */
		@POST("/guide/addCheckIn")
		@FormUrlEncoded
		public void addCheckIn(@Field("user") String user, @Field("channel") int channel,
				@Field("program") long program, @Field("schedule") double schedule,
				@Field("episode") double episode, Callback<NuncheeGuide> callback);

		@POST("/guide/addFavorite")
		@FormUrlEncoded
		public void addFavorite(@Field("user") String user, @Field("channel") int channel,
				@Field("program") long program, Callback<NuncheeGuide> callback);

		/**
		 * schedule and episode are boxed, so callers may pass null for them.
		 */
		@POST("/guide/addLike")
		@FormUrlEncoded
		public void addLike(@Field("user") String user, @Field("channel") int channel,
				@Field("program") long program, @Field("schedule") Integer schedule,
				@Field("episode") Integer episode, Callback<NuncheeGuide> callback);

		@POST("/guide/addProgramView")
		@FormUrlEncoded
		public void addProgramView(@Field("user") String user, @Field("program") long idPrograma,
				Callback<NuncheeGuide> callback);

		/**
		 * Same path as the next declaration but with a different field set: this one names the
		 * channel, the program and a start/end range as strings.
		 */
		@POST("/guide/addRemember")
		@FormUrlEncoded
		public void addRemember(@Field("user") String user, @Field("channel") int channel,
				@Field("program") long program, @Field("start") String start,
				@Field("end") String end, Callback<NuncheeGuide> callback);

		/**
		 * Overload of the same endpoint that identifies the reminder by a schedule id alone.
		 */
		@POST("/guide/addRemember")
		@FormUrlEncoded
		public void addRemember(@Field("user") String user, @Field("schedule") long schedule,
				Callback<NuncheeGuide> callback);

		@POST("/guide/addShared")
		@FormUrlEncoded
		public void addShared(@Field("user") String user, @Field("channel") int channel,
				@Field("program") long program, @Field("schedule") int schedule,
				@Field("episode") int episode, Callback<NuncheeGuide> callback);

		@POST("/guide/addViewed")
		@FormUrlEncoded
		public void addViewed(@Field("user") String user, @Field("channel") int channel,
				@Field("program") long program, @Field("schedule") int schedule,
				@Field("episode") int episode, Callback<NuncheeGuide> callback);

		/**
		 * table is forwarded as given; language is sent as a query string.
		 */
		@GET("/guide/getCategories")
		public void getCategories(@Query("table") int table, @Query("language") String language, Callback<NuncheeGuide> callback);

		@GET("/guide/getChannels")
		public void getChannels(@Query("user") String user, Callback<NuncheeGuide> callback);

        @GET("/guide/getEpisode")
        public void getEpisode(@Query("user") String user, @Query("episode") int episode, Callback<NuncheeGuide> callback);

        @GET("/guide/getNextEpisodes")
        public void getNextEpisodes(@Query("user") String user, @Query("program") long program, @Query("date") String date, Callback<NuncheeGuide> callback);

		/**
		 * program_image_type is a long although the wrapper passes an enum ordinal; the int
		 * ordinal widens implicitly.
		 */
		@GET("/guide/getCheckIn")
		public void getCheckIn(@Query("user") String user, @Query("device_type") int device_type,
				@Query("program_image_type") long program_image_type, Callback<NuncheeGuide> callback);

		@GET("/guide/getCountries")
		public void getCountries(Callback<NuncheeGuide> callback);

        @GET("/guide/getEpisodes")
        public void getEpisodes(@Query("program") long program, @Query("language") String language, Callback<NuncheeGuide> callback);

		@GET("/guide/getFavorite")
		public void getFavorite(@Query("user") String user, @Query("device_type") int device_type,
				@Query("program_image_type") long program_image_type,
				@Query("channel_image_type") int channel_image_type, Callback<NuncheeGuide> callback);

        @GET("/guide/getFavoriteForDay")
        public void getFavoriteForDay(@Query("user") String user, @Query("date") String date, @Query("device_type") int device_type,
                                       @Query("channel_image_type") int channel_image_type, @Query("program_image_type") long program_image_type,
                                       Callback<NuncheeGuide> callback);

        /**
         * With the url flag the response is parsed as NuncheeGuide JSON, not as image bytes.
         */
        @GET("/guide/getImage")
        public void getImage(@Query("program") long program, @Query("device_type") int device_type,
                             @Query("image_type") int image_type, @Query("url") boolean url, Callback<NuncheeGuide> callback);

        /**
         * Same path without the url flag, declared to receive the raw body as a byte array.
         */
        @GET("/guide/getImage")
        public void getImage(@Query("program") long program, @Query("device_type") int device_type,
                                  @Query("image_type") int image_type, Callback<byte[]> callback);

		@GET("/guide/getLanguages")
		public void getLanguages(Callback<NuncheeGuide> callback);

        @GET("/guide/getLike")
        public void getLike(@Query("user") String user, @Query("device_type") int device_type,
                             @Query("program_image_type") long program_image_type, Callback<NuncheeGuide> callback);

        @GET("/guide/getPlaylist")
        public void getPlaylist(@Query("user") String user, @Query("channel_number") int channel_number,  Callback<NuncheeGuide> callback);

        /**
         * program_image_type is boxed, so a null would drop it from the query.
         */
        @GET("/guide/getProgram")
		public void getProgram(@Query("user") String user, @Query("program") long program,
				@Query("device_type") int device_type, @Query("program_image_type") Integer program_image_type, Callback<NuncheeGuide> callback);

        /**
         * Boxed parameters here can each be null so that the server only sees the filters the
         * caller supplies.
         */
        @GET("/guide/getProgramAll")
        public void getProgramAll(@Query("user") String user, @Query("program") long program,
                               @Query("device_type") int device_type, @Query("program_image_type") Integer program_image_type,
                                  @Query("playlist") Boolean playlist, @Query("limit_questions") Integer limit_questions,
                                  @Query("search_values") String search_values, @Query("retweet") Boolean retweet,
                                  @Query("result_type") String result_type, @Query("limit_twitts") Integer limit_twitts,
                                  Callback<NuncheeGuide> callback);

		@GET("/guide/getProgramNextEpisode")
		public void getProgramNextEpisode(@Query("user") String user, @Query("start") String start,
				@Query("device_type") int device_type, @Query("channel_image_type") int channel_image_type,
				@Query("program_image_type") long program_image_type, @Query("program") long program, Callback<NuncheeGuide> callback);

		/**
		 * channel_number is the only boxed filter; when it is null the request covers every
		 * channel.
		 */
		@GET("/guide/getPrograms")
		public void getPrograms(@Query("user") String user, @Query("category") int category,
				@Query("start") String start, @Query("end") String end,
				@Query("device_type") int device_type, @Query("channel_image_type") int channel_image_type, @Query("program_image_type") long program_image_type,
				@Query("channel_number") Integer channel_number, Callback<NuncheeGuide> callback);

		@GET("/guide/getProgramsPlaylist")
		public void getProgramsPlaylist(@Query("user") String user, @Query("category") int category,
				@Query("device_type") int device_type, @Query("channel_image_type") int channel_image_type, @Query("program_image_type") long program_image_type,
				@Query("channel_number") Integer	channel_number, @Query("start") String start, Callback<NuncheeGuide> callback);

		@GET("/guide/getProviders")
		public void getProviders(Callback<NuncheeGuide> callback);

        /**
         * Returns a Game rather than NuncheeGuide; the public getQuestions below fetches this path
         * through AQuery instead.
         */
        @GET("/guide/getQuestions")
        public void getQuestions(@Query("user") String user, @Query("program") long program,
                               @Query("limit") Integer limit, Callback<Game> callback);

		@GET("/guide/getRemembers")
		public void getRemembers(@Query("user") String user, @Query("start") String start,
				@Query("channel_image_type") int channel_image_type, @Query("program_image_type") long program_image_type,
				@Query("device_type") int device_type, Callback<NuncheeGuide> callback);

        @GET("/guide/getTrivias")
        public void getTrivias(@Query("user") String user, @Query("program") long program, @Query("level") Integer level,
                               @Query("limit") Integer limit, Callback<Game> callback);

        /**
         * limit is declared as a String, so it is sent exactly as the caller formatted it.
         */
        @GET("/guide/getTwitt")
        public void getTwitt(@Query("search_values") String search_values, @Query("retweet") Boolean retweet,
                             @Query("result_type") String result_type, @Query("language") String language,
                             @Query("limit") String limit,Callback<NuncheeGuide> callback);

        /**
         * Two overloads share this path: this one selects the guide by language, country and
         * provider, and the next by user.
         */
        @GET("/guide/getUpdateGuide")
		public void getUpdateGuide(@Query("language") String language, @Query("country") String country,
				@Query("provider") String provider, Callback<NuncheeGuide> callback);

		@GET("/guide/getUpdateGuide")
		public void getUpdateGuide(@Query("user") String user, Callback<NuncheeGuide> callback);

		/**
		 * The last three boxed filters may be null so that they are left out of the URL.
		 */
		@GET("/guide/guideForUser")
		public void guideForUser(@Query("user") String user, @Query("start") String start,
				@Query("end") String end, @Query("device_type") int device_type,
				@Query("channel_image_type") int channel_image_type, @Query("program_image_type") long program_image_type,
				@Query("channel_number") Integer channel_number, @Query("favorite") Boolean favorite,
				@Query("category") Integer category, Callback<NuncheeGuide> callback);

		@GET("/guide/guideForUserMobile")
		public void guideForUserMobile(@Query("user") String user, @Query("start") String start,
				@Query("end") String end, @Query("device_type") int device_type,
				@Query("channel_image_type") int channel_image_type, @Query("program_image_type") long program_image_type,
				@Query("channel_number") Integer channel_number, @Query("favorite") Boolean favorite,
				@Query("category") Integer category, Callback<NuncheeGuide> callback);

		/**
		 * Overload of the mobile guide without channel_number and favorite; Retrofit never adds
		 * those two keys for this variant.
		 */
		@GET("/guide/guideForUserMobile")
		public void guideForUserMobile(@Query("user") String user, @Query("start") String start,
				@Query("end") String end, @Query("device_type") int device_type,
				@Query("channel_image_type") int channel_image_type, @Query("program_image_type") long program_image_type,
				@Query("category") Integer category, Callback<NuncheeGuide> callback);

		@GET("/guide/historicalActions")
		public void historicalActions(@Query("user") String user, @Query("image_type") int image_type,
				Callback<NuncheeGuide> callback);

		@POST("/guide/removeFavorite")
		@FormUrlEncoded
		public void removeFavorite(@Field("user") String user, @Field("program") long program,
				Callback<NuncheeGuide> callback);

		/**
		 * schedule and episode are boxed and may be null, as in addLike.
		 */
		@POST("/guide/removeLike")
		@FormUrlEncoded
		public void removeLike(@Field("user") String user, @Field("program") long program,
				@Field("schedule") Integer schedule, @Field("episode") Integer episode, Callback<NuncheeGuide> callback);

		@POST("/guide/removeRemember")
		@FormUrlEncoded
		public void removeRemember(@Field("user") String user, @Field("remember") long remember,
				Callback<NuncheeGuide> callback);

        /**
         * The only call in this interface typed to SearchResult; live and full are primitive
         * booleans, so they are always sent.
         */
        @GET("/guide/search")
        public void search(@Query("user") String user, @Query("title") String title,
                           @Query("limit") int limit, @Query("device_type") int device_type,
                           @Query("image_type") int image_type, @Query("live") boolean live,
                           @Query("start") String start, @Query("channel_image_type") int channel_image_type,
                           @Query("full") boolean full,
                           Callback<SearchResult> callback);

        /**
         * complete is a primitive boolean and level an int, so every call sends all five form
         * fields.
         */
        @POST("/guide/updateLevelsUser")
        @FormUrlEncoded
        public void updateLevelsUser(@Field("user") String user, @Field("program") long program,
                                     @Field("score") int score, @Field("complete") boolean complete,
                                     @Field("level") int level, Callback<NuncheeGuide> callback);

        @POST("/guide/videoAddView")
        @FormUrlEncoded
        public void videoAddView(@Field("user") String user, @Field("idVideo") int idVideo,
                                 Callback<NuncheeGuide> callback);
	}

	/**
	 * This and the next two lookups take no arguments beyond the callback and forward directly.
	 */
	public void getCountries(Callback<NuncheeGuide> callback) {
		nuncheeGuideInterface.getCountries(callback);
	}

	public void getLanguages(Callback<NuncheeGuide> callback) {
		nuncheeGuideInterface.getLanguages(callback);
	}

	public void getProviders(Callback<NuncheeGuide> callback) {
		nuncheeGuideInterface.getProviders(callback);
	}

    /**
     * Downloads an image, shrinks it by re-encoding it as JPEG, and hands a Bitmap to the
     * callback. image_type becomes its ordinal in NuncheeCore.ImageTypes, so reordering that enum
     * changes the number sent. For program 12, device_type 1 and the first enum constant, the URL
     * ends in "/guide/getImage?program=12&device_type=1&image_type=0".
     */
    public void getImage(final Context c,long program, int device_type,NuncheeCore.ImageTypes image_type, final Callback<Bitmap> callback) {
        AQuery aq = new AQuery(c);
        aq.ajax(NuncheeCore.baseURL + "/guide/getImage?program=" + program + "&device_type=" + device_type+"&image_type="+image_type.ordinal(), byte[].class, new AjaxCallback<byte[]>() {

            @Override
            public void callback(String url, byte[] object, AjaxStatus status) {
                Log.e("NuncheeCore", "image url: " + url);
                // The headers list and the Response exist only to satisfy Callback.success, which
                // expects a Response. Here it carries the URL and the AQuery status code, an empty
                // reason, no headers and no body.
                ArrayList<Header> headers = new ArrayList<Header>();
                try {
                    Response response = new Response(url, status.getCode(), "", headers, null);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Marks the decoded pixel data as reclaimable by the system on Android
                    // versions that honour this flag.
                    options.inPurgeable = true;

                    // Recompress as a low-quality JPEG to keep the delivered bitmap small
                    Bitmap bitmap = BitmapFactory.decodeByteArray(object, 0, object.length, options);
                    ByteArrayOutputStream blob = new ByteArrayOutputStream();
                    // Quality 40 of 100; the JPEG bytes in blob are what the caller's bitmap is
                    // finally decoded from.
                    bitmap.compress(Bitmap.CompressFormat.JPEG,40,blob);
                    byte[] bitmapdata = blob.toByteArray();
                    // The original full-quality bitmap is freed before the second decode, so it
                    // must not be touched after this line.
                    bitmap.recycle();
                    // The delivered bitmap is a new decode of the compressed bytes, so it carries
                    // JPEG artefacts at quality 40.
                    callback.success(BitmapFactory.decodeByteArray(bitmapdata, 0, bitmapdata.length), response);
                }catch (Exception e){
                    e.printStackTrace();
                    // Fall back to the bundled channel logo
                    try {
                        // The Response from the try block is out of scope here, so an equivalent
                        // one is rebuilt for the fallback.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPurgeable = true;
                        Response response = new Response(url, status.getCode(), "", headers, null);
                        // Any failure above still reports success to the caller, but with the
                        // bundled R.drawable.logo_canal image in place of the requested one.
                        callback.success(BitmapFactory.decodeResource(c.getResources(), R.drawable.logo_canal, options),response);
                    }catch (Exception e1){
                        // Reached only if the fallback drawable cannot be decoded. The error
                        // passed is null, so failure handlers must not dereference it.
                        callback.failure(null);
                    }
                }
            }
        });
    }

	/**
	 * Retrofit variant of the image request: it forwards the url flag and converts image_type to
	 * its enum ordinal.
	 */
	public void getImage(long program, int device_type,NuncheeCore.ImageTypes image_type, boolean url, Callback<NuncheeGuide> callback) {
        nuncheeGuideInterface.getImage(program,device_type,image_type.ordinal(),url,callback);
	}

	public void getCategories(int table, String language, Callback<NuncheeGuide> callback) {
		nuncheeGuideInterface.getCategories(table,language,callback);
	}

    public void getChannels(String user, Callback<NuncheeGuide> callback) {
		nuncheeGuideInterface.getChannels(user,callback);
	}

    public void getEpisode(String user, int episode, Callback<NuncheeGuide> callback) {
        nuncheeGuideInterface.getEpisode(user,episode,callback);
    }

    public void getEpisodes(long program, String language, Callback<NuncheeGuide> callback) {
        nuncheeGuideInterface.getEpisodes(program,language,callback);
    }

    public void getNextEpisodes(String user, long program, String date, Callback<NuncheeGuide> callback) {
        nuncheeGuideInterface.getNextEpisodes(user,program,date, callback);
    }

	/**
	 * Short form: channel_number, favorite and category are passed as null, so Retrofit leaves
	 * those keys out of the query.
	 */
	public void guideForUser(String user, String start, String end, int device_type,NuncheeCore.ImageTypes channel_image_type,NuncheeCore.ImageTypes program_image_type,
							 Callback<NuncheeGuide> callback) {
		nuncheeGuideInterface.guideForUser(user,start,end,device_type,channel_image_type.ordinal(),program_image_type.ordinal(),null, null, null, callback);
	}

	/**
	 * channel_number is a primitive int here, so after autoboxing it is always sent; favorite and
	 * category stay optional.
	 */
	public void guideForUser(String user, String start, String end, int device_type,NuncheeCore.ImageTypes channel_image_type,NuncheeCore.ImageTypes program_image_type,
							 int channel_number, Boolean favorite, Integer category, Callback<NuncheeGuide> callback) {
		nuncheeGuideInterface.guideForUser(user,start,end,device_type,channel_image_type.ordinal(),program_image_type.ordinal(),channel_number, favorite, category, callback);
	}

	/**
	 * Same nulls as the short guideForUser, sent to the mobile endpoint.
	 */
	public void guideForUserMobile(String user, String start, String end, int device_type,NuncheeCore.ImageTypes channel_image_type,NuncheeCore.ImageTypes program_image_type,
								  Callback<NuncheeGuide> callback) {
		nuncheeGuideInterface.guideForUserMobile(user,start,end,device_type,channel_image_type.ordinal(),program_image_type.ordinal(),null, null, null, callback);
	}

	public void guideForUserMobile(String user, String start, String end, int device_type,NuncheeCore.ImageTypes channel_image_type,NuncheeCore.ImageTypes program_image_type,
								 int channel_number, Boolean favorite, Integer category, Callback<NuncheeGuide> callback) {
		nuncheeGuideInterface.guideForUserMobile(user,start,end,device_type,channel_image_type.ordinal(),program_image_type.ordinal(),channel_number, favorite, category, callback);
	}

	/**
	 * Uses the interface overload that has no channel_number or favorite parameters, so only
	 * category is optional.
	 */
	public void guideForUserMobile(String user, String start, String end, int device_type,NuncheeCore.ImageTypes channel_image_type,NuncheeCore.ImageTypes program_image_type,
                                   Integer category, Callback<NuncheeGuide> callback) {
        nuncheeGuideInterface.guideForUserMobile(user, start, end, device_type, channel_image_type.ordinal(), program_image_type.ordinal(), category, callback);
    }

    /**
     * The ordinal is autoboxed into the interface's Integer parameter, so it is never null here.
     */
    public void getProgram(String user, long program, int device_type, NuncheeCore.ImageTypes program_image_type, Callback<NuncheeGuide> callback) {
        nuncheeGuideInterface.getProgram(user, program, device_type, program_image_type.ordinal(), callback);
    }

    /**
     * Exposes only search_values from the extended endpoint. playlist, limit_questions, retweet,
     * result_type and limit_twitts are passed as null and so left out of the request.
     */
    public void getProgramAll(String user, long program, int device_type, NuncheeCore.ImageTypes program_image_type,String search_values
            , Callback<NuncheeGuide> callback){
        nuncheeGuideInterface.getProgramAll(user,program,device_type,program_image_type.ordinal(),null,null,search_values
                ,null,null,null,callback);
    }

	/**
	 * Passes a null channel_number, so the request is not limited to one channel.
	 */
	public void getPrograms(String user, int category, String start, String end, int device_type,NuncheeCore.ImageTypes channel_image_type,NuncheeCore.ImageTypes program_image_type,
							Callback<NuncheeGuide> callback) {
		nuncheeGuideInterface.getPrograms(user,category,start,end,device_type,channel_image_type.ordinal(),program_image_type.ordinal(),null,callback);
	}

	public void getPrograms(String user, int category, String start, String end, int device_type,NuncheeCore.ImageTypes channel_image_type,NuncheeCore.ImageTypes program_image_type,
							int channel_number, Callback<NuncheeGuide> callback) {
		nuncheeGuideInterface.getPrograms(user,category,start,end,device_type,channel_image_type.ordinal(),program_image_type.ordinal(),channel_number,callback);
	}

	/**
	 * channel_number is required here and always sent; start is forwarded as a string.
	 */
	public void getProgramsPlaylist(String user, int category, int device_type,NuncheeCore.ImageTypes channel_image_type,NuncheeCore.ImageTypes program_image_type,
									int channel_number, String start,Callback<NuncheeGuide> callback) {
		nuncheeGuideInterface.getProgramsPlaylist(user,category,device_type,channel_image_type.ordinal(),program_image_type.ordinal(),channel_number,start,callback);
	}

    public void getLike(String user, int device_type,NuncheeCore.ImageTypes program_image_type, Callback<NuncheeGuide> callback) {
        nuncheeGuideInterface.getLike(user,device_type,program_image_type.ordinal(),callback);
    }

	/**
	 * Parameter order differs from getFavoriteForDay: here program_image_type comes before
	 * channel_image_type, matching the interface.
	 */
	public void getFavorite(String user, int device_type,NuncheeCore.ImageTypes program_image_type,NuncheeCore.ImageTypes channel_image_type, Callback<NuncheeGuide> callback) {
		nuncheeGuideInterface.getFavorite(user,device_type,program_image_type.ordinal(),channel_image_type.ordinal(),callback);
	}

    public void getFavoriteForDay(String user, String date, int device_type,NuncheeCore.ImageTypes channel_image_type,NuncheeCore.ImageTypes program_image_type, Callback<NuncheeGuide> callback) {
        nuncheeGuideInterface.getFavoriteForDay(user,date,device_type,channel_image_type.ordinal(),program_image_type.ordinal(),callback);
    }

	public void getCheckIn(String user, int device_type,NuncheeCore.ImageTypes program_image_type, Callback<NuncheeGuide> callback) {
		nuncheeGuideInterface.getCheckIn(user,device_type,program_image_type.ordinal(),callback);
	}

    /**
     * Maps the enum to the result_type string the server expects. MIXED gives "mixed" and POPULAR
     * gives "popular". Any other value, null included, keeps the default "recent"; since only ==
     * comparisons are used, a null result_type does not throw.
     */
    public void getTwitt(String search_values, Boolean retweet,NuncheeCore.ResultTypes result_type, String language,String limit,Callback<NuncheeGuide> callback){
        String r = "recent";
        if(result_type == NuncheeCore.ResultTypes.MIXED)
            r = "mixed";
        else if(result_type ==NuncheeCore.ResultTypes.POPULAR)
            r = "popular";

        nuncheeGuideInterface.getTwitt(search_values,retweet,r,language,limit,callback);
    }

    /**
     * Exposed as searchProgram, but it calls the "/guide/search" endpoint. Both image types become
     * ordinals.
     */
    public void searchProgram(String user, String title, int limit, int device_type,NuncheeCore.ImageTypes image_type,boolean live,String start,
                              NuncheeCore.ImageTypes channel_image_type,boolean full, Callback<SearchResult> callback) {
        nuncheeGuideInterface.search(user,title,limit,device_type,image_type.ordinal(),live,start,channel_image_type.ordinal(),full,callback);
    }

    /**
     * Builds the query string by plain concatenation, so user and date are inserted as given and
     * must already be valid in a URL. limit and date are added only when non-null. country and
     * language are always fixed to "cl" and "es". The reply is rebuilt into a Game by hand.
     */
    public void getQuestions(final Context c, String user, long program, Integer limit, String date, final Callback<Game> callback) {
        AQuery aq = new AQuery(c);
        String url = NuncheeCore.baseURL + "/guide/getQuestions?user=" + user + "&program=" + program;
        if(limit!=null)
            url += "&limit="+limit;
        if(date != null)
            url += "&date="+date;

        url +="&country=cl&language=es";
        // AQuery parses the body as a JSONObject; if the request fails, object may be null, and
        // the first getJSONArray then throws into the catch block.
        aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                Log.e("Guide", "url: " + url);
                ArrayList<Header> headers = new ArrayList<Header>();
                // Built before the try block, and shared by the success path; the failure path
                // passes null instead.
                Response response = new Response(url, status.getCode(), "", headers, null);
                try {
                    DataGame data = new DataGame();
                    Gson gson = new Gson();
                    JSONArray jsonData = object.getJSONArray("data");

                    // An empty "data" array is valid and yields a Game with an empty question
                    // list.
                    int questionsLength = jsonData.length();

                    ArrayList<Question> allQuestions = new ArrayList<>();

                    for (int j = 0; j < questionsLength; j++) {
                        // Gson maps the whole question object. The answers are then parsed again
                        // separately and set with setAnswers, replacing whatever Gson put there.
                        Question q = gson.fromJson(jsonData.getJSONObject(j).toString(),Question.class);
                        ArrayList<Answer> allAnswers = new ArrayList<>();
                        // Reads exactly answers 0 to 3. A question with fewer than four answers
                        // makes getJSONObject throw, which fails the whole call through the catch
                        // block; a fifth or later answer is ignored.
                        for(int k = 0; k< 4;k++){
                            Answer a = gson.fromJson(jsonData.getJSONObject(j).getJSONArray("answers").getJSONObject(k).toString(),Answer.class);
                            allAnswers.add(a);
                        }

                        q.setAnswers(allAnswers);

                        allQuestions.add(q);

                    }

                    data.setQuestions(allQuestions);
                    Game game = new Game();
                    game.setData(data);
                    // message and status are required: getString throws if either key is missing,
                    // turning an otherwise parsed reply into failure(null).
                    game.setMessage(object.getString("message"));
                    game.setStatus(object.getString("status"));
                    callback.success(game,response);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Every parse error, and a null body, ends here with a null error object, so
                    // callers cannot tell the causes apart.
                    callback.failure(null);
                }
            }
        });
    }

    /**
     * Fetches the trivia for a program through AQuery and rebuilds it into a Game holding both the
     * levels and a flat question list. Unlike getQuestions, it adds no limit, date, country or
     * language parameters, and user is inserted into the URL unencoded.
     */
    public void getTrivias(final Context c, String user, long program, final Callback<Game> callback) {
        AQuery aq = new AQuery(c);
        String url = NuncheeCore.baseURL + "/guide/getTrivias?user=" + user + "&program=" + program;
        aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                Log.e("Guide", "url: " + url);
                ArrayList<Header> headers = new ArrayList<Header>();
                Response response = new Response(url, status.getCode(), "", headers, null);
                try {
                    // Expects "data" to be an object with "levels" and "questions" arrays; a
                    // missing key throws and the callback gets failure(null).
                    JSONObject data = object.getJSONObject("data");
                    DataGame dataGame = new DataGame();
                    Gson gson = new Gson();

                    JSONArray jsonArrayLevels = data.getJSONArray("levels");
                    JSONArray jsonArrayQuestions = data.getJSONArray("questions");

                    int levelLength = jsonArrayLevels.length();
                    int questionsLength = jsonArrayQuestions.length();

                    ArrayList<Level> allLevels = new ArrayList<>();
                    ArrayList<Question> allQuestions = new ArrayList<>();

                    for (int i = 0; i < levelLength; i++) {
                        // get(i).toString() yields the JSON text of each level element, which Gson
                        // then maps to Level.
                        Level l = gson.fromJson(jsonArrayLevels.get(i).toString(),Level.class);
                        allLevels.add(l);
                    }

                    // Each entry holds its questions under a key equal to its 1-based position
                    for (int i = 0; i < questionsLength; i++) {
                        // Element i must contain a key equal to i+1. For example, element 0 is
                        // read as {"1": [...]} and element 1 as {"2": [...]}. An element keyed
                        // otherwise throws and fails the whole call.
                        JSONArray jsonQestion = jsonArrayQuestions.getJSONObject(i).getJSONArray(String.valueOf(i+1));
                        // Questions from all keyed groups are appended to one list in array order,
                        // so the grouping survives only in whatever the Question fields themselves
                        // hold.
                        for(int j =0; j< jsonQestion.length();j++) {
                            Question q = gson.fromJson(jsonQestion.getJSONObject(j).toString(),Question.class);
                            ArrayList<Answer> allAnswers = new ArrayList<>();
                            // Exactly four answers are required per question, as in getQuestions;
                            // fewer throw, and more are ignored.
                            for(int k = 0; k< 4;k++) {
                                Answer a = gson.fromJson(jsonQestion.getJSONObject(j).getJSONArray("answers").getJSONObject(k).toString(),Answer.class);
                                allAnswers.add(a);
                            }
                            q.setAnswers(allAnswers);

                            allQuestions.add(q);
                        }
                    }

                    // The two lists are built independently, so their lengths need not match.
                    dataGame.setQuestions(allQuestions);
                    dataGame.setLevels(allLevels);

                    Game game = new Game();
                    game.setData(dataGame);
                    game.setMessage(object.getString("message"));
                    game.setStatus(object.getString("status"));

                    callback.success(game,response);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.failure(null);
                }
            }
        });
    }

    /**
     * The image type is converted to its ordinal before it is sent.
     */
    public void historicalActions(String user,NuncheeCore.ImageTypes image_type, Callback<NuncheeGuide> callback) {
        nuncheeGuideInterface.historicalActions(user,image_type.ordinal(),callback);
    }

    /**
     * schedule and episode are boxed and may be null, as declared in the interface.
     */
    public void addLike(String user, int channel, long program, Integer schedule, Integer episode,
                        Callback<NuncheeGuide> callback) {
        nuncheeGuideInterface.addLike(user, channel, program,schedule,episode, callback);
    }

    public void addFavorite(String user, int channel, long program, Callback<NuncheeGuide> callback) {
        nuncheeGuideInterface.addFavorite(user, channel, program,callback);
    }

    /**
     * schedule and episode are primitive ints here, so they are always sent.
     */
    public void addViewed(String user, int channel, long program,int schedule,int episode, Callback<NuncheeGuide> callback) {
        nuncheeGuideInterface.addViewed(user,channel,program,schedule,episode,callback);
    }

    public void addShared(String user, int channel, long program,int schedule,int episode, Callback<NuncheeGuide> callback) {
        nuncheeGuideInterface.addShared(user, channel, program,schedule,episode, callback);
    }

    /**
     * Passes schedule and episode as doubles, unlike the int or Integer used by the other "add"
     * calls.
     */
    public void addCheckIn(String user, int channel, long program,double schedule, double episode, Callback<NuncheeGuide> callback) {
        nuncheeGuideInterface.addCheckIn(user,channel,program,schedule,episode,callback);
    }

    public void addAnswer(String user,int question,int answer,Callback<NuncheeGuide> callback) {
        nuncheeGuideInterface.addAnswer(user,question,answer,callback);
    }

    /**
     * Takes no channel, unlike addLike; schedule and episode may be null.
     */
    public void removeLike(String user, long program, Integer schedule, Integer episode, Callback<NuncheeGuide> callback) {
        nuncheeGuideInterface.removeLike(user,program,schedule,episode,callback);
    }

    public void removeFavorite(String user, long program, Callback<NuncheeGuide> callback) {
        nuncheeGuideInterface.removeFavorite(user,program,callback);
    }

    /**
     * Sends score, complete and level together in one form post.
     */
    public void updateLevelsUser(String user, long program,int score,boolean complete,int level, Callback<NuncheeGuide> callback) {
        nuncheeGuideInterface.updateLevelsUser(user,program, score,complete, level, callback);
    }

    public void addProgramView(String user, long program, Callback<NuncheeGuide> callback) {
        nuncheeGuideInterface.addProgramView(user,program, callback);
    }

    public void videoAddView(String user, int idVideo, Callback<NuncheeGuide> callback) {
        nuncheeGuideInterface.videoAddView(user,idVideo, callback);
    }

	/**
	 * The enum ordinals are passed before program, following the interface's parameter order.
	 */
	public void getProgramNextEpisode(String user,String start,int device_type,NuncheeCore.ImageTypes channel_image_type,NuncheeCore.ImageTypes program_image_type,long program
		 ,Callback<NuncheeGuide> callback) {
		nuncheeGuideInterface.getProgramNextEpisode(user,start,device_type,channel_image_type.ordinal(),program_image_type.ordinal(),program,callback);
	}

	public void getPlaylist(String user, int channel_number,  Callback<NuncheeGuide> callback) {
		nuncheeGuideInterface.getPlaylist(user,channel_number,callback);
	}

	/**
	 * Uses the schedule-only overload of "/guide/addRemember".
	 */
	public void addRemember(String user, long schedule,  Callback<NuncheeGuide> callback) {
		nuncheeGuideInterface.addRemember(user,schedule, callback);
	}

	/**
	 * Uses the channel/program/time-range overload of the same endpoint. start and end are strings
	 * forwarded without formatting.
	 */
	public void addRemember(String user,int channel,long program,String start,String end,Callback<NuncheeGuide> callback) {
		nuncheeGuideInterface.addRemember(user,channel,program,start,end, callback);
	}

	/**
	 * remember is the id sent as the "remember" form field; this method does not look it up.
	 */
	public void removeRemember(String user, long remember,  Callback<NuncheeGuide> callback) {
		nuncheeGuideInterface.removeRemember(user,remember, callback);
	}

	/**
	 * device_type comes after the two image types here, matching the interface order.
	 */
	public void getRemembers(String user,String start, NuncheeCore.ImageTypes channel_image_type,NuncheeCore.ImageTypes program_image_type, int device_type,
							 Callback<NuncheeGuide> callback) {
		nuncheeGuideInterface.getRemembers(user, start, channel_image_type.ordinal(), program_image_type.ordinal(), device_type, callback);
	}

	/**
	 * This overload selects the guide by user; the next one selects it by language, country and
	 * provider.
	 */
	public void getUpdateGuide(String user, Callback<NuncheeGuide> callback) {
		nuncheeGuideInterface.getUpdateGuide(user, callback);
	}

	public void getUpdateGuide(String language, String country, String provider, Callback<NuncheeGuide> callback) {
		nuncheeGuideInterface.getUpdateGuide(language, country, provider, callback);
	}
}
