/*
 * Holds one category record as plain fields with getters and setters and no logic of its own.
 * Every field starts out empty (id -1, strings null, active 0) until a setter or the parser fills
 * it. Gson matches JSON keys to field names by default, so renaming a field changes which key
 * fills it even though no accessor changes.
 */
package com.pririria.knowww1;

/**
 * One event type; filled by Gson from the categories feed and by DBManager from SQLite.
 */
public class CategoryItem {

	/**
	 * Stays -1 until setId or the parsed data sets it, so -1 means no id was read.
	 */
	private long 	id = -1;
	private String 	title = null;
	private String 	photo = null;
	/**
	 * photo2 to photo10 hold further image strings beside photo; each stays null when the data has
	 * none.
	 */
	private String 	photo2 = null;
	private String 	photo3 = null;
	private String 	photo4 = null;
	private String 	photo5 = null;
	private String 	photo6 = null;
	private String 	photo7 = null;
	private String 	photo8 = null;
	private String 	photo9 = null;
	private String 	photo10 = null;
	/**
	 * An int rather than a boolean, so a numeric flag in the data is read as is.
	 */
	private int 	active = 0;
	/**
	 * created_at and updated_at keep the snake_case keys of the data, which is why their accessors
	 * are named differently from the fields.
	 */
	private String 	created_at = null;
	private String 	updated_at = null;

	public CategoryItem() {
		super();
	}

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getPhoto2() {
		return photo2;
	}
	public void setPhoto2(String photo2) {
		this.photo2 = photo2;
	}
	public String getPhoto3() {
		return photo3;
	}
	public void setPhoto3(String photo3) {
		this.photo3 = photo3;
	}
	public String getPhoto4() {
		return photo4;
	}
	public void setPhoto4(String photo4) {
		this.photo4 = photo4;
	}
	public String getPhoto5() {
		return photo5;
	}
	public void setPhoto5(String photo5) {
		this.photo5 = photo5;
	}
	public String getPhoto6() {
		return photo6;
	}
	public void setPhoto6(String photo6) {
		this.photo6 = photo6;
	}
	public String getPhoto7() {
		return photo7;
	}
	public void setPhoto7(String photo7) {
		this.photo7 = photo7;
	}
	public String getPhoto8() {
		return photo8;
	}
	public void setPhoto8(String photo8) {
		this.photo8 = photo8;
	}
	public String getPhoto9() {
		return photo9;
	}
	public void setPhoto9(String photo9) {
		this.photo9 = photo9;
	}
	public String getPhoto10() {
		return photo10;
	}
	public void setPhoto10(String photo10) {
		this.photo10 = photo10;
	}
	public int getActive() {
		return active;
	}
	public void setActive(int active) {
		this.active = active;
	}
	public String getCreatedAt() {
		return created_at;
	}
	public void setCreatedAt(String created_at) {
		this.created_at = created_at;
	}
	/**
	 * Reads the feed's updated_at; the name matches the upgraded_at column it is stored in.
	 */
	public String getUpgradedAt() {
		return updated_at;
	}
	/**
	 * Writes the same updated_at field that getUpgradedAt reads.
	 */
	public void setUpgradedAt(String updated_at) {
		this.updated_at = updated_at;
	}
}
