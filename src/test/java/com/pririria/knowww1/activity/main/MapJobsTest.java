/*
 * Robolectric tests of the map tab on the main screen. Each test goes through openMapTab, which
 * syncs, builds MainActivity, moves the pager to page 2 and returns the GoogleMap, then drives
 * that map by tapping markers found with marker. Some tests first move coordinates in the
 * events2014 feed so that chosen events share one spot and cluster together. The asserts show each
 * cluster tap raising the zoom by one, from 0 up to 20, after which a tap opens a pager dialog
 * instead. Started activities are read from the shadow of main to check which event opens.
 */
package com.pririria.knowww1.activity.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pririria.knowww1.AppSupport;
import com.pririria.knowww1.R;
import com.pririria.knowww1.WorldWarItem;
import com.pririria.knowww1.activity.oneevent.OneEventActivity;
import com.pririria.knowww1.utils.FileUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class MapJobsTest extends AppSupport {

	/**
	 * Kept from openMapTab so a test can drive the lifecycle afterwards, as the pause at the end
	 * of the pager-dialog test does.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	/** Syncs, opens the main screen (with or without a network) and taps the map tab. */
	private GoogleMap openMapTab(boolean online) throws Exception {
		runSync();
		if (!online) {
			// Clearing the active network has to happen before the activity is built, so that
			// setup already finds no connection; the offline test depends on this order.
			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		}
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		settle();
		main.findViewById(R.id.tab_panel_right_button).performClick();
		settle();
		// Index 2 confirms the right tab button moved the pager to the map page before the map
		// fragment is read.
		assertEquals(2, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
		return ((SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
	}

	private static String feed() throws Exception {
		return new String(Files.readAllBytes(new File("stubs/server/data/events2014.json").toPath()), "UTF-8");
	}

	/**
	 * When snippet is given it is the only thing compared, and lat is ignored. When it is null,
	 * only snippet-less markers (the tests use these for clusters) within 0.01 degrees of lat
	 * match: lat 51.4996 matches a marker at 51.5033 but not one at 51.52. Returns null when
	 * nothing matches.
	 */
	private static Marker marker(GoogleMap map, String snippet, double lat) {
		for (Marker m : map.getMarkers()) {
			if (snippet == null ? m.getSnippet() == null && Math.abs(m.getPosition().latitude - lat) < 0.01
					: snippet.equals(m.getSnippet())) {
				return m;
			}
		}
		return null;
	}

	/** J6: clusters zoom in on a tap, an event's marker shows its window, the window opens the event. */
	@Test
	public void J6_clusterZoomsItemShowsWindowWindowOpensEvent() throws Exception {
		// The two living-history events side by side: a cluster as large as London's, of another category.
		server.setFeed("events2014", feed().replace("49.1598,5.3844", "-34.6037,-58.3816")
				.replace("50.8467,4.3525", "-34.6037,-58.3816"));
		GoogleMap map = openMapTab(true);
		// The map starts at zoom 0, where London's events are still drawn as one cluster.
		assertEquals(0f, map.getCameraPosition().zoom, 0f);
		Marker london = marker(map, null, 51.4996);
		assertNotNull(london);
		assertNotNull(london.getIcon().getBitmap());
		Marker livingHistory = marker(map, null, -34.6037);
		Bitmap group = BitmapFactory.decodeResource(main.getResources(), R.drawable.marker_group_living_history);
		// One pixel at (32, 48) ties the moved cluster's icon to the living-history group
		// drawable. The next line shows that London's cluster, of another category, gets a
		// different bitmap.
		assertEquals(group.getPixel(32, 48), livingHistory.getIcon().getBitmap().getPixel(32, 48));
		assertFalse(london.getIcon().getBitmap().sameAs(livingHistory.getIcon().getBitmap()));
		// At zoom 0 event 101 sits inside the London cluster, so no marker carries its id as a
		// snippet yet.
		assertNull(marker(map, "101", 0));
		map.tapMarker(london);
		// One tap moves the zoom by one level, from 0 to 1.
		assertEquals(1f, map.getCameraPosition().zoom, 0f);
		// Taps the London cluster, looking it up again on each pass, until event 101 gets its own
		// marker. The loop stops after at most 20 taps, and if 101 still has no marker the next
		// line fails.
		for (int taps = 0; taps < 20 && marker(map, "101", 0) == null; taps++) {
			map.tapMarker(marker(map, null, 51.4996));
		}
		assertEquals(R.drawable.marker_ceremony, marker(map, "101", 0).getIcon().getResourceId());
		map.tapMarker(marker(map, "101", 0));
		// The info window's visible texts must include the event title.
		View window = map.getShownInfoWindow();
		assertTrue(visibleTexts(window).contains("Remembrance service at the Cenotaph"));
		map.tapInfoWindow();
		// The started intent names OneEventActivity and carries the event as a serializable
		// WorldWarItem under item.
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(OneEventActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(101, ((WorldWarItem) open.getSerializableExtra("item")).getId());
	}

	/** J6: tapped while another mode's list loads, events gone from it show an empty window and empty pages. */
	@Test
	public void eventsGoneFromTheLoadingListShowAnEmptyWindowAndEmptyPages() throws Exception {
		// Moving the 51.4959,-0.1087 point onto 51.5033,-0.1269 places an event at the same spot
		// as another, so the cluster there cannot be split by zooming.
		server.setFeed("events2014", feed().replace("51.4959,-0.1087", "51.5033,-0.1269"));
		GoogleMap map = openMapTab(true);
		// Picking on_this_day_layout from the sidebar starts the other mode's list.
		// awaitBackground lets that run before the map tab is selected again.
		main.findViewById(R.id.sidebar_button).performClick();
		settle();
		main.findViewById(R.id.on_this_day_layout).performClick();
		awaitBackground();
		main.findViewById(R.id.tab_panel_right_button).performClick();
		// All 20 taps run with no early stop, taking the cluster up to zoom 20.
		for (int taps = 0; taps < 20; taps++) {
			map.tapMarker(marker(map, null, 51.5033));
		}
		map.tapMarker(marker(map, "106", 0));
		// Event 106 is gone from the list being loaded, so its window comes back with no visible
		// text.
		assertEquals(new ArrayList<String>(), visibleTexts(map.getShownInfoWindow()));
		map.tapMarker(marker(map, null, 51.5033));
		settle();
		// Both pages of the dialog's pager are empty, and after this tap the marker for 106 is no
		// longer on the map.
		ViewPager pages = (ViewPager) ShadowDialog.getLatestDialog().findViewById(R.id.pager);
		assertEquals(2, pages.getChildCount());
		assertEquals(new ArrayList<String>(), visibleTexts(pages));
		assertNull(marker(map, "106", 0));
	}

	/** At the top zoom a cluster cannot split: a tap lists its events in the pager dialog instead. */
	@Test
	public void clusterAtMaxZoomOpensPagerDialogWhosePageOpensTheEvent() throws Exception {
		// The same move as in the test above, giving a two-event cluster at 51.5033.
		server.setFeed("events2014", feed().replace("51.4959,-0.1087", "51.5033,-0.1269"));
		GoogleMap map = openMapTab(true);
		// Each of the 20 taps zooms in instead of listing, so no dialog appears on the way from
		// zoom 0 to 20.
		for (int taps = 0; taps < 20; taps++) {
			map.tapMarker(marker(map, null, 51.5033));
			assertNull(ShadowDialog.getLatestDialog());
		}
		assertEquals(20f, map.getCameraPosition().zoom, 0f);
		// The 21st tap comes at zoom 20, where the cluster cannot split, so it opens the dialog.
		map.tapMarker(marker(map, null, 51.5033));
		settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Android before 3.0 saves the state before the pause, so with the dialog still shown
		Bundle state = new Bundle();
		// State is saved while the dialog is still showing, and a second MainActivity is built
		// from that state.
		main.onSaveInstanceState(state);
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup(state).get();
		settle();
		// No fragment comes back under the empty tag in the recreated activity. The checks that
		// follow still use the first activity's dialog.
		assertNull(again.getSupportFragmentManager().findFragmentByTag(""));
		ViewPager pager = (ViewPager) dialog.findViewById(R.id.pager);
		// The two events in the cluster give two pages, and the first page shows its place as 1/2.
		assertEquals(2, pager.getAdapter().getCount());
		View page = pager.getChildAt(0);
		List<String> texts = visibleTexts(page);
		assertTrue(texts.contains("1/2"));
		// Clicking the page opens its event and closes the dialog. The opened item's title must be
		// one of that page's texts.
		page.performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(OneEventActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(texts.contains(((WorldWarItem) open.getSerializableExtra("item")).getTitle()));
		assertFalse(dialog.isShowing());
		settle();
		// The first activity is paused only after the dialog has closed and the queue has settled.
		controller.pause();
	}

	/** Without a network the map tab draws the saved tiles instead of the online map. */
	@Test
	public void mapTabDrawsSavedTilesOffline() throws Exception {
		GoogleMap map = openMapTab(false);
		byte[] png = Files.readAllBytes(new File("stubs/server/data/photos/field.png").toPath());
		// The tile is written after the map has opened and is read only when the map asks for it.
		// The name 1_0_0 lines up with zoom 1, column 0, row 0: the north-west quarter of the
		// world, which holds London at longitude −0.11 and latitude 51.5.
		Files.write(new File(FileUtils.getTilesFolder(), "1_0_0.png").toPath(), png);
		// With no network the map type is none, so only saved tiles are drawn.
		assertEquals(GoogleMap.MAP_TYPE_NONE, map.getMapType());
		// The tap zooms the London cluster to level 1, which makes the map ask for that tile. Its
		// bytes must equal the file written above.
		map.tapMarker(marker(map, null, 51.4996));
		assertArrayEquals(png, map.getLastTile().data);
	}
}
