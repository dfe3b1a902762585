/*
 * Shows FishingList entries as rows with one name each. It uses the fishing type item layout and a
 * ViewHolder kept in the row's tag.
 */
package com.telsavex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telsavex.R;
import com.telsavex.app.bean.FishingList;

import java.util.List;

public class FishingTypeAdapter extends BaseAdapter {
	/* 通过LayoutInflater加载XML转换成放回一个View对象 */
	private LayoutInflater mInflater;
	private List<FishingList> fishingLists;
	private Context context;

	public FishingTypeAdapter(List<FishingList> fishingLists, Context context) {
		mInflater = LayoutInflater.from(context);
		this.fishingLists = fishingLists;
		this.context = context;
	}

	/**
	 * Replaces the list and redraws at once, so getCount then reports the new size.
	 */
	public void notifyData(List<FishingList> fishingLists) {
		this.fishingLists = fishingLists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return fishingLists.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Holds the row's only text view so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView tv_typename;
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The holder is created only with a fresh row. A recycled row must carry a ViewHolder tag
		// from this adapter, or the cast fails.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.fishing_type_item, null);
			viewHolder.tv_typename = (TextView) convertView
					.findViewById(R.id.tv_typename);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		FishingList fishingList = fishingLists.get(position);
		viewHolder.tv_typename.setText(fishingList.getName());
		return convertView;
	}

}
