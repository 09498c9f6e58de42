/*
 * Carries one listing's data in private fields set almost entirely through one long constructor;
 * only the category list, description, profile level, coupon flag and coupon list, ad images and
 * the two rating fields can be changed afterwards. toBundle writes every field under its own key,
 * and fromBundle passes each key back through the same constructor and then sets the rating
 * average and count, which the constructor does not take. A new or renamed field must be added to
 * the field list, the constructor, toBundle and fromBundle together, with matching keys.
 */
package com.calletec.android;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * One business listing, as built from a search result. It travels between screens only as a
 * Bundle (toBundle/fromBundle). The name, phone, business id and geo-location index share their
 * keys with ImprintADDeal, so a deal's Bundle opens the profile of its listing too.
 */
public class Imprint {

	/**
	 * Several fields have no getter: the credit card and checkbook flags, the ad description, the
	 * listing ID, the mobile description and the coupon list, which has only a setter. Inside this
	 * class only toBundle reads them, so they leave an Imprint only through their Bundle keys.
	 */
	private String _name;
	/**
	 * Apart from the coupon image list, the list fields may be null: the constructor stores what
	 * it is given and fromBundle passes null for any missing key, so readers of the category,
	 * menu, profile, ad image, element and banner lists must check.
	 */
	private ArrayList<String> _category_list = null;
	private String _slogan;
	private String _description;
	private String _image_logo;
	/**
	 * Starts at -1, and fromBundle uses -1 as its default too, so a listing rebuilt from a Bundle
	 * without the key still reports no distance.
	 */
	private double _distance = -1;
	/**
	 * The premium and profile levels use the same -1 default here and in fromBundle.
	 */
	private int _premium_level = -1;
	private int _profile_level = -1;
	private String _street;
	private String _city_state_zip;
	private String _phone;
	/**
	 * NaN marks coordinates that have not been set. Check them with Double.isNaN.
	 */
	private double _lat = Double.NaN;
	private double _lng = Double.NaN;
	private boolean _is_website;
	private boolean _has_coupon;
	private boolean _has_creditcard;
	private boolean _has_checkbook;
	private ImprintCouponList _coupon_list = null;
	/**
	 * Coupon image URLs. Never null: callers add to it without checking.
	 */
	private ArrayList<String> _pageserver_coupon_list;
	private String _ad_description;
	private ArrayList<String> _ad_image_list = null;
	private String _website_url;
	private String _email_address;
	private ArrayList<String> _menu_list = null;
	private String _video_url;
	private boolean _is_youtube;
	/**
	 * The -1 default is repeated as the fromBundle default for a missing key.
	 */
	private int _geoLocation_index = -1;
	private ImprintElementList _element_list = null;
	private ArrayList<String> _profile_list = null;
	private ImprintBannerList _photo_image_list = null;
	private ImprintBannerList _flyer_image_list = null;
	private ImprintBannerList _pdf_image_list = null;
	private String _profile_banner;
	private String _listingID;
	private String _mmp_decals;
	private boolean _is_verified;
	private String _mobile_description;
	private String _facebook_url;
	private String _twitter_url;
	private String _linked_url;
	private String _instagram_url;
	/**
	 * The section and listing IDs have no initializer, and fromBundle reads them with getInt's
	 * default of 0, so a Bundle without these keys yields 0 rather than the -1 used by the other
	 * int fields.
	 */
	private int _sectionID;
	private int _imprintID;
	private boolean _hide_review;
	/**
	 * -1 marks an average that has not been set; the count and average are filled by
	 * MyGlobalApp.modifyRateImprintList after the search.
	 */
	private double _average_rating = -1;
	/**
	 * The count starts at 0 here and in fromBundle, so a listing rebuilt without rating keys
	 * reports 0 reviews alongside an average of -1.
	 */
	private int _rate_review_count = 0;

	/**
	 * Stores each argument in its field without checks, except for the coupon image list.
	 * Neighbouring parameters often share a type (runs of String, boolean and ImprintBannerList),
	 * so swapping two compiles without error; when adding a parameter, keep the argument order in
	 * fromBundle matched to this list.
	 */
	public Imprint(String name, ArrayList<String> categoryList, String slogan, String description, String imageLogo,
			double distance, int premiumLevel, int profileLevel, String street, String cityStateZip, String phone,
			double latitude, double longitude, boolean isWebsite, boolean hasCoupon, boolean hasCreditcard,
			boolean hasCheckbook, ImprintCouponList couponList, ArrayList<String> pageserverCouponList,
			String adDescription, ArrayList<String> adImageList, String websiteUrl, String emailAddress,
			ArrayList<String> menuList, String videoUrl, boolean isYouTube, int geoLocationIndex,
			ImprintElementList elementList, ArrayList<String> profileList, ImprintBannerList photoImageList,
			ImprintBannerList flyerImageList, ImprintBannerList pdfImageList, String profileBanner, String listingID,
			String mmpDecals, boolean isVerified, String mobileDescription, String facebookUrl, String twitterUrl,
			String linkedUrl, String instagramUrl, int sectionID, int imprintID, boolean hideReview) {
		_name = name;
		_category_list = categoryList;
		_slogan = slogan;
		_description = description;
		_image_logo = imageLogo;
		_distance = distance;
		_premium_level = premiumLevel;
		_profile_level = profileLevel;
		_street = street;
		_city_state_zip = cityStateZip;
		_phone = phone;
		_lat = latitude;
		_lng = longitude;
		_is_website = isWebsite;
		_has_coupon = hasCoupon;
		_has_creditcard = hasCreditcard;
		_has_checkbook = hasCheckbook;
		_coupon_list = couponList;
		// A null argument becomes a new empty list, so a Bundle without "imprintCouponList" still
		// gives a list, and toBundle then writes an empty list instead of null.
		_pageserver_coupon_list = pageserverCouponList != null ? pageserverCouponList : new ArrayList<String>();
		_ad_description = adDescription;
		_ad_image_list = adImageList;
		_website_url = websiteUrl;
		_email_address = emailAddress;
		_menu_list = menuList;
		_video_url = videoUrl;
		_is_youtube = isYouTube;
		_geoLocation_index = geoLocationIndex;
		_element_list = elementList;
		_profile_list = profileList;
		_photo_image_list = photoImageList;
		_flyer_image_list = flyerImageList;
		_pdf_image_list = pdfImageList;
		_profile_banner = profileBanner;
		_listingID = listingID;
		_mmp_decals = mmpDecals;
		_is_verified = isVerified;
		_mobile_description = mobileDescription;
		_facebook_url = facebookUrl;
		_twitter_url = twitterUrl;
		_linked_url = linkedUrl;
		_instagram_url = instagramUrl;
		_sectionID = sectionID;
		_imprintID = imprintID;
		_hide_review = hideReview;
	}

	public String getName() {
		return _name;
	}

	public ArrayList<String> getCategoryList() {
		return _category_list;
	}

	public void setCategoryList(ArrayList<String> categoryList) {
		this._category_list = categoryList;
	}

	public String getSlogan() {
		return _slogan;
	}

	public String getDescription() {
		return _description;
	}

	public void setDescription(String description) {
		this._description = description;
	}

	public String getImageLogo() {
		return _image_logo;
	}

	public double getDistance() {
		return _distance;
	}

	public int getPremiumLevel() {
		return _premium_level;
	}

	public int getProfileLevel() {
		return _profile_level;
	}

	public void setProfileLevel(int profileLevel) {
		this._profile_level = profileLevel;
	}

	public String getStreet() {
		return _street;
	}

	public String getCityStateZip() {
		return _city_state_zip;
	}

	public String getPhone() {
		return _phone;
	}

	public double getLat() {
		return _lat;
	}

	public double getLng() {
		return _lng;
	}

	public boolean isWebsite() {
		return _is_website;
	}

	public boolean hasCoupon() {
		return _has_coupon;
	}

	/**
	 * Changes only the flag; the coupon list and the coupon image list are left as they are, so a
	 * caller must update them itself.
	 */
	public void setHasCoupon(boolean hasCoupon) {
		this._has_coupon = hasCoupon;
	}

	public void setCouponList(ImprintCouponList couponList) {
		this._coupon_list = couponList;
	}

	public ArrayList<String> getPageserverCouponList() {
		return _pageserver_coupon_list;
	}

	public ArrayList<String> getADImageList() {
		return _ad_image_list;
	}

	public void setADImageList(ArrayList<String> adImageList) {
		this._ad_image_list = adImageList;
	}

	public String getWebSiteUrl() {
		return _website_url;
	}

	public String getEmailAddress() {
		return _email_address;
	}

	public ArrayList<String> getMenuList() {
		return _menu_list;
	}

	public String getVideoUrl() {
		return _video_url;
	}

	public boolean isYouTube() {
		return _is_youtube;
	}

	public int getGeoLocationIndex() {
		return _geoLocation_index;
	}

	public ImprintElementList getElementList() {
		return _element_list;
	}

	public ArrayList<String> getProfileList() {
		return _profile_list;
	}

	public ImprintBannerList getPhotoImageList() {
		return _photo_image_list;
	}

	public ImprintBannerList getFlyerImageList() {
		return _flyer_image_list;
	}

	public ImprintBannerList getPdfImageList() {
		return _pdf_image_list;
	}

	public String getProfileBanner() {
		return _profile_banner;
	}

	public String getMMPDecals() {
		return _mmp_decals;
	}

	public boolean is_verified() {
		return _is_verified;
	}

	public String getFacebookURL() {
		return _facebook_url;
	}

	public String getTwitterURL() {
		return _twitter_url;
	}

	public String getLinkedURL() {
		return _linked_url;
	}

	public String getInstagramURL() {
		return _instagram_url;
	}

	public int getSectionID() {
		return _sectionID;
	}

	public int getImprintID() {
		return _imprintID;
	}

	public boolean isHideReview() {
		return _hide_review;
	}

	public double getAverageRating() {
		return _average_rating;
	}

	/**
	 * fromBundle calls this right after construction because the constructor takes no rating;
	 * passing -1 returns the listing to the not-set state.
	 */
	public void setAverageRating(double averageRating) {
		this._average_rating = averageRating;
	}

	public int getRateReviewCount() {
		return _rate_review_count;
	}

	public void setRateReviewCount(int rateReviewCount) {
		this._rate_review_count = rateReviewCount;
	}

	/**
	 * Keys written here must match those read in fromBundle. The lists go in as Parcelables and
	 * string lists, so a Bundle that crosses a Parcel rebuilds them through their CREATORs.
	 */
	public Bundle toBundle() {
		// Most keys are "imprint" plus the field name, but several differ, so check both methods
		// when touching one: _name goes under imprintBusinessName, _imprintID under
		// imprintBusinessID, _website_url under imprintWebUrl, _linked_url under
		// imprintLinkedinUrl, _coupon_list under imprintCouponBuyList and the coupon image list
		// under imprintCouponList.
		Bundle b = new Bundle();
		b.putString("imprintBusinessName", _name);
		b.putStringArrayList("imprintCategoryList", _category_list);
		b.putString("imprintSlogan", _slogan);
		b.putString("imprintDescription", _description);
		b.putString("imprintLogo", _image_logo);
		b.putDouble("imprintDistance", _distance);
		b.putInt("imprintPremiumLevel", _premium_level);
		b.putInt("imprintProfileLevel", _profile_level);
		b.putString("imprintStreet", _street);
		b.putString("imprintCityStateZip", _city_state_zip);
		b.putString("imprintPhone", _phone);
		b.putDouble("imprintLatitude", _lat);
		b.putDouble("imprintLongitude", _lng);
		b.putBoolean("imprintIsWebsite", _is_website);
		b.putBoolean("imprintHasCoupon", _has_coupon);
		b.putBoolean("imprintHasCreditcard", _has_creditcard);
		b.putBoolean("imprintHasCheckbook", _has_checkbook);
		// A null list is stored as a null value under its key, and getParcelable in fromBundle
		// returns it as null, so null lists come back as null.
		b.putParcelable("imprintCouponBuyList", _coupon_list);
		b.putStringArrayList("imprintCouponList", _pageserver_coupon_list);
		b.putString("imprintADDescription", _ad_description);
		b.putStringArrayList("imprintADImageList", _ad_image_list);
		b.putString("imprintWebUrl", _website_url);
		b.putString("imprintEmailAddress", _email_address);
		b.putStringArrayList("imprintMenuList", _menu_list);
		b.putString("imprintVideoUrl", _video_url);
		b.putBoolean("imprintIsYouTube", _is_youtube);
		b.putInt("imprintGeoLocationIndex", _geoLocation_index);
		b.putParcelable("imprintElementList", _element_list);
		b.putStringArrayList("imprintProfileList", _profile_list);
		b.putParcelable("imprintPhotoImageList", _photo_image_list);
		b.putParcelable("imprintFlyerImageList", _flyer_image_list);
		b.putParcelable("imprintPdfImageList", _pdf_image_list);
		b.putString("imprintProfileBanner", _profile_banner);
		b.putString("imprintListingID", _listingID);
		b.putString("imprintMMPDecals", _mmp_decals);
		b.putBoolean("imprintIsVerified", _is_verified);
		b.putString("imprintMobileDescription", _mobile_description);
		b.putString("imprintFacebookUrl", _facebook_url);
		b.putString("imprintTwitterUrl", _twitter_url);
		b.putString("imprintLinkedinUrl", _linked_url);
		b.putString("imprintInstagramUrl", _instagram_url);
		b.putInt("imprintSectionID", _sectionID);
		b.putInt("imprintBusinessID", _imprintID);
		b.putBoolean("imprintHideReview", _hide_review);
		// The rating fields are written even at their -1 and 0 defaults, so a rebuilt listing
		// keeps them unchanged.
		b.putDouble("imprintAverageRating", _average_rating);
		b.putInt("imprintRateReviewCount", _rate_review_count);
		return b;
	}

	/**
	 * Returns null for a null Bundle. Missing keys give the "not set" values of the fields (-1,
	 * NaN, null), so a deal's Bundle gives a listing with just its name, phone and id.
	 */
	public static Imprint fromBundle(Bundle b) {
		// A null Bundle gives null rather than an empty listing, so callers must check the result.
		if (b == null)
			return null;

		// For example, a Bundle holding only imprintBusinessName, imprintPhone and
		// imprintBusinessID 42 gives a distance, premium level, profile level and geo-location
		// index of -1, NaN coordinates, false for every flag, section ID 0, imprint ID 42, an
		// empty coupon image list and null for every other string and list. Each getParcelable
		// result is cast to its list type, so a value of another Parcelable type under one of
		// those keys throws ClassCastException here.
		Imprint myImprint = new Imprint(
				b.getString("imprintBusinessName"),
				b.getStringArrayList("imprintCategoryList"),
				b.getString("imprintSlogan"),
				b.getString("imprintDescription"),
				b.getString("imprintLogo"),
				b.getDouble("imprintDistance", -1),
				b.getInt("imprintPremiumLevel", -1),
				b.getInt("imprintProfileLevel", -1),
				b.getString("imprintStreet"),
				b.getString("imprintCityStateZip"),
				b.getString("imprintPhone"),
				b.getDouble("imprintLatitude", Double.NaN),
				b.getDouble("imprintLongitude", Double.NaN),
				b.getBoolean("imprintIsWebsite"),
				b.getBoolean("imprintHasCoupon"),
				b.getBoolean("imprintHasCreditcard"),
				b.getBoolean("imprintHasCheckbook"),
				(ImprintCouponList) b.getParcelable("imprintCouponBuyList"),
				b.getStringArrayList("imprintCouponList"),
				b.getString("imprintADDescription"),
				b.getStringArrayList("imprintADImageList"),
				b.getString("imprintWebUrl"),
				b.getString("imprintEmailAddress"),
				b.getStringArrayList("imprintMenuList"),
				b.getString("imprintVideoUrl"),
				b.getBoolean("imprintIsYouTube"),
				b.getInt("imprintGeoLocationIndex", -1),
				(ImprintElementList) b.getParcelable("imprintElementList"),
				b.getStringArrayList("imprintProfileList"),
				(ImprintBannerList) b.getParcelable("imprintPhotoImageList"),
				(ImprintBannerList) b.getParcelable("imprintFlyerImageList"),
				(ImprintBannerList) b.getParcelable("imprintPdfImageList"),
				b.getString("imprintProfileBanner"),
				b.getString("imprintListingID"),
				b.getString("imprintMMPDecals"),
				b.getBoolean("imprintIsVerified"),
				b.getString("imprintMobileDescription"),
				b.getString("imprintFacebookUrl"),
				b.getString("imprintTwitterUrl"),
				b.getString("imprintLinkedinUrl"),
				b.getString("imprintInstagramUrl"),
				b.getInt("imprintSectionID"),
				b.getInt("imprintBusinessID"),
				b.getBoolean("imprintHideReview"));
		// Read after construction with the same -1 default as the field, since the constructor has
		// no rating parameter.
		myImprint.setAverageRating(b.getDouble("imprintAverageRating", -1));
		// getInt's default of 0 matches the field's initial count.
		myImprint.setRateReviewCount(b.getInt("imprintRateReviewCount"));
		return myImprint;
	}

}
