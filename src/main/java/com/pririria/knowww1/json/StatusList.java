package com.pririria.knowww1.json;

public class StatusList {
	/**
	 * Filled by Gson from the JSON key "data"; null if that key is absent.
	 */
	StatusData data;

	

	public StatusList() {
		super();
	}

	public StatusData getData() {
		return data;
	}

	public void setData(StatusData data) {
		this.data = data;
	}
}
