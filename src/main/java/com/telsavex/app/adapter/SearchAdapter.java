/*
 * Shows search keywords as single-line text rows, taken from at most the first 30 entries of the
 * list given at construction. getView ignores convertView and inflates a fresh row on every call,
 * so no row view is reused.
 */
package com.telsavex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telsavex.R;
import com.telsavex.app.bean.Searchs;
import com.telsavex.app.util.BaseViewHolder;

import java.util.List;

public class SearchAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Searchs> searchs;

	public SearchAdapter(Context context, List<Searchs> searchs) {
		this.mInflater = LayoutInflater.from(context);
		this.searchs = searchs;
	}

	@Override
	public int getCount() {
		// Caps the row count at 30: a list of 45 shows entries 0 to 29, and a list of 12 shows all
		// 12. getView is then asked only for positions below this count.
		return searchs.size() <= 30 ? searchs.size() : 30;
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
		// Inflates anew on every call, so no text can carry over from a recycled row.
		View view = mInflater.inflate(R.layout.search_city_item, null);
		TextView search_city_name = BaseViewHolder.get(view, R.id.search_city_name);
		Searchs search = searchs.get(position);
		search_city_name.setText(search.getKeyword());
		return view;
	}

}
