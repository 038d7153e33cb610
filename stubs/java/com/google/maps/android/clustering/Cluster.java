// Stand-in for android-maps-utils' marker clustering (a small working replacement): a group of
// items drawn together.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collection;

public interface Cluster<T extends ClusterItem> {

	/** The mean of the items' positions. */
	LatLng getPosition();

	Collection<T> getItems();

	int getSize();
}
