/*
 * Shows a small dialog over the map with one swipeable page per cluster item. Each item's snippet
 * holds an event id, and the page shows the event with that id from the current filtered list:
 * title, place, dates, photo and a category or 1914 marker. Tapping a filled page opens
 * OneEventActivity for that event. The constructors supply the context and items, and onCreateView
 * sizes and places the window and builds an inline PagerAdapter. Its instantiateItem looks up each
 * event through getItemFromList. An instance re-created by the system has no items and is
 * dismissed in onCreate.
 */
package com.pririria.knowww1.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pririria.knowww1.CustomClusterItem;
import com.pririria.knowww1.R;
import com.pririria.knowww1.WorldWarItem;
import com.pririria.knowww1.activity.oneevent.OneEventActivity;
import com.pririria.knowww1.db.DBManager;
import com.pririria.knowww1.utils.DisplayUtils;
import com.pririria.knowww1.utils.Filter;
import com.pririria.knowww1.utils.FontUtils;
import com.pririria.knowww1.utils.ImageUtils;
import com.pririria.knowww1.utils.Preferences;
import com.pririria.knowww1.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ClusterInfoWindowPagerDialog extends DialogFragment {

	/**
	 * Comes from the constructor and is used for inflating, dp conversion and lookups; it is null
	 * in a re-created instance.
	 */
	private Context context;
	/**
	 * Each item's snippet must hold an event id as a decimal number, which instantiateItem parses.
	 */
	private List<CustomClusterItem> list;
	private ViewPager pager;
	private ImageLoader imageLoader;
	private PagerAdapter adapter;

	/**
	 * For the system, which re-creates the dialog with its activity; onCreate then dismisses it,
	 * as its context and items are gone.
	 */
	public ClusterInfoWindowPagerDialog() {
	}

	public ClusterInfoWindowPagerDialog(Context context, List<CustomClusterItem> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Wraps the single item so the dialog shows one page, 210 dp tall and without a counter.
	 */
	public ClusterInfoWindowPagerDialog(Context context, CustomClusterItem item) {
		this.context = context;
		this.list = new ArrayList<CustomClusterItem>();
		list.add(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
			dismiss();
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A re-created dialog has no items and is already dismissed
		if (list == null)
			return null;
		// The window is 240 dp square for several items, or 240 by 210 dp for one. The request for
		// no title is only accepted before the dialog's content is set.
		getDialog().getWindow().setLayout(
				DisplayUtils.dipsToPixels(context, 240),
				list.size() > 1 ? DisplayUtils.dipsToPixels(context, 240) : DisplayUtils.dipsToPixels(context, 210));
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// On tablets the window position is offset 135 dp to the right and 10 dp up.
		if (DisplayUtils.isTablet(getActivity())) {
			WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
			p.x += DisplayUtils.dipsToPixels(context, 135);
			p.y -= DisplayUtils.dipsToPixels(context, 10);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// A dim amount of zero leaves the map behind the dialog undimmed; this is only applied
			// on API level 14 or higher.
			getDialog().getWindow().setDimAmount(0);
		}

		// Init layout
		View v = inflater.inflate(R.layout.event_map_pager, null);
		// init image loader
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
		}
		// The shared loader is configured only once; later dialogs reuse its existing
		// configuration.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageUtils.getImageLoaderConfiguration(getActivity()));
		}

		pager = new ViewPager(context);
		pager = (ViewPager) v.findViewById(R.id.pager);

		// Sized to match the window so each page fills the dialog.
		pager.setLayoutParams(new LinearLayout.LayoutParams(
				DisplayUtils.dipsToPixels(context, 240),
				list.size() > 1 ? DisplayUtils.dipsToPixels(context, 240) : DisplayUtils.dipsToPixels(context, 210)));

		adapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as the key, so identity comparison
				// is enough.
				return view == object;
			}

			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public View instantiateItem(ViewGroup container, int position) {
				LayoutInflater inflater = LayoutInflater.from(context);
				View v = inflater.inflate(R.layout.event_map_adapter, null);
				v.setLayoutParams(new LinearLayout.LayoutParams(
						DisplayUtils.dipsToPixels(context, 240),
						list.size() > 1 ? DisplayUtils.dipsToPixels(context, 240) : DisplayUtils
								.dipsToPixels(context, 210)));
				// Long.valueOf throws NumberFormatException if the snippet is not a number; a null
				// snippet gives an empty page.
				final String s = list.get(position).getSnippet();
				if (s != null) {
					// The item is null if the id is not in the current filtered list; the page
					// is then added empty, as for a null snippet.
					final WorldWarItem item = getItemFromList(Long.valueOf(s));
					if (item == null) {
						((ViewPager) container).addView(v);
						return v;
					}

					LinearLayout top = (LinearLayout) v.findViewById(R.id.map_top_panel);
					LinearLayout bg = (LinearLayout) v.findViewById(R.id.map_background);
					TextView locationText = (TextView) v.findViewById(R.id.image_location);
					TextView dateText = (TextView) v.findViewById(R.id.image_date);
					ImageView markerImage = (ImageView) v.findViewById(R.id.marker);
					ImageView image = (ImageView) v.findViewById(R.id.image_view);
					TextView titleText = (TextView) v.findViewById(R.id.title);
					ImageView markerButton = (ImageView) v.findViewById(R.id.marker_button);
					TextView countText = (TextView) v.findViewById(R.id.count);

					locationText.setTypeface(FontUtils.getRokkittTypeFace(getActivity()));
					dateText.setTypeface(FontUtils.getRokkittTypeFace(getActivity()));
					titleText.setTypeface(FontUtils.getRokkittTypeFace(getActivity()));
					countText.setTypeface(FontUtils.getRokkittTypeFace(getActivity()));

					// The counter only appears with several pages; for example, the second of
					// three pages shows 2/3.
					if (list.size() > 1) {
						countText.setVisibility(View.VISIBLE);
					} else {
						countText.setVisibility(View.GONE);
					}

					// Events that pass Preferences.checkItem1914 get the light colour scheme with
					// black text, a black arrow and the 1914 marker. Other events get white text
					// and their category's white icon.
					if (Preferences.checkItem1914(getActivity(), item)) {
						top.setBackgroundColor(getActivity().getResources().getColor(R.color.on_this_day_description_bg));
						bg.setBackgroundColor(getActivity().getResources().getColor(R.color.on_this_day_bg));
						locationText.setTextColor(getActivity().getResources().getColor(R.color.black_color));
						dateText.setTextColor(getActivity().getResources().getColor(R.color.black_color));
						markerButton.setImageResource(R.drawable.arrow_right_short_black);
						markerImage.setImageResource(R.drawable.type_1914);
					} else {
						top.setBackgroundColor(getActivity().getResources().getColor(R.color.events_description_bg));
						bg.setBackgroundColor(getActivity().getResources().getColor(R.color.white_color));
						locationText.setTextColor(getActivity().getResources().getColor(R.color.white_color));
						dateText.setTextColor(getActivity().getResources().getColor(R.color.white_color));
						markerButton.setImageResource(R.drawable.arrow_right_short);
						markerImage.setImageDrawable(ImageUtils.getCatrgotyWhiteImage(getActivity(),
								(int) item.getCategoryId()));
					}

					// Shows "place, country" when a location is present, otherwise just the
					// country.
					if (StringUtils.checkStringNotNull(item.getLocation())) {
						locationText.setText(item.getLocation() + ", " + item.getCountry());
					} else {
						locationText.setText(item.getCountry());
					}

					// Identical from and to strings give a single date; otherwise both ends are
					// shown in the short-month format as a range.
					if (item.getDateFrom().equalsIgnoreCase(item.getDateTo())) {
						dateText.setText(StringUtils.dateToString(item.getDateFrom()));
					} else {
						dateText.setText(StringUtils.dateToMMMString(item.getDateFrom()) + " - "
								+ StringUtils.dateToMMMString(item.getDateTo()));
					}

					titleText.setText(item.getTitle());

					// The read-only connection is opened before getCategories, which supplies the
					// category image used when the event has no photo.
					DBManager.getInstance(getActivity()).connectReadOnly(getActivity());
					imageLoader
							.displayImage(
									StringUtils.checkStringNotNull(item.getPhoto()) ? item.getPhoto() : ImageUtils
											.getCategoryImageUrl(item,
													DBManager.getInstance(getActivity()).getCategories()), image);

					countText.setText((position + 1) + "/" + list.size());

					// The event travels to OneEventActivity as the "item" extra, and the dialog
					// closes once the activity is started.
					v.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), OneEventActivity.class);
							intent.putExtra("item", item);
							startActivityForResult(intent, 0);
							getDialog().dismiss();
						}
					});
				}

				((ViewPager) container).addView(v);

				return v;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				((ViewPager) container).removeView((View) object);
			}

		};
		adapter.notifyDataSetChanged();
		pager.setAdapter(adapter);

		return v;
	}

	/**
	 * Scans the current filtered list in order and returns the first event with the id. It returns
	 * null when the list is null or the id is absent, so events outside the active filter are not
	 * shown.
	 */
	private WorldWarItem getItemFromList(long id) {
		DBManager.getInstance(context).connectReadOnly(context);
		List<WorldWarItem> list = Filter.getCurrentList(context);
		if (list != null) {
			for (WorldWarItem item : list) {
				if (item.getId() == id) {
					return item;
				}
			}
		}

		return null;
	}
}
