/*
 * One city entry with a selection flag, sorted by its city name.
 */
package com.pririria.knowww1;

/**
 * One city of a country in the filter; orders by city name.
 */
public class CityItem implements Comparable<CityItem> {

	private String city = null;
	private String country = null;
	private Boolean selected = false;

	public CityItem(String city, String country) {
		super();
		this.city = city;
		this.country = country;
	}

	public String getCity() {
		return city;
	}
	public String getCountry() {
		return country;
	}

	public Boolean isSelected() {
		return selected;
	}
	public void setSelected(Boolean selected) {
		this.selected = selected;
	}

	@Override
	public int compareTo(CityItem another) {
		// Plain case-sensitive String order on the city only; the country is ignored, and a null
		// city throws NullPointerException.
		return this.city.compareTo(another.city);
	}
}
