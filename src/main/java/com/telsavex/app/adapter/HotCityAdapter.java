package com.telsavex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telsavex.R;
import com.telsavex.app.bean.HotCity;
import com.telsavex.app.util.BaseViewHolder;

import java.util.List;

/**
 * Grid cells of the hot cities, each showing the city name. The list is shared with the caller,
 * which fills it and then calls notifyDataSetChanged.
 */
public class HotCityAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<HotCity> list;

	public HotCityAdapter(Context context, List<HotCity> list) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.the_city_item, null);
		}
		TextView tv_name = BaseViewHolder.get(convertView, R.id.tv_name);
		tv_name.setText(list.get(position).getRegion_name());
		return convertView;
	}
}
