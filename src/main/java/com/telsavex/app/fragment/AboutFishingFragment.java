/*
 * Shows the user's own fishing meetups in a list, reloads them from the server each time the
 * fragment starts, and lets an entry be deleted after confirmation. The inflated layout is kept in
 * a field and reused, so the views and adapter are built once, while MyyueAsynctask refills the
 * shared fishings list on each load. Tapping a row opens its details by id. Tapping a row's delete
 * icon comes back through onClick and opens a confirm dialog; YueDeleteAsynctask then deletes the
 * entry and reloads the list on success.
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
import com.telsavex.app.adapter.AboutFishingAdaper;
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

public class AboutFishingFragment extends BaseFragment implements ListItemClickHelp{
	private View layout;
	private List<MyYueFishing> fishings=new ArrayList<MyYueFishing>();
	private AboutFishingAdaper adaper;
	private LoadingDialog dialog;
	private ListView mListView;
	private String y_id;
	private RelativeLayout rel_null; 
	private int d_type=1 ;
	private Dialog dialogs = null;
	/**
	 * The cached layout is still attached to the old container at this point. Removing it lets
	 * onCreateView hand the same view to a new container later, since a view can have only one
	 * parent.
	 */
	@Override
	public void onDestroyView() {
		ViewGroup parent = (ViewGroup) layout.getParent();
		parent.removeView(layout);
		super.onDestroyView();
	}
	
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Views are inflated and wired only on the first call; later calls return the cached
    	// layout with its existing list and adapter.
    	if(layout == null){
    		layout = inflater.inflate(R.layout.fragment_about_fishing, container, false);
    		intUI();
    	}
        return layout;
    }
    private void intUI(){
    	mListView=(ListView) layout.findViewById(R.id.about_list);
    	mListView.setSelector(R.drawable.selector_click);
    	mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    	rel_null=(RelativeLayout) layout.findViewById(R.id.rel_null);
    	adaper=new AboutFishingAdaper(getActivity(), fishings, this);
    	mListView.setAdapter(adaper);
    	mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				MyYueFishing myYueFishing=fishings.get(position);
				Intent intent = new Intent();
				intent.putExtra("id",myYueFishing.getId());
				intent.setClass(getActivity(), YueDiao_Details_Activity.class);
				startActivity(intent);
			}
		});
    }

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so the list is refreshed whenever the fragment becomes visible
		// again.
		new MyyueAsynctask().excute();
	}
	
	/**
	 *删除确认弹出框
	 * */
	private void showdelgroupDialog() {

		dialogs = new Dialog(getActivity(), R.style.CustomDialog);
		dialogs.setContentView(R.layout.del_my_yue);
		dialogs.setCanceledOnTouchOutside(true);

		TextView okBtn = (TextView) dialogs.findViewById(R.id.tv_group_del_ok);
		TextView canclebtn = (TextView) dialogs.findViewById(R.id.tv_group_del_esc);
		okBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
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


	/**
	 * which carries the id of the widget tapped inside a row; only the delete icon id opens the
	 * confirm dialog, and any other id does nothing.
	 */
	@Override
	public void onClick(View item, View widget, int position, int which) {
		switch (which) {//ID值
		case R.id.img_aboutfishing_del: //删除
			showdelgroupDialog();
			break;
		}
	}
	//我的约钓列表
	class MyyueAsynctask extends BaseAsynctask<Object>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadingDialog(getActivity());
			dialog.show();
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.get_yue_my_list(getBaseHander(), getActivity());
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// The loading dialog is dismissed and cleared before parsing, so it closes even when
			// the response cannot be parsed.
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
				dialog = null;
			}
			// Old entries are dropped first; if parsing stops part way, the catch binds whatever
			// items were added before the failure.
			fishings.clear();
			try {
				JSONObject jb=new JSONObject((String)result);
					int status=jb.getInt("status");
					// Status 0 hides the list at once, but the item-count check below sets the
					// final visibility whenever the "data.list" array is read.
					if(status==0){
						mListView.setVisibility(View.GONE);
						rel_null.setVisibility(View.VISIBLE);
					}else {
						mListView.setVisibility(View.VISIBLE);
						rel_null.setVisibility(View.GONE);
					}
					JSONArray jb2=jb.getJSONObject("data").getJSONArray("list");
					for (int i = 0; i < jb2.length(); i++) {
						MyYueFishing myYueFishing=new MyYueFishing();
						JSONObject ad=jb2.getJSONObject(i);
						myYueFishing.setId(ad.getString("id"));
						myYueFishing.setY_name(ad.getString("y_name"));
						myYueFishing.setY_create_time(ad.getString("y_create_time"));
						myYueFishing.setY_begin_time(ad.getString("y_begin_time"));
						myYueFishing.setY_end_time(ad.getString("y_end_time"));
						myYueFishing.setY_enroll(Integer.valueOf(ad.getString("y_enroll")));
						myYueFishing.setY_enrolled(Integer.valueOf(ad.getString("y_enrolled")));
						fishings.add(myYueFishing);
					}
					if (fishings != null && fishings.size() > 0) {
						mListView.setVisibility(View.VISIBLE);
						rel_null.setVisibility(View.GONE);
					} else {
						mListView.setVisibility(View.GONE);
						rel_null.setVisibility(View.VISIBLE);
					}
					// Each load sets a fresh adapter over the same fishings list, replacing the
					// one built in intUI.
					adaper=new AboutFishingAdaper(getActivity(), fishings, AboutFishingFragment.this);
					mListView.setAdapter(adaper);
			} catch (JSONException e) {
				e.printStackTrace();
				adaper=new AboutFishingAdaper(getActivity(), fishings, AboutFishingFragment.this);
				mListView.setAdapter(adaper);
			}
		}
	}
	
	//约钓删除
	class YueDeleteAsynctask extends BaseAsynctask<Object>{
		@Override
		protected Object doInBackground(Object... params) {
			// The id to delete is read from the adapter's id field at the moment the task runs,
			// and d_type stays at 1 for every delete.
			y_id=adaper.id;
			return DataProvider.get_yue_delete(getBaseHander(), getActivity(), y_id, d_type);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			try {
				JSONObject jo = new JSONObject((String)result);
				int status = jo.getInt("status");
				// Status 1 starts a reload of the list and shows a success toast; any other status
				// only shows the failure toast, and a parse error only prints its trace.
				if(status == 1){
					new MyyueAsynctask().excute();
					Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
