/*
 * Shows SearchCity names as text rows, from at most the first 20 entries of the list fixed at
 * construction. Every row is inflated anew and filled with that entry's name.
 */
package com.telsavex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telsavex.R;
import com.telsavex.app.bean.SearchCity;
import com.telsavex.app.util.BaseViewHolder;

import java.util.List;

public class SearchCityAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<SearchCity> searchCities;

	public SearchCityAdapter(Context context, List<SearchCity> searchCities) {
		this.mInflater = LayoutInflater.from(context);
		this.searchCities = searchCities;
	}

	@Override
	public int getCount() {
		// Caps the row count at 20: 25 cities show the first 20, while 7 cities show all 7.
		return searchCities.size() <= 20 ? searchCities.size() : 20;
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
		// Uses the same row layout as SearchAdapter, inflated fresh on each call instead of
		// reusing convertView.
		View view = mInflater.inflate(R.layout.search_city_item, null);
		TextView search_city_name = BaseViewHolder.get(view, R.id.search_city_name);
		SearchCity searchCity = searchCities.get(position);
		search_city_name.setText(searchCity.getName());
		return view;
	}

}
