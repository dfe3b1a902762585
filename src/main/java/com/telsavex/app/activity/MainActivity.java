/*
 * Home screen that hosts three fragment tabs in a FragmentTabHost and exits only after a double
 * press of the back key. onCreate builds one tab indicator per title from the parallel mImage,
 * mTitle and mTag arrays and attaches the fragment class for each index. onKeyDown holds back the
 * first back press and lets a second press within 3000 ms go through.
 */
package com.telsavex.app.activity;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.fragment.FishingFragment;
import com.telsavex.app.fragment.FishingTackleFragment;
import com.telsavex.app.fragment.MineFragment;

public class MainActivity extends BaseFragmentActivity {
	/**
	 * mImage, mTitle and mTag are read at the same index i, so they must stay the same length; the
	 * loop runs to mTitle.length.
	 */
	private int[] mImage = { R.drawable.diaochang, R.drawable.diaoju,
			R.drawable.mine, };
	private String[] mTitle = { "钓场", "钓具", "我的", };
	private String[] mTag = { "tag0", "tag1", "tag2" };
	private boolean isExit;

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
		setContentView(R.layout.activity_main);

		getWindow().setFormat(PixelFormat.TRANSLUCENT);// 设置窗口为半透明格式
		FragmentTabHost tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		for (int i = 0; i < mTitle.length; i++) {
			View layout = getLayoutInflater().inflate(R.layout.tab_item, null);
			ImageView img_pic = (ImageView) layout.findViewById(R.id.img_pic);
			TextView txt_name = (TextView) layout.findViewById(R.id.txt_name);
			img_pic.setImageResource(mImage[i]);
			txt_name.setText(mTitle[i]);
			// The fragment class is picked by position: 0 is FishingFragment, 1 is
			// FishingTackleFragment and 2 is MineFragment. An index above 2 would build an
			// indicator but add no tab.
			if (i == 0) {
				tabHost.addTab(tabHost.newTabSpec(mTag[i]).setIndicator(layout),
						FishingFragment.class, null);
			} else if (i == 1) {
				tabHost.addTab(tabHost.newTabSpec(mTag[i]).setIndicator(layout),
						FishingTackleFragment.class, null);
			} else if (i == 2) {
				tabHost.addTab(tabHost.newTabSpec(mTag[i]).setIndicator(layout),
						MineFragment.class, null);
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The first press sets isExit, shows the toast and breaks without calling super, so
			// the screen stays open. The Handler clears isExit after 3000 ms.
			if (!isExit) {
				isExit = true;
				Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						isExit = false;

					}
				}, 3000);
				break;
			}
		// Reached by any other key, and, by falling through from the back case, by a back press
		// while isExit is still true; both go to the default handling.
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
}
