/*
 * Shows a spinner-only date picker for a start or end date and reports the choice to its target
 * fragment, which must implement OnDateSetListener. When Preferences.check1914 holds, the picker
 * is limited to the date exactly 100 years back and the three days before it. Otherwise it opens
 * on today and allows no earlier day. The OK and Cancel buttons set the result flag, and every
 * callback passes that flag along so the receiver can tell a confirmed choice.
 */
package com.pririria.knowww1.dialog;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.widget.DatePicker;

import com.pririria.knowww1.utils.Preferences;

import java.util.Calendar;

public class ChooseDateDialogFragment extends DialogFragment {

	/**
	 * Stays false until OK is pressed, and Cancel sets it back; dateSetListener forwards whatever
	 * value it holds at that moment.
	 */
	private Boolean result = false;
	/**
	 * Kept as a field so the OK handler can read the picker's current year, month and day.
	 */
	private DatePickerDialog picker = null;

	/**
	 * Mode of usage dialog fragment. Mode 1 - first date. Mode 2 - end date.
	 */
	private int mode = START_DATE_LABEL;
	/**
	 * The mode only changes the initial day in the 100-years-back branch: the start date opens
	 * three days before the end date.
	 */
	public static final int START_DATE_LABEL = 1;
	public static final int END_DATE_LABEL = 2;

	public interface OnDateSetListener {
		public void onDateSet(int year, int month, int day, Boolean correct);
	}

	/**
	 * The target fragment must be set and implement OnDateSetListener, or the cast or the call
	 * fails.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			((OnDateSetListener) getTargetFragment()).onDateSet(year,
					monthOfYear, dayOfMonth, result);
		}
	};

	/**
	 * For the system, which re-creates the dialog with its activity; onCreate then dismisses it,
	 * as the filter view it wrote to is gone.
	 */
	public ChooseDateDialogFragment() {
	}

	public ChooseDateDialogFragment(int mode) {
		this.mode = mode;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
			dismiss();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the current date as the default date in the picker
		Calendar c = Calendar.getInstance();
		
		if (Preferences.check1914(getActivity())) {
			// The same month and day-of-month are used 100 years earlier. For example, on day 10 a
			// start-date picker opens on day 7 and an end-date picker opens on day 10.
			picker = new DatePickerDialog(getActivity(), dateSetListener, c.get(Calendar.YEAR) - 100,
					c.get(Calendar.MONTH), mode == START_DATE_LABEL ? c.get(Calendar.DAY_OF_MONTH) - 3 : c.get(Calendar.DAY_OF_MONTH));
			Calendar minC = Calendar.getInstance();
			Calendar maxC = Calendar.getInstance();
			// Calendar is lenient, so on day 2 the value day-3 is -1 and rolls back into the
			// previous month rather than failing.
			minC.set(c.get(Calendar.YEAR) - 100, c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) - 3, 0, 0, 0);
			// The upper bound is midnight of the date 100 years back, so later days cannot be
			// picked.
			maxC.set(c.get(Calendar.YEAR) - 100, c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
			picker.getDatePicker().setMinDate(minC.getTimeInMillis());
			picker.getDatePicker().setMaxDate(maxC.getTimeInMillis());
		} else {
			picker = new DatePickerDialog(getActivity(), dateSetListener, c.get(Calendar.YEAR),
					c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			
			// Subtracting one second keeps today selectable while all earlier days are blocked.
			picker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
		}
		
		picker.getDatePicker().setCalendarViewShown(false);
		
		picker.setCancelable(true);
		picker.setCanceledOnTouchOutside(true);

		// The result is set to true before the callback so the receiver sees a confirmed date; the
		// values are read straight from the picker.
		picker.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {

			@SuppressLint("NewApi")
			public void onClick(DialogInterface dialog, int which) {
				result = true;
				((OnDateSetListener) getTargetFragment()).onDateSet(
						picker.getDatePicker().getYear(),
						picker.getDatePicker().getMonth(),
						picker.getDatePicker().getDayOfMonth(), result);

				Log.d("Picker", "Correct behavior!");
			}
		});
		// Cancel only clears the flag and makes no callback.
		picker.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				result = false;
				Log.d("Picker", "Cancel!");				
			}
		});

		return picker;
	}
}
