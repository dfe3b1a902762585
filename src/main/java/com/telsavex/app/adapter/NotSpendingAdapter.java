/*
 * Renders AllOrder records as order rows in a ListView: creation time, title, quantity, price, a
 * rounded cover image, and a status label plus action button chosen from the order's numeric
 * status. The caller supplies the list at construction and can swap it through notifydata, and
 * getView reads it by position. Each button carries its order as a tag. Its click listener opens
 * RefundActivity for status "2" and runs a GoodsReceipt task for any other status. Image display
 * options are built once in the constructor and shared by every row.
 */
package com.telsavex.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsavex.R;
import com.telsavex.app.activity.RefundActivity;
import com.telsavex.app.bean.AllOrder;
import com.telsavex.app.task.GoodsReceipt;
import com.telsavex.app.util.BaseViewHolder;
import com.telsavex.app.util.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NotSpendingAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private List<AllOrder> allOrders;

	public NotSpendingAdapter(Context context, List<AllOrder> allOrders) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.allOrders = allOrders;
		// Must run before any getView call, because displayImage reads options, which stays null
		// until configImageLoader builds it.
		configImageLoader();
	}

	/**
	 * Replaces the whole backing list rather than merging into it, then asks the ListView to
	 * redraw. The new list must not be null, since getCount calls size on it.
	 */
	public void notifydata(List<AllOrder> allOrders) {
		this.allOrders = allOrders;
		notifyDataSetChanged();
	}

	public int getCount() {
		return allOrders.size();
	}

	/**
	 * Always returns null, and getItemId always returns 0, so looking rows up through the adapter
	 * yields nothing. getView reads allOrders by position instead.
	 */
	public Object getItem(int positon) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int postion, View convertView, ViewGroup parent) {
		// Inflates only when the ListView hands over no recycled row. A recycled row keeps the
		// text, colour and visibility a previous order gave it until the code below overwrites
		// them.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.allorder_item, null);
		}

		TextView tv_create_date = BaseViewHolder.get(convertView, R.id.tv_create_date);
		TextView tv_status = BaseViewHolder.get(convertView, R.id.tv_status);
		TextView tv_title = BaseViewHolder.get(convertView, R.id.tv_title);
		TextView tv_num = BaseViewHolder.get(convertView, R.id.tv_num);
		TextView tv_money = BaseViewHolder.get(convertView, R.id.tv_money);
		Button btn_status = BaseViewHolder.get(convertView, R.id.btn_status);
		ImageView img_cover_image = BaseViewHolder.get(convertView, R.id.img_cover_image);

		AllOrder allOrder = allOrders.get(postion);
		// create_date holds seconds since the epoch as a string, and multiplying by 1000 gives the
		// milliseconds Date expects, e.g. "1500000000" becomes 1500000000000 ms. The result is
		// formatted in the device's default time zone, and a non-numeric string throws
		// NumberFormatException.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sdf
				.format(new Date(Long.parseLong(allOrder
						.getCreate_date()) * 1000));
		tv_create_date.setText(date);
		tv_title.setText(allOrder.getTitle());
		tv_num.setText("数量：" + allOrder.getNum());
		tv_money.setText("¥" + allOrder.getMoney());
		ImageLoader.getInstance().displayImage(allOrder.getCover_image(),
				img_cover_image, options);

		// Integer.parseInt throws on a null or non-numeric value, so every order must carry a
		// numeric status string.
		int status = Integer.parseInt(allOrder.getStatus());

		btn_status.setTag(allOrder);

		if (status == 2) {
			// 已付款，卡劵未使用
			tv_status.setText("未消费");
			tv_status.setTextColor(Color.parseColor("#007aff"));
			// Kind types "2" and "3" get no refund button even while unused. getKind_type must not
			// be null here, since equals is called on it.
			if (allOrder.getKind_type().equals("2")
					|| allOrder.getKind_type().equals("3")) {
				btn_status.setVisibility(View.GONE);
			} else {
				btn_status.setVisibility(View.VISIBLE);
				btn_status.setText("申请退款");
				btn_status.setTextColor(Color.parseColor("#fe9901"));
			}
		} else if (status == 7) {
			// 供应商已发货，收货人还未签收
			tv_status.setText("已发货");
			// The status 7 button falls into the GoodsReceipt branch of the click listener,
			// because its status is not "2".
			btn_status.setText("确认发货");
			btn_status.setVisibility(View.VISIBLE);
			btn_status.setTextColor(Color.parseColor("#fe9901"));
		} else if (status == 8) {
			// 商品已签收
			tv_status.setText("已收货");
			btn_status.setVisibility(View.GONE);
		} else {
			tv_status.setText("");
			btn_status.setVisibility(View.GONE);
		}

		btn_status.setTag(allOrder);

		btn_status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the order from the tag rather than the captured position, so the click
				// acts on whichever order was last bound to this button.
				AllOrder order = (AllOrder) v.getTag();
				if (order.getStatus().equals("2")) {
					// 申请退款
					Intent intent = new Intent();
					intent.putExtra("orderid", order.getOrderid());
					intent.setClass(context, RefundActivity.class);
					context.startActivity(intent);
				} else {
					// 确认发货
					GoodsReceipt receipt = new GoodsReceipt(new Handler(),
							(Activity) context, order.getOrderid());
					receipt.excute();
				}

			}
		});

		return convertView;
	}

	DisplayImageOptions options;

	/**
	 * Stub, empty-URI and failure images are all the same default drawable. Images are cached in
	 * memory and on disk and drawn with corners rounded by 3 dp converted to pixels for this
	 * screen.
	 */
	private void configImageLoader() {
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_img_default_120)
				.showImageForEmptyUri(R.drawable.icon_img_default_120)
				.showImageOnFail(R.drawable.icon_img_default_120)
				.cacheInMemory(true).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 3)))
				.build();
	}
}
