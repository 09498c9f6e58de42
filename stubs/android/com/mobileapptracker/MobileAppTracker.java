// Stand-in for MobileAppTracker (MAT attribution): accepts the app's identifiers and sessions and drops them.
package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;

public final class MobileAppTracker {
	private static MobileAppTracker sInstance;

	private MobileAppTracker() {
	}

	/**
	 * Ignores its arguments, which the real SDK uses to identify the advertiser.
	 */
	public static synchronized MobileAppTracker init(Context context, String advertiserId, String conversionKey) {
		sInstance = new MobileAppTracker();
		return sInstance;
	}

	public static synchronized MobileAppTracker getInstance() {
		return sInstance;
	}

	public void setReferralSources(Activity activity) {
	}

	public void setAndroidId(String androidId) {
	}

	public void setDeviceId(String deviceId) {
	}

	public void setMacAddress(String macAddress) {
	}

	public void measureSession() {
	}
}
