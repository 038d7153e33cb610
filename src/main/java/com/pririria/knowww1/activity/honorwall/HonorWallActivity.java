/*
 * Hosts the honor wall screen in two layouts. On phones a ViewPager holds menu, honor wall and
 * filter pages; on tablets the menu and filter fragments sit in the layout, and a filter panel is
 * shown or hidden. The activity decides once whether it is on a tablet, from the missing pager,
 * and most handlers branch on that flag. Clicks, page changes, menu selections and filter
 * callbacks all end by resyncing the same state: the title text, the menu highlight and the search
 * button. Menu choices that lead to MainActivity first store a mode number in Preferences.
 */
package com.pririria.knowww1.activity.honorwall;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pririria.knowww1.KnowWW1;
import com.pririria.knowww1.R;
import com.pririria.knowww1.activity.info.InfoActivity;
import com.pririria.knowww1.activity.main.FilterFragment;
import com.pririria.knowww1.activity.main.MainActivity;
import com.pririria.knowww1.activity.main.MenuFragment;
import com.pririria.knowww1.utils.Filter;
import com.pririria.knowww1.utils.FontUtils;
import com.pririria.knowww1.utils.Preferences;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class HonorWallActivity extends FragmentActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener, MenuFragment.MenuOnClickListener,
		FilterFragment.FilterOnClickListener {

	private HonorWallPagerAdapter 	pagerAdapter;
	private ViewPager 			pager;
	private ImageButton 		sidebarButton;
	private ImageButton 		searchButton;
	private TextView 			eventsTextView;
	private int 				previousSelected = 0;
	private boolean 			isTablet = false;
	private MenuFragment 		menuFragment;
	private FilterFragment 		filterFragment;
	private RelativeLayout 		filterLayout;
    private View blur;
    /**
     * Bundle key under which a tablet saves the filter panel's visibility across recreation.
     */
    private static String RESTORE_FILTER = "filter";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.honor_wall_activity);
		// Resets the stored mode to 0 each time the activity is created, including recreation from
		// saved state.
		Preferences.setMode(0, this);
		initializeComponents();
		setFonts();
		setData();
		setListeners();
        // Only tablets restore state here. The saved visibility is put back first, because the
        // title, the menu highlight and the search icon are all derived from it.
        if (isTablet && savedInstanceState != null) {
            filterLayout.setVisibility(savedInstanceState.getInt(RESTORE_FILTER));
            refreshTitle();
            switchMenuBackground();
            setSearchButtonSwitcher();
        }

	}

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume sends one screen-view hit, named with the package name, through the
        // app-wide tracker.
        Tracker t = ((KnowWW1) getApplication()).getTracker(KnowWW1.TrackerName.APP_TRACKER);
        t.setScreenName(this.getPackageName());
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (isTablet) {
            // Stores the View visibility constant (VISIBLE, INVISIBLE or GONE) as an int for
            // onCreate to reapply.
            savedInstanceState.putInt(RESTORE_FILTER, filterLayout.getVisibility());
        }
    }

    private void initializeComponents() {
		eventsTextView = (TextView) findViewById(R.id.events_text_view);
		pager = (ViewPager) findViewById(R.id.pager);
		sidebarButton = (ImageButton) findViewById(R.id.sidebar_button);
		searchButton = (ImageButton) findViewById(R.id.search_button);
		// the tablet layout has no pager
		isTablet = this.pager == null;
		// The fragments and the panel views are looked up only for the tablet layout, so these
		// fields stay null on phones.
		if (isTablet) {
			menuFragment = (MenuFragment) getSupportFragmentManager()
					.findFragmentById(R.id.menu_fragment);
			filterFragment = (FilterFragment) getSupportFragmentManager()
					.findFragmentById(R.id.filter_fragment);
			filterLayout = (RelativeLayout) findViewById(R.id.filter_layout);
            blur = findViewById(R.id.big_blur);
		}
	}

	private void setFonts() {
		eventsTextView.setTypeface(FontUtils.getRokkittBoldTypeFace(this));
	}

	private void setData() {
		// Phones get the pager with portrait orientation locked, while tablets follow the sensor
		// and hide the sidebar toggle.
		if (!isTablet) {
			pagerAdapter = new HonorWallPagerAdapter(
					this.getSupportFragmentManager(), this, this);
			pager.setAdapter(pagerAdapter);
			pager.setOnPageChangeListener(this);
			// Keeps all other pages attached, the count minus one; with three pages the limit is
			// 2.
			pager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
			pager.setCurrentItem(HonorWallPagerAdapter.HONOR_WALL_POSITION);
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			// INVISIBLE rather than GONE, so the hidden toggle still keeps its space in the
			// header.
			sidebarButton.setVisibility(View.INVISIBLE);
			switchMenuBackground();
		}
		refreshTitle();
	}

	private void setListeners() {
		// Phones listen on the sidebar toggle. Tablets listen on the filter panel itself, so a tap
		// on the panel closes it (see onClick).
		if (!isTablet) {
			sidebarButton.setOnClickListener(this);
		} else {
			filterLayout.setOnClickListener(this);
		}
		searchButton.setOnClickListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Any page change, whether from a swipe or from setCurrentItem, resyncs the sidebar icon,
		// the search button and the title.
		setSidebarButtonSwitcher();
		setSearchButtonSwitcher();
		refreshTitle();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_button:
			// Filters are cleared before the search page or panel is toggled, on both layouts.
			Filter.resetFilters(this);
			if (!isTablet) {
				// switchMode is called on the adapter's filter fragment. A NullPointerException
				// from it is printed, and the page still toggles afterwards.
				try {
					((FilterFragment) pagerAdapter.getItem(HonorWallPagerAdapter.FILTER_POSITION)).switchMode();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				onSearchButtonClick();
			} else {
				tabletSearchClick();
			}
			// Must run after the page change so the highlight follows the new page.
			switchMenuBackground();
			setSearchButtonSwitcher();
			break;
		// Tablet only: tapping the panel hides it, then the search icon, the menu highlight and
		// the title are recomputed from its new GONE state.
		case R.id.filter_layout:
			filterLayout.setVisibility(View.GONE);
			setSearchButtonSwitcher();
			switchMenuBackground();
			refreshTitle();
			break;
		case R.id.sidebar_button:
			// Hides the keyboard through the filter page before the sidebar toggles the pager.
			hideKeyboard();
			switchMenuBackground();
			onSidebarButtonClick();
			break;
		default:
			break;
		}
	}

	private void tabletSearchClick() {
		// Toggles the filter panel. Closing restores the honor wall title. Opening switches the
		// filter fragment's mode, shows the panel, and sets the "find an event" title and menu
		// highlight.
		if (filterLayout.getVisibility() == View.VISIBLE) {
			filterLayout.setVisibility(View.GONE);
			menuFragment
					.refreshMenuBackground(14);
			refreshTitle();
		} else {
			filterFragment.switchMode();
			filterLayout.setVisibility(View.VISIBLE);
			eventsTextView.setText(R.string.find_an_event);
			menuFragment.refreshMenuBackground(MenuFragment.MENU_FIND_EVENT);
		}
	}

	private void switchMenuBackground() {
		if (!isTablet) {
			// Uses the page shown now: on the filter page the menu highlights 1, otherwise 2.
			previousSelected = pager.getCurrentItem();
			if (previousSelected == HonorWallPagerAdapter.FILTER_POSITION)
				try {
					((MenuFragment) pagerAdapter.getItem(HonorWallPagerAdapter.MENU_POSITION))
							.refreshMenuBackground(MenuFragment.MENU_FIND_EVENT);
				} catch (NullPointerException e1) {
					e1.printStackTrace();
				}
			else
				try {
					((MenuFragment) pagerAdapter.getItem(HonorWallPagerAdapter.MENU_POSITION))
							.refreshMenuBackground(MenuFragment.MENU_HONOR_WALL);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
		} else {
			// On tablets the highlight follows the filter panel's visibility instead of the
			// current page.
			if (filterLayout.getVisibility() == View.VISIBLE)
				menuFragment.refreshMenuBackground(MenuFragment.MENU_FIND_EVENT);
			else
				menuFragment
						.refreshMenuBackground(MenuFragment.MENU_HONOR_WALL);
		}
	}

	private void setSidebarButtonSwitcher() {
		if (pager.getCurrentItem() == HonorWallPagerAdapter.MENU_POSITION) {
			sidebarButton.setImageResource(R.drawable.menu_green);
		} else {
			sidebarButton.setImageResource(R.drawable.menu);
		}
	}

	private void setSearchButtonSwitcher() {
		// Phones hide the search button while on the filter page, keeping its space. Tablets
		// always show it, tinted green while the filter panel is open.
		if (!isTablet) {
			if (pager.getCurrentItem() == HonorWallPagerAdapter.FILTER_POSITION) {
				searchButton.setVisibility(View.INVISIBLE);
			} else {
				searchButton.setVisibility(View.VISIBLE);
			}
		} else {
			searchButton.setVisibility(View.VISIBLE);
			if (filterLayout.getVisibility() == View.VISIBLE) {
				searchButton.setImageResource(R.drawable.search_green);
			} else {
				searchButton.setImageResource(R.drawable.search);
			}
		}
	}

	/**
	 * Any page other than the menu goes to the menu, including the filter page; the menu itself
	 * goes back to the honor wall.
	 */
	private void onSidebarButtonClick() {
		if (pager.getCurrentItem() != HonorWallPagerAdapter.MENU_POSITION) {
			pager.setCurrentItem(HonorWallPagerAdapter.MENU_POSITION);
		} else {
			pager.setCurrentItem(HonorWallPagerAdapter.HONOR_WALL_POSITION);
		}
	}

	/**
	 * From the menu or the honor wall a search click goes to the filter page; from the filter page
	 * it returns to the honor wall.
	 */
	private void onSearchButtonClick() {
		if (pager.getCurrentItem() != HonorWallPagerAdapter.FILTER_POSITION) {
			pager.setCurrentItem(HonorWallPagerAdapter.FILTER_POSITION);
		} else {
			pager.setCurrentItem(HonorWallPagerAdapter.HONOR_WALL_POSITION);
		}
	}

	@Override
	public void onBackPressed() {
		// On phones, Back from the menu page returns to the honor wall instead of leaving. From
		// any other page, and always on tablets, the default Back behaviour runs.
		if (!isTablet) {
			if (pager.getCurrentItem() == HonorWallPagerAdapter.MENU_POSITION) {
				pager.setCurrentItem(HonorWallPagerAdapter.HONOR_WALL_POSITION);
			} else
				super.onBackPressed();
		} else
			super.onBackPressed();
	}

	public void refreshTitle() {
		if (!isTablet) {
			if (pager.getCurrentItem() == HonorWallPagerAdapter.MENU_POSITION) {
				eventsTextView.setText(R.string.menu);
			} else if (pager.getCurrentItem() == HonorWallPagerAdapter.FILTER_POSITION) {
				// On the filter page the title depends on Preferences.check2014: true shows "find
				// an event", false shows "on this day".
				if (Preferences.check2014(this)) {
					eventsTextView.setText(R.string.find_an_event);
				} else
					eventsTextView.setText(R.string.on_this_day);
				;
			} else {
				eventsTextView.setText(R.string.honor_wall);
			}
		} else {
			// On tablets the open filter panel keeps its "find an event" title.
			eventsTextView.setText(filterLayout.getVisibility() == View.VISIBLE ? R.string.find_an_event : R.string.honor_wall);
		}
	}

	public View.OnClickListener getListener() {
		return this;
	}

	@Override
	public void onMenuItemClicked(int position) {
		// Entries that start MainActivity first store a mode number: 0 for current events, 2 for
		// favorites and 1 for on this day.
		switch (position) {
		case MenuFragment.CURRENT_EVENTS:
			Preferences.setMode(0, this);
			Intent myIntent = new Intent(HonorWallActivity.this,
					MainActivity.class);
			startActivity(myIntent);
			break;
		case MenuFragment.FIND_EVENT:
			// Unlike the search button, this entry does not reset filters on either layout. On
			// phones it also sets mode 0 and switches the filter mode before showing the filter
			// page.
			if (!isTablet) {
				Preferences.setMode(0, this);
				((FilterFragment) pagerAdapter.getItem(HonorWallPagerAdapter.FILTER_POSITION)).switchMode();
				pager.setCurrentItem(HonorWallPagerAdapter.FILTER_POSITION);
			} else
				tabletSearchClick();
			break;
		case MenuFragment.MY_FAVORITES:
			Preferences.setMode(2, this);
			myIntent = new Intent(HonorWallActivity.this, MainActivity.class);
			startActivity(myIntent);
			break;
		case MenuFragment.ON_THIS_DAY:
			Preferences.setMode(1, this);
			myIntent = new Intent(HonorWallActivity.this, MainActivity.class);
			startActivity(myIntent);
			break;
		case MenuFragment.HONOR_WALL:
			// On tablets the honor wall entry does nothing.
			if (!isTablet)
				pager.setCurrentItem(HonorWallPagerAdapter.HONOR_WALL_POSITION);
			break;

		case MenuFragment.ABOUT_US:
			Intent intent  = new Intent(this, InfoActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Requires the phone layout, since pagerAdapter is only created there.
	 */
	private void hideKeyboard() {
		((FilterFragment) pagerAdapter.getItem(HonorWallPagerAdapter.FILTER_POSITION)).hideKeyboard();
	}

	@Override
	public void onFilterButtonClicked(int position) {
		// Both search outcomes just start MainActivity without setting a mode here. Focus changes
		// on the search text set the blur view to half opacity, and losing focus clears it again.
		switch (position) {
		case FilterFragment.TEXT_SEARCH:
			Intent myIntent = new Intent(HonorWallActivity.this,
					MainActivity.class);
			startActivity(myIntent);
			break;
		case FilterFragment.FILTER:
			myIntent = new Intent(HonorWallActivity.this, MainActivity.class);
			startActivity(myIntent);
			break;
        case FilterFragment.TEXT_FOCUSED:
            blur.setAlpha(0.5f);
            break;
        case FilterFragment.TEXT_UNFOCUSED:
            blur.setAlpha(0f);
            break;
		}
	}
}
