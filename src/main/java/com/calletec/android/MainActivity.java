package com.calletec.android;
import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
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
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.calletec.android.twoway.TwoWayView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lorbelix.tracking.android.Lorbelix;
import com.lorbelix.tracking.android.LorbelixEvent;
import com.lorbelix.tracking.android.LorbelixTracker;
import com.mobileapptracker.MobileAppTracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import ixsatro.IxsaTro;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Activity hosting the rotary wheel, shortcut grid, movie ribbon and flight status, and routing
 * location, scroll and touch events to itself.
 *
 * Suppressed so calls such as the view-tree listener path can sit behind runtime SDK checks
 * instead of raising the minimum API level.
 */
@SuppressLint("NewApi") public class MainActivity extends FragmentActivity implements ScrollViewListener, LocationListener, View.OnTouchListener {

	SharedPreferences mAppPrefs;
	private Handler mAppDataHandler;
	LayoutInflater mAppInflater;

	
	private InfoPages_ViewFlipper bannerViewFlipper;
	private ImageView bannerImgView1, bannerImgView2, bannerImgView3;
	/**
	 * -1 means no banner has been shown yet. After that it stays within 0..size-1.
	 */
	int mBannerIndex =-1;	//current banner index

    // imprintAD banner
    int hasShownHomeBannerNumber = 0;
	String homebannerLogIDs = "";
	int mLimitLogs = 0;
	String bannerSearchCity = null;

	ImageView mHomeBgImagView;

	Imprint myBannerImprint;
    // Home banner
    ArrayList<ImprintADDeal> mImprintADBannerList;
	
	private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null;
	
	private LocationManager mLocationManager;
	LocationListener mLocationNetworkListener;
	
	long locationUpdateSystemTime; //time of the last accepted location
	ArrayList<GeoLocation> mGeoLocationList;
	
	public MobileAppTracker mobileAppTracker = null;

	RelativeLayout containerInputLayout;
	LinearLayout containerInputPanelLayout;
	ObservableScrollView containerScrollview;
	LinearLayout inputPanelLayout;
	LinearLayout inputWrapperPanelLayout;
	LinearLayout inputWrapperPanelLayout2;
	ImageView mAppLogoImageView;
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
	LinearLayout mInputKeywordLayout;
	LinearLayout mInputLocationLayout;
	LinearLayout mInputOneAppLocationLayout;
	LinearLayout mInputSearchButtonLayout;
    private ListView mKeywordListView;   // keyword drop down list display
   
    private ListView mLocationListView;  // location drop down list display 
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

    EditText mSearchKeyworkEditText;     // input keyword of search
    EditText mSearchLocationEditText;    // input location of search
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
	LinearLayout mWheelDealssContainer;
	ImageView mWheelFlightImage;
	LinearLayout mWheelFunctionLayout;
	ImageView mWheelGasPriceImage;
	ImageView mWheelHomeImage;
	ImageView mWheelMovieImage;
	ImageView mWheelNewsImage;
	RotaryWheelView mWheelView;
	InfoPages_ViewFlipper mWheelViewFlipper;
	ImageView mWheelWeatherImage;
	RelativeLayout mainKeywordView;
	ImageButton mbannerBottomCloseButton;
	ExpandableHeightGridView shortcutGridView;

	boolean mIsAnimating = false;
	private int mTwowayIndex = -1;
	private int mGridItemSelectIndex = 0;
	boolean isCityLocationNeedToWait = false;
	boolean isRetrievingData = false;
	boolean mInputAnimationTop = false;
	int mHeaderHeight = 0;
	/**
	 * -1 marks a height not measured yet.
	 */
	int mAvailableContentHeight = -1;
	/**
	 * -1 marks a padding not computed yet.
	 */
	int mImageMinPadding = -1;

    // whether the scroll view should be hidden
    boolean needToHideScrollView = false;
	/**
	 * 1.5 is only a default density until the real display density is read.
	 */
	double mDeviceDensity = 1.5;
	int mRibbonMaxLines = 1;
	int mGridMaxLines = 1;
	boolean isBlockedScrollView = false;
	public GestureDetector mWheelGestureDetector = null;
	public GestureDetector mGridGestureDetector = null;
	public boolean mIsViewSwipeRight = false;

 	/**
 	 * Rotates the home banner every 4500 ms, and only while the list holds more than one entry. It
 	 * also collects the coupon IDs of the banners shown. Once every banner has been shown once, it
 	 * reports them. If continuous looping is off, it hides the banner and does not repost itself.
 	 */
 	final Runnable mBannerUpdateResults = new Runnable() {
		public void run() {
			if(null!=mImprintADBannerList && mImprintADBannerList.size()>1){
				// An ID is collected only while no log skips are pending and fewer banners have
				// been shown than the list holds. This keeps each banner in the report at most
				// once per pass.
				if(mLimitLogs<1&&hasShownHomeBannerNumber<mImprintADBannerList.size()){
					ImprintADDeal bImprintCoupon = mImprintADBannerList.get(mBannerIndex);
					// The first ID starts the string. Later IDs are appended with ';' as the
					// separator, e.g. "12;34".
					if(homebannerLogIDs=="")
						homebannerLogIDs = (bImprintCoupon.getCouponID())+"";
					else
						homebannerLogIDs = String.format("%s;%d", homebannerLogIDs,bImprintCoupon.getCouponID());
				}

				// mLimitLogs counts down pending skips, one per tick, and never goes below zero.
				if(mLimitLogs>0){mLimitLogs--;}
				hasShownHomeBannerNumber = hasShownHomeBannerNumber+1;

				// This is true on one tick only, since the counter keeps growing afterwards. So
				// the report is sent once unless the counter is reset elsewhere.
				if(hasShownHomeBannerNumber == mImprintADBannerList.size()){
					//report
					LogViewBanners(homebannerLogIDs);
					if(!MyGlobalApp.mHomebannerLoopContinuous){
						//hide the banner
						mAppDataHandler.post(mHideHomeBannerUpdateResults);
						// Returning here skips the postDelayed below, which ends the rotation
						// loop.
						return;
					}

				}



				int bannerListSize = mImprintADBannerList.size();
				// With exactly two banners the flipper toggles back and forth. From index 1 it
				// steps back to child 0 instead of advancing.
				if(bannerListSize==2&&mBannerIndex>0){
					bannerViewFlipper.showPrevious();
					mBannerIndex = 0;
				}else {
					// The flipper reuses three image holders. With more than three banners, the
					// holder two steps ahead is loaded with the banner two steps ahead. For
					// example, with displayed child 1, holderIndex = (1+2)%3 = 0. With
					// mBannerIndex 4 of 6 banners, bannerIndex = (4+2)%6 = 0.
					if(bannerListSize>3){//preload the banner two positions ahead into its holder
						DisplayMetrics dm = new DisplayMetrics();
				        MainActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
				        
				        // The flipper's three children map to holders 0, 1 and 2, so this index
				        // always lands in 0..2.
				        int holderIndex = (bannerViewFlipper.getDisplayedChild()+2)%3 ;
				        int bannerIndex = (mBannerIndex+2)%bannerListSize;
				        
				        int imagePortraitWidth = 0;
				        // A width of 0 is passed unless scale-to-fit is enabled.
				        if(MyGlobalApp.mBannerImageScaleToFit)
				    		imagePortraitWidth = dm.widthPixels;
						// The banner height is 60 dp in pixels. At a density of 1.5 this gives 90
						// px.
						int imagePortraitHeight = (int) (60*dm.density);

						try{
							if(holderIndex==0){
								// The tag records which list entry the holder now shows, as "b"
								// plus the index (e.g. "b0"). It must be set together with the
								// image so touches map to the right banner.
								bannerImgView1.setTag(R.id.tag_banner_touch, "b"+bannerIndex);
					        	BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(bannerIndex).getCouponURL(),bannerImgView1,imagePortraitWidth,imagePortraitHeight,true,null);
							}
							else if(holderIndex==1){
								bannerImgView2.setTag(R.id.tag_banner_touch, "b"+bannerIndex);
					        	BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(bannerIndex).getCouponURL(),bannerImgView2,imagePortraitWidth,imagePortraitHeight,true,null);
							}
							else{
								bannerImgView3.setTag(R.id.tag_banner_touch, "b"+bannerIndex);
					        	BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(bannerIndex).getCouponURL(),bannerImgView3,imagePortraitWidth,imagePortraitHeight,true,null);
							}
						}
						catch(Exception e){
							e.printStackTrace();
						}catch(OutOfMemoryError e){
							System.gc();
						}

					}
					bannerViewFlipper.showNext();
					// The index wraps to the list size. For example, index 4 with 5 banners
					// becomes 0.
					mBannerIndex++;
					mBannerIndex = mBannerIndex%bannerListSize;
				}
			
			
				//repeat the task after delay
				mAppDataHandler.postDelayed(this, 4500);
			}
		}
	};
	

	
	/**
	 * Hides the bottom banner. It first stops the circular rotation, then plays an exit animation
	 * chosen by the settings. Every branch leaves the container INVISIBLE when its animation ends.
	 * Any exception is swallowed, so a failure leaves the banner as it was.
	 */
	final Runnable mHideHomeBannerUpdateResults = new Runnable() {
		@Override
		public void run() {
			try{
				HideBannerCircularPost();

				
			// The fade option is checked first and overrides the position-based slide animations.
			if(1==MyGlobalApp.mHomeBannerAnimationOption){
				Animation animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.fade_out);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
						public void onAnimationStart(Animation paramAnimation) {}

						@Override
						public void onAnimationRepeat(Animation paramAnimation) {}

						@Override
						public void onAnimationEnd(Animation paramAnimation) {
							mHomeBannerBottomContainer.clearAnimation();
							mHomeBannerBottomContainer.setVisibility(RelativeLayout.INVISIBLE);
						}
				});
				mHomeBannerBottomContainer.startAnimation(animation);
				
			}
			else if(MyGlobalApp.mHomeBannerPosition==0){
				Animation animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_bottom_banner_top_bottom);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
						public void onAnimationStart(Animation paramAnimation) {}

						@Override
						public void onAnimationRepeat(Animation paramAnimation) {}

						@Override
						public void onAnimationEnd(Animation paramAnimation) {
							mHomeBannerBottomContainer.clearAnimation();
							mHomeBannerBottomContainer.setVisibility(RelativeLayout.INVISIBLE);
						}
				});
				mHomeBannerBottomContainer.startAnimation(animation);
			}
			else if(1==MyGlobalApp.mHomeBannerPosition){
				if(1==MyGlobalApp.mHomeBannerLoopAnimationOption){
					Animation animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_right_fast_out);
					animation.setAnimationListener(new Animation.AnimationListener() {
						@Override
							public void onAnimationStart(Animation paramAnimation) {}

							@Override
							public void onAnimationRepeat(Animation paramAnimation) {}

							@Override
							public void onAnimationEnd(Animation paramAnimation) {
								mHomeBannerBottomContainer.clearAnimation();
								mHomeBannerBottomContainer.setVisibility(RelativeLayout.INVISIBLE);
							}
					});
					mHomeBannerBottomContainer.startAnimation(animation);
				}else if(MyGlobalApp.mHomeBannerLoopAnimationOption==0){
					Animation animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_left_fast_out);
					animation.setAnimationListener(new Animation.AnimationListener() {
						@Override
							public void onAnimationStart(Animation paramAnimation) {}

							@Override
							public void onAnimationRepeat(Animation paramAnimation) {}

							@Override
							public void onAnimationEnd(Animation paramAnimation) {
								mHomeBannerBottomContainer.clearAnimation();
								mHomeBannerBottomContainer.setVisibility(RelativeLayout.INVISIBLE);
							}
					});
					mHomeBannerBottomContainer.startAnimation(animation);
				}
			}
			else{
				Animation animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_top_banner_bottom_top);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
						public void onAnimationStart(Animation paramAnimation) {}

						@Override
						public void onAnimationRepeat(Animation paramAnimation) {}

						@Override
						public void onAnimationEnd(Animation paramAnimation) {
							mHomeBannerBottomContainer.clearAnimation();
							mHomeBannerBottomContainer.setVisibility(RelativeLayout.INVISIBLE);
						}
				});
				mHomeBannerBottomContainer.startAnimation(animation);
			}

			}catch(Exception e){}
		}
	};


	/**
	 * Shows the bottom banner and restarts the circular rotation. The entry animation runs only if
	 * the container is currently INVISIBLE, so posting this while the banner is shown just
	 * restarts rotation.
	 */
	final Runnable mShowHomeBannerUpdateResults = new Runnable() {
		@Override
		public void run() {
			try{
			
			ShowBannerCircularPost();
			
			if(mHomeBannerBottomContainer.getVisibility()==RelativeLayout.INVISIBLE){
				
				// The entry animations mirror the exit ones. Fade takes precedence, then position
				// 0, 1 or another value.
				if(1==MyGlobalApp.mHomeBannerAnimationOption){
					Animation animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.fade_in);
					animation.setAnimationListener(new Animation.AnimationListener() {
						@Override
							public void onAnimationStart(Animation paramAnimation) {}

							@Override
							public void onAnimationRepeat(Animation paramAnimation) {}

							@Override
							public void onAnimationEnd(Animation paramAnimation) {
								mHomeBannerBottomContainer.clearAnimation();
								mHomeBannerBottomContainer.setVisibility(RelativeLayout.VISIBLE);
							}
					});
					mHomeBannerBottomContainer.startAnimation(animation);
				}
				else if(MyGlobalApp.mHomeBannerPosition==0){
					Animation animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_bottom_banner_bottom_top);
					animation.setAnimationListener(new Animation.AnimationListener() {
						@Override
							public void onAnimationStart(Animation paramAnimation) {}

							@Override
							public void onAnimationRepeat(Animation paramAnimation) {}

							@Override
							public void onAnimationEnd(Animation paramAnimation) {
								mHomeBannerBottomContainer.clearAnimation();
								mHomeBannerBottomContainer.setVisibility(RelativeLayout.VISIBLE);
							}
					});
					mHomeBannerBottomContainer.startAnimation(animation);
				}
				else if(1==MyGlobalApp.mHomeBannerPosition){
					if(1==MyGlobalApp.mHomeBannerLoopAnimationOption){
						Animation animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_right_fast_in);
						animation.setAnimationListener(new Animation.AnimationListener() {
							@Override
								public void onAnimationStart(Animation paramAnimation) {}

								@Override
								public void onAnimationRepeat(Animation paramAnimation) {}

								@Override
								public void onAnimationEnd(Animation paramAnimation) {
									mHomeBannerBottomContainer.clearAnimation();
									mHomeBannerBottomContainer.setVisibility(RelativeLayout.VISIBLE);
								}
						});
						mHomeBannerBottomContainer.startAnimation(animation);
					}
					else{
						Animation animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_left_fast_in);
						animation.setAnimationListener(new Animation.AnimationListener() {
							@Override
								public void onAnimationStart(Animation paramAnimation) {}

								@Override
								public void onAnimationRepeat(Animation paramAnimation) {}

								@Override
								public void onAnimationEnd(Animation paramAnimation) {
									mHomeBannerBottomContainer.clearAnimation();
									mHomeBannerBottomContainer.setVisibility(RelativeLayout.VISIBLE);
								}
						});
						mHomeBannerBottomContainer.startAnimation(animation);
					}
					
				}else{
					Animation animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_top_banner_top_bottom);
					animation.setAnimationListener(new Animation.AnimationListener() {
						@Override
							public void onAnimationStart(Animation paramAnimation) {}

							@Override
							public void onAnimationRepeat(Animation paramAnimation) {}

							@Override
							public void onAnimationEnd(Animation paramAnimation) {
								mHomeBannerBottomContainer.clearAnimation();
								mHomeBannerBottomContainer.setVisibility(RelativeLayout.VISIBLE);
							}
					});
					mHomeBannerBottomContainer.startAnimation(animation);
				}
				
				
			}

			}catch(Exception e){}
		}
	};

	
	/**
	 * Starts true and marks the first binding of the view.
	 */
	private boolean isFirstBound = true;

	/**
	 * When true, the news tasks leave the progress bar visible after they finish.
	 */
	private boolean isRebrandAppOrRefreshing = false;
	/**
	 * Reloads the per-location content after a rebrand or refresh. It replaces the news and movie
	 * fragments, then starts the news, movie and setting fetches for the current search location.
	 */
	final Runnable mRebrandUpdateTask = new Runnable() {
		public void run() {




			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			if(MyGlobalApp.SETTING_ENABLE_NEWS) fragmentTransaction.replace(R.id.newsMainFragment, FragmentNews.newInstance());
			 if(MyGlobalApp.SETTING_ENABLE_MOVIE) fragmentTransaction.replace(R.id.moviesMainFragment, FragmentRibbonMovies.newInstance());
			// commitAllowingStateLoss avoids the exception a plain commit throws if this runs
			// after the activity state has been saved.
			fragmentTransaction.commitAllowingStateLoss();


			// The app ID is switched to the search app's ID before any request below is built.
			MyGlobalApp.APP_ID = MyGlobalApp.SEARCH_APP_ID;
			// Non-alphanumeric characters are stripped to form the location key, and two islands
			// get short names. For example, "Cayman Islands" becomes "CaymanIslands" and then
			// "Cayman".
			String searchIsLandname = MyGlobalApp.START_SEARCH_LOCATION.replaceAll("[^a-zA-Z0-9]","");
			if(searchIsLandname
					.equalsIgnoreCase("BritishVirginIslands"))
				searchIsLandname = "BVI";
			else if(searchIsLandname
					.equalsIgnoreCase("CaymanIslands"))
				searchIsLandname = "Cayman";	
			
			//news feed 
			if(MyGlobalApp.SETTING_ENABLE_NEWS){
				
		    	if(!MyGlobalApp.ONE_APP_SETTING){
		    		// For publisher 1015, only Aruba and Belize fetch news. Other locations under
		    		// that publisher fetch none.
		    		if(1015==MyGlobalApp.PUB_ID){
		    			if(searchIsLandname.equalsIgnoreCase("Aruba")||searchIsLandname.equalsIgnoreCase("Belize"))
		    			     new mGetNewsTask().execute(String.format("http://api.listings.example/App/News/%s/", searchIsLandname));
		    		}else{
						try{
							if(searchIsLandname.equalsIgnoreCase("GuamFoodie")){
								new mGetGuamFoodieNewsTask().execute("https://feeds.feedblitz.com/guam/lifestyle/guam-foodie");
							}else {
								// URLEncoder encodes spaces as '+'. They are replaced with %20 for
								// the geo query, so "San Juan" becomes "San%20Juan".
								String googlenewsURL = String.format("https://news.google.com/news?geo=%s&output=rss", URLEncoder.encode(MyGlobalApp.mSearchHomeLocationString,MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
								new mGetGoogleNewsTask().execute(googlenewsURL);	
							}
						}catch(Exception e){
							e.printStackTrace();
						}

		    		}
		    	}else{
		    		// In one-app mode, news always comes from the listings feed for the location
		    		// key.
		    		new mGetNewsTask().execute(String.format("http://api.listings.example/App/News/%s/", searchIsLandname));
		    	}
				
			}
			
			
			//movie
			if(MyGlobalApp.SETTING_ENABLE_MOVIE){
				new mGetMovieListTask().execute(String.format("http://api.listings.example/App/Movies/%s/", searchIsLandname));
			}
			

			
			//load ribbon,home setting data
			new PrefetchSettingData().execute();

			

		}
	};
	
	final Runnable mHideHintOnHomePageTask = new Runnable()
	{
		@Override
		public void run() 
		{
			Animation hideAnim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.fade_out);
			hideAnim.setAnimationListener(new Animation.AnimationListener(){

				@Override
				public void onAnimationStart( Animation paramAnimation ) 
				{
                    // The hint is marked as seen and saved when the fade starts, so it stays
                    // dismissed even if the animation never ends.
                    MyGlobalApp.mHintOnHomePage = true;
                    MyGlobalApp.setHintOnHomePage();
				}

				@Override
				public void onAnimationRepeat( Animation paramAnimation ) {
				}

				@Override
				public void onAnimationEnd( Animation paramAnimation ) {
					// Hiding is posted to the UI thread, and clearAnimation comes first, so the
					// panel does not flash back after the fade.
					runOnUiThread(new Runnable(){

						@Override
						public void run() {
							mHintHomePagePanel.clearAnimation();
							mHintHomePagePanel.setVisibility(View.GONE);
						}
					});
				}
			});
			mHintHomePagePanel.startAnimation(hideAnim);
		}
	};

	final Runnable mHideHintOnCountryPageTask = new Runnable()
	{
		@Override
		public void run() 
		{
			Animation hideAnim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.fade_out);
			hideAnim.setAnimationListener(new Animation.AnimationListener(){

				@Override
				public void onAnimationStart( Animation paramAnimation ) 
				{
                    MyGlobalApp.mHintOnSelectCountryPage = true;
                    MyGlobalApp.setHintOnSelectCountryPage();
				}

				@Override
				public void onAnimationRepeat( Animation paramAnimation ) {
				}

				@Override
				public void onAnimationEnd( Animation paramAnimation ) {
					runOnUiThread(new Runnable(){

						@Override
						public void run() {
							mHintCountryPagePanel.clearAnimation();
							mHintCountryPagePanel.setVisibility(View.GONE);
						}
					});
				}
			});
			mHintCountryPagePanel.startAnimation(hideAnim);
		}
	};
	
	final Runnable mShowHintOnCountryPageTask = new Runnable()
	{
		@Override
		public void run()
		{
			// Going to the country hint also dismisses the home hint for good. The country hint
			// shows only if it has not been seen yet.
			MyGlobalApp.mHintOnHomePage = true;
			MyGlobalApp.setHintOnHomePage();
			mHintHomePagePanel.setVisibility(View.GONE);
			if (false == MyGlobalApp.mHintOnSelectCountryPage)
			{
				mHintCountryPagePanel.setVisibility(View.VISIBLE);
			}
		}
	};
	final Runnable mHideProgressTask = new Runnable() {
		@Override
		public void run() {
			mProgressbar.setVisibility(View.INVISIBLE); 
		}
	};

	final Runnable mVoiceRecognitionTask = new Runnable()
	{
		public void run()
		{
			String prompt = "Restaurants";
			
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
	        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
	        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, String.format(Locale.getDefault(), "Example: %s", prompt));
	        // Request code 1234 identifies the speech result when it comes back to this activity.
	        startActivityForResult(intent, 1234);
	 
	        mProgressbar.setVisibility(View.INVISIBLE);
	    }
	};

    private Runnable mPostNewsUpdateTask = new Runnable()
    {
		public void run() 
		{
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			 
			int newsTopHeight  = 0;
			BitmapFactory.Options dimensions = new BitmapFactory.Options();
		    dimensions.inJustDecodeBounds = true;
		    BitmapFactory.decodeResource(getResources(), R.drawable.wheel_page_home, dimensions);
		    // Only the bitmap bounds are decoded, so this reads the image height without loading
		    // pixels. A height of exactly 64 is scaled by density / 1.5 and any other height by
		    // density / 3.0. For example, 64 at density 2.0 gives (int)(128 / 1.5) = 85, and 192
		    // at density 3.0 gives 192.
		    if (64 == dimensions.outHeight)
		    {
		    	newsTopHeight = (int)(dimensions.outHeight * metrics.density / 1.5);
		    }
		    else
		    {
		    	newsTopHeight = (int)(dimensions.outHeight * metrics.density / 3.0);
		    }
		    
		    final int newsButtonHeight = newsTopHeight;
			
			mAppDataHandler.post(new Runnable()
			{
				public void run() 
				{
					// The work is posted, so it can run after the activity starts finishing.
					// Skipping it then avoids a fragment transaction on a closing activity.
					if (!isFinishing())
					{
						FragmentManager fragmentManager = getSupportFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
						
						fragmentTransaction.replace(R.id.iNewsItemsFragmantContainer, FragmentNewsList.newInstance(mNewsList, false, 0));
						// The second list gets the room left below the top image and a fixed 58dp
						// strip. This stays at -1 minus those heights until
						// mAvailableContentHeight has been set, so the value can be negative.
						fragmentTransaction.replace(R.id.iNewsItemsFragmantContainer2, FragmentNewsList.newInstance(mNewsList, true, mAvailableContentHeight - newsButtonHeight - getResources().getDimensionPixelSize(R.dimen.fifty_eight_dp)));
	
						// State loss is allowed because this may run after the activity has saved
						// its state. A plain commit would throw then, and the replaced fragments
						// could be lost on restore.
						fragmentTransaction.commitAllowingStateLoss();
						
						mNewsItemsFragmantContainer.setVisibility(View.VISIBLE);
						mNewsItemsFragmantContainer2.setVisibility(View.VISIBLE);
					}
				}
			});
		}
    };  
 
    private Runnable mPostMovieUpdateTask = new Runnable()
    {
		public void run() 
		{
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			 
			int newsTopHeight  = 0;
			BitmapFactory.Options dimensions = new BitmapFactory.Options();
		    dimensions.inJustDecodeBounds = true;
		    BitmapFactory.decodeResource(getResources(), R.drawable.wheel_page_home, dimensions);
		    // This uses the same sizing rule as the news task, and both measure wheel_page_home.
		    // Keep the two in step, or the news and movie lists will be cut at different heights.
		    if (64 == dimensions.outHeight)
		    {
		    	newsTopHeight = (int)(dimensions.outHeight * metrics.density / 1.5);
		    }
		    else
		    {
		    	newsTopHeight = (int)(dimensions.outHeight * metrics.density / 3.0);
		    }
		    
		    final int newsButtonHeight = newsTopHeight;
			
			mAppDataHandler.post(new Runnable()
			{
				public void run() 
				{
					if (!isFinishing())
					{
						FragmentManager fragmentManager = getSupportFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
						
						fragmentTransaction.replace(R.id.iMovieItemsFragmantContainer, FragmentMovieList.newInstance(mMovieList, false, 0));
						fragmentTransaction.replace(R.id.iMovieItemsFragmantContainer2, FragmentMovieList.newInstance(mMovieList, true, mAvailableContentHeight - newsButtonHeight - getResources().getDimensionPixelSize(R.dimen.fifty_eight_dp)));
	
						fragmentTransaction.commitAllowingStateLoss();
						
						mMovieItemsFragmantContainer.setVisibility(View.VISIBLE);
						mMovieItemsFragmantContainer2.setVisibility(View.VISIBLE);
					}
				}
			});
		}
    };  
    
    private Runnable mPostFromWheelUpdateTask = new Runnable()
    {
    	public void run()
    	{
    		// The keyword is saved before the list screen opens, so the next screen reads the
    		// current text.
    		MyGlobalApp.mSearchKeyword = mSearchKeyworkEditText.getText().toString();
    		MyGlobalApp.saveSearchKeyword();
    		
    		mSearchKeyworkEditText.clearFocus();
    		
    		restoreViewStates();
    		
    		MyGlobalApp.mRefreshSearch = true;

    		HideBannerCircularPost();

	    	Intent intent = new Intent(MainActivity.this, ListMapActivity.class);
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
	    	startActivity(intent);	
    	}
    };
 
    private Runnable mLocationUpdateTask = new Runnable()
    {
		public void run() 
		{
			Log.e("mLocationUpdateTask :", "LocationService: " +  MyGlobalApp.mDefaultHomeLocationString);
			
			// The detected home location replaces the search location only when the user has not
			// fixed one. Otherwise the saved choice is kept.
			if (false == MyGlobalApp.mIsSearchLocationFixed)
			{
				MyGlobalApp.mSearchHomeLocationString     = MyGlobalApp.mDefaultHomeLocationString;
				MyGlobalApp.mSearchHomeLocationLatitudeE6 = MyGlobalApp.mDefaultHomeLocationLatitudeE6;
				MyGlobalApp.mSearchHomeLocationLongitudeE6= MyGlobalApp.mDefaultHomeLocationLongitudeE6;
				MyGlobalApp.saveSearchLocation();
			}

			// Option type 0 is forced when the city has no white pages. This keeps the residential
			// branch in the keyword search from being used for such a city.
			if (false == MyGlobalApp.mSearchCityHasWhitePages)
			{
				MyGlobalApp.mPageSearchOptionType = 0;
				MyGlobalApp.saveSearchOptionType();
			}

			setFindNearLayoutBackground();
			
    		mSearchKeyworkEditText.setText(MyGlobalApp.mSearchKeyword);
			mSearchKeyworkEditText.clearFocus();

			String cityString = "";
			if (MyGlobalApp.mHasSearchCityList)
			{
				// The index is checked against the list size, so a stale index leaves the city
				// text empty instead of throwing.
				if (MyGlobalApp.SEARCH_CITY_INDEX < MyGlobalApp.SEARCH_LOCATION_DISPLAY.size())
				{
					cityString = MyGlobalApp.SEARCH_LOCATION_DISPLAY.get(MyGlobalApp.SEARCH_CITY_INDEX);
				}
			}
			else
			{
				cityString = MyGlobalApp.mSearchHomeLocationString;
			}
			
			mSearchLocationEditText.setText(cityString);
			
			// An empty city name falls back to the placeholder text, so the button is never blank.
			if (null != cityString && 0 != cityString.length())
			{			
				mSearchLocationbutton.setText(cityString);
			}
			else
			{
				mSearchLocationbutton.setText(MyGlobalApp.SETTING_WHERE_PLACE_HOLDER_TEXT);
			}

			mSearchLocationEditText.clearFocus();

			mSearchKeywordbutton.setText(MyGlobalApp.mSearchKeyword);

			updateCityWeather();
			
			if (MyGlobalApp.mShowCoveredDirectoryFeature)
			{
				try
				{
					isCityLocationNeedToWait = true;
				    // The flag marks that a city directory lookup is in flight. It is cleared
				    // again here if building or starting that request throws, so the screen is not
				    // left waiting.
				    new mGetCityDirectoryTask().execute( String.format("a=%s", URLEncoder.encode(MyGlobalApp.mSearchHomeLocationString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")) );	
				}
				catch(Exception e)
				{
					e.printStackTrace();
					isCityLocationNeedToWait = false;
				}
			}
			else
			{
			    // Without the directory feature, the search is started straight away on the
			    // handler instead of after the lookup.
			    mAppDataHandler.post(mSearchImprintTask);     
			}
		}
   };  

   /**
    * This copies the typed keyword into the global search state and saves it, then opens the
    * result list. An empty or null keyword only resets the views and opens nothing.
    */
   final Runnable mSearchImprintTask = new Runnable()
   {
		@Override
		public void run() 
		{
			isCityLocationNeedToWait = false;

			mProgressbar.setVisibility(View.INVISIBLE);
			
    		MyGlobalApp.mSearchKeyword = mSearchKeyworkEditText.getText().toString();
    		MyGlobalApp.saveSearchKeyword();
    		
			mSearchKeywordbutton.setText(MyGlobalApp.mSearchKeyword);
			
			restoreViewStates();

			mSearchKeyworkEditText.clearFocus();

			// Returning here leaves mRefreshSearch untouched, so no refresh is asked for when
			// there is nothing to search.
			if ( null == MyGlobalApp.mSearchKeyword || 0 >= MyGlobalApp.mSearchKeyword.length() )
			{
				return;
			}

			HideBannerCircularPost();
    		
    		MyGlobalApp.mRefreshSearch = true;
        	Intent intent = new Intent(MainActivity.this, ListMapActivity.class);
        	startActivity(intent);
   		}	
    };
    
    @SuppressLint("NewApi")
	private Runnable mKeywordThreadRetrieveUpdateTask = new Runnable()
	{
		public void run() 
		{
			// Nothing runs while data is being retrieved, so a second request cannot start on top
			// of one in flight.
			if (false == isRetrievingData)
			{
				if (needToHideScrollView)
				{
					containerInputLayout.setVisibility(View.VISIBLE);
				}

				if (mainKeywordView.getVisibility() == View.VISIBLE)
				{
					if (MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE.equals("2"))
					{
						mWheelViewFlipper.setVisibility(View.GONE);
					}
					
					// The list is disabled until the search task finishes, so taps cannot act on
					// results that are about to be replaced.
					mKeywordListView.setEnabled(false);

					try
					{
						String kwrdStr = mSearchKeyworkEditText.getText().toString();

						String catSearch = "";
						
				    	// The section path follows mPageSearchOptionType: 1 uses residential, 2
				    	// uses government, and any other value uses APP_SEARCH_SECTION if one is
				    	// set. If none is set, the path stays empty and no section is added to the
				    	// URL.
				    	if (1 == MyGlobalApp.mPageSearchOptionType) // residential
				    	{
							if (16 == MyGlobalApp.PUB_ID || 1041 == MyGlobalApp.PUB_ID || 1 == MyGlobalApp.mShowYellowWhiteOption)
							{
					    		catSearch = "/White-Pages";
							}
							else
							{
					    		catSearch = "/Residential";
							}
				    	}
				    	else if (2 == MyGlobalApp.mPageSearchOptionType) // government
				    	{
				    		catSearch = "/Government";
				    	}
				    	else
				    	{
				    		if (null != MyGlobalApp.APP_SEARCH_SECTION && 0 < MyGlobalApp.APP_SEARCH_SECTION.length())
				    		{
				    			catSearch = "/" + MyGlobalApp.APP_SEARCH_SECTION;
				    		}
				    	}

						// Here the place goes in the pa parameter as a name with spaces turned to
						// dashes. If START_SEARCH_LOCATION is empty, the fixed values "1015.1" and
						// "Jamaica" are sent instead.
						if (MyGlobalApp.ONE_APP_SETTING || 1015 == MyGlobalApp.PUB_ID)
						{
							if ( null != MyGlobalApp.START_SEARCH_LOCATION && 0 != MyGlobalApp.START_SEARCH_LOCATION.length() )
							{
								// On API 11 and later, executeOnExecutor with the thread pool lets
								// this task run alongside other AsyncTasks. Plain execute is kept
								// for older releases.
								if (11 <= Build.VERSION.SDK_INT)
								{
									// URLEncoder turns spaces into '+'. These are changed to %20
									// so the server gets the keyword spaces percent-encoded.
									new mKeywordSearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { (String.format("%s/sys/pageserver.dll?gp=%s&pa=%s%s&f=what&go=%s", MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.START_SEARCH_LOCATION.replace(" ", "-"), catSearch, URLEncoder.encode(kwrdStr, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"))) });
								}
								else
								{
									new mKeywordSearchTask().execute(new String[] { (String.format("%s/sys/pageserver.dll?gp=%s&pa=%s%s&f=what&go=%s", MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.START_SEARCH_LOCATION.replace(" ", "-"), catSearch, URLEncoder.encode(kwrdStr, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"))) });
								}
							}
							else
							{
								if (11 <= Build.VERSION.SDK_INT)
								{
									new mKeywordSearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { (String.format("%s/sys/pageserver.dll?gp=%s&pa=%s%s&f=what&go=%s", MyGlobalApp.SearchServerURL, "1015.1", "Jamaica", catSearch, URLEncoder.encode(kwrdStr, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"))) });
								}
								else
								{
									new mKeywordSearchTask().execute(new String[]{ (String.format("%s/sys/pageserver.dll?gp=%s&pa=%s%s&f=what&go=%s", MyGlobalApp.SearchServerURL, "1015.1", "Jamaica", catSearch, URLEncoder.encode(kwrdStr, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"))) });
								}
							}
						}
						else
						{
							// A book ID, when present, is sent as b and takes the place of the
							// encoded home location in pa.
							if (null != MyGlobalApp.mSearchBookID && MyGlobalApp.mSearchBookID.length() > 0)
							{
								if (11 <= Build.VERSION.SDK_INT)
								{
									new mKeywordSearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { (String.format(Locale.getDefault(), "%s/sys/pageserver.dll?gp=%s&b=%s%s&f=what&go=%s", MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.mSearchBookID, catSearch, URLEncoder.encode(kwrdStr, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"))) });
								}
								else
								{
									new mKeywordSearchTask().execute(new String[] { (String.format(Locale.getDefault(), "%s/sys/pageserver.dll?gp=%s&b=%s%s&f=what&go=%s", MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.mSearchBookID, catSearch, URLEncoder.encode(kwrdStr, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"))) });
								}
							}
							else
							{
								if (11 <= Build.VERSION.SDK_INT)
								{
									new mKeywordSearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { (String.format(Locale.getDefault(), "%s/sys/pageserver.dll?gp=%s&pa=%s%s&f=what&go=%s", MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, URLEncoder.encode(MyGlobalApp.mSearchHomeLocationString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), catSearch, URLEncoder.encode(kwrdStr, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"))) });
								}
								else
								{
									new mKeywordSearchTask().execute(new String[] { (String.format(Locale.getDefault(), "%s/sys/pageserver.dll?gp=%s&pa=%s%s&f=what&go=%s", MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, URLEncoder.encode(MyGlobalApp.mSearchHomeLocationString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), catSearch, URLEncoder.encode(kwrdStr, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"))) });
								}
							}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	};
 
	private Runnable mLocationThreadRetrieveUpdateTask = new Runnable()
	{
		public void run() 
		{
			if (false == isRetrievingData)
			{
				if (needToHideScrollView)
				{
					containerInputLayout.setVisibility(View.VISIBLE);
				}
				
				if (mLocationListView.getVisibility() == View.VISIBLE)
				{
					if (MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE.equals("2"))
					{
						mWheelViewFlipper.setVisibility(View.GONE);
					}
					
					mLocationListView.setEnabled(false);

					try
					{
						// With a city list there is no server lookup, and the task gets an empty
						// string as its argument.
						if (MyGlobalApp.mHasSearchCityList)
						{
							new mLocationSearchTask().execute(new String[]{""});
						}
						else
						{
							String locationStr = mSearchLocationEditText.getText().toString();
							// The typed location is appended straight after f=W, encoded the same
							// way as keywords, with spaces sent as %20.
							new mLocationSearchTask().execute(new String[]{(String.format(Locale.getDefault(), 
									"%s/sys/pageserver.dll?gp=%s&f=W%s", 
									MyGlobalApp.SearchServerURL, 
									MyGlobalApp.DomainDeviceID, 
									URLEncoder.encode(locationStr, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")))});
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	};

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
					limitlogContraints = String.format(Locale.US, "&limitlog=%d", MyGlobalApp.mLimitBannerLogNumber);
				}
				if ( Build.VERSION.SDK_INT >= 11 ) {
					new mGetHomePageBannersTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.format(Locale.US, "%s?action=get&adtypeid=7&pubid=%d&appid=%d&deviceid=%s&devicetype=21&key=%s&n=%d%s", "http://api.banner-service.example/api/ixsatro/index.php", MyGlobalApp.PUB_ID, MyGlobalApp.SEARCH_APP_ID, URLEncoder.encode(android_id, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), MyGlobalApp.mDealSearchKey, MyGlobalApp.mHomeBannerNumber, limitlogContraints));
				} else {
					new mGetHomePageBannersTask().execute(String.format(Locale.US, "%s?action=get&adtypeid=7&pubid=%d&appid=%d&deviceid=%s&devicetype=21&key=%s&n=%d%s", "http://api.banner-service.example/api/ixsatro/index.php", MyGlobalApp.PUB_ID, MyGlobalApp.SEARCH_APP_ID, URLEncoder.encode(android_id, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), MyGlobalApp.mDealSearchKey, MyGlobalApp.mHomeBannerNumber, limitlogContraints));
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

    @Override
    protected void onStart() {
        super.onStart();
        if (mEnableGoogleAnalytics) {
            GoogleAnalytics.getInstance(this).reportActivityStart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mEnableGoogleAnalytics) {
            GoogleAnalytics.getInstance(this).reportActivityStop(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When the global flag is set, it is cleared before the process is killed. Nothing after
        // killProcess runs in this process.
        if (MyGlobalApp.APPLICATION_FORCE_CLOSE) {
            MyGlobalApp.APPLICATION_FORCE_CLOSE = false;
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);

        } else {
            // The ads library is told the home screen is showing only when popup banners are
            // enabled for the home page.
            if (MyGlobalApp.mShowPopupBannerOnHomepage) {
                // indicate we are on the home page
                IxsaTro.setIsOnHomeScreen();
            }

            // Any exception from session measurement is ignored, so tracking can never stop the
            // rest of onResume.
            try {
                if (mobileAppTracker != null) {
                    mobileAppTracker.measureSession();
                }
            } catch (Exception e) {

            }

            // Lorbelix tracking runs only when a non-empty domain is configured. A null or empty
            // domain skips it.
            if (MyGlobalApp.mLorbelixTrackDomain != null
                    && MyGlobalApp.mLorbelixTrackDomain.length() > 0) {

                // lorbelix track page
                LorbelixTracker lorbelix = Lorbelix.getInstance(MainActivity.this).getTracker(
                        MyGlobalApp.mLorbelixTrackDomain);
                LorbelixEvent trackView = new LorbelixEvent("appview");
                trackView.setEventProperty("view", "MainActivity");
                trackView.setEventProperty("title", "Home Page Activity");
                trackView.setEventProperty("domain", "directory-app.example");
                trackView.setEventProperty("version", "android");
                lorbelix.trackEvent(trackView);
            }

            // refresh UI
            rebrandAppLogo();

            setFindNearLayoutBackground();
            refreshDirectoryStructure();
            
            
            // ask user to rate us, if a week has past
            if (!MyGlobalApp.mShowAppStoreRate) {
                long currenttime = System.currentTimeMillis();
                if (MyGlobalApp.appStoreRateTimeStamp == 0) {
                    MyGlobalApp.appStoreRateTimeStamp = System.currentTimeMillis();
                    MyGlobalApp.setAppStoreRate();
                }
                // 1 week = 7 days = 7 * 24 * 60 * 60 * 1000 = 604800000 ms
                long oneweekInMillSeconds = 7 * 24 * 60 * 60 * 1000;
                // Elapsed time since the stored rate timestamp. A zero timestamp is replaced by
                // "now" just above, so the first visit starts the one-week count instead of
                // showing the prompt at once.
                long duration = currenttime - MyGlobalApp.appStoreRateTimeStamp;
                if (duration >= oneweekInMillSeconds) {
                    // A dialog must not be shown for an activity that is finishing, because its
                    // window may already be going away.
                    if (!isFinishing()) {
                        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                        alertDialog
                                .setMessage("We hope you enjoy our app. would you mind taking a moment to rate it ? it won't take more than a minute. Thanks for your support!");
                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancel only restarts the one-week wait. The prompt
                                        // returns a week later because mShowAppStoreRate stays
                                        // false.
                                        MyGlobalApp.appStoreRateTimeStamp = System
                                                .currentTimeMillis();
                                        MyGlobalApp.setAppStoreRate();
                                        dialog.dismiss();
                                    }
                                });
                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Rate",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        MyGlobalApp.appStoreRateTimeStamp = System
                                                .currentTimeMillis();
                                        // Rate sets mShowAppStoreRate, so the outer check skips
                                        // the prompt on every later resume.
                                        MyGlobalApp.mShowAppStoreRate = true;
                                        MyGlobalApp.setAppStoreRate();
                                        dialog.dismiss();

                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        String googlePlayURLString = String.format(
                                                "market://details?id=%s",
                                                MyGlobalApp.APP_PACKAGE_NAME_IN_STORE);
                                        intent.setData(Uri.parse(googlePlayURLString));
                                        if (!MyStartGooglePlayActivity(intent)) {
                                            intent.setData(Uri
                                                    .parse(String
                                                            .format("https://play.google.com/store/apps/details?id=%s",
                                                                    MyGlobalApp.APP_PACKAGE_NAME_IN_STORE)));
                                            if (!MyStartGooglePlayActivity(intent)) {
                                                Toast.makeText(
                                                        MainActivity.this,
                                                        "Could not open Android market, please install the market app.",
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                    }
                                });
                        alertDialog.show();
                    }
                }
            }

            mProgressbar.setVisibility(View.VISIBLE);
            boolean need2HideProgressbar = true;
            // When no display mode is stored, a default is chosen: "2" in one-app mode, otherwise
            // "3". Later code compares this value with "1", "2" and "3", and would throw if it
            // were still null.
            if (MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE == null
                    || MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE.length() == 0) {
                if (MyGlobalApp.ONE_APP_SETTING) {
                    MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE = "2";
                } else {
                    MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE = "3";
                }
            }
            mDrawer.closeMenu();

            // A section and its wheel icon are shown only when the setting is on and its list has
            // at least one item. An empty list hides both.
            if (MyGlobalApp.SETTING_ENABLE_NEWS && mNewsList.size() > 0) {
                mWheelNewsImage.setVisibility(View.VISIBLE);
                mNewsMainFragment.setVisibility(View.VISIBLE);
            } else {
                mWheelNewsImage.setVisibility(View.GONE);
                mNewsMainFragment.setVisibility(View.GONE);
            }

            if (MyGlobalApp.SETTING_ENABLE_MOVIE && mMovieList.size() > 0) {
                mWheelMovieImage.setVisibility(View.VISIBLE);
                mMovieRibbonFragment.setVisibility(View.VISIBLE);
            } else {
                mWheelMovieImage.setVisibility(View.GONE);
                mMovieRibbonFragment.setVisibility(View.GONE);
            }

            if (MyGlobalApp.SETTING_ENABLE_WEATHER) {
                mWheelWeatherImage.setVisibility(View.GONE);
            } else {
                mWheelWeatherImage.setVisibility(View.GONE);
            }

            if (MyGlobalApp.SETTING_ENABLE_FLIGHT) {
                mWheelFlightImage.setVisibility(View.VISIBLE);
            } else {
                mWheelFlightImage.setVisibility(View.GONE);
            }

            // Restores the home screen for the current display mode, then clears the flag so the
            // restore runs once. In the fragment branch the progress bar is left visible.
            if (MyGlobalApp.needToRestoreHomeScreen) {
                if (MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE.equals("2")) {
                    WheelViewOnSwipeRight();

                } else if (MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE.equals("1")) {
                    GridViewOnSwipeRight();

                } else {
                    need2HideProgressbar = false;
                    FragmentTransaction transaction = getSupportFragmentManager()
                            .beginTransaction();
                    if (MyGlobalApp.SETTING_ENABLE_MOVIE) {
                        transaction.replace(R.id.moviesMainFragment,
                                FragmentRibbonMovies.newInstance());
                    }

                    if (MyGlobalApp.SETTING_ENABLE_FLIGHT) {
                        transaction.replace(R.id.flightStatusMainFragment,
                                FragmentFlightStatus.newInstance(3));
                    }

                    if (MyGlobalApp.SETTING_ENABLE_NEWS) {
                        transaction.replace(R.id.newsMainFragment, FragmentNews.newInstance());
                    }

                    // commitAllowingStateLoss lets the transaction commit even if state was
                    // already saved. Fragments added after saved state can be lost when the
                    // activity is recreated.
                    transaction.commitAllowingStateLoss();

                }
                MyGlobalApp.needToRestoreHomeScreen = false;
            }

            try {
                ArrayList<Integer> aIconList = new ArrayList<Integer>(
                        Arrays.asList(MyGlobalApp.mDrawerImageIcons));
                ArrayList<String> aItemList = new ArrayList<String>(
                        Arrays.asList(MyGlobalApp.mDrawerItems));
                // A logged-in user (business ID > 0) gets a blank separator and an "Admin" entry
                // appended to the drawer. The contains check stops repeated resumes from adding
                // them twice. Item and icon lists are kept the same length.
                if (MyGlobalApp.mLoginGlobalUser.getBusinessID() > 0) {
                    if (!aItemList.contains("Admin")) {
                        aItemList.add("");
                        aIconList.add(0);
                        aItemList.add("Admin");
                        aIconList.add(R.drawable.slide_menu_admin);
                        MyGlobalApp.mDrawerItems = aItemList.toArray(new String[0]);
                        MyGlobalApp.mDrawerImageIcons = aIconList.toArray(new Integer[0]);
                    }

                } else {
                    // not login, remove admin menu if it is in menu list
                    if (aItemList.contains("Admin")) {
                        // The two trailing entries are removed: first "Admin", then the blank
                        // separator. This assumes they are still the last two items, as added
                        // above.
                        aItemList.remove(aItemList.size() - 1);
                        aIconList.remove(aIconList.size() - 1);

                        aItemList.remove(aItemList.size() - 1);
                        aIconList.remove(aIconList.size() - 1);

                        MyGlobalApp.mDrawerItems = aItemList.toArray(new String[0]);
                        MyGlobalApp.mDrawerImageIcons = aIconList.toArray(new Integer[0]);
                    }
                }

                if (mEnableGoogleAnalytics) {
                    mTracker.setScreenName("Home");
                    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The adapter is notified after the drawer arrays may have been replaced.
            mDrawerListViewArrayAdapter.notifyDataSetChanged();

            restoreViewStates();

            if (MyGlobalApp.ONE_APP_SETTING) {
                mInputLocationLayout.setVisibility(View.GONE);
                mInputOneAppLocationLayout.setVisibility(View.VISIBLE);

            } else {
                // The where box is hidden when the setting says so or when PUB_ID is 1015.
                if (MyGlobalApp.SETTING_HIDE_WHERE_BOX || 1015 == MyGlobalApp.PUB_ID) {
                    mInputLocationLayout.setVisibility(View.GONE);
                } else {
                    mInputLocationLayout.setVisibility(View.VISIBLE);
                }
                mInputOneAppLocationLayout.setVisibility(View.GONE);
            }

            // dynamic loading (refresh) imprintAD Banner
            if (mImprintADBannerList != null && mImprintADBannerList.size() > 0) {
                hasShownHomeBannerNumber = 0;
                homebannerLogIDs = "";
                mAppDataHandler.post(mShowHomeBannerUpdateResults);
            }

            if (!MyGlobalApp.CMS_SETTING_ALL_Variables_Refresh) {
            }

            if (need2HideProgressbar) {
                mProgressbar.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {

            // Heights are measured once, on the first focus gain. Views only have real positions
            // after layout, which onCreate and onResume do not yet guarantee.
            if (mAvailableContentHeight < 0) {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);

                mAvailableContentHeight = dm.heightPixels - mStickyHeaderLayout.getTop()
                        - mStickyHeaderLayout.getHeight() - mDisplayControlerContainerLayout.getTop();

                // The status bar height is subtracted because heightPixels includes it.
                mAvailableContentHeight = mAvailableContentHeight - mStatusBarHeight;

                // minimal padding in pixel between bottom of last inout box and top of last shortcuts row
                mImageMinPadding = mDisplayControlerContainerLayout.getTop()
                        - mStickyInputKeywordLayout.getTop() - mStickyInputKeywordLayout.getBottom();

                // Padding is adjusted only when the shortcuts fill exactly a fourth row. With 4
                // columns, that means 13 to 16 shortcuts.
                if (MyGlobalApp.mSettingShortcutList.size() > MyGlobalApp.SETTING_GRID_COLUMS * 3
                        && MyGlobalApp.mSettingShortcutList.size() <= MyGlobalApp.SETTING_GRID_COLUMS * 4) {
                    // shortcuts fill 4 rows: fit the rows into the available height
                    float padding = 25 * (dm.density);

                    // Each row gets a quarter of the height left after 25 dp of padding. For
                    // example, 1000 px at density 2 gives (1000 - 50) / 4 = 237 px.
                    int rowHigh = (int) ((mAvailableContentHeight - padding) / 4);

                    // get total padding in pixel
                    int wholwpadding = (int) (mAvailableContentHeight
                            - 15 * ((float) dm.density) - rowHigh * 4);

                    // set top and bottom padding
                    int bottomPaddingValue = (int) (wholwpadding / 2);
                    int topPaddingValue = (int) (wholwpadding / 2);
                    // Left padding is 5 dp, rounded. Right padding is 10 dp minus that, so the two
                    // sides together come to about 10 dp.
                    int leftPaddingValue = (int) (5 * dm.density + 0.5f);
                    int rightPaddingValue = (int) (10 * dm.density) - leftPaddingValue;

                    // extra 60 dp bottom padding for the imprint banner
                    if (mImprintADBannerList != null && mImprintADBannerList.size() > 0
                            && MyGlobalApp.mShowBannerOnHomepageBottom
                            && MyGlobalApp.mHomeBannerPosition == 0
                            && MyGlobalApp.mHideBannerCloseButton
                            && MyGlobalApp.mHomebannerLoopContinuous) {
                        // 12 * 5 dp = 60 dp is added under the grid, only for a bottom-positioned,
                        // continuously looping banner with no close button.
                        bottomPaddingValue += (int) (12 * 5 * dm.density);
                    }

                    shortcutGridView.setPadding(leftPaddingValue, topPaddingValue,
                            rightPaddingValue, bottomPaddingValue);
                }
            }

            // Display mode "1" removes padding. The other modes keep the measured gap above the
            // bottom image.
            if (MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE.equals("1")) {
                mBottomFilledImageView.setPadding(0, 0, 0, 0);
            } else {
                mBottomFilledImageView.setPadding(0, mImageMinPadding, 0, 0);
            }

            if (MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE.equals("1")) {
                mDisplayControlerContainerLayout.setPadding(0, 0, 0, 0);
            } else if (MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE.equals("3")) {
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The orientation is forced back to portrait on every configuration change.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 49374) {
            // not handled here
        } else if (requestCode == 1234) {
            if (resultCode == RESULT_OK) {
                // Request code 1234 is the speech recognizer result. Only the first, best match is
                // used, with runs of spaces collapsed to one.
                ArrayList<String> matches = data
                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                String recordedText = matches.get(0);
                recordedText = recordedText.replaceAll(" +", " ");
                recordedText.toLowerCase(Locale.getDefault());
                MyGlobalApp.mSearchKeyword = recordedText;
                mSearchKeyworkEditText.setText(recordedText);
                MyGlobalApp.saveSearchKeyword();
                mSearchKeywordbutton.setText(recordedText);
                mSearchKeyworkEditText.clearFocus();
                mainKeywordView.setVisibility(View.GONE);

                // The keyword box is hidden and the scroll view shown before the search runs.
                needToHideScrollView = false;
                containerScrollview.setVisibility(View.VISIBLE);

                mAppDataHandler.post(mSearchImprintTask);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes open overlays first: the keyword box, then the location list, then a
        // non-first wheel or grid page. Each of these consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // check is input search box is visible
            if (mainKeywordView.getVisibility() == View.VISIBLE) {
                // hide input search box
                mSearchKeyworkEditText.clearFocus();
                mainKeywordView.setVisibility(View.GONE);
                restoreViewStates();
                return true;

            } else if (mLocationListView.getVisibility() == View.VISIBLE) {
                mSearchLocationEditText.clearFocus();
                mLocationListView.setVisibility(View.GONE);
                restoreViewStates();
                return true;

            } else if (MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE.equals("2")
                    || containerScrollview.getVisibility() != View.INVISIBLE) {
                if (MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE.equals("2")) {
                    if (mWheelViewFlipper.getDisplayedChild() > 0) {
                        // wheel view, swipe page left to right
                        WheelViewOnSwipeRight();
                        restoreViewStates();
                        return true;
                    }
                } else if (MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE.equals("1")) {
                    if (mGridViewFlipper.getDisplayedChild() > 0) {
                        // grid view, swipe page left to right
                        GridViewOnSwipeRight();
                        restoreViewStates();
                        return true;
                    }
                }
            } else {
                restoreViewStates();
                return true;
            }

            // When notifications are permitted, the app is minimized instead of killed.
            if (MyGlobalApp.mHasNotificationPermission) {
                minimizeApp();
                return true;
            }

            // reset selected airport
            MyGlobalApp.APP_SELECTED_AIRPORT_CODE = "";
            MyGlobalApp.APP_SELECTED_AIRPORT_NAME = "";
            MyGlobalApp.setSelectedAirport();
            MyGlobalApp.mFlightStatusRetrivealTimeStamp = 0L;

            // we kill it now
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);

        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            mAppDataHandler.post(mSearchImprintTask);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void showSoftKeyboard(final View view) {
        if (view.requestFocus()) {
            // set a post runnable to make sure softkeyboard shows up !
            mAppDataHandler.post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
                    view.requestFocus();
                }
            });
        }
    }

    /**
     * Focus is cleared on both fields and the keyboard is hidden for each window token, whichever
     * field had it open.
     */
    private void hideKeyboard() {
        mSearchKeyworkEditText.clearFocus();
        mSearchLocationEditText.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchKeyworkEditText.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(mSearchLocationEditText.getWindowToken(), 0);

    }

    private void setAllMargin(View view, int marginInDips) {
        // The cast requires the view's parent to use MarginLayoutParams. Otherwise a
        // ClassCastException is thrown.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.leftMargin = dipsToPixels(marginInDips);
        params.rightMargin = dipsToPixels(marginInDips);
        params.topMargin = dipsToPixels(marginInDips);
        params.bottomMargin = dipsToPixels(marginInDips);
        view.requestLayout();
    }

    private void setLeftRightMargin(View view, int marginInDips) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.leftMargin = dipsToPixels(marginInDips);
        params.rightMargin = dipsToPixels(marginInDips);
        view.requestLayout();
    }

    private void setBottomMargin(View view, int marginInDips) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.bottomMargin = dipsToPixels(marginInDips);
        view.requestLayout();
    }

    private int dipsToPixels(int dips) {
        float scale = getResources().getDisplayMetrics().density;
        // dp is converted to px with rounding. For example, 5 dp at density 1.5 gives (int)(7.5 +
        // 0.5) = 8 px.
        int pixels = (int) (dips * scale + 0.5f);
        return pixels;
    }

    public int getStatusBarHeight() {
        int result = 0;
        // The platform status_bar_height dimension is looked up by name. If it is absent, the
        // app's 25 dp dimension is used.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        } else {
            result = getResources().getDimensionPixelSize(R.dimen.twenty_five_dp);
        }
        return result;
    }
	
	
	@SuppressWarnings({ "deprecation" })
	public void onScrollChanged(ObservableScrollView scrollView,int x, int y, int oldx, int oldy) {
		
		// Display mode "2" turns all scroll-driven header and panel changes off.
		if ((MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE.equals("2"))){
			return;
		}
		
		// Keeps the view at the reported position before the layouts below are resized.
		scrollView.scrollTo(x, y);
		
		//this package switches to the sticky header only after a small scroll offset
		int minScrollTop = 0;
		if (this.getPackageName().equalsIgnoreCase("com.essentialgay.www")){
			minScrollTop = 10;
		}
		
		//sticky header
		if  ((MyGlobalApp.SETTING_STICKY_HEADER)&&
			 (y>=minScrollTop)){
			mStickyHeaderLayout.setVisibility(View.VISIBLE);
			
			//set the background of the sticky header for this package
			if (this.getPackageName().equalsIgnoreCase("com.essentialgay.www")){
				if((MyGlobalApp.SETTING_HEADER_BG_COLOR!=null)&&(MyGlobalApp.SETTING_HEADER_BG_COLOR.length()>0)){
					mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
				} else{
					mStickyHeaderLayout.setBackgroundResource(R.drawable.header_bg);
				}
			}
			
			mSkickyLogoImageView.setVisibility(View.VISIBLE);
			mHeaderLayout.setVisibility(View.GONE);
			mAppLogoImageView.setVisibility(View.GONE);
			// While the header is hidden only its top counts toward the sticky offset; when shown
			// its full height is added below.
			mHeaderHeight = mHeaderLayout.getTop();
		} else{
			mStickyHeaderLayout.setVisibility(View.GONE);
			mSkickyLogoImageView.setVisibility(View.GONE);
			mHeaderLayout.setVisibility(View.VISIBLE);
			mAppLogoImageView.setVisibility(View.VISIBLE);
			mHeaderHeight = mHeaderLayout.getTop() +mHeaderLayout.getHeight();
		}
		
		

		//set visibility of hide whole containerInputLayout, margin effect of containerInputLayout
		boolean hideStickymenu = false;
		// Scroll offset at which the input panel reaches the top: the header bottom (or top while
		// sticky) plus the panel wrapper's own offset.
		int adjustHeaderHeight = mHeaderHeight + inputWrapperPanelLayout.getTop();
		
		if ((!MyGlobalApp.SETTING_STICKY_HEADER )&&
			//keyword:
			(!MyGlobalApp.SETTING_STICKY_WHAT)&&
			//location:
			((!MyGlobalApp.SETTING_STICKY_WHERE)||
			 (MyGlobalApp.SETTING_HIDE_WHERE_BOX)||
			 (MyGlobalApp.ONE_APP_SETTING))&&
			//ribbon:
			(!MyGlobalApp.SETTING_STICKY_RIBBON_BAR)				
				){
				
		    //nothing stickyed. no need to show sticky menu
			hideStickymenu = true;
		}
		
		int opacityValue = 128;
		int marginValue = 20;
		int marginLeftRightValue = 10;
		
		if (y<0){
			//do nothing
		} else if(y<adjustHeaderHeight){
			// Linear ramp over the header: at y=0 the panel margin is 20, side margin 10 and alpha
			// 128; at y=adjustHeaderHeight they reach 0, 0 and 255. With adjustHeaderHeight=200
			// and y=100 this gives 10, 5 and 191. Multiplying before dividing keeps integer
			// division from truncating the ratio to zero.
			marginValue = 20 - (20*y)/adjustHeaderHeight;
			marginLeftRightValue = 10 - (10*y )/adjustHeaderHeight;
			opacityValue  = 128 + (127*y )/adjustHeaderHeight;
		} else { //y>= adjustHeaderHeight
			marginValue = 0;
			marginLeftRightValue = 0;
			opacityValue  = 255;
		}
		
		//Main Layout Background Color
		if (this.getPackageName().equalsIgnoreCase("com.essentialgay.www")){
			// Color.parseColor throws on a malformed color string; the catch keeps a bad setting
			// from breaking the scroll callback.
			try {

			// With minScrollTop at 10 the header turns opaque once the ramped margin drops to 10
			// or less, i.e. halfway through the header scroll.
			if (marginValue<=minScrollTop){

				if((MyGlobalApp.SETTING_HEADER_BG_COLOR!=null)&&(MyGlobalApp.SETTING_HEADER_BG_COLOR.length()>0)){
					mHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
					mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
				} else{
					mHeaderLayout.setBackgroundResource(R.drawable.header_bg);
					mStickyHeaderLayout.setBackgroundResource(R.drawable.header_bg);
				}
			} else{
				mHeaderLayout.setBackgroundResource(0); //no color
			}
			} catch(Exception e){
				//ignore it
			}
		}
		

		// The floating input panel shows only past the header and only when some part of the
		// search bar is configured to stick.
		if ((hideStickymenu)||(y<adjustHeaderHeight)){
			containerInputLayout.setVisibility(View.GONE);
		} else {
			containerInputLayout.setVisibility(View.VISIBLE);
		}		
				
		
		//set backgroupd opacity value
		inputPanelLayout.getBackground().setAlpha(opacityValue); 

		
		//set margin
		setAllMargin(inputPanelLayout, marginValue );
		setLeftRightMargin( inputWrapperPanelLayout, marginLeftRightValue );
		
		
		//hidden unused layout
		mStickyInputOneAppLocationLayout.setVisibility(View.GONE); //no need one app location view

		

		if (needToHideScrollView){
			mStickyHeaderLayout.setVisibility(View.VISIBLE);
			mSkickyLogoImageView.setVisibility(View.VISIBLE);
			
			
		// set visibility of the section stickied	
			//show what
			mStickyInputKeywordLayout.setVisibility(View.VISIBLE); 
			
			//show where depends on circumstances
			if (MyGlobalApp.ONE_APP_SETTING){
				mStickyInputLocationLayout.setVisibility(View.GONE); 
				mStickyInputSearchButtonLayout.setVisibility(View.VISIBLE); 
			} else{
				//hide where							
				if(MyGlobalApp.SETTING_HIDE_WHERE_BOX){
					mStickyInputLocationLayout.setVisibility(View.GONE);
				} else{
					mStickyInputLocationLayout.setVisibility(View.VISIBLE);
				}
				mStickyInputSearchButtonLayout.setVisibility(View.VISIBLE); 
			}

			
		} else{


			//hide what
			mStickyInputKeywordLayout.setVisibility(View.GONE);
			
			//hidden mStick where
			mStickyInputLocationLayout.setVisibility(View.GONE);
			
			//position to stick
			int adjustInputStickyTop = mInputKeywordLayout.getTop() 
								+ adjustHeaderHeight 
								+ mInputKeywordLayout.getHeight(); //for what and where hide mode
			if(MyGlobalApp.SETTING_HIDE_WHERE_BOX){
				adjustInputStickyTop = mInputKeywordLayout.getTop() 
				+ adjustHeaderHeight 
				+ mInputKeywordLayout.getHeight();
				
			} else if (MyGlobalApp.ONE_APP_SETTING){ 
				adjustInputStickyTop = mInputOneAppLocationLayout.getTop() 
						+ adjustHeaderHeight 
						+ mInputOneAppLocationLayout.getHeight();
			} else{
				adjustInputStickyTop = mInputLocationLayout.getTop() 
						+ adjustHeaderHeight 
						+ mInputLocationLayout.getHeight();
			}
			
			// For any position other than 1, the sticky trigger moves down by the search button
			// height plus a 16dp gap, converted with mDeviceDensity (16 * 1.5 = 24 px by default).
			if (MyGlobalApp.SETTING_STICKY_SEARCH_POSITION !=1){ // not top
				adjustInputStickyTop = adjustInputStickyTop + mSearchGoButton.getHeight() + (int)(16 * mDeviceDensity);
			}
			
		    
			//hide search button bar
			mStickyInputSearchButtonLayout.setVisibility(View.GONE); 

			
			
			//show ribbon depending on the setting
			if ((MyGlobalApp.SETTING_STICKY_RIBBON_BAR)&&
				(MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE.equals("3"))){
				if (y>=adjustInputStickyTop ){ 
					mStickyTwoWayViewContainer.setVisibility(View.VISIBLE);
					
				} else{
					
					mStickyTwoWayViewContainer.setVisibility(View.GONE);
				}
			} else{
				mStickyTwoWayViewContainer.setVisibility(View.GONE);
			}			 			
		}
	}


	
	/**
	 * Splits spoken text into a keyword and a location on a background thread, then applies both
	 * to the UI through mAppDataHandler. recordedText and lowerRecordedText must have the same
	 * length, since indexes found in the lowercase copy are used to cut the original.
	 */
	private void processVoiceContents(String recordedText, String lowerRecordedText) {
		
		new Thread() {
			
			@Override
			public void run(){
				
				// A Looper is prepared so calls made on this thread that need one can run;
				// Looper.loop() below then blocks, and the thread stays alive after its work is
				// done.
				Looper.prepare();
				
				String searchRecordedText = "";
				GeoLocation searchGeoLocation = null;
				

				//split keyword and location at the last of these words
				String[] splitProps = new String[4] ;

				splitProps[0] = " in ";
				splitProps[1] = " near ";
				splitProps[2] = " at ";
				splitProps[3] = " by ";
				
				int largestIndexOfProp = -1;
				int tokenIndex = -1;
				int index = -1;
				
				for (int i=0;i<splitProps.length;i++){
					index = lowerRecordedText.lastIndexOf(splitProps[i]);
					// Keeps the connector that appears last, so "pizza in new york near me" splits
					// at " near ".
					if (index>largestIndexOfProp){
						largestIndexOfProp  = index;
						tokenIndex = i;
					}
				}
				
				if (largestIndexOfProp >-1){
					
					String keyProp = splitProps[tokenIndex];
					
					// Without a connector (largestIndexOfProp stays -1) this branch is skipped; an
					// empty keyword before the connector leaves searchRecordedText empty.
					String prefixKeyWord  = recordedText.substring(0, largestIndexOfProp);
					
					prefixKeyWord = prefixKeyWord.trim();
					
					if (prefixKeyWord.length()>0){
						searchRecordedText = prefixKeyWord;
					} 
					
					String nextKeyWord  = recordedText.substring(largestIndexOfProp + keyProp.length()); //must be address like location				
					nextKeyWord = nextKeyWord.trim();
					
					try {
						searchGeoLocation = IP_Methods.findCityGeoLocation(nextKeyWord , getApplicationContext(), MyGlobalApp.mCountryIncluded);
						
						if (searchGeoLocation!=null){
							if (!IP_Methods.isStateNameInside(nextKeyWord)){
								//retry with the state part of the default home location
								GeoLocation locationWithCurrentState = IP_Methods.findCityGeoLocation(nextKeyWord + " "
										+ MyGlobalApp.mDefaultHomeLocationString.substring(MyGlobalApp.mDefaultHomeLocationString.indexOf(",") + 1),
										getApplicationContext(), MyGlobalApp.mCountryIncluded);
								if (locationWithCurrentState!=null){
									searchGeoLocation = locationWithCurrentState;
								}
							}
						} else {
							// If the text after the connector is not a known place, the whole
							// utterance becomes the keyword.
							searchRecordedText = recordedText;						
						}
					} catch(Exception e){
						
					}	

				} else  {
					
					int minimumNumber = 0;
					
					boolean locationFound = false; 
					
					boolean containState =  IP_Methods.isStateNameInside(lowerRecordedText);
					// Word-window search runs only when a state name is in the text; windows then
					// hold at least two words.
					if (containState){
						minimumNumber  = 1;
					}

					if (minimumNumber>0){

						String lowerString = lowerRecordedText;	
						String[] splitWords = lowerString.split(" ");

						ArrayList<String> searchLocationWords = new ArrayList<String>();

						//every run of consecutive words, longest runs first
						for (int i=splitWords.length-1; i>=minimumNumber;i--){
							for (int j=0;j<splitWords.length;j++){

								String temp = "";
								int lastIndex = j+i;

								if (lastIndex>=splitWords.length){
									break;
								} else{
									for (int k=j;k<=lastIndex;k++){
										temp = temp + " " + splitWords[k];					
									}
								}
								temp = temp.trim();
								searchLocationWords.add(temp);
							}

						}
						
						for (int j=0;j<searchLocationWords.size();j++){
							
							String anAddress  = searchLocationWords.get(j);
							searchGeoLocation = IP_Methods.findCityGeoLocation(anAddress , getApplicationContext(), MyGlobalApp.mCountryIncluded);

							if (searchGeoLocation!=null){

								locationFound = true;
								
								int indexOfAddress = lowerRecordedText.indexOf(anAddress);
								
								// indexOf finds the first occurrence of the matched words; the
								// text before and after it forms the keyword.
								String prevKeyWord = recordedText.substring(0, indexOfAddress).trim();
								
								String nextKeyWord  = recordedText.substring(indexOfAddress + anAddress.length() );
								
								if (nextKeyWord.length()>0){
									prevKeyWord = prevKeyWord + " " + nextKeyWord.trim();
								}
								
								prevKeyWord = prevKeyWord.trim();
								
								if (prevKeyWord.length()>0){
									searchRecordedText = prevKeyWord;
								} 

								break;					
							}
						}
					}
					
					if (!locationFound){
	     				//the location is not there
	     				searchRecordedText = recordedText;
					}
					

				}

				final String finalSearchRecordedText = searchRecordedText;
				final GeoLocation finalSearchGeoLocation = searchGeoLocation;
				
				if (finalSearchGeoLocation!=null){
					MyGlobalApp.mSearchCityHasWhitePages = IP_Methods.hasCityWhitePages(finalSearchGeoLocation.getTitle(), 
							MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID,
							MyGlobalApp.ENCODING_CHARSET);
				}
	   			 
	   		    mAppDataHandler.post(new Runnable() {
	   				public void run() {

	   					String searchKeywordToSet = finalSearchRecordedText; 
	   					
	   					MyGlobalApp.mSearchKeyword = searchKeywordToSet;
	   					mSearchKeyworkEditText.setText(searchKeywordToSet);
	   					
	   					MyGlobalApp.saveSearchKeyword();
	   					
	   					mSearchKeywordbutton.setText(searchKeywordToSet);	   

	   					mSearchKeyworkEditText.clearFocus();


	   					if ((finalSearchGeoLocation!=null)){ 	
	   						 
	   						
	   						 // Coordinates are stored as integer microdegrees: 40.7128 becomes
	   						 // 40712800.
	   						 MyGlobalApp.mSearchHomeLocationLatitudeE6 = (int)(finalSearchGeoLocation.getLat()*1E6);
	   						 MyGlobalApp.mSearchHomeLocationLongitudeE6 = (int)(finalSearchGeoLocation.getLng()*1E6);         

	   						 MyGlobalApp.mSearchHomeLocationString	= finalSearchGeoLocation.getTitle();

	   						//change save from home to search location
	   						MyGlobalApp.saveSearchLocation();

	   						//always change the option to all places if new city does not have white pages
	   						if (!MyGlobalApp.mSearchCityHasWhitePages){
	   							// Option type 0 is all places; it is forced when the new city has
	   							// no white pages.
	   							MyGlobalApp.mPageSearchOptionType = 0;
	   							MyGlobalApp.saveSearchOptionType(); //reset as all places	   							
	   						}


	   						setFindNearLayoutBackground();

	   						//set find location using search location
	   					 
	   						mSearchLocationEditText.setText(MyGlobalApp.mSearchHomeLocationString);
	   						mSearchLocationbutton.setText(MyGlobalApp.mSearchHomeLocationString);
	   						
	   					
	   						mSearchLocationEditText.clearFocus();
	   					
	   					}
	   				}
	   		    });		     		  
	   		  
	   		    Looper loop = Looper.myLooper();
	   		    Looper.loop();
		   		loop.quit();
		        				
			}
		}.start();
	}	
	
    public void onLocationChanged(Location location) {
           
        onLocationAction(location, "gps");            
     	     	
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onProviderDisabled(String provider) {
    }
	
	@SuppressWarnings("deprecation")
	private void onLocationAction(Location location, String providername) {

		final float locationMinimumDistance = 20; //20 meter
		
		if (location==null){
			return;			
		}  

		if (location.getAccuracy()>MyGlobalApp.locationMaxCoarseAccuracy){
			return; //ignore locations that are too inaccurate
		}

		boolean isPositionUnchanged = false;
		
		if (MyGlobalApp.mCurrentDefaultBestLocation!=null){
			float distanceInMeters = location.distanceTo(MyGlobalApp.mCurrentDefaultBestLocation);
			
			if (distanceInMeters<locationMinimumDistance){
				isPositionUnchanged = true;
			}
			
			//a less accurate fix within its own accuracy radius is treated as no move
			if (location.getAccuracy()>=MyGlobalApp.mCurrentDefaultBestLocation.getAccuracy()){
				
				if ((distanceInMeters<location.getAccuracy())){
					isPositionUnchanged = true;					
				}				
			} 
		}

		// Each fix stops further updates from the provider that sent it, whether or not the fix is
		// accepted.
		if (providername.equalsIgnoreCase(LocationManager.GPS_PROVIDER)) {

			if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
				mLocationManager.removeUpdates(this);
			
		} else{
			if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
				mLocationManager.removeUpdates(mLocationNetworkListener);
		}
		
		
		//accept a moved location at most every 10 seconds
		
		if (
			(!isPositionUnchanged) &&
			(location.getTime()>(locationUpdateSystemTime + 10000)) //10 seconds check  
			)	{
			
			//update one location every 10 seconds
			MyGlobalApp.mCurrentDefaultBestLocation = location;

			locationUpdateSystemTime = location.getTime();
			
			final double lat = location.getLatitude();
			final double lng = location.getLongitude();
			final int latE6 = (int)(lat*1E6);
			final int lngE6 = (int)(lng*1E6);
			
			// The city lookup runs only when the E6 coordinates differ from the stored home
			// location.
			if ((MyGlobalApp.mDefaultHomeLocationLatitudeE6!=latE6)||(MyGlobalApp.mDefaultHomeLocationLongitudeE6!=lngE6))	{
				//only look up the city if the position differs from the default home location

				new Thread() {
					public void run(){

						Looper.prepare();
						
						String localCity = "";

						try {
							localCity = IP_Methods.findCityAddress(lat, lng, MainActivity.this.getApplicationContext(), MyGlobalApp.mCountryIncluded, MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID );
							
							if ((localCity!=null)&&(localCity.length()>0)){
								
									MyGlobalApp.mDefaultHomeLocationLatitudeE6 = latE6;
									MyGlobalApp.mDefaultHomeLocationLongitudeE6 = lngE6;
									MyGlobalApp.setCurrentHomeLocation();

									//street part before the "~~" delimiter, city after it
									int indexDelimiter = localCity.indexOf("~~");
									//not exist
            

									if (indexDelimiter<0){
										MyGlobalApp.mDefaultHomeLocationString =  localCity;
										MyGlobalApp.mDefaultStreetLocationString = null;															  
									} else{
										MyGlobalApp.mDefaultHomeLocationString =  localCity.substring(indexDelimiter+2);
										MyGlobalApp.mDefaultStreetLocationString = localCity.substring(0,indexDelimiter);
									}

																 
									MyGlobalApp.setCurrentHomeLocation2();
									
									// A fixed search location keeps its white-pages flag; only a
									// following search location is refreshed here.
									if (!MyGlobalApp.mIsSearchLocationFixed){
										
										MyGlobalApp.mSearchCityHasWhitePages = IP_Methods.hasCityWhitePages(MyGlobalApp.mDefaultHomeLocationString, 
												MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID,
												MyGlobalApp.ENCODING_CHARSET);
									}

									mAppDataHandler.post(mLocationUpdateTask);
							}
						} catch (Exception e){
							Log.e("Location Exception:", e.toString());
						}

						Looper loop = Looper.myLooper();
						Looper.loop();
						loop.quit();

					}
				}.start();
			}
		}
	}
	
	/**
	 * Re-applies the saved search keyword and location to the inputs and buttons. It then lays out
	 * the header, input boxes and shortcut views for SETTING_SHORTCUT_DISPLAY_MODE: "2" is the
	 * wheel, "1" is the grid, and any other value is the ribbon.
	 */
	void restoreViewStates()
	{
		//set up the key word location text
		mSearchKeyworkEditText.setText(MyGlobalApp.mSearchKeyword);
		mSearchKeyworkEditText.clearFocus();
		String whereTxetStr = "";
		// With a city list, an out-of-range SEARCH_CITY_INDEX leaves the location text empty. The
		// button then shows the placeholder.
		if (MyGlobalApp.mHasSearchCityList)
		{
			if(MyGlobalApp.SEARCH_CITY_INDEX < MyGlobalApp.SEARCH_LOCATION_DISPLAY.size())
			{
				whereTxetStr = MyGlobalApp.SEARCH_LOCATION_DISPLAY.get(MyGlobalApp.SEARCH_CITY_INDEX);
			}
		}
		else
		{
			whereTxetStr = MyGlobalApp.mSearchHomeLocationString;
		}
		mSearchLocationEditText.setText(whereTxetStr);
		if(whereTxetStr != null && whereTxetStr.length() != 0)
		{
			mSearchLocationbutton.setText(whereTxetStr);
		}
		else
		{
			mSearchLocationbutton.setText(MyGlobalApp.SETTING_WHERE_PLACE_HOLDER_TEXT);
		}
				
		mSearchLocationEditText.clearFocus();
		if(MyGlobalApp.mSearchKeyword != null && MyGlobalApp.mSearchKeyword.length() != 0)
		{
			mSearchKeywordbutton.setText(MyGlobalApp.mSearchKeyword);
		}
		else
		{
			mSearchKeywordbutton.setText(MyGlobalApp.SETTING_WHAT_PLACE_HOLDER_TEXT);
		}	
		
		//reset the keyboard
		mainKeywordView.setVisibility(View.GONE);
		mLocationListView.setVisibility(View.GONE);
		//hide the inputboard
		hideKeyboard();
		
		// Clears the scroll flags so that touches left blocked by an earlier grid swipe don't
		// persist after the restore.
		needToHideScrollView = false;
		isBlockedScrollView = false;
		
		if(MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE.equals("2"))		
		{
			mStickyDividorImage.setVisibility(View.VISIBLE);
			
			//hide the input header view
			containerScrollview.setVisibility(View.INVISIBLE);
			containerScrollview.scrollTo(0,0);
			containerInputLayout.setVisibility(View.VISIBLE);
			
			//show as input header sticky view
			mStickyHeaderLayout.setVisibility(View.VISIBLE);
			mHeaderLayout.setVisibility(View.GONE);
			mSkickyLogoImageView.setVisibility(View.VISIBLE);
			mAppLogoImageView.setVisibility(View.GONE);
			
			//set the custom header background color
			if(MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length()>0)
			{
				// Color.parseColor throws IllegalArgumentException on a malformed color string.
				// Nothing here catches it.
				mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
			}
			else
			{
				mStickyHeaderLayout.setBackgroundResource(R.drawable.header_bg);
			}
			
			//show the container input view
			mStickyInputKeywordLayout.setVisibility(View.VISIBLE);
			
			// In the one-app setting the location is a fixed label, not an editable box, so the
			// location input is swapped for the one-app layout.
			if(MyGlobalApp.ONE_APP_SETTING)
			{
				mStickyInputLocationLayout.setVisibility(View.GONE);
				mStickyInputOneAppLocationLayout.setVisibility(View.VISIBLE);
				mStickyInputSearchButtonLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				if(MyGlobalApp.SETTING_HIDE_WHERE_BOX)
				{
					mStickyInputLocationLayout.setVisibility(View.GONE);
				}
				else
				{
					mStickyInputLocationLayout.setVisibility(View.VISIBLE);
				}
					
				mStickyInputSearchButtonLayout.setVisibility(View.VISIBLE);
				mStickyInputOneAppLocationLayout.setVisibility(View.GONE);
			}
			
			mStickyTwoWayViewContainer.setVisibility(View.GONE);
			mGridViewFlipper.setVisibility(View.GONE);
			mWheelViewFlipper.setVisibility(View.VISIBLE);
			mWheelFunctionLayout.setVisibility(View.VISIBLE);
			mWheelHomeImage.setVisibility(View.VISIBLE);
			mRibbonControlerLayout.setVisibility(View.GONE);
		}
		else if(MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE.equals("1")) //only grid view no wheel view
		{
			mStickyDividorImage.setVisibility(View.GONE);
			containerScrollview.setVisibility(View.VISIBLE);
			containerScrollview.scrollTo(0,0);
			
			// This package shows the large header with the in-page logo instead of the sticky
			// header. The sticky header's background is still set so that it is ready if it is
			// shown later.
			if(getPackageName().equalsIgnoreCase("com.essentialgay.www"))
			{
				mStickyHeaderLayout.setVisibility(View.GONE);
				if(MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length()>0)
				{
					mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
				}
				else
				{
					mStickyHeaderLayout.setBackgroundResource(R.drawable.header_bg);
				}
				mHeaderLayout.setBackgroundResource(0);
				mHeaderLayout.setVisibility(View.VISIBLE);
				mSkickyLogoImageView.setVisibility(View.GONE);
				mAppLogoImageView.setVisibility(View.VISIBLE);
			}
			else
			{
				//show as input header sticky view
				mStickyHeaderLayout.setVisibility(View.VISIBLE);
				mHeaderLayout.setVisibility(View.GONE);
				mSkickyLogoImageView.setVisibility(View.VISIBLE);
				mAppLogoImageView.setVisibility(View.GONE);
			}
						
			mStickyInputOneAppLocationLayout.setVisibility(View.GONE);
			containerInputLayout.setVisibility(View.GONE);
			
			mGridViewFlipper.setVisibility(View.VISIBLE);

			mWheelViewFlipper.setVisibility(View.GONE);
			mRibbonControlerLayout.setVisibility(View.GONE);

			mGridHomeImage.setVisibility(View.VISIBLE);

		}
		else  
		{
			mStickyDividorImage.setVisibility(View.GONE);
			containerScrollview.setVisibility(View.VISIBLE);
			containerScrollview.scrollTo(0,0);
			
			if(getPackageName().equalsIgnoreCase("com.essentialgay.www"))
			{
				mStickyHeaderLayout.setVisibility(View.GONE);
				mHeaderLayout.setVisibility(View.VISIBLE);
				mHeaderLayout.setBackgroundResource(0);
				mStickyHeaderLayout.setBackgroundResource(0);
				mSkickyLogoImageView.setVisibility(View.GONE);
				mAppLogoImageView.setVisibility(View.VISIBLE);
			}
			else
			{
				//show as input header sticky view
				mStickyHeaderLayout.setVisibility(View.VISIBLE);
				mHeaderLayout.setVisibility(View.GONE);
				mSkickyLogoImageView.setVisibility(View.VISIBLE);
				mAppLogoImageView.setVisibility(View.GONE);
			}
			
			mStickyInputOneAppLocationLayout.setVisibility(View.GONE);
			containerInputLayout.setVisibility(View.GONE);
			
			mGridViewFlipper.setVisibility(View.GONE);
			mWheelViewFlipper.setVisibility(View.GONE);
			mRibbonControlerLayout.setVisibility(View.VISIBLE);
		}
		
		//set the scrollview backgroundcolor
		setFindNearLayoutBackground();
	}

	@SuppressLint("NewApi")
	public void updateCityWeather() 
	{
		if(MyGlobalApp.SETTING_ENABLE_WEATHER)
		{
			String currentLoc = MyGlobalApp.INIT_START_CITY;
			if(MyGlobalApp.mDefaultHomeLocationString != null &&  MyGlobalApp.mDefaultHomeLocationString.length() > 0)
				currentLoc = MyGlobalApp.mDefaultHomeLocationString;
			
			if(currentLoc != null && currentLoc.length() > 0)
			{
				String urlBase = "select * from weather.forecast where woeid in (select woeid from geo.places(1) where text=\"%s\")";
				String queryStr = String.format(urlBase, currentLoc);
				
				// From Honeycomb on, execute() runs tasks one at a time. The thread pool lets the
				// weather fetch run alongside other AsyncTasks.
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
				{
					new mWeatherForCityTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, queryStr);
				}else{
					new mWeatherForCityTask().execute(queryStr);
				}
			}
		}
	}
	private void ShowBannerCircularPost()
	{
		if(mImprintADBannerList != null && mImprintADBannerList.size() > 0)
		{
			if(mImprintADBannerList.size() > 1)
			{
				HideBannerCircularPost();
				mAppDataHandler.postDelayed(mBannerUpdateResults, 4500);
			}
			else  //only one image, just hide the banner after 4.5 seconds
			{
				if(MyGlobalApp.mHomebannerLoopContinuous == false)
				{
					mAppDataHandler.postDelayed(mHideHomeBannerUpdateResults, 4500);
				}
			}
		}
	}
	
	private void HideBannerCircularPost()
	{
		// Only the rotation runnable is removed. A pending hide of a single banner is left in
		// place.
		mAppDataHandler.removeCallbacks(mBannerUpdateResults);
	}
	/**
	 * Sizes both logo views to App_Logo_Height dp high, with the width scaled to keep the bitmap's
	 * aspect ratio. For example, a 300x100 bitmap at 40dp and density 2 gives 80px high and 240px
	 * wide.
	 */
	public void rebrandAppLogo() 
	{
		try
		{
			RelativeLayout.LayoutParams applogoPa = (RelativeLayout.LayoutParams)mAppLogoImageView.getLayoutParams();
			RelativeLayout.LayoutParams sticky_applogoPa = (RelativeLayout.LayoutParams)mSkickyLogoImageView.getLayoutParams();
			
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			applogoPa.height = (int)(MyGlobalApp.App_Logo_Height*dm.density);
			sticky_applogoPa.height = (int)(MyGlobalApp.App_Logo_Height*dm.density);
			
			if(MyGlobalApp.SETTING_COMPANY_IMAGE != null && MyGlobalApp.SETTING_COMPANY_IMAGE.length() > 0)
			{
				//use the baked-in image when there is one
				if (MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE))
				{
					Bitmap logoBitMap = BitmapFactory.decodeResource(getResources(), MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE).intValue());
					// The baked-in resource is decoded only to read its size. The views then load
					// it again by resource id.
					applogoPa.width = (int)(logoBitMap.getWidth()*MyGlobalApp.App_Logo_Height*dm.density/logoBitMap.getHeight());
					sticky_applogoPa.width = (int)(logoBitMap.getWidth()*MyGlobalApp.App_Logo_Height*dm.density/logoBitMap.getHeight());
					
					mAppLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE).intValue());
					mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE).intValue());
				}
				else
				{
					//remember the company image name as cached
					if(!MyGlobalApp.currentCachedImageNames.contains(MyGlobalApp.SETTING_COMPANY_IMAGE))
					{
						MyGlobalApp.currentCachedImageNames.add(MyGlobalApp.SETTING_COMPANY_IMAGE);
					}
					
					final DisplayMetrics final_dm = dm;
					ImageLoader.getInstance().displayImage(MyGlobalApp.SETTING_COMPANY_IMAGE, mAppLogoImageView, new SimpleImageLoadingListener() 
					{
					    @Override
					    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) 
					    {
					    	mAppLogoImageView.setImageBitmap(loadedImage);		   
					    	//adjust the layout width
					        RelativeLayout.LayoutParams applogoPa = (RelativeLayout.LayoutParams)mAppLogoImageView.getLayoutParams();
					        // The remote image arrives later, so the width is recomputed from the
					        // loaded bitmap. Until then, the width set earlier in this method
					        // stays in effect.
					        applogoPa.width = (int)(loadedImage.getWidth()*MyGlobalApp.App_Logo_Height*final_dm.density/loadedImage.getHeight());
					        applogoPa.height = (int)(MyGlobalApp.App_Logo_Height*final_dm.density);
					        
					        mAppLogoImageView.setLayoutParams(applogoPa);
					    }
					});
					
					ImageLoader.getInstance().displayImage(MyGlobalApp.SETTING_COMPANY_IMAGE, mSkickyLogoImageView, new SimpleImageLoadingListener() 
					{
					    @Override
					    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) 
					    {
					    	mSkickyLogoImageView.setImageBitmap(loadedImage);		   
					    	//adjust the layout width
					        RelativeLayout.LayoutParams sticky_applogoPa = (RelativeLayout.LayoutParams)mSkickyLogoImageView.getLayoutParams();
					        sticky_applogoPa.width = (int)(loadedImage.getWidth()*MyGlobalApp.App_Logo_Height*final_dm.density/loadedImage.getHeight());
					        sticky_applogoPa.height = (int)(MyGlobalApp.App_Logo_Height*final_dm.density);
					        
					        mSkickyLogoImageView.setLayoutParams(sticky_applogoPa);
					    }
					});
				}				
			}
			else  //fall back to the default header logo of the start location
			{
				// With no company image, the logo is looked up by START_SEARCH_LOCATION. A missing
				// key makes intValue() throw. The catch below swallows that, leaving the layout
				// params unapplied.
				Bitmap logoBitMap = BitmapFactory.decodeResource(getResources(), MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION).intValue());
				applogoPa.width = (int)(logoBitMap.getWidth()*MyGlobalApp.App_Logo_Height*dm.density/logoBitMap.getHeight());
				sticky_applogoPa.width = (int)(logoBitMap.getWidth()*MyGlobalApp.App_Logo_Height*dm.density/logoBitMap.getHeight());
				mAppLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION).intValue());
				mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION).intValue());
			}
			mAppLogoImageView.setLayoutParams(applogoPa);
			mSkickyLogoImageView.setLayoutParams(sticky_applogoPa);
			
			
			mOneAppLocationtextView.setText(MyGlobalApp.START_SEARCH_LOCATION);
			mStickyOneAppLocationtextView.setText(MyGlobalApp.START_SEARCH_LOCATION);
			
		}catch(Exception oe){
			oe.printStackTrace();
		}
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event)
	{
		int controlID = v.getId();
		if(R.id.iGridPageHome == controlID || R.id.flipGridViewLayout2 == controlID)
    		return mGridGestureDetector.onTouchEvent(event);
		
		return mWheelGestureDetector.onTouchEvent(event);
	}
	
	public void WheelViewOnSwipeRight()
	{
		// A right swipe always returns to the first page. The wheel function bar is shown again
		// once the slide-in ends.
		if(mWheelViewFlipper.getDisplayedChild() > 0)
		{
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_right_fast_in);
			animation.setAnimationListener(new Animation.AnimationListener() 
			{
				public void onAnimationEnd(Animation paramAnimation) 
				{
					MainActivity.this.runOnUiThread(new Runnable()
					{
						public void run() 
						{ 
							mWheelFunctionLayout.setVisibility(View.VISIBLE);
						}
					});
				}
	
				public void onAnimationRepeat(Animation paramAnimation) { }
				public void onAnimationStart(Animation paramAnimation) { }
			});
			mWheelViewFlipper.setInAnimation(animation);
			mWheelViewFlipper.setOutAnimation(this, R.anim.slide_right_fast_out);
			mWheelViewFlipper.setDisplayedChild(0);
		}
	}
	
	public void WheelViewOnSwipeLeft()
	{
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_left_fast_in);
		animation.setAnimationListener(new Animation.AnimationListener() 
		{
			public void onAnimationEnd(Animation paramAnimation) 
			{
				MainActivity.this.runOnUiThread(new Runnable()
				{
					public void run() 
					{ 
					}
				});
			}

			public void onAnimationRepeat(Animation paramAnimation) { }
			public void onAnimationStart(Animation paramAnimation) { }
		});
		mWheelViewFlipper.setInAnimation(animation);
		mWheelViewFlipper.setOutAnimation(this, R.anim.slide_left_fast_out);
		// A left swipe advances with no upper check. ViewFlipper.showNext() wraps from the last
		// page back to the first.
		mWheelViewFlipper.showNext();
	}
		
	public void GridViewOnSwipeRight()
	{
		// A right swipe on the grid always releases the scroll block, even when already on the
		// first page.
		isBlockedScrollView = false; //unblock touch events for the scrollview
		
		if(mGridViewFlipper.getDisplayedChild() > 0)
		{
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_right_fast_in);
			animation.setAnimationListener(new Animation.AnimationListener() 
			{
				public void onAnimationEnd(Animation paramAnimation) 
				{
					MainActivity.this.runOnUiThread(new Runnable()
					{
						public void run() 
						{ 
						}
					});
				}
	
				public void onAnimationRepeat(Animation paramAnimation) { }
				public void onAnimationStart(Animation paramAnimation) { }
			});
			mGridViewFlipper.setInAnimation(animation);
			mGridViewFlipper.setOutAnimation(this, R.anim.slide_right_fast_out);
			mGridViewFlipper.setDisplayedChild(0);
		}
	}
	
	public void GridViewOnSwipeLeft()
	{
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_left_fast_in);
		animation.setAnimationListener(new Animation.AnimationListener() 
		{
			public void onAnimationEnd(Animation paramAnimation) 
			{
				MainActivity.this.runOnUiThread(new Runnable()
				{
					public void run() 
					{ 
					
					
					}
				});
			}
	
			public void onAnimationRepeat(Animation paramAnimation) { }
			public void onAnimationStart(Animation paramAnimation) { }
		});
		
		mGridViewFlipper.setInAnimation(animation);
		mGridViewFlipper.setOutAnimation(this, R.anim.slide_left_fast_out);
		mGridViewFlipper.showNext();
	}	
    
    /**
     * Searches for the largest text size, in whole-sp steps downward from
     * defaultFontSize*fontRatio, at which the text fits in maxWidth within maxLineNumbers lines.
     * Returns [size in px, line count, widest line in px], or an empty list when no size fits.
     */
    public ArrayList<Float> getAdjustTextSize(String text, int maxWidth, int maxLineNumbers, float defaultFontSize, float fontRatio, TextPaint paint)
	{
		ArrayList<Float> list = new ArrayList<Float>();
		
		float textFontSize = defaultFontSize*fontRatio; 
    	//from a large font size to a smaller font size
		//convert from font size sp to pixels size
		float currentTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textFontSize, getResources().getDisplayMetrics());
		float lowestlimitSP = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, getResources().getDisplayMetrics());
		
		// Each pass lowers the size by the pixel equivalent of 1sp. For example, at density 2 with
		// a start of 14sp, the sizes tried are 28px, 26px, 24px and so on until one fits or the
		// size reaches zero.
		for ( ;currentTextSize > 0; currentTextSize -= lowestlimitSP)
		{
			paint.setTextSize(currentTextSize);
			int lineCount = 0;
			float textWidth = 0.f;
			float wordslength = 0;
			int start = 0;
			int width = maxWidth;
			int newStartIndex;
			String oneLine;
			for (int i = 0, length = text.length(); i < length; i = newStartIndex) 
			{
				int breakIndex = IP_Methods.getCharacterNumbersWithinWidth(text, start, width, paint);
				
				// In word-wrap mode (0), a line is broken only at a space, and only when the
				// remaining text does not fit. The last line, and every line in other modes, is
				// cut at the raw character count.
				if(MyGlobalApp.SETTING_TEXT_WRAP_MODE == 0 && (start + breakIndex < length))
				{
					int endIndex = text.lastIndexOf(" ", start + breakIndex);
					// No space was found inside the fitting span, so a single word is wider than
					// maxWidth. This size is rejected by marking lineCount -1, and the next
					// smaller size is tried.
					if (endIndex < start)
					{
						lineCount = -1;
						break;
			    	}else 
			    	{
			    		// The trailing space is kept in the measured line. Runs of spaces after
			    		// the break are skipped so the next line does not start with blanks.
			    		oneLine = text.substring(start, endIndex+1);
			    		//skip all spaces after the break
			    		newStartIndex = endIndex + 1;
			    		while (newStartIndex < length)
						{
							char ends = text.charAt(newStartIndex);
							if (' ' != ends) {
								break;
							}
							newStartIndex++;
						}
			    	}
				}
				else
				{
					oneLine = text.substring(start, start + breakIndex);	
					// Here i and start hold the same value, so the next line starts right after
					// the characters that fit.
					newStartIndex = i + breakIndex;
				}
				
		    	lineCount++;
		    	wordslength = paint.measureText(oneLine);
		    	if(wordslength > textWidth)
		    		textWidth = wordslength;
		    		
		    	start = newStartIndex;
			}
			
			// A lineCount of zero happens for empty text. Empty text therefore never fits at any
			// size and gets the empty list.
			if(lineCount <= 0 || lineCount > maxLineNumbers)
				continue;
			
			//return current best text size
			list.add(currentTextSize);
			list.add((float)lineCount);
			list.add(textWidth);
			return list;
		}
		
		//if the text can't fit the text view --> return an empty list
		list = new ArrayList<Float>();
		return list;
	}
	
    public void minimizeApp()
	{
		// Launches the home screen, which sends this app to the background without finishing it.
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(startMain);
	}
    public void HideNewsfragment()
    {
    	mNewsMainFragment.setVisibility(View.GONE);
    	// While a rebrand or refresh is running, the progress bar is left alone, so the indicator
    	// stays up until that work ends.
    	if(!isRebrandAppOrRefreshing)
    		mProgressbar.setVisibility(View.INVISIBLE);
    }

    public void ShowNewsfragment()
    {
    	mNewsMainFragment.setVisibility(View.VISIBLE);
    	
    	//stop loading
    	if(!isRebrandAppOrRefreshing)
    		mProgressbar.setVisibility(View.INVISIBLE);
    }
    public void HideMoviefragment()
    {
    	mMovieRibbonFragment.setVisibility(View.GONE);
    }

    public void ShowMoviefragment()
    {
    	mMovieRibbonFragment.setVisibility(View.VISIBLE);
    }

	class TownClickableSpan extends ClickableSpan {
		private boolean mIsPressed;
		private int mPressedTextColor;
		private int mNormalTextColor;
		String clicked, townlistString_whole, townlistString_twoline;
		ArrayList<String> townlist;
		int mDirectoryIndex; // index of the directory that may need to be swapped to the top

		public TownClickableSpan(int directoryIndex, String townname, int normalTextColor, int pressedTextColor, ArrayList<String> town_list, String townlistString, String townlist_twoline) {
			super();
			mDirectoryIndex = directoryIndex;
			clicked = townname;
			mNormalTextColor = normalTextColor;
			mPressedTextColor = pressedTextColor;
			townlist = town_list;
			townlistString_whole = townlistString;
			townlistString_twoline = townlist_twoline;
		}

		public void setPressed(boolean isSelected) {
			mIsPressed = isSelected;
		}	

		@Override
		public void onClick(View tv) {
			final TextView townlistTextView = (TextView) tv;
			SpannableString verifyTownSpanString;

			// "more..." and "less..." are control labels, not towns: they rebuild the text from
			// the full or the two-line string, and neither changes the search location.
			if(clicked.equalsIgnoreCase("more..."))
			{
				verifyTownSpanString   = MainActivity.this.getTownSpanString(mDirectoryIndex, townlistString_whole, townlist, townlistString_whole, townlistString_twoline);

				townlistTextView.invalidate();
				townlistTextView.requestLayout();
				townlistTextView.setText(verifyTownSpanString, TextView.BufferType.SPANNABLE);
				townlistTextView.setMovementMethod(new LinkTouchMovementMethod());
			}
			else if(clicked.equalsIgnoreCase("less..."))
			{

				verifyTownSpanString   = MainActivity.this.getTownSpanString(mDirectoryIndex, townlistString_twoline, townlist, townlistString_whole, townlistString_twoline);

				townlistTextView.invalidate();
				townlistTextView.requestLayout();
				townlistTextView.setText(verifyTownSpanString, TextView.BufferType.SPANNABLE);
				townlistTextView.setMovementMethod(new LinkTouchMovementMethod());
			}
			else
			{
				String cityHome = MyGlobalApp.mSearchHomeLocationString.replaceAll(" ", "").toLowerCase();
				String cityCompare = clicked.replaceAll(" ", "").replaceAll("\\.", "").toLowerCase();
				boolean needToSwapDirectory = false;

				// The directory is moved to the top when it is not already first, or when the
				// clicked town differs from the saved home town once spaces, dots and case are
				// ignored.
				if(mDirectoryIndex > 0 || !cityHome.equalsIgnoreCase(cityCompare))
					needToSwapDirectory = true;


				MyGlobalApp.Is_Search_City_In_Network = true;
				MyGlobalApp.mNeedToAssignGeoSearchLocationHome = true;
				MyGlobalApp.mSearchHomeLocationString = clicked.replaceAll("\\.", "");
				mSearchLocationEditText.setText(MyGlobalApp.mSearchHomeLocationString);
				mSearchLocationbutton.setText(MyGlobalApp.mSearchHomeLocationString);
				mSearchLocationEditText.clearFocus();
				mLocationListView.setVisibility(View.GONE);
				hideKeyboard();
				needToHideScrollView = false;
				containerScrollview.setVisibility(View.VISIBLE);
				containerScrollview.scrollTo(0,0);


				// The flag is copied to a final local so the AsyncTask below can read it.
				final boolean final_needToSwapDirectory = needToSwapDirectory;

				// check white pages availability off the UI thread, then refresh the search
				new AsyncTask<Void, Void, Void>()
				{

					@Override
					protected Void doInBackground(Void... arg0)
					{

						// This network lookup runs in the background; the saved location and the
						// option type are only updated in onPostExecute, back on the UI thread.
						MyGlobalApp.mSearchCityHasWhitePages = IP_Methods.hasCityWhitePages(MyGlobalApp.mSearchHomeLocationString, MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.ENCODING_CHARSET);

						return null;
					}

					@Override
					protected void onPostExecute(Void result)
					{
						MyGlobalApp.saveSearchLocation();

						// A city without white pages is forced back to option type 0, which
						// setFindNearLayoutBackground draws as the yellow tagline style.
						if(!MyGlobalApp.mSearchCityHasWhitePages)
						{
							MyGlobalApp.mPageSearchOptionType = 0;
							MyGlobalApp.saveSearchOptionType();
						}

						setFindNearLayoutBackground();

						if(MyGlobalApp.mShowCoveredDirectoryFeature)
						{
							// This is set before refreshDirectoryStructure so that the rebuild
							// posts mSearchImprintTask once the directory views are added.
							isCityLocationNeedToWait = true;

							if(final_needToSwapDirectory)
							{
								// Moving the entry to index 0 relies on mDirectoryIndex still
								// pointing at the same entry as when this span was built.
								CityDirectory replacedOne = MyGlobalApp.mSearchCityDirectoryList.remove(mDirectoryIndex);
								MyGlobalApp.mSearchCityDirectoryList.add(0, replacedOne);
								refreshDirectoryStructure();
							}
							else
								mAppDataHandler.post(mSearchImprintTask);
						}
						else
							mAppDataHandler.post(mSearchImprintTask);

					}
				}.execute();
			}

		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor((mIsPressed) ? mPressedTextColor : mNormalTextColor);
			ds.setUnderlineText(false);
		}
	}

	public void refreshRibbonFlightFragments()
	{

		if (MyGlobalApp.SETTING_ENABLE_FLIGHT)
	    {

			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
	    	// Display mode "3", "2" or "1" leaves out the matching flight fragment; any other
	    	// value fills all three containers.
	    	if(!MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE.equals("3"))
			    fragmentTransaction.replace(R.id.flightStatusMainFragment, FragmentFlightStatus.newInstance(3));

	    	if(!MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE.equals("2"))
			    fragmentTransaction.replace(R.id.iFlightItemsFragmantContainer, FragmentFlightStatus.newInstance(2));

	    	if(!MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE.equals("1"))
			    fragmentTransaction.replace(R.id.iFlightItemsFragmantContainer2, FragmentFlightStatus.newInstance(1));
			// State loss is allowed so the commit does not throw if the activity has already saved
			// its state.
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	/**
	 * Clearing drawable callbacks and removing children frees references held by the view tree.
	 */
	private void unbindDrawables(View view)
	{
		if (view.getBackground() != null)
		    view.getBackground().setCallback(null);

		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
			{
				unbindDrawables(((ViewGroup)view).getChildAt(i));
			}
			((ViewGroup)view).removeAllViews();
		}
	}

	private boolean MyStartGooglePlayActivity(Intent aIntent)
	{
		try
		{
			startActivity(aIntent);
			return true;
		}
		catch (ActivityNotFoundException e)
		{
			return false;
		}
	}

	// prefetch all shortcuts and settings data
    /**
     * Background task that fetches the remote settings and copies them into the
     * global application settings.
     */
    private class PrefetchSettingData extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

        @Override
        protected Void doInBackground(Void... arg0) {

            // Any exception that escapes this block ends the whole pass. That includes an I/O
            // failure, malformed JSON, or a key that is present but has the wrong type outside a
            // try. Settings already copied before the failure stay in place, settings after it
            // keep their previous values, and storeSettings is not reached.
            try {
                new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
                // The request URL is built from the settings endpoint, the publisher id, a fixed t
                // value of 0, and the search app id. With PUB_ID 7 and SEARCH_APP_ID 12 the query
                // string is "index.php?publisherid=7&t=0&appid=12".
                String settingURL = String.format(Locale.US, "%sindex.php?publisherid=%d&t=%d&appid=%d", "https://api.directory.example/api/settings/", MyGlobalApp.PUB_ID, 0, MyGlobalApp.SEARCH_APP_ID);
                Log.e("Search Setting in MainActivity:", settingURL);

                HttpURLConnection connection = (HttpURLConnection) new URL(settingURL).openConnection();
                // The connect and read timeouts come from the value kept by the previous settings
                // pass, or from its initial value on the first run. A "requesttimeout" found in
                // this response affects only later requests.
                connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);

                connection.setRequestMethod("GET");
                connection.connect();

                // The whole response body is read as text in the application charset before any
                // parsing begins. A null result skips all processing, so the globals keep whatever
                // values they had before.
                String json = IP_Methods.convertStreamToString(connection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
                if (json != null) {
                    MyGlobalApp.parseCMSSettings(json);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			MyGlobalApp.modifyDrawermenuItems();
			// Cleared first so a movie task finishing after this point may hide the progress bar
			// on its own.
			isRebrandAppOrRefreshing = false;
			new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
			DisplayImageOptions imageoptions = new DisplayImageOptions.Builder()
			.cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
			RelativeLayout.LayoutParams applogoPa = (RelativeLayout.LayoutParams) mAppLogoImageView.getLayoutParams();
			RelativeLayout.LayoutParams sticky_applogoPa = (RelativeLayout.LayoutParams) mSkickyLogoImageView.getLayoutParams();
			DisplayMetrics dm = new DisplayMetrics();
			MainActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// The logo height is given in density-independent units; at a density of 2.0 a height
			// of 40 becomes 80 pixels.
			applogoPa.height = (int) (MyGlobalApp.App_Logo_Height * dm.density);
			sticky_applogoPa.height = (int) (MyGlobalApp.App_Logo_Height * dm.density);

			if (MyGlobalApp.SETTING_COMPANY_IMAGE != null && MyGlobalApp.SETTING_COMPANY_IMAGE.length() > 0) {			
				if (MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)) {
					Bitmap logoBitMap = BitmapFactory.decodeResource(getResources(), MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE).intValue());
					// Width keeps the bitmap aspect ratio at the fixed height: a 300x100 bitmap at
					// height 40 and density 2.0 gives 300*40*2.0/100 = 240 pixels.
					applogoPa.width = (int) (logoBitMap.getWidth() * MyGlobalApp.App_Logo_Height * dm.density / logoBitMap.getHeight());
					sticky_applogoPa.width = (int) (logoBitMap.getWidth() * MyGlobalApp.App_Logo_Height * dm.density / logoBitMap.getHeight());
					mAppLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE).intValue());
					mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE).intValue());

				} else {
					// The name is recorded only once here, so this list holds no duplicate for the
					// logo.
					if (!MyGlobalApp.currentCachedImageNames.contains(MyGlobalApp.SETTING_COMPANY_IMAGE)) {
						MyGlobalApp.currentCachedImageNames.add(MyGlobalApp.SETTING_COMPANY_IMAGE);
					}

					// Copied into a final local so the anonymous listeners below can read the
					// metrics.
					final DisplayMetrics final_dm = dm;
					ImageLoader.getInstance().displayImage(MyGlobalApp.SETTING_COMPANY_IMAGE, mAppLogoImageView,
							new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {

							// A remote logo is resized again after loading, since its aspect ratio
							// is only known once the bitmap arrives.
							mAppLogoImageView.setImageBitmap(loadedImage);
							RelativeLayout.LayoutParams applogoPa = (RelativeLayout.LayoutParams) mAppLogoImageView.getLayoutParams();
							applogoPa.width = (int) (loadedImage.getWidth() * MyGlobalApp.App_Logo_Height * final_dm.density / loadedImage.getHeight());
							applogoPa.height = (int) (MyGlobalApp.App_Logo_Height * final_dm.density);
							mAppLogoImageView.setLayoutParams(applogoPa);
						}
					});

					ImageLoader.getInstance().displayImage(MyGlobalApp.SETTING_COMPANY_IMAGE, mSkickyLogoImageView,
							new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {

							mSkickyLogoImageView.setImageBitmap(loadedImage);
							RelativeLayout.LayoutParams sticky_applogoPa = (RelativeLayout.LayoutParams) mSkickyLogoImageView.getLayoutParams();
							sticky_applogoPa.width = (int) (loadedImage.getWidth() * MyGlobalApp.App_Logo_Height * final_dm.density / loadedImage.getHeight());
							sticky_applogoPa.height = (int) (MyGlobalApp.App_Logo_Height * final_dm.density);
							mSkickyLogoImageView.setLayoutParams(sticky_applogoPa);
						}
					});
				}

				// Applied for both branches; for a remote logo this first sets the height, and the
				// width is set later by the load listener.
				mAppLogoImageView.setLayoutParams(applogoPa);
				mSkickyLogoImageView.setLayoutParams(sticky_applogoPa);
			}

			if (MyGlobalApp.SETTING_GRID_BACKGROUND_IMAGE != null && MyGlobalApp.SETTING_GRID_BACKGROUND_IMAGE.length() > 0 ) {
				if (!MyGlobalApp.currentCachedImageNames.contains(MyGlobalApp.SETTING_GRID_BACKGROUND_IMAGE)) {
					
				}
				// Grid background and shortcut images are added to the name list every time, so a
				// name can appear more than once there.
				MyGlobalApp.currentCachedImageNames.add(MyGlobalApp.SETTING_GRID_BACKGROUND_IMAGE);


				// Loaded without a target view only to fill the image loader's cache ahead of use.
				ImageLoader.getInstance().loadImage(MyGlobalApp.SETTING_GRID_BACKGROUND_IMAGE, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					}
				});
			}

			// Built-in images are skipped, and a name already in the list is not fetched again.
			if (MyGlobalApp.SETTING_WHEEL_WHOLE_BACKGROUND_IMAGE != null && 
					MyGlobalApp.SETTING_WHEEL_WHOLE_BACKGROUND_IMAGE.length() > 0 && !MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_WHEEL_WHOLE_BACKGROUND_IMAGE)) {
				if (!MyGlobalApp.currentCachedImageNames.contains(MyGlobalApp.SETTING_WHEEL_WHOLE_BACKGROUND_IMAGE)) {
					
					MyGlobalApp.currentCachedImageNames.add(MyGlobalApp.SETTING_WHEEL_WHOLE_BACKGROUND_IMAGE);
					// These options keep the image on disk but not in memory and decode it as
					// RGB_565 to halve its memory use.
					ImageLoader.getInstance().loadImage(MyGlobalApp.SETTING_WHEEL_WHOLE_BACKGROUND_IMAGE, imageoptions, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						}
					});
					
				}
			}

			for (int k = 0; k < MyGlobalApp.mSettingShortcutList.size(); k++) {
				final ShortcutItem myShortcutItem = MyGlobalApp.mSettingShortcutList.get(k);
				if (myShortcutItem.getBackground() != null && myShortcutItem.getBackground().length() > 0) {
					if (!MyGlobalApp.currentCachedImageNames.contains(myShortcutItem.getBackground())) {
						
					}
					MyGlobalApp.currentCachedImageNames.add(myShortcutItem.getBackground());
					ImageLoader.getInstance().loadImage(myShortcutItem.getBackground(), new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						}
					});
				}

				if (myShortcutItem.getImageUrl() != null && myShortcutItem.getImageUrl().length() > 0 && !MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(myShortcutItem.getImageUrl())) {
					if (!MyGlobalApp.currentCachedImageNames.contains(myShortcutItem.getImageUrl())) {
					
					}
					MyGlobalApp.currentCachedImageNames.add(myShortcutItem.getImageUrl());
					ImageLoader.getInstance().loadImage(myShortcutItem.getImageUrl(), new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						}
					});
				}
				if (myShortcutItem.getFocusImageUrl() != null && myShortcutItem.getFocusImageUrl().length() > 0 && !MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(myShortcutItem.getFocusImageUrl())) {
					if (!MyGlobalApp.currentCachedImageNames.contains(myShortcutItem.getFocusImageUrl())) {
						
					}
					MyGlobalApp.currentCachedImageNames.add(myShortcutItem.getFocusImageUrl());
					ImageLoader.getInstance().loadImage(myShortcutItem.getFocusImageUrl(), new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						}
					});
				}
			}
			if (MyGlobalApp.SETTING_SPLASHING_PORTRAIT_IMAGE != null && MyGlobalApp.SETTING_SPLASHING_PORTRAIT_IMAGE.length() > 0 && !MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_SPLASHING_PORTRAIT_IMAGE)
					&& !MyGlobalApp.currentCachedImageNames.contains(MyGlobalApp.SETTING_SPLASHING_PORTRAIT_IMAGE)) {
				MyGlobalApp.currentCachedImageNames.add(MyGlobalApp.SETTING_SPLASHING_PORTRAIT_IMAGE);
				// A throwaway ImageView only gives displayImage a target, so the splash image
				// lands in the disk cache for a later launch.
				ImageLoader.getInstance().displayImage(MyGlobalApp.SETTING_SPLASHING_PORTRAIT_IMAGE, new ImageView(MainActivity.this),
						imageoptions, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {

					}
				});
			}

			ArrayList<RotaryWheelMenuEntry> menuEntryList = new ArrayList<RotaryWheelMenuEntry>();
			// Each wheel entry stores its index in the shortcut list, so the wheel order must stay
			// the same as the list order.
			for (int i = 0; i < MyGlobalApp.mSettingShortcutList.size(); i ++) {
				ShortcutItem myShortcutItem = MyGlobalApp.mSettingShortcutList.get(i);
				menuEntryList.add(new MenuEntry(myShortcutItem.getLabel(), myShortcutItem.getAlias(), myShortcutItem.getActionCategory(), i));//set label										
			}
			mWheelView.addMenuEntries(menuEntryList);

			mShortcutGridAdapter.notifyDataSetChanged();

			mTwoWayAdapter.notifyDataSetChanged();
			mTwoWayAdapter2.notifyDataSetChanged();

			mDrawerListViewArrayAdapter.notifyDataSetChanged();

			// Display mode "2" and "1" put the flight fragment into the first or second container;
			// any other value places it in the main flight fragment.
			if (!isFinishing() && MyGlobalApp.SETTING_ENABLE_FLIGHT) {
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				if (MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE.equals("2")) {
					fragmentTransaction.replace(R.id.iFlightItemsFragmantContainer, FragmentFlightStatus.newInstance(2));
				} else if (MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE.equals("1")) {
					fragmentTransaction.replace(R.id.iFlightItemsFragmantContainer2, FragmentFlightStatus.newInstance(1));
				} else {
					fragmentTransaction.replace(R.id.flightStatusMainFragment, FragmentFlightStatus.newInstance(3));
				}
				// Committing allowing state loss keeps the commit from throwing if the activity
				// state was already saved while the prefetch was running.
				fragmentTransaction.commitAllowingStateLoss();		
			}

			// Hidden through the handler so it runs after the adapter updates above.
			mAppDataHandler.post(mHideProgressTask);
		}
}


	class LinkTouchMovementMethod extends LinkMovementMethod
	{
		private TownClickableSpan mPressedSpan;
		private long lastTouchDown;
		private float startX, startY;

		@Override
		public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent event)
		{

			// A press is remembered only when DOWN lands on a town span. MOVE drops the press once
			// the finger leaves that span, and UP or CANCEL fires the click only if the touch was
			// short and nearly still.
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				mPressedSpan = getPressedSpan(textView, spannable, event);

				if (mPressedSpan != null) {
					startX = event.getX();
					startY = event.getY();
					lastTouchDown = System.currentTimeMillis();

					mPressedSpan.setPressed(true);
					Selection.setSelection(spannable, spannable.getSpanStart(mPressedSpan),
							spannable.getSpanEnd(mPressedSpan));

				}
			}
			else if (event.getAction() == MotionEvent.ACTION_MOVE)
			{

				ClickableSpan touchedSpan = getPressedSpan(textView, spannable, event);
				if (mPressedSpan != null && touchedSpan != mPressedSpan)
				{
					mPressedSpan.setPressed(false);
					mPressedSpan = null;
					Selection.removeSelection(spannable);
				}

			}
			else
			{
				if (mPressedSpan != null)
				{
					mPressedSpan.setPressed(false);

					// A tap counts as a click only when it lasts 200 ms or less and moves 5 pixels
					// or less on each axis, so a scroll that starts on a name does not select a
					// town.
					if(isAClick(lastTouchDown, startX, event.getX(), startY, event.getY()))
						super.onTouchEvent(textView, spannable, event);
				}
				mPressedSpan = null;
				Selection.removeSelection(spannable);
			}

			// The event is always consumed, so the TextView never handles these touches on its
			// own.
			return true;
		}

		private TownClickableSpan getPressedSpan(TextView textView, Spannable spannable, MotionEvent event)
		{

			// The touch point is turned into text coordinates by removing padding and adding
			// scroll, then mapped to a character offset to find the span under it.
			int x = (int) event.getX();
			int y = (int) event.getY();

			x -= textView.getTotalPaddingLeft();
			y -= textView.getTotalPaddingTop();

			x += textView.getScrollX();
			y += textView.getScrollY();

			Layout layout = textView.getLayout();
			// getLayout can return null before the first layout pass.
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);

			TownClickableSpan[] link = spannable.getSpans(off, off, TownClickableSpan.class);
			TownClickableSpan touchedSpan = null;

			if (link.length > 0)
				touchedSpan = link[0];

			return touchedSpan;
		}        
	}

	public SpannableString getTownSpanString(int directoryIndex, String verifyTownlistString, ArrayList<String> townlist, String townlistString_whole,
										   String townlistString_twoline)
	{
		SpannableString verifyTownSpanString = new SpannableString(verifyTownlistString);

		// The list is split on ", " and each part's span starts at startIndex; this only lines up
		// with the text because every separator is exactly two characters. Example: "Ames, Boone,
		// more..." gives spans 0-4, 6-11 and 13-20.
		String[] townlist_namepair = verifyTownlistString.split(",\\s");
		String townSearchCityname;

		if (townlist_namepair != null)
		{
			int j = 0;
			int startIndex = 0;
			for ( j = 0; j < townlist_namepair.length; j++)
			{
				int endIndex = startIndex + townlist_namepair[j].length();

				// An empty part, such as from two separators in a row, gives startIndex equal to
				// endIndex and gets no span, but startIndex still advances past it.
				if (startIndex < endIndex)
				{
					if (townlist_namepair[j].equalsIgnoreCase("more..."))
						townSearchCityname = "more...";
					else if (townlist_namepair[j].equalsIgnoreCase("less..."))
						townSearchCityname = "less...";
					else
						townSearchCityname = townlist.get(j);

					// Now, attach the ClickableSpan that triggers the host activity's call back.
					verifyTownSpanString.setSpan(new TownClickableSpan(directoryIndex, townSearchCityname, 0xFF3399FF, (0xFF0000FF), townlist, townlistString_whole, townlistString_twoline), startIndex, endIndex, 0 /* see spannable documentation*/);
				}
				// Skipping two characters steps over the ", " separator; with "Ames, Boone" the
				// first name ends at 4 and the next starts at 6.
				startIndex = endIndex + 2;  // the 2 is for the ", " in the Listed names
			}
		}

		return verifyTownSpanString;
	}

	private boolean isAClick(long lastTouchDown, float startX, float endX, float starY, float endY) {
		long differenceTime = System.currentTimeMillis() - lastTouchDown;
		float differenceX = Math.abs(startX - endX);
		float differenceY = Math.abs(starY - endY);

		// Example: a 150 ms touch that moves 3 px across and 4 px down counts as a click; 250 ms,
		// or a 6 px move, does not.
		return ((differenceTime <= 200 && !(differenceX > 5) && !(differenceY > 5)));
	}

	@SuppressLint("NewApi")
	public void LogViewBanners(String bannerIDs)
	{
		if(bannerIDs == null || bannerIDs.length() == 0)
			return;

		try
		{

			String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			String userConstraints = "";
			if(MyGlobalApp.mLoginGlobalUser.getUserID() > 0)
				userConstraints = String.format(Locale.US, "&userid=%d", MyGlobalApp.mLoginGlobalUser.getUserID());

			String bannerLogUrl = String.format(Locale.US, "%s?action=log-views&pubid=%d&appid=%d%s&adid=%s&deviceid=%s&devicetype=%d&view=%d&key=%s",
					"http://api.localfinder.example/api/ixsatro/index.php",
					MyGlobalApp.PUB_ID,
					MyGlobalApp.SEARCH_APP_ID,
					userConstraints,
					bannerIDs,
					android_id,
					21,
					1,
					MyGlobalApp.mDealSearchKey);


			// On API 11 and later, execute runs tasks one after another, so the thread pool lets
			// banner logging run alongside other tasks.
			if (Build.VERSION.SDK_INT >= 11)
				new mBannerLoggingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bannerLogUrl);
			else
				new mBannerLoggingTask().execute(bannerLogUrl);

		}
		catch(Exception e)
		{e.printStackTrace();}

		// The pending banner IDs are cleared even when the request could not be built or sent.
		homebannerLogIDs = "";
	}

	private class mBannerLoggingTask extends AsyncTask<String, Void, JSONObject>
	{
		@Override
		protected JSONObject doInBackground(String... urls)
		{
			JSONObject json = null;
			try
			{
			URL localUrl = new URL(urls[0]);
			URLConnection _urlConnection = localUrl.openConnection();
			_urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			_urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			String jsonString = IP_Methods.convertStreamToString(_urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
			json = new JSONObject(jsonString);
			}
			catch(Exception e)
			{}

			return json;
		}

		@Override
		protected void onPostExecute(JSONObject json)
		{
			try
			{
				// The reply is only checked for having these keys; a null reply or a missing key
				// is ignored.
				json.getString("status");
				json.getJSONArray("errors");
			}
			catch(Exception e)
			{}

		}
	}
	
	public void setFindNearLayoutBackground()
	{
		if(MyGlobalApp.mPageSearchOptionType == 0)
		{
			mFindLayout.setBackgroundResource(R.drawable.yellow_round_corner_left);

			// The cast works because the shape set just above is a GradientDrawable; parseColor
			// throws on a bad colour string.
			GradientDrawable gdFindLayout = (GradientDrawable) mFindLayout.getBackground();
			gdFindLayout.setColor(Color.parseColor(MyGlobalApp.SETTING_TAGLINE_TITLE_COLOR));  

			mNearLayout.setBackgroundResource(R.drawable.yellow_round_corner_left);

			GradientDrawable gdNearLayout = (GradientDrawable) mNearLayout.getBackground();
			gdNearLayout.setColor(Color.parseColor(MyGlobalApp.SETTING_TAGLINE_TITLE_COLOR));  

			mStickyFindLayout.setBackgroundResource(R.drawable.yellow_round_corner_left);

			GradientDrawable gdStickyFindLayout = (GradientDrawable) mStickyFindLayout.getBackground();
			gdStickyFindLayout.setColor(Color.parseColor(MyGlobalApp.SETTING_TAGLINE_TITLE_COLOR));  

			mStickyNearLayout.setBackgroundResource(R.drawable.yellow_round_corner_left);

			GradientDrawable gdStickyNearLayout = (GradientDrawable) mStickyNearLayout.getBackground();
			gdStickyNearLayout.setColor(Color.parseColor(MyGlobalApp.SETTING_TAGLINE_TITLE_COLOR));  
		}
		else
		{
			mFindLayout.setBackgroundResource(R.drawable.white_round_corner_left);
			mNearLayout.setBackgroundResource(R.drawable.white_round_corner_left);

			mStickyFindLayout.setBackgroundResource(R.drawable.white_round_corner_left);
			mStickyNearLayout.setBackgroundResource(R.drawable.white_round_corner_left);
		}

	}

	public void refreshDirectoryStructure()
	{
		if (MyGlobalApp.mShowCoveredDirectoryFeature)
		{
			mCityDirectoryContainer.setVisibility(View.VISIBLE);

			try
			{


			// An empty directory list triggers a server fetch of directories for the home
			// location. "+" is replaced by "%20" because URLEncoder encodes spaces as "+".
			if (MyGlobalApp.mSearchCityDirectoryList == null || MyGlobalApp.mSearchCityDirectoryList.size() == 0)
			{
				new mGetCityDirectoryTask().execute(String.format("a=%s", URLEncoder.encode(MyGlobalApp.mSearchHomeLocationString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20")));
			}
			else
			{
				// The container is cleared first so repeated refreshes do not stack duplicate
				// directory views.
				mCityDirectoryContainer.removeAllViews();
				LinearLayout networkContainer;

				if(!MyGlobalApp.Is_Search_City_In_Network)
				{
					networkContainer = (LinearLayout) mAppInflater.inflate(R.layout.directory_not_covered_warning, null);

					TextView networkWarningTitleView = (TextView) networkContainer.findViewById(R.id.warning_indicator_title);
					networkWarningTitleView.setTypeface(MyGlobalApp.mOpenSanstf);

					String warningTitle = String.format("%s is outside the LocalFinder network. For better results, try your search in the nearest LocalFinder directory area.", MyGlobalApp.mSearchHomeLocationString);
					SpannableString verifyWarningSpanString = new SpannableString(warningTitle);

					// Only the city name, the opening characters of the message, is shown in bold.
					verifyWarningSpanString.setSpan(new StyleSpan(Typeface.BOLD),                                     //Span to add
							0,                                              //Start of the span (inclusive)
							MyGlobalApp.mSearchHomeLocationString.length(),  //End of the span (exclusive)
							0);
					networkWarningTitleView.setMovementMethod(LinkMovementMethod.getInstance());
					networkWarningTitleView.setText(verifyWarningSpanString, TextView.BufferType.SPANNABLE);

					networkWarningTitleView.setSelected(true);
					networkWarningTitleView.setFocusable(false);
					networkWarningTitleView.setFocusableInTouchMode(false);

					mCityDirectoryContainer.addView(networkContainer);
				}

				CityDirectoryListAdapter cdListAdapter = new CityDirectoryListAdapter(MyGlobalApp.mSearchCityDirectoryList);

				for (int i = 0; i < cdListAdapter.getCount(); i++)
					mCityDirectoryContainer.addView(cdListAdapter.getView(i, null, mCityDirectoryContainer));

				// The search imprint runs only after the directory views exist when a town click
				// asked to wait.
				if(isCityLocationNeedToWait)
					mAppDataHandler.post( mSearchImprintTask );
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		}
		else
			mCityDirectoryContainer.setVisibility(View.GONE);
	}

	/**
	 * Request Permissions result handler
	 * for Accessing Location Service
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull final String permissions[], @NonNull int[] grantResults)
	{
		switch (requestCode)
		{
			// This request code must match the one used when location permission was requested.
			case 44:
			{
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{

					// permission was granted, so restart the location updates
					try{
									
					if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
					{
						// Removing the listener before requesting again avoids registering the
						// same listener twice.
						mLocationManager.removeUpdates(this);
						mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
					}

					if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
					{
						mLocationManager.removeUpdates(mLocationNetworkListener);
						mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mLocationNetworkListener);
					}
					}catch(Exception e){}
					
					
				}
				else
				{

					if(!isFinishing())
					{
						// permission denied, so will show message.
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
				  		alertDialogBuilder.setMessage("You are not allowed to access to location services. Would you like to enable them?").setCancelable(false).setPositiveButton("YES", new DialogInterface.OnClickListener()
				  																																{
																														  public void onClick(DialogInterface dialog, int id)
																														  {
																															  dialog.dismiss();
																															  Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
																															  startActivity(callGPSSettingIntent);
																														  }
				  																																})
										  															  .setNegativeButton("NO", new DialogInterface.OnClickListener()
										  															  {
																												  public void onClick(DialogInterface dialog, int id)
																												  {
																													  dialog.cancel();
																												  }
										  															  });
				  		AlertDialog alert = alertDialogBuilder.create();
				  		alert.show();

					}

				}

				break;

			}

		}

	}	

	/**
	 * Turns horizontal flings on the wheel into flipper page changes; vertical flings return false
	 * and are left to the enclosing scroll view.
	 */
	private final class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true on down is needed, or the detector never reports the fling that
			// follows.
			return true;
		}
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){			
			try{
				float diffY = e2.getY() - e1.getY();
				float diffX = e2.getX() - e1.getX();
				//If vertical is dominant than ignore and use hosted scrollview
				if (Math.abs(diffX) > Math.abs(diffY)) {
					// A fling must move more than 120 pixels horizontally and faster than 100
					// pixels per second to count.
					if (Math.abs(diffX) > 120.0F && Math.abs(velocityX) > 100.0F) {
						// From a later page only a right swipe is handled; on the first page only
						// a left swipe is, so other directions fall through to false.
						if(mWheelViewFlipper.getDisplayedChild() > 0) {
							if(diffX > 0){
								mIsViewSwipeRight=true;
								WheelViewOnSwipeRight();
								return true;
							}
						} else {
							if (diffX < 0) {								
								WheelViewOnSwipeLeft();
								return true;
							}
						}
					}

				}
			} catch(Exception ex){
				ex.printStackTrace();
			}
			return false;
		}		
	}

	/**
	 * Same thresholds as the wheel listener, but only a right swipe is handled on the grid.
	 */
	private final class GridGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){			
			try{
				float diffY = e2.getY() - e1.getY();
				float diffX = e2.getX() - e1.getX();
				//If vertical is dominant than ignore and use hosted scrollview
				if (Math.abs(diffX) > Math.abs(diffY)) {
					if (Math.abs(diffX) > 120.0F && Math.abs(velocityX) > 100.0F) {
						if(diffX > 0){
							mIsViewSwipeRight=true;
							GridViewOnSwipeRight();
							return true;
						}						
					}

				}
			} catch(Exception ex){
				ex.printStackTrace();
			}
			return false;
		}		
	}

	/**
	 * Fetches the movie feed off the UI thread and rebuilds the movie ribbon from it; the result
	 * is null when the publication id is not 1015 or the request or parse fails.
	 */
	private class mGetMovieListTask extends AsyncTask<String, Void, JSONArray> {
		@Override
		protected JSONArray doInBackground(String... urls) {
			JSONArray jMovieArray = null;
			// the movie feed is only fetched for publication 1015
			if (MyGlobalApp.PUB_ID == 1015) {
				try {

					URL url = new URL(urls[0]);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
					conn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
					conn.setRequestMethod("GET");
					conn.connect();
					String result = IP_Methods.convertStreamToString(conn.getInputStream(), "UTF-8");								

					jMovieArray = new JSONArray(result);

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			return jMovieArray;
		}


		@Override
		protected void onPostExecute(JSONArray result) {
			mMovieList = new ArrayList<MovieItem>();
			// The two named locations get one fixed entry each and ignore the fetched feed; every
			// other location uses the feed, so a null or empty feed leaves the list empty.
			if (MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("Cayman Islands")) {
				MovieItem currentMovie = new MovieItem("Regal Camana Bay Stadium 6",  "http://mobile.fandango.com/linkjsp?t=AAWGB&a=12240", "Fandango",  "http://mobile.fandango.com/linkjsp?t=AAWGB&a=12240", "", "", null); 
				mMovieList.add(currentMovie);
			} else if (MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("Aruba")) {
				MovieItem currentMovie = new MovieItem("",  "", "Aruba Megaplex 8", "http://mobile.thecinemas.aw", "", "", null);
				mMovieList.add(currentMovie);
			} else if (result != null && result.length() > 0) {					
				// A missing key or bad element throws out of the whole loop, so entries parsed
				// before it stay in the list and the rest are dropped.
				try {					
					for (int i = 0; i < result.length(); i ++) {
						JSONObject JMovie = result.getJSONObject(i);
						MovieItem currentMovie = new MovieItem(JMovie.getString("source"), JMovie.getString("url"), JMovie.getString("title"), JMovie.getString("link"), JMovie.getString("description"), "", null);
						mMovieList.add(currentMovie);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			// An empty list hides the movie image, both item containers and the ribbon, even when
			// the movie setting is on.
			if (MyGlobalApp.SETTING_ENABLE_MOVIE && mMovieList.size() > 0) {
				mWheelMovieImage.setVisibility(View.VISIBLE);
				mMovieRibbonFragment.setVisibility(View.VISIBLE);
				mAppDataHandler.post(mPostMovieUpdateTask);
			} else {
				mWheelMovieImage.setVisibility(View.GONE);
				mMovieItemsFragmantContainer.setVisibility(View.INVISIBLE);
				mMovieItemsFragmantContainer2.setVisibility(View.INVISIBLE);
				mMovieRibbonFragment.setVisibility(View.GONE);
			}

			// While settings are still being prefetched the progress bar stays visible;
			// PrefetchSettingData clears this flag and hides the bar itself when it finishes.
			if (!isRebrandAppOrRefreshing) {
				mProgressbar.setVisibility(View.INVISIBLE);	
			}		
		}
	}

	/**
	 * IGNORETAG marks text that belongs to no field that is collected.
	 */
	private enum RSSXMLTag {
		TITLE, DATE, LINK, CONTENT, GUID, IMAGE, IGNORETAG,
	}

	/**
	 * This task downloads an RSS feed on a background thread and turns each item element into a
	 * NewsItem. The result is then shown on the UI thread.
	 */
	private class mGetGuamFoodieNewsTask extends AsyncTask<String, Void, ArrayList<NewsItem>> {
		private RSSXMLTag currentTag;

		@Override
		protected ArrayList<NewsItem> doInBackground(String... urls) {
			ArrayList<NewsItem> postDataList;

			try {
				URL localUrl = new URL(urls[0]);
				HttpURLConnection connection = (HttpURLConnection) localUrl.openConnection();
				connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				connection.setRequestMethod("GET");
				connection.connect();

				// The returned code is not used, but the call makes the connection read the
				// response status. If the status is an error, getInputStream throws, and this
				// method returns null.
				connection.getResponseCode();
				postDataList = new ArrayList<NewsItem>();

				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				// Namespace awareness is required so that getPrefix can tell the "feedburner"
				// origLink element apart from other elements named origLink.
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();
				xpp.setInput(connection.getInputStream(), null);

				int eventType = xpp.getEventType();
				NewsItem currentNews = null;
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_DOCUMENT) {
					} else if (eventType == XmlPullParser.START_TAG) {
						if (xpp.getName().equals("item")) {
							currentNews = new NewsItem();
							currentTag = RSSXMLTag.IGNORETAG;
						} else if (xpp.getName().equals("title")) {
							currentTag = RSSXMLTag.TITLE;
						} else if (xpp.getName().equals("origLink") && xpp.getPrefix().equals("feedburner")) {
							currentTag = RSSXMLTag.LINK;
						} else if (xpp.getName().equals("enclosure")) {
							currentTag = RSSXMLTag.IMAGE;
							String imageURL = null;
							String imageType = xpp.getAttributeValue(null, "type");
							if (imageType.equalsIgnoreCase("image/jpeg") || imageType.equalsIgnoreCase("image/png")
									|| imageType.equalsIgnoreCase("image/gif")) {
								imageURL = xpp.getAttributeValue(null, "url");
							}
							// For an enclosure whose type is not JPEG, PNG or GIF, the image URL
							// is set to null.
							currentNews.setImageURL(imageURL);
						} else if (xpp.getName().equals("description")) {
							currentTag = RSSXMLTag.CONTENT;
						} else if (xpp.getName().equals("pubDate")) {
							currentTag = RSSXMLTag.DATE;
						}
					} else if (eventType == XmlPullParser.END_TAG) {
						if (xpp.getName().equals("item")) {
							try {
								String newsDescription = currentNews.getDescription();
								if (newsDescription != null && newsDescription.length() > 0) {
									String endString = "<div style=\"clear:left\">";
									int endIndex = newsDescription.indexOf(endString);
									// When the closing marker is absent, indexOf gives -1 and
									// substring throws. The catch below then leaves the full
									// description unchanged.
									String targetDescription = newsDescription.substring(0, endIndex);
									currentNews.setDescription(targetDescription);
								}
							} catch (Exception e) {
							}
							// Items whose title is the "This RSS feed URL is deprecated" notice
							// are dropped rather than shown as news.
							if (!currentNews.getTitle().equalsIgnoreCase("This RSS feed URL is deprecated")) {
								postDataList.add(currentNews);
							}

							// A limit of zero or less means no limit. Otherwise parsing stops and
							// returns as soon as the list holds that many items, and the rest of
							// the stream is never read.
							if (MyGlobalApp.SETTING_RSS_FEED_LIMIT > 0 && postDataList != null
									&& MyGlobalApp.SETTING_RSS_FEED_LIMIT <= postDataList.size()) {
								return postDataList;
							}
						} else {
							// Any end tag other than item resets the tag. This way, whitespace or
							// text between elements is not appended to the previous field.
							currentTag = RSSXMLTag.IGNORETAG;
						}
					} else if (eventType == XmlPullParser.TEXT) {
						String content = xpp.getText();
						if (content != null)
							content = content.trim();
						// Text before the first item, such as the channel title, is skipped
						// because no item exists yet.
						if (currentNews != null) {
							switch (currentTag) {
								case TITLE:
									if (content != null && content.length() != 0) {
										if (currentNews.getTitle() != null) {
											// The parser may deliver one element's text as several
											// TEXT events, so the pieces are concatenated instead
											// of overwritten.
											currentNews.setTitle(currentNews.getTitle() + content);
										} else {
											currentNews.setTitle(content);
										}
									}
									break;
								case LINK:
									if (content != null && content.length() != 0) {
										if (currentNews.getTitleLink() != null) {
											currentNews.setTitleLink(currentNews.getTitleLink() + content);
										} else {
											currentNews.setTitleLink(content);
										}
									}
									break;
								case CONTENT:
									if (content != null && content.length() != 0) {
										if (currentNews.getDescription() != null) {
											currentNews.setDescription(currentNews.getDescription() + content);
										} else {
											currentNews.setDescription(content);
										}
									}
									break;
								case DATE:
									if (content != null && content.length() != 0) {
										try {
											// A numeric offset pattern is used for this feed. A
											// date that does not parse leaves pubDate unset, and
											// the item is still kept.
											SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss ZZZ");
											currentNews.setPubDate(dateFormat.parse(content));
										} catch (Exception e) {
										}
									}
									break;
								default:
									break;
							}
						}

					}
					eventType = xpp.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any network or parse failure yields null, which onPostExecute treats the same as
				// an empty feed.
				postDataList = null;
			}

			return postDataList;
		}

		@Override
		protected void onPostExecute(ArrayList<NewsItem> result) {
			// Activity setup UI
			mNewsList = new ArrayList<NewsItem>();

			// On null or an empty result, all news views are hidden.
			if (result != null && result.size() > 0) {
				/*
				 * Populate result to list
				 */
				try {
					for (int i = 0; i < result.size(); i++) {
						NewsItem currentNews = result.get(i);

						mNewsList.add(currentNews);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				/*
				 * Load News
				 */
				if (MyGlobalApp.SETTING_ENABLE_NEWS && mNewsList.size() > 0) {
					mWheelNewsImage.setVisibility(View.VISIBLE);
					mNewsMainFragment.setVisibility(View.VISIBLE);

					mAppDataHandler.post(mPostNewsUpdateTask);
				} else {
					mWheelNewsImage.setVisibility(View.GONE);
					mNewsMainFragment.setVisibility(View.GONE);
					mNewsItemsFragmantContainer.setVisibility(View.GONE);
					mNewsItemsFragmantContainer2.setVisibility(View.GONE);
				}
			} else {
				mWheelNewsImage.setVisibility(View.GONE);
				mNewsMainFragment.setVisibility(View.GONE);
				mNewsItemsFragmantContainer.setVisibility(View.GONE);
				mNewsItemsFragmantContainer2.setVisibility(View.GONE);
			}

			// During a rebrand or refresh, the progress bar stays visible, because that flow is
			// responsible for hiding it.
			if (!isRebrandAppOrRefreshing) {
				mProgressbar.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * This task parses an RSS feed whose item descriptions carry HTML. The image URL and a trimmed
	 * description are extracted from that HTML.
	 */
	private class mGetGoogleNewsTask extends AsyncTask<String, Void, ArrayList<NewsItem>> {
		private RSSXMLTag currentTag;

		@Override
		protected ArrayList<NewsItem> doInBackground(String... urls) {
			ArrayList<NewsItem> postDataList;

			try {
				URL localUrl = new URL(urls[0]);
				HttpURLConnection connection = (HttpURLConnection) localUrl.openConnection();
				connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				connection.setRequestMethod("GET");
				connection.connect();

				connection.getResponseCode();
				postDataList = new ArrayList<NewsItem>();

				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();
				xpp.setInput(connection.getInputStream(), null);

				int eventType = xpp.getEventType();
				NewsItem currentNews = null;
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_DOCUMENT) {
					} else if (eventType == XmlPullParser.START_TAG) {
						if (xpp.getName().equals("item")) {
							currentNews = new NewsItem();
							currentTag = RSSXMLTag.IGNORETAG;
						} else if (xpp.getName().equals("title")) {
							currentTag = RSSXMLTag.TITLE;
						} else if (xpp.getName().equals("link")) {
							currentTag = RSSXMLTag.LINK;
						} else if (xpp.getName().equals("description")) {
							currentTag = RSSXMLTag.CONTENT;
						} else if (xpp.getName().equals("pubDate")) {
							currentTag = RSSXMLTag.DATE;
						}
					} else if (eventType == XmlPullParser.END_TAG) {
						if (xpp.getName().equals("item")) {
							// Any failure while extracting the image or trimming the description
							// is swallowed, so the item is still added with whatever fields it
							// already has.
							try {
								String newsImageDescription = currentNews.getDescription();
								// Group 1 captures the src value of the first img tag in the
								// description, quoted with either ' or ".
								Pattern p = Pattern.compile("<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>");
								Matcher m = p.matcher(newsImageDescription);
								if (m.find()) {
									String imageURL = m.group(1);
									if (imageURL != null && imageURL.length() > 0) {
										if (imageURL.startsWith("http://") || imageURL.startsWith("https://")) {
											currentNews.setImageURL(imageURL);
										} else if (imageURL.startsWith("//")) {
											currentNews.setImageURL(String.format("http:%s", imageURL));
										} else {
											currentNews.setImageURL(String.format("http://%s", imageURL));
										}
									}
								}

								String newsDescription = currentNews.getDescription();
								String startString = "<div class=\"lh\">";
								// The start marker "<div class=\"lh\">" is 16 characters long, so
								// a marker found at index 0 makes the text start at index 16. The
								// text ends before the last "</div>".
								int startIndex = newsDescription.indexOf(startString) + startString.length();
								int endIndex = newsDescription.lastIndexOf("</div>");
								// Anchor tags are removed but their inner text is kept. For
								// example, "<a href=x>Story</a>" becomes "Story".
								String targetDescription = newsDescription.substring(startIndex, endIndex).replaceAll(
										"<a[^>]*>(.*?)</a>", "$1");
								currentNews.setDescription(targetDescription);
							} catch (Exception e) {
							}

							if (!currentNews.getTitle().equalsIgnoreCase("This RSS feed URL is deprecated")) {
								postDataList.add(currentNews);
							}
						} else {
							currentTag = RSSXMLTag.IGNORETAG;
						}
					} else if (eventType == XmlPullParser.TEXT) {
						String content = xpp.getText();
						if (content != null)
							content = content.trim();
						if (currentNews != null) {
							switch (currentTag) {
								case TITLE:
									if (content != null && content.length() != 0) {
										if (currentNews.getTitle() != null) {
											currentNews.setTitle(currentNews.getTitle() + content);
										} else {
											currentNews.setTitle(content);
										}
									}
									break;
								case LINK:
									if (content != null && content.length() != 0) {
										if (currentNews.getTitleLink() != null) {
											currentNews.setTitleLink(currentNews.getTitleLink() + content);
										} else {
											currentNews.setTitleLink(content);
										}
									}
									break;
								case CONTENT:
									if (content != null && content.length() != 0) {
										if (currentNews.getDescription() != null) {
											currentNews.setDescription(currentNews.getDescription() + content);
										} else {
											currentNews.setDescription(content);
										}
									}
									break;
								case DATE:
									if (content != null && content.length() != 0) {
										try {
											// A general time-zone pattern is used for this feed. A
											// date that does not parse leaves pubDate unset.
											SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz");
											currentNews.setPubDate(dateFormat.parse(content));
										} catch (Exception e) {
										}
									}
									break;
								default:
									break;
							}
						}

					}
					eventType = xpp.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
				postDataList = null;
			}

			return postDataList;
		}

		@Override
		protected void onPostExecute(ArrayList<NewsItem> result) {
			// Activity setup UI
			mNewsList = new ArrayList<NewsItem>();

			if (result != null && result.size() > 0) {
				/*
				 * Populate result to list
				 */
				try {
					for (int i = 0; i < result.size(); i++) {
						NewsItem currentNews = result.get(i);

						mNewsList.add(currentNews);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				/*
				 * Load News
				 */
				if (MyGlobalApp.SETTING_ENABLE_NEWS && mNewsList.size() > 0) {
					mWheelNewsImage.setVisibility(View.VISIBLE);
					mNewsMainFragment.setVisibility(View.VISIBLE);

					mAppDataHandler.post(mPostNewsUpdateTask);
				} else {
					mWheelNewsImage.setVisibility(View.GONE);
					mNewsMainFragment.setVisibility(View.GONE);
					mNewsItemsFragmantContainer.setVisibility(View.GONE);
					mNewsItemsFragmantContainer2.setVisibility(View.GONE);
				}
			} else {
				mWheelNewsImage.setVisibility(View.GONE);
				mNewsMainFragment.setVisibility(View.GONE);
				mNewsItemsFragmantContainer.setVisibility(View.GONE);
				mNewsItemsFragmantContainer2.setVisibility(View.GONE);
			}

			if (!isRebrandAppOrRefreshing) {
				mProgressbar.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * This task downloads a JSON array of news objects and maps each object to a NewsItem.
	 */
	private class mGetNewsTask extends AsyncTask<String, Void, JSONArray> {

		@Override
		protected JSONArray doInBackground(String... urls) {
			JSONArray array;
			try {
				URL localUrl = new URL(urls[0]);
				HttpURLConnection connection = (HttpURLConnection) localUrl.openConnection();
				connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				connection.setRequestMethod("GET");
				connection.connect();

				String result = IP_Methods.convertStreamToString(connection.getInputStream(), "UTF-8");
				array = new JSONArray(result);
			} catch (Exception e) {
				e.printStackTrace();
				array = null;
			}

			return array;
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			// Activity setup UI
			mNewsList = new ArrayList<NewsItem>();

			if (result != null && result.length() > 0) {
				/*
				 * Populate result to list
				 */
				try {
					for (int i = 0; i < result.length(); i++) {
						JSONObject newsObject = result.getJSONObject(i);
						// Every item needs source, url, title, link and description. If one is
						// missing, getString throws, the loop stops there, and only the items read
						// before it are kept.
						NewsItem currentNews = new NewsItem(newsObject.getString("source"),
								newsObject.getString("url"), newsObject.getString("title"),
								newsObject.getString("link"), newsObject.getString("description"), "", null);

						mNewsList.add(currentNews);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				/*
				 * Load News
				 */
				if (MyGlobalApp.SETTING_ENABLE_NEWS && mNewsList.size() > 0) {
					mWheelNewsImage.setVisibility(View.VISIBLE);
					mNewsMainFragment.setVisibility(View.VISIBLE);

					mAppDataHandler.post(mPostNewsUpdateTask);
				} else {
					mWheelNewsImage.setVisibility(View.GONE);
					mNewsMainFragment.setVisibility(View.GONE);
					mNewsItemsFragmantContainer.setVisibility(View.GONE);
					mNewsItemsFragmantContainer2.setVisibility(View.GONE);
				}
			} else {
				mWheelNewsImage.setVisibility(View.GONE);
				mNewsMainFragment.setVisibility(View.GONE);
				mNewsItemsFragmantContainer.setVisibility(View.GONE);
				mNewsItemsFragmantContainer2.setVisibility(View.GONE);
			}

			if (!isRebrandAppOrRefreshing) {
				mProgressbar.setVisibility(View.INVISIBLE);
			}
		}
	}

    private class mGetHomePageBannersTask extends AsyncTask<String, Void, JSONArray> {

        @Override
        protected JSONArray doInBackground(String... urls) {

            URL url;
            JSONArray jsonResults = null;
            try {
                url = new URL(urls[0]);
                Log.e("mGetHomePageBannersTask", urls[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                String result = IP_Methods.convertStreamToString(urlConnection.getInputStream(), "UTF-8");
                // A missing "ads" array throws here, and the task returns null, which leaves an
                // empty banner list.
                JSONObject jsonDictionary = new JSONObject(result);
                jsonResults = jsonDictionary.getJSONArray("ads");

            } catch (Exception e) {
                e.printStackTrace();
                jsonResults = null;
            }
            return jsonResults;
        }

        protected void onPostExecute(JSONArray jsonResults) {

            if (null != mImprintADBannerList) {
                mImprintADBannerList.clear();
            }

            // A fresh list replaces the old one every time, even when the download failed. A
            // failed fetch therefore leaves an empty list, and the banner views are still reset
            // below.
            mImprintADBannerList = new ArrayList<ImprintADDeal>();
            int dataAnnotationNumber = 0;

            if (null != jsonResults && jsonResults.length() > 0) {
                String couponName, couponImageURL, couponDescription, couponTitle, couponExpirationtDate, couponStartDate, couponHeadingName, couponSearchCities, couponLastModified, couponAddress, couponCity, couponPhone, couponLoginRequired, couponDealtype, couponState;
                double couponDistance;
                double mlatitude, mlongitude;
                int couponsubevelID, mDealID, mLoginLevel, couponDealTypeID, couponWidth, couponHeight, businessId, headingId, bookId;

                boolean mHasQRCode, mSponsored;
                JSONObject couponDictionary;
                try {

                    for (int i = 0; i < jsonResults.length(); i++) {

                        couponDictionary = jsonResults.getJSONObject(i);
                        businessId = 0;
                        if (couponDictionary.has("id")) {
                            businessId = couponDictionary.getInt("id");
                        }
                        headingId = 0;
                        if (couponDictionary.has("headingid")) {
                            headingId = couponDictionary.getInt("headingid");
                        }
                        bookId = 0;
                        if (couponDictionary.has("bookid")) {
                            bookId = couponDictionary.getInt("bookid");
                        }
                        couponName = null;
                        if (couponDictionary.has("name")) {
                            // "&nbsp;" entities are removed before trimming, so names padded with
                            // them come out without that padding.
                            couponName = couponDictionary.getString("name").replaceAll("&nbsp;", "").trim();
                        }
                        couponHeadingName = null;
                        if (couponDictionary.has("heading")) {
                            couponHeadingName = couponDictionary.getString("heading").replaceAll("&nbsp;", "").trim();
                        }

                        couponPhone = null;
                        if (couponDictionary.has("phone")) {
                            couponPhone = couponDictionary.getString("phone");
                        }
                        couponTitle = null;
                        if (couponDictionary.has("headline")) {
                            couponTitle = couponDictionary.getString("headline");
                        }
                        couponDescription = null;
                        if (couponDictionary.has("copytext")) {
                            couponDescription = couponDictionary.getString("copytext");
                        }
                        couponStartDate = null;
                        if (couponDictionary.has("startdate")) {
                            couponStartDate = couponDictionary.getString("startdate");
                        }
                        couponExpirationtDate = null;
                        if (couponDictionary.has("enddate")) {
                            couponExpirationtDate = couponDictionary.getString("enddate");
                        }
                        // "adid", "adtype" and "lastmodified" are read without a has() check. If
                        // one is missing, the exception ends the loop, and the banners parsed so
                        // far stay in the list.
                        mDealID = couponDictionary.getInt("adid");
                        couponDealTypeID = -1;
                        if (couponDictionary.has("adtypeid")) {
                            couponDealTypeID = couponDictionary.getInt("adtypeid");
                        }
                        couponDealtype = couponDictionary.getString("adtype");

                        mHasQRCode = false;
                        if (couponDictionary.has("hasqr")) {
                            mHasQRCode = couponDictionary.getInt("hasqr") > 0 ? true : false;
                        }

                        mSponsored = false;
                        if (couponDictionary.has("sponsored")) {
                            mSponsored = couponDictionary.getInt("sponsored") > 0 ? true : false;
                        }

                        couponSearchCities = null;
                        if (couponDictionary.has("searchcities")) {
                            couponSearchCities = couponDictionary.getString("searchcities");
                        }

                        // Empty or missing "searchcities" falls back to "book"; a "book" value of
                        // "NONE", in any case, means no cities.
                        if ((null == couponSearchCities || 0 == couponSearchCities.length()) && couponDictionary.has("book")) {
                            couponSearchCities = couponDictionary.getString("book");
                            if (null != couponSearchCities) {
                                if (couponSearchCities.equalsIgnoreCase("NONE")) {
                                    couponSearchCities = null;
                                }
                            }
                        }

                        couponLastModified = couponDictionary.getString("lastmodified");
                        couponDistance = -1;
                        if (couponDictionary.has("distance")) {
                            couponDistance = couponDictionary.getDouble("distance");
                        }
                        couponAddress = null;
                        if (couponDictionary.has("address")) {
                            couponAddress = couponDictionary.getString("address");
                        }
                        couponCity = null;
                        if (couponDictionary.has("city")) {
                            couponCity = couponDictionary.getString("city");
                        }
                        couponState = null;
                        if (couponDictionary.has("state")) {
                            couponState = couponDictionary.getString("state");
                        }
                        // City and state are joined as "City State". With no city, the state alone
                        // is used, and that may itself be null.
                        if (null == couponCity || 0 == couponCity.length()) {
                            couponCity = couponState;
                        } else if (null != couponState && couponState.length() > 0) {
                            couponCity = String.format("%s %s", couponCity, couponState);
                        }
                        mlatitude = Double.NaN;
                        mlongitude = Double.NaN;
                        if (couponDictionary.has("lat")) {
                            mlatitude = couponDictionary.getDouble("lat");
                        }
                        if (couponDictionary.has("lng")) {
                            mlongitude = couponDictionary.getDouble("lng");
                        }
                        int geoLocationIndex = -1;
                        String geoLocation = null;
                        // A banner gets a map position only when it has a non-negative distance
                        // and both coordinates. Such banners take consecutive indexes 0, 1, 2… in
                        // list order, and the others keep -1.
                        if (couponDistance >= 0.0 && !Double.isNaN(mlatitude) && !Double.isNaN(mlongitude)) {
                            geoLocation = String.format(Locale.US, "%f,%f", mlatitude, mlongitude);
                            geoLocationIndex = dataAnnotationNumber;
                            ++dataAnnotationNumber;
                        }

                        couponLoginRequired = null;
                        if (couponDictionary.has("loginrequired")) {
                            // A missing "loginrequired" leaves null, and Boolean.parseBoolean
                            // turns that into false below.
                            couponLoginRequired = couponDictionary.getInt("loginrequired") > 0 ? "true" : "false";
                        }
                        // Both the sub-level and the login level come from the same "level" field.
                        // They differ only in their defaults, 1 and 0, when the field is absent.
                        couponsubevelID = 1;
                        if (couponDictionary.has("level")) {
                            couponsubevelID = couponDictionary.getInt("level");
                        }
                        mLoginLevel = 0;
                        if (couponDictionary.has("level")) {
                            mLoginLevel = couponDictionary.getInt("level");
                        }
                        couponImageURL = null;
                        if (couponDictionary.has("imagehref")) {
                            couponImageURL = couponDictionary.getString("imagehref");
                        }
                        couponWidth = -1;
                        couponHeight = -1;
                        if (couponDictionary.has("width")) {
                            couponWidth = couponDictionary.getInt("width");
                        }
                        if (couponDictionary.has("height")) {
                            couponHeight = couponDictionary.getInt("height");
                        }
                        String action = null;
                        String weblink = null;
                        if (couponDictionary.has("action")) {
                            action = couponDictionary.getString("action");
                        }
                        if (couponDictionary.has("url")) {
                            weblink = couponDictionary.getString("url");
                        }

                        ImprintADDeal imprintHeaderADBanner;
                        imprintHeaderADBanner = new ImprintADDeal(couponName, couponHeadingName, couponPhone, couponAddress, couponCity, geoLocation, mDealID, couponDealTypeID, couponTitle, couponDescription, couponStartDate, couponExpirationtDate, couponWidth, couponHeight, couponImageURL, couponDealtype, mHasQRCode, couponSearchCities, couponLastModified, mSponsored, couponDistance, couponsubevelID, Boolean.parseBoolean(couponLoginRequired), mLoginLevel, businessId, headingId, bookId, mlatitude, mlongitude, geoLocationIndex, action, weblink);
                        mImprintADBannerList.add(imprintHeaderADBanner);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The rotation state and the shown-banner log are reset before any image is loaded, so
            // counting starts over with the new list.
            mBannerIndex = 0;
            hasShownHomeBannerNumber = 0;
            homebannerLogIDs = "";
            bannerImgView1.setImageBitmap(null);
            bannerImgView2.setImageBitmap(null);
            bannerImgView3.setImageBitmap(null);

            // chang shortcut grid:
            if (null != mImprintADBannerList && mImprintADBannerList.size() > 0) {
                // scalable fitted setup
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Grid padding is recomputed only when the layout height is known and the
                // shortcuts fill exactly four rows, that is more than 3 and at most 4 rows of
                // SETTING_GRID_COLUMS items.
                if (mAvailableContentHeight > 0 && MyGlobalApp.mSettingShortcutList.size() > MyGlobalApp.SETTING_GRID_COLUMS * 3 && MyGlobalApp.mSettingShortcutList.size() <= MyGlobalApp.SETTING_GRID_COLUMS * 4) {
                    int topBottomPaddingValue;
                    // Four rows share the height left after 25dp. Example: 800px at density 2
                    // gives (800 - 50) / 4 = 187 per row. The leftover after 15dp, 800 - 30 - 748
                    // = 22, is split into 11 top and 11 bottom.
                    int rowHigh = (int) (((float) mAvailableContentHeight - 25 * dm.density) / 4.0);
                    int wholwpadding = (int) ((float) mAvailableContentHeight - 15 * dm.density - rowHigh * 4);

                    topBottomPaddingValue = wholwpadding / 2;
                    int bottomPaddingValue = wholwpadding / 2;
                    int leftPaddingValue = (int) ((float) 5 * dm.density + 0.5);
                    // The left and right padding add up to 10dp. The left side is rounded, and the
                    // right side takes whatever remains.
                    int rightPaddingValue = (int) ((float) 10 * dm.density) - (int) leftPaddingValue;
                    // When the banner stays fixed at the bottom, cannot be closed and loops, 60dp
                    // more bottom padding keeps the last row clear of the 60dp banner.
                    if (MyGlobalApp.mShowBannerOnHomepageBottom && 0 == MyGlobalApp.mHomeBannerPosition && MyGlobalApp.mHideBannerCloseButton && MyGlobalApp.mHomebannerLoopContinuous) {
                        bottomPaddingValue += (int) ((float) 60 * dm.density);
                    }
                    shortcutGridView.setPadding(leftPaddingValue, topBottomPaddingValue, rightPaddingValue, bottomPaddingValue);
                }

                // A width of 0 is passed when scale-to-fit is off. The banner height is always
                // 60dp.
                int imagePotraitWidth = 0;
                if (MyGlobalApp.mBannerImageScaleToFit) {
                    imagePotraitWidth = dm.widthPixels;
                }
                int imagePotraitHeight = (int) ((float) 60 * dm.density);

                // Only the first three banners are shown, one per image view. The break at index 2
                // stops the loop, and the tags "b0" to "b2" tie each view back to its list index.
                for (int bi = 0; bi < mImprintADBannerList.size(); bi++) {
                    try {
                        if (0 == bi) {
                            bannerImgView1.setTag(R.id.tag_banner_touch, "b0");
                            String url = mImprintADBannerList.get(bi).getCouponURL();
                            BitmapManager.INSTANCE.loadBitmap(url, bannerImgView1, imagePotraitWidth, imagePotraitHeight, true, null);
                        } else if (1 == bi) {
                            bannerImgView2.setTag(R.id.tag_banner_touch, "b1");
                            BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(bi).getCouponURL(), bannerImgView2, imagePotraitWidth, imagePotraitHeight, true, null);
                        } else if (2 == bi) {
                            bannerImgView3.setTag(R.id.tag_banner_touch, "b2");
                            BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(bi).getCouponURL(), bannerImgView3, imagePotraitWidth, imagePotraitHeight, true, null);
                            break;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    } catch (OutOfMemoryError oom) {
                        // warning but app still work
                        System.gc();
                    }


                }
                // The bottom container is hidden while the rotation restarts. The posted runnable
                // runs after this method returns, so the flipper is set up first.
                mHomeBannerBottomContainer.setVisibility(View.INVISIBLE);

                mAppDataHandler.post(mShowHomeBannerUpdateResults);
                // Animations are cleared before jumping to index 0, so that jump happens without
                // an animation. The chosen loop animation is then set for the following flips.
                bannerViewFlipper.setInAnimation(null);
                bannerViewFlipper.setOutAnimation(null);

                bannerViewFlipper.setDisplayedChild(mBannerIndex);
                // Option 2 fades, option 1 slides right, and any other value slides left.
                if (2 == MyGlobalApp.mHomeBannerLoopAnimationOption) {
                    bannerViewFlipper.setInAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.fade_in));
                    bannerViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.fade_out));
                } else if (1 == MyGlobalApp.mHomeBannerLoopAnimationOption) {
                    bannerViewFlipper.setInAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_right_in));
                    bannerViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_right_out));
                } else {
                    bannerViewFlipper.setInAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_left_in));
                    bannerViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_left_out));
                }
            }
            mProgressbar.setVisibility(View.INVISIBLE);
        }
    }

    private class mPublisherIDForCityTask extends AsyncTask<String, Void, Integer> {
        @Override
        protected Integer doInBackground(String... urls) {

            int publisherID = 0;

            URL url;
            try {
                url = new URL(urls[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                // Any failure, such as a network error, bad JSON or a null "pubid", leaves 0, and
                // onPostExecute turns that into the default id.
                String result = IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
                JSONObject jsonDictionary = new JSONObject(result);

                if (jsonDictionary.has("pubid") && !jsonDictionary.isNull("pubid")) {
                    publisherID = jsonDictionary.getInt("pubid");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return publisherID;
        }

        /**
         * A non-positive result (lookup failed, or "pubid" missing or null) and any id below 1000
         * both fall back to publisher id 1015; only ids of 1000 or more are taken from the server.
         */
        protected void onPostExecute(Integer result) {
            if (result > 0) {
                if (result < 1000) {
                    MyGlobalApp.API_PUB_ID = 1015;
                } else {
                    MyGlobalApp.API_PUB_ID = result;
                }
            } else {
                MyGlobalApp.API_PUB_ID = 1015;
            }
        }
    }

    private class mOpenWeatherForCityTask extends AsyncTask<String, Void, WeatherItem> {
        @Override
        protected WeatherItem doInBackground(String... queryStrings) {
            WeatherItem myWeature = null;
            try {
                String queryString = String.format(Locale.getDefault(), "%s%s", MyGlobalApp.OPENWEATHERMAP_API_URL, queryStrings[0]);
                URL url = new URL(queryString);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                String result = IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);

                JSONObject jsonDictionary = new JSONObject(result);

                String weatherUnit = "F";
                int weatureTamperature = 0;//temp

                double citylatitude = Double.NaN;
                double citylongitude = Double.NaN;

                String weatherCity = null;
                String weatherState = null;
                String webLink = null;
                String weatherDesc = null;
                int weatherCode = -1;


                if (null != jsonDictionary && jsonDictionary.length() > 0) {

                    // With no "cod" field the code stays 404, so a reply without a status is
                    // treated as a failure and no WeatherItem is built.
                    int codeReturn = 404;
                    if (jsonDictionary.has("cod")) {
                        codeReturn = jsonDictionary.getInt("cod");
                    }

                    if (200 == codeReturn) {
                        if (jsonDictionary.has("name")) {
                            weatherCity = jsonDictionary.getString("name");
                        }
                        if (jsonDictionary.has("main")) {

                            JSONObject jQueryDictionary = jsonDictionary.getJSONObject("main");
                            if (jQueryDictionary.has("temp")) {
                                // The "temp" value is read as Kelvin and turned into whole degrees
                                // Fahrenheit, rounded half up by adding 0.5 before the int cast.
                                // Example: 293.15 K gives (20 * 1.8) + 32 + 0.5 = 68.5, which
                                // truncates to 68.
                                weatureTamperature = (int) ((jQueryDictionary.getDouble("temp") - 273.15) * 1.8 + 32.0 + 0.5);
                            }
                        }
                        if (jsonDictionary.has("coord")) {
                            JSONObject jQueryDictionary = jsonDictionary.getJSONObject("coord");
                            // Only "lat" is checked; if "lon" is missing, getDouble throws and the
                            // whole weather result is dropped as null.
                            if (jQueryDictionary.has("lat")) {
                                citylatitude = jQueryDictionary.getDouble("lat");
                                citylongitude = jQueryDictionary.getDouble("lon");
                            }
                        }
                        if (jsonDictionary.has("weather")) {
                            JSONArray resultList = jsonDictionary.getJSONArray("weather");
                            if (null != resultList && resultList.length() > 0) {
                                JSONObject jQueryDictionary = resultList.getJSONObject(0);


                                if (jQueryDictionary.has("description")) {
                                    weatherDesc = jQueryDictionary.getString("description");
                                }

                                if (jQueryDictionary.has("icon")) {
                                    webLink = String.format("http://openweathermap.org/img/w/%s.png", jQueryDictionary.getString("icon"));
                                }

                            }
                        }
                        // The unit is always "F" and the weather code always -1, because neither
                        // is read from the reply; the state is always null here.
                        myWeature = new WeatherItem(weatherUnit, weatherCode, weatherCity, weatherState, citylatitude, citylongitude, weatureTamperature, webLink, weatherDesc);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return myWeature;
        }

        @Override
        protected void onPostExecute(WeatherItem result) {
            // A failed or non-200 lookup leaves the previous weather item and the drawer
            // unchanged.
            if (null != result) {
                MyGlobalApp.HOME_WEATHER_ITEM = result;
                mDrawerListViewArrayAdapter.notifyDataSetChanged();
            }
        }
    }
	
	private class mWeatherForCityTask extends AsyncTask<String, Void, WeatherItem>
	{
		@Override
		protected WeatherItem doInBackground(String... queryStrings) 
		{
			WeatherItem myWeature=null;
			try
			{
				//Location Parameters for Weather Query Calculation
				String url =String.format(Locale.getDefault(),"https://query.yahooapis.com/v1/public/yql?format=json&q=%s",
						URLEncoder.encode(queryStrings[0],MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				connection.setRequestMethod ("GET");
				connection.connect();
				String result=IP_Methods.convertStreamToString(connection.getInputStream(),MyGlobalApp.ENCODING_CHARSET);
				JSONObject jsonDictionary=new JSONObject(result);
				if(jsonDictionary.has("query"))
				{
					JSONObject jQueryDictionary =jsonDictionary.getJSONObject("query");
					if(jQueryDictionary.has("results"))
					{
						JSONObject jResultDictionary=jQueryDictionary.getJSONObject("results");
						JSONObject jchannelDictionary=jResultDictionary.getJSONObject("channel");
						JSONObject jLocationDictionary=jchannelDictionary.getJSONObject("location");
						String weatherCity=jLocationDictionary.getString("city");
						String weatherState=jLocationDictionary.getString("region");
						JSONObject jUnitDictionary=jchannelDictionary.getJSONObject("units");
						String weatherUnit=jUnitDictionary.getString("temperature");
						JSONObject jItemDictionary=jchannelDictionary.getJSONObject("item");
						double citylatitude=jItemDictionary.getDouble("lat");
						double citylongitude=jItemDictionary.getDouble("long");
						JSONObject jConditionDictionary=jItemDictionary.getJSONObject("condition");
						int weatherCode=jConditionDictionary.getInt("code");
						String webLink=String.format(Locale.US, "http://l.yimg.com/a/i/us/we/52/%d.gif",weatherCode);
						int weatureTemperature=jConditionDictionary.getInt("temp");
						String weatherDesc=jConditionDictionary.getString("text");
						myWeature=new WeatherItem(weatherUnit,weatherCode,weatherCity,weatherState,citylatitude,citylongitude,
								weatureTemperature,webLink,weatherDesc);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// This returns null when any request, parsing or missing key fails, or when the
			// response has no query.results. onPostExecute treats null as the cue to fall back.
			return myWeature;
		}
		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(WeatherItem result)
		{
			// A successful lookup replaces the global weather item, and the drawer list is
			// refreshed to show it.
			if(result!=null)
			{
				MyGlobalApp.HOME_WEATHER_ITEM=result;
				mDrawerListViewArrayAdapter.notifyDataSetChanged();
			}
			else
			{
				//fall back to the coordinate based weather lookup
				if(MyGlobalApp.mDefaultHomeLocationLatitudeE6!=0 || MyGlobalApp.mDefaultHomeLocationLongitudeE6!=0)
				{
					// From API 11 onward, executeOnExecutor runs the fallback task on the thread
					// pool so it can run alongside other tasks. Older versions use plain execute.
					if (Build.VERSION.SDK_INT >= 11) 
						new mOpenWeatherForCityTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 
								String.format(Locale.US,"&lat=%f&lon=%f",
								MyGlobalApp.mDefaultHomeLocationLatitudeE6/1E6,
								MyGlobalApp.mDefaultHomeLocationLongitudeE6/1E6));
					else 
						new mOpenWeatherForCityTask().execute(String.format(Locale.US,"&lat=%f&lon=%f",
								MyGlobalApp.mDefaultHomeLocationLatitudeE6/1E6,
								MyGlobalApp.mDefaultHomeLocationLongitudeE6/1E6));
				}
			}
		}
	}
	private class mGetCityDirectoryTask extends AsyncTask<String, Void, JSONObject>
	{
		@Override
		protected JSONObject doInBackground(String... queryStrings) {
			JSONObject object = null;
			try
			{
				//Location Parameters for Search Query
				String url =String.format(Locale.getDefault(), "%s?%s",MyGlobalApp.SurfYellowDirectoryURL,queryStrings[0]);
				URL localUrl = new URL(url);
				HttpURLConnection connection = (HttpURLConnection) localUrl.openConnection();
				connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				connection.setRequestMethod ("GET");
				connection.connect();
				String result=IP_Methods.convertStreamToString(connection.getInputStream(),MyGlobalApp.ENCODING_CHARSET);
				object = new JSONObject(result);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// This returns null on any network or JSON failure. In that case onPostExecute leaves
			// the directory views untouched.
			return object;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			if(result!=null)
			{
				try
				{
					//reset mSearchCityDirectoryList
					if(MyGlobalApp.mSearchCityDirectoryList==null)
						MyGlobalApp.mSearchCityDirectoryList=new CityDirectoryList();
					else
						MyGlobalApp.mSearchCityDirectoryList.clear();
					
					//Find out whether the city is in network or not
					if(result.has("in_network"))
					{
						try
						{
							// in_network arrives as a string, and any value above 0 counts as in
							// network. If parsing fails, the previous flag value stays in place.
							MyGlobalApp.Is_Search_City_In_Network=Integer.parseInt(result.getString("in_network"))>0;
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
						}
					}
					//unpack the search result
					if(result.has("directory"))
					{
						String directorySectionID=null;
						String coverImageUrl=null;
						String neartestCity=null;
						String telcoName=null;
						String telcoUrl=null;
						ArrayList<String> townlist=null; 
						ArrayList<String> includedTownlist=null;
						JSONObject jQueryDictionary =result.getJSONObject("directory");
						if(jQueryDictionary !=null && jQueryDictionary.length()>0)
						{
							String directoryName=jQueryDictionary.getString("name");
							if(jQueryDictionary.has("section"))
								directorySectionID=jQueryDictionary.getString("section");
							if(jQueryDictionary.has("cover"))
								coverImageUrl=String.format("%s%s", MyGlobalApp.SurfYellowDirectoryCoverURL,jQueryDictionary.getString("cover").replace(".png", ".jpg"));
							if(jQueryDictionary.has("nearest_city"))
								neartestCity=jQueryDictionary.getString("nearest_city");
							if(jQueryDictionary.has("telco"))
							{
								JSONObject jTelcoDictionary=jQueryDictionary.getJSONObject("telco");
								telcoName=jTelcoDictionary.getString("name");
								if(jTelcoDictionary.has("url"))
									telcoUrl=jTelcoDictionary.getString("url");
							}
							// towns and eas lists stay null when the key is missing or the array
							// is empty.
							if(jQueryDictionary.has("towns"))
							{
								JSONArray jTownArray=jQueryDictionary.getJSONArray("towns");
								if(jTownArray!=null && jTownArray.length()>0)
								{
									townlist=new ArrayList<String>();
									for (int i=0;i<jTownArray.length();i++)
										townlist.add(jTownArray.getString(i));
								}
							}
							if(jQueryDictionary.has("eas"))
							{
								JSONArray jTownArray=jQueryDictionary.getJSONArray("eas");
								if(jTownArray!=null && jTownArray.length()>0)
								{
									includedTownlist=new ArrayList<String>();
									for (int i=0;i<jTownArray.length();i++)
										includedTownlist.add(jTownArray.getString(i));
								}
							}
							MyGlobalApp.mSearchCityDirectoryList.add(new CityDirectory(directoryName,
									coverImageUrl,directorySectionID,neartestCity,telcoName,telcoUrl,townlist,includedTownlist));
						}
					}
					if(result.has("additional"))
					{
						JSONArray jAdditionalDirectoryArray =result.getJSONArray("additional");
						if(jAdditionalDirectoryArray!=null)
						{
							for (int k=0;k<jAdditionalDirectoryArray.length();k++)
							{
								String directorySectionID=null;
								String coverImageUrl=null;
								String neartestCity=null;
								String telcoName=null;
								String telcoUrl=null;
								ArrayList<String> townlist=null; 
								ArrayList<String> includedTownlist=null;
								JSONObject jQueryDictionary = jAdditionalDirectoryArray.getJSONObject(k);
								String directoryName=jQueryDictionary.getString("name");
								if(jQueryDictionary.has("section"))
									directorySectionID=jQueryDictionary.getString("section");
								if(jQueryDictionary.has("cover"))
									coverImageUrl=String.format("%s%s", MyGlobalApp.SurfYellowDirectoryCoverURL,jQueryDictionary.getString("cover").replace(".png", ".jpg"));
								if(jQueryDictionary.has("nearest_city"))
									neartestCity=jQueryDictionary.getString("nearest_city");
								if(jQueryDictionary.has("telco"))
								{
									JSONObject jTelcoDictionary=jQueryDictionary.getJSONObject("telco");
									telcoName=jTelcoDictionary.getString("name");
									if(jTelcoDictionary.has("url"))
										telcoUrl=jTelcoDictionary.getString("url");
								}
								if(jQueryDictionary.has("towns"))
								{
									JSONArray jTownArray=jQueryDictionary.getJSONArray("towns");
									if(jTownArray!=null && jTownArray.length()>0)
									{
										townlist=new ArrayList<String>();
										for (int i=0;i<jTownArray.length();i++)
											townlist.add(jTownArray.getString(i));
									}
								}
								if(jQueryDictionary.has("eas"))
								{
									JSONArray jTownArray=jQueryDictionary.getJSONArray("eas");
									if(jTownArray!=null && jTownArray.length()>0)
									{
										includedTownlist=new ArrayList<String>();
										for (int i=0;i<jTownArray.length();i++)
											includedTownlist.add(jTownArray.getString(i));
									}
								}
								MyGlobalApp.mSearchCityDirectoryList.add(new CityDirectory(directoryName,
										coverImageUrl,directorySectionID,neartestCity,telcoName,telcoUrl,townlist,includedTownlist));
							}
						}
					}
				}
				catch (Exception e)
				{
					// A failure part-way through keeps the directories added so far, and the
					// container below is still rebuilt from them.
					e.printStackTrace();
				}
				//Clean the directory container
				mCityDirectoryContainer.removeAllViews();
				LinearLayout networkContainer;
				TextView networkWarningTitleView;
				//Show warning banner if newly searched city is out of the network
				if(!MyGlobalApp.Is_Search_City_In_Network)
				{
					networkContainer=(LinearLayout)mAppInflater.inflate(R.layout.directory_not_covered_warning, null);
					networkWarningTitleView=(TextView)networkContainer.findViewById(R.id.warning_indicator_title);
					networkWarningTitleView.setTypeface(MyGlobalApp.mOpenSanstf);
					String warningTitle=String.format(
							"%s is outside the TownFinder network. For better results, try your search in the nearest TownFinder directory area.",
							MyGlobalApp.mSearchHomeLocationString);
					SpannableString verifyWarningSpanString=new SpannableString(warningTitle);
					// Bold covers only the location name, which sits at the very start of the
					// warning text.
					verifyWarningSpanString.setSpan(new StyleSpan(Typeface.BOLD), 0, MyGlobalApp.mSearchHomeLocationString.length(), 0);
					networkWarningTitleView.setMovementMethod(LinkMovementMethod.getInstance());
					networkWarningTitleView.setText(verifyWarningSpanString, TextView.BufferType.SPANNABLE);
					networkWarningTitleView.setSelected(true);
					networkWarningTitleView.setFocusable(false);
					networkWarningTitleView.setFocusableInTouchMode(false);
					mCityDirectoryContainer.addView(networkContainer);
				}
				// Rows are added directly to a LinearLayout instead of a ListView, so every
				// directory row is inflated at once.
				CityDirectoryListAdapter cdListAdapter=new CityDirectoryListAdapter(MyGlobalApp.mSearchCityDirectoryList);
				for(int i = 0; i < cdListAdapter.getCount(); i++) 
					mCityDirectoryContainer.addView(cdListAdapter.getView(i, null, mCityDirectoryContainer));
				// When a location step was waiting on this directory result, it is resumed now.
				if(isCityLocationNeedToWait)
					mAppDataHandler.post(mSearchImprintTask);
			}
		}
	}
	/**
	 * This is a wheel menu item. Its index selects the icon pair in the same way as the shortcut
	 * grid does.
	 */
	private static class MenuEntry implements RotaryWheelMenuEntry
	{
		private String mLabel;
		private String mSearchLabel;
		private int mAction;
		private int mIndex;
		public MenuEntry(String label,String searchlabel,int actionCategory,int index)
		{
		mLabel = label;
		mSearchLabel=searchlabel;
		mAction=actionCategory;
		mIndex=index;
		}
		@Override
		public String getName() 
		{
		// This fixed name is returned for every entry.
		return "Menu1 - No Children";
		}
		@Override
		public String getLabel() 
		{
			return mLabel;
		}
		@Override
		public int getIcon() 
		{
			return MyGlobalApp.mCategoryImageIcons[mIndex+mIndex+1];
		}
		@Override
		public int getWhiteIcon() 
		{
			return MyGlobalApp.mCategoryImageIcons[mIndex+mIndex];
		}
		@Override
		public int getIndex() 
		{
			return mIndex;
		}
		@Override
		public void menuActiviated() 
		{
			System.out.println("Menu #1 Activated - No Children");					
		}
		@Override
		public String getSearchLabel() 
		{
			return mSearchLabel;
		}
		@Override
		public int getAction() 
		{
			return mAction;
		}
	}

	/**
	 * Supplies the shortcut grid cells from MyGlobalApp.mSettingShortcutList and handles taps on
	 * them; both rely on that list keeping the same order as the positions the grid reports.
	 */
	class ShortcutGridAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener {
		private final LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		private final Context mContext;
		public ShortcutGridAdapter(Context context) 
		{
			this.mContext =context;
			// Building an adapter resets the shared mGridMaxLines to 1, which the label rules in
			// getView depend on.
			mGridMaxLines=1;
		}
		@Override
		public int getCount() {
			return MyGlobalApp.mSettingShortcutList.size();
		}
		@Override
		public Object getItem(int position) {
			return MyGlobalApp.mSettingShortcutList.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Item ids are just positions, so they are not stable across list changes.
			return position;
		}

		@Override
		@SuppressLint("NewApi")
		public View getView(int position, View convertView,
				ViewGroup parent) {

			View v = convertView;
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			IP_Classes.ShortcutGridHolder holder;

			// New cells get a holder stored under R.id.tag_shortcut; recycled cells reuse it, so
			// every property set below must be set on every call, or a recycled cell keeps values
			// from the item it showed before.
			if (v == null) {
				new View(this.mContext);
				v = mInflater.inflate(R.layout.grid_item_auto, null);

				holder = new IP_Classes.ShortcutGridHolder();

				holder.gridItemLabel = ((TextView) v
						.findViewById(R.id.iGridItemLabel));
				holder.gridItemImage = ((ImageView) v
						.findViewById(R.id.iGridItemImage));
				holder.gridItemBackgroundImage = ((ImageView) v
						.findViewById(R.id.iGridItemBackgroundImage));
				v.setTag(R.id.tag_shortcut, holder);

			} else {
				holder = (IP_Classes.ShortcutGridHolder) v.getTag(R.id.tag_shortcut);
			}

			holder.gridItemLabel.setTypeface(MyGlobalApp.mOpenSansBoldtf);

			// An out-of-range position returns the cell untouched, which for a recycled view means
			// it still shows its previous item.
			if (position >= 0 && position < MyGlobalApp.mSettingShortcutList.size()) {

				ShortcutItem myShortcutItem = MyGlobalApp.mSettingShortcutList.get(position);
				String displayText = myShortcutItem.getLabel();

				final int settingTextLines = MyGlobalApp.SETTING_GRID_TEXT_LINES;
				float defaultFonrSize = 14;
				float textFontRatio = MyGlobalApp.SETTING_GRID_TEXT_FONT_RATIO;

				// Non-breaking spaces stop the label from wrapping between words, so a line break
				// can only fall inside a long word.
				if (MyGlobalApp.SETTING_TEXT_WRAP_MODE > 0) {
					displayText = displayText.replace(" ", "\u00A0");
				}

				if (MyGlobalApp.SETTING_GRID_TEXT_OVERFLOW == 2) {
					// auto adjust width
					int cell_text_width = (int) ((dm.widthPixels - (MyGlobalApp.SETTING_GRID_COLUMS + 1) * 5 * dm.density) / MyGlobalApp.SETTING_GRID_COLUMS);
					// The result list holds the fitted text size, the line count and the line
					// width, in that order.
					ArrayList<Float> arrReturn = getAdjustTextSize(displayText, cell_text_width, settingTextLines, defaultFonrSize, textFontRatio, holder.gridItemLabel.getPaint());
					float adjustTextSize = (float) arrReturn.get(0);
					float lineCountFloat = (float) arrReturn.get(1);
					float lineWidthFloat = (float) arrReturn.get(2);
					// mGridMaxLines only grows and is shared by all cells, so every label gets the
					// line count of the tallest label seen so far. Cells drawn earlier keep the
					// lower count until they are drawn again.
					if (lineCountFloat > mGridMaxLines) {
						mGridMaxLines = (int) lineCountFloat;
					}

					holder.gridItemLabel.setLines(mGridMaxLines);
					holder.gridItemLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							adjustTextSize);
					holder.gridItemLabel.setEllipsize(null);
				} else {

					if (settingTextLines > 1) {
						// Ellipsizing across several lines is used only from API 16 on, or when
						// exactly two lines are wanted; otherwise the label is cut by hand once it
						// has been laid out.
						if (android.os.Build.VERSION.SDK_INT >= 16 || 2 == settingTextLines) {
							holder.gridItemLabel.setLines(settingTextLines);
							holder.gridItemLabel.setEllipsize(TextUtils.TruncateAt.END);
						} else {
							// Api is below 16
							final TextView snippet = holder.gridItemLabel;
							ViewTreeObserver vto = snippet.getViewTreeObserver();
							if (vto.isAlive()) {
								// The listener removes itself on its first layout so the text is
								// cut only once. Without the removal, each setText would trigger
								// another layout and another cut.
								vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

									@Override
									public void onGlobalLayout() {
										snippet.getViewTreeObserver()
												.removeGlobalOnLayoutListener(this);

										// Keeps the text up to the end of the last allowed line
										// minus three characters and adds "...", so the ellipsis
										// fits inside that line. This assumes the allowed lines
										// hold at least three characters.
										if (snippet.getLineCount() > settingTextLines) {
											int lineEndIndex = snippet.getLayout()
													.getLineEnd(
															settingTextLines - 1);
											String text = snippet.getText()
													.subSequence(0,
															lineEndIndex - 3)
													+ "...";
											snippet.setText(text);
										}
									}
								});
							}
						}
					} else {
						holder.gridItemLabel.setEllipsize(TextUtils.TruncateAt.END);
						holder.gridItemLabel.setSingleLine(true);
					}

					// The fallback size is 14sp scaled by the configured ratio; for example, a
					// ratio of 1.2 gives 16.8sp.
					holder.gridItemLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,
							defaultFonrSize * textFontRatio);
				}

				// A color string that cannot be parsed leaves the view's previous colors in place
				// instead of failing the cell.
				try {
					holder.gridItemLabel.setTextColor(Color
							.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
					v.setBackgroundColor(Color
							.parseColor(MyGlobalApp.SETTING_BACKGROUND_COLOR));
				} catch (Exception e) {

				}

				holder.gridItemLabel.setText(displayText);

				if (myShortcutItem.isShowTitleLabel()) {
					holder.gridItemLabel.setVisibility(View.VISIBLE);
				} else {
					holder.gridItemLabel.setVisibility(View.GONE);
				}

				boolean hasBackgroundImage = false;

				try {

					// An item's own background comes before the global grid background.
					// hasBackgroundImage records whether either one was requested, and it later
					// decides the background view's size.
					if (MyGlobalApp.SETTING_GRID_LOAD_BG && !myShortcutItem.isHideBackground()) {
						if (myShortcutItem.getBackground() != null && myShortcutItem.getBackground().length() > 0) {
							hasBackgroundImage = true;
							ImageLoader.getInstance().displayImage(
									myShortcutItem.getBackground(),
									holder.gridItemBackgroundImage);
						} else if (MyGlobalApp.SETTING_GRID_BACKGROUND_IMAGE != null
								&& MyGlobalApp.SETTING_GRID_BACKGROUND_IMAGE
										.length() > 0) {
							hasBackgroundImage = true;
							ImageLoader.getInstance().displayImage(
									MyGlobalApp.SETTING_GRID_BACKGROUND_IMAGE,
									holder.gridItemBackgroundImage);
						}
					}

					if (myShortcutItem.getImageUrl() != null) {			
						ImageLoader.getInstance().displayImage(myShortcutItem.getImageUrl(),
								holder.gridItemImage);
					} else {
						holder.gridItemImage.setImageResource(myShortcutItem.getRourceID());}

				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					System.gc();
				}

				// grid list image item size

				double realImageIconScale = 1;

				// Scales that are zero or negative are ignored, leaving a factor of 1. For
				// example, an item scale of 1.5 with a display ratio of 0.8 gives 1.2 times the
				// default size.
				if (myShortcutItem.getIconScale() > 0) {
					realImageIconScale = realImageIconScale
							* myShortcutItem.getIconScale();
				}

				if (MyGlobalApp.SETTING_GRID_ICON_DISPLAY_RATIO > 0) {
					realImageIconScale = realImageIconScale
							* MyGlobalApp.SETTING_GRID_ICON_DISPLAY_RATIO;
				}

				int adjustImageSizeUnit = (int) (MyGlobalApp.MY_DEFAULT_IMAGE_SIZE
						* dm.density * realImageIconScale);

				ViewGroup.LayoutParams imageViewParams = holder.gridItemImage
						.getLayoutParams();
				imageViewParams.width = adjustImageSizeUnit;
				imageViewParams.height = adjustImageSizeUnit;
				holder.gridItemImage.setLayoutParams(imageViewParams);

				// grid list background item size
				double realImageBgScale = 1;
				if (hasBackgroundImage) {
					if (myShortcutItem.getBgScale() > 0) {
						realImageBgScale = realImageBgScale
								* myShortcutItem.getBgScale();
					}

					if (MyGlobalApp.SETTING_RIBBON_ICON_DISPLAY_RATIO > 0) {
						realImageBgScale = realImageBgScale
								* MyGlobalApp.SETTING_RIBBON_ICON_DISPLAY_RATIO;
					}

				} else {
					// A zero scale gives the background view a size of 0x0, which hides any image
					// a recycled cell still holds.
					realImageBgScale = 0;
				}

				int adjustBgSizeUnit = (int) (MyGlobalApp.MY_DEFAULT_IMAGE_SIZE
						* dm.density * realImageBgScale);

				ViewGroup.LayoutParams imageBgViewParams = holder.gridItemBackgroundImage
						.getLayoutParams();
				imageBgViewParams.width = adjustBgSizeUnit;
				imageBgViewParams.height = adjustBgSizeUnit;

				holder.gridItemBackgroundImage.setLayoutParams(imageBgViewParams);

				// adjust the grid cell's height

				int rowHigh = (int) ((mAvailableContentHeight - 25 * dm.density) / 4);

				if (rowHigh < 68 * dm.density) {
					rowHigh = (int) ((mAvailableContentHeight - 20 * dm.density) / 3);
				} else if (rowHigh > 136 * dm.density) {
					rowHigh = (int) ((mAvailableContentHeight - 30 * dm.density) / 5);
				}

				// While mAvailableContentHeight is still -1 the row height comes out negative, so
				// the cell keeps the height it already has.
				if (rowHigh > 0) {
					v.setLayoutParams(new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT, rowHigh));
				}

			}

			return v;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The tapped position is recorded before any branch runs, so it is updated even when a
			// dialog or an early return follows.
			mGridItemSelectIndex = position;
			ShortcutItem myShortcutItem = (ShortcutItem) getItem(position);

			String title = myShortcutItem.getAlias();

			// Action category 4 always opens Around Me. Category 2 chooses its action by alias.
			// Any other category runs a keyword search with the alias.
			if (4 == myShortcutItem.getActionCategory()) {
				// Around Me

				if (!IP_Methods.isLocationEnabled(MainActivity.this)) {
					MyGlobalApp.mHasShownNoLocationAlert = true;
				}

				if (MyGlobalApp.mHasShownNoLocationAlert) {
					// Showing a dialog on a finishing activity would throw, so the alert is
					// skipped when the activity is finishing.
					if (!isFinishing()) {
						AlertDialog alertDialog = new AlertDialog.Builder(
								MainActivity.this).create();
						alertDialog
								.setMessage("Your location was not found. All distance-based features have been turned off. Please turn Location Services on!");

						alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
								"OK", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});

						alertDialog.show();
					}
				} else {
					HideBannerCircularPost();
					Intent intent = new Intent(MainActivity.this,
							MainContainerActivity.class);
					intent.putExtra("DefaultFragmentMode", "Around Me");
					startActivity(intent);
				}

			} else if (2 == myShortcutItem.getActionCategory()) {

				// News
				if (title.equalsIgnoreCase("news")) {

					// These locations always get the no-news dialog, even when news is enabled.
					if (!MyGlobalApp.SETTING_ENABLE_NEWS
							|| MyGlobalApp.START_SEARCH_LOCATION
									.equalsIgnoreCase("St Kitts")
							|| MyGlobalApp.START_SEARCH_LOCATION
									.equalsIgnoreCase("Turks Caicos")
							|| MyGlobalApp.START_SEARCH_LOCATION
									.equalsIgnoreCase("Tobago")) {

						if (!isFinishing()) {
							AlertDialog alertDialog = new AlertDialog.Builder(
									MainActivity.this).create();
							alertDialog.setTitle("No news available");

							alertDialog
									.setButton(
											DialogInterface.BUTTON_POSITIVE,
											"OK",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											});
							alertDialog.show();
						}

						return;
					}

					containerScrollview.scrollTo(0, 0);
					// Scrolling to the top and setting the block flag show the panel from its
					// start while content loads. The news and movie containers are set to
					// INVISIBLE so they keep their space, and the flight container is set to GONE.
					isBlockedScrollView = true;

					mProgressbar.setVisibility(View.VISIBLE);

					mNewsItemsFragmantContainer2.setVisibility(View.INVISIBLE);
					mMovieItemsFragmantContainer2.setVisibility(View.INVISIBLE);
					mFlightItemsFragmantContainer2.setVisibility(View.GONE);

					// The feed path uses the location name with every character removed except
					// letters and digits, and two names are shortened. For example, "Cayman
					// Islands" becomes "Cayman".
					String searchIsLandname = MyGlobalApp.START_SEARCH_LOCATION
							.replaceAll("[^a-zA-Z0-9]", "");

					if (searchIsLandname.equalsIgnoreCase("BritishVirginIslands")) {
						searchIsLandname = "BVI";
					} else if (searchIsLandname
							.equalsIgnoreCase("CaymanIslands")) {
						searchIsLandname = "Cayman";
					}

					if (!MyGlobalApp.ONE_APP_SETTING) {

						// For this PUB_ID only Aruba and Belize start a fetch; for other locations
						// the spinner stays visible and nothing loads.
						if (1015 == MyGlobalApp.PUB_ID) {

							if (searchIsLandname.equalsIgnoreCase("Aruba")
									|| searchIsLandname
											.equalsIgnoreCase("Belize")) {

								new mGetNewsTask()
										.execute(String
												.format("http://apis.directory.example/App/News/%s/",
														searchIsLandname));
							}

						} else {

							try {

								if (searchIsLandname.equalsIgnoreCase("GuamFoodie")) {

									// handle guam foodie news feed

									new mGetGuamFoodieNewsTask()
											.execute("https://feeds.feedblitz.com/guam/lifestyle/guam-foodie");

								} else {
									// URLEncoder encodes spaces as "+"; they are changed to "%20"
									// for the query value.
									String googlenewsURL = String
											.format("https://news.google.com/news?geo=%s&output=rss",
													URLEncoder
															.encode(MyGlobalApp.mSearchHomeLocationString,
																	MyGlobalApp.ENCODING_CHARSET)
															.replaceAll("\\+",
																	"%20"));

									new mGetGoogleNewsTask()
											.execute(googlenewsURL);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					} else {
						new mGetNewsTask()
								.execute(String
										.format("http://apis.directory.example/App/News/%s/",
												searchIsLandname));
					}

					// Movie times
				} else if (title.equalsIgnoreCase("Movie Times")) {

					// Movies load from the feed only when they are enabled and the location is
					// Jamaica. Cayman Islands and Aruba open a fixed web link, and every other
					// case shows a dialog.
					if (!MyGlobalApp.SETTING_ENABLE_MOVIE 
							|| !MyGlobalApp.START_SEARCH_LOCATION
									.equalsIgnoreCase("Jamaica")) {

						if (MyGlobalApp.SETTING_ENABLE_MOVIE 
								&& MyGlobalApp.START_SEARCH_LOCATION
										.equalsIgnoreCase("Cayman Islands")) {
							
							String webLinkURL = "http://mobile.fandango.com/linkjsp?t=AAWGB&a=12240";

							if (MyGlobalApp.OPEN_MOVIE_IN_EXTERNAL_BROWSER) {
								String externalWebLink = webLinkURL;

								if (!webLinkURL.startsWith("http://")
										&& !webLinkURL.startsWith("https://")) {
									externalWebLink = "http://" + webLinkURL;
								}

								Intent browserIntent = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse(externalWebLink));

								startActivity(browserIntent);

							} else {
								HideBannerCircularPost();
								// assemble a web imprint
								ImprintAccessory bImprintAccessory = new ImprintAccessory(
										"Online", MyGlobalApp.SETTING_MOVIE_TITLE,
										0, "profile_web", "profile_option_bg",
										webLinkURL);

								Intent intent = new Intent(MainActivity.this,
										ImprintWebsiteViewActivity.class);
								Bundle bbi = bImprintAccessory.toBundle();

								// A null list is put on purpose so the website screen receives the
								// key with no file URLs.
								ArrayList<String> originalArrayList = null;

								bbi.putStringArrayList("WebFileURLList",
										originalArrayList);
								intent.putExtras(bbi);
								startActivity(intent);
							}

							LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID,
									0, 7, "16", "0", webLinkURL);

						} else if (MyGlobalApp.SETTING_ENABLE_MOVIE 
								&& MyGlobalApp.START_SEARCH_LOCATION
										.equalsIgnoreCase("Aruba")) {
						      
							String webLinkURL = "http://mobile.thecinemas.aw";

							if (MyGlobalApp.OPEN_MOVIE_IN_EXTERNAL_BROWSER) {
								String externalWebLink = webLinkURL;

								if (!webLinkURL.startsWith("http://")
										&& !webLinkURL.startsWith("https://")) {
									externalWebLink = "http://" + webLinkURL;
								}

								Intent browserIntent = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse(externalWebLink));

								startActivity(browserIntent);

							} else {
								HideBannerCircularPost();
								// assemble a web imprint
								ImprintAccessory bImprintAccessory = new ImprintAccessory(
										"Online", MyGlobalApp.SETTING_MOVIE_TITLE,
										0, "profile_web", "profile_option_bg",
										webLinkURL);

								Intent intent = new Intent(MainActivity.this,
										ImprintWebsiteViewActivity.class);
								Bundle bbi = bImprintAccessory.toBundle();

								ArrayList<String> originalArrayList = null;

								bbi.putStringArrayList("WebFileURLList",
										originalArrayList);
								intent.putExtras(bbi);
								startActivity(intent);
							}

							LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID,
									0, 7, "16", "0", webLinkURL);
						} else {

							if (!isFinishing()) {
								AlertDialog alertDialog = new AlertDialog.Builder(
										MainActivity.this).create();
								alertDialog
										.setTitle("No movies available");

								alertDialog
										.setButton(
												DialogInterface.BUTTON_POSITIVE,
												"OK",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												});
								alertDialog.show();
							}
						}

						return;
					}

					containerScrollview.scrollTo(0, 0);
					isBlockedScrollView = true;

					mProgressbar.setVisibility(View.VISIBLE);

					mNewsItemsFragmantContainer2.setVisibility(View.INVISIBLE);
					mMovieItemsFragmantContainer2.setVisibility(View.INVISIBLE);
					mFlightItemsFragmantContainer2.setVisibility(View.GONE);

					String searchIsLandname = MyGlobalApp.START_SEARCH_LOCATION
							.replaceAll("[^a-zA-Z0-9]", "");

					if (searchIsLandname.equalsIgnoreCase("BritishVirginIslands")) {
						searchIsLandname = "BVI";
					} else if (searchIsLandname
							.equalsIgnoreCase("CaymanIslands")) {
						searchIsLandname = "Cayman";
					}

					new mGetMovieListTask()
							.execute(String
									.format("http://apis.directory.example/App/Movies/%s/",
											searchIsLandname));

				} else if (title.equalsIgnoreCase("Airline Flight Status")) {
					if (!MyGlobalApp.SETTING_ENABLE_FLIGHT) {

						return;
					}

					containerScrollview.scrollTo(0, 0);
					isBlockedScrollView = true;

					// reload flight status at most every ten minutes
					if (System.currentTimeMillis()
							- MyGlobalApp.mFlightStatusRetrivealTimeStamp > 600000
							&& MyGlobalApp.mFlightStatusRetrivingInProcess == false) {
						FragmentTransaction fragmentTransaction = getSupportFragmentManager()
								.beginTransaction();
						FragmentFlightStatus iObject_FragmentFlightStatus = FragmentFlightStatus
								.newInstance(1);
						fragmentTransaction.replace(
								R.id.iFlightItemsFragmantContainer2,
								iObject_FragmentFlightStatus);
						// Allowing state loss lets the fragment replacement go through even if the
						// tap arrives after the state has been saved.
						fragmentTransaction.commitAllowingStateLoss();
					}

					mNewsItemsFragmantContainer2.setVisibility(View.INVISIBLE);
					mMovieItemsFragmantContainer2.setVisibility(View.INVISIBLE);
					mFlightItemsFragmantContainer2.setVisibility(View.VISIBLE);

				} else {
					// A category-2 item with the alias "Around Me" behaves like category 4 but
					// returns early, so GridViewOnSwipeLeft is not called.
					if (title.equalsIgnoreCase("Around Me")) {
						if (!IP_Methods
								.isLocationEnabled(MainActivity.this)) {
							MyGlobalApp.mHasShownNoLocationAlert = true;
						}

						if (MyGlobalApp.mHasShownNoLocationAlert) {
							if (!isFinishing()) {
								AlertDialog alertDialog = new AlertDialog.Builder(
										MainActivity.this).create();
								alertDialog
										.setMessage("Your location was not found. All distance-based features have been turned off. Please turn Location Services on!");

								alertDialog
										.setButton(
												DialogInterface.BUTTON_POSITIVE,
												"OK",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												});

								alertDialog.show();
							}
							return;
						} else {
							HideBannerCircularPost();
							Intent intent = new Intent(MainActivity.this,
									MainContainerActivity.class);
							intent.putExtra("DefaultFragmentMode", "Around Me");
							startActivity(intent);
							return;
						}
					}
				}

				GridViewOnSwipeLeft();

			} else {

				// SEARCH DB KEYWORD

				MyGlobalApp.mPageSearchOptionType = 0;
				// The search option type is saved before the keyword, and the keyword is set in
				// MyGlobalApp before it is saved, so the saved search state matches the posted
				// search task.
				MyGlobalApp.saveSearchOptionType();

				setFindNearLayoutBackground();

				MyGlobalApp.mSearchKeyword = title;

				mSearchKeyworkEditText.setText(title);
				MyGlobalApp.saveSearchKeyword();

				mSearchKeywordbutton.setText(title);

				mSearchKeyworkEditText.clearFocus();

				mAppDataHandler.post(mSearchImprintTask);

			}

		}
}

	class MyTwoWayAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener {
		LayoutInflater inflater;

		public MyTwoWayAdapter() {
			// Each new adapter resets the shared line count so lines from an earlier ribbon do not
			// carry over.
			mRibbonMaxLines = 1;
			inflater = ((LayoutInflater) MainActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		}

		@Override
		public int getCount() {
			return MyGlobalApp.mSettingRibbonShortcutList.size();
		}

		@Override
		public Object getItem(int position) {
			return MyGlobalApp.mSettingRibbonShortcutList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		public View getView(int position, View convertView, ViewGroup parent) {
			IP_Classes.TwoWayGridHolder holder;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.grid_item, parent,
						false);
				holder = new IP_Classes.TwoWayGridHolder();
				holder.gridCellContainer = (LinearLayout) convertView
						.findViewById(R.id.iGridCellLayout);
				holder.gridItemLabel = (TextView) convertView
						.findViewById(R.id.iGridItemLabel);
				holder.gridItemImage = (ImageView) convertView
						.findViewById(R.id.iGridItemImage);

				holder.gridItemBackgroundImage = (ImageView) convertView
						.findViewById(R.id.iGridItemBackgroundImage);

				convertView.setTag(R.id.tag_twoaway, holder);
			} else {
				holder = (IP_Classes.TwoWayGridHolder) convertView
						.getTag(R.id.tag_twoaway);
			}

			holder.gridItemLabel.setTypeface(MyGlobalApp.mOpenSansBoldtf);
			if (position >= 0 && position < MyGlobalApp.mSettingRibbonShortcutList.size()) {

				ShortcutItem myShortcutItem = (ShortcutItem) getItem(position);
				final DisplayMetrics dm = new DisplayMetrics();
				MainActivity.this.getWindowManager().getDefaultDisplay()
						.getMetrics(dm);

				String displayText = myShortcutItem.getLabel();

				// non-breaking spaces prevent automatic wrapping

				if (MyGlobalApp.SETTING_TEXT_WRAP_MODE > 0)
					displayText = displayText.replace(" ", "\u00A0");

				final int settingTextLines = MyGlobalApp.SETTING_RIBBON_TEXT_LINES;

				float defaultFonrSize = 14;

				float textFontRatio = MyGlobalApp.SETTING_RIBBON_TEXT_FONT_RATIO;

				int mCellWidth = 0;

				// Overflow mode 2 shrinks the text to fit the maximum cell width instead of
				// ellipsizing; the list returned holds text size, line count and text width, in
				// that order.
				if (MyGlobalApp.SETTING_RIBBON_TEXT_OVERFLOW == 2) {

					ArrayList<Float> arrReturn = getAdjustTextSize(
							displayText,
							(int) (MyGlobalApp.MY_MAXIMUM_CELL_SIZE * dm.density),
							settingTextLines, defaultFonrSize, textFontRatio,
							holder.gridItemLabel.getPaint());

					float adjustTextSize = arrReturn.get(0);
					float lineCountFloat = arrReturn.get(1);
					float textcellWidth = arrReturn.get(2);

					// mCellWidth starts at 0 for every bound cell, so the cell width is the
					// largest of text width, icon size and background size.
					if (textcellWidth > mCellWidth)
						mCellWidth = (int) Math.ceil(textcellWidth);

					// mRibbonMaxLines only grows while cells are bound, so every later cell uses
					// the largest line count seen so far and labels stay the same height across
					// the ribbon.
					if (lineCountFloat > mRibbonMaxLines)
						mRibbonMaxLines = (int) lineCountFloat;

					holder.gridItemLabel.setLines(mRibbonMaxLines);
					holder.gridItemLabel.setTextSize(
							TypedValue.COMPLEX_UNIT_PX, adjustTextSize);
					holder.gridItemLabel.setEllipsize(null);

				} else {

					if (settingTextLines > 1) {

						// Before Jelly Bean, maxLines with end ellipsis is only relied on for two
						// lines here, so other line counts are truncated by hand after layout.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN
								&& 2 != settingTextLines) {

							final TextView snippet = holder.gridItemLabel;
							ViewTreeObserver vto = snippet
									.getViewTreeObserver();
							if (vto.isAlive()) {
								vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

									@Override
									public void onGlobalLayout() {
										// The listener is removed first so it runs once; setText
										// below would trigger another layout pass and call it
										// again.
										snippet.getViewTreeObserver()
												.removeGlobalOnLayoutListener(
														this);

										if (snippet.getLineCount() > settingTextLines) {

											// insert ... at the end
											int lineEndIndex = snippet
													.getLayout().getLineEnd(
															settingTextLines - 1);
											// Cuts three characters before the end of the last
											// allowed line to make room for "...". A line ending
											// before index 3 would give a negative end and throw.
											String text = snippet.getText()
													.subSequence(0,
															lineEndIndex - 3)
													+ "...";
											snippet.setText(text);
										}

									}

								});
							}

						} else {

							holder.gridItemLabel.setMaxLines(settingTextLines);
							holder.gridItemLabel
									.setEllipsize(TextUtils.TruncateAt.END);

						}

					} else {

						holder.gridItemLabel
								.setEllipsize(TextUtils.TruncateAt.END);
						holder.gridItemLabel.setSingleLine(true);

					}

					holder.gridItemLabel.setTextSize(
							TypedValue.COMPLEX_UNIT_SP, defaultFonrSize
									* textFontRatio);
				}

				// Colour strings come from settings; if one fails to parse, the label and cell
				// keep their previous colours.
				try {

					if (getPackageName()
							.equalsIgnoreCase("com.surfyellow.www")) {
						holder.gridItemLabel.setTextColor(Color
								.parseColor("#3297ff"));
					} else {
						holder.gridItemLabel
								.setTextColor(Color
										.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
					}

					convertView
							.setBackgroundColor(Color
									.parseColor(MyGlobalApp.SETTING_BACKGROUND_COLOR));

				} catch (Exception e) {
				}

				holder.gridItemLabel.setText(displayText);
				if (myShortcutItem.isShowTitleLabel()) {
					holder.gridItemLabel.setVisibility(View.VISIBLE);
				} else {
					holder.gridItemLabel.setVisibility(View.GONE);
				}

				boolean hasBackgroundImage = false;

				try {

					if (!myShortcutItem.isHideBackground()) {
						if (myShortcutItem.getBackground() != null
								&& myShortcutItem.getBackground().length() > 0) {
							hasBackgroundImage = true;
							ImageLoader.getInstance().displayImage(
									myShortcutItem.getBackground(),
									holder.gridItemBackgroundImage);
						} else if (MyGlobalApp.SETTING_RIBBON_BACKGROUND_IMAGE != null
								&& MyGlobalApp.SETTING_RIBBON_BACKGROUND_IMAGE
										.length() > 0) {
							hasBackgroundImage = true;
							ImageLoader.getInstance().displayImage(
									MyGlobalApp.SETTING_RIBBON_BACKGROUND_IMAGE,
									holder.gridItemBackgroundImage);
						}
					}

					if (myShortcutItem.getImageUrl() != null
							&& myShortcutItem.getImageUrl().length() > 0) {
						ImageLoader.getInstance().displayImage(
								myShortcutItem.getImageUrl(),
								holder.gridItemImage);
					} else {
						holder.gridItemImage.setImageResource(myShortcutItem
								.getRourceID());
					}

				} catch (Exception e) {
					e.printStackTrace();
				} catch (java.lang.OutOfMemoryError e) {
					System.gc();
				}

				double realImageIconScale = 1;

				// Scale factors of zero or below are ignored, leaving the multiplier at 1.
				if (myShortcutItem.getIconScale() > 0)
					realImageIconScale *= myShortcutItem.getIconScale();
				if (MyGlobalApp.SETTING_RIBBON_ICON_DISPLAY_RATIO > 0)
					realImageIconScale *= MyGlobalApp.SETTING_RIBBON_ICON_DISPLAY_RATIO;

				// will use the larger one to set the cell size
				int adjustImageSizeUnit = (int) (MyGlobalApp.MY_DEFAULT_IMAGE_SIZE
						* dm.density * realImageIconScale);

				if (adjustImageSizeUnit > mCellWidth) {
					mCellWidth = adjustImageSizeUnit;
				}

				ViewGroup.LayoutParams imageViewParams = holder.gridItemImage
						.getLayoutParams();
				imageViewParams.width = adjustImageSizeUnit;
				imageViewParams.height = adjustImageSizeUnit;

				holder.gridItemImage.setLayoutParams(imageViewParams);

				double realImageBgScale = 1;
				if (hasBackgroundImage) {
					if (myShortcutItem.getBgScale() > 0)
						realImageBgScale *= myShortcutItem.getBgScale();
					if (MyGlobalApp.SETTING_RIBBON_ICON_DISPLAY_RATIO > 0)
						realImageBgScale *= MyGlobalApp.SETTING_RIBBON_ICON_DISPLAY_RATIO;
				} else {
					// With no background image the background view is sized to 0 so it takes no
					// space and cannot widen the cell.
					realImageBgScale = 0;
				}
				int adjustBgSizeUnit = (int) (MyGlobalApp.MY_DEFAULT_IMAGE_SIZE
						* dm.density * realImageBgScale);

				if (adjustBgSizeUnit > mCellWidth) {
					mCellWidth = adjustBgSizeUnit;
				}

				ViewGroup.LayoutParams imageBgViewParams = holder.gridItemBackgroundImage
						.getLayoutParams();
				imageBgViewParams.width = adjustBgSizeUnit;
				imageBgViewParams.height = adjustBgSizeUnit;

				holder.gridItemBackgroundImage.setLayoutParams(imageBgViewParams);

				// Adding 0.5 before the int cast rounds to the nearest pixel instead of
				// truncating.
				int celllefmargin = (int) (MyGlobalApp.SETTING_RIBBON_CELL_MARGIN
						* dipsToPixels(MyGlobalApp.MY_DEFAULT_CELL_PADDING) + 0.5);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.gridCellContainer
						.getLayoutParams();
				params.width = mCellWidth;
				params.leftMargin = celllefmargin;
				params.rightMargin = celllefmargin;
				params.topMargin = dipsToPixels(4);
				params.bottomMargin = 0;
				holder.gridCellContainer.setLayoutParams(params);

			}

			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mTwowayIndex = position;
			ShortcutItem myShortcutItem = (ShortcutItem) getItem(mTwowayIndex);
			String title = myShortcutItem.getAlias();

			// Category 4 opens the Around Me screen, which needs location; once location has been
			// found off, the alert keeps showing on later taps.
			if (4 == myShortcutItem.getActionCategory()) {

				if (!IP_Methods.isLocationEnabled(MainActivity.this))
					MyGlobalApp.mHasShownNoLocationAlert = true;

				if (MyGlobalApp.mHasShownNoLocationAlert) {

					// Showing a dialog on a finishing activity would fail, so the alert is skipped
					// then.
					if (!isFinishing()) {

						AlertDialog alertDialog = new AlertDialog.Builder(
								MainActivity.this).create();
						alertDialog
								.setMessage("Your location was not found. All distance-based features have been turned off. Please turn Location Services on!");
						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
								"OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});

						alertDialog.show();
					}

				} else {

					HideBannerCircularPost();

					Intent intent = new Intent(MainActivity.this,
							MainContainerActivity.class);
					intent.putExtra("DefaultFragmentMode", "Around Me");
					startActivity(intent);

				}
			} else {

				// Any other shortcut runs a keyword search with its alias, resetting the search
				// option type to 0 before opening the results list.
				MyGlobalApp.mPageSearchOptionType = 0;
				MyGlobalApp.saveSearchOptionType();

				setFindNearLayoutBackground();

				MyGlobalApp.mSearchKeyword = title;

				mSearchKeyworkEditText.setText(title);
				MyGlobalApp.saveSearchKeyword();
				mSearchKeywordbutton.setText(title);
				mSearchKeyworkEditText.clearFocus();

				HideBannerCircularPost();

				restoreViewStates();
				MyGlobalApp.mRefreshSearch = true;
				Intent intent = new Intent(MainActivity.this,
						ListMapActivity.class);
				Bundle b = new Bundle();
				intent.putExtras(b);
				startActivity(intent);
			}
		}
	}

	private class mLocationSearchTask extends
			AsyncTask<String, Void, ArrayList<GeoLocation>> {

		// provide string url and return object.
		protected ArrayList<GeoLocation> doInBackground(String... urls) {

			ArrayList<GeoLocation> result = null;

			// A null or empty query returns null without a network call.
			if (urls[0] == null || urls[0].length() == 0) {
				return result;
			} else {
				return IP_Methods.getResponseLocationData(urls[0],
						MyGlobalApp.ENCODING_CHARSET);
			}

		}

		protected void onPostExecute(ArrayList<GeoLocation> result) {
			isRetrievingData = false;

			// The old list is cleared before a new one replaces it, so any adapter still holding
			// the old list sees it empty.
			if (mGeoLocationList != null) {
				mGeoLocationList.clear();
			}

			if (MyGlobalApp.mHasSearchCityList) {
				mGeoLocationList = new ArrayList<GeoLocation>(
						MyGlobalApp.SEARCH_GEOLOCATION_LIST);
			} else {
				// Throws if result is null, as for an empty query or a failed lookup.
				mGeoLocationList = new ArrayList<GeoLocation>(result);
			}

			GeoLocationAdapter gla = new GeoLocationAdapter(mGeoLocationList);
			mLocationListView.setOnItemClickListener(gla);
			mLocationListView.setAdapter(gla);
			mLocationListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

					// hide/show the scroll view once the result edittext or
					// result view is shown.
					if (mainKeywordView.getVisibility() == View.VISIBLE
							|| mLocationListView.getVisibility() == View.VISIBLE)
						containerScrollview.setVisibility(View.INVISIBLE);
					else
						containerScrollview.setVisibility(View.VISIBLE);
				}

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					// Any state other than idle (0) means the user is scrolling, so the keyboard
					// is hidden.
					if (scrollState > 0) {
						mSearchLocationEditText.clearFocus();
						hideKeyboard();
					}

				}
			});

			mLocationListView.setEnabled(true);

		}
	}

	class KeywordListAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener {
		private final ArrayList<String> mItems;

		private final LayoutInflater mInflater;

		public KeywordListAdapter(ArrayList<String> items) {
			mItems = items;
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mItems == null ? 0 : mItems.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the string; items are read from mItems directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			IP_Classes.ViewKeywordHolder holder;

			if (v == null) {
				v = mInflater.inflate(R.layout.keyword_list_row, null);

				holder = new IP_Classes.ViewKeywordHolder();
				holder.st = (TextView) v.findViewById(R.id.keywordSearchText);
				v.setTag(R.id.tag_keyword, holder);

			} else {
				holder = (IP_Classes.ViewKeywordHolder) v.getTag(R.id.tag_keyword);
			}

			if (position >= 0 && position < mItems.size()) {

				// only need to set the name.
				holder.st.setTypeface(MyGlobalApp.mOpenSanstf);
				String title = mItems.get(position);
				if (holder.st != null) {
					holder.st.setText(title);
				}
			}

			return v;
		}

		@SuppressLint("NewApi")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			String title = mItems.get(position);

			MyGlobalApp.mSearchKeyword = title;

			mSearchKeyworkEditText.setText(title);
			MyGlobalApp.saveSearchKeyword();
			mSearchKeywordbutton.setText(title);
			mSearchKeyworkEditText.clearFocus();

			mainKeywordView.setVisibility(View.GONE);
			needToHideScrollView = false;
			containerScrollview.setVisibility(View.VISIBLE);

			// Posted to the handler so the search runs after this click has returned.
			mAppDataHandler.post(mSearchImprintTask);

		}

	}

	class GeoLocationAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener {
		private final List<GeoLocation> mItems;

		private final LayoutInflater mInflater;

		public GeoLocationAdapter(List<GeoLocation> items) {
			mItems = items;
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mItems == null ? 0 : mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			IP_Classes.ViewLocationHolder holder;

			if (v == null) {
				v = mInflater.inflate(R.layout.location_list_row, null);

				holder = new IP_Classes.ViewLocationHolder();
				holder.st = (TextView) v
						.findViewById(R.id.locationSecondEntryText);
				v.setTag(R.id.tag_location, holder);
			} else {
				holder = (IP_Classes.ViewLocationHolder) v.getTag(R.id.tag_location);
			}

			int itemPosition = position;
			if (position >= 0 && position < mItems.size()) {

				// only need to set the name.
				holder.st.setTypeface(MyGlobalApp.mOpenSanstf);
				GeoLocation gl = mItems.get(itemPosition);

				if (gl != null && holder.st != null) {
					String displayedLocation;
					// With a city list, display text comes from a separate list indexed by the
					// same position, so both lists must stay the same length and order.
					if (MyGlobalApp.mHasSearchCityList) {
						displayedLocation = MyGlobalApp.SEARCH_LOCATION_DISPLAY
								.get(itemPosition);
					} else {
						displayedLocation = gl.getTitle();
					}

					holder.st.setText(displayedLocation);

				}
			}

			return v;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			mProgressbar.setVisibility(View.VISIBLE);

			int itemPosition = position;
			GeoLocation gl = mItems.get(itemPosition);

			MyGlobalApp.mSearchHomeLocationString = gl.getTitle();

			// Coordinates are stored as integers in millionths of a degree; for example latitude
			// 45.5 becomes 45500000. The cast truncates toward zero.
			MyGlobalApp.mSearchHomeLocationLatitudeE6 = (int) (gl.getLat() * 1E6);
			MyGlobalApp.mSearchHomeLocationLongitudeE6 = (int) (gl.getLng() * 1E6);

			String displayedLocation = "";

			if (MyGlobalApp.mHasSearchCityList) {
				MyGlobalApp.SEARCH_CITY_INDEX = position;
				if (MyGlobalApp.SEARCH_CITY_INDEX < MyGlobalApp.SEARCH_LOCATION_DISPLAY
						.size()) {
					displayedLocation = MyGlobalApp.SEARCH_LOCATION_DISPLAY
							.get(MyGlobalApp.SEARCH_CITY_INDEX);
				}
			} else {
				displayedLocation = MyGlobalApp.mSearchHomeLocationString;
			}

			mSearchLocationEditText.setText(displayedLocation);

			// An empty display name falls back to the placeholder text on the button.
			if (displayedLocation == null || displayedLocation.length() == 0)
				mSearchLocationbutton
						.setText(MyGlobalApp.SETTING_WHERE_PLACE_HOLDER_TEXT);
			else
				mSearchLocationbutton.setText(displayedLocation);

			mSearchLocationEditText.clearFocus();

			mLocationListView.setVisibility(View.GONE);

			hideKeyboard();

			needToHideScrollView = false;
			containerScrollview.setVisibility(View.VISIBLE);

			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					// Looked up off the main thread because it queries the search server; the
					// location is saved only after this returns.
					MyGlobalApp.mSearchCityHasWhitePages = IP_Methods
							.hasCityWhitePages(
									MyGlobalApp.mSearchHomeLocationString,
									MyGlobalApp.SearchServerURL,
									MyGlobalApp.DomainDeviceID,
									MyGlobalApp.ENCODING_CHARSET);
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {

					MyGlobalApp.saveSearchLocation();

					// Without white pages for the city the search option type is reset to 0.
					if (!MyGlobalApp.mSearchCityHasWhitePages) {

						MyGlobalApp.mPageSearchOptionType = 0;
						MyGlobalApp.saveSearchOptionType();
						
					}
					
					setFindNearLayoutBackground();

					if (MyGlobalApp.mShowCoveredDirectoryFeature) {

						try {
							// Set before the directory task starts and cleared again if it cannot
							// be started, for example when encoding fails.
							isCityLocationNeedToWait = true;
							// URLEncoder encodes spaces as '+'; they are changed to "%20" for the
							// query string.
							new mGetCityDirectoryTask()
									.execute(String.format("a=%s",
											URLEncoder
													.encode(MyGlobalApp.mSearchHomeLocationString,
															MyGlobalApp.ENCODING_CHARSET)
													.replaceAll(
															"\\+",
															"%20")));
						} catch (Exception e1) {
							e1.printStackTrace();
							isCityLocationNeedToWait = false;
						}

					} else {

						mAppDataHandler.post(mSearchImprintTask);
					}

				}
			}.execute();

		}

	}
	/**
	 * Adapter for the directory rows. Row 0 is the directory being searched and gets the
	 * highlighted background, the included-towns section and the provider name. Every later row is
	 * an alternative that a tap can promote to row 0.
	 */
	class CityDirectoryListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener 
	{
		/**
		 * Taps are handled by the click listener set on each row's info container in getView, not
		 * here.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {	
		}
		
		private final CityDirectoryList mItems;
		private final LayoutInflater mInflater;

		public CityDirectoryListAdapter(CityDirectoryList items) {
			mItems = items;
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount()
		{
			// A null list shows as an empty list instead of throwing.
			return mItems == null ? 0 : mItems.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Returns the position itself, not the CityDirectory; callers needing the item must
			// read mItems.
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			View v = convertView;
			IP_Classes.ViewCityDirectoryListHolder holder;
			if (v == null)
			{
				// The holder is stored under a keyed tag so recycled rows can skip the
				// findViewById lookups.
				v = mInflater.inflate(R.layout.directory_list_row, null);
				holder = new IP_Classes.ViewCityDirectoryListHolder();
				//find additional container and seperator 
				holder.additionalAreaContainer = (LinearLayout) v.findViewById(R.id.additional_area_layout);
				holder.additionalInfoTitleView = (TextView) v.findViewById(R.id.additional_indicator_title);
				//find directory container: network status, network logo, cover town information, ..
				holder.directoryInfoContainer = (LinearLayout) v.findViewById(R.id.directory_info_layout);
				holder.directoryNetworkInfoTextView = (TextView) v.findViewById(R.id.network_directory_info_textview);
				holder.directoryCoverImageView = (ImageView) v.findViewById(R.id.directory_cover_image_logo);
				holder.directoryTitleView = (TextView) v.findViewById(R.id.directory_title_textview);
				holder.directoryTitleSuffixView = (TextView) v.findViewById(R.id.directory_title_suffix_textview);
				//find covered town information container & more, less button: 
				holder.directoryTownsContainer = (LinearLayout) v.findViewById(R.id.directory_covered_town_layout);
				holder.townInfoTitleView = (TextView) v.findViewById(R.id.covered_town_indicator_title);
				holder.directoryTownsTextView = (TextView) v.findViewById(R.id.directory_covered_town_textview);
				holder.directoryMoreLessTextView = (TextView) v.findViewById(R.id.covered_town_more_less);				
				// included container
				holder.directoryIncludedContainer = (LinearLayout) v.findViewById(R.id.directory_included_town_layout);
				holder.includedTownInfoTitleView = (TextView) v.findViewById(R.id.included_town_indicator_title);
				holder.directoryIncludedTownsTextView = (TextView) v.findViewById(R.id.directory_included_town_textview);
				holder.directoryProviderTextView = (TextView) v.findViewById(R.id.directory_provider_textview);
				holder.directoryDividorImageView = (ImageView) v.findViewById(R.id.directory_dividor);
				
				//set tag
				v.setTag(R.id.tag_city_directory, holder);
			} else
			{
				holder = (IP_Classes.ViewCityDirectoryListHolder) v.getTag(R.id.tag_city_directory);			
			}
			// Guards against a position outside the list if the list shrank after the row count
			// was taken.
			if((position >= 0 )&&(position < mItems.size()))
			{
				final int final_position = position;
				//set font
				holder.additionalInfoTitleView.setTypeface(MyGlobalApp.mOpenSanstf);
				holder.directoryTitleView.setTypeface(MyGlobalApp.mOpenSanstf);
				holder.directoryTitleSuffixView.setTypeface(MyGlobalApp.mOpenSanstf);
				holder.directoryNetworkInfoTextView.setTypeface(MyGlobalApp.mOpenSanstf);
				holder.townInfoTitleView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
				holder.directoryTownsTextView.setTypeface(MyGlobalApp.mOpenSanstf);
				holder.directoryMoreLessTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
				holder.includedTownInfoTitleView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
				holder.directoryIncludedTownsTextView.setTypeface(MyGlobalApp.mOpenSanstf);
				holder.directoryProviderTextView.setTypeface(MyGlobalApp.mOpenSanstf);
						
					final CityDirectory cDirectoryItem = mItems.get(final_position);
										
					// The additional-information header is shown only above row 1, so it acts as a
					// heading before the alternative directories.
					if(final_position != 1)
					{
						//hide additional information
						holder.additionalAreaContainer.setVisibility(View.GONE);
					}
					else 
					{
						holder.additionalAreaContainer.setVisibility(View.VISIBLE);
					}
					
					//get screen metrics
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					
					//get network logo:
					final String coverImageURL = cDirectoryItem.getCoverImageURL();
					if((coverImageURL != null)&&(coverImageURL.length() > 0))
					{
						try
						{
							// The logo is cached on disk but not in memory, and RGB_565 uses 2
							// bytes per pixel instead of 4, which keeps memory low while scrolling
							// many rows.
							DisplayImageOptions defaultoptions = new DisplayImageOptions.Builder()
							.cacheInMemory(false)
							.cacheOnDisk(true)
							.considerExifParams(true)
							.bitmapConfig(Bitmap.Config.RGB_565)
							.build();
							ImageLoader.getInstance().displayImage(coverImageURL, holder.directoryCoverImageView, defaultoptions);
						}catch(Exception e)
						{
							e.printStackTrace();
						}catch(OutOfMemoryError e)
						{
							// A logo that runs out of memory is skipped so the row still renders
							// without it.
							System.gc();
						}	
					}
					
					String directoryNetworkInfoTitle = "";
					// Only row 0 gets a network sentence. For every other row the title stays
					// empty and the text view is hidden below.
					if(final_position == 0)
					{
						if(MyGlobalApp.Is_Search_City_In_Network == true)
						{
							directoryNetworkInfoTitle = String.format("You are searching in %s in the ", MyGlobalApp.mSearchHomeLocationString);
						}else 
						{
							directoryNetworkInfoTitle = "The nearest Citylist directory is ";
						}	
					}
				
					//reset views
					if((directoryNetworkInfoTitle != null)&&(directoryNetworkInfoTitle.length() != 0))
					{
						holder.directoryNetworkInfoTextView.setVisibility(View.VISIBLE);
						SpannableString verifyLocationSpanString = new SpannableString(directoryNetworkInfoTitle);
						final String verifyLocationConditionString = MyGlobalApp.mSearchHomeLocationString;
						// The search city is drawn in bold black wherever it appears in the
						// sentence. When the sentence does not contain it, the text is shown
						// unstyled.
						int startLocationIndex = directoryNetworkInfoTitle.indexOf(verifyLocationConditionString); 
						if(startLocationIndex > -1)
						{
							verifyLocationSpanString.setSpan(new ForegroundColorSpan(Color.BLACK), startLocationIndex, startLocationIndex + verifyLocationConditionString.length(),0);
							verifyLocationSpanString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startLocationIndex, startLocationIndex + verifyLocationConditionString.length(),0);
						}												
						holder.directoryNetworkInfoTextView.setText(verifyLocationSpanString, TextView.BufferType.SPANNABLE);
					}else 
					{
						holder.directoryNetworkInfoTextView.setVisibility(View.GONE);
					}					
					
					holder.directoryTitleView.setText(cDirectoryItem.getName());					
					//set event handler
					holder.directoryInfoContainer.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View view) 
						{											
							boolean needToSwapDirectory = false;
							// Both names are compared without spaces or case, and dots are also
							// removed from the tapped city. So "St. Louis" and "st louis" count as
							// the same city.
							String cityHome = MyGlobalApp.mSearchHomeLocationString.replaceAll(" ", "").toLowerCase();
							String cityCompare = cDirectoryItem.getNeartestCity().replaceAll(" ", "").replaceAll("\\.","").toLowerCase();							
							// Any row other than 0 always needs a swap. Row 0 needs one only when
							// its nearest city differs from the current search city.
							if((final_position > 0) || (!cityHome.equalsIgnoreCase(cityCompare)) )
							{
								needToSwapDirectory = true;
							}
							
							MyGlobalApp.Is_Search_City_In_Network = true;										
							MyGlobalApp.mNeedToAssignGeoSearchLocationHome = true;
							// The stored city keeps its spaces but drops dots, so it matches the
							// form used in the comparison above.
							MyGlobalApp.mSearchHomeLocationString = cDirectoryItem.getNeartestCity().replaceAll("\\.","");
							mSearchLocationEditText.setText(MyGlobalApp.mSearchHomeLocationString);
							mSearchLocationbutton.setText(MyGlobalApp.mSearchHomeLocationString);
							mSearchLocationEditText.clearFocus();
							mLocationListView.setVisibility(View.GONE);
							hideKeyboard();
							needToHideScrollView = false;
							containerScrollview.setVisibility(View.VISIBLE);									
							containerScrollview.scrollTo(0, 0);
							
							final boolean final_needToSwapDirectory = needToSwapDirectory;
							AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>(){
								@Override
								protected Void doInBackground(Void... params) 
								{									
									// This lookup runs off the UI thread. Its result is read only
									// in onPostExecute, after the new city has been stored.
									MyGlobalApp.mSearchCityHasWhitePages = IP_Methods.hasCityWhitePages(MyGlobalApp.mSearchHomeLocationString,
											MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.ENCODING_CHARSET);
									return null;
								}
							    @Override
							    protected void onPostExecute(Void result) 
							    {										    	
									//save information :
									MyGlobalApp.saveSearchLocation();										
									//if city does not have white page, we should search advance search
									if(MyGlobalApp.mSearchCityHasWhitePages == false)
									{
										// A city without white pages resets the search option type
										// to 0 and saves it, so the other search mode is used.
										MyGlobalApp.mPageSearchOptionType = 0;
										MyGlobalApp.saveSearchOptionType();
									}								
									setFindNearLayoutBackground();
									
									if(MyGlobalApp.mShowCoveredDirectoryFeature == true)
									{
										// Set before either branch so location handling waits
										// until the directory list or the imprint search has been
										// refreshed.
										isCityLocationNeedToWait = true;
										if(final_needToSwapDirectory == true)
										{
											// Moves the tapped directory to the front, so it
											// becomes row 0 after the rebuild. For example,
											// tapping row 2 of [A, B, C] gives [C, A, B].
											CityDirectory replacedOne = MyGlobalApp.mSearchCityDirectoryList.remove(final_position);
											MyGlobalApp.mSearchCityDirectoryList.add(0, replacedOne);
											refreshDirectoryStructure();
										}else
										{
											mAppDataHandler.post(mSearchImprintTask);
										}
									}else 
									{
										mAppDataHandler.post(mSearchImprintTask);
									}
							    }								
							};
							task.execute();								
						}		
					});
					
					//set directory town: (if any)
					ArrayList<String> townlist = cDirectoryItem.getCoverTownList();
					if((townlist != null)&&(townlist.size() > 0))
					{
						holder.directoryTownsContainer.setVisibility(View.VISIBLE);
						String townlistString = "";
						String townlistString_twoline = "";
						SpannableString verifyTownSpanString_twoline = null;
						for(int i = 0; i < townlist.size(); i++)
						{
							// Only the part before the first comma is shown. For example,
							// "Springfield, IL" becomes "Springfield".
							String[] townnamepair = townlist.get(i).split(",");
							String townCityName;
							if((townnamepair != null)&&(townnamepair.length > 0))
							{
								townCityName = townnamepair[0].trim();
							}else
							{
								townCityName = townlist.get(i).trim();
							}
							if((townCityName != null)&&(townCityName.length() > 0))
							{
								if(townlistString.length() == 0)
								{
									townlistString = townCityName;
								}else
								{
									townlistString = String.format("%s, %s", townlistString,townCityName);
								}
							}					
						}							
						// Usable line width is the screen width minus 12 dp of padding. For
						// example, 1080 px at density 3.0 gives 1080 - 36 = 1044 px.
						float maxWidthPx = (dm.widthPixels - (12.0f * dm.density));						
						List<String> stringWords = IP_Methods.splitWordsIntoStringsThatFit(townlistString, 
								maxWidthPx,
								holder.directoryTownsTextView.getPaint());						
						// A town list that wraps to more than two lines is collapsed to two lines
						// ending in "more...". The full text gets "less..." appended so it can be
						// expanded.
						if((stringWords != null)&&(stringWords.size() > 2))
						{
							holder.directoryMoreLessTextView.setVisibility(View.GONE);
							townlistString = String.format("%s, less...", townlistString);
							String secondLineString = stringWords.get(1);
							// The second line is cut back to its last complete town before
							// "more..." is appended.
							int lastcommaindex = secondLineString.lastIndexOf(",");
							String mergedSecondLine = String.format("%s, more...", secondLineString.substring(0, lastcommaindex));							
							List<String> stringTempWords = IP_Methods.splitWordsIntoStringsThatFit(mergedSecondLine, 
									maxWidthPx,
									holder.directoryTownsTextView.getPaint());
							//drop towns from the end of the second line until it fits on one line
							while(stringTempWords.size() > 1)
							{
								// Each pass searches left of the previous comma, removing one more
								// town until "more..." fits on one line.
								lastcommaindex = secondLineString.lastIndexOf(",", lastcommaindex-1);
								mergedSecondLine = String.format("%s, more...", secondLineString.substring(0, lastcommaindex));								
								stringTempWords = IP_Methods.splitWordsIntoStringsThatFit(mergedSecondLine, 
										maxWidthPx,
										holder.directoryTownsTextView.getPaint());								
							}							
							townlistString_twoline = String.format("%s %s", stringWords.get(0), mergedSecondLine);
							//prepare span two lines 
							verifyTownSpanString_twoline = getTownSpanString(final_position, townlistString_twoline, townlist, townlistString, townlistString_twoline);
						}else 
						{
							//no need to show
							holder.directoryMoreLessTextView.setVisibility(View.GONE);
						}						
						
						//prepare span for towns all
						SpannableString verifyTownSpanString = getTownSpanString(final_position, townlistString, townlist, townlistString, townlistString_twoline);
						
						boolean showAllFullText = false;
						// With no collapsed form, the list fits in two lines and the full text is
						// shown.
						if((verifyTownSpanString_twoline == null)||(verifyTownSpanString_twoline.length() == 0))
						{
							showAllFullText = true;
						}else
						{
							showAllFullText = false;
						}
						
						if(showAllFullText == true)
						{
							holder.directoryTownsTextView.setText(verifyTownSpanString, TextView.BufferType.SPANNABLE);
						}else
						{
							holder.directoryTownsTextView.setText(verifyTownSpanString_twoline, TextView.BufferType.SPANNABLE);
						}							
						
						// Needed so the clickable spans inside the town text react to touches.
						holder.directoryTownsTextView.setMovementMethod(new LinkTouchMovementMethod());
						
					}else
					{
						holder.directoryTownsContainer.setVisibility(View.GONE);
					}					
					
					//Included section
					if(final_position == 0)
					{
						ArrayList<String> includedtownlist = cDirectoryItem.getIncludeTownList();
						if((includedtownlist != null)&&(includedtownlist.size() > 0))
						{
							holder.directoryIncludedContainer.setVisibility(View.VISIBLE);
							String townlistString = "";
							for(int i = 0; i < includedtownlist.size(); i++)
							{
								String[] townnamepair = includedtownlist.get(i).split(",");
								String townCityName;
								if((townnamepair != null)&&(townnamepair.length > 0))
								{
									townCityName = townnamepair[0].trim();
								}else
								{
									townCityName = includedtownlist.get(i).trim();
								}							
								if((townCityName != null)&&(townCityName.length() > 0))
								{
									if(townlistString.length() == 0)
									{
										townlistString = townCityName;
									}else
									{
										townlistString = String.format("%s, %s", townlistString,townCityName);
									}
								}					
							}
							//set text
							holder.directoryIncludedTownsTextView.setText(townlistString);
						}else
						{
							holder.directoryIncludedContainer.setVisibility(View.GONE);
						}
						
						String telconame = cDirectoryItem.getTelcoName();
						// An empty provider name leaves the text view unchanged.
						if((telconame != null)&&(telconame.length() > 0))
						{
							holder.directoryProviderTextView.setText(telconame);
						}
						
						//hide the separator image: 
						{
							//set first Background: 
							v.setBackgroundColor(getResources().getColor(R.color.main_directory_bg_color));
							holder.directoryDividorImageView.setVisibility(View.GONE);
						}						
					}else
					{
						holder.directoryIncludedContainer.setVisibility(View.GONE);
						{
							//set background: 
							v.setBackgroundColor(getResources().getColor(R.color.second_directory_bg_color));
							holder.directoryDividorImageView.setVisibility(View.VISIBLE);
						}						
					}				
			}			
			return v;			
		}
	}
	
	/////////////////////////////////////////////////////////////////////////
	private class mKeywordSearchTask extends AsyncTask<String, Void, ArrayList<String>> 
	{	
		@Override
		protected ArrayList<String> doInBackground(String... urls) 
		{		
	    	// Only the first URL is used.
	    	ArrayList<String> resultDatas = IP_Methods.getResponseKeywordData(urls[0], MyGlobalApp.ENCODING_CHARSET);	    
	    	return resultDatas;
		}
		@Override
		protected void onPostExecute(ArrayList<String> result) 
		{
	        ArrayList<String> mKeywordList = new ArrayList<String>();
	        if(result != null)
	        {
	        	mKeywordList = new ArrayList<String>(result); 
	        }
	        
	        // The server reports a city without white pages as a single-item list holding this
	        // message. The message is turned into an empty list and shown as an alert instead.
	        if((mKeywordList != null)&&(mKeywordList.size() == 1)&&(mKeywordList.get(0).equalsIgnoreCase("No white pages in this area")))
	        {
	        	mKeywordList = new ArrayList<String>();
		    	// The alert is skipped if the activity is finishing, so no dialog is shown on a
		    	// window that is going away.
		    	if(isFinishing() == false)
		    	{
			    	AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
			    	alertDialog.setTitle("No white pages in this area");
			    	alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"OK",new DialogInterface.OnClickListener() {
			    		@Override
	    				public void onClick(DialogInterface dialog, int which) {
			    			dialog.dismiss();
	    				}
	    			});
			    	alertDialog.show();
		    	}
	        }        
	        final KeywordListAdapter listViewArrayAdapter = new KeywordListAdapter(mKeywordList);
	        mKeywordListView.setOnItemClickListener(listViewArrayAdapter);
	        mKeywordListView.setAdapter(listViewArrayAdapter);
	        
	        mKeywordListView.setOnScrollListener(new AbsListView.OnScrollListener()
	        {
	            @Override
	            public void onScrollStateChanged(AbsListView view, int scrollState)
	            {
	                // Any state other than SCROLL_STATE_IDLE (0) means the user is scrolling, so
	                // the keyboard is dismissed.
	                if (scrollState > 0) 
	                {
	                        mSearchKeyworkEditText.clearFocus();
	                        hideKeyboard();
	                }
	            }
	           
	            @Override
	            public void onScroll(AbsListView view, int firstVisibleItem,
	                            int visibleItemCount, int totalItemCount)
	            {
	            	// The scroll view is hidden while the keyword or location overlay is visible,
	            	// so the two do not show at once.
	            	if((mainKeywordView.getVisibility() == View.VISIBLE)||(mLocationListView.getVisibility() == View.VISIBLE))
	            	{
	            		containerScrollview.setVisibility(View.INVISIBLE);
	            	}else 
	            	{
	            		containerScrollview.setVisibility(View.VISIBLE);
	            	}	            	
	                int firstOffsetTop = 0;
	                try {
	                        // getChildAt(0) is null when the list has no children yet; the
	                        // exception leaves the offset at 0.
	                        firstOffsetTop = view.getChildAt(0).getTop();
	                } catch (Exception e) {
	                       
	                }
	                int localFirstVisible = firstVisibleItem;
	                       
	                // A first row scrolled more than 10 px off the top counts as the next row
	                // being first.
	                if (firstOffsetTop < -10)
	                {                               
	                        localFirstVisible++;
	                }
	            }
	        });
	        
	        // Re-enabled after the new adapter is installed.
	        mKeywordListView.setEnabled(true);	 	
		}
	}





}
