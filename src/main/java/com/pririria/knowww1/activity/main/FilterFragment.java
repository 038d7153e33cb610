/*
 * Builds the filter panel, which offers a keyword search, a start and end date, a country and city
 * picker and a list of event categories, and saves the user's choices to Preferences before
 * telling the host activity which action was taken. onCreateView finds the views, sets fonts,
 * themes the panel and starts loading data, and only then attaches listeners. switchMode picks
 * colours and visible sections from Preferences.check1914 and starts EventsLoaderTask, which
 * builds the country list from the database off the UI thread and adds one expandable row per
 * country when it finishes. The date fields go through ChooseDateDialogFragment:
 * showChangeDateDialog records which TextView to fill, onDateSet writes the formatted date there,
 * and that field's TextWatcher saves it to Preferences.
 */
package com.pririria.knowww1.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pririria.knowww1.CategoryItem;
import com.pririria.knowww1.CityItem;
import com.pririria.knowww1.CountryItem;
import com.pririria.knowww1.R;
import com.pririria.knowww1.WorldWarItem;
import com.pririria.knowww1.adapter.CategoryListAdapter;
import com.pririria.knowww1.adapter.CityListAdapter;
import com.pririria.knowww1.components.ExpandedListView;
import com.pririria.knowww1.db.DBManager;
import com.pririria.knowww1.dialog.ChooseDateDialogFragment;
import com.pririria.knowww1.utils.DisplayUtils;
import com.pririria.knowww1.utils.FontUtils;
import com.pririria.knowww1.utils.Preferences;
import com.pririria.knowww1.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

/**
 * Acts as its own click listener for most views, dispatching on view id in onClick, and as the
 * date dialog's callback target through OnDateSetListener.
 */
public class FilterFragment extends Fragment implements View.OnClickListener, ChooseDateDialogFragment.OnDateSetListener
{
	private LinearLayout calendarOuterLayout;
	private LinearLayout calendarInnerLayout;
	private LinearLayout countryOuterLayout;
	private LinearLayout countryInnerLayout;
	private LinearLayout typeOfEventInnerLayout;
	private LinearLayout typeOfEventOuterLayout;
	private LinearLayout searchLayout;
	private LinearLayout filterSearchLayout;
	private TextView filterTextView;

	private ImageView startDateImage;
	private TextView startDate;
	private ImageView endDateImage;
	private TextView endDate;

	private ImageView findButton;
	private EditText findText;
	private Button filterSearchButton;
	
	private ImageView arrowDown;
	private ImageView arrowDown1;
	private ImageView arrowDown2;
	private ImageView arrowUp;
	private ImageView arrowUp1;
	private ImageView arrowUp2;
	
	
	/**
	 * Container for the country rows; setCountryList removes and rebuilds all of its children each
	 * time EventsLoaderTask finishes.
	 */
	private LinearLayout countryListView;
	private ListView listView;
	/**
	 * The date field that the next onDateSet writes into, set by showChangeDateDialog just before
	 * the dialog is shown; while it is null a confirmed date is discarded.
	 */
	private TextView dateSetTextView = null;
	/**
	 * Holds the most recently shown date dialog so that onPause can dismiss it if it is still
	 * open.
	 */
	private ChooseDateDialogFragment chooseDateDialog = null;
	
	/**
	 * Mode codes passed to FilterOnClickListener.onFilterButtonClicked: TEXT_SEARCH and FILTER
	 * from onClick, the two focus codes only from the search field's focus listener and only on
	 * tablets.
	 */
	public static final int TEXT_SEARCH = 1;
	public static final int FILTER = 2;
	public static final int TEXT_FOCUSED = 11;
	public static final int TEXT_UNFOCUSED = 12;
	
	private View.OnClickListener onClickListener;
	private CategoryListAdapter adapter;
	private View blur;
	private LinearLayout container;

	
	/**
	 * Set in onAttach from the host activity and called without a null check from onClick and the
	 * focus listener.
	 */
	FilterOnClickListener mCallback;

	// Container Activity must implement this interface
	public interface FilterOnClickListener 
	{
		/**
		 * Receives one of the four mode constants declared above; for TEXT_SEARCH and FILTER,
		 * Preferences has already been updated by the time this is called.
		 */
		public void onFilterButtonClicked(int mode);
	}
	/**
	 * The order matters: initializeComponents must fill the view fields first, because setFonts,
	 * setData and setListeners all read them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.filter_fragment, container, false);
		initializeComponents(view);
		setFonts(view);
		setData();
		setListeners();
		return view;
	}

	/**
	 * The date dialog, if still shown, is dismissed and the search field loses focus. This resets
	 * the overlay and the search colours before the fragment leaves the screen.
	 */
	@Override
	public void onPause()
	{
		// One closed already (OK or Cancel) has left the fragment manager; a second dismiss throws
		if (chooseDateDialog != null && chooseDateDialog.getDialog() != null)
		{
			chooseDateDialog.dismiss();
		}
		findText.clearFocus();
		super.onPause();
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// If the activity does not implement FilterOnClickListener, the cast failure is only
		// printed and mCallback remains null.
		try
		{
			mCallback = (FilterOnClickListener) activity;
		}
		catch (ClassCastException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Clearing focus first runs the search field's focus listener, which hides the dimming overlay
	 * and restores the idle colours; the soft keyboard is then closed using the decor view's
	 * window token.
	 */
	public void hideKeyboard()
	{
		findText.clearFocus();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);       
	}
	/**
	 * The listener is stored before the view exists and is attached to countryListView in
	 * setListeners, so it has to be supplied here rather than after onCreateView.
	 */
	public static FilterFragment newInstance(View.OnClickListener onClickListener)
	{
		FilterFragment frag = new FilterFragment();
		frag.setOnClickListener(onClickListener);
        return frag;
    }

    private void setOnClickListener(View.OnClickListener onClickListener)
    {
		this.onClickListener = onClickListener;
	}

	/**
	 * Only looks up views and wires the category list's item click; every other listener is
	 * attached later in setListeners.
	 */
	private void initializeComponents(View view)
	{
		searchLayout = (LinearLayout) view.findViewById(R.id.search_layout);
		filterTextView = (TextView) view.findViewById(R.id.filter_text_view);
		calendarOuterLayout = (LinearLayout)view.findViewById(R.id.calendar_outer_layout);
		calendarInnerLayout = (LinearLayout)view.findViewById(R.id.calendar_inner_layout);
		
		countryOuterLayout = (LinearLayout)view.findViewById(R.id.country_outer_layout);
		countryInnerLayout = (LinearLayout)view.findViewById(R.id.country_inner_layout);
		countryListView = (LinearLayout) view.findViewById(R.id.country_list);

		typeOfEventInnerLayout = (LinearLayout)view.findViewById(R.id.type_of_event_inner_layout);
		typeOfEventOuterLayout = (LinearLayout)view.findViewById(R.id.type_of_event_outer_layout);
		listView = (ListView)view.findViewById(R.id.list);
		
		// The adapter field is read when a row is clicked, not when the listener is created, so it
		// picks up the adapter that setCategoryList assigns later in onCreateView.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
		        // saveCategory records the choice for the tapped category, and invalidateViews
		        // then redraws the visible rows so their check marks are current.
		        CategoryItem item = (CategoryItem)listView.getItemAtPosition(position);
		        adapter.saveCategory(item);
		        listView.invalidateViews();
			}
		});
		startDate = (TextView)view.findViewById(R.id.start_date);
		endDate = (TextView)view.findViewById(R.id.end_date);
		startDateImage = (ImageView) view.findViewById(R.id.start_date_image);
		endDateImage = (ImageView) view.findViewById(R.id.end_date_image);
		findButton = (ImageView) view.findViewById(R.id.find_button);
		findText = (EditText) view.findViewById(R.id.search_edit_text);
		filterSearchButton = (Button) view.findViewById(R.id.filter_search_button);
		
		arrowDown = (ImageView) view.findViewById(R.id.arrow_down);
		arrowDown1 = (ImageView) view.findViewById(R.id.arrow_down1);
		arrowDown2 = (ImageView) view.findViewById(R.id.arrow_down2);
		// The up arrows are the images inside the expanded (inner) layouts, and the down arrows
		// belong to the collapsed (outer) rows; switchMode recolours all six.
		arrowUp = (ImageView) view.findViewById(R.id.calendar_inner_image);
		arrowUp1 = (ImageView) view.findViewById(R.id.country_inner_image);
		arrowUp2 = (ImageView) view.findViewById(R.id.type_inner_image);
		
		filterSearchLayout = (LinearLayout) view.findViewById(R.id.filter_search_layout);
		// An overlay that dims the panel while the search field has focus; tapping it clears that
		// focus.
		blur = view.findViewById(R.id.blur);
		container = (LinearLayout) view.findViewById(R.id.container);
	}

	/**
	 * Each section has an outer (collapsed) and an inner (expanded) layout, and both send clicks
	 * to onClick, so a tap on either one toggles the section.
	 */
	private void setListeners()
	{
		calendarOuterLayout.setOnClickListener(this);
		calendarInnerLayout.setOnClickListener(this);
		
		countryOuterLayout.setOnClickListener(this);
		countryInnerLayout.setOnClickListener(this);
		// Country clicks are handed to the listener given to newInstance rather than to this
		// fragment's onClick.
		countryListView.setOnClickListener(onClickListener);
		
		typeOfEventInnerLayout.setOnClickListener(this);
		typeOfEventOuterLayout.setOnClickListener(this);
		startDate.setOnClickListener(this);
		// Runs on every text change, including the reset to the placeholder label in
		// onStatrDateImageClicked, so the label itself is also written to Preferences as the start
		// date; that method then switches the icon and colour back afterwards.
		startDate.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				startDate.setTextColor(getResources().getColor(R.color.green_text_color));
				startDateImage.setImageResource(R.drawable.minus);
				Preferences.setStartDate(s.toString(), getActivity());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
		endDate.setOnClickListener(this);
		endDate.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				endDate.setTextColor(getResources().getColor(R.color.green_text_color));
				endDateImage.setImageResource(R.drawable.minus);
				Preferences.setEndDate(s.toString(), getActivity());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
		startDateImage.setOnClickListener(this);
		endDateImage.setOnClickListener(this);
		findButton.setOnClickListener(this);
		// Swaps the search area between an active look (white, overlay dimmed and clickable) and
		// an idle look, and on tablets tells the host about the change.
		findText.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// Stretches the overlay to the full height of the container on every focus change
				// so it covers the whole panel below the search field.
				blur.setLayoutParams(new RelativeLayout.LayoutParams(blur.getWidth(), container.getHeight()));
				if (hasFocus)
				{
					findButton.setBackgroundColor(getActivity().getResources().getColor(R.color.white_color));
					findText.setBackgroundColor(getActivity().getResources().getColor(R.color.white_color));
					findText.setHint("");
					searchLayout.setBackgroundColor(getActivity().getResources().getColor(Preferences.check2014(getActivity())? R.color.search_button_selector : R.color.search_bg_on_this_day));
					
					// At alpha 0.5 and clickable, the overlay catches taps outside the field;
					// onClick's R.id.blur case clears focus, which lands in the else branch below.
					blur.setAlpha(0.5f);
					if (DisplayUtils.isTablet(getActivity()))
					{
						mCallback.onFilterButtonClicked(TEXT_FOCUSED);
					}
					blur.setClickable(true);
				}
				else
				{
					findButton.setBackgroundColor(getActivity().getResources().getColor(R.color.search_text_background));
					findText.setBackgroundColor(getActivity().getResources().getColor(R.color.search_text_background));
					findText.setHint(R.string.keyword_search);
					searchLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.search_text_background));
					
					blur.setAlpha(0f);
					if (DisplayUtils.isTablet(getActivity()))
					{
						mCallback.onFilterButtonClicked(TEXT_UNFOCUSED);
					}
					blur.setClickable(false);
				}
			}
		});
		filterSearchButton.setOnClickListener(this);
		blur.setOnClickListener(this);
	}
	/**
	 * The image works as a toggle: while the field shows its placeholder label it opens the date
	 * dialog, and otherwise it clears the chosen date.
	 */
	public void onStatrDateImageClicked(TextView textView)
	{
		// A date counts as unset only when the text exactly matches the start_date string
		// resource.
		if(startDate.getText().toString().equals(getActivity().getResources().getString(R.string.start_date)))
		{
			showChangeDateDialog(startDate,startDateImage, ChooseDateDialogFragment.START_DATE_LABEL);
		}
		else
		{
			// setText fires the TextWatcher, which makes the text green and the icon a minus; the
			// two lines after it must come afterwards to put back the plus icon and black text.
			startDate.setText(getActivity().getResources().getString(R.string.start_date));
			startDateImage.setImageResource(R.drawable.plus);
			startDate.setTextColor(getResources().getColor(R.color.black_color));
		}
	}
	public void onEndDateImageClicked(TextView textView)
	{
		if(endDate.getText().toString().equals(getActivity().getResources().getString(R.string.end_date)))
		{
			showChangeDateDialog(endDate,endDateImage, ChooseDateDialogFragment.END_DATE_LABEL);
		}
		else
		{
			endDate.setText(getActivity().getResources().getString(R.string.end_date));
			endDateImage.setImageResource(R.drawable.plus);
			endDate.setTextColor(getResources().getColor(R.color.black_color));
		}
	}
	/**
	 * Both the collapsed and the expanded label of each section are looked up by id here, because
	 * they are not kept in fields.
	 */
	private void setFonts(View v)
	{
		findText.setTypeface(FontUtils.getRokkittTypeFace(getActivity()));
		filterTextView.setTypeface(FontUtils.getRokkittTypeFace(getActivity()));
		((TextView)v.findViewById(R.id.calendar_o)).setTypeface(FontUtils.getRokkittTypeFace(getActivity()));
		((TextView)v.findViewById(R.id.calendar_i)).setTypeface(FontUtils.getRokkittTypeFace(getActivity()));
		((TextView)v.findViewById(R.id.country_o)).setTypeface(FontUtils.getRokkittTypeFace(getActivity()));
		((TextView)v.findViewById(R.id.country_i)).setTypeface(FontUtils.getRokkittTypeFace(getActivity()));
		((TextView)v.findViewById(R.id.type_o)).setTypeface(FontUtils.getRokkittTypeFace(getActivity()));
		((TextView)v.findViewById(R.id.type_i)).setTypeface(FontUtils.getRokkittTypeFace(getActivity()));
		startDate.setTypeface(FontUtils.getRokkittTypeFace(getActivity()));
		endDate.setTypeface(FontUtils.getRokkittTypeFace(getActivity()));
		filterSearchButton.setTypeface(FontUtils.getRokkittTypeFace(getActivity()));
	}
	/**
	 * switchMode comes first; it themes the panel and starts the asynchronous country load while
	 * setCategoryList fills the categories synchronously.
	 */
	private void setData()
	{
		switchMode();
		setCategoryList();
	}

	/**
	 * Opens a read-only database connection, loads all categories, and puts them in a new
	 * CategoryListAdapter together with the custom divider.
	 */
	private void setCategoryList()
	{
		ArrayList<CategoryItem> categoryList = new ArrayList<CategoryItem>();
		// A NullPointerException anywhere in this block is printed and the method returns, leaving
		// the list without an adapter and the adapter field unassigned.
		try
		{
			DBManager.getInstance(getActivity()).connectReadOnly(getActivity());
			categoryList = DBManager.getInstance(getActivity()).getCategories();

			adapter = new CategoryListAdapter(getActivity().getApplicationContext(), categoryList);
			listView.setAdapter(adapter);
			listView.setDivider(getResources().getDrawable(R.drawable.divider));
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * For each country builds a vertical block made of a header (name plus arrow), a divider, a
	 * hidden "All" row, another divider and a hidden city list. The block's expanded state is read
	 * from the visibility of the "All" row.
	 */
	private void setCountryList(ArrayList<CountryItem> countryList, Context context)
	{
		// Clearing first means that each call to switchMode replaces the rows instead of appending
		// a second set.
		countryListView.removeAllViews();
		for (final CountryItem item : countryList)
		{
			// Countries with an empty name are skipped; context is null when the fragment was
			// detached before the loader finished, and then no rows are added at all.
			if (!item.getCountry().equalsIgnoreCase("")&&context != null)
			{
				final LinearLayout itemLayout = new LinearLayout(context);
				final LinearLayout headerLayout = new LinearLayout(context);
				final LinearLayout allLayout = new LinearLayout(context);

				final ImageView allButton = getRoundImageView(false);
				final ImageView openButton = getOpenImageView();
				final ExpandedListView listView = getCountryExpandedListView();

				// Cities are sorted in place in the CountryItem before being handed to the
				// adapter, so the list shows them in CityItem's natural order.
				Collections.sort(item.getCities());
				final CityListAdapter adapter = new CityListAdapter(context, item.getCities());
				listView.setAdapter(adapter);
				TextView countryName = getCountryNameTextView(item.getCountry());

				// This handler and the one on openButton below are identical, so tapping either
				// the name or the arrow expands or collapses the block; a change to one must be
				// repeated in the other.
				countryName.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (allLayout.getVisibility() == View.GONE)
						{
							listView.setVisibility(View.VISIBLE);
							// A country with at most one city whose first name fails
							// checkStringNotNull gets a list of width 0 and height 10dp, so the
							// blank city entry is not shown. For example, a country whose events
							// had no location has the single city "", which is squeezed this way.
							if (item.getCities().size() <= 1 && !StringUtils.checkStringNotNull(item.getCities().get(0).getCity().toString()))
							{
								listView.setLayoutParams(new LinearLayout.LayoutParams(0, DisplayUtils.dipsToPixels(getActivity(), 10)));
							}
							allLayout.setVisibility(View.VISIBLE);
							headerLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.disclaimer_bg));
							itemLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.disclaimer_bg));
							// The bottom padding of -10 is raw pixels, not dips, unlike the other
							// paddings set alongside it.
							itemLayout.setPadding(DisplayUtils.dipsToPixels(getActivity(), 20), 0, DisplayUtils.dipsToPixels(getActivity(), 20), -10);
							headerLayout.setPadding(0, DisplayUtils.dipsToPixels(getActivity(), 10), 0, DisplayUtils.dipsToPixels(getActivity(), 15));
							openButton.setImageResource(Preferences.check1914(getActivity())? R.drawable.arrow_up_white : R.drawable.arrow_up);
						}
						else
						{
							listView.setVisibility(View.GONE);
							allLayout.setVisibility(View.GONE);
							headerLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.white_color));
							itemLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.white_color));
							headerLayout.setPadding(0, DisplayUtils.dipsToPixels(getActivity(), 10), 0, DisplayUtils.dipsToPixels(getActivity(), 10));
							itemLayout.setPadding(DisplayUtils.dipsToPixels(getActivity(), 20), 0, DisplayUtils.dipsToPixels(getActivity(), 20), 0);
							openButton.setImageResource(Preferences.check1914(getActivity())? R.drawable.arrow_down_white : R.drawable.arrow_down);
						}
					}
				});
				// Same toggle as the country name's click handler above.
				openButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (allLayout.getVisibility() == View.GONE)
						{
							listView.setVisibility(View.VISIBLE);
							if (item.getCities().size() <= 1 && !StringUtils.checkStringNotNull(item.getCities().get(0).getCity().toString()))
							{
								listView.setLayoutParams(new LinearLayout.LayoutParams(0, DisplayUtils.dipsToPixels(getActivity(), 10)));
							}
							
							allLayout.setVisibility(View.VISIBLE);
							headerLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.disclaimer_bg));
							itemLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.disclaimer_bg));
							itemLayout.setPadding(DisplayUtils.dipsToPixels(getActivity(), 20), 0, DisplayUtils.dipsToPixels(getActivity(), 20), -10);
							headerLayout.setPadding(0, DisplayUtils.dipsToPixels(getActivity(), 10), 0, DisplayUtils.dipsToPixels(getActivity(), 15));
							openButton.setImageResource(Preferences.check1914(getActivity())? R.drawable.arrow_up_white : R.drawable.arrow_up);
						}
						else
						{
							listView.setVisibility(View.GONE);
							allLayout.setVisibility(View.GONE);
							headerLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.white_color));
							itemLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.white_color));
							headerLayout.setPadding(0, DisplayUtils.dipsToPixels(getActivity(), 10), 0, DisplayUtils.dipsToPixels(getActivity(), 10));
							itemLayout.setPadding(DisplayUtils.dipsToPixels(getActivity(), 20), 0, DisplayUtils.dipsToPixels(getActivity(), 20), 0);
							openButton.setImageResource(Preferences.check1914(getActivity())? R.drawable.arrow_down_white : R.drawable.arrow_down);
						}
					}
				});
				// The "All" row flips the country's selection and copies the new value onto every
				// city in its adapter; selecting also opens the city list and greys the block.
				allLayout.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (item.isSelected())
						{
							item.setSelected(false);
							for (int i = 0; i < adapter.getCount(); i++)
							{
								adapter.getItem(i).setSelected(false);
							}
						}
						else
						{
							item.setSelected(true);
							listView.setVisibility(View.VISIBLE);
							headerLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.disclaimer_bg));
							itemLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.disclaimer_bg));
							for (int i = 0; i < adapter.getCount(); i++)
							{
								adapter.getItem(i).setSelected(true);
							}
						}
						// Both the notify and the adapter reset redraw the rows with the updated
						// selection flags.
						adapter.notifyDataSetChanged();
						listView.setAdapter(adapter);
						if (item.isSelected())
						{
							allButton.setImageResource(Preferences.check2014(getActivity())? R.drawable.category_checked : R.drawable.category_checked_1914);
						}
						else
						{
							allButton.setImageResource(R.drawable.category_unchecked);
						}
					}
				});
				// Builds the "All" row: a 30dp high horizontal strip holding the label and the
				// check image, hidden until the block is expanded.
				allLayout.setOrientation(LinearLayout.HORIZONTAL);
				ViewGroup.LayoutParams allLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, DisplayUtils.dipsToPixels(context, 30));
				allLayout.setLayoutParams(allLayoutParams);
				allLayout.setGravity(Gravity.CENTER_VERTICAL);
				allLayout.setBackgroundColor(getResources().getColor(R.color.caldroid_darker_gray));
				allLayout.addView(getCountryNameTextView("All"));
				allLayout.addView(allButton);

				// Starting hidden means the first tap on the name or arrow takes the expand
				// branch.
				allLayout.setVisibility(View.GONE);

				int padding = DisplayUtils.dipsToPixels(context, 10);
				ViewGroup.LayoutParams headerLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				headerLayout.setLayoutParams(headerLayoutParams);
				headerLayout.setGravity(Gravity.CENTER_VERTICAL);
				headerLayout.setOrientation(LinearLayout.HORIZONTAL);
				headerLayout.setPadding(0, padding, 0, padding);
				headerLayout.addView(countryName);
				headerLayout.addView(openButton);

				itemLayout.setOrientation(LinearLayout.VERTICAL);
				padding = DisplayUtils.dipsToPixels(context, 20);
				itemLayout.setPadding(padding, 0, padding, 0);

				itemLayout.addView(headerLayout);
				itemLayout.addView(getDivider());
				itemLayout.addView(allLayout);
				itemLayout.addView(getDivider());
				// Calls setFix(1) at most once per country, on the first city whose trimmed name
				// fails checkStringNotNull.
				for(CityItem i: item.getCities())
				{
					if(!StringUtils.checkStringNotNull(i.getCity().trim()))
					{
						listView.setFix(1);
						break;
					}
				}
				
				itemLayout.addView(listView);
				countryListView.addView(itemLayout);
			}
		}
	}

	/**
	 * Weight 1 lets the name take all the width that the 30dp arrow leaves; setTextSize(float) is
	 * in scaled pixels, so 20 is 20sp. The "All" label is built with it as well.
	 */
	private TextView getCountryNameTextView(String country)
	{
		TextView countryName = new TextView(getActivity());
		countryName.setText(country);
		countryName.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		countryName.setGravity(Gravity.CENTER_VERTICAL);
		countryName.setPadding(DisplayUtils.dipsToPixels(getActivity(), 30), 0, 0, 0);
		countryName.setTypeface(FontUtils.getRokkittTypeFace(getActivity()));
		countryName.setTextSize(20f);
		countryName.setTextColor(getResources().getColor(R.color.black_color));
		return countryName;
	}

	/**
	 * Each country gets its own list, hidden until expanded, with a 3dp bottom margin. A tap flips
	 * the tapped city's selected flag and redraws the rows.
	 */
	private ExpandedListView getCountryExpandedListView()
	{
		final ExpandedListView listView = new ExpandedListView(getActivity(), null);
		listView.setVisibility(View.GONE);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0,0,0,DisplayUtils.dipsToPixels(getActivity(), 3));
		listView.setLayoutParams(lp);
		listView.setFooterDividersEnabled(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				CityItem item = (CityItem) listView.getItemAtPosition(position);
				item.setSelected(!item.isSelected());
				listView.invalidateViews();
			}
		});
		return listView;
	}

	/**
	 * A 30dp square check image with 5dp padding; setCountryList always asks for the unchecked
	 * version.
	 */
	private ImageView getRoundImageView(Boolean isSelected)
	{
		ImageView round = new ImageView(getActivity());

		int i = !isSelected ? R.drawable.category_unchecked : Preferences.check2014(getActivity())? R.drawable.category_checked : R.drawable.category_checked;
		round.setImageResource(i);
		int pad = DisplayUtils.dipsToPixels(getActivity(), 5);
		round.setPadding(pad, pad, pad, pad);
		round.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.dipsToPixels(getActivity(), 30), DisplayUtils.dipsToPixels(getActivity(), 30)));
		return round;
	}

	/**
	 * The arrow starts pointing down to match a collapsed block, white when check1914 is true; its
	 * final layout is a 30dp square with 5dp padding.
	 */
	private ImageView getOpenImageView()
	{
		ImageView round = new ImageView(getActivity());

		round.setImageResource(Preferences.check1914(getActivity())? R.drawable.arrow_down_white : R.drawable.arrow_down);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 4f);
		round.setLayoutParams(lp);
		int pad = DisplayUtils.dipsToPixels(getActivity(), 5);
		round.setPadding(pad, pad, pad, pad);
		round.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.dipsToPixels(getActivity(), 30), DisplayUtils.dipsToPixels(getActivity(), 30)));
		return round;
	}

	/**
	 * A full-width line one pixel high, placed between the parts of a country block.
	 */
	private ImageView getDivider()
	{
		ImageView divider = new ImageView(getActivity());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1);

		divider.setLayoutParams(lp);
		divider.setBackgroundColor(getResources().getColor(R.color.menu_divider_color));

		return divider;
	}

	/**
	 * Can be called again by the host to re-theme the panel; every call collapses all sections to
	 * their outer rows and starts a new EventsLoaderTask, which reloads the countries for the
	 * current mode.
	 */
	public void switchMode() throws NullPointerException
	{
		if (Preferences.check1914(getActivity()) == true)
		{
			// In this branch the type-of-event section is hidden entirely, so any saved categories
			// are cleared here too.
			Preferences.setCategories(new HashSet<String>(), getActivity());
			searchLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.white_color));
			findButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.arrow_right_white));
			findButton.setBackgroundColor(getActivity().getResources().getColor(R.color.white_color));
			findText.setBackgroundColor(getActivity().getResources().getColor(R.color.white_color));
			
			filterTextView.setTextColor(getActivity().getResources().getColor(R.color.search_bg_on_this_day));
			calendarInnerLayout.setVisibility(View.GONE);
			calendarInnerLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.white_color));
			calendarOuterLayout.setVisibility(View.VISIBLE);
			countryOuterLayout.setVisibility(View.VISIBLE);
			countryInnerLayout.setVisibility(View.GONE);
			typeOfEventInnerLayout.setVisibility(View.GONE);
			typeOfEventOuterLayout.setVisibility(View.GONE);
			
			arrowDown.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.arrow_down_white));
			arrowDown1.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.arrow_down_white));
			arrowDown2.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.arrow_down_white));
			arrowUp.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.arrow_up_white));
			arrowUp1.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.arrow_up_white));
			arrowUp2.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.arrow_up_white));
			filterSearchLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.search_bg_on_this_day));
			filterSearchButton.setBackgroundResource(R.drawable.search_button_selector_1914);
			filterSearchButton.setTextColor(getActivity().getResources().getColor(R.color.black_color));
		}
		else
		{
			searchLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.search_text_background));
			findButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.arrow_right));
			findButton.setBackgroundColor(getActivity().getResources().getColor(R.color.search_text_background));
			findText.setBackgroundColor(getActivity().getResources().getColor(R.color.search_text_background));
			
			filterTextView.setTextColor(getActivity().getResources().getColor(R.color.filter_by_text_color));
			calendarInnerLayout.setVisibility(View.GONE);
			
			calendarInnerLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.white_color));
			calendarOuterLayout.setVisibility(View.VISIBLE);
			countryOuterLayout.setVisibility(View.VISIBLE);
			countryInnerLayout.setVisibility(View.GONE);
			typeOfEventInnerLayout.setVisibility(View.GONE);
			typeOfEventOuterLayout.setVisibility(View.VISIBLE);
			
			arrowDown.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.arrow_down));
			arrowDown1.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.arrow_down));
			arrowDown2.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.arrow_down));
			arrowUp.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.arrow_up));
			arrowUp1.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.arrow_up));
			arrowUp2.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.arrow_up));
			
			filterSearchLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.search_bg));
			filterSearchButton.setBackgroundResource(R.drawable.search_button_selector);
			filterSearchButton.setTextColor(getActivity().getResources().getColor(R.color.white_color));
		}
		// The loader chooses between the 2014 and the 1914 events through Preferences.check2014,
		// so it has to run after any change of mode.
		EventsLoaderTask t = new EventsLoaderTask();
		t.execute();
	}

	/**
	 * Exactly one of the outer and inner layouts is visible at a time; this swaps them.
	 */
	public void switchCalendarVisibility()
	{
		if (calendarOuterLayout.getVisibility() == View.VISIBLE)
		{
			calendarOuterLayout.setVisibility(View.GONE);
			calendarInnerLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			calendarOuterLayout.setVisibility(View.VISIBLE);
			calendarInnerLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Besides toggling, saved cities are reset to an empty set on every tap, whether the section
	 * is opened or closed.
	 */
	public void switchCountryVisibility()
	{
		if (countryOuterLayout.getVisibility() == View.VISIBLE)
		{
			countryOuterLayout.setVisibility(View.GONE);
			countryInnerLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			countryOuterLayout.setVisibility(View.VISIBLE);
			countryInnerLayout.setVisibility(View.GONE);
		}
		// Only the saved preference is cleared; the selection flags on the CityItem objects and
		// the rows built from them stay as they are.
		Preferences.setCities(new HashSet<String>(), getActivity());
	}
	
	/**
	 * Toggles the section and clears the saved categories on every tap, then notifies the adapter
	 * so its rows redraw.
	 */
	public void switchTypeOfEventVisibility()
	{
		if (typeOfEventOuterLayout.getVisibility() == View.VISIBLE)
		{
			typeOfEventOuterLayout.setVisibility(View.GONE);
			typeOfEventInnerLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			typeOfEventOuterLayout.setVisibility(View.VISIBLE);
			typeOfEventInnerLayout.setVisibility(View.GONE);
		}
		Preferences.setCategories(new HashSet<String>(), getActivity());
		adapter.notifyDataSetChanged();
	}

	/**
	 * Opens the date dialog for one of the two fields; mode tells it whether it is choosing the
	 * start or the end date.
	 */
	private void showChangeDateDialog(TextView textView,ImageView imageView, int mode)
	{
		// Must be set before the dialog appears, because onDateSet writes only to this view.
		dateSetTextView = textView;

		chooseDateDialog = new ChooseDateDialogFragment(mode);
		// Making this fragment the target lets the dialog deliver its result to onDateSet.
		chooseDateDialog.setTargetFragment(this, 0);
		
		chooseDateDialog.show(getFragmentManager(), "");
	}
	
	/**
	 * Returns the search text and clears the field, so a second call returns an empty string.
	 */
	public String getSearchText()
	{
		String s = findText.getText().toString();
		findText.setText("");
		return s;
	}

	/**
	 * Returns the label text as displayed, which is the start_date placeholder string when no date
	 * was chosen; getEndDate behaves the same way.
	 */
	public String getStartDate()
	{
		return startDate.getText().toString();
	}
	
	public String getEndDate()
	{
		return endDate.getText().toString();
	}

	/**
	 * Runs on the AsyncTask's background thread. It reads the events for the current mode and
	 * groups their locations under their countries, matching both case-insensitively so that the
	 * first spelling seen is kept.
	 */
	private ArrayList<CountryItem> getCountryList()
	{
		DBManager.getInstance(getActivity()).connectReadOnly(getActivity());
		ArrayList<WorldWarItem> list;
		if (Preferences.check2014(getActivity()))
		{
			list = DBManager.getInstance(getActivity()).getEvents2014();
		}
		else
		{
			list = DBManager.getInstance(getActivity()).getEvents1914();
		}

		// First pass: one CountryItem for each distinct country, found by a linear scan of the
		// list built so far.
		ArrayList<CountryItem> countryList = new ArrayList<CountryItem>();

		for (WorldWarItem item : list)
		{
			Boolean exists = false;
			for (CountryItem i : countryList)
			{
				if (item.getCountry().equalsIgnoreCase(i.getCountry()))
				{
					exists = true;
					break;
				}
			}
			if (!exists)
			{
				countryList.add(new CountryItem(item.getCountry()));
			}
			else
			{
				exists = false;
			}
		}
		// Second pass: adds each event's location to its country unless the country already has
		// it. A blank location is skipped only when the country already has at least one city,
		// because the check sits inside the city loop. Example: events (France, ""), (France,
		// "Paris"), (France, "") give the cities "" and "Paris".
		for (WorldWarItem item : list)
		{
			Boolean exists = false;
			for (CountryItem country : countryList)
			{
				if (country.getCountry().equalsIgnoreCase(item.getCountry()))
				{
					for (CityItem city : country.getCities())
					{
						// checkStringNotNull on a blank location sets exists on the first city
						// compared, and continue keeps it true, so the blank location is never
						// added once a city exists.
						if(!StringUtils.checkStringNotNull(item.getLocation()))
						{
							exists = true;
							continue;
						}
						if (city.getCity().equalsIgnoreCase(item.getLocation()))
						{
							exists = true;
							break;
						}
					}
					if (!exists)
					{
						country.addCity(new CityItem(item.getLocation(), item.getCountry()));
					}
					else
					{
						exists = false;
					}
				}
			}
		}

		// Countries are sorted by CountryItem's natural order before being returned.
		Collections.sort(countryList);
		return countryList;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onDateSet(int year, int monthOfYear, int dayOfMonth , Boolean result)
	{
		// The current Date is a starting point only; the time of day is kept but the format
		// pattern drops it.
		Date changeDate = new Date();

		// Day 1 first, so that today's day of month cannot roll a shorter month into the next
		changeDate.setDate(1);
		// Date's deprecated setters count years from 1900 and months from 0, so year 1914,
		// monthOfYear 6 and dayOfMonth 28 give "28 July 1914".
		changeDate.setYear(year - 1900);
		changeDate.setMonth(monthOfYear);
		changeDate.setDate(dayOfMonth);

		SimpleDateFormat format = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH);
		// Only a result of true changes the field; the text change then runs the field's
		// TextWatcher, which saves the date to Preferences.
		if(result)
		{
			if (dateSetTextView != null)
				dateSetTextView.setText(format.format(changeDate));
		}
	}
	
	
	/**
	 * Dispatches on view id; the outer and inner layouts of a section lead to the same toggle.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// The keyboard is hidden first, which also removes the overlay. The text and mode are then
		// saved, and only after that is the host notified, so it reads Preferences that are
		// already updated.
		case R.id.find_button:
			hideKeyboard();
			textSearchButtonClick();
			mCallback.onFilterButtonClicked(TEXT_SEARCH);
			break;
		case R.id.calendar_outer_layout:
			switchCalendarVisibility();
			break;
		case R.id.calendar_inner_layout:
			switchCalendarVisibility();
			break;
		// Tapping the date text always opens the dialog, even when a date is set, while the image
		// next to it may clear the date instead.
		case R.id.start_date:
			showChangeDateDialog(startDate ,startDateImage, ChooseDateDialogFragment.START_DATE_LABEL);
			break;
		case R.id.start_date_image:
			onStatrDateImageClicked(startDate);
			break;
		case R.id.end_date:
			showChangeDateDialog(endDate ,endDateImage, ChooseDateDialogFragment.END_DATE_LABEL);
			break;
		case R.id.end_date_image:
			onEndDateImageClicked(endDate);
			break;
		case R.id.country_outer_layout:
			switchCountryVisibility();
			break;
		case R.id.country_inner_layout:
			switchCountryVisibility();
			break;
		case R.id.type_of_event_outer_layout:
			switchTypeOfEventVisibility();
			break;
		case R.id.type_of_event_inner_layout:
			switchTypeOfEventVisibility();
			break;
		case R.id.filter_search_button:
			filterSearchButtonClick();
			mCallback.onFilterButtonClicked(FILTER);
			break;
		// Clearing focus runs the focus listener's else branch, which hides and disables this
		// overlay.
		case R.id.blur:
			findText.clearFocus();
			break;
		default:
			break;
		}
	}
	/**
	 * Saves and clears the search text, stores mode 5 when check1914 is true and 6 otherwise, and
	 * sets RESULT_OK with an empty Intent on the host activity.
	 */
	private void textSearchButtonClick()
	{
		Preferences.setSearchText(getSearchText(), getActivity());
		if(Preferences.check1914(getActivity()))
		{
			Preferences.setMode(5, getActivity());
		}
		else
		{
			Preferences.setMode(6, getActivity());
		}
		getActivity().setResult(Activity.RESULT_OK, new Intent());
	}

	/**
	 * The dates are saved again from the displayed text, so Preferences holds exactly what is
	 * shown, including placeholder labels. Mode 3 is stored when check1914 is true and 4
	 * otherwise, and RESULT_OK is set on the host activity.
	 */
	public void filterSearchButtonClick()
	{
		Preferences.setStartDate(getStartDate(), getActivity());
		Preferences.setEndDate(getEndDate(), getActivity());
		
		if(Preferences.check1914(getActivity()))
		{
			Preferences.setMode(3, getActivity());
		}
		else
		{
			Preferences.setMode(4, getActivity());
		}
		getActivity().setResult(Activity.RESULT_OK, new Intent());
	}

	/**
	 * Moves the database reads of getCountryList off the UI thread; the views are built in
	 * onPostExecute, which runs on the UI thread.
	 */
	private class EventsLoaderTask extends AsyncTask<Void, WorldWarItem, Void>
	{
		/**
		 * Filled in doInBackground and read in onPostExecute; AsyncTask makes the background write
		 * visible to the UI thread.
		 */
		private ArrayList<CountryItem> list;

		@Override
		protected void onPreExecute()
		{
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			list = getCountryList();
			
			return null;
		}

		@Override
		protected void onProgressUpdate(WorldWarItem... values)
		{
		}

		/**
		 * getActivity() is null if the fragment was detached in the meantime; setCountryList then
		 * clears the rows and adds none.
		 */
		@Override
		protected void onPostExecute(Void v)
		{
			setCountryList(list, getActivity());
		}
	}
}
