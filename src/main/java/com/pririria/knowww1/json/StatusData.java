package com.pririria.knowww1.json;

import com.pririria.knowww1.StatusItem;

/**
 * Gson model whose field names act as the JSON keys, holding one StatusItem for each of three
 * datasets. A key missing from the JSON leaves its field null.
 */
public class StatusData {
	private StatusItem events1914;
	private StatusItem events2014;
	private StatusItem categories2014;
	
	
	public StatusData() {
		super();
	}

	public StatusItem getEvents1914() {
		return events1914;
	}

	public void setEvents1914(StatusItem events1914) {
		this.events1914 = events1914;
	}

	public StatusItem getEvents2014() {
		return events2014;
	}

	public void setEvents2014(StatusItem events2014) {
		this.events2014 = events2014;
	}

	public StatusItem getCategories2014() {
		return categories2014;
	}

	public void setCategories2014(StatusItem categories2014) {
		this.categories2014 = categories2014;
	}
	
	
}
