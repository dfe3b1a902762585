/*
 * Lists dealers for the current region, either by category or by search keyword, both read from
 * the launching intent. onCreate reads the user and the extras, builds the image options and then
 * sets up the UI. That setup wires a DealersAdapter over the shared dealersLists and starts
 * GoodsAsynctask, which shows a loading dialog, fetches and parses the JSON, appends each dealer
 * to that list and refreshes the adapter. An empty-state view replaces the list when there are no
 * results or on error. Tapping a row opens the dealer's detail screen, passing whether the user is
 * a VIP.
 */
package com.telsavex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.adapter.DealersAdapter;
import com.telsavex.app.bean.DealersList;
import com.telsavex.app.bean.User;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.AreaConfig;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.view.ActivityCollector;
import com.telsavex.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 经销商列表
 */
public class DealersActivity extends BaseActivity implements View.OnClickListener{
	
	private LoadingDialog dialog;
	private ListView mListView;
	private DealersAdapter adapter;
	private List<DealersList> dealersLists=new ArrayList<DealersList>();
	/**
	 * Read from the intent extras in onCreate and sent with each fetch.
	 */
	private int catagoryID=0;
	/**
	 * Overwritten from the "search" extra, so the caller must supply it; an empty string means a
	 * plain category listing.
	 */
	private String keyword="";
	DisplayImageOptions options;
	private RelativeLayout rel_null;
	private User user;
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
    @Override
    protected void onPause() {
    	super.onPause();
        MobclickAgent.onPause(this);
    }

	@Override
	protected void onDestroy() {
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityCollector.addActivity(this);
		setContentView(R.layout.activity_dealers);
		user = AreaConfig.getUser(this);
		Intent intent=getIntent();
		// getExtras() must be non-null, so the caller has to pass at least one extra.
		catagoryID=intent.getExtras().getInt("catagoryID");
		keyword=intent.getStringExtra("search");
		// This must come before intUi, because the adapter there receives options; in the reverse
		// order the adapter would get null options.
		configImageLoader();
		intUi();
	}
	private void intUi() {
		findViewById(R.id.img_back).setOnClickListener(this);
		TextView type_names= (TextView) findViewById(R.id.type_names);
		if (keyword.equals("")) {
			type_names.setText("经销商");
		}else {
			type_names.setText("搜索");
		}
		rel_null = (RelativeLayout) findViewById(R.id.rel_null);
		mListView= (ListView) findViewById(R.id.dealers_list);
		mListView.setSelector(R.drawable.selector_click);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// The adapter is created over the same dealersLists that the task appends to. Row
		// positions therefore index straight into this list in the click handler.
		adapter=new DealersAdapter(getApplicationContext(), dealersLists,options);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				DealersList dealers = dealersLists.get(position);
				Intent intent = new Intent();
				intent.putExtra("id", dealers.getId());
				intent.putExtra("type", false);
				// isVip is true only when is_vip is exactly 1; every other value sends false.
				// "type" is always false from this screen.
				int is_vip = user.getIs_vip();
				if(is_vip == 1){
					intent.putExtra("isVip", true);
				}else {
					intent.putExtra("isVip", false);
				}
				intent.setClass(getApplicationContext(), Fishing_tackle_Details2.class);
				startActivity(intent);				
			}
		});
		new GoodsAsynctask().excute();
	}
	@Override
	public void onClick(View v) {
	       switch(v.getId()){
	           case R.id.img_back:
	        	   DealersActivity.this.finish();
	        		break;
	       }
	}
	/**
	 * 统一配置图片
	 */
	private void configImageLoader()
	{
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_img_default_120)
				.showImageForEmptyUri(R.drawable.icon_img_default_120)
				.showImageOnFail(R.drawable.icon_img_default_120)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();

	}
	class GoodsAsynctask extends BaseAsynctask<String>{

		

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadingDialog(DealersActivity.this);
			dialog.show();		
		}

		@Override
		protected String doInBackground(Object... params) {
			// The region id is read at fetch time, so it reflects the current stored region rather
			// than one captured in onCreate.
			return DataProvider.get_seller_listx(getBaseHander(), DealersActivity.this.getApplicationContext(),
					AreaConfig.readRegion_id(getApplicationContext()), keyword, catagoryID);
		}


		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Clearing the field lets a later onPreExecute create a new dialog without reusing a
			// dismissed one.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			// The string "1" marks a failed request, and it is handled like a null result by
			// showing the empty view.
			if (result != null && !result.equals("1")) {
				try {
					JSONObject list = new JSONObject(result);
					JSONArray jsonArray=list.getJSONObject("data").getJSONArray("list");
					for (int i = 0; i < jsonArray.length(); i++) {
						DealersList dealers = new DealersList();
						JSONObject jsonObject=jsonArray.getJSONObject(i);
						// Each item must have all five keys. A missing key throws JSONException,
						// which ends parsing and shows the empty view, and items added before it
						// stay in the list.
						dealers.setId(jsonObject.getString("id"));
						dealers.setSeller_name(jsonObject.getString("seller_name"));
						dealers.setAddress(jsonObject.getString("address"));
						dealers.setCover_image(jsonObject.getString("cover_image"));
						dealers.setMajor(jsonObject.getString("major"));
						dealersLists.add(dealers);
					}
					// When the response list is empty, the ListView is hidden and only the
					// placeholder is shown.
					if (dealersLists==null || dealersLists.size()<=0) {
						mListView.setVisibility(View.GONE);
						rel_null.setVisibility(View.VISIBLE);
						return;
					}else {
						rel_null.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					}
					// The adapter is set again before notifyData is given the filled list.
					mListView.setAdapter(adapter);
					adapter.notifyData(dealersLists);
				} catch (JSONException e) {
					rel_null.setVisibility(View.VISIBLE);
					e.printStackTrace();
				}
				
			}else{
				rel_null.setVisibility(View.VISIBLE);
			}
		}
	}

}
