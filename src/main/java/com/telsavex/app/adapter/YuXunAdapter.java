/*
 * Binds Info records to rows in one of two styles chosen by the blue flag. The blue style hides
 * price and phone and uses a blue palette, while the other shows both and makes the phone
 * clickable. A row with images gets a horizontal strip backed by the inner MyPagapter, sized from
 * screenWidth, and tapping an image opens a viewer on the original image URLs. Phone taps go
 * through callPhone, which first checks a stored setting.
 */
package com.telsavex.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.king.photo.activity.LookUrlActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsavex.R;
import com.telsavex.app.activity.Multiple_Phone_Activity;
import com.telsavex.app.bean.Info;
import com.telsavex.app.util.BaseViewHolder;
import com.telsavex.app.util.ConfigOC;
import com.telsavex.app.util.DensityUtil;
import com.telsavex.app.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class YuXunAdapter extends BaseAdapter {
	private Context context;
	DisplayImageOptions options;
	private List<Info> infos;
	/**
	 * Fixed for the adapter's lifetime; picks the row background, text colours and which sections
	 * are shown.
	 */
	private boolean blue;
	/**
	 * Screen width in pixels, used only to size the image cells in MyPagapter.
	 */
	int screenWidth;

	public YuXunAdapter(Context context, List<Info> infos, boolean blue,
			int screenWidth) {
		this.context = context;
		this.infos = infos;
		this.blue = blue;
		this.screenWidth = screenWidth;
		configImageLoader();
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Info getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.yuxun_lv_item_map, null);
			// The background is set only at inflation, which is enough because blue never changes,
			// so recycled rows already carry the right one.
			if (blue) {
				convertView.setBackgroundResource(R.drawable.blue_bg);
			} else {
				convertView.setBackgroundResource(R.drawable.hui_bj);
			}
		}
		final Info info = getItem(position);
		HorizontalListView vp = BaseViewHolder.get(convertView, R.id.h_lv);
		// A null image list hides the strip; otherwise a fresh MyPagapter is built on every bind.
		if (info.getImage() != null) {
			vp.setVisibility(View.VISIBLE);
			MyPagapter myPagapter = new MyPagapter(context, info);
			vp.setAdapter(myPagapter);
			vp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int itemPosition, long id) {
					// The viewer gets the original image URLs, not the thumbnails, and receives
					// the tapped index as a string extra.
					ArrayList<String> images = info.getOriginalImgs();
					Intent intent = new Intent(context, LookUrlActivity.class);
					intent.putStringArrayListExtra("urls", images);
					intent.putExtra("position", "" + itemPosition);
					context.startActivity(intent);
				}
			});
		} else {
			vp.setVisibility(View.GONE);
		}
		LinearLayout lin_phone = BaseViewHolder.get(convertView, R.id.lin_phone);
		LinearLayout lin_price=BaseViewHolder.get(convertView, R.id.lin_price);
		TextView tv_price=(TextView) BaseViewHolder.get(convertView, R.id.tv_price);
		TextView tv_phone = (TextView) BaseViewHolder.get(convertView, R.id.tv_phone);
		TextView tv_name = (TextView) BaseViewHolder.get(convertView, R.id.tv_name);
		TextView tv_time = (TextView) BaseViewHolder.get(convertView, R.id.tv_time);
		TextView tv_content = (TextView) BaseViewHolder.get(convertView,R.id.tv_content);
		ImageView imageView1=(ImageView) BaseViewHolder.get(convertView, R.id.imageView1);
		// The blue style hides price and phone, so no phone listener is attached in that branch.
		if (blue) {
			lin_price.setVisibility(View.GONE);
			lin_phone.setVisibility(View.GONE);
			tv_name.setTextColor(Color.parseColor("#02274F"));
			tv_time.setTextColor(Color.parseColor("#4985BA"));
			tv_content.setTextColor(Color.parseColor("#02274F"));
			imageView1.setImageResource(R.drawable.tuoyuan);		
		} else {
			tv_price.setText("￥"+info.getPrice());
			tv_phone.setText(info.getTelphone());
			// The number travels on the tag so the shared click handler dials the number of the
			// row that was clicked.
			tv_phone.setTag(info.getTelphone());
			tv_phone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String newPhone=(String) v.getTag();
					callPhone(newPhone);
				}
			});
			tv_name.setTextColor(Color.parseColor("#333333"));
			tv_time.setTextColor(Color.parseColor("#999999"));
			tv_content.setTextColor(Color.parseColor("#555555"));
			imageView1.setImageResource(R.drawable.tuoyuan_hui);
						                   
		}
		tv_name.setText(info.getTitle());
		tv_time.setText(info.getCreate_time());
		tv_content.setText(info.getContent());
		return convertView;
	}

	/**
	 * Dialing goes ahead only when ConfigOC.readPH returns "1"; if reading it throws, the check is
	 * skipped and dialing goes ahead.
	 */
	private void callPhone(String newPhone) {
		try{
			String pvNo=ConfigOC.readPH(context);
			if (!pvNo.equals("1")) {
				return;
			}
		} catch (Exception e) {
		}
		if (newPhone != null) {
			// A comma means several numbers, which are passed whole to Multiple_Phone_Activity so
			// one can be chosen.
			if (newPhone.contains(",")) {
				Intent intent_shopNo = new Intent(context,
						Multiple_Phone_Activity.class);
				intent_shopNo.putExtra("fishing_number", newPhone);
				context.startActivity(intent_shopNo);
			} else {
				// Dashes are removed before dialing, e.g. "010-1234" becomes "tel:0101234", and
				// ACTION_DIAL opens the dialer without placing the call.
				String replace = newPhone.replace("-", "");
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:" + replace));
				// NEW_TASK lets the intent start even when the context is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * Serves one Info's thumbnails to the horizontal strip, reading the outer adapter's
	 * screenWidth and options.
	 */
	public class MyPagapter extends BaseAdapter {
		private Context mContext;
		private Info info;

		public MyPagapter(Context mContext, Info info) {
			this.mContext = mContext;
			this.info = info;
		}

		@Override
		public int getCount() {
			return info.getImage() != null ? info.getImage().size() : 0;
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
				// Inflation goes through the outer context cast to Activity, so that context must
				// be an Activity.
				convertView = ((Activity) context).getLayoutInflater().inflate(
						R.layout.item_ppth_img, null);
			}
			ImageView iv = BaseViewHolder.get(convertView,
					R.id.iv);
			try {
				// Three cells fit across the row: if dip2px gives 150 and 180 on a 1080 px screen,
				// a cell is (1080-150)/3 = 310 wide and (1080-180)/3 = 300 high.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						(screenWidth - DensityUtil.dip2px(mContext, 50)) / 3,
						(screenWidth - DensityUtil.dip2px(mContext, 60)) / 3);
				iv.setLayoutParams(layoutParams);
			} catch (Exception e) {
			}
			// Failures in sizing or loading are swallowed, leaving the cell with its previous size
			// or image.
			try {
				ImageLoader.getInstance().displayImage(info.getImage().get(position), iv, options);
			} catch (Exception e) {
			}
			return convertView;
		}
	}
	private void configImageLoader() {
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_img_default_148_120)
				.showImageForEmptyUri(R.drawable.icon_img_default_148_120)
				.showImageOnFail(R.drawable.icon_img_default_148_120)
				.cacheInMemory(true) 
				.cacheOnDisc(true)
				.build();
	}
}
