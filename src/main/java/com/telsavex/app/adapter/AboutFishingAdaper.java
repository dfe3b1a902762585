/*
 * Adapter for a list of MyYueFishing items: getView reuses or inflates a row, formats the item's
 * three timestamps as yyyy-MM-dd, and fills the name, date range and enrolment count. The edit
 * view starts FaQiHuoDong_Activity with the item's id. The delete view first stores the item's id
 * in the public id field, then calls the ListItemClickHelp callback with the row, parent, position
 * and delete view's id. notifydata only swaps the list, so the caller must request a redraw.
 */
package com.telsavex.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsavex.R;
import com.telsavex.app.activity.FaQiHuoDong_Activity;
import com.telsavex.app.bean.MyYueFishing;
import com.telsavex.app.util.BaseViewHolder;
import com.telsavex.app.view.ListItemClickHelp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 我的约钓列表适配器
 */
public class AboutFishingAdaper extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private List<MyYueFishing> fishings;
	/**
	 * Id of the item whose delete view was tapped last; set just before the callback so the
	 * callback can read it.
	 */
	public String id;
	private ListItemClickHelp callback;

	public AboutFishingAdaper(Context context, List<MyYueFishing> fishings, ListItemClickHelp callback) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.fishings = fishings;
		this.callback = callback;
	}

	/**
	 * Replaces the backing list without notifyDataSetChanged; the list is not redrawn until
	 * something else triggers it.
	 */
	public void notifydata(List<MyYueFishing> fishings) {
		this.fishings = fishings;
	}

	@Override
	public int getCount() {
		return fishings.size();
	}

	/**
	 * Rows are not looked up through getItem or getItemId; getView reads fishings directly.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int itemPosition, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.aboutfishing_item, null);
		}
		TextView tv_create_date = BaseViewHolder.get(convertView, R.id.tv_create_date);
		TextView yue_name = BaseViewHolder.get(convertView, R.id.yue_name);
		TextView yue_time = BaseViewHolder.get(convertView, R.id.yue_time);
		TextView yue_people = BaseViewHolder.get(convertView, R.id.yue_people);
		final TextView tv_fishing_bianji = BaseViewHolder.get(convertView, R.id.tv_fishing_bianji);
		tv_fishing_bianji.setVisibility(View.VISIBLE);
		final LinearLayout img_aboutfishing_del = BaseViewHolder.get(convertView, R.id.img_aboutfishing_del);
		final MyYueFishing myYueFishing = fishings.get(itemPosition);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Times are strings of seconds, multiplied by 1000 for the millisecond Date constructor; a
		// non-numeric string throws NumberFormatException.
		String create_time = sdf.format(new Date(Long.parseLong(myYueFishing.getY_create_time()) * 1000));
		String begin_time = sdf.format(new Date(Long.parseLong(myYueFishing.getY_begin_time()) * 1000));
		String end_time = sdf.format(new Date(Long.parseLong(myYueFishing.getY_end_time()) * 1000));
		tv_create_date.setText(create_time);
		yue_name.setText(myYueFishing.getY_name());
		yue_time.setText(begin_time + "---" + end_time);
		// An enroll of 0 prints "-" as the limit: enrolled 3 with enroll 0 shows "3/-", with
		// enroll 10 shows "3/10".
		if (myYueFishing.getY_enroll() == 0) {
			yue_people.setText("应约人数: " + myYueFishing.getY_enrolled() + "/-");
		} else {
			yue_people.setText("应约人数: " + myYueFishing.getY_enrolled() + "/" + myYueFishing.getY_enroll());
		}
		// The item rides on the view's tag so the listener reads the row's current item, not a
		// stale capture.
		tv_fishing_bianji.setTag(myYueFishing);
		tv_fishing_bianji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyYueFishing myYueFishing = (MyYueFishing) v.getTag();
				Intent intent = new Intent();
				intent.putExtra("id", myYueFishing.getId());
				intent.setClass(context, FaQiHuoDong_Activity.class);
				context.startActivity(intent);
			}

		});
		// Final copies let the listener pass the row view and the delete view's id, which the
		// callback can use to tell which control was tapped.
		final View itemView = convertView;
		final int delId = img_aboutfishing_del.getId();
		img_aboutfishing_del.setTag(myYueFishing);
		img_aboutfishing_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyYueFishing myYueFishing = (MyYueFishing) v.getTag();
				id = myYueFishing.getId();
				callback.onClick(itemView, parent, itemPosition, delId);
			}

		});

		return convertView;
	}

}
