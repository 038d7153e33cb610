/*
 * Converts between yyyy-MM-dd date strings, English display strings, Date objects and epoch
 * milliseconds, and expands item date ranges into sets of day strings. The two display formatters
 * return their input unchanged when it does not parse, and stringToDate returns null when neither
 * of its patterns matches. getAllDates uses checkStringNotNull to decide whether an item has an
 * end date and getDates to list each day of its range.
 */
package com.pririria.knowww1.utils;

import android.annotation.SuppressLint;

import com.pririria.knowww1.WorldWarItem;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class StringUtils {
	
	@SuppressLint("SimpleDateFormat")
	public static String dateToString(String date){
		
		String returnedString;
		DateFormat formatter ; 
	    Date dateT ; 
	    formatter = new SimpleDateFormat("yyyy-MM-dd");
		try {
			dateT = formatter.parse(date);
			SimpleDateFormat formatter2 = new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH);
			// For example 2014-07-28 becomes 28 July 2014; Locale.ENGLISH keeps month names in
			// English whatever the device locale is.
			returnedString = formatter2.format(dateT);
		} catch (ParseException e) {
			// Unparseable input is passed back as is, so callers still get text they can display.
			returnedString=date;
			e.printStackTrace();
		}
		return returnedString;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String dateToMMMString(String date){
		
		String returnedString;
		DateFormat formatter ; 
	    Date dateT ; 
	    formatter = new SimpleDateFormat("yyyy-MM-dd");
		try {
			dateT = formatter.parse(date);
			// Same as dateToString but with short month names, so 2014-07-28 becomes 28 Jul 2014.
			SimpleDateFormat formatter2 = new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH);
			returnedString = formatter2.format(dateT);
		} catch (ParseException e) {
			returnedString = date;
			e.printStackTrace();
		}
		return returnedString;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static Date stringToDate(String date){
		DateFormat formatter ; 
	    Date dateT = null ; 
	    formatter = new SimpleDateFormat("yyyy-MM-dd");
		try {
			dateT = formatter.parse(date);
		} catch (ParseException e) {
			// Falls back to the long form that dateToString produces, so its output parses back
			// here, e.g. 28 July 2014.
			SimpleDateFormat formatter2 = new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH);
			try {
				dateT = formatter2.parse(date);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		} catch(NullPointerException e){
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when neither pattern matches or when parsing a null input throws.
		return dateT;
	}
	
	/**
	 * Parses both strings with stringToDate and returns Date.compareTo: negative, zero or positive
	 * as date1 is before, equal to or after date2.
	 */
	public static int compareStringDates(String date1,String date2){
		Date dateOne = stringToDate(date1);
		Date dateTwo = stringToDate(date2);
		return dateOne.compareTo(dateTwo);
	}
	
	public static int compareStringDates(Date date1,String date2){
		Date dateTwo = stringToDate(date2);
		return date1.compareTo(dateTwo);
	}
	
	public static int compareStringDates(String date1,Date date2){
		Date dateOne = stringToDate(date1);
		return dateOne.compareTo(date2);
	}

	/**
	 * Treats null, the word null in any letter case, the empty string and a single space as
	 * missing; other blanks, such as two spaces, count as present.
	 */
	public static Boolean checkStringNotNull(String string){
		if(string == null) {
			return false;
		} else if(string.equalsIgnoreCase("null")){
			return false;
		} else if(string.equalsIgnoreCase("")){
			return false;
		} else if(string.equalsIgnoreCase(" ")){
			return false;
		} else {
			return true;
		}
	}
	

	/**
	 * Returns every day from dateString1 through dateString2 inclusive as yyyy-MM-dd strings, so
	 * 2014-07-28 and 2014-07-30 give three entries, and a start after the end gives an empty list.
	 */
	@SuppressLint("SimpleDateFormat")
	public static List<String> getDates(String dateString1, String dateString2)   {

		    List<String> dates = new ArrayList<String>();
		    DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");

		    Date date1 = null;
		    Date date2 = null;
		    try {
		        date1 = df1.parse(dateString1);
		        date2 = df1.parse(dateString2);
		    } catch (ParseException e) {
		        e.printStackTrace();
		    }

		    Calendar cal1 = Calendar.getInstance();
		    cal1.setTime(date1);

		    Calendar cal2 = Calendar.getInstance();
		    cal2.setTime(date2);

		    while(!cal1.after(cal2))
		    {
		        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");

		        dates.add(f.format(cal1.getTime()));
		        // Adding to DAY_OF_MONTH rolls over month and year ends, so 2014-07-31 is followed
		        // by 2014-08-01.
		        cal1.add(Calendar.DAY_OF_MONTH, 1);
		    }
		    return dates;
	}
	
	/**
	 * Items without a usable end date add only their start date; the HashSet drops days shared by
	 * overlapping items and keeps no order.
	 */
	public static Set<String> getAllDates(ArrayList<WorldWarItem> list) {
		Set<String> dates = new HashSet<String>();
		for(WorldWarItem item : list){
			if(!checkStringNotNull(item.getDateTo())) {
				dates.add(item.getDateFrom());
			} else {
				dates.addAll(getDates(item.getDateFrom(), item.getDateTo()));
			}
		}
		
		return dates;
	}

	//Get time from yyyy-MM-dd in millis
	@SuppressLint("SimpleDateFormat")
	public static long dateToMs(String dt) {
		DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");

		Date date = null;

		try {
			date = df1.parse(dt);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// The result is midnight at the start of that day in the device's default time zone,
		// because the parser uses that zone.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.getTimeInMillis();
	}

}
