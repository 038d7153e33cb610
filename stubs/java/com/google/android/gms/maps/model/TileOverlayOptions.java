// Stand-in for the Google Maps Android API (a renderer: plain stand-in): what a tile overlay is
// made of.
package com.google.android.gms.maps.model;

public final class TileOverlayOptions {

	private TileProvider tileProvider;

	public TileOverlayOptions tileProvider(TileProvider tileProvider) {
		this.tileProvider = tileProvider;
		return this;
	}

	public TileProvider getTileProvider() {
		return tileProvider;
	}
}
