/*
 * Filter screen for the profit list: the user picks either one preset period from a grid or a
 * start and end date from date pickers, and the choice is returned to the caller. Choosing a
 * preset clears both dates, and setting either date clears the preset, so the two kinds stay
 * exclusive. ok() checks the inputs and returns the preset label under "cur_fw" and the dates
 * under "start_date" and "end_date". Dates are written as year-month-day with a one-based month
 * and no zero padding.
 */
package com.telsavex.app.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.telsavex.R;
import com.telsavex.app.view.ActivityCollector;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 分润筛选
 */

public class ActivityProfitSelection extends BaseActivity {

	GridView gv;
	/**
	 * The same list object is given to the adapter, so flags changed here or in the adapter show
	 * after notifyDataSetChanged.
	 */
	List<FilterOption> list = new ArrayList<FilterOption>();
	MyAdapter adapter;
	TextView tv_start_date, tv_end_date;

	private int year;
	private int month;
	private int day;

	private int year2;
	private int month2;
	private int day2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profit_selection);
		ActivityCollector.addActivity(this);

		gv = (GridView) findViewById(R.id.gv);

		// Each id equals the option's position in the list; the grid's click handler indexes the
		// list by id and relies on this.
		FilterOption dd1 = new FilterOption(0, "近一周", "week", false);
		FilterOption dd2 = new FilterOption(1, "近一个月", "one", false);
		FilterOption dd3 = new FilterOption(2, "近三个月", "three", false);
		FilterOption dd4 = new FilterOption(3, "近半年", "six", false);
		FilterOption dd5 = new FilterOption(4, "近一年", "twelve", false);

		list.add(dd1);
		list.add(dd2);
		list.add(dd3);
		list.add(dd4);
		list.add(dd5);

		adapter = new MyAdapter(list);
		gv.setAdapter(adapter);

		tv_start_date = (TextView) findViewById(R.id.tv_start_date);
		tv_end_date = (TextView) findViewById(R.id.tv_end_date);

		tv_start_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker always opens on today's date, not on a date picked before.
				Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
				Date mydate = new Date();
				mycalendar.setTime(mydate);
				year = mycalendar.get(Calendar.YEAR); //获取Calendar对象中的年
				month = mycalendar.get(Calendar.MONTH);//获取Calendar对象中的月
				day = mycalendar.get(Calendar.DAY_OF_MONTH);//获取这个月的第几天

				DatePickerDialog dpd = new DatePickerDialog(ActivityProfitSelection.this, Datelistener, year, month, day);//创建Datepickerdialog对象

				dpd.show();//显示DataPickerDialog组件
			}
		});

		tv_end_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
				Date mydate = new Date();
				mycalendar.setTime(mydate);
				year2 = mycalendar.get(Calendar.YEAR); //获取Calendar对象中的年
				month2 = mycalendar.get(Calendar.MONTH);//获取Calendar对象中的月
				day2 = mycalendar.get(Calendar.DAY_OF_MONTH);//获取这个月的第几天

				DatePickerDialog dpd = new DatePickerDialog(ActivityProfitSelection.this, Datelistener2, year2, month2, day2);//创建Datepickerdialog对象

				dpd.show();//显示DataPickerDialog组件

			}
		});

	}

	@Override
	protected void onDestroy() {
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}

	private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int myyear, int monthOfYear, int dayOfMonth) {
			year = myyear;
			month = monthOfYear;
			day = dayOfMonth;
			updateDate();
		}

		private void updateDate() {
			// Calendar months count from 0, so monthOfYear 0 is written as 1.
			tv_start_date.setText(year + "-" + (month + 1) + "-" + day);
			for (FilterOption option : list) {
				option.select = false;
			}
			adapter.notifyDataSetChanged();
			// Dropping the preset means ok() returns only the date range.
			cur_select_laber = null;
		}

	};

	private DatePickerDialog.OnDateSetListener Datelistener2 = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int myyear, int monthOfYear, int dayOfMonth) {
			year2 = myyear;
			month2 = monthOfYear;
			day2 = dayOfMonth;
			updateDate();
		}

		private void updateDate() {
			// The end date uses the same format as the start date, with the month shifted by one.
			tv_end_date.setText(year2 + "-" + (month2 + 1) + "-" + day2);
			for (FilterOption option : list) {
				option.select = false;
			}
			adapter.notifyDataSetChanged();
			cur_select_laber = null;
		}

	};

	public void back(View v) {
		finish();
	}

	/**
	 * Label of the chosen preset, or null when none is chosen.
	 */
	String cur_select_laber;

	public void ok(View v) {

		// Rejects three cases: nothing chosen, only a start date, or only an end date; anything
		// else is returned.
		if (tv_start_date.getText().length() == 0 && tv_end_date.getText().length() == 0 && cur_select_laber == null) {
			Toast.makeText(getApplicationContext(), "请选择筛选条件", Toast.LENGTH_SHORT).show();
		} else if (tv_start_date.getText().length() != 0 && tv_end_date.getText().length() == 0) {
			Toast.makeText(getApplicationContext(), "请输入结束日期", Toast.LENGTH_SHORT).show();
		} else if (tv_end_date.getText().length() != 0 && tv_start_date.getText().length() == 0) {
			Toast.makeText(getApplicationContext(), "请输入开始日期", Toast.LENGTH_SHORT).show();
		} else {
			Intent data = new Intent();

			if (tv_start_date.getText().length() != 0) {
				data.putExtra("start_date", tv_start_date.getText().toString());
			}
			if (tv_end_date.getText().length() != 0) {
				data.putExtra("end_date", tv_end_date.getText().toString());
			}

			// Only one kind is normally present, because choosing one kind clears the other.
			if (cur_select_laber != null) {
				data.putExtra("cur_fw", cur_select_laber);
			}

			// ActivityMyProfit reads these extras in its onActivityResult.
			setResult(RESULT_OK, data);
			finish();
		}

	}

	private class FilterOption {
		int id;
		String name, laber;
		boolean select;

		public FilterOption(int id, String name, String laber, boolean select) {
			this.id = id;
			this.name = name;
			this.select = select;
			this.laber = laber;
		}
	}

	private class MyAdapter extends BaseAdapter {

		List<FilterOption> list;

		public MyAdapter(List<FilterOption> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null; getView reads the options straight from the list instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is inflated on every call and convertView is never reused.
			TextView tv = (TextView) LayoutInflater.from(ActivityProfitSelection.this).inflate(R.layout.item_text, null);
			tv.setText(list.get(position).name);
			// The option id is kept as a tag so the click handler can find which option was
			// tapped.
			tv.setTag(list.get(position).id);
			if (list.get(position).select) {
				tv.setTextColor(Color.parseColor("#ffffff"));
				tv.setBackgroundResource(R.drawable.shape_btn_blue2);
			} else {
				tv.setTextColor(Color.parseColor("#333333"));
				tv.setBackgroundResource(R.drawable.shape_btn_hui2);
			}

			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// For example, tapping "近三个月" gives p = 2; the loop marks list item 2
					// selected, stores "three" and clears the other four flags.
					int p = (Integer) v.getTag();

					for (int i = 0; i < list.size(); i++) {
						if (p == list.get(i).id) {
							list.get(p).select = true;
							cur_select_laber = list.get(p).laber;
						} else {
							list.get(i).select = false;
						}
					}
					notifyDataSetChanged();
					// Clearing both dates leaves the preset as the only filter sent back.
					tv_start_date.setText("");
					tv_end_date.setText("");
				}
			});
			return tv;
		}
	}
}
