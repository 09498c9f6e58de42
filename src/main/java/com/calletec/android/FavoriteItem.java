/*
 * Holds one saved favorite listing in private fields, each with a getter and a setter that store
 * and return the value unchanged. The full constructor fills every field in one call, while the
 * empty one leaves the item to be filled by setters.
 */
package com.calletec.android;

/**
 * Plain holder for one saved favorite listing. FavoritesList parcels its twelve fields.
 */
public class FavoriteItem {
	
	private String _name;
	private String _street;
	private String _cityStateZip;
	private String _phone;
	/**
	 * -1 marks a distance that is not known (favorites read back from the server).
	 */
	private double _distance = -1;
	private String _searchCity;
	private int _searchType;
	private String _headline;
	private long _submitDate;
	private int _userID;
	private int _favoriteID;
	private String _searchUrl;
	
	/**
	 * Leaves the strings null, the ints and the long at 0 and the distance at its -1 initializer,
	 * so an item filled by setters afterwards keeps -1 unless setDistance is called.
	 */
	public FavoriteItem(){
		
	}
	
	/**
	 * Stores each argument in the field at the same position; the distance argument replaces the
	 * -1 initializer, so a caller with no known distance passes -1 to keep that meaning.
	 */
	public FavoriteItem(String name, String street, String cityStateZip, String phone, double distance, String searchCity,
			int searchType, String headline, long submitDate, int userID, int favoriteID, String searchUrl){
		this._name = name;
		this._street = street;
		this._cityStateZip = cityStateZip;
		this._phone = phone;
		this._distance = distance;
		this._searchCity = searchCity;
		this._searchType = searchType;
		this._headline = headline;
		this._submitDate = submitDate;
		this._userID = userID;
		this._favoriteID = favoriteID;
		this._searchUrl = searchUrl;
	}

	public String getName() {
		return _name;
	}
	public void setName(String name) {
		this._name = name;
	}
	public String getStreet() {
		return _street;
	}
	public void setStreet(String street) {
		this._street = street;
	}
	public String getCityStateZip() {
		return _cityStateZip;
	}
	public void setCityStateZip(String cityStateZip) {
		this._cityStateZip = cityStateZip;
	}
	public String getPhone() {
		return _phone;
	}
	public void setPhone(String phone) {
		this._phone = phone;
	}
	/**
	 * Returns -1 for an unknown distance, so callers must test for it before formatting the value.
	 */
	public double getDistance() {
		return _distance;
	}
	public void setDistance(double distance) {
		this._distance = distance;
	}
	public String getSearchCity() {
		return _searchCity;
	}
	public void setSearchCity(String searchCity) {
		this._searchCity = searchCity;
	}
	public int getSearchType() {
		return _searchType;
	}
	public void setSearchType(int searchType) {
		this._searchType = searchType;
	}
	public String getHeadline() {
		return _headline;
	}
	public void setHeadline(String headline) {
		this._headline = headline;
	}
	public long getSubmitDate() {
		return _submitDate;
	}
	public void setSubmitDate(long submitDate) {
		this._submitDate = submitDate;
	}
	public int getUserID() {
		return _userID;
	}
	public void setUserID(int userID) {
		this._userID = userID;
	}
	public int getFavoriteID() {
		return _favoriteID;
	}
	public void setFavoriteID(int favoriteID) {
		this._favoriteID = favoriteID;
	}
	public String getSearchUrl() {
		return _searchUrl;
	}
	public void setSearchUrl(String searchUrl) {
		this._searchUrl = searchUrl;
	}
}
