/*
 * Binds a list of orders to rows showing the creation time, title, quantity, amount, cover image
 * and, for unpaid orders, a pay button. Each row's checkbox writes its state back into its order
 * and tells an optional NotifyData listener. The pay button opens a bottom dialog where the
 * quantity can be changed. Changing the quantity recomputes the shared allprice field. Confirming
 * hands allprice to PayManager, whose result comes back to mHandler, which shows a toast and
 * broadcasts on success.
 */
package com.telsavex.app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.pay.demo.PayResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsavex.R;
import com.telsavex.app.bean.AllOrder;
import com.telsavex.app.util.BaseViewHolder;
import com.telsavex.app.util.DensityUtil;
import com.telsavex.app.util.NumberFormatUtil;
import com.telsavex.app.util.PayManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class StayPayAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<AllOrder> allOrders;
	/**
	 * Reassigned by every getView call, so it holds the checkbox of the row bound most recently,
	 * not any fixed row.
	 */
	private CheckBox order_check;
	/**
	 * Set through setData and may stay null, in which case a checkbox change only redraws the
	 * list.
	 */
	private NotifyData data;
	private Dialog dialog;
	DisplayImageOptions options;
	/**
	 * Total for the currently open pay dialog: showdelgroupDialog resets it to one unit's price,
	 * initDataByNum updates it, and the confirm click reads it.
	 */
	float allprice;
	public void setData(NotifyData data) {
		this.data = data;
	}

	public interface NotifyData {
		void reflesh();// 更新数据
	}

	public StayPayAdapter(Context context, List<AllOrder> allOrders) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.allOrders = allOrders;
		configImageLoader();
	}
	
	/**
	 * Changes the orders in the argument, not necessarily the adapter's own list; a null argument
	 * does nothing, not even a redraw.
	 */
	public void oder_checkview(List<AllOrder> allOrders){
		if(allOrders!=null){
			for(AllOrder order:allOrders){
				order.setIsshow(true);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Replaces the list reference itself, so later changes to the caller's list show up after the
	 * next notifyDataSetChanged.
	 */
	public void notifydata(List<AllOrder> allOrders) {
		this.allOrders = allOrders;
		notifyDataSetChanged();
	}

	public void oder_checkgone(List<AllOrder> allOrders) {
		if (allOrders != null) {
			for (AllOrder order : allOrders) {
				order.setIsshow(false);
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// Reads allOrders directly, so a null list makes the list view throw here.
		return allOrders.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.allorder_item, null);
		}
		order_check = (CheckBox) BaseViewHolder.get(convertView, R.id.order_check);
		TextView tv_create_date = (TextView) BaseViewHolder.get(convertView,
				R.id.tv_create_date);
		TextView tv_status = BaseViewHolder.get(convertView,
				R.id.tv_status);
		TextView tv_title = (TextView) BaseViewHolder.get(convertView,
				R.id.tv_title);
		TextView tv_num = (TextView) BaseViewHolder.get(convertView, R.id.tv_num);
		TextView tv_money = (TextView) BaseViewHolder.get(convertView, R.id.tv_money);
		Button btn_status = (Button) BaseViewHolder.get(convertView,
				R.id.btn_status);
		ImageView img_cover_image = BaseViewHolder.get(convertView, R.id.img_cover_image);
		AllOrder allOrder = allOrders.get(position);
		// The tag is set before setChecked so that a listener left on a recycled checkbox by an
		// earlier binding writes to this row's order, not the previous one.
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
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// create_date is epoch seconds as text, e.g. "1600000000" becomes 1600000000000 ms and is
		// shown as local time; non-numeric text throws NumberFormatException.
		String date = sdf.format(new Date(Long.parseLong(allOrder
				.getCreate_date()) * 1000));
		tv_create_date.setText(date);
		tv_title.setText(allOrder.getTitle());
		tv_num.setText("数量："+allOrder.getNum());
		tv_money.setText("¥" + allOrder.getMoney());
		ImageLoader.getInstance().displayImage(allOrder.getCover_image(), img_cover_image, options);
		// Only status "1" sets the status text and shows the pay button; other values leave
		// whatever the reused view already displayed.
		if (Integer.parseInt(allOrder.getStatus()) == 1) {
			tv_status.setText("待付款");
			tv_status.setTextColor(Color.parseColor("#007aff"));
			btn_status.setVisibility(View.VISIBLE);
			btn_status.setText("付款");
			btn_status.setTextColor(Color.parseColor("#fe9901"));
		}

		order_check
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						AllOrder allOrder = (AllOrder) buttonView.getTag();
						// Keeping the flag on the order lets the next bind restore it after
						// recycling, and reflesh lets the owner recount the selection.
						allOrder.setIscheck(isChecked);
						notifyDataSetChanged();
						if (data != null) {
							data.reflesh();
						}
					}
				});
		btn_status.setTag(allOrder);
		btn_status.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AllOrder order=(AllOrder) v.getTag();
				// The adapter's context must be an Activity here, or the cast throws.
				showdelgroupDialog((Activity) context, order);
			}
		});
		return convertView;
	}

	private void configImageLoader() {
		 options = new DisplayImageOptions.Builder().showStubImage(R.drawable.icon_img_default_120)
				.showImageForEmptyUri(R.drawable.icon_img_default_120)
				.showImageOnFail(R.drawable.icon_img_default_120)
				.cacheInMemory(true).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 3))).build();

	}
	/**
	 * Example: nu 3 and price "12.5" give 37.5, which is formatted by
	 * NumberFormatUtil.convert2Zero into tv_total, while tv_num shows "x3".
	 */
	public void initDataByNum(long nu, String price, TextView tv_total,TextView tv_num) {
		double pr = Double.parseDouble(price);
		tv_total.setText(NumberFormatUtil.convert2Zero(nu * pr));
		tv_num.setText("x"+nu);
		// Parsing the displayed string, not the raw product, keeps the amount sent to payment
		// equal to the total the user sees.
		allprice=Float.parseFloat(NumberFormatUtil.convert2Zero(nu * pr));
	}
	private void showdelgroupDialog(final Activity context,final AllOrder order) {
		dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setContentView(R.layout.pay_activity);
		ImageView img_cover_image = (ImageView) dialog
				.findViewById(R.id.img_cover_image);
		TextView tv_name = (TextView) dialog
				.findViewById(R.id.tv_name);
		TextView tv_price = (TextView) dialog.findViewById(R.id.tv_price);
		final TextView tv_num = (TextView) dialog.findViewById(R.id.tv_num);
		final TextView tv_total = (TextView) dialog.findViewById(R.id.tv_total);
		final TextView tv_size_num = (TextView) dialog
				.findViewById(R.id.tv_size_num);
		final TextView tv_jian = (TextView) dialog.findViewById(R.id.tv_jian);
		final TextView tv_jia = (TextView) dialog.findViewById(R.id.tv_jia);
		// The dialog starts at quantity one, so the payable total starts at the single-order
		// money.
		allprice=Float.parseFloat(NumberFormatUtil.convert2Zero(1 * Float.parseFloat(order.getMoney())));
		tv_jian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The count lives only in tv_size_num's text; decrementing stops at 1, so the
				// quantity cannot drop below one.
				long i = Long.parseLong(tv_size_num.getText().toString());
				if (i > 1) {
					tv_size_num.setText("" + (i - 1));
					initDataByNum(i - 1, "" + order.getMoney(), tv_total,tv_num);
				}
			}
		});
		tv_jia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				long i = Long.parseLong(tv_size_num.getText().toString());
				// Incrementing has no upper bound.
				tv_size_num.setText("" + (i + 1));
				initDataByNum(i + 1, "" + order.getMoney(), tv_total,tv_num);
			}

		});
		TextView tv_backorder = (TextView) dialog
				.findViewById(R.id.tv_backorder);
		tv_backorder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The title is passed for both text arguments, and the float total is turned into
				// a string for the payment call.
				PayManager p = new PayManager(context, order
						.getOrderid(), order.getTitle(), order.getTitle(), ""+allprice, mHandler);
				p.btn_sure_pay();				
			}
		});
		tv_name.setText(order.getTitle());
		tv_price.setText(""+order.getMoney());
		tv_num.setText("x1");
		tv_total.setText(""+order.getMoney());
		ImageLoader.getInstance().displayImage(order.getCover_image(), img_cover_image, options);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		//获取Dialog所在的窗体
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.DialogStyle);
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		//设置Dialog靠底部显示
		p.gravity = Gravity.BOTTOM;
		dialogWindow.setAttributes(p);
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the adapter; what
	 * 1 carries a raw payment result string, what 2 a check result.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
					// The "StayPaymentFragment" action lets any receiver registered for it react
					// to a completed payment.
					Intent intent=new Intent("StayPaymentFragment");
					context.sendBroadcast(intent);
				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT)
								.show();

					} else {
						// 其他值判断为支付失败
						Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT)
								.show();

					}
				}
				break;
			}
			case 2: {
				Toast.makeText(context, "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};
}
