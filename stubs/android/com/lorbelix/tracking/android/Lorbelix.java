// Stand-in for the Lorbelix tracking SDK: hands out trackers; nothing is sent.
package com.lorbelix.tracking.android;

import android.content.Context;

public final class Lorbelix {
	private static Lorbelix sInstance;

	public static synchronized Lorbelix getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new Lorbelix();
		}
		return sInstance;
	}

	public LorbelixTracker getTracker(String trackingDomain) {
		return new LorbelixTracker(trackingDomain);
	}
}
