/*
 * Orders events newest start date first: each dateFrom is parsed by StringUtils.stringToDate and
 * rhs is compared against lhs.
 */
package com.pririria.knowww1.comparator;

import com.pririria.knowww1.WorldWarItem;
import com.pririria.knowww1.utils.StringUtils;

import java.util.Comparator;

public class WorldWarItemDateFromDownComparator implements Comparator<WorldWarItem> {

	@Override
	public int compare(WorldWarItem lhs, WorldWarItem rhs) {

		return StringUtils.stringToDate(rhs.getDateFrom()).compareTo(
				StringUtils.stringToDate(lhs.getDateFrom()));
	}

}
