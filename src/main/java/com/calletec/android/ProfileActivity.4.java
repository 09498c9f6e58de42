package com.calletec.android;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import com.google.android.gms.maps.OnMapReadyCallback;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ProfileActivity extends FragmentActivity implements View.OnTouchListener, OnMapReadyCallback  {

	Imprint myImprint = null;
	ImprintRateAndReview myImprintRate = null;

	int loadingCategoryPageNumber = 0;
	
	public void getResponseCategoryListData(String dataretriveUrl) {
		try{
			URL url = new URL(dataretriveUrl);
			HttpURLConnection urlConnection = 
					(HttpURLConnection)url.openConnection();
			urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			urlConnection.setRequestMethod("GET");
			urlConnection.connect();
			
			String result = IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);

			JSONObject jsonDictionary = new JSONObject(result);

			// Records are parsed only when the response has no "notfound" key, or it is null; any
			// other response leaves the imprint untouched and skips the follow-up fetches.
			if ( (jsonDictionary.isNull("notfound")==true) )
			{
				int totalCategoryRetriveCount = jsonDictionary.getInt("lct");
				// A zero or negative total returns before the recommended search, deals and rating
				// fetches, so myImprintRate keeps its earlier value.
				if ( totalCategoryRetriveCount <=0 ) return; // invalid retrive total count
				
				JSONArray resArray = jsonDictionary.getJSONArray("l"); // retrived category list array
				
				int loopCounter = 0;
				if (resArray != null && resArray.length()>0) // valid retrived values
				{
					// The lists are created only when the page has records, so later adds never
					// meet a null list; an empty page then falls to the else branch with lists
					// possibly still null.
					if ( myImprint.getCategoryList()==null )
						myImprint.setCategoryList(new ArrayList<String>());
						
					if ( myImprint.getADImageList() == null )
						myImprint.setADImageList(new ArrayList<String>());
				}
				
				for(int i=0; i < resArray.length(); i++)	
				{
					JSONObject record = resArray.getJSONObject(i);
					String retrivedName = record.getString("n").replaceAll("&nbsp;", " ").trim();
						
					// Only records whose name equals the imprint's name, ignoring case, are
					// merged; others are skipped but still count against the paging test below.
					if ( retrivedName.equalsIgnoreCase(myImprint.getName()) == true )
					{
						loopCounter+= 1;
						
						// category name (one value)
						String retrivedCategoryValue = null;
						if (record.has("h") ==true)
							retrivedCategoryValue = record.getString("h").replaceAll("&nbsp;", " ").trim();
						
						JSONArray arrayOfMorMultiCategories = null;
						if (record.has("ha") == true)
							arrayOfMorMultiCategories= record.getJSONArray("ha"); 
						
						JSONArray heads_lCategories = null;
						if (record.has("heads") == true)
							heads_lCategories= record.getJSONArray("heads"); 
						
						if (retrivedCategoryValue != null)
						{
							boolean isExistCategory = false;
							// Categories are kept unique ignoring case, in order of first
							// appearance across all pages.
							for (int c = 0; c < myImprint.getCategoryList().size(); c++)
								if ( retrivedCategoryValue.equalsIgnoreCase(myImprint.getCategoryList().get(c)) == true )
								{
									isExistCategory = true;
									break;
								}
							
							if (isExistCategory == false)
								myImprint.getCategoryList().add(retrivedCategoryValue);
						}

						if (arrayOfMorMultiCategories != null) // category name(multiple values) search
						{
							int c= 0;
							for (c = 0; c < arrayOfMorMultiCategories.length(); c++)	
							{
								// Unlike the single "h" value, multi-value entries drop "&nbsp;"
								// with no space, so "A&nbsp;B" becomes "AB" here but "A B" from
								// "h".
								retrivedCategoryValue = arrayOfMorMultiCategories.getString(c).replaceAll("&nbsp;", "").trim();
								boolean isExistCategory = false;
								for (int loopIndex = 0; loopIndex < myImprint.getCategoryList().size(); loopIndex++)
									if ( retrivedCategoryValue.equalsIgnoreCase(myImprint.getCategoryList().get(loopIndex)) == true )
									{
										isExistCategory = true;
										break;
									}
								
								if (isExistCategory == false)
									myImprint.getCategoryList().add(retrivedCategoryValue);
							}
						} // category name(multiple values) search
						
						if (heads_lCategories != null)
						{
							int c= 0;
							for (c = 0; c < heads_lCategories.length(); c++)	
							{
								retrivedCategoryValue = heads_lCategories.getString(c).replaceAll("&nbsp;", "").trim();
								boolean isExistCategory = false;
								for (int it = 0; it < myImprint.getCategoryList().size(); it++)
									if ( retrivedCategoryValue.equalsIgnoreCase(myImprint.getCategoryList().get(it)) == true )
									{
										isExistCategory = true;
										break;
									}
								
								if (isExistCategory == false)
									myImprint.getCategoryList().add(retrivedCategoryValue);
							}
						}
						
						ArrayList<String> retrivedADImageList = null;
						
						// "ads" takes priority; "a" and "a2" are read only when no "ads" array
						// exists, and "a2" only when "a" is present.
						if ( record.has("ads") == true) {
							JSONArray jAdimageList = record.getJSONArray("ads");	
							
							retrivedADImageList = new ArrayList<String>();
							for (int h = 0; h < jAdimageList.length(); h++)	
							{
								String imageUrl = jAdimageList.getString(h);
								if (imageUrl != null ) {
									boolean isStartWithHTTP = false;
									if (imageUrl.startsWith("http://") == true || imageUrl.startsWith("https://") == true) { isStartWithHTTP=true; }
									
									// Relative names are URL-encoded and put under
									// SearchImageServerURL + "/sys/"; URLEncoder turns spaces into
									// "+", which is changed to "%20", so "my ad.png" becomes
									// ".../sys/my%20ad.png".
									if (isStartWithHTTP == false)
										imageUrl = String.format(Locale.getDefault(),"%s/sys/%s",MyGlobalApp.SearchImageServerURL,URLEncoder.encode(imageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+","%20"));
									else 
										imageUrl = URLEncoder.encode(imageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+","%20");
								
									retrivedADImageList.add(imageUrl);
								}
							}
						} else  { // parse a1 and a2
							String imageUrl = null;
							if (record.has("a")) {
								imageUrl = record.getString("a");
										
								if (imageUrl != null) {
									if (retrivedADImageList == null) retrivedADImageList = new ArrayList<String>();

									boolean isStartWithHTTP = false;
									if (imageUrl.startsWith("http://") == true || imageUrl.startsWith("https://") == true) { isStartWithHTTP=true; }
											
									if (isStartWithHTTP == false)
										imageUrl = String.format(Locale.getDefault(),"%s/sys/%s",MyGlobalApp.SearchImageServerURL,URLEncoder.encode(imageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+","%20"));
									else 
										imageUrl = URLEncoder.encode(imageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+","%20");
											
									retrivedADImageList.add(imageUrl);
								}
										
								if (record.has("a2")) {
									imageUrl = record.getString("a2");
											
									if (imageUrl != null) {
										if (retrivedADImageList == null) retrivedADImageList = new ArrayList<String>();

										boolean isStartWithHTTP = false;
										if (imageUrl.startsWith("http://") == true || imageUrl.startsWith("https://") == true) { isStartWithHTTP=true; }
												
										if (isStartWithHTTP == false)
											imageUrl = String.format(Locale.getDefault(),"%s/sys/%s",MyGlobalApp.SearchImageServerURL,URLEncoder.encode(imageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+","%20"));
										else 
											imageUrl = URLEncoder.encode(imageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+","%20");
												
										retrivedADImageList.add(imageUrl);
									}
								}
							}
						} // parse a1 and a2
						
						// merge into the imprint's ad image list
						if ( retrivedADImageList != null )
						{
							for (int h = 0; h < retrivedADImageList.size(); h++)	
							{
								String imageurl = retrivedADImageList.get(h);

								boolean isExistingAD = false;
								// Ad images are deduplicated ignoring case against everything
								// already collected, including earlier pages.
								for (int j = 0; j < myImprint.getADImageList().size(); j++) // check for duplication
									if ( imageurl.equalsIgnoreCase(myImprint.getADImageList().get(j)) == true) 
									{
										isExistingAD= true;
										break;
									}
								
								if (isExistingAD == false)
									myImprint.getADImageList().add(imageurl);
							}
						}
						
						int ImagePartnerLevel = 0;
						
						if (record.has("e") == true)
							ImagePartnerLevel = record.getInt( "e");
						
						// Level and description are overwritten by each matching record, so the
						// last match wins; a record without "e" resets the level to 0 and one
						// without "desc" sets a null description.
						myImprint.setProfileLevel(ImagePartnerLevel);
						
						//descriptions
						String retrivedPageOverview = null;
						if (record.has("desc"))
							retrivedPageOverview = record.getString("desc").replaceAll("&nbsp;", " ").replaceAll("\n", "<br>");

						myImprint.setDescription(retrivedPageOverview);
						
						// update coupon url list
						ArrayList<String> retrivedCouponURLs = new ArrayList<String>();
						
						String couponImageUrl = null;
						// "cpns" takes priority over the single "cpn" value; URLs are built the
						// same way as ad images.
						if (record.has("cpns"))  {
							
							JSONArray lCouponList = record.getJSONArray("cpns");
							for (int loop = 0; loop < lCouponList.length(); loop++)
							{
								couponImageUrl = lCouponList.getString(loop);
								if (couponImageUrl != null )  { 
									boolean isSourceCode = false;
									if (couponImageUrl.startsWith("http://") == true || couponImageUrl.startsWith("https://") == true) { isSourceCode=true; }
									
									if (isSourceCode == false)
										couponImageUrl = String.format(Locale.getDefault(),"%s/sys/%s",MyGlobalApp.SearchImageServerURL,URLEncoder.encode(couponImageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+","%20"));
									else 
										couponImageUrl = URLEncoder.encode(couponImageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+","%20");
									
									retrivedCouponURLs.add(couponImageUrl);
								}
							}
						} else  {

							if (record.has("cpn"))  {

								couponImageUrl = record.getString("cpn");
								if (couponImageUrl != null )  { 
									boolean isSourceCode = false;
									if (couponImageUrl.startsWith("http://") == true || couponImageUrl.startsWith("https://") == true) { isSourceCode=true; }
										
									if (isSourceCode == false)
										couponImageUrl = String.format(Locale.getDefault(),"%s/sys/%s",MyGlobalApp.SearchImageServerURL,URLEncoder.encode(couponImageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+","%20"));
									else 
										couponImageUrl = URLEncoder.encode(couponImageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+","%20");
										
									retrivedCouponURLs.add(couponImageUrl);
								}
								
							}							
						}
						
						if ( retrivedCouponURLs != null )
						{
							for (int index = 0; index < retrivedCouponURLs.size(); index++)	
							{
								String urls = retrivedCouponURLs.get(index);

								boolean isExistingCoupon = false;
								// getPageserverCouponList() is used without a null check, so it
								// must be non-null before any matching record arrives.
								for (int k = 0; k < myImprint.getPageserverCouponList().size(); k++) // check for duplication
									if ( urls.equalsIgnoreCase(myImprint.getPageserverCouponList().get(k)) == true) 
									{
										isExistingCoupon = true;
										break;
									}
								
								if (isExistingCoupon == false)
									myImprint.getPageserverCouponList().add(urls);
							}
						}
						// The coupon flag is only ever set to true here, never cleared.
						if ( myImprint.getPageserverCouponList()!=null && myImprint.getPageserverCouponList().size() > 0 ) 
							myImprint.setHasCoupon(true);

					}
				}
				
				// every record on this page matched, so load the next page
				if ( loopCounter > 0 && loopCounter == resArray.length())
				{
					// The page switch is a regex replace of "&p=N" with "&p=N+1"; if the URL has
					// no "&p=" part it is unchanged and the same page is requested again. A page
					// of 0 becomes "&p=0" to "&p=1", and "&p=1" would also match inside "&p=10".
					String dataretriveUrpattern = "&p=" + loadingCategoryPageNumber;
					loadingCategoryPageNumber+= 1;
					String dataretriveUrprealUrl = "&p=" + loadingCategoryPageNumber;
					String dataRetrievedURL = dataretriveUrl.replaceAll(dataretriveUrpattern, dataretriveUrprealUrl);
					// Recursion continues only while every record on the page matched the imprint
					// name, so each full page adds one stack frame; the follow-up fetches below
					// run once, from the deepest call.
					getResponseCategoryListData(dataRetrievedURL);
				}
				else
				{
					retrieveRecommendedResponseSearchResultData();

					// ********** FETCH ALL COUPONS AND REWARDS FOR THE CURRENT IMPRINT ********** //

					modifyDealsForCurrentImrpint();
					
					myImprintRate = null;
					// The rating is fetched only when reviews are enabled globally and not hidden
					// for this imprint; a null phone is sent as an empty string.
					if (MyGlobalApp.mShowRateReviews == true && myImprint.isHideReview() ==false ) {
		    				String phoneNumber = myImprint.getPhone();
		    				if ( phoneNumber==null) phoneNumber = "";
		    				getImprintRateAndReview(myImprint.getName(), phoneNumber, myImprint.getImageLogo());
					}
			      	
					// When no rating was loaded, a placeholder with rating -1.0 and zero count
					// stands in, so myImprintRate is never null after this branch.
					if ( myImprintRate == null ) myImprintRate = new ImprintRateAndReview(-1.0,0,new ImprintRateElementList());
        	
				}
			}
		}catch (Exception e) { e.printStackTrace(); }
	}

	// Deals and coupons of the current imprint.
	ArrayList<ImprintADDeal> myImprintCoupons; // all

	//    Fetch deals for the current imprint.
	public void modifyDealsForCurrentImrpint()
	{
		try{

			// clear() runs before the list is replaced, so myImprintCoupons must already be
			// non-null or the whole deal fetch is skipped by the catch.
			myImprintCoupons.clear();
			myImprintCoupons =  new ArrayList<ImprintADDeal>();

			int dealid, dealtypeid, width, height, businessID,headingID, bookID;
			double distance,lat,lng;
			boolean hasQR,sponsored, loginrequired;
			String startdate,enddate,headline,copytext,imagehref,dealtype, action, weblink,lastmodified;
			int level ;
			int redeemedlevelID = 0;

			String name;
			String heading;
			String imprintphone;
			String address;
			String city;
			String searchcities;
			String statecode;

			int i = 0;
			int loopCount = 0;

			//Coords for building markers
			int coordinateIndex = 0;
			String coords = null;

			String dealurl = "http://api.listings.example/api/ixsatro/index.php";
			String searchRateParameter = URLEncoder.encode(myImprint.getName(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+","%20");
			String userConstraints = "";
			// The user id is sent only for a logged-in user with a positive id.
			if (MyGlobalApp.mLoginGlobalUser.getUserID()> 0) userConstraints = String.format("&userid=%d",MyGlobalApp.mLoginGlobalUser.getUserID());
			// Home coordinates are kept as integers times one million; 43651070 / 1E6 gives
			// 43.651070. Locale.US keeps a dot as the decimal separator.
			String latLongConstraints = String.format(Locale.US,"&lat=%f&lng=%f", MyGlobalApp.mDefaultHomeLocationLatitudeE6/1E6, MyGlobalApp.mDefaultHomeLocationLongitudeE6/1E6);

			// n=100000 asks for all deals in one response, so no paging is done here.
			dealurl = String.format(Locale.getDefault(),"%s?action=get&adtypeid=2&pubid=%d&appid=%d&key=%s%s&name=%s%s&n=100000",dealurl,MyGlobalApp.PUB_ID,MyGlobalApp.SEARCH_APP_ID,MyGlobalApp.mDealSearchKey,latLongConstraints,searchRateParameter, userConstraints);

			URL url= new URL(dealurl);
			HttpURLConnection urlConnection = 
					(HttpURLConnection)url.openConnection();
			urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			urlConnection.setRequestMethod("GET");
			urlConnection.connect();

			String result = IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
			JSONObject jsonDictionary = new JSONObject(result);


			// A missing "status" key throws and ends the fetch with no deals added.
			if (jsonDictionary.getString("status").equalsIgnoreCase("success"))
			{
				JSONArray resArray = jsonDictionary.getJSONArray("ads");
				if ( resArray == null || resArray.length() <= 0 ) ;
				else for(i = 0; i < resArray.length(); i++)	
					{
						// Every field is reset per record so values from the previous deal never
						// leak into the next one.
						businessID = 0; headingID =0; bookID = 0; 
						name = null; heading = null;imprintphone=null; address= null; city= null; searchcities= null; statecode = null;
						dealid = -1; dealtypeid=-1; width=-1; height=-1; distance = -1.0; lat = Double.NaN; lng = Double.NaN;
						dealtype = null; lastmodified = null; hasQR= false; sponsored= false; loginrequired = false;
						startdate=null; enddate=null; headline=null; copytext=null; imagehref=null; coordinateIndex = -1; coords = null; action=null; weblink = null;
						// Retrive original fetching result
						JSONObject record = resArray.getJSONObject(i);
						if ( record.has("id") == true )
							businessID = record.getInt("id");
				            
						if ( record.has("headingid") == true )
							headingID = record.getInt("headingid");
				            
						if ( record.has("bookid") == true )
							bookID = record.getInt("bookid");
						
						if ( record.has("name") == true )
							name = record.getString( "name").replaceAll("&nbsp;", "").trim();
						
						if ( record.has("heading") == true )
							heading = record.getString( "heading").replaceAll("&nbsp;", "").trim();
						
						
						if ( record.has("phone") == true )
							imprintphone = record.getString( "phone");
				            
						if ( record.has("headline") == true )
							headline = record.getString( "headline");
				            
						if ( record.has("copytext") == true )
							copytext = record.getString( "copytext");
						
						if ( record.has("startdate") == true )
							startdate = record.getString( "startdate");
						
						if ( record.has("enddate") == true ) 
							enddate = record.getString( "enddate");
						
						// "adid", "adtype" and "lastmodified" are required; a record without them
						// throws and stops the loop, keeping only the deals already added.
						dealid = record.getInt( "adid");
						
						if ( record.has("adtypeid") == true )
							dealtypeid = record.getInt( "adtypeid");
						
						dealtype = record.getString( "adtype");
						
						if ( record.has("hasqr") == true )
						{
							if (record.getInt(  "hasqr") > 0) hasQR= true;
							else hasQR = false;
						}

						if ( record.has("sponsored") == true )
						{
							if ( record.getInt(  "sponsored") > 0) sponsored = true;
							else sponsored = false;
						}
						
						if ( record.has("searchcities") == true ) 
							searchcities = record.getString( "searchcities");
						
						// if search cities is empty, use book name
				        if ( (searchcities==null || searchcities.length()==0) && record.has("book") == true)
				        {
				            searchcities = record.getString( "book");
				            // A book name of "NONE", in any case, means no search cities.
				            if (searchcities != null && searchcities.equalsIgnoreCase("NONE") == true) searchcities = null;
				        }

				        lastmodified = record.getString( "lastmodified");
				        
				        if ( record.has("distance") == true )
				        	distance = record.getDouble( "distance");
				            
				        if ( record.has("address") == true) 
				        	address = record.getString( "address");
				            
				        if ( record.has("city") == true )
				        	city = record.getString( "city");
				            
				        if ( record.has("state") == true ) 
				        	statecode = record.getString( "state");
				            
				        
				        String cityFullAddress = city;
				        // With a city and state, "Springfield IL"; with a city only, just the
				        // city; with no city, only the state, which may be null.
				        if (city != null && city.length() != 0)
				            { if (   (statecode != null && statecode.length()>0) ){
			            	cityFullAddress =  String.format("%s %s",city, statecode);} }
				        else cityFullAddress = statecode;


				        if ( record.has("lat") == true )
				        	lat = record.getDouble( "lat");
				        
				        if ( record.has("lng")  == true) 
				        	lng = record.getDouble( "lng");

				        // only deals with a distance and valid coordinates get a map marker index
				        if ( distance >= 0.0 && Double.isNaN(lat) == false && Double.isNaN(lng) == false)
				        {
				            coords = String.format(Locale.US,"%f,%f",lat,lng);
				            coordinateIndex = loopCount;
				            loopCount+=1;
				        }
				        
				        if ( record.has("loginrequired") == true )
				        {
				        	if (record.getInt("loginrequired") > 0) loginrequired = true;
				        	else loginrequired = false;
				        }
				        
				        // starter at level 1
				        level = 1;
				        
				        if (record.has("level") == true) 
				        	level = record.getInt( "level");
				        
				        // redeemedlevelID is declared outside the loop and not reset, so a record
				        // without "level" keeps the previous record's value, while level falls
				        // back to 1.
				        if (record.has("level") == true) 
				        	redeemedlevelID = record.getInt( "level");
				            
				        //loading ad image href path
				        if (record.has("imagehref") == true) 
				        	imagehref = record.getString( "imagehref");
				            
				        width = -1; height = -1;
				        if (record.has("width") == true)
				        	width = record.getInt( "width");
				        
				        if (record.has("height") == true)
				        	height = record.getInt( "height");
				            
				        if (record.has("action") == true)
				        	action = record.getString( "action");
				        
				        if (record.has("url") == true)
				        	weblink = record.getString( "url");
				        ImprintADDeal currentCoupon = new ImprintADDeal(
				        		name,heading, imprintphone, address, cityFullAddress, coords, 
				        		dealid, dealtypeid,
				        		headline,copytext, startdate, enddate, width, height, imagehref, dealtype,
				        		hasQR, searchcities, lastmodified, sponsored, distance, level, loginrequired, redeemedlevelID, 
				        		businessID, headingID, bookID, lat, lng,coordinateIndex, action, weblink );
				        
				        myImprintCoupons.add(currentCoupon); 
					} // for all json objects loop

				// The coupon flag is set but never cleared, so it stays true from the page-server
				// coupons even when no deals arrive.
				if ( myImprintCoupons.size() > 0) myImprint.setHasCoupon(true); // set the coupon flag
			}
		}catch (Exception e) { 	e.printStackTrace(); }
	}
}
