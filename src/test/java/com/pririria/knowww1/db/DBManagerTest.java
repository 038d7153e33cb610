/*
 * Tests of DBManager against the database filled by runSync from the event feeds, plus one
 * database built by hand at schema version 1. They check that a second sync updates rows in place
 * and keeps favourites per table. They also check which events the 2014 and 1914 queries and
 * searches return, and in what order. The last test checks that opening an old file upgrades the
 * category table and keeps its row.
 */
package com.pririria.knowww1.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import com.pririria.knowww1.AppSupport;
import com.pririria.knowww1.CategoryItem;
import com.pririria.knowww1.WorldWarItem;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class DBManagerTest extends AppSupport {

	/** A re-downloaded event updates its one row by server id and keeps the favourite flag of its own table. */
	@Test
	public void resyncKeepsOneRowPerIdAndEachTablesFavourites() throws Exception {
		runSync();
		DBManager db = DBManager.getInstance(app);
		WorldWarItem item = db.getItem2014(102);
		item.setFavorite(1);
		// The favourite is written with switchFavorites for the table the item came from: 102 in
		// the 2014 table and 205 in the 1914 table.
		db.switchFavorites(item, DBHelper.TABLE_2014);
		item = db.getItem1914(205);
		item.setFavorite(1);
		db.switchFavorites(item, DBHelper.TABLE_1914);
		// Changing titles in both feeds makes the second sync rewrite those rows; Life in the
		// trenches becomes Life in trenches.
		server.setFeed("events2014", feed("events2014").replace("Life in the", "Life in"));
		server.setFeed("events1914", feed("events1914").replace("River crossing", "River crossed"));
		runSync();

		// Still 12 rows per table, so the re-sync updated rows by id instead of adding copies, and
		// the new titles came through with the flags kept.
		assertEquals(12, db.getAllEvents2014().size());
		assertEquals(12, db.getAllEvents1914().size());
		assertEquals(Arrays.asList(102L), ids(db.getFavorites2014()));
		assertEquals("Life in trenches", db.getFavorites2014().get(0).getTitle());
		assertEquals(Arrays.asList(205L), ids(db.getFavorites1914()));
		assertEquals("River crossed under fire", db.getFavorites1914().get(0).getTitle());
		List<WorldWarItem> both = db.getFavorites();
		// getFavorites lists the 1914 favourite before the 2014 one.
		assertEquals(Arrays.asList(205L, 102L), ids(both));
		assertEquals("Life in trenches", both.get(1).getTitle());
	}

	/** 2014 events end today or later; 1914 events start 36525 to 36528 days back; search keeps the same windows. */
	@Test
	public void dateWindowsAtTheirEdgesAndSearchInsideThem() throws Exception {
		runSync();
		DBManager db = DBManager.getInstance(app);
		// Ten of the twelve 2014 events pass, in this exact order. The 1914 ids are compared as a
		// set, and the size is checked on its own so that a duplicate row cannot hide inside the
		// set.
		assertEquals(Arrays.asList(107L, 102L, 108L, 111L, 101L, 106L, 105L, 112L, 104L, 109L), ids(db.getEvents2014()));
		assertEquals(new HashSet<Long>(Arrays.asList(201L, 202L, 203L, 204L, 205L, 206L, 207L, 208L, 209L)),
				new HashSet<Long>(ids(db.getEvents1914())));
		assertEquals(9, db.getEvents1914().size());

		// Each search returns a single id, and that id lies inside its table's date window.
		assertEquals(Arrays.asList(106L), ids(db.search2014("ypres")));
		assertEquals(Arrays.asList(203L), ids(db.search1914("Austria-Hungary")));
	}

	/** A version-1 database gains the nine category photo columns and keeps its rows. */
	@Test
	public void upgradeFromVersion1AddsCategoryPhotosAndKeepsRows() throws Exception {
		File file = app.getDatabasePath(DBHelper.DB_NAME);
		// The folder is created first because the database file is opened here before the app has
		// opened it. The old schema has a single photo column and version 1.
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		old.execSQL("create table table_category (id integer primary key autoincrement, server_id long,"
				+ " title text, photo text, active integer, created_at integer, upgraded_at text)");
		old.execSQL("insert into table_category (server_id, title, photo) values (?, ?, ?)",
				new Object[] { 7, "Tours", "tours.png" });
		old.setVersion(1);
		old.close();

		DBManager db = DBManager.getInstance(app);
		// connect is the first time DBManager meets the version-1 file.
		db.connect(app);
		CategoryItem category = db.getCategories().get(0);
		// The row keeps server_id 7 as its id along with its title, and the new photo2 column
		// reads null.
		assertEquals(7, category.getId());
		assertEquals("Tours", category.getTitle());
		assertNull(category.getPhoto2());
		category.setPhoto10("tours10.png");
		// Writing photo10 and reading it back shows the new column stores data, while the old
		// photo column keeps tours.png.
		db.addOrUpdateCategoty(category);
		assertEquals("tours10.png", db.getCategories().get(0).getPhoto10());
		assertEquals("tours.png", db.getCategories().get(0).getPhoto());
	}

	/**
	 * Reads a feed file as UTF-8 so a test can edit it before setting it on the server.
	 */
	private static String feed(String name) throws Exception {
		return new String(Files.readAllBytes(new File("stubs/server/data/" + name + ".json").toPath()), "UTF-8");
	}

	/**
	 * Keeps the list's order, so asserts on the returned list also check ordering.
	 */
	private static List<Long> ids(List<WorldWarItem> items) {
		List<Long> ids = new ArrayList<Long>();
		for (WorldWarItem item : items) {
			ids.add(item.getId());
		}
		return ids;
	}
}
