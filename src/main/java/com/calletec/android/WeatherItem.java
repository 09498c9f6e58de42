/*
 * Holds one weather reading for a city (unit, condition code, temperature, description, location
 * and link) and copies it into and out of an Android Bundle under fixed string keys. toBundle
 * writes the same nine keys that fromBundle reads, so a round trip rebuilds every field, and a key
 * renamed in one place must be renamed in the other.
 */
package com.calletec.android;

import android.os.Bundle;

public class WeatherItem {

    private String _decription;
    private int _temperature;
    private String _unit;
    private int _code;
    private String _city;
    private String _state;
    /**
     * Coordinates start as NaN rather than 0 so that an item built with the no-argument
     * constructor can be told apart from one located at latitude 0, longitude 0.
     */
    private double _lat =  Double.NaN;
    private double _long = Double.NaN;
    private String _web_link;
    public WeatherItem(){
    }

    public WeatherItem(String tUnit, int tCode, String cityname, String statename, double latitude, double longitude, int temperature, String weblink, String description){

        this._unit = tUnit;
        this._code = tCode;
        _city = cityname;
        _state = statename;
        _lat = latitude;
        _long = longitude;
        _temperature = temperature;
        _web_link = weblink;
        _decription = description;
    }

    public String getUnit() {
        return _unit;
    }

    public void setUnit(String tUnit) {
        this._unit = tUnit;
    }

    public String getDescription() {
        return _decription;
    }

    public void setDescription(String description) {
        this._decription = description;
    }

    public int getTemperature() {
        return _temperature;
    }

    public void setTemperature(int temperature) {
        this._temperature = temperature;
    }

    public void setCode(int tCode) {
        this._code = tCode;
    }

    public int getCode() {
        return _code;
    }

    public void setCity(String cityname) {
        this._city = cityname;
    }

    public String getCity() {
        return _city;
    }

    public String getState() {
        return _state;
    }
    public void setState(String statename) {
        this._state = statename;
    }

    public double getLatitude() { return _lat; }
    public void setLatitude(double latitude) { this._lat = latitude; }

    public double getLongitude() { return _long; }
    public void setLongitude(double longitude) { this._long = longitude; }

    public void setWebLink(String weblink) { this._web_link = weblink; }
    public String getWebLink() { return _web_link;}

    /**
     * Returns a new Bundle holding the nine fields; the overload below writes the same keys into a
     * caller's Bundle instead, overwriting any values already stored under them.
     */
    public Bundle toBundle(){
        Bundle b = new Bundle();
        b.putString("TemperatureUnit", _unit);
        b.putInt("weatherCode", _code);
        b.putDouble("cityLatitude", _lat);
        b.putDouble("cityLongitude", _long);
        b.putInt("temperaturevalue", _temperature);
        b.putString("weatherCity", _city);
        b.putString("weatherState", _state);
        b.putString("weatherDescription", _decription);
        b.putString("weatherWebLink", _web_link);
        return b;
    }

    public void toBundle(Bundle b){
        b.putString("TemperatureUnit", _unit);
        b.putInt("weatherCode", _code);
        b.putDouble("cityLatitude", _lat);
        b.putDouble("cityLongitude", _long);
        b.putInt("temperaturevalue", _temperature);
        b.putString("weatherCity", _city);
        b.putString("weatherState", _state);
        b.putString("weatherDescription", _decription);
        b.putString("weatherWebLink", _web_link);
    }

    /**
     * Missing keys fall back to Bundle defaults: null for strings, 0 for ints and 0.0 for doubles,
     * so a Bundle without coordinates yields 0.0 here rather than the NaN the field starts with.
     */
    public static WeatherItem fromBundle(Bundle b){
        WeatherItem myWeather = new WeatherItem(
                b.getString("TemperatureUnit"),
                b.getInt("weatherCode"),
                b.getString("weatherCity"),
                b.getString("weatherState"),
                b.getDouble("cityLatitude"),
                b.getDouble("cityLongitude"),
                b.getInt("temperaturevalue"),
                b.getString("weatherWebLink"),
                b.getString("weatherDescription")
        );

        return myWeather;
    }
}
