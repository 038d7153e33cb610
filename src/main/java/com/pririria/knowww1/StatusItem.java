package com.pririria.knowww1;

/**
 * Last change date of one data set, as the status feed sends it.
 */
public class StatusItem {

	/**
	 * Null if the feed leaves out date; the string is kept unparsed.
	 */
	private String date = null;

	public String getDate() {
		return date;
	}
}
