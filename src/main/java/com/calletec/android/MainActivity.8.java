package com.calletec.android;
import android.annotation.SuppressLint;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity implements ScrollViewListener, LocationListener, View.OnTouchListener {

    /**
     * Background task that fetches the remote settings and copies them into the
     * global application settings.
     */
    private class PrefetchSettingData extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... arg0) {

            // Any exception that escapes this block ends the whole pass. That includes an I/O
            // failure, malformed JSON, or a key that is present but has the wrong type outside a
            // try. Settings already copied before the failure stay in place, settings after it
            // keep their previous values, and storeSettings is not reached.
            try {
                new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
                // The request URL is built from the settings endpoint, the publisher id, a fixed t
                // value of 0, and the search app id. With PUB_ID 7 and SEARCH_APP_ID 12 the query
                // string is "index.php?publisherid=7&t=0&appid=12".
                String settingURL = String.format("%sindex.php?publisherid=%d&t=%d&appid=%d", "https://api.directory.example/api/settings/", MyGlobalApp.PUB_ID, 0, MyGlobalApp.SEARCH_APP_ID);
                Log.e("Search Setting in MainActivity:", settingURL);

                HttpURLConnection connection = (HttpURLConnection) new URL(settingURL).openConnection();
                // The connect and read timeouts come from the value kept by the previous settings
                // pass, or from its initial value on the first run. A "requesttimeout" found in
                // this response affects only later requests.
                connection.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
                connection.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);

                connection.setRequestMethod("GET");
                connection.connect();

                // The whole response body is read as text in the application charset before any
                // parsing begins. A null result skips all processing, so the globals keep whatever
                // values they had before.
                String json = IP_Methods.convertStreamToString(connection.getInputStream(), MyGlobalApp.ENCODING_CHARSET);
                if (json != null) {
                    JSONObject jObject = new JSONObject(json);
                    if (jObject.length() == 0) {

                    }

                    // "l" is the server timestamp of the settings. It is reset to 0 when the key
                    // is missing, so a response without the key never leaves an older timestamp in
                    // place.
                    if (jObject.has("l")) {
                        MyGlobalApp.SETTING_LAST_TIME_STAMP = jObject.getLong("l");
                    } else {
                        MyGlobalApp.SETTING_LAST_TIME_STAMP = 0;
                    }

                    // All remaining settings live under the "a" object. If "a" is missing, nothing
                    // below runs, including storeSettings.
                    if (jObject.has("a")) {
                        JSONObject assetJsonObject = jObject.getJSONObject("a");
                        // The image base path is cleared first. If "path" is missing or empty,
                        // every image name below is joined to an empty prefix and used exactly as
                        // the server sent it.
                        MyGlobalApp.SETTING_IMAGE_PATH = "";
                        if (assetJsonObject.has("path")) {
                            String settingPath = assetJsonObject.getString("path");
                            if (settingPath != null && settingPath.length() > 0) {
                                if (!(settingPath.startsWith("http://") || settingPath.startsWith("https://"))) {
                                    settingPath = String.format("http://%s", settingPath);
                                }
                                if (!settingPath.endsWith("/")) {
                                    settingPath = String.format("%s/", settingPath);
                                }

                                MyGlobalApp.SETTING_IMAGE_PATH = settingPath;
                            }
                        }

                        if (assetJsonObject.has("enableoneapp")) {
                            try {
                                // Integer flags in this response count as true for any value above
                                // zero. A value that is present but not an integer falls back to
                                // the default written in the catch block.
                                MyGlobalApp.ONE_APP_SETTING = assetJsonObject.getInt("enableoneapp") > 0;
                            } catch (Exception e) {
                                MyGlobalApp.ONE_APP_SETTING = false;
                            }

                        }
                        // One-app mode is switched off whenever there is at most one global app
                        // id, whatever the server says. This check runs even when "enableoneapp"
                        // is missing.
                        if (MyGlobalApp.GLOBAL_APP_IDS.size() <= 1) MyGlobalApp.ONE_APP_SETTING = false;

                        // A local user choice takes priority here. Once
                        // LOCAL_USER_SETTING_HAS_BEEN_SET is true, the server value for
                        // clear-search is not applied and the saved keyword is left alone.
                        if (!MyGlobalApp.LOCAL_USER_SETTING_HAS_BEEN_SET) {
                            if (assetJsonObject.has("clearsearch")) {
                                try {
                                    MyGlobalApp.SETTING_CLEAR_SERACH = assetJsonObject.getInt("clearsearch") > 0;
                                } catch (Exception e) {
                                    MyGlobalApp.SETTING_CLEAR_SERACH = false;
                                }

                            }
                            // This clears the saved search keyword only while clear-search is on.
                            // The keyword is not touched when the user has made a local choice.
                            if (MyGlobalApp.SETTING_CLEAR_SERACH)
                                MyGlobalApp.mSearchKeyword = "";
                        }
                        if (assetJsonObject.has("numresults")) {
                            try {
                                // The page size is taken as sent, with no range check. A value of
                                // zero or a negative value would be stored unchanged.
                                MyGlobalApp.MY_PAGE_SIZE = assetJsonObject.getInt("numresults");
                            } catch (Exception e) {
                                MyGlobalApp.MY_PAGE_SIZE = 15;
                            }

                        }

                        // Icon scale ratios for the three home layouts: grid, wheel (pie) and
                        // ribbon. A ratio that cannot be parsed falls back to 1.0.
                        if (assetJsonObject.has("globalscale")) {
                            JSONObject scaleJsonObject = assetJsonObject.getJSONObject("globalscale");
                            if (scaleJsonObject.has("gridscale")) {
                                try {
                                    MyGlobalApp.SETTING_GRID_ICON_DISPLAY_RATIO = scaleJsonObject.getDouble("gridscale");
                                } catch (Exception e) {
                                    MyGlobalApp.SETTING_GRID_ICON_DISPLAY_RATIO = 1.0;
                                }
                            }
                            if (scaleJsonObject.has("piescale")) {
                                try {
                                    MyGlobalApp.SETTING_WHEEL_ICON_DISPLAY_RATIO = scaleJsonObject.getDouble("piescale");
                                } catch (Exception e) {
                                    MyGlobalApp.SETTING_WHEEL_ICON_DISPLAY_RATIO = 1.0;
                                }
                            }
                            if (scaleJsonObject.has("ribbonscale")) {
                                try {
                                    MyGlobalApp.SETTING_RIBBON_ICON_DISPLAY_RATIO = scaleJsonObject.getDouble("ribbonscale");
                                } catch (Exception e) {
                                    MyGlobalApp.SETTING_RIBBON_ICON_DISPLAY_RATIO = 1;
                                }
                            }
                        }

                        // Background images are reset to null before their section is read. An
                        // image removed on the server is therefore not kept from an earlier pass.
                        MyGlobalApp.SETTING_GRID_BACKGROUND_IMAGE = null;
                        if (assetJsonObject.has("tiledview")) {
                            JSONObject gridviewJsonObject = assetJsonObject.getJSONObject("tiledview");
                            if (gridviewJsonObject.has("numcolumns")) {
                                try {
                                    MyGlobalApp.SETTING_GRID_COLUMS = gridviewJsonObject.getInt("numcolumns");
                                } catch (Exception e) {
                                    MyGlobalApp.SETTING_GRID_COLUMS = 3;
                                }

                            }
                            // The column count is limited to 3 through 5. Any value outside that
                            // range, either below 3 or above 5, becomes 3, not the nearest limit.
                            // This check runs only when "tiledview" is present, and it also
                            // applies to the previous value if "numcolumns" is missing.
                            if (MyGlobalApp.SETTING_GRID_COLUMS < 3) {
                                MyGlobalApp.SETTING_GRID_COLUMS = 3;
                            } else if (MyGlobalApp.SETTING_GRID_COLUMS > 5) {
                                MyGlobalApp.SETTING_GRID_COLUMS = 3;
                            }

                            if (gridviewJsonObject.has("image")) {
                                String iconBgImageURL = gridviewJsonObject.getString("image");
                                if (iconBgImageURL != null && iconBgImageURL.length() > 0) {
                                    MyGlobalApp.SETTING_GRID_BACKGROUND_IMAGE = MyGlobalApp.SETTING_IMAGE_PATH + iconBgImageURL;
                                }
                            }

                            // The grid background loads by default. It is turned off only when the
                            // key is present with a value of zero or less.
                            if (gridviewJsonObject.has("loadbackgroundimage")) {
                                try {
                                    MyGlobalApp.SETTING_GRID_LOAD_BG = gridviewJsonObject.getInt("loadbackgroundimage") > 0;
                                } catch (Exception e) {
                                    MyGlobalApp.SETTING_GRID_LOAD_BG = true;
                                }
                            } else {
                                MyGlobalApp.SETTING_GRID_LOAD_BG = true;
                            }


                            if (gridviewJsonObject.has("enabled")) {
                                try {
                                    MyGlobalApp.SETTING_ENABLE_USER_GRID = gridviewJsonObject.getInt("enabled") > 0;
                                } catch (Exception e) {
                                    MyGlobalApp.SETTING_ENABLE_USER_GRID = false;
                                }
                            }
                            if (gridviewJsonObject.has("fontsize")) {
                                try {
                                    MyGlobalApp.SETTING_GRID_TEXT_FONT_RATIO = (float) gridviewJsonObject.getDouble("fontsize");
                                } catch (Exception e) {
                                    MyGlobalApp.SETTING_GRID_TEXT_FONT_RATIO = 1;
                                }
                            }
                            if (gridviewJsonObject.has("textoverflow")) {
                                try {
                                    MyGlobalApp.SETTING_GRID_TEXT_OVERFLOW = gridviewJsonObject.getInt("textoverflow");
                                } catch (Exception e) {
                                    MyGlobalApp.SETTING_GRID_TEXT_OVERFLOW = 2;
                                }
                            }
                            if (gridviewJsonObject.has("numlines")) {
                                try {
                                    MyGlobalApp.SETTING_GRID_TEXT_LINES = gridviewJsonObject.getInt("numlines");
                                } catch (Exception e) {
                                    MyGlobalApp.SETTING_GRID_TEXT_LINES = 2;
                                }
                            }
                        }

                        MyGlobalApp.SETTING_WHEEL_BACKGROUND_IMAGE = null;
                        if (assetJsonObject.has("pieview")) {
                            JSONObject pieviewJsonObject = assetJsonObject.getJSONObject("pieview");
                            if (pieviewJsonObject.has("image")) {
                                String iconBgImageURL = pieviewJsonObject.getString("image");
                                if (iconBgImageURL != null && iconBgImageURL.length() > 0) {
                                    MyGlobalApp.SETTING_WHEEL_BACKGROUND_IMAGE = MyGlobalApp.SETTING_IMAGE_PATH + iconBgImageURL;
                                }
                            }
                            // Both the wheel auto-search option and the load-background option
                            // fall back to true when the value cannot be parsed. The enable flags,
                            // by contrast, fall back to false.
                            if (pieviewJsonObject.has("automaticsearchonselected")) {
                                try {
                                    MyGlobalApp.SETTING_WHEEL_AUTO_SEARCH_ON_SELECT = pieviewJsonObject.getInt("automaticsearchonselected") > 0;
                                } catch (Exception e) {
                                    MyGlobalApp.SETTING_WHEEL_AUTO_SEARCH_ON_SELECT = true;
                                }
                            }
                            if (pieviewJsonObject.has("enabled")) {
                                try {
                                    MyGlobalApp.SETTING_ENABLE_USER_WHEEL = pieviewJsonObject.getInt("enabled") > 0;
                                } catch (Exception e) {
                                    MyGlobalApp.SETTING_ENABLE_USER_WHEEL = false;
                                }
                            }
                            if (pieviewJsonObject.has("fontsize")) {
                                try {
                                    MyGlobalApp.SETTING_WHEEL_TEXT_FONT_RATIO = (float) pieviewJsonObject.getDouble("fontsize");
                                } catch (Exception e) {
                                    MyGlobalApp.SETTING_WHEEL_TEXT_FONT_RATIO = 1;
                                }
                            }
                            if (pieviewJsonObject.has("textoverflow")) {
                                try {
                                    MyGlobalApp.SETTING_WHEEL_TEXT_OVERFLOW = pieviewJsonObject.getInt("textoverflow");
                                } catch (Exception e) {
                                    MyGlobalApp.SETTING_WHEEL_TEXT_OVERFLOW = 2;
                                }
                            }

                            if (pieviewJsonObject.has("numlines")) {
                                try {
                                    MyGlobalApp.SETTING_WHEEL_TEXT_LINES = pieviewJsonObject.getInt("numlines");
                                } catch (Exception e) {
                                    MyGlobalApp.SETTING_WHEEL_TEXT_LINES = 2;
                                }
                            }

                            if (pieviewJsonObject.has("textcolor")) {
                                String wheelTextColor = pieviewJsonObject.getString("textcolor");
                                // Colour strings are normalised to begin with '#'. For example,
                                // "ff0000" becomes "#ff0000". The rest of the string is not
                                // checked.
                                if (!wheelTextColor.startsWith("#")) {
                                    wheelTextColor = String.format("#%s", wheelTextColor);
                                }
                                MyGlobalApp.SETTING_WHEEL_TEXT_COLOR = wheelTextColor;
                            }
                            if (pieviewJsonObject.has("highlightcolor")) {
                                String wheelFocusTextColor = pieviewJsonObject.getString("highlightcolor");
                                if (!wheelFocusTextColor.startsWith("#")) {
                                    wheelFocusTextColor = String.format("#%s", wheelFocusTextColor);
                                }
                                MyGlobalApp.SETTING_WHEEL_TEXT_FOCUS_COLOR = wheelFocusTextColor;
                            }

                            // The whole-wheel background is cleared only when "pieview" is
                            // present. If the section is missing, the value from the previous pass
                            // is kept.
                            MyGlobalApp.SETTING_WHEEL_WHOLE_BACKGROUND_IMAGE = null;
                            if (pieviewJsonObject.has("backgroundimage")) {
                                String settingWheelWholeBg = pieviewJsonObject.getString("backgroundimage");
                                if (settingWheelWholeBg != null && settingWheelWholeBg.length() > 0) {
                                    MyGlobalApp.SETTING_WHEEL_WHOLE_BACKGROUND_IMAGE = MyGlobalApp.SETTING_IMAGE_PATH + settingWheelWholeBg;
                                }
                            }


                        }

                        MyGlobalApp.SETTING_RIBBON_BACKGROUND_IMAGE = null;
                        if (assetJsonObject.has("ribbonview")) {
                            JSONObject ribbonviewJsonObject = assetJsonObject.getJSONObject("ribbonview");
                            if (ribbonviewJsonObject.has("image")) {
                                String iconBgImageURL = ribbonviewJsonObject.getString("image");
                                if (iconBgImageURL != null && iconBgImageURL.length() > 0) {
                                    MyGlobalApp.SETTING_RIBBON_BACKGROUND_IMAGE = MyGlobalApp.SETTING_IMAGE_PATH + iconBgImageURL;
                                }
                            }

                            // These ribbon keys are read without a has() check. A missing key
                            // throws inside the try, which sets the flag to false, or sets the
                            // search position to 0.
                            try {
                                MyGlobalApp.SETTING_STICKY_HEADER = ribbonviewJsonObject.getInt("header") > 0;
                            } catch (Exception e) {
                                MyGlobalApp.SETTING_STICKY_HEADER = false;
                            }

                            try {
                                MyGlobalApp.SETTING_STICKY_WHAT = ribbonviewJsonObject.getInt("whatline") > 0;
                            } catch (Exception e) {
                                MyGlobalApp.SETTING_STICKY_WHAT = false;
                            }

                            try {
                                MyGlobalApp.SETTING_STICKY_WHERE = ribbonviewJsonObject.getInt("whereline") > 0;
                            } catch (Exception e) {
                                MyGlobalApp.SETTING_STICKY_WHERE = false;
                            }

                            try {
                                MyGlobalApp.SETTING_STICKY_SEARCH_POSITION = ribbonviewJsonObject.getInt("searchbutton");
                            } catch (Exception e) {
                                MyGlobalApp.SETTING_STICKY_SEARCH_POSITION = 0;
                            }

                            try {
                                MyGlobalApp.SETTING_STICKY_RIBBON_BAR = ribbonviewJsonObject.getInt("ribbonbar") > 0;
                            } catch (Exception e) {
                                MyGlobalApp.SETTING_STICKY_RIBBON_BAR = false;
                            }

                            // The sticky header is forced on after it is parsed, so the "header"
                            // value above never takes effect.
                            MyGlobalApp.SETTING_STICKY_HEADER = true; // header is always sticky
                            if (ribbonviewJsonObject.has("enabled")) {
                                try {
                                    MyGlobalApp.SETTING_ENABLE_USER_RIBBON = ribbonviewJsonObject.getInt("enabled") > 0;
                                } catch (Exception e) {
                                    MyGlobalApp.SETTING_ENABLE_USER_RIBBON = false;
                                }
                            }

                            if (ribbonviewJsonObject.has("fontsize")) {
                                try {
                                    MyGlobalApp.SETTING_RIBBON_TEXT_FONT_RATIO = (float) ribbonviewJsonObject.getDouble("fontsize");
                                } catch (Exception e) {
                                    MyGlobalApp.SETTING_RIBBON_TEXT_FONT_RATIO = 1;
                                }
                            }
                            if (ribbonviewJsonObject.has("textoverflow")) {
                                try {
                                    MyGlobalApp.SETTING_RIBBON_TEXT_OVERFLOW = ribbonviewJsonObject.getInt("textoverflow");
                                } catch (Exception e) {
                                    MyGlobalApp.SETTING_RIBBON_TEXT_OVERFLOW = 2;
                                }
                            }

                            if (ribbonviewJsonObject.has("numlines")) {
                                try {
                                    MyGlobalApp.SETTING_RIBBON_TEXT_LINES = ribbonviewJsonObject.getInt("numlines");
                                } catch (Exception e) {
                                    MyGlobalApp.SETTING_RIBBON_TEXT_LINES = 2;
                                }
                            }

                            if (ribbonviewJsonObject.has("margin")) {
                                try {
                                    MyGlobalApp.SETTING_RIBBON_CELL_MARGIN = ribbonviewJsonObject.getDouble("margin");
                                } catch (Exception e) {
                                    MyGlobalApp.SETTING_RIBBON_CELL_MARGIN = 1;
                                }
                            }

                        }

                        if (assetJsonObject.has("about")) {
                            MyGlobalApp.SETTING_ABOUT_TEXT = assetJsonObject.getString("about");
                        }

                        if (assetJsonObject.has("contact")) {
                            MyGlobalApp.SETTING_CONTACT_TEXT = assetJsonObject.getString("contact");
                        }

                        if (assetJsonObject.has("contactemail")) {
                            MyGlobalApp.SETTING_CONTACT_EMAIL = assetJsonObject.getString("contactemail");
                            // A contact email that does not match the platform email pattern is
                            // replaced with null, so the rest of the app sees either a well-formed
                            // address or nothing.
                            if (!Patterns.EMAIL_ADDRESS.matcher(MyGlobalApp.SETTING_CONTACT_EMAIL).matches()) {
                                MyGlobalApp.SETTING_CONTACT_EMAIL = null;
                            }

                        }

                        // The three banner keys share one try block. A bad value stops the keys
                        // after it from being read, and those fields keep their earlier values.
                        try {
                            if (assetJsonObject.has("pageserverbannerposition")) {
                                MyGlobalApp.mShowBannerPosition = assetJsonObject.getInt("pageserverbannerposition");
                            }
                            if (assetJsonObject.has("pageserverbanneranimation")) {
                                MyGlobalApp.mShowBannerAnimationOption = assetJsonObject.getInt("pageserverbanneranimation");
                            }
                            if (assetJsonObject.has("pageserverbannerscroll")) {
                                MyGlobalApp.mShowTopBannerHorizontalOrVertical = assetJsonObject.getInt("pageserverbannerscroll") > 0;
                            }

                        } catch (Exception e) {

                        }
                        // Horizontal or vertical top-banner scrolling is only allowed when the
                        // banner position is 2 or higher. For positions 0 and 1 it is forced off,
                        // even if the server turned it on.
                        if (MyGlobalApp.mShowBannerPosition < 2) {
                            MyGlobalApp.mShowTopBannerHorizontalOrVertical = false;
                        }

                        try {
                            if (assetJsonObject.has("homebannernumber")) {
                                MyGlobalApp.mHomeBannerNumber = assetJsonObject.getInt("homebannernumber");
                            }
                            if (assetJsonObject.has("homebannerposition")) {
                                MyGlobalApp.mHomeBannerPosition = assetJsonObject.getInt("homebannerposition");
                            }

                            if (assetJsonObject.has("homebanneranimationoption")) {
                                MyGlobalApp.mHomeBannerAnimationOption = assetJsonObject.getInt("homebanneranimationoption");
                            }

                            if (assetJsonObject.has("homebannerloopanimationoption")) {
                                MyGlobalApp.mHomeBannerLoopAnimationOption = assetJsonObject.getInt("homebannerloopanimationoption");
                            }
                        } catch (Exception e) {

                        }

                        try {
                            if (assetJsonObject.has("hidebannerclosebutton")) {
                                MyGlobalApp.mHideBannerCloseButton = assetJsonObject.getInt("hidebannerclosebutton") > 0;
                            }
                            if (assetJsonObject.has("bannerloopcontinuous")) {
                                MyGlobalApp.mHomebannerLoopContinuous = assetJsonObject.getInt("bannerloopcontinuous") > 0;
                            }
                            if (assetJsonObject.has("stickyheadingbanners")) {
                                MyGlobalApp.mStickyHeadbanners = assetJsonObject.getInt("stickyheadingbanners") > 0;
                            }
                        } catch (Exception e) {

                        }

                        if (assetJsonObject.has("localnewstitle")) {
                            String localnewstitle = assetJsonObject.getString("localnewstitle");
                            if (localnewstitle != null && localnewstitle.length() > 0) {
                                MyGlobalApp.SETTING_NEWS_TITLE = localnewstitle;
                            }
                        }

                        // Terms, privacy policy and the privacy prompt are reset to null on every
                        // pass. Each one stays null unless the server sends it.
                        MyGlobalApp.SETTING_TERMS_AND_CONDITIONS = null;
                        if (assetJsonObject.has("termsandconditions")) {
                            MyGlobalApp.SETTING_TERMS_AND_CONDITIONS = assetJsonObject.getString("termsandconditions");
                        }

                        MyGlobalApp.SETTING_PRIVACY_POLICY = null;
                        if (assetJsonObject.has("privacypolicy")) {
                            MyGlobalApp.SETTING_PRIVACY_POLICY = assetJsonObject.getString("privacypolicy");
                        }

                        MyGlobalApp.SETTING_GDPR_PRIVACY_ALERT = null;
                        if (assetJsonObject.has("privacyprompt-app")) {
                            MyGlobalApp.SETTING_GDPR_PRIVACY_ALERT = assetJsonObject.getString("privacyprompt-app");
                        }

                        if (assetJsonObject.has("movietimesfeed")) {
                            JSONObject movieJsonObject = assetJsonObject.getJSONObject("movietimesfeed");
                            if (movieJsonObject.has("enabled")) {
                                try {
                                    MyGlobalApp.SETTING_ENABLE_MOVIE = movieJsonObject.getInt("enabled") > 0;
                                } catch (Exception e) {
                                    MyGlobalApp.SETTING_ENABLE_MOVIE = false;
                                }
                            }
                        }


                        if (assetJsonObject.has("weather")) {
                            JSONObject weatherJsonObject = assetJsonObject.getJSONObject("weather");
                            if (weatherJsonObject.has("enabled")) {
                                try {
                                    MyGlobalApp.SETTING_ENABLE_WEATHER = weatherJsonObject.getInt("enabled") > 0;
                                } catch (Exception e) {
                                    MyGlobalApp.SETTING_ENABLE_WEATHER = false;
                                }
                            }
                        }

                        if (assetJsonObject.has("newsfeed")) {
                            JSONObject newsJsonObject = assetJsonObject.getJSONObject("newsfeed");
                            if (newsJsonObject.has("enabled")) {
                                try {
                                    MyGlobalApp.SETTING_ENABLE_NEWS = newsJsonObject.getInt("enabled") > 0;
                                } catch (Exception e) {
                                    MyGlobalApp.SETTING_ENABLE_NEWS = false;
                                }
                            }
                        }

                        if (assetJsonObject.has("airlinefeed")) {
                            JSONObject flightJsonObject = assetJsonObject.getJSONObject("airlinefeed");
                            if (flightJsonObject.has("enabled")) {
                                try {
                                    MyGlobalApp.SETTING_ENABLE_FLIGHT = flightJsonObject.getInt("enabled") > 0;
                                } catch (Exception e) {
                                    MyGlobalApp.SETTING_ENABLE_FLIGHT = false;
                                }
                            }
                            // The flight radius and the airport search radius are whole miles.
                            // Both fall back to 50 when they cannot be parsed.
                            if (flightJsonObject.has("radius")) {
                                try {
                                    MyGlobalApp.FLIGHT_AIRPORT_RADIUS_MILES = flightJsonObject.getInt("radius");
                                } catch (Exception e) {
                                    MyGlobalApp.FLIGHT_AIRPORT_RADIUS_MILES = 50;
                                }
                            }
                        }


                        if (assetJsonObject.has("airportsearchradius")) {
                            try {
                                MyGlobalApp.AIRPORT_SEARCH_RADIUS_MILES = assetJsonObject.getInt("airportsearchradius");
                            } catch (Exception e) {
                                MyGlobalApp.AIRPORT_SEARCH_RADIUS_MILES = 50;
                            }
                        }

                        // The expected format is "CODE|Name". If the value has no '|', reading
                        // index 1 throws after the code has been stored. In that case the code is
                        // updated but the name is not.
                        if (assetJsonObject.has("defaultairportcode")) {
                            try {
                                String code_Name = assetJsonObject.getString("defaultairportcode");
                                String[] codenameList = code_Name.split("\\|");
                                MyGlobalApp.SETTING_DEFAULT_AIRPORT_CODE = codenameList[0];
                                MyGlobalApp.SETTING_DEFAULT_AIRPORT_NAME = codenameList[1];
                                if (MyGlobalApp.APP_SELECTED_AIRPORT_CODE != null) {
                                    MyGlobalApp.APP_SELECTED_AIRPORT_CODE.length();

                                }
                            } catch (Exception e) {

                            }
                        }

                        // "startuptimeout" is given in seconds and stored as milliseconds. For
                        // example, 2.5 becomes 2500. A negative result is ignored and the previous
                        // value is kept.
                        if (assetJsonObject.has("startuptimeout")) {
                            try {
                                int startuptimeout = (int) (assetJsonObject.getDouble("startuptimeout") * 1000);
                                if (startuptimeout >= 0) {
                                    MyGlobalApp.SETTING_SPLASH_BRAND_TIME = startuptimeout;
                                }
                            } catch (Exception e) {
                                MyGlobalApp.SETTING_SPLASH_BRAND_TIME = 3000;
                            }
                        }

                        if (assetJsonObject.has("logininterval")) {
                            JSONObject loginJsonObject = assetJsonObject.getJSONObject("logininterval");
                            // The nested object uses a key with the same name as its parent. A
                            // login option of 0 also hides the notification view.
                            if (loginJsonObject.has("logininterval")) {
                                try {
                                    MyGlobalApp.SETTING_LOGIN_OPTION = loginJsonObject.getInt("logininterval");
                                } catch (Exception e) {
                                    MyGlobalApp.SETTING_LOGIN_OPTION = 0;
                                }
                                if (MyGlobalApp.SETTING_LOGIN_OPTION == 0) {
                                    MyGlobalApp.mShowNotificationView = false;
                                }
                            }
                            // "interval" is read without a has() check. If it is missing, the
                            // earlier value is kept without any error.
                            try {
                                MyGlobalApp.SETTING_LOGIN_INTERVAL = loginJsonObject.getInt("interval");
                            } catch (Exception e) {

                            }
                        }


                        if (assetJsonObject.has("adpositions")) {
                            JSONObject positionJsonObject = assetJsonObject.getJSONObject("adpositions");
                            // Ad positions are keyed by ad type id. Position and display type are
                            // read together, so a missing "displaytype" still leaves the new
                            // position stored.
                            if (positionJsonObject.has("2_adTypeId")) {
                                JSONObject listviewJsonObject = positionJsonObject.getJSONObject("2_adTypeId");
                                try {
                                    MyGlobalApp.SETTING_BANNER_LISTVIEW_POSITION = listviewJsonObject.getInt("position");
                                    MyGlobalApp.SETTING_BANNER_LISTVIEW_TYPE = listviewJsonObject.getInt("displaytype");
                                } catch (Exception e) {

                                }

                            }

                            if (positionJsonObject.has("3_adTypeId")) {
                                JSONObject mapviewJsonObject = positionJsonObject.getJSONObject("3_adTypeId");
                                try {
                                    MyGlobalApp.SETTING_BANNER_MAPVIEW_POSITION = mapviewJsonObject.getInt("position");
                                    MyGlobalApp.SETTING_BANNER_MAPVIEW_TYPE = mapviewJsonObject.getInt("displaytype");
                                } catch (Exception e) {

                                }

                            }

                            if (positionJsonObject.has("10_adTypeId")) {
                                JSONObject newsJsonObject = positionJsonObject.getJSONObject("10_adTypeId");
                                try {
                                    MyGlobalApp.SETTING_BANNER_NEWS_POSITION = newsJsonObject.getInt("position");
                                    MyGlobalApp.SETTING_BANNER_NEWS_TYPE = newsJsonObject.getInt("displaytype");
                                } catch (Exception e) {

                                }
                            }

                            if (positionJsonObject.has("11_adTypeId")) {
                                JSONObject movieJsonObject = positionJsonObject.getJSONObject("11_adTypeId");
                                try {
                                    MyGlobalApp.SETTING_BANNER_MOVIE_POSITION = movieJsonObject.getInt("position");
                                    MyGlobalApp.SETTING_BANNER_MOVIE_TYPE = movieJsonObject.getInt("displaytype");
                                } catch (Exception e) {

                                }
                            }

                            if (positionJsonObject.has("12_adTypeId")) {
                                JSONObject flightJsonObject = positionJsonObject.getJSONObject("12_adTypeId");
                                try {
                                    MyGlobalApp.SETTING_BANNER_FLIGHT_POSITION = flightJsonObject.getInt("position");
                                    MyGlobalApp.SETTING_BANNER_FLIGHT_TYPE = flightJsonObject.getInt("displaytype");
                                } catch (Exception e) {

                                }

                            }
                        }


                        if (assetJsonObject.has("numbanners")) {
                            try {
                                MyGlobalApp.SETTING_BANNER_NUMBERS_WITH_SEARCH = assetJsonObject.getInt("numbanners");
                            } catch (Exception e) {
                                MyGlobalApp.SETTING_BANNER_NUMBERS_WITH_SEARCH = 1;
                            }

                        }

                        if (assetJsonObject.has("rssfeedlimit")) {
                            try {
                                MyGlobalApp.SETTING_RSS_FEED_LIMIT = assetJsonObject.getInt("rssfeedlimit");
                            } catch (Exception e) {
                                MyGlobalApp.SETTING_RSS_FEED_LIMIT = 0;
                            }

                        }

                        if (assetJsonObject.has("mergebanners")) {
                            try {
                                MyGlobalApp.SETTING_BANNER_SHOWN_OPTION_WITH_SEARCH_FROM_CMS = assetJsonObject.getInt("mergebanners") > 0;
                            } catch (Exception e) {
                            }

                        }

                        if (assetJsonObject.has("requesttimeout")) {
                            try {
                                // The request timeout is given in seconds. For example, 15 becomes
                                // 15000 ms. Zero and negative values are ignored.
                                int requesttimeout = (int) (assetJsonObject.getDouble("requesttimeout") * 1000);
                                if (requesttimeout > 0)
                                    MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS = requesttimeout;
                            } catch (Exception e) {
                                MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS = 30000;
                            }
                        }

                        // The same "startuptimeout" key feeds a second field,
                        // SPLASH_DELAY_SPAN_MILLS, as a long. Its fallback is 5000, not the 3000
                        // used for SETTING_SPLASH_BRAND_TIME.
                        if (assetJsonObject.has("startuptimeout")) {
                            try {
                                long startuptimeout = (long) (assetJsonObject.getDouble("startuptimeout") * 1000);
                                if (startuptimeout >= 0)
                                    MyGlobalApp.SPLASH_DELAY_SPAN_MILLS = startuptimeout;
                            } catch (Exception e) {
                                MyGlobalApp.SPLASH_DELAY_SPAN_MILLS = 5000;
                            }
                        }

                        if (assetJsonObject.has("locationservicestimeout")) {
                            try {
                                int locationservicetimeout = (int) (assetJsonObject.getDouble("locationservicestimeout") * 1000);
                                if (locationservicetimeout > 0)
                                    MyGlobalApp.SETTING_LOCATION_SERVICE_TIME_OUT_IN_MILLISECONDS = locationservicetimeout;
                            } catch (Exception e) {
                                MyGlobalApp.SETTING_LOCATION_SERVICE_TIME_OUT_IN_MILLISECONDS = 5000;
                            }
                        }

                        if (assetJsonObject.has("disabledeals")) {
                            try {
                                MyGlobalApp.SETTING_DISABLE_DEAL = assetJsonObject.getInt("disabledeals") > 0;
                            } catch (Exception e) {
                                MyGlobalApp.SETTING_DISABLE_DEAL = true;
                            }
                        }
                        if (assetJsonObject.has("disablearoundme")) {
                            try {
                                MyGlobalApp.SETTING_DISABLE_AROUNDME = assetJsonObject.getInt("disablearoundme") > 0;
                            } catch (Exception e) {
                                MyGlobalApp.SETTING_DISABLE_AROUNDME = true;
                            }
                        }

                        if (assetJsonObject.has("centercoordinate")) {
                            try {
                                String centerCoordinate = assetJsonObject.getString("centercoordinate");
                                // The centre coordinate is "lat,lng". For example, "21.3,-157.8"
                                // gives 21.3 and -157.8. If either part cannot be parsed, both are
                                // reset to 0.
                                String[] centerCoordinateList = centerCoordinate.split(",");
                                MyGlobalApp.SETTING_CENTERCOORDINATE_LATITUDE = Double.parseDouble(centerCoordinateList[0]);
                                MyGlobalApp.SETTING_CENTERCOORDINATE_LONGITUDE = Double.parseDouble(centerCoordinateList[1]);
                            } catch (Exception e) {
                                MyGlobalApp.SETTING_CENTERCOORDINATE_LATITUDE = 0;
                                MyGlobalApp.SETTING_CENTERCOORDINATE_LONGITUDE = 0;
                            }
                        }

                        if (assetJsonObject.has("allowskipbutton")) {
                            try {
                                MyGlobalApp.SETTING_ALLOW_SKIP = assetJsonObject.getInt("allowskipbutton") > 0;
                            } catch (Exception e) {
                                MyGlobalApp.SETTING_ALLOW_SKIP = false;

                            }
                        }

                        if (assetJsonObject.has("allowsociallogins")) {
                            try {
                                MyGlobalApp.SETTING_SOCIAL_LOGIN = assetJsonObject.getInt("allowsociallogins") > 0;

                            } catch (Exception e) {
                                MyGlobalApp.SETTING_SOCIAL_LOGIN = true;
                            }
                        }

                        if (assetJsonObject.has("showdisclosure")) {
                            try {
                                MyGlobalApp.SETTING_DISPLAY_DISCLOSURE = assetJsonObject.getInt("showdisclosure") > 0;

                            } catch (Exception e) {
                                MyGlobalApp.SETTING_DISPLAY_DISCLOSURE = true;
                            }
                        }

                        if (assetJsonObject.has("flightstatappid")) {
                            String flightStatusAppID = assetJsonObject.getString("flightstatappid");
                            if (flightStatusAppID != null && flightStatusAppID.length() > 0)
                                MyGlobalApp.FLIGHT_APP_ID = flightStatusAppID;
                        }

                        if (assetJsonObject.has("flightstatauthcode")) {
                            String flightStatusAuthCode = assetJsonObject.getString("flightstatauthcode");
                            if (flightStatusAuthCode != null && flightStatusAuthCode.length() > 0)
                                MyGlobalApp.FLIGHT_APP_KEY = flightStatusAuthCode;
                        }

                        if (assetJsonObject.has("tagline")) {
                            MyGlobalApp.SETTING_TAGLINE = assetJsonObject.getString("tagline");
                        }

                        if (assetJsonObject.has("taglinetitle")) {
                            MyGlobalApp.SETTING_TAGLINE_TITLE = assetJsonObject.getString("taglinetitle");
                        }

                        if (assetJsonObject.has("taglinetitlecolor")) {
                            String textTitleColor = assetJsonObject.getString("taglinetitlecolor");
                            if (!textTitleColor.startsWith("#")) {
                                textTitleColor = String.format("#%s", textTitleColor);
                            }
                            MyGlobalApp.SETTING_TAGLINE_TITLE_COLOR = textTitleColor;
                        } else {
                            MyGlobalApp.SETTING_TAGLINE_TITLE_COLOR = null;
                        }

                        if (assetJsonObject.has("whatplaceholder")) {
                            MyGlobalApp.SETTING_WHAT_PLACE_HOLDER_TEXT = assetJsonObject.getString("whatplaceholder");
                        }

                        if (assetJsonObject.has("whereplaceholder")) {
                            MyGlobalApp.SETTING_WHERE_PLACE_HOLDER_TEXT = assetJsonObject.getString("whereplaceholder");
                        }

                        if (assetJsonObject.has("hidewherebox")) {
                            try {
                                MyGlobalApp.SETTING_HIDE_WHERE_BOX = assetJsonObject.getInt("hidewherebox") > 0;
                            } catch (Exception e) {
                                MyGlobalApp.SETTING_HIDE_WHERE_BOX = false;
                            }
                        }

                        // A hidden where-box and a fixed search location always go together. If
                        // either one is set, both are set.
                        if (MyGlobalApp.SETTING_HIDE_WHERE_BOX || MyGlobalApp.mIsSearchLocationFixed) {
                            MyGlobalApp.SETTING_HIDE_WHERE_BOX = true;
                            MyGlobalApp.mIsSearchLocationFixed = true;
                        }
                        if (assetJsonObject.has("replacelogoswithimagethumbnails")) {
                            try {
                                MyGlobalApp.SETTING_REPLACE_LOGO_WITH_IMAGE_THUM = assetJsonObject.getInt("replacelogoswithimagethumbnails") > 0;
                            } catch (Exception e) {
                                MyGlobalApp.SETTING_REPLACE_LOGO_WITH_IMAGE_THUM = false;
                            }
                        }

                        if (assetJsonObject.has("disablevoice")) {
                            try {
                                MyGlobalApp.SETTING_DISABLE_VOICE = assetJsonObject.getInt("disablevoice") > 0;
                            } catch (Exception e) {
                                MyGlobalApp.SETTING_DISABLE_VOICE = false;
                            }
                        }

                        if (assetJsonObject.has("disablereviews")) {
                            try {
                                // The server sends a disable flag, so it is inverted here. A value
                                // of zero or less means reviews are shown.
                                MyGlobalApp.mShowRateReviews = assetJsonObject.getInt("disablereviews") <= 0;
                            } catch (Exception e) {
                                MyGlobalApp.mShowRateReviews = true;
                            }
                        }


                        if (assetJsonObject.has("allowanonymousreviews")) {
                            try {
                                MyGlobalApp.mAllowAnonymousReview = assetJsonObject.getInt("allowanonymousreviews") > 0;
                            } catch (Exception e) {
                                MyGlobalApp.mAllowAnonymousReview = false;
                            }
                        }


                        if (assetJsonObject.has("disablehints")) {
                            try {
                                MyGlobalApp.SETTING_DISABLE_HINTS = assetJsonObject.getInt("disablehints") > 0;
                            } catch (Exception e) {
                                MyGlobalApp.SETTING_DISABLE_HINTS = false;
                            }
                        }
                        // Hints are forced off after parsing, so "disablehints" has no lasting
                        // effect.
                        MyGlobalApp.SETTING_DISABLE_HINTS = true;

                        if (assetJsonObject.has("allowinternationalcalling")) {
                            try {
                                MyGlobalApp.SETTING_CALL_ENABLE_INTERNATIONAL = assetJsonObject.getInt("allowinternationalcalling") > 0;
                            } catch (Exception e) {
                                MyGlobalApp.SETTING_CALL_ENABLE_INTERNATIONAL = false;
                            }
                        }

                        if (assetJsonObject.has("localcallremovecoutrycode")) {
                            try {
                                MyGlobalApp.SETTING_LOCAL_CALL_REMOVE_COUTRY_CODE = assetJsonObject.getInt("localcallremovecoutrycode") > 0;
                            } catch (Exception e) {
                                MyGlobalApp.SETTING_LOCAL_CALL_REMOVE_COUTRY_CODE = false;
                            }
                        }

                        if (assetJsonObject.has("countrycode")) {

                            MyGlobalApp.SETTING_CALL_COUNTRY_CODE = assetJsonObject.getString("countrycode");
                        }

                        if (assetJsonObject.has("internationalprefix")) {

                            MyGlobalApp.SETTING_CALL_INTERNATIONAL_PREFIX = assetJsonObject.getString("internationalprefix");
                        }

                        if (assetJsonObject.has("nearbycities")) {
                            try {
                                MyGlobalApp.SETTING_ENABLE_NEARBY_CITIES = assetJsonObject.getInt("nearbycities") > 0;
                            } catch (Exception e) {
                                MyGlobalApp.SETTING_ENABLE_NEARBY_CITIES = false;
                            }
                        }

                        if (assetJsonObject.has("dealsdistanceminthreshold")) {
                            try {
                                MyGlobalApp.dealsdistanceminthreshold = Double.parseDouble(assetJsonObject.getString("dealsdistanceminthreshold"));
                            } catch (Exception e) {
                                MyGlobalApp.dealsdistanceminthreshold = 0.5;
                            }
                        }

                        if (assetJsonObject.has("dealssearchradius")) {
                            try {
                                // The deals radius arrives in miles and is stored in kilometres.
                                // For example, 5 miles times 1.609344 gives 8.05 km. The fallback
                                // of 5 is stored as is, without conversion.
                                MyGlobalApp.dealssearchradius = Double.parseDouble(assetJsonObject.getString("dealssearchradius")) * 1.609344;
                            } catch (Exception e) {
                                MyGlobalApp.dealssearchradius = 5;
                            }

                        }

                        if (assetJsonObject.has("dealsspeedmaxthreshold")) {
                            try {
                                // The speed threshold arrives in mph and is stored in m/s. For
                                // example, 10 mph becomes 16.09 km/h, and dividing by 3.6 gives
                                // about 4.47 m/s. The fallback of 10 is stored as is, without
                                // conversion.
                                MyGlobalApp.dealsspeedmaxthreshold = Double.parseDouble(assetJsonObject.getString("dealsspeedmaxthreshold")) * 1.609344 / 3.6;
                            } catch (Exception e) {
                                MyGlobalApp.dealsspeedmaxthreshold = 10;
                            }
                        }

                        if (assetJsonObject.has("dealspollingminrate")) {
                            try {
                                MyGlobalApp.dealspollingmindelay = Integer.parseInt(assetJsonObject.getString("dealspollingminrate"));
                            } catch (Exception e) {
                                MyGlobalApp.dealspollingmindelay = 10;
                            }

                        }

                        if (assetJsonObject.has("dealspollingmaxrate")) {
                            try {
                                MyGlobalApp.dealspollingmaxdelay = Integer.parseInt(assetJsonObject.getString("dealspollingmaxrate"));
                            } catch (Exception e) {
                                MyGlobalApp.dealspollingmaxdelay = 30;
                            }
                        }

                        if (assetJsonObject.has("dealrefreshfrequency")) {
                            try {
                                MyGlobalApp.dealrefreshfrequency = Integer.parseInt(assetJsonObject.getString("dealrefreshfrequency"));
                            } catch (Exception e) {
                                MyGlobalApp.dealrefreshfrequency = 60;
                            }
                        }

                        if (assetJsonObject.has("gpsdistance")) {
                            try {
                                MyGlobalApp.gpsdistance = Double.parseDouble(assetJsonObject.getString("gpsdistance"));
                            } catch (Exception e) {
                                MyGlobalApp.gpsdistance = 100;
                            }
                        }

                        if (assetJsonObject.has("gpspollingfrequency")) {
                            try {
                                // The polling frequency is given in seconds and stored in
                                // milliseconds. setGPSPollingfrequency runs after either branch,
                                // so it always sees the newly assigned value.
                                MyGlobalApp.gpspollingfrequency = Long.parseLong(assetJsonObject.getString("gpspollingfrequency")) * 1000;
                            } catch (Exception e) {
                                MyGlobalApp.gpspollingfrequency = 60000;
                            }

                            MyGlobalApp.setGPSPollingfrequency();
                        }

                        if (assetJsonObject.has("timeofdaydealrefresh")) {
                            MyGlobalApp.timeofdaydealrefresh = assetJsonObject.getString("timeofdaydealrefresh");
                        }

                        if (assetJsonObject.has("aroundmesearchradius")) {
                            try {
                                MyGlobalApp.aroundmesearchradius = Double.parseDouble(assetJsonObject.getString("aroundmesearchradius"));
                            } catch (Exception e) {
                                MyGlobalApp.aroundmesearchradius = 10;
                            }
                        }
                        if (assetJsonObject.has("gpspollingfrequencylocation")) {
                            try {
                                MyGlobalApp.gpspollingfrequencylocation = Long.parseLong(assetJsonObject.getString("gpspollingfrequencylocation")) * 1000;
                            } catch (Exception e) {
                                MyGlobalApp.gpspollingfrequencylocation = 180000;
                            }
                            MyGlobalApp.setGPSPollingLocationfrequency();
                        }
                        if (assetJsonObject.has("locationsearchmaxduration")) {
                            try {
                                MyGlobalApp.locationsearchmaxduration = Long.parseLong(assetJsonObject.getString("locationsearchmaxduration")) * 1000;
                            } catch (Exception e) {
                                MyGlobalApp.locationsearchmaxduration = 30000;
                            }
                        }
                        if (assetJsonObject.has("locationagingduration")) {
                            try {
                                MyGlobalApp.locationagingduration = Long.parseLong(assetJsonObject.getString("locationagingduration")) * 1000;
                            } catch (Exception e) {
                                MyGlobalApp.locationagingduration = 180000;
                            }
                        }
                        if (assetJsonObject.has("bannerdisplaytimelimit")) {
                            try {
                                MyGlobalApp.SETTING_BANNER_DISPLAY_TIME_LIMIT = Integer.parseInt(assetJsonObject.getString("bannerdisplaytimelimit"));
                            } catch (Exception e) {
                                MyGlobalApp.SETTING_BANNER_DISPLAY_TIME_LIMIT = 10;
                            }

                        }

                        if (assetJsonObject.has("mapviewzoomdistance")) {
                            try {
                                // The map zoom distance is given in miles and converted to km. For
                                // example, 10 becomes 16.09. The fallback of 10 is stored without
                                // conversion.
                                MyGlobalApp.mapviewzoomdistance = Double.parseDouble(assetJsonObject.getString("mapviewzoomdistance")) * 1.609344;
                            } catch (Exception e) {
                                MyGlobalApp.mapviewzoomdistance = 10;
                            }

                        }

                        if (assetJsonObject.has("backgroundcolor")) {
                            String bgRibbonColor = assetJsonObject.getString("backgroundcolor");
                            if (!bgRibbonColor.startsWith("#")) {
                                bgRibbonColor = String.format("#%s", bgRibbonColor);
                            }
                            MyGlobalApp.SETTING_BACKGROUND_COLOR = bgRibbonColor;
                        }

                        if (assetJsonObject.has("textcolor")) {
                            String textColor = assetJsonObject.getString("textcolor");
                            if (!textColor.startsWith("#")) {
                                textColor = String.format("#%s", textColor);
                            }
                            MyGlobalApp.SETTING_TEXT_COLOR = textColor;
                        } else {
                            MyGlobalApp.SETTING_TEXT_COLOR = null;
                        }

                        if (assetJsonObject.has("progressindicatorcolor")) {
                            String progressColor = assetJsonObject.getString("progressindicatorcolor");
                            if (!progressColor.startsWith("#")) {
                                progressColor = String.format("#%s", progressColor);
                            }
                            MyGlobalApp.SETTING_ProgressIndicatorColor = progressColor;
                        }

                        if (assetJsonObject.has("verticalstartupoffset")) {
                            try {
                                MyGlobalApp.SETTING_VerticalStartupOffset = assetJsonObject.getDouble("verticalstartupoffset");
                            } catch (Exception e) {

                            }
                        }
                        if (assetJsonObject.has("startupmsg")) {
                            try {
                                MyGlobalApp.SETTING_HIDE_START_MESSAGE = assetJsonObject.getInt("startupmsg") > 0;
                            } catch (Exception e) {
                                MyGlobalApp.SETTING_HIDE_START_MESSAGE = true;
                            }
                        }
                        String showMileIndicator;

                        // The unit setting is applied only when the user has not made a local
                        // choice. Metric is the default when "units" is missing. Any value other
                        // than "Metric" selects miles, which uses a factor of 1.0.
                        if (!MyGlobalApp.LOCAL_USER_SETTING_HAS_BEEN_SET) {
                            if (assetJsonObject.has("units")) {
                                showMileIndicator = assetJsonObject.getString("units");
                                if (showMileIndicator != null && (showMileIndicator.equalsIgnoreCase("Metric"))) {
                                    MyGlobalApp.mShowDistanceMile = false;
                                    MyGlobalApp.mLengthFactor = 1.609344;
                                } else {
                                    MyGlobalApp.mShowDistanceMile = true;
                                    MyGlobalApp.mLengthFactor = 1.0;
                                }
                            } else {
                                MyGlobalApp.mShowDistanceMile = false;
                                MyGlobalApp.mLengthFactor = 1.609344;
                            }
                        }


                        // Each bootstrap colour is reset to null when its key is missing. A colour
                        // section sent without some keys therefore clears those colours.
                        if (assetJsonObject.has("bootstrap")) {
                            JSONObject boottrapJsonObject = assetJsonObject.getJSONObject("bootstrap");
                            if (boottrapJsonObject.has("brand-primary")) {
                                String brandPrimaryColor = boottrapJsonObject.getString("brand-primary");
                                if (!brandPrimaryColor.startsWith("#")) {
                                    brandPrimaryColor = String.format("#%s", brandPrimaryColor);
                                }
                                MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_PRIMARY = brandPrimaryColor;
                            } else {
                                MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_PRIMARY = null;
                            }
                            if (boottrapJsonObject.has("brand-success")) {
                                String brandSucessColor = boottrapJsonObject.getString("brand-success");
                                if (!brandSucessColor.startsWith("#")) {
                                    brandSucessColor = String.format("#%s", brandSucessColor);
                                }
                                MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_SUCCESS = brandSucessColor;
                            } else {
                                MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_SUCCESS = null;
                            }

                            if (boottrapJsonObject.has("brand-info")) {
                                String brandInfoColor = boottrapJsonObject.getString("brand-info");
                                if (!brandInfoColor.startsWith("#")) {
                                    brandInfoColor = String.format("#%s", brandInfoColor);
                                }
                                MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_INFO = brandInfoColor;
                            } else {
                                MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_INFO = null;
                            }


                            if (boottrapJsonObject.has("brand-warning")) {
                                String brandwarningColor = boottrapJsonObject.getString("brand-warning");
                                if (!brandwarningColor.startsWith("#")) {
                                    brandwarningColor = String.format("#%s", brandwarningColor);
                                }
                                MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_WARNING = brandwarningColor;
                            } else {
                                MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_WARNING = null;
                            }

                            if (boottrapJsonObject.has("brand-danger")) {
                                String brandDangerColor = boottrapJsonObject.getString("brand-danger");
                                if (!brandDangerColor.startsWith("#")) {
                                    brandDangerColor = String.format("#%s", brandDangerColor);
                                }
                                MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_DANGER = brandDangerColor;
                            } else {
                                MyGlobalApp.SETTING_BOOTTRAP_COLOR_BRAND_DANGER = null;
                            }

                            if (boottrapJsonObject.has("link-color")) {
                                String brandLinkColor = boottrapJsonObject.getString("link-color");
                                if (!brandLinkColor.startsWith("#")) {
                                    brandLinkColor = String.format("#%s", brandLinkColor);
                                }
                                MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK = brandLinkColor;
                            } else {
                                MyGlobalApp.SETTING_BOOTTRAP_COLOR_GLOBAL_LINK = null;
                            }

                            if (boottrapJsonObject.has("gray")) {
                                String brandGrayColor = boottrapJsonObject.getString("gray");
                                if (!brandGrayColor.startsWith("#")) {
                                    brandGrayColor = String.format("#%s", brandGrayColor);
                                }
                                MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY = brandGrayColor;
                            } else {
                                MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY = null;
                            }

                            if (boottrapJsonObject.has("gray-dark")) {
                                String grayDarkColor = boottrapJsonObject.getString("gray-dark");
                                if (!grayDarkColor.startsWith("#")) {
                                    grayDarkColor = String.format("#%s", grayDarkColor);
                                }
                                MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK = grayDarkColor;
                            } else {
                                MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARK = null;
                            }

                            if (boottrapJsonObject.has("gray-darker")) {
                                String grayDarkerColor = boottrapJsonObject.getString("gray-darker");
                                if (!grayDarkerColor.startsWith("#")) {
                                    grayDarkerColor = String.format("#%s", grayDarkerColor);
                                }
                                MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER = grayDarkerColor;
                            } else {
                                MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_DARKER = null;
                            }

                            if (boottrapJsonObject.has("gray-light")) {
                                String grayLightColor = boottrapJsonObject.getString("gray-light");
                                if (!grayLightColor.startsWith("#")) {
                                    grayLightColor = String.format("#%s", grayLightColor);
                                }
                                MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_LIGHT = grayLightColor;
                            } else {
                                MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_LIGHT = null;
                            }

                            if (boottrapJsonObject.has("gray-lighter")) {
                                String grayLighterColor = boottrapJsonObject.getString("gray-lighter");
                                if (!grayLighterColor.startsWith("#")) {
                                    grayLighterColor = String.format("#%s", grayLighterColor);
                                }
                                MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_LIGHTER = grayLighterColor;
                            } else {
                                MyGlobalApp.SETTING_BOOTTRAP_COLOR_GRAY_LIGHTER = null;
                            }
                        }

                        // The display mode is taken from the server only when the user has not
                        // made a local choice and no mode is stored yet. A missing key sets it to
                        // null.
                        if ((!MyGlobalApp.LOCAL_USER_SETTING_HAS_BEEN_SET) && ((MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE == null) || (MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE.length() == 0))) {
                            if (assetJsonObject.has("displaymode")) {
                                MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE = assetJsonObject.getString("displaymode");
                            } else {
                                MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE = null;
                            }

                        }

                        if (assetJsonObject.has("enableuserselection")) {
                            try {
                                MyGlobalApp.SETTING_ENABLE_USER_DISPLAY = assetJsonObject.getInt("enableuserselection") > 0;
                            } catch (Exception e) {
                                MyGlobalApp.SETTING_ENABLE_USER_DISPLAY = true;
                            }
                        }

                        if (assetJsonObject.has("enablenavigation")) {
                            try {
                                MyGlobalApp.SETTING_ENABLE_NAVIGATION_BUTTON = assetJsonObject.getInt("enablenavigation") > 0;
                            } catch (Exception e) {
                                MyGlobalApp.SETTING_ENABLE_NAVIGATION_BUTTON = true;
                            }
                        }


                        if (assetJsonObject.has("headerbgcolor")) {
                            String bgHeaderColor = assetJsonObject.getString("headerbgcolor");
                            if (!bgHeaderColor.startsWith("#")) {
                                bgHeaderColor = String.format("#%s", bgHeaderColor);
                            }
                            MyGlobalApp.SETTING_HEADER_BG_COLOR = bgHeaderColor;
                        }

                        // A header colour of #c0c0c0, in any letter case, is treated as unset and
                        // replaced with null.
                        if (MyGlobalApp.SETTING_HEADER_BG_COLOR != null && (MyGlobalApp.SETTING_HEADER_BG_COLOR.equalsIgnoreCase("#c0c0c0"))) {
                            MyGlobalApp.SETTING_HEADER_BG_COLOR = null;
                        }

                        // The user select list is rebuilt from scratch on every pass. Entries are
                        // "name|id" separated by commas. For example, "Oahu|3,Maui|5" maps Oahu to
                        // 3 and Maui to 5. Entries without '|' are skipped. A non-numeric id
                        // throws and ends the whole pass. A repeated name keeps the last id.
                        MyGlobalApp.USER_SELECT_APP_IDS = new Hashtable<String, Integer>();
                        String[] nameIDs;
                        String[] islandIDs;
                        if (assetJsonObject.has("userselectlist")) {
                            String userCityIDString = assetJsonObject.getString("userselectlist");
                            if (userCityIDString != null && userCityIDString.length() > 0) {
                                nameIDs = userCityIDString.split(",");
                                for (int k = 0; k < nameIDs.length; k++) {
                                    islandIDs = nameIDs[k].split("\\|");
                                    if (islandIDs != null && islandIDs.length > 1) {
                                        MyGlobalApp.USER_SELECT_APP_IDS.put(islandIDs[0], Integer.parseInt(islandIDs[1]));
                                    }
                                }
                            }
                        }

                        MyGlobalApp.SETTING_HEADER_BG_IMAGE = null;
                        if (assetJsonObject.has("headerbgimage")) {
                            String hederbgImage = assetJsonObject.getString("headerbgimage");
                            if (hederbgImage != null && hederbgImage.length() > 0) {
                                MyGlobalApp.SETTING_HEADER_BG_IMAGE = MyGlobalApp.SETTING_IMAGE_PATH + hederbgImage;
                            }
                        }

                        MyGlobalApp.SETTING_HOME_BG_IMAGE = null;
                        if (assetJsonObject.has("homebgimage")) {
                            String homebgImage = assetJsonObject.getString("homebgimage");
                            if (homebgImage != null && homebgImage.length() > 0) {
                                MyGlobalApp.SETTING_HOME_BG_IMAGE = MyGlobalApp.SETTING_IMAGE_PATH + homebgImage;
                            }
                        }


                        if (assetJsonObject.has("splashscreencolor")) {
                            String bgSplashColor = assetJsonObject.getString("splashscreencolor");
                            if (!bgSplashColor.startsWith("#")) {
                                bgSplashColor = String.format("#%s", bgSplashColor);
                            }
                            MyGlobalApp.SETTING_SPLASH_SCREEN_COLOR = bgSplashColor;
                        }

                        MyGlobalApp.SETTING_COMPANY_IMAGE = null;
                        if (assetJsonObject.has("companylogolandscape")) {
                            String settingCompanyLandscapeIme = assetJsonObject.getString("companylogolandscape");
                            if (settingCompanyLandscapeIme != null && settingCompanyLandscapeIme.length() > 0) {
                                MyGlobalApp.SETTING_COMPANY_IMAGE = MyGlobalApp.SETTING_IMAGE_PATH + settingCompanyLandscapeIme;
                            }
                        }

                        MyGlobalApp.SETTING_SPLASHING_PORTRAIT_IMAGE = null;
                        if (assetJsonObject.has("splash-p")) {
                            String settingSplashPortrait = assetJsonObject.getString("splash-p");
                            if (settingSplashPortrait != null && settingSplashPortrait.length() > 0) {
                                MyGlobalApp.SETTING_SPLASHING_PORTRAIT_IMAGE = MyGlobalApp.SETTING_IMAGE_PATH + settingSplashPortrait;
                            }
                        }

                        MyGlobalApp.SETTING_SPLASHING_LANDSCAPE_IMAGE = null;
                        if (assetJsonObject.has("splash-l")) {
                            String settingSplashLandscape = assetJsonObject.getString("splash-l");
                            if (settingSplashLandscape != null && settingSplashLandscape.length() > 0) {
                                MyGlobalApp.SETTING_SPLASHING_LANDSCAPE_IMAGE = MyGlobalApp.SETTING_IMAGE_PATH + settingSplashLandscape;
                            }
                        }

                        // Both shortcut lists are replaced on every pass. The ribbon list gets
                        // every shortcut except those whose action is 2.
                        MyGlobalApp.mSettingShortcutList = new ShortcutItemList();
                        MyGlobalApp.mSettingRibbonShortcutList = new ShortcutItemList();

                        if (assetJsonObject.has("shortcuts")) {
                            JSONArray shortcutJSONArray = assetJsonObject.getJSONArray("shortcuts");
                            for (int j = 0; j < shortcutJSONArray.length(); j++) {
                                ShortcutItem myShortcutItem = null;

                                JSONObject shortcuttJsonObject = shortcutJSONArray.getJSONObject(j);

                                String iconImageURL = null;
                                String iconFocusImageURL = null;
                                String displayLabel = "";
                                String searchAlias = "";
                                String shortcutBg = null;
                                boolean hideShortBg = false;
                                boolean showShortcutTitle = true;
                                float iconscale = 0;
                                float backgroundscale = 0;
                                int categoryID = 1;

                                if (shortcuttJsonObject.has("icon")) {
                                    iconImageURL = shortcuttJsonObject.getString("icon");
                                    if (iconImageURL != null && iconImageURL.length() > 0) {
                                        iconImageURL = MyGlobalApp.SETTING_IMAGE_PATH + iconImageURL;
                                    }
                                }

                                if (shortcuttJsonObject.has("highlighticon")) {
                                    iconFocusImageURL = shortcuttJsonObject.getString("highlighticon");
                                    if (iconFocusImageURL != null && iconFocusImageURL.length() > 0) {
                                        iconFocusImageURL = MyGlobalApp.SETTING_IMAGE_PATH + iconFocusImageURL;
                                    }
                                }


                                if (shortcuttJsonObject.has("shortcutbackground")) {
                                    shortcutBg = shortcuttJsonObject.getString("shortcutbackground");
                                    if (shortcutBg != null && shortcutBg.length() > 0) {
                                        shortcutBg = MyGlobalApp.SETTING_IMAGE_PATH + shortcutBg;
                                    }
                                }

                                if (shortcuttJsonObject.has("title")) {
                                    // In titles and search values, the HTML entity for '&' is
                                    // turned back into '&' and surrounding spaces are trimmed.
                                    displayLabel = shortcuttJsonObject.getString("title").replace("&amp;", "&").trim();
                                }

                                if (shortcuttJsonObject.has("value")) {
                                    searchAlias = shortcuttJsonObject.getString("value").replace("&amp;", "&").trim();
                                }

                                if (shortcuttJsonObject.has("action")) {
                                    try {
                                        // The action defaults to category 1 when it is missing or
                                        // not an integer.
                                        categoryID = shortcuttJsonObject.getInt("action");
                                    } catch (Exception e) {
                                    }

                                }

                                if (shortcuttJsonObject.has("hidebackground")) {
                                    try {
                                        if (shortcuttJsonObject.getInt("hidebackground") > 0) {
                                            hideShortBg = true;
                                        } else {
                                            hideShortBg = false;
                                        }

                                    } catch (Exception e) {
                                    }

                                }

                                if (shortcuttJsonObject.has("showtitle")) {
                                    try {
                                        if (shortcuttJsonObject.getInt("showtitle") > 0) {
                                            showShortcutTitle = true;
                                        } else {
                                            showShortcutTitle = false;
                                        }

                                    } catch (Exception e) {
                                    }

                                }

                                if (shortcuttJsonObject.has("shortcutscale")) {
                                    try {
                                        iconscale = (float) (shortcuttJsonObject.getDouble("shortcutscale"));
                                    } catch (Exception e) {
                                    }

                                }

                                if (shortcuttJsonObject.has("backgroundscale")) {
                                    try {
                                        backgroundscale = (float) (shortcuttJsonObject.getDouble("backgroundscale"));
                                    } catch (Exception e) {
                                    }

                                }


                                myShortcutItem = new ShortcutItem(
                                        displayLabel,
                                        searchAlias,
                                        iconImageURL,
                                        iconFocusImageURL,
                                        shortcutBg,
                                        categoryID,
                                        hideShortBg,
                                        showShortcutTitle,
                                        iconscale,
                                        backgroundscale,
                                        0,
                                        0);
                                MyGlobalApp.mSettingShortcutList.add(myShortcutItem);
                                if (categoryID != 2) {
                                    MyGlobalApp.mSettingRibbonShortcutList.add(myShortcutItem);
                                }


                            }

                        }

                        // If the server sent no shortcuts, the built-in categories are used
                        // instead. mCategoryImageIcons holds two entries per category: index i*2
                        // is passed as the last argument and index i*2+1 as the one before it.
                        // These defaults are added only to the main list, not to the ribbon list.
                        if (MyGlobalApp.mSettingShortcutList.size() == 0) {
                            for (int i = 0; i < MyGlobalApp.mCategories.length; i++) {

                                ShortcutItem myShortcutItem = null;

                                String iconImageURL = null;
                                String iconFocusImageURL = null;
                                String displayLabel = MyGlobalApp.mCategories[i];
                                String searchAlias = MyGlobalApp.mCategories[i];
                                String shortcutBg = null;
                                boolean hideShortBg = false;
                                boolean showShortcutTitle = true;
                                float iconscale = 0;
                                float backgroundscale = 0;
                                int categoryID = 1;

                                myShortcutItem = new ShortcutItem(
                                        displayLabel,
                                        searchAlias,
                                        iconImageURL,
                                        iconFocusImageURL,
                                        shortcutBg,
                                        categoryID,
                                        hideShortBg,
                                        showShortcutTitle,
                                        iconscale,
                                        backgroundscale,
                                        MyGlobalApp.mCategoryImageIcons[i * 2 + 1],
                                        MyGlobalApp.mCategoryImageIcons[i * 2]);

                                MyGlobalApp.mSettingShortcutList.add(myShortcutItem);
                            }

                        }

                        // The chosen display mode turns on its layout after every other flag has
                        // been parsed: "1" turns on the grid, "2" the wheel and "3" the ribbon.
                        // The selected layout stays enabled even if the server disabled it.
                        if (MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE != null) {
                            if ("1".equals(MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE)) {
                                MyGlobalApp.SETTING_ENABLE_USER_GRID = true;
                            } else if ("2".equals(MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE)) {
                                MyGlobalApp.SETTING_ENABLE_USER_WHEEL = true;
                            } else if ("3".equals(MyGlobalApp.SETTING_SHORTCUT_DISPLAY_MODE)) {
                                MyGlobalApp.SETTING_ENABLE_USER_RIBBON = true;
                            }
                        }


                        // Settings are saved only after the whole "a" object has been processed
                        // without an error escaping to the outer catch.
                        MyGlobalApp.storeSettings();
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }
}
