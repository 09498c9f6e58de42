// Stand-in for Google Play Services maps: the map's controls and gestures; the stand-in map shows zoom buttons and pans by dragging.
package com.google.android.gms.maps;

public final class UiSettings {
	private final GoogleMap mMap;
	/**
	 * Stored only: no location button, compass, rotation or pinch zoom here.
	 */
	private boolean mMyLocationButtonEnabled = true;
	private boolean mCompassEnabled = true;
	private boolean mRotateGesturesEnabled = true;
	private boolean mZoomGesturesEnabled = true;

	UiSettings(GoogleMap map) {
		mMap = map;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		mMap.setZoomControlsVisible(enabled);
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		mMyLocationButtonEnabled = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		mCompassEnabled = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		mRotateGesturesEnabled = enabled;
	}

	public void setZoomGesturesEnabled(boolean enabled) {
		mZoomGesturesEnabled = enabled;
	}
}
