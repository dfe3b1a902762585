/*
 * Binds Cultrue items to rows that show a title, intro text and an image. The image is loaded
 * through the shared Universal Image Loader with display options supplied by the caller. Child
 * views are found through BaseViewHolder.get on the recycled or newly inflated row.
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
import com.telsavex.app.bean.Cultrue;
import com.telsavex.app.util.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CultureAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Cultrue> cultrues = new ArrayList<Cultrue>();
	private int category_id;
	private DisplayImageOptions options;

	public CultureAdapter(Context context, List<Cultrue> cultrues,
			DisplayImageOptions options, int category_id) {
		mInflater = LayoutInflater.from(context);
		this.cultrues = cultrues;
		this.options = options;
		this.category_id = category_id;
	}

	@Override
	public int getCount() {
		return cultrues.size();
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
			convertView = mInflater.inflate(R.layout.cultrue_item, null);
		}

		final ImageView img_cultrue = BaseViewHolder.get(convertView,
				R.id.img_cultrue);
		final TextView tv_cultrue_name = BaseViewHolder.get(convertView,
				R.id.tv_cultrue_name);
		final TextView view = BaseViewHolder.get(convertView,
				R.id.tv_cultrue_details);
		final TextView tv_uptime = BaseViewHolder
				.get(convertView, R.id.tv_uptime);

		Cultrue cultrue = cultrues.get(position);
		tv_cultrue_name.setText(cultrue.getTitle());
		// The intro text goes into the tv_uptime view, which is made visible on every bind.
		tv_uptime.setText(cultrue.getIntro());
		tv_uptime.setVisibility(View.VISIBLE);
		// Any exception from starting the image load is swallowed. The row's text stays bound, and
		// the image view keeps whatever image it last had.
		try {
			ImageLoader.getInstance().displayImage(cultrue.getImage(),
					img_cultrue, options);
		} catch (Exception e) {
		}

		return convertView;
	}

}
