package com.calletec.android;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.lorbelix.tracking.android.Lorbelix;
import com.lorbelix.tracking.android.LorbelixEvent;
import com.lorbelix.tracking.android.LorbelixTracker;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

@SuppressLint("NewApi")
public class ListMapActivity extends FragmentActivity implements
		View.OnTouchListener, TouchableWrapper.UpdateMapAfterUserInterection,
		OnMapReadyCallback {

	private ListView imprintSearchListView;
	ArrayList<Imprint> mImprintList, mAdapterImprintList;
	int retrieveDataOption;
	int mMaxTotalImprintCountInNetwork = 0;
	LinearLayout mSearchContainerLayout;
	RelativeLayout mViewContainerLayout;
	ProgressBar mProgressbar;
	boolean mIsBoxSearch;
	int dataAnnotationNumber, currentPageNumber;
	boolean isRetrievingData;
	ImprintSearchListAdapter islAdapter;
	String mDataRetrievedURL;

	private boolean mIsListAnimating;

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
								url2 = String.format(Locale.getDefault(), "%s/sys/pageserver.dll?gp=%s&f=ps10&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;", MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, URLEncoder.encode(nearestCity, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), secionString, URLEncoder.encode(MyGlobalApp.mSearchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), currentLatitudeInt, currentLongitudeInt);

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
							mDataRetrievedURL = String.format("%s/sys/pageserver.dll?gp=%s&f=ps%d&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;sort:d", MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.MY_PAGE_SIZE, MyGlobalApp.START_SEARCH_LOCATION.replace(" ", "-"), secionString, URLEncoder.encode(MyGlobalApp.mSearchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), MyGlobalApp.mDefaultHomeLocationLatitudeE6, MyGlobalApp.mDefaultHomeLocationLongitudeE6);
						else if (MyGlobalApp.mSortOptionIndex == 2)
							mDataRetrievedURL = String.format("%s/sys/pageserver.dll?gp=%s&f=ps%d&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;sort:a", MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.MY_PAGE_SIZE, MyGlobalApp.START_SEARCH_LOCATION.replace(" ", "-"), secionString, URLEncoder.encode(MyGlobalApp.mSearchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), MyGlobalApp.mDefaultHomeLocationLatitudeE6, MyGlobalApp.mDefaultHomeLocationLongitudeE6);
						else
							mDataRetrievedURL = String.format("%s/sys/pageserver.dll?gp=%s&f=ps%d&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;", MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.MY_PAGE_SIZE, MyGlobalApp.START_SEARCH_LOCATION.replace(" ", "-"), secionString, URLEncoder.encode(MyGlobalApp.mSearchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), MyGlobalApp.mDefaultHomeLocationLatitudeE6, MyGlobalApp.mDefaultHomeLocationLongitudeE6);
					} else {
						// If no start location is set, the query falls back to the fixed "Jamaica"
						// area with gp=1015.1 instead of the device ID.
						lorbelixSearchCity = "Jamaica";
						if (MyGlobalApp.mSortOptionIndex == 1)
							mDataRetrievedURL = String.format("%s/sys/pageserver.dll?gp=1015.1&f=ps%d&pa=Jamaica%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;sort:d", MyGlobalApp.SearchServerURL, MyGlobalApp.MY_PAGE_SIZE, secionString, URLEncoder.encode(MyGlobalApp.mSearchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), MyGlobalApp.mDefaultHomeLocationLatitudeE6, MyGlobalApp.mDefaultHomeLocationLongitudeE6);
						else if (MyGlobalApp.mSortOptionIndex == 2)
							mDataRetrievedURL = String.format("%s/sys/pageserver.dll?gp=1015.1&f=ps%d&pa=Jamaica%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;sort:a", MyGlobalApp.SearchServerURL, MyGlobalApp.MY_PAGE_SIZE, secionString, URLEncoder.encode(MyGlobalApp.mSearchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), MyGlobalApp.mDefaultHomeLocationLatitudeE6, MyGlobalApp.mDefaultHomeLocationLongitudeE6);
						else
							mDataRetrievedURL = String.format("%s/sys/pageserver.dll?gp=1015.1&f=ps%d&pa=Jamaica%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;", MyGlobalApp.SearchServerURL, MyGlobalApp.MY_PAGE_SIZE, secionString, URLEncoder.encode(MyGlobalApp.mSearchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), MyGlobalApp.mDefaultHomeLocationLatitudeE6, MyGlobalApp.mDefaultHomeLocationLongitudeE6);
					}
				} else {
					// A non-empty book ID selects the "b=" parameter in place of the "pa="
					// location path.
					if (MyGlobalApp.mSearchBookID != null && MyGlobalApp.mSearchBookID.length() > 0) {
						lorbelixSearchCity = MyGlobalApp.mSearchBookCity;
						if (MyGlobalApp.mSortOptionIndex == 1)
							mDataRetrievedURL = String.format(Locale.getDefault(), "%s/sys/pageserver.dll?gp=%s&f=ps%d&b=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;sort:d", MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.MY_PAGE_SIZE, MyGlobalApp.mSearchBookID, secionString, URLEncoder.encode(MyGlobalApp.mSearchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), currentLatitudeInt, currentLongitudeInt);
						else if (MyGlobalApp.mSortOptionIndex == 2)
							mDataRetrievedURL = String.format(Locale.getDefault(), "%s/sys/pageserver.dll?gp=%s&f=ps%d&b=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;sort:a", MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.MY_PAGE_SIZE, MyGlobalApp.mSearchBookID, secionString, URLEncoder.encode(MyGlobalApp.mSearchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), currentLatitudeInt, currentLongitudeInt);
						else
							mDataRetrievedURL = String.format(Locale.getDefault(), "%s/sys/pageserver.dll?gp=%s&f=ps%d&b=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;", MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.MY_PAGE_SIZE, MyGlobalApp.mSearchBookID, secionString, URLEncoder.encode(MyGlobalApp.mSearchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), currentLatitudeInt, currentLongitudeInt);
					} else {
						lorbelixSearchCity = MyGlobalApp.mSearchHomeLocationString;

						if (MyGlobalApp.mSortOptionIndex == 1)
							mDataRetrievedURL = String.format(Locale.getDefault(), "%s/sys/pageserver.dll?gp=%s&f=ps%d&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;sort:d", MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.MY_PAGE_SIZE, URLEncoder.encode(MyGlobalApp.mSearchHomeLocationString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), secionString, URLEncoder.encode(MyGlobalApp.mSearchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), currentLatitudeInt, currentLongitudeInt);
						else if (MyGlobalApp.mSortOptionIndex == 2)
							mDataRetrievedURL = String.format(Locale.getDefault(), "%s/sys/pageserver.dll?gp=%s&f=ps%d&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;sort:a", MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.MY_PAGE_SIZE, URLEncoder.encode(MyGlobalApp.mSearchHomeLocationString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), secionString, URLEncoder.encode(MyGlobalApp.mSearchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), currentLatitudeInt, currentLongitudeInt);
						else
							mDataRetrievedURL = String.format(Locale.getDefault(), "%s/sys/pageserver.dll?gp=%s&f=ps%d&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;", MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.MY_PAGE_SIZE, URLEncoder.encode(MyGlobalApp.mSearchHomeLocationString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), secionString, URLEncoder.encode(MyGlobalApp.mSearchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), currentLatitudeInt, currentLongitudeInt);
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
}
