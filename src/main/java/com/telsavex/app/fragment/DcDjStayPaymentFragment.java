/*
 * Shows the order list for order_type 1. On the first onCreateView the fragment builds the list,
 * starts an unfiltered load, and registers a receiver for the action "DcDjStayPaymentFragment".
 * Every matching broadcast reloads using its "keyword" extra. Each load replaces allOrders, or
 * falls back to an empty list, then toggles the list and the empty placeholder and passes the list
 * to the adapter. The receiver is unregistered in onDestroy, and a detached cached layout is
 * reused when the view is recreated.
 */
package com.telsavex.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.activity.ActivityBusOrder;
import com.telsavex.app.adapter.DcDjStayPayAdapter;
import com.telsavex.app.bean.DcDjOrder;
import com.telsavex.app.bean.WebResult;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class DcDjStayPaymentFragment extends BaseFragment {
	private View layout;
	private ListView mListView;
	private RelativeLayout rel_del;
	private DcDjStayPayAdapter adapter;
	private List<DcDjOrder> allOrders = new ArrayList<DcDjOrder>();
	/**
	 * Passed to fishing_order_list as the order type. The refund fragment passes 5.
	 */
	private int order_type = 1;
	private LoadingDialog dialog;
	private RelativeLayout rel_null;
	private MyBroadcastReceiver receiver;
	
	@Override
	public void onDestroyView() {
		// Detaches the cached layout so the next onCreateView can return it into a new container
		// without IllegalStateException.
		ViewGroup parent = (ViewGroup) layout.getParent();
		parent.removeView(layout);
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		if (receiver != null) {
			// Unregisters from the same activity used for registration, and nulls the field to
			// avoid a second unregister.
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
		// The list setup, initial load and receiver registration run only when the layout is first
		// inflated.
		if (layout == null) {
			layout = inflater.inflate(R.layout.fragment_all_order, container, false);
			intUI();
			new OrderListAsynctask("").excute();
			receiver = new MyBroadcastReceiver();
			// Senders must broadcast exactly this action string.
			IntentFilter filter = new IntentFilter("DcDjStayPaymentFragment");
			getActivity().registerReceiver(receiver, filter);
		}
		return layout;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}

	private void intUI() {
		mListView = (ListView) layout.findViewById(R.id.list_all_order);
		mListView.setSelector(R.drawable.selector_click);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		rel_del = (RelativeLayout) layout.findViewById(R.id.rel_del);
		rel_null = (RelativeLayout) layout.findViewById(R.id.rel_null);
		rel_del.setVisibility(View.GONE);
		
		adapter = new DcDjStayPayAdapter(getActivity(), allOrders);
		mListView.setAdapter(adapter);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// allOrders may have been replaced by the last parsed list; position indexes
				// whichever list the field holds now.
				DcDjOrder allOrder = allOrders.get(position);
				Intent intent = new Intent();
				intent.setClass(getActivity(), ActivityBusOrder.class);
				intent.putExtra("order_id", allOrder.getOrders());
				startActivity(intent);
			}
		});
	}

	private class MyBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts have no unfiltered branch here. The "keyword" extra must be present,
			// because the task trims it.
			String keyword = intent.getStringExtra("keyword");
			new OrderListAsynctask(keyword).excute();
		}
		
	}
	class OrderListAsynctask extends BaseAsynctask<String>{

		private String keyword;

		public OrderListAsynctask(String keyword) {
			this.keyword = keyword;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only show the loading dialog for unfiltered loads
			if (keyword.trim().length() == 0) {
				dialog = new LoadingDialog(getActivity());
				dialog.show();
			}
		}
		
		@Override
		protected String doInBackground(Object... params) {
			// The handler from BaseFragment, order_type 1 and the keyword go into the request.
			return DataProvider.fishing_order_list(getBaseHander(), getActivity(), order_type, keyword);
		}

		@Override
		protected void onPostExecute(String result) {
			
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			
			allOrders.clear();
			// A result of "1" leaves the list empty. Otherwise allOrders becomes the parsed list,
			// or an empty list when nothing was parsed.
			if (!result.equals("1")) {
				WebResult<DcDjOrder> webResult = new WebResult<DcDjOrder>(result, false, DcDjOrder.class);
				List<DcDjOrder> dcDjOrders = (List<DcDjOrder>) webResult.getData();
				allOrders = dcDjOrders != null ? dcDjOrders : new ArrayList<DcDjOrder>();
			}
			// After the assignment above allOrders is non-null, so only its size decides between
			// the list and the placeholder.
			if (allOrders != null && allOrders.size() > 0) {
				mListView.setVisibility(View.VISIBLE);
				rel_null.setVisibility(View.GONE);
			}else {
				mListView.setVisibility(View.GONE);
				rel_null.setVisibility(View.VISIBLE);
			}
			// Passes the current list object, which may be a new instance, to the adapter.
			adapter.notifydata(allOrders);
		};
	}
	
	
	
}
