package com.pririria.knowww1;

/**
 * The "main" block of the weather answer; temp is in kelvin.
 */
public class MainWeatherItem {

	/**
	 * Null when the answer has no temp; e.g. 273.15 is 0 °C.
	 */
	private Float temp = null;

	public MainWeatherItem() {
		super();
	}

	public Float getTemp() {
		return temp;
	}
}
