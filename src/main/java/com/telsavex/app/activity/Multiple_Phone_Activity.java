/*
 * Splits one extra into a list of numbers and hands the tapped one to the system dialer, then
 * closes itself.
 */
package com.telsavex.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;

/**
 * Lets the user pick one of several numbers. "fishing_number" holds them joined by "," or the
 * full-width "，"; the picked one opens the dialer with its dashes removed.
 */
public class Multiple_Phone_Activity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multiple__phone);
		// Either comma splits, e.g. "111-2，333" gives two entries. Empty pieces between two commas
		// stay in the list, while trailing empty pieces are dropped by split.
		final String[] numbers = getIntent().getStringExtra("fishing_number").split("[,，]");
		ListView listView_no = (ListView) findViewById(R.id.listView_no);
		listView_no.setAdapter(new ArrayAdapter<String>(this, R.layout.item_phone, R.id.phone, numbers));
		listView_no.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Trims the entry, then removes every dash: " 111-2 " dials "1112".
				String phoneNumber = numbers[position].trim().replace("-", "");
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				// Finishing right after starting the dialer means Back from the dialer does not
				// return to this list.
				finish();
			}
		});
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

	public void back(View v) {
		finish();
	}
}
