/*
 * Holds endpoint strings for the timeline API, map tiles, time zone and weather services, and
 * builds per-event weather and time zone request URLs from an item's coordinates.
 */
package com.pririria.knowww1.utils;

import com.pririria.knowww1.WorldWarItem;

public class UrlConfig {
	
	public static String BASE_URL = "http://api.timeline-service.example/";
	
	public static String STATUS_URL = BASE_URL + "/api/v1/status";
	
	//Events
	public static String EVENTS_1914_URL = BASE_URL + "/api/v1/1914/events";
	public static String EVENTS_2014_URL = BASE_URL + "/api/v1/2014/events";

	
	//Categories
	public static String CATEGORIES_URL = BASE_URL + "/api/v1/2014/categories";
	
	//OSM url 
	public static String OSM_BASE = "http://tile.openstreetmap.org";
	/**
	 * OSM_NAME takes three integers as the path segments of a tile, and OSM_FILE_NAME puts the
	 * same three values into one file name joined by underscores.
	 */
	public static String OSM_NAME = "/%d/%d/%d.png";
	public static String OSM_FILE_NAME = "/%d_%d_%d.png";
	public static String OSM_TILE = OSM_BASE+OSM_NAME;
	
	//GOOGLE urls
	public static String GOOGLE_URL_0 = "http://mt0.google.com/vt/x=%d&y=%d&z=%d";
	public static String GOOGLE_URL_1 = "http://mt1.google.com/vt/lyrs=m@110&hl=pl&x=%d&y=%d&z=%d";
	public static String GOOGLE_URL_2 = "https://mts1.google.com/vt/lyrs=m@186112443&hl=x-local&src=app&x=%d&y=%d&z=%d";
	
	//TIME
	public static String TIMEZONE = "https://maps.googleapis.com/maps/api/timezone/json?location=39.6034810,-119.6822510&timestamp=1331161200&key=";
	public static String TIMEZONE_HOST = "https://maps.googleapis.com";
	public static String WEATHER_HOST = "http://api.openweathermap.org";

	public static String getWeatherUrl(WorldWarItem event){
		String url = WEATHER_HOST + "/data/2.5/weather?lat="+event.getLatitude()+"&lon="+event.getLongitude();
		return url;		
	}
	public static String getTimeUrl(WorldWarItem event){
		// The timestamp is the current time in whole seconds since the epoch, the unit the time
		// zone API expects.
		String url = TIMEZONE_HOST + "/maps/api/timezone/json?"+"location="+event.getLatitude()+","+event.getLongitude()+"&timestamp="+(System.currentTimeMillis()/1000);
		return url;		
	}
}
