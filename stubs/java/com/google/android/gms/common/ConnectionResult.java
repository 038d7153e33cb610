// Stand-in for Google Play services' ConnectionResult: the success code the app compares with and
// the code of a device without Play services.
package com.google.android.gms.common;

public class ConnectionResult {

	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
}
