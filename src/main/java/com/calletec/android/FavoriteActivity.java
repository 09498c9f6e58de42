/*
 * Shows a signed-in user's saved items in tabs: search history, saved deals and favorite
 * businesses. The screen sits inside a right-side slide menu, and both a back swipe and the back
 * key close it. onCreate builds and wires the views through onInitialization. onResume runs on
 * every return: it filters shared application lists by the current user ID, binds one adapter per
 * list and selects the tab given by the launching intent. Favorite businesses come from the
 * application-wide list, or on the first visit after login from a server request whose entries are
 * appended to that list. Tapping a business parses its full listing on a worker thread and then
 * opens a profile screen; tapping a deal fetches it synchronously and opens a link or a redeem
 * screen.
 */
package com.calletec.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lorbelix.tracking.android.Lorbelix;
import com.lorbelix.tracking.android.LorbelixEvent;
import com.lorbelix.tracking.android.LorbelixTracker;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements both the gesture and the touch listener interfaces so that the lists and tab buttons
 * can forward raw touches to one GestureDetector, whose onFling callback closes the screen.
 */
public class FavoriteActivity extends Activity implements OnGestureListener, OnTouchListener {
	
	public MenuDrawer mDrawer;
	/**
	 * Activity-private preferences, used here only to persist the selected tab index under the key
	 * LSFavoriteTabIndex.
	 */
	SharedPreferences mGlobalPrefs;	
	LayoutInflater mGlobalInflater;
	private TextView mFavoriteTitleTextView;
	private ListView mDrawerListView ;
	DrawerListAdapter mDrawerListViewArrayAdapter;
	ProgressBar mProgressbar;
	
	private ListView favoriteHistoryListView;
	private ListView favoriteDealListView;
	private ListView favoriteEventListView;
	private ListView favoriteBusinessListView;
	Button historyeButton;
	Button delasButton;
	Button eventsButton;
	Button businessButton;
	AlertDialog internetConnectionAlertDialog;
	
	/**
	 * Once assigned, this refers to the same list object as MyGlobalApp.mFavoriteList, so changes
	 * made through either reference are seen by the business adapter.
	 */
	public FavoritesList mUserFavoriteList;
	
	
	/**
	 * Result of the last business lookup. It is written by the worker thread started in the
	 * business adapter's onItemClick, read by mPopImprintProfile on the UI thread, and also used
	 * by the call and deal logging calls.
	 */
	Imprint myImprint;
	/**
	 * Decoded search URL of the last business lookup; it is handed to the profile screen under
	 * LoadingImprintCategoryList.
	 */
	String myImprintCategoryURL;
	String mDataRetrievedURL;
	
	private GestureDetector mGestureDetector;
	LinearLayout mBannerBottomPanel;
	
	ImageView mDrawermenuToggle;
	LinearLayout mRefineMenuLayout;
	RelativeLayout mStickyHeaderLayout;
	ImageView mStickyDrawermenuToggle;
	ImageView mSkickyLogoImageView;
	ImageView mStickyHeaderSearch;
	
	ImageView favoritebackbutton;
	
	private ImageButton mSettingButton;

	ImprintFavoriteListAdapter isImprintListAdapter;
	SearchHistoryListAdapter isSearchHistoryListAdapter;
	CouponFavoriteListAdapter isDealListAdapter;
	
	/**
	 * Set in onCreate only when a usable tracking ID resource exists. Every analytics call tests
	 * this flag first, because mTracker stays null when it is false.
	 */
	private boolean mEnableGoogleAnalytics = false;
	private Tracker mTracker = null; 
	
	boolean isRetrievingData = false;
	
	/**
	 * Selected tab: 0 history, 1 deals, 2 favorite businesses, 3 events. In onResume, any value
	 * other than 1, 2 or 3 falls into the history branch.
	 */
	int mFavoriteTabIndex;
	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		
		// The resource is looked up by name, and a non-positive ID is treated as absent, which
		// leaves analytics disabled.
		int mga_trackingId = IP_Methods.getResId(this, "string", "ga_trackingId");
		if(mga_trackingId > 0)
		{
			String gaAPIkey = this.getApplication().getResources().getString(mga_trackingId);
			// Analytics is enabled only for a non-empty ID that differs, ignoring case, from the
			// one fixed ID excluded here; the tracker is then taken from the application object.
			if(gaAPIkey != null && gaAPIkey.length() >0 && !gaAPIkey.equalsIgnoreCase("UA-00000000-0"))
			{
				mEnableGoogleAnalytics = true;
				mTracker = ((MyGlobalApp) this.getApplication()).getTracker(MyGlobalApp.TrackerName.APP_TRACKER);
				
			}
		}
		
		// The drawer is attached first so it hosts both the menu layout and the screen layout; the
		// findViewById calls in onInitialization then find views from both.
		mDrawer = MenuDrawer.attach(this, Position.RIGHT);
        mDrawer.setDropShadowEnabled(false);
        mDrawer.setMenuView(R.layout.menu_drawer);
        mDrawer.setContentView(R.layout.activity_favorite);
        
        // permitAll lifts the thread-policy checks on this thread. This lets blocking network
        // calls made on the UI thread, such as getADBannerForID in the deal tap handler, run
        // without a policy violation.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
						.permitAll().build();
						StrictMode.setThreadPolicy(policy);

        }
        
		mGlobalPrefs = getPreferences(Context.MODE_PRIVATE);
		Bundle extras = getIntent().getExtras(); 
		// The tab to show comes from the launching intent and defaults to 2 (favorite businesses).
		// getExtras must return a bundle here, so the intent has to carry extras.
		mFavoriteTabIndex = extras.getInt("InfoFavoriteTabIndex",2);
		// Built once and reused, so the isShowing check below can stop a second copy from stacking
		// on top of the first.
		internetConnectionAlertDialog = new AlertDialog.Builder(this)
		.setTitle("Network Connection Required")
		.setMessage("Ensure that airplane mode is turned off or Wi-Fi is enabled.")
		.setIcon(R.drawable.ic_bullet_key_permission)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	dialog.dismiss();
		    }
		})
		
		.create();
		
		// Views must exist before onResume, which follows onCreate and dereferences them even when
		// the connection check below returns early.
		onInitialization();
		
		boolean isConnected = checkInternetConnection();
		if( !isConnected )
		{
			try
			{
				// Showing a dialog while the activity is finishing can throw, hence the
				// isFinishing guard and the surrounding catch.
				if( !internetConnectionAlertDialog.isShowing() && !isFinishing())
					internetConnectionAlertDialog.show();
			}catch(Exception e){

			}
			
			// Offline, the progress bar is hidden and onCreate stops here, so portrait is not
			// locked on this path; onResume still runs afterwards and binds the lists from local
			// data.
			mProgressbar.setVisibility(View.INVISIBLE);
			return;
		}
		
		// Portrait is locked only on the online path; onConfigurationChanged locks it again
		// whenever a handled configuration change arrives.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	    // Activity start and stop reports are paired and are both gated on the same flag, so the
	    // analytics library never sees only one of them.
	    if(mEnableGoogleAnalytics)
	    	GoogleAnalytics.getInstance(this).reportActivityStart(this);
	    
	    
	}

	  @Override
	  protected void onStop() {
	    super.onStop();
	    if(mEnableGoogleAnalytics)
	    	GoogleAnalytics.getInstance(this).reportActivityStop(this);
	    
	  }
	   
	   @Override
		protected void onPause() {
			super.onPause();
		}
		
		@Override
		protected void onResume() {
			
			// An appview event goes to the secondary tracker only when a tracking domain is
			// configured; the same guard wraps every call to that tracker in this file.
			if( MyGlobalApp.mLorbelixTrackDomain != null && MyGlobalApp.mLorbelixTrackDomain.length() > 0)
			{
				LorbelixTracker tracker = Lorbelix.getInstance(this).getTracker(MyGlobalApp.mLorbelixTrackDomain);
				LorbelixEvent event = new LorbelixEvent("appview");
				event.setEventProperty("view", "FavoriteActivity");
				event.setEventProperty("title", "Favorite Activity");
				event.setEventProperty("domain", "customerapp.example");
				event.setEventProperty("version", "android");
				tracker.trackEvent(event);
			}
			
			// The logo height is App_Logo_Height density-independent units converted to pixels,
			// and the width keeps the bitmap's aspect ratio. For example, a 200 by 80 bitmap with
			// App_Logo_Height 40 and density 2 gives height 80 and width 200 times 40 times 2
			// divided by 80, which is 200.
			RelativeLayout.LayoutParams sticky_applogoPa = (RelativeLayout.LayoutParams) mSkickyLogoImageView.getLayoutParams();
			Bitmap logoBitMap ;
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			sticky_applogoPa.height = (int) (MyGlobalApp.App_Logo_Height * dm.density);
			if(MyGlobalApp.SETTING_COMPANY_IMAGE != null && MyGlobalApp.SETTING_COMPANY_IMAGE.length() > 0)
			{
				// A company image name found in the baked-in map is decoded from resources right
				// away. Any other value is passed as a URI to the image loader and loaded
				// asynchronously.
				if(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.containsKey(MyGlobalApp.SETTING_COMPANY_IMAGE))
				{
					logoBitMap = BitmapFactory.decodeResource(getResources(), MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
					sticky_applogoPa.width = (int) (logoBitMap.getWidth() * MyGlobalApp.App_Logo_Height * dm.density / logoBitMap.getHeight());
					mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_BAKEDIN_IMAGES.get(MyGlobalApp.SETTING_COMPANY_IMAGE));
				}
				else
				{
					final DisplayMetrics final_dm = dm;
					// The callback sizes the view again from the loaded bitmap, because the width
					// is unknown until loading finishes. Until then the view uses the height set
					// above and whatever width the params already held.
					ImageLoader.getInstance().displayImage(MyGlobalApp.SETTING_COMPANY_IMAGE, mSkickyLogoImageView, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							mSkickyLogoImageView.setImageBitmap(loadedImage);
							
							RelativeLayout.LayoutParams sticky_applogoPa = (RelativeLayout.LayoutParams) mSkickyLogoImageView.getLayoutParams();
							sticky_applogoPa.width = (int) (loadedImage.getWidth() * MyGlobalApp.App_Logo_Height * final_dm.density/ loadedImage.getHeight());
							sticky_applogoPa.height =  (int) (MyGlobalApp.App_Logo_Height * final_dm.density);
							mSkickyLogoImageView.setLayoutParams(sticky_applogoPa);
						}
					});
				}
			}
			else
			{
				
				// With no company image configured, the default logo registered for the start
				// search location is used, sized the same way.
				logoBitMap = BitmapFactory.decodeResource(getResources(), MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
				sticky_applogoPa.width = (int) (logoBitMap.getWidth() * MyGlobalApp.App_Logo_Height * dm.density / logoBitMap.getHeight());
				mSkickyLogoImageView.setImageResource(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.get(MyGlobalApp.START_SEARCH_LOCATION));
				
			}
			
			mSkickyLogoImageView.setLayoutParams(sticky_applogoPa);
			
	        
	        try {
	        	
	        	// The shared drawer arrays are copied into lists so an Admin entry can be added or
	        	// removed. The arrays are then written back to MyGlobalApp, so later drawers built
	        	// from them show the same items.
	        	ArrayList<Integer> aIconList = new ArrayList<Integer>(Arrays.asList(MyGlobalApp.mDrawerImageIcons));
	        	
	        	ArrayList<String> aItemList = new ArrayList<String>(Arrays.asList(MyGlobalApp.mDrawerItems));
				
	        	// A business ID above zero gets the Admin entry. It is appended after a blank
	        	// spacer, each with its own icon (0 for the spacer), so the item and icon arrays
	        	// stay the same length. The contains check stops a second Admin from being added
	        	// on a later resume.
	        	if( MyGlobalApp.mLoginGlobalUser.getBusinessID() > 0)
	        	{
	        		if( !aItemList.contains("Admin"))
	        		{
	        			aItemList.add("");
	        			aIconList.add(0);

	        			aItemList.add("Admin");
	        			aIconList.add(R.drawable.slide_menu_admin);

	        			MyGlobalApp.mDrawerItems = aItemList.toArray(new String[0]);
	        			MyGlobalApp.mDrawerImageIcons = aIconList.toArray(new Integer[0]);
	        		}
	        	}
	        	else
	        	{
	        		// Removal drops the last two entries of both lists. This relies on the spacer
	        		// and Admin being the last two, as the branch above appends them.
	        		if( aItemList.contains("Admin"))
	        		{
	        			aItemList.remove(aItemList.size()-1);
	        			aIconList.remove(aIconList.size()-1);

	        			aItemList.remove(aItemList.size()-1);
	        			aIconList.remove(aIconList.size()-1);
	        			
	        			MyGlobalApp.mDrawerItems = aItemList.toArray(new String[0]);
	        			MyGlobalApp.mDrawerImageIcons = aIconList.toArray(new Integer[0]);
	        		}
	        		
	        		
	        	}

	        	
	        	
	        	if(mEnableGoogleAnalytics)
	        	{
	        		mTracker.setScreenName("FavoriteActivity");
	    			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	        	}

				

			} catch (Exception e1) {
				// Any failure while rebuilding the drawer arrays or sending the screen view is
				// only printed, so the lists below are still bound.
				e1.printStackTrace();
			}

	        // Redraws the drawer list after the item arrays may have been replaced above.
	        mDrawerListViewArrayAdapter.notifyDataSetChanged();
	        
	        // The shared history and deal lists can hold entries for several user IDs; only
	        // entries whose user ID matches the logged-in user go into these new per-user lists.
	        // Because they are separate lists, deleting a deal must remove it from both the shared
	        // list and the adapter's list.
	        FavoriteImprintCouponList usrFavoriteCouponList = new FavoriteImprintCouponList();
	        SearchHistoryList usrSearchHistoryList = new SearchHistoryList();
	        
	        for(int i=0; i<MyGlobalApp.mImprintSearchHistoryList.size();i++)
	        {
	        	SearchHistory fHistory = MyGlobalApp.mImprintSearchHistoryList.get(i);
	        	if(fHistory.getUserID() == MyGlobalApp.mLoginGlobalUser.getUserID())
	        		usrSearchHistoryList.add(fHistory);
	        }

	        for(int j=0; j<MyGlobalApp.mFavoriteImprintCouponList.size();j++)
	        {
	        	FavoriteImprintCoupon fCoupon = MyGlobalApp.mFavoriteImprintCouponList.get(j);
	        	if(fCoupon.getUserID() == MyGlobalApp.mLoginGlobalUser.getUserID())
	        		usrFavoriteCouponList.add(fCoupon);
	        }
	        
	        // Each adapter is both the data source and the item-click listener of its list. Each
	        // list also forwards touches to the gesture detector, so a swipe over a list closes
	        // the screen.
	        isSearchHistoryListAdapter = new SearchHistoryListAdapter(usrSearchHistoryList);
	        isSearchHistoryListAdapter.notifyDataSetChanged();
			this.favoriteHistoryListView.setOnItemClickListener(isSearchHistoryListAdapter);
			this.favoriteHistoryListView.setAdapter(isSearchHistoryListAdapter);
			this.favoriteHistoryListView.setOnTouchListener(this);
			this.favoriteHistoryListView.requestLayout();
			
			isDealListAdapter = new CouponFavoriteListAdapter(usrFavoriteCouponList);
			isDealListAdapter.notifyDataSetChanged();
			this.favoriteDealListView.setOnItemClickListener(isDealListAdapter);
			favoriteDealListView.setAdapter(isDealListAdapter);
			this.favoriteDealListView.setOnTouchListener(this);
			this.favoriteDealListView.requestLayout();
			
			
			// A logged-in user's favorites are fetched from the server once per login. The flag is
			// set before the request so repeated resumes start no further requests, and
			// mFavoriteGetTask clears it again if the request fails. The shared list is replaced
			// by an empty one, which the task fills.
			if(MyGlobalApp.mLoginGlobalUser.getUserID() > 0 && !MyGlobalApp.LOGIN_USER_HAS_GOT_FAVORITES )
			{
				MyGlobalApp.LOGIN_USER_HAS_GOT_FAVORITES = true;
				MyGlobalApp.mFavoriteList = new FavoritesList();
				
				// Locale.US keeps the %d values in ASCII digits whatever the device locale is.
				String favoriteurl = String.format(Locale.US, "%s?action=%s&pubid=%d&appid=%d&userid=%d", "http://api.publisher.example/api/ywusers/favorites.php","get",MyGlobalApp.PUB_ID,MyGlobalApp.APP_ID,MyGlobalApp.mLoginGlobalUser.getUserID());  	
				
				// The business list is not bound on this path; mFavoriteGetTask binds it in
				// onPostExecute once the response arrives.
				new mFavoriteGetTask().execute(favoriteurl);	
				
			}
			else
			{
				// Otherwise the business tab is bound directly to the shared list object, so
				// deletes made through MyGlobalApp.mFavoriteList also change this adapter's rows.
				mUserFavoriteList =  MyGlobalApp.mFavoriteList;
				
				isImprintListAdapter = new ImprintFavoriteListAdapter(mUserFavoriteList);
				isImprintListAdapter.notifyDataSetChanged();
				this.favoriteBusinessListView.setOnItemClickListener(isImprintListAdapter);
				this.favoriteBusinessListView.setAdapter(isImprintListAdapter);
				this.favoriteBusinessListView.setOnTouchListener(this);
				this.favoriteBusinessListView.requestLayout();
					
			}
			
			try
			{
				// The selected tab is applied again on every resume: one button is highlighted,
				// its list is shown and the title is set. Index 3 highlights the events button but
				// hides all three lists and leaves the title unchanged.
				if( 1 == mFavoriteTabIndex )
				{
					this.historyeButton.setBackgroundResource(R.drawable.sort_button_bg);
					this.delasButton.setBackgroundResource(R.drawable.sort_button_focus_bg);
					this.businessButton.setBackgroundResource(R.drawable.sort_button_bg);
					this.eventsButton.setBackgroundResource(R.drawable.sort_button_bg);	
					
					this.favoriteDealListView.setVisibility(View.VISIBLE);
					this.favoriteBusinessListView.setVisibility(View.GONE);
					this.favoriteHistoryListView.setVisibility(View.GONE);
					
					// The same publisher ID test as in onInitialization, so the title matches the
					// deals button text.
					if( 1015 == MyGlobalApp.PUB_ID)
						mFavoriteTitleTextView.setText("Notifications");
					else
						mFavoriteTitleTextView.setText("Deals");
					
					
				}
				else if( 2 == mFavoriteTabIndex )
				{
					this.historyeButton.setBackgroundResource(R.drawable.sort_button_bg);
					this.delasButton.setBackgroundResource(R.drawable.sort_button_bg);
					this.businessButton.setBackgroundResource(R.drawable.sort_button_focus_bg);
					this.eventsButton.setBackgroundResource(R.drawable.sort_button_bg);	
					
					this.favoriteDealListView.setVisibility(View.GONE);
					this.favoriteBusinessListView.setVisibility(View.VISIBLE);
					this.favoriteHistoryListView.setVisibility(View.GONE);
					
					mFavoriteTitleTextView.setText("Favorites");					
					
				}
				else if( 3 == mFavoriteTabIndex )
				{
					this.historyeButton.setBackgroundResource(R.drawable.sort_button_bg);
					this.delasButton.setBackgroundResource(R.drawable.sort_button_bg);
					this.businessButton.setBackgroundResource(R.drawable.sort_button_bg);
					this.eventsButton.setBackgroundResource(R.drawable.sort_button_focus_bg);	
					
					this.favoriteDealListView.setVisibility(View.GONE);
					this.favoriteBusinessListView.setVisibility(View.GONE);
					this.favoriteHistoryListView.setVisibility(View.GONE);
				}
				else
				{
					this.historyeButton.setBackgroundResource(R.drawable.sort_button_focus_bg);
					this.delasButton.setBackgroundResource(R.drawable.sort_button_bg);
					this.businessButton.setBackgroundResource(R.drawable.sort_button_bg);
					this.eventsButton.setBackgroundResource(R.drawable.sort_button_bg);	
					
					this.favoriteDealListView.setVisibility(View.GONE);
					this.favoriteBusinessListView.setVisibility(View.GONE);
					this.favoriteHistoryListView.setVisibility(View.VISIBLE);
					
					mFavoriteTitleTextView.setText("History");
				}
			}
			catch(Exception e)
			{
				
			}

			
			// Resets the shared flag to false whenever this screen resumes with it set.
			if( MyGlobalApp.mProfileNeedLocationLooped)
			{
				MyGlobalApp.mProfileNeedLocationLooped = false;
				
			}
			
		
		super.onResume(); 	
		
	}
	
	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	protected void onDestroy() {
		// Requests a garbage collection before teardown; the runtime is free to ignore the
		// request.
		System.gc();
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		// Portrait is requested again, and the status bar is hidden only while the current
		// configuration is still landscape, so a device held sideways shows a full-screen window
		// until the rotation completes.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
        	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
		
		super.onConfigurationChanged(newConfig);
	}
	 

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		
		// The tab index is stored in preferences rather than in the bundle, so it outlives the
		// process; each tab button also writes the same key when clicked.
		Editor editor = mGlobalPrefs.edit();
		editor.putInt("LSFavoriteTabIndex", mFavoriteTabIndex);
		editor.commit();

		
		super.onSaveInstanceState(savedInstanceState);

	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;
		// The back key finishes this screen directly and reports the key as handled; every other
		// key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			if(mEnableGoogleAnalytics)
			{
				mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("Keycode Category")
				.setAction("Click")
				.setLabel("Go Back")
				.build());

			}
			
			// Hiding the bar before finishing keeps a running lookup from leaving it visible on
			// the way out.
			mProgressbar.setVisibility(View.INVISIBLE);
			FavoriteActivity.this.finish();
			processed = true;
		} else {
			processed = super.onKeyDown(keyCode, event);
		}
		return processed;
	}
 

	/**
	 * Looks up and wires every view of the screen and menu. It is called once from onCreate,
	 * before the connection check. The three list fields are assigned at the very end; their
	 * adapters and listeners are attached later, in onResume.
	 */
	private void onInitialization() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		mGlobalInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mProgressbar = (ProgressBar)findViewById(R.id.progressbar_large);
		mProgressbar.setVisibility(View.INVISIBLE);
		
		// Passing this activity as the listener routes fling detection into onFling below.
		mGestureDetector = new GestureDetector(this, this);
		
		mDrawerListView = (ListView) findViewById(R.id.drawer_listView);
		// The drawer adapter is given the drawer itself and serves as both the data source and the
		// click handler of the menu list.
		mDrawerListViewArrayAdapter = new DrawerListAdapter(this,mDrawer);
		mDrawerListView.setOnItemClickListener(mDrawerListViewArrayAdapter);
    	mDrawerListView.setAdapter(mDrawerListViewArrayAdapter);
    	mDrawerListView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {			
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
    	});
    	
    	mBannerBottomPanel = (LinearLayout) findViewById(R.id.banner_bottom_panel);
		
		mRefineMenuLayout = (LinearLayout) findViewById(R.id.refineMenuLayout);
		
		// Color.parseColor throws IllegalArgumentException on an unrecognised color string; the
		// catch then leaves the layout's own background in place. The header color below is
		// handled the same way.
		if(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK != null && MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK.length()>0)
		{
			try{
				mRefineMenuLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK));
			}
			catch(Exception e){
				
			}
		}
		
		// An empty listener makes the panel clickable, so taps on it are consumed here instead of
		// reaching views underneath.
		mRefineMenuLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		
		favoritebackbutton = (ImageView)findViewById(R.id.favoritebackbutton);
		// The back arrow finishes the screen without the analytics event that the back key sends.
		favoritebackbutton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				FavoriteActivity.this.finish();
				
			}
		});
	
		mFavoriteTitleTextView = (TextView)findViewById(R.id.imprint_favorite_Title);		
		mFavoriteTitleTextView.setTypeface(MyGlobalApp.mOpenSansBoldtf);
		
		mStickyHeaderLayout = (RelativeLayout) findViewById(R.id.StickyheaderLayout);
		
		if(MyGlobalApp.SETTING_HEADER_BG_COLOR != null && MyGlobalApp.SETTING_HEADER_BG_COLOR.length()>0)
		{
			try{
				mStickyHeaderLayout.setBackgroundColor(Color.parseColor(MyGlobalApp.SETTING_HEADER_BG_COLOR));
			}
			catch(Exception e){
				
			}
		}
		
		mStickyHeaderSearch = (ImageView)findViewById(R.id.StickyimageViewSearch);	

		mSkickyLogoImageView = (ImageView)findViewById(R.id.StickyimageViewLogo);	
		mSkickyLogoImageView.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				
				if(mEnableGoogleAnalytics)
				{
				// The logo tap is reported with an empty label.
				mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("Header Logo")
				.setAction("Click")
				.setLabel("")
				.build());
				}
				mProgressbar.setVisibility(View.INVISIBLE);
				// Tapping the logo returns to MainActivity. FLAG_ACTIVITY_CLEAR_TOP brings an
				// existing instance forward and closes the activities above it, including this
				// one.
				Intent intent = new Intent(FavoriteActivity.this,MainActivity.class);
				
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				FavoriteActivity.this.startActivity(intent);
			}
		});
		
		// The search icon is given a listener that does nothing, so taps on it are consumed
		// without any action.
		mStickyHeaderSearch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {	
			}
		});		
		
		mStickyDrawermenuToggle = (ImageView)findViewById(R.id.StickyimageViewMenu);
		mStickyDrawermenuToggle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the slide menu attached in onCreate.
				mDrawer.openMenu();
			}
		});
		
		
		historyeButton = (Button)findViewById(R.id.favoriteHistoryButton);
		delasButton = (Button)findViewById(R.id.favoriteDealsButton);
		businessButton = (Button)findViewById(R.id.favoriteBusinessButton);
		eventsButton = (Button)findViewById(R.id.favoriteEventsButton);
		
		
		// When deals are disabled the deals button is removed from the layout, but an intent index
		// of 1 still selects the deals list in onResume.
		if(MyGlobalApp.SETTING_DISABLE_DEAL )
		{
			delasButton.setVisibility(View.GONE);
		}
		else
		{
			delasButton.setVisibility(View.VISIBLE);
		}
		
		businessButton.setText("Favorites");
		mFavoriteTitleTextView.setText("Favorites");
		
		// The same publisher test appears in onResume and in the deal delete message, so the
		// button text, title and prompt agree.
		if( 1015 == MyGlobalApp.PUB_ID)
			delasButton.setText("Notifications");
		else
			delasButton.setText("Deals");
		
        
        historyeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Each tab button repeats the steps onResume takes for its index, and also saves
				// the index to preferences right away.
				mFavoriteTabIndex = 0;
				
				if(mEnableGoogleAnalytics)
				{
				mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("Button Category")
				.setAction("Click")
				.setLabel("History")
				.build());
				}
				
				
				
				historyeButton.setBackgroundResource(R.drawable.sort_button_focus_bg);
				delasButton.setBackgroundResource(R.drawable.sort_button_bg);
				businessButton.setBackgroundResource(R.drawable.sort_button_bg);
				eventsButton.setBackgroundResource(R.drawable.sort_button_bg);	
				
				mFavoriteTitleTextView.setText("History");
				
				Editor editor = mGlobalPrefs.edit();
				editor.putInt("LSFavoriteTabIndex", mFavoriteTabIndex);
				editor.commit();
				
				favoriteDealListView.setVisibility(View.GONE);
				favoriteBusinessListView.setVisibility(View.GONE);
				favoriteHistoryListView.setVisibility(View.VISIBLE);

				
			}
		});
        
        // onTouch returns the detector's result. For an ordinary tap that result is false because
        // onDown returns false, so the click listeners still fire, while a swipe starting on a
        // button can still close the screen.
        historyeButton.setOnTouchListener(this);
        delasButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mFavoriteTabIndex = 1;
				
				if(mEnableGoogleAnalytics)
				{
				mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("Button Category")
				.setAction("Click")
				.setLabel("Deal")
				.build());
				}

				historyeButton.setBackgroundResource(R.drawable.sort_button_bg);
				delasButton.setBackgroundResource(R.drawable.sort_button_focus_bg);
				businessButton.setBackgroundResource(R.drawable.sort_button_bg);
				eventsButton.setBackgroundResource(R.drawable.sort_button_bg);

				
				if( 1015 == MyGlobalApp.PUB_ID)
					mFavoriteTitleTextView.setText("Notifications");
				else
					mFavoriteTitleTextView.setText("Deals");
				
				Editor editor = mGlobalPrefs.edit();
				editor.putInt("LSFavoriteTabIndex", mFavoriteTabIndex);
				editor.commit();
				
				
				favoriteDealListView.setVisibility(View.VISIBLE);
				favoriteBusinessListView.setVisibility(View.GONE);
				favoriteHistoryListView.setVisibility(View.GONE);

				
			}
		});
        
        delasButton.setOnTouchListener(this);
        businessButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mFavoriteTabIndex = 2;
				
				if(mEnableGoogleAnalytics)
				{
				mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("Button Category")
				.setAction("Click")
				.setLabel("Business")
				.build());
				}
				
				historyeButton.setBackgroundResource(R.drawable.sort_button_bg);
				delasButton.setBackgroundResource(R.drawable.sort_button_bg);
				businessButton.setBackgroundResource(R.drawable.sort_button_focus_bg);
				eventsButton.setBackgroundResource(R.drawable.sort_button_bg);	
				
				mFavoriteTitleTextView.setText("Favorites");
				Editor editor = mGlobalPrefs.edit();
				editor.putInt("LSFavoriteTabIndex", mFavoriteTabIndex);
				editor.commit();
				
				
				favoriteDealListView.setVisibility(View.GONE);
				favoriteBusinessListView.setVisibility(View.VISIBLE);
				favoriteHistoryListView.setVisibility(View.GONE);

				
			}
		});
        
        businessButton.setOnTouchListener(this);
        eventsButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The events tab saves index 3 and hides all three lists. Unlike the other tabs,
				// it does not change the title.
				mFavoriteTabIndex = 3;
				
				if(mEnableGoogleAnalytics)
				{
				mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("Button Category")
				.setAction("Click")
				.setLabel("Event")
				.build());
				}
				
				historyeButton.setBackgroundResource(R.drawable.sort_button_bg);
				delasButton.setBackgroundResource(R.drawable.sort_button_bg);
				businessButton.setBackgroundResource(R.drawable.sort_button_bg);
				eventsButton.setBackgroundResource(R.drawable.sort_button_focus_bg);	
				
				Editor editor = mGlobalPrefs.edit();
				editor.putInt("LSFavoriteTabIndex", mFavoriteTabIndex);
				editor.commit();
				
				
				favoriteDealListView.setVisibility(View.GONE);
				favoriteBusinessListView.setVisibility(View.GONE);
				favoriteHistoryListView.setVisibility(View.GONE);

				
			}
		});
        
        eventsButton.setOnTouchListener(this);
        
        // These lookups come after the listener setup, but they still happen before onResume,
        // which is the first code to use the fields.
        favoriteHistoryListView=(ListView)findViewById(R.id.history_listView);
        favoriteDealListView=(ListView)findViewById(R.id.deal_listView);
        favoriteBusinessListView=(ListView)findViewById(R.id.favorite_listView);
	}


	/**
	 * Posted to the UI thread when a business lookup ends. It opens the profile screen only if the
	 * lookup produced an Imprint, passing its bundle plus the source URL and search type 0. It
	 * always hides the progress bar.
	 */
	final Runnable mPopImprintProfile = new Runnable() {
		@Override
		public void run() {
			if (myImprint != null) {
				Intent intent = new Intent(FavoriteActivity.this,ProfileActivity.class);
				Bundle b = myImprint.toBundle();
				b.putString("LoadingImprintCategoryList", FavoriteActivity.this.myImprintCategoryURL);
				b.putInt("PageSearchType", 0);
				intent.putExtras(b);
				FavoriteActivity.this.startActivity(intent);

			}
			mProgressbar.setVisibility(View.INVISIBLE);
		}
	};
	/**
	 * Created while the activity is constructed on the UI thread, so the runnables posted to it
	 * run on the main looper.
	 */
	private Handler mGlobalDataHandler = new Handler();

	
	/**
	 * Downloads a search result as JSON, finds the listing whose name equals businessname ignoring
	 * case, and converts it into an Imprint. It returns null if the request or any required JSON
	 * read throws, if lct is zero, or if no matching listing yields at least one location. It runs
	 * on the worker thread started by the business adapter's onItemClick.
	 */
	public Imprint getBusinessImprintData(String businessname,String url) 
	{
		try 
		{
			URL myURL = new URL(url);
			URLConnection urlConnection = myURL.openConnection();
			urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			
			String result = IP_Methods.convertStreamToString(urlConnection.getInputStream(),MyGlobalApp.ENCODING_CHARSET);

			JSONObject jsonDictionary = new JSONObject(result);
			
			// lct is read as the listing count, and the l array is read only when that count is
			// above zero; a missing lct throws and gives null.
			int lctCount = jsonDictionary.getInt("lct");
			
			if (lctCount > 0) 
			{
				JSONArray jsonArray = jsonDictionary.getJSONArray("l");

				for (int i = 0; i < jsonArray.length(); i++) {
					
					JSONObject imprintDictionary = jsonArray.getJSONObject(i);
					
					// &nbsp; entities become spaces and the name is trimmed before the comparison,
					// so a stored name matches the listing's displayed form.
					String imprintName = imprintDictionary.getString("n").replaceAll("&nbsp;", " ").trim();
					
					// A listing that matches by name but produces no location elements falls
					// through, so a later listing with the same name can still be returned.
					if( businessname.equalsIgnoreCase(imprintName))
					{
						String imprintHeaderName = imprintDictionary.getString("h").replaceAll("&nbsp;", " ").trim();
						
						boolean isVerified = false;
						if( imprintDictionary.has("verified"))
						{
							String verifiedString  = imprintDictionary.getString("verified");
							
							// Only the exact string "1" marks a listing as verified.
							if(verifiedString != null && verifiedString.equals("1"))
							isVerified = true;
							
						}
						
						String imprintListingID = null;
						if( imprintDictionary.has("listingid"))
						{
							imprintListingID  = imprintDictionary.getString("listingid");
						}
						
						String imprintSlogan = null;
						String imprintDescription = null;
						String imprintProfileBanner = null;
						
						int premiumLevel = -1;
						if (imprintDictionary.has("e")) 
						{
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
						
						// Any noreviews value above zero hides reviews; zero or a negative value
						// keeps them.
						if (imprintDictionary.has("noreviews")) {
							
							if(imprintDictionary.getInt("noreviews") > 0)
								hideReview = true;
							else
								hideReview = false;
						}
						
						// A trailing plus sign is stripped before parsing, so "25+" becomes 25
						// times mLengthFactor. A returned Imprint still carries the first
						// location's distance instead, because a result needs at least one
						// location.
						double imprintDistance = -1f;
						if (imprintDictionary.has("d"))
						{
							String distanceString = imprintDictionary.getString("d");
							if( distanceString.endsWith("+"))
								distanceString = distanceString.substring(0,distanceString.length()-1);
							
							imprintDistance = Double.parseDouble(distanceString) * MyGlobalApp.mLengthFactor ;
						}
						
						int imprintGeoLocationIndex = -1;
						
						boolean isWebSite = false;
						boolean hasCoupon = false;
						boolean hasCreditcard = false;
						boolean hasCheckbook = false;
						
						String imprintWebUrl = null;
						String imprintLogo = null;
						
						String adDescription = null;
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
						
						// A leading slash is dropped, and a relative logo path is URL-encoded with
						// plus signs turned into %20. It is then placed either under a fixed
						// profile image folder, for certain publisher IDs or this package name, or
						// under the search image server's sys path.
						if (imprintDictionary.has("logo")) {
							
							String imageLogoPath = imprintDictionary.getString("logo");
							
							if( imageLogoPath.startsWith("/") )
								imageLogoPath = imageLogoPath.substring(1);	
							
							if( !( imageLogoPath.startsWith("http://") || imageLogoPath.startsWith("https://")))
							{
								if( 3 == MyGlobalApp.PUB_ID || 1030 == MyGlobalApp.PUB_ID || this.getPackageName().equalsIgnoreCase("com.myyp.www"))
									imprintLogo = String.format("http://www.listings.example/profileimages/%s",URLEncoder.encode(imageLogoPath, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
								else
									imprintLogo = String.format("%s/sys/%s",MyGlobalApp.SearchImageServerURL, URLEncoder.encode(imageLogoPath, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
							}

						}
						
						
						// The cpns array takes precedence over a single cpn value. Relative paths
						// go under the image server's sys path, while absolute http or https URLs
						// are URL-encoded as a whole; in both cases plus signs become %20, so
						// "deal 1.png" ends in deal%201.png.
						ArrayList<String> imprintCouponList = new ArrayList<String>();
						if (imprintDictionary.has("cpns")) {
							JSONArray lCouponList = imprintDictionary.getJSONArray("cpns");
							
							for (int j = 0; j < lCouponList.length(); j++) {
								
								String couponUrl = lCouponList.getString(j);
								if (couponUrl != null) {
									boolean hasPrefixOfHTTP = false;
									if( couponUrl.startsWith("http://") || couponUrl.startsWith("https://"))
										hasPrefixOfHTTP = true;
									if (hasPrefixOfHTTP)
										couponUrl = URLEncoder.encode(couponUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+","%20");
									else
										couponUrl = String.format("%s/sys/%s",MyGlobalApp.SearchImageServerURL, URLEncoder.encode(couponUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+","%20"));

									imprintCouponList.add(couponUrl);

								}
							}

						}else if (imprintDictionary.has("cpn")) {
							String couponUrl = imprintDictionary.getString("cpn");
							if (couponUrl != null) {
								boolean hasPrefixOfHTTP = false;
								if( couponUrl.startsWith("http://") || couponUrl.startsWith("https://"))
									hasPrefixOfHTTP = true;

								if (hasPrefixOfHTTP)
									couponUrl = URLEncoder.encode(couponUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
								else
									couponUrl = String.format("%s/sys/%s",MyGlobalApp.SearchImageServerURL, URLEncoder.encode(couponUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+","%20"));

								imprintCouponList.add(couponUrl);
							}
						}
						
						// hasCoupon follows only from coupon image URLs; the couponList object
						// passed to Imprint stays empty.
						if( imprintCouponList != null && imprintCouponList.size()>0)
							hasCoupon = true;
						
						
						if(imprintDictionary.has("menus"))
						{
							JSONArray lMenuList = imprintDictionary.getJSONArray("menus");
							imprintMenuList = new ArrayList<String>();
							
							for (int j = 0; j < lMenuList.length(); j++) {
								
								String imprintMenuUrl = lMenuList.getString(j);
								if (imprintMenuUrl != null) {
									boolean hasPrefixOfHTTP = false;
									if(imprintMenuUrl.indexOf("http://") > -1 || imprintMenuUrl.indexOf("https://") > -1)
										hasPrefixOfHTTP = true;

									if(hasPrefixOfHTTP)
										imprintMenuUrl = URLEncoder.encode(imprintMenuUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
									else
										imprintMenuUrl = String.format("%s/sys/%s",MyGlobalApp.SearchImageServerURL, URLEncoder.encode(imprintMenuUrl,MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+","%20"));

									imprintMenuList.add(imprintMenuUrl);

								}

							}
							
						}
						else
						{
							if( imprintDictionary.has("menu"))
							{
								String imprintMenuUrl = imprintDictionary.getString("menu");
								if (imprintMenuUrl != null) {
									imprintMenuList = new ArrayList<String>();
									
									boolean hasPrefixOfHTTP = false;
									
									if(imprintMenuUrl.indexOf("http://") > -1 || imprintMenuUrl.indexOf("https://") > -1)
										hasPrefixOfHTTP = true;

									if(hasPrefixOfHTTP)
										imprintMenuUrl = URLEncoder.encode(imprintMenuUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
									else
										imprintMenuUrl = String.format("%s/sys/%s",MyGlobalApp.SearchImageServerURL, URLEncoder.encode(imprintMenuUrl,MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+","%20"));

									imprintMenuList.add(imprintMenuUrl);
								}
							}
						}
						
						// A video key is a relative file under the image server. A youtube key is
						// only URL-encoded and flagged, and video wins when both keys exist.
						Boolean isYouTubeVideo = false;
						if (imprintDictionary.has("video")) {
							imprintVideoUrl = String.format("%s/sys/%s",MyGlobalApp.SearchImageServerURL, URLEncoder.encode(imprintDictionary.getString("video"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+","%20"));
						}
						else if (imprintDictionary.has("youtube")) {
							isYouTubeVideo = true;
							imprintVideoUrl = URLEncoder.encode(imprintDictionary.getString("youtube"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+","%20");
						}
						
						boolean isNewVersionAdUrl = false;					
						
						ArrayList<String> imprintAdImageList = null;
						
						
							
					
							// The ads array is used first. Otherwise the a key adds one entry,
							// which sets isNewVersionAdUrl to true, and an a2 key adds a second
							// entry; each value goes through the same absolute-or-relative URL
							// rule as the coupons.
							if(imprintDictionary.has("ads"))
							{
								JSONArray jAdimageList = imprintDictionary.getJSONArray("ads");
								imprintAdImageList = new ArrayList<String>();
								for (int j = 0; j < jAdimageList.length(); j++) {
									
									String adImageUrl = jAdimageList.getString(j);
									
									if(adImageUrl != null)
									{
										boolean hasPrefixOfHTTP = false;
										if( adImageUrl.startsWith("http://") || adImageUrl.startsWith("https://"))
											hasPrefixOfHTTP = true;
										if(hasPrefixOfHTTP)
											adImageUrl = URLEncoder.encode(adImageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
										else
											adImageUrl = String.format("%s/sys/%s",MyGlobalApp.SearchImageServerURL, URLEncoder.encode(adImageUrl,MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+","%20"));
										
										imprintAdImageList.add(adImageUrl);
										
									}

								}

							}
							else if (imprintDictionary.has("a")) {

								final int ad_try_count = 2;
								for (int j = 2; j <= ad_try_count; j++) {
									String adImageUrl;
									
									if (j == 1) {
										adImageUrl = imprintDictionary.getString("ad");
									} else {
										adImageUrl = imprintDictionary.getString("a");
									}

									if (adImageUrl != null) 
									{
										if (j == 1) {
											isNewVersionAdUrl = false;
										} else {
											isNewVersionAdUrl = true;
										}
										
										if(imprintAdImageList == null)
											imprintAdImageList = new ArrayList<String>();

										boolean hasPrefixOfHTTP = false;
										if( adImageUrl.startsWith("http://") || adImageUrl.startsWith("https://"))
											hasPrefixOfHTTP = true;
										
										if(hasPrefixOfHTTP)
											adImageUrl = URLEncoder.encode(adImageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
										else
											adImageUrl = String.format("%s/sys/%s",MyGlobalApp.SearchImageServerURL, URLEncoder.encode(adImageUrl,MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+","%20"));
										
										imprintAdImageList.add(adImageUrl);

										 

									}
								}
								
								// a2 is read only inside the a branch, so a listing with a2 but
								// without a or ads gets no ad images.
								if (imprintDictionary.has("a2")) {
									String adImageUrl = imprintDictionary.getString("a2");
									if (adImageUrl != null) 
									{
										if(imprintAdImageList == null) imprintAdImageList = new ArrayList<String>();

										boolean hasPrefixOfHTTP = false;
										if( adImageUrl.startsWith("http://") || adImageUrl.startsWith("https://"))
											hasPrefixOfHTTP = true;
										if(hasPrefixOfHTTP)
											adImageUrl = URLEncoder.encode(adImageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
										else
											adImageUrl = String.format("%s/sys/%s",MyGlobalApp.SearchImageServerURL, URLEncoder.encode(adImageUrl,MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+","%20"));

										imprintAdImageList.add(adImageUrl);

									}
									
								}

							} 
						
 
						
						// In the description, &nbsp; becomes a space and newlines become <br>, so
						// the text can be shown as HTML; the same string fills both adDescription
						// and imprintDescription.
						if( imprintDictionary.has("desc") ){
							adDescription = imprintDictionary.getString("desc").replaceAll("&nbsp;", " ").replaceAll("\n","<br>");
							imprintDescription = adDescription;
						}
						
						// Here &nbsp; is removed without a space, unlike in the name and
						// description. A code-31 "Slogan:" entry in the element list later
						// overrides this value.
						if( imprintDictionary.has("slogan") )
							imprintSlogan =  imprintDictionary.getString("slogan").replaceAll("&nbsp;", "");
						
						String mmpDecals = null;
						if( imprintDictionary.has("mmp") )
						{
							// The mmp value follows the same absolute-or-relative URL rule as the
							// coupon images.
							mmpDecals = imprintDictionary.getString("mmp");
							boolean hasPrefixOfHTTP = false;
							if( mmpDecals.startsWith("http://") || mmpDecals.startsWith("https://"))
								hasPrefixOfHTTP = true;
							if(hasPrefixOfHTTP)
								mmpDecals = URLEncoder.encode(mmpDecals, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
							else
								mmpDecals = String.format("%s/sys/%s",MyGlobalApp.SearchImageServerURL, URLEncoder.encode(mmpDecals,MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+","%20"));
						}
						
						// Builds a pipe-separated list of social profile URLs in the fixed order
						// facebook, twitter, linkedin, instagram, myspace. A bare handle gets the
						// site's address prepended: facebook "shopname" then twitter "shopname"
						// give the facebook URL, a pipe, then the twitter URL. The list ends as an
						// empty string rather than null, so the element cases below can test and
						// append to it.
						String socialNetworksUrl = null;

						if(imprintDictionary.has("facebook"))
						{
							String facebookURL = imprintDictionary.getString("facebook");
							
							if(facebookURL != null)
							{
								if(facebookURL.contains("facebook.com"))
								{
									if(facebookURL.startsWith("http://") || facebookURL.startsWith("https://"))
										socialNetworksUrl = facebookURL;
									else
										socialNetworksUrl = String.format("http://%s", facebookURL);
									
								}
								else
									socialNetworksUrl = String.format("http://www.facebook.com/%s", facebookURL);
							}
						}					
						
						if(imprintDictionary.has("twitter"))
						{
							String twitterURL = imprintDictionary.getString("twitter");
							if(socialNetworksUrl == null)
							{
								if(twitterURL.contains("twitter.com"))
									socialNetworksUrl = twitterURL;
								else
									socialNetworksUrl = String.format("http://www.twitter.com/%s", twitterURL);
							}
							else
							{
								if(twitterURL.contains("twitter.com"))
									socialNetworksUrl = String.format("%s|%s", socialNetworksUrl,twitterURL);
								else
									socialNetworksUrl = String.format("%s|http://www.twitter.com/%s", socialNetworksUrl,twitterURL);
							}
						}
						
						if(imprintDictionary.has("linkedin"))
						{
							String linkedinURL = imprintDictionary.getString("linkedin");
							
							if(socialNetworksUrl == null)
							{
								if(linkedinURL.contains("linkedin.com"))
									socialNetworksUrl = linkedinURL;
								else
									socialNetworksUrl = String.format("http://www.linkedin.com/%s", linkedinURL);
							}
							else
							{
								if(linkedinURL.contains("linkedin.com"))
									socialNetworksUrl = String.format("%s|%s", socialNetworksUrl,linkedinURL);
								else
									socialNetworksUrl = String.format("%s|http://www.linkedin.com/%s", socialNetworksUrl,linkedinURL);
							}
						}
						
						if(imprintDictionary.has("instagram"))
						{
							String instagramURL = imprintDictionary.getString("instagram");
							if(socialNetworksUrl == null)
							{
								if(instagramURL.contains("instagram.com"))
									socialNetworksUrl = instagramURL;
								else
									socialNetworksUrl = String.format(Locale.getDefault(),"http://www.instagram.com/%s", instagramURL);
							}
							else
							{
								if(instagramURL.contains("instagram.com"))
									socialNetworksUrl = String.format(Locale.getDefault(),"%s|%s", socialNetworksUrl,instagramURL);
								else
									socialNetworksUrl = String.format(Locale.getDefault(),"%s|http://www.instagram.com/%s", socialNetworksUrl,instagramURL);
							}
						}
						
						if(imprintDictionary.has("myspace"))
						{
							String myspaceURL = imprintDictionary.getString("myspace");
							if(socialNetworksUrl == null)
							{
								if(myspaceURL.contains("myspace.com"))
									socialNetworksUrl = myspaceURL;
								else
									socialNetworksUrl = String.format("http://www.myspace.com/%s", myspaceURL);
							}
							else
							{
								if(myspaceURL.contains("myspace.com"))
									socialNetworksUrl = String.format("%s|%s", socialNetworksUrl,myspaceURL);
								else
									socialNetworksUrl = String.format("%s|http://www.myspace.com/%s", socialNetworksUrl,myspaceURL);
								
							}
						}
						
						if( socialNetworksUrl == null )
							socialNetworksUrl = "";
						
						
						String imprintPhoneNumber = null;

						ArrayList<String> phoneNumberList = new ArrayList<String>();
						String phoneTagDesc = null;
						ArrayList<String> phoneTagList = new ArrayList<String>();

						// Fields of the location being assembled. They are flushed into an
						// ImprintElement when a new address or a post-phone extra line starts, or
						// when the last entry is reached.
						String street = null;
						String cityStateZip = null;
						ArrayList<String> elementExtraLineList = new ArrayList<String>();

						double elmentLatitude = Double.NaN;
						double elementLongitude = Double.NaN;
						double elementDistance = -1f;
						
						ImprintElementList elementList = new ImprintElementList();
						
						// isBussinessAddressFormat means the pending location has an address.
						// isPhoneFormat means a phone followed an address or an extra line.
						// isNewExtraLine means an extra line was seen since the last address.
						boolean isBussinessAddressFormat = false;	
						boolean isNewExtraLine = false;
						boolean isPhoneFormat = false;
						
						// Index where the most recently flushed location was inserted; the
						// last-entry step uses it to attach trailing extra lines to that location.
						int currentElementInsertPosition = -1;
						
						ArrayList<String> profileList = new ArrayList<String>();
												
						ImprintBannerList photoImageList = new ImprintBannerList();
						ImprintBannerList flyerImageList = new ImprintBannerList();
						ImprintBannerList pdfImageList = new ImprintBannerList();
						ImprintElement currentImprintElement;
						
						if( imprintDictionary.has("el"))
						{
							
							JSONArray jsonElementArray = imprintDictionary.getJSONArray("el");
							for (int k = 0; k < jsonElementArray.length(); k++) 
							{	
								// The last entry is not parsed; it only closes the pending location
								if ( k == jsonElementArray.length() - 1  )
								{	
	
									// There are three outcomes. Pending street, city or phone data
									// becomes a new location. Pending extra lines alone are merged
									// into the last inserted location, after its own lines, so
									// ["Suite 2"] then ["Open daily"] gives both in that order.
									// With nothing pending and k above zero, an empty location is
									// still appended. A one-entry array, where k is 0, adds
									// nothing.
									if((street != null && (street.trim().length() != 0)) 
											|| ((cityStateZip != null && (cityStateZip.trim().length() != 0)) || phoneNumberList.size() != 0 ))
									{
										currentImprintElement = new ImprintElement(imprintName,street,cityStateZip, elementExtraLineList, phoneNumberList,phoneTagList, elementDistance,elmentLatitude, elementLongitude,imprintLogo,-1);
										currentElementInsertPosition = elementList.size();
										
										// The new location is inserted before the first one with
										// unknown distance (-1) or with a greater distance, so
										// known distances stay ascending ahead of unknown ones.
										// For example, [1.2, 3.0, -1] with a new 2.0 gives index
										// 1. A location with unknown distance skips the search and
										// goes to the end.
										if(elementDistance > -1f)
										{
											for(int j=0;j<elementList.size();j++)
											{
												double localDistance = elementList.get(j).getDistance();
												if(localDistance == -1f || localDistance > elementDistance)
												{
													currentElementInsertPosition = j;
													break;
												}
											}
										}
										elementList.add(currentElementInsertPosition, currentImprintElement);
									}	
									else if(elementExtraLineList.size() > 0)
									{	
										
										if(currentElementInsertPosition > -1)
										{
											currentImprintElement = elementList.get(currentElementInsertPosition);
											
											ArrayList<String> myExtraLineList = currentImprintElement.getExtraLineList();
											if(myExtraLineList != null)
											{
												for(int index = myExtraLineList.size()-1; index>=0; index--)
												{
													elementExtraLineList.add(0, myExtraLineList.get(index));
												}
											}
											currentImprintElement.setExtraLineList(elementExtraLineList);

										}
										
									}
									else if (k > 0 )
									{
										currentImprintElement = new ImprintElement(imprintName,street,cityStateZip, elementExtraLineList, phoneNumberList,phoneTagList, elementDistance,elmentLatitude, elementLongitude,imprintLogo,-1);
										elementList.add(currentImprintElement);
									}
												
								}
								else
								{				    
									JSONObject imprintElmentDictionary = jsonElementArray.getJSONObject(k);
	
									// Dispatches on the integer d code of each entry; entries with
									// codes that have no case are skipped.
									switch (imprintElmentDictionary.getInt("d")) 
									{
										case 12:
										{											
											// An extra line after a phone number starts a new location
											if(isPhoneFormat)
											{
												// The pending location is flushed with the same
												// distance-ordered insertion as at the last entry,
												// and every per-location field is reset, including
												// the street.
												isPhoneFormat = isBussinessAddressFormat = false;

												currentImprintElement = new ImprintElement(imprintName,street, cityStateZip, elementExtraLineList,phoneNumberList, phoneTagList,elementDistance, elmentLatitude, elementLongitude, imprintLogo,-1);
												currentElementInsertPosition = elementList.size();
												
												if(elementDistance > -1f)
												{
													for(int j=0;j<elementList.size();j++)
													{
														double localDistance = elementList.get(j).getDistance();
														if(localDistance == -1f || localDistance > elementDistance)
														{
															currentElementInsertPosition = j;
															break;
														}
													}
												}
												elementList.add(currentElementInsertPosition, currentImprintElement); 														
												
												street = null;
												cityStateZip = null;
												elementExtraLineList = new ArrayList<String>();
												phoneNumberList = new ArrayList<String>();
												phoneTagList = new ArrayList<String>();

												elmentLatitude = Double.NaN;
												elementLongitude = Double.NaN;
												elementDistance = -1;
											}
											
											// <br> tags in either letter case become spaces,
											// &nbsp; is removed, and lines that end up blank are
											// dropped.
											isNewExtraLine = true; 
											String elementExtraLine = imprintElmentDictionary.getString("t");

											if (elementExtraLine != null) 
											{	
												elementExtraLine = elementExtraLine.replaceAll("<[B|b][R|r]>",
													" ").replaceAll("&nbsp;", "").trim();
												if (elementExtraLine.length() > 0) 
												{
													elementExtraLineList.add(elementExtraLine);
												}
											}
											
										}
										break;									
										case 2:
											// The tag text waits for the next phone entry, which
											// uses it as the default label for its numbers and
											// then clears it.
											phoneTagDesc = imprintElmentDictionary.getString("t");
										break;
										case 3:
										{
											// A new address closes the previous location
											if(isBussinessAddressFormat || isPhoneFormat)
											{
												// A second address closes the pending location. The
												// street is not reset here because the lines below
												// overwrite it with this entry's text.
												isNewExtraLine = isPhoneFormat = false;

												currentImprintElement = new ImprintElement(imprintName,street,cityStateZip, elementExtraLineList, phoneNumberList,phoneTagList, elementDistance,elmentLatitude, elementLongitude,imprintLogo,-1);
												currentElementInsertPosition = elementList.size();
												
												if(elementDistance > -1f)
												{
													for(int j=0;j<elementList.size();j++)
													{
														double localDistance = elementList.get(j).getDistance();
														if(localDistance == -1f || localDistance > elementDistance)
														{
															currentElementInsertPosition = j;
															break;
														}
													}
												}
												elementList.add(currentElementInsertPosition, currentImprintElement);
												
												cityStateZip = null;
												elementExtraLineList = new ArrayList<String>();
												phoneNumberList = new ArrayList<String>();
												phoneTagList = new ArrayList<String>();

												elmentLatitude = Double.NaN;
												elementLongitude = Double.NaN;
												elementDistance = -1;
												
											}
											
											isBussinessAddressFormat = true;		
											street = imprintElmentDictionary.getString("t");
											if( street != null)
												street= street.replaceAll("<[B|b][R|r]>",
													" ").replaceAll("&nbsp;", "").trim();
											
											
											// An address without c keeps whatever city was
											// pending, which is null after a flush.
											if(imprintElmentDictionary.has("c"))		
												cityStateZip = imprintElmentDictionary.getString("c").replaceAll("<[B|b][R|r]>",
														" ").replaceAll("&nbsp;", "").trim();
											
 										
											// Both "lat,lng" with optional spaces and "lat lng"
											// are accepted, so "40.5 -73.9" becomes "40.5,-73.9".
											// The distance from the home location, which is stored
											// times 1e6, is computed only for non-zero coordinates
											// within plus or minus 90 and 180. Otherwise the
											// distance stays -1 and the location sorts last.
											if(imprintElmentDictionary.has("g"))
											{
												String geoLocation = imprintElmentDictionary.getString("g").trim();
												if( geoLocation.indexOf(",")>-1  )
												{
													geoLocation = geoLocation.replaceAll(" ", "");
												}
												else if(  geoLocation.indexOf(" ")>-1 )
												{
													geoLocation = geoLocation.replaceFirst(" ", ",").replaceAll(" ", "");
												}

												String[] tempChunks  = geoLocation.split(",");
												if(tempChunks.length > 1)
												{	         							
													try
													{
														elmentLatitude = Double.parseDouble(tempChunks[0]);
														elementLongitude = Double.parseDouble(tempChunks[1]);

														if(elmentLatitude != 0.0d && elementLongitude != 0.0d && elmentLatitude <= 90.0d && elmentLatitude >= -90.0d && elementLongitude <= 180.0d &&  elementLongitude >= -180.0d)
															elementDistance = calculateDistance(MyGlobalApp.mDefaultHomeLocationLatitudeE6 / 1e6, MyGlobalApp.mDefaultHomeLocationLongitudeE6/ 1e6, elmentLatitude, elementLongitude);
													}
													catch(Exception e)
													{
														
													}

												}
											}
											
										}
										break;
										case 8:
											{
												// A phone entry marks the block as closed only when
												// it follows an address or an extra line; a later
												// extra line then starts a new location.
												if(isBussinessAddressFormat || isNewExtraLine)
													isPhoneFormat = true;
												String phoneNumberString = imprintElmentDictionary.getString("t");
												if( phoneNumberString != null)
												{												
													phoneNumberString = phoneNumberString.trim();
													if( phoneNumberString.length() > 0 )
													{
														// Numbers are split on commas or semicolons, and
														// each piece may carry its own label before a colon.
														// "Main: 555-0100; Fax: 555-0199" gives the numbers
														// 555-0100 and 555-0199, labelled Main and Fax.
														// Pieces without a label use the pending tag.
														String[] splitNumbers  = phoneNumberString.split("[,;]");
								            		 
														// If splitting yields no pieces, as for a text made
														// only of separators, the loop runs once with kk
														// equal to -1 and uses the whole text.
														int initValue = -1;
														
								            		    if( splitNumbers.length > 0 )
								            		    	initValue = 0;
								            		 
								            		    for(int kk = initValue; kk < splitNumbers.length; kk++) 
								            		    {
								            		    	String phonenumbers;
								            		        
								            		    	
								            		    	if( kk == -1 ) phonenumbers = phoneNumberString;
								            		        else phonenumbers = splitNumbers[kk].trim();
	
								            		        String phone_tag = phoneTagDesc;
								            		        
								            		        int indexOfComma = phonenumbers.indexOf(":");
								            		        if(indexOfComma > -1)
								            		        {
								            		        	phone_tag = phonenumbers.substring(0,indexOfComma);
								            		        	phonenumbers = phonenumbers.substring(indexOfComma+1).trim();
								            		        }
								            		        
								            		        if(phonenumbers.length() > 0)
								            		        {
								            		        	// A leading "1-" or "1 " is removed, so
								            		        	// "1-800-555-0100" is stored as "800-555-0100". Each
								            		        	// number and its label are appended together, which
								            		        	// keeps the two lists index-aligned.
								            		        	if(phonenumbers.startsWith("1-") || phonenumbers.startsWith("1 "))
								            		        		phonenumbers  = phonenumbers.substring(2).trim();
								            		        	
								            		        	phoneNumberList.add(phonenumbers);
																phoneTagList.add(phone_tag);
								            		        }
								            		        
								            		    }
													}												
												}
												
												phoneTagDesc = null;
												
											}
											break;
											
										case 13:
										case 228:
										case 157:
											{       									    		   							    		   
												// These three codes share one photo list. The s, w
												// and h keys are required: a missing one throws, and
												// the outer catch makes the whole lookup return
												// null. The flyer and PDF cases below follow the
												// same rule.
												String imageName = null;
												if(imprintElmentDictionary.has("t"))
													imageName = imprintElmentDictionary.getString("t");
												
												String imageSrc = String.format("%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(imprintElmentDictionary.getString("s"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+","%20"));
								
												double imageWidth  =  imprintElmentDictionary.getDouble("w");
												double	imageHeight = imprintElmentDictionary.getDouble("h");
												
												photoImageList.add(new ImprintBanner(-1,imageName, -1, imageSrc,imageWidth, imageHeight,null,null));
											}
										break;
										case 15:
											
											
											// The first email becomes imprintEmailAddress, and
											// every email is joined into imprintEmailList with
											// newlines.
											if(imprintEmailAddress == null)
												imprintEmailAddress = imprintElmentDictionary.getString("t");
											
											
											
											if(imprintEmailList == null)
												imprintEmailList = imprintEmailAddress;
											else
												imprintEmailList = String.format("%s\n%s", imprintEmailList,imprintElmentDictionary.getString("t"));  
										break;
										case 16:
											
											if(imprintElmentDictionary.has("t"))
											{
												String tempURL = imprintElmentDictionary.getString("t");
												
												if(tempURL != null && tempURL.length()>0)
												{													
													if(tempURL.contains("facebook.com"))
													{
														imprintFacebookUrl = tempURL;
														if (!imprintFacebookUrl.startsWith("http://") && !imprintFacebookUrl.startsWith("https://"))
															imprintFacebookUrl = String.format("http://%s", imprintFacebookUrl);
													}
													else if(tempURL.contains("twitter.com"))
													{
														imprintTwitterUrl = tempURL;
														if (!imprintTwitterUrl.startsWith("http://") && !imprintTwitterUrl.startsWith("https://"))
															imprintTwitterUrl = String.format("http://%s", imprintTwitterUrl);
													}
													else if(tempURL.contains("linkedin.com"))
													{
														imprintLinkedinUrl = tempURL;
														if (!imprintLinkedinUrl.startsWith("http://") && !imprintLinkedinUrl.startsWith("https://"))
															imprintLinkedinUrl = String.format("http://%s", imprintLinkedinUrl);
													}
													else if(tempURL.contains("instagram.com"))
													{
														imprintInstagramUrl = tempURL;
														if (!imprintInstagramUrl.startsWith("http://") && !imprintInstagramUrl.startsWith("https://"))
															imprintInstagramUrl = String.format("http://%s", imprintInstagramUrl);
													}
													else
													{
														if(imprintWebUrl == null)
														{
															isWebSite = true;
															imprintWebUrl = imprintElmentDictionary.getString("t");
														}
														
														if(imprintWebList == null)
															imprintWebList = imprintWebUrl;
														else
															imprintWebList = String.format("%s\n%s", imprintWebList,imprintElmentDictionary.getString("t"));
														
													}														
												}
												
	

											}
										break;
										case 30:
											// A semicolon marks several keywords: "pizza;pasta"
											// gives "Keywords: pizza;pasta", and "pizza" gives
											// "Keyword: pizza".
											imprintKeywords = imprintElmentDictionary.getString("t");
											if(imprintKeywords.contains(";"))
												imprintKeywords = String.format("Keywords: %s", imprintKeywords);
											else
												imprintKeywords = String.format("Keyword: %s", imprintKeywords);
										break;
										case 31:
											// A "Slogan:" entry sets the slogan with one trailing
											// semicolon removed. Any other text goes into the
											// profile list, with its selling-proposition label
											// renamed to "Specialties:".
											String profileString = imprintElmentDictionary.getString("t").trim();
											if(profileString.startsWith("Slogan:"))
											{
												imprintSlogan = profileString.substring(profileString.indexOf(":")+1).trim();
												if( imprintSlogan.endsWith(";"))
													imprintSlogan = imprintSlogan.substring(0,imprintSlogan.length()-1).trim();										
											}
											else											
												profileList.add(profileString.replaceFirst("[U|u]nique [S|s]elling [P|p]roposition:", "Specialties:"));
											
										break;
										case 137:
										case 140:
										case 159:
										{
											imprintFacebookUrl = imprintElmentDictionary.getString("t");
											
											if( imprintFacebookUrl != null && imprintFacebookUrl.length()>0)
											{
												if( imprintFacebookUrl.startsWith("facebook:"))
													imprintFacebookUrl = imprintFacebookUrl.substring("facebook:".length()).trim();
												
												if (!imprintFacebookUrl.startsWith("http://") && !imprintFacebookUrl.startsWith("https://"))
												{
													if(!imprintFacebookUrl.startsWith("www.") && !imprintFacebookUrl.startsWith("facebook.com"))
														imprintFacebookUrl = String.format("http://www.facebook.com/%s", imprintFacebookUrl);
													else
														imprintFacebookUrl = String.format("http://%s", imprintFacebookUrl);
												}
												
												if(!socialNetworksUrl.contains("facebook.com"))
												{
													if( socialNetworksUrl.length() == 0)
														socialNetworksUrl = imprintFacebookUrl;
													else
														socialNetworksUrl = String.format(Locale.getDefault(), "%s|%s", socialNetworksUrl, imprintFacebookUrl);
												}
												
											}
											
										}
										break;
										case 138:
										case 141:
										{
											// Twitter gets the same prefix stripping, completion
											// and de-duplicated append as facebook.
											imprintTwitterUrl = imprintElmentDictionary.getString("t");
											
											if( imprintTwitterUrl != null && imprintTwitterUrl.length() > 0)
											{
												if(imprintTwitterUrl.startsWith("twitter:"))
													imprintTwitterUrl = imprintTwitterUrl.substring("twitter:".length()).trim();
												
												if(!imprintTwitterUrl.startsWith("http://") && !imprintTwitterUrl.startsWith("https://"))
												{
													if(!imprintTwitterUrl.startsWith("www.") && !imprintTwitterUrl.startsWith("twitter.com"))
														imprintTwitterUrl = String.format("http://www.twitter.com/%s", imprintTwitterUrl);
													else
														imprintTwitterUrl = String.format("http://%s", imprintTwitterUrl);
												}												
												
												if(!socialNetworksUrl.contains("twitter.com"))
												{
													if( socialNetworksUrl.length() == 0)
													{
														socialNetworksUrl = imprintTwitterUrl;
													}
													else
														socialNetworksUrl = String.format(Locale.getDefault(), "%s|%s", socialNetworksUrl, imprintTwitterUrl);
												}
											}
																						
										}
										break;
										case 142:
										{
											imprintLinkedinUrl = imprintElmentDictionary.getString("t");
											
											if( imprintLinkedinUrl != null && imprintLinkedinUrl.length() > 0)
											{
												if(imprintLinkedinUrl.startsWith("linkedin:"))
													imprintLinkedinUrl = imprintLinkedinUrl.substring("linkedin:".length()).trim();
												
												if (!imprintLinkedinUrl.startsWith("http://") && !imprintLinkedinUrl.startsWith("https://"))
												{
													if(imprintLinkedinUrl.contains("linkedin.com"))
														imprintLinkedinUrl = String.format("http://%s", imprintLinkedinUrl);
													else
														imprintLinkedinUrl = String.format("http://www.linkedin.com/%s", imprintLinkedinUrl);
																											
												}
												
												if(!socialNetworksUrl.contains("linkedin.com"))
												{
													if( socialNetworksUrl.length() == 0)
													{
														socialNetworksUrl = imprintLinkedinUrl;
													}
													else
														socialNetworksUrl = String.format(Locale.getDefault(), "%s|%s", socialNetworksUrl, imprintLinkedinUrl);
												}
											}
										}
										break;
										case 145:
										{
											imprintInstagramUrl = imprintElmentDictionary.getString("t");
											
											if( imprintInstagramUrl != null && imprintInstagramUrl.length() > 0)
											{
												if(imprintInstagramUrl.startsWith("instagram:"))
													imprintInstagramUrl = imprintInstagramUrl.substring("instagram:".length()).trim();
												
												if (!imprintInstagramUrl.startsWith("http://") && !imprintInstagramUrl.startsWith("https://"))
												{
													if(imprintInstagramUrl.contains("instagram.com"))
														imprintInstagramUrl = String.format("http://%s",imprintInstagramUrl);
													else
														imprintInstagramUrl = String.format("http://www.instagram.com/%s",imprintInstagramUrl);
																											
												}
												if(!socialNetworksUrl.contains("instagram.com"))
												{
													if( socialNetworksUrl.length() == 0)
														socialNetworksUrl = imprintInstagramUrl;
													else
														socialNetworksUrl = String.format(Locale.getDefault(), "%s|%s", socialNetworksUrl, imprintInstagramUrl);
												}
												
											}
										}
										break;
										
										case 229:
										{       									    		   							    		   
											String flyerName = null;
											if(imprintElmentDictionary.has("t"))
												flyerName = imprintElmentDictionary.getString("t");
											
											String flyerSrc = String.format("%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(imprintElmentDictionary.getString("s"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+","%20"));
							
											double flyerWidth  =  imprintElmentDictionary.getDouble("w");
											double	flyerHeight = imprintElmentDictionary.getDouble("h");
											
											flyerImageList.add(new ImprintBanner(-1,flyerName, -1, flyerSrc,flyerWidth, flyerHeight,null,null));
										}
										break;
										
										case 230:
										{       									    		   							    		   
											String pdfName = null;
											if(imprintElmentDictionary.has("t"))
												pdfName = imprintElmentDictionary.getString("t");
											
											String pdfSrc = String.format("%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(imprintElmentDictionary.getString("s"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+","%20"));
							
											double pdfWidth  =  imprintElmentDictionary.getDouble("w");
											double	pdfHeight = imprintElmentDictionary.getDouble("h");
											
											pdfImageList.add(new ImprintBanner(-1,pdfName, -1, pdfSrc,pdfWidth, pdfHeight,null,null));
										}
										break;
	 								}
																		
								}

							}
						}

							 
							// Web is inserted at the front after email, so the profile list reads
							// web, then email, then the code-31 entries, with social sites and
							// keywords at the end.
							if (imprintEmailList !=null && imprintEmailList.length() > 0) {
								imprintEmailList = String.format("Email: %s", imprintEmailList);
								profileList.add(0, imprintEmailList);
							}

							if (imprintWebList !=null && imprintWebList.length() > 0) {
								imprintWebList = String.format("Web: %s",imprintWebList);
								profileList.add(0, imprintWebList);
							}
							
							if (socialNetworksUrl !=null && socialNetworksUrl.length() > 0) {
								// The social list gets the localized site label, as "label:
								// url1|url2", and goes after the code-31 entries.
								socialNetworksUrl = String.format("%s: %s", getApplicationContext().getString(R.string.SocialMediaSites), socialNetworksUrl);			
								profileList.add(socialNetworksUrl);
							}	
							
							if (imprintKeywords !=null && imprintKeywords.length() > 0)
								profileList.add(imprintKeywords);
							
							// These top-level keys run after the element loop, so when present
							// they replace the per-site URLs set by the social element codes.
							if(imprintDictionary.has("facebook"))
							{
								imprintFacebookUrl = imprintDictionary.getString("facebook");
								if( imprintFacebookUrl != null && imprintFacebookUrl.length()>0)
								{
									if( imprintFacebookUrl.startsWith("facebook:"))
										imprintFacebookUrl = imprintFacebookUrl.substring("facebook:".length()).trim();
									if (!imprintFacebookUrl.startsWith("http://") && !imprintFacebookUrl.startsWith("https://"))
									{
										if(!imprintFacebookUrl.startsWith("www.") && !imprintFacebookUrl.startsWith("facebook.com"))
											imprintFacebookUrl = String.format("http://www.facebook.com/%s", imprintFacebookUrl);
										else
											imprintFacebookUrl = String.format("http://%s", imprintFacebookUrl);
									}
								}
							}
							
							
							if(imprintDictionary.has("twitter"))
							{
								imprintTwitterUrl = imprintDictionary.getString("twitter");
								if( imprintTwitterUrl != null && imprintTwitterUrl.length() > 0)
								{
									if(imprintTwitterUrl.startsWith("twitter:"))
									imprintTwitterUrl = imprintTwitterUrl.substring("twitter:".length()).trim();
									if(!imprintTwitterUrl.startsWith("http://") && !imprintTwitterUrl.startsWith("https://"))
									{
										if(!imprintTwitterUrl.startsWith("www.") && !imprintTwitterUrl.startsWith("twitter.com"))
											imprintTwitterUrl = String.format("http://www.twitter.com/%s", imprintTwitterUrl);
										else
											imprintTwitterUrl = String.format("http://%s", imprintTwitterUrl);
									}
								
								}
							}
														
							if(imprintDictionary.has("linkedin"))
							{
								imprintLinkedinUrl = imprintDictionary.getString("linkedin");
								if( imprintLinkedinUrl != null && imprintLinkedinUrl.length() > 0)
								{
									if(imprintLinkedinUrl.startsWith("linkedin:"))
										imprintLinkedinUrl = imprintLinkedinUrl.substring("linkedin:".length()).trim();
									if (!imprintLinkedinUrl.startsWith("http://") && !imprintLinkedinUrl.startsWith("https://"))
									{
										if(!imprintLinkedinUrl.startsWith("www.") && !imprintLinkedinUrl.startsWith("linkedin.com"))
											imprintLinkedinUrl = String.format("http://www.linkedin.com/%s", imprintLinkedinUrl);
										else
											imprintLinkedinUrl = String.format("http://%s", imprintLinkedinUrl);
									}
								}
							}
														
							if(imprintDictionary.has("instagram"))
							{
								imprintInstagramUrl = imprintDictionary.getString("instagram");
								if( imprintInstagramUrl != null && imprintInstagramUrl.length() > 0)
								{	
									if(imprintInstagramUrl.startsWith("instagram:"))
										imprintInstagramUrl = imprintInstagramUrl.substring("instagram:".length()).trim();
									if (!imprintInstagramUrl.startsWith("http://") && !imprintInstagramUrl.startsWith("https://"))
									{
										if(!imprintInstagramUrl.startsWith("www.") && !imprintInstagramUrl.startsWith("instagram.com"))
											imprintInstagramUrl = String.format("http://www.instagram.com/%s", imprintInstagramUrl);
										else
											imprintInstagramUrl = String.format("http://%s", imprintInstagramUrl);
									}
								}
							}
							
							// Locations with a positive distance get consecutive geo indices 0, 1,
							// 2 in list order; locations without one keep the index set in the
							// constructor.
							int elementGeoLocationindex = 0;
							for (int ii = 0; ii < elementList.size(); ii++) 
							{	
								ImprintElement localElement = elementList.get(ii);
								if (localElement.getDistance() > 0.0f) 
								{
									localElement.setGeoLocationIndex(elementGeoLocationindex);
									elementGeoLocationindex++;
								}
							}
							
							String imprintStreet = null;
							String imprintCityStateZip = null;
							
							double imprintLatitude = Double.NaN;
							double imprintLongitude = Double.NaN;
							
							// The nearest location, or the first one when none has a distance,
							// supplies the listing's own street, city, phone and distance.
							if(elementList.size()>0)
							{
								ImprintElement firstElement = elementList.get(0);
								imprintStreet = firstElement.getStreet();
								imprintCityStateZip = firstElement.getCityStateZip();
								ArrayList<String> phoneList = firstElement.getPhoneList();

								if( phoneList != null && phoneList.size()>0)
								{
									String phone_tag = null;
									// The first phone whose tag is not Fax is taken. If every
									// phone is a fax, the last one is shown with a "Fax: " prefix,
									// so tags [Fax, Main] pick the Main number. A tag list shorter
									// than the phone list throws and gives null.
									for(int p=0;p<phoneList.size();p++)
									{
										imprintPhoneNumber = phoneList.get(p);										
										phone_tag = (String) firstElement.getPhoneTagList().get(p);
										if(phone_tag == null || !phone_tag.equalsIgnoreCase("Fax"))
											break;
										
									}
									
									if( phone_tag != null && phone_tag.equalsIgnoreCase("Fax"))
										imprintPhoneNumber = String.format("Fax: %s", imprintPhoneNumber);
									
									
								}
									

				                // Coordinates are copied only for a location with a known
				                // distance; otherwise they stay NaN.
				                if (firstElement.getDistance() > -1f) {
				                    
				                    imprintLatitude = firstElement.getLat();
				                    imprintLongitude = firstElement.getLng();
				                    
				                }
				                
				                imprintDistance = firstElement.getDistance();
							}

							
							
							if (elementList.size() > 0) 
							{
								// The category list starts with the header h and then adds the ha
								// and heads entries, skipping case-insensitive duplicates, so
								// "Pizza" and "pizza" appear once.
								ArrayList<String> imprintCategoryList = new ArrayList<String>();
								if(imprintHeaderName != null && imprintHeaderName.length() > 0)
									imprintCategoryList.add(imprintHeaderName);
								
								if (imprintDictionary.has("ha"))
								{
									JSONArray jsonHeadingArray = imprintDictionary.getJSONArray("ha");
									for (int h = 0; h < jsonHeadingArray.length(); h++) 
									{	
										imprintHeaderName = jsonHeadingArray.getString(h).replaceAll("&nbsp;", " ").trim();
										boolean isExistCategory = false;
										
										for(int j=0; j< imprintCategoryList.size();j++)
										{
											if(imprintHeaderName.equalsIgnoreCase(imprintCategoryList.get(j)))
											{
												isExistCategory = true;
												break;
											}
										}
										if( !isExistCategory)
										imprintCategoryList.add(imprintHeaderName);

									}
								}
								
								if(imprintDictionary.has("heads"))
								{
									JSONArray jsonHeadingArray = imprintDictionary.getJSONArray("heads");
									for (int h = 0; h < jsonHeadingArray.length(); h++) 
									{	
										imprintHeaderName = jsonHeadingArray.getString(h).replaceAll("&nbsp;", " ").trim();
										boolean isExistCategory = false;
										
										for(int j=0; j< imprintCategoryList.size();j++)
										{
											if(imprintHeaderName.equalsIgnoreCase(imprintCategoryList.get(j)))
											{
												isExistCategory = true;
												break;
											}
										}
										
										if( !isExistCategory)
											imprintCategoryList.add(imprintHeaderName);

									}
								}
								
									// premiumLevel fills two consecutive constructor arguments;
									// hasCreditcard and hasCheckbook are always false here.
									return new Imprint(imprintName, imprintCategoryList, imprintSlogan,imprintDescription,imprintLogo,imprintDistance,premiumLevel,premiumLevel, imprintStreet,imprintCityStateZip, imprintPhoneNumber, imprintLatitude, imprintLongitude, isWebSite, hasCoupon, hasCreditcard,hasCheckbook,couponList,imprintCouponList, adDescription,imprintAdImageList,imprintWebUrl,imprintEmailAddress,imprintMenuList,imprintVideoUrl,isYouTubeVideo,imprintGeoLocationIndex,elementList,profileList,photoImageList,flyerImageList,pdfImageList,imprintProfileBanner,imprintListingID,mmpDecals,isVerified,imprintMobileDescription,imprintFacebookUrl,imprintTwitterUrl,imprintLinkedinUrl,imprintInstagramUrl,imprintSectionID,imprintID,hideReview);

							}
							
					}
						
					
				}

			}

		} catch (Exception e) {
			// Any exception during download or parsing ends the whole lookup, and control falls to
			// the null return below.
			e.printStackTrace();
		}

		return null;
		
	}
	
	// Flat approximation of the distance between two points, scaled by the length factor
	private double calculateDistance(double lat1, double lng1, double lat2, double lng2) 
	{
		
		// Flat-earth approximation in which the longitude difference is scaled by the cosine of
		// the destination latitude. Two points one degree of latitude apart give 69.172 times
		// mLengthFactor.
		double dLat = lat2 - lat1 ;
		double dLon = (lng2 - lng1) * Math.cos( (float) (Math.PI * lat2 / 180.0 )); 
		
		double dist = Math.sqrt((float)(dLat*dLat+dLon*dLon))*69.172 * MyGlobalApp.mLengthFactor;
		
		return dist;
	}
	
// Must be implemented for OnGestureListener
	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// Touches not consumed by child views reach the gesture detector here.
		return mGestureDetector.onTouchEvent(me);}
	@Override
	public boolean onDown(MotionEvent e) {return false;}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		boolean gestureComplete = false;
		
		try{
		// Vertical travel over 250 px cancels the gesture. A left-to-right swipe longer than 120
		// px at over 100 px per second finishes the screen, for example from x 50 to x 300 at 400
		// px per second; the reverse direction is ignored.
		if (Math.abs(e1.getY() - e2.getY()) > 250f) {
			return gestureComplete;
		}
		
		if ((e1.getX() - e2.getX() > 120f && Math.abs(velocityX) > 100f)) { 
			// Right-to-left swipe is ignored
		}
		else if( e2.getX() - e1.getX() > 120f && Math.abs(velocityX) > 100f) { 
			if(mEnableGoogleAnalytics)
			{
			mTracker.send(new HitBuilders.EventBuilder()
			.setCategory("GestureDetector Category")
			.setAction("onFling")
			.setLabel("Go Back")
			.build());
			}
			FavoriteActivity.this.finish();
	 		gestureComplete = true; 
		}
		
		}
		catch(Exception e)
		{
		}
		return gestureComplete;
	}
	@Override
	public void onLongPress(MotionEvent e) {}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {return false;}
	@Override
	public void onShowPress(MotionEvent e) {}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {return false;}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches forwarded from the lists and tab buttons go to the same detector, so a swipe
		// anywhere on them can close the screen.
		return this.mGestureDetector.onTouchEvent(event);
	}
	
	private boolean checkInternetConnection() {
		
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// Reports a connection only when an active network exists and is both available and
		// connected; no active network counts as offline.
		if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
		    return true;
		}
		
		return false;
	}
    
	/**
	 * Adapter and click handler for favorite businesses. Wherever it is built in this file, its
	 * list is the same object as MyGlobalApp.mFavoriteList.
	 */
	class ImprintFavoriteListAdapter extends BaseAdapter implements OnItemClickListener
	{
		private final ArrayList<FavoriteItem> mItems;
		private final LayoutInflater mInflater;
		
		public ImprintFavoriteListAdapter(ArrayList<FavoriteItem> items) {
			mItems = items;
			mInflater = (LayoutInflater) FavoriteActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public  int getCount() {
			return mItems == null? 0:mItems.size();
		}
		@Override
		public  Object getItem(int position) {
			// Returns the position rather than the item; callers here read items from mItems
			// directly.
			return position;
		}
		@Override
		public   long getItemId(int position) {
			return position;
		}
		
		@SuppressWarnings("deprecation")
		@Override
		public  View getView(final int position, View convertView, ViewGroup parent) {
			
			View v = convertView;
			final IP_Classes.ViewFavoriteListHolder holder;
			
			// New rows are inflated once, and their views are cached in a holder under a tag ID.
			// Recycled rows reuse the holder, so each getView only rebinds data and listeners.
			if (v == null) 
			{
				v = mInflater.inflate(R.layout.favorire_list_row, null);
				holder = new IP_Classes.ViewFavoriteListHolder();
				
				holder.titleView  = (TextView) v.findViewById(R.id.imprint_title);
				holder.addressView = (TextView)v.findViewById(R.id.imprint_address);
				holder.phoneView = (TextView)v.findViewById(R.id.imprint_phone);
				holder.deleteButton = (ImageView) v.findViewById(R.id.favorite_delete);
				
				v.setTag(R.id.tag_favorite, holder);
			} 
			else 
			{
				holder = (IP_Classes.ViewFavoriteListHolder) v.getTag(R.id.tag_favorite);
			}

			if (position >= 0 && position < mItems.size()) 
			{
				final int cPosition = position;
				final FavoriteItem cFavoriteItem = mItems.get(position);
				final String imprintTitle = cFavoriteItem.getName();
				holder.titleView.setText(imprintTitle);
				
				String foriteAddress = cFavoriteItem.getStreet();

				// Street and city are joined with a space. With no street the city alone is used,
				// and with neither the address view is collapsed to height 0, which also hides any
				// text left from a recycled row.
				if(foriteAddress != null && foriteAddress.length() != 0)
				{
					if(cFavoriteItem.getCityStateZip() != null && cFavoriteItem.getCityStateZip().length() > 0)
					foriteAddress = String.format("%s %s", foriteAddress, cFavoriteItem.getCityStateZip());
				}
				else
				{
					foriteAddress = cFavoriteItem.getCityStateZip();
				}
				
				ViewGroup.LayoutParams addressPa = holder.addressView.getLayoutParams();	
				if( foriteAddress != null && foriteAddress.length() > 0)
				{
					holder.addressView.setText(foriteAddress);
					addressPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				}
				else
				{
					addressPa.height = 0;
				}
				
				holder.addressView.setLayoutParams(addressPa);

					
			    final String phoneNumber = cFavoriteItem.getPhone();
					
				ViewGroup.LayoutParams phonePa = holder.phoneView.getLayoutParams();	
				if( phoneNumber != null && phoneNumber.length() > 0)
				{
					holder.phoneView.setText(phoneNumber);
					phonePa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					// A fresh click listener is set on each bind, so a recycled row always calls
					// the number of the item it currently shows.
					holder.phoneView.setOnClickListener(new OnClickListener() {

	                    @Override
	                    public void onClick(View v) {
	                    	
	                    	try {
								
								if(mEnableGoogleAnalytics)
								{
								mTracker.send(new HitBuilders.EventBuilder()
								.setCategory("Phone Call")
								.setAction("Click")
								.setLabel(phoneNumber)
								.build());
								}
								
								String encodedPhoneNumber = null;
								
								// One publisher and app ID pair asks, in a dialog, whether to dial
								// as a local or an international call. Every other pair dials
								// directly in the else branch.
								if( 1015 == MyGlobalApp.PUB_ID && MyGlobalApp.APP_ID == 16)
								{
									if(!FavoriteActivity.this.isFinishing())
									{
										final AlertDialog alertDialog = new AlertDialog.Builder(FavoriteActivity.this).create();
										alertDialog.setTitle("Do you want to call ?");
										alertDialog.setMessage(phoneNumber);
										
										LayoutInflater inflater = FavoriteActivity.this.getLayoutInflater();  
										  
									    View view = inflater.inflate(R.layout.phone_option, null);  
									    
									    Button buttonLocal = (Button)view.findViewById(R.id.phone_call_local);
									    buttonLocal.setOnClickListener( new View.OnClickListener() {
												
												@Override
												public void onClick(View v) {
													
													try {
														
														// The word Mobile and every non-alphanumeric
														// character are stripped, so "(555) 123-4567"
														// becomes "5551234567". A 10-character number that
														// starts with the configured country code has that
														// code removed.
														String encodedPhoneNumber = phoneNumber.replace("Mobile", "").replaceAll("[^a-zA-Z0-9]", "");
														
														if( MyGlobalApp.SETTING_CALL_COUNTRY_CODE != null && MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length() > 0)
														{
															if(encodedPhoneNumber.length() == 10 && encodedPhoneNumber.startsWith(MyGlobalApp.SETTING_CALL_COUNTRY_CODE))
															{
																encodedPhoneNumber = encodedPhoneNumber.substring(MyGlobalApp.SETTING_CALL_COUNTRY_CODE.length());
																
															}
														}
														
														if( MyGlobalApp.mLorbelixTrackDomain != null && MyGlobalApp.mLorbelixTrackDomain.length() > 0)
														{
															LorbelixTracker tracker = Lorbelix.getInstance(FavoriteActivity.this).getTracker(MyGlobalApp.mLorbelixTrackDomain);
										                	LorbelixEvent event = new LorbelixEvent("phonecall");
										                	event.setEventProperty("view", "FavoriteActivity");
										            		event.setEventProperty("title", imprintTitle);
										                	event.setEventProperty("domain", "customerapp.example");
										                	event.setEventProperty("version", "android");
										                	event.setEventProperty("number", encodedPhoneNumber);

										                	tracker.trackEvent(event);
														}
														
														
														// Request code 3456 is used for every dial in this
														// file.
														FavoriteActivity.this.startActivityForResult(Intent.parseUri("tel:" + encodedPhoneNumber, 0), 3456 );
														
										    			LogEvent.log(MyGlobalApp.SearchServerURL,MyGlobalApp.DomainDeviceID,myImprint.getSectionID(),7,"8",Integer.toString(myImprint.getImprintID()),phoneNumber);
										    			
										    			alertDialog.dismiss();
													} catch (Exception e) {
													}
													
												}
											});
									    
									    Button buttonInternational = (Button)view.findViewById(R.id.phone_call_international);
									    buttonInternational.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												try {
													
													// Cleans the number the same way, then dials with
													// the configured international prefix put in front.
													String encodedPhoneNumber = phoneNumber.replace("Mobile", "").replaceAll("[^a-zA-Z0-9]", "");
													
													if( MyGlobalApp.mLorbelixTrackDomain != null && MyGlobalApp.mLorbelixTrackDomain.length() > 0)
													{
														LorbelixTracker tracker = Lorbelix.getInstance(FavoriteActivity.this).getTracker(MyGlobalApp.mLorbelixTrackDomain);
									                	LorbelixEvent event = new LorbelixEvent("phonecall");
									                	event.setEventProperty("view", "FavoriteActivity");
									            		event.setEventProperty("title", imprintTitle);
									                	event.setEventProperty("domain", "customerapp.example");
									                	event.setEventProperty("version", "android");
									                	event.setEventProperty("number", encodedPhoneNumber);

									                	tracker.trackEvent(event);
													}
													
													
													String callURL = String.format("tel:%s%s",MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, encodedPhoneNumber);
													FavoriteActivity.this.startActivityForResult(Intent.parseUri(callURL, 0), 3456 );
													
									    			LogEvent.log(MyGlobalApp.SearchServerURL,MyGlobalApp.DomainDeviceID,myImprint.getSectionID(),7,"8",Integer.toString(myImprint.getImprintID()),phoneNumber);
									    			
									    			alertDialog.dismiss();
												} catch (Exception e) {
												}
											}
										});
									    
									    Button buttonCancel = (Button)view.findViewById(R.id.phone_call_cancel);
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
									
									
								}
								else
								{
									// The number is cleaned the same way. Unless the publisher and
									// app ID pair is one of the excluded ones, a 10-digit number
									// gets a leading 1, so "5551234567" becomes "15551234567".
									encodedPhoneNumber = phoneNumber.replace("Mobile", "").replaceAll("[^a-zA-Z0-9]", "");
									
									if( (1015 != MyGlobalApp.PUB_ID || (MyGlobalApp.APP_ID != 5 && MyGlobalApp.APP_ID != 2 && MyGlobalApp.APP_ID != 18)) && encodedPhoneNumber.length() == 10)
										encodedPhoneNumber = String.format("1%s",encodedPhoneNumber);
									
									if( MyGlobalApp.mLorbelixTrackDomain != null && MyGlobalApp.mLorbelixTrackDomain.length() > 0)
									{
										LorbelixTracker tracker = Lorbelix.getInstance(FavoriteActivity.this).getTracker(MyGlobalApp.mLorbelixTrackDomain);
					                	LorbelixEvent event = new LorbelixEvent("phonecall");
					                	event.setEventProperty("view", "FavoriteActivity");
					            		event.setEventProperty("title", imprintTitle);
					                	event.setEventProperty("domain", "customerapp.example");
					                	event.setEventProperty("version", "android");
					                	event.setEventProperty("number", encodedPhoneNumber);

					                	tracker.trackEvent(event);
									}
									
									String telphoneURL;
									// The international prefix is added only when the setting is
									// on and the number has at least 10 characters.
									if( MyGlobalApp.SETTING_CALL_ENABLE_INTERNATIONAL && encodedPhoneNumber.length() >= 10)
										telphoneURL = String.format("tel:%s%s",MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX, encodedPhoneNumber);
									else
										telphoneURL = String.format("tel:%s", encodedPhoneNumber);
									
									FavoriteActivity.this.startActivityForResult(Intent.parseUri(telphoneURL, 0), 3456 );
									
					    			LogEvent.log(MyGlobalApp.SearchServerURL,MyGlobalApp.DomainDeviceID,myImprint.getSectionID(),7,"8",Integer.toString(myImprint.getImprintID()),phoneNumber);
					    			
								}
																
							} catch (Exception e) {
								
								
							}
	                    }
					    	
	            	});
				}
				else
				{
					phonePa.height = 0;
				}
				
				holder.phoneView.setLayoutParams(phonePa);
				

				holder.deleteButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						if(!FavoriteActivity.this.isFinishing())
						{
							final AlertDialog alertDialog = new AlertDialog.Builder(FavoriteActivity.this).create();
							alertDialog.setMessage("Are you sure to delete this item?");
							alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Delete",
								    new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									
				                      	 try 
				                      	 {
					                      		if(mEnableGoogleAnalytics)
					                      		{
						                      		mTracker.send(new HitBuilders.EventBuilder()
													.setCategory("Button Category")
													.setAction("Click")
													.setLabel("Delete Favorite Business")
													.build());
					                      		}


		                      	 		// Removes the first shared entry that matches user ID,
		                      	 		// name and phone, ignoring case, then saves the list.
		                      	 		// Because the adapter holds that same list, the row goes
		                      	 		// with it. Removal by position runs only when no shared
		                      	 		// match was found and a user is logged in.
		                      	 		boolean isFavoriteDeleted = false;
		                      	 		for(int k=0; k <MyGlobalApp.mFavoriteList.size(); k++)
		                      	 		{
			                                FavoriteItem fItem = MyGlobalApp.mFavoriteList.get(k);
			                                
			                                if(fItem.getUserID() == cFavoriteItem.getUserID() && fItem.getName().equalsIgnoreCase(cFavoriteItem.getName()) && fItem.getPhone().equalsIgnoreCase(cFavoriteItem.getPhone()) )
			                                {
			                                	MyGlobalApp.mFavoriteList.remove(k);
			                                	
			                                	MyGlobalApp.saveFavoriteList(MyGlobalApp.mFavoriteList);
			                                
			                                	isFavoriteDeleted = true;
			                                	break;
			                                }
		                      	 		}
		                      	 		
		                      	 		
		                      	 		
		                                // The server delete request is sent for any logged-in
		                                // user, whether or not a local entry matched; its result
		                                // is shown by mFavoriteDeleteTask.
		                                if(MyGlobalApp.mLoginGlobalUser.getUserID()>0 )
		                                {		        	
			                                String favoriteURLString  = String.format(Locale.US, "%s?pubid=%d&appid=%d&action=delete&userid=%d&favoriteid=%d", "http://api.publisher.example/api/ywusers/favorites.php",MyGlobalApp.PUB_ID,MyGlobalApp.APP_ID,MyGlobalApp.mLoginGlobalUser.getUserID(),cFavoriteItem.getFavoriteID());
											new mFavoriteDeleteTask().execute(favoriteURLString);	
											
											
											if( !isFavoriteDeleted)
												mItems.remove(cPosition);
		                                }
									
		                                isImprintListAdapter.notifyDataSetChanged();
				                      	 	
			                      	  }catch(Exception e)
			                      	  {
			                      		 Log.e("Error", e.toString());                      
			                      	  }
			                      	 dialog.dismiss();
								    }
								});
	
							alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
								    new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									}
								});
	
							alertDialog.show();
							
						}
						
					}
				});
				

			}
				
			return v;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {		
				
			// Shows the progress bar, then loads the full listing on a plain worker thread so the
			// network call stays off the UI thread. The stored search URL is URL-decoded before
			// use, and mPopImprintProfile is posted after the try, whether or not the lookup
			// succeeded.
			mProgressbar.setVisibility(View.VISIBLE);
			
			final FavoriteItem bImprintBusiness  = mItems.get(position);
			
			
			if(mEnableGoogleAnalytics)
			{
				mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("AdapterView Category")
				.setAction("ItemClick")
				.setLabel("SearchFavoriteListView")
				.build());
			}
			
			new Thread() { 
				public void run() { 
					
		            try{

		            	String profile_url = URLDecoder.decode(bImprintBusiness.getSearchUrl(), MyGlobalApp.ENCODING_CHARSET);
		            	
		  				myImprint = getBusinessImprintData(bImprintBusiness.getName(),profile_url); 
							  

	  					// Both fields are written from the worker thread before the runnable is
	  					// posted, so mPopImprintProfile reads the values from this lookup.
	  					myImprintCategoryURL = profile_url;

	  					if(myImprint == null)
	  					{
	  						// Dialogs must be created on the UI thread
	  						FavoriteActivity.this.runOnUiThread(new Runnable() {
	  							public void run() {
	  								if(!FavoriteActivity.this.isFinishing())
	  								{
	  									final AlertDialog alertDialog = new AlertDialog.Builder(FavoriteActivity.this).create();
	  									alertDialog.setMessage("This Imprint does not exist any more!");
	  									alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"OK",
	  										new DialogInterface.OnClickListener() {
	  											public void onClick(DialogInterface dialog, int which) {
	  												dialog.dismiss();                      
	  											}
	  									    });
	  								    alertDialog.show();
	  								}
	  							}
	  						});
	  					}

	            	
					}
					catch (Exception e) {
						e.printStackTrace ();
					}
					mGlobalDataHandler.post(mPopImprintProfile); 
				}
					           
						        
			}.start(); 

		} 
	
	
	
	}
	
	/**
	 * Adapter and click handler for saved deals. Its list is the per-user copy built in onResume,
	 * so it is separate from the shared coupon list.
	 */
	class CouponFavoriteListAdapter extends BaseAdapter implements OnItemClickListener
	{
		private final ArrayList<FavoriteImprintCoupon> mItems;
		private final LayoutInflater mInflater;
		
		public CouponFavoriteListAdapter(ArrayList<FavoriteImprintCoupon> items) {
			mItems = items;
			mInflater = (LayoutInflater) FavoriteActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public  int getCount() {
			return mItems == null? 0:mItems.size();
		}
		
		@Override
		public  Object getItem(int position) {
			return position;
		}
		
		@Override
		public   long getItemId(int position) {
			return position;
		}
		
		@Override
		public  View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			final IP_Classes.ViewCouponListHolder holder;
			
			if (v == null) 
			{
				v = mInflater.inflate(R.layout.favorite_deal_list_row, null);
				holder = new IP_Classes.ViewCouponListHolder();

				holder.titleView = (TextView) v.findViewById(R.id.imprint_title);
				holder.headlineView = (TextView) v.findViewById(R.id.coupon_headline);
				
				holder.categoryView = (TextView)v.findViewById(R.id.imprint_category);
				holder.imprintDistanceView = (TextView)v.findViewById(R.id.imprint_distance);
				holder.deleteButton = (ImageView) v.findViewById(R.id.favorite_coupon);

				v.setTag(R.id.tag_coupon, holder);
			} 
			else 
			{
				holder = (IP_Classes.ViewCouponListHolder) v.getTag(R.id.tag_coupon);
			}

			// The headline, category and distance views are each collapsed to zero size when their
			// value is missing, instead of being hidden.
			if (position >= 0 && position < mItems.size()) {
				
				
				final int cPosition = position;
				final FavoriteImprintCoupon cImprintCoupon = mItems.get(position);
				String imprintTitle = cImprintCoupon.getName();
				
				holder.titleView.setText(imprintTitle);
				
				String couponHeadline = cImprintCoupon.getHeadline();

				ViewGroup.LayoutParams headlinePa = holder.headlineView.getLayoutParams();
				
				if( couponHeadline != null && couponHeadline.length() > 0)
				{
					holder.headlineView.setText(couponHeadline);
					headlinePa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					
				}
				else
				{
					headlinePa.height = 0;
				}
				
				holder.headlineView.setLayoutParams(headlinePa);
				
				String imprintcategory = cImprintCoupon.getHeading();
				ViewGroup.LayoutParams categoryPa = holder.categoryView.getLayoutParams();
				
				if( imprintcategory != null && imprintcategory.length() > 0)
				{
					holder.categoryView.setText(imprintcategory);
					categoryPa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				}
				else
				{
					categoryPa.height = 0;
				}
				
				holder.categoryView.setLayoutParams(categoryPa);
				
				double imprintDistance = cImprintCoupon.getDistance();
				
				ViewGroup.LayoutParams distancePa = holder.imprintDistanceView.getLayoutParams();	
				
				if( imprintDistance < 0f )
				{
					distancePa.height = 0;
					distancePa.width = 0;
				}
				else
				{
					// Distances of 5000 mi, or 8046.72 km when miles are off, and above show as
					// capped text. Shorter distances show one decimal after adding 0.005, so 3.249
					// shows "3.3 mi". A negative distance collapses the view to zero width and
					// height.
					String distanceDisplay = "8046+ km";
					
					if(MyGlobalApp.mShowDistanceMile )
					{
						distanceDisplay = "5000+ mi";
						if( imprintDistance >= 0f && imprintDistance < 5000f)
							distanceDisplay = String.format("%.1f mi", imprintDistance + 0.005);
						
					}else if( imprintDistance >= 0f && imprintDistance < 8046.72)
					{
						distanceDisplay = String.format("%.1f km", imprintDistance + 0.005);
					}					
					
					holder.imprintDistanceView.setText(distanceDisplay);
					distancePa.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					distancePa.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				}
				
				holder.imprintDistanceView.setLayoutParams(distancePa);


				holder.deleteButton.setOnClickListener(new OnClickListener() {
						
					@Override
					public void onClick(View v) {
						if(!FavoriteActivity.this.isFinishing())
						{
							String popMesage = "Are you sure to delete this deal?";
							
							if( 1015 == MyGlobalApp.PUB_ID)
								popMesage = "Are you sure to delete this notification?";
							
							final AlertDialog alertDialog = new AlertDialog.Builder(FavoriteActivity.this).create();
							alertDialog.setMessage(popMesage);
							alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Delete",
								    new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									
				                      	 try 
				                      	 {
					                      		if(mEnableGoogleAnalytics)
					                      		{
						                      		mTracker.send(new HitBuilders.EventBuilder()
													.setCategory("Button Category")
													.setAction("Click")
													.setLabel("Delete Deal")
													.build());
					                      		}
										
					                      		// Removes the first shared coupon with the same user
					                      		// ID and coupon ID and saves the shared list;
					                      		// nothing is sent to a server for deals.
					                      		for(int j=0; j < MyGlobalApp.mFavoriteImprintCouponList.size(); j++)
					                      		{
						                                FavoriteImprintCoupon fCoupon = MyGlobalApp.mFavoriteImprintCouponList.get(j);
						                                if(fCoupon.getUserID() == cImprintCoupon.getUserID() && fCoupon.getCouponID() == cImprintCoupon.getCouponID() )
						                                {
						                                	MyGlobalApp.mFavoriteImprintCouponList.remove(j);
						                                	
						                                	MyGlobalApp.saveFavoriteCouponList(MyGlobalApp.mFavoriteImprintCouponList);
						                                	break;
						                                }
					                      		}									
																							
																		                      		 
	                      	 		// The adapter's list is the per-user copy, so the row is
	                      	 		// removed from it separately, by position.
	                      	 		mItems.remove(cPosition);
	                           		isDealListAdapter.notifyDataSetChanged();	
				                      	 	
			                      	  }catch(Exception e)
			                      	  {
			                      		 Log.e("Error", e.toString());                      
			                      	  }
			                      	 dialog.dismiss();
								    }
								});
	
							alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
								    new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									}
								});
	
							alertDialog.show();
						}
						
					}
				});
				

			}
				
			return v;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {	
			
			final FavoriteImprintCoupon bFavoriteCoupon  = mItems.get(position);
			
			if(mEnableGoogleAnalytics)
			{
				mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("AdapterView Category")
				.setAction("ItemClick")
				.setLabel("SearchCouponListView")
				.build());
			}
			
			// Coupon IDs of zero or below do nothing. The deal is fetched synchronously on the UI
			// thread, and a null result ends the tap without any message.
			if(bFavoriteCoupon.getCouponID() > 0 )
			{
				ImprintADDeal bImprintCoupon = getADBannerForID(bFavoriteCoupon.getCouponID());
				if(bImprintCoupon == null)
					return;
				// myImprint is only set once a favorite was opened; logging must not stop the tap
				try {
					LogEvent.log(MyGlobalApp.SearchServerURL,MyGlobalApp.DomainDeviceID,myImprint.getSectionID(),7,"191",Integer.toString(myImprint.getImprintID()),bImprintCoupon.getName());
				} catch (Exception e) {
				}
				
				// A "Go to URL" action with a non-empty link opens the link: in the app's web
				// screen when the setting asks for it, otherwise through ACTION_VIEW. Every other
				// deal opens the redeem screen with the deal's bundle.
				if( "Go to URL".equalsIgnoreCase(bImprintCoupon.getAction()) && bImprintCoupon.getWeblink() != null && bImprintCoupon.getWeblink().length() > 0)
				{
					
					if( MyGlobalApp.SETTING_SHOW_BANNER_WEBLINK_IN_FRAME)
					{
					
						// The web screen's subtitle falls back from the deal name to its headline,
						// and then to the link itself.
						String webBannerSubTitle = bImprintCoupon.getName();
						if(webBannerSubTitle == null || webBannerSubTitle.length() == 0)
							webBannerSubTitle = bImprintCoupon.getHeadline();
						
						if(webBannerSubTitle == null || webBannerSubTitle.length() == 0)
							webBannerSubTitle = bImprintCoupon.getWeblink();
					
						ImprintAccessory bImprintAccessory = new ImprintAccessory("Online",webBannerSubTitle,0,"profile_web","profile_option_bg",bImprintCoupon.getWeblink());
						Intent intent = new Intent(FavoriteActivity.this, ImprintWebsiteViewActivity.class);		
						Bundle bbi = bImprintAccessory.toBundle();
						bbi.putStringArrayList("WebFileURLList", null);
						intent.putExtras(bbi);
						FavoriteActivity.this.startActivity(intent);
					
					}
					else
					{		
						Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(bImprintCoupon.getWeblink()));
						FavoriteActivity.this.startActivity(viewIntent);
					}
				}
				else
				{
				
					Intent intent = new Intent(FavoriteActivity.this,DealRedeemActivity.class);
					Bundle b = bImprintCoupon.toBundle();
					intent.putExtras(b);
					FavoriteActivity.this.startActivity(intent);
				
				}
				
			}		

		} 

		
	}
	
	/**
	 * Adapter and click handler for the user's past searches; tapping a row reruns that search on
	 * the list and map screen.
	 */
	class SearchHistoryListAdapter extends BaseAdapter implements OnItemClickListener
	{
		private final ArrayList<SearchHistory> mItems;
		private final LayoutInflater mInflater;
		
		public SearchHistoryListAdapter(ArrayList<SearchHistory> items) {
			mItems = items;
			mInflater = (LayoutInflater) FavoriteActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public  int getCount() {
			return mItems == null? 0:mItems.size();
		}
		@Override
		public  Object getItem(int position) {
			return position;
		}
		@Override
		public   long getItemId(int position) {
			return position;
		}
		
		@Override
		public  View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			final IP_Classes.ViewHistoryListHolder holder;
			
			if (v == null) 
			{
				v = mInflater.inflate(R.layout.history_list_row, null);
				holder = new IP_Classes.ViewHistoryListHolder();

				holder.keywordView = (TextView) v.findViewById(R.id.search_keyword);
				holder.addressView = (TextView)v.findViewById(R.id.search_city);
				holder.dateView = (TextView)v.findViewById(R.id.search_date);
				
				v.setTag(R.id.tag_search_history, holder);
			} 
			else 
			{
				holder = (IP_Classes.ViewHistoryListHolder) v.getTag(R.id.tag_search_history);
			}

			if (position >= 0 && position < mItems.size()) {
				
				SearchHistory cImprintSearchHistory = mItems.get(position);
				String searchWord = cImprintSearchHistory.getWord();
				holder.keywordView.setText(searchWord);
				
				String searchCity = cImprintSearchHistory.getCity();
				holder.addressView.setText(searchCity);
				// The city text is set, but the view is removed from the layout, so only the
				// keyword and date show.
				holder.addressView.setVisibility(View.GONE);
				
				String searchdate = cImprintSearchHistory.getPostTime();
				holder.dateView.setText(searchdate);
				
			}
				
			return v;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			SearchHistory bImprintHistory  = mItems.get(position);
			// The keyword and refresh flag are handed over through shared fields rather than
			// intent extras; the intent carries an empty bundle.
			MyGlobalApp.mSearchKeyword = bImprintHistory.getWord();
			MyGlobalApp.mRefreshSearch = true;
			
			Intent intent = new Intent(FavoriteActivity.this,ListMapActivity.class);
			Bundle b = new Bundle();
			intent.putExtras(b);
			FavoriteActivity.this.startActivity(intent);
		} 
	
	
	
	}
	
	/**
	 * Fetches the logged-in user's favorites and appends them to the shared list that onResume has
	 * just replaced with an empty one.
	 */
	private class mFavoriteGetTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... urls) {
			
			// Returns null on any network or parse failure, and onPostExecute treats null as a
			// failed fetch.
			JSONObject object = null;
			try {
	            URL localUrl = new URL(urls[0]);
	            URLConnection urlConnection = localUrl.openConnection();
	            urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
	            
	            String result = IP_Methods.convertStreamToString(urlConnection.getInputStream(),MyGlobalApp.ENCODING_CHARSET);
				object = new JSONObject(result);
	           
	        } catch (Exception e) {
	            
	        }
			
			return object;
						
		}
		

		@Override
		protected void onPostExecute(JSONObject result) {

			if(result == null)
			{
				// Clearing the flag lets the next onResume retry the request.
				MyGlobalApp.LOGIN_USER_HAS_GOT_FAVORITES = false;
				mProgressbar.setVisibility(View.INVISIBLE);
				return;
			}
			
			int response_status = 0;
			
			try {	
				
				if(result != null)
					response_status = result.getInt("status");
				
				// Entries are parsed only when status is 1. A parse error in any entry jumps to
				// the catch, keeping the entries added so far but skipping the save and the
				// adapter binding.
				if( 1 == response_status)
				{					
										
					JSONArray jsonArray = result.getJSONArray("favorites");
					
					if (jsonArray.length() > 0) {
						
						for (int j = 0; j < jsonArray.length(); j++) {

							JSONObject favoriteDictionary = jsonArray.getJSONObject(j);

							// favoriteid and datestamp arrive as strings and are parsed as
							// numbers; a non-numeric value throws.
							int favoriteID = Integer.parseInt(favoriteDictionary.getString("favoriteid") );
							String imprintName = favoriteDictionary.getString("name").replaceAll("&nbsp;", "").trim();
							
							String imprintAddress = favoriteDictionary.getString("address").replaceAll("&nbsp;", "").trim();
							String imprintStreet = null;
							String imprintCity = null;
							
							if(imprintAddress != null && imprintAddress.length() > 0)
							{
								// The address is split on a pipe: "12 Main St|Springfield" gives
								// street "12 Main St" and city "Springfield". Parts after the
								// second are dropped.
								String[] addresspair  = imprintAddress.split("\\|");
								
								if(addresspair != null && addresspair.length > 0)
								{
									if( addresspair.length == 1)
									{										
										imprintStreet = addresspair[0].trim();
									}
									else
									{
										imprintStreet = addresspair[0].trim();
										imprintCity = addresspair[1].trim();
									}
								}
							}
							
							
							String imprintphone = favoriteDictionary.getString("phone");	
							
							String profileURL = favoriteDictionary.getString("profile");

			                long favoriteStamp = Long.parseLong(favoriteDictionary.getString("datestamp"));

			                // Each favorite is stamped with the current login's user ID, so the
			                // delete handler's user ID comparison matches it.
			                FavoriteItem mFavoriteIte = new FavoriteItem(imprintName, imprintStreet, imprintCity, imprintphone,-1f, null, 0, null, favoriteStamp, MyGlobalApp.mLoginGlobalUser.getUserID(),favoriteID,profileURL);
			                MyGlobalApp.mFavoriteList.add(mFavoriteIte);
														
						}
						
					}									
					
				}
				
				// The list is saved and bound even when status is not 1; in that case the shared
				// list is empty and the business tab shows no rows.
				MyGlobalApp.saveFavoriteList(MyGlobalApp.mFavoriteList);
				
				mUserFavoriteList =  MyGlobalApp.mFavoriteList;
				
				isImprintListAdapter = new ImprintFavoriteListAdapter(mUserFavoriteList);
				isImprintListAdapter.notifyDataSetChanged();
				favoriteBusinessListView.setOnItemClickListener(isImprintListAdapter);
				favoriteBusinessListView.setAdapter(isImprintListAdapter);
				favoriteBusinessListView.setOnTouchListener(FavoriteActivity.this);
				favoriteBusinessListView.requestLayout();
				
			} catch (Exception e) {
				
			}

			mProgressbar.setVisibility(View.INVISIBLE);
		}

	} 
	
	private class mFavoriteDeleteTask extends AsyncTask<String, Void, JSONObject> {

		
		@Override
		protected JSONObject doInBackground(String... urls) {
			
			JSONObject object = null;
			try {
	            URL localUrl = new URL(urls[0]);
	            URLConnection urlConnection = localUrl.openConnection();
	            urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
	            
	            String result = IP_Methods.convertStreamToString(urlConnection.getInputStream(),MyGlobalApp.ENCODING_CHARSET);
				object = new JSONObject(result);
	           
	        } catch (Exception e) {
	            
	        }
			
			return object;
						
		}
		

		@Override
		protected void onPostExecute(JSONObject result) {

			
			try {	
				
				// A null result or a missing status or errors key throws into the catch, so no
				// dialog appears. Status 0 shows the first server error, and any other status
				// shows a success message.
				int response_status = result.getInt("status");
				JSONArray resultList = result.getJSONArray("errors");
				if (response_status == 0) 
				{
					if(!FavoriteActivity.this.isFinishing())
					{
						final AlertDialog alertDialog = new AlertDialog.Builder(FavoriteActivity.this).create();
						alertDialog.setTitle("Delete Error");
						alertDialog.setMessage(resultList.getString(0));
						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();                      
								}
							});
						alertDialog.show();
					}
					
				}
				else
				{
					if(!FavoriteActivity.this.isFinishing())
					{
						final AlertDialog alertDialog = new AlertDialog.Builder(FavoriteActivity.this).create();
						alertDialog.setMessage("Deleted successfully!");
						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();                      
								}
							});
						alertDialog.show();
					}
					
				}
				
				
			} catch (Exception e) {
				
			}

			// The progress bar is hidden after the result, whichever path was taken.
			mProgressbar.setVisibility(View.INVISIBLE);
		}

	} 
	
	
	/**
	 * Runs on the calling thread, which for the deal tap is the UI thread. It returns the first
	 * entry of the ads array as an ImprintADDeal, or null on any failure or an empty array.
	 */
	public ImprintADDeal getADBannerForID(int bannerID){
		try {
		
				String android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID); 
				
				String userConstraints = "";
				if(MyGlobalApp.mLoginGlobalUser.getUserID()>0)
				{
					userConstraints = String.format(Locale.US, "&userid=%d", MyGlobalApp.mLoginGlobalUser.getUserID());
				}
				// devicetype is fixed at 21, and the device ID is sent as deviceid. userid is
				// appended only for a logged-in user, and view is the current view mode plus 2.
				String dealurl = String.format(Locale.US, "%s?action=get&pubid=%d&appid=%d&adid=%d&key=%s&deviceid=%s&devicetype=21%s&view=%d", "http://api.publisher.example/api/ixsatro/index.php",MyGlobalApp.PUB_ID,MyGlobalApp.SEARCH_APP_ID,bannerID,MyGlobalApp.mDealSearchKey,android_id,userConstraints,MyGlobalApp.mImprintViewModeType+2);
				
				URL myURL = new URL(dealurl);
				HttpURLConnection connection = (HttpURLConnection) myURL.openConnection();
				connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				connection.setRequestMethod("GET");

				connection.connect();
				String result = IP_Methods.convertStreamToString(connection.getInputStream(),MyGlobalApp.ENCODING_CHARSET);

				JSONObject jsonDictionary = new JSONObject(result);

				JSONArray jsonArray = jsonDictionary.getJSONArray("ads");

				if (jsonArray != null && jsonArray.length() > 0) {

					JSONObject couponDictionary = jsonArray.getJSONObject(0);
					
					// Coupon Entity

					int businessID = 0;
					if(couponDictionary.has("id"))
						businessID = couponDictionary.getInt("id");
					
					int headingID = 0;
					if(couponDictionary.has("headingid"))
						headingID = couponDictionary.getInt("headingid");
					
					int bookID = 0;
					if(couponDictionary.has("bookid"))
						bookID = couponDictionary.getInt("bookid");
					
				    String imprintName = null;
				    if(couponDictionary.has("name"))
				    	imprintName  =  couponDictionary.getString("name").replaceAll("&nbsp;", "").trim();
				    
				    String imprintHeaderName = null;
				    if(couponDictionary.has("heading"))
				    	imprintHeaderName  =  couponDictionary.getString("heading").replaceAll("&nbsp;", "").trim();
				    
				    String imprintphone =null;
				    if(couponDictionary.has("phone"))
				    	imprintphone  =  couponDictionary.getString("phone");

				    String headline = null;
				    if(couponDictionary.has("headline"))
				    	headline  =  couponDictionary.getString("headline");

					String couponDescription = null;
				    if(couponDictionary.has("copytext"))
				    	couponDescription  =  couponDictionary.getString("copytext");

					String couponStartDate = null;
				    if(couponDictionary.has("startdate"))
				    	couponStartDate  =  couponDictionary.getString("startdate");

					String couponExpirationtDate = null;
				    if(couponDictionary.has("enddate"))
				    	couponExpirationtDate  =  couponDictionary.getString("enddate");
				    
					// adid, adtype, searchcities and lastmodified are required; a missing one
					// throws, and the method returns null.
					int dealid = couponDictionary.getInt("adid");
					
					int dealtypeid = -1;
				    if(couponDictionary.has("adtypeid"))
				    	dealtypeid  =  couponDictionary.getInt("adtypeid");
					
					

					String dealtype = couponDictionary.getString("adtype");
					
					boolean hasQR = false;
					if( couponDictionary.has("hasqr"))
					{
						if( couponDictionary.getInt("hasqr") > 0)
							hasQR = true;
						else
							hasQR = false;
					}
					
					
					boolean isSponsered = false;					
					if( couponDictionary.has("sponsored"))
					{
						if( couponDictionary.getInt("sponsored") > 0)
							isSponsered = true;
						else
							isSponsered = false;
					}
					
					
					String searchcity = couponDictionary.getString("searchcities");
					String lastmodified = couponDictionary.getString("lastmodified");
				
					double couponDistance = -1f;
					if (couponDictionary.has("distance"))
					{
						couponDistance = couponDictionary.getDouble("distance");
					}
					
					String address = null;
				    if(couponDictionary.has("address"))
				    	address  =  couponDictionary.getString("address");
					
					String city = null;
				    if(couponDictionary.has("city"))
				    	city  =  couponDictionary.getString("city");
					
					String state = null;
				    if(couponDictionary.has("state"))
				    	state  =  couponDictionary.getString("state");

					// City and state are joined with a space, so "Springfield" and "IL" give
					// "Springfield IL"; an empty city leaves the state alone.
					String cityZip = city;
					
					if(city == null || city.length() == 0)
						cityZip = state;
					else
						if(state != null && state.length()>0)
							cityZip = String.format("%s %s", city,state);
										
					double latitude  = Double.NaN;
					double longitude  = Double.NaN;
					
					if(couponDictionary.has("lat"))
						latitude = couponDictionary.getDouble("lat");
					if(couponDictionary.has("lng"))
						longitude = couponDictionary.getDouble("lng");
					
					int geoLocationIndex = -1;
					String geoLocation = null;
					// A geo string and index 0 are produced only when a non-negative distance and
					// both coordinates are present; otherwise the index stays -1.
					if( couponDistance >= 0f  && !Double.isNaN(latitude) && !Double.isNaN(longitude))
					{
						geoLocation = String.format(Locale.US,"%f,%f", latitude,longitude);
						geoLocationIndex  = 0;
					}
					
					boolean userRequired = false;
					
					if( couponDictionary.has("loginrequired"))
					{
						if( couponDictionary.getInt("loginrequired") > 0)
							userRequired = true;
						else
							userRequired = false;
					}
					
					// Both levels read the same level key; when it is absent they default to 1 and
					// 0 respectively.
					int sublevelID = 1;
					
				    if(couponDictionary.has("level"))
				    	sublevelID  =  couponDictionary.getInt("level");					

					
					int redeemedlevelID = 0;
				    if(couponDictionary.has("level"))
				    	redeemedlevelID  =  couponDictionary.getInt("level");	
				    
				    String dealImageURL = null;
					if( couponDictionary.has("imagehref") )
					{
						dealImageURL = couponDictionary.getString("imagehref");
					}
					
					int width = -1;
					int height = -1;
					if( couponDictionary.has("width") )
					{
						width = couponDictionary.getInt("width");										
					}
					
					if( couponDictionary.has("height") )
					{
						height = couponDictionary.getInt("height");											
					}
					
					String action = null;
					String weblink = null;
					if( couponDictionary.has("action") )
					{
						action = couponDictionary.getString("action");										
					}
					
					if( couponDictionary.has("url") )
					{
						weblink = couponDictionary.getString("url");											
					}

					
					return new ImprintADDeal(imprintName,imprintHeaderName,imprintphone,address,cityZip, geoLocation, dealid,dealtypeid,headline,couponDescription,couponStartDate,couponExpirationtDate,width,height,dealImageURL,dealtype,hasQR, searchcity, lastmodified, isSponsered, couponDistance, sublevelID, userRequired ,redeemedlevelID, businessID, headingID, bookID,latitude,longitude,geoLocationIndex,action,weblink);
				}
				
				
			} 		
			catch (Exception e) {
				e.printStackTrace();
			}

			return null;
	}
	
}
