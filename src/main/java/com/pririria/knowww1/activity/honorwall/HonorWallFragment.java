/*
 * Shows the honor wall text with two links: one opens a Facebook page, the other calls
 * SharingUtils.shareTwitter. onCreateView looks up the views, wires this fragment as their click
 * listener and applies the Rokkitt typeface. onResume reports an "Honor Wall" screen view to the
 * analytics tracker.
 */
package com.pririria.knowww1.activity.honorwall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pririria.knowww1.KnowWW1;
import com.pririria.knowww1.R;
import com.pririria.knowww1.utils.FontUtils;
import com.pririria.knowww1.utils.SharingUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * fragment with all about honor wall
 *
 */
public class HonorWallFragment extends Fragment implements View.OnClickListener {

	private TextView facebook;
	private TextView twitter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.honor_wall_fragment, container,
				false);
		// Order matters: initializeComponents must fill the fields before setListeners and
		// setFonts use them.
		initializeComponents(view);
		setListeners();
		setFonts(view);
		return view;
	}

    @Override
    public void onResume() {
        super.onResume();
        // Each resume sends one screen-view hit named "Honor Wall" through the app-wide tracker,
        // separate from the activity's own hit.
        Tracker t = ((KnowWW1) getActivity().getApplication()).getTracker(KnowWW1.TrackerName.APP_TRACKER);
        t.setScreenName("Honor Wall");
        t.send(new HitBuilders.AppViewBuilder().build());
    }

	private void initializeComponents(View v) {
		facebook = (TextView) v.findViewById(R.id.facebook);
		twitter = (TextView) v.findViewById(R.id.twitter);
	}

	private void setListeners() {
		facebook.setOnClickListener(this);
		twitter.setOnClickListener(this);
	}

	private void setFonts(View v) {
		((TextView) v.findViewById(R.id.honor_wall_text))
				.setTypeface(FontUtils.getRokkittTypeFace(getActivity()));
		facebook.setTypeface(FontUtils.getRokkittTypeFace(getActivity()));
		twitter.setTypeface(FontUtils.getRokkittTypeFace(getActivity()));
	}

	public static HonorWallFragment newInstance(View.OnClickListener onClickListener) {

		HonorWallFragment frag = new HonorWallFragment();

		return frag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.facebook:
		      getActivity().startActivity(getOpenFacebookIntent(getActivity()));
			break;
		case R.id.twitter:
			SharingUtils.shareTwitter(getActivity(), null);
			break;
		}
	}

	// opens the page in the Facebook app if installed, otherwise in the browser
	public static Intent getOpenFacebookIntent(Context context) {

	    // getPackageInfo throws NameNotFoundException when the app is not installed. The broad
	    // catch turns that, or any other failure, into the web-page intent.
	    try {
	        context.getPackageManager()
	                .getPackageInfo("com.facebook.katana", 0);
	        return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/000000000000000"));
	    } catch (Exception e) {
	        return new Intent(Intent.ACTION_VIEW,
	                Uri.parse("https://www.facebook.com/sample.page"));
	    }
	}
}
