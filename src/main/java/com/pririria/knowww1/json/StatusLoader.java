/*
 * Downloads the JSON at the given URL and maps it straight onto StatusJson with Gson. Any
 * IOException is printed and turns into a null result, so callers must handle null.
 */
package com.pririria.knowww1.json;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

public class StatusLoader {
	private String url;



	public StatusLoader(String url) {
		super();
		this.url = url;
	}

	public StatusJson parseStatusJson() {
		StatusJson statusJSon = null;
		try {
			statusJSon = getStatusJsonStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return statusJSon;
	}

	private StatusJson getStatusJsonStream() throws IOException {
		URL u = new URL(url);
		// Opened before the try, so an open failure skips the finally block. Once the reader
		// exists, finally closes it, and that closes this stream too.
		InputStream in = u.openStream();
		InputStreamReader reader = new InputStreamReader(in);
		Gson gson = new Gson();
		try {
			return gson.fromJson(reader, StatusJson.class);
		} finally {
			reader.close();
		}
	}
	

}
