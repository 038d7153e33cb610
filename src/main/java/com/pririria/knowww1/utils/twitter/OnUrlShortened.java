package com.pririria.knowww1.utils.twitter;

/**
 * Callback interface for url shortener task
 */
public interface OnUrlShortened { 
	/**
	 * Called with the shortened URL once the shortening task finishes.
	 */
	public void onUrlShortened(String result);
}
