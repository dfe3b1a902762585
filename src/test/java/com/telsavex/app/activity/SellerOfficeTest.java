/*
 * Robolectric tests that drive the seller back office from the home screen. Each test logs in with
 * a phone number, taps through the mine tab, and checks toasts, shown texts and the screens that
 * open next. The helpers build on each other: tapBackOffice logs in and taps, backOffice follows
 * into the office screen, and entry opens one grid cell from there. pickPicture, returnTo and edit
 * pass activity results back the way the system would. SellerOrderTest and SellerProductTest
 * import these helpers, so changing their taps or waits changes those tests too.
 */
package com.telsavex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.sitech.oncon.barcode.core.CaptureActivity;
import com.telsavex.AppRun;
import com.telsavex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class SellerOfficeTest {

	/**
	 * Calls AppRun.host() before every test, so no test relies on another having run first.
	 */
	@Before
	public void host() {
		AppRun.host();
	}

	/** Home → 我的 → 商家后台, logged in as the given user; returns the home screen after the tap. */
	static TestActivity tapBackOffice(String phone) {
		// The phone number decides where the tap leads. With 13700000000 it opens the application
		// form in userAppliesToBeATackleShop, while 13800000000 and 13600000000 reach the office.
		// The settles of 300 and 1000 ms let the tab switch and the tap finish before the caller
		// reads the screen.
		AppRun.login(phone, "123456");
		TestActivity home = AppRun.home();
		home.findViewById(R.id.lin_mine2).performClick();
		AppRun.settle(300);
		home.findViewById(R.id.rl_sjht).performClick();
		AppRun.settle(1000);
		return home;
	}

	/**
	 * This only suits users whose tap opens Acticity_ShangJiaHouTai. The extra 800 ms lets the
	 * office content load before a test reads its grid or banner.
	 */
	static Acticity_ShangJiaHouTai backOffice(String phone) {
		Acticity_ShangJiaHouTai office = AppRun.follow(tapBackOffice(phone), Acticity_ShangJiaHouTai.class);
		AppRun.settle(800);
		return office;
	}

	/**
	 * Clicks the cell at the given position and returns the screen it opens, typed as next.
	 * getChildAt indexes laid-out children, so the position must be a visible cell. Across these
	 * tests, 0 opens the shop profile, 1 the goods, 3 ActivityExtension and 4 the order list.
	 */
	static <T extends Activity> T entry(Acticity_ShangJiaHouTai office, int position, Class<T> next) {
		GridView gv = (GridView) office.findViewById(R.id.gv);
		gv.performItemClick(gv.getChildAt(position), position, position);
		T screen = AppRun.follow(office, next);
		AppRun.settle(1000);
		return screen;
	}

	@Test
	public void backOfficeHomeOpensItsEntriesAndTheScanner() {
		Acticity_ShangJiaHouTai office = backOffice("13800000000");
		// Gathers every text under the decor view, so a failing assertion prints the whole screen
		// as its message.
		String shown = AppRun.texts(office.getWindow().getDecorView());
		assertTrue(shown, shown.contains("商家简介") && shown.contains("订单统计"));
		// the one back-office banner, with the copies at both ends that let it loop
		assertEquals(3, ((ViewPager) office.findViewById(R.id.viewPager222)).getAdapter().getCount());
		GridView gv = (GridView) office.findViewById(R.id.gv);
		// Cell 5 opens no screen and only shows a toast.
		gv.performItemClick(gv.getChildAt(5), 5, 5);
		assertEquals("待开放", ShadowToast.getTextOfLatestToast());
		entry(office, 3, ActivityExtension.class);
		// The top-right icon starts the barcode scanner.
		office.findViewById(R.id.iv_right).performClick();
		AppRun.follow(office, CaptureActivity.class);
	}

	/** Answers the picture request the screen made last with a picture file, as the gallery would. */
	static void pickPicture(Activity screen) throws Exception {
		// Takes the pending startActivityForResult request, so the answer matches that request's
		// intent and code. The screen must have started one just before.
		ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
		shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pictureFile())));
	}

	/** A picture file on the device. */
	static File pictureFile() throws Exception {
		// A 40 by 30 PNG written to a temp file. Its file Uri is what the screen receives as the
		// chosen picture.
		File file = File.createTempFile("pick", ".png");
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
		return file;
	}

	@Test
	public void userAppliesToBeATackleShop() throws Exception {
		// This user has no shop yet, so the same tap that opens the office for other users lands
		// on the application form.
		SjhtSqActivity apply = AppRun.follow(tapBackOffice("13700000000"), SjhtSqActivity.class);
		// Submitting an empty form stops at the first check, the missing seller type.
		apply.findViewById(R.id.submit).performClick();
		assertEquals("请选择商家类型", ShadowToast.getTextOfLatestToast());
		// Opens the type choice and then picks the tackle-shop row.
		apply.findViewById(R.id.re_sjlx).performClick();
		apply.findViewById(R.id.re_djd).performClick();
		((EditText) apply.findViewById(R.id.et_sj_name)).setText("码头渔具");
		apply.findViewById(R.id.re_ssdq).performClick();
		// Accepts the region dialog with the value it already shows.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		((EditText) apply.findViewById(R.id.et_xxdz)).setText("海沧大道9号");
		((EditText) apply.findViewById(R.id.et_sjhm)).setText("13700000000");
		// Each picture row starts a picture request, and pickPicture answers it before the next
		// row is clicked. This way every request meets its own result.
		for (int id : new int[] { R.id.re_fryyzz, R.id.re_sfzzm, R.id.re_sfzfm }) {
			apply.findViewById(id).performClick();
			pickPicture(apply);
		}
		apply.findViewById(R.id.submit).performClick();
		AppRun.settle(1500);
		assertEquals("申请已提交,请等待审核", ShadowToast.getTextOfLatestToast());
		// A successful submit finishes the form.
		assertTrue(apply.isFinishing());
		// A second tap no longer opens the form and only toasts that the application is under
		// review.
		tapBackOffice("13700000000");
		assertEquals("商家正在审核中,请耐心等待", ShadowToast.getTextOfLatestToast());
	}

	/** Hands a finished screen's result to the screen that started it, as the system would. */
	static void returnTo(Activity caller, Activity done) {
		// Only a finished screen has a result to hand back, so this assert catches a save that was
		// refused. The caller receives the done screen's own intent, result code and data, then
		// gets 1000 ms to refresh.
		assertTrue(done.isFinishing());
		shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		AppRun.settle(1000);
	}

	/** Opens the editor a row starts, types the text and saves it. */
	static void edit(ActivitySJJJ profile, int row, Class<? extends Activity> editor, int box, String text) {
		// The steps must run in this order: click the row, type, submit, settle, then returnTo.
		// returnTo asserts that the editor has already finished.
		profile.findViewById(row).performClick();
		Activity screen = AppRun.follow(profile, editor);
		((EditText) screen.findViewById(box)).setText(text);
		screen.findViewById(R.id.btn_submit).performClick();
		AppRun.settle(1000);
		returnTo(profile, screen);
	}

	@Test
	public void sellerEditsTheShopProfile() {
		// Grid cell 0 opens the shop profile.
		ActivitySJJJ profile = entry(backOffice("13800000000"), 0, ActivitySJJJ.class);
		String shown = AppRun.texts(profile.getWindow().getDecorView());
		assertTrue(shown, shown.contains("钓具店") && shown.contains("鸿运渔具店"));
		edit(profile, R.id.re_sjname, ActivityUpdateSjName.class, R.id.et_name, "鸿运渔具店(总店)");
		// For the intro, the text view itself is the row that opens its editor.
		edit(profile, R.id.tv_intro, ActivityUpdateJJContent.class, R.id.et_name, "新到一批路亚竿");
		edit(profile, R.id.re_sjhm, ActivityUpdateSjContact.class, R.id.et_name, "0592-5554002");
		// The address takes two steps, the region dialog and then the street field. The label
		// checked later shows the dialog's region followed by the typed street text.
		profile.findViewById(R.id.re_ssdq).performClick();
		ActivityUpdateJJAddress address = AppRun.follow(profile, ActivityUpdateJJAddress.class);
		address.findViewById(R.id.re_ssdq).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		((EditText) address.findViewById(R.id.et_xxdd)).setText("湖滨南路200号");
		address.findViewById(R.id.btn_submit).performClick();
		AppRun.settle(1000);
		returnTo(profile, address);
		// These labels show the new values only because each editor's result was handed back
		// through returnTo.
		assertEquals("鸿运渔具店(总店)", ((TextView) profile.findViewById(R.id.tv_jjname)).getText().toString());
		assertEquals("新到一批路亚竿", ((TextView) profile.findViewById(R.id.tv_intro)).getText().toString());
		assertEquals("0592-5554002", ((TextView) profile.findViewById(R.id.tv_contact_phone)).getText().toString());
		assertEquals("福建厦门湖滨南路200号", ((TextView) profile.findViewById(R.id.tv_sj_address)).getText().toString());
	}

	@Test
	public void sellerAddsAShopPictureBesideTheKeptOnesAndSeesTheIdCard() throws Exception {
		ActivitySJJJ profile = entry(backOffice("13800000000"), 0, ActivitySJJJ.class);
		// the ID card's front as the server serves it (8 px), not the 60 px default picture
		Drawable card = ((ImageView) profile.findViewById(R.id.iv_sfzzm)).getDrawable();
		assertEquals(8, ((BitmapDrawable) card).getBitmap().getWidth());
		LinearLayout pictures = (LinearLayout) profile.findViewById(R.id.lin_et_img);
		// Before editing, the strip holds the two stored pictures.
		assertEquals(2, pictures.getChildCount());
		// Before this first tap the strip has two children, so index 2 exists only after it. The
		// second tap on iv_gh, after the picture is picked, saves; the strip then has three
		// children.
		profile.findViewById(R.id.iv_gh).performClick();
		pictures.getChildAt(2).performClick(); // the add cell after the two kept pictures
		pickPicture(profile);
		profile.findViewById(R.id.iv_gh).performClick();
		AppRun.settle(1500);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(3, pictures.getChildCount());
	}

	@Test
	public void distributorStopsDistributingForAPlace() {
		// This test logs in as a distributor and uses the sj row of the mine tab instead of the
		// back office.
		AppRun.login("13700000000", "123456");
		TestActivity home = AppRun.home();
		home.findViewById(R.id.lin_mine2).performClick();
		AppRun.settle(300);
		home.findViewById(R.id.sj).performClick();
		MyShangJiaActivity mine = AppRun.follow(home, MyShangJiaActivity.class);
		AppRun.settle(1200);
		String shown = AppRun.texts(mine.getWindow().getDecorView());
		// The tab labels carry counts, here one place and zero shops before the deletion.
		assertTrue(shown, shown.contains("钓场(1)") && shown.contains("钓具店(0)") && shown.contains("杏林湾黑坑钓场"));
		assertFalse(shown, shown.contains("暂无数据"));
		mine.findViewById(R.id.liner_bianji).performClick();
		// Pressing delete with nothing ticked only shows a toast.
		mine.findViewById(R.id.btn_del).performClick();
		assertEquals("请选择删除项", ShadowToast.getTextOfLatestToast());
		AppRun.settle(100);
		ListView places = (ListView) mine.findViewById(R.id.lv_dc);
		// Ticking a row updates the count on the delete button, here to 1.
		places.getChildAt(0).findViewById(R.id.iv_gouxuan).performClick();
		assertEquals("删除(1)", ((TextView) mine.findViewById(R.id.btn_del)).getText().toString());
		mine.findViewById(R.id.btn_del).performClick();
		// After the dialog is confirmed and the list settles, the place count drops to 0 and the
		// empty label shows.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_group_del_ok).performClick();
		AppRun.settle(1500);
		shown = AppRun.texts(mine.getWindow().getDecorView());
		assertTrue(shown, shown.contains("钓场(0)") && shown.contains("暂无数据"));
	}

	@Test
	public void associationCharterOpensItsPage() throws Exception {
		// No login is needed here; the association page is reached from the lin_mine tab.
		TestActivity home = AppRun.home();
		home.findViewById(R.id.lin_mine).performClick();
		AppRun.settle(1000);
		home.findViewById(R.id.ll_xiehuijianjie).performClick();
		XieHuiJianJie_Activity about = AppRun.follow(home, XieHuiJianJie_Activity.class);
		about.findViewById(R.id.rel1).performClick();
		ZhangChengActivity charter = AppRun.follow(about, ZhangChengActivity.class);
		// The WebView loads a page bundled in the assets. Opening the same asset checks that the
		// file exists and contains the charter title.
		String url = shadowOf((WebView) charter.findViewById(R.id.zhangcheng_webview)).getLastLoadedUrl();
		assertEquals("file:///android_asset/zhangcheng.html", url);
		InputStream page = charter.getAssets().open("zhangcheng.html");
		// A Scanner with the \A delimiter reads the whole stream as a single token.
		assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("协会章程"));
	}
}
