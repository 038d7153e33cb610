/*
 * Pairs the reply's numeric code with its response object; code stays 0 and response null when the
 * keys are missing.
 */
package com.pririria.knowww1.json;

/**
 * The status feed: {"code":200,"response":{"data":{...}}}.
 */
public class StatusJson {
	private int code;
	private StatusList response;

	public StatusJson() {
		super();
	}

	public int getCode() {
		return code;
	}

	public StatusList getResponse() {
		return response;
	}
}
