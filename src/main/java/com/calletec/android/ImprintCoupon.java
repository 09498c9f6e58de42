/*
 * Holds one coupon's display text, address, validity dates, size and flag data as plain mutable
 * fields, with a getter and setter for each field and no checks or derived values. An instance is
 * built either through the long constructor or through the no-argument constructor followed by
 * setters, which is how ImprintCouponList rebuilds coupons from a Parcel. Dates, geolocation and
 * the last-modified value are kept as the strings they were given, and nothing here parses or
 * compares them.
 */
package com.calletec.android;

public class ImprintCoupon {

	private int _bookID;
	private String _name;
	private String _heading;
	private String _headline;
	private String _description;
	private String _phone;
	private String _street;
	private String _cityState;
	private String _geoLocation;
	/**
	 * Width and height start as NaN rather than 0, so a coupon that was never sized can be told
	 * apart from one given a zero size. Test for this with Double.isNaN, because NaN == NaN is
	 * false.
	 */
	private double _width = Double.NaN;
	private double _height = Double.NaN;
	/**
	 * _retailerID and _groupID are reached only through getBusinessID/setBusinessID and
	 * getHeadingID/setHeadingID. Neither they nor _bookID are set by the long constructor, so all
	 * three stay 0 until a setter runs.
	 */
	private int _retailerID;
	private int _groupID;
	private String _couponURL;
	private String _start_date;
	private String _expire_date;
	private int _couponID;
	private int _coupontypeID;
	private String _coupontype;
	private boolean _has_QR;
	private String _searchcity;
	private String _lastmodified;
	private boolean _isSponsored;
	/**
	 * Distance has no unset marker: its default is 0, so an unset distance reads the same as a
	 * coupon at distance 0.
	 */
	private double _distance;
	private int _subLevel;
	private boolean _loginRequired;
	private int _redeemedLevel;

	public ImprintCoupon () {
		
	}

	/**
	 * Copies each argument into its field unchanged; imageURL becomes _couponURL and enddate
	 * becomes _expire_date. The argument order differs from both the field order and the Parcel
	 * order in ImprintCouponList, so match by name when adding a field.
	 */
	public ImprintCoupon(String name, String heading, String phone, String street, String cityState, String geoLocation,
			int couponID, int coupontypeID, String headline, String description, String startdate, String enddate,
			double width, double height, String imageURL, String coupontype, boolean hasQR,
			String searchcity, String lastmodified, boolean isSponsored, double distance,int subLevel, boolean loginRequired, int redeemedLevel) {

		this._name = name;
		this._heading = heading;
		this._phone = phone;
		this._street = street;
		this._cityState = cityState;
		this._geoLocation = geoLocation;
		this._couponID = couponID;
		this._coupontypeID = coupontypeID;
		this._headline = headline;
		this._description = description;
		this._start_date = startdate;
		this._expire_date = enddate;
		this._width = width;
		this._height = height;
		this._couponURL = imageURL;
		this._has_QR = hasQR;
		this._coupontype = coupontype;
		this._searchcity = searchcity;
		this._lastmodified = lastmodified;
		this._isSponsored = isSponsored;
		this._distance = distance;
		this._subLevel = subLevel;
		this._loginRequired = loginRequired;
		this._redeemedLevel = redeemedLevel;
	}

	
	public String getHeadline() {
		return this._headline;
	}

	public void setHeadline(String headline) {
		this._headline = headline;
	}

	public String getCouponURL() {
		return this._couponURL;
	}

	/**
	 * The parameter is named imageURL, but the value is stored as the coupon URL that getCouponURL
	 * returns.
	 */
	public void setCouponURL(String imageURL) {
		this._couponURL = imageURL;
	}

	public double getWidth() {
		return this._width;
	}

	public void setWidth(double width) {
		this._width = width;
	}

	public double getHeight() {
		return this._height;
	}

	public void setHeight(double heigth) {
		this._height = heigth;
	}

	public void setDescription(String description) {
		this._description = description;
	}

	public String getDescription() {
		return this._description;
	}

	
	public void setStartDate(String startdate) {
		this._start_date = startdate;

	}

	public String getStartDate() {
		return this._start_date;
	}


	public String getExpireDate() {
		return this._expire_date;
	}

	public void setExpireDate(String expiredate) {
		this._expire_date = expiredate;
	}


	public void setCouponType(String coupontype) {
		this._coupontype = coupontype;
	}

	public String getCouponType() {
		return this._coupontype;
	}

	public boolean isHasQR() {
		return this._has_QR;
	}

	public void setHasQR(boolean hasQR) {
		this._has_QR = hasQR;
	}

	public String getName() {
		return this._name;

	}

	public void setName(String name) {
		this._name = name;

	}

	
	public String getHeading() {
		return this._heading;

	}

	public void setHeading(String heading) {
		this._heading = heading;

	}

	
	public String getPhone() {
		return this._phone;
	}

	public void setPhone(String phone) {
		this._phone = phone;
	}


	public String getStreet() {
		return this._street;
	}

	public void setStreet(String street) {
		this._street = street;
	}
	
	public String getCityState() {
		return this._cityState;
	}

	public void setCityState(String cityState) {
		this._cityState = cityState;
	}

	
	public String getGeoLocation() {
		return this._geoLocation;
	}

	public void setGeoLocation(String geoLocation) {
		this._geoLocation = geoLocation;
	}


	public int getCouponID() {
		return _couponID;
	}

	public void setCouponID(int couponID) {
		this._couponID = couponID;
	}

	public int getCoupontypeID() {
		return _coupontypeID;
	}

	public void setCoupontypeID(int coupontypeID) {
		this._coupontypeID = coupontypeID;
	}

	public String getSearchcity() {
		return _searchcity;
	}

	public void setSearchcity(String searchcity) {
		this._searchcity = searchcity;
	}

	public String getLastmodified() {
		return _lastmodified;
	}

	public void setLastmodified(String lastmodified) {
		this._lastmodified = lastmodified;
	}


	public boolean isSponsored() {
		return _isSponsored;
	}

	public void setSponsored(boolean isSponsored) {
		this._isSponsored = isSponsored;
	}

	public double getDistance() {
		return _distance;
	}

	public void setDistance(double distance) {
		this._distance = distance;
	}

	public int getSubLevel() {
		return _subLevel;
	}

	public void setSubLevel(int subLevel) {
		this._subLevel = subLevel;
	}

	public boolean isLoginRequired() {
		return _loginRequired;
	}

	public void setLoginRequired(boolean loginRequired) {
		this._loginRequired = loginRequired;
	}

	public int getRedeemedLevel() {
		return _redeemedLevel;
	}

	public void setRedeemedLevel(int redeemedLevel) {
		this._redeemedLevel = redeemedLevel;
	}

	/**
	 * Returns the retailer ID field under the business name; setBusinessID writes the same field.
	 */
	public int getBusinessID() {
		return _retailerID;
	}

	public void setBusinessID(int retailerID) {
		this._retailerID = retailerID;
	}

	/**
	 * The heading ID is the int _groupID field, which is separate from the _heading string handled
	 * by getHeading and setHeading.
	 */
	public int getHeadingID() {
		return _groupID;
	}

	public void setHeadingID(int groupID) {
		this._groupID = groupID;
	}

	public int getBookID() {
		return _bookID;
	}

	public void setBookID(int bookID) {
		this._bookID = bookID;
	}

}
