/*
 * Compound view that inflates the tab_panel layout and drives three tabs: two text buttons and a
 * calendar image button. A tap records the old selection, notifies the OnTabClickListener, stores
 * the new selection and restyles, while setSelected does the same without a callback.
 * refreshBackground unstyles the previous tab and styles the current one, so the pair
 * previousSelected and currentSelected decides what is redrawn.
 */
package com.pririria.knowww1.activity.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.pririria.knowww1.R;
import com.pririria.knowww1.utils.FontUtils;
import com.pririria.knowww1.utils.Preferences;

/**
 * Tab panel view holding the buttons used to switch between the main views.
 * 
 */
public class TabPanel extends LinearLayout implements View.OnClickListener {
	/**
	 * Selection states 0..5; refreshBackground has cases only for 1, 2 and 3, so making any other
	 * value current leaves every tab unstyled.
	 */
	public static final int LEFT_SELECTED = 0;
	public static final int CENTER_LEFT_SELECTED = 1;
    public static final int CENTER_SELECTED = 2;
    public static final int CENTER_RIGHT_SELECTED = 3;
    public static final int RIGHT_SELECTED = 4;
    public static final int EMPTY_SELECTED = 5;
	private Button centerLeftButton;
    private Button centerButton;
	private ImageButton centerRightButton;
	/**
	 * The constructor does not call refreshBackground, so the starting look comes from the
	 * tab_panel layout until the first tap or setSelected.
	 */
	private int currentSelected = CENTER_LEFT_SELECTED;
    private int previousSelected = currentSelected;

    private OnTabClickListener onTabClickListener;
	
	private Context context;

	public TabPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tab_panel, this);

		// Fields and ids differ in name: the center-left field holds tab_panel_center_button, the
		// center field tab_panel_right_button and the center-right field
		// tab_panel_calendar_button; onClick matches these ids.
		centerLeftButton = (Button) this.findViewById(R.id.tab_panel_center_button);
        centerButton = (Button) this.findViewById(R.id.tab_panel_right_button);
		centerRightButton = (ImageButton) this.findViewById(R.id.tab_panel_calendar_button);
		centerLeftButton.setTypeface(FontUtils.getRokkittBoldTypeFace(context));
        centerButton.setTypeface(FontUtils.getRokkittBoldTypeFace(context));

		centerLeftButton.setOnClickListener(this);
        centerButton.setOnClickListener(this);
		centerRightButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// With no listener set, taps change neither state nor styling.
		if (onTabClickListener != null) {
            // Set before the callback, so a listener calling getPrevious sees the tab being left;
            // unlike setSelected this copies any value, EMPTY_SELECTED included.
            previousSelected = currentSelected;
			if (v.getId() == R.id.tab_panel_center_button) {
				onTabClickListener.onCenterLeftButtonClicked();
				currentSelected = CENTER_LEFT_SELECTED;
			}
            if (v.getId() == R.id.tab_panel_right_button) {
                onTabClickListener.onCenterButtonClicked();
                currentSelected = CENTER_SELECTED;
            } else if (v.getId() == R.id.tab_panel_calendar_button) {
				onTabClickListener.onCenterRightButtonClicked();
				currentSelected = CENTER_RIGHT_SELECTED;
			}
			refreshBackground();
		}
	}

	/**
	 * Tapping the current tab unstyles it and restyles it, ending selected. Example:
	 * setSelected(EMPTY_SELECTED) from CENTER_SELECTED unstyles the center tab and styles nothing;
	 * a later setSelected(CENTER_LEFT_SELECTED) keeps previous at CENTER_SELECTED, unstyles it
	 * again and styles the center-left tab.
	 */
	private void refreshBackground() {
        switch (previousSelected) {
            case CENTER_LEFT_SELECTED:
                centerLeftButton.setBackgroundResource(R.drawable.tab_unselected);
                centerLeftButton.setTextColor(getResources().getColor(R.color.tab_unselected_text_color));
                break;
            case CENTER_SELECTED:
                centerButton.setBackgroundResource(R.drawable.tab_unselected);
                centerButton.setTextColor(getResources().getColor(R.color.tab_unselected_text_color));
                break;
            case CENTER_RIGHT_SELECTED:
                centerRightButton.setBackgroundResource(R.drawable.tab_unselected);
                // The calendar tab is an ImageButton, so its state shows through the icon instead
                // of a text colour.
                centerRightButton.setImageResource(R.drawable.calendar);
                break;
        }
        switch (currentSelected) {
            case CENTER_LEFT_SELECTED:
                centerLeftButton.setBackgroundResource(R.drawable.tab_selected);
                setSelectedTextColor(centerLeftButton);
                centerLeftButton.setVisibility(View.VISIBLE);
                centerButton.setVisibility(View.VISIBLE);
                break;
            case CENTER_SELECTED:
                centerButton.setBackgroundResource(R.drawable.tab_selected);
                setSelectedTextColor(centerButton);
                centerLeftButton.setVisibility(View.VISIBLE);
                centerButton.setVisibility(View.VISIBLE);
                break;
            case CENTER_RIGHT_SELECTED:
                centerRightButton.setBackgroundResource(R.drawable.tab_selected);
                centerRightButton.setImageResource(R.drawable.calendar_selected);
                centerLeftButton.setVisibility(View.VISIBLE);
                centerButton.setVisibility(View.VISIBLE);
                // Selecting the calendar makes it visible again even after showCalendar(false).
                centerRightButton.setVisibility(View.VISIBLE);
                break;
        }
	}

	public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
		this.onTabClickListener = onTabClickListener;
	}
	
	/**
	 * Accepts any value, and the styling only reacts to the three center states. Calling this with
	 * the current value unstyles that tab and then styles it again. Only a tab is kept as the
	 * previous one, so getPrevious gives the tab last used.
	 */
	public void setSelected(int selected) {
        if (currentSelected >= CENTER_LEFT_SELECTED && currentSelected <= CENTER_RIGHT_SELECTED)
            previousSelected = currentSelected;
		currentSelected = selected;
		refreshBackground();
	}

    public int getPrevious() {
        return previousSelected;
    }

    private void setSelectedTextColor(Button b) {
        // Chooses between two selected text colours according to Preferences.check1914.
        if (!Preferences.check1914(context)) {
            b.setTextColor(context.getResources().getColor(R.color.tab_selected_text_color));
        } else {
            b.setTextColor(context.getResources().getColor(R.color.tab_selected_on_this_day_text_color));
        }
    }

    /**
     * GONE, unlike INVISIBLE, frees the calendar's layout space; a null argument throws on
     * unboxing.
     */
    public void showCalendar(Boolean show) {
        if (show) {
            centerRightButton.setVisibility(View.VISIBLE);
        } else {
            centerRightButton.setVisibility(View.GONE);
        }
    }

    /**
     * onClick calls onCenterLeftButtonClicked, onCenterButtonClicked or
     * onCenterRightButtonClicked, each after previousSelected is updated and before
     * currentSelected changes.
     */
    public interface OnTabClickListener {
		public void onLeftButtonClicked();
		public void onCenterButtonClicked();
		public void onRightButtonClicked();
        public void onCenterLeftButtonClicked();
        public void onCenterRightButtonClicked();
	}
}
