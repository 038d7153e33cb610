package com.pririria.knowww1.json;

import com.pririria.knowww1.TimeZoneItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.URL;

/**
 * Reads one TimeZoneItem from the JSON at a fixed URL using Gson. Both public methods call the
 * same private helper, so parseEventsJson and parseTimeZoneJson return the same kind of result.
 * Each call opens a new connection, and an IOException is printed and gives null.
 */
public class TimeZoneLoader {
	
	private String url;
	
	public TimeZoneLoader(String url) {
		super();
		this.url = url;
	}
	
	public TimeZoneItem parseEventsJson(){
		TimeZoneItem timeZoneItem = null;
		try {	
			timeZoneItem = getTimeZoneStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return timeZoneItem;
	}
	
	
	private TimeZoneItem getTimeZoneStream() throws IOException
	{
		URL u = new URL(url);
		InputStream in = u.openStream();
		InputStreamReader reader = new InputStreamReader(in);
		Gson gson = new Gson();
		// A TypeToken of a non-generic type resolves to the same Type as the TimeZoneItem class.
		Type collectionType = new TypeToken<TimeZoneItem>() {}.getType();
		try {
			return gson.fromJson(reader, collectionType);
		} finally {
			reader.close();
		}
	}
	public TimeZoneItem parseTimeZoneJson(){
		TimeZoneItem timeZoneItem= null;
		try {	
			timeZoneItem = getTimeZoneStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return timeZoneItem;
		
	
	}
}
