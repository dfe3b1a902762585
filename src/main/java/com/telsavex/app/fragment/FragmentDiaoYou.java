/*
 * Hosts a three-tab screen whose lower area is one child-fragment container (fragment_diaoyou),
 * swapped by tab taps and by the city picker's result. The view is inflated once and kept in
 * layout across view rebuilds, so the listeners and tab state set up in intUI last as long as the
 * fragment object. mLastSelectedBtn records the selected tab and drives onClick. setDaoDiao is
 * shared by the 导钓 tab and the city result: it updates tab state and returns a new
 * FragmentDaoDiao. cityName starts from the stored GPS area and is replaced by each picked city.
 */
package com.telsavex.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.photo.activity.StartPhotoActivity;
import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.activity.CityActivity;
import com.telsavex.app.activity.FaQiHuoDong_Activity;
import com.telsavex.app.activity.LoginActivity;
import com.telsavex.app.activity.TuiJian_Friends_Activity;
import com.telsavex.app.activity.Yue_Diao_Activity;
import com.telsavex.app.bean.User;
import com.telsavex.app.util.AreaConfig;
import com.telsavex.app.view.CircleImageView;

public class FragmentDiaoYou extends BaseFragment implements OnClickListener {

	/**
	 * Selected tab view; onClick compares it by identity with the clicked view to tell a repeat
	 * tap from a switch.
	 */
	private View mLastSelectedBtn;
	private TextView mTab_diaoyou, mTab_yule, tab_daodiao;
	private TextView tv_yuediaos;
	private ImageView img_shuoshou;
	private View layout;
	private CircleImageView img_mine;
	private TextView tv_city;
	private View lin_city;
	/**
	 * City passed to FragmentDaoDiao as its "name" argument; stays null when the GPS lookup in
	 * intUI throws, and then the 导钓 page gets no arguments.
	 */
	public String cityName;

	@Override
	public void onDestroyView() {
		// Detaches the cached layout from its old container so onCreateView can return the same
		// view into a new one, since a view that still has a parent cannot be added again.
		ViewGroup parent = (ViewGroup) layout.getParent();
		parent.removeView(layout);
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng page timing; kept paired with the onPause call.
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
		// Inflates and wires up only on the first call; later calls after onDestroyView reuse the
		// same view, so intUI runs once per fragment instance.
		if (layout == null) {
			layout = inflater.inflate(R.layout.diaoyou, container, false);
			intUI();
		}
		return layout;
	}

	private void intUI() {
		tv_city = ((TextView) layout.findViewById(R.id.tv_city));
		lin_city = layout.findViewById(R.id.lin_city);
		img_shuoshou = (ImageView) layout.findViewById(R.id.img_shuoshou);
		img_shuoshou.setVisibility(View.VISIBLE);
		tv_yuediaos = (TextView) layout.findViewById(R.id.tv_yuediaos);
		tv_yuediaos.setVisibility(View.GONE);
		img_mine = (CircleImageView) layout.findViewById(R.id.img_mine);
		
		mTab_diaoyou = (TextView) layout.findViewById(R.id.tab_diaoyou);
		mTab_diaoyou.setOnClickListener(this);

		mTab_yule = (TextView) layout.findViewById(R.id.tab_yule);
		mTab_yule.setOnClickListener(this);

		tab_daodiao = (TextView) layout.findViewById(R.id.tab_daodiao);
		tab_daodiao.setOnClickListener(this);

		// Starts on the 钓友圈 tab with the circle page, matching the visibility set above: post
		// button shown, 约钓 button hidden.
		mLastSelectedBtn = mTab_diaoyou;
		mTab_diaoyou.setSelected(true);
		mTab_yule.setSelected(false);
		tab_daodiao.setSelected(false);

		Fragment fragment = new FragmentDiaoYouCircle();
		getChildFragmentManager().beginTransaction()
				.replace(R.id.fragment_diaoyou, fragment).commit();
		
		layout.findViewById(R.id.img_adds).setOnClickListener(
				new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent_tuijian = new Intent(
								getActivity(),TuiJian_Friends_Activity.class);
						startActivity(intent_tuijian);
					}
				});
		
		img_shuoshou.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				User user = AreaConfig.getUser(getActivity());
				// Posting requires a logged-in user; otherwise the login screen opens instead.
				// type 2 is passed unchanged to StartPhotoActivity.
				if (user.isLogin()) {
					Intent intent = new Intent();
					intent.putExtra("type", 2);
					intent.setClass(getActivity(), StartPhotoActivity.class);
					startActivity(intent);
				}else {
					Intent intent = new Intent(getActivity(),	LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		
		tv_yuediaos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("id", "0");
				intent.setClass(getActivity(), FaQiHuoDong_Activity.class);
				startActivity(intent);
			}
		});

		img_mine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Forwards the tap to the host activity's lin_mine2 view, so the host's own
				// handler for that view runs.
				getActivity().findViewById(R.id.lin_mine2).performClick();
			}
		});

		lin_city.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CityActivity.class);
				// Request code 10 is the one onActivityResult matches.
				startActivityForResult(intent, 10);
			}
		});
		// Any failure reading the GPS area leaves cityName null.
		try {
			cityName = AreaConfig.getGpsArea(getActivity()).city;
		} catch (Exception e) {
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful pick with data applies. It updates the label, cityName and the 导钓
		// page, and also selects the 导钓 tab through setDaoDiao. commitAllowingStateLoss is used
		// because this callback can run before the fragment resumes, when a plain commit may throw
		// after state was saved.
		if (requestCode == 10 && resultCode == Activity.RESULT_OK
				&& data != null) {
			try {
				String name = data.getStringExtra("name");
				tv_city.setText(name);
				cityName = name;
				getChildFragmentManager()
						.beginTransaction()
						.replace(R.id.fragment_diaoyou, setDaoDiao(name))
						.commitAllowingStateLoss();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onClick(View v) {
		Fragment fragment = null;
		// Tapping the already selected 钓友圈 or 约钓 tab switches between its page and the
		// other page of that kind, which nothing else starts: the circle's web page
		// (DiaoYouFragment) and the meet-up hub with the featured official events
		// (Yue_Diao_Activity). The selected 导钓 tab is not rebuilt.
		if (mLastSelectedBtn == v && v != tab_daodiao) {
			Fragment shown = getChildFragmentManager().findFragmentById(R.id.fragment_diaoyou);
			if (v == mTab_yule) {
				fragment = shown instanceof YuLeFragment ? new Yue_Diao_Activity() : new YuLeFragment();
			} else {
				fragment = shown instanceof FragmentDiaoYouCircle ? new DiaoYouFragment() : new FragmentDiaoYouCircle();
			}
			getChildFragmentManager().beginTransaction()
					.replace(R.id.fragment_diaoyou, fragment).commit();
		} else if (mLastSelectedBtn != v) {
			switch (v.getId()) {
			case R.id.tab_diaoyou:
				mLastSelectedBtn = mTab_diaoyou;
				mTab_diaoyou.setSelected(true);
				mTab_yule.setSelected(false);
				tab_daodiao.setSelected(false);
				img_shuoshou.setVisibility(View.VISIBLE);
				tv_yuediaos.setVisibility(View.GONE);
				lin_city.setVisibility(View.GONE);
				fragment = new FragmentDiaoYouCircle();
				break;
			case R.id.tab_yule:
				mLastSelectedBtn = mTab_yule;
				mTab_yule.setSelected(true);
				mTab_diaoyou.setSelected(false);
				tab_daodiao.setSelected(false);
				img_shuoshou.setVisibility(View.GONE);
				tv_yuediaos.setVisibility(View.VISIBLE);
				lin_city.setVisibility(View.GONE);
				fragment = new YuLeFragment();
				break;
			case R.id.tab_daodiao:
				try {
					// The 导钓 tab's selection and visibility changes happen inside setDaoDiao.
					fragment = setDaoDiao(cityName);
				} catch (Exception e) {
				}
				break;

			}
			getChildFragmentManager().beginTransaction()
					.replace(R.id.fragment_diaoyou, fragment).commit();
		}
	}

	/**
	 * Selects the 导钓 tab and shows only the city selector in the top bar, then returns a new
	 * FragmentDaoDiao for the caller to commit. With a null name the fragment gets no arguments.
	 * Otherwise it gets the city as "name" and hide_line set to true.
	 */
	private Fragment setDaoDiao(String name) {
		mLastSelectedBtn = tab_daodiao;
		mTab_yule.setSelected(false);
		mTab_diaoyou.setSelected(false);
		tab_daodiao.setSelected(true);
		img_shuoshou.setVisibility(View.GONE);
		tv_yuediaos.setVisibility(View.GONE);
		lin_city.setVisibility(View.VISIBLE);
		Fragment fragment = new FragmentDaoDiao();
		if (name != null) {
			Bundle args = new Bundle();
			args.putString("name", name);
			args.putBoolean("hide_line", true);
			fragment.setArguments(args);
		}
		return fragment;
	}

}
