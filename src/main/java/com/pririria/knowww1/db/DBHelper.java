/*
 * SQLiteOpenHelper for the local database of 1914 events, 2014 events and categories. On first
 * open, onCreate builds all three tables at DB_VERSION 2. Column names come from
 * WorldWarItemFields and CategoryFields, and each table has its own autoincrement id. When an
 * older file is opened, onUpgrade adds the category photo columns that a version 1 schema lacks,
 * so both paths end with the same category layout.
 */
package com.pririria.knowww1.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Table names are public so that other classes can query the same tables.
	 */
	public static String TABLE_1914 = "table_1914";
	public static String TABLE_2014 = "table_2014";
	public static String TABLE_CATEGORY = "table_category";
	public static String DB_NAME = "world_war_db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored and new versions the next
	 * time the database is opened.
	 */
	public static int DB_VERSION = 2;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Runs only when no database file exists yet. Every table is built here at the current schema,
	 * so onUpgrade is not called for a fresh install.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createEventsTable1914(db, TABLE_1914);
		createEventsTable2014(db, TABLE_2014);
		createCategoryTable(db);
	}

	/**
	 * 1914 events have old location and country, theater, battle and priority columns, but no
	 * category, native title, address, phone or second and third site links.
	 */
	private void createEventsTable1914(SQLiteDatabase db, String tableName) {
		db.execSQL("create table " + tableName + " ("
				+ "id integer primary key autoincrement,"
				+ WorldWarItemFields.SERVER_ID + " long,"
				+ WorldWarItemFields.DATE_FROM + " text,"
				+ WorldWarItemFields.DATE_TO + " text,"
				+ WorldWarItemFields.TITLE + " text,"
				+ WorldWarItemFields.ANONCE + " text,"
				+ WorldWarItemFields.DESCRIPTION + " text,"
				+ WorldWarItemFields.PHOTO + " text,"
				+ WorldWarItemFields.PHOTO_2 + " text,"
				+ WorldWarItemFields.PHOTO_3 + " text,"
				+ WorldWarItemFields.PHOTO_CAPTION + " text,"
				+ WorldWarItemFields.PHOTO_2_CAPTION + " text,"
				+ WorldWarItemFields.PHOTO_3_CAPTION + " text,"
				+ WorldWarItemFields.LOCATION + " text,"
				+ WorldWarItemFields.COUNTRY + " text,"
				+ WorldWarItemFields.SITE_TITLE + " text,"
				+ WorldWarItemFields.SITE_URL + " text,"
				+ WorldWarItemFields.LOCATION_OLD + " text,"
				+ WorldWarItemFields.COUNTRY_OLD + " text,"
				+ WorldWarItemFields.THEATER + " text,"
				+ WorldWarItemFields.BATTLE + " text,"
				+ WorldWarItemFields.URL + " text,"
				+ WorldWarItemFields.LONGITUDE + " float,"
				+ WorldWarItemFields.LATITUDE + " float,"
				+ WorldWarItemFields.ACTIVE + " integer,"
				+ WorldWarItemFields.PRIORITY + " integer,"
				+ WorldWarItemFields.IS_FAVORITE + " integer,"
				+ WorldWarItemFields.IS_MAP_LOADED + " integer,"
				+ WorldWarItemFields.TIMEZONE + " text,"
				+ WorldWarItemFields.CREATED_AT + " integer,"
				+ WorldWarItemFields.UPGRADED_AT + " text);");
	}

	/**
	 * 2014 events add a category id, native title, address, phone and up to three site title/URL
	 * pairs, and drop the 1914-only columns.
	 */
	private void createEventsTable2014(SQLiteDatabase db, String tableName) {
		db.execSQL("create table " + tableName + " ("
				+ "id integer primary key autoincrement,"
				+ WorldWarItemFields.SERVER_ID + " long,"
				+ WorldWarItemFields.CATEGORY_ID + " long,"
				+ WorldWarItemFields.DATE_FROM + " text,"
				+ WorldWarItemFields.DATE_TO + " text,"
				+ WorldWarItemFields.TITLE + " text,"
				+ WorldWarItemFields.TITLE_NATIVE + " text,"
				+ WorldWarItemFields.ANONCE + " text,"
				+ WorldWarItemFields.DESCRIPTION + " text,"
				+ WorldWarItemFields.PHOTO + " text,"
				+ WorldWarItemFields.PHOTO_2 + " text,"
				+ WorldWarItemFields.PHOTO_3 + " text,"
				+ WorldWarItemFields.PHOTO_CAPTION + " text,"
				+ WorldWarItemFields.PHOTO_2_CAPTION + " text,"
				+ WorldWarItemFields.PHOTO_3_CAPTION + " text,"
				+ WorldWarItemFields.LOCATION + " text,"
				+ WorldWarItemFields.COUNTRY + " text,"
				+ WorldWarItemFields.ADDRESS + " text,"
				+ WorldWarItemFields.PHONE + " text,"
				+ WorldWarItemFields.SITE_TITLE + " text,"
				+ WorldWarItemFields.SITE_URL + " text,"
				+ WorldWarItemFields.SITE_TITLE_2 + " text,"
				+ WorldWarItemFields.SITE_URL_2 + " text,"
				+ WorldWarItemFields.SITE_TITLE_3 + " text,"
				+ WorldWarItemFields.SITE_URL_3 + " text,"
				+ WorldWarItemFields.URL + " text,"
				+ WorldWarItemFields.LONGITUDE + " float,"
				+ WorldWarItemFields.LATITUDE + " float,"
				+ WorldWarItemFields.ACTIVE + " integer,"
				+ WorldWarItemFields.IS_FAVORITE + " integer,"
				+ WorldWarItemFields.IS_MAP_LOADED + " integer,"
				+ WorldWarItemFields.TIMEZONE + " text,"
				+ WorldWarItemFields.CREATED_AT + " integer,"
				+ WorldWarItemFields.UPGRADED_AT + " text);");
	}

	/**
	 * A category row has a title and up to ten photo columns.
	 */
	private void createCategoryTable(SQLiteDatabase db) {
		db.execSQL("create table " + TABLE_CATEGORY + " ("
				+ "id integer primary key autoincrement,"
				+ CategoryFields.SERVER_ID + " long," + CategoryFields.TITLE
				+ " text," + CategoryFields.PHOTO + " text,"
				+ CategoryFields.PHOTO2 + " text,"
				+ CategoryFields.PHOTO3 + " text,"
				+ CategoryFields.PHOTO4 + " text,"
				+ CategoryFields.PHOTO5 + " text,"
				+ CategoryFields.PHOTO6 + " text,"
				+ CategoryFields.PHOTO7 + " text,"
				+ CategoryFields.PHOTO8 + " text,"
				+ CategoryFields.PHOTO9 + " text,"
				+ CategoryFields.PHOTO10 + " text,"
				+ CategoryFields.ACTIVE + " integer,"+ CategoryFields.CREATED_AT
				+ " integer," + CategoryFields.UPGRADED_AT + " text);");
	}

	/**
	 * Only a version 1 database is changed: it gets the nine photo columns added in version 2,
	 * which brings it to the layout onCreate builds. A database from any other old version passes
	 * through unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion == 1) {
			db.execSQL("ALTER TABLE " + TABLE_CATEGORY
					+ " ADD COLUMN " + CategoryFields.PHOTO2 + " text;");
			db.execSQL("ALTER TABLE " + TABLE_CATEGORY
					+ " ADD COLUMN " + CategoryFields.PHOTO3 + " text;");
			db.execSQL("ALTER TABLE " + TABLE_CATEGORY
					+ " ADD COLUMN " + CategoryFields.PHOTO4 + " text;");
			db.execSQL("ALTER TABLE " + TABLE_CATEGORY
					+ " ADD COLUMN " + CategoryFields.PHOTO5 + " text;");
			db.execSQL("ALTER TABLE " + TABLE_CATEGORY
					+ " ADD COLUMN " + CategoryFields.PHOTO6 + " text;");
			db.execSQL("ALTER TABLE " + TABLE_CATEGORY
					+ " ADD COLUMN " + CategoryFields.PHOTO7 + " text;");
			db.execSQL("ALTER TABLE " + TABLE_CATEGORY
					+ " ADD COLUMN " + CategoryFields.PHOTO8 + " text;");
			db.execSQL("ALTER TABLE " + TABLE_CATEGORY
					+ " ADD COLUMN " + CategoryFields.PHOTO9 + " text;");
			db.execSQL("ALTER TABLE " + TABLE_CATEGORY
					+ " ADD COLUMN "+ CategoryFields.PHOTO10 + " text;");
		}
	}
}
