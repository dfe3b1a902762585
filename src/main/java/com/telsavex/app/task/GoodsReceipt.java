/*
 * Sends a goods-receipt confirmation for the given order string via DataProvider.goods_receipt,
 * with a loading dialog shown before the request and dismissed first when it returns. A result
 * other than "1" is parsed as JSON: status 1 finishes the activity and toasts the server's info
 * text, and any other status toasts that text only. The result "1" or a parse error shows a
 * network-error toast.
 */
package com.telsavex.app.task;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.view.LoadingDialog;

import org.json.JSONObject;

public class GoodsReceipt extends BaseAsynctask<String> {
	private Handler handler;
	private Activity context;
	private String orders;
	LoadingDialog diaglog;
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		diaglog = new LoadingDialog(context);
		diaglog.show();
	}
	public GoodsReceipt(Handler handler, Activity context, String orders) {
		super();
		this.handler = handler;
		this.context = context;
		this.orders = orders;
	}

	@Override
	protected String doInBackground(Object... params) {
		return DataProvider.goods_receipt(handler, context, orders);
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (diaglog != null && diaglog.isShowing()) {
			diaglog.dismiss();
			diaglog = null;
		}
		if (!result.equals("1")) {
			try {
				JSONObject jb = new JSONObject(result);
				if(jb.getInt("status")==1){
					context.finish();
					Toast.makeText(context, jb.getString("info"), Toast.LENGTH_SHORT).show();

				}else{
					Toast.makeText(context, jb.getString("info"), Toast.LENGTH_SHORT).show();
				}
					
			} catch (Exception e) {
				Toast.makeText(context, "网络连接异常，请稍后重试", Toast.LENGTH_SHORT).show();
				
			}
			
		}else{
			Toast.makeText(context, "网络连接异常，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}
}
