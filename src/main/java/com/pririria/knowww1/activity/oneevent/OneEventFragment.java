/*
 * Shows one event record passed in the host activity's intent under "item". onCreateView binds
 * every view, prepares the map and image loader, wires listeners and then calls setData. setData
 * styles the screen for one of two record sets, told apart through the Preferences checks, and
 * shows or hides each section by what the record holds. It also starts two background tasks that
 * fetch the record's local time zone and weather and write the results into their text views.
 * Clicks go through one onClick; sharing choices go to the host activity through
 * OneEventOnClickListener, and a download task saves map tiles around the event and marks the
 * record in the database.
 */
package com.pririria.knowww1.activity.oneevent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pririria.knowww1.CategoryItem;
import com.pririria.knowww1.R;
import com.pririria.knowww1.TimeZoneItem;
import com.pririria.knowww1.WeatherItem;
import com.pririria.knowww1.WorldWarItem;
import com.pririria.knowww1.activity.map.GoogleMapActivity;
import com.pririria.knowww1.db.DBHelper;
import com.pririria.knowww1.db.DBManager;
import com.pririria.knowww1.dialog.ConfirmOpenLink;
import com.pririria.knowww1.utils.FileUtils;
import com.pririria.knowww1.utils.FontUtils;
import com.pririria.knowww1.utils.ImageUtils;
import com.pririria.knowww1.utils.NetworkUtils;
import com.pririria.knowww1.utils.OfflineTileProvider;
import com.pririria.knowww1.utils.Preferences;
import com.pririria.knowww1.utils.StringUtils;
import com.pririria.knowww1.utils.TempUtils;
import com.pririria.knowww1.utils.UrlConfig;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * The fragment is its own click listener for the buttons, so onClick tells them apart by view id.
 */
public class OneEventFragment extends Fragment implements android.view.View.OnClickListener {

	// data
	private WorldWarItem item;

	// ui
	private ImageView imageView;
	private TextView caption;
	private TextView date;
	private TextView dateTitle;
	private TextView title;
	private TextView titleNative;
	private TextView text;
	private TextView type;
	private LinearLayout typeLayout;
	private TextView location;
	private LinearLayout locationLayout;
	private TextView historicalLocation1;
	private TextView historicalLocation2;
	private LinearLayout historicalLocationLayout;
	private TextView now;
	private LinearLayout nowLayout;
	private TextView front;
	private LinearLayout frontLayout;
	private TextView siteUrl;
	private TextView siteTitle;
	private LinearLayout siteLayout;
	private LinearLayout siteTitleLayout;
	private TextView site2Url;
	private TextView site2Title;
	private LinearLayout site2Layout;
	private TextView site3Url;
	private TextView site3Title;
	private LinearLayout site3Layout;
	private TextView address;
	private LinearLayout addressLayout;
	private TextView weather;
	private LinearLayout weatherLayout;
	private TextView phone;
	private LinearLayout phoneLayout;
	private TextView time;
	private LinearLayout timeLayout;
	private Button downloadMapButton;
	private ImageButton favoritesButton;
	private ImageButton backButton;
	private ImageButton calendarButton;
	private ImageButton shareButton;
	private LinearLayout shareLayout;
	private TextView closeSharingButton;
	private TextView facebookButton;
	private TextView twitterButton;
	private TextView smsButton;
	private TextView emailButton;
	private ImageLoader imageLoader;
	private GoogleMap mMap;
	private ScrollView background;

	/**
	 * Kept so onDestroy can cancel them; each setData call replaces them with new tasks.
	 */
	private LoadWeatherTask loadWeatherTask;
	private LoadTimeTask loadTimeTask;

	/**
	 * Codes handed to the host through onEventItemClicked so it can pick the sharing channel.
	 */
	public static final int SHARE_FACEBOOK = 10;
	public static final int SHARE_TWITTER = 11;
	public static final int SHARE_SMS = 12;
	public static final int SHARE_EMAIL = 13;
	public static final int DOWNLOAD_MAP = 14;

	/**
	 * Result of the Google Play services check; the map is set up only when it equals
	 * ConnectionResult.SUCCESS.
	 */
	private int status;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The steps below run in a set order: initializeComponents must come first because it
		// fills mMap and the view fields that setUpMap, setListeners, setFonts and setData use.
		View view = inflater.inflate(R.layout.one_event_fragment, container, false);

		initializeComponents(view);

		// Getting Google Play availability status
		status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());

		if (status == ConnectionResult.SUCCESS) {
			// Google Map
			setUpMap();
		}

		// The loader is a process-wide singleton, so the isInited check keeps a later view
		// creation from configuring it a second time.
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
		}
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageUtils.getImageLoaderConfiguration(getActivity()));
		}

		setListeners();

		// Read after the listeners are set; they read the field at click time, so that order does
		// not matter to them. With no "item" extra setData is skipped and the layout keeps its
		// default contents.
		item = (WorldWarItem) getActivity().getIntent().getSerializableExtra("item");
		
		setFonts(view);

		if (item != null) {
			setData(item);
		}

		return view;
	}

	@Override
	public void onDestroy() {
		// A task cancelled before it finishes runs onCancelled instead of onPostExecute, so its
		// text view and getActivity are not touched after the fragment is destroyed; cancel(true)
		// may also interrupt the worker thread.
		if (loadTimeTask != null) {
			loadTimeTask.cancel(true);
		}
		if (loadWeatherTask != null) {
			loadWeatherTask.cancel(true);
		}
		super.onDestroy();
	}

	private OneEventOnClickListener mCallback;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// If the host does not implement the interface, the stack trace is printed and mCallback
		// stays null; the four share buttons in onClick call through it.
		try {
			mCallback = (OneEventOnClickListener) activity;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	// host activity callback interface
	public interface OneEventOnClickListener {
		/**
		 * shareType is one of the SHARE_ constants defined on this fragment.
		 */
		void onEventItemClicked(int shareType);
	}

	private void setUpMap() {
		mMap.clear(); // clears all the existing markers and the persisted
						// tiles.

		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			// Online the built-in tiles are used; offline they are turned off so only the
			// OfflineTileProvider overlay shows. The network is checked once per view creation, so
			// the tile source does not change if connectivity does.
			mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);// Basic type.
		} else {
			// Set the map type to none to prevent default tiles from being
			// added to map.
			mMap.setMapType(GoogleMap.MAP_TYPE_NONE);
			// Add the custom offline tile overlay.
			mMap.addTileOverlay(new TileOverlayOptions().tileProvider(new OfflineTileProvider()));
		}
	}

	/**
	 * Looks up each view that is kept in a field; the section headings that only need a font are
	 * looked up in setFonts instead.
	 */
	private void initializeComponents(View v) {

		favoritesButton = (ImageButton) v.findViewById(R.id.favorites_button);
		backButton = (ImageButton) v.findViewById(R.id.back_button);
		calendarButton = (ImageButton) v.findViewById(R.id.calendar_button);

		// ui
		imageView = (ImageView) v.findViewById(R.id.image_view);
		caption = (TextView) v.findViewById(R.id.caption);
		dateTitle = (TextView) v.findViewById(R.id.date_title);
		date = (TextView) v.findViewById(R.id.date_text_view);
		title = (TextView) v.findViewById(R.id.title_text_view);
		titleNative = (TextView) v.findViewById(R.id.title_native_text_view);
		text = (TextView) v.findViewById(R.id.text);
		// Caps the description at 100 lines.
		text.setMaxLines(100);
		type = (TextView) v.findViewById(R.id.type_text_view);
		typeLayout = (LinearLayout) v.findViewById(R.id.type_layout);
		location = (TextView) v.findViewById(R.id.place_text_view);
		locationLayout = (LinearLayout) v.findViewById(R.id.place_layout);
		historicalLocation1 = (TextView) v.findViewById(R.id.historical_location_text_view_1);
		historicalLocation2 = (TextView) v.findViewById(R.id.historical_location_text_view_2);
		historicalLocationLayout = (LinearLayout) v.findViewById(R.id.historical_location_layout);
		now = (TextView) v.findViewById(R.id.now_text_view);
		nowLayout = (LinearLayout) v.findViewById(R.id.now_layout);
		front = (TextView) v.findViewById(R.id.front_text_view);
		frontLayout = (LinearLayout) v.findViewById(R.id.front_layout);
		siteLayout = (LinearLayout) v.findViewById(R.id.site_layout);
		siteUrl = (TextView) v.findViewById(R.id.site_text_view);
		siteTitle = (TextView) v.findViewById(R.id.site_top_text_view);
		siteTitleLayout = (LinearLayout) v.findViewById(R.id.site_top_layout);
		site2Layout = (LinearLayout) v.findViewById(R.id.site_2_layout);
		site2Url = (TextView) v.findViewById(R.id.site_2_text_view);
		site2Title = (TextView) v.findViewById(R.id.site_2_title_text_view);
		site3Layout = (LinearLayout) v.findViewById(R.id.site_3_layout);
		site3Url = (TextView) v.findViewById(R.id.site_3_text_view);
		site3Title = (TextView) v.findViewById(R.id.site_3_title_text_view);
		addressLayout = (LinearLayout) v.findViewById(R.id.address_layout);
		address = (TextView) v.findViewById(R.id.address_text_view);
		weather = (TextView) v.findViewById(R.id.weather_text_view);
		weatherLayout = (LinearLayout) v.findViewById(R.id.weather_layout);
		phone = (TextView) v.findViewById(R.id.phone_text_view);
		phoneLayout = (LinearLayout) v.findViewById(R.id.phone_layout);
		time = (TextView) v.findViewById(R.id.time_text_view);
		timeLayout = (LinearLayout) v.findViewById(R.id.time_layout);
		downloadMapButton = (Button) v.findViewById(R.id.download_map);
		shareLayout = (LinearLayout) v.findViewById(R.id.share_panel);
		closeSharingButton = (TextView) v.findViewById(R.id.close_button);
		shareButton = (ImageButton) v.findViewById(R.id.share_button);
		facebookButton = (TextView) v.findViewById(R.id.facebook_button);
		twitterButton = (TextView) v.findViewById(R.id.twitter_button);
		smsButton = (TextView) v.findViewById(R.id.sms_button);
		emailButton = (TextView) v.findViewById(R.id.email_button);
		background = (ScrollView) v.findViewById(R.id.one_event_bg);

		// The map comes from a SupportMapFragment with the id mapView found through
		// getFragmentManager; setUpMap, setListeners and setData all use mMap.
		mMap = ((SupportMapFragment) getFragmentManager().findFragmentById(R.id.mapView)).getMap();

	}
	
	/**
	 * Applies two families: Rokkitt for titles and labels, OpenSans for body text, URLs and
	 * contact details, and bold Rokkitt for three section headings.
	 */
	private void setFonts(View v){
		// setting fonts		
		date.setTypeface(FontUtils.getRokkittTypeFace(getActivity()));
		dateTitle.setTypeface(FontUtils.getRokkittTypeFace(getActivity()));
		location.setTypeface(FontUtils.getRokkittTypeFace(getActivity()));
		title.setTypeface(FontUtils.getRokkittTypeFace(getActivity()));
		titleNative.setTypeface(FontUtils.getRokkittTypeFace(getActivity()));
		caption.setTypeface(FontUtils.getOpenSansTypeFace(getActivity()));
		text.setTypeface(FontUtils.getOpenSansTypeFace(getActivity()));
		type.setTypeface(FontUtils.getRokkittTypeFace(getActivity()));

		historicalLocation1.setTypeface(FontUtils.getRokkittTypeFace(getActivity()));
		historicalLocation2.setTypeface(FontUtils.getRokkittTypeFace(getActivity()));
		now.setTypeface(FontUtils.getRokkittTypeFace(getActivity()));
		front.setTypeface(FontUtils.getRokkittTypeFace(getActivity()));

		siteUrl.setTypeface(FontUtils.getOpenSansTypeFace(getActivity()));
		siteTitle.setTypeface(FontUtils.getRokkittTypeFace(getActivity()));
		site2Url.setTypeface(FontUtils.getOpenSansTypeFace(getActivity()));
		site2Title.setTypeface(FontUtils.getRokkittTypeFace(getActivity()));
		site3Url.setTypeface(FontUtils.getOpenSansTypeFace(getActivity()));
		site3Title.setTypeface(FontUtils.getRokkittTypeFace(getActivity()));

		address.setTypeface(FontUtils.getOpenSansTypeFace(getActivity()));
		phone.setTypeface(FontUtils.getOpenSansTypeFace(getActivity()));
		weather.setTypeface(FontUtils.getOpenSansTypeFace(getActivity()));
		time.setTypeface(FontUtils.getOpenSansTypeFace(getActivity()));
		downloadMapButton.setTypeface(FontUtils.getOpenSansTypeFace(getActivity()));

		((TextView) v.findViewById(R.id.type_title)).setTypeface(FontUtils.getRokkittTypeFace(getActivity()));
		((TextView) v.findViewById(R.id.site_top_title)).setTypeface(FontUtils.getRokkittTypeFace(getActivity()));
		((TextView) v.findViewById(R.id.location_title)).setTypeface(FontUtils.getRokkittTypeFace(getActivity()));
		((TextView) v.findViewById(R.id.historical_location_title)).setTypeface(FontUtils.getRokkittTypeFace(getActivity()));
		((TextView) v.findViewById(R.id.now_title)).setTypeface(FontUtils.getRokkittTypeFace(getActivity()));
		((TextView) v.findViewById(R.id.front_title)).setTypeface(FontUtils.getRokkittTypeFace(getActivity()));

		((TextView) v.findViewById(R.id.address_title)).setTypeface(FontUtils.getRokkittBoldTypeFace(getActivity()));
		((TextView) v.findViewById(R.id.phone_title)).setTypeface(FontUtils.getRokkittBoldTypeFace(getActivity()));
		((TextView) v.findViewById(R.id.site_title)).setTypeface(FontUtils.getRokkittBoldTypeFace(getActivity()));
	}

	/**
	 * Shows the type section only for a positive category id; the name comes from a linear search
	 * over every category in the database.
	 */
	private void switchTypeVisibility(WorldWarItem item) {
		if (item.getCategoryId() > 0) {
			typeLayout.setVisibility(View.VISIBLE);

			// get category name
			DBManager.getInstance(getActivity()).connectReadOnly(getActivity());
			ArrayList<CategoryItem> cat = DBManager.getInstance(getActivity()).getCategories();
			// If no category has the item's id, the section stays visible and the text view keeps
			// whatever it held before.
			for (CategoryItem i : cat) {
				if (i.getId() == item.getCategoryId()) {
					type.setText(i.getTitle());
					break;
				}
			}
		} else {
			typeLayout.setVisibility(View.GONE);
		}
	}

	private void switchPlaceVisibility(WorldWarItem item) {
		// Shown only for records that pass checkItem2014. Location and country are joined with ",
		// " only when both are non-empty, so "A" and "B" give "A, B", only "B" gives "B", and
		// neither gives an empty line in a visible section.
		if (Preferences.checkItem2014(getActivity(), item)) {
			locationLayout.setVisibility(View.VISIBLE);
			StringBuilder sb = new StringBuilder();
			if (StringUtils.checkStringNotNull(item.getLocation())) {
				sb.append(item.getLocation());
			}

			if (StringUtils.checkStringNotNull(item.getLocation()) && StringUtils.checkStringNotNull(item.getCountry())) {
				sb.append(", ");
			}
			if (StringUtils.checkStringNotNull(item.getCountry())) {
				sb.append(item.getCountry());
			}

			location.setText(sb.toString());

		} else {
			locationLayout.setVisibility(View.GONE);
		}
	}

	private void switchCaptionVisibility(WorldWarItem item) {
		if (StringUtils.checkStringNotNull(item.getPhotoCaption())) {
			caption.setVisibility(View.VISIBLE);
			caption.setText(item.getPhotoCaption());
		} else {
			caption.setVisibility(View.GONE);
		}
	}

	private void switchHistoricalLocationVisibility(WorldWarItem item) {
		// Shown only for records that pass checkItem1914; the other record set uses the place
		// section instead.
		if (Preferences.checkItem1914(getActivity(), item)) {
			historicalLocationLayout.setVisibility(View.VISIBLE);
			StringBuilder sb = new StringBuilder();

			// When the old location plus country is longer than 25 characters, the text is split
			// across two views: "location, " on the first line and the country on the second. With
			// only one of the two present, it goes into the first view alone. In that case the
			// second view keeps whatever visibility it had before.
			// A missing old location or country counts as empty.
			if (((item.getLocationOld() == null ? 0 : item.getLocationOld().length())
					+ (item.getCountryOld() == null ? 0 : item.getCountryOld().length())) > 25) {
				// Example: a 14-character old location and a 14-character old country total 28, so
				// the first view gets "location, " and the second view the country.
				if (StringUtils.checkStringNotNull(item.getLocationOld()) && StringUtils.checkStringNotNull(item.getCountryOld())) {
					historicalLocation1.setText(item.getLocationOld() + ", ");
					historicalLocation2.setVisibility(View.VISIBLE);
					historicalLocation2.setText(item.getCountryOld());
				} else {
					if (StringUtils.checkStringNotNull(item.getLocationOld())) {
						historicalLocation1.setText(item.getLocationOld());
					}
					if (StringUtils.checkStringNotNull(item.getCountryOld())) {
						historicalLocation1.setText(item.getCountryOld());
					}
				}
			} else {
				// At 25 characters or fewer both parts join on one line by the same rule as the
				// place section, and the second view is hidden.
				if (StringUtils.checkStringNotNull(item.getLocationOld())) {
					sb.append(item.getLocationOld());
				}

				if (StringUtils.checkStringNotNull(item.getLocationOld()) && StringUtils.checkStringNotNull(item.getCountryOld())) {
					sb.append(", ");
				}
				if (StringUtils.checkStringNotNull(item.getCountryOld())) {
					sb.append(item.getCountryOld());
				}

				historicalLocation1.setText(sb.toString());
				historicalLocation2.setVisibility(View.GONE);
			}

		} else {
			historicalLocationLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the present-day location and country for checkItem1914 records, joined as in
	 * switchPlaceVisibility, so these records show old and current names side by side.
	 */
	private void switchNowVisibility(WorldWarItem item) {
		if (Preferences.checkItem1914(getActivity(), item)) {
			nowLayout.setVisibility(View.VISIBLE);
			StringBuilder sb = new StringBuilder();
			if (StringUtils.checkStringNotNull(item.getLocation())) {
				sb.append(item.getLocation());
			}

			if (StringUtils.checkStringNotNull(item.getLocation()) && StringUtils.checkStringNotNull(item.getCountry())) {
				sb.append(", ");
			}
			if (StringUtils.checkStringNotNull(item.getCountry())) {
				sb.append(item.getCountry());
			}

			now.setText(sb.toString());
		} else {
			nowLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The front section needs a checkItem1914 record with a non-empty theater; the battle is put
	 * in front when present, so battle "A" and theater "B" show "A, B", while a battle with no
	 * theater shows nothing.
	 */
	private void switchFromVisibility(WorldWarItem item) {
		if (Preferences.checkItem1914(getActivity(), item)) {
			if (StringUtils.checkStringNotNull(item.getTheater())) {
				frontLayout.setVisibility(View.VISIBLE);
				if (StringUtils.checkStringNotNull(item.getBattle())) {
					front.setText(item.getBattle() + ", " + item.getTheater());
				} else {
					front.setText(item.getTheater());
				}
			} else {
				frontLayout.setVisibility(View.GONE);
			}
		} else {
			frontLayout.setVisibility(View.GONE);
		}
	}

	private void switchSiteVisibility(WorldWarItem item) {
		// The URL is wrapped in an underline tag so it looks like a link; onClick reads it back as
		// plain text through getText().toString().
		if (StringUtils.checkStringNotNull(item.getSiteUrl())) {
			siteLayout.setVisibility(View.VISIBLE);
			// checkItem1914 records hide the title row and other records show it; both rows are
			// hidden when there is no URL.
			if (Preferences.checkItem1914(getActivity(), item)) {
				siteTitleLayout.setVisibility(View.GONE);
			} else {
				siteTitleLayout.setVisibility(View.VISIBLE);
			}
			siteUrl.setText(Html.fromHtml("<u>" + item.getSiteUrl() + "</u>"));
			siteTitle.setText(item.getSiteTitle());
		} else {
			siteLayout.setVisibility(View.GONE);
			siteTitleLayout.setVisibility(View.GONE);
		}
	}

	private void switchSite2Visibility(WorldWarItem item) {
		// The second and third links show their URL as plain text beside their title, without the
		// underline the first link gets.
		if (StringUtils.checkStringNotNull(item.getSite2Url())) {
			site2Layout.setVisibility(View.VISIBLE);
			site2Url.setText(item.getSite2Url());
			site2Title.setText(item.getSite2Title());
		} else {
			site2Layout.setVisibility(View.GONE);
		}
	}

	private void switchSite3Visibility(WorldWarItem item) {
		if (StringUtils.checkStringNotNull(item.getSite3Url())) {
			site3Layout.setVisibility(View.VISIBLE);
			site3Url.setText(item.getSite3Url());
			site3Title.setText(item.getSite3Title());
		} else {
			site3Layout.setVisibility(View.GONE);
		}
	}

	private void switchAddressVisibility(WorldWarItem item) {
		if (StringUtils.checkStringNotNull(item.getAddress())) {
			addressLayout.setVisibility(View.VISIBLE);
			address.setText(item.getAddress());
		} else {
			addressLayout.setVisibility(View.GONE);
		}
	}

	private void switchPhoneVisibility(WorldWarItem item) {
		if (StringUtils.checkStringNotNull(item.getPhone())) {
			phoneLayout.setVisibility(View.VISIBLE);
			phone.setText(item.getPhone());
		} else {
			phoneLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The button shows only while online. A background alpha of 127, about half of 255, marks a
	 * record whose tiles were already saved; nothing here sets it back to full.
	 */
	private void switchDMapVisibility(WorldWarItem item) {
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			downloadMapButton.setVisibility(View.VISIBLE);
			if (item.isMapLoaded() == 1) {
				downloadMapButton.getBackground().setAlpha(127);
			}
		} else {
			downloadMapButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Public, but it reads this.item for the fallback image and the marker position, so callers
	 * must pass the same record the field holds.
	 */
	public void setData(final WorldWarItem item) {

		//Define a params 
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, 
                        LinearLayout.LayoutParams.WRAP_CONTENT);
		
		//set background, icons colour
		if (Preferences.checkItem1914(getActivity(), item)) {
			// checkItem1914 records get the on-this-day background, black back and share icons and
			// a 15-pixel gap under the title; others get white, the default icons and a 7-pixel
			// gap. setMargins takes pixels.
			background.setBackgroundColor(getActivity().getResources().getColor(R.color.on_this_day_bg));
			backButton.setImageResource(R.drawable.back_button_black);
			shareButton.setImageResource(R.drawable.share_black);
			//bottom margin for title
			llp.setMargins(0, 0, 0, 15);
			dateTitle.setTextColor(getActivity().getResources().getColor(R.color.date_on_this_day_text_color));
			title.setLayoutParams(llp);
		} else {
			background.setBackgroundColor(getActivity().getResources().getColor(R.color.white_color));
			backButton.setImageResource(R.drawable.back_button);
			shareButton.setImageResource(R.drawable.share);
			dateTitle.setTextColor(getActivity().getResources().getColor(R.color.date_text_color));
			//bottom margin for title
			llp.setMargins(0, 0, 0, 7);
			title.setLayoutParams(llp);
		}

		switchTitleNativeVisibility(item);

		switchCalendarVisibility(item);

		// Both start background downloads; their sections become visible at once, and the text
		// arrives later from onPostExecute.
		switchWeatherVisibility(item);
		switchTimeVisibility(item);

		switchTypeVisibility(item);
		switchPlaceVisibility(item);
		switchCaptionVisibility(item);
		switchHistoricalLocationVisibility(item);
		switchNowVisibility(item);
		switchFromVisibility(item);
		switchFavoritesVisibility(item);

		switchSiteVisibility(item);
		switchSite2Visibility(item);
		switchSite3Visibility(item);
		switchAddressVisibility(item);
		switchPhoneVisibility(item);
		switchDMapVisibility(item);

		// Start and end dates that are equal, ignoring case, show as one date; otherwise the text
		// reads "from - to".
		if (item.getDateFrom().equalsIgnoreCase(item.getDateTo())) {
			date.setText(StringUtils.dateToString(item.getDateFrom()));
		} else {
			date.setText(StringUtils.dateToString(item.getDateFrom()) + " - " + StringUtils.dateToString(item.getDateTo()));
		}
		// The image load is queued on the view's message queue, so it starts after this call
		// returns. The photo URL is used when present; otherwise a category image URL is built
		// from the categories table.
		imageView.post(new Runnable() {
			@Override
			public void run() {
				DBManager.getInstance(getActivity()).connectReadOnly(getActivity());
				imageLoader.displayImage(StringUtils.checkStringNotNull(item.getPhoto()) ? item.getPhoto() : ImageUtils.getCategoryImageUrl(OneEventFragment.this.item,
						DBManager.getInstance(getActivity()).getCategories()), imageView, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						;
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						;
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

						// Keeps the bitmap's aspect ratio at the view's current width: a
						// 1080-pixel-wide view and an 800 × 600 bitmap give 1080 / 800 × 600 = 810
						// pixels of height.
						imageView.getLayoutParams().height = (int) ((float) imageView.getWidth() / (float) loadedImage.getWidth() * (float) loadedImage.getHeight());
						imageView.invalidate();

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						;
					}

				});

			}
		});

		title.setText(item.getTitle());
		text.setText(item.getDescription());

		// Zoom buttons are hidden; a tap on the map opens GoogleMapActivity through the listener
		// set in setListeners.
		mMap.getUiSettings().setZoomControlsEnabled(false);

		// The marker icon is chosen by category id, and the camera is centred on the same point at
		// zoom level 15. Coordinates are narrowed to float before each LatLng is built.
		mMap.addMarker(new MarkerOptions()
				.position(new LatLng(OneEventFragment.this.item.getLatitude().floatValue(), OneEventFragment.this.item.getLongitude().floatValue()))
				.icon(BitmapDescriptorFactory.fromResource(ImageUtils.getCategoryMarkerResource(getActivity(), (int) item.getCategoryId()))));
		CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(OneEventFragment.this.item.getLatitude().floatValue(),
				OneEventFragment.this.item.getLongitude().floatValue()), 15);
		mMap.moveCamera(cu);

	}

	/**
	 * Every listed button goes to onClick, and the map gets two anonymous listeners; mMap must
	 * already be set by initializeComponents.
	 */
	private void setListeners() {
		favoritesButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		calendarButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		closeSharingButton.setOnClickListener(this);
		facebookButton.setOnClickListener(this);
		twitterButton.setOnClickListener(this);
		smsButton.setOnClickListener(this);
		emailButton.setOnClickListener(this);
		downloadMapButton.setOnClickListener(this);

		mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng arg0) {
				onMapMarkerClick();
			}
		});

		mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker arg0) {
				onMapMarkerClick();
				// Returning false lets the map also run its default marker handling after the new
				// activity is started.
				return false;
			}
		});

		siteUrl.setOnClickListener(this);
	}

	/**
	 * Passes the whole record to GoogleMapActivity under the "item" extra, the same key this
	 * fragment reads it from.
	 */
	private void onMapMarkerClick() {
		Intent intent = new Intent(getActivity(), GoogleMapActivity.class);
		intent.putExtra("item", item);
		startActivity(intent);
	}

	/**
	 * Chooses among four icons: filled or empty by the favorite flag, and the normal or black
	 * variant by checkItem2014. Records that fail checkItem2014 get black, as setData does for the
	 * back and share icons of checkItem1914 records.
	 */
	public void switchFavoritesVisibility(WorldWarItem item) {

		if (item.isFavorite() == 1) {
			favoritesButton.setImageResource(Preferences.checkItem2014(getActivity(), item) ? R.drawable.favorite_selected : R.drawable.favorite_selected_black);

		} else {
			favoritesButton.setImageResource(Preferences.checkItem2014(getActivity(), item) ? R.drawable.favorite_unselected
					: R.drawable.favorite_unselected_black);
		}
	}

	/**
	 * The native title shows only when present and different from the title ignoring case, so a
	 * title that differs only in letter case is not repeated.
	 */
	private void switchTitleNativeVisibility(WorldWarItem item) {
		if (item.getTitleNative() != null) {
			if (!item.getTitleNative().equalsIgnoreCase(item.getTitle())) {
				titleNative.setVisibility(View.VISIBLE);
				titleNative.setText(item.getTitleNative());
			} else {
				titleNative.setVisibility(View.GONE);
			}
		} else {
			titleNative.setVisibility(View.GONE);
		}

	}

	/**
	 * Returns a bare fragment; its record comes from the host's intent in onCreateView, not from
	 * fragment arguments.
	 */
	public static OneEventFragment newInstance(View.OnClickListener listener) {
		OneEventFragment frag = new OneEventFragment();

		return frag;

	}

	public WorldWarItem getItem() {
		return item;
	}

	private void switchWeatherVisibility(WorldWarItem item) {
		// The section is always shown; LoadWeatherTask writes the temperature text when it
		// finishes.
		weatherLayout.setVisibility(View.VISIBLE);
		loadWeatherTask = new LoadWeatherTask(weather);
		loadWeatherTask.execute(UrlConfig.getWeatherUrl(item));
	}

	private void switchCalendarVisibility(WorldWarItem item) {
		// INVISIBLE rather than GONE, so the button keeps its space in the header row.
		if (Preferences.checkItem1914(getActivity(), item) || !NetworkUtils.isNetworkAvailable(getActivity())) {
			calendarButton.setVisibility(View.INVISIBLE);
		} else {
			calendarButton.setVisibility(View.VISIBLE);
		}
	}

	private void switchTimeVisibility(WorldWarItem item) {
		// Always shown; LoadTimeTask writes the time, or "n/a" when no time zone came back.
		timeLayout.setVisibility(View.VISIBLE);
		loadTimeTask = new LoadTimeTask(time);
		loadTimeTask.execute(UrlConfig.getTimeUrl(item));
	}

	public void switchSharingVisibility(WorldWarItem item) {
		// The panel flips between shown and gone, so the share button and the close button both go
		// through here.
		if (shareLayout.getVisibility() == View.GONE) {
			shareLayout.setVisibility(View.VISIBLE);
		} else {
			shareLayout.setVisibility(View.GONE);
		}
	}

	public void showConfirmDialog(String url) {
		// The dialog gets this fragment as its target with request code 0 and is shown with an
		// empty tag.
		ConfirmOpenLink confirmDialog = new ConfirmOpenLink(url);
		confirmDialog.setTargetFragment(this, 0);
		confirmDialog.show(getFragmentManager(), "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.site_text_view:
			showConfirmDialog(siteUrl.getText().toString());
			break;
		case R.id.back_button:
			getActivity().onBackPressed();
			break;
		case R.id.calendar_button:
			// Opens a calendar editor filled in with the event; begin and end come from the
			// record's dates converted to milliseconds, and allDay is false.
			Intent i = new Intent(Intent.ACTION_EDIT);
			i.setType("vnd.android.cursor.item/event");
			i.putExtra("beginTime", StringUtils.dateToMs(item.getDateFrom()));
			i.putExtra("allDay", false);
			i.putExtra("endTime", StringUtils.dateToMs(item.getDateTo()));
			i.putExtra("title", item.getTitle());
			i.putExtra("eventLocation", item.getLocation());
			startActivity(i);
			break;
		case R.id.favorites_button:

			// The flag flips between 0 and 1, and any nonzero value becomes 0. The database write
			// goes to the table that matches the record set, then the icon is refreshed.
			if (item.isFavorite() == 0) {
				item.setFavorite(1);
			} else {
				item.setFavorite(0);
			}

			DBManager.getInstance(getActivity()).connect(getActivity());
			if (Preferences.checkItem2014(getActivity(), item)) {
				DBManager.getInstance(getActivity()).switchFavorites(item, DBHelper.TABLE_2014);
			} else {
				DBManager.getInstance(getActivity()).switchFavorites(item, DBHelper.TABLE_1914);
			}

			switchFavoritesVisibility(item);

			break;
		case R.id.share_button:
			switchSharingVisibility(item);
			break;
		case R.id.download_map:
			// download Map task
			MapLoaderTask t = new MapLoaderTask();
			t.execute();
			break;
		case R.id.sms_button:
			// The host does the sharing itself; mCallback is set in onAttach.
			mCallback.onEventItemClicked(SHARE_SMS);
			break;
		case R.id.email_button:
			mCallback.onEventItemClicked(SHARE_EMAIL);

			break;
		case R.id.facebook_button:
			mCallback.onEventItemClicked(SHARE_FACEBOOK);

			break;
		case R.id.twitter_button:
			mCallback.onEventItemClicked(SHARE_TWITTER);

			break;
		case R.id.close_button:
			switchSharingVisibility(item);
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches a time-zone JSON answer for the record, stores its zone id on the record and in the
	 * database, and shows the current time in that zone.
	 */
	private class LoadTimeTask extends AsyncTask<String, Void, String> {

		/**
		 * Held weakly so a pending task does not keep the view alive; once the view is collected,
		 * the text is skipped.
		 */
		private WeakReference<TextView> wrTV;
		/**
		 * Set on the worker thread and read in onPostExecute, which AsyncTask runs after
		 * doInBackground with its writes visible. It stays null on any failure, which shows "n/a".
		 */
		private String timeZ;

		public LoadTimeTask(TextView tv) {
			this.wrTV = new WeakReference<TextView>(tv);
		}

		@Override
		protected String doInBackground(String... params) {
			InputStream in = null;
			try {
				URL u = new URL(params[0]);
				in = u.openStream();

				// The stream is decoded with the platform default charset.
				InputStreamReader reader = new InputStreamReader(in);
				Gson gson = new Gson();
				TimeZoneItem i = gson.fromJson(reader, TimeZoneItem.class);
				// An empty answer gives no item at all.
				if (i == null) {
					return null;
				}
				Log.d("gson", i.toString());
				timeZ = i.getTimeZoneId();
				// Kept with the event, so the favourites list can show its local time.
				item.setTimeZone(timeZ);
				DBManager.getInstance(getActivity()).connect(getActivity());
				// The table is chosen by the same checkItem2014 test used for favorites.
				DBManager.getInstance(getActivity()).setTimeZone(item, Preferences.checkItem2014(getActivity(), item) ? DBHelper.TABLE_2014 : DBHelper.TABLE_1914);

			} catch (MalformedURLException e) {
				// Each failure is printed and swallowed; the method always returns null, so the
				// result reaches onPostExecute only through timeZ.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JsonParseException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException ignored) {
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			String t;
			if (StringUtils.checkStringNotNull(timeZ)) {
				// A zone id that TimeZone does not recognise falls back to GMT. Example: 9:05 in
				// that zone is shown as "09:05" after the local-time label.
				TimeZone tz = TimeZone.getTimeZone(timeZ);
				Calendar calendar = Calendar.getInstance(tz);
				t = String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendar.get(Calendar.MINUTE));
			} else {
				t = "n/a";
			}
			if (wrTV != null && wrTV.get() != null) {
				wrTV.get().setText(getActivity().getResources().getString(R.string.local_time) + " " + t);
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Follows the same flow as LoadTimeTask for the weather URL, keeping only the main
	 * temperature.
	 */
	private class LoadWeatherTask extends AsyncTask<String, Void, String> {

		/**
		 * Stays null when the request or parsing fails or the answer is empty.
		 */
		Float temp;

		private WeakReference<TextView> wrTV;

		public LoadWeatherTask(TextView tv) {
			this.wrTV = new WeakReference<TextView>(tv);
		}

		@Override
		protected String doInBackground(String... params) {
			InputStream in = null;
			try {
				URL u = new URL(params[0]);
				in = u.openStream();

				InputStreamReader reader = new InputStreamReader(in);
				Gson gson = new Gson();
				// A TypeToken for a plain class gives the same type as WeatherItem.class.
				Type collectionType = new TypeToken<WeatherItem>() {
				}.getType();
				WeatherItem i = gson.fromJson(reader, collectionType);
				// An empty answer gives no item at all.
				if (i != null) {
					temp = i.getMain().getTemp();
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JsonParseException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException ignored) {
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// This character goes after each converted value, before the C and F units.
			char c = 186;
			if (wrTV != null && wrTV.get() != null) {
				// temp is passed as is, null included after a failure, and the same value goes
				// through both conversions.
				wrTV.get().setText(getActivity().getResources().getString(R.string.local_weather) + " " + TempUtils.kelvinToCelsius(temp) + c + "C/ "
						+ TempUtils.kelvinToFarenheit(temp) + c + "F");
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Saves map tiles around the event for zoom levels 1 to 19 on the worker thread, then marks
	 * the record as map-loaded in the database and dims the button.
	 */
	private class MapLoaderTask extends AsyncTask<Void, WorldWarItem, Void> {
		/**
		 * Taken at start: the user may have left the screen by the time the tiles are saved, and
		 * getActivity is then null.
		 */
		private final Context context = getActivity().getApplicationContext();

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			loadEventMap(item);
			return null;
		}

		@Override
		protected void onProgressUpdate(WorldWarItem... values) {
			;
		}

		@Override
		protected void onPostExecute(Void result) {

			// Runs after the whole loop however many tiles failed, since loadEventMap catches each
			// tile's IOException.
			item.setMapLoaded(1);
			DBManager.getInstance(context).connect(context);
			if (Preferences.checkItem2014(context, item)) {
				DBManager.getInstance(context).switchMapLoaded(item, DBHelper.TABLE_2014);
			} else {
				DBManager.getInstance(context).switchMapLoaded(item, DBHelper.TABLE_1914);
			}
			// Uses the same 127 alpha that switchDMapVisibility applies to a loaded record.
			downloadMapButton.getBackground().setAlpha(127);
		}

		/**
		 * Half-width of the square of tiles fetched around the event's tile: step 1 gives a 3 × 3
		 * block, at most 9 tiles per zoom and 171 over the 19 levels.
		 */
		private int step = 1;

		private void loadEventMap(WorldWarItem item) {
			int xTile, yTile;

			for (int i = 1; i < 20; i++) { // Loading tiles for zoom levels
											// from 1 to 19

				xTile = getXtyle(item.getLongitude(), i);
				yTile = getYtyle(item.getLatitude(), i);

				// Near the edge the neighbours are clamped by fixCoordinate, so the same tile can
				// be asked for twice. At zoom 1 with xTile 1, x runs 0 to 2 and 2 becomes 1; the
				// repeat finds the file already there and logs it as existing.
				for (int x = xTile - step; x <= xTile + step; x++) {
					for (int y = yTile - step; y <= yTile + step; y++) {
						try {
							// An IOException skips only this tile, and the loops go on.
							if (downloadTile(fixCoordinate(x, i), fixCoordinate(y, i), i)) {
								Log.d("tile downloaded", " " + x + " " + y + " " + i);
							} else {
								Log.d("tile exists", " " + x + " " + y + " " + i);
							}

						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		/**
		 * Returns true when a tile was fetched and written, and false when the file was already
		 * there. An IOException partway through closes the streams and deletes the partial file,
		 * so a later call fetches the tile again.
		 */
		private Boolean downloadTile(int x, int y, int z) throws IOException {
			// Constructing File.

			File file = new File(FileUtils.getTilesPath(String.format(UrlConfig.OSM_FILE_NAME, z, x, y)));

			// The file name takes zoom, x, y in that order, while the download URL below takes x,
			// y, zoom.
			if (!file.exists()) { // checks if file already exists
				// Constructing URL.
				URL tileUrl = new URL(String.format(UrlConfig.GOOGLE_URL_0, x, y, z));
				// Downloading.
				URLConnection connection = tileUrl.openConnection();
				connection.connect();
				InputStream is = connection.getInputStream();
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(file);
					// Copies in 4096-byte chunks until read returns -1.
					byte[] data = new byte[4096];
					int count;
					while ((count = is.read(data)) != -1) {
						fos.write(data, 0, count);
					}
					// fos is set to null only after a full write and close, so the finally block
					// deletes the file only when the copy stopped partway.
					fos.close();
					fos = null;
				} finally {
					if (fos != null) {
						// Left partway: the partial tile goes, so that a later call fetches it again.
						try {
							fos.close();
						} catch (IOException ignored) {
						}
						file.delete();
					}
					// The input stream is closed whether the copy succeeded or failed.
					is.close();
				}
				return true;
			}
			return false;
		}

		// result is clamped to the range 0 .. (2^ZOOM)-1
		private int getXtyle(Float lng, int ZOOM) {
			// x tile is computed from the longitude.
			int returnX = (int) Math.floor((lng + 180) / 360 * (1 << ZOOM));
			// Example: longitude 2.35 at zoom 1 gives (182.35 / 360) × 2 ≈ 1.01, floor 1;
			// longitude 180 gives exactly 2, which is clamped to 1.
			if (returnX < 0) {
				returnX = 0;
			}
			if (returnX >= (1 << ZOOM)) {
				returnX = (1 << ZOOM) - 1;
			}
			return returnX;
		}

		/**
		 * Web Mercator row: latitude 48.85 at zoom 1 gives about 0.69, floor 0, the upper half.
		 * Latitudes beyond about 85 fall off the map; 89 at zoom 1 gives about -0.51, floor -1,
		 * clamped to 0.
		 */
		private int getYtyle(Float lat, int ZOOM) {
			// y tile is computed from the latitude (Mercator projection).
			int returnY = (int) Math
					.floor((1 - Math.log(Math.tan(Math.toRadians(lat)) + 1 / Math.cos(Math.toRadians(lat))) / Math.PI) / 2 * (1 << ZOOM));
			if (returnY < 0) {
				returnY = 0;
			}
			if (returnY >= (1 << ZOOM)) {
				returnY = (1 << ZOOM) - 1;
			}
			return returnY;
		}

		/**
		 * Clamps a neighbour index into 0 to 2^ZOOM - 1, the same range getXtyle and getYtyle
		 * keep; it clamps rather than wrapping across the date line.
		 */
		private int fixCoordinate(int i, int ZOOM) {
			if (i < 0) {
				i = 0;
			}
			if (i >= (1 << ZOOM)) {
				i = (1 << ZOOM) - 1;
			}
			return i;
		}

	}

}
