/*
 * Collects a meet-up's picture, title, address, times, phone, headcount and content in a form,
 * then sends them in a background task. When editing, YueShowAsynctask fills the form first.
 * setTime keeps each time both as epoch seconds and as the text shown on screen. The picked
 * picture is decoded, scaled and held in bitmap, which fabu checks before SaveYueAsynctask sends
 * it with the fields. Both tasks use the one dialog field for their loading dialog.
 */
package com.telsavex.app.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.telsavex.R;
import com.telsavex.app.bean.WebResult;
import com.telsavex.app.bean.YueDiaoDetails;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.util.ImageTools;
import com.telsavex.app.view.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 发起约钓. Extra "id" is "0" for a new meet-up (circle/create_yue); any other value is the id of
 * one of my meet-ups, which is loaded with circle/yue_show and saved with circle/save_yue. The
 * picture, title, address, start and end time, phone, number of people (empty = no limit) and
 * content are sent; after a save the "zuixingyuediao" broadcast makes the meet-up lists reload.
 */
public class FaQiHuoDong_Activity extends BaseActivity {

	/**
	 * Request code that ties the gallery result in onActivityResult to the pick started from
	 * rel_fabu_img.
	 */
	private static final int PICK_PHOTO = 1;

	/**
	 * Read once from the "id" extra. It decides both whether the form is loaded and which request
	 * SaveYueAsynctask sends.
	 */
	private String id;
	private ImageView img_faqi_background;
	private EditText textview_name, textview_add, editText_phone, editText_num, edit_action;
	private TextView textView_begin_date, textView_end_date;
	/** The picture to send; the server's picture once it has loaded when editing. */
	private Bitmap bitmap;
	/** Start and end in epoch seconds; 0 while not chosen. */
	private long beginTime, endTime;
	/**
	 * Shared by both tasks: each creates it in onPreExecute, then dismisses it and sets it to null
	 * in onPostExecute.
	 */
	private LoadingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fa_qi_huo_dong);
		id = getIntent().getStringExtra("id");

		img_faqi_background = (ImageView) findViewById(R.id.img_faqi_background);
		textview_name = (EditText) findViewById(R.id.textview_name);
		textview_add = (EditText) findViewById(R.id.textview_add);
		textView_begin_date = (TextView) findViewById(R.id.textView_begin_date);
		textView_end_date = (TextView) findViewById(R.id.textView_end_date);
		editText_phone = (EditText) findViewById(R.id.editText_phone);
		editText_num = (EditText) findViewById(R.id.editText_num);
		edit_action = (EditText) findViewById(R.id.edit_action);

		findViewById(R.id.fabu_finish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.rel_fabu_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, PICK_PHOTO);
			}
		});
		findViewById(R.id.rel_begin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickTime(true);
			}
		});
		findViewById(R.id.rel_end).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickTime(false);
			}
		});
		findViewById(R.id.btn_fabu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fabu();
			}
		});

		// Only an edit loads the existing meet-up. A new one starts with an empty form and both
		// times at 0.
		if (!"0".equals(id)) {
			new YueShowAsynctask().excute();
		}
	}

	/** A date, then a time of day, for the start (begin) or the end. */
	private void pickTime(final boolean begin) {
		// Starts from now, or from the time already chosen so the pickers open on it. Seconds are
		// turned back into milliseconds for Calendar.
		final Calendar c = Calendar.getInstance();
		long current = begin ? beginTime : endTime;
		if (current != 0) {
			c.setTimeInMillis(current * 1000);
		}
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// Only the date fields change here. Hour and minute carry over from c and become
				// the time picker's starting value.
				c.set(year, month, day);
				new TimePickerDialog(FaQiHuoDong_Activity.this,
						new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker view, int hour, int minute) {
								// Seconds are zeroed, and the division by 1000 drops the leftover
								// milliseconds, so the stored value is a whole minute. For
								// example, picking 14:30 stores 14:30:00.
								c.set(Calendar.HOUR_OF_DAY, hour);
								c.set(Calendar.MINUTE, minute);
								c.set(Calendar.SECOND, 0);
								setTime(begin, c.getTimeInMillis() / 1000);
							}
						}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	private void setTime(boolean begin, long seconds) {
		// Formats in the device's default time zone, the same zone the pickers used, so the text
		// matches what was picked.
		String text = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
		if (begin) {
			beginTime = seconds;
			textView_begin_date.setText(text);
		} else {
			endTime = seconds;
			textView_end_date.setText(text);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request, a cancelled pick, or a result with no uri is ignored, and the current
		// picture is kept.
		if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null
				|| data.getData() == null) {
			return;
		}
		Uri uri = data.getData();
		Bitmap image = null;
		try {
			// A decode error is only logged. The null image that results then gets the format
			// toast.
			image = ImageTools.decodeSampled(getContentResolver(), uri);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (image == null) {
			Toast.makeText(this, "图片格式错误", Toast.LENGTH_SHORT).show();
			return;
		}
		// Scaled to 480 px wide with the aspect ratio kept, as the other upload screens do.
		double w = image.getWidth(), h = image.getHeight();
		// For example, a 1920x1080 image gives scale 4.0 and a 480x270 bitmap.
		double scale = w / 480.0;
		bitmap = ImageTools.zoomBitmap(image, 480, (int) (h / scale));
		// Cancels any pending load of the server's picture so it cannot replace the one just
		// picked.
		ImageLoader.getInstance().cancelDisplayTask(img_faqi_background);
		img_faqi_background.setImageBitmap(bitmap);
	}

	private void fabu() {
		String name = textview_name.getText().toString().trim();
		String address = textview_add.getText().toString().trim();
		String phone = editText_phone.getText().toString().trim();
		String num = editText_num.getText().toString().trim();
		String content = edit_action.getText().toString().trim();
		// Checks run in form order, and only the first failing one is toasted. Nothing is sent
		// until all of them pass.
		if (bitmap == null) {
			toast("请选择约钓图片");
		} else if (name.length() == 0) {
			toast("请输入约钓标题");
		} else if (address.length() == 0) {
			toast("请输入约钓地址");
		} else if (beginTime == 0) {
			toast("请选择开始时间");
		} else if (endTime == 0) {
			toast("请选择结束时间");
		} else if (endTime <= beginTime) {
			toast("结束时间不能早于开始时间");
		} else if (phone.length() == 0) {
			toast("请输入联系电话");
		} else if (num.length() > 0 && !num.matches("\\d{1,9}")) {
			toast("请输入正确的人数");
		} else {
			new SaveYueAsynctask(name, address, phone, num.length() == 0 ? "0" : num,
					content).excute();
		}
	}

	private void toast(String text) {
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}

	/** Fills the form with the meet-up being edited. */
	class YueShowAsynctask extends BaseAsynctask<Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadingDialog(FaQiHuoDong_Activity.this);
			dialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Uses the id of the meet-up being edited.
			return DataProvider.get_yue_show(getBaseHander(), getApplicationContext(), id);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (null != dialog && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			// A null result or "1" from DataProvider is taken as a failed request.
			if (result == null || result.equals("1")) {
				toast("网络连接异常,请稍后重试");
				return;
			}
			WebResult<YueDiaoDetails> webResult = new WebResult<YueDiaoDetails>(
					(String) result, false, YueDiaoDetails.class);
			YueDiaoDetails details = webResult.getData();
			// With no data, the server's info is toasted and the form stays empty.
			if (details == null) {
				toast(webResult.getInfo());
				return;
			}
			textview_name.setText(details.getY_name());
			textview_add.setText(details.getY_address());
			editText_phone.setText(details.getY_telephone());
			edit_action.setText(details.getY_content());
			// "0" means no limit, so the headcount box is left empty, which matches how fabu sends
			// an empty box as "0".
			if (!"0".equals(details.getY_enroll())) {
				editText_num.setText(details.getY_enroll());
			}
			// The times come back as strings of epoch seconds. A bad value is only logged, and if
			// the start fails to parse, the end is not set either.
			try {
				setTime(true, Long.parseLong(details.getY_begin_time()));
				setTime(false, Long.parseLong(details.getY_end_time()));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if (details.getImage() != null) {
				ImageLoader.getInstance().displayImage(details.getImage(), img_faqi_background,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								// The downloaded picture becomes the one to send only if nothing
								// was picked first, so an edit without a new picture resends the
								// server's image.
								if (bitmap == null) {
									bitmap = loadedImage;
								}
							}
						});
			}
		}
	}

	/** circle/create_yue for a new meet-up, circle/save_yue for an edit. */
	class SaveYueAsynctask extends BaseAsynctask<Object> {
		/**
		 * A snapshot of the form taken in fabu. The times, id and bitmap are read from the
		 * activity only when the task runs.
		 */
		private String name, address, phone, num, content;

		SaveYueAsynctask(String name, String address, String phone, String num, String content) {
			this.name = name;
			this.address = address;
			this.phone = phone;
			this.num = num;
			this.content = content;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadingDialog(FaQiHuoDong_Activity.this);
			dialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Create sends the headcount as a string and save sends it as an int. Both get "0"
			// when there is no limit.
			if ("0".equals(id)) {
				return DataProvider.get_create_yue(getBaseHander(), getApplicationContext(), name,
						address, String.valueOf(beginTime), String.valueOf(endTime), phone, num,
						content, bitmap);
			}
			return DataProvider.get_save_yue(getBaseHander(), getApplicationContext(), name,
					address, String.valueOf(beginTime), String.valueOf(endTime), phone,
					Integer.parseInt(num), content, id, bitmap);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (null != dialog && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			if (result == null || result.equals("1")) {
				toast("网络连接异常,请稍后重试");
				return;
			}
			try {
				JSONObject json = new JSONObject((String) result);
				toast(json.optString("info"));
				// Only status 1 reloads the lists and closes the form. On any other status, the
				// form stays filled in.
				if (json.getInt("status") == 1) {
					sendBroadcast(new Intent("zuixingyuediao"));
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
