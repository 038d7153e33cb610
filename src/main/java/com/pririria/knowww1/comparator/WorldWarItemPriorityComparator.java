/*
 * Orders events newest start date first. Events with equal parsed start dates are ranked by
 * ascending priority, so priority 1 comes before priority 3, and equal priorities compare as 0.
 */
package com.pririria.knowww1.comparator;

import com.pririria.knowww1.WorldWarItem;
import com.pririria.knowww1.utils.StringUtils;

import java.util.Comparator;

public class WorldWarItemPriorityComparator implements Comparator<WorldWarItem> {

	@Override
	public int compare(WorldWarItem lhs, WorldWarItem rhs) {

		if ((StringUtils.stringToDate(rhs.getDateFrom())
				.compareTo(StringUtils.stringToDate(lhs.getDateFrom())) == 0)) {

			if ((lhs.getPriority() == rhs.getPriority())) {
				return 0;
			} else {
				return lhs.getPriority() < rhs.getPriority()?-1:1;
			}
		}
		return StringUtils.stringToDate(rhs.getDateFrom()).compareTo(
				StringUtils.stringToDate(lhs.getDateFrom()));

	}

}
