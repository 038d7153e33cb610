/*
 * Checks the sync run by DBService against the test server. A first sync stores the categories and
 * both event tables and broadcasts status 300. Later syncs rewrite a table only when its feed
 * changed or a category photo is gone. Failures change nothing and send nothing, and a failed
 * download is retried. retitle sets one row per table to "old" and assertTitles reads the three
 * back, so any other title shows that table was rewritten.
 */
package com.pririria.knowww1.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;

import com.google.gson.JsonParseException;
import com.pririria.knowww1.AppSupport;
import com.pririria.knowww1.CategoryItem;
import com.pririria.knowww1.R;
import com.pririria.knowww1.WorldWarItem;
import com.pririria.knowww1.activity.main.MainActivity;
import com.pririria.knowww1.activity.main.MainPagerAdapter;
import com.pririria.knowww1.utils.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

public class SyncTest extends AppSupport {

	/** J2: on a first start the list shows "Loading events"; the sync stores the feeds, broadcasts 300 and the list shows the current 2014 events. */
	@Test
	public void J2_syncStoresFeedsAndMainListShowsCurrentEvents() throws Exception {
		// setup() runs create, start and resume, so the pager and its pages exist before the sync.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// Pager position 1 holds the event list; its view is read both before and after the sync.
		View page = ((MainPagerAdapter) pager.getAdapter()).getItem(1).getView();
		assertTrue(Preferences.checkFirstStart(app));
		assertTrue(visibleTexts(page).contains("Loading events\u2026"));

		runSync();

		assertFalse(Preferences.checkFirstStart(app));
		// Index 0 is the first broadcast the application sent; the default 0 below makes a
		// broadcast without a status extra fail the check.
		Intent done = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(DBService.BROADCAST_ACTION, done.getAction());
		assertEquals(300, done.getIntExtra(DBService.PARAM_STATUS, 0));
		DBManager db = DBManager.getInstance(app);
		assertEquals(5, db.getCategories().size());
		assertEquals(12, db.getAllEvents2014().size());
		assertEquals(12, db.getAllEvents1914().size());
		View decor = main.getWindow().getDecorView();
		// A layout pass at a fixed 1080x1920 size lets the list build rows for its refreshed
		// adapter before their texts are read.
		decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 1080, 1920);
		List<String> texts = visibleTexts(page);
		assertTrue(texts.contains("Sarajevo 1914: the shot that started it"));
		assertFalse(texts.contains("Loading events\u2026"));
		// Ten of the twelve stored 2014 events reach the list.
		assertEquals(10, ((AbsListView) page.findViewById(R.id.list_view)).getAdapter().getCount());
	}

	/** Unchanged dates download nothing, a changed date only its feed, and categories also come again when an image is missing. */
	@Test
	public void syncDownloadsOnlyChangedFeedsAndCategoriesWithoutImages() throws Exception {
		runSync();
		DBManager db = DBManager.getInstance(app);
		retitle(db);
		// Nothing changed on the server, so all three "old" titles must survive this sync.
		runSync();
		assertTitles(db, "old", "old", "old");

		// Only the 1914 feed changes: row 201 gets its served title back, the other two stay
		// "old", and row 202 carries the edited text.
		server.setFeed("events1914", feed("events1914").replace("Siege guns reach", "Siege guns near"));
		runSync();
		assertTitles(db, "old", "Crowds cheer departing troops", "old");
		assertEquals("Siege guns near the forts", db.getItem1914(202).getTitle());

		CategoryItem category = db.getCategories().get(0);
		// A missing photo alone makes the next sync fetch the categories again; five rows
		// afterwards means they were updated, not added twice.
		category.setPhoto(null);
		db.addOrUpdateCategoty(category);
		runSync();
		assertTitles(db, "old", "Crowds cheer departing troops", "Activities");
		assertEquals(5, db.getCategories().size());
	}

	/** The server down, a status code other than 200 and a malformed feed change nothing and send no broadcast. */
	@Test
	public void failedSyncLeavesDatabaseAndSendsNoBroadcast() throws Exception {
		runSync();
		DBManager db = DBManager.getInstance(app);
		retitle(db);
		String date2014 = Preferences.getUpdate2014(app);
		// Drops the first sync's broadcast so the final check sees only the failed attempts.
		shadowOf(app).clearBroadcastIntents();
		DBService service = Robolectric.buildService(DBService.class).create().get();

		// A truncated feed: the JsonParseException must escape onHandleIntent, and fail() catches
		// a normal return.
		server.setFeed("events2014", "[{\"id\":101,\"title\":");
		try {
			service.onHandleIntent(null);
			fail();
		} catch (JsonParseException expected) {
		}
		// A valid feed with edited text, so any rewrite of the 2014 table would show in row 102.
		server.setFeed("events2014", feed("events2014").replace("Life in", "Living in"));
		File status = new File(app.getCacheDir(), "status.json");
		FileOutputStream out = new FileOutputStream(status);
		// Code 500 with new dates: jsonStatus must stop at the code before downloading anything.
		out.write(("{\"code\":500,\"response\":{\"data\":{\"events1914\":{\"date\":\"a\"},"
				+ "\"events2014\":{\"date\":\"b\"},\"categories2014\":{\"date\":\"c\"}}}}").getBytes("UTF-8"));
		out.close();
		service.jsonStatus(status.toURI().toString());
		server.stop();
		service.onHandleIntent(null);

		assertTitles(db, "old", "old", "old");
		assertEquals("Life in the trenches", db.getItem2014(102).getTitle());
		assertEquals(date2014, Preferences.getUpdate2014(app));
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
	}

	/** J2: a feed whose download fails keeps its old date, so the next sync fetches it again. */
	@Test
	public void failedDownloadIsFetchedAgainOnTheNextSync() throws Exception {
		runSync();
		DBManager db = DBManager.getInstance(app);
		retitle(db);
		File status = new File(app.getCacheDir(), "status.json");
		FileOutputStream out = new FileOutputStream(status);
		// Code 200 with dates unlike the stored ones makes all three feeds due.
		out.write(("{\"code\":200,\"response\":{\"data\":{\"events1914\":{\"date\":\"a\"},"
				+ "\"events2014\":{\"date\":\"b\"},\"categories2014\":{\"date\":\"c\"}}}}").getBytes("UTF-8"));
		out.close();
		DBService service = Robolectric.buildService(DBService.class).create().get();
		// Both calls read the same status file, so the tables below are rewritten only if the
		// failed call stored none of its dates.
		server.failWith(500);
		service.jsonStatus(status.toURI().toString());
		server.failWith(0);
		service.jsonStatus(status.toURI().toString());
		assertTitles(db, "Remembrance service at the Cenotaph", "Crowds cheer departing troops", "Activities");
	}

	private static String feed(String name) throws Exception {
		// Resolved against the working directory; tests serve edited copies of these feeds.
		return new String(Files.readAllBytes(new File("stubs/server/data/" + name + ".json").toPath()), "UTF-8");
	}

	/**
	 * A sync that rewrites a table restores the served title of that table's row.
	 */
	private static void retitle(DBManager db) {
		WorldWarItem item = db.getItem2014(101);
		item.setTitle("old");
		db.addOrUpdateEvent2014(item);
		item = db.getItem1914(201);
		item.setTitle("old");
		db.addOrUpdateEvent1914(item);
		CategoryItem category = db.getCategories().get(0);
		category.setTitle("old");
		db.addOrUpdateCategoty(category);
	}

	private static void assertTitles(DBManager db, String title2014, String title1914, String category) {
		assertEquals(title2014, db.getItem2014(101).getTitle());
		assertEquals(title1914, db.getItem1914(201).getTitle());
		assertEquals(category, db.getCategories().get(0).getTitle());
	}
}
