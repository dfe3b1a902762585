/*
 * Shows a two-tab screen whose tabs swap one of two fragments into the frame_fishing container,
 * starting with AboutFishingFragment. intUI wires the views and creates both fragments once from
 * onCreate. On a tab tap, onClick recolours both tab labels and shows only the chosen tab's
 * underline view before replacing the fragment. The same two fragment instances are reused on
 * every switch. onResume and onPause report the session to the analytics agent.
 */
package com.telsavex.app.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.fragment.AboutFishingFragment;
import com.telsavex.app.fragment.CommissionedFragment;

import java.util.Arrays;

public class MyAboutFishActivity extends BaseFragmentActivity implements OnClickListener {

	/** 标签TextView的id数组 */
	private int[] mtvResId = new int[] { R.id.tv_my1, R.id.tv_my2 };
	private View line_text1;
	private View line_text2;

	private AboutFishingFragment aboutFishingFragment;
	private CommissionedFragment commissionedFragment;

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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myaboutfish);

		intUI();
	}

	/**
	 * 实例化
	 */
	private void intUI() {

		LinearLayout img_back = (LinearLayout) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		
		TextView tv_my1 = (TextView) findViewById(R.id.tv_my1);
		tv_my1.setOnClickListener(this);
		TextView tv_my2 = (TextView) findViewById(R.id.tv_my2);
		tv_my2.setOnClickListener(this);

		line_text1 = findViewById(R.id.line_text1);
		line_text2 = findViewById(R.id.line_text2);
		
		aboutFishingFragment = new AboutFishingFragment();
		commissionedFragment = new CommissionedFragment();
		
		// The first tab's fragment is placed before any click, so the frame is not empty when the
		// screen opens.
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.frame_fishing, aboutFishingFragment).commit();
		
		// Replaces the listener set above, so a back tap only finishes the activity and never
		// reaches onClick.
		img_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	public void onClick(View v) {
		// An id missing from the array yields a negative index, so every label gets the normal
		// colour.
		int index = Arrays.binarySearch(mtvResId, v.getId());
		for (int i = 0; i < mtvResId.length; i++) {
			TextView tvTitle = (TextView) findViewById(mtvResId[i]);
			if (i == index) {
				tvTitle.setTextColor(this.getResources().getColor(
						R.color.blue));
			} else {
				tvTitle.setTextColor(this.getResources()
						.getColor(R.color.btn_myorder_normal));
			}
		}

		switch (v.getId()) {
		case (R.id.tv_my1): {
			line_text1.setVisibility(View.VISIBLE);
			line_text2.setVisibility(View.INVISIBLE);
			// replace removes whichever fragment is in the frame, so tapping the current tab again
			// re-adds the same instance.
			getSupportFragmentManager().beginTransaction()
			.replace(R.id.frame_fishing, aboutFishingFragment).commit();
			break;
		}
		case (R.id.tv_my2): {
			line_text1.setVisibility(View.INVISIBLE);
			line_text2.setVisibility(View.VISIBLE);
			getSupportFragmentManager().beginTransaction()
			.replace(R.id.frame_fishing, commissionedFragment).commit();
			break;
		}
		}
	}

}
