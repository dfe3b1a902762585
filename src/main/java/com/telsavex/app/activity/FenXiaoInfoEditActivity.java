/*
 * Lets the user compose a message to chosen distribution members and send it, or, when started
 * with a "type" extra, shows an existing message read-only. In compose mode onCreate starts
 * show_apply, which loads the shop profile into the header fields and into data. Members arrive
 * either as the result of the group picker or through a broadcast with action
 * "FenXiaoInfoEditActivity". send checks both inputs and runs add_jpush, which posts the member
 * ids, the shop name and the trimmed text. The receiver is registered in onCreate and unregistered
 * in onDestroy.
 */
package com.telsavex.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telsavex.R;
import com.telsavex.app.bean.WebResult;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.sortlistview.SortModel;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.view.ActivityCollector;
import com.telsavex.app.view.LoadingDialog;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//群发信息
public class FenXiaoInfoEditActivity extends BaseActivity {

    TextView tv_cy, tv_title, tv_content, tv_name, tv_add, tv_phone, tv_time;
    EditText et_content;
    List<SortModel> selectedMembers;
    TextView send;
    boolean show = false;
    /**
     * Shop profile parsed by show_apply; it stays null until that task succeeds, and add_jpush
     * reads its name.
     */
    ActivitySJJJ.SJJJ data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fen_xiao_info_edit);
        ActivityCollector.addActivity(this);

        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter("FenXiaoInfoEditActivity");
        // From API 33 the receiver is registered as not exported, so only this app's broadcasts
        // reach it; older versions use the plain registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }

        tv_cy = (TextView) findViewById(R.id.tv_cy);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        et_content = (EditText) findViewById(R.id.et_content);
        send = (TextView) findViewById(R.id.send);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);

        // In read-only mode the fields come from the extras, the send button is hidden and editing
        // is disabled; show_apply is not started, so data stays null.
        if (getIntent().hasExtra("type")) {
            show = true;
            String title = getIntent().getStringExtra("title");
            String intro = getIntent().getStringExtra("intro");
            String create_time = getIntent().getStringExtra("create_time");
            String telphone = getIntent().getStringExtra("telphone");
            String address = getIntent().getStringExtra("address");
            tv_name.setText(title);
            et_content.setText(intro);
            tv_phone.setText(telphone);
            tv_add.setText(address);
            send.setVisibility(View.GONE);
            et_content.setEnabled(false);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // create_time is taken as seconds and scaled to milliseconds for Date, so "60" becomes
            // 60000 ms; a missing or non-numeric extra makes parseLong throw
            // NumberFormatException.
            tv_time.setText(format.format(new Date(Long.parseLong(create_time) * 1000)));
        } else {
            new show_apply().excute();
        }
    }

    @Override
    protected void onDestroy() {
        ActivityCollector.removeActivity(this);
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    public void back(View v) {
        finish();
    }

    /**
     * Once members are chosen, the current list goes to ActivityAddGroupDelete under request code
     * 2; before that, ActivitySelectGroup is opened under request code 1.
     */
    public void group(View v) {
        if (selectedMembers != null) {
            Intent intent = new Intent(this, ActivityAddGroupDelete.class);
            intent.putExtra("data", (Serializable) selectedMembers);
            startActivityForResult(intent, 2);
        } else {
            Intent intent = new Intent(this, ActivitySelectGroup.class);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled here, and resultCode is not checked, so any returned
        // intent replaces the whole selection.
        if (requestCode == 1 && data != null) {
            selectedMembers = (List<SortModel>) data.getSerializableExtra("data");
            tv_cy.setText("群发成员(" + selectedMembers.size() + ")");
        }
    }

    /**
     * Members are checked before content, so with neither set only the member prompt appears;
     * content made only of whitespace counts as empty.
     */
    public void send(View v) {
        if (selectedMembers == null) {
            Toast.makeText(getApplicationContext(), "请选择分销成员", Toast.LENGTH_SHORT).show();
        } else {
            if (et_content.getText().toString().trim().length() == 0) {
                Toast.makeText(getApplicationContext(), "请填写信息内容", Toast.LENGTH_SHORT).show();
            } else {
                new add_jpush().excute();
            }
        }

    }

    MyReceiver receiver;

    /**
     * Replaces the selection with the list in the broadcast's "data" extra and refreshes the
     * member count label, the same as a picker result.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            selectedMembers = (List<SortModel>) intent.getSerializableExtra("data");
            tv_cy.setText("群发成员(" + selectedMembers.size() + ")");
        }
    }

    //发送分销信息
    private class add_jpush extends BaseAsynctask<String> {
        LoadingDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new LoadingDialog(FenXiaoInfoEditActivity.this);
            dialog.show();
        }

        @Override
        protected String doInBackground(Object... params) {
            // Without the shop's profile (still loading, or failed) nothing is sent.
            if (data == null) {
                return null;
            }
            List<String> list = new ArrayList<String>();
            // Member ids are collected in selection order and are the only member field sent.
            for (int i = 0; i < selectedMembers.size(); i++) {
                list.add(selectedMembers.get(i).getId());

            }
            return DataProvider.add_jpush(getBaseHander(), FenXiaoInfoEditActivity.this, list, data.getName(), et_content.getText().toString().trim());
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // DataProvider's "1" is treated like null as a network failure; any other string
            // counts as success, sets RESULT_OK and closes the screen.
            if (result == null || result.equals("1")) {
                Toast.makeText(getApplicationContext(), "网络连接异常,请稍后重试", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "发送成功", Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    //查看申请信息
    private class show_apply extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.show_apply(getBaseHander(), FenXiaoInfoEditActivity.this);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Uses the same convention as add_jpush: null or "1" means failure, and data then
            // stays null, so a later send returns without posting.
            if (result == null || ((String) result).equals("1")) {
                Toast.makeText(getApplicationContext(), "网络连接异常,请稍后重试", Toast.LENGTH_SHORT).show();
            } else {
                // The response string is parsed into an SJJJ; the displayed address is
                // address_name joined directly to address, with no separator.
                WebResult<ActivitySJJJ.SJJJ> webResult = new WebResult<ActivitySJJJ.SJJJ>((String) result, false, ActivitySJJJ.SJJJ.class);
                data = webResult.getData();
                tv_add.setText(data.getAddress_name() + data.getAddress());
                tv_phone.setText(data.getMobile());
                tv_name.setText(data.getName());
            }
        }
    }

}
