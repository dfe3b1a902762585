/*
 * Shows one order's details. onCreate reads the "order_id" extra and starts OrderDetailAsynctask,
 * whose onPostExecute fills the views and picks the visible time rows and action buttons from the
 * numeric status. The tv_refunds button has three roles chosen by its text: refund request,
 * payment through the pay dialog and PayManager, or confirming receipt through GoodsReceipt.
 * Payment results come back as messages on mHandler. Fields such as name, money, total, num, image
 * and telphone are filled by the fetch and read later by the pay and phone dialogs, so opening
 * those dialogs earlier shows null or default values.
 */
package com.telsavex.app.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.pay.demo.PayResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.task.GoodsReceipt;
import com.telsavex.app.util.ConfigOC;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.util.DensityUtil;
import com.telsavex.app.util.PayManager;
import com.telsavex.app.util.SimpleDateFormatUtil;
import com.telsavex.app.view.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsActivity extends BaseActivity implements OnClickListener {
	
	private TextView tv_paydate, tv_phone, tv_name, tv_price, tv_num_01, tv_all_money, tv_orderid, tv_num, tv_pay_allprice, tv_refunds;
	private TextView tv_status, tv_wldh;
	private TextView tv_sqtk, tv_qrhh;
	private ImageView img_cover_image;
	
	/**
	 * Id taken from the launching intent; used for the fetch and for PayManager, while orderid
	 * below comes from the response and feeds the refund and receipt actions.
	 */
	private String order_id;
	private String longitude = "";
	private String latitude = "";
	private String password = "";
	/**
	 * Parsed from the response's "status" string, for example "2" becomes 2, and selects the
	 * branch in onPostExecute.
	 */
	private int status;
	/**
	 * Static handle to the live screen, set in onCreate and cleared in onDestroy.
	 */
	public static OrderDetailsActivity getInstance;
	/**
	 * Built by configImageLoader in onCreate before the fetch starts, so every image load in
	 * onPostExecute has these options.
	 */
	DisplayImageOptions options;
	
	/**
	 * Kept in a field so the confirm listener inside showdelgroupDialog can dismiss it.
	 */
	private Dialog dialogs;
	private String fishing_name;
	private String total;
	String money;
	/**
	 * Merchant number from the response's "fishing" object; phone() shows "--" while it is null.
	 */
	private String telphone;
	private int num;
	private String name;
	private String orderid;
	private TextView tv_paytime, tv_refundtime, tv_applytime;
	private View lin_paytime, lin_refundtime, lin_applytime, lin_phone, lin_refunds, lin_wldh;
	private View lin_reson;
	private TextView tv_reson;
	private ViewPager vp;
	String image;
	
	@Override
	protected void onResume() {
		super.onResume();
		// umeng统计
 		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// umeng统计
      	MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the handle only if it still points here, so a newer instance that has already set
		// it keeps its reference.
		if (getInstance == this) {
			getInstance = null;
		}
	}

	/**
	 * Opens a full-width dialog at the bottom of the screen. The upper row shows and dials the
	 * merchant number. The lower row dials whatever text the kf view holds, because this method
	 * never sets that text.
	 */
	public void phone(View v) {
		final Dialog dialog = new Dialog(this,R.style.DialogStyle);
		dialog.getWindow().setWindowAnimations(R.style.DialogStyle);
		View c = LayoutInflater.from(this).inflate(R.layout.dialog_phone, null);
		TextView tv = (TextView) c.findViewById(R.id.tv_lab);
		tv.setText("商家电话");
		View lin_kh = c.findViewById(R.id.lin_kh);
		View lin_kf = c.findViewById(R.id.lin_kf);
		Button cancer = (Button) c.findViewById(R.id.cancer);
		TextView kh = (TextView) lin_kh.findViewById(R.id.kh);
		kh.setText(telphone==null?"--":telphone);
		final TextView kf = (TextView) lin_kf.findViewById(R.id.kf);
		cancer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		lin_kh.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Skips dialing while the number is missing or equals the "--" placeholder.
				if(telphone != null && !telphone.equals("--")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
	    					+ telphone));
	    			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    			startActivity(intent);
                }
			}
		});
		lin_kf.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
    					+ kf.getText().toString()));
    			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			startActivity(intent);
			}
		});
		dialog.setContentView(c);
		WindowManager windowManager = getWindowManager();
	    Display display = windowManager.getDefaultDisplay();
	    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
	    // Width is set to the full display width, and together with bottom gravity this makes the
	    // dialog a bottom sheet.
	    lp.width = display.getWidth(); //设置宽度
	    lp.gravity = Gravity.BOTTOM;
	    dialog.getWindow().setAttributes(lp);
	    
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	/**
	 * Binds the status and time rows, starts the fetch, then binds the summary views in intUI.
	 * onPostExecute reads views bound in intUI, so intUI must have run before the result is
	 * delivered.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_details);
		lin_reson = findViewById(R.id.lin_reson);
		tv_reson = (TextView) findViewById(R.id.tv_reson);
		lin_refunds = findViewById(R.id.lin_refunds);
		tv_sqtk = (TextView) lin_refunds.findViewById(R.id.tv_sqtk);
		tv_qrhh = (TextView) lin_refunds.findViewById(R.id.tv_qrhh);
		tv_sqtk.setOnClickListener(this);
		tv_qrhh.setOnClickListener(this);
		lin_paytime = findViewById(R.id.lin_paytime);
		tv_paytime = (TextView) findViewById(R.id.tv_paytime);
		lin_refundtime = findViewById(R.id.lin_refundtime);
		tv_refundtime = (TextView) findViewById(R.id.tv_refundtime);
		lin_applytime = findViewById(R.id.lin_applytime);
		tv_applytime = (TextView) findViewById(R.id.tv_applytime);
		lin_phone = findViewById(R.id.lin_phone);
		tv_status = (TextView) findViewById(R.id.tv_status);
		
		lin_wldh = findViewById(R.id.lin_wldh);
		tv_wldh= (TextView) findViewById(R.id.tv_wldh);
		
		configImageLoader();
		getInstance = this;
		// Null when the extra is absent; it is passed on unchanged to the fetch.
		this.order_id = this.getIntent().getStringExtra("order_id");
		
		new OrderDetailAsynctask().excute();
		intUI();
	}	

	/**
	 * Binds the summary views and wires the back image and tv_refunds to onClick.
	 */
	private void intUI() {
		vp = (ViewPager) findViewById(R.id.vp);
		tv_paydate = (TextView) this.findViewById(R.id.tv_paydate);
		tv_phone = (TextView) this.findViewById(R.id.tv_phone);
		tv_name = (TextView) this.findViewById(R.id.tv_name);
		tv_price = (TextView) this.findViewById(R.id.tv_price);
		tv_num_01 = (TextView) this.findViewById(R.id.tv_num_01);
		img_cover_image = (ImageView) this.findViewById(R.id.img_cover_image);
		this.findViewById(R.id.img_back).setOnClickListener(this);
		
		tv_orderid = (TextView) this.findViewById(R.id.tv_orderid);
		tv_num = (TextView) this.findViewById(R.id.tv_num);
		tv_all_money = (TextView) this.findViewById(R.id.tv_all_money);
		tv_refunds = (TextView) this.findViewById(R.id.tv_refunds);
		tv_refunds.setOnClickListener(this);
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: 
			// When the screen was opened without the "f" extra, back resets the order list's edit
			// label while the order list is open.
			if (!this.getIntent().hasExtra("f") && MyOrderActivity.tv_bianji != null) {
				MyOrderActivity.tv_bianji.setText("编辑");
			}
			break;
		}
		// Returning the superclass result keeps the default back behavior, so the screen still
		// closes after the label reset.
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			// Unlike the hardware back key, this resets the list label whether or not the "f"
			// extra is present, then closes the screen.
			case R.id.img_back:
				if (MyOrderActivity.tv_bianji != null)
					MyOrderActivity.tv_bianji.setText("编辑");
				finish();
				break;
			case R.id.tv_refunds:{
				Integer status = (Integer) v.getTag(R.id.tag_first);
				// Tags are set in onPostExecute; before the fetch completes this is null.
				final String orderid = (String) v.getTag(R.id.tag_second);
				
				Intent intent = new Intent();
				// onPostExecute sets the text to "支付" for status 1 and to "申请退款" for status 2. Any
				// other text falls through to the receipt confirmation.
				if (tv_refunds.getText().toString().equals("申请退款")) {
					intent.putExtra("orderid", tv_orderid.getText().toString().trim());
					intent.setClass(getApplicationContext(),RefundActivity.class);
					startActivity(intent);
				} else if (tv_refunds.getText().toString().equals("支付")) {
					//显示支付对话框
					showdelgroupDialog();
				} else {
					//确认收货
					new GoodsReceipt(new Handler(), this, orderid).excute();
				}
				break;}
			// Refund button inside lin_refunds, which is shown only for status 7; it sends the
			// displayed order id to RefundActivity.
			case R.id.tv_sqtk:{
				Intent intent = new Intent();
				intent.putExtra("orderid", tv_orderid.getText().toString().trim());
				intent.setClass(getApplicationContext(),RefundActivity.class);
				startActivity(intent);
				break;}
			case R.id.tv_qrhh:
				// Takes the id from the displayed text rather than from the tag, so it reflects
				// whatever onPostExecute wrote into tv_orderid.
				new GoodsReceipt(new Handler(), this, tv_orderid.getText().toString().trim()).excute();
				break;
		}
	}

	private String phoneNo;

	private boolean isclick;

	/**
	 * Dials phoneNo with its dashes removed, for example "010-1234" becomes "0101234". It does
	 * this only when ConfigOC.readPH returns "1".
	 */
	private void callPhone() {
		if (ConfigOC.readPH(getApplicationContext()).equals("1")) {
			String replace = phoneNo.replace("-", "");
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ replace));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	/**
	 * Shows a LoadingDialog, fetches the order off the main thread, then parses the JSON and fills
	 * the screen on the main thread.
	 */
	class OrderDetailAsynctask extends BaseAsynctask<Object> {

		LoadingDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadingDialog(OrderDetailsActivity.this);
			dialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			// The result is cast to String in onPostExecute, so DataProvider is expected to return
			// the raw JSON response text.
			return DataProvider.order_info(getBaseHander(),
					getApplicationContext(), order_id, longitude, latitude);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Dismissed before parsing, so a JSONException later does not leave the spinner on
			// screen.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			JSONArray ja;
			try {
				// Any required key read with getString or getInt throws JSONException when it is
				// missing. This stops the rest of the fill, so views after that point keep their
				// layout state.
				JSONObject jb = new JSONObject((String) result);
				JSONObject jb2 = jb.getJSONObject("data");
				// The tracking-number row is shown only for a non-blank value; an absent key or
				// one that is only spaces hides it.
				if(jb2.has("wuliu_num")) {
					String wuliu_num = jb2.getString("wuliu_num");
					if(wuliu_num.trim().length() != 0) {
						lin_wldh.setVisibility(View.VISIBLE);
						tv_wldh.setText(wuliu_num);
					} else 
						lin_wldh.setVisibility(View.GONE);
				} else 
					lin_wldh.setVisibility(View.GONE);
				// These keys are required even when unused for the current status, since missing
				// any of them aborts the parse.
				String refund_cause = jb2.getString("refund_cause");
				String kind_type = jb2.getString("kind_type");
				String mobile = jb2.getString("mobile");
				String time = "yyyy-MM-dd HH:mm";
				SimpleDateFormat sdf = new SimpleDateFormat(time);
				String addtime = jb2.getString("addtime");
				tv_phone.setText(mobile);
				tv_paydate.setText(SimpleDateFormatUtil.getDateStr(addtime));
				status = Integer.parseInt(jb2.getString("status"));
				String paytime = jb2.getString("paytime");
				String apply_time = jb2.getString("apply_time");
				String apply_true_time = jb2.getString("apply_true_time");
				total = jb2.getString("total");
				num = jb2.getInt("num");
				orderid = jb2.getString("orderid");
				
				tv_num_01.setText("x" + num);
				JSONObject object = jb2.getJSONObject("fishing");
				telphone = object.getString("telphone");
				// optString with a null default lets the pay dialog receive null when the name is
				// absent, while tv_name keeps its layout text.
				name = object.optString("name", null);
				if(object.has("name")) {
					tv_name.setText(object.getString("name"));
				}
				if(object.has("price")) 
					tv_all_money.setText("￥" + object.getString("price"));
				image = object.optString("image", null);
				if(object.has("image"))
					ImageLoader.getInstance().displayImage(
							object.getString("image"), img_cover_image, options);
				tv_num.setText(num + "");
				money = jb2.getString("money");
				tv_price.setText("￥" + money);
				tv_orderid.setText(orderid);
				// Tags carry the status and order id to the tv_refunds case in onClick.
				tv_refunds.setTag(R.id.tag_first, status);
				tv_refunds.setTag(R.id.tag_second, orderid);
				//2待使用 3完成 4退款成功 5退款中 6拒绝
				if(status == 1) {//未支付
					tv_status.setText("订单未支付");
					lin_phone.setVisibility(View.GONE);
					tv_refunds.setBackgroundColor(getResources().getColor(
							R.color.yellow));
					tv_refunds.setText("支付");
					tv_refunds.setTextColor(getResources().getColor(R.color.white));
				} else if(status == 2) {//已支付，申请退款
					lin_phone.setVisibility(View.GONE);
					tv_status.setText("订单已支付");
					lin_paytime.setVisibility(View.VISIBLE);
					tv_paytime.setText(SimpleDateFormatUtil.getDateStr(paytime));
					// For kind_type "2" or "3" the button is hidden, but its text is still set
					// below, so onClick would still route it as a refund if it were shown.
					if(kind_type.equals("2") || kind_type.equals("3")) {
						tv_refunds.setVisibility(View.GONE);
					} 
					tv_refunds.setBackgroundColor(getResources().getColor(R.color.blue));
					tv_refunds.setText("申请退款");
					tv_refunds.setTextColor(getResources().getColor(R.color.white));
				} else if(status == 3) {//交易成功
					tv_status.setText("交易成功");
					tv_refunds.setVisibility(View.GONE);
				} else if(status == 4) {//退款成功
					tv_status.setText("退款成功");
					lin_paytime.setVisibility(View.VISIBLE);
					tv_paytime.setText(SimpleDateFormatUtil.getDateStr(paytime));
					lin_refundtime.setVisibility(View.VISIBLE);
					tv_refundtime.setText(SimpleDateFormatUtil.getDateStr(apply_true_time));
					tv_refunds.setVisibility(View.GONE);
				} else if(status == 5) {//退款申请中
					lin_paytime.setVisibility(View.VISIBLE);
					tv_paytime.setText(SimpleDateFormatUtil.getDateStr(paytime));
					lin_applytime.setVisibility(View.VISIBLE);
					tv_applytime.setText(SimpleDateFormatUtil.getDateStr(apply_time));
					tv_status.setText("退款申请中");
					tv_refunds.setVisibility(View.GONE);
				} else if(status == 7) {//已发货
					tv_status.setText("商家已发货");
					tv_refunds.setVisibility(View.GONE);
					// Status 7 replaces the single button with the pair in lin_refunds (refund
					// request and confirm receipt).
					lin_refunds.setVisibility(View.VISIBLE);
				} else if(status == 8) {//已发货-确认收货
					tv_status.setText("交易成功");
					tv_refunds.setVisibility(View.GONE);
				} else if(status == 6){//拒绝
					tv_status.setText("商家拒绝退款");
					tv_refunds.setVisibility(View.GONE);
					lin_paytime.setVisibility(View.VISIBLE);
					lin_applytime.setVisibility(View.VISIBLE);
					tv_paytime.setText(SimpleDateFormatUtil.getDateStr(paytime));
					tv_applytime.setText(SimpleDateFormatUtil.getDateStr(apply_time));
					lin_reson.setVisibility(View.VISIBLE);
					tv_reson.setText(refund_cause);
				}
				
				// Only kind_type "5" orders with a "password" array get pager pages, one per
				// entry, each showing a QR image and its code.
				if(kind_type.equals("5")) {
					if(jb2.has("password")){//有二维码
						ja = jb2.getJSONArray("password");
						List<PassCode> mListViews = new ArrayList<PassCode>();
						for(int i = 0; i < ja.length(); i ++) {
							JSONObject jx = ja.getJSONObject(i);
							String code = jx.getString("code");
							String qrcode = jx.getString("qrcode");
							// Inflated without a parent; the pager adapter attaches and detaches
							// each view itself.
							View v = LayoutInflater.from(OrderDetailsActivity.this).inflate(R.layout.item_qrcode, null);
							ImageView iv = (ImageView) v.findViewById(R.id.iv);
							TextView tv_no = (TextView) v.findViewById(R.id.tv_no);
							ImageLoader.getInstance().displayImage(
									qrcode, iv, options);
							tv_no.setText("编号: " + code);
							
							PassCode passCode = new PassCode();
							passCode.setCode(code);
							passCode.setV(v);
							passCode.setQrcode(qrcode);
							mListViews.add(passCode);
						}
						// Setting a new adapter replaces any earlier pages on the pager.
						MyPageDapter dapter = new MyPageDapter(mListViews);
						vp.setAdapter(dapter);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Serves pre-inflated views, one per PassCode. instantiateItem returns the view itself as the
	 * page key, which is why isViewFromObject compares by identity.
	 */
	private class MyPageDapter extends PagerAdapter{

		private List<PassCode> mListViews;
		
		public MyPageDapter(List<PassCode> mListViews) {
			this.mListViews = mListViews;
		}
		
		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		public void destroyItem(android.view.ViewGroup container, int position,
                Object object) {
			// Removes the same view object that instantiateItem added, so the page can be attached
			// again when the user pages back.
			container.removeView(mListViews.get(position).getV());
        };
        
		public Object instantiateItem(android.view.ViewGroup container, int position) {
            container.addView(mListViews.get(position).getV(), 0);// 添加页卡
            return mListViews.get(position).getV();
        };
	}
	
	/**
	 * One QR entry from the response: its code, image address and the inflated page view that
	 * shows them.
	 */
	private class PassCode {
		private String code;
		private String qrcode;
		private View v;
		
		public String getCode() {
			return code;
		}
		public void setCode(String code) {
			this.code = code;
		}
		public String getQrcode() {
			return qrcode;
		}
		public void setQrcode(String qrcode) {
			this.qrcode = qrcode;
		}
		
		public View getV() {
			return v;
		}
		public void setV(View v) {
			this.v = v;
		}
		
	}
	
	/**
	 * The same default icon covers loading, an empty address and a failure. Images are cached in
	 * memory and on disk, and corners are rounded by 3dp converted to pixels for this screen.
	 */
	private void configImageLoader() {
		options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.icon_img_default_120)
				.showImageForEmptyUri(R.drawable.icon_img_default_120)
				.showImageOnFail(R.drawable.icon_img_default_120)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(
					new RoundedBitmapDisplayer(DensityUtil.dip2px(this,
						3))).build();
	}
	
	/**
	 * Fills the pay dialog from fields set by the fetch; before the fetch completes these are null
	 * or zero. Confirming dismisses it and starts PayManager with order_id, total and mHandler, so
	 * the payment outcome arrives on mHandler.
	 */
	private void showdelgroupDialog() {
		dialogs = new Dialog(OrderDetailsActivity.this, R.style.CustomDialog);
		dialogs.setContentView(R.layout.pay_activity);
		dialogs.findViewById(R.id.lin_zj).setVisibility(View.GONE);
		TextView tv_name = (TextView) dialogs.findViewById(R.id.tv_name);
		TextView tv_price = (TextView) dialogs.findViewById(R.id.tv_price);
		TextView tv_num = (TextView) dialogs.findViewById(R.id.tv_num);
		TextView tv_total = (TextView) dialogs.findViewById(R.id.tv_total);
		ImageView img_cover_image = (ImageView) dialogs.findViewById(R.id.img_cover_image);
		// No options are passed here, so this load uses the loader's defaults rather than the
		// rounded-corner options.
		ImageLoader.getInstance().displayImage(image, img_cover_image);
		tv_name.setText(name);
		tv_price.setText(money);
		tv_num.setText("x" + num);
		tv_total.setText(total);
		TextView tv_backorder = (TextView) dialogs.findViewById(R.id.tv_backorder);
		tv_backorder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogs.dismiss();
				PayManager p = new PayManager(OrderDetailsActivity.this, order_id, name, name, total, mHandler);
        		p.btn_sure_pay();
			}
			
		});
		dialogs.setCanceledOnTouchOutside(true);
		dialogs.show();
        // Window attributes are applied after show(): full display width and bottom gravity,
        // matching the phone dialog.
        Window dialogWindow = dialogs.getWindow();
        dialogWindow.setWindowAnimations(R.style.DialogStyle);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
        p.gravity =  Gravity.BOTTOM;
        p.width = d.getWidth();
        dialogWindow.setAttributes(p);
	}
	
	/**
	 * Message codes mHandler handles; other values are ignored by its default case.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(OrderDetailsActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					// Only the 9000 result closes the screen. The 8000 result and all other codes
					// just show a toast and leave it open.
					finish();
				} else {
					if(TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(OrderDetailsActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(OrderDetailsActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				// Shows whatever object the message carries, converted to text by string
				// concatenation.
				Toast.makeText(OrderDetailsActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

}
