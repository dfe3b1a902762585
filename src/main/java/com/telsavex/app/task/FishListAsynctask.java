/*
 * Loads the fishing-place list for a region id and place type in the background through
 * DataProvider.get_fishing_place_list_easy2, passing along the caller's Handler and Context. A
 * loading dialog is shown before the request starts and dismissed once it returns. The result is
 * not handed on by this class; onPostExecute only closes the dialog.
 */
package com.telsavex.app.task;

import android.content.Context;
import android.os.Handler;

import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.view.LoadingDialog;

public class FishListAsynctask extends BaseAsynctask<Object>{
	private String region_id;
	private int place_type;
	private Context context;
	private Handler handler;
	private LoadingDialog dialog;
	public  FishListAsynctask(String region_id, int place_type, Context context, Handler handler) {
		super();
		this.region_id = region_id;
		this.place_type = place_type;
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = new LoadingDialog(context);
		dialog.show();
	}

	@Override
	protected Object doInBackground(Object... params) {
		return DataProvider.get_fishing_place_list_easy2(handler, region_id, place_type, context);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (!result.equals("1")) {
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
