/*
 * Shows the user's entries from the server, each with a status badge, a date and a delete button.
 * Tapping a row opens ActivityMsgDetail with that entry's title, raw time and intro. The add
 * button opens PTInfoEditActivity for a result and reloads the list when it returns RESULT_OK.
 * Delete asks for confirmation, runs delete_welfare and reloads the list on success. Every load
 * replaces the shared list field that the adapter and the row listener read.
 */
package com.telsavex.app.activity;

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
import com.telsavex.app.view.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PTInfoActivity extends BaseActivity {

	/**
	 * Replaced on each load rather than filled in place; the adapter and the row listener read
	 * this field, so they see the new list once it is reassigned.
	 */
	List<WelfareItem> list = new ArrayList<PTInfoActivity.WelfareItem>();
	ListView lv;
	MyAdapter adpter;
	private Dialog dialogs = null;
	/**
	 * Made visible only when a load returns an empty list.
	 */
	TextView tv_toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pt_info);
		tv_toast = (TextView) findViewById(R.id.tv_toast);
		lv = (ListView) findViewById(R.id.lv);
		adpter = new MyAdapter();
		lv.setAdapter(adpter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent3 = new Intent(PTInfoActivity.this,ActivityMsgDetail.class);
				intent3.putExtra("title", list.get(arg2).getTitle());
				// create_time is passed as the raw string from the server, unlike the row view,
				// which formats it as a date.
				intent3.putExtra("addtime", list.get(arg2).getCreate_time());
				intent3.putExtra("content", list.get(arg2).getIntro());
				startActivity(intent3);
			}
		});
		new show_my_welfare_list().excute();
	}

	/**
	 * Holds no data of its own and reads the outer list, so reassigning that list and calling
	 * notifyDataSetChanged is enough to refresh it.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public WelfareItem getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(PTInfoActivity.this)
						.inflate(R.layout.item_fenxiao, null);
			}
			WelfareItem fxPx = getItem(position);
			TextView tv_name = BaseViewHolder.get(convertView, R.id.tv_name);
			TextView tv_dec = BaseViewHolder.get(convertView, R.id.tv_dec);
			TextView tv_time = BaseViewHolder.get(convertView, R.id.tv_time);
			ImageView iv_del = BaseViewHolder.get(convertView, R.id.iv_del);
			TextView tv_status = BaseViewHolder.get(convertView, R.id.tv_status);
			// Status "1", "2" and "3" each set a badge text and background; this block sets
			// nothing for any other value.
			if (fxPx.getStatus().equals("1")) {
				tv_status.setBackgroundResource(R.drawable.shapered);
				tv_status.setText("待审核");
			} else if (fxPx.getStatus().equals("2")) {
				tv_status.setBackgroundResource(R.drawable.shape_btn_hui3);
				tv_status.setText("已通过");
			} else if (fxPx.getStatus().equals("3")) {
				tv_status.setBackgroundResource(R.drawable.shape_btn_hui3);
				tv_status.setText("已拒绝");
			}
			// The entry's id is stored as the tag so the shared click listener knows which entry
			// to delete.
			iv_del.setTag(fxPx.getId());
			tv_name.setText(fxPx.getTitle());
			tv_dec.setText(fxPx.getIntro());
			iv_del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String id = (String) v.getTag();
					showdelgroupDialog(id);
				}
			});
			// create_time is in seconds and is multiplied by 1000 for Date, so "1700000000"
			// becomes 1700000000000 ms; parseLong throws on null or non-numeric text.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			tv_time.setText(format
					.format(new Date(Long.parseLong(fxPx.getCreate_time()) * 1000)));
			return convertView;
		}

	}

	public void back(View v) {
		finish();
	}

	public void add(View v) {

		Intent intent = new Intent(PTInfoActivity.this,
				PTInfoEditActivity.class);
		// Request code 1 is the one onActivityResult checks before reloading.
		startActivityForResult(intent, 1);

	}

	private class show_my_welfare_list extends BaseAsynctask<String> {

		@Override
		protected String doInBackground(Object... params) {
			return DataProvider.show_my_welfare_list(getBaseHander(),
					PTInfoActivity.this);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// null or "1" means the request failed; anything else is parsed as the entry list.
			if (result != null && !result.equals("1")) {
				WebResult<WelfareItem> o = new WebResult<PTInfoActivity.WelfareItem>(
						result, false, WelfareItem.class);
				List<WelfareItem> mlist = (List) o.getData();
				if (mlist.size() == 0) {
					tv_toast.setVisibility(View.VISIBLE);
				} else {
					tv_toast.setVisibility(View.GONE);
				}
				// Replacing the list rather than appending means a reload after an add or a delete
				// shows no duplicates.
				list = mlist;
				adpter.notifyDataSetChanged();

			} else {
				Toast.makeText(getApplicationContext(), "网络连接异常,请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Filled from the server response through WebResult; the adapter treats status as a code and
	 * create_time as seconds.
	 */
	private class WelfareItem {
		private String id;
		private String title;
		private String intro;
		private String telphone;
		private String address;
		private String create_time;
		private String status;

		public String getTelphone() {
			return telphone;
		}

		public void setTelphone(String telphone) {
			this.telphone = telphone;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getIntro() {
			return intro;
		}

		public void setIntro(String intro) {
			this.intro = intro;
		}

		public String getCreate_time() {
			return create_time;
		}

		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

	}

	/**
	 * Builds a fresh confirmation dialog on each call, reusing the dialogs field; OK starts the
	 * delete with the captured id, and both buttons dismiss the dialog.
	 */
	private void showdelgroupDialog(final String mid) {
		dialogs = new Dialog(this, R.style.CustomDialog);
		dialogs.setContentView(R.layout.del_my_yue);
		TextView textView = (TextView) dialogs
				.findViewById(R.id.tv_namesss);
		textView.setText("确定要删除这条消息吗");
		TextView okBtn = (TextView) dialogs
				.findViewById(R.id.tv_group_del_ok);
		TextView canclebtn = (TextView) dialogs
				.findViewById(R.id.tv_group_del_esc);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new delete_welfare(mid).excute();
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
		// PTInfoEditActivity sets RESULT_OK only after a successful send, so cancelling the editor
		// causes no reload.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			new show_my_welfare_list().excute();
		}
	}

	private class delete_welfare extends BaseAsynctask<String> {

		private String mid;
		LoadingDialog dialog;

		public delete_welfare(String mid) {
			super();
			this.mid = mid;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown before the request starts and dismissed in onPostExecute, where it is
			// dismissed only if it is still showing.
			dialog = new LoadingDialog(PTInfoActivity.this);
			dialog.setAction("正在删除中 ");
			dialog.show();
		}

		@Override
		protected String doInBackground(Object... params) {
			return DataProvider.delete_welfare(getBaseHander(),
					PTInfoActivity.this, mid);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog!=null&&dialog.isShowing()) {
				dialog.dismiss();
			}

			if (result != null && !result.equals("1")) {
				Toast.makeText(getApplicationContext(), "删除成功",
						Toast.LENGTH_SHORT).show();
				// Reloads after a successful delete so the removed entry disappears from the list.
				new show_my_welfare_list().excute();
			} else {
				Toast.makeText(getApplicationContext(), "网络连接异常,请稍后重试",
						Toast.LENGTH_SHORT).show();
			}

		}

	}

}
