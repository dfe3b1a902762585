package com.telsavex.app.inter;

import android.support.v4.app.Fragment;

/**
 * A fragment that may take the back key. When it starts it tells its activity, if that activity
 * is a BackHandledInterface, that it is the current fragment.
 */
public abstract class BackHandledFragment extends Fragment {

	/**
	 * Returns true when the fragment consumed the back key.
	 */
	public abstract boolean onBackPressed();

	@Override
	public void onStart() {
		super.onStart();
		if (getActivity() instanceof BackHandledInterface) {
			((BackHandledInterface) getActivity()).setSelectedFragment(this);
		}
	}
}
