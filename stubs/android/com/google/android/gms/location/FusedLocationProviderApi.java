// Stand-in for Google Play Services location (a device): asks Android's LocationManager for the fixes.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Criteria;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

public final class FusedLocationProviderApi {
	FusedLocationProviderApi() {
	}

	/**
	 * Fixes from the best enabled provider for the request's priority (a balanced request takes a
	 * coarse one) go to the PendingIntent, as LocationManager broadcasts them.
	 */
	public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, PendingIntent callbackIntent) {
		LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		criteria.setAccuracy(request.mPriority == LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY ? Criteria.ACCURACY_COARSE : Criteria.ACCURACY_FINE);
		String provider = manager.getBestProvider(criteria, true);
		if (provider != null) {
			// The fastest interval is ignored here; the real API keeps updates no faster than it.
			manager.requestLocationUpdates(provider, request.mInterval, 0, callbackIntent);
		}
	}

	/** Only PendingIntent requests are made here, so no updates are tied to a listener. */
	public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
	}

	public void removeLocationUpdates(GoogleApiClient client, PendingIntent callbackIntent) {
		((LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(callbackIntent);
	}
}
