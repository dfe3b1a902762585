/*
 * Lists MyYueFishing bookings with their creation date, date range and enrolment count. Taps on
 * each row's delete area go to a ListItemClickHelp callback. Before calling it, the tap handler
 * stores the tapped item's id in the public id field, so the callback can read which booking was
 * chosen.
 */
package com.telsavex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsavex.R;
import com.telsavex.app.bean.MyYueFishing;
import com.telsavex.app.util.BaseViewHolder;
import com.telsavex.app.view.ListItemClickHelp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommissinedAdapter extends BaseAdapter {
	/* LayoutInflater加载XML转换成放回一个View对象 */
	private LayoutInflater mInflater;
	private List<MyYueFishing> fishings;
	/**
	 * Set by the delete-area click handler to the id of the last tapped item. It is null until the
	 * first tap.
	 */
	public String id;
	private ListItemClickHelp callback;

	public CommissinedAdapter(Context context, List<MyYueFishing> fishings,
			ListItemClickHelp callback) {
		mInflater = LayoutInflater.from(context);
		this.fishings = fishings;
		this.callback = callback;
	}

	/**
	 * Replaces the list without calling notifyDataSetChanged, so rows change only when the caller
	 * triggers a redraw.
	 */
	public void notifydata(List<MyYueFishing> fishings) {
		this.fishings = fishings;
	}

	@Override
	public int getCount() {
		return fishings.size();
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
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.aboutfishing_item, null);
		}
		final TextView tv_create_date = BaseViewHolder.get(convertView,
				R.id.tv_create_date);
		final TextView yue_name = BaseViewHolder
				.get(convertView, R.id.yue_name);
		final TextView yue_time = BaseViewHolder
				.get(convertView, R.id.yue_time);
		final TextView yue_people = BaseViewHolder.get(convertView,
				R.id.yue_people);
		final LinearLayout img_aboutfishing_del = BaseViewHolder.get(
				convertView, R.id.img_aboutfishing_del);
		MyYueFishing myYueFishing = fishings.get(position);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Times arrive as strings of whole seconds. Multiplying by 1000 gives the milliseconds
		// Date expects, so "1500" becomes 1,500,000 ms. A non-numeric string makes parseLong throw
		// here.
		String create_time = sdf.format(new Date(Long
				.parseLong(myYueFishing.getY_create_time()) * 1000));
		String begin_time = sdf.format(new Date(Long
				.parseLong(myYueFishing.getY_begin_time()) * 1000));
		String end_time = sdf.format(new Date(Long
				.parseLong(myYueFishing.getY_end_time()) * 1000));
		tv_create_date.setText(create_time);
		yue_name.setText(myYueFishing.getY_name());
		yue_time.setText(begin_time + "---" + end_time);
		// An enrol limit of 0 is shown as an open cap. With 3 enrolled, a limit of 0 reads "3/-"
		// and a limit of 10 reads "3/10".
		if (myYueFishing.getY_enroll() == 0) {
			yue_people.setText("应约人数: " + myYueFishing.getY_enrolled() + "/-");
		} else {
			yue_people.setText("应约人数: " + myYueFishing.getY_enrolled() + "/"
					+ myYueFishing.getY_enroll());
		}
		final int p = position;
		final int one = img_aboutfishing_del.getId();
		final View view = convertView;
		// The item is stored on the delete area's tag and a new listener is set on each bind. A
		// recycled row therefore reports its current item, not the first one it showed.
		img_aboutfishing_del.setTag(myYueFishing);
		img_aboutfishing_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyYueFishing myYueFishing = (MyYueFishing) v.getTag();
				id = myYueFishing.getId();
				// The callback gets the row, the list, the position and the delete area's view id,
				// so one handler can tell which widget in which row was tapped.
				callback.onClick(view, parent, p, one);
			}
		});
		return convertView;
	}

}
