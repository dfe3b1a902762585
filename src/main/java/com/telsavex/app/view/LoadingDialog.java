package com.telsavex.app.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.telsavex.R;

/**
 * 请求进行中显示的加载框：转圈加一行提示文字
 */
public class LoadingDialog extends Dialog {

	private TextView loadingText;

	public LoadingDialog(Context context) {
		super(context, R.style.dialogProgress);
		setContentView(R.layout.progress_dialog);
		setCanceledOnTouchOutside(false);
		loadingText = (TextView) findViewById(R.id.loading_text);
	}

	/** 提示文字，如 "正在登录中..." */
	public void setAction(String text) {
		loadingText.setText(text);
	}
}
