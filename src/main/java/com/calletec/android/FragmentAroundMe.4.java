package com.calletec.android;

import android.support.v4.app.Fragment;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the search results near the user and the paging state they depend on.
 */
public class FragmentAroundMe extends Fragment  {

    int mMaxTotalImprintCount;
    String mDataProviderName;
    ImprintBannerList mImprintBannerList;
    ArrayList<Imprint> mImprintList;

    int mSelectedImprintIndex;
    int mPrevScrolledImprintIndex;
    int dataAnnotationNumber;
    int currentPageNumber;

    /**
     * Fetches one page of results with a GET request and parses it into banners and mImprintList.
     * Runs network I/O on the calling thread and needs an attached activity for resources.
     */
    public void getResponseSearchResultData(String sURL) {
        try {
            URL url1 = new URL(sURL);
            URLConnection connection = url1.openConnection();
            ((HttpURLConnection) connection).setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            ((HttpURLConnection) connection).setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
            ((HttpURLConnection) connection).setRequestMethod("GET");
            connection.connect();

            InputStream in = connection.getInputStream();
            String reader = IP_Methods.convertStreamToString(in, MyGlobalApp.ENCODING_CHARSET);

            JSONObject jsonDictionary = new JSONObject(reader);

            // The page holds data only when "notfound" is absent or null.
            if (jsonDictionary.isNull("notfound")) {//data available
                mMaxTotalImprintCount = jsonDictionary.getInt("lct");

                // The provider name is only read on page 0 and kept for the later pages.
                if (currentPageNumber == 0) {
					mDataProviderName = "";
                    if (jsonDictionary.has("by")){
                        mDataProviderName = jsonDictionary.getString("by");
					}
                }

                //banners in feed
                if (mImprintBannerList != null) {
                    mImprintBannerList.clear();
                } else {
                    mImprintBannerList = new ImprintBannerList();
                }

                String bannerInFeed = getActivity().getApplicationContext().getString(R.string.bannerNameInFeed);
                if (jsonDictionary.has(bannerInFeed)) {
                    JSONArray jsonBannerArray = jsonDictionary.getJSONArray(bannerInFeed);
                    for (int i = 0; i < jsonBannerArray.length(); i++) {
                        JSONObject imprintBannerDictionary= jsonBannerArray.getJSONObject(i);

                        String bannerName  = null;
                        if (imprintBannerDictionary.has("name") )  {
                            bannerName  = imprintBannerDictionary.getString("name");
                            if (bannerName!=null) bannerName = bannerName.replaceAll("&nbsp;", " ").trim();
                        }

                        int bannerID  = -1;
                        if (imprintBannerDictionary.has("id") )  {
                            bannerID  = imprintBannerDictionary.getInt("id");
                        }

                        String bannerImage = null;
                        if (imprintBannerDictionary.has("ban") )  {
                            bannerImage  = imprintBannerDictionary.getString("ban");
                            // URLEncoder encodes spaces as '+'. Replacing '+' with "%20" gives
                            // path-style encoding, so "a b.png" becomes "a%20b.png". A literal '+'
                            // is already "%2B" by then, so it is not touched.
                            bannerImage = String.format(Locale.getDefault(),"%s/sys/%s", MyGlobalApp.SearchImageServerURL,URLEncoder.encode(bannerImage, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                        }

                        // A banner is kept only when it has an image.
                        if (bannerImage!=null && bannerImage.length()!=0){
                            double bannerWidth = -1;
                            if (imprintBannerDictionary.has("w")) {
                                bannerWidth = imprintBannerDictionary.getDouble("w");
                            }

                            double bannerHeight = -1;
                            if (imprintBannerDictionary.has("h")) {
                                bannerHeight = imprintBannerDictionary.getDouble("h");
                            }

                            String webLink = null;
                            if (imprintBannerDictionary.has("link")) {
                                webLink = imprintBannerDictionary.getString("link");
                                // Absolute links are used as given. Relative ones are resolved
                                // against the image server's /sys/ path.
                                boolean hasPrefixOfHTTP = webLink.startsWith("http://") || webLink.startsWith("https://");
                                if (!hasPrefixOfHTTP) {
                                    webLink = String.format(Locale.getDefault(),"%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(webLink, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                                }
                            }

                            String listingid = null;
                            if (imprintBannerDictionary.has("listingid")) {
                                listingid = imprintBannerDictionary.getString("listingid");
                            }

                            mImprintBannerList.add(new ImprintBanner(bannerID, bannerName, -1, bannerImage, bannerWidth, bannerHeight, webLink, listingid));
                        }
                    }
                }

                // Paging appends to mImprintList. Only page 0 resets the list and the counters for
                // map index and selection.
                if (currentPageNumber == 0) {//first page: start a new list
                    if (mImprintList != null) {
                        mImprintList.clear();
                    }
                    mImprintList = new ArrayList<Imprint>();
                    dataAnnotationNumber = 0;
                    mSelectedImprintIndex = -1;
				    mPrevScrolledImprintIndex = 0;
                }

                // getJSONArray throws when "l" is absent, and the outer catch then drops the whole
                // page. Banners and counters set above stay as they are.
                if (mMaxTotalImprintCount > 0) {
                    JSONArray jsonArray = jsonDictionary.getJSONArray("l");
                    // An empty "l" array caps the total at what has been loaded so far, which ends
                    // paging.
                    if (jsonArray==null || jsonArray.length()==0){//no imprint in array
                        mMaxTotalImprintCount = mImprintList.size();
                    }
                    boolean isWhitePagesFirst = false;
                    for (int i=0;i<jsonArray.length();i++)  {
                        JSONObject imprintDictionary  = jsonArray.getJSONObject(i);
                        String imprintName = imprintDictionary.getString("n").replaceAll("&nbsp;", " ").trim();

                        // Only the item added just before is compared, by name with case ignored.
                        // Duplicates that are not adjacent are both kept.
                        boolean isImprintExisted = false;
                        if (mImprintList.size() > 0){//not empty
                            Imprint lastAddedImprint = mImprintList.get(mImprintList.size() - 1);
                            if (lastAddedImprint.getName().equalsIgnoreCase(imprintName)) {
                                isImprintExisted = true;
                                // When the previous item with the same name came from a
                                // one-character header, it is removed and replaced by this one. If
                                // that item had a map index, dataAnnotationNumber is rolled back
                                // so the indices stay contiguous.
                                if (isWhitePagesFirst) {
                                    if (lastAddedImprint.getGeoLocationIndex() >= 0) {
                                        dataAnnotationNumber--;
                                    }
                                    mImprintList.remove(mImprintList.size() - 1);
                                    isImprintExisted = false;
                                }
                            }
                        }
                        String imprintHeaderName = null;
                        if (imprintDictionary.has("h")) {
                            imprintHeaderName = imprintDictionary.getString("h").replaceAll("&nbsp;", " ").trim();
                            // A header of length 1 marks the item the flag refers to. If it
                            // duplicates the previous item, it is skipped entirely.
                            if (imprintHeaderName.length()==1){
                                if (isImprintExisted) {
                                    isWhitePagesFirst = false;
                                    continue;
                                }
                                isWhitePagesFirst = true;
                            }else	isWhitePagesFirst = false;
                        }

                        boolean isVerified = false;
                        if (imprintDictionary.has("verified")) {
                            String verifiedString  = imprintDictionary.getString("verified");
                            if (verifiedString!=null && verifiedString.equals("1")){
                                isVerified = true;
                            }
                        }

                        String imprintListingID = null;
                        if (imprintDictionary.has("listingid")) {
                            imprintListingID = imprintDictionary.getString("listingid");
                        }

                        String imprintSlogan = null;
                        String imprintDescription = null;
                        String imprintProfileBanner = null;

                        if (imprintDictionary.has("hi")) {
                            int imprintProfileBannerID  = imprintDictionary.getInt("hi");
                            // Only IDs above 100000 produce a profile banner URL.
                            if (imprintProfileBannerID > 100000) {
                                imprintProfileBanner = String.format("%s/sys/ld/%d/HEADINGS/%d.png",MyGlobalApp.SearchImageServerURL,MyGlobalApp.PUB_ID,imprintProfileBannerID);
                            }
                        }

                        int premiumLevel = -1;
                        if (imprintDictionary.has("e")) {
                            premiumLevel  = imprintDictionary.getInt("e");
                        }

                        int imprintSectionID = 0;
                        int imprintID = 0;
                        boolean hideReview = false;

                        if (imprintDictionary.has("s")) {
                            imprintSectionID = imprintDictionary.getInt("s");
                        }

                        if (imprintDictionary.has("id")) {
                            imprintID = imprintDictionary.getInt("id");
                        }

                        if (imprintDictionary.has("noreviews")) {
                            int noReviewsValue = imprintDictionary.getInt("noreviews");
                            hideReview = (noReviewsValue > 0);
                        }

                        double imprintDistance = -1;
                        if (imprintDictionary.has("d")) {
                            String stemp = imprintDictionary.getString("d");
                            // A trailing '+' on the distance is dropped, so "10+" reads as 10. The
                            // value is then scaled by mLengthFactor. A non-numeric value throws
                            // and ends parsing of the page.
                            if (stemp.endsWith("+")) {
                                stemp = stemp.substring(0,stemp.length()-1);
                            }
                            imprintDistance = Double.parseDouble(stemp);
                            imprintDistance *= MyGlobalApp.mLengthFactor;
                        }

                        //misc info
                        int imprintGeoLocationIndex = -1;
                        boolean isWebSite = false;
                        boolean hasCoupon = false;
                        boolean hasCreditcard = false;
                        boolean hasCheckbook = false;
                        String imprintWebUrl = null;
                        String imprintLogo = null;
                        String adDescription = null;
                        String imprintEmailAddress = null;
                        ArrayList<String> imprintMenuList = null;
                        String imprintEmailList = null;
                        String imprintWebList = null;
                        String imprintVideoUrl = null;
                        String imprintKeywords = null;
                        String imprintMobileDescription = null;
                        String imprintFacebookUrl = null;
                        String imprintTwitterUrl = null;
                        String imprintLinkedinUrl = null;
                        String imprintInstagramUrl = null;

                        final ImprintCouponList imprintCouponBuyList = new ImprintCouponList();

                        if (imprintDictionary.has("logo")) {
                            String imageLogoPath  = imprintDictionary.getString("logo");
                            // A leading '/' is stripped so the formatted URL does not get a double
                            // slash after /sys/.
                            if (imageLogoPath.startsWith("/")) imageLogoPath = imageLogoPath.substring(1);
                            boolean hasPrefixOfHTTP = imageLogoPath.startsWith("http://") || imageLogoPath.startsWith("https://");
                            if (!hasPrefixOfHTTP) {
                                // These publisher IDs and this package name use a separate profile
                                // image host. Absolute logo URLs leave imprintLogo null.
                                if (3 == MyGlobalApp.PUB_ID || 1030 == MyGlobalApp.PUB_ID  || getActivity().getPackageName().equalsIgnoreCase("com.myyp.www")) {
                                    imprintLogo = String.format("http://www.profiles-host.example/profileimages/%s", URLEncoder.encode(imageLogoPath, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
					            }else{
                                    imprintLogo = String.format("%s/sys/%s",MyGlobalApp.SearchImageServerURL,URLEncoder.encode(imageLogoPath, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                                }
                            }
                        }

                        ArrayList<String> imprintCouponList  = new ArrayList<String>();
                        if (imprintDictionary.has("cpns") ){
                            JSONArray lCouponList  = imprintDictionary.getJSONArray("cpns");

                            for (int j=0;j<lCouponList.length();j++) {
                                String couponUrl = lCouponList.getString(j);
                                if (couponUrl !=null) {
                                    boolean hasPrefixOfHTTP = couponUrl.startsWith("http://") || couponUrl.startsWith("https://");
                                    // Even absolute coupon URLs are percent-encoded as a whole,
                                    // ':' and '/' included.
                                    if (hasPrefixOfHTTP)    couponUrl = URLEncoder.encode(couponUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                                    else  couponUrl = String.format("%s/sys/%s",MyGlobalApp.SearchImageServerURL,URLEncoder.encode(couponUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                                    imprintCouponList.add(couponUrl);
                                }
                            }
                        } else if (imprintDictionary.has("cpn") ) {
                            String couponUrl = imprintDictionary.getString("cpn");
                            if (couponUrl != null) {
                                boolean hasPrefixOfHTTP = couponUrl.startsWith("http://") || couponUrl.startsWith("https://");
                                if (hasPrefixOfHTTP)    couponUrl = URLEncoder.encode(couponUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                                else  couponUrl = String.format("%s/sys/%s", MyGlobalApp.SearchImageServerURL, URLEncoder.encode(couponUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                                imprintCouponList.add(couponUrl);
                            }
                        }

                        if (imprintCouponList !=null && imprintCouponList.size()>0) {
                            hasCoupon = true;
                        }

                        String imprintMenuUrl = null;
                        if (imprintDictionary.has("menus")) {
                            JSONArray lMenuList = imprintDictionary.getJSONArray("menus");
                            imprintMenuList = new ArrayList<String>();
                            for (int j=0;j<lMenuList.length();j++) {
                                imprintMenuUrl = lMenuList.getString(j);
                                if (imprintMenuUrl !=null) {
                                    boolean hasPrefixOfHTTP = (imprintMenuUrl.indexOf("http://")>-1) ;
                                    if (hasPrefixOfHTTP)
                                        imprintMenuUrl = URLEncoder.encode(imprintMenuUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                                    else
                                        imprintMenuUrl = String.format("%s/sys/%s",MyGlobalApp.SearchImageServerURL,URLEncoder.encode(imprintMenuUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));

                                    imprintMenuList.add(imprintMenuUrl);
                                }
                            }
                        } else if (imprintDictionary.has("menu")) {
                            imprintMenuUrl = imprintDictionary.getString("menu");

                            if (imprintMenuUrl !=null) {
                                imprintMenuList = new ArrayList<String>();
                                boolean hasPrefixOfHTTP = (imprintMenuUrl.indexOf("http://")>-1) ;
                                if (hasPrefixOfHTTP)
                                    imprintMenuUrl = URLEncoder.encode(imprintMenuUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                                else
                                    imprintMenuUrl = String.format("%s/sys/%s",MyGlobalApp.SearchImageServerURL,URLEncoder.encode(imprintMenuUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));

                                imprintMenuList.add(imprintMenuUrl);
                            }
                        }

                        Boolean isYouTubeVideo = false;
                        if (imprintDictionary.has("video")) {
                            imprintVideoUrl  = String.format("%s/sys/%s",MyGlobalApp.SearchImageServerURL,URLEncoder.encode(imprintDictionary.getString("video"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                        } else if (imprintDictionary.has("youtube")) {
                            isYouTubeVideo = true;

                            // The YouTube value is stored encoded, not as a full URL.
                            // isYouTubeVideo tells callers apart from the server video path.
                            imprintVideoUrl  = URLEncoder.encode(imprintDictionary.getString("youtube"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                        }

                        int adImageIndex = 0;
                        ArrayList<String> imprintAdImageList = null;

                        String adImageUrl = null;
                        if (imprintDictionary.has("ads")) { //multiple images
                            JSONArray jAdimageList  = imprintDictionary.getJSONArray("ads");

                            imprintAdImageList = new ArrayList<String>();
                            for (int j=0;j<jAdimageList.length();j++) {
                                adImageUrl = jAdimageList.getString(j);
                                if (adImageUrl !=null) {
                                    boolean hasPrefixOfHTTP = adImageUrl.startsWith("http://") || adImageUrl.startsWith("https://");
                                    if (hasPrefixOfHTTP)
                                        adImageUrl = URLEncoder.encode(adImageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                                    else
                                        adImageUrl = String.format("%s/sys/%s",MyGlobalApp.SearchImageServerURL,URLEncoder.encode(adImageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));

                                    imprintAdImageList.add(adImageUrl);
                                }
                            }
                        }else if (imprintDictionary.has("a")) {
                            adImageUrl = imprintDictionary.getString("a");

                            if (adImageUrl !=null) {
                                // adImageIndex is always 0 here, so the list is always created.
                                // "a2" is only read when "a" exists.
                                if (adImageIndex==0) {
                                    imprintAdImageList = new ArrayList<String>();
                                }

                                boolean hasPrefixOfHTTP = adImageUrl.startsWith("http://") || adImageUrl.startsWith("https://");
                                if (hasPrefixOfHTTP)
                                    adImageUrl = URLEncoder.encode(adImageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                                else
                                    adImageUrl = String.format("%s/sys/%s",MyGlobalApp.SearchImageServerURL,URLEncoder.encode(adImageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));

                                imprintAdImageList.add(adImageUrl);
                            }

                            if (imprintDictionary.has("a2")) {
                                adImageUrl = imprintDictionary.getString("a2");

                                if (adImageUrl !=null) {
                                    if (imprintAdImageList==null)
                                        imprintAdImageList = new ArrayList<String>();

                                    boolean hasPrefixOfHTTP = adImageUrl.startsWith("http://") || adImageUrl.startsWith("https://");
                                    if (hasPrefixOfHTTP)
                                        adImageUrl = URLEncoder.encode(adImageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                                    else
                                        adImageUrl = String.format("%s/sys/%s",MyGlobalApp.SearchImageServerURL,URLEncoder.encode(adImageUrl, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));

                                    imprintAdImageList.add(adImageUrl);
                                }
                            }
                        }

                        if (imprintDictionary.has("desc")) {
                            // Newlines become <br> so the description can be shown as HTML.
                            imprintDescription  = imprintDictionary.getString("desc").replaceAll("&nbsp;", " ").replaceAll("\n", "<br>");
                            adDescription = imprintDescription;
                        }

                        if (imprintDictionary.has("slogan")) {
                            imprintSlogan  = imprintDictionary.getString("slogan").replaceAll("&nbsp;", "");
                        }

                        if (imprintDictionary.has("mobtext")) {
                            // '|' in the mobile text separates lines.
                            imprintMobileDescription  = imprintDictionary.getString("mobtext").replaceAll("&nbsp;", " ").replace("|", "\n");
                        }

                        String mmpDecals = null;
                        if (imprintDictionary.has("mmp")) mmpDecals = imprintDictionary.getString("mmp");
                        if (mmpDecals!=null) {
                            boolean hasPrefixOfHTTP = mmpDecals.startsWith("http://") || mmpDecals.startsWith("https://");
                            if (hasPrefixOfHTTP)
                                mmpDecals = URLEncoder.encode(mmpDecals, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20");
                            else
                                mmpDecals = String.format("%s/sys/%s",MyGlobalApp.SearchImageServerURL,URLEncoder.encode(mmpDecals, MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));

                        }

                        // socialNetworksUrl collects profile links joined with '|', in the order
                        // facebook, twitter, linkedin, instagram, myspace.
                        String socialNetworksUrl  = null;
                        if (imprintDictionary.has("facebook")) {
                            String facebookURL = imprintDictionary.getString("facebook");
                            if (facebookURL!=null){
                                // A facebook value without "facebook.com" is taken as a page name
                                // and appended to the facebook base URL.
                                if (facebookURL.contains("facebook.com")) {
                                    if (facebookURL.startsWith("http://") || facebookURL.startsWith("https://")) {
                                        socialNetworksUrl = facebookURL;
                                    }else{
                                        socialNetworksUrl = String.format("http://%s",facebookURL);
                                    }
                                }else{
                                    socialNetworksUrl = String.format("http://www.facebook.com/%s",facebookURL);
                                }
                            }
                        }

                        if (imprintDictionary.has("twitter")) {
                            String twitterURL = imprintDictionary.getString("twitter");
                            if ( socialNetworksUrl==null) {
                                if (twitterURL.contains("twitter.com")) {
                                    socialNetworksUrl = twitterURL;
                                }else{
                                    socialNetworksUrl = String.format("http://www.twitter.com/%s",twitterURL);
                                }
                            }else {
                                if (twitterURL.contains("twitter.com")) {
                                    socialNetworksUrl = String.format("%s|%s",socialNetworksUrl,twitterURL);
                                }else{
                                    socialNetworksUrl = String.format("%s|http://www.twitter.com/%s",socialNetworksUrl,twitterURL);
                                }
                            }
                        }

                        if (imprintDictionary.has("linkedin")) {
                            String linkedinURL = imprintDictionary.getString("linkedin");
                            if ( socialNetworksUrl==null) {
                                if (linkedinURL.contains("linkedin.com")) {
                                    socialNetworksUrl = linkedinURL;
                                }else{
                                    socialNetworksUrl = String.format("http://www.linkedin.com/%s",linkedinURL);
                                }
                            }else {
                                if (linkedinURL.contains("linkedin.com")) {
                                    socialNetworksUrl = String.format("%s|%s",socialNetworksUrl,linkedinURL);
                                }else{
                                    socialNetworksUrl = String.format("%s|http://www.linkedin.com/%s",socialNetworksUrl,linkedinURL);
                                }
                            }
                        }

                        if (imprintDictionary.has("instagram")) {
                            String instagramURL = imprintDictionary.getString("instagram");
                            if ( socialNetworksUrl==null) {
                                if (instagramURL.contains("instagram.com")) {
                                    socialNetworksUrl = instagramURL;
                                }else{
                                    socialNetworksUrl = String.format(Locale.getDefault(),"http://www.instagram.com/%s",instagramURL);
                                }
                            }else {
                                if (instagramURL.contains("instagram.com")) {
                                    socialNetworksUrl = String.format(Locale.getDefault(),"%s|%s",socialNetworksUrl,instagramURL);
                                }else{
                                    socialNetworksUrl = String.format(Locale.getDefault(),"%s|http://www.instagram.com/%s",socialNetworksUrl,instagramURL);
                                }
                            }
                        }

                        if (imprintDictionary.has("myspace")) {
                            String myspaceURL = imprintDictionary.getString("myspace");
                            if ( socialNetworksUrl==null) {
                                if (myspaceURL.contains("myspace.com")) {
                                    socialNetworksUrl = myspaceURL;
                                }else{
                                    socialNetworksUrl = String.format("http://www.myspace.com/%s",myspaceURL);
                                }
                            }else {
                                if (myspaceURL.contains("myspace.com")) {
                                    socialNetworksUrl = String.format("%s|%s",socialNetworksUrl,myspaceURL);
                                }else{
                                    socialNetworksUrl = String.format("%s|http://www.myspace.com/%s",socialNetworksUrl,myspaceURL);
                                }
                            }
                        }

                        // Set to empty so the element codes below can call contains() and length()
                        // on it.
                        if (socialNetworksUrl==null)    socialNetworksUrl="";

                        String imprintStreet  = null;
                        String imprintPhoneNumber = null;
                        String imprintCityStateZip = null;
                        ArrayList<String> phoneNumberList = new ArrayList<String>();
                        ArrayList<String> elementExtraLineList = new ArrayList<String>();
                        double elmentLatitude = Double.NaN;
                        double elementLongitude  = Double.NaN;
                        double elementDistance = -1;
                        ImprintElementList elementList= new ImprintElementList();
                        boolean streetSeen = false;
                        boolean isNewExtraLine= false;
                        boolean phoneSeen = false;
                        int currentElementInsertPosition = -1;
                        String phoneTagDesc	= null;
                        ArrayList<String>phoneTagList= new ArrayList<String>();

                        ArrayList<String> profileList  = new ArrayList<String>();
                        ImprintBannerList photoImageList  = new ImprintBannerList();
                        ImprintBannerList flyerImageList  = new ImprintBannerList();
                        ImprintBannerList pdfImageList  = new ImprintBannerList();

                        if (imprintDictionary.has("el")) {
                            JSONArray jsonElementArray  = imprintDictionary.getJSONArray("el");
                            for (int j=0;j<jsonElementArray.length();j++) {
                                // The last entry of "el" is never parsed as an element; reaching
                                // it only flushes what has been gathered so far. With one entry
                                // only, j is 0, so nothing is flushed unless a street, city line
                                // or phone was already gathered, which cannot happen before the
                                // loop starts.
                                if (j==jsonElementArray.length()-1) { // end indicator append new element with data collected so far
                                    if ( (imprintStreet!= null && imprintStreet.trim().length()!= 0) ||
                                            (imprintCityStateZip !=null && imprintCityStateZip.trim().length()!= 0) ||
                                            (phoneNumberList.size()!=0)) {
                                        ImprintElement e = new ImprintElement(imprintName, imprintStreet, imprintCityStateZip, elementExtraLineList, phoneNumberList, phoneTagList, elementDistance, elmentLatitude, elementLongitude, imprintLogo, -1);

                                        // Elements are kept sorted by distance. The new one goes
                                        // before the first element that has no distance (-1) or a
                                        // larger one, and to the end when its own distance is
                                        // unknown. For distances [2, 5, -1], a new 3 lands at
                                        // index 1.
                                        currentElementInsertPosition = elementList.size();
                                        if (elementDistance>-1){
                                            for (int k=0;k<elementList.size();k++){
                                                double td = elementList.get(k).getDistance();
                                                if (td==-1 || td>elementDistance){
                                                    currentElementInsertPosition = k;
                                                    break;
                                                }
                                            }

                                        }
                                        elementList.add(currentElementInsertPosition,e);
                                    }else if (elementExtraLineList.size()>0){
                                        // currentElementInsertPosition stays -1 until some element
                                        // has been inserted, so stray extra lines are dropped when
                                        // there is no earlier element to take them.
                                        if (currentElementInsertPosition>-1) {
                                            ImprintElement e = elementList.get(currentElementInsertPosition);
                                            ArrayList<String> tempExtraLineList = e.getExtraLineList();
                                            if (tempExtraLineList!=null){
                                                for(int k=tempExtraLineList.size()-1; k>=0;k-- ){
                                                    elementExtraLineList.add(0,tempExtraLineList.get(k));
                                                }
                                            }
                                            e.setExtraLineList(elementExtraLineList);
                                        }
                                    }else  if (j>0){
                                        ImprintElement e = new ImprintElement(imprintName, imprintStreet, imprintCityStateZip, elementExtraLineList, phoneNumberList, phoneTagList, elementDistance, elmentLatitude, elementLongitude, imprintLogo, -1);
                                        elementList.add(e);
                                    }
                                }else{
                                    JSONObject imprintElmentDictionary  = jsonElementArray.getJSONObject(j);
                                    int d= imprintElmentDictionary.getInt("d");
                                    if (d ==  2){//phone tag
                                        phoneTagDesc = imprintElmentDictionary.getString("t");
                                    } else if (d ==  3){//address
                                        //street, cityStateZip use the last one as one address

                                        if (streetSeen || phoneSeen) {
                                            phoneSeen = isNewExtraLine = false;

                                            ImprintElement e = new ImprintElement(imprintName, imprintStreet, imprintCityStateZip, elementExtraLineList, phoneNumberList, phoneTagList, elementDistance, elmentLatitude, elementLongitude, imprintLogo, -1);

                                            currentElementInsertPosition = elementList.size();
                                            if (elementDistance>-1){
                                                for (int k=0;k<elementList.size();k++){
                                                    double td = elementList.get(k).getDistance();
                                                    if (td==-1 || td>elementDistance){
                                                        currentElementInsertPosition = k;
                                                        break;
                                                    }
                                                }

                                            }
                                            elementList.add(currentElementInsertPosition,e);

                                            // The lists are reassigned rather than cleared,
                                            // because the element just built keeps references to
                                            // them. Clearing them would empty that element too.
                                            imprintStreet = null;
                                            imprintCityStateZip = null;
                                            elementExtraLineList = new ArrayList<String>(); // need to be reset
                                            phoneNumberList= new ArrayList<String>(); // need to be reset
                                            phoneTagList= new ArrayList<String>(); // need to be reset
                                            elmentLatitude = Double.NaN;
                                            elementLongitude = Double.NaN;
                                            elementDistance = -1;
                                        }
                                        streetSeen = true;

                                        imprintStreet = imprintElmentDictionary.getString("t");
                                        if (imprintStreet !=null) {
                                            imprintStreet = imprintStreet.replaceAll("<[B|b][R|r]>", " ").replaceAll("&nbsp;", "").trim();
                                        }
                                        if (imprintElmentDictionary.has("c")) {
                                            imprintCityStateZip  = imprintElmentDictionary.getString("c").replaceAll("<[B|b][R|r]>", " ").replaceAll("&nbsp;", "").trim();
                                        }
                                        if (imprintElmentDictionary.has("g")) {
                                            String geoLocation  = imprintElmentDictionary.getString("g").trim();
                                            // Coordinates may come as "lat,lng" with spaces, or as
                                            // "lat lng". The first space becomes the comma, so
                                            // "45.1 -75.2" turns into "45.1,-75.2".
                                            if (geoLocation.indexOf(",")>-1){
                                                geoLocation = geoLocation.replaceAll(" ","");
                                            }else if (geoLocation.indexOf(" ")>-1){
                                                geoLocation = geoLocation.replaceFirst(" ",",").replaceAll(" ","");
                                            }

                                            String[] tempChunks = geoLocation.split(",");
                                            if (tempChunks.length>1){
                                                // Bad numbers are ignored. The latitude may already
                                                // be set when the longitude fails to parse.
                                                try {
                                                    elmentLatitude = Double.parseDouble(tempChunks[0]);
                                                    elementLongitude  = Double.parseDouble(tempChunks[1]);
                                                    // Distance is only computed for in-range, non-zero
                                                    // coordinates. Otherwise elementDistance stays -1
                                                    // and the element sorts after those with a distance.
                                                    if (elmentLatitude!=0 && elementLongitude!=0 && (elmentLatitude<=90) && (elmentLatitude>=-90) && (elementLongitude<=180) && (elementLongitude>=-180)) {
                                                        // The home location is stored in E6 units (degrees
                                                        // times 10^6), so 45123456 becomes 45.123456
                                                        // degrees.
                                                        elementDistance = calculateDistance(MyGlobalApp.mDefaultHomeLocationLatitudeE6/1E6, MyGlobalApp.mDefaultHomeLocationLongitudeE6/1E6, elmentLatitude, elementLongitude);
                                                    }
                                                } catch (Exception er) { // no need to care about error
                                                }
                                            }
                                        }
                                    } else if (d ==  8){//phone
                                        // phoneSeen is only raised after a street or an extra
                                        // line. A phone that comes before either does not force
                                        // the next address or extra line to start a new element.
                                        if (streetSeen || isNewExtraLine) {
                                            phoneSeen  = true;
                                        }
                                        String phoneNumberString = imprintElmentDictionary.getString("t");
                                        if (phoneNumberString !=null) {
                                            phoneNumberString = phoneNumberString.trim();
                                            if (phoneNumberString.length()>0){
                                                String[] splitNumbers = phoneNumberString.split("[,;]");
                                                int initValue = -1;
                                                if (splitNumbers.length>0)	initValue = 0;
                                                // k starts at -1 only when split returned no pieces,
                                                // for example an input made only of separators. The
                                                // whole trimmed string is then used as one number.
                                                for (int k = initValue; k < splitNumbers.length; k++) {
                                                    String phonenumbers;
                                                    if (k==-1) {
                                                        phonenumbers = phoneNumberString;
                                                    }else{
                                                        phonenumbers = splitNumbers[k].trim();
                                                    }

                                                    String phone_tag = phoneTagDesc;
                                                    // Text before the first ':' overrides the pending
                                                    // phone tag. "Fax: 555-1234" is stored as number
                                                    // "555-1234" with tag "Fax".
                                                    int indexOfComma = phonenumbers.indexOf(":");
                                                    if (indexOfComma > -1) {
                                                        phone_tag = phonenumbers.substring(0, indexOfComma);
                                                        phonenumbers = phonenumbers.substring(indexOfComma+1).trim();
                                                    }

                                                    if (phonenumbers.length() > 0) {
                                                        // Strips a leading "1-" or "1 ", so "1-800 555 0100"
                                                        // is stored as "800 555 0100".
                                                        if (phonenumbers.startsWith("1-") || phonenumbers.startsWith("1 ")) {
                                                            phonenumbers = phonenumbers.substring(2).trim();
                                                        }
                                                        phoneNumberList.add(phonenumbers);
                                                        phoneTagList.add(phone_tag);
                                                    }
                                                }
                                            }
                                        }
                                        // A phone tag entry applies only to the phone entry right
                                        // after it.
                                        phoneTagDesc = null;
                                    } else if (d ==  12){//extra line
                                        isNewExtraLine = true;
                                        // An extra line that comes after a phone closes the
                                        // current element and starts a new one. An extra line
                                        // before any phone joins the element being built.
                                        if (phoneSeen) { //start a new one
                                            streetSeen = phoneSeen = false;

                                            ImprintElement e = new ImprintElement(imprintName, imprintStreet, imprintCityStateZip, elementExtraLineList, phoneNumberList, phoneTagList, elementDistance, elmentLatitude, elementLongitude, imprintLogo, -1);

                                            currentElementInsertPosition = elementList.size();
                                            if (elementDistance>-1){
                                                for (int k=0;k<elementList.size();k++){
                                                    double td = elementList.get(k).getDistance();
                                                    if (td==-1 || td>elementDistance){
                                                        currentElementInsertPosition = k;
                                                        break;
                                                    }
                                                }

                                            }
                                            elementList.add(currentElementInsertPosition,e);

                                            imprintStreet = null;
                                            imprintCityStateZip = null;
                                            elementExtraLineList = new ArrayList<String>(); // need to be reset
                                            phoneNumberList= new ArrayList<String>(); // need to be reset
                                            phoneTagList= new ArrayList<String>(); // need to be reset
                                            elmentLatitude = Double.NaN;
                                            elementLongitude = Double.NaN;
                                            elementDistance = -1;
                                        }

                                        String elementExtraLine  = imprintElmentDictionary.getString("t");
                                        if (elementExtraLine !=null) {
                                            elementExtraLine = elementExtraLine.replaceAll("<[B|b][R|r]>", " ").replaceAll("&nbsp;", "").trim();
                                            if (elementExtraLine.length()> 0)	elementExtraLineList.add(elementExtraLine);
                                        }
                                    } else if ((d ==  13) || (d ==  157) || (d ==  228)) {
                                        //photo images
                                        String imageName  = null;
                                        if (imprintElmentDictionary.has("t") ) imageName  = imprintElmentDictionary.getString("t");
                                        String imageSrc  = String.format("%s/sys/%s",MyGlobalApp.SearchImageServerURL,URLEncoder.encode(imprintElmentDictionary.getString("s"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                                        double imageWidth  = imprintElmentDictionary.getDouble("w");
                                        double imageHeight  = imprintElmentDictionary.getDouble("h");
                                        photoImageList.add(new ImprintBanner(-1,imageName,-1,imageSrc,imageWidth,imageHeight,null,null));
                                    } else if (d ==  15){//e-mail
                                        // The first e-mail is the primary address. All e-mails are
                                        // joined with newlines for the profile.
                                        if (imprintEmailAddress ==null )  {
                                            imprintEmailAddress  = imprintElmentDictionary.getString("t");
                                        }

                                        if (imprintEmailList ==null )  {
                                            imprintEmailList = imprintEmailAddress;
                                        } else{
                                            imprintEmailList = String.format("%s\n%s",imprintEmailList,imprintElmentDictionary.getString("t"));
                                        }
                                    } else if (d ==  16){//Web URL
                                        if (imprintElmentDictionary.has("t")) {
                                            String tempURL  = imprintElmentDictionary.getString("t");
                                            if (tempURL!=null && tempURL.length()>0){
                                                if (tempURL.contains("facebook.com")) {
                                                    imprintFacebookUrl = tempURL;
                                                    if (!(imprintFacebookUrl.startsWith("http://") || imprintFacebookUrl.startsWith("https://"))){
                                                        imprintFacebookUrl = String.format("http://%s",imprintFacebookUrl);
                                                    }
                                                }else if (tempURL.contains("twitter.com")) {
                                                    imprintTwitterUrl = tempURL;
                                                    if (!(imprintTwitterUrl.startsWith("http://") || imprintTwitterUrl.startsWith("https://"))){
                                                        imprintTwitterUrl = String.format("http://%s",imprintTwitterUrl);
                                                    }
                                                }else if (tempURL.contains("linkedin.com")) {
                                                    imprintLinkedinUrl = tempURL;
                                                    if (!(imprintLinkedinUrl.startsWith("http://") || imprintLinkedinUrl.startsWith("https://"))){
                                                        imprintLinkedinUrl = String.format("http://%s",imprintLinkedinUrl);
                                                    }
                                                }else if (tempURL.contains("instagram.com")) {
                                                    imprintInstagramUrl = tempURL;
                                                    if (!(imprintInstagramUrl.startsWith("http://") || imprintInstagramUrl.startsWith("https://"))){
                                                        imprintInstagramUrl = String.format("http://%s",imprintInstagramUrl);
                                                    }
                                                }else {
                                                    // The first plain web URL is the main one. Links to
                                                    // known social sites are kept apart and not added to
                                                    // the web list.
                                                    if (imprintWebUrl ==null){
                                                        isWebSite = true;
                                                        imprintWebUrl  = imprintElmentDictionary.getString("t");
                                                    }

                                                    if (imprintWebList ==null) {
                                                        imprintWebList = imprintWebUrl;
                                                    } else   {
                                                        imprintWebList = String.format("%s\n%s",imprintWebList,imprintElmentDictionary.getString("t"));
                                                    }
                                                }
                                            }
                                        }
                                    } else if (d ==  30){
                                        imprintKeywords = imprintElmentDictionary.getString("t");
                                        //keywords split by ';' or a single keyword
                                        if (imprintKeywords.contains(";")) imprintKeywords = String.format("Keywords: %s",imprintKeywords);
                                        else                               imprintKeywords = String.format("Keyword: %s",imprintKeywords);
                                    }else if (d ==  31){//Unique Selling Proposition or slogan
                                        String profileString = imprintElmentDictionary.getString("t").trim();
                                        // "Slogan:" text overrides the "slogan" key, without a
                                        // trailing ';'. Any other profile text is added with the
                                        // proposition label renamed.
                                        if (profileString.startsWith("Slogan:")) {
                                            imprintSlogan = profileString.substring(profileString.indexOf(":")+1).trim();
                                            if (imprintSlogan.endsWith(";")) {
                                                imprintSlogan = imprintSlogan.substring(0, imprintSlogan.length() - 1).trim();
                                            }
                                        }else{
                                            profileList.add(profileString.replaceFirst("[U|u]nique [S|s]elling [P|p]roposition:","Specialties:"));
                                        }
                                    }  else if (d !=  35){//other profile info
                                        //fb
                                        if (d ==  137 || d ==  140 || d ==  159)  {
                                            imprintFacebookUrl = imprintElmentDictionary.getString("t");
                                            if (imprintFacebookUrl!=null && imprintFacebookUrl.length()>0){
                                                if (imprintFacebookUrl.startsWith("facebook:")) imprintFacebookUrl = imprintFacebookUrl.substring("facebook:".length()).trim();
                                                if (!(imprintFacebookUrl.startsWith("http://") || imprintFacebookUrl.startsWith("https://"))){
                                                    if (imprintFacebookUrl.startsWith("www.") || imprintFacebookUrl.startsWith("facebook.com"))
                                                        imprintFacebookUrl = String.format("http://%s",imprintFacebookUrl);
                                                    else
                                                        imprintFacebookUrl = String.format("http://www.facebook.com/%s",imprintFacebookUrl);
                                                }

                                                // An element link is appended only if no link to
                                                // that site is in the list yet.
                                                if (!socialNetworksUrl.contains("facebook.com")){
                                                    if (socialNetworksUrl.length()==0) socialNetworksUrl = imprintFacebookUrl;
                                                    else socialNetworksUrl = String.format(Locale.getDefault(),"%s|%s",socialNetworksUrl,imprintFacebookUrl);
                                                }

                                            }
                                            //twitter
                                        }else if (d ==  138 || d ==  141)  {
                                            imprintTwitterUrl = imprintElmentDictionary.getString("t");
                                            if (imprintTwitterUrl!=null && imprintTwitterUrl.length()>0){
                                                if (imprintTwitterUrl.startsWith("twitter:")) imprintTwitterUrl = imprintTwitterUrl.substring("twitter:".length()).trim();
                                                if (!(imprintTwitterUrl.startsWith("http://") || imprintTwitterUrl.startsWith("https://"))){
                                                    if (imprintTwitterUrl.startsWith("www.") || imprintTwitterUrl.startsWith("twitter.com"))
                                                        imprintTwitterUrl = String.format("http://%s",imprintTwitterUrl);
                                                    else
                                                        imprintTwitterUrl = String.format("http://www.twitter.com/%s",imprintTwitterUrl);
                                                }

                                                if (!socialNetworksUrl.contains("twitter.com")){
                                                    if (socialNetworksUrl.length()==0) socialNetworksUrl = imprintTwitterUrl;
                                                    else socialNetworksUrl = String.format(Locale.getDefault(),"%s|%s",socialNetworksUrl,imprintTwitterUrl);
                                                }
                                            }
                                            //Linkedin
                                        }else if (d ==  142 )  {
                                            imprintLinkedinUrl = imprintElmentDictionary.getString("t");
                                            if (imprintLinkedinUrl!=null && imprintLinkedinUrl.length()>0){
                                                if (imprintLinkedinUrl.startsWith("linkedin:")) imprintLinkedinUrl = imprintLinkedinUrl.substring("linkedin:".length()).trim();
                                                if (!(imprintLinkedinUrl.startsWith("http://") || imprintLinkedinUrl.startsWith("https://"))){
                                                    if (imprintLinkedinUrl.contains("linkedin.com"))
                                                        imprintLinkedinUrl = String.format("http://%s",imprintLinkedinUrl);
                                                    else
                                                        imprintLinkedinUrl = String.format("http://www.linkedin.com/%s",imprintLinkedinUrl);
                                                }

                                                if (!socialNetworksUrl.contains("linkedin.com")){
                                                    if (socialNetworksUrl.length()==0) socialNetworksUrl = imprintLinkedinUrl;
                                                    else socialNetworksUrl = String.format(Locale.getDefault(),"%s|%s",socialNetworksUrl,imprintLinkedinUrl);
                                                }
                                            }
                                        }else if (d ==  145 )  {//Instagram
                                            imprintInstagramUrl = imprintElmentDictionary.getString("t");
                                            if (imprintInstagramUrl!=null && imprintInstagramUrl.length()>0){
                                                if (imprintInstagramUrl.startsWith("instagram:")) imprintInstagramUrl = imprintInstagramUrl.substring("instagram:".length()).trim();
                                                if (!(imprintInstagramUrl.startsWith("http://") || imprintInstagramUrl.startsWith("https://"))){
                                                    if (imprintInstagramUrl.contains("instagram.com"))
                                                        imprintInstagramUrl = String.format("http://%s",imprintInstagramUrl);
                                                    else
                                                        imprintInstagramUrl = String.format("http://www.instagram.com/%s",imprintInstagramUrl);
                                                }

                                                if (!socialNetworksUrl.contains("instagram.com")){
                                                    if (socialNetworksUrl.length()==0) socialNetworksUrl = imprintInstagramUrl;
                                                    else socialNetworksUrl = String.format(Locale.getDefault(),"%s|%s",socialNetworksUrl,imprintInstagramUrl);
                                                }
                                            }
                                        }else if (d== 229)  { //Flyer
                                            String flyerName = null;
                                            if (imprintElmentDictionary.has("t") ) flyerName  = imprintElmentDictionary.getString("t");
                                            String flyerSrc  = String.format("%s/sys/%s",MyGlobalApp.SearchImageServerURL,URLEncoder.encode(imprintElmentDictionary.getString("s"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                                            double flyerW  = imprintElmentDictionary.getDouble("w");
                                            double flyerH  = imprintElmentDictionary.getDouble("h");

                                            flyerImageList.add(new ImprintBanner(-1,flyerName,-1,flyerSrc,flyerW,flyerH,null,null));
                                        }else if (d== 230)  { //PDF
                                            String pdfName = null;
                                            if (imprintElmentDictionary.has("t") ) pdfName  = imprintElmentDictionary.getString("t");
                                            String pdfSrc  = String.format("%s/sys/%s",MyGlobalApp.SearchImageServerURL,URLEncoder.encode(imprintElmentDictionary.getString("s"), MyGlobalApp.ENCODING_CHARSET).replaceAll("\\+", "%20"));
                                            double pdfW  = imprintElmentDictionary.getDouble("w");
                                            double pdfH  = imprintElmentDictionary.getDouble("h");

                                            pdfImageList.add(new ImprintBanner(-1,pdfName,-1,pdfSrc,pdfW,pdfH,null,null));
                                        }
                                    }
                                }

                            }
                        }

                        // E-mail goes first, then web goes in front of it, so the profile starts
                        // Web, Email, then the code-31 entries, with social links and keywords at
                        // the end.
                        if (imprintEmailList!=null && imprintEmailList.length()>0) {
                            imprintEmailList = String.format("Email: %s",imprintEmailList);
                            profileList.add(0,imprintEmailList);
                        }

                        if (imprintWebList!=null && imprintWebList.length()>0) {
                            imprintWebList = String.format("Web: %s",imprintWebList);
                            profileList.add(0,imprintWebList);
                        }

                        if (socialNetworksUrl!=null && socialNetworksUrl.length()>0) {
                            socialNetworksUrl = String.format("%s: %s",getActivity().getString(R.string.SocialMediaSites),socialNetworksUrl);
                            profileList.add(socialNetworksUrl);
                        }

                        if (imprintKeywords!=null && imprintKeywords.length()>0) {
                            profileList.add(imprintKeywords);
                        }

                        // The top-level social keys are read again here and overwrite any per-site
                        // URL taken from the elements.
                        if (imprintDictionary.has("facebook")) {
                            imprintFacebookUrl = imprintDictionary.getString("facebook");
                            if (imprintFacebookUrl!=null && imprintFacebookUrl.length()>0){
                                if (imprintFacebookUrl.startsWith("facebook:")) imprintFacebookUrl = imprintFacebookUrl.substring("facebook:".length()).trim();
                                if (!(imprintFacebookUrl.startsWith("http://") || imprintFacebookUrl.startsWith("https://"))){
                                    if (imprintFacebookUrl.startsWith("www.") || imprintFacebookUrl.startsWith("facebook.com"))
                                        imprintFacebookUrl = String.format("http://%s",imprintFacebookUrl);
                                    else
                                        imprintFacebookUrl = String.format("http://www.facebook.com/%s",imprintFacebookUrl);
                                }
                            }
                        }

                        if (imprintDictionary.has("twitter")) {
                            imprintTwitterUrl = imprintDictionary.getString("twitter");
                            if (imprintTwitterUrl!=null && imprintTwitterUrl.length()>0){
                                if (imprintTwitterUrl.startsWith("twitter:")) imprintTwitterUrl = imprintTwitterUrl.substring("twitter:".length()).trim();
                                if (!(imprintTwitterUrl.startsWith("http://") || imprintTwitterUrl.startsWith("https://"))){
                                    if (imprintTwitterUrl.startsWith("www.") || imprintTwitterUrl.startsWith("twitter.com"))
                                        imprintTwitterUrl = String.format("http://%s",imprintTwitterUrl);
                                    else
                                        imprintTwitterUrl = String.format("http://www.twitter.com/%s",imprintTwitterUrl);
                                }
                            }
                        }

                        if (imprintDictionary.has("linkedin")) {
                            imprintLinkedinUrl = imprintDictionary.getString("linkedin");
                            if (imprintLinkedinUrl!=null && imprintLinkedinUrl.length()>0){
                                if (imprintLinkedinUrl.startsWith("linkedin:")) imprintLinkedinUrl = imprintLinkedinUrl.substring("linkedin:".length()).trim();
                                if (!(imprintLinkedinUrl.startsWith("http://") || imprintLinkedinUrl.startsWith("https://"))){
                                    if (imprintLinkedinUrl.startsWith("www.") || imprintLinkedinUrl.startsWith("linkedin.com"))
                                        imprintLinkedinUrl = String.format("http://%s",imprintLinkedinUrl);
                                    else
                                        imprintLinkedinUrl = String.format("http://www.linkedin.com/%s",imprintLinkedinUrl);
                                }
                            }
                        }
                        if (imprintDictionary.has("instagram")) {
                            imprintInstagramUrl = imprintDictionary.getString("instagram");
                            if (imprintInstagramUrl!=null && imprintInstagramUrl.length()>0){
                                if (imprintInstagramUrl.startsWith("instagram:")) imprintInstagramUrl = imprintInstagramUrl.substring("instagram:".length()).trim();
                                if (!(imprintInstagramUrl.startsWith("http://") || imprintInstagramUrl.startsWith("https://"))){
                                    if (imprintInstagramUrl.startsWith("www.") || imprintInstagramUrl.startsWith("instagram.com"))
                                        imprintInstagramUrl = String.format("http://%s",imprintInstagramUrl);
                                    else
                                        imprintInstagramUrl = String.format("http://www.instagram.com/%s",imprintInstagramUrl);
                                }
                            }
                        }

                        // Only elements with a positive distance get consecutive geo indices. Zero
                        // or -1 is skipped.
                        int elementGeoLocationindex = 0;
                        for (int k=0;k<elementList.size();k++) {
                            ImprintElement e= elementList.get(k);
                            if (e.getDistance()>0) {
                                e.setGeoLocationIndex(elementGeoLocationindex);
                                elementGeoLocationindex++;
                            }
                        }

                        imprintStreet = null;
                        imprintCityStateZip = null;
                        double imprintLatitude = Double.NaN;
                        double imprintLongitude  = Double.NaN;

                        if (elementList.size()>0) {
                            ImprintElement firstElement = elementList.get(0);
                            imprintStreet = firstElement.getStreet();
                            imprintCityStateZip = firstElement.getCityStateZip();
                            ArrayList<String> phoneList = firstElement.getPhoneList();
                            if (phoneList!=null && phoneList.size()>0){
                                String phone_tag = null;
                                // Picks the first phone that is not tagged Fax. If all are Fax,
                                // the last one is kept, with a "Fax: " prefix.
                                for (int k=0;k<phoneList.size();k++) {
                                    imprintPhoneNumber = phoneList.get(k);
                                    // Assumes the tag list runs parallel to the phone list; both
                                    // are filled together in the phone branch.
                                    phone_tag = firstElement.getPhoneTagList().get(k);
                                    if (phone_tag==null || !phone_tag.equalsIgnoreCase("Fax")) break;
                                }
                                if (phone_tag!=null && phone_tag.equalsIgnoreCase("Fax")) imprintPhoneNumber = String.format("Fax: %s",imprintPhoneNumber);
                            }

                            // Only items whose first element has a known distance take the next
                            // map annotation number.
                            if (firstElement.getDistance()>-1) {
                                imprintLatitude = firstElement.getLat();
                                imprintLongitude= firstElement.getLng();
                                imprintGeoLocationIndex = dataAnnotationNumber++;
                            }
                        }

                        // Items without any address or phone element are never added to the list.
                        if (elementList.size()>0) {
                            ArrayList<String> imprintCategoryList  = new ArrayList<String>();
                            // The primary header comes first. The "ha" and then "heads" values
                            // follow, with duplicates skipped (case ignored).
                            if (imprintHeaderName!=null && imprintHeaderName.length()>0) {
                                imprintCategoryList.add(imprintHeaderName);
                            }

                            if (imprintDictionary.has("ha")) {
                                JSONArray jsonHeadingArray  = imprintDictionary.getJSONArray("ha");
                                for (int k=0;k<jsonHeadingArray.length();k++) {
                                    //skip duplicated categories
                                    imprintHeaderName = jsonHeadingArray.getString(k).replaceAll("&nbsp;", " ").trim();
                                    boolean isExistCategory = false;
                                    for (int l=0;l<imprintCategoryList.size();l++) {
                                        if (imprintHeaderName.equalsIgnoreCase(imprintCategoryList.get(l))) {
                                            isExistCategory = true;
                                            break;
                                        }
                                    }
                                    if (!isExistCategory)	imprintCategoryList.add(imprintHeaderName);
                                }
                            }

                            if (imprintDictionary.has("heads")) {
                                JSONArray jsonHeadingArray  = imprintDictionary.getJSONArray("heads");
                                for (int k=0;k<jsonHeadingArray.length();k++) {
                                    //skip duplicated categories
                                    imprintHeaderName = jsonHeadingArray.getString(k).replaceAll("&nbsp;", " ").trim();
                                    boolean isExistCategory = false;
                                    for (int l=0;l<imprintCategoryList.size();l++) {
                                        if (imprintHeaderName.equalsIgnoreCase(imprintCategoryList.get(l))) {
                                            isExistCategory = true;
                                            break;
                                        }
                                    }
                                    if (!isExistCategory)	imprintCategoryList.add(imprintHeaderName);
                                }
                            }

                            // premiumLevel is passed twice, for two parameters.
                            Imprint currentImprint = new Imprint(imprintName,imprintCategoryList,imprintSlogan,imprintDescription,imprintLogo,imprintDistance,premiumLevel,premiumLevel,
                                    imprintStreet,imprintCityStateZip,imprintPhoneNumber,
                                    imprintLatitude,imprintLongitude,
                                    isWebSite,hasCoupon,hasCreditcard,hasCheckbook,imprintCouponBuyList,imprintCouponList,adDescription,imprintAdImageList,imprintWebUrl,imprintEmailAddress,imprintMenuList, imprintVideoUrl, isYouTubeVideo, imprintGeoLocationIndex,elementList,profileList,
                                    photoImageList,flyerImageList,pdfImageList,imprintProfileBanner,imprintListingID,mmpDecals,
                                    isVerified,imprintMobileDescription,imprintFacebookUrl,imprintTwitterUrl,imprintLinkedinUrl,imprintInstagramUrl,imprintSectionID,imprintID, hideReview);
                            mImprintList.add(currentImprint);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
