/*
 * Holds a country name, its list of CityItem entries and a selection flag. Both constructors start
 * an empty city list so that addCity can append at once, and compareTo orders items by country
 * name.
 */
package com.pririria.knowww1;

import java.util.ArrayList;

public class CountryItem implements Comparable<CountryItem> {
    
    private String country = null;
    private ArrayList<CityItem> cities = null;
    private Boolean selected = false;
    
    public CountryItem() {
        super();
        cities = new ArrayList<CityItem>();
    }

    public CountryItem(String country) {
        super();
        cities = new ArrayList<CityItem>();
        this.country = country;
    }
    
    public String getCountry() {
        return country;
    }
    public void setCountry(String country) {
        this.country = country;
    }

    public ArrayList<CityItem> getCities() {
        return cities;
    }
    public void setCities(ArrayList<CityItem> cities) {
        this.cities = cities;
    }

    public void addCity(CityItem city) {
        cities.add(city);
    }
    
    public Boolean isSelected() {
		return selected;
	}
	public void setSelected(Boolean selected) {
		this.selected = selected;
	}
	
	@Override
    public int compareTo(CountryItem another) {
        // This is a plain String comparison, so the order is case-sensitive: "Spain" sorts before
        // "spain".
        return this.country.compareTo(another.country);
    }
}
