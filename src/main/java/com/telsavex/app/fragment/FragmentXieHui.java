/*
 * Builds a screen with three tappable banners and a set of entry rows, and sends each tap to
 * another activity. The layout is inflated only once per fragment instance and reused. On that
 * first inflation the banners and two rows are sized from the screen height, and a background task
 * asks for a banner list at the banner's pixel size. When the list arrives, each item is stored as
 * its banner's view tag and its image is loaded. Banner taps read that tag in gotoPage, while the
 * entry rows go through onClick. onResume and onPause report to Umeng analytics.
 */
package com.telsavex.app.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.activity.FishingCultureActivity;
import com.telsavex.app.activity.GuanFangHuoDong_Activity;
import com.telsavex.app.activity.LoginActivity;
import com.telsavex.app.activity.MemberActivity;
import com.telsavex.app.activity.NotMemberActivity;
import com.telsavex.app.activity.WebActivity;
import com.telsavex.app.activity.XieHuiJianJie_Activity;
import com.telsavex.app.activity.XiehuiDetailsActivity;
import com.telsavex.app.bean.User;
import com.telsavex.app.bean.WebResult;
import com.telsavex.app.bean.XieHui;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.AreaConfig;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.util.DensityUtil;
import com.telsavex.app.view.CircleImageView;

import java.util.List;

public class FragmentXieHui extends BaseFragment implements  View.OnClickListener {
    private CircleImageView img_mine;
	private ImageView iv_banner1;
	private ImageView iv_banner2;
	private ImageView iv_banner3;
	/**
	 * Row containers that get 17% of the screen height in onCreateView.
	 */
	private View ll1;
	private View ll2;

	Handler hander;
    DisplayImageOptions options;
    int screenWidth;
    int screenHeight;
    /**
     * Cached root view, so later onCreateView calls reuse it without inflating again or fetching
     * the banners a second time.
     */
    View contentView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (contentView==null){
			contentView = inflater.inflate(R.layout.fragment_xiehui, null);
			// Must run before the banner task starts, because onPostExecute uses options when it
			// loads images.
			configImageLoader();
			iv_banner1 = (ImageView) contentView.findViewById(R.id.iv_banner1);
			iv_banner2 = (ImageView) contentView.findViewById(R.id.iv_banner2);
			iv_banner3 = (ImageView) contentView.findViewById(R.id.iv_banner3);

			ll1 = contentView.findViewById(R.id.ll1);
			ll2 = contentView.findViewById(R.id.ll2);

			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
			// Banner height is 12% of the screen height, truncated: a 1920 px tall screen gives
			// (int) 230.4 = 230.
			int height_01 = (int) (screenHeight*0.12);
			// This one LayoutParams instance is shared by all three banners, so changing it later
			// would resize all of them.
			LinearLayout.LayoutParams params =
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height_01);
			params.topMargin = DensityUtil.dip2px(getActivity(), 7);
			params.leftMargin = DensityUtil.dip2px(getActivity(), 10);
			params.rightMargin = DensityUtil.dip2px(getActivity(), 10);
			iv_banner1.setLayoutParams(params);
			iv_banner2.setLayoutParams(params);
			iv_banner3.setLayoutParams(params);

			// Row height is 17% of the screen height: 1920 px gives (int) 326.4 = 326.
			int height_02 = (int) (screenHeight*0.17);
			LinearLayout.LayoutParams params2 =
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height_02);
			params2.leftMargin = DensityUtil.dip2px(getActivity(), 10);
			params2.rightMargin = DensityUtil.dip2px(getActivity(), 10);
			ll1.setLayoutParams(params2);
			ll2.setLayoutParams(params2);

			// Has to come after contentView is assigned, because initUI looks up its views there.
			initUI();
			// The requested width is the screen width minus the two 10dp side margins. At density
			// 3 on a 1080 px screen that is 1080 - 60 = 1020. Width and height are sent as strings
			// such as "1020" and "230".
			new get_banner_list(""+(screenWidth - DensityUtil.dip2px(getActivity(), 10)*2),""+height_01).excute();
			
			// Each banner's tag is set only in onPostExecute, so a tap before the list loads finds
			// a null tag and does nothing.
			iv_banner1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					gotoPage(v);
				}
			});
			iv_banner2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					gotoPage(v);
				}
			});
			iv_banner3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					gotoPage(v);
				}
			});
		}
		// The cached view may still be attached to the container of an earlier view creation.
		// Android throws if a view that already has a parent is returned to be added again, so it
		// is detached first.
		ViewGroup parent = (ViewGroup) contentView.getParent();
		if (parent != null) {
			parent.removeView(contentView);
		}
		return contentView;
	}
	
	/**
	 * Reads the XieHui that onPostExecute stored as the tapped banner's tag. Any view id other
	 * than the three banners leaves hui null, so nothing happens.
	 */
	public void gotoPage(View v){
		XieHui hui = null;
		switch (v.getId()) {
		case R.id.iv_banner1:
			hui = (XieHui) v.getTag();
			break;
		case R.id.iv_banner2:
			hui = (XieHui) v.getTag();
			break;
		case R.id.iv_banner3:
			hui = (XieHui) v.getTag();
			break;

		default:
			break;
		}
		if (hui!=null){
			 //判断跳转链接
			if (hui.getOutlink() != null && hui.getOutlink().startsWith("http")) {

				  if (hui.getOutlink() != null) {
					  Intent intent = new Intent(getActivity(),
							  WebActivity.class);
					  intent.putExtra("name",hui.getTitle());
					  intent.putExtra("url", hui.getOutlink());
					  startActivity(intent);
				  }
			  }else if (hui.getOutlink() != null){

				  // Any other outlink is split on '|'. For example,
				  // "gotoMessageDetailWithActivityId|123" gives
				  // ["gotoMessageDetailWithActivityId", "123"] and opens XiehuiDetailsActivity
				  // with news_id "123". A link without '|' or with another prefix is ignored.
				  String[] s = hui.getOutlink().split("\\|");
				  if (s.length > 1){
					  if (s[0].equals("gotoMessageDetailWithActivityId")) {
						  Intent intent = new Intent(getActivity(),
								  XiehuiDetailsActivity.class);
						  intent.putExtra("news_id", s[1]);
						  startActivity(intent);
					  }
				  }

			  }
		}
	}
	/**
	 * The Umeng onResume and onPause calls are paired here so the analytics session follows the
	 * fragment's visible lifecycle.
	 */
	@Override  
    public void onResume() {  
		super.onResume();  
        //友盟统计
	    MobclickAgent.onResume(getActivity()); 

    }  
    @Override
    public void onPause() {  
        super.onPause();  
        MobclickAgent.onPause(getActivity());  
   
    }  
	/**
	 * Registers this fragment as click listener for the apply button and six entry rows, and keeps
	 * img_mine for later use.
	 */
	private void initUI(){
		img_mine = (CircleImageView) contentView.findViewById(R.id.img_mine);
		contentView.findViewById(R.id.btn_apply).setOnClickListener(this);
		contentView.findViewById(R.id.ll_xiehuijianjie).setOnClickListener(this);
		contentView.findViewById(R.id.ll_chuidiaowenhua).setOnClickListener(this);
		contentView.findViewById(R.id.ll_tongzhigonggao).setOnClickListener(this);
		contentView.findViewById(R.id.ll_meitibaodao).setOnClickListener(this);
		contentView.findViewById(R.id.ll_shifangjidi).setOnClickListener(this);
		contentView.findViewById(R.id.ll_hydt).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Sends each click to a target activity by view id; unknown ids fall through with no
		// action.
		switch (v.getId()) {
		case R.id.btn_apply:


			User user = AreaConfig.getUser(getActivity());

			// A logged-out user goes to LoginActivity. A logged-in user goes to MemberActivity
			// when is_vip is exactly 1, and to NotMemberActivity for any other value.
			if (user.isLogin()) {
				//已登录
				if (user.getIs_vip() == 1) {
					Intent intent = new Intent(getActivity(),
							MemberActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(),
							NotMemberActivity.class);
					startActivity(intent);
				}
			} else {

				startActivity(new Intent(getActivity(), LoginActivity.class));
			}

            break;
		case R.id.ll_xiehuijianjie:
			Intent intent_jianjie = new Intent(getActivity(), XieHuiJianJie_Activity.class);
			startActivity(intent_jianjie);
			break;
		case R.id.ll_chuidiaowenhua:
			Intent intent_chuidiaowenhua = new Intent();
			// Four rows open FishingCultureActivity and differ only in the "association" int
			// extra: 42, 44, 47 or 45. The announcements row opens GuanFangHuoDong_Activity with
			// no extras.
			intent_chuidiaowenhua.putExtra("association", 42);
			intent_chuidiaowenhua.setClass(getActivity(), FishingCultureActivity.class);
			startActivity(intent_chuidiaowenhua);
			break;
		case R.id.ll_tongzhigonggao:
			Intent intent_gonggao = new Intent();
			intent_gonggao.setClass(getActivity(), GuanFangHuoDong_Activity.class);
			startActivity(intent_gonggao);
			break;
		case R.id.ll_meitibaodao:
			Intent intent_baodao = new Intent();
			intent_baodao.putExtra("association", 44);
			intent_baodao.setClass(getActivity(), FishingCultureActivity.class);
			startActivity(intent_baodao);
			break;
		case R.id.ll_hydt:
			Intent intent_fengcai = new Intent();
			intent_fengcai.putExtra("association", 47);
			intent_fengcai.setClass(getActivity(), FishingCultureActivity.class);
			startActivity(intent_fengcai);
			break;

		case R.id.ll_shifangjidi:
			Intent intent_jidi = new Intent();
			intent_jidi.putExtra("association", 45);
			intent_jidi.setClass(getActivity(), FishingCultureActivity.class);
			startActivity(intent_jidi);
			break;

		}
		
	}
	/**
	 * Background task that fetches the banner list for the requested pixel size and then fills the
	 * three banners on the UI thread.
	 */
	private class get_banner_list extends BaseAsynctask<Object> {

		private String setwidth;
		private String setheight;

		public get_banner_list(String setwidth, String setheight) {
			super();
			this.setwidth = setwidth;
			this.setheight = setheight;
		}

		@Override
		protected Object doInBackground(Object... params) {

			// Returns the raw response, which onPostExecute casts to String.
			return DataProvider.get_banner_list(getBaseHander(),
					"association", setwidth, setheight);

		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// A null result or the string "1" goes to the error branch. The toast is shown only
			// while the fragment is still attached, since getActivity() is null after it detaches.
			if (result != null && !((String) result).equals("1")) {
				// Parses the response string into a list of XieHui.
				WebResult<XieHui> webResult = new WebResult<XieHui>((String) result,false,XieHui.class);
				if (webResult.getData()!=null) {
					List<XieHui> huis = (List<XieHui>) webResult.getData();
					// Only indexes 0 to 2 are used, and any further items are ignored. With fewer
					// than three items, the remaining banners keep no tag and stay unchanged.
					for (int i = 0; i < huis.size(); i++) {
						if (i==0){
							iv_banner1.setTag(huis.get(i));
							ImageLoader.getInstance().displayImage(huis.get(i).getImage_url(),
									iv_banner1,
									options, new ImageLoadingListener() {

										@Override
										public void onLoadingStarted(String imageUri, View view) {

										}

										@Override
										public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

										}

										@Override
										public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
											// The banner is made visible only after its image
											// finishes loading. On failure or cancel its
											// visibility is not touched.
											iv_banner1.setVisibility(View.VISIBLE);
										}

										@Override
										public void onLoadingCancelled(String imageUri, View view) {

										}
									});
						}
						else if (i==1){
							iv_banner2.setTag(huis.get(i));
							ImageLoader.getInstance().displayImage(huis.get(i).getImage_url(),
									iv_banner2,
									options, new ImageLoadingListener() {

										@Override
										public void onLoadingStarted(String imageUri, View view) {

										}

										@Override
										public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

										}

										@Override
										public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
											iv_banner2.setVisibility(View.VISIBLE);
										}

										@Override
										public void onLoadingCancelled(String imageUri, View view) {

										}
									});
						}
						else if (i==2){
							iv_banner3.setTag(huis.get(i));
							ImageLoader.getInstance().displayImage(huis.get(i).getImage_url(),
									iv_banner3,
									options, new ImageLoadingListener() {

										@Override
										public void onLoadingStarted(String imageUri, View view) {

										}

										@Override
										public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

										}

										@Override
										public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
											iv_banner3.setVisibility(View.VISIBLE);
										}

										@Override
										public void onLoadingCancelled(String imageUri, View view) {

										}
									});
						}


					}
				}
			} else if (getActivity() != null) {
				Toast.makeText(getActivity(), "网络连接异常,请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * One default drawable is used for loading, for an empty URI and for failure. Images are
	 * cached in memory and on disk.
	 */
	private void configImageLoader() {
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_img_default_1080_297)
				.showImageForEmptyUri(R.drawable.icon_img_default_1080_297)
				.showImageOnFail(R.drawable.icon_img_default_1080_297)
				.cacheInMemory(true).cacheOnDisc(true).build();

	}
	
}
