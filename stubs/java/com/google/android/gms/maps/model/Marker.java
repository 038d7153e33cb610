// Stand-in for the Google Maps Android API (a renderer: plain stand-in): a marker on a GoogleMap.
// The map that adds it supplies remove() and showInfoWindow().
package com.google.android.gms.maps.model;

public abstract class Marker {

	private final LatLng position;
	private final BitmapDescriptor icon;
	private final String snippet;

	protected Marker(MarkerOptions options) {
		position = options.position;
		icon = options.icon;
		snippet = options.snippet;
	}

	public LatLng getPosition() {
		return position;
	}

	/** The icon the marker is drawn with, or null for the default pin. */
	public BitmapDescriptor getIcon() {
		return icon;
	}

	public String getSnippet() {
		return snippet;
	}

	public abstract void remove();

	public abstract void showInfoWindow();
}
