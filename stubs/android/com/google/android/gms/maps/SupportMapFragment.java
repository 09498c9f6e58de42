// Stand-in for Google Play Services maps' SupportMapFragment: a plain support Fragment whose view is the stand-in GoogleMap's view.
package com.google.android.gms.maps;

import java.util.ArrayList;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private GoogleMap mMap;
	private final ArrayList<OnMapReadyCallback> mPendingCallbacks = new ArrayList<OnMapReadyCallback>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMap = new GoogleMap(inflater.getContext());
		for (OnMapReadyCallback callback : mPendingCallbacks) {
			deliver(callback);
		}
		mPendingCallbacks.clear();
		return mMap.getView();
	}

	/** Hands the map to the callback on the main thread, once the fragment's view exists. */
	public void getMapAsync(OnMapReadyCallback callback) {
		if (mMap == null) {
			mPendingCallbacks.add(callback);
		} else {
			deliver(callback);
		}
	}

	private void deliver(final OnMapReadyCallback callback) {
		mHandler.post(new Runnable() {
			public void run() {
				callback.onMapReady(mMap);
			}
		});
	}
}
