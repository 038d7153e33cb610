/*
 * Serves the three pages of a swipe pager (menu, honor wall, filter), building each fragment
 * lazily with the shared click listener and keeping live instances in an array indexed by page
 * position. getItem fills an empty slot on demand. instantiateItem overwrites the slot with
 * whatever fragment the state pager actually attached, which may be one the FragmentManager
 * restored from saved state. destroyItem empties the slot, so the array tracks attached pages and
 * a later getItem builds a fresh fragment.
 */
package com.pririria.knowww1.activity.honorwall;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.pririria.knowww1.activity.main.FilterFragment;
import com.pririria.knowww1.activity.main.MenuFragment;

public class HonorWallPagerAdapter extends FragmentStatePagerAdapter {

    public static final int MENU_POSITION = 0;
    public static final int HONOR_WALL_POSITION = 1;
    public static final int FILTER_POSITION = 2;
    private static final int PAGES_COUNT = 3;
    private View.OnClickListener onClickListener;
    private final FragmentManager fragmentManager;
    private HonorWallActivity activity;
    /**
     * One slot per page index; null means no fragment is attached at that position right now.
     */
    private Fragment[] fragments = new Fragment[PAGES_COUNT];


    public HonorWallPagerAdapter(
            FragmentManager fm, View.OnClickListener onClickListener, HonorWallActivity activity) {
        super(fm);
        this.onClickListener = onClickListener;
        fragmentManager = fm;
        this.activity = activity;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as unchanged makes notifyDataSetChanged keep the existing fragments
        // instead of removing and recreating them.
        return PagerAdapter.POSITION_UNCHANGED;
    }

    @Override
    public Fragment getItem(int position) {
        // A slot is filled only while it is null, so repeated calls return the same instance; a
        // position outside 0..2 matches no case and the array read throws
        // ArrayIndexOutOfBoundsException.
        switch (position) {
            case MENU_POSITION:
                if (fragments[MENU_POSITION] == null) {
                    initializeMenuFragment();
                }
                break;
            case HONOR_WALL_POSITION:
                if (fragments[HONOR_WALL_POSITION] == null) {
                    initializeHonorWallFragment();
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

    private void initializeHonorWallFragment() {
        HonorWallFragment fragment = HonorWallFragment.newInstance(onClickListener);
        fragments[HONOR_WALL_POSITION] = fragment;
    }

    private void initializeMenuFragment() {
        MenuFragment fragment = MenuFragment.newInstance(onClickListener);
        fragments[MENU_POSITION] = fragment;
    }

    @Override
    public int getCount() {
        return PAGES_COUNT;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may hand back a fragment restored from saved state rather than one from
        // getItem, so storing the result keeps the slot pointing at the attached instance.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments[position] = fragment;
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Clearing the slot before the superclass detaches the fragment lets the next getItem for
        // this position create a new one.
        fragments[position] = null;
        super.destroyItem(container, position, object);
    }
}
