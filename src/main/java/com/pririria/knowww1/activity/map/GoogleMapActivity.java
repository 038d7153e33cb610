/*
 * Shows one war event, passed in the launching intent under "item", as a marker on a Google map
 * with a custom info card. onCreate gets the map from the layout's fragment and configures it
 * through setUpMap. It then sets up the shared image loader, adds the marker and centres the
 * camera on it at zoom 15. Finally it installs a click listener and an info window adapter, both
 * of which read the same item field. Without a network the base map is replaced by tiles from
 * OfflineTileProvider.
 */
package com.pririria.knowww1.activity.map;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pririria.knowww1.R;
import com.pririria.knowww1.WorldWarItem;
import com.pririria.knowww1.db.DBManager;
import com.pririria.knowww1.utils.FontUtils;
import com.pririria.knowww1.utils.ImageUtils;
import com.pririria.knowww1.utils.NetworkUtils;
import com.pririria.knowww1.utils.OfflineTileProvider;
import com.pririria.knowww1.utils.Preferences;
import com.pririria.knowww1.utils.StringUtils;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GoogleMapActivity extends FragmentActivity {
	
	private GoogleMap mMap;
	private ImageLoader imageLoader;
	private WorldWarItem item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.google_map_activity);

		// Getting Google Map
		mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(
				R.id.mapView)).getMap();

		// Enable MyLocation Button in the Map
		setUpMap(true);
		
		// ImageLoader is a process-wide singleton that is initialised at most once, so later
		// screens reuse the configuration set here.
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
		}
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageUtils.getImageLoaderConfiguration(this));
		}

		// Every step below reads this item's coordinates, category, dates and texts.
		item = (WorldWarItem) getIntent().getSerializableExtra("item");
		// Without map services there is no map to put the event on
		if (mMap == null)
			return;

		// The marker is added after setUpMap because setUpMap clears the map, and reversing the
		// order would erase it. Coordinates pass through floatValue, so they keep only float
		// precision.
		final Marker marker =  mMap.addMarker(new MarkerOptions()
		.position(new LatLng(item.getLatitude().floatValue(), item.getLongitude().floatValue()))
		.icon(BitmapDescriptorFactory.fromResource(ImageUtils.getCategoryMarkerResource(this, (int)item.getCategoryId()))));
		
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
				new LatLng(item.getLatitude().floatValue(), item.getLongitude().floatValue()), 15.0f));

		mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			
			public boolean onMarkerClick(Marker clickedMarker) {
				
				// The zoom is truncated to a whole level, so the offset below halves exactly with
				// each level.
				int zoom = (int) mMap.getCameraPosition().zoom;
				marker.showInfoWindow();
				
				// The camera target moves north of the marker by 120 / 2^zoom degrees of latitude,
				// which leaves the marker lower on screen with room for the card above it. At zoom
				// 15 that is 120 / 32768 ≈ 0.0037 degrees; at zoom 10 it is about 0.117.
				CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(
						new LatLng(item.getLatitude().floatValue() + (120d / Math.pow(2d, zoom)),
								   item.getLongitude().floatValue()),
						zoom);
				
				// Maps draws an info window from a snapshot of the returned view, so showing it
				// again after the 500 ms animation rebuilds the card. A cancelled animation skips
				// this.
				mMap.animateCamera(cu, 500, new GoogleMap.CancelableCallback() {
					
					@Override
					public void onFinish() {
						marker.showInfoWindow();
					}
					
					@Override
					public void onCancel() {
					}
				});
				
				// Returning true consumes the click, so the map's default centring does not run
				// over this animation.
				return true;
			}
		});
		
		mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

			// The returned view is the whole window, frame included. getInfoContents is consulted
			// only when this returns null.
			public View getInfoWindow(Marker marker) {
				View v = getLayoutInflater().inflate(R.layout.event_map_adapter, null);

				v.setLayoutParams(new LinearLayout.LayoutParams(360, LinearLayout.LayoutParams.WRAP_CONTENT));

				LinearLayout top = (LinearLayout) v.findViewById(R.id.map_top_panel);
				LinearLayout bg = (LinearLayout) v.findViewById(R.id.map_background);
				TextView locationText = (TextView) v.findViewById(R.id.image_location);
				TextView dateText = (TextView) v.findViewById(R.id.image_date);
				ImageView markerImage = (ImageView) v.findViewById(R.id.marker);
				ImageView image = (ImageView) v.findViewById(R.id.image_view);
				TextView titleText = (TextView) v.findViewById(R.id.title);
				ImageView markerButton = (ImageView) v.findViewById(R.id.marker_button);
				
				locationText.setTypeface(FontUtils.getRokkittTypeFace(getApplicationContext()));
				dateText.setTypeface(FontUtils.getRokkittTypeFace(getApplicationContext()));
				titleText.setTypeface(FontUtils.getRokkittTypeFace(getApplicationContext()));

				// Items accepted by Preferences.checkItem1914 get the on-this-day palette, black
				// text and the generic type marker. Other items get the events palette, white text
				// and their white category icon.
				if (Preferences.checkItem1914(getApplicationContext(), item)) {
					top.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.on_this_day_description_bg));
					bg.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.on_this_day_bg));

					locationText.setTextColor(getApplicationContext().getResources().getColor(R.color.black_color));
					dateText.setTextColor(getApplicationContext().getResources().getColor(R.color.black_color));
					
					markerButton.setImageResource(R.drawable.arrow_right_short_black);

					markerImage.setImageResource(R.drawable.type_1914);
				} else {
					top.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.events_description_bg));
					bg.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.white_color));

					locationText.setTextColor(getApplicationContext().getResources().getColor(R.color.white_color));
					dateText.setTextColor(getApplicationContext().getResources().getColor(R.color.white_color));
					
					markerButton.setImageResource(R.drawable.arrow_right_short);
					
					markerImage.setImageDrawable(ImageUtils.getCatrgotyWhiteImage(getApplicationContext(), (int) item.getCategoryId()));
				}

				// The location line reads "location, country" when a location is set, and
				// otherwise just the country.
				if (StringUtils.checkStringNotNull(item.getLocation())) {
					locationText.setText(item.getLocation() + ", " + item.getCountry());
				} else {
					locationText.setText(item.getCountry());
				}

				// Equal dates (compared ignoring case) show as one full date; otherwise both dates
				// are shown as a range in the MMM format.
				if (item.getDateFrom().equalsIgnoreCase(item.getDateTo())) {
					dateText.setText(StringUtils.dateToString(item.getDateFrom()));
				} else {
					dateText.setText(StringUtils.dateToMMMString(item.getDateFrom()) + " - " + StringUtils.dateToMMMString(item.getDateTo()));
				}

				titleText.setText(item.getTitle());
				
				DBManager manager = DBManager.getInstance(getApplicationContext());
				manager.connectReadOnly(getApplicationContext());

				// The item's photo URL is used when set; otherwise the category image URL looked
				// up from the categories read through the read-only connection.
				imageLoader.displayImage(StringUtils.checkStringNotNull(item.getPhoto()) ? item.getPhoto() : ImageUtils.getCategoryImageUrl(item, manager.getCategories()), image);

				return v;
			}

			public View getInfoContents(Marker marker) {
				return null;
			}
		}) ;

	}

	
	/**
	 * Configures the map and falls back to offline tiles when no network is available.
	 * @param hardUpdate currently unused
	 */
	private void setUpMap(Boolean hardUpdate) {
		
		if (mMap != null) {
			
			// clear() removes every marker and overlay, so anything added before this call is
			// lost.
			mMap.clear();
			System.gc();

			mMap.setMyLocationEnabled(true);
			mMap.setTrafficEnabled(false);
			mMap.setBuildingsEnabled(false);
			mMap.setIndoorEnabled(false);
			
			// Online, the normal base map is drawn. Offline, no base tiles are used and
			// OfflineTileProvider supplies them as an overlay.
			if (NetworkUtils.isNetworkAvailable(this)) {
				mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			} else {
				mMap.setMapType(GoogleMap.MAP_TYPE_NONE);
				mMap.addTileOverlay(new TileOverlayOptions().tileProvider(new OfflineTileProvider()));
			}
		}
	}
}
