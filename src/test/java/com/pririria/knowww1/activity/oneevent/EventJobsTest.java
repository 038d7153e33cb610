/*
 * Robolectric tests of the single-event screen. Each test syncs, reads an event row through stored
 * and opens OneEventActivity with that row under the item extra. The tests then check the visible
 * texts, the small map in the mapView fragment, and the intents the screen starts for its
 * calendar, favourite, site link, share and full-map actions. Server failures, a lost network and
 * a missing map service are set on shared state before a screen opens; the map-service status is
 * also restored afterwards. Expected dates come from day, worked out from today, so the strings
 * follow the clock.
 */
package com.pririria.knowww1.activity.oneevent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.pririria.knowww1.AppSupport;
import com.pririria.knowww1.R;
import com.pririria.knowww1.WorldWarItem;
import com.pririria.knowww1.activity.map.GoogleMapActivity;
import com.pririria.knowww1.db.DBHelper;
import com.pririria.knowww1.db.DBManager;
import com.pririria.knowww1.utils.FileUtils;
import com.facebook.widget.FacebookDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class EventJobsTest extends AppSupport {

	private static final String CENOTAPH = "Remembrance service at the Cenotaph";
	private static final String CENOTAPH_URL = "http://timeline-service.example/events/101";

	/**
	 * Connects read-only and reads the row again on every call. Checks made after a click
	 * therefore see what the screen wrote to the database, such as the favourite and map-loaded
	 * flags.
	 */
	private WorldWarItem stored(long id, String table) {
		DBManager.getInstance(app).connectReadOnly(app);
		return DBManager.getInstance(app).getItem(id, table);
	}

	/** Opens the event as the list, the map and the calendar do: OneEventActivity with the item. */
	private OneEventActivity open(long id, String table) throws Exception {
		// The item goes under the key item, the same key the map tests read back from the intents
		// that open this screen.
		Intent intent = new Intent(app, OneEventActivity.class).putExtra("item", stored(id, table));
		OneEventActivity event = Robolectric.buildActivity(OneEventActivity.class, intent).setup().get();
		settle();
		return event;
	}

	/**
	 * getMap may return null; the missing-services test asserts exactly that for the full map.
	 */
	private static GoogleMap map(FragmentActivity activity) {
		return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
	}

	/**
	 * Moves today by offset days in the local zone and formats the result with English month
	 * names. For example, offset −2 with d MMMM yyyy gives the date two days back, and −36525 days
	 * is 100 years of 365.25 days.
	 */
	private static String day(int offset, String pattern) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat(pattern, Locale.ENGLISH).format(c.getTime());
	}

	/**
	 * Hours and minutes are zero-padded, so 9:05 in that zone gives Local time: 09:05.
	 */
	private static String localTime(String zone) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone(zone));
		return String.format("Local time: %02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
	}

	private void goOffline() {
		// Call this before opening a screen so that its setup already finds no active network.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** J9: every field, photo, map, weather and time; calendar, favourite and the confirmed site link. */
	@Test
	public void J9_eventShowsItsDetailsAndItsActionsWork() throws Exception {
		runSync();
		// The London time is taken both before and after opening, so a minute that turns over
		// while the screen loads still matches one of the two.
		String before = localTime("Europe/London");
		OneEventActivity event = open(101, DBHelper.TABLE_2014);
		View page = event.findViewById(R.id.one_event_bg);
		List<String> texts = visibleTexts(page);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList(CENOTAPH,
				day(-2, "d MMMM yyyy") + " - " + day(0, "d MMMM yyyy"),
				"Veterans, families and the public gather for a short service, a two-minute silence and the laying of wreaths at the memorial.",
				"The memorial before the service", "Ceremonies", "London, United Kingdom", "Order of service",
				"http://www.example.org/cenotaph", "Whitehall, London SW1A 2ET", "+44 20 7000 0101",
				"Local weather: +11\u00baC/ +51\u00baF")));
		assertTrue(texts.contains(before) || texts.contains(localTime("Europe/London")));
		Drawable photo = null;
		// Waits for the photo for up to 100 rounds of 50 ms, about 5 seconds. Each round idles the
		// main looper so a posted result can land, and the loop stops once the image is a
		// BitmapDrawable 160 pixels wide.
		for (int i = 0; i < 100 && !(photo instanceof BitmapDrawable && photo.getIntrinsicWidth() == 160); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			photo = ((ImageView) page.findViewById(R.id.image_view)).getDrawable();
		}
		assertEquals(160, photo.getIntrinsicWidth());
		// The small map holds one marker at the event's point, 51.5033, −0.1269, with its camera
		// at zoom 15.
		List<Marker> markers = map(event).getMarkers();
		assertEquals(1, markers.size());
		assertEquals(51.5033, markers.get(0).getPosition().latitude, 1e-4);
		assertEquals(-0.1269, markers.get(0).getPosition().longitude, 1e-4);
		assertEquals(15f, map(event).getCameraPosition().zoom, 0f);

		page.findViewById(R.id.calendar_button).performClick();
		Intent calendar = shadowOf(event).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, calendar.getAction());
		assertEquals(CENOTAPH, calendar.getStringExtra("title"));
		// The calendar intent must carry midnight two days back as beginTime and midnight today as
		// endTime, both parsed in the default zone.
		SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
		assertEquals(ymd.parse(day(-2, "yyyy-MM-dd")).getTime(), calendar.getLongExtra("beginTime", 0));
		assertEquals(ymd.parse(day(0, "yyyy-MM-dd")).getTime(), calendar.getLongExtra("endTime", 0));

		page.findViewById(R.id.favorites_button).performClick();
		// Reading the row again checks that the favourite flag was stored, not only drawn.
		assertEquals(1, stored(101, DBHelper.TABLE_2014).isFavorite());

		page.findViewById(R.id.site_text_view).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The site link first shows a confirm dialog. No activity starts until its positive button
		// is clicked, and only then does an ACTION_VIEW for the site address follow.
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNull(shadowOf(event).getNextStartedActivity());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent link = shadowOf(event).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(Uri.parse("http://www.example.org/cenotaph"), link.getData());
	}

	/** A 1914 event: old place, today's place and front; no calendar; "n/a" when the services fail. */
	@Test
	public void onThisDayEventShowsItsPastAndNoCalendarAndSurvivesServicesDown() throws Exception {
		String feed = new String(Files.readAllBytes(new File("stubs/server/data/events1914.json").toPath()), "UTF-8");
		// event 201 comes without an old place and country
		server.setFeed("events1914", feed.replaceFirst("\"location_old\":\"\",\"country_old\":\"\",", ""));
		runSync();
		// The 503 is set after the sync, so the events are already stored while the later calls
		// the screen makes fail.
		server.failWith(503);
		OneEventActivity event = open(203, DBHelper.TABLE_1914);
		View page = event.findViewById(R.id.one_event_bg);
		List<String> texts = visibleTexts(page);
		// Event 203 shows its old place and today's place side by side, its date 36525 days back,
		// its front, and n/a for the local time.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Cavalry clash near the border",
				day(-36525, "d MMMM yyyy"), "Lemberg, Austria-Hungary", "Lviv, Ukraine", "Galicia, Eastern Front",
				"Local time: n/a")));
		assertFalse(texts.contains("Ceremonies"));
		// A 1914 event shows no Ceremonies category. Its calendar button is INVISIBLE, which keeps
		// its space in the layout, rather than GONE.
		assertEquals(View.INVISIBLE, page.findViewById(R.id.calendar_button).getVisibility());
		assertEquals(1, map(event).getMarkers().size());

		// The second open runs with failWith(0) and an empty weather feed. Event 201 has lost its
		// old place and country in the feed, still shows Munich, Germany, and its Fahrenheit
		// reading is n/a.
		server.failWith(0);
		server.setFeed("weather", "");
		texts = visibleTexts(open(201, DBHelper.TABLE_1914).findViewById(R.id.one_event_bg));
		assertTrue(texts.toString(), texts.contains("Munich, Germany") && texts.toString().contains("n/a\u00baF"));
	}

	/** J10: the share panel sends the title and link to Facebook, Twitter, SMS and email. */
	@Test
	public void J10_sharePanelSharesTitleAndLink() throws Exception {
		runSync();
		OneEventActivity event = open(101, DBHelper.TABLE_2014);
		View share = event.findViewById(R.id.share_panel);
		// The share panel starts GONE, and the share button makes it VISIBLE.
		assertEquals(View.GONE, share.getVisibility());
		event.findViewById(R.id.share_button).performClick();
		assertEquals(View.VISIBLE, share.getVisibility());

		// With no Facebook package installed, the Facebook button opens a web page whose u
		// parameter is the event link.
		share.findViewById(R.id.facebook_button).performClick();
		Intent web = shadowOf(event).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(CENOTAPH_URL, web.getData().getQueryParameter("u"));

		// Twitter and SMS both carry the title, a space and the link.
		share.findViewById(R.id.twitter_button).performClick();
		assertEquals(CENOTAPH + " " + CENOTAPH_URL,
				shadowOf(event).getNextStartedActivity().getData().getQueryParameter("text"));

		share.findViewById(R.id.sms_button).performClick();
		Intent sms = shadowOf(event).getNextStartedActivity();
		assertEquals("sms", sms.getData().getScheme());
		assertEquals(CENOTAPH + " " + CENOTAPH_URL, sms.getStringExtra("sms_body"));

		share.findViewById(R.id.email_button).performClick();
		// The email intent comes wrapped: the started intent holds the ACTION_SEND intent in
		// EXTRA_INTENT, with the title as subject and text that ends with the link.
		Intent email = (Intent) shadowOf(event).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals(CENOTAPH, email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).endsWith(CENOTAPH_URL));

		// Installing a package named FACEBOOK_PACKAGE makes the same button start the
		// FacebookDialog share action with name and link instead. This step must come after the
		// web case, since the package stays installed for the rest of the test.
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = FacebookDialog.FACEBOOK_PACKAGE;
		shadowOf(app.getPackageManager()).installPackage(facebook);
		share.findViewById(R.id.facebook_button).performClick();
		Intent dialog = shadowOf(event).getNextStartedActivity();
		assertEquals(FacebookDialog.ACTION_SHARE, dialog.getAction());
		assertEquals(CENOTAPH, dialog.getStringExtra(FacebookDialog.EXTRA_NAME));
		assertEquals(CENOTAPH_URL, dialog.getStringExtra(FacebookDialog.EXTRA_LINK));

		share.findViewById(R.id.close_button).performClick();
		assertEquals(View.GONE, share.getVisibility());
	}

	/** J11: the downloaded tiles are what the event's maps draw once the network is gone. */
	@Test
	public void J11_downloadedMapIsDrawnOffline() throws Exception {
		runSync();
		OneEventActivity event = open(101, DBHelper.TABLE_2014);
		View download = event.findViewById(R.id.download_map);
		// The download button is fully opaque, 255, before the click and 127 after. The row's
		// map-loaded flag becomes 1.
		assertEquals(255, download.getBackground().getAlpha());
		download.performClick();
		settle();
		assertEquals(127, download.getBackground().getAlpha());
		assertEquals(1, stored(101, DBHelper.TABLE_2014).isMapLoaded());

		// A fresh screen opened offline hides the download button and uses map type none, so only
		// saved tiles are drawn.
		goOffline();
		OneEventActivity offline = open(101, DBHelper.TABLE_2014);
		assertEquals(View.GONE, offline.findViewById(R.id.download_map).getVisibility());
		GoogleMap small = map(offline);
		assertEquals(GoogleMap.MAP_TYPE_NONE, small.getMapType());
		// The name lines up with zoom 15 and the web-map tile holding the event's point. The
		// column is floor((−0.1269+180)/360·32768) = 16372, and latitude 51.5033 gives row 10896.
		File tile = new File(FileUtils.getTilesFolder(), "15_16372_10896.png");
		assertArrayEquals(Files.readAllBytes(tile.toPath()), small.getLastTile().data);

		// A tap at the small map's camera target opens GoogleMapActivity, whose map draws the same
		// saved tile.
		small.tapMap(small.getCameraPosition().target);
		GoogleMap full = map(follow(offline, GoogleMapActivity.class));
		assertEquals(GoogleMap.MAP_TYPE_NONE, full.getMapType());
		assertArrayEquals(Files.readAllBytes(tile.toPath()), full.getLastTile().data);
	}

	/** J12: with map services gone (being updated) by the time the full map opens, it opens without a map. */
	@Test
	public void fullMapOpensWithoutMapServices() throws Exception {
		runSync();
		OneEventActivity event = open(101, DBHelper.TABLE_2014);
		map(event).tapMap(map(event).getCameraPosition().target);
		// The status is changed after the small map is tapped but before the full map opens. It is
		// put back in finally because it is a static that later tests also read.
		GooglePlayServicesUtil.status = ConnectionResult.SERVICE_MISSING;
		try {
			assertNull(map(follow(event, GoogleMapActivity.class)));
		} finally {
			GooglePlayServicesUtil.status = ConnectionResult.SUCCESS;
		}
	}

	/** J12: a tap on the small map opens the full map with the event's marker and info window. */
	@Test
	public void J12_smallMapOpensFullMapWithMarkerAndWindow() throws Exception {
		runSync();
		OneEventActivity event = open(101, DBHelper.TABLE_2014);
		map(event).tapMap(map(event).getCameraPosition().target);
		GoogleMapActivity full = follow(event, GoogleMapActivity.class);
		GoogleMap map = map(full);
		// The full map has the single marker and shows no window until that marker is tapped. The
		// window's dates use the short month pattern d MMM yyyy.
		assertEquals(1, map.getMarkers().size());
		assertNull(map.getShownInfoWindow());
		map.tapMarker(map.getMarkers().get(0));
		assertTrue(visibleTexts(map.getShownInfoWindow()).containsAll(Arrays.asList(CENOTAPH,
				"London, United Kingdom", day(-2, "d MMM yyyy") + " - " + day(0, "d MMM yyyy"))));
	}
}
