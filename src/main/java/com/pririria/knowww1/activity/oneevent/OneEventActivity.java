/*
 * Event-details screen that picks its layout at runtime. On a handset a ViewPager swipes between
 * menu, filter and event pages. On a tablet the menu, event and filter fragments are fixed, and
 * the filter panel is an overlay toggled by visibility. Clicks come from the three fragments'
 * listener interfaces and from the search and sidebar buttons. After each click the activity
 * re-syncs the title, menu highlight and button icons, and most menu and filter choices store a
 * mode in Preferences and open MainActivity. A Facebook UiLifecycleHelper is driven through every
 * lifecycle callback and activity result.
 */
package com.pririria.knowww1.activity.oneevent;

import android.content.Intent;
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
import com.pririria.knowww1.WorldWarItem;
import com.pririria.knowww1.activity.honorwall.HonorWallActivity;
import com.pririria.knowww1.activity.info.InfoActivity;
import com.pririria.knowww1.activity.main.FilterFragment;
import com.pririria.knowww1.activity.main.MainActivity;
import com.pririria.knowww1.activity.main.MenuFragment;
import com.pririria.knowww1.utils.Filter;
import com.pririria.knowww1.utils.FontUtils;
import com.pririria.knowww1.utils.Preferences;
import com.pririria.knowww1.utils.SharingUtils;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class OneEventActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, MenuFragment.MenuOnClickListener, FilterFragment.FilterOnClickListener, OneEventFragment.OneEventOnClickListener {

	private ViewPager pager;
	private MenuFragment menuFragment;
	private OneEventFragment oneEventFragment;
	private FilterFragment filterFragment;
	private OneEventPagerAdapter pagerAdapter;
	private ImageButton sidebarButton;
	private ImageButton searchButton;
	private TextView eventsTextView;
	private RelativeLayout filterLayout;
	private View blur;
	/**
	 * Page index recorded by switchMenuBackground on handsets.
	 */
	private int previousSelected = 0;
	/**
	 * Event last read from the event fragment; it is refreshed on every share click.
	 */
	private WorldWarItem item = null;
	private UiLifecycleHelper uiHelper;
	/**
	 * Set in initializeComponents; every handset-or-tablet branch reads it.
	 */
	private boolean isTablet = false;
	/**
	 * Bundle key under which tablets save the filter panel's visibility constant.
	 */
	private static String RESTORE_FILTER = "filter"; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		uiHelper = new UiLifecycleHelper(this, null);
		// The helper receives the same bundle it fills in onSaveInstanceState.
		uiHelper.onCreate(savedInstanceState);

		setContentView(R.layout.one_event_activity);

		// This must run first, because it sets isTablet and the views that the following calls
		// branch on.
		initializeComponents();

		setListeners();

		setFonts();

		refreshTitle();

		if (!isTablet) {//handset
			pagerAdapter = new OneEventPagerAdapter(getSupportFragmentManager(), this, this);
			pager.setAdapter(pagerAdapter);
			pager.setOnPageChangeListener(this);
			// An offscreen limit of count - 1 keeps every page attached, so swiping never destroys
			// the menu or filter fragments.
			pager.setOffscreenPageLimit(pagerAdapter.getCount()-1);
			pager.setCurrentItem(OneEventPagerAdapter.ONE_EVENT_POSITION); //OneEventFragment 
			setSidebarButtonSwitcher();
			// Handsets are locked to portrait, while tablets follow the sensor.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {//tablet			
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			sidebarButton.setVisibility(View.INVISIBLE);
			if (savedInstanceState != null) {
				// The saved visibility constant is applied directly to the panel, and the title
				// and search icon are then made to match it.
				filterLayout.setVisibility(savedInstanceState.getInt(RESTORE_FILTER));
				refreshTitle();
				setSearchButtonSwitcher();
			}
			
			switchMenuBackground();
		}
	}

	private void initializeComponents() {
		eventsTextView = (TextView) findViewById(R.id.events_text_view);
		pager = (ViewPager) findViewById(R.id.pager);		
		sidebarButton = (ImageButton) findViewById(R.id.sidebar_button);	
		searchButton = (ImageButton) findViewById(R.id.search_button);

		// The pager exists only in the handset layout, so its absence marks a tablet. The tablet
		// fragments, panel and blur are looked up only in that case and stay null on handsets.
		isTablet = pager == null;

		if (isTablet) {
			menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.menu_fragment);
			oneEventFragment = (OneEventFragment) getSupportFragmentManager().findFragmentById(R.id.one_event_fragment);
			filterFragment = (FilterFragment) getSupportFragmentManager().findFragmentById(R.id.filter_fragment);
			filterLayout = (RelativeLayout) findViewById(R.id.filter_layout);	
			blur = findViewById(R.id.big_blur);	
		}
	}

	private void setListeners() {
		if (!isTablet) {//handset
			sidebarButton.setOnClickListener(this);
		} else {//tablet			
			filterLayout.setOnClickListener(this);
		}		
		searchButton.setOnClickListener(this);
	}

	private void setFonts() {
		eventsTextView.setTypeface(FontUtils.getRokkittBoldTypeFace(this));
	}

	public void onPageScrollStateChanged(int state) {
		// do nothing
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// do nothing
	}

	/**
	 * Every page change, whether from a swipe or from setCurrentItem, re-syncs both buttons and
	 * the title.
	 */
	public void onPageSelected(int position) {
		setSidebarButtonSwitcher();
		setSearchButtonSwitcher();
		refreshTitle();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_button:

			// Filters are reset before the filter page or panel is toggled.
			Filter.resetFilters(this);

			if (!isTablet) {//handset		
				try {
					((FilterFragment) pagerAdapter.getItem(OneEventPagerAdapter.FILTER_POSITION)).switchMode();	
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

				onSearchButtonClick();					

			} else {//tablet	

				tabletSearchClick();
			}

			setSearchButtonSwitcher();	
			break;
		// Tapping the tablet overlay closes it and restores the main highlight, search icon and
		// title.
		case R.id.filter_layout:	

			filterLayout.setVisibility(View.GONE);	
			menuFragment.refreshMenuBackground(MenuFragment.MENU_MAIN);	
			setSearchButtonSwitcher();
			refreshTitle();
			break;
		case R.id.sidebar_button:

			//hide keyboard if it is opened
			hideKeyboard();

			//set selected item
			switchMenuBackground();
			setSearchButtonSwitcher();
			//open/close sidebar menu
			onSidebarButtonClick();				
			break;
		default:
			break;
		}	
	}

	/**
	 * Sends a social hit through the application's app tracker; the callers here pass an empty
	 * target.
	 */
	private void trackSocial(String network, String action, String target) {
		Tracker t = ((KnowWW1) getApplication()).getTracker(KnowWW1.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.SocialBuilder()
		.setNetwork(network)
		.setAction(action)
		.setTarget(target)
		.build());
	}

	/**
	 * Highlights find event while filters are shown and the main entry otherwise. On a tablet it
	 * passes 1 when the panel is visible and 0 when it is not.
	 */
	private void switchMenuBackground() {
		if (!isTablet) {//handset
			//Filters fragment case: the page shown now
			previousSelected = pager.getCurrentItem();
			if (previousSelected == OneEventPagerAdapter.FILTER_POSITION) { //Filter
				try {
					((MenuFragment) pagerAdapter.getItem(OneEventPagerAdapter.MENU_POSITION)).refreshMenuBackground(MenuFragment.MENU_FIND_EVENT);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}		
			} else {			
				try {
					((MenuFragment) pagerAdapter.getItem(OneEventPagerAdapter.MENU_POSITION)).refreshMenuBackground(MenuFragment.MENU_MAIN);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}	
			}
		} else {//tablet: the restored filter panel keeps its entry
			menuFragment.refreshMenuBackground(filterLayout.getVisibility() == View.VISIBLE ? 1 : 0);
		}
	}

	/**
	 * Toggles between the menu and event pages; from the filter page it goes to the menu.
	 */
	private void onSidebarButtonClick() {
		if (pager.getCurrentItem() != OneEventPagerAdapter.MENU_POSITION) {
			pager.setCurrentItem(OneEventPagerAdapter.MENU_POSITION);
		} else {
			pager.setCurrentItem(OneEventPagerAdapter.ONE_EVENT_POSITION);
		}
	}

	private void setSidebarButtonSwitcher() {
		if (pager.getCurrentItem() == OneEventPagerAdapter.MENU_POSITION) {
			sidebarButton.setImageResource(R.drawable.menu_green);
		} else {
			sidebarButton.setImageResource(R.drawable.menu);
		}
	}

	/**
	 * Handsets are titled by page. Tablets show the find title while the panel is open and the
	 * stored mode's title otherwise.
	 */
	public void refreshTitle() {
		if (!isTablet) {//handset
			switchFragmentsTitle();
		} else if (filterLayout.getVisibility() == View.VISIBLE) {//tablet, filter panel open
			eventsTextView.setText(R.string.find_an_event);
		} else {//tablet
			switchMainTitle();
		}
	}

	/**
	 * The filter page's title depends on Preferences.check2014 and the event page's title on
	 * Preferences.check1914.
	 */
	private void switchFragmentsTitle() {
		if (pager.getCurrentItem() == OneEventPagerAdapter.MENU_POSITION) {
			eventsTextView.setText(R.string.menu);
		} else if (pager.getCurrentItem() == OneEventPagerAdapter.FILTER_POSITION) {

			if (Preferences.check2014(this)) {
				eventsTextView.setText(R.string.find_an_event);
			} else {
				eventsTextView.setText(R.string.on_this_day);
			}
		} else {
			if (Preferences.check1914(this)) {
				eventsTextView.setText(getResources().getString(R.string.on_this_day_details));	
			} else {
				eventsTextView.setText(getResources().getString(R.string.event_details));	
			}
		}
	}

	/**
	 * Modes 0, 4 and 6 give the events title, 1, 3 and 5 on this day, and 2 favorites, each in
	 * Helvetica bold at 16 sp. Any other mode leaves the text and font as they were.
	 */
	private void switchMainTitle() {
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

		default:
			break;
		}
	}

	/**
	 * Toggles between the filter and event pages; from the menu page it goes to the filter page.
	 */
	private void onSearchButtonClick() {
		if (pager.getCurrentItem() != OneEventPagerAdapter.FILTER_POSITION) {
			pager.setCurrentItem(OneEventPagerAdapter.FILTER_POSITION);
		} else {
			pager.setCurrentItem(OneEventPagerAdapter.ONE_EVENT_POSITION);
		}	
	}

	/**
	 * Handsets hide search while the filter page is shown. Tablets keep it visible and turn it
	 * green while the panel is open.
	 */
	private void setSearchButtonSwitcher() {		
		if (!isTablet) { //handset			
			if (pager.getCurrentItem() == OneEventPagerAdapter.FILTER_POSITION) { 
				searchButton.setVisibility(View.INVISIBLE);
			} else {
				searchButton.setVisibility(View.VISIBLE);
			}
		} else { //tablet
			searchButton.setVisibility(View.VISIBLE);
			if (filterLayout.getVisibility() == View.VISIBLE) {
				searchButton.setImageResource(R.drawable.search_green);
			} else {
				searchButton.setImageResource(R.drawable.search);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results of the activities started here, including request code 0 from the honor wall and
		// info screens, go to uiHelper, which reports Facebook dialog outcomes to this log-only
		// callback.
		uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
			@Override
			public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
				Log.e("Activity", String.format("Error: %s", error.toString()));
			}
			@Override
			public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
				Log.i("Activity", "Success!");
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		uiHelper.onResume();
	}


	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		uiHelper.onSaveInstanceState(savedInstanceState);

		// Only tablets save extra state: the panel's visibility constant, which onCreate reads
		// back.
		if (isTablet) {//tablet
			savedInstanceState.putInt(RESTORE_FILTER, filterLayout.getVisibility());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@Override
	public void onMenuItemClicked(int position) {

		// Current events, favorites and on this day store modes 0, 2 and 1 in Preferences before
		// opening MainActivity. Find event stays on this screen.
		switch (position) {
		case MenuFragment.CURRENT_EVENTS:

			Preferences.setMode(0, this);

			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			break;
		case MenuFragment.FIND_EVENT:
			// On a handset, mode 0 is stored and the pager moves to the filter page. On a tablet
			// the panel is toggled, so picking find event while it is open closes it.
			if (!isTablet) { //handset
				Preferences.setMode(0, this);
				((FilterFragment) pagerAdapter.getItem(OneEventPagerAdapter.FILTER_POSITION)).switchMode();
				pager.setCurrentItem(OneEventPagerAdapter.FILTER_POSITION);		
			} else { // tablet
				tabletSearchClick();
			}

			setSearchButtonSwitcher();
			break;
		case MenuFragment.MY_FAVORITES:

			Preferences.setMode(2, this);

			Intent intent2 = new Intent(this, MainActivity.class);
			startActivity(intent2);
			break;
		case MenuFragment.ON_THIS_DAY:

			Preferences.setMode(1, this);

			Intent intent3 = new Intent(this, MainActivity.class);
			startActivity(intent3);
			break;
		case MenuFragment.HONOR_WALL:
			Intent i = new Intent(this, HonorWallActivity.class);
			startActivityForResult(i, 0);
			break;
		case MenuFragment.ABOUT_US:
			Intent inInfo = new Intent(this, InfoActivity.class);
			startActivityForResult(inInfo, 0);
			break;

		default:
			break;
		}

	}

	@Override
	public void onFilterButtonClicked(int position) {
		// Text search and filter both open MainActivity. Focus changes set the blur view to half
		// opacity or clear it.
		switch (position) {
		case FilterFragment.TEXT_SEARCH:
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			break;
		case FilterFragment.FILTER:
			Intent intent2 = new Intent(this, MainActivity.class);
			startActivity(intent2);
			break;
		case FilterFragment.TEXT_FOCUSED:
			blur.setAlpha(0.5f);
			break;
		case FilterFragment.TEXT_UNFOCUSED:
			blur.setAlpha(0);
			break;
		default:
			break;
		}

	}

	/**
	 * Only the handset sidebar click calls this, and it goes through the pager adapter's filter
	 * page.
	 */
	private void hideKeyboard() {
		((FilterFragment) pagerAdapter.getItem(OneEventPagerAdapter.FILTER_POSITION)).hideKeyboard();
	}

	/**
	 * Closing the panel restores the main highlight and title. Opening it switches the filter
	 * mode, shows the find title and highlights find event.
	 */
	private void tabletSearchClick() {	

		if (filterLayout.getVisibility() == View.VISIBLE) {	
			filterLayout.setVisibility(View.GONE);

			menuFragment.refreshMenuBackground(MenuFragment.MENU_MAIN);	

			refreshTitle();
		} else {	
			filterFragment.switchMode();

			filterLayout.setVisibility(View.VISIBLE);
			eventsTextView.setText(R.string.find_an_event);

			menuFragment.refreshMenuBackground(MenuFragment.MENU_FIND_EVENT);	
		}
	}

	@Override
	public void onEventItemClicked(int position) {
		// The item is read from the event fragment on each click, so sharing uses whatever that
		// fragment holds at that moment.
		if (!isTablet) {
			item = ((OneEventFragment) pagerAdapter.getItem(OneEventPagerAdapter.ONE_EVENT_POSITION)).getItem();				
		} else {
			item = oneEventFragment.getItem();
		}

		// Each share is followed by a social hit that names the network.
		switch (position) {
		case OneEventFragment.SHARE_FACEBOOK:					
			SharingUtils.shareFacebook(this, uiHelper, item);
			trackSocial("Facebook", "share", "");
			break;				
		case OneEventFragment.SHARE_TWITTER:
			SharingUtils.shareTwitter(this, item);
			trackSocial("Twitter", "share", "");
			break;
		case OneEventFragment.SHARE_SMS:
			SharingUtils.shareSms(this, item);
			trackSocial("SMS", "share", "");
			break;
		case OneEventFragment.SHARE_EMAIL:
			SharingUtils.shareEmail(this, item);
			trackSocial("Email", "share", "");
			break;					
		default:
			break;
		}		
	}

	@Override
	public void onBackPressed() {
		if (!isTablet) { //handset
			// Back on the handset menu page returns to the event page instead of leaving the
			// screen.
			if (pager.getCurrentItem() == OneEventPagerAdapter.MENU_POSITION) { //menu open
				pager.setCurrentItem(OneEventPagerAdapter.ONE_EVENT_POSITION);
			} else {
				super.onBackPressed();
			}
		} else { //tablet
			super.onBackPressed();
		}
	}

}
