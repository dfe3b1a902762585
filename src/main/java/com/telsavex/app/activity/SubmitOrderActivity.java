/*
 * Shows an order form for one item whose name, unit price and id arrive as intent extras, and lets
 * the user change the quantity while a two-decimal total updates. onCreate reads the extras, then
 * intUI binds the views and computes the first total from the quantity already shown in tv_nums.
 * onClick changes num and allprice together and rewrites both labels. Submitting runs
 * AddOrderAsynctask, which on success opens PayOrderActivity with the shown name, price, quantity,
 * total and the server's order id.
 */
package com.telsavex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.view.ActivityCollector;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitOrderActivity extends BaseActivity implements View.OnClickListener{
	private String orderName,price,id;
	private TextView tv_order_name,tv_order_price,tv_allprice,tv_nums;
	/**
	 * Starts from the layout's quantity text; the buttons never take it below 1.
	 */
	private int num;//顶买鱼的数量
	private float allprice,f_price;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_order);
		ActivityCollector.addActivity(SubmitOrderActivity.this);
		Intent intent = getIntent();
		orderName = intent.getStringExtra("ordername");
		price = intent.getStringExtra("price");
		id = intent.getStringExtra("id");
		intUI();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}
	
	/**
	 * Must run after the extras are read, since it formats orderName and parses price.
	 */
	private void intUI(){
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.tv_submitorder).setOnClickListener(this);
		tv_order_name = (TextView) findViewById(R.id.tv_order_name);
		tv_order_price = (TextView) findViewById(R.id.tv_order_price);
		findViewById(R.id.img_numadd).setOnClickListener(this);
		findViewById(R.id.img_numreduc).setOnClickListener(this);
		tv_allprice = (TextView) findViewById(R.id.tv_allprice);
		tv_nums = (TextView) findViewById(R.id.tv_nums);

		//名字
		tv_order_name.setText(orderName + "鱼票");
		tv_order_price.setText(price + "元");
		
		//计算总价钱
		num = Integer.valueOf(tv_nums.getText().toString());//数量
		// A missing or non-numeric price extra throws here.
		f_price = Float.valueOf(price);//单价
		allprice = f_price * num;
		// With no integer digit in the pattern, 0.5 prints as ".50"; price "2.5" with quantity 3
		// gives 7.5, printed "7.50".
		DecimalFormat decimalFormat=new DecimalFormat(".00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
		String p=decimalFormat.format(allprice);//format 返回的是字符串
		tv_allprice.setText(""+p);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:finish();break;
		case R.id.img_numadd://增加拍鱼数量
			// Only steps up from a quantity of at least 1, so a layout default of 0 could not be
			// raised.
			if(num >= 1){
				num ++;
				allprice = f_price * num;
				// Rounds to cents before formatting, so float error from f_price * num (e.g. 3 ×
				// 0.1f) does not reach the label.
				allprice = (float) (Math.round(allprice * 100) / 100.0);
				DecimalFormat decimalFormat=new DecimalFormat(".00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
				String p=decimalFormat.format(allprice);//format 返回的是字符串
				tv_nums.setText(Integer.toString(num));
				tv_allprice.setText(""+p);
			}
			break;
		case R.id.img_numreduc://减少拍鱼数量
			// Requiring more than 1 keeps the quantity at 1 or above.
			if(num > 1){
				num --;
				allprice = f_price * num;
				allprice = (float) (Math.round(allprice * 100) / 100.0);
				DecimalFormat decimalFormat=new DecimalFormat(".00");//构造方法的字符格式这里如果小数不足2位,会以0补足.  
				String p=decimalFormat.format(allprice);//format 返回的是字符串
				tv_nums.setText(Integer.toString(num));
				tv_allprice.setText(""+p);
			}
			break;
		case R.id.tv_submitorder://提交订单
			// The request reads num when the background work runs, so it sends the quantity shown
			// at that moment.
			new AddOrderAsynctask().excute();
			break;
		default:
			break;
		}
		
	}
	
	//生成订单
	class AddOrderAsynctask extends BaseAsynctask<Object>{
		@Override
		protected Object doInBackground(Object... params) {
			// The result is cast to a JSON string in onPostExecute.
			return DataProvider.get_add_order(getBaseHander(), getApplicationContext(),
					num, id, "-1", "-1");
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			try {
				// "data" and "orderid" are read only after the status check.
				JSONObject jb = new JSONObject((String)result);
				// Only status 1 opens the payment screen; any other status shows the server's message.
				if(jb.getInt("status")==1){
					JSONObject jb2= jb.getJSONObject("data");
					String orderid = jb2.getString("orderid");
					Intent intent = new Intent();
					// Passes the label text, suffix included, and the formatted total, not the raw
					// numbers.
					intent.putExtra("ordername", tv_order_name.getText());
					intent.putExtra("price", price);
					intent.putExtra("num", num);
					intent.putExtra("allprice", tv_allprice.getText());
					intent.putExtra("orderid", orderid);
					intent.setClass(getApplicationContext(),PayOrderActivity.class);
					startActivity(intent);
					Toast.makeText(getApplicationContext(), "该订单已生成", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getApplicationContext(), jb.getString("info"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				// A malformed reply is only logged; the user sees no message.
				e.printStackTrace();
			}
		    
		}
	}
}
