package com.calletec.android;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import com.calletec.android.twoway.TwoWayView;
import com.mobileapptracker.MobileAppTracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import ixsatro.IxsaTro;

@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity implements ScrollViewListener, LocationListener, View.OnTouchListener {
	private ImageView bannerImgView1;
	private ImageView bannerImgView2;
	private ImageView bannerImgView3;
	private InfoPages_ViewFlipper bannerViewFlipper;
	RelativeLayout containerInputLayout;
	LinearLayout containerInputPanelLayout;
	ObservableScrollView containerScrollview;
	LinearLayout inputPanelLayout;
	LinearLayout inputWrapperPanelLayout;
	LinearLayout inputWrapperPanelLayout2;
	long locationUpdateSystemTime;
	private Handler mAppDataHandler;
	LayoutInflater mAppInflater;
	ImageView mAppLogoImageView;
	SharedPreferences mAppPrefs;
	LinearLayout mBannerBottomPanel;
	ImageView mBottomFilledImageView;
	LinearLayout mCityDirectoryContainer;
	ImageView mCurrentLocationButton;
	ImageView mCurrentLocationButton2;
	RelativeLayout mDisplayControlerContainerLayout;
	public MenuDrawer mDrawer;
	private ListView mDrawerListView;
	DrawerListAdapter mDrawerListViewArrayAdapter;
	ImageView mDrawermenuToggle;
	public Drawable mEditTextDrawablRight;
	LinearLayout mFindLayout;
	TextView mFindTextView;
	LinearLayout mFlightItemsFragmantContainer;
	LinearLayout mFlightItemsFragmantContainer2;
	RelativeLayout mFlipGridViewLayout;
	RelativeLayout mFlipGridViewLayout2;
	RelativeLayout mFlipWheelViewLayout;
	RelativeLayout mFlipWheelViewLayout2;
	ArrayList<GeoLocation> mGeoLocationList;
	ImageView mGridHomeImage;
	InfoPages_ViewFlipper mGridViewFlipper;
	RelativeLayout mHeaderLayout;
	ImageView mHintCountryPageImageView;
	LinearLayout mHintCountryPagePanel;
	TextView mHintCountryPageTextView;
	ImageView mHintHomePageImageView;
	LinearLayout mHintHomePagePanel;
	TextView mHintHomePageTextView;
	RelativeLayout mHomeBannerBottomContainer;
	ImageView mHomeBannerCloseButton;
	ImageView mHomeBgImagView;
	ArrayList<ImprintADDeal> mImprintADBannerList;
	LinearLayout mInputKeywordLayout;
	LinearLayout mInputLocationLayout;
	LinearLayout mInputOneAppLocationLayout;
	LinearLayout mInputSearchButtonLayout;
	private ListView mKeywordListView;
	private ListView mLocationListView;
	private LocationManager mLocationManager;
	LocationListener mLocationNetworkListener;
	ImageView mMapMicButton;
	ImageView mMapMicButton2;
	LinearLayout mMovieItemsFragmantContainer;
	LinearLayout mMovieItemsFragmantContainer2;
	ArrayList<MovieItem> mMovieList;
	LinearLayout mMovieRibbonFragment;
	LinearLayout mNearLayout;
	TextView mNearTextView;
	LinearLayout mNewsItemsFragmantContainer;
	LinearLayout mNewsItemsFragmantContainer2;
	ArrayList<NewsItem> mNewsList;
	LinearLayout mNewsMainFragment;
	TextView mOneAppLocationtextView;
	private Spinner mOneApplocationSpinner;
	ProgressBar mProgressbar;
	ImageView mRefreshRibbonButton;
	LinearLayout mRibbonControlerLayout;
	ImageView mSearchGoButton;
	ImageView mSearchGoButton2;
	Button mSearchKeywordbutton;
	EditText mSearchKeyworkEditText;
	EditText mSearchLocationEditText;
	Button mSearchLocationbutton;
	ImageView mSearchPeopleButton;
	ImageView mSearchPeopleButton2;
	ShortcutGridAdapter mShortcutGridAdapter;
	ImageView mSkickyLogoImageView;
	int mStatusBarHeight;
	ImageView mStickyDividorImage;
	ImageView mStickyDrawermenuToggle;
	LinearLayout mStickyFindLayout;
	TextView mStickyFindTextView;
	RelativeLayout mStickyHeaderLayout;
	ImageView mStickyHeaderSearch;
	LinearLayout mStickyInputKeywordLayout;
	LinearLayout mStickyInputLocationLayout;
	LinearLayout mStickyInputOneAppLocationContainer;
	LinearLayout mStickyInputOneAppLocationLayout;
	LinearLayout mStickyInputSearchButtonLayout;
	LinearLayout mStickyNearLayout;
	TextView mStickyNearTextView;
	ImageView mStickyOneAppEditImage;
	TextView mStickyOneAppLocationtextView;
	ScrollView mStickyTwoWayViewContainer;
	MyTwoWayAdapter mTwoWayAdapter;
	MyTwoWayAdapter mTwoWayAdapter2;
	TwoWayView mTwoWayView;
	TwoWayView mTwoWayView2;
	TextView mTxtReminder;
	ImageView mWheelBlogImage;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mDeviceDensity = dm.density;
		mStatusBarHeight = getStatusBarHeight();
		mAppInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mAppPrefs = getPreferences(Context.MODE_PRIVATE);
		
		mAppDataHandler = new Handler();
		mNewsList = new ArrayList<NewsItem>();
		mMovieList = new ArrayList<MovieItem>();
		mLimitLogs = MyGlobalApp.mLimitBannerLogNumber;

		if (MyGlobalApp.mSettingShortcutList == null) {
			MyGlobalApp.mSettingShortcutList = new ShortcutItemList();
		}
		if (MyGlobalApp.mSettingRibbonShortcutList == null) {
			MyGlobalApp.mSettingRibbonShortcutList = new ShortcutItemList();
		}

		if (MyGlobalApp.mSettingShortcutList.size() == 0) {
			MyGlobalApp.SETTING_STICKY_HEADER = true;
			MyGlobalApp.SETTING_GRID_TEXT_OVERFLOW = 2;
			MyGlobalApp.SETTING_GRID_TEXT_LINES = 2;
			MyGlobalApp.SETTING_WHEEL_TEXT_OVERFLOW = 2;
			MyGlobalApp.SETTING_WHEEL_TEXT_LINES = 2;
			MyGlobalApp.SETTING_RIBBON_TEXT_OVERFLOW = 2;
			MyGlobalApp.SETTING_RIBBON_TEXT_LINES = 2;
			MyGlobalApp.SETTING_RIBBON_CELL_MARGIN = 1.0;
			MyGlobalApp.SETTING_RIBBON_ICON_DISPLAY_RATIO = 1.0;
			MyGlobalApp.SETTING_ENABLE_MOVIE = false;
			MyGlobalApp.SETTING_ENABLE_NEWS = true;
			MyGlobalApp.SETTING_ENABLE_FLIGHT = false;
			MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE = "1";
			if (MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE != null) {
				if ("1".equals(MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE)) {
					MyGlobalApp.SETTING_ENABLE_USER_GRID = true;
				} else if ("2".equals(MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE)) {
					MyGlobalApp.SETTING_ENABLE_USER_WHEEL = true;
				} else if ("3".equals(MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE)) {
					MyGlobalApp.SETTING_ENABLE_USER_RIBBON = true;
				}
			}
		}

		if (MyGlobalApp.mSettingShortcutList.size() == 0) {
			for ( int i = 0; i < MyGlobalApp.mCategories.length; i++ ) {
				ShortcutItem myShortcutItem = new ShortcutItem(MyGlobalApp.mCategories[i], MyGlobalApp.mCategories[i], null, null, null, 1, false, true, 0.0f, 0.0f, MyGlobalApp.mCategoryImageIcons[i*2 + 1], MyGlobalApp.mCategoryImageIcons[i*2]);
				MyGlobalApp.mSettingShortcutList.add(myShortcutItem);
			}
		}

		if (MyGlobalApp.mSettingRibbonShortcutList.size() == 0) {
			for ( int i = 0; i < MyGlobalApp.mCategories.length; i++ ) {
				ShortcutItem myShortcutItem = new ShortcutItem(MyGlobalApp.mCategories[i], MyGlobalApp.mCategories[i], null, null, null, 1, false, true, 0.0f, 0.0f, MyGlobalApp.mCategoryImageIcons[i*2 + 1], MyGlobalApp.mCategoryImageIcons[i*2]);
				MyGlobalApp.mSettingRibbonShortcutList.add(myShortcutItem);
			}
		}

		mWheelGestureDetector = new GestureDetector(this, new WheelGestureListener());
		mGridGestureDetector = new GestureDetector(this, new GridGestureListener());

		locationUpdateSystemTime = 0;
		mLocationNetworkListener = new LocationListener() {
			public void onLocationChanged(Location location) {
				// Called when a new location is found by the network location provider.
				MainActivity.this.onLocationAction(location, "network");
			}

			public void onStatusChanged(String provider, int status, Bundle extras) {}

			public void onProviderEnabled(String provider) {}

			public void onProviderDisabled(String provider) {}
		};

		try {
			mLocationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

			int permissionCheck = ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION);
			if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
				if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
				}
				if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mLocationNetworkListener);
				}
			} else {
				if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.ACCESS_FINE_LOCATION)) {
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},44);
				} else {
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},44);
				}
			}
		} catch (Exception e2) {

		}

		int mga_trackingId = IP_Methods.getResId(this, "string", "ga_trackingId");
		if ( mga_trackingId > 0 ) {
			String gaAPIkey = getApplication().getResources().getString(mga_trackingId);
			if (gaAPIkey != null && gaAPIkey.length() > 0 && !gaAPIkey.equalsIgnoreCase("UA-00000000-0")) {
				mEnableGoogleAnalytics = true;
				mTracker = ((MyGlobalApp) getApplication()).getTracker(MyGlobalApp.TrackerName.APP_TRACKER);
			}
		}
		mobileAppTracker = null;
		int mat_advertiserId = IP_Methods.getResId(this, "string", "mat_advertiser_ID");
		int mat_conversionKey = IP_Methods.getResId(this, "string", "mat_conversion_key");
		if (mat_advertiserId > 0 && mat_conversionKey > 0) {
			String matAdvertiseID = getApplication().getResources().getString(mat_advertiserId);
			String matConversionKey = getApplication().getResources().getString(mat_conversionKey);
			if (matAdvertiseID != null && matAdvertiseID.length() > 0 && matConversionKey != null && matConversionKey.length() > 0) {
				MobileAppTracker.init(getApplicationContext(), matAdvertiseID, matConversionKey);
				mobileAppTracker = MobileAppTracker.getInstance();

				mobileAppTracker.setReferralSources(this);

				String android_id = Settings.Secure.getString(getContentResolver(),
						Settings.Secure.ANDROID_ID); 
				mobileAppTracker.setAndroidId(android_id);

				TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
				String deviceId = telephonyManager.getDeviceId();
				mobileAppTracker.setDeviceId(deviceId);

				try {
					WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
					String macAddress = wm.getConnectionInfo().getMacAddress();
					mobileAppTracker.setMacAddress(macAddress);
				} catch (NullPointerException npe) {

				}
			}
		}

		mEditTextDrawablRight = ContextCompat.getDrawable(this, R.drawable.cross_x);
		mEditTextDrawablRight.setBounds(0, 0, mEditTextDrawablRight.getIntrinsicWidth(), mEditTextDrawablRight.getIntrinsicHeight());

		mDrawer = MenuDrawer.attach(this, Position.RIGHT);
		mDrawer.setDropShadowEnabled(false);
		mDrawer.setContentView(R.layout.activity_main);
		mDrawer.setMenuView(R.layout.menu_drawer);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
		mProgressbar.getIndeterminateDrawable().setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_ATOP);
		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams)mProgressbar.getLayoutParams();
		lp1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
		lp1.bottomMargin = 0;
		mProgressbar.setLayoutParams(lp1);
		mProgressbar.setVisibility(View.VISIBLE);

		mBannerBottomPanel = (LinearLayout)findViewById(R.id.banner_bottom_panel);

		mHintHomePagePanel = (LinearLayout)findViewById(R.id.hint_home_page_panel);
		mHintHomePageTextView = (TextView) findViewById(R.id.hint_home_page_textview);
		mHintHomePageImageView = (ImageView) findViewById(R.id.hint_home_page_close_button);
		mHintCountryPagePanel = (LinearLayout)findViewById(R.id.hint_country_page_panel);
		mHintCountryPageTextView = (TextView) findViewById(R.id.hint_country_page_textview);
		mHintCountryPageImageView = (ImageView) findViewById(R.id.hint_country_page_close_button);

		mHintCountryPagePanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAppDataHandler.post(mHideHintOnCountryPageTask);
			}
		});

		mHintHomePageTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
		mHintHomePageTextView.setText("You can change your Home Page layout to be a Wheel or Grid or Ribbon by going to Menu-> Settings.");
		boolean appHideHintOnHomeOnly = false;
		if (getPackageName().equalsIgnoreCase("com.surfyellow.www")) {
			appHideHintOnHomeOnly = true;
		}
		if (!MyGlobalApp.SETTING_DISABLE_HINTS && !appHideHintOnHomeOnly) {
			if (!MyGlobalApp.mHintOnHomePage) {
				mHintHomePagePanel.setVisibility(View.VISIBLE);
				mHintHomePagePanel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mAppDataHandler.removeCallbacks(mShowHintOnCountryPageTask);
						mAppDataHandler.post(mHideHintOnHomePageTask);
					}
				});
			} else {
				mHintHomePagePanel.setVisibility(View.GONE);
			}
		} else {
			mHintHomePagePanel.setVisibility(View.GONE);
		}
		mHintCountryPageTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
		mHintCountryPageTextView.setText("You can change the country by clicking on the edit button beside the country name.");

		mHintCountryPagePanel.setVisibility(View.GONE);


		mHeaderLayout = (RelativeLayout) findViewById(R.id.headerLayout);
		mHomeBgImagView = (ImageView) findViewById(R.id.imageViewBa);
		if (MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0) {
			try {
				mHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
			} catch (Exception e) {
			}
		}
		if ( MyGlobalApp.SETTING_HOME_BG_IMAGE != null && MyGlobalApp.SETTING_HOME_BG_IMAGE.length() > 0 ) {
			DisplayImageOptions imageoptions = new DisplayImageOptions.Builder()
			.cacheInMemory(false)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
			ImageLoader.getInstance().displayImage(MyGlobalApp.SETTING_HOME_BG_IMAGE, mHomeBgImagView, imageoptions);
		}

		mAppLogoImageView = (ImageView) findViewById(R.id.imageViewLogo);

		containerInputLayout = (RelativeLayout) findViewById(R.id.inputContainerPanel);
		isBlockedScrollView = false;
		containerScrollview = (ObservableScrollView)findViewById(R.id.scrollContainerLayout);
		containerScrollview.setScrollViewListener(this);
		containerScrollview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return isBlockedScrollView;
			}
		});
		containerInputPanelLayout = (LinearLayout) findViewById(R.id.linearlayout_input_outer_panel);

		inputPanelLayout = (LinearLayout) findViewById(R.id.linearlayout_input_panel);
		if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length() > 0) {
			try {
				inputPanelLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
			} catch (Exception e) {
			}
		}
		setAllMargin(inputPanelLayout, 20);
		inputPanelLayout.getBackground().setAlpha(128);

		inputWrapperPanelLayout = (LinearLayout) findViewById(R.id.linearlayout_input_wrapper_panel);
		setLeftRightMargin(inputWrapperPanelLayout, 10);

		inputWrapperPanelLayout2 = (LinearLayout) findViewById(R.id.linearlayout_input_panel2);
		if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length() > 0) {
			try {
				inputWrapperPanelLayout2.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
			} catch (Exception e) {
			}
		}

		mDrawerListView = (ListView) findViewById(R.id.drawer_listView);
		mDrawerListViewArrayAdapter = new DrawerListAdapter(MainActivity.this, mDrawer);
		mDrawerListView.setOnItemClickListener(mDrawerListViewArrayAdapter);

		mDrawerListView.setAdapter(mDrawerListViewArrayAdapter);
		mDrawerListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

		});

		mInputKeywordLayout = (LinearLayout) findViewById(R.id.InputKeywordLayout);
		mInputLocationLayout = (LinearLayout) findViewById(R.id.InputLocationLayout);
		mInputSearchButtonLayout = (LinearLayout) findViewById(R.id.InputSearchButtonLayout);

		mFindLayout = (LinearLayout) findViewById(R.id.findLayout);
		mFindTextView = (TextView) findViewById(R.id.find_textview);
		mNearLayout = (LinearLayout) findViewById(R.id.locationNearLayout);
		mNearTextView = (TextView) findViewById(R.id.location_neartextview);

		mStickyFindLayout = (LinearLayout) findViewById(R.id.stickyfindLayout);
		mStickyFindTextView = (TextView) findViewById(R.id.stickyfind_textview);
		mStickyNearLayout = (LinearLayout) findViewById(R.id.stickylocationNearLayout);
		mStickyNearTextView = (TextView) findViewById(R.id.stickylocation_neartextview);

		mFindTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
		mNearTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
		mStickyFindTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
		mStickyNearTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);

		mInputOneAppLocationLayout = (LinearLayout) findViewById(R.id.InputOneAppLocationLayout);
		mOneAppLocationtextView = (TextView) findViewById(R.id.oneapp_location_textview);

		mOneApplocationSpinner = (Spinner) findViewById(R.id.llocationSpinner);
		mOneApplocationSpinner.setVisibility(View.INVISIBLE);
		ArrayAdapter<CharSequence> spinner_adapter = ArrayAdapter.createFromResource(this, R.array.location_arrays, R.layout.custom_spinner_text_view_layout);
		spinner_adapter.setDropDownViewResource(R.layout.custom_spinner_text_view_layout);
		mOneApplocationSpinner.setAdapter(spinner_adapter);
		if (MyGlobalApp.START_SEARCH_LOCATION != null && MyGlobalApp.START_SEARCH_LOCATION.length() > 0) {
			String mSearchLocationString = MyGlobalApp.START_SEARCH_LOCATION;
			Resources resources = MainActivity.this.getApplicationContext().getResources();
			String[] CLIENTSELECTCITIES = resources.getStringArray(R.array.location_arrays);
			for ( int i = 0; i < CLIENTSELECTCITIES.length; i++ ) {
				if (CLIENTSELECTCITIES[i].equalsIgnoreCase(mSearchLocationString)) {
					mOneApplocationSpinner.setSelection(i);
					break;
				}
			}
		}
		mOneAppLocationtextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
		if (MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0) {
			try {
				mOneAppLocationtextView.setTextColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
			} catch (Exception e) {
			}
		}

		mInputOneAppLocationLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOneApplocationSpinner.performClick();
			}
		});

		mStickyInputOneAppLocationLayout = (LinearLayout) findViewById(R.id.StickyInputOneAppLocationLayout);
		mStickyInputOneAppLocationContainer = (LinearLayout)findViewById(R.id.StickyInputOneAppLocationContainer);
		mStickyInputOneAppLocationLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOneApplocationSpinner.performClick();
			}
		});
		mStickyOneAppLocationtextView = (TextView) findViewById(R.id.StickyOneapp_location_textview);
		mStickyOneAppLocationtextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
		if (MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0) {
			try {
				mStickyOneAppLocationtextView.setTextColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
			} catch (Exception e) {
			}
		}
		mStickyOneAppEditImage = (ImageView) findViewById(R.id.StickyOneapp_editview);


		mOneApplocationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long i) {
				// The first callback comes from binding the adapter; only later selections rebrand the app.
				if ( !isFirstBound ) {
					mProgressbar.setVisibility(View.VISIBLE);
					isRebrandAppOrRefreshing = true;

					String mSearchLocationString = (String) mOneApplocationSpinner.getSelectedItem();
					if (MyGlobalApp.GLOBAL_APP_IDS.containsKey(mSearchLocationString)) {
						MyGlobalApp.SEARCH_APP_ID = MyGlobalApp.GLOBAL_APP_IDS.get(mSearchLocationString).intValue();
					}
					MyGlobalApp.START_SEARCH_LOCATION = mSearchLocationString;
					MyGlobalApp.setGlobalAPPParameters();

					MyGlobalApp.APP_SELECTED_AIRPORT_CODE = "";
					MyGlobalApp.APP_SELECTED_AIRPORT_NAME = "";
					MyGlobalApp.setSelectedAirport();
					MyGlobalApp.mFlightStatusRetrivealTimeStamp = 0;
					MyGlobalApp.mFlightStatusRetrivingInProcess = true;

					if (MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE.equals("2")) {
						if ( mWheelViewFlipper.getDisplayedChild() > 0 ) {
							mWheelFunctionLayout.setVisibility(View.VISIBLE);
							mWheelViewFlipper.setDisplayedChild(0);
						}
					} else if (MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE.equals("1")) {
						if (mGridViewFlipper.getDisplayedChild() > 0) {
							mGridViewFlipper.setDisplayedChild(0);
						}
					}

					mOneAppLocationtextView.setText(mSearchLocationString);
					mStickyOneAppLocationtextView.setText(mSearchLocationString);

					rebrandAppLogo();

					mAppDataHandler.post(mRebrandUpdateTask);
				}
				isFirstBound = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		isFirstBound = true;
		isRebrandAppOrRefreshing = false;

		if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER.length() > 0) {
		}
		if (MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY.length() > 0) {
		}

		mStickyHeaderLayout = (RelativeLayout) findViewById(R.id.StickyheaderLayout);
		if (MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0) {
			try {
				mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
			} catch (Exception e) {
			}
		}

		if (getPackageName().equalsIgnoreCase("com.essentialgay.www")) {
			try {
				mHeaderLayout.setBackgroundResource(0);
				mStickyHeaderLayout.setBackgroundResource(0);
			} catch (Exception e) {
			}
		}

		mStickyHeaderSearch = (ImageView) findViewById(R.id.StickyimageViewSearch);
		mSkickyLogoImageView = (ImageView) findViewById(R.id.StickyimageViewLogo);

		mStickyInputKeywordLayout = (LinearLayout) findViewById(R.id.StickyInputKeywordLayout);
		mStickyInputLocationLayout = (LinearLayout) findViewById(R.id.StickyInputLocationLayout);
		mStickyInputSearchButtonLayout = (LinearLayout) findViewById(R.id.StickyInputSearchButtonLayout);

		mainKeywordView = (RelativeLayout) findViewById(R.id.keywordView);
		mainKeywordView.setVisibility(View.GONE);
		mIsAnimating = false;
		MyGlobalApp.mHasEverGotSearchHomeLocationSince = true;

		mKeywordListView = (ListView) findViewById(R.id.keyword_listView);

		mLocationListView = (ListView) findViewById(R.id.location_listView);
		mGeoLocationList = new ArrayList<GeoLocation>();
		mLocationListView.setVisibility(View.GONE);

		needToHideScrollView = false;

		mSearchKeywordbutton = (Button) findViewById(R.id.searchKeywordbutton);
		mSearchLocationbutton = (Button) findViewById(R.id.searchLocationbutton);
		mSearchKeywordbutton.setTypeface(MyGlobalApp.mOpenSanstf);
		mSearchLocationbutton.setTypeface(MyGlobalApp.mOpenSanstf);

		mSearchKeywordbutton.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				mSearchKeyworkEditText.clearFocus();

				mStickyDividorImage.setVisibility(View.VISIBLE);
				mStickyHeaderLayout.setBackgroundResource(R.drawable.header_bg);
				mHeaderLayout.setBackgroundResource(R.drawable.header_bg);

				int topNonFinalY;
				if (MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE.equals("1")) {
					if (getPackageName().equalsIgnoreCase("com.essentialgay.www")) {
						topNonFinalY = inputWrapperPanelLayout.getTop();
					} else {
						topNonFinalY = mHeaderLayout.getHeight() + inputWrapperPanelLayout.getTop();
					}
					if (MyGlobalApp.mSettingShortcutList.size() <= MyGlobalApp.SETTING_GRID_COLUMS * 4) {
						needToHideScrollView = true;

						containerScrollview.setVisibility(View.INVISIBLE);
						containerInputLayout.setVisibility(View.VISIBLE);
						mStickyHeaderLayout.setVisibility(View.VISIBLE);
						mSkickyLogoImageView.setVisibility(View.VISIBLE);
						mStickyInputKeywordLayout.setVisibility(View.VISIBLE);
						if (MyGlobalApp.ONE_APP_SETTING) {
							mStickyInputLocationLayout.setVisibility(View.GONE);
							mStickyInputSearchButtonLayout.setVisibility(View.VISIBLE);
						} else {
							if (MyGlobalApp.SETTING_HIDE_WHERE_BOX) {
								mStickyInputLocationLayout.setVisibility(View.GONE);
							} else {
								mStickyInputLocationLayout.setVisibility(View.VISIBLE);
							}
							mStickyInputSearchButtonLayout.setVisibility(View.VISIBLE);
						}
						mStickyTwoWayViewContainer.setVisibility(View.GONE);
						mGridViewFlipper.setVisibility(View.GONE);
						mWheelViewFlipper.setVisibility(View.GONE);
						mRibbonControlerLayout.setVisibility(View.GONE);

						mSearchKeyworkEditText.requestFocus();
						InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMethodManager.showSoftInput(mSearchKeyworkEditText,InputMethodManager.SHOW_FORCED);
						return;
					}
				} else if (MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE.equals("3")) {
					topNonFinalY = mHeaderLayout.getHeight() + inputWrapperPanelLayout.getTop();
					if (mRibbonControlerLayout.getHeight() < mAvailableContentHeight) {
						needToHideScrollView = true;

						containerScrollview.setVisibility(View.INVISIBLE);
						containerInputLayout.setVisibility(View.VISIBLE);
						mStickyHeaderLayout.setVisibility(View.VISIBLE);
						mSkickyLogoImageView.setVisibility(View.VISIBLE);
						mStickyInputKeywordLayout.setVisibility(View.VISIBLE);
						if (MyGlobalApp.ONE_APP_SETTING) {
							mStickyInputLocationLayout.setVisibility(View.GONE);
							mStickyInputSearchButtonLayout.setVisibility(View.VISIBLE);
						} else {
							if (MyGlobalApp.SETTING_HIDE_WHERE_BOX) {
								mStickyInputLocationLayout.setVisibility(View.GONE);
							} else {
								mStickyInputLocationLayout.setVisibility(View.VISIBLE);
							}
							mStickyInputSearchButtonLayout.setVisibility(View.VISIBLE);
						}
						mStickyTwoWayViewContainer.setVisibility(View.GONE);
						mGridViewFlipper.setVisibility(View.GONE);
						mWheelViewFlipper.setVisibility(View.GONE);
						mRibbonControlerLayout.setVisibility(View.GONE);

						mSearchKeyworkEditText.requestFocus();
						InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMethodManager.showSoftInput(mSearchKeyworkEditText,InputMethodManager.SHOW_FORCED);
						return;
					}
				} else {
					topNonFinalY = mHeaderLayout.getHeight() + inputWrapperPanelLayout.getTop();
				}

				int topY = topNonFinalY;
				if ( Build.VERSION.SDK_INT >= 11 ) {
					ObjectAnimator objectAnimator = ObjectAnimator.ofInt(containerScrollview, "scrollY", new int[] { 0, topY - 2 }).setDuration(300);
					objectAnimator.addListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator arg0) {
						}
						@Override
						public void onAnimationRepeat(Animator arg0) {
						}
						@Override
						public void onAnimationEnd(Animator arg0) {
							needToHideScrollView = true;
							containerScrollview.scrollTo( 0, topY );
						}
						@Override
						public void onAnimationCancel(Animator arg0) {
						}
					});
					objectAnimator.start();
				} else {
					needToHideScrollView = true;
					containerScrollview.scrollTo( 0, topY );
				}

				mSearchKeyworkEditText.requestFocus();
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.showSoftInput(mSearchKeyworkEditText,InputMethodManager.SHOW_FORCED);
			}
		});

		mSearchLocationbutton.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				mSearchLocationEditText.clearFocus();

				mStickyDividorImage.setVisibility(View.VISIBLE);
				mStickyHeaderLayout.setBackgroundResource(R.drawable.header_bg);
				mHeaderLayout.setBackgroundResource(R.drawable.header_bg);

				if (MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE.equals("1")) {
					if (MyGlobalApp.mSettingShortcutList.size() <= MyGlobalApp.SETTING_GRID_COLUMS * 4) {
						needToHideScrollView = true;

						containerScrollview.setVisibility(View.INVISIBLE);
						containerInputLayout.setVisibility(View.VISIBLE);
						mStickyHeaderLayout.setVisibility(View.VISIBLE);
						mSkickyLogoImageView.setVisibility(View.VISIBLE);
						mStickyInputKeywordLayout.setVisibility(View.VISIBLE);
						mStickyInputLocationLayout.setVisibility(View.VISIBLE);
						mStickyInputSearchButtonLayout.setVisibility(View.VISIBLE);
						mStickyTwoWayViewContainer.setVisibility(View.GONE);
						mGridViewFlipper.setVisibility(View.GONE);
						mWheelViewFlipper.setVisibility(View.GONE);
						mRibbonControlerLayout.setVisibility(View.GONE);

						mSearchLocationEditText.requestFocus();

						if ( MyGlobalApp.mHasSearchCityList ) {
							hideKeyboard();
						} else {
							InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							inputMethodManager.showSoftInput(mSearchLocationEditText,InputMethodManager.SHOW_FORCED);
						}

						return;
					}
				} else if (MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE.equals("3")) {
					if (mRibbonControlerLayout.getHeight() < mAvailableContentHeight) {
						needToHideScrollView = true;

						containerScrollview.setVisibility(View.INVISIBLE);
						containerInputLayout.setVisibility(View.VISIBLE);
						mStickyHeaderLayout.setVisibility(View.VISIBLE);
						mSkickyLogoImageView.setVisibility(View.VISIBLE);
						mStickyInputKeywordLayout.setVisibility(View.VISIBLE);
						mStickyInputLocationLayout.setVisibility(View.VISIBLE);
						mStickyInputSearchButtonLayout.setVisibility(View.VISIBLE);
						mStickyTwoWayViewContainer.setVisibility(View.GONE);
						mGridViewFlipper.setVisibility(View.GONE);
						mWheelViewFlipper.setVisibility(View.GONE);
						mRibbonControlerLayout.setVisibility(View.GONE);

						mSearchLocationEditText.requestFocus();

						if ( MyGlobalApp.mHasSearchCityList ) {
							hideKeyboard();
						} else {
							InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							inputMethodManager.showSoftInput(mSearchLocationEditText,InputMethodManager.SHOW_FORCED);
						}

						return;
					}
				}

				int finalY = mHeaderLayout.getHeight() + inputWrapperPanelLayout.getTop();
				if ( Build.VERSION.SDK_INT >= 11 ) {
					ObjectAnimator objectAnimator = ObjectAnimator.ofInt(containerScrollview, "scrollY", new int[] { 0, finalY - 2 }).setDuration(300);
					objectAnimator.addListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator arg0) {
						}
						@Override
						public void onAnimationRepeat(Animator arg0) {
						}
						@Override
						public void onAnimationEnd(Animator arg0) {
							needToHideScrollView = true;
							containerScrollview.scrollTo( 0, finalY );
						}
						@Override
						public void onAnimationCancel(Animator arg0) {
						}
					});
					objectAnimator.start();
				} else {
					needToHideScrollView = true;
					containerScrollview.scrollTo( 0, finalY );
				}

				mSearchLocationEditText.requestFocus();

				if ( MyGlobalApp.mHasSearchCityList ) {
					hideKeyboard();
				} else {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.showSoftInput(mSearchLocationEditText,InputMethodManager.SHOW_FORCED);
				}
			}
		});

		mSearchKeyworkEditText = (EditText) findViewById(R.id.search_keyword_textfield);
		mSearchKeyworkEditText.setTypeface(MyGlobalApp.mOpenSanstf);
		mSearchKeyworkEditText.setHint(MyGlobalApp.SETTING_WHAT_PLACE_HOLDER_TEXT);

		mSearchKeyworkEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mSearchKeyworkEditText.selectAll();
					mainKeywordView.setVisibility(View.VISIBLE);

					mLocationListView.setVisibility(View.GONE);

					mAppDataHandler.post(mKeywordThreadRetrieveUpdateTask);
					showSoftKeyboard(mSearchKeyworkEditText);
				}
			}
		});

		mSearchKeyworkEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				mAppDataHandler.removeCallbacks(mKeywordThreadRetrieveUpdateTask);
				mAppDataHandler.postDelayed(mKeywordThreadRetrieveUpdateTask, 150);
			}
		});

		mSearchKeyworkEditText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_DOWN)	&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					MyGlobalApp.mSearchKeyword = mSearchKeyworkEditText.getText().toString();
					MyGlobalApp.saveSearchKeyword();

					mSearchKeyworkEditText.clearFocus();

					mainKeywordView.setVisibility(View.GONE);
					hideKeyboard();

					needToHideScrollView = false;
					containerScrollview.setVisibility(View.VISIBLE);

					mAppDataHandler.post(mSearchImprintTask);

					return true;
				} else {
					return false;
				}
			}
		});

		mSearchLocationEditText = (EditText) findViewById(R.id.search_location_textfield);
		mSearchLocationEditText.setTypeface(MyGlobalApp.mOpenSanstf);

		mSearchLocationEditText.setHint(MyGlobalApp.SETTING_WHERE_PLACE_HOLDER_TEXT);

		mSearchLocationEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mSearchLocationEditText.selectAll();

					mainKeywordView.setVisibility(View.GONE);

					mLocationListView.setVisibility(View.VISIBLE);

					mAppDataHandler.post(mLocationThreadRetrieveUpdateTask);

					if ( MyGlobalApp.mHasSearchCityList ) {
						mSearchLocationEditText.clearFocus();
						mLocationListView.requestFocus();
						hideKeyboard();
					} else {
						showSoftKeyboard(mSearchLocationEditText);
					}
				}
			}
		});

		mSearchLocationEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if ( !MyGlobalApp.mHasSearchCityList ) {
					mAppDataHandler.removeCallbacks(mLocationThreadRetrieveUpdateTask);
					mAppDataHandler.postDelayed(mLocationThreadRetrieveUpdateTask, 150);
				}
			}
		});

		mSearchLocationEditText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_DOWN)	&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					if ( mGeoLocationList == null || mGeoLocationList.size() == 0 ) { return true; }

					GeoLocation gl = mGeoLocationList.get(0);
					MyGlobalApp.mSearchHomeLocationLatitudeE6 = (int)( gl.getLat() * 1e6);
					MyGlobalApp.mSearchHomeLocationLongitudeE6 = (int)( gl.getLng() * 1e6);

					MyGlobalApp.mSearchHomeLocationString = gl.getTitle();

					String displayedLocation = "";
					if (MyGlobalApp.mHasSearchCityList) {
						if ( MyGlobalApp.SEARCH_CITY_INDEX < MyGlobalApp.SEARCH_LOCATION_DISPLAY.size() ) {
							displayedLocation = MyGlobalApp.SEARCH_LOCATION_DISPLAY.get(MyGlobalApp.SEARCH_CITY_INDEX);
						}
					} else {
						displayedLocation = MyGlobalApp.mSearchHomeLocationString;
					}
					mSearchLocationEditText.setText(displayedLocation);

					mSearchLocationEditText.clearFocus();

					mLocationListView.setVisibility(View.GONE);
					hideKeyboard();

					needToHideScrollView = false;
					containerScrollview.setVisibility(View.VISIBLE);

					new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							MyGlobalApp.mSearchCityHasWhitePages = IP_Methods.hasCityWhitePages(MyGlobalApp.mSearchHomeLocationString, MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.ENCODING_CHARSET);
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							MyGlobalApp.saveSearchLocation();
							if (!MyGlobalApp.mSearchCityHasWhitePages) {
								MyGlobalApp.mPageSearchOptionType = 0;
								MyGlobalApp.saveSearchOptionType();
							}
							setFindNearLayoutBackground();

							if (MyGlobalApp.mShowCoveredDirectoryFeature) {
								try {
									isCityLocationNeedToWait = true;
									new mGetCityDirectoryTask().execute(String.format("a=%s", URLEncoder.encode(MyGlobalApp.mSearchHomeLocationString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")));
								} catch (Exception e) {
									e.printStackTrace();
									isCityLocationNeedToWait = false;
								}
							} else {
								mAppDataHandler.post(mSearchImprintTask);
							}
						}
					}.execute();

					return true;
				} else {
					return false;
				}
			}
		});

		mMapMicButton = (ImageView) findViewById(R.id.mapmicbutton);
		mMapMicButton2 = (ImageView) findViewById(R.id.mapmicbutton2);
		mCurrentLocationButton = (ImageView) findViewById(R.id.maplocationbutton);
		mCurrentLocationButton2 = (ImageView) findViewById(R.id.maplocationbutton2);
		mSearchGoButton = (ImageView) findViewById(R.id.btnsearchgo);
		mSearchGoButton2 = (ImageView) findViewById(R.id.btnsearchgo2);
		mSearchPeopleButton = (ImageView) findViewById(R.id.btnsearchpeople);
		mSearchPeopleButton2 = (ImageView) findViewById(R.id.btnsearchpeople2);
		mStickyDividorImage = (ImageView) findViewById(R.id.stickyDividorImage);

		mStickyHeaderSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAppDataHandler.post(mSearchImprintTask);
			}
		});

		mSearchGoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyGlobalApp.mPageSearchOptionType = 0;
				MyGlobalApp.saveSearchOptionType();

				setFindNearLayoutBackground();
				mAppDataHandler.post(mSearchImprintTask);
			}
		});

		mSearchPeopleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (MyGlobalApp.mSearchCityHasWhitePages) {
					MyGlobalApp.mPageSearchOptionType = 1;
				} else {
					MyGlobalApp.mPageSearchOptionType = 0;
				}
				MyGlobalApp.saveSearchOptionType();

				setFindNearLayoutBackground();
				mAppDataHandler.post(mSearchImprintTask);
			}
		});

		mSearchPeopleButton2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (MyGlobalApp.mSearchCityHasWhitePages) {
					MyGlobalApp.mPageSearchOptionType = 1;
				} else {
					MyGlobalApp.mPageSearchOptionType = 0;
				}
				MyGlobalApp.saveSearchOptionType();

				setFindNearLayoutBackground();
				mAppDataHandler.post(mSearchImprintTask);
			}
		});

		mSearchGoButton2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				MyGlobalApp.mPageSearchOptionType = 0;
				MyGlobalApp.saveSearchOptionType();

				setFindNearLayoutBackground();
				mAppDataHandler.post(mSearchImprintTask);
			}
		});

		mCurrentLocationButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					int permissionCheck = ContextCompat.checkSelfPermission(MainActivity.this,Manifest.permission.ACCESS_FINE_LOCATION);
					if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
						if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
							mLocationManager.removeUpdates(MainActivity.this);
							mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, MainActivity.this);
						}
						if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
							mLocationManager.removeUpdates(mLocationNetworkListener);
							mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mLocationNetworkListener);
						}
					} else {
						if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this,Manifest.permission.ACCESS_FINE_LOCATION)) {
							ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},44);
						} else {
							ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},44);
						}
					}
				} catch (Exception e2) {

				}

				MyGlobalApp.mSearchHomeLocationString = MyGlobalApp.mDefaultHomeLocationString;
				MyGlobalApp.mSearchHomeLocationLatitudeE6 = MyGlobalApp.mDefaultHomeLocationLatitudeE6;
				MyGlobalApp.mSearchHomeLocationLongitudeE6 = MyGlobalApp.mDefaultHomeLocationLongitudeE6;

				String displayedLocation = "";
				if (MyGlobalApp.mHasSearchCityList) {
					if ( MyGlobalApp.SEARCH_CITY_INDEX < MyGlobalApp.SEARCH_LOCATION_DISPLAY.size() ) {
						displayedLocation = MyGlobalApp.SEARCH_LOCATION_DISPLAY.get(MyGlobalApp.SEARCH_CITY_INDEX);
					}
				} else {
					displayedLocation = MyGlobalApp.mSearchHomeLocationString;
				}

				mSearchLocationEditText.setText(displayedLocation);

				if ( displayedLocation == null || displayedLocation.length() == 0 ) {
					mSearchLocationbutton.setText(MyGlobalApp.SETTING_WHERE_PLACE_HOLDER_TEXT);
				} else {
					mSearchLocationbutton.setText(displayedLocation);
				}

				mSearchKeyworkEditText.setText(MyGlobalApp.mSearchKeyword);
				mSearchKeyworkEditText.clearFocus();
				mSearchLocationEditText.clearFocus();

				mSearchKeywordbutton.setText(MyGlobalApp.mSearchKeyword);

				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						MyGlobalApp.mSearchCityHasWhitePages = IP_Methods.hasCityWhitePages(MyGlobalApp.mSearchHomeLocationString, MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.ENCODING_CHARSET);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						MyGlobalApp.saveSearchLocation();
						if (!MyGlobalApp.mSearchCityHasWhitePages) {
							MyGlobalApp.mPageSearchOptionType = 0;
							MyGlobalApp.saveSearchOptionType();
						}
						setFindNearLayoutBackground();

						if (MyGlobalApp.mShowCoveredDirectoryFeature) {
							try {
								isCityLocationNeedToWait = true;
								new mGetCityDirectoryTask().execute(String.format("a=%s", URLEncoder.encode(MyGlobalApp.mSearchHomeLocationString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")));
							} catch (Exception e) {
								e.printStackTrace();
								isCityLocationNeedToWait = false;
							}
						} else {
							mAppDataHandler.post(mSearchImprintTask);
						}
					}
				}.execute();
			}
		});

		mCurrentLocationButton2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					int permissionCheck = ContextCompat.checkSelfPermission(MainActivity.this,Manifest.permission.ACCESS_FINE_LOCATION);
					if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
						if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
							mLocationManager.removeUpdates(MainActivity.this);
							mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, MainActivity.this);
						}
						if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
							mLocationManager.removeUpdates(mLocationNetworkListener);
							mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mLocationNetworkListener);
						}
					} else {
						if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this,Manifest.permission.ACCESS_FINE_LOCATION)) {
							ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},44);
						} else {
							ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},44);
						}
					}
				} catch (Exception e2) {

				}

				MyGlobalApp.mSearchHomeLocationString = MyGlobalApp.mDefaultHomeLocationString;
				MyGlobalApp.mSearchHomeLocationLatitudeE6 = MyGlobalApp.mDefaultHomeLocationLatitudeE6;
				MyGlobalApp.mSearchHomeLocationLongitudeE6 = MyGlobalApp.mDefaultHomeLocationLongitudeE6;

				String displayedLocation = "";
				if (MyGlobalApp.mHasSearchCityList) {
					if ( MyGlobalApp.SEARCH_CITY_INDEX < MyGlobalApp.SEARCH_LOCATION_DISPLAY.size() ) {
						displayedLocation = MyGlobalApp.SEARCH_LOCATION_DISPLAY.get(MyGlobalApp.SEARCH_CITY_INDEX);
					}
				} else {
					displayedLocation = MyGlobalApp.mSearchHomeLocationString;
				}

				mSearchLocationEditText.setText(displayedLocation);

				if ( displayedLocation == null || displayedLocation.length() == 0 ) {
					mSearchLocationbutton.setText(MyGlobalApp.SETTING_WHERE_PLACE_HOLDER_TEXT);
				} else {
					mSearchLocationbutton.setText(displayedLocation);
				}

				mSearchKeyworkEditText.setText(MyGlobalApp.mSearchKeyword);
				mSearchKeyworkEditText.clearFocus();
				mSearchLocationEditText.clearFocus();

				mSearchKeywordbutton.setText(MyGlobalApp.mSearchKeyword);

				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						MyGlobalApp.mSearchCityHasWhitePages = IP_Methods.hasCityWhitePages(MyGlobalApp.mSearchHomeLocationString, MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.ENCODING_CHARSET);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						MyGlobalApp.saveSearchLocation();
						if (!MyGlobalApp.mSearchCityHasWhitePages) {
							MyGlobalApp.mPageSearchOptionType = 0;
							MyGlobalApp.saveSearchOptionType();
						}
						setFindNearLayoutBackground();

						if (MyGlobalApp.mShowCoveredDirectoryFeature) {
							try {
								isCityLocationNeedToWait = true;
								new mGetCityDirectoryTask().execute(String.format("a=%s", URLEncoder.encode(MyGlobalApp.mSearchHomeLocationString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")));
							} catch (Exception e) {
								e.printStackTrace();
								isCityLocationNeedToWait = false;
							}
						} else {
							mAppDataHandler.post(mSearchImprintTask);
						}
					}
				}.execute();
			}
		});

		// Voice search is enabled only when a speech recognizer activity is installed.
		try {
			PackageManager pm = getPackageManager();
			if (pm != null) {
				Intent i = new Intent("android.speech.action.RECOGNIZE_SPEECH");

				List<ResolveInfo> activities = pm.queryIntentActivities(i, 0);
				if (activities.size() > 0) {
					mMapMicButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mProgressbar.setVisibility(View.VISIBLE);
							new Thread(){

								@Override
								public void run() {
									mAppDataHandler.post(mVoiceRecognitionTask);

								}

							}.start();
						}
					});
					mMapMicButton2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mProgressbar.setVisibility(View.VISIBLE);
							new Thread(){

								@Override
								public void run() {
									mAppDataHandler.post(mVoiceRecognitionTask);

								}

							}.start();
						}
					});
				} else {
					mMapMicButton.setEnabled(false);
					mMapMicButton2.setEnabled(false);
				}
			} else {
				mMapMicButton.setEnabled(false);
				mMapMicButton2.setEnabled(false);
			}

		} catch (Exception e) {

		}

		mTxtReminder = (TextView) findViewById(R.id.what_reminder_textview);

		mDrawermenuToggle = (ImageView) findViewById(R.id.imageViewMenu);
		mDrawermenuToggle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard();

				mDrawer.openMenu();
			}
		});

		mStickyDrawermenuToggle = (ImageView) findViewById(R.id.StickyimageViewMenu);

		mStickyDrawermenuToggle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard();

				mDrawer.openMenu();
			}
		});

		if (MyGlobalApp.SETTING_TAGLINE == null || MyGlobalApp.SETTING_TAGLINE.length() == 0) {
			MyGlobalApp.SETTING_TAGLINE = MyGlobalApp.DEFAULT_TAGLINE;
		}
		if (MyGlobalApp.SETTING_TAGLINE_TITLE == null || MyGlobalApp.SETTING_TAGLINE_TITLE.length() == 0) {
			MyGlobalApp.SETTING_TAGLINE_TITLE = MyGlobalApp.DEFAULT_TAGLINE_TITLE;
		}
		if (MyGlobalApp.SETTING_TAGLINE_TITLE_COLOR == null || MyGlobalApp.SETTING_TAGLINE_TITLE_COLOR.length() == 0) {
			MyGlobalApp.SETTING_TAGLINE_TITLE_COLOR = MyGlobalApp.DEFAULT_TAGLINE_TITLE_COLOR;
		}

		if (MyGlobalApp.SETTING_TAGLINE != null && MyGlobalApp.SETTING_TAGLINE.length() > 0) {
			String verifyTermConditionString = MyGlobalApp.SETTING_TAGLINE_TITLE;
			if (verifyTermConditionString != null && verifyTermConditionString.length() > 0 &&
					MyGlobalApp.SETTING_TAGLINE.toLowerCase().contains(verifyTermConditionString.toLowerCase()) && 
					MyGlobalApp.SETTING_TAGLINE_TITLE_COLOR != null && MyGlobalApp.SETTING_TAGLINE_TITLE_COLOR.length() > 0) {
				String wholeVerifyString = MyGlobalApp.SETTING_TAGLINE;
				SpannableString verifySpanString = new SpannableString(wholeVerifyString);

				// Highlight the tagline title inside the tagline, matched without regard to case.
				int starttermIndex = wholeVerifyString.toLowerCase().indexOf(verifyTermConditionString.toLowerCase());
				verifySpanString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, starttermIndex, 0);
				verifySpanString.setSpan(new ForegroundColorSpan(Color.parseColor(MyGlobalApp.SETTING_TAGLINE_TITLE_COLOR)), starttermIndex, starttermIndex + verifyTermConditionString.length(), 0);
				verifySpanString.setSpan(new ForegroundColorSpan(Color.WHITE), starttermIndex + verifyTermConditionString.length(), wholeVerifyString.length(), 0);


				mTxtReminder.setTypeface(MyGlobalApp.mOpenSansBoldtf);
				mTxtReminder.setTextColor(Color.WHITE);

				mTxtReminder.setMovementMethod(LinkMovementMethod.getInstance());

				mTxtReminder.setText(verifySpanString, TextView.BufferType.SPANNABLE);
				mTxtReminder.setSelected(true);
			} else {
				mTxtReminder.setTypeface(MyGlobalApp.mOpenSansBoldtf);
				mTxtReminder.setTextColor(Color.WHITE);
				mTxtReminder.setText(Html.fromHtml(MyGlobalApp.SETTING_TAGLINE));
			}
		}

		mDisplayControlerContainerLayout = (RelativeLayout) findViewById(R.id.displayControlerContainerLayout);
		mRibbonControlerLayout = (LinearLayout) findViewById(R.id.ribbonControlerLayout);

		mFlipWheelViewLayout = (RelativeLayout) findViewById(R.id.flipWheelViewLayout);
		mFlipWheelViewLayout2 = (RelativeLayout) findViewById(R.id.flipWheelViewLayout2);

		mFlipWheelViewLayout.setOnTouchListener(new OnSwipeTouchListener(MainActivity.this) {
			public void onSwipeRight() {
			}
			public void onSwipeLeft() {
				WheelViewOnSwipeLeft();
			}
		});

		mFlipWheelViewLayout2.setOnTouchListener(this);

		mWheelView = (RotaryWheelView) findViewById(R.id.wheelView);

		ArrayList<RotaryWheelMenuEntry> menuEntryList = new ArrayList<RotaryWheelMenuEntry>();
		for ( int i = 0; i < MyGlobalApp.mSettingShortcutList.size(); i++ ) {
			ShortcutItem myShortcutItem = MyGlobalApp.mSettingShortcutList.get(i);
			menuEntryList.add(new MenuEntry(myShortcutItem.getLabel(), myShortcutItem.getAlias(), myShortcutItem.getActionCategory(), i));
		}

		mWheelView.addMenuEntries(menuEntryList);
		mWheelView.setRotaryWheelViewListener(new RotaryWheelViewListener() {

			@Override
			public void onMenuEntryChanged(RotaryWheelMenuEntry menuEntry, boolean isClicked) {
				String searchAliasKeyword = menuEntry.getSearchLabel();

				if (isClicked) {
					if ( 4 == menuEntry.getAction() )	{
						if ( !IP_Methods.isLocationEnabled(MainActivity.this) ) {
							MyGlobalApp.mHasShownNoLocationAlert = true;
						}

						if (MyGlobalApp.mHasShownNoLocationAlert) {
							if (!isFinishing()) {
								android.app.AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
								alertDialog.setMessage("Your location was not found. All distance-based features have been turned off. Please turn Location Services on!");
								alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
								alertDialog.show();
							}
							return;
						}

						HideBannerCircularPost();
						Intent intent = new Intent(MainActivity.this, MainContainerActivity.class);
						intent.putExtra("DefaultFragmentMode", "Around Me");
						startActivity(intent);
						return;
					} else if ( 2 == menuEntry.getAction() ) {
						if (searchAliasKeyword.equalsIgnoreCase("news")) {
							if (!MyGlobalApp.SETTING_ENABLE_NEWS || 
									MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("St Kitts") || 
									MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("Turks Caicos") || 
									MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("Tobago") ) {
								if ( !isFinishing() ) {
									AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
									alertDialog.setTitle("No news available");
									alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
									alertDialog.show();
								}
								return;
							}

							mNewsItemsFragmantContainer.setVisibility(View.INVISIBLE);
							mMovieItemsFragmantContainer.setVisibility(View.INVISIBLE);
							mFlightItemsFragmantContainer.setVisibility(View.GONE);

							mProgressbar.setVisibility(View.VISIBLE);

							String searchIsLandname = MyGlobalApp.START_SEARCH_LOCATION.replaceAll("[^a-zA-Z0-9]", "");
							if (searchIsLandname.equalsIgnoreCase("BritishVirginIslands")) {
								searchIsLandname = "BVI";
							} else if (searchIsLandname.equalsIgnoreCase("CaymanIslands")) {
								searchIsLandname = "Cayman";
							}
							if (!MyGlobalApp.ONE_APP_SETTING) {
								if ( 1015 == MyGlobalApp.PUB_ID ) {
									if (searchIsLandname.equalsIgnoreCase("Aruba") || searchIsLandname.equalsIgnoreCase("Belize")) {
										new mGetNewsTask().execute(String.format("http://apis.caribbean-listings.example/App/News/%s/", searchIsLandname));
									}
								} else {
									try {
										if (searchIsLandname.equalsIgnoreCase("GuamFoodie")) {
											new mGetGuamFoodieNewsTask().execute("https://feeds.feedblitz.com/guam/lifestyle/guam-foodie");
										} else {
											String googlenewsURL = String.format("https://news.google.com/news?geo=%s&output=rss", URLEncoder.encode(MyGlobalApp.mSearchHomeLocationString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
											new mGetGoogleNewsTask().execute(googlenewsURL);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} else {
								new mGetNewsTask().execute(String.format("http://apis.caribbean-listings.example/App/News/%s/", searchIsLandname));
							}
						} else if (searchAliasKeyword.equalsIgnoreCase("Movie Times")) {
							if (!MyGlobalApp.SETTING_ENABLE_MOVIE || !MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("Jamaica")) {
								if ( MyGlobalApp.SETTING_ENABLE_MOVIE && MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("Cayman Islands") ) {
									String webLinkURL = "http://mobile.fandango.com/linkjsp?t=AAWGB&a=12240";
									if ( MyGlobalApp.OPEN_MOVIE_IN_EXTERNAL_BROWSER ) {
										String externalWebLink = webLinkURL;
										if (!webLinkURL.startsWith("http://") && !webLinkURL.startsWith("https://")) {
											externalWebLink = "http://" + webLinkURL;
										}
										Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(externalWebLink));
										MainActivity.this.startActivity(browserIntent);
									} else {
										MainActivity.this.HideBannerCircularPost();

										ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", MyGlobalApp.SETTING_MOVIE_TITLE, 0, "profile_web", "profile_option_bg", webLinkURL);
										Intent intent = new Intent(MainActivity.this, ImprintWebsiteViewActivity.class);

										Bundle bbi = bImprintAccessory.toBundle();
										bbi.putStringArrayList("WebFileURLList", null);
										intent.putExtras(bbi);
										MainActivity.this.startActivity(intent);										
									}

									LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "16", "0", webLinkURL);
								} else if ( MyGlobalApp.SETTING_ENABLE_MOVIE && MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("Aruba") ) {
									String webLinkURL = "http://mobile.thecinemas.aw";
									if ( MyGlobalApp.OPEN_MOVIE_IN_EXTERNAL_BROWSER ) {
										String externalWebLink = webLinkURL;
										if (!webLinkURL.startsWith("http://") && !webLinkURL.startsWith("https://")) {
											externalWebLink = "http://" + webLinkURL;
										}
										Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(externalWebLink));
										MainActivity.this.startActivity(browserIntent);
									} else {
										MainActivity.this.HideBannerCircularPost();

										ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", MyGlobalApp.SETTING_MOVIE_TITLE, 0, "profile_web", "profile_option_bg", webLinkURL);
										Intent intent = new Intent(MainActivity.this, ImprintWebsiteViewActivity.class);

										Bundle bbi = bImprintAccessory.toBundle();
										bbi.putStringArrayList("WebFileURLList", null);
										intent.putExtras(bbi);
										MainActivity.this.startActivity(intent);
									}

									LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "16", "0", webLinkURL);
								} else {
									if ( !isFinishing() ) {
										AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
										alertDialog.setTitle("No movies available");
										alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										});
										alertDialog.show();
									}
								}
								return;
							}

							mProgressbar.setVisibility(View.VISIBLE);
							mNewsItemsFragmantContainer.setVisibility(View.INVISIBLE);
							mMovieItemsFragmantContainer.setVisibility(View.INVISIBLE);
							mFlightItemsFragmantContainer.setVisibility(View.GONE);

							String searchIsLandname = MyGlobalApp.START_SEARCH_LOCATION.replaceAll("[^a-zA-Z0-9]", "");
							if (searchIsLandname.equalsIgnoreCase("BritishVirginIslands")) {
								searchIsLandname = "BVI";
							} else if (searchIsLandname.equalsIgnoreCase("CaymanIslands")) {
								searchIsLandname = "Cayman";
							}

							new mGetMovieListTask().execute(String.format("http://apis.caribbean-listings.example/App/Movies/%s/", searchIsLandname));
						} else if (searchAliasKeyword.equalsIgnoreCase("Airline Flight Status")) {
							if (!MyGlobalApp.SETTING_ENABLE_FLIGHT) {
								return;
							}

							if ( System.currentTimeMillis() - MyGlobalApp.mFlightStatusRetrivealTimeStamp > 600000 && !MyGlobalApp.mFlightStatusRetrivingInProcess ) {
								FragmentManager fragmentManager = getSupportFragmentManager();
								FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
								fragmentTransaction.replace(R.id.iFlightItemsFragmantContainer, FragmentFlightStatus.newInstance(2));
								fragmentTransaction.commitAllowingStateLoss();
							}

							mNewsItemsFragmantContainer.setVisibility(View.INVISIBLE);
							mMovieItemsFragmantContainer.setVisibility(View.INVISIBLE);
							mFlightItemsFragmantContainer.setVisibility(View.VISIBLE);
						} else if (searchAliasKeyword.equalsIgnoreCase("Around Me")) {
							if ( !IP_Methods.isLocationEnabled(MainActivity.this) ) {
								MyGlobalApp.mHasShownNoLocationAlert = true;
							}

							if (MyGlobalApp.mHasShownNoLocationAlert) {
								if (!isFinishing()) {
									android.app.AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
									alertDialog.setMessage("Your location was not found. All distance-based features have been turned off. Please turn Location Services on!");
									alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
									alertDialog.show();
								}
								return;
							}

							HideBannerCircularPost();
							Intent intent = new Intent(MainActivity.this, MainContainerActivity.class);
							intent.putExtra("DefaultFragmentMode", "Around Me");
							startActivity(intent);
							return;
						}

						WheelViewOnSwipeLeft();
						return;
					}
				}

				if ( 2 == menuEntry.getAction() ) {
					mSearchKeyworkEditText.setText("");
					mSearchKeywordbutton.setText("");
				}	else {
					MyGlobalApp.mPageSearchOptionType = 0;
					MyGlobalApp.saveSearchOptionType();

					setFindNearLayoutBackground();

					mSearchKeyworkEditText.setText(searchAliasKeyword);
					mSearchKeywordbutton.setText(searchAliasKeyword);
				}

				if ( isClicked ) {
					if (MyGlobalApp.SETTING_WHEEL_AUTO_SEARCH_ON_SELECT) {
						mAppDataHandler.removeCallbacks(mPostFromWheelUpdateTask);
						mAppDataHandler.postDelayed(mPostFromWheelUpdateTask, 200);
					} else {
						mProgressbar.setVisibility(View.INVISIBLE);
					}
				} else {
					mProgressbar.setVisibility(View.INVISIBLE);
				}
			}

		});

		ViewStub vsBannerBottom = (ViewStub) findViewById(R.id.vsMainBannerViewFlipperBottom);

		mHomeBannerBottomContainer = (RelativeLayout) findViewById(R.id.homeBannerBottomContainer);
		mHomeBannerCloseButton = (ImageView) findViewById(R.id.home_banner_bottom_close_button);
		mHomeBannerBottomContainer.setVisibility(View.INVISIBLE);
		if (MyGlobalApp.mHideBannerCloseButton) {
			mHomeBannerCloseButton.setVisibility(View.GONE);
		} else {
			mHomeBannerCloseButton.setVisibility(View.VISIBLE);
		}
		RelativeLayout.LayoutParams homeBannerContainnerPa = (RelativeLayout.LayoutParams)mHomeBannerBottomContainer.getLayoutParams();
		if ( MyGlobalApp.mHomeBannerPosition == 0 ) {
			homeBannerContainnerPa.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
			homeBannerContainnerPa.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			homeBannerContainnerPa.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
		} else if ( 1 == MyGlobalApp.mHomeBannerPosition ) {
			homeBannerContainnerPa.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			homeBannerContainnerPa.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			homeBannerContainnerPa.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
		} else {
			homeBannerContainnerPa.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
			homeBannerContainnerPa.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			homeBannerContainnerPa.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		}
		mHomeBannerBottomContainer.setLayoutParams(homeBannerContainnerPa);

		mHomeBannerCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogViewBanners(homebannerLogIDs);

				mAppDataHandler.post(mHideHomeBannerUpdateResults);
			}
		});

		bannerViewFlipper = (InfoPages_ViewFlipper) vsBannerBottom.inflate();
		bannerViewFlipper.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
		bannerImgView1 = (ImageView)bannerViewFlipper.findViewById(R.id.bannerImageView1);
		bannerImgView2 = (ImageView)bannerViewFlipper.findViewById(R.id.bannerImageView2);
		bannerImgView3 = (ImageView)bannerViewFlipper.findViewById(R.id.bannerImageView3);

		bannerImgView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int myNum = 0;
				try {
					String viewTagString = bannerImgView1.getTag(R.id.tag_banner_touch).toString();
					if ( viewTagString.startsWith("b") ) {
						myNum = Integer.parseInt(viewTagString.substring(1));
					}
				} catch (NumberFormatException nfe) {}

				ImprintADDeal bImprintCoupon = mImprintADBannerList.get(myNum);
				try {
					String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);  
					BannerEvent.logClick(MyGlobalApp.mDealSearchKey, MyGlobalApp.PUB_ID, bImprintCoupon.getCouponID(), 7, android_id, MyGlobalApp.mLoginGlobalUser.getUserID(), MyGlobalApp.SEARCH_APP_ID);
				} catch (Exception e) {
					e.printStackTrace();
				}
				HideBannerCircularPost();
				MyGlobalApp.searchImprintBanner(bImprintCoupon, MainActivity.this);
			}
		});
		bannerImgView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int myNum = 1;
				try {
					String viewTagString = bannerImgView2.getTag(R.id.tag_banner_touch).toString();
					if ( viewTagString.startsWith("b") ) {
						myNum = Integer.parseInt(viewTagString.substring(1));
					}
				} catch (NumberFormatException nfe) {}

				ImprintADDeal bImprintCoupon = mImprintADBannerList.get(myNum);
				try {
					String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);  
					BannerEvent.logClick(MyGlobalApp.mDealSearchKey, MyGlobalApp.PUB_ID, bImprintCoupon.getCouponID(), 7, android_id, MyGlobalApp.mLoginGlobalUser.getUserID(), MyGlobalApp.SEARCH_APP_ID);
				} catch (Exception e) {
					e.printStackTrace();
				}
				HideBannerCircularPost();
				MyGlobalApp.searchImprintBanner(bImprintCoupon, MainActivity.this);
			}
		});
		bannerImgView3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int myNum = 2;
				try {
					String viewTagString = bannerImgView3.getTag(R.id.tag_banner_touch).toString();
					if ( viewTagString.startsWith("b") ) {
						myNum = Integer.parseInt(viewTagString.substring(1));
					}
				} catch (NumberFormatException nfe) {}

				ImprintADDeal bImprintCoupon = mImprintADBannerList.get(myNum);
				try {
					String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);  
					BannerEvent.logClick(MyGlobalApp.mDealSearchKey, MyGlobalApp.PUB_ID, bImprintCoupon.getCouponID(), 7, android_id, MyGlobalApp.mLoginGlobalUser.getUserID(), MyGlobalApp.SEARCH_APP_ID);
				} catch (Exception e) {
					e.printStackTrace();
				}
				HideBannerCircularPost();
				MyGlobalApp.searchImprintBanner(bImprintCoupon, MainActivity.this);
			}
		});

		isCityLocationNeedToWait = false;
		mCityDirectoryContainer = (LinearLayout) findViewById(R.id.cityDirectoryContainer);

		mGridViewFlipper = (InfoPages_ViewFlipper) findViewById(R.id.gridViewFlipper);
		mGridViewFlipper.setVisibility(View.VISIBLE);
		mGridViewFlipper.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);

		mFlipGridViewLayout = (RelativeLayout) findViewById(R.id.flipGridViewLayout);
		mFlipGridViewLayout2 = (RelativeLayout) findViewById(R.id.flipGridViewLayout2);

		mFlipGridViewLayout2.setOnTouchListener(this);

		mNewsItemsFragmantContainer2 = (LinearLayout) findViewById(R.id.iNewsItemsFragmantContainer2);
		mMovieItemsFragmantContainer2 = (LinearLayout) findViewById(R.id.iMovieItemsFragmantContainer2);
		mFlightItemsFragmantContainer2 = (LinearLayout) findViewById(R.id.iFlightItemsFragmantContainer2);
		mNewsMainFragment = (LinearLayout) findViewById(R.id.newsMainFragment);
		mMovieRibbonFragment = (LinearLayout) findViewById(R.id.moviesMainFragment);
		mRefreshRibbonButton = (ImageView) findViewById(R.id.refreshbutton);
		mGridHomeImage = (ImageView) findViewById(R.id.iGridPageHome);

		mWheelViewFlipper = (InfoPages_ViewFlipper) findViewById(R.id.wheelViewFlipper);
		mWheelViewFlipper.setVisibility(View.VISIBLE);
		mWheelViewFlipper.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);

		mWheelFunctionLayout = (LinearLayout) findViewById(R.id.iWheelFunctionLayout);
		mNewsItemsFragmantContainer = (LinearLayout) findViewById(R.id.iNewsItemsFragmantContainer);
		mMovieItemsFragmantContainer = (LinearLayout) findViewById(R.id.iMovieItemsFragmantContainer);
		mFlightItemsFragmantContainer = (LinearLayout) findViewById(R.id.iFlightItemsFragmantContainer);

		mWheelBlogImage = (ImageView) findViewById(R.id.iWheelBlog);
		mWheelNewsImage = (ImageView) findViewById(R.id.iWheelNews);
		mWheelWeatherImage = (ImageView) findViewById(R.id.iWheelWeather);
		mWheelMovieImage = (ImageView) findViewById(R.id.iWheelMovie);
		mWheelGasPriceImage = (ImageView) findViewById(R.id.iWheelGasPrices);
		mWheelFlightImage = (ImageView) findViewById(R.id.iWheelFlightStatus);
		mWheelHomeImage = (ImageView) findViewById(R.id.iWheelPageHome);
		mWheelDealssContainer = (LinearLayout) findViewById(R.id.iWheelDealsContainer);

		mWheelBlogImage.setVisibility(View.GONE);
		mWheelBlogImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});	
		mWheelFlightImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if ( System.currentTimeMillis() - MyGlobalApp.mFlightStatusRetrivealTimeStamp > 600000 && !MyGlobalApp.mFlightStatusRetrivingInProcess ) {
					FragmentManager fragmentManager = getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.replace(R.id.iFlightItemsFragmantContainer, FragmentFlightStatus.newInstance(2));
					fragmentTransaction.commitAllowingStateLoss();
				}

				mNewsItemsFragmantContainer.setVisibility(View.INVISIBLE);
				mMovieItemsFragmantContainer.setVisibility(View.INVISIBLE);
				mFlightItemsFragmantContainer.setVisibility(View.VISIBLE);

				WheelViewOnSwipeLeft();
			}
		});	
		mWheelNewsImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if ( !MyGlobalApp.SETTING_ENABLE_NEWS || 
						MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("St Kitts") || 
						MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("Turks Caicos") || 
						MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("Tobago") ) {
					if ( !isFinishing() ) {
						AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
						alertDialog.setTitle("No news available");
						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						alertDialog.show();
					}
					return;
				}

				mProgressbar.setVisibility(View.VISIBLE);
				mNewsItemsFragmantContainer.setVisibility(View.INVISIBLE);
				mMovieItemsFragmantContainer.setVisibility(View.INVISIBLE);
				mFlightItemsFragmantContainer.setVisibility(View.GONE);

				String searchIsLandname = MyGlobalApp.START_SEARCH_LOCATION.replaceAll("[^a-zA-Z0-9]", "");
				if (searchIsLandname.equalsIgnoreCase("BritishVirginIslands")) {
					searchIsLandname = "BVI";
				} else if (searchIsLandname.equalsIgnoreCase("CaymanIslands")) {
					searchIsLandname = "Cayman";
				}

				if (!MyGlobalApp.ONE_APP_SETTING) {
					if ( 1015 == MyGlobalApp.PUB_ID ) {
						if (searchIsLandname.equalsIgnoreCase("Aruba") || searchIsLandname.equalsIgnoreCase("Belize")) {
							new mGetNewsTask().execute(String.format("http://apis.caribbean-listings.example/App/News/%s/", searchIsLandname));
						}
					} else {
						try {
							if (searchIsLandname.equalsIgnoreCase("GuamFoodie")) {
								new mGetGuamFoodieNewsTask().execute("https://feeds.feedblitz.com/guam/lifestyle/guam-foodie");
							} else {
								String googlenewsURL = String.format("https://news.google.com/news?geo=%s&output=rss", URLEncoder.encode(MyGlobalApp.mSearchHomeLocationString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
								new mGetGoogleNewsTask().execute(googlenewsURL);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					new mGetNewsTask().execute(String.format("http://apis.caribbean-listings.example/App/News/%s/", searchIsLandname));
				}

				WheelViewOnSwipeLeft();
			}
		});	
		mWheelWeatherImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});	
		mWheelMovieImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if ( MyGlobalApp.SETTING_ENABLE_MOVIE && MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("Jamaica") ) {
					mProgressbar.setVisibility(View.VISIBLE);
					mNewsItemsFragmantContainer.setVisibility(View.INVISIBLE);
					mMovieItemsFragmantContainer.setVisibility(View.INVISIBLE);
					mFlightItemsFragmantContainer.setVisibility(View.GONE);

					String searchIsLandname = MyGlobalApp.START_SEARCH_LOCATION.replaceAll("[^a-zA-Z0-9]", "");
					if (searchIsLandname.equalsIgnoreCase("BritishVirginIslands")) {
						searchIsLandname = "BVI";
					} else if (searchIsLandname.equalsIgnoreCase("CaymanIslands")) {
						searchIsLandname = "Cayman";
					}

					new mGetMovieListTask().execute(String.format("http://apis.caribbean-listings.example/App/Movies/%s/", searchIsLandname));

					WheelViewOnSwipeLeft();
				} else if ( MyGlobalApp.SETTING_ENABLE_MOVIE && MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("Cayman Islands") ) {
					String webLinkURL = "http://mobile.fandango.com/linkjsp?t=AAWGB&a=12240";
					if ( MyGlobalApp.OPEN_MOVIE_IN_EXTERNAL_BROWSER ) {
						String externalWebLink = webLinkURL;
						if (!webLinkURL.startsWith("http://") && !webLinkURL.startsWith("https://")) {
							externalWebLink = "http://" + webLinkURL;
						}
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(externalWebLink));
						MainActivity.this.startActivity(browserIntent);
					} else {
						MainActivity.this.HideBannerCircularPost();

						ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", MyGlobalApp.SETTING_MOVIE_TITLE, 0, "profile_web", "profile_option_bg", webLinkURL);
						Intent intent = new Intent(MainActivity.this, ImprintWebsiteViewActivity.class);

						Bundle bbi = bImprintAccessory.toBundle();
						bbi.putStringArrayList("WebFileURLList", null);
						intent.putExtras(bbi);
						MainActivity.this.startActivity(intent);										
					}

					LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "16", "0", webLinkURL);
				} else if ( MyGlobalApp.SETTING_ENABLE_MOVIE && MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("Aruba") ) {
					String webLinkURL = "http://mobile.thecinemas.aw";
					if ( MyGlobalApp.OPEN_MOVIE_IN_EXTERNAL_BROWSER ) {
						String externalWebLink = webLinkURL;
						if (!webLinkURL.startsWith("http://") && !webLinkURL.startsWith("https://")) {
							externalWebLink = "http://" + webLinkURL;
						}
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(externalWebLink));
						MainActivity.this.startActivity(browserIntent);
					} else {
						MainActivity.this.HideBannerCircularPost();

						ImprintAccessory bImprintAccessory = new ImprintAccessory("Online", MyGlobalApp.SETTING_MOVIE_TITLE, 0, "profile_web", "profile_option_bg", webLinkURL);
						Intent intent = new Intent(MainActivity.this, ImprintWebsiteViewActivity.class);

						Bundle bbi = bImprintAccessory.toBundle();
						bbi.putStringArrayList("WebFileURLList", null);
						intent.putExtras(bbi);
						MainActivity.this.startActivity(intent);										
					}

					LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, 0, 7, "16", "0", webLinkURL);
				} else {
					if ( !isFinishing() ) {
						AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
						alertDialog.setTitle("No movies available");
						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						alertDialog.show();
					}
				}
			}
		});	
		mWheelGasPriceImage.setVisibility(View.GONE);
		mWheelGasPriceImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});	
		mWheelHomeImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				WheelViewOnSwipeRight();
			}
		});	

		mRefreshRibbonButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDrawer.closeMenu();

				mProgressbar.setVisibility(View.VISIBLE);
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				if ( MyGlobalApp.SETTING_ENABLE_MOVIE ) {
					fragmentTransaction.replace(R.id.moviesMainFragment, FragmentRibbonMovies.newInstance());
				}
				if ( MyGlobalApp.SETTING_ENABLE_FLIGHT ) {
					fragmentTransaction.replace(R.id.flightStatusMainFragment, FragmentFlightStatus.newInstance(3)); 
				}
				if ( MyGlobalApp.SETTING_ENABLE_NEWS ) {
					fragmentTransaction.replace(R.id.newsMainFragment, FragmentNews.newInstance());
				}
				fragmentTransaction.commitAllowingStateLoss();

				restoreViewStates();
			}
		});	
		mGridHomeImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GridViewOnSwipeRight();
			}
		});	

		mBottomFilledImageView = (ImageView)findViewById(R.id.bottomFilledImageView);

		shortcutGridView = (ExpandableHeightGridView) findViewById(R.id.shortcutgridview);

		shortcutGridView.setExpanded(true);
		shortcutGridView.setNumColumns(MyGlobalApp.SETTING_GRID_COLUMS);

		mShortcutGridAdapter = new ShortcutGridAdapter(this);
		shortcutGridView.setAdapter(mShortcutGridAdapter);

		shortcutGridView.setOnItemClickListener(mShortcutGridAdapter);

		mShortcutGridAdapter.notifyDataSetChanged();

		shortcutGridView.setSelection(mGridItemSelectIndex);

		mTwoWayView = (TwoWayView) findViewById(R.id.mTwoWayView);
		mTwoWayView.setOnScrollListener(new TwoWayView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(TwoWayView view, int scrollState) {

			}

			@Override
			public void onScroll(TwoWayView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Keep the sticky ribbon aligned with the main ribbon while the sticky header is hidden.
				try {
					int firstOffsetTopLeft = view.getChildAt(0).getLeft();
					if ( containerInputLayout.getVisibility() == View.INVISIBLE ) {
						mTwoWayView2.setSelectionFromOffset(firstVisibleItem, firstOffsetTopLeft);
					}
				} catch (Exception e) {

				}
			}
		});

		mTwoWayAdapter = new MyTwoWayAdapter();
		mTwoWayView.setAdapter(mTwoWayAdapter);
		mTwoWayView.setOnItemClickListener(mTwoWayAdapter);



		mStickyTwoWayViewContainer = (ScrollView) findViewById(R.id.stickyTwoWayViewContainer);
		mTwoWayView2 = (TwoWayView) findViewById(R.id.mTwoWayView2);
		mTwoWayView2.setOnScrollListener(new TwoWayView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(TwoWayView view, int scrollState) {

			}

			@Override
			public void onScroll(TwoWayView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				try {
					int firstOffsetTopLeft = view.getChildAt(0).getLeft();
					if ( containerInputLayout.getVisibility() != View.INVISIBLE ) {
						mTwoWayView.setSelectionFromOffset(firstVisibleItem, firstOffsetTopLeft);
					}
				} catch (Exception e) {

				}
			}
		});
		mTwoWayAdapter2 = new MyTwoWayAdapter();
		mTwoWayView2.setAdapter(mTwoWayAdapter2);
		mTwoWayView2.setOnItemClickListener(mTwoWayAdapter2);

		mHeaderLayout.setVisibility(View.VISIBLE);
		mAppLogoImageView.setVisibility(View.VISIBLE);

		mStickyHeaderLayout.setVisibility(View.GONE);
		mSkickyLogoImageView.setVisibility(View.GONE);

		String searchIsLandname = MyGlobalApp.START_SEARCH_LOCATION.replaceAll("[^a-zA-Z0-9]", "");
		if (searchIsLandname.equalsIgnoreCase("BritishVirginIslands")) {
			searchIsLandname = "BVI";
		} else if (searchIsLandname.equalsIgnoreCase("CaymanIslands")) {
			searchIsLandname = "Cayman";
		}

		if ( MyGlobalApp.SETTING_ENABLE_NEWS ) {
			if (!MyGlobalApp.ONE_APP_SETTING) {
				if ( 1015 == MyGlobalApp.PUB_ID ) {
					if (searchIsLandname.equalsIgnoreCase("Aruba") || searchIsLandname.equalsIgnoreCase("Belize")) {
						new mGetNewsTask().execute(String.format("http://apis.caribbean-listings.example/App/News/%s/", searchIsLandname));
					}
				} else {
					try {
						if (searchIsLandname.equalsIgnoreCase("GuamFoodie")) {
							new mGetGuamFoodieNewsTask().execute("https://feeds.feedblitz.com/guam/lifestyle/guam-foodie");
						} else {
							String googlenewsURL = String.format("https://news.google.com/news?geo=%s&output=rss", URLEncoder.encode(MyGlobalApp.mSearchHomeLocationString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
							new mGetGoogleNewsTask().execute(googlenewsURL);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				new mGetNewsTask().execute(String.format("http://apis.caribbean-listings.example/App/News/%s/", searchIsLandname));
			}
		}
		if ( MyGlobalApp.SETTING_ENABLE_MOVIE ) {
			new mGetMovieListTask().execute(String.format("http://apis.caribbean-listings.example/App/Movies/%s/", searchIsLandname));
		}

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		MyGlobalApp.mFlightStatusRetrivealTimeStamp = 0;
		if (MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE == null) {
			MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE = "3";
		}
		if ( MyGlobalApp.SETTING_ENABLE_FLIGHT ) {
			if (MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE.equals("2")) {
				fragmentTransaction.replace(R.id.iFlightItemsFragmantContainer, FragmentFlightStatus.newInstance(2));
			} else if (MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE.equals("1")) {
				fragmentTransaction.replace(R.id.iFlightItemsFragmantContainer2, FragmentFlightStatus.newInstance(1));
			} else {
				fragmentTransaction.replace(R.id.flightStatusMainFragment, FragmentFlightStatus.newInstance(3));
			}
		}
		if ( MyGlobalApp.SETTING_ENABLE_MOVIE ) {
			fragmentTransaction.replace(R.id.moviesMainFragment, FragmentRibbonMovies.newInstance());
		}
		if ( MyGlobalApp.SETTING_ENABLE_NEWS ) {
			fragmentTransaction.replace(R.id.newsMainFragment, FragmentNews.newInstance());
		}
		fragmentTransaction.commit();

		updateCityWeather();

		if (MyGlobalApp.mShowBannerOnHomepageBottom) {
			try {
				String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);  
				String limitlogContraints = "";
				if ( MyGlobalApp.mLimitBannerLogNumber > 0 ) {
					limitlogContraints = String.format("&limitlog=%d", MyGlobalApp.mLimitBannerLogNumber);
				}
				if ( Build.VERSION.SDK_INT >= 11 ) {
					new mGetHomePageBannersTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.format("%s?action=get&adtypeid=7&pubid=%d&appid=%d&deviceid=%s&devicetype=21&key=%s&n=%d%s", "http://api.banner-service.example/api/ixsatro/index.php", MyGlobalApp.PUB_ID, MyGlobalApp.SEARCH_APP_ID, URLEncoder.encode(android_id, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), MyGlobalApp.mDealSearchKey, MyGlobalApp.mHomeBannerNumber, limitlogContraints));
				} else {
					new mGetHomePageBannersTask().execute(String.format("%s?action=get&adtypeid=7&pubid=%d&appid=%d&deviceid=%s&devicetype=21&key=%s&n=%d%s", "http://api.banner-service.example/api/ixsatro/index.php", MyGlobalApp.PUB_ID, MyGlobalApp.SEARCH_APP_ID, URLEncoder.encode(android_id, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), MyGlobalApp.mDealSearchKey, MyGlobalApp.mHomeBannerNumber, limitlogContraints));
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			mImprintADBannerList = new ArrayList<ImprintADDeal>();
		}
		
		mbannerBottomCloseButton = (ImageButton) findViewById(R.id.banner_bottom_close_button);
		MainActivity activity = this;
		mbannerBottomCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IxsaTro.hideBannerAnimation(activity, mBannerBottomPanel);
			}
		});
		
		if (MyGlobalApp.mShowPopupBannerOnHomepage) {			
			IxsaTro.setMainActivity(this);
			IxsaTro.setMainImageButton((ImageButton) findViewById(R.id.banner_bottom_image));
			IxsaTro.setMainBannerBottom(mBannerBottomPanel);
			IxsaTro.setMainCopyText((TextView) findViewById(R.id.banner_bottom_copytext));
			IxsaTro.setMainHeadlineText((TextView) findViewById(R.id.banner_bottom_headlinetext));
			IxsaTro.setIsOnHomeScreen();
			MyGlobalApp.retrievePopupAds();
		}
	}


}
