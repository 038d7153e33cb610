package com.pririria.knowww1.utils;

import android.content.Context;
import android.content.res.Configuration;

public class DisplayUtils {

	/**
	 * Rounds dp times the display density, e.g. 10 dp on a 1.5 density screen gives 15 px.
	 */
	public static int dipsToPixels(Context context, int dips) {
		return Math.round(dips * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * A large screen or more, the same qualifier the tablet layouts use.
	 */
	public static boolean isTablet(Context context) {
		// The mask keeps only the size bits of screenLayout. XLARGE is above LARGE, so it also
		// counts as a tablet.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
