/*
 * A fragment that shows two paged lists of Y_List entries, one fetched with the "new" query and
 * one with "hot", above up to three featured HotActivityList slots. onCreateView inflates the
 * layout once, registers a receiver and starts HotActivityAsynctask. That task shows a
 * LoadingDialog, fills the featured slots from its result, and then starts both list tasks. Each
 * list task parses its page JSON, appends rows to ynewlist or yhotlist, and updates that list's
 * footer. The scroll listeners request the next page through shared per-list state (page counter,
 * loading flag and has-more flag), and the tab clicks switch which list container is visible.
 */
package com.telsavex.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.bean.HotActivityList;
import com.telsavex.app.bean.WebResult;
import com.telsavex.app.bean.Y_List;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.fragment.BaseFragment;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.view.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 约钓界面
 */
public class Yue_Diao_Activity extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Forwards lifecycle events to MobclickAgent so the analytics session opens here and closes in
	 * onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}
	
	private ListView listView_new;
	private RelativeLayout rl_faqihuodong;
	View view;
	private List<Y_List> ylist;
	private NewAdapter newAdapter;
	private ListView listView_hot;
	private HotAdapter hotAdapter;
	LoadingDialog dialog;
	View content;
	LinearLayout footLoadingLayout;
	ProgressBar footLoadingPB;
	TextView footLoadingText;
	private Button btn_faqihuodong;
	private RelativeLayout rl_y_first;
	private RelativeLayout rl_y_hot;
	private RelativeLayout rl_y_jingxuan;
	private RelativeLayout rel_more;
	private TextView tv_zhiding;
	private TextView tv_hot;
	private TextView tv_selected;
	private ImageView btn_zhiding;
	private ImageView btn_hot;
	private ImageView btn_selected;
	LinearLayout hotfootLoadingLayout;
	ProgressBar hotfootLoadingPB;
	TextView hotfootLoadingText;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached in a field, so inflating, registering the receiver and
		// starting the first fetch happen only on the first call; later calls reuse the same view
		// and its loaded data.
		if (view == null) {
			view = inflater.inflate(R.layout.activity_yue__diao, null);
			content = view.findViewById(R.id.content);
			
			//接收广播刷新最新列表
			broadcastReceiver = new MyBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("zuixingyuediao");
			// The receiver is registered on the host activity, which is why onDestroy unregisters
			// it through getActivity().
			getActivity().registerReceiver(broadcastReceiver, intentFilter);
			
			// The hot-activity request starts here, and its onPostExecute is what starts both list
			// requests, so the lists load only after the featured-activity result returns.
			HotActivityAsynctask asynctask= new HotActivityAsynctask();
			asynctask.excute();
			initUI();
		}
		// A view can have only one parent, so the cached view is detached from the container it
		// was attached to before; returning it still attached would make the framework throw
		// IllegalStateException when adding it again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	private TextView tv_new1;
	private TextView tv_new2;
	private TextView tv_hot1;
	private TextView tv_hot2;
	private LinearLayout ll_new;
	private LinearLayout ll_hot;
	/**
	 * Looks up the tab headers, list containers, featured slots and both ListViews, wires their
	 * click listeners, creates the two adapters and attaches a loading footer to each list.
	 */
	private void initUI() {
		rl_faqihuodong = (RelativeLayout) view.findViewById(R.id.rl_faqihuodong);
		rl_faqihuodong.setOnClickListener(this);
		btn_faqihuodong = (Button) view.findViewById(R.id.btn_faqihuodong);
		btn_faqihuodong.setOnClickListener(this);
		view.findViewById(R.id.rl_new).setOnClickListener(this);
		view.findViewById(R.id.rl_hot).setOnClickListener(this);
		//最新与最热分割
		tv_new1=(TextView) view.findViewById(R.id.tv_new1);
		tv_new2=(TextView) view.findViewById(R.id.tv_new2);
		tv_hot1=(TextView) view.findViewById(R.id.tv_hot1);
		tv_hot2=(TextView) view.findViewById(R.id.tv_hot2);
		//标签对应数据
		ll_new=(LinearLayout) view.findViewById(R.id.ll_new);
		ll_hot=(LinearLayout) view.findViewById(R.id.ll_hot);
		
		rl_y_first=(RelativeLayout) view.findViewById(R.id.rl_y_first);
		rl_y_hot=(RelativeLayout) view.findViewById(R.id.rl_y_hot);
		rl_y_jingxuan=(RelativeLayout) view.findViewById(R.id.rl_y_jingxuan);
		rel_more=(RelativeLayout) view.findViewById(R.id.rel_more);
		btn_zhiding=(ImageView) view.findViewById(R.id.btn_zhiding);
		btn_hot=(ImageView) view.findViewById(R.id.btn_hot);
		btn_selected=(ImageView) view.findViewById(R.id.btn_selected);
		
		
		view.findViewById(R.id.rl_new).setOnClickListener(this);
		view.findViewById(R.id.rl_hot).setOnClickListener(this);
		//最新与最热分割
		tv_new1=(TextView) view.findViewById(R.id.tv_new1);
		tv_new2=(TextView) view.findViewById(R.id.tv_new2);
		tv_hot1=(TextView) view.findViewById(R.id.tv_hot1);
		tv_hot2=(TextView) view.findViewById(R.id.tv_hot2);
		//标签对应数据
		ll_new=(LinearLayout) view.findViewById(R.id.ll_new);
		ll_hot=(LinearLayout) view.findViewById(R.id.ll_hot);
		listView_new = (ListView) view.findViewById(R.id.listView_new);
		newAdapter=new NewAdapter();
		listView_new.setAdapter(newAdapter);
		//添加底部加载视图
		View footView = LayoutInflater.from(getActivity()).inflate(
				R.layout.listview_footer_view, null);
		View hotfootView = LayoutInflater.from(getActivity()).inflate(
				R.layout.hot_listview_footer_view, null);
		listView_new = (ListView) view.findViewById(R.id.listView_new);
		listView_hot = (ListView) view.findViewById(R.id.listView_hot);
		footLoadingLayout = (LinearLayout) footView
				.findViewById(R.id.loading_layout);
		footLoadingPB = (ProgressBar) footView.findViewById(R.id.loading_bar);
		footLoadingText = (TextView) footView.findViewById(R.id.loading_text);
		hotfootLoadingLayout = (LinearLayout) hotfootView
				.findViewById(R.id.loading_layout);
		hotfootLoadingPB = (ProgressBar) hotfootView.findViewById(R.id.loading_bar);
		hotfootLoadingText = (TextView) hotfootView.findViewById(R.id.loading_text);
		
		// Footers are added with isSelectable false, so they never fire item clicks, but they
		// still count in ListView.getCount(); the "getCount() - 1" checks in the list tasks and
		// scroll listeners depend on that extra row.
		listView_new.addFooterView(footView,null,false);
		listView_new.setOnScrollListener(new NewOnScrollListener());

		listView_hot.addFooterView(hotfootView,null,false);
		listView_hot.setOnScrollListener(new HotOnScrollListener());
		
		// The newest-list footer stays hidden until the first page result decides whether paging
		// continues.
		footLoadingLayout.setVisibility(View.GONE);
		
		listView_hot = (ListView) view.findViewById(R.id.listView_hot);
		hotAdapter=new HotAdapter();
		listView_hot.setAdapter(hotAdapter);
		
		// 给listview每个项目添加和监听器
		listView_new.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// The detail id is read back from the row's ttt_id text, which the adapter's
				// getView fills, because getItem returns null and getItemId returns 0. The id is
				// passed as the "id" extra.
				TextView tv_id=(TextView) arg1.findViewById(R.id.ttt_id);
				String new_id=tv_id.getText().toString();
				
				Intent intent_hot=new Intent(getActivity(),YueDiao_Details_Activity.class);
				intent_hot.putExtra("id", new_id);
				startActivity(intent_hot);
			}
		});
		// 给listview每个项目添加和监听器
		listView_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// Same lookup as the newest list: the id comes from the row's ttt_id view, not
				// from the adapter.
				TextView tv_id=(TextView) arg1.findViewById(R.id.ttt_id);
				String hot_id=tv_id.getText().toString();
				
				Intent intent_hot=new Intent(getActivity(),YueDiao_Details_Activity.class);
				intent_hot.putExtra("id", hot_id);
				startActivity(intent_hot);
			}
		});
		
		view.findViewById(R.id.rl_more).setOnClickListener(this);
		view.findViewById(R.id.rl_y_first).setOnClickListener(this);
		tv_zhiding=(TextView) view.findViewById(R.id.tv_zhiding);
		view.findViewById(R.id.rl_y_hot).setOnClickListener(this);
		tv_hot=(TextView) view.findViewById(R.id.tv_hot);
		view.findViewById(R.id.rl_y_jingxuan).setOnClickListener(this);
		tv_selected=(TextView) view.findViewById(R.id.tv_selected);
		
		
		
	}
	
	MyBroadcastReceiver broadcastReceiver;
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (getActivity() != null && broadcastReceiver != null) {
			getActivity().unregisterReceiver(broadcastReceiver);
		}
	}
	class MyBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each "zuixingyuediao" broadcast reloads the newest list from page 1.
			newpage = 1;
			Yue_NewListAsynctask asynctask=new Yue_NewListAsynctask();
			asynctask.excute();
		}
		
	}
	
	/**
	 * Parsed results and backing lists for both queries. ynewlist and yhotlist are the lists the
	 * adapters read, and the list tasks clear them on page 1 and append to them on later pages.
	 */
	private WebResult<Y_List> yueDiaoListResult;
	private WebResult<Y_List> yueDiaoHotListResult = null;
	private List<Y_List> yhotlist = new ArrayList<Y_List>();
	
	/**
	 * The loading flags are set by the scroll listeners before a page request starts and cleared
	 * in onPostExecute, so at most one scroll-triggered request per list is in flight.
	 */
	private boolean hotisLoading;
	private boolean newisLoading;
	private WebResult<Y_List> yueDiaoNewListResult = null;
	private List<Y_List> ynewlist = new ArrayList<Y_List>();
	private WebResult<HotActivityList> hotActivityListResult= null;
	private List<HotActivityList> hotActivityLists = new ArrayList<HotActivityList>();
	/**
	 * Fetches page newpage of the "new" list through DataProvider.yue_list and merges the result
	 * into ynewlist on the main thread.
	 */
	class Yue_NewListAsynctask extends BaseAsynctask<Object>{
		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.yue_list(getBaseHander(), getActivity(), "new", newpage);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			// The loading flag is cleared before any parsing, so a later scroll can request again
			// even if this response fails to parse.
			newisLoading = false;
			yueDiaoNewListResult = new WebResult<>((String) result,false,Y_List.class);
			if (yueDiaoNewListResult!=null) {
				List<Y_List> newlist =(List<Y_List>) yueDiaoNewListResult.getData();
				try {
					JSONObject jsonObject=new JSONObject((String)result);
					JSONObject jsonObject1=jsonObject.getJSONObject("data");
					JSONObject jsonObject2=jsonObject1.getJSONObject("page");
					// total_rows is read from data.page. The comparison runs before this page is
					// appended, and it subtracts the footer row from getCount(). Example: with 40
					// rows shown plus the footer, getCount() is 41, and 41 - 1 = 40 >= 40 marks
					// the list as complete.
					long count=jsonObject2.getInt("total_rows");
					if (( listView_new.getCount() - 1)>= count) {
						newhasMoreData = false;
						footLoadingLayout.setVisibility(View.GONE);
						footLoadingPB.setVisibility(View.GONE);
						footLoadingText.setText("没有更多了");
					}
					// Pages are expected to hold 20 rows, so a shorter page ends paging. Example:
					// a page of 13 rows sets newhasMoreData false and makes the footer INVISIBLE,
					// which keeps its space but hides it. This check runs after the total_rows
					// check, so its outcome is the one left in newhasMoreData.
					if (newlist.size()<20) {
						newhasMoreData = false;
						footLoadingLayout.setVisibility(View.INVISIBLE);
						footLoadingPB.setVisibility(View.GONE);
						footLoadingText.setText("没有更多了");
					}else {
						newhasMoreData = true;
						footLoadingLayout.setVisibility(View.VISIBLE);
						footLoadingPB.setVisibility(View.VISIBLE);
					}
					// Page 1 replaces the list rather than appending to it, which keeps a
					// broadcast-triggered refresh from duplicating rows. The footer text is reset
					// to the loading text for the new run.
					if (newpage == 1) {
						ynewlist.clear();
						footLoadingText.setText("正在加载...");
					}
					ynewlist.addAll(newlist);
					// Both adapters are notified even though only ynewlist changed.
					newAdapter.notifyDataSetChanged();
					hotAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					// When the response is not the expected JSON, the page counter steps back so
					// the next scroll re-requests the same page; it never drops below 1.
					if (newpage > 1) {
						newpage--;
					}
				}
			}
			// The LoadingDialog created in HotActivityAsynctask.onPreExecute is dismissed by the
			// first newest-list result and then nulled, so later results skip this step.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			// The R.id.content view is hidden once any newest-list result arrives, whether or not
			// it parsed.
			content.setVisibility(View.GONE);
			super.onPostExecute(result);
		}
	}
	/**
	 * newpage is a 1-based page index. The scroll listener increments it, the receiver resets it
	 * to 1, and a parse failure decrements it.
	 */
	private boolean newhasMoreData = true;
	private int newpage = 1;
	
	/**
	 * Mirrors Yue_NewListAsynctask for the "hot" query using hotpage, hothasMoreData and the hot
	 * footer, but it does not touch the dialog or the content view.
	 */
	class Yue_HotListAsynctask extends BaseAsynctask<Object>{
		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.yue_list(getBaseHander(), getActivity(), "hot", hotpage);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			hotisLoading = false;
			yueDiaoHotListResult = new WebResult<>((String) result,false,Y_List.class);
			if (yueDiaoHotListResult!=null) {
				List<Y_List> hotlist =(List<Y_List>) yueDiaoHotListResult.getData();
				try {
					JSONObject jsonObject=new JSONObject((String)result);
					JSONObject jsonObject1=jsonObject.getJSONObject("data");
					JSONObject jsonObject2=jsonObject1.getJSONObject("page");
					long count=jsonObject2.getInt("total_rows");
					// Same footer-adjusted total check as the newest list, applied to listView_hot
					// before this page's rows are appended.
					if (( listView_hot.getCount() - 1)>= count) {
						hothasMoreData = false;
						hotfootLoadingLayout.setVisibility(View.GONE);
						hotfootLoadingPB.setVisibility(View.GONE);
						hotfootLoadingText.setText("没有更多了");
					}
					// A hot page with fewer than 20 rows ends paging for this list; a full page
					// re-enables it and shows the spinner.
					if (hotlist.size()<20) {
						hothasMoreData = false;
						hotfootLoadingLayout.setVisibility(View.INVISIBLE);
						hotfootLoadingPB.setVisibility(View.GONE);
						hotfootLoadingText.setText("没有更多了");
					}else {
						hothasMoreData = true;
						hotfootLoadingLayout.setVisibility(View.VISIBLE);
						 hotfootLoadingPB.setVisibility(View.VISIBLE);
					}
					if (hotpage == 1) {
						yhotlist.clear();
						hotfootLoadingText.setText("正在加载...");
					}
					yhotlist.addAll(hotlist);
					newAdapter.notifyDataSetChanged();
					hotAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					// Steps hotpage back on a parse failure, with 1 as the floor, so the failed
					// page is requested again on the next scroll.
					if (hotpage > 1) {
						hotpage--;
					}
				}
			}
			super.onPostExecute(result);
		}
	}
	private boolean hothasMoreData = true;
	private int hotpage = 1;
	
	
	/**
	 * The three featured slots open GuanFang_Details_Activity with the id of entry 0, 1 or 2 of
	 * hotActivityLists as "guanfang_id". rl_new and rl_hot switch tabs by showing one list
	 * container and recolouring the two headers.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_y_first:
			Intent intent_zhiding=new Intent(getActivity(),GuanFang_Details_Activity.class);
			intent_zhiding.putExtra("guanfang_id", hotActivityLists.get(0).getId());
			startActivity(intent_zhiding);
			
			break;
		case R.id.rl_y_hot:
			Intent intent_remen=new Intent(getActivity(),GuanFang_Details_Activity.class);
			intent_remen.putExtra("guanfang_id", hotActivityLists.get(1).getId());
			startActivity(intent_remen);
			break;
		case R.id.rl_y_jingxuan:
			Intent intent_jingxuan=new Intent(getActivity(),GuanFang_Details_Activity.class);
			intent_jingxuan.putExtra("guanfang_id", hotActivityLists.get(2).getId());
			startActivity(intent_jingxuan);
			
			break;
			
		case R.id.rl_more:
			Intent intent_guanfang=new Intent(getActivity(),GuanFangHuoDong_Activity.class);
			startActivity(intent_guanfang);
			break;
		case R.id.btn_faqihuodong:
			Intent intent=new Intent(getActivity(),FaQiHuoDong_Activity.class);
			// FaQiHuoDong_Activity is started with the literal "0" under the "id" extra.
			intent.putExtra("id", "0");
			startActivity(intent);
			break;

		case R.id.rl_new:
			// Selecting the newest tab shows ll_new, hides ll_hot, turns its header yellow and
			// shows its tv_new2 indicator.
			ll_new.setVisibility(View.VISIBLE);
			ll_hot.setVisibility(View.GONE);
			tv_new1.setTextColor(getResources().getColor(R.color.yellow));
			tv_new2.setVisibility(View.VISIBLE);
			tv_hot1.setTextColor(getResources().getColor(R.color.deep_black));
			tv_hot2.setVisibility(View.GONE);
			initlistnew();
			break;
		case R.id.rl_hot:
			ll_hot.setVisibility(View.VISIBLE);
			ll_new.setVisibility(View.GONE);
			tv_new1.setTextColor(getResources().getColor(R.color.deep_black));
			tv_new2.setVisibility(View.GONE);
			tv_hot1.setTextColor(getResources().getColor(R.color.yellow));
			tv_hot2.setVisibility(View.VISIBLE);
			initlisthot();
			break;
			
		default:
			break;
		}
	}
	//底部最新listview
	private void initlistnew() {
		
	}
	
	/**
	 * Loads the featured activity entries and then starts both list loads. onPreExecute shows the
	 * LoadingDialog that the first newest-list result later dismisses.
	 */
	class HotActivityAsynctask extends BaseAsynctask<Object>{


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
				dialog = new LoadingDialog(
						getActivity());
				dialog.show();
			
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			// Passes the literal arguments "3" and "5" to DataProvider.hot_activity.
			return DataProvider.hot_activity(getBaseHander(), getActivity(), "3", "5");
		}
		
		@Override
		protected void onPostExecute(Object result) {
			hotActivityListResult = new WebResult<>((String) result,false,HotActivityList.class);
			if (hotActivityListResult!=null) {
				//status=0
				if (hotActivityListResult.getStatus()==0) {
					rl_y_first.setVisibility(View.GONE);
					rl_y_hot.setVisibility(View.GONE);
					rl_y_jingxuan.setVisibility(View.GONE);
					rel_more.setVisibility(View.GONE);
					Yue_NewListAsynctask asynctask= new Yue_NewListAsynctask();
					asynctask.excute();
					Yue_HotListAsynctask asynctask1= new Yue_HotListAsynctask();
					asynctask1.excute();
				}else {
				hotActivityLists = (List<HotActivityList>) hotActivityListResult.getData();
				// An empty list hides every featured slot and the "more" row.
				if (hotActivityLists.isEmpty()) {
					rl_y_first.setVisibility(View.GONE);
					rl_y_hot.setVisibility(View.GONE);
					rl_y_jingxuan.setVisibility(View.GONE);
					rel_more.setVisibility(View.GONE);
				}
				// The list size decides how many slots are filled: size n fills the first n slots,
				// hides the rest, and keeps rel_more visible only when n is 3. act_type maps to
				// the badge image: "1" gives btn_remen, "2" gives btn_jingxuan, and "3" or "0"
				// give btn_zhiding; any other value leaves the image set in the layout.
				if (hotActivityLists.size()==1) {
					String act_type = hotActivityLists.get(0).getAct_type();
					if ("1".equals(act_type)) {
						btn_zhiding.setImageResource(R.drawable.btn_remen);
					}else if ("2".equals(act_type)) {
						btn_zhiding.setImageResource(R.drawable.btn_jingxuan);
					}else if ("3".equals(act_type)) {
						btn_zhiding.setImageResource(R.drawable.btn_zhiding);
					}else if ("0".equals(act_type)) {
						btn_zhiding.setImageResource(R.drawable.btn_zhiding);
					}
					tv_zhiding.setText(hotActivityLists.get(0).getAct_title());
					rl_y_hot.setVisibility(View.GONE);
					rl_y_jingxuan.setVisibility(View.GONE);
					rel_more.setVisibility(View.GONE);
					Yue_NewListAsynctask asynctask= new Yue_NewListAsynctask();
					asynctask.excute();
					Yue_HotListAsynctask asynctask1= new Yue_HotListAsynctask();
					asynctask1.excute();
				} else if (hotActivityLists.size()==2) {
					String act_type = hotActivityLists.get(0).getAct_type();
					if ("1".equals(act_type)) {
						btn_zhiding.setImageResource(R.drawable.btn_remen);
					}else if ("2".equals(act_type)) {
						btn_zhiding.setImageResource(R.drawable.btn_jingxuan);
					}else if ("3".equals(act_type)) {
						btn_zhiding.setImageResource(R.drawable.btn_zhiding);
					}else if ("0".equals(act_type)) {
						btn_zhiding.setImageResource(R.drawable.btn_zhiding);
					}
					// The second entry fills the middle slot's badge and title with the same
					// act_type mapping.
					String act_type1 = hotActivityLists.get(1).getAct_type();
					if ("1".equals(act_type1)) {
						btn_hot.setImageResource(R.drawable.btn_remen);
					}else if ("2".equals(act_type1)) {
						btn_hot.setImageResource(R.drawable.btn_jingxuan);
					}else if ("3".equals(act_type1)) {
						btn_hot.setImageResource(R.drawable.btn_zhiding);
					}else if ("0".equals(act_type1)) {
						btn_hot.setImageResource(R.drawable.btn_zhiding);
					}
					
					tv_zhiding.setText(hotActivityLists.get(0).getAct_title());
					tv_hot.setText(hotActivityLists.get(1).getAct_title());
					
					rl_y_jingxuan.setVisibility(View.GONE);
					rel_more.setVisibility(View.GONE);
					Yue_NewListAsynctask asynctask= new Yue_NewListAsynctask();
					asynctask.excute();
					Yue_HotListAsynctask asynctask1= new Yue_HotListAsynctask();
					asynctask1.excute();
				} else if (hotActivityLists.size()==3) {
					String act_type = hotActivityLists.get(0).getAct_type();
					if ("1".equals(act_type)) {
						btn_zhiding.setImageResource(R.drawable.btn_remen);
					}else if ("2".equals(act_type)) {
						btn_zhiding.setImageResource(R.drawable.btn_jingxuan);
					}else if ("3".equals(act_type)) {
						btn_zhiding.setImageResource(R.drawable.btn_zhiding);
					}else if ("0".equals(act_type)) {
						btn_zhiding.setImageResource(R.drawable.btn_zhiding);
					}
					String act_type1 = hotActivityLists.get(1).getAct_type();
					if ("1".equals(act_type1)) {
						btn_hot.setImageResource(R.drawable.btn_remen);
					}else if ("2".equals(act_type1)) {
						btn_hot.setImageResource(R.drawable.btn_jingxuan);
					}else if ("3".equals(act_type1)) {
						btn_hot.setImageResource(R.drawable.btn_zhiding);
					}else if ("0".equals(act_type1)) {
						btn_hot.setImageResource(R.drawable.btn_zhiding);
					}
					// The third entry fills the last slot, so all three slots and rel_more stay
					// visible for a size of 3.
					String act_type3 = hotActivityLists.get(2).getAct_type();
					if ("1".equals(act_type3)) {
						btn_selected.setImageResource(R.drawable.btn_remen);
					}else if ("2".equals(act_type3)) {
						btn_selected.setImageResource(R.drawable.btn_jingxuan);
					}else if ("3".equals(act_type3)) {
						btn_selected.setImageResource(R.drawable.btn_zhiding);
					}else if ("0".equals(act_type3)) {
						btn_selected.setImageResource(R.drawable.btn_zhiding);
					}
					tv_zhiding.setText(hotActivityLists.get(0).getAct_title());
					tv_hot.setText(hotActivityLists.get(1).getAct_title());
					tv_selected.setText(hotActivityLists.get(2).getAct_title());
					
					Yue_NewListAsynctask asynctask= new Yue_NewListAsynctask();
					asynctask.excute();
					Yue_HotListAsynctask asynctask1= new Yue_HotListAsynctask();
					asynctask1.excute();
				}
				Yue_NewListAsynctask asynctask= new Yue_NewListAsynctask();
				asynctask.excute();
				Yue_HotListAsynctask asynctask1= new Yue_HotListAsynctask();
				asynctask1.excute();
			}
			}
			super.onPostExecute(result);
		}
	}
	//底部最热listview
	private void initlisthot() {
		
	}
	
	/**
	 * Adapter over yhotlist. It inflates a fresh item_yuediao row on every call without reusing
	 * convertView, and it writes the title, date, comment text and id into the row.
	 */
	class HotAdapter extends BaseAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View layout = getActivity().getLayoutInflater().inflate(
					R.layout.item_yuediao, null);
			TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
			TextView tv_date = (TextView) layout.findViewById(R.id.tv_date);
			TextView tv_number = (TextView) layout
					.findViewById(R.id.text_number);
			tv_title.setText(yhotlist.get(position).getY_name());
			// y_create_time is treated as seconds and turned into milliseconds by appending "000"
			// to its text. Example: "1500000000" becomes 1500000000000 ms, which is then formatted
			// as yyyy/MM/dd in the device's default time zone.
			tv_date.setText(new SimpleDateFormat("yyyy/MM/dd")
					.format(Long.valueOf(yhotlist.get(position).getY_create_time()+"000")));
			tv_number.setText(yhotlist.get(position).getY_comment());
			
			
			TextView tv_id = (TextView) layout.findViewById(R.id.ttt_id);
			tv_id.setText(yhotlist.get(position).getId());
			
			return layout;
		}

		@Override
		public int getCount() {

			// A null list counts as empty, so the ListView shows no rows.
			return yhotlist != null ? yhotlist.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

	}
	/**
	 * Loads the next hot page when scrolling stops with the footer visible. Example: 20 rows plus
	 * the footer give getCount() 21, so a last visible position of 20 requests page 2. The request
	 * goes out only while hothasMoreData is true and no hot request is loading.
	 */
	public class HotOnScrollListener implements AbsListView.OnScrollListener {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& ynewlist != null) {
				int lasPos = view.getLastVisiblePosition();
				if (hothasMoreData&& !hotisLoading) {
					if (lasPos == listView_hot.getCount() -1) {
						// The flag is set before the task starts, so repeated idle events on the
						// footer cannot start duplicate requests; the hot task clears it.
						hotisLoading = true;
						hotpage++;
						Yue_HotListAsynctask asynctask= new Yue_HotListAsynctask();
						asynctask.excute();
					}
				}
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	}
	
	/**
	 * Adapter over ynewlist with the same row layout and binding as HotAdapter, including the
	 * seconds-to-milliseconds date conversion.
	 */
	class NewAdapter extends BaseAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View layout = getActivity().getLayoutInflater().inflate(
					R.layout.item_yuediao, null);
			TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
			TextView tv_date = (TextView) layout.findViewById(R.id.tv_date);
			TextView tv_number = (TextView) layout
					.findViewById(R.id.text_number);
			tv_title.setText(ynewlist.get(position).getY_name());
			// The created-time text gets "000" appended before Long.valueOf, so the value is
			// parsed as milliseconds for SimpleDateFormat.
			tv_date.setText(new SimpleDateFormat("yyyy/MM/dd")
					.format(Long.valueOf(ynewlist.get(position).getY_create_time()+"000")));
			tv_number.setText(ynewlist.get(position).getY_comment());
			
			
			TextView tv_id = (TextView) layout.findViewById(R.id.ttt_id);
			tv_id.setText(ynewlist.get(position).getId());
			
			return layout;
		}

		@Override
		public int getCount() {

			return ynewlist != null ? ynewlist.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

	}
	/**
	 * Loads the next newest page when scrolling stops on the last position, which is the footer
	 * row. It requires newhasMoreData to be true and no newest-list request in flight.
	 */
	public class NewOnScrollListener implements AbsListView.OnScrollListener {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& ynewlist != null) {
				int lasPos = view.getLastVisiblePosition();
				if (newhasMoreData&& !newisLoading) {
					if (lasPos == listView_new.getCount() -1) {
						// The loading flag and the page increment both happen before the request
						// starts; Yue_NewListAsynctask clears the flag and decrements the page if
						// the response cannot be parsed.
						newisLoading = true;
						newpage++;
						Yue_NewListAsynctask asynctask= new Yue_NewListAsynctask();
						asynctask.excute();
					}
				}
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	}
	
	
}
