// Stand-in for the Crittercism crash reporter (a service: plain stand-in). It accepts the app id
// and reports nothing anywhere.
package com.crittercism.app;

import android.content.Context;

public class Crittercism {

	public static void initialize(Context context, String appId) {
		// Nothing is sent: there is no crash-reporting service behind this stand-in.
	}
}
