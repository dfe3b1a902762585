/*
 * A fragment with no state or logic of its own: its whole work is inflating one layout.
 */
package com.telsavex.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telsavex.R;

/**
 * The "钓具" tab of MainActivity's tab host.
 */
public class FishingTackleFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_fishing_tackle, container, false);
	}
}
