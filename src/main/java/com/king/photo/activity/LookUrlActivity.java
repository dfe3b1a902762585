/*
 * Shows a full-screen, swipeable viewer for a list of remote image URLs passed in by intent,
 * starting at a given index. onCreate reads the "position" string and "urls" list extras and
 * builds one page per URL in initListViews. On each page, Universal Image Loader fills a PhotoView
 * while a circular progress view tracks the download, and MyPageAdapter serves the prebuilt pages
 * to the pager. The pager's change listener keeps the send button's "n/total" label in step with
 * the current page. Tapping the root layout, the back area or a photo closes the activity.
 */
package com.king.photo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.king.photo.util.PublicWay;
import com.king.photo.zoom.PhotoView;
import com.king.photo.zoom.PhotoViewAttacher;
import com.king.photo.zoom.ViewPagerFixed;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.view.CircleProgressView;

import java.util.ArrayList;
import java.util.List;

public class LookUrlActivity extends Activity {
	private TextView positionTextView;
	/**
	 * Zero-based index of the first page to show; overwritten from the "position" extra in
	 * onCreate.
	 */
	private int position = 0;
	private Button send_bt;
	private LinearLayout back_bt;
	private Intent intent;
	private ViewPagerFixed pager;

	private ArrayList<String> urls;
	/**
	 * Zero-based index of the page currently selected; only pageChangeListener updates it.
	 */
	private int location = 0;


	/**
	 * Created lazily by initListViews and holds one inflated page per URL in the same order as
	 * urls, so a pager index maps directly to a URL.
	 */
	private ArrayList<View> listViews = null;
	private MyPageAdapter adapter;

	public List<String> del = new ArrayList<String>();

	private Context mContext;

	RelativeLayout photo_relativeLayout;

	private TextView top_left_txt;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_gallery2);
		// Must run before initListViews, because every displayImage call there passes options;
		// otherwise the field would still be null at that point.
		configImageLoader();

		findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();	
			}
		});
		top_left_txt = (TextView) findViewById(R.id.top_left_txt);
		top_left_txt.setVisibility(View.GONE);
		    

		// Registers this instance in the static activity list shared through PublicWay.
		PublicWay.activityList.add(this);
		mContext = this;
		back_bt = (LinearLayout)findViewById(R.id.gallery_back);
		back_bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		send_bt = (Button) findViewById(R.id.send_button);
		

		intent = getIntent();
		intent.getExtras();
		// The caller must supply the start index as a decimal string; a missing or non-numeric
		// extra makes parseInt throw NumberFormatException, and onCreate fails.
		position = Integer.parseInt(intent.getStringExtra("position"));
		urls = intent.getStringArrayListExtra("urls");



		// Relies on send_bt and urls being set above; for example, position "2" with five URLs
		// labels the button "3/5".
		isShowOkBt();

		pager = (ViewPagerFixed) findViewById(R.id.gallery01);
		pager.setOnPageChangeListener(pageChangeListener);


		initListViews(urls);
		adapter = new MyPageAdapter(listViews);
		pager.setAdapter(adapter);
		pager.setCurrentItem(position);
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
	{

		public void onPageScrollStateChanged(int arg0)
		{

		}

		public void onPageScrolled(int arg0, float arg1, int arg2)
		{

		}

		public void onPageSelected(int arg0)
		{
			// Converts the zero-based page to a one-based label, so page 0 of four URLs shows
			// "1/4".
			location = arg0;
			send_bt.setText(new StringBuilder().append(location + 1).append("/")
					.append(urls.size()));		
		}
	};



	// 为每个图片地址生成一个带加载进度的预览页
	private void initListViews(List<String> urs)
	{
		if(listViews == null)
			listViews = new ArrayList<View>();


		for(int i =0;i<urs.size();i++){


			// Inflated with no parent so that MyPageAdapter.instantiateItem can later attach it to
			// the pager.
			View view = getLayoutInflater().inflate(R.layout.photo_view_item, null);  

			final PhotoView photo = (PhotoView) view
					.findViewById(R.id.photo); 

			photo.setBackgroundColor(Color.BLACK);  
			final CircleProgressView mCircleBar = (CircleProgressView) view.findViewById(R.id.circleProgressbar);

			ImageLoader.getInstance().displayImage(urs.get(i),photo,options,new ImageLoadingListener(){
				@Override  
				public void onLoadingStarted(String imageUri, View view) {  
					mCircleBar.setVisibility(View.VISIBLE);
				}  

				@Override  
				public void onLoadingFailed(String imageUri, View view,  
						FailReason failReason) {  
					// A failed load leaves the progress view visible, while completion and
					// cancellation both hide it.
					mCircleBar.setVisibility(View.VISIBLE);
				}  

				@Override  
				public void onLoadingComplete(String imageUri, View view,  
						Bitmap loadedImage) {  
					mCircleBar.setVisibility(View.GONE);
				}  

				@Override  
				public void onLoadingCancelled(String imageUri, View view) {  
					mCircleBar.setVisibility(View.GONE);
				}  
			},new ImageLoadingProgressListener(){
				@Override
				public void onProgressUpdate(String imageUri, View view,
						int current, int total) {
					// Multiplying by a float first keeps the fraction: 512 of 2048 bytes gives 25,
					// whereas integer division would give 512/2048 = 0.
					mCircleBar.setProgress((int)(100.0f*current/total));
				}
			});

			// A tap anywhere on the photo closes the viewer, like the root and back clicks.
			photo.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

				@Override
				public void onPhotoTap(View arg0, float arg1, float arg2) {

					finish();


				}
			});

			listViews.add(view);
		}
	}

	/**
	 * Sets only the initial label from the start position; onPageSelected keeps it current
	 * afterwards. It also marks the button pressed and clickable.
	 */
	public void isShowOkBt()
	{
		send_bt.setText(new StringBuilder().append(position + 1).append("/")
				.append(urls.size()));
		send_bt.setPressed(true);
		send_bt.setClickable(true);
	}

	/**
	 * Serves the prebuilt page views by index and creates none itself, so its count stays fixed at
	 * the list size captured in the constructor or setListViews.
	 */
	class MyPageAdapter extends PagerAdapter
	{

		private ArrayList<View> listViews;

		private int size;
		public MyPageAdapter(ArrayList<View> listViews)
		{
			this.listViews = listViews;
			// Cached once, so views added to the list later are not counted until setListViews is
			// called again.
			size = listViews == null ? 0 : listViews.size();
		}

		public void setListViews(ArrayList<View> listViews)
		{
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		public int getCount()
		{
			return size;
		}

		public int getItemPosition(Object object)
		{
			// Returning POSITION_NONE makes the pager treat every page as changed on
			// notifyDataSetChanged, so all pages are removed and instantiated again.
			return POSITION_NONE;
		}

		public void destroyItem(View arg0, int arg1, Object arg2)
		{
			((ViewPagerFixed) arg0).removeView(listViews.get(arg1 % size));
		}


		public void finishUpdate(View arg0) {}

		/**
		 * Adds the stored view as child 0 and returns that same view as the page key. Any
		 * exception from addView is ignored, so the view is still returned. Because the count
		 * equals size, arg1 % size is arg1 itself.
		 */
		public Object instantiateItem(View arg0, int arg1){
			try{
				((ViewPagerFixed) arg0).addView(listViews.get(arg1 % size), 0);

			}catch(Exception e){}
			return listViews.get(arg1 % size);
		}

		public boolean isViewFromObject(View arg0, Object arg1){

			// Pages are keyed by the view object itself, so an identity comparison matches them.
			return arg0 == arg1;
		}
	}

	private class BackListener implements View.OnClickListener
	{
		public void onClick(View v)
		{
			intent.setClass(LookUrlActivity.this, ImageFile.class);
			startActivity(intent);
		}
	}

	private class GallerySendListener implements View.OnClickListener
	{
		public void onClick(View v)
		{

			finish();
			Toast.makeText(getApplicationContext(), "完成", Toast.LENGTH_SHORT).show();

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the call in onPause to report this screen's session to Umeng analytics.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Takes a View parameter so it can be bound as an android:onClick handler; it closes the
	 * viewer.
	 */
	public void back(View v){
		finish();
	}


	DisplayImageOptions options;

	private void configImageLoader() {
		// Both memory and disk caching are enabled for the loaded pictures.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)  
				.cacheOnDisc(true)  
				.build();

	}
}
