package com.calletec.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * A map fragment whose view sits in a TouchableWrapper, so the hosting activity
 * (a TouchableWrapper.UpdateMapAfterUserInterection) learns when the user moves the map.
 */
public class CustomMapFragment extends SupportMapFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mapView = super.onCreateView(inflater, container, savedInstanceState);
		// The wrapper, not the map view, becomes this fragment's view. Touches reach it first, and
		// getView() returns the wrapper.
		TouchableWrapper touchView = new TouchableWrapper(getActivity());
		touchView.addView(mapView);
		return touchView;
	}
}
