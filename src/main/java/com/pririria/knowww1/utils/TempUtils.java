/*
 * Converts Kelvin floats to signed whole-degree Celsius or Fahrenheit strings, prefixing a plus
 * sign to results that are not negative.
 */
package com.pririria.knowww1.utils;

public class TempUtils {
	
	public static String kelvinToCelsius(Float K){
		if(K==null)
			K=0.0f;
		// The int cast truncates toward zero, so 300.5 K gives 27.5 and is shown as +27.
		String T = String.valueOf((int)(K-273));
		if(!T.contains("-")){
			T = "+"+T;
		}
		return T;
	}
	
	public static String kelvinToFarenheit(Float K){
		String T;
		if(K==null){
			T = "n/a";
		} else {
			double k1 = K;
			double F = (9*(k1 - 273.15)/5+32);
			
			T = String.valueOf((int)F);
			
			if(!T.contains("-")){
				T = "+"+T;
			}
		}
		
		return T;
	}

}
