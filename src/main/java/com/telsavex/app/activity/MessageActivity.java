/*
 * Shows the user's messages as a paged list: MyMessage fetches a page into a_messages, the list
 * shared with the adapter, and the scroll listener requests the next page when the footer comes
 * into view. Tapping a message opens the screen named by its fun_name command and, for unread
 * ones, reports it read; long-pressing asks to delete it. After a delete or read update, the list
 * reloads from page 1 and an Intent with action "MessageActivity" is broadcast. isLoading,
 * hasMoreData and page coordinate the loads so scrolling does not start overlapping requests.
 */
package com.telsavex.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telsavex.R;
import com.telsavex.app.bean.Message;
import com.telsavex.app.bean.WebResult;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.BaseViewHolder;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.view.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends BaseActivity {
	/**
	 * True between MyMessage's onPreExecute and onPostExecute; the scroll listener will not start
	 * another page while it is set.
	 */
	private boolean isLoading;
	private TextView tv_toast;
	private View footView;
	private LinearLayout footLoadingLayout;
	private ProgressBar footLoadingPB;
	private TextView footLoadingText;
	MessageAdapter adapter;
	ListView lv;
	private List<Message> a_messages = new ArrayList<Message>();
	private boolean hasMoreData = true;
	/**
	 * 1-based page number sent to the server; incremented before a next-page load and stepped back
	 * when that load fails.
	 */
	private int page = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		tv_toast = (TextView) findViewById(R.id.tv_toast);
		footView = getLayoutInflater().inflate(R.layout.listview_footer_view, null);
		footLoadingLayout = (LinearLayout) footView.findViewById(R.id.loading_layout);
		footLoadingPB = (ProgressBar) footView.findViewById(R.id.loading_bar);
		footLoadingText = (TextView) footView.findViewById(R.id.loading_text);
		lv=(ListView) findViewById(R.id.lv);
		// The footer is not selectable, and since lv.getCount() counts it, code below subtracts 1
		// to get the number of message rows.
		lv.addFooterView(footView, null, false);
		adapter=new MessageAdapter(a_messages);
		lv.setAdapter(adapter);
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				final Dialog dialogs = new Dialog(MessageActivity.this, R.style.CustomDialog);
				dialogs.setContentView(R.layout.del_my_yue);
				TextView tv_names = (TextView) dialogs.findViewById(R.id.tv_namesss);
				tv_names.setText("确定要删除该消息吗");
				TextView okBtn = (TextView) dialogs.findViewById(R.id.tv_group_del_ok);
				TextView canclebtn = (TextView) dialogs.findViewById(R.id.tv_group_del_esc);
				okBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// position was captured when the dialog opened, so it must still index the
						// same message when OK is pressed.
						new delete_message(a_messages.get(position).getId()).excute();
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
				return true;
			}
		});
		lv.setOnScrollListener(new OnScrollListener());
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Message m=a_messages.get(position);
				String type=m.getFun_name();
				// fun_name holds a command, optionally followed by "|" and an argument. Checks run
				// in order and the first contained command wins; "gotoFishPlaceWithFishId|42"
				// opens the fishing details with id "42".
				if (type.contains("gotoFishPlaceWithFishId")){
					// The pipe is escaped because split takes a regular expression.
					String[] s = type.split("\\|");
					Intent fish= new Intent(MessageActivity.this, Fishing_Details2.class);
					fish.putExtra("id",s[1]);
					startActivity(fish);
				}else if(type.contains("gotoTackleWithShopId")){
					String[] s = type.split("\\|");
					Intent fish= new Intent(MessageActivity.this, Fishing_tackle_Details2.class);
					fish.putExtra("id",s[1]);
					startActivity(fish);
				}else if(type.contains("gotoMessageDetailWithActivityId")){
					Intent intent_gonggao = new Intent();
					intent_gonggao.setClass(MessageActivity.this,GuanFangHuoDong_Activity.class);
					startActivity(intent_gonggao);
				}else if(type.contains("gotoOrderDetailWithOrderId")){
					String[] s = type.split("\\|");
					Intent detailintent = new Intent();
					// The argument here is "id,type": "88,1" opens the order detail for order 88,
					// "88,2" opens the bus order, any other type opens nothing.
					String[] a =s[1].split(",");
					if (a[1].equals("1")) { /*钓点订单*/
						detailintent.putExtra("order_id", a[0]);
						detailintent.setClass(MessageActivity.this, OrderDetailsActivity.class);
						detailintent.putExtra("f", true);
						startActivity(detailintent);
					}else  if (a[1].equals("2")){ /*大巴订单*/
						Intent intent=new Intent();
						intent.setClass(MessageActivity.this, ActivityBusOrder.class);
						intent.putExtra("order_id", a[0]);
						startActivity(intent);
					}
				}else if(type.contains("gotoUserInfo")){
					Intent intent = new Intent(MessageActivity.this, Person_Data_Activity.class);
					startActivity(intent);
				}else if(type.contains("gotoMessageList")){
					Intent intent = new Intent(MessageActivity.this, MessageActivity.class);
					startActivity(intent);
				}else if (type.contains("gotoCircleShow")) {
					String[] s = type.split("\\|");
					Intent intent = new Intent(MessageActivity.this, ActivityPingLun.class);
					intent.putExtra("trend_id", s[1]);
					startActivity(intent);
				}else if (type.contains("gotoMessageShow")) {
					Intent intent = new Intent(MessageActivity.this, ActivityMsgDetail.class);
					intent.putExtra("title", m.getMsg_title());
					intent.putExtra("addtime", m.getAddtime());
					intent.putExtra("content", m.getMsg_text());
					startActivity(intent);
				}
				// Runs for every tapped message, whether or not a screen was opened.
				update(position);
			}
		});
		new MyMessage().excute();
	}

	public void update(int pos){
		// Only messages whose is_read is "1", the state in which the adapter shows the read
		// indicator, are reported to the server.
		if (a_messages.get(pos).getIs_read().equals("1")) {
			new update_message(a_messages.get(pos).getId()).excute();
		}
	}

	private class MessageAdapter extends BaseAdapter{
		List<Message> messages;
		public MessageAdapter(List<Message> messages) {
			this.messages = messages;
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Message getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView = getLayoutInflater().inflate(R.layout.item_message, null);
			}
			TextView iv = BaseViewHolder.get(convertView, R.id.iv);
			TextView tv_title = BaseViewHolder.get(convertView, R.id.tv_title);
			TextView tv_dec = BaseViewHolder.get(convertView, R.id.tv_dec);
			TextView tv_time = BaseViewHolder.get(convertView, R.id.tv_time);
			View read = BaseViewHolder.get(convertView, R.id.read);
			Message message = getItem(position);
			if (message.getIs_read().equals("1")) {
				read.setVisibility(View.VISIBLE);
			} else {
				read.setVisibility(View.GONE);
			}
			iv.setText(message.getI_key());
			// i_color is hex without "#": "ff0000" becomes "#ff0000". Without a color the
			// background keeps whatever color the drawable already has.
			GradientDrawable background = (GradientDrawable) iv.getBackground();
			if (message.getI_color() != null) {
				background.setColor(Color.parseColor("#" + message.getI_color()));
			}
			tv_title.setText(message.getMsg_title());
			tv_dec.setText(message.getMsg_text());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// addtime is seconds since the epoch, multiplied by 1000 to the milliseconds Date
			// expects.
			tv_time.setText(sdf.format(new Date(1000 * Long.parseLong(message.getAddtime()))));
			return convertView;
		}
	}
	private class MyMessage extends BaseAsynctask<Object> {
		private LoadingDialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isLoading = true;
			// The blocking dialog appears only for first-page loads; later pages rely on the list
			// footer's progress bar.
			if (page == 1) {
				dialog = new LoadingDialog(MessageActivity.this);
				dialog.show();
			}
		}
		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.get_message(getBaseHander(), MessageActivity.this, page);
		}
		@Override
		protected void onPostExecute(Object o) {
			super.onPostExecute(o);
			isLoading = false;
			// A null result or the string "1" is treated as a failed request.
			if (o != null && !((String) o).equals("1")) {
				WebResult<Message> webResult = new WebResult<Message>((String) o,false, Message.class);
				if (webResult != null) {
					List<Message> messages = (List<Message>) webResult.getData();
					try {
						JSONObject jb = new JSONObject((String) o);
						long count = jb.getJSONObject("data").getJSONObject("page").getInt("total_rows");
						if (count == 0) {
							tv_toast.setVisibility(View.VISIBLE);
						} else {
							tv_toast.setVisibility(View.GONE);
						}
						// count == 0 only when the server reports no messages; otherwise the
						// footer is shown again and hasMoreData is restored.
						if (count == 0 && lv.getCount() - 1 >= count) {
							hasMoreData = false;
							footLoadingLayout.setVisibility(View.GONE);
							footLoadingPB.setVisibility(View.GONE);
							footLoadingText.setText("没有更多了");
						} else {
							hasMoreData = true;
							footLoadingLayout.setVisibility(View.VISIBLE);
							footLoadingPB.setVisibility(View.VISIBLE);
						}
						if (page == 1) {
							// A first-page load replaces the list, so reloads after a delete or
							// update do not duplicate rows.
							a_messages.clear();
							// Fewer than 20 items on page 1 is taken to mean there is no second
							// page.
							if (messages.size() < 20) {
								hasMoreData = false;
								footLoadingLayout.setVisibility(View.GONE);
								footLoadingPB.setVisibility(View.GONE);
								footLoadingText.setText("没有更多了");
							} else {
								footLoadingText.setText("正在加载...");
							}
						}
						a_messages.addAll(messages);
						adapter.notifyDataSetChanged();
						// Stops paging once rows reach the server's total: with 45 total, pages of
						// 20, 20 and 5 reach 45 after the third load.
						if (lv.getCount() - 1 >= count) {
							hasMoreData = false;
							footLoadingLayout.setVisibility(View.GONE);
							footLoadingPB.setVisibility(View.GONE);
							footLoadingText.setText("没有更多数据了");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
			} else {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
				if (page > 1) {
					// Undoes the page++ from the scroll listener so the same page is requested on
					// the next scroll.
					page--;
				}
				Toast.makeText(getApplicationContext(), "网络连接异常,请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class delete_message extends BaseAsynctask<Object>{
		private String id;

		public delete_message(String id) {
			this.id = id;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.delete_message(getBaseHander(), MessageActivity.this,id);
		}
		@Override
		protected void onPostExecute(Object o) {
			super.onPostExecute(o);
			// Result is not inspected; the list always reloads from the first page and the
			// broadcast is always sent.
			page=1;
			new MyMessage().excute();
			sendBroadcast(new Intent("MessageActivity"));
		}
	}
	private class update_message extends BaseAsynctask<Object>{
		private String id;
		public update_message(String id) {
			this.id = id;
		}
		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.update_message(getBaseHander(), MessageActivity.this,id);
		}
		@Override
		protected void onPostExecute(Object o) {
			super.onPostExecute(o);
			// Reloading from page 1 redraws the tapped message with its new read state and drops
			// any further pages already loaded.
			page=1;
			new MyMessage().excute();
			sendBroadcast(new Intent("MessageActivity"));
		}
	}
	public void back(View v){
		finish();
	}
	private class OnScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (a_messages != null) {
					int lasPos = view.getLastVisiblePosition();
					// The last visible position equals lv.getCount() - 1 only when the footer row
					// is on screen, that is, the user has reached the bottom.
					if (hasMoreData && !isLoading && lasPos == lv.getCount() - 1) {
						page++;
						new MyMessage().excute();
					}
				}
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		}
	}
}
