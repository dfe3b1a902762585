/*
 * Checks three list screens reached from the home screen: the place search, the tackle tab's
 * product and shop searches, and the association lists under the 我的 tab. Each test first sets the
 * city or tab on the home screen and lets loading settle. It then reads a ListView's count, taps
 * rows by their text and checks the page that starts. The lists end in one footer row, which is
 * why counts subtract one and why a tap on the last row is expected to start nothing.
 */
package com.telsavex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.telsavex.AppRun;
import com.telsavex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FishingListsTest {

	@Before
	public void host() {
		AppRun.host();
	}

	@Test
	public void placeSearchLoadsPagesOfTenAndOpensAPlace() {
		TestActivity home = AppRun.home();
		// the city the user picks on the China map page, as the page calls its bridge
		home.getmap("1285", "泉州", "24.874132", "118.675676");
		AppRun.settle(1500);
		FishingListActivity list = Ui.search(home, R.id.edit_search, "泉州", FishingListActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.fishing_list);
		// getCount includes the footer, so 10 rows load at first. Scrolling to the end loads the
		// next page, which holds one more row, giving 11.
		assertEquals(10, lv.getCount() - 1);
		Ui.swipeToEnd(lv);
		AppRun.settle(1000);
		assertEquals(11, lv.getCount() - 1);
		Ui.tap(list, "泉港湄洲湾海钓基地");
		assertTrue(Ui.shown(AppRun.follow(list, Fishing_Details.class)).contains("泉港湄洲湾海钓基地"));
	}

	@Test
	public void productAndShopSearchesFromTheTackleTab() {
		TestActivity home = AppRun.home();
		home.getmap("1283", "厦门", "24.488718", "118.197054");
		AppRun.settle(1500);
		home.findViewById(R.id.lin_diaoju).performClick();
		AppRun.settle(1500);
		// The product search lives on the tackle tab, so lin_diaoju is clicked and loading settles
		// before the query is typed.
		DJActivity products = Ui.search(home, R.id.edit_diaoju_search, "化氏", DJActivity.class);
		ListView lv = (ListView) products.findViewById(R.id.dealers_list);
		assertEquals(2, lv.getCount() - 1);
		// the list's last row is its footer: a tap there opens nothing
		Ui.tapRow(lv, 2);
		assertNull(shadowOf(products).getNextStartedActivity());
		Ui.tap(products, "化氏 鲤鱼饵料");
		assertTrue(Ui.shown(AppRun.follow(products, ActivityDJPDetail.class)).contains("鲤鱼专用饵料，果香型。"));

		Ui.tap(home, "钓具店");
		AppRun.settle(1000);
		// The same search field now searches shops because the 钓具店 tab was chosen just before.
		DealersActivity shops = Ui.search(home, R.id.edit_diaoju_search, "钓具", DealersActivity.class);
		String s = AppRun.texts(Ui.root(shops));
		// Passing s as the message puts the screen's text into any failure. The third shop name
		// must be absent, so the search filters rather than listing every shop.
		assertTrue(s, s.contains("海风钓具行") && s.contains("渔乐汇钓具超市") && !s.contains("鸿运渔具店"));
		Ui.tap(shops, "海风钓具行");
		assertTrue(Ui.shown(AppRun.follow(shops, Fishing_tackle_Details2.class)).contains("厦门市湖里区五缘湾道8号"));
	}

	@Test
	public void associationListsOpenTheirPlacesAndSwitchTabs() {
		TestActivity home = AppRun.home();
		home.findViewById(R.id.lin_mine).performClick();
		AppRun.settle(1000);
		home.findViewById(R.id.ll_shifangjidi).performClick();
		FishingCultureActivity bases = AppRun.follow(home, FishingCultureActivity.class);
		String s = Ui.shown(bases);
		assertTrue(s, s.contains("示范基地") && s.contains("汀溪水库野钓点") && s.contains("筼筜湖休闲垂钓园"));
		ListView lv = (ListView) bases.findViewById(R.id.list_culture);
		Ui.tapRow(lv, lv.getCount() - 1);
		assertNull(shadowOf(bases).getNextStartedActivity());
		Ui.tap(bases, "筼筜湖休闲垂钓园");
		assertTrue(Ui.shown(AppRun.follow(bases, Fishing_Details2.class)).contains("厦门市思明区湖滨北路"));

		home.findViewById(R.id.ll_hydt).performClick();
		FishingCultureActivity members = AppRun.follow(home, FishingCultureActivity.class);
		assertTrue(Ui.shown(members).contains("会员海钓比赛圆满结束"));
		members.findViewById(R.id.lin_mxqy).performClick();
		// lin_mxqy switches the list to another tab whose rows lack the news item, and lin_hyfc
		// switches back.
		assertFalse(Ui.shown(members).contains("会员海钓比赛圆满结束"));
		members.findViewById(R.id.lin_hyfc).performClick();
		assertTrue(Ui.shown(members).contains("会员海钓比赛圆满结束"));
		Ui.tap(members, "会员海钓比赛圆满结束");
		// The tapped news row passes its id in the news_id extra.
		assertEquals("141", shadowOf(members).getNextStartedActivity().getStringExtra("news_id"));
	}
}
