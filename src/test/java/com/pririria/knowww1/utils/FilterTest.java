/*
 * Checks Filter.getCurrentList on the data of one sync, with the mode stored through
 * Preferences.setMode before each read. The results show that mode 0 lists current 2014 events and
 * mode 1 the 1914 window. Mode 2 lists favourites of both tables. Modes 5 and 6 search 1914 and
 * 2014. Modes 3 and 4 apply date, category and city filters to 1914 and 2014. ids turns a list
 * into an id string, sorted only where order is not checked.
 */
package com.pririria.knowww1.utils;

import static org.junit.Assert.assertEquals;

import com.pririria.knowww1.AppSupport;
import com.pririria.knowww1.WorldWarItem;
import com.pririria.knowww1.db.DBHelper;
import com.pririria.knowww1.db.DBManager;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class FilterTest extends AppSupport {

	/** Each mode lists its table; favourites of both tables merge newest first; no bounds keep all. */
	@Test
	public void currentListFollowsMode() throws Exception {
		runSync();
		String now = "[107, 102, 108, 111, 101, 106, 105, 112, 104, 109]";
		// Compared unsorted, so the order of the current list is part of the expectation.
		assertEquals(now, ids(listIn(0), false));
		String window = "[201, 202, 203, 204, 205, 206, 207, 208, 209]";
		assertEquals(window, ids(listIn(1), true));

		DBManager db = DBManager.getInstance(app);
		db.connect(app);
		// Marked in the order 102, 110, 204, 109 but listed as 109, 110, 102, 204, so the order
		// comes from the items, not from when they were marked.
		for (WorldWarItem item : new WorldWarItem[] { db.getItem2014(102), db.getItem2014(110),
				db.getItem1914(204), db.getItem2014(109) }) {
			item.setFavorite(1);
			// Preferences.checkItem2014 picks each item's table, so 2014 and 1914 rows are mixed.
			db.switchFavorites(item, Preferences.checkItem2014(app, item) ? DBHelper.TABLE_2014 : DBHelper.TABLE_1914);
		}
		assertEquals("[109, 110, 102, 204]", ids(listIn(2), false));

		Preferences.setSearchText("France", app);
		assertEquals("[207, 208, 209]", ids(listIn(5), true));
		Preferences.setSearchText("Ypres", app);
		assertEquals("[106]", ids(listIn(6), false));

		// These placeholder texts count as no bound, so mode 3 returns the whole 1914 window.
		Preferences.setStartDate("Start date", app);
		Preferences.setEndDate("End date", app);
		assertEquals(window, ids(listIn(3), true));
		// resetFilters must clear this start date, as mode 4 then returns the full current list.
		Preferences.setStartDate(day(30), app);
		Filter.resetFilters(app);
		assertEquals(now, ids(listIn(4), false));
	}

	/** Dates overlap inclusively at both edges; categories and cities narrow; no location means the country. */
	@Test
	public void filterByDatesCategoriesAndCities() throws Exception {
		runSync();
		Preferences.setStartDate(day(5), app);
		Preferences.setEndDate(day(2), app);
		// A start after the end matches nothing.
		assertEquals("[]", ids(listIn(4), false));
		Preferences.setStartDate(day(2), app);
		Preferences.setEndDate(day(5), app);
		assertEquals("[107, 102, 108, 111, 105, 112, 104]", ids(listIn(4), false));
		Preferences.setCategories(new HashSet<String>(Arrays.asList("4", "5")), app);
		Preferences.setCities(new HashSet<String>(Arrays.asList("International", "Verdun", "Belgium")), app);
		assertEquals("[111, 104]", ids(listIn(4), false));

		Filter.resetFilters(app);
		Preferences.setCities(new HashSet<String>(Arrays.asList("France")), app);
		// The search for "France" found three 1914 events; the city filter finds one.
		assertEquals("[207]", ids(listIn(3), false));
	}

	private ArrayList<WorldWarItem> listIn(int mode) {
		Preferences.setMode(mode, app);
		return Filter.getCurrentList(app);
	}

	/**
	 * For example, on 28 July 2014 day(2) gives "30 July 2014".
	 */
	private static String day(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH).format(c.getTime());
	}

	private static String ids(ArrayList<WorldWarItem> list, boolean sorted) {
		List<Long> ids = new ArrayList<Long>();
		for (WorldWarItem item : list) {
			ids.add(item.getId());
		}
		if (sorted) {
			Collections.sort(ids);
		}
		return ids.toString();
	}
}
