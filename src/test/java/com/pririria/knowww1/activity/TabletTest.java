/*
 * Runs the four screens under a large landscape 1024×768 configuration, where they use layouts
 * without a pager. checkTabletBranch holds the checks shared by every screen: orientation, a
 * hidden sidebar, and the search button opening and closing the filter overlay, with its icon and
 * the blur. checkPanels checks which of the list, map and calendar panels the main screen shows.
 * The journey goes from the main screen through the honor wall and info screens back to main, then
 * builds OneEventActivity on its own.
 */
package com.pririria.knowww1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pririria.knowww1.AppSupport;
import com.pririria.knowww1.R;
import com.pririria.knowww1.activity.honorwall.HonorWallActivity;
import com.pririria.knowww1.activity.info.InfoActivity;
import com.pririria.knowww1.activity.main.MainActivity;
import com.pririria.knowww1.activity.oneevent.OneEventActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * These qualifiers select large-screen landscape resources at 1024 by 768 dp and mdpi, so each
 * activity takes its tablet branch.
 */
@Config(qualifiers = "w1024dp-h768dp-large-land-mdpi")
public class TabletTest extends AppSupport {

	private static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int visibility(Activity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	/**
	 * The resource id the button's drawable was created from tells the plain search icon from
	 * search_green.
	 */
	private static int searchIcon(Activity activity) {
		ImageButton search = (ImageButton) activity.findViewById(R.id.search_button);
		return shadowOf(search.getDrawable()).getCreatedFromResId();
	}

	/** No pager, no sidebar; the search button toggles the filter overlay, a tap on it hides it. */
	private static void checkTabletBranch(Activity activity) {
		// findViewById returns null here because the tablet layout has no pager.
		assertNull(activity.findViewById(R.id.pager));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
		assertEquals(View.INVISIBLE, visibility(activity, R.id.sidebar_button));
		assertEquals(View.GONE, visibility(activity, R.id.filter_layout));
		tap(activity, R.id.search_button);
		assertEquals(View.VISIBLE, visibility(activity, R.id.filter_layout));
		assertEquals(R.drawable.search_green, searchIcon(activity));
		assertEquals("Find an Event", ((TextView) activity.findViewById(R.id.events_text_view)).getText());
		tap(activity, R.id.search_button);
		assertEquals(View.GONE, visibility(activity, R.id.filter_layout));
		assertEquals(R.drawable.search, searchIcon(activity));
		assertEquals(View.VISIBLE, visibility(activity, R.id.find_an_event_image));

		// Reopens the overlay to test the blur: focus on the keyword field dims it to alpha 0.5,
		// and losing focus clears it to 0.
		tap(activity, R.id.search_button);
		View blur = activity.findViewById(R.id.big_blur);
		View keyword = activity.findViewById(R.id.search_edit_text);
		keyword.requestFocus();
		assertEquals(0.5f, blur.getAlpha(), 0f);
		keyword.clearFocus();
		assertEquals(0f, blur.getAlpha(), 0f);
		// A tap on the overlay itself closes it and restores the plain icon.
		tap(activity, R.id.filter_layout);
		assertEquals(View.GONE, visibility(activity, R.id.filter_layout));
		assertEquals(R.drawable.search, searchIcon(activity));
	}

	private static void checkPanels(Activity main, int list, int map, int calendar) {
		assertEquals(list, visibility(main, R.id.list_fragment));
		assertEquals(map, visibility(main, R.id.map_fragment));
		assertEquals(calendar, visibility(main, R.id.calendar_fragment));
	}

	/** J16: on a large screen the four activities run their tablet branches. */
	@Test
	public void J16_tabletBranchesOfTheFourScreens() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		checkTabletBranch(main);
		// The main screen starts on the list panel, and the right tab switches to the map.
		checkPanels(main, View.VISIBLE, View.GONE, View.GONE);
		tap(main, R.id.tab_panel_right_button);
		checkPanels(main, View.GONE, View.VISIBLE, View.GONE);
		// Favorites brings up the calendar tab. Current events hides that tab again and puts the
		// panels back to the list.
		tap(main, R.id.favorites_layout);
		assertEquals(View.VISIBLE, visibility(main, R.id.tab_panel_calendar_button));
		tap(main, R.id.tab_panel_calendar_button);
		checkPanels(main, View.GONE, View.GONE, View.VISIBLE);
		tap(main, R.id.current_events_layout);
		checkPanels(main, View.VISIBLE, View.GONE, View.GONE);
		assertEquals(View.GONE, visibility(main, R.id.tab_panel_calendar_button));

		tap(main, R.id.tab_panel_right_button);
		tap(main, R.id.search_button);
		// Recreating with the map and the overlay open checks that both are restored, along with
		// the "Find an Event" title.
		main = controller.recreate().get();
		checkPanels(main, View.GONE, View.VISIBLE, View.GONE);
		assertEquals(View.VISIBLE, visibility(main, R.id.filter_layout));
		assertEquals("Find an Event", ((TextView) main.findViewById(R.id.events_text_view)).getText());

		// The overlay is closed before the menu row is tapped.
		tap(main, R.id.filter_layout);
		tap(main, R.id.honor_wall_layout);
		HonorWallActivity wall = follow(main, HonorWallActivity.class);
		checkTabletBranch(wall);
		tap(wall, R.id.about_us_layout_m);
		InfoActivity info = follow(wall, InfoActivity.class);
		checkTabletBranch(info);
		// The info screen's favorites row starts MainActivity, which opens on the list panel.
		tap(info, R.id.favorites_layout);
		checkPanels(follow(info, MainActivity.class), View.VISIBLE, View.GONE, View.GONE);
		// OneEventActivity is built without an item extra and still takes the tablet branch.
		checkTabletBranch(Robolectric.buildActivity(OneEventActivity.class).setup().get());
	}
}
