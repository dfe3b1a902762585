/*
 * Shows the detail of one shop order read from the "order" argument and lets the user agree to or
 * refuse its refund. onCreateView inflates the layout only on its first call and keeps it in
 * layout. On that call it binds the views, reads the serialized BusinessOrder, builds the image
 * options and then fills the texts and cover image through setData. The agree button runs the
 * agree_refund task with the order id; it reports the result in a toast and sends a broadcast. The
 * refuse button opens ActivityResufeReson with the order id.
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
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsavex.R;
import com.telsavex.app.bean.BusinessOrder;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.fragment.BaseFragment;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.util.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @Description: 钓具订单详情
 */
public class FragmentBusOrderDjRefunding extends BaseFragment {

	/**
	 * Root view kept across onCreateView calls, so views are bound and filled only the first time;
	 * later calls return this same view.
	 */
	private View layout;

	/**
	 * Built in initImageLoader and null until then; setData passes it to the image loader.
	 */
	DisplayImageOptions options;

	TextView tv_order_no;// 订单编号
	TextView tv_num;// 商品数量
	TextView tv_price;// 单价
	TextView tv_name;// 商品名字
	TextView tv_total;// 总价
	TextView tv_status;// 运送状态
	TextView tv_ren;// 收货人
	TextView tv_c_phone;// 联系电话
	TextView tv_sh_add;// 收货地址

	TextView tv_f_time;// 付款时间
	TextView tv_s_time;// 申请时间
	TextView tv_wl_no;// 物流单号

	LinearLayout lin_sss;
	LinearLayout lin_wl_no;// 物流编号
	ImageView img_cover_image;

	TextView tv_agree_refund;
	TextView tv_refuse_refund;
	/**
	 * Assigned in onCreateView from the arguments; the click listeners read it only when clicked,
	 * after the view has been returned.
	 */
	BusinessOrder order;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// On a repeated call the arguments are not read again, so the screen keeps the order it
		// was first built with.
		if (layout == null) {
			layout = inflater.inflate(R.layout.activity_dj_order_detail_04,
					container, false);
			tv_agree_refund = (TextView) layout
					.findViewById(R.id.tv_agree_refund);
			tv_refuse_refund = (TextView) layout
					.findViewById(R.id.tv_refuse_refund);
			tv_agree_refund.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The order id goes to the task's constructor; agree_refund.onPostExecute
					// handles the server's reply.
					new agree_refund(order.getOrderid()).excute();
				}
			});
			tv_refuse_refund.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							ActivityResufeReson.class);
					// The refusal screen receives the order id under the key "orderid".
					intent.putExtra("orderid", order.getOrderid());
					startActivity(intent);
				}
			});

			tv_s_time = (TextView) layout.findViewById(R.id.tv_s_time);
			lin_sss = (LinearLayout) layout
					.findViewById(R.id.lin_sss);
			lin_wl_no = (LinearLayout) layout.findViewById(R.id.lin_wl_no);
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
			tv_ren = (TextView) layout.findViewById(R.id.tv_shr);

			// The arguments Bundle must hold a Serializable BusinessOrder under "order";
			// getArguments returns null if none were set, and this line would then throw.
			order = (BusinessOrder) this.getArguments().getSerializable("order");
			// Must run before setData, which hands options to ImageLoader.
			initImageLoader();
			setData();
		}
		return layout;
	}

	private void setData() {
		tv_ren.setText(order.getAddress_data().getNickname());
		tv_sh_add.setText(order.getAddress_data().getAddress());
		tv_c_phone.setText(order.getAddress_data().getTelephone());
		// Paytime and apply time are Unix seconds held as text; each is multiplied by 1000 to get
		// milliseconds, e.g. "1500000000" becomes 1500000000000.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		if (order.getPaytime() != null) {
			tv_f_time.setText(formatter.format(new Date(Long.parseLong(order
					.getPaytime()) * 1000L)));
		}
		if (order.getApply_time() != null) {
			// The apply time can arrive as the literal text "null"; it is skipped like a real
			// null, so parseLong never sees it and tv_s_time keeps its layout text.
			if (!order.getApply_time().equals("null")) {
				tv_s_time.setText(formatter.format(new Date(Long
						.parseLong(order.getApply_time()) * 1000L)));
			}
		}

		tv_name.setText(order.getFishing().getName());
		// Price gets a yuan sign in front and quantity gets an "x", so a num of 2 shows "x2".
		tv_price.setText("￥" + order.getFishing().getPrice());
		tv_num.setText("x" + order.getNum());
		tv_total.setText(order.getTotal());
		tv_order_no.setText(order.getOrderid());

		ImageLoader.getInstance().displayImage(order.getFishing().getImage(),
				img_cover_image, options);
	}

	private void initImageLoader() {

		// A single placeholder drawable is used while loading, for an empty URI and on failure.
		// Images are cached on disk only, decoded as RGB_565 at 2 bytes per pixel, and drawn with
		// corners rounded by 3 dp converted to pixels.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_img_default_180_512)
				.showImageForEmptyUri(R.drawable.icon_img_default_180_512)
				.showImageOnFail(R.drawable.icon_img_default_180_512)
				.cacheInMemory(false).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(
						new RoundedBitmapDisplayer(DensityUtil.dp2px(
								getActivity(), 3)))
				.build();
	}

	/**
	 * @Des 填写物流信息
	 */
	public void tianxie(View v) {
		// Opens ActivityEms with no extras.
		Intent intent = new Intent(getActivity(), ActivityEms.class);
		startActivity(intent);
	}
	
	/**
	 * Sends the refund agreement for one order id; DataProvider.agree_refund runs in
	 * doInBackground and gets the base handler and the activity.
	 */
	public class agree_refund extends BaseAsynctask<String> {
		private String orderid;

		public agree_refund(String orderid) {
			this.orderid=orderid;
		}

		@Override
		protected String doInBackground(Object... params) {
			return DataProvider.agree_refund(getBaseHander(), getActivity(),
					orderid);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A reply of "1" shows the network error toast. Any other reply shows the agreement
			// toast and broadcasts the action "DjStayPaymentDetailFragment" to receivers
			// registered for it.
			if (!result.equals("1")) {
				Toast.makeText(getActivity(), "同意退款成功", Toast.LENGTH_SHORT)
						.show();
				getActivity().sendBroadcast(new Intent("DjStayPaymentDetailFragment"));
			} else {
				Toast.makeText(getActivity(), "网络连接异常,请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

}
