/*
 * Plain holder for one search entry: keyword, city, post time kept as text, and a user ID, set
 * through the four-argument constructor or the setters.
 */
package com.calletec.android;

public class SearchHistory {
	private String _keyword;
	private String _city;
	private String _postTime;
	private int _userID;
	
	/**
	 * Leaves the strings null and the user ID 0 until setters run.
	 */
	public SearchHistory()
	{	
	}
	
	public SearchHistory(String keyword, String city, String postTime, int usrID)
	{		
		_keyword = keyword;
		_city = city;
		_postTime = postTime;
		_userID = usrID;
	}
	
	public String getWord() {
		return _keyword;
	}
	public void setWord(String keyword) {
		this._keyword = keyword;
	}
	public void setCity(String city) {
		this._city = city;
	}
	public String getCity() {
		return _city;
	}
	public String getPostTime() {
		return _postTime;
	}

	public void sePosttTime(String postTime) {
		this._postTime = postTime;
	}

	public int getUserID() {
		return _userID;
	}

	public void setUserID(int usrID) {
		this._userID = usrID;
	}
}
