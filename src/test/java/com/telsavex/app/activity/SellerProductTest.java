/*
 * Robolectric tests for the seller's goods screens: publishing a product through
 * ActivityFishingTackle and its picker screens, taking a product off sale and editing it, removing
 * stored pictures, and checking that buyer pages show the seller's changes. Fields are filled with
 * type, and pickers are opened with row and answered back through SellerOfficeTest.returnTo.
 * Wheels are moved with turn. send publishes and returns the latest toast, so each validation
 * message can be checked in order. rowOf finds a list row by its text and is also used by
 * SellerOrderTest.
 */
package com.telsavex.app.activity;

import static com.telsavex.app.activity.SellerOfficeTest.backOffice;
import static com.telsavex.app.activity.SellerOfficeTest.entry;
import static com.telsavex.app.activity.SellerOfficeTest.returnTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.byl.datepicker.wheelview.WheelView;
import com.telsavex.AppRun;
import com.telsavex.R;

import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SellerProductTest {

	@Before
	public void host() {
		AppRun.host();
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static String send(ActivityFishingTackle form) {
		// If the click shows no new toast, the value returned is the earlier toast's text.
		form.findViewById(R.id.send).performClick();
		AppRun.settle(1200);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Opens the picker a form row starts; the row is the parent of the given text. */
	static <T extends Activity> T row(Activity form, int text, Class<T> picker) {
		((View) form.findViewById(text).getParent()).performClick();
		// The click goes to the parent of the given text, which is the clickable row.
		T screen = AppRun.follow(form, picker);
		AppRun.settle(1000);
		return screen;
	}

	/** Drags a wheel by the given number of rows, as a finger does (up moves to later items). */
	static void turn(Activity screen, int id, int rows) {
		WheelView wheel = (WheelView) screen.findViewById(id);
		// The wheel is taken to be seven rows high, so h is one row. The drag starts at the fourth
		// row (3 * h) and moves by rows * h. For example, with rows 1 on a 700 px wheel, it moves
		// from y 300 to y 200.
		int h = wheel.getHeight() / 7;
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 3 * h, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, 10, 3 * h - rows * h, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 10, 3 * h - rows * h, 0));
	}

	static int rowOf(ListView list, String name) {
		// Each row is built fresh from the adapter instead of read from laid-out children, so rows
		// off screen are found too. It returns the first index whose text contains the name, or -1
		// if none does.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (AppRun.texts(list.getAdapter().getView(i, null, list)).contains(name)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void sellerPublishesAProduct() throws Exception {
		GoodManagerAcitivity goods = entry(backOffice("13800000000"), 1, GoodManagerAcitivity.class);
		// At least two products are on sale when the test starts.
		assertTrue(((ListView) goods.findViewById(R.id.lv_up)).getAdapter().getCount() >= 2);
		goods.findViewById(R.id.add_pplx).performClick();
		ActivityFishingTackle form = AppRun.follow(goods, ActivityFishingTackle.class);
		// An empty form fails first on the name.
		assertEquals("请输入名称", send(form));
		type(form, R.id.et_name, "3A 碳素溪流竿");
		GridView grid = (GridView) form.findViewById(R.id.sgv_sjimg);
		// The first grid cell opens a popup, and its camera item starts the multi-image selector.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_camera).performClick();
		MultiImageSelectorActivity selector = AppRun.follow(form, MultiImageSelectorActivity.class);
		ArrayList<String> picked = new ArrayList<String>();
		picked.add(SellerOfficeTest.pictureFile().getPath());
		// The selector is answered as it would answer, with a select_result list holding one
		// picture path.
		shadowOf(form).receiveResult(selector.getIntent(), Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));

		ActivityGoodType types = row(form, R.id.tv_good_type, ActivityGoodType.class);
		View category = ((GridView) types.findViewById(R.id.gv)).getChildAt(2);
		// The category is chosen by a down-then-up touch at (5, 5) on the cell, not by an item
		// click.
		category.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		category.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
		returnTo(form, types);
		ActivityBrandType brands = row(form, R.id.tv_brand_type, ActivityBrandType.class);
		String sections = AppRun.texts(brands.findViewById(R.id.lv));
		// The brand list is grouped into sections; the label clicked below sits under the '#'
		// header.
		assertTrue(sections, sections.contains("常用品牌") && sections.contains("#\n3A钓具"));
		View brand = brands.findViewById(R.id.lv);
		while (!(brand instanceof TextView)) { // the last label: the "#" section's 3A钓具
			brand = ((ViewGroup) brand).getChildAt(((ViewGroup) brand).getChildCount() - 1);
		}
		brand.performClick();
		returnTo(form, brands);
		// With a category and brand set, the next check is the price.
		assertEquals("请输入金额", send(form));
		type(form, R.id.et_price, "99");
		type(form, R.id.et_member_price, "120");
		// A member price above the price is refused, for example 120 against 99.
		assertEquals("会员价不能大于原价", send(form));
		type(form, R.id.et_member_price, "89");
		type(form, R.id.et_num, "30");
		ActivityRuleOrIntro intro = row(form, R.id.tv_intro, ActivityRuleOrIntro.class);
		type(intro, R.id.et_content, "2.7米溪流竿，轻便好携带。");
		intro.findViewById(R.id.save).performClick();
		returnTo(form, intro);

		form.findViewById(R.id.tv_valid_date).performClick();
		ActivityValidDate dates = AppRun.follow(form, ActivityValidDate.class);
		AppRun.settle(300);
		dates.findViewById(R.id.save).performClick();
		// Saving the preset dates is refused because the end is not after the start. Moving year2
		// one row later fixes this.
		assertEquals("结束时间不能小于或等于开始时间", ShadowToast.getTextOfLatestToast());
		turn(dates, R.id.year2, 1);
		dates.findViewById(R.id.save).performClick();
		returnTo(form, dates);
		form.findViewById(R.id.tv_use_time).performClick();
		ActivityUseTime hours = AppRun.follow(form, ActivityUseTime.class);
		AppRun.settle(300);
		// Turning by minus the current index brings the start wheel to item 0. Turning by 23 minus
		// the index brings the end wheel to item 23. From index 8, those are -8 and 15 rows.
		turn(hours, R.id.time, -((WheelView) hours.findViewById(R.id.time)).getCurrentItem());
		turn(hours, R.id.time2, 23 - ((WheelView) hours.findViewById(R.id.time2)).getCurrentItem());
		hours.findViewById(R.id.save).performClick();
		returnTo(form, hours);
		String filled = AppRun.texts(form.findViewById(R.id.root));
		// The form must show the chosen category and brand, a date range joined by ' 至 ', and a
		// start hour of 00.
		assertTrue(filled, filled.contains("鱼线") && filled.contains("3A钓具") && filled.contains(" 至 ") && filled.contains("00:"));

		assertEquals("发布成功", send(form));
		// The form finishes on success, and its result makes the goods list show the new product.
		returnTo(goods, form);
		assertTrue(rowOf((ListView) goods.findViewById(R.id.lv_up), "3A 碳素溪流竿") >= 0);
	}

	@Test
	public void sellerTakesAProductDownAndEditsIt() {
		GoodManagerAcitivity goods = entry(backOffice("13800000000"), 1, GoodManagerAcitivity.class);
		ListView up = (ListView) goods.findViewById(R.id.lv_up);
		int at = rowOf(up, "3A 尼龙鱼线 100米");
		// Builds the product's row and clicks its select icon, which opens the popup holding the
		// take-down item.
		up.getAdapter().getView(at, null, up).findViewById(R.id.iv_sel).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.downjia).performClick();
		AppRun.settle(1200);
		assertEquals("下架成功", ShadowToast.getTextOfLatestToast());
		// A result of -1 shows the product has left the on-sale list.
		assertEquals(-1, rowOf(up, "3A 尼龙鱼线 100米"));
		goods.findViewById(R.id.lin_down).performClick();
		ListView down = (ListView) goods.findViewById(R.id.lv_down);
		at = rowOf(down, "3A 尼龙鱼线 100米");
		// Opening a product from the off-sale list brings up the same form, filled with that
		// product.
		down.performItemClick(down.getAdapter().getView(at, null, down), at, at);
		ActivityFishingTackle form = AppRun.follow(goods, ActivityFishingTackle.class);
		assertEquals("3A 尼龙鱼线 100米", ((EditText) form.findViewById(R.id.et_name)).getText().toString());
		type(form, R.id.et_price, "");
		assertEquals("请输入金额", send(form));
		type(form, R.id.et_price, ".");
		// A lone dot counts as no amount, just like an empty field.
		assertEquals("请输入金额", send(form));
		type(form, R.id.et_price, "38");
		assertEquals("发布成功", send(form));
		returnTo(goods, form);
		at = rowOf(down, "3A 尼龙鱼线 100米");
		// Prices show with two decimals, so 38 appears as ￥38.00.
		assertTrue(AppRun.texts(down.getAdapter().getView(at, null, down)).contains("￥38.00"));
	}

	@Test
	public void sellerDeletesBothStoredPicturesOfAProduct() {
		GoodManagerAcitivity goods = entry(backOffice("13800000000"), 1, GoodManagerAcitivity.class);
		ListView up = (ListView) goods.findViewById(R.id.lv_up);
		int at = rowOf(up, "光威 战斗鱼 5.4米台钓竿");
		up.performItemClick(up.getAdapter().getView(at, null, up), at, at);
		ActivityFishingTackle form = AppRun.follow(goods, ActivityFishingTackle.class);
		ViewGroup strip = (ViewGroup) form.findViewById(R.id.lin_et_img);
		assertEquals(3, strip.getChildCount()); // two pictures and the add button
		// Clearing child 0 twice removes both pictures, because the second one moves up to index
		// 0.
		strip.getChildAt(0).findViewById(R.id.iv_clear).performClick();
		strip.getChildAt(0).findViewById(R.id.iv_clear).performClick();
		assertEquals(1, strip.getChildCount());
		// With no pictures left, the form refuses to send.
		assertEquals("请上传商品图片", send(form));
	}

	@Test
	public void placePageShowsTheProductAsTheSellerChangedIt() {
		GoodManagerAcitivity goods = entry(backOffice("13800000000"), 1, GoodManagerAcitivity.class);
		ListView up = (ListView) goods.findViewById(R.id.lv_up);
		int at = rowOf(up, "光威 战斗鱼 5.4米台钓竿");
		up.performItemClick(up.getAdapter().getView(at, null, up), at, at);
		ActivityFishingTackle form = AppRun.follow(goods, ActivityFishingTackle.class);
		type(form, R.id.et_price, "288");
		assertEquals("发布成功", send(form));
		// Without reopening anything, the home screen leads to the place's page, where buyers see
		// the product.
		TestActivity home = AppRun.home();
		Ui.tap(home, "杏林湾黑坑钓场");
		Fishing_Details2 place = AppRun.follow(home, Fishing_Details2.class);
		AppRun.settle(1000);
		Ui.swipeToEnd((ListView) place.findViewById(R.id.lv));
		String s = AppRun.texts(Ui.root(place));
		// The new price of 288 must appear and the old 268 must be gone.
		assertTrue(s, s.contains("￥288.00") && !s.contains("￥268.00"));
	}

	@Test
	public void brandTabFiltersByBrandAndCategory() {
		TestActivity home = AppRun.home();
		home.findViewById(R.id.lin_diaoju).performClick();
		// On the tackle tab, button4 and then add_pplx open the brand dialog.
		home.findViewById(R.id.button4).performClick();
		AppRun.settle(1500);
		home.findViewById(R.id.add_pplx).performClick();
		AppRun.settle(1500);
		PPDialog dialog = (PPDialog) ShadowDialog.getLatestDialog();
		ListView brands = (ListView) dialog.findViewById(R.id.lv);
		// Clicking brand row 4 marks it selected. Picking category 3 afterwards applies both
		// filters and closes the dialog.
		brands.getChildAt(4).findViewById(R.id.tv).performClick();
		AppRun.settle(100);
		assertTrue(brands.getChildAt(4).findViewById(R.id.tv).isSelected());
		GridView categories = (GridView) dialog.findViewById(R.id.gv);
		assertEquals("饵料", ((TextView) categories.getChildAt(3).findViewById(R.id.tv)).getText().toString());
		categories.performItemClick(categories.getChildAt(3), 3, 3);
		AppRun.settle(1500);
		assertFalse(dialog.isShowing());
		String shown = AppRun.texts(home.findViewById(R.id.ppfb_conent));
		// Only products of the chosen brand and category remain.
		assertTrue(shown, shown.contains("化氏 鲫鱼饵料 套装") && !shown.contains("光威"));
	}
}
