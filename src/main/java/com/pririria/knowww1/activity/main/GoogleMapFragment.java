/*
 * Loads a filtered list of events in the background and shows them on a Google map as clustered
 * markers, with custom icons, custom info windows and click handling. onCreateView checks Play
 * services, then fetches the map and sets it and the clusterer up. onStart calls loadMarkers,
 * which resets the map and runs EventsLoaderTask. The task fills list off the UI thread, and its
 * onPostExecute calls addMarkers to rebuild the cluster items. Each cluster item carries its event
 * id as a snippet string. The renderer, the info window adapter and the click handlers all map
 * that string back to an event through getItemFromList. onStop clears the map and drops mMap, so
 * the next addMarkers fetches the map again.
 */
package com.pririria.knowww1.activity.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.pririria.knowww1.CustomClusterItem;
import com.pririria.knowww1.R;
import com.pririria.knowww1.WorldWarItem;
import com.pririria.knowww1.activity.oneevent.OneEventActivity;
import com.pririria.knowww1.db.DBManager;
import com.pririria.knowww1.dialog.ClusterInfoWindowPagerDialog;
import com.pririria.knowww1.utils.DisplayUtils;
import com.pririria.knowww1.utils.Filter;
import com.pririria.knowww1.utils.FontUtils;
import com.pririria.knowww1.utils.ImageUtils;
import com.pririria.knowww1.utils.NetworkUtils;
import com.pririria.knowww1.utils.OfflineTileProvider;
import com.pririria.knowww1.utils.Preferences;
import com.pririria.knowww1.utils.StringUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.CancelableCallback;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.ClusterManager.OnClusterClickListener;
import com.google.maps.android.clustering.ClusterManager.OnClusterInfoWindowClickListener;
import com.google.maps.android.clustering.ClusterManager.OnClusterItemClickListener;
import com.google.maps.android.clustering.ClusterManager.OnClusterItemInfoWindowClickListener;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class GoogleMapFragment extends Fragment implements
		OnMarkerClickListener, OnInfoWindowClickListener,
		OnClusterClickListener<CustomClusterItem>,
		OnClusterInfoWindowClickListener<CustomClusterItem>,
		OnClusterItemClickListener<CustomClusterItem>,
		OnClusterItemInfoWindowClickListener<CustomClusterItem> {
	/**
	 * When a cluster is clicked at this zoom or above, its items open in a pager dialog instead of
	 * the camera zooming further in.
	 */
	private static final int MAX_ZOOM_LEVEL = 20;

	private GoogleMap mMap;

	/**
	 * Replaced in onCreateView by the Play services check; loadMarkers starts a load only when
	 * this equals ConnectionResult.SUCCESS.
	 */
	private int servicesStatus = 16;
	/**
	 * At most one such marker exists; onClusterItemClick removes the previous one before adding a
	 * new one.
	 */
	private Marker invisibleMarker;
	private Cluster<CustomClusterItem> currentCluster;
	/**
	 * Assigned on the background thread by EventsLoaderTask and read on the UI thread by the
	 * renderer, the info window and getItemFromList; null until the first load completes.
	 */
	private ArrayList<WorldWarItem> list;
	/**
	 * Only the latest task is kept; loadMarkers cancels any earlier one, so only the newest result
	 * reaches addMarkers.
	 */
	private EventsLoaderTask eventsLoaderTask;
	private ClusterInfoWindowPagerDialog clusterInfoWindowPagerDialog;
	private ImageLoader imageLoader;
	/**
	 * Created on the first setUpClusterer call and then reused, while each setup gives it a new
	 * renderer.
	 */
	private ClusterManager<CustomClusterItem> mClusterManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View v = inflater.inflate(R.layout.google_map_fragment, container,
				false);
		servicesStatus = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getActivity());
		// The map and clusterer are set up only when Play services report success; otherwise mMap
		// stays null and loadMarkers starts no load.
		if (servicesStatus == ConnectionResult.SUCCESS) {

			// The map comes from the nested map fragment in the inflated layout, looked up through
			// the fragment manager.
			mMap = ((SupportMapFragment) getFragmentManager().findFragmentById(
					R.id.mapView)).getMap();
			// Passing true moves the camera to (0, 0) at zoom 0 on first creation.
			setUpMap(true);
			setUpClusterer();
			currentCluster = null;
		}
		// The shared loader is initialised once here, before any info window asks it to display an
		// image.
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
		}
		if (!imageLoader.isInited()) {
			imageLoader
					.init(ImageUtils.getImageLoaderConfiguration(getActivity()));
		}

		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		// After onStop has nulled mMap, setUpMap does nothing here, and addMarkers fetches the map
		// again once the task finishes.
		loadMarkers(false);
	}

	@Override
	public void onPause() {
		// One closed already (a page opened, or cancelled) has left the fragment manager; a second
		// dismiss throws
		if (clusterInfoWindowPagerDialog != null && clusterInfoWindowPagerDialog.getDialog() != null) {
			clusterInfoWindowPagerDialog.dismiss();
		}
		super.onPause();
	}

	@Override
	public void onStop() {
		if (mMap != null) {
			// Clears both the cluster items and the markers drawn on the map, then drops the map
			// reference; addMarkers looks the map up again when it next needs it.
			mClusterManager.clearItems();
			mMap.clear();
			mMap = null;
		}
		super.onStop();
	}

	@Override
	public void onDestroy() {
		if (eventsLoaderTask != null) {
			// A cancelled AsyncTask does not run onPostExecute, so addMarkers is not called on a
			// destroyed fragment.
			eventsLoaderTask.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * Does nothing while mMap is null. clear() also removes any offline tile overlay added by an
	 * earlier call, so overlays do not pile up across reloads. hardUpdate resets the camera to the
	 * whole-world view.
	 */
	private void setUpMap(Boolean hardUpdate) {
		if (mMap != null) {
			mMap.clear();
			System.gc();
			if (hardUpdate) {
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0,
						0), 0f));
			}
			mMap.setMyLocationEnabled(true);
			mMap.setTrafficEnabled(false);
			mMap.setBuildingsEnabled(false);
			mMap.setIndoorEnabled(false);
			// The network check runs on each setup, so a reload can switch between online map
			// tiles and the offline tile provider.
			if (NetworkUtils.isNetworkAvailable(getActivity())) {
				mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			} else {
				// Without a network, show locally stored tiles instead
				mMap.setMapType(GoogleMap.MAP_TYPE_NONE);
				mMap.addTileOverlay(new TileOverlayOptions()
						.tileProvider(new OfflineTileProvider()));
			}
		}
	}

	public static GoogleMapFragment newInstance(View.OnClickListener listener) {
		GoogleMapFragment frag = new GoogleMapFragment();
		return frag;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return true;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public static GoogleMapFragment newInstance(int index) {
		GoogleMapFragment f = new GoogleMapFragment();
		// no args here
		return f;
	}

	/**
	 * Public refresh entry point. hardUpdate is passed to setUpMap, and markers appear only after
	 * the background load calls addMarkers.
	 */
	public void loadMarkers(Boolean hardUpdate) {
		setUpMap(hardUpdate);
		if (servicesStatus == ConnectionResult.SUCCESS) {
			if (eventsLoaderTask != null) {
				eventsLoaderTask.cancel(true);
			}
			eventsLoaderTask = new EventsLoaderTask();
			eventsLoaderTask.execute();
		}
	}

	/**
	 * Runs on the UI thread from onPostExecute and needs list to be non-null. Each event becomes a
	 * cluster item at its coordinates, converted to floats, with String.valueOf(id) as its
	 * snippet; that snippet is the only link from a marker back to its event.
	 */
	public void addMarkers() {
		if (mMap == null) {
			mMap = ((SupportMapFragment) getFragmentManager().findFragmentById(
					R.id.mapView)).getMap();
		}
		setUpMap(false);
		setUpClusterer();
		// Clearing first keeps a reload from adding each event a second time.
		mClusterManager.clearItems();
		for (WorldWarItem item : list) {
			CustomClusterItem offsetItem = new CustomClusterItem(
					item.getLatitude().floatValue(), item.getLongitude()
							.floatValue(), String.valueOf(item.getId()));
			mClusterManager.addItem(offsetItem);
		}
		// Forces the clusterer to recompute and redraw clusters for the newly added items.
		mClusterManager.cluster();
		// getInfoWindow returns a non-null view, so the map uses it as the whole window and
		// getInfoContents is not consulted.
		mMap.setInfoWindowAdapter(new InfoWindowAdapter() {

			@Override
			public View getInfoWindow(Marker marker) {
				View v = getActivity().getLayoutInflater().inflate(
						R.layout.event_map_adapter, null);
				// The window is fixed at 360 pixels wide; its height follows the content.
				LayoutParams lantLayoutParams = new LinearLayout.LayoutParams(
						360, LayoutParams.WRAP_CONTENT);
				v.setLayoutParams(lantLayoutParams);
				// Cluster markers get no snippet from the renderer, so they take the empty layout
				// returned below.
				String s = marker.getSnippet();
				if (s != null) {
					// Snippets here come from String.valueOf(id), so they parse back to the
					// event's id.
					long l = Long.valueOf(s);
					WorldWarItem item = getItemFromList(l);
					// An event no longer in the list (the list reloaded) gets the empty window
					if (item == null)
						return v;

					LinearLayout top = (LinearLayout) v
							.findViewById(R.id.map_top_panel);
					LinearLayout bg = (LinearLayout) v
							.findViewById(R.id.map_background);

					TextView locationText = (TextView) v
							.findViewById(R.id.image_location);
					TextView dateText = (TextView) v
							.findViewById(R.id.image_date);
					ImageView markerImage = (ImageView) v
							.findViewById(R.id.marker);
					ImageView image = (ImageView) v
							.findViewById(R.id.image_view);
					TextView titleText = (TextView) v.findViewById(R.id.title);
					ImageView markerButton = (ImageView) v
							.findViewById(R.id.marker_button);
					locationText
							.setTypeface(FontUtils.getRokkittTypeFace(getActivity()));
					dateText.setTypeface(FontUtils.getRokkittTypeFace(getActivity()));
					titleText.setTypeface(FontUtils.getRokkittTypeFace(getActivity()));

					// Items accepted by Preferences.checkItem1914 get dark text on the on_this_day
					// colours and the type_1914 icon. All other items get white text and a white
					// category icon.
					if (Preferences.checkItem1914(getActivity(), item)) {
						top.setBackgroundColor(getResources().getColor(
								R.color.on_this_day_description_bg));
						bg.setBackgroundColor(getResources().getColor(
								R.color.on_this_day_bg));
						locationText.setTextColor(getResources().getColor(
								R.color.black_color));
						dateText.setTextColor(getResources().getColor(
								R.color.black_color));
						markerButton
								.setImageResource(R.drawable.arrow_right_short_black);
						markerImage.setImageResource(R.drawable.type_1914);
					} else {
						top.setBackgroundColor(getResources().getColor(
								R.color.events_description_bg));
						bg.setBackgroundColor(getResources().getColor(
								R.color.white_color));
						locationText.setTextColor(getResources().getColor(
								R.color.white_color));
						dateText.setTextColor(getResources().getColor(
								R.color.white_color));
						markerButton
								.setImageResource(R.drawable.arrow_right_short);
						markerImage
								.setImageDrawable(ImageUtils
										.getCatrgotyWhiteImage(getActivity(),
												(int) item.getCategoryId()));
					}

					// For example, location "Ypres" and country "Belgium" give "Ypres, Belgium";
					// an empty location leaves the country alone.
					if (StringUtils.checkStringNotNull(item.getLocation())) {
						locationText.setText(item.getLocation() + ", "
								+ item.getCountry());
					} else {
						locationText.setText(item.getCountry());
					}
					// When the from and to dates match, ignoring case, one full date is shown.
					// Otherwise both dates are shown in the MMM form joined by " - ".
					if (item.getDateFrom().equalsIgnoreCase(item.getDateTo())) {
						dateText.setText(StringUtils.dateToString(item
								.getDateFrom()));
					} else {
						dateText.setText(StringUtils.dateToMMMString(item
								.getDateFrom())
								+ " - "
								+ StringUtils.dateToMMMString(item.getDateTo()));
					}

					titleText.setText(item.getTitle());
					// Opens the database read-only before getCategories is called, which happens
					// when the item has no photo and a category image URL is built.
					DBManager.getInstance(getActivity()).connectReadOnly(
							getActivity());
					// Uses the item's photo URL when it is non-empty; otherwise it uses an image
					// URL derived from the item's category.
					imageLoader
							.displayImage(
									StringUtils.checkStringNotNull(
											item.getPhoto()).booleanValue() ? item
											.getPhoto() : ImageUtils
											.getCategoryImageUrl(
													item,
													DBManager
															.getInstance(
																	getActivity())
															.getCategories()),
									image);

				}
				return v;
			}

			@Override
			public View getInfoContents(Marker marker) {
				return null;
			}
		});
		// Because this is set after setUpClusterer, it replaces the marker manager as the map's
		// info window click listener. Tapping a window opens OneEventActivity with the event under
		// the "item" extra and request code 0.
		mMap.setOnInfoWindowClickListener(new OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
				String s = marker.getSnippet();
				long l = Long.valueOf(s);
				WorldWarItem item = getItemFromList(l);
				if (item != null) {
					Intent i = new Intent(getActivity(),
							OneEventActivity.class);
					i.putExtra("item", item);
					startActivityForResult(i, 0);
				}
			}
		});
	};

	/**
	 * doInBackground only replaces list. The markers are built in onPostExecute, which runs on the
	 * UI thread.
	 */
	private class EventsLoaderTask extends
			AsyncTask<Void, WorldWarItem, Void> {

		@Override
		protected void onPostExecute(Void result) {
			addMarkers();
		}

		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... params) {
			list = Filter.getCurrentList(getActivity());
			return null;
		}

		@Override
		protected void onProgressUpdate(WorldWarItem... item) {
		}
	}

	/**
	 * Single items get a category marker icon. Clusters get a category group icon with the item
	 * count drawn on it, cached per category and size.
	 */
	private class EventsRenderer extends
			DefaultClusterRenderer<CustomClusterItem> {
		private final IconGenerator mIconGenerator = new IconGenerator(
				getActivity());
		private final IconGenerator mClusterIconGenerator = new IconGenerator(
				getActivity());
		private final ImageView mClusterImageView;
		/**
		 * Keys look like "3:12" for category 3 with 12 items, so each distinct combination is
		 * drawn once per renderer.
		 */
		private HashMap<String, BitmapDescriptor> mIcons = new HashMap<String, BitmapDescriptor>();
		private SparseArray<BitmapDescriptor> mMarkerIcons = new SparseArray<BitmapDescriptor>();
		private final ImageView mImageView;
		private final int mDimension;
		private Paint myPaint;

		public EventsRenderer() {
			super(getActivity(), mMap, mClusterManager);
			View multiProfile = getActivity().getLayoutInflater().inflate(
					R.layout.marker, null);
			mClusterIconGenerator.setContentView(multiProfile);
			mClusterImageView = (ImageView) multiProfile
					.findViewById(R.id.image);

			mImageView = new ImageView(getActivity());
			mDimension = 55;
			mImageView.setLayoutParams(new ViewGroup.LayoutParams(mDimension,
					mDimension));
			int padding = 0;
			mImageView.setPadding(padding, padding, padding, padding);
			mIconGenerator.setContentView(mImageView);
			myPaint = new Paint();
			myPaint.setColor(Color.rgb(255, 255, 255));
			myPaint.setTypeface(FontUtils.getHelveticaBoldTypeFace(getActivity()));
			// The count text is 9 dp, converted to pixels for this device.
			myPaint.setTextSize(DisplayUtils.dipsToPixels(getActivity(), 9));
		}

		@Override
		protected void onBeforeClusterItemRendered(CustomClusterItem item,
												   MarkerOptions markerOptions) {
			// Falls back to the plain marker icon when the snippet is missing or the event is no
			// longer in list.
			String s = item.getSnippet();
			if (s != null) {
				long l = Long.valueOf(s);
				WorldWarItem witem = getItemFromList(l);
				if (witem != null) {
					markerOptions.icon(BitmapDescriptorFactory
							.fromResource(ImageUtils.getCategoryMarkerResource(
									getActivity(),
									(int) witem.getCategoryId())));
				} else {
					markerOptions.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.marker));
				}
			} else {
				markerOptions.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.marker));
			}
			// Copying the id onto the marker lets the info window adapter and click listener find
			// the event.
			markerOptions.snippet(s);
		}

		@Override
		protected void onBeforeClusterRendered(
				Cluster<CustomClusterItem> cluster, MarkerOptions markerOptions) {
			// With the fragment detached there is no context, so the marker keeps its default
			// cluster icon.
			if (getActivity() == null)
				return;
			// Cluster icons are cached by category and cluster size
			String key = getCategoryId(cluster) + ":" + cluster.getSize();
			BitmapDescriptor descriptor = mIcons.get(key);
			if (descriptor == null) {
				Bitmap icon = BitmapFactory.decodeResource(getResources(),
						ImageUtils.getCategoryGroupMarkerResource(
								getActivity(), getCategoryId(cluster)));
				// A decoded resource bitmap is immutable, so it is copied to a mutable ARGB_8888
				// bitmap before the Canvas draws on it.
				Bitmap mutableBitmap = icon.copy(Bitmap.Config.ARGB_8888, true);
				Canvas c = new Canvas(mutableBitmap);

				// The x position moves left as the count gains digits: 72% of the width below 10,
				// 66% below 100, else 59%. On a 100 px wide icon, 7 items start at x=72 and 250
				// items at x=59. The baseline is at 12 dp.
				c.drawText(String.valueOf(cluster.getSize()),
						cluster.getSize() < 10 ? c.getWidth() * 0.72f
								: (cluster.getSize() < 100 ? c
								.getWidth() * 0.66f
								: c.getWidth() * 0.59f),
						DisplayUtils.dipsToPixels(getActivity(), 12), myPaint);
				c.save();

				descriptor = BitmapDescriptorFactory.fromBitmap(mutableBitmap);
				mIcons.put(key, descriptor);
			}
			markerOptions.icon(descriptor);
		}

		/**
		 * The cluster takes the category of its first item that has a snippet. It returns -1 when
		 * no item has one or that item's event is not in list; later items are not checked.
		 */
		private int getCategoryId(Cluster<CustomClusterItem> cluster) {
			for (Iterator<CustomClusterItem> iterator = cluster.getItems()
					.iterator(); iterator.hasNext();) {
				CustomClusterItem customClusterItem = iterator.next();
				String s = customClusterItem.getSnippet();
				if (s != null) {
					long l = Long.valueOf(s);
					WorldWarItem witem = getItemFromList(l);
					if (witem == null) {
						return -1;
					} else {
						return (int) witem.getCategoryId();
					}
				}
			}
			return -1;
		}

		@Override
		protected boolean shouldRenderAsCluster(
				Cluster<CustomClusterItem> cluster) {
			// A single item draws as its own marker; two or more draw as a cluster icon.
			return cluster.getSize() > 1;
		}
	}

	/**
	 * Linear search by id, run for each rendered marker and info window; returns null when list is
	 * null or the id is absent.
	 */
	private WorldWarItem getItemFromList(long id) {
		if (list != null) {
			for (Iterator<WorldWarItem> iterator = list.iterator(); iterator
					.hasNext();) {
				WorldWarItem worldWarItem = iterator.next();
				if (worldWarItem.getId() == id) {
					return worldWarItem;
				}

			}
		}
		return null;
	}

	/**
	 * Needs a non-null mMap, since it sets listeners on it. The clusterer is bound to whatever map
	 * mMap held when it was first created.
	 */
	private void setUpClusterer() {
		if (getActivity() != null) {
			if (mClusterManager == null) {
				mClusterManager = new ClusterManager<CustomClusterItem>(
						getActivity(), mMap);
			}
			mClusterManager.setRenderer(new EventsRenderer());
			// Point the map's listeners at the listeners implemented by the
			// cluster
			// manager.
			mMap.setOnCameraChangeListener(mClusterManager);
			mMap.setOnMarkerClickListener(mClusterManager);
			mMap.setOnInfoWindowClickListener(mClusterManager
					.getMarkerManager());

			// The cluster manager sends marker clicks to these four callbacks after deciding
			// whether a cluster or a single item was hit.
			mClusterManager.setOnClusterClickListener(this);
			mClusterManager.setOnClusterInfoWindowClickListener(this);
			mClusterManager.setOnClusterItemClickListener(this);
			mClusterManager.setOnClusterItemInfoWindowClickListener(this);
		}
	}

	@Override
	public void onClusterItemInfoWindowClick(CustomClusterItem item) {

	}

	@Override
	public boolean onClusterItemClick(CustomClusterItem item) {

		// The zoom is truncated to an int, so the camera update below keeps a whole zoom level.
		int zoom = (int) mMap.getCameraPosition().zoom;
		if (invisibleMarker != null) {
			invisibleMarker.remove();

		}
		// A transparent marker carries the info window for the clicked item
		invisibleMarker = mMap.addMarker(new MarkerOptions().alpha(0f)
				.position(item.getPosition())
				.snippet(item.getSnippet()));
		// Shown now, and again when the camera animation finishes.
		invisibleMarker.showInfoWindow();
		// Moves the centre 120/2^zoom degrees north of the item so the item sits low and its
		// window fits above. At zoom 4 that is 7.5 degrees; at zoom 10 it is about 0.117.
		CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(item
				.getPosition().latitude + 120 / Math.pow(2, zoom), item
				.getPosition().longitude), zoom);
		mMap.animateCamera(cu, 500, new CancelableCallback() {

			@Override
			public void onFinish() {
				// Reshows the window after the camera move has finished.
				invisibleMarker.showInfoWindow();
			}

			@Override
			public void onCancel() {
			}
		});
		// Returning true stops the clusterer's default click handling, which would centre the map
		// on the marker.
		return true;
	}

	@Override
	public void onClusterInfoWindowClick(Cluster<CustomClusterItem> cluster) {

	}

	@Override
	public boolean onClusterClick(Cluster<CustomClusterItem> cluster) {
		// A null cluster is not handled, so false is returned.
		if (cluster != null) {
			currentCluster = cluster;
			int zoom = (int) mMap.getCameraPosition().zoom;
			// At zoom 20 or more, zooming cannot separate the items, so they are copied into a
			// list and shown in the pager dialog. The camera shifts north by 90/2^zoom degrees,
			// which is about 0.0000858 degrees at zoom 20.
			if (zoom >= MAX_ZOOM_LEVEL) {
				List<CustomClusterItem> l = new ArrayList<CustomClusterItem>();
				for (Iterator<CustomClusterItem> iterator = currentCluster
						.getItems().iterator(); iterator.hasNext();) {
					CustomClusterItem i = iterator.next();
					l.add(i);
				}
				clusterInfoWindowPagerDialog = new ClusterInfoWindowPagerDialog(
						getActivity(), l);
				// Setting the target fragment lets the dialog report back to this fragment;
				// onPause dismisses it if it is still showing.
				clusterInfoWindowPagerDialog.setTargetFragment(this, 0);
				clusterInfoWindowPagerDialog.show(getFragmentManager(), "");
				CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(
						cluster.getPosition().latitude + 90
								/ Math.pow(2, zoom), cluster.getPosition().longitude), zoom);
				mMap.animateCamera(cu, 500, new CancelableCallback() {

					@Override
					public void onFinish() {
					}

					@Override
					public void onCancel() {
					}
				});
			} else {
				// Below the limit, each click zooms in one whole level on the cluster, for example
				// from 5 to 6, so that nearby items can split apart.
				zoom = zoom + 1;
				CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(
						cluster.getPosition().latitude, cluster.getPosition().longitude),
						zoom);
				mMap.animateCamera(cu, 500, new CancelableCallback() {

					@Override
					public void onFinish() {
					}

					@Override
					public void onCancel() {
					}
				});
			}
			return true;
		}
		return false;
	}
}
