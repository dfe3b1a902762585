/*
 * Shows DcDjOrder rows with a cover image, order number, formatted time, title, quantity, total
 * and status text. The constructor builds rounded-corner image options once. getView reads each
 * order through getItem, so both work on the list that notifydata replaces.
 */
package com.telsavex.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsavex.R;
import com.telsavex.app.bean.DcDjOrder;
import com.telsavex.app.util.BaseViewHolder;
import com.telsavex.app.util.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DcDjStayPayAdapter extends BaseAdapter {
	private LayoutInflater mInflater;

	private List<DcDjOrder> allOrders;
	private Context context;
	/**
	 * Built once by configImageLoader and reused for every row image.
	 */
	DisplayImageOptions options;

	public DcDjStayPayAdapter(Context context, List<DcDjOrder> allOrders) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.allOrders = allOrders;
		// Must run before the first getView, because each bind passes options to displayImage.
		configImageLoader();
	}

	public void notifydata(List<DcDjOrder> allOrders) {
		this.allOrders = allOrders;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return allOrders.size();
	}

	/**
	 * Returns the real order for a position, unlike the other adapters here. An out-of-range
	 * position throws from List.get.
	 */
	@Override
	public DcDjOrder getItem(int position) {
		return allOrders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.dc_dj_order_item, null);
		}

		final DcDjOrder dcDjOrder = getItem(position);

		final ImageView img_cover_image = BaseViewHolder.get(convertView,
				R.id.img_cover_image);
		ImageLoader.getInstance().displayImage(dcDjOrder.getImages(),
				img_cover_image, options);
		final TextView tv_order = BaseViewHolder.get(convertView,
				R.id.tv_order);
		final TextView tv_time = BaseViewHolder.get(convertView, R.id.tv_time);
		final TextView tv_title = BaseViewHolder
				.get(convertView, R.id.tv_title);
		final TextView tv_num = BaseViewHolder.get(convertView, R.id.tv_num);
		final TextView tv_money = BaseViewHolder.get(convertView,
				R.id.tv_money);
		final TextView tv_status = BaseViewHolder.get(convertView,
				R.id.tv_status);

		tv_order.setText("订单号: " + dcDjOrder.getOrders());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// addtime holds seconds, which are scaled to milliseconds. For example, "60" becomes
		// 60,000 ms and is then formatted to the minute.
		String s = dateFormat.format(new Date(Long.parseLong(dcDjOrder
				.getAddtime()) * 1000));
		tv_time.setText(s);
		tv_title.setText(dcDjOrder.getTitle());
		tv_num.setText("数量:" + dcDjOrder.getNum());
		tv_money.setText("￥" + dcDjOrder.getTotal());

		// The context is cast to Activity, so this adapter must be built with an Activity. Any
		// other context makes this bind throw ClassCastException.
		tv_status.setText(dcDjOrder.getKind_type_str((Activity) context));

		return convertView;
	}

	private void configImageLoader() {
		// The placeholder, empty-URI and failure images are the same drawable. Corners are rounded
		// by 3 dp, passed through DensityUtil.dip2px.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_img_default_120) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.icon_img_default_120) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.icon_img_default_120) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.displayer(
						new RoundedBitmapDisplayer(DensityUtil.dip2px(context,
								3.0f))).build();
	}

}
