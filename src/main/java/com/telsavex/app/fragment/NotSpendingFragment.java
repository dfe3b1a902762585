/*
 * Shows the orders of type 2 in a list and reloads them on every onStart and whenever a broadcast
 * with action "NotSpendingFragment" arrives. OrderListAsynctask shows a loading dialog, calls
 * DataProvider.order_list and parses the "list" array into AllOrder objects in allOrders, the list
 * the adapter holds. It then toggles between the list and an empty placeholder. Tapping a row
 * opens OrderDetailsActivity with that order's id and status. The receiver is registered once,
 * when the view is first built, and unregistered in onDestroy.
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
import com.telsavex.app.activity.MyOrderActivity;
import com.telsavex.app.activity.OrderDetailsActivity;
import com.telsavex.app.adapter.NotSpendingAdapter;
import com.telsavex.app.bean.AllOrder;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/****
 * 待消费
 *
 */

public class NotSpendingFragment extends BaseFragment {
    /**
     * Kept across view recreation; onDestroyView detaches it so onCreateView can return the same
     * instance again.
     */
    private View layout;
    private ListView mListView;
    private NotSpendingAdapter adapter;
    private List<AllOrder> allOrders = new ArrayList<AllOrder>();
    private RelativeLayout rel_del;
    private RelativeLayout rel_null;
    /**
     * Passed unchanged to DataProvider.order_list to choose which orders are fetched.
     */
    private int order_type =2;
    /**
     * Shared by all task instances; a new task dismisses any dialog still showing before replacing
     * it.
     */
    private LoadingDialog dialog;
    private MyReceiver receiver;
    @Override
    public void onDestroyView() {
        // Detaching here lets the cached layout be added to a new container after the view is
        // recreated.
        ViewGroup parent = (ViewGroup) layout.getParent();
        parent.removeView(layout);
        super.onDestroyView();
    }
    @Override
    public void onDestroy() {
        // This pairs with the registration in intUI. intUI runs once per instance because the
        // layout is cached, so there is one register and one unregister.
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
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if(layout==null){
            layout = inflater.inflate(R.layout.fragment_all_order, container, false);

            // Runs only on the first inflate, so listeners and the receiver are not set up twice.
            intUI();
        }

        return layout;
    }

    private void intUI() {
        mListView = (ListView)layout.findViewById(R.id.list_all_order);
        mListView.setSelector(R.drawable.selector_click);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rel_del = (RelativeLayout) layout.findViewById(R.id.rel_del);
        rel_null = (RelativeLayout) layout.findViewById(R.id.rel_null);
        // The delete bar is always hidden in this list.
        rel_del.setVisibility(View.GONE);
        adapter = new NotSpendingAdapter(getActivity(),allOrders);
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header views are added, so the click position indexes allOrders directly.
                AllOrder allOrder = allOrders.get(position);
                Intent i = new Intent();
                i.putExtra("order_id",allOrder.getOrderid());
                i.putExtra("status",allOrder.getStatus());
                i.setClass(getActivity(),OrderDetailsActivity.class);
                startActivity(i);
            }
        });

        /**
         * 注册广播接收者，收到广播后重新拉取订单列表
         */
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter("NotSpendingFragment");
        getActivity().registerReceiver(receiver, filter);
    }

    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast matching the filter triggers a full reload; the intent's extras are
            // not read.
            new OrderListAsynctask().excute();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start marks MyOrderActivity.state as 2 and reloads the orders.
        MyOrderActivity.state =2;
        new OrderListAsynctask().excute();
    }

    class OrderListAsynctask extends BaseAsynctask<Object>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A load may start while another is still running, so the earlier dialog is closed
            // before the reference is overwritten.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = new LoadingDialog(getActivity());
            dialog.show();
        }

        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.order_list(getBaseHander(),getActivity(),order_type);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            // On a null result, the list, the placeholder and the adapter stay as they were.
            if (result == null) {
                return;
            }
            try {
                JSONObject jb = new JSONObject((String) result);
                JSONArray ja = jb.getJSONArray("list");
                // The list is cleared only after "list" is found, so a response without it keeps
                // the previous orders. A missing field inside an item leaves the list partly
                // filled; the adapter is still notified.
                allOrders.clear();
                for(int i =0; i <ja.length(); i++){
                    AllOrder allOrder = new AllOrder();
                    JSONObject ad = ja.getJSONObject(i);
                    allOrder.setOrderid(ad.getString("orderid"));
                    allOrder.setStatus(ad.getString("status"));
                    allOrder.setExp_date(ad.getString("exp_date"));
                    allOrder.setCreate_date(ad.getString("create_date"));
                    allOrder.setTitle(ad.getString("title"));
                    allOrder.setCover_image(ad.getString("cover_image"));
                    allOrder.setMobile(ad.getString("mobile"));
                    allOrder.setMoney(ad.getString("money"));
                    allOrder.setNum(ad.getString("num"));
                    allOrder.setKind_type(ad.getString("kind_type"));
                    allOrders.add(allOrder);
                }
                // allOrders is created at construction and never reassigned, so only its size
                // decides which view is shown.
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
                // The adapter is refreshed even after a parse error, so it shows whatever was
                // filled before the failure.
                adapter.notifydata(allOrders);
            }
        }
    }
}
