/*
 * Filters the list passed in "data" in memory, each time the search text changes, and shows the
 * matches through a SortAdapter. found is the list the adapter was given, so filter clears and
 * refills that same instance and then notifies the adapter. A new list assigned to found would
 * never reach the adapter.
 */
package com.telsavex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telsavex.R;
import com.telsavex.app.sortlistview.SortAdapter;
import com.telsavex.app.sortlistview.SortModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the distributor list ActivitySubManager passes in "data" (already sorted, letters
 * set) by name, without asking the server. A row opens the distributor's detail.
 */
public class ActivitySubManagerSearch extends BaseActivity {
	private List<SortModel> all;
	private List<SortModel> found = new ArrayList<SortModel>();
	private SortAdapter adapter;
	private TextView tv_toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sub_manager_search);
		all = (List<SortModel>) getIntent().getSerializableExtra("data");
		if (all == null) {
			// Opened before the list had loaded.
			all = new ArrayList<SortModel>();
		}
		tv_toast = (TextView) findViewById(R.id.tv_toast);
		ListView lv = (ListView) findViewById(R.id.lv);
		adapter = new SortAdapter(this, found);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent in = new Intent(ActivitySubManagerSearch.this, ActivityFenXiaoDetail.class);
				// position indexes found, the list the adapter shows, not all.
				in.putExtra("dist_id", found.get(position).getId());
				startActivity(in);
			}
		});
		EditText edit_search = (EditText) findViewById(R.id.edit_search);
		edit_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit, and the text is trimmed, so typing only spaces clears the
				// results.
				filter(s.toString().trim());
			}
		});
		findViewById(R.id.tv_cancer).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** An empty keyword clears the results; otherwise every name containing it is shown. */
	private void filter(String keyword) {
		found.clear();
		if (keyword.length() != 0) {
			for (SortModel sm : all) {
				// contains is case-sensitive and matches anywhere in the name, and rows without a
				// name are skipped. For example, "li" matches "xiaoli" but not "Li".
				if (sm.getName() != null && sm.getName().contains(keyword)) {
					found.add(sm);
				}
			}
		}
		// The no-match hint shows only for a non-empty keyword with zero results, so an empty box
		// shows neither rows nor the hint.
		tv_toast.setVisibility(keyword.length() != 0 && found.size() == 0 ? View.VISIBLE
				: View.GONE);
		adapter.notifyDataSetChanged();
	}
}
