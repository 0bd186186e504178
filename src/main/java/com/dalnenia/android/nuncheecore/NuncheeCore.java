/*
 * Builds the HTTP client for the service and holds the app's fixed look-and-feel settings. Each
 * constructor and setBaseURL creates a Retrofit RestAdapter over OkHttp, with a 15 s connect
 * timeout, a 30 s read timeout and retry on connection failure. The adapter backs the guide,
 * users, recommendation and trending wrappers. The nuncheecore.baseURL system property, when set,
 * overrides any URL passed in. The string fields are colour values, resource names and font asset
 * paths, returned by plain getters alongside a few feature flags. A single shared instance is kept
 * in a static field.
 */
package com.dalnenia.android.nuncheecore;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class NuncheeCore {

	private static NuncheeCore instance;
	/**
	 * Read once, when the class initialises, to choose the default URL. After that only setIsDebug
	 * changes the server, and it does so by rebuilding the adapter.
	 */
	public static boolean IS_DEBUG = false;
	/** Setting (system property) that points the client at another server, e.g. the stand-in of stubs/. */
	public static final String BASE_URL_PROPERTY = "nuncheecore.baseURL";

	private static final String DEBUG_URL = "http://192.168.1.175:8000/api/1.0";
	private static final String RELEASE_URL = "http://203.0.113.10/nunchee/api/1.0";

	/**
	 * Fields initialise in text order, so IS_DEBUG is still false here; the default is RELEASE_URL
	 * unless the system property is set.
	 */
	public static String baseURL = System.getProperty(BASE_URL_PROPERTY, IS_DEBUG ? DEBUG_URL : RELEASE_URL);
	/**
	 * Static and shared by every instance. It is replaced whenever a constructor or setBaseURL
	 * runs.
	 */
	private static RestAdapter restAdapter;
	public Guide guide;
	public UserMethods users;
	public Recommendation recommendation;
	public Trending trending;

	public String loginDrawableBg1 = "back_1";
	public String loginDrawableBg2 = "back_2";
	public String loginDrawableBg3 = "back_3";
	public String splashBg = "#005c84";
	public String splashLogo = "logo_mtv";

	private String actionBarBg = "#005c84";
	private String actionBarBg2 = "#005c84";
	private String actionBarDrawableIconId = "logo_mtv";
	private String imagePlaceholderId = "placeholder_previews";
	private String imageTinyPlaceholderId = "placeholder_progchico";
	private String posterPlaceholderId = "placeholder_previews";
	private String fontTypefaceBoldPath = "fonts/MovistarText-Bold.ttf";
	private String fontTypefaceRegularPath = "fonts/MovistarText-Regular.ttf";
	private String fontTypefaceLightPath = "fonts/MovistarText-Regular.ttf";
	private String drawerColorText = "#ffffffff";
	private String drawerColorBg = "#005c84";
	/**
	 * Unlike its neighbours, this colour holds a word rather than a hex value, so code that reads
	 * it cannot assume a hex string.
	 */
	private String drawerColorIconTint = "transparent";
	private String drawerColorSelected = "#005c84";
	private String drawerColorIconSelected = "#ffffffff";
	private String drawerColorTextSelected = "#ffffffff";
	private String drawerColorDivider = "#0081479B";
	private String drawerColorSelectedDecoration = "#00ffffff";
	private String loaderDrawable = "loader";
	private String minusMoreIconColor = "#ff666666";

	private String dialogErrorLayout = "dialog_error";
	private String dialogSuccessLayout = "dialog_message";
	private String dialogBackground = "dialogo_back";

	private boolean withVideoCollection = true;
	private boolean withChannelPreviews = false;

	/**
	 * Each with…Fragment flag is forced to false by the constructors when the matching has… flag
	 * is false.
	 */
	private boolean hasNotifications = true;
	private boolean withNotificationFragment = false;
	private boolean hasSearch = false;
	private boolean withSearchFragment = false;
	public int player = 3;


	public enum ResultTypes {
		MIXED,
		RECENT,
		POPULAR
	}

	/**
	 * The API wrappers send ordinal() for these constants, so their order is the value on the
	 * wire: BACKDROP is 0, POSTER is 1 and ICONMENU is 10. Inserting or reordering constants
	 * changes what the server receives.
	 */
	public enum ImageTypes {
		BACKDROP,
		POSTER,
		SQUARE,
		ICON_LIGHT,
		ICON_DARK,
		BACKDROP_BIG,
		PREVIEW,
		SMALL,
		MEDIUM,
		BIG,
		ICONMENU
	}

	/**
	 * The system property wins over the argument. The result is also stored in the static field,
	 * so a later no-argument construction uses the same URL.
	 */
	public NuncheeCore(String baseURL) {
		baseURL = System.getProperty(BASE_URL_PROPERTY, baseURL);
		NuncheeCore.baseURL = baseURL;

		OkHttpClient okHttpClient = new OkHttpClient();
		okHttpClient.setConnectTimeout(15000, TimeUnit.MILLISECONDS);
		okHttpClient.setRetryOnConnectionFailure(true);
		okHttpClient.setReadTimeout(30000, TimeUnit.MILLISECONDS);

		OkClient client = new OkClient(okHttpClient);

		restAdapter = new RestAdapter.Builder().setEndpoint(baseURL).setClient(client).build();

		// Recommendation, Trending and UserMethods keep their own static instance, so if they
		// already exist these calls return them, still bound to the adapter that first created
		// them.
		guide = Guide.getInstance(restAdapter);
		users = UserMethods.getInstance(restAdapter);
		recommendation = Recommendation.getInstance(restAdapter);
		trending = Trending.getInstance(restAdapter);

		// Ties the fragment flags to their features, so a fragment is never reported when its
		// feature is off.
		if (!hasSearch) {
			withSearchFragment = false;
		}
		if (!hasNotifications) {
			withNotificationFragment = false;
		}
	}

	/**
	 * Uses the static baseURL as it stands: the property as read at class load, or the URL last
	 * set by another constructor or by setBaseURL.
	 */
	public NuncheeCore() {
		OkHttpClient okHttpClient = new OkHttpClient();
		okHttpClient.setConnectTimeout(15000, TimeUnit.MILLISECONDS);
		okHttpClient.setRetryOnConnectionFailure(true);
		okHttpClient.setReadTimeout(30000, TimeUnit.MILLISECONDS);

		OkClient client = new OkClient(okHttpClient);

		restAdapter = new RestAdapter.Builder().setEndpoint(baseURL).setClient(client).build();

		guide = Guide.getInstance(restAdapter);
		users = UserMethods.getInstance(restAdapter);
		recommendation = Recommendation.getInstance(restAdapter);
		trending = Trending.getInstance(restAdapter);

		if (!hasSearch) {
			withSearchFragment = false;
		}
		if (!hasNotifications) {
			withNotificationFragment = false;
		}
	}

	/**
	 * The instance is created lazily on first use; there is no locking.
	 */
	public static NuncheeCore getInstance() {

		if (instance == null) {
			instance = new NuncheeCore();
		}

		return instance;
	}

	/**
	 * The URL is used only if no instance exists yet. Once one does, the argument is ignored, and
	 * setBaseURL is the way to change servers.
	 */
	public static NuncheeCore getInstance(String baseURL) {

		if (instance == null) {
			instance = new NuncheeCore(baseURL);
		}

		return instance;
	}

	/**
	 * Works with or without an instance. If none exists yet, only the static URL and adapter
	 * change, and a later getInstance() builds from them. An existing instance gets brand-new
	 * wrapper objects rather than the wrappers' getInstance results, because those would hand back
	 * objects tied to the old adapter.
	 */
	public static void setBaseURL(String baseURL) {
		baseURL = System.getProperty(BASE_URL_PROPERTY, baseURL);
		NuncheeCore.baseURL = baseURL;
		OkHttpClient okHttpClient = new OkHttpClient();
		okHttpClient.setConnectTimeout(15000, TimeUnit.MILLISECONDS);
		okHttpClient.setRetryOnConnectionFailure(true);
		okHttpClient.setReadTimeout(30000, TimeUnit.MILLISECONDS);
		restAdapter = new RestAdapter.Builder().setEndpoint(baseURL).setClient(new OkClient(okHttpClient)).build();
		if (instance != null) {
			instance.guide = new Guide(restAdapter);
			instance.users = new UserMethods(restAdapter);
			instance.recommendation = new Recommendation(restAdapter);
			instance.trending = new Trending(restAdapter);
		}
	}

	/** Switches between the debug and the release server, unless the setting points elsewhere. */
	public static void setIsDebug(boolean debug) {
		// The flag is stored before the rebuild, and the system property can still redirect the
		// request elsewhere.
		IS_DEBUG = debug;
		setBaseURL(debug ? DEBUG_URL : RELEASE_URL);
	}

	public String getActionBarBg() {
		return actionBarBg;
	}

	public String getActionBarDrawableIconId() {
		return actionBarDrawableIconId;
	}

	public String getImagePlaceholderId() {
		return imagePlaceholderId;
	}

	public String getImageTinyPlaceholderId() {
		return imageTinyPlaceholderId;
	}

	public String getFontTypefaceBoldPath() {
		return fontTypefaceBoldPath;
	}

	public String getFontTypefaceRegularPath() {
		return fontTypefaceRegularPath;
	}

	public String getFontTypefaceLightPath() {
		return fontTypefaceLightPath;
	}

	public String getDrawerColorText() {
		return drawerColorText;
	}

	public String getDrawerColorBg() {
		return drawerColorBg;
	}

	public String getDrawerColorIconTint() {
		return drawerColorIconTint;
	}

	public String getDrawerColorSelected() {
		return drawerColorSelected;
	}

	public String getDrawerColorDivider() {
		return drawerColorDivider;
	}

	public String getDrawerColorSelectedDecoration() {
		return drawerColorSelectedDecoration;
	}

	public String getLoginDrawableBg1() {
		return loginDrawableBg1;
	}

	public String getLoginDrawableBg2() {
		return loginDrawableBg2;
	}

	public String getLoginDrawableBg3() {
		return loginDrawableBg3;
	}

	public String getSplashBg() {
		return splashBg;
	}

	public String getSplashLogo() {
		return splashLogo;
	}

	public String getActionBarBg2() {
		return actionBarBg2;
	}

	public String getLoaderDrawable() {
		return loaderDrawable;
	}

	public String getDrawerColorIconSelected() {
		return drawerColorIconSelected;
	}

	public String getDrawerColorTextSelected() {
		return drawerColorTextSelected;
	}

	public String getMinusMoreIconColor() {
		return minusMoreIconColor;
	}


	public boolean isWithVideoCollection() {
		return withVideoCollection;
	}

	public boolean isWithSearchFragment() {
		return withSearchFragment;
	}

	public boolean isWithNotificationFragment() {
		return withNotificationFragment;
	}

	public int getPlayer() {
		return player;
	}

	public boolean isWithChannelPreviews() {
		return withChannelPreviews;
	}

	public String getPosterPlaceholderId() {
		return posterPlaceholderId;
	}

	public String getDialogErrorLayout() {
		return dialogErrorLayout;
	}

	public String getDialogSuccessLayout() {
		return dialogSuccessLayout;
	}

	public String getDialogBackground() {
		return dialogBackground;
	}

	public boolean hasNotifications() {
		return hasNotifications;
	}

	public boolean hasSearch() {
		return hasSearch;
	}

}
