/*
 * Shows the merchant's products in two tabs, on sale and off the shelf, each backed by its own
 * GoodList adapter that pages through the server list and appends rows as the user scrolls.
 * Tapping a row, or the add button, opens ActivityFishingTackle for a result. An OK result reloads
 * both tabs from page one. The row menu runs down_del to move a product between shelves or delete
 * it, and a status of 1 from the server triggers the same full reload. The two lists share one
 * image option set built in onCreate, and both tabs stay loaded while only one is visible.
 */
package com.telsavex.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsavex.R;
import com.telsavex.app.bean.DiaoJuPing2;
import com.telsavex.app.bean.WebResult;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.BaseViewHolder;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.util.DensityUtil;
import com.telsavex.app.view.ActivityCollector;
import com.telsavex.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "商品发布": the merchant's products, on sale (enabled_type 1) and off the shelf (2), 20 a page.
 * New and edited products go through ActivityFishingTackle; each row's menu puts the product on
 * or off the shelf or deletes it (down_del type "1", "2", "3").
 */
public class GoodManagerAcitivity extends BaseActivity {
	/**
	 * Shared by the add and edit flows, so either one finishing with RESULT_OK reloads both tabs.
	 */
	private static final int REQUEST_GOOD = 1;

	private ListView lv_up, lv_down;
	private TextView tv_up_good, tv_down_good;
	/**
	 * Each list keeps its own rows, page and total, so paging one tab never disturbs the other.
	 */
	private GoodList up = new GoodList(1), down = new GoodList(2);
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.good_up_manager_acitivity);
		ActivityCollector.addActivity(this);
		// Options are built before the lists are bound, because getView reads them for every row.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_img_default_120)
				.showImageForEmptyUri(R.drawable.icon_img_default_120)
				.showImageOnFail(R.drawable.icon_img_default_120)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(this, 3)))
				.build();
		tv_up_good = (TextView) findViewById(R.id.tv_up_good);
		tv_down_good = (TextView) findViewById(R.id.tv_down_good);
		lv_up = (ListView) findViewById(R.id.lv_up);
		lv_down = (ListView) findViewById(R.id.lv_down);
		// Binding sets each list's adapter and listeners; the rows stay empty until the reload
		// below returns.
		up.bind(lv_up);
		down.bind(lv_down);
		findViewById(R.id.lin_up).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTab(true);
			}
		});
		findViewById(R.id.lin_down).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTab(false);
			}
		});
		findViewById(R.id.add_pplx).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GoodManagerAcitivity.this, ActivityFishingTackle.class);
				intent.putExtra("type", false);
				startActivityForResult(intent, REQUEST_GOOD);
			}
		});
		// The on-sale tab is shown first, while both tabs are requested at once.
		showTab(true);
		reload();
	}

	@Override
	protected void onDestroy() {
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}

	public void back(View v) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed edit leaves the current rows and pages as they are.
		if (requestCode == REQUEST_GOOD && resultCode == RESULT_OK) {
			reload();
		}
	}

	private void showTab(boolean onSale) {
		// The selected state marks the active tab header and the two lists swap visibility, so
		// exactly one is shown.
		tv_up_good.setSelected(onSale);
		tv_down_good.setSelected(!onSale);
		lv_up.setVisibility(onSale ? View.VISIBLE : View.GONE);
		lv_down.setVisibility(onSale ? View.GONE : View.VISIBLE);
	}

	/** Both lists from their first page, since a change can move a product between them. */
	private void reload() {
		up.load(1);
		down.load(1);
	}

	private void edit(DiaoJuPing2 good) {
		Intent intent = new Intent(this, ActivityFishingTackle.class);
		intent.putExtra("type", true);
		intent.putExtra("good", good);
		startActivityForResult(intent, REQUEST_GOOD);
	}

	/** The row menu: edit, shelf change ("1" on, "2" off) and delete after a confirmation. */
	private void showMenu(View anchor, final DiaoJuPing2 good, boolean onSale) {
		// Each tab has its own menu layout, so the view ids used below also depend on onSale.
		View m = LayoutInflater.from(this).inflate(
				onSale ? R.layout.pop_good_up__manager : R.layout.pop_good_down__manager, null);
		final PopupWindow popupWindow = new PopupWindow(m, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background plus outside-touchable lets a touch outside the popup dismiss it.
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.setOutsideTouchable(true);
		m.findViewById(onSale ? R.id.up_edit : R.id.down_edit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						edit(good);
					}
				});
		// The shelf action sends the opposite state: an on-sale product gets "2" (off), an
		// off-shelf one gets "1" (on).
		final String shelf = onSale ? "2" : "1";
		m.findViewById(onSale ? R.id.downjia : R.id.up_jia).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						new down_del(good.getId(), shelf).excute();
					}
				});
		m.findViewById(onSale ? R.id.up_del : R.id.down_del).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						// Delete goes through a confirmation dialog, while a shelf change runs at
						// once.
						showDelDialog(good);
					}
				});
		// The popup opens below the tapped icon, shifted 60dp to the left.
		popupWindow.showAsDropDown(anchor, -DensityUtil.dip2px(this, 60), 0);
	}

	private void showDelDialog(final DiaoJuPing2 good) {
		final Dialog dialogs = new Dialog(this, R.style.CustomDialog);
		dialogs.setContentView(R.layout.del_my_yue);
		TextView tv_namesss = (TextView) dialogs.findViewById(R.id.tv_namesss);
		tv_namesss.setText("确定要删除该商品吗");
		dialogs.findViewById(R.id.tv_group_del_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogs.dismiss();
				// Type "3" is the delete request; it runs only after OK is pressed.
				new down_del(good.getId(), "3").excute();
			}
		});
		dialogs.findViewById(R.id.tv_group_del_esc).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogs.dismiss();
			}
		});
		dialogs.show();
	}

	/** One tab: its products, the page last loaded and the server's total. */
	private class GoodList extends BaseAdapter {
		/**
		 * 1 for the on-sale list, 2 for the off-shelf list; it is sent with each page request and
		 * picks the row menu.
		 */
		private int enabled_type;
		private List<DiaoJuPing2> goods = new ArrayList<DiaoJuPing2>();
		/**
		 * The page most recently applied, not the page being requested, so the next scroll asks
		 * for page + 1.
		 */
		private int page = 1;
		/**
		 * The server's row count for this tab; paging stops once goods holds this many.
		 */
		private int total = 0;
		/**
		 * Set when a request starts and cleared when its result arrives, so repeated onScroll
		 * calls at the bottom start only one request.
		 */
		private boolean loading = false;

		GoodList(int enabled_type) {
			this.enabled_type = enabled_type;
		}

		void bind(ListView lv) {
			lv.setAdapter(this);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					edit(goods.get(position));
				}
			});
			// Scrolling to the last row loads the next page while rows are missing.
			lv.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
					// The totalItemCount > 0 check keeps an empty list from counting as scrolled
					// to its end. For example, with 20 of 45 rows loaded, reaching the last row
					// requests page 2. After page 3 the list holds 45 rows and stops.
					if (!loading && totalItemCount > 0
							&& firstVisibleItem + visibleItemCount >= totalItemCount
							&& goods.size() < total) {
						load(page + 1);
					}
				}
			});
		}

		void load(int page_no) {
			// The flag is set before the task starts so that a scroll event arriving in between
			// cannot queue a duplicate page.
			loading = true;
			new show_item_list(this, page_no).excute();
		}

		@Override
		public int getCount() {
			return goods.size();
		}

		@Override
		public DiaoJuPing2 getItem(int position) {
			return goods.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable ids, so the position is used as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled row views are reused and only their content is replaced.
			if (convertView == null) {
				convertView = LayoutInflater.from(GoodManagerAcitivity.this).inflate(
						R.layout.good_item, null);
			}
			final DiaoJuPing2 good = goods.get(position);
			ImageView iv = BaseViewHolder.get(convertView, R.id.iv);
			TextView tv_name = BaseViewHolder.get(convertView, R.id.tv_name);
			TextView tv_price = BaseViewHolder.get(convertView, R.id.tv_price);
			TextView tv_kc = BaseViewHolder.get(convertView, R.id.tv_kc);
			ImageView iv_sel = BaseViewHolder.get(convertView, R.id.iv_sel);
			// With no images the cover is null, and the options then show the default drawable.
			String cover = good.getImages() != null && good.getImages().size() > 0 ? good
					.getImages().get(0) : null;
			ImageLoader.getInstance().displayImage(cover, iv, options);
			tv_name.setText(good.getName());
			tv_price.setText("￥" + good.getPrice());
			tv_kc.setText("库存:" + good.getNum());
			// The listener is set again on every bind so that a recycled view opens the menu for
			// the product it now shows.
			iv_sel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showMenu(v, good, enabled_type == 1);
				}
			});
			return convertView;
		}
	}

	/** 查看老板商品: data.list[DiaoJuPing2], data.page.total_rows. */
	private class show_item_list extends BaseAsynctask<String> {
		private GoodList list;
		private int page_no;

		show_item_list(GoodList list, int page_no) {
			this.list = list;
			this.page_no = page_no;
		}

		@Override
		protected String doInBackground(Object... params) {
			// The page request carries this list's enabled_type and page number, with an empty
			// string as the last argument.
			return DataProvider.show_item_list(getBaseHander(), GoodManagerAcitivity.this,
					list.enabled_type, page_no, "");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The flag is cleared before any check, so a failed page can be retried by scrolling
			// again.
			list.loading = false;
			// A null result or the string "1" is treated as a failed request, and the rows already
			// loaded are kept.
			if (result == null || result.equals("1")) {
				Toast.makeText(getApplicationContext(), "网络连接异常,请稍后重试",
						Toast.LENGTH_SHORT).show();
				return;
			}
			WebResult<DiaoJuPing2> wr = new WebResult<DiaoJuPing2>(result, false,
					DiaoJuPing2.class);
			List<DiaoJuPing2> data = (List<DiaoJuPing2>) wr.getData();
			if (data == null) {
				return;
			}
			// Page 1 replaces the rows, which is how reload refreshes a tab; later pages are
			// appended.
			if (page_no == 1) {
				list.goods.clear();
			}
			list.goods.addAll(data);
			list.page = page_no;
			// If the server sends no count, the total becomes the rows held now, so no further
			// page is requested.
			list.total = wr.getCount() == null ? list.goods.size() : Integer.parseInt(wr
					.getCount());
			list.notifyDataSetChanged();
		}
	}

	/** 上下架/删除: info is shown, and status 1 reloads both lists. */
	private class down_del extends BaseAsynctask<String> {
		LoadingDialog dialog;
		private String mid, type;

		down_del(String mid, String type) {
			this.mid = mid;
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A blocking loading dialog is shown while the shelf change or delete runs.
			dialog = new LoadingDialog(GoodManagerAcitivity.this);
			dialog.show();
		}

		@Override
		protected String doInBackground(Object... params) {
			return DataProvider.down_del(getBaseHander(), GoodManagerAcitivity.this, mid, type);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			if (result == null || result.equals("1")) {
				Toast.makeText(getApplicationContext(), "网络连接异常,请稍后重试",
						Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				JSONObject jb = new JSONObject(result);
				// The server's info message is shown whatever the status.
				Toast.makeText(getApplicationContext(), jb.optString("info"),
						Toast.LENGTH_SHORT).show();
				// Only success reloads, because the product may have moved to the other tab or
				// disappeared.
				if (jb.getInt("status") == 1) {
					reload();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
