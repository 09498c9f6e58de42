// Stand-in for Google Play Services maps (model): a latitude/longitude box.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
	public final LatLng southwest;
	public final LatLng northeast;

	public LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	/**
	 * Plain min and max, unlike Google Maps, which handles antimeridian-crossing bounds.
	 */
	public LatLngBounds including(LatLng point) {
		return new LatLngBounds(new LatLng(Math.min(southwest.latitude, point.latitude), Math.min(southwest.longitude, point.longitude)),
				new LatLng(Math.max(northeast.latitude, point.latitude), Math.max(northeast.longitude, point.longitude)));
	}
}
