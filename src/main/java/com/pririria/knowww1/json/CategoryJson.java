/*
 * Pairs the reply's numeric code with its response object; code stays 0 and response stays null
 * when those keys are missing.
 */
package com.pririria.knowww1.json;

/**
 * The categories feed: {"code":200,"response":{"data":[...]}}.
 */
public class CategoryJson {
	private int code;
	private CategoryList response;

	public CategoryJson() {
		super();
	}

	public int getCode() {
		return code;
	}

	public CategoryList getResponse() {
		return response;
	}
}
