package com.calletec.android;

import android.annotation.SuppressLint;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import com.google.android.gms.maps.OnMapReadyCallback;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ListMapActivity extends FragmentActivity implements
		View.OnTouchListener, TouchableWrapper.UpdateMapAfterUserInterection, OnMapReadyCallback {

	
	
	int dataAnnotationNumber;
	ArrayList<ImprintADDeal> mImprintADBannerList;
	
	public void getADBannerForID(int bannerID)
	{
		try {
			String android_id = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);

			String userConstraints = "";

			if (MyGlobalApp.mLoginGlobalUser.getUserID() > 0) {
				userConstraints = String.format("&userid=%d",
						MyGlobalApp.mLoginGlobalUser.getUserID());
			}

			String dealurl = String
					.format("%s?action=get&pubid=%d&appid=%d&adid=%d&key=%s&deviceid=%s&devicetype=21%s&view=%d",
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
				mImprintADBannerList.add(imprintHeaderADBanner);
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
				userConstraints = String.format("&userid=%d",
						MyGlobalApp.mLoginGlobalUser.getUserID());
			}

			String bookIDConstraints = "";

			if (MyGlobalApp.PUB_BOOK_ID > 0) {
				bookIDConstraints = String.format("&bookid=%d",
						MyGlobalApp.PUB_BOOK_ID);
			}
			
			String dealurl = String
					.format("%s?action=get&pubid=%d&appid=%d&adtypeid=3;13&key=%s&deviceid=%s&devicetype=21%s&view=2&n=%d%s",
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
					mImprintADBannerList.add(imprintHeaderADBanner);
				}
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

}
