/*
 * Binds map cluster items to list rows, one event per row. Each item's snippet holds an event id,
 * which is looked up in the current filtered event list from Filter. The matching event's place,
 * dates, title, marker icon and picture are then written into the row. getView reuses a recycled
 * row, points the shared view fields at it, sets fonts, then fills data, always in that order. Two
 * color schemes are chosen per event by Preferences.checkItem1914, and pictures load through the
 * ImageLoader singleton, which the constructor sets up if needed.
 */
package com.pririria.knowww1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pririria.knowww1.CustomClusterItem;
import com.pririria.knowww1.R;
import com.pririria.knowww1.WorldWarItem;
import com.pririria.knowww1.db.DBManager;
import com.pririria.knowww1.utils.Filter;
import com.pririria.knowww1.utils.FontUtils;
import com.pririria.knowww1.utils.ImageUtils;
import com.pririria.knowww1.utils.Preferences;
import com.pririria.knowww1.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MapClusterEventsAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<CustomClusterItem> list;

	/**
	 * View references of the row being bound. getView reassigns them on every call, so they are
	 * only valid for the current row until the next call.
	 */
	private LinearLayout top;
	private LinearLayout bg;
	private TextView locationText;
	private TextView dateText;
	private ImageView markerImage;
	private ImageView image;
	private TextView titleText;
	private ImageView markerButton;
	/**
	 * Shared Universal Image Loader singleton; it loads pictures asynchronously into the row's
	 * image view.
	 */
	private ImageLoader imageLoader;

	public MapClusterEventsAdapter(Context context, List<CustomClusterItem> list) {
		this.context = context;
		this.list = list;

		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The field starts null in every new adapter, so this always fetches the process-wide
		// singleton.
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
		}
		// The singleton may already be configured by another screen; init runs only on first use
		// in the process.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageUtils.getImageLoaderConfiguration(context));
		}

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CustomClusterItem getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so ids are not stable if the list contents change.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// A recycled row is reused as is; only a fresh row is inflated, and attaching to the
		// parent is left to the ListView.
		if (view == null) {
			view = layoutInflater.inflate(R.layout.event_map_adapter,
					viewGroup, false);
		}

		// setFonts and setData write through the fields assigned here, so this call must come
		// first for the reused view.
		initializeComponents(view);
		setFonts();
		setData(getItem(i));
		return view;
	}

	private void initializeComponents(View v) {
		top = (LinearLayout) v.findViewById(R.id.map_top_panel);
		bg = (LinearLayout) v.findViewById(R.id.map_background);
		locationText = (TextView) v.findViewById(R.id.image_location);
		dateText = (TextView) v.findViewById(R.id.image_date);
		markerImage = (ImageView) v.findViewById(R.id.marker);
		image = (ImageView) v.findViewById(R.id.image_view);
		titleText = (TextView) v.findViewById(R.id.title);
		markerButton = (ImageView) v.findViewById(R.id.marker_button);
	}

	private void setFonts() {
		locationText.setTypeface(FontUtils.getRokkittTypeFace(context));
		dateText.setTypeface(FontUtils.getRokkittTypeFace(context));
		titleText.setTypeface(FontUtils.getRokkittTypeFace(context));
	}

	private void setData(CustomClusterItem customClusterItem) {

		// The snippet must be the event id as decimal text, for example "42" gives 42L;
		// non-numeric text makes parseLong throw NumberFormatException.
		WorldWarItem worldWarItem = getItemFromList(Long
				.parseLong(customClusterItem.getSnippet()));

		// Events that checkItem1914 accepts get light backgrounds, black text, a black arrow and
		// the fixed 1914 marker. All others get white text, a white arrow and their category's
		// white icon.
		if (Preferences.checkItem1914(context, worldWarItem)) {

			top.setBackgroundColor(context.getResources().getColor(
					R.color.on_this_day_description_bg));
			bg.setBackgroundColor(context.getResources().getColor(
					R.color.on_this_day_bg));

			locationText.setTextColor(context.getResources().getColor(
					R.color.black_color));
			dateText.setTextColor(context.getResources().getColor(
					R.color.black_color));
			markerButton.setImageResource(R.drawable.arrow_right_short_black);

			markerImage.setImageResource(R.drawable.type_1914);

		} else {
			top.setBackgroundColor(context.getResources().getColor(
					R.color.events_description_bg));
			bg.setBackgroundColor(context.getResources().getColor(
					R.color.white_color));

			locationText.setTextColor(context.getResources().getColor(
					R.color.white_color));
			dateText.setTextColor(context.getResources().getColor(
					R.color.white_color));
			markerButton.setImageResource(R.drawable.arrow_right_short);

			markerImage.setImageDrawable(ImageUtils.getCatrgotyWhiteImage(
					context, (int) worldWarItem.getCategoryId()));

		}

		// With a location the text is "Location, Country", for example "Ypres, Belgium"; otherwise
		// only the country is shown.
		if (StringUtils.checkStringNotNull(worldWarItem.getLocation())) {
			locationText.setText(worldWarItem.getLocation() + ", "
					+ worldWarItem.getCountry());
		} else {
			locationText.setText(worldWarItem.getCountry());
		}

		// A single-day event shows one formatted date. Otherwise both dates are joined as "from -
		// to". The raw strings are compared ignoring case.
		if (worldWarItem.getDateFrom().equalsIgnoreCase(
				worldWarItem.getDateTo())) {
			dateText.setText(StringUtils.dateToString(worldWarItem
					.getDateFrom()));
		} else {
			dateText.setText(StringUtils.dateToString(worldWarItem
					.getDateFrom())
					+ " - "
					+ StringUtils.dateToString(worldWarItem.getDateTo()));
		}

		titleText.setText(worldWarItem.getTitle());

		// Opens the database read-only before getCategories is queried below.
		DBManager.getInstance(context).connectReadOnly(context);

		String imageUrl;
		// The event's own photo wins; without one, the picture is derived from the event and the
		// category list.
		if (StringUtils.checkStringNotNull(worldWarItem.getPhoto())) {
			imageUrl = worldWarItem.getPhoto();
		} else {
			imageUrl = ImageUtils.getCategoryImageUrl(
					worldWarItem, DBManager.getInstance(context)
							.getCategories());
		}
		imageLoader.displayImage(imageUrl, image);
	}

	/**
	 * Linear search of the current filtered list by id. It returns null when the list is null or
	 * no event has that id.
	 */
	private WorldWarItem getItemFromList(long id) {
		DBManager.getInstance(context).connectReadOnly(context);
		List<WorldWarItem> currentList = Filter.getCurrentList(context);

		if (currentList != null) {
			for (WorldWarItem item : currentList) {
				if (item.getId() == id) {
					return item;
				}
			}
		}
		return null;

	}

}
