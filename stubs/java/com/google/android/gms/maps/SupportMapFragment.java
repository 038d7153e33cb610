// Stand-in for the Google Maps Android API (a renderer: plain stand-in): the map fragment. Its view
// is a plain placeholder; its one GoogleMap exists from construction, so getMap() answers right
// after the fragment is inflated, before onCreateView runs. As the real one, it gives no map
// (null) when Play services are not available.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View placeholder = new View(getActivity());
		placeholder.setBackgroundColor(Color.rgb(229, 227, 223));
		return placeholder;
	}

	public GoogleMap getMap() {
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity())
				== ConnectionResult.SUCCESS ? map : null;
	}
}
