/*
 * Runs the form for creating or editing one tackle product and uploads it through DataProvider in
 * a background task. The boolean extra "type" picks the mode. A new item keeps its pictures in the
 * grid, which reads the shared static Bimp.tempSelectBitmap. An edited item keeps them in a
 * horizontal strip whose children stay index-aligned with good.getImages() and arrayList. Num
 * counts the free picture slots out of 3 and is passed to the gallery selector as its limit. Child
 * screens return through onActivityResult by request code, and the shared Bimp state is reset on
 * back and after a successful upload.
 */
package com.telsavex.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.king.photo.util.Bimp;
import com.king.photo.util.ImageItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zf.view.UISwitchButton;
import com.telsavex.R;
import com.telsavex.app.bean.CatagoryList;
import com.telsavex.app.bean.DiaoJuPing2;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.BitmapUtil;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.util.DensityUtil;
import com.telsavex.app.util.ImageTools;
import com.telsavex.app.util.InputMethodUtil;
import com.telsavex.app.view.ActivityCollector;
import com.telsavex.app.view.LoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import me.nereo.multi_image_selector.LocalLookActivity;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFishingTackle extends BaseActivity {
	/**
	 * Switch for whether the item is listed; its listener copies the state into MisChecked, which
	 * the upload tasks turn into 1 (on) or 2 (off).
	 */
	UISwitchButton is_sj;
	EditText et_name, et_price, et_num, et_member_price;
	TextView tv_brand_type, tv_good_type, tv_intro, iv_gh, tv_valid_date,
			tv_use_time;
	/**
	 * Null until a category is chosen or edit mode prefills it; send refuses to upload while it is
	 * null, and its id is sent as a string.
	 */
	CatagoryList catagoryList;
	/**
	 * Edit mode only: starts as the comma-split image ids and gets the encoded string of each new
	 * picture appended, in step with good.getImages() and the strip children, so one index removes
	 * the same picture from all three.
	 */
	List arrayList;

	/**
	 * Only edit mode touches these two, hiding the first and showing the second.
	 */
	View re_et_img, re_et_img2;
	/**
	 * Filled from child screens; dates and times stay null until chosen and are then sent as "-1".
	 */
	String brand_id, brand_name, intro, startDate, endDate, startTime, endTime;
	private GridView noScrollgridview;
	private GridAdapter adapter;

	/**
	 * One popup serves both the grid and the strip; curLoc records which one opened it.
	 */
	private PopupWindow pop = null;
	private LinearLayout ll_popup, noScrollgridview2;

	private DiaoJuPing2 good;

	private static final int PHOTO_WITH_CAMERA = 38;// 拍摄照片
	private static final int PHOTO_WITH_CAMERA2 = 39;// 拍摄照片
	/**
	 * Request codes 1 and 2 double as the argument to selectImg, which uses it as its request
	 * code.
	 */
	protected static final int REQUEST_IMAGE = 1;
	protected static final int REQUEST_IMAGE2 = 2;

	/**
	 * Free picture slots out of 3: decremented for each picture added and incremented for each
	 * deleted. Example: editing an item with 2 pictures leaves 1, and adding one more leaves 0.
	 */
	private int Num = 3;
	/**
	 * 0 until an add tile is tapped: 1 means the grid opened the popup, 2 the strip; with 0 the
	 * popup buttons start nothing.
	 */
	private int curLoc = 0;
	private boolean type = false;
	List<String> images_id = new ArrayList<String>();

	/**
	 * Starts true, so a new item is uploaded as listed unless the switch is turned off.
	 */
	boolean MisChecked = true;
	private boolean ShopEditState = false;

	/**
	 * Display options for the strip thumbnails loaded by ImageLoader; assigned only inside
	 * configImageLoader.
	 */
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fishing_track);
		ActivityCollector.addActivity(this);

		// Both extras must be read before initUI, which branches on type and, in edit mode, reads
		// good.
		type = getIntent().getBooleanExtra("type", false);
		good = (DiaoJuPing2) getIntent().getSerializableExtra("good");
		initUI();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the addActivity call in onCreate so the collector drops this screen once it
		// is destroyed.
		ActivityCollector.removeActivity(this);
		super.onDestroy();
	}

	@SuppressLint("SimpleDateFormat")
	private String createPhotoFileName() {
		// The quoted 'IMG' in the pattern is literal text, giving IMG_ plus an eight-digit day, an
		// underscore, a six-digit time and .jpg; two calls within the same second give the same
		// name.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		String photoFileName = dateFormat.format(date) + ".jpg";
		return photoFileName;
	}

	private void savePicture(String imgName, Bitmap bitmap) {
		FileOutputStream fos = null;
		try {
			// Writes into app-private internal storage, and MODE_PRIVATE replaces any file already
			// under that name. A null bitmap throws inside the try, gets printed, and leaves the
			// newly created file empty.
			fos = openFileOutput(imgName, Context.MODE_PRIVATE);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 1 and 38 fill the grid of a new item, 2 and 39 the strip of an edited one,
		// and 6 to 10 return the intro, brand, category, validity dates and use hours.
		switch (requestCode) {
		case REQUEST_IMAGE:
			// 获取返回的图片列表
			if (resultCode == RESULT_OK) {
				// The selector returns the chosen paths under "select_result"; each path is
				// decoded on its own, and one that fails is skipped by the empty catch without
				// touching Num.
				List<String> path = data
						.getStringArrayListExtra("select_result");
				for (int i = 0; i < path.size(); i++) {
					try {
						Bitmap image = ImageTools.decodeSampled(path.get(i));
						if (image != null) {

							Num--;

							// 获得图片的宽高
							double w = image.getWidth();
							double h = image.getHeight();

							// 设置展示图大小
							int Wnew = 480;
							// Scales every picture to 480 px wide while keeping the aspect ratio:
							// 1920x1080 gives wScale 4.0 and Hnew 270, and 1080x1920 gives 2.25
							// and 853 after truncation.
							double wScale = w / Wnew;

							// 设置展示图大小
							int Hnew = (int) (h / wScale);

							image = ImageTools.zoomBitmap(image, Wnew, Hnew);

							ImageItem takePhoto = new ImageItem();
							takePhoto.setImagePath(path.get(i));
							takePhoto.setBitmap(image);
							// The grid adapter counts this static list, so the new entry appears
							// once notifyDataSetChanged redraws it.
							Bimp.tempSelectBitmap.add(takePhoto);
							adapter.notifyDataSetChanged();
						}

					} catch (Exception e) {

					}

				}
			}
			break;
		case REQUEST_IMAGE2:
			// 获取返回的图片列表
			if (resultCode == RESULT_OK) {
				List<String> path = data
						.getStringArrayListExtra("select_result");
				for (int i = 0; i < path.size(); i++) {
					try {
						Bitmap image = ImageTools.decodeSampled(path.get(i));

						if (image != null) {

							Num--;

							// 获得图片的宽高
							double w = image.getWidth();
							double h = image.getHeight();

							// 设置展示图大小
							int Wnew = 480;
							double wScale = w / Wnew;

							// 设置展示图大小
							int Hnew = (int) (h / wScale);

							image = ImageTools.zoomBitmap(image, Wnew, Hnew);

							ImageItem takePhoto = new ImageItem();
							takePhoto.setImagePath(path.get(i));
							takePhoto.setBitmap(image);

							// 去掉末尾的添加按钮，再加入新图片
							if (noScrollgridview2.getChildCount() > 0
									&& good.getImages().size() < 3) {
								noScrollgridview2.removeViewAt(good.getImages()
										.size());
							}
							// The same encoded string goes into arrayList and good.getImages() so
							// both lists stay index-aligned with the strip children.
							arrayList.add(BitmapUtil
									.base64ToString(BitmapUtil
											.bitmaptoString(image)));
							good.getImages().add(
									BitmapUtil.base64ToString(BitmapUtil
											.bitmaptoString(image)));
							View v = LayoutInflater.from(this).inflate(
									R.layout.item_sj, null);
							ImageView iv = (ImageView) v
									.findViewById(R.id.item_grida_image);
							iv.setImageBitmap(image);
							// Every strip tile is a 68 dp square with a 10 dp left margin,
							// matching the tiles built in getImgData and initJia.
							LayoutParams layoutParams = new LayoutParams(
									DensityUtil.dip2px(this, 68), DensityUtil
											.dip2px(this, 68));
							layoutParams
									.setMargins(
											DensityUtil.dip2px(this, 10),
											0,
											0,
											0);

							noScrollgridview2.addView(v, layoutParams);

							// Renumbers every delete tag to its child index and lets initJia
							// restore the add tile.
							updateState();

						}

					} catch (Exception e) {

					}

				}
			}
			break;

		// Cases 6 to 10 check only for data, not resultCode. Returning without an intent keeps the
		// previous value.
		case 6:
			// 获取返回的介绍
			if (data != null) {
				intro = data.getStringExtra("content");
				tv_intro.setText(intro);
			}
			break;
		case 7:
			// 获取返回的品牌
			if (data != null) {
				brand_id = data.getStringExtra("id");
				brand_name = data.getStringExtra("name");
				tv_brand_type.setText(brand_name);
			}
			break;
		case 8:
			// 获取返回的商品分类
			if (data != null) {
				// The returned category replaces any prefilled one, and its id is what the upload
				// sends.
				catagoryList = (CatagoryList) data.getSerializableExtra("data");
				tv_good_type.setText(catagoryList.getName());
			}
			break;
		case 9:
			// 获取返回的有效期
			if (data != null) {
				startDate = data.getStringExtra("start");
				endDate = data.getStringExtra("end");
				// The joined text is for display only; the raw start and end strings are what the
				// upload sends.
				tv_valid_date.setText(startDate + " 至 " + endDate);
			}
			break;
		case 10:
			// 获取返回的使用时间
			if (data != null) {
				startTime = data.getStringExtra("start");
				endTime = data.getStringExtra("end");
				tv_use_time.setText(startTime + " - " + endTime);
			}
			break;

		case PHOTO_WITH_CAMERA:// 拍照
			// The camera wrote to image.jpg at the external storage root, as set by doTakePhoto,
			// so the picture is read back from that fixed path rather than from data.
			if (Bimp.tempSelectBitmap.size() < 9 && resultCode == RESULT_OK) {
				String status = Environment.getExternalStorageState();

				if (status.equals(Environment.MEDIA_MOUNTED)) { // 判断是否有SD卡
					Bitmap bitmaps = null;
					String path = Environment.getExternalStorageDirectory()
							+ "/" + "image.jpg";
					try {
						InputStream is = new FileInputStream(path);
						BitmapFactory.Options opts = new BitmapFactory.Options();
						// Gives the decoder a 200 KB scratch buffer and lets the system reclaim
						// the decoded pixels.
						opts.inTempStorage = new byte[1024 * 200];
						opts.inPurgeable = true;
						bitmaps = BitmapFactory.decodeStream(is, null, opts);
						is.close();

						// 获取图片的方向
						int pictureDegree = ImageTools.getBitmapDegree(path);
						// 如果存在方向
						if (pictureDegree != 0) {
							// 旋转图片，旋转回正常图片
							bitmaps = ImageTools.rotateBitmapByDegree(bitmaps,
									pictureDegree);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}

					// A full-size copy, rotated but not yet scaled, goes to private storage under
					// a time-based name, while the ImageItem keeps the shared image.jpg path that
					// the next capture writes over.
					String imgName = this.createPhotoFileName();
					savePicture(imgName, bitmaps);

					if (bitmaps != null) {

						// 获得图片的宽高
						double w = bitmaps.getWidth();
						double h = bitmaps.getHeight();

						// 设置展示图大小
						int Wnew = 480;
						double wScale = w / Wnew;

						// 设置展示图大小
						int Hnew = (int) (h / wScale);

						bitmaps = ImageTools.zoomBitmap(bitmaps, Wnew, Hnew);

						ImageItem takePhoto = new ImageItem();
						takePhoto.setBitmap(bitmaps);
						takePhoto.setImagePath(path);
						Bimp.tempSelectBitmap.add(takePhoto);
						// A slot is used up only when the decode succeeded; a missing or
						// unreadable file leaves Num and the grid unchanged.
						Num--;
						adapter.notifyDataSetChanged();

					}
				} else {
					Toast.makeText(getApplicationContext(), "没有SD卡",
							Toast.LENGTH_LONG).show();
				}
			}

			break;
		case PHOTO_WITH_CAMERA2:// 拍照
			if (Bimp.tempSelectBitmap.size() < 9 && resultCode == RESULT_OK) {
				String status = Environment.getExternalStorageState();

				if (status.equals(Environment.MEDIA_MOUNTED)) { // 判断是否有SD卡
					Bitmap bitmaps = null;
					String path = Environment.getExternalStorageDirectory()
							+ "/" + "image.jpg";
					try {
						InputStream is = new FileInputStream(path);
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inTempStorage = new byte[1024 * 200];
						opts.inPurgeable = true;
						bitmaps = BitmapFactory.decodeStream(is, null, opts);
						is.close();

						// 获取图片的方向
						int pictureDegree = ImageTools.getBitmapDegree(path);
						// 如果存在方向
						if (pictureDegree != 0) {
							// 旋转图片，旋转回正常图片
							bitmaps = ImageTools.rotateBitmapByDegree(bitmaps,
									pictureDegree);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}

					String imgName = this.createPhotoFileName();
					savePicture(imgName, bitmaps);

					if (bitmaps != null) {

						// 获得图片的宽高
						double w = bitmaps.getWidth();
						double h = bitmaps.getHeight();

						// 设置展示图大小
						int Wnew = 480;
						double wScale = w / Wnew;

						// 设置展示图大小
						int Hnew = (int) (h / wScale);

						bitmaps = ImageTools.zoomBitmap(bitmaps, Wnew, Hnew);

						ImageItem takePhoto = new ImageItem();
						takePhoto.setBitmap(bitmaps);
						takePhoto.setImagePath(path);
						// From here on this follows the REQUEST_IMAGE2 strip update: drop the add
						// tile, append the encoded picture to both lists and the strip, then
						// renumber through updateState.
						Num--;

						// 去掉末尾的添加按钮，再加入新图片
						if (noScrollgridview2.getChildCount() > 0
								&& good.getImages().size() < 3) {
							noScrollgridview2.removeViewAt(good.getImages()
									.size());
						}
						arrayList.add(BitmapUtil.base64ToString(BitmapUtil
								.bitmaptoString(bitmaps)));
						good.getImages().add(
								BitmapUtil.base64ToString(BitmapUtil
										.bitmaptoString(bitmaps)));
						View v = LayoutInflater.from(this).inflate(
								R.layout.item_sj, null);
						ImageView iv = (ImageView) v
								.findViewById(R.id.item_grida_image);
						iv.setImageBitmap(bitmaps);
						LayoutParams layoutParams = new LayoutParams(DensityUtil
								.dip2px(this, 68), DensityUtil.dip2px(this, 68));
						layoutParams
								.setMargins(
										DensityUtil.dip2px(this, 10),
										0,
										0,
										0);

						noScrollgridview2.addView(v, layoutParams);

						updateState();

					}
				} else {
					Toast.makeText(getApplicationContext(), "没有SD卡",
							Toast.LENGTH_LONG).show();
				}
			}

			break;

		}

	}

	private void initUI() {
		et_member_price = (EditText) findViewById(R.id.et_member_price);

		re_et_img = findViewById(R.id.re_et_img);
		re_et_img2 = findViewById(R.id.re_et_img2);
		is_sj = (UISwitchButton) findViewById(R.id.is_sj);
		// Keeps MisChecked in step with the switch, because the upload tasks read the field in the
		// background rather than the view.
		is_sj.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					MisChecked = true;
				} else {
					MisChecked = false;
				}
			}
		});
		findViewById(R.id.send).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				send(v);
			}
		});
		et_name = (EditText) findViewById(R.id.et_name);
		// Must be assigned before the edit branch below, since getImgData fills this strip.
		noScrollgridview2 = (LinearLayout) findViewById(R.id.lin_et_img);
		tv_brand_type = (TextView) findViewById(R.id.tv_brand_type);
		tv_good_type = (TextView) findViewById(R.id.tv_good_type);
		et_price = (EditText) findViewById(R.id.et_price);
		et_num = (EditText) findViewById(R.id.et_num);
		tv_intro = (TextView) findViewById(R.id.tv_intro);

		if (type) {

			re_et_img.setVisibility(View.GONE);
			re_et_img2.setVisibility(View.VISIBLE);
			et_name.setText(good.getName());
			// Builds the strip from the existing pictures and lowers Num by their count.
			getImgData();
			// Prefilling the category and brand lets send pass its category and brand checks
			// without a new choice.
			catagoryList = new CatagoryList();
			catagoryList.setId(Integer.valueOf(good.getCategory_id()));
			catagoryList.setName(good.getCategory_name());
			brand_id = good.getBrand_id();
			brand_name = good.getBrand_name();
			tv_brand_type.setText(good.getBrand_name());
			tv_good_type.setText(good.getCategory_name());
			et_price.setText(good.getPrice());
			et_member_price.setText(good.getPreferential());
			et_num.setText(good.getNum());
			tv_intro.setText(good.getDescription());
			// Only "1" turns the switch on; any other value leaves the item unlisted.
			if (good.getIs_enabled().equals("1")) {
				is_sj.setChecked(true);
				MisChecked = true;
			} else {
				is_sj.setChecked(false);
				MisChecked = false;
			}

			iv_gh = (TextView) findViewById(R.id.iv_gh);
			// Toggles the button between a blue 保存 state and a grey 更换 state; leaving the 保存 state
			// is refused while no picture is left, and both accepted paths end in updateState.
			iv_gh.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					TextView tv = (TextView) v;
					if (!ShopEditState) {
						ShopEditState = true;
						tv.setBackgroundResource(R.drawable.shape_btn_blue1);
						tv.setTextColor(Color.parseColor("#007aff"));
						tv.setText("保存");
					} else {
						if (good.getImages().size() == 0) {
							Toast.makeText(getApplicationContext(), "至少1张商品图片",
									Toast.LENGTH_SHORT).show();
							return;
						}
						ShopEditState = false;
						tv.setBackgroundResource(R.drawable.shape_btn_white2);
						tv.setTextColor(Color.parseColor("#999999"));
						tv.setText("更换");
					}
					updateState();
				}
			});
		}

		tv_valid_date = (TextView) findViewById(R.id.tv_valid_date);
		tv_use_time = (TextView) findViewById(R.id.tv_use_time);
		// The date and time wheels start from the values chosen before (or from now).
		tv_valid_date.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the current strings, which may be null, so ActivityValidDate can show the
				// earlier choice; the result returns under code 9.
				Intent intent = new Intent(ActivityFishingTackle.this, ActivityValidDate.class);
				intent.putExtra("start", startDate);
				intent.putExtra("end", endDate);
				startActivityForResult(intent, 9);
			}
		});
		tv_use_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityFishingTackle.this, ActivityUseTime.class);
				intent.putExtra("start", startTime);
				intent.putExtra("end", endTime);
				startActivityForResult(intent, 10);
			}
		});

		noScrollgridview = (GridView) findViewById(R.id.sgv_sjimg);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		// Starts the thread that steps Bimp.max up to the list size and refreshes the grid at each
		// step.
		adapter.update();
		noScrollgridview.setAdapter(adapter);
		noScrollgridview
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(
							AdapterView<?> arg0,
							View arg1, int arg2,
							long arg3) {
						// The adapter adds one trailing cell past the pictures, so a position
						// equal to the list size is the add tile and opens the popup for the grid
						// (curLoc 1); any other position opens a preview of that picture with its
						// path and index.
						if (arg2 == Bimp.tempSelectBitmap
								.size()) {
							curLoc = 1;
							InputMethodUtil
									.hideSoft(ActivityFishingTackle.this);
							ll_popup.startAnimation(AnimationUtils.loadAnimation(ActivityFishingTackle.this, R.anim.activity_translate_in));
							pop.showAtLocation(
									(View) findViewById(R.id.root),
									Gravity.BOTTOM, 0, 0);

						} else {
							Intent intent = new Intent(
									ActivityFishingTackle.this,
									LocalLookActivity.class);
							intent.putExtra("url",
									Bimp.tempSelectBitmap
											.get(arg2)
											.getImagePath());
							intent.putExtra("position",
									arg2);
							startActivity(intent);
						}
					}
				});

		// Built last, but before any tap can reach the popup through the add tiles.
		initPopwindow();
	}

	public void back(View v) {
		// Resets the shared static picker state so the next screen that uses Bimp starts empty;
		// onBackPressed does the same.
		Bimp.max = 0;
		Bimp.tempSelectBitmap.clear();
		finish();
	}

	private void initPopwindow() {
		pop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.item_popupwindows,
				null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// The background, focusable and outside-touchable settings together let a tap outside the
		// content or the back key close the popup.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button bt1 = (Button) view
				.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view
				.findViewById(R.id.item_popupwindows_cancel);
		// A tap on the area around the buttons closes the popup the same way the cancel button
		// does.
		parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 这个去选照片了
				if (curLoc == 1) {
					selectImg(REQUEST_IMAGE);
				} else if (curLoc == 2) {
					selectImg(REQUEST_IMAGE2);

				}
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 这个去拍照了
				if (curLoc == 1) {
					doTakePhoto(PHOTO_WITH_CAMERA);
				} else if (curLoc == 2) {
					doTakePhoto(PHOTO_WITH_CAMERA2);
				}

				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});

	}

	// 选图片
	public void selectImg(int type) {
		Intent intent = new Intent(this, MultiImageSelectorActivity.class);
		// 是否显示拍摄图片
		intent.putExtra("show_camera", false);
		// 最大可选择图片数量
		if (type == 1) {
			// The limit is the free slot count. Example: with 2 pictures already held, Num is 1
			// and the selector allows one more.
			intent.putExtra("max_select_count",
					Num);
		} else {
			intent.putExtra("max_select_count",
					Num);
		}
		// 选择模式
		intent.putExtra("select_count_mode", 1);
		// The type argument is also the request code, so only REQUEST_IMAGE and REQUEST_IMAGE2
		// reach a matching case in onActivityResult.
		startActivityForResult(intent, type);

	}

	private void doTakePhoto(int type) {
		// EXTRA_OUTPUT makes the camera write the full picture to image.jpg at the external
		// storage root, which onActivityResult reads back.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri imageUri = Uri.fromFile(new File(Environment
				.getExternalStorageDirectory(), "image.jpg"));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, type);
	}

	public void good_intro(View v) {
		Intent intent = new Intent(this, ActivityRuleOrIntro.class);
		intent.putExtra("type", 0);
		// Sends the intro currently shown so it can be edited; the new text comes back under
		// "content" with code 6.
		intent.putExtra("name", tv_intro.getText().toString());
		startActivityForResult(intent, 6);
	}

	public void brand_type(View v) {
		Intent intent = new Intent(this, ActivityBrandType.class);
		startActivityForResult(intent, 7);
	}

	public void good_type(View v) {
		Intent intent = new Intent(this, ActivityGoodType.class);
		if (catagoryList != null)
			intent.putExtra("id", catagoryList.getId());
		startActivityForResult(intent, 8);
	}

	@Override
	public void onBackPressed() {
		Bimp.max = 0;
		Bimp.tempSelectBitmap.clear();
		super.onBackPressed();
	}

	/**
	 * Checks run in order and stop at the first failure with a toast. Prices are compared as
	 * numbers: a member price equal to the price passes (99 against 99), while 100 against 99 is
	 * refused. A price that is not a number is refused like an empty one. Only
	 * when every check passes does the upload start: modify for an existing item, release for a
	 * new one.
	 */
	public void send(View v) {
		if (et_name.getText().toString().trim().length() == 0) {
			Toast.makeText(getApplicationContext(), "请输入名称", Toast.LENGTH_SHORT)
					.show();
		} else if ((!type && Num == 3)
				|| (type && good.getImages().size() == 0)) {
			Toast.makeText(getApplicationContext(), "请上传商品图片", Toast.LENGTH_SHORT)
					.show();
		} else if (catagoryList == null) {
			Toast.makeText(getApplicationContext(), "请选择商品类型",
					Toast.LENGTH_SHORT).show();
		} else if (brand_id == null) {
			Toast.makeText(getApplicationContext(), "请选择品牌类型",
					Toast.LENGTH_SHORT).show();
		} else if (!isNumber(et_price.getText().toString().trim())) {
			Toast.makeText(getApplicationContext(), "请输入金额",
					Toast.LENGTH_SHORT).show();
		} else if (!isNumber(et_member_price.getText().toString().trim())) {
			Toast.makeText(getApplicationContext(), "请输入会员价",
					Toast.LENGTH_SHORT).show();
		} else if (Double.parseDouble(et_member_price.getText().toString()
				.trim()) > Double.parseDouble(et_price.getText().toString()
				.trim())) {
			Toast.makeText(getApplicationContext(), "会员价不能大于原价", Toast.LENGTH_SHORT)
					.show();
		} else if (et_num.getText().toString().trim().length() == 0) {
			Toast.makeText(getApplicationContext(), "请输入数量",
					Toast.LENGTH_SHORT).show();
		} else if (tv_intro.getText().toString().trim().length() == 0) {
			Toast.makeText(getApplicationContext(), "暂无介绍", Toast.LENGTH_SHORT)
					.show();
		} else {
			if (type) {
				// Editing sends the item's id together with arrayList; a new item sends the grid
				// pictures through release_product.
				new modify_backgroundMas(good.getId()).excute();
			} else {
				new release_product().excute();
			}
		}
	}

	private boolean isNumber(String s) {
		// Counts anything Double.parseDouble accepts, exponent forms such as 1e2 included; an
		// empty string throws and gives false.
		try {
			Double.parseDouble(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	// 图片不足3张时，在末尾加上添加按钮
	public void initJia() {
		if (good.getImages().size() < 3) {
			View m = null;
			ImageView Miv = null;
			// Binds delete handlers to the picture tiles with their index as tag. Since
			// updateState calls initJia last, these handlers replace the ones updateState just set
			// whenever fewer than 3 pictures remain.
			for (int i = 0; i < good.getImages().size(); i++) {
				m = noScrollgridview2.getChildAt(i);
				Miv = (ImageView) m.findViewById(R.id.iv_clear);

				Miv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Removes index pos from good.getImages(), arrayList and the strip, then
						// frees a slot.
						int pos = (Integer) v.getTag();
						good.getImages().remove(pos);
						arrayList.remove(pos);
						noScrollgridview2.removeViewAt(pos);
						Num++;

						// Renumbers only the picture tiles, so the trailing add tile keeps its -1
						// tag.
						for (int i = 0; i < good.getImages()
								.size(); i++) {
							View m = noScrollgridview2
									.getChildAt(i);
							final ImageView iv_clear = (ImageView) m
									.findViewById(R.id.iv_clear);
							iv_clear.setTag(i);
						}
					}
				});
				Miv.setTag(i);
			}

			// A fresh add tile is built on every call but attached only if the scan below finds no
			// child tagged -1.
			View v = LayoutInflater.from(this).inflate(R.layout.item_sj, null);
			ImageView iv = (ImageView) v.findViewById(R.id.item_grida_image);
			iv.setImageBitmap(BitmapFactory.decodeResource(this.getResources(),
					R.drawable.sjxxtpk));
			ImageView iv_clear = (ImageView) v.findViewById(R.id.iv_clear);
			// The -1 tag marks this tile as the add button, and its delete icon stays hidden.
			iv_clear.setTag(-1);
			iv_clear.setVisibility(View.GONE);
			LayoutParams layoutParams = new LayoutParams(DensityUtil.dip2px(
					this, 68), DensityUtil.dip2px(this, 68));

			layoutParams.setMargins(DensityUtil.dip2px(this, 10), 0, 0, 0);
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Marks the strip as the popup's caller so gallery and camera results go to
					// codes 2 and 39.
					curLoc = 2;
					InputMethodUtil.hideSoft(ActivityFishingTackle.this);
					ll_popup.startAnimation(AnimationUtils.loadAnimation(ActivityFishingTackle.this, R.anim.activity_translate_in));
					pop.showAtLocation((View) findViewById(R.id.root),
							Gravity.BOTTOM, 0, 0);
				}
			});
			// 标记为-1的是添加按钮，已存在则不再添加
			boolean have = false;
			// Scans every child for a delete tag of -1 to see whether an add tile is already
			// present.
			for (int i = 0; i < noScrollgridview2.getChildCount(); i++) {
				View ms = noScrollgridview2.getChildAt(i);
				Miv = (ImageView) ms.findViewById(R.id.iv_clear);
				if (((Integer) Miv.getTag()) == -1) {
					have = true;
				}
			}
			if (!have)
				noScrollgridview2.addView(v, layoutParams);
		}
	}

	public void getImgData() {
		// Arrays.asList returns a fixed-size list, so it is copied into an ArrayList below to
		// allow the add and remove calls made later. Index alignment assumes the ids come in the
		// same count and order as good.getImages().
		images_id = Arrays.asList(good.getImages_id().split(","));

		arrayList = new ArrayList<String>(images_id);

		// Example: 2 existing pictures leave Num at 1.
		Num -= good.getImages().size();

		noScrollgridview2.removeAllViews();
		ImageView iv_clear;
		View v;
		ImageView iv;
		int i = 0;
		for (final String bit : good.getImages()) {
			v = LayoutInflater.from(this).inflate(R.layout.item_sj, null);
			iv = (ImageView) v.findViewById(R.id.item_grida_image);
			iv_clear = (ImageView) v.findViewById(R.id.iv_clear);
			iv_clear.setVisibility(View.VISIBLE);
			// Each entry is handed to ImageLoader as an image URI and loaded asynchronously with
			// the options field.
			ImageLoader.getInstance().displayImage(bit, iv, options);
			iv_clear.setTag(i);

			iv_clear.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Removes index pos from both lists and the strip, frees a slot, and lets
					// initJia restore the add tile.
					int pos = (Integer) v.getTag();
					good.getImages().remove(pos);
					arrayList.remove(pos);
					noScrollgridview2.removeViewAt(pos);
					Num++;

					for (int i = 0; i < noScrollgridview.getChildCount(); i++) {
						View m = noScrollgridview.getChildAt(i);
						final ImageView iv_clear = (ImageView) m
								.findViewById(R.id.iv_clear);
						iv_clear.setTag(i);
					}

					initJia();
				}
			});
			LayoutParams layoutParams = new LayoutParams(DensityUtil.dip2px(
					this, 68), DensityUtil.dip2px(this, 68));

			layoutParams.setMargins(DensityUtil.dip2px(this, 10), 0, 0, 0);
			noScrollgridview2.addView(v, layoutParams);
			i++;
		}
		initJia();
	}

	private void configImageLoader() {
		// The same default drawable stands in while loading, for an empty URI and on failure, and
		// results are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_img_default_120)
				// 显示url为空的图片
				.showImageForEmptyUri(R.drawable.icon_img_default_120)
				// 显示加载失败的结果图
				.showImageOnFail(R.drawable.icon_img_default_120).cacheInMemory(
						true) // 加载图片时会在内存中加载缓存
				.cacheOnDisc(true) // 加载图片时会在磁盘中加载缓存
				.build();
	}

	public void updateState() {
		// Renumbers every strip child to its current index, shows its delete icon and binds a
		// delete handler that removes from both lists and the strip, then ends with initJia.
		for (int i = 0; i < noScrollgridview2.getChildCount(); i++) {
			View m = noScrollgridview2.getChildAt(i);
			final ImageView iv_clear = (ImageView) m.findViewById(R.id.iv_clear);
			iv_clear.setTag(i);

			iv_clear.setVisibility(View.VISIBLE);

			iv_clear.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					good.getImages().remove(pos);
					arrayList.remove(pos);
					noScrollgridview2.removeViewAt(pos);
					Num++;

					for (int i = 0; i < noScrollgridview2.getChildCount(); i++) {
						View m = noScrollgridview2.getChildAt(i);
						final ImageView iv_clear = (ImageView) m
								.findViewById(R.id.iv_clear);
						iv_clear.setTag(i);
					}

					initJia();
				}
			});
		}

		initJia();
	}

	@SuppressLint("HandlerLeak")
	private class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int selectedPosition = -1;
		private boolean shape;
		private boolean clear = false;

		public boolean isClear() {
			return clear;
		}

		public void setClear(boolean clear) {
			this.clear = clear;
		}

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void update() {
			loading();
		}

		@Override
		public int getCount() {
			// The count caps at 9: 2 pictures give 3 cells, while 9 pictures give 9 cells and no
			// add cell.
			if (Bimp.tempSelectBitmap.size() == 9) {
				return 9;
			}
			return (Bimp.tempSelectBitmap.size() + 1);
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		/**
		 * GridView Item设置
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_published_grida2, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				// Sets each cell's image to an 80 dp square.
				holder.image.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil
						.dp2px(ActivityFishingTackle.this, 80),
						DensityUtil.dp2px(ActivityFishingTackle.this, 80)));
				holder.iv_clear = (ImageView) convertView
						.findViewById(R.id.iv_clear);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The tag carries the position so the handler reads the index at click time, since
			// recycled cell views are rebound to other positions.
			holder.iv_clear.setTag(position);
			holder.iv_clear.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();

					// 先清空显示，避免绘制已回收的图片
					setClear(true);
					adapter.notifyDataSetChanged();
					// Freeing a slot lets the selector allow one more picture next time.
					Num++;
					Bimp.tempSelectBitmap.get(position).getBitmap().recycle();
					Bimp.tempSelectBitmap.remove(position);
					setClear(false);
					adapter.notifyDataSetChanged();

				}
			});

			// The cell at the list size is the add tile and shows the add drawable without a
			// delete icon.
			if (position == Bimp.tempSelectBitmap.size()) {
				if (isClear()) {
					holder.image.setImageBitmap(null);
				} else {
					holder.image.setImageBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.sjxxtpk));
					holder.iv_clear.setVisibility(View.GONE);
				}

				if (position == 9) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				if (isClear()) {
					holder.image.setImageBitmap(null);
				} else {
					holder.iv_clear.setVisibility(View.VISIBLE);
					holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(
							position).getBitmap());
				}
			}

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
			private ImageView iv_clear;
		}

		/**
		 * Created with the adapter on the UI thread, so message 1 from the loading thread
		 * refreshes the grid on that thread.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					// Steps Bimp.max up to the list size and posts a refresh at each step.
					// Example: max 0 and 2 pictures post three messages, with max ending at 2.
					while (true) {
						if (Bimp.max == Bimp.tempSelectBitmap.size()) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						} else {
							Bimp.max++;
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						}
					}
				}
			}).start();
		}
	}

	private class release_product extends
			BaseAsynctask<String> {
		LoadingDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadingDialog(
					ActivityFishingTackle.this);
			dialog.show();
		}

		@Override
		protected String doInBackground(Object... params) {
			// Encodes every grid picture at upload time, in list order.
			List<String> images = new ArrayList<String>();
			for (ImageItem item : Bimp.tempSelectBitmap) {
				images.add(BitmapUtil.base64ToString(BitmapUtil
						.bitmaptoString(item.getBitmap())));
			}
			int m;
			// The listing flag is sent as 1 for on and 2 for off.
			if (MisChecked)
				m = 1;
			else {
				m = 2;
			}
			return DataProvider.release_product(
					getBaseHander(),
					ActivityFishingTackle.this, et_name
							.getText().toString().trim(),
					images, et_price.getText()
							.toString().trim(), et_num
							.getText().toString().trim(),
					tv_intro.getText().toString()
							.trim(), startDate == null ? "-1" : startDate, endDate == null ? "-1" : endDate,
					startTime == null ? "-1" : startTime, endTime == null ? "-1" : endTime, "-1", ""
							+ catagoryList.getId(),
					brand_id, m, et_member_price.getText().toString());
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			// A null result or the string "1" is shown as a network error. A status other than 1,
			// or a body that is not JSON, closes the dialog and keeps the screen open with no
			// toast.
			if (result != null && !result.equals("1")) {
				JSONObject json;
				try {
					json = new JSONObject(result);
					if (json.getInt("status") == 1) {
						// Clears the shared picker state only on success, so a failed upload keeps
						// the grid for another try.
						Bimp.max = 0;
						Bimp.tempSelectBitmap.clear();
						Toast.makeText(getApplicationContext(), "发布成功",
								Toast.LENGTH_SHORT).show();
						Intent data = new Intent();
						setResult(RESULT_OK, data);
						data.putExtra("type", "djd");
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(getApplicationContext(), "网络连接异常,请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	private class modify_backgroundMas extends
			BaseAsynctask<String> {

		LoadingDialog dialog;
		/**
		 * Id of the item being edited, sent with the changes and returned to the caller under
		 * "id".
		 */
		private String mid;

		public modify_backgroundMas(String mid) {
			this.mid = mid;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadingDialog(
					ActivityFishingTackle.this);
			dialog.show();
		}

		@Override
		protected String doInBackground(Object... params) {
			int m;
			if (MisChecked)
				m = 1;
			else {
				m = 2;
			}
			// Sends arrayList, the kept image ids plus the encoded new pictures, instead of the
			// grid list; the listing flag comes right after the times, earlier than in
			// release_product.
			return DataProvider.modify_product(
					getBaseHander(),
					ActivityFishingTackle.this, mid,
					arrayList, et_name.getText()
							.toString().trim(), et_price
							.getText().toString()
							.trim(), et_num.getText()
							.toString().trim(),
					tv_intro.getText().toString()
							.trim(), startDate == null ? "-1" : startDate, endDate == null ? "-1" : endDate,
					startTime == null ? "-1" : startTime, endTime == null ? "-1" : endTime, m, ""
							+ catagoryList.getId(),
					brand_id, et_member_price
							.getText().toString());
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			// Handles results the same way as release_product, except that the caller also gets
			// the edited item's id back.
			if (result != null && !result.equals("1")) {
				JSONObject json;
				try {
					json = new JSONObject(result);
					if (json.getInt("status") == 1) {
						Bimp.max = 0;
						Bimp.tempSelectBitmap.clear();
						Toast.makeText(getApplicationContext(), "发布成功",
								Toast.LENGTH_SHORT).show();
						Intent data = new Intent();
						data.putExtra("id", mid);
						data.putExtra("type", "djd");
						setResult(RESULT_OK, data);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(getApplicationContext(), "网络连接异常,请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

}
