/*
 * Collects a text and a list of downscaled gallery pictures, then posts them from a background
 * task and reports the server's answer. The photos list is shared by three parts: GridAdapter
 * draws one cell per bitmap plus an add cell, onActivityResult appends each picked picture, and
 * SendAsynctask hands the same list to DataProvider. The type extra read in onCreate decides both
 * whether the location row is shown and which DataProvider call the task makes. showLocation is
 * flipped by the location row and read only when a circle post is sent.
 */
package com.king.photo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telsavex.R;
import com.telsavex.app.activity.BaseActivity;
import com.telsavex.app.activity.YueDiao_Details_Activity;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.AreaConfig;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.util.ImageTools;
import com.telsavex.app.view.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes a post: text plus up to 9 photos picked from the device's gallery. Extra "type" 1 posts
 * a comment on the meet-up "id" (circle/yue_comment_create); type 2 posts to the fishing circle
 * (circle/create) with the current address as its location, or none when the user chose
 * "不显示". After a successful post the screen returns RESULT_OK; a circle post also tells the
 * circle feed, and with "yh" the caller's own feed, to reload.
 */
public class StartPhotoActivity extends BaseActivity {

	/**
	 * Request code for the gallery pick; onActivityResult ignores results with any other code.
	 */
	private static final int PICK_PHOTO = 1;
	/**
	 * The grid enforces this limit by dropping its add cell once this many photos are held;
	 * onActivityResult itself does not check it.
	 */
	private static final int MAX_PHOTOS = 9;

	/**
	 * Read once from the launching intent; it is 2 when absent, so a caller that passes nothing
	 * posts to the circle.
	 */
	private int type;
	/**
	 * The meet-up id, used only when type is 1.
	 */
	private String id;
	/**
	 * When true, a successful circle post also sends the "YuHuoActivity" broadcast.
	 */
	private boolean yh;

	private EditText et_content;
	private TextView tv_location;
	private GridAdapter adapter;
	/**
	 * GridAdapter reads this list by index, so grid positions equal list indexes; the one position
	 * past the end is the add cell.
	 */
	private final List<Bitmap> photos = new ArrayList<Bitmap>();

	/** The current address, or "位置获取失败" when none is known. */
	private String location;
	/**
	 * Starts true, so the real address is sent unless the user taps the location row; each tap
	 * flips it.
	 */
	private boolean showLocation = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectimg);
		type = getIntent().getIntExtra("type", 2);
		id = getIntent().getStringExtra("id");
		yh = getIntent().getBooleanExtra("yh", false);

		et_content = (EditText) findViewById(R.id.et_content);
		findViewById(R.id.activity_selectimg_send).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						send();
					}
				});

		View lin_location = findViewById(R.id.lin_location);
		tv_location = (TextView) findViewById(R.id.tv_location);
		if (type == 1) {
			// A meet-up comment carries no location.
			lin_location.setVisibility(View.GONE);
		} else {
			// Read only for circle posts; a null or blank result falls back to the failure text,
			// which is then shown and, if left visible, sent as the location.
			location = AreaConfig.getCurLocationInfo(this);
			if (location == null || location.trim().length() == 0) {
				location = "位置获取失败";
			}
			tv_location.setText(location);
			lin_location.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The stored location is kept and only the shown and sent value change, so a
					// second tap brings the address back.
					showLocation = !showLocation;
					tv_location.setText(showLocation ? location : "不显示");
				}
			});
		}

		GridView noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		adapter = new GridAdapter(this);
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				// Only the trailing add cell reacts; a photo is removed with its own delete icon.
				if (position == photos.size()) {
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType("image/*");
					startActivityForResult(intent, PICK_PHOTO);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, a foreign request code or an intent without a Uri leaves the list
		// unchanged.
		if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null
				|| data.getData() == null) {
			return;
		}
		Uri uri = data.getData();
		Bitmap image = null;
		try {
			// A decoding exception is only logged; image stays null and the format toast below is
			// shown.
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
		// Example: a 1920 x 1080 picture gives scale 4.0 and is zoomed to 480 x 270; a picture
		// narrower than 480 px gives a scale below 1 and is enlarged.
		double scale = w / 480.0;
		image = ImageTools.zoomBitmap(image, 480, (int) (h / scale));
		photos.add(image);
		adapter.notifyDataSetChanged();
	}

	private void send() {
		String comment = et_content.getText().toString().trim();
		// A post needs either text or at least one photo; text made only of spaces counts as empty
		// because of the trim.
		if (comment.length() == 0 && photos.size() == 0) {
			Toast.makeText(getApplicationContext(), "请输入内容", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// The trimmed text is captured now, while the photo list and showLocation are read later,
		// inside doInBackground.
		new SendAsynctask(comment).excute();
	}

	public void back(View v) {
		finish();
	}

	private class SendAsynctask extends BaseAsynctask<String> {
		private LoadingDialog dialog;
		private String comment;

		SendAsynctask(String comment) {
			this.comment = comment;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadingDialog(StartPhotoActivity.this);
			dialog.show();
		}

		@Override
		protected String doInBackground(Object... params) {
			// Type 1 sends the photos with the meet-up id; any other type goes to sendShuoShuo,
			// with "不显示" in place of the address when the user hid it.
			if (type == 1) {
				return DataProvider.yue_comment_create(getBaseHander(),
						StartPhotoActivity.this, photos, id, comment);
			}
			return DataProvider.sendShuoShuo(getBaseHander(),
					StartPhotoActivity.this, comment, photos,
					showLocation ? location : "不显示");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is closed before any result check, so it never outlives the request,
			// whatever the outcome.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			// null and "1" both count as a network failure; any other reply must be JSON with a
			// status field.
			if (result == null || result.equals("1")) {
				Toast.makeText(getApplicationContext(), "网络连接异常,请稍后重试",
						Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				JSONObject json = new JSONObject(result);
				if (json.getInt("status") == 1) {
					Toast.makeText(getApplicationContext(), "发布成功",
							Toast.LENGTH_SHORT).show();
					if (type == 1) {
						// Type 1 sets a static flag on YueDiao_Details_Activity instead of sending
						// a broadcast.
						YueDiao_Details_Activity.flag = true;
					} else {
						sendBroadcast(new Intent("FragmentDiaoYouCircle"));
						if (yh) {
							sendBroadcast(new Intent("YuHuoActivity"));
						}
					}
					// RESULT_OK is set for both types, so the caller can refresh on it.
					setResult(RESULT_OK);
					finish();
				} else {
					// Any other status shows the server's info text and keeps the screen open with
					// its content, so the user can send again.
					Toast.makeText(getApplicationContext(),
							json.optString("info"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * One cell per photo, each with a delete icon, plus a trailing add cell while fewer than 9
	 * photos are held.
	 */
	private class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// At 9 photos the add cell is dropped; below that one extra cell follows the photos,
			// e.g. 3 photos give 4 cells.
			if (photos.size() == MAX_PHOTOS) {
				return MAX_PHOTOS;
			}
			return photos.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida,
						parent, false);
			}
			ImageView image = (ImageView) convertView
					.findViewById(R.id.item_grida_image);
			ImageView iv_clear = (ImageView) convertView.findViewById(R.id.iv_clear);
			// The cell at index photos.size() is the add cell; when the list is full that position
			// does not exist because getCount stops at 9.
			if (position == photos.size()) {
				image.setImageResource(R.drawable.icon_addpic_focused);
				iv_clear.setVisibility(View.GONE);
			} else {
				image.setImageBitmap(photos.get(position));
				iv_clear.setVisibility(View.VISIBLE);
				// The position is kept in the tag because convertView is reused; the listener is
				// set again on each bind, so it always removes the index this cell now shows.
				iv_clear.setTag(position);
				iv_clear.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// intValue() makes remove(int) run, deleting by index rather than by equal
						// object; later photos move down one place.
						photos.remove(((Integer) v.getTag()).intValue());
						notifyDataSetChanged();
					}
				});
			}
			return convertView;
		}
	}
}
