/*
 * Checks StringUtils date parsing, formatting and day ranges, TempUtils temperature text,
 * ImageUtils category images and photo choice, and the mode split in Preferences. The tests run
 * under Robolectric, so resources and drawable shadows exist. Model objects come from short JSON
 * through Gson, which reads unquoted names and single quotes here.
 */
package com.pririria.knowww1.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.Drawable;

import com.google.gson.Gson;
import com.pririria.knowww1.CategoryItem;
import com.pririria.knowww1.R;
import com.pririria.knowww1.WorldWarItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	private final Gson gson = new Gson();

	/** Both date formats, unparseable input, day ranges and the calendar's day set. */
	@Test
	public void datesParseFormatAndExpand() {
		assertEquals("28 July 2014", StringUtils.dateToString("2014-07-28"));
		assertEquals("28 Jul 2014", StringUtils.dateToMMMString("2014-07-28"));
		assertEquals("soon", StringUtils.dateToString("soon"));
		assertEquals("soon", StringUtils.dateToMMMString("soon"));
		assertNull(StringUtils.stringToDate("soon"));
		// A one-second time part still compares equal, so the comparison works on whole days
		// across both input formats.
		assertEquals(0, StringUtils.compareStringDates("1901-01-01 00:00:01", "01 January 1901"));
		assertEquals(-1, StringUtils.compareStringDates("2014-07-31", "1 August 2014"));

		// Both ends are included and the range crosses a month; a start after the end gives an
		// empty list.
		assertEquals(Arrays.asList("2014-07-30", "2014-07-31", "2014-08-01"),
				StringUtils.getDates("2014-07-30", "2014-08-01"));
		assertEquals(0, StringUtils.getDates("2014-08-01", "2014-07-31").size());
		// The items cover 30 July to 1 August, 31 July with no end date, and 5 August alone; the
		// set drops the repeated 31 July and keeps four days.
		WorldWarItem[] items = gson.fromJson("[{date_from:'2014-07-30',date_to:'2014-08-01'},"
				+ "{date_from:'2014-07-31'},{date_from:'2014-08-05',date_to:'2014-08-05'}]", WorldWarItem[].class);
		assertEquals(new HashSet<String>(Arrays.asList("2014-07-30", "2014-07-31", "2014-08-01", "2014-08-05")),
				StringUtils.getAllDates(new ArrayList<WorldWarItem>(Arrays.asList(items))));
	}

	/** Kelvin to Celsius (offset 273, truncated) and Fahrenheit, signed; a missing reading. */
	@Test
	public void temperaturesAreSignedWholeDegrees() {
		// 300.5 - 273 = 27.5 shows as +27 and 263.5 - 273 = -9.5 as -9, so the fraction is cut
		// toward zero, not floored.
		assertEquals("+27", TempUtils.kelvinToCelsius(300.5f));
		assertEquals("-9", TempUtils.kelvinToCelsius(263.5f));
		// A null reading gives -273 in Celsius but "n/a" in Fahrenheit.
		assertEquals("-273", TempUtils.kelvinToCelsius(null));
		assertEquals("+80", TempUtils.kelvinToFarenheit(300f));
		// 250 K is about -9.7 °F, printed -9, again cut toward zero.
		assertEquals("-9", TempUtils.kelvinToFarenheit(250f));
		assertEquals("n/a", TempUtils.kelvinToFarenheit(null));
	}

	/** Category ids -1, 1..5 and an unknown one map to icons, white icons, markers and group markers. */
	@Test
	public void categoryImagesAndPhotoChoice() {
		Application app = RuntimeEnvironment.getApplication();
		// These are parallel arrays indexed like ids. Id -1 has no icons (0) but plain markers,
		// ids 1 and 5 share the activity images, and id 6 gets the perfomance set.
		int[] ids = { -1, 1, 2, 3, 4, 5, 6 };
		int[] icons = { 0, R.drawable.type_activity, R.drawable.type_ceremony, R.drawable.type_exhibition,
				R.drawable.type_living_history, R.drawable.type_activity, R.drawable.type_perfomance };
		int[] whites = { 0, R.drawable.type_activity_white, R.drawable.type_ceremony_white,
				R.drawable.type_exhibition_white, R.drawable.type_living_history_white,
				R.drawable.type_activity_white, R.drawable.type_perfomance_white };
		int[] markers = { R.drawable.marker, R.drawable.marker_activity, R.drawable.marker_ceremony,
				R.drawable.marker_exhibition, R.drawable.marker_living_history, R.drawable.marker_activity,
				R.drawable.marker_perfomance };
		int[] groups = { R.drawable.marker_group, R.drawable.marker_group_activity,
				R.drawable.marker_group_ceremony, R.drawable.marker_group_exhibition,
				R.drawable.marker_group_living_history, R.drawable.marker_group_activity,
				R.drawable.marker_group_perfomance };
		for (int i = 0; i < ids.length; i++) {
			// resId turns each drawable into the resource id it was created from, so drawables
			// compare as ints.
			assertEquals(icons[i], resId(ImageUtils.getCatrgotyImage(app, ids[i])));
			assertEquals(whites[i], resId(ImageUtils.getCatrgotyWhiteImage(app, ids[i])));
			assertEquals(markers[i], ImageUtils.getCategoryMarkerResource(app, ids[i]));
			assertEquals(groups[i], ImageUtils.getCategoryGroupMarkerResource(app, ids[i]));
		}

		ArrayList<CategoryItem> categories = new ArrayList<CategoryItem>(Arrays.asList(gson.fromJson(
				"[{id:1,photo:'a'},{id:2,photo:'p1',photo4:'p4',photo10:'p10'}]", CategoryItem[].class)));
		// Category 2 holds photo p1, photo4 and photo10. Events 23, 29 and 20 get p4, p10 and p1
		// respectively.
		assertEquals("p4", ImageUtils.getCategoryImageUrl(event(23, 2), categories));
		assertEquals("p10", ImageUtils.getCategoryImageUrl(event(29, 2), categories));
		assertEquals("p1", ImageUtils.getCategoryImageUrl(event(20, 2), categories));
		// Category 7 is not in the list, so the result is none of the listed photos.
		assertFalse(Arrays.asList("a", "p1", "p4", "p10").contains(ImageUtils.getCategoryImageUrl(event(23, 7), categories)));
	}

	/** Modes 1, 3, 5 show the 1914 data, 0, 2, 4, 6 the 2014 data. */
	@Test
	public void modesSplitIntoTheTwoCenturies() {
		Application app = RuntimeEnvironment.getApplication();
		for (int mode = 0; mode <= 6; mode++) {
			Preferences.setMode(mode, app);
			// Parity decides the century: odd modes are 1914, even modes 2014, and exactly one
			// check holds for each mode.
			assertEquals(mode % 2 == 1, Preferences.check1914(app));
			assertEquals(mode % 2 == 0, Preferences.check2014(app));
		}
	}

	/**
	 * Only an id and a category id are set, which is enough for the photo choice.
	 */
	private WorldWarItem event(int id, int categoryId) {
		return gson.fromJson("{id:" + id + ",category_id:" + categoryId + "}", WorldWarItem.class);
	}

	private static int resId(Drawable drawable) {
		// A null drawable maps to 0, matching the 0 entries in the expected icon arrays.
		return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
	}
}
