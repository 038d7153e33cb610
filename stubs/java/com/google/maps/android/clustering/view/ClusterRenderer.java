// Stand-in for android-maps-utils' ClusterRenderer (a small working replacement): draws the groups
// a ClusterManager makes and tells which group or item owns a marker.
package com.google.maps.android.clustering.view;

import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import java.util.Collection;

public interface ClusterRenderer<T extends ClusterItem> {

	void onClustersChanged(Collection<Cluster<T>> clusters);

	/** The group drawn as this marker, or null. */
	Cluster<T> getCluster(Marker marker);

	/** The item drawn as this marker, or null. */
	T getClusterItem(Marker marker);
}
