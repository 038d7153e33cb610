/*
 * Holds every field of one event record: dates with their type strings, titles, texts, up to three
 * photos with captions, three site links, place names, coordinates and status flags. Most members
 * are plain getters and setters over fields that start as null, -1 or 0. The exceptions are
 * getLocation, which hands back the text "null" instead of a null reference, and the latitude and
 * longitude getters, which lazily parse a "lat,lng" coordinates string when no explicit value was
 * set and then cache the result. The class is Serializable, so a whole item can be written and
 * read back as one object.
 */
package com.pririria.knowww1;

import android.util.Log;

import java.io.Serializable;

/**
 * stores all info about one event
 *
 */
public class WorldWarItem implements Serializable {
    /**
     * Fixed stream version id. Changing it makes items serialized under the old id fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -9015757716204724870L;
	
	/**
	 * Both ids start at -1 until a setter assigns them, and nothing in this class checks that
	 * value.
	 */
	private long 	id = -1;
	private long	category_id = -1;
	private String 	date_from = null;
	private String 	date_from_type = null;
	private String 	date_to = null;
	private String 	date_to_type = null;
	private String 	title = null;
	private String 	title_native = null;
	private String 	anonce = null;
	private String 	description = null;
	private String 	photo = null;
	private String photo_caption = null;
	private String 	photo2 = null;
	private String photo2_caption = null;
	private String 	photo3 = null;
	private String photo3_caption = null;
	private String 	location = null; // New Location
	private String 	country = null; // New Country
	private String 	location_old = null;
	private String 	country_old = null;
	private String 	theater = null;
	private String 	battle = null;
	private String 	url = null;
	private String 	address = null;
	private String 	phone = null;
	private String	site_title = null;
	private String	site_url = null;
	private String	site_title2 = null;
	private String	site_url2 = null;
	private String	site_title3 = null;
	private String	site_url3 = null;
	/**
	 * -1 marks a value as not set. The getters parse coordinates only while the field still holds
	 * -1, and they report a remaining -1 to callers as 0.
	 */
	private Float 	longitude = (float)-1;
	private Float 	latitude = (float)-1;
	private int 	active = 0;
	private int 	priority = 0;
	private String 	created_at = null;
	private String 	updated_at = null;
	/**
	 * Kept as an int rather than a boolean, as is isMapLoaded, and the matching getters return the
	 * raw number.
	 */
	private int 	isFavorite = 0;
	private int     isMapLoaded = 0;
	/**
	 * Combined "latitude,longitude" text that only getLatitude and getLongitude read, each taking
	 * its own side of the first comma.
	 */
	private String  coordinates = null;
	private String timezone = null;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getDateFrom() {
		return date_from;
	}
	public void setDateFrom(String date_from) {
		this.date_from = date_from;
	}
	public String getDateTo() {
		return date_to;
	}
	public void setDateTo(String date_to) {
		this.date_to = date_to;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAnonce() {
		return anonce;
	}
	public void setAnonce(String anonce) {
		this.anonce = anonce;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getPhoto() {
		return photo;
	}
	
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getLocation() {
		// Returns the four-letter string "null" instead of a null reference, so callers need no
		// null check. An unset location and one explicitly set to "null" therefore look the same.
		return location == null ? "null" : location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getLocationOld() {
		return location_old;
	}
	public void setLocationOld(String location_old) {
		this.location_old = location_old;
	}
	public String getCountryOld() {
		return country_old;
	}
	public void setCountryOld(String country_old) {
		this.country_old = country_old;
	}
	public String getTheater() {
		return theater;
	}
	public void setTheater(String theater) {
		this.theater = theater;
	}
	public String getBattle() {
		return battle;
	}
	public void setBattle(String battle) {
		this.battle = battle;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	/**
	 * Lazily fills longitude from the text after the first comma in coordinates, but only while
	 * the field holds the -1 marker. For example "48.85,2.35" yields 2.35, which is cached for
	 * later calls. A parse failure only prints the stack trace and leaves -1 in place.
	 */
	public Float getLongitude() {
		if (longitude == -1 && coordinates != null) {
			int pos = coordinates.indexOf(",");
			try {
				longitude = Float.valueOf(coordinates.substring(pos+1, coordinates.length()));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (StringIndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}	
		// A value still at -1 after the attempt comes back as 0, whether coordinates was null or
		// could not be parsed.
		return longitude == -1 ? 0 : longitude;
	}
	
	public void setLongitude(Float longitude) {
		this.longitude = longitude;
	}
	/**
	 * Mirror of getLongitude for the text before the first comma: "48.85,2.35" yields 48.85.
	 */
	public Float getLatitude() {
		if (latitude == -1 && coordinates != null) {
			int pos = coordinates.indexOf(",");
			try {
				latitude = Float.valueOf(coordinates.substring(0, pos));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (StringIndexOutOfBoundsException e) {
				e.printStackTrace();
				// Logs the raw coordinates text under this tag. A string with no comma lands here,
				// because indexOf returns -1 and substring(0, -1) throws.
				Log.d("StringIndexOutOfBoundsException", coordinates);
			}
		}
		return latitude == -1 ? 0 : latitude;
	}
	public void setLatitude(Float latitude) {
		this.latitude = latitude;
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
	public String getUpdatedAt() {
		return updated_at;
	}
	public void setUpdatedAt(String updated_at) {
		this.updated_at = updated_at;
	}
	public long getCategoryId() {
		return category_id;
	}
	public void setCategoryId(long category_id) {
		this.category_id = category_id;
	}
	
	public int isFavorite() {
		return isFavorite;
	}
	public void setFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}
	public String getTitleNative() {
		return title_native;
	}
	public void setTitleNative(String title_native) {
		this.title_native = title_native;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getSiteTitle() {
		return site_title;
	}
	public void setSiteTitle(String site_title) {
		this.site_title = site_title;
	}
	public String getSiteUrl() {
		return site_url;
	}
	public void setSiteUrl(String site_url) {
		this.site_url = site_url;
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
	public String getSite2Title() {
		return site_title2;
	}
	public void setSite2Title(String site_title2) {
		this.site_title2 = site_title2;
	}
	public String getSite2Url() {
		return site_url2;
	}
	public void setSite2Url(String site_url2) {
		this.site_url2 = site_url2;
	}
	public String getSite3Title() {
		return site_title3;
	}
	public void setSite3Title(String site_title3) {
		this.site_title3 = site_title3;
	}
	public String getSite3Url() {
		return site_url3;
	}
	public void setSite3Url(String site_url3) {
		this.site_url3 = site_url3;
	}
	public String getTimezone() {
		return timezone;
	}
	/**
	 * The setter is spelled with a capital Z (setTimeZone) while the getter is getTimezone; both
	 * use the same timezone field.
	 */
	public void setTimeZone(String timezone) {
		this.timezone = timezone;
	}
	public String getDateFromType() {
		return date_from_type;
	}
	public void setDateFromType(String date_from_type) {
		this.date_from_type = date_from_type;
	}

	public String getDateToType() {
		return date_to_type;
	}
	public void setDateToType(String date_to_type) {
		this.date_to_type = date_to_type;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

    public int isMapLoaded() {
        return isMapLoaded;
    }

    public void setMapLoaded(int mapLoaded) {
        isMapLoaded = mapLoaded;
    }

	public String getPhotoCaption() {
		return photo_caption;
	}

	public void setPhotoCaption(String photo_caption) {
		this.photo_caption = photo_caption;
	}

	public String getPhoto2Caption() {
		return photo2_caption;
	}

	public void setPhoto2Caption(String photo2_caption) {
		this.photo2_caption = photo2_caption;
	}

	public String getPhoto3Caption() {
		return photo3_caption;
	}

	public void setPhoto3Caption(String photo3_caption) {
		this.photo3_caption = photo3_caption;
	}
}
