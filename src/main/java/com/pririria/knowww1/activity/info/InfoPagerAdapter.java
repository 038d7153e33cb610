/*
 * Supplies a three-page pager of menu, info and filter fragments, each built with the same click
 * listener. The array holds the fragment currently attached at each position: instantiateItem
 * records whatever the base class restores or creates, destroyItem clears that slot, and getItem
 * builds a new fragment only when its slot is empty.
 */
package com.pririria.knowww1.activity.info;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.pririria.knowww1.activity.main.FilterFragment;
import com.pririria.knowww1.activity.main.MenuFragment;

public class InfoPagerAdapter extends FragmentStatePagerAdapter {

    private InfoActivity activity;
    public static final int MENU_POSITION = 0;
    public static final int INFO_POSITION = 1;
    public static final int FILTER_POSITION = 2;
    private static final int PAGES_COUNT = 3;
    private final FragmentManager fragmentManager;
    private View.OnClickListener onClickListener;
    /**
     * Indexed by the position constants; a null slot means no live fragment is attached at that
     * position.
     */
    private Fragment[] fragments = new Fragment[PAGES_COUNT];

    public InfoPagerAdapter(FragmentManager fm, View.OnClickListener onClickListener, InfoActivity activity) {
        super(fm);
        this.onClickListener = onClickListener;
        this.fragmentManager = fm;
        this.activity = activity;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as unchanged means notifyDataSetChanged never makes the pager drop
        // and rebuild a page.
        return POSITION_UNCHANGED;
    }

    @Override
    public Fragment getItem(int position) {
        // Only positions 0 to 2 are expected, matching getCount; any other index falls through the
        // switch and reaches the array read below.
        switch (position) {
            case (MENU_POSITION):
                if (fragments[MENU_POSITION] == null) {
                    initializeMenuFragment();
                }
                break;
            case (INFO_POSITION):
                if (fragments[INFO_POSITION] == null)
                    initializeInfoFragment();
                break;
            case (FILTER_POSITION):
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


    private void initializeInfoFragment() {
        InfoFragment fragment = InfoFragment.newInstance(onClickListener);

        fragments[INFO_POSITION] = fragment;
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
        // The base class reuses a fragment the manager already holds for this position and calls
        // getItem only when there is none, so storing its result keeps getItem and the array in
        // step.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments[position] = fragment;

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Clearing the slot first lets a later getItem for this position build a fresh fragment
        // instead of returning the one being removed.
        fragments[position] = null;
        super.destroyItem(container, position, object);
    }

}
