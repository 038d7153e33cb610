// Stand-in for Google Play services' availability check. The map stand-in in
// com.google.android.gms.maps is this device's maps service, so it is always available.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}
}
