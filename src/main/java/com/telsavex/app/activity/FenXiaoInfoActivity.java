/*
 * Lists the distribution push messages fetched from the server. Each can be opened in a detail
 * screen or deleted after confirmation, and new ones are added through FenXiaoInfoEditActivity.
 * show_distribution_jpush_list replaces the shared list field, which MyAdapter reads, and then
 * notifies the adapter. The list is loaded in onCreate, after the edit screen returns RESULT_OK
 * for request 1, and after each successful delete. The activity is registered with
 * ActivityCollector in onCreate and removed in onDestroy.
 */
package com.telsavex.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telsavex.R;
import com.telsavex.app.bean.WebResult;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.BaseViewHolder;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.view.ActivityCollector;
import com.telsavex.app.view.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 分销消息
 */
public class FenXiaoInfoActivity extends BaseActivity {

	ListView lv;
	MyAdapter adpter;
	TextView tv_toast;
	/**
	 * Replaced as a whole by each load rather than changed in place. The adapter reads this field
	 * on every call, so a replacement only shows after notifyDataSetChanged.
	 */
	List<FxPx> list = new ArrayList<FxPx>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fenxiao_info);
		ActivityCollector.addActivity(this);
		tv_toast = (TextView) findViewById(R.id.tv_toast);
		lv = (ListView) findViewById(R.id.lv);
		adpter = new MyAdapter();
		lv.setAdapter(adpter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Passes the raw push_time string, still in seconds, to the detail screen; the
				// list itself shows a formatted date.
				Intent intent3 = new Intent(FenXiaoInfoActivity.this, ActivityMsgDetail.class);
				intent3.putExtra("title",list.get(arg2).getPush_title());
				intent3.putExtra("addtime",list.get(arg2).getPush_time());
				intent3.putExtra("content", list.get(arg2).getPush_content());
				startActivity(intent3);
			}
		});
		
		new show_distribution_jpush_list().excute();
	}

	@Override
	protected void onDestroy() {
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}

	public void back(View v) {
		finish();
	}
	

	
	public void add(View v)
	{
		Intent intent = new Intent(this,FenXiaoInfoEditActivity.class);
		// Request code 1 must match the check in onActivityResult, which reloads the list.
		startActivityForResult(intent, 1);
	}
	
	private Dialog dialogs = null;
	
	/**
	 * mid is the message id read back from the delete icon's tag. Each call builds a new dialog
	 * and overwrites the dialogs field.
	 */
	private void showdelgroupDialog(final String mid) {
		dialogs = new Dialog(FenXiaoInfoActivity.this, R.style.CustomDialog);
		dialogs.setContentView(R.layout.del_my_yue);
		TextView content = (TextView) dialogs.findViewById(R.id.tv_namesss);
		content.setText("确定要删除这条消息吗");
		TextView okBtn = (TextView) dialogs.findViewById(R.id.tv_group_del_ok);
		TextView canclebtn = (TextView) dialogs.findViewById(R.id.tv_group_del_esc);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new delete_distribution_push(mid).excute();
				dialogs.dismiss();
			}
		});
		canclebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogs.dismiss();
			}
		});

		dialogs.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==1&&resultCode==Activity.RESULT_OK) {
			new show_distribution_jpush_list().excute();
		}
	}
	
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public FxPx getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so clicks and deletes rely on the position and the tag
			// instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView==null) {
				convertView = LayoutInflater.from(FenXiaoInfoActivity.this).inflate(R.layout.item_fenxiao, null);
			}
			final FxPx fxPx = getItem(position);
			TextView tv_name = BaseViewHolder.get(convertView, R.id.tv_name);
			TextView tv_dec = BaseViewHolder.get(convertView, R.id.tv_dec);
			TextView tv_time = BaseViewHolder.get(convertView, R.id.tv_time);
			ImageView iv_del = BaseViewHolder.get(convertView, R.id.iv_del);
			TextView tv_status = BaseViewHolder.get(convertView, R.id.tv_status);
			// 推送状态
			if(fxPx.getPush_status().equals("1")){				
				tv_status.setVisibility(View.VISIBLE);
				tv_status.setBackgroundResource(R.drawable.shapered);
				tv_status.setText("待审核");
			}else if(fxPx.getPush_status().equals("2")){		
				tv_status.setVisibility(View.GONE);
				tv_status.setBackgroundResource(R.drawable.shape_btn_hui3);
				tv_status.setText("已推送");
			}else if(fxPx.getPush_status().equals("3")){
				tv_status.setVisibility(View.GONE);
				tv_status.setBackgroundResource(R.drawable.shape_btn_hui3);
				tv_status.setText("未推送");
			}
			
			// The id is kept on the view so one listener can read it back, whichever row the
			// recycled view now shows.
			iv_del.setTag(fxPx.getId());
			
			tv_name.setText(fxPx.getPush_title());
			tv_dec.setText(fxPx.getPush_content());
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			// push_time is in seconds. For example "1500000000" times 1000 gives 1500000000000 ms,
			// shown as a date only.
			tv_time.setText(formatter.format(new Date(1000 * Long.parseLong(fxPx.getPush_time()))));
			iv_del.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String id = (String) v.getTag();
					showdelgroupDialog(id);
				}
			});
			return convertView;
		}
		
	}

	private class delete_distribution_push extends BaseAsynctask<String>
	{
		private String mid;
		LoadingDialog dialog;
		public delete_distribution_push(String mid) {
			super();
			this.mid = mid;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadingDialog(FenXiaoInfoActivity.this);
			dialog.setAction("正在删除中 ");
			dialog.show();
		}
		
		@Override
		protected String doInBackground(Object... params) {
			return DataProvider.delete_distribution_push(getBaseHander(), FenXiaoInfoActivity.this, mid);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// A null reply or the string "1" is reported as a network error. Any other reply
			// counts as success and triggers a reload.
			if (result == null || result.equals("1")) {
				Toast.makeText(getApplicationContext(), "网络连接异常,请稍后重试", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
				new show_distribution_jpush_list().excute();
			}
			
		}
		
	}
	
	private class show_distribution_jpush_list extends BaseAsynctask<String>
	{
		
		@Override
		protected String doInBackground(Object... params) {
			return DataProvider.show_distribution_jpush_list(getBaseHander(), FenXiaoInfoActivity.this);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Same failure rule as delete. On success the parsed data is cast to a list, and an
			// empty list shows the tv_toast hint instead of rows.
			if (result == null || result.equals("1")) {
				Toast.makeText(getApplicationContext(), "网络连接异常,请稍后重试", Toast.LENGTH_SHORT).show();
			} else {
				WebResult<FxPx> webResult = new WebResult<FxPx>(result,false, FxPx.class);
				List<FxPx> mlist = (List<FxPx>) webResult.getData();
		
				// The new list must be assigned before notifying, because getCount and getItem
				// read the field.
				list = mlist;
				if (list.size() == 0) {
					tv_toast.setVisibility(View.VISIBLE);
				} else {
					tv_toast.setVisibility(View.GONE);
				}
				
				adpter.notifyDataSetChanged();
			}
			
		}
		
	}
	
	/**
	 * Holds one push message in the shape WebResult parses. Every field is a string, including the
	 * status and the time in seconds, and num is not shown on this screen.
	 */
	private class FxPx {
		
		private String id;
		private String push_title;
		private String push_status;
		private String push_content;
		private String push_time;
		private String num;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getPush_title() {
			return push_title;
		}
		public void setPush_title(String push_title) {
			this.push_title = push_title;
		}
		public String getPush_status() {
			return push_status;
		}
		public void setPush_status(String push_status) {
			this.push_status = push_status;
		}
		public String getPush_content() {
			return push_content;
		}
		public void setPush_content(String push_content) {
			this.push_content = push_content;
		}
		public String getPush_time() {
			return push_time;
		}
		public void setPush_time(String push_time) {
			this.push_time = push_time;
		}
		public String getNum() {
			return num;
		}
		public void setNum(String num) {
			this.num = num;
		}
		
		
	}
	
}
