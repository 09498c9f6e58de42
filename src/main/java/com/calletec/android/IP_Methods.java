/*
 * Static helpers shared across the app: fetching JSON over HTTP and turning it into strings,
 * locations or keywords; turning coordinates into a place name and a place name into coordinates;
 * wrapping text by measured pixel width; and small device, layout and id utilities. Each HTTP
 * helper opens a GET connection with the shared MyGlobalApp timeouts, reads the body through
 * convertStreamToString and parses it with org.json, catching failures and returning a fallback
 * value. The text wrappers form a chain: splitWordsIntoStringsThatFit breaks text into words, cuts
 * over-wide words with splitIntoStringsThatFit and packs pieces into lines with processFitChunk.
 * No state is kept between calls.
 */
package com.calletec.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class IP_Methods
{
    /**
     * Resolves a short link by requesting the same URL with ".json" appended and reading
     * "destination" from the first object of the returned JSON array. Non-breaking space entities
     * become spaces and the value is trimmed. An empty destination, or any network, parse or
     * missing-key failure, returns the input url unchanged.
     */
    public static String getURLShorteningServiceData(String url)
    {
        String returnUrl = url;
        try
        {
            URL localUrl = new URL((new StringBuilder()).append(url).append(".json").toString());
            HttpURLConnection httpurlconnection = (HttpURLConnection)localUrl.openConnection();
            httpurlconnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            httpurlconnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            httpurlconnection.setRequestMethod("GET");
            httpurlconnection.connect();
            // The response is decoded as ISO-8859-1 whatever charset the server declares.
            String result = convertStreamToString(httpurlconnection.getInputStream(), "ISO-8859-1");
            String redirectDestination = (new JSONArray(result)).getJSONObject(0).getString("destination").replaceAll("&nbsp;", " ").trim();
            if(redirectDestination.length() != 0)
                returnUrl = redirectDestination;
        }
        catch(Exception exception)
        {
            returnUrl = url;
            exception.printStackTrace();
        }
        return returnUrl;
    }

    /**
     * Fetches a JSON array whose elements are themselves arrays of the form [title, latitude,
     * longitude], building one GeoLocation per element in order. If a malformed element appears at
     * index 3, the first three entries are still returned. A network or top-level parse failure
     * returns an empty list.
     */
    public static ArrayList<GeoLocation> getResponseLocationData(String url, String encodeCharSet)
    {

        ArrayList<GeoLocation> returnGeoLocationList = new ArrayList<GeoLocation>();
        try
        {
            URL url1 = new URL(url);
            HttpURLConnection httpurlconnection = (HttpURLConnection)url1.openConnection();
            httpurlconnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            httpurlconnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            httpurlconnection.setRequestMethod("GET");
            httpurlconnection.connect();
            String result = convertStreamToString(httpurlconnection.getInputStream(), encodeCharSet);
            JSONArray jsonArray = new JSONArray(result);
            returnGeoLocationList = new ArrayList<GeoLocation>();
            for(int i = 0; i < jsonArray.length(); i++)
            {
                JSONArray addressArray = jsonArray.getJSONArray(i);
                GeoLocation currentGeo = new GeoLocation(addressArray.getString(0), addressArray.getDouble(1), addressArray.getDouble(2));
                returnGeoLocationList.add(currentGeo);
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return returnGeoLocationList;
    }
    
    /**
     * Uses the same request pattern as the location fetch, but reads each element of the top-level
     * JSON array as a string. A failure part-way returns the keywords gathered so far, and an
     * unreachable server returns an empty list.
     */
    public static ArrayList<String> getResponseKeywordData(String url, String encodeCharSet)
    {

        ArrayList<String> returnKeywordList = new ArrayList<String>();
        try
        {
            URL url1 = new URL(url);
            HttpURLConnection httpurlconnection = (HttpURLConnection)url1.openConnection();
            httpurlconnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            httpurlconnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            httpurlconnection.setRequestMethod("GET");
            httpurlconnection.connect();
            String result = convertStreamToString(httpurlconnection.getInputStream(), encodeCharSet);
            JSONArray jsonArray = new JSONArray(result);
            for(int i = 0; i < jsonArray.length(); i++)
            {
                returnKeywordList.add(jsonArray.getString(i));
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return returnKeywordList;
    }

    /**
     * Copies a picked content Uri to a file in the cache directory and returns that file's path,
     * or null when the content cannot be read.
     */
    public static String copyToCacheFile(Context context, Uri uri)
    {
        try
        {
            InputStream in = context.getContentResolver().openInputStream(uri);
            // openInputStream can return null, in which case no cache file is created.
            if (in == null) return null;
            // A new, uniquely named file is created in the cache directory on each call, with a
            // ".jpg" suffix whatever the content type.
            File outFile = File.createTempFile("review", ".jpg", context.getCacheDir());
            FileOutputStream out = new FileOutputStream(outFile);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            out.close();
            in.close();
            return outFile.getAbsolutePath();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Reads the whole stream line by line in the given charset and returns it with every line
     * ended by a newline, so "a\r\nb" becomes "a\nb\n" and an empty stream gives an empty string.
     * Read errors, including an unknown charset name, are logged and the text read so far is
     * returned. The stream is closed in the finally block.
     */
    public static String convertStreamToString(InputStream is, String encodeCharSet)
    {
        StringBuilder sb = new StringBuilder();
        try
        {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, encodeCharSet));
            String line = null;
            while ((line = reader.readLine()) != null)
            {
                sb.append(line + "\n");
            }

        }
        catch(Exception e)
        {
            Log.e("Error", e.toString());
        }
        catch(OutOfMemoryError error){
            // An out-of-memory error while accumulating is swallowed after requesting garbage
            // collection, and the partial text is still returned.
            System.gc();
        }
        finally
        {
            try
            {
                is.close();
            }
            catch (IOException e)
            {
            }
        }
        return sb.toString();
    }
    
    /**
     * Turns coordinates into a display string, trying sources in order until one gives a value.
     * The order is a fixed bounding box, ReverseGeocode.retrieveLocation, the platform Geocoder
     * with retries, and finally a query to optionalSearchServerURL. The Geocoder falls back to
     * ReverseGeocode.getFromLocation on IOException. Geocoder results are kept only for US, CA or
     * searchcountrycode and are formatted as "street~~city, state". Null means no acceptable place
     * was found.
     */
    public static String findCityAddress(double latitude, double longitude, Context context, String searchcountrycode, String optionalSearchServerURL, String DomainDeviceID)
    {
        String cityaddress = null;

        // Points inside this latitude/longitude box get a fixed name without any lookup.
        if (latitude >= 30.1093 && latitude <= 30.2337 &&
            longitude >= -95.5975 && longitude <= -95.4355) {
            cityaddress = "The Woodlands, TX";
        } else {

            cityaddress = ReverseGeocode.retrieveLocation(latitude, longitude);
            if (cityaddress == null) {
                ArrayList alist = new ArrayList();
                try {
                    Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                    List<Address> list = null;
                    try {
                        list = geocoder.getFromLocation(latitude, longitude, 1);
                    } catch (IOException ex1) {
                        list = ReverseGeocode.getFromLocation(latitude, longitude, 1);
                    }
                    int numbers = 0;
                    // An empty result is retried at most four more times, and each attempt falls
                    // back to ReverseGeocode on IOException, so the platform geocoder is asked at
                    // most five times.
                    while (numbers < 4 && list.isEmpty()) {
                        try {
                            list = geocoder.getFromLocation(latitude, longitude, 1);
                        } catch (IOException ex1) {
                            list = ReverseGeocode.getFromLocation(latitude, longitude, 1);
                        }
                        ++numbers;
                    }
                    if (list.isEmpty()) {//ask our own server, with latitude and longitude in millionths of a degree
                        // The casts truncate toward zero: latitude 30.1234567 becomes 30123456 and
                        // longitude -95.5 becomes -95500000. Locale.US keeps the digits ASCII.
                        String url = String.format(Locale.US, "%s/sys/pageserver.dll?gp=%s&pa=latlong&y=%d&x=%d&s=-20", optionalSearchServerURL, DomainDeviceID, (int) (1000000 * latitude), (int) (1000000 * longitude));
                        try {
                            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                            connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                            connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                            connection.setRequestMethod("GET");
                            connection.connect();
                            String line = convertStreamToString(connection.getInputStream(), "ISO-8859-1");
                            JSONObject jsonDictionary = new JSONObject(line);
                            // The reply must be an object with a "city" array, and its first entry
                            // is used. An empty array or any failure leaves cityaddress null.
                            JSONArray cityArray = jsonDictionary.getJSONArray("city");
                            if(cityArray.length() > 0)
                                cityaddress = cityArray.getString(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {

                        Address address = list.get(0);
                        String CountryCode = address.getCountryCode();

                        // A missing country code, a missing locality or a country outside US, CA
                        // and searchcountrycode all produce null.
                        if (CountryCode == null) {
                            cityaddress = null;
                        } else if (CountryCode.equalsIgnoreCase("US") || CountryCode.equalsIgnoreCase("CA") || CountryCode.equalsIgnoreCase(searchcountrycode)) {//OK or others

                            String streetAddress = null;
                            // getMaxAddressLineIndex is 0 for a single-line address, so a street
                            // line is taken only when the address has at least two lines.
                            if (address.getMaxAddressLineIndex() > 0) {
                                streetAddress = address.getAddressLine(0);
                            }
                            cityaddress = address.getLocality();

                            if (cityaddress == null) {
                                cityaddress = null;
                            } else {

                                // These renames can apply only when searchcountrycode is AU, since
                                // other AU results are rejected above.
                                if (CountryCode.equalsIgnoreCase("AU") && cityaddress.equalsIgnoreCase("gold coast south")) {
                                    cityaddress = "Gold Coast";
                                } else if (CountryCode.equalsIgnoreCase("AU") && cityaddress.equalsIgnoreCase("gold coast north")) {
                                    cityaddress = "Gold Coast";
                                }

                                // Street and city are joined with "~~", and the state follows
                                // after a comma. Example: street "12 Main St", locality
                                // "Springfield" and admin area "Illinois", with a dictionary entry
                                // "IL", give "12 Main St~~Springfield, IL".
                                if (streetAddress != null) {
                                    cityaddress = streetAddress + "~~" + cityaddress;
                                }

                                String statename = address.getAdminArea();
                                if (statename != null) {
                                    // Only names longer than three characters are looked up, so a
                                    // short admin area such as "TX" is used as is. Names missing
                                    // from the dictionary are also kept unchanged.
                                    if (statename.length() > 3) {
                                        String stateAbbre = IP_Constants.STATE_DICTIONARY.get(statename);
                                        if (stateAbbre != null) {
                                            statename = stateAbbre;
                                        }
                                    }
                                    cityaddress = cityaddress + ", " + statename;
                                }
                            }

                        } else {//NOT allowed
                            cityaddress = null;
                        }

                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
        return cityaddress;
    }

    /**
     * Turns a place name into a GeoLocation titled "city, state". It first asks
     * ReverseGeocode.retrieveLocation, then the platform Geocoder with the same IOException
     * fallback and up-to-four retry loop as findCityAddress. Only US, CA or searchcountrycode
     * results are accepted. Any exception inside the lookup is swallowed and null is returned.
     */
    public static GeoLocation findCityGeoLocation(String locationName, Context context, String searchcountrycode)
    {
        GeoLocation myCityGeoLocation = null;

        myCityGeoLocation = ReverseGeocode.retrieveLocation(locationName);
        if(myCityGeoLocation == null) {
            ArrayList alist = new ArrayList();
            try {
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                List list = null;
                try {
                    list = geocoder.getFromLocationName(locationName, 1);
                }
                catch(IOException ex1){
                    list = ReverseGeocode.getFromLocation(locationName, 1);
                }
                int numbers = 0;
                while(numbers < 4 && list.isEmpty()) {
                    try {
                        list = geocoder.getFromLocationName(locationName, 1);
                    }
                    catch(IOException ex1){
                        list = ReverseGeocode.getFromLocation(locationName, 1);
                    }
                    ++numbers;
                }

                if(list.isEmpty()){
                    myCityGeoLocation = null;
                }else{

                    Address address = (Address)list.get(0);
                    String CountryCode = address.getCountryCode();
                    if (CountryCode == null) {
                        myCityGeoLocation = null;
                    }else if(CountryCode.equalsIgnoreCase("US") || CountryCode.equalsIgnoreCase("CA") || CountryCode.equalsIgnoreCase(searchcountrycode)){//OK or others
                        String cityaddress = address.getLocality();

                        if (cityaddress == null) {
                            myCityGeoLocation = null;
                        } else if (!locationName.toLowerCase(Locale.getDefault()).contains(cityaddress.toLowerCase(Locale.getDefault()))) {
                            myCityGeoLocation = null;
                        }else{
                            String statename = address.getAdminArea();
                            if(statename != null) {
                                if(statename.length() > 3) {

                                    String stateAbbre = IP_Constants.STATE_DICTIONARY.get(statename);
                                    if (stateAbbre != null) {
                                        statename = stateAbbre;
                                    }
                                }
                                cityaddress = cityaddress + ", " + statename;
                            }

                            // Latitude and longitude come from the geocoder address, not from the
                            // query text.
                            myCityGeoLocation = new GeoLocation();
                            myCityGeoLocation.setTitle(cityaddress);
                            myCityGeoLocation.setLat(address.getLatitude());
                            myCityGeoLocation.setLng(address.getLongitude());
                        }
                    }else{//NOT allowed
                        myCityGeoLocation = null;
                    }

                }
            } catch(Exception e) {}

        }
        return myCityGeoLocation;
    }

    /**
     * Reports whether any key of STATE_DICTIONARY, lowercased, occurs as a substring of
     * locationName. locationName itself is not lowercased, so only lowercase text can match.
     * Because this is a substring test, a key can also match inside a longer word.
     */
    public static boolean isStateNameInside(String locationName)
    {
        boolean foundStateName = false;
        Enumeration e = IP_Constants.STATE_DICTIONARY.keys();
        while (e.hasMoreElements()) {
            String stateName = (String)e.nextElement();
            if(locationName.indexOf(stateName.toLowerCase(Locale.getDefault())) > -1){
                foundStateName = true;
                break;
            }
        }
        return foundStateName;
    }

    /**
     * Approximates distance with a flat projection. The longitude difference is scaled by the
     * cosine of lat2 and combined with the latitude difference by Pythagoras; the result in
     * degrees is multiplied by 69.172 and by unit. Example: (0,0) to (0,1) gives px 1 and py 0, so
     * 69.172 times unit. The cosine and square root take float-cast arguments, so results carry
     * float precision.
     */
    public static double calculateDistance(double lat1, double lon1, double lat2, double lon2, double unit)
    {
        double theta = lon1 - lon2;
        double py = lat2 - lat1;
        double px = (double)(Math.cos((float)((lat2 * 3.1415926535897931D) / 180D)) * (double)theta);
        double distance = (double)Math.sqrt((float)((px * px) + (double)(py * py)));
        distance = distance * 69.172D * unit;

        return distance;
    }

    /**
     * Sizes a ListView to show every row without scrolling: it measures each item and sets the
     * sum, plus padding and dividers, as the layout height. Example: three 40px rows, 8px top and
     * bottom padding and a 2px divider give 16 + 120 + 2*2 = 140. A null adapter collapses the
     * view to height 0.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView)
    {
        android.widget.ListAdapter listAdapter = listView.getAdapter();
        int desiredWidth;
        if(listAdapter == null){
            android.view.ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            layoutParams.height = 0;
            listView.setLayoutParams(layoutParams);
        }else{
            int totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();
            // Items are measured no wider than the list's current width, which is 0 before the
            // list is laid out. The height spec 0 is UNSPECIFIED, so each item takes its natural
            // height.
            desiredWidth = android.view.View.MeasureSpec.makeMeasureSpec(listView.getWidth(), android.view.View.MeasureSpec.AT_MOST);
            for(int i = 0; i < listAdapter.getCount(); i++) {
                // Passing null as convertView inflates a new view for every position, so the cost
                // grows with the adapter count.
                android.view.View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(desiredWidth, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            android.view.ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            layoutParams.height = totalHeight + listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1);
            listView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Looks up a resource id by type and name in the app's own package, for example type
     * "drawable" and name "icon". getIdentifier returns 0 when no such resource exists.
     */
    public static int getResId(Context context, String aResType, String aResName) {
        return context.getResources().getIdentifier(aResName,aResType, context.getPackageName());
    }

    /**
     * Encodes a numeric id by taking its base-62 digits, least significant first, and mapping each
     * through the code alphabet. Each digit is offset by a running value rot that depends on
     * earlier digits. Zero or negative ids give an empty string, and non-numeric or
     * out-of-int-range text throws NumberFormatException. Example: 63 has digits 1 then 1. The
     * first maps to index 1 with rot 0, rot becomes 13, and the second maps to index 14.
     */
    public static String getHashId(String listingIdString)
    {
        String code = "Nr8fH3buMVoQAqemk1CcXzOI6Upw5GB9LxhWtPgTa2FiRlJ4dnZvDEs7YjK0yS";
        int rot=0;
        String idhash="";
        int j=0;
        int listingId = Integer.valueOf(listingIdString);

        while (listingId > 0)
        {
            // j is rot plus the current digit. Both are below 62, so j can reach 122 and is
            // wrapped when indexing.
            j = + rot + (listingId % 62);
            //encoding (using modulo returns remains of listingid mod 62)
            idhash = idhash + String.format("%s", code.charAt(j % 62));
            //hash string accumulating one by one

            rot = ((rot * rot) + ((listingId % 62) * 13)) % 62;
            //rotating and scrambling

            listingId = (int)Math.floor(listingId / 62);
            //modulator tells length of basic encoding
        }
        return idhash;
    }

    /**
     * Size values 3 and up, the LARGE and XLARGE size classes, count as a tablet. Undefined, small
     * and normal sizes return false.
     */
    public static boolean isTablet(Context context)
    {
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        int screeSize = screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        boolean isTablet = false;
        if(screeSize >= 3){
            isTablet = true;
        }
        return isTablet;
    }

    // Checks for any camera, not only a front-facing one
    public static boolean hasFrontCamera(Context context){
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Asks the search server whether the named city has white pages. The name is URL-encoded, then
     * '+' becomes "%20", so "New York" is sent as "New%20York"; a literal plus was already encoded
     * as %2B. A non-null "notfound" gives false. Otherwise a non-null "nowhite" gives true only
     * when it is 0, and with neither key the result is true. Any failure returns false.
     */
    public static boolean hasCityWhitePages(String cityName, String SearchServerURL, String DomainDeviceID, String encodeCharsetName)
    {
        boolean hasWhite = false;

        if(MyGlobalApp.START_SEARCH_LOCATION.equalsIgnoreCase("GuamFoodie") )
        {
            // no white pages lookup for this location
        }else {

            try {
                String unencoded_address = cityName;
                String locationEncoded = URLEncoder.encode(unencoded_address, encodeCharsetName);
                locationEncoded = locationEncoded.replaceAll("\\+", "%20");
                String url = String.format(Locale.getDefault(), "%s/sys/pageserver.dll?gp=%s&pa=%s&s=-20", SearchServerURL, DomainDeviceID, locationEncoded);
                URL url1 = new URL(url);
                HttpURLConnection httpurlconnection = (HttpURLConnection) url1.openConnection();
                httpurlconnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                httpurlconnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                httpurlconnection.setRequestMethod("GET");
                httpurlconnection.connect();
                String line = convertStreamToString(httpurlconnection.getInputStream(), encodeCharsetName);
                JSONObject jsonDictionary = new JSONObject(line);
                // isNull is true for a missing key as well as a JSON null, so this branch runs
                // only when "notfound" holds a real value.
                if (!(jsonDictionary.isNull("notfound")))
                {
                    hasWhite = false;
                } else if (jsonDictionary.has("nowhite") && !jsonDictionary.isNull("nowhite"))
                {
                    int nowhite = jsonDictionary.getInt("nowhite");
                    if (nowhite == 0) {
                        hasWhite = true;
                    } else {
                        hasWhite = false;
                    }
                }
                else
                {
                    hasWhite = true;
                }
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        }
        return hasWhite;
    }
    
    /**
     * On KitKat and later it reads LOCATION_MODE, where 0 is LOCATION_MODE_OFF and any other mode
     * counts as enabled; a missing setting leaves the result false. Earlier versions treat a
     * non-empty allowed-providers list as enabled.
     */
    public static boolean isLocationEnabled(Context context)
    {
        boolean service = false;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            try {
                int mode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                if(mode == 0){
                    service = false;
                }else
                    service = true;
            } catch (Settings.SettingNotFoundException e) {
                 e.printStackTrace();
            }
        }else{
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            if(TextUtils.isEmpty(locationProviders)){
                service = false;
            }else
                service = true;
        }

        return service;
    }


    /**
     * Finds how many characters from startIndex fit within maxWidthPx. It measures the rest of the
     * string, then drops one character from the end until the text fits. Example: with 10px
     * glyphs, "abcdef" from index 1 with a 35px limit shrinks from "bcdef" (50px) to "bcd" (30px)
     * and returns 3. If no character fits, the loop stops at an empty range, which measures 0, and
     * returns 0.
     */
    public static int getCharacterNumbersWithinWidth(String drawText, int startIndex, float maxWidthPx, Paint drawPaint)
    {
        int endIndex = drawText.length();
        float measuredWidth = drawPaint.measureText(drawText, startIndex, endIndex);
        while (measuredWidth > maxWidthPx)
        {
            endIndex--;
            measuredWidth = drawPaint.measureText(drawText, startIndex, endIndex);
        }

        int length = endIndex - startIndex;
        return length;
    }

    /**
     * Wraps text into lines narrower than maxWidthPx, breaking at whitespace and joining the words
     * on a line with single spaces. Splitting on single whitespace characters means runs of spaces
     * produce empty chunks, which are packed like words. A word whose own width reaches the limit
     * is cut into pieces by splitIntoStringsThatFit before packing.
     */
    public static List<String> splitWordsIntoStringsThatFit(String source, float maxWidthPx, Paint drawPaint)
    {
        ArrayList<String> result = new ArrayList<String>();
        ArrayList<String> currentLine = new ArrayList<String>();
        String[] sources = source.split("\\s");
        for (String chunk: sources)
        {
            if (drawPaint.measureText(chunk) < maxWidthPx)
            {
                processFitChunk(maxWidthPx, drawPaint, result, currentLine, chunk);
            }
            else
            {
                // The "word" does not by itself fit within the line width, so split it up.
                List<String> splitChunk = splitIntoStringsThatFit(chunk, maxWidthPx, drawPaint);
                for (String chunkChunk : splitChunk)
                {
                    // Add each chunk that fits it's own line to the result list, and queue up the leftovers
                    processFitChunk(maxWidthPx, drawPaint, result, currentLine, chunkChunk);
                }
            }
        }

        // processFitChunk only emits a line when the next chunk overflows it, so the last pending
        // line has to be flushed here.
        if (!currentLine.isEmpty())
        {
            // last line in the block; push it to the result structure
            result.add(TextUtils.join(" ", currentLine));
        }

        return result;
    }

    /**
     * Cuts one string into pieces by growing a substring one character at a time. When the
     * substring reaches maxWidthPx, everything but the newest character is emitted, and the next
     * piece starts at that character. Example: "abcdef" with 10px glyphs and a 25px limit emits
     * "ab" at "abc", "cd" at "cde", and "ef" at the end. An empty or already fitting string comes
     * back as a one-element list.
     */
    private static List<String> splitIntoStringsThatFit(String source, float maxWidthPx, Paint drawPaint)
    {
        if (TextUtils.isEmpty(source) || drawPaint.measureText(source) <= maxWidthPx)
        {
            return Arrays.asList(source);
        }

        List<String> splits = new ArrayList<String>();

        // Start at 1 so we don't check a zero length String as it will always "fit" and put us in an infinite loop
        int startIndex = 0;
        for (int i = 1; i <= source.length(); i++)
        {
            String subSequence = source.substring(startIndex, i);
            if (drawPaint.measureText(subSequence) >= maxWidthPx)
            {
                CharSequence fits = source.substring(startIndex, i - 1);
                splits.add(fits.toString());

                startIndex = i - 1;
            }

            // The remainder is added at the final index, even when a piece was just emitted in the
            // same step.
            if (i == source.length())
            {
                // at the end of the string, so as much as possible fit into a line.
                CharSequence fits = source.substring(startIndex, i);
                splits.add(fits.toString());
            }
        }

        return splits;
    }

    /**
     * Appends chunk to the pending line. If the line joined with single spaces now reaches
     * maxWidth, the line without chunk moves to result, and a new line holding only chunk starts.
     * Example: pending ["hello"] plus "world", where "hello world" is too wide, adds "hello" to
     * result and leaves ["world"] pending.
     */
    private static void processFitChunk(float maxWidth, Paint drawPaint, ArrayList<String> result, ArrayList<String> currentLine,String chunk)
    {
        currentLine.add(chunk);
        String currentLineStr = TextUtils.join(" ", currentLine);

        // Determine what if we add this new chunk (plus 1 space for the join), whether it now breaks our bounds
        if (drawPaint.measureText(currentLineStr) >= maxWidth)
        {
            // The last chunk broke our line width, so get a string for everything before the new addition
            currentLine.remove(currentLine.size() - 1);

            // Push this line onto the result structure, clear it out, and add the chunk that broke things
            result.add(TextUtils.join(" ", currentLine));

            currentLine.clear();
            currentLine.add(chunk);
        }
    }
}
