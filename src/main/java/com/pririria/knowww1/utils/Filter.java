/*
 * Picks which event list the app shows and filters it by the stored preferences. getCurrentList
 * reads the stored mode and opens a read-only database connection before any query. It then
 * returns a raw list, a merged and sorted favorites list, search results, or the output of filter.
 * filter runs three passes in a fixed order, date, then category, then city, and each pass builds
 * a new list without changing its input. resetFilters writes back empty sets and wide dates, so
 * every later pass keeps every item.
 */
package com.pririria.knowww1.utils;

import android.content.Context;

import com.pririria.knowww1.WorldWarItem;
import com.pririria.knowww1.comparator.WorldWarItemDateFromDownComparator;
import com.pririria.knowww1.db.DBManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class Filter {
	public static ArrayList<WorldWarItem> filter(ArrayList<WorldWarItem> worldWarItems, Context context) {
		ArrayList<WorldWarItem> result = new ArrayList<WorldWarItem>();
		// The list made on the line above is thrown away; result always comes from filterByDate.
		result = filterByDate(worldWarItems, context);
		result = filterByCategory(result, context);
		result = filterByCity(result, context);
		return result;
	}

	private static ArrayList<WorldWarItem> filterByDate(ArrayList<WorldWarItem> worldWarItems, Context context) {
		ArrayList<WorldWarItem> result = new ArrayList<WorldWarItem>();
		// The stored value can be the placeholder label "start date", which is swapped for an
		// early bound so the range stays open on that side.
		String from = Preferences.getStartDate(context);
		if (from.equalsIgnoreCase("start date")) {
			from = "1901-01-01";
		}
		String to = Preferences.getEndDate(context);
		if (to.equalsIgnoreCase("end date")) {
			to = "2099-01-01";
		}

		// A start that compares after the end returns an empty list without looking at any item.
		if (StringUtils.compareStringDates(from, to) == 1) {
			return result;
		}
		for (WorldWarItem worldWarItem : worldWarItems) {
			
			// An item is kept when its span overlaps the chosen range, with compareStringDates
			// read as comparing its first argument to its second. For example, a range of
			// 1914-08-01 to 1914-08-31 keeps an item running from 1914-07-28 to 1914-11-11.
			if (StringUtils.compareStringDates(to, worldWarItem.getDateFrom()) >= 0
					&& StringUtils.compareStringDates(from, worldWarItem.getDateTo()) <= 0) {
				result.add(worldWarItem);
			}
		}
		return result;
	}

	private static ArrayList<WorldWarItem> filterByCategory(ArrayList<WorldWarItem> worldWarItems, Context context) {
		Set<String> set = Preferences.getCategories(context);
		ArrayList<WorldWarItem> wItemsTemp = new ArrayList<WorldWarItem>();
		for (WorldWarItem worldWarItem : worldWarItems) {
			// An empty set of categories means no restriction, so every item passes.
			if (set.contains(String.valueOf(worldWarItem.getCategoryId())) || set.size() == 0) {
				wItemsTemp.add(worldWarItem);
			}
		}
		return wItemsTemp;
	}

	private static ArrayList<WorldWarItem> filterByCity(ArrayList<WorldWarItem> worldWarItems, Context context) {
		Set<String> set = Preferences.getCities(context);
		ArrayList<WorldWarItem> worldWarItemsTemp = new ArrayList<WorldWarItem>();
		for (WorldWarItem worldWarItem : worldWarItems) {
			// An item is matched by its location when it has one, and by its country otherwise. As
			// before, an empty set lets every item through.
			if (StringUtils.checkStringNotNull(worldWarItem.getLocation())) {
				if (set.contains(String.valueOf(worldWarItem.getLocation())) || set.size() == 0) {
					worldWarItemsTemp.add(worldWarItem);
				}
			} else {
				if (set.contains(String.valueOf(worldWarItem.getCountry())) || set.size() == 0) {
					worldWarItemsTemp.add(worldWarItem);
				}
			}
		}
		return worldWarItemsTemp;
	}

	public static ArrayList<WorldWarItem> getCurrentList(Context context) {
		int currentList = Preferences.getMode(context);
		ArrayList<WorldWarItem> list = null;

		// Must run before the queries below, which use the shared DBManager instance.
		DBManager.getInstance(context).connectReadOnly(context);

		switch (currentList) {
		case 0:
			list = DBManager.getInstance(context).getEvents2014();
			break;
		case 1:
			list = DBManager.getInstance(context).getEvents1914();
			break;
		case 2:
			// The 2014 list is extended with the 1914 favorites and then sorted, so the result
			// mixes both years in the comparator's date order.
			list = DBManager.getInstance(context).getFavorites2014();
			list.addAll(DBManager.getInstance(context).getFavorites1914());
			Collections.sort(list, new WorldWarItemDateFromDownComparator()); 
			break;
		case 3:
			list = Filter.filter(DBManager.getInstance(context).getEvents1914(), context);
			break;
		case 4:
			list = Filter.filter(DBManager.getInstance(context).getEvents2014(), context);
			break;
		case 5:
			list= DBManager.getInstance(context).search1914(Preferences.getSearchText(context));
			break;
		case 6:
			list= DBManager.getInstance(context).search2014(Preferences.getSearchText(context));
			break;
		// Any mode outside 0 to 6 leaves list null, so callers must handle null.
		default:
			break;
		}
		return list;
	}
	public static String getModeName(Context context){
		// An unknown mode returns the literal text "null", not a null reference. Modes 3 to 6 all
		// share the label "Find Events".
		String mode = "null";
		int currentList = Preferences.getMode(context);
		switch (currentList) {
		case 0:
			mode = "Current Events";
			break;
		case 1:
			mode = "On This Day";
			break;
		case 2:
			mode ="Favorites";
			break;
		case 3:
			mode = "Find Events";
			break;
		case 4:
			mode = "Find Events";
			break;
		case 5:
			mode = "Find Events";
			break;
		case 6:
			mode = "Find Events";
			break;
	
		default:
			break;
		}
		return mode;
	}

	public static void resetFilters(Context context) {
		Preferences.setCategories(new HashSet<String>(), context);
		Preferences.setCities(new HashSet<String>(), context);
		// These dates carry a time part, unlike the fallback dates used in filterByDate.
		Preferences.setStartDate("1901-01-01 00:00:01", context);
		Preferences.setEndDate("2099-01-01 00:00:01", context);
		
	}
}
