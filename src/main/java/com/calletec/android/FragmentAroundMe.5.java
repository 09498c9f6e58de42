package com.calletec.android;
import android.graphics.Color;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.lorbelix.tracking.android.Lorbelix;
import com.lorbelix.tracking.android.LorbelixEvent;
import com.lorbelix.tracking.android.LorbelixTracker;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentAroundMe extends Fragment {
		
	String mDataRetrievedURL;
	ArrayList<Imprint> mImprintList;
	private ListView imprintSearchListView;

	int currentPageNumber;
	int dataAnnotationNumber;

	//Views
	LinearLayout mAroundmeContainer;
	TextView mAroundMeNOResulttextView;
	ProgressBar mProgressbar;
	
	//Data
	ArrayList<ImprintADDeal> mImprintADBannerList;
		
	boolean isRetrievingData;
	
	public void getADBannerForID(int bannerID) {
		 try{
			String myUUID = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);	
			
			String useridString=""; 
			if (MyGlobalApp.mLoginGlobalUser.getUserID()>0){
				useridString=String.format("&userid=%d", MyGlobalApp.mLoginGlobalUser.getUserID());
			}
			
			String dealurl=String.format("%s?action=get&pubid=%d&appid=%d&adid=%d&key=%s&deviceid=%s&devicetype=21%s&view=%d", "http://api.directory-listings.example/api/ixsatro/index.php", MyGlobalApp.PUB_ID, MyGlobalApp.SEARCH_APP_ID,bannerID, MyGlobalApp.mDealSearchKey,myUUID,useridString,MyGlobalApp.mImprintViewModeType + 2);
			URL url = new URL(dealurl);
		    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();			
			
		    urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			urlConnection.setRequestMethod("GET");
			urlConnection.connect();
			//get result
			String websiteResponse = IP_Methods.convertStreamToString(urlConnection.getInputStream(),MyGlobalApp.ENCODING_CHARSET);

			//parse json string
			JSONObject jsonDictionary=new JSONObject(websiteResponse);		
			JSONArray jsonArray=jsonDictionary.getJSONArray("ads");


			if (jsonArray!=null&&jsonArray.length()>0){
						
						JSONObject couponDictionary=jsonArray.getJSONObject(0);
						
						//IMPRINT DATA
						int		businessID = 0;
						if (couponDictionary.has("id"))
							businessID = couponDictionary.getInt("id");

						int		headingID = 0;
						if (couponDictionary.has("headingid"))
							headingID = couponDictionary.getInt("headingid");

						int		bookID = 0;
						if (couponDictionary.has("bookid"))
							bookID = couponDictionary.getInt("bookid");

						String imprintName=null;
						if (couponDictionary.has("name"))
							imprintName =couponDictionary.getString("name").replaceAll("&nbsp;", "").trim();
									
						String imprintHeaderName=null;
						if (couponDictionary.has("heading"))
							imprintHeaderName =couponDictionary.getString("heading").replaceAll("&nbsp;", "").trim();
								
						String imprintphone=null;
								if (couponDictionary.has("phone"))
									imprintphone =couponDictionary.getString("phone");		
							
								
						//AD DATA
						String headline=null;
								if (couponDictionary.has("headline"))
									headline =couponDictionary.getString("headline");
								
						String couponDescription=null;
								if (couponDictionary.has("copytext"))
									couponDescription =couponDictionary.getString("copytext");
										
						String	couponStartDate=null;
									if (couponDictionary.has("startdate"))
										couponStartDate =couponDictionary.getString("startdate");
										
						String	couponExpirationtDate=null;
									if (couponDictionary.has("enddate"))
										couponExpirationtDate =couponDictionary.getString("enddate");
										
						int		dealid = couponDictionary.getInt("adid");
						int 	dealtypeid=-1;
								if (couponDictionary.has("adtypeid"))
									dealtypeid =couponDictionary.getInt("adtypeid");
										
											
						String	dealtype=couponDictionary.getString("adtype");
						
						boolean hasQR=false;
						if (couponDictionary.has("hasqr"))
								if(couponDictionary.getInt("hasqr")>0)	hasQR=true;
								else hasQR=false;

						boolean isSponsered=false;
								if (couponDictionary.has("sponsored"))
									if(couponDictionary.getInt("sponsored")>0)	isSponsered=true;
									else isSponsered=false;

						String	searchcity=null;
									if (couponDictionary.has("searchcities"))
										searchcity =couponDictionary.getString("searchcities");
							
						//if no searchcity field found, check if (book) filed exists
						if (searchcity==null||searchcity.length()==0){
							if (couponDictionary.has("book")){
								searchcity=couponDictionary.getString("book");
								//if book is "NONE", it is not defined
								if (searchcity!=null&&searchcity.equalsIgnoreCase("NONE")) searchcity=null;
							}
						}
										
						String	lastmodified=couponDictionary.getString("lastmodified");
						
						double  couponDistance=-1.0;
								if (couponDictionary.has("distance"))
									couponDistance =couponDictionary.getDouble("distance");
									
						String address=null;
								if (couponDictionary.has("address"))
									address =couponDictionary.getString("address");
									
						String city=null;
								if (couponDictionary.has("city"))
									city =couponDictionary.getString("city");
											
						String state=null;
								if (couponDictionary.has("state"))
									state =couponDictionary.getString("state");
									
						String cityzip=city;										
						 if (cityzip==null||cityzip.length()==0 )
							cityzip=state;
						 else if (state!=null&&state.length()>0){
								cityzip=String.format("%s %s", cityzip,state);
						 }
									

						double  latitude=Double.NaN;
						double  longitude=Double.NaN;
						
						if (couponDictionary.has("lat"))
							latitude =couponDictionary.getDouble("lat");
						
						if (couponDictionary.has("lng"))
							longitude =couponDictionary.getDouble("lng");
									
						String dealgeocoordinates=null;
						int geoLocationIndex=-1;
						// only ads with a distance and coordinates get an annotation index
						if (couponDistance>=0&&!Double.isNaN(latitude)&&!Double.isNaN(longitude))
							{
								dealgeocoordinates=String.format(Locale.US, "%f,%f", latitude,longitude);
								geoLocationIndex=dataAnnotationNumber;	
								dataAnnotationNumber++;	
							}
												
						boolean isUserLogonRequired=false;
						if (couponDictionary.has("loginrequired"))
							  if(couponDictionary.getInt("loginrequired")>0)	isUserLogonRequired=true;
								else isUserLogonRequired=false;
						
						int subscriberlevelid=1;
						if (couponDictionary.has("level"))
							subscriberlevelid =couponDictionary.getInt("level");
									
						int redeemedLevelID=0;
						if (couponDictionary.has("level"))
							redeemedLevelID =couponDictionary.getInt("level");

						String adImageURL=null;
						if (couponDictionary.has("imagehref"))
							adImageURL =couponDictionary.getString("imagehref");
						
						int imageWidth=-1;
						int imageHeight=-1;
						
						if (couponDictionary.has("width"))
							imageWidth=couponDictionary.getInt("width");
						if (couponDictionary.has("height"))
							imageHeight=couponDictionary.getInt("height");
						
						String dealActionName=null;
						String dealURL=null;
						if (couponDictionary.has("action"))
							dealActionName =couponDictionary.getString("action");

						if (couponDictionary.has("url"))
							dealURL =couponDictionary.getString("url");

						ImprintADDeal imprintHeaderADBanner=new ImprintADDeal(imprintName,imprintHeaderName, imprintphone,address,cityzip,dealgeocoordinates,dealid,dealtypeid,headline, couponDescription,couponStartDate,couponExpirationtDate,imageWidth,imageHeight,adImageURL,dealtype,hasQR,searchcity,lastmodified,isSponsered,couponDistance,subscriberlevelid,isUserLogonRequired,redeemedLevelID,businessID,headingID,bookID,latitude,longitude,geoLocationIndex,dealActionName,dealURL);
						
						mImprintADBannerList.add(imprintHeaderADBanner);
				}			
													
			}catch(Exception e){
				e.printStackTrace();
			}
	}

	/***************************************************************************
	 * SHOWING ADS/BANNER FROM CMS **
	 **************************************************************************/

	public void getADBannerFromCMS(int numbanners) {

		// Load banner only if allowed
		if (!MyGlobalApp.SETTING_BANNER_SHOWN_OPTION_WITH_SEARCH_FROM_CMS)
			return;

		if (numbanners > 0) {
			try {
				String myUUID = Settings.Secure.getString(getActivity()
						.getContentResolver(), Settings.Secure.ANDROID_ID);

				String useridString = "";
				if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0) {
					useridString = String.format("&userid=%d",
							MyGlobalApp.mLoginGlobalUser.getUserID());
				}

				// Check if book id presents
				String bookidString = "";
				if (MyGlobalApp.PUB_BOOK_ID > 0) {
					bookidString = String.format("&bookid=%d",
							MyGlobalApp.PUB_BOOK_ID);
				}

				String dealurl = String
						.format("%s?action=get&pubid=%d&appid=%d&adtypeid=3;13&key=%s&deviceid=%s&devicetype=21%s&view=2&n=%d%s",
								"http://api.directory-listings.example/api/ixsatro/index.php",
								MyGlobalApp.PUB_ID,
								MyGlobalApp.SEARCH_APP_ID,
								MyGlobalApp.mDealSearchKey, myUUID,
								useridString, numbanners, bookidString);

				URL url = new URL(dealurl);
				HttpURLConnection urlConnection = (HttpURLConnection) url
						.openConnection();

				urlConnection
						.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				urlConnection
						.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
				urlConnection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				urlConnection.setRequestMethod("GET");
				urlConnection.connect();

				// get result
				String websiteResponse = IP_Methods.convertStreamToString(
						urlConnection.getInputStream(),
						MyGlobalApp.ENCODING_CHARSET);

				// parse json string
				JSONObject jsonDictionary = new JSONObject(websiteResponse);
				JSONArray jsonArray = jsonDictionary.getJSONArray("ads");

				if (jsonArray != null) {

					for (int kk = 0; kk < jsonArray.length(); kk++) {
						JSONObject couponDictionary = jsonArray
								.getJSONObject(kk);

						// IMPRINT DATA
						int businessID = 0;
						if (couponDictionary.has("id"))
							businessID = couponDictionary.getInt("id");

						int headingID = 0;
						if (couponDictionary.has("headingid"))
							headingID = couponDictionary.getInt("headingid");

						int bookID = 0;
						if (couponDictionary.has("bookid"))
							bookID = couponDictionary.getInt("bookid");

						String imprintName = null;
						if (couponDictionary.has("name"))
							imprintName = couponDictionary.getString("name")
									.replaceAll("&nbsp;", "").trim();

						String imprintHeaderName = null;
						if (couponDictionary.has("heading"))
							imprintHeaderName = couponDictionary
									.getString("heading")
									.replaceAll("&nbsp;", "").trim();

						String imprintphone = null;
						if (couponDictionary.has("phone"))
							imprintphone = couponDictionary.getString("phone");

						// AD DATA
						String headline = null;
						if (couponDictionary.has("headline"))
							headline = couponDictionary.getString("headline");

						String couponDescription = null;
						if (couponDictionary.has("copytext"))
							couponDescription = couponDictionary
									.getString("copytext");

						String couponStartDate = null;
						if (couponDictionary.has("startdate"))
							couponStartDate = couponDictionary
									.getString("startdate");

						String couponExpirationtDate = null;
						if (couponDictionary.has("enddate"))
							couponExpirationtDate = couponDictionary
									.getString("enddate");

						int dealid = couponDictionary.getInt("adid");

						int dealtypeid = -1;
						if (couponDictionary.has("adtypeid"))
							dealtypeid = couponDictionary.getInt("adtypeid");

						String dealtype = couponDictionary.getString("adtype");

						boolean hasQR = false;

						if (couponDictionary.has("hasqr")) {
							if (couponDictionary.getInt("hasqr") > 0)
								hasQR = true;
							else
								hasQR = false;
						}

						boolean isSponsered = false;
						if (couponDictionary.has("sponsored")) {
							if (couponDictionary.getInt("sponsored") > 0)
								isSponsered = true;
							else
								isSponsered = false;
						}

						String searchcity = null;
						if (couponDictionary.has("searchcities"))
							searchcity = couponDictionary
									.getString("searchcities");

						// if no searchcity field found, check if (book) filed
						// exists
						if (searchcity == null || searchcity.length() == 0) {
							if (couponDictionary.has("book")) {
								searchcity = couponDictionary.getString("book");
								// if book is "NONE", it is not defined
								if (searchcity != null
										&& searchcity.equalsIgnoreCase("NONE"))
									searchcity = null;
							}
						}

						String lastmodified = couponDictionary
								.getString("lastmodified");

						double couponDistance = -1;
						if (couponDictionary.has("distance"))
							couponDistance = couponDictionary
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

						String cityzip = city;
						if (cityzip == null || cityzip.length() == 0)
							cityzip = state;
						else if (state != null && state.length() > 0) {
							cityzip = String.format("%s %s", cityzip, state);
						}

						double latitude = Double.NaN;
						double longitude = Double.NaN;

						if (couponDictionary.has("lat"))
							latitude = couponDictionary.getDouble("lat");

						if (couponDictionary.has("lng"))
							longitude = couponDictionary.getDouble("lng");

						String dealgeocoordinates = null;
						int geoLocationIndex = -1;
						// only ads with a distance and coordinates get an
						// annotation index
						if (couponDistance >= 0 && !Double.isNaN(latitude)
								&& !Double.isNaN(longitude)) {
							dealgeocoordinates = String.format(Locale.US,
									"%f,%f", latitude, longitude);
							geoLocationIndex = dataAnnotationNumber;
							dataAnnotationNumber++;
						}

						boolean isUserLogonRequired = false;
						if (couponDictionary.has("loginrequired"))
							if (couponDictionary.getInt("loginrequired") > 0)
								isUserLogonRequired = true;
							else
								isUserLogonRequired = false;

						int subscriberlevelid = 1;
						if (couponDictionary.has("level"))
							subscriberlevelid = couponDictionary
									.getInt("level");

						int redeemedLevelID = 0;
						if (couponDictionary.has("level"))
							redeemedLevelID = couponDictionary.getInt("level");

						String adImageURL = null;
						if (couponDictionary.has("imagehref"))
							adImageURL = couponDictionary.getString("imagehref");

						int imageWidth = -1;
						int imageHeight = -1;

						if (couponDictionary.has("width"))
							imageWidth = couponDictionary.getInt("width");
						if (couponDictionary.has("height"))
							imageHeight = couponDictionary.getInt("height");

						String dealActionName = null;
						String dealURL = null;
						if (couponDictionary.has("action"))
							dealActionName = couponDictionary
									.getString("action");

						if (couponDictionary.has("url"))
							dealURL = couponDictionary.getString("url");

						ImprintADDeal imprintHeaderADBanner = new ImprintADDeal(
								imprintName, imprintHeaderName, imprintphone,
								address, cityzip, dealgeocoordinates, dealid,
								dealtypeid, headline, couponDescription,
								couponStartDate, couponExpirationtDate,
								imageWidth, imageHeight, adImageURL, dealtype,
								hasQR, searchcity, lastmodified, isSponsered,
								couponDistance, subscriberlevelid,
								isUserLogonRequired, redeemedLevelID,
								businessID, headingID, bookID, latitude,
								longitude, geoLocationIndex, dealActionName,
								dealURL);

						mImprintADBannerList.add(imprintHeaderADBanner);

					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/***************************************************************************
	 * NEARBY BUSINESS SEARCH **
	 **************************************************************************/
	public void searchImprintResult() {
		if (!isRetrievingData) {
			MyGlobalApp.mPageSearchOptionType = 0;
			// Set default viewBackground for nicer UI
			if (MyGlobalApp.mHasShownNoLocationAlert)
				mAroundmeContainer.setBackgroundColor(Color
						.parseColor("#ffe6e6e6"));
			else
				mAroundmeContainer.setBackgroundColor(Color.WHITE);

			try {
				mProgressbar.setVisibility(View.VISIBLE);
				// page-related data
				currentPageNumber = 0; // begin search with the 1st page
				
				String mLorbelixSearchCity;
				
				// reset annotation numbering
				dataAnnotationNumber = 0;

				if (mImprintList != null)
					mImprintList.clear();
				if (mImprintList != null)
						mImprintList.clear();
				
				mImprintList = new ArrayList<Imprint>();

			
				String searchKeyword = "findnearbybusinesses";

				if (MyGlobalApp.ONE_APP_SETTING
						|| 1015 == MyGlobalApp.PUB_ID) {
					if (MyGlobalApp.START_SEARCH_LOCATION != null
							&& MyGlobalApp.START_SEARCH_LOCATION.length() != 0) {
						mLorbelixSearchCity = MyGlobalApp.START_SEARCH_LOCATION;

						mDataRetrievedURL = String
								.format( Locale.US,
										"%s/sys/pageserver.dll?gp=%s&f=ps%d&pa=%s&s=-20&go=%s&p=%d&k=lat:%d;lon:%d;rad:%f",
										MyGlobalApp.SearchServerURL,
										MyGlobalApp.DomainDeviceID,
										MyGlobalApp.MY_PAGE_SIZE,
										MyGlobalApp.START_SEARCH_LOCATION.replace(" ", "-"),
										URLEncoder.encode( searchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll( "\\+", "%20"),
										currentPageNumber,
										MyGlobalApp.mDefaultHomeLocationLatitudeE6,
										MyGlobalApp.mDefaultHomeLocationLongitudeE6,
										MyGlobalApp.aroundmesearchradius);

					} else {
						mLorbelixSearchCity = "Jamaica";
						mDataRetrievedURL = String
								.format( Locale.US,
										"%s/sys/pageserver.dll?gp=1015.1&f=ps%d&pa=Jamaica&s=-20&go=%s&p=%d&k=lat:%d;lon:%d;rad:%f",
										MyGlobalApp.SearchServerURL,
										MyGlobalApp.MY_PAGE_SIZE,
										URLEncoder.encode(searchKeyword,
												MyGlobalApp.ENCODING_CHARSET)
												.replaceAll("\\+", "%20"),
										currentPageNumber,
										MyGlobalApp.mDefaultHomeLocationLatitudeE6,
										MyGlobalApp.mDefaultHomeLocationLongitudeE6,
										MyGlobalApp.aroundmesearchradius);
					}
				} else {
					// Looking for if the app has location book
					if (MyGlobalApp.mSearchBookID != null
							&& MyGlobalApp.mSearchBookID.length() > 0) {
						mLorbelixSearchCity = MyGlobalApp.mSearchBookCity;

						mDataRetrievedURL = String
								.format( Locale.US,
										"%s/sys/pageserver.dll?gp=%s&f=ps%d&b=%s&s=-20&go=%s&p=%d&k=lat:%d;lon:%d;rad:%f",
										MyGlobalApp.SearchServerURL,
										MyGlobalApp.DomainDeviceID,
										MyGlobalApp.MY_PAGE_SIZE,
										MyGlobalApp.mSearchBookID,
										URLEncoder.encode( searchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll( "\\+", "%20"),
										currentPageNumber,
										MyGlobalApp.mDefaultHomeLocationLatitudeE6,
										MyGlobalApp.mDefaultHomeLocationLongitudeE6,
										MyGlobalApp.aroundmesearchradius);

					} else {
						mLorbelixSearchCity = MyGlobalApp.mDefaultHomeLocationString;
						// Refine the search query
						String search_param_string = String
								.format(Locale.US, "lat:%d;lon:%d;rad:%f",
										MyGlobalApp.mDefaultHomeLocationLatitudeE6,
										MyGlobalApp.mDefaultHomeLocationLongitudeE6,
										MyGlobalApp.aroundmesearchradius);

						mDataRetrievedURL = String
								.format( Locale.US,
										"%s/sys/pageserver.dll?gp=%s&f=ps%d&pa=%s&s=-20&go=%s&p=%d&k=%s",
										MyGlobalApp.SearchServerURL,
										MyGlobalApp.DomainDeviceID,
										MyGlobalApp.MY_PAGE_SIZE,
										MyGlobalApp.mDefaultHomeLocationString
												.replace(" ", "-"),
										URLEncoder.encode( searchKeyword, MyGlobalApp.ENCODING_CHARSET).replaceAll( "\\+", "%20"),
										currentPageNumber,
										search_param_string);
					}

				}
				
				Log.e("Find URl",mDataRetrievedURL);
				 // Tracking lorbelix
				if (MyGlobalApp.mLorbelixTrackDomain != null
						&& MyGlobalApp.mLorbelixTrackDomain.length() > 0) {
					LorbelixTracker mWoopTracker = Lorbelix
							.getInstance(this.getActivity()).getTracker(
									MyGlobalApp.mLorbelixTrackDomain);
					

					LorbelixEvent myWoopEvent = new LorbelixEvent("search"); //$NON-NLS-1$

					myWoopEvent.setEventProperty("view", "AroundmeListMapActivity"); // $NON-NLS-1$

					myWoopEvent.setEventProperty("title", searchKeyword); // $NON-NLS-1$

					myWoopEvent.setEventProperty("city", mLorbelixSearchCity); // $NON-NLS-1$

					myWoopEvent.setEventProperty("url", mDataRetrievedURL); // $NON-NLS-1$

					myWoopEvent.setEventProperty("domain", "sample-app.example"); // $NON-NLS-1$
					
					//Send the version info
					myWoopEvent.setEventProperty("version", "android"); // $NON-NLS-1$

					mWoopTracker.trackEvent(myWoopEvent);
				}

				imprintSearchListView.setVisibility(View.GONE);
				mAroundMeNOResulttextView.setVisibility(View.GONE);
				imprintSearchListView.setEnabled(false);
				updateResponseSearchResultDataAsyn(mDataRetrievedURL);

			} catch (Exception e) {
				mProgressbar.setVisibility(View.INVISIBLE);
			}

		}
	}
	
}
