/*
 * Shows one banner image per page. onCreateView reads "position", "isFishing_id" and "urls" from
 * the arguments, then uses Glide to load the URL at index position % 3 into the single ImageView,
 * with a placeholder until it arrives. The two inner tasks fetch details for the same id through
 * DataProvider. Each appends the strings under "data.image_list" to its own list, then reloads the
 * same ImageView with that list's element at position % 3. The Umeng analytics session is resumed
 * and paused along with the fragment.
 */
package com.telsavex.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.DataProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerItemFragment extends BaseFragment implements View.OnClickListener{

	private ImageView imageView;
	/**
	 * Page index within the banner. Only position % 3 is used, so positions 0, 3 and 6 all pick
	 * index 0.
	 */
	private int position;
	/**
	 * Each lookup uses position % 3, so the list must hold more entries than that remainder. For
	 * example, position 4 reads index 1 and needs at least two URLs, otherwise get throws
	 * IndexOutOfBoundsException.
	 */
	private ArrayList<String> urls;
	/**
	 * Passed unchanged to both detail requests.
	 */
	private String id;
	/**
	 * Entries are appended and the list is not cleared, so the image choice reads from everything
	 * accumulated so far.
	 */
	private List<String> image_fish_list = new ArrayList<String>();
	private List<String> image_tackle_list = new ArrayList<String>();
	/**
	 * Holds the last parsed seller response. Only the tackle task assigns it; the fishing task
	 * parses into a local of the same name.
	 */
	private JSONObject jObject;
	
	public BannerItemFragment() {
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause so analytics can time the page.
		MobclickAgent.onResume(getActivity());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_banner_item, container, false);
		imageView =(ImageView) layout.findViewById(R.id.img_banner_item);
		imageView.setOnClickListener(this);
		
		// getArguments must be non-null here, and getInt returns 0 when "position" is absent.
		Bundle bundle = getArguments();
		position = bundle.getInt("position");
		
		id = bundle.getString("isFishing_id");
		
		urls = bundle.getStringArrayList("urls");
		// The banner cycles through three images
		Glide.with(getActivity()).load(urls.get(position % 3))
		.placeholder(R.drawable.image_default2)
		.into(imageView);

		return layout;
	}

	@Override
	public void onClick(View v) {
		
	}
	
	class FishingDetailsAsynctask extends BaseAsynctask<Object>{

		@Override
		protected Object doInBackground(Object... params) {
			// Uses the Handler created in BaseFragment.onCreate together with the application
			// context.
			return DataProvider.get_fishing_place(getBaseHander(), getActivity().getApplicationContext(), id);
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				// The result is cast to String. Only JSONException is caught, so a missing key or
				// a non-JSON body ends in the catch and the image is left unchanged.
				JSONObject jObject = new JSONObject((String)result);
				JSONArray jsonArray = jObject.getJSONObject("data").getJSONArray("image_list");
				for (int i = 0; i < jsonArray.length(); i++) {
					image_fish_list.add(jsonArray.getString(i));
				}
				// Only the empty case is ruled out. position % 3 must still be below the list size
				// for get to succeed.
				if (image_fish_list != null && image_fish_list.size() != 0) {
				Glide.with(getActivity()).load(image_fish_list.get(position % 3))
				.placeholder(R.drawable.image_default)
				.into(imageView);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
		
	}
	
	class FishingTackleDetailsAsynctask extends BaseAsynctask<Object>{

		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.get_seller_info(getBaseHander(), getActivity().getApplicationContext(), id, 0, 0);
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				// Unlike the fishing task, this task stores the parsed object in the field.
				jObject = new JSONObject((String)result);
				JSONArray jsonArray = jObject.getJSONObject("data").getJSONArray("image_list");
				for (int i = 0; i < jsonArray.length(); i++) {
					image_tackle_list.add(jsonArray.getString(i));
				}
				if (image_tackle_list != null && image_tackle_list.size() != 0) {
				Glide.with(getActivity()).load(image_tackle_list.get(position % 3))
				.placeholder(R.drawable.image_default)
				.into(imageView);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
		
	}
	
	
}
