// Stand-in for Google Play Services maps (model): a marker image, here a drawable resource of the app.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptor {
	private final int mResourceId;

	BitmapDescriptor(int resourceId) {
		mResourceId = resourceId;
	}

	/** Used by the stand-in map to draw the marker. */
	public Drawable getDrawable(Context context) {
		return context.getResources().getDrawable(mResourceId);
	}
}
