package com.pririria.knowww1.json;

import com.pririria.knowww1.CategoryItem;

import java.util.ArrayList;

/**
 * The response object; its data array holds the categories.
 */
public class CategoryList {
	/**
	 * Starts as an empty list, so getData is non-null unless the JSON supplies null.
	 */
	private ArrayList<CategoryItem> data = new ArrayList<CategoryItem>();

	public CategoryList() {
		super();
	}

	public ArrayList<CategoryItem> getData() {
		return data;
	}
}
