/*
 * Holds one city directory entry: display strings, cover and telco URLs, two town-name lists and a
 * UI expansion flag, all private and reached only through plain getters and setters.
 * CityDirectoryList parcels every field, so a new field needs matching read and write steps there.
 */
package com.calletec.android;

import java.util.ArrayList;

public class CityDirectory {

	private String _name;
	/**
	 * Both lists are kept by reference, not copied, so later changes the caller makes to a passed
	 * list show up here.
	 */
	private ArrayList<String> _cover_town_list;
	private String _cover_image_url;
	private String _section_id;
	private String _nearest_city;
	private String _telco_name;
	private String _telco_url;
	private ArrayList<String> _include_town_list;

	/**
	 * Starts false in both constructors; the parcel round trip keeps its current value.
	 */
	private boolean town_list_expanded = false;

	/**
	 * Leaves every field null and the flag false; used when rebuilding entries from a parcel,
	 * where setters fill each field.
	 */
	public CityDirectory()
	{
		
	}
	
	/**
	 * Parameter order matters: townList becomes the cover list and easList the include list.
	 */
	public CityDirectory(String name, String imageURL, String sectionID, String neartestCity, String telcoName, String telcoURL, ArrayList<String> townList, ArrayList<String> easList) {
		this._name = name;
		this._cover_image_url = imageURL;
		this._section_id = sectionID;
		this._nearest_city = neartestCity;
		this._telco_name = telcoName;
		this._telco_url = telcoURL;
		this._cover_town_list = townList;
		this._include_town_list = easList;
		this.town_list_expanded = false;
	}

	public String getName() {
		return this._name;
	}

	public void setName(String name) {
		this._name = name;
	}

	public String getCoverImageURL() {
		return this._cover_image_url;
	}

	public void setCoverImageURL(String imageURL) {
		this._cover_image_url = imageURL;
	}
	
	public String getSectionID() {
		return this._section_id;
	}

	public void setSectionID(String sectionID) {
		this._section_id = sectionID;
	}
	
	public void setNeartestCity(String neartestCity)
	{
		this._nearest_city = neartestCity;
	}
	
	public String getNeartestCity() {
		return this._nearest_city;
	}
	
	public void setTelcoName(String telcoName)
	{
		this._telco_name = telcoName;
	}
	
	public String getTelcoName(){
		return this._telco_name;
	}
	
	public void setTelcoURL(String telcoURL)
	{
		this._telco_url = telcoURL;
	}
	
	public String getTelcoURL(){
		return this._telco_url;
	}
	
	public void setCoverTownList(ArrayList<String> townList)
	{
		this._cover_town_list = townList;
	}
	
	public ArrayList<String> getCoverTownList(){
		return this._cover_town_list;
	}
	
	public void setIncludeTownList(ArrayList<String> easList)
	{
		this._include_town_list = easList;
	}
	
	public ArrayList<String> getIncludeTownList(){
		return this._include_town_list;
	}
	
	public boolean isTownListExpanded()
	{
		return this.town_list_expanded;
	}
	
	public void setTownListExpanded(boolean townListExpanded)
	{
		this.town_list_expanded = townListExpanded;
	}
}
