package com.calletec.android;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Google sign-in over OAuth 2: trades the auth code for tokens, and reads the token info of an
 * id token. Runs the requests on the caller's thread (callers use an AsyncTask) and returns the
 * JSON reply, or null when the request or the parse fails.
 */
public class GoogleGetAccessToken {

	public GoogleGetAccessToken() {
	}

	/**
	 * POSTs the auth code as a form to the token URL; the reply carries access_token,
	 * expires_in, refresh_token and, for a profile scope, id_token.
	 */
	public JSONObject gettoken(String address, String token, String client_id, String client_secret, String redirect_uri, String grant_type) {
		JSONObject json = null;
		try {
			// Every value is URL-encoded. A null argument throws inside the try, so the method
			// returns null.
			String params = "code=" + URLEncoder.encode(token, "UTF-8")
					+ "&client_id=" + URLEncoder.encode(client_id, "UTF-8")
					+ "&client_secret=" + URLEncoder.encode(client_secret, "UTF-8")
					+ "&redirect_uri=" + URLEncoder.encode(redirect_uri, "UTF-8")
					+ "&grant_type=" + URLEncoder.encode(grant_type, "UTF-8");

			HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			conn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			// Needed to write the form body; without it getOutputStream throws.
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			// writeBytes keeps only the low byte of each char. The URL-encoded params are plain
			// ASCII, so nothing is lost.
			DataOutputStream dataOS = new DataOutputStream(conn.getOutputStream());
			dataOS.writeBytes(params);
			dataOS.flush();
			dataOS.close();

			// getInputStream throws on an HTTP error status, so an error reply ends in the catch
			// and yields null, not its JSON body.
			String result = IP_Methods.convertStreamToString(conn.getInputStream(), "UTF-8");
			conn.disconnect();
			json = new JSONObject(result);
		} catch (Exception e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}

	/**
	 * GETs the token info of an id token; the reply carries user_id, email, name, given_name,
	 * family_name and picture.
	 */
	public JSONObject getUserTokenInfo(String address, String token) {
		JSONObject json = null;
		try {
			// The id token travels URL-encoded in the query string.
			HttpURLConnection conn = (HttpURLConnection) new URL(address + "?id_token=" + URLEncoder.encode(token, "UTF-8")).openConnection();
			conn.setConnectTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			conn.setReadTimeout(MyGlobalApp.SETTING_HTTP_TIME_OUT_IN_MILLISECONDS);
			conn.setRequestMethod("GET");
			conn.connect();

			String result = IP_Methods.convertStreamToString(conn.getInputStream(), "UTF-8");
			conn.disconnect();
			json = new JSONObject(result);
		} catch (Exception e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}
}
