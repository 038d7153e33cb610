// Stand-in for the Google Maps Android API (a renderer: plain stand-in): the source of a tile
// overlay's images, asked by tile x, y and zoom (Web-Mercator tile index).
package com.google.android.gms.maps.model;

public interface TileProvider {

	/** The answer for a tile that does not exist, as opposed to null, a failure to be retried. */
	Tile NO_TILE = new Tile(-1, -1, null);

	Tile getTile(int x, int y, int zoom);
}
