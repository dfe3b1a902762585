/*
 * Runs the main fishing screen: an offline China-map page in a WebView, a list area of swappable
 * fragments and two paged news lists, and an AMap map view with markers, all inside one
 * FragmentActivity. A city picked in the web page through the JavaScript bridge, in the city
 * picker activity, or taken from the first location result flows into Location or
 * onActivityResult. Those store lat, lng and region_id, fetch weather and region data in
 * BaseAsynctask subclasses, and then rebuild the content through changeMode or QieHuan. Selection
 * state lives in the setSelected flags of the category buttons and sub-tab views, which the cb
 * methods, changeMode and QieHuan read and write to decide what to show. The mode and mode_01
 * fields pick list or map and place or tackle side, while isSelectCity and control gate the
 * city-pick flow and its undo on back press.
 */
package com.telsavex.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.Projection;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.adapter.YuXunAdapter;
import com.telsavex.app.bean.Android;
import com.telsavex.app.bean.Area;
import com.telsavex.app.bean.Fishing;
import com.telsavex.app.bean.Info;
import com.telsavex.app.bean.User;
import com.telsavex.app.bean.Version;
import com.telsavex.app.bean.WebResult;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.fragment.FragmentDJD;
import com.telsavex.app.fragment.FragmentDaoDiao;
import com.telsavex.app.fragment.FragmentDiaoYou;
import com.telsavex.app.fragment.FragmentMine;
import com.telsavex.app.fragment.FragmentPPFB;
import com.telsavex.app.fragment.FragmentXieHui;
import com.telsavex.app.fragment.Fragment_dc;
import com.telsavex.app.fragment.Fragment_yr;
import com.telsavex.app.fragment.Fragment_yx;
import com.telsavex.app.inter.BackHandledFragment;
import com.telsavex.app.inter.BackHandledInterface;
import com.telsavex.app.lunbo.ADInfo;
import com.telsavex.app.lunbo.CycleViewPager;
import com.telsavex.app.lunbo.ViewFactory;
import com.telsavex.app.util.AreaConfig;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.util.DownLoadManager;
import com.telsavex.app.view.LoadingDialog;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the AMap listener, info-window adapter and location-source interfaces itself, so
 * setUpMap can register this single instance for every map callback it uses.
 */
public class TestActivity extends FragmentActivity implements View.OnClickListener, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.OnMarkerDragListener, AMap.OnMapLoadedListener, AMap.InfoWindowAdapter, LocationSource, AMapLocationListener, AMap.OnMapClickListener, BackHandledInterface {
	public static final LatLng XIAN = new LatLng(34.341568, 108.940174);// 西安市经纬度
	public static final LatLng CHENGDU = new LatLng(30.679879, 104.064855);// 成都市经纬度
	/**
	 * Static, so the last chosen city name outlives this instance; onActivityResult overwrites it,
	 * and ImgYuXun and the request-code 5 path pass it to get_weather.
	 */
	public static String SelectedCity = "厦门";// 默认选中城市
	private static final String APP_CACAHE_DIRNAME = "/webcache";
	LinearLayout lin_diaochang, lin_diaoju, lin_yuediao, lin_mine, lin_mine2, lin_city,lin_city2;
	private TextView tv_city,tv_city2;
	/**
	 * Set true in onResume and false in onPause; static so other classes can read it without
	 * holding a reference to the activity.
	 */
	public static boolean isForeground = false;
	private ListView lv_yuxun, lv_ppfb;
	private AMap aMap;
	private OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	private Marker currentMarker;
	private MapView mapView;
	private MarkerOptions markerOption;
	/**
	 * Holds only the first successful location result, stored once by onLocationChanged while flag
	 * is true; render uses it for the distance line and hides that line while this is null.
	 */
	public static AMapLocation mapLocation;
	/**
	 * Marker family last drawn by createFishPoint: 1 for place markers, 2 for shop markers; render
	 * picks the info-window layout and target screen from it. Static, so every instance shares the
	 * value.
	 */
	private static float mType = 1;
	private Button button1, button2, button4, button5, button6,button_zc;
	private RelativeLayout button3;
	private View re_diaochang;
	private LinearLayout re_diaoju;
	private RelativeLayout re_daochang_bot, re_diaoju_bot;
	private LinearLayout mjiazai;
	private RelativeLayout mnonet;
	private WebView mwebview;
	LoadingDialog dialog;
	/**
	 * Time in milliseconds of the last call isFastClick accepted; rejected calls leave it
	 * unchanged.
	 */
	private static long lastClickTime;
	/**
	 * Gate for Location: the first run clears it, and in the shown code only an exception inside
	 * Location sets it back, so later page picks and location results skip the body. Static, so it
	 * also carries over to a new instance of the activity.
	 */
	public static boolean control = true;
	public static final LatLng XIAN2 = new LatLng(34.341568, 108.940174);// 西安市经纬度

	private String current_version;
	private String new_version;
	private String new_title, new_note, new_url;
	ImageView iv_00mode_qh, iv_01mode_qh;
	private Animation animation;
	private TextView tv_01, tv_02, tv_03, tv_04,txt_total;
	private ImageView img_fuli, img_ppth, img_zbdc, img_zbdjd, img_xxcy;
	private TextView tv_fuli, tv_ppth, tv_zbdc, tv_zbdjd, tv_xxcy;
	private View tv_weather;
	View mode00_qh, mode01_qh;// 第二行的地图和列表视图切换按钮
	private View xiehui,lin_wode,zc_conent;
	View diaoyou;

	
	TextView tv_00mode_qh, tv_01mode_qh;
	private View rl_List, rl_map;
	private ImageView iv;
	LinearLayout footLoadingLayout, footLoadingLayout2;
	ProgressBar footLoadingPB, footLoadingPB2;
	TextView footLoadingText, footLoadingText2;
	FragmentXieHui fragmentXieHui;
	FragmentDiaoYou yuediao;
	FragmentMine fragmentMine;
	Fragment fragment_yx,fragment_dc,fragment_yr,fragment_ppfb,fragment_djd,fragment_dd;
	public View yx_conent, dc_conent, yr_conent, ppfb_conent,djd_conent ;

	/**
	 * In-flight flags for the two paged lists; the scroll listeners set them before starting a
	 * page request and the matching onPostExecute clears them, so a second idle scroll cannot
	 * start a duplicate request.
	 */
	private boolean isLoading, newisLoading;
	private LinearLayout re_ppfb, re_yuxun;
	List<Fishing> djfishings;// 钓具店数据
	private List<Fishing> fishingdc;
	private List<Fishing> fishingyjr;
	YuXunAdapter yadapter;
	YuXunAdapter yadapter2;
	TextView edit_diaoju_search;// 搜索钓具
	private View dc_tab_f, dj_tab_f;
	/**
	 * Set from the page's id in Location or from a get_region response, and copied into the
	 * argument bundle of every fragment isAdd creates.
	 */
	private String region_id;// 区域id
	View bot;
	/**
	 * Kept as strings and parsed with Double.parseDouble at every recenter; each parse sits in a
	 * catch, so a value that does not parse only leaves the camera where it is.
	 */
	String lng = "118.197054";
	String lat = "24.488718";
	public boolean flag = true;
	private int mode = 0;// 0是列表模式，1是地图模式
	private int mode_01 = 0;// 0是钓场，1是钓具店
	private CycleViewPager cycleViewPager;
	private List<ImageView> views = new ArrayList<ImageView>();
	private List<ADInfo> infos = new ArrayList<ADInfo>();
	/**
	 * True once a city was picked in the web map; onBackPressed and the back_ methods use it to
	 * return to the web map instead of leaving.
	 */
	private boolean isSelectCity = false;// 是否选择过城市.
	View map_content;
	/**
	 * Filled by get_banner_list and turned into carousel views by initialize.
	 */
	private List<String> imageUrls = new ArrayList<String>();
	int screenWidth;
	Handler mHandlerwebview;
	private Handler handler;
	Yue_Diao_Activity diao_Activity;
	View line,line2;// 线
	DisplayImageOptions options,options2;

	/**
	 * Routes the six category buttons to their chooseButton method; each one updates the selection
	 * flags, shows one content container and creates its fragment on first use.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button1:
				chooseButton1();
				break;
			case R.id.button2:
				chooseButton2();
				break;
			case R.id.button3:
				chooseButton3();
				break;
			case R.id.button_zc:
				chooseButtonzc();
				break;
			case R.id.button4:
				chooseButton4();
				break;
			case R.id.button5:
				chooseButton5();
				break;
			default:
				break;
			}
		}
	};

	List<Info> minfos = new ArrayList<Info>();
	List<Info> minfos2 = new ArrayList<Info>();
	/**
	 * Paging state: page and hasMoreData drive the list fed by get_news_list, newpage and
	 * newhasMoreData the one fed by get_news_list2. Pages start at 1 and go back to 1 when the
	 * city changes.
	 */
	private boolean newhasMoreData = true;// 表示是否还有数据可以加载
	// 用来表示加载的是第几页
	private int newpage = 1;// 拍拍
	private boolean hasMoreData = true;// 表示是否还有数据可以加载
	private int page = 1;// 鱼讯


	/**
	 * The view list built in initialize has an extra copy of the last image in front, so with
	 * cycling on the reported position is moved down by one to index infos: position 1 is the
	 * first real image, index 0.
	 */
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			if (cycleViewPager.isCycle()) {
				position = position - 1;
			}
		}

	};

	private View.OnClickListener IVconfigClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			((Integer) v.getTag()).intValue();
		}
	};

	/**
	 * Lazily creates the fragment for the tapped category and puts it into that category's
	 * container; an existing fragment is left alone because the caller already toggled container
	 * visibility. The bundle captures region_id at call time, which is why QieHuan nulls the
	 * fields first to force fragments built with a new region. Each transaction is posted to a new
	 * Handler, so it runs on a later message of the main looper rather than inside the click. A
	 * null view always builds a new Fragment_yr, and the result is always true.
	 */
	private boolean isAdd(View v) {
		final Bundle args = new Bundle();
		args.putString("region_id", region_id);
		if (v != null) {
			switch (v.getId()) {
			case R.id.button1:
				if (fragment_yr == null) {
					new Handler().post(new Runnable() {
						public void run() {
							fragment_yr = new Fragment_yr();
							fragment_yr.setArguments(args);
							getSupportFragmentManager().beginTransaction().replace(R.id.yr_conent, fragment_yr)
									.commitAllowingStateLoss();

						}
					});
				}
				break;
			case R.id.button2:
				if (fragment_dc == null) {
					new Handler().post(new Runnable() {
						public void run() {
							fragment_dc = new Fragment_dc();
							fragment_dc.setArguments(args);
							getSupportFragmentManager().beginTransaction().replace(R.id.dc_conent, fragment_dc).commit();

						}
					});
				}
				break;
			case R.id.button3:
				if (fragment_yx == null) {
					new Handler().post(new Runnable() {
						public void run() {
							fragment_yx = new Fragment_yx();
							fragment_yx.setArguments(args);
							getSupportFragmentManager().beginTransaction().replace(R.id.yx_conent, fragment_yx).commit();
						}
					});
				}
				break;			
			case R.id.button_zc:
				if (fragment_dd == null) {
					new Handler().post(new Runnable() {
						public void run() {
							fragment_dd = new FragmentDaoDiao();
							fragment_dd.setArguments(args);
							getSupportFragmentManager().beginTransaction().replace(R.id.zc_conent, fragment_dd).commit();

						}
					});
				}
				break;
			case R.id.button4:
				if (fragment_ppfb == null) {
					new Handler().post(new Runnable() {
						public void run() {
							fragment_ppfb = new FragmentPPFB();
							fragment_ppfb.setArguments(args);
							getSupportFragmentManager().beginTransaction().replace(R.id.ppfb_conent, fragment_ppfb).commit();

						}
					});
				}
				break;

			case R.id.button5:
				if (fragment_djd == null) {
					new Handler().post(new Runnable() {
						public void run() {
							// Besides creating the fragment, this branch moves the highlight from
							// button4 to button5 when the runnable runs.
							button4.setSelected(false);
							button5.setSelected(true);
							fragment_djd = new FragmentDJD();
							fragment_djd.setArguments(args);
							getSupportFragmentManager().beginTransaction().replace(R.id.djd_conent, fragment_djd).commit();

						}
					});
				}
				break;
			default:
				break;
			}
		} else {
			new Handler().post(new Runnable() {
				public void run() {
					fragment_yr = new Fragment_yr();
					fragment_yr.setArguments(args);
					getSupportFragmentManager().beginTransaction().replace(R.id.yr_conent, fragment_yr).commit();
				}
			});
		}
		return true;
	}
	

	/**
	 * Registered in onCreate for the action string "ConfigBroadcastReceiver" and unregistered in
	 * onDestroy; yuediao sends an ordered broadcast with that same action.
	 */
	private class ConfigBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {

		}
	}

	private ConfigBroadcastReceiver broadcastReceiver;// 广播接收者


	/**
	 * Builds the banner carousel from imageUrls. For wrap-around, the view list puts a copy of the
	 * last image in front and a copy of the first behind: URLs A, B, C give views C, A, B, C, A,
	 * five views for three infos. With no URLs it returns before touching views or the pager, so
	 * the previous carousel stays as it was.
	 */
	private void initialize() {
		cycleViewPager = (CycleViewPager) getSupportFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);// 初始化图片资源
		infos.clear();
		for (int i = 0; i < imageUrls.size(); i++) {
			ADInfo info = new ADInfo();
			info.setUrl(imageUrls.get(i));
			info.setContent("图片-->" + i);
			infos.add(info);
		}
		// 没有轮播图时不刷新
		if (infos.isEmpty()) {
			return;
		}
		views.clear();
		views.add(ViewFactory.getImageView(this, infos.get(infos.size() - 1).getUrl(), options2));
		for (int i = 0; i < infos.size(); i++) {
			views.add(ViewFactory.getImageView(this, infos.get(i).getUrl(), options2));
		}
		views.add(ViewFactory.getImageView(this, infos.get(0).getUrl(), options2));
		// Turns on cycling and auto-advance every 2000 ms for the wrapped view list, with the page
		// indicator centered.
		cycleViewPager.setCycle(true);
		cycleViewPager.setData(views, infos, mAdCycleViewListener);
		cycleViewPager.setWheel(true);
		cycleViewPager.setTime(2000);
		cycleViewPager.setIndicatorCenter();

	}

	/*
	 * 从服务器中到的最新版本的信息
	 * 弹出对话框
	 */

	protected void showUpdataDialog() {
		// Shows the title and note that VersionAsynctask stored; the positive button starts
		// downLoadApk and the negative one just closes the dialog.
		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		builer.setTitle(new_title);
		builer.setMessage(new_note);
		builer.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				downLoadApk();
			}
		});
		builer.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog dialog = builer.create();
		dialog.show();
	}

	/**
	 * 从服务器下载新的安装包
	 */
	protected void downLoadApk() {
		// Downloads the package at new_url on a new thread while DownLoadManager reports into the
		// horizontal progress dialog, then waits three seconds and hands the file to installApk.
		// Any exception in that chain dismisses the dialog and ends the thread without a message.
		final ProgressDialog pd;
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.show();
		new Thread() {
			public void run() {
				try {
					File file = DownLoadManager.getFileFromServer(new_url, pd);
					sleep(3000);
					installApk(file);
					pd.dismiss();
				} catch (Exception e) {
					pd.dismiss();
				}
			}
		}.start();

	}

	/**
	 * 下载新版本之后调用手机自带的安装程序安装这个新的安装包
	 * 
	 * @param file
	 */
	protected void installApk(File file) {
		// Opens the file with the package-archive MIME type so the system package installer
		// handles it.
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * 得到当前本地的版本信息
	 * 
	 * @return
	 */
	private String getCurrentVersion() {
		// Returns versionName from the PackageManager entry for this package, or null if the
		// lookup throws NameNotFoundException.
		String versionName = null;
		try {
			// 获取packagemanager的实例
			PackageManager manager = getPackageManager();
			// getPackageName()是当前应用的包名
			PackageInfo packageInfo = manager.getPackageInfo(getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Fetches the latest version record in the background. A result of "1" is the failure marker
	 * the DataProvider calls in this class return, and it skips the check entirely.
	 */
	private class VersionAsynctask extends BaseAsynctask<String> {

		@Override
		protected String doInBackground(Object... arg0) {
			return DataProvider.get_latest_version(handler, getApplicationContext());
		}

		@Override
		protected void onPostExecute(String result) {
			if (!result.equals("1")) {
				WebResult<Version> versionResult = new WebResult<Version>(result, false, Version.class);
				Version version = versionResult.getData();
				Android android = version.getAndroid();
				new_version = android.getVersion();
				new_title = android.getTitle();
				new_url = android.getUrl();
				new_note = android.getNote();

				// The comparison is plain string equality, so any difference, including an older
				// value on the server, shows the dialog.
				if (!new_version.equals(current_version)) {
					// 如果服务器上的新版本和当前本地的版本不一致，那么就弹出一个对话框提示更新
					showUpdataDialog();
				}
			}
			
			super.onPostExecute(result);
		}
	}

	/**
	 * Setup order matters: screenWidth is read by the adapters built in initUI, the buttons bound
	 * in initData are read by later handlers, and mapView must be bound and given onCreate before
	 * initUI calls getMap.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_fishing);
		// current_version is set before the version task starts, because its onPostExecute
		// compares against it.
		current_version = getCurrentVersion().toString();
		VersionAsynctask asynctask = new VersionAsynctask();
		asynctask.excute();
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		
		broadcastReceiver = new ConfigBroadcastReceiver();// 创建BroadcastReceiver实例
		IntentFilter filter = new IntentFilter("ConfigBroadcastReceiver");
		// Paired with the unregister call in onDestroy.
		TestActivity.this.registerReceiver(broadcastReceiver, filter);// 把广播接收者注册到系统中

		configImageLoader();
		configImageLoader2();
		mHandlerwebview = new Handler();
		map_content = findViewById(R.id.map_content);
		intwebUi();
		// Passed to every DataProvider call in this class; its handleMessage does nothing.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
			}
		};
		initData();
		mapView = (MapView) findViewById(R.id.map);
		// The MapView receives the activity lifecycle through this call and through onResume,
		// onPause and onDestroy below.
		mapView.onCreate(savedInstanceState);// 创建地图
		txt_total = (TextView)findViewById(R.id.txt_total);
		
		
		tv_weather = findViewById(R.id.tv_weather);
		tv_01 = (TextView) findViewById(R.id.tv_01);
		tv_02 = (TextView) findViewById(R.id.tv_02);
		tv_03 = (TextView) findViewById(R.id.tv_03);
		tv_04 = (TextView) findViewById(R.id.tv_04);
		rl_List = findViewById(R.id.rl_List);
		rl_map = findViewById(R.id.rl_map);

		dc_tab_f = findViewById(R.id.dc_tab_f);
		dj_tab_f = findViewById(R.id.dj_tab_f);
		initUI();// 初始化一些UI控件
		// 地图和列表的切换
		initMode();
		

	}

	/**
	 * Wires the two list/map toggles. The label text is the state: when it reads "地图" a tap
	 * switches to map mode (mode 1) and relabels both toggles to "列表"; otherwise it switches back
	 * to list mode (mode 0). changeMode then redraws for the new mode.
	 */
	private void initMode() {
		mode00_qh = findViewById(R.id.mode00_qh);
		iv_00mode_qh = (ImageView) findViewById(R.id.iv_00mode_qh);
		tv_00mode_qh = (TextView) findViewById(R.id.tv_00mode_qh);

		mode01_qh = findViewById(R.id.mode01_qh);
		iv_01mode_qh = (ImageView) findViewById(R.id.iv_01mode_qh);
		tv_01mode_qh = (TextView) findViewById(R.id.tv_01mode_qh);
		

		// 地图和列表模式改变
		mode00_qh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (tv_00mode_qh.getText().equals("地图")) {
					tv_00mode_qh.setText("列表");
					tv_01mode_qh.setText("列表");
					iv_00mode_qh.setImageResource(R.drawable.icon_list_mode);
					iv_01mode_qh.setImageResource(R.drawable.icon_list_mode);
					mode = 1;
					changeMode();
				} else {
					tv_00mode_qh.setText("地图");
					tv_01mode_qh.setText("地图");
					iv_00mode_qh.setImageResource(R.drawable.map);
					iv_01mode_qh.setImageResource(R.drawable.map);
					mode = 0;
					changeMode();

				}
			}
		});
		// This second toggle also sets the list and map panels directly before changeMode, which
		// sets them the same way, and it leaves the icons unchanged.
		mode01_qh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (tv_01mode_qh.getText().equals("地图")) {
					tv_00mode_qh.setText("列表");
					tv_01mode_qh.setText("列表");
					mode = 1;
					rl_List.setVisibility(View.GONE);
					rl_map.setVisibility(View.VISIBLE);
					changeMode();
				} else {
					tv_00mode_qh.setText("地图");
					tv_01mode_qh.setText("地图");
					mode = 0;
					rl_List.setVisibility(View.VISIBLE);
					rl_map.setVisibility(View.GONE);
					changeMode();

				}
			}
		});
		
		

	}

	/**
	 * Binds the content containers and category buttons. The start state has button2, button3 and
	 * button6 selected; the listener covers every button except button6, which takes part only
	 * through its selection flag.
	 */
	private void initData() {
		diaoyou = findViewById(R.id.diaoyou);
		xiehui = findViewById(R.id.xiehui);
		lin_wode = findViewById(R.id.wode);
		yx_conent = findViewById(R.id.yx_conent);
		dc_conent = findViewById(R.id.dc_conent);
		yr_conent = findViewById(R.id.yr_conent);
		zc_conent=findViewById(R.id.zc_conent);
		ppfb_conent = findViewById(R.id.ppfb_conent);
		djd_conent =  findViewById(R.id.djd_conent);
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		button3 = (RelativeLayout) findViewById(R.id.button3);
		button6 = (Button) findViewById(R.id.button6);
		button4 = (Button) findViewById(R.id.button4);
		button5 = (Button) findViewById(R.id.button5);
		button_zc=(Button) findViewById(R.id.button_zc);
		button1.setSelected(false);
		button2.setSelected(true);
		button3.setSelected(true);
		button6.setSelected(true);
		button4.setSelected(false); // 默认不选中
		button5.setSelected(false); // 默认不选中
		button_zc.setSelected(false);
		button1.setOnClickListener(clickListener);
		button2.setOnClickListener(clickListener);
		button3.setOnClickListener(clickListener);
		button4.setOnClickListener(clickListener);
		button5.setOnClickListener(clickListener);
		button_zc.setOnClickListener(clickListener);
	}

	/**
	 * Each cb method selects exactly one category button and clears the five sub-tab labels, so
	 * the flags QieHuan and changeMode read name a single category; cb3 also selects button6 along
	 * with button3.
	 */
	private void cb1() {
		button1.setSelected(true);
		button2.setSelected(false);
		button3.setSelected(false);
		button_zc.setSelected(false);
		button6.setSelected(false);
		button4.setSelected(false);
		button5.setSelected(false);
		tv_xxcy.setSelected(false);
		tv_zbdc.setSelected(false);
		tv_fuli.setSelected(false);
		tv_ppth.setSelected(false);
		tv_zbdjd.setSelected(false);
	}

	private void cb2() {
		button1.setSelected(false);
		button2.setSelected(true);
		button3.setSelected(false);
		button_zc.setSelected(false);
		button6.setSelected(false);
		button4.setSelected(false);
		button5.setSelected(false);
		tv_xxcy.setSelected(false);
		tv_zbdc.setSelected(false);
		tv_fuli.setSelected(false);
		tv_ppth.setSelected(false);
		tv_zbdjd.setSelected(false);
	}

	private void cb3() {
		button1.setSelected(false);
		button2.setSelected(false);
		button3.setSelected(true);
		button_zc.setSelected(false);
		button6.setSelected(true);
		button4.setSelected(false);
		button5.setSelected(false);
		tv_xxcy.setSelected(false);
		tv_zbdc.setSelected(false);
		tv_fuli.setSelected(false);
		tv_ppth.setSelected(false);
		tv_zbdjd.setSelected(false);
	}
	private void cbzc() {
		button1.setSelected(false);
		button2.setSelected(false);
		button3.setSelected(false);
		button_zc.setSelected(true);
		button6.setSelected(false);
		button4.setSelected(false);
		button5.setSelected(false);
		tv_xxcy.setSelected(false);
		tv_zbdc.setSelected(false);
		tv_fuli.setSelected(false);
		tv_ppth.setSelected(false);
		tv_zbdjd.setSelected(false);
	}

	private void cb4() {
		button1.setSelected(false);
		button2.setSelected(false);
		button3.setSelected(false);
		button6.setSelected(false);
		button_zc.setSelected(false);
		button4.setSelected(true);
		button5.setSelected(false);
		tv_xxcy.setSelected(false);
		tv_zbdc.setSelected(false);
		tv_fuli.setSelected(false);
		tv_ppth.setSelected(false);
		tv_zbdjd.setSelected(false);
	}

	private void cb5() {
		button1.setSelected(false);
		button2.setSelected(false);
		button3.setSelected(false);
		button6.setSelected(false);
		button_zc.setSelected(false);
		button4.setSelected(false);
		button5.setSelected(true);
		tv_xxcy.setSelected(false);
		tv_zbdc.setSelected(false);
		tv_fuli.setSelected(false);
		tv_ppth.setSelected(false);
		tv_zbdjd.setSelected(false);
	}

	/**
	 * Each chooseButton method sets the selection flags, shows only its own content container and
	 * calls isAdd with its button so the fragment for that container exists on first use.
	 */
	private void chooseButton1() {
		cb1();
		yr_conent.setVisibility(View.VISIBLE);
		dc_conent.setVisibility(View.GONE);
		yx_conent.setVisibility(View.GONE);
		zc_conent.setVisibility(View.GONE);
		ppfb_conent.setVisibility(View.GONE);
		djd_conent.setVisibility(View.GONE);
		isAdd(button1);
	}

	private void chooseButton2() {
		cb2();
		yx_conent.setVisibility(View.GONE);
		dc_conent.setVisibility(View.VISIBLE);
		yr_conent.setVisibility(View.GONE);
		zc_conent.setVisibility(View.GONE);
		ppfb_conent.setVisibility(View.GONE);
		djd_conent.setVisibility(View.GONE);
		isAdd(button2);
	}

	private void chooseButton3() {
		cb3();
		yx_conent.setVisibility(View.VISIBLE);
		dc_conent.setVisibility(View.GONE);
		yr_conent.setVisibility(View.GONE);
		zc_conent.setVisibility(View.GONE);
		ppfb_conent.setVisibility(View.GONE);
		djd_conent.setVisibility(View.GONE);
		isAdd(button3);
	}
	private void chooseButtonzc() {
		cbzc();
		yx_conent.setVisibility(View.GONE);
		dc_conent.setVisibility(View.GONE);
		yr_conent.setVisibility(View.GONE);
		zc_conent.setVisibility(View.VISIBLE);
		ppfb_conent.setVisibility(View.GONE);
		djd_conent.setVisibility(View.GONE);
		isAdd(button_zc);
	}

	/**
	 * The shared search box text and color follow the chosen kind of search; onClick later reads
	 * button4 or button5 to decide the search type.
	 */
	private void chooseButton4() {
		edit_diaoju_search.setText("搜索钓具");
		edit_diaoju_search.setTextColor(Color.parseColor("#666666"));
		cb4();
		ppfb_conent.setVisibility(View.VISIBLE);
		djd_conent.setVisibility(View.GONE);
		yx_conent.setVisibility(View.GONE);
		dc_conent.setVisibility(View.GONE);
		yr_conent.setVisibility(View.GONE);
		zc_conent.setVisibility(View.GONE);
		isAdd(button4);
	}

	private void chooseButton5() {
		edit_diaoju_search.setText("搜索钓具店");
		cb5();
		ppfb_conent.setVisibility(View.GONE);
		djd_conent.setVisibility(View.VISIBLE);
		yx_conent.setVisibility(View.GONE);
		dc_conent.setVisibility(View.GONE);
		yr_conent.setVisibility(View.GONE);
		zc_conent.setVisibility(View.GONE);
		isAdd(button5);
	}

	int l_height,b_height,title_height;
	/**
	 * Heights are read here because getHeight returns 0 before the first layout pass; when the
	 * window gains focus the views have been measured.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		l_height=line2.getHeight();
		b_height=bot.getHeight();
		title_height=title_sbm.getHeight();
		
	}
	View title_sbm;
	/**
	 * Binds the list, map and sub-tab views, routes their clicks to this activity's onClick and
	 * sets up the map once. Each list gets its own footer inflated from the same layout, since one
	 * view cannot sit in two parents.
	 */
	@SuppressLint("NewApi")
	private void initUI() {
		line = findViewById(R.id.line);
		line2 = findViewById(R.id.line2xx);
		bot = findViewById(R.id.bot_yy);
		title_sbm=findViewById(R.id.title_sbm);
		View footView = LayoutInflater.from(this).inflate(R.layout.listview_footer_view, null);
		footLoadingLayout = (LinearLayout) footView.findViewById(R.id.loading_layout);
		footLoadingPB = (ProgressBar) footView.findViewById(R.id.loading_bar);
		footLoadingText = (TextView) footView.findViewById(R.id.loading_text);

		View footView2 = LayoutInflater.from(this).inflate(R.layout.listview_footer_view, null);
		footLoadingLayout2 = (LinearLayout) footView2.findViewById(R.id.loading_layout);
		footLoadingPB2 = (ProgressBar) footView2.findViewById(R.id.loading_bar);
		footLoadingText2 = (TextView) footView2.findViewById(R.id.loading_text);

		re_yuxun = (LinearLayout) findViewById(R.id.re_yuxun);
		re_ppfb = (LinearLayout) findViewById(R.id.re_ppfb);
		lv_yuxun = (ListView) findViewById(R.id.lv_yuxun);
		// The footer is added as a non-selectable row before setAdapter; it counts in getCount,
		// which the paging code relies on when it subtracts one.
		lv_yuxun.addFooterView(footView, null, false);
		yadapter = new YuXunAdapter(this, minfos, true,screenWidth);
		lv_yuxun.setAdapter(yadapter);

		lv_ppfb = (ListView) findViewById(R.id.lv_ppfb);
		lv_ppfb.addFooterView(footView2, null, false);
		yadapter2 = new YuXunAdapter(this, minfos2, false, screenWidth);
		lv_ppfb.setAdapter(yadapter2);

		lv_yuxun.setOnScrollListener(new NewOnScrollListener());
		lv_ppfb.setOnScrollListener(new New2OnScrollListener());

		// 钓具切换
		re_diaoju = (LinearLayout) findViewById(R.id.re_diaoju);

		re_diaochang = findViewById(R.id.re_diaochang);

		// 底部背景
		re_daochang_bot = (RelativeLayout) findViewById(R.id.re_daochang_bot);
		re_diaoju_bot = (RelativeLayout) findViewById(R.id.re_diaoju_bot);

		img_fuli = (ImageView) findViewById(R.id.img_mianfei);
		tv_fuli = (TextView) findViewById(R.id.tv_mianfei);

		img_ppth = (ImageView) findViewById(R.id.img_mianfei2);
		tv_ppth = (TextView) findViewById(R.id.tv_mianfei2);

		img_zbdc = (ImageView) findViewById(R.id.img_teyue);
		tv_zbdc = (TextView) findViewById(R.id.tv_teyue);

		img_zbdjd = (ImageView) findViewById(R.id.img_teyue2);
		tv_zbdjd = (TextView) findViewById(R.id.tv_teyue2);

		img_xxcy = (ImageView) findViewById(R.id.img_zuchuan);
		tv_xxcy = (TextView) findViewById(R.id.tv_zuchuan);
		TextView edit_search=(TextView) findViewById(R.id.edit_search);
		edit_search.setTextColor(Color.parseColor("#666666"));// 编辑框的颜色
		edit_search.setOnClickListener(this);
		
		edit_diaoju_search=(TextView) findViewById(R.id.edit_diaoju_search);
		edit_diaoju_search.setOnClickListener(this);
		
		lin_city = (LinearLayout) findViewById(R.id.lin_city);
		lin_city.setOnClickListener(this);
		lin_city2 = (LinearLayout) findViewById(R.id.lin_city2);
		lin_city2.setOnClickListener(this);
		tv_city=(TextView) findViewById(R.id.tv_city);

		tv_city2=(TextView) findViewById(R.id.tv_city2);
		
		

		img_fuli.setOnClickListener(this);
		img_ppth.setOnClickListener(this);
		tv_ppth.setOnClickListener(this);

		tv_fuli.setOnClickListener(this);
		img_zbdc.setOnClickListener(this);
		img_zbdjd.setOnClickListener(this);
		tv_zbdjd.setOnClickListener(this);

		tv_zbdc.setOnClickListener(this);
		tv_xxcy.setOnClickListener(this);
		img_xxcy.setOnClickListener(this);
		tv_ppth.setOnClickListener(this);
		

		// getMap is taken only once; setUpMap then registers this activity for every map callback.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}

		lin_diaochang = (LinearLayout) findViewById(R.id.lin_diaochang);
		lin_diaochang.setSelected(true);
		lin_diaoju = (LinearLayout) findViewById(R.id.lin_diaoju);
		lin_mine = (LinearLayout) findViewById(R.id.lin_mine);
		lin_mine2 = (LinearLayout) findViewById(R.id.lin_mine2);
		lin_yuediao = (LinearLayout) findViewById(R.id.lin_yuediao);

	}

	/**
	 * 设置一些amap的属性
	 */

	private void setUpMap() {

		aMap.setOnMarkerDragListener(this);// 设置marker可拖拽事件监听器
		aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
		aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
		aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
		aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
		aMap.setLocationSource(this);// 设置定位监听
		// With setLocationSource(this) in place, enabling the layer makes the SDK call activate,
		// which starts the location requests.
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.setOnMapClickListener(this);
		aMap.getUiSettings().setZoomPosition(1);

		// 设置蓝色小点，一直点动
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));// 设置小蓝点的图标
		myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
		myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
		aMap.setMyLocationStyle(myLocationStyle);
		// Removes any markers and then centers on the default lat and lng; a parse failure leaves
		// the camera where the SDK placed it.
		aMap.clear();
		try {
			LatLng XIAN = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(XIAN));// 移动地图
		} catch (Exception e) {
		}

	}

	/**
	 * The platform LocationListener callbacks stay empty; results arrive through the AMapLocation
	 * overload below.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * Every result is forwarded to the map so the location dot moves, but only the first one with
	 * error code 0 while flag is true is acted on: it is stored as mapLocation, saved through
	 * AreaConfig and passed to Location as if the city had been picked, with an empty region id.
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (mListener != null && amapLocation != null) {
			mListener.onLocationChanged(amapLocation);
			if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0 && flag) {
				mapLocation = amapLocation;
				flag = false;
				AreaConfig.setCurLocationInfo(amapLocation.getAddress(), this);
				Double geoLat = amapLocation.getLatitude();
				Double geoLng = amapLocation.getLongitude();
				Area area = new Area();
				String city = amapLocation.getCity();
				// Drops the text from the last "市" onward, so "厦门市" becomes "厦门"; a null city or
				// one without that character is used as is.
				if (city != null && city.contains("市")) {
					int index = city.lastIndexOf("市");
					city = city.subSequence(0, index).toString();
				}
				Location("", city, "" + geoLat, "" + geoLng);

				area.lat = "" + geoLat;
				area.lng = "" + geoLng;
				area.city = city;
				area.cityCode = amapLocation.getCityCode();
				AreaConfig.setGpsArea(area, this);

			}

		}

	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		// Called by the map when the location layer is enabled. The location proxy is created only
		// once and asked for "lbs" updates with a 2000 ms interval and a 10 m distance, reporting
		// to this activity.
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			mAMapLocationManager.requestLocationData("lbs", 2000, 10, this);
		}
	}

	@Override
	public void deactivate() {
		// Called from onPause as well as by the map; stops updates and destroys the proxy, and
		// clearing the field lets the next activate create a fresh one.
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}

	/**
	 * getInfoWindow supplies the whole window view, so this returns null.
	 */
	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	/**
	 * 自定义infowinfow窗口
	 */

	@Override
	public View getInfoWindow(final Marker marker) {
		// Remembered so onMapClick can hide the window again.
		currentMarker = marker;
		View infoContent = getLayoutInflater().inflate(R.layout.custom_info_window, null);
		render(marker, infoContent);
		return infoContent;
	}

	/**
	 * 自定义infowinfow窗口
	 */

	private void render(final Marker marker, View infoWindow) {
		// Fills the window from the marker title, which createFishPoint packs as fields joined by
		// ";", name;cover;icon for places and seller;cover for shops, and from the snippet, which
		// holds the item id. Titles with fewer fields throw index errors that the try blocks
		// around each lookup swallow.
		TextView tv_name = (TextView) infoWindow.findViewById(R.id.tv_name);
		TextView tv_shenglue = (TextView) infoWindow.findViewById(R.id.tv_shenglue);
		try {
			// Names longer than 9 characters show the extra view: a 10-character first field makes
			// it visible, a 9-character one hides it.
			if (marker.getTitle().split(";")[0].length() > 9) {
				tv_shenglue.setVisibility(View.VISIBLE);
			} else {
				tv_shenglue.setVisibility(View.GONE);
			}
		} catch (Exception e) {

		}
		iv = (ImageView) infoWindow.findViewById((R.id.iv));
		ImageView iv_service = (ImageView) infoWindow.findViewById(R.id.iv_service);
		TextView tv_distance = (TextView) infoWindow.findViewById(R.id.tv_distance);
		// Distance is the straight-line meters from the marker to the stored first location, shown
		// in km with one decimal: 12345 m becomes 12.345 and prints as "12.3km".
		if (mapLocation != null) {
			tv_distance.setVisibility(View.VISIBLE);
			LatLng endLatlng = new LatLng(mapLocation.getLatitude(), mapLocation.getLongitude());
			float distance = AMapUtils.calculateLineDistance(marker.getPosition(), endLatlng);
			tv_distance.setText(String.format("%.1f", distance / 1000) + "km");// 与当前位置的距离
		} else {
			tv_distance.setVisibility(View.GONE);
		}

		// mType 1 belongs to place markers and opens Fishing_Details2; mType 2 belongs to shop
		// markers and opens Fishing_tackle_Details. Both pass the snippet as the id extra.
		if (mType == 1) {//
			// 钓场
			tv_name.setText(marker.getTitle().split(";")[0]);// 名字
			try {
				String end = marker.getTitle().split(";")[1]; // 封面图片
				// Swaps the size token in the cover URL, so a URL containing 100w_100h is loaded
				// with 500w_300h in its place.
				end = end.replace("100w_100h", "500w_300h");
				ImageLoader.getInstance().displayImage(end, iv, options);
			} catch (Exception e) {
			}

			try {
				ImageLoader.getInstance().displayImage(marker.getTitle().split(";")[2], iv_service, options); // 服务icon图片
			} catch (Exception e) {
			}

			infoWindow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(TestActivity.this, Fishing_Details2.class);
					intent.putExtra("id", marker.getSnippet());
					intent.putExtra("name", marker.getTitle().split(";")[0]);
					startActivity(intent);
				}
			});
		} else if (mType == 2) {//
			// 钓具
			tv_name.setText(marker.getTitle().split(";")[0]);
			try {
				ImageLoader.getInstance().displayImage(marker.getTitle().split(";")[1], iv, options);
			} catch (Exception e) {

			}
			infoWindow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(TestActivity.this, Fishing_tackle_Details.class);
					intent.putExtra("id", marker.getSnippet());
					intent.putExtra("type", false);

					// isVip is true only when the stored user's is_vip equals 1.
					User user = AreaConfig.getUser(TestActivity.this);
					if (user.getIs_vip() == 1) {// 如果是vip用户
						intent.putExtra("isVip", true);
					} else {
						intent.putExtra("isVip", false);
					}
					startActivity(intent);
				}
			});

		}

	}

	/**
	 * 监听amap地图加载成功事件回调
	 */
	@Override
	public void onMapLoaded() {

	}

	// 方法必须重写
	@Override
	public void onMarkerDrag(Marker marker) {

	}

	// 方法必须重写
	@Override
	public void onMarkerDragEnd(Marker marker) {

	}

	// 方法必须重写
	@Override
	public void onMarkerDragStart(Marker marker) {

	}

	// 方法必须重写
	@Override
	public void onInfoWindowClick(Marker arg0) {

	}

	// 方法必须重写
	@Override
	public boolean onMarkerClick(Marker arg0) {
		// Returning false lets the SDK run its default marker-click behavior instead of consuming
		// the click here.
		return false;
	}

	/**
	 * 切换城市回调.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 comes from lin_city and code 5 from lin_city2 in onClick. Both read name,
		// lng and lat extras, store the area and recenter the map; code 1 resets the first list's
		// page and fetches region and weather, and get_region's QieHuan reloads the content for
		// the new region.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			page = 1;
			String name = data.getStringExtra("name");
			SelectedCity = name;
			tv_city.setText(name);
			tv_city2.setText(name);
			lng = data.getStringExtra("lng");
			lat = data.getStringExtra("lat");
			Area area = new Area("" + lat, "" + lng, name);
			AreaConfig.setArea(this, area);
			aMap.clear();
			try {
				LatLng XIAN = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(XIAN));

			} catch (Exception e) {
			}
			new get_region(name).excute();
			new get_weather(name).excute();
			

		}

		// Code 5 resets the second list's page and switches the bottom tab to the tackle side
		// before reloading; its get_region2 response also ends in QieHuan.
		if (requestCode == 5 && resultCode == RESULT_OK && data != null) {
			newpage = 1;
			String name = data.getStringExtra("name");
			SelectedCity = name;
			tv_city.setText(name);
			tv_city2.setText(name);
			lng = data.getStringExtra("lng");
			lat = data.getStringExtra("lat");
			findViewById(R.id.lin_diaoju).setSelected(true);
			lin_diaochang.setSelected(false);
			lin_mine.setSelected(false);
			lin_yuediao.setSelected(false);
			re_diaochang.setVisibility(View.GONE);
			re_diaoju.setVisibility(View.VISIBLE);
			mapView.setVisibility(View.VISIBLE);

			Area area = new Area("" + lat, "" + lng, name);
			AreaConfig.setArea(this, area);
			aMap.clear();
			try {
				LatLng XIAN = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(XIAN));// 移动地图
			} catch (Exception e) {
			}
			new get_weather(SelectedCity).excute();
			new get_region2(SelectedCity).excute();
			

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TestActivity.isForeground = true;
		MobclickAgent.onResume(this);
		// The MapView needs this lifecycle forward to resume drawing.
		mapView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Unregisters the receiver registered in onCreate.
		if (broadcastReceiver != null) { // 在onDestroy中注销掉BroadcastReceiver
			TestActivity.this.unregisterReceiver(broadcastReceiver);
		}

		mapView.onDestroy();

	}

	@Override
	protected void onPause() {
		super.onPause();
		TestActivity.isForeground = false;
		MobclickAgent.onPause(this);
		mapView.onPause();
		// Stopping location updates here means the one-time handling in onLocationChanged can only
		// run while the activity is in front.
		deactivate();
	}

	/**
	 * 根据类型在地图上创建相应的图标
	 * 
	 * @param fishings
	 * @param place_type
	 * @param type
	 */
	private void createFishPoint(List<Fishing> fishings, int place_type, float type) {

		// Replaces all markers with one per item and fits the camera to them. place_type picks the
		// icon and the title packing: 1 keeps the bare name, 2 and 3 pack name;cover;icon, 4 packs
		// seller;cover. type is stored in mType for render. Items whose latitude or longitude fail
		// to parse are skipped both as markers and in the bounds.
		aMap.clear();
		mType = type;

		for (int j = 0; j < fishings.size(); j++) {
			Fishing part = fishings.get(j);
			try {
				LatLng XIAN = new LatLng(Double.parseDouble(part.getLatitude()), Double.parseDouble(part.getLongitude()));
				switch (place_type) {
				case 1:
					markerOption = new MarkerOptions();
					markerOption.position(XIAN);
					markerOption.title(part.getName());
					markerOption.snippet(part.getId());
					markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_mianfei)));
					break;
				case 2:
					markerOption = new MarkerOptions();
					markerOption.position(XIAN);
					markerOption.title(part.getName() + ";" + part.getCover_image() + ";" + part.getCategory_icon());
					markerOption.snippet(part.getId());
					markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.hui_icon)));
					
					break;
				case 3:
					markerOption = new MarkerOptions();
					markerOption.position(XIAN);
					markerOption.title(part.getName() + ";" + part.getCover_image() + ";" + part.getCategory_icon());
					markerOption.snippet(part.getId());
					markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_mianfei)));
					break;
				case 4:
					markerOption = new MarkerOptions();
					markerOption.position(XIAN);
					markerOption.title(part.getSeller_name() + ";" + part.getCover_image());
					markerOption.snippet(part.getId());
					markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_diaoju_shop)));
					break;
				}

				aMap.addMarker(markerOption);
			} catch (NumberFormatException e) {
			}
			
			
		}

		// 让所有点都显示在视野内
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (Fishing fishing : fishings) {
			try {
				LatLng XIAN = new LatLng(Double.parseDouble(fishing.getLatitude()), Double.parseDouble(fishing.getLongitude()));
				builder.include(XIAN).build();
			} catch (NumberFormatException e) {
			}

		}
		if (fishings == null || fishings.size() == 0) {
			// 确保没有地图数据
		} else {
			// Fits every parsed point into view with 150 pixels of padding; an empty list leaves
			// the camera unmoved.
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 150));
		}

	}

	/**
	 * Handles clicks from the views initUI and intwebUi register with this: the search boxes, the
	 * sub-tab images and labels, the two city pickers and the no-network panel. An image and its
	 * label share one action, so either one switches the same sub-tab.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.edit_search:
			intent = new Intent(this, SearchActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		case R.id.img_mianfei:
			ImgYuXun(false);
			break;
		case R.id.img_teyue:
			ImgTeyue(false);
			break;
		case R.id.img_zuchuan:
			ImgZuchuan(false);
			break;
		case R.id.tv_zuchuan:
			ImgZuchuan(false);
			break;
		case R.id.tv_teyue:
			ImgTeyue(false);
			break;
		case R.id.tv_mianfei:
			ImgYuXun(false);
			break;

		case R.id.img_mianfei2:
			ImgPPFB(false);
			break;
		case R.id.img_teyue2:
			ImgDiaoJu(false);
			break;

		case R.id.tv_mianfei2:
			ImgPPFB(false);
			break;

		case R.id.tv_teyue2:
			ImgDiaoJu(false);
			break;

		case R.id.lin_city:
			intent = new Intent(this, CityActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.edit_diaoju_search:
			// The search type follows whichever of button4 or button5 is selected, 2 or 3; with
			// neither selected nothing opens.
			if (button4.isSelected()) {
				intent = new Intent(this, SearchActivity.class);
				intent.putExtra("type", 2);
				startActivity(intent);
			} else if (button5.isSelected()) {
				intent = new Intent(this, SearchActivity.class);
				intent.putExtra("type", 3);
				startActivity(intent);
			}
			break;
		case R.id.lin_city2:
			intent = new Intent(this, CityActivity.class);
			startActivityForResult(intent, 5);
			break;
		case R.id.nonet:
		case R.id.btn_refresh:
			// Hides the offline panel and reloads the asset page; another load error shows it
			// again.
			mnonet.setVisibility(View.GONE);
			loading();
			break;
		}

	}

	/**
	 * 点击地图时隐藏信息窗口
	 */
	@Override
	public void onMapClick(LatLng arg0) {
		// Only the last marker whose window was built is hidden; with none built yet this does
		// nothing.
		if (currentMarker != null) {
			currentMarker.hideInfoWindow();
		}
	}

	/**
	 * 点击图片选择导航
	 */
	private void ImgYuXun(boolean mapyxflag) {
		
		// Shows the first paged list instead of map markers: selects only the tv_fuli pair, clears
		// every category flag and the map, then requests weather for SelectedCity and the current
		// page through get_news_list. page is not reset here, so it continues from wherever paging
		// left it.
		re_diaoju_bot.setVisibility(View.GONE);
		re_ppfb.setVisibility(View.GONE);
		re_yuxun.setVisibility(View.VISIBLE);
		img_xxcy.setImageResource(R.drawable.location);
		img_zbdc.setImageResource(R.drawable.location);
		img_fuli.setImageResource(R.drawable.hui_icon_2);

		tv_zbdc.setTextColor(getResources().getColor(R.color.gry));// 设置颜色
		tv_xxcy.setTextColor(getResources().getColor(R.color.gry));
		tv_fuli.setTextColor(Color.parseColor("#007aff"));

		button1.setSelected(false);
		button2.setSelected(false);
		button3.setSelected(false);
		button6.setSelected(false);
		button4.setSelected(false);
		button5.setSelected(false);
		button_zc.setSelected(false);

		img_xxcy.setSelected(false);
		tv_xxcy.setSelected(false);

		img_zbdc.setSelected(false);
		tv_zbdc.setSelected(false);

		img_fuli.setSelected(true);
		tv_fuli.setSelected(true);

		aMap.clear(); // 清除地图标记

		new get_weather(SelectedCity).excute();
		
		new get_news_list().excute();
		

	}

	/**
	 * 点击图片选择导航
	 */
	private void ImgTeyue(boolean mapdcflag) {
		// Selects only the tv_zbdc pair and loads place type 2 through FishAsynctask, which draws
		// the markers when it finishes.
		re_diaoju_bot.setVisibility(View.GONE);
		re_yuxun.setVisibility(View.GONE);

		img_xxcy.setImageResource(R.drawable.location);
		img_zbdc.setImageResource(R.drawable.hui_icon_2);
		img_fuli.setImageResource(R.drawable.location);

		tv_xxcy.setTextColor(getResources().getColor(R.color.gry));// 设置颜色
		tv_zbdc.setTextColor(Color.parseColor("#007aff"));
		tv_fuli.setTextColor(getResources().getColor(R.color.gry));

		button1.setSelected(false);
		button2.setSelected(false);
		button3.setSelected(false);
		button6.setSelected(false);
		button4.setSelected(false);
		button5.setSelected(false);
		button_zc.setSelected(false);

		img_xxcy.setSelected(false);
		tv_xxcy.setSelected(false);

		img_zbdc.setSelected(true);
		tv_zbdc.setSelected(true);

		img_fuli.setSelected(false);
		tv_fuli.setSelected(false);

		// Reads the region id saved through AreaConfig rather than the region_id field; the
		// get_region tasks write both.
		new FishAsynctask(AreaConfig.readRegion_id(this), 2).excute();

	}

	/**
	 * 点击图片选择导航
	 */
	private void ImgZuchuan(boolean mapyjrflag) {
		Log.e("ImgZ", "ImgZuchuan");
		re_diaoju_bot.setVisibility(View.GONE);
		re_yuxun.setVisibility(View.GONE);
		img_xxcy.setImageResource(R.drawable.chuan_icon2);
		img_zbdc.setImageResource(R.drawable.location);
		img_fuli.setImageResource(R.drawable.location);

		tv_xxcy.setTextColor(Color.parseColor("#32c747"));// 设置颜色
		tv_zbdc.setTextColor(getResources().getColor(R.color.gry));
		tv_fuli.setTextColor(getResources().getColor(R.color.gry));

		button1.setSelected(false);
		button2.setSelected(false);
		button3.setSelected(false);
		button6.setSelected(false);
		button4.setSelected(false);
		button5.setSelected(false);
		button_zc.setSelected(false);

		img_xxcy.setSelected(true);
		tv_xxcy.setSelected(true);

		img_zbdc.setSelected(false);
		tv_zbdc.setSelected(false);

		img_fuli.setSelected(false);
		tv_fuli.setSelected(false);

		// Same flow as ImgTeyue, but with the tv_xxcy pair selected and place type 3.
		new FishAsynctask(AreaConfig.readRegion_id(this), 3).excute();

	}

	/**
	 * Selects tv_ppth, clears the map and loads the current newpage through get_news_list2; the
	 * list panel is shown here if the list has rows and again by the task's onPostExecute.
	 */
	private void ImgPPFB(boolean mapppfbflag) {
		re_diaoju_bot.setVisibility(View.VISIBLE);
		re_yuxun.setVisibility(View.GONE);
		if (lv_ppfb.getCount() > 0) {
			re_ppfb.setVisibility(View.VISIBLE);
		}
		img_ppth.setImageResource(R.drawable.icon_diaoju_xg);
		img_zbdjd.setImageResource(R.drawable.location);

		tv_ppth.setTextColor(Color.parseColor("#fe9900")); // 设置颜色
		tv_zbdjd.setTextColor(getResources().getColor(R.color.gry));

		button1.setSelected(false);
		button2.setSelected(false);
		button3.setSelected(false);
		button6.setSelected(false);
		button4.setSelected(false);
		button5.setSelected(false);
		button_zc.setSelected(false);

		tv_xxcy.setSelected(false);
		tv_zbdc.setSelected(false);
		tv_fuli.setSelected(false);

		tv_ppth.setSelected(true);
		tv_zbdjd.setSelected(false);

		aMap.clear();
		new get_news_list2().excute();

	}

	/**
	 * Selects tv_zbdjd, switches the bottom area to the tackle side and loads shop markers for
	 * region_id through get_seller_list.
	 */
	private void ImgDiaoJu(boolean mapdjdflag) {

		img_ppth.setImageResource(R.drawable.location);
		img_zbdjd.setImageResource(R.drawable.icon_diaoju_xg);

		tv_ppth.setTextColor(getResources().getColor(R.color.gry));
		tv_zbdjd.setTextColor(Color.parseColor("#fe9900"));

		button1.setSelected(false);
		button2.setSelected(false);
		button3.setSelected(false);
		button6.setSelected(false);
		button4.setSelected(false);
		button5.setSelected(false);
		button_zc.setSelected(false);

		tv_xxcy.setSelected(false);
		tv_zbdc.setSelected(false);
		tv_fuli.setSelected(false);

		tv_ppth.setSelected(false);
		tv_zbdjd.setSelected(true);

		re_diaoju_bot.setVisibility(View.VISIBLE);
		re_yuxun.setVisibility(View.GONE);
		re_ppfb.setVisibility(View.GONE);
		lin_diaochang.setSelected(false);
		lin_mine.setSelected(false);
		lin_yuediao.setSelected(false);
		re_diaochang.setVisibility(View.GONE);
		re_diaoju.setVisibility(View.VISIBLE);

		mapView.setVisibility(View.VISIBLE);

		/**
		 * 添加图标
		 */
		new get_seller_list(region_id).excute();
	}

	/**
	 * 钓场
	 * 
	 * @param v
	 */

	public void diaochang(View v) {
		// Handler for the fishing-place bottom tab. It shows the banner fragment, loads banners
		// and weather, and tells the page to switch with diaoju('1'). With a city already picked
		// it resets to button2 in list mode and redraws; without one it shows the web map panel
		// and leaves the content for Location to fill.
		v.setSelected(true);
		tv_00mode_qh.setText("地图");
		iv_00mode_qh.setImageResource(R.drawable.map);
		mode = 0;
		line.setVisibility(View.GONE);

		getSupportFragmentManager().beginTransaction()
				.show(getSupportFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content)).commitAllowingStateLoss();

		new get_banner_list("fishing_place").excute(); // 调取轮播图

		new get_weather(tv_city.getText().toString()).excute();

		changeDiaoChang();

		// 判断当前是否已选择城市
		if (isSelectCity) {

			mode_01 = 0;
			button1.setSelected(false);
			button2.setSelected(true);
			button3.setSelected(false);
			button6.setSelected(false);
			button4.setSelected(false);
			button5.setSelected(false);

			tv_fuli.setSelected(false);
			tv_zbdc.setSelected(false);
			tv_xxcy.setSelected(false);
			tv_ppth.setSelected(false);
			tv_zbdjd.setSelected(false);

			hideR2All();
			page = 1;
			re_diaoju_bot.setVisibility(View.VISIBLE);

			lin_diaoju.setSelected(false);
			lin_mine.setSelected(false);
			lin_yuediao.setSelected(false);
			lin_mine2.setSelected(false);
			re_diaochang.setVisibility(View.VISIBLE);
			re_diaoju.setVisibility(View.GONE);
			mapView.setVisibility(View.VISIBLE);
			re_ppfb.setVisibility(View.GONE);
			lin_wode.setVisibility(View.GONE);

			changeMode();

		} else {
			map_content.setVisibility(View.VISIBLE);// 判断是否要显示map视图的中央的色块
			hideR2All();
			lin_diaoju.setSelected(false);
			lin_mine.setSelected(false);
			lin_yuediao.setSelected(false);
			lin_mine2.setSelected(false);
		}

	}

	/**
	 * 钓具
	 * 
	 * @param v
	 */
	public void diaoju(View v) {
		// Mirror of diaochang for the tackle tab: hides the banner fragment and weather, calls
		// diaoju('2') in the page, and with a picked city starts on button4 with the first list
		// container shown.
		tv_01mode_qh.setText("地图");
		mode = 0;
		line.setVisibility(View.GONE);
		getSupportFragmentManager().beginTransaction().hide(getSupportFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content)).commitAllowingStateLoss();
		tv_weather.setVisibility(View.GONE);

		changeDiaoJu();
		if (isSelectCity) {

			button4.setSelected(true);
			button1.setSelected(false);
			button2.setSelected(false);
			button3.setSelected(false);
			button6.setSelected(false);
			button5.setSelected(false);
			button_zc.setSelected(false);
			tv_fuli.setSelected(false);
			tv_zbdc.setSelected(false);
			tv_xxcy.setSelected(false);
			tv_ppth.setSelected(false);
			tv_zbdjd.setSelected(false);

			mode_01 = 1;

			hideR2All();
			newpage = 1;
			re_diaoju_bot.setVisibility(View.VISIBLE);
			re_yuxun.setVisibility(View.GONE);

			v.setSelected(true);
			lin_diaochang.setSelected(false);
			lin_mine.setSelected(false);
			lin_yuediao.setSelected(false);
			lin_mine2.setSelected(false);
			re_diaochang.setVisibility(View.GONE);
			re_diaoju.setVisibility(View.VISIBLE);
			mapView.setVisibility(View.VISIBLE);

			ppfb_conent.setVisibility(View.VISIBLE);
			djd_conent.setVisibility(View.GONE);
			lin_wode.setVisibility(View.GONE);

			changeMode();

		} else {
			map_content.setVisibility(View.VISIBLE);// 判断是否要显示map视图的中央的色块
			hideR2All();
			v.setSelected(true);
			lin_diaochang.setSelected(false);
			lin_mine.setSelected(false);
			lin_yuediao.setSelected(false);
			lin_mine2.setSelected(false);

		}

	}

	/**
	 * 协会
	 * 
	 * @param v
	 */
	public void wode(View v) {
		// Switches to the FragmentXieHui page: hides the map, lists, weather and the other pages,
		// then shows that fragment or creates it in the xiehui container.
		hidemaplistAll();
		hideDiaoyou();
		map_content.setVisibility(View.GONE);
		re_diaoju_bot.setVisibility(View.GONE);
		re_yuxun.setVisibility(View.GONE);
		re_ppfb.setVisibility(View.GONE);
		tv_weather.setVisibility(View.GONE);

		v.setSelected(true);
		lin_diaochang.setSelected(false);
		lin_diaoju.setSelected(false);
		lin_yuediao.setSelected(false);
		lin_mine2.setSelected(false);
		mapView.setVisibility(View.GONE);
		re_diaochang.setVisibility(View.GONE);
		re_diaoju.setVisibility(View.GONE);
		tv_weather.setVisibility(View.GONE);
		lin_wode.setVisibility(View.GONE);
		setXieHui();

	}

	// 我的
	public void wode2(View v) {
		// Switches to the FragmentMine page the same way, showing lin_wode and hiding everything
		// else before setWode.
		lin_diaochang.setSelected(false);
		lin_diaoju.setSelected(false);
		lin_yuediao.setSelected(false);
		lin_mine.setSelected(false);

		v.setSelected(true);
		map_content.setVisibility(View.GONE);
		re_diaoju_bot.setVisibility(View.GONE);
		re_yuxun.setVisibility(View.GONE);
		re_ppfb.setVisibility(View.GONE);
		tv_weather.setVisibility(View.GONE);

		mapView.setVisibility(View.GONE);
		re_diaochang.setVisibility(View.GONE);
		re_diaoju.setVisibility(View.GONE);
		tv_weather.setVisibility(View.GONE);
		xiehui.setVisibility(View.GONE);
		lin_wode.setVisibility(View.VISIBLE);

		hideXieHui();
		hideDiaoyou();
		hidemaplistAll();
		setWode();

	}

	/**
	 * Hides FragmentDiaoYou only once it has been added; before that there is nothing to hide.
	 */
	private void hideDiaoyou() {
		if (yuediao != null && yuediao.isAdded()) {
			diaoyou.setVisibility(View.GONE);
			getSupportFragmentManager().beginTransaction().hide(yuediao).commit();
		}
	}

	private void setXieHui() {
		xiehui.setVisibility(View.VISIBLE);

		// Created and put in place on first use; later calls only show the existing instance, so
		// its state is kept.
		if (fragmentXieHui == null) {
			fragmentXieHui = new FragmentXieHui();
			getSupportFragmentManager().beginTransaction().replace(R.id.xiehui, fragmentXieHui).commitAllowingStateLoss();
		} else {
			getSupportFragmentManager().beginTransaction().show(fragmentXieHui).commit();

		}
	}

	private void hideXieHui() {
		xiehui.setVisibility(View.GONE);
	}

	private void setWode() {
		lin_wode.setVisibility(View.VISIBLE);

		if (fragmentMine == null) {
			fragmentMine = new FragmentMine();
			getSupportFragmentManager().beginTransaction().replace(R.id.wode, fragmentMine).commitAllowingStateLoss();
		} else {
			getSupportFragmentManager().beginTransaction().show(fragmentMine).commit();

		}
	}

	private void hideWode() {
		lin_wode.setVisibility(View.GONE);
	}

	/**
	 * 钓友圈
	 * 
	 * @param v
	 */
	public void yuediao(View v) {
		// Shows the FragmentDiaoYou page, adding it once and showing it on later calls, and hides
		// every other page and the map.
		hidemaplistAll();

		// When getDyq() returns 0, sends an ordered broadcast with tag_bz set to 1 under the
		// action this activity's receiver is registered for.
		if (AreaConfig.getConfigForClick(this).getDyq() == 0) {// 去红点
			Intent intent = new Intent("ConfigBroadcastReceiver");
			intent.putExtra("tag_bz", 1);
			sendOrderedBroadcast(intent, null);
		}
		map_content.setVisibility(View.GONE);

		diaoyou.setVisibility(View.VISIBLE);
		if (yuediao == null) {
			yuediao = new FragmentDiaoYou();
			getSupportFragmentManager().beginTransaction().add(R.id.diaoyou, yuediao).commit();
		} else {
			getSupportFragmentManager().beginTransaction().show(yuediao).commit();
		}
		hideXieHui();
		hideWode();

		// 隐藏控件
		re_diaoju_bot.setVisibility(View.GONE);
		re_yuxun.setVisibility(View.GONE);
		re_ppfb.setVisibility(View.GONE);
		v.setSelected(true);
		tv_weather.setVisibility(View.GONE);
		lin_diaochang.setSelected(false);
		lin_diaoju.setSelected(false);
		lin_mine.setSelected(false);
		lin_mine2.setSelected(false);
		mapView.setVisibility(View.GONE);
		re_diaochang.setVisibility(View.GONE);
		re_diaoju.setVisibility(View.GONE);
		tv_weather.setVisibility(View.GONE);
		lin_wode.setVisibility(View.GONE);
	}

	// 按当前选中项重新加载对应的内容
	private void QieHuan() {
		// Forgets every list fragment so the next isAdd builds new ones with the current
		// region_id, then replays the selection. The first selected category button wins; with
		// none selected, the first selected sub-tab label picks the map loader. The checks run in
		// a fixed order, so when several flags are set the earlier one decides.
		fragment_yx=null;
		fragment_dc=null;
		fragment_yr=null;
		fragment_ppfb=null;
		fragment_djd=null;
		fragment_dd=null;
		
		if (button1.isSelected()) {
			chooseButton1();
		} else if (button2.isSelected()) {
			chooseButton2();
		} else if (button3.isSelected()) {
			chooseButton3();
		} else if (button_zc.isSelected()) {
			chooseButtonzc();
		} else if (button4.isSelected()) {
			chooseButton4();
		} else if (button5.isSelected()) {
			chooseButton5();
		} else if (tv_xxcy.isSelected()) {
			ImgZuchuan(false);
		} else if (tv_zbdc.isSelected()) {
			ImgTeyue(false);
		} else if (tv_fuli.isSelected()) {
			ImgYuXun(false);
		} else if (tv_ppth.isSelected()) {
			ImgPPFB(false);
		} else if (tv_zbdjd.isSelected()) {
			ImgDiaoJu(false);
		}
	}

	// 钓具店图标
	private void HuiZhiDjMap(List<Fishing> fishings, int type) {
		// A non-empty list is drawn as shop markers with mType 2; an empty one clears the map and
		// recenters on lat and lng; null leaves the map untouched.
		if (fishings != null) {
			if (fishings.size() != 0) {
				createFishPoint(fishings, type, 2);
			} else {
				aMap.clear();
				try{LatLng XIAN = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(XIAN));// 移动地图
				}catch(Exception e){}
			}
		}
	}

	/**
	 * 切换是地图模式还是列表模式
	 */
	private void changeMode() {
		// List mode shows the list panel and the sub-tab row for mode_01, turns a selected sub-tab
		// label into its category button (tv_xxcy to cb1, tv_zbdc to cb2, tv_fuli to cb3, tv_ppth
		// to cb4, tv_zbdjd to cb5) and calls QieHuan. Map mode runs the same pairing backwards,
		// button1 to ImgZuchuan through button5 to ImgDiaoJu, so the category survives the switch;
		// on the place side (mode_01 0) it always loads ImgTeyue.
		if (mode == 0) {// 列表模式
			rl_List.setVisibility(View.VISIBLE);
			rl_map.setVisibility(View.GONE);
			if (mode_01 == 0) {
				dj_tab_f.setVisibility(View.GONE);
				dc_tab_f.setVisibility(View.VISIBLE);
			} else {
				dj_tab_f.setVisibility(View.VISIBLE);
				dc_tab_f.setVisibility(View.GONE);
			}
			if (tv_xxcy.isSelected()) {
				cb1();

			} else if (tv_zbdc.isSelected()) {
				cb2();
			} else if (tv_fuli.isSelected()) {
				cb3();
			} else if (tv_ppth.isSelected()) {
				cb4();
			} else if (tv_zbdjd.isSelected()) {
				cb5();
			}
			QieHuan();
		} else { // 地图模式
			rl_List.setVisibility(View.GONE);
			rl_map.setVisibility(View.VISIBLE);

			// 判断钓场
			if (mode_01 == 0) {
				ImgTeyue(false);
			} else {
				if (button1.isSelected()) {
					ImgZuchuan(false);
				} else if (button2.isSelected()) {
					ImgTeyue(false);
				} else if (button3.isSelected()) {
					ImgYuXun(false);
				} else if (button4.isSelected()) {
					ImgPPFB(false);
				} else if (button5.isSelected()) {
					ImgDiaoJu(false);
				}

			}

		}
	}

	private void hidemaplistAll() {
		rl_List.setVisibility(View.GONE);
		rl_map.setVisibility(View.GONE);
	}

	/**
	 * Hides the three side pages; the FragmentDiaoYou hide here commits with
	 * commitAllowingStateLoss.
	 */
	private void hideR2All() {
		if (yuediao != null && yuediao.isAdded()) {
			diaoyou.setVisibility(View.GONE);
			getSupportFragmentManager().beginTransaction().hide(yuediao).commitAllowingStateLoss();
		}

		hideXieHui();
		hideWode();

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void intwebUi() {
		// Sets up the offline map page: binds the loading and no-network views, configures the
		// WebView, starts the load and hides the loading view once progress reaches 80.
		ImageView view1 = (ImageView) findViewById(R.id.pgrb);

		mjiazai = (LinearLayout) findViewById(R.id.jiazai);
		mnonet = (RelativeLayout) findViewById(R.id.nonet);
		mnonet.setOnClickListener(this);
		findViewById(R.id.btn_refresh).setOnClickListener(this);

		mwebview = (WebView) findViewById(R.id.webView1);
		initWebView();

		loading();

		mwebview.setWebChromeClient(new WebChromeClient() {

			// 加载进度回调
			public void onProgressChanged(WebView view, int newProgress) {
				// The timeout task on the Timer thread also reads progress, which is why the field
				// is volatile.
				progress = newProgress;
				if (newProgress >= 80) {
					mjiazai.setVisibility(View.GONE);
				}
			}

		});

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		// Wide viewport with overview mode makes the page fit the screen width.
		mwebview.getSettings().setUseWideViewPort(true);
		mwebview.getSettings().setLoadWithOverviewMode(true);

		// 判断缩放比例
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int mDensity = metrics.densityDpi;

		// Default zoom follows the screen density: 120 dpi gets CLOSE, 160 MEDIUM and 240 FAR; any
		// other density keeps the WebView default.
		if (mDensity == 120) {
			mwebview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		} else if (mDensity == 160) {
			mwebview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else if (mDensity == 240) {
			mwebview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		}

		mwebview.getSettings().setJavaScriptEnabled(true);
		mwebview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

		mwebview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		mwebview.getSettings().setDomStorageEnabled(true);
		mwebview.getSettings().setDatabaseEnabled(true);

		// Database and app cache share one folder: the app's private files directory plus
		// "/webcache".
		String cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
		mwebview.getSettings().setDatabasePath(cacheDirPath);
		mwebview.getSettings().setAppCachePath(cacheDirPath);
		mwebview.getSettings().setAppCacheEnabled(true);

		// Exposes this activity to page scripts as the object city; the methods marked
		// @JavascriptInterface, getmap and labels, are the ones meant to be called from
		// JavaScript.
		mwebview.addJavascriptInterface(this, "city");

	}

	/**
	 * Loading web
	 */
	private void loading() {
		// Loads the bundled page; called at start and again from the refresh controls in onClick.
		String url = "file:///android_asset/chinamap/index.html";// assets目录下的离线页面
		mwebview.loadUrl(url); // 加载的是网页地址

		mwebview.setWebViewClient(new MyWebViewClient());

	}

	/**
	 * Keeps asset pages in the WebView, runs a timeout watchdog for each load and shows the
	 * no-network panel on errors.
	 */
	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
			// Only asset pages load inside the WebView; any other non-null URL goes to the system
			// as ACTION_VIEW, and a missing handler is ignored. Returning true in both cases stops
			// the WebView from loading the URL by itself.
			if (isAssetUrl(url)) {
				view.loadUrl(url);
			} else if (url != null) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
				}
			}
			return true;
		}

		private boolean isAssetUrl(String url) {
			if (url == null) {
				return false;
			}
			try {
				URI uri = new URI(url).normalize();
				String path = uri.getPath();
				return "file".equalsIgnoreCase(uri.getScheme()) && path != null && path.startsWith("/android_asset/");
			} catch (URISyntaxException e) {
				return false;
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Starts a watchdog for each load: once timeout has passed the task checks progress
			// and, if it is below 100, sends a message to mHandler and cancels its own timer;
			// onPageFinished cancels the timer when the load ends.
			progress = 0;
			timer = new Timer();
			TimerTask tt = new TimerTask() {

				@Override
				public void run() {
					if (progress < 100) {
						Message msg = new Message();
						msg.what = 1;
						mHandler.sendMessage(msg);
						timer.cancel();
						timer.purge();
					}
				}
			};
			timer.schedule(tt, timeout, 1);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			timer.cancel();
			timer.purge();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Shows the no-network panel; tapping it or btn_refresh hides it again and reloads
			// through loading.
			mnonet.setVisibility(View.VISIBLE);
			view.loadUrl("");
		}

	}

	/**
	 * Timer of the current page load; each onPageStarted replaces it with a new one.
	 */
	private Timer timer;

	private volatile int progress;

	/**
	 * Milliseconds before the load watchdog first runs.
	 */
	private long timeout = 5 * 1000;

	private Handler mHandler = new Handler();

	/**
	 * js接口，返回选择地区的数据
	 * 
	 * @param id
	 * @param name
	 * @param mlat
	 * @param mlng
	 */

	@JavascriptInterface
	public void getmap(final String id, final String name, final String mlat, final String mlng) {
		// Called by the page script when a region is picked. Bridge calls arrive off the main
		// thread, so Location is posted to mHandlerwebview, which onCreate created on the main
		// thread. A call within 500 ms of the last accepted one is dropped.
		if (!isFastClick()) {
			mHandlerwebview.post(new Runnable() {
				@Override
				public void run() {
					Location(id, name, mlat, mlng);
				}
			});
		}
	}

	/**
	 * Returns true for a call less than 500 ms after the last accepted one without moving
	 * lastClickTime; otherwise it records the time and returns false. Calls at 0, 300 and 600 ms:
	 * the second is rejected, the third accepted because 600 minus 0 is at least 500. Static and
	 * synchronized, so every caller shares one window.
	 */
	public static synchronized boolean isFastClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	private void Location(String id, String name, String mlat, String mlng) {
		try {
			if (control) {// 为确保此方法只执行一次
				control = false;

				// From here on, back presses return to the web map instead of leaving.
				isSelectCity = true;// 选中城市
				lat = mlat;
				lng = mlng;
				// The selected bottom tab decides the side: places load the fishing_place banners
				// and select button2, tackle loads the seller banners and selects button4. Either
				// branch hides the web map, shows the list panel and sets mode_01 to match.
				if (lin_diaochang.isSelected()) {
					new get_banner_list("fishing_place").excute();

					cb2();
					if (!button2.isSelected()) {
						map_content.setVisibility(View.GONE);
						mwebview.setVisibility(View.GONE);
						rl_List.setVisibility(View.VISIBLE);
						re_diaoju.setVisibility(View.GONE);
						re_diaochang.setVisibility(View.VISIBLE);
						mode_01 = 0;
					} else {
						map_content.setVisibility(View.GONE);
						mwebview.setVisibility(View.GONE);
						rl_List.setVisibility(View.VISIBLE);
						re_diaoju.setVisibility(View.GONE);
						re_diaochang.setVisibility(View.VISIBLE);
						mode_01 = 0;
					}
				
				} else if(lin_diaoju.isSelected()){
		
					new get_banner_list("seller").excute();

					cb4();
					if (!button4.isSelected()) {
						map_content.setVisibility(View.GONE);
						mwebview.setVisibility(View.GONE);
						rl_List.setVisibility(View.VISIBLE);
						re_diaoju.setVisibility(View.VISIBLE);
						re_diaochang.setVisibility(View.GONE);
						mode_01 = 1;
					} else {
						map_content.setVisibility(View.GONE);
						mwebview.setVisibility(View.GONE);
						rl_List.setVisibility(View.VISIBLE);
						re_diaoju.setVisibility(View.VISIBLE);
						re_diaochang.setVisibility(View.GONE);
						mode_01 = 1;
					}
				}
			

				// Saves the pick with its id through AreaConfig and reads it back; the stored city
				// is used for the region lookup, falling back to "厦门" when it is null.
				AreaConfig.LocationCity = name;
				Area area = new Area("" + lat, "" + lng, name, id);
				AreaConfig.setArea(this, area);
				Area area2 = AreaConfig.readArea(this);
				tv_city.setText(name);
				region_id = id; // 记录选中地区的id

				tv_city2.setText(name);
				
				// A name containing "市" loses its last character before the weather request, so
				// "厦门市" is sent as "厦门".
				if (name.contains("市")) {
					new get_weather(name.substring(0, name.length() - 1)).excute();
				} else {
					new get_weather(name).excute();
					
				}
				
				// get_region3 ends in changeMode, which draws the content for the picked city with
				// the new region id.
				new get_region3(area2.city == null ? "厦门" : area2.city).excute();
	
			}
		} catch (Exception e) {
			// An exception reopens the gate, so the next pick can run the body again.
			control = true;
		}

	}

	/**
	 * 调用js方法
	 */
	public void changeDiaoJu() {
		// Runs the page's diaoju function with '2'; changeDiaoChang passes '1' instead.
		mwebview.loadUrl("javascript:diaoju('2')");
	}

	/**
	 * 调用js方法
	 */
	public void changeDiaoChang() {
		mwebview.loadUrl("javascript:diaoju('1')");
	}

	/**
	 * Set by fragments through setSelectedFragment from BackHandledInterface.
	 */
	private BackHandledFragment mBackHandedFragment;

	@Override
	public void setSelectedFragment(BackHandledFragment selectedFragment) {
		this.mBackHandedFragment = selectedFragment;
	}

	/**
	 * With a city picked, back returns to the web map on the current side and clears isSelectCity
	 * without leaving. Without one, on the place or tackle tab it asks the page to go back one
	 * step and finishes only if canGoBack holds, that is if the page last reported state 3 through
	 * labels; finishing also clears the saved area. On the other tabs the default back handling
	 * runs and the area is cleared.
	 */
	@Override
	public void onBackPressed() {
		// 回退键
		if (isSelectCity && lin_diaochang.isSelected()) {
			map_content.setVisibility(View.VISIBLE);
			mwebview.setVisibility(View.VISIBLE);
			rl_List.setVisibility(View.VISIBLE);
			re_diaoju.setVisibility(View.GONE);
			re_diaochang.setVisibility(View.VISIBLE);
			
			isSelectCity = false;
			cb1();
		}
		else if (isSelectCity && lin_diaoju.isSelected()) {
			map_content.setVisibility(View.VISIBLE);
			mwebview.setVisibility(View.VISIBLE);
			rl_List.setVisibility(View.VISIBLE);
			re_diaoju.setVisibility(View.VISIBLE);
			re_diaochang.setVisibility(View.GONE);
			
			
			
			isSelectCity = false;
			cb4();
		}
		else if (!isSelectCity && lin_diaochang.isSelected()) {
			cb1();
			goBack(1);
	
			if (canGoBack) {
				finish();
				AreaConfig.clearAreaData(this);
		
			}

		} else if (!isSelectCity && lin_diaoju.isSelected()) {
			cb4();
			goBack(1);

			if (canGoBack) {
				finish();
				AreaConfig.clearAreaData(this);
	
			}
		} else if (lin_yuediao.isSelected()) {

			super.onBackPressed();
			AreaConfig.clearAreaData(this);

		} else if (lin_mine.isSelected()) {
			super.onBackPressed();
			AreaConfig.clearAreaData(this);
	
		} else if (lin_mine2.isSelected()) {
			super.onBackPressed();
			AreaConfig.clearAreaData(this);

			
		}
	}

	/**
	 * Written only by labels from the page script and read by onBackPressed.
	 */
	private boolean canGoBack = false;

	/**
	 * js接口，供前段使用
	 * 
	 * @param state
	 */

	@JavascriptInterface
	public void labels(int state) {
		// Page callback: state 3 lets back close the activity, state 4 blocks it, and any other
		// value leaves the flag as it was.
		if (state == 3) {
			canGoBack = true;
		} else if (state == 4) {
			canGoBack = false;
		}

	}

	public void goBack(int step) {
		// Runs the page's goBack with the step count, for example goBack(1).
		mwebview.loadUrl("javascript:goBack(" + step + ")");
	}

	/**
	 * Returns to the web map the way onBackPressed does when a city is picked; with no city picked
	 * nothing changes.
	 */
	public void back_diaochang(View v) {
		if (isSelectCity && lin_diaochang.isSelected()) {
			map_content.setVisibility(View.VISIBLE);
			mwebview.setVisibility(View.VISIBLE);
			rl_List.setVisibility(View.VISIBLE);
			re_diaoju.setVisibility(View.GONE);
			re_diaochang.setVisibility(View.VISIBLE);
			isSelectCity = false;
		} else if (isSelectCity && lin_diaoju.isSelected()) {
			map_content.setVisibility(View.VISIBLE);
			mwebview.setVisibility(View.VISIBLE);
			rl_List.setVisibility(View.VISIBLE);
			re_diaoju.setVisibility(View.VISIBLE);
			re_diaochang.setVisibility(View.GONE);
			isSelectCity = false;
		}
	}

	public void back_diaoju(View v) {
		if (isSelectCity && lin_diaochang.isSelected()) {
			map_content.setVisibility(View.VISIBLE);
			mwebview.setVisibility(View.VISIBLE);
			rl_List.setVisibility(View.VISIBLE);
			re_diaoju.setVisibility(View.GONE);
			re_diaochang.setVisibility(View.VISIBLE);
			isSelectCity = false;
		} else if (isSelectCity && lin_diaoju.isSelected()) {
			map_content.setVisibility(View.VISIBLE);
			mwebview.setVisibility(View.VISIBLE);
			rl_List.setVisibility(View.VISIBLE);
			re_diaoju.setVisibility(View.VISIBLE);
			re_diaochang.setVisibility(View.GONE);
			isSelectCity = false;
		}
		// After the same return, the selection flags are reset so only button3 and button6 stay
		// selected.
		restoreState();
	}

	public void restoreState() {

		button1.setSelected(false);
		button2.setSelected(false);
		button3.setSelected(true);
		button6.setSelected(true);
		button4.setSelected(false);
		button5.setSelected(false);
		button_zc.setSelected(false);

		tv_xxcy.setSelected(false);
		img_xxcy.setSelected(false);

		tv_zbdc.setSelected(false);
		img_zbdc.setSelected(false);

		tv_fuli.setSelected(false);
		img_fuli.setSelected(false);

		tv_ppth.setSelected(false);
		img_ppth.setSelected(false);

		tv_zbdjd.setSelected(false);
		img_zbdjd.setSelected(false);

	}

	/**
	 * Same reset as restoreState, but with button1 as the only selected category.
	 */
	public void restoreState2() {

		button1.setSelected(true);
		button2.setSelected(false);
		button3.setSelected(false);
		button6.setSelected(false);
		button4.setSelected(false);
		button5.setSelected(false);
		button_zc.setSelected(false);

		tv_xxcy.setSelected(false);
		img_xxcy.setSelected(false);

		tv_zbdc.setSelected(false);
		img_zbdc.setSelected(false);

		tv_fuli.setSelected(false);
		img_fuli.setSelected(false);

		tv_ppth.setSelected(false);
		img_ppth.setSelected(false);

		tv_zbdjd.setSelected(false);
		img_zbdjd.setSelected(false);

	}

	/**
	 * Loads places of one place_type for a region with a LoadingDialog shown from start to end,
	 * keeps them in fishingdc for type 2 or fishingyjr for type 3, and draws them as mType 1
	 * markers. A "1" result recenters the map first and still goes through WebResult; an empty
	 * list clears the markers and recenters, and a null list leaves the map alone.
	 */
	private class FishAsynctask extends BaseAsynctask<Object> {

		private LoadingDialog dialog;
		private String region_id;

		private int place_type;

		public FishAsynctask(String region_id, int place_type) {
			this.region_id = region_id;
			this.place_type = place_type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadingDialog(TestActivity.this);
			dialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.get_fishing_place_list(handler, TestActivity.this, place_type, region_id, 100, 100);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (((String) result).equals("1")) {
				aMap.clear();
				try{LatLng XIAN = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(XIAN));// 移动地图
				}catch(Exception e){}
			}
			WebResult<Fishing> webResult = new WebResult<Fishing>((String) result, false, Fishing.class);
			List<Fishing> fishings = (List<Fishing>) webResult.getData();

			if (fishings != null) {
				if (place_type == 2) {
					fishingdc = new ArrayList<Fishing>();
					fishingdc.clear();
					fishingdc.addAll(fishings);
				} else if (place_type == 3) {
					fishingyjr = new ArrayList<Fishing>();
					fishingyjr.clear();
					fishingyjr.addAll(fishings);
				}
			}

			if (fishings != null) {
				if (fishings.size() != 0) {
					createFishPoint(fishings, place_type, 1);

				} else {
					aMap.clear();
					try{LatLng XIAN = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
					aMap.moveCamera(CameraUpdateFactory.changeLatLng(XIAN));// 移动地图
					}catch(Exception e){}
				}
			}

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	// 轮播用
	private void configImageLoader2() {
		// Banner image options: one placeholder for loading, empty URL and failure, with memory
		// and disk caching; configImageLoader builds the same for info-window images with a
		// different placeholder.
		options2 = new DisplayImageOptions.Builder().showStubImage(R.drawable.icon_img_default_1080_297) // 设置图片下载期间显示的图片 //0
				.showImageForEmptyUri(R.drawable.icon_img_default_1080_297) // 设置图片Uri为空或是错误的时候显示的图片 //1
				.showImageOnFail(R.drawable.icon_img_default_1080_297) // 设置图片加载或解码过程中发生错误显示的图片//2
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中 //3
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中 //4
				.build(); // 创建配置过得DisplayImageOption对象
	}

	private void configImageLoader() {
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.icon_img_default_635_385) // 设置图片下载期间显示的图片 //0
				.showImageForEmptyUri(R.drawable.icon_img_default_635_385) // 设置图片Uri为空或是错误的时候显示的图片 //1
				.showImageOnFail(R.drawable.icon_img_default_635_385) // 设置图片加载或解码过程中发生错误显示的图片//2
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中 //3
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中 //4
				.build(); // 创建配置过得DisplayImageOption对象
	}

	/**
	 * marker弹跳动画
	 */
	public void jumpPoint(final Marker marker) {
		// Each frame, reposted every 16 ms, sets the marker to a blend of its current position and
		// a point 100 pixels above where it started, weighted by the bounce-interpolated fraction
		// of 2000 ms; reposting stops once that fraction reaches 1.
		final Handler handler = new Handler();
		final long start = SystemClock.uptimeMillis();
		Projection proj = aMap.getProjection();
		Point startPoint = proj.toScreenLocation(marker.getPosition());
		startPoint.offset(0, -100);
		final LatLng startLatLng = proj.fromScreenLocation(startPoint);
		final Interpolator interpolator = new BounceInterpolator();
		handler.post(new Runnable() {
			@Override
			public void run() {
				long elapsed = SystemClock.uptimeMillis() - start;
				float t = interpolator.getInterpolation(elapsed / 2000.0f);
				double lng = t * marker.getPosition().longitude + (1.0f - t) * startLatLng.longitude;
				double lat = t * marker.getPosition().latitude + (1.0f - t) * startLatLng.latitude;
				marker.setPosition(new LatLng(lat, lng));
				aMap.invalidate();
				if (t < 1.0) {
					handler.postDelayed(this, 16);
				}
			}
		});
	}

	/**
	 * Fetches banner entries of the given type and rebuilds the carousel from
	 * data.list[i].image_url. A null or "1" result shows only a toast and keeps the old banners; a
	 * JSON error skips initialize.
	 */
	private class get_banner_list extends BaseAsynctask<Object> {
		private String type;

		public get_banner_list(String type) {
			this.type = type;
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			return DataProvider.get_banner_list(handler, TestActivity.this, type);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result == null || ((String) result).equals("1")) {
				Toast.makeText(getApplicationContext(), "网络连接异常，请重试", Toast.LENGTH_SHORT).show();
			} else {

				try {
					JSONArray list = new JSONObject((String) result).getJSONObject("data").getJSONArray("list");

					imageUrls.clear();
					for (int i = 0; i < list.length(); i++) {
						JSONObject jb = list.getJSONObject(i);
						String url = jb.getString("image_url");
					
						imageUrls.add(url);
					}
					initialize();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	// 鱼讯
	class get_news_list extends BaseAsynctask<Object> {

		@Override
		protected Object doInBackground(Object... params) {
			// Requests page number page for region_id; the scroll listener raises page before
			// starting this task.
			return DataProvider.get_news_list(handler, TestActivity.this, 38, page, region_id);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Cleared first, so even a failed parse lets the next idle scroll try again.
			isLoading = false;

			try {
				if (result != null) {

					JSONObject jb = new JSONObject((String) result);
					List<Info> infos = new ArrayList<Info>();
					infos.clear();
					JSONArray ja = jb.getJSONObject("data").getJSONArray("list");
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jb2 = ja.getJSONObject(i);
						int id = jb2.getInt("id");

						String title = jb2.getString("title");
						String content = jb2.getString("intro");
						String create_time = jb2.getString("update_time");
						Info info = new Info(id, title, content, create_time, null, null, null);
						infos.add(info);
					}
					// getCount includes the footer row, so getCount() minus 1 is the number of
					// loaded items, counted before this page is appended; with 40 items and
					// total_rows 40 there is nothing more to load.
					long count = jb.getJSONObject("data").getJSONObject("page").getInt("total_rows");
					if ((lv_yuxun.getCount() - 1) >= count) { // getCount()：列表条目总数
						hasMoreData = false;
						footLoadingLayout.setVisibility(View.GONE);
						footLoadingPB.setVisibility(View.GONE);
						footLoadingText.setText("没有更多了");
					}
					// A page shorter than 20 items is taken as the last one; a full page turns
					// paging back on and shows the footer spinner, overriding the total_rows
					// result above.
					if (infos.size() < 20) {
						hasMoreData = false;
						footLoadingLayout.setVisibility(View.INVISIBLE);
						footLoadingPB.setVisibility(View.GONE);
						footLoadingText.setText("没有更多了");
					} else {
						hasMoreData = true;
						footLoadingLayout.setVisibility(View.VISIBLE);
						footLoadingPB.setVisibility(View.VISIBLE);
					}
					// Page 1 replaces the list instead of appending to it.
					if (page == 1) {
						minfos.clear();
						footLoadingText.setText("正在加载...");
					}
					minfos.addAll(infos);
					yadapter.notifyDataSetChanged();
					// Keeps the panel hidden while another page is in front.
					if (lin_yuediao.isSelected() || lin_mine.isSelected()) {// 在其他界面时候隐藏
						re_yuxun.setVisibility(View.GONE);
					} else {
						if (lv_yuxun.getCount() > 0) {
							re_yuxun.setVisibility(View.VISIBLE);
						} else {
							re_yuxun.setVisibility(View.GONE);
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// A parse error undoes the page increment, so the same page is requested next
				// time.
				if (page > 1) {
					page--;
				}
			}

		}
	}

	// 拍拍
	class get_news_list2 extends BaseAsynctask<Object> {

		@Override
		protected Object doInBackground(Object... arg0) {
			// Same paging scheme as get_news_list, using newpage and newhasMoreData; each item
			// also carries price, telphone and its array of image URLs.
			return DataProvider.get_news_list(handler, TestActivity.this, 39, newpage, region_id);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			newisLoading = false;

			try {
				if (result != null) {
					ArrayList<Info> infos2 = new ArrayList<Info>();
					infos2.clear();
					JSONObject jb = new JSONObject((String) result);
					JSONArray ja = jb.getJSONObject("data").getJSONArray("list");
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jb2 = ja.getJSONObject(i);
						int id = jb2.getInt("id");

						String title = jb2.getString("title");
						String content = jb2.getString("intro");
						String create_time = jb2.getString("update_time");
						String price = jb2.getString("price");
						String telphone = jb2.getString("telphone");
						JSONArray jaa = jb2.getJSONArray("image");

						ArrayList<String> image = new ArrayList<String>();// 保存要的数据到image集合
						for (int j = 0; j < jaa.length(); j++) {
							image.add(jaa.getString(j));
						}

						Info info = new Info(id, title, content, create_time, image, price, telphone);
						infos2.add(info);
					}
					long count = jb.getJSONObject("data").getJSONObject("page").getInt("total_rows");
					if ((lv_ppfb.getCount() - 1) >= count) { // getCount()：列表条目总数
						newhasMoreData = false;
						footLoadingLayout2.setVisibility(View.GONE);
						footLoadingPB2.setVisibility(View.GONE);
						footLoadingText2.setText("没有更多了");
					}

					if (infos2.size() < 20) {
						newhasMoreData = false;
						footLoadingLayout2.setVisibility(View.INVISIBLE);
						footLoadingPB2.setVisibility(View.GONE);
						footLoadingText2.setText("没有更多了");
					} else {
						newhasMoreData = true;
						footLoadingLayout2.setVisibility(View.VISIBLE);
						footLoadingPB2.setVisibility(View.VISIBLE);
					}
					if (newpage == 1) {
						minfos2.clear();
						footLoadingText2.setText("正在加载...");
					}
					minfos2.addAll(infos2);
					yadapter2.notifyDataSetChanged();
					// The first list's panel is hidden while tv_ppth is selected, so only this
					// list shows.
					if (tv_ppth.isSelected()) {
						re_yuxun.setVisibility(View.GONE);
					}
					// This list stays hidden while the tv_zbdjd sub-tab or another page is in
					// front.
					if (lin_yuediao.isSelected() || lin_mine.isSelected() || tv_zbdjd.isSelected()) {// 在其他界面时候隐藏
						re_ppfb.setVisibility(View.GONE);
					} else {
						if (lv_ppfb.getCount() > 0) {
							re_ppfb.setVisibility(View.VISIBLE);
						} else {
							re_ppfb.setVisibility(View.GONE);
						}
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
				if (newpage > 1) {
					newpage--;
				}
			}

		}
	}

	/**
	 * Loads the next page when scrolling stops with the footer visible as the last row and only if
	 * more data is expected and no request is running. With 20 items plus the footer, positions
	 * run 0 to 20, so position 20 must be the last visible one.
	 */
	public class NewOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == SCROLL_STATE_IDLE) {
				if (minfos == null) {
					return;
				}
				int lasPos = view.getLastVisiblePosition();
				if (hasMoreData && !isLoading && lasPos == lv_yuxun.getCount() - 1) {
					page++;
					isLoading = true;
					new get_news_list().excute();
				}
			}
		}

		@Override
		public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

		}

	}

	/**
	 * Same rule for the second list, driven by newpage, newhasMoreData and newisLoading.
	 */
	public class New2OnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == SCROLL_STATE_IDLE) {
				if (minfos2 == null) {
					return;
				}
				int lasPos = view.getLastVisiblePosition();
				if (newhasMoreData && !newisLoading && lasPos == lv_ppfb.getCount() - 1) {
					newpage++;
					newisLoading = true;
					new get_news_list2().excute();
				}
			}
		}

		@Override
		public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

		}

	}

	/**
	 * Resolves a city name to info.region_id, saves it in both the field and AreaConfig, and
	 * reloads the content through QieHuan. A JSON error leaves the previous region in place.
	 */
	private class get_region extends BaseAsynctask<Object> {
		private String city_name;

		public get_region(String city_name) {
			this.city_name = city_name;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.get_region(handler, city_name);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			try {
				JSONObject jb = new JSONObject((String) result);
				region_id = jb.getJSONObject("info").getString("region_id");
				AreaConfig.setRegion_id(TestActivity.this, region_id);
				QieHuan();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Identical to get_region; used by the request-code 5 path of onActivityResult.
	 */
	private class get_region2 extends BaseAsynctask<Object> {
		private String city_name;

		public get_region2(String city_name) {
			this.city_name = city_name;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.get_region(handler, city_name);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			try {
				JSONObject jb = new JSONObject((String) result);
				region_id = jb.getJSONObject("info").getString("region_id");
				AreaConfig.setRegion_id(TestActivity.this, region_id);
				QieHuan();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Same lookup as get_region, but it ends in changeMode so the current mode is redrawn, which
	 * Location relies on after a page pick.
	 */
	private class get_region3 extends BaseAsynctask<Object> {
		private String city_name;

		public get_region3(String city_name) {
			this.city_name = city_name;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.get_region(handler, city_name);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			try {
				JSONObject jb = new JSONObject((String) result);
				region_id = jb.getJSONObject("info").getString("region_id");
				AreaConfig.setRegion_id(TestActivity.this, region_id);
				changeMode();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 展示当前城市的地图钓具店
	 */
	private class get_seller_list extends BaseAsynctask<Object> {

		/**
		 * Loads every shop of a region and draws them through HuiZhiDjMap as place_type 4 markers.
		 * A "1" result or a null data list clears the markers and recenters first; the dialog is
		 * dismissed and dropped at the end.
		 */
		private LoadingDialog dialog;
		private String region_id;

		public get_seller_list(String region_id) {
			this.region_id = region_id;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadingDialog(TestActivity.this);
			dialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.get_seller_list(handler, TestActivity.this, region_id, -1);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (((String) result).equals("1")) {
				aMap.clear();
				try{LatLng XIAN = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(XIAN));// 移动地图
				}catch(Exception e){}
			}

			WebResult<Fishing> webResult = new WebResult<Fishing>((String) result, false, Fishing.class);
			djfishings = (List<Fishing>) webResult.getData();
			if (webResult.getData() == null) {
				aMap.clear();
				try{LatLng XIAN = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(XIAN));// 移动地图
				}catch(Exception e){}
			}

			HuiZhiDjMap(djfishings, 4);

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		}
	}

	/**
	 * Fills the weather strip from data.today when status is 1 and sets txt_total to
	 * data.fishing_place. On the tackle tab the strip stays hidden either way; with any other
	 * status the strip is hidden and its texts reset.
	 */
	private class get_weather extends BaseAsynctask<Object> {
		private String city_name;

		public get_weather(String city_name) {
			this.city_name = city_name;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.get_weather(handler, city_name);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			try {
				JSONObject jb = new JSONObject((String) result);
				if (jb.getInt("status") == 1) {
					JSONObject today = jb.getJSONObject("data").getJSONObject("today");
					// 获取钓场数量
					String fishing_place = jb.getJSONObject("data").getString("fishing_place");
					jb.getJSONObject("data").getString("item");
					txt_total.setText(fishing_place);
					
					new StringBuffer();
					String fengxiang = today.getString("fengxiang");
					String fengli = today.getString("fengli");
					String hightemp = today.getString("hightemp");
					String lowtemp = today.getString("lowtemp");
					String type = today.getString("type");

					JSONObject tide = today.getJSONObject("tide");

					tv_01.setText(type);
					tv_02.setText(lowtemp + "~" + hightemp);
					tv_03.setText(fengxiang + fengli);

					// Only the first entry of day_max is shown: it is taken as epoch seconds,
					// multiplied by 1000 and formatted as HH:mm in the device time zone, so 3600
					// shows 01:00 on a device set to UTC. A null day_max shows the no-tide text.
					if (!tide.isNull("day_max")) {
						JSONArray ja = tide.getJSONArray("day_max");
						for (int i = 0; i < ja.length();) {
							long value = ja.getLong(0);
							SimpleDateFormat sf = new SimpleDateFormat("HH:mm");
							String s = sf.format(new Date(value * 1000l));
							tv_04.setText("今日高潮:" + s);
							break;
						}
					} else {
						tv_04.setText("今日高潮:无");

					}

					if (lin_diaoju.isSelected()) {
						tv_weather.setVisibility(View.GONE);
					} else {
						tv_weather.setVisibility(View.VISIBLE);
					}
				} else {

					if (lin_diaoju.isSelected()) {
						tv_weather.setVisibility(View.GONE);
					} else {
						tv_weather.setVisibility(View.GONE);
						tv_01.setText("查询不到该城市天气");
						tv_02.setText("");
						tv_03.setText("");
						tv_04.setText("");
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

}
