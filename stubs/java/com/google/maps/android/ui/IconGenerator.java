// Stand-in for android-maps-utils' IconGenerator (a small working replacement). The app only gives
// it the view to draw icons from and never asks for an icon, so the view is only kept.
package com.google.maps.android.ui;

import android.content.Context;
import android.view.View;

public class IconGenerator {

	private View contentView;

	public IconGenerator(Context context) {
	}

	public void setContentView(View contentView) {
		this.contentView = contentView;
	}
}
