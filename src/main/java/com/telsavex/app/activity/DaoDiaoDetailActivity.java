/*
 * Shows the detail page for one fishing spot, identified by the "guide_id" intent extra. onCreate
 * starts a guide_id task that fetches the spot by that id and binds the views that InitUi looked
 * up in an inflated header layout. The task then attaches that header to the list and fills the
 * list with the spot's price rows through PriceAdapter. The fetched phone string is kept in
 * newPhone so that the phone click handler can dial it or pass it on to a multi-number screen.
 */
package com.telsavex.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsavex.R;
import com.telsavex.app.bean.DaoDiaoDetail;
import com.telsavex.app.bean.DaoDiaoDetailG;
import com.telsavex.app.bean.WebResult;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.lunbo.ADInfo;
import com.telsavex.app.lunbo.CycleViewPager;
import com.telsavex.app.util.BaseViewHolder;
import com.telsavex.app.util.ConfigOC;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.util.DensityUtil;
import com.telsavex.app.view.ActivityCollector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 钓点详情
 */
public class DaoDiaoDetailActivity extends BaseActivity{
	private DisplayImageOptions options2, options;
	private View headView;
	ListView lv;
	ImageView img_use,img_callphone;
	TextView tv_name,tv_no,tv_add,tv_content,tv_content2;;
	private List<ImageView> views = new ArrayList<ImageView>();
	private List<ADInfo> infos = new ArrayList<ADInfo>();
	private List<String> imageUrls = new ArrayList<String>();
	String newPhone;
	private CycleViewPager cycleViewPager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daodiao_detail);
		
		// A missing extra gives a null id, which is handed on to the request unchanged.
		String guide_id = getIntent().getStringExtra("guide_id");
		new guide_id(guide_id).excute();
		// The task's onPostExecute writes to the views found here, so InitUi must have run before
		// the result is delivered.
		InitUi();

		ActivityCollector.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 初始化ui
	 */
	private void InitUi(){
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.icon_img_default_120)
		.showImageForEmptyUri(R.drawable.icon_img_default_120)
		.showImageOnFail(R.drawable.icon_img_default_120)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(this, 3))) // 设置成圆角图片
		.build();
		// The header is inflated with no parent, so it is not in the list until onPostExecute adds
		// it after the data arrives.
		headView = LayoutInflater.from(this).inflate(R.layout.daodiao_lv_head, null);
		lv = (ListView) findViewById(R.id.lv);
		
		img_use= (ImageView) headView.findViewById(R.id.img_use);
		tv_name =  (TextView) headView.findViewById(R.id.tv_name);
		tv_no =  (TextView) headView.findViewById(R.id.tv_no);
		tv_add =  (TextView) headView.findViewById(R.id.tv_add);
		img_callphone =  (ImageView) headView.findViewById(R.id.img_callphone);
		tv_content =  (TextView) headView.findViewById(R.id.tv_content);
		tv_content2 =  (TextView) headView.findViewById(R.id.tv_content2);
	
	}
	/**
	 *  电话
	 */
	public void phone(View v){
		try {
			// The call is skipped unless ConfigOC.readPH returns "1". If reading it throws, the
			// exception is swallowed and the method goes on to dial.
			if (!ConfigOC.readPH(getApplicationContext()).equals("1"))return;
		} catch (Exception e) {

		}
		if(newPhone!=null){
			// Both the ASCII comma and the full-width comma mark a string holding several numbers.
			// That string goes whole to Multiple_Phone_Activity under "fishing_number".
			if (newPhone.contains(",") || newPhone.contains("，")) {
				Intent intent_shopNo = new Intent(this,Multiple_Phone_Activity.class);
				intent_shopNo.putExtra("fishing_number",newPhone);
				startActivity(intent_shopNo);

			}else {
				// Dashes are removed before dialing, so "0571-8888" becomes "tel:05718888".
				// ACTION_DIAL only opens the dialer with the number filled in; it does not place
				// the call.
				String dialNumber = newPhone.replace("-", "");
				 Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dialNumber));
				 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 startActivity(intent);
			}
		} 
	}

	/**
	 * 返回
	 */
	public void back(View v){
		finish();
	}
	/**
	 * 获取钓点详情
	 */
	private class guide_id extends BaseAsynctask<Object>{
		private String guide_id;
		public guide_id(String guide_id){
			this.guide_id=guide_id;
		}
		@Override
		protected Object doInBackground(Object... arg0) {
			return DataProvider.guide_id(getBaseHander(), DaoDiaoDetailActivity.this, guide_id);
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if(result!=null){
				// The string "1" is the error marker from DataProvider. Anything else is parsed as
				// JSON.
				boolean isError=((String)result).equals("1");
				try {
					if (!isError) {
						WebResult<DaoDiaoDetail> webResult=new WebResult<DaoDiaoDetail>((String)result, false, DaoDiaoDetail.class);
						if(webResult!=null){
							DaoDiaoDetail	detail=webResult.getData();
							try {
								// Image errors are swallowed so that a bad icon does not stop the
								// text fields below from being filled.
								ImageLoader.getInstance().displayImage(detail.getIcon(), img_use, options);
							} catch (Exception e) {
							}
							tv_name.setText(detail.getName());
							// The full number is stored for phone(), even when the displayed text
							// is cut short below.
							newPhone = detail.getTel();
							if (detail.getTel()==null || detail.getTel().length()==0) {
								tv_no.setText("暂无电话");
							}else {
								String string = detail.getTel();
								// Long numbers are cut for display: a 25-character string shows
								// its first 20 characters followed by "...".
								if(string.length() > 20){
									tv_no.setText(string.substring(0, 20));
									tv_no.append("...");
								}else {
									tv_no.setText(string);
								}
							}
							tv_add.setText(detail.getAddress());
							tv_content.setText(detail.getInfo());
							tv_content2.setText(detail.getNotice());
							
							// The header is added before setAdapter, which ListView on older
							// platforms requires. The task runs once per onCreate, so the header
							// is added once.
							lv.addHeaderView(headView);
							List<DaoDiaoDetailG> daoDiaoList = detail.getGuide();
							if (daoDiaoList == null) {
								daoDiaoList = new ArrayList<DaoDiaoDetailG>();
							}
							
							// Sorting relies on DaoDiaoDetailG's own Comparable order. A null
							// guide list is replaced by an empty one so that sort and the adapter
							// get a list.
							Collections.sort(daoDiaoList);
							PriceAdapter adapter = new PriceAdapter(daoDiaoList);
							lv.setAdapter(adapter);

						}
					}

				} catch (Exception e) {
					System.out.println("------");
				}

			}
		}
	}

	/**
	 * 价格列表适配器
	 */
	private class PriceAdapter extends BaseAdapter{
		List<DaoDiaoDetailG> detailGs = new ArrayList<DaoDiaoDetailG>();

		public PriceAdapter(List<DaoDiaoDetailG> detailGs){
			this.detailGs = detailGs;
		}
		@Override
		public int getCount() {
			return detailGs.size();
		}

		@Override
		public Object getItem(int position) {
			return detailGs.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so row ids cannot tell items apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {

			// Recycled row views are reused; only a missing one is inflated.
			if(convertView==null){
				convertView = DaoDiaoDetailActivity.this.getLayoutInflater().inflate(R.layout.daodiao_guide_item, null);
			}
			DaoDiaoDetailG detailG = (DaoDiaoDetailG) getItem(position);

			TextView tv_index = BaseViewHolder.get(convertView, R.id.tv_index);
			TextView tv_price = BaseViewHolder.get(convertView, R.id.tv_price);
			TextView tv_name = BaseViewHolder.get(convertView, R.id.tv_name);


			// A row reads like "3." followed by the price with the unit text directly after it,
			// then the title.
			tv_index.setText(detailG.getIndex()+".");
			tv_price.setText(detailG.getPrice()+detailG.getUnit());
			tv_name.setText(detailG.getTitle());



			return convertView;
		}
	}
}
