// Stand-in for Google Analytics v4's Tracker (an analytics service: plain stand-in). Each hit sent
// is kept, with the tracking id and the screen name current at the time.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

	private final String trackingId;
	private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
	private String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(params);
		hit.put("trackingId", trackingId);
		hit.put("screenName", screenName);
		hits.add(hit);
	}

	/** The hits sent so far, oldest first. */
	public List<Map<String, String>> getHits() {
		return new ArrayList<Map<String, String>>(hits);
	}
}
