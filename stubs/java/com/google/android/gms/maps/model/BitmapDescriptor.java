// Stand-in for the Google Maps Android API (a renderer: plain stand-in): a marker image, held as a
// drawable resource id or as a bitmap.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

	private final int resourceId;
	private final Bitmap bitmap;

	BitmapDescriptor(int resourceId, Bitmap bitmap) {
		this.resourceId = resourceId;
		this.bitmap = bitmap;
	}

	/** The drawable resource id, or 0 for a bitmap image. */
	public int getResourceId() {
		return resourceId;
	}

	/** The bitmap, or null for a resource image. */
	public Bitmap getBitmap() {
		return bitmap;
	}
}
