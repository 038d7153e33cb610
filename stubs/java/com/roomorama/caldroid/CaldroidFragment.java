/*
 * Stand-in for Caldroid (a calendar fragment; small working replacement) in the patched form this
 * app used: a month title between previous and next buttons, a 7-column grid of the month's days
 * and, under it, a list of events (getEventsList). The views are built in code; there are no
 * resources. Months are numbered 1-12. Each month's grid adapter comes from
 * getNewDatesGridAdapter and is kept in datePagerAdapters while its month is shown.
 */
package com.roomorama.caldroid;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CaldroidFragment extends DialogFragment {

	public static final String MONTH = "month";
	public static final String YEAR = "year";

	protected ArrayList<CaldroidGridAdapter> datePagerAdapters = new ArrayList<CaldroidGridAdapter>();
	protected Map<String, Object> extraData = new HashMap<String, Object>();

	private int month;
	private int year;
	private CaldroidListener caldroidListener;
	private TextView monthTitleView;
	private GridView dateGridView;
	private ListView eventsListView;

	public CaldroidFragment() {
		Calendar today = Calendar.getInstance();
		month = today.get(Calendar.MONTH) + 1;
		year = today.get(Calendar.YEAR);
	}

	public void setCaldroidListener(CaldroidListener caldroidListener) {
		this.caldroidListener = caldroidListener;
	}

	/**
	 * What a grid adapter needs: the month (1-12) and year shown.
	 */
	public Map<String, Object> getCaldroidData() {
		// Holds only the month and year. The real fragment also passes the selected, disabled and
		// min/max dates and the first day of the week.
		Map<String, Object> data = new HashMap<String, Object>();
		data.put(MONTH, Integer.valueOf(month));
		data.put(YEAR, Integer.valueOf(year));
		return data;
	}

	public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
		return new CaldroidGridAdapter(getActivity(), month, year, getCaldroidData(), extraData);
	}

	public ListView getEventsList() {
		return eventsListView;
	}

	/**
	 * Placed by a layout's fragment tag (the tablet layout), the calendar is part of the screen,
	 * not a dialog.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isInLayout()) {
			setShowsDialog(false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = getActivity();

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);

		LinearLayout titleRow = new LinearLayout(context);
		titleRow.setOrientation(LinearLayout.HORIZONTAL);
		titleRow.setGravity(Gravity.CENTER_VERTICAL);
		Button previousButton = new Button(context);
		previousButton.setText("<");
		previousButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveMonth(-1);
			}
		});
		monthTitleView = new TextView(context);
		monthTitleView.setGravity(Gravity.CENTER);
		Button nextButton = new Button(context);
		nextButton.setText(">");
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveMonth(1);
			}
		});
		titleRow.addView(previousButton, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		titleRow.addView(monthTitleView, new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		titleRow.addView(nextButton, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		dateGridView = new GridView(context);
		dateGridView.setNumColumns(7);
		dateGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				if (item instanceof Date && caldroidListener != null) {
					caldroidListener.onSelectDate((Date) item, view);
				}
			}
		});

		eventsListView = new ListView(context);

		root.addView(titleRow, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(dateGridView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(eventsListView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

		showMonth();
		return root;
	}

	/**
	 * Redraws the grid of the month shown.
	 */
	public void refreshView() {
		if (dateGridView == null) {
			return;
		}
		updateTitle();
		for (CaldroidGridAdapter adapter : datePagerAdapters) {
			adapter.notifyDataSetChanged();
		}
	}

	private void moveMonth(int step) {
		month += step;
		if (month < 1) {
			month = 12;
			year--;
		} else if (month > 12) {
			month = 1;
			year++;
		}
		showMonth();
	}

	private void showMonth() {
		CaldroidGridAdapter adapter = getNewDatesGridAdapter(month, year);
		// Holds one adapter, for the month shown. The real fragment keeps four, one per pager
		// page.
		datePagerAdapters.clear();
		datePagerAdapters.add(adapter);
		dateGridView.setAdapter(adapter);
		updateTitle();
	}

	private void updateTitle() {
		Calendar first = Calendar.getInstance();
		first.clear();
		first.set(year, month - 1, 1);
		monthTitleView.setText(new SimpleDateFormat("MMMM yyyy").format(first.getTime()));
	}
}
