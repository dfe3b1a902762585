/*
 * Collects a phone number, SMS code and password (entered twice), plus an agreement toggle, to
 * register an account. The code button is enabled only while the phone field holds exactly 11
 * characters. Every field change and agreement toggle calls refleshUI, which enables the register
 * button only when all inputs are present. After an SMS request returns, a 60-second countdown
 * disables the code button. A successful registration returns the phone and password to the caller
 * and finishes this screen.
 */
package com.telsavex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.view.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */
public class Regist_Activity extends BaseActivity implements OnClickListener {
    private Button btn_id_code;
    private EditText ed_phone, ed_id_code, ed_psw, ed_psw_again;
    private Button btn_regist;
    private ImageView iV_Agree;
    /**
     * Starts true, so the agreement counts as accepted until the image is tapped.
     */
    boolean isAgree = true;
    /**
     * Shared dialog, created and dismissed by the register task.
     */
    LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_activity);
        findView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void findView() {
        findViewById(R.id.tv_protocol).setOnClickListener(this);
        iV_Agree = (ImageView) findViewById(R.id.image_agree);
        iV_Agree.setOnClickListener(this);
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        btn_id_code = (Button) findViewById(R.id.btn_id_code);
        btn_regist = (Button) findViewById(R.id.btn_regist);
        ed_id_code = (EditText) findViewById(R.id.ed_id_code);
        ed_psw = (EditText) findViewById(R.id.ed_psw);
        TextView tv_ = (TextView) findViewById(R.id.tv_protocol);
        tv_.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ed_psw_again = (EditText) findViewById(R.id.ed_psw_again);
        // Disabled until the phone watcher sees 11 characters.
        btn_id_code.setEnabled(false);
        ed_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the length is tested here, not the content. Each change back away from 11
                // disables and greys the button again.
                if (s.length() == 11) {
                    btn_id_code.setEnabled(true);
                    btn_id_code.setBackgroundResource(R.drawable.shape_btn_blue);
                } else {
                    btn_id_code.setEnabled(false);
                    btn_id_code.setBackgroundResource(R.drawable.shape_btn_white);
                }
                // The phone length is also part of the register-button condition, so that
                // condition is rechecked here as well.
                refleshUI();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ed_id_code.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refleshUI();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ed_psw.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refleshUI();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ed_psw_again.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refleshUI();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btn_id_code.setOnClickListener(this);
        btn_regist.setOnClickListener(this);
        // Disabled at start because every field is empty; refleshUI is the only place that enables
        // it.
        btn_regist.setEnabled(false);
        findViewById(R.id.img_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.img_back:
                this.finish();
                break;
            case R.id.btn_id_code:
                // The countdown's onTick keeps this button disabled while it runs.
                new send_register_sms().excute();
                break;
            // refleshUI enables this button only when the phone has 11 characters, the code and
            // both passwords are non-empty, and the agreement is on.
            case R.id.btn_regist:
                if (ed_psw.getText().toString().length() == 0) {
                    Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
                }
                // On a mismatch only the toast is shown. Otherwise the three field texts are
                // captured at click time and handed to the register task.
                if (!ed_psw.getText().toString().equals(ed_psw_again.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "请确保两次输入密码一致", Toast.LENGTH_SHORT).show();
                } else {
                    new register(ed_phone.getText().toString(), ed_psw.getText().toString(), ed_id_code.getText()
                            .toString()).excute();
                }

                break;
            case R.id.image_agree:
                // Flips the agreement flag, swaps the image to match, then rechecks the register
                // button.
                isAgree = isAgree ? false : true;
                if (isAgree) {
                    iV_Agree.setImageResource(R.drawable.agree);
                } else {
                    iV_Agree.setImageResource(R.drawable.unagree);
                }
                refleshUI();
                break;
            case R.id.tv_protocol:
                Intent intent_protocol = new Intent(this, Protocol_Activity.class);
                startActivity(intent_protocol);
                break;

            default:
                break;
        }
    }

    /**
     * Countdown for the code button. Each tick keeps the button disabled and shows the remaining
     * whole seconds; finishing restores the label and enables it.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            btn_id_code.setText("发送验证码");
            btn_id_code.setEnabled(true);
            btn_id_code.setBackgroundResource(R.drawable.shape_btn_blue);

        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            btn_id_code.setEnabled(false);
            btn_id_code.setBackgroundResource(R.drawable.shape_btn_white);
            // Integer division truncates. Example: 59500 ms left shows "59秒", and 999 ms shows
            // "0秒".
            btn_id_code.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    private void refleshUI() {
        if (((ed_phone.getText().length() == 11) && ed_id_code.getText().length() != 0
                && ed_psw.getText().length() > 0 && ed_psw_again.getText().length() > 0) && isAgree) {
            btn_regist.setEnabled(true);
            btn_regist.setBackgroundResource(R.drawable.shape_btn_blue);
        } else {
            btn_regist.setEnabled(false);
            btn_regist.setBackgroundResource(R.drawable.shape_btn_white);
        }
    }

    /**
     * Holds the values captured at click time, so later edits to the fields do not change what is
     * sent.
     */
    class register extends BaseAsynctask<Object> {
        private String mobile;
        private String password;
        private String verify_code;

        public register(String mobile, String password, String verify_code) {
            this.mobile = mobile;
            this.password = password;
            this.verify_code = verify_code;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new LoadingDialog(Regist_Activity.this);
            // Sets the dialog's label text before showing it.
            dialog.setAction("重置密码中...");
            dialog.show();
        }

        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.register(getBaseHander(), Regist_Activity.this, mobile, password, verify_code);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            // A null result is ignored. Status 1 returns RESULT_OK with "phone" and "pwd" extras
            // and finishes; status 0 shows the server's info text; any other status does nothing.
            if (result != null) {
                JSONObject jb;
                try {
                    jb = new JSONObject((String) result);
                    int status = jb.getInt("status");
                    if (status == 1) {
                        Toast.makeText(getApplicationContext(), jb.getString("info"), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        // The extras are read again from the fields and trimmed, so they can
                        // differ from the untrimmed values that were sent.
                        intent.putExtra("phone", ed_phone.getText().toString().trim());
                        intent.putExtra("pwd", ed_psw.getText().toString().trim());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else if (status == 0) {
                        Toast.makeText(getApplicationContext(), jb.getString("info"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Sends the phone field's current text to request a registration SMS.
     */
    private class send_register_sms extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.send_register_sms(getBaseHander(), Regist_Activity.this, ed_phone.getText().toString());
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Started whenever the request returns, whatever the result, with 60000 ms in total
            // and 1000 ms between ticks.
            new TimeCount(60000, 1000).start();
        }
    }
}
