// Stand-in for Google Play Services location: the fix a location broadcast carries (Android's LocationManager.KEY_LOCATION_CHANGED extra).
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

public final class LocationResult {
	private final Location mLocation;

	private LocationResult(Location location) {
		mLocation = location;
	}

	public static boolean hasResult(Intent intent) {
		return intent != null && intent.hasExtra(LocationManager.KEY_LOCATION_CHANGED);
	}

	public static LocationResult extractResult(Intent intent) {
		return hasResult(intent) ? new LocationResult((Location) intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED)) : null;
	}

	public Location getLastLocation() {
		return mLocation;
	}
}
