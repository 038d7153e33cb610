/*
 * Pairs the reply's numeric code with its response object; code stays 0 and response stays null
 * when those keys are missing.
 */
package com.pririria.knowww1.json;

/**
 * An events feed: {"code":200,"response":{"data":[...]}}.
 */
public class EventsJson {
	private int code;
	private WorldWarList response;

	public EventsJson() {
		super();
	}

	public int getCode() {
		return code;
	}

	public WorldWarList getResponse() {
		return response;
	}
}
