/*
 * Builds the side menu of six rows, each a layout holding a label and an icon, and reports taps to
 * the host activity as codes 10 to 15 through MenuOnClickListener. onAttach takes the host as the
 * callback, and onCreateView inflates the layout, caches the views, wires clicks and applies the
 * Rokkitt typeface. refreshMenuBackground can then highlight one row, and each branch that
 * highlights resets all six rows first, so at most one row carries the highlight.
 */
package com.pririria.knowww1.activity.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pririria.knowww1.R;
import com.pririria.knowww1.utils.FontUtils;
import com.pririria.knowww1.utils.Preferences;

/**
 * We use this Fragment as the main menu.
 * 
 */
public class MenuFragment extends Fragment implements View.OnClickListener {
	/**
	 * Values accepted by refreshMenuBackground to pick the row to highlight; MENU_MAIN defers to
	 * the stored mode.
	 */
	public static final int MENU_MAIN = 0;
	public static final int MENU_FIND_EVENT = 1;
	public static final int MENU_HONOR_WALL = 2;
	public static final int MENU_ABOUT_US = 3;

    /**
     * Codes passed to onMenuItemClicked, one per row; they do not overlap the MENU_* values above.
     */
    public static final int CURRENT_EVENTS = 10;
    public static final int FIND_EVENT = 11;
    public static final int MY_FAVORITES = 12;
    public static final int ON_THIS_DAY = 13;
    public static final int HONOR_WALL = 14;
    public static final int ABOUT_US = 15;

	private TextView currentEvents;
	private TextView onThisDay;
	private TextView findEvent;
	private TextView favorites;
	private TextView honorWall;
	private TextView aboutUs;
	
	private ImageView currentEventsImage;
	private ImageView onThisDayImage;
	private ImageView findEventImage;
	private ImageView honorWallImage;
	private ImageView favoritesImage;
	private ImageView aboutUsImage;
	
	private LinearLayout currentEventsLayout;
	private LinearLayout onThisDayLayout;
	private LinearLayout findEventLayout;
	private LinearLayout honorWallLayout;
	private LinearLayout favoritesLayout;
	private LinearLayout aboutUsLayout;

    /**
     * Set in onAttach; stays null if the host activity does not implement MenuOnClickListener.
     */
    private MenuOnClickListener mCallback;

    public interface MenuOnClickListener {
        public void onMenuItemClicked(int menuItem);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.menu_fragment, container, false);

		// The view fields must be filled before setListeners and setFonts run, since both
		// dereference them.
		initializeComponents(view);
		setListeners();
		setFonts();
		
		return view;
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A failed cast is only printed, so attaching to such an activity still succeeds with no
        // callback.
        try {
            mCallback = (MenuOnClickListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

	private void initializeComponents(View view) {
		currentEvents = (TextView) view.findViewById(R.id.current_events);
		onThisDay = (TextView) view.findViewById(R.id.on_this_day);
		findEvent = (TextView) view.findViewById(R.id.find_an_event);
		favorites = (TextView) view.findViewById(R.id.favorites);
		honorWall = (TextView) view.findViewById(R.id.honor_wall);
		aboutUs = (TextView) view.findViewById(R.id.about_us);
		currentEventsImage = (ImageView) view.findViewById(R.id.current_events_image);
		onThisDayImage = (ImageView) view.findViewById(R.id.on_this_day_image);
		favoritesImage = (ImageView) view.findViewById(R.id.favorites_image);
		findEventImage = (ImageView) view.findViewById(R.id.find_an_event_image);
		honorWallImage = (ImageView) view.findViewById(R.id.honor_wall_image);
		aboutUsImage = (ImageView) view.findViewById(R.id.about_us_image);
		currentEventsLayout = (LinearLayout) view.findViewById(R.id.current_events_layout);
		onThisDayLayout = (LinearLayout) view.findViewById(R.id.on_this_day_layout);
		findEventLayout = (LinearLayout) view.findViewById(R.id.find_an_event_layout);
		favoritesLayout = (LinearLayout) view.findViewById(R.id.favorites_layout);
		honorWallLayout = (LinearLayout) view.findViewById(R.id.honor_wall_layout);
		aboutUsLayout = (LinearLayout) view.findViewById(R.id.about_us_layout_m);
	}
	
	private void setListeners() {
		currentEventsLayout.setOnClickListener(this);
		onThisDayLayout.setOnClickListener(this);
		findEventLayout.setOnClickListener(this);
		favoritesLayout.setOnClickListener(this);
		honorWallLayout.setOnClickListener(this);
		aboutUsLayout.setOnClickListener(this);		
	}
	
	private void setFonts() {
		currentEvents.setTypeface(FontUtils.getRokkittTypeFace(getActivity()));
		onThisDay.setTypeface(FontUtils.getRokkittTypeFace(getActivity()));
		findEvent.setTypeface(FontUtils.getRokkittTypeFace(getActivity()));
		favorites.setTypeface(FontUtils.getRokkittTypeFace(getActivity()));
		honorWall.setTypeface(FontUtils.getRokkittTypeFace(getActivity()));
		aboutUs.setTypeface(FontUtils.getRokkittTypeFace(getActivity()));
	}

	/**
	 * The listener argument is not kept; taps reach the host through the activity cast in
	 * onAttach.
	 */
	public static MenuFragment newInstance(View.OnClickListener onClickListener) {
	    MenuFragment frag = new MenuFragment();
        Log.d("menu", "newinstance(listener)");
	    return frag;
	}

	/**
	 * Every view field is assigned only in onCreateView, and getActivity returns null once
	 * detached, so calling this too early or too late dereferences null; the unchecked throws
	 * clause only documents that. For MENU_MAIN the row comes from Preferences.getMode: modes 1
	 * and 3 both highlight On This Day, modes 0 and 4 highlight Current Events, and mode 2
	 * highlights Favorites.
	 */
	public void refreshMenuBackground(int act) throws NullPointerException {
		// Any act other than the four MENU_* constants matches no branch and leaves the menu as it
		// is.
		if (act == MENU_MAIN) {
			// A mode outside 0..4 matches no case, so nothing is reset and any earlier highlight
			// stays.
			switch (Preferences.getMode(getActivity())) {
			case 0:
				resetMenu();
				// Highlight look: header drawable behind the row, icon hidden, label white, the
				// reverse of what resetMenu gives every row.
				currentEventsLayout.setBackgroundResource(R.drawable.sidebar_head);
				currentEventsImage.setVisibility(View.INVISIBLE);
				currentEvents.setTextColor(getActivity().getResources().getColor(R.color.white_color));
				break;
			case 1:
				resetMenu();
				onThisDayLayout.setBackgroundResource(R.drawable.sidebar_head);
				onThisDayImage.setVisibility(View.INVISIBLE);
				onThisDay.setTextColor(getActivity().getResources().getColor(R.color.white_color));
				break;
			case 2:
				resetMenu();
				favoritesLayout.setBackgroundResource(R.drawable.sidebar_head);
				favoritesImage.setVisibility(View.INVISIBLE);
				favorites.setTextColor(getActivity().getResources().getColor(R.color.white_color));
				break;
            case 3:
                resetMenu();
                onThisDayLayout.setBackgroundResource(R.drawable.sidebar_head);
                onThisDayImage.setVisibility(View.INVISIBLE);
                onThisDay.setTextColor(getActivity().getResources().getColor(R.color.white_color));
                break;
            case 4:
                resetMenu();
                currentEventsLayout.setBackgroundResource(R.drawable.sidebar_head);
                currentEventsImage.setVisibility(View.INVISIBLE);
                currentEvents.setTextColor(getActivity().getResources().getColor(R.color.white_color));
                break;
			}
		} else if (act == MENU_ABOUT_US) {
			resetMenu();
			aboutUsLayout.setBackgroundResource(R.drawable.sidebar_head);
			aboutUsImage.setVisibility(View.INVISIBLE);
			aboutUs.setTextColor(getActivity().getResources().getColor(R.color.white_color));
		} else if (act == MENU_FIND_EVENT) {
			resetMenu();
			findEventLayout.setBackgroundResource(R.drawable.sidebar_head);
			findEventImage.setVisibility(View.INVISIBLE);
			findEvent.setTextColor(getActivity().getResources().getColor(R.color.white_color));
		} else if (act == MENU_HONOR_WALL) {
			resetMenu();
			honorWallLayout.setBackgroundResource(R.drawable.sidebar_head);
			honorWallImage.setVisibility(View.INVISIBLE);
			honorWall.setTextColor(getActivity().getResources().getColor(R.color.white_color));
		}
	}
	
	/**
	 * Returns all six rows to a white background, visible icon and black label. setBackgroundColor
	 * replaces any sidebar_head drawable set by a highlight, so no earlier highlight lingers.
	 */
	private void resetMenu() {
		currentEventsLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.white_color));
		currentEventsImage.setVisibility(View.VISIBLE);
		currentEvents.setTextColor(getActivity().getResources().getColor(R.color.black_color));
		findEventLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.white_color));
		findEventImage.setVisibility(View.VISIBLE);
		findEvent.setTextColor(getActivity().getResources().getColor(R.color.black_color));
		favoritesLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.white_color));
		favoritesImage.setVisibility(View.VISIBLE);
		favorites.setTextColor(getActivity().getResources().getColor(R.color.black_color));
		onThisDayLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.white_color));
		onThisDayImage.setVisibility(View.VISIBLE);
		onThisDay.setTextColor(getActivity().getResources().getColor(R.color.black_color));
		honorWallLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.white_color));
		honorWallImage.setVisibility(View.VISIBLE);
		honorWall.setTextColor(getActivity().getResources().getColor(R.color.black_color));
		aboutUsLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.white_color));
		aboutUsImage.setVisibility(View.VISIBLE);
		aboutUs.setTextColor(getActivity().getResources().getColor(R.color.black_color));
	}
	
	@Override
	public void onClick(View v) {
		// Listeners are set on the row layouts, not the labels or icons, so the ids checked are
		// layout ids; the about row's id is about_us_layout_m.
		switch (v.getId()) {
		case R.id.current_events_layout:
			mCallback.onMenuItemClicked(CURRENT_EVENTS);
			break;
		case R.id.find_an_event_layout:
			mCallback.onMenuItemClicked(FIND_EVENT);
			break;
		case R.id.favorites_layout:
			mCallback.onMenuItemClicked(MY_FAVORITES);
			break;
		case R.id.on_this_day_layout:
			mCallback.onMenuItemClicked(ON_THIS_DAY);
			break;
		case R.id.honor_wall_layout:
			mCallback.onMenuItemClicked(HONOR_WALL);
			break;
		case R.id.about_us_layout_m:
			mCallback.onMenuItemClicked(ABOUT_US);
			break;
		}
	}
}
