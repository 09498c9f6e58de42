package com.calletec.android;

/**
 * Plain holder for one nearby airport: its name and its FlightStats code.
 */
public class Flight_Airport {
	private String _name;
	private String _fsCode;
	
	/**
	 * There are no setters, so both values stay as given for the object's life.
	 */
	public Flight_Airport(String name, String fsCode)
	{		
		_name = name;
		_fsCode = fsCode;
	}
	
	public String getName() {
		return _name;
	}
	public String getFSCode() {
		return _fsCode;
	}
}
