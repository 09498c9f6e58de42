package com.calletec.android;

/**
 * Plain holder for one flight of an airport's board. Origin is the departure airport and time,
 * destination the arrival ones; the lists are kept sorted by the sorted date time stamp (ms).
 */
public class Flight_Status {
	private String _carrier;
	private String _flight;
	private String _originAirport;
	/**
	 * Times are display strings; order flights by getSorteddateTimeStamp, not by these.
	 */
	private String _originTime;
	private String _destinationAirport;
	private String _destinationTime;
	private String _flightType;
	private String _status;
	/**
	 * Passed in on its own, not derived from the status text.
	 */
	private boolean _delayed;
	private long _sorteddateTimeStamp;
	private String _codeShares;
	
	/**
	 * Eleven positional arguments, eight of them strings. Origin airport and time come before the
	 * destination ones, and swapped strings still compile.
	 */
	public Flight_Status(String carrier, String flight, String originAirport, String originTime, String destinationAirport,
			String destinationTime, String flightType, String status, boolean delayed, long sorteddateTimeStamp, String codeShares)
	{		
		_carrier = carrier;
		_flight = flight;
		_originAirport = originAirport;
		_originTime = originTime;
		_destinationAirport = destinationAirport;
		_destinationTime = destinationTime;
		_flightType = flightType;
		_status = status;
		_delayed = delayed;
		_sorteddateTimeStamp = sorteddateTimeStamp;
		_codeShares = codeShares;
	}
	
	public String getCarrier() {
		return _carrier;
	}
	public String getFlight() {
		return _flight;
	}
	public String getOriginAirport() {
		return _originAirport;
	}
	public String getOriginTime() {
		return _originTime;
	}
	public String getDestinationAirport() {
		return _destinationAirport;
	}
	public String getDestinationTime() {
		return _destinationTime;
	}
	public String getStatus() {
		return _status;
	}
	public boolean isDelayed() {
		return _delayed;
	}
	public long getSorteddateTimeStamp() {
		return _sorteddateTimeStamp;
	}
	public String getCodeShares() {
		return _codeShares;
	}
}
