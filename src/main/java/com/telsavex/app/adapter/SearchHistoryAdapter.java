/*
 * Shows saved search history entries by their s_key text, at most 8 rows. Unlike the other search
 * lists, its backing list can be swapped through notifyData, which replaces it and requests a
 * redraw. Each row is inflated anew.
 */
package com.telsavex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telsavex.R;
import com.telsavex.app.bean.SearchHistory;
import com.telsavex.app.util.BaseViewHolder;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<SearchHistory> histories;

	public SearchHistoryAdapter(Context context, List<SearchHistory> histories) {
		this.mInflater = LayoutInflater.from(context);
		this.histories = histories;
	}

	/**
	 * The new list must not be null, since getCount calls size on it as soon as the redraw runs.
	 */
	public void notifyData(List<SearchHistory> histories) {
		this.histories = histories;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Limits the list to 8 rows: a history of 15 shows entries 0 to 7, so the entries at the
		// front of the list are the ones kept.
		return histories.size() <= 8 ? histories.size() : 8;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.search_history_item, null);
		TextView tv_name = BaseViewHolder.get(view, R.id.tv_name);
		SearchHistory searchHistory = histories.get(position);
		tv_name.setText(searchHistory.getS_key());
		return view;
	}

}
