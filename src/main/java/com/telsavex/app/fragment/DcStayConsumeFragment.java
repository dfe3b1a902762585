/*
 * Works like DcOrderFinishFragment. It queries with order_type 2 and refreshes when it receives a
 * broadcast whose action is "DcStayConsumeFragment". The first onCreateView inflates the layout,
 * sets up the list, registers the receiver and starts a load with an empty keyword. Each
 * OrderListAsynctask passes its keyword to DataProvider, then swaps allOrders, chooses between the
 * list and the empty-state layout, and notifies the adapter. Row taps open ActivityBusOrder with
 * the tapped order's id.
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

public class DcStayConsumeFragment extends BaseFragment {
    /**
     * Kept across view recreation; onDestroyView detaches it so it can be attached to a new
     * container.
     */
    private View layout;

    private ListView mListView;
    /**
     * Shared with the adapter and the click listener. It is reassigned when a load returns a
     * non-null list.
     */
    private List<DcDjOrder> allOrders = new ArrayList<DcDjOrder>();
    private DcDjStayPayAdapter adapter;
    private RelativeLayout rel_del, rel_null;

    private LoadingDialog dialog;
    // receiver
    private MyBroadcastReceiver receiver;
    /**
     * Chooses which orders the list query returns; the other order fragment uses 3.
     */
    private int order_type = 2;

    @Override
    public void onDestroyView() {
        // Removing the kept layout from its old parent avoids adding one View to two parents when
        // onCreateView returns it again.
        ViewGroup viewGroup = (ViewGroup) layout.getParent();
        viewGroup.removeView(layout);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onDestroy() {
        // Null only before the first onCreateView, so a fragment destroyed without a view skips
        // unregistering.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate the view
        if (layout == null) {
            layout = inflater.inflate(R.layout.fragment_all_order, container, false);
            intUI();
            // 刷新列表广播
            receiver = new MyBroadcastReceiver();
            // The action matches the class name; broadcasts carry the search text in the "keyword"
            // extra.
            IntentFilter filter = new IntentFilter("DcStayConsumeFragment");
            getActivity().registerReceiver(receiver, filter);
            // load the data
            new OrderListAsynctask("").excute();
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
        // This fragment keeps the rel_del section of the shared layout hidden.
        rel_del.setVisibility(View.GONE);
        adapter = new DcDjStayPayAdapter(getActivity(), allOrders);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list shows allOrders one row per order with no headers, so position maps
                // straight into it.
                DcDjOrder allOrder = allOrders.get(position);
                Intent intent = new Intent();
                intent.setClass(getActivity(), ActivityBusOrder.class);
                intent.putExtra("order_id", allOrder.getOrders());
                startActivity(intent);
            }
        });
    }

    // receiver
    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String keyword = intent.getStringExtra("keyword");
            new OrderListAsynctask(keyword).excute();
        }
    }

    class OrderListAsynctask extends BaseAsynctask<String> {
        private String keyword;

        public OrderListAsynctask(String keyword) {
            this.keyword = keyword;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A blank keyword, which is what the first load uses, is the only case that shows the
            // loading dialog.
            if (keyword.trim().length() == 0) {
                dialog = new LoadingDialog(getActivity());
                dialog.show();
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            // Returns the raw response string; all parsing and UI updates happen in onPostExecute.
            return DataProvider.fishing_order_list(getBaseHander(), getActivity(), order_type, keyword);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            // Emptied before parsing, so a result of "1" or null data leaves the list empty and
            // shows rel_null.
            allOrders.clear();
            List<DcDjOrder> dcDjOrders = null;
            if (!result.equals("1")) {
                WebResult<DcDjOrder> webResult = new WebResult<DcDjOrder>(result, false, DcDjOrder.class);
                dcDjOrders = (List<DcDjOrder>) webResult.getData();
                if (dcDjOrders != null) {
                    allOrders = dcDjOrders;
                }
            }
            // After every load, exactly one of the list and rel_null is visible.
            if (allOrders != null && allOrders.size() > 0) {
                mListView.setVisibility(View.VISIBLE);
                rel_null.setVisibility(View.GONE);
            } else {
                mListView.setVisibility(View.GONE);
                rel_null.setVisibility(View.VISIBLE);
            }
            // Passes whatever allOrders now refers to, possibly a new list.
            adapter.notifydata(allOrders);
        }
    }
}
