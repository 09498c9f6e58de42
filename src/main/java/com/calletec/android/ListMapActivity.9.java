package com.calletec.android;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.lorbelix.tracking.android.Lorbelix;
import com.lorbelix.tracking.android.LorbelixEvent;
import com.lorbelix.tracking.android.LorbelixTracker;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

@SuppressLint("NewApi")
public class ListMapActivity extends FragmentActivity implements
		View.OnTouchListener,
		TouchableWrapper.UpdateMapAfterUserInterection,
		OnMapReadyCallback {

	ImprintSearchListAdapter islAdapter;
	private ListView imprintSearchListView;

	ProgressBar mProgressbar;

	int mSearchLocationLatitudeE6;
	int mSearchLocationLongitudeE6;		

	ArrayList<Imprint> mAdapterImprintList;
	ArrayList<Imprint> mImprintList;
	int retrieveDataOption;
	String mDataRetrievedURL;
	int mMaxTotalImprintCountInNetwork = 0;
	boolean mIsBoxSearch;
	int dataAnnotationNumber;
	int currentPageNumber;
	boolean isRetrievingData;
		
	private boolean mIsListAnimating;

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
						urlString = String.format(Locale.getDefault(),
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
					mDataRetrievedURL = String.format(Locale.getDefault(),
							"%s/sys/pageserver.dll?gp=%s&f=ps%d&b=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;sort:d",
							MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID,
							MyGlobalApp.MY_PAGE_SIZE, MyGlobalApp.mSearchBookID,
							pageString, URLEncoder.encode(MyGlobalApp.mSearchKeyword,
									MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
							searchLatitudeE6, searchLarngitudeE6);
					} else if (2 == MyGlobalApp.mSortOptionIndex) {
						mDataRetrievedURL = String.format(Locale.getDefault(),
								"%s/sys/pageserver.dll?gp=%s&f=ps%d&b=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;sort:a",
								MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID,
								MyGlobalApp.MY_PAGE_SIZE, MyGlobalApp.mSearchBookID,
								pageString, URLEncoder.encode(MyGlobalApp.mSearchKeyword,
										MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"),
								searchLatitudeE6, searchLarngitudeE6);				
					} else {
						mDataRetrievedURL = String.format(Locale.getDefault(),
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
								"%s/sys/pageserver.dll?gp=%s&f=ps%d&pa=latlong%s&y=%d&x=%d&s=-20&go=%s&p=0&k=lat:%d;lon:%d;box:%d,%d,%d,%d;sort:d",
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
								"%s/sys/pageserver.dll?gp=%s&f=ps%d&pa=latlong%s&y=%d&x=%d&s=-20&go=%s&p=0&k=lat:%d;lon:%d;box:%d,%d,%d,%d;sort:a",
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
							"%s/sys/pageserver.dll?gp=%s&f=ps%d&pa=latlong%s&y=%d&x=%d&s=-20&go=%s&p=0&k=lat:%d;lon:%d;box:%d,%d,%d,%d;",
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
}
