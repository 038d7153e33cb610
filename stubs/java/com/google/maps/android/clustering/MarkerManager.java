// Stand-in for android-maps-utils' MarkerManager (a small working replacement): set as the map's
// info-window click listener, it hands the tap to its ClusterManager, which passes it to the
// cluster or item info-window listener.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class MarkerManager implements GoogleMap.OnInfoWindowClickListener {

	private final ClusterManager<?> clusterManager;

	MarkerManager(ClusterManager<?> clusterManager) {
		this.clusterManager = clusterManager;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		clusterManager.onInfoWindowClick(marker);
	}
}
