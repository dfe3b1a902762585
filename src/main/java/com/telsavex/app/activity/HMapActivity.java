/*
 * Shows a bundled city map page in a WebView and opens the fishing screen for the spot the page
 * reports. The page is loaded from assets with JavaScript on, and this activity is exposed to the
 * page's script as "city" so the page can call getmap. The loading panel hides once progress
 * reaches 80. A timer started on each page start checks progress after the timeout and, through
 * mHandler, shows the no-network panel if loading has not finished; load errors show that panel
 * too. The timer field is shared by onPageStarted, onPageFinished and onDestroy.
 */
package com.telsavex.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description: 城市页
 */
public class HMapActivity extends Activity implements View.OnClickListener {

	private WebView mwebview;
	private LinearLayout mjiazai;
	private RelativeLayout mnonet;
	/**
	 * 超时定时器
	 */
	private Timer timer;
	/**
	 * 设置超时时间 单位为ms
	 */
	private long timeout = 5000;
    
	  /**
	   * Created on the main thread, so handleMessage runs there. Timer tasks run on a background
	   * thread, so they post message 1 here instead of touching views.
	   */
	  private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 获得页面当前加载状态
			if (msg.what == 1 && mwebview.getProgress() < 100) {
				mnonet.setVisibility(View.VISIBLE);
			}
		}
	};
	/**
	 * Appended to the app's files directory; the result serves as both the database path and the
	 * app cache path.
	 */
	private static final String APP_CACAHE_DIRNAME = "/webcache";
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hmap);
		intwebUi();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Cancels any pending timeout so no message is posted after the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
	
	
	@SuppressLint("SetJavaScriptEnabled")
	private void intwebUi() {
		final ProgressBar mProgressBar = (ProgressBar) findViewById(R.id.pgrb);
		mjiazai = (LinearLayout) findViewById(R.id.jiazai);
		mnonet = (RelativeLayout) findViewById(R.id.nonet);
		mnonet.setOnClickListener(this);
		findViewById(R.id.btn_refresh).setOnClickListener(this);
		mwebview = (WebView) findViewById(R.id.webView1);

		initWebView();
		loading();

		mwebview.setWebChromeClient(new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			mProgressBar.setProgress(newProgress);
			// Hides the loading panel at 80 percent rather than waiting for 100.
			if (newProgress >= 80) {
				mjiazai.setVisibility(View.GONE);
			}
	    	 }
	          });
	    }
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		mwebview.getSettings().setUseWideViewPort(true); // 使用推荐的windows视窗
		mwebview.getSettings().setLoadWithOverviewMode(true); // 自适应分辨率
               //获取网页的自适应比例
		  DisplayMetrics metrics = new DisplayMetrics();     
		  getWindowManager().getDefaultDisplay().getMetrics(metrics);   
		  // densityDpi picks the default zoom: 240 gives FAR, 160 gives MEDIUM and 120 gives
		  // CLOSE; any other density keeps the WebView default.
		  int mDensity = metrics.densityDpi;    
		  //根据dpi适应页面    
		  if (mDensity == 240) { 
			  mwebview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR); 
		  } else if (mDensity == 160) { 
			  mwebview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM); 
		  }  else if (mDensity == 120) {  
			  mwebview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		  }
	
		 mwebview.getSettings().setJavaScriptEnabled(true);
		 mwebview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染优先级  
		 mwebview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); //根据cache-control决定是否从网络上取数据

		mwebview.getSettings().setDomStorageEnabled(true);
		mwebview.getSettings().setDatabaseEnabled(true);
		String cacheDirPath = getFilesDir().getAbsolutePath()+ APP_CACAHE_DIRNAME; 
		mwebview.getSettings().setDatabasePath(cacheDirPath); //设置数据库缓存路径
		mwebview.getSettings().setAppCachePath(cacheDirPath); //设置  Application Caches 缓存目录
		mwebview.getSettings().setAppCacheEnabled(true); //开启 Application Caches 功能
		
		// Page script reaches this activity as the object "city". On newer platforms only
		// @JavascriptInterface methods such as getmap are callable.
		mwebview.addJavascriptInterface(this, "city");
	}

	private void loading() {

		// Map page bundled in the app's assets.
		String url = "file:///android_asset/chinamap/index.html";
		mwebview.loadUrl(url);
		mwebview.setWebViewClient(new MyWebViewClient());
	}

	class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Each link loads in this same WebView; returning true tells the WebView the app has
			// handled the URL.
			view.loadUrl(url);
			return true;
		}

		// 监听页面开始
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Each page start creates a new timer. After the 5000 ms timeout, it posts message 1
			// and cancels itself; the handler checks whether progress is still below 100.
			if (timer != null) {
				timer.cancel();
			}
			final Timer pageTimer = new Timer();
			timer = pageTimer;
			TimerTask timeoutTask = new TimerTask() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
					pageTimer.cancel();
					pageTimer.purge();
				}
			};
			// Fires after timeout (5000 ms). The task cancels pageTimer, the timer it belongs to,
			// even if the timer field has since been replaced by a newer page start.
			timer.schedule(timeoutTask, timeout, 1);

		}

		// 监听页面加载结束
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// A page that finishes before the timeout cancels its timer, so no message 1 is
			// posted.
			timer.cancel();
			timer.purge();
		}

		// 监听加载错误
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Shows the no-network panel on any load error, without waiting for the timer.
			mnonet.setVisibility(View.VISIBLE);
			view.loadUrl(""); 
		}

	}

	/**
	 * @param id
	 * @param name
	 * @param lat
	 * @param lng
	 * @Des 进入 上钓 页面
	 */
	@JavascriptInterface
	public void getmap(String id,String name,String lat,String lng){
		// Called from the page's script, with each argument passed through unchanged as an extra;
		// finish closes the map so Back does not return to it.
		Intent intent = new Intent();
		intent.putExtra("id", id);
		intent.putExtra("name", name);
		intent.putExtra("lat", lat);
		intent.putExtra("lng", lng);
		intent.setClass(getApplicationContext(), TestActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {

	}

}
