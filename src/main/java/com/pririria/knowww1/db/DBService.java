/*
 * IntentService that syncs the local database with the server on a worker thread. A status
 * document gives the server's last-change date for categories, 2014 events and 1914 events. Each
 * date is compared with the one saved in Preferences, and only datasets that changed are
 * downloaded and written in a DBManager transaction. Each saved date is updated only after its
 * import reports success. After a valid status response it broadcasts STATUS_FINISH_ON_THIS_DAY,
 * then makes sure the map tile folder exists.
 */
package com.pririria.knowww1.db;

import android.app.IntentService;
import android.content.Intent;

import com.pririria.knowww1.CategoryItem;
import com.pririria.knowww1.WorldWarItem;
import com.pririria.knowww1.json.CategoryJson;
import com.pririria.knowww1.json.EventsJson;
import com.pririria.knowww1.json.JsonLoader;
import com.pririria.knowww1.json.StatusJson;
import com.pririria.knowww1.json.StatusLoader;
import com.pririria.knowww1.utils.FileUtils;
import com.pririria.knowww1.utils.Preferences;
import com.pririria.knowww1.utils.StringUtils;
import com.pririria.knowww1.utils.UrlConfig;

import java.io.File;
import java.io.IOException;

public class DBService extends IntentService {
	/**
	 * Receivers register for this action and read the int status code from the PARAM_STATUS extra.
	 */
	public static final String BROADCAST_ACTION = "com.pririria.knowww1";
	public static final String PARAM_STATUS = "status";
	public static final int STATUS_START = 100;
	public static final int STATUS_FINISH_CURRENT_EVENTS = 200;
	public static final int STATUS_FINISH_ON_THIS_DAY = 300;

	final String LOG_TAG = "myLogs";

	public DBService() {
		super("myname");
	}

	public DBService(String name) {
		super(name);
	}

	@Override
	public void onCreate() {
		super.onCreate();

	}

	/**
	 * The work runs on the IntentService worker thread, which stops the service once no intent is
	 * queued. Tile folder creation runs even when the sync fails.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {

		// Runs synchronously before the tile folder step, so the folder is created only after the
		// sync attempt ends.
		jsonStatus(UrlConfig.STATUS_URL);

		createTilesDirectory();
	}

	private void sendBroadcast(int status) {

		Intent intent = new Intent(BROADCAST_ACTION);
		intent.putExtra(PARAM_STATUS, status);
		sendBroadcast(intent);

	}

	/**
	 * Nothing is imported or broadcast unless the status response parses, has code 200 and has a
	 * response body. The broadcast is sent even when some imports failed.
	 */
	public void jsonStatus(String statusUrl) {

		StatusJson ej = new StatusJson();
		StatusLoader jl = new StatusLoader(statusUrl);
		ej = jl.parseStatusJson();

		if (ej != null) {
			if (ej.getCode() == 200) {
				if (ej.getResponse() != null) {

					// Categories are fetched again when the server date differs, or when the
					// category images are reported missing, even if the dates match.
					if (!ej.getResponse()
							.getData()
							.getCategories2014()
							.getDate()
							.equalsIgnoreCase(
									Preferences.getUpdateCategories(this))
							|| !Preferences
									.checkCategoryImagesExists(getApplicationContext())) {
						// The date is stored only when the import succeeded, so a failed one is
						// fetched again on the next sync.
						if (jsonCategoriesToDB(UrlConfig.CATEGORIES_URL,
								DBHelper.TABLE_CATEGORY)) {
							Preferences.setUpdateCategories(ej.getResponse()
									.getData().getCategories2014().getDate(), this);
						}
					}
					// Dates are compared as strings, ignoring case, so any change in the server's
					// text triggers a reimport.
					if (!ej.getResponse().getData().getEvents2014().getDate()
							.equalsIgnoreCase(Preferences.getUpdate2014(this))) {
						if (jsonEventsToDB2014(UrlConfig.EVENTS_2014_URL,
								DBHelper.TABLE_2014)) {
							Preferences.setUpdate2014(ej.getResponse().getData()
									.getEvents2014().getDate(), this);
						}
					}

					if (!ej.getResponse().getData().getEvents1914().getDate()
							.equalsIgnoreCase(Preferences.getUpdate1914(this))) {
						if (jsonEventsToDB1914(UrlConfig.EVENTS_1914_URL,
								DBHelper.TABLE_1914)) {
							Preferences.setUpdate1914(ej.getResponse().getData()
									.getEvents1914().getDate(), this);
						}
					}

					sendBroadcast(STATUS_FINISH_ON_THIS_DAY);

				}
			}
		}
	}

	/**
	 * Returns true only for a code 200 response with a body. Each item is cleaned by fixItem and
	 * then upserted. The transaction is marked successful only after every item was written, and
	 * the finally block ends it even when a write throws. dbTableName is not read; the target
	 * table follows from addOrUpdateEvent1914.
	 */
	public boolean jsonEventsToDB1914(String eventsUrl, String dbTableName) {

		EventsJson ej = new EventsJson();
		JsonLoader jl = new JsonLoader(eventsUrl);
		ej = jl.parseEventsJson();

		if (ej != null) {
			if (ej.getCode() == 200) {
				if (ej.getResponse() != null) {

					DBManager.getInstance(getApplicationContext()).connect(
							getApplicationContext());

					DBManager.getInstance(getApplicationContext())
							.beginTransaction(getApplicationContext());

					try {
						for (WorldWarItem worldWarItem : ej.getResponse().getData()) {
							fixItem(worldWarItem);

							DBManager.getInstance(getApplicationContext())
									.addOrUpdateEvent1914(worldWarItem);
						}

						DBManager.getInstance(getApplicationContext())
								.setTransactionSuccessfull(getApplicationContext());
					} finally {
						DBManager.getInstance(getApplicationContext())
								.endTransaction(getApplicationContext());
					}
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same flow as the 1914 import but writes through addOrUpdateEvent2014. The body is checked
	 * before the code, which gives the same result.
	 */
	public boolean jsonEventsToDB2014(String eventsUrl, String dbTableName) {
		EventsJson ej = new EventsJson();
		JsonLoader jl = new JsonLoader(eventsUrl);
		ej = jl.parseEventsJson();

		if (ej != null) {
			if (ej.getResponse() != null) {
				if (ej.getCode() == 200) {

					DBManager.getInstance(getApplicationContext()).connect(
							getApplicationContext());

					DBManager.getInstance(getApplicationContext())
							.beginTransaction(getApplicationContext());

					try {
						for (WorldWarItem worldWarItem : ej.getResponse().getData()) {

							fixItem(worldWarItem);

							DBManager.getInstance(getApplicationContext())
									.addOrUpdateEvent2014(worldWarItem);
						}

						DBManager.getInstance(getApplicationContext())
								.setTransactionSuccessfull(getApplicationContext());
					} finally {
						DBManager.getInstance(getApplicationContext())
								.endTransaction(getApplicationContext());
					}
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Upserts every category from the response inside one transaction and returns true only for a
	 * code 200 response with a body.
	 */
	public boolean jsonCategoriesToDB(String categoriesUrl, String dbTableName) {
		CategoryJson cj = new CategoryJson();
		JsonLoader jl = new JsonLoader(categoriesUrl);
		cj = jl.parseCategoryJson();

		if (cj != null) {
			if (cj.getCode() == 200) {

				if (cj.getResponse() != null) {

					DBManager.getInstance(getApplicationContext()).connect(
							getApplicationContext());

					DBManager.getInstance(getApplicationContext())
							.beginTransaction(getApplicationContext());

					for (CategoryItem categoryItem : cj.getResponse().getData()) {
						DBManager.getInstance(getApplicationContext())
								.addOrUpdateCategoty(categoryItem);
					}

					DBManager.getInstance(getApplicationContext())
							.setTransactionSuccessfull(getApplicationContext());
					DBManager.getInstance(getApplicationContext())
							.endTransaction(getApplicationContext());
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Trims country and location unconditionally and the old variants only when checkStringNotNull
	 * accepts them. A location that checkStringNotNull rejects after trimming is stored as the
	 * literal text "null".
	 */
	private void fixItem(WorldWarItem worldWarItem) {
		worldWarItem.setCountry(worldWarItem.getCountry().trim());

		if (StringUtils.checkStringNotNull(worldWarItem.getCountryOld())) {
			worldWarItem.setCountryOld(worldWarItem.getCountryOld().trim());
		}

		worldWarItem.setLocation(worldWarItem.getLocation().trim());

		if (StringUtils.checkStringNotNull(worldWarItem.getLocationOld())) {
			worldWarItem.setLocationOld(worldWarItem.getLocationOld().trim());
		}

		if (!StringUtils.checkStringNotNull(worldWarItem.getLocation())) {
			worldWarItem.setLocation("null");
		}
	}

	/**
	 * Runs only when the tile folder is absent; an existing folder is left as is.
	 */
	private void createTilesDirectory() {
		if (!FileUtils.getTilesFolder().exists()) {
			FileUtils.getTilesFolder().mkdirs();
			// keep the tile images out of the media gallery
			try {
				new File(FileUtils.getTilesFolder().toString() + "/.nomedia")
						.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
