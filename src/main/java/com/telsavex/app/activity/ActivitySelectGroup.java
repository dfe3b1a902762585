/*
 * Loads my distributors in the background, gives each one a sort letter from the pinyin of its
 * name, sorts them, and shows them in a letter-grouped list with a tick on each row. The ticks are
 * kept in the id set checked, which the row click, the select-all box, the adapter and the OK
 * button all share. Every handler that changes the ticks redraws the rows from that set. Ids
 * passed in through "data" go into the set before the list loads, and they are pruned once it
 * arrives. The side bar jumps to the first row of the touched letter.
 */
package com.telsavex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsavex.R;
import com.telsavex.app.bean.WebResult;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.sortlistview.CharacterParser;
import com.telsavex.app.sortlistview.PinyinComparator;
import com.telsavex.app.sortlistview.SideBar;
import com.telsavex.app.sortlistview.SortModel;
import com.telsavex.app.util.BaseViewHolder;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.view.ActivityCollector;
import com.telsavex.app.view.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Picks the distributors a group message goes to, from my distributor list sorted A-Z. With
 * "type" true the members in "data" start ticked. OK returns the ticked ones as "data"; back
 * returns no Intent, so the caller keeps its selection.
 */
public class ActivitySelectGroup extends BaseActivity {
	private ListView lv;
	private CheckBox cbAll;
	/**
	 * Rows in sorted order. Only distribution_list fills this list, and the adapter, the side bar
	 * and the OK button all read from it.
	 */
	private List<SortModel> mlist = new ArrayList<SortModel>();
	/** Ids of the ticked distributors. */
	private Set<String> checked = new HashSet<String>();
	private SelectAdapter adapter;
	private CharacterParser characterParser;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_group);
		ActivityCollector.addActivity(this);
		// Rows are pre-ticked only when "type" is true. These ids may name distributors that are
		// no longer mine, so distribution_list prunes them after loading.
		if (getIntent().getBooleanExtra("type", false)) {
			List<SortModel> data = (List<SortModel>) getIntent().getSerializableExtra("data");
			if (data != null) {
				for (SortModel sm : data) {
					checked.add(sm.getId());
				}
			}
		}
		// Every avatar shows the tou drawable while loading, for an empty uri and on failure, and
		// it is cached both in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.tou)
				.showImageForEmptyUri(R.drawable.tou)
				.showImageOnFail(R.drawable.tou)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		characterParser = CharacterParser.getInstance();
		lv = (ListView) findViewById(R.id.lv);
		adapter = new SelectAdapter();
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String mid = mlist.get(position).getId();
				// Set.remove returns false when the id was not ticked, so this one call both
				// unticks a ticked row and shows when an unticked row must be ticked.
				if (!checked.remove(mid)) {
					checked.add(mid);
				}
				// The select-all box follows the ticks: it is checked only when every row is
				// ticked, and never for an empty list, where 0 == 0 would otherwise check it. For
				// example, with 3 rows and 2 ticked, clicking the third gives 3 == 3 and checks
				// the box.
				cbAll.setChecked(mlist.size() != 0 && checked.size() == mlist.size());
				adapter.notifyDataSetChanged();
			}
		});
		cbAll = (CheckBox) findViewById(R.id.cbAll);
		cbAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The set is cleared first, so unchecking the box unticks every row, and checking
				// it ticks exactly the ids of the rows now loaded.
				checked.clear();
				if (cbAll.isChecked()) {
					for (SortModel sm : mlist) {
						checked.add(sm.getId());
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
		SideBar sideBar = (SideBar) findViewById(R.id.sidrbar);
		sideBar.setTextView((TextView) findViewById(R.id.dialog));
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// Only the first char of the touched letter is compared with each row's sort
				// letter. A result of -1 means no row has that letter, and the list stays where it
				// is.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					lv.setSelection(position);
				}
			}
		});
		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Walks mlist rather than the set, so the result keeps the A-Z order and carries
				// the full SortModel of each ticked row.
				ArrayList<SortModel> selected = new ArrayList<SortModel>();
				for (SortModel sm : mlist) {
					if (checked.contains(sm.getId())) {
						selected.add(sm);
					}
				}
				// An empty selection is refused with a toast, and the screen stays open.
				if (selected.size() == 0) {
					Toast.makeText(getApplicationContext(), "请选择分销成员", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent data = new Intent();
				// Each SortModel is serialized along with the list, so it has to stay Serializable
				// for this extra to be written.
				data.putExtra("data", (Serializable) selected);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		// Rows appear only when this task finishes. Until then mlist is empty, so OK refuses and
		// the select-all box ticks nothing.
		new distribution_list().excute();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the addActivity call in onCreate.
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}

	public void back(View v) {
		finish();
	}

	private class SelectAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public SortModel getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/** Index of the first row with that letter, or -1. */
		public int getPositionForSection(int section) {
			// A linear scan from the top. Since mlist is sorted, the first hit is the start of
			// that letter's block. For example, rows with the letters A, A, B give 2 for 'B'.
			for (int i = 0; i < mlist.size(); i++) {
				if (mlist.get(i).getSortLetters().charAt(0) == section) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled rows are reused as they are. Every view in them is reset below, so
				// nothing from the previous row remains.
				convertView = LayoutInflater.from(ActivitySelectGroup.this).inflate(R.layout.item2,
						null);
			}
			SortModel sm = mlist.get(position);
			TextView catalog = BaseViewHolder.get(convertView, R.id.catalog);
			ImageView iv_select = BaseViewHolder.get(convertView, R.id.iv_select);
			ImageView iv = BaseViewHolder.get(convertView, R.id.iv);
			TextView title = BaseViewHolder.get(convertView, R.id.title);
			// The letter header shows above the first row of each letter.
			if (position == getPositionForSection(sm.getSortLetters().charAt(0))) {
				catalog.setVisibility(View.VISIBLE);
				catalog.setText(sm.getSortLetters());
			} else {
				catalog.setVisibility(View.GONE);
			}
			// The selected state of iv_select draws the tick, and it is read from the set on every
			// bind.
			iv_select.setSelected(checked.contains(sm.getId()));
			title.setText(sm.getName());
			ImageLoader.getInstance().displayImage(sm.getTouxiang(), iv, options);
			return convertView;
		}
	}

	/** My distributors, sorted by the first pinyin letter of the name ("#" for others). */
	private class distribution_list extends BaseAsynctask<String> {
		/**
		 * Created in onPreExecute, then dismissed and set to null in onPostExecute.
		 */
		LoadingDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadingDialog(ActivitySelectGroup.this);
			dialog.show();
		}

		@Override
		protected String doInBackground(Object... params) {
			return DataProvider.distribution_list(getBaseHander(), ActivitySelectGroup.this, "");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			// A null result or "1" is treated as a failed request, and mlist and the ticks stay as
			// they were.
			if (result == null || result.equals("1")) {
				Toast.makeText(getApplicationContext(), "网络连接异常,请稍后重试",
						Toast.LENGTH_SHORT).show();
				return;
			}
			WebResult<SortModel> br = new WebResult<SortModel>(result, false, SortModel.class);
			List<SortModel> source = (List<SortModel>) br.getData();
			// When there is no data list, the rows are left unchanged and no toast is shown.
			if (source == null) {
				return;
			}
			mlist.clear();
			for (SortModel sm : source) {
				// The sort letter is the upper-cased first char of the name's pinyin. Anything
				// outside A-Z becomes "#". For example, pinyin starting with "zhang" gives "Z".
				String sortString = characterParser.getSelling(sm.getName()).substring(0, 1)
						.toUpperCase();
				if (sortString.matches("[A-Z]")) {
					sm.setSortLetters(sortString);
				} else {
					sm.setSortLetters("#");
				}
				mlist.add(sm);
			}
			// getPositionForSection and the letter headers rely on rows with the same letter lying
			// together after this sort.
			Collections.sort(mlist, new PinyinComparator());
			// Ticks kept from "data" only count for distributors still in the list.
			checked.retainAll(idsOf(mlist));
			// Recomputed here because retainAll may have dropped ticks. It uses the same rule as
			// the row click.
			cbAll.setChecked(mlist.size() != 0 && checked.size() == mlist.size());
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Collects the ids of the given rows into a new set. It is used to prune the tick set after
	 * the list loads.
	 */
	private static Set<String> idsOf(List<SortModel> list) {
		Set<String> ids = new HashSet<String>();
		for (SortModel sm : list) {
			ids.add(sm.getId());
		}
		return ids;
	}
}
