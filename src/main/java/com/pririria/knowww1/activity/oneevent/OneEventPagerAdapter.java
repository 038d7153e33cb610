/*
 * Supplies the three pages of a ViewPager (menu, one event, filter) and keeps the fragment each
 * page currently uses in an array indexed by the position constants. getItem builds a page's
 * fragment only when its slot is empty, handing it the shared click listener. instantiateItem
 * overwrites the slot with whatever instance the superclass returns, and destroyItem empties it so
 * the next getItem for that position builds a new fragment. Every page is reported as
 * POSITION_UNCHANGED, so a data-set change keeps the existing pages in place.
 */
package com.pririria.knowww1.activity.oneevent;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.pririria.knowww1.activity.main.FilterFragment;
import com.pririria.knowww1.activity.main.MenuFragment;

public class OneEventPagerAdapter extends FragmentStatePagerAdapter {

    private static final int PAGES_COUNT = 3;
    public static final int MENU_POSITION = 0;
    public static final int ONE_EVENT_POSITION = 1;
    public static final int FILTER_POSITION = 2;

    /**
     * One slot per page position; a slot holds the fragment the pager is using, or null after
     * destroyItem until the page is built again.
     */
    private Fragment[] fragments = new Fragment[PAGES_COUNT];
    
    private final FragmentManager fragmentManager;
    private View.OnClickListener onClickListener;
	private OneEventActivity activity;

    public OneEventPagerAdapter(FragmentManager fm, View.OnClickListener onClickListener, OneEventActivity activity) {
    	super(fm);
    	this.onClickListener = onClickListener;
		fragmentManager = fm;
		this.activity = activity;
    }
    
    /**
     * POSITION_UNCHANGED tells the pager to keep the current fragment at its position when
     * notifyDataSetChanged runs, rather than removing and re-creating it.
     */
    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }

    @Override
    public Fragment getItem(int position) {
    	   	
        // Each case fills its own slot only when it is empty, so repeated calls for one position
        // return the same instance until destroyItem clears it.
        switch (position) {
	        case OneEventPagerAdapter.MENU_POSITION: {
	        	if (fragments[OneEventPagerAdapter.MENU_POSITION] == null) {
	        		initializeMenuFragment();
	        	}
	        } break;
            case OneEventPagerAdapter.ONE_EVENT_POSITION: {
            	if (fragments[OneEventPagerAdapter.ONE_EVENT_POSITION] == null) {
            		initializeOneEventFragment();
            	}
            } break;
            case OneEventPagerAdapter.FILTER_POSITION: {
            	if (fragments[OneEventPagerAdapter.FILTER_POSITION] == null) {
            		initializeFilterFragment();
            	}
            } break;
        }
        
        // A position outside 0 to 2 matches no case and the array read throws
        // ArrayIndexOutOfBoundsException.
        return fragments[position];
    }
    
	private void initializeFilterFragment() {
        FilterFragment fragment = FilterFragment.newInstance(onClickListener);
        fragments[OneEventPagerAdapter.FILTER_POSITION] = fragment;
	}

	private void initializeOneEventFragment() {
        OneEventFragment fragment = OneEventFragment.newInstance(onClickListener);
        fragments[OneEventPagerAdapter.ONE_EVENT_POSITION] = fragment;	
	}

	private void initializeMenuFragment() {
		MenuFragment fragment = MenuFragment.newInstance(onClickListener);
		fragments[OneEventPagerAdapter.MENU_POSITION] = fragment;
	}

	@Override
    public int getCount() {
        return PAGES_COUNT;
    }
        
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
    	Fragment fragment = (Fragment)super.instantiateItem(container, position);
    	// FragmentStatePagerAdapter may hand back a fragment restored from saved state without
    	// calling getItem, so the slot is refreshed here to track the instance actually attached.
    	fragments[position] = fragment;
    	return fragment;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    	// The slot is cleared before the superclass saves and removes the fragment, so a later
    	// getItem for this position builds a fresh one.
    	fragments[position] = null;
    	super.destroyItem(container, position, object);
    }
    
}
