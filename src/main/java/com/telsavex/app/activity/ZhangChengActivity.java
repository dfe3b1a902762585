package com.telsavex.app.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ant.liao.GifView;
import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @Describe 加载本地 zhangcheng.html 页面
 * 
 */
public class ZhangChengActivity extends BaseActivity implements View.OnClickListener {

	private WebView mwebview;
	private LinearLayout mjiazai;
	private RelativeLayout mnonet;
	private GifView myGifView;
	// WebView缓存文件
	private static final String APP_CACAHE_DIRNAME = "/webcache";
	// 本地页面地址前缀
	private static final String LOCAL_PAGE_PREFIX = "file:///android_asset/";
	/**
	 * Delay in milliseconds before the load-timeout message is sent; onPageStarted passes it to
	 * Timer.schedule.
	 */
	private long timeout = 5000; // 5秒加载超时
	/**
	 * Handler() binds to the looper of the thread that builds the activity, so the timer thread's
	 * message is handled where views can be touched; a page already at progress 100 keeps the
	 * panel hidden.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1 && mwebview.getProgress() < 100) {
				mnonet.setVisibility(View.VISIBLE);
			}
		}
	};
	/**
	 * Timer for the current page load; each onPageStarted cancels the old one and replaces it.
	 */
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhang_cheng);
		intUI();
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

	private void intUI() {

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void intwebUi() {
		myGifView = (GifView) findViewById(R.id.img_gif);
		myGifView.setGifImage(R.drawable.loading);
		myGifView.setOnClickListener(this);
		myGifView.setGifImageType(GifView.GifImageType.COVER);

		mjiazai = (LinearLayout) findViewById(R.id.jiazai);
		mnonet = (RelativeLayout) findViewById(R.id.nonet);
		mnonet.setOnClickListener(this);
		findViewById(R.id.btn_refresh).setOnClickListener(this);
		mwebview = (WebView) findViewById(R.id.zhangcheng_webview);
		initWebView();
		loading();
		mwebview.setWebChromeClient(new WebChromeClient() {
			/**
			 * 核心：重写onProgressChanged
			 * */
			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				// Reads mwebview.getProgress() rather than newProgress and hides the loading
				// overlay from 80 onward, before the page is fully done.
				if (mwebview.getProgress() >= 80)
					mjiazai.setVisibility(View.GONE);

			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		/** 缩放操作 */
		mwebview.getSettings().setUseWideViewPort(true);
		mwebview.getSettings().setLoadWithOverviewMode(true);
		// 获得设备的像素密度
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Only densities 120, 160 and 240 map to CLOSE, MEDIUM and FAR zoom; any other density
		// keeps the WebView's default zoom.
		int mDensity = metrics.densityDpi;
		if (mDensity == 120) {
			mwebview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);

		} else if (mDensity == 160) {
			mwebview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

		} else if (mDensity == 240) {
			mwebview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		}
		// 设置WebView属性，能够执行Javascript脚本
		mwebview.getSettings().setJavaScriptEnabled(true);
		mwebview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

		// 默认加载策略
		// WebSettings.LOAD_DEFAULT 该模式可以通过缓存的内容加载一切资源，
		// 当缓存中没有该请求的资源的时候则访问网络。这是webview的默认设置
		mwebview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// 该模式优先使用缓存，有可能缓存过期，数据有一定的不完整性
		mwebview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		mwebview.getSettings().setDomStorageEnabled(true);
		mwebview.getSettings().setDatabaseEnabled(true);

		// Builds getFilesDir() plus "/webcache"; the same directory serves as both the database
		// path and the app cache path.
		String cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
		mwebview.getSettings().setDatabasePath(cacheDirPath);
		mwebview.getSettings().setAppCachePath(cacheDirPath);
		mwebview.getSettings().setAppCacheEnabled(true);
		// 把当前Activity以"city"的名字绑定到javascript
		mwebview.addJavascriptInterface(this, "city");
	}

	private void bindJavascriptInterface(WebView view, String url) {
		if (url != null && url.startsWith(LOCAL_PAGE_PREFIX)) {
			view.addJavascriptInterface(this, "city");
		} else {
			view.removeJavascriptInterface("city");
		}
	}

	private void loading() {
		String url = "file:///android_asset/zhangcheng.html";
		mwebview.loadUrl(url);
		mwebview.setWebViewClient(new MyWebViewClient());
	}

	public void back(View v) {
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both views share one path: show the loading overlay, hide the panel, and reload whatever
		// URL the WebView currently holds.
		case R.id.btn_refresh:
		case R.id.nonet:
			mjiazai.setVisibility(View.VISIBLE);
			mnonet.setVisibility(View.GONE);
			mwebview.loadUrl(mwebview.getUrl());
			break;

		default:
			break;
		}
	}

	class MyWebViewClient extends WebViewClient {

		/**
		 * 防止加载网页时调起系统浏览器
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The binding is updated before loading, and returning true means the WebView handles
			// the navigation itself.
			bindJavascriptInterface(view, url);
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Cancelling the previous timer keeps at most one timeout pending when loads overlap.
			if (timer != null) {
				timer.cancel();
			}
			// The task closes over the local t, so it cancels its own Timer even after the field
			// points at a newer one.
			final Timer t = new Timer();
			timer = t;
			final TimerTask tt = new TimerTask() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
					t.cancel();
					t.purge();
				}
			};
			// Period is 1 ms, but the task cancels its Timer on its first run, so the message is
			// sent once.
			timer.schedule(tt, timeout, 1);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Cancelling here stops the pending timeout so the no-network panel is not shown for a
			// finished page.
			timer.cancel();
			timer.purge();
		}

		/***
		 * 接收资源失败
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Shows the no-network panel, then loads an empty URL in place of the failing page.
			mnonet.setVisibility(View.VISIBLE);
			view.loadUrl("");

		}
	}

}
