package com.calletec.android;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import net.simonvt.menudrawer.MenuDrawer;

/**
 * Suppresses lint warnings about calls newer than the minimum API level; nothing guards those
 * calls at runtime.
 */
@SuppressLint("NewApi")
public class ListMapActivity extends FragmentActivity implements View.OnTouchListener,
		TouchableWrapper.UpdateMapAfterUserInterection, OnMapReadyCallback {
	
	private static final String TAG_MYGOOGLEMAPFRAGMENT = "TAG_MyGOOGLEMapFragment";
	private ImageView bannerImgView1;
	private ImageView bannerImgView2;
	private ImageView bannerImgView3;
	private InfoPages_ViewFlipper bannerViewFlipper;
	SparseArray<Marker> imprintIndexMarkerMap;
	private ListView imprintSearchListView;
	InfoPages_ViewFlipper imprintSearchViewFlipper;
	AlertDialog internetConnectionAlertDialog;
	ImprintSearchListAdapter islAdapter;
	AlertDialog locationAlertDialog;
	AlertDialog locationNoResultAlertDialog;
	TextView mAZDealsTextview;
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
	TextView mNearbyTextview;
	TextView mNearbycitiesTextview;
	ProgressBar mProgressbar;
	LinearLayout mRefineContainerLayout;
	LinearLayout mRefineMenuLayout;
	LinearLayout mRefineSearchSubMenuLayout;
	LinearLayout mRefineSortSubMenuLayout;
	ImageView mRefineTypeOptionButton;
	ImageView mRefineclosebutton;
	ImageView mRefineclosebutton2;
	TextView mRefinesearchTextView;
	ImageView mRefinesearchbutton;
	TextView mRelevanceTextview;
	DisplayMetrics mScreenMetrics;
	LinearLayout mSearchContainerLayout;
	ImageView mSearchGoback;
	int mSearchLocationLatitudeE6;
	int mSearchLocationLongitudeE6;
	ImageView mSkickyLogoImageView;
	LinearLayout mSortContainerLayout;
	TextView mSortsearchTextView;
	ImageView mSortsearchbutton;
	ImageView mStickyDrawermenuToggle;
	RelativeLayout mStickyHeaderLayout;
	ImageView mStickyHeaderSearch;
	int mTopRightLatitudeE6;
	int mTopRightLongitudeE6;
	RelativeLayout mViewContainerLayout;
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
	private Hashtable<Integer, Integer> listViewItemHeights = new Hashtable<Integer, Integer>();
	/**
	 * Assigned exactly once per instance, because a final instance field with no initializer must
	 * be set by every constructor or an instance initializer; the class will not compile
	 * otherwise.
	 */
	final int LEVEL_1_2_MARGIN;
	final int OFFSET_Y_DELTA;
	int mScrollTopPosition;
	int mSelectedImprintIndex;
	int mPrevScrolledImprintIndex;
	int mSelectAnnotationIndex;
	int mFlingImprintListIndex;
	int mFlingBannerListIndex;
	boolean mIsBoxSearch;
	int dataAnnotationNumber;
	int currentPageNumber;
	int fetchedAnnotationNumber;
	int fetchedPageNumber;
	int mBannerIndex;
	String bannerSearchCity;
	boolean isRetrievingData;
	boolean mInputAnimationTop;
	int mHeaderHeight;
	boolean mIsStickyHeader;
	int mHeaderbannerheight;
	int mMaxBannerHeight;
	private boolean mIsListAnimating;
	private int mGridItemSelectIndex;
	private int mRefineOptionIndex;
	private boolean mIsFistTabResultNeedUpdate;
	private int[] markerReSurceIDs;
	Marker lastOpened;
	private float previousZoomLevel;
	private boolean isZooming;
	/**
	 * The three final Runnable fields are set once and never replaced, so the same instance can be
	 * passed to a Handler for posting and later for removeCallbacks, which matches callbacks by
	 * reference.
	 */
	final Runnable mBannerUpdateResults;
	final Runnable mHideHintOnSearchPageTask;
	final Runnable mImprintListFinishUpdateResults;
}
