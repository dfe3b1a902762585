/*
 * Renders FishingInfo venues with name, price, address, cover image, distance from the stored GPS
 * area and up to three service icons. Price and unit show only for certified venues. The distance
 * is AMap's straight-line measure between the saved location and the venue. Child views are looked
 * up with findViewById on every bind.
 */
package com.telsavex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsavex.R;
import com.telsavex.app.bean.Area;
import com.telsavex.app.bean.FishingInfo;
import com.telsavex.app.bean.ServiceList;
import com.telsavex.app.util.AreaConfig;
import com.telsavex.app.util.DensityUtil;
import com.telsavex.app.util.ImageFetchUtil;
import com.telsavex.app.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class ListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<FishingInfo> fishingInfos = new ArrayList<FishingInfo>();
	private Context context;
	private DisplayImageOptions options;

	public ListAdapter(Context context, List<FishingInfo> fishingInfos,
			DisplayImageOptions options) {
		mInflater = LayoutInflater.from(context);

		this.context = context;
		this.fishingInfos = fishingInfos;
		this.options = options;
	}

	public void notifyData(List<FishingInfo> fishingInfos) {
		this.fishingInfos = fishingInfos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return fishingInfos.size();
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
			convertView = mInflater.inflate(R.layout.type_item, null);
		}
		final TextView fishing_name = (TextView)convertView.findViewById(R.id.fishing_name);
		final TextView fishing_price = (TextView)convertView.findViewById(R.id.fishing_price);
		final FlowLayout f_re_img_service = (FlowLayout)convertView.findViewById(R.id.f_re_img_service);
		final ImageView img_fish_list = (ImageView)convertView.findViewById(R.id.img_fish_list);
		final TextView tv_price_unit = (TextView)convertView.findViewById(R.id.tv_price_unit);
		final TextView fishing_introduce = (TextView)convertView.findViewById(R.id.fishing_introduce);
		final TextView tv_distance = (TextView)convertView.findViewById(R.id.tv_distance);

		FishingInfo fishingInfo = fishingInfos.get(position);
		fishing_name.setText(fishingInfo.getName());
		fishing_price.setText("¥" + fishingInfo.getPrice());
		fishing_introduce.setText(fishingInfo.getAddress());
		// A null unit is written as empty text, so a recycled row does not keep the previous
		// venue's unit.
		if (fishingInfo.getPrice_unit() != null) {
			tv_price_unit.setText(fishingInfo.getPrice_unit());
		} else {
			tv_price_unit.setText("");
		}

		// Only an is_certification of "1" shows the price and unit. Any other value hides both
		// with GONE, so they take no space.
		if (fishingInfo.getIs_certification().equals("1")) {
			fishing_price.setVisibility(View.VISIBLE);
			tv_price_unit.setVisibility(View.VISIBLE);
		} else {
			fishing_price.setVisibility(View.GONE);
			tv_price_unit.setVisibility(View.GONE);
		}
		try {
			ImageLoader.getInstance().displayImage(
					fishingInfo.getCover_image(), img_fish_list, options);
		} catch (Exception e) {
		}
		// The user's location is read from AreaConfig for each row. Its lat and lng are strings,
		// parsed below.
		Area area = AreaConfig.getGpsArea(context);
		// Missing or non-numeric coordinates on either side throw here, skipping the distance and
		// clearing tv_distance.
		try {
			LatLng locLatlng = new LatLng(Double.parseDouble(area.lat),
					Double.parseDouble(area.lng));
			LatLng dcLatlng = new LatLng(
					Double.parseDouble(fishingInfo.getLatitude()),
					Double.parseDouble(fishingInfo.getLongitude()));
			float distance = AMapUtils.calculateLineDistance(locLatlng,
					dcLatlng); // 获取两点之间的直线距离
			// The distance in metres is divided by 1000 and printed with one decimal, so 2345 m
			// gives "2.3km". The decimal mark follows the default locale.
			tv_distance.setText(String.format("%.1f", (float) (distance / 1000))
					+ "km");
		} catch (Exception e) {
			tv_distance.setText("");
		}

		List<ServiceList> service_list = fishingInfo.getService_list();
		// A recycled row still holds the icons of the item it showed before, so the layout is
		// cleared before new icons are added.
		f_re_img_service.removeAllViews();
		// At most three icons are added: five services give three, two give two, and none gives
		// none.
		for (int i = 0; i < (service_list.size() > 3 ? 3 : service_list.size()); i++) {
			ImageView img_service = new ImageView(context);
			ServiceList serviceList = service_list.get(i);
			// Each service id is mapped to a local drawable resource. Each icon is sized with
			// DensityUtil.sp2px of 10.9 on both sides.
			int resId = ImageFetchUtil.getUrlById(serviceList.getId());
			img_service.setImageResource(resId);
			FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(
					DensityUtil.sp2px(context, 10.9f),
					DensityUtil.sp2px(context, 10.9f));
			f_re_img_service.addView(img_service, params);
		}

		return convertView;
	}
}
