/*
 * Fetches JSON from one fixed URL and turns it into either an EventsJson or a CategoryJson object
 * with Gson. Each public parse method opens a fresh connection through its private stream helper,
 * so two calls download the document twice. An IOException, such as a bad URL or a failed
 * connection, is printed and the method returns null, so callers must check for null.
 */
package com.pririria.knowww1.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.URL;

public class JsonLoader {
	
	/**
	 * Set once in the constructor and shared by both parse paths, so one loader reads events and
	 * categories from the same address.
	 */
	private String url;
	
	public JsonLoader(String url) {
		super();
		this.url = url;
	}
	
	public EventsJson parseEventsJson(){
		EventsJson eventJSon = null;
		try {	
			eventJSon = getEventsJsonStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return eventJSon;
	}
	
	
	private EventsJson getEventsJsonStream() throws IOException
	{
		URL u = new URL(url);
		// The connection is opened here, before the try, so a failure to open throws straight to
		// the public caller. Closing the reader in finally also closes this stream.
		InputStream in = u.openStream();
		InputStreamReader reader = new InputStreamReader(in);
		Gson gson = new Gson();
		Type collectionType = new TypeToken<EventsJson>() {}.getType();
		try {
			return gson.fromJson(reader, collectionType);
		} finally {
			reader.close();
		}
	}
	
	public CategoryJson parseCategoryJson(){
		CategoryJson categoryJSon = null;
		try {	
			categoryJSon = getCategoryJsonStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return categoryJSon;
	}
	
	private CategoryJson getCategoryJsonStream() throws IOException
	{
		URL u = new URL(url);
		InputStream in = u.openStream();
		InputStreamReader reader = new InputStreamReader(in);
		Gson gson = new Gson();
		Type collectionType = new TypeToken<CategoryJson>() {}.getType();
		try {
			return gson.fromJson(reader, collectionType);
		} finally {
			reader.close();
		}
	}
	
}
