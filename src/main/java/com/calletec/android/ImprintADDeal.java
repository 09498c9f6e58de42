/*
 * Holds the business, coupon, image and location data of one deal and moves it between Android
 * components in two ways. One way is a Bundle, through toBundle and fromBundle, which look up
 * values by string keys. The other is a Parcel, through writeToParcel and readFromParcel, reached
 * from CREATOR. The all-argument constructor or the setters fill the fields, and nothing is
 * validated or computed. The Parcel path depends on the read and write sequences matching in order
 * and type. The Bundle path depends on both methods spelling every key identically.
 */
package com.calletec.android;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ImprintADDeal implements Parcelable {

	/**
	 * Width, height and the geo-location index start at -1 when the no-argument constructor is
	 * used, while the other ints stay 0 and the strings stay null. A -1 survives the Bundle round
	 * trip because toBundle always writes these keys.
	 */
	private int _width = -1;
	private int _height = -1;
	private int _geoLocation_index = -1; 	
	private String _name;
	private String _heading;
	private String _phone;
	private String _street;
	private String _cityState;
	private String _geoLocation;
	private int _couponID;
	private int _coupontypeID;
	private String _headline;    
	private String _description;
	private String _start_date;
	private String _expire_date;   
    private String _couponURL;
    private boolean _has_QR;
    private String _coupontype;
    private String _searchcity;
    private String _lastmodified;    
    private boolean _isSponsored;
    /**
     * Distance, latitude and longitude are doubles on both paths (putDouble and writeDouble), so
     * neither round trip narrows them.
     */
    private double _distance;
    private int _subLevel;
    private boolean _loginRequired;
    private int _redeemedLevel;          
    private int _businessID;
    private int _headingID;
    private int _bookID; 
    private double _latitude;
    private double _longitude;
    private String _action;
    private String _weblink;        
    
    
	/**
	 * Android looks up this static CREATOR field to rebuild instances from a Parcel.
	 * createFromParcel hands the Parcel to the Parcel constructor, and newArray only allocates an
	 * array of nulls of the requested size.
	 */
	public static final Creator<ImprintADDeal> CREATOR = new Creator<ImprintADDeal>() {
		public ImprintADDeal createFromParcel(Parcel in) {
			return new ImprintADDeal(in);
		}

		public ImprintADDeal[] newArray(int size) {
			return new ImprintADDeal[size];
		}
	};
	
	/**
	 * Leaves every field at its default so the setters or readFromParcel can fill it in
	 * afterwards.
	 */
	public ImprintADDeal() {
	}
	
	/**
	 * Reads fields from the Parcel's current position, which must be where writeToParcel began
	 * writing this same object.
	 */
	public ImprintADDeal(Parcel in){
		readFromParcel(in);
	}		
	
	/**
	 * Stores each argument unchanged, with no null or range checks. The parameter order matches
	 * neither the field declarations nor the Parcel order. fromBundle passes values in exactly
	 * this order, so reordering parameters means updating that call as well.
	 */
	public ImprintADDeal(String name, String heading, String phone, String street, String cityState, String geoLocation,
			 int couponID, int coupontypeID, String headline, String description, String startdate, 
			 String enddate, int width, int height, String imageURL, String coupontype, 
			 boolean hasQR, String searchcity, String lastmodified, boolean isSponsored, double distance, int subLevel, 
			 boolean loginRequired, int redeemedLevel, int businessID, int headingID, int bookID, double latitude, double longitude, int geoLocationindex, String action, String weblink) {
		_name = name;
		_heading = heading;
		_phone = phone;
		_street = street;
		_cityState = cityState;
		_geoLocation = geoLocation;
		_couponID = couponID;
		_coupontypeID = coupontypeID;
		_headline = headline;
        _description = description;
        _start_date = startdate;
        _expire_date = enddate;
        _width = width;
        _height = height;
        // The imageURL argument is kept in the coupon URL field, whose accessors are getCouponURL
        // and setCouponURL, and enddate is kept as the expire date.
        _couponURL = imageURL;
        _has_QR = hasQR;
        _coupontype = coupontype;         
        _searchcity = searchcity;
        _lastmodified = lastmodified;
        _isSponsored = isSponsored;
        _distance = distance;
        _subLevel = subLevel;
        _loginRequired = loginRequired;
        _redeemedLevel = redeemedLevel;
        _businessID = businessID;
        _headingID = headingID;
        _bookID = bookID;    
        _latitude = latitude;
        _longitude = longitude;
        _geoLocation_index = geoLocationindex;
        _action = action;
        _weblink = weblink;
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

	public void setCouponURL(String imageURL) {
		this._couponURL = imageURL;
	}

	public int getWidth() {
		return this._width;
	}

	public void setWidth(int width) {
		this._width = width;
	}
	
	public int getHeight() {
		return this._height;
	}

	public void setHeight(int heigth) {
		this._height = heigth;
	}
	
	public void setDescription(String description){
		this._description = description;
	}
	
	public String getDescription(){
		return this._description;
	}
	
	public void setStartDate(String startdate){
		this._start_date = startdate;
	}
	
	public String getStartDate(){
		return this._start_date;
	}
	
	public String getExpireDate(){
		return this._expire_date;
	}
	
	public void setExpireDate(String expiredate){
		this._expire_date = expiredate;
	}
	
	public void setCouponType(String coupontype){
		this._coupontype = coupontype;
	}
	
	public String getCouponType(){
		return this._coupontype;
	}
	
	public boolean isHasQR(){
		return this._has_QR;
	}
	
	public void setHasQR(boolean hasQR){
		this._has_QR = hasQR;
	}
	
	public String getName(){
		return this._name;
	}
	
	public void setName(String name){
		this._name = name;
	}
	
	public String getHeading(){
		return this._heading;
	}
	
	public void setHeading(String heading){
		this._heading = heading;
	}
	
	public String getPhone(){
		return this._phone;
	}
	
	public void setPhone(String phone){
		this._phone = phone;
	}
	
	public String getStreet(){
		return this._street;
	}
	
	public void setStreet(String street){
		this._street = street;
	}
	
	public String getCityState(){
		return this._cityState;
	}
	
	public void setCityState(String cityState){
		this._cityState = cityState;
	}
		
	public String getGeoLocation(){
		return this._geoLocation;
	}
	
	public void setGeoLocation(String geoLocation){
		this._geoLocation = geoLocation;
	}
	
	public int getCouponID(){
		return this._couponID;
	}
	
	public void setCouponID(int couponID){
		this._couponID = couponID;
	}
	
	public int getCoupontypeID(){
		return this._coupontypeID;
    }
	
	public void setCoupontypeID(int coupontypeID){
		this._coupontypeID = coupontypeID;
	}
	
	public String getSearchcity(){
		return this._searchcity;
	}
	
	public void setSearchcity(String searchcity){
		this._searchcity = searchcity;
	}
	
	
	public String getLastmodified(){
		return this._lastmodified;
	}
	
	public void setLastmodified(String lastmodified){
		this._lastmodified = lastmodified;
	}
	
	public boolean isSponsored(){
		return this._isSponsored;
	}
	
	public void setSponsored(boolean isSponsored){
		this._isSponsored = isSponsored;
	}
	
	public double getDistance(){
		return this._distance;
	}
	
	public void setDistance(double distance){
		this._distance = distance;
	}
	
	public int getSubLevel(){
		return this._subLevel;
	}
	
	public void setSubLevel(int subLevel){
		this._subLevel = subLevel;
    }
	
	public boolean isLoginRequired(){
		return this._loginRequired;
	}
	
	public void setLoginRequired(boolean loginRequired){
		this._loginRequired = loginRequired;
	}
	
	
	public int getRedeemedLevel(){
		return this._redeemedLevel;
	}
	
	public void setRedeemedLevel(int redeemedLevel){
		this._redeemedLevel = redeemedLevel;
    }	
	
	public int getBusinessID(){
		return this._businessID;
	}
	
	public void setBusinessID(int businessID){
		this._businessID = businessID;
	}
	
	public int getHeadingID(){
		return this._headingID;
	}
	
	public void setHeadingID(int headingID){
		this._headingID = headingID;
    }	
	
	public int getBookID(){
		return this._bookID;
	}
	
	public void setBookID(int bookID){
		this._bookID = bookID;
    }	
	
	public double getLatitude(){
		return this._latitude;
	}
	
	public void setLatitude(double latitude){
		this._latitude = latitude;
    }	
	
	public double getLongitude(){
		return this._longitude;
	}
	
	public void setLongitude(double longitude){
		this._longitude = longitude;
    }	
	
	public void setGeoLocationIndex(int geoLocationindex){
		this._geoLocation_index = geoLocationindex;
    }
	
	public int getGeoLocationIndex() {
		return this._geoLocation_index;
	}  
	
	public String getAction() {
		return this._action;
	}
	
	public void setAction(String action){
		this._action = action;
    }	    
	
	public String getWeblink() {
		return this._weblink;
	}
	
	public void setWeblink(String weblink){
		this._weblink = weblink;
    }	 		
	
	/**
	 * Copies every field into a new Bundle under fixed string keys. Keys are case-sensitive and
	 * their prefixes vary (imprintDeal, imprintdeal, imprintBusiness), so fromBundle must use each
	 * spelling exactly. Renaming a key here without renaming it there gives a default value
	 * instead of an error.
	 */
	public Bundle toBundle() {
		Bundle b = new Bundle();
		b.putInt("imprintBookID", _bookID);
		b.putString("imprintBusinessName", _name);	
		b.putInt("imprintBusinessID", _businessID);
		b.putInt("imprintHeadingID", _headingID);
		b.putString("imprintHeading", _heading);
		b.putString("imprintPhone", _phone);
		b.putString("imprintDealStreet", _street);
		b.putString("imprintDealCity", _cityState);
		b.putString("imprintDealHeadLine", _headline);
		b.putString("imprintDealDescription", _description);
		b.putString("imprintDealStartDate", _start_date);
		b.putString("imprintDealEndDate", _expire_date);
		// The image URL goes under the logo key, which fromBundle reads back as the constructor's
		// imageURL argument.
		b.putString("imprintDealLogo", _couponURL);
		b.putInt("imprintDealWidth", _width);		
		b.putInt("imprintDealHeight", _height);
		b.putDouble("imprintDealDistance", _distance);	
		b.putInt("imprintGeoLocationIndex", _geoLocation_index);
		b.putString("imprintDealGeoLocation", _geoLocation);
		b.putDouble("imprintDealLatitude", _latitude);
		b.putDouble("imprintDealLongitude", _longitude);		
		b.putBoolean("imprintDealHasQR", _has_QR);
		b.putBoolean("imprintDealIsSponsored", _isSponsored);
		b.putBoolean("imprintDealLoginrequired", _loginRequired);
		b.putInt("imprintDealID", _couponID);
		b.putInt("imprintDealTypeID", _coupontypeID);
		b.putString("imprintDealType", _coupontype);
		b.putInt("imprintDealSubLevel", _subLevel);		
		b.putInt("imprintDealredeemLevel", _redeemedLevel);
		b.putString("imprintdealSearchCity", _searchcity);
		b.putString("imprintdealLastmodified", _lastmodified);	
		b.putString("imprintdealAction", _action);	
		b.putString("imprintdealWebLink", _weblink);	
		
		return b;
	}

	/**
	 * Passes the values to the all-argument constructor in its parameter order. Bundle getters
	 * return null, 0, 0.0 or false for an absent key. A Bundle built elsewhere without
	 * imprintDealWidth therefore yields width 0, not the -1 default. A null Bundle throws
	 * NullPointerException at the first getString.
	 */
	public static ImprintADDeal fromBundle(Bundle b) {
		ImprintADDeal myImprintDeal = new ImprintADDeal(
				b.getString("imprintBusinessName"),
				b.getString("imprintHeading"),
				b.getString("imprintPhone"),
				b.getString("imprintDealStreet"), 
				b.getString("imprintDealCity"),
				b.getString("imprintDealGeoLocation"),	
				b.getInt("imprintDealID"),
				b.getInt("imprintDealTypeID"),
				b.getString("imprintDealHeadLine"),
				b.getString("imprintDealDescription"),
				b.getString("imprintDealStartDate"),
				b.getString("imprintDealEndDate"),
				b.getInt("imprintDealWidth"),
				b.getInt("imprintDealHeight"),
				b.getString("imprintDealLogo"),
				b.getString("imprintDealType"),
				b.getBoolean("imprintDealHasQR"),
				b.getString("imprintdealSearchCity"),
				b.getString("imprintdealLastmodified"),
				b.getBoolean("imprintDealIsSponsored"),
				b.getDouble("imprintDealDistance"),
				b.getInt("imprintDealSubLevel"),
				b.getBoolean("imprintDealLoginrequired"),
				b.getInt("imprintDealredeemLevel"),
				b.getInt("imprintBusinessID"),	
				b.getInt("imprintHeadingID"),
				b.getInt("imprintBookID"),
				b.getDouble("imprintDealLatitude"),
				b.getDouble("imprintDealLongitude"),
				b.getInt("imprintGeoLocationIndex"),
				b.getString("imprintdealAction"),
				b.getString("imprintdealWebLink"));
		return myImprintDeal;
	}
	
	/**
	 * Returns 0, meaning none of the fields carries a file descriptor.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads values in exactly the order and types that writeToParcel writes them, because a Parcel
	 * stores no field names. Adding a field means inserting the read here and the write there at
	 * the same position. A mismatch shifts every later value into the wrong field, or reads int
	 * data as a string.
	 */
	public void readFromParcel(Parcel in) {
		_businessID = in.readInt();
		_headingID = in.readInt();
		_bookID = in.readInt();
		_name = in.readString();
		_heading = in.readString();
		_phone = in.readString();
		_street = in.readString();
		_cityState = in.readString();
		_geoLocation = in.readString();	
		_headline = in.readString();
		_description = in.readString();
		_couponURL = in.readString();
		_start_date = in.readString();
		_expire_date = in.readString();
		_width = in.readInt();
		_height = in.readInt();
		// Each boolean is one byte, and any nonzero byte reads back as true, matching the 1 or 0
		// that writeToParcel writes.
		_has_QR = in.readByte() != 0;
		_couponID = in.readInt();
		_coupontypeID = in.readInt();
		_coupontype = in.readString();
		_searchcity = in.readString();
		_lastmodified = in.readString();
		_isSponsored = in.readByte() != 0;
		_distance = in.readDouble();
		_subLevel = in.readInt();
		_loginRequired = in.readByte() != 0;
		_redeemedLevel = in.readInt();
		_latitude = in.readDouble();
		_longitude = in.readDouble();
		_geoLocation_index = in.readInt();
		_action = in.readString();
		_weblink = in.readString();
	}

	/**
	 * The flags argument is not consulted, so the output is the same whatever flags the caller
	 * passes.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(_businessID);
		dest.writeInt(_headingID);
		dest.writeInt(_bookID);
		dest.writeString(_name);
		dest.writeString(_heading);
		dest.writeString(_phone);
		dest.writeString(_street);
		dest.writeString(_cityState);
		dest.writeString(_geoLocation);
		dest.writeString(_headline);
		dest.writeString(_description);
		dest.writeString(_couponURL);
		dest.writeString(_start_date);
		dest.writeString(_expire_date);
		dest.writeInt(_width);
		dest.writeInt(_height);
		dest.writeByte((byte) (_has_QR ? 1 : 0));
		dest.writeInt(_couponID);
		dest.writeInt(_coupontypeID);
		dest.writeString(_coupontype);
		dest.writeString(_searchcity);
		dest.writeString(_lastmodified);
		dest.writeByte((byte) (_isSponsored ? 1 : 0));
		dest.writeDouble(_distance);
		dest.writeInt(_subLevel);
	    dest.writeByte((byte) (_loginRequired ? 1 : 0));	
	    dest.writeInt(_redeemedLevel);
		dest.writeDouble(_latitude);
		dest.writeDouble(_longitude);
		dest.writeInt(_geoLocation_index);
        dest.writeString(_action);  
        dest.writeString(_weblink);  
	}

		
}
