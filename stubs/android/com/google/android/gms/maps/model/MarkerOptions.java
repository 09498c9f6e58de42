// Stand-in for Google Play Services maps (model): what a marker is made from.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	LatLng mPosition;
	String mTitle;
	String mSnippet;
	private BitmapDescriptor mIcon;

	public MarkerOptions position(LatLng latlng) {
		mPosition = latlng;
		return this;
	}

	public MarkerOptions title(String title) {
		mTitle = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		mSnippet = snippet;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		mIcon = icon;
		return this;
	}

	public BitmapDescriptor getIcon() {
		return mIcon;
	}
}
