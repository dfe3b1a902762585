/*
 * Application subclass whose onCreate sets up process-wide state: JPush, a fixed thread pool,
 * static references to the application, ActiveAndroid, the WeChat API and the global ImageLoader.
 * Other classes read these through public static fields and getInstance, so each stays null until
 * onCreate has run.
 */
package com.telsavex.app.common;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.activeandroid.ActiveAndroid;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
 * App Manage
 */
public class TelsaVexApplication extends Application {

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	public static final String AppSecret = "YOUR_WECHAT_APP_SECRET";
	public static IWXAPI api;
	public  int type = 0;

	// 公共context 全局上下文
	public static Context applicationContext;
	private static TelsaVexApplication instance;
	
	public static ExecutorService LIMITED_TASK_EXECUTOR;

	@Override
	public void onCreate() {
		
		super.onCreate();
		JPushInterface.setDebugMode(false); 	// 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);     		// 初始化 JPush
		// The pool grows with the core count: with 4 processors it holds 4 * 3 + 2 = 14 threads.
		// BaseAsynctask.excute submits tasks to it on Honeycomb and later, so it must exist before
		// such a task starts.
		LIMITED_TASK_EXECUTOR = (ExecutorService) Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 3+2);
		applicationContext = this;
		instance = this;
		ActiveAndroid.initialize(this);
		//注册微信支付
		registerWeiXing();
		//初始化ImageLoader
		initImageLoader(applicationContext);
	}

	public static TelsaVexApplication getInstance() {
		return instance;
	}
	
	//注册微信支付
	private void registerWeiXing(){
		// The api field is static and assigned only here, so it is null until onCreate calls this
		// method.
		api = WXAPIFactory.createWXAPI(TelsaVexApplication.this, null);
		api.registerApp(APP_ID);
		System.out.println("---");
	}
	
	/**
	 * 初始化ImageLoader
	 */
	public static void initImageLoader(Context context) {
		// The disk cache is capped at 1024 * 1024 * 1024 bytes, which is 1 GiB. LIFO order
		// processes the most recently queued image request first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.MIN_PRIORITY)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(1024 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();

		ImageLoader.getInstance().init(config);
	}
}
