/*
 * Shows the user's saved venues in two tabs, each backed by its own FishingInfo2 list and adapter,
 * and lets the user tick entries and remove them. onCreate starts one my_follow load per tab, and
 * each load replaces that tab's list and refreshes its adapter. The edit toggle, the tick buttons
 * on rows, setDelect and the delete button all work through the per-item selectedtype value, on
 * whichever tab the activity's type field names. Deletion runs in this order: a confirm dialog,
 * then an insert_follow request with the ticked ids, then a reload of the current tab.
 */
package com.telsavex.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsavex.R;
import com.telsavex.app.bean.Area;
import com.telsavex.app.bean.FishingInfo2;
import com.telsavex.app.bean.WebResult;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.AreaConfig;
import com.telsavex.app.util.BaseViewHolder;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.util.DensityUtil;
import com.telsavex.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class MyShangJiaActivity extends BaseActivity implements
		OnClickListener {
	Button btn_del;
	private View liner_bianji;
	private TextView tv_bianji;
	private TextView tv_toast;
	private ListView lv_dc, lv_djd;
	private TextView tab_dc, tab_djd;
	DcAdapter adapterdc;
	DealersAdapterGZ adapterGZ;
	/**
	 * Tab the user is viewing: 1 for lv_dc and fishingInfo2sdc, 2 for lv_djd and fishingInfo2sdjd.
	 * Edit mode, delete counting, the empty notice and reload-after-delete all branch on it.
	 */
	private int type = 1;
	/**
	 * Both lists are replaced wholesale by my_follow results, so code that holds an old reference
	 * sees stale data unless it is handed the new list.
	 */
	private List<FishingInfo2> fishingInfo2sdc = new ArrayList<FishingInfo2>();
	private List<FishingInfo2> fishingInfo2sdjd = new ArrayList<FishingInfo2>();
	private Dialog dialogs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_guanzhu_activity);
		TextView tv = (TextView) findViewById(R.id.type_names);
		tv.setText("我的商家");
		configImageLoader();
	
		initUI();
		// Both tabs are fetched up front so each tab label gets its count; the field type stays 1,
		// so the first tab is the one shown.
		new my_follow(type).excute();
		new my_follow(2).excute();
	}

	private void initUI() {
		btn_del = (Button) findViewById(R.id.btn_del);
		btn_del.setOnClickListener(this);
		liner_bianji = findViewById(R.id.liner_bianji);
		tv_bianji = (TextView) findViewById(R.id.tv_bianji);
		tv_toast = (TextView) findViewById(R.id.tv_toast);
		lv_dc = (ListView) findViewById(R.id.lv_dc);
		lv_djd = (ListView) findViewById(R.id.lv_djd);

		tab_dc = (TextView) findViewById(R.id.tab_dc);
		tab_dc.setSelected(true);
		tab_djd = (TextView) findViewById(R.id.tab_djd);
		tab_djd.setSelected(false);
		tab_dc.setOnClickListener(this);
		tab_djd.setOnClickListener(this);
		liner_bianji.setOnClickListener(this);

		adapterdc = new DcAdapter();
		// The adapter keeps its own reference to this list, which my_follow later passes in again
		// through notifyData. It also copies options now, so configImageLoader must already have
		// run.
		adapterGZ = new DealersAdapterGZ(this, fishingInfo2sdjd, options);

		lv_dc.setAdapter(adapterdc);
		lv_djd.setAdapter(adapterGZ);

		lv_dc.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(MyShangJiaActivity.this,
						Fishing_Details2.class);
				// DcAdapter reads the same fishingInfo2sdc field on every call, so the clicked
				// position indexes the list that is on screen.
				intent.putExtra("id", fishingInfo2sdc.get(arg2).getId());
				startActivity(intent);
			}
		});
		lv_djd.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(MyShangJiaActivity.this,
						Fishing_tackle_Details2.class);
				// Reads the adapter's own list, which is the one the rows were drawn from.
				intent.putExtra("id", adapterGZ.dealersLists.get(arg2).getId());
				startActivity(intent);

			}
		});
	}

	public void back(View v) {
		finish();
	}

	/**
	 * Has no list of its own: every call reads the outer fishingInfo2sdc field, so reassigning
	 * that field is enough once notifyDataSetChanged runs.
	 */
	private class DcAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return fishingInfo2sdc.size();
		}

		@Override
		public FishingInfo2 getItem(int position) {
			return fishingInfo2sdc.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are not used; clicks resolve rows by position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(MyShangJiaActivity.this)
						.inflate(R.layout.type_item2, null);
			}
			ImageView iv_gouxuan = BaseViewHolder.get(convertView,
					R.id.iv_gouxuan);
			TextView fishing_name = BaseViewHolder.get(convertView,
					R.id.fishing_name);
			TextView fishing_price = BaseViewHolder.get(convertView,
					R.id.fishing_price);
			ImageView img_fish_list = BaseViewHolder.get(convertView,
					R.id.img_fish_list);
			TextView tv_price_unit = BaseViewHolder.get(convertView,
					R.id.tv_price_unit);
			TextView tv_distance = BaseViewHolder.get(convertView,
					R.id.tv_distance);
			TextView fishing_introduce = BaseViewHolder.get(convertView,
					R.id.fishing_introduce);
			TextView tv_lab = BaseViewHolder.get(convertView, R.id.tv_lab);
			TextView tv_fr = BaseViewHolder.get(convertView, R.id.tv_fr);

			FishingInfo2 fishingInfo = getItem(position);
			// Recycled views get a fresh tag and listener on every bind, so the tick button always
			// acts on the item now in this row.
			iv_gouxuan.setTag(fishingInfo);
			// selectedtype 0 hides the tick button, 1 shows it unticked and 2 shows it ticked;
			// other values leave the recycled view's previous state.
			if (fishingInfo.getSelectedtype() == 0) {
				iv_gouxuan.setVisibility(View.GONE);
			} else if (fishingInfo.getSelectedtype() == 1) {
				iv_gouxuan.setVisibility(View.VISIBLE);
				iv_gouxuan.setSelected(false);
			} else if (fishingInfo.getSelectedtype() == 2) {
				iv_gouxuan.setVisibility(View.VISIBLE);
				iv_gouxuan.setSelected(true);
			}
			// The distribution value is shown with a percent sign, e.g. 15 shows as "15%"; null
			// hides both the label and the value.
			if (fishingInfo.getDistribution() == null) {
				tv_lab.setVisibility(View.GONE);
				tv_fr.setVisibility(View.GONE);
			} else {
				tv_lab.setVisibility(View.VISIBLE);
				tv_fr.setVisibility(View.VISIBLE);
				tv_fr.setText(fishingInfo.getDistribution() + "%");
			}

			// Tapping flips an item between 1 and 2 only, so items outside edit mode (0) are
			// unaffected. setDelect then recounts the ticked items for the delete button.
			iv_gouxuan.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					FishingInfo2 fishingInfo = (FishingInfo2) v.getTag();
					if (fishingInfo.getSelectedtype() == 1) {
						fishingInfo.setSelectedtype(2);
						notifyDataSetChanged();
					} else if (fishingInfo.getSelectedtype() == 2) {
						fishingInfo.setSelectedtype(1);
						notifyDataSetChanged();
					}
					setDelect();
				}
			});

			fishing_name.setText(fishingInfo.getName());
			// The price and unit show only when is_certification is exactly "1"; null or any other
			// value hides them, though the text is still set below.
			if(fishingInfo.getIs_certification()==null){
				fishing_price.setVisibility(View.GONE);
				tv_price_unit.setVisibility(View.GONE);
			}else if (fishingInfo.getIs_certification().equals("1")) {
				fishing_price.setVisibility(View.VISIBLE);
				tv_price_unit.setVisibility(View.VISIBLE);
			} else {
				fishing_price.setVisibility(View.GONE);
				tv_price_unit.setVisibility(View.GONE);
			}
			
			fishing_introduce.setText(fishingInfo.getAddress());
			fishing_price.setText("¥" + fishingInfo.getPrice());
			if(fishingInfo.getPrice_unit()!=null) {
				 tv_price_unit.setText(fishingInfo.getPrice_unit());
			} else {
				 tv_price_unit.setText("");
			}

			// Load errors are swallowed; options supply the placeholder for an empty or failed
			// image.
			try {
				ImageLoader.getInstance().displayImage(
						fishingInfo.getCover_image(), img_fish_list, options);
			} catch (Exception e) {
			}

			// The distance is in metres and shown in km with one decimal, e.g. 2345 m gives
			// "2.3km". Any parse failure, or a missing area, leaves the text empty.
			Area area = AreaConfig.getGpsArea(MyShangJiaActivity.this);
			// Cleared first so a recycled row never keeps the previous venue's distance when this
			// one cannot be computed.
			tv_distance.setText("");
			try {
				LatLng locLatlng = new LatLng(Double.parseDouble(area.lat),
						Double.parseDouble(area.lng));
				LatLng dcLatlng = new LatLng(
						Double.parseDouble(fishingInfo.getLatitude()),
						Double.parseDouble(fishingInfo.getLongitude()));
				float distance = AMapUtils.calculateLineDistance(locLatlng,
						dcLatlng);
				tv_distance.setText(String.format("%.1f", distance / 1000)
						+ "km");
			} catch (Exception e) {
			}
			return convertView;
		}

	}

	/**
	 * One options object feeds both adapters: DcAdapter reads the field, and DealersAdapterGZ
	 * copies it when it is built.
	 */
	private void configImageLoader() {

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_img_default_120)
				.showImageForEmptyUri(R.drawable.icon_img_default_120)
				.showImageOnFail(R.drawable.icon_img_default_120)
				.cacheInMemory(true).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(this, 3)))
				.build();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.liner_bianji:
			// The label text serves as the edit-mode flag. Entering edit mode marks every item of
			// the current tab 1, so the tick buttons appear unticked; leaving resets them to 0 and
			// restores the plain delete label.
			if (tv_bianji.getText().toString().equals("编辑")) {
				btn_del.setVisibility(View.VISIBLE);
				tv_bianji.setText("完成");
				if (type == 1) {
					for (int i = 0; i < fishingInfo2sdc.size(); i++) {
						FishingInfo2 fishingInfo2 = fishingInfo2sdc.get(i);
						fishingInfo2.setSelectedtype(1);
					}
					adapterdc.notifyDataSetChanged();
				} else {
					for (int i = 0; i < fishingInfo2sdjd.size(); i++) {
						FishingInfo2 fishingInfo2 = fishingInfo2sdjd.get(i);
						fishingInfo2.setSelectedtype(1);
					}
					adapterGZ.notifyDataSetChanged();
				}

			} else {
				tv_bianji.setText("编辑");
				btn_del.setVisibility(View.GONE);
				if (type == 1) {
					for (int i = 0; i < fishingInfo2sdc.size(); i++) {
						FishingInfo2 fishingInfo2 = fishingInfo2sdc.get(i);
						fishingInfo2.setSelectedtype(0);
					}
					adapterdc.notifyDataSetChanged();
				} else {
					for (int i = 0; i < fishingInfo2sdjd.size(); i++) {
						FishingInfo2 fishingInfo2 = fishingInfo2sdjd.get(i);
						fishingInfo2.setSelectedtype(0);
					}
					adapterGZ.notifyDataSetChanged();
				}
				btn_del.setText("删除");
			}
			break;
		// Switching tabs leaves edit mode, resets selection on both lists and reloads only the
		// chosen tab. Only the shown tab's adapter is notified here; my_follow refreshes it again
		// when it finishes.
		case R.id.tab_dc:
			type = 1;
			btn_del.setVisibility(View.GONE);
			btn_del.setText("删除");
			lv_dc.setVisibility(View.VISIBLE);
			lv_djd.setVisibility(View.GONE);
			tab_dc.setSelected(true);
			tab_djd.setSelected(false);
			new my_follow(type).excute();
			tv_bianji.setText("编辑");
			for (int i = 0; i < fishingInfo2sdc.size(); i++) {
				FishingInfo2 fishingInfo2 = fishingInfo2sdc.get(i);
				fishingInfo2.setSelectedtype(0);
			}
			for (int i = 0; i < fishingInfo2sdjd.size(); i++) {
				FishingInfo2 fishingInfo2 = fishingInfo2sdjd.get(i);
				fishingInfo2.setSelectedtype(0);
			}
			adapterdc.notifyDataSetChanged();
			break;
		case R.id.tab_djd:
			type = 2;
			btn_del.setVisibility(View.GONE);
			btn_del.setText("删除");
			lv_dc.setVisibility(View.GONE);
			lv_djd.setVisibility(View.VISIBLE);
			tab_dc.setSelected(false);
			tab_djd.setSelected(true);
			new my_follow(type).excute();
			tv_bianji.setText("编辑");
			for (int i = 0; i < fishingInfo2sdjd.size(); i++) {
				FishingInfo2 fishingInfo2 = fishingInfo2sdjd.get(i);
				fishingInfo2.setSelectedtype(0);
			}
			for (int i = 0; i < fishingInfo2sdc.size(); i++) {
				FishingInfo2 fishingInfo2 = fishingInfo2sdc.get(i);
				fishingInfo2.setSelectedtype(0);
			}
			adapterGZ.notifyDataSetChanged();
			break;
		// Deletion needs at least one ticked (2) item in the current tab; otherwise a toast is
		// shown and no dialog opens.
		case R.id.btn_del:
			if (type == 1) {
				int count = 0;
				for (int i = 0; i < fishingInfo2sdc.size(); i++) {
					if (fishingInfo2sdc.get(i).getSelectedtype() == 2) {
						count++;
					}
				}
				if (count == 0) {
					Toast.makeText(getApplicationContext(), "请选择删除项", Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				int count = 0;
				for (int i = 0; i < fishingInfo2sdjd.size(); i++) {
					if (fishingInfo2sdjd.get(i).getSelectedtype() == 2) {
						count++;
					}
				}
				if (count == 0) {
					Toast.makeText(getApplicationContext(), "请选择删除项", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			showdelgroupDialog();
			break;
		default:
			break;
		}

	}

	private DisplayImageOptions options;

	/**
	 * Unlike DcAdapter it holds its own list reference, which notifyData swaps. getItem returns
	 * null, so callers read dealersLists directly.
	 */
	private class DealersAdapterGZ extends BaseAdapter {
		private LayoutInflater mInflater;
		public List<FishingInfo2> dealersLists;
		private Context context;
		private DisplayImageOptions options;

		public DealersAdapterGZ(Context context,
				List<FishingInfo2> dealersLists,
				DisplayImageOptions options) {
			mInflater = LayoutInflater.from(context);
			this.context = context;
			this.dealersLists = dealersLists;
			this.options = options;
		}

		public void notifyData(List<FishingInfo2> dealersLists){
			this.dealersLists = dealersLists;
			this.notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return dealersLists.size();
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
				convertView = mInflater.inflate(R.layout.dealers_item, null);
			}
			
			ImageView iv_gouxuan = BaseViewHolder.get(convertView,
					R.id.iv_gouxuan);
			TextView tv_seller_name = BaseViewHolder.get(convertView,
					R.id.tv_seller_name);
			TextView tv_major = BaseViewHolder.get(convertView, R.id.tv_major);
			TextView tv_address = BaseViewHolder.get(convertView, R.id.tv_address);
			ImageView img_dealers = BaseViewHolder.get(convertView,
					R.id.img_dealers);
			
			FishingInfo2 dealersList = dealersLists.get(position);
			if (dealersList.getSelectedtype() == 0) {
				iv_gouxuan.setVisibility(View.GONE);
			} else if (dealersList.getSelectedtype() == 1) {
				iv_gouxuan.setVisibility(View.VISIBLE);
				iv_gouxuan.setSelected(false);
			} else if (dealersList.getSelectedtype() == 2) {
				iv_gouxuan.setVisibility(View.VISIBLE);
				iv_gouxuan.setSelected(true);
			}
			iv_gouxuan.setTag(dealersList);
			iv_gouxuan.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					FishingInfo2 fishingInfo = (FishingInfo2) v.getTag();
					if (fishingInfo.getSelectedtype() == 1) {
						fishingInfo.setSelectedtype(2);
						notifyDataSetChanged();
					} else if (fishingInfo.getSelectedtype() == 2) {
						fishingInfo.setSelectedtype(1);
						notifyDataSetChanged();
					}
					setDelect();
				
				}
			});
			tv_seller_name.setText(dealersList.getName());
			tv_address.setText(dealersList.getAddress());
			try {
				ImageLoader.getInstance().displayImage(
						dealersList.getCover_image(), img_dealers, options);
			} catch (Exception e) {
			}

			return convertView;
		}

	}

	/**
	 * Counts the ticked items of the current tab into the delete button label, e.g. three ticked
	 * items give "删除(3)".
	 */
	public void setDelect() {
		if (type == 1) {
			int count = 0;
			for (int i = 0; i < fishingInfo2sdc.size(); i++) {
				if (fishingInfo2sdc.get(i).getSelectedtype() == 2) {
					count++;
				}
			}
			btn_del.setText("删除(" + count + ")");
		} else {
			int count = 0;
			for (int i = 0; i < fishingInfo2sdjd.size(); i++) {
				if (fishingInfo2sdjd.get(i).getSelectedtype() == 2) {
					count++;
				}
			}
			btn_del.setText("删除(" + count + ")");
		}
	}

	/**
	 * Fetches one tab's list. Its own type field shadows the activity's, so a result always lands
	 * in the list it was requested for, even if the user has switched tabs since.
	 */
	private class my_follow extends BaseAsynctask<Object> {
		private int type;
		LoadingDialog dialog;

		public my_follow(int type) {
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadingDialog(MyShangJiaActivity.this);
			dialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.my_distribution_list(getBaseHander(),
					MyShangJiaActivity.this, type);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// The raw response string is parsed here; getData gives the rows and getCount the
			// total shown in the tab label.
			WebResult<FishingInfo2> result2 = new WebResult<FishingInfo2>(
					(String) result, false, FishingInfo2.class);

			List<FishingInfo2> data = (List<FishingInfo2>) result2.getData();
			if (type == 1) {
				if (data != null) {
					if(data.size()==0){
						tv_toast.setVisibility(View.VISIBLE);
					}else{
						tv_toast.setVisibility(View.GONE);
					}
					 tab_dc.setText("钓场("+result2.getCount()+")");
					 
					// The list is swapped for the new one; DcAdapter picks it up because it reads
					// this field.
					fishingInfo2sdc = data;
					adapterdc.notifyDataSetChanged();
				} else {
					// With no parsed data the old rows are cleared in place and the empty notice
					// is shown.
					fishingInfo2sdc.clear();
					adapterdc.notifyDataSetChanged();
					tv_toast.setVisibility(View.VISIBLE);
				}
			} else {
				if (data != null) {
					if(data.size()==0){
						tv_toast.setVisibility(View.VISIBLE);
					}else{
						tv_toast.setVisibility(View.GONE);
					}
					tab_djd.setText("钓具店("+result2.getCount()+")");
					fishingInfo2sdjd = data;
					adapterGZ.notifyData(fishingInfo2sdjd);
				} else {
					fishingInfo2sdjd.clear();
					adapterGZ.notifyData(fishingInfo2sdjd);
					tv_toast.setVisibility(View.VISIBLE);
				}
			}
			// The empty notice belongs to the tab shown, whichever tab answered last.
			tv_toast.setVisibility((MyShangJiaActivity.this.type == 1 ? fishingInfo2sdc : fishingInfo2sdjd).size() == 0 ? View.VISIBLE : View.GONE);
			// Every finished load leaves edit mode and hides the delete button, whichever tab it
			// was for.
			tv_bianji.setText("编辑");
			btn_del.setVisibility(View.GONE);
			btn_del.setText("删除");
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		}
	}

	/**
	 * Sends the ids of the ticked items. When the result is non-null and not "1" it reloads the
	 * tab the activity shows at that moment; otherwise it shows a network error toast.
	 */
	private class insert_follow extends BaseAsynctask<Object> {
		private List<String> fids;
		public insert_follow(List<String> fids) {
			this.fids = fids;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.my_distribution_delete(getBaseHander(),
					MyShangJiaActivity.this, fids);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result != null && !((String) result).equals("1")) {
				  new my_follow(type).excute();
			} else {
				Toast.makeText(getApplicationContext(), "网络连接异常,请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Asks for confirmation. OK gathers the getDid values of ticked items from the current tab,
	 * starts insert_follow and closes the dialog; cancel only closes it.
	 */
	private void showdelgroupDialog() {
		dialogs = new Dialog(MyShangJiaActivity.this, R.style.CustomDialog);
		dialogs.setContentView(R.layout.del_my_yue);
		TextView tv_namesss = (TextView) dialogs.findViewById(R.id.tv_namesss);
		tv_namesss.setText("确定要删除关注吗");
		TextView okBtn = (TextView) dialogs.findViewById(R.id.tv_group_del_ok);
		TextView canclebtn = (TextView) dialogs
				.findViewById(R.id.tv_group_del_esc);
		okBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// getDid is collected here, whereas row clicks open details with getId.
				List<String> list = new ArrayList<String>();
				if (type == 1) {
					for (int i = 0; i < fishingInfo2sdc.size(); i++) {
						if (fishingInfo2sdc.get(i).getSelectedtype() == 2) {
							list.add(fishingInfo2sdc.get(i).getDid());
						}
					}
				} else {
					for (int i = 0; i < fishingInfo2sdjd.size(); i++) {
						if (fishingInfo2sdjd.get(i).getSelectedtype() == 2) {
							list.add(fishingInfo2sdjd.get(i).getDid());
						}
					}
				}
				new insert_follow(list).excute();
				dialogs.dismiss();
			}
		});
		canclebtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogs.dismiss();
			}
		});
		dialogs.show();
	}

}
