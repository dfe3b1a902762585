/*
 * Shows a message's title, time and content, all passed in as String Intent extras. The time is
 * turned into text with a fixed pattern.
 */
package com.telsavex.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telsavex.R;
import com.telsavex.app.view.ActivityCollector;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivityMsgDetail extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_detail);
		ActivityCollector.addActivity(this);
		String title = getIntent().getStringExtra("title");
		String addtime = getIntent().getStringExtra("addtime");
		String content = getIntent().getStringExtra("content");
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		TextView tv_addtime = (TextView) findViewById(R.id.tv_addtime);
		TextView tv_content = (TextView) findViewById(R.id.tv_content);
		tv_title.setText(title);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// addtime is a count of seconds, so it is multiplied by 1000 for Date's milliseconds. For
		// example "60" becomes 60000. The text is formatted in the device's default time zone.
		tv_addtime.setText(dateFormat.format(new Date(1000 * Long
				.parseLong(addtime))));
		tv_content.setText(content);
	}

	@Override
	protected void onDestroy() {
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}

	public void back(View v) {
		finish();
	}
}
