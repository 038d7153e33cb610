/*
 * Orders events oldest start date first: each dateFrom is parsed by StringUtils.stringToDate and
 * lhs is compared against rhs.
 */
package com.pririria.knowww1.comparator;

import com.pririria.knowww1.WorldWarItem;
import com.pririria.knowww1.utils.StringUtils;

import java.util.Comparator;

public class WorldWarItemDateFromUpComparator implements Comparator<WorldWarItem> {

	@Override
	public int compare(WorldWarItem lhs, WorldWarItem rhs) {

		return StringUtils.stringToDate(lhs.getDateFrom()).compareTo(
				StringUtils.stringToDate(rhs.getDateFrom()));
	}

}
