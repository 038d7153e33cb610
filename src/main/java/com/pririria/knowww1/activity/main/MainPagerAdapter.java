/*
 * Supplies the five pages of the main pager (menu, list, map, calendar and filter) and keeps an
 * array of the fragment currently live at each position. getItem fills an empty slot lazily
 * through the fragment's newInstance, instantiateItem overwrites the slot with whatever the
 * superclass actually attaches, and destroyItem empties it. A separate previous-position value is
 * held for callers and plays no part in paging.
 */
package com.pririria.knowww1.activity.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class MainPagerAdapter extends FragmentStatePagerAdapter {
	public final static int MENU_POSITION = 0;
	public final static int LIST_POSITION = 1;
	public final static int MAP_POSITION = 2;
    public final static int CALENDAR_POSITION = 3;
    public final static int FILTER_POSITION = 4;
	private static final int PAGES_COUNT = 5;
    /**
     * Starts at LIST_POSITION (1); setPrevious and getPrevous read and write this same public
     * field.
     */
    public int PREVIOUS_POSITION = 1;
	/**
	 * One slot per page index 0..4; null means the page has not been built yet or the pager
	 * destroyed it.
	 */
	private Fragment[] fragments;
	
	private View.OnClickListener onClickListener;
    private final FragmentManager fragmentManager;
	private MainActivity activity;
	
	public MainPagerAdapter(FragmentManager fm, View.OnClickListener onClickListener, MainActivity activity) {
		super(fm);
		fragments = new Fragment[PAGES_COUNT];
		this.onClickListener = onClickListener;
        this.fragmentManager = fm;
		this.activity = activity;
	}
	
	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as unchanged means notifyDataSetChanged never makes the pager drop
		// and rebuild existing fragments.
		return POSITION_UNCHANGED;
	}
	
	@Override
	public Fragment getItem(int position) {
		// Only positions 0..4 have a case; any other index skips the switch and fails on the array
		// access below.
		switch (position) {
		case MENU_POSITION:
			if (fragments[MENU_POSITION] == null) {
				initializeMenuFragment();
			}
			break;
			
		case LIST_POSITION:
			if (fragments[LIST_POSITION] == null) {
				initializeListFragment();
			}
			break;
		
		case MAP_POSITION:
			if (fragments[MAP_POSITION] == null) {
				initializeMapFragment();
			}
			break;
            case CALENDAR_POSITION:
                if (fragments[CALENDAR_POSITION] == null) {
                    initializeCalendarFragment();
                }
                break;
            case FILTER_POSITION:
                if (fragments[FILTER_POSITION] == null) {
                    initializeFilterFragment();
                }
                break;
		}
        return fragments[position];
	}

    private void initializeFilterFragment() {
        FilterFragment fragment = FilterFragment.newInstance(onClickListener);
        fragments[FILTER_POSITION] = fragment;
    }

    private void initializeCalendarFragment() {
        CalendarFragment fragment = CalendarFragment.newInstance(onClickListener);
        fragments[CALENDAR_POSITION] = fragment;
    }

    private void initializeMapFragment() {
		GoogleMapFragment fragment = GoogleMapFragment.newInstance(onClickListener);
		fragments[MAP_POSITION] = fragment;
	}

	private void initializeListFragment() {
		ListFragment fragment = ListFragment.newInstance(onClickListener);
		fragments[LIST_POSITION] = fragment;
	}

	private void initializeMenuFragment() {
		MenuFragment fragment = MenuFragment.newInstance(onClickListener);
		fragments[MENU_POSITION] = fragment;
	}

	@Override
	public int getCount() {
		return PAGES_COUNT;
	}

    public void setPrevious(int pr) {
        PREVIOUS_POSITION = pr;
    }

    public int getPrevous() {
        return PREVIOUS_POSITION;
    }

    @Override
	public Object instantiateItem(ViewGroup container, int position) {
	    // The superclass may return a fragment it already holds, such as one restored from saved
	    // state, instead of one from getItem; storing it keeps the slot pointing at the instance
	    // actually shown.
	    Fragment fragment = (Fragment) super.instantiateItem(container, position);
	    fragments[position] = fragment;

	    return fragment;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	    // Clearing the slot makes the next getItem for this position build a new fragment instead
	    // of returning the detached one.
	    fragments[position] = null;
	    super.destroyItem(container, position, object);
	}
}
