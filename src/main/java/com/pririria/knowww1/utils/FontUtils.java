package com.pririria.knowww1.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Loads typefaces from the app's "fonts" asset folder. Every call runs Typeface.createFromAsset
 * again and nothing is cached, so callers that need one face many times should keep the returned
 * object. A missing asset file makes the load fail at runtime.
 */
public class FontUtils {

	public static Typeface getRokkittTypeFace(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/Rokkitt.otf");
	}

	public static Typeface getRokkittBoldTypeFace(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/Rokkitt-Bold.ttf");
		}

	public static Typeface getOpenSansTypeFace(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Light.ttf");
	}

	public static Typeface getOpenSansBoldTypeFace(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Bold.ttf");
	}
	
	public static Typeface getHelveticaBoldTypeFace(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/Helvetica-CE-Bold.ttf");
	}
	
	public static Typeface getHelveticaTypeFace(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/Helvetica-CE-Regular.ttf");
	}

}
