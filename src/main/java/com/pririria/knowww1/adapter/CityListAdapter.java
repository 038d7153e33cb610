/*
 * Lists cities with a check mark and, while binding each row, writes that row's isSelected state
 * into the city set stored in Preferences. The stored selection therefore follows the CityItem
 * flags as rows are drawn. getView reuses or inflates a row, repoints the shared view fields at it
 * and binds the item. Rows whose city name is empty are collapsed with GONE.
 */
package com.pririria.knowww1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririria.knowww1.CityItem;
import com.pririria.knowww1.R;
import com.pririria.knowww1.utils.FontUtils;
import com.pririria.knowww1.utils.Preferences;
import com.pririria.knowww1.utils.StringUtils;

import java.util.ArrayList;
import java.util.Set;

public class CityListAdapter extends BaseAdapter {

	private ArrayList<CityItem> list;
	private LayoutInflater layoutInflater;
	private Context context;

	/**
	 * Shared across rows and repointed at the row being bound on each getView call.
	 */
	private ImageView imageView;
	private TextView textView;
	
	public CityListAdapter(Context context, ArrayList<CityItem> list) {
		this.context = context;
		this.list = list;
		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}		
	
	@Override
	public int getCount() {
		// A null list shows as an empty list instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public CityItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = layoutInflater.inflate(R.layout.city_list_adapter, parent, false);
		}
		
		initializeComponents(view);
		CityItem item = getItem(position);
		setData(item);
		// Entries without a city name are hidden; a recycled view reused for a named city is shown
		// again.
		if (!StringUtils.checkStringNotNull(item.getCity())) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
		}
		return view;
	}

	private void initializeComponents(View view) {
		textView = (TextView)view.findViewById(R.id.text_view);
		imageView = (ImageView)view.findViewById(R.id.check_box);
	}
	
	private void setData(final CityItem city){
		// The stored key is the city name, or the country when the name is empty; a selected entry
		// with no city and country "France" stores "France".
		Set<String> cities = Preferences.getCities(context);
		if (city.isSelected()) {
			// With no city name the country is stored instead, and removed the same way.
			cities.add(StringUtils.checkStringNotNull(city.getCity()) ? city.getCity() : city.getCountry());
		} else {
			cities.remove(StringUtils.checkStringNotNull(city.getCity()) ? city.getCity() : city.getCountry());
		}
		// The set is saved on every bind, so drawing a row updates the persisted selection.
		Preferences.setCities(cities, context);
		textView.setTypeface(FontUtils.getRokkittTypeFace(context));
		textView.setText(city.getCity());
		if (city.isSelected()) {
			// Preferences.check2014 picks which of the two checked drawables is used; an
			// unselected row always gets the same unchecked drawable.
			imageView.setImageResource(Preferences.check2014(context) ? R.drawable.category_checked : R.drawable.category_checked_1914);
		} else {
			imageView.setImageResource(R.drawable.category_unchecked);
		}
	}

}
