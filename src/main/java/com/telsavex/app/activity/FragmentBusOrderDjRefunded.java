/*
 * Fragment showing a finished refund order, read from the "order" argument, where status "4" means
 * the refund succeeded and "6" means it was refused. onCreateView inflates and binds once, caches
 * the root, sets the status label and calls setData(). setData() chooses which time rows are
 * visible from the same status, then fills the address, product and order fields and loads the
 * cover. tianxie() opens ActivityEms.
 */
package com.telsavex.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsavex.R;
import com.telsavex.app.bean.BusinessOrder;
import com.telsavex.app.fragment.BaseFragment;
import com.telsavex.app.util.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/** 退款结束 **/
public class FragmentBusOrderDjRefunded extends BaseFragment {
	ImageView img_cover_image;
	TextView tv_sh_add, tv_c_phone, tv_f_time, tv_c_time, tv_tk_time, tv_wl_no,
			tv_name, tv_price, tv_num, tv_total, tv_ren, tv_order_no, tv_status;
	private View layout;
	/**
	 * Row containers whose visibility setData() switches by status.
	 */
	View lin_c_time, lin_f_time, lin_tk_time;
	BusinessOrder order;
	String order_id;
	DisplayImageOptions options;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The layout is inflated once; later calls return the cached view unchanged.
		if (layout == null) {
			layout = inflater.inflate(R.layout.activity_dj_order_detail_5,
					container, false);
			lin_c_time = layout.findViewById(R.id.lin_c_time);
			tv_c_time = (TextView) layout.findViewById(R.id.tv_c_time);
			lin_f_time = layout.findViewById(R.id.lin_f_time);
			lin_tk_time = layout.findViewById(R.id.lin_tk_time);
			tv_tk_time = (TextView) layout.findViewById(R.id.tv_tk_time);
			tv_wl_no = (TextView) layout.findViewById(R.id.tv_wl_no);
			tv_c_phone = (TextView) layout.findViewById(R.id.tv_c_phone);
			tv_sh_add = (TextView) layout.findViewById(R.id.tv_sh_add);
			tv_f_time = (TextView) layout.findViewById(R.id.tv_f_time);
			img_cover_image = (ImageView) layout
					.findViewById(R.id.img_cover_image);
			tv_name = (TextView) layout.findViewById(R.id.tv_name);
			tv_price = (TextView) layout.findViewById(R.id.tv_price);
			tv_num = (TextView) layout.findViewById(R.id.tv_num);
			tv_total = (TextView) layout.findViewById(R.id.tv_total);
			tv_order_no = (TextView) layout.findViewById(R.id.tv_order_no);
			tv_status = (TextView) layout.findViewById(R.id.tv_status);
			// tv_ren is bound to the view with id tv_shr.
			tv_ren = (TextView) layout.findViewById(R.id.tv_shr);
			initImageLoader();

			order = (BusinessOrder) getArguments().getSerializable("order");
			// Status is compared as a string; values other than "4" and "6" keep the layout's
			// label.
			if (order.getStatus().equals("4")) {
				tv_status.setText("退款成功");
			} else if (order.getStatus().equals("6")) {
				tv_status.setText("拒绝退款");
			}
			setData();
		}

		return layout;
	}

	private void setData() {
		// Refunded: shows the pay-time and refund-time rows and hides the creation-time row.
		if (order.getStatus().equals("4")) {
			lin_f_time.setVisibility(View.VISIBLE);
			lin_tk_time.setVisibility(View.VISIBLE);
			lin_c_time.setVisibility(View.GONE);
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm");
			// Times are stored in seconds and must be numeric strings; ×1000 converts them to
			// milliseconds for Date.
			tv_f_time.setText(dateFormat.format(new Date(Long.parseLong(order
					.getPaytime()) * 1000)));
			tv_tk_time.setText(dateFormat.format(new Date(Long.parseLong(order
					.getApply_true_time()) * 1000)));
		} else if (order.getStatus().equals("6")) {
			lin_f_time.setVisibility(View.VISIBLE);
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm");
			tv_c_time.setText(dateFormat.format(new Date(Long.parseLong(order
					.getAddtime()) * 1000)));
			tv_f_time.setText(dateFormat.format(new Date(Long.parseLong(order
					.getPaytime()) * 1000)));
		}
		// Requires getAddress_data() and getFishing() to return objects for every status.
		tv_ren.setText(order.getAddress_data().getNickname());
		tv_sh_add.setText(order.getAddress_data().getAddress());
		tv_c_phone.setText(order.getAddress_data().getTelephone());
		tv_name.setText(order.getTitle());
		tv_price.setText("￥" + order.getFishing().getPrice());
		tv_num.setText("x" + order.getNum());
		tv_total.setText(order.getTotal());
		tv_order_no.setText(order.getOrderid());

		ImageLoader.getInstance().displayImage(order.getFishing().getImage(),
				img_cover_image, options);

	}

	/**
	 * Same image options as the refund-pending fragment: disk-only cache, RGB_565 decoding and 3
	 * dp rounded corners.
	 */
	private void initImageLoader() {
		options = new DisplayImageOptions.Builder()
				// 往loadImage中设置默认图片和下载失败时的图片
				.showImageOnLoading(R.drawable.icon_img_default_180_512)
				.showImageForEmptyUri(R.drawable.icon_img_default_180_512)
				.showImageOnFail(R.drawable.icon_img_default_180_512)
				.cacheInMemory(false).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new RoundedBitmapDisplayer((DensityUtil.dp2px(getActivity(), 3)))).build();
	}

	/**
	 * 填写物流
	 */
	public void tianxie(View v) {
		// Opens ActivityEms without passing any order data.
		Intent intent = new Intent(getActivity(), ActivityEms.class);
		startActivity(intent);
	}
}
