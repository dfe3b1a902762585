/*
 * Binds AllOrder rows to a list: getView maps the numeric status string to a label, colour and an
 * optional action button, and shows a checkbox per row when the order's isshow flag is set.
 * oder_checkview and oder_checkgone flip isshow on a whole list; ticking a box stores ischeck on
 * the order and calls NotifyData.reflesh. The action button chooses by its own text: refund opens
 * RefundActivity, pay opens a bottom payment dialog, and the rest runs GoodsReceipt. In the
 * dialog, quantity taps recompute allprice, and confirming hands it to PayManager, whose result
 * message mHandler turns into a toast and, on success, a broadcast.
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
import android.view.Display;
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
import com.telsavex.app.activity.RefundActivity;
import com.telsavex.app.bean.AllOrder;
import com.telsavex.app.task.GoodsReceipt;
import com.telsavex.app.util.BaseViewHolder;
import com.telsavex.app.util.DensityUtil;
import com.telsavex.app.util.NumberFormatUtil;
import com.telsavex.app.util.PayManager;
import com.telsavex.app.util.SimpleDateFormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表
 * 
 */
public class AllOrderAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Overwritten on every getView call, so it refers to the checkbox of the row bound last.
	 */
	private CheckBox order_check;
	private Dialog dialog;
	private LayoutInflater mInflater;
	private List<AllOrder> allOrders;
	/**
	 * Orders whose isshow flag is true, rebuilt from allOrders on every getView call.
	 */
	public List<AllOrder> isShow;
	/**
	 * Optional listener told after each checkbox change; null means nobody is told.
	 */
	private NotifyData data;

	public interface NotifyData {
		public void reflesh();
	}

	public void setData(NotifyData data) {
		this.data = data;
	}

	public AllOrderAdapter(Context context, List<AllOrder> allOrders) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.allOrders = allOrders;
		configImageLoader();
	}

	/**
	 * Sets isshow on each order of the passed list and redraws; a null list changes nothing.
	 */
	public void oder_checkview(List<AllOrder> allorders) {
		if (allorders != null) {
			for (AllOrder o : allorders) {
				o.setIsshow(true);
			}
			notifyDataSetChanged();
		}

	}

	/**
	 * Unlike the other adapter's notifydata, this one redraws at once.
	 */
	public void notifydata(List<AllOrder> allOrders) {
		this.allOrders = allOrders;
		notifyDataSetChanged();
	}

	public void oder_checkgone(List<AllOrder> allorders) {
		if (allorders != null) {
			for (AllOrder o : allorders) {
				o.setIsshow(false);
			}

			notifyDataSetChanged();
		}

	}

	@Override
	public int getCount() {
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
		order_check = BaseViewHolder.get(convertView, R.id.order_check);
		TextView tv_create_date = BaseViewHolder.get(convertView, R.id.tv_create_date);
		TextView tv_status = BaseViewHolder.get(convertView, R.id.tv_status);
		TextView tv_title = BaseViewHolder.get(convertView, R.id.tv_title);
		TextView tv_num = BaseViewHolder.get(convertView, R.id.tv_num);
		TextView tv_money = BaseViewHolder.get(convertView, R.id.tv_money);
		Button btn_status = BaseViewHolder.get(convertView, R.id.btn_status);
		ImageView img_cover_image = BaseViewHolder.get(convertView, R.id.img_cover_image);
		final AllOrder allOrder = allOrders.get(position);
		order_check.setTag(allOrder);
		// Visibility and check state are set on every bind because a reused row still shows the
		// previous order's state.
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
		tv_create_date.setText(SimpleDateFormatUtil.getDateStr(allOrder.getCreate_date()));
		tv_title.setText(allOrder.getTitle());
		tv_num.setText("数量：" + allOrder.getNum());
		tv_money.setText("¥" + allOrder.getMoney());
		ImageLoader.getInstance().displayImage(allOrder.getCover_image(), img_cover_image, options);
		// Status arrives as a string; a non-numeric value throws NumberFormatException.
		int status = Integer.parseInt(allOrder.getStatus());
		if (status == 1) {
			tv_status.setText("待付款");
			tv_status.setTextColor(Color.parseColor("#007aff"));
			btn_status.setVisibility(View.VISIBLE);
			btn_status.setText("付款");
			btn_status.setTextColor(Color.parseColor("#fe9901"));
		} else if (status == 2) {
			tv_status.setText("未消费");
			tv_status.setTextColor(Color.parseColor("#007aff"));
			// Kind types "2" and "3" get no refund button; any other kind shows "申请退款".
			if (allOrder.getKind_type().equals("2") || allOrder.getKind_type().equals("3")) {
				btn_status.setVisibility(View.GONE);
			} else {
				btn_status.setVisibility(View.VISIBLE);
				btn_status.setText("申请退款");
				btn_status.setTextColor(Color.parseColor("#fe9901"));
			}

			// Unconsumed and refunding orders (2 and 5) force the checkbox hidden and clear
			// isshow, so they drop out of isShow.
			order_check.setVisibility(View.GONE);
			allOrder.setIsshow(false);
			order_check.setChecked(false);
		} else if (status == 3) {
			tv_status.setText("交易完成");
			tv_status.setTextColor(Color.parseColor("#999999"));
			btn_status.setVisibility(View.GONE);
		} else if (status == 4) {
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
		} else if (status == 7) {
			tv_status.setText("已发货");
			tv_status.setTextColor(Color.parseColor("#007aff"));
			btn_status.setText("确认发货");
			btn_status.setVisibility(View.VISIBLE);
			btn_status.setTextColor(Color.parseColor("#fe9901"));
		} else if (status == 8) {
			tv_status.setText("已收货");
			tv_status.setTextColor(Color.parseColor("#007aff"));
			btn_status.setVisibility(View.GONE);
		}

		btn_status.setTag(allOrder);
		// Example: three orders with isshow true, false, true leave two entries in isShow.
		isShow = new ArrayList<>();
		for (int i = 0; i < allOrders.size(); i++) {
			AllOrder isAllorder = allOrders.get(i);
			if (isAllorder.isIsshow()) {
				isShow.add(isAllorder);
			}
		}
		order_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The order comes from the tag set during this bind; its ischeck is stored, then
				// the list redraws and the listener is told.
				AllOrder allOrder = (AllOrder) buttonView.getTag();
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
				final AllOrder order = (AllOrder) v.getTag();
				Intent intent = new Intent();
				// Branches on the button's label, so the texts set above decide the action; "确认发货"
				// falls through to GoodsReceipt.
				if (btn_status.getText().toString().equals("申请退款")) {
					intent.putExtra("orderid", order.getOrderid());
					intent.setClass(context, RefundActivity.class);
					context.startActivity(intent);
				} else {
					if (btn_status.getText().toString().equals("付款")) {
						showdelgroupDialog((Activity) context, order);
					} else {
						new GoodsReceipt(new Handler(), (Activity) context, order.getOrderid()).excute();
					}
				}
			}

		});
		return convertView;
	}

	/**
	 * Total handed to PayManager; set when the dialog opens and updated by initDataByNum.
	 */
	float allprice;

	/**
	 * Message 1 carries the payment result string, parsed by PayResult: "9000" means success and
	 * broadcasts action "AllOrderFragment", "8000" means still confirming, and anything else means
	 * failure; message 2 shows obj as text.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent("AllOrderFragment");
					context.sendBroadcast(intent);

				} else {
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			case 2: {
				Toast.makeText(context, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		}

	};

	/**
	 * Multiplies quantity by unit price, shows the convert2Zero text and parses that same text
	 * back into allprice; e.g. 3 and "12.5" give 37.5 before formatting.
	 */
	public void initDataByNum(long nu, String price, TextView tv_total, TextView tv_num) {
		double pr = Double.parseDouble(price);
		tv_total.setText(NumberFormatUtil.convert2Zero(nu * pr));
		tv_num.setText("x" + nu);
		allprice = Float.parseFloat(NumberFormatUtil.convert2Zero(nu * pr));

	}

	@SuppressWarnings("deprecation")
	private void showdelgroupDialog(Activity context, final AllOrder order) {
		dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setContentView(R.layout.pay_activity);
		dialog.findViewById(R.id.lin_zj).setVisibility(View.GONE);
		ImageView img_cover_image = (ImageView) dialog.findViewById(R.id.img_cover_image);
		TextView tv_name = (TextView) dialog.findViewById(R.id.tv_name);
		TextView tv_price = (TextView) dialog.findViewById(R.id.tv_price);
		final TextView tv_num = (TextView) dialog.findViewById(R.id.tv_num);
		final TextView tv_total = (TextView) dialog.findViewById(R.id.tv_total);
		final TextView tv_size_num = (TextView) dialog.findViewById(R.id.tv_size_num);
		TextView tv_jian = (TextView) dialog.findViewById(R.id.tv_jian);
		TextView tv_jia = (TextView) dialog.findViewById(R.id.tv_jia);
		// Starting quantity is 1, so the first allprice is one unit's money.
		long num = 1;
		allprice = Float.parseFloat(NumberFormatUtil.convert2Zero(Float.parseFloat(order.getMoney()) * num));
		tv_jian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The current quantity is read from tv_size_num's text; minus does nothing at 1,
				// so it never goes below 1.
				long i = Long.parseLong(tv_size_num.getText().toString());
				if (i > 1) {
					tv_size_num.setText("" + (i - 1));
					initDataByNum((i - 1), "" + order.getMoney(), tv_total, tv_num);
				}
			}
		});
		tv_jia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				long i = Long.parseLong(tv_size_num.getText().toString());
				// Plus has no upper limit; each tap adds one and recomputes the total.
				tv_size_num.setText("" + (i + 1));
				initDataByNum((i + 1), "" + order.getMoney(), tv_total, tv_num);

			}

		});

		TextView tv_backorder = (TextView) dialog.findViewById(R.id.tv_backorder);
		tv_backorder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes before payment starts; allprice as a string is the amount, and
				// the title fills both the subject and body arguments.
				dialog.dismiss();
				PayManager p = new PayManager(context, order.getOrderid(), order.getTitle(), order.getTitle(), allprice
						+ "", mHandler);
				p.btn_sure_pay();

			}
		});
		tv_name.setText(order.getTitle());
		tv_price.setText("￥" + order.getMoney());
		tv_num.setText("x" + order.getNum());
		tv_total.setText(order.getMoney());

		ImageLoader.getInstance().displayImage(order.getCover_image(), img_cover_image, options);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		// Window attributes are set after show(): anchored at the bottom, full display width, with
		// DialogStyle animations; getWidth is why the method suppresses deprecation.
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.DialogStyle);
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		WindowManager m = context.getWindowManager();
		Display d = m.getDefaultDisplay();
		p.gravity = Gravity.BOTTOM;
		p.width = d.getWidth();
		dialogWindow.setAttributes(p);
	}

	DisplayImageOptions options;

	/**
	 * Stub, empty-URI and failure images all use the same default icon; images are cached in
	 * memory and on disc and drawn with 3 dp corners converted to pixels.
	 */
	private void configImageLoader() {
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.icon_img_default_120)
				.showImageForEmptyUri(R.drawable.icon_img_default_120)
				.showImageOnFail(R.drawable.icon_img_default_120).cacheInMemory(true).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 3))).build();
	}

}
