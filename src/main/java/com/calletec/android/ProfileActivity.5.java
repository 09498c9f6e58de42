package com.calletec.android;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import com.google.android.gms.maps.OnMapReadyCallback;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ProfileActivity extends FragmentActivity implements
        View.OnTouchListener, OnMapReadyCallback {


    Imprint myImprint = null;
    ImprintRateAndReview myImprintRate = null;


    private void getImprintRateAndReview(String imprintName, String imprintPhone, String profileImageURL){
        HttpURLConnection conn;
        try	{
            String UrlIdentifier = null;
            if (imprintPhone == null) {
                // Every non-alphanumeric character is removed from the name before it goes into
                // the query string, so no URL escaping is needed. For example, "Joe's Cafe & Bar"
                // is sent as "JoesCafeBar".
                UrlIdentifier = String.format(Locale.getDefault(), "%sreviews.php?pubid=%d&appid=%d&name=%s", "http://api.listings.example/api/wyldreviews/", MyGlobalApp.API_PUB_ID, MyGlobalApp.SEARCH_APP_ID, imprintName.replaceAll("[^a-zA-Z0-9]", ""));
            }
            else {
                // The phone is stripped the same way. For example, "(555) 123-4567" becomes
                // "5551234567".
                UrlIdentifier = String.format(Locale.getDefault(),"%sreviews.php?pubid=%d&appid=%d&name=%s&phone=%s", "http://api.listings.example/api/wyldreviews/", MyGlobalApp.API_PUB_ID, MyGlobalApp.SEARCH_APP_ID, imprintName.replaceAll("[^a-zA-Z0-9]", ""), imprintPhone.replaceAll("[^a-zA-Z0-9]", ""));
            }
            URL url = new URL(UrlIdentifier);
            conn = (HttpURLConnection)url.openConnection();
            conn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            conn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            conn.setRequestMethod("GET");
            conn.connect();
            InputStream is = conn.getInputStream();
            String responseBody =  IP_Methods.convertStreamToString(is, MyGlobalApp.ENCODING_CHARSET);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Output pattern. For example, "2015-03-07 14:05:00" formats as "Mar 07, 2015 14:05:00
            // PM" before the day suffix is added. HH is the 24-hour field, yet the AM/PM marker is
            // still appended.
            SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss a");
            JSONArray jsonRateArray = new JSONArray(responseBody);
            int totalRateCount = 0;
            if (jsonRateArray != null) {
                totalRateCount = jsonRateArray.length();
            }
            double totalRateValue = 0.0;
            int averageTotalCount = 0;
            ImprintRateElementList rateElementList = new ImprintRateElementList();
            // An empty array adds no elements and leaves the average at 0.
            if (totalRateCount > 0) {
                for (int i=0; i<jsonRateArray.length(); ++i) {
                    JSONObject rateElementDictionary = jsonRateArray.getJSONObject(i);
                    // -1 marks a missing rating. Only ratings above zero count toward the average,
                    // so zero and negative values stay out of both the sum and the count.
                    double rateValue = -1.0;
                    String rateText = null;
                    String rateDate = null;
                    String rateCity = null;
                    String rateSummary = null;
                    String rateUser = null;
                    String businessName = null;
                    String businessPhone = null;
                    int ReviewID = 0;
                    int statusID = 0;
                    boolean isApproved = false;
                    if (rateElementDictionary.has("rating")) {
                        rateValue = rateElementDictionary.getDouble("rating");
                        // For example, ratings 4, 0 and 5 give a sum of 9 over 2 counted entries.
                        if (rateValue > 0.0) {
                            totalRateValue = totalRateValue + rateValue;
                            ++averageTotalCount;
                        }
                    }
                    if (rateElementDictionary.has("review")) {
                        rateText = rateElementDictionary.getString("review");
                        if (rateText != null && rateText.length() > 0) {
                            // Every form of the HTML line break, in any letter case and with or
                            // without a space or slash, becomes a newline so the review reads as
                            // plain text.
                            rateText = rateText.replaceAll("<[Bb][Rr]>|<[Bb][Rr] >|<[Bb][Rr] />|<[Bb][Rr]/>", "\n");
                            // Non-breaking space entities become ordinary spaces before trimming,
                            // so leading and trailing ones are removed too.
                            rateText = rateText.replaceAll("&nbsp;", " ").trim();
                        }
                    }
                    if (rateElementDictionary.has("date")) {
                        rateDate = rateElementDictionary.getString("date");
                        // Only strings exactly 19 characters long, the length of the input
                        // pattern, are reformatted. Anything else is kept as the server sent it. A
                        // parse failure is logged and the raw string is kept.
                        if (rateDate != null && rateDate.length() == "yyyy-MM-dd HH:mm:ss".length()) {
                            try {
                                Date rdate = format.parse(rateDate);
                                rateDate = MyGlobalApp.addSuffixForDay(formatter.format(rdate));
                            }
                            catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (rateElementDictionary.has("city")) {
                        rateCity = rateElementDictionary.getString("city");
                    }
                    if (rateElementDictionary.has("subject")) {
                        rateSummary = rateElementDictionary.getString("subject");
                    }
                    if (rateElementDictionary.has("name")) {
                        rateUser = rateElementDictionary.getString("name");
                    }
                    if (rateElementDictionary.has("businessname")) {
                        businessName = rateElementDictionary.getString("businessname");
                        // The passed-in name is used only when the key is present but empty. If
                        // the key is absent, businessName stays null.
                        if (businessName == null || businessName.length() == 0) {
                            businessName = imprintName;
                        }
                    }
                    if (rateElementDictionary.has("businessphone")) {
                        businessPhone = rateElementDictionary.getString("businessphone");
                        // Same rule as the name: the passed-in phone is used only for a present
                        // but empty value, and that phone may itself be null.
                        if (businessPhone == null || businessPhone.length() == 0) {
                            businessPhone = imprintPhone;
                        }
                    }
                    if (rateElementDictionary.has("reviewid")) {
                        ReviewID = rateElementDictionary.getInt("reviewid");
                    }
                    if (rateElementDictionary.has("stateid")) {
                        statusID = rateElementDictionary.getInt("stateid");
                    }
                    if (rateElementDictionary.has("approved")) {
                        // Any positive value counts as true. Zero or negative values count as
                        // false.
                        if(rateElementDictionary.getInt("approved") > 0) {
                            isApproved = true;
                        }
                        else {
                            isApproved = false;
                        }
                    }
                    String facebookUserID = null;
                    if (rateElementDictionary.has("facebookuserid")) {
                        facebookUserID = rateElementDictionary.getString("facebookuserid");
                    }
                    String googleUserID = null;
                    if (rateElementDictionary.has("googleuserid")) {
                        googleUserID = rateElementDictionary.getString("googleuserid");
                    }
                    String twitterUserID = null;
                    if (rateElementDictionary.has("twitteruserid")) {
                        twitterUserID = rateElementDictionary.getString("twitteruserid");
                    }
                    String ownerResponseDate = null;
                    if (rateElementDictionary.has("responsetimestamp")) {
                        ownerResponseDate = rateElementDictionary.getString("responsetimestamp");
                        // The owner's response timestamp follows the same 19-character rule as the
                        // review date.
                        if (ownerResponseDate != null && ownerResponseDate.length() == "yyyy-MM-dd HH:mm:ss".length()) {
                            try {
                                Date rdate = format.parse(ownerResponseDate);
                                ownerResponseDate = MyGlobalApp.addSuffixForDay(formatter.format(rdate));
                            }
                            catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    String ownerResponseText = null;
                    if (rateElementDictionary.has("response")) {
                        ownerResponseText = rateElementDictionary.getString("response");
                    }
                    String ownerResponseEmail = null;
                    if (rateElementDictionary.has("responseemail")) {
                        ownerResponseEmail = rateElementDictionary.getString("responseemail");
                    }
                    boolean isAdvertiser = false;
                    if (rateElementDictionary.has("isadvertiser")) {
                        if(rateElementDictionary.getInt("isadvertiser") > 0) {
                            isAdvertiser = true;
                        }
                        else {
                            isAdvertiser = false;
                        }
                    }
                    boolean isTopReview = false;
                    if (rateElementDictionary.has("topreview")) {
                        if(rateElementDictionary.getInt("topreview") > 0) {
                            isTopReview = true;
                        }
                        else {
                            isTopReview = false;
                        }
                    }
                    boolean isPromoted = false;
                    if (rateElementDictionary.has("promoted")) {
                        if(rateElementDictionary.getInt("promoted") > 0) {
                            isPromoted = true;
                        }
                        else {
                            isPromoted = false;
                        }
                    }
                    int thumbsup = 0;
                    if (rateElementDictionary.has("thumbsup")) {
                        thumbsup = rateElementDictionary.getInt("thumbsup");
                    }
                    int thumbsdown = 0;
                    if (rateElementDictionary.has("thumbsdown")) {
                        thumbsdown = rateElementDictionary.getInt("thumbsdown");
                    }
                    // One element is added for every array entry, including entries without a
                    // rating, so the list can be longer than the number of ratings averaged.
                    rateElementList.add(new ImprintRateElement(rateText, rateValue, rateDate, rateUser, rateSummary, rateCity, businessName, businessPhone, profileImageURL, ReviewID, statusID, isApproved, facebookUserID, googleUserID, twitterUserID, ownerResponseDate, ownerResponseText, ownerResponseEmail, isAdvertiser, isTopReview, isPromoted, thumbsup, thumbsdown));
                }
            }
            double imprintAverageRating = 0.0;
            if (averageTotalCount > 0) {
                imprintAverageRating = totalRateValue/averageTotalCount;
            }
            // The rating and review count come from myImprint, so myImprint must be set before
            // this runs. If it is null, the exception is caught below and myImprintRate keeps its
            // previous value.
            myImprintRate = new ImprintRateAndReview(myImprint.getAverageRating(), myImprint.getRateReviewCount(), rateElementList);
        }
        catch(Exception e)	{
            e.printStackTrace();
        }
    }


    /**
     * Builds the profile option rows in a fixed order: coupon, website, email, advertisement,
     * menu, video, decals. Each row appears only when its data is present.
     */
    private ArrayList<ImprintAccessory> createAccesoryList() {
        ArrayList<ImprintAccessory> accessoryList = new ArrayList<ImprintAccessory>();
        if (myImprint.hasCoupon()) {
            ArrayList<String> imprintCouponImageList = myImprint.getPageserverCouponList();
            if (imprintCouponImageList != null && imprintCouponImageList.size() > 0) {
                int couponImageWidth = 0;
                // A single image passes its URL straight through as the content. Two or more are
                // combined into one HTML page.
                if (imprintCouponImageList.size() == 1) {
                    couponImageWidth = ImprintAccessory.getBitmapImageWidth(imprintCouponImageList.get(0));
                    accessoryList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Coupon), imprintCouponImageList.get(0), couponImageWidth, "profile_coupon", "profile_option_bg", imprintCouponImageList.get(0)));
                }
                else {
                    String couponImages = null;
                    // The width recorded for the page is the widest image, and the images are
                    // stacked vertically in list order.
                    for (int m = 0; m < imprintCouponImageList.size(); ++m) {
                        int itemADImageWidth = ImprintAccessory.getBitmapImageWidth(imprintCouponImageList.get(m));
                        if (itemADImageWidth > couponImageWidth) {
                            couponImageWidth = itemADImageWidth;
                        }
                        // The first image starts the markup, and each later one is appended after
                        // it.
                        if (couponImages == null) {
                            couponImages = String.format(Locale.getDefault(), "<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\" /></div>", htmlAttr(imprintCouponImageList.get(m)));
                        }
                        else {
                            couponImages = String.format(Locale.getDefault(), "%s<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\"/></div>", couponImages, htmlAttr(imprintCouponImageList.get(m)));
                        }
                    }
                    // The first image's URL is still passed as the row's preview value even when
                    // several images are combined.
                    accessoryList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Coupon), imprintCouponImageList.get(0), couponImageWidth, "profile_coupon", "profile_option_bg", String.format(Locale.getDefault(), "<!DOCTYPE html><html><body style=\"margin:0; padding:0;width:100%%25;\">%s</body></html>", couponImages)));
                }
            }
        }

        if (myImprint.isWebsite()) {
            accessoryList.add(new ImprintAccessory("Online", myImprint.getWebSiteUrl(), 0, "profile_web", "profile_option_bg", myImprint.getWebSiteUrl() ));
        }

        if (myImprint.getEmailAddress() != null) {
            // The row shows fixed text, and the address is carried only as the row's action value.
            accessoryList.add(new ImprintAccessory("Email", "Send now!", 0, "profile_mail", "profile_option_bg", myImprint.getEmailAddress() ));
        }

        // The advertisement list gets the same single-or-combined treatment as coupons.
        if (myImprint.getADImageList() != null) {
            ArrayList<String> imprintAdImageList = myImprint.getADImageList();
            if (imprintAdImageList != null && imprintAdImageList.size() > 0) {
                int ADImageWidth = 0;
                if (imprintAdImageList.size() == 1) {
                    ADImageWidth = ImprintAccessory.getBitmapImageWidth(imprintAdImageList.get(0));
                    accessoryList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Advertisement), imprintAdImageList.get(0), ADImageWidth, "profile_ad", "profile_option_bg", imprintAdImageList.get(0)));
                }
                else {
                    String adImages = null;
                    for (int m = 0; m < imprintAdImageList.size(); ++m) {
                        int itemADImageWidth = ImprintAccessory.getBitmapImageWidth(imprintAdImageList.get(m));
                        if (itemADImageWidth > ADImageWidth) {
                            ADImageWidth = itemADImageWidth;
                        }
                        if (adImages == null) {
                            adImages = String.format(Locale.getDefault(), "<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0; width:100%%25;\" /></div>", htmlAttr(imprintAdImageList.get(m)));
                        }
                        else {
                            adImages = String.format(Locale.getDefault(), "%s<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0; width:100%%25;\"/></div>", adImages, htmlAttr(imprintAdImageList.get(m)));
                        }
                    }
                    accessoryList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Advertisement), imprintAdImageList.get(0), ADImageWidth, "profile_ad", "profile_option_bg", String.format(Locale.getDefault(), "<!DOCTYPE html><html><body style=\"margin:0; padding:0; width:100%%25;\">%s</body></html>", adImages)));
                }
            }
        }

        if (myImprint.getMenuList() != null) {
            ArrayList<String> imprintMenuList = myImprint.getMenuList();
            if (imprintMenuList != null && imprintMenuList.size() > 0) {
                int menuImageWidth = 0;
                if (imprintMenuList.size() == 1) {
                    menuImageWidth = ImprintAccessory.getBitmapImageWidth(imprintMenuList.get(0));
                    accessoryList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Menu), imprintMenuList.get(0), menuImageWidth, "profile_menu", "profile_option_bg", imprintMenuList.get(0)));
                }
                else {
                    String menuImages = null;
                    // Exactly two menu images are placed side by side in one table row, so the
                    // recorded width is the sum of both widths rather than the larger one.
                    if (imprintMenuList.size() == 2) {
                        menuImageWidth = ImprintAccessory.getBitmapImageWidth(imprintMenuList.get(0)) + ImprintAccessory.getBitmapImageWidth(imprintMenuList.get(1));
                        menuImages = String.format(Locale.getDefault(), "<table style=\"margin-bottom:10px;\"><tr><td><img src=\"%s\" style=\"border:0;width:100%%25;  \" /></td><td><img src=\"%s\" style=\"border:0;width:100%%25;\"/></td></tr></table>", htmlAttr(imprintMenuList.get(0)), htmlAttr(imprintMenuList.get(1)));
                    }
                    else {
                        // Three or more menu images are stacked like coupons, using the widest one
                        // as the width.
                        for (int m = 0; m < imprintMenuList.size(); ++m) {
                            int itemMenuImageWidth = ImprintAccessory.getBitmapImageWidth(imprintMenuList.get(m));
                            if (itemMenuImageWidth > menuImageWidth) {
                                menuImageWidth = itemMenuImageWidth;
                            }
                            if (menuImages == null) {
                                menuImages = String.format(Locale.getDefault(), "<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\" /></div>", htmlAttr(imprintMenuList.get(m)));
                            }
                            else {
                                menuImages = String.format(Locale.getDefault(), "%s<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\"/></div>", menuImages, htmlAttr(imprintMenuList.get(m)));
                            }
                        }
                    }
                    accessoryList.add(new ImprintAccessory(getApplicationContext().getString(R.string.Menu), imprintMenuList.get(0), menuImageWidth, "profile_menu", "profile_option_bg", String.format(Locale.getDefault(), "<!DOCTYPE html><html><body style=\"margin:0; padding:0;width:100%%25; \">%s</body></html>", menuImages)));
                }
            }
        }

        if (myImprint.getVideoUrl() != null) {
            accessoryList.add(new ImprintAccessory("Video", "Play now!", 0, "profile_video", "profile_option_bg", myImprint.getVideoUrl() ));
        }

        // Decals are shown only for a non-empty value, and always as a one-image HTML page, even
        // though a single coupon or ad image would be passed as a bare URL.
        if (myImprint.getMMPDecals() != null && myImprint.getMMPDecals().length() > 0) {
            int mmpWidth = ImprintAccessory.getBitmapImageWidth(myImprint.getMMPDecals());
            String mmpImage = String.format("<div style=\"margin-bottom:10px;\"><img src=\"%s\" style=\"border:0;width:100%%25;\" /></div>", htmlAttr(myImprint.getMMPDecals()));
            accessoryList.add(new ImprintAccessory("Decals", "Decals", mmpWidth, "profile_menu", "profile_option_bg", String.format("<!DOCTYPE html><html><body style=\"margin:0; padding:0; width:100%%25; \">%s</body></html>", mmpImage)));
        }

        return accessoryList;
    }

    /**
     * Escapes characters that are special in HTML, such as quotes, ampersands and angle brackets,
     * so a URL cannot end the src attribute early. Null is returned unchanged.
     */
    private static String htmlAttr(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

}
