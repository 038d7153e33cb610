/*
 * Wraps one MainWeatherItem, starting with a fresh instance so that getMain returns an object
 * before setMain is called.
 */
package com.pririria.knowww1;

public class WeatherItem {
	private MainWeatherItem main = new MainWeatherItem();

	public MainWeatherItem getMain() {
		return main;
	}

	public void setMain(MainWeatherItem main) {
		this.main = main;
	}
	
}
