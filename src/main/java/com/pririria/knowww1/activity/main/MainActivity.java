/*
 * Runs the main screen in one of two layouts, chosen by whether the inflated layout contains a
 * pager. On phones a ViewPager moves between menu, list, map, calendar and filter positions and is
 * locked to portrait. On tablets the fragments sit side by side, the tab panel toggles the list,
 * map and calendar views, and a filter overlay opens and closes. A mode stored in Preferences (0
 * current events, 1 on this day, 2 favorites, with titles covering 0 to 6) is set by menu clicks
 * and drives the title, the calendar tab and the search button. After mode or filter changes,
 * refreshMarkers reloads both the list and the map. onStart launches DBService when the network is
 * up, and a broadcast receiver, dropped in onStop, reloads the data when the service reports
 * finished sections.
 */
package com.pririria.knowww1.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pririria.knowww1.KnowWW1;
import com.pririria.knowww1.R;
import com.pririria.knowww1.activity.honorwall.HonorWallActivity;
import com.pririria.knowww1.activity.info.InfoActivity;
import com.pririria.knowww1.db.DBService;
import com.pririria.knowww1.utils.Filter;
import com.pririria.knowww1.utils.FontUtils;
import com.pririria.knowww1.utils.NetworkUtils;
import com.pririria.knowww1.utils.Preferences;
import com.pririria.knowww1.utils.ServiceUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class MainActivity extends FragmentActivity implements TabPanel.OnTabClickListener, View.OnClickListener,
        ViewPager.OnPageChangeListener, MenuFragment.MenuOnClickListener, FilterFragment.FilterOnClickListener {
    private ViewPager pager;
    private TabPanel tabPanel;
    private TextView eventsTextView;
    private BroadcastReceiver broadcastReciever;
    private MainPagerAdapter pagerAdapter = null;
    private ImageButton sidebarButton, searchButton;
    private int previousSelected = 1;
    private boolean isTablet = false;
    /**
     * Bundle keys for the tablet view visibilities saved in onSaveInstanceState and read back in
     * onCreate.
     */
    private static String RESTORE_MAP = "map", RESTORE_LIST = "list", RESTORE_FILTER = "filter";

    private MenuFragment menuFragment;
    private ListFragment listFragment;
    private GoogleMapFragment mapFragment;
    private CalendarFragment calendarFragment;
    private FilterFragment filterFragment;
    private RelativeLayout filterLayout;
    private View blur;

    /**
     * Extra key under which ListFragment sends the tapped item to the single-event screen.
     */
    public static final String ITEM_EXTRAS = "item";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature has to be requested before setContentView adds any content, or
        // Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_activity);

        // Must come first: it sets isTablet and finds the views that setData, setListeners and the
        // branches below depend on.
        initializeComponents();
        setData();
        setListeners();

        if(!isTablet) {
            pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), this, this);
            pager.setAdapter(pagerAdapter);
            pager.setOnPageChangeListener(this);
            // A limit of one less than the page count keeps every page alive, instead of letting
            // the pager destroy off-screen pages as the user swipes.
            pager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
            pager.setCurrentItem(MainPagerAdapter.LIST_POSITION);
            setSidebarButtonSwitcher();
            setTabPanelVisibility();
            // Locking phones to portrait means ListFragment always takes its ListView branch
            // there.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            sidebarButton.setVisibility(View.INVISIBLE);

            // The saved ints are the View visibility constants written by onSaveInstanceState,
            // applied back directly to the same views.
            if(savedInstanceState != null){
                mapFragment.getView().setVisibility(savedInstanceState.getInt(RESTORE_MAP));
                listFragment.getView().setVisibility(savedInstanceState.getInt(RESTORE_LIST));
                filterLayout.setVisibility(savedInstanceState.getInt(RESTORE_FILTER));

                // A hidden list means the map or the calendar was showing, so the center tab is
                // selected; otherwise the center-left list tab is selected.
                if(savedInstanceState.getInt(RESTORE_LIST) == View.GONE)
                     tabPanel.setSelected(TabPanel.CENTER_SELECTED);
                else tabPanel.setSelected(TabPanel.CENTER_LEFT_SELECTED);

                // An open filter overlay brings back its find-event title, the menu highlight and
                // the green search icon; otherwise the normal mode title and menu state return.
                if(filterLayout.getVisibility() == View.VISIBLE) {
                    eventsTextView.setText(R.string.find_an_event);
                    menuFragment.refreshMenuBackground(MenuFragment.MENU_FIND_EVENT);
                    setSearchButtonSwitcher();
                }
                else {
                    refreshTitle();
                    switchMenuBackground();
                }
            }
            else {
                // On a fresh tablet start the list tab is selected and the list view is shown.
                tabPanel.setSelected(TabPanel.CENTER_LEFT_SELECTED);
                onCenterLeftButtonClicked();
                if (isTablet) switchMenuBackground();
            }
        }

        // During first start the receiver is registered at once, so the sync's finish broadcasts
        // load the list and map, which ListFragment.onStart skips in that phase.
        if (Preferences.checkFirstStart(this)) {
            registerReceiver();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Only the tablet views' visibility is saved; the phone layout is set up again from the
        // pager in onCreate.
        if(isTablet){
            savedInstanceState.putInt(RESTORE_MAP, mapFragment.getView().getVisibility());
            savedInstanceState.putInt(RESTORE_LIST, listFragment.getView().getVisibility());
            savedInstanceState.putInt(RESTORE_FILTER, filterLayout.getVisibility());
        }

        super.onSaveInstanceState(savedInstanceState);
    }

    private void registerReceiver() {
        // A receiver kept from an earlier call is reused, so the activity holds at most one
        // registration.
        if (broadcastReciever != null) {
            return;
        }
        broadcastReciever = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing status reads as 0. Both finish statuses cause a soft reload, which
                // refreshMarkers skips while first start is still pending.
                int status = intent.getIntExtra("status", 0);
                if (status == DBService.STATUS_FINISH_CURRENT_EVENTS) {
                    refreshMarkers(false);
                }
                if (status == DBService.STATUS_FINISH_ON_THIS_DAY) {
                    refreshMarkers(false);
                }
            }
        };
        // The receiver only gets broadcasts sent with exactly this action string.
        IntentFilter intFilt = new IntentFilter("com.pririria.knowww1");
        // onCreate and onStart may both call this; the receiver already registered is kept, so
        // onStop has just the one to unregister. An IllegalArgumentException is caught and
        // logged instead of crashing.
        try {
            registerReceiver(broadcastReciever, intFilt);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        try {
            // Android throws IllegalArgumentException when asked to unregister a receiver that is
            // not registered, for example when onStart never registered one; it is logged here.
            unregisterReceiver(broadcastReciever);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Clearing the field lets the next registerReceiver call register a new receiver instead
        // of returning early.
        broadcastReciever = null;
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The service starts only with a network connection and when it is not already running;
        // the receiver is registered first so none of its broadcasts are missed.
        if (NetworkUtils.isNetworkAvailable(this) && !ServiceUtils.isMyServiceRunning(this)) {
            registerReceiver();
            startService(new Intent(this, DBService.class));

            Log.d("main", "start service");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(!isTablet) {
            // On phones, returning from another activity leaves the menu or filter page for the
            // list; the tab panel visibility is then brought in line with the page.
            if ((pager.getCurrentItem() == MainPagerAdapter.MENU_POSITION) || (pager.getCurrentItem() == MainPagerAdapter.FILTER_POSITION)) {
                pager.setCurrentItem(MainPagerAdapter.LIST_POSITION);
            }
            setTabPanelVisibility();
        }
        // The title and the calendar tab are refreshed because the stored mode may have changed
        // while the other activity was open.
        refreshTitle();
        showCalendar();
    }

    private void initializeComponents() {
        tabPanel = (TabPanel)findViewById(R.id.tab_panel);
        pager = (ViewPager)findViewById(R.id.pager);
        eventsTextView = (TextView)findViewById(R.id.events_text_view);
        sidebarButton = (ImageButton)findViewById(R.id.sidebar_button);
        searchButton = (ImageButton)findViewById(R.id.search_button);

        // The tablet layout has no pager view, so its absence is what selects the tablet branches
        // throughout.
        isTablet = pager == null;
        if(isTablet){
            menuFragment = (MenuFragment)getSupportFragmentManager().findFragmentById(R.id.menu_fragment);
            listFragment = (ListFragment)getSupportFragmentManager().findFragmentById(R.id.list_fragment);
            mapFragment = (GoogleMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_fragment);
            calendarFragment = (CalendarFragment)getSupportFragmentManager().findFragmentById(R.id.calendar_fragment);
            filterFragment = (FilterFragment)getSupportFragmentManager().findFragmentById(R.id.filter_fragment);
            filterLayout = (RelativeLayout)findViewById(R.id.filter_layout);
            blur = findViewById(R.id.big_blur);
        }
    }

    private void setData() {
        refreshTitle();
        showCalendar();
    }

    private void setListeners() {
        // Phones use the sidebar button; on tablets a tap on the filter overlay closes it, handled
        // by the filter_layout case in onClick.
        if(!isTablet)
            sidebarButton.setOnClickListener(this);
        else
            filterLayout.setOnClickListener(this);
        tabPanel.setOnTabClickListener(this);
        searchButton.setOnClickListener(this);
    }

    @Override
    public void onLeftButtonClicked() {
        // Mode 0 is stored before the hard reload, so the list and map load current events.
        Preferences.setMode(0, this);
        refreshMarkers(true);
        pager.setCurrentItem(MainPagerAdapter.LIST_POSITION);
        refreshTitle();
        showCalendar();
    }

    @Override
    public void onCenterLeftButtonClicked() {
        // On tablets exactly one of the list, map and calendar views is visible after each tab
        // click.
        if(!isTablet)
            pager.setCurrentItem(MainPagerAdapter.LIST_POSITION);
        else{
            listFragment.getView().setVisibility(View.VISIBLE);
            mapFragment.getView().setVisibility(View.GONE);
            calendarFragment.getView().setVisibility(View.GONE);
        }
    }

    @Override
    public void onCenterButtonClicked() {
        if(!isTablet)
            pager.setCurrentItem(MainPagerAdapter.MAP_POSITION);
        else{
            listFragment.getView().setVisibility(View.GONE);
            mapFragment.getView().setVisibility(View.VISIBLE);
            calendarFragment.getView().setVisibility(View.GONE);
        }
    }

    @Override
    public void onCenterRightButtonClicked() {
        if(!isTablet)
            pager.setCurrentItem(MainPagerAdapter.CALENDAR_POSITION);
        else{
            listFragment.getView().setVisibility(View.GONE);
            mapFragment.getView().setVisibility(View.GONE);
            calendarFragment.getView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRightButtonClicked() {
        pager.setCurrentItem(MainPagerAdapter.FILTER_POSITION);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sidebar_button:
                hideKeyboard();
                switchMenuBackground();
                showCalendar();
                onSidebarButtonClick();
                break;
            case R.id.search_button:
                // Filters are reset each time search is pressed. Phones switch the filter
                // fragment's mode and toggle the filter page; tablets toggle the overlay.
                Filter.resetFilters(this);
                if(!isTablet) {
                    try {
                        // A NullPointerException here is only logged, and the page switch below
                        // still runs.
                        FilterFragment frag = (FilterFragment) pagerAdapter.getItem(MainPagerAdapter.FILTER_POSITION);
                        frag.switchMode();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    onSearchButtonClick();
                }
                else{
                    tabletSearchClick();
                }
                setSearchButtonSwitcher();
                break;
            case R.id.filter_layout:
                // Tapping the overlay closes it and restores the main menu highlight, the normal
                // search icon and the mode title.
                filterLayout.setVisibility(View.GONE);
                menuFragment.refreshMenuBackground(MenuFragment.MENU_MAIN);
                setSearchButtonSwitcher();
                refreshTitle();
                break;
        }
    }

    private void switchMenuBackground() {
        if(!isTablet) {
            // The menu background follows the page current at this click: the search page
            // highlights its entry.
            previousSelected = pager.getCurrentItem();
            if (previousSelected == MainPagerAdapter.FILTER_POSITION) {
                try {
                    MenuFragment frag = (MenuFragment) pagerAdapter.getItem(MainPagerAdapter.MENU_POSITION);
                    frag.refreshMenuBackground(MenuFragment.MENU_FIND_EVENT);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    MenuFragment frag = (MenuFragment) pagerAdapter.getItem(MainPagerAdapter.MENU_POSITION);
                    frag.refreshMenuBackground(MenuFragment.MENU_MAIN);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
        else{
            // On tablets this always sets the main highlight.
            menuFragment.refreshMenuBackground(MenuFragment.MENU_MAIN);
        }
    }

    /**
     * Does nothing while first start is pending. Otherwise both views reload, a hard update
     * clearing the list first.
     */
    private void refreshMarkers(Boolean hardUpdate) {
        if (!Preferences.checkFirstStart(this)) {
            if(!isTablet) {
                ((ListFragment) pagerAdapter.getItem(MainPagerAdapter.LIST_POSITION)).loadData(hardUpdate);
                ((GoogleMapFragment) pagerAdapter.getItem(MainPagerAdapter.MAP_POSITION)).loadMarkers(hardUpdate);
            }
            else {
                listFragment.loadData(hardUpdate);
                mapFragment.loadMarkers(hardUpdate);
            }
        }
    }

    /**
     * Toggles between the menu page and the page tabPanel.getPrevious() returns.
     */
    private void onSidebarButtonClick() {
        if (pager.getCurrentItem() != MainPagerAdapter.MENU_POSITION) {
            pager.setCurrentItem(MainPagerAdapter.MENU_POSITION);
        } else {
            pager.setCurrentItem(tabPanel.getPrevious());
        }
    }

    /**
     * Toggles between the filter page and the page tabPanel.getPrevious() returns, in the same way
     * as the sidebar button does for the menu.
     */
    private void onSearchButtonClick() {
        if (pager.getCurrentItem() != MainPagerAdapter.FILTER_POSITION) {
            pager.setCurrentItem(MainPagerAdapter.FILTER_POSITION);
        } else {
            pager.setCurrentItem(tabPanel.getPrevious());
        }
    }

    private void setSidebarButtonSwitcher() {
        if (pager.getCurrentItem() == MainPagerAdapter.MENU_POSITION) {
            sidebarButton.setImageResource(R.drawable.menu_green);
        } else {
            sidebarButton.setImageResource(R.drawable.menu);
        }
    }

    private void setSearchButtonSwitcher() {
        if(!isTablet) {
            // On phones search is hidden on the filter page and in favorites mode (2); on tablets
            // it is always shown, turning green while the overlay is open.
            if ((pager.getCurrentItem() == MainPagerAdapter.FILTER_POSITION) || (Preferences.getMode(this) == 2)) {
                searchButton.setVisibility(View.INVISIBLE);
            } else {
                searchButton.setVisibility(View.VISIBLE);
            }
        }
        else{
            searchButton.setVisibility(View.VISIBLE);
            if(filterLayout.getVisibility() == View.VISIBLE){
                searchButton.setImageResource(R.drawable.search_green);
            }
            else
                searchButton.setImageResource(R.drawable.search);
        }
    }

    /**
     * The tab panel is hidden on the menu and filter pages and shown on the list, map and calendar
     * pages.
     */
    private void setTabPanelVisibility() {
        switch (pager.getCurrentItem()) {
            case MainPagerAdapter.FILTER_POSITION:
                tabPanel.setVisibility(View.GONE);
                break;
            case MainPagerAdapter.MENU_POSITION:
                tabPanel.setVisibility(View.GONE);
                break;
            default:
                tabPanel.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Also updated whenever the scroll state changes, so the panel follows the page while the
        // user swipes.
        setTabPanelVisibility();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The page position is passed straight to the tab panel as its selection.
        tabPanel.setSelected(position);
        setSidebarButtonSwitcher();
        setSearchButtonSwitcher();
        refreshTitle();

        // Analytics
        Tracker t = ((KnowWW1) getApplication()).getTracker(KnowWW1.TrackerName.APP_TRACKER);
        // Only the list and map pages send a screen view, named by the mode name plus " List" or "
        // Map".
        switch(position) {
            case MainPagerAdapter.LIST_POSITION:
                t.setScreenName(Filter.getModeName(this) + " List");
                t.send(new HitBuilders.AppViewBuilder().build());
                break;
            case MainPagerAdapter.MAP_POSITION:
                t.setScreenName(Filter.getModeName(this) + " Map");
                t.send(new HitBuilders.AppViewBuilder().build());
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if(!isTablet) {
            // On phones, back from the menu or filter page returns to the previous page instead of
            // closing the activity.
            if (pager.getCurrentItem() == MainPagerAdapter.MENU_POSITION) {
                pager.setCurrentItem(tabPanel.getPrevious());
            } else if (pager.getCurrentItem() == MainPagerAdapter.FILTER_POSITION) {
                pager.setCurrentItem(tabPanel.getPrevious());
            } else {
                super.onBackPressed();
            }
        }
        else{
            super.onBackPressed();
        }
    }

    /**
     * Phone titles depend first on the current page and then on the mode; tablet titles depend on
     * the mode only.
     */
    public void refreshTitle(){
        if(!isTablet)
            switchFragmentsTitle();
        else switchMainTitle();
    }

    private void switchFragmentsTitle() {
        if (pager.getCurrentItem() == MainPagerAdapter.MENU_POSITION) {
            eventsTextView.setTypeface(FontUtils.getRokkittBoldTypeFace(this));
            eventsTextView.setTextSize(18);
            eventsTextView.setText(R.string.menu);
        }
        else if (pager.getCurrentItem() == MainPagerAdapter.FILTER_POSITION) {
            // On the filter page, Preferences.check2014 chooses between the find-an-event title
            // and the on-this-day title, each with its own font and size.
            if(Preferences.check2014(this)) {
                eventsTextView.setTypeface(FontUtils.getRokkittBoldTypeFace(this));
                eventsTextView.setTextSize(18);
                eventsTextView.setText(R.string.find_an_event);
            }
            else {
                eventsTextView.setTypeface(FontUtils.getHelveticaBoldTypeFace(this));
                eventsTextView.setTextSize(16);
                eventsTextView.setText(R.string.on_this_day);
            }
        }
        else switchMainTitle();
    }

    private void switchMainTitle() {
        // Modes 0, 4 and 6 show the events title, 1, 3 and 5 on this day, and 2 favorites; any
        // other value leaves the title unchanged.
        switch (Preferences.getMode(this)) {
            case 0:
                eventsTextView.setTypeface(FontUtils.getHelveticaBoldTypeFace(this));
                eventsTextView.setTextSize(16);
                eventsTextView.setText(R.string.events);
                break;
            case 1:
                eventsTextView.setTypeface(FontUtils.getHelveticaBoldTypeFace(this));
                eventsTextView.setTextSize(16);
                eventsTextView.setText(R.string.on_this_day);
                break;
            case 2:
                eventsTextView.setTypeface(FontUtils.getHelveticaBoldTypeFace(this));
                eventsTextView.setTextSize(16);
                eventsTextView.setText(R.string.favorites);
                break;
            case 3:
                eventsTextView.setTypeface(FontUtils.getHelveticaBoldTypeFace(this));
                eventsTextView.setTextSize(16);
                eventsTextView.setText(R.string.on_this_day);
                break;
            case 4:
                eventsTextView.setTypeface(FontUtils.getHelveticaBoldTypeFace(this));
                eventsTextView.setTextSize(16);
                eventsTextView.setText(R.string.events);
                break;
            case 5:
                eventsTextView.setTypeface(FontUtils.getHelveticaBoldTypeFace(this));
                eventsTextView.setTextSize(16);
                eventsTextView.setText(R.string.on_this_day);
                break;
            case 6:
                eventsTextView.setTypeface(FontUtils.getHelveticaBoldTypeFace(this));
                eventsTextView.setTextSize(16);
                eventsTextView.setText(R.string.events);
                break;
        }
    }

    private void showCalendar() {
        // The calendar tab exists only in favorites mode; if a tablet was showing the calendar
        // when the mode changes, it falls back to the list tab.
        if(Preferences.getMode(this) == 2)
             tabPanel.showCalendar(true);
        else {
            tabPanel.showCalendar(false);
            if(isTablet && (calendarFragment.getView().getVisibility() == View.VISIBLE)){
                tabPanel.setSelected(TabPanel.CENTER_LEFT_SELECTED);
                listFragment.getView().setVisibility(View.VISIBLE);
                mapFragment.getView().setVisibility(View.GONE);
                calendarFragment.getView().setVisibility(View.GONE);
            }
        }
    }

    public View.OnClickListener getListener(){
        return this;
    }

    @Override
    public void onMenuItemClicked(int position) {
            switch (position) {
                case MenuFragment.CURRENT_EVENTS:
                    // Current events sets mode 0 and hard-reloads, then either moves the phone to
                    // the list page or resets the tablet's menu highlight, search button and tab.
                    Preferences.setMode(0, this);
                    if (!isTablet) {
                        pager.setCurrentItem(MainPagerAdapter.LIST_POSITION);
                    } else {
                        switchMenuBackground();
                        setSearchButtonSwitcher();
                        showCalendar();
                        tabPanel.setSelected(TabPanel.CENTER_LEFT_SELECTED);
                    }
                    showCalendar();
                    refreshMarkers(true);
                    refreshTitle();
                    break;
                case MenuFragment.FIND_EVENT:
                    // On phones, find event sets mode 0, switches the filter fragment's mode and
                    // opens the filter page; tablets toggle the overlay.
                    if (!isTablet) {
                        Preferences.setMode(0, this);
                        FilterFragment frag = (FilterFragment) pagerAdapter.getItem(MainPagerAdapter.FILTER_POSITION);
                        frag.switchMode();
                        pager.setCurrentItem(MainPagerAdapter.FILTER_POSITION);
                    } else{
                        tabletSearchClick();
                    }
                    setSearchButtonSwitcher();
                    break;
                case MenuFragment.MY_FAVORITES:
                    // Favorites mode is stored before the reload so that favorites are what load;
                    // tablets hide search directly, matching the mode-2 rule in
                    // setSearchButtonSwitcher.
                    Preferences.setMode(2, this);
                    refreshMarkers(true);
                    if (!isTablet) {
                        pager.setCurrentItem(MainPagerAdapter.LIST_POSITION);
                    } else {
                        switchMenuBackground();
                        searchButton.setVisibility(View.INVISIBLE);
                        tabPanel.setSelected(TabPanel.CENTER_LEFT_SELECTED);
                    }
                    showCalendar();
                    refreshTitle();
                    break;
                case MenuFragment.ON_THIS_DAY:
                    // On this day stores mode 1, then follows the same steps as current events.
                    Preferences.setMode(1, this);
                    refreshMarkers(true);
                    if (!isTablet) {
                        pager.setCurrentItem(MainPagerAdapter.LIST_POSITION);
                    } else {
                        switchMenuBackground();
                        setSearchButtonSwitcher();
                        tabPanel.setSelected(TabPanel.CENTER_LEFT_SELECTED);
                    }
                    showCalendar();
                    refreshTitle();
                    break;
                case MenuFragment.HONOR_WALL:
                    Intent intent = new Intent(this, HonorWallActivity.class);
                    // Request code 0; on return, onActivityResult refreshes the title and the
                    // calendar tab.
                    startActivityForResult(intent, 0);
                    break;
                case MenuFragment.ABOUT_US:
                    Intent intent2 = new Intent(this, InfoActivity.class);
                    startActivityForResult(intent2, 0);
                    break;
            }
    }

    @Override
    public void onFilterButtonClicked(int position) {
            switch (position){
                // Text search and filter both hard-reload; phones then show the list page, and
                // tablets toggle the overlay, which is open while filtering, so it closes.
                case FilterFragment.TEXT_SEARCH:
                        refreshMarkers(true);
                        if(!isTablet) {
                            pager.setCurrentItem(MainPagerAdapter.LIST_POSITION);
                        } else {
                            tabletSearchClick();
                            setSearchButtonSwitcher();
                        }
                    break;
                case FilterFragment.FILTER:
                        refreshMarkers(true);
                        if(!isTablet) {
                            pager.setCurrentItem(MainPagerAdapter.LIST_POSITION);
                        } else {
                            tabletSearchClick();
                            setSearchButtonSwitcher();
                        }
                    break;
                case FilterFragment.TEXT_FOCUSED:
                    // Focusing the search text dims the screen behind it through the blur view's
                    // alpha; losing focus clears it.
                    blur.setAlpha(0.5F);
                    break;
                case FilterFragment.TEXT_UNFOCUSED:
                    blur.setAlpha(0.f);
                    break;
            }
    }

    private void hideKeyboard() {
        // Uses the pager adapter, so it must only run on phones; its one caller is the sidebar
        // button, which listens only on phones.
        FilterFragment frag = (FilterFragment) pagerAdapter.getItem(MainPagerAdapter.FILTER_POSITION);
        frag.hideKeyboard();
    }

    private void tabletSearchClick(){
                // Toggles the tablet overlay. Opening it switches the filter fragment's mode, sets
                // the find-an-event title and the menu highlight; closing it restores the main
                // highlight and title.
                if(filterLayout.getVisibility() == View.VISIBLE){
                    filterLayout.setVisibility(View.GONE);
                    menuFragment.refreshMenuBackground(MenuFragment.MENU_MAIN);
                    refreshTitle();
                }
                else{
                    filterFragment.switchMode();
                    filterLayout.setVisibility(View.VISIBLE);
                    eventsTextView.setText(R.string.find_an_event);
                    menuFragment.refreshMenuBackground(MenuFragment.MENU_FIND_EVENT);
                }
    }
}
