/*
 * Feeds a list view with events, one row per item of the given list, each row showing a title, a
 * date or a date range, and a place. Rows are reused through convertView, so every call sets the
 * fonts and all three texts again and a recycled row keeps nothing of its previous item. Whether
 * the place uses the 1914 or the current names is decided per item by its category id.
 */
package com.pririria.knowww1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pririria.knowww1.R;
import com.pririria.knowww1.WorldWarItem;
import com.pririria.knowww1.utils.FontUtils;
import com.pririria.knowww1.utils.Preferences;
import com.pririria.knowww1.utils.StringUtils;

import java.util.ArrayList;

/**
 * The favourites of the day picked in the calendar: title, date and place of each.
 */
public class CalendarListAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private ArrayList<WorldWarItem> list;
	private Context context;

	public CalendarListAdapter(Context context, ArrayList<WorldWarItem> list) {
		this.context = context;
		this.list = list;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list instead of throwing.
		return list == null ? 0 : list.size();
	}

	@Override
	public WorldWarItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, not event ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Inflated against the parent without attaching, so the row's layout params apply and
			// the list adds the row itself.
			view = layoutInflater.inflate(R.layout.list_view_adapter, parent, false);
		}
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView date = (TextView) view.findViewById(R.id.image_date);
		TextView location = (TextView) view.findViewById(R.id.image_location);
		title.setTypeface(FontUtils.getRokkittTypeFace(context));
		date.setTypeface(FontUtils.getRokkittTypeFace(context));
		location.setTypeface(FontUtils.getRokkittTypeFace(context));

		WorldWarItem item = getItem(position);
		title.setText(item.getTitle());
		// Equal start and end dates (case ignored) show one date, otherwise "from - to";
		// getDateFrom must not be null.
		if (item.getDateFrom().equalsIgnoreCase(item.getDateTo())) {
			date.setText(StringUtils.dateToString(item.getDateFrom()));
		} else {
			date.setText(StringUtils.dateToString(item.getDateFrom()) + " - " + StringUtils.dateToString(item.getDateTo()));
		}
		location.setText(getPlace(item));
		return view;
	}

	/**
	 * "location, country", the 1914 names for 1914 items; either part may be missing.
	 */
	private String getPlace(WorldWarItem item) {
		// An item with a negative category id counts as a 1914 event, so its old location and
		// country names are used.
		boolean is1914 = Preferences.checkItem1914(context, item);
		String place = is1914 ? item.getLocationOld() : item.getLocation();
		String country = is1914 ? item.getCountryOld() : item.getCountry();
		StringBuilder sb = new StringBuilder();
		if (StringUtils.checkStringNotNull(place)) {
			sb.append(place);
		}
		// The separator goes in only when both parts exist: "Paris" and "France" give "Paris,
		// France", "Paris" alone gives "Paris", and neither gives an empty string.
		if (StringUtils.checkStringNotNull(place) && StringUtils.checkStringNotNull(country)) {
			sb.append(", ");
		}
		if (StringUtils.checkStringNotNull(country)) {
			sb.append(country);
		}
		return sb.toString();
	}
}
