/*
 * Keeps one shared object that owns a single SQLite handle and copies rows between three tables
 * and the CategoryItem and WorldWarItem objects: the category table, the 1914 events table and the
 * 2014 events table. A caller gets the object from getInstance and opens the handle with connect
 * or connectReadOnly. Only after that may it call the write and read methods, because all of them
 * use the shared db field. Each write is an upsert keyed on the server id column: it runs an
 * UPDATE and inserts only when no row matched. Each reader runs SQL, looks up column positions by
 * name once per cursor, copies every row into a new item and closes the cursor. It returns a list
 * that is empty, never null, when nothing matches. The favorite, map-loaded and time zone flags
 * are changed in place with single-column updates.
 */
package com.pririria.knowww1.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.pririria.knowww1.CategoryItem;
import com.pririria.knowww1.WorldWarItem;

import java.util.ArrayList;

/**
 * Of the instance methods, only connect, connectReadOnly and the three transaction calls are
 * synchronized on this object. The upserts, flag updates and readers take no lock of their own
 * before using db.
 */
public class DBManager {

    /**
     * Assigned only inside createInstance, which runs only from the locked section of getInstance.
     * getInstance reads it once without a lock on its fast path and reads it again under the class
     * lock before creating anything.
     */
    private static DBManager instance;

    /**
     * Null until connect or connectReadOnly opens a database, and set back to null when opening
     * throws. Every read and write below dereferences it with no null check, so one of the two
     * connect methods must first have returned true. This class only assigns it when it is null,
     * so once set it is never replaced or closed here.
     */
    private SQLiteDatabase db;

    /**
     * Private, so the only way to get an instance is getInstance, which calls it through
     * createInstance.
     */
    private DBManager(Context context) {
            
    }

    /**
     * Locks DBManager.class, the same monitor getInstance already holds when it calls this, so the
     * nested lock is re-entered at once. It overwrites instance without checking it. The double
     * null check in getInstance is what keeps a second object from being built.
     */
    private static synchronized DBManager createInstance(Context context) {
	instance = new DBManager(context);
	return instance;
    }

    /**
     * Double-checked lazy creation. In the first call, instance is null, so the thread takes the
     * class lock, finds it still null and builds the object. A second thread that was waiting on
     * the lock re-reads the field, finds it set and returns the same object. The context passed in
     * matters only on the call that creates the instance. Later calls return the existing object
     * whatever context they pass.
     */
    public static DBManager getInstance(final Context context) {
	// Copying the field into a local means the fast path reads it once. The value that is checked
	// is the value that is returned.
	DBManager localInstance = instance;
	if (localInstance == null) {
	    synchronized (DBManager.class) {
		// Read again under the lock because another thread may have created the instance between
		// the unlocked check and getting the lock.
		localInstance = instance;
		if (localInstance == null) {
		    // Sets the field and the local in one statement, so the value returned is the one just
		    // stored.
		    instance = localInstance = createInstance(context);
		}
	    }
	}
	return localInstance;
    }
	
    /**
     * Opens a writable database if it is not open yet.
     * 
     * @param context
     *            application context.
     * @return true if the database is connected, false otherwise.
     */
    public synchronized boolean connect(Context context) {
	try {
	    // Opens a handle only when none exists. If connectReadOnly already set db, this call keeps
	    // that handle and still returns true, because both methods share the one field.
	    if (db == null) {
		// A new helper is built on every attempt that reaches this line. Only the database it
		// opens is kept; the helper object itself is not stored.
		db = new DBHelper(context).getWritableDatabase();
	    }
	} catch (SQLiteException e) {
	    // The failure is printed, not rethrown. db is set to null so the result below is false and
	    // a later call can try again.
	    e.printStackTrace();
	    db = null;
	}
	// The result comes from the state of db, not from whether this call opened it. An already-open
	// handle therefore also gives true.
	if (db == null) {
	    return false;
	}
	return true;
    }

    /**
     * Same flow as connect but asks the helper for a readable database. Since db is shared,
     * whichever of the two methods first succeeds decides the handle that all later calls use.
     */
    public synchronized boolean connectReadOnly(Context context) {
	try {
	    if (db == null) {
		// Runs only when db is null. After a successful connect this method leaves the writable
		// handle in place and returns true.
		db = new DBHelper(context).getReadableDatabase();
	    }
	} catch (SQLiteException e) {
	    e.printStackTrace();
	    db = null;
	}
	if (db == null) {
	    return false;
	}
	return true;
    }

    /**
     * Starts a transaction on the shared handle. The expected order is beginTransaction, then the
     * writes, then setTransactionSuccessfull, then endTransaction, usually in a finally block so
     * the end runs even when a write throws. Like every method here, it needs a connected db.
     */
    public synchronized void beginTransaction(Context context) {
	db.beginTransaction();
    }

    /**
     * Marks the open transaction to be committed when endTransaction runs. SQLiteDatabase expects
     * no further database work between this mark and the end call.
     */
    public synchronized void setTransactionSuccessfull(Context context) {
	db.setTransactionSuccessful();
    }
    
    /**
     * Ends the transaction. It commits only if setTransactionSuccessfull was called after
     * beginTransaction; otherwise every write since the begin is rolled back.
     */
    public synchronized void endTransaction(Context context) {
	db.endTransaction();
    }
    
    /**
     * Upserts one category keyed on its server id. The return value has two meanings: the count of
     * rows the UPDATE changed, or the row id that the insert produced. For example, a category
     * whose server id already has one row returns 1. A new category returns the row id of the
     * inserted row, which can also be 1. The value alone therefore does not tell an update from an
     * insert.
     */
    public long addOrUpdateCategoty(CategoryItem categoryItem) {
	long result = 0;

	// One ContentValues serves both the UPDATE and the insert, so both paths write the same
	// columns, including SERVER_ID. On the update path that column is rewritten with the same
	// value the WHERE clause matched.
	ContentValues cv = new ContentValues();
	cv.put(CategoryFields.SERVER_ID, categoryItem.getId());
	cv.put(CategoryFields.TITLE, categoryItem.getTitle());
	cv.put(CategoryFields.PHOTO, categoryItem.getPhoto());
	cv.put(CategoryFields.PHOTO2, categoryItem.getPhoto2());
	cv.put(CategoryFields.PHOTO3, categoryItem.getPhoto3());
	cv.put(CategoryFields.PHOTO4, categoryItem.getPhoto4());
	cv.put(CategoryFields.PHOTO5, categoryItem.getPhoto5());
	cv.put(CategoryFields.PHOTO6, categoryItem.getPhoto6());
	cv.put(CategoryFields.PHOTO7, categoryItem.getPhoto7());
	cv.put(CategoryFields.PHOTO8, categoryItem.getPhoto8());
	cv.put(CategoryFields.PHOTO9, categoryItem.getPhoto9());
	cv.put(CategoryFields.PHOTO10, categoryItem.getPhoto10());
	cv.put(CategoryFields.ACTIVE, categoryItem.getActive());
	cv.put(CategoryFields.CREATED_AT, categoryItem.getCreatedAt());
	cv.put(CategoryFields.UPGRADED_AT, categoryItem.getUpgradedAt());
	
	// The server id is bound as a string parameter to the "= ?" placeholder. update returns how
	// many rows matched. If several rows share the server id, all of them are overwritten and the
	// result is greater than 1.
	result = db.update(DBHelper.TABLE_CATEGORY, cv, CategoryFields.SERVER_ID + " = ?", 
		new String[] { String.valueOf(categoryItem.getId()) });
	// Zero matched rows is the only case that inserts. insertOrThrow raises an SQLException when
	// the insert fails, for example on a constraint, rather than returning -1 as plain insert
	// would.
	if (result == 0) {
	    //insert category
	    result = db.insertOrThrow(DBHelper.TABLE_CATEGORY, null, cv);
	}
	return result;
    }
    
    /**
     * Returns every category row with no WHERE clause and no ORDER BY. Inactive rows are included,
     * and the list follows the order SQLite returns. An empty table gives an empty list.
     */
    public ArrayList<CategoryItem> getCategories() {
	// Passing null as the column list selects all columns, so the positions looked up below come
	// from the table's full column set.
	Cursor c = db.query(DBHelper.TABLE_CATEGORY, null, null, null, null, null, null);	
	ArrayList<CategoryItem> items = new ArrayList<CategoryItem>();
	
	// moveToFirst is false for an empty cursor. The whole block, including the loop, is then
	// skipped and the list stays empty.
	if (c.moveToFirst()) {
	    
	    // Column positions are looked up by name once per query, not once per row. getColumnIndex
	    // returns -1 for a name the result lacks, so every name read here has to be a column of
	    // the category table.
	    int serverIdColIndex =  c.getColumnIndex(CategoryFields.SERVER_ID);
	    int titleColIndex = c.getColumnIndex(CategoryFields.TITLE);
	    int photoColIndex = c.getColumnIndex(CategoryFields.PHOTO);
	    int photo2ColIndex = c.getColumnIndex(CategoryFields.PHOTO2);
	    int photo3ColIndex = c.getColumnIndex(CategoryFields.PHOTO3);
	    int photo4ColIndex = c.getColumnIndex(CategoryFields.PHOTO4);
	    int photo5ColIndex = c.getColumnIndex(CategoryFields.PHOTO5);
	    int photo6ColIndex = c.getColumnIndex(CategoryFields.PHOTO6);
	    int photo7ColIndex = c.getColumnIndex(CategoryFields.PHOTO7);
	    int photo8ColIndex = c.getColumnIndex(CategoryFields.PHOTO8);
	    int photo9ColIndex = c.getColumnIndex(CategoryFields.PHOTO9);
	    int photo10ColIndex = c.getColumnIndex(CategoryFields.PHOTO10);
	    int activeColIndex = c.getColumnIndex(CategoryFields.ACTIVE);
	    int createdAtcolIndex = c.getColumnIndex(CategoryFields.CREATED_AT);
	    int upgradedAtColIdex = c.getColumnIndex(CategoryFields.UPGRADED_AT);
	    
	    // A do-while is used because moveToFirst has already put the cursor on the first row. A
	    // while loop that called moveToNext first would skip that row.
	    do {
		CategoryItem categoryItem = new CategoryItem();
		
		// The item's id comes from SERVER_ID, the same column the upsert matches on, so an item
		// read here and written back updates its own row.
		categoryItem.setId(c.getLong(serverIdColIndex));
		categoryItem.setTitle(c.getString(titleColIndex));
		categoryItem.setPhoto(c.getString(photoColIndex));
		categoryItem.setPhoto2(c.getString(photo2ColIndex));
		categoryItem.setPhoto3(c.getString(photo3ColIndex));
		categoryItem.setPhoto4(c.getString(photo4ColIndex));
		categoryItem.setPhoto5(c.getString(photo5ColIndex));
		categoryItem.setPhoto6(c.getString(photo6ColIndex));
		categoryItem.setPhoto7(c.getString(photo7ColIndex));
		categoryItem.setPhoto8(c.getString(photo8ColIndex));
		categoryItem.setPhoto9(c.getString(photo9ColIndex));
		categoryItem.setPhoto10(c.getString(photo10ColIndex));
		// Stored as an integer. For a null cell the SQLite cursor gives 0, so a missing active
		// value reads as 0.
		categoryItem.setActive(c.getInt(activeColIndex));
		categoryItem.setCreatedAt(c.getString(createdAtcolIndex));
		categoryItem.setUpgradedAt(c.getString(upgradedAtColIdex));
		
		items.add(categoryItem);
	    } while (c.moveToNext());
	} 
	
	// Closed only after every row has been copied. The items hold plain values, so the list stays
	// valid after the cursor is gone.
	c.close();

	return items;
    }
    
    /**
     * Upserts one row of the 1914 table keyed on server id, returning a row count or a new row id
     * as addOrUpdateCategoty does. IS_FAVORITE, IS_MAP_LOADED and TIMEZONE are not put into the
     * values. An update therefore leaves the flags set by switchFavorites, switchMapLoaded and
     * setTimeZone untouched, and an insert leaves them at the table's defaults.
     */
    public long addOrUpdateEvent1914(WorldWarItem item) {
   	long result = 0;

   	ContentValues cv = new ContentValues();
   	// SERVER_ID is both written and used as the match key below, so the same item always lands on
   	// the same row.
   	cv.put(WorldWarItemFields.SERVER_ID, item.getId());
   	cv.put(WorldWarItemFields.DATE_FROM, item.getDateFrom());
   	cv.put(WorldWarItemFields.DATE_TO, item.getDateTo());
   	cv.put(WorldWarItemFields.TITLE, item.getTitle());
   	cv.put(WorldWarItemFields.ANONCE, item.getAnonce());
   	cv.put(WorldWarItemFields.DESCRIPTION, item.getDescription());
   	cv.put(WorldWarItemFields.PHOTO, item.getPhoto());
   	cv.put(WorldWarItemFields.PHOTO_2, item.getPhoto2());
   	cv.put(WorldWarItemFields.PHOTO_3, item.getPhoto3());
   	cv.put(WorldWarItemFields.PHOTO_CAPTION, item.getPhotoCaption());
   	cv.put(WorldWarItemFields.PHOTO_2_CAPTION, item.getPhoto2Caption());
   	cv.put(WorldWarItemFields.PHOTO_3_CAPTION, item.getPhoto3Caption());
   	cv.put(WorldWarItemFields.LOCATION, item.getLocation());
   	cv.put(WorldWarItemFields.COUNTRY, item.getCountry());
   	cv.put(WorldWarItemFields.LOCATION_OLD, item.getLocationOld());
   	cv.put(WorldWarItemFields.COUNTRY_OLD, item.getCountryOld());
   	cv.put(WorldWarItemFields.SITE_TITLE, item.getSiteTitle());
   	cv.put(WorldWarItemFields.SITE_URL, item.getSiteUrl());
   	cv.put(WorldWarItemFields.THEATER, item.getTheater());
   	cv.put(WorldWarItemFields.BATTLE, item.getBattle());
   	cv.put(WorldWarItemFields.URL, item.getUrl());
   	cv.put(WorldWarItemFields.LONGITUDE, item.getLongitude());
   	cv.put(WorldWarItemFields.LATITUDE, item.getLatitude());
   	cv.put(WorldWarItemFields.ACTIVE, item.getActive());
   	// PRIORITY belongs to the 1914 table's column set, and the 1914 readers use it as the second
   	// sort key after DATE_FROM.
   	cv.put(WorldWarItemFields.PRIORITY, item.getPriority());
   	cv.put(WorldWarItemFields.CREATED_AT, item.getCreatedAt());
   	// The UPGRADED_AT column is filled from getUpdatedAt, and the readers map it back through
   	// setUpdatedAt. Any rename has to change both sides together.
   	cv.put(WorldWarItemFields.UPGRADED_AT, item.getUpdatedAt());
   	
   	// Same update-then-insert step as for categories. Zero matched rows makes insertOrThrow add
   	// the row or throw an SQLException.
   	result = db.update(DBHelper.TABLE_1914, cv, WorldWarItemFields.SERVER_ID + " = ?", 
   		new String[] { String.valueOf(item.getId()) });
   	if (result == 0) {
   	    //insert event
   	    result = db.insertOrThrow(DBHelper.TABLE_1914, null, cv);
   	}
   	return result;
    }
    
    /**
     * Chooses the reader by table name. Only a name equal to DBHelper.TABLE_1914, ignoring letter
     * case, goes to getItem1914. Every other string, not only TABLE_2014, goes to getItem2014. A
     * null tableName throws a NullPointerException on the comparison.
     */
    public WorldWarItem getItem(long id, String tableName) {
	WorldWarItem item;
	
	// Comparing with equalsIgnoreCase means a name that differs from DBHelper.TABLE_1914 only in
	// letter case still selects the 1914 reader.
	if (tableName.equalsIgnoreCase(DBHelper.TABLE_1914)) {
	    item = getItem1914(id);
	} else {
	    item = getItem2014(id);
	}
	return item;
    }
    
    /**
     * Looks up one 1914 row by server id. The id is a long, so concatenating it puts only an
     * optional minus sign and decimal digits into the SQL. In SQLite, "==" means the same as "=".
     */
    public WorldWarItem getItem1914(long id) {
	Cursor c = db.rawQuery("select * from " + DBHelper.TABLE_1914 + " where " + WorldWarItemFields.SERVER_ID + 
		" == " + id, null);
   	
   	// The item is created before the row check. When no row matches, the caller gets this unfilled
   	// item instead of null.
   	WorldWarItem wwItem = new WorldWarItem();
   	
   	// Only the first row of the cursor is copied. If several rows shared the server id, the rest
   	// would be ignored.
   	if (c.moveToFirst()) { 	    
   	    int serverIdColIndex = c.getColumnIndex(WorldWarItemFields.SERVER_ID);
   	    int dateFromColIndex = c.getColumnIndex(WorldWarItemFields.DATE_FROM);
   	    int dateToColIndex = c.getColumnIndex(WorldWarItemFields.DATE_TO);
   	    int titleColIndex = c.getColumnIndex(WorldWarItemFields.TITLE);
   	    int anonceColIndex = c.getColumnIndex(WorldWarItemFields.ANONCE);
   	    int descriptionColIndex = c.getColumnIndex(WorldWarItemFields.DESCRIPTION);
   	    int photoColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO);
   	    int photo2ColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_2);
   	    int photo3ColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_3);
   	    int photoCaptionColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_CAPTION);
   	    int photo2CaptionColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_2_CAPTION);
   	    int photo3CaptionColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_3_CAPTION);
   	    int locationColIndex = c.getColumnIndex(WorldWarItemFields.LOCATION);
   	    int countryColIndex = c.getColumnIndex(WorldWarItemFields.COUNTRY);
   	    int locationOldColIndex = c.getColumnIndex(WorldWarItemFields.LOCATION_OLD);
   	    int countryOldColIndex = c.getColumnIndex(WorldWarItemFields.COUNTRY_OLD);
   	    int siteTitleColIndex = c.getColumnIndex(WorldWarItemFields.SITE_TITLE);
   	    int siteUrlColIndex = c.getColumnIndex(WorldWarItemFields.SITE_URL);
   	    int theaterColIndex = c.getColumnIndex(WorldWarItemFields.THEATER);
   	    int battleColIndex = c.getColumnIndex(WorldWarItemFields.BATTLE);
   	    int urlColIndex = c.getColumnIndex(WorldWarItemFields.URL);
   	    int longitudeColIndex = c.getColumnIndex(WorldWarItemFields.LONGITUDE);
   	    int latitudeColIndex = c.getColumnIndex(WorldWarItemFields.LATITUDE);
   	    int activeColIndex = c.getColumnIndex(WorldWarItemFields.ACTIVE);
   	    int priorityColIndex = c.getColumnIndex(WorldWarItemFields.PRIORITY);
   	    // IS_FAVORITE, IS_MAP_LOADED and TIMEZONE are read here even though addOrUpdateEvent1914
   	    // never writes them. Their values come from the flag-update methods or the table defaults.
   	    int favoriteColIndex = c.getColumnIndex(WorldWarItemFields.IS_FAVORITE);
   	    int mapLoadedColIndex = c.getColumnIndex(WorldWarItemFields.IS_MAP_LOADED);
   	    int timezoneColIndex = c.getColumnIndex(WorldWarItemFields.TIMEZONE);
   	    int createdAtcolIndex = c.getColumnIndex(WorldWarItemFields.CREATED_AT);
   	    int upgradedAtColIdex = c.getColumnIndex(WorldWarItemFields.UPGRADED_AT);
   		
   	    wwItem.setId(c.getLong(serverIdColIndex));
   	    wwItem.setDateFrom(c.getString(dateFromColIndex));
   	    wwItem.setDateTo(c.getString(dateToColIndex));
   	    wwItem.setTitle(c.getString(titleColIndex));
   	    wwItem.setAnonce(c.getString(anonceColIndex));
   	    wwItem.setDescription(c.getString(descriptionColIndex));
   	    wwItem.setPhoto(c.getString(photoColIndex));
   	    wwItem.setPhoto2(c.getString(photo2ColIndex));
   	    wwItem.setPhoto3(c.getString(photo3ColIndex));
   	    wwItem.setPhotoCaption(c.getString(photoCaptionColIndex));
   	    wwItem.setPhoto2Caption(c.getString(photo2CaptionColIndex));
   	    wwItem.setPhoto3Caption(c.getString(photo3CaptionColIndex));
   	    wwItem.setLocation(c.getString(locationColIndex));
   	    wwItem.setCountry(c.getString(countryColIndex));
   	    wwItem.setLocationOld(c.getString(locationOldColIndex));
   	    wwItem.setCountryOld(c.getString(countryOldColIndex));
   	    wwItem.setSiteTitle(c.getString(siteTitleColIndex));
   	    wwItem.setSiteUrl(c.getString(siteUrlColIndex));
   	    wwItem.setTheater(c.getString(theaterColIndex));
   	    wwItem.setBattle(c.getString(battleColIndex));
   	    wwItem.setUrl(c.getString(urlColIndex));
   	    // Coordinates are read as floats. A null cell gives 0, so a row with no coordinates reads
   	    // as 0, 0.
   	    wwItem.setLongitude(c.getFloat(longitudeColIndex));
   	    wwItem.setLatitude(c.getFloat(latitudeColIndex));
   	    wwItem.setActive(c.getInt(activeColIndex));
   	    wwItem.setPriority(c.getInt(priorityColIndex));
   	    // The flag is passed on as an int. With the SQLite cursor a null cell gives 0, the same
   	    // value as a row that is not a favorite.
   	    wwItem.setFavorite(c.getInt(favoriteColIndex));
   	    wwItem.setMapLoaded(c.getInt(mapLoadedColIndex));
   	    wwItem.setTimeZone(c.getString(timezoneColIndex));
   	    wwItem.setCreatedAt(c.getString(createdAtcolIndex));
   	    wwItem.setUpdatedAt(c.getString(upgradedAtColIdex));   	    
   	} 
   	
   	// The cursor is closed on the found and not-found paths alike, since both reach this line.
   	c.close();

   	return wwItem;
   }
    
    /**
     * The 2014 reader for one row by server id. It follows the steps of getItem1914 but reads the
     * 2014 column set: CATEGORY_ID, TITLE_NATIVE, PHONE, ADDRESS and the second and third site
     * links, and no priority or old location fields. An id with no row yields an unfilled item,
     * not null.
     */
    public WorldWarItem getItem2014(long id) {
	Cursor c = db.rawQuery("select * from " + DBHelper.TABLE_2014 + " where " + WorldWarItemFields.SERVER_ID + 
		" == " + id, null);
   	
   	WorldWarItem wwItem = new WorldWarItem();
   	
   	// Only the first matching row is copied; when the cursor is empty, every field keeps the
   	// item's initial value.
   	if (c.moveToFirst()) { 
   	    
   	    int serverIdColIndex = c.getColumnIndex(WorldWarItemFields.SERVER_ID);
   	    int categoryIdIndex = c.getColumnIndex(WorldWarItemFields.CATEGORY_ID);
   	    int dateFromColIndex = c.getColumnIndex(WorldWarItemFields.DATE_FROM);
   	    int dateToColIndex = c.getColumnIndex(WorldWarItemFields.DATE_TO);
   	    int titleColIndex = c.getColumnIndex(WorldWarItemFields.TITLE);
   	    int nativeTitleColIndex = c.getColumnIndex(WorldWarItemFields.TITLE_NATIVE);
   	    int anonceColIndex = c.getColumnIndex(WorldWarItemFields.ANONCE);
   	    int descriptionColIndex = c.getColumnIndex(WorldWarItemFields.DESCRIPTION);
   	    int photoColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO);
   	    int photo2ColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_2);
   	    int photo3ColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_3);
   	    int photoCaptionColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_CAPTION);
   	    int photo2CaptionColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_2_CAPTION);
   	    int photo3CaptionColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_3_CAPTION);
   	    int locationColIndex = c.getColumnIndex(WorldWarItemFields.LOCATION);
   	    int countryColIndex = c.getColumnIndex(WorldWarItemFields.COUNTRY);
   	    int phoneColIndex = c.getColumnIndex(WorldWarItemFields.PHONE);
   	    int addressColIndex = c.getColumnIndex(WorldWarItemFields.ADDRESS);
   	    int siteTitleColIndex = c.getColumnIndex(WorldWarItemFields.SITE_TITLE);
   	    int siteUrlColIndex = c.getColumnIndex(WorldWarItemFields.SITE_URL);
   	    int site2TitleColIndex = c.getColumnIndex(WorldWarItemFields.SITE_TITLE_2);
   	    int site2UrlColIndex = c.getColumnIndex(WorldWarItemFields.SITE_URL_2);
   	    int site3TitleColIndex = c.getColumnIndex(WorldWarItemFields.SITE_TITLE_3);
   	    int site3UrlColIndex = c.getColumnIndex(WorldWarItemFields.SITE_URL_3);
   	    int urlColIndex = c.getColumnIndex(WorldWarItemFields.URL);
   	    int longitudeColIndex = c.getColumnIndex(WorldWarItemFields.LONGITUDE);
   	    int latitudeColIndex = c.getColumnIndex(WorldWarItemFields.LATITUDE);
   	    int activeColIndex = c.getColumnIndex(WorldWarItemFields.ACTIVE);
   	    int favoriteColIndex = c.getColumnIndex(WorldWarItemFields.IS_FAVORITE);
   	    int mapLoadedColIndex = c.getColumnIndex(WorldWarItemFields.IS_MAP_LOADED);
   	    int timezoneColIndex = c.getColumnIndex(WorldWarItemFields.TIMEZONE);
   	    int createdAtcolIndex = c.getColumnIndex(WorldWarItemFields.CREATED_AT);
   	    int upgradedAtColIdex = c.getColumnIndex(WorldWarItemFields.UPGRADED_AT);
   		
   	    wwItem.setId(c.getLong(serverIdColIndex));
   	    // The category id is read with getLong, so a row with a null CATEGORY_ID gives 0.
   	    wwItem.setCategoryId(c.getLong(categoryIdIndex));
   	    wwItem.setDateFrom(c.getString(dateFromColIndex));
   	    wwItem.setDateTo(c.getString(dateToColIndex));
   	    wwItem.setTitle(c.getString(titleColIndex));
   	    wwItem.setTitleNative(c.getString(nativeTitleColIndex));
   	    wwItem.setAnonce(c.getString(anonceColIndex));
   	    wwItem.setDescription(c.getString(descriptionColIndex));
   	    wwItem.setPhoto(c.getString(photoColIndex));
   	    wwItem.setPhoto2(c.getString(photo2ColIndex));
   	    wwItem.setPhoto3(c.getString(photo3ColIndex));
   	    wwItem.setPhotoCaption(c.getString(photoCaptionColIndex));
   	    wwItem.setPhoto2Caption(c.getString(photo2CaptionColIndex));
   	    wwItem.setPhoto3Caption(c.getString(photo3CaptionColIndex));
   	    wwItem.setLocation(c.getString(locationColIndex));
   	    wwItem.setCountry(c.getString(countryColIndex));
   	    wwItem.setPhone(c.getString(phoneColIndex));
   	    wwItem.setAddress(c.getString(addressColIndex));
   	    wwItem.setSiteTitle(c.getString(siteTitleColIndex));
   	    wwItem.setSiteUrl(c.getString(siteUrlColIndex));
   	    wwItem.setSite2Title(c.getString(site2TitleColIndex));
   	    wwItem.setSite2Url(c.getString(site2UrlColIndex));
   	    wwItem.setSite3Title(c.getString(site3TitleColIndex));
   	    wwItem.setSite3Url(c.getString(site3UrlColIndex));
   	    wwItem.setUrl(c.getString(urlColIndex));
   	    wwItem.setLongitude(c.getFloat(longitudeColIndex));
   	    wwItem.setLatitude(c.getFloat(latitudeColIndex));
   	    wwItem.setActive(c.getInt(activeColIndex));
   	    wwItem.setFavorite(c.getInt(favoriteColIndex));
   	    wwItem.setMapLoaded(c.getInt(mapLoadedColIndex));
   	    wwItem.setTimeZone(c.getString(timezoneColIndex));
   	    wwItem.setCreatedAt(c.getString(createdAtcolIndex));
   	    wwItem.setUpdatedAt(c.getString(upgradedAtColIdex));
   	} 

   	c.close();
   	
   	return wwItem;

    }
        
    /**
     * Writes only the IS_FAVORITE column of the row whose SERVER_ID equals the item's id. No other
     * field of the item is used. The table is whatever name the caller passes, so it works for
     * both event tables and returns the number of rows changed.
     */
    public long switchFavorites(WorldWarItem item, String tableName) {
   	long result = 0;

   	ContentValues cv = new ContentValues();
   	// Stores the item's current flag as it is. Nothing here inverts it, so a caller that wants to
   	// toggle must change the item before calling. The favorites readers match rows whose stored
   	// value equals 1.
   	cv.put(WorldWarItemFields.IS_FAVORITE, item.isFavorite());
   	
   	result = db.update(tableName, cv, WorldWarItemFields.SERVER_ID + " = ?", 
   		new String[] { String.valueOf(item.getId()) });
   	// When no row has this server id, nothing is written and 0 is returned.
   	return result;
    }
    
    /**
     * Same single-column update as switchFavorites, for IS_MAP_LOADED. It stores the item's flag
     * as given on every row with the item's server id and returns the count of rows changed, 0
     * when none match.
     */
    public long switchMapLoaded(WorldWarItem item, String tableName) {
   	long result = 0;

   	ContentValues cv = new ContentValues();
   	cv.put(WorldWarItemFields.IS_MAP_LOADED, item.isMapLoaded());
   	
   	result = db.update(tableName, cv, WorldWarItemFields.SERVER_ID + " = ?", 
   		new String[] { String.valueOf(item.getId()) });
   	return result;
    }
    
    /**
     * Same single-column update for TIMEZONE, taken from getTimezone. The readers hand the stored
     * text back through setTimeZone.
     */
    public long setTimeZone(WorldWarItem item, String tableName) {
   	long result = 0;

   	ContentValues cv = new ContentValues();
   	cv.put(WorldWarItemFields.TIMEZONE, item.getTimezone());
   	
   	result = db.update(tableName, cv, WorldWarItemFields.SERVER_ID + " = ?", 
   		new String[] { String.valueOf(item.getId()) });
   	return result;
    }
    
    /**
     * Returns every 1914 row with no date window. Rows are sorted by DATE_FROM newest first, and
     * rows with the same DATE_FROM are sorted by PRIORITY lowest first. For example, two rows with
     * the same date and priorities 3 and 1 come back with priority 1 first.
     */
    public ArrayList<WorldWarItem> getAllEvents1914() {
   	// DATE_FROM is compared as stored. Newest first holds only when the stored values sort in date
   	// order.
   	Cursor c = db.rawQuery("select * from " + DBHelper.TABLE_1914 +
   		" order by " + WorldWarItemFields.DATE_FROM +" DESC , " 
   		+ WorldWarItemFields.PRIORITY + " ASC", null);
   	
   	ArrayList<WorldWarItem> items = new ArrayList<WorldWarItem>();
   	
   	// An empty table skips the block and returns an empty list.
   	if (c.moveToFirst()) { 	    
   	    
   	    // Positions are looked up once per cursor. Every name read here has to exist in the 1914
   	    // table, or getColumnIndex returns -1.
   	    int serverIdColIndex = c.getColumnIndex(WorldWarItemFields.SERVER_ID);
   	    int dateFromColIndex = c.getColumnIndex(WorldWarItemFields.DATE_FROM);
   	    int dateToColIndex = c.getColumnIndex(WorldWarItemFields.DATE_TO);
   	    int titleColIndex = c.getColumnIndex(WorldWarItemFields.TITLE);
   	    int anonceColIndex = c.getColumnIndex(WorldWarItemFields.ANONCE);
   	    int descriptionColIndex = c.getColumnIndex(WorldWarItemFields.DESCRIPTION);
   	    int photoColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO);
   	    int photo2ColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_2);
   	    int photo3ColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_3);
   	    int photoCaptionColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_CAPTION);
   	    int photo2CaptionColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_2_CAPTION);
   	    int photo3CaptionColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_3_CAPTION);
   	    int locationColIndex = c.getColumnIndex(WorldWarItemFields.LOCATION);
   	    int countryColIndex = c.getColumnIndex(WorldWarItemFields.COUNTRY);
   	    int locationOldColIndex = c.getColumnIndex(WorldWarItemFields.LOCATION_OLD);
   	    int countryOldColIndex = c.getColumnIndex(WorldWarItemFields.COUNTRY_OLD);
   	    int siteTitleColIndex = c.getColumnIndex(WorldWarItemFields.SITE_TITLE);
   	    int siteUrlColIndex = c.getColumnIndex(WorldWarItemFields.SITE_URL);
   	    int theaterColIndex = c.getColumnIndex(WorldWarItemFields.THEATER);
   	    int battleColIndex = c.getColumnIndex(WorldWarItemFields.BATTLE);
   	    int urlColIndex = c.getColumnIndex(WorldWarItemFields.URL);
   	    int longitudeColIndex = c.getColumnIndex(WorldWarItemFields.LONGITUDE);
   	    int latitudeColIndex = c.getColumnIndex(WorldWarItemFields.LATITUDE);
   	    int activeColIndex = c.getColumnIndex(WorldWarItemFields.ACTIVE);
   	    int priorityColIndex = c.getColumnIndex(WorldWarItemFields.PRIORITY);
   	    int favoriteColIndex = c.getColumnIndex(WorldWarItemFields.IS_FAVORITE);
   	    int mapLoadedColIndex = c.getColumnIndex(WorldWarItemFields.IS_MAP_LOADED);
   	    int timezoneColIndex = c.getColumnIndex(WorldWarItemFields.TIMEZONE);
   	    int createdAtcolIndex = c.getColumnIndex(WorldWarItemFields.CREATED_AT);
   	    int upgradedAtColIdex = c.getColumnIndex(WorldWarItemFields.UPGRADED_AT);
   	    	   	    
   	    do {
   		WorldWarItem wwItem = new WorldWarItem();
   		
   		wwItem.setId(c.getLong(serverIdColIndex));
   	    	wwItem.setDateFrom(c.getString(dateFromColIndex));
   	    	wwItem.setDateTo(c.getString(dateToColIndex));
   	    	wwItem.setTitle(c.getString(titleColIndex));
   	    	wwItem.setAnonce(c.getString(anonceColIndex));
   	    	wwItem.setDescription(c.getString(descriptionColIndex));
   	    	wwItem.setPhoto(c.getString(photoColIndex));
   	    	wwItem.setPhoto2(c.getString(photo2ColIndex));
   	    	wwItem.setPhoto3(c.getString(photo3ColIndex));
   	    	wwItem.setPhotoCaption(c.getString(photoCaptionColIndex));
   	    	wwItem.setPhoto2Caption(c.getString(photo2CaptionColIndex));
   	    	wwItem.setPhoto3Caption(c.getString(photo3CaptionColIndex));
   	    	wwItem.setLocation(c.getString(locationColIndex));
   	    	wwItem.setCountry(c.getString(countryColIndex));
   	    	wwItem.setLocationOld(c.getString(locationOldColIndex));
   	    	wwItem.setCountryOld(c.getString(countryOldColIndex));
   	    	wwItem.setSiteTitle(c.getString(siteTitleColIndex));
   	    	wwItem.setSiteUrl(c.getString(siteUrlColIndex));
   	    	wwItem.setTheater(c.getString(theaterColIndex));
   	    	wwItem.setBattle(c.getString(battleColIndex));
   	    	wwItem.setUrl(c.getString(urlColIndex));
   	    	wwItem.setLongitude(c.getFloat(longitudeColIndex));
   	    	wwItem.setLatitude(c.getFloat(latitudeColIndex));
   	    	wwItem.setActive(c.getInt(activeColIndex));
   	    	wwItem.setPriority(c.getInt(priorityColIndex));
   	    	wwItem.setFavorite(c.getInt(favoriteColIndex));
   	    	wwItem.setMapLoaded(c.getInt(mapLoadedColIndex));
   	    	wwItem.setTimeZone(c.getString(timezoneColIndex));
   	    	wwItem.setCreatedAt(c.getString(createdAtcolIndex));
   	    	wwItem.setUpdatedAt(c.getString(upgradedAtColIdex));
   		
   		items.add(wwItem);
   	    } while (c.moveToNext());
   	} 
   	
   	c.close();

   	return items;
    }
    
    /**
     * Returns the 1914 rows whose DATE_FROM lies in a short band of days before today's local
     * date. The upper bound is 36525 days back and the lower bound is 36528 days back, both
     * inclusive, so the band covers 36528 − 36525 + 1 = 4 calendar days. The sort is the same as
     * in getAllEvents1914.
     */
    public ArrayList<WorldWarItem> getEvents1914() {
   	// date('now', 'localtime', ...) yields year-month-day text. The comparison is therefore
   	// between text values and orders correctly only when DATE_FROM is stored in that same form.
   	// The 'localtime' modifier moves today to the device's time zone before the days are
   	// subtracted.
   	Cursor c = db.rawQuery("select * from " + DBHelper.TABLE_1914 + " where "
   		+ WorldWarItemFields.DATE_FROM +" <= date('now', 'localtime', '-36525 days') "
   		+ "AND " + WorldWarItemFields.DATE_FROM +">= date('now', 'localtime', '-36528 days') "
   			+ "order by " + WorldWarItemFields.DATE_FROM  +" DESC , " + WorldWarItemFields.PRIORITY + " ASC", null);
   	
   	ArrayList<WorldWarItem> items = new ArrayList<WorldWarItem>();
   	
   	// Zero rows in the band returns an empty list.
   	if (c.moveToFirst()) { 	    
   	    
   	    int serverIdColIndex = c.getColumnIndex(WorldWarItemFields.SERVER_ID);
   	    int dateFromColIndex = c.getColumnIndex(WorldWarItemFields.DATE_FROM);
   	    int dateToColIndex = c.getColumnIndex(WorldWarItemFields.DATE_TO);
   	    int titleColIndex = c.getColumnIndex(WorldWarItemFields.TITLE);
   	    int anonceColIndex = c.getColumnIndex(WorldWarItemFields.ANONCE);
   	    int descriptionColIndex = c.getColumnIndex(WorldWarItemFields.DESCRIPTION);
   	    int photoColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO);
   	    int photo2ColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_2);
   	    int photo3ColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_3);
   	    int photoCaptionColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_CAPTION);
   	    int photo2CaptionColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_2_CAPTION);
   	    int photo3CaptionColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_3_CAPTION);
   	    int locationColIndex = c.getColumnIndex(WorldWarItemFields.LOCATION);
   	    int countryColIndex = c.getColumnIndex(WorldWarItemFields.COUNTRY);
   	    int locationOldColIndex = c.getColumnIndex(WorldWarItemFields.LOCATION_OLD);
   	    int countryOldColIndex = c.getColumnIndex(WorldWarItemFields.COUNTRY_OLD);
   	    int siteTitleColIndex = c.getColumnIndex(WorldWarItemFields.SITE_TITLE);
   	    int siteUrlColIndex = c.getColumnIndex(WorldWarItemFields.SITE_URL);
   	    int theaterColIndex = c.getColumnIndex(WorldWarItemFields.THEATER);
   	    int battleColIndex = c.getColumnIndex(WorldWarItemFields.BATTLE);
   	    int urlColIndex = c.getColumnIndex(WorldWarItemFields.URL);
   	    int longitudeColIndex = c.getColumnIndex(WorldWarItemFields.LONGITUDE);
   	    int latitudeColIndex = c.getColumnIndex(WorldWarItemFields.LATITUDE);
   	    int activeColIndex = c.getColumnIndex(WorldWarItemFields.ACTIVE);
   	    int priorityColIndex = c.getColumnIndex(WorldWarItemFields.PRIORITY);
   	    int favoriteColIndex = c.getColumnIndex(WorldWarItemFields.IS_FAVORITE);
   	    int mapLoadedColIndex = c.getColumnIndex(WorldWarItemFields.IS_MAP_LOADED);
   	    int timezoneColIndex = c.getColumnIndex(WorldWarItemFields.TIMEZONE);
   	    int createdAtcolIndex = c.getColumnIndex(WorldWarItemFields.CREATED_AT);
   	    int upgradedAtColIdex = c.getColumnIndex(WorldWarItemFields.UPGRADED_AT);
   	    	   	    
   	    do {
   		WorldWarItem wwItem = new WorldWarItem();
   		
   		wwItem.setId(c.getLong(serverIdColIndex));
   	    	wwItem.setDateFrom(c.getString(dateFromColIndex));
   	    	wwItem.setDateTo(c.getString(dateToColIndex));
   	    	wwItem.setTitle(c.getString(titleColIndex));
   	    	wwItem.setAnonce(c.getString(anonceColIndex));
   	    	wwItem.setDescription(c.getString(descriptionColIndex));
   	    	wwItem.setPhoto(c.getString(photoColIndex));
   	    	wwItem.setPhoto2(c.getString(photo2ColIndex));
   	    	wwItem.setPhoto3(c.getString(photo3ColIndex));
   	    	wwItem.setPhotoCaption(c.getString(photoCaptionColIndex));
   	    	wwItem.setPhoto2Caption(c.getString(photo2CaptionColIndex));
   	    	wwItem.setPhoto3Caption(c.getString(photo3CaptionColIndex));
   	    	wwItem.setLocation(c.getString(locationColIndex));
   	    	wwItem.setCountry(c.getString(countryColIndex));
   	    	wwItem.setLocationOld(c.getString(locationOldColIndex));
   	    	wwItem.setCountryOld(c.getString(countryOldColIndex));
   	    	wwItem.setSiteTitle(c.getString(siteTitleColIndex));
   	    	wwItem.setSiteUrl(c.getString(siteUrlColIndex));
   	    	wwItem.setTheater(c.getString(theaterColIndex));
   	    	wwItem.setBattle(c.getString(battleColIndex));
   	    	wwItem.setUrl(c.getString(urlColIndex));
   	    	wwItem.setLongitude(c.getFloat(longitudeColIndex));
   	    	wwItem.setLatitude(c.getFloat(latitudeColIndex));
   	    	wwItem.setActive(c.getInt(activeColIndex));
   	    	wwItem.setPriority(c.getInt(priorityColIndex));
   	    	wwItem.setFavorite(c.getInt(favoriteColIndex));
   	    	wwItem.setMapLoaded(c.getInt(mapLoadedColIndex));
   	    	wwItem.setTimeZone(c.getString(timezoneColIndex));
   	    	wwItem.setCreatedAt(c.getString(createdAtcolIndex));
   	    	wwItem.setUpdatedAt(c.getString(upgradedAtColIdex));
   		
   		items.add(wwItem);
   	    } while (c.moveToNext());
   	} 
   	
   	c.close();

   	return items;
    }
    
    /**
     * Upserts one 2014 row keyed on server id, returning a row count or a new row id as the other
     * upserts do. It writes CATEGORY_ID, TITLE_NATIVE, PHONE, ADDRESS and the three site links,
     * and no PRIORITY. Like the 1914 upsert, it leaves IS_FAVORITE, IS_MAP_LOADED and TIMEZONE
     * out, so re-saving an event keeps the flags already stored.
     */
    public long addOrUpdateEvent2014(WorldWarItem item) {
   	long result = 0;

   	ContentValues cv = new ContentValues();
   	cv.put(WorldWarItemFields.SERVER_ID, item.getId());
   	cv.put(WorldWarItemFields.CATEGORY_ID, item.getCategoryId());
   	cv.put(WorldWarItemFields.DATE_FROM, item.getDateFrom());
   	cv.put(WorldWarItemFields.DATE_TO, item.getDateTo());
   	cv.put(WorldWarItemFields.TITLE, item.getTitle());
   	cv.put(WorldWarItemFields.TITLE_NATIVE, item.getTitleNative());
   	cv.put(WorldWarItemFields.ANONCE, item.getAnonce());
   	cv.put(WorldWarItemFields.DESCRIPTION, item.getDescription());
   	cv.put(WorldWarItemFields.PHOTO, item.getPhoto());
   	cv.put(WorldWarItemFields.PHOTO_2, item.getPhoto2());
   	cv.put(WorldWarItemFields.PHOTO_3, item.getPhoto3());
   	cv.put(WorldWarItemFields.PHOTO_CAPTION, item.getPhotoCaption());
   	cv.put(WorldWarItemFields.PHOTO_2_CAPTION, item.getPhoto2Caption());
   	cv.put(WorldWarItemFields.PHOTO_3_CAPTION, item.getPhoto3Caption());
   	cv.put(WorldWarItemFields.LOCATION, item.getLocation());
   	cv.put(WorldWarItemFields.COUNTRY, item.getCountry());
   	cv.put(WorldWarItemFields.PHONE, item.getPhone());
   	cv.put(WorldWarItemFields.ADDRESS, item.getAddress());
   	cv.put(WorldWarItemFields.SITE_TITLE, item.getSiteTitle());
   	cv.put(WorldWarItemFields.SITE_URL, item.getSiteUrl());
   	cv.put(WorldWarItemFields.SITE_TITLE_2, item.getSite2Title());
   	cv.put(WorldWarItemFields.SITE_URL_2, item.getSite2Url());
   	cv.put(WorldWarItemFields.SITE_TITLE_3, item.getSite3Title());
   	cv.put(WorldWarItemFields.SITE_URL_3, item.getSite3Url());
   	cv.put(WorldWarItemFields.URL, item.getUrl());
   	cv.put(WorldWarItemFields.LONGITUDE, item.getLongitude());
   	cv.put(WorldWarItemFields.LATITUDE, item.getLatitude());
   	cv.put(WorldWarItemFields.ACTIVE, item.getActive());
   	cv.put(WorldWarItemFields.CREATED_AT, item.getCreatedAt());
   	cv.put(WorldWarItemFields.UPGRADED_AT, item.getUpdatedAt());
   	
   	// Same update-then-insert step, on the 2014 table. Zero matched rows leads to insertOrThrow,
   	// which throws an SQLException when the insert fails.
   	result = db.update(DBHelper.TABLE_2014, cv, WorldWarItemFields.SERVER_ID + " = ?", 
   		new String[] { String.valueOf(item.getId()) });
   	if (result == 0) {
   	    //insert event
   	    result = db.insertOrThrow(DBHelper.TABLE_2014, null, cv);
   	}
   	return result;
    }
    
    /**
     * Returns the 2014 rows whose DATE_TO is today's local date or later, soonest start first. An
     * event that ended yesterday is dropped. One that ends today is kept, because the test is
     * greater-than-or-equal. Like the 1914 window, this text comparison works only with
     * year-month-day values.
     */
    public ArrayList<WorldWarItem> getEvents2014() {
   	Cursor c = db.rawQuery("select * from " + DBHelper.TABLE_2014 + " where " +
   		WorldWarItemFields.DATE_TO + " >= date('now', 'localtime') order by " + 
   		WorldWarItemFields.DATE_FROM  + " ASC", null);
   	
   	ArrayList<WorldWarItem> items = new ArrayList<WorldWarItem>();
   	
   	// No current rows gives an empty list.
   	if (c.moveToFirst()) { 
   	    
   	    int serverIdColIndex = c.getColumnIndex(WorldWarItemFields.SERVER_ID);
   	    // The 2014 readers look up CATEGORY_ID, which none of the 1914 readers do.
   	    int categoryIdColIndex = c.getColumnIndex(WorldWarItemFields.CATEGORY_ID);
   	    int dateFromColIndex = c.getColumnIndex(WorldWarItemFields.DATE_FROM);
   	    int dateToColIndex = c.getColumnIndex(WorldWarItemFields.DATE_TO);
   	    int titleColIndex = c.getColumnIndex(WorldWarItemFields.TITLE);
   	    int titleNativeColIndex = c.getColumnIndex(WorldWarItemFields.TITLE_NATIVE);
   	    int anonceColIndex = c.getColumnIndex(WorldWarItemFields.ANONCE);
   	    int descriptionColIndex = c.getColumnIndex(WorldWarItemFields.DESCRIPTION);
   	    int photoColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO);
   	    int photo2ColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_2);
   	    int photo3ColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_3);
   	    int photoCaptionColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_CAPTION);
   	    int photo2CaptionColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_2_CAPTION);
   	    int photo3CaptionColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_3_CAPTION);
   	    int locationColIndex = c.getColumnIndex(WorldWarItemFields.LOCATION);
   	    int countryColIndex = c.getColumnIndex(WorldWarItemFields.COUNTRY);
   	    int phoneColIndex = c.getColumnIndex(WorldWarItemFields.PHONE);
   	    int addressColIndex = c.getColumnIndex(WorldWarItemFields.ADDRESS);
   	    int siteTitleColIndex = c.getColumnIndex(WorldWarItemFields.SITE_TITLE);
   	    int siteUrlColIndex = c.getColumnIndex(WorldWarItemFields.SITE_URL);
   	    int site2TitleColIndex = c.getColumnIndex(WorldWarItemFields.SITE_TITLE_2);
   	    int site2UrlColIndex = c.getColumnIndex(WorldWarItemFields.SITE_URL_2);
   	    int site3TitleColIndex = c.getColumnIndex(WorldWarItemFields.SITE_TITLE_3); 
   	    int site3UrlColIndex = c.getColumnIndex(WorldWarItemFields.SITE_URL_3);
   	    int urlColIndex = c.getColumnIndex(WorldWarItemFields.URL);
   	    int longitudeColIndex = c.getColumnIndex(WorldWarItemFields.LONGITUDE);
   	    int latitudeColIndex = c.getColumnIndex(WorldWarItemFields.LATITUDE);
   	    int activeColIndex = c.getColumnIndex(WorldWarItemFields.ACTIVE);
   	    int favoriteColIndex = c.getColumnIndex(WorldWarItemFields.IS_FAVORITE);
   	    int mapLoadedColIndex = c.getColumnIndex(WorldWarItemFields.IS_MAP_LOADED);
   	    int timezoneColIndex = c.getColumnIndex(WorldWarItemFields.TIMEZONE);
   	    int createdAtcolIndex = c.getColumnIndex(WorldWarItemFields.CREATED_AT);
   	    int upgradedAtColIdex = c.getColumnIndex(WorldWarItemFields.UPGRADED_AT);
   	    	   	    
   	    do {
   		WorldWarItem wwItem = new WorldWarItem();
   		
   		wwItem.setId(c.getLong(serverIdColIndex));
   		wwItem.setCategoryId(c.getLong(categoryIdColIndex));
   	    	wwItem.setDateFrom(c.getString(dateFromColIndex));
   	    	wwItem.setDateTo(c.getString(dateToColIndex));
   	    	wwItem.setTitle(c.getString(titleColIndex));
   	    	wwItem.setTitleNative(c.getString(titleNativeColIndex));
   	    	wwItem.setAnonce(c.getString(anonceColIndex));
   	    	wwItem.setDescription(c.getString(descriptionColIndex));
   	    	wwItem.setPhoto(c.getString(photoColIndex));
   	    	wwItem.setPhoto2(c.getString(photo2ColIndex));
   	    	wwItem.setPhoto3(c.getString(photo3ColIndex));
   	    	wwItem.setPhotoCaption(c.getString(photoCaptionColIndex));
   	    	wwItem.setPhoto2Caption(c.getString(photo2CaptionColIndex));
   	    	wwItem.setPhoto3Caption(c.getString(photo3CaptionColIndex));
   	    	wwItem.setLocation(c.getString(locationColIndex));
   	    	wwItem.setCountry(c.getString(countryColIndex));
   	    	wwItem.setPhone(c.getString(phoneColIndex));
   	    	wwItem.setAddress(c.getString(addressColIndex));
   	    	wwItem.setSiteTitle(c.getString(siteTitleColIndex));
   	    	wwItem.setSiteUrl(c.getString(siteUrlColIndex));
   	    	wwItem.setSite2Title(c.getString(site2TitleColIndex));
   	    	wwItem.setSite2Url(c.getString(site2UrlColIndex));
   	    	wwItem.setSite3Title(c.getString(site3TitleColIndex));
   	    	wwItem.setSite3Url(c.getString(site3UrlColIndex));
   	    	wwItem.setUrl(c.getString(urlColIndex));
   	    	wwItem.setLongitude(c.getFloat(longitudeColIndex));
   	    	wwItem.setLatitude(c.getFloat(latitudeColIndex));
   	    	wwItem.setActive(c.getInt(activeColIndex));
   	    	wwItem.setFavorite(c.getInt(favoriteColIndex));
   	    	wwItem.setMapLoaded(c.getInt(mapLoadedColIndex));
   	    	wwItem.setTimeZone(c.getString(timezoneColIndex));
   	    	wwItem.setCreatedAt(c.getString(createdAtcolIndex));
   	    	wwItem.setUpdatedAt(c.getString(upgradedAtColIdex));
   		
   		items.add(wwItem);
   	    } while (c.moveToNext());
   	} 
   	
   	c.close();

   	return items;
    }
    
    /**
     * Returns every 2014 row, past and current, sorted by DATE_FROM ascending. Unlike
     * getEvents2014, it has no WHERE clause.
     */
    public ArrayList<WorldWarItem> getAllEvents2014() {
   	Cursor c = db.rawQuery("select * from " + DBHelper.TABLE_2014 + " order by " + 
   		WorldWarItemFields.DATE_FROM  + " ASC", null);
   	
   	ArrayList<WorldWarItem> items = new ArrayList<WorldWarItem>();
   	
   	// Empty table gives an empty list.
   	if (c.moveToFirst()) { 
   	    
   	    int serverIdColIndex = c.getColumnIndex(WorldWarItemFields.SERVER_ID);
   	    int categoryIdColIndex = c.getColumnIndex(WorldWarItemFields.CATEGORY_ID);
   	    int dateFromColIndex = c.getColumnIndex(WorldWarItemFields.DATE_FROM);
   	    int dateToColIndex = c.getColumnIndex(WorldWarItemFields.DATE_TO);
   	    int titleColIndex = c.getColumnIndex(WorldWarItemFields.TITLE);
   	    int titleNativeColIndex = c.getColumnIndex(WorldWarItemFields.TITLE_NATIVE);
   	    int anonceColIndex = c.getColumnIndex(WorldWarItemFields.ANONCE);
   	    int descriptionColIndex = c.getColumnIndex(WorldWarItemFields.DESCRIPTION);
   	    int photoColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO);
   	    int photo2ColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_2);
   	    int photo3ColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_3);
   	    int photoCaptionColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_CAPTION);
   	    int photo2CaptionColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_2_CAPTION);
   	    int photo3CaptionColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_3_CAPTION);
   	    int locationColIndex = c.getColumnIndex(WorldWarItemFields.LOCATION);
   	    int countryColIndex = c.getColumnIndex(WorldWarItemFields.COUNTRY);
   	    int phoneColIndex = c.getColumnIndex(WorldWarItemFields.PHONE);
   	    int addressColIndex = c.getColumnIndex(WorldWarItemFields.ADDRESS);
   	    int siteTitleColIndex = c.getColumnIndex(WorldWarItemFields.SITE_TITLE);
   	    int siteUrlColIndex = c.getColumnIndex(WorldWarItemFields.SITE_URL);
   	    int site2TitleColIndex = c.getColumnIndex(WorldWarItemFields.SITE_TITLE_2);
   	    int site2UrlColIndex = c.getColumnIndex(WorldWarItemFields.SITE_URL_2);
   	    int site3TitleColIndex = c.getColumnIndex(WorldWarItemFields.SITE_TITLE_3); 
   	    int site3UrlColIndex = c.getColumnIndex(WorldWarItemFields.SITE_URL_3);
   	    int urlColIndex = c.getColumnIndex(WorldWarItemFields.URL);
   	    int longitudeColIndex = c.getColumnIndex(WorldWarItemFields.LONGITUDE);
   	    int latitudeColIndex = c.getColumnIndex(WorldWarItemFields.LATITUDE);
   	    int activeColIndex = c.getColumnIndex(WorldWarItemFields.ACTIVE);
   	    int favoriteColIndex = c.getColumnIndex(WorldWarItemFields.IS_FAVORITE);
   	    int mapLoadedColIndex = c.getColumnIndex(WorldWarItemFields.IS_MAP_LOADED);
   	    int timezoneColIndex = c.getColumnIndex(WorldWarItemFields.TIMEZONE);
   	    int createdAtcolIndex = c.getColumnIndex(WorldWarItemFields.CREATED_AT);
   	    int upgradedAtColIdex = c.getColumnIndex(WorldWarItemFields.UPGRADED_AT);
   	    	   	    
   	    do {
   		WorldWarItem wwItem = new WorldWarItem();
   		
   		wwItem.setId(c.getLong(serverIdColIndex));
   		wwItem.setCategoryId(c.getLong(categoryIdColIndex));
   	    	wwItem.setDateFrom(c.getString(dateFromColIndex));
   	    	wwItem.setDateTo(c.getString(dateToColIndex));
   	    	wwItem.setTitle(c.getString(titleColIndex));
   	    	wwItem.setTitleNative(c.getString(titleNativeColIndex));
   	    	wwItem.setAnonce(c.getString(anonceColIndex));
   	    	wwItem.setDescription(c.getString(descriptionColIndex));
   	    	wwItem.setPhoto(c.getString(photoColIndex));
   	    	wwItem.setPhoto2(c.getString(photo2ColIndex));
   	    	wwItem.setPhoto3(c.getString(photo3ColIndex));
   	    	wwItem.setPhotoCaption(c.getString(photoCaptionColIndex));
   	    	wwItem.setPhoto2Caption(c.getString(photo2CaptionColIndex));
   	    	wwItem.setPhoto3Caption(c.getString(photo3CaptionColIndex));
   	    	wwItem.setLocation(c.getString(locationColIndex));
   	    	wwItem.setCountry(c.getString(countryColIndex));
   	    	wwItem.setPhone(c.getString(phoneColIndex));
   	    	wwItem.setAddress(c.getString(addressColIndex));
   	    	wwItem.setSiteTitle(c.getString(siteTitleColIndex));
   	    	wwItem.setSiteUrl(c.getString(siteUrlColIndex));
   	    	wwItem.setSite2Title(c.getString(site2TitleColIndex));
   	    	wwItem.setSite2Url(c.getString(site2UrlColIndex));
   	    	wwItem.setSite3Title(c.getString(site3TitleColIndex));
   	    	wwItem.setSite3Url(c.getString(site3UrlColIndex));
   	    	wwItem.setUrl(c.getString(urlColIndex));
   	    	wwItem.setLongitude(c.getFloat(longitudeColIndex));
   	    	wwItem.setLatitude(c.getFloat(latitudeColIndex));
   	    	wwItem.setActive(c.getInt(activeColIndex));
   	    	wwItem.setFavorite(c.getInt(favoriteColIndex));
   	    	wwItem.setMapLoaded(c.getInt(mapLoadedColIndex));
   	    	wwItem.setTimeZone(c.getString(timezoneColIndex));
   	    	wwItem.setCreatedAt(c.getString(createdAtcolIndex));
   	    	wwItem.setUpdatedAt(c.getString(upgradedAtColIdex));
   		
   		items.add(wwItem);
   	    } while (c.moveToNext());
   	} 
   	
   	c.close();

   	return items;
    }

    /**
     * Returns the 1914 rows flagged as favorites, with no date window and no ORDER BY. The list
     * follows the order SQLite returns.
     */
    public ArrayList<WorldWarItem> getFavorites1914() {
	// The value 1 is bound as the string "1" to the placeholder. The row matches when SQLite
	// treats the stored flag and that parameter as equal.
	Cursor c = db.query(DBHelper.TABLE_1914, null, WorldWarItemFields.IS_FAVORITE + " = ?", 
	           	new String[] { "1" }, null, null, null);
   	
   	ArrayList<WorldWarItem> items = new ArrayList<WorldWarItem>();
   	
   	// No favorites gives an empty list.
   	if (c.moveToFirst()) { 	    
   	    
   	    int serverIdColIndex = c.getColumnIndex(WorldWarItemFields.SERVER_ID);
   	    int dateFromColIndex = c.getColumnIndex(WorldWarItemFields.DATE_FROM);
   	    int dateToColIndex = c.getColumnIndex(WorldWarItemFields.DATE_TO);
   	    int titleColIndex = c.getColumnIndex(WorldWarItemFields.TITLE);
   	    int anonceColIndex = c.getColumnIndex(WorldWarItemFields.ANONCE);
   	    int descriptionColIndex = c.getColumnIndex(WorldWarItemFields.DESCRIPTION);
   	    int photoColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO);
   	    int photo2ColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_2);
   	    int photo3ColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_3);
   	    int photoCaptionColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_CAPTION);
   	    int photo2CaptionColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_2_CAPTION);
   	    int photo3CaptionColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_3_CAPTION);
   	    int locationColIndex = c.getColumnIndex(WorldWarItemFields.LOCATION);
   	    int countryColIndex = c.getColumnIndex(WorldWarItemFields.COUNTRY);
   	    int locationOldColIndex = c.getColumnIndex(WorldWarItemFields.LOCATION_OLD);
   	    int countryOldColIndex = c.getColumnIndex(WorldWarItemFields.COUNTRY_OLD);
   	    int siteTitleColIndex = c.getColumnIndex(WorldWarItemFields.SITE_TITLE);
   	    int siteUrlColIndex = c.getColumnIndex(WorldWarItemFields.SITE_URL);
   	    int theaterColIndex = c.getColumnIndex(WorldWarItemFields.THEATER);
   	    int battleColIndex = c.getColumnIndex(WorldWarItemFields.BATTLE);
   	    int urlColIndex = c.getColumnIndex(WorldWarItemFields.URL);
   	    int longitudeColIndex = c.getColumnIndex(WorldWarItemFields.LONGITUDE);
   	    int latitudeColIndex = c.getColumnIndex(WorldWarItemFields.LATITUDE);
   	    int activeColIndex = c.getColumnIndex(WorldWarItemFields.ACTIVE);
   	    int priorityColIndex = c.getColumnIndex(WorldWarItemFields.PRIORITY);
   	    int favoriteColIndex = c.getColumnIndex(WorldWarItemFields.IS_FAVORITE);
   	    int mapLoadedColIndex = c.getColumnIndex(WorldWarItemFields.IS_MAP_LOADED);
   	    int timezoneColIndex = c.getColumnIndex(WorldWarItemFields.TIMEZONE);
   	    int createdAtcolIndex = c.getColumnIndex(WorldWarItemFields.CREATED_AT);
   	    int upgradedAtColIdex = c.getColumnIndex(WorldWarItemFields.UPGRADED_AT);
   	    	   	    
   	    do {
   		WorldWarItem wwItem = new WorldWarItem();
   		
   		wwItem.setId(c.getLong(serverIdColIndex));
   	    	wwItem.setDateFrom(c.getString(dateFromColIndex));
   	    	wwItem.setDateTo(c.getString(dateToColIndex));
   	    	wwItem.setTitle(c.getString(titleColIndex));
   	    	wwItem.setAnonce(c.getString(anonceColIndex));
   	    	wwItem.setDescription(c.getString(descriptionColIndex));
   	    	wwItem.setPhoto(c.getString(photoColIndex));
   	    	wwItem.setPhoto2(c.getString(photo2ColIndex));
   	    	wwItem.setPhoto3(c.getString(photo3ColIndex));
   	    	wwItem.setPhotoCaption(c.getString(photoCaptionColIndex));
   	    	wwItem.setPhoto2Caption(c.getString(photo2CaptionColIndex));
   	    	wwItem.setPhoto3Caption(c.getString(photo3CaptionColIndex));
   	    	wwItem.setLocation(c.getString(locationColIndex));
   	    	wwItem.setCountry(c.getString(countryColIndex));
   	    	wwItem.setLocationOld(c.getString(locationOldColIndex));
   	    	wwItem.setCountryOld(c.getString(countryOldColIndex));
   	    	wwItem.setSiteTitle(c.getString(siteTitleColIndex));
   	    	wwItem.setSiteUrl(c.getString(siteUrlColIndex));
   	    	wwItem.setTheater(c.getString(theaterColIndex));
   	    	wwItem.setBattle(c.getString(battleColIndex));
   	    	wwItem.setUrl(c.getString(urlColIndex));
   	    	wwItem.setLongitude(c.getFloat(longitudeColIndex));
   	    	wwItem.setLatitude(c.getFloat(latitudeColIndex));
   	    	wwItem.setActive(c.getInt(activeColIndex));
   	    	wwItem.setPriority(c.getInt(priorityColIndex));
   	    	wwItem.setFavorite(c.getInt(favoriteColIndex));
   	    	wwItem.setMapLoaded(c.getInt(mapLoadedColIndex));
   	     	wwItem.setTimeZone(c.getString(timezoneColIndex));
   	    	wwItem.setCreatedAt(c.getString(createdAtcolIndex));
   	    	wwItem.setUpdatedAt(c.getString(upgradedAtColIdex));
   		
   		items.add(wwItem);
   	    } while (c.moveToNext());
   	} 
   	
   	c.close();

   	return items;
    }
    
    /**
     * The 2014 counterpart of getFavorites1914. It uses the same "1" parameter, no ORDER BY, and
     * the 2014 column set when copying.
     */
    public ArrayList<WorldWarItem> getFavorites2014() {
	Cursor c = db.query(DBHelper.TABLE_2014, null, WorldWarItemFields.IS_FAVORITE + " = ?", 
	           	new String[] { "1" }, null, null, null);
	   	
   	ArrayList<WorldWarItem> items = new ArrayList<WorldWarItem>();
   	
   	// No favorites gives an empty list.
   	if (c.moveToFirst()) { 	    
   	    
   	    int serverIdColIndex = c.getColumnIndex(WorldWarItemFields.SERVER_ID);
   	    int categoryIdColIndex = c.getColumnIndex(WorldWarItemFields.CATEGORY_ID);
   	    int dateFromColIndex = c.getColumnIndex(WorldWarItemFields.DATE_FROM);
   	    int dateToColIndex = c.getColumnIndex(WorldWarItemFields.DATE_TO);
   	    int titleColIndex = c.getColumnIndex(WorldWarItemFields.TITLE);
   	    int titleNativeColIndex = c.getColumnIndex(WorldWarItemFields.TITLE_NATIVE);
   	    int anonceColIndex = c.getColumnIndex(WorldWarItemFields.ANONCE);
   	    int descriptionColIndex = c.getColumnIndex(WorldWarItemFields.DESCRIPTION);
   	    int photoColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO);
   	    int photo2ColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_2);
   	    int photo3ColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_3);
   	    int photoCaptionColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_CAPTION);
   	    int photo2CaptionColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_2_CAPTION);
   	    int photo3CaptionColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_3_CAPTION);
   	    int locationColIndex = c.getColumnIndex(WorldWarItemFields.LOCATION);
   	    int countryColIndex = c.getColumnIndex(WorldWarItemFields.COUNTRY);
   	    int phoneColIndex = c.getColumnIndex(WorldWarItemFields.PHONE);
   	    int addressColIndex = c.getColumnIndex(WorldWarItemFields.ADDRESS);
   	    int siteTitleColIndex = c.getColumnIndex(WorldWarItemFields.SITE_TITLE);
   	    int siteUrlColIndex = c.getColumnIndex(WorldWarItemFields.SITE_URL);
   	    int site2TitleColIndex = c.getColumnIndex(WorldWarItemFields.SITE_TITLE_2);
   	    int site2UrlColIndex = c.getColumnIndex(WorldWarItemFields.SITE_URL_2);
   	    int site3TitleColIndex = c.getColumnIndex(WorldWarItemFields.SITE_TITLE_3); 
   	    int site3UrlColIndex = c.getColumnIndex(WorldWarItemFields.SITE_URL_3);
   	    int urlColIndex = c.getColumnIndex(WorldWarItemFields.URL);
   	    int longitudeColIndex = c.getColumnIndex(WorldWarItemFields.LONGITUDE);
   	    int latitudeColIndex = c.getColumnIndex(WorldWarItemFields.LATITUDE);
   	    int activeColIndex = c.getColumnIndex(WorldWarItemFields.ACTIVE);
   	    int favoriteColIndex = c.getColumnIndex(WorldWarItemFields.IS_FAVORITE);
   	    int mapLoadedColIndex = c.getColumnIndex(WorldWarItemFields.IS_MAP_LOADED);
   	    int timezoneColIndex = c.getColumnIndex(WorldWarItemFields.TIMEZONE);
   	    int createdAtcolIndex = c.getColumnIndex(WorldWarItemFields.CREATED_AT);
   	    int upgradedAtColIdex = c.getColumnIndex(WorldWarItemFields.UPGRADED_AT);
   	    	   	    
   	    do {
   		WorldWarItem wwItem = new WorldWarItem();
   		
   		wwItem.setId(c.getLong(serverIdColIndex));
   		wwItem.setCategoryId(c.getLong(categoryIdColIndex));
   	    	wwItem.setDateFrom(c.getString(dateFromColIndex));
   	    	wwItem.setDateTo(c.getString(dateToColIndex));
   	    	wwItem.setTitle(c.getString(titleColIndex));
   	    	wwItem.setTitleNative(c.getString(titleNativeColIndex));
   	    	wwItem.setAnonce(c.getString(anonceColIndex));
   	    	wwItem.setDescription(c.getString(descriptionColIndex));
   	    	wwItem.setPhoto(c.getString(photoColIndex));
   	    	wwItem.setPhoto2(c.getString(photo2ColIndex));
   	    	wwItem.setPhoto3(c.getString(photo3ColIndex));
   	    	wwItem.setPhotoCaption(c.getString(photoCaptionColIndex));
   	    	wwItem.setPhoto2Caption(c.getString(photo2CaptionColIndex));
   	    	wwItem.setPhoto3Caption(c.getString(photo3CaptionColIndex));
   	    	wwItem.setLocation(c.getString(locationColIndex));
   	    	wwItem.setCountry(c.getString(countryColIndex));
   	    	wwItem.setPhone(c.getString(phoneColIndex));
   	    	wwItem.setAddress(c.getString(addressColIndex));
   	    	wwItem.setSiteTitle(c.getString(siteTitleColIndex));
   	    	wwItem.setSiteUrl(c.getString(siteUrlColIndex));
   	    	wwItem.setSite2Title(c.getString(site2TitleColIndex));
   	    	wwItem.setSite2Url(c.getString(site2UrlColIndex));
   	    	wwItem.setSite3Title(c.getString(site3TitleColIndex));
   	    	wwItem.setSite3Url(c.getString(site3UrlColIndex));
   	    	wwItem.setUrl(c.getString(urlColIndex));
   	    	wwItem.setLongitude(c.getFloat(longitudeColIndex));
   	    	wwItem.setLatitude(c.getFloat(latitudeColIndex));
   	    	wwItem.setActive(c.getInt(activeColIndex));
   	    	wwItem.setFavorite(c.getInt(favoriteColIndex));
   	    	wwItem.setMapLoaded(c.getInt(mapLoadedColIndex));
   	    	wwItem.setTimeZone(c.getString(timezoneColIndex));
   	    	wwItem.setCreatedAt(c.getString(createdAtcolIndex));
   	    	wwItem.setUpdatedAt(c.getString(upgradedAtColIdex));
   		
   		items.add(wwItem);
   	    } while (c.moveToNext());
   	} 
   	
   	c.close();

   	return items;
    }
    
    /**
     * Returns favorites from both event tables in one list by combining two selects with UNION
     * ALL. The first select takes all columns of the 1914 table. The second lists the 2014 columns
     * one by one so each value lands in the matching position. UNION ALL keeps every row, so a
     * 1914 row and a 2014 row with the same server id both appear. There is no ORDER BY.
     */
    public ArrayList<WorldWarItem> getFavorites() {
   	// The 2014 rows are appended in the 1914 table's column order, with nulls for the columns
   	// that only the 1914 table has, so each row keeps its own table's values.
   	Cursor c = db.rawQuery("select * from " + DBHelper.TABLE_1914 + 
   		" where " + WorldWarItemFields.IS_FAVORITE + " = 1 union all select id, "
   		+ WorldWarItemFields.SERVER_ID + ", " + WorldWarItemFields.DATE_FROM + ", "
   		+ WorldWarItemFields.DATE_TO + ", " + WorldWarItemFields.TITLE + ", "
   		+ WorldWarItemFields.ANONCE + ", " + WorldWarItemFields.DESCRIPTION + ", "
   		+ WorldWarItemFields.PHOTO + ", " + WorldWarItemFields.PHOTO_2 + ", "
   		+ WorldWarItemFields.PHOTO_3 + ", " + WorldWarItemFields.PHOTO_CAPTION + ", "
   		+ WorldWarItemFields.PHOTO_2_CAPTION + ", " + WorldWarItemFields.PHOTO_3_CAPTION + ", "
   		+ WorldWarItemFields.LOCATION + ", " + WorldWarItemFields.COUNTRY + ", "
   		+ WorldWarItemFields.SITE_TITLE + ", " + WorldWarItemFields.SITE_URL + ", null, null, null, null, "
   		+ WorldWarItemFields.URL + ", " + WorldWarItemFields.LONGITUDE + ", "
   		+ WorldWarItemFields.LATITUDE + ", " + WorldWarItemFields.ACTIVE + ", null, "
   		+ WorldWarItemFields.IS_FAVORITE + ", " + WorldWarItemFields.IS_MAP_LOADED + ", "
   		+ WorldWarItemFields.TIMEZONE + ", " + WorldWarItemFields.CREATED_AT + ", "
   		+ WorldWarItemFields.UPGRADED_AT + " from " + DBHelper.TABLE_2014 + 
   		" where " + WorldWarItemFields.IS_FAVORITE + " = 1 ", null);
   	
   	// Starts empty and stays empty when neither table has a favorite.
   	ArrayList<WorldWarItem> items = new ArrayList<WorldWarItem>();
   	
   	// For a compound select, SQLite names the result columns after the first select. The 1914
   	// column names therefore find the 2014 values too.
   	if (c.moveToFirst()) { 	    
   	    
   	    // Every row is copied with the 1914 column set. CATEGORY_ID, TITLE_NATIVE, PHONE, ADDRESS
   	    // and the second and third site links of 2014 favorites are never read here.
   	    int serverIdColIndex = c.getColumnIndex(WorldWarItemFields.SERVER_ID);
   	    int dateFromColIndex = c.getColumnIndex(WorldWarItemFields.DATE_FROM);
   	    int dateToColIndex = c.getColumnIndex(WorldWarItemFields.DATE_TO);
   	    int titleColIndex = c.getColumnIndex(WorldWarItemFields.TITLE);
   	    int anonceColIndex = c.getColumnIndex(WorldWarItemFields.ANONCE);
   	    int descriptionColIndex = c.getColumnIndex(WorldWarItemFields.DESCRIPTION);
   	    int photoColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO);
   	    int photo2ColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_2);
   	    int photo3ColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_3);
   	    int photoCaptionColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_CAPTION);
   	    int photo2CaptionColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_2_CAPTION);
   	    int photo3CaptionColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_3_CAPTION);
   	    int locationColIndex = c.getColumnIndex(WorldWarItemFields.LOCATION);
   	    int countryColIndex = c.getColumnIndex(WorldWarItemFields.COUNTRY);
   	    int locationOldColIndex = c.getColumnIndex(WorldWarItemFields.LOCATION_OLD);
   	    int countryOldColIndex = c.getColumnIndex(WorldWarItemFields.COUNTRY_OLD);
   	    int siteTitleColIndex = c.getColumnIndex(WorldWarItemFields.SITE_TITLE);
   	    int siteUrlColIndex = c.getColumnIndex(WorldWarItemFields.SITE_URL);
   	    int theaterColIndex = c.getColumnIndex(WorldWarItemFields.THEATER);
   	    int battleColIndex = c.getColumnIndex(WorldWarItemFields.BATTLE);
   	    int urlColIndex = c.getColumnIndex(WorldWarItemFields.URL);
   	    int longitudeColIndex = c.getColumnIndex(WorldWarItemFields.LONGITUDE);
   	    int latitudeColIndex = c.getColumnIndex(WorldWarItemFields.LATITUDE);
   	    int activeColIndex = c.getColumnIndex(WorldWarItemFields.ACTIVE);
   	    int priorityColIndex = c.getColumnIndex(WorldWarItemFields.PRIORITY);
   	    int favoriteColIndex = c.getColumnIndex(WorldWarItemFields.IS_FAVORITE);
   	    int mapLoadedColIndex = c.getColumnIndex(WorldWarItemFields.IS_MAP_LOADED);
   	    int timezoneColIndex = c.getColumnIndex(WorldWarItemFields.TIMEZONE);
   	    int createdAtcolIndex = c.getColumnIndex(WorldWarItemFields.CREATED_AT);
   	    int upgradedAtColIdex = c.getColumnIndex(WorldWarItemFields.UPGRADED_AT);
   	    	   	    
   	    do {
   		WorldWarItem wwItem = new WorldWarItem();
   		
   		wwItem.setId(c.getLong(serverIdColIndex));
   	    	wwItem.setDateFrom(c.getString(dateFromColIndex));
   	    	wwItem.setDateTo(c.getString(dateToColIndex));
   	    	wwItem.setTitle(c.getString(titleColIndex));
   	    	wwItem.setAnonce(c.getString(anonceColIndex));
   	    	wwItem.setDescription(c.getString(descriptionColIndex));
   	    	wwItem.setPhoto(c.getString(photoColIndex));
   	    	wwItem.setPhoto2(c.getString(photo2ColIndex));
   	    	wwItem.setPhoto3(c.getString(photo3ColIndex));
   	    	wwItem.setPhotoCaption(c.getString(photoCaptionColIndex));
   	    	wwItem.setPhoto2Caption(c.getString(photo2CaptionColIndex));
   	    	wwItem.setPhoto3Caption(c.getString(photo3CaptionColIndex));
   	    	wwItem.setLocation(c.getString(locationColIndex));
   	    	wwItem.setCountry(c.getString(countryColIndex));
   	    	// For a 2014 row these positions hold literal nulls, so getString returns null for
   	    	// them.
   	    	wwItem.setLocationOld(c.getString(locationOldColIndex));
   	    	wwItem.setCountryOld(c.getString(countryOldColIndex));
   	    	wwItem.setSiteTitle(c.getString(siteTitleColIndex));
   	    	wwItem.setSiteUrl(c.getString(siteUrlColIndex));
   	    	wwItem.setTheater(c.getString(theaterColIndex));
   	    	wwItem.setBattle(c.getString(battleColIndex));
   	    	wwItem.setUrl(c.getString(urlColIndex));
   	    	wwItem.setLongitude(c.getFloat(longitudeColIndex));
   	    	wwItem.setLatitude(c.getFloat(latitudeColIndex));
   	    	wwItem.setActive(c.getInt(activeColIndex));
   	    	// In the 2014 half the priority position is a literal null, so for those items getInt
   	    	// gives 0.
   	    	wwItem.setPriority(c.getInt(priorityColIndex));
   	    	wwItem.setFavorite(c.getInt(favoriteColIndex));
   	    	wwItem.setMapLoaded(c.getInt(mapLoadedColIndex));
   	    	wwItem.setTimeZone(c.getString(timezoneColIndex));
   	    	wwItem.setCreatedAt(c.getString(createdAtcolIndex));
   	    	wwItem.setUpdatedAt(c.getString(upgradedAtColIdex));
   		
   		items.add(wwItem);
   	    } while (c.moveToNext());
   	} 
   	
   	c.close();

   	return items;
    }  
        
    /**
     * Searches the current 2014 events, those whose DATE_TO is today or later, for text found
     * anywhere in any of eleven columns. Matches are sorted by DATE_FROM ascending. A row matches
     * when at least one of those columns contains the text.
     */
    public ArrayList<WorldWarItem> search2014(String text) {
   	// The date filter sits in an inner select because SQL's AND binds tighter than OR. Combined
   	// with the eleven ORs at one level, it would guard only one branch. Each "LIKE '%' || ? ||
   	// '%'" builds a contains-pattern from a bound parameter. In SQLite, LIKE ignores case for
   	// ASCII letters, and a % or _ in the text acts as a wildcard. Empty text gives '%%', which
   	// matches every non-null value. The eleven placeholders are bound in order to the eleven
   	// copies of text, so adding a searched column needs another copy in the array.
   	Cursor c = db.rawQuery("select * from (select * from " + 
   		DBHelper.TABLE_2014 + " where " + WorldWarItemFields.DATE_TO + 
   			" >= date('now', 'localtime') ) where " + 
   	    	WorldWarItemFields.ADDRESS + " LIKE '%' || ? || '%' OR " +
   	    	WorldWarItemFields.ANONCE + " LIKE '%' || ? || '%' OR " +
   	    	WorldWarItemFields.COUNTRY + " LIKE '%' || ? || '%' OR " +
   	    	WorldWarItemFields.DESCRIPTION + " LIKE '%' || ? || '%' OR " +
   	    	WorldWarItemFields.LOCATION + " LIKE '%' || ? || '%' OR " +
   	    	WorldWarItemFields.PHONE + " LIKE '%' || ? || '%' OR " +
   	    	WorldWarItemFields.PHOTO_CAPTION + " LIKE '%' || ? || '%' OR " +
   	    	WorldWarItemFields.SITE_TITLE + " LIKE '%' || ? || '%' OR " +
   	    	WorldWarItemFields.SITE_TITLE_2 + " LIKE '%' || ? || '%' OR " +
   	    	WorldWarItemFields.SITE_TITLE_3 + " LIKE '%' || ? || '%' OR " + 
   	    	WorldWarItemFields.TITLE + " LIKE '%' || ? || '%' order by " + 
   	    	WorldWarItemFields.DATE_FROM + " ASC", new String[] {text, text, text, text, text, text, text, text,
   	    	text, text, text});
   	
   	ArrayList<WorldWarItem> items = new ArrayList<WorldWarItem>();
   	
   	// No current row matching the text gives an empty list.
   	if (c.moveToFirst()) {    		    

   	    int serverIdColIndex = c.getColumnIndex(WorldWarItemFields.SERVER_ID);
   	    int categoryIdColIndex = c.getColumnIndex(WorldWarItemFields.CATEGORY_ID);
   	    int dateFromColIndex = c.getColumnIndex(WorldWarItemFields.DATE_FROM);
   	    int dateToColIndex = c.getColumnIndex(WorldWarItemFields.DATE_TO);
   	    int titleColIndex = c.getColumnIndex(WorldWarItemFields.TITLE);
   	    int titleNativeColIndex = c.getColumnIndex(WorldWarItemFields.TITLE_NATIVE);
   	    int anonceColIndex = c.getColumnIndex(WorldWarItemFields.ANONCE);
   	    int descriptionColIndex = c.getColumnIndex(WorldWarItemFields.DESCRIPTION);
   	    int photoColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO);
   	    int photo2ColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_2);
   	    int photo3ColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_3);
   	    int photoCaptionColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_CAPTION);
   	    int photo2CaptionColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_2_CAPTION);
   	    int photo3CaptionColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_3_CAPTION);
   	    int locationColIndex = c.getColumnIndex(WorldWarItemFields.LOCATION);
   	    int countryColIndex = c.getColumnIndex(WorldWarItemFields.COUNTRY);
   	    int phoneColIndex = c.getColumnIndex(WorldWarItemFields.PHONE);
   	    int addressColIndex = c.getColumnIndex(WorldWarItemFields.ADDRESS);
   	    int siteTitleColIndex = c.getColumnIndex(WorldWarItemFields.SITE_TITLE);
   	    int siteUrlColIndex = c.getColumnIndex(WorldWarItemFields.SITE_URL);
   	    int site2TitleColIndex = c.getColumnIndex(WorldWarItemFields.SITE_TITLE_2);
   	    int site2UrlColIndex = c.getColumnIndex(WorldWarItemFields.SITE_URL_2);
   	    int site3TitleColIndex = c.getColumnIndex(WorldWarItemFields.SITE_TITLE_3); 
   	    int site3UrlColIndex = c.getColumnIndex(WorldWarItemFields.SITE_URL_3);
   	    int urlColIndex = c.getColumnIndex(WorldWarItemFields.URL);
   	    int longitudeColIndex = c.getColumnIndex(WorldWarItemFields.LONGITUDE);
   	    int latitudeColIndex = c.getColumnIndex(WorldWarItemFields.LATITUDE);
   	    int activeColIndex = c.getColumnIndex(WorldWarItemFields.ACTIVE);
   	    int favoriteColIndex = c.getColumnIndex(WorldWarItemFields.IS_FAVORITE);
   	    int mapLoadedColIndex = c.getColumnIndex(WorldWarItemFields.IS_MAP_LOADED);
   	    int timezoneColIndex = c.getColumnIndex(WorldWarItemFields.TIMEZONE);
   	    int createdAtcolIndex = c.getColumnIndex(WorldWarItemFields.CREATED_AT);
   	    int upgradedAtColIdex = c.getColumnIndex(WorldWarItemFields.UPGRADED_AT);
   	    	   	    
   	    do {
   		WorldWarItem wwItem = new WorldWarItem();
   		
   		wwItem.setId(c.getLong(serverIdColIndex));
   		wwItem.setCategoryId(c.getLong(categoryIdColIndex));
   	    	wwItem.setDateFrom(c.getString(dateFromColIndex));
   	    	wwItem.setDateTo(c.getString(dateToColIndex));
   	    	wwItem.setTitle(c.getString(titleColIndex));
   	    	wwItem.setTitleNative(c.getString(titleNativeColIndex));
   	    	wwItem.setAnonce(c.getString(anonceColIndex));
   	    	wwItem.setDescription(c.getString(descriptionColIndex));
   	    	wwItem.setPhoto(c.getString(photoColIndex));
   	    	wwItem.setPhoto2(c.getString(photo2ColIndex));
   	    	wwItem.setPhoto3(c.getString(photo3ColIndex));
   	    	wwItem.setPhotoCaption(c.getString(photoCaptionColIndex));
   	    	wwItem.setPhoto2Caption(c.getString(photo2CaptionColIndex));
   	    	wwItem.setPhoto3Caption(c.getString(photo3CaptionColIndex));
   	    	wwItem.setLocation(c.getString(locationColIndex));
   	    	wwItem.setCountry(c.getString(countryColIndex));
   	    	wwItem.setPhone(c.getString(phoneColIndex));
   	    	wwItem.setAddress(c.getString(addressColIndex));
   	    	wwItem.setSiteTitle(c.getString(siteTitleColIndex));
   	    	wwItem.setSiteUrl(c.getString(siteUrlColIndex));
   	    	wwItem.setSite2Title(c.getString(site2TitleColIndex));
   	    	wwItem.setSite2Url(c.getString(site2UrlColIndex));
   	    	wwItem.setSite3Title(c.getString(site3TitleColIndex));
   	    	wwItem.setSite3Url(c.getString(site3UrlColIndex));
   	    	wwItem.setUrl(c.getString(urlColIndex));
   	    	wwItem.setLongitude(c.getFloat(longitudeColIndex));
   	    	wwItem.setLatitude(c.getFloat(latitudeColIndex));
   	    	wwItem.setActive(c.getInt(activeColIndex));
   	    	wwItem.setFavorite(c.getInt(favoriteColIndex));
   	    	wwItem.setMapLoaded(c.getInt(mapLoadedColIndex));
   	    	wwItem.setTimeZone(c.getString(timezoneColIndex));
   	    	wwItem.setCreatedAt(c.getString(createdAtcolIndex));
   	    	wwItem.setUpdatedAt(c.getString(upgradedAtColIdex));
   	
   		items.add(wwItem);
   		
   	    } while (c.moveToNext());
   	} 
   	
   	c.close();

   	return items;
    }
    
    /**
     * Searches the same 4-day band of 1914 rows that getEvents1914 returns for text contained in
     * any of nine columns. Matches are sorted by DATE_FROM newest first, then PRIORITY lowest
     * first. A row matches when at least one of those columns contains the text.
     */
    public ArrayList<WorldWarItem> search1914(String text) {
   	// The inner select applies the two-sided date band first, so the OR chain below cannot bypass
   	// it. The LIKE patterns follow the same rules as in search2014: ASCII case is ignored, % and _
   	// act as wildcards, and empty text matches every non-null value. The nine placeholders take
   	// the nine copies of text in order.
   	Cursor c = db.rawQuery("select * from (select * from " + DBHelper.TABLE_1914 + " where " 
   	    + WorldWarItemFields.DATE_FROM  +" <= date('now', 'localtime', '-36525 days') AND " + 
   	    		WorldWarItemFields.DATE_FROM +" >= date('now', 'localtime', '-36528 days') ) where " + 
   	    		WorldWarItemFields.BATTLE + " LIKE '%' || ? || '%' OR " +
   	    		WorldWarItemFields.COUNTRY + " LIKE '%' || ? || '%' OR " + 
   	    		WorldWarItemFields.COUNTRY_OLD + " LIKE '%' || ? || '%' OR " +
   	    		WorldWarItemFields.DESCRIPTION + " LIKE '%' || ? || '%' OR " +
   	    		WorldWarItemFields.LOCATION + " LIKE '%' || ? || '%' OR " + 
   	    		WorldWarItemFields.LOCATION_OLD + " LIKE '%' || ? || '%' OR " + 
   	    		WorldWarItemFields.PHOTO_CAPTION + " LIKE '%' || ? || '%' OR " +
   	    		WorldWarItemFields.THEATER + " LIKE '%' || ? || '%' OR " + 
   	    		WorldWarItemFields.TITLE + " LIKE '%' || ? || '%' order by " + 
   	    		WorldWarItemFields.DATE_FROM + " DESC , " + 
   	    		WorldWarItemFields.PRIORITY + " ASC", new String[] {text, text, text, text, text, text, text, text, text});
   	
   	ArrayList<WorldWarItem> items = new ArrayList<WorldWarItem>();
   	
   	// No match in the band gives an empty list.
   	if (c.moveToFirst()) {    		    

   	    // Positions are looked up once for the filtered cursor. Because the outer select is
   	    // "select *", the column names come from the 1914 table.
   	    int serverIdColIndex = c.getColumnIndex(WorldWarItemFields.SERVER_ID);
   	    int dateFromColIndex = c.getColumnIndex(WorldWarItemFields.DATE_FROM);
   	    int dateToColIndex = c.getColumnIndex(WorldWarItemFields.DATE_TO);
   	    int titleColIndex = c.getColumnIndex(WorldWarItemFields.TITLE);
   	    int anonceColIndex = c.getColumnIndex(WorldWarItemFields.ANONCE);
   	    int descriptionColIndex = c.getColumnIndex(WorldWarItemFields.DESCRIPTION);
   	    int photoColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO);
   	    int photo2ColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_2);
   	    int photo3ColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_3);
   	    int photoCaptionColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_CAPTION);
   	    int photo2CaptionColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_2_CAPTION);
   	    int photo3CaptionColIndex = c.getColumnIndex(WorldWarItemFields.PHOTO_3_CAPTION);
   	    int locationColIndex = c.getColumnIndex(WorldWarItemFields.LOCATION);
   	    int countryColIndex = c.getColumnIndex(WorldWarItemFields.COUNTRY);
   	    int locationOldColIndex = c.getColumnIndex(WorldWarItemFields.LOCATION_OLD);
   	    int countryOldColIndex = c.getColumnIndex(WorldWarItemFields.COUNTRY_OLD);
   	    int theaterColIndex = c.getColumnIndex(WorldWarItemFields.THEATER);
   	    int battleColIndex = c.getColumnIndex(WorldWarItemFields.BATTLE);
   	    int urlColIndex = c.getColumnIndex(WorldWarItemFields.URL);
   	    int longitudeColIndex = c.getColumnIndex(WorldWarItemFields.LONGITUDE);
   	    int latitudeColIndex = c.getColumnIndex(WorldWarItemFields.LATITUDE);
   	    int activeColIndex = c.getColumnIndex(WorldWarItemFields.ACTIVE);
   	    int priorityColIndex = c.getColumnIndex(WorldWarItemFields.PRIORITY);
   	    int favoriteColIndex = c.getColumnIndex(WorldWarItemFields.IS_FAVORITE);
   	    int mapLoadedColIndex = c.getColumnIndex(WorldWarItemFields.IS_MAP_LOADED);
   	    int createdAtcolIndex = c.getColumnIndex(WorldWarItemFields.CREATED_AT);
   	    int upgradedAtColIdex = c.getColumnIndex(WorldWarItemFields.UPGRADED_AT);   	    	   	    
   	    // The cursor is already on the first match, so the do-while copies it before moving on.
   	    do {
   		WorldWarItem wwItem = new WorldWarItem();
   		
   		wwItem.setId(c.getLong(serverIdColIndex));
   	    	wwItem.setDateFrom(c.getString(dateFromColIndex));
   	    	wwItem.setDateTo(c.getString(dateToColIndex));
   	    	wwItem.setTitle(c.getString(titleColIndex));
   	    	wwItem.setAnonce(c.getString(anonceColIndex));
   	    	wwItem.setDescription(c.getString(descriptionColIndex));
   	    	wwItem.setPhoto(c.getString(photoColIndex));
   	    	wwItem.setPhoto2(c.getString(photo2ColIndex));
   	    	wwItem.setPhoto3(c.getString(photo3ColIndex));
   	    	wwItem.setPhotoCaption(c.getString(photoCaptionColIndex));
   	    	wwItem.setPhoto2Caption(c.getString(photo2CaptionColIndex));
   	    	wwItem.setPhoto3Caption(c.getString(photo3CaptionColIndex));
   	    	wwItem.setLocation(c.getString(locationColIndex));
   	    	wwItem.setCountry(c.getString(countryColIndex));
   	    	wwItem.setLocationOld(c.getString(locationOldColIndex));
   	    	wwItem.setCountryOld(c.getString(countryOldColIndex));
   	    	wwItem.setTheater(c.getString(theaterColIndex));
   	    	wwItem.setBattle(c.getString(battleColIndex));
   	    	wwItem.setUrl(c.getString(urlColIndex));
   	    	wwItem.setLongitude(c.getFloat(longitudeColIndex));
   	    	wwItem.setLatitude(c.getFloat(latitudeColIndex));
   	    	wwItem.setActive(c.getInt(activeColIndex));
   	    	wwItem.setPriority(c.getInt(priorityColIndex));
   	    	wwItem.setFavorite(c.getInt(favoriteColIndex));
   	    	wwItem.setMapLoaded(c.getInt(mapLoadedColIndex));
   	    	wwItem.setCreatedAt(c.getString(createdAtcolIndex));
   	    	wwItem.setUpdatedAt(c.getString(upgradedAtColIdex));
   	
   		items.add(wwItem);
   		
   	    } while (c.moveToNext());
   	} 
   	
   	// The cursor is closed after every matching row has been copied, and the returned items do not
   	// depend on it.
   	c.close();

   	return items;
    }
}
