/*
 * Holds string constants, one per database column of the war-item records, so code that reads or
 * writes those records can share one spelling of each column name.
 */
package com.pririria.knowww1.db;

/**
 * The fields are static but not final, so assigning one changes the column name seen by every
 * later reader of that field.
 */
public class WorldWarItemFields {
	/**
	 * Table column names
	 */
	public static String SERVER_ID = "server_id", CATEGORY_ID = "category_id",
			DATE_FROM = "date_from", DATE_TO = "date_to", TITLE = "title",
			TITLE_NATIVE = "title_native", ANONCE = "anonce", DESCRIPTION = "description",
			PHOTO = "photo", PHOTO_CAPTION = "photo_caption",
			PHOTO_2 = "photo2", PHOTO_2_CAPTION = "photo2_caption",
			PHOTO_3 = "photo3", PHOTO_3_CAPTION = "photo3_caption",
			LOCATION = "location", COUNTRY = "country", LOCATION_OLD = "location_old",
			COUNTRY_OLD = "country_old",
			THEATER = "theater", BATTLE = "battle", URL = "url",
			LONGITUDE = "longitude", LATITUDE = "latitude", ACTIVE = "active",
			PRIORITY = "priority",
	CREATED_AT = "created_at", UPGRADED_AT = "upgraded_at", IS_FAVORITE = "is_favorite",
			IS_MAP_LOADED = "is_map_loaded", ADDRESS = "address", PHONE = "phone", SITE_TITLE = "site_title",
			SITE_URL = "site_url", SITE_TITLE_2 = "site_title2",
			SITE_URL_2 = "site_url2", SITE_TITLE_3 = "site_title3",
			SITE_URL_3 = "site_url3",
			TIMEZONE = "timezone", RAND = "random";
}
