package com.calletec.android;

/**
 * Plain holder for a named place: its title (e.g. "city, ST") and its coordinates.
 */
public class GeoLocation {
	private String _title;
	private double _lat;
	private double _lng;
	
	/**
	 * Leaves the title null and the coordinates at 0, 0, which is a real point on the map; set
	 * both before use.
	 */
	public GeoLocation()
	{	
	}
	
	public GeoLocation(String title, double lat, double lng)
	{		
		_title = title;
		_lat = lat;
		_lng = lng;
	}
	
	public String getTitle() {
		return _title;
	}
	public void setTitle(String title) {
		this._title = title;
	}
	public double getLat() {
		return _lat;
	}
	public void setLat(double lat) {
		this._lat = lat;
	}
	public double getLng() {
		return _lng;
	}
	public void setLng(double lng) {
		this._lng = lng;
	}
}
