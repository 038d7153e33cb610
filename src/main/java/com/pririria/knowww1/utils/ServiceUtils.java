/*
 * Scans the services Android reports as running for one whose class is DBService.
 */
package com.pririria.knowww1.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;

import com.pririria.knowww1.db.DBService;

public class ServiceUtils {

	/**
	 * True while the sync service (DBService) is running.
	 */
	public static boolean isMyServiceRunning(Context context) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for every running service without a limit; only an exact match of the full class
		// name counts.
		for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (DBService.class.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}
