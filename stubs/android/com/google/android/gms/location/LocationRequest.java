// Stand-in for Google Play Services location: how often and how precisely fixes are wanted.
package com.google.android.gms.location;

public final class LocationRequest {
	public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
	int mPriority;
	long mInterval;
	long mFastestInterval;

	public static LocationRequest create() {
		// Priority defaults to 0 here; Play Services defaults to balanced.
		return new LocationRequest();
	}

	public LocationRequest setPriority(int priority) {
		mPriority = priority;
		return this;
	}

	public LocationRequest setInterval(long millis) {
		mInterval = millis;
		return this;
	}

	public LocationRequest setFastestInterval(long millis) {
		mFastestInterval = millis;
		return this;
	}
}
