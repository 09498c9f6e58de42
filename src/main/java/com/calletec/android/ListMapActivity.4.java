/*
 * Activity that shows imprint search results as a list or a map and fetches them over the network.
 * Each onResume refreshes the drawer adapter, map and logo, then either runs a new search or shows
 * the circular banner, depending on a local flag and the global MyGlobalApp.mRefreshSearch.
 * updateResponseSearchResultDataAsyn loads results and ad banners on a worker thread. That thread
 * hands UI work back through mAppDataHandler and starts an AsyncTask that adjusts ratings from the
 * new page's start index. The back key first closes the search overlay, then leaves map mode, then
 * finishes.
 */
package com.calletec.android;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.lorbelix.tracking.android.Lorbelix;
import com.lorbelix.tracking.android.LorbelixEvent;
import com.lorbelix.tracking.android.LorbelixTracker;
import java.util.ArrayList;

import ixsatro.IxsaTro;

@SuppressLint("NewApi")
public class ListMapActivity extends FragmentActivity
		implements View.OnTouchListener, TouchableWrapper.UpdateMapAfterUserInterection,
		   OnMapReadyCallback{
			/**
			 * Gates every Google Analytics call in this class; mTracker is dereferenced only when
			 * this is true.
			 */
			private boolean mEnableGoogleAnalytics = false;
			private Tracker mTracker = null;
			private ListView imprintSearchListView;
			private boolean mIsTabletApp = false;
			
			InfoPages_ViewFlipper imprintSearchViewFlipper;
			AlertDialog internetConnectionAlertDialog;
			private GoogleMap googleMapView = null;

			ImageView mMapListflipButton;
			LinearLayout mRefineSortSubMenuLayout;

			RelativeLayout mViewContainerLayout;
			LinearLayout mSearchContainerLayout;
			FragmentSearchInterface searchInterfaceFragment;
			
			// the main class to hold list of data
			ImprintBannerList mImprintBannerList;
			ArrayList<ImprintADDeal> mImprintADBannerList;
			ArrayList<Imprint> mImprintList;
			DrawerListAdapter mDrawerListViewArrayAdapter;

			/**
			 * Zero-based page index used to compute startIndex for the rating task; page 0 always
			 * maps to index 0.
			 */
			int currentPageNumber;
			/**
			 * Set to true just before the fetch thread starts. The failure path clears it on the
			 * UI thread.
			 */
			boolean isRetrievingData;
			/**
			 * When true, the next onResume runs a fresh search and clears both this flag and
			 * MyGlobalApp.mRefreshSearch.
			 */
			private boolean mIsFistTabResultNeedUpdate;
			
			@Override
			protected void onStart() {
				super.onStart();
				// Paired with reportActivityStop in onStop so Analytics sees matching start and
				// stop calls.
				if(mEnableGoogleAnalytics) GoogleAnalytics.getInstance(this).reportActivityStart(this);
			}
		
			@Override
			protected void onStop() {
				super.onStop();
				if(mEnableGoogleAnalytics) GoogleAnalytics.getInstance(this).reportActivityStop(this);
			}	
			
			@Override
			protected void onResume() {
				super.onResume();
				if(MyGlobalApp.mShowPopupBannerOnListpage){
					IxsaTro.setIsOnListingScreen();
				}
				
				// Sends one "appview" event per resume, only when a non-empty tracking domain is
				// configured.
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

				// The pending first-tab update takes priority over the global refresh flag. Both
				// branches clear mRefreshSearch so the next resume does not search again. With
				// neither flag set, no search runs and only the banner is shown.
				if (mIsFistTabResultNeedUpdate) { // reset search at original states
					MyGlobalApp.mRefreshSearch = false;
					searchImprintResult(); // call search at the begin of application
					mIsFistTabResultNeedUpdate = false;
				} else if (MyGlobalApp.mRefreshSearch) {
					MyGlobalApp.mRefreshSearch = false;
					searchImprintResult();
				} else {
					ShowBannerCircularPost();
				}

				// Any exception from the screen-view hit is caught so the rest of resume is
				// unaffected.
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
			    // Non-tablet builds are pinned to portrait. Landscape switches the window to
			    // fullscreen and any other orientation clears it.
			    if(!mIsTabletApp){
			    	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			    }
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
		
			/**
			 * Number of in-network results, taken from mImprintList's size right after the
			 * in-network fetch. It offsets later page start indexes.
			 */
			int mMaxTotalImprintCountInNetwork = 0;
		
			ProgressBar mProgressbar;
			/**
			 * Without a connection, shows the alert dialog unless it is already showing or the
			 * activity is finishing, then hides the progress bar and re-enables the list.
			 * Otherwise fetches on a new thread.
			 */
			public void updateResponseSearchResultDataAsyn(final String reponseUrl, final String inNetworkURL)
			{	
				if(checkInternetConnection() == false)
				{
					try{
						// Exceptions from showing the dialog are swallowed so the progress bar and
						// list are still reset below.
						if(!internetConnectionAlertDialog.isShowing() && !isFinishing())
							internetConnectionAlertDialog.show();
					}	catch (Exception excp) {				
					}
					mProgressbar.setVisibility(View.INVISIBLE);
					imprintSearchListView.setEnabled(true);
				}
				else
				{
				isRetrievingData = true;
				// Network work runs off the main thread. Views are updated only through
				// mAppDataHandler.
				new Thread(){	public void run(){
			        int startIndex;
					try
			        {		
						// The in-network fetch runs first and only for a non-empty URL, so
						// mMaxTotalImprintCountInNetwork keeps its previous value otherwise.
						if (inNetworkURL != null && inNetworkURL.length() > 0)
						{
							getResponseSearchResultData(inNetworkURL);
							mMaxTotalImprintCountInNetwork = mImprintList.size();
						}
						
						// Get index of new page
						startIndex = mMaxTotalImprintCountInNetwork 
								+ (currentPageNumber) * MyGlobalApp.MY_PAGE_SIZE;
						
						// Example: with 5 in-network results, page 2 and a page size of 20,
						// startIndex is 5 + 2 * 20 = 45. Page 0 is forced to 0 whatever the
						// in-network count.
						if (currentPageNumber == 0) {
							startIndex = 0;
						}
						
						// Fetch the requested page
						getResponseSearchResultData(reponseUrl);
					 
					// The old list is emptied before being replaced, so anything still holding it
					// sees no stale deals.
					if (mImprintADBannerList != null) 
						mImprintADBannerList.clear();
					mImprintADBannerList = new ArrayList<ImprintADDeal>();
					
					// The number banners displayed after each page
					int tmpSettingBannerNumberWithSearch = MyGlobalApp.SETTING_BANNER_NUMBERS_WITH_SEARCH;
					
					// The number banners pulled from AppList API
					int realAvailableBannersFromAppListAPI = 0;
					if (mImprintBannerList != null) 
					{
						// A setting of zero or less, or one larger than the list, means use every
						// banner. Example: setting 3 with 5 banners uses 3, and setting 0 uses all
						// 5. A null banner list leaves the count at 0, so the loop is skipped.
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
						
						// A positive ID is fetched through getADBannerForID. Otherwise a local
						// deal is built from the banner's name, size, image URL and web link with
						// a "Go to URL" action, and -1, null or NaN fill every other field.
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
							mImprintADBannerList.add(imprintHeaderADBanner);
						}
					}
					
					// CMS quota is the setting minus the banner count. Example: setting 4 with 3
					// banners asks for 1. It can be zero or negative when banners meet or exceed
					// the setting.
					int realAvailableADBannerQueryFromCMS = MyGlobalApp.SETTING_BANNER_NUMBERS_WITH_SEARCH;
					if (mImprintBannerList != null)
					{
						realAvailableADBannerQueryFromCMS -= mImprintBannerList.size();
					}
					// Get ad banners from other source - the CMS system.
					
					if (MyGlobalApp.PUB_ID == MyGlobalApp.API_PUB_ID ||
						MyGlobalApp.API_PUB_ID == MyGlobalApp.OLD_CMS_PUB_ID)
					{
						// Runs only when PUB_ID equals API_PUB_ID, or API_PUB_ID equals
						// OLD_CMS_PUB_ID.
						getADBannerFromCMS(realAvailableADBannerQueryFromCMS);
					}

					// Update ratings in the background
					new mModifyRateReviewTask().execute(startIndex);
					
					// Update UI
					mAppDataHandler.post(mImprintListFinishUpdateResults);
		        }
		        catch(Exception ex)
		        {
		        	// Any exception in the fetch ends here; the UI reset is posted to the handler
		        	// because this code runs off the main thread.
		        	mAppDataHandler.post(new Runnable() { public void run() {
		        		isRetrievingData = false;
		        		mProgressbar.setVisibility(View.INVISIBLE);
		        		imprintSearchListView.setEnabled(true);
		        	}});
		        }
	 	   }}.start();
				}
				
				
			}
 			
			/**
			 * Used to move UI updates from the fetch thread onto the thread that owns the views.
			 */
			private Handler mAppDataHandler;
			
			/**
			 * Posted by the fetch thread after a successful load.
			 */
			final Runnable mImprintListFinishUpdateResults;
			
			/**
			 * Calls modifyRateImprintList on mImprintList from the given start index in the
			 * background, then refreshes islAdapter if it exists.
			 */
			private class mModifyRateReviewTask extends AsyncTask<Integer, Void, Void>
		    {
		    	int startIndex;
				@Override
				protected Void doInBackground(Integer... params) {
					startIndex = params[0];	
					
					MyGlobalApp.modifyRateImprintList(mImprintList, startIndex);

					return null;
				}
				
				@Override
				protected void onPostExecute(Void aVoid) {
					if(islAdapter!=null)
						islAdapter.notifyDataSetChanged();
				}
		    }
			
			/**
			 * Back is always consumed here, so super.onKeyDown only sees other keys, including
			 * search.
			 */
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK){
		        	// With the search overlay open, back hides the keyboard if a view has focus,
		        	// steps the search fragment back and returns to the results container without
		        	// finishing.
		        	if (mSearchContainerLayout.getVisibility() == View.VISIBLE){
		        		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		        		View focusedView = getCurrentFocus();
		        		if (focusedView != null) {
		        			imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
		        		}
		        		searchInterfaceFragment.goBack();			        		
			        	mSearchContainerLayout.setVisibility(View.INVISIBLE);
			        	mViewContainerLayout.setVisibility(View.VISIBLE);
		        	} else {
		        		// map view is shown: switch back to the list view before leaving
		        		if (1 == MyGlobalApp.mImprintViewModeType) {
			        		// Flipping back and storing mode 0 before setImprintViewMode means the
			        		// screen reopens in list mode.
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
					// The search key starts a search but is not consumed, so the default handling
					// still runs.
					searchImprintResult();
				}
		    	return super.onKeyDown(keyCode, event);
		    }
			
			/**
			 * Looks up the platform status_bar_height dimension by name and returns 0 when the
			 * resource is not found.
			 */
			public int getStatusBarHeight() { 
			      int result = 0;
			      int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
			      if (resourceId > 0) {
			          result = getResources().getDimensionPixelSize(resourceId);
			      } 
			      return result;
			}
					 
		    /**
		     * createMap is called even when the map is null, after the toast is shown.
		     */
		    public void onMapReady(GoogleMap googleMap) {
				googleMapView = googleMap;
				if (googleMapView == null) {
					Toast.makeText(getApplicationContext(),"Sorry! unable to create maps",Toast.LENGTH_SHORT).show();
				}
				createMap();
			}

}
