/*
 * Checks the home screen, TestActivity: its bottom tabs, the China map page that picks the city,
 * and the six list tabs. It also covers the map mode with server markers, the banner dots and row
 * clicks, the update offer, and the reload after a map load error. Each test stores the activity
 * in the home field. tap() clicks a view, waits for loading and returns every text in the window,
 * and markers() returns the titles of the on-screen markers, one per line. Negative checks on
 * these strings confirm what a screen no longer shows.
 */
package com.telsavex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ListView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.telsavex.AppRun;
import com.telsavex.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private TestActivity home;

	@Before
	public void host() {
		AppRun.host();
		// control is static, so it outlives a test in the same process; resetting it here keeps
		// one test's changes from reaching the next.
		TestActivity.control = true; // as in a fresh app process
	}

	/**
	 * Waits 1200 ms after the click so a screen that loads from the server shows its rows before
	 * the text is read.
	 */
	private String tap(int id) {
		home.findViewById(id).performClick();
		AppRun.settle(1200);
		return AppRun.texts(home.getWindow().getDecorView());
	}

	private String markers() {
		StringBuilder s = new StringBuilder();
		for (Marker m : ((MapView) home.findViewById(R.id.map)).getMap().getMapScreenMarkers()) {
			s.append(m.getTitle()).append('\n');
		}
		return s.toString();
	}

	@Test
	public void bottomTabsShowTheirScreens() {
		home = AppRun.home();
		// Each check also requires a name from the previous screen to be absent, so a tab hides
		// the screen it replaces.
		String s = tap(R.id.lin_diaoju);
		assertTrue(s, s.contains("光威 战斗鱼 5.4米台钓竿") && !s.contains("杏林湾黑坑钓场"));
		s = tap(R.id.lin_yuediao);
		assertTrue(s, s.contains("今天在杏林湾上了一条八斤的草鱼！") && !s.contains("光威"));
		s = tap(R.id.lin_mine);
		assertTrue(s, s.contains("协会简介") && !s.contains("草鱼"));
		s = tap(R.id.lin_mine2);
		assertTrue(s, s.contains("登录/注册") && !s.contains("协会简介"));
		s = tap(R.id.lin_diaochang);
		assertTrue(s, s.contains("杏林湾黑坑钓场") && s.contains("22℃~28℃") && !s.contains("登录/注册"));
	}

	@Test
	public void chinaMapPicksCityAndBackKeyLeavesOnlyFromTheTopLevel() throws Exception {
		home = AppRun.home();
		// At start the map page is showing, and a back press there keeps it showing.
		home.onBackPressed();
		assertEquals(View.VISIBLE, home.findViewById(R.id.map_content).getVisibility());
		Class<String> t = String.class; // the page can call only annotated bridge methods
		assertTrue(TestActivity.class.getMethod("getmap", t, t, t, t).isAnnotationPresent(JavascriptInterface.class));
		assertTrue(TestActivity.class.getMethod("labels", int.class).isAnnotationPresent(JavascriptInterface.class));
		home.getmap("1268", "福州", "26.074508", "119.296494"); // as the page does on a tap
		AppRun.settle(1500);
		String s = AppRun.texts(home.getWindow().getDecorView());
		// Picking a city hides the map page and loads that city's places and weather in place of
		// the default ones.
		assertEquals(View.GONE, home.findViewById(R.id.map_content).getVisibility());
		assertTrue(s, s.contains("闽江口海钓基地") && s.contains("小雨") && !s.contains("杏林湾黑坑钓场"));
		home.onBackPressed();
		home.onBackPressed(); // the page is below the country level: the app stays
		assertFalse(home.isFinishing());
		home.labels(3); // the page reports the country level
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void sixListTabsLoadTheirLists() {
		home = AppRun.home();
		assertTrue(tap(R.id.button1).contains("海沧渔家乐"));
		assertTrue(tap(R.id.button3).contains("杏林湾本周六放鱼500斤"));
		assertTrue(tap(R.id.button_zc).contains("老林导钓"));
		assertTrue(tap(R.id.button2).contains("五缘湾海钓基地"));
		// button5 and button4 are on the tackle tab, so that tab is opened before them.
		tap(R.id.lin_diaoju);
		assertTrue(tap(R.id.button5).contains("鸿运渔具店"));
		assertTrue(tap(R.id.button4).contains("佳钓尼 黑坑竿 4.5米"));
	}

	@Test
	public void mapModeShowsServerMarkersAndNews() {
		home = AppRun.home();
		tap(R.id.mode00_qh);
		assertEquals(View.VISIBLE, home.findViewById(R.id.rl_map).getVisibility());
		Location me = ((MapView) home.findViewById(R.id.map)).getMap().getMyLocation(); // the map's my-location point
		// The 1e-6 tolerance allows for floating-point rounding in the stored coordinate.
		assertEquals(24.488718, me.getLatitude(), 1e-6);
		String m = markers();
		assertTrue(m, m.contains("杏林湾黑坑钓场") && m.contains("五缘湾海钓基地") && !m.contains("海沧渔家乐"));
		tap(R.id.tv_zuchuan);
		m = markers();
		assertTrue(m, m.contains("海沧渔家乐") && m.contains("环岛路租船海钓") && !m.contains("杏林湾"));
		Marker boat = ((MapView) home.findViewById(R.id.map)).getMap().getMapScreenMarkers().get(0);
		View window = home.getInfoWindow(boat);
		assertTrue(AppRun.texts(window), AppRun.texts(window).contains("km")); // from the device's location
		window.performClick();
		Intent place = shadowOf(home).getNextStartedActivity();
		// Clicking the info window starts the place page with the marker's snippet as the id
		// extra, so the snippet carries the place id.
		assertEquals(boat.getSnippet(), place.getStringExtra("id"));
		String s = tap(R.id.tv_mianfei);
		assertTrue(s, s.contains("五缘湾近期鲈鱼活跃"));
		assertEquals(3 + 1, ((ListView) home.findViewById(R.id.lv_yuxun)).getCount()); // rows and footer
		tap(R.id.lin_diaoju);
		s = tap(R.id.mode01_qh);
		assertTrue(s, s.contains("鸿运渔具 台钓竿特价") && s.contains("￥199.00"));
		tap(R.id.tv_teyue2);
		m = markers();
		assertTrue(m, m.contains("鸿运渔具店") && m.contains("渔乐汇钓具超市") && !m.contains("闽都渔具"));
	}

	@Test
	public void bannersCycleAndRowsOpenPlaceShopProduct() {
		home = AppRun.home();
		ViewGroup dots = (ViewGroup) home.findViewById(R.id.layout_viewpager_indicator);
		assertEquals(3, dots.getChildCount());
		ListView places = (ListView) home.findViewById(R.id.dc_conent).findViewById(R.id.listview);
		// Position 1 is the second place row, and its click passes the place name in the name
		// extra.
		shadowOf(places).performItemClick(1);
		Intent i = shadowOf(home).getNextStartedActivity();
		assertEquals(Fishing_Details2.class.getName(), i.getComponent().getClassName());
		assertEquals("五缘湾海钓基地", i.getStringExtra("name"));
		tap(R.id.lin_diaoju);
		shadowOf((ListView) home.findViewById(R.id.ppfb_conent).findViewById(R.id.lv)).performItemClick(0);
		i = shadowOf(home).getNextStartedActivity();
		assertEquals(ActivityDJPDetail.class.getName(), i.getComponent().getClassName());
		tap(R.id.button5);
		shadowOf((ListView) home.findViewById(R.id.djd_conent).findViewById(R.id.listview)).performItemClick(0);
		i = shadowOf(home).getNextStartedActivity();
		assertEquals(Fishing_tackle_Details2.class.getName(), i.getComponent().getClassName());
		assertEquals("1", i.getStringExtra("id"));
	}

	@Test
	public void newerVersionOffersUpdateThatDownloadsAndInstalls() {
		// The versionName is set to 0.9 so the version the server offers is newer and the update
		// dialog shows. Mounted external storage gives the download somewhere to be written.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.telsavex").versionName = "0.9";
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		home = AppRun.home();
		android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修复已知问题", shadowOf(d).getMessage());
		d.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		// The 4000 ms wait gives the download time to finish before the install Intent is read.
		AppRun.settle(4000);
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// A non-empty file at the Intent's path shows the download was written out before the
		// install was requested.
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}

	@Test
	public void refreshReloadsTheMapPageAfterALoadError() {
		home = AppRun.home();
		WebView web = (WebView) home.findViewById(R.id.webView1);
		// Reporting a load error to the WebViewClient, as the WebView itself would, makes the
		// nonet view show.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "file:///android_asset/chinamap/index.html");
		assertEquals(View.VISIBLE, home.findViewById(R.id.nonet).getVisibility());
		tap(R.id.btn_refresh);
		assertEquals(View.GONE, home.findViewById(R.id.nonet).getVisibility());
		// Refresh hides nonet and loads the China map asset again.
		assertEquals("file:///android_asset/chinamap/index.html", shadowOf(web).getLastLoadedUrl());
	}
}
