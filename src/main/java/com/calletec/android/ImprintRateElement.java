/*
 * Holds one review: its rating, text, reviewer and social account IDs, the business reviewed, the
 * owner's reply, status flags and vote counts. Besides plain getters and setters, toBundle writes
 * the fields into an Android Bundle under fixed string keys. fromBundle rebuilds an element by
 * reading those keys back and passing the values to the long constructor. The keys used in the two
 * methods must match exactly, and fromBundle must supply its values in the constructor's argument
 * order.
 */
package com.calletec.android;

import android.os.Bundle;

public class ImprintRateElement {

	private String _text;
	/**
	 * The rating starts as NaN so an unset rating can be told apart from a real 0. After
	 * fromBundle on a Bundle that lacks the rate key, it becomes 0.0 instead, because getDouble
	 * returns 0.0 for a missing key.
	 */
	private double _value = Double.NaN;
	private String _submitdate;
	private String _reviewer;
	private String _summary;
	private String _city;
	private String _businessName;
	/**
	 * _businessPhone is read and written through getPhone and setPhone.
	 */
	private String _businessPhone;
	private String _profileImageURL;
	private boolean _isApproved;
	private String _facebookUserID;
	private String _googleUserID;
	private String _twitterUserID;
	private String _ownerResponseDate;
	private String _ownerResponseText;
	private String _ownerResponseEmail;
	private boolean _isAdvertiser;
	private boolean _isTopReview;
	private boolean _isPromoted;
	private int _reviewID;
	private int _thumbUps;
	private int _thumbDowns;
	private int _stateID;
	/**
	 * _ownerImageURL is set only through setOwnerImageURL. Neither constructor sets it and
	 * toBundle does not write it, so an element rebuilt with fromBundle has it null.
	 */
	private String _ownerImageURL;
	
	public ImprintRateElement() {

	}

		
	/**
	 * Copies every argument unchanged. profileImageURL, reviewID and stateID come before the
	 * approval flag, and the three other flags come before thumbUps and thumbDowns. This order
	 * differs from the field order, so swapping two ints such as reviewID and stateID at a call
	 * site still compiles and mixes up the values.
	 */
	public ImprintRateElement(String text, double rate, String submitDate, String reviewer, String summary,
			String city, String businessName, String businessphone, String profileImageURL, int reviewID, int stateID,
			boolean is_Approved, String facebookUserID, String googleUserID, String twitterUserID,
			String ownerResponseDate, String ownerResponseText, String ownerResponseEmail,
			boolean is_Advertiser, boolean is_TopReview, boolean is_Promoted, int thumbUps, int thumbDowns) {
		this._text = text;
		this._value = rate;
		this._submitdate = submitDate;
		this._reviewer = reviewer;
		this._summary = summary;
		this._city = city;
		this._businessName = businessName;
		this._businessPhone = businessphone;
		this._profileImageURL = profileImageURL;
		this._isApproved = is_Approved;
		this._facebookUserID = facebookUserID;
		this._googleUserID = googleUserID;
		this._twitterUserID = twitterUserID;
		this._ownerResponseDate = ownerResponseDate;
		this._ownerResponseText = ownerResponseText;
		this._ownerResponseEmail = ownerResponseEmail;
		this._isAdvertiser = is_Advertiser;
		this._isTopReview = is_TopReview;
		this._isPromoted = is_Promoted;
		this._reviewID = reviewID;
		this._thumbUps = thumbUps;
		this._thumbDowns = thumbDowns;
		this._stateID = stateID;

	}

	
	public String getText() {
		return this._text;
	}

	public void setText(String text) {
		this._text = text;
	}


	/**
	 * The rating is kept in the field _value; getRate and setRate are its only accessors.
	 */
	public double getRate() {
		return this._value;
	}

	public void setRate(double rate) {
		this._value = rate;
	}

	
	public String getSubmitDate() {
		return this._submitdate;

	}

	public void setSubmitDate(String submitDate) {
		this._submitdate = submitDate;

	}
	
	public void setReviewer(String reviewer) {
		this._reviewer = reviewer;
	}

	public String getReviewer() {
		return this._reviewer;
	}
	
	public void setSummary(String summary) {
		this._summary = summary;
	}

	public String getSummary() {
		return this._summary;
	}
	
	public String getCity() {
		return this._city;
	}

	public void setCity(String city) {
		this._city = city;
	}

	public String getBusinessName() {
		return this._businessName;
	}

	public void setBusinessName(String businessName) {
		this._businessName = businessName;
	}

	public String getPhone() {
		return this._businessPhone;
	}

	public void setPhone(String businessPhone) {
		this._businessPhone = businessPhone;
	}

	public int getReviewID() {
		return _reviewID;
	}

	public int getStateID() {
		return _stateID;
	}

	public boolean isApproved() {
		return _isApproved;
	}

	public void setApproved(boolean is_Approved) {
		this._isApproved = is_Approved;
	}

	public void setStateID(int stateID) {
		this._stateID = stateID;
	}

	public void setReviewID(int reviewID) {
		this._reviewID = reviewID;
	}

	public String getProfileImageURL() {
		return _profileImageURL;
	}

	public void setProfileImageURL(String profileImageURL) {
		this._profileImageURL = profileImageURL;
	}

	public String getFacebookUserID() {
		return _facebookUserID;
	}

	public void setFacebookUserID(String facebookUserID) {
		this._facebookUserID = facebookUserID;
	}

	public String getGoogleUserID() {
		return _googleUserID;
	}

	public void setGoogleUserID(String googleUserID) {
		this._googleUserID = googleUserID;
	}

	public String getTwitterUserID() {
		return _twitterUserID;
	}

	public void setTwitterUserID(String twitterUserID) {
		this._twitterUserID = twitterUserID;
	}

	public String getOwnerResponseDate() {
		return _ownerResponseDate;
	}

	public void setOwnerResponseDate(String ownerResponseDate) {
		this._ownerResponseDate = ownerResponseDate;
	}

	public String getOwnerResponseText() {
		return _ownerResponseText;
	}

	public void setOwnerResponseText(String ownerResponseText) {
		this._ownerResponseText = ownerResponseText;
	}

	public String getOwnerResponseEmail() {
		return _ownerResponseEmail;
	}

	public void setOwnerResponseEmail(String ownerResponseEmail) {
		this._ownerResponseEmail = ownerResponseEmail;
	}

	public String getOwnerImageURL() {
		return _ownerImageURL;
	}

	public void setOwnerImageURL(String ownerImageURL) {
		this._ownerImageURL = ownerImageURL;
	}

	public boolean isAdvertiser() {
		return _isAdvertiser;
	}

	public void setAdvertiser(boolean is_Advertiser) {
		this._isAdvertiser = is_Advertiser;
	}

	public boolean isTopReview() {
		return _isTopReview;
	}

	public void setTopReview(boolean is_TopReview) {
		this._isTopReview = is_TopReview;
	}

	public boolean isPromoted() {
		return _isPromoted;
	}

	public void setPromoted(boolean is_Promoted) {
		this._isPromoted = is_Promoted;
	}

	public int getThumbUps() {
		return _thumbUps;
	}

	public void setThumbUps(int thumbUps) {
		this._thumbUps = thumbUps;
	}

	public int getThumbDowns() {
		return _thumbDowns;
	}

	public void setThumbDowns(int thumbDowns) {
		this._thumbDowns = thumbDowns;
	}

	/**
	 * Writes every field except the owner image URL into a fresh Bundle, one key per field. Ints
	 * and booleans keep their types, so fromBundle must read them back with getInt and getBoolean.
	 */
	public Bundle toBundle() {

        Bundle b = new Bundle();

		b.putString("imprintRateElementReviewText", _text);
		b.putDouble("imprintRateElementRateValue", _value);
		b.putString("imprintRateElementReviewDate", _submitdate);
		b.putString("imprintRateElementReviewer", _reviewer);
		b.putString("imprintRateElementSummary", _summary);
		b.putString("imprintRateElementCity", _city);
		b.putString("imprintRateElementBusinessname", _businessName);
		// The business phone is stored under the key imprintRateElementPhoneHash, and fromBundle
		// reads the same key.
		b.putString("imprintRateElementPhoneHash", _businessPhone);
		b.putString("imprintRateElementProfileImage", _profileImageURL);
		b.putInt("imprintRateElementReviewID", _reviewID);
		b.putInt("imprintRateElementStateID", _stateID);
		b.putBoolean("imprintRateElementIsApproved", _isApproved);
		b.putString("imprintRateElementFacebookID", _facebookUserID);
		b.putString("imprintRateElementGoogleID", _googleUserID);
		// The Twitter key has no ID suffix, unlike the Facebook and Google keys; fromBundle uses
		// the same spelling.
		b.putString("imprintRateElementTwitter", _twitterUserID);
		b.putString("imprintRateElementResponseDate", _ownerResponseDate);
		b.putString("imprintRateElementResponseText", _ownerResponseText);
		b.putString("imprintRateElementResponseEmail", _ownerResponseEmail);
		b.putBoolean("imprintRateElementIsAdvertiser",_isAdvertiser);
		b.putBoolean("imprintRateElementIsTopReview",_isTopReview);
		b.putBoolean("imprintRateElementIsPromoted",_isPromoted);
		b.putInt("imprintRateElementThumbUps", _thumbUps);
		b.putInt("imprintRateElementThumbDowns", _thumbDowns);
		
		return b;
	}

	/**
	 * Reads each key and passes the values straight to the long constructor in its argument order.
	 * Bundle getters return null, 0, 0.0 or false for missing keys, so a Bundle lacking some keys
	 * yields an element with those defaults instead of failing. For example, an empty Bundle gives
	 * rate 0.0, reviewID 0, all flags false and all strings null.
	 */
	public static ImprintRateElement fromBundle(Bundle b) {

		ImprintRateElement myimprintRateElement = new ImprintRateElement(b.getString("imprintRateElementReviewText"),
				b.getDouble("imprintRateElementRateValue"), b.getString("imprintRateElementReviewDate"),
				b.getString("imprintRateElementReviewer"),b.getString("imprintRateElementSummary"),
				b.getString("imprintRateElementCity"),b.getString("imprintRateElementBusinessname"),
				b.getString("imprintRateElementPhoneHash"),b.getString("imprintRateElementProfileImage"),
				b.getInt("imprintRateElementReviewID"),b.getInt("imprintRateElementStateID"),
				b.getBoolean("imprintRateElementIsApproved"),b.getString("imprintRateElementFacebookID"),
				b.getString("imprintRateElementGoogleID"),b.getString("imprintRateElementTwitter"),
				b.getString("imprintRateElementResponseDate"),b.getString("imprintRateElementResponseText"),
				b.getString("imprintRateElementResponseEmail"),b.getBoolean("imprintRateElementIsAdvertiser"),
				b.getBoolean("imprintRateElementIsTopReview"),b.getBoolean("imprintRateElementIsPromoted"),
				b.getInt("imprintRateElementThumbUps"),b.getInt("imprintRateElementThumbDowns"));
		
		return myimprintRateElement;

	}
	
}
