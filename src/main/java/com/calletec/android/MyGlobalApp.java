/*
 * Holds the app-wide state as static fields that every screen reads and writes directly, and ties
 * that state to one SharedPreferences file. onCreate measures the screen, allocates the shared
 * collections, restores saved values, recomputes the location parameters, applies the last stored
 * settings reply again and fixes the drawer rows. It then starts the image loader, Parse and, when
 * the user allowed it, the deal service. The save/set methods write one group of fields back; the
 * user, the favorites and the coupons are stored as Parcel bytes in Base64 strings.
 * parseCMSSettings copies the server's settings JSON into the SETTING_* fields and then stores the
 * reply.
 */
package com.calletec.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.parse.Parse;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ixsatro.IxsaTro;

/**
 * The application: global state and settings shared by every screen, their persistence in
 * SharedPreferences, and the server helpers several screens share. The subclass (myApp) sets its
 * own values before calling onCreate, which keeps them.
 */
public class MyGlobalApp extends Application {

	/**
	 * Keys for the per-application tracker map that getTracker fills on demand. The enum has one
	 * value.
	 */
	public enum TrackerName {
		APP_TRACKER
	}

	// Publisher, app and API identifiers
	public static int PUB_ID = 1039;
	public static int API_PUB_ID = 1039;
	public static int OLD_CMS_PUB_ID = 1015;
	public static int SEARCH_APP_ID = 1;
	public static int APP_ID = 1;
	public static int PUB_BOOK_ID = 0;
	/**
	 * Maps a location name to its app id. onCreate creates the table only when the subclass has
	 * not filled it, and then adds START_SEARCH_LOCATION with SEARCH_APP_ID. parseCMSSettings
	 * turns ONE_APP_SETTING off when the table holds at most one entry.
	 */
	public static Hashtable<String, Integer> GLOBAL_APP_IDS;
	/**
	 * Rebuilt on every settings pass from the "userselectlist" string of name|id pairs.
	 */
	public static Hashtable<String, Integer> USER_SELECT_APP_IDS;
	/**
	 * Always "PUB_ID.SEARCH_APP_ID" once setGlobalAPPParameters has run; with the defaults that is
	 * "1039.1". It is sent as the gp= parameter of the page-server requests.
	 */
	public static String DomainDeviceID = "1039.1";
	public static String mDealSearchKey = "directoryexample";
	public static String mLorbelixTrackDomain = "";
	public static String FLIGHT_APP_ID = "";
	public static String FLIGHT_APP_KEY = "";
	/**
	 * Replaced in onCreate by the running package name.
	 */
	public static String APP_PACKAGE_NAME_IN_STORE;
	public static String APPVERSION = "full";
	public static String TAG = "MyGlobalApp";
	public static String ENCODING_CHARSET = "UTF-8";
	/**
	 * Passed to newTracker the first time getTracker is asked for a name, so it must be set before
	 * that call.
	 */
	public static String PROPERTY_ID;

	// Server addresses (the page server and its images share the /sys/ tree of one host)
	public static String SearchServerURL = "http://www.localscout.com";
	public static String SearchImageServerURL = "http://www.localscout.com";
	public static String SurfYellowDirectoryURL = "http://www.localscout.com/sys/directory.dll";
	public static String SurfYellowDirectoryCoverURL = "http://www.localscout.com/sys/directory/covers/";
	public static String OPENWEATHERMAP_API_URL = "http://openweathermap.org/data/2.5/weather?appid=directoryexample";
	/**
	 * Receives a form-encoded POST from modifyRateImprintList, with the publisher and app ids
	 * appended as query parameters.
	 */
	private static final String RATE_REVIEW_URL = "http://api.listings.example/api/wyldreviews/ratings.php";
	/**
	 * Ends with a slash, so retrieveCMSSettings appends "index.php" directly.
	 */
	private static final String SETTINGS_URL = "https://api.directory.example/api/settings/";

	/**
	 * All three are created from the system sans-serif face in onCreate and are null before that.
	 */
	public static Typeface mOpenSanstf;
	public static Typeface mOpenSansBoldtf;
	public static Typeface mOpenSansItalictf;

	// Search state
	public static String INIT_START_CITY = "Austin, TX";
	public static String START_SEARCH_LOCATION = "directory.example";
	/**
	 * When it is non-empty and the search option is neither 1 nor 2, CreateImprintCategoryListURL
	 * adds it as a "/section" suffix to the place.
	 */
	public static String APP_SEARCH_SECTION = null;
	public static String mSearchKeyword = "";
	/**
	 * Restored from "SearchLocation", falling back to INIT_START_CITY. It is the default pa= place
	 * of CreateImprintCategoryListURL.
	 */
	public static String mSearchHomeLocationString = INIT_START_CITY;
	/**
	 * Degrees times one million as an int, for example 30.267153 is stored as 30267153.
	 * retrievePopupAds divides by 1E6 to get degrees back.
	 */
	public static int mSearchHomeLocationLatitudeE6 = 0;
	public static int mSearchHomeLocationLongitudeE6 = 0;
	public static boolean mSearchCityHasWhitePages = false;
	/**
	 * In CreateImprintCategoryListURL, 1 selects a white-pages or residential section, 2 selects
	 * "/Government", and any other value falls back to APP_SEARCH_SECTION.
	 */
	public static int mPageSearchOptionType = 0;
	/**
	 * restoreSavedValues defaults this to mDefaultSortOptionIndex, so a subclass default applies
	 * until the user picks an order.
	 */
	public static int mSortOptionIndex = 0;
	public static int mDefaultSortOptionIndex = 0;
	public static int mImprintViewModeType = 0;
	/**
	 * When true, listing requests without an explicit place search START_SEARCH_LOCATION instead
	 * of the user's home search location. It is forced off while GLOBAL_APP_IDS has at most one
	 * entry.
	 */
	public static boolean ONE_APP_SETTING = false;
	/**
	 * parseCMSSettings ties this to SETTING_HIDE_WHERE_BOX: if either is true after a settings
	 * pass, both become true.
	 */
	public static boolean mIsSearchLocationFixed = false;
	public static int mShowYellowWhiteOption = 0;
	public static boolean mShowCoveredDirectoryFeature = true;
	public static String mCountryIncluded = "US";
	public static boolean mRefreshSearch = false;
	public static boolean mNeedToAssignGeoSearchLocationHome = false;
	public static boolean mHasEverGotSearchHomeLocationSince = false;

	// City lists and city directory
	public static boolean mHasSearchCityList = false;
	public static ArrayList<String> SEARCH_LOCATION_DISPLAY;
	public static ArrayList<GeoLocation> SEARCH_GEOLOCATION_LIST;
	/**
	 * Saved and restored together with the search location fields by saveSearchLocation.
	 */
	public static int SEARCH_CITY_INDEX = 0;
	public static CityDirectoryList mSearchCityDirectoryList = null;
	public static boolean Is_Search_City_In_Network = true;
	/**
	 * When set and no place is passed, CreateImprintCategoryListURL asks for this book with b=
	 * instead of a place with pa=.
	 */
	public static String mSearchBookID = null;
	public static String mSearchBookCity = null;

	// Device (home) location
	public static int mDefaultHomeLocationLatitudeE6 = 0;
	public static int mDefaultHomeLocationLongitudeE6 = 0;
	public static String mDefaultHomeLocationString = null;
	public static String mDefaultStreetLocationString = null;
	public static Location mCurrentDefaultBestLocation = null;
	public static boolean mRetriveHomeLovcationBefore = false;
	public static boolean mHasShownNoLocationAlert = false;
	public static float locationMaxCoarseAccuracy = 1000f;
	public static boolean mProfileNeedLocationLooped = false;

	// Location and deal polling (overwritten by the settings)
	public static double dealsdistanceminthreshold = 0.5;
	public static double dealssearchradius = 5;
	public static double dealsspeedmaxthreshold = 10;
	public static int dealspollingmindelay = 10;
	public static int dealspollingmaxdelay = 30;
	public static int dealrefreshfrequency = 60;
	public static double gpsdistance = 100;
	/**
	 * In milliseconds. Each settings pass that carries it also persists it, and restoreSavedValues
	 * reads it back before the next download.
	 */
	public static long gpspollingfrequency = 60000;
	public static long gpspollingfrequencylocation = 180000;
	public static long locationsearchmaxduration = 30000;
	public static long locationagingduration = 180000;
	public static String timeofdaydealrefresh;
	public static double aroundmesearchradius = 10;
	public static double mapviewzoomdistance = 10;
	public static float Map_ZOoom_Default_Level = 14f;
	/**
	 * 1.0 when distances are shown in miles and 1.609344 when they are metric. Both this and
	 * mShowDistanceMile change only while the user has no local display setting.
	 */
	public static double mLengthFactor = 1.0;
	public static boolean mShowDistanceMile = true;
	/**
	 * Parsed from a "lat,lng" string. Both coordinates are reset to 0 if either part fails to
	 * parse.
	 */
	public static double SETTING_CENTERCOORDINATE_LATITUDE = 0;
	public static double SETTING_CENTERCOORDINATE_LONGITUDE = 0;

	// Notifications and background deals
	public static boolean mHasNotificationPermission = false;
	public static boolean mShowNotificationView = true;
	public static long NOTIFICATION_LAST_DATE = 0;
	public static int NOTIFICATION_LAST_ID = 0;
	public static long dealNotificationLastTimeStamp = 0;
	public static boolean mDealNotificationClicked = false;
	public static boolean REFRESH_REDEEM_DEAL = false;
	public static int SETTING_NOTIFICATION_DEFAULT_VIEW = 0;

	// User, favorites, history and owner logins
	public static GlobalLoginUser mLoginGlobalUser;
	public static boolean LOGIN_USER_HAS_GOT_FAVORITES = false;
	/**
	 * Never null after restoreSavedValues. saveFavoriteList persists it in parcelled form.
	 */
	public static FavoritesList mFavoriteList;
	public static FavoriteImprintCouponList mFavoriteImprintCouponList;
	/**
	 * Restored from a JSON array of objects with keyword, city, posttime and userid, and written
	 * back by setSearchHistoryList.
	 */
	public static ArrayList<SearchHistory> mImprintSearchHistoryList;
	/**
	 * Business key to logged-in flag. checkOwnerLogins treats a missing key as not logged in.
	 */
	public static HashMap<String, Boolean> mOwnerClientLogins;
	public static boolean mRememberMeStep = false;
	public static boolean mAllowAnonymousReview = false;
	public static boolean mShowRateReviews = true;
	public static boolean needToShowReviewSucessAlert = false;

	// Home shortcuts, categories and drawer (the subclass sets most of them)
	public static String[] mCategories;
	public static int[] mCategoryImageIcons;
	/**
	 * Parallel arrays, one icon per row. Both must be non-null before onCreate because
	 * modifyDrawermenuItems copies them with Arrays.asList.
	 */
	public static String[] mDrawerItems;
	public static Integer[] mDrawerImageIcons;
	/**
	 * Rebuilt on every settings pass. The ribbon list receives the same items except those whose
	 * action is 2.
	 */
	public static ShortcutItemList mSettingShortcutList;
	public static ShortcutItemList mSettingRibbonShortcutList;
	public static Integer mSettingFocusedShortcutIndex = Integer.valueOf(0);
	public static String DEFAULT_TAGLINE;
	public static String DEFAULT_TAGLINE_TITLE;
	public static String DEFAULT_TAGLINE_TITLE_COLOR;

	// Images
	public static HashMap<String, Integer> GLOBAL_BAKEDIN_IMAGES;
	/**
	 * Location name to header drawable. setGlobalAPPParameters fills in R.drawable.logo for the
	 * current location when it has no entry.
	 */
	public static HashMap<String, Integer> GLOBAL_DEFAULT_HEADERL_LOGOS;
	public static ArrayList<String> currentCachedImageNames;
	public static int App_Logo_Height = 40;

	// Banners
	public static int mShowBannerPosition = 0;
	public static int mShowBannerAnimationOption = 0;
	public static boolean mShowTopBannerHorizontalOrVertical = false;
	public static int mHomeBannerNumber = 3;
	public static int mHomeBannerPosition = 0;
	public static int mHomeBannerAnimationOption = 0;
	public static int mHomeBannerLoopAnimationOption = 0;
	public static boolean mHideBannerCloseButton = false;
	public static boolean mHomebannerLoopContinuous = false;
	public static boolean mStickyHeadbanners = false;
	public static boolean mShowBannerOnHomepageBottom = true;
	public static boolean mBannerImageScaleToFit = false;
	public static int mLimitBannerLogNumber = 0;
	public static boolean mShowPopupBannerOnHomepage = true;
	public static boolean mShowPopupBannerOnListpage = true;
	public static boolean mShowPopupBannerOnProfilepage = true;
	public static int SETTING_BANNER_NUMBERS_WITH_SEARCH = 1;
	public static boolean SETTING_BANNER_SHOWN_OPTION_WITH_SEARCH_FROM_CMS = false;
	public static int SETTING_BANNER_DISPLAY_TIME_LIMIT = 10;
	public static boolean SETTING_SHOW_BANNER_WEBLINK_IN_FRAME = true;
	/**
	 * These position/type pairs come from the "adpositions" object. Each pair is read inside one
	 * try, so a bad "displaytype" keeps the newly read position but the old type.
	 */
	public static int SETTING_BANNER_LISTVIEW_POSITION;
	public static int SETTING_BANNER_LISTVIEW_TYPE;
	public static int SETTING_BANNER_MAPVIEW_POSITION;
	public static int SETTING_BANNER_MAPVIEW_TYPE;
	public static int SETTING_BANNER_NEWS_POSITION;
	public static int SETTING_BANNER_NEWS_TYPE;
	public static int SETTING_BANNER_MOVIE_POSITION;
	public static int SETTING_BANNER_MOVIE_TYPE;
	public static int SETTING_BANNER_FLIGHT_POSITION;
	public static int SETTING_BANNER_FLIGHT_TYPE;

	// Home layout (null display mode: none chosen yet, the settings or the home screen pick one)
	public static String SETTING_SHORTCUT_DISPLAY_MODE = null;
	public static boolean SETTING_ENABLE_USER_DISPLAY = true;
	public static boolean SETTING_ENABLE_USER_GRID = false;
	public static boolean SETTING_ENABLE_USER_WHEEL = false;
	public static boolean SETTING_ENABLE_USER_RIBBON = false;
	/**
	 * parseCMSSettings keeps this between 3 and 5; values outside that range become 3.
	 */
	public static int SETTING_GRID_COLUMS = 3;
	public static double SETTING_GRID_ICON_DISPLAY_RATIO = 1.0;
	public static double SETTING_WHEEL_ICON_DISPLAY_RATIO = 1.0;
	public static double SETTING_RIBBON_ICON_DISPLAY_RATIO = 1.0;
	public static float SETTING_GRID_TEXT_FONT_RATIO = 1;
	public static float SETTING_WHEEL_TEXT_FONT_RATIO = 1;
	public static float SETTING_RIBBON_TEXT_FONT_RATIO = 1;
	public static int SETTING_GRID_TEXT_OVERFLOW = 2;
	public static int SETTING_WHEEL_TEXT_OVERFLOW = 2;
	public static int SETTING_RIBBON_TEXT_OVERFLOW = 2;
	public static int SETTING_GRID_TEXT_LINES = 2;
	public static int SETTING_WHEEL_TEXT_LINES = 2;
	public static int SETTING_RIBBON_TEXT_LINES = 2;
	public static boolean SETTING_GRID_LOAD_BG = true;
	public static double SETTING_RIBBON_CELL_MARGIN = 1.0;
	public static boolean SETTING_WHEEL_AUTO_SEARCH_ON_SELECT = true;
	public static int SETTING_TEXT_WRAP_MODE = 0;
	public static boolean SETTING_STICKY_HEADER = true;
	public static boolean SETTING_STICKY_WHAT = false;
	public static boolean SETTING_STICKY_WHERE = false;
	public static boolean SETTING_STICKY_RIBBON_BAR = false;
	public static int SETTING_STICKY_SEARCH_POSITION = 0;
	public static boolean SETTING_HIDE_WHERE_BOX = false;
	public static double SETTING_VerticalStartupOffset = 0;
	public static boolean SETTING_HIDE_START_MESSAGE = true;

	// Colours
	public static String SETTING_HEADER_BG_COLOR;
	public static String SETTING_TEXT_COLOR;
	public static String SETTING_BACKGROUND_COLOR;
	public static String SETTING_TAGLINE_TITLE_COLOR;
	public static String SETTING_WHEEL_TEXT_COLOR;
	public static String SETTING_WHEEL_TEXT_FOCUS_COLOR;
	public static String SETTING_SPLASH_SCREEN_COLOR;
	public static String SETTING_ProgressIndicatorColor;
	public static String SETTING_BOOTTRAP_COLOR_BRAND_PRIMARY;
	public static String SETTING_BOOTTRAP_COLOR_BRAND_SUCCESS;
	public static String SETTING_BOOTTRAP_COLOR_BRAND_INFO;
	public static String SETTING_BOOTTRAP_COLOR_BRAND_WARNING;
	public static String SETTING_BOOTTRAP_COLOR_BRAND_DANGER;
	public static String SETTING_BOOTTRAP_COLOR_GLOBAL_LINK;
	public static String SETTING_BOOTTRAP_COLOR_GRAY;
	public static String SETTING_BOOTTRAP_COLOR_GRAY_DARK;
	public static String SETTING_BOOTTRAP_COLOR_GRAY_DARKER;
	public static String SETTING_BOOTTRAP_COLOR_GRAY_LIGHT;
	public static String SETTING_BOOTTRAP_COLOR_GRAY_LIGHTER;

	// Images from the settings
	public static String SETTING_IMAGE_PATH = "";
	public static String SETTING_COMPANY_IMAGE;
	public static String SETTING_HOME_BG_IMAGE;
	public static String SETTING_HEADER_BG_IMAGE;
	public static String SETTING_GRID_BACKGROUND_IMAGE;
	public static String SETTING_WHEEL_BACKGROUND_IMAGE;
	public static String SETTING_WHEEL_WHOLE_BACKGROUND_IMAGE;
	public static String SETTING_RIBBON_BACKGROUND_IMAGE;
	public static String SETTING_SPLASHING_PORTRAIT_IMAGE;
	public static String SETTING_SPLASHING_LANDSCAPE_IMAGE;

	// Texts and content
	public static String SETTING_ABOUT_TEXT;
	public static String SETTING_CONTACT_TEXT;
	/**
	 * Set to null when the settings value does not match the platform's e-mail pattern.
	 */
	public static String SETTING_CONTACT_EMAIL;
	public static String SETTING_TERMS_AND_CONDITIONS;
	public static String SETTING_PRIVACY_POLICY;
	public static String SETTING_GDPR_PRIVACY_ALERT;
	public static String SETTING_TAGLINE;
	public static String SETTING_TAGLINE_TITLE;
	public static String SETTING_WHAT_PLACE_HOLDER_TEXT = "What are you looking for?";
	public static String SETTING_WHERE_PLACE_HOLDER_TEXT = "City, State or Zip";
	public static String SETTING_NEWS_TITLE = "Local News";
	public static String SETTING_MOVIE_TITLE = "Movies";
	public static String SETTING_FLIGHT_TITLE = "Flight Status";

	// Feature flags and counts
	public static boolean SETTING_ENABLE_MOVIE = false;
	public static boolean SETTING_ENABLE_NEWS = true;
	public static boolean SETTING_ENABLE_WEATHER = true;
	public static boolean SETTING_ENABLE_FLIGHT = false;
	public static boolean SETTING_ENABLE_NEARBY_CITIES = false;
	public static boolean SETTING_ENABLE_NAVIGATION_BUTTON = true;
	public static boolean SETTING_DISABLE_DEAL = false;
	public static boolean SETTING_DISABLE_AROUNDME = false;
	public static boolean SETTING_DISABLE_HINTS = true;
	public static boolean SETTING_DISABLE_VOICE = false;
	public static boolean SETTING_ALLOW_SKIP = true;
	public static boolean SETTING_SOCIAL_LOGIN = true;
	public static boolean SETTING_DISPLAY_DISCLOSURE = true;
	public static boolean SETTING_REPLACE_LOGO_WITH_IMAGE_THUM = false;
	public static boolean SETTING_CLEAR_SERACH = false;
	public static int SETTING_LOGIN_OPTION = 0;
	public static int SETTING_LOGIN_INTERVAL = 0;
	public static int SETTING_RSS_FEED_LIMIT = 0;
	/**
	 * Sent as f=ps<size> in listing requests and overwritten by "numresults" without a range
	 * check.
	 */
	public static int MY_PAGE_SIZE = 15;
	/**
	 * Once the user has chosen a display mode, parseCMSSettings no longer touches the display
	 * mode, the distance units or the clear-search option.
	 */
	public static boolean LOCAL_USER_SETTING_HAS_BEEN_SET = false;
	public static boolean CMS_SETTING_ALL_Variables_Refresh = false;

	// Timeouts and time stamps
	public static int SETTING_HTTP_TIME_OUT_IN_MILLISECONDS = 30000;
	public static int SETTING_LOCATION_SERVICE_TIME_OUT_IN_MILLISECONDS = 5000;
	/**
	 * Both this and SPLASH_DELAY_SPAN_MILLS come from the same "startuptimeout" seconds value; a
	 * result of zero is accepted for both.
	 */
	public static int SETTING_SPLASH_BRAND_TIME = 3000;
	public static long SPLASH_DELAY_SPAN_MILLS = 5000;
	/**
	 * Taken from the reply's "l" value, or 0 when the reply has none.
	 */
	public static long SETTING_LAST_TIME_STAMP = 0;

	// Phone calling
	public static String SETTING_CALL_COUNTRY_CODE;
	public static String SETTING_CALL_INTERNATIONAL_PREFIX;
	public static boolean SETTING_CALL_ENABLE_INTERNATIONAL = false;
	public static boolean SETTING_LOCAL_CALL_REMOVE_COUTRY_CODE = false;

	// Flight status
	public static String APP_SELECTED_AIRPORT_CODE = "";
	public static String APP_SELECTED_AIRPORT_NAME = "";
	public static String SETTING_DEFAULT_AIRPORT_CODE;
	public static String SETTING_DEFAULT_AIRPORT_NAME;
	public static int FLIGHT_AIRPORT_RADIUS_MILES = 50;
	public static int AIRPORT_SEARCH_RADIUS_MILES = 50;
	public static ArrayList<Flight_Status> mArrivalFlightStatus;
	public static ArrayList<Flight_Status> mDestinationFlightStatus;
	public static long mFlightStatusRetrivealTimeStamp = 0;
	public static boolean mFlightStatusRetrivingInProcess = false;

	public static WeatherItem HOME_WEATHER_ITEM = null;

	// Hints: true once the hint of that page has been shown
	public static boolean mHintOnHomePage = false;
	public static boolean mHintOnSelectCountryPage = false;
	public static boolean mHintOnSearchResultPage = false;
	public static boolean mHintOnProfilePage = false;
	public static boolean mHintOnFlightTimePage = false;

	// Screen metrics and sizes (dp unless named in pixels)
	public static float mScreenDensity = 1;
	public static float DEVICEDENSITY = 1;
	public static int DeviceScreenWidthInPixel;
	public static int mSettingSlideMenuWidth;
	public static int AdViewHeight;
	public static int MY_DEFAULT_CELL_PADDING = 10;
	public static int MY_DEFAULT_IMAGE_SIZE = 50;
	public static int MY_MAXIMUM_CELL_SIZE = 90;

	/**
	 * The "accessories" folder under the external cache directory, or under the internal cache
	 * when no external one is available.
	 */
	public static String mFilePhysicalDir;

	// Application lifecycle
	public static boolean APPLICATION_FORCE_CLOSE = false;
	public static boolean needToRestoreHomeScreen = false;
	public static long appStoreRateTimeStamp = 0;
	public static boolean mShowAppStoreRate = false;

	// Fixed feature switches
	public static boolean mAlignIconSpaceBefore = false;
	public static boolean mIncludeFirstLineDescriptionInList = true;
	public static boolean mShowDrivingCarInListView = true;
	public static boolean mShowFirstADOnTopOfProfileText = false;
	public static boolean mShowGoogleDirectionInside = false;
	public static boolean mShowHomeButtonInListView = true;
	public static boolean mShowIconInList = true;
	public static boolean OPEN_MOVIE_IN_EXTERNAL_BROWSER = false;
	public static boolean PLAY_YOUTUBE_IN_WEBVIEW = true;

	/**
	 * Set in onCreate. Every static helper that starts a service or reads preferences depends on
	 * it.
	 */
	private static Context mAppContext;
	/**
	 * Every save/set method uses this without a null check, so none of them may run before
	 * onCreate.
	 */
	private static SharedPreferences mAppSettings;
	/**
	 * The text most recently passed to parseCMSSettings. storeSettings persists it under
	 * "CMSSettings".
	 */
	private static String mCMSSettingsJson;
	/**
	 * Static, so the flag survives any further Application instance in the same process; Parse
	 * allows initialisation only once per process.
	 */
	private static boolean mParseInitialized = false;
	/**
	 * One tracker per name, created lazily. Access goes through the synchronized getTracker.
	 */
	private HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	private static final String PREFS_NAME = "MyGlobalAppSettings";

	@Override
	public void onCreate() {
		super.onCreate();

		// These two must be set first: restoreSavedValues, setGlobalAPPParameters and the settings
		// parse all write through mAppSettings.
		mAppContext = getApplicationContext();
		mAppSettings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		mScreenDensity = dm.density;
		DEVICEDENSITY = dm.density;
		DeviceScreenWidthInPixel = dm.widthPixels;
		// dp to pixels, truncated. At density 1.5 the slide menu is 360 px and the ad view 75 px;
		// at density 2.0 they are 480 px and 100 px.
		mSettingSlideMenuWidth = (int) (240 * dm.density);
		AdViewHeight = (int) (50 * dm.density);

		// No font file ships with the app: the system sans-serif stands for Open Sans.
		mOpenSanstf = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
		mOpenSansBoldtf = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
		mOpenSansItalictf = Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC);

		// The three maps are kept when the subclass filled them. USER_SELECT_APP_IDS and the lists
		// below are always replaced by fresh empty ones.
		if (GLOBAL_BAKEDIN_IMAGES == null)
			GLOBAL_BAKEDIN_IMAGES = new HashMap<String, Integer>();
		if (GLOBAL_DEFAULT_HEADERL_LOGOS == null)
			GLOBAL_DEFAULT_HEADERL_LOGOS = new HashMap<String, Integer>();
		if (GLOBAL_APP_IDS == null)
			GLOBAL_APP_IDS = new Hashtable<String, Integer>();
		USER_SELECT_APP_IDS = new Hashtable<String, Integer>();
		currentCachedImageNames = new ArrayList<String>();
		SEARCH_LOCATION_DISPLAY = new ArrayList<String>();
		SEARCH_GEOLOCATION_LIST = new ArrayList<GeoLocation>();
		mSettingShortcutList = new ShortcutItemList();
		mSettingRibbonShortcutList = new ShortcutItemList();
		mArrivalFlightStatus = new ArrayList<Flight_Status>();
		mDestinationFlightStatus = new ArrayList<Flight_Status>();

		APP_PACKAGE_NAME_IN_STORE = getPackageName();
		// getExternalCacheDir returns null when shared storage is not available, so the internal
		// cache directory is used instead.
		File fileDir = getExternalCacheDir();
		if (fileDir == null)
			fileDir = getCacheDir();
		mFilePhysicalDir = new File(fileDir, "accessories").getAbsolutePath();

		// Runs before the location table entry and setGlobalAPPParameters so that the saved
		// START_SEARCH_LOCATION and SEARCH_APP_ID are the ones used.
		restoreSavedValues();

		// The app's own location is the one entry of the location table.
		GLOBAL_APP_IDS.put(START_SEARCH_LOCATION, SEARCH_APP_ID);
		// Recomputes DomainDeviceID from the restored ids and writes the pair back to the
		// preferences.
		setGlobalAPPParameters();

		// The last settings reply is applied again, so the screens have them before the next
		// download.
		String storedSettings = mAppSettings.getString("CMSSettings", null);
		// A stored reply that fails to parse is only printed. Startup continues with whatever
		// fields the parse had set before it stopped.
		if (storedSettings != null) {
			try {
				parseCMSSettings(storedSettings);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Called after the settings are applied, because SETTING_DISABLE_DEAL and
		// SETTING_DISABLE_AROUNDME decide which drawer rows stay.
		modifyDrawermenuItems();

		// Configures the image loader: downloads run below normal thread priority, memory keeps
		// one size per image, disk cache files are named by an MD5 of the URL, and the newest
		// request is served first (LIFO).
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);

		// Parse reads its keys from the manifest and may be initialised once per process only.
		if (!mParseInitialized) {
			Parse.initialize(this);
			mParseInitialized = true;
		}

		// The deal service starts here only when the user has granted notifications, either saved
		// earlier or as the subclass default.
		if (mHasNotificationPermission)
			startDealService();
	}

	private void restoreSavedValues() {
		SharedPreferences prefs = mAppSettings;

		// The defaults are the current static values, so the subclass values apply until a
		// different choice has been saved.
		START_SEARCH_LOCATION = prefs.getString("StartSearchLocation", START_SEARCH_LOCATION);
		SEARCH_APP_ID = prefs.getInt("SearchAppID", SEARCH_APP_ID);
		// APP_ID is not stored on its own; it always mirrors the restored SEARCH_APP_ID.
		APP_ID = SEARCH_APP_ID;

		mSearchKeyword = prefs.getString("SearchKeyword", "");
		mSearchHomeLocationString = prefs.getString("SearchLocation", INIT_START_CITY);
		mSearchHomeLocationLatitudeE6 = prefs.getInt("SearchLocationLatitudeE6", 0);
		mSearchHomeLocationLongitudeE6 = prefs.getInt("SearchLocationLongitudeE6", 0);
		SEARCH_CITY_INDEX = prefs.getInt("SearchCityIndex", 0);
		mSearchCityHasWhitePages = prefs.getBoolean("SearchCityHasWhitePages", false);
		mPageSearchOptionType = prefs.getInt("SearchOptionType", 0);
		mSortOptionIndex = prefs.getInt("SortOptionIndex", mDefaultSortOptionIndex);
		mImprintViewModeType = prefs.getInt("ImprintViewMode", 0);

		LOCAL_USER_SETTING_HAS_BEEN_SET = prefs.getBoolean("LocalUserSetting", false);
		// The stored display mode is read only when the user picked one. Otherwise the field stays
		// as set and parseCMSSettings may choose one.
		if (LOCAL_USER_SETTING_HAS_BEEN_SET)
			SETTING_SHORTCUT_DISPLAY_MODE = prefs.getString("DisplayMode", SETTING_SHORTCUT_DISPLAY_MODE);

		mDefaultHomeLocationLatitudeE6 = prefs.getInt("HomeLocationLatitudeE6", 0);
		mDefaultHomeLocationLongitudeE6 = prefs.getInt("HomeLocationLongitudeE6", 0);
		mDefaultHomeLocationString = prefs.getString("HomeLocation", null);
		mDefaultStreetLocationString = prefs.getString("HomeStreetLocation", null);

		// The value myApp set before onCreate is the default until the user has answered.
		mHasNotificationPermission = prefs.getBoolean("NotificationPermission", mHasNotificationPermission);
		mShowNotificationView = prefs.getBoolean("ShowNotificationView", true);

		APP_SELECTED_AIRPORT_CODE = prefs.getString("SelectedAirportCode", "");
		APP_SELECTED_AIRPORT_NAME = prefs.getString("SelectedAirportName", "");

		mHintOnHomePage = prefs.getBoolean("HintOnHomePage", false);
		mHintOnSelectCountryPage = prefs.getBoolean("HintOnSelectCountryPage", false);
		mHintOnSearchResultPage = prefs.getBoolean("HintOnSearchResultPage", false);
		mHintOnProfilePage = prefs.getBoolean("HintOnProfilePage", false);
		mHintOnFlightTimePage = prefs.getBoolean("HintOnFlightTimePage", false);

		appStoreRateTimeStamp = prefs.getLong("AppStoreRateTimeStamp", 0);
		mShowAppStoreRate = prefs.getBoolean("ShowAppStoreRate", false);
		mRememberMeStep = prefs.getBoolean("RememberMeStep", false);
		// The saved polling frequencies are those that the last settings pass persisted, so they
		// apply before the new settings arrive.
		gpspollingfrequency = prefs.getLong("GPSPollingFrequency", gpspollingfrequency);
		gpspollingfrequencylocation = prefs.getLong("GPSPollingLocationFrequency", gpspollingfrequencylocation);

		// Reset first so that a decoding failure, caught below, falls through to the new user with
		// ID 0.
		mLoginGlobalUser = null;
		String savedUser = prefs.getString("GlobalUser", null);
		if (savedUser != null) {
			try {
				Parcel parcel = stringToParcel(savedUser);
				// The class loader lets the bundle unparcel values defined by the app. The parcel
				// is recycled as soon as the bundle is read.
				Bundle b = parcel.readBundle(GlobalLoginUser.class.getClassLoader());
				parcel.recycle();
				mLoginGlobalUser = GlobalLoginUser.fromBundle(b);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (mLoginGlobalUser == null) {
			mLoginGlobalUser = new GlobalLoginUser();
			mLoginGlobalUser.setUserID(0);
		}

		mFavoriteList = null;
		// A missing key or unreadable bytes leave the field null, which is then replaced by an
		// empty list.
		String savedFavorites = prefs.getString("FavoriteList", null);
		if (savedFavorites != null) {
			try {
				Parcel parcel = stringToParcel(savedFavorites);
				mFavoriteList = new FavoritesList(parcel);
				parcel.recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (mFavoriteList == null)
			mFavoriteList = new FavoritesList();

		mFavoriteImprintCouponList = null;
		String savedCoupons = prefs.getString("FavoriteCouponList", null);
		if (savedCoupons != null) {
			try {
				Parcel parcel = stringToParcel(savedCoupons);
				mFavoriteImprintCouponList = new FavoriteImprintCouponList(parcel);
				parcel.recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (mFavoriteImprintCouponList == null)
			mFavoriteImprintCouponList = new FavoriteImprintCouponList();

		mImprintSearchHistoryList = new ArrayList<SearchHistory>();
		try {
			// A missing key reads as "[]", giving an empty history. A malformed entry ends the
			// loop and keeps the entries read before it.
			JSONArray historyArray = new JSONArray(prefs.getString("SearchHistoryList", "[]"));
			for (int i = 0; i < historyArray.length(); i++) {
				JSONObject history = historyArray.getJSONObject(i);
				// Missing keyword, city or posttime values come back as null, and a missing userid
				// as 0.
				mImprintSearchHistoryList.add(new SearchHistory(history.optString("keyword", null), history.optString("city", null), history.optString("posttime", null), history.optInt("userid")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mOwnerClientLogins = new HashMap<String, Boolean>();
		try {
			// A missing key reads as "{}". A value that is not a boolean stops the loop, and the
			// keys before it are kept.
			JSONObject logins = new JSONObject(prefs.getString("OwnerClientLogins", "{}"));
			Iterator<String> keys = logins.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				mOwnerClientLogins.put(key, logins.getBoolean(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Base64 without line breaks gives a single-line string for SharedPreferences. The parcel is
	 * recycled here, so the caller must not use it afterwards.
	 */
	private static String parcelToString(Parcel parcel) {
		String value = Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP);
		parcel.recycle();
		return value;
	}

	/**
	 * unmarshall leaves the read position at the end of the data, so setDataPosition(0) is needed
	 * before reading. The caller recycles the returned parcel.
	 */
	private static Parcel stringToParcel(String value) {
		byte[] bytes = Base64.decode(value, Base64.NO_WRAP);
		Parcel parcel = Parcel.obtain();
		parcel.unmarshall(bytes, 0, bytes.length);
		parcel.setDataPosition(0);
		return parcel;
	}

	/**
	 * Flags 0 mean a plain write, not a return value. parcelToString recycles the parcel.
	 */
	private static String parcelableToString(Parcelable p) {
		Parcel parcel = Parcel.obtain();
		p.writeToParcel(parcel, 0);
		return parcelToString(parcel);
	}

	public static Context getAppContext() {
		return mAppContext;
	}

	/**
	 * The first call for a name creates a tracker for PROPERTY_ID, and later calls return the same
	 * one. synchronized keeps two threads from creating two trackers for one name.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			mTrackers.put(trackerId, analytics.newTracker(PROPERTY_ID));
		}
		return mTrackers.get(trackerId);
	}

	/**
	 * Returns true only when a running process named like this package has foreground importance.
	 * A null process list counts as not in the foreground.
	 */
	public static boolean isAppInForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null)
			return false;
		String packageName = context.getPackageName();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName))
				return true;
		}
		return false;
	}

	// Persistence of the search state

	public static void saveSearchKeyword() {
		// apply() writes asynchronously; the static field already holds the new value, so readers
		// in this process see it at once.
		mAppSettings.edit().putString("SearchKeyword", mSearchKeyword).apply();
	}

	public static void saveSearchLocation() {
		// The five search-place values are written in one edit, so they are always restored as a
		// consistent set.
		mAppSettings.edit()
				.putString("SearchLocation", mSearchHomeLocationString)
				.putInt("SearchLocationLatitudeE6", mSearchHomeLocationLatitudeE6)
				.putInt("SearchLocationLongitudeE6", mSearchHomeLocationLongitudeE6)
				.putInt("SearchCityIndex", SEARCH_CITY_INDEX)
				.putBoolean("SearchCityHasWhitePages", mSearchCityHasWhitePages)
				.apply();
	}

	public static void saveSearchOptionType() {
		mAppSettings.edit().putInt("SearchOptionType", mPageSearchOptionType).apply();
	}

	public static void saveSortOptionIndex() {
		mAppSettings.edit().putInt("SortOptionIndex", mSortOptionIndex).apply();
	}

	public static void setImprintViewMode() {
		mAppSettings.edit().putInt("ImprintViewMode", mImprintViewModeType).apply();
	}

	/**
	 * Once this flag is set, restoreSavedValues reloads the user's display mode and
	 * parseCMSSettings stops replacing it.
	 */
	public static void setSetting_DisplayMode() {
		// A display mode the user chose wins over the one the settings send.
		LOCAL_USER_SETTING_HAS_BEEN_SET = true;
		mAppSettings.edit()
				.putBoolean("LocalUserSetting", true)
				.putString("DisplayMode", SETTING_SHORTCUT_DISPLAY_MODE)
				.apply();
	}

	public static void setSelectedAirport() {
		mAppSettings.edit()
				.putString("SelectedAirportCode", APP_SELECTED_AIRPORT_CODE)
				.putString("SelectedAirportName", APP_SELECTED_AIRPORT_NAME)
				.apply();
	}

	/**
	 * Only the coordinates are stored here; setCurrentHomeLocation2 stores the matching text
	 * separately.
	 */
	public static void setCurrentHomeLocation() {
		mAppSettings.edit()
				.putInt("HomeLocationLatitudeE6", mDefaultHomeLocationLatitudeE6)
				.putInt("HomeLocationLongitudeE6", mDefaultHomeLocationLongitudeE6)
				.apply();
	}

	public static void setCurrentHomeLocation2() {
		mAppSettings.edit()
				.putString("HomeLocation", mDefaultHomeLocationString)
				.putString("HomeStreetLocation", mDefaultStreetLocationString)
				.apply();
	}

	public static void setAppStoreRate() {
		mAppSettings.edit()
				.putLong("AppStoreRateTimeStamp", appStoreRateTimeStamp)
				.putBoolean("ShowAppStoreRate", mShowAppStoreRate)
				.apply();
	}

	public static void setSkipStepOption() {
		mAppSettings.edit().putBoolean("RememberMeStep", mRememberMeStep).apply();
	}

	public static void setHintOnHomePage() {
		mAppSettings.edit().putBoolean("HintOnHomePage", mHintOnHomePage).apply();
	}

	public static void setHintOnSelectCountryPage() {
		mAppSettings.edit().putBoolean("HintOnSelectCountryPage", mHintOnSelectCountryPage).apply();
	}

	public static void setHintOnSearchResultPage() {
		mAppSettings.edit().putBoolean("HintOnSearchResultPage", mHintOnSearchResultPage).apply();
	}

	public static void setHintOnProfilePage() {
		mAppSettings.edit().putBoolean("HintOnProfilePage", mHintOnProfilePage).apply();
	}

	public static void setHintOnFlightTimePage() {
		mAppSettings.edit().putBoolean("HintOnFlightTimePage", mHintOnFlightTimePage).apply();
	}

	public static void setGPSPollingfrequency() {
		mAppSettings.edit().putLong("GPSPollingFrequency", gpspollingfrequency).apply();
	}

	public static void setGPSPollingLocationfrequency() {
		mAppSettings.edit().putLong("GPSPollingLocationFrequency", gpspollingfrequencylocation).apply();
	}

	// Persistence of the user and the lists

	public static void setGlobalUser(GlobalLoginUser user) {
		// The user is kept as a parcelled Bundle. restoreSavedValues reverses this with readBundle
		// and GlobalLoginUser.fromBundle.
		Parcel parcel = Parcel.obtain();
		parcel.writeBundle(user.toBundle());
		mAppSettings.edit().putString("GlobalUser", parcelToString(parcel)).apply();
	}

	public static void saveFavoriteList(FavoritesList favoriteList) {
		mAppSettings.edit().putString("FavoriteList", parcelableToString(favoriteList)).apply();
	}

	public static void saveFavoriteCouponList(FavoriteImprintCouponList couponList) {
		mAppSettings.edit().putString("FavoriteCouponList", parcelableToString(couponList)).apply();
	}

	public static void setSearchHistoryList(ArrayList<SearchHistory> historyList) {
		// A JSONException on one item stops the loop, but the items added before it are still
		// saved.
		JSONArray historyArray = new JSONArray();
		try {
			for (int i = 0; i < historyList.size(); i++) {
				SearchHistory history = historyList.get(i);
				JSONObject item = new JSONObject();
				item.put("keyword", history.getWord());
				item.put("city", history.getCity());
				item.put("posttime", history.getPostTime());
				item.put("userid", history.getUserID());
				historyArray.put(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mAppSettings.edit().putString("SearchHistoryList", historyArray.toString()).apply();
	}

	public static void setOwnerClientLogins(HashMap<String, Boolean> ownerLogins) {
		// Values are stored as plain booleans, matching the getBoolean calls in
		// restoreSavedValues. A null value in the map would fail on booleanValue().
		JSONObject logins = new JSONObject();
		try {
			for (Map.Entry<String, Boolean> entry : ownerLogins.entrySet()) {
				logins.put(entry.getKey(), entry.getValue().booleanValue());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mAppSettings.edit().putString("OwnerClientLogins", logins.toString()).apply();
	}

	public static boolean checkOwnerLogins(String businessKey) {
		// A missing key gives null and therefore false; the map must be loaded, as
		// restoreSavedValues does.
		Boolean loggedIn = mOwnerClientLogins.get(businessKey);
		return loggedIn != null && loggedIn.booleanValue();
	}

	// Deal notifications: BackgroundLocationService feeds LocationReceiver while they are on.

	public static void setDealNotification() {
		// The choice is saved before the service is started or stopped, so the next onCreate makes
		// the same decision.
		mAppSettings.edit()
				.putBoolean("NotificationPermission", mHasNotificationPermission)
				.putBoolean("ShowNotificationView", mShowNotificationView)
				.apply();
		if (mHasNotificationPermission) {
			startDealService();
		} else {
			mAppContext.stopService(new Intent(mAppContext, BackgroundLocationService.class));
		}
	}

	private static void startDealService() {
		try {
			mAppContext.startService(new Intent(mAppContext, BackgroundLocationService.class));
		} catch (Exception e) {
			// the system refuses background starts; the next start of the app starts it
			e.printStackTrace();
		}
	}

	/**
	 * Recomputes the location dependent values once START_SEARCH_LOCATION (and SEARCH_APP_ID)
	 * changed, and keeps the choice.
	 */
	public static void setGlobalAPPParameters() {
		// Locale.US keeps ASCII digits whatever the device language. With PUB_ID 1039 and
		// SEARCH_APP_ID 4 the result is "1039.4".
		DomainDeviceID = String.format(Locale.US, "%d.%d", PUB_ID, SEARCH_APP_ID);
		// A location without a logo of its own shows the app logo in the header.
		if (!GLOBAL_DEFAULT_HEADERL_LOGOS.containsKey(START_SEARCH_LOCATION))
			GLOBAL_DEFAULT_HEADERL_LOGOS.put(START_SEARCH_LOCATION, R.drawable.logo);
		// Persisting the pair lets restoreSavedValues bring back the same location and app id at
		// the next start.
		mAppSettings.edit()
				.putString("StartSearchLocation", START_SEARCH_LOCATION)
				.putInt("SearchAppID", SEARCH_APP_ID)
				.apply();
	}

	/**
	 * Adds the drawer rows the settings allow and removes the others, keeping both arrays the
	 * same length and the Admin rows last.
	 */
	public static void modifyDrawermenuItems() {
		// Copies into resizable lists, because rows are inserted and removed before the arrays are
		// rebuilt.
		ArrayList<String> aItemList = new ArrayList<String>(Arrays.asList(mDrawerItems));
		ArrayList<Integer> aIconList = new ArrayList<Integer>(Arrays.asList(mDrawerImageIcons));

		// The order of these calls matters. Around Me and Deals are both placed right after "Log
		// In", so when both are added in one pass the later one, Deals, ends up before Around Me.
		setDrawerItem(aItemList, aIconList, "Around Me", R.drawable.slide_menu_aroundme, "Log In", !SETTING_DISABLE_AROUNDME);
		setDrawerItem(aItemList, aIconList, "Deals", R.drawable.slide_menu_deals, "Log In", !SETTING_DISABLE_DEAL);
		setDrawerItem(aItemList, aIconList, "History", R.drawable.slide_menu_history, "Favorites", true);
		// the notifications are those of the deals
		setDrawerItem(aItemList, aIconList, "Notifications:", R.drawable.slide_menu_notifications, "Settings", !SETTING_DISABLE_DEAL);

		// The lists grew and shrank together, so the rebuilt arrays keep one icon per row.
		mDrawerItems = aItemList.toArray(new String[0]);
		mDrawerImageIcons = aIconList.toArray(new Integer[0]);
	}

	/**
	 * Adds the row after afterItem when shown and missing, and removes it when hidden and present.
	 * Otherwise nothing changes, so repeated calls are harmless.
	 */
	private static void setDrawerItem(ArrayList<String> aItemList, ArrayList<Integer> aIconList, String item, int icon, String afterItem, boolean show) {
		int index = aItemList.indexOf(item);
		if (show && index < 0) {
			int insertIndex = aItemList.indexOf(afterItem) + 1;
			// If afterItem is missing, the row goes at the end, or two places before the end when
			// "Admin" is present. For example, with Home, Settings, Admin, Logout the row lands at
			// index 2, before Admin.
			if (insertIndex <= 0) {
				insertIndex = aItemList.size();
				if (aItemList.contains("Admin"))
					insertIndex -= 2;
			}
			aItemList.add(insertIndex, item);
			aIconList.add(insertIndex, icon);
		} else if (!show && index >= 0) {
			// index is a primitive int, so remove takes it as a position rather than as an Integer
			// value to look up.
			aItemList.remove(index);
			aIconList.remove(index);
		}
	}

	// Settings (CMS)

	/**
	 * Downloads the app settings as PrefetchSettingData does, with the given timeout, and applies
	 * them. A SocketTimeoutException reaches the caller, which tries again.
	 */
	public static void retrieveCMSSettings(Integer timeout) throws IOException, JSONException {
		// The t= parameter is always 0 here. The request does network I/O on the calling thread,
		// so it must run off the main thread.
		String settingURL = String.format(Locale.US, "%sindex.php?publisherid=%d&t=%d&appid=%d", SETTINGS_URL, PUB_ID, 0, SEARCH_APP_ID);
		Log.e("Search Setting:", settingURL);

		HttpURLConnection connection = (HttpURLConnection) new URL(settingURL).openConnection();
		// The same limit covers both connecting and reading.
		connection.setConnectTimeout(timeout.intValue());
		connection.setReadTimeout(timeout.intValue());
		connection.setRequestMethod("GET");
		connection.connect();

		// HttpURLConnection's getInputStream throws an IOException on an error status, which
		// reaches the caller. A null body leaves the settings untouched.
		String json = IP_Methods.convertStreamToString(connection.getInputStream(), ENCODING_CHARSET);
		if (json != null) {
			parseCMSSettings(json);
			modifyDrawermenuItems();
		}
	}

	/**
	 * Keeps the last settings reply that was applied in full; onCreate applies it again.
	 */
	public static void storeSettings() {
		mAppSettings.edit().putString("CMSSettings", mCMSSettingsJson).apply();
	}

	/**
	 * Copies a settings reply into the SETTING_* fields and the other globals it carries, for
	 * PrefetchSettingData, retrieveCMSSettings and onCreate. An exception ends the pass: fields
	 * copied before it keep their new values, and storeSettings is not reached.
	 */
	public static void parseCMSSettings(String json) throws JSONException {
		// Kept before parsing, so storeSettings at the end writes exactly the text that was
		// applied.
		mCMSSettingsJson = json;
		// Malformed JSON throws here, before any setting field has changed.
		JSONObject jObject = new JSONObject(json);
		if (jObject.length() == 0) {

		}

		// The reply's timestamp is the only value read outside the "a" object.
		if (jObject.has("l")) {
			MyGlobalApp.SETTING_LAST_TIME_STAMP = jObject.getLong("l");
		} else {
			MyGlobalApp.SETTING_LAST_TIME_STAMP = 0;
		}

		// Every other setting lives under "a". A reply without it changes only the timestamp, and
		// the reply is not stored.
		if (jObject.has("a")) {
			JSONObject assetJsonObject = jObject.getJSONObject("a");
			MyGlobalApp.SETTING_IMAGE_PATH = "";
			if (assetJsonObject.has("path")) {
				String settingPath = assetJsonObject.getString("path");
				if (settingPath != null && settingPath.length() > 0) {
					if (!(settingPath.startsWith("http://") || settingPath.startsWith("https://"))) {
						settingPath = String.format("http://%s", settingPath);
					}
					if (!settingPath.endsWith("/")) {
						settingPath = String.format("%s/", settingPath);
					}

					MyGlobalApp.SETTING_IMAGE_PATH = settingPath;
				}
			}

			// Pattern used throughout: a key that is present is read as an int with "> 0" meaning
			// on, a value that cannot be read falls back to a default, and an absent key keeps the
			// previous value.
			if (assetJsonObject.has("enableoneapp")) {
				try {
					MyGlobalApp.ONE_APP_SETTING = assetJsonObject.getInt("enableoneapp") > 0;
				} catch (Exception e) {
					MyGlobalApp.ONE_APP_SETTING = false;
				}

			}
			// This check also runs when the key is absent, so a single-location app never ends up
			// with ONE_APP_SETTING on.
			if (MyGlobalApp.GLOBAL_APP_IDS.size() <= 1) MyGlobalApp.ONE_APP_SETTING = false;

			// While the user has no local display choice, an on "clearsearch" empties the saved
			// keyword on every settings pass.
			if (!MyGlobalApp.LOCAL_USER_SETTING_HAS_BEEN_SET) {
				if (assetJsonObject.has("clearsearch")) {
					try {
						MyGlobalApp.SETTING_CLEAR_SERACH = assetJsonObject.getInt("clearsearch") > 0;
					} catch (Exception e) {
						MyGlobalApp.SETTING_CLEAR_SERACH = false;
					}

				}
				if (MyGlobalApp.SETTING_CLEAR_SERACH)
					MyGlobalApp.mSearchKeyword = "";
			}
			if (assetJsonObject.has("numresults")) {
				try {
					MyGlobalApp.MY_PAGE_SIZE = assetJsonObject.getInt("numresults");
				} catch (Exception e) {
					MyGlobalApp.MY_PAGE_SIZE = 15;
				}

			}

			// getJSONObject throws when "globalscale" is not an object, and that ends the whole
			// pass.
			if (assetJsonObject.has("globalscale")) {
				JSONObject scaleJsonObject = assetJsonObject.getJSONObject("globalscale");
				if (scaleJsonObject.has("gridscale")) {
					try {
						MyGlobalApp.SETTING_GRID_ICON_DISPLAY_RATIO = scaleJsonObject.getDouble("gridscale");
					} catch (Exception e) {
						MyGlobalApp.SETTING_GRID_ICON_DISPLAY_RATIO = 1.0;
					}
				}
				if (scaleJsonObject.has("piescale")) {
					try {
						MyGlobalApp.SETTING_WHEEL_ICON_DISPLAY_RATIO = scaleJsonObject.getDouble("piescale");
					} catch (Exception e) {
						MyGlobalApp.SETTING_WHEEL_ICON_DISPLAY_RATIO = 1.0;
					}
				}
				if (scaleJsonObject.has("ribbonscale")) {
					try {
						MyGlobalApp.SETTING_RIBBON_ICON_DISPLAY_RATIO = scaleJsonObject.getDouble("ribbonscale");
					} catch (Exception e) {
						MyGlobalApp.SETTING_RIBBON_ICON_DISPLAY_RATIO = 1;
					}
				}
			}

			// The background image is cleared first so that an image from an earlier reply does
			// not stay when this reply has none.
			MyGlobalApp.SETTING_GRID_BACKGROUND_IMAGE = null;
			if (assetJsonObject.has("tiledview")) {
				JSONObject gridviewJsonObject = assetJsonObject.getJSONObject("tiledview");
				if (gridviewJsonObject.has("numcolumns")) {
					try {
						MyGlobalApp.SETTING_GRID_COLUMS = gridviewJsonObject.getInt("numcolumns");
					} catch (Exception e) {
						MyGlobalApp.SETTING_GRID_COLUMS = 3;
					}

				}
				// For example, 2 becomes 3, 6 becomes 3, and 4 stays 4.
				if (MyGlobalApp.SETTING_GRID_COLUMS < 3) {
					MyGlobalApp.SETTING_GRID_COLUMS = 3;
				} else if (MyGlobalApp.SETTING_GRID_COLUMS > 5) {
					MyGlobalApp.SETTING_GRID_COLUMS = 3;
				}

				if (gridviewJsonObject.has("image")) {
					String iconBgImageURL = gridviewJsonObject.getString("image");
					if (iconBgImageURL != null && iconBgImageURL.length() > 0) {
						MyGlobalApp.SETTING_GRID_BACKGROUND_IMAGE = MyGlobalApp.SETTING_IMAGE_PATH + iconBgImageURL;
					}
				}

				// An absent key here switches background loading on, unlike most keys, which keep
				// their old value.
				if (gridviewJsonObject.has("loadbackgroundimage")) {
					try {
						MyGlobalApp.SETTING_GRID_LOAD_BG = gridviewJsonObject.getInt("loadbackgroundimage") > 0;
					} catch (Exception e) {
						MyGlobalApp.SETTING_GRID_LOAD_BG = true;
					}
				} else {
					MyGlobalApp.SETTING_GRID_LOAD_BG = true;
				}


				if (gridviewJsonObject.has("enabled")) {
					try {
						MyGlobalApp.SETTING_ENABLE_USER_GRID = gridviewJsonObject.getInt("enabled") > 0;
					} catch (Exception e) {
						MyGlobalApp.SETTING_ENABLE_USER_GRID = false;
					}
				}
				if (gridviewJsonObject.has("fontsize")) {
					try {
						MyGlobalApp.SETTING_GRID_TEXT_FONT_RATIO = (float) gridviewJsonObject.getDouble("fontsize");
					} catch (Exception e) {
						MyGlobalApp.SETTING_GRID_TEXT_FONT_RATIO = 1;
					}
				}
				if (gridviewJsonObject.has("textoverflow")) {
					try {
						MyGlobalApp.SETTING_GRID_TEXT_OVERFLOW = gridviewJsonObject.getInt("textoverflow");
					} catch (Exception e) {
						MyGlobalApp.SETTING_GRID_TEXT_OVERFLOW = 2;
					}
				}
				if (gridviewJsonObject.has("numlines")) {
					try {
						MyGlobalApp.SETTING_GRID_TEXT_LINES = gridviewJsonObject.getInt("numlines");
					} catch (Exception e) {
						MyGlobalApp.SETTING_GRID_TEXT_LINES = 2;
					}
				}
			}

			MyGlobalApp.SETTING_WHEEL_BACKGROUND_IMAGE = null;
			if (assetJsonObject.has("pieview")) {
				JSONObject pieviewJsonObject = assetJsonObject.getJSONObject("pieview");
				if (pieviewJsonObject.has("image")) {
					String iconBgImageURL = pieviewJsonObject.getString("image");
					if (iconBgImageURL != null && iconBgImageURL.length() > 0) {
						MyGlobalApp.SETTING_WHEEL_BACKGROUND_IMAGE = MyGlobalApp.SETTING_IMAGE_PATH + iconBgImageURL;
					}
				}
				if (pieviewJsonObject.has("automaticsearchonselected")) {
					try {
						MyGlobalApp.SETTING_WHEEL_AUTO_SEARCH_ON_SELECT = pieviewJsonObject.getInt("automaticsearchonselected") > 0;
					} catch (Exception e) {
						MyGlobalApp.SETTING_WHEEL_AUTO_SEARCH_ON_SELECT = true;
					}
				}
				if (pieviewJsonObject.has("enabled")) {
					try {
						MyGlobalApp.SETTING_ENABLE_USER_WHEEL = pieviewJsonObject.getInt("enabled") > 0;
					} catch (Exception e) {
						MyGlobalApp.SETTING_ENABLE_USER_WHEEL = false;
					}
				}
				if (pieviewJsonObject.has("fontsize")) {
					try {
						MyGlobalApp.SETTING_WHEEL_TEXT_FONT_RATIO = (float) pieviewJsonObject.getDouble("fontsize");
					} catch (Exception e) {
						MyGlobalApp.SETTING_WHEEL_TEXT_FONT_RATIO = 1;
					}
				}
				if (pieviewJsonObject.has("textoverflow")) {
					try {
						MyGlobalApp.SETTING_WHEEL_TEXT_OVERFLOW = pieviewJsonObject.getInt("textoverflow");
					} catch (Exception e) {
						MyGlobalApp.SETTING_WHEEL_TEXT_OVERFLOW = 2;
					}
				}

				if (pieviewJsonObject.has("numlines")) {
					try {
						MyGlobalApp.SETTING_WHEEL_TEXT_LINES = pieviewJsonObject.getInt("numlines");
					} catch (Exception e) {
						MyGlobalApp.SETTING_WHEEL_TEXT_LINES = 2;
					}
				}

				if (pieviewJsonObject.has("textcolor")) {
					String wheelTextColor = pieviewJsonObject.getString("textcolor");
					// "ff0000" becomes "#ff0000"; a value that already starts with "#" is kept as
					// is.
					if (!wheelTextColor.startsWith("#")) {
						wheelTextColor = String.format("#%s", wheelTextColor);
					}
					MyGlobalApp.SETTING_WHEEL_TEXT_COLOR = wheelTextColor;
				}
				if (pieviewJsonObject.has("highlightcolor")) {
					String wheelFocusTextColor = pieviewJsonObject.getString("highlightcolor");
					if (!wheelFocusTextColor.startsWith("#")) {
						wheelFocusTextColor = String.format("#%s", wheelFocusTextColor);
					}
					MyGlobalApp.SETTING_WHEEL_TEXT_FOCUS_COLOR = wheelFocusTextColor;
				}

				// Cleared only inside "pieview", so a reply without "pieview" keeps the earlier
				// whole-wheel background.
				MyGlobalApp.SETTING_WHEEL_WHOLE_BACKGROUND_IMAGE = null;
				if (pieviewJsonObject.has("backgroundimage")) {
					String settingWheelWholeBg = pieviewJsonObject.getString("backgroundimage");
					if (settingWheelWholeBg != null && settingWheelWholeBg.length() > 0) {
						MyGlobalApp.SETTING_WHEEL_WHOLE_BACKGROUND_IMAGE = MyGlobalApp.SETTING_IMAGE_PATH + settingWheelWholeBg;
					}
				}


			}

			MyGlobalApp.SETTING_RIBBON_BACKGROUND_IMAGE = null;
			if (assetJsonObject.has("ribbonview")) {
				JSONObject ribbonviewJsonObject = assetJsonObject.getJSONObject("ribbonview");
				if (ribbonviewJsonObject.has("image")) {
					String iconBgImageURL = ribbonviewJsonObject.getString("image");
					if (iconBgImageURL != null && iconBgImageURL.length() > 0) {
						MyGlobalApp.SETTING_RIBBON_BACKGROUND_IMAGE = MyGlobalApp.SETTING_IMAGE_PATH + iconBgImageURL;
					}
				}

				// These five reads have no has() check, so a missing key throws inside the try and
				// sets its flag to false (the search button position to 0).
				try {
					MyGlobalApp.SETTING_STICKY_HEADER = ribbonviewJsonObject.getInt("header") > 0;
				} catch (Exception e) {
					MyGlobalApp.SETTING_STICKY_HEADER = false;
				}

				try {
					MyGlobalApp.SETTING_STICKY_WHAT = ribbonviewJsonObject.getInt("whatline") > 0;
				} catch (Exception e) {
					MyGlobalApp.SETTING_STICKY_WHAT = false;
				}

				try {
					MyGlobalApp.SETTING_STICKY_WHERE = ribbonviewJsonObject.getInt("whereline") > 0;
				} catch (Exception e) {
					MyGlobalApp.SETTING_STICKY_WHERE = false;
				}

				try {
					MyGlobalApp.SETTING_STICKY_SEARCH_POSITION = ribbonviewJsonObject.getInt("searchbutton");
				} catch (Exception e) {
					MyGlobalApp.SETTING_STICKY_SEARCH_POSITION = 0;
				}

				try {
					MyGlobalApp.SETTING_STICKY_RIBBON_BAR = ribbonviewJsonObject.getInt("ribbonbar") > 0;
				} catch (Exception e) {
					MyGlobalApp.SETTING_STICKY_RIBBON_BAR = false;
				}

				// Whatever "header" said, the header ends up sticky whenever "ribbonview" is
				// present.
				MyGlobalApp.SETTING_STICKY_HEADER = true; // header is always sticky
				if (ribbonviewJsonObject.has("enabled")) {
					try {
						MyGlobalApp.SETTING_ENABLE_USER_RIBBON = ribbonviewJsonObject.getInt("enabled") > 0;
					} catch (Exception e) {
						MyGlobalApp.SETTING_ENABLE_USER_RIBBON = false;
					}
				}

				if (ribbonviewJsonObject.has("fontsize")) {
					try {
						MyGlobalApp.SETTING_RIBBON_TEXT_FONT_RATIO = (float) ribbonviewJsonObject.getDouble("fontsize");
					} catch (Exception e) {
						MyGlobalApp.SETTING_RIBBON_TEXT_FONT_RATIO = 1;
					}
				}
				if (ribbonviewJsonObject.has("textoverflow")) {
					try {
						MyGlobalApp.SETTING_RIBBON_TEXT_OVERFLOW = ribbonviewJsonObject.getInt("textoverflow");
					} catch (Exception e) {
						MyGlobalApp.SETTING_RIBBON_TEXT_OVERFLOW = 2;
					}
				}

				if (ribbonviewJsonObject.has("numlines")) {
					try {
						MyGlobalApp.SETTING_RIBBON_TEXT_LINES = ribbonviewJsonObject.getInt("numlines");
					} catch (Exception e) {
						MyGlobalApp.SETTING_RIBBON_TEXT_LINES = 2;
					}
				}

				if (ribbonviewJsonObject.has("margin")) {
					try {
						MyGlobalApp.SETTING_RIBBON_CELL_MARGIN = ribbonviewJsonObject.getDouble("margin");
					} catch (Exception e) {
						MyGlobalApp.SETTING_RIBBON_CELL_MARGIN = 1;
					}
				}

			}

			if (assetJsonObject.has("about")) {
				MyGlobalApp.SETTING_ABOUT_TEXT = assetJsonObject.getString("about");
			}

			if (assetJsonObject.has("contact")) {
				MyGlobalApp.SETTING_CONTACT_TEXT = assetJsonObject.getString("contact");
			}

			// A contact address that fails the e-mail pattern becomes null rather than keeping an
			// old value.
			if (assetJsonObject.has("contactemail")) {
				MyGlobalApp.SETTING_CONTACT_EMAIL = assetJsonObject.getString("contactemail");
				if (!Patterns.EMAIL_ADDRESS.matcher(MyGlobalApp.SETTING_CONTACT_EMAIL).matches()) {
					MyGlobalApp.SETTING_CONTACT_EMAIL = null;
				}

			}

			// One try covers all three keys, so a bad value stops the rest of this group, leaving
			// them unchanged.
			try {
				if (assetJsonObject.has("pageserverbannerposition")) {
					MyGlobalApp.mShowBannerPosition = assetJsonObject.getInt("pageserverbannerposition");
				}
				if (assetJsonObject.has("pageserverbanneranimation")) {
					MyGlobalApp.mShowBannerAnimationOption = assetJsonObject.getInt("pageserverbanneranimation");
				}
				if (assetJsonObject.has("pageserverbannerscroll")) {
					MyGlobalApp.mShowTopBannerHorizontalOrVertical = assetJsonObject.getInt("pageserverbannerscroll") > 0;
				}

			} catch (Exception e) {

			}
			// Runs even when the keys were absent, so a position below 2 always clears the scroll
			// flag.
			if (MyGlobalApp.mShowBannerPosition < 2) {
				MyGlobalApp.mShowTopBannerHorizontalOrVertical = false;
			}

			// The four home-banner values share one try: a bad value skips the ones after it.
			try {
				if (assetJsonObject.has("homebannernumber")) {
					MyGlobalApp.mHomeBannerNumber = assetJsonObject.getInt("homebannernumber");
				}
				if (assetJsonObject.has("homebannerposition")) {
					MyGlobalApp.mHomeBannerPosition = assetJsonObject.getInt("homebannerposition");
				}

				if (assetJsonObject.has("homebanneranimationoption")) {
					MyGlobalApp.mHomeBannerAnimationOption = assetJsonObject.getInt("homebanneranimationoption");
				}

				if (assetJsonObject.has("homebannerloopanimationoption")) {
					MyGlobalApp.mHomeBannerLoopAnimationOption = assetJsonObject.getInt("homebannerloopanimationoption");
				}
			} catch (Exception e) {

			}

			try {
				if (assetJsonObject.has("hidebannerclosebutton")) {
					MyGlobalApp.mHideBannerCloseButton = assetJsonObject.getInt("hidebannerclosebutton") > 0;
				}
				if (assetJsonObject.has("bannerloopcontinuous")) {
					MyGlobalApp.mHomebannerLoopContinuous = assetJsonObject.getInt("bannerloopcontinuous") > 0;
				}
				if (assetJsonObject.has("stickyheadingbanners")) {
					MyGlobalApp.mStickyHeadbanners = assetJsonObject.getInt("stickyheadingbanners") > 0;
				}
			} catch (Exception e) {

			}

			// An empty title keeps the previous one.
			if (assetJsonObject.has("localnewstitle")) {
				String localnewstitle = assetJsonObject.getString("localnewstitle");
				if (localnewstitle != null && localnewstitle.length() > 0) {
					MyGlobalApp.SETTING_NEWS_TITLE = localnewstitle;
				}
			}

			// The legal texts and the privacy prompt are reset, so they are null unless this reply
			// carries them.
			MyGlobalApp.SETTING_TERMS_AND_CONDITIONS = null;
			if (assetJsonObject.has("termsandconditions")) {
				MyGlobalApp.SETTING_TERMS_AND_CONDITIONS = assetJsonObject.getString("termsandconditions");
			}

			MyGlobalApp.SETTING_PRIVACY_POLICY = null;
			if (assetJsonObject.has("privacypolicy")) {
				MyGlobalApp.SETTING_PRIVACY_POLICY = assetJsonObject.getString("privacypolicy");
			}

			MyGlobalApp.SETTING_GDPR_PRIVACY_ALERT = null;
			if (assetJsonObject.has("privacyprompt-app")) {
				MyGlobalApp.SETTING_GDPR_PRIVACY_ALERT = assetJsonObject.getString("privacyprompt-app");
			}

			// Movie, weather, news and flight switches change only when their object has an
			// "enabled" key. A value that cannot be read turns the feature off.
			if (assetJsonObject.has("movietimesfeed")) {
				JSONObject movieJsonObject = assetJsonObject.getJSONObject("movietimesfeed");
				if (movieJsonObject.has("enabled")) {
					try {
						MyGlobalApp.SETTING_ENABLE_MOVIE = movieJsonObject.getInt("enabled") > 0;
					} catch (Exception e) {
						MyGlobalApp.SETTING_ENABLE_MOVIE = false;
					}
				}
			}


			if (assetJsonObject.has("weather")) {
				JSONObject weatherJsonObject = assetJsonObject.getJSONObject("weather");
				if (weatherJsonObject.has("enabled")) {
					try {
						MyGlobalApp.SETTING_ENABLE_WEATHER = weatherJsonObject.getInt("enabled") > 0;
					} catch (Exception e) {
						MyGlobalApp.SETTING_ENABLE_WEATHER = false;
					}
				}
			}

			if (assetJsonObject.has("newsfeed")) {
				JSONObject newsJsonObject = assetJsonObject.getJSONObject("newsfeed");
				if (newsJsonObject.has("enabled")) {
					try {
						MyGlobalApp.SETTING_ENABLE_NEWS = newsJsonObject.getInt("enabled") > 0;
					} catch (Exception e) {
						MyGlobalApp.SETTING_ENABLE_NEWS = false;
					}
				}
			}

			if (assetJsonObject.has("airlinefeed")) {
				JSONObject flightJsonObject = assetJsonObject.getJSONObject("airlinefeed");
				if (flightJsonObject.has("enabled")) {
					try {
						MyGlobalApp.SETTING_ENABLE_FLIGHT = flightJsonObject.getInt("enabled") > 0;
					} catch (Exception e) {
						MyGlobalApp.SETTING_ENABLE_FLIGHT = false;
					}
				}
				if (flightJsonObject.has("radius")) {
					try {
						MyGlobalApp.FLIGHT_AIRPORT_RADIUS_MILES = flightJsonObject.getInt("radius");
					} catch (Exception e) {
						MyGlobalApp.FLIGHT_AIRPORT_RADIUS_MILES = 50;
					}
				}
			}


			if (assetJsonObject.has("airportsearchradius")) {
				try {
					MyGlobalApp.AIRPORT_SEARCH_RADIUS_MILES = assetJsonObject.getInt("airportsearchradius");
				} catch (Exception e) {
					MyGlobalApp.AIRPORT_SEARCH_RADIUS_MILES = 50;
				}
			}

			// Split on "|": "ABC|Sample Airport" sets the code ABC and the name Sample Airport. A
			// value without "|" sets the code, then throws and leaves the name unchanged.
			if (assetJsonObject.has("defaultairportcode")) {
				try {
					String code_Name = assetJsonObject.getString("defaultairportcode");
					String[] codenameList = code_Name.split("\\|");
					MyGlobalApp.SETTING_DEFAULT_AIRPORT_CODE = codenameList[0];
					MyGlobalApp.SETTING_DEFAULT_AIRPORT_NAME = codenameList[1];
					if (MyGlobalApp.APP_SELECTED_AIRPORT_CODE != null) {
						MyGlobalApp.APP_SELECTED_AIRPORT_CODE.length();

					}
				} catch (Exception e) {

				}
			}

			// Seconds become milliseconds, so 2.5 gives 2500. A negative result is ignored, and a
			// value that cannot be read resets the time to 3000.
			if (assetJsonObject.has("startuptimeout")) {
				try {
					int startuptimeout = (int) (assetJsonObject.getDouble("startuptimeout") * 1000);
					if (startuptimeout >= 0) {
						MyGlobalApp.SETTING_SPLASH_BRAND_TIME = startuptimeout;
					}
				} catch (Exception e) {
					MyGlobalApp.SETTING_SPLASH_BRAND_TIME = 3000;
				}
			}

			// The object and the key inside it share the name "logininterval". An option of 0 also
			// hides the notification view.
			if (assetJsonObject.has("logininterval")) {
				JSONObject loginJsonObject = assetJsonObject.getJSONObject("logininterval");
				if (loginJsonObject.has("logininterval")) {
					try {
						MyGlobalApp.SETTING_LOGIN_OPTION = loginJsonObject.getInt("logininterval");
					} catch (Exception e) {
						MyGlobalApp.SETTING_LOGIN_OPTION = 0;
					}
					if (MyGlobalApp.SETTING_LOGIN_OPTION == 0) {
						MyGlobalApp.mShowNotificationView = false;
					}
				}
				// Read without has(), so a missing "interval" leaves SETTING_LOGIN_INTERVAL
				// unchanged.
				try {
					MyGlobalApp.SETTING_LOGIN_INTERVAL = loginJsonObject.getInt("interval");
				} catch (Exception e) {

				}
			}


			// Each ad-type object is optional, and each missing one leaves its pair of fields as
			// before.
			if (assetJsonObject.has("adpositions")) {
				JSONObject positionJsonObject = assetJsonObject.getJSONObject("adpositions");
				if (positionJsonObject.has("2_adTypeId")) {
					JSONObject listviewJsonObject = positionJsonObject.getJSONObject("2_adTypeId");
					try {
						MyGlobalApp.SETTING_BANNER_LISTVIEW_POSITION = listviewJsonObject.getInt("position");
						MyGlobalApp.SETTING_BANNER_LISTVIEW_TYPE = listviewJsonObject.getInt("displaytype");
					} catch (Exception e) {

					}

				}

				if (positionJsonObject.has("3_adTypeId")) {
					JSONObject mapviewJsonObject = positionJsonObject.getJSONObject("3_adTypeId");
					try {
						MyGlobalApp.SETTING_BANNER_MAPVIEW_POSITION = mapviewJsonObject.getInt("position");
						MyGlobalApp.SETTING_BANNER_MAPVIEW_TYPE = mapviewJsonObject.getInt("displaytype");
					} catch (Exception e) {

					}

				}

				if (positionJsonObject.has("10_adTypeId")) {
					JSONObject newsJsonObject = positionJsonObject.getJSONObject("10_adTypeId");
					try {
						MyGlobalApp.SETTING_BANNER_NEWS_POSITION = newsJsonObject.getInt("position");
						MyGlobalApp.SETTING_BANNER_NEWS_TYPE = newsJsonObject.getInt("displaytype");
					} catch (Exception e) {

					}
				}

				if (positionJsonObject.has("11_adTypeId")) {
					JSONObject movieJsonObject = positionJsonObject.getJSONObject("11_adTypeId");
					try {
						MyGlobalApp.SETTING_BANNER_MOVIE_POSITION = movieJsonObject.getInt("position");
						MyGlobalApp.SETTING_BANNER_MOVIE_TYPE = movieJsonObject.getInt("displaytype");
					} catch (Exception e) {

					}
				}

				if (positionJsonObject.has("12_adTypeId")) {
					JSONObject flightJsonObject = positionJsonObject.getJSONObject("12_adTypeId");
					try {
						MyGlobalApp.SETTING_BANNER_FLIGHT_POSITION = flightJsonObject.getInt("position");
						MyGlobalApp.SETTING_BANNER_FLIGHT_TYPE = flightJsonObject.getInt("displaytype");
					} catch (Exception e) {

					}

				}
			}


			if (assetJsonObject.has("numbanners")) {
				try {
					MyGlobalApp.SETTING_BANNER_NUMBERS_WITH_SEARCH = assetJsonObject.getInt("numbanners");
				} catch (Exception e) {
					MyGlobalApp.SETTING_BANNER_NUMBERS_WITH_SEARCH = 1;
				}

			}

			if (assetJsonObject.has("rssfeedlimit")) {
				try {
					MyGlobalApp.SETTING_RSS_FEED_LIMIT = assetJsonObject.getInt("rssfeedlimit");
				} catch (Exception e) {
					MyGlobalApp.SETTING_RSS_FEED_LIMIT = 0;
				}

			}

			if (assetJsonObject.has("mergebanners")) {
				try {
					MyGlobalApp.SETTING_BANNER_SHOWN_OPTION_WITH_SEARCH_FROM_CMS = assetJsonObject.getInt("mergebanners") > 0;
				} catch (Exception e) {
				}

			}

			// A result of zero or less is ignored, so a zero in the settings cannot remove the
			// timeout.
			if (assetJsonObject.has("requesttimeout")) {
				try {
					int requesttimeout = (int) (assetJsonObject.getDouble("requesttimeout") * 1000);
					if (requesttimeout > 0)
						MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS = requesttimeout;
				} catch (Exception e) {
					MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS = 30000;
				}
			}

			// The same key again, this time as a long for the splash delay; its fallback is 5000
			// instead of 3000.
			if (assetJsonObject.has("startuptimeout")) {
				try {
					long startuptimeout = (long) (assetJsonObject.getDouble("startuptimeout") * 1000);
					if (startuptimeout >= 0)
						MyGlobalApp.SPLASH_DELAY_SPAN_MILLS = startuptimeout;
				} catch (Exception e) {
					MyGlobalApp.SPLASH_DELAY_SPAN_MILLS = 5000;
				}
			}

			if (assetJsonObject.has("locationservicestimeout")) {
				try {
					int locationservicetimeout = (int) (assetJsonObject.getDouble("locationservicestimeout") * 1000);
					if (locationservicetimeout > 0)
						MyGlobalApp.SETTING_LOCATION_SERVICE_TIME_OUT_IN_MILLISECONDS = locationservicetimeout;
				} catch (Exception e) {
					MyGlobalApp.SETTING_LOCATION_SERVICE_TIME_OUT_IN_MILLISECONDS = 5000;
				}
			}

			// A value that cannot be read disables the feature, and so does an on value.
			// modifyDrawermenuItems later removes the matching drawer rows.
			if (assetJsonObject.has("disabledeals")) {
				try {
					MyGlobalApp.SETTING_DISABLE_DEAL = assetJsonObject.getInt("disabledeals") > 0;
				} catch (Exception e) {
					MyGlobalApp.SETTING_DISABLE_DEAL = true;
				}
			}
			if (assetJsonObject.has("disablearoundme")) {
				try {
					MyGlobalApp.SETTING_DISABLE_AROUNDME = assetJsonObject.getInt("disablearoundme") > 0;
				} catch (Exception e) {
					MyGlobalApp.SETTING_DISABLE_AROUNDME = true;
				}
			}

			// "30.2,-97.7" gives latitude 30.2 and longitude -97.7; a single number throws and
			// resets both to 0.
			if (assetJsonObject.has("centercoordinate")) {
				try {
					String centerCoordinate = assetJsonObject.getString("centercoordinate");
					String[] centerCoordinateList = centerCoordinate.split(",");
					MyGlobalApp.SETTING_CENTERCOORDINATE_LATITUDE = Double.parseDouble(centerCoordinateList[0]);
					MyGlobalApp.SETTING_CENTERCOORDINATE_LONGITUDE = Double.parseDouble(centerCoordinateList[1]);
				} catch (Exception e) {
					MyGlobalApp.SETTING_CENTERCOORDINATE_LATITUDE = 0;
					MyGlobalApp.SETTING_CENTERCOORDINATE_LONGITUDE = 0;
				}
			}

			if (assetJsonObject.has("allowskipbutton")) {
				try {
					MyGlobalApp.SETTING_ALLOW_SKIP = assetJsonObject.getInt("allowskipbutton") > 0;
				} catch (Exception e) {
					MyGlobalApp.SETTING_ALLOW_SKIP = false;

				}
			}

			if (assetJsonObject.has("allowsociallogins")) {
				try {
					MyGlobalApp.SETTING_SOCIAL_LOGIN = assetJsonObject.getInt("allowsociallogins") > 0;

				} catch (Exception e) {
					MyGlobalApp.SETTING_SOCIAL_LOGIN = true;
				}
			}

			if (assetJsonObject.has("showdisclosure")) {
				try {
					MyGlobalApp.SETTING_DISPLAY_DISCLOSURE = assetJsonObject.getInt("showdisclosure") > 0;

				} catch (Exception e) {
					MyGlobalApp.SETTING_DISPLAY_DISCLOSURE = true;
				}
			}

			// An empty id or code keeps the value already there.
			if (assetJsonObject.has("flightstatappid")) {
				String flightStatusAppID = assetJsonObject.getString("flightstatappid");
				if (flightStatusAppID != null && flightStatusAppID.length() > 0)
					MyGlobalApp.FLIGHT_APP_ID = flightStatusAppID;
			}

			if (assetJsonObject.has("flightstatauthcode")) {
				String flightStatusAuthCode = assetJsonObject.getString("flightstatauthcode");
				if (flightStatusAuthCode != null && flightStatusAuthCode.length() > 0)
					MyGlobalApp.FLIGHT_APP_KEY = flightStatusAuthCode;
			}

			if (assetJsonObject.has("tagline")) {
				MyGlobalApp.SETTING_TAGLINE = assetJsonObject.getString("tagline");
			}

			if (assetJsonObject.has("taglinetitle")) {
				MyGlobalApp.SETTING_TAGLINE_TITLE = assetJsonObject.getString("taglinetitle");
			}

			// Unlike the background colour, a missing tagline title colour is reset to null.
			if (assetJsonObject.has("taglinetitlecolor")) {
				String textTitleColor = assetJsonObject.getString("taglinetitlecolor");
				if (!textTitleColor.startsWith("#")) {
					textTitleColor = String.format("#%s", textTitleColor);
				}
				MyGlobalApp.SETTING_TAGLINE_TITLE_COLOR = textTitleColor;
			} else {
				MyGlobalApp.SETTING_TAGLINE_TITLE_COLOR = null;
			}

			if (assetJsonObject.has("whatplaceholder")) {
				MyGlobalApp.SETTING_WHAT_PLACE_HOLDER_TEXT = assetJsonObject.getString("whatplaceholder");
			}

			if (assetJsonObject.has("whereplaceholder")) {
				MyGlobalApp.SETTING_WHERE_PLACE_HOLDER_TEXT = assetJsonObject.getString("whereplaceholder");
			}

			if (assetJsonObject.has("hidewherebox")) {
				try {
					MyGlobalApp.SETTING_HIDE_WHERE_BOX = assetJsonObject.getInt("hidewherebox") > 0;
				} catch (Exception e) {
					MyGlobalApp.SETTING_HIDE_WHERE_BOX = false;
				}
			}

			// A reply that hides the where box also fixes the search location, and an already
			// fixed location hides the box.
			if (MyGlobalApp.SETTING_HIDE_WHERE_BOX || MyGlobalApp.mIsSearchLocationFixed) {
				MyGlobalApp.SETTING_HIDE_WHERE_BOX = true;
				MyGlobalApp.mIsSearchLocationFixed = true;
			}
			if (assetJsonObject.has("replacelogoswithimagethumbnails")) {
				try {
					MyGlobalApp.SETTING_REPLACE_LOGO_WITH_IMAGE_THUM = assetJsonObject.getInt("replacelogoswithimagethumbnails") > 0;
				} catch (Exception e) {
					MyGlobalApp.SETTING_REPLACE_LOGO_WITH_IMAGE_THUM = false;
				}
			}

			if (assetJsonObject.has("disablevoice")) {
				try {
					MyGlobalApp.SETTING_DISABLE_VOICE = assetJsonObject.getInt("disablevoice") > 0;
				} catch (Exception e) {
					MyGlobalApp.SETTING_DISABLE_VOICE = false;
				}
			}

			// The value is inverted: "disablereviews" 1 turns mShowRateReviews off, and 0 or a
			// negative value turns it on.
			if (assetJsonObject.has("disablereviews")) {
				try {
					MyGlobalApp.mShowRateReviews = assetJsonObject.getInt("disablereviews") <= 0;
				} catch (Exception e) {
					MyGlobalApp.mShowRateReviews = true;
				}
			}


			if (assetJsonObject.has("allowanonymousreviews")) {
				try {
					MyGlobalApp.mAllowAnonymousReview = assetJsonObject.getInt("allowanonymousreviews") > 0;
				} catch (Exception e) {
					MyGlobalApp.mAllowAnonymousReview = false;
				}
			}


			if (assetJsonObject.has("disablehints")) {
				try {
					MyGlobalApp.SETTING_DISABLE_HINTS = assetJsonObject.getInt("disablehints") > 0;
				} catch (Exception e) {
					MyGlobalApp.SETTING_DISABLE_HINTS = false;
				}
			}

			if (assetJsonObject.has("allowinternationalcalling")) {
				try {
					MyGlobalApp.SETTING_CALL_ENABLE_INTERNATIONAL = assetJsonObject.getInt("allowinternationalcalling") > 0;
				} catch (Exception e) {
					MyGlobalApp.SETTING_CALL_ENABLE_INTERNATIONAL = false;
				}
			}

			if (assetJsonObject.has("localcallremovecoutrycode")) {
				try {
					MyGlobalApp.SETTING_LOCAL_CALL_REMOVE_COUTRY_CODE = assetJsonObject.getInt("localcallremovecoutrycode") > 0;
				} catch (Exception e) {
					MyGlobalApp.SETTING_LOCAL_CALL_REMOVE_COUTRY_CODE = false;
				}
			}

			if (assetJsonObject.has("countrycode")) {

				MyGlobalApp.SETTING_CALL_COUNTRY_CODE = assetJsonObject.getString("countrycode");
			}

			if (assetJsonObject.has("internationalprefix")) {

				MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX = assetJsonObject.getString("internationalprefix");
			}

			if (assetJsonObject.has("nearbycities")) {
				try {
					MyGlobalApp.SETTING_ENABLE_NEARBY_CITIES = assetJsonObject.getInt("nearbycities") > 0;
				} catch (Exception e) {
					MyGlobalApp.SETTING_ENABLE_NEARBY_CITIES = false;
				}
			}

			// These values are read with getString and parsed, so both JSON numbers and numeric
			// strings are accepted.
			if (assetJsonObject.has("dealsdistanceminthreshold")) {
				try {
					MyGlobalApp.dealsdistanceminthreshold = Double.parseDouble(assetJsonObject.getString("dealsdistanceminthreshold"));
				} catch (Exception e) {
					MyGlobalApp.dealsdistanceminthreshold = 0.5;
				}
			}

			if (assetJsonObject.has("dealssearchradius")) {
				try {
					// Miles to kilometres: 5 becomes 8.04672.
					MyGlobalApp.dealssearchradius = Double.parseDouble(assetJsonObject.getString("dealssearchradius")) * 1.609344;
				} catch (Exception e) {
					MyGlobalApp.dealssearchradius = 5;
				}

			}

			if (assetJsonObject.has("dealsspeedmaxthreshold")) {
				try {
					// Miles per hour to kilometres per hour, then to metres per second: 10 becomes
					// 16.09344 / 3.6 = 4.4704.
					MyGlobalApp.dealsspeedmaxthreshold = Double.parseDouble(assetJsonObject.getString("dealsspeedmaxthreshold")) * 1.609344 / 3.6;
				} catch (Exception e) {
					MyGlobalApp.dealsspeedmaxthreshold = 10;
				}
			}

			if (assetJsonObject.has("dealspollingminrate")) {
				try {
					MyGlobalApp.dealspollingmindelay = Integer.parseInt(assetJsonObject.getString("dealspollingminrate"));
				} catch (Exception e) {
					MyGlobalApp.dealspollingmindelay = 10;
				}

			}

			if (assetJsonObject.has("dealspollingmaxrate")) {
				try {
					MyGlobalApp.dealspollingmaxdelay = Integer.parseInt(assetJsonObject.getString("dealspollingmaxrate"));
				} catch (Exception e) {
					MyGlobalApp.dealspollingmaxdelay = 30;
				}
			}

			if (assetJsonObject.has("dealrefreshfrequency")) {
				try {
					MyGlobalApp.dealrefreshfrequency = Integer.parseInt(assetJsonObject.getString("dealrefreshfrequency"));
				} catch (Exception e) {
					MyGlobalApp.dealrefreshfrequency = 60;
				}
			}

			if (assetJsonObject.has("gpsdistance")) {
				try {
					MyGlobalApp.gpsdistance = Double.parseDouble(assetJsonObject.getString("gpsdistance"));
				} catch (Exception e) {
					MyGlobalApp.gpsdistance = 100;
				}
			}

			if (assetJsonObject.has("gpspollingfrequency")) {
				try {
					// 60 seconds gives 60000 ms. The value is persisted at once, including the
					// 60000 fallback, so the next start restores it.
					MyGlobalApp.gpspollingfrequency = Long.parseLong(assetJsonObject.getString("gpspollingfrequency")) * 1000;
				} catch (Exception e) {
					MyGlobalApp.gpspollingfrequency = 60000;
				}

				MyGlobalApp.setGPSPollingfrequency();
			}

			if (assetJsonObject.has("timeofdaydealrefresh")) {
				MyGlobalApp.timeofdaydealrefresh = assetJsonObject.getString("timeofdaydealrefresh");
			}

			if (assetJsonObject.has("aroundmesearchradius")) {
				try {
					MyGlobalApp.aroundmesearchradius = Double.parseDouble(assetJsonObject.getString("aroundmesearchradius"));
				} catch (Exception e) {
					MyGlobalApp.aroundmesearchradius = 10;
				}
			}
			if (assetJsonObject.has("gpspollingfrequencylocation")) {
				try {
					MyGlobalApp.gpspollingfrequencylocation = Long.parseLong(assetJsonObject.getString("gpspollingfrequencylocation")) * 1000;
				} catch (Exception e) {
					MyGlobalApp.gpspollingfrequencylocation = 180000;
				}
				// Persisted like gpspollingfrequency; locationsearchmaxduration and
				// locationagingduration below are not.
				MyGlobalApp.setGPSPollingLocationfrequency();
			}
			if (assetJsonObject.has("locationsearchmaxduration")) {
				try {
					MyGlobalApp.locationsearchmaxduration = Long.parseLong(assetJsonObject.getString("locationsearchmaxduration")) * 1000;
				} catch (Exception e) {
					MyGlobalApp.locationsearchmaxduration = 30000;
				}
			}
			if (assetJsonObject.has("locationagingduration")) {
				try {
					MyGlobalApp.locationagingduration = Long.parseLong(assetJsonObject.getString("locationagingduration")) * 1000;
				} catch (Exception e) {
					MyGlobalApp.locationagingduration = 180000;
				}
			}
			if (assetJsonObject.has("bannerdisplaytimelimit")) {
				try {
					MyGlobalApp.SETTING_BANNER_DISPLAY_TIME_LIMIT = Integer.parseInt(assetJsonObject.getString("bannerdisplaytimelimit"));
				} catch (Exception e) {
					MyGlobalApp.SETTING_BANNER_DISPLAY_TIME_LIMIT = 10;
				}

			}

			if (assetJsonObject.has("mapviewzoomdistance")) {
				try {
					// Miles to kilometres: 10 becomes 16.09344.
					MyGlobalApp.mapviewzoomdistance = Double.parseDouble(assetJsonObject.getString("mapviewzoomdistance")) * 1.609344;
				} catch (Exception e) {
					MyGlobalApp.mapviewzoomdistance = 10;
				}

			}

			if (assetJsonObject.has("backgroundcolor")) {
				String bgRibbonColor = assetJsonObject.getString("backgroundcolor");
				if (!bgRibbonColor.startsWith("#")) {
					bgRibbonColor = String.format("#%s", bgRibbonColor);
				}
				MyGlobalApp.SETTING_BACKGROUND_COLOR = bgRibbonColor;
			}

			// A missing text colour is reset to null, while a missing background colour keeps its
			// old value.
			if (assetJsonObject.has("textcolor")) {
				String textColor = assetJsonObject.getString("textcolor");
				if (!textColor.startsWith("#")) {
					textColor = String.format("#%s", textColor);
				}
				MyGlobalApp.SETTING_TEXT_COLOR = textColor;
			} else {
				MyGlobalApp.SETTING_TEXT_COLOR = null;
			}

			if (assetJsonObject.has("progressindicatorcolor")) {
				String progressColor = assetJsonObject.getString("progressindicatorcolor");
				if (!progressColor.startsWith("#")) {
					progressColor = String.format("#%s", progressColor);
				}
				MyGlobalApp.SETTING_ProgressIndicatorColor = progressColor;
			}

			if (assetJsonObject.has("verticalstartupoffset")) {
				try {
					MyGlobalApp.SETTING_VerticalStartupOffset = assetJsonObject.getDouble("verticalstartupoffset");
				} catch (Exception e) {

				}
			}
			if (assetJsonObject.has("startupmsg")) {
				try {
					MyGlobalApp.SETTING_HIDE_START_MESSAGE = assetJsonObject.getInt("startupmsg") > 0;
				} catch (Exception e) {
					MyGlobalApp.SETTING_HIDE_START_MESSAGE = true;
				}
			}
			String showMileIndicator;

			// Only while the user has no local choice. "Metric", in any case, gives kilometres;
			// any other value gives miles; and an absent key also gives kilometres.
			if (!MyGlobalApp.LOCAL_USER_SETTING_HAS_BEEN_SET) {
				if (assetJsonObject.has("units")) {
					showMileIndicator = assetJsonObject.getString("units");
					if (showMileIndicator != null && (showMileIndicator.equalsIgnoreCase("Metric"))) {
						MyGlobalApp.mShowDistanceMile = false;
						MyGlobalApp.mLengthFactor = 1.609344;
					} else {
						MyGlobalApp.mShowDistanceMile = true;
						MyGlobalApp.mLengthFactor = 1.0;
					}
				} else {
					MyGlobalApp.mShowDistanceMile = false;
					MyGlobalApp.mLengthFactor = 1.609344;
				}
			}


			// Inside "bootstrap" each missing colour becomes null. A reply without "bootstrap"
			// keeps all of them.
			if (assetJsonObject.has("bootstrap")) {
				JSONObject boottrapJsonObject = assetJsonObject.getJSONObject("bootstrap");
				if (boottrapJsonObject.has("brand-primary")) {
					String brandPrimaryColor = boottrapJsonObject.getString("brand-primary");
					if (!brandPrimaryColor.startsWith("#")) {
						brandPrimaryColor = String.format("#%s", brandPrimaryColor);
					}
					MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_PRIMARY = brandPrimaryColor;
				} else {
					MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_PRIMARY = null;
				}
				if (boottrapJsonObject.has("brand-success")) {
					String brandSucessColor = boottrapJsonObject.getString("brand-success");
					if (!brandSucessColor.startsWith("#")) {
						brandSucessColor = String.format("#%s", brandSucessColor);
					}
					MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_SUCCESS = brandSucessColor;
				} else {
					MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_SUCCESS = null;
				}

				if (boottrapJsonObject.has("brand-info")) {
					String brandInfoColor = boottrapJsonObject.getString("brand-info");
					if (!brandInfoColor.startsWith("#")) {
						brandInfoColor = String.format("#%s", brandInfoColor);
					}
					MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_INFO = brandInfoColor;
				} else {
					MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_INFO = null;
				}


				if (boottrapJsonObject.has("brand-warning")) {
					String brandwarningColor = boottrapJsonObject.getString("brand-warning");
					if (!brandwarningColor.startsWith("#")) {
						brandwarningColor = String.format("#%s", brandwarningColor);
					}
					MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_WARNING = brandwarningColor;
				} else {
					MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_WARNING = null;
				}

				if (boottrapJsonObject.has("brand-danger")) {
					String brandDangerColor = boottrapJsonObject.getString("brand-danger");
					if (!brandDangerColor.startsWith("#")) {
						brandDangerColor = String.format("#%s", brandDangerColor);
					}
					MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_DANGER = brandDangerColor;
				} else {
					MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_DANGER = null;
				}

				if (boottrapJsonObject.has("link-color")) {
					String brandLinkColor = boottrapJsonObject.getString("link-color");
					if (!brandLinkColor.startsWith("#")) {
						brandLinkColor = String.format("#%s", brandLinkColor);
					}
					MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK = brandLinkColor;
				} else {
					MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK = null;
				}

				if (boottrapJsonObject.has("gray")) {
					String brandGrayColor = boottrapJsonObject.getString("gray");
					if (!brandGrayColor.startsWith("#")) {
						brandGrayColor = String.format("#%s", brandGrayColor);
					}
					MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY = brandGrayColor;
				} else {
					MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY = null;
				}

				if (boottrapJsonObject.has("gray-dark")) {
					String grayDarkColor = boottrapJsonObject.getString("gray-dark");
					if (!grayDarkColor.startsWith("#")) {
						grayDarkColor = String.format("#%s", grayDarkColor);
					}
					MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK = grayDarkColor;
				} else {
					MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK = null;
				}

				if (boottrapJsonObject.has("gray-darker")) {
					String grayDarkerColor = boottrapJsonObject.getString("gray-darker");
					if (!grayDarkerColor.startsWith("#")) {
						grayDarkerColor = String.format("#%s", grayDarkerColor);
					}
					MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER = grayDarkerColor;
				} else {
					MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER = null;
				}

				if (boottrapJsonObject.has("gray-light")) {
					String grayLightColor = boottrapJsonObject.getString("gray-light");
					if (!grayLightColor.startsWith("#")) {
						grayLightColor = String.format("#%s", grayLightColor);
					}
					MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_LIGHT = grayLightColor;
				} else {
					MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_LIGHT = null;
				}

				if (boottrapJsonObject.has("gray-lighter")) {
					String grayLighterColor = boottrapJsonObject.getString("gray-lighter");
					if (!grayLighterColor.startsWith("#")) {
						grayLighterColor = String.format("#%s", grayLighterColor);
					}
					MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_LIGHTER = grayLighterColor;
				} else {
					MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_LIGHTER = null;
				}
			}

			// The server's display mode is used only when the user has made no choice and none is
			// set yet. An absent key leaves it null.
			if ((!MyGlobalApp.LOCAL_USER_SETTING_HAS_BEEN_SET) && ((MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE == null) || (MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE.length() == 0))) {
				if (assetJsonObject.has("displaymode")) {
					MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE = assetJsonObject.getString("displaymode");
				} else {
					MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE = null;
				}

			}

			if (assetJsonObject.has("enableuserselection")) {
				try {
					MyGlobalApp.SETTING_ENABLE_USER_DISPLAY = assetJsonObject.getInt("enableuserselection") > 0;
				} catch (Exception e) {
					MyGlobalApp.SETTING_ENABLE_USER_DISPLAY = true;
				}
			}

			if (assetJsonObject.has("enablenavigation")) {
				try {
					MyGlobalApp.SETTING_ENABLE_NAVIGATION_BUTTON = assetJsonObject.getInt("enablenavigation") > 0;
				} catch (Exception e) {
					MyGlobalApp.SETTING_ENABLE_NAVIGATION_BUTTON = true;
				}
			}


			if (assetJsonObject.has("headerbgcolor")) {
				String bgHeaderColor = assetJsonObject.getString("headerbgcolor");
				if (!bgHeaderColor.startsWith("#")) {
					bgHeaderColor = String.format("#%s", bgHeaderColor);
				}
				MyGlobalApp.SETTING_HEADER_BG_COLOR = bgHeaderColor;
			}

			// The exact value "#c0c0c0", in any case, is treated as no header colour.
			if (MyGlobalApp.SETTING_HEADER_BG_COLOR != null && (MyGlobalApp.SETTING_HEADER_BG_COLOR.equalsIgnoreCase("#c0c0c0"))) {
				MyGlobalApp.SETTING_HEADER_BG_COLOR = null;
			}

			// Rebuilt every pass: "Austin|3,Dallas|4" gives Austin=3 and Dallas=4. Parts without
			// "|" are skipped, a repeated name keeps the last id, and a non-numeric id throws
			// NumberFormatException, which ends the pass.
			MyGlobalApp.USER_SELECT_APP_IDS = new Hashtable<String, Integer>();
			String[] nameIDs;
			String[] islandIDs;
			if (assetJsonObject.has("userselectlist")) {
				String userCityIDString = assetJsonObject.getString("userselectlist");
				if (userCityIDString != null && userCityIDString.length() > 0) {
					nameIDs = userCityIDString.split(",");
					for (int k = 0; k < nameIDs.length; k++) {
						islandIDs = nameIDs[k].split("\\|");
						if (islandIDs != null && islandIDs.length > 1) {
							MyGlobalApp.USER_SELECT_APP_IDS.put(islandIDs[0], Integer.parseInt(islandIDs[1]));
						}
					}
				}
			}

			MyGlobalApp.SETTING_HEADER_BG_IMAGE = null;
			if (assetJsonObject.has("headerbgimage")) {
				String hederbgImage = assetJsonObject.getString("headerbgimage");
				if (hederbgImage != null && hederbgImage.length() > 0) {
					MyGlobalApp.SETTING_HEADER_BG_IMAGE = MyGlobalApp.SETTING_IMAGE_PATH + hederbgImage;
				}
			}

			MyGlobalApp.SETTING_HOME_BG_IMAGE = null;
			if (assetJsonObject.has("homebgimage")) {
				String homebgImage = assetJsonObject.getString("homebgimage");
				if (homebgImage != null && homebgImage.length() > 0) {
					MyGlobalApp.SETTING_HOME_BG_IMAGE = MyGlobalApp.SETTING_IMAGE_PATH + homebgImage;
				}
			}


			if (assetJsonObject.has("splashscreencolor")) {
				String bgSplashColor = assetJsonObject.getString("splashscreencolor");
				if (!bgSplashColor.startsWith("#")) {
					bgSplashColor = String.format("#%s", bgSplashColor);
				}
				MyGlobalApp.SETTING_SPLASH_SCREEN_COLOR = bgSplashColor;
			}

			MyGlobalApp.SETTING_COMPANY_IMAGE = null;
			if (assetJsonObject.has("companylogolandscape")) {
				String settingCompanyLandscapeIme = assetJsonObject.getString("companylogolandscape");
				if (settingCompanyLandscapeIme != null && settingCompanyLandscapeIme.length() > 0) {
					MyGlobalApp.SETTING_COMPANY_IMAGE = MyGlobalApp.SETTING_IMAGE_PATH + settingCompanyLandscapeIme;
				}
			}

			MyGlobalApp.SETTING_SPLASHING_PORTRAIT_IMAGE = null;
			if (assetJsonObject.has("splash-p")) {
				String settingSplashPortrait = assetJsonObject.getString("splash-p");
				if (settingSplashPortrait != null && settingSplashPortrait.length() > 0) {
					MyGlobalApp.SETTING_SPLASHING_PORTRAIT_IMAGE = MyGlobalApp.SETTING_IMAGE_PATH + settingSplashPortrait;
				}
			}

			MyGlobalApp.SETTING_SPLASHING_LANDSCAPE_IMAGE = null;
			if (assetJsonObject.has("splash-l")) {
				String settingSplashLandscape = assetJsonObject.getString("splash-l");
				if (settingSplashLandscape != null && settingSplashLandscape.length() > 0) {
					MyGlobalApp.SETTING_SPLASHING_LANDSCAPE_IMAGE = MyGlobalApp.SETTING_IMAGE_PATH + settingSplashLandscape;
				}
			}

			// Both lists start empty on each pass, so only this reply's shortcuts, or the category
			// fallback, remain.
			MyGlobalApp.mSettingShortcutList = new ShortcutItemList();
			MyGlobalApp.mSettingRibbonShortcutList = new ShortcutItemList();

			if (assetJsonObject.has("shortcuts")) {
				JSONArray shortcutJSONArray = assetJsonObject.getJSONArray("shortcuts");
				for (int j = 0; j < shortcutJSONArray.length(); j++) {
					ShortcutItem myShortcutItem = null;

					JSONObject shortcuttJsonObject = shortcutJSONArray.getJSONObject(j);

					String iconImageURL = null;
					String iconFocusImageURL = null;
					String displayLabel = "";
					String searchAlias = "";
					String shortcutBg = null;
					boolean hideShortBg = false;
					boolean showShortcutTitle = true;
					float iconscale = 0;
					float backgroundscale = 0;
					int categoryID = 1;

					if (shortcuttJsonObject.has("icon")) {
						iconImageURL = shortcuttJsonObject.getString("icon");
						if (iconImageURL != null && iconImageURL.length() > 0) {
							iconImageURL = MyGlobalApp.SETTING_IMAGE_PATH + iconImageURL;
						}
					}

					if (shortcuttJsonObject.has("highlighticon")) {
						iconFocusImageURL = shortcuttJsonObject.getString("highlighticon");
						if (iconFocusImageURL != null && iconFocusImageURL.length() > 0) {
							iconFocusImageURL = MyGlobalApp.SETTING_IMAGE_PATH + iconFocusImageURL;
						}
					}


					if (shortcuttJsonObject.has("shortcutbackground")) {
						shortcutBg = shortcuttJsonObject.getString("shortcutbackground");
						if (shortcutBg != null && shortcutBg.length() > 0) {
							shortcutBg = MyGlobalApp.SETTING_IMAGE_PATH + shortcutBg;
						}
					}

					if (shortcuttJsonObject.has("title")) {
						// "Food &amp; Drink " becomes "Food & Drink". The search value is cleaned
						// the same way.
						displayLabel = shortcuttJsonObject.getString("title").replace("&amp;", "&").trim();
					}

					if (shortcuttJsonObject.has("value")) {
						searchAlias = shortcuttJsonObject.getString("value").replace("&amp;", "&").trim();
					}

					// The action defaults to 1. Action 2 keeps the shortcut out of the ribbon list
					// below.
					if (shortcuttJsonObject.has("action")) {
						try {
							categoryID = shortcuttJsonObject.getInt("action");
						} catch (Exception e) {
						}

					}

					if (shortcuttJsonObject.has("hidebackground")) {
						try {
							if (shortcuttJsonObject.getInt("hidebackground") > 0) {
								hideShortBg = true;
							} else {
								hideShortBg = false;
							}

						} catch (Exception e) {
						}

					}

					if (shortcuttJsonObject.has("showtitle")) {
						try {
							if (shortcuttJsonObject.getInt("showtitle") > 0) {
								showShortcutTitle = true;
							} else {
								showShortcutTitle = false;
							}

						} catch (Exception e) {
						}

					}

					if (shortcuttJsonObject.has("shortcutscale")) {
						try {
							iconscale = (float) (shortcuttJsonObject.getDouble("shortcutscale"));
						} catch (Exception e) {
						}

					}

					if (shortcuttJsonObject.has("backgroundscale")) {
						try {
							backgroundscale = (float) (shortcuttJsonObject.getDouble("backgroundscale"));
						} catch (Exception e) {
						}

					}


					// The two trailing zeros mean no bundled icon ids; server shortcuts rely on
					// their image URLs.
					myShortcutItem = new ShortcutItem(
							displayLabel,
							searchAlias,
							iconImageURL,
							iconFocusImageURL,
							shortcutBg,
							categoryID,
							hideShortBg,
							showShortcutTitle,
							iconscale,
							backgroundscale,
							0,
							0);
					MyGlobalApp.mSettingShortcutList.add(myShortcutItem);
					if (categoryID != 2) {
						MyGlobalApp.mSettingRibbonShortcutList.add(myShortcutItem);
					}


				}

			}

			// The fallback needs mCategories set and two icon ids per category. Item i passes
			// entries i*2+1 and i*2, so category 1 uses entries 3 and 2. The ribbon list stays
			// empty in this case.
			if (MyGlobalApp.mSettingShortcutList.size() == 0) {
				for (int i = 0; i < MyGlobalApp.mCategories.length; i++) {

					ShortcutItem myShortcutItem = null;

					String iconImageURL = null;
					String iconFocusImageURL = null;
					String displayLabel = MyGlobalApp.mCategories[i];
					String searchAlias = MyGlobalApp.mCategories[i];
					String shortcutBg = null;
					boolean hideShortBg = false;
					boolean showShortcutTitle = true;
					float iconscale = 0;
					float backgroundscale = 0;
					int categoryID = 1;

					myShortcutItem = new ShortcutItem(
							displayLabel,
							searchAlias,
							iconImageURL,
							iconFocusImageURL,
							shortcutBg,
							categoryID,
							hideShortBg,
							showShortcutTitle,
							iconscale,
							backgroundscale,
							MyGlobalApp.mCategoryImageIcons[i * 2 + 1],
							MyGlobalApp.mCategoryImageIcons[i * 2]);

					MyGlobalApp.mSettingShortcutList.add(myShortcutItem);
				}

			}

			// These branches only switch a flag on; the flags set from the "enabled" keys are left
			// as they are.
			if (MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE != null) {
				if ("1".equals(MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE)) {
					MyGlobalApp.SETTING_ENABLE_USER_GRID = true;
				} else if ("2".equals(MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE)) {
					MyGlobalApp.SETTING_ENABLE_USER_WHEEL = true;
				} else if ("3".equals(MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE)) {
					MyGlobalApp.SETTING_ENABLE_USER_RIBBON = true;
				}
			}


			// Reached only when every step above succeeded, so a reply that throws part-way
			// through is never persisted.
			MyGlobalApp.storeSettings();
		}
	}

	// Ads and banners

	/**
	 * Requests the popup ads for the screen that has just registered its views with IxsaTro, at
	 * the last known position, as LocationReceiver does for the background ads.
	 */
	public static void retrievePopupAds() {
		final int[] bannerAds = new int[]{3, 13, 2};

		// The ads are requested around the device's home position, converted from E6: 30267153
		// becomes 30.267153 degrees, with dealssearchradius as the radius.
		IxsaTro ixsaTro = new IxsaTro(bannerAds,
				PUB_ID,
				SEARCH_APP_ID,
				mDealSearchKey,
				mDefaultHomeLocationLatitudeE6 / 1E6,
				mDefaultHomeLocationLongitudeE6 / 1E6,
				dealssearchradius,
				SETTING_BANNER_DISPLAY_TIME_LIMIT,
				SETTING_BANNER_MAPVIEW_POSITION
		);
		// a deal among them raises a notification only for a user who asked for them
		IxsaTro.setDoShowNotifications(mHasNotificationPermission);
		ixsaTro.loadAds();
	}

	/**
	 * A tapped banner opens its web link (in the app's web view or the browser) when its action
	 * is "Go to URL", otherwise the advertiser's profile.
	 */
	public static void searchImprintBanner(ImprintADDeal bImprintCoupon, Activity activity) {
		// "Go to URL" is compared without regard to case and needs a non-empty web link; any other
		// banner opens the advertiser's profile.
		if ("Go to URL".equalsIgnoreCase(bImprintCoupon.getAction()) && bImprintCoupon.getWeblink() != null && bImprintCoupon.getWeblink().length() > 0) {
			if (SETTING_SHOW_BANNER_WEBLINK_IN_FRAME) {
				// The subtitle falls back from the name to the headline to the link itself, so it
				// is never empty there.
				String webBannerSubTitle = bImprintCoupon.getName();
				if (webBannerSubTitle == null || webBannerSubTitle.length() == 0) {
					webBannerSubTitle = bImprintCoupon.getHeadline();
				}
				if (webBannerSubTitle == null || webBannerSubTitle.length() == 0) {
					webBannerSubTitle = bImprintCoupon.getWeblink();
				}

				ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", webBannerSubTitle, 0, "profile_web", "profile_option_bg", bImprintCoupon.getWeblink());
				Intent intent = new Intent(activity, ImprintWebsiteViewActivity.class);
				Bundle bbi = bImprintAccessory.toBundle();
				bbi.putStringArrayList("WebFileURLList", null);
				intent.putExtras(bbi);
				activity.startActivity(intent);
			} else {
				Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(bImprintCoupon.getWeblink()));
				activity.startActivity(viewIntent);
			}
		} else {
			Intent intent = new Intent(activity, ProfileActivity.class);
			Bundle b = bImprintCoupon.toBundle();
			// A null name is searched as "", and the null place makes the request use the current
			// search place.
			b.putString("LoadingImprintCategoryList", CreateImprintCategoryListURL(bImprintCoupon.getName() == null ? "" : bImprintCoupon.getName(), null));
			intent.putExtras(b);
			activity.startActivity(intent);
		}
	}

	/**
	 * The page-server request for the full record of one listing, first page (&p=0), in the given
	 * place or, when none is given, in the current search place.
	 */
	public static String CreateImprintCategoryListURL(String imprintName, String searchCity) {
		try {
			String secionString = "";
			// Option 1 uses "/White-Pages" for the publisher ids listed here or when
			// mShowYellowWhiteOption is 1, and "/Residential" otherwise.
			if (1 == mPageSearchOptionType) {
				if (16 == PUB_ID || 1041 == PUB_ID || 1 == mShowYellowWhiteOption)
					secionString = "/White-Pages";
				else
					secionString = "/Residential";
			} else if (2 == mPageSearchOptionType) {
				secionString = "/Government";
			} else if (APP_SEARCH_SECTION != null && APP_SEARCH_SECTION.length() > 0) {
				secionString = "/" + APP_SEARCH_SECTION;
			}
			// URLEncoder writes spaces as "+", which is replaced by "%20": "Tacos & More" becomes
			// "Tacos%20%26%20More".
			String nameString = URLEncoder.encode(imprintName, ENCODING_CHARSET).replaceAll("\\+", "%20");

			// With no place given and a book id set, the request addresses the book with b=
			// instead of a place.
			if (searchCity == null && mSearchBookID != null && mSearchBookID.length() > 0) {
				return String.format(Locale.US, "%s/sys/pageserver.dll?gp=%s&f=ps%d&b=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;", SearchServerURL, DomainDeviceID, MY_PAGE_SIZE, mSearchBookID, secionString, nameString, mDefaultHomeLocationLatitudeE6, mDefaultHomeLocationLongitudeE6);
			}
			if (searchCity == null) {
				// Traced with the defaults: name "Tacos & More", search place "Austin, TX", home
				// 0/0. The query holds gp=1039.1, f=ps15, pa=Austin%2C%20TX,
				// go=Tacos%20%26%20More, p=0 and k=lat:0;lon:0;.
				searchCity = ONE_APP_SETTING || PUB_ID == 1015 || PUB_ID == 1016 ? START_SEARCH_LOCATION : mSearchHomeLocationString;
			}
			return String.format(Locale.US, "%s/sys/pageserver.dll?gp=%s&f=ps%d&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;", SearchServerURL, DomainDeviceID, MY_PAGE_SIZE, URLEncoder.encode(searchCity, ENCODING_CHARSET).replaceAll("\\+", "%20"), secionString, nameString, mDefaultHomeLocationLatitudeE6, mDefaultHomeLocationLongitudeE6);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Requests the average rating and review count of the listings from startIndex on, in one
	 * request per page, and stores them in each Imprint. Listings are named by name and phone,
	 * letters and digits only, as the reviews request does; reply entry j belongs to listing
	 * startIndex + j.
	 */
	public static void modifyRateImprintList(ArrayList<Imprint> searchImprintList, int startIndex) {
		try {
			String searchNames = "";
			String searchPhones = "";
			for (int i = startIndex; i < searchImprintList.size(); i++) {
				Imprint si = searchImprintList.get(i);
				// Only letters and digits are kept, so "Tacos & More" is sent as "TacosMore" and
				// "555-0100" as "5550100".
				String name = si.getName() == null ? "" : si.getName().replaceAll("[^a-zA-Z0-9]", "");
				String phone = si.getPhone() == null ? "" : si.getPhone().replaceAll("[^a-zA-Z0-9]", "");
				// The separators keep the name and phone lists aligned by position; a listing with
				// no phone still adds its ";".
				if (i > startIndex) {
					searchNames += ";";
					searchPhones += ";";
				}
				searchNames += name;
				searchPhones += phone;
			}
			// A single unnamed listing gives an empty name list and no request. Several unnamed
			// listings still send the separators.
			if (searchNames.length() == 0)
				return;
			String searchRateParameters = String.format("names=%s&phones=%s", URLEncoder.encode(searchNames, ENCODING_CHARSET), URLEncoder.encode(searchPhones, ENCODING_CHARSET));

			String rateurl = String.format(Locale.US, "%s?pubid=%d&appid=%d", RATE_REVIEW_URL, API_PUB_ID, SEARCH_APP_ID);
			HttpURLConnection connection = (HttpURLConnection) new URL(rateurl).openConnection();
			connection.setConnectTimeout(SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			connection.setReadTimeout(SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			// The form body goes out as a POST. Like the settings download, this network I/O must
			// run off the main thread.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.setRequestMethod("POST");

			OutputStreamWriter request = new OutputStreamWriter(connection.getOutputStream());
			request.write(searchRateParameters);
			request.flush();
			request.close();

			String result = IP_Methods.convertStreamToString(connection.getInputStream(), ENCODING_CHARSET);
			JSONObject jsonDictionary = new JSONObject(result);
			// A status other than "success" leaves all ratings unchanged. Any exception is printed
			// and swallowed.
			if (jsonDictionary.getString("status").equalsIgnoreCase("success")) {
				JSONArray jsonArray = jsonDictionary.getJSONArray("result");
				// Stops at the shorter of the reply and the remaining listings, so a longer reply
				// cannot index past the list.
				for (int j = 0; j < jsonArray.length() && j + startIndex < searchImprintList.size(); j++) {
					JSONObject rateDictionary = jsonArray.getJSONObject(j);
					Imprint ssi = searchImprintList.get(j + startIndex);
					// Missing values become a rating of 0 and a count of 0.
					ssi.setAverageRating(rateDictionary.optDouble("rating", 0));
					ssi.setRateReviewCount(rateDictionary.optInt("count", 0));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Helpers

	public static boolean validateEmail(String email) {
		// A null address counts as invalid instead of throwing.
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * At least 8 characters, from at least 3 of: upper-case letters, lower-case letters, digits
	 * and other characters.
	 */
	public static boolean validatePassword(String password) {
		// "abcdefg1" has two categories and fails; "Abcdefg1" has three and passes. Seven
		// characters always fail.
		if (password == null || password.length() < 8)
			return false;
		int categories = 0;
		if (password.matches(".*[A-Z].*"))
			categories++;
		if (password.matches(".*[a-z].*"))
			categories++;
		if (password.matches(".*[0-9].*"))
			categories++;
		if (password.matches(".*[^A-Za-z0-9].*"))
			categories++;
		return categories >= 3;
	}

	/**
	 * "Mar 07, 2015 14:05:00 PM" becomes "Mar 7th, 2015 14:05:00 PM".
	 */
	public static String addSuffixForDay(String dateString) {
		// The day must sit between the first space and the first comma. Otherwise the string is
		// returned unchanged.
		int spaceIndex = dateString.indexOf(' ');
		int commaIndex = dateString.indexOf(',');
		if (spaceIndex < 0 || commaIndex <= spaceIndex + 1)
			return dateString;
		int day;
		try {
			day = Integer.parseInt(dateString.substring(spaceIndex + 1, commaIndex));
		} catch (NumberFormatException e) {
			return dateString;
		}
		String suffix = "th";
		// 11, 12 and 13 always take "th"; otherwise the last digit decides, so 21 gives "st", 22
		// "nd" and 23 "rd".
		if (day < 11 || day > 13) {
			if (day % 10 == 1)
				suffix = "st";
			else if (day % 10 == 2)
				suffix = "nd";
			else if (day % 10 == 3)
				suffix = "rd";
		}
		// Parsing as an int drops the leading zero, so "07" becomes "7th".
		return dateString.substring(0, spaceIndex + 1) + day + suffix + dateString.substring(commaIndex);
	}

	public static void deleteFilesInDirecory(String dirPath) {
		// listFiles returns null when the path is missing or not a directory, and then nothing is
		// deleted.
		File[] files = new File(dirPath).listFiles();
		if (files == null)
			return;
		for (File file : files) {
			// Only plain files are removed; subdirectories and their contents stay.
			if (file.isFile())
				file.delete();
		}
	}
}
