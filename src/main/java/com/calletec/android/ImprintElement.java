/*
 * Holds one listing's name, address lines, phone numbers with their tags, logo, coordinates and
 * distance as mutable fields with plain getters and setters. Lists are stored and returned by
 * reference, so a caller that changes a list it passed in or got back also changes this element.
 */
package com.calletec.android;

import java.util.ArrayList;

public class ImprintElement {

	
	private String _name;
	/**
	 * The list fields start as null rather than empty, so when the no-argument constructor was
	 * used, callers must check for null before iterating.
	 */
	private ArrayList<String> _extra_line_list = null;
	private String _street;
	private String _city_state_zip;    
	/**
	 * The phone list and the phone tag list are separate lists; nothing here keeps them the same
	 * length or pairs up their entries.
	 */
	private ArrayList<String> _phone_list = null;
	private ArrayList<String> _phone_tag_list = null;
	/**
	 * Distance starts at -1 and latitude and longitude at NaN to mark them unset; the long
	 * constructor replaces them with whatever values are passed in.
	 */
	private double _distance = -1;
	private double _lat = Double.NaN;
	private double _lng = Double.NaN;
	private String _image_logo;
	/**
	 * The geolocation index starts at -1 when it is not supplied.
	 */
	private int _geoLocation_index = -1;

	public ImprintElement () {
		
	}

	public ImprintElement(String name, String street, String citystatezip, ArrayList<String> extraList, ArrayList<String> phoneList,
			ArrayList<String> phone_tag_List, double distance, double latitude, double longitude, String imagelogo, int geolocationindex) {

		this._name =name;
		this._street = street;
		this._city_state_zip = citystatezip;
		this._extra_line_list = extraList;
		this._phone_list = phoneList;
		this._phone_tag_list = phone_tag_List;
		this._lat = latitude;
		this._lng = longitude;
		this._image_logo = imagelogo;
		this._distance = distance;
		this._geoLocation_index = geolocationindex;
	}

	
	public String getName() {
		return this._name;

	}

	public void setName(String name) {
		this._name = name;

	}

	public String getImageLogo() {
		return this._image_logo;
	}

	public void setImageLogo(String imagelogo) {
		this._image_logo = imagelogo;
	}

	public double getDistance() {
		return this._distance;
	}

	public void setDistance(double distance) {
		this._distance = distance;
	}


	public double getLat() {
		return this._lat;
	}

	public void setLat(double lat) {
		this._lat = lat;
	}
	
	public double getLng() {
		return this._lng;
	}

	public void setLng(double lng) {
		this._lng = lng;
	}
	
	public void setStreet(String street) {
		this._street = street;
	}

	public String getStreet() {
		return this._street;
	}
	
	public void setCityStateZip(String citystatezip) {
		this._city_state_zip = citystatezip;
	}

	public String getCityStateZip() {
		return this._city_state_zip;
	}
	
	public void setPhoneList(ArrayList<String> phoneList) {
		this._phone_list = phoneList;
	}

	public ArrayList<String> getPhoneList() {
		return this._phone_list;
	}
	
	public void setPhoneTagList(ArrayList<String> phoneTagList) {
		this._phone_tag_list = phoneTagList;
	}

	public ArrayList<String> getPhoneTagList() {
		return this._phone_tag_list;
	}

	public void setExtraLineList(ArrayList<String> extraLineList) {
		this._extra_line_list = extraLineList;
	}

	public ArrayList<String> getExtraLineList() {
		return this._extra_line_list;
	}

	public void setGeoLocationIndex(int geoLocationindex) {
		
		this._geoLocation_index = geoLocationindex;
	}

	public int getGeoLocationIndex() {
		return _geoLocation_index;
	}

}
