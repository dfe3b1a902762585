/*
 * Backs an ExpandableListView where each group is a province and its single child row is a grid of
 * that province's cities. Each group reports at most one child, and getChildView fills that child
 * with a fresh CityGridAdapter over the whole city list, so one grid shows every city of the
 * province. A tap on a city goes to the GetCityIner callback registered through
 * setGetCityInerface. Each group's arrow icon comes from group_checked, a public counter array
 * that this adapter only reads, where an odd value means open.
 */
package com.telsavex.app.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsavex.R;
import com.telsavex.app.bean.CityExpandable;
import com.telsavex.app.bean.Province;
import com.telsavex.app.bean.TheCity;
import com.telsavex.app.util.BaseViewHolder;
import com.telsavex.app.view.MyGridView;

import java.util.List;

public class ProvinceCityAdapter extends BaseExpandableListAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private List<CityExpandable> cityExpandables;
	private ExpandableListView expandableListView;

	/**
	 * The listView argument is not stored, while expandableListView is kept in a field.
	 */
	public ProvinceCityAdapter(Context context, ListView listView,
			List<CityExpandable> cityExpandables,
			ExpandableListView expandableListView) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.cityExpandables = cityExpandables;

		this.expandableListView = expandableListView;
	}

	public void notifyDataChanged_Group(List<CityExpandable> cityExpandables) {
		this.cityExpandables = cityExpandables;
		notifyDataSetChanged();
	}

	public int getGroupCount() {

		return cityExpandables.size();
	}

	/**
	 * Collapses any non-empty city list to one child, because one grid row shows them all. For
	 * example, 12 cities give 1, while an empty or null list gives 0 and the group shows no child.
	 */
	public int getChildrenCount(int groupPosition) {
		int size;
		if (cityExpandables.get(groupPosition).getTheCities() == null) {
			size = 0;
		} else {
			size = cityExpandables.get(groupPosition).getTheCities().size();
			if (size > 0) {
				size = 1;
			}
		}

		return size;
	}

	public Object getGroup(int groupPosition) {
		return null;
	}

	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	public long getGroupId(int groupPosition) {
		return 0;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	public boolean hasStableIds() {
		return false;
	}

	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.province_item, null);
		}
		TextView tv_province = BaseViewHolder.get(convertView, R.id.tv_province);
		// img_provice is a public field overwritten on every group bind, so after a redraw it
		// refers to the icon of the last group drawn.
		img_provice = BaseViewHolder.get(convertView, R.id.img_provice);

		Province province = cityExpandables.get(groupPosition).getProvince();
		tv_province.setText(province.getName());

		// group_checked is indexed by group position, so positions must stay below its length of
		// 41. An odd counter selects the open icon: a counter of 3 shows open and 4 shows closed.
		if (group_checked[groupPosition] % 2 == 1) {// 奇数是展开
			img_provice.setBackgroundResource(group_state_array[0]);
		} else {
			// Reached only when this group's counter is even. The loop sets the closed icon
			// whenever any counter is even, and this group's own counter is, so the result is
			// always the closed icon.
			for (int test : group_checked) {
				if (test == 0 || test % 2 == 0) {// 偶数是关闭
					img_provice.setBackgroundResource(group_state_array[1]);
				}
			}
		}
		return convertView;

	}

	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.city_gridview_item, null);
		}
		MyGridView gridView = BaseViewHolder.get(convertView, R.id.city_grid);
		gridView.setSelector(R.drawable.grid_selector);
		gridView.setGravity(Gravity.CENTER);

		final List<TheCity> citys = cityExpandables.get(groupPosition)
				.getTheCities();
		// A new grid adapter is built on every child bind. The listener below captures the same
		// citys list the grid shows, so a grid position maps straight to a city.
		CityGridAdapter adapter = new CityGridAdapter(context, citys);
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (getCity != null) {
					getCity.getCity(citys.get(position));
				}
			}
		});

		gridView.SetHeight(1000000);
		return convertView;
	}

	/**
	 * A non-static inner class, so it can use the outer adapter's mInflater. Its own context field
	 * is stored but never read in getView.
	 */
	class CityGridAdapter extends BaseAdapter {
		private Context context;
		private List<TheCity> cities;

		public CityGridAdapter(Context context, List<TheCity> cities) {
			this.context = context;
			this.cities = cities;
		}

		@Override
		public int getCount() {
			return cities.size();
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
				convertView = mInflater.inflate(
						R.layout.the_city_item, null);
			}

			TextView tv_name = BaseViewHolder.get(convertView, R.id.tv_name);
			tv_name.setText(cities.get(position).getName());

			return convertView;
		}
	}

	/**
	 * Marks child rows as not selectable in the ExpandableListView, so city picks go through the
	 * grid's own item listener.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Holds one counter per group position, all starting at 0, which shows closed. The fixed
	 * length of 41 caps how many provinces getGroupView can draw.
	 */
	public int[] group_checked = new int[41];
	public ImageView img_provice;

	/**
	 * Index 0 is the open icon and index 1 the closed icon, matching the odd/even test in
	 * getGroupView.
	 */
	private int[] group_state_array = { R.drawable.provice_open,
			R.drawable.provice_close };

	GetCityIner getCity;

	public void setGetCityInerface(GetCityIner getCityIner) {
		this.getCity = getCityIner;
	}

	/**
	 * Receives the TheCity tapped in a child grid. Taps are dropped while no callback is set.
	 */
	public interface GetCityIner {
		public void getCity(TheCity city);
	}
}
