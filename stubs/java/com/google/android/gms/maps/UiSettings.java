// Stand-in for the Google Maps Android API (a renderer: plain stand-in): the map's on-screen
// controls. The placeholder map draws none, so the setting is only kept.
package com.google.android.gms.maps;

public final class UiSettings {

	private boolean zoomControlsEnabled = true;

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}
}
