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
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import ixsatro.IxsaTro;

@SuppressLint("NewApi")
public class ListMapActivity extends FragmentActivity implements
		View.OnTouchListener, TouchableWrapper.UpdateMapAfterUserInterection, OnMapReadyCallback {

    private ImageView bannerImgView1, bannerImgView2, bannerImgView3;	
    LinearLayout mRefineSortSubMenuLayout;
    private boolean mEnableGoogleAnalytics = false;
    private Tracker mTracker = null;
    boolean showHintOnce =  true;
    LayoutInflater mAppInflater;
    private Handler mAppDataHandler;
    SharedPreferences mAppPrefs;  
    public MenuDrawer mDrawer;
    private ListView mDrawerListView;
    DrawerListAdapter mDrawerListViewArrayAdapter;
    AlertDialog internetConnectionAlertDialog;
    ProgressBar 	mProgressbar; 
    TextView mDataproviderTextview, mNearbycitiesTextview, mCategoriesTextview;
     
    LinearLayout 	 subHeaderMenuView,mRefineContainerLayout, mSortContainerLayout, mSearchContainerLayout;
    LinearLayout   mRefineSearchSubMenuLayout, mRefineMenuLayout;
    TextView mSortsearchTextView, mRefinesearchTextView;
    GridView refineGridView; 
    ImageView mRefinesearchbutton,  mSortsearchbutton, mRefineclosebutton, mRefineclosebutton2, mSearchGoback, mRefineTypeOptionButton;
    TextView 	mRelevanceTextview,mNearbyTextview, mAZDealsTextview;
    
    ArrayList<String> mNearbyCityList, mCategoryList;
    ArrayList<ImprintADDeal> mHeadingBannerList;
    ListView mHeadingBannerListView;
    private boolean	 mIsTabletApp = false;
    private GoogleMap googleMapView = null;       
    DisplayMetrics mScreenMetrics;
    private ListView imprintSearchListView;
    InfoPages_ViewFlipper imprintSearchViewFlipper;
    private InfoPages_ViewFlipper bannerViewFlipper;
    LinearLayout   mListViewContainer, mMapviewFragmentContainer;
    private LinearLayout mBannerLayoutContainer;
    RelativeLayout mViewContainerLayout;
    FragmentSearchInterface searchInterfaceFragment;
    
    RelativeLayout mStickyHeaderLayout;
    ImageView  mStickyDrawermenuToggle, mStickyHeaderSearch, mMapListflipButton, mSkickyLogoImageView;
    private boolean mIsSearchListScrollable = true;    
    
    //Map
    HashMap<Marker, Integer> marker2ImprintMap;
	SparseArray<Marker> imprintIndexMarkerMap;	
	
    int mSelectedImprintIndex;
    int mMaxTotalImprintCountInNetwork = 0;
    int mScrollTopPosition;
    int mPrevScrolledImprintIndex;
    int mSelectAnnotationIndex;
    int currentPageNumber;
    int fetchedAnnotationNumber;
    int fetchedPageNumber;
    int mMaxTotalImprintCount;
    // is the load data running flag    
    boolean isRetrievingData;
    
    ArrayList<Imprint> mImprintList;
    ArrayList<Imprint> mAdapterImprintList;
    ArrayList<ImprintADDeal> mImprintADBannerList;
    
    //get the search result data retrieved URL
    String mDataRetrievedURL;
    
    int mMapcenterLatitudeE6;
    int mMapcenterLongitudeE6;          
    
    int mSearchLocationLatitudeE6;
    int mSearchLocationLongitudeE6;    
    private boolean mIsListAnimating;
    private int mRefineOptionIndex;
    private boolean mIsFistTabResultNeedUpdate;
    
    ImageView mHintSearchPageImageView;
    TextView mHintSearchPageTextView;
    LinearLayout mHintSearchPagePanel;
    final Runnable mHideHintOnSearchPageTask;
    
    LinearLayout mListingsBannerBottomPanel;
    ImageButton mbannerBottomCloseButton;
    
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
					new mGetHeadingBannersTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { String.format("%s?action=get&adtypeid=8&pubid=%d&appid=%d&deviceid=%s&devicetype=21&key=%s&n=0","http://api.directory-app.example/api/ixsatro/index.php",MyGlobalApp.PUB_ID,MyGlobalApp.SEARCH_APP_ID,URLEncoder.encode(android_id, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),MyGlobalApp.mDealSearchKey) });
				}else{
					new mGetHeadingBannersTask().execute(new String[] { String.format("%s?action=get&adtypeid=8&pubid=%d&appid=%d&deviceid=%s&devicetype=21&key=%s&n=0","http://api.directory-app.example/api/ixsatro/index.php",MyGlobalApp.PUB_ID,MyGlobalApp.SEARCH_APP_ID,URLEncoder.encode(android_id, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),MyGlobalApp.mDealSearchKey) });
				}
			    
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
	}

}
