/*
 * Runs the refund request screen for one order. The nine reason rows behave as a single-choice
 * group, and the chosen text is stored in the shared refund field. When setup ends, the order
 * total is loaded. That task then always starts a second request, which lists the order's codes
 * and replaces the amount text with the refund amount. Submitting sends orderid and the current
 * refund text. On a status of 1 it opens the success screen and closes both the order details
 * screen and this one.
 */
package com.telsavex.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.view.FlowLayout;
import com.telsavex.app.view.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RefundActivity extends BaseActivity implements OnClickListener {
    private FlowLayout f_re_password;
    private TextView tv_re_money;
    private TextView tv_re_t_money;
    /**
     * Read once from the "orderid" intent extra in onCreate and passed to all three requests; it
     * is null when the extra is absent.
     */
    private String orderid;
    /**
     * Reason text sent with the refund request. intUI sets it to the first preset reason, so a
     * refund can be submitted without tapping any row.
     */
    private String refund = "";

    @Override
    protected void onResume() {
        super.onResume();
        // Each analytics resume here is matched by the pause in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund);
        orderid = getIntent().getStringExtra("orderid");
        intUI();
    }

    /**
     * Finds the reason rows before any listener is attached to them, and starts the order request
     * last, after the views it fills have been looked up.
     */
    private void intUI() {
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.tv_re_refunds).setOnClickListener(this);
        f_re_password = (FlowLayout) findViewById(R.id.f_re_password);
        tv_re_money = (TextView) findViewById(R.id.tv_re_money);
        tv_re_t_money = (TextView) findViewById(R.id.tv_re_t_money);
        // The click listeners go on these rows (ids ending _N), not on the checkboxes; each
        // checkbox's state is set only by the row handlers below.
        v_1 = findViewById(R.id.ref_check1_1);
        v_2 = findViewById(R.id.ref_check2_2);
        v_3 = findViewById(R.id.ref_check3_3);
        v_4 = findViewById(R.id.ref_check4_4);
        v_5 = findViewById(R.id.ref_check5_5);
        v_6 = findViewById(R.id.ref_check6_6);
        v_7 = findViewById(R.id.ref_check7_7);
        v_8 = findViewById(R.id.ref_check8_8);
        v_9 = findViewById(R.id.ref_check9_9);

        final CheckBox ref_check1 = (CheckBox) findViewById(R.id.ref_check1);
        final CheckBox ref_check2 = (CheckBox) findViewById(R.id.ref_check2);
        final CheckBox ref_check3 = (CheckBox) findViewById(R.id.ref_check3);
        final CheckBox ref_check4 = (CheckBox) findViewById(R.id.ref_check4);
        final CheckBox ref_check5 = (CheckBox) findViewById(R.id.ref_check5);
        final CheckBox ref_check6 = (CheckBox) findViewById(R.id.ref_check6);
        final CheckBox ref_check7 = (CheckBox) findViewById(R.id.ref_check7);
        final CheckBox ref_check8 = (CheckBox) findViewById(R.id.ref_check8);
        final CheckBox ref_check9 = (CheckBox) findViewById(R.id.ref_check9);
        final RelativeLayout rel_edit = (RelativeLayout) findViewById(R.id.rel_edit);
        final EditText edit_other = (EditText) findViewById(R.id.edit_other);
        // Default reason, equal to the text set by row 1's handler; whether checkbox 1 starts
        // checked is left to the layout.
        refund = "计划有变，没空消费";
        // Each of the first eight handlers sets a fixed reason, checks its own box, unchecks the
        // other eight and hides the custom-text area. Adding a reason means adding an uncheck line
        // to every handler.
        v_1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refund = "计划有变，没空消费";
                ref_check1.setChecked(true);
                ref_check2.setChecked(false);
                ref_check3.setChecked(false);
                ref_check4.setChecked(false);
                ref_check5.setChecked(false);
                ref_check6.setChecked(false);
                ref_check7.setChecked(false);
                ref_check8.setChecked(false);
                ref_check9.setChecked(false);
                rel_edit.setVisibility(View.GONE);
            }
        });
        v_2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refund = "预约不到";
                ref_check2.setChecked(true);
                ref_check1.setChecked(false);
                ref_check3.setChecked(false);
                ref_check4.setChecked(false);
                ref_check5.setChecked(false);
                ref_check6.setChecked(false);
                ref_check7.setChecked(false);
                ref_check8.setChecked(false);
                ref_check9.setChecked(false);
                rel_edit.setVisibility(View.GONE);
            }
        });
        v_3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refund = "商品与网页描述不符";
                ref_check3.setChecked(true);
                ref_check2.setChecked(false);
                ref_check1.setChecked(false);
                ref_check4.setChecked(false);
                ref_check5.setChecked(false);
                ref_check6.setChecked(false);
                ref_check7.setChecked(false);
                ref_check8.setChecked(false);
                ref_check9.setChecked(false);
                rel_edit.setVisibility(View.GONE);
            }
        });
        v_4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refund = "商家停业或休息";
                ref_check4.setChecked(true);
                ref_check2.setChecked(false);
                ref_check3.setChecked(false);
                ref_check1.setChecked(false);
                ref_check5.setChecked(false);
                ref_check6.setChecked(false);
                ref_check7.setChecked(false);
                ref_check8.setChecked(false);
                ref_check9.setChecked(false);
                rel_edit.setVisibility(View.GONE);
            }
        });
        v_5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refund = "商品口碑不好";
                ref_check5.setChecked(true);
                ref_check2.setChecked(false);
                ref_check3.setChecked(false);
                ref_check4.setChecked(false);
                ref_check1.setChecked(false);
                ref_check6.setChecked(false);
                ref_check7.setChecked(false);
                ref_check8.setChecked(false);
                ref_check9.setChecked(false);
                rel_edit.setVisibility(View.GONE);
            }
        });
        v_6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refund = "买多了/买错了";
                ref_check6.setChecked(true);
                ref_check2.setChecked(false);
                ref_check3.setChecked(false);
                ref_check4.setChecked(false);
                ref_check5.setChecked(false);
                ref_check1.setChecked(false);
                ref_check7.setChecked(false);
                ref_check8.setChecked(false);
                ref_check9.setChecked(false);
                rel_edit.setVisibility(View.GONE);
            }
        });
        v_7.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refund = "看到更好的商品";
                ref_check7.setChecked(true);
                ref_check2.setChecked(false);
                ref_check3.setChecked(false);
                ref_check4.setChecked(false);
                ref_check5.setChecked(false);
                ref_check6.setChecked(false);
                ref_check1.setChecked(false);
                ref_check8.setChecked(false);
                ref_check9.setChecked(false);
                rel_edit.setVisibility(View.GONE);
            }
        });
        v_8.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refund = "过期退款";
                ref_check8.setChecked(true);
                ref_check2.setChecked(false);
                ref_check3.setChecked(false);
                ref_check4.setChecked(false);
                ref_check5.setChecked(false);
                ref_check6.setChecked(false);
                ref_check7.setChecked(false);
                ref_check1.setChecked(false);
                ref_check9.setChecked(false);
                rel_edit.setVisibility(View.GONE);
            }
        });
        v_9.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row 9 uses whatever is already typed, falling back to a fixed placeholder when
                // the box is empty, and then shows the text box.
                String typed = edit_other.getText().toString();
                refund = typed.length() > 0 ? typed : "其他原因";
                ref_check9.setChecked(true);
                ref_check2.setChecked(false);
                ref_check3.setChecked(false);
                ref_check4.setChecked(false);
                ref_check5.setChecked(false);
                ref_check6.setChecked(false);
                ref_check7.setChecked(false);
                ref_check8.setChecked(false);
                ref_check1.setChecked(false);
                rel_edit.setVisibility(View.VISIBLE);
            }
        });
        // Each text change copies the whole box into refund, including an empty string. Example:
        // pick row 9, type "abc", then delete it; refund goes "abc" → "", and submitting then
        // shows the toast.
        edit_other.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                refund = edit_other.getText().toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Starts the chain order info → refund info.
        new OrderDetailAsynctask().excute();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.img_back:
                this.finish();
                break;
            case R.id.tv_re_refunds:
                // Only an exact empty string blocks submission. With the default reason set, that
                // happens only after the custom text has been cleared.
                if (refund.equals("")) {
                    Toast.makeText(getApplicationContext(), "请选择退款原因", Toast.LENGTH_SHORT).show();
                } else {
                    new RefundAsynctask().excute();
                }
                break;
        }
    }

    /**
     * Clickable reason rows, filled in by intUI and used only there.
     */
    View v_1,
            v_2,
            v_3,
            v_4,
            v_5,
            v_6,
            v_7,
            v_8, v_9;

    /**
     * Shows a loading dialog while fetching order info, then writes data.total into both amount
     * views as "￥<total>元".
     */
    private class OrderDetailAsynctask extends BaseAsynctask<String> {
        LoadingDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new LoadingDialog(RefundActivity.this);
            dialog.show();
        }

        @Override
        protected String doInBackground(Object... params) {
            return DataProvider.order_info(getBaseHander(), getApplicationContext(), orderid, "", "");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed and dropped only if it is still showing.
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
            // A result equal to "1" skips parsing and leaves both amounts as the layout set them.
            // Any other string is parsed as JSON.
            if (result.equals("1")) {

            } else {
                JSONObject jb;
                try {
                    jb = new JSONObject(result);
                    JSONObject jb2 = jb.getJSONObject("data");
                    String money = jb2.getString("total");
                    tv_re_money.setText("￥" + money + "元");
                    tv_re_t_money.setText("￥" + money + "元");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // Started after parsing whether or not it succeeded, so refund info always follows
            // order info. Because it runs later, its money value replaces the total shown above.
            new RefundInfoAsynctask().excute();
        }
    }

    /**
     * Fetches refund info without a dialog. It adds one TextView per entry in data.password, then
     * shows data.money.
     */
    class RefundInfoAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {

            return DataProvider.getrefund_info(getBaseHander(), getApplicationContext(), orderid);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            JSONObject jb;
            try {
                jb = new JSONObject((String) result);
                JSONObject jb2 = jb.getJSONObject("data");
                // Each entry supplies a code and a status, and status 0 draws the code struck
                // through. Example: [{code:"A",status:0},{code:"B",status:1}] shows A crossed out
                // and B plain.
                JSONArray array = jb2.getJSONArray("password");
                for (int i = 0; i < array.length(); i++) {
                    TextView textView = new TextView(RefundActivity.this);
                    JSONObject jsonObj = (JSONObject) array.opt(i);
                    int orderstatus = jsonObj.getInt("status");
                    String code = jsonObj.getString("code");
                    textView.setText(code);
                    textView.setTextColor(Color.parseColor("#333333"));
                    textView.setTextSize(16);
                    if (orderstatus == 0) {
                        textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                    // Views are appended to the flow layout without clearing it first.
                    f_re_password.addView(textView, new com.telsavex.app.view.FlowLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                }
                // Shown with only the ¥ prefix and no "元" suffix. If parsing throws earlier, for
                // example in the loop, the order total stays on screen.
                String money = jb2.getString("money");
                tv_re_money.setText("\u00a5" + money);
                tv_re_t_money.setText("\u00a5" + money);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Submits the refund. refund is read in doInBackground, so it is the value at the moment the
     * task runs, not at the moment of the click.
     */
    class RefundAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {

            return DataProvider.getrefund(getBaseHander(), getApplicationContext(), orderid, refund);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            JSONObject jb;
            try {
                jb = new JSONObject((String) result);
                int status = jb.getInt("status");
                // Only status 1 does anything; any other status leaves the screen as it is, with
                // no message.
                if (status == 1) {
                    startActivity(new Intent(getApplicationContext(), RefundSussActivity.class));
                    // Closes the order details screen through its static instance if it is still
                    // open, so that neither it nor this screen remains under the success screen.
                    if (OrderDetailsActivity.getInstance != null) {
                        if (!OrderDetailsActivity.getInstance.isFinishing()) {
                            OrderDetailsActivity.getInstance.finish();
                        }
                    }
                    RefundActivity.this.finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
