/*
 * Wraps one fixed latitude/longitude pair and a snippet string as a ClusterItem, so the maps
 * clustering library can group markers by the position that getPosition returns.
 */
package com.pririria.knowww1;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * implements ClusterItem for google maps api
 *
 */
public class CustomClusterItem implements ClusterItem {
    private final LatLng mPosition;
    private final String mSnippet;

    public CustomClusterItem(double lat, double lng, String snippet) {
        mPosition = new LatLng(lat, lng);
        mSnippet = snippet;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    public String getSnippet() {
        return mSnippet;
    }
}
