/*
 * Fragment that shows the fragment_menu layout, inflated with attachToRoot false because the
 * fragment framework adds the returned view to the container itself.
 */
package com.calletec.android;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class menuFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rooterView = inflater.inflate(R.layout.fragment_menu,container,false);
        return rooterView;
    }
}
