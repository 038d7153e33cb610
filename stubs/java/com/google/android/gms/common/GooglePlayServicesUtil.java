// Stand-in for Google Play services' availability check. The map stand-in in
// com.google.android.gms.maps is this device's maps service, so it is available unless a test sets
// another status (the device without Play services).
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

	public static int status = ConnectionResult.SUCCESS;

	public static int isGooglePlayServicesAvailable(Context context) {
		return status;
	}
}
