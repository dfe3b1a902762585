/*
 * Taps through the home screen's 钓友圈, association and 我的 tabs, checking what each shows and which
 * screen each entry starts. Each test keeps the home activity in the field home. The tap helper
 * uses it to resolve nested ids, click, settle and return the screen text. The next helper uses it
 * to check the class of the next started intent without opening that screen.
 */
package com.telsavex.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import com.telsavex.AppRun;
import com.telsavex.R;
import com.telsavex.app.activity.AboutActivity;
import com.telsavex.app.activity.CityActivity;
import com.telsavex.app.activity.FishingCultureActivity;
import com.telsavex.app.activity.LoginActivity;
import com.telsavex.app.activity.MemberActivity;
import com.telsavex.app.activity.NotMemberActivity;
import com.telsavex.app.activity.Person_Data_Activity;
import com.telsavex.app.activity.TestActivity;
import com.telsavex.app.activity.WebActivity;
import com.telsavex.app.activity.XieHuiJianJie_Activity;
import com.telsavex.app.activity.XiehuiDetailsActivity;
import com.telsavex.app.util.AreaConfig;
import com.telsavex.app.util.DataProvider;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

	/**
	 * Set at the start of each test; tap and next both read it.
	 */
	private TestActivity home;

	@Before
	public void host() {
		AppRun.host();
		TestActivity.control = true; // as in a fresh app process
	}

	/** Taps the view with the last id, looked up inside the views of the ids before it. */
	private String tap(int... ids) {
		// Each id is looked up inside the view found for the id before it. A call such as
		// tap(diaoyou, img_shuoshou) therefore reaches the button under that tab even if other
		// tabs use the same id.
		View v = home.getWindow().getDecorView();
		for (int id : ids) {
			v = v.findViewById(id);
		}
		v.performClick();
		// Settles so background loads finish before the returned text is read.
		AppRun.settle(1200);
		return AppRun.texts(home.getWindow().getDecorView());
	}

	private void next(Class<? extends Activity> expected) {
		// getNextStartedActivity removes the intent it returns, so successive calls check started
		// screens in order.
		assertEquals(expected.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anglersCircleTabsGuidesByCityAndMineShortcut() {
		home = AppRun.home();
		tap(R.id.lin_yuediao);
		tap(R.id.diaoyou, R.id.img_shuoshou);
		next(LoginActivity.class); // posting needs a login
		// The default city lists 阿强路亚 and not 闽江钓友; picking 福州 below should swap them.
		String s = tap(R.id.diaoyou, R.id.tab_daodiao);
		assertTrue(s, s.contains("阿强路亚") && !s.contains("闽江钓友"));
		tap(R.id.diaoyou, R.id.lin_city);
		CityActivity city = AppRun.follow(home, CityActivity.class);
		AppRun.settle(1000);
		GridView hot = (GridView) city.findViewById(R.id.grid_hot);
		// Builds the grid's child views, so the first one exists for performItemClick.
		shadowOf(hot).populateItems();
		hot.performItemClick(hot.getChildAt(0), 0, 0); // 福州
		// Passes the city screen's result intent back to home with RESULT_OK, as returning from
		// that screen would.
		shadowOf(home).receiveResult(city.getIntent(), Activity.RESULT_OK, shadowOf(city).getResultIntent());
		AppRun.settle(1500);
		s = AppRun.texts(home.getWindow().getDecorView());
		assertTrue(s, s.contains("闽江钓友") && !s.contains("阿强路亚"));
		// Without a login, the mine shortcut shows the login prompt in place of the city's list.
		s = tap(R.id.diaoyou, R.id.img_mine);
		assertTrue(s, s.contains("登录/注册") && !s.contains("闽江钓友"));
	}

	@Test
	public void associationBannersAndEntries() {
		home = AppRun.home();
		tap(R.id.lin_mine);
		// The association tab shows all three banners before any is tapped.
		for (int id : new int[] { R.id.iv_banner1, R.id.iv_banner2, R.id.iv_banner3 }) {
			assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
		}
		tap(R.id.iv_banner3); // its link lacks the article id: nothing opens
		assertNull(shadowOf(home).getNextStartedActivity());
		tap(R.id.iv_banner2);
		WebActivity web = AppRun.follow(home, WebActivity.class);
		assertTrue(shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/web/join.html"));
		tap(R.id.iv_banner1);
		XiehuiDetailsActivity news = AppRun.follow(home, XiehuiDetailsActivity.class);
		AppRun.settle(1000);
		assertTrue(AppRun.texts(news.getWindow().getDecorView()).contains("本地媒体报道协会放流活动"));
		tap(R.id.ll_xiehuijianjie);
		next(XieHuiJianJie_Activity.class);
		tap(R.id.ll_chuidiaowenhua);
		FishingCultureActivity culture = AppRun.follow(home, FishingCultureActivity.class);
		AppRun.settle(1000);
		assertTrue(AppRun.texts(culture.getWindow().getDecorView()).contains("闽南钓鱼文化漫谈"));
		// Applying without a login opens the login screen. After logging in, the same tap opens
		// NotMemberActivity for this user.
		tap(R.id.btn_apply);
		next(LoginActivity.class);
		AppRun.login("13900000000", "654321");
		tap(R.id.btn_apply);
		next(NotMemberActivity.class);
	}

	@Test
	public void mineShowsLoginStateBadgeAndEntries() throws Exception {
		home = AppRun.home();
		tap(R.id.lin_mine2);
		// Before a login, messages lead to the login screen while About opens directly.
		tap(R.id.re_message);
		next(LoginActivity.class);
		tap(R.id.rl_about);
		next(AboutActivity.class);
		AppRun.login("13800000000", "123456");
		// Home is opened again after the login so the 我的 tab reads the logged-in user.
		home = AppRun.home();
		String s = tap(R.id.lin_mine2);
		assertTrue(s, s.contains("海边老钓手") && s.contains("XM00001") && s.contains("56.00元") && s.contains("128.50元"));
		// The unread count comes from DataProvider. A count of 3, for example, must appear in the
		// text as 我的, newline, 3, newline; a count of 0 is not checked.
		String unread = new JSONObject(DataProvider.unread(null, home)).getString("data");
		assertTrue(s, unread.equals("0") || s.contains("我的\n" + unread + "\n"));
		tap(R.id.re_userinfo);
		next(Person_Data_Activity.class);
		tap(R.id.rl_join);
		next(MemberActivity.class);
	}

	@Test
	public void avatarFromGalleryIsUploaded() throws Exception {
		AppRun.login("13900000000", "654321");
		home = AppRun.home();
		tap(R.id.lin_mine2);
		tap(R.id.img_mypic);
		// The album option asks for a picture with ACTION_GET_CONTENT, and only the intent's
		// action is checked.
		ShadowDialog.getLatestDialog().findViewById(R.id.rel_album).performClick();
		Intent pick = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// Writes a 600×400 PNG to the cache dir and returns its file URI as the picked picture.
		File photo = new File(home.getCacheDir(), "photo.png");
		FileOutputStream out = new FileOutputStream(photo);
		android.graphics.Bitmap.createBitmap(600, 400, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		AppRun.settle(1500);
		// Reads the user back through get_user with the saved access token and checks the stored
		// avatar path.
		String token = AreaConfig.getUser(home).getAccess_token();
		String avatar = new JSONObject(DataProvider.get_user(null, home, token)).getJSONObject("data").getString("avatar");
		assertTrue(avatar, avatar.contains("/img/avatar_2_"));
	}
}
