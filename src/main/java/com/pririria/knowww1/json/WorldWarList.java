package com.pririria.knowww1.json;

import com.pririria.knowww1.WorldWarItem;

import java.util.ArrayList;

public class WorldWarList {
	/**
	 * Starts as an empty list, so getData is not null when Gson finds no "data" key, unless
	 * setData(null) is called.
	 */
	private ArrayList<WorldWarItem> data = new ArrayList<WorldWarItem>();

	

	public WorldWarList() {
		super();
	}

	public ArrayList<WorldWarItem> getData() {
		return data;
	}

	public void setData(ArrayList<WorldWarItem> data) {
		this.data = data;
	}

	

}
