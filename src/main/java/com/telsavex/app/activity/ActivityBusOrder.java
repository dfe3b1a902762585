/*
 * Shows one business order: it loads the order named by the "order_id" extra in the background,
 * then places a detail fragment chosen from the order's status and the application's type into
 * R.id.content. A broadcast with action "DjStayPaymentDetailFragment" reloads the same order and
 * swaps the fragment again. The receiver is therefore registered in onCreate and unregistered in
 * onDestroy. The loaded order is kept in a field that phone reads to offer a call to the
 * customer's mobile or to the number shown in the service row.
 */
package com.telsavex.app.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telsavex.R;
import com.telsavex.app.bean.BusinessOrder;
import com.telsavex.app.bean.WebResult;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.common.TelsaVexApplication;
import com.telsavex.app.util.DataProvider;

public class ActivityBusOrder extends BaseFragmentActivity {

    /**
     * Registered in onCreate and removed in onDestroy; each received broadcast starts a new fetch.
     */
    MyReceiver receiver;
    /**
     * Null until the first successful fetch, and replaced by each later one.
     */
    BusinessOrder order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_order);

        receiver = new MyReceiver();
        // Only broadcasts with this exact action string trigger a reload.
        IntentFilter filter = new IntentFilter("DjStayPaymentDetailFragment");
        registerReceiver(receiver, filter);



        // order_id comes from the launch Intent and is passed to the request unchanged, even when
        // the extra is missing and the value is null.
        OrderDetailAsynctask asynctask = new OrderDetailAsynctask(getIntent().getStringExtra("order_id"));
        asynctask.excute();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate; a receiver still registered when the activity
        // is destroyed is reported by Android as leaked.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Opens a full-width bottom sheet for calling the customer or the service line. Until the
     * first successful fetch order is null, and the customer row shows "--".
     */
    public void phone(View v) {
        // DialogStyle serves both as the dialog theme and as its window animation.
        final Dialog dialog = new Dialog(ActivityBusOrder.this,
                R.style.DialogStyle);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.DialogStyle);

        View c = LayoutInflater.from(ActivityBusOrder.this).inflate(
                R.layout.dialog_phone, null);
        View lin_kh = c.findViewById(R.id.lin_kh);
        View lin_kf = c.findViewById(R.id.lin_kf);
        Button cancer = (Button) c.findViewById(R.id.cancer);
        TextView kh = (TextView) lin_kh.findViewById(R.id.kh);
        kh.setText(order == null || order.getMobile() == null ? "--" : order.getMobile());
        final TextView kf = (TextView) lin_kf.findViewById(R.id.kf);
        cancer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        lin_kh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Dials only with a real number; a null order or mobile, or the "--" placeholder,
                // makes the tap do nothing.
                if (order != null && order.getMobile() != null && !order.getMobile().equals("--")) {
                    // The DIAL action opens the dialer with the number filled in; it does not
                    // place the call.
                    Intent intent = new Intent("android.intent.action.DIAL",
                            Uri.parse("tel:" + order.getMobile()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
        lin_kf.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The service number is whatever text the kf view holds from dialog_phone; this
                // code never sets it.
                Intent intent = new Intent("android.intent.action.DIAL",
                        Uri.parse("tel:" + kf.getText().toString()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        dialog.setContentView(c);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Full display width plus bottom gravity makes the dialog a strip along the bottom edge of
        // the screen.
        lp.width = display.getWidth(); // 设置宽度
        lp.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(lp);
        // Tapping outside the sheet dismisses it, as does the cancel button.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();// 显示对话框
    }

    /**
     * Reloads on every matching broadcast, always for the order_id in the launch Intent, so the
     * same order is fetched each time.
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            OrderDetailAsynctask asynctask = new OrderDetailAsynctask(getIntent().getStringExtra("order_id"));
            asynctask.excute();
        }


    }

    public void back(View v) {
        finish();
    }

    /**
     * Fetches order details off the UI thread; onPostExecute either shows an error toast or swaps
     * in the matching fragment.
     */
    private class OrderDetailAsynctask extends BaseAsynctask<String> {

        private String order_id;

        public OrderDetailAsynctask(String order_id) {
            this.order_id = order_id;
        }

        @Override
        protected String doInBackground(Object... params) {
            return DataProvider.fishing_order_info(getBaseHander(), getApplicationContext(), order_id);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // A reply of exactly "1" leads to the network-error toast below; any other string is
            // parsed as an order.
            if (!s.equals("1")) {

                WebResult<BusinessOrder> webResult = new WebResult<BusinessOrder>(s, false, BusinessOrder.class);

                // Stored before the fragment is chosen, so phone uses the new mobile number right
                // away.
                order = webResult.getData();

                // pick the detail fragment by order status and application type
                int status = Integer.parseInt(order.getStatus());
                // Mapping, with type read from the application: statuses 1, 2, 3, 7 and 8 show
                // DcStayPaymentDetailFragment when type is 0, else DjStayPaymentDetailFragment.
                // Statuses 4 and 6 show DcStayPaymentDetailFragment or FragmentBusOrderDjRefunded,
                // and 5 shows FragmentBusOrderDcRefunding or FragmentBusOrderDjRefunding. Any
                // other status matches no case, so the current content stays; for example, status
                // "5" with type 1 gives FragmentBusOrderDjRefunding.
                switch (status) {
                    case 1:
                    case 2:
                    // Cases 1 to 3 fall through to share the branch of 7 and 8.
                    case 3:

                    case 7:
                    case 8:
                        if (((TelsaVexApplication) getApplication()).type == 0) {
                            DcStayPaymentDetailFragment fragment1 = new DcStayPaymentDetailFragment();
                            Bundle bundle1 = new Bundle();
                            // Each fragment receives the whole order as a Serializable under the
                            // key "order".
                            bundle1.putSerializable("order", order);
                            fragment1.setArguments(bundle1);

                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.replace(R.id.content, fragment1);
                            // commitAllowingStateLoss lets the swap go through even when the
                            // result arrives after the activity saved its state, where commit
                            // would throw IllegalStateException.
                            ft.commitAllowingStateLoss();
                        } else {
                            DjStayPaymentDetailFragment fragment = new DjStayPaymentDetailFragment();

                            Bundle bundle = new Bundle();
                            bundle.putSerializable("order", order);
                            fragment.setArguments(bundle);

                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.replace(R.id.content, fragment);
                            ft.commitAllowingStateLoss();
                        }
                        break;
                    case 4:
                        if (((TelsaVexApplication) getApplication()).type == 0) {
                            DcStayPaymentDetailFragment fragment1 = new DcStayPaymentDetailFragment();
                            Bundle bundle1 = new Bundle();
                            bundle1.putSerializable("order", order);
                            fragment1.setArguments(bundle1);

                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.replace(R.id.content, fragment1);
                            ft.commitAllowingStateLoss();
                        } else {
                            FragmentBusOrderDjRefunded fragment = new FragmentBusOrderDjRefunded();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("order", order);
                            fragment.setArguments(bundle);
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.replace(R.id.content, fragment);
                            ft.commitAllowingStateLoss();
                        }
                        break;
                    case 5:
                        if (((TelsaVexApplication) getApplication()).type == 0) {
                            FragmentBusOrderDcRefunding fragment1 = new FragmentBusOrderDcRefunding();
                            Bundle bundle1 = new Bundle();
                            bundle1.putSerializable("order", order);
                            fragment1.setArguments(bundle1);

                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.replace(R.id.content, fragment1);
                            ft.commitAllowingStateLoss();
                        } else {
                            FragmentBusOrderDjRefunding fragment = new FragmentBusOrderDjRefunding();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("order", order);
                            fragment.setArguments(bundle);
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.replace(R.id.content, fragment);
                            ft.commitAllowingStateLoss();
                        }
                        break;
                    case 6:
                        if (((TelsaVexApplication) getApplication()).type == 0) {
                            DcStayPaymentDetailFragment fragment1 = new DcStayPaymentDetailFragment();
                            Bundle bundle1 = new Bundle();
                            bundle1.putSerializable("order", order);
                            fragment1.setArguments(bundle1);

                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.replace(R.id.content, fragment1);
                            ft.commitAllowingStateLoss();
                        } else {
                            FragmentBusOrderDjRefunded fragment = new FragmentBusOrderDjRefunded();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("order", order);
                            fragment.setArguments(bundle);
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.replace(R.id.content, fragment);
                            ft.commitAllowingStateLoss();
                        }
                        break;

                }

            } else {
                // Shown for the "1" reply; order and the current fragment stay unchanged.
                Toast.makeText(getApplicationContext(), "网络连接异常,请稍后重试", Toast.LENGTH_SHORT)
                        .show();
            }
        }

    }
}
