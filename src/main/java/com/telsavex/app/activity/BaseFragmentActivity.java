/*
 * FragmentActivity counterpart of BaseActivity: onCreate builds the network handler, then calls
 * the empty InitUI hook. Its toast goes through MessageTool using the context passed to setMsg;
 * subclasses fetch the handler with getBaseHander.
 */
package com.telsavex.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.telsavex.app.util.MessageTool;

public class BaseFragmentActivity extends FragmentActivity {
	// 是否连接上网络的handler..
	private Handler mNetHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
				// Only arg1 equal to 1 is handled; other messages are ignored.
				switch (msg.arg1) {
				case 1:
					MessageTool.showToast(mContext, "网络不给力,请稍后重试",
							Toast.LENGTH_SHORT);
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
