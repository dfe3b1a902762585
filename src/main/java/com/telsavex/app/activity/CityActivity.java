/*
 * Lets the user pick a city and hands it back to the calling screen as a result. On creation it
 * loads provinces and hot cities through ProvinceAsynctask. Expanding a province group fetches
 * that province's cities with CityAsynctask. Typing in the search box swaps the browse layout for
 * a result list that SearcheCityAsynctask fills. Every pick returns an intent with name, type, lng
 * and lat, then finishes: type 0 for the saved or GPS area labels and type 1 for list, grid or
 * search picks.
 */
package com.telsavex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.adapter.HotCityAdapter;
import com.telsavex.app.adapter.ProvinceCityAdapter;
import com.telsavex.app.adapter.SearchCityAdapter;
import com.telsavex.app.bean.CityExpandable;
import com.telsavex.app.bean.HotCity;
import com.telsavex.app.bean.Province;
import com.telsavex.app.bean.SearchCity;
import com.telsavex.app.bean.TheCity;
import com.telsavex.app.bean.WebResult;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.AreaConfig;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.view.ActivityCollector;
import com.telsavex.app.view.ClearEditText;
import com.telsavex.app.view.MyExpandableListView;
import com.telsavex.app.view.MyGridView;
import com.telsavex.app.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityActivity extends BaseActivity implements View.OnClickListener{
	private ClearEditText edit_search;
	private LinearLayout linear_city;
	private MyExpandableListView expandableListView;
	private ProvinceCityAdapter adapter ;
	private MyListView search_list;
	private RelativeLayout rel_search_list;
	/**
	 * Province rows parsed from the server. They are appended once and then copied into
	 * cityExpandables.
	 */
	private List<Province> provinces=new ArrayList<Province>();
	private List<TheCity> cities=new ArrayList<TheCity>();
	/**
	 * Backing list shared with ProvinceCityAdapter. Groups are added by ProvinceAsynctask and get
	 * their cities later from CityAsynctask.
	 */
	private List<CityExpandable> cityExpandables=new ArrayList<CityExpandable>();
	private TextView tv_location;
	private TextView tv_loc_city;
	private SearchCityAdapter cityAdapter ;
	/**
	 * Current search results. Item clicks index into this list, and SearcheCityAsynctask replaces
	 * it on each non-null response.
	 */
	private List<SearchCity> city=new ArrayList<SearchCity>();
	
	private MyGridView grid_hot;
	private HotCityAdapter hotCityAdapter;
	private List<HotCity> hotCitys=new ArrayList<HotCity>();
	TextView tv_city;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard closed on entry even though the search box is on screen.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_city);
		intUi();
		// Registered here and removed in onDestroy so ActivityCollector only holds live
		// activities.
		ActivityCollector.addActivity(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below, so the analytics session spans exactly the
		// visible period.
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
	private void intUi(){
		tv_location = (TextView)findViewById(R.id.tv_location);
		tv_loc_city = (TextView)findViewById(R.id.tv_loc_city);
		
		findViewById(R.id.img_back).setOnClickListener(this);
		tv_city = (TextView)findViewById(R.id.tv_city);
		// The saved area and the GPS area come from AreaConfig. onClick re-reads the same sources
		// for coordinates when either label is tapped.
		tv_city.setText(AreaConfig.readArea(this).city);
		tv_city.setOnClickListener(this);
		tv_loc_city.setText(AreaConfig.getGpsArea(this).city);
		tv_loc_city.setOnClickListener(this);
		edit_search = (ClearEditText) findViewById(R.id.edit_search);
		
		expandableListView  = (MyExpandableListView) findViewById(R.id.el_province);
		expandableListView.setSelector(R.drawable.selector_click);

		rel_search_list = (RelativeLayout) findViewById(R.id.rel_search_list);
		
		search_list  = (MyListView)findViewById(R.id.search_list);
		search_list.setSelector(R.drawable.grid_selector);
		// Position maps straight into the city field, which always matches the adapter currently
		// set on search_list.
		search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				Intent intent = new Intent();
				intent.putExtra("name", city.get(position).getName());
				intent.putExtra("type", 1);
				intent.putExtra("lng",city.get(position).getLng());
				intent.putExtra("lat",city.get(position).getLat());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		linear_city = (LinearLayout) findViewById(R.id.linear_city);
		
		// Starts in browse mode. The text watcher toggles these two views whenever the box becomes
		// empty or non-empty.
		rel_search_list.setVisibility(View.GONE);
		linear_city.setVisibility(View.VISIBLE);
		
		// Bound to the still-empty results list. A successful search replaces both the list and
		// this adapter.
		cityAdapter = new SearchCityAdapter(getApplicationContext(), city);
		search_list.setAdapter(cityAdapter);
		expandableListView.setGroupIndicator(null);
		adapter  = new ProvinceCityAdapter(getApplicationContext(), expandableListView, cityExpandables, expandableListView);
		// Called by the adapter when a child city row is chosen. It returns that city as a type 1
		// pick.
		adapter.setGetCityInerface(new ProvinceCityAdapter.GetCityIner() {
			@Override
			public void getCity(TheCity city) {
				Intent intent = new Intent();
				intent.putExtra("name", city.getName());
				intent.putExtra("type", 1);
				intent.putExtra("lng", city.getLng());
				intent.putExtra("lat", city.getLat());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		expandableListView.setAdapter(adapter);
		
		grid_hot = (MyGridView) findViewById(R.id.grid_hot);
		grid_hot.setSelector(R.drawable.grid_selector);
		hotCityAdapter = new HotCityAdapter(getApplicationContext(), hotCitys);
		grid_hot.setAdapter(hotCityAdapter);
		grid_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				Intent intent = new Intent();
				intent.putExtra("name", hotCitys.get(position).getRegion_name());
				intent.putExtra("type", 1);
				intent.putExtra("lng", hotCitys.get(position).getLng());
				intent.putExtra("lat", hotCitys.get(position).getLat());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
				
		edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Consumes only the keyboard's search action, which does nothing further because
				// searching is driven by text changes.
				return actionId == EditorInfo.IME_ACTION_SEARCH;
			}
		});
		
		edit_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each change to a non-empty text starts a new search task. That task reads the
				// box again in doInBackground, so it queries whatever the text is when it runs.
				if(s.length()>0){
					rel_search_list.setVisibility(View.VISIBLE);
					linear_city.setVisibility(View.GONE);
					
					new SearcheCityAsynctask().excute();
					
				}else{
					rel_search_list.setVisibility(View.GONE);
					linear_city.setVisibility(View.VISIBLE);
				}
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		
		expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Fetches the cities every time a group expands, including re-expansions of a
				// group already loaded.
				new CityAsynctask(groupPosition).excute();
			}
		});
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Bumps the adapter's per-group click counter. Returning false leaves the default
				// expand or collapse in place, which is what fires onGroupExpand above.
				adapter.group_checked[groupPosition] = adapter.group_checked[groupPosition]+1;
				return false;
			}
		});
		// Started last, so both adapters are already bound when its notifyDataSetChanged calls
		// arrive.
		new ProvinceAsynctask().excute();
	}
	
	
	/**
	 * Loads the cities for one province group. The group index is fixed when the task is created.
	 */
	class CityAsynctask extends BaseAsynctask<Object>{
		int groupPosition;
		
		public CityAsynctask(int groupPosition) {
			super();
			this.groupPosition = groupPosition;
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			// The province id is looked up by position in cityExpandables, which ProvinceAsynctask
			// must already have filled for that index.
			return DataProvider.get_city_list(getBaseHander(), cityExpandables.get(groupPosition).getProvince().getId(), getApplicationContext());
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result) ;
			// A null list from getData leaves the group's cities untouched, but the adapter is
			// still refreshed.
			WebResult<TheCity> webResult = new WebResult<TheCity>((String)result, false, TheCity.class); ;
			// The field only holds the most recently fetched province's cities. Each group keeps
			// its own list through setTheCities.
			cities = (List<TheCity>) webResult.getData(); 
			if(cities != null){
				cityExpandables.get(groupPosition).setTheCities(cities);
			}
			adapter.notifyDataSetChanged();
			}
		}
	
	
	/**
	 * Parses the response into province groups and hot cities. Only a status of 1 is acted on. The
	 * data object must contain both a "list" of id/name entries and a "hot_city" array of
	 * region_name/lng/lat entries.
	 */
	class ProvinceAsynctask extends BaseAsynctask<Object>{
		@Override
		protected Object doInBackground(Object... arg0) {
			return DataProvider.get_province_list(getBaseHander(), getApplicationContext());
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result) ;
			try {
				if (result != null) {
					JSONObject jb = new JSONObject((String) result);
					int status = jb.getInt("status");
					if (status == 1) {
						JSONArray list = jb.getJSONObject("data").getJSONArray("list");
						for(int i=0;i<list.length();i++){
							String id = list.getJSONObject(i).getString("id");
							String name = list.getJSONObject(i).getString("name");
							Province province=new Province();
							// The id arrives as a JSON string and is converted to an Integer for
							// the Province bean.
							province.setId(Integer.valueOf(id));
							province.setName(name);
							provinces.add(province);
						}
						
						// Each province becomes a group with no cities yet. Its cities are fetched
						// only when the user expands it.
						if (provinces != null) {
							for (int i = 0; i < provinces.size(); i++) {
								Province province = provinces.get(i);
								CityExpandable cityExpandable=new CityExpandable();
								cityExpandable.setProvince(province);
								cityExpandables.add(cityExpandable);
							}
						}
						JSONArray hot_city = jb.getJSONObject("data").getJSONArray("hot_city");
						for(int i=0;i<hot_city.length();i++){
							String region_name = hot_city.getJSONObject(i).getString("region_name");
							String lng = hot_city.getJSONObject(i).getString("lng");
							String lat = hot_city.getJSONObject(i).getString("lat");
							HotCity hotCity = new HotCity();
							hotCity.setRegion_name(region_name);
							hotCity.setLat(lat);
							hotCity.setLng(lng);
							hotCitys.add(hotCity);
						}
						// Both adapters are refreshed only after all parsing succeeds. A
						// JSONException lands in the catch below and skips these refreshes.
						hotCityAdapter.notifyDataSetChanged();
						
						adapter.notifyDataSetChanged();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onClick(View v) {
		// Back leaves without a result. The two area labels return type 0, using the trimmed label
		// text as the name and fresh AreaConfig coordinates.
		switch (v.getId()) {
		case R.id.img_back:					
			finish();
			break;
		case R.id.tv_loc_city:
			Intent intent = new Intent();
			intent.putExtra("name", tv_loc_city.getText().toString().trim());
			intent.putExtra("type", 0);
			intent.putExtra("lng", AreaConfig.getGpsArea(CityActivity.this).lng);
			intent.putExtra("lat", AreaConfig.getGpsArea(CityActivity.this).lat);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.tv_city:
			Intent i = new Intent();
			i.putExtra("name", tv_city.getText().toString().trim());
			i.putExtra("type", 0);
			i.putExtra("lng", AreaConfig.readArea(CityActivity.this).lng);
			i.putExtra("lat", AreaConfig.readArea(CityActivity.this).lat);
			setResult(RESULT_OK, i);
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Runs one city search for the current trimmed search text.
	 */
	class SearcheCityAsynctask extends BaseAsynctask<Object>{
		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.get_city_list(getBaseHander(),edit_search.getText().toString().trim(), getApplicationContext());
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result) ;
			WebResult<SearchCity> webResult = new WebResult<SearchCity>((String)result, false, SearchCity.class); ;
			List<SearchCity> found = (List<SearchCity>) webResult.getData();
			// A null response keeps the previous results visible. Otherwise a new adapter is set
			// over the new list, so clicks and rows stay in step.
			if(found != null){
				city = found;
				cityAdapter = new SearchCityAdapter(getApplicationContext(), city);
				search_list.setAdapter(cityAdapter);
			}
			
		}
	}
	
}
