/*
 * Shows the user's followed items in two tabs, fishing spots (type 1) and tackle shops (type 2),
 * each with its own ListView and its own list of FishingInfo2. The my_follow task fetches one
 * tab's list, replaces that tab's list and leaves edit mode; on start my_follow2 only fills in the
 * shop tab's count. In edit mode each item's selectedtype drives its checkbox: 0 hidden, 1 shown
 * and unchecked, 2 checked. The delete button gathers the ids of checked items in the current tab,
 * and insert_follow sends them and then reloads that tab. The type field decides which list the
 * edit, count and delete steps act on.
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
import com.telsavex.app.bean.ServiceList;
import com.telsavex.app.bean.WebResult;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.AreaConfig;
import com.telsavex.app.util.BaseViewHolder;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.util.DensityUtil;
import com.telsavex.app.util.ImageFetchUtil;
import com.telsavex.app.view.FlowLayout;
import com.telsavex.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class MyGuanZhuActivity extends BaseActivity implements OnClickListener {

	/**
	 * Built in configImageLoader and read by both adapters; DealersAdapterGZ copies the reference
	 * in its constructor, so this must be set before initUI runs.
	 */
	DisplayImageOptions options;// 图片参数
	
	
	private TextView tab_dc;
	private TextView tab_djd;
	private TextView tv_toast;
	private View liner_bianji;
	private TextView tv_bianji;
	Button btn_del;

	
	private ListView lv_dc;
	private ListView lv_djd;
	
	DealersAdapterGZ adapterGZ  ;
	DcAdapter adapterdc ;
	
	/**
	 * 1 while the spots tab is showing, 2 while the shops tab is; read by onClick, setDelect and
	 * the dialog's OK handler to pick the list they work on.
	 */
	private int type = 1;
	boolean onCreate = false;
	
	/**
	 * Both lists are replaced wholesale by my_follow. DcAdapter reads this field on every call, so
	 * a new list is picked up by notifyDataSetChanged alone.
	 */
	private List<FishingInfo2> fishingInfo2sdc = new ArrayList<FishingInfo2>();
	/**
	 * DealersAdapterGZ keeps its own reference to this list, so a replacement must also be handed
	 * to it through notifyData.
	 */
	private List<FishingInfo2> fishingInfo2sdjd = new ArrayList<FishingInfo2>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_guanzhu_activity);
		// Must run before initUI, because initUI passes options into the DealersAdapterGZ
		// constructor.
		configImageLoader();//配置图片简单的属性
		initUI();

		// At start the spots list is loaded in full, but the shops list gets only its tab count;
		// its rows load when the shops tab is tapped.
		new my_follow(type).excute();//初始化钓场
		new my_follow2().excute();//初始化钓具店数量
		
	}

	private void initUI(){
		
		onCreate = true;
		btn_del = (Button) findViewById(R.id.btn_del);
		btn_del.setOnClickListener(this);
		liner_bianji = findViewById(R.id.liner_bianji);
		tv_bianji = (TextView) findViewById(R.id.tv_bianji);
		tv_toast = (TextView) findViewById(R.id.tv_toast);
		lv_dc = (ListView) findViewById(R.id.lv_dc);
		lv_djd = (ListView) findViewById(R.id.lv_djd);
		tab_dc = (TextView)findViewById(R.id.tab_dc);
		tab_dc.setSelected(true);
		tab_djd = (TextView)findViewById(R.id.tab_djd);
		tab_djd.setSelected(false);
		tab_dc.setOnClickListener(this);
		tab_djd.setOnClickListener(this);
		liner_bianji.setOnClickListener(this);
 
		adapterdc = new DcAdapter();
		adapterGZ  = new DealersAdapterGZ(this, fishingInfo2sdjd , options);
		lv_dc.setAdapter(adapterdc);
		lv_djd.setAdapter(adapterGZ);
		lv_dc.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(MyGuanZhuActivity.this,Fishing_Details2.class);
				// The position indexes the current fishingInfo2sdc, the same field DcAdapter
				// reads, so the row and the item match.
				intent.putExtra("id", fishingInfo2sdc.get(arg2).getId());
				startActivity(intent);
			}
		});
		
		lv_djd.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
					Intent intent = new Intent(MyGuanZhuActivity.this,Fishing_tackle_Details2.class);
					// Reads the adapter's own list, because that is what the rows were built from.
					intent.putExtra("id", adapterGZ.dealersLists.get(arg2).getId());
					startActivity(intent);				
			}
		});	
	}

	public void back(View v) {
		finish();
	}
	
	/**
	 * 配置图片
	 */
	private void configImageLoader() {
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_img_default_120)
				.showImageForEmptyUri(R.drawable.icon_img_default_120)
				.showImageOnFail(R.drawable.icon_img_default_120).cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(this, 3))).build();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.liner_bianji:
			// The label text is the edit state. "编辑" means not editing, so a tap enters edit mode
			// and marks every item of the current tab 1 (checkbox shown, unchecked). Otherwise it
			// leaves edit mode and sets every item to 0, which also drops any checks.
			if(tv_bianji.getText().toString().equals("编辑")){
				btn_del.setVisibility(View.VISIBLE);
				tv_bianji.setText("完成");
				if(type == 1){
					for (int i = 0; i < fishingInfo2sdc.size(); i++) {
					 	FishingInfo2 fishingInfo2 = fishingInfo2sdc.get(i);
						fishingInfo2.setSelectedtype(1);
					}
					adapterdc.notifyDataSetChanged() ;
					}else{
					for (int i = 0; i < fishingInfo2sdjd.size(); i++) {
					 	FishingInfo2 fishingInfo2 = fishingInfo2sdjd.get(i);
					 	fishingInfo2.setSelectedtype(1);
					}
					adapterGZ.notifyDataSetChanged() ;
				}
				
			}else{
				tv_bianji.setText("编辑");
				btn_del.setVisibility(View.GONE);
				if(type == 1){
					for (int i = 0; i < fishingInfo2sdc.size(); i++) {
					 	FishingInfo2 fishingInfo2 = fishingInfo2sdc.get(i);
						fishingInfo2.setSelectedtype(0);
					}
					adapterdc.notifyDataSetChanged() ;
					}else{
					for (int i = 0; i < fishingInfo2sdjd.size(); i++) {
					 	FishingInfo2 fishingInfo2 = fishingInfo2sdjd.get(i);
					 	fishingInfo2.setSelectedtype(0);
					}
					adapterGZ.notifyDataSetChanged() ;
				}
				// Clears the "(n)" count suffix that setDelect adds.
				btn_del.setText("删除");
				
			}
			
			break;
		// The reload below is asynchronous, so the resets that follow act on the lists held now,
		// before the new data arrives.
		case R.id.tab_dc:
			type = 1;
			btn_del.setVisibility(View.GONE);
			btn_del.setText("删除");
			lv_dc.setVisibility(View.VISIBLE);
			lv_djd.setVisibility(View.GONE);
			tab_dc.setSelected(true);
			tab_djd.setSelected(false);
			new my_follow(type).excute();//初始化钓场
			tv_bianji.setText("编辑");
			
			for(int i = 0 ; i < fishingInfo2sdc.size() ; i++){ //先重置选中状态，防止老的状态粘连给新的数据
				FishingInfo2 fishingInfo2 = fishingInfo2sdc.get(i);
				fishingInfo2.setSelectedtype(0);
				
			}
			for(int i = 0 ; i < fishingInfo2sdjd.size() ; i++){ //先重置选中状态，防止老的状态粘连给新的数据
				FishingInfo2 fishingInfo2 = fishingInfo2sdjd.get(i);
				fishingInfo2.setSelectedtype(0);
			}
			adapterdc.notifyDataSetChanged() ;
			break;
		case R.id.tab_djd:
			
			type = 2;
			btn_del.setVisibility(View.GONE);
			btn_del.setText("删除");
			lv_dc.setVisibility(View.GONE);
			lv_djd.setVisibility(View.VISIBLE);
			tab_dc.setSelected(false);
			tab_djd.setSelected(true);
			new my_follow(type).excute();//初始化钓具店
			tv_bianji.setText("编辑");
			
			for(int i = 0 ; i < fishingInfo2sdjd.size() ; i++){
				FishingInfo2 fishingInfo2 = fishingInfo2sdjd.get(i);
				fishingInfo2.setSelectedtype(0);
			}
			for(int i = 0 ; i < fishingInfo2sdc.size() ; i++){				
				FishingInfo2 fishingInfo2 = fishingInfo2sdc.get(i);
				fishingInfo2.setSelectedtype(0);
			}
			adapterGZ.notifyDataSetChanged();
			break;
		// Counts items of the current tab with selectedtype 2. With none checked only a toast is
		// shown; otherwise the confirm dialog opens.
		case R.id.btn_del:
			
			if(type ==1){
				int count = 0;
				for(int i = 0 ; i < fishingInfo2sdc.size() ; i++){
					FishingInfo2 fishingInfo2 = fishingInfo2sdc.get(i);
					int selectedtype = fishingInfo2.getSelectedtype();
					if(selectedtype == 2){
						count += 1;
					}
				}
				if(count!=0){
					showdelgroupDialog();
				}else{
					Toast.makeText(getApplicationContext(), "请选择删除项", Toast.LENGTH_SHORT).show();
				}
			}else{
				int count = 0;
				for(int i = 0 ; i < fishingInfo2sdjd.size() ; i++){
					FishingInfo2 fishingInfo2 = fishingInfo2sdjd.get(i);
					int selectedtype = fishingInfo2.getSelectedtype();
					if(selectedtype == 2){
						count += 1;
					}
				}
				if(count!=0){
					showdelgroupDialog();
				}else{
					Toast.makeText(getApplicationContext(), "请选择删除项", Toast.LENGTH_SHORT).show();
				}
			}
			
			break;
		default:
			break;
		}
	}
 
	
	/**
	 * Recounts checked items (selectedtype 2) in the current tab and shows the count on the
	 * button, e.g. 3 checked gives "删除(3)". Each row checkbox listener calls this after a toggle.
	 */
	public void setDelect(){
		if(type == 1){
			int count = 0;
		for(int i = 0 ; i < fishingInfo2sdc.size() ; i++){
			FishingInfo2 fishingInfo2 = fishingInfo2sdc.get(i);
			int selectedtype = fishingInfo2.getSelectedtype();
			if(selectedtype == 2){
				count += 1;
			}
		}
		btn_del.setText("删除("+count+")");
		}else{
			int count = 0; 
			for(int i = 0 ; i < fishingInfo2sdjd.size() ; i++){
				FishingInfo2 fishingInfo2 = fishingInfo2sdjd.get(i);
				int selectedtype = fishingInfo2.getSelectedtype();
				if(selectedtype == 2){
					count += 1;
				}
			}
			btn_del.setText("删除("+count+")");
		}
	}
	
	/**
	 * Holds the last dialog shown, so that its OK and cancel listeners can dismiss it.
	 */
	private Dialog dialogs;
	/**
	 * 刪除对话框
	 */
	private void showdelgroupDialog() {
		dialogs = new Dialog(this, R.style.CustomDialog);
		dialogs.setContentView(R.layout.del_my_yue);
		
		TextView txt_name = (TextView)dialogs.findViewById(R.id.tv_namesss);
		
		
		txt_name.setText("确定要删除关注吗");
		  
		TextView okBtn = (TextView) dialogs
				.findViewById(R.id.tv_group_del_ok);
		TextView canclebtn = (TextView) dialogs
				.findViewById(R.id.tv_group_del_esc);
		okBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Collects the ids of the checked items in the tab that is showing when OK is
				// pressed; insert_follow then sends them.
				List<String> list = new ArrayList<String>();
				if(type == 1){
					for(int i = 0; i < fishingInfo2sdc.size(); i++){
						int selectedtype = fishingInfo2sdc.get(i).getSelectedtype();
						if(selectedtype == 2){
							list.add((fishingInfo2sdc.get(i)).getId());
						}
					}
				}else{
					for(int i = 0; i < fishingInfo2sdjd.size(); i++){
						int selectedtype = fishingInfo2sdjd.get(i).getSelectedtype();
						if(selectedtype == 2){
							list.add((fishingInfo2sdjd.get(i)).getId());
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
	
	/**
	 * Adapter for the spots list that reads fishingInfo2sdc directly, so it always follows the
	 * field's current list.
	 */
	private class DcAdapter extends BaseAdapter{
 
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
			return 0;
		}
 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The row view is reused when the list supplies one, so every child below must be set
			// again for the new item.
			if(convertView == null){
				convertView = LayoutInflater.from(MyGuanZhuActivity.this).inflate(R.layout.type_item, null);
			}
			
			final ImageView iv_gouxuan = BaseViewHolder.get(convertView, R.id.iv_gouxuan);
			
			final TextView fishing_name =  BaseViewHolder.get(convertView, R.id.fishing_name);
			final TextView fishing_price =  BaseViewHolder.get(convertView, R.id.fishing_price);
			final FlowLayout f_re_img_service =  BaseViewHolder.get(convertView, R.id.f_re_img_service);
			final ImageView img_fish_list =  BaseViewHolder.get(convertView, R.id.img_fish_list);

			final TextView  tv_price_unit =  BaseViewHolder.get(convertView, R.id.tv_price_unit);

			final TextView tv_distance =  BaseViewHolder.get(convertView, R.id.tv_distance);
			final TextView fishing_introduce =  BaseViewHolder.get(convertView, R.id.fishing_introduce);
			final FishingInfo2 fishingInfo = getItem(position);
			 // The tag carries this row's item, so the click listener acts on the item now bound
			 // to the row even after the view is reused.
			 iv_gouxuan.setTag(fishingInfo);
			 
			 // Maps selectedtype to the checkbox: 0 hides it, 1 shows it unselected, 2 shows it
			 // selected.
			 if(fishingInfo.getSelectedtype() == 0){
				 iv_gouxuan.setVisibility(View.GONE);
			 }else if(fishingInfo.getSelectedtype() == 1){
				 iv_gouxuan.setVisibility(View.VISIBLE);
				 iv_gouxuan.setSelected(false);
			 }else if(fishingInfo.getSelectedtype() == 2){
				 iv_gouxuan.setVisibility(View.VISIBLE);
				 iv_gouxuan.setSelected(true);
			 }
			 
			 iv_gouxuan.setOnClickListener(new OnClickListener() {
				 
				@Override
				public void onClick(View v) {
					
					FishingInfo2 fishingInfo  = (FishingInfo2) v.getTag();
					// Toggles only between 1 and 2. An item at 0 is unchanged, and its checkbox is
					// hidden anyway.
					if(fishingInfo.getSelectedtype()==1){
						fishingInfo.setSelectedtype(2);
						adapterdc.notifyDataSetChanged();
					}else if(fishingInfo.getSelectedtype()==2){
						fishingInfo.setSelectedtype(1);
						adapterdc.notifyDataSetChanged();
					}
					setDelect();
				 }
			});
			 
			fishing_name.setText(fishingInfo.getName());
			 
			// Price and unit are shown only when is_certification equals "1"; null or any other
			// value hides both.
			if(fishingInfo.getIs_certification() == null){
				fishing_price.setVisibility(View.GONE);
				tv_price_unit.setVisibility(View.GONE);
			}else if(fishingInfo.getIs_certification().equals("1")){
				fishing_price.setVisibility(View.VISIBLE);
				tv_price_unit.setVisibility(View.VISIBLE);
			}else{
				fishing_price.setVisibility(View.GONE);
				tv_price_unit.setVisibility(View.GONE);
			}
			
			fishing_introduce.setText(fishingInfo.getAddress());
			// The price text is set even when hidden, so it is already correct if the view is
			// reused for a certified item.
			fishing_price.setText("¥"+fishingInfo.getPrice());
			
			if(fishingInfo.getPrice_unit() != null){
				tv_price_unit.setText(fishingInfo.getPrice_unit());
			}else{
				tv_price_unit.setText("");
			}
			try {
				ImageLoader.getInstance().displayImage(fishingInfo.getCover_image(), img_fish_list, options);				
			} catch (Exception e) {
			}
			Area area = AreaConfig.getGpsArea(MyGuanZhuActivity.this);
			// If the stored location area is null, the resulting exception is caught here too and
			// the distance text is cleared.
			try {			 						
				LatLng locLatlng = new LatLng(Double.parseDouble(area.lat), Double.parseDouble(area.lng));						
				LatLng dcLatlng = new LatLng(Double.parseDouble(fishingInfo.getLatitude()), Double.parseDouble(fishingInfo.getLongitude()));
				float distance = AMapUtils.calculateLineDistance(locLatlng, dcLatlng);
				// calculateLineDistance returns metres, shown in km to one decimal, e.g. 12345 m
				// gives "12.3km". If any coordinate fails to parse, the text is cleared.
				tv_distance.setText(String.format("%.1f", distance/1000)+"km");
			} catch (Exception e) {
				tv_distance.setText("");
			}
			
			
			// 服务图标，最多显示3个
			List<ServiceList> service_list = fishingInfo.getService_list();
			// The row may be reused from another item, so old icons are removed before new ones
			// are added.
			f_re_img_service.removeAllViews();
			// Caps the count at three, e.g. 5 services give 3 icons and 2 give 2. Each icon is
			// 10.9sp square, converted to pixels; an id with no icon leaves its ImageView blank.
			for (int i = 0; i < (service_list.size() > 3 ? 3 : service_list.size()); i++) {
				ImageView img_service = new ImageView(MyGuanZhuActivity.this);
				ServiceList list = service_list.get(i);
				try {
					img_service.setImageResource(ImageFetchUtil.getUrlById(list.getId()));
				} catch (Exception e) {
				}
				
				f_re_img_service.addView(img_service,
						new FlowLayout.LayoutParams(DensityUtil.sp2px(MyGuanZhuActivity.this, 10.9f),
						DensityUtil.sp2px(MyGuanZhuActivity.this, 10.9f)));
			}
			return convertView;
		}
		

		
}
	
	/**
	 * Adapter for the shops list that keeps its own list reference, set in the constructor and
	 * swapped through notifyData. getItem returns null, so callers read dealersLists directly.
	 */
	private class DealersAdapterGZ extends BaseAdapter {

		private LayoutInflater mInflater;

		private Context context;

		private DisplayImageOptions options;

		private List<FishingInfo2> 	dealersLists;

		public DealersAdapterGZ(Context context,
				List<FishingInfo2> dealersLists, DisplayImageOptions options) {
			mInflater = LayoutInflater.from(context);
			this.context = context;
			this.dealersLists = dealersLists;
			this.options = options;

		}

		
		/**
		 * Swaps in the new list and redraws; my_follow calls this after replacing
		 * fishingInfo2sdjd.
		 */
		public void notifyData(List<FishingInfo2> dealersLists) {
			this.dealersLists = dealersLists;
			notifyDataSetChanged();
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

			final ImageView iv_gouxuan = BaseViewHolder.get(convertView, R.id.iv_gouxuan);
			final TextView tv_seller_name = BaseViewHolder.get(convertView, R.id.tv_seller_name);
			final TextView view = BaseViewHolder.get(convertView, R.id.tv_major);
			final TextView tv_address = BaseViewHolder.get(convertView, R.id.tv_address);
			final ImageView img_dealers = BaseViewHolder.get(convertView, R.id.img_dealers);
			final FishingInfo2 dealersList = dealersLists.get(position);
			
			// Same checkbox mapping as DcAdapter: 0 hidden, 1 unchecked, 2 checked.
			if(dealersList.getSelectedtype() == 0){
				iv_gouxuan.setVisibility(View.GONE);
			 }else if(dealersList.getSelectedtype() == 1){
				 iv_gouxuan.setVisibility(View.VISIBLE);
				 iv_gouxuan.setSelected(false);
			 }else if(dealersList.getSelectedtype() == 2){
				 iv_gouxuan.setVisibility(View.VISIBLE);
				 iv_gouxuan.setSelected(true);
			 }
			 iv_gouxuan.setTag(dealersList);
			 iv_gouxuan.setOnClickListener(new OnClickListener() {
				 
				@Override
				public void onClick(View v) {
					
					FishingInfo2 fishingInfo  = (FishingInfo2) v.getTag();
					// Toggles between 1 and 2 on the shops list and then refreshes the count on
					// the delete button.
					if(fishingInfo.getSelectedtype()==1){
						fishingInfo.setSelectedtype(2);
						adapterGZ.notifyDataSetChanged();
					}else if(fishingInfo.getSelectedtype()==2){
						fishingInfo.setSelectedtype(1);
						adapterGZ.notifyDataSetChanged();
					}
					setDelect();
				 }
			});
			tv_seller_name.setText(dealersList.getName());
			
			
			tv_address.setText(dealersList.getAddress());

			try {
				ImageLoader.getInstance().displayImage(dealersList.getCover_image(), img_dealers, options);
			} catch (Exception e) {
			}
			return convertView;
		}
	}
	
	/**
	 * Sends the chosen ids to DataProvider.insert_follow and reloads the affected tab on success.
	 */
	private class insert_follow extends BaseAsynctask<Object>{
		private List<String> fids;
		private final int type = MyGuanZhuActivity.this.type;
		public insert_follow(List<String> fids) {
			this.fids = fids;
		}
		
		@Override
		protected Object doInBackground(Object... params) {
				// Uses the type taken when the task was created, so the ids are sent under the tab
				// that was showing when OK was pressed.
				return DataProvider.insert_follow(getBaseHander(), MyGuanZhuActivity.this,fids,type);
					
		}
		
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// A non-null result other than "1" counts as success and triggers a reload of the same
			// tab. A null result or "1" only shows the network error toast.
			if(result != null&&!((String)result).equals("1")){
				new my_follow(type).excute(); //重新加载关注列表
			}else{
				Toast.makeText(getApplicationContext(), "网络连接异常,请稍后重试", Toast.LENGTH_SHORT).show();
			}
			
		}
		
	}
	
	/**
	 * Loads one tab's followed list. A loading dialog is shown in onPreExecute and dismissed in
	 * onPostExecute.
	 */
	private class my_follow extends BaseAsynctask<Object> {
		
		private int type;//1 钓场 2 店铺
		
		LoadingDialog dialog;
		public  my_follow(int type){
			this.type = type;
		}
		
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadingDialog(MyGuanZhuActivity.this);
			dialog.show();
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			 
			return DataProvider.my_follow(getBaseHander(), MyGuanZhuActivity.this, type);
		}
		
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			// Parses the response string into a WebResult; getData may be null, and that case is
			// handled per tab below.
			WebResult<FishingInfo2> result2 = new WebResult<FishingInfo2>(
					(String) result, false, FishingInfo2.class);
			List<FishingInfo2> data = (List<FishingInfo2>) result2
					.getData();
			
			
			if(type == 1){
				
				
				if(data != null){
					if(data.size() == 0){
						tv_toast.setVisibility(View.VISIBLE);
					}else{
						tv_toast.setVisibility(View.GONE);
					}
					// The tab label shows the server's count, e.g. 4 gives "钓场(4)".
					tab_dc.setText("钓场("+result2.getCount()+")");
					// Replacing the field is enough for DcAdapter, which reads the field on each
					// call.
					fishingInfo2sdc = data;
					adapterdc.notifyDataSetChanged() ;
				}else{
					
					// With no data, the current list is emptied in place and the empty hint is
					// shown.
					fishingInfo2sdc.clear();
					adapterdc.notifyDataSetChanged() ;
					tv_toast.setVisibility(View.VISIBLE);
				}
			}else if(type  == 2){				
				if(data != null){
					if(data.size() == 0){
						tv_toast.setVisibility(View.VISIBLE);
					}else{
						tv_toast.setVisibility(View.GONE);
					}
					tab_djd.setText("钓具店("+result2.getCount()+")");
					// The shops adapter holds its own reference, so the new list is also passed to
					// notifyData.
					fishingInfo2sdjd = data;
					adapterGZ.notifyData(fishingInfo2sdjd);
				}else{
					
					fishingInfo2sdjd.clear();
					adapterGZ.notifyData(fishingInfo2sdjd);
					tv_toast.setVisibility(View.VISIBLE);
				}
			}else{
				tab_djd.setText("钓具店("+result2.getCount()+")");
			}
				// After any load the screen leaves edit mode: the label resets, the delete button
				// hides and its count suffix is cleared.
				tv_bianji.setText("编辑");
				btn_del.setVisibility(View.GONE);
				btn_del.setText("删除");
 
			
			// Dismisses only a dialog that is still showing, then drops the reference.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		}
		
	}
	
	/**
	 * Fetches the shops list at start only to set the shop tab's count. It shows no loading dialog
	 * and does not fill fishingInfo2sdjd, and the label is left unchanged when data is null.
	 */
	private class my_follow2 extends BaseAsynctask<Object> {
		
		
		@Override
		protected Object doInBackground(Object... params) {
			 
			return DataProvider.my_follow(getBaseHander(), MyGuanZhuActivity.this, 2);
		}
		
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			WebResult<FishingInfo2> result2 = new WebResult<FishingInfo2>(
					(String) result, false, FishingInfo2.class);
			List<FishingInfo2> data = (List<FishingInfo2>) result2
					.getData();
				if(data != null){				
					tab_djd.setText("钓具店("+result2.getCount()+")");					
				}
			}
			

	}
}
