/*
 * Shows CatagoryList entries as rows with one name each. Each row's text view is kept in a
 * ViewHolder stored as the row's tag, so recycled rows skip the lookup.
 */
package com.telsavex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telsavex.R;
import com.telsavex.app.bean.CatagoryList;

import java.util.List;

public class CatagoryListAdapter extends BaseAdapter {
	/* 通过LayoutInflater加载XML转换成放回一个View对象 */
	private LayoutInflater mInflater;
	private List<CatagoryList> catagoryLists;
	private Context context;

	public CatagoryListAdapter(Context context, List<CatagoryList> catagoryLists) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.catagoryLists = catagoryLists;
	}

	/**
	 * Swaps in the new list and redraws. The list is held by reference, so later changes to it
	 * also show on the next redraw.
	 */
	public void notifyData(List<CatagoryList> catagoryLists) {
		this.catagoryLists = catagoryLists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return catagoryLists.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class ViewHolder {

		TextView tv_typename;
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means no recycled row is available, so a fresh row is inflated and
		// its holder is saved as the tag. A recycled row already carries that holder, which the
		// else branch reads back.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fishing_type_item, null);
			viewHolder.tv_typename = (TextView) convertView
					.findViewById(R.id.tv_typename);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CatagoryList catagoryList = catagoryLists.get(position);
		viewHolder.tv_typename.setText(catagoryList.getName());
		return convertView;
	}

}
