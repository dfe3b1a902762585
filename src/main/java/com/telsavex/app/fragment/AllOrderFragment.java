/*
 * Lists all of the user's orders from the server and supports an edit mode in which orders are
 * checked and deleted in a batch. The layout, adapter and a broadcast receiver are created once,
 * on the first onCreateView. The list reloads on every onStart and whenever a broadcast with the
 * action "AllOrderFragment" arrives. The select-all box and the adapter's reflesh callback keep
 * each other in step through adapter.isShow. On a confirmed delete the checked orders are sent by
 * DolOrderAsynctask, and on success edit mode is left and the list reloaded.
 */
package com.telsavex.app.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.activity.MyOrderActivity;
import com.telsavex.app.activity.OrderDetailsActivity;
import com.telsavex.app.adapter.AllOrderAdapter;
import com.telsavex.app.bean.AllOrder;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllOrderFragment extends BaseFragment{
	private View layout;
	private ListView mListView;
	private RelativeLayout rel_del;
	private Button btn_order_del;
	private CheckBox allcheck;
	private RelativeLayout rel_null;
	//要删除的所有订单
	private List<AllOrder> ischeck ;
	/*订单所有类型*/
	private List<AllOrder> allOrders=new ArrayList<AllOrder>();
	private LoadingDialog dialog;
	private AllOrderAdapter adapter;
	/*0:所有订单*/
	private int order_type =0;
	private Dialog dialogs = null;
	private MyReceiver receiver;

	/**
	 * Detaches the cached layout from its old container so that a later onCreateView can return
	 * the same view.
	 */
	@Override
	public void onDestroyView() {
		ViewGroup parent = (ViewGroup) layout.getParent();
		parent.removeView(layout);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// The receiver lives until the fragment itself is destroyed, not just its view, and is
		// nulled so it is unregistered only once.
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Registration sits inside this check, so the receiver is registered once per fragment
    	// instance even when the view is recreated.
    	if(layout == null){
    		layout = inflater.inflate(R.layout.fragment_all_order, container, false);
    		intUI();
    		receiver = new MyReceiver();
    		// 设置想要的广播的名称
    		IntentFilter filter = new IntentFilter("AllOrderFragment");
    		// 注册广播
    		getActivity().registerReceiver(receiver, filter);
    	}
        return layout;
    }
    
	@Override
	public void onStart() {
		super.onStart();
		// Resets a static field on MyOrderActivity before each reload.
		MyOrderActivity.state=0;
		new OrderListAsynctask().excute();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
		// Leaving the screen drops edit mode, hiding the delete bar and the check boxes.
		editorsgone();
	}
	
    private void intUI(){
    	mListView=(ListView) layout.findViewById(R.id.list_all_order);
    	mListView.setSelector(R.drawable.selector_click);
    	mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    	rel_del=(RelativeLayout) layout.findViewById(R.id.rel_del);
    	rel_null=(RelativeLayout) layout.findViewById(R.id.rel_null);
    	rel_del.setVisibility(View.GONE);
    	btn_order_del=(Button) layout.findViewById(R.id.btn_order_del);
    	allcheck=(CheckBox) layout.findViewById(R.id.allcheck);
    	adapter=new AllOrderAdapter(getActivity(), allOrders);
    	adapter.setData(new AllOrderAdapter.NotifyData() {
			@Override          
			public void reflesh() {  
				// Counts checked entries in adapter.isShow. Select-all is ticked only when every
				// entry is checked: with 3 rows and 2 checked it is cleared, and with 3 of 3 it is
				// set. An empty isShow gives 0 == 0 and ticks it.
				int selectnum = 0;
				//判断已经选择的checkbox
				for(int i=0;i<adapter.isShow.size();i++){
					if(adapter.isShow.get(i).isIscheck()){
						selectnum++;
					}
				}
				// 同步全选checkbox的状态
				if (selectnum == adapter.isShow.size()) {
					allcheck.setChecked(true);
				} else {
					allcheck.setChecked(false);
				}
			}
		});
    	mListView.setAdapter(adapter);
    	//全选
    	allcheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The box's new state is copied onto every entry in adapter.isShow, and
				// notifyDataSetChanged runs once per entry inside the loop.
				boolean check=allcheck.isChecked();
				if (check) {
					if (adapter != null && adapter.isShow != null) {
						for (AllOrder mAllOrder : adapter.isShow) {
							mAllOrder.setIscheck(true);
							adapter.notifyDataSetChanged();
						}
					}
				} else {
					if (adapter != null && adapter.isShow != null) {
						for (AllOrder mAllOrder : adapter.isShow) {
							mAllOrder.setIscheck(false);
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
		});
    	//删除所选订单
    	btn_order_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showdelgroupDialog();
			}
		});
    	mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				AllOrder allOrder=allOrders.get(position);
				Intent intent = new Intent();
				intent.putExtra("order_id",allOrder.getOrderid());
				intent.setClass(getActivity(), OrderDetailsActivity.class);
				startActivity(intent);
			}
		});
    }
    
  //编辑：改变checkbox状态
  	public void editorsvisible(){
  		rel_del.setVisibility(View.VISIBLE);
  		// Passes the current orders to the adapter's oder_checkview while the delete bar is shown;
  		// editorsgone reverses both steps with oder_checkgone.
  		adapter.oder_checkview(allOrders);
  	}
  	public void editorsgone(){
  		rel_del.setVisibility(View.GONE);
  		adapter.oder_checkgone(allOrders);
  	}
	/**
	 *删除确认弹出框
	 * */
	private void showdelgroupDialog() {

		dialogs = new Dialog(getActivity(), R.style.CustomDialog);
		dialogs.setContentView(R.layout.del_my_yue);
		TextView tv_namesss=(TextView) dialogs.findViewById(R.id.tv_namesss);
		tv_namesss.setText("确定要删除订单吗");
		TextView okBtn = (TextView) dialogs.findViewById(R.id.tv_group_del_ok);
		TextView canclebtn = (TextView) dialogs.findViewById(R.id.tv_group_del_esc);
		okBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A new list is built on each confirm from the check state of allOrders, so the
				// request holds exactly the rows ticked at that moment; with none ticked, the list
				// is empty.
				ischeck=new ArrayList<AllOrder>(); 
				for (int i = 0; i < allOrders.size(); i++) {
					AllOrder isAllorder=allOrders.get(i);
					if (isAllorder.isIscheck()) {
						ischeck.add(isAllorder);
					} 
				}
				new DolOrderAsynctask().excute();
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

	class DolOrderAsynctask extends BaseAsynctask<Object>{
		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.getdel_order(getBaseHander(), getActivity(), ischeck);
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			try {
				JSONObject jo = new JSONObject((String)result);
				int status=jo.getInt("status");
				// Only status 1 is acted on: edit mode is left, the edit label on MyOrderActivity
				// is reset, and the list reloads. Other statuses and parse errors show nothing to
				// the user.
				if(status==1){
					editorsgone();
					MyOrderActivity.tv_bianji.setText("编辑");
					new OrderListAsynctask().excute();
					Toast.makeText(getActivity(), "删除订单成功", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	class OrderListAsynctask extends BaseAsynctask<Object>{
		/**
		 * This task's own loading dialog hides the fragment's dialog field, so each load shows and
		 * dismisses its own dialog.
		 */
		private LoadingDialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadingDialog(getActivity());
			dialog.show();
		}
		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.order_list(getBaseHander(), getActivity(), order_type);
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
				dialog = null;
			}
			// Entries are cleared before parsing; orders come from the top-level "list" array,
			// with every field read as a string.
			allOrders.clear();   
			try {
				JSONObject jb=new JSONObject((String)result);
					JSONArray jb2=jb.getJSONArray("list");
					for (int i = 0; i < jb2.length(); i++) {
						AllOrder order=new AllOrder();
						JSONObject ad=jb2.getJSONObject(i);
						order.setOrderid(ad.getString("orderid"));
						order.setStatus(ad.getString("status"));
						order.setExp_date(ad.getString("exp_date"));
						order.setCreate_date(ad.getString("create_date"));
						order.setTitle(ad.getString("title"));
						order.setCover_image(ad.getString("cover_image"));
						order.setMobile(ad.getString("mobile"));
						order.setMoney(ad.getString("money"));
						order.setNum(ad.getString("num"));
						order.setKind_type(ad.getString("kind_type"));
						allOrders.add(order);
					}	
					if (allOrders != null && allOrders.size() > 0) {
						mListView.setVisibility(View.VISIBLE);
						rel_null.setVisibility(View.GONE);
					} else {
						mListView.setVisibility(View.GONE);
						rel_null.setVisibility(View.VISIBLE);
					}
				adapter.notifydata(allOrders);
			} catch (JSONException e) {
				e.printStackTrace();
				// A failure part way through keeps the orders parsed before it, and either the
				// list or the empty view is shown depending on whether any were added.
				boolean empty = allOrders.isEmpty();
				mListView.setVisibility(empty ? View.GONE : View.VISIBLE);
				rel_null.setVisibility(empty ? View.VISIBLE : View.GONE);
				adapter.notifydata(allOrders);
			}
		}
	}
	
	/*收到广播后刷新订单列表*/
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with this action reloads the list, whatever extras the intent carries.
			new OrderListAsynctask().excute();
		}
	}
}
