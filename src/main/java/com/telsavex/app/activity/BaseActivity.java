/*
 * Base screen whose onCreate builds a Handler that shows a "network is weak" toast for any message
 * with arg1 equal to 1, then calls the empty InitUI hook. Subclasses read that handler through
 * getBaseHander and pass it into DataProvider calls.
 */
package com.telsavex.app.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class BaseActivity extends Activity {
	// 是否连接上网络的handler..
	private Handler mNetHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler is created before InitUI, so the hook and any code after super.onCreate can
		// use getBaseHander.
		getNetState();
		InitUI();
	}

	protected void InitUI() {
	}

	// 当退出的时刻..
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 创建网络提示的handler..
	protected void getNetState() {
		mNetHandler = setMsg(this);
	}

	public Handler setMsg(final Context mContext) {
		Handler msgHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.arg1) {
				case 1:
					Toast.makeText(getApplicationContext(), "网络不给力,请稍后重试", Toast.LENGTH_SHORT)
							.show();
					break;
				}
			}

		};

		return msgHandler;
	}

	protected Handler getBaseHander() {
		return mNetHandler;
	}

}
