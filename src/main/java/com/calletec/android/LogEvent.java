/*
 * Each static log overload builds a LogEvent and starts it as its own thread, so the caller
 * returns without waiting on the network. Shorter overloads fill the missing data slots with empty
 * strings. run composes the request URL from the fields, issues one GET, reads only the response
 * code and disconnects. The query form depends solely on whether _section is zero, so
 * String-location calls always use the pa form, and int-section calls use the b form unless given
 * zero.
 */
package com.calletec.android;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

/*
 * Sends a log event to the page server on a background thread.
 * Data components are pipe-delimited and sent URL-encoded in the "go" parameter.
 * Logging is either location based (gp/pa) or section based (gp/b).
 */
public class LogEvent extends Thread {
	
	private String _server="";
	private String _id = "";
	private String _location = "";
	/**
	 * Zero selects the location form in run; any other value selects the section form.
	 */
	private int _section = 0;
	private int _logType = 0;
	private String _data1 = "";
	private String _data2 = "";
	private String _data3 = "";

	public LogEvent(){
	}
	
	public LogEvent(String server, String id, int section, int logType, String data1, 
			String data2, String data3){
		_server = server;
		_id = id;
		_section = section;
		_logType = logType;
		_data1 = data1;
		_data2 = data2;
		_data3 = data3;
	}
	
	public LogEvent(String server, String id, String location, int logType, String data1, 
			String data2, String data3){
		_server = server;
		_id = id;
		_location = location;
		_logType = logType;
		_data1 = data1;
		_data2 = data2;
		_data3 = data3;
	}

	public static void log(String server, String id, String location, int logType, String data1, 
			String data2, String data3){
		LogEvent logEvent = new LogEvent(server, id, location, logType, data1, data2, data3);
		logEvent.start();		
	}
	
	public static void log(String server, String id, String location, int logType, String data1, 
			String data2){
		LogEvent logEvent = new LogEvent(server, id, location, logType, data1, data2, "");
		logEvent.start();		
	}

	public static void log(String server, String id, String location, int logType, String data1){
		LogEvent logEvent = new LogEvent(server, id, location, logType, data1, "", "");
		logEvent.start();		
	}

	public static void log(String server, String id, String location, int logType){
		LogEvent logEvent = new LogEvent(server, id, location, logType, "", "", "");
		logEvent.start();		
	}

	public static void log(String server, String id, int section, int logType, String data1, 
			String data2, String data3){
		LogEvent logEvent = new LogEvent(server, id, section, logType, data1, data2, data3);
		logEvent.start();		
	}
	
	public static void log(String server, String id, int section, int logType, String data1, 
			String data2){
		LogEvent logEvent = new LogEvent(server, id, section, logType, data1, data2, "");
		logEvent.start();		
	}

	public static void log(String server, String id, int section, int logType, String data1){
		LogEvent logEvent = new LogEvent(server, id, section, logType, data1, "", "");
		logEvent.start();		
	}

	/**
	 * Passing section 0 through any int overload falls into the location branch, where an empty
	 * _location is sent as pa.
	 */
	public static void log(String server, String id, int section, int logType){
		LogEvent logEvent = new LogEvent(server, id, section, logType, "", "", "");
		logEvent.start();		
	}

	public void run(){
		try{
			// Strip pipes from the data, since the pipe delimits the components
			_data1 = _data1.replace("|", "");
			_data2 = _data2.replace("|", "");
			_data3 = _data3.replace("|", "");

			// Build the pipe-delimited data
			String call = _data1;
			
			// The second slot is kept whenever the third is present, so positions stay fixed:
			// ("a","","c") gives "a||c", ("a","b","") gives "a|b", and all empty gives "".
			if(!_data2.isEmpty() || !_data3.isEmpty()){
				call = call + "|" + _data2;
			}
			
			if(!_data3.isEmpty()){
				call = call + "|" + _data3;
			}
					
			// Switch to the correct URL if we are doing location based or section based logging
			if(_section == 0){			
				// URLEncoder turns spaces into '+', which is then rewritten as %20. A literal plus
				// was already encoded as %2B and is unaffected. The server and id are inserted
				// unencoded.
				call = String.format(Locale.US, "%s/sys/pageserver.dll?s=-20&gp=%s&pa=%s&f=e%d&go=%s",
						_server,
						_id,
						URLEncoder.encode(_location, "UTF-8").replaceAll("\\+", "%20"),
						_logType,
						URLEncoder.encode(call, "UTF-8").replaceAll("\\+", "%20")						
						);	
			}
			else{
				call = String.format(Locale.US, "%s/sys/pageserver.dll?s=-20&gp=%s&b=%d&f=e%d&go=%s",
						_server,
						_id,
						_section,
						_logType,
						URLEncoder.encode(call, "UTF-8").replaceAll("\\+", "%20")			
						);
			}

			URL url = new URL(call);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Only the connect timeout is set here, at 2000 ms.
			conn.setConnectTimeout(2000);
			conn.setRequestMethod("GET");
			conn.addRequestProperty("Cache-Control", "no-cache"); 

			conn.connect();
			// Reading the response code makes the request complete; the body is never read.
			conn.getResponseCode();
			conn.disconnect();
		}
		catch(Exception e){
			// Every failure, whether a malformed URL, a timeout or null data, is only printed, and
			// nothing is retried.
			e.printStackTrace(); 
		}
	}

}
