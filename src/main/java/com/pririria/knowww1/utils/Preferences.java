/*
 * Reads and writes the app's settings through static helpers that open the same private
 * preferences file on each call. Sync dates, filter choices, search text and account names are
 * stored as strings or string sets. The current screen mode is stored as an int, from which the
 * 1914 and 2014 checks are derived. Every write uses commit, so it reaches the disk before the
 * call returns. The category image check reads the database instead of the preferences file.
 */
package com.pririria.knowww1.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pririria.knowww1.CategoryItem;
import com.pririria.knowww1.WorldWarItem;
import com.pririria.knowww1.db.DBManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's settings, all in one SharedPreferences file.
 */
public class Preferences {

	/**
	 * The file name; changing it starts the app with empty settings.
	 */
	private static final String NAME = "knowww1";

	/**
	 * Keys inside the file; renaming one leaves the value stored under the old key unread.
	 */
	private static final String MODE = "mode";
	private static final String UPDATE_CATEGORIES = "update_categories";
	private static final String UPDATE_2014 = "update_2014";
	private static final String UPDATE_1914 = "update_1914";
	private static final String CATEGORIES = "categories";
	private static final String CITIES = "cities";
	private static final String START_DATE = "start_date";
	private static final String END_DATE = "end_date";
	private static final String SEARCH_TEXT = "search_text";
	private static final String EMAIL = "email";
	private static final String FACEBOOK = "facebook";
	private static final String TWITTER = "twitter";

	/**
	 * Android keeps one instance per file name in a process, so calling this on every access does
	 * not reload the file.
	 */
	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	private static String getString(Context context, String key, String def) {
		return get(context).getString(key, def);
	}

	/**
	 * commit writes synchronously and its boolean result is ignored, so a failed write goes
	 * unnoticed and a caller on the main thread waits for the disk.
	 */
	private static void putString(Context context, String key, String value) {
		get(context).edit().putString(key, value).commit();
	}

	/**
	 * 0 current events, 1 on this day, 2 favourites, 3/4 filter in 1914/2014, 5/6 search in
	 * 1914/2014.
	 */
	public static int getMode(Context context) {
		return get(context).getInt(MODE, 0);
	}

	public static void setMode(int mode, Context context) {
		get(context).edit().putInt(MODE, mode).commit();
	}

	/**
	 * True for the modes that show the 1914 data: on this day, its filter and its search.
	 */
	public static boolean check1914(Context context) {
		// Modes 1, 3 and 5 are the 1914 ones; any other value, including an unknown one, counts as
		// 2014.
		int mode = getMode(context);
		return mode == 1 || mode == 3 || mode == 5;
	}

	public static boolean check2014(Context context) {
		return !check1914(context);
	}

	/**
	 * 1914 events carry no category (the 1914 table has no category column), so theirs stays -1.
	 */
	public static boolean checkItem1914(Context context, WorldWarItem item) {
		// Only the sign of the category id decides: -1 or any other negative value means 1914, and
		// 0 or more means 2014.
		return item.getCategoryId() < 0;
	}

	public static boolean checkItem2014(Context context, WorldWarItem item) {
		return !checkItem1914(context, item);
	}

	/**
	 * True until a sync has stored the date of either event set.
	 */
	public static boolean checkFirstStart(Context context) {
		// Both dates stay empty until one is stored, so once either is set this returns false
		// unless it is set back to an empty string.
		return getUpdate2014(context).equals("") && getUpdate1914(context).equals("");
	}

	/**
	 * True when the categories table has rows and every row has its photo.
	 */
	public static boolean checkCategoryImagesExists(Context context) {
		// Opens the shared DBManager connection read-only before it is queried, since
		// getCategories reads through that connection.
		DBManager.getInstance(context).connectReadOnly(context);
		ArrayList<CategoryItem> categories = DBManager.getInstance(context).getCategories();
		// An empty table counts as missing images, so this is false before the first category
		// sync.
		if (categories.isEmpty()) {
			return false;
		}
		for (CategoryItem item : categories) {
			// The first category without a photo string ends the check; photo2 to photo10 are not
			// looked at.
			if (!StringUtils.checkStringNotNull(item.getPhoto())) {
				return false;
			}
		}
		return true;
	}

	public static String getUpdateCategories(Context context) {
		// An empty string means the categories were never synced.
		return getString(context, UPDATE_CATEGORIES, "");
	}

	public static void setUpdateCategories(String date, Context context) {
		putString(context, UPDATE_CATEGORIES, date);
	}

	public static String getUpdate2014(Context context) {
		return getString(context, UPDATE_2014, "");
	}

	public static void setUpdate2014(String date, Context context) {
		putString(context, UPDATE_2014, date);
	}

	public static String getUpdate1914(Context context) {
		return getString(context, UPDATE_1914, "");
	}

	public static void setUpdate1914(String date, Context context) {
		putString(context, UPDATE_1914, date);
	}

	/**
	 * Returns a copy, so the caller may change it and store it back with setCategories.
	 */
	public static Set<String> getCategories(Context context) {
		// The set from getStringSet must not be changed by callers, which is why a copy is
		// returned.
		return new HashSet<String>(get(context).getStringSet(CATEGORIES, new HashSet<String>()));
	}

	/**
	 * Stores a copy, so later changes to the caller's set do not reach the stored one.
	 */
	public static void setCategories(Set<String> categories, Context context) {
		get(context).edit().putStringSet(CATEGORIES, new HashSet<String>(categories)).commit();
	}

	public static Set<String> getCities(Context context) {
		return new HashSet<String>(get(context).getStringSet(CITIES, new HashSet<String>()));
	}

	public static void setCities(Set<String> cities, Context context) {
		get(context).edit().putStringSet(CITIES, new HashSet<String>(cities)).commit();
	}

	/**
	 * "start date" and "end date" are the placeholder values that Filter reads as no bound.
	 */
	public static String getStartDate(Context context) {
		// With nothing stored, the default text itself is returned rather than null or an empty
		// string.
		return getString(context, START_DATE, "start date");
	}

	public static void setStartDate(String date, Context context) {
		putString(context, START_DATE, date);
	}

	public static String getEndDate(Context context) {
		return getString(context, END_DATE, "end date");
	}

	public static void setEndDate(String date, Context context) {
		putString(context, END_DATE, date);
	}

	public static String getSearchText(Context context) {
		return getString(context, SEARCH_TEXT, "");
	}

	public static void setSearchText(String text, Context context) {
		putString(context, SEARCH_TEXT, text);
	}

	public static String getEmail(Context context) {
		return getString(context, EMAIL, "");
	}

	/**
	 * Context comes first in these three setters, unlike in the setters above.
	 */
	public static void setEmail(Context context, String email) {
		putString(context, EMAIL, email);
	}

	public static String getFacebook(Context context) {
		return getString(context, FACEBOOK, "");
	}

	public static void setFacebook(Context context, String name) {
		putString(context, FACEBOOK, name);
	}

	public static String getTwitter(Context context) {
		return getString(context, TWITTER, "");
	}

	public static void setTwitter(Context context, String name) {
		putString(context, TWITTER, name);
	}
}
