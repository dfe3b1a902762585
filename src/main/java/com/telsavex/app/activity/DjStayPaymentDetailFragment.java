/*
 * Shows the details of one order handed in through the fragment arguments under "order", and lets
 * the user move on to filling in a waybill. onCreateView inflates the layout once, binds every
 * view, builds the image options and then calls setData, so the options exist before the cover
 * image is requested. setData picks which sections show from the numeric order status, then fills
 * in the address, product, totals and times. The fill-in button calls tianxie, which opens
 * ActivityEms with the order id.
 */
package com.telsavex.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsavex.R;
import com.telsavex.app.bean.BusinessOrder;
import com.telsavex.app.fragment.BaseFragment;
import com.telsavex.app.util.DensityUtil;
import com.telsavex.app.util.SimpleDateFormatUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DjStayPaymentDetailFragment extends BaseFragment{
	private View layout;
	TextView tv_fksj_time;
	LinearLayout lin_sss;
	View lin_create_time_lab;
	LinearLayout lin_wl_no;
	View lin_fksj_time;
	View lin_shsj;
	TextView tv_shsj,tv_wl_no;
	TextView tv_status;
	TextView tv_c_phone;
	TextView tv_sh_add;
	TextView tv_name;
	TextView tv_price;
	TextView tv_num;
	TextView tv_total;
	TextView tv_order_no;
	TextView tv_create_time;
	TextView tv_ren;
	ImageView img_cover_image;
	DisplayImageOptions options;
	BusinessOrder order;
	TextView tv_tianxie;
	TextView tv_create_time_lab;
	/**
	 * Images are cached on disk but not in memory, decoded as RGB_565 and drawn with 3dp rounded
	 * corners. The same placeholder covers loading, an empty URI and failure. This must run before
	 * setData, which passes options to displayImage.
	 */
	private void initImageLoader() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_img_default_180_512)
				.showImageForEmptyUri(R.drawable.icon_img_default_180_512)
				.showImageOnFail(R.drawable.icon_img_default_180_512)
				.cacheInMemory(false)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dp2px(getActivity(), 3))).build();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is kept in a field, so later calls return the same view without binding it
		// again or re-reading the order. What is shown always comes from the first creation.
		if (layout == null) {
			layout = inflater.inflate(R.layout.activity_dj_order_detail_01_02, container, false);
			lin_create_time_lab = layout.findViewById(R.id.lin_create_time_lab);
			lin_fksj_time = layout.findViewById(R.id.lin_fksj_time);
			tv_fksj_time = (TextView) layout.findViewById(R.id.tv_fksj_time);
			lin_shsj = layout.findViewById(R.id.lin_shsj);
			tv_shsj = (TextView) layout.findViewById(R.id.tv_shsj);
			tv_create_time_lab = (TextView) layout.findViewById(R.id.tv_create_time_lab);
			lin_sss = (LinearLayout) layout.findViewById(R.id.lin_sss);
			lin_wl_no=(LinearLayout) layout.findViewById(R.id.lin_wl_no);
			tv_wl_no=(TextView) layout.findViewById(R.id.tv_wl_no);
			tv_tianxie=(TextView) layout.findViewById(R.id.tv_tianxie);
			tv_c_phone = (TextView) layout.findViewById(R.id.tv_c_phone);
			tv_sh_add = (TextView) layout.findViewById(R.id.tv_sh_add);
			tv_create_time = (TextView) layout.findViewById(R.id.tv_create_time);
			img_cover_image = (ImageView) layout.findViewById(R.id.img_cover_image);
			tv_name = (TextView) layout.findViewById(R.id.tv_name);
			tv_price = (TextView) layout.findViewById(R.id.tv_price);
			tv_num = (TextView) layout.findViewById(R.id.tv_num);
			tv_total = (TextView) layout.findViewById(R.id.tv_total);
			tv_order_no = (TextView) layout.findViewById(R.id.tv_order_no);
			tv_status = (TextView) layout.findViewById(R.id.tv_status);
			tv_ren = (TextView) layout.findViewById(R.id.tv_shr);
			// The fragment must be created with arguments holding a serialized BusinessOrder under
			// "order". setData reads it unchecked.
			order = (BusinessOrder) this.getArguments().getSerializable("order");
			initImageLoader();
			setData();
			layout.findViewById(R.id.tv_tianxie).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					tianxie(v);
				}
			});
		}
		return layout;
	}
	
	private void setData() {
		// A status that is not numeric throws NumberFormatException. Values other than 1, 2, 3, 7
		// and 8 set no status text and leave the layout's default visibility.
		int type = Integer.parseInt(order.getStatus());
		if (type == 1)// 等待买家付款
		{
			tv_status.setText("等待买家付款");
			tv_tianxie.setVisibility(View.GONE);
			lin_wl_no.setVisibility(View.GONE);
			lin_sss.setVisibility(View.GONE);
			
		}  else if (type == 2)// 买家已付款
		{
			tv_status.setText("买家已付款");
			
			lin_create_time_lab.setVisibility(View.GONE);
			lin_fksj_time.setVisibility(View.VISIBLE);
			tv_tianxie.setVisibility(View.VISIBLE);
			lin_wl_no.setVisibility(View.GONE);// 隐藏单号
			lin_sss.setVisibility(View.GONE);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// paytime is taken as seconds since the epoch and multiplied by 1000 for Date. For
			// example "1500000000" becomes 1500000000000 ms, then "yyyy-MM-dd HH:mm" in the device
			// time zone.
			tv_fksj_time.setText(formatter.format(new Date(Long.parseLong(order.getPaytime()) * 1000)));
		} else if (type == 3)// 交易已完成
		{
			tv_status.setText("交易已完成");
			tv_tianxie.setVisibility(View.GONE);
			lin_wl_no.setVisibility(View.VISIBLE);
			lin_sss.setVisibility(View.GONE);
		}else if(type == 7){
			tv_status.setText("等待确认收货");
			lin_create_time_lab.setVisibility(View.GONE);
			lin_fksj_time.setVisibility(View.VISIBLE);
			tv_tianxie.setVisibility(View.GONE);
			lin_wl_no.setVisibility(View.GONE);
			lin_sss.setVisibility(View.GONE);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			tv_fksj_time.setText(formatter.format(new Date(Long.parseLong(order.getPaytime()) * 1000)));
		}else if(type==8){
			// Only the received state shows the receipt-time row, along with the payment time.
			lin_shsj.setVisibility(View.VISIBLE);
			tv_shsj.setText(SimpleDateFormatUtil.getDateStr(""+order.getReceive_time()));
			tv_status.setText("买家已收货");
			lin_create_time_lab.setVisibility(View.GONE);
			lin_fksj_time.setVisibility(View.VISIBLE);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			tv_fksj_time.setText(formatter.format(new Date(Long.parseLong(order.getPaytime()) * 1000)));
			tv_tianxie.setVisibility(View.GONE);
			lin_wl_no.setVisibility(View.VISIBLE);
			lin_sss.setVisibility(View.GONE);
			 
		}
		
		// 已有物流单号时显示单号
		if (order.getWuliu_num()!=null&&order.getWuliu_num().trim().length()!=0) {
			lin_wl_no.setVisibility(View.VISIBLE);
			tv_wl_no.setText(order.getWuliu_num());
			tv_tianxie.setVisibility(View.GONE);
		}
		
		// address_data and fishing are dereferenced directly, so the order must carry both.
		tv_ren.setText(order.getAddress_data().getNickname());
		tv_sh_add.setText(order.getAddress_data().getAddress());
		tv_c_phone.setText(order.getAddress_data().getTelephone());
		
		tv_name.setText(order.getTitle());
		// The unit price comes from the nested fishing item with a currency sign. The quantity is
		// prefixed with "x", and the total is shown as sent.
		tv_price.setText("￥" + order.getFishing().getPrice());
		tv_num.setText("x" + order.getNum());
		tv_total.setText(order.getTotal());

		tv_order_no.setText(order.getOrderid());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// The creation time uses the same seconds-to-milliseconds conversion as the payment time.
		tv_create_time.setText(formatter.format(new Date(Long.parseLong(order.getAddtime()) * 1000)));

		ImageLoader.getInstance().displayImage(order.getFishing().getImage(), img_cover_image, options);

	}
	
	/**
	 * Starts ActivityEms with the order id under "id" and does not wait for a result, so this
	 * screen is not refreshed afterwards.
	 */
	public void tianxie(View v)
	{
		Intent intent = new Intent(getActivity(),ActivityEms.class);
		intent.putExtra("id", order.getOrderid());
		startActivity(intent);
	}
	
}
