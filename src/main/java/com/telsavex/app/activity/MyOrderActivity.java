/*
 * Shows the user's orders in four tabs, swapping one of four fragments into the framelay container
 * when a tab title is clicked. onCreate builds the views and the four fragments once and shows the
 * all-orders fragment first. onClick then recolours the titles and replaces the shown fragment. A
 * shared edit label, held in a static field, toggles between 编辑 and 完成 and tells the fragment
 * chosen by the static state to show or hide its editors.
 */
package com.telsavex.app.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.fragment.AllOrderFragment;
import com.telsavex.app.fragment.NotSpendingFragment;
import com.telsavex.app.fragment.RefundFragment;
import com.telsavex.app.fragment.StayPaymentFragment;

/**
 * 我的订单
 *
 */
public class MyOrderActivity extends BaseFragmentActivity implements OnClickListener {
	
	/**
	 * Tab title ids in tab order; an id's position here is the tab index that indexOfResId returns
	 * and onClick uses.
	 */
	private int[] mtvResId = { R.id.tv_all_order, R.id.tv_staypayemt, R.id.tv_notspending, R.id.tv_refund };
	private TextView tv_all_order;
	private TextView tv_staypayemt;	
	private TextView tv_notspending;
	private TextView tv_refund;
	
	//状态
	public static int state = 0;
	
	public static TextView tv_bianji;
	
	private AllOrderFragment orderFragment;
	private StayPaymentFragment stayPaymentFragment;
	private NotSpendingFragment notSpendingFragment;
	private RefundFragment refundFragment;
	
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
        super.onDestroy();
        // Drops the static reference so it does not keep this destroyed activity's view alive; the
        // context check leaves a label from another instance of the activity in place.
        if (tv_bianji != null && tv_bianji.getContext() == this) {
            tv_bianji = null;
        }
    }

    /**
     * Linear search of mtvResId; for example R.id.tv_notspending gives 2, and an id not in the
     * array gives -1.
     */
    private int indexOfResId(int id) {
        for (int i = 0; i < mtvResId.length; i++) {
            if (mtvResId[i] == id) {
                return i;
            }
        }
        return -1;
    }


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		
		intUi();
	}
	
	
	private void intUi() {
		tv_all_order = (TextView) findViewById(R.id.tv_all_order);
		tv_all_order.setOnClickListener(this);
		// The all-orders tab starts selected, matching the fragment committed at the end of this
		// method.
		tv_all_order.setTextColor(getResources().getColor(R.color.btn_myorder_pressed));
		tv_all_order.setSelected(true);
		
		tv_staypayemt = (TextView) findViewById(R.id.tv_staypayemt);
		tv_staypayemt.setOnClickListener(this);
		
		tv_notspending = (TextView) findViewById(R.id.tv_notspending);
		tv_notspending.setOnClickListener(this);
		
		tv_refund = (TextView) findViewById(R.id.tv_refund);
		tv_refund.setOnClickListener(this);
		
		LinearLayout liner_bianji = (LinearLayout) findViewById(R.id.liner_bianji);
		tv_bianji = (TextView) findViewById(R.id.tv_bianji);
		liner_bianji.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The label text is the toggle state, where 编辑 means the editors are hidden. Only
				// state values 0, 1 and 3 have a fragment to notify; for any other value only the
				// label changes.
				if (tv_bianji.getText().equals("编辑")) {
					if ( state == 0 ) {
						orderFragment.editorsvisible();
					}else if ( state == 1  ) {
						stayPaymentFragment.editorsvisible();
					}else if ( state == 3  ) {
						refundFragment.editorsvisible();
					}
					tv_bianji.setText("完成");
				}else {
					if ( state == 0 ) {
						orderFragment.editorsgone();
					}else if ( state == 1  ) {
						stayPaymentFragment.editorsgone();
					}else if ( state == 3  ) {
						refundFragment.editorsgone();
					}
					tv_bianji.setText("编辑");
				}
				
			}
		});
		
		LinearLayout back = (LinearLayout) findViewById(R.id.img_back);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//将Fragment添加到容器中去 
		orderFragment = new AllOrderFragment();
		stayPaymentFragment = new StayPaymentFragment();
		notSpendingFragment = new NotSpendingFragment();
		refundFragment = new RefundFragment();
		
		// The fragments are created once above and reused by onClick, so each tab switch puts back
		// the same instance.
		getSupportFragmentManager().beginTransaction().replace(R.id.framelay, orderFragment).commit();
		
	}

	@Override
	public void onClick(View v) {
		// With index -1 no title matches, so every title is drawn as not selected.
		int index = indexOfResId(v.getId());
		for (int i = 0; i < mtvResId.length; i++) {
			TextView tvTitle = (TextView) findViewById(mtvResId[i]);
			if (i == index ) {
				tvTitle.setTextColor(getResources().getColor(R.color.btn_myorder_pressed));
				tvTitle.setSelected(true);
			}else {
				tvTitle.setTextColor(getResources().getColor(R.color.btn_myorder_normal));
				tvTitle.setSelected(false);
			}
		}
		
		switch (v.getId()) {
		case R.id.tv_all_order:
			getSupportFragmentManager().beginTransaction().replace(R.id.framelay, orderFragment).commit();
			// Each switch resets the label to 编辑, so the next tap on it calls editorsvisible.
			tv_bianji.setVisibility(View.VISIBLE);
			tv_bianji.setText("编辑");
			break;
			
		case R.id.tv_staypayemt:
			getSupportFragmentManager().beginTransaction().replace(R.id.framelay, stayPaymentFragment).commit();
			tv_bianji.setVisibility(View.VISIBLE);
			tv_bianji.setText("编辑");
			break;
					
		case R.id.tv_notspending:
			getSupportFragmentManager().beginTransaction().replace(R.id.framelay, notSpendingFragment).commit();
			// The not-spending tab hides the edit label, so it cannot be tapped while that tab is
			// shown.
			tv_bianji.setVisibility(View.GONE);
			break;
			
		case R.id.tv_refund:
			getSupportFragmentManager().beginTransaction().replace(R.id.framelay, refundFragment).commit();
			tv_bianji.setVisibility(View.VISIBLE);
			tv_bianji.setText("编辑");
			break;
		}
	}
	
}
