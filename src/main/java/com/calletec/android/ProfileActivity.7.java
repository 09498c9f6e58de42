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
public class ProfileActivity extends FragmentActivity implements
		View.OnTouchListener, OnMapReadyCallback {
    Imprint myImprint = null;
    ArrayList<Imprint> mImprintRecommendedList = null;
    
    /**
     * Builds mImprintRecommendedList from a search for other premium listings in the category of
     * myImprint. Only a profile with getProfileLevel() <= 0 triggers the search. It opens a
     * blocking HTTP connection, so it must run off the UI thread.
     */
    public void retrieveRecommendedResponseSearchResultData()
	{
		try
		{
			String searchSection = "";

			// Picks the path suffix added after the book or place. Type 1 gives White-Pages or
			// Residential depending on the publisher, type 2 gives Government, otherwise
			// APP_SEARCH_SECTION is used. An empty suffix searches without a section.
			if (1 == MyGlobalApp.mPageSearchOptionType){
				if ((MyGlobalApp.PUB_ID == 16 || MyGlobalApp.PUB_ID == 1041) || (MyGlobalApp.mShowYellowWhiteOption == 1)){
					searchSection = "/White-Pages";
	            }
	            else
	            {
	            	searchSection = "/Residential";
	            }
			}
			else if (2 == MyGlobalApp.mPageSearchOptionType)
			{
				searchSection = "/Government";
			}
			else if(MyGlobalApp.APP_SEARCH_SECTION != null && MyGlobalApp.APP_SEARCH_SECTION.length() > 0)
			{
				searchSection = String.format("/%s", MyGlobalApp.APP_SEARCH_SECTION);
			}

 			String dataURL;

			// A new list is always assigned afterwards. Clearing first also empties the old list
			// for anyone still holding a reference to it.
			if (mImprintRecommendedList != null){
				mImprintRecommendedList.clear();
			}
			mImprintRecommendedList = new ArrayList<Imprint>();

			if(myImprint.getProfileLevel() <= 0)
            {
	        	// Falls back to the current search keyword when no category name has at least two
	        	// characters. The first category with two or more characters wins.
	        	String recommendedSearchCatetegoryString = MyGlobalApp.mSearchKeyword;
				
				ArrayList<String> myLIST = myImprint.getCategoryList();
				if(myLIST != null)
				{
					for(int jj = 0;jj<myLIST.size();jj++)
					{
						String tmp = myLIST.get(jj);
						if(tmp != null && tmp.length() >= 2)
						{
							recommendedSearchCatetegoryString = tmp;
							break;
						}
					}
				}
				
	    		// With no keyword and no usable category, no request is made and the list stays
	    		// empty.
	    		if (recommendedSearchCatetegoryString != null && recommendedSearchCatetegoryString.length() != 0){

	            	// Home coordinates are integers in millionths of a degree, for example
	            	// 45123456 is 45.123456. They are sent as-is in the k parameter and divided by
	            	// 1E6 only for the distance calculation.
	            	int homeLatitude = MyGlobalApp.mDefaultHomeLocationLatitudeE6;
	            	int homeLongitude = MyGlobalApp.mDefaultHomeLocationLongitudeE6;
	       
	            	// A search book ID takes precedence over the free-text home location string.
	            	if (MyGlobalApp.mSearchBookID != null && MyGlobalApp.mSearchBookID.length() > 0){
	            		// URLEncoder produces form encoding, where a space becomes "+". Replacing
	            		// "+" with "%20" makes the value valid in a URL query, so "auto repair"
	            		// becomes "auto%20repair". The same replacement recurs for every encoded
	            		// value below.
	            		dataURL = String.format(Locale.getDefault(), "%s/sys/pageserver.dll?gp=%s&f=ps40&b=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;", MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, MyGlobalApp.mSearchBookID, searchSection, URLEncoder.encode(recommendedSearchCatetegoryString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), homeLatitude, homeLongitude);
	            	}
		    		else
		    		{
		    			dataURL = String.format(Locale.getDefault(), "%s/sys/pageserver.dll?gp=%s&f=ps40&pa=%s%s&s=-20&go=%s&p=0&k=lat:%d;lon:%d;", MyGlobalApp.SearchServerURL, MyGlobalApp.DomainDeviceID, URLEncoder.encode(MyGlobalApp.mSearchHomeLocationString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), searchSection, URLEncoder.encode(recommendedSearchCatetegoryString, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"), homeLatitude, homeLongitude);
		    		}
					
					URL url = new URL(dataURL);
					HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
					urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
					urlConnection.setRequestMethod("GET");
					urlConnection.connect();

					String result = IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);

					// Expected shape: "notfound" absent or null, "lct" a count and "l" the listing
					// array. A missing "lct" throws and ends the whole parse.
					JSONObject jsonDictionary = new JSONObject(result);

					if (jsonDictionary.isNull("notfound")){

						// Only listings whose lct is positive are read. When lct is 0, no "l"
						// array is required.
						if (jsonDictionary.getInt("lct") > 0){
							
							JSONArray imprintListArray = jsonDictionary.getJSONArray("l");

							for (int i = 0; i < imprintListArray.length(); i++){
								
								JSONObject imprintDictionary = imprintListArray.getJSONObject(i);
								
								// Listings without "e" or with e below 1 are skipped, so only
								// premium listings are recommended. The same value is passed twice
								// to the Imprint constructor.
								int premiumLevel = -1;
								if (imprintDictionary.has("e")){
									premiumLevel = imprintDictionary.getInt("e");
								}

								if (premiumLevel < 1){
									continue;
								}
								
								// "n" is required. A listing without it throws and aborts the
								// remaining listings.
								String imprintName = imprintDictionary.getString("n").replaceAll("&nbsp;", " ").trim();
								
								String imprintHeaderName = null;
								if (imprintDictionary.has("h")){
									imprintHeaderName = imprintDictionary.getString("h").replaceAll("&nbsp;", " ").trim();
								}
								
								String imprintListingID = null;
								if (imprintDictionary.has("listingid")){
									imprintListingID = imprintDictionary.getString("listingid");
								}
								
								boolean isVerified = false;
								if (imprintDictionary.has("verified")){
									String verifiedString = imprintDictionary.getString("verified");
									if (verifiedString != null){
										if (verifiedString.equals("1")){
											isVerified = true;
										}
									}
								}

								String imprintSlogan = null;
								String imprintDescription = null;
								String imprintProfileBanner = null;
								
								if (imprintDictionary.has("hi")){
									int imprintProfileBannerID = imprintDictionary.getInt("hi");
									// Banner IDs of 100000 or less produce no banner URL. Above
									// that, the ID names a PNG under the publisher's HEADINGS2
									// folder.
									if (imprintProfileBannerID > 100000){
										imprintProfileBanner = String.format(Locale.getDefault(), "%s/sys/ad/%d/HEADINGS2/%d.png", MyGlobalApp.SearchImageServerURL, MyGlobalApp.PUB_ID, imprintProfileBannerID);
									}
								}
								
								int imprintSectionID = 0;
								int imprintID = 0;
								boolean hideReview = false;
								
								if (imprintDictionary.has("s")){
									imprintSectionID = imprintDictionary.getInt("s");
								}
								if (imprintDictionary.has("id")){
									imprintID = imprintDictionary.getInt("id");
								}
								if (imprintDictionary.has("noreviews")){
									if (imprintDictionary.getInt("noreviews") > 0){
										hideReview = true;
									}
									else
									{
										hideReview = false;
									}
								}

								double imprintDistance = -1.0;
								if (imprintDictionary.has("d")){
									String tmp = imprintDictionary.getString("d");
									// The server may mark a capped distance with a trailing "+",
									// for example "25+". The "+" is dropped before parsing, so the
									// value is 25 times mLengthFactor.
									if (tmp.endsWith("+")){
										tmp = tmp.substring(0, tmp.length()-1);
									}
									imprintDistance = Double.parseDouble(tmp) * MyGlobalApp.mLengthFactor;
								}
								
								int imprintGeoLocationIndex = -1;
								
								boolean isWebSite = false;
								boolean hasCoupon = false;
								boolean hasCreditcard = false;
								boolean hasCheckbook = false;

								String imprintWebUrl = null;
								String imprintLogo = null;
								String adImageUrl = null;
								String adDescription = null;
								String imprintEmailAddress = null;
								ArrayList<String> imprintMenuList = null;
								String imprintEmailList = null;
								String imprintWebList = null;
								String imprintVideoUrl = null;
								String imprintKeywords = null;
								Boolean isYouTubeVideo = true;
								
								String imprintMobileDescription = null;
								String imprintFacebookUrl = null;
								String imprintTwitterUrl = null;
								String imprintLinkedinUrl = null;
								String imprintInstagramUrl = null;
								
								ImprintCouponList couponList = new ImprintCouponList();

								ArrayList<String> imprintAdImageList = null;
								ArrayList<String> imprintCouponList = new ArrayList<String>();
								String elementExtraLine = null;

								
								// The feed key for the logo comes from a string resource, so it
								// can differ per build. "logo" is used only when that key is
								// absent.
								String logoInFeed = getApplicationContext().getString(R.string.logoInFeed);
								if (imprintDictionary.has(logoInFeed)){
									String imageLogoPath = imprintDictionary.getString(logoInFeed);
									// A leading slash is stripped so the path joins cleanly after
									// "/sys/" or "/profileimages/". A full http or https URL is
									// left unassigned here, so imprintLogo stays null for absolute
									// logo URLs.
									if (imageLogoPath.startsWith("/")){
										imageLogoPath = imageLogoPath.substring(1);
									}
									
									if (!imageLogoPath.startsWith("http://") && !imageLogoPath.startsWith("https://")){
										// Publishers 3 and 1030, and the com.myyp.www package,
										// load logos from a separate image host. All others use
										// SearchImageServerURL.
										if (3 == MyGlobalApp.PUB_ID || 1030 == MyGlobalApp.PUB_ID || getPackageName().equalsIgnoreCase("com.myyp.www")){
											imprintLogo = String.format("http://www.listing-images.example/profileimages/%s", URLEncoder.encode(imageLogoPath, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
										}
										else
										{
						        			imprintLogo = String.format("%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(imageLogoPath, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
										}
						        	}
								}
								else if (imprintDictionary.has("logo")){
									String imageLogoPath = imprintDictionary.getString("logo");
									if (imageLogoPath.startsWith("/")){
										imageLogoPath = imageLogoPath.substring(1);
									}
									
						        	if (!imageLogoPath.startsWith("http://") && !imageLogoPath.startsWith("https://")){
						        		if (3 == MyGlobalApp.PUB_ID || 1030 == MyGlobalApp.PUB_ID || getPackageName().equalsIgnoreCase("com.myyp.www")){
											imprintLogo = String.format("http://www.listing-images.example/profileimages/%s", URLEncoder.encode(imageLogoPath, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
										}
										else
										{
						        			imprintLogo = String.format("%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(imageLogoPath, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
										}
						        	}
								}
					        	
								// A "cpns" array takes precedence over a single "cpn". Relative
								// paths are prefixed with the image server. Absolute URLs are
								// encoded as a whole, including ":" and "/", which suits passing
								// them on as a parameter value.
								if (imprintDictionary.has("cpns")){
									JSONArray lCouponList = imprintDictionary.getJSONArray("cpns");
									for (int j=0;j<lCouponList.length();j++){
										String couponUrl = lCouponList.getString(j);
										if (couponUrl != null){
											boolean hasPrefixOfHTTP = false;
											if (couponUrl.startsWith("http://") || couponUrl.startsWith("https://")){
												hasPrefixOfHTTP = true;
											}
											
											if (hasPrefixOfHTTP){
								    			couponUrl = URLEncoder.encode(couponUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
								    		}
								    		else
								    		{
								    			couponUrl = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(couponUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
								    		}
											imprintCouponList.add(couponUrl);
										}
									}
								}
								else
								{
						        	if(imprintDictionary.has("cpn")){
						        		String couponUrl = imprintDictionary.getString("cpn");
										if (couponUrl != null){
											boolean hasPrefixOfHTTP = false;
											if (couponUrl.startsWith("http://") || couponUrl.startsWith("https://")){
												hasPrefixOfHTTP = true;
											}
											
											if (hasPrefixOfHTTP){
								    			couponUrl = URLEncoder.encode(couponUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
								    		}
								    		else
								    		{
								    			couponUrl = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(couponUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
								    		}
											imprintCouponList.add(couponUrl);
										}
						        	}
								}

								// hasCoupon is derived only from the URL list, not from
								// couponList, which stays empty here.
								if (imprintCouponList != null && imprintCouponList.size() > 0){
									hasCoupon = true;
								}
								
								// A "menus" array takes precedence over a single "menu". Without
								// either, imprintMenuList stays null rather than empty.
								if (imprintDictionary.has("menus")){
									JSONArray lMenuList = imprintDictionary.getJSONArray("menus");
									imprintMenuList = new ArrayList<String>();
									for (int j=0;j<lMenuList.length();j++){
										String menuUrl = lMenuList.getString(j);
										if (menuUrl != null){
											boolean hasPrefixOfHTTP = false;
											if (menuUrl.startsWith("http://") || menuUrl.startsWith("https://")){
												hasPrefixOfHTTP = true;
											}

											if (hasPrefixOfHTTP){
												menuUrl = URLEncoder.encode(menuUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
								    		}
								    		else
								    		{
								    			menuUrl = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(menuUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
								    		}

											imprintMenuList.add(menuUrl);
										}
									}
								}
								else if(imprintDictionary.has("menu")){
									String menuUrl = imprintDictionary.getString("menu");
									if (menuUrl != null){
										imprintMenuList = new ArrayList<String>();
										boolean hasPrefixOfHTTP = false;
										if (menuUrl.startsWith("http://") || menuUrl.startsWith("https://")){
											hasPrefixOfHTTP = true;
										}

										if (hasPrefixOfHTTP){
											menuUrl = URLEncoder.encode(menuUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
							    		}
							    		else
							    		{
							    			menuUrl = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(menuUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
							    		}

										imprintMenuList.add(menuUrl);
									}
								}				
								
								if (imprintDictionary.has("youtube")){
									imprintVideoUrl = URLEncoder.encode(imprintDictionary.getString("youtube"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
								}
								else if(imprintDictionary.has("video")){
									isYouTubeVideo = false;
									imprintVideoUrl = URLEncoder.encode(imprintDictionary.getString("video"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
									if (!imprintVideoUrl.startsWith("http://")){
										imprintVideoUrl = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, imprintVideoUrl);
									}
								}
					        	
								// j is declared outside the ads loop because the adInFeed branch
								// tests j == 0 to decide whether to create the list. In that
								// branch j is always still 0.
								int j = 0;
								String adInFeed = "";
								adInFeed = getApplicationContext().getString(R.string.adInFeed);
						        // An "ads" array takes precedence. Otherwise the resource-named
						        // single ad is used, with an optional second image "a2" appended.
						        // "a2" is only read when the resource-named key exists.
						        if (imprintDictionary.has("ads")){
						        	JSONArray jAdimageList = imprintDictionary.getJSONArray("ads");
			        				imprintAdImageList = new ArrayList<String>();
						        	for(j=0;j<jAdimageList.length();j++)
						        	{
						        		adImageUrl = jAdimageList.getString(j);
						        		if (adImageUrl != null){
											boolean hasPrefixOfHTTP = false;
											if (adImageUrl.startsWith("http://") || adImageUrl.startsWith("https://")){
												hasPrefixOfHTTP = true;
											}

											if (hasPrefixOfHTTP){
												adImageUrl = URLEncoder.encode(adImageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
								    		}
								    		else
								    		{
								    			adImageUrl = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(adImageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
								    		}

						        			imprintAdImageList.add(adImageUrl);
										}
						        	}
						        }
					        	else if(imprintDictionary.has(adInFeed)){
									adImageUrl = imprintDictionary.getString(adInFeed);
									if (adImageUrl != null){
										if(j == 0)
										{
											imprintAdImageList = new ArrayList<String>();
										}
										boolean hasPrefixOfHTTP = false;
										if (adImageUrl.startsWith("http://") || adImageUrl.startsWith("https://")){
											hasPrefixOfHTTP = true;
										}
					        			
										if (hasPrefixOfHTTP){
											adImageUrl = URLEncoder.encode(adImageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
							    		}
							    		else
							    		{
							    			adImageUrl = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(adImageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
							    		}
										imprintAdImageList.add(adImageUrl);
									}
					        		 
					        		if (imprintDictionary.has("a2")){
					        			adImageUrl = imprintDictionary.getString("a2");
					        			if (adImageUrl != null){
											if(imprintAdImageList==null)
											{
												imprintAdImageList = new ArrayList<String>();
											}
					        					
											boolean hasPrefixOfHTTP = false;
											if (adImageUrl.startsWith("http://") || adImageUrl.startsWith("https://")){
												hasPrefixOfHTTP = true;
											}
											
											if (hasPrefixOfHTTP){
												adImageUrl = URLEncoder.encode(adImageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
								    		}
								    		else
								    		{
								    			adImageUrl = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(adImageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
								    		}
											imprintAdImageList.add(adImageUrl);
										}
					        		}
					        	}				        	
					        	
					        	if (imprintDictionary.has("desc")){
					        		// Newlines become <br>, which suggests the description is
					        		// rendered as HTML. The same text is stored both as the ad
					        		// description and as the listing description.
					        		adDescription = imprintDictionary.getString("desc").replaceAll("&nbsp;", " ").replaceAll("\n", "<br>");
		        				
					        		imprintDescription = adDescription;
					        	}
					        	
					        	if (imprintDictionary.has("slogan")){
					        		imprintSlogan = imprintDictionary.getString("slogan").replaceAll("&nbsp;", " ");				        		
					        	}
					        	
					        	String imprintPhoneNumber = null;
					        	
					        	boolean phoneAfterStreet = false;
					        	
					        	String mmpDecals = null;

					        	// "mmp" is assumed to be present as a string. Relative paths get
					        	// the image-server prefix, and absolute URLs are encoded whole
					        	// like coupons.
					        	if (imprintDictionary.has("mmp")){
					        		mmpDecals = imprintDictionary.getString("mmp");
					        		boolean hasPrefixOfHTTP = false;
									if (mmpDecals.startsWith("http://") || mmpDecals.startsWith("https://")){
										hasPrefixOfHTTP = true;
									}

									if (hasPrefixOfHTTP){
										mmpDecals = URLEncoder.encode(mmpDecals, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
					    			}
					    			else
					    			{
					    				mmpDecals = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(mmpDecals, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
					    			}
								}
					        	
					        	String imprintLinkedinURL = null;
					        	
					        	if (imprintDictionary.has("facebook")){
					        		String facebookURL = imprintDictionary.getString("facebook");
					        		if (facebookURL != null){
					        			// A bare handle becomes a facebook.com URL. A value
					        			// already containing the domain only gets a scheme if it
					        			// lacks one.
					        			if (facebookURL.contains("facebook.com")){
						        			if (facebookURL.startsWith("http://") || facebookURL.startsWith("https://")){
						        				imprintLinkedinURL = facebookURL;
						        			}
						        			else
						        			{
						        				imprintLinkedinURL = String.format(Locale.getDefault(), "http://%s", facebookURL);
						        			}
					        			}
					        			else
					        			{
					        				imprintLinkedinURL = String.format(Locale.getDefault(), "http://www.facebook.com/%s", facebookURL);
					        			}
					        		}
					        	}
					        	if (imprintDictionary.has("twitter")){
					        		String twitterURL = imprintDictionary.getString("twitter");
					        		// Twitter, LinkedIn, Instagram and MySpace values are kept
					        		// as-is when they contain the site domain. Only bare handles
					        		// are expanded, and each entry is appended after a "|"
					        		// separator.
					        		if (imprintLinkedinURL == null){

					        			if (twitterURL.contains("twitter.com")){
					        				imprintLinkedinURL = twitterURL;
					        			}
					        			else
					        			{
					        				imprintLinkedinURL = String.format(Locale.getDefault(), "http://www.twitter.com/%s", twitterURL);
					        			}
					        		}
					        		else
					        		{
					        			if (twitterURL.contains("twitter.com")){
					        				imprintLinkedinURL = String.format(Locale.getDefault(), "%s|%s", imprintLinkedinURL, twitterURL);
					        			}
					        			else
					        			{
					        				imprintLinkedinURL = String.format(Locale.getDefault(), "%s|http://www.twitter.com/%s", imprintLinkedinURL, twitterURL);
					        			}
					        		}
					        	}
					        	if (imprintDictionary.has("linkedin")){
					        		String linkedinURL = imprintDictionary.getString("linkedin");
					        		if (imprintLinkedinURL == null){

					        			if (linkedinURL.contains("linkedin.com")){
					        				imprintLinkedinURL = linkedinURL;
					        			}
					        			else
					        			{
					        				imprintLinkedinURL = String.format(Locale.getDefault(), "http://www.linkedin.com/%s", linkedinURL);
					        			}
					        		}
					        		else
					        		{
					        			if (linkedinURL.contains("linkedin.com")){
					        				imprintLinkedinURL = String.format(Locale.getDefault(), "%s|%s", imprintLinkedinURL, linkedinURL);
					        			}
					        			else
					        			{
					        				imprintLinkedinURL = String.format(Locale.getDefault(), "%s|http://www.linkedin.com/%s", imprintLinkedinURL, linkedinURL);
					        			}
					        		}
					        	}
					        	if (imprintDictionary.has("instagram")){
					        		String instagramURL = imprintDictionary.getString("instagram");
					        		if (imprintLinkedinURL == null){

					        			if (instagramURL.contains("instagram.com")){
					        				imprintLinkedinURL = instagramURL;
					        			}
					        			else
					        			{
					        				imprintLinkedinURL = String.format(Locale.getDefault(), "http://www.instagram.com/%s", instagramURL);
					        			}
					        		}
					        		else
					        		{
					        			if (instagramURL.contains("instagram.com")){
					        				imprintLinkedinURL = String.format(Locale.getDefault(), "%s|%s", imprintLinkedinURL, instagramURL);
					        			}
					        			else
					        			{
					        				imprintLinkedinURL = String.format(Locale.getDefault(), "%s|http://www.instagram.com/%s", imprintLinkedinURL, instagramURL);
					        			}
					        		}
					        	}
					        	if (imprintDictionary.has("myspace")){
					        		String myspaceURL = imprintDictionary.getString("myspace");
					        		if (imprintLinkedinURL == null){

					        			if (myspaceURL.contains("myspace.com")){
					        				imprintLinkedinURL = myspaceURL;
					        			}
					        			else
					        			{
					        				imprintLinkedinURL = String.format(Locale.getDefault(), "http://www.myspace.com/%s", myspaceURL);
					        			}
					        		}
					        		else
					        		{
					        			if (myspaceURL.contains("myspace.com")){
					        				imprintLinkedinURL = String.format(Locale.getDefault(), "%s|%s", imprintLinkedinURL, myspaceURL);
					        			}
					        			else
					        			{
					        				imprintLinkedinURL = String.format(Locale.getDefault(), "%s|http://www.myspace.com/%s", imprintLinkedinURL, myspaceURL);
					        			}
					        		}
					        	}
					        	
					        	
					        	// Set to empty rather than null so the element cases below can
					        	// call contains() and length() on it.
					        	if(imprintLinkedinURL == null)
					        	{
					        		imprintLinkedinURL = "";
					        	}
					        	
					        	ArrayList<String> tempEleExtra_LineList = new ArrayList<String>();
					        	ArrayList<String> tempPhoneNumberList = new ArrayList<String>();
					        	ArrayList<String> tempPhoneTagList = new ArrayList<String>();
					        	ArrayList<String> tempELEMENTProfileList = new ArrayList<String>();

					        	String tempPhoneTag = null;
					        	String tempStreet = null;
					        	String tempCityStateZip = null;
					        	String phoneStr = null;
					        	double tempLat = Double.NaN;
					        	double tempLng = Double.NaN;
					        	double tempDistance = -1.0;

					        	// The pending street, city, coordinates, extra lines and phones
					        	// accumulate across "el" entries. They become one ImprintElement
					        	// when a new street or a new extra-line block starts, or at the
					        	// final entry.
					        	ImprintElementList elementList = new ImprintElementList();
				        		ImprintElement currrentImprintElement = null;
					        	
					        	boolean isNewExtraLine = false;
					        	boolean hasStreet = false;
					        	
					        	int currentELEIndex = -1;

					        	ImprintBannerList photoImageList = new ImprintBannerList();
					        	ImprintBannerList flyerImageList = new ImprintBannerList();
					        	ImprintBannerList pdfImageList = new ImprintBannerList();
					        	
					        	if (imprintDictionary.has("el")){
					        		JSONArray jsonElementArray = imprintDictionary.getJSONArray("el");
				        			for (j = 0; j < jsonElementArray.length(); j++){
				        				// the last entry only flushes the pending element
				        				if (j == jsonElementArray.length()-1){
				        					if ((tempStreet != null && tempStreet.trim().length() != 0) || (tempCityStateZip != null && tempCityStateZip.trim().length() != 0) || tempPhoneNumberList.size() != 0){
				        						
				        						currrentImprintElement = new ImprintElement(imprintName, tempStreet, tempCityStateZip, tempEleExtra_LineList, tempPhoneNumberList, tempPhoneTagList, tempDistance, tempLat, tempLng, imprintLogo, -1);
				        						currentELEIndex = elementList.size();
				        						
				        						// Elements with a known distance are inserted before
				        						// the first element that is farther away or has no
				        						// distance (-1). This keeps elementList sorted
				        						// nearest first, with unknown distances at the end.
				        						// Example: with distances [2, 5, -1], a new 3 goes
				        						// to index 1.
				        						if (tempDistance > -1.0){
				        							for(int ii=0;ii<elementList.size() ;ii++){
			        									ImprintElement ch = elementList.get(ii);
			        									double distance = ch.getDistance();
			        									if(distance == -1.0 || distance > tempDistance){
			        										currentELEIndex = ii;
			        										break;
			        									}
				        							}
				        						}
				        						elementList.add(currentELEIndex, currrentImprintElement);
				        					}
				        					else
				        					{
				        						// When the final flush has only extra lines and no
				        						// address or phone, those lines are prepended with
				        						// the last inserted element's own lines and merged
				        						// into it instead of creating a new element. Order
				        						// is kept: existing [a, b] plus pending [c] gives
				        						// [a, b, c].
				        						if (tempEleExtra_LineList.size() > 0){

				        							if (currentELEIndex > -1){
				        								currrentImprintElement = elementList.get(currentELEIndex);
				        								ArrayList<String> myExtraLineList = currrentImprintElement.getExtraLineList();
				        								if (myExtraLineList != null){
				        									for (int mm=myExtraLineList.size()-1; mm >= 0; mm--){
				        										tempEleExtra_LineList.add(0, myExtraLineList.get(mm));
				        									}
				        								}
				        								currrentImprintElement.setExtraLineList(tempEleExtra_LineList);
				        							}
				        						}
				        						else
				        						{
				        							// This creates an element holding no address, phone
				        							// or extra lines, and only when j > 0. A one-entry
				        							// "el" array therefore yields no element.
				        							if (j > 0){
				        								currrentImprintElement = new ImprintElement(imprintName, tempStreet, tempCityStateZip, tempEleExtra_LineList, tempPhoneNumberList, tempPhoneTagList, tempDistance, tempLat, tempLng, imprintLogo, -1);
					        							elementList.add(currrentImprintElement);
					        						}
				        						}
				        					}
			        					}
				        				else
				        				{
				        					JSONObject imprintElmentDictionary = jsonElementArray.getJSONObject(j);
				        					
						        			// "d" is the element type code. Each element needs
						        			// "d", and the cases below read "t" and others
						        			// according to that code. Unknown codes are ignored.
						        			int elTypeID = imprintElmentDictionary.getInt("d");
						        			
						        			switch(elTypeID){
						        				case 2:
						        					// A phone tag applies only to the next phone entry
						        					// (type 8) and is reset after it.
						        					tempPhoneTag = imprintElmentDictionary.getString("t");
						        					break;
						        				case 3:
						        					// A second street, or a street after a
						        					// phone-and-extra-line block, closes the pending
						        					// element first so each address keeps its own phones
						        					// and lines.
						        					if (hasStreet || phoneAfterStreet){
					        							isNewExtraLine = false;
						        						phoneAfterStreet = isNewExtraLine;
						        						
						        						
						        						currrentImprintElement = new ImprintElement(imprintName, tempStreet, tempCityStateZip, tempEleExtra_LineList, tempPhoneNumberList, tempPhoneTagList, tempDistance, tempLat, tempLng, imprintLogo, -1);
						        						
						        						currentELEIndex = elementList.size();
						        						if (tempDistance > -1){	        							
						        							for(int ii=0;ii<elementList.size();ii++){
				        									ImprintElement ch = elementList.get(ii);
				        									double distance = ch.getDistance();	        									
				        									if(distance == -1.0 || distance > tempDistance){
				        										currentELEIndex = ii;
				        										break;
				        									}
				        								}
						        						}
						        						elementList.add(currentELEIndex, currrentImprintElement);
						        						
						        						tempStreet = null;
					        							tempCityStateZip = null;
						        						tempEleExtra_LineList = new ArrayList<String>();
						        						tempPhoneNumberList = new ArrayList<String>();
						        						tempPhoneTagList = new ArrayList<String>();
						        						tempLat = Double.NaN;
					        							tempLng = Double.NaN;
						        						tempDistance = -1.0;
						        					}
						        					
						        					hasStreet = true;
						        					
						        					tempStreet = imprintElmentDictionary.getString("t");
						        					if (tempStreet != null){
						        						tempStreet = tempStreet.replaceAll("<[Bb][Rr]>", " ").replaceAll("&nbsp;", " ").trim();
						        					}
						        					
				        							if (imprintElmentDictionary.has("c")){	        								
				        								tempCityStateZip = imprintElmentDictionary.getString("c").replaceAll("<[Bb][Rr]>", " ").replaceAll("&nbsp;", " ").trim();
				        							}
				        							
				        							if (imprintElmentDictionary.has("g")){
				        								String latlng = imprintElmentDictionary.getString("g").trim();
				        								// "g" is normalised to "lat,lng". "45.1, -93.2"
				        								// loses its spaces, and "45.1 -93.2" becomes
				        								// "45.1,-93.2" by turning the first space into the
				        								// comma.
				        								if (latlng.indexOf(",")>-1){
				        									latlng = latlng.replaceAll(" ", "");
				        								}
				        								else if (latlng.indexOf(" ")>-1){
				        									latlng = latlng.replaceFirst(" ", ",").replaceAll(" ", "");
				        								}
				        								String[] tempChunks =  latlng.split(",");
				        								if (tempChunks.length > 1){
				        									tempLat = Double.parseDouble(tempChunks[0]);
				        									tempLng = Double.parseDouble(tempChunks[1]);	        									
				        									// A coordinate of 0 or outside ±90/±180 leaves the
				        									// distance at -1. Such an element sorts after all
				        									// located ones and gets no geo index.
				        									if (tempLat != 0 && tempLng != 0 && tempLat <= 90.0 && tempLat >= -90.0 && tempLng <= 180.0 && tempLng >= -180.0){
				        										tempDistance = IP_Methods.calculateDistance(homeLatitude/1E6,homeLongitude/1E6, tempLat, tempLng, MyGlobalApp.mLengthFactor);
				        									}
				        								}
				        							}
						        					
						        					break;
						        				case 8:
						        					// A phone seen after a street or an extra line marks
						        					// the block as complete, so the next extra line
						        					// (type 12) starts a new element.
						        					if (hasStreet || isNewExtraLine){
			        									phoneAfterStreet = true;
			        								}

				        							phoneStr = imprintElmentDictionary.getString("t");
					        						if (phoneStr != null){
				        								phoneStr = phoneStr.trim();
				        								if (phoneStr.length() > 0){

				        									// One entry may hold several numbers split on "," or
				        									// ";". When splitting yields nothing, for example
				        									// for ",;", start stays -1 and the single pass uses
				        									// the whole trimmed string.
				        									String[] split = phoneStr.split("[,;]");
				        									int start = -1;
				        									if (split.length > 0){
				        										start = 0;
				        									}
				        									for(int kk=start; kk<split.length; kk++){
				        										String tempPhoneStr;
				        										if (kk == -1){
				        											tempPhoneStr = phoneStr;
				        										}
				        										else
				        										{	
				        											tempPhoneStr = split[kk].trim();
				        										}
				        										
				        										String phone_tag = tempPhoneTag;	        										

				        										final int indexOfColon = tempPhoneStr.indexOf(":");
				        										// A "Tag: number" prefix overrides the pending tag.
				        										// "Fax: 555-1234" stores tag "Fax" and number
				        										// "555-1234".
				        										if (indexOfColon > -1){
				        											phone_tag = tempPhoneStr.substring(0, indexOfColon);
				        											tempPhoneStr = tempPhoneStr.substring(indexOfColon+1).trim();
				        										}
				        										if (tempPhoneStr.length() > 0){	        											
				        											// A leading country code "1-" or "1 " is dropped, so
				        											// "1-800-555-0100" is stored as "800-555-0100".
				        											// Phone and tag lists stay index-aligned because
				        											// both are added together.
				        											if (tempPhoneStr.startsWith("1-") || tempPhoneStr.startsWith("1 ")){
				        												tempPhoneStr = tempPhoneStr.substring(2).trim();
				        											}
				        											tempPhoneNumberList.add(tempPhoneStr);
				        											tempPhoneTagList.add(phone_tag);
				        										}
				        									}
				        								}
					        						}
				        							tempPhoneTag = null;
						        					break;
						        				case 12:
						        					// An extra line after a phone that followed a street
						        					// closes the pending element. The new line then
						        					// begins the next element's block.
						        					if (phoneAfterStreet){
						        						
						        						hasStreet = false;
						        						phoneAfterStreet = hasStreet;
						        						
						        						currrentImprintElement = new ImprintElement(imprintName, tempStreet, tempCityStateZip, tempEleExtra_LineList, tempPhoneNumberList, tempPhoneTagList, tempDistance, tempLat, tempLng, imprintLogo, -1);
						        						currentELEIndex = elementList.size();
						        						if (tempDistance > -1){	        							
						        							for(int ii=0;ii<elementList.size();ii++){
				        									ImprintElement ch = elementList.get(ii);
				        									double distance = ch.getDistance();	        									
				        									if(distance == -1.0 || distance > tempDistance){
				        										currentELEIndex = ii;
				        										break;
				        									}
				        								}
						        						}
						        						elementList.add(currentELEIndex, currrentImprintElement);
						        						
						        						tempStreet = null;
					        							tempCityStateZip = null;
						        						tempEleExtra_LineList = new ArrayList<String>();
						        						tempPhoneNumberList = new ArrayList<String>();
						        						tempPhoneTagList = new ArrayList<String>();
						        						tempLat = Double.NaN;
					        							tempLng = Double.NaN;
						        						tempDistance = -1.0;
						        					}
					        						
						        					isNewExtraLine = true;
						        					elementExtraLine = imprintElmentDictionary.getString("t");
						        					if(elementExtraLine != null){
						        						elementExtraLine = elementExtraLine.replaceAll("<[Bb][Rr]>", " ");
						        						elementExtraLine = elementExtraLine.replaceAll("&nbsp;", " ").trim(); 
						        						if(elementExtraLine.length() > 0) {
						        							tempEleExtra_LineList.add(elementExtraLine);
						        						}
						        					}
						        					
				        							break;
						        				case 13:
						        				case 157:
						        				case 228:
						        				{
						        					String imageName = null;
						        					if (imprintElmentDictionary.has("t")){
						        						imageName = imprintElmentDictionary.getString("t");
						        					}
						        					// Types 13, 157 and 228 are photos, 229 flyers and
						        					// 230 PDFs. Each requires "s", "w" and "h". "t" is
						        					// an optional caption.
						        					String imageSrc = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(imprintElmentDictionary.getString("s"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
						        					double imageWidth = imprintElmentDictionary.getDouble("w");
						        					double imageHeight = imprintElmentDictionary.getDouble("h");
						        					photoImageList.add(new ImprintBanner(-1, imageName, -1, imageSrc, imageWidth, imageHeight, null, null));
						        					break;
						        				}
						        				case 15:
						        					
						        					// The first email becomes the primary address. Every
						        					// email, including the first, is joined by newlines
						        					// into the "Email:" profile line.
						        					if (imprintEmailAddress == null)
						        					{
						        						imprintEmailAddress = imprintElmentDictionary.getString("t");
						        					}
						        					if(imprintEmailList==null){
						        						imprintEmailList = imprintEmailAddress;
						        					}
						        					else
						        					{
						        						imprintEmailList = String.format(Locale.getDefault(), "%s\n%s", imprintEmailList, imprintElmentDictionary.getString("t"));
						        					}
						        					break;
						        					
						        				case 16:
						        					
						        					if (imprintElmentDictionary.has("t")){
						        						String itempVideo = imprintElmentDictionary.getString("t");
						        						if (itempVideo != null){
						        							if (itempVideo.length() > 0){
						        								// Type 16 sorts links by domain. Social links go to
						        								// the single-site URLs, and anything else is a
						        								// website. The first website becomes the primary
						        								// one, and all are joined into the "Web:" line.
						        								if (itempVideo.contains("facebook.com")){
						        									imprintFacebookUrl = itempVideo;
						        									if (!imprintFacebookUrl.startsWith("http://") && !imprintFacebookUrl.startsWith("https://")){
						        										imprintFacebookUrl = String.format("http://%s", imprintFacebookUrl);
						        									}

						        								}
						        								else if(itempVideo.contains("twitter.com")){
						        									imprintTwitterUrl = itempVideo;
						        									if (!imprintTwitterUrl.startsWith("http://") && !imprintTwitterUrl.startsWith("https://")){
						        										imprintTwitterUrl = String.format("http://%s", imprintTwitterUrl);
						        									}
						        								}
						        								else if(itempVideo.contains("linkedin.com")){
						        									imprintLinkedinUrl = itempVideo;
						        									if (!imprintLinkedinUrl.startsWith("http://") && !imprintLinkedinUrl.startsWith("https://")){
						        										imprintLinkedinUrl = String.format("http://%s", imprintLinkedinUrl);
						        									}
						        								}
						        								else if(itempVideo.contains("instagram.com")){
						        									imprintInstagramUrl = itempVideo;
						        									if (!imprintInstagramUrl.startsWith("http://") && !imprintInstagramUrl.startsWith("https://")){
						        										imprintInstagramUrl = String.format("http://%s", imprintInstagramUrl);
						        									}
						        								}
						        								else
						        								{
						        									if(imprintWebUrl==null)
						        									{
						        										isWebSite = true;
						        										imprintWebUrl = imprintElmentDictionary.getString("t");
						        									}
						        									if(imprintWebList==null){
						        										imprintWebList = imprintWebUrl;
						        									}
						        									else
						        									{
						        										imprintWebList = String.format("%s\n%s", imprintWebList, imprintElmentDictionary.getString("t"));
						        									}
						        								}
						        							}
						        						}
						        					}
						        					break;
						        					
						        				case 30:
						        					String keywords = imprintElmentDictionary.getString("t");
						        					// A ";" in the value is taken to mean several
						        					// keywords, which selects the plural label.
						        					if (keywords.contains(";")){
						        						keywords = String.format(Locale.getDefault(), "Keywords: %s", keywords);
						        					}
						        					else
						        					{
						        						keywords = String.format(Locale.getDefault(), "Keyword: %s", keywords);
						        					}

				        							imprintKeywords = keywords;
						        					break;
						        					
						        				case 31:
						        					String profileString = imprintElmentDictionary.getString("t").trim();
						        					// A "Slogan:" profile entry overrides the top-level
						        					// "slogan" and loses one trailing ";". Other entries
						        					// are listed, with the selling-proposition label
						        					// renamed to "Specialties:".
						        					if (profileString.startsWith("Slogan:")){ // slogan tag
				        								imprintSlogan = profileString.substring(profileString.indexOf(":") + 1).trim();
				        								if (imprintSlogan.endsWith(";")){
				        									imprintSlogan = imprintSlogan.substring(0, imprintSlogan.length()-1).trim();
				        								}
							        				}
							        				else
							        				{
							        					tempELEMENTProfileList.add(profileString.replaceFirst("[U|u]nique [S|s]elling [P|p]roposition:", "Specialties:"));
							        				}
						        					break;
						        					
						        				case 137:
						        				case 140:
						        				case 159:
						        					imprintFacebookUrl = imprintElmentDictionary.getString("t");
				        							if (imprintFacebookUrl != null){
				        								if (imprintFacebookUrl.length() > 0){
				        									
				        									//facebook:
				        									if (imprintFacebookUrl.startsWith("facebook:")){
				        										imprintFacebookUrl = imprintFacebookUrl.substring("facebook:".length()).trim();
				        									}
				        									
				        									if (!imprintFacebookUrl.startsWith("http://") && !imprintFacebookUrl.startsWith("https://")){
				        										if (imprintFacebookUrl.startsWith("www.") || imprintFacebookUrl.startsWith("facebook.com")){
				        											imprintFacebookUrl = String.format("http://%s", imprintFacebookUrl);
				        										}
				        										else
				        										{
				        											imprintFacebookUrl = String.format("http://www.facebook.com/%s", imprintFacebookUrl);
				        										}
				        									}
				        									
				        									// The link is added to the combined social line only
				        									// if that site's domain is not already there, to
				        									// avoid listing the same site twice.
				        									if (!imprintLinkedinURL.contains("facebook.com")){
				        										if (imprintLinkedinURL.length() == 0){
				        											imprintLinkedinURL = imprintFacebookUrl;
				        										}
				        										else
				        										{
				        											imprintLinkedinURL = String.format(Locale.getDefault(), "%s|%s", imprintLinkedinURL, imprintFacebookUrl);
				        										}
				        									}
				        								}
				        							}
						        					break;
						        					
						        				case 138:
						        				case 141:
						        					imprintTwitterUrl = imprintElmentDictionary.getString("t");
				        							if (imprintTwitterUrl != null){
				        								if (imprintTwitterUrl.length() > 0){
				        									
				        									//twitter:
				        									if (imprintTwitterUrl.startsWith("twitter:")){
				        										imprintTwitterUrl = imprintTwitterUrl.substring("twitter:".length()).trim();
				        									}
				        									
				        									if (!imprintTwitterUrl.startsWith("http://") && !imprintTwitterUrl.startsWith("https://")){
				        										if (imprintTwitterUrl.startsWith("www.") || imprintTwitterUrl.startsWith("twitter.com")){
				        											imprintTwitterUrl = String.format("http://%s", imprintTwitterUrl);
				        										}
				        										else
				        										{
				        											imprintTwitterUrl = String.format("http://www.twitter.com/%s", imprintTwitterUrl);
				        										}
				        									}
				        									
				        									if (!imprintLinkedinURL.contains("twitter.com")){
				        										if (imprintLinkedinURL.length() == 0){
				        											imprintLinkedinURL = imprintTwitterUrl;
				        										}
				        										else
				        										{
				        											imprintLinkedinURL = String.format(Locale.getDefault(), "%s|%s", imprintLinkedinURL, imprintTwitterUrl);
				        										}
				        									}
				        								}
				        							}
						        					break;
						        				case 142:
						        					imprintLinkedinUrl = imprintElmentDictionary.getString("t");
				        							if (imprintLinkedinUrl != null){
				        								if (imprintLinkedinUrl.length() > 0){
				        									
				        									//linkedin:
				        									if (imprintLinkedinUrl.startsWith("linkedin:")){
				        										imprintLinkedinUrl = imprintLinkedinUrl.substring("linkedin:".length()).trim();
				        									}
				        									
				        									if (!imprintLinkedinUrl.startsWith("http://") && !imprintLinkedinUrl.startsWith("https://")){
				        										if (imprintLinkedinUrl.contains("linkedin.com")){
				        											imprintLinkedinUrl = String.format("http://%s", imprintLinkedinUrl);
				        										}
				        										else
				        										{
				        											imprintLinkedinUrl = String.format("http://www.linkedin.com/%s", imprintLinkedinUrl);
				        										}
				        									}
				        									
				        									if (!imprintLinkedinURL.contains("linkedin.com")){
				        										if (imprintLinkedinURL.length() == 0){
				        											imprintLinkedinURL = imprintLinkedinUrl;
				        										}
				        										else
				        										{
				        											imprintLinkedinURL = String.format(Locale.getDefault(), "%s|%s", imprintLinkedinURL, imprintLinkedinUrl);
				        										}
				        									}
				        								}
				        							}
						        					break;
						        					
						        				case 145:
						        					imprintInstagramUrl = imprintElmentDictionary.getString("t");
				        							if (imprintInstagramUrl != null){
				        								if (imprintInstagramUrl.length() > 0){
				        									
				        									//instagram:
				        									if (imprintInstagramUrl.startsWith("instagram:")){
				        										imprintInstagramUrl = imprintInstagramUrl.substring("instagram:".length()).trim();
				        									}
				        									
				        									if (!imprintInstagramUrl.startsWith("http://") && !imprintInstagramUrl.startsWith("https://")){
				        										if (imprintInstagramUrl.contains("instagram.com")){
				        											imprintInstagramUrl = String.format("http://%s", imprintInstagramUrl);
				        										}
				        										else
				        										{
				        											imprintInstagramUrl = String.format("http://www.instagram.com/%s", imprintInstagramUrl);
				        										}
				        									}
				        									
				        									if (!imprintLinkedinURL.contains("instagram.com")){
				        										if (imprintLinkedinURL.length() == 0){
				        											imprintLinkedinURL = imprintInstagramUrl;
				        										}
				        										else
				        										{
				        											imprintLinkedinURL = String.format(Locale.getDefault(), "%s|%s", imprintLinkedinURL, imprintInstagramUrl);
				        										}
				        									}
				        								}
				        							}
						        					break;
						        				case 229:
						        				{
						        					String flyerName = null;
						        					if (imprintElmentDictionary.has("t")){
						        						flyerName = imprintElmentDictionary.getString("t");
						        					}
						        					String flyerSrc = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(imprintElmentDictionary.getString("s"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
						        					double flyerWidth = imprintElmentDictionary.getDouble("w");
						        					double flyerHeight = imprintElmentDictionary.getDouble("h");
						        					flyerImageList.add(new ImprintBanner(-1, flyerName, -1, flyerSrc, flyerWidth, flyerHeight, null, null));
						        					break;
						        				}
						        				case 230:
						        				{
						        					String pdfName = null;
						        					if (imprintElmentDictionary.has("t")){
						        						pdfName = imprintElmentDictionary.getString("t");
						        					}
						        					String pdfSrc = String.format(Locale.getDefault(), "%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(imprintElmentDictionary.getString("s"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
						        					double pdfWidth = imprintElmentDictionary.getDouble("w");
						        					double pdfHeight = imprintElmentDictionary.getDouble("h");
						        					pdfImageList.add(new ImprintBanner(-1, pdfName, -1, pdfSrc, pdfWidth, pdfHeight, null, null));
						        					break;
						        				}
						        				default:
						        					break;
						        			}
			        					}
		        					}
		        				}
					        	
					        	//email
					        	if(imprintEmailList!=null && imprintEmailList.length() > 0){
									// Profile lines are appended in a fixed order: type-31
									// entries, then email, web, social sites and keywords.
									imprintEmailList = String.format(Locale.getDefault(), "Email: %s", imprintEmailList);
									tempELEMENTProfileList.add(imprintEmailList);
								}
					        	
					        	//web
					        	if(imprintWebList!=null && imprintWebList.length() > 0){
									imprintWebList = String.format(Locale.getDefault(), "Web: %s", imprintWebList);
									tempELEMENTProfileList.add(imprintWebList);
								}
					        	
					        	if (imprintLinkedinURL != null && imprintLinkedinURL.length() > 0){
									imprintLinkedinURL = String.format(Locale.getDefault(), "%s: %s", getApplicationContext().getString(R.string.SocialMediaSites), imprintLinkedinURL);
									tempELEMENTProfileList.add(imprintLinkedinURL);
					        	}
					        	
					        	if (imprintKeywords != null && imprintKeywords.length() > 0){
					        		tempELEMENTProfileList.add(imprintKeywords);
					        	}
					        	
					        	// Top-level social keys are applied after the element loop, so
					        	// they override any URL taken from the elements for the Imprint's
					        	// single-site fields.
					        	if (imprintDictionary.has("facebook")){
					        		imprintFacebookUrl = imprintDictionary.getString("facebook");
					        		if (imprintFacebookUrl != null){
					        			if (imprintFacebookUrl.length() > 0){
					        				
					        				//facebook:
					        				if (imprintFacebookUrl.startsWith("facebook:")){
					        					imprintFacebookUrl = imprintFacebookUrl.substring("facebook:".length()).trim();
					        				}
					        				
					        				if (!imprintFacebookUrl.startsWith("http://") && !imprintFacebookUrl.startsWith("https://")){
					        					if (imprintFacebookUrl.startsWith("www.") || imprintFacebookUrl.startsWith("facebook.com")){
					        						imprintFacebookUrl = String.format("http://%s", imprintFacebookUrl);
					        					}
					        					else
					        					{
					        						imprintFacebookUrl = String.format("http://www.facebook.com/%s", imprintFacebookUrl);
					        					}
					        				}
					        			}
					        		}
					        	}
					        	
					        	if (imprintDictionary.has("twitter")){
					        		imprintTwitterUrl = imprintDictionary.getString("twitter");
					        		if (imprintTwitterUrl != null){
					        			if (imprintTwitterUrl.length() > 0){
					        				
					        				//twitter:
					        				if (imprintTwitterUrl.startsWith("twitter:")){
					        					imprintTwitterUrl = imprintTwitterUrl.substring("twitter:".length()).trim();
					        				}
					        				
					        				if (!imprintTwitterUrl.startsWith("http://") && !imprintTwitterUrl.startsWith("https://")){
					        					if (imprintTwitterUrl.startsWith("www.") || imprintTwitterUrl.startsWith("twitter.com")){
					        						imprintTwitterUrl = String.format("http://%s", imprintTwitterUrl);
					        					}
					        					else
					        					{
					        						imprintTwitterUrl = String.format("http://www.twitter.com/%s", imprintTwitterUrl);
					        					}
					        				}

					        			}
					        		}
					        	}
					        	
					        	if (imprintDictionary.has("linkedin")){
					        		imprintLinkedinUrl = imprintDictionary.getString("linkedin");
					        		if (imprintLinkedinUrl != null){
					        			if (imprintLinkedinUrl.length() > 0){
					        				
					        				//linkedin:
					        				if (imprintLinkedinUrl.startsWith("linkedin:")){
					        					imprintLinkedinUrl = imprintLinkedinUrl.substring("linkedin:".length()).trim();
					        				}
					        				
					        				if (!imprintLinkedinUrl.startsWith("http://") && !imprintLinkedinUrl.startsWith("https://")){
					        					if (imprintLinkedinUrl.startsWith("www.") || imprintLinkedinUrl.startsWith("linkedin.com")){
					        						imprintLinkedinUrl = String.format("http://%s", imprintLinkedinUrl);
					        					}
					        					else
					        					{
					        						imprintLinkedinUrl = String.format("http://www.linkedin.com/%s", imprintLinkedinUrl);
					        					}
					        				}
					        				
					        			}
					        		}
					        	}
					        	
					        	if (imprintDictionary.has("instagram")){
					        		imprintInstagramUrl = imprintDictionary.getString("instagram");
					        		if (imprintInstagramUrl != null){
					        			if (imprintInstagramUrl.length() > 0){
					        				
					        				//instagram:
					        				if (imprintInstagramUrl.startsWith("instagram:")){
					        					imprintInstagramUrl = imprintInstagramUrl.substring("instagram:".length()).trim();
					        				}
					        				
					        				if (!imprintInstagramUrl.startsWith("http://") && !imprintInstagramUrl.startsWith("https://")){
					        					if (imprintInstagramUrl.startsWith("www.") || imprintInstagramUrl.startsWith("instagram.com")){
					        						imprintInstagramUrl = String.format("http://%s", imprintInstagramUrl);
					        					}
					        					else
					        					{
					        						imprintInstagramUrl = String.format("http://www.instagram.com/%s", imprintInstagramUrl);
					        					}
					        				}				        				
					        			}
					        		}
					        	}
					        	
					        	int elementGeoLocationindex = 0;
					        	
					        	// Geo indexes count only elements with a positive distance, in
					        	// sorted order. They number 0, 1, 2 and so on, skipping unlocated
					        	// ones, so the indexes match the order of map markers.
					        	for(int ii=0;ii<elementList.size();ii++){
	    		        			ImprintElement ch = elementList.get(ii);
	    		        			if(ch.getDistance() > 0){
	    		        				ch.setGeoLocationIndex(elementGeoLocationindex);
	    		        				elementGeoLocationindex++;
	    		        			}
	    		        		}
							        	
			        			String tmp_Street = null;
			        			String tmp_CityStateZip = null;
			        			double tmp_Latitude = Double.NaN;
			        			double tmp_Longitude = Double.NaN;
			        			
			        			if (elementList.size() > 0){
			        				
			        				// The nearest element, first after sorting, supplies the
			        				// listing's headline address, phone and coordinates.
			        				ImprintElement first_element = elementList.get(0);
			        				
			        				tmp_Street = first_element.getStreet();	        				
			        				tmp_CityStateZip = first_element.getCityStateZip();
			        				ArrayList<String> elementPhoneList = first_element.getPhoneList();

			        				if (elementPhoneList != null && elementPhoneList.size() > 0){
			        					
			        					String tmp_phone_tag = null;

			        					for(int h=0 ;h<elementPhoneList.size();h++){
	                        	        	String phone = elementPhoneList.get(h);
	                        	        	tmp_phone_tag = (String) first_element.getPhoneTagList().get(h);
	                        	        	
	                        	        	imprintPhoneNumber = phone;
	                						
	                						
	                						// The first number not tagged "Fax" is chosen. If
	                						// every number is a fax, the last one is used and
	                						// labelled "Fax:".
	                						if(tmp_phone_tag == null || !tmp_phone_tag.equalsIgnoreCase("Fax")){
	                							break;
	                						}
	                					}
			        					
			        					if (tmp_phone_tag != null && tmp_phone_tag.equalsIgnoreCase("Fax")){
			        						imprintPhoneNumber = String.format("Fax: %s", imprintPhoneNumber);
			        					}
			        				}
			        				
			        				// Coordinates are exposed only when a distance was computed.
			        				// Otherwise they stay NaN even if the element holds raw
			        				// values.
			        				if (first_element.getDistance() > -1){
			        					tmp_Latitude = first_element.getLat();	        					
			        					tmp_Longitude = first_element.getLng();
			        				}
			        			}

			        			// Listings that produced no element are dropped entirely.
			        			if (elementList.size() > 0){
				        			ArrayList<String> imprintCategoryList = new ArrayList<String>();
				        			
				        			if (imprintHeaderName != null && imprintHeaderName.length() > 0){
				        				imprintCategoryList.add(imprintHeaderName);
				        			}
				        			
				        			if (imprintDictionary.has("ha")){
				        				JSONArray jsonHeadingArray = imprintDictionary.getJSONArray("ha");
				        				for (int h=0;h<jsonHeadingArray.length();h++){
				        					imprintHeaderName = jsonHeadingArray.getString(h).replaceAll("&nbsp;", " ").trim();
				        					
				        					boolean isExistCategory = false;
				        					
				        					// Headings from "ha" and "heads" are added once each,
				        					// compared case-insensitively, after the primary
				        					// heading "h". The shared j is reused here, which is
				        					// safe because the element loop has finished.
				        					for (j=0;j<imprintCategoryList.size();j++){
				        						if (imprintHeaderName.equalsIgnoreCase(imprintCategoryList.get(j))){
				        							isExistCategory = true;
				        							break;
				        						}
				        					}
				        					if (!isExistCategory){
				        						imprintCategoryList.add(imprintHeaderName);
				        					}
				        				}
				        			}

				        			if (imprintDictionary.has("heads")){
				        				JSONArray jsonHeadingArray = imprintDictionary.getJSONArray("heads");
				        				for (int h=0;h<jsonHeadingArray.length();h++){
				        					imprintHeaderName = jsonHeadingArray.getString(h).replaceAll("&nbsp;", " ").trim();
				        					
				        					boolean isExistCategory = false;
				        					
				        					for (j=0;j<imprintCategoryList.size();j++){
				        						if (imprintHeaderName.equalsIgnoreCase(imprintCategoryList.get(j))){
				        							isExistCategory = true;
				        							break;
				        						}
				        					}
				        					if (!isExistCategory){
				        						imprintCategoryList.add(imprintHeaderName);
				        					}
				        				}
				        			}
				        			
									Imprint currentImprint = new Imprint(imprintName, imprintCategoryList, imprintSlogan, imprintDescription, imprintLogo, imprintDistance, premiumLevel, premiumLevel, tmp_Street, tmp_CityStateZip, imprintPhoneNumber, tmp_Latitude, tmp_Longitude, isWebSite, hasCoupon, hasCreditcard, hasCheckbook, couponList, imprintCouponList, adDescription, imprintAdImageList, imprintWebUrl, imprintEmailAddress,
											imprintMenuList, imprintVideoUrl, isYouTubeVideo, imprintGeoLocationIndex, elementList, tempELEMENTProfileList, photoImageList, flyerImageList, pdfImageList, imprintProfileBanner, imprintListingID, mmpDecals, isVerified, imprintMobileDescription, imprintFacebookUrl, imprintTwitterUrl, imprintLinkedinUrl, imprintInstagramUrl, imprintSectionID, imprintID, hideReview);
									
									mImprintRecommendedList.add(currentImprint);
			        			}
							}
						}					
						
						// Only called when the response has no "notfound" value. Rate data is
						// applied to the whole collected list in one pass.
						MyGlobalApp.modifyRateImprintList(mImprintRecommendedList, 0);
					}
	    		}
            }
		}
		catch(Exception e)
		{
			// Any failure from network, JSON or number parsing lands here and is only printed.
			// mImprintRecommendedList keeps whatever listings were added before the failure, and
			// modifyRateImprintList is not reached.
			e.printStackTrace();
		}		
	}
}
