/*
 * Converts between coordinates and place text by calling HTTP geocoding endpoints and parsing
 * their JSON replies. The two retrieveLocation overloads read a reply with a "results" array. They
 * take its first entry, pull street number, route, locality, first-level administrative area and
 * country from its address components, and build a locality string whose shape depends on the
 * country code. The two getFromLocation overloads read a reply with a "Placemark" array and turn
 * up to maxResults entries into android Address objects. Each call opens its own connection and
 * reads the whole reply on the calling thread; most failures are caught and printed, leaving null
 * or a shorter list.
 */
package com.calletec.android;

import android.location.Address;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields; every call builds its own URL, connection and parsing state, and reads only the
 * timeout and charset constants from MyGlobalApp.
 */
public class ReverseGeocode
{	
	// "http://maps.googleapis.com/maps/api/geocode/json?latlng=37.39671937984579,-122.0968545973301&sensor=false"
	public static String retrieveLocation(double latitude, double longitude)
	{	
		// Stays null unless the reply parses and holds at least one result. Otherwise it becomes
		// "street~~locality": number "12", route "Main St", city "Springfield", area "IL" and code
		// "US" give "12 Main St~~Springfield, IL".
		String ret = null;
		
		// Locale.US keeps the decimal point a dot, so the latlng value stays two comma-separated
		// numbers in any device locale; %f rounds to six decimals, so 37.39671937984579 is sent as
		// 37.396719.
		String geoURLString = String.format(Locale.US,
											"http://maps.googleapis.com/maps/api/geocode/json?latlng=%f,%f&sensor=false", 
		 									latitude, longitude); 
		
		try
		{
		     URL geoURL = new URL(geoURLString);
		     URLConnection tc = geoURL.openConnection();
    	     // The same limit applies to connecting and to each read, so a stalled server ends in
    	     // a SocketTimeoutException, which the inner catch below absorbs.
    	     tc.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
    	     tc.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
    	     
		     StringBuilder jsonResult = new StringBuilder();
		     // An IOException here is swallowed and parsing goes on with whatever was read; an
		     // empty body makes the JSONObject constructor throw, so the outer catch returns null.
		     try
		     {
		          BufferedReader in =
		        		   new BufferedReader(new InputStreamReader(tc.getInputStream(), "UTF-8"));
		          String line;
		          while ((line = in.readLine()) != null)
		          {
		              jsonResult.append(line + "\n");
		          }
		     }
		     catch (IOException e) { }
		     
		     JSONObject jsonDict = new JSONObject(jsonResult.toString());
		     // getJSONArray throws when "results" is absent, which also ends in a null return; an
		     // empty array skips the block and returns null too.
		     JSONArray jsonLocationArray = jsonDict.getJSONArray("results");
		     if (jsonLocationArray.length() > 0)
		     {
				 // Only the first result is used; any later ones are ignored.
				 JSONObject firstLocationDetail = (JSONObject)jsonLocationArray.get(0);
				 // equalsIgnoreCase makes this match only the type locality; a component typed
				 // only sublocality leaves city empty.
				 String cityInfoType = "locality";
				 
				 // formatted address
				 String street_number = "", route = "", city = "", admin_area_lv1 = "", country = "", country_code = "";
				 JSONArray locationDetailAddress = firstLocationDetail.getJSONArray("address_components");
				 // Each component can list several types, and each type is tested on its own; if
				 // two components share a type, the later one overwrites the earlier value.
				 for(int i = 0; i < locationDetailAddress.length(); i ++)
				 {
					 JSONObject tempAddress = (JSONObject)locationDetailAddress.get(i);
					 JSONArray typeAddressArray = tempAddress.getJSONArray("types");
					 for(int k = 0; k < typeAddressArray.length(); k ++)
					 {
						 String tempType = typeAddressArray.getString(k);
						 
						 if (tempType.equalsIgnoreCase("street_number")) 
						 {
							 street_number = tempAddress.getString("short_name");
						 }
						 else if (tempType.equalsIgnoreCase("route"))
						 {
							 route = tempAddress.getString("short_name");
						 }
						 else if (tempType.equalsIgnoreCase(cityInfoType))  // locality, sublocality
						 {
							 city = tempAddress.getString("short_name");
						 }
						 else if (tempType.equalsIgnoreCase("administrative_area_level_1"))
						 {
							 admin_area_lv1 = tempAddress.getString("short_name");
						 }
						 else if (tempType.equalsIgnoreCase("country"))
						 {
							 // The country keeps its long name for display and its short name as
							 // the code tested below against HT, GU, US and CA.
							 country = tempAddress.getString("long_name");
							 country_code = tempAddress.getString("short_name");
						 }
					 }
				 }
				 
				 // trim drops the space left by a missing part: no number and route "Main St" give
				 // "Main St", and both missing give an empty string.
				 String street = String.format("%s %s", street_number, route).trim();
				 String locality;
				 
				 // Codes are compared case-insensitively; trim only strips outer spaces, so an
				 // empty city still gives ", GU".
				 if (country_code.equalsIgnoreCase("HT") || country_code.equalsIgnoreCase("GU"))
				 {
					 // Rewrites the listed character sequences in the city to plain a and n;
					 // replaceAll takes a regex, but none of these characters are regex
					 // metacharacters, so each matches literally.
					 city = city.replaceAll("å", "a").replaceAll("ñ", "n").replaceAll("Ã¥", "a").replaceAll("Ã±", "n"); // solve incorrect characters
					 // Haiti and Guam: show the country code after the city
					 locality = String.format("%s, %s", city, country_code).trim();
				 }
				 else if (country_code.equalsIgnoreCase("US") || country_code.equalsIgnoreCase("CA"))
				 {					 
					 city = city.replaceAll("å", "a").replaceAll("ñ", "n").replaceAll("Ã¥", "a").replaceAll("Ã±", "n"); // solve incorrect characters
					 // For US and CA the second part is the first-level area's short name, e.g.
					 // "Springfield, IL".
					 locality = String.format("%s, %s", city, admin_area_lv1).trim(); // display state info in USA and Canada
				 }
				 else
				 {
					 // Elsewhere the first non-empty of city or administrative area comes first,
					 // falling back to the country alone: city empty, area "X", country "Y" give
					 // "X, Y".
					 if (city != null && city.length() > 0)
					 {
						 locality = String.format("%s, %s", city, country).trim();
					 }
					 else if (admin_area_lv1 != null && admin_area_lv1.length() > 0)
					 {
						 locality = String.format("%s, %s", admin_area_lv1, country).trim();
					 }
					 else
					 {
						 locality = country.trim();
					 }
				 }
				 // The "~~" separator is always present, so an empty street yields "~~Springfield,
				 // IL", and trim does not remove it.
				 ret = String.format("%s~~%s", street, locality).trim();	 
		     } 
		}
		catch (Exception e)
		{
			// Any failure in URL building, reading or JSON parsing lands here and leaves ret null.
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Geocodes place text to a GeoLocation holding the first result's locality string and its
	 * geometry location lat and lng. It returns null when there is no result or any step throws,
	 * including for a null cityAddress.
	 */
	public static GeoLocation retrieveLocation(String cityAddress)
	{
		GeoLocation ret = null;
		
		try
		{
			// URLEncoder produces form encoding, where a space becomes "+"; swapping it for %20
			// sends "New York" as "New%20York". A literal plus in the input is already encoded as
			// %2B, so it is not touched.
			String encodedCityAddress = URLEncoder.encode(cityAddress, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");  // important!
			
			String geoURLString = String.format("http://maps.googleapis.com/maps/api/geocode/json?address=%s&sensor=false",
												encodedCityAddress);
			
    		URL geoURL = new URL(geoURLString);
    		URLConnection tc = geoURL.openConnection();
    		tc.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
    		tc.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
    		
    		StringBuilder jsonResult = new StringBuilder();
    	    try 
    	    {
    	        BufferedReader in = new BufferedReader(new InputStreamReader(tc.getInputStream(), "UTF-8"));
    	        String line;
    	        while ((line = in.readLine()) != null) 
    	        {					    		
    		        jsonResult.append(line + "\n");
    	        }
    	    } 
    	    catch (IOException e)
    	    {
    	        e.printStackTrace();
    	    }
    	    
    	    JSONObject jsonDict = new JSONObject(jsonResult.toString());
    	        	    
    	    JSONArray jsonLocationArray = jsonDict.getJSONArray("results");
    	    if (jsonLocationArray.length() > 0)
    	    {
    	    	JSONObject firstLocationDetail = (JSONObject)jsonLocationArray.get(0);
    	    	JSONArray locationDetailAddress = firstLocationDetail.getJSONArray("address_components");
			    // geometry.location is required: a first result without it throws before any
			    // address work, and the method returns null.
			    JSONObject geoLocationCoordinates = firstLocationDetail.getJSONObject("geometry").getJSONObject("location");
			    
			    String cityInfoType = "locality";
			    
			    // formatted address
			    String street_number = "", route = "", city = "", admin_area_lv1 = "", country = "", country_code = "";
				for(int i = 0; i < locationDetailAddress.length(); i ++)
				{
					JSONObject tempAddress = (JSONObject)locationDetailAddress.get(i);
					JSONArray typeAddressArray = tempAddress.getJSONArray("types");
					for(int k = 0; k < typeAddressArray.length(); k ++)
					{
						String tempType = typeAddressArray.getString(k);
						
						if (tempType.equalsIgnoreCase("street_number")) 
						{
							street_number = tempAddress.getString("short_name");
						}
						else if (tempType.equalsIgnoreCase("route"))
						{
							route = tempAddress.getString("short_name");
						}
						else if (tempType.equalsIgnoreCase(cityInfoType)) // locality, sublocality
						{
							city = tempAddress.getString("short_name");								
						}
						else if (tempType.equalsIgnoreCase("administrative_area_level_1"))
						{
							admin_area_lv1 = tempAddress.getString("short_name");
						}
						else if (tempType.equalsIgnoreCase("country"))
						{
							country = tempAddress.getString("long_name");
							country_code = tempAddress.getString("short_name");
						}
					}
				}
				
				String street, locality;
				// Solve incorrect characters
				if (country_code.equalsIgnoreCase("HT") || country_code.equalsIgnoreCase("GU"))
				{
					city = city.replaceAll("å", "a").replaceAll("ñ", "n").replaceAll("Ã¥", "a").replaceAll("Ã±", "n");
					locality = String.format("%s, %s", city, country_code).trim();  // country code for Haiti / Guam
				}
				else if (country_code.equalsIgnoreCase("US") || country_code.equalsIgnoreCase("CA"))
				{
					city = city.replaceAll("å", "a").replaceAll("ñ", "n").replaceAll("Ã¥", "a").replaceAll("Ã±", "n");
					locality = String.format("%s, %s", city, admin_area_lv1).trim(); // display state info in USA and Canada
				}
				else
				{
					if (city != null && city.length() > 0)
					{
						locality = String.format("%s, %s", city, country).trim();
					}
					else if (admin_area_lv1 != null && admin_area_lv1.length() > 0)
					{
						locality = String.format("%s, %s", admin_area_lv1, country).trim();
					}
					else
					{
						locality = country.trim();
					}
				}
				street = String.format("%s %s", street_number, route).trim();
				
				// Arguments go in the order locality, latitude, longitude, read from
				// geometry.location.
				ret = new GeoLocation(
						locality,
						geoLocationCoordinates.getDouble("lat"),
						geoLocationCoordinates.getDouble("lng"));
    	    }
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Queries the maps geocoding service for the given coordinates and turns
	 * each returned Placemark into an Address object, up to maxResults entries.
	 */
	public static List<Address> getFromLocation(double latitude, double longitude, int maxResults) 
	{
	    // Plain concatenation uses Double.toString, which ignores locale but switches to exponent
	    // form below 0.001 in magnitude, e.g. 0.0001 becomes "1.0E-4".
	    String urlStr = "http://maps.google.com/maps/geo?q=" + latitude + "," + longitude + "&output=json&sensor=false";

	    String response = "";
	    List<Address> results = new ArrayList<Address>();
	    
	    // Query the maps API about this lat/lng pair
	    HttpClient myClient = new DefaultHttpClient();
	    HttpGet myGet = new HttpGet(urlStr);
	    HttpResponse myResponse;
	    try 
	    {
	        myResponse = myClient.execute(myGet);
	        HttpEntity myEntity = myResponse.getEntity();
	        // The reader uses the platform default charset, unlike the UTF-8 readers in
	        // retrieveLocation.
	        BufferedReader br = new BufferedReader(new InputStreamReader(myEntity.getContent()));

	        String buff;
	        while ((buff = br.readLine()) != null) 
	        {
	            // Lines are joined with no separator; in valid JSON raw line breaks only fall
	            // between tokens, so the parse is unaffected.
	            response += buff;
	        }

	    } catch (IOException e) {
	        // After a failed request, response holds what was read, possibly "", and the parse
	        // below then throws and an empty list is returned.
	        e.printStackTrace();
	    }
	    

	    // Parse the response
	    JSONObject jsonObject = null;
	    JSONArray responseArray;
	    try
	    {
	        jsonObject = new JSONObject(response);
	        // A reply without a "Placemark" array also returns the empty list.
	        responseArray = jsonObject.getJSONArray("Placemark");
	    } catch (JSONException e) {
	        return results;
	    }

	    // Clean up the response
	    // Turns:
	    // "address": "200 S Michigan Ave, Chicago, IL 60604, USA"
	    // into:
	    // "address": "200 S Michigan Ave"
	    for (int i=0; i<responseArray.length() && i < maxResults; i++) {
	        Address addy = new Address(Locale.getDefault());
	        try {
	                JSONObject jsl = responseArray.getJSONObject(i);
	                String addressLine = jsl.getString("address");

	                if (addressLine.contains(",")) {
	                    addressLine = addressLine.split(",")[0];
	                }

	                // Fill in addy object with details.
	                addy.setAddressLine(0, addressLine);

	                JSONArray coordinateArray = jsl.getJSONObject("Point").getJSONArray("coordinates");
	                // Point coordinates are ordered longitude first: [10.5, 20.25, 0] sets
	                // latitude 20.25 and longitude 10.5. With fewer than two values the Address
	                // keeps no coordinates.
	                if (coordinateArray.length() > 1) {
	                    addy.setLatitude(coordinateArray.getDouble(1));
	                    addy.setLongitude(coordinateArray.getDouble(0));
	                }

	                // jsl walks down the nesting Country, AdministrativeArea, optional
	                // SubAdministrativeArea, then Locality. Locality is looked up under whichever
	                // level jsl reached, so its position must match whether SubAdministrativeArea
	                // exists.
	                jsl = jsl.getJSONObject("AddressDetails").getJSONObject("Country");

	                addy.setCountryName(jsl.getString("CountryName"));
	                addy.setCountryCode(jsl.getString("CountryNameCode"));

	                jsl = jsl.getJSONObject("AdministrativeArea");

	                addy.setAdminArea(jsl.getString("AdministrativeAreaName"));

	                if (jsl.has("SubAdministrativeArea")) {
	                    jsl = jsl.getJSONObject("SubAdministrativeArea");
	                    addy.setSubAdminArea(jsl.getString("SubAdministrativeAreaName"));
	                }

	                jsl = jsl.getJSONObject("Locality");
	                addy.setLocality(jsl.getString("LocalityName"));
	                // PostalCode and every name read without has() are required; a missing one
	                // throws and the entry is skipped.
	                addy.setPostalCode(jsl.getJSONObject("PostalCode").getString("PostalCodeNumber"));
	                
	                if (jsl.has("Thoroughfare")) {
	                	// Thoroughfare is searched inside Locality and is optional.
	                	addy.setThoroughfare(jsl.getJSONObject("Thoroughfare").getString("ThoroughfareName"));
	                }

	        } catch (JSONException e) {
	            // Skip this entry.
	        	e.printStackTrace();
	            // continue skips results.add, so a partly filled Address is discarded.
	            continue;
	        }
	        
	        results.add(addy);
	    }

	    return results;
	}

	/**
	 * Same Placemark parsing as the coordinate overload, with the encoded address as the query.
	 * Only IOException is caught around the request, so a null address makes URLEncoder.encode
	 * throw NullPointerException to the caller.
	 */
	public static List<Address> getFromLocation(String address, int maxResults) 
	{
	    String response = "";
	    List<Address> results = new ArrayList<Address>();
	    
	    // Query the maps API about this address
	    HttpClient myClient = new DefaultHttpClient();
	    HttpResponse myResponse;
	    
	    try
	    {	    	
	    	String encodedCityAddress = URLEncoder.encode(address, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
	    	String urlStr = "http://maps.google.com/maps/geo?q=" + encodedCityAddress + "&output=json&sensor=false";
		    
		    HttpGet myGet = new HttpGet(urlStr);
	        // Any body, whatever the status, goes to the parser; one that is not JSON yields an
	        // empty list.
	        myResponse = myClient.execute(myGet);
	        HttpEntity myEntity = myResponse.getEntity();
	        BufferedReader br = new BufferedReader(new InputStreamReader(myEntity.getContent()));

	        String buff;
	        while ((buff = br.readLine()) != null) 
	        {
	            response += buff;
	        }

	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    

	    // Parse the response
	    JSONObject jsonObject = null;
	    JSONArray responseArray;
	    		
	    try
	    {
	        jsonObject = new JSONObject(response);
	        responseArray = jsonObject.getJSONArray("Placemark");
	    } catch (JSONException e) {
	        return results;
	    }

	    // Clean up the response
	    // Turns:
	    // "address": "200 S Michigan Ave, Chicago, IL 60604, USA"
	    // into:
	    // "address": "200 S Michigan Ave"
	    for (int i=0; i < responseArray.length() && i < maxResults; i ++) 
	    {
	        Address addy = new Address(Locale.getDefault());
	        try 
	        {
                JSONObject jsl = responseArray.getJSONObject(i);
                String addressLine = jsl.getString("address");

                if (addressLine.contains(",")) 
                {
                	addressLine = addressLine.split(",")[0];
                }

                // Fill in addy object with details.
                addy.setAddressLine(0, addressLine);	                

                JSONArray coordinateArray = jsl.getJSONObject("Point").getJSONArray("coordinates");
                if (coordinateArray.length() > 1) {
                    addy.setLatitude(coordinateArray.getDouble(1));
                    addy.setLongitude(coordinateArray.getDouble(0));
                }

                jsl = jsl.getJSONObject("AddressDetails").getJSONObject("Country");
                
                addy.setCountryName(jsl.getString("CountryName"));
                addy.setCountryCode(jsl.getString("CountryNameCode"));

                jsl = jsl.getJSONObject("AdministrativeArea");

                addy.setAdminArea(jsl.getString("AdministrativeAreaName"));

                if (jsl.has("SubAdministrativeArea")) {
                    jsl = jsl.getJSONObject("SubAdministrativeArea");
                    addy.setSubAdminArea(jsl.getString("SubAdministrativeAreaName"));
                }

                // As in the coordinate overload, Locality is found under SubAdministrativeArea
                // when that level exists.
                jsl = jsl.getJSONObject("Locality");
                addy.setLocality(jsl.getString("LocalityName"));
                addy.setPostalCode(jsl.getJSONObject("PostalCode").getString("PostalCodeNumber"));
                
                if (jsl.has("Thoroughfare")) {
                	addy.setThoroughfare(jsl.getJSONObject("Thoroughfare").getString("ThoroughfareName"));
	            }
	
	        } catch (JSONException e) {
	            // Skip this entry.
	        	e.printStackTrace();
	            continue;
	        }
	        
	        results.add(addy);	        
	    }
	    
	    return results;
	}
}
