// Stand-in for the Google Maps Android API (a renderer: plain stand-in): the handle GoogleMap
// returns for an added tile overlay. The app does nothing with it.
package com.google.android.gms.maps.model;

public final class TileOverlay {
}
