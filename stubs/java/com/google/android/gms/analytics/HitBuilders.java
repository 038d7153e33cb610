// Stand-in for Google Analytics v4's HitBuilders (an analytics service: plain stand-in): builds the
// hit maps a Tracker is sent.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	public static class AppViewBuilder {

		public Map<String, String> build() {
			Map<String, String> hit = new HashMap<String, String>();
			// The SDK keys the hit type "&t", not hitType.
			hit.put("hitType", "appview");
			return hit;
		}
	}

	public static class SocialBuilder {

		private final Map<String, String> hit = new HashMap<String, String>();

		public SocialBuilder() {
			hit.put("hitType", "social");
		}

		public SocialBuilder setNetwork(String network) {
			hit.put("socialNetwork", network);
			return this;
		}

		public SocialBuilder setAction(String action) {
			hit.put("socialAction", action);
			return this;
		}

		public SocialBuilder setTarget(String target) {
			hit.put("socialTarget", target);
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(hit);
		}
	}
}
