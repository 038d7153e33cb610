// Stand-in for the Google Maps Android API (a renderer: plain stand-in). It keeps the markers, the
// camera, the map type, the tile overlays and the listeners, builds info windows through the
// InfoWindowAdapter and asks each tile overlay for the tile under the camera. A person's hand on
// the map is the device's part: tapMarker, tapMap and tapInfoWindow.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	public static final int MAP_TYPE_NONE = 0;
	public static final int MAP_TYPE_NORMAL = 1;

	private static final float MAX_ZOOM = 21f;

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<TileProvider> tileProviders = new ArrayList<TileProvider>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0f);
	private int mapType = MAP_TYPE_NORMAL;
	private InfoWindowAdapter infoWindowAdapter;
	private OnCameraChangeListener onCameraChangeListener;
	private OnMarkerClickListener onMarkerClickListener;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private OnMapClickListener onMapClickListener;
	private Marker shownMarker;
	private View shownInfoWindow;
	private Tile lastTile;

	GoogleMap() {
	}

	/** Removes the markers (with their info window) and the tile overlays. */
	public void clear() {
		markers.clear();
		tileProviders.clear();
		lastTile = null;
		shownMarker = null;
		shownInfoWindow = null;
	}

	public void moveCamera(CameraUpdate update) {
		camera = new CameraPosition(update.target, Math.max(0f,
				Math.min(MAX_ZOOM, update.zoom)));
		drawTiles();
		if (onCameraChangeListener != null) {
			onCameraChangeListener.onCameraChange(camera);
		}
	}

	/** The stand-in does not animate: the camera arrives at once and the callback finishes. */
	public void animateCamera(CameraUpdate update, int durationMs,
			CancelableCallback callback) {
		moveCamera(update);
		if (callback != null) {
			callback.onFinish();
		}
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	// The placeholder draws no location dot, traffic, buildings or indoor maps.
	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setTrafficEnabled(boolean enabled) {
	}

	public void setBuildingsEnabled(boolean enabled) {
	}

	public void setIndoorEnabled(boolean enabled) {
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public int getMapType() {
		return mapType;
	}

	public TileOverlay addTileOverlay(TileOverlayOptions options) {
		tileProviders.add(options.getTileProvider());
		drawTiles();
		return new TileOverlay();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options) {
			@Override
			public void remove() {
				markers.remove(this);
				if (shownMarker == this) {
					shownMarker = null;
					shownInfoWindow = null;
				}
			}

			@Override
			public void showInfoWindow() {
				if (!markers.contains(this)) {
					return;
				}
				View window = null;
				if (infoWindowAdapter != null) {
					window = infoWindowAdapter.getInfoWindow(this);
					if (window == null) {
						window = infoWindowAdapter.getInfoContents(this);
					}
				}
				// Without a window from the adapter there is nothing to show (the markers here
				// carry no title for a default window).
				shownMarker = window != null ? this : null;
				shownInfoWindow = window;
			}
		};
		markers.add(marker);
		return marker;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		onCameraChangeListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	/** Device input: a tap on a marker. Unless the listener consumes it, the marker's info window opens. */
	public void tapMarker(Marker marker) {
		boolean consumed = onMarkerClickListener != null
				&& onMarkerClickListener.onMarkerClick(marker);
		// When the tap is not consumed, the real map also centres the camera on the marker. Here
		// only the info window opens, so no camera change fires.
		if (!consumed) {
			marker.showInfoWindow();
		}
	}

	/** Device input: a tap on the map away from markers. It closes the info window. */
	public void tapMap(LatLng point) {
		shownMarker = null;
		shownInfoWindow = null;
		if (onMapClickListener != null) {
			onMapClickListener.onMapClick(point);
		}
	}

	/** Device input: a tap on the info window being shown, if any. */
	public void tapInfoWindow() {
		if (shownMarker != null && onInfoWindowClickListener != null) {
			onInfoWindowClickListener.onInfoWindowClick(shownMarker);
		}
	}

	/** The markers on the map, in the order they were added. */
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	/** The info window being shown, or null. */
	public View getShownInfoWindow() {
		return shownInfoWindow;
	}

	/** The tile last returned by a tile overlay's provider (NO_TILE or null when it had none). */
	public Tile getLastTile() {
		return lastTile;
	}

	/** Asks each tile overlay for the Web-Mercator tile under the camera target. */
	private void drawTiles() {
		if (tileProviders.isEmpty()) {
			return;
		}
		int zoom = (int) camera.zoom;
		int n = 1 << zoom;
		double lat = Math.toRadians(camera.target.latitude);
		int x = tileIndex((camera.target.longitude + 180) / 360 * n, n);
		int y = tileIndex((1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI)
				/ 2 * n, n);
		// Called at once on the caller's thread, and only for the one tile under the camera
		// target. The real map asks on background threads for every visible tile.
		for (TileProvider provider : tileProviders) {
			lastTile = provider.getTile(x, y, zoom);
		}
	}

	private static int tileIndex(double value, int n) {
		return (int) Math.max(0, Math.min(n - 1, Math.floor(value)));
	}
}
