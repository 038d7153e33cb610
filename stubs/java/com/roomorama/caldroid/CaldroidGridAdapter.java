/*
 * Stand-in for Caldroid (a calendar fragment; small working replacement): the adapter of one
 * month's grid. month is 1-12. The weeks start on Sunday: blank cells come first, up to the
 * month's first weekday, then one cell per day. getItem gives the day's Date at local midnight
 * (null for a blank) and getView a TextView with the day number, which a subclass may mark after
 * calling super.getView.
 */
package com.roomorama.caldroid;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class CaldroidGridAdapter extends BaseAdapter {

	protected Context context;
	protected int month;
	protected int year;
	protected Map<String, Object> caldroidData;
	protected Map<String, Object> extraData;

	private int blanks;
	private int days;

	public CaldroidGridAdapter(Context context, int month, int year,
			Map<String, Object> caldroidData, Map<String, Object> extraData) {
		this.context = context;
		this.month = month;
		this.year = year;
		this.caldroidData = caldroidData;
		this.extraData = extraData;

		Calendar first = dayOfMonth(1);
		blanks = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	private Calendar dayOfMonth(int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, day);
		return calendar;
	}

	@Override
	public int getCount() {
		return blanks + days;
	}

	@Override
	public Object getItem(int position) {
		// Blank cells here. The real adapter fills them with the previous month's days and pads
		// the last week with the next month's.
		if (position < blanks) {
			return null;
		}
		return dayOfMonth(position - blanks + 1).getTime();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = new TextView(context);
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		cell.setPadding(0, padding, 0, padding);
		cell.setGravity(Gravity.CENTER);
		Date date = (Date) getItem(position);
		if (date != null) {
			cell.setText(String.valueOf(position - blanks + 1));
		}
		return cell;
	}
}
