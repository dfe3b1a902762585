/*
 * Lists the orders fetched with order type 1 and lets the user check and delete them in an edit
 * mode. Every start, and every broadcast with action "StayPaymentFragment", runs
 * OrderListAsynctask, which refills allOrders from the JSON list. Here the adapter, the select-all
 * logic, item clicks and deletion all work on that one list, with no status filter. Confirming the
 * delete dialog copies the checked orders into ischeck for DolOrderAsynctask, which on success
 * leaves edit mode and reloads. The receiver is registered along with the first inflated view and
 * unregistered in onDestroy.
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
import com.telsavex.app.adapter.StayPayAdapter;
import com.telsavex.app.bean.AllOrder;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StayPaymentFragment extends BaseFragment{
	private ListView mListView;
	/**
	 * The single list shared by the adapter, the click handlers and the loader; it is cleared and
	 * refilled in place rather than replaced.
	 */
	private List<AllOrder> allOrders=new ArrayList<>();
	private StayPayAdapter adapter;
	private LoadingDialog dialog;
	private int order_type=1;
	private RelativeLayout rel_null,rel_del;
	private Button btn_order_del;
	private CheckBox allcheck;
	private List<AllOrder> ischeck;
	private Dialog dialogs=null;
	private View layout;
	/**
	 * Registered once, alongside the first inflation, and held until onDestroy so that it can be
	 * unregistered.
	 */
	private MyReceiver receiver;
	
	@Override
	public void onDestroyView() {
		// Removes the cached layout from its old parent so that a later onCreateView can hand the
		// same view to a new container.
		ViewGroup parent = (ViewGroup) layout.getParent();
		parent.removeView(layout);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Unregisters from the activity and nulls the field, so a second call does nothing.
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (layout == null) {
			layout=inflater.inflate(R.layout.fragment_all_order, container, false);
			intUI();
			// Registration sits inside the first-inflation block, so recreating the view does not
			// register a second receiver.
			receiver = new  MyReceiver();
			IntentFilter filter = new IntentFilter("StayPaymentFragment");
			getActivity().registerReceiver(receiver, filter);
		}
		return layout;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Writes 1 to the activity's shared static state, then refetches the orders on every
		// start.
		MyOrderActivity.state = 1;
		new OrderListAsynctask().excute();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
		// Edit mode is dropped whenever the fragment pauses.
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
		adapter=new StayPayAdapter(getActivity(), allOrders);
		adapter.setData(new StayPayAdapter.NotifyData() {
			
			@Override
			public void reflesh() {
				// Ticks select-all only when every entry in allOrders is checked; for an empty
				// list the count 0 matches the size 0, so the box is ticked.
				int num=0;
				for (int i = 0; i < allOrders.size(); i++) {
					if (allOrders.get(i).isIscheck()) {
						num++;
					}
				}
				if (num==allOrders.size()) {
					allcheck.setChecked(true);
				} else {
					allcheck.setChecked(false);
				}
			}
		});
		mListView.setAdapter(adapter);
		allcheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the box after it has toggled and applies that state to every order.
				boolean ischeck=allcheck.isChecked();
				if(ischeck){
					for (AllOrder allOrderes:allOrders) {
						allOrderes.setIscheck(true);
						adapter.notifyDataSetChanged();
					}
				}else{
					for (AllOrder allOrderes:allOrders) {
						allOrderes.setIscheck(false);
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
		btn_order_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showdelgroupDialog();
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position maps straight into allOrders because the adapter was built on the
				// same list.
				AllOrder allOrder = allOrders.get(position);
				Intent intent = new Intent();
				intent.putExtra("order_id", allOrder.getOrderid());
				intent.putExtra("status", allOrder.getStatus());
				intent.setClass(getActivity(), OrderDetailsActivity.class);
				startActivity(intent);
			}

		});
	}
	/**
	 * 显示编辑按钮
	 */
	public void editorsvisible(){
		rel_del.setVisibility(View.VISIBLE);
		adapter.oder_checkview(allOrders);
	}
	/**
	 * 隐藏编辑按钮
	 */
	public void editorsgone(){
		rel_del.setVisibility(View.GONE);
		adapter.oder_checkgone(allOrders);
	}
	
	private void showdelgroupDialog(){
		this.dialogs = new android.app.Dialog(getActivity(), R.style.CustomDialog);
		dialogs.setContentView(R.layout.del_my_yue);
		TextView text_name=(TextView) dialogs.findViewById(R.id.tv_namesss);
		text_name.setText("确定要删除订单吗");
		TextView okBtn = (TextView) dialogs.findViewById(R.id.tv_group_del_ok);
		TextView canclebtn = (TextView) dialogs.findViewById(R.id.tv_group_del_esc);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Gathers every checked order into a fresh list before the background delete reads
				// it.
				ischeck=new ArrayList<AllOrder>();
				for (int i = 0; i < allOrders.size(); i++) {
					AllOrder isAllorder=allOrders.get(i);
					if(isAllorder.isIscheck()){
						ischeck.add(isAllorder);
					}
				}
				new DolOrderAsynctask().excute();
				dialogs.dismiss();
			}
		});
		canclebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 dialogs.dismiss();
			}
		});
		dialogs.show();
	}

	private class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with the registered action triggers a full reload, including the
			// loading dialog.
			new OrderListAsynctask().excute();
		}
	}
	/** 订单列表请求异步 **/
	class OrderListAsynctask extends BaseAsynctask<Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Closes a still-visible dialog from an earlier load before showing a new one.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = new LoadingDialog(getActivity());
			dialog.show();
		}
		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.order_list(getBaseHander(), getActivity(),order_type);
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
			}
			// The list is cleared before parsing, so a malformed response leaves allOrders empty
			// or partly filled; the adapter is still notified.
			allOrders.clear();
			JSONObject jo;
			try {
				// A null result is turned into a JSONException so that it takes the same catch
				// path as malformed JSON.
				if (result == null) {
					throw new JSONException("empty response");
				}
				jo=new JSONObject((String)result);
				JSONArray jb2=jo.getJSONArray("list");
				for (int i = 0; i < jb2.length(); i++) {
					AllOrder allOder=new AllOrder();
					JSONObject ad=jb2.getJSONObject(i);
					allOder.setOrderid(ad.getString("orderid"));
					allOder.setStatus(ad.getString("status"));
					allOder.setExp_date(ad.getString("exp_date"));
					allOder.setCreate_date(ad.getString("create_date"));
					allOder.setTitle(ad.getString("title"));
					allOder.setCover_image(ad.getString("cover_image"));
					allOder.setMobile(ad.getString("mobile"));
					allOder.setMoney(ad.getString("money"));
					allOder.setNum(ad.getString("num"));
					allOrders.add(allOder);
				}
				// Shows the list when at least one order was parsed, and the empty placeholder
				// otherwise.
				if(allOrders!=null&&allOrders.size()>0){
					mListView.setVisibility(View.VISIBLE);
					rel_null.setVisibility(View.GONE);
				}else{
					mListView.setVisibility(View.GONE);
					rel_null.setVisibility(View.VISIBLE);
				}
				adapter.notifydata(allOrders);
			} catch (JSONException e) {
				e.printStackTrace();
				// Notifying on failure keeps the adapter in step with the cleared or partly filled
				// list.
				adapter.notifydata(allOrders);
			}
		}
	}
	class DolOrderAsynctask extends BaseAsynctask<Object>{

		@Override
		protected Object doInBackground(Object... params) {
			// Sends ischeck, the selection captured when the delete was confirmed.
			return DataProvider.getdel_order(getBaseHander(), getActivity(), ischeck);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			try {
				JSONObject jb=new JSONObject((String)result);
				int code=jb.getInt("status");
				// Status 1 means success: edit mode ends, the activity's static edit label goes
				// back to "编辑", the list reloads and a toast appears; other codes are ignored.
				if (code==1) {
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

}
