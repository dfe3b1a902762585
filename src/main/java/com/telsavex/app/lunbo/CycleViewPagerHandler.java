/*
 * A Handler on the creating thread's Looper that only keeps the given Context.
 */
package com.telsavex.app.lunbo;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler {

	Context context;

	public CycleViewPagerHandler(Context context) {
		super();
		this.context = context;
	}

}
