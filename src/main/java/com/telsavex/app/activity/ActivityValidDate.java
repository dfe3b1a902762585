/*
 * Lets the user pick a start date and an end date on two sets of year, month and day wheels, then
 * returns both to the caller as yyyy-MM-dd strings. The dates come from the "start" and "end"
 * intent extras, or default to today. They are split into timeInt and timeInt2 before initWheel
 * builds the wheels, so parsing must come before initUi. Each set of wheels shares one scroll
 * listener, which resizes its day wheel and rebuilds birthday or birthday2. save checks that the
 * end falls after the start and finishes with RESULT_OK.
 */
package com.telsavex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.byl.datepicker.wheelview.OnWheelScrollListener;
import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapter.NumericWheelAdapter;
import com.telsavex.R;
import com.telsavex.app.view.ActivityCollector;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ActivityValidDate extends Activity {

	private WheelView yearView;
	private WheelView monthView;
	private WheelView dayView;
	private WheelView yearView2;
	private WheelView monthView2;
	private WheelView dayView2;


	/**
	 * Start date as year, month and day in slots 0, 1 and 2, which initWheel reads to place the
	 * start wheels; timeInt2 does the same for the end date.
	 */
	private int[] timeInt;
	private int[] timeInt2;
	/**
	 * First year on the start year wheel, so a wheel index plus curYear gives the year shown;
	 * curYear2 plays the same part for the end wheels.
	 */
	private int curYear;
	private int curMonth;
	private int curYear2;
	private int curMonth2;

	String start;
	String end;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_valid_date);
		// Added here and removed in onDestroy, so the collector holds this activity only while it
		// exists.
		ActivityCollector.addActivity(this);

		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save(v);
			}
		});

		// Both dates must be parsed before initUi, since initWheel sizes and positions the wheels
		// from timeInt and timeInt2.
		setStartTime();
		setStartTime2();

		initUi();
	}

	@Override
	protected void onDestroy() {
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}

	private void setStartTime() {
		// Expected as yyyy-MM-dd; it is rewritten as yyyyMMdd so the year, month and day sit at
		// the fixed offsets 0-4, 4-6 and 6-8.
		start = getIntent().getStringExtra("start");

		DateFormat df = new SimpleDateFormat("yyyyMMdd");

		String startTime = null;
		if(start != null){
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Date date;
			try {
				date = format.parse(start);
				startTime = df.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}else{
			// With no extra the wheels open on today's date.
			Date date = new Date();
			startTime = df.format(date);
		}


		timeInt = new int[6];
		// Integer.valueOf drops leading zeros, so a month slice of "03" is stored as 3.
		timeInt[0] = Integer.valueOf(startTime.substring(0,4));
		timeInt[1] = Integer.valueOf(startTime.substring(4,6));
		timeInt[2] = Integer.valueOf(startTime.substring(6,8));
	}

	private void setStartTime2() {
		// Same steps as setStartTime, but for the "end" extra and into timeInt2.
		end = getIntent().getStringExtra("end");

		DateFormat df = new SimpleDateFormat("yyyyMMdd");

		String startTime2 = null;
		if(end != null){
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Date date1;
			try {
				date1 = format.parse(end);
				startTime2 = df.format(date1);
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}else{
			Date date = new Date();
			startTime2 = df.format(date);
		}


		timeInt2 = new int[6];
		timeInt2[0] = Integer.valueOf(startTime2.substring(0,4));
		timeInt2[1] = Integer.valueOf(startTime2.substring(4,6));
		timeInt2[2] = Integer.valueOf(startTime2.substring(6,8));
	}

	private void initUi() {
		yearView = (WheelView) findViewById(R.id.year);
		monthView = (WheelView) findViewById(R.id.month);
		dayView = (WheelView) findViewById(R.id.day);
		yearView2 = (WheelView) findViewById(R.id.year2);
		monthView2 = (WheelView) findViewById(R.id.month2);
		dayView2 = (WheelView) findViewById(R.id.day2);


		initWheel();
	}

	private void initWheel() {
		Calendar calendar = Calendar.getInstance();
		curYear = calendar.get(Calendar.YEAR);
		// Calendar months count from 0, hence the +1.
		curMonth = calendar.get(Calendar.MONTH) + 1;

		// Eleven years, from curYear to curYear + 10, with item 0 being curYear; cyclic, so
		// scrolling past the last year wraps to the first.
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(
				this, curYear, curYear + 10);
		numericWheelAdapter1.setLabel("年");
		yearView.setViewAdapter(numericWheelAdapter1);
		yearView.setCyclic(true);
		yearView.addScrollingListener(scrollListener);

		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(
				this, 1, 12, "%02d");
		numericWheelAdapter2.setLabel("月");
		monthView.setViewAdapter(numericWheelAdapter2);
		monthView.setCyclic(true);
		monthView.addScrollingListener(scrollListener);

		NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(
				this, 1, getDay(timeInt[0], timeInt[1]), "%02d");
		numericWheelAdapter3.setLabel("日");
		dayView.setViewAdapter(numericWheelAdapter3);
		dayView.setCyclic(true);
		dayView.addScrollingListener(scrollListener);

		// Wheel indexes are zero based. Month 3 is item 2 and day 7 is item 6. A year before the
		// current one, which the wheel doesn't hold, shows as the current year.
		yearView.setCurrentItem(Math.max(timeInt[0] - curYear, 0));
		monthView.setCurrentItem(timeInt[1] - 1);
		dayView.setCurrentItem(timeInt[2] - 1);

		yearView.setVisibleItems(7);//设置显示行数
		monthView.setVisibleItems(7);
		dayView.setVisibleItems(7);

		// Builds the start date text from the wheel positions, zero-padding month and day: items 2
		// and 6 give month 03 and day 07.
		birthday = (yearView.getCurrentItem() + curYear) + "-" + (monthView.getCurrentItem() + 1 < 10 ? ("0" + (monthView.getCurrentItem() + 1)) : (monthView.getCurrentItem() + 1))
				+ "-" +(dayView.getCurrentItem() + 1 < 10 ? ("0" + (dayView.getCurrentItem() + 1)) : (dayView.getCurrentItem() + 1))+ "";


		//初始化第2个wheelview
		Calendar calendar2 = Calendar.getInstance();
		curYear2 = calendar2.get(Calendar.YEAR);
		curMonth2 = calendar2.get(Calendar.MONTH) +  1;

		NumericWheelAdapter numericWheelAdapter1_2 = new NumericWheelAdapter(
				this, curYear2, curYear2 + 10);
		numericWheelAdapter1_2.setLabel("年");
		yearView2.setViewAdapter(numericWheelAdapter1_2);
		yearView2.setCyclic(true);
		yearView2.addScrollingListener(scrollListener2);

		NumericWheelAdapter numericWheelAdapter2_2 = new NumericWheelAdapter(
				this, 1, 12, "%02d");
		numericWheelAdapter2_2.setLabel("月");
		monthView2.setViewAdapter(numericWheelAdapter2_2);
		monthView2.setCyclic(true);
		monthView2.addScrollingListener(scrollListener2);

		NumericWheelAdapter numericWheelAdapter3_2 = new NumericWheelAdapter(
				this, 1, getDay(timeInt2[0], timeInt2[1]), "%02d");
		numericWheelAdapter3_2.setLabel("日");
		dayView2.setViewAdapter(numericWheelAdapter3_2);
		dayView2.setCyclic(true);
		dayView2.addScrollingListener(scrollListener2);


		// Same clamping as the start year wheel, measured from curYear2.
		yearView2.setCurrentItem(Math.max(timeInt2[0] - curYear2, 0));
		monthView2.setCurrentItem(timeInt2[1] - 1);
		dayView2.setCurrentItem(timeInt2[2] - 1);

		yearView2.setVisibleItems(7);//设置显示行数
		monthView2.setVisibleItems(7);
		dayView2.setVisibleItems(7);

		birthday2 = (yearView2.getCurrentItem() + curYear2) + "-" + (monthView2.getCurrentItem() + 1 < 10 ? ("0" + (monthView2.getCurrentItem() + 1)) : (monthView2.getCurrentItem() + 1))
				+ "-" +(dayView2.getCurrentItem() + 1 < 10 ? ("0" + (dayView2.getCurrentItem() + 1)) : (dayView2.getCurrentItem() + 1))+ "";

	}

	/**
	 * Field initialisers run when the activity object is built, before onCreate, so this listener
	 * already exists when initWheel attaches it to the three start wheels.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {

			// Whichever of the three wheels stopped, the day wheel is resized for the year and
			// month now shown, and birthday is rebuilt from all three positions.
			int n_year = yearView.getCurrentItem() + curYear;// 年
			int n_month = monthView.getCurrentItem() + 1;
			initDay(n_year, n_month);
			// Unlike initWheel's text this ends in a space; DateFormat.parse(String) reads from
			// the start and ignores leftover text, so save still parses it.
			birthday = (yearView.getCurrentItem() + curYear) + "-" + (monthView.getCurrentItem() + 1 < 10 ? ("0" + (monthView.getCurrentItem() + 1)) : (monthView.getCurrentItem() + 1))
					+ "-" +(dayView.getCurrentItem() + 1 < 10 ? ("0" + (dayView.getCurrentItem() + 1)) : (dayView.getCurrentItem() + 1))+ " ";
		}
	};

	/**
	 * Counterpart of scrollListener for the three end wheels, writing birthday2.
	 */
	OnWheelScrollListener scrollListener2 = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {

			int n_year = yearView2.getCurrentItem() + curYear2;// 年
			int n_month = monthView2.getCurrentItem() + 1;
			initDay2(n_year, n_month);
			birthday2 = (yearView2.getCurrentItem() + curYear2) + "-" + (monthView2.getCurrentItem() + 1 < 10 ? ("0" + (monthView2.getCurrentItem() + 1)) : (monthView2.getCurrentItem() + 1))
					+ "-" +(dayView2.getCurrentItem() + 1 < 10 ? ("0" + (dayView2.getCurrentItem() + 1)) : (dayView2.getCurrentItem() + 1))+ " ";
		}
	};

	/**
	 * 初始化天
	 *
	 * @param arg1 年
	 * @param arg2 月
	 */
	private void initDay(int arg1, int arg2) {
		// Only the adapter is replaced, which gives the day wheel a new item count: going from
		// January to February in a year divisible by 4 shrinks it from 31 to 29 items.
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(
				this, 1, getDay(arg1, arg2), "%02d");
		numericWheelAdapter2.setLabel("日");
		dayView.setViewAdapter(numericWheelAdapter2);
	}

	//初始化第2个dayview的天
	private void initDay2(int arg1, int arg2) {
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(
				this, 1, getDay(arg1, arg2), "%02d");
		numericWheelAdapter2.setLabel("日");
		dayView2.setViewAdapter(numericWheelAdapter2);
	}

	/**
	 * 某年某月的天数，年份能被4整除时二月按29天算
	 *
	 * @param year
	 * @param month
	 * @return 天数
	 */
	private int getDay(int year, int month) {
		int day = 30;
		boolean flag = false;
		switch (year % 4) {
			case 0:
				flag = true;
				break;
			default:
				flag = false;
				break;
		}
		// Worked cases: month 4 falls to the default and gives 30, and month 2 of a year leaving
		// remainder 1 gives 28.
		switch (month) {
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
				day = 31;
				break;
			case 2:
				day = flag ? 29 : 28;
				break;
			default:
				day = 30;
				break;
		}
		return day;
	}

	public void back(View v) {
		// Closes without calling setResult, so the caller receives RESULT_CANCELED and no dates.
		finish();
	}


	/**
	 * Start and end dates as yyyy-MM-dd text, set by initWheel and the scroll listeners and read
	 * by save.
	 */
	public String birthday;
	public String birthday2;
	public void save(View v) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date date, date1;
		try {
			date = format.parse(birthday);
			date1 = format.parse(birthday2);

			// The end must be strictly later; equal dates also show the toast and keep the screen
			// open.
			if(!(date1.getTime() > date.getTime())){
				Toast.makeText(getApplicationContext(), "结束时间不能小于或等于开始时间", Toast.LENGTH_SHORT).show();
				return;
			}

		} catch (ParseException e) {
			// Logs the failure and carries on to return both strings.
			e.printStackTrace();
		}

		// The dates go back under the same "start" and "end" keys that setStartTime and
		// setStartTime2 read, so reopening with them restores the wheels.
		Intent data = new Intent();
		data.putExtra("start", birthday);
		data.putExtra("end", birthday2);

		setResult(RESULT_OK, data);
		finish();
	}

}
