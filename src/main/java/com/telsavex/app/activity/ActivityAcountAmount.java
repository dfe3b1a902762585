/*
 * Shows the account summary. onCreate starts one total_money task, which shows a loading dialog,
 * fetches the totals in the background and fills the income, spending and balance fields. mx opens
 * the detailed ActivityAccount list.
 */
package com.telsavex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telsavex.R;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.view.LoadingDialog;

import org.json.JSONObject;

public class ActivityAcountAmount extends BaseActivity {
    TextView tv_jz;
    TextView tv_zc;
    TextView tv_yuer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_amount);
        tv_jz = (TextView) findViewById(R.id.tv_jz);
        tv_zc = (TextView) findViewById(R.id.tv_zc);
        tv_yuer = (TextView) findViewById(R.id.tv_yuer);
        new total_money().excute();
    }

    private class total_money extends BaseAsynctask<String> {
        LoadingDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new LoadingDialog(ActivityAcountAmount.this);
            dialog.show();
        }

        @Override
        protected String doInBackground(Object... arg0) {
            String msg = DataProvider.total_money(getBaseHander(), ActivityAcountAmount.this);
            return msg;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before any parsing, so the dialog closes on success and on failure alike.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            // "1" marks a failed request. In that case the fields keep their layout text and no
            // message is shown.
            if (!result.equals("1")) {
                try {
                    JSONObject jb = new JSONObject(result);
                    String info = jb.getString("info");
                    // An info of "暂无数据" (no data), or a missing data object, leaves the fields
                    // unchanged without an error.
                    if (!info.equals("暂无数据") && jb.has("data")) {
                        double expenses = jb.getJSONObject("data").getDouble("expenses");
                        double income = jb.getJSONObject("data").getDouble("income");
                        String total_money = jb.getJSONObject("data").getString("total_money");
                        // The doubles become text by concatenation, so 100 shows as "100.0" and
                        // 12.5 as "12.5". The balance is shown exactly as the server sends it.
                        tv_jz.setText(income + "");
                        tv_zc.setText(expenses + "");
                        tv_yuer.setText(total_money);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ActivityAcountAmount.this, "数据加载失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public void mx(View v) {
        Intent intent = new Intent(ActivityAcountAmount.this, ActivityAccount.class);
        startActivity(intent);
    }

    public void back(View v) {
        finish();
    }
}
