/*
 * Checks how WorldWarItem, filled by Gson from a JSON object holding only a coordinates field,
 * turns that string into a latitude and a longitude.
 */
package com.pririria.knowww1;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorldWarItemTest {

	/** "lat,lng" splits at the comma; no comma gives latitude 0, longitude the whole; bad numbers give 0. */
	@Test
	public void coordinatesSplitAtTheComma() {
		String[] coordinates = { "'48.85,2.35'", "'48.85'", "'north,east'", "null" };
		// Holds one latitude/longitude pair per input, read at 2*i and 2*i+1; for example,
		// "'48.85'" with no comma expects the pair (0, 48.85), and "null" expects (0, 0).
		float[] expected = { 48.85f, 2.35f, 0f, 48.85f, 0f, 0f, 0f, 0f };
		for (int i = 0; i < coordinates.length; i++) {
			WorldWarItem item = new Gson().fromJson("{coordinates:" + coordinates[i] + "}", WorldWarItem.class);
			assertEquals(expected[2 * i], item.getLatitude(), 0f);
			assertEquals(expected[2 * i + 1], item.getLongitude(), 0f);
		}
	}
}
