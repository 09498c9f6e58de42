package com.calletec.android;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import com.google.android.gms.maps.OnMapReadyCallback;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ListMapActivity extends FragmentActivity implements View.OnTouchListener, TouchableWrapper.UpdateMapAfterUserInterection, OnMapReadyCallback {

	/*
	 * Requests the deals for the imprints from startIndex on, parses the JSON response
	 * and attaches the resulting coupon list to each imprint.
	 */
	public void modifyDealsImrpintList(ArrayList<Imprint> searchImprintList, int startIndex)
	{
		try {
			String searchRateParameters = "";

			// Names are joined with ";" in list order, e.g. "Joe's Cafe" and "A+B" become
			// "Joe%27s%20Cafe;A%2BB"; that order is what later matches response entries back to
			// imprints.
			for(int i=startIndex;i<searchImprintList.size();i++){				
				Imprint si = searchImprintList.get(i);
				if(searchRateParameters.length()==0){					
					// URLEncoder turns spaces into "+", which is rewritten as "%20" so a literal
					// plus stays distinct as "%2B".
					searchRateParameters = URLEncoder.encode(si.getName(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
				}
				else{
					searchRateParameters = String.format("%s;%s",searchRateParameters,URLEncoder.encode(si.getName(), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
				}
			}
			// An empty or fully consumed list still posts "names=" with no value.
			searchRateParameters = String.format("names=%s",searchRateParameters);

			// Coordinates are held as integer microdegrees, so dividing by 1E6 turns 43650000 into
			// 43.650000; Locale.US keeps "." as the decimal separator in the query.
			String dealurl = String.format(Locale.US,"%s?action=get&adtypeid=2&pubid=%d&appid=%d&userid=%d&lat=%f&lng=%f&key=%s&n=100000","https://api.listings.example/api/ixsatro/index.php",MyGlobalApp.PUB_ID,MyGlobalApp.SEARCH_APP_ID,MyGlobalApp.mLoginGlobalUser.getUserID(),MyGlobalApp.mDefaultHomeLocationLatitudeE6/1E6,MyGlobalApp.mDefaultHomeLocationLongitudeE6/1E6,MyGlobalApp.mDealSearchKey);

            SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");                        
            URL url = null;		    

            url = new URL(dealurl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();				
            connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            // The names go in the POST body rather than the query string, so a long list does not
            // lengthen the URL.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestMethod("POST");

            OutputStreamWriter request = new OutputStreamWriter(connection.getOutputStream());		    
            request.write(searchRateParameters);
            request.flush();
            request.close();

            // The whole response is read into memory before parsing.
            String result = IP_Methods.convertStreamToString(connection.getInputStream(),MyGlobalApp.ENCODING_CHARSET);

            JSONObject jsonDictionary = new JSONObject(result);
            String jsns = jsonDictionary.getString("status");


            // Any status other than "success" leaves every imprint untouched.
            if(jsns.equalsIgnoreCase("success")){
                JSONArray jsonArray = jsonDictionary.getJSONArray("result");

                if(jsonArray.length()>0){
                	for(int j=0;j<jsonArray.length();j++){
                		// Response array j maps to the imprint at startIndex + j, so the server
                		// must return one coupon array per requested name, in request order; a
                		// longer array throws and is swallowed by the catch below.
                		Imprint ssi = searchImprintList.get(j+startIndex);

                		ImprintCouponList couponList = new ImprintCouponList();

                    	JSONArray couponJsonArray = jsonArray.getJSONArray(j);

                    	for(int kk=0;kk<couponJsonArray.length();kk++){
                    		
                    		JSONObject couponDictionary = couponJsonArray.getJSONObject(kk);
                    		String	imprintName,imprintHeaderName,imprintphone,headline,couponDescription,couponStartDate,couponExpirationtDate,dealtype,searchcity,address,lastmodified,city,cityZip,state,idLatitude,idLongitude;
                    		int dealid,dealtypeid;
                    		boolean hasQR,isSponsered,userRequired;
                    		double	couponDistance;
               			
			    			// Non-breaking space entities are stripped before trimming so they do
			    			// not survive as visible text.
			    			imprintName = couponDictionary.getString("name").replaceAll("&nbsp;", "").trim();
			    			imprintHeaderName = couponDictionary.getString("heading").replaceAll("&nbsp;", "").trim();
			    			imprintphone = couponDictionary.getString("phone");
			    			
			    			headline = null;
			    			if(couponDictionary.has("headline")){
			    				headline = couponDictionary.getString("headline");
			    			}
			    			
			    			couponDescription = null;
			    			if(couponDictionary.has("copytext")){
			    				couponDescription = couponDictionary.getString("copytext");
			    			}
			    			
			    			couponStartDate = couponDictionary.getString("startdate");
			    			couponExpirationtDate = couponDictionary.getString("expirationdate");
			    			
			    			dealid = -1;
			    			if(couponDictionary.has("dealid")){
			    				dealid = couponDictionary.getInt("dealid");
			    			}
				    			
			    			dealtypeid= -1;
			    			if(couponDictionary.has("dealtypeid")){
			    				dealtypeid= couponDictionary.getInt("dealtypeid");
			    			}
				    			
			    			dealtype = couponDictionary.getString("dealtype");
			    			
			    			hasQR = false;
			    			if(couponDictionary.has("hasqr")){
				    			if(couponDictionary.getInt("hasqr")>0){
				    				hasQR = true;
				    			}
				    			else{
				    				hasQR = false;
				    			}
			    			}
				    			
			    			isSponsered = false;
			    			if(couponDictionary.has("sponsored")){
				    			if(couponDictionary.getInt("sponsored")>0){
				    				isSponsered = true;
				    			}
				    			else{
				    				isSponsered = false;
				    			}
			    			}
				    			
			    			searchcity = couponDictionary.getString("searchcity");
			    			lastmodified = couponDictionary.getString("lastmodified");
			    			
			    			couponDistance = -1.0d;
			    			if(couponDictionary.has("distance")){
			    				couponDistance = couponDictionary.getDouble("distance");
			    			}
			    			
			    			address = couponDictionary.getString("address");			    			
			    			city 	= couponDictionary.getString("city");
			    			state 	= couponDictionary.getString("state");
			    			// Combines city and state, e.g. "Austin" and "TX" give "Austin TX"; an
			    			// empty city falls back to the state alone.
			    			cityZip = city;
			    			if(city==null || city.length()==0){
			    				cityZip = state;
			    			}
			    			else if(state!=null && state.length()>0){
			    				cityZip = String.format("%s %s", city,state);			    				
			    			}

			    			idLatitude 	= couponDictionary.getString("lat");
			    			idLongitude = couponDictionary.getString("lng");		
			    			// idLatitude now carries the "lat,lng" geo location, or null when there is none
			    			if(!(couponDistance>=0.0) || idLatitude==null || idLongitude==null){			    				
			    				idLatitude = null;
			    				idLongitude = null;
			    			}
			    			else{
			    				idLatitude = String.format("%s,%s", idLatitude,idLongitude);			    				
			    			}
			    			// From here on only idLatitude is passed on, and the constructor
			    			// receives the combined "lat,lng" string.
			    			idLongitude = null;
			    			
			    			userRequired = false;
			    			if(couponDictionary.has("loginrequired")){
			    				if(couponDictionary.getInt("loginrequired")>0){
			    					userRequired = true;
			    				}
			    				else{
			    					userRequired = false;
			    				}
			    			}
			    			
			    			// Both this value and redeemedlevelID are read from the same "level"
			    			// key, differing only in their defaults of 1 and 0.
			    			int sublevelID = 1;
			    			if(couponDictionary.has("level")){
			    				sublevelID = couponDictionary.getInt("level");
			    			}
			    			
			    			int redeemedlevelID = 0;
			    			if(couponDictionary.has("level")){
			    				redeemedlevelID = couponDictionary.getInt("level");
			    			}
			    			
			    			ImprintCoupon currentCoupon = new ImprintCoupon(imprintName,imprintHeaderName,imprintphone,
			    							address,cityZip,idLatitude,dealid,
			    							dealtypeid,headline,couponDescription,couponStartDate,
			    							couponExpirationtDate,0.0,0.0,"",dealtype,
			    							hasQR,searchcity,lastmodified,isSponsered,
			    							couponDistance,
			    							sublevelID,
			    							userRequired,
			    							redeemedlevelID);

			    			couponList.add(currentCoupon);
                    	}
                    	
                        // An empty coupon list still replaces the imprint's list, but hasCoupon is
                        // only ever set to true here, never cleared.
                        if(couponList.size()>0){
                        	ssi.setHasCoupon(true);
                        }

                        ssi.setCouponList(couponList);
                	}
                }
            }
        } catch (Exception e) {
            // Any network, parse or index failure stops processing at that point, so imprints
            // already handled keep their new coupons and the rest keep their old ones.
            e.printStackTrace();
        }
    }
    
}
