package com.calletec.android;
import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.google.android.gms.analytics.Tracker;
import com.calletec.android.twoway.TwoWayView;
import com.mobileapptracker.MobileAppTracker;
import java.net.URLEncoder;
import java.util.ArrayList;

import net.simonvt.menudrawer.MenuDrawer;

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
	int hasShownHomeBannerNumber = 0;
	String homebannerLogIDs = "";
	int mLimitLogs = 0;
	String bannerSearchCity = null;

	ImageView mHomeBgImagView;

	Imprint myBannerImprint;
	ArrayList<ImprintADDeal> mImprintADBannerList;
	
	private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null;
	
	private LocationManager mLocationManager;
	LocationListener mLocationNetworkListener;
	long locationUpdateSystemTime;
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
	private ListView mKeywordListView;
	private ListView mLocationListView;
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





}
