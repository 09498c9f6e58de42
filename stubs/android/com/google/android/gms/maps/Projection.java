// Stand-in for Google Play Services maps: converts between the map's screen pixels and degrees, as its camera stood when asked.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
	private final LatLng mCenter;
	private final double mDegreesPerPixel;
	private final int mWidth;
	private final int mHeight;

	Projection(LatLng center, double degreesPerPixel, int width, int height) {
		mCenter = center;
		mDegreesPerPixel = degreesPerPixel;
		mWidth = width;
		mHeight = height;
	}

	/**
	 * Maps both axes linearly at one degrees-per-pixel scale, unlike Google Maps, whose Mercator
	 * projection stretches latitude toward the poles.
	 */
	public Point toScreenLocation(LatLng location) {
		return new Point((int) Math.round(mWidth / 2 + (location.longitude - mCenter.longitude) / mDegreesPerPixel),
				(int) Math.round(mHeight / 2 - (location.latitude - mCenter.latitude) / mDegreesPerPixel));
	}

	public VisibleRegion getVisibleRegion() {
		double halfWidth = mWidth / 2 * mDegreesPerPixel;
		double halfHeight = mHeight / 2 * mDegreesPerPixel;
		return new VisibleRegion(new LatLngBounds(new LatLng(mCenter.latitude - halfHeight, mCenter.longitude - halfWidth),
				new LatLng(mCenter.latitude + halfHeight, mCenter.longitude + halfWidth)));
	}
}
