package com.calletec.android;

/**
 * Multipart form helper for the review uploads.
 */
public class HttpUtil {

	/**
	 * One form-data field part: the boundary line, its Content-Disposition, a blank line, the
	 * value and CRLF. The caller writes the closing delimiter after the last part.
	 */
	public static String getRequestParameter(String boundary, String name, String value) {
		// Callers send this with DataOutputStream.writeBytes, which keeps the low byte of each
		// char: so the value goes in as its UTF-8 bytes, one char per byte.
		String utf8Value = value;
		try {
			// UTF-8 is always supported, so the catch never runs. A null value throws
			// NullPointerException out of this method.
			utf8Value = new String(value.getBytes("UTF-8"), "ISO-8859-1");
		} catch (java.io.UnsupportedEncodingException e) {
		}
		// The name goes in unescaped, so it must hold no quote or line break.
		return "--" + boundary + "\r\n"
				+ "Content-Disposition: form-data; name=\"" + name + "\"\r\n"
				+ "\r\n"
				+ utf8Value + "\r\n";
	}
}
