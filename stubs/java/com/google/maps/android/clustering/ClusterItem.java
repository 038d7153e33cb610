// Stand-in for android-maps-utils' marker clustering (a small working replacement): an item the
// ClusterManager groups by position.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {

	LatLng getPosition();
}
