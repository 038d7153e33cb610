package com.pririria.knowww1.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list that is as tall as all its rows, for use inside a scrolling page. setFix(n) takes n rows
 * off that height (rows the adapter hides).
 */
public class ExpandedListView extends ListView {

	private int fix = 0;

	public ExpandedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFix(int fix) {
		this.fix = fix;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a spec can hold (the top two bits carry the mode) lets
		// ListView measure every row. The list is then as tall as its content.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);

		ListAdapter adapter = getAdapter();
		// Only with rows to drop and a non-empty adapter; the height is never taken below 0.
		if (fix > 0 && adapter != null && adapter.getCount() > 0) {
			// One row's height, measured from the adapter's first row at the list's width.
			View row = adapter.getView(0, null, this);
			int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
			row.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// This assumes every row is as tall as the first. E.g. 500 px with setFix(2) and 100
			// px rows gives 300 px.
			int height = getMeasuredHeight() - fix * row.getMeasuredHeight();
			setMeasuredDimension(getMeasuredWidth(), Math.max(height, 0));
		}
	}
}
