/*
 * Lets the user pick a start time and an end time on two hour/minute wheel pairs, seeded from the
 * "start" and "end" extras, and returns both as "HH:mm" strings. onCreate must run setStartTime
 * and setStartTime2 before initUi, because initWheel positions the wheels from the timeInt and
 * timeInt2 arrays they fill. initWheel builds the first birthday and birthday2 strings, and the
 * two scroll listeners rebuild them each time a wheel stops. save refuses an end time that is not
 * later than the start; otherwise it returns both strings under "start" and "end" with RESULT_OK.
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
import java.util.Date;

public class ActivityUseTime extends Activity {

	/**
	 * The first two wheels pick the start time and the two ending in 2 pick the end time.
	 */
	private WheelView hourView, minView,hourView2, minView2;

	/**
	 * Only index 0 (hour) and index 1 (minute) are filled and read.
	 */
	private int[] timeInt;
	/**
	 * Start time as an "HH:mm" string, sent back under "start"; birthday2 holds the end time, sent
	 * back under "end".
	 */
	public String birthday;
	public String birthday2;
	
	private int[] timeInt2;

	/**
	 * Rebuilds the start string when either start wheel stops, padding values under 10, so hour 7
	 * and minute 5 give "07:05"; the item index equals the number because both adapters start at
	 * 0.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			birthday = new StringBuilder()
					.append(hourView.getCurrentItem() < 10 ? "0" + hourView.getCurrentItem() : hourView
							.getCurrentItem())
					.append(":")
					.append(minView.getCurrentItem() < 10 ? "0" + minView.getCurrentItem() : minView
							.getCurrentItem())
					.toString();// 设置时间
		}
	};

	/**
	 * Same as scrollListener but for the end wheels and birthday2.
	 */
	OnWheelScrollListener scrollListener2 = new OnWheelScrollListener() {


		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			birthday2 = new StringBuilder()
					.append(hourView2.getCurrentItem() < 10 ? "0" + hourView2.getCurrentItem() : hourView2
							.getCurrentItem())
					.append(":")
					.append(minView2.getCurrentItem() < 10 ? "0" + minView2.getCurrentItem() : minView2
							.getCurrentItem())
					.toString();// 设置时间
		}

	};
	/**
	 * Raw "start" and "end" extras; they may be null when the caller passes none.
	 */
	String start;
	String end;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_use_time);
		ActivityCollector.addActivity(this);

		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				save(v);
			}
		});
		setStartTime();
		setStartTime2();
		initUi();
		
	}

	@Override
	protected void onDestroy() {
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}

	/**
	 * Turns the "start" extra into hour and minute, falling back to the current time when the
	 * extra is missing or will not parse.
	 */
	private void setStartTime() {
		start = getIntent().getStringExtra("start");
		String startTime = null;
		DateFormat df = new SimpleDateFormat("HH:mm");
		if (start != null) {

			SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
			try {
				Date date = dateFormat.parse(start);
				
				// Re-formatting makes both fields two digits (for example "9:5" parses and becomes
				// "09:05"), so the fixed substrings below line up.
				startTime = df.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
				startTime = df.format(new Date());
			}

		}else{
			Date date = new Date();
			startTime = df.format(date);
		}
		timeInt = new int[6];
		// Takes characters 0–1 as the hour and 3–4 as the minute, so "09:05" gives 9 and 5.
		timeInt[0] = Integer.valueOf(startTime.substring(0, 2));
		timeInt[1] = Integer.valueOf(startTime.substring(3, 5));
	}
	/**
	 * Same as setStartTime, but reads the "end" extra into timeInt2.
	 */
	private void setStartTime2() {
		end = getIntent().getStringExtra("end");
		String startTime2 = null;
		DateFormat df = new SimpleDateFormat("HH:mm");
		if (end != null) {
			
			SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
			try {
				Date date1 = dateFormat.parse(end);
				
				startTime2 = df.format(date1);
			} catch (ParseException e) {
				e.printStackTrace();
				startTime2 = df.format(new Date());
			}
			
		}else{
			Date date = new Date();
			startTime2 = df.format(date);
		}
		timeInt2 = new int[6];
		timeInt2[0] = Integer.valueOf(startTime2.substring(0, 2));
		timeInt2[1] = Integer.valueOf(startTime2.substring(3, 5));
	}

	private void initUi() {
		hourView = (WheelView) findViewById(R.id.time);
		minView = (WheelView) findViewById(R.id.min);
		
		hourView2 = (WheelView) findViewById(R.id.time2);
		minView2 = (WheelView) findViewById(R.id.min2);
		initWheel();

	}

	private void initWheel() {

		// The range 0–23 makes each item index equal its hour, which is why the saved hour can be
		// passed directly to setCurrentItem; cyclic wheels wrap from 23 to 0.
		NumericWheelAdapter hourAdapter = new NumericWheelAdapter(this, 0, 23,
				"%02d");
		hourAdapter.setLabel("时");
		hourView.setViewAdapter(hourAdapter);
		hourView.setCyclic(true);
		hourView.addScrollingListener(scrollListener);

		NumericWheelAdapter minAdapter = new NumericWheelAdapter(this, 0, 59,
				"%02d");
		minAdapter.setLabel("分");
		minView.setViewAdapter(minAdapter);
		minView.setCyclic(true);
		minView.addScrollingListener(scrollListener);

		// The saved values select the wheel items; the string built just below gives birthday a
		// value even if the wheels are never scrolled.
		hourView.setCurrentItem(timeInt[0]);// 设置当前选中的条目
		minView.setCurrentItem(timeInt[1]);

		hourView.setVisibleItems(7);
		minView.setVisibleItems(7);
		
		//添加中间部分的设置时间
		birthday = new StringBuilder()
				.append(hourView.getCurrentItem() < 10 ? "0" + hourView.getCurrentItem() : hourView
						.getCurrentItem())
				.append(":")
				.append(minView.getCurrentItem() < 10 ? "0" + minView.getCurrentItem() : minView
						.getCurrentItem())
				.toString();// 设置时间
		
		
		
		// The end-time wheels are set up the same way, with scrollListener2 and timeInt2.
		NumericWheelAdapter hourAdapter2 = new NumericWheelAdapter(this, 0, 23,
				"%02d");
		hourAdapter2.setLabel("时");
		hourView2.setViewAdapter(hourAdapter2);
		hourView2.setCyclic(true);
		hourView2.addScrollingListener(scrollListener2);
		
		NumericWheelAdapter minAdapter2 = new NumericWheelAdapter(this, 0, 59,
				"%02d");
		minAdapter2.setLabel("分");
		minView2.setViewAdapter(minAdapter2);
		minView2.setCyclic(true);
		minView2.addScrollingListener(scrollListener2);
		
		hourView2.setCurrentItem(timeInt2[0]);// 设置当前选中的条目
		minView2.setCurrentItem(timeInt2[1]);
		
		hourView2.setVisibleItems(7);
		minView2.setVisibleItems(7);
		
		//添加中间部分的设置时间
		birthday2 = new StringBuilder()
				.append(hourView2.getCurrentItem() < 10 ? "0" + hourView2.getCurrentItem() : hourView2
						.getCurrentItem())
				.append(":")
				.append(minView2.getCurrentItem() < 10 ? "0" + minView2.getCurrentItem() : minView2
						.getCurrentItem())
				.toString();// 设置时间
	}

	public void back(View v) {
		finish();
	}
	/**
	 * Both strings parse to the same day, so comparing their millisecond values compares clock
	 * times: start 09:00 and end 08:00 is refused, and so is a range that crosses midnight, such
	 * as 22:00 to 02:00.
	 */
	public void save(View v) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
		try {
			Date date1 = dateFormat.parse(birthday);
			Date date2 = dateFormat.parse(birthday2);
			// Equal times are refused too, so the end must be at least one minute after the start.
			if(date2.getTime()<=date1.getTime()){
				Toast.makeText(getApplicationContext(), "结束时间不能小于或等于开始时间", Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (ParseException e) {
			// If either string fails to parse, the check is skipped and both strings are still
			// returned.
			e.printStackTrace();
		}
		Intent data = new Intent();
		// These keys match the extras read at start, so the caller can send the result back in to
		// reopen the screen at the same times.
		data.putExtra("start", birthday);
		data.putExtra("end", birthday2);
		setResult(RESULT_OK, data);
		finish();
	}
}
