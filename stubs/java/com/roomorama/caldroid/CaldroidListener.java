/*
 * Stand-in for Caldroid (a calendar fragment; small working replacement): told when a day cell of
 * the month grid is tapped.
 */
package com.roomorama.caldroid;

import android.view.View;

import java.util.Date;

public abstract class CaldroidListener {

	public abstract void onSelectDate(Date date, View view);
}
