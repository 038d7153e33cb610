package com.pririria.knowww1;

/**
 * Answer of the time-zone service; the key is camelCase as the service sends it.
 */
public class TimeZoneItem {

	/**
	 * Null when the answer has no timeZoneId key.
	 */
	private String timeZoneId = null;

	public String getTimeZoneId() {
		return timeZoneId;
	}

	@Override
	public String toString() {
		return "TimeZoneItem [timeZoneId=" + timeZoneId + "]";
	}
}
