/*
 * Fragment showing a refund-pending order, read from the "order" Serializable argument, with agree
 * and refuse actions. onCreateView inflates and binds the layout only once and caches the root, so
 * later calls return the same view. It builds the image options before setData(), because
 * setData() uses them to load the cover. Each button starts a background task that calls
 * DataProvider. That task shows a toast and, on the success branch, broadcasts the
 * "DjStayPaymentDetailFragment" action.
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

/**待处理 进行中 退款中**/
public class FragmentBusOrderDcRefunding extends BaseFragment{

	ImageView img_cover_image;
	TextView tv_agree_refund ,tv_refuse_refund, tv_name, tv_price, tv_num, tv_total, tv_ren, tv_no, tv_s_time, tv_f_time, tv_status ,tv_res;

	DisplayImageOptions options;
	/**
	 * Cached root view; when non-null, every view is already bound and the order data is already
	 * shown.
	 */
	private View layout;
	BusinessOrder order;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Re-creating the fragment's view returns the cached layout without inflating or binding
		// again.
		if(layout == null){
			layout = inflater.inflate(R.layout.activity_dc_dj_order_detail_04, container, false);
			img_cover_image = (ImageView) layout.findViewById(R.id.img_cover_image);
			tv_agree_refund = (TextView) layout.findViewById(R.id.tv_agree_refund);
			tv_refuse_refund  = (TextView) layout.findViewById(R.id.tv_refuse_refund);
			
			tv_agree_refund.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The order id is read at click time; order is assigned later in this same
					// block, before the view is returned.
					new agree_refund(order.getOrderid()).excute();
				}
			});
			tv_refuse_refund.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new refuse_refund(order.getOrderid()).excute();
					
				}
			});
			
			tv_name = (TextView) layout.findViewById(R.id.tv_name);
			tv_price = (TextView) layout.findViewById(R.id.tv_price);
			tv_num = (TextView) layout.findViewById(R.id.tv_num);
			tv_total = (TextView) layout.findViewById(R.id.tv_total);
			tv_ren = (TextView) layout.findViewById(R.id.tv_ren);
			tv_no = (TextView) layout.findViewById(R.id.tv_no);

			tv_status = (TextView) layout.findViewById(R.id.tv_status);
			tv_f_time = (TextView) layout.findViewById(R.id.tv_f_time);
			tv_s_time = (TextView) layout.findViewById(R.id.tv_s_time);
			tv_res = (TextView) layout.findViewById(R.id.tv_res);
			
			// Must run before setData(), which passes options to displayImage.
			initImageLoader();
			
			// Requires arguments that contain a Serializable BusinessOrder under the key "order".
			order = (BusinessOrder) getArguments().getSerializable("order");
			setData();
		}
		
		return layout;
	}
	private void initImageLoader() {
		// One default drawable covers the loading, empty-URI and failure states. Images are cached
		// on disk only, decoded as RGB_565 (2 bytes per pixel), and drawn with 3 dp rounded
		// corners converted to pixels.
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
	private void setData() {
		// The status must be a numeric string; only 5 changes the label, and other codes keep the
		// layout's text.
		if(Integer.parseInt(order.getStatus()) == 5){
			tv_status.setText("退款申请中");
		}
		tv_name.setText(order.getTitle());
		tv_price.setText("￥"+order.getFishing().getPrice());
		tv_num.setText("x"+order.getNum());
		tv_total.setText(order.getTotal());
		tv_no.setText(order.getOrderid());
		tv_ren.setText(order.getNickname());
		// Timestamps are seconds and are multiplied by 1000 for Date, so "1500000000" becomes
		// 1500000000000 ms.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// A null time leaves the field with its layout default.
		if(order.getPaytime() != null){
			tv_f_time.setText(dateFormat.format(new Date(Long.parseLong(order.getPaytime()) *1000)));
		}
		if(order.getApply_time() != null){
			tv_s_time.setText(dateFormat.format(new Date(Long.parseLong(order.getApply_time()) *1000)));
		}
		tv_res.setText(order.getRefund_cause());
		
		ImageLoader.getInstance().displayImage(order.getFishing().getImage(), img_cover_image, options);
		
	}
	/**同意退款**/
	public class agree_refund extends BaseAsynctask<String> {

		private String orderid;

		public agree_refund(String orderid) {
			this.orderid = orderid;
		}

		@Override
		protected String doInBackground(Object... params) {
			// Sends the id of the fragment's current order.
			return DataProvider.agree_refund(getBaseHander(), getActivity(), order.getOrderid());
	   }
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Any response other than "1" is treated as success; exactly "1" shows the
			// network-error toast.
			if(!result.equals("1")){
				Toast.makeText(getActivity(), "同意退款成功", Toast.LENGTH_SHORT).show();
				// Broadcasts the action "DjStayPaymentDetailFragment" so that receivers registered
				// for it can react to the change.
				getActivity().sendBroadcast(new Intent("DjStayPaymentDetailFragment"));
				
			}else {
				Toast.makeText(getActivity(), "网络连接异常,请稍后重试", Toast.LENGTH_SHORT).show();
			}
		};
	}
	/**拒绝退款**/
	public class refuse_refund extends BaseAsynctask<String> {

		private String orderid;

		public refuse_refund(String orderid) {
			this.orderid = orderid;
		}

		@Override
		protected String doInBackground(Object... params) {
			// Same call pattern as agree_refund, with an empty string as the final argument.
			return DataProvider.refuse_refund(getBaseHander(), getActivity(),
					order.getOrderid(), "");
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Same rule as agree_refund: any response except "1" takes the success branch and
			// broadcasts.
			if (!result.equals("1")) {
				Toast.makeText(getActivity(), "拒绝退款成功", Toast.LENGTH_SHORT).show();
				getActivity().sendBroadcast(new Intent("DjStayPaymentDetailFragment"));
				
			} else {
				Toast.makeText(getActivity(), "网络连接异常,请稍后重试", Toast.LENGTH_SHORT).show();
			}
		};
	}
}
