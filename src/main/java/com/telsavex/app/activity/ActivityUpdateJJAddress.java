/*
 * Lets the user change a region and a detailed address, and sends both in one background request.
 * onCreate fills the region label and the address box from the intent extras "address_name",
 * "address" and "region_id". Tapping the region row opens a ProDialog picker whose callback
 * replaces the label, the remembered picker positions and region_id. A text watcher keeps address
 * in step with the box, so the submit task reads the shared fields address and region_id as they
 * stand when it runs. A result of null or "1" shows a network-error toast and keeps the screen
 * open; any other result sets RESULT_OK and finishes.
 */
package com.telsavex.app.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telsavex.R;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.view.ActivityCollector;
import com.telsavex.app.view.LoadingDialog;
import com.telsavex.app.view.ProDialog;


/**
 * 修改工商的地址
 *
 */
public class ActivityUpdateJJAddress extends BaseActivity {
    /**
     * Shows the region text, set first from the intent and later as province plus city from the
     * picker; only region_id, not this label, is sent.
     */
    TextView et_ssdq;
    EditText et_xxdd;
    /**
     * Both are read by the background task: address follows the edit box through the watcher, and
     * region_id starts from the intent and is replaced on each picker choice.
     */
    String address, region_id;
    /**
     * Picker positions handed back to ProDialog so it reopens at the last choice; they start at 3
     * and 0 until the picker reports one.
     */
    int cur_pro = 3, cur_city = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_sjaddress);
        ActivityCollector.addActivity(this);
        et_ssdq = (TextView) findViewById(R.id.et_ssdq);
        et_xxdd = (EditText) findViewById(R.id.et_xxdd);
        findViewById(R.id.re_ssdq).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initDialog();
            }
        });
        String address_name = getIntent().getStringExtra("address_name");
        address = getIntent().getStringExtra("address");
        region_id = getIntent().getStringExtra("region_id");

        et_ssdq.setText(address_name);
        // The watcher is attached further down, so this setText does not fire it; address already
        // holds the same value from the extra.
        et_xxdd.setText(address);

        Button btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap starts a new request, so repeated taps send repeated requests while the
                // loading dialog is up.
                new modify_background().excute();
            }
        });
        et_xxdd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Without this copy the request would send the address from the intent rather than
                // what the user typed.
                address = s.toString();

            }
        });

    }

    @Override
    protected void onDestroy() {
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }

    /**
     * Builds the region picker, wires its result into the label and the shared fields, then shows
     * it as a full-width sheet at the bottom of the screen.
     */
    private void initDialog() {
        final ProDialog dialog = new ProDialog(ActivityUpdateJJAddress.this,
                R.style.FullHeightDialog);
        dialog.setMNotify(new ProDialog.MNotify() {

            @Override
            public void noti(String pro, String city, int mcur_pro, int mcur_city, String mregionid) {
                // Province and city are joined with no separator, for example "A" and "B" show as
                // "AB".
                et_ssdq.setText(pro + city);
                cur_pro = mcur_pro;
                cur_city = mcur_city;
                region_id = mregionid;
            }
        });
        // The saved positions are passed before show so the picker opens on the previous
        // selection.
        dialog.setCur_city(cur_city);
        dialog.setCur_pro(cur_pro);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.FullHeightDialog);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width and gravity are set on the window attributes after show, stretching the dialog to
        // the display width and pinning it to the bottom.
        lp.width = display.getWidth(); // 设置宽度
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
    }

    public void back(View v) {
        finish();
    }

    /**
     * Sends the region and address update off the UI thread, with a loading dialog shown from
     * before the call until the result arrives.
     */
    private class modify_background extends BaseAsynctask<Object> {
        LoadingDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new LoadingDialog(ActivityUpdateJJAddress.this);
            dialog.show();
        }

        @Override
        protected Object doInBackground(Object... params) {
            // The region id and address take the second and third of the nine value slots; the
            // other slots are null.
            return DataProvider.modify_background(
                    getBaseHander(),
                    ActivityUpdateJJAddress.this,
                    null, region_id, address,
                    null, null, null,null, null, null);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            // A null result or the string "1" counts as failure; any other value counts as
            // success, and the cast expects a String.
            if (result == null || ((String) result).equals("1")) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                Toast.makeText(getApplicationContext(), "网络连接异常,请稍后重试",
                        Toast.LENGTH_SHORT).show();
            } else {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                // RESULT_OK lets the caller know the address changed.
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
