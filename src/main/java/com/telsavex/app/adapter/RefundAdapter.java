/*
 * Shows AllOrder records as rows with an optional check box for choosing orders, next to date,
 * title, quantity, price, cover image and refund state. Each box's visibility follows the order's
 * isshow flag, which oder_checkview and oder_checkgone set across a whole list. Its tick follows
 * the order's ischeck flag, which the box's listener writes back. Every getView rebuilds the
 * public isShow list from all orders whose box is shown. Every tick change redraws the list and
 * calls the NotifyData callback when one is set.
 */
package com.telsavex.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsavex.R;
import com.telsavex.app.bean.AllOrder;
import com.telsavex.app.util.BaseViewHolder;
import com.telsavex.app.util.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RefundAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private List<AllOrder> allOrders;
	private NotifyData data;

	public void setData(NotifyData data) {
		this.data = data;
	}

	public RefundAdapter(Context context, List<AllOrder> allOrders) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.allOrders = allOrders;
		configImageLoader();
	}

	/**
	 * Sets isshow on the list passed in, not on the adapter's own field, so rows change only if
	 * the caller passes the same order objects. A null list is ignored and no redraw is requested.
	 */
	public void oder_checkview(List<AllOrder> allOrders) {
		if (allOrders != null) {
			for (AllOrder allOrder : allOrders) {
				allOrder.setIsshow(true);
			}
			notifyDataSetChanged();
		}
	}

	public void notifydata(List<AllOrder> allOrders) {
		this.allOrders = allOrders;
		notifyDataSetChanged();
	}

	/**
	 * Mirror of oder_checkview: hides every box in the given list and leaves the ischeck flags as
	 * they are.
	 */
	public void oder_checkgone(List<AllOrder> allOrders) {
		if (allOrders != null) {
			for (AllOrder allOrder : allOrders) {
				allOrder.setIsshow(false);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Rebuilt from scratch on every getView call, so it reflects the isshow flags as of the latest
	 * row bound, including a status 5 order hidden during that bind.
	 */
	public List<AllOrder> isShow;

	public int getCount() {
		return allOrders.size();
	}

	public Object getItem(int positon) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Kept in a field but overwritten on each bind, so it refers to the box of the most recently
	 * bound row.
	 */
	private CheckBox order_check;

	public View getView(final int postion, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.allorder_item, null);
		}

		order_check = BaseViewHolder.get(convertView, R.id.order_check);
		TextView tv_create_date = BaseViewHolder.get(convertView, R.id.tv_create_date);
		TextView tv_status = BaseViewHolder.get(convertView, R.id.tv_status);
		TextView tv_title = BaseViewHolder.get(convertView, R.id.tv_title);
		TextView tv_num = BaseViewHolder.get(convertView, R.id.tv_num);
		TextView tv_money = BaseViewHolder.get(convertView, R.id.tv_money);
		Button btn_status = BaseViewHolder.get(convertView, R.id.btn_status);
		ImageView img_cover_image = BaseViewHolder.get(convertView, R.id.img_cover_image);

		final AllOrder allOrder = allOrders.get(postion);
		// The tag is set before setChecked below. That way a listener left from an earlier bind of
		// this recycled row writes back to this row's own order.
		order_check.setTag(allOrder);
		if (allOrder.isIsshow()) {
			order_check.setVisibility(View.VISIBLE);
		} else {
			order_check.setVisibility(View.GONE);
		}

		if (allOrder.isIscheck()) {
			order_check.setChecked(true);
		} else {
			order_check.setChecked(false);
		}
		// Shows minutes only. create_date is seconds since the epoch and is multiplied by 1000 for
		// Date, e.g. 1500000000 becomes 1500000000000 ms.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String date = sdf
				.format(new Date(Long.parseLong(allOrder
						.getCreate_date()) * 1000));
		tv_create_date.setText(date);
		tv_title.setText(allOrder.getTitle());
		tv_num.setText("数量：" + allOrder.getNum());
		tv_money.setText("¥" + allOrder.getMoney());
		ImageLoader.getInstance().displayImage(allOrder.getCover_image(),
				img_cover_image, options);

		int status = Integer.parseInt(allOrder.getStatus());
		// Status 4 greys the label. Status 5 also forces the box hidden and unticked and clears
		// isshow, so that order cannot be chosen and drops out of isShow. Any other status leaves
		// the label and button as the recycled row had them.
		if (status == 4) {
			tv_status.setText("退款成功");
			tv_status.setTextColor(Color.parseColor("#999999"));
			btn_status.setVisibility(View.GONE);
		} else if (status == 5) {
			tv_status.setText("退款中");
			tv_status.setTextColor(Color.parseColor("#007aff"));
			btn_status.setVisibility(View.GONE);
			order_check.setVisibility(View.GONE);
			allOrder.setIsshow(false);
			order_check.setChecked(false);
		}

		// Runs after this row's status 5 handling, so isShow already leaves that order out. It
		// walks the full list on every row bind.
		isShow = new ArrayList<AllOrder>();
		for (int i = 0; i < allOrders.size(); i++) {
			AllOrder isAllorder = allOrders.get(i);
			if (isAllorder.isIsshow()) {
				isShow.add(isAllorder);
			}
		}

		// Each bind replaces the earlier listener. A tick change is stored on the tagged order,
		// the list is redrawn, and then reflesh is called if a callback is set.
		order_check
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						AllOrder allOrder = (AllOrder) buttonView.getTag();
						allOrder.setIscheck(isChecked);
						notifyDataSetChanged();
						if (data != null) {
							data.reflesh();
						}
					}
				});
		return convertView;
	}

	DisplayImageOptions options;

	private void configImageLoader() {
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_img_default_120)
				.showImageForEmptyUri(R.drawable.icon_img_default_120)
				.showImageOnFail(R.drawable.icon_img_default_120)
				.cacheInMemory(true).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 3)))
				.build();
	}

	/**
	 * Called after each tick change, once the adapter has already requested a redraw.
	 */
	public interface NotifyData {
		public void reflesh();
	}
}
