/*
 * Order screen with four status tabs (pending payment, in progress, finished, refund), each backed
 * by its own fragment shown in one container. Tapping a tab highlights it, stores its number in
 * the static state field and replaces the shown fragment. Each edit in the search box is broadcast
 * with an action string equal to the current tab's fragment class name and the text under
 * "keyword", meant for that fragment to receive. The screen opens on the pending-payment tab with
 * the soft keyboard hidden.
 */
package com.telsavex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.common.TelsaVexApplication;
import com.telsavex.app.fragment.DcDjRefundFragment;
import com.telsavex.app.fragment.DcDjStayPaymentFragment;
import com.telsavex.app.fragment.DcOrderFinishFragment;
import com.telsavex.app.fragment.DcStayConsumeFragment;
import com.telsavex.app.view.ActivityCollector;


/**
 * 点餐/订酒订单
 */
public class ActivityOrderDcOrDj extends BaseFragmentActivity implements View.OnClickListener {

	private TextView tv_stay_pay, tv_consume, tv_finish, tv_dc_or_dj_refund;
	private EditText edit_search;

	/**
	 * Tab view ids in on-screen order; onClick uses a view's position here to decide which tab to
	 * highlight.
	 */
	private int[] mtvResId = new int[] { R.id.tv_stay_pay, R.id.tv_consume, R.id.tv_finish, R.id.tv_dc_or_dj_refund };
	private DcDjStayPaymentFragment dcDjStayPaymentFragment;
	private DcStayConsumeFragment dcStayConsumeFragment;
	private DcOrderFinishFragment dcOrderFinishFragment;
	private DcDjRefundFragment djRefundFragment;
	/**
	 * Static, so the value is shared by every instance of this screen; each new screen starts it at
	 * 1 again. It decides which fragment receives the search keyword.
	 */
	public static int state = 1;// 1：待支付 2:进行中 3:已完成 4：退款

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

	@Override
	protected void onDestroy() {
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_dc_or_dj);
		ActivityCollector.addActivity(this);
		// Keeps the keyboard closed on entry even though the screen has a search box.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		intUi();
	}

	private void intUi() {
		edit_search = (EditText) findViewById(R.id.edit_search);
		edit_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, including deleting the text, so an empty keyword is
				// broadcast too; a state outside 1 to 4 sends nothing.
				Intent intent;
				if (state == 1) {
					// 待支付
					intent = new Intent("DcDjStayPaymentFragment");
					intent.putExtra("keyword", s.toString());
					sendBroadcast(intent);
				} else if (state == 2) {
					// 进行中
					intent = new Intent("DcStayConsumeFragment");
					intent.putExtra("keyword", s.toString());
					sendBroadcast(intent);
				} else if (state == 3) {
					// 已完成
					intent = new Intent("DcOrderFinishFragment");
					intent.putExtra("keyword", s.toString());
					sendBroadcast(intent);
				} else if (state == 4) {
					// 退款
					intent = new Intent("DcDjRefundFragment");
					intent.putExtra("keyword", s.toString());
					sendBroadcast(intent);
				}

			}
		});
		tv_stay_pay = (TextView) findViewById(R.id.tv_stay_pay);
		// Highlights the first tab to match the initial state of 1.
		tv_stay_pay.setTextColor(getResources().getColor(R.color.btn_myorder_pressed));
		tv_stay_pay.setSelected(true);
		tv_consume = (TextView) findViewById(R.id.tv_consume);
		tv_finish = (TextView) findViewById(R.id.tv_finish);
		tv_dc_or_dj_refund = (TextView) findViewById(R.id.tv_dc_or_dj_refund);

		// 监听
		tv_stay_pay.setOnClickListener(this);
		tv_consume.setOnClickListener(this);
		tv_finish.setOnClickListener(this);
		tv_dc_or_dj_refund.setOnClickListener(this);

		// The four fragments are created once and reused, so each tab switch puts the same
		// instance back into the container.
		dcDjStayPaymentFragment = new DcDjStayPaymentFragment();
		dcStayConsumeFragment = new DcStayConsumeFragment();
		dcOrderFinishFragment = new DcOrderFinishFragment();
		djRefundFragment = new DcDjRefundFragment();

		if (((TelsaVexApplication) getApplication()).type == 0) {
			tv_consume.setText("进行中");
			tv_finish.setText("已完成");
		} else {
			tv_consume.setText("进行中");
			tv_finish.setText("已完成");
		}

		// Reset here because the static value may still hold the tab last chosen on an earlier
		// instance of this screen.
		state = 1;
		getSupportFragmentManager().beginTransaction().replace(R.id.framelay, dcDjStayPaymentFragment).commit();
	}

	@Override
	public void onClick(View v) {
		// 资源 id 数组按显示顺序排列，未排序，需逐个查找
		int index = -1;
		// If the clicked id is not in the array, index stays -1 and every tab below is drawn
		// unselected.
		for (int i = 0; i < mtvResId.length; i++) {
			if (mtvResId[i] == v.getId()) {
				index = i;
				break;
			}
		}
		// Every tab is restyled, so exactly one stays highlighted when index was found.
		for (int i = 0; i < mtvResId.length; i++) {
			TextView tvTitle = (TextView) findViewById(mtvResId[i]);
			if (i == index) {
				tvTitle.setSelected(true);
				tvTitle.setTextColor(getResources().getColor(R.color.btn_myorder_pressed));
			} else {
				tvTitle.setSelected(false);
				tvTitle.setTextColor(getResources().getColor(R.color.btn_myorder_normal));
			}
		}

		// The state is set before the fragment is replaced, so a search typed right after the
		// switch goes to the new tab's fragment.
		switch (v.getId()) {

		case R.id.tv_stay_pay:
			// 点餐/订酒 待支付
			state = 1;
			getSupportFragmentManager().beginTransaction().replace(R.id.framelay, dcDjStayPaymentFragment).commit();
			break;
		case R.id.tv_consume:
			// 点餐/订酒 进行中
			state = 2;
			getSupportFragmentManager().beginTransaction().replace(R.id.framelay, dcStayConsumeFragment).commit();
			break;
		case R.id.tv_finish:
			// 点餐/订酒 已完成
			state = 3;
			getSupportFragmentManager().beginTransaction().replace(R.id.framelay, dcOrderFinishFragment).commit();
			break;
		case R.id.tv_dc_or_dj_refund:
			// 点餐/订酒退款
			state = 4;
			getSupportFragmentManager().beginTransaction().replace(R.id.framelay, djRefundFragment).commit();
			break;
		default:
			break;
		}
	}

	public void back(View v) {
		finish();
	}

}
