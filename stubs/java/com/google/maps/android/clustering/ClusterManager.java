// Stand-in for android-maps-utils' ClusterManager (a small working replacement). cluster() groups
// the items that fall in the same grid cell at the camera's zoom and has the renderer draw the
// groups; the cells are square on the Web-Mercator map, two per 256 dp tile, so a cell halves with
// each zoom level. Set as the map's listeners, it clusters again on a camera change and passes
// marker and info-window taps to the cluster or item listeners.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.ClusterRenderer;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups the items by square grid cell rather than by distance between items, as the
 * android-maps-utils algorithm does, and cluster() draws the groups at once on the calling thread,
 * where android-maps-utils clusters on a background task.
 */
public class ClusterManager<T extends ClusterItem> implements
		GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerClickListener,
		GoogleMap.OnInfoWindowClickListener {

	public interface OnClusterClickListener<T extends ClusterItem> {
		boolean onClusterClick(Cluster<T> cluster);
	}

	public interface OnClusterInfoWindowClickListener<T extends ClusterItem> {
		void onClusterInfoWindowClick(Cluster<T> cluster);
	}

	public interface OnClusterItemClickListener<T extends ClusterItem> {
		boolean onClusterItemClick(T item);
	}

	public interface OnClusterItemInfoWindowClickListener<T extends ClusterItem> {
		void onClusterItemInfoWindowClick(T item);
	}

	private final GoogleMap map;
	private final MarkerManager markerManager = new MarkerManager(this);
	private final List<T> items = new ArrayList<T>();
	private ClusterRenderer<T> renderer;
	private OnClusterClickListener<T> onClusterClickListener;
	private OnClusterInfoWindowClickListener<T> onClusterInfoWindowClickListener;
	private OnClusterItemClickListener<T> onClusterItemClickListener;
	private OnClusterItemInfoWindowClickListener<T> onClusterItemInfoWindowClickListener;

	public ClusterManager(Context context, GoogleMap map) {
		this.map = map;
		renderer = new DefaultClusterRenderer<T>(context, map, this);
	}

	public void setRenderer(ClusterRenderer<T> renderer) {
		this.renderer = renderer;
	}

	public MarkerManager getMarkerManager() {
		return markerManager;
	}

	public void addItem(T item) {
		items.add(item);
	}

	public void clearItems() {
		items.clear();
	}

	public void cluster() {
		int zoom = (int) map.getCameraPosition().zoom;
		long cells = 2L << zoom;
		Map<Long, List<T>> groups = new LinkedHashMap<Long, List<T>>();
		for (T item : items) {
			LatLng p = item.getPosition();
			double x = (p.longitude + 180) / 360;
			double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(p.latitude))));
			double y = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
			Long key = Long.valueOf(cell(x, cells) * cells + cell(y, cells));
			List<T> group = groups.get(key);
			if (group == null) {
				group = new ArrayList<T>();
				groups.put(key, group);
			}
			group.add(item);
		}
		List<Cluster<T>> clusters = new ArrayList<Cluster<T>>();
		for (List<T> group : groups.values()) {
			clusters.add(new ItemGroup<T>(group));
		}
		renderer.onClustersChanged(clusters);
	}

	private static long cell(double worldCoordinate, long cells) {
		return (long) Math.max(0, Math.min(cells - 1, Math.floor(worldCoordinate * cells)));
	}

	/**
	 * Clusters again on every camera change, unlike android-maps-utils, which clusters again only
	 * when the zoom level changes.
	 */
	@Override
	public void onCameraChange(CameraPosition position) {
		cluster();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		Cluster<T> cluster = renderer.getCluster(marker);
		if (cluster != null) {
			return onClusterClickListener != null
					&& onClusterClickListener.onClusterClick(cluster);
		}
		T item = renderer.getClusterItem(marker);
		if (item != null) {
			return onClusterItemClickListener != null
					&& onClusterItemClickListener.onClusterItemClick(item);
		}
		return false;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		Cluster<T> cluster = renderer.getCluster(marker);
		if (cluster != null) {
			if (onClusterInfoWindowClickListener != null) {
				onClusterInfoWindowClickListener.onClusterInfoWindowClick(cluster);
			}
			return;
		}
		T item = renderer.getClusterItem(marker);
		if (item != null && onClusterItemInfoWindowClickListener != null) {
			onClusterItemInfoWindowClickListener.onClusterItemInfoWindowClick(item);
		}
	}

	public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
		onClusterClickListener = listener;
	}

	public void setOnClusterInfoWindowClickListener(
			OnClusterInfoWindowClickListener<T> listener) {
		onClusterInfoWindowClickListener = listener;
	}

	public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
		onClusterItemClickListener = listener;
	}

	public void setOnClusterItemInfoWindowClickListener(
			OnClusterItemInfoWindowClickListener<T> listener) {
		onClusterItemInfoWindowClickListener = listener;
	}

	/** The items of one grid cell. */
	private static class ItemGroup<T extends ClusterItem> implements Cluster<T> {

		private final List<T> items;
		private final LatLng position;

		ItemGroup(List<T> items) {
			this.items = items;
			double lat = 0;
			double lng = 0;
			for (T item : items) {
				lat += item.getPosition().latitude;
				lng += item.getPosition().longitude;
			}
			// A group sits at the mean of its items' positions; the android-maps-utils
			// distance-based algorithm places a cluster at its first item.
			position = new LatLng(lat / items.size(), lng / items.size());
		}

		@Override
		public LatLng getPosition() {
			return position;
		}

		@Override
		public Collection<T> getItems() {
			return items;
		}

		@Override
		public int getSize() {
			return items.size();
		}
	}
}
