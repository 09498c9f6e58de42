// Stand-in for the Lorbelix tracking SDK: accepts events for a tracking domain and drops them.
package com.lorbelix.tracking.android;

public final class LorbelixTracker {
	private final String mTrackingDomain;

	LorbelixTracker(String trackingDomain) {
		mTrackingDomain = trackingDomain;
	}

	public void trackEvent(LorbelixEvent event) {
	}
}
