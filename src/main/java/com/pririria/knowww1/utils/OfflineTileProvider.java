/*
 * Serves Google Maps tiles from PNG files stored on the device instead of the network. For each
 * request, getTile maps the y coordinate, reads the file named zoom_x_y.png in the tiles folder
 * into a byte array, and wraps it as a 256 by 256 tile. Read errors and out-of-memory errors are
 * printed and give null, which becomes NO_TILE.
 */
package com.pririria.knowww1.utils;

import android.util.Log;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class OfflineTileProvider implements TileProvider {

	private static final int BUFFER_SIZE = 16384;
	private static final int TILE_WIDTH = 256;
	private static final int TILE_HEIGHT = 256;

	@Override
	public Tile getTile(int x, int y, int z) {
		y = fixYCoordinate(y, z);
		byte[] image = readTileImage(x, y, z);
		// NO_TILE is returned when the file is missing or unreadable, so the map does not ask again.
		return image == null ? NO_TILE : new Tile(TILE_WIDTH, TILE_HEIGHT, image);
	}

	private byte[] readTileImage(int x, int y, int z) {
		InputStream in = null;
		ByteArrayOutputStream buffer = null;
		byte[] data = null;

		try {
			in = new FileInputStream(getTileFilename(x, y, z));
			buffer = new ByteArrayOutputStream();

			int nRead;
			// The file is copied in chunks of up to 16384 bytes into a growing buffer, so tiles of
			// any size are read whole.
			byte[] buf = new byte[BUFFER_SIZE];
			while ((nRead = in.read(buf, 0, BUFFER_SIZE)) != -1) {
				buffer.write(buf, 0, nRead);
			}

			buffer.flush();
			Log.d("load", " " + z + "_" + x + "_" + y);

			data = buffer.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignored) {
				}
			}
			if (buffer != null) {
				try {
					buffer.close();
				} catch (Exception ignored) {
				}
			}
		}

		return data;
	}

	private int fixYCoordinate(int y, int z) {
		// The stored tiles use the same y order as the map, so y is returned unchanged
		return y;
	}

	private String getTileFilename(int x, int y, int z) {
		Log.d("load", " " + z + "_" + x + "_" + y);
		// For example, zoom 5, x 17, y 11 maps to "5_17_11.png" in the tiles folder.
		return FileUtils.getTilesFolder()+ "/" + z + "_" + x + "_" + y + ".png";
	}

}
