package com.telsavex.app.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.telsavex.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 省市选择：两个滚轮选省和市，点“确定”把省名、市名、两个滚轮位置和市的 region_id 交给 MNotify。
 * 省市表在 assets/pro_city.json。
 */
public class ProDialog extends Dialog {

	public interface MNotify {
		void noti(String pro, String city, int mcur_pro, int mcur_city, String mregionid);
	}

	private static final String DATA_FILE = "pro_city.json";

	private MNotify mNotify;
	private int cur_pro = 3;
	private int cur_city = 0;

	private String[] provinces = new String[0];
	private String[][] cities = new String[0][];
	private String[][] cityRegionIds = new String[0][];

	private WheelView wheelProvince;
	private WheelView wheelCity;

	public ProDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setMNotify(MNotify mNotify) {
		this.mNotify = mNotify;
	}

	/** 省滚轮的初始位置，须在 show() 之前设置 */
	public void setCur_pro(int cur_pro) {
		this.cur_pro = cur_pro;
	}

	/** 市滚轮的初始位置，须在 show() 之前设置 */
	public void setCur_city(int cur_city) {
		this.cur_city = cur_city;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pro_dialog);
		loadData();
		wheelProvince = (WheelView) findViewById(R.id.id_province);
		wheelCity = (WheelView) findViewById(R.id.id_city);
		wheelProvince.setVisibleItems(5);
		wheelCity.setVisibleItems(5);
		wheelProvince.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), provinces));
		wheelProvince.setCurrentItem(cur_pro);
		updateCities();
		wheelCity.setCurrentItem(cur_city);
		wheelProvince.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateCities();
			}
		});
		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int p = wheelProvince.getCurrentItem();
				int c = wheelCity.getCurrentItem();
				if (mNotify != null && p < provinces.length && c < cities[p].length) {
					mNotify.noti(provinces[p], cities[p][c], p, c, cityRegionIds[p][c]);
				}
				dismiss();
			}
		});
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/** 市滚轮换成当前省的市，并回到第一个 */
	private void updateCities() {
		int p = wheelProvince.getCurrentItem();
		String[] list = p < cities.length ? cities[p] : new String[0];
		wheelCity.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), list));
		wheelCity.setCurrentItem(0);
	}

	/**
	 * Reads [{"name":省,"region_id":..,"city":[{"name":市,"region_id":..},..]},..].
	 */
	private void loadData() {
		try {
			InputStream in = getContext().getAssets().open(DATA_FILE);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					bytes.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			JSONArray array = new JSONArray(new String(bytes.toByteArray(), "UTF-8"));
			provinces = new String[array.length()];
			cities = new String[array.length()][];
			cityRegionIds = new String[array.length()][];
			for (int i = 0; i < array.length(); i++) {
				JSONObject province = array.getJSONObject(i);
				provinces[i] = province.getString("name");
				JSONArray cityArray = province.getJSONArray("city");
				cities[i] = new String[cityArray.length()];
				cityRegionIds[i] = new String[cityArray.length()];
				for (int j = 0; j < cityArray.length(); j++) {
					JSONObject city = cityArray.getJSONObject(j);
					cities[i][j] = city.getString("name");
					cityRegionIds[i][j] = city.getString("region_id");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
