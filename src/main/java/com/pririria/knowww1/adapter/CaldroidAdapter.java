/*
 * Extends the Caldroid month grid so that each day cell whose date appears in a set of day strings
 * gets a green background. The set is given at construction and can be replaced with setDates.
 */
package com.pririria.knowww1.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pririria.knowww1.R;
import com.roomorama.caldroid.CaldroidGridAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * Month grid that marks the days holding favourites.
 */
public class CaldroidAdapter extends CaldroidGridAdapter {

	/**
	 * Days as "yyyy-MM-dd", as StringUtils.getAllDates writes them.
	 */
	private Set<String> dates;

	public CaldroidAdapter(Context context, int month, int year,
			Map<String, Object> caldroidData, Map<String, Object> extraData, Set<String> dates) {
		super(context, month, year, caldroidData, extraData);
		this.dates = dates;
	}

	/**
	 * Only replaces the set; cells keep their current look until the grid draws them again.
	 */
	public void setDates(Set<String> dates) {
		this.dates = dates;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base adapter builds or reuses the cell and gives it its normal look before this
		// tints it.
		View cell = super.getView(position, convertView, parent);
		Date date = (Date) getItem(position);
		// The day string uses the default time zone and must match exactly: a four-digit year,
		// two-digit month and two-digit day joined by hyphens. A null set tints nothing.
		if (date != null && dates != null
				&& dates.contains(new SimpleDateFormat("yyyy-MM-dd").format(date))) {
			cell.setBackgroundColor(cell.getResources().getColor(R.color.green_text_color));
		}
		return cell;
	}
}
