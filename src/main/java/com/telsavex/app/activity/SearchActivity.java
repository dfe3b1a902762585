/*
 * Runs a search screen whose mode comes from the launching intent's "type" extra. The mode decides
 * the hint text, the fishType code sent with keyword queries, and which activity a chosen keyword
 * opens. Typing text hides the history panel, shows a results list and fires a keyword request.
 * Clearing the text swaps the panels back and reloads history: from the local ActiveAndroid
 * SearchHistory table when logged out, or from the server when logged in. The inner BaseAsynctask
 * subclasses fetch data in doInBackground, then parse the JSON and rebind the shared lists and
 * adapters in onPostExecute.
 */
package com.telsavex.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.adapter.CatagoryListAdapter;
import com.telsavex.app.adapter.FishingTypeAdapter;
import com.telsavex.app.adapter.SearchAdapter;
import com.telsavex.app.adapter.SearchHistoryAdapter;
import com.telsavex.app.bean.CatagoryList;
import com.telsavex.app.bean.FishingList;
import com.telsavex.app.bean.SearchHistory;
import com.telsavex.app.bean.Searchs;
import com.telsavex.app.bean.User;
import com.telsavex.app.bean.WebResult;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.AreaConfig;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.view.ActivityCollector;
import com.telsavex.app.view.ClearEditText;
import com.telsavex.app.view.LoadingDialog;
import com.telsavex.app.view.MyGridView;
import com.telsavex.app.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the back button and the clear-history icon use this class as their listener; every other
 * view gets an anonymous listener built in intUi.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

	private ClearEditText edit_search;
	/**
	 * Written only by the mode-1 type list click and forwarded as the "typeid" extra.
	 */
	private int typeid = 0;
	/**
	 * Loading dialog shared by the two category tasks; each onPostExecute dismisses it and sets it
	 * to null.
	 */
	private LoadingDialog dialog;
	private CatagoryListAdapter catagoryListAdapter;
	/**
	 * Backing list of lAdapter, appended to by FishingListAsynctask and indexed by position in
	 * mListView clicks.
	 */
	private List<FishingList> fishingLists = new ArrayList<FishingList>();
	/**
	 * Filled only by CategoryListAsynctask and indexed by position in the mode 2 and 3 type list
	 * clicks.
	 */
	private List<CatagoryList> catagoryLists = new ArrayList<CatagoryList>();
	/**
	 * Shared by the history grid and its clicks; select() replaces the reference while
	 * SearchHistoryAsynctask refills it in place, so each replacement is followed by a new
	 * gAdapter.
	 */
	private List<SearchHistory> histories = new ArrayList<SearchHistory>();
	/**
	 * Replaced wholesale when results arrive; click handlers read this field at click time, so
	 * they index the same list the adapter shows.
	 */
	private List<Searchs> searchs = new ArrayList<Searchs>();// 搜索结果
	private SearchAdapter searchAdapter; // 搜索adapter
	private ScrollView liner_search;// 搜索历史
	private RelativeLayout rel_searchs_list;
	private ListView search_list; // 搜索结果列表
	private FishingTypeAdapter lAdapter; // 钓场类型
	private MyGridView mGridView; // grid
	private MyListView mListView; // 钓场类型
	private RelativeLayout rel_null; // 无历史搜索
	private SearchHistoryAdapter gAdapter; // 历史搜索
	/**
	 * Sent with every keyword query: 1 for type extra 1, 3 for type extra 2, 2 for type extra 3,
	 * and 0 when no mode matched.
	 */
	private int fishType; // 搜索类型
	private RelativeLayout rel_type; // 钓场类型
	/**
	 * Rebuilt on each showdelgroupDialog call.
	 */
	private Dialog dialogs = null;// 清空历史
	/**
	 * Snapshot taken once in onCreate; every login check in this class uses it, while
	 * SearchHistoryAsynctask reads its own fresh copy.
	 */
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// select() must run before intUi so that the gAdapter built there wraps the list just
		// loaded from the local table, not the empty initial list.
		super.onCreate(savedInstanceState);
		ActivityCollector.addActivity(this);
		setContentView(R.layout.activity_search);
		user = AreaConfig.getUser(this);
		if (!user.isLogin()) {
			select();
		}
		// Keeps the keyboard closed when the screen opens even though the search field exists.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		intUi();

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Starts the Umeng analytics page session; onPause ends it.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Unregisters from the collector before the framework teardown.
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}

	/**
	 * Binds views, sets up both panels, installs the listeners for the mode chosen by the intent,
	 * then performs the first history load.
	 */
	private void intUi() {
		mListView = (MyListView) findViewById(R.id.listView_search);
		mGridView = (MyGridView) findViewById(R.id.gridView_search);
		mGridView.setSelector(R.drawable.grid_selector);
		mListView.setSelector(R.drawable.selector_click);
		mListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		mGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		findViewById(R.id.img_back).setOnClickListener(this);
		edit_search = (ClearEditText) findViewById(R.id.edit_search);
		TextView tv_type = (TextView) findViewById(R.id.tv_type);
		findViewById(R.id.img_history_del).setOnClickListener(this);
		rel_type = (RelativeLayout) findViewById(R.id.rel_type);
		rel_null = (RelativeLayout) findViewById(R.id.rel_null);
		rel_searchs_list = (RelativeLayout) findViewById(R.id.rel_searchs_list);
		search_list = (ListView) findViewById(R.id.search_lists);
		// Starts bound to the empty results list; SeacrchAsynctask swaps in a new adapter when
		// data arrives.
		searchAdapter = new SearchAdapter(getApplicationContext(), searchs);
		search_list.setAdapter(searchAdapter);
		liner_search = (ScrollView) findViewById(R.id.scrollView_search);
		// Initial state: history panel shown, results panel hidden until the user types.
		liner_search.setVisibility(View.VISIBLE);
		rel_searchs_list.setVisibility(View.GONE);
		search_list.setSelector(R.drawable.selector_click);
		search_list.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		gAdapter = new SearchHistoryAdapter(getApplicationContext(), histories);
		mGridView.setAdapter(gAdapter);
		edit_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any non-empty text, including only spaces, switches to results and starts a
				// fresh request; the query itself is read and trimmed inside the task.
				if (s.length() > 0) {
				
					rel_searchs_list.setVisibility(View.VISIBLE);
					liner_search.setVisibility(View.GONE);
					new SeacrchAsynctask().excute();
				} else {
					rel_searchs_list.setVisibility(View.GONE);
					liner_search.setVisibility(View.VISIBLE);
					// Logged out: reload the local table; the adapter is rebuilt because select()
					// replaced the histories reference.
					if (!user.isLogin()) {
						select();
						gAdapter = new SearchHistoryAdapter(
								getApplicationContext(), histories);
						mGridView.setAdapter(gAdapter);
					} else {
						// Logged in: the task refills histories and rebinds the grid itself.
						new SearchHistoryAsynctask().excute();
					}

				}
			}
		});

		// With no "type" extra or a value other than 1, 2 or 3, no branch runs: fishType stays 0
		// and no item or editor-action listeners are installed.
		final Intent intent = getIntent();
		if (intent.hasExtra("type")
				&& intent.getIntExtra("type", 0) == 1) {
			lAdapter = new FishingTypeAdapter(fishingLists,
					getApplicationContext());
			mListView.setAdapter(lAdapter);
			tv_type.setText("钓场类型");
			edit_search.setHint("搜索钓场");
			fishType = 1;
			// Only the IME search action is consumed, launching with the trimmed text; other
			// actions return false so default handling continues.
			edit_search
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							if (actionId == EditorInfo.IME_ACTION_SEARCH) {
								Intent fishingintent = new Intent();
								fishingintent.setClass(getApplicationContext(),
										FishingListActivity.class);
								fishingintent.putExtra("search", edit_search
										.getText().toString().trim());
								startActivity(fishingintent);
								return true;
							}
							return false;
						}
					});
			// A result tap opens the list and then records the keyword in the local table,
			// whatever the login state.
			search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Searchs searchs1 = searchs.get(position);
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),
							FishingListActivity.class);
					intent.putExtra("search", searchs1.getKeyword());
					startActivity(intent);
					addsearch(position, searchs1.getKeyword());
				}
			});
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					SearchHistory searchHistory = histories.get(position);
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),
							FishingListActivity.class);
					intent.putExtra("search", searchHistory.getS_key());
					startActivity(intent);
				}
			});
			// A type tap opens the list filtered by that type's id and name, with an empty search
			// string.
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					FishingList fishingList = fishingLists.get(position);
					typeid = fishingList.getId();
					String name = fishingList.getName();
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),
							FishingListActivity.class);
					intent.putExtra("typeid", typeid);
					intent.putExtra("name", name);
					intent.putExtra("search", "");
					startActivity(intent);
				}

			});
			// Only mode 1 loads the type list shown in mListView.
			new FishingListAsynctask().excute();

		} else if (intent.hasExtra("type")
				&& intent.getIntExtra("type", 0) == 2) {
			// Modes 2 and 3 hide the type header and list, though their list click handlers are
			// still set.
			rel_type.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			tv_type.setText("钓具类型");
			edit_search.setHint("搜索钓具");
			fishType = 3;
			edit_search
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							if (actionId == EditorInfo.IME_ACTION_SEARCH) {
								Intent fishingintent = new Intent();
								fishingintent.setClass(getApplicationContext(),
										DJActivity.class);
								fishingintent.putExtra("search", edit_search
										.getText().toString().trim());
								startActivity(fishingintent);
								return true;
							}
							return false;
						}
					});
			search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Searchs searchs1 = searchs.get(position);
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), DJActivity.class);
					intent.putExtra("search", searchs1.getKeyword());
					startActivity(intent);
					addsearch(position, searchs1.getKeyword());
				}
			});
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					SearchHistory searchHistory = histories.get(position);
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), DJActivity.class);
					intent.putExtra("search", searchHistory.getS_key());
					startActivity(intent);
				}
			});
			// Opens the dealer list by category id, with an empty search string.
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					CatagoryList catagoryList = catagoryLists.get(position);
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),
							DealersActivity.class);
					intent.putExtra("catagoryID", catagoryList.getId());
					intent.putExtra("search", "");
					startActivity(intent);
				}

			});

		} else if (intent.hasExtra("type")
				&& intent.getIntExtra("type", 0) == 3) {
			// Mode 3 sends fishType 2 and opens DealersActivity for every kind of selection.
			rel_type.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			tv_type.setText("钓具店类型");
			edit_search.setHint("搜索钓具店");
			fishType = 2;
			edit_search
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							if (actionId == EditorInfo.IME_ACTION_SEARCH) {
								Intent fishingintent = new Intent();
								fishingintent.setClass(getApplicationContext(),
										DealersActivity.class);
								fishingintent.putExtra("search", edit_search
										.getText().toString().trim());
								startActivity(fishingintent);
								return true;
							}
							return false;
						}
					});
			search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Searchs searchs1 = searchs.get(position);
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),
							DealersActivity.class);
					intent.putExtra("search", searchs1.getKeyword());
					startActivity(intent);
					addsearch(position, searchs1.getKeyword());
				}
			});
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					SearchHistory searchHistory = histories.get(position);
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),
							DealersActivity.class);
					intent.putExtra("search", searchHistory.getS_key());
					startActivity(intent);
				}
			});
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					CatagoryList catagoryList = catagoryLists.get(position);
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),
							DealersActivity.class);
					intent.putExtra("catagoryID", catagoryList.getId());
					intent.putExtra("search", "");
					startActivity(intent);
				}

			});
		}
		// Logged in: fetch history from the server; logged out: the local list loaded in onCreate
		// decides between the placeholder and the grid.
		if (user.isLogin()) {
			new SearchHistoryAsynctask().excute();
		} else {
			if (histories.size() > 0) {
				rel_null.setVisibility(View.GONE);
				mGridView.setVisibility(View.VISIBLE);
			} else {
				rel_null.setVisibility(View.VISIBLE);
				mGridView.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Deletes the stored row with the same key before saving a new one, so a keyword picked twice
	 * stays stored once and is saved again as a new row.
	 */
	private void addsearch(int i, String key) {
		new Delete().from(SearchHistory.class).where("s_key=?", key)
				.executeSingle();
		SearchHistory searchHistory = new SearchHistory();
		searchHistory.s_key = key;
		searchHistory.save();
	}

	// 查询历史
	private void select() {
		// Also empties the results list; callers must rebuild gAdapter because histories becomes a
		// new list returned by the query.
		searchs.clear();
		histories = new Select().from(SearchHistory.class).execute();
	}

	// 清空历史
	private void deletes() {
		// Clears only the local table, then forces the empty-history state instead of checking the
		// reloaded list.
		new Delete().from(SearchHistory.class).execute();
		select();
		gAdapter = new SearchHistoryAdapter(getApplicationContext(), histories);
		mGridView.setAdapter(gAdapter);
		rel_null.setVisibility(View.VISIBLE);
		mGridView.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id; any other id is ignored.
		switch (v.getId()) {
		case R.id.img_back:
			this.finish();
			break;
		case R.id.img_history_del:
			showdelgroupDialog();
			break;

		default:
			break;
		}
	}

	/** 清空搜索历史对话框 **/
	private void showdelgroupDialog() {
		dialogs = new Dialog(this, R.style.CustomDialog);
		dialogs.setContentView(R.layout.del_my_yue);
		dialogs.setCanceledOnTouchOutside(true);
		TextView tv_namesss = (TextView) dialogs.findViewById(R.id.tv_namesss);
		tv_namesss.setText("确定要清空搜索历史吗");
		TextView okBtn = (TextView) dialogs.findViewById(R.id.tv_group_del_ok);
		TextView canclebtn = (TextView) dialogs
				.findViewById(R.id.tv_group_del_esc);
		// Confirm clears locally when logged out or asks the server when logged in; the dialog
		// closes at once without waiting for the server reply.
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!user.isLogin()) {
					deletes();
				} else {
					new CleanHistoryAsynctask().excute();
				}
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

	/**
	 * 物品分类
	 */
	class CategoryListAsynctask extends BaseAsynctask<Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadingDialog(SearchActivity.this);
			dialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {

			return DataProvider.get_item_category_list(getBaseHander(),
					getApplicationContext());
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// The dialog is dismissed before parsing, so it closes even when the response is
			// malformed.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			try {
				JSONObject jsonObject = new JSONObject((String) result);
				JSONObject object = jsonObject.getJSONObject("data");
				JSONArray jsonArray = object.getJSONArray("list");
				for (int i = 0; i < jsonArray.length(); i++) {
					CatagoryList catagoryList = new CatagoryList();
					JSONObject data = jsonArray.getJSONObject(i);
					catagoryList.setId(Integer.valueOf(data.getString("id")));
					catagoryList.setName(data.getString("name"));
					// Appends without clearing first, so a second run would list each category
					// twice.
					catagoryLists.add(catagoryList);
				}
				catagoryListAdapter.notifyData(catagoryLists);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 清空历史
	 */
	class CleanHistoryAsynctask extends BaseAsynctask<Object> {

		@Override
		protected Object doInBackground(Object... params) {

			return DataProvider.get_clean_search_history(getBaseHander(),
					getApplicationContext());
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			try {
				JSONObject object = new JSONObject((String) result);
				int status = object.getInt("status");
				String info = object.getString("info");
				if (status == 1) {
					new SearchHistoryAsynctask().excute();
					Toast.makeText(getApplicationContext(), info,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), info,
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loads the fishing-place types for mode 1 in the same data.list shape as the category task,
	 * appending to fishingLists and refreshing lAdapter in place.
	 */
	class FishingListAsynctask extends BaseAsynctask<Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadingDialog(SearchActivity.this);
			dialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {

			return DataProvider.get_fishing_place_category_list(getBaseHander(), getApplicationContext());
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			try {
				JSONObject jsonObject = new JSONObject((String) result);
				JSONObject object = jsonObject.getJSONObject("data");
				JSONArray jsonArray = object.getJSONArray("list");
				for (int i = 0; i < jsonArray.length(); i++) {
					FishingList fishingList = new FishingList();
					JSONObject data = jsonArray.getJSONObject(i);
					fishingList.setId(Integer.valueOf(data.getString("id")));
					fishingList.setName(data.getString("name"));
					fishingLists.add(fishingList);
				}
				lAdapter.notifyData(fishingLists);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 搜索历史
	 */
	class SearchHistoryAsynctask extends BaseAsynctask<Object> {

		@Override
		protected Object doInBackground(Object... params) {
			// Reads the stored user again rather than the activity field, and passes the login
			// state to the request as a flag.
			User user = AreaConfig.getUser(SearchActivity.this);
			if (user.isLogin()) {
				return DataProvider
						.get_search_history(getBaseHander(),
								getApplicationContext(), true);
			} else {
				return DataProvider.get_search_history(getBaseHander(),
						getApplicationContext(), false);
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Cleared before parsing, so a failed or non-1 response leaves no stale entries in the
			// list.
			histories.clear();
			try {
				JSONObject object = new JSONObject((String) result);
				int status = object.getInt("status");
				// Any status other than 1 shows the no-history placeholder and hides the grid.
				if (status == 1) {
					rel_null.setVisibility(View.GONE);
					mGridView.setVisibility(View.VISIBLE);
					// Each element of the data array is read only for its s_key string.
					JSONArray jsonArray = object.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						SearchHistory searchHistory = new SearchHistory();
						JSONObject data = jsonArray.getJSONObject(i);
						searchHistory.setS_key(data.getString("s_key"));
						histories.add(searchHistory);
					}
					// A new adapter is bound because the grid is otherwise left wrapping whatever
					// list it was last given.
					gAdapter = new SearchHistoryAdapter(getApplicationContext(),
							histories);
					mGridView.setAdapter(gAdapter);
				} else {
					rel_null.setVisibility(View.VISIBLE);
					mGridView.setVisibility(View.GONE);
				}

			} catch (JSONException e) {
				// A parse failure falls back to the empty state with a rebuilt, empty adapter.
				e.printStackTrace();
				histories.clear();
				gAdapter = new SearchHistoryAdapter(getApplicationContext(),
						histories);
				mGridView.setAdapter(gAdapter);
				rel_null.setVisibility(View.VISIBLE);
				mGridView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Queries keywords using the trimmed field text, the stored region id and fishType, and parses
	 * the reply with WebResult into Searchs items.
	 */
	class SeacrchAsynctask extends BaseAsynctask<Object> {

		@Override
		protected Object doInBackground(Object... params) {

			return DataProvider.get_fishing_place_keyword(getBaseHander(),
					getApplicationContext(), edit_search.getText().toString()
							.trim(), AreaConfig
							.readRegion_id(getApplicationContext()), fishType);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			WebResult<Searchs> searchs1 = new WebResult<Searchs>((String) result,
					false, Searchs.class);
			List<Searchs> data = (List<Searchs>) searchs1.getData();
			// A null data list leaves the previous results and adapter untouched.
			if (data != null) {
				// Replacing the field keeps the three result click handlers indexing the same list
				// the new adapter displays.
				searchs = data;
				searchAdapter = new SearchAdapter(getApplicationContext(),
						searchs);
				search_list.setAdapter(searchAdapter);
			}
		}
	}
}
