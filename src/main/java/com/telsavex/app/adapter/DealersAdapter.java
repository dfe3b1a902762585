/*
 * Binds DealersList entries to rows showing the seller name, address and a cover image. The image
 * uses options supplied by the caller, and child views are found through BaseViewHolder.get.
 */
package com.telsavex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsavex.R;
import com.telsavex.app.bean.DealersList;
import com.telsavex.app.util.BaseViewHolder;

import java.util.List;

public class DealersAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<DealersList> dealersLists;
	private Context context;
	private DisplayImageOptions options;

	public DealersAdapter(Context context, List<DealersList> dealersLists,
			DisplayImageOptions options) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.dealersLists = dealersLists;
		this.options = options;
	}

	/**
	 * Swaps the list without calling notifyDataSetChanged. The caller must do that for the rows to
	 * refresh.
	 */
	public void notifyData(List<DealersList> dealersLists) {
		this.dealersLists = dealersLists;

	}

	@Override
	public int getCount() {
		return dealersLists.size();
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
		// Rows are inflated without a parent, so the layout root's own layout parameters are not
		// applied. Recycled rows are reused as they are.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.dealers_item, null);
		}

		final TextView tv_seller_name = BaseViewHolder.get(convertView,
				R.id.tv_seller_name);
		final TextView view = BaseViewHolder.get(convertView, R.id.tv_major);
		final TextView tv_address = BaseViewHolder.get(convertView,
				R.id.tv_address);
		final ImageView img_dealers = BaseViewHolder.get(convertView,
				R.id.img_dealers);

		// The position comes from the list view and must be below getCount, which is the current
		// list size.
		DealersList dealersList = dealersLists.get(position);
		tv_seller_name.setText(dealersList.getSeller_name());
		tv_address.setText(dealersList.getAddress());
		// Errors from starting the image load are caught and dropped, so a bad cover entry still
		// leaves the name and address shown.
		try {
			ImageLoader.getInstance().displayImage(dealersList.getCover_image(),
					img_dealers, options);
		} catch (Exception e) {
		}
		return convertView;
	}

}
