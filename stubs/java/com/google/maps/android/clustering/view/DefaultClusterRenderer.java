// Stand-in for android-maps-utils' DefaultClusterRenderer (a small working replacement). Each time
// the groups change it removes its previous markers and adds one marker per group that should
// render as a cluster and one per item otherwise, with the MarkerOptions the hooks filled.
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class DefaultClusterRenderer<T extends ClusterItem> implements ClusterRenderer<T> {

	private final GoogleMap map;
	private final Map<Marker, Cluster<T>> clusterMarkers = new HashMap<Marker, Cluster<T>>();
	private final Map<Marker, T> itemMarkers = new HashMap<Marker, T>();

	// The context and the manager are not needed to draw plain markers.
	public DefaultClusterRenderer(Context context, GoogleMap map,
			ClusterManager<T> clusterManager) {
		this.map = map;
	}

	@Override
	public void onClustersChanged(Collection<Cluster<T>> clusters) {
		for (Marker marker : clusterMarkers.keySet()) {
			marker.remove();
		}
		for (Marker marker : itemMarkers.keySet()) {
			marker.remove();
		}
		clusterMarkers.clear();
		itemMarkers.clear();
		for (Cluster<T> cluster : clusters) {
			if (shouldRenderAsCluster(cluster)) {
				MarkerOptions options = new MarkerOptions().position(cluster.getPosition());
				onBeforeClusterRendered(cluster, options);
				clusterMarkers.put(map.addMarker(options), cluster);
			} else {
				for (T item : cluster.getItems()) {
					MarkerOptions options = new MarkerOptions().position(item.getPosition());
					onBeforeClusterItemRendered(item, options);
					itemMarkers.put(map.addMarker(options), item);
				}
			}
		}
	}

	@Override
	public Cluster<T> getCluster(Marker marker) {
		return clusterMarkers.get(marker);
	}

	@Override
	public T getClusterItem(Marker marker) {
		return itemMarkers.get(marker);
	}

	protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
	}

	/**
	 * Empty here, so a cluster gets the default pin. The real renderer gives it an icon showing
	 * the cluster's size.
	 */
	protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
	}

	protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
		return cluster.getSize() > 3;
	}
}
