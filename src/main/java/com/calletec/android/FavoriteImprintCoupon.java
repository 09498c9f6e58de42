/*
 * Holds one saved coupon and the business that issued it: contact and address strings, coupon ids
 * and text, date strings, image size, flags for QR, sponsorship and login, plus distance and level
 * values. It does no parsing or checks; every field is set through the long constructor or a
 * setter and read back through a getter. FavoriteImprintCouponList writes and reads all of these
 * fields in one fixed order, so a new field needs matching steps there.
 */
package com.calletec.android;

public class FavoriteImprintCoupon {
	
	private String _name;
	private String _heading;
	/**
	 * Contact and address fields are plain strings stored as given; null is allowed and survives
	 * the parcel round trip.
	 */
	private String _phone;;
	private String _street;
	private String _cityState;
	private String _geoLocation;
	/**
	 * Numeric ids default to 0 when the no-arg constructor is used.
	 */
	private int _couponID;
	private int _coupontypeID;
	private String _headline;
	private String _description;
	/**
	 * Dates and the last-modified value are kept as unparsed strings; this class does no format
	 * check or date comparison.
	 */
	private String _start_date;
	private String _expire_date;
	private String _couponURL;
	/**
	 * Width and height start as NaN so an unset size can be told apart from 0; test with
	 * Double.isNaN, since NaN == NaN is false.
	 */
	private double _width = Double.NaN;
	private double _height = Double.NaN;
	private boolean _has_QR;
	private String _coupontype;
	private String _searchcity;
	private String _lastmodified;
	/**
	 * From the sponsorship flag onward the fields are parceled in the same order they are declared
	 * here.
	 */
	private boolean _isSponsored;
	/**
	 * Defaults to 0.0 when not set; no unit is fixed by this class.
	 */
	private double _distance;
	private int _subLevel;
	private boolean _loginRequired;
	private int _redeemedLevel;
	private int _userID;
	
	/**
	 * Leaves strings null, numbers 0, flags false and the size NaN; used when rebuilding coupons
	 * from a parcel.
	 */
	public FavoriteImprintCoupon(){
		
	}
	
	/**
	 * Arguments are positional and several share a type, so order must match: after couponURL
	 * comes coupontype and then has_QR, and the last int is the user id, so passing 3 there makes
	 * getUserID return 3.
	 */
	public FavoriteImprintCoupon(String name, String heading, String phone, String street,String cityState,String geoLocation,int couponID,int coupontypeID,
			String headline, String description,String start_date,String expire_date, double width, double height, String couponURL, String coupontype, boolean has_QR,
			String searchcity,String lastmodified,boolean isSponsored,double distance,int subLevel,boolean loginRequired,int redeemedLevel,int user_ID){
		this._name = name;
		this._heading = heading;
		this._phone = phone;
		this._street= street;
		this._cityState = cityState;
		this._geoLocation = geoLocation;
		this._couponID = couponID;
		this._coupontypeID = coupontypeID;
		
		this._headline = headline;
		this._description = description;
		this._start_date = start_date;
		this._expire_date = expire_date;
		this._width = width;
		this._height = height;
		this._couponURL = couponURL;
		this._has_QR = has_QR;
		this._coupontype = coupontype;
		this._searchcity = searchcity;
		this._lastmodified = lastmodified;

		this._isSponsored = isSponsored;
		
		this._distance = distance;
		
		this._subLevel = subLevel;
		
		this._loginRequired = loginRequired;
		
		this._redeemedLevel = redeemedLevel;
		
		this._userID = user_ID;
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

	public void setCouponURL(String couponURL) {
		this._couponURL = couponURL;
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
		return this._couponID;
	}
	
	public void setCouponID(int couponID) {
		this._couponID = couponID;
	}
	
	public int getCoupontypeID() {
		return this._coupontypeID;
	}
	
	public void setCoupontypeID(int coupontypeID) {
		this._coupontypeID = coupontypeID;
	}
	
	public String getSearchcity() {
		return this._searchcity;
	}
	
	public void setSearchcity(String searchcity) {
		this._searchcity = searchcity;
	}
	
	public String getLastmodified() {
		return this._lastmodified;
	}
	
	public void setLastmodified(String lastmodified) {
		this._lastmodified = lastmodified;
	}
	
	public boolean isSponsored() {
		return this._isSponsored;
	}
	
	public void setSponsored(boolean isSponsored) {
		this._isSponsored = isSponsored;
	}

	public double getDistance() {
		return this._distance;
	}

	public void setDistance(double distance) {
		this._distance = distance;
	}
	
	public int getSubLevel(){
		return this._subLevel;
	}
	
	public void setSubLevel(int subLevel){
		this._subLevel = subLevel;
	}
	
	public boolean isLoginRequired() {
		return this._loginRequired;
	}
	
	public void setLoginRequired(boolean loginRequired) {
		this._loginRequired = loginRequired;
	}
	
	public int getRedeemedLevel(){
		return this._redeemedLevel;
	}
	
	public void setRedeemedLevel(int redeemedLevel){
		this._redeemedLevel = redeemedLevel;
	}
	
	public int getUserID() {
		return this._userID;
	}

	public void setUserID(int usrID) {
		this._userID = usrID;
	}
}
