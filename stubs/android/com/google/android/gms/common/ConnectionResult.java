// Stand-in for Google Play Services common: why a connection failed (the stand-in client never fails).
package com.google.android.gms.common;

public final class ConnectionResult {
	public boolean hasResolution() {
		return false;
	}
}
