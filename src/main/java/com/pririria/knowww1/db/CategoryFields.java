/*
 * Column names of the category table, which DBHelper uses to create it. PHOTO2 to PHOTO10 are also
 * added by DBHelper.onUpgrade when a version 1 database is opened.
 */
package com.pririria.knowww1.db;

public class CategoryFields {

	public static String SERVER_ID = "server_id";
	public static String TITLE = "title";
	public static String PHOTO = "photo";
	public static String PHOTO2 = "photo2";
	public static String PHOTO3 = "photo3";
	public static String PHOTO4 = "photo4";
	public static String PHOTO5 = "photo5";
	public static String PHOTO6 = "photo6";
	public static String PHOTO7 = "photo7";
	public static String PHOTO8 = "photo8";
	public static String PHOTO9 = "photo9";
	public static String PHOTO10 = "photo10";
	public static String ACTIVE = "active";
	public static String CREATED_AT = "created_at";
	public static String UPGRADED_AT = "upgraded_at";
}
