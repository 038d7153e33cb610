/*
 * Runs the information screen in two layouts. The phone layout has a ViewPager with menu, info and
 * filter pages supplied by InfoPagerAdapter. The tablet layout has no pager and shows the menu and
 * filter fragments in place, with a filter overlay that is toggled on and off. Whether the pager
 * view exists decides isTablet, and every later step branches on it. The header title, search icon
 * and menu highlight are recomputed from the current page on phone, or from the overlay's
 * visibility on tablet, after each change. Menu and filter callbacks set a Preferences mode where
 * needed and then open MainActivity or HonorWallActivity.
 */
package com.pririria.knowww1.activity.info;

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
import com.pririria.knowww1.activity.honorwall.HonorWallActivity;
import com.pririria.knowww1.activity.main.FilterFragment;
import com.pririria.knowww1.activity.main.MainActivity;
import com.pririria.knowww1.activity.main.MenuFragment;
import com.pririria.knowww1.utils.Filter;
import com.pririria.knowww1.utils.FontUtils;
import com.pririria.knowww1.utils.Preferences;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class InfoActivity extends FragmentActivity
        implements View.OnClickListener, ViewPager.OnPageChangeListener, MenuFragment.MenuOnClickListener,
        FilterFragment.FilterOnClickListener {

    /**
     * Bundle key for the tablet filter overlay's visibility, saved in onSaveInstanceState and
     * reapplied in onCreate.
     */
    private static String RESTORE_FILTER = "filter";
    private ViewPager pager;
    private TextView eventsTextView;
    private ImageButton sidebarButton, searchButton;
    private int previousSelected = 0;
    private RelativeLayout filterLayout;
    private MenuFragment menuFragment;
    private FilterFragment filterFragment;
    private View blur;
    private boolean isTablet = false;
    private InfoPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature has to be requested before setContentView, or Android refuses it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.info_activity);

        // Mode 0 is also what CURRENT_EVENTS and FIND_EVENT set before leaving this screen.
        Preferences.setMode(0, this);

        // initializeComponents must run first: it sets isTablet and the view references that
        // setFonts, setData and setListeners read.
        initializeComponents();
        setFonts();
        setData();
        setListeners();

        // The saved int is a View visibility constant and is applied as is; title, highlight and
        // icon are then recomputed because each is derived from that visibility.
        if (isTablet && savedInstanceState != null) {
            filterLayout.setVisibility(savedInstanceState.getInt(RESTORE_FILTER));

            //actualise title if necessary
            refreshTitle();
            //actualise menu background
            switchMenuBackground();
            //actualise search icon
            setSearchButtonSwitcher();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Get tracker.
        Tracker t = ((KnowWW1) getApplication()).getTracker(
                KnowWW1.TrackerName.APP_TRACKER);
        // Set screen name.
        t.setScreenName(getPackageName());
        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Only the tablet layout has filterLayout, so the phone path saves nothing here.
        if (isTablet) {
            savedInstanceState.putInt(RESTORE_FILTER, filterLayout.getVisibility());
        }
    }

    private void initializeComponents() {
        eventsTextView = (TextView) findViewById(R.id.events_text_view);
        pager = (ViewPager) findViewById(R.id.pager);
        sidebarButton = (ImageButton) findViewById(R.id.sidebar_button);
        searchButton = (ImageButton) findViewById(R.id.search_button);
        // The tablet layout has no view with id pager, so a null lookup marks the device as a
        // tablet.
        isTablet = (pager == null) ? true : false;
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
        //set default pager page to main fragment
        if (!isTablet) {
            pagerAdapter = new InfoPagerAdapter(this.getSupportFragmentManager(), this, this);
            pager.setAdapter(pagerAdapter);
            pager.setOnPageChangeListener(this);
            // An offscreen limit of count minus one keeps every page alive from any position, so
            // the fragments getItem returns stay attached; with 3 pages the limit is 2.
            pager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
            pager.setCurrentItem(InfoPagerAdapter.INFO_POSITION);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            // Phone is locked to portrait, while the tablet follows the sensor and hides the
            // sidebar button because the menu is always on screen.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            sidebarButton.setVisibility(View.INVISIBLE);
            switchMenuBackground();
        }
        // Called after the pager is set up, because on phone the title depends on the current
        // item.
        refreshTitle();
    }

    private void setListeners() {
        if (!isTablet) {
            sidebarButton.setOnClickListener(this);
        } else {
            filterLayout.setOnClickListener(this);
        }
        searchButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sidebar_button:
                // The sidebar listener is registered only on phone, so pagerAdapter is set
                // whenever this runs. The highlight is recomputed before onSidebarButtonClick
                // changes the page.
                hideKeyboard();
                switchMenuBackground();
                onSidebarButtonClick();
                break;
            case R.id.search_button:
                // Filters are reset before the filter UI is opened or closed on either layout.
                Filter.resetFilters(this);
                if (!isTablet) {
                    // A NullPointerException from switchMode is printed and swallowed, so the page
                    // switch below still happens.
                    try {
                        ((FilterFragment)pagerAdapter.getItem(InfoPagerAdapter.FILTER_POSITION))
                                .switchMode();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    onSearchButtonClick();
                } else {
                    tabletSearchClick();
                }
                switchMenuBackground();
                setSearchButtonSwitcher();
                break;
            // Only the tablet registers this listener; tapping the overlay closes it and restores
            // the icon, highlight and title.
            case R.id.filter_layout:
                filterLayout.setVisibility(View.GONE);
                setSearchButtonSwitcher();
                switchMenuBackground();
                refreshTitle();
                break;
        }
    }

    private void tabletSearchClick(){
        // A visible overlay is closed and the info title restored. Otherwise the filter mode is
        // switched before the overlay is shown, and the title and highlight change to find an
        // event.
        if (filterLayout.getVisibility() == View.VISIBLE){
            filterLayout.setVisibility(View.GONE);
            menuFragment.refreshMenuBackground(15);
            refreshTitle();
        } else {
            filterFragment.switchMode();
            filterLayout.setVisibility(View.VISIBLE);
            eventsTextView.setText(R.string.find_an_event);
            menuFragment.refreshMenuBackground(MenuFragment.MENU_FIND_EVENT);
        }
    }

    /**
     * On phone, the highlight follows the page shown now, so callers that change the page call
     * this afterwards. On tablet it follows filter visibility.
     */
    private void switchMenuBackground() {
        // On phone the filter page highlights the find-event entry and any other page highlights
        // about us.
        if (!isTablet) {
            previousSelected = pager.getCurrentItem();
            if (previousSelected == InfoPagerAdapter.FILTER_POSITION) {
                try {
                    ((MenuFragment)pagerAdapter.getItem(InfoPagerAdapter.MENU_POSITION))
                            .refreshMenuBackground(MenuFragment.MENU_FIND_EVENT);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    ((MenuFragment)pagerAdapter.getItem(InfoPagerAdapter.MENU_POSITION))
                            .refreshMenuBackground(MenuFragment.MENU_ABOUT_US);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // On tablet the highlight follows the overlay: visible gives find-event, hidden gives
            // about us.
            if (filterLayout.getVisibility() == View.VISIBLE) {
                menuFragment.refreshMenuBackground(MenuFragment.MENU_FIND_EVENT);
            } else {
                menuFragment.refreshMenuBackground(MenuFragment.MENU_ABOUT_US);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Fires for both swipes and setCurrentItem calls, so icons and title stay in step with the
     * page either way.
     */
    @Override
    public void onPageSelected(int arg0) {
        setSidebarButtonSwitcher();
        setSearchButtonSwitcher();
        refreshTitle();
    }

    private void setSidebarButtonSwitcher() {
        if (pager.getCurrentItem() == InfoPagerAdapter.MENU_POSITION) {
            sidebarButton.setImageResource(R.drawable.menu_green);
        } else {
            sidebarButton.setImageResource(R.drawable.menu);
        }
    }

    private void setSearchButtonSwitcher() {
        if (!isTablet) {
            // On phone the search button is hidden while the filter page is shown. On tablet it
            // stays visible and turns green while the overlay is open.
            if (pager.getCurrentItem() == InfoPagerAdapter.FILTER_POSITION) {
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

    private void onSidebarButtonClick() {
        // Acts as a toggle: from the menu page it goes to info, from info or filter it goes to the
        // menu.
        if (pager.getCurrentItem() != InfoPagerAdapter.MENU_POSITION) {
            pager.setCurrentItem(InfoPagerAdapter.MENU_POSITION);
        } else {
            pager.setCurrentItem(InfoPagerAdapter.INFO_POSITION);
        }
    }

    private void onSearchButtonClick() {
        // Same toggle for the filter page: from filter it goes to info, from any other page it
        // goes to filter.
        if (pager.getCurrentItem() != InfoPagerAdapter.FILTER_POSITION) {
            pager.setCurrentItem(InfoPagerAdapter.FILTER_POSITION);
        } else {
            pager.setCurrentItem(InfoPagerAdapter.INFO_POSITION);
        }
    }

    @Override
    public void onBackPressed() {
        if (!isTablet) {
            // On phone, back from the menu page returns to info; from the info or filter page it
            // falls through to the default back behaviour.
            if (pager.getCurrentItem() == InfoPagerAdapter.MENU_POSITION) {
                pager.setCurrentItem(InfoPagerAdapter.INFO_POSITION);
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    public void refreshTitle(){
        if (!isTablet) {
            if (pager.getCurrentItem() == InfoPagerAdapter.MENU_POSITION) { //menu
                eventsTextView.setText(R.string.menu);
            } else if (pager.getCurrentItem() == InfoPagerAdapter.FILTER_POSITION) { //find an event / on this day
                // Preferences.check2014 chooses between the find-an-event and on-this-day titles
                // for the filter page.
                if (Preferences.check2014(this)) {
                    eventsTextView.setText(R.string.find_an_event);
                } else {
                    eventsTextView.setText(R.string.on_this_day);
                }
            } else { //information
                eventsTextView.setText(R.string.information_section);
            }
        } else {
            // On tablet the open filter panel keeps its "find an event" title.
            eventsTextView.setText(filterLayout.getVisibility() == View.VISIBLE ? R.string.find_an_event : R.string.information_section);
        }
    }

    public View.OnClickListener getListener(){
        return this;
    }

    @Override
    public void onMenuItemClicked(int position) {
        // The mode is written before MainActivity starts: 0 for current events, 2 for favorites, 1
        // for on this day. Honor wall opens without changing it.
        switch (position) {
            case MenuFragment.CURRENT_EVENTS: {
                Preferences.setMode(0, this);
                Intent intent = new Intent(this, MainActivity.class);
                startActivityForResult(intent, 0);
                break;
            }
            case MenuFragment.FIND_EVENT: {
                // On phone, FIND_EVENT resets the mode to 0, switches the filter mode and moves to
                // the filter page. On tablet it reuses the overlay toggle.
                if (!isTablet) {
                    Preferences.setMode(0, this);
                    ((FilterFragment) pagerAdapter
                            .getItem(InfoPagerAdapter.FILTER_POSITION)).switchMode();
                    pager.setCurrentItem(InfoPagerAdapter.FILTER_POSITION);
                } else {
                    tabletSearchClick();
                }
                break;
            }
            case MenuFragment.MY_FAVORITES: {
                Preferences.setMode(2, this);
                Intent intent = new Intent(this, MainActivity.class);
                startActivityForResult(intent, 0);
                break;
            }
            case MenuFragment.ABOUT_US: {
                // On tablet the info content is already on screen, so about us does nothing there.
                if (!isTablet) {
                    pager.setCurrentItem(InfoPagerAdapter.INFO_POSITION);
                }
                break;
            }
            case MenuFragment.HONOR_WALL: {
                Intent intent = new Intent(this, HonorWallActivity.class);
                startActivityForResult(intent, 0);
                break;
            }
            case MenuFragment.ON_THIS_DAY: {
                Preferences.setMode(1, this);
                Intent intent = new Intent(this, MainActivity.class);
                startActivityForResult(intent, 0);
                break;
            }
        }
    }

    /**
     * Goes through pagerAdapter, which is created only in the phone branch of setData.
     */
    private void hideKeyboard() {
        ((FilterFragment)pagerAdapter.getItem(InfoPagerAdapter.FILTER_POSITION)).hideKeyboard();
    }

    @Override
    public void onFilterButtonClicked(int button) {
        // Both search and filter actions open MainActivity with a plain startActivity. Text focus
        // dims the screen to half opacity through the blur view, which is looked up only in the
        // tablet layout, and losing focus clears it.
        switch (button) {
            case FilterFragment.TEXT_SEARCH: {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                break;
            }
            case FilterFragment.FILTER: {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                break;
            }
            case FilterFragment.TEXT_FOCUSED: {
                blur.setAlpha(0.5f);
                break;
            }
            case FilterFragment.TEXT_UNFOCUSED: {
                blur.setAlpha(0f);
                break;
            }
        }
    }
}
