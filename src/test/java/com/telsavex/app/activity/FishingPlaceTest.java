/*
 * Checks place details pages: Fishing_Details2 opened from the home list and Fishing_Details
 * opened from the place search. The tests tap parts of a page and read the Intent it starts
 * through the shadow's next started activity. Those Intents cover ticket, intro, navigation,
 * share, dial, product, login and booking. open() gives every test the same way of reaching a page
 * and letting it load.
 */
package com.telsavex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.telsavex.AppRun;
import com.telsavex.R;
import com.telsavex.app.dh.BasicNaviActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FishingPlaceTest {

	@Before
	public void host() {
		AppRun.host();
	}

	/**
	 * Taps a place name on the home screen and waits 1000 ms so the details page that starts can
	 * load its data.
	 */
	private static Fishing_Details2 open(TestActivity home, String place) {
		Ui.tap(home, place);
		Fishing_Details2 page = AppRun.follow(home, Fishing_Details2.class);
		AppRun.settle(1000);
		return page;
	}

	@Test
	public void placeFromHomeListShowsItsPageAndOpensEachPart() {
		TestActivity home = AppRun.home();
		Fishing_Details2 page = open(home, "杏林湾黑坑钓场");
		String s = AppRun.texts(Ui.root(page));
		assertTrue(s, s.contains("厦门市集美区杏林湾路88号") && s.contains("0592-5551001"));
		Ui.tap(page, "全天票");
		assertTrue(Ui.shown(AppRun.follow(page, ProductLineDetailActivity.class)).contains("凭订单编号或二维码到钓场前台验票入场"));
		Ui.tap(page, "钓场简介 ›");
		assertTrue(Ui.shown(AppRun.follow(page, ActivityDetail.class)).contains("标准黑坑，周六放鱼。"));
		page.findViewById(R.id.iv_dh).performClick();
		assertFalse(AppRun.follow(page, BasicNaviActivity.class).isFinishing());
		Ui.tap(page, "分享");
		Intent share = shadowOf(page).getNextStartedActivity();
		assertEquals("钓场：杏林湾黑坑钓场", share.getStringExtra("name"));
		assertEquals(Share_Activity.class.getName(), share.getComponent().getClassName());
		page.findViewById(R.id.iv_call_phone).performClick();
		Intent dial = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The shown number 0592-5551001 is dialled without its hyphen.
		assertEquals("tel:05925551001", dial.getDataString());

		// The products sit at the end of the list view, so it is scrolled to the end before their
		// names are read.
		Ui.swipeToEnd((ListView) page.findViewById(R.id.lv));
		s = AppRun.texts(Ui.root(page));
		assertTrue(s, s.contains("光威 战斗鱼 5.4米台钓竿") && s.contains("化氏 鲫鱼饵料 套装"));
		Ui.tap(page, "化氏 鲫鱼饵料 套装");
		assertTrue(Ui.shown(AppRun.follow(page, ActivityDJPDetail.class)).contains("鲫鱼饵料套装，腥香型，含拉丝粉。"));
	}

	@Test
	public void likeNeedsLoginThenTogglesTheFollowOnTheServer() {
		TestActivity home = AppRun.home();
		Fishing_Details2 page = open(home, "五缘湾海钓基地");
		// two numbers: the user picks one
		page.findViewById(R.id.iv_call_phone).performClick();
		assertTrue(Ui.shown(AppRun.follow(page, Multiple_Phone_Activity.class)).contains("13700000002"));
		// The user is not logged in yet, so the like tap leads to the login page instead of
		// changing the count.
		page.findViewById(R.id.iv_zan).performClick();
		AppRun.follow(page, LoginActivity.class);

		AppRun.login("13900000000", "654321");
		// The page is opened afresh after login so that it loads this user's own like state.
		page = open(home, "五缘湾海钓基地");
		long before = Ui.num(Ui.root(page), R.id.tv_zan_num);
		boolean liked = page.findViewById(R.id.iv_zan).isSelected();
		page.findViewById(R.id.iv_zan).performClick();
		AppRun.settle(1500);
		// The expected count works from either starting state. With 5 likes and not liked, the tap
		// gives 6; if already liked, it gives 4.
		assertEquals(before + (liked ? -1 : 1), Ui.num(Ui.root(page), R.id.tv_zan_num));
		// the server keeps it: the page opened again shows the new state
		page = open(home, "五缘湾海钓基地");
		assertEquals(!liked, page.findViewById(R.id.iv_zan).isSelected());
		assertEquals(before + (liked ? -1 : 1), Ui.num(Ui.root(page), R.id.tv_zan_num));
	}

	/** A member opens a searched place and books at the member price, after logging in. */
	@Test
	public void searchedPlaceShowsThePlaceAndBooksAtTheMemberPrice() {
		AppRun.login("13800000000", "123456");
		TestActivity home = AppRun.home();
		FishingListActivity list = Ui.search(home, R.id.edit_search, "杏林湾", FishingListActivity.class);
		Ui.tap(list, "杏林湾黑坑钓场");
		Fishing_Details page = AppRun.follow(list, Fishing_Details.class);
		AppRun.settle(1000);
		String s = Ui.shown(page);
		assertTrue(s, s.contains("杏林湾黑坑钓场") && s.contains("0592-5551001") && s.contains("营业时间 06:00-18:00"));
		// For the logged-in member btn_yuanjia stays disabled, and booking goes through the price
		// text tapped next.
		assertFalse(page.findViewById(R.id.btn_yuanjia).isEnabled());
		Ui.tap(page, "￥100.00起");
		Intent book = shadowOf(page).getNextStartedActivity();
		assertEquals(SubmitOrderActivity.class.getName(), book.getComponent().getClassName());
		// The price extra is the shown price without the ￥ sign and the 起 suffix.
		assertEquals("100.00", book.getStringExtra("price"));
		assertEquals("杏林湾黑坑钓场", book.getStringExtra("ordername"));
	}
}
