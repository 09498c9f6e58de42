package com.calletec.android;
import android.annotation.SuppressLint;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity implements ScrollViewListener, LocationListener, View.OnTouchListener {

    ExpandableHeightGridView shortcutGridView;
    ProgressBar mProgressbar;
    // Home banner
    ArrayList<ImprintADDeal> mImprintADBannerList;
    private InfoPages_ViewFlipper bannerViewFlipper;
    private ImageView bannerImgView1, bannerImgView2, bannerImgView3;
    int mBannerIndex = -1;
    private Handler mAppDataHandler;
    int hasShownHomeBannerNumber = 0;
    String homebannerLogIDs = "";
    DrawerListAdapter mDrawerListViewArrayAdapter;
    int mAvailableContentHeight = -1;

    RelativeLayout mHomeBannerBottomContainer;

    private class mGetHomePageBannersTask extends AsyncTask<String, Void, JSONArray> {

        @Override
        protected JSONArray doInBackground(String... urls) {

            URL url;
            JSONArray jsonResults = null;
            try {
                url = new URL(urls[0]);
                Log.e("mGetHomePageBannersTask", urls[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                String result = IP_Methods.convertStreamToString(urlConnection.getInputStream(), "UTF-8");
                // A missing "ads" array throws here, and the task returns null, which leaves an
                // empty banner list.
                JSONObject jsonDictionary = new JSONObject(result);
                jsonResults = jsonDictionary.getJSONArray("ads");

            } catch (Exception e) {
                e.printStackTrace();
                jsonResults = null;
            }
            return jsonResults;
        }

        protected void onPostExecute(JSONArray jsonResults) {

            if (null != mImprintADBannerList) {
                mImprintADBannerList.clear();
            }

            // A fresh list replaces the old one every time, even when the download failed. A
            // failed fetch therefore leaves an empty list, and the banner views are still reset
            // below.
            mImprintADBannerList = new ArrayList<ImprintADDeal>();
            int dataAnnotationNumber = 0;

            if (null != jsonResults && jsonResults.length() > 0) {
                String couponName, couponImageURL, couponDescription, couponTitle, couponExpirationtDate, couponStartDate, couponHeadingName, couponSearchCities, couponLastModified, couponAddress, couponCity, couponPhone, couponLoginRequired, couponDealtype, couponState;
                double couponDistance;
                double mlatitude, mlongitude;
                int couponsubevelID, mDealID, mLoginLevel, couponDealTypeID, couponWidth, couponHeight, businessId, headingId, bookId;

                boolean mHasQRCode, mSponsored;
                JSONObject couponDictionary;
                try {

                    for (int i = 0; i < jsonResults.length(); i++) {

                        couponDictionary = jsonResults.getJSONObject(i);
                        businessId = 0;
                        if (couponDictionary.has("id")) {
                            businessId = couponDictionary.getInt("id");
                        }
                        headingId = 0;
                        if (couponDictionary.has("headingid")) {
                            headingId = couponDictionary.getInt("headingid");
                        }
                        bookId = 0;
                        if (couponDictionary.has("bookid")) {
                            bookId = couponDictionary.getInt("bookid");
                        }
                        couponName = null;
                        if (couponDictionary.has("name")) {
                            // "&nbsp;" entities are removed before trimming, so names padded with
                            // them come out without that padding.
                            couponName = couponDictionary.getString("name").replaceAll("&nbsp;", "").trim();
                        }
                        couponHeadingName = null;
                        if (couponDictionary.has("heading")) {
                            couponHeadingName = couponDictionary.getString("heading").replaceAll("&nbsp;", "").trim();
                        }

                        couponPhone = null;
                        if (couponDictionary.has("phone")) {
                            couponPhone = couponDictionary.getString("phone");
                        }
                        couponTitle = null;
                        if (couponDictionary.has("headline")) {
                            couponTitle = couponDictionary.getString("headline");
                        }
                        couponDescription = null;
                        if (couponDictionary.has("copytext")) {
                            couponDescription = couponDictionary.getString("copytext");
                        }
                        couponStartDate = null;
                        if (couponDictionary.has("startdate")) {
                            couponStartDate = couponDictionary.getString("startdate");
                        }
                        couponExpirationtDate = null;
                        if (couponDictionary.has("enddate")) {
                            couponExpirationtDate = couponDictionary.getString("enddate");
                        }
                        // "adid", "adtype" and "lastmodified" are read without a has() check. If
                        // one is missing, the exception ends the loop, and the banners parsed so
                        // far stay in the list.
                        mDealID = couponDictionary.getInt("adid");
                        couponDealTypeID = -1;
                        if (couponDictionary.has("adtypeid")) {
                            couponDealTypeID = couponDictionary.getInt("adtypeid");
                        }
                        couponDealtype = couponDictionary.getString("adtype");

                        mHasQRCode = false;
                        if (couponDictionary.has("hasqr")) {
                            mHasQRCode = couponDictionary.getInt("hasqr") > 0 ? true : false;
                        }

                        mSponsored = false;
                        if (couponDictionary.has("sponsored")) {
                            mSponsored = couponDictionary.getInt("sponsored") > 0 ? true : false;
                        }

                        couponSearchCities = null;
                        if (couponDictionary.has("searchcities")) {
                            couponSearchCities = couponDictionary.getString("searchcities");
                        }

                        // Empty or missing "searchcities" falls back to "book"; a "book" value of
                        // "NONE", in any case, means no cities.
                        if ((null == couponSearchCities || 0 == couponSearchCities.length()) && couponDictionary.has("book")) {
                            couponSearchCities = couponDictionary.getString("book");
                            if (null != couponSearchCities) {
                                if (couponSearchCities.equalsIgnoreCase("NONE")) {
                                    couponSearchCities = null;
                                }
                            }
                        }

                        couponLastModified = couponDictionary.getString("lastmodified");
                        couponDistance = -1;
                        if (couponDictionary.has("distance")) {
                            couponDistance = couponDictionary.getDouble("distance");
                        }
                        couponAddress = null;
                        if (couponDictionary.has("address")) {
                            couponAddress = couponDictionary.getString("address");
                        }
                        couponCity = null;
                        if (couponDictionary.has("city")) {
                            couponCity = couponDictionary.getString("city");
                        }
                        couponState = null;
                        if (couponDictionary.has("state")) {
                            couponState = couponDictionary.getString("state");
                        }
                        // City and state are joined as "City State". With no city, the state alone
                        // is used, and that may itself be null.
                        if (null == couponCity || 0 == couponCity.length()) {
                            couponCity = couponState;
                        } else if (null != couponState && couponState.length() > 0) {
                            couponCity = String.format("%s %s", couponCity, couponState);
                        }
                        mlatitude = Double.NaN;
                        mlongitude = Double.NaN;
                        if (couponDictionary.has("lat")) {
                            mlatitude = couponDictionary.getDouble("lat");
                        }
                        if (couponDictionary.has("lng")) {
                            mlongitude = couponDictionary.getDouble("lng");
                        }
                        int geoLocationIndex = -1;
                        String geoLocation = null;
                        // A banner gets a map position only when it has a non-negative distance
                        // and both coordinates. Such banners take consecutive indexes 0, 1, 2… in
                        // list order, and the others keep -1.
                        if (couponDistance >= 0.0 && !Double.isNaN(mlatitude) && !Double.isNaN(mlongitude)) {
                            geoLocation = String.format(Locale.US, "%f,%f", mlatitude, mlongitude);
                            geoLocationIndex = dataAnnotationNumber;
                            ++dataAnnotationNumber;
                        }

                        couponLoginRequired = null;
                        if (couponDictionary.has("loginrequired")) {
                            // A missing "loginrequired" leaves null, and Boolean.parseBoolean
                            // turns that into false below.
                            couponLoginRequired = couponDictionary.getInt("loginrequired") > 0 ? "true" : "false";
                        }
                        // Both the sub-level and the login level come from the same "level" field.
                        // They differ only in their defaults, 1 and 0, when the field is absent.
                        couponsubevelID = 1;
                        if (couponDictionary.has("level")) {
                            couponsubevelID = couponDictionary.getInt("level");
                        }
                        mLoginLevel = 0;
                        if (couponDictionary.has("level")) {
                            mLoginLevel = couponDictionary.getInt("level");
                        }
                        couponImageURL = null;
                        if (couponDictionary.has("imagehref")) {
                            couponImageURL = couponDictionary.getString("imagehref");
                        }
                        couponWidth = -1;
                        couponHeight = -1;
                        if (couponDictionary.has("width")) {
                            couponWidth = couponDictionary.getInt("width");
                        }
                        if (couponDictionary.has("height")) {
                            couponHeight = couponDictionary.getInt("height");
                        }
                        String action = null;
                        String weblink = null;
                        if (couponDictionary.has("action")) {
                            action = couponDictionary.getString("action");
                        }
                        if (couponDictionary.has("url")) {
                            weblink = couponDictionary.getString("url");
                        }

                        ImprintADDeal imprintHeaderADBanner;
                        imprintHeaderADBanner = new ImprintADDeal(couponName, couponHeadingName, couponPhone, couponAddress, couponCity, geoLocation, mDealID, couponDealTypeID, couponTitle, couponDescription, couponStartDate, couponExpirationtDate, couponWidth, couponHeight, couponImageURL, couponDealtype, mHasQRCode, couponSearchCities, couponLastModified, mSponsored, couponDistance, couponsubevelID, Boolean.parseBoolean(couponLoginRequired), mLoginLevel, businessId, headingId, bookId, mlatitude, mlongitude, geoLocationIndex, action, weblink);
                        mImprintADBannerList.add(imprintHeaderADBanner);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The rotation state and the shown-banner log are reset before any image is loaded, so
            // counting starts over with the new list.
            mBannerIndex = 0;
            hasShownHomeBannerNumber = 0;
            homebannerLogIDs = "";
            bannerImgView1.setImageBitmap(null);
            bannerImgView2.setImageBitmap(null);
            bannerImgView3.setImageBitmap(null);

            // chang shortcut grid:
            if (null != mImprintADBannerList && mImprintADBannerList.size() > 0) {
                // scalable fitted setup
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Grid padding is recomputed only when the layout height is known and the
                // shortcuts fill exactly four rows, that is more than 3 and at most 4 rows of
                // SETTING_GRID_COLUMS items.
                if (mAvailableContentHeight > 0 && MyGlobalApp.mSettingShortcutList.size() > MyGlobalApp.SETTING_GRID_COLUMS * 3 && MyGlobalApp.mSettingShortcutList.size() <= MyGlobalApp.SETTING_GRID_COLUMS * 4) {
                    int topBottomPaddingValue;
                    // Four rows share the height left after 25dp. Example: 800px at density 2
                    // gives (800 - 50) / 4 = 187 per row. The leftover after 15dp, 800 - 30 - 748
                    // = 22, is split into 11 top and 11 bottom.
                    int rowHigh = (int) (((float) mAvailableContentHeight - 25 * dm.density) / 4.0);
                    int wholwpadding = (int) ((float) mAvailableContentHeight - 15 * dm.density - rowHigh * 4);

                    topBottomPaddingValue = wholwpadding / 2;
                    int bottomPaddingValue = wholwpadding / 2;
                    int leftPaddingValue = (int) ((float) 5 * dm.density + 0.5);
                    // The left and right padding add up to 10dp. The left side is rounded, and the
                    // right side takes whatever remains.
                    int rightPaddingValue = (int) ((float) 10 * dm.density) - (int) leftPaddingValue;
                    // When the banner stays fixed at the bottom, cannot be closed and loops, 60dp
                    // more bottom padding keeps the last row clear of the 60dp banner.
                    if (MyGlobalApp.mShowBannerOnHomepageBottom && 0 == MyGlobalApp.mHomeBannerPosition && MyGlobalApp.mHideBannerCloseButton && MyGlobalApp.mHomebannerLoopContinuous) {
                        bottomPaddingValue += (int) ((float) 60 * dm.density);
                    }
                    shortcutGridView.setPadding(leftPaddingValue, topBottomPaddingValue, rightPaddingValue, bottomPaddingValue);
                }

                // A width of 0 is passed when scale-to-fit is off. The banner height is always
                // 60dp.
                int imagePotraitWidth = 0;
                if (MyGlobalApp.mBannerImageScaleToFit) {
                    imagePotraitWidth = dm.widthPixels;
                }
                int imagePotraitHeight = (int) ((float) 60 * dm.density);

                // Only the first three banners are shown, one per image view. The break at index 2
                // stops the loop, and the tags "b0" to "b2" tie each view back to its list index.
                for (int bi = 0; bi < mImprintADBannerList.size(); bi++) {
                    try {
                        if (0 == bi) {
                            bannerImgView1.setTag(R.id.tag_banner_touch, "b0");
                            String url = mImprintADBannerList.get(bi).getCouponURL();
                            BitmapManager.INSTANCE.loadBitmap(url, bannerImgView1, imagePotraitWidth, imagePotraitHeight, true, null);
                        } else if (1 == bi) {
                            bannerImgView2.setTag(R.id.tag_banner_touch, "b1");
                            BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(bi).getCouponURL(), bannerImgView2, imagePotraitWidth, imagePotraitHeight, true, null);
                        } else if (2 == bi) {
                            bannerImgView3.setTag(R.id.tag_banner_touch, "b2");
                            BitmapManager.INSTANCE.loadBitmap(mImprintADBannerList.get(bi).getCouponURL(), bannerImgView3, imagePotraitWidth, imagePotraitHeight, true, null);
                            break;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    } catch (OutOfMemoryError oom) {
                        // warning but app still work
                        System.gc();
                    }


                }
                // The bottom container is hidden while the rotation restarts. The posted runnable
                // runs after this method returns, so the flipper is set up first.
                mHomeBannerBottomContainer.setVisibility(View.INVISIBLE);

                mAppDataHandler.post(mShowHomeBannerUpdateResults);
                // Animations are cleared before jumping to index 0, so that jump happens without
                // an animation. The chosen loop animation is then set for the following flips.
                bannerViewFlipper.setInAnimation(null);
                bannerViewFlipper.setOutAnimation(null);

                bannerViewFlipper.setDisplayedChild(mBannerIndex);
                // Option 2 fades, option 1 slides right, and any other value slides left.
                if (2 == MyGlobalApp.mHomeBannerLoopAnimationOption) {
                    bannerViewFlipper.setInAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.fade_in));
                    bannerViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.fade_out));
                } else if (1 == MyGlobalApp.mHomeBannerLoopAnimationOption) {
                    bannerViewFlipper.setInAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_right_in));
                    bannerViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_right_out));
                } else {
                    bannerViewFlipper.setInAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_left_in));
                    bannerViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_left_out));
                }
            }
            mProgressbar.setVisibility(View.INVISIBLE);
        }
    }

    private class mPublisherIDForCityTask extends AsyncTask<String, Void, Integer> {
        @Override
        protected Integer doInBackground(String... urls) {

            int publisherID = 0;

            URL url;
            try {
                url = new URL(urls[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                // Any failure, such as a network error, bad JSON or a null "pubid", leaves 0, and
                // onPostExecute turns that into the default id.
                String result = IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
                JSONObject jsonDictionary = new JSONObject(result);

                if (jsonDictionary.has("pubid") && !jsonDictionary.isNull("pubid")) {
                    publisherID = jsonDictionary.getInt("pubid");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return publisherID;
        }

        /**
         * A non-positive result (lookup failed, or "pubid" missing or null) and any id below 1000
         * both fall back to publisher id 1015; only ids of 1000 or more are taken from the server.
         */
        protected void onPostExecute(Integer result) {
            if (result > 0) {
                if (result < 1000) {
                    MyGlobalApp.API_PUB_ID = 1015;
                } else {
                    MyGlobalApp.API_PUB_ID = result;
                }
            } else {
                MyGlobalApp.API_PUB_ID = 1015;
            }
        }
    }

    private class mOpenWeatherForCityTask extends AsyncTask<String, Void, WeatherItem> {
        @Override
        protected WeatherItem doInBackground(String... queryStrings) {
            WeatherItem myWeature = null;
            try {
                String queryString = String.format(Locale.getDefault(), "%s%s", MyGlobalApp.OPENWEATHERMAP_API_URL, queryStrings[0]);
                URL url = new URL(queryString);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                urlConnection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                String result = IP_Methods.convertStreamToString(urlConnection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);

                JSONObject jsonDictionary = new JSONObject(result);

                String weatherUnit = "F";
                int weatureTamperature = 0;//temp

                double citylatitude = Double.NaN;
                double citylongitude = Double.NaN;

                String weatherCity = null;
                String weatherState = null;
                String webLink = null;
                String weatherDesc = null;
                int weatherCode = -1;


                if (null != jsonDictionary && jsonDictionary.length() > 0) {

                    // With no "cod" field the code stays 404, so a reply without a status is
                    // treated as a failure and no WeatherItem is built.
                    int codeReturn = 404;
                    if (jsonDictionary.has("cod")) {
                        codeReturn = jsonDictionary.getInt("cod");
                    }

                    if (200 == codeReturn) {
                        if (jsonDictionary.has("name")) {
                            weatherCity = jsonDictionary.getString("name");
                        }
                        if (jsonDictionary.has("main")) {

                            JSONObject jQueryDictionary = jsonDictionary.getJSONObject("main");
                            if (jQueryDictionary.has("temp")) {
                                // The "temp" value is read as Kelvin and turned into whole degrees
                                // Fahrenheit, rounded half up by adding 0.5 before the int cast.
                                // Example: 293.15 K gives (20 * 1.8) + 32 + 0.5 = 68.5, which
                                // truncates to 68.
                                weatureTamperature = (int) ((jQueryDictionary.getDouble("temp") - 273.15) * 1.8 + 32.0 + 0.5);
                            }
                        }
                        if (jsonDictionary.has("coord")) {
                            JSONObject jQueryDictionary = jsonDictionary.getJSONObject("coord");
                            // Only "lat" is checked; if "lon" is missing, getDouble throws and the
                            // whole weather result is dropped as null.
                            if (jQueryDictionary.has("lat")) {
                                citylatitude = jQueryDictionary.getDouble("lat");
                                citylongitude = jQueryDictionary.getDouble("lon");
                            }
                        }
                        if (jsonDictionary.has("weather")) {
                            JSONArray resultList = jsonDictionary.getJSONArray("weather");
                            if (null != resultList && resultList.length() > 0) {
                                JSONObject jQueryDictionary = resultList.getJSONObject(0);


                                if (jQueryDictionary.has("description")) {
                                    weatherDesc = jQueryDictionary.getString("description");
                                }

                                if (jQueryDictionary.has("icon")) {
                                    webLink = String.format("http://openweathermap.org/img/w/%s.png", jQueryDictionary.getString("icon"));
                                }

                            }
                        }
                        // The unit is always "F" and the weather code always -1, because neither
                        // is read from the reply; the state is always null here.
                        myWeature = new WeatherItem(weatherUnit, weatherCode, weatherCity, weatherState, citylatitude, citylongitude, weatureTamperature, webLink, weatherDesc);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return myWeature;
        }

        @Override
        protected void onPostExecute(WeatherItem result) {
            // A failed or non-200 lookup leaves the previous weather item and the drawer
            // unchanged.
            if (null != result) {
                MyGlobalApp.HOME_WEATHER_ITEM = result;
                mDrawerListViewArrayAdapter.notifyDataSetChanged();
            }
        }
    }
}
