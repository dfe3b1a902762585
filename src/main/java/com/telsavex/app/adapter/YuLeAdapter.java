/*
 * Binds a list of YuLeHui entries to rows showing an image, a name, an address and a date range.
 * Image options come from the caller, so its display settings are shared with whoever built them.
 */
package com.telsavex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsavex.R;
import com.telsavex.app.bean.YuLeHui;
import com.telsavex.app.util.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class YuLeAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private DisplayImageOptions options;
	/**
	 * The empty initial list is replaced in the constructor; passing null makes getCount throw.
	 */
	private List<YuLeHui> lists = new ArrayList<YuLeHui>();

	public YuLeAdapter(Context context, List<YuLeHui> lists,DisplayImageOptions options) {
		this.mInflater = LayoutInflater.from(context);
		this.lists = lists;
		this.context = context;
		this.options=options;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return no real data, so callers must take rows from the list they
		// passed in.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A new row is inflated only when no recycled view is offered; BaseViewHolder.get then
			// supplies the child views.
			convertView = mInflater.inflate(R.layout.yule_item, null);

		}
		ImageView img_yulehui = (ImageView) BaseViewHolder.get(convertView, R.id.img_yulehui);
		TextView tv_yulehui_name = (TextView) BaseViewHolder.get(convertView, R.id.tv_yulehui_name);
		TextView tv_yulehui_time = (TextView) BaseViewHolder.get(convertView, R.id.tv_yulehui_time);
		TextView tv_yulehui_add = (TextView) BaseViewHolder.get(convertView, R.id.tv_yulehui_add);
		YuLeHui yuLeHui = lists.get(position);
		tv_yulehui_name.setText(yuLeHui.getY_name());
		tv_yulehui_add.setText(yuLeHui.getY_address());
		ImageLoader.getInstance().displayImage(yuLeHui.getY_image(), img_yulehui, options);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		// Both times are epoch seconds strings, e.g. "1700000000" becomes 1700000000000 ms, shown
		// as "yyyy.MM.dd-yyyy.MM.dd". If either parse fails, the time text is cleared.
		try {
			String begin_time=sdf.format(new Date(Long.parseLong(yuLeHui.getY_begin_time())*1000));
			String end_time=sdf.format(new Date(Long.parseLong(yuLeHui.getY_end_time())*1000));
			tv_yulehui_time.setText(begin_time+"-"+end_time);
		} catch (Exception e) {
			tv_yulehui_time.setText("");
		}							
		return convertView;
	}
}
