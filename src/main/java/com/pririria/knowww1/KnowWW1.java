package com.pririria.knowww1;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * Application class; hands out one analytics tracker per name.
 */
public class KnowWW1 extends Application {

	/**
	 * Placeholder id; the analytics stand-in does not send anything anywhere.
	 */
	private static final String TRACKING_ID = "UA-00000000-0";

	public enum TrackerName {
		APP_TRACKER
	}

	/**
	 * Every access shown goes through the synchronized getTracker.
	 */
	private HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

	/**
	 * The tracker is built on the first request for a name, and later requests return the same
	 * one. Synchronized, so two threads never build two trackers.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!trackers.containsKey(trackerId)) {
			Tracker t = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
			trackers.put(trackerId, t);
		}
		return trackers.get(trackerId);
	}
}
