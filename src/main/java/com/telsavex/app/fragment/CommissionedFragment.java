/*
 * Lists the current user's MyYueFishing entries and lets the user delete them. Every onStart runs
 * MyyueAsynctask, which shows a loading dialog and rebuilds fishings from "data.list". It then
 * switches between the list and the empty placeholder and installs a fresh adapter. Tapping a row
 * opens YueDiao_Details_Activity with that item's id. The adapter's delete widget calls back into
 * onClick, which opens a confirmation dialog. Confirming runs YueDeleteAsynctask with the
 * adapter's id and d_type, and a status of 1 triggers a reload. The inflated layout is cached and
 * reused when the view is recreated.
 */
package com.telsavex.app.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.activity.YueDiao_Details_Activity;
import com.telsavex.app.adapter.CommissinedAdapter;
import com.telsavex.app.bean.MyYueFishing;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.view.ListItemClickHelp;
import com.telsavex.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommissionedFragment extends BaseFragment implements ListItemClickHelp {
	/**
	 * Cached across onCreateView calls, so intUI runs only once per fragment instance.
	 */
	private View layout;
	private ListView mListView;

	/**
	 * Shared by the adapter and the row click listener, so a row position indexes straight into
	 * it.
	 */
	private List<MyYueFishing> fishings = new ArrayList<MyYueFishing>();
	private RelativeLayout rel_null;
	private CommissinedAdapter adaper;
	private LoadingDialog dialog;
	/**
	 * Sent unchanged as the type argument of the delete request.
	 */
	private int d_type = 2;
	private Dialog dialogs = null;
	/**
	 * Copied from adaper.id when the delete task runs.
	 */
	private String id;
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onDestroyView() {
		// Detaching the cached layout from its old container lets a later onCreateView hand it
		// back. Adding a view that still has a parent throws IllegalStateException.
		ViewGroup parent = (ViewGroup) layout.getParent();
		parent.removeView(layout);
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (layout == null) {
			layout = inflater.inflate(R.layout.fragment_about_fishing, container, false);
			intUI();
		}
		

		return layout;
	}

	private void intUI() {
		mListView = (ListView) layout.findViewById(R.id.about_list);
		mListView.setSelector(R.drawable.selector_click);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		rel_null = (RelativeLayout) layout.findViewById(R.id.rel_null);
		TextView tv_null = (TextView) layout.findViewById(R.id.tv_null);
		// Empty-state text shown inside rel_null when the list has no entries.
		tv_null.setText("暂无应约");
		adaper = new CommissinedAdapter(getActivity(), fishings, this);
		mListView.setAdapter(adaper);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long itemId) {
				// The ListView has no header views, so position maps directly to an index in
				// fishings.
				MyYueFishing myYueFishing = fishings.get(position);
				Intent intent = new Intent();
				intent.putExtra("id", myYueFishing.getId());				
				intent.setClass(getActivity(), YueDiao_Details_Activity.class);
				startActivity(intent);
				
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// Each start issues a new list request, so coming back from the details screen shows fresh
		// data.
		new MyyueAsynctask().excute();
	}
	
	/**
	 * A new Dialog is built on every call. The field keeps the current one so both button
	 * listeners can dismiss it.
	 */
	private void showdelgroupDialog() {
		

		dialogs = new Dialog(getActivity(), R.style.CustomDialog);
		dialogs.setContentView(R.layout.del_my_yue);
		dialogs.setCanceledOnTouchOutside(true);
		TextView okBtn = (TextView) dialogs.findViewById(R.id.tv_group_del_ok);
		TextView canclebtn = (TextView) dialogs
				.findViewById(R.id.tv_group_del_esc);

		okBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// The delete task is started first and then the dialog is dismissed; dismissing
				// does not stop the task.
				new YueDeleteAsynctask().excute();
				dialogs.dismiss();
			}
		});

		canclebtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				
						dialogs.dismiss();
			}
		});
		dialogs.show();

	}
	class MyyueAsynctask extends BaseAsynctask<Object>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadingDialog(getActivity());
			dialog.show();
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.get_yue_to_my_list(getBaseHander(), getActivity());
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// The dialog is nulled after dismissing, so the next load creates a new one.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			// The list is cleared before parsing. If parsing fails, fishings is left empty or
			// partly filled, and the visibility and adapter steps inside the try are skipped.
			fishings.clear();
			try {
				JSONObject jb = new JSONObject((String)result);
				JSONArray jb2 = jb.getJSONObject("data").getJSONArray("list");
				for (int i = 0; i < jb2.length(); i++) {
					MyYueFishing myYueFishing = new MyYueFishing();
					JSONObject ad = jb2.getJSONObject(i);
					myYueFishing.setId(ad.getString("id"));
					myYueFishing.setY_name(ad.getString("y_name"));
					myYueFishing.setY_create_time(ad.getString("y_create_time"));
					myYueFishing.setY_begin_time(ad.getString("y_begin_time"));
					myYueFishing.setY_end_time(ad.getString("y_end_time"));
					// These counts arrive as strings. A non-numeric value makes Integer.valueOf
					// throw NumberFormatException, which the JSONException catch does not handle.
					myYueFishing.setY_enroll(Integer.valueOf(ad.getString("y_enroll")));
					myYueFishing.setY_enrolled(Integer.valueOf(ad.getString("y_enrolled")));
					
					fishings.add(myYueFishing);
				}
				
				if (fishings == null || fishings.size() <= 0) {
					mListView.setVisibility(View.GONE);
					rel_null.setVisibility(View.VISIBLE);
				} else {
					mListView.setVisibility(View.VISIBLE);
					rel_null.setVisibility(View.GONE);
				}
				// A new adapter is created over the same fishings list on every load instead of
				// notifying the existing one.
				adaper = new CommissinedAdapter(getActivity(), fishings, CommissionedFragment.this);
				mListView.setAdapter(adaper);
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	
	class YueDeleteAsynctask extends BaseAsynctask<Object>{

		@Override
		protected Object doInBackground(Object... params) {
			// Reads whatever id the adapter holds at the moment the task runs. This is expected to
			// be the row whose delete widget was tapped.
			id = adaper.id;
			return DataProvider.get_yue_delete(getBaseHander(), getActivity(),id,d_type);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			try {
				JSONObject jb = new JSONObject((String)result);
				
				int status = jb.getInt("status") ;
				String data = jb.getString("data");
				
				// Either way "data" is shown as a toast. Only status 1 also reloads the list.
				if (status == 1) {
					new MyyueAsynctask().excute();
					Toast.makeText(getActivity(), data,
							Toast.LENGTH_SHORT).show();
					
					
				}else {
					
					Toast.makeText(getActivity(), data,
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public void onClick(View item, View widget, int position, int which) {
		// Only the delete widget is handled. The position argument is not used, because the row's
		// id comes from the adapter.
		switch (which) {
		case R.id.img_aboutfishing_del:
			
			showdelgroupDialog();
			break;

		default:
			break;
		}
	}

	

}
