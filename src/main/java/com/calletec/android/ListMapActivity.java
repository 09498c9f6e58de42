package com.calletec.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.lorbelix.tracking.android.Lorbelix;
import com.lorbelix.tracking.android.LorbelixEvent;
import com.lorbelix.tracking.android.LorbelixTracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import ixsatro.IxsaTro;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Suppresses lint warnings about calls newer than the minimum API level; nothing guards those
 * calls at runtime.
 */
@SuppressLint("NewApi")
public class ListMapActivity extends FragmentActivity implements View.OnTouchListener,
		TouchableWrapper.UpdateMapAfterUserInterection, OnMapReadyCallback {
	
	private static final String TAG_MYGOOGLEMAPFRAGMENT = "TAG_MyGOOGLEMapFragment";
	private ImageView bannerImgView1, bannerImgView2, bannerImgView3;
	private InfoPages_ViewFlipper bannerViewFlipper;
	SparseArray<Marker> imprintIndexMarkerMap;
	private ListView imprintSearchListView;
	InfoPages_ViewFlipper imprintSearchViewFlipper;
	AlertDialog internetConnectionAlertDialog;
	ImprintSearchListAdapter islAdapter;
	AlertDialog locationAlertDialog;
	AlertDialog locationNoResultAlertDialog;
    TextView 	mRelevanceTextview,mNearbyTextview, mAZDealsTextview;
	ArrayList<Imprint> mAdapterImprintList;
	private Handler mAppDataHandler;
	LayoutInflater mAppInflater;
	SharedPreferences mAppPrefs;
	String mBannerDataRetrievedURL;
	private LinearLayout mBannerLayoutContainer;
	/**
	 * Corner coordinates are kept as integer microdegrees (degrees times 1e6), so a latitude of
	 * 43.651234 is stored as 43651234; divide by 1e6 before building a LatLng.
	 */
	int mBottomLeftLatitudeE6;
	int mBottomLeftLongitudeE6;
	TextView mCategoriesTextview;
	ArrayList<String> mCategoryList;
	String mDataProviderName;
    //get the search result data retrieved URL
	String mDataRetrievedURL;
	TextView mDataproviderTextview;
	public MenuDrawer mDrawer;
	private ListView mDrawerListView;
	DrawerListAdapter mDrawerListViewArrayAdapter;
	ImageView mDrawermenuToggle;
	ArrayList<ImprintADDeal> mHeadingBannerList;
	ListView mHeadingBannerListView;
	ImageView mHintSearchPageImageView;
	LinearLayout mHintSearchPagePanel;
	TextView mHintSearchPageTextView;
	ArrayList<ImprintADDeal> mImprintADBannerList;
	private ArrayList<ImprintADDeal> mLoadingADBannerList;
			// the main class to hold list of data
	ImprintBannerList mImprintBannerList;
	ArrayList<Imprint> mImprintList;
	LinearLayout mListViewContainer;
	LinearLayout mListingsBannerBottomPanel;
	ImageView mMapListflipButton;
	int mMapcenterLatitudeE6;
	int mMapcenterLongitudeE6;
	LinearLayout mMapviewFragmentContainer;
	int mMaxTotalImprintCount;
	ArrayList<String> mNearbyCityList;
	TextView mNearbycitiesTextview;
	ProgressBar mProgressbar;
	LinearLayout mRefineContainerLayout;
    LinearLayout   mRefineSearchSubMenuLayout, mRefineMenuLayout;
	LinearLayout mRefineSortSubMenuLayout; 
    ImageView mRefinesearchbutton,  mSortsearchbutton, mRefineclosebutton, mRefineclosebutton2, mSearchGoback, mRefineTypeOptionButton;
    TextView mSortsearchTextView, mRefinesearchTextView;
	DisplayMetrics mScreenMetrics;
	LinearLayout mSearchContainerLayout;
	int mSearchLocationLatitudeE6;
	int mSearchLocationLongitudeE6;
	ImageView mSkickyLogoImageView;
	LinearLayout mSortContainerLayout;
	ImageView mStickyDrawermenuToggle;
	RelativeLayout mStickyHeaderLayout;
	ImageView mStickyHeaderSearch;
	int mTopRightLatitudeE6;
	int mTopRightLongitudeE6;
	RelativeLayout mViewContainerLayout;
    //Map
	/**
	 * Reverse lookup from a map marker to an imprint index; imprintIndexMarkerMap goes the other
	 * way, so both must be updated together or marker taps and list selection stop agreeing.
	 */
	HashMap<Marker, Integer> marker2ImprintMap;
	ImageButton mbannerBottomCloseButton;
	Imprint myBannerImprint;
	GridView refineGridView;
	int retrieveDataOption;
	FragmentSearchInterface searchInterfaceFragment;
	LinearLayout subHeaderMenuView;
	/**
	 * Analytics is off unless this flag is set, and mTracker stays null while it is off, so any
	 * tracker use must check for null first.
	 */
	private boolean mEnableGoogleAnalytics = false;
	
    // Google Analytics tools
	// Google Analytics object
	private Tracker mTracker = null;
	/**
	 * Starts true, which shows the search-page hint on the first opportunity.
	 */
	boolean showHintOnce = true;
	private boolean mIsTabletApp = false;
	private GoogleMap googleMapView = null;
	LatLng gMapCenterPosition = null;
	private boolean mIsSearchListScrollable = true;
	int mMaxTotalImprintCountInNetwork = 0;
	// Cached heights of list items
	private Hashtable <Integer, Integer> listViewItemHeights = new Hashtable<Integer, Integer>();

	/**
	 * Assigned exactly once per instance, because a final instance field with no initializer must
	 * be set by every constructor or an instance initializer; the class will not compile
	 * otherwise.
	 */
	final int LEVEL_1_2_MARGIN = 20;
	final int OFFSET_Y_DELTA = 20;
	int mScrollTopPosition;
	int mSelectedImprintIndex;
	int mPrevScrolledImprintIndex;
	int mSelectAnnotationIndex;
	int mFlingImprintListIndex = -1;
	int mFlingBannerListIndex = -1;
	boolean mIsBoxSearch;
	int dataAnnotationNumber;
	int currentPageNumber;
	int fetchedAnnotationNumber;
	int fetchedPageNumber;
	int mBannerIndex;
	String bannerSearchCity;
    // is the load data running flag    
	boolean isRetrievingData; // check is loading data
	boolean mInputAnimationTop;
	int mHeaderHeight;
	boolean mIsStickyHeader;
	int mHeaderbannerheight;
	int mMaxBannerHeight;
	private boolean mIsListAnimating;
	private int mGridItemSelectIndex;
	private int mRefineOptionIndex;
	private boolean mIsFistTabResultNeedUpdate;
	private int[] markerReSurceIDs = new int[] { R.drawable.pin_a, R.drawable.pin_b,
			R.drawable.pin_c, R.drawable.pin_d, R.drawable.pin_e,
			R.drawable.pin_f, R.drawable.pin_g, R.drawable.pin_h,
			R.drawable.pin_i, R.drawable.pin_j, R.drawable.pin_k,
			R.drawable.pin_l, R.drawable.pin_m, R.drawable.pin_n,
			R.drawable.pin_o, R.drawable.pin_p, R.drawable.pin_q,
			R.drawable.pin_r, R.drawable.pin_s, R.drawable.pin_t,
			R.drawable.pin_u, R.drawable.pin_v, R.drawable.pin_w,
			R.drawable.pin_x, R.drawable.pin_y, R.drawable.pin_z };
	Marker lastOpened;

	private float previousZoomLevel = -1.0f;
	private boolean isZooming = false;

	/**
	 * The three final Runnable fields are set once and never replaced, so the same instance can be
	 * passed to a Handler for posting and later for removeCallbacks, which matches callbacks by
	 * reference.
	 */
	// Rotates the banner flipper; with more than three banners, the holder two steps ahead is reloaded first
	final Runnable mBannerUpdateResults = new Runnable() {
		public void run() {
			if (mImprintADBannerList != null
					&& mImprintADBannerList.size() > 1) {
				int bannerListSize = mImprintADBannerList.size();
				// With exactly two banners, flipping back to the first view instead of moving on
				// to the empty third view keeps the rotation between the two loaded images.
				if (bannerListSize == 2 && mBannerIndex > 0) {
					bannerViewFlipper.showPrevious();
					mBannerIndex = 0;
				} else {
					// With two or three banners all images were loaded up front, so only longer
					// lists need reloading during rotation.
					if( bannerListSize > 3 ) {
						DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(dm);
						// The flipper holds three image views; the one two steps ahead of the
						// displayed child is the one shown after the next showNext, so it can be
						// reloaded while off screen. Example: displayed child 2 gives holder
						// (2+2)%3 = 1.
						int holderIndex = (bannerViewFlipper.getDisplayedChild() + 2) % 3;
						// The banner index matching that holder is also two steps ahead, wrapping
						// over the whole list. Example: 5 banners and mBannerIndex 4 give (4+2)%5
						// = 1.
						int bannerIndex = (mBannerIndex + 2) % bannerListSize;
						int imagePortraitWidth = 0;
						// A width of 0 is passed when scale-to-fit is off; only a full-screen
						// width is set when it is on.
						if( MyGlobalApp.mBannerImageScaleToFit ) {
							imagePortraitWidth = dm.widthPixels;
						}
						int imagePortraitHeight = mMaxBannerHeight;
						try {
							if( holderIndex == 0 ) {
								bannerImgView1.setTag(R.id.tag_banner_touch, "b"+bannerIndex);
								
								BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(bannerIndex).getCouponURL(), bannerImgView1, imagePortraitWidth, imagePortraitHeight, true, null);
							} else if( holderIndex == 1 ) {
								bannerImgView2.setTag(R.id.tag_banner_touch, "b"+bannerIndex);
								BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(bannerIndex).getCouponURL(), bannerImgView2, imagePortraitWidth, imagePortraitHeight, true, null);
							} else {
								bannerImgView3.setTag(R.id.tag_banner_touch, "b"+bannerIndex);
								BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(bannerIndex).getCouponURL(), bannerImgView3, imagePortraitWidth, imagePortraitHeight, true, null);
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						} catch (OutOfMemoryError localOutOfMemoryError) {
							System.gc();
						}
					}
					bannerViewFlipper.showNext();
					mBannerIndex++;
					mBannerIndex = mBannerIndex % bannerListSize;
				}

				// The task posts itself again every 4.5 seconds for as long as more than one
				// banner exists; once the list is null or holds one item, the chain stops.
				mAppDataHandler.postDelayed(this, 4500);
			}
		}
	};

	/**
	 * Fades the search hint panel out and records that the hint was shown, so it stays hidden
	 * later.
	 */
	final Runnable mHideHintOnSearchPageTask = new Runnable() {
		public void run() {
			Animation animation = AnimationUtils.loadAnimation(
					ListMapActivity.this, R.anim.fade_out);
			animation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationEnd(Animation paramAnimation) {
					// The panel is hidden only after the fade ends, so it does not vanish before
					// the animation plays.
					runOnUiThread(new Runnable() {
						public void run() {
							mHintSearchPagePanel.clearAnimation();
							mHintSearchPagePanel.setVisibility(View.GONE);
						}
					});
				}

				public void onAnimationRepeat(Animation paramAnimation) {
				}

				public void onAnimationStart(Animation paramAnimation) {
					// The flag is set when the fade starts, not when it ends, so an interrupted
					// fade still counts as shown.
					MyGlobalApp.mHintOnSearchResultPage = true;
					MyGlobalApp.setHintOnSearchResultPage();
				}
			});
			mHintSearchPagePanel.startAnimation(animation);
		}
	};

	/**
	 * Applies a finished fetch: recenters the map, rebuilds banners, list and map markers, and may
	 * open a profile directly.
	 */
	final Runnable mImprintListFinishUpdateResults = new Runnable() {
		public void run() {
			// The banners loaded with this result replace the shown ones here, on the UI thread.
			mImprintADBannerList = mLoadingADBannerList;
			mLoadingADBannerList = null;
			// Box searches keep the camera where the user left it; only other searches jump to the
			// stored center.
			if (googleMapView != null && !mIsBoxSearch) {
				 CameraPosition cameraPosition = new CameraPosition.Builder()
			      .target(new LatLng(((double)mMapcenterLatitudeE6) / 1E6, ((double)mMapcenterLongitudeE6) / 1E6))
			      .zoom(MyGlobalApp.Map_ZOoom_Default_Level)
			      .build();

				googleMapView.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			}
			// Cleared before the views are rebuilt, so a new fetch may start while this one is
			// still being applied.
			isRetrievingData = false;

			if (mDataProviderName != null && mDataProviderName.length() > 0) {
				mDataproviderTextview.setVisibility(View.VISIBLE);
				mDataproviderTextview.setText(String.format(
						"Data provided by %s", new Object[] { mDataProviderName }));
			} else {
				mDataproviderTextview.setVisibility(View.GONE);
			}
			if (mIsBoxSearch || 1 != MyGlobalApp.mSortOptionIndex) {}
			// Both heights are worked out again from the current banner list below.
			mHeaderbannerheight = 0;
			mMaxBannerHeight = 0;
			
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			
			mBannerLayoutContainer.removeAllViews();
			// In this mode each banner becomes its own view in the container instead of a page in
			// the flipper.
			if (MyGlobalApp.mShowBannerPosition >= 2 && (!MyGlobalApp.mShowTopBannerHorizontalOrVertical)) {

				SearchBannerListAdapter iela = new SearchBannerListAdapter(mImprintADBannerList);
				for (int i = 0; i < iela.getCount(); i++) {
					final ImprintADDeal cImprintADBanner = (ImprintADDeal) iela.getItem(i);
					mHeaderbannerheight += getADBannerHight(cImprintADBanner);
					View bannerElementView =  iela.getView(i,null,mBannerLayoutContainer);
					bannerElementView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							try {
								String android_id = Settings.Secure.getString(getContentResolver(), "android_id");
								BannerEvent.logClick(MyGlobalApp.mDealSearchKey, MyGlobalApp.PUB_ID, 
										cImprintADBanner.getCouponID(), MyGlobalApp.mImprintViewModeType + 2, // banner position
										android_id,  MyGlobalApp.mLoginGlobalUser.getUserID(), 
										MyGlobalApp.SEARCH_APP_ID);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// In the branch that builds these views this check is always false, so
							// the circular post is not hidden here.
							if (MyGlobalApp.mShowBannerPosition < 2 || (MyGlobalApp.mShowTopBannerHorizontalOrVertical)) {
								HideBannerCircularPost();
							}
							MyGlobalApp.searchImprintBanner(cImprintADBanner,ListMapActivity.this);
						}
					});
					mBannerLayoutContainer.addView(bannerElementView);
				}
			}else{
				RelativeLayout.LayoutParams bvfPa = (RelativeLayout.LayoutParams) bannerViewFlipper.getLayoutParams();
				mBannerIndex = 0;
				bannerImgView1.setImageBitmap(null);
				bannerImgView2.setImageBitmap(null);
				bannerImgView3.setImageBitmap(null);
				if (mImprintADBannerList != null && mImprintADBannerList.size() > 0) {
					int imagePortraitWidth = 0;
					if( MyGlobalApp.mBannerImageScaleToFit ) {
						imagePortraitWidth = dm.widthPixels;
					}
					// Banners are capped at 60 dp tall; the tallest banner drawn may lower that
					// cap.
					int imagePortraitHeight = (int) (60 * dm.density);
					boolean isVerticalBanner = false;
					for (int i = 0; i < mImprintADBannerList.size(); i++) {
						ImprintADDeal cImprintADBanner = mImprintADBannerList.get(i);
						if( cImprintADBanner.getWidth() > 0 && cImprintADBanner.getHeight() > 0 ) {
							// Banners lacking a width or height are left out of the height
							// calculation.
							double bannerAspectratio = (cImprintADBanner.getWidth()  * 1.0) / cImprintADBanner.getHeight();
							// The height of a banner stretched to screen width. Example: a 320x50
							// banner on a 1080 pixel screen gives 1080 / 6.4 = 168 pixels.
							int adbannerheight = (int) (dm.widthPixels / bannerAspectratio);
							if (MyGlobalApp.mShowBannerPosition >= 2 && (bannerAspectratio < 1.0)) {
								isVerticalBanner = true;
								// Portrait banners would fill the screen at full width, so their
								// height is cut to one third.
								adbannerheight = adbannerheight / 3;
							}
							if( adbannerheight > mMaxBannerHeight ) {
								mMaxBannerHeight = adbannerheight;
							}
						}
					}
					if( mMaxBannerHeight < imagePortraitHeight ) {
						imagePortraitHeight = mMaxBannerHeight;
					}
					// Landscape banners keep the smaller of the cap and the tallest banner, while
					// any portrait banner makes the tallest height win even above the cap.
					if( !isVerticalBanner ) {
						mMaxBannerHeight = imagePortraitHeight;
					}else {
						imagePortraitHeight = mMaxBannerHeight;
					}
					
					if (MyGlobalApp.mShowTopBannerHorizontalOrVertical) {
						bannerViewFlipper.setBackgroundResource(0);
						mHeaderbannerheight = imagePortraitHeight;
					}
					
					// Only the first three banners are loaded now, one per flipper view; the
					// rotation task loads the rest later.
					for (int bi = 0; bi < mImprintADBannerList.size(); bi++) {
						try {
							if( bi == 0 ) {
								bannerImgView1.setTag(R.id.tag_banner_touch, "b0");
								BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(bi).getCouponURL(), bannerImgView1, imagePortraitWidth, imagePortraitHeight, true, null);
							}else if( bi == 1 ) {
								bannerImgView2.setTag(R.id.tag_banner_touch, "b1");
								BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(bi).getCouponURL(), bannerImgView2, imagePortraitWidth, imagePortraitHeight, true, null);
							}else if( bi == 2 ) {
								bannerImgView3.setTag(R.id.tag_banner_touch, "b2");
								BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(bi).getCouponURL(), bannerImgView3, imagePortraitWidth, imagePortraitHeight, true, null);
							} else {
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						} catch (OutOfMemoryError localOutOfMemoryError) {
							System.gc();
						}
					}
					bvfPa.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
					bannerViewFlipper.setLayoutParams(bvfPa);
					// Clearing the animations before setDisplayedChild makes the reset to the
					// first banner take effect at once, without animating.
					bannerViewFlipper.setInAnimation(null);
					bannerViewFlipper.setOutAnimation(null);
					bannerViewFlipper.setDisplayedChild(mBannerIndex);
					if( 2 == MyGlobalApp.mShowBannerAnimationOption) {//fade
						bannerViewFlipper.setInAnimation(AnimationUtils.loadAnimation(ListMapActivity.this, R.anim.fade_in));
						bannerViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(ListMapActivity.this, R.anim.fade_out));
					}else if( 1 == MyGlobalApp.mShowBannerAnimationOption) {//slide right
						bannerViewFlipper.setInAnimation(AnimationUtils.loadAnimation(ListMapActivity.this, R.anim.slide_right_in));
						bannerViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(ListMapActivity.this, R.anim.slide_right_out));
					}else {
						bannerViewFlipper.setInAnimation(AnimationUtils.loadAnimation(ListMapActivity.this, R.anim.slide_left_in));
						bannerViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(ListMapActivity.this, R.anim.slide_left_out));
					}
					ShowBannerCircularPost();
				}else {
					// With no banners the flipper takes no space.
					bvfPa.height = 0;
					bannerViewFlipper.setLayoutParams(bvfPa);
				}
			}
			
			createMapView(mImprintList,mSelectedImprintIndex);
			
			boolean hasImageAllthrou = false;
			if( MyGlobalApp.mShowIconInList ) {
				for (Imprint iiImprint : mImprintList) {
					if( iiImprint.getImageLogo() != null && iiImprint.getImageLogo().length() > 0 ) {
						hasImageAllthrou = true;
						break;
					}
				}
			}
			mAdapterImprintList.clear();
			// A copy is given to the adapter, so later changes to mImprintList do not show up in
			// the list until this task runs again.
			mAdapterImprintList = new ArrayList<Imprint>(mImprintList);
			islAdapter = new ImprintSearchListAdapter(mAdapterImprintList,hasImageAllthrou);
			islAdapter.notifyDataSetChanged();
			imprintSearchListView.setOnItemClickListener(islAdapter);
			imprintSearchListView.setAdapter(islAdapter);
			imprintSearchListView.setOnTouchListener(ListMapActivity.this);			
			imprintSearchListView.requestLayout();
			try {
				// This sleep blocks the thread running the task for one second before the list is
				// enabled.
				Thread.sleep(1000L);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			
			
			imprintSearchListView.setEnabled(true);
			imprintSearchListView.setVisibility(View.VISIBLE);
			// The hint is decided only on the first fetch done by this activity.
			if (showHintOnce) {
				showHintOnce = false;
				if (!MyGlobalApp.SETTING_DISABLE_HINTS) {
					if (!MyGlobalApp.mHintOnSearchResultPage) {
						mHintSearchPagePanel.setVisibility(View.VISIBLE);
					} else {
						mHintSearchPagePanel.setVisibility(View.GONE);
					}
				} else {
					mHintSearchPagePanel.setVisibility(View.GONE);
				}
			}

			if (MyGlobalApp.mImprintViewModeType == 0) {
				mMapListflipButton .setImageResource(R.drawable.view_selector_list);
				mRefineSortSubMenuLayout.setVisibility(View.VISIBLE);
			} else {
				mMapListflipButton .setImageResource(R.drawable.view_selector_map);
				mRefineSortSubMenuLayout.setVisibility(View.GONE);
			}
			// Restores the scroll position saved before the refresh.
			imprintSearchListView.setSelection(mPrevScrolledImprintIndex);
			
			// The no-results dialog is shown only in view mode 0, and not while the activity is
			// finishing, since showing a dialog then could fail.
			if (MyGlobalApp.mImprintViewModeType == 0
					&& (mImprintList == null || mImprintList.size() == 0)
					&& !ListMapActivity.this.isFinishing()) {
				AlertDialog alertDialog = new AlertDialog.Builder(ListMapActivity.this).create();
				alertDialog.setTitle(R.string.NoSearchResults);
				alertDialog
						.setMessage(getApplicationContext().getString(
								R.string.EnterKeywordName));
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				alertDialog.show();
			}
			
			if (MyGlobalApp.PUB_ID == 3 || MyGlobalApp.PUB_ID == 1030
					|| getPackageName().equalsIgnoreCase("com.myyp.www")) {
				// For these publishers a first-page result with exactly one listing opens its
				// profile right away. This reads mImprintList.size() with no null check, unlike
				// the dialog check above.
				if( retrieveDataOption == 0 && currentPageNumber == 0 && 1 == mImprintList.size() ) {
					
					Intent intent = new Intent(ListMapActivity.this, ProfileActivity.class);
					Imprint bImprint = mImprintList.get(0);
					Bundle b = bImprint.toBundle();
					b.putString("LoadingImprintCategoryList", MyGlobalApp.CreateImprintCategoryListURL(bImprint.getName(), null));
					b.putBoolean("showIn_network_directory_option", false);
					intent.putExtras(b);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					ListMapActivity.this.startActivity(intent);
				}
			}
			
			mProgressbar.setVisibility(View.INVISIBLE);
		}

	};
   
	/**
	 * Indexes start at -1, meaning nothing is selected yet.
	 */
	public ListMapActivity() {
		mScrollTopPosition = 0;
		mSelectedImprintIndex = -1;
		mSelectAnnotationIndex = -1;
		dataAnnotationNumber = 0;
		currentPageNumber = 0;
		fetchedAnnotationNumber = 0;
		fetchedPageNumber = 0;
		// Starts at -1; the result task resets it to 0 before it shows any banner.
		mBannerIndex = -1;
		bannerSearchCity = null;
		isRetrievingData = false;
		mInputAnimationTop = false;
		mHeaderHeight = 0;
		mIsStickyHeader = false;
		mGridItemSelectIndex = 0;
		mRefineOptionIndex = 0;
		mIsFistTabResultNeedUpdate = true;
	}
    
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);	
		
		// requestWindowFeature must be called before any content view is set. MenuDrawer.attach
		// below sets the content.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);		
		
		// Landscape runs fullscreen and portrait keeps the status bar. This check runs once per
		// creation, so a rotation takes effect when the activity is recreated.
		if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);	  
		}else{
			  getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		mScreenMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(mScreenMetrics);	
		
		mAppInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mAppPrefs = getPreferences(MODE_PRIVATE);					
		mAppDataHandler = new Handler(); 
		
		marker2ImprintMap = new HashMap<Marker, Integer>();
		imprintIndexMarkerMap = new SparseArray<Marker>();
		mImprintList = new ArrayList<com.calletec.android.Imprint>();
		mAdapterImprintList = new ArrayList<com.calletec.android.Imprint>(); 
		mImprintADBannerList = new ArrayList<ImprintADDeal>();
		mHeadingBannerList = new ArrayList<ImprintADDeal>();
		mNearbyCityList = new ArrayList<String>();		
		mCategoryList = new ArrayList<String>();		
		
		mCategoryList.add("Restaurants");
	    mCategoryList.add("Restaurants-Menus");		
	    mCategoryList.add("Restaurant Equipment & Supplies");		
	    mCategoryList.add("Restaurant Equipment-Repairing & Servicing");
		
		// MenuDrawer owns the window content. Layouts are set through mDrawer, and findViewById
		// works only after setContentView on the drawer.
		mDrawer = MenuDrawer.attach(this, Position.RIGHT);
		
		mDrawer.setDropShadowEnabled(false);
        mDrawer.setMenuView(R.layout.menu_drawer);
		mDrawer.setContentView(R.layout.activity_listmap);	
		
		// StrictMode is relaxed to permit all operations on the main thread, so network calls made
		// from UI code do not throw NetworkOnMainThreadException on SDK levels above 9.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		 }
		
		int mga_trackingId = IP_Methods.getResId(this, "string", "ga_trackingId");
		if( mga_trackingId > 0 )
		{
			String gaAPIkey =  getApplication().getResources().getString(mga_trackingId);
			// Analytics is enabled only for a non-empty tracking id that differs from the
			// "UA-00000000-0" literal. When it stays disabled, mTracker remains null and every
			// send must be guarded by mEnableGoogleAnalytics.
			if( gaAPIkey != null && gaAPIkey.length() > 0 &&  !gaAPIkey.equalsIgnoreCase("UA-00000000-0")){  
				mEnableGoogleAnalytics = true;
		        mTracker = ((MyGlobalApp) getApplication()).getTracker(MyGlobalApp.TrackerName.APP_TRACKER);		        
			}
		}
		
		mIsTabletApp = IP_Methods.isTablet(this);
		
		mProgressbar = (ProgressBar) findViewById(R.id.progressbar_large);
		mProgressbar.setVisibility(View.VISIBLE);	
				
		mDrawerListView = (ListView) findViewById(R.id.drawer_listView);				
		mDrawerListViewArrayAdapter = new DrawerListAdapter(this, mDrawer);	        		
	    mDrawerListView.setOnItemClickListener(mDrawerListViewArrayAdapter);	    	    
	    mDrawerListView.setAdapter(mDrawerListViewArrayAdapter);
	    mDrawerListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
					
			}
		});    
	    
	    
	    internetConnectionAlertDialog = new AlertDialog.Builder(this)
		.setTitle(R.string.NetworkConnectionRequired)
		.setMessage(getApplicationContext().getString(R.string.EnsureWiFi))
        .setIcon(R.drawable.ic_bullet_key_permission)
        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
        .create();
	    
	    mRefineOptionIndex = 0;
	    String customDarkerTextClor = "#333333";
		String customTextClor = "#666666";
	    
		if( MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER.length() > 0 ) {
			customDarkerTextClor = MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER; 
		}
		
		if( MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY.length() > 0 ) {
			customTextClor = MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY; 
		}
	    final String finalCustomDarkerTextClor = customDarkerTextClor;
		final String finalCustomTextClor = customTextClor;
		
		
			
		// The hint text always suggests the sort option that is not currently selected. Index 0 is
		// Best Match, 1 is Nearby and 2 is A-Z.
		showHintOnce = true;
		mHintSearchPagePanel = (LinearLayout) findViewById(R.id.hint_search_result_panel);
		mHintSearchPageTextView =  (TextView) findViewById(R.id.hint_search_result_textview);
		mHintSearchPageImageView =  (ImageView) findViewById(R.id.hint_search_result_close_button);
		mHintSearchPageTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
		
		if( MyGlobalApp.mSortOptionIndex == 0 ){
			mHintSearchPageTextView.setText("You can get your search results sorted by Distance by choosing \"Nearby\" instead of \"Best Match\".");				
		}else{
			mHintSearchPageTextView.setText("You can get your search results sorted by Relevance by choosing \"Best Match\" instead of \"Nearby\".");				
		}
		
		mHintSearchPagePanel.setVisibility(View.GONE);
		mHintSearchPagePanel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) { 
				// Hiding is posted through the handler so it runs after the current click
				// dispatch. mHideHintOnSearchPageTask is final and must be assigned in a
				// constructor before any click can occur.
				mAppDataHandler.post(mHideHintOnSearchPageTask);
			}
		});
		
				
		//Initialize the Refine options panel
		ViewStub stubSubSearchMenuComponent = (ViewStub) findViewById(R.id.vsSubSearchMenuView);
	    subHeaderMenuView = (LinearLayout) stubSubSearchMenuComponent.inflate();
	    
	    mDataproviderTextview = (TextView) subHeaderMenuView.findViewById(R.id.dataprovider_textview);
	    mDataproviderTextview.setTypeface(MyGlobalApp.mOpenSansBoldtf);
	    mBannerLayoutContainer = (LinearLayout) subHeaderMenuView.findViewById(R.id.banner_layout_container);
		mRefineMenuLayout = (LinearLayout) subHeaderMenuView.findViewById(R.id.refineMenuLayout);
		
		if( MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length() > 0 ) {
			try{
				mRefineMenuLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
			}catch(Exception e){}
		}
		
		mRefineSearchSubMenuLayout = (LinearLayout) subHeaderMenuView.findViewById(R.id.refineSearchSubLayout);
		mRefineSortSubMenuLayout = (LinearLayout) subHeaderMenuView.findViewById(R.id.refineSortSubLayout);
		
		// Empty click listeners make these panels consume taps, so touches do not fall through to
		// the list or map underneath.
		mRefineMenuLayout.setOnClickListener( new OnClickListener() {
			public void onClick(View v) {
			}
		});		
		
	    
	    refineGridView = (GridView) subHeaderMenuView.findViewById(R.id.refinegridview);	    
	    mRefineContainerLayout = (LinearLayout) subHeaderMenuView.findViewById(R.id.refine_detail_layout);
	    mRefineContainerLayout.setVisibility(View.GONE);
	    mRefineContainerLayout.setOnClickListener( new OnClickListener() {
			public void onClick(View v) {
			}
		});
	    
	    mRefineTypeOptionButton = (ImageView) subHeaderMenuView.findViewById(R.id.refineTypeoptionbutton);
		if( MyGlobalApp.mShowHomeButtonInListView )
		{
			mRefineTypeOptionButton.setVisibility(View.VISIBLE);
		}
		else
		{
			mRefineTypeOptionButton.setVisibility(View.GONE);
		}
	    
	    mRefinesearchbutton = (ImageView) subHeaderMenuView.findViewById(R.id.refinesearchbutton);
	    mRefinesearchbutton.setImageResource(R.drawable.refine_down_arrow);
	    mRefinesearchTextView = (TextView) subHeaderMenuView.findViewById(R.id.refinesearch_textview);
	    mRefinesearchTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);	    
	    mRefineSearchSubMenuLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
					mRefineContainerLayout.setVisibility(View.VISIBLE);
					mRefinesearchbutton.setImageResource(R.drawable.refine_up_arrow);
					
					// mRefineOptionIndex 0 shows nearby cities and 1 shows categories. The grid is
					// rebuilt each time the panel opens, so it reflects the current lists.
					if( mRefineOptionIndex == 0 ){
						RefineGridAdapter lShortcutGridAdapter = new RefineGridAdapter(mNearbyCityList, 1);
						refineGridView.setAdapter(lShortcutGridAdapter);
						refineGridView.setOnTouchListener(ListMapActivity.this);
					}else{
						RefineGridAdapter lShortcutGridAdapter = new RefineGridAdapter(mCategoryList, 1);
				    	refineGridView.setAdapter(lShortcutGridAdapter);					    	
				    	refineGridView.setOnTouchListener(ListMapActivity.this);	
					}
					refineGridView.setNumColumns(1);
				
			}
		});
	    	    	    
	    mSortsearchbutton = (ImageView) subHeaderMenuView.findViewById(R.id.sortsearchbutton);
	    mSortsearchTextView = (TextView) subHeaderMenuView.findViewById(R.id.sortsearch_textview);
	    mSortsearchTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
	    mRefineSortSubMenuLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				 
					mRefineContainerLayout.setVisibility(View.GONE);
					
					mRefinesearchbutton.setImageResource(R.drawable.refine_down_arrow);
					
					mIsSearchListScrollable = false;
					
					// mSortContainerLayout is assigned further down in onCreate. This works
					// because the handler only runs after onCreate has finished.
					mSortContainerLayout.setVisibility(View.VISIBLE);
					mSortsearchbutton.setImageResource(R.drawable.refine_up_arrow);
				
			}
		});
	    
	    mSortContainerLayout = (LinearLayout) subHeaderMenuView.findViewById(R.id.refine_sort_layout);
	    mRefineclosebutton2 = (ImageView) subHeaderMenuView.findViewById(R.id.refineclosebutton2);	    		    
	    mRelevanceTextview = (TextView) subHeaderMenuView.findViewById(R.id.relevantsort_textview);
	    mNearbyTextview = (TextView) subHeaderMenuView.findViewById(R.id.nearbysort_textview);	    
	    mAZDealsTextview = (TextView) subHeaderMenuView.findViewById(R.id.azsort_textview);	
	    mRelevanceTextview.setTypeface(MyGlobalApp.mOpenSansBoldtf);
	    mNearbyTextview.setTypeface(MyGlobalApp.mOpenSansBoldtf);	    
	    mAZDealsTextview.setTypeface(MyGlobalApp.mOpenSansBoldtf);	
	    
	    mSortContainerLayout.setVisibility(View.GONE);
	    mSortContainerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                
           }
        });
	    
	    mRefineclosebutton2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mSortContainerLayout .setVisibility(View.GONE);
				mSortsearchbutton.setImageResource(R.drawable.refine_down_arrow);
			}
		});
	    
	    mNearbyTextview.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {				
				
				// When location services are off, the alert flag is set, and Nearby then stays
				// unavailable for the rest of the app session, because nothing here clears the
				// flag.
				if(!IP_Methods.isLocationEnabled(ListMapActivity.this)){
					MyGlobalApp.mHasShownNoLocationAlert = true;
				}
				
				// isFinishing is checked so that no dialog is shown on an activity that is going
				// away, which would leak its window.
				if (MyGlobalApp.mHasShownNoLocationAlert && !isFinishing()) {
					AlertDialog alertDialog = new AlertDialog.Builder(
							ListMapActivity.this).create();														
					alertDialog.setMessage("Your location was not found. All distance-based features have been turned off. Please turn Location Services on!");
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					alertDialog.show();
					mProgressbar.setVisibility(View.INVISIBLE);
				}else{	
									
					// The sort index is saved before the label and search are refreshed.
					// searchImprintResult reads the global index.
					MyGlobalApp.mSortOptionIndex = 1;
					MyGlobalApp.saveSortOptionIndex();
					
					if( 1 == MyGlobalApp.mSortOptionIndex ){
						mSortsearchTextView.setText("Sort: Nearby");
					}else if( 2 == MyGlobalApp.mSortOptionIndex ){
						mSortsearchTextView.setText("Sort: A-Z");
					}else{
			    		mSortsearchTextView.setText("Sort: Best Match");
			    	}
					// Color strings may come from configuration. A parse failure is swallowed and
					// leaves the previous colors in place.
					try{
						mNearbyTextview.setTextColor(Color.parseColor(finalCustomDarkerTextClor));
						mRelevanceTextview.setTextColor(Color.parseColor(finalCustomTextClor));
						mAZDealsTextview.setTextColor(Color.parseColor(finalCustomTextClor));
					}catch(Exception e){}
					mSortContainerLayout .setVisibility(View.GONE);
					mSortsearchbutton.setImageResource(R.drawable.refine_down_arrow);					
					
					searchImprintResult();
				}
			}
		});
	    
	    mRelevanceTextview.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				MyGlobalApp.mSortOptionIndex = 0;
				MyGlobalApp.saveSortOptionIndex();
				
				if( 1 == MyGlobalApp.mSortOptionIndex ){
					mSortsearchTextView.setText("Sort: Nearby");
				}else if( 2 == MyGlobalApp.mSortOptionIndex ){
					mSortsearchTextView.setText("Sort: A-Z");
				}else{
		    		mSortsearchTextView.setText("Sort: Best Match");
		    	}
				
				try{
					mRelevanceTextview.setTextColor(Color.parseColor(finalCustomDarkerTextClor));
					mNearbyTextview.setTextColor(Color.parseColor(finalCustomTextClor));
					mAZDealsTextview.setTextColor(Color.parseColor(finalCustomTextClor));
				}catch(Exception e){}
				mSortContainerLayout .setVisibility(View.GONE);
				mSortsearchbutton.setImageResource(R.drawable.refine_down_arrow);
				
				searchImprintResult();
				
			}
		});
	    
	    mAZDealsTextview.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				MyGlobalApp.mSortOptionIndex = 2;
				MyGlobalApp.saveSortOptionIndex();
				
				if( 1 == MyGlobalApp.mSortOptionIndex ){
					mSortsearchTextView.setText("Sort: Nearby");
				}else if( 2 == MyGlobalApp.mSortOptionIndex ){
					mSortsearchTextView.setText("Sort: A-Z");
				}else{
		    		mSortsearchTextView.setText("Sort: Best Match");
		    	}
				
				
				try{
					mAZDealsTextview.setTextColor(Color.parseColor(finalCustomDarkerTextClor));
					mNearbyTextview.setTextColor(Color.parseColor(finalCustomTextClor));
					mRelevanceTextview.setTextColor(Color.parseColor(finalCustomTextClor));
				}catch(Exception e){}
				mSortContainerLayout .setVisibility(View.GONE);
				mSortsearchbutton.setImageResource(R.drawable.refine_down_arrow);
				
				searchImprintResult();
				
			}
		});
	    		
		mRefineTypeOptionButton.setOnClickListener(new OnClickListener() { 
			public void onClick(View v) {				
				mRefineContainerLayout.setVisibility(View.GONE);
				mRefinesearchbutton.setImageResource(R.drawable.refine_down_arrow);
				mIsSearchListScrollable = false; 
				mSortContainerLayout .setVisibility(View.GONE);
				mSortsearchbutton.setImageResource(R.drawable.refine_down_arrow);	
				mProgressbar.setVisibility(View.INVISIBLE);
				
				finish();	
			}
		});
		
		mSearchGoback = (ImageView) subHeaderMenuView.findViewById(R.id.search_back);
		mSearchGoback.setOnClickListener(new OnClickListener() { 
			public void onClick(View v) {			
				mProgressbar.setVisibility(View.INVISIBLE);
				mRefineContainerLayout.setVisibility(View.GONE);
				mRefinesearchbutton.setImageResource(R.drawable.refine_down_arrow);
				mIsSearchListScrollable = false; 
				mSortContainerLayout .setVisibility(View.GONE);
				mSortsearchbutton.setImageResource(R.drawable.refine_down_arrow);		
				finish();
			}
		});
		
		
		// A banner flipper exists only for positions below 2 or for a horizontal or vertical top
		// banner. Otherwise bannerViewFlipper and the image views stay null.
		if( MyGlobalApp.mShowBannerPosition < 2 || MyGlobalApp.mShowTopBannerHorizontalOrVertical){
			
			// Positions below 2 use the bottom stub. Others use the stub inside the sub-header.
			if( MyGlobalApp.mShowBannerPosition < 2 ){
				ViewStub stubBanner = (ViewStub) findViewById(R.id.vsBannerViewFlipperBottom);
				bannerViewFlipper = (InfoPages_ViewFlipper) stubBanner.inflate();	
				
			}else{				
				ViewStub stubBanner = (ViewStub) subHeaderMenuView.findViewById(R.id.vsBannerViewFlipperTop);
				bannerViewFlipper = (InfoPages_ViewFlipper) stubBanner.inflate();	
			}
			
			bannerViewFlipper.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);					      		       
	        bannerImgView1 = (ImageView) bannerViewFlipper.findViewById(R.id.bannerImageView1);     
	        bannerImgView2 = (ImageView) bannerViewFlipper.findViewById(R.id.bannerImageView2);			
			bannerImgView3 = (ImageView) bannerViewFlipper.findViewById(R.id.bannerImageView3);		
			
			RelativeLayout.LayoutParams bvfPa = (RelativeLayout.LayoutParams)bannerViewFlipper.getLayoutParams();					
			// The banner starts with zero height and stays collapsed until banner content sets a
			// real height.
			bvfPa.height = 0;
			bannerViewFlipper.setLayoutParams(bvfPa);		
			
			bannerImgView1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Each image defaults to its own slot (0, 1 or 2). A tag like "b5" redirects
					// it to entry 5 of mImprintADBannerList. A non-numeric suffix keeps the
					// default.
					int myNum = 0;            			
	        		try {
	        			String viewTagString = bannerImgView1.getTag(R.id.tag_banner_touch).toString();
	        			if( viewTagString.startsWith("b") ){
	        				myNum = Integer.parseInt(viewTagString.substring(1));
	        			}
	        		} catch (final NumberFormatException e) {
	        		}		   
					
					// The index must be within mImprintADBannerList. An empty list throws
					// IndexOutOfBoundsException here, outside any try block.
					ImprintADDeal bImprintCoupon = mImprintADBannerList.get(myNum);	
					try{
						String android_id = Settings.Secure.getString(getContentResolver(),
			                    Settings.Secure.ANDROID_ID);  
						// The view mode value is offset by 2 when logging the click, so list
						// clicks log 2 and map clicks log 3. Logging failures are caught so that
						// navigation still happens.
						BannerEvent.logClick(MyGlobalApp.mDealSearchKey, MyGlobalApp.PUB_ID, bImprintCoupon.getCouponID(), MyGlobalApp.mImprintViewModeType+2, android_id, MyGlobalApp.mLoginGlobalUser.getUserID(),MyGlobalApp.SEARCH_APP_ID);
					}catch(Exception e){ e.printStackTrace();}
					
					if( MyGlobalApp.mShowBannerPosition < 2 || MyGlobalApp.mShowTopBannerHorizontalOrVertical){ 
						HideBannerCircularPost();
					}        	
					MyGlobalApp.searchImprintBanner(bImprintCoupon, ListMapActivity.this);		
				}
			});		
			
			bannerImgView2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					int myNum = 1;            			
	        		try {
	        			String viewTagString = bannerImgView2.getTag(R.id.tag_banner_touch).toString();
	        			if( viewTagString.startsWith("b") ){
	        				myNum = Integer.parseInt(viewTagString.substring(1));
	        			}
	        		} catch (final NumberFormatException e) {
	        		}		   
					
					ImprintADDeal bImprintCoupon = mImprintADBannerList.get(myNum);	
					try{
						String android_id = Settings.Secure.getString(getContentResolver(),
			                    Settings.Secure.ANDROID_ID);  
						BannerEvent.logClick(MyGlobalApp.mDealSearchKey, MyGlobalApp.PUB_ID, bImprintCoupon.getCouponID(), MyGlobalApp.mImprintViewModeType+2, android_id, MyGlobalApp.mLoginGlobalUser.getUserID(),MyGlobalApp.SEARCH_APP_ID);
					}catch(Exception e){ e.printStackTrace();}
					
					if( MyGlobalApp.mShowBannerPosition < 2 || MyGlobalApp.mShowTopBannerHorizontalOrVertical){
						HideBannerCircularPost();
					}        	
					MyGlobalApp.searchImprintBanner(bImprintCoupon, ListMapActivity.this);		
				}
			});		
			
			bannerImgView3.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					int myNum = 2;            			
	        		try {
	        			String viewTagString = bannerImgView3.getTag(R.id.tag_banner_touch).toString();
	        			if( viewTagString.startsWith("b") ){
	        				myNum = Integer.parseInt(viewTagString.substring(1));
	        			}
	        		} catch (final NumberFormatException e) {
	        		}		   
					
					ImprintADDeal bImprintCoupon = mImprintADBannerList.get(myNum);	
					try{
						String android_id = Settings.Secure.getString(getContentResolver(),
			                    Settings.Secure.ANDROID_ID);  
						BannerEvent.logClick(MyGlobalApp.mDealSearchKey, MyGlobalApp.PUB_ID, bImprintCoupon.getCouponID(), MyGlobalApp.mImprintViewModeType+2, android_id, MyGlobalApp.mLoginGlobalUser.getUserID(),MyGlobalApp.SEARCH_APP_ID);
					}catch(Exception e){ e.printStackTrace();}
					
					if( MyGlobalApp.mShowBannerPosition < 2 || MyGlobalApp.mShowTopBannerHorizontalOrVertical){
						HideBannerCircularPost();
					}        	
					MyGlobalApp.searchImprintBanner(bImprintCoupon, ListMapActivity.this);		
				}
			});		
		}				
		
		// ATM and gas station searches force Nearby sorting and persist that choice.
		if( MyGlobalApp.mSearchKeyword.equalsIgnoreCase("ATM") ||  MyGlobalApp.mSearchKeyword.equalsIgnoreCase("Gas Stations")){
			MyGlobalApp.mSortOptionIndex = 1;
			MyGlobalApp.saveSortOptionIndex();								
		}
		
		// Without location, Best Match is used for this screen only. The override is not saved, so
		// the stored preference survives.
		if(!IP_Methods.isLocationEnabled(ListMapActivity.this)){
			MyGlobalApp.mSortOptionIndex = 0;
		}
		
		try{
			if( 1 == MyGlobalApp.mSortOptionIndex ){
				mSortsearchTextView.setText("Sort: Nearby");
				
				mNearbyTextview.setTextColor(Color.parseColor(customDarkerTextClor));
				mRelevanceTextview.setTextColor(Color.parseColor(customTextClor));
				mAZDealsTextview.setTextColor(Color.parseColor(customTextClor));
				
			} else if( 2 == MyGlobalApp.mSortOptionIndex ){
				mSortsearchTextView.setText("Sort: A-Z");
				mAZDealsTextview.setTextColor(Color.parseColor(customDarkerTextClor));	
				
				mNearbyTextview.setTextColor(Color.parseColor(customTextClor));
				mRelevanceTextview.setTextColor(Color.parseColor(customTextClor));
			}else{
	    		mSortsearchTextView.setText("Sort: Best Match");

	    		mRelevanceTextview.setTextColor(Color.parseColor(customDarkerTextClor));
				mNearbyTextview.setTextColor(Color.parseColor(customTextClor));
				mAZDealsTextview.setTextColor(Color.parseColor(customTextClor));
	    	}	
		}catch(Exception e){}
		
		
		
		mSearchContainerLayout = (LinearLayout) findViewById(R.id.search_container_layout);
		mViewContainerLayout = (RelativeLayout) findViewById(R.id.imprintSearchView);
		imprintSearchViewFlipper = (InfoPages_ViewFlipper) findViewById(R.id.mapListViewFlipper);
		imprintSearchViewFlipper.setVisibility(View.VISIBLE);		
		imprintSearchViewFlipper.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);       
		
		mMapviewFragmentContainer = (LinearLayout) findViewById(R.id.mapviewFragmentContainer);
		
		// The map layout depends on the search location mode. An Error from inflation, for example
		// a missing Play Services map, is swallowed. googleMapView then stays null, and the flip
		// button reports that maps are unavailable.
		try {
			if( MyGlobalApp.ONE_APP_SETTING || MyGlobalApp.mIsSearchLocationFixed || MyGlobalApp.mHasSearchCityList ){
				View v = mAppInflater.inflate(R.layout.fragment_googlemap, null);
				mMapviewFragmentContainer.addView(v);
			}else{
				View v = mAppInflater.inflate(R.layout.fragment_googlemap_custom, null);
				mMapviewFragmentContainer.addView(v);
			}			
       }catch(Error e){       	
       }   catch (Exception e) {
    	   e.printStackTrace();
       }
		
		
		searchInterfaceFragment = (FragmentSearchInterface) getSupportFragmentManager().findFragmentById(R.id.searchFragment);
		mListViewContainer = (LinearLayout) findViewById(R.id.listviewContainer);
		
		mHeadingBannerListView = (ListView) findViewById(R.id.imprint_header_banner_listView);
		mHeadingBannerListView.setVisibility(View.GONE);
		
		imprintSearchListView = (ListView) findViewById(R.id.imprint_listView);	
		
		
		mMapListflipButton = (ImageView) subHeaderMenuView.findViewById(R.id.maplistflipButton);
		mMapListflipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {                  	            	

            	// view mode 0 is the list, 1 is the map
            	if(MyGlobalApp.mImprintViewModeType == 0 && googleMapView == null) { 
                	Toast.makeText(getApplicationContext(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
                }else{
                	// The flipper page and mImprintViewModeType must stay in step. Every showNext
                	// here is paired with a toggle of the mode.
                	imprintSearchViewFlipper.showNext();
                    if( MyGlobalApp.mImprintViewModeType == 0 ){
                    	MyGlobalApp.mImprintViewModeType = 1;
                    	mMapListflipButton.setImageResource(R.drawable.view_selector_map);    
                    	
                    	mRefineSortSubMenuLayout.setVisibility(View.GONE);
                    	
                    	// On entering map mode, only the marker for the selected imprint shows its
                    	// info window. SparseArray keys are imprint indexes, so keyAt is compared
                    	// with mSelectedImprintIndex.
                    	for(int i=0; i<imprintIndexMarkerMap.size(); ++i){
                        	Marker marker =  imprintIndexMarkerMap.valueAt(i);	                          	
                        	if( mSelectedImprintIndex == imprintIndexMarkerMap.keyAt(i)){
                        		marker.showInfoWindow();
                        	}else{
                        		marker.hideInfoWindow();
                        	}  	
                        }
                    	
                    } else{
                    	MyGlobalApp.mImprintViewModeType = 0;
                    	mMapListflipButton.setImageResource(R.drawable.view_selector_list);
                    	
                    	mRefineSortSubMenuLayout.setVisibility(View.VISIBLE);
                    	
                    	// A negative index means nothing is selected, and the list position is
                    	// then left unchanged.
                    	if( mSelectedImprintIndex >= 0 ){
		        			imprintSearchListView.setSelection( mSelectedImprintIndex);
		        		}
                    }                    
		    		// The new view mode is persisted so the next launch opens in the same mode.
		    		MyGlobalApp.setImprintViewMode();
                }
            }
        });	
		
		// Tablets always start in list mode and have no flip button, because they show both views
		// at once.
		if( mIsTabletApp ){
			mMapListflipButton.setVisibility(View.GONE);
			MyGlobalApp.mImprintViewModeType = 0;
		}else{
			mMapListflipButton.setVisibility(View.VISIBLE);
		}
		
		if( MyGlobalApp.mImprintViewModeType == 0 ){
			mMapListflipButton.setImageResource(R.drawable.view_selector_list);
			mRefineSortSubMenuLayout.setVisibility(View.VISIBLE);
		}else{
			mMapListflipButton.setImageResource(R.drawable.view_selector_map);    
			mRefineSortSubMenuLayout.setVisibility(View.GONE);
			// The flipper starts on the list page. Saved map mode is restored by advancing once,
			// which matches the branch in the flip button handler.
			imprintSearchViewFlipper.showNext();
		}
		
		mRefineclosebutton = (ImageView) subHeaderMenuView.findViewById(R.id.refineclosebutton);	    
	    mRefineclosebutton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mRefineContainerLayout .setVisibility(View.GONE);
				mRefinesearchbutton.setImageResource(R.drawable.refine_down_arrow);
			}
		});	   
	    
		mNearbycitiesTextview  = (TextView) subHeaderMenuView.findViewById(R.id.nearbycities_textview); 
		mCategoriesTextview   = (TextView) subHeaderMenuView.findViewById(R.id.categories_textview);	
		
		mNearbycitiesTextview.setTypeface(MyGlobalApp.mOpenSansBoldtf);
		mCategoriesTextview.setTypeface(MyGlobalApp.mOpenSansBoldtf);
		
		
		mRefineSearchSubMenuLayout.setVisibility(View.GONE);	    
		mNearbycitiesTextview.setVisibility(View.GONE);
		mCategoriesTextview.setVisibility(View.GONE);
		
		
		try{
			if( mRefineOptionIndex == 0 ){
	    		
 			   final String wholeVerifyString = "Nearby Cities -";
 			   final SpannableString verifySpanString = new SpannableString(wholeVerifyString);

 			   // In "Nearby Cities -", the label except the final space and dash gets the darker
 			   // color, and only the last character gets the lighter one. For a 15-character
 			   // string, the spans cover 0..13 and 14..15, leaving the space at index 13
 			   // uncolored.
 			   verifySpanString.setSpan(new ForegroundColorSpan(Color.parseColor(customDarkerTextClor)), 0,  wholeVerifyString.length()-2, 0);
 				verifySpanString.setSpan(new ForegroundColorSpan(Color.parseColor(customTextClor)), wholeVerifyString.length()-1, wholeVerifyString.length(), 0);	
 				
 				
			   mNearbycitiesTextview.setMovementMethod(LinkMovementMethod.getInstance());			   
			   mNearbycitiesTextview.setText(verifySpanString, TextView.BufferType.SPANNABLE);
			   mNearbycitiesTextview.setSelected(true);	
			   
			   
				mCategoriesTextview.setTextColor(Color.parseColor(customTextClor));
				mCategoriesTextview.setText("Categories +");
	    		
	    	}else{	
	    		
	    		final String wholeVerifyString = "Categories -";
 			   final SpannableString verifySpanString = new SpannableString(wholeVerifyString);

 			   verifySpanString.setSpan(new ForegroundColorSpan(Color.parseColor(customDarkerTextClor)), 0,  wholeVerifyString.length()-2, 0);
 				verifySpanString.setSpan(new ForegroundColorSpan(Color.parseColor(customTextClor)), wholeVerifyString.length()-1, wholeVerifyString.length(), 0);	
 				
 				
			   mCategoriesTextview.setMovementMethod(LinkMovementMethod.getInstance());			   
			   mCategoriesTextview.setText(verifySpanString, TextView.BufferType.SPANNABLE);
			   mCategoriesTextview.setSelected(true);
			   

				mNearbycitiesTextview.setTextColor(Color.parseColor(customTextClor));
				mNearbycitiesTextview.setText("Nearby Cities +");
	    	}		
		}catch(Exception e){}
	    
	    
	    
	    mNearbycitiesTextview.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {	

				// Reselecting the active option does nothing. Switching swaps the "-" and "+"
				// markers and rebuilds the grid from the chosen list.
				if( mRefineOptionIndex != 0 ){
					
					mRefineOptionIndex = 0;	
					
					   final String wholeVerifyString = "Nearby Cities -";
		    			final SpannableString verifySpanString = new SpannableString(wholeVerifyString);

		    			try{
		    				verifySpanString.setSpan(new ForegroundColorSpan(Color.parseColor(finalCustomDarkerTextClor)), 0,  wholeVerifyString.length()-2, 0);
		    				verifySpanString.setSpan(new ForegroundColorSpan(Color.parseColor(finalCustomTextClor)), wholeVerifyString.length()-1, wholeVerifyString.length(), 0);
		    				
		    				mCategoriesTextview.setTextColor(Color.parseColor(finalCustomTextClor));
		    			}catch(Exception e){}
						
		    			mNearbycitiesTextview.setMovementMethod(LinkMovementMethod.getInstance());			   
		    			mNearbycitiesTextview.setText(verifySpanString, TextView.BufferType.SPANNABLE);
		    			mNearbycitiesTextview.setSelected(true);		
						
						mCategoriesTextview.setText("Categories +");
					
					RefineGridAdapter lShortcutGridAdapter = new RefineGridAdapter(mNearbyCityList, 1);
			    	refineGridView.setAdapter(lShortcutGridAdapter);	    	
			    	refineGridView.setOnTouchListener(ListMapActivity.this);
				}
			}
		});
	    
	    
	    
	    mCategoriesTextview.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				if( 1 != mRefineOptionIndex ){
					
					mRefineOptionIndex = 1;	
					
					   final String wholeVerifyString = "Categories -";
		    			final SpannableString verifySpanString = new SpannableString(wholeVerifyString);

		    			try{
		    				
		    				 verifySpanString.setSpan(new ForegroundColorSpan(Color.parseColor(finalCustomDarkerTextClor)), 0,  wholeVerifyString.length()-2, 0);
		    				
		    					verifySpanString.setSpan(new ForegroundColorSpan(Color.parseColor(finalCustomTextClor)), wholeVerifyString.length()-1, wholeVerifyString.length(), 0);	
		    				
		    				mNearbycitiesTextview.setTextColor(Color.parseColor(finalCustomTextClor));
		    			}catch(Exception e){}
						
		    			mCategoriesTextview.setMovementMethod(LinkMovementMethod.getInstance());			   
		    			mCategoriesTextview.setText(verifySpanString, TextView.BufferType.SPANNABLE);
		    			mCategoriesTextview.setSelected(true);			    			
						
						mNearbycitiesTextview.setText("Nearby Cities +");
							    		
			    		RefineGridAdapter lShortcutGridAdapter = new RefineGridAdapter(mCategoryList, 1);
				    	refineGridView.setAdapter(lShortcutGridAdapter);	    	
				    	refineGridView.setOnTouchListener(ListMapActivity.this);	
				}
			}
		});
	    
	    
	    
	    mStickyHeaderLayout = (RelativeLayout)findViewById(R.id.StickyheaderLayout);	
	    if (MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length() > 0) {
	    	try{
	    		mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
	    	}catch(Exception e){}
		}
	    
	    mStickyHeaderSearch = (ImageView) findViewById(R.id.StickyimageViewSearch);
	    
	    mSkickyLogoImageView = (ImageView) findViewById(R.id.StickyimageViewLogo);	    
	    mSkickyLogoImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {            	
            	// mTracker is non-null only when mEnableGoogleAnalytics is true, so this guard
            	// must stay in place.
            	if (mEnableGoogleAnalytics) {
		     	      mTracker.send(new HitBuilders.EventBuilder()
		     	      .setCategory("Header Logo")	     	          
		     	      .setAction("Click")
		     	      .setLabel("")	     	          
		     	      .build());
		      	}		
            	mProgressbar.setVisibility(View.INVISIBLE);
         	  	Intent intent = new Intent(ListMapActivity.this, MainActivity.class);
                // CLEAR_TOP returns to an existing MainActivity and finishes the activities above
                // it, instead of stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);           	             	
            }
        });
	    
		mIsListAnimating = false;
		
		imprintSearchListView.setOnScrollListener(new AbsListView.OnScrollListener() {
		     private int priorFirst = -1;		     
		     
		     public void onScrollStateChanged(AbsListView view, int scrollState) {
		     	// On tablets, the list and map appear together. The map is rebuilt only when
		     	// scrolling stops, not on every scroll frame.
		     	if (scrollState == SCROLL_STATE_IDLE && mIsTabletApp ) {
		            createMapView( mImprintList, mSelectedImprintIndex);
		        }	
		     }

		     @Override
		     public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
				 
				 // A single onScroll pass is skipped after a sort, refine or back action clears
				 // this flag. This keeps the layout change those actions cause from being read as
				 // a user scroll that would hide or show the header.
				 if(!mIsSearchListScrollable){
					mIsSearchListScrollable = true;	
				} else{				
					
					    // The header slide logic runs only when banners are not sticky and the
					    // list reports a sane visible range. The visibleItemCount <=
					    // totalItemCount check filters out transient callbacks during adapter
					    // changes.
					    if( !MyGlobalApp.mStickyHeadbanners && visibleItemCount >= 1 && visibleItemCount <= totalItemCount ){
					        
					        int topMargin = 0;
					        
					        try {
								topMargin = (view.getChildAt(0).getTop());						    	
					        } catch (Exception e) {
					        }
					        
					        try {
						        DisplayMetrics dm = new DisplayMetrics();
						        getWindowManager().getDefaultDisplay().getMetrics(dm);
						        
						        //negative value, because the first item's top goes negative when it scrolls off
						        int startScroll = (int) (-10 * dm.density); 
						        // If the first row is mostly scrolled off, the next row is treated
						        // as the selected imprint. This keeps the map selection on the row
						        // the user actually sees.
						        if (topMargin < startScroll) {
						        	mSelectedImprintIndex = firstVisibleItem + 1;
						        }else{
						        	mSelectedImprintIndex = firstVisibleItem;
						        }			        
						        
						        int currentScroll = getScroll();
						        // A positive delta means the content moved up, so the header
						        // slides away. Scrolling back down must exceed checkScroll (20 dp)
						        // before the header returns. This hysteresis stops the header from
						        // flickering on small jitters.
						        int deltaScroll = currentScroll - mScrollTopPosition;
						        int checkScroll = (int) (-20 * dm.density); 
						        if( mSelectedImprintIndex > 0 ){
						        	if (deltaScroll > 0) {
						        		mScrollTopPosition = currentScroll;						        	
						        		// mIsListAnimating is set before the animation starts and
						        		// cleared only in onAnimationEnd. While it is set, no
						        		// second slide animation can start on the header.
						        		if( subHeaderMenuView.getVisibility() != View.GONE && !mIsListAnimating ){
							        	
								        	mIsListAnimating = true;								        	
							        		
							        		Animation animation = AnimationUtils.loadAnimation(ListMapActivity.this, R.anim.slide_bottom_top);
							        		
							        		animation.setAnimationListener(new Animation.AnimationListener() {

												@Override
												public void onAnimationEnd(
														Animation paramAnimation) {		
													// Visibility is applied on the UI thread when the
													// animation ends. The view animation does not change
													// layout, so without this step the header would
													// spring back to its old state.
													runOnUiThread(new Runnable() {                    
								                        public void run() {	    
								                        	// The refine and sort panels are collapsed together
								                        	// with the header, and their arrows are reset. This
								                        	// way they are not left open while hidden.
								                        	subHeaderMenuView.setVisibility(View.GONE); 
								    						mRefineContainerLayout .setVisibility(View.GONE);
								    						mRefinesearchbutton.setImageResource(R.drawable.refine_down_arrow);
								    						mSortContainerLayout .setVisibility(View.GONE);
								    						mSortsearchbutton.setImageResource(R.drawable.refine_down_arrow);										        	
										        			mIsListAnimating = false;	
								                        }
								                    });										        	
												}
												@Override
												public void onAnimationRepeat(Animation paramAnimation) {
												}
												@Override
												public void onAnimationStart(Animation paramAnimation) { 
												}
											});
							        
							        		subHeaderMenuView.startAnimation(animation);		 
							        	}
						        	} else if ( deltaScroll <= checkScroll) {
						        		mScrollTopPosition = currentScroll;
						        		
						        		if( subHeaderMenuView.getVisibility() != View.VISIBLE && !mIsListAnimating ){						        			
						        			mIsListAnimating = true;								        	
							        		
								        			Animation animation = AnimationUtils.loadAnimation(ListMapActivity.this, R.anim.slide_top_bottom);										        		
									        		
								        			animation.setAnimationListener(new Animation.AnimationListener() {

														@Override
														public void onAnimationEnd(
																Animation paramAnimation) { 

															runOnUiThread(new Runnable() {                    
										                        public void run() { 
											                    	subHeaderMenuView.setVisibility(View.VISIBLE); 				
												        			mIsListAnimating = false;	
										                        }
										                    });	
														}
														@Override
														public void onAnimationRepeat(Animation paramAnimation) {
														}
														@Override
														public void onAnimationStart(Animation paramAnimation) { 
														}
													});
								        			
									        		
									        		subHeaderMenuView.startAnimation(animation);										        		
						        		}
						        	}						        	
						        }else{
						        	mScrollTopPosition = currentScroll;
						        	if( subHeaderMenuView.getVisibility() != View.VISIBLE ){
						        		if( !mIsListAnimating ){
						        			mIsListAnimating = true;								        	
							        		
						        			Animation animation = AnimationUtils.loadAnimation(ListMapActivity.this, R.anim.slide_top_bottom);										        		
							        		
						        			animation.setAnimationListener(new Animation.AnimationListener() {

												@Override
												public void onAnimationEnd(
														Animation paramAnimation) { 

													runOnUiThread(new Runnable() {                    
								                        public void run() { 
									                    	subHeaderMenuView.setVisibility(View.VISIBLE); 				
										        			mIsListAnimating = false;	
								                        }
								                    });	
												}
												@Override
												public void onAnimationRepeat(Animation paramAnimation) {
												}
												@Override
												public void onAnimationStart(Animation paramAnimation) { 
												}
											});
						        			
							        		
							        		subHeaderMenuView.startAnimation(animation);										        		
						        		}
						        	}else{
						        		// When the header is already visible at the top, any
						        		// leftover animation is cleared so it does not end in a
						        		// hidden position.
						        		subHeaderMenuView.clearAnimation();
						        	}
						        }
					        
						        // mSelectAnnotationIndex is reset to -1 so that a scroll-driven
						        // selection wins over a selection made earlier from the map.
						        mPrevScrolledImprintIndex = mSelectedImprintIndex;
								mSelectAnnotationIndex = -1;							
								
								// load the next page when the end of the list is reached
								if( mMaxTotalImprintCountInNetwork + mMaxTotalImprintCount > mImprintList.size() && (firstVisibleItem + visibleItemCount) >= totalItemCount && firstVisibleItem != priorFirst && !isRetrievingData) {  
									priorFirst = firstVisibleItem;
							        
							        mProgressbar.setVisibility(View.VISIBLE);
							        // The page number is switched by replacing the literal "&p=N"
							        // in the stored URL. For example, with currentPageNumber 2,
							        // "&p=2" becomes "&p=3". replaceAll treats the first argument
							        // as a regex, which is harmless here because it holds only
							        // letters, digits, '&' and '='.
							        String pageOldItem = "&p=" + currentPageNumber;
							        currentPageNumber++; 
							        
									// Both fetched counters are reset before the request so that
									// counting for the new page starts from zero.
									fetchedAnnotationNumber = 0;
									fetchedPageNumber = 0;				        
									
									String pageNewItem = "&p=" + currentPageNumber;
							        mDataRetrievedURL = mDataRetrievedURL.replaceAll(pageOldItem,pageNewItem); 
							        // The list is disabled while the request runs. Together with
							        // isRetrievingData, this keeps a second page load from
							        // starting before the first returns.
							        imprintSearchListView.setEnabled(false);
						            updateResponseSearchResultDataAsyn(mDataRetrievedURL,null);
						            // Without a connection no request is made: the page is taken
						            // back and the next scroll at the end asks for it again.
						            if (!isRetrievingData) {
						            	currentPageNumber--;
						            	mDataRetrievedURL = mDataRetrievedURL.replaceAll(pageNewItem, pageOldItem);
						            	priorFirst = -1;
						            }
								}
							} catch (Exception e) {
								e.printStackTrace();
							}	  
					    }	
				}			
		    }
			 
		});	
		
		
		mSearchContainerLayout.setVisibility(View.INVISIBLE);
		
		mStickyHeaderSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) { 
            	Animation animationBottom = AnimationUtils.loadAnimation(ListMapActivity.this, R.anim.slide_top_bottom);
            	Animation animationTop = AnimationUtils.loadAnimation(ListMapActivity.this, R.anim.slide_bottom_top);
            	if( mSearchContainerLayout.getVisibility() == View.VISIBLE ){
            		// Closing the search panel first lets the fragment unwind its own state, then
            		// slides the panel up. Opening it slides it down and then gives the fragment
            		// focus.
            		searchInterfaceFragment.goBack();
            		mSearchContainerLayout.startAnimation(animationTop);
            		mSearchContainerLayout.setVisibility(View.INVISIBLE);
            	}else{
            		mSearchContainerLayout.startAnimation(animationBottom);
            		mSearchContainerLayout.setVisibility(View.VISIBLE);
            		searchInterfaceFragment.AddFocus();
            	}
            }
        });		
		
		mStickyDrawermenuToggle = (ImageView)findViewById(R.id.StickyimageViewMenu);
		
		mStickyDrawermenuToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            		mDrawer.openMenu();            	
            }
        });
		
		// The map center and the search location both start at the global home location, in E6
		// integer degrees.
		mMapcenterLatitudeE6 = MyGlobalApp.mSearchHomeLocationLatitudeE6;
		mMapcenterLongitudeE6 = MyGlobalApp.mSearchHomeLocationLongitudeE6;
		mSearchLocationLatitudeE6 = MyGlobalApp.mSearchHomeLocationLatitudeE6;
		mSearchLocationLongitudeE6 = MyGlobalApp.mSearchHomeLocationLongitudeE6;
		
		mIsFistTabResultNeedUpdate = true;
		
		// Phones are locked to portrait. Tablets follow the sensor, which recreates the activity
		// and reapplies the fullscreen rule.
		if( mIsTabletApp ){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}	
		
		
		mListingsBannerBottomPanel = (LinearLayout) findViewById(R.id.banner_bottom_panel_listings);
		mbannerBottomCloseButton = (ImageButton) findViewById(R.id.banner_bottom_close_button_listings);
		final Activity activity = this;
		mbannerBottomCloseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IxsaTro.hideBannerAnimation((Activity)activity, mListingsBannerBottomPanel);
			}
	    });				
		
		
		// The popup banner helper is given this screen's views before ads are requested, so the
		// result has somewhere to render.
		if( MyGlobalApp.mShowPopupBannerOnListpage){		
			IxsaTro.setListingActivity(this);
			IxsaTro.setListingImageButton((ImageButton)findViewById(R.id.banner_bottom_image_listings));				
			IxsaTro.setListingsBannerBottom(mListingsBannerBottomPanel);
			IxsaTro.setListingCopyText((TextView)findViewById(R.id.banner_bottom_listings_copytext));
			IxsaTro.setListingHeadlineText((TextView)findViewById(R.id.banner_bottom_listings_headlinetext));
			IxsaTro.setIsOnListingScreen();
			MyGlobalApp.retrievePopupAds();		
		}		
		
		// Heading banners are fetched only on tablets, for the publisher id or package checked
		// here.
		if( mIsTabletApp && (1020 == MyGlobalApp.PUB_ID || getPackageName().equalsIgnoreCase("com.essentialgay.www")) ){	
			try {
				String android_id = Settings.Secure.getString(getContentResolver(),
		                    Settings.Secure.ANDROID_ID);
				// From SDK 11 on, the thread pool executor is used so the fetch runs in parallel
				// with other AsyncTasks instead of queuing behind them on the default serial
				// executor.
				if (Build.VERSION.SDK_INT >= 11 ){
					// The device id is URL-encoded, and '+' is then replaced with "%20", because
					// URLEncoder encodes spaces as '+'.
					new mGetHeadingBannersTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { String.format(Locale.US, "%s?action=get&adtypeid=8&pubid=%d&appid=%d&deviceid=%s&devicetype=21&key=%s&n=0","http://api.directory-app.example/api/ixsatro/index.php",MyGlobalApp.PUB_ID,MyGlobalApp.SEARCH_APP_ID,URLEncoder.encode(android_id, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),MyGlobalApp.mDealSearchKey) });
				}else{
					new mGetHeadingBannersTask().execute(new String[] { String.format(Locale.US, "%s?action=get&adtypeid=8&pubid=%d&appid=%d&deviceid=%s&devicetype=21&key=%s&n=0","http://api.directory-app.example/api/ixsatro/index.php",MyGlobalApp.PUB_ID,MyGlobalApp.SEARCH_APP_ID,URLEncoder.encode(android_id, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),MyGlobalApp.mDealSearchKey) });
				}
			    
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
	}
			
			@Override
			protected void onStart() {
				super.onStart();
				if(mEnableGoogleAnalytics) GoogleAnalytics.getInstance(this).reportActivityStart(this);
			}
		
			@Override
			protected void onStop() {
				super.onStop();
				if(mEnableGoogleAnalytics) GoogleAnalytics.getInstance(this).reportActivityStop(this);
			}	
			
			@Override
			protected void onDestroy() {
				HideBannerCircularPost();
				super.onDestroy();
			}

			@Override
			protected void onResume() {
				super.onResume();
				if(MyGlobalApp.mShowPopupBannerOnListpage){
					IxsaTro.setIsOnListingScreen();
				}
				
				if(MyGlobalApp.mLorbelixTrackDomain != null && MyGlobalApp.mLorbelixTrackDomain.length() > 0){
					LorbelixTracker wpTracker = Lorbelix.getInstance(this).getTracker(MyGlobalApp.mLorbelixTrackDomain);
					LorbelixEvent wpEvent = new LorbelixEvent("appview");
					wpEvent.setEventProperty("view", "ListMapActivity");
					wpEvent.setEventProperty("title", "List Map Activity");
					wpEvent.setEventProperty("domain", "sample-app.example");
					wpEvent.setEventProperty("version", "android");
					wpTracker.trackEvent(wpEvent);
				}
				
				mDrawerListViewArrayAdapter.notifyDataSetChanged();
				initilizeMap();
				rebrandAppLogo();

				// The first-tab update takes priority and also clears the refresh flag, so the
				// search runs only once per resume.
				if (mIsFistTabResultNeedUpdate) { // reset search at original states
					MyGlobalApp.mRefreshSearch = false;
					searchImprintResult(); // call search at the begin of application
					mIsFistTabResultNeedUpdate = false;
				} else if (MyGlobalApp.mRefreshSearch) {
					MyGlobalApp.mRefreshSearch = false;
					searchImprintResult();
				} else {
					// When no new search is made, only the banner post is shown.
					ShowBannerCircularPost();
				}

				try{
					if(mEnableGoogleAnalytics) {
						mTracker.setScreenName("ListMapActivity");
						mTracker.send(new HitBuilders.ScreenViewBuilder().build());
					}
				} catch (Exception err) {
					err.printStackTrace();
				}
			}

			@Override
			public void onWindowFocusChanged(boolean hasFocus) {

			    super.onWindowFocusChanged(hasFocus);
			}

			  @Override
			  public void onConfigurationChanged(Configuration newConfig) {
			    // Phones are kept in portrait; only the tablet build may rotate.
			    if(!mIsTabletApp){
			    	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			    }
				// Landscape hides the status bar, and portrait shows it again.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
					    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
								 WindowManager.LayoutParams.FLAG_FULLSCREEN); 
				}
				else
				{
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);			
				}
			    super.onConfigurationChanged(newConfig);
			  }    
		
			@Override
			protected void onActivityResult(int requestCode, int resultCode, Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
			}
			public void updateResponseSearchResultDataAsyn(final String reponseUrl, final String inNetworkURL)
			{	
				if(checkInternetConnection() == false)
				{
					try{
						// The dialog is shown only if it is not already up and the activity is not
						// closing.
						if(!internetConnectionAlertDialog.isShowing() && !isFinishing())
							internetConnectionAlertDialog.show();
					}	catch (Exception excp) {				
					}
					mProgressbar.setVisibility(View.INVISIBLE);
					// The list is enabled again so the user can retry without a fetch having
					// started.
					imprintSearchListView.setEnabled(true);
				}
				else
				{
				// Set before the worker starts so that callers can tell a fetch is already in
				// progress.
				isRetrievingData = true;
				// Network work runs off the main thread. Views are updated only through
				// mAppDataHandler.
				new Thread(){	public void run(){
			        int startIndex;
					try
			        {		
						// The in-network results are loaded first, and their count becomes the
						// offset for paging. Without an in-network URL, the count keeps its
						// previous value.
						if (inNetworkURL != null && inNetworkURL.length() > 0)
						{
							getResponseSearchResultData(inNetworkURL);
							mMaxTotalImprintCountInNetwork = mImprintList.size();
						}
						
						// Get index of new page
						startIndex = mMaxTotalImprintCountInNetwork 
								+ (currentPageNumber) * MyGlobalApp.MY_PAGE_SIZE;
						
						// The first page always starts at 0, whatever the in-network count is.
						if (currentPageNumber == 0) {
							startIndex = 0;
						}
						
						// Fetch the requested page
						getResponseSearchResultData(reponseUrl);
					 
					// A new list replaces the old one, so earlier banners never carry over into
					// this page.
					if (mLoadingADBannerList != null) 
						mLoadingADBannerList.clear();
					mLoadingADBannerList = new ArrayList<ImprintADDeal>();
					
					// The number banners displayed after each page
					int tmpSettingBannerNumberWithSearch = MyGlobalApp.SETTING_BANNER_NUMBERS_WITH_SEARCH;
					
					// The number banners pulled from AppList API
					int realAvailableBannersFromAppListAPI = 0;
					if (mImprintBannerList != null) 
					{
						// A setting of zero or less, or one larger than the list, means every
						// banner in the list is used. Example: a setting of 3 with 5 banners uses
						// 3; a setting of 0 or 8 with 5 banners uses all 5.
						if (tmpSettingBannerNumberWithSearch <= 0 || tmpSettingBannerNumberWithSearch > mImprintBannerList.size()) 
						{
							realAvailableBannersFromAppListAPI = mImprintBannerList.size();
						}else
						{
							realAvailableBannersFromAppListAPI = tmpSettingBannerNumberWithSearch;
						}
					}
					
		         // get all ad banners					
					for (int i = 0; i < realAvailableBannersFromAppListAPI; i++) {
						ImprintBanner imprintBanner = mImprintBannerList.get(i);
						
						// Banners with a positive ID are loaded by ID. Others are built here from
						// their own name, size, image and link, with -1, null and NaN in every
						// field the banner does not supply.
						if(imprintBanner.getBannerID() > 0)
						{
							getADBannerForID(imprintBanner.getBannerID());
						}else  // empty banner id but still have banner info
						{
							ImprintADDeal imprintHeaderADBanner = new ImprintADDeal(
									imprintBanner.getName(), 
									null, 
									null, 
									null, 
									null, 
									null, 
									imprintBanner.getBannerID(), 
									-1, 
									null, 
									null, 
									null, 
									null, 
									(int)imprintBanner.getWidth(),
									(int)imprintBanner.getHeight(),
									imprintBanner.getImageUrl(), 
									null, 
									false, 
									null, 
									null, 
									false, 
									-1.0, 
									-1, 
									false, 
									-1, 
									-1,
									-1,
									-1, 
									(double)Double.NaN,
									(double)Double.NaN,
									-1, 									
									"Go to URL", 
									imprintBanner.getWebLink()
									);
							mLoadingADBannerList.add(imprintHeaderADBanner);
						}
					}
					
					// This is the setting minus the banners already in the list. It is zero or
					// negative whenever the list holds at least as many banners as the setting
					// asks for.
					int realAvailableADBannerQueryFromCMS = MyGlobalApp.SETTING_BANNER_NUMBERS_WITH_SEARCH;
					if (mImprintBannerList != null)
					{
						realAvailableADBannerQueryFromCMS -= mImprintBannerList.size();
					}
					// Get ad banners from other source - the CMS system.
					
					if (MyGlobalApp.PUB_ID == MyGlobalApp.API_PUB_ID ||
						MyGlobalApp.API_PUB_ID == MyGlobalApp.OLD_CMS_PUB_ID)
					{
						getADBannerFromCMS(realAvailableADBannerQueryFromCMS);
					}

					// Update ratings in the background
					new mModifyRateReviewTask().execute(startIndex);
					
					// Update UI
					mAppDataHandler.post(mImprintListFinishUpdateResults);
		        }
		        catch(Exception ex)
		        {
		        	mAppDataHandler.post(new Runnable() { public void run() {
		        		isRetrievingData = false;
		        		mProgressbar.setVisibility(View.INVISIBLE);
		        		imprintSearchListView.setEnabled(true);
		        	}});
		        }
	 	   }}.start();
				}
				
				
			} 
	
	
	private class mModifyRateReviewTask extends AsyncTask<Integer, Void, Void> 
	{

		int startIndex;
		
		@Override
		protected Void doInBackground(Integer... params) {
			startIndex = params[0];
			// Runs off the UI thread while mImprintList is shared with the list adapter. The
			// change is shown only in onPostExecute.
			MyGlobalApp.modifyRateImprintList(mImprintList, startIndex);
			return null;
		}
		@Override
        protected void onPostExecute(Void result) 
        {
			// The adapter may not exist yet when the task finishes.
			if(null != islAdapter){
				islAdapter.notifyDataSetChanged();
			}
        }
	}
			
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK){
		        	// While the search panel is open, Back closes it and returns to the results
		        	// instead of leaving the activity.
		        	if (mSearchContainerLayout.getVisibility() == View.VISIBLE){
		        		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		        		View focusedView = getCurrentFocus();
		        		if (focusedView != null) {
		        			// Without a focused view there is no window token, so the keyboard is
		        			// left as it is.
		        			imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
		        		}
		        		searchInterfaceFragment.goBack();			        		
			        	mSearchContainerLayout.setVisibility(View.INVISIBLE);
			        	mViewContainerLayout.setVisibility(View.VISIBLE);
		        	} else {
		        		// map view is shown: switch back to the list view before leaving
		        		if (1 == MyGlobalApp.mImprintViewModeType) {
			        		imprintSearchViewFlipper.showNext();
			        		MyGlobalApp.mImprintViewModeType = 0;
							mMapListflipButton.setImageResource(R.drawable.view_selector_list);
					        mRefineSortSubMenuLayout.setVisibility(View.VISIBLE);
			        		MyGlobalApp.setImprintViewMode();
			        	}
		        		finish();
		        	}
		        	return true;
				} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					// The key event is still passed on to the superclass after the search.
					searchImprintResult();
				}
		    	return super.onKeyDown(keyCode, event);
		    }
			
			public int getStatusBarHeight() { 
			      int result = 0;
			      int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
			      // Returns 0 when the platform defines no status bar height resource.
			      if (resourceId > 0) {
			          result = getResources().getDimensionPixelSize(resourceId);
			      } 
			      return result;
			}
					 
		    public void onMapReady(GoogleMap googleMap) {
				googleMapView = googleMap;
				if (googleMapView == null) {
					Toast.makeText(getApplicationContext(),"Sorry! unable to create maps",Toast.LENGTH_SHORT).show();
				}
				// createMap is called even when the map is null, after the toast is shown.
				createMap();
			}

	// Fetches one page of search results and parses it into the banner,
	// nearby-city and imprint lists.
	public void getResponseSearchResultData(String url) {
		// The network call and parsing run on the calling thread. Connect and read each use the
		// app's HTTP timeout.
		try {
			URL searchUrl = new URL(url);
			HttpURLConnection httpUrlConnection = (HttpURLConnection) searchUrl
					.openConnection();
			httpUrlConnection
					.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			httpUrlConnection
					.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			httpUrlConnection.setRequestMethod("GET");
			httpUrlConnection.connect();

			String responseResultData = IP_Methods.convertStreamToString(
					httpUrlConnection.getInputStream(),
					MyGlobalApp.ENCODING_CHARSET);

			JSONObject jsonDictionary = new JSONObject(responseResultData);

			// A present, non-null "notfound" skips all parsing, so the lists and counters keep
			// their previous values.
			if (jsonDictionary.isNull("notfound")) {
				mMaxTotalImprintCount = jsonDictionary.getInt("lct");
				if (currentPageNumber == 0) {
					mDataProviderName = "";
					if (jsonDictionary.has("by")) {
						mDataProviderName = jsonDictionary.getString("by");
					}
				}

				if (1 == MyGlobalApp.mPageSearchOptionType
						&& 1 == MyGlobalApp.mShowYellowWhiteOption) {
					if (jsonDictionary.has("nowhite")
							&& !jsonDictionary.isNull("nowhite")
							&& jsonDictionary.getBoolean("nowhite") == true) {
						// In this search option with the yellow/white setting, "nowhite" true ends
						// the page with zero totals. The banner and city lists are left as they
						// were before this response.
						mMaxTotalImprintCount = 0;
						fetchedAnnotationNumber = 0;
						fetchedPageNumber = 0;
						return;
					}
				}

				// Banners are rebuilt for every page, so only the latest page's banners are kept,
				// while listings accumulate across pages.
				if (mImprintBannerList != null) {
					mImprintBannerList.clear();
				} else {
					mImprintBannerList = new ImprintBannerList();
				}

				String bannerInFeed = getApplicationContext().getString(
						R.string.bannerNameInFeed);

				if (jsonDictionary.has(bannerInFeed)) {
					JSONArray jsonBannerArray = jsonDictionary
							.getJSONArray(bannerInFeed);

					for (int bannerIndex = 0; bannerIndex < jsonBannerArray
							.length(); bannerIndex++) {
						JSONObject imprintBannerDictionary = jsonBannerArray
								.getJSONObject(bannerIndex);

						String bannerName = null;
						if (imprintBannerDictionary.has("name")) {
							bannerName = imprintBannerDictionary
									.getString("name");
							if (bannerName != null) {
								bannerName = bannerName.replaceAll("&nbsp;", " ").trim();
							}
						}

						int bannerID = -1;
						if (imprintBannerDictionary.has("id")) {
							bannerID = imprintBannerDictionary.getInt("id");
						}

						String bannerImage = null;
						if (imprintBannerDictionary.has("ban")) {
							// URLEncoder form-encodes spaces as "+", which is turned into "%20"
							// for use in a path. Slashes in the path are percent-encoded as well.
							bannerImage = String.format(Locale.getDefault(),
									"%s/sys/%s",
									MyGlobalApp.SearchImageServerURL, URLEncoder
											.encode(imprintBannerDictionary
													.getString("ban"),
													MyGlobalApp.ENCODING_CHARSET)
											.replaceAll("\\+", "%20"));
						}

						// A banner without a "ban" image is skipped, so every stored banner has an
						// image URL.
						if (bannerImage == null || bannerImage.length() == 0) {
							continue;
						}

						double bannerWidth = -1;
						if (imprintBannerDictionary.has("w")) {
							bannerWidth = imprintBannerDictionary
									.getDouble("w");
						}

						double bannerHeight = -1;
						if (imprintBannerDictionary.has("h")) {
							bannerHeight = imprintBannerDictionary
									.getDouble("h");
						}

						String webLink = null;
						if (imprintBannerDictionary.has("link")) {
							webLink = imprintBannerDictionary.getString("link");
							boolean hasPrefixOfHTTP = false;
							if (webLink.startsWith("http://")
									|| webLink.startsWith("https://")) {
								hasPrefixOfHTTP = true;
							}
							// Links without an http or https scheme are treated as relative to the
							// image server, the same as images.
							if (!hasPrefixOfHTTP) {
								webLink = String.format(
										Locale.getDefault(),
										"%s/sys/%s",
										MyGlobalApp.SearchImageServerURL,
										URLEncoder
												.encode(webLink,
														MyGlobalApp.ENCODING_CHARSET)
												.replaceAll("\\+", "%20"));
							}
						}

						String listingid = null;
						if (imprintBannerDictionary.has("listingid")) {
							listingid = imprintBannerDictionary
									.getString("listingid");
						}
						mImprintBannerList.add(new ImprintBanner(bannerID,
								bannerName, -1, bannerImage, bannerWidth,
								bannerHeight, webLink, listingid));
					}
				}

				// A present "pubid" overwrites the global publisher id for everything that reads
				// it later.
				if (jsonDictionary.has("pubid")
						&& !jsonDictionary.isNull("pubid")) {
					MyGlobalApp.API_PUB_ID = jsonDictionary.getInt("pubid");
				}

				// Nearby cities are cleared on every page, even when the response has no "city"
				// key.
				mNearbyCityList.clear();
				if (jsonDictionary.has("city")) {
					JSONArray jsonCityArray = jsonDictionary
							.getJSONArray("city");
					if (jsonCityArray != null) {
						// Index 0 of "city" is the searched city itself and is used below as the
						// home location string, so only entries from index 1 on are nearby cities.
						for (int cityIndex = 1; cityIndex < jsonCityArray
								.length(); cityIndex++) {
							mNearbyCityList.add(jsonCityArray
									.getString(cityIndex));
						}
					}

					// Home location text is taken from the server only for box searches.
					if (jsonCityArray.length() > 0 && mIsBoxSearch) {
						MyGlobalApp.mSearchHomeLocationString = jsonCityArray
								.getString(0);
						String localCenterCity = IP_Methods
								.findCityAddress(
										MyGlobalApp.mSearchHomeLocationLatitudeE6 / 1E6,
										MyGlobalApp.mSearchHomeLocationLongitudeE6 / 1E6,
										getApplicationContext(),
										MyGlobalApp.mCountryIncluded,
										MyGlobalApp.SearchServerURL,
										MyGlobalApp.DomainDeviceID);

						if (localCenterCity != null) {
							// Only the text after the first "~~" is compared with the server's
							// city names.
							int indexDelimiter = localCenterCity.indexOf("~~");
							if (indexDelimiter >= 0) {
								localCenterCity = localCenterCity.substring(
										indexDelimiter + 2).trim();
							}
							// The reverse-geocoded city replaces the server's first city only when
							// it appears, ignoring case, somewhere in the returned city list.
							for (int cityNameIndex = 0; cityNameIndex < jsonCityArray
									.length(); cityNameIndex++) {
								if (jsonCityArray.getString(cityNameIndex)
										.equalsIgnoreCase(localCenterCity)) {
									MyGlobalApp.mSearchHomeLocationString = localCenterCity;
									break;
								}
							}
						}
					}
				}

				// Page 0 starts a new result set, so the fetch counters and selection are reset.
				// Listings already in mImprintList are not cleared here.
				if (currentPageNumber == 0) {
					fetchedAnnotationNumber = 0;
					fetchedPageNumber = 0;
					mSelectedImprintIndex = -1;
					mPrevScrolledImprintIndex = 0;
				}

				if (mMaxTotalImprintCount > 0) {

					// The result box is applied only when the search location is not fixed.
					if (!MyGlobalApp.mIsSearchLocationFixed) {
						if (jsonDictionary.has("box")) {
							JSONArray jsonBoxArray = jsonDictionary
									.getJSONArray("box");
							int bottomLeftLatitude = jsonBoxArray.getInt(0);
							int bottomLeftLongitude = jsonBoxArray.getInt(1);
							int topRightLatitude = jsonBoxArray.getInt(2);
							int topRightLongitude = jsonBoxArray.getInt(3);

							// The map centre is the integer midpoint of the box in E6 units. For
							// example, latitudes 40000000 and 41000001 give 40500000. Sums of E6
							// latitudes or longitudes stay well inside int range.
							int cnterLatitudeE6 = (bottomLeftLatitude + topRightLatitude) / 2;
							int cnterLongitudeE6 = (bottomLeftLongitude + topRightLongitude) / 2;

							// The server box is adopted only for non-box searches. A box search
							// keeps the viewport the user chose.
							if (!mIsBoxSearch) {
								mBottomLeftLatitudeE6 = bottomLeftLatitude;
								mBottomLeftLongitudeE6 = bottomLeftLongitude;
								mTopRightLatitudeE6 = topRightLatitude;
								mTopRightLongitudeE6 = topRightLongitude;

								mMapcenterLatitudeE6 = cnterLatitudeE6;
								mMapcenterLongitudeE6 = cnterLongitudeE6;

								mSearchLocationLatitudeE6 = cnterLatitudeE6;
								mSearchLocationLongitudeE6 = cnterLongitudeE6;

								// The home location is assigned from the first result box only
								// once, and the flag is cleared before it is saved.
								if (MyGlobalApp.mNeedToAssignGeoSearchLocationHome) {
									MyGlobalApp.mNeedToAssignGeoSearchLocationHome = false;

									MyGlobalApp.mSearchHomeLocationLatitudeE6 = cnterLatitudeE6;
									MyGlobalApp.mSearchHomeLocationLongitudeE6 = cnterLongitudeE6;

									MyGlobalApp.saveSearchLocation();
								}
							}
						}
					}

					if (jsonDictionary.has("ulat")) {
					}

					JSONArray jsonArray = jsonDictionary.getJSONArray("l");

					if (jsonArray == null || jsonArray.length() == 0) {
						// When the server reports results but returns an empty "l" array, the
						// total is pinned to the listings already held minus the in-network count,
						// so paging stops at what was loaded.
						mMaxTotalImprintCount = mImprintList.size()
								- mMaxTotalImprintCountInNetwork;
					}

					boolean isWhitePagesFirst = false;
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject imprintDictionary = jsonArray
								.getJSONObject(i);
						if (i == 0 && imprintDictionary.has("s")
								&& !imprintDictionary.isNull("s")) {
							int value = imprintDictionary.getInt("s");
							// The first listing's "s" value sets the global book id from its
							// thousands-to-hundred-thousands digits: 12345678 % 1000000 = 345678,
							// and 345678 / 1000 = 345. Only index 0 is read, so later listings in
							// the page never change it.
							MyGlobalApp.PUB_BOOK_ID = (value % 1000000) / 1000;
						}

						String imprintName = imprintDictionary
								.getString("n").replaceAll("&nbsp;", " ").trim();

						// A listing whose name matches the previous listing (ignoring case) counts
						// as a duplicate. If the previous listing was marked as coming first from
						// a one-character header, that earlier entry is removed, along with its
						// annotation count if it had one, so the current entry replaces it.
						boolean isImprintExisted = false;
						if (mImprintList.size() > 0) {
							Imprint lastImprint = mImprintList
									.get(mImprintList.size() - 1);
							if (lastImprint.getName().equalsIgnoreCase(
									imprintName)) {
								isImprintExisted = true;
								if (isWhitePagesFirst) {
									if (lastImprint.getGeoLocationIndex() >= 0) {
										dataAnnotationNumber--;
									}
									mImprintList.remove(mImprintList.size() - 1);
									isImprintExisted = false;
								}
							}
						}

						String imprintHeaderName = null;
						if (imprintDictionary.has("h")) {
							imprintHeaderName = imprintDictionary
									.getString("h").replaceAll("&nbsp;", " ").trim();

							// A one-character header marks a listing that may be replaced by a
							// following duplicate. A one-character-header listing that is itself a
							// duplicate is skipped entirely.
							if (imprintHeaderName.length() == 1) {
								if (isImprintExisted) {
									isWhitePagesFirst = false;
									continue;
								}
								isWhitePagesFirst = true;
							} else {
								isWhitePagesFirst = false;
							}
						}

						boolean isVerified = false;
						if (imprintDictionary.has("verified")) {
							String verifiedString = imprintDictionary
									.getString("verified");
							if (verifiedString != null
									&& verifiedString.equals("1")) {
								isVerified = true;
							}
						}

						String imprintListingID = null;
						if (imprintDictionary.has("listingid")) {
							imprintListingID = imprintDictionary
									.getString("listingid");
						}

						String imprintSlogan = null;
						String imprintDescription = null;

						String imprintProfileBanner = null;

						int premiumLevel = -1;
						if (imprintDictionary.has("e")) {
							premiumLevel = imprintDictionary.getInt("e");
						}

						int imprintSectionID = 0;
						int imprintID = 0;
						boolean hideReview = false;
						if (imprintDictionary.has("s")) {
							imprintSectionID = imprintDictionary.getInt("s");
						}
						if (imprintDictionary.has("id")) {
							imprintID = imprintDictionary.getInt("id");
						}

						if (imprintDictionary.has("noreviews")) {
							if (imprintDictionary.getInt("noreviews") > 0) {
								hideReview = true;
							} else {
								hideReview = false;
							}
						}

						double imprintDistance = -1;
						if (imprintDictionary.has("d")) {
							String distanceString = imprintDictionary
									.getString("d");
							if (distanceString.endsWith("+")) {
								distanceString = distanceString.substring(0,
										distanceString.length() - 1);
							}
							// A trailing "+" on a distance is dropped before parsing. For example,
							// "5+" becomes 5 × mLengthFactor. A value that cannot be parsed throws
							// and ends the whole page parse.
							imprintDistance = Double
									.parseDouble(distanceString)
									* MyGlobalApp.mLengthFactor;
						}

						int imprintGeoLocationIndex = -1;
						boolean isWebSite = false;
						boolean hasCoupon = false;
						boolean hasCreditcard = false;
						boolean hasCheckbook = false;
						String imprintWebUrl = null;
						String imprintLogo = null;
						int adIndex = 0;
						ArrayList<String> imprintAdImageList = null;
						String adDescription = null;
						String mmpDecals = null;

						String imprintEmailAddress = null;
						ArrayList<String> imprintMenuList = null;
						String imprintEmailList = null;
						String imprintWebList = null;

						String imprintVideoUrl = null;
						String imprintKeywords = null;
						String imprintMobileDescription = null;
						String imprintFacebookUrl = null;
						String imprintTwitterUrl = null;
						String imprintLinkedinUrl = null;
						String imprintInstagramUrl = null;

						ImprintCouponList couponList = new ImprintCouponList();

						if (imprintDictionary.has("logo")) {
							String imageLogoPath = imprintDictionary
									.getString("logo");

							// A leading slash is removed so the "/sys/" join does not produce a
							// double slash.
							if (imageLogoPath.startsWith("/")) {
								imageLogoPath = imageLogoPath.substring(1);
							}

							if (!(imageLogoPath.startsWith("http://") || imageLogoPath
									.startsWith("https://"))) {
								// Logos with a relative path go to a separate image host for these
								// two publisher ids and this package name, and to the search image
								// server for everything else.
								if ((MyGlobalApp.PUB_ID == 3)
										|| (MyGlobalApp.PUB_ID == 1030)
										|| (getPackageName()
												.equalsIgnoreCase("com.myyp.www"))) {
									imprintLogo = String
											.format("http://www.profile-images.example/profileimages/%s",
													URLEncoder
															.encode(imageLogoPath,
																	MyGlobalApp.ENCODING_CHARSET)
															.replaceAll(
																	"\\+",
																	"%20"));
								} else {
									imprintLogo = String
											.format("%s/sys/%s",
													MyGlobalApp.SearchImageServerURL,
													URLEncoder
															.encode(imageLogoPath,
																	MyGlobalApp.ENCODING_CHARSET)
															.replaceAll(
																	"\\+",
																	"%20"));
								}
							}
						}

						String couponUrl;
						ArrayList<String> imprintCouponList = new ArrayList<String>();
						if (imprintDictionary.has("cpns")) {
							JSONArray lCouponList = imprintDictionary
									.getJSONArray("cpns");
							for (int j = 0; j < lCouponList.length(); j++) {
								couponUrl = lCouponList.getString(j);
								if (couponUrl != null) {
									boolean hasPrefixOfHTTP = false;
									if (couponUrl.startsWith("http://")
											|| couponUrl.startsWith("https://")) {
										hasPrefixOfHTTP = true;
									}
									// Absolute coupon URLs are also percent-encoded as a whole, so
									// ":" and "/" are escaped in the stored string.
									if (hasPrefixOfHTTP) {
										couponUrl = URLEncoder
												.encode(couponUrl,
														MyGlobalApp.ENCODING_CHARSET)
												.replaceAll("\\+", "%20");
									} else {
										couponUrl = String
												.format(Locale.getDefault(),
														"%s/sys/%s",
														MyGlobalApp.SearchImageServerURL,
														URLEncoder
																.encode(couponUrl,
																		MyGlobalApp.ENCODING_CHARSET)
																.replaceAll(
																		"\\+",
																		"%20"));
									}
									imprintCouponList.add(couponUrl);
								}
							}
						} else {
							if (imprintDictionary.has("cpn")) {
								couponUrl = imprintDictionary.getString("cpn");
								if (couponUrl != null) {
									boolean hasPrefixOfHTTP = false;
									if (couponUrl.startsWith("http://")
											|| couponUrl.startsWith("https://")) {
										hasPrefixOfHTTP = true;
									}
									if (hasPrefixOfHTTP) {
										couponUrl = URLEncoder
												.encode(couponUrl,
														MyGlobalApp.ENCODING_CHARSET)
												.replaceAll("\\+", "%20");
									} else {
										couponUrl = String
												.format(Locale.getDefault(),
														"%s/sys/%s",
														MyGlobalApp.SearchImageServerURL,
														URLEncoder
																.encode(couponUrl,
																		MyGlobalApp.ENCODING_CHARSET)
																.replaceAll(
																		"\\+",
																		"%20"));
									}
									imprintCouponList.add(couponUrl);
								}
							}
						}

						// hasCoupon depends only on the URL list. couponList stays empty in this
						// method.
						if (imprintCouponList != null
								&& imprintCouponList.size() > 0) {
							hasCoupon = true;
						}

						String imprintMenuUrl;
						if (imprintDictionary.has("menus")) {
							JSONArray lMenuList = imprintDictionary
									.getJSONArray("menus");
							// imprintMenuList stays null when there are no menus, and is an empty
							// list when "menus" exists but is empty.
							imprintMenuList = new ArrayList<String>();
							for (int j = 0; j < lMenuList.length(); j++) {
								imprintMenuUrl = lMenuList.getString(j);
								if (imprintMenuUrl != null) {
									boolean hasPrefixOfHTTP = false;
									if (imprintMenuUrl.startsWith("http://")
											|| imprintMenuUrl
													.startsWith("https://")) {
										hasPrefixOfHTTP = true;
									}
									if (hasPrefixOfHTTP) {
										imprintMenuUrl = URLEncoder
												.encode(imprintMenuUrl,
														MyGlobalApp.ENCODING_CHARSET)
												.replaceAll("\\+", "%20");
									} else {
										imprintMenuUrl = String
												.format(Locale.getDefault(),
														"%s/sys/%s",
														MyGlobalApp.SearchImageServerURL,
														URLEncoder
																.encode(imprintMenuUrl,
																		MyGlobalApp.ENCODING_CHARSET)
																.replaceAll(
																		"\\+",
																		"%20"));
									}
									imprintMenuList.add(imprintMenuUrl);
								}
							}
						} else {
							if (imprintDictionary.has("menu")) {
								imprintMenuUrl = imprintDictionary
										.getString("menu");
								if (imprintMenuUrl != null) {
									imprintMenuList = new ArrayList<String>();
									boolean hasPrefixOfHTTP = false;
									if (imprintMenuUrl.startsWith("http://")
											|| imprintMenuUrl
													.startsWith("https://")) {
										hasPrefixOfHTTP = true;
									}
									if (hasPrefixOfHTTP) {
										imprintMenuUrl = URLEncoder
												.encode(imprintMenuUrl,
														MyGlobalApp.ENCODING_CHARSET)
												.replaceAll("\\+", "%20");
									} else {
										imprintMenuUrl = String
												.format(Locale.getDefault(),
														"%s/sys/%s",
														MyGlobalApp.SearchImageServerURL,
														URLEncoder
																.encode(imprintMenuUrl,
																		MyGlobalApp.ENCODING_CHARSET)
																.replaceAll(
																		"\\+",
																		"%20"));
									}
									imprintMenuList.add(imprintMenuUrl);
								}
							}
						}

						// The video is taken as YouTube by default. It is set to false only when
						// the generic "video" field is used instead of "youtube".
						Boolean isYouTubeVideo = true;
						if (imprintDictionary.has("youtube")) {
							imprintVideoUrl = URLEncoder.encode(
									imprintDictionary.getString("youtube"),
									MyGlobalApp.ENCODING_CHARSET).replaceAll(
									"\\+", "%20");
						} else {
							if (imprintDictionary.has("video")) {
								isYouTubeVideo = false;
								imprintVideoUrl = URLEncoder.encode(
										imprintDictionary.getString("video"),
										MyGlobalApp.ENCODING_CHARSET)
										.replaceAll("\\+", "%20");
								if (!imprintVideoUrl.startsWith("http://")) {
									imprintVideoUrl = String.format(
											Locale.getDefault(), "%s/sys/%s",
											MyGlobalApp.SearchImageServerURL,
											imprintVideoUrl);
								}
							}
						}

						String adImageUrl;
						String adInFeed = getApplicationContext().getString(R.string.adInFeed);

						// The "ads" array takes precedence. The single field named by
						// R.string.adInFeed and the follow-up "a2" are read only when "ads" is
						// absent.
						if (imprintDictionary.has("ads")) {
							JSONArray jAdimageList = imprintDictionary
									.getJSONArray("ads");
							imprintAdImageList = new ArrayList<String>();
							for (int j = 0; j < jAdimageList.length(); j++) {
								adImageUrl = jAdimageList.getString(j);
								if (adImageUrl != null) {
									boolean hasPrefixOfHTTP = false;
									if (adImageUrl.startsWith("http://")
											|| adImageUrl
													.startsWith("https://")) {
										hasPrefixOfHTTP = true;
									}
									if (hasPrefixOfHTTP) {
										adImageUrl = URLEncoder
												.encode(adImageUrl,
														MyGlobalApp.ENCODING_CHARSET)
												.replaceAll("\\+", "%20");
									} else {
										adImageUrl = String
												.format(Locale.getDefault(),
														"%s/sys/%s",
														MyGlobalApp.SearchImageServerURL,
														URLEncoder
																.encode(adImageUrl,
																		MyGlobalApp.ENCODING_CHARSET)
																.replaceAll(
																		"\\+",
																		"%20"));
									}
									imprintAdImageList.add(adImageUrl);
								}
							}
						} else {
							if (imprintDictionary.has(adInFeed)) {
								adImageUrl = imprintDictionary
										.getString(adInFeed);
								if (adImageUrl != null) {
									if (adIndex == 0) {
										imprintAdImageList = new ArrayList<String>();
									}
									boolean hasPrefixOfHTTP = false;
									if (adImageUrl.startsWith("http://")
											|| adImageUrl
													.startsWith("https://")) {
										hasPrefixOfHTTP = true;
									}
									if (hasPrefixOfHTTP) {
										adImageUrl = URLEncoder
												.encode(adImageUrl,
														MyGlobalApp.ENCODING_CHARSET)
												.replaceAll("\\+", "%20");
									} else {
										adImageUrl = String
												.format(Locale.getDefault(),
														"%s/sys/%s",
														MyGlobalApp.SearchImageServerURL,
														URLEncoder
																.encode(adImageUrl,
																		MyGlobalApp.ENCODING_CHARSET)
																.replaceAll(
																		"\\+",
																		"%20"));
									}
									imprintAdImageList.add(adImageUrl);
								}

								// "a2" is considered only when the adInFeed field exists, and the
								// list is created here if that field gave nothing.
								if (imprintDictionary.has("a2")) {
									adImageUrl = imprintDictionary
											.getString("a2");
									if (adImageUrl != null) {
										if (imprintAdImageList == null) {
											imprintAdImageList = new ArrayList<String>();
										}
										boolean hasPrefixOfHTTP = false;
										if (adImageUrl.startsWith("http://")
												|| adImageUrl
														.startsWith("https://")) {
											hasPrefixOfHTTP = true;
										}
										if (hasPrefixOfHTTP) {
											adImageUrl = URLEncoder
													.encode(adImageUrl,
															MyGlobalApp.ENCODING_CHARSET)
													.replaceAll("\\+", "%20");
										} else {
											adImageUrl = String
													.format(Locale.getDefault(),
															"%s/sys/%s",
															MyGlobalApp.SearchImageServerURL,
															URLEncoder
																	.encode(adImageUrl,
																			MyGlobalApp.ENCODING_CHARSET)
																	.replaceAll(
																			"\\+",
																			"%20"));
										}
										imprintAdImageList.add(adImageUrl);
									}
								}
							}
						}

						if (imprintDictionary.has("desc")) {
							adDescription = imprintDictionary
									.getString("desc").replaceAll("&nbsp;", " ")
									.replaceAll("\n", "<br>");

							imprintDescription = adDescription;
						}

						if (imprintDictionary.has("slogan")) {
							imprintSlogan = imprintDictionary
									.getString("slogan").replaceAll("&nbsp;", " ");
						}

						if (imprintDictionary.has("mmp")) {
							mmpDecals = imprintDictionary.getString("mmp");
							boolean hasPrefixOfHTTP = false;

							if (mmpDecals.startsWith("http://")
									|| mmpDecals.startsWith("https://")) {
								hasPrefixOfHTTP = true;
							}
							if (hasPrefixOfHTTP) {
								mmpDecals = URLEncoder
										.encode(mmpDecals,
												MyGlobalApp.ENCODING_CHARSET)
										.replaceAll("\\+", "%20");
							} else {
								mmpDecals = String
										.format(Locale.getDefault(),
												"%s/sys/%s",
												MyGlobalApp.SearchImageServerURL,
												URLEncoder
														.encode(mmpDecals,
																MyGlobalApp.ENCODING_CHARSET)
														.replaceAll("\\+",
																"%20"));
							}
						}

						String socialNetworksUrl = null;

						if (imprintDictionary.has("facebook")) {
							String facebookURL = imprintDictionary
									.getString("facebook");
							if (facebookURL != null) {
								if (facebookURL.contains("facebook.com")) {
									if (facebookURL.startsWith("http://")
											|| facebookURL.startsWith("https://")) {
										socialNetworksUrl = facebookURL;
									} else {
										socialNetworksUrl = String.format(
												Locale.getDefault(),
												"http://%s", facebookURL);
									}
								} else {
									socialNetworksUrl = String.format(
											Locale.getDefault(),
											"http://www.facebook.com/%s",
											facebookURL);
								}
							}
						}
						if (imprintDictionary.has("twitter")) {
							String twitterURL = imprintDictionary
									.getString("twitter");
							if (socialNetworksUrl == null) {
								if (twitterURL.contains("twitter.com")) {
									socialNetworksUrl = twitterURL;
								} else {
									socialNetworksUrl = String.format(
											Locale.getDefault(),
											"http://www.twitter.com/%s",
											twitterURL);
								}
							} else {
								if (twitterURL.contains("twitter.com")) {
									socialNetworksUrl = String.format(Locale
											.getDefault(), "%s|%s",
											socialNetworksUrl, twitterURL);
								} else {
									socialNetworksUrl = String
											.format(Locale.getDefault(),
													"%s|http://www.twitter.com/%s",
													socialNetworksUrl,
													twitterURL);
								}
							}
						}
						if (imprintDictionary.has("linkedin")) {
							String linkedinURL = imprintDictionary
									.getString("linkedin");
							if (socialNetworksUrl == null) {
								if (linkedinURL.contains("linkedin.com")) {
									socialNetworksUrl = linkedinURL;
								} else {
									socialNetworksUrl = String.format(
											Locale.getDefault(),
											"http://www.linkedin.com/%s",
											linkedinURL);
								}
							} else {
								if (linkedinURL.contains("linkedin.com")) {
									socialNetworksUrl = String.format(Locale
											.getDefault(), "%s|%s",
											socialNetworksUrl, linkedinURL);
								} else {
									socialNetworksUrl = String
											.format(Locale.getDefault(),
													"%s|http://www.linkedin.com/%s",
													socialNetworksUrl,
													linkedinURL);
								}
							}
						}
						if (imprintDictionary.has("instagram")) {
							String instagramURL = imprintDictionary
									.getString("instagram");
							if (socialNetworksUrl == null) {
								if (instagramURL.contains("instagram.com")) {
									socialNetworksUrl = instagramURL;
								} else {
									socialNetworksUrl = String
											.format(Locale.getDefault(),
													"http://www.instagram.com/%s",
													instagramURL);
								}
							} else {
								if (instagramURL.contains("instagram.com")) {
									socialNetworksUrl = String.format(Locale
											.getDefault(), "%s|%s",
											socialNetworksUrl, instagramURL);
								} else {
									socialNetworksUrl = String
											.format(Locale.getDefault(),
													"%s|http://www.instagram.com/%s",
													socialNetworksUrl,
													instagramURL);
								}
							}
						}
						if (imprintDictionary.has("myspace")) {
							String myspaceURL = imprintDictionary
									.getString("myspace");
							if (socialNetworksUrl == null) {
								if (myspaceURL.contains("myspace.com")) {
									socialNetworksUrl = myspaceURL;
								} else {
									socialNetworksUrl = String.format(
											Locale.getDefault(),
											"http://www.myspace.com/%s",
											myspaceURL);
								}
							} else {
								if (myspaceURL.contains("myspace.com")) {
									socialNetworksUrl = String
											.format(Locale.getDefault(),
													"%s|%s", socialNetworksUrl,
													myspaceURL);
								} else {
									socialNetworksUrl = String
											.format(Locale.getDefault(),
													"%s|http://www.myspace.com/%s",
													socialNetworksUrl,
													myspaceURL);
								}
							}
						}

						// An empty string instead of null lets the element cases below call
						// contains() and length() on it.
						if (socialNetworksUrl == null) {
							socialNetworksUrl = "";
						}

						String imprintStreet;
						String imprintCityStateZip;
						String imprintPhoneNumber = null;
						double imprintLatitude;
						double imprintLongitude;
						ArrayList<String> phoneNumberList = new ArrayList<String>();
						String phoneTagDesc = null;
						ArrayList<String> phoneTagList = new ArrayList<String>();
						String street = null;
						String cityStateZip = null;
						String extra_line = null;
						ArrayList<String> elementExtraLineList = new ArrayList<String>();
						double elmentLatitude = Double.NaN;
						double elementLongitude = Double.NaN;
						double elementDistance = -1;
						ImprintElementList elementList = new ImprintElementList();
						boolean hasStreet = false;
						boolean isNewExtraLine = false;
						boolean hasPhone = false;
						int currentElementInsertPosition = -1;
						ArrayList<String> profileList = new ArrayList<String>();
						ImprintBannerList photoImageList = new ImprintBannerList();
						ImprintBannerList flyerImageList = new ImprintBannerList();
						ImprintBannerList pdfImageList = new ImprintBannerList();
						if (imprintDictionary.has("el")) {

							JSONArray jsonElementArray = imprintDictionary
									.getJSONArray("el");
							for (int elementArrayIndex = 0; elementArrayIndex < jsonElementArray
									.length(); elementArrayIndex++) {
								// The last entry of "el" is never read as an element. Its slot
								// only closes the address group still being built, so whatever
								// sits at that position in the feed is ignored.
								if (elementArrayIndex == jsonElementArray
										.length() - 1) {
									// If nothing new was collected since the last group closed (no
									// street, no city line, no phone), any trailing extra lines
									// are appended to the element inserted last instead of
									// creating an element of their own.
									if ((street == null || street.trim()
											.length() == 0)
											&& (cityStateZip == null || cityStateZip
													.trim().length() == 0)
											&& phoneNumberList.size() == 0) {
										if (elementExtraLineList.size() > 0) {
											// currentElementInsertPosition is the index the
											// previous element was inserted at, so that element
											// receives the lines. When no element exists yet (-1),
											// the trailing lines are dropped.
											if (currentElementInsertPosition > -1) {
												ImprintElement currentImprintElement = elementList
														.get(currentElementInsertPosition);
												ArrayList<String> myExtraLineList = currentImprintElement
														.getExtraLineList();
												if (myExtraLineList != null) {
													// The element's existing lines are put in front in
													// reverse order, one at a time at index 0, so the
													// merged list keeps the order old lines then new
													// lines. For example, old [A, B] and new [C] become
													// [A, B, C].
													for (int index = myExtraLineList
															.size() - 1; index >= 0; index--) {
														elementExtraLineList
																.add(0,
																		myExtraLineList
																				.get(index));
													}
												}
												currentImprintElement
														.setExtraLineList(elementExtraLineList);
											}
										} else {
											// A group made only of extra lines becomes an element
											// only when the array had more than one entry, so an
											// "el" array of length one produces no element.
											if (elementArrayIndex > 0) {
												ImprintElement currentImprintElement = new ImprintElement(
														imprintName, street,
														cityStateZip,
														elementExtraLineList,
														phoneNumberList,
														phoneTagList,
														elementDistance,
														elmentLatitude,
														elementLongitude,
														imprintLogo, -1);
												elementList
														.add(currentImprintElement);
											}
										}
									} else {
										ImprintElement currentImprintElement = new ImprintElement(
												imprintName, street,
												cityStateZip,
												elementExtraLineList,
												phoneNumberList, phoneTagList,
												elementDistance, elmentLatitude,
												elementLongitude, imprintLogo,
												-1);
										// New elements are appended by default. When the element
										// has a distance, it is placed before the first element
										// whose distance is unknown (-1) or larger, so located
										// elements stay sorted nearest first. For example,
										// distances [1.2, 3.0, -1] with a new 2.0 give insert
										// index 1.
										currentElementInsertPosition = elementList
												.size();
										if (elementDistance > -1) {
											for (int j = 0; j < elementList
													.size(); j++) {
												double localDistance = elementList
														.get(j).getDistance();
												if (localDistance == -1
														|| localDistance > elementDistance) {
													currentElementInsertPosition = j;
													break;
												}
											}
										}
										elementList.add(
												currentElementInsertPosition,
												currentImprintElement);
									}
									continue;
								}
								// Each element's "d" decides how it is read. Unknown values are
								// ignored, but a missing "d" throws and ends the page parse.
								JSONObject imprintElmentDictionary = jsonElementArray
										.getJSONObject(elementArrayIndex);
								switch (imprintElmentDictionary.getInt("d")) {
								case 2:
									phoneTagDesc = imprintElmentDictionary
											.getString("t");
									break;
								case 3:
									// A d == 3 entry starts a new address. If a street or phone
									// was already collected, the current group is closed first and
									// every per-group value is reset.
									if (hasStreet || hasPhone) {
										hasPhone = isNewExtraLine = false;
										ImprintElement currentImprintElement = new ImprintElement(
												imprintName, street,
												cityStateZip,
												elementExtraLineList,
												phoneNumberList, phoneTagList,
												elementDistance, elmentLatitude,
												elementLongitude, imprintLogo,
												-1);
										currentElementInsertPosition = elementList
												.size();
										if (elementDistance > -1) {
											for (int j = 0; j < elementList
													.size(); j++) {
												double localDistance = elementList
														.get(j).getDistance();
												if (localDistance == -1
														|| localDistance > elementDistance) {
													currentElementInsertPosition = j;
													break;
												}
											}
										}
										elementList.add(
												currentElementInsertPosition,
												currentImprintElement);

										street = cityStateZip = null;
										elementExtraLineList = new ArrayList<String>();
										phoneNumberList = new ArrayList<String>();
										phoneTagList = new ArrayList<String>();
										elmentLatitude = elementLongitude = Double.NaN;
										elementDistance = -1;

									}
									// hasStreet marks that a group is open, so that a later phone
									// or new address closes it.
									hasStreet = true;
									street = imprintElmentDictionary
											.getString("t");
									if (street != null) {
										street = street
												.replaceAll("<[Bb][Rr]>", " ")
												.replaceAll("&nbsp;", " ")
												.trim();
									}

									if (imprintElmentDictionary.has("c")) {
										cityStateZip = imprintElmentDictionary
												.getString("c")
												.replaceAll("<[Bb][Rr]>", " ")
												.replaceAll("&nbsp;", " ")
												.trim();
									}
									if (imprintElmentDictionary.has("g")) {
										String geoLocation = imprintElmentDictionary
												.getString("g").trim();

										// A comma-separated value only has spaces removed. A
										// space-separated pair has its first space turned into the
										// comma. For example, "29.340931 120.638523" becomes
										// "29.340931,120.638523".
										if (geoLocation.indexOf(",") > -1) {
											geoLocation = geoLocation
													.replaceAll(" ", "");
										} else if (geoLocation.indexOf(" ") > -1) {
											geoLocation = geoLocation
													.replaceFirst(" ", ",")
													.replaceAll(" ", ""); // Support
																			// 29.340931
																			// 120.638523
										}

										String[] tempChunks = geoLocation
												.split(",");
										// Without two parts, the coordinates stay NaN and the
										// distance stays -1, so the element counts as unlocated
										// when sorting.
										if (tempChunks.length > 1) {
											elmentLatitude = Double
													.parseDouble(tempChunks[0]);
											elementLongitude = Double
													.parseDouble(tempChunks[1]);
											int userLatitude = MyGlobalApp.mDefaultHomeLocationLatitudeE6;
											int userLongitude = MyGlobalApp.mDefaultHomeLocationLongitudeE6;

											// The distance is measured from the default home
											// location, not from the search location, in the units
											// set by mLengthFactor.
											elementDistance = IP_Methods
													.calculateDistance(
															userLatitude / 1E6,
															userLongitude / 1E6,
															elmentLatitude,
															elementLongitude,
															MyGlobalApp.mLengthFactor);
										}
									}
									break;
								case 8:
									// A phone closes a group only after a street or an extra line
									// has started it. A phone before either is still stored but
									// does not mark the group.
									if (hasStreet || isNewExtraLine) {
										hasPhone = true;
									}

									String phoneNumberString = imprintElmentDictionary
											.getString("t");

									if (phoneNumberString != null) {
										phoneNumberString = phoneNumberString
												.trim();
										if (phoneNumberString.length() > 0) {
											String[] splitNumbers = phoneNumberString
													.split("[,;]");

											int initValue = -1;
											if (splitNumbers.length > 0) {
												initValue = 0;
											}

											// initValue stays -1 only when split returns an empty
											// array, as it does for a string made only of
											// separators such as ",;". In that case the whole
											// trimmed string is used once as the number.
											for (int phoneSplitIndex = initValue; phoneSplitIndex < splitNumbers.length; phoneSplitIndex++) {
												String phonenumbers;
												if (phoneSplitIndex == -1) {
													phonenumbers = phoneNumberString;
												} else {
													phonenumbers = splitNumbers[phoneSplitIndex]
															.trim();
												}
												String phone_tag = phoneTagDesc;

												// Text before the first colon becomes the tag for
												// that number and overrides the tag from a preceding
												// d == 2 entry. For example, "Fax: 555-1234" gives
												// tag "Fax" and number "555-1234".
												int indexOfComma = phonenumbers
														.indexOf(":");
												if (indexOfComma > -1) {
													phone_tag = phonenumbers
															.substring(0,
																	indexOfComma);
													phonenumbers = phonenumbers
															.substring(
																	indexOfComma + 1)
															.trim();
												}

												if (phonenumbers.length() > 0) {
													// Drop a leading "1-" or "1 " country code
													if (phonenumbers
															.startsWith("1-")
															|| phonenumbers
																	.startsWith("1 ")) {
														// For example, "1-800-555-0100" is stored as
														// "800-555-0100". The tag list is filled in step
														// with the number list, so both lists keep the same
														// index for each number.
														phonenumbers = phonenumbers
																.substring(2)
																.trim();
													}
													phoneNumberList
															.add(phonenumbers);
													phoneTagList
															.add(phone_tag);
												}
											}

										}
									}
									// A tag from d == 2 applies only to the next d == 8 entry and
									// is then cleared.
									phoneTagDesc = null;
									break;
								case 12:
									// A d == 12 entry after a phone closes the current group, so
									// the extra line that follows begins the next element.
									if (hasPhone) {
										hasPhone = hasStreet = false;

										ImprintElement currentImprintElement = new ImprintElement(
												imprintName, street,
												cityStateZip,
												elementExtraLineList,
												phoneNumberList, phoneTagList,
												elementDistance, elmentLatitude,
												elementLongitude, imprintLogo,
												-1);
										currentElementInsertPosition = elementList
												.size();
										if (elementDistance > -1) {
											for (int j = 0; j < elementList
													.size(); j++) {
												double localDistance = elementList
														.get(j).getDistance();
												if (localDistance == -1
														|| localDistance > elementDistance) {
													currentElementInsertPosition = j;
													break;
												}
											}
										}
										elementList.add(
												currentElementInsertPosition,
												currentImprintElement);

										street = cityStateZip = null;
										elementExtraLineList = new ArrayList<String>();
										phoneNumberList = new ArrayList<String>();
										phoneTagList = new ArrayList<String>();
										elmentLatitude = elementLongitude = Double.NaN;
										elementDistance = -1;
									}
									isNewExtraLine = true;
									extra_line = imprintElmentDictionary
											.getString("t");
									if (extra_line != null) {
										extra_line = extra_line.replaceAll(
												"<[Bb][Rr]>", " ").replaceAll(
												"&nbsp;", " ").trim();
										// Lines that are empty after stripping <br> and &nbsp; are
										// not kept.
										if (extra_line.length() > 0) {
											elementExtraLineList.add(extra_line);
										}
									}
									break;
								// These three values all go to the photo list. "s", "w" and "h"
								// are required, and a missing one throws.
								case 13:
								case 157:
								case 228:
									String imageName = null;
									if (imprintElmentDictionary.has("t")) {
										imageName = imprintElmentDictionary
												.getString("t");
									}
									String imageSrc = String.format(
											Locale.getDefault(), "%s/sys/%s",
											MyGlobalApp.SearchImageServerURL,
											URLEncoder
													.encode(imprintElmentDictionary
															.getString("s"),
															MyGlobalApp.ENCODING_CHARSET)
													.replaceAll("\\+", "%20"));
									double imageWidth = imprintElmentDictionary
											.getDouble("w");
									double imageHeight = imprintElmentDictionary
											.getDouble("h");

									photoImageList.add(new ImprintBanner(-1,
											imageName, -1, imageSrc,
											imageWidth, imageHeight, null, null));
									break;
								case 15:
									// The first email becomes the contact address. Every email,
									// the first included, is joined with newlines into the list
									// shown in the profile.
									if (imprintEmailAddress == null) {
										imprintEmailAddress = imprintElmentDictionary
												.getString("t");
									}
									if (imprintEmailList == null) {
										imprintEmailList = imprintEmailAddress;
									} else {
										imprintEmailList = String.format(
												Locale.getDefault(), "%s\n%s",
												imprintEmailList,
												imprintElmentDictionary
														.getString("t"));
									}
									break;
								case 16:
									if (imprintElmentDictionary.has("t")) {
										String tempURL = imprintElmentDictionary
												.getString("t");
										if (tempURL != null
												&& tempURL.length() > 0) {
											// Links on the four social sites are kept as per-site
											// URLs and do not go to the website list. Any other
											// link becomes the website (first one) and joins the
											// web list.
											if (tempURL.contains("facebook.com")) {
												imprintFacebookUrl = tempURL;

												if (!imprintFacebookUrl
														.startsWith("http://")
														&& !imprintFacebookUrl
																.startsWith("https://")) {
													imprintFacebookUrl = String
															.format("http://%s",
																	imprintFacebookUrl);
												}
											} else if (tempURL
													.contains("twitter.com")) {
												imprintTwitterUrl = tempURL;
												if (!imprintTwitterUrl
														.startsWith("http://")
														&& !imprintTwitterUrl
																.startsWith("https://")) {
													imprintTwitterUrl = String
															.format("http://%s",
																	imprintTwitterUrl);
												}
											} else if (tempURL
													.contains("linkedin.com")) {
												imprintLinkedinUrl = tempURL;
												if (!imprintLinkedinUrl
														.startsWith("http://")
														&& !imprintLinkedinUrl
																.startsWith("https://")) {
													imprintLinkedinUrl = String
															.format("http://%s",
																	imprintLinkedinUrl);
												}
											} else if (tempURL
													.contains("instagram.com")) {
												imprintInstagramUrl = tempURL;
												if (!imprintInstagramUrl
														.startsWith("http://")
														&& !imprintInstagramUrl
																.startsWith("https://")) {
													imprintInstagramUrl = String
															.format("http://%s",
																	imprintInstagramUrl);
												}
											} else {
												if (imprintWebUrl == null) {
													isWebSite = true;
													imprintWebUrl = imprintElmentDictionary
															.getString("t");
												}
												if (imprintWebList == null) {
													imprintWebList = imprintWebUrl;
												} else {
													imprintWebList = String
															.format("%s\n%s",
																	imprintWebList,
																	imprintElmentDictionary
																			.getString("t"));
												}
											}
										}
									}
									break;
								case 30:
									imprintKeywords = imprintElmentDictionary
											.getString("t");
									// "Keywords:" is used when the text has a semicolon, otherwise
									// "Keyword:".
									if (imprintKeywords.contains(";")) {
										imprintKeywords = String.format(
												Locale.getDefault(),
												"Keywords: %s", imprintKeywords);
									} else {
										imprintKeywords = String.format(
												Locale.getDefault(),
												"Keyword: %s", imprintKeywords);
									}
									break;
								case 31:
									String profileString = imprintElmentDictionary
											.getString("t").trim();
									// A "Slogan:" profile line overrides the top-level slogan,
									// with one trailing semicolon removed. Other profile lines are
									// kept, with the selling-proposition label renamed
									// "Specialties:".
									if (profileString.startsWith("Slogan:")) {
										imprintSlogan = profileString.substring(
												profileString.indexOf(":") + 1)
												.trim();
										if (imprintSlogan.endsWith(";")) {
											imprintSlogan = imprintSlogan
													.substring(
															0,
															imprintSlogan
																	.length() - 1)
													.trim();
										}
									} else {
										profileList
												.add(profileString
														.replaceFirst(
																"[U|u]nique [S|s]elling [P|p]roposition:",
																"Specialties:"));
									}
									break;
								case 137:
								case 140:
								case 159:
									imprintFacebookUrl = imprintElmentDictionary
											.getString("t");

									if (imprintFacebookUrl != null
											&& imprintFacebookUrl.length() > 0) {
										if (imprintFacebookUrl
												.startsWith("facebook:")) {
											imprintFacebookUrl = imprintFacebookUrl
													.substring(
															"facebook:"
																	.length())
													.trim();
										}

										if (!imprintFacebookUrl
												.startsWith("http://")
												&& !imprintFacebookUrl
														.startsWith("https://")) {
											if (imprintFacebookUrl
													.startsWith("www.")
													|| imprintFacebookUrl
															.startsWith("facebook.com")) {
												imprintFacebookUrl = String
														.format("http://%s",
																imprintFacebookUrl);
											} else {
												imprintFacebookUrl = String
														.format("http://www.facebook.com/%s",
																imprintFacebookUrl);
											}
										}

										// An element URL joins the combined social list only when
										// no URL for that site is already in it, so top-level
										// fields take precedence.
										if (!socialNetworksUrl
												.contains("facebook.com")) {
											if (socialNetworksUrl.length() == 0) {
												socialNetworksUrl = imprintFacebookUrl;
											} else {
												socialNetworksUrl = String
														.format(Locale
																.getDefault(),
																"%s|%s",
																socialNetworksUrl,
																imprintFacebookUrl);
											}
										}
									}
									break;
								case 138:
								case 141:
									imprintTwitterUrl = imprintElmentDictionary
											.getString("t");

									if (imprintTwitterUrl != null
											&& imprintTwitterUrl.length() > 0) {
										if (imprintTwitterUrl
												.startsWith("twitter:")) {
											imprintTwitterUrl = imprintTwitterUrl
													.substring(
															"twitter:".length())
													.trim();
										}

										if (!imprintTwitterUrl
												.startsWith("http://")
												&& !imprintTwitterUrl
														.startsWith("https://")) {
											if (imprintTwitterUrl
													.startsWith("www.")
													|| imprintTwitterUrl
															.startsWith("twitter.com")) {
												imprintTwitterUrl = String
														.format("http://%s",
																imprintTwitterUrl);
											} else {
												imprintTwitterUrl = String
														.format("http://www.twitter.com/%s",
																imprintTwitterUrl);
											}
										}

										if (!socialNetworksUrl
												.contains("twitter.com")) {
											if (socialNetworksUrl.length() == 0) {
												socialNetworksUrl = imprintTwitterUrl;
											} else {
												socialNetworksUrl = String
														.format(Locale
																.getDefault(),
																"%s|%s",
																socialNetworksUrl,
																imprintTwitterUrl);
											}
										}
									}
									break;
								case 142:
									imprintLinkedinUrl = imprintElmentDictionary
											.getString("t");

									if (imprintLinkedinUrl != null
											&& imprintLinkedinUrl.length() > 0) {
										if (imprintLinkedinUrl
												.startsWith("linkedin:")) {
											imprintLinkedinUrl = imprintLinkedinUrl
													.substring(
															"linkedin:".length())
													.trim();
										}

										if (!imprintLinkedinUrl
												.startsWith("http://")
												&& !imprintLinkedinUrl
														.startsWith("https://")) {
											// Unlike facebook and twitter, linkedin and instagram
											// values are recognised by containing the domain
											// anywhere in the text, not by their prefix.
											if (imprintLinkedinUrl
													.contains("linkedin.com")) {
												imprintLinkedinUrl = String
														.format("http://%s",
																imprintLinkedinUrl);
											} else {
												imprintLinkedinUrl = String
														.format("http://www.linkedin.com/%s",
																imprintLinkedinUrl);
											}
										}

										if (!socialNetworksUrl
												.contains("linkedin.com")) {
											if (socialNetworksUrl.length() == 0) {
												socialNetworksUrl = imprintLinkedinUrl;
											} else {
												socialNetworksUrl = String
														.format(Locale
																.getDefault(),
																"%s|%s",
																socialNetworksUrl,
																imprintLinkedinUrl);
											}
										}
									}
									break;
								case 145:
									imprintInstagramUrl = imprintElmentDictionary
											.getString("t");

									if (imprintInstagramUrl != null
											&& imprintInstagramUrl.length() > 0) {
										if (imprintInstagramUrl
												.startsWith("instagram:")) {
											imprintInstagramUrl = imprintInstagramUrl
													.substring(
															"instagram:".length())
													.trim();
										}

										if (!imprintInstagramUrl
												.startsWith("http://")
												&& !imprintInstagramUrl
														.startsWith("https://")) {
											if (imprintInstagramUrl
													.contains("instagram.com")) {
												imprintInstagramUrl = String
														.format("http://%s",
																imprintInstagramUrl);
											} else {
												imprintInstagramUrl = String
														.format("http://www.instagram.com/%s",
																imprintInstagramUrl);
											}
										}

										if (!socialNetworksUrl
												.contains("instagram.com")) {
											if (socialNetworksUrl.length() == 0) {
												socialNetworksUrl = imprintInstagramUrl;
											} else {
												socialNetworksUrl = String
														.format(Locale
																.getDefault(),
																"%s|%s",
																socialNetworksUrl,
																imprintInstagramUrl);
											}
										}
									}
									break;
								case 229:
									String flyerName = null;
									if (imprintElmentDictionary.has("t")) {
										flyerName = imprintElmentDictionary
												.getString("t");
									}
									String flyerSrc = String
											.format(Locale.getDefault(),
													"%s/sys/%s",
													MyGlobalApp.SearchImageServerURL,
													URLEncoder
															.encode(imprintElmentDictionary
																	.getString("s"),
																	MyGlobalApp.ENCODING_CHARSET)
															.replaceAll(
																	"\\+",
																	"%20"));
									double flyerWidth = imprintElmentDictionary
											.getDouble("w");
									double flyerHeight = imprintElmentDictionary
											.getDouble("h");

									flyerImageList.add(new ImprintBanner(-1,
											flyerName, -1, flyerSrc,
											flyerWidth, flyerHeight, null, null));
									break;

								case 230:
									String pdfName = null;
									if (imprintElmentDictionary.has("t")) {
										pdfName = imprintElmentDictionary
												.getString("t");
									}
									String pdfSrc = String.format(Locale
											.getDefault(), "%s/sys/%s",
											MyGlobalApp.SearchImageServerURL,
											URLEncoder.encode(imprintElmentDictionary
													.getString("s"),
													MyGlobalApp.ENCODING_CHARSET)
													.replaceAll("\\+", "%20"));
									double pdfWidth = imprintElmentDictionary.getDouble("w");
									double pdfHeight = imprintElmentDictionary
											.getDouble("h");
									pdfImageList.add(new ImprintBanner(-1,
											pdfName, -1, pdfSrc, pdfWidth,
											pdfHeight, null, null));
									break;

								default:
									break;
								}

							}
						}
						// The insertions at index 0 leave the profile in the order web, email,
						// element profile lines, social sites, keywords.
						if (imprintEmailList != null
								&& imprintEmailList.length() > 0) {
							imprintEmailList = String.format(Locale
									.getDefault(), "Email: %s", imprintEmailList);
							profileList.add(0, imprintEmailList);
						}
						if (imprintWebList != null && imprintWebList.length() > 0) {
							imprintWebList = String.format(Locale.getDefault(),
									"Web: %s", imprintWebList);
							profileList.add(0, imprintWebList);
						}
						if (socialNetworksUrl != null
								&& socialNetworksUrl.length() > 0) {
							socialNetworksUrl = String
									.format(Locale.getDefault(),
											"%s: %s",
											getApplicationContext()
													.getString(
															R.string.SocialMediaSites),
											socialNetworksUrl);
							profileList.add(socialNetworksUrl);
						}

						if (imprintKeywords != null
								&& imprintKeywords.length() > 0) {
							profileList.add(imprintKeywords);
						}

						// The top-level social fields are applied last, so they overwrite any
						// per-site URL found in the elements.
						if (imprintDictionary.has("facebook")) {
							imprintFacebookUrl = imprintDictionary
									.getString("facebook");

							if (imprintFacebookUrl != null
									&& imprintFacebookUrl.length() > 0) {
								if (imprintFacebookUrl.startsWith("facebook:")) {
									imprintFacebookUrl = imprintFacebookUrl
											.substring("facebook:".length())
											.trim();
								}

								if (!imprintFacebookUrl.startsWith("http://")
										&& !imprintFacebookUrl
												.startsWith("https://")) {
									if (imprintFacebookUrl.startsWith("www.")
											|| imprintFacebookUrl
													.startsWith("facebook.com")) {
										imprintFacebookUrl = String.format(
												"http://%s",
												imprintFacebookUrl);
									} else {
										imprintFacebookUrl = String
												.format("http://www.facebook.com/%s",
														imprintFacebookUrl);
									}
								}
							}
						}

						if (imprintDictionary.has("twitter")) {
							imprintTwitterUrl = imprintDictionary
									.getString("twitter");

							if (imprintTwitterUrl != null
									&& imprintTwitterUrl.length() > 0) {
								if (imprintTwitterUrl.startsWith("twitter:")) {
									imprintTwitterUrl = imprintTwitterUrl
											.substring("twitter:".length())
											.trim();
								}

								if (!imprintTwitterUrl.startsWith("http://")
										&& !imprintTwitterUrl
												.startsWith("https://")) {
									if (imprintTwitterUrl.startsWith("www.")
											|| imprintTwitterUrl
													.startsWith("twitter.com")) {
										imprintTwitterUrl = String.format(
												"http://%s",
												imprintTwitterUrl);
									} else {
										imprintTwitterUrl = String
												.format("http://www.twitter.com/%s",
														imprintTwitterUrl);
									}
								}
							}
						}

						if (imprintDictionary.has("linkedin")) {
							imprintLinkedinUrl = imprintDictionary
									.getString("linkedin");

							if (imprintLinkedinUrl != null
									&& imprintLinkedinUrl.length() > 0) {
								if (imprintLinkedinUrl.startsWith("linkedin:")) {
									imprintLinkedinUrl = imprintLinkedinUrl
											.substring("linkedin:".length())
											.trim();
								}

								if (!imprintLinkedinUrl.startsWith("http://")
										&& !imprintLinkedinUrl
												.startsWith("https://")) {
									if (imprintLinkedinUrl.startsWith("www.")
											|| imprintLinkedinUrl
													.startsWith("linkedin.com")) {
										imprintLinkedinUrl = String.format(
												"http://%s",
												imprintLinkedinUrl);
									} else {
										imprintLinkedinUrl = String
												.format("http://www.linkedin.com/%s",
														imprintLinkedinUrl);
									}
								}
							}
						}

						if (imprintDictionary.has("instagram")) {
							imprintInstagramUrl = imprintDictionary
									.getString("instagram");

							if (imprintInstagramUrl != null
									&& imprintInstagramUrl.length() > 0) {
								if (imprintInstagramUrl.startsWith("instagram:")) {
									imprintInstagramUrl = imprintInstagramUrl
											.substring("instagram:".length())
											.trim();
								}

								if (!imprintInstagramUrl.startsWith("http://")
										&& !imprintInstagramUrl
												.startsWith("https://")) {
									if (imprintInstagramUrl
											.startsWith("www.")
											|| imprintInstagramUrl
													.startsWith("instagram.com")) {
										imprintInstagramUrl = String.format(
												"http://%s",
												imprintInstagramUrl);
									} else {
										imprintInstagramUrl = String
												.format("http://www.instagram.com/%s",
														imprintInstagramUrl);
									}
								}
							}
						}

						// Geo-location indexes are numbered in the sorted element order, which is
						// nearest first.
						int elementGeoLocationindex = 0;
						for (int elementIndex = 0; elementIndex < elementList
								.size(); elementIndex++) {
							ImprintElement localElement = elementList
									.get(elementIndex);
							// Geo-location indexes count only elements with a distance greater
							// than 0. The listing's own annotation below is taken when its first
							// element's distance is greater than -1.
							if (localElement.getDistance() > 0) {
								localElement.setGeoLocationIndex(elementGeoLocationindex);
								elementGeoLocationindex++;
							}
						}

						imprintStreet = null;
						imprintCityStateZip = null;
						imprintLatitude = Double.NaN;
						imprintLongitude = Double.NaN;
						// The listing's street, city line, phone and position come from the first
						// element, which after sorting is the nearest located one.
						if (elementList.size() > 0) {
							ImprintElement firstElement = elementList.get(0);
							imprintStreet = firstElement.getStreet();
							imprintCityStateZip = firstElement.getCityStateZip();

							ArrayList<String> phoneList = firstElement
									.getPhoneList();
							if (phoneList != null && phoneList.size() > 0) {
								// The first number whose tag is not "Fax" (or has no tag) becomes
								// the listing phone. If every number is tagged Fax, the last one
								// is used and shown with a "Fax: " prefix.
								String phone_tag = null;
								for (int phoneIndex = 0; phoneIndex < phoneList
										.size(); phoneIndex++) {
									imprintPhoneNumber = phoneList
											.get(phoneIndex);
									phone_tag = (String) firstElement.getPhoneTagList()
											.get(phoneIndex);
									if (phone_tag == null
											|| !phone_tag
													.equalsIgnoreCase("Fax")) {
										break;
									}
								}
								if (phone_tag != null
										&& phone_tag.equalsIgnoreCase("Fax")) {
									imprintPhoneNumber = String.format(
											"Fax: %s", imprintPhoneNumber);
								}
							}
							if (firstElement.getDistance() > -1) {
								imprintLatitude = firstElement.getLat();
								imprintLongitude = firstElement.getLng();
								// dataAnnotationNumber keeps counting across pages and is never
								// reset in this method. fetchedAnnotationNumber is reset on page
								// 0, so it counts the annotations fetched since the first page.
								imprintGeoLocationIndex = dataAnnotationNumber++;
								fetchedAnnotationNumber++;
							}
						}

						// Only listings with at least one address element are stored. Others are
						// dropped, though their "s" and annotation side effects above have already
						// happened.
						if (elementList.size() > 0) {
							ArrayList<String> imprintCategoryList = new ArrayList<String>();
							if (imprintHeaderName != null
									&& imprintHeaderName.length() > 0) {
								imprintCategoryList.add(imprintHeaderName);
							}
							// Headings from "ha" and then "heads" are added after the main header,
							// skipping names already present (ignoring case).
							if (imprintDictionary.has("ha")) {
								JSONArray jsonHeadingArray = imprintDictionary
										.getJSONArray("ha");
								for (int headingIndex = 0; headingIndex < jsonHeadingArray
										.length(); headingIndex++) {
									imprintHeaderName = jsonHeadingArray
											.getString(headingIndex)
											.replaceAll("&nbsp;", " ").trim();
									boolean isExistCategory = false;
									for (int j = 0; j < imprintCategoryList
											.size(); j++) {
										if (imprintHeaderName
												.equalsIgnoreCase(imprintCategoryList
														.get(j))) {
											isExistCategory = true;
											break;
										}
									}
									if (!isExistCategory) {
										imprintCategoryList
												.add(imprintHeaderName);
									}
								}
							}
							if (imprintDictionary.has("heads")) {
								JSONArray jsonHeadingArray = imprintDictionary
										.getJSONArray("heads");
								for (int headingIndex = 0; headingIndex < jsonHeadingArray
										.length(); headingIndex++) {
									imprintHeaderName = jsonHeadingArray
											.getString(headingIndex)
											.replaceAll("&nbsp;", " ").trim();
									boolean isExistCategory = false;
									for (int j = 0; j < imprintCategoryList
											.size(); j++) {
										if (imprintHeaderName
												.equalsIgnoreCase(imprintCategoryList
														.get(j))) {
											isExistCategory = true;
											break;
										}
									}
									if (!isExistCategory) {
										imprintCategoryList
												.add(imprintHeaderName);
									}
								}
							}

							// premiumLevel is passed for two parameters.
							Imprint currentImprint = new Imprint(imprintName,
									imprintCategoryList, imprintSlogan,
									imprintDescription, imprintLogo,
									imprintDistance, premiumLevel,
									premiumLevel, imprintStreet,
									imprintCityStateZip, imprintPhoneNumber,
									imprintLatitude, imprintLongitude,
									isWebSite, hasCoupon, hasCreditcard,
									hasCheckbook, couponList, imprintCouponList,
									adDescription, imprintAdImageList,
									imprintWebUrl, imprintEmailAddress,
									imprintMenuList, imprintVideoUrl,
									isYouTubeVideo.booleanValue(),
									imprintGeoLocationIndex, elementList,
									profileList, photoImageList,
									flyerImageList, pdfImageList,
									imprintProfileBanner, imprintListingID,
									mmpDecals, isVerified,
									imprintMobileDescription,
									imprintFacebookUrl, imprintTwitterUrl,
									imprintLinkedinUrl, imprintInstagramUrl,
									imprintSectionID, imprintID, hideReview);
							mImprintList.add(currentImprint);
						}
					}
				}

				if (mImprintList != null && mImprintList.size() > 0) {

				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void getADBannerForID(int bannerID)
	{
		try {
			String android_id = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);

			String userConstraints = "";

			if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0) {
				userConstraints = String.format(Locale.US, "&userid=%d",
						MyGlobalApp.mLoginGlobalUser.getUserID());
			}

			String dealurl = String
					.format(Locale.US, "%s?action=get&pubid=%d&appid=%d&adid=%d&key=%s&deviceid=%s&devicetype=21%s&view=%d",
							"http://api.adserver.example/api/ixsatro/index.php",
							MyGlobalApp.PUB_ID, MyGlobalApp.SEARCH_APP_ID,
							bannerID, MyGlobalApp.mDealSearchKey, android_id,
							userConstraints,
							MyGlobalApp.mImprintViewModeType + 2);

			URL imprintUrl = new URL(dealurl);

			HttpURLConnection connection = (HttpURLConnection) imprintUrl
					.openConnection();
			connection
					.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			connection
					.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			connection.setRequestMethod("GET");
			connection.connect();
			String result = IP_Methods.convertStreamToString(
					connection.getInputStream(),
					MyGlobalApp.ENCODING_CHARSET);

			JSONObject jsonDictionary = new JSONObject(result);

			JSONArray jsonArray = jsonDictionary.getJSONArray("ads");

			if (jsonArray != null && jsonArray.length() > 0) {
				JSONObject couponDictionary = jsonArray.getJSONObject(0);

				int businessID = 0;

				if (couponDictionary.has("id")) {
					businessID = couponDictionary.getInt("id");
				}

				int headingID = 0;

				if (couponDictionary.has("headingid")) {
					headingID = couponDictionary.getInt("headingid");
				}

				int bookID = 0;

				if (couponDictionary.has("bookid")) {
					bookID = couponDictionary.getInt("bookid");
				}

				String imprintName = null;

				if (couponDictionary.has("name")) {
					imprintName = couponDictionary.getString("name")
							.replaceAll("&nbsp;", "").trim();
				}

				String imprintHeaderName = null;

				if (couponDictionary.has("heading")) {
					imprintHeaderName = couponDictionary.getString("heading")
							.replaceAll("&nbsp;", "").trim();
				}

				String imprintphone = null;

				if (couponDictionary.has("phone")) {
					imprintphone = couponDictionary.getString("phone");
				}

				String headline = null;

				if (couponDictionary.has("headline")) {
					headline = couponDictionary.getString("headline");
				}

				String couponDescription = null;

				if (couponDictionary.has("copytext")) {
					couponDescription = couponDictionary.getString("copytext");
				}

				String couponStartDate = null;

				if (couponDictionary.has("startdate")) {
					couponStartDate = couponDictionary.getString("startdate");
				}

				String couponExpirationtDate = null;

				if (couponDictionary.has("enddate")) {
					couponExpirationtDate = couponDictionary
							.getString("enddate");
				}

				int dealid = couponDictionary.getInt("adid");
				int dealtypeid = -1;
				if (couponDictionary.has("adtypeid"))
					dealtypeid = couponDictionary.getInt("adtypeid");
				String dealtype = couponDictionary.getString("adtype");
				boolean hasQR = false;
				if (couponDictionary.has("hasqr"))
					hasQR = couponDictionary.getInt("hasqr") > 0 ? true : false;
				boolean isSponsered = false;
				if (couponDictionary.has("sponsored"))
					isSponsered = couponDictionary.getInt("sponsored") > 0 ? true
							: false;

				String searchcity = null;

				if (couponDictionary.has("searchcities"))
					searchcity = couponDictionary.getString("searchcities");
				if (searchcity == null || searchcity.length() == 0) {
					if (couponDictionary.has("book")) {
						searchcity = couponDictionary.getString("book");
						if (searchcity != null && searchcity.equalsIgnoreCase("NONE"))
							searchcity = null;
					}
				}

				String lastmodified = couponDictionary
						.getString("lastmodified");

				double couponDistance = -1;

				if (couponDictionary.has("distance"))
					couponDistance = (double) couponDictionary
							.getDouble("distance");

				String address = null;

				if (couponDictionary.has("address"))
					address = couponDictionary.getString("address");

				String city = null;

				if (couponDictionary.has("city"))
					city = couponDictionary.getString("city");

				String state = null;

				if (couponDictionary.has("state"))
					state = couponDictionary.getString("state");

				// concatenation of city and state of pub or city zip code
				String cityZip = city;
				if (cityZip == null || cityZip.length() == 0) {
					cityZip = state;
				} else if (state != null && state.length() > 0) {
					cityZip = String.format("%s %s", city, state);
				}
				
				double latitude = Double.NaN;
				double longitude = Double.NaN;
				// get latitude and longitude
				if (couponDictionary.has("lat")) {
					latitude = (double) couponDictionary.getDouble("lat");
				}

				if (couponDictionary.has("lng")) {
					longitude = (double) couponDictionary.getDouble("lng");
				}

				int geoLocationIndex = -1;
				String geoLocation = null;
				if (couponDistance >= 0 && !Double.isNaN(latitude) && !Double.isNaN(longitude)) {
					geoLocation = String.format(Locale.US,"%f,%f",latitude, longitude);
					geoLocationIndex = dataAnnotationNumber++;
				}

				boolean userRequired = false;

				if (couponDictionary.has("loginrequired")) {
					userRequired = couponDictionary.getInt("loginrequired") > 0 ? true
							: false;
				}

				// the level of the user to redeem the deal
				int sublevelID = 1;

				if (couponDictionary.has("level")) {
					sublevelID = couponDictionary.getInt("level");
				}
				
				int redeemedlevelID = 0;

				if (couponDictionary.has("level")) {
					redeemedlevelID = couponDictionary.getInt("level");
				}
				
				String dealImageURL = null;

				if (couponDictionary.has("imagehref")) {
					dealImageURL = couponDictionary
							.getString("imagehref");
				}
				
				int width = -1;
				int height = -1;
				String action = null;
				String weblink = null;

				if (couponDictionary
						.has("width")) {
					width = couponDictionary
							.getInt("width");
				}
				if (couponDictionary
						.has("height")) {
					height = couponDictionary
							.getInt("height");
				}
				if (couponDictionary
						.has("action")) {
					action = couponDictionary
							.getString("action");
				}
				if (couponDictionary
						.has("url")) {
					weblink = couponDictionary
							.getString("url");
				}

				ImprintADDeal imprintHeaderADBanner = new ImprintADDeal(
						imprintName, imprintHeaderName, imprintphone, address,
						cityZip, geoLocation, dealid,
						dealtypeid, headline, couponDescription, couponStartDate,
						couponExpirationtDate, width, height,
						dealImageURL, dealtype, hasQR,
						searchcity, lastmodified,
						isSponsered, couponDistance,
						sublevelID, userRequired, redeemedlevelID,
						businessID, headingID, bookID, latitude, longitude, geoLocationIndex, action, weblink);

				// add the returned deal from the URL
				mLoadingADBannerList.add(imprintHeaderADBanner);
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
	
	
	public void getADBannerFromCMS(int numbanners)
	{
		if(MyGlobalApp.SETTING_BANNER_SHOWN_OPTION_WITH_SEARCH_FROM_CMS != true)
			return;
		
		if(numbanners <= 0)
			return;
		
		try {
			String android_id = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);

			String userConstraints = "";

			if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0) {
				userConstraints = String.format(Locale.US, "&userid=%d",
						MyGlobalApp.mLoginGlobalUser.getUserID());
			}

			String bookIDConstraints = "";

			if (MyGlobalApp.PUB_BOOK_ID > 0) {
				bookIDConstraints = String.format(Locale.US, "&bookid=%d",
						MyGlobalApp.PUB_BOOK_ID);
			}
			
			String dealurl = String
					.format(Locale.US, "%s?action=get&pubid=%d&appid=%d&adtypeid=3;13&key=%s&deviceid=%s&devicetype=21%s&view=2&n=%d%s",
							"http://api.adserver.example/api/ixsatro/index.php",
							MyGlobalApp.PUB_ID, MyGlobalApp.SEARCH_APP_ID,
							MyGlobalApp.mDealSearchKey, android_id,
							userConstraints,
							numbanners, bookIDConstraints);

			URL imprintUrl = new URL(dealurl);

			HttpURLConnection connection = (HttpURLConnection) imprintUrl
					.openConnection();
			connection
					.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			connection
					.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			connection.setRequestMethod("GET");
			connection.connect();
			String result = IP_Methods.convertStreamToString(
					connection.getInputStream(),
					MyGlobalApp.ENCODING_CHARSET);

			JSONObject jsonDictionary = new JSONObject(result);

			JSONArray jsonArray = jsonDictionary.getJSONArray("ads");

			if (jsonArray != null ) {
				for (int kk = 0; kk < jsonArray.length(); kk++) {
					JSONObject couponDictionary = jsonArray.getJSONObject(kk);

					int businessID = 0;

					if (couponDictionary.has("id")) {
						businessID = couponDictionary.getInt("id");
					}

					int headingID = 0;

					if (couponDictionary.has("headingid")) {
						headingID = couponDictionary.getInt("headingid");
					}

					int bookID = 0;

					if (couponDictionary.has("bookid")) {
						bookID = couponDictionary.getInt("bookid");
					}

					String imprintName = null;

					if (couponDictionary.has("name")) {
						imprintName = couponDictionary.getString("name")
								.replaceAll("&nbsp;", "").trim();
					}

					String imprintHeaderName = null;

					if (couponDictionary.has("heading")) {
						imprintHeaderName = couponDictionary.getString("heading")
								.replaceAll("&nbsp;", "").trim();
					}

					String imprintphone = null;

					if (couponDictionary.has("phone")) {
						imprintphone = couponDictionary.getString("phone");
					}

					String headline = null;

					if (couponDictionary.has("headline")) {
						headline = couponDictionary.getString("headline");
					}

					String couponDescription = null;

					if (couponDictionary.has("copytext")) {
						couponDescription = couponDictionary.getString("copytext");
					}

					String couponStartDate = null;

					if (couponDictionary.has("startdate")) {
						couponStartDate = couponDictionary.getString("startdate");
					}

					String couponExpirationtDate = null;

					if (couponDictionary.has("enddate")) {
						couponExpirationtDate = couponDictionary
								.getString("enddate");
					}

					int dealid = couponDictionary.getInt("adid");
					int dealtypeid = -1;
					if (couponDictionary.has("adtypeid"))
						dealtypeid = couponDictionary.getInt("adtypeid");
					String dealtype = couponDictionary.getString("adtype");
					boolean hasQR = false;
					if (couponDictionary.has("hasqr"))
						hasQR = couponDictionary.getInt("hasqr") > 0 ? true : false;
					boolean isSponsered = false;
					if (couponDictionary.has("sponsored"))
						isSponsered = couponDictionary.getInt("sponsored") > 0 ? true
								: false;

					String searchcity = null;

					if (couponDictionary.has("searchcities"))
						searchcity = couponDictionary.getString("searchcities");
					if (searchcity == null || searchcity.length() == 0) {
						if (couponDictionary.has("book")) {
							searchcity = couponDictionary.getString("book");
							if (searchcity != null && searchcity.equalsIgnoreCase("NONE"))
								searchcity = null;
						}
					}

					String lastmodified = couponDictionary
							.getString("lastmodified");

					double couponDistance = -1;

					if (couponDictionary.has("distance"))
						couponDistance = (double) couponDictionary
								.getDouble("distance");

					String address = null;

					if (couponDictionary.has("address"))
						address = couponDictionary.getString("address");

					String city = null;

					if (couponDictionary.has("city"))
						city = couponDictionary.getString("city");

					String state = null;

					if (couponDictionary.has("state"))
						state = couponDictionary.getString("state");

					// concatenation of city and state of pub or city zip code
					String cityZip = city;
					if (cityZip == null || cityZip.length() == 0) {
						cityZip = state;
					} else if (state != null && state.length() > 0) {
						cityZip = String.format("%s %s", city, state);
					}

					double latitude = Double.NaN;
					double longitude = Double.NaN;
					// get latitude and longitude
					if (couponDictionary.has("lat")) {
						latitude = (double) couponDictionary.getDouble("lat");
					}

					if (couponDictionary.has("lng")) {
						longitude = (double) couponDictionary.getDouble("lng");
					}

					int geoLocationIndex = -1;
					String geoLocation = null;
					if (couponDistance >= 0 && !Double.isNaN(latitude) && !Double.isNaN(longitude)) {
						geoLocation = String.format(Locale.US,"%f,%f",latitude, longitude);
						geoLocationIndex = dataAnnotationNumber++;
					}

					boolean userRequired = false;

					if (couponDictionary.has("loginrequired")) {
						userRequired = couponDictionary.getInt("loginrequired") > 0 ? true
								: false;
					}

					// the level of the user to redeem the deal
					int sublevelID = 1;

					if (couponDictionary.has("level")) {
						sublevelID = couponDictionary.getInt("level");
					}
					
					int redeemedlevelID = 0;

					if (couponDictionary.has("level")) {
						redeemedlevelID = couponDictionary.getInt("level");
					}
					
					String dealImageURL = null;

					if (couponDictionary.has("imagehref")) {
						dealImageURL = couponDictionary
								.getString("imagehref");
					}
					
					int width = -1;
					int height = -1;
					String action = null;
					String weblink = null;

					if (couponDictionary
							.has("width")) {
						width = couponDictionary
								.getInt("width");
					}
					if (couponDictionary
							.has("height")) {
						height = couponDictionary
								.getInt("height");
					}
					if (couponDictionary
							.has("action")) {
						action = couponDictionary
								.getString("action");
					}
					if (couponDictionary
							.has("url")) {
						weblink = couponDictionary
								.getString("url");
					}

					ImprintADDeal imprintHeaderADBanner = new ImprintADDeal(
							imprintName, imprintHeaderName, imprintphone, address,
							cityZip, geoLocation, dealid,
							dealtypeid, headline, couponDescription, couponStartDate,
							couponExpirationtDate, width, height,
							dealImageURL, dealtype, hasQR,
							searchcity, lastmodified,
							isSponsered, couponDistance,
							sublevelID, userRequired, redeemedlevelID,
							businessID, headingID, bookID, latitude, longitude, geoLocationIndex, action, weblink);

					// add the returned deal from the URL
					mLoadingADBannerList.add(imprintHeaderADBanner);
				}
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/*
	 * Requests the deals for the imprints from startIndex on, parses the JSON response
	 * and attaches the resulting coupon list to each imprint.
	 */
	public void modifyDealsImrpintList(ArrayList<Imprint> searchImprintList, int startIndex)
	{
		try {
			String searchRateParameters = "";

			// Names are joined with ";" in list order, e.g. "Joe's Cafe" and "A+B" become
			// "Joe%27s%20Cafe;A%2BB"; that order is what later matches response entries back to
			// imprints.
			for(int i=startIndex;i<searchImprintList.size();i++){				
				Imprint si = searchImprintList.get(i);
				if(searchRateParameters.length()==0){					
					// URLEncoder turns spaces into "+", which is rewritten as "%20" so a literal
					// plus stays distinct as "%2B".
					searchRateParameters = URLEncoder.encode(si.getName(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
				}
				else{
					searchRateParameters = String.format("%s;%s",searchRateParameters,URLEncoder.encode(si.getName(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
				}
			}
			// An empty or fully consumed list still posts "names=" with no value.
			searchRateParameters = String.format("names=%s",searchRateParameters);

			// Coordinates are held as integer microdegrees, so dividing by 1E6 turns 43650000 into
			// 43.650000; Locale.US keeps "." as the decimal separator in the query.
			String dealurl = String.format(Locale.US,"%s?action=get&adtypeid=2&pubid=%d&appid=%d&userid=%d&lat=%f&lng=%f&key=%s&n=100000","https://api.listings.example/api/ixsatro/index.php",MyGlobalApp.PUB_ID,MyGlobalApp.SEARCH_APP_ID,MyGlobalApp.mLoginGlobalUser.getUserID(),MyGlobalApp.mDefaultHomeLocationLatitudeE6/1E6,MyGlobalApp.mDefaultHomeLocationLongitudeE6/1E6,MyGlobalApp.mDealSearchKey);

            SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");                        
            URL url = null;		    

            url = new URL(dealurl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();				
            connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            // The names go in the POST body rather than the query string, so a long list does not
            // lengthen the URL.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestMethod("POST");

            OutputStreamWriter request = new OutputStreamWriter(connection.getOutputStream());		    
            request.write(searchRateParameters);
            request.flush();
            request.close();

            // The whole response is read into memory before parsing.
            String result = IP_Methods.convertStreamToString(connection.getInputStream(),MyGlobalApp.ENCODING_CHARSET);

            JSONObject jsonDictionary = new JSONObject(result);
            String jsns = jsonDictionary.getString("status");


            // Any status other than "success" leaves every imprint untouched.
            if(jsns.equalsIgnoreCase("success")){
                JSONArray jsonArray = jsonDictionary.getJSONArray("result");

                if(jsonArray.length()>0){
                	for(int j=0;j<jsonArray.length();j++){
                		// Response array j maps to the imprint at startIndex + j, so the server
                		// must return one coupon array per requested name, in request order; a
                		// longer array throws and is swallowed by the catch below.
                		Imprint ssi = searchImprintList.get(j+startIndex);

                		ImprintCouponList couponList = new ImprintCouponList();

                    	JSONArray couponJsonArray = jsonArray.getJSONArray(j);

                    	for(int kk=0;kk<couponJsonArray.length();kk++){
                    		
                    		JSONObject couponDictionary = couponJsonArray.getJSONObject(kk);
                    		String	imprintName,imprintHeaderName,imprintphone,headline,couponDescription,couponStartDate,couponExpirationtDate,dealtype,searchcity,address,lastmodified,city,cityZip,state,idLatitude,idLongitude;
                    		int dealid,dealtypeid;
                    		boolean hasQR,isSponsered,userRequired;
                    		double	couponDistance;
               			
			    			// Non-breaking space entities are stripped before trimming so they do
			    			// not survive as visible text.
			    			imprintName = couponDictionary.getString("name").replaceAll("&nbsp;", "").trim();
			    			imprintHeaderName = couponDictionary.getString("heading").replaceAll("&nbsp;", "").trim();
			    			imprintphone = couponDictionary.getString("phone");
			    			
			    			headline = null;
			    			if(couponDictionary.has("headline")){
			    				headline = couponDictionary.getString("headline");
			    			}
			    			
			    			couponDescription = null;
			    			if(couponDictionary.has("copytext")){
			    				couponDescription = couponDictionary.getString("copytext");
			    			}
			    			
			    			couponStartDate = couponDictionary.getString("startdate");
			    			couponExpirationtDate = couponDictionary.getString("expirationdate");
			    			
			    			dealid = -1;
			    			if(couponDictionary.has("dealid")){
			    				dealid = couponDictionary.getInt("dealid");
			    			}
				    			
			    			dealtypeid= -1;
			    			if(couponDictionary.has("dealtypeid")){
			    				dealtypeid= couponDictionary.getInt("dealtypeid");
			    			}
				    			
			    			dealtype = couponDictionary.getString("dealtype");
			    			
			    			hasQR = false;
			    			if(couponDictionary.has("hasqr")){
				    			if(couponDictionary.getInt("hasqr")>0){
				    				hasQR = true;
				    			}
				    			else{
				    				hasQR = false;
				    			}
			    			}
				    			
			    			isSponsered = false;
			    			if(couponDictionary.has("sponsored")){
				    			if(couponDictionary.getInt("sponsored")>0){
				    				isSponsered = true;
				    			}
				    			else{
				    				isSponsered = false;
				    			}
			    			}
				    			
			    			searchcity = couponDictionary.getString("searchcity");
			    			lastmodified = couponDictionary.getString("lastmodified");
			    			
			    			couponDistance = -1.0d;
			    			if(couponDictionary.has("distance")){
			    				couponDistance = couponDictionary.getDouble("distance");
			    			}
			    			
			    			address = couponDictionary.getString("address");			    			
			    			city 	= couponDictionary.getString("city");
			    			state 	= couponDictionary.getString("state");
			    			// Combines city and state, e.g. "Austin" and "TX" give "Austin TX"; an
			    			// empty city falls back to the state alone.
			    			cityZip = city;
			    			if(city==null || city.length()==0){
			    				cityZip = state;
			    			}
			    			else if(state!=null && state.length()>0){
			    				cityZip = String.format("%s %s", city,state);			    				
			    			}

			    			idLatitude 	= couponDictionary.getString("lat");
			    			idLongitude = couponDictionary.getString("lng");		
			    			// idLatitude now carries the "lat,lng" geo location, or null when there is none
			    			if(!(couponDistance>=0.0) || idLatitude==null || idLongitude==null){			    				
			    				idLatitude = null;
			    				idLongitude = null;
			    			}
			    			else{
			    				idLatitude = String.format("%s,%s", idLatitude,idLongitude);			    				
			    			}
			    			// From here on only idLatitude is passed on, and the constructor
			    			// receives the combined "lat,lng" string.
			    			idLongitude = null;
			    			
			    			userRequired = false;
			    			if(couponDictionary.has("loginrequired")){
			    				if(couponDictionary.getInt("loginrequired")>0){
			    					userRequired = true;
			    				}
			    				else{
			    					userRequired = false;
			    				}
			    			}
			    			
			    			// Both this value and redeemedlevelID are read from the same "level"
			    			// key, differing only in their defaults of 1 and 0.
			    			int sublevelID = 1;
			    			if(couponDictionary.has("level")){
			    				sublevelID = couponDictionary.getInt("level");
			    			}
			    			
			    			int redeemedlevelID = 0;
			    			if(couponDictionary.has("level")){
			    				redeemedlevelID = couponDictionary.getInt("level");
			    			}
			    			
			    			ImprintCoupon currentCoupon = new ImprintCoupon(imprintName,imprintHeaderName,imprintphone,
			    							address,cityZip,idLatitude,dealid,
			    							dealtypeid,headline,couponDescription,couponStartDate,
			    							couponExpirationtDate,0.0,0.0,"",dealtype,
			    							hasQR,searchcity,lastmodified,isSponsered,
			    							couponDistance,
			    							sublevelID,
			    							userRequired,
			    							redeemedlevelID);

			    			couponList.add(currentCoupon);
                    	}
                    	
                        // An empty coupon list still replaces the imprint's list, but hasCoupon is
                        // only ever set to true here, never cleared.
                        if(couponList.size()>0){
                        	ssi.setHasCoupon(true);
                        }

                        ssi.setCouponList(couponList);
                	}
                }
            }
        } catch (Exception e) {
            // Any network, parse or index failure stops processing at that point, so imprints
            // already handled keep their new coupons and the rest keep their old ones.
            e.printStackTrace();
        }
    }

	/**
	 * Starts a new keyword search: resets paging state, records the keyword in the per-user search
	 * history, then either shows a "no keyword" dialog or builds the request URL and starts the
	 * asynchronous load.
	 */
	public void searchImprintResult() {
		try {
			retrieveDataOption = 0;
			mProgressbar.setVisibility(View.VISIBLE);
			mSearchContainerLayout.setVisibility(View.INVISIBLE);
			mViewContainerLayout.setVisibility(View.VISIBLE);

			String secionString = "";
			// Search type 1 selects a white-pages or residential section, type 2 selects the
			// government section, and any other type uses the app's configured section, if there
			// is one.
			if (1 == MyGlobalApp.mPageSearchOptionType) {
				if (16==MyGlobalApp.PUB_ID || 1041==MyGlobalApp.PUB_ID || 1 == MyGlobalApp.mShowYellowWhiteOption)
					secionString = "/White-Pages";
				else
					secionString = "/Residential";
			} else if (2 == MyGlobalApp.mPageSearchOptionType) {
				secionString = "/Government";
			} else {
				if (MyGlobalApp.APP_SEARCH_SECTION != null && MyGlobalApp.APP_SEARCH_SECTION.length() > 0) {
					secionString = "/" + MyGlobalApp.APP_SEARCH_SECTION;
				}
			}
			// Paging and box-search state start over for every new search, so results from an
			// earlier search are not appended to.
			currentPageNumber = 0;
			dataAnnotationNumber = 0;
			mIsBoxSearch = false;
			mIsListAnimating = false;

			if (mImprintList != null)
				mImprintList.clear();
			// The old list is cleared before being replaced, so any other holder of that reference
			// also sees it empty.
			mImprintList = new ArrayList<Imprint>();
			String searchString0 = MyGlobalApp.mSearchKeyword;

			// drop older history entries of this user for the same keyword
			for (int i = MyGlobalApp.mImprintSearchHistoryList.size() - 1; i >= 0; i--) {
				SearchHistory mSearchHistory;
				mSearchHistory = MyGlobalApp.mImprintSearchHistoryList.get(i);
				String wordString = mSearchHistory.getWord();
				// A null keyword makes equalsIgnoreCase return false, so nothing is removed in
				// that case.
				if (wordString.equalsIgnoreCase(searchString0)) {
					if (mSearchHistory.getUserID() == MyGlobalApp.mLoginGlobalUser.getUserID()) {
						// The loop runs from the end so that remove(i) only shifts entries already
						// visited; a forward loop would skip the entry after each removal.
						MyGlobalApp.mImprintSearchHistoryList.remove(i);
					}
				}
			}

			// An empty or null keyword is never recorded, but the list is still saved below, so
			// the removals above still take effect.
			if (searchString0 != null && searchString0.length() > 0) {
				String currentTime = null;
				// The pattern is year/month/day with a 24-hour clock, in the device's default
				// locale.
				DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				Date today = new Date();
				currentTime = dateFormat.format(today);
				SearchHistory mSearchHistory = new SearchHistory(searchString0, MyGlobalApp.START_SEARCH_LOCATION, currentTime, MyGlobalApp.mLoginGlobalUser.getUserID());
				// Inserting at index 0 keeps the newest search first, and the removal loop above
				// leaves at most one entry per keyword for this user.
				MyGlobalApp.mImprintSearchHistoryList.add(0, mSearchHistory);
			}

			MyGlobalApp.setSearchHistoryList(MyGlobalApp.mImprintSearchHistoryList);

			if (MyGlobalApp.mSearchKeyword == null || MyGlobalApp.mSearchKeyword.length() == 0) {//no search keyword entered
				// The list stays disabled while its adapter is swapped for an empty one, so taps
				// cannot reach stale rows.
				imprintSearchListView.setEnabled(false);
				mAdapterImprintList.clear();
				islAdapter = new ImprintSearchListAdapter(mAdapterImprintList, false);
				islAdapter.notifyDataSetChanged();

				imprintSearchListView.setOnItemClickListener(islAdapter);
				imprintSearchListView.setAdapter(islAdapter);
				imprintSearchListView.setOnTouchListener(this);
				imprintSearchListView.requestLayout();
				imprintSearchListView.setEnabled(true);

				mProgressbar.setVisibility(View.INVISIBLE);

				// A dialog cannot be shown on a finishing activity, because its window is going
				// away.
				if (!isFinishing()) {
					AlertDialog alertDialog = new AlertDialog.Builder(this).create();
					alertDialog.setTitle(R.string.NoSearchTermEntered);
					alertDialog.setMessage(getApplicationContext().getString(R.string.EnterKeywordName));
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

					alertDialog.show();
				}
			} else {//search with keyword
				// The list stays hidden until the asynchronous load fills it.
				imprintSearchListView.setVisibility(View.INVISIBLE);

				String url2 = null;
				// Coordinates are integer degrees times one million, written with %d. For example,
				// 18.5 degrees is sent as 18500000.
				int currentLatitudeInt = MyGlobalApp.mDefaultHomeLocationLatitudeE6;
				int currentLongitudeInt = MyGlobalApp.mDefaultHomeLocationLongitudeE6;

				if (MyGlobalApp.mShowCoveredDirectoryFeature) {
					// The network count is reset on every search, but url2 is only built when the
					// city is outside the network and a nearest city is known.
					mMaxTotalImprintCountInNetwork = 0;
					if (MyGlobalApp.Is_Search_City_In_Network == false) {
						if (MyGlobalApp.mSearchCityDirectoryList != null && MyGlobalApp.mSearchCityDirectoryList.size() > 0) {
							String nearestCity = MyGlobalApp.mSearchCityDirectoryList.get(0).getNeartestCity();
							if (!MyGlobalApp.ONE_APP_SETTING && 1015 != MyGlobalApp.PUB_ID && (MyGlobalApp.mSearchBookID == null || MyGlobalApp.mSearchBookID.length() <= 0)) {
								// URLEncoder writes spaces as "+". Replacing them with "%20" keeps
								// spaces valid in the path part, so "New York" becomes
								// "New%20York". This secondary URL always asks for 10 results
								// (ps10) instead of MY_PAGE_SIZE.
								url2 = String.format(Locale.US, "%s/sys/pageserver.dll?gp=%s&f=ps10&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;", MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, URLEncoder.encode(nearestCity, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), secionString, URLEncoder.encode(MyGlobalApp.mSearchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), currentLatitudeInt, currentLongitudeInt);

								if (MyGlobalApp.mLorbelixTrackDomain != null && MyGlobalApp.mLorbelixTrackDomain.length() > 0) {
									LorbelixTracker tracker = Lorbelix.getInstance(this).getTracker(MyGlobalApp.mLorbelixTrackDomain);
									LorbelixEvent event = new LorbelixEvent("search");
									event.setEventProperty("view", "ListMapActivity");
									event.setEventProperty("title", searchString0);
									event.setEventProperty("city", nearestCity);
									event.setEventProperty("url", url2);
									event.setEventProperty("domain", "directoryapp.example");
									event.setEventProperty("version", "android");

									tracker.trackEvent(event);
								}
							}
						}
					}
				}

				String lorbelixSearchCity = null;
				if (MyGlobalApp.ONE_APP_SETTING || 1015 == MyGlobalApp.PUB_ID) {
					if (MyGlobalApp.START_SEARCH_LOCATION != null && MyGlobalApp.START_SEARCH_LOCATION.length() != 0) {
						lorbelixSearchCity = MyGlobalApp.START_SEARCH_LOCATION;

						// Sort option 1 appends "sort:d", option 2 appends "sort:a", and any other
						// value sends no sort key. The location only has its spaces turned into
						// "-"; it is not URL-encoded.
						if (MyGlobalApp.mSortOptionIndex == 1)
							mDataRetrievedURL = String.format(Locale.US, "%s/sys/pageserver.dll?gp=%s&f=ps%d&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;sort:d", MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.MY_PAGE_SIZE, MyGlobalApp.START_SEARCH_LOCATION.replace(" ", "-"), secionString, URLEncoder.encode(MyGlobalApp.mSearchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), MyGlobalApp.mDefaultHomeLocationLatitudeE6, MyGlobalApp.mDefaultHomeLocationLongitudeE6);
						else if (MyGlobalApp.mSortOptionIndex == 2)
							mDataRetrievedURL = String.format(Locale.US, "%s/sys/pageserver.dll?gp=%s&f=ps%d&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;sort:a", MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.MY_PAGE_SIZE, MyGlobalApp.START_SEARCH_LOCATION.replace(" ", "-"), secionString, URLEncoder.encode(MyGlobalApp.mSearchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), MyGlobalApp.mDefaultHomeLocationLatitudeE6, MyGlobalApp.mDefaultHomeLocationLongitudeE6);
						else
							mDataRetrievedURL = String.format(Locale.US, "%s/sys/pageserver.dll?gp=%s&f=ps%d&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;", MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.MY_PAGE_SIZE, MyGlobalApp.START_SEARCH_LOCATION.replace(" ", "-"), secionString, URLEncoder.encode(MyGlobalApp.mSearchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), MyGlobalApp.mDefaultHomeLocationLatitudeE6, MyGlobalApp.mDefaultHomeLocationLongitudeE6);
					} else {
						// If no start location is set, the query falls back to the fixed "Jamaica"
						// area with gp=1015.1 instead of the device ID.
						lorbelixSearchCity = "Jamaica";
						if (MyGlobalApp.mSortOptionIndex == 1)
							mDataRetrievedURL = String.format(Locale.US, "%s/sys/pageserver.dll?gp=1015.1&f=ps%d&pa=Jamaica%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;sort:d", MyGlobalApp.SearchServerURL, MyGlobalApp.MY_PAGE_SIZE, secionString, URLEncoder.encode(MyGlobalApp.mSearchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), MyGlobalApp.mDefaultHomeLocationLatitudeE6, MyGlobalApp.mDefaultHomeLocationLongitudeE6);
						else if (MyGlobalApp.mSortOptionIndex == 2)
							mDataRetrievedURL = String.format(Locale.US, "%s/sys/pageserver.dll?gp=1015.1&f=ps%d&pa=Jamaica%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;sort:a", MyGlobalApp.SearchServerURL, MyGlobalApp.MY_PAGE_SIZE, secionString, URLEncoder.encode(MyGlobalApp.mSearchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), MyGlobalApp.mDefaultHomeLocationLatitudeE6, MyGlobalApp.mDefaultHomeLocationLongitudeE6);
						else
							mDataRetrievedURL = String.format(Locale.US, "%s/sys/pageserver.dll?gp=1015.1&f=ps%d&pa=Jamaica%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;", MyGlobalApp.SearchServerURL, MyGlobalApp.MY_PAGE_SIZE, secionString, URLEncoder.encode(MyGlobalApp.mSearchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), MyGlobalApp.mDefaultHomeLocationLatitudeE6, MyGlobalApp.mDefaultHomeLocationLongitudeE6);
					}
				} else {
					// A non-empty book ID selects the "b=" parameter in place of the "pa="
					// location path.
					if (MyGlobalApp.mSearchBookID != null && MyGlobalApp.mSearchBookID.length() > 0) {
						lorbelixSearchCity = MyGlobalApp.mSearchBookCity;
						if (MyGlobalApp.mSortOptionIndex == 1)
							mDataRetrievedURL = String.format(Locale.US, "%s/sys/pageserver.dll?gp=%s&f=ps%d&b=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;sort:d", MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.MY_PAGE_SIZE, MyGlobalApp.mSearchBookID, secionString, URLEncoder.encode(MyGlobalApp.mSearchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), currentLatitudeInt, currentLongitudeInt);
						else if (MyGlobalApp.mSortOptionIndex == 2)
							mDataRetrievedURL = String.format(Locale.US, "%s/sys/pageserver.dll?gp=%s&f=ps%d&b=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;sort:a", MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.MY_PAGE_SIZE, MyGlobalApp.mSearchBookID, secionString, URLEncoder.encode(MyGlobalApp.mSearchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), currentLatitudeInt, currentLongitudeInt);
						else
							mDataRetrievedURL = String.format(Locale.US, "%s/sys/pageserver.dll?gp=%s&f=ps%d&b=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;", MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.MY_PAGE_SIZE, MyGlobalApp.mSearchBookID, secionString, URLEncoder.encode(MyGlobalApp.mSearchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), currentLatitudeInt, currentLongitudeInt);
					} else {
						lorbelixSearchCity = MyGlobalApp.mSearchHomeLocationString;

						if (MyGlobalApp.mSortOptionIndex == 1)
							mDataRetrievedURL = String.format(Locale.US, "%s/sys/pageserver.dll?gp=%s&f=ps%d&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;sort:d", MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.MY_PAGE_SIZE, URLEncoder.encode(MyGlobalApp.mSearchHomeLocationString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), secionString, URLEncoder.encode(MyGlobalApp.mSearchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), currentLatitudeInt, currentLongitudeInt);
						else if (MyGlobalApp.mSortOptionIndex == 2)
							mDataRetrievedURL = String.format(Locale.US, "%s/sys/pageserver.dll?gp=%s&f=ps%d&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;sort:a", MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.MY_PAGE_SIZE, URLEncoder.encode(MyGlobalApp.mSearchHomeLocationString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), secionString, URLEncoder.encode(MyGlobalApp.mSearchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), currentLatitudeInt, currentLongitudeInt);
						else
							mDataRetrievedURL = String.format(Locale.US, "%s/sys/pageserver.dll?gp=%s&f=ps%d&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;", MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.MY_PAGE_SIZE, URLEncoder.encode(MyGlobalApp.mSearchHomeLocationString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), secionString, URLEncoder.encode(MyGlobalApp.mSearchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), currentLatitudeInt, currentLongitudeInt);
					}
				}

				Log.e("Search URL", mDataRetrievedURL);
				if (url2 != null) {
					Log.e("Search URL2", url2);
				}

				// This guard stops a second request from starting while one is still loading. When
				// a request is running, only the progress bar is hidden.
				if (!isRetrievingData) {
					imprintSearchListView.setEnabled(false);// disable list view

					// The tracking event is sent only when a tracking domain is configured.
					if (MyGlobalApp.mLorbelixTrackDomain != null && MyGlobalApp.mLorbelixTrackDomain.length() > 0) {
						LorbelixTracker tracker = Lorbelix.getInstance(this).getTracker(MyGlobalApp.mLorbelixTrackDomain);
						LorbelixEvent event = new LorbelixEvent("search");
						event.setEventProperty("view", "ListMapActivity");
						event.setEventProperty("title", searchString0);
						event.setEventProperty("city", lorbelixSearchCity);
						event.setEventProperty("url", mDataRetrievedURL);
						event.setEventProperty("domain", "directoryapp.example");
						event.setEventProperty("version", "android");

						tracker.trackEvent(event);
					}

					updateResponseSearchResultDataAsyn(mDataRetrievedURL, url2);
				}else{
					mProgressbar.setVisibility(View.INVISIBLE);
				}
			}
		} catch (Exception e) {
			// Any failure, such as an unsupported ENCODING_CHARSET, ends here. Only the progress
			// bar is reset.
			mProgressbar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Starts a search for the current keyword inside the map box given by its bottom-left and
	 * top-right corners, as E6 integers (degrees times 1,000,000, so 45.5 becomes 45500000). It
	 * does nothing when the search location is fixed by app settings or a city list.
	 */
	public void searchImprintResultForBox(
			int bottomLeftLatitudeE6,
			int bottomLeftLongitudeE6,
			int topRightLatitudeE6,
			int topRightLongitudeE6) {
		
		if (MyGlobalApp.ONE_APP_SETTING
				|| MyGlobalApp.mIsSearchLocationFixed
				|| MyGlobalApp.mHasSearchCityList)
			return;		
		
		// 2 = box search
		retrieveDataOption = 2;

		try {
			currentPageNumber = 0;
			dataAnnotationNumber = 0;
			mIsBoxSearch = true;
			mIsListAnimating = false;

			mProgressbar.setVisibility(View.VISIBLE);
			
			// The old list is cleared before it is replaced, so anything still holding the
			// previous list sees it empty, not stale.
			if (mImprintList != null)
				mImprintList.clear();
			mImprintList =  new ArrayList<Imprint>();
			
			// With no keyword, the list is emptied and rebound to a fresh adapter, the user is
			// prompted, and no request is made.
			if (MyGlobalApp.mSearchKeyword == null
					|| MyGlobalApp.mSearchKeyword.length() == 0) {
				imprintSearchListView.setEnabled(false);

				mAdapterImprintList.clear();
				
				islAdapter = new ImprintSearchListAdapter(
					mAdapterImprintList, false);
				islAdapter.notifyDataSetChanged();

				imprintSearchListView.setOnItemClickListener(islAdapter);
				imprintSearchListView.setAdapter(islAdapter);
				imprintSearchListView.setOnTouchListener(ListMapActivity.this);
				imprintSearchListView.requestLayout();
				imprintSearchListView.setEnabled(true);				
				

				// The dialog is only shown while the activity is not finishing, because it needs a
				// live window to attach to.
				if (!isFinishing()) {
					AlertDialog alertDialog = 
							new AlertDialog.Builder(ListMapActivity.this).create();
					alertDialog.setTitle(R.string.NoSearchTermEntered);
					alertDialog
							.setMessage(getApplicationContext().getString(
									R.string.EnterKeywordName));
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
							"OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					alertDialog.show();
				}
				// The progress bar is hidden again here because this path returns before any
				// request could hide it.
				mProgressbar.setVisibility(View.INVISIBLE);
				
				return;
			}

			// The list stays hidden until new results arrive, so old rows do not show for the new
			// box.
			imprintSearchListView.setVisibility(View.INVISIBLE);

			
			String pageString = "";
			// Page option 1 uses "/White-Pages" for publishers 16 and 1041 or when that option is
			// set, and "/Residential" otherwise. Option 2 uses "/Government". Otherwise the app's
			// search section is used, if there is one. An empty string adds no path segment.
			if (MyGlobalApp.mPageSearchOptionType == 1) {
				if (16 == MyGlobalApp.PUB_ID || 1041 == MyGlobalApp.PUB_ID
					|| 1 == MyGlobalApp.mShowYellowWhiteOption) {
					pageString = "/White-Pages";
				} else {
					pageString = "/Residential";
				}
			} else if (MyGlobalApp.mPageSearchOptionType == 2)
				pageString = "/Government";
			else if (MyGlobalApp.APP_SEARCH_SECTION != null
					&& MyGlobalApp.APP_SEARCH_SECTION.length() > 0) {
				pageString = "/" + MyGlobalApp.APP_SEARCH_SECTION;
			}

			String urlString = null;

			int searchLatitudeE6;
			int searchLarngitudeE6;
			searchLatitudeE6 = MyGlobalApp.mDefaultHomeLocationLatitudeE6;
			searchLarngitudeE6 = MyGlobalApp.mDefaultHomeLocationLongitudeE6;
			
			
			//*****************************************************************
			// short cover search results
			if (MyGlobalApp.mShowCoveredDirectoryFeature) {
				
				// The count is reset on every search so a previous search's total cannot carry
				// over.
				mMaxTotalImprintCountInNetwork = 0;
				
				// The short-cover URL is only built when the search city is out of network and a
				// nearest-city directory exists. Otherwise urlString stays null when it is passed
				// on below.
				if (!MyGlobalApp.Is_Search_City_In_Network
						&& MyGlobalApp.mSearchCityDirectoryList != null
						&& MyGlobalApp.mSearchCityDirectoryList.size() > 0) {
					
					CityDirectory firtCityDirectory = MyGlobalApp.mSearchCityDirectoryList
							.get(0);
					String neartestCityName = firtCityDirectory.getNeartestCity();					
					if (!MyGlobalApp.ONE_APP_SETTING
						&& 1015 != MyGlobalApp.PUB_ID
						&& (MyGlobalApp.mSearchBookID == null
							|| MyGlobalApp.mSearchBookID.length() <= 0)) {
						// URLEncoder encodes spaces as '+', and the server expects %20, so "New
						// York" is sent as "New%20York". The same replacement is applied to every
						// encoded value below.
						urlString = String.format(Locale.US,
								"%s/sys/pageserver.dll?gp=%s&f=ps10&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;",
								MyGlobalApp.SearchServerURL,
								MyGlobalApp.DomainDeviceID,
								URLEncoder.encode(neartestCityName,
										MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
								pageString,
								URLEncoder.encode(MyGlobalApp.mSearchKeyword,
										MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
								searchLatitudeE6, searchLarngitudeE6);
						
						if (MyGlobalApp.mLorbelixTrackDomain != null
								&& MyGlobalApp.mLorbelixTrackDomain.length() > 0) {
							LorbelixTracker tracker = Lorbelix.getInstance(this)
									.getTracker(
											MyGlobalApp.mLorbelixTrackDomain);

							LorbelixEvent event = new LorbelixEvent("search");
							event.setEventProperty("view", "ListMapActivity");
							event.setEventProperty("title",
									MyGlobalApp.mSearchKeyword);
							event.setEventProperty("city",
									neartestCityName);
							event.setEventProperty("url", urlString);
							event.setEventProperty("domain", "search-portal.example");
							event.setEventProperty("version", "android");

							tracker.trackEvent(event);
						}
					}
				}
			} //Short Cover Search
			//*****************************************************************

			
			String mLorbelixSearchCity;
			
			// A selected book searches by book ID and ignores the box corners. Without one, the
			// box corners and the search location are sent instead.
			if ( MyGlobalApp.mSearchBookID != null
				&& MyGlobalApp.mSearchBookID.length() > 0) {
				
				mLorbelixSearchCity = MyGlobalApp.mSearchBookCity;
				
				// Sort option 1 appends "sort:d", option 2 appends "sort:a", and any other value
				// sends no sort key.
				if (1 == MyGlobalApp.mSortOptionIndex)	{
					mDataRetrievedURL = String.format(Locale.US,
							"%s/sys/pageserver.dll?gp=%s&f=ps%d&b=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;sort:d",
							MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID,
							MyGlobalApp.MY_PAGE_SIZE, MyGlobalApp.mSearchBookID,
							pageString, URLEncoder.encode(MyGlobalApp.mSearchKeyword,
									MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
							searchLatitudeE6, searchLarngitudeE6);
					} else if (2 == MyGlobalApp.mSortOptionIndex) {
						mDataRetrievedURL = String.format(Locale.US,
								"%s/sys/pageserver.dll?gp=%s&f=ps%d&b=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;sort:a",
								MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID,
								MyGlobalApp.MY_PAGE_SIZE, MyGlobalApp.mSearchBookID,
								pageString, URLEncoder.encode(MyGlobalApp.mSearchKeyword,
										MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
								searchLatitudeE6, searchLarngitudeE6);				
					} else {
						mDataRetrievedURL = String.format(Locale.US,
							"%s/sys/pageserver.dll?gp=%s&f=ps%d&b=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;",
							MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID,
							MyGlobalApp.MY_PAGE_SIZE, MyGlobalApp.mSearchBookID,
							pageString, URLEncoder.encode(MyGlobalApp.mSearchKeyword,
									MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
							searchLatitudeE6, searchLarngitudeE6);
					}
				} else {
					mLorbelixSearchCity = MyGlobalApp.mSearchHomeLocationString;
					
					if (1 == MyGlobalApp.mSortOptionIndex) {
						mDataRetrievedURL = String.format(
								Locale.US, "%s/sys/pageserver.dll?gp=%s&f=ps%d&pa=latlong%s&y=%d&x=%d&s=-20&go=%s&p=0&k=lat:%d;lon:%d;box:%d,%d,%d,%d;sort:d",
								MyGlobalApp.SearchServerURL,
								MyGlobalApp.DomainDeviceID,
								MyGlobalApp.MY_PAGE_SIZE,
								pageString,
								mSearchLocationLatitudeE6, mSearchLocationLongitudeE6,
								URLEncoder.encode(MyGlobalApp.mSearchKeyword,
										MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
								searchLatitudeE6, searchLarngitudeE6,
								bottomLeftLatitudeE6, bottomLeftLongitudeE6,
								topRightLatitudeE6, topRightLongitudeE6);						
					} else if (2 == MyGlobalApp.mSortOptionIndex) {
						mDataRetrievedURL = String.format(
								Locale.US, "%s/sys/pageserver.dll?gp=%s&f=ps%d&pa=latlong%s&y=%d&x=%d&s=-20&go=%s&p=0&k=lat:%d;lon:%d;box:%d,%d,%d,%d;sort:a",
								MyGlobalApp.SearchServerURL,
								MyGlobalApp.DomainDeviceID,
								MyGlobalApp.MY_PAGE_SIZE,
								pageString,
								mSearchLocationLatitudeE6, mSearchLocationLongitudeE6,
								URLEncoder.encode(MyGlobalApp.mSearchKeyword,
										MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
								searchLatitudeE6, searchLarngitudeE6,
								bottomLeftLatitudeE6, bottomLeftLongitudeE6,
								topRightLatitudeE6, topRightLongitudeE6);							
					} else {
					mDataRetrievedURL = String.format(
							Locale.US, "%s/sys/pageserver.dll?gp=%s&f=ps%d&pa=latlong%s&y=%d&x=%d&s=-20&go=%s&p=0&k=lat:%d;lon:%d;box:%d,%d,%d,%d;",
							MyGlobalApp.SearchServerURL,
							MyGlobalApp.DomainDeviceID,
							MyGlobalApp.MY_PAGE_SIZE,
							pageString,
							mSearchLocationLatitudeE6, mSearchLocationLongitudeE6,
							URLEncoder.encode(MyGlobalApp.mSearchKeyword,
									MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
							searchLatitudeE6, searchLarngitudeE6,
							bottomLeftLatitudeE6, bottomLeftLongitudeE6,
							topRightLatitudeE6, topRightLongitudeE6);
					}
				}

			// The URL and the retrieval flag are logged at error level.
			Log.e("searchImprintResultForBox", mDataRetrievedURL + " : " + isRetrievingData);
			
			// A new request only starts when none is running. Otherwise just the spinner is
			// hidden, and the running request stays active.
			if (!isRetrievingData) {
				// The list is disabled while the request runs so taps cannot hit rows that are
				// about to change.
				imprintSearchListView.setEnabled(false);
				
				if (MyGlobalApp.mLorbelixTrackDomain != null
						&& MyGlobalApp.mLorbelixTrackDomain.length() > 0) {
					LorbelixTracker tracker = Lorbelix.getInstance(this).getTracker(
						MyGlobalApp.mLorbelixTrackDomain);

					LorbelixEvent event = new LorbelixEvent("search");
					
					event.setEventProperty("view", "ListMapActivity");
					event.setEventProperty("title", MyGlobalApp.mSearchKeyword);
					event.setEventProperty("city", mLorbelixSearchCity);
					event.setEventProperty("url", mDataRetrievedURL);
					event.setEventProperty("domain", "search-portal.example");
					event.setEventProperty("version", "android");

					tracker.trackEvent(event);
				}

				// Both URLs go to the async loader: the main box or book query, and the
				// short-cover query, which may be null.
				updateResponseSearchResultDataAsyn(mDataRetrievedURL, urlString);
			} else {
				mProgressbar.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			mProgressbar.setVisibility(View.INVISIBLE);
		} // try
	}

	@Override
	public boolean onTouch(View view, MotionEvent e) {
		// Returning false leaves the touch unconsumed, so the list still scrolls and handles
		// clicks normally.
		return false;
	}
	
	
	
	/**
	 * Returns true only when an active network exists and reports itself both available and
	 * connected.
	 */
	private boolean checkInternetConnection() {
		// get Connectivity Manager object to check connection
		boolean x = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			if (cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected()) {
				x = true;
			}
		} catch (NullPointerException e) {
			;
		}
		return x;
	}

    private void createMap() {
        try {
            googleMapView.setMapType(GoogleMap.MAP_TYPE_NORMAL);

            // Clears the map and both lookup maps together so that no stale marker can map to an
            // old index.
            googleMapView.clear();
            marker2ImprintMap.clear();
            imprintIndexMarkerMap.clear();

            googleMapView.setMyLocationEnabled(true);
            googleMapView.getUiSettings().setZoomControlsEnabled(true);
            googleMapView.getUiSettings().setMyLocationButtonEnabled(true);
            googleMapView.getUiSettings().setCompassEnabled(true);
            // Rotation is turned off. With rotation off, the southwest and northeast corners used
            // for the box search match the screen corners.
            googleMapView.getUiSettings().setRotateGesturesEnabled(false);
            googleMapView.getUiSettings().setZoomGesturesEnabled(true);

            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(mMapcenterLatitudeE6 /1000000.0, mMapcenterLongitudeE6  /1000000.0))      // Sets the center of the map
                    .zoom(MyGlobalApp.Map_ZOoom_Default_Level)                // Sets the zoom
                    .build();                   // Creates a CameraPosition from the builder
            googleMapView.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            googleMapView.setOnCameraChangeListener(getCameraChangeListener());

            googleMapView.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // A second tap on the open marker closes its info window and leaves nothing
                    // open. Returning true prevents the default camera move.
                    if (lastOpened != null) {
                        // close the info window
                        lastOpened.hideInfoWindow();

                        // is the marker the same marker that was already open
                        if (lastOpened.equals(marker)) {
                            // nullify the lastOpened object
                            lastOpened = null;
                            // return so that the info window isn't openned again
                            return true;
                        }
                    }
                    // Extra-location pins share the imprint index, so clicking any of them selects
                    // the same imprint.
                    if(marker2ImprintMap.get(marker) != null) {
                        mSelectedImprintIndex = marker2ImprintMap.get(marker).intValue();
                    }
                    // open the info window for the marker
                    marker.showInfoWindow();
                    // re-assign the last opened such that we can close it later
                    lastOpened = marker;

                    // event was handled by our code do not launch default behaviour.
                    return true;
                }
            });
            googleMapView.setInfoWindowAdapter(new CustomInfoWindowAdapter());
            googleMapView.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick (Marker marker)
                {
                    // In this search mode, listings with no profile do not open one. The
                    // publications 16 and 1041 are exempt from this rule.
                    if(1 == MyGlobalApp.mPageSearchOptionType && 0 == MyGlobalApp.mShowYellowWhiteOption &&
                            16 != MyGlobalApp.PUB_ID && 1041 != MyGlobalApp.PUB_ID)
                    {
                        return;
                    }

                    // This assumes every marker on the map was put in marker2ImprintMap, so
                    // intValue() is never called on null.
                    mSelectedImprintIndex = marker2ImprintMap.get(marker).intValue();

                    Imprint myImprint  = mImprintList.get(mSelectedImprintIndex);
                    mSelectAnnotationIndex = -1;

                    if(MyGlobalApp.mShowBannerPosition < 2 || MyGlobalApp.mShowTopBannerHorizontalOrVertical){
                        HideBannerCircularPost();
                    }

                    Intent intent = new Intent(ListMapActivity.this, ProfileActivity.class);

                    Bundle b = myImprint.toBundle();
                    b.putString("LoadingImprintCategoryList", MyGlobalApp.CreateImprintCategoryListURL(myImprint.getName(), null));
                    boolean showInNetworkBar = false;
                    if(MyGlobalApp.mShowCoveredDirectoryFeature){
                        if(MyGlobalApp.Is_Search_City_In_Network)
                            showInNetworkBar = true;
                        else if(mSelectedImprintIndex < mMaxTotalImprintCountInNetwork){
                            showInNetworkBar = true;
                        }
                    }

                    b.putBoolean("showIn_network_directory_option", showInNetworkBar);

                    intent.putExtras(b);

                    // The request code 9012 identifies the profile result in onActivityResult.
                    startActivityForResult(intent, 9012);
                }
            });
        }
        catch (Error e)
        {
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initilizeMap() {
        try {
            if (googleMapView == null) {
                FragmentManager fragmentManager = getSupportFragmentManager();

                // These modes use the plain fragment. Other modes use CustomMapFragment, which can
                // report user interaction for box searches.
                if(MyGlobalApp.ONE_APP_SETTING || MyGlobalApp.mIsSearchLocationFixed || MyGlobalApp.mHasSearchCityList)
                {
                    SupportMapFragment mapFragment = (SupportMapFragment) fragmentManager.findFragmentById(R.id.googlemapview);
                    // Map rendering surfaces are made transparent. The walk recurses into nested
                    // groups and returns early on a null view.
                    setMapTransparent((ViewGroup) mapFragment.getView());
                    mapFragment.getMapAsync(this);
                }
                else
                {
                    CustomMapFragment mapFragment = (CustomMapFragment) fragmentManager.findFragmentById(R.id.googlemapview);
                    setMapTransparent((ViewGroup) mapFragment.getView());
                    mapFragment.getMapAsync(this);
                }

            }
        } catch (Error e)
        {

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void  createMapView(ArrayList<Imprint> imprintList, int startIndex)
    {
        // Does nothing until onMapReady has supplied the map.
        if(googleMapView == null){
            return;
        }

        int initialValue = startIndex - 5;
        if(initialValue < 0){
            initialValue = 0;
        }

        try {
            try {
                int localAnnotationnumber = 0;
                int finalNumber = initialValue + 20;
                int deltaDiff = 0;
                if(finalNumber > imprintList.size())
                {
                    deltaDiff = finalNumber - imprintList.size();
                }

                initialValue = initialValue - deltaDiff;
                if(initialValue < 0){
                    initialValue = 0;
                }

                googleMapView.clear();
                marker2ImprintMap.clear();
                imprintIndexMarkerMap.clear();
                LatLngBounds mapBounds = null;

                // Places at most 20 pins. The window starts 5 before startIndex and is shifted
                // back when it would run past the end, so near the tail it still holds up to 20
                // entries. For example, with 30 items and startIndex 28, the start moves from 23
                // to 10.
                for (int i = initialValue; localAnnotationnumber < 20 && i < imprintList.size(); i++) {
                    Imprint localimprint = imprintList.get(i);
                    int geoIndex = localimprint.getGeoLocationIndex();

                    // This test runs after getGeoLocationIndex() has already been called on
                    // localimprint, so a null entry throws before it is reached. A negative geo
                    // index skips the imprint and leaves no pin for it.
                    if(localimprint == null || geoIndex <= -1){
                        continue;
                    }

                    // markerReSurceIDs is indexed by geoIndex, so it must hold at least 26
                    // entries. Indexes above 25 wrap, so 27 maps to 1.
                    if (geoIndex > 25) {
                        geoIndex = geoIndex % 26;
                    }

                    int markerReSurceID = markerReSurceIDs[geoIndex];

                    localAnnotationnumber++;
                    String strStreet = localimprint.getStreet();
                    String strCityZip = localimprint.getCityStateZip();
                    String adressInfo = null;

                    if (strStreet == null || strStreet.length() == 0)
                        adressInfo = strCityZip;
                    else if (strCityZip == null || strCityZip.length() == 0)
                        adressInfo = strStreet;
                    else
                        adressInfo = String.format("%s\n%s", strStreet, strCityZip);

                    try {
                        MarkerOptions markerinfo = new MarkerOptions()
                                .position(new LatLng(localimprint.getLat(), localimprint.getLng()))
                                .title(localimprint.getName())
                                .snippet(adressInfo);

                        markerinfo.icon(BitmapDescriptorFactory.fromResource(markerReSurceID));
                        Marker marker = googleMapView.addMarker(markerinfo);
                        // A pin is recorded in both maps. The click handlers read
                        // marker2ImprintMap to get the imprint index, and imprintIndexMarkerMap
                        // lets an index find its pin.
                        marker2ImprintMap.put(marker, i);
                        imprintIndexMarkerMap.put(i, marker);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError oe) {
                        // If memory runs out, this pin is skipped and the loop continues with the
                        // rest.
                        System.gc();
                    }

                    // The bounds include every shown imprint's main position, including one whose
                    // marker failed to add. The extra-location pins are not included.
                    if (mapBounds == null) {
                        LatLng point = new LatLng(localimprint.getLat(), localimprint.getLng());
                        mapBounds = new LatLngBounds(point, point);
                    } else {
                        mapBounds = mapBounds.including(new LatLng(localimprint.getLat(), localimprint.getLng()));
                    }

                    // additional locations of the same imprint get the plain pin
                    ImprintElementList imprintElementList = localimprint.getElementList();
                    // Runs backward and stops before element 0, so only elements 1 and up get
                    // extra pins. An element with a distance of -1 or less gets no pin.
                    for (int k = imprintElementList.size() - 1; k > 0; k--) {
                        ImprintElement localIE = imprintElementList.get(k);
                        if (localIE.getDistance() > -1) {
                            strStreet = localIE.getStreet();
                            strCityZip = localIE.getCityStateZip();
                            adressInfo = null;
                            if (strStreet == null || strStreet.length() == 0)
                                adressInfo = strCityZip;
                            else if (strCityZip == null || strCityZip.length() == 0)
                                adressInfo = strStreet;
                            else
                                adressInfo = String.format("%s\n%s", strStreet, strCityZip);

                            try {
                                MarkerOptions markerinfo = new MarkerOptions()
                                        .position(new LatLng(localIE.getLat(), localIE.getLng()))
                                        .title(localIE.getName())
                                        .snippet(adressInfo);

                                markerinfo.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_0));

                                Marker marker = googleMapView.addMarker(markerinfo);
                                // Extra-location pins map back to the same imprint index i but are
                                // not put in imprintIndexMarkerMap, which keeps one pin per index
                                // there.
                                marker2ImprintMap.put(marker, i);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } catch (OutOfMemoryError oe) {
                                System.gc();
                            }
                        }
                    }
                }

                // Fits the camera to the pins only for a list search. A box search keeps the view
                // the user chose, so the refresh does not move the map under them.
                if(!mIsBoxSearch && null != mapBounds)
                {
                    final LatLngBounds bounds = mapBounds;

                    googleMapView.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            // The fit waits for map load because newLatLngBounds needs the map to
                            // have its layout size. The 50 is padding in pixels.
                            googleMapView.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
                        }
                    });
                }

            } catch (Error e) {

            }
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setMapTransparent(ViewGroup group) {
        if (group == null) {
            return;
        }

        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                setMapTransparent((ViewGroup) child);
            } else if (child instanceof SurfaceView) {
                child.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    @Override
    public void onUpdateMapAfterUserInterection() {
        if(googleMapView != null)
        {
            try {
                // The center and zoom reset here become the new baseline, so the next move is
                // measured from this view.
                isZooming = false;
                previousZoomLevel = googleMapView.getCameraPosition().zoom;
                gMapCenterPosition = googleMapView.getCameraPosition().target;


                VisibleRegion vr = googleMapView.getProjection().getVisibleRegion();
                double left = vr.latLngBounds.southwest.longitude;
                double top = vr.latLngBounds.northeast.latitude;
                double right = vr.latLngBounds.northeast.longitude;
                double bottom = vr.latLngBounds.southwest.latitude;

                Log.e("Map Moving", String.format(Locale.US,"mapcenter: %f,  %f", gMapCenterPosition.latitude,  gMapCenterPosition.longitude));
                Log.e("Map Moving", String.format(Locale.US,"map bottom left: %f,  %f", bottom,  left));
                Log.e("Map Moving", String.format(Locale.US,"map top rigth: %f,  %f", top,  right));

                // Coordinates are stored as integer millionths of a degree. For example, 40.123456
                // becomes 40123456.
                mSearchLocationLatitudeE6 = (int) (gMapCenterPosition.latitude * 1000000);
                mSearchLocationLongitudeE6 = (int) (gMapCenterPosition.longitude * 1000000);
                mBottomLeftLatitudeE6 = (int) (bottom * 1000000);
                mBottomLeftLongitudeE6 = (int) (left * 1000000);
                mTopRightLatitudeE6 = (int) (top * 1000000);
                mTopRightLongitudeE6 = (int) (right * 1000000);

                searchImprintResultForBox(mBottomLeftLatitudeE6, mBottomLeftLongitudeE6, mTopRightLatitudeE6, mTopRightLongitudeE6);
            } catch (Error e)
            {
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }


    public GoogleMap.OnCameraChangeListener getCameraChangeListener()
    {
        return new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                Log.e("onCameraChange", "onCameraChange ====================================== ");

                // In these modes the search area is fixed, so camera moves never start a new box
                // search.
                if(MyGlobalApp.ONE_APP_SETTING || MyGlobalApp.mIsSearchLocationFixed || MyGlobalApp.mHasSearchCityList)
                {
                    return;
                }

                try {
                    try {

                        // The first camera change only records a baseline center and zoom. The
                        // second one switches into box-search mode. Only changes after that can
                        // trigger a refresh.
                        if(gMapCenterPosition == null)
                        {
                            gMapCenterPosition = googleMapView.getCameraPosition().target;
                            previousZoomLevel = googleMapView.getCameraPosition().zoom;
                            return;
                        }else if(!mIsBoxSearch)
                        {
                            gMapCenterPosition = googleMapView.getCameraPosition().target;
                            previousZoomLevel = googleMapView.getCameraPosition().zoom;
                            mIsBoxSearch = true;
                            return;
                        }

                        Projection projection = googleMapView.getProjection();
                        LatLng mapCenterPosition = googleMapView.getCameraPosition().target;

                        Point myMapCenterPoint = projection.toScreenLocation(mapCenterPosition);
                        Point gMapCenterPoint = projection.toScreenLocation(gMapCenterPosition);

                        // The threshold is 100 dp converted to pixels, so the same finger distance
                        // triggers a refresh on any screen density.
                        final double MOVE_DISTANCE = (100 * mScreenMetrics.density);

                        double mapCenterXInterval = Math.abs(myMapCenterPoint.x - gMapCenterPoint.x);
                        double mapCenterYInterval = Math.abs(myMapCenterPoint.y - gMapCenterPoint.y);

                        Log.e("map zoom", String.format("%s : %s", previousZoomLevel, position.zoom));
                        Log.e("map move", String.format("%s : %s", mapCenterXInterval, mapCenterYInterval));

                        // only refresh once the center has moved far enough on screen
                        if((mapCenterXInterval > MOVE_DISTANCE) || (mapCenterYInterval > MOVE_DISTANCE))
                        {
                            onUpdateMapAfterUserInterection();
                            return;
                        }

                        // A zoom change of half a level or more triggers a refresh.
                        // previousZoomLevel > 0 skips the case where no baseline has been recorded
                        // yet.
                        if( previousZoomLevel > 0 && previousZoomLevel != position.zoom &&
                           Math.abs(position.zoom-previousZoomLevel) >= 0.5)
                        {
                            isZooming = true;
                        }

                        if (isZooming) {
                            onUpdateMapAfterUserInterection();
                        }

                    } catch (Error e) {
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
    }
	
	
	
	
	
	
	
	
	@SuppressWarnings("deprecation")
	public void rebrandAppLogo(){

		try{

			RelativeLayout.LayoutParams sticky_applogoPa = (RelativeLayout.LayoutParams)mSkickyLogoImageView.getLayoutParams();
			
			DisplayMetrics  dm  =   new DisplayMetrics(); 
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			
			sticky_applogoPa.height= (int)(MyGlobalApp.App_Logo_Height*dm.density);
			if (MyGlobalApp.SETTING_COMPANY_IMAGE!=null && MyGlobalApp.SETTING_COMPANY_IMAGE.length()>0){
				if (MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE)){
					
					Bitmap logoBitMap = BitmapFactory.decodeResource(this.getResources(), MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE).intValue());
					// Width keeps the logo's aspect ratio at the fixed height; a 400x100 bitmap
					// with App_Logo_Height 50 at density 2 gives 400*100/100 = 400 pixels.
					sticky_applogoPa.width =(int)(logoBitMap.getWidth()*MyGlobalApp.App_Logo_Height*dm.density/logoBitMap.getHeight());
					mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE).intValue());
					
				}else{
					
					final DisplayMetrics final_dm = dm;
					// A logo not baked into the app is loaded asynchronously; its size is set in
					// the callback, because the layout params applied below still hold the
					// previous width.
					ImageLoader.getInstance().displayImage(MyGlobalApp.SETTING_COMPANY_IMAGE,mSkickyLogoImageView, 
							new SimpleImageLoadingListener(){
                                    
								@Override
								public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
									mSkickyLogoImageView.setImageBitmap(loadedImage);
									RelativeLayout.LayoutParams sticky_applogoPa = (RelativeLayout.LayoutParams)mSkickyLogoImageView.getLayoutParams();
									sticky_applogoPa.width = (int)(loadedImage.getWidth()*MyGlobalApp.App_Logo_Height*final_dm.density/loadedImage.getHeight());
									sticky_applogoPa.height = (int)(MyGlobalApp.App_Logo_Height*final_dm.density);
			                        mSkickyLogoImageView.setLayoutParams(sticky_applogoPa);
								
								}
                            }
						);
					
				}
			  }else{
				  // With no company image set, the default logo is chosen by
				  // START_SEARCH_LOCATION; a missing key makes get() return null and the exception
				  // is caught below, leaving the logo unchanged.
				  Bitmap logoBitMap = BitmapFactory.decodeResource(this.getResources(), MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION).intValue());
				  sticky_applogoPa.width = (int)(logoBitMap.getWidth()*MyGlobalApp.App_Logo_Height*dm.density/logoBitMap.getHeight());
				  mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION).intValue());
				  
			    }
			
			mSkickyLogoImageView.setLayoutParams(sticky_applogoPa);
			
			
		}catch (Exception e){
			e.printStackTrace();
		}
		
	}

	
	/**
	 * Sums heights of rows scrolled off the top from heights cached as they were first visible;
	 * rows never cached are skipped, so the result can understate the true offset. Needs at least
	 * one visible child, or getChildAt(0) is null.
	 */
	private int getScroll() {
		View firstChild = imprintSearchListView.getChildAt(0);
		// The first child's top is zero or negative when partly scrolled off; negating it gives
		// the pixels hidden above it.
		int scrollY = -firstChild.getTop();
		listViewItemHeights.put(imprintSearchListView.getFirstVisiblePosition(), firstChild.getHeight());

		for (int i = 0; i < imprintSearchListView.getFirstVisiblePosition(); ++i) {
			if (listViewItemHeights.get(i) != null) // (this is a sanity check)
				scrollY += listViewItemHeights.get(i); //add all heights of the views that are gone
		}

		return scrollY;
	}
	
	
	/////////////////////////////////
	//app ads and  handlers///////////////
	
	private void ShowBannerCircularPost(){
		
		
		// Rotation is scheduled only with two or more banners; a single banner has nothing to
		// cycle to.
		if (mImprintADBannerList!=null && mImprintADBannerList.size()>1){
			// Removing any pending callback first keeps only one rotation queued, so repeated
			// calls don't speed it up.
			HideBannerCircularPost();
		   mAppDataHandler.postDelayed(mBannerUpdateResults, 4500);
		}
	}
	
	private void HideBannerCircularPost(){
		mAppDataHandler.removeCallbacks(mBannerUpdateResults);
	}
	
	/**
	 * Estimates a banner row's pixel height without laying it out: image height plus text height
	 * when stacked, or the larger of the two when side by side.
	 */
	public int getADBannerHight(ImprintADDeal cImprintADBanner){
		
		
		int adbannerheight = 0;
		View bannerView = mAppInflater.inflate(R.layout.ad_banner_view_layout,  null); 
		TextView  listBannerHeadlineTextView = (TextView) bannerView.findViewById(R.id.coupon_headline);
		TextView  listBannerDescriptionTextView = (TextView) bannerView.findViewById(R.id.coupon_description);

		
		listBannerHeadlineTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
		listBannerDescriptionTextView.setTypeface(MyGlobalApp.mOpenSanstf);
		
		
		boolean isVerticalContainer = true;
		DisplayMetrics  dm  =   new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int bannerTopMargin = (int) 0;
		
		if (cImprintADBanner.getCouponURL()!=null && cImprintADBanner.getCouponURL().length()!=0){
			// Integer width and height are promoted to double; a height of 0 gives an infinite
			// ratio, which takes the wide branch and yields a height of 0.
			double bannerAspectratio = cImprintADBanner.getWidth()*1.0/cImprintADBanner.getHeight();
			double maxBannerHeight = 240.0f*dm.density; 
			
			// Banners wider than 1.5:1 sit above the text at up to full width; for example a
			// 600x100 banner on a 1080-pixel-wide phone gives 1080/6 = 180 pixels.
			if (bannerAspectratio>1.5){
				
				double bannermaxWidth = dm.widthPixels;
				
				if (mIsTabletApp){
				  bannermaxWidth = 300.0f*dm.density; 
				}else if (dm.widthPixels>dm.heightPixels){
					bannermaxWidth = dm.heightPixels;
				}
				
				adbannerheight = (int) (bannermaxWidth/bannerAspectratio);
				
			}else{
				isVerticalContainer = false;
				int imageMaxSize = (int) (60.0f*dm.density);
				// Narrower images fit a 60dp square thumbnail; a 1:2 image at density 2 gives
				// 120/0.5 = 240, capped to 120.
				adbannerheight = (int) (imageMaxSize/bannerAspectratio);
				if (adbannerheight>imageMaxSize){
					adbannerheight = imageMaxSize;
				}
				
			}
			
			
		}

		
		adbannerheight+=bannerTopMargin;
		
		
		listBannerHeadlineTextView.setText(cImprintADBanner.getHeadline());
		listBannerDescriptionTextView.setText(cImprintADBanner.getDescription());
		
		
		
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST);
	    int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
	
	    listBannerHeadlineTextView.measure(widthMeasureSpec, heightMeasureSpec);  
	    listBannerDescriptionTextView.measure(widthMeasureSpec, heightMeasureSpec);
		
		int headlineHeight = listBannerHeadlineTextView.getMeasuredHeight();
		int headlineWidth = listBannerHeadlineTextView.getMeasuredWidth();
		
		// A TextView with no text can still measure a nonzero height from its padding and font
		// metrics; zero width is taken as empty and its height is dropped.
		if (headlineWidth==0){
			headlineHeight = 0;
		}
		
		
		int descriptionWidth = listBannerDescriptionTextView.getMeasuredWidth();
		int descriptionHeight = listBannerDescriptionTextView.getMeasuredHeight();
		if (descriptionWidth==0){
			descriptionHeight = 0;
		}
		
		
		if (isVerticalContainer){
			adbannerheight = adbannerheight + headlineHeight+descriptionHeight;
		}else{
			if (adbannerheight<(headlineHeight+descriptionHeight)){
				adbannerheight = headlineHeight+descriptionHeight;
			}
		}
	   
		return adbannerheight;
		
	}


	private class mGetHeadingBannersTask extends AsyncTask<String, Void, JSONArray>{ 
		
		@Override
		protected JSONArray doInBackground(String... urls) {

			// Returns null on any network or JSON failure, which onPostExecute treats like an
			// empty result.
			JSONArray jsonArray = null;

			try{
				
				URL localUrl = new URL(urls[0]);
				HttpURLConnection connection = (HttpURLConnection)localUrl.openConnection();
				connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
        		connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
        		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	    		connection.setRequestMethod("GET");
	    		connection.connect();
	    		
        		String result = IP_Methods.convertStreamToString(connection.getInputStream(),"UTF-8");
				
	    		JSONObject jsonObject = new JSONObject(result);
	    		jsonArray = jsonObject.getJSONArray("ads");
	    		
			}catch (Exception e){
				e.printStackTrace();
			}
			
			return jsonArray;
		}

		@Override
		protected void onPostExecute(JSONArray result) {
		    
			if (mHeadingBannerList!=null){
			  mHeadingBannerList.clear();
	        }
			
			// The old list is cleared before being replaced, so any adapter still holding the old
			// reference sees an empty list rather than stale items.
			mHeadingBannerList = new ArrayList<ImprintADDeal>();
			// local counter, independent of the activity's field
			int dataAnnotationNumber = 0;
	        if (result!=null && result.length()>0){
	        // One try wraps the whole loop, so the first entry missing a required key (adid,
	        // adtype, lastmodified) or holding a non-numeric value ends parsing; entries already
	        // added are kept and the rest are dropped.
	        try{
			  for(int i = 0 ; i< (result.length()); i++) {
						
				     JSONObject  couponDictionary = result.getJSONObject(i);
				     
					    String imprintName = null;
					    int businessID = 0;
					    if (couponDictionary.has("id")){
						  businessID = couponDictionary.getInt("id");
					    }
					    int headingID = 0;
					    if (couponDictionary.has("headingid")){
						  headingID = couponDictionary.getInt("headingid");
					    }
					    
					    int bookID = 0;
					    if (couponDictionary.has("bookid")){
						  bookID = couponDictionary.getInt("bookid");
					    }
					     
					    if (couponDictionary.has("name")){
						  imprintName = couponDictionary.getString("name").replaceAll("&nbsp;", "").trim();
					    }
					    
					    String imprintHeaderName = null;
					    if (couponDictionary.has("heading")){
						 imprintHeaderName = couponDictionary.getString("heading").replaceAll("&nbsp;", "").trim();
					    }
					   
					    String imprintphone = null;
					    if (couponDictionary.has("phone")){
						 imprintphone = couponDictionary.getString("phone");
					    }
					    
					    String headline = null;
					     if (couponDictionary.has("headline")){
						   headline = couponDictionary.getString("headline");
					     }
					     
					     String couponDescription= null;
					     if (couponDictionary.has("copytext")){
						   couponDescription = couponDictionary.getString("copytext");
					     }
					     
					     
					     String couponStartDate = null;
					     if (couponDictionary.has("startdate")){
						  couponStartDate = couponDictionary.getString("startdate");
					      }
					     
					     
					     String couponExpirationtDate= null;
					     if (couponDictionary.has("enddate")){
						   couponExpirationtDate = couponDictionary.getString("enddate");
					     }

					    // Unlike most keys, adid, adtype and lastmodified are read without a has()
					    // check and throw if absent.
					    int dealid = couponDictionary.getInt("adid");
					    int dealtypeid = -1;
					    if (couponDictionary.has("adtypeid")){
						  dealtypeid = couponDictionary.getInt("adtypeid");
					    }
					    
					    
					    String dealtype = couponDictionary.getString("adtype");
					    
					    boolean hasQR = false;
					    if  (couponDictionary.has("hasqr")){
					    	if (couponDictionary.getInt("hasqr")>0){
					    	  hasQR = true;
					        }else{
					    	  hasQR = false;
					        }
					    }

						boolean isSponsered = false;
						if  (couponDictionary.has("sponsored")){
							if (couponDictionary.getInt("sponsored")>0){
								isSponsered = true;
							}else{
								isSponsered = false;
							}
						}
						
					    String searchcity =null;
					    if (couponDictionary.has("searchcities")){
						    searchcity = couponDictionary.getString("searchcities");
				        }
					    
					    // An empty or missing searchcities falls back to book, and a book of
					    // "NONE" in any case is treated as no city.
					    if (searchcity==null || searchcity.length()==0){
					    	if (couponDictionary.has("book")){
					    		searchcity = couponDictionary.getString("book");
					    		if (searchcity!=null){
					    		  if (searchcity.equalsIgnoreCase("NONE")){
					    			  searchcity = null;
					    		  }
					    		}

					    	}
					    }
					    String lastmodified  = couponDictionary.getString("lastmodified");
					    double couponDistance = -1.0f;
					    
					    if (couponDictionary.has("distance")){
					    	couponDistance = couponDictionary.getDouble("distance");	
					    }
					    
					    String address = null;
					    if (couponDictionary.has("address")){
					    	address = couponDictionary.getString("address");	 
					    }
					    
					    
					    String city  = null;
					    if (couponDictionary.has("city")){
					    	city = couponDictionary.getString("city");	 
					    }
					    
					    String state  = null;
					    if (couponDictionary.has("state")){
					    	state = couponDictionary.getString("state");	 
					    }
					    
					    
					    // cityZip is "city state" when both are non-empty, else whichever one is
					    // non-empty; it is null or empty if neither is.
					    String cityZip = city;
					    
					    if (city==null || city.length()==0){
					    	cityZip = state;
					    }else{
					    	if (state!=null && state.length()>0){
					    		cityZip = String.format("%s %s", city,state);
					    	}
					    }
					    
					    double latitude = Double.NaN;
					    double longitude = Double.NaN;
					    
					    if (couponDictionary.has("lat")){
					    	latitude = couponDictionary.getDouble("lat");	 
					    }
					    
					    if (couponDictionary.has("lng")){
					    	longitude = couponDictionary.getDouble("lng");	 
					    }
					    
					    String geoLocation = null;
					    int geoLocationIndex = -1;
					    
					    
					    // An entry gets a map position only when distance is non-negative and both
					    // lat and lng were present; otherwise geoLocation stays null and
					    // geoLocationIndex stays -1, so indices stay dense over mappable entries
					    // only.
					    if (couponDistance>=0 && !Double.isNaN(latitude) && !Double.isNaN(longitude)){
					    	// Locale.US keeps the decimal separator a dot, so the "lat,lng" string
					    	// parses the same on devices whose locale uses a comma.
					    	geoLocation = String.format(Locale.US, "%f,%f", latitude, longitude);
					    	geoLocationIndex = dataAnnotationNumber;
					    	dataAnnotationNumber++;
					    }
					    
					    
					    
					    
					    boolean userRequired = false;
					    if  (couponDictionary.has("loginrequired")){
					    	if (couponDictionary.getInt("loginrequired")>0){
					    		userRequired = true;
					    	}else{
					    		userRequired = false;
					    	}
					    }
					    
					    // sublevelID and redeemedlevelID both come from the same "level" key and
					    // differ only in their defaults, 1 versus 0.
					    int sublevelID = 1;
					    if (couponDictionary.has("level")){
						    sublevelID = couponDictionary.getInt("level");
					    }
					    
					    int redeemedlevelID = 0;
					    if (couponDictionary.has("level")){
					    	redeemedlevelID = couponDictionary.getInt("level");
					    }
					    
					    String dealImageURL = null;
					    if (couponDictionary.has("imagehref")){
					    	dealImageURL = couponDictionary.getString("imagehref");
					    }
					    
					    int width = -1;
					    int height = -1;
					    
					    if (couponDictionary.has("width")){
					    	width = couponDictionary.getInt("width");
					    }
					    
					    if (couponDictionary.has("height")){
					    	height = couponDictionary.getInt("height");
					    }
					    
					    String action = null;
					    String weblink = null;
					    
					    if (couponDictionary.has("action")){
					      action = couponDictionary.getString("action");
					    }
					    
					    if (couponDictionary.has("url")){
					      weblink = couponDictionary.getString("url");
					    }
					    
					    ImprintADDeal imprintHeaderADBanner = new ImprintADDeal(imprintName, imprintHeaderName, imprintphone, address, cityZip, geoLocation, dealid, dealtypeid, headline,
						           	    couponDescription, couponStartDate, couponExpirationtDate, width, height, dealImageURL, dealtype, hasQR, searchcity,lastmodified, isSponsered, couponDistance, sublevelID, userRequired, redeemedlevelID,businessID,headingID,bookID,latitude, longitude,geoLocationIndex,action,weblink);

					
					    mHeadingBannerList.add(imprintHeaderADBanner);
					    
					}
					
	        }catch (Exception e){
	        	e.printStackTrace();
	        }
	        
	        }
	        

			HeadingBannerListAdapter isHeadingAdapter = new HeadingBannerListAdapter(mHeadingBannerList);
			isHeadingAdapter.notifyDataSetChanged();
			mHeadingBannerListView.setAdapter(isHeadingAdapter);
			mHeadingBannerListView.requestLayout();
			
			
			
			// On tablets the banner list is shown and the search list takes the full width, with
			// the map container hidden.
			if (mIsTabletApp){
				mHeadingBannerListView.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams islvPa = (LinearLayout.LayoutParams)imprintSearchListView.getLayoutParams();
				islvPa.width = LinearLayout.LayoutParams.MATCH_PARENT;
				imprintSearchListView.setLayoutParams(islvPa);
				mMapviewFragmentContainer.setVisibility(View.GONE);
			}
			
			// The progress bar is hidden even when loading failed, so the screen never stays in a
			// loading state.
			mProgressbar.setVisibility(View.INVISIBLE);
			
		}
		
	}
	
	class HeadingBannerListAdapter extends BaseAdapter{
		private final ArrayList<ImprintADDeal> mItems;
		private final LayoutInflater mInflater;

		public HeadingBannerListAdapter(ArrayList<ImprintADDeal> items)
		{
			mItems = items;
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// Two banners share one row, so the count rounds up: 5 items give 3 rows, the last row
			// holding only a left banner.
			return mItems == null ? 0 : (mItems.size()+1)/2;
		}

		@Override
		public Object getItem(int position) {
			// Row n shows items 2n and 2n+1; this returns the left one.
			return mItems.get(position*2);
		}
		
		public Object getSecondItem(int position) {
			// Throws when the row has no right banner; callers check position*2+1 < size first.
			return mItems.get(position*2+1);
		}
		

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			
			
			if (v == null)
			{
				v = mInflater.inflate(R.layout.generic_twin_banner_view_layout, null);
			}
			
			
			// display two images from same row. Leftside one is necessary
			if(position*2 >= mItems.size()) {
				v = null;
			}
			else {
				ImprintADDeal cImprintADBanner = (ImprintADDeal)getItem(position);
				ImprintADDeal cImprintSecondADBanner = null;
				// Odd-sized lists leave the last row without a right banner, which stays null and
				// is hidden below.
				if(position*2 + 1 < mItems.size()) {
					cImprintSecondADBanner = (ImprintADDeal)getSecondItem(position);	
				}
			
				
				ImageView listFirstBannerImageView = (ImageView) v.findViewById(R.id.headingBannerImageView);
				ImageView listSecondBannerImageView = (ImageView) v.findViewById(R.id.headingBannerImageView2);
				
				
				DisplayMetrics dm = new DisplayMetrics();
			    getWindowManager().getDefaultDisplay().getMetrics(dm);
			    
				// The left banner is shown and clickable only when it has a non-empty image URL;
				// otherwise it is collapsed with GONE.
				if(cImprintADBanner != null  && cImprintADBanner.getCouponURL() != null && cImprintADBanner.getCouponURL().length()!=0){
					listFirstBannerImageView.setVisibility(View.VISIBLE);
					// Recycled rows reuse image views, so the listener and image are set again on
					// every bind.
					listFirstBannerImageView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							try{
								String android_id = Settings.Secure.getString(ListMapActivity.this.getContentResolver(),android.provider.Settings.Secure.ANDROID_ID); 
								// The click is logged before the banner action runs. A logging
								// failure is caught, so the action still runs.
								BannerEvent.logClick(MyGlobalApp.mDealSearchKey, MyGlobalApp.PUB_ID, cImprintADBanner.getCouponID(), MyGlobalApp.mImprintViewModeType+2, android_id, MyGlobalApp.mLoginGlobalUser.getUserID(), MyGlobalApp.SEARCH_APP_ID) ;
							}catch(Exception e){
								e.printStackTrace();
							}
							
							MyGlobalApp.searchImprintBanner(cImprintADBanner, ListMapActivity.this);
						}
					});
					ImageLoader.getInstance().displayImage(cImprintADBanner.getCouponURL(), listFirstBannerImageView);
					
				}
				else {
					listFirstBannerImageView.setVisibility(View.GONE);
				}
				
				if(cImprintSecondADBanner != null  && cImprintSecondADBanner.getCouponURL() != null && cImprintSecondADBanner.getCouponURL().length()!=0){
					// The anonymous listener needs a final copy because cImprintSecondADBanner is
					// reassigned above.
					final ImprintADDeal cFinalSecondADBanner = cImprintSecondADBanner;
					listSecondBannerImageView.setVisibility(View.VISIBLE);
					listSecondBannerImageView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							try{
								String android_id = Settings.Secure.getString(ListMapActivity.this.getContentResolver(),android.provider.Settings.Secure.ANDROID_ID); 
								BannerEvent.logClick(MyGlobalApp.mDealSearchKey, MyGlobalApp.PUB_ID, cFinalSecondADBanner.getCouponID(), MyGlobalApp.mImprintViewModeType+2, android_id, MyGlobalApp.mLoginGlobalUser.getUserID(), MyGlobalApp.SEARCH_APP_ID) ;
							}catch(Exception e){
								e.printStackTrace();
							}
							
							MyGlobalApp.searchImprintBanner(cFinalSecondADBanner, ListMapActivity.this);
						}
					});
					ImageLoader.getInstance().displayImage(cImprintSecondADBanner.getCouponURL(), listSecondBannerImageView);
					
				}
				else {
					listSecondBannerImageView.setVisibility(View.GONE);
				}
				
				
				
				int vTopPadding = 0; int vBottomPadding = 0;
					
				// Only the first row is padded down by the header banner height plus 44dp. Another
				// 22dp is added when a data provider name is shown. Example at density 2 with a
				// 100px header: 100 + 88 = 188px, or 232px with a provider name.
				if(position == 0){
					vTopPadding = (int) (mHeaderbannerheight + 44*dm.density);
					
					if(mDataProviderName != null && mDataProviderName.length()>0)
						vTopPadding += (int) (22*dm.density);
					
				}
				
				// Padding is always reset, so a recycled former first row loses its extra top
				// padding.
				v.setPadding(0, vTopPadding, 0, vBottomPadding); 
				
			}
			return v;
		}

		
	} 


    /**
     * Adapter and click handler for the search result list. It reuses row views through a view
     * holder, so every bind must reset each view it may change.
     */
	class ImprintSearchListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
		private final ArrayList<Imprint> mItems;
		private final LayoutInflater mInflater;
		
		private boolean isImageLogoBefore;
		
		public ImprintSearchListAdapter(ArrayList<Imprint> items, boolean hasImageBefore)
		{
			mItems = items;
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			isImageLogoBefore = hasImageBefore; 
		}

		@Override
		public int getCount() {
			return mItems == null ? 0 : mItems.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the Imprint at that index.
			return position;
		}

        @Override
        public long getItemId(int position) {
            // The position is used as the id, so ids are stable only while the list order stays
            // the same.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            IP_Classes.ViewSearchListHolder holder;

            if (null == v) {
                // The row is inflated with no parent, so the root layout's params come from the
                // adapter view when it is attached.
                v = mInflater.inflate(R.layout.imprint_list_row, null);
                holder = new IP_Classes.ViewSearchListHolder();
                // The header container is looked up only when the directory feature is on. The
                // bind code uses it under the same flag.
                if (MyGlobalApp.mShowCoveredDirectoryFeature) {
                    holder.directoryHeaderlayout = (LinearLayout) v
                            .findViewById(R.id.directoryHeaderContainer);
                }

                holder.divideLineImageView = (ImageView) v.findViewById(R.id.imprint_tier_divide_line);
                holder.imprintHorizontalBar = (RelativeLayout) v
                        .findViewById(R.id.imprint_horizontal_bar);
                holder.titleView = (TextView) v.findViewById(R.id.imprint_title);
                holder.imprintTitleContainer = (LinearLayout) v
                        .findViewById(R.id.imprint_title_layout);
                holder.verifiedView = (ImageView) v.findViewById(R.id.imprint_verified_image);
                holder.rateView = (ImageView) v.findViewById(R.id.imprint_rate);
                holder.imprintExtralineView = (TextView) v
                        .findViewById(R.id.imprint_extraline_directory);
                holder.imprintStreetView = (TextView) v.findViewById(R.id.imprint_street);
                holder.imprintCityView = (TextView) v.findViewById(R.id.imprint_city);
                holder.imprintPhoneButton = (Button) v.findViewById(R.id.imprint_phone);
                holder.imprintDistanceView = (TextView) v.findViewById(R.id.imprint_distance);
                holder.globeView = (ImageView) v.findViewById(R.id.imprint_globe);
                holder.adView = (ImageView) v.findViewById(R.id.imprint_ad);
                holder.couponView = (ImageView) v.findViewById(R.id.imprint_coupon);
                holder.menuView = (ImageView) v.findViewById(R.id.imprint_menu);
                holder.videoView = (ImageView) v.findViewById(R.id.imprint_video);
                holder.emailView = (ImageView) v.findViewById(R.id.imprint_email);
                holder.iconView = (ImageView) v.findViewById(R.id.imprint_image_logo);
                holder.facebookView = (ImageView) v.findViewById(R.id.imprint_facebook);
                holder.twitterView = (ImageView) v.findViewById(R.id.imprint_twitter);
                holder.linkedView = (ImageView) v.findViewById(R.id.imprint_linkedin);
                holder.instagramView = (ImageView) v.findViewById(R.id.imprint_instagram);
                holder.dailySpecialView = (ImageView) v
                        .findViewById(R.id.imprint_daily_special);
                holder.happyHourView = (ImageView) v.findViewById(R.id.imprint_happy_hour);
                holder.drvingDirectionView = (ImageView) v
                        .findViewById(R.id.imprint_driving_imageview);
                holder.imprintMoreView = (TextView) v.findViewById(R.id.imprint_more);
                holder.decalView = (TextView) v.findViewById(R.id.imprint_decal_view);
                holder.firstLineDescription = (TextView) v.findViewById(R.id.imprint_first_line_description);

                // The holder is stored under its own resource key rather than the plain tag,
                // because the plain tag slot is not used and R.id.tag_touch holds the position
                // string.
                v.setTag(R.id.tag_search, holder);
            } else {
                holder = (IP_Classes.ViewSearchListHolder) v.getTag(R.id.tag_search);

            }

            // Bind the data to the sub-views in we obtained.
            if (position >= 0 && position < mItems.size()) {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                // The header container is hidden and emptied on every bind. Recycled rows would
                // otherwise carry headers that belong only to position 0 or to the first national
                // row.
                if (MyGlobalApp.mShowCoveredDirectoryFeature) {
                    holder.directoryHeaderlayout.setVisibility(View.GONE);
                    holder.directoryHeaderlayout.removeAllViews();
                    // Row 0 of a search outside the network starts with a warning banner. The
                    // in-network blocks below may add more views to the same container.
                    if (!MyGlobalApp.Is_Search_City_In_Network && position == 0) {
                        holder.directoryHeaderlayout.setVisibility(View.VISIBLE);
                        LinearLayout networkContainer = (LinearLayout) mInflater.inflate(
                                R.layout.directory_not_covered_warning, null);
                        TextView networkWarningTitleView = (TextView) networkContainer
                                .findViewById(R.id.warning_indicator_title);
                        networkWarningTitleView.setTypeface(MyGlobalApp.mOpenSanstf);

                        String warningTitle = String
                                .format("%s is outside the SurfYellow network. For better results, try your search in the nearest SurfYellow directory area.",
                                        MyGlobalApp.mSearchHomeLocationString);
                        SpannableString verifyWarningSpanString = new SpannableString(warningTitle);
                        // The format string begins with the location, so its span runs from index
                        // 0 to the location's length. A location of "Springfield" bolds characters
                        // 0 to 11.
                        verifyWarningSpanString.setSpan(new StyleSpan(Typeface.BOLD), 0,
                                MyGlobalApp.mSearchHomeLocationString.length(), 0);
                        networkWarningTitleView.setMovementMethod(LinkMovementMethod.getInstance());
                        networkWarningTitleView.setText(verifyWarningSpanString,
                                TextView.BufferType.SPANNABLE);
                        networkWarningTitleView.setSelected(true);
                        networkWarningTitleView.setFocusable(false);
                        networkWarningTitleView.setFocusableInTouchMode(false);
                        holder.directoryHeaderlayout.addView(networkContainer);
                    }
                    if (MyGlobalApp.Is_Search_City_In_Network || mMaxTotalImprintCountInNetwork > 0) {
                        if (position == 0) {
                            holder.directoryHeaderlayout.setVisibility(View.VISIBLE);
                            View headerView = mInflater.inflate(R.layout.directory_in_network_header_row,
                                    null);

                            // The header row height is fixed at 36dp, which is 108px at density 3.
                            ViewGroup.LayoutParams headerPa = new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (36 * dm.density));
                            TextView directoryTitle = (TextView) headerView
                                    .findViewById(R.id.directoryNetworkTitleView);
                            TextView directoryCategory = (TextView) headerView
                                    .findViewById(R.id.directoryNetworkCategoryView);
                            directoryTitle.setTypeface(MyGlobalApp.mOpenSanstf);
                            directoryCategory.setTypeface(MyGlobalApp.mOpenSanstf);

                            String coverImageURL = "", directoryTitlename = "";
                            if (MyGlobalApp.mSearchCityDirectoryList != null
                                    && MyGlobalApp.mSearchCityDirectoryList.size() > 0) {
                                CityDirectory firtCityDirectory = MyGlobalApp.mSearchCityDirectoryList
                                        .get(0);
                                directoryTitlename = firtCityDirectory.getName();
                                coverImageURL = firtCityDirectory.getCoverImageURL();
                                // The returned town list is not used here.
                                firtCityDirectory.getCoverTownList();
                            }
                            directoryTitle.setText(directoryTitlename);
                            directoryCategory.setText(MyGlobalApp.mSearchKeyword);
                            headerView.setLayoutParams(headerPa);

                            View directoryInNetworkView = mInflater.inflate(
                                    R.layout.directory_in_out_network, null);
                            LinearLayout directoryInfoContainer = (LinearLayout) directoryInNetworkView
                                    .findViewById(R.id.directory_info_layout);
                            TextView directoryNetworkInfoTextView = (TextView) directoryInNetworkView
                                    .findViewById(R.id.network_directory_info_textview);
                            directoryNetworkInfoTextView.setTypeface(MyGlobalApp.mOpenSanstf);
                            String directoryNetworkInfoTitle;
                            if (MyGlobalApp.Is_Search_City_In_Network) {
                                directoryNetworkInfoTitle = String
                                        .format("You are searching in %s in the ",
                                                MyGlobalApp.mSearchHomeLocationString);
                            } else {
                                directoryNetworkInfoTitle = "The nearest Surfyellow directory is ... ";
                            }
                            SpannableString verifyLocationSpanString = new SpannableString(
                                    directoryNetworkInfoTitle);

                            String verifyLocationConditionString = MyGlobalApp.mSearchHomeLocationString;
                            // The location is searched for in the title. The out-of-network title
                            // holds no placeholder, so indexOf returns -1 there and no span is
                            // added.
                            int startLocationIndex = directoryNetworkInfoTitle
                                    .indexOf(verifyLocationConditionString);
                            if (startLocationIndex > -1)
                                verifyLocationSpanString.setSpan(new StyleSpan(Typeface.BOLD),
                                        startLocationIndex, verifyLocationConditionString.length()
                                                + startLocationIndex, 0);
                            directoryNetworkInfoTextView.setText(verifyLocationSpanString,
                                    TextView.BufferType.SPANNABLE);

                            if (MyGlobalApp.Is_Search_City_In_Network) {
                                directoryInfoContainer.setBackgroundResource(0);
                            } else {
                                directoryInfoContainer
                                        .setBackgroundResource(R.drawable.dotted_border_shallow_blue_bg);
                            }

                            ImageView directoryCoverImageView = (ImageView) directoryInNetworkView
                                    .findViewById(R.id.directory_cover_image_logo);
                            TextView directoryInfoTitleView = (TextView) directoryInNetworkView
                                    .findViewById(R.id.directory_title_textview);
                            TextView directoryTitleSuffixView = (TextView) directoryInNetworkView
                                    .findViewById(R.id.directory_title_suffix_textview);
                            directoryInfoTitleView.setTypeface(MyGlobalApp.mOpenSanstf);
                            directoryTitleSuffixView.setTypeface(MyGlobalApp.mOpenSanstf);
                            if (coverImageURL != null && coverImageURL.length() > 0) {
                                directoryCoverImageView.setVisibility(View.VISIBLE);

                                // An OutOfMemoryError while loading the cover image is caught so
                                // the list keeps drawing. The row then shows without its image.
                                try {
                                    // The directory cover is cached on disk only, so it does not
                                    // take memory-cache space from the per-row logos.
                                    DisplayImageOptions defaultoptions = new DisplayImageOptions.Builder()
                                            .cacheInMemory(false).cacheOnDisk(true)
                                            .considerExifParams(true)
                                            .bitmapConfig(Bitmap.Config.RGB_565).build();
                                    ImageLoader.getInstance().displayImage(coverImageURL,
                                            directoryCoverImageView, defaultoptions);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } catch (OutOfMemoryError e) {
                                    System.gc();
                                }

                            } else {
                                directoryCoverImageView.setVisibility(View.GONE);
                            }
                            directoryInfoTitleView.setText(directoryTitlename);
                            ViewGroup.LayoutParams directoryInPa = new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            directoryInNetworkView.setLayoutParams(directoryInPa);

                            // The order depends on network status. Inside the network the title
                            // header comes first and the directory card below it. Outside the
                            // network the card comes first and the header below it.
                            if (MyGlobalApp.Is_Search_City_In_Network) {
                                holder.directoryHeaderlayout.addView(headerView);
                                holder.directoryHeaderlayout.addView(directoryInNetworkView);
                            } else {
                                holder.directoryHeaderlayout.addView(directoryInNetworkView);
                                holder.directoryHeaderlayout.addView(headerView);
                            }

                        }
                        // An empty click listener makes the header container take its own taps.
                        // Without it, a tap on the header would fall through to the row's item
                        // click.
                        holder.directoryHeaderlayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                            }
                        });
                    }
                    // The national header marks the first row after the in-network results. If
                    // there are 3 in-network rows, it is drawn above position 3. If the count is 0
                    // and the city is outside the network, it is drawn above row 0, after any
                    // warning banner.
                    if (!MyGlobalApp.Is_Search_City_In_Network
                            && mMaxTotalImprintCountInNetwork == position) {
                        holder.directoryHeaderlayout.setVisibility(View.VISIBLE);
                        View headerView = mInflater.inflate(R.layout.directory_national_header_row,
                                null);

                        ViewGroup.LayoutParams headerPa = new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, (int) (36 * dm.density));
                        TextView nationalTitleView = (TextView) headerView
                                .findViewById(R.id.nationalTitleView);
                        TextView nationalCategory = (TextView) headerView
                                .findViewById(R.id.nationalCategoryView);
                        nationalTitleView.setTypeface(MyGlobalApp.mOpenSanstf);
                        nationalCategory.setTypeface(MyGlobalApp.mOpenSanstf);
                        nationalCategory.setText(MyGlobalApp.mSearchKeyword);
                        headerView.setLayoutParams(headerPa);
                        holder.directoryHeaderlayout.addView(headerView);
                        holder.directoryHeaderlayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                            }
                        });
                    }
                }

                Imprint cImprint = mItems.get(position);

                String imprintImageLogo = cImprint.getImageLogo();
                // Logo size starts at 0x0 on every bind. A recycled row therefore shows no logo
                // space unless one of the branches below sets a size.
                ViewGroup.LayoutParams logoPa = holder.iconView.getLayoutParams();
                logoPa.width = 0;
                logoPa.height = 0;
                // The logo width feeds the title width calculation further down. It is 14dp with
                // no logo and 62dp (a 48dp icon plus spacing) when a logo or reserved space is
                // shown.
                int logo_width = (int) (14 * dm.density);
                if (MyGlobalApp.mShowIconInList) {
                    if (imprintImageLogo != null && imprintImageLogo.length() > 0) {
                        try {
                            DisplayImageOptions defaultoptions = new DisplayImageOptions.Builder()
                                    .cacheInMemory(true).cacheOnDisk(false).considerExifParams(true)
                                    .bitmapConfig(Bitmap.Config.RGB_565).build();
                            ImageLoader.getInstance().displayImage(imprintImageLogo,
                                    holder.iconView, defaultoptions);

                            logoPa.width = (int) (48 * dm.density);
                            logoPa.height = (int) (48 * dm.density);
                            logo_width = (int) (62 * dm.density);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError e) {
                            System.gc();
                        }
                    } else if (MyGlobalApp.mAlignIconSpaceBefore && isImageLogoBefore) {
                        holder.iconView.setImageBitmap(null);
                        logoPa.width = (int) (48 * dm.density);
                        logoPa.height = (int) (0 * dm.density);
                        logo_width = (int) (62 * dm.density);
                    }
                }
                holder.iconView.setLayoutParams(logoPa);

                boolean showDivideLine = false;
                int imprintLevel = cImprint.getPremiumLevel();
                // A negative premium level is treated as 0, so it can be used as an array index
                // below.
                if (imprintLevel < 0)
                    imprintLevel = 0;

                if (getPackageName().equalsIgnoreCase("com.surfyellow.www")) {
                    holder.iconView.setBackgroundResource(R.drawable.white_round_corner);
                    try {
                        int[] level_bg_colors = getResources().getIntArray(
                                R.array.imprintLevelBgColors);
                        // The level is capped at 4 because the background color array is indexed
                        // by level, so only indexes 0 to 4 are read.
                        if (imprintLevel > 4)
                            imprintLevel = 4;

                        // Any failure here, such as a short resource array, is swallowed and
                        // leaves the previous background.
                        v.setBackgroundColor(level_bg_colors[imprintLevel]);
                    } catch (Exception e) {
                    }
                } else {
                    holder.iconView.setBackgroundResource(0);
                    if (1015 == MyGlobalApp.PUB_ID && 16 == MyGlobalApp.APP_ID) {
                        if (imprintLevel > 4)
                            imprintLevel = 4;

                        // These colors read the raw premium level rather than the clamped value,
                        // so any level outside 1 to 4, including negatives, gets white.
                        if (1 == cImprint.getPremiumLevel()) {
                            v.setBackgroundColor(Color.parseColor("#ecf4ff"));
                        } else if (2 == cImprint.getPremiumLevel()) {
                            v.setBackgroundColor(Color.parseColor("#f8fbff"));
                        } else if (3 == cImprint.getPremiumLevel()) {
                            v.setBackgroundColor(Color.parseColor("#fffbe0"));
                        } else if (4 == cImprint.getPremiumLevel()) {
                            v.setBackgroundColor(Color.parseColor("#e8e8e8"));
                        } else {
                            v.setBackgroundColor(Color.WHITE);
                        }

                        // Under sort option 0, a divider line is drawn at the first row and
                        // wherever the premium level differs from the row above. This marks the
                        // start of each tier, for example at levels 3,3,2 it appears above rows 0
                        // and 2.
                        if (MyGlobalApp.mSortOptionIndex == 0) {
                            if (position < 1) {
                                showDivideLine = true;
                            } else {
                                if (mItems.get(position - 1).getPremiumLevel() != cImprint
                                        .getPremiumLevel()) {
                                    showDivideLine = true;
                                }
                            }
                        }

                    } else {
                        // Levels 3 and up are mapped to 3, so only the drawables premium_bg1 to
                        // premium_bg3 are looked up.
                        if (imprintLevel > 2)
                            imprintLevel = 3;

                        // The drawable name is built from the level, for example level 2 gives
                        // "premium_bg2". getIdentifier returns 0 if no such drawable exists.
                        if (imprintLevel > 0 && 1015 != MyGlobalApp.PUB_ID) {
                            String resourceBackImageID = String.format(Locale.getDefault(),
                                    "premium_bg%d", imprintLevel);
                            int backResourceID = getResources().getIdentifier(resourceBackImageID,
                                    "drawable", getPackageName());
                            try {
                                v.setBackgroundResource(backResourceID);
                            } catch (OutOfMemoryError e) {
                                System.gc();
                                v.setBackgroundResource(backResourceID);
                            }

                        } else {
                            // The background resource is cleared before white is set, so a premium
                            // drawable from a recycled row does not remain.
                            v.setBackgroundResource(0);
                            v.setBackgroundColor(Color.WHITE);
                        }
                    }
                }

                // The divider color follows the raw premium level. Levels outside 1 to 4 use the
                // default color.
                if (showDivideLine) {
                    holder.divideLineImageView.setVisibility(View.VISIBLE);
                    if (1 == cImprint.getPremiumLevel()) {
                        holder.divideLineImageView.setBackgroundColor(Color.parseColor("#cccccc"));
                    } else if (2 == cImprint.getPremiumLevel()) {
                        holder.divideLineImageView.setBackgroundColor(Color.parseColor("#000000"));
                    } else if (3 == cImprint.getPremiumLevel()) {
                        holder.divideLineImageView.setBackgroundColor(Color.parseColor("#ffcc00"));
                    } else if (4 == cImprint.getPremiumLevel()) {
                        holder.divideLineImageView.setBackgroundColor(Color.parseColor("#888888"));
                    } else {
                        holder.divideLineImageView.setBackgroundColor(Color.parseColor("#005599"));
                    }

                } else {
                    holder.divideLineImageView.setVisibility(View.GONE);
                }

                if (getPackageName().equalsIgnoreCase("com.surfyellow.www")) {
                    try {
                        int[] address_text_colors = getResources().getIntArray(
                                R.array.imprintAddressColors);
                        int[] phone_text_colors = getResources().getIntArray(
                                R.array.imprintPhoneColors);
                        // The level is capped at 4 again for the address and phone color arrays.
                        // This cap also holds for the later uses of imprintLevel in this branch.
                        if (imprintLevel > 4)
                            imprintLevel = 4;

                        // Level 0 titles use the regular face and every premium level uses bold.
                        if (imprintLevel == 0) {
                            holder.titleView.setTypeface(MyGlobalApp.mOpenSanstf);
                        } else {
                            holder.titleView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
                        }
                        holder.imprintStreetView.setTypeface(MyGlobalApp.mOpenSanstf);
                        holder.imprintCityView.setTypeface(MyGlobalApp.mOpenSanstf);
                        holder.imprintPhoneButton.setTypeface(MyGlobalApp.mOpenSansBoldtf);
                        holder.imprintDistanceView.setTypeface(MyGlobalApp.mOpenSanstf);
                        holder.imprintMoreView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
                        holder.firstLineDescription.setTypeface(MyGlobalApp.mOpenSanstf);
                        holder.titleView.setTextColor(address_text_colors[imprintLevel]);
                        holder.imprintStreetView.setTextColor(address_text_colors[imprintLevel]);
                        holder.imprintCityView.setTextColor(address_text_colors[imprintLevel]);
                        holder.imprintPhoneButton.setTextColor(phone_text_colors[imprintLevel]);
                        holder.imprintDistanceView.setTextColor(address_text_colors[imprintLevel]);
                        holder.imprintMoreView.setTextColor(Color
                                .parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_WARNING));
                        holder.firstLineDescription.setTextColor(Color
                                .parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER));

                    } catch (Exception e) {
                    }
                } else {
                    holder.titleView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
                    if (1020 == MyGlobalApp.PUB_ID) {
                        holder.imprintStreetView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
                        holder.imprintCityView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
                    } else {
                        holder.imprintStreetView.setTypeface(MyGlobalApp.mOpenSanstf);
                        holder.imprintCityView.setTypeface(MyGlobalApp.mOpenSanstf);
                    }
                    holder.imprintPhoneButton.setTypeface(MyGlobalApp.mOpenSansBoldtf);
                    holder.imprintDistanceView.setTypeface(MyGlobalApp.mOpenSanstf);
                    holder.imprintMoreView.setTypeface(MyGlobalApp.mOpenSansBoldtf);

                    try {
                        holder.titleView.setTextColor(Color
                                .parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER));
                        holder.imprintStreetView.setTextColor(Color
                                .parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER));
                        holder.imprintCityView.setTextColor(Color
                                .parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER));
                        holder.imprintPhoneButton.setTextColor(Color
                                .parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK));
                        holder.imprintDistanceView.setTextColor(Color
                                .parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
                        holder.imprintMoreView.setTextColor(Color
                                .parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_WARNING));

                    } catch (Exception e) {
                    }
                }

                // set margin
                RelativeLayout.LayoutParams titleContainerPa = (RelativeLayout.LayoutParams) holder.imprintTitleContainer
                        .getLayoutParams();
                // The top margin is reset to 0 before the optional 20dp, so recycled rows do not
                // keep a margin from an earlier premium row.
                titleContainerPa.topMargin = 0;
                if (getPackageName().equalsIgnoreCase("com.surfyellow.www")) {
                    // Levels 1 and 2 get 20dp above the title here and 20dp of bottom padding
                    // later, for example 60px each at density 3.
                    if (1 == imprintLevel || 2 == imprintLevel) {
                        titleContainerPa.topMargin = (int) (20 * dm.density);
                    }
                }
                holder.imprintTitleContainer.setLayoutParams(titleContainerPa);

                // Under these ids or package, levels 2 and 3 draw a colored title bar with white
                // text. Every other level clears the bar, because recycled rows may still carry
                // the previous color.
                if (16 == MyGlobalApp.PUB_ID || 1041 == MyGlobalApp.PUB_ID
                        || getPackageName().equalsIgnoreCase("com.namesandnumbers.www")) {
                    if (2 == imprintLevel) {
                        holder.imprintHorizontalBar.setBackgroundColor(Color.parseColor("#007733"));
                        holder.titleView.setTextColor(Color.WHITE);
                    } else if (3 == imprintLevel) {
                        holder.imprintHorizontalBar.setBackgroundColor(Color.BLACK);
                        holder.titleView.setTextColor(Color.WHITE);
                    } else {
                        holder.imprintHorizontalBar.setBackgroundColor(0);
                        holder.titleView.setTextColor(Color.parseColor("#333333"));
                    }
                }

                String imprintTitle = cImprint.getName();
                holder.titleView.setText(imprintTitle);

                // The measured text width in pixels is compared against the space left beside the
                // logo. Titles that fit wrap to their content, and longer ones are capped.
                float titleWidth = holder.titleView.getPaint().measureText(imprintTitle, 0,
                        imprintTitle.length());
                ViewGroup.LayoutParams titlePa = holder.titleView.getLayoutParams();
                // For these ids or package the logo width is left out of the available title
                // space.
                int logoWidthDelta = logo_width;
                if (16 == MyGlobalApp.PUB_ID || 1041 == MyGlobalApp.PUB_ID
                        || getPackageName().equalsIgnoreCase("com.namesandnumbers.www")) {
                    logoWidthDelta = 0;
                }
                if (cImprint.is_verified()) {
                    // A verified title loses another 30dp for the badge. For example, with a
                    // 1080px screen at density 3 and a 62dp logo: 1080 - 186 - 270 - 90 = 534px.
                    // The same title unverified gets 624px.
                    float referenceWidth = dm.widthPixels - logoWidthDelta - 90 * dm.density - 30
                            * dm.density;
                    if (titleWidth > referenceWidth) {
                        titlePa.width = (int) referenceWidth;
                    } else
                        titlePa.width = LayoutParams.WRAP_CONTENT;
                } else {
                    float referenceWidth = dm.widthPixels - logoWidthDelta - 90 * dm.density;
                    if (titleWidth > referenceWidth) {
                        titlePa.width = (int) referenceWidth;
                    } else
                        titlePa.width = LayoutParams.WRAP_CONTENT;
                }
                holder.titleView.setLayoutParams(titlePa);

                if (cImprint.is_verified()) {
                    holder.verifiedView.setVisibility(View.VISIBLE);
                    // Only this package opens the verification page when the badge is tapped.
                    // Elsewhere the badge is display-only.
                    if (getPackageName().equalsIgnoreCase("ht.pagesjaunes.search")) {
                        holder.verifiedView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {

                                    String verifiedURL = "http://verify.listings.example/sys/images/1016/verified.htm";
                                    ImprintAccessory bImprintAccessory = new ImprintAccessory(
                                            "Online", "Verified Listings", 0, "profile_web",
                                            "profile_option_bg", verifiedURL);
                                    Intent intent = new Intent(ListMapActivity.this,
                                            ImprintWebsiteViewActivity.class);
                                    Bundle bbi = bImprintAccessory.toBundle();
                                    bbi.putStringArrayList("WebFileURLList", null);
                                    bbi.putBoolean("IsFromMapListView", true);
                                    intent.putExtras(bbi);
                                    // Request code 4567 marks the return from the verification web
                                    // view.
                                    startActivityForResult(intent, 4567);
                                    // Event type 7 with code "16" is logged alongside the verified
                                    // URL.
                                    LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, cImprint.getSectionID(),
                                            7, "16", Integer.toString(cImprint.getImprintID()),verifiedURL);
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                } else {
                    holder.verifiedView.setVisibility(View.GONE);
                }

                // The extra line is hidden by default. It is shown only when the first element's
                // first extra line contains the supporter phrase, matched case-insensitively.
                holder.imprintExtralineView.setVisibility(View.GONE);
                if (cImprint.getElementList() != null && cImprint.getElementList().size() > 0) {
                    ImprintElement localElement = cImprint.getElementList().get(0);
                    if (localElement.getExtraLineList() != null
                            && localElement.getExtraLineList().size() > 0) {
                        String firstExtraLine = (String) localElement.getExtraLineList().get(0);
                        if (firstExtraLine != null
                                && firstExtraLine.toLowerCase().contains(
                                        "supporter of this directory")) {
                            holder.imprintExtralineView.setVisibility(View.VISIBLE);
                            holder.imprintExtralineView.setText(firstExtraLine);
                        }
                    }
                }

                String streetAddress = cImprint.getStreet();
                ViewGroup.LayoutParams streetPa = holder.imprintStreetView.getLayoutParams();
                // Empty address lines collapse to height 0 instead of GONE, so the view keeps its
                // place in the relative layout.
                if (streetAddress != null && streetAddress.length() > 0) {
                    holder.imprintStreetView.setText(streetAddress);
                    streetPa.height = LayoutParams.WRAP_CONTENT;
                } else {
                    streetPa.height = 0;
                }
                holder.imprintStreetView.setLayoutParams(streetPa);

                String cityAddress = cImprint.getCityStateZip();
                ViewGroup.LayoutParams cityPa = holder.imprintCityView.getLayoutParams();
                if (cityAddress != null && cityAddress.length() > 0) {
                    holder.imprintCityView.setText(cityAddress);
                    cityPa.height = LayoutParams.WRAP_CONTENT;
                } else {
                    cityPa.height = 0;
                }
                holder.imprintCityView.setLayoutParams(cityPa);

                // These values are final because the click listeners below capture them and run
                // after this bind has returned.
                final String phoneNumber = cImprint.getPhone();
                final int secID = cImprint.getSectionID();
                final int impID = cImprint.getImprintID();
                holder.imprintPhoneButton.setOnTouchListener(ListMapActivity.this);
                // The tag uses R.id.tag_touch, a different key from R.id.tag_search that holds the
                // view holder, so the two never overwrite each other.
                holder.imprintPhoneButton.setTag(R.id.tag_touch, new StringBuilder().append("q")
                        .append(position).toString());

                ViewGroup.LayoutParams phonePa = holder.imprintPhoneButton.getLayoutParams();
                if (phoneNumber != null && phoneNumber.length() > 0) {
                    holder.imprintPhoneButton.setText(phoneNumber);
                    // Numbers starting with "Fax:" are shown in black and get no call action.
                    if (phoneNumber.startsWith("Fax:")) {
                        holder.imprintPhoneButton.setTextColor(Color.BLACK);
                        holder.imprintPhoneButton.setOnClickListener(null);
                    } else {
                        holder.imprintPhoneButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {

                                    if (mEnableGoogleAnalytics) {
                                        mTracker.send(new HitBuilders.EventBuilder()
                                        .setCategory("Phone Call")
                                        .setAction("Click")
                                        .setLabel(phoneNumber)
                                        .build());
                                    }

                                    // List scrolling is turned off once a call is started from a
                                    // row.
                                    mIsSearchListScrollable = false;
                                    // For this publisher and app pair, a dialog offers a local
                                    // call, an international call or cancel. Every other
                                    // configuration dials at once.
                                    if (1015 == MyGlobalApp.PUB_ID && MyGlobalApp.APP_ID == 16) {
                                        // No dialog is built while the activity is finishing,
                                        // because showing one then would fail.
                                        if (!isFinishing()) {
                                            AlertDialog alertDialog = new AlertDialog.Builder(
                                                    ListMapActivity.this)
                                                    .create();
                                            alertDialog.setTitle("Do you want to call ?");
                                            alertDialog.setMessage(phoneNumber);

                                            LayoutInflater inflater = getLayoutInflater();
                                            View view = inflater.inflate(R.layout.phone_option,
                                                    null);

                                            Button buttonLocal = (Button) view
                                                    .findViewById(R.id.phone_call_local);
                                            buttonLocal.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try {

                                                        // The word "Mobile" is removed and every character
                                                        // that is not a letter or digit is stripped. For
                                                        // example, "Mobile (671) 555-0100" becomes
                                                        // "6715550100".
                                                        String encodedPhoneNumber = phoneNumber
                                                                .replace("Mobile", "")
                                                                .replaceAll("[^a-zA-Z0-9]", "");
                                                        // A 10-digit number that starts with the configured
                                                        // country code has that code removed for a local
                                                        // call. With code "671", "6715550100" becomes
                                                        // "5550100".
                                                        if (MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null
                                                                && MyGlobalApp.SETTING_CALL_COUNTRY_CODE
                                                                        .length() > 0
                                                                && encodedPhoneNumber.length() == 10
                                                                && encodedPhoneNumber
                                                                        .startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE)) {
                                                            encodedPhoneNumber = encodedPhoneNumber
                                                                    .substring(MyGlobalApp.SETTING_CALL_COUNTRY_CODE
                                                                            .length());
                                                        }

                                                        // track Lorbelix
                                                        if (MyGlobalApp.mLorbelixTrackDomain != null
                                                                && MyGlobalApp.mLorbelixTrackDomain
                                                                        .length() > 0) {
                                                            LorbelixTracker tracker = Lorbelix
                                                                    .getInstance(
                                                                            ListMapActivity.this)
                                                                    .getTracker(
                                                                            MyGlobalApp.mLorbelixTrackDomain);
                                                                    LorbelixEvent event = new LorbelixEvent(
                                                                            "phonecall");
                                                                    event.setEventProperty("view",
                                                                            "ListMapActivity");
                                                                    event.setEventProperty("title",
                                                                            imprintTitle);
                                                                    event.setEventProperty("domain",
                                                                            "directory-app.example");
                                                                    event.setEventProperty("version",
                                                                            "android");
                                                                    event.setEventProperty(
                                                                            "number",
                                                                            encodedPhoneNumber);

                                                            tracker.trackEvent(event);
                                                        }

                                                        // Request code 3456 marks the return from the
                                                        // dialer.
                                                        startActivityForResult((Intent
                                                                .parseUri("tel:"
                                                                        + encodedPhoneNumber, 0)),
                                                                3456);

                                                        // Event type 7 with code "8" records a call. The
                                                        // original, unstripped number is what gets logged.
                                                        LogEvent.log(MyGlobalApp.SearchServerURL,
                                                                MyGlobalApp.DomainDeviceID, secID,
                                                                7, "8",
                                                                Integer.toString(impID),
                                                                phoneNumber);

                                                        alertDialog.dismiss();

                                                    } catch (Exception e) {
                                                    }
                                                }
                                            });

                                            Button buttonInternational = (Button) view
                                                    .findViewById(R.id.phone_call_international);
                                            buttonInternational
                                                    .setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            try {

                                                                String encodedPhoneNumber = phoneNumber
                                                                        .replace("Mobile", "")
                                                                        .replaceAll(
                                                                                "[^a-zA-Z0-9]", "");

                                                                // track
                                                                // Lorbelix
                                                                if (MyGlobalApp.mLorbelixTrackDomain != null
                                                                        && MyGlobalApp.mLorbelixTrackDomain
                                                                                .length() > 0) {
                                                                    LorbelixTracker tracker = Lorbelix
                                                                            .getInstance(
                                                                                    ListMapActivity.this)
                                                                            .getTracker(
                                                                                    MyGlobalApp.mLorbelixTrackDomain);
                                                                            LorbelixEvent event = new LorbelixEvent(
                                                                                    "phonecall");
                                                                            event.setEventProperty(
                                                                                    "view",
                                                                                    "ListMapActivity");
                                                                            event.setEventProperty(
                                                                                    "title",
                                                                                    imprintTitle);
                                                                            event.setEventProperty(
                                                                                    "domain",
                                                                                    "directory-app.example");
                                                                            event.setEventProperty(
                                                                                    "version",
                                                                                    "android");
                                                                            event.setEventProperty(
                                                                                    "number",
                                                                                    encodedPhoneNumber);

                                                                    tracker.trackEvent(event);
                                                                }

                                                                // An international call puts the configured prefix
                                                                // before the stripped number and does not remove the
                                                                // country code.
                                                                String callURL = String
                                                                        .format("tel:%s%s",
                                                                                MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX,
                                                                                encodedPhoneNumber);
                                                                startActivityForResult(
                                                                        (Intent.parseUri(callURL,
                                                                                0)), 3456);

                                                                LogEvent.log(
                                                                        MyGlobalApp.SearchServerURL,
                                                                        MyGlobalApp.DomainDeviceID,
                                                                        secID,
                                                                        7,
                                                                        "8",
                                                                        Integer.toString(impID),
                                                                        phoneNumber);

                                                                alertDialog.dismiss();

                                                            } catch (Exception e) {
                                                            }
                                                        }
                                                    });

                                            Button buttonCancel = (Button) view
                                                    .findViewById(R.id.phone_call_cancel);
                                            buttonCancel.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try {

                                                        alertDialog.dismiss();

                                                    } catch (Exception e) {
                                                    }
                                                }
                                            });
                                            alertDialog.setView(view);
                                            alertDialog.show();
                                        }
                                    } else {
                                        String encodedPhoneNumber = phoneNumber.replace("Mobile", "")
                                                .replaceAll("[^a-zA-Z0-9]", "");
                                        // Outside the excluded publisher and app combinations, a
                                        // 10-digit number gets a leading 1. For example,
                                        // "5551234567" becomes "15551234567". Numbers of any other
                                        // length are left unchanged.
                                        if ((1015 != MyGlobalApp.PUB_ID || !(MyGlobalApp.APP_ID == 5
                                                || (MyGlobalApp.APP_ID == 2) || (MyGlobalApp.APP_ID == 18)))
                                                && encodedPhoneNumber.length() == 10)
                                            encodedPhoneNumber = String.format("1%s",
                                                    encodedPhoneNumber);

                                        // track Lorbelix
                                        if (MyGlobalApp.mLorbelixTrackDomain != null
                                                && MyGlobalApp.mLorbelixTrackDomain.length() > 0) {
                                            LorbelixTracker tracker = Lorbelix.getInstance(
                                                    ListMapActivity.this).getTracker(
                                                    MyGlobalApp.mLorbelixTrackDomain);
                                            LorbelixEvent event = new LorbelixEvent("phonecall");
                                            event.setEventProperty("view", "ListMapActivity");
                                            event.setEventProperty("title", imprintTitle);
                                            event.setEventProperty("domain", "directory-app.example");
                                            event.setEventProperty("version", "android");
                                            event.setEventProperty("number", encodedPhoneNumber);

                                            tracker.trackEvent(event);
                                        }

                                        String telphoneURL;
                                        // With international dialing on, numbers of 10 or more
                                        // digits get the international prefix. After the step
                                        // above, that includes every number that received the
                                        // leading 1.
                                        if (MyGlobalApp.SETTING_CALL_ENABLE_INTERNATIONAL && encodedPhoneNumber.length() >= 10) {
                                            telphoneURL = String.format("tel:%s%s",
                                                    MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, encodedPhoneNumber);
                                        } else {
                                            telphoneURL = String.format("tel:%s", encodedPhoneNumber);
                                        }
                                        startActivityForResult((Intent.parseUri(telphoneURL, 0)),
                                                3456);
                                        LogEvent.log(MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, secID, 7, "8",
                                                Integer.toString(impID), phoneNumber);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                    // The phone button collapses to height 0 when there is no number.
                    phonePa.height = LayoutParams.WRAP_CONTENT;
                } else {
                    phonePa.height = 0;
                }
                holder.imprintPhoneButton.setLayoutParams(phonePa);

                ViewGroup.LayoutParams morePa = holder.imprintMoreView.getLayoutParams();
                int addressNumber = 0;
                // Elements with a street, a city line or a geo index count as separate addresses.
                // The count decides which label the More link uses.
                for (int em = 0; cImprint.getElementList() != null && em < cImprint.getElementList().size(); em++) {
                    ImprintElement localElement = (ImprintElement) cImprint.getElementList()
                            .get(em);

                    if ((localElement.getStreet() != null && localElement.getStreet().length() > 0)
                            || (localElement.getCityStateZip() != null && localElement
                                    .getCityStateZip().length() > 0)
                            || (localElement.getGeoLocationIndex() > -1)) {
                        addressNumber++;
                    }
                }

                String moreTitleMessage = "[+] More";
                // More than one address gives the multiple-locations label. Several elements with
                // at most one address give the more-details label. The number shown in both is the
                // total element count, not the address count.
                if (addressNumber > 1) {
                    moreTitleMessage = String.format("[+] %s (%d)",
                            getApplicationContext().getString(R.string.MutipleLocations),
                            cImprint.getElementList().size());
                } else if (cImprint.getElementList() != null && cImprint.getElementList().size() > 1) {
                    moreTitleMessage = String.format("[+] %s (%d)",
                            getApplicationContext().getString(R.string.MoreDetails),
                            cImprint.getElementList().size());
                }
                holder.imprintMoreView.setText(moreTitleMessage);
                // The More link is visible only when there is more than one element.
                if (cImprint.getElementList() != null && cImprint.getElementList().size() > 1) {
                    morePa.height = LayoutParams.WRAP_CONTENT;
                } else {
                    morePa.height = 0;
                }
                holder.imprintMoreView.setLayoutParams(morePa);

                double imprintDistance = cImprint.getDistance();
                String distanceDisplay;
                // Distances of 5000 or more, or negative ones, show a capped label. 8046.72 km
                // equals 5000 miles, so both units use the same cutoff.
                if (MyGlobalApp.mShowDistanceMile) {
                    distanceDisplay = "5000+ mi";
                    if (imprintDistance >= 0 && imprintDistance < 5000) {
                        // Adding 0.05 before formatting to one decimal moves values up. For
                        // example, 2.34 is shown as 2.4 and 2.25 as 2.3.
                        distanceDisplay = String.format(Locale.getDefault(), "%.1f mi",
                                imprintDistance + 0.05);
                    }
                } else {
                    distanceDisplay = "8046+ km";
                    if (imprintDistance >= 0 && imprintDistance < 8046.72) {
                        distanceDisplay = String.format(Locale.getDefault(), "%.1f km",
                                imprintDistance + 0.05);
                    }
                }

                // remember that location services are off
                if (!IP_Methods.isLocationEnabled(ListMapActivity.this)) {
                    MyGlobalApp.mHasShownNoLocationAlert = true;
                }

                // hide distance when location disable and default
                // location is 0,0
                if (MyGlobalApp.mHasShownNoLocationAlert) {
                    holder.imprintDistanceView.setVisibility(View.GONE);
                } else if (MyGlobalApp.mDefaultHomeLocationLatitudeE6 == 0
                        && MyGlobalApp.mDefaultHomeLocationLongitudeE6 == 0) {
                    holder.imprintDistanceView.setVisibility(View.GONE);
                } else {
                    holder.imprintDistanceView.setText(distanceDisplay);
                    // A negative distance means none is known, and the view is hidden.
                    if (imprintDistance >= 0)
                        holder.imprintDistanceView.setVisibility(View.VISIBLE);
                    else
                        holder.imprintDistanceView.setVisibility(View.GONE);
                }

                double avarageValue = cImprint.getAverageRating();
                int rateImageSourceID = R.drawable.star0;
                // Ratings snap to half stars in bands about whole numbers. A value of 0.95 to
                // under 1.1 shows one star, 3.5 shows three and a half, and 4.9 or more shows
                // five. Zero or below keeps the empty image.
                if (avarageValue > 0) {
                    if (avarageValue < 0.9)
                        rateImageSourceID = R.drawable.star0_5;
                    else if (avarageValue >= 0.9 && avarageValue < 1.1)
                        rateImageSourceID = R.drawable.star1;
                    else if (avarageValue >= 1.1 && avarageValue < 1.9)
                        rateImageSourceID = R.drawable.star1_5;
                    else if (avarageValue >= 1.9 && avarageValue < 2.1)
                        rateImageSourceID = R.drawable.star2;
                    else if (avarageValue >= 2.1 && avarageValue < 2.9)
                        rateImageSourceID = R.drawable.star2_5;
                    else if (avarageValue >= 2.9 && avarageValue < 3.1)
                        rateImageSourceID = R.drawable.star3;
                    else if (avarageValue >= 3.1 && avarageValue < 3.9)
                        rateImageSourceID = R.drawable.star3_5;
                    else if (avarageValue >= 3.9 && avarageValue < 4.1)
                        rateImageSourceID = R.drawable.star4;
                    else if (avarageValue >= 4.1 && avarageValue < 4.9)
                        rateImageSourceID = R.drawable.star4_5;
                    else if (avarageValue >= 4.9)
                        rateImageSourceID = R.drawable.star5;

                }
                try {
                    if (MyGlobalApp.mShowRateReviews) {
                        // The stars appear only for search option type 0 or when the yellow and
                        // white option equals 1. Otherwise the image is cleared so recycled rows
                        // lose old stars.
                        if (MyGlobalApp.mPageSearchOptionType == 0
                                || 1 == MyGlobalApp.mShowYellowWhiteOption) {
                            holder.rateView.setImageResource(rateImageSourceID);
                        } else {
                            holder.rateView.setImageResource(0);
                        }
                    } else {
                        holder.rateView.setImageResource(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    System.gc();
                }

                // Each icon below collapses to 0x0 when its feature is absent and wraps its
                // content when present. The params are applied together after all checks.
                ViewGroup.LayoutParams globePa = holder.globeView.getLayoutParams();
                ViewGroup.LayoutParams adPa = holder.adView.getLayoutParams();
                ViewGroup.LayoutParams couponPa = holder.couponView.getLayoutParams();
                ViewGroup.LayoutParams menuPa = holder.menuView.getLayoutParams();
                ViewGroup.LayoutParams videoPa = holder.videoView.getLayoutParams();
                ViewGroup.LayoutParams emailPa = holder.emailView.getLayoutParams();
                ViewGroup.LayoutParams dailySpecialPa = holder.dailySpecialView
                        .getLayoutParams();
                ViewGroup.LayoutParams happyHourPa = holder.happyHourView.getLayoutParams();
                ViewGroup.LayoutParams drivingDirectionPa = holder.drvingDirectionView
                        .getLayoutParams();

                if (cImprint.isWebsite()) {
                    globePa.width = LayoutParams.WRAP_CONTENT;
                    globePa.height = LayoutParams.WRAP_CONTENT;
                } else {
                    globePa.height = 0;
                    globePa.width = 0;
                }

                if (cImprint.hasCoupon()) {
                    couponPa.width = LayoutParams.WRAP_CONTENT;
                    couponPa.height = LayoutParams.WRAP_CONTENT;
                } else {
                    couponPa.height = 0;
                    couponPa.width = 0;
                }

                ArrayList<String> imprintMenuList = cImprint.getMenuList();
                if (imprintMenuList != null && imprintMenuList.size() > 0) {
                    menuPa.width = LayoutParams.WRAP_CONTENT;
                    menuPa.height = LayoutParams.WRAP_CONTENT;
                } else {
                    menuPa.height = 0;
                    menuPa.width = 0;
                }

                String imprintVideo = cImprint.getVideoUrl();
                if (imprintVideo != null && imprintVideo.length() > 0) {
                    videoPa.width = LayoutParams.WRAP_CONTENT;
                    videoPa.height = LayoutParams.WRAP_CONTENT;
                } else {
                    videoPa.height = 0;
                    videoPa.width = 0;
                }

                ArrayList<String> adImageList = cImprint.getADImageList();
                if (adImageList == null || adImageList.size() == 0) {
                    // No ad
                    adPa.height = 0;
                    adPa.width = 0;
                } else {
                    // The ad icon uses a menu image for one named start location and the ad image
                    // everywhere else.
                    if (MyGlobalApp.START_SEARCH_LOCATION != null
                            && MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("GuamFoodie"))
                        holder.adView.setImageResource(R.drawable.listing_menu);
                    else
                        holder.adView.setImageResource(R.drawable.listing_ad);
                    adPa.width = LayoutParams.WRAP_CONTENT;
                    adPa.height = LayoutParams.WRAP_CONTENT;
                }

                String emailAddress = cImprint.getEmailAddress();
                if (emailAddress == null || emailAddress.length() == 0) {
                    // No Email
                    emailPa.height = 0;
                    emailPa.width = 0;
                } else {
                    emailPa.width = LayoutParams.WRAP_CONTENT;
                    emailPa.height = LayoutParams.WRAP_CONTENT;
                }

                // The driving icon starts at 0x0 and appears only when enabled and the listing has
                // a street, a city line or a geo index.
                drivingDirectionPa.width = 0;
                drivingDirectionPa.height = 0;
                if (MyGlobalApp.mShowDrivingCarInListView) {
                    if ((cImprint.getStreet() != null && cImprint.getStreet().length() > 0)
                            || (cImprint.getCityStateZip() != null && cImprint.getCityStateZip()
                                    .length() > 0)
                            || (cImprint.getGeoLocationIndex() > -1)) {
                        drivingDirectionPa.width = LayoutParams.WRAP_CONTENT;
                        drivingDirectionPa.height = LayoutParams.WRAP_CONTENT;
                    }
                }

                holder.globeView.setLayoutParams(globePa);
                holder.couponView.setLayoutParams(couponPa);
                holder.menuView.setLayoutParams(menuPa);
                holder.videoView.setLayoutParams(videoPa);
                holder.adView.setLayoutParams(adPa);
                holder.emailView.setLayoutParams(emailPa);
                holder.drvingDirectionView.setLayoutParams(drivingDirectionPa);

                ViewGroup.LayoutParams facebookPa = holder.facebookView.getLayoutParams();
                ViewGroup.LayoutParams twitterPa = holder.twitterView.getLayoutParams();
                ViewGroup.LayoutParams linkedinPa = holder.linkedView.getLayoutParams();
                ViewGroup.LayoutParams instagramPa = holder.instagramView.getLayoutParams();

                // All social and special icons are reset to 0x0 first, then only keys found in the
                // profile list turn them back on.
                facebookPa.height = 0;
                facebookPa.width = 0;
                twitterPa.height = 0;
                twitterPa.width = 0;
                linkedinPa.height = 0;
                linkedinPa.width = 0;
                instagramPa.height = 0;
                instagramPa.width = 0;
                dailySpecialPa.width = 0;
                dailySpecialPa.height = 0;

                happyHourPa.width = 0;
                happyHourPa.height = 0;
                ArrayList<String> myProfileList = cImprint.getProfileList();
                if (myProfileList != null && myProfileList.size() > 0) {
                    for (int n = 0; n < myProfileList.size(); n++) {
                        String localString = myProfileList.get(n);
                        // Profile entries have the form "key: value;". Entries without a colon are
                        // skipped. For example, "Happy Hour: 4-6pm;" gives the key "Happy Hour"
                        // and the value "4-6pm".
                        int colonIndex = localString.indexOf(":");
                        if (colonIndex >= 0) {
                            String profileElementKey = localString.substring(0, colonIndex).trim();
                            String profileElementValue = localString.substring(colonIndex + 1)
                                    .trim();

                            // One trailing semicolon is removed, and any inner semicolons become "
                            // | ". So "Mon;Tue;" becomes "Mon | Tue".
                            if (profileElementValue.endsWith(";")) {
                                profileElementValue = profileElementValue.substring(0,
                                        profileElementValue.length() - 1).trim();
                            }

                            profileElementValue = profileElementValue.replaceAll(";", " | ");

                            // A key with an empty value turns on no icon.
                            if (profileElementValue != null && profileElementValue.length() > 0) {

                                if (profileElementKey.equalsIgnoreCase("daily specials")) {
                                    // show Daily Specials
                                    dailySpecialPa.width = LayoutParams.WRAP_CONTENT;
                                    dailySpecialPa.height = LayoutParams.WRAP_CONTENT;
                                } else if (profileElementKey.equalsIgnoreCase("happy hour")) {
                                    // show Happy Hour
                                    happyHourPa.width = LayoutParams.WRAP_CONTENT;
                                    happyHourPa.height = LayoutParams.WRAP_CONTENT;
                                } else if (profileElementKey
                                        .equalsIgnoreCase(getApplicationContext().getString(
                                                R.string.SocialMediaSites))) {
                                    // show SocialMediaSites
                                    String[] socialMediaLinks = profileElementValue.split("[|\n]");
                                    // Social icons are 20dp square, which is 60px at density 3.
                                    int itemPointSize = 20;
                                    for (int w = 0; w < socialMediaLinks.length; w++) {
                                        final String networkLinkURL = socialMediaLinks[w].replaceAll(
                                                "&nbsp;", " ").trim();
                                        if (networkLinkURL != null && networkLinkURL.length() > 0) {
                                            // A link is matched by substring in the order
                                            // facebook, twitter, linkedin, instagram. A link
                                            // containing two names lights only the first.
                                            if (networkLinkURL.contains("facebook")) {
                                                facebookPa.height = (int) (itemPointSize * dm.density);
                                                facebookPa.width = (int) (itemPointSize * dm.density);
                                            } else if (networkLinkURL.contains("twitter")) {
                                                twitterPa.height = (int) (itemPointSize * dm.density);
                                                twitterPa.width = (int) (itemPointSize * dm.density);
                                            } else if (networkLinkURL.contains("linkedin")) {
                                                linkedinPa.height = (int) (itemPointSize * dm.density);
                                                linkedinPa.width = (int) (itemPointSize * dm.density);
                                            } else if (networkLinkURL.contains("instagram")) {
                                                instagramPa.height = (int) (itemPointSize * dm.density);
                                                instagramPa.width = (int) (itemPointSize * dm.density);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                holder.facebookView.setLayoutParams(facebookPa);
                holder.twitterView.setLayoutParams(twitterPa);
                holder.linkedView.setLayoutParams(linkedinPa);
                holder.instagramView.setLayoutParams(instagramPa);
                holder.dailySpecialView.setLayoutParams(dailySpecialPa);
                holder.happyHourView.setLayoutParams(happyHourPa);

                ViewGroup.LayoutParams decalPa = holder.decalView.getLayoutParams();
                String decalsUrl = cImprint.getMMPDecals();
                if (decalsUrl != null && decalsUrl.length() > 0) {
                    decalPa.width = LayoutParams.WRAP_CONTENT;
                    decalPa.height = LayoutParams.WRAP_CONTENT;
                } else {
                    decalPa.height = 0;
                    decalPa.width = 0;
                }
                holder.decalView.setLayoutParams(decalPa);

                String imprintDescription = cImprint.getDescription();
                ViewGroup.LayoutParams descPa = holder.firstLineDescription.getLayoutParams();
                // The first description line is shown only for premium levels above 0, after the
                // clamping done above, and only when the setting is on.
                if (MyGlobalApp.mIncludeFirstLineDescriptionInList && imprintLevel > 0 && imprintDescription != null
                        && imprintDescription.length() > 0) {
                    holder.firstLineDescription.setText(Html.fromHtml(imprintDescription));
                    descPa.height = LayoutParams.WRAP_CONTENT;
                } else {
                    descPa.height = 0;
                }
                holder.firstLineDescription.setLayoutParams(descPa);

                // set padding of the tops header view for transparent header
                // banner
                int vTopPadding = 0, vBottomPadding = 0;
                if (position == 0) {
                    // The first row is pushed down by 44dp plus the header banner height so that
                    // it starts below the header drawn over the list. For example, at density 2
                    // with a 100px banner, the padding is 88 + 100 = 188px.
                    vTopPadding = (int) (44 * dm.density + mHeaderbannerheight); // 44dp
                    // overlay
                    // header

                    if (mDataProviderName != null && mDataProviderName.length() > 0) {
                        // When a data provider name is shown, 22dp more is added. At density 2
                        // that takes the example above from 188px to 232px.
                        vTopPadding += (int) (22 * dm.density); // + 22dp data
                        // provider
                    }
                }

                if (getPackageName().equalsIgnoreCase("com.surfyellow.www")) {
                    if (1 == imprintLevel || 2 == imprintLevel) {
                        vBottomPadding += (int) (20 * dm.density); // + 20dp
                    }
                }
                // Padding is set on every bind, including to zero. A recycled view that was once
                // row 0 would otherwise keep the large top padding at any other position.
                v.setPadding(0, vTopPadding, 0, vBottomPadding);
                v.setOnTouchListener(ListMapActivity.this);
                // The same "q" + position key is stored on the row and on the phone button, so the
                // shared touch handler can tell which row was touched. A rebound recycled view
                // gets its new position here.
                v.setTag(R.id.tag_touch, "q" + position);

            }

            // A position outside the list returns the view unbound, so a recycled view keeps its
            // old content.
            return v;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // In this page mode with the yellow and white option at 0, except for these two
            // publishers, rows cannot be opened.
            if (1 == MyGlobalApp.mPageSearchOptionType && 0 == MyGlobalApp.mShowYellowWhiteOption
                    && 16 != MyGlobalApp.PUB_ID && 1041 != MyGlobalApp.PUB_ID) {
                return;
            }

            // The rotating banner is hidden before the profile opens when it sits in positions 0
            // or 1, or runs as a top banner.
            if (MyGlobalApp.mShowBannerPosition < 2 || MyGlobalApp.mShowTopBannerHorizontalOrVertical) {
                HideBannerCircularPost();
            }

            if (mEnableGoogleAnalytics)
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("AdapterView Category")
                        .setAction("onItemClick")
                        .setLabel("SearchListView")
                        .build());

            // The item is read directly, so the position must be below getCount.
            Imprint myImprint = (Imprint) mItems.get(position);

            mSelectedImprintIndex = position;
            // Selecting from the list clears any map annotation selection, shown as -1.
            mSelectAnnotationIndex = -1;

            Intent intent = new Intent(ListMapActivity.this, ProfileActivity.class);

            Bundle b = myImprint.toBundle();

            b.putString("LoadingImprintCategoryList",
                    MyGlobalApp.CreateImprintCategoryListURL(myImprint.getName(), null));

            boolean showInNetworkBar = false;
            // The profile gets the in-network bar when the whole search is in network, or when
            // this row comes before the first national row.
            if (MyGlobalApp.mShowCoveredDirectoryFeature
                    && (MyGlobalApp.Is_Search_City_In_Network || position < mMaxTotalImprintCountInNetwork)) {
                showInNetworkBar = true;
            }
            b.putBoolean("showIn_network_directory_option", showInNetworkBar);

            intent.putExtras(b);
            // Request code 9012 marks the return from the profile screen.
            startActivityForResult(intent, 9012);

        }

		
	} 

	class SearchBannerListAdapter extends BaseAdapter{
		private final ArrayList<ImprintADDeal> mItems;
		private final LayoutInflater mInflater;

		public SearchBannerListAdapter(ArrayList<ImprintADDeal> items)
		{
			mItems = items;
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mItems == null ? 0 : mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			if (v == null)
			{
				v = mInflater.inflate(R.layout.ad_banner_view_layout, null);
			}

			// Positions outside the list give a null view.
			if(position < 0 || position >= mItems.size())  {  
				v = null;
			}
			else {
				ImprintADDeal cImprintADBanner = (ImprintADDeal)getItem(position);
				ImageView listVerticalBannerImageView = (ImageView) v.findViewById(R.id.ADBannerImageView);
				ImageView listHorizontalBannerHImageView = (ImageView) v.findViewById(R.id.ADHBannerImageView);
				
				TextView listBannerHeadlineTextView = (TextView) v.findViewById(R.id.coupon_headline);
				TextView listBannerDescriptionTextView = (TextView) v.findViewById(R.id.coupon_description);
				
				listBannerHeadlineTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
				listBannerDescriptionTextView.setTypeface(MyGlobalApp.mOpenSanstf);
				
				
				int adbannerheight = 0;
				boolean isVerticalContainer = true;
				int bannerTopMargin = 0;
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				
				if(cImprintADBanner.getCouponURL() != null && cImprintADBanner.getCouponURL().length()!=0){
					// Width over height as a double; a zero height gives Infinity or NaN here.
					double bannerAspectratio = cImprintADBanner.getWidth()*1.0/cImprintADBanner.getHeight();
					double bannermaxWidth = 240*dm.density;
					// Wider than 3:2 goes in the full-width vertical container. Its width is
					// capped at 300dp on tablets, and at the short screen side in phone landscape.
					// Example: a 600x100 banner at 1080px width is 1080/6 = 180px tall.
					if(bannerAspectratio > 1.5){	
						bannermaxWidth = dm.widthPixels;
						if(mIsTabletApp){
							bannermaxWidth = 300*dm.density;
						}
						else {
							//landscape mode
							if(dm.widthPixels > dm.heightPixels) {
								bannermaxWidth = dm.heightPixels;
							}
						}

						adbannerheight = (int)(bannermaxWidth/bannerAspectratio);
						listVerticalBannerImageView.setVisibility(View.VISIBLE);
						listHorizontalBannerHImageView.setVisibility(View.GONE);
						android.widget.LinearLayout.LayoutParams bvfPa = (android.widget.LinearLayout.LayoutParams) listVerticalBannerImageView.getLayoutParams();
						bvfPa.height = adbannerheight;
						bvfPa.topMargin = bannerTopMargin;
						listVerticalBannerImageView.setLayoutParams(bvfPa);
						ImageLoader.getInstance().displayImage(cImprintADBanner.getCouponURL(), listVerticalBannerImageView);
					}
					else {
						// Narrower banners go beside the text in a square of at most 60dp. Example
						// at density 2: 120px max; a 1:2 image gives 240px, clamped to 120.
						isVerticalContainer = false;
						
						int imageMaxSize = (int)(60*dm.density);
						
						adbannerheight = (int) (imageMaxSize/bannerAspectratio);
						
						if(adbannerheight>imageMaxSize)
							adbannerheight = imageMaxSize;
						
						listVerticalBannerImageView.setVisibility(View.GONE);
						listHorizontalBannerHImageView.setVisibility(View.VISIBLE);
						LinearLayout.LayoutParams bvfPa = (LinearLayout.LayoutParams) listHorizontalBannerHImageView.getLayoutParams();
						bvfPa.height = adbannerheight;
						listHorizontalBannerHImageView.setLayoutParams(bvfPa);
						ImageLoader.getInstance().displayImage(cImprintADBanner.getCouponURL(), listHorizontalBannerHImageView);
					}
					
				}
				else {
					listVerticalBannerImageView.setVisibility(View.GONE);
					listHorizontalBannerHImageView.setVisibility(View.GONE);
					
				}
				
	
				
				// bannerTopMargin is still 0 here, so this adds nothing.
				adbannerheight += bannerTopMargin;
				
				listBannerHeadlineTextView.setText(cImprintADBanner.getHeadline());
				listBannerDescriptionTextView.setText(cImprintADBanner.getDescription());
				
				// Each text view is measured by hand, capped at screen width with unbounded
				// height, so its height can be set explicitly below.
				int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST);
				int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
				
				listBannerHeadlineTextView.measure (widthMeasureSpec, heightMeasureSpec);
				listBannerDescriptionTextView.measure (widthMeasureSpec, heightMeasureSpec);
				int headlineHeight = listBannerHeadlineTextView.getMeasuredHeight();
				int headlineWidth = listBannerHeadlineTextView.getMeasuredWidth();
				
				// A zero width means the text view takes no space, so its height is dropped to 0.
				if(headlineWidth==0)
					headlineHeight = 0;
				
				int descriptionWidth = listBannerDescriptionTextView.getMeasuredWidth();
				int descriptionHeight = listBannerDescriptionTextView.getMeasuredHeight();
				
				if(descriptionWidth==0)
					descriptionHeight = 0;
				// The space the banner needs is computed here but not applied to any view
				// afterwards.
				if(isVerticalContainer){
					bannerTopMargin = adbannerheight + headlineHeight+descriptionHeight;
				}
				else {
					if(adbannerheight<(headlineHeight+descriptionHeight)){
						bannerTopMargin = headlineHeight+descriptionHeight;
					}
				}
				
				LinearLayout.LayoutParams pa = (LinearLayout.LayoutParams) listBannerHeadlineTextView.getLayoutParams();
				pa.height = headlineHeight;
				listBannerHeadlineTextView.setLayoutParams(pa);
				
				pa = (LinearLayout.LayoutParams) listBannerDescriptionTextView.getLayoutParams();
				pa.height = descriptionHeight;
				listBannerDescriptionTextView.setLayoutParams(pa);
				
			}
			return v;
		}

		
	} 



	
	
	
	private class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

	    private final View view;
	    

	    public CustomInfoWindowAdapter() {
	        view = getLayoutInflater().inflate(R.layout.custom_marker_info_window, null);

	    }

	    @Override
	    public View getInfoContents(Marker marker) {

	    	
	        String title = marker.getTitle();
	        TextView titleUi = ((TextView) view.findViewById(R.id.title));
	        titleUi.setTypeface(MyGlobalApp.mOpenSansBoldtf);
	        // The one inflated view is reused for every marker, so empty text is set explicitly to
	        // clear the previous marker's values.
	        if (title != null) {
	        	titleUi.setText(title);
	        } else {
	        	titleUi.setText("");
	        }
	        
	        String snippet = marker.getSnippet();
	        TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
	        snippetUi.setTypeface(MyGlobalApp.mOpenSanstf);
	        if (snippet != null) {
	        	snippetUi.setText(snippet);
	        } else {
	        	snippetUi.setText("");
	        }
	        
	        return view;
	    }

	    @Override
	    public View getInfoWindow(Marker marker) {
	        // Null keeps the default window frame and uses getInfoContents for the body.
	        return null;
	    }
	}
	
	
	
	
	
	private class mLocationSearchTask extends AsyncTask<String, Void, ArrayList<GeoLocation>> 
	{
	    String mSearchLocation;

		
		@Override
		protected ArrayList<GeoLocation> doInBackground(String... urls)
		{
			mSearchLocation = urls[0];
			MyGlobalApp.mSearchCityHasWhitePages = IP_Methods.hasCityWhitePages(mSearchLocation, MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.ENCODING_CHARSET);
			return IP_Methods.getResponseLocationData(urls[1], MyGlobalApp.ENCODING_CHARSET);
		}
		@Override
	    protected void onPostExecute(ArrayList<GeoLocation> result) 
	    {
			// Reset before the result is examined, so a null result still clears the flag.
			isRetrievingData = false;
	    	if (result != null) {
				for (int i=0;i < result.size();i++) {
					GeoLocation theGeoLocation = (GeoLocation)result.get(i);
					String theTitle = theGeoLocation.getTitle();
					// Only a title equal to the searched name, ignoring case, updates the saved
					// home location. Coordinates are stored as degrees times 1e6, e.g. 45.123456
					// becomes 45123456.
					if (theTitle.equalsIgnoreCase(mSearchLocation)) {
						MyGlobalApp.mSearchHomeLocationLatitudeE6 = (int)(theGeoLocation.getLat()*1e6);
				        MyGlobalApp.mSearchHomeLocationLongitudeE6 = (int)(theGeoLocation.getLng()*1e6);
				        MyGlobalApp.mSearchHomeLocationString = mSearchLocation;
						MyGlobalApp.saveSearchLocation();
						break;
					}
				}
	    	}
	    	// The refine panel is closed and the search runs again whether or not a match was
	    	// found.
	    	mRefineContainerLayout.setVisibility(View.GONE);
			mRefinesearchbutton.setImageResource(R.drawable.refine_down_arrow);
			
			searchImprintResult();
	    }
	}
	
	class RefineGridAdapter extends BaseAdapter{
		private final List<String> mItems;
		private final int mColumnNumbers;		
		private final LayoutInflater mInflater;

		public RefineGridAdapter(List<String> items, int columnNumbers)
		{
			mItems = items;
			mColumnNumbers = columnNumbers; 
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
			// The holder is stored under R.id.tag_refine, so recycled views must come from this
			// adapter.
			IP_Classes.RefineGridHolder holder;
			
			if (v == null)
			{
				v = mInflater.inflate(R.layout.grid_refine_item, null);
				holder = new IP_Classes.RefineGridHolder();
				
				holder.gridItemLabel = (TextView) v.findViewById(R.id.iGridItemLabel);
				v.setTag(R.id.tag_refine, holder);
				
			}  
			else {  
				holder =  (IP_Classes.RefineGridHolder) v.getTag(R.id.tag_refine);
				
			}

			if(position >= 0 && position < mItems.size()) {
				final int gridItemPosition = position;
				holder.gridItemLabel.setTypeface(MyGlobalApp.mOpenSanstf);
				holder.gridItemLabel.setText((String)mItems.get(gridItemPosition));
				
				holder.gridItemLabel.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// Option 0 treats the item as a location and needs the async lookup. Other
						// options treat it as a keyword and search right away.
						if(mRefineOptionIndex == 0) {
							try {
								final String searchLocation = (String)mItems.get(gridItemPosition);
								new mLocationSearchTask().execute(searchLocation,
										String.format(Locale.getDefault(), "%s/sys/pageserver.dll?gp=%s&f=W%s",
												MyGlobalApp.SearchServerURL,
												MyGlobalApp.DomainDeviceID,
												(URLEncoder.encode(searchLocation,MyGlobalApp.ENCODING_CHARSET)).replaceAll("\\+","%20")
										));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						else {
							final String searchKeyword = (String)mItems.get(gridItemPosition);;
							MyGlobalApp.mSearchKeyword = searchKeyword;
							MyGlobalApp.saveSearchKeyword();
							mRefineContainerLayout.setVisibility(View.GONE);
							mRefinesearchbutton.setImageResource(R.drawable.refine_down_arrow);
							searchImprintResult();
						}
					}
					});
			}  
			return v;
		}

		
	}
}
