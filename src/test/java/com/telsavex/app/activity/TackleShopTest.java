/*
 * Follows two ways into a tackle shop in Xiamen: from the 钓具店 list to the shop page, and from its
 * map marker to the dealer page. Both tests start from shopsTab, which picks the city, opens the
 * tab and settles after each step so the lists load for that city. The first test also covers the
 * shop's parts, sharing and navigation, and shows that liking needs a login and then raises the
 * count by one.
 */
package com.telsavex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.telsavex.AppRun;
import com.telsavex.R;
import com.telsavex.app.dh.BasicNaviActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TackleShopTest {

	@Before
	public void host() {
		AppRun.host();
	}

	/** Home, 厦门 picked on the China map page, the 钓具 tab with its 钓具店 list. */
	private static TestActivity shopsTab() {
		TestActivity home = AppRun.home();
		// Picks the city as the China map page would. This comes before the tab opens, so its
		// lists load for that city.
		home.getmap("1283", "厦门", "24.488718", "118.197054");
		AppRun.settle(1500);
		home.findViewById(R.id.lin_diaoju).performClick();
		AppRun.settle(1500);
		Ui.tap(home, "钓具店");
		AppRun.settle(1500);
		return home;
	}

	@Test
	public void shopFromTheShopListShowsItsPageLikesAndOpensEachPart() {
		TestActivity home = shopsTab();
		Ui.tap(home, "鸿运渔具店");
		Fishing_tackle_Details2 shop = AppRun.follow(home, Fishing_tackle_Details2.class);
		String s = Ui.shown(shop);
		assertTrue(s, s.contains("厦门市思明区湖滨南路100号") && s.contains("0592-5554001")
				&& s.contains("光威 战斗鱼 5.4米台钓竿") && s.contains("佳钓尼 黑坑竿 4.5米"));
		Ui.tap(shop, "佳钓尼 黑坑竿 4.5米");
		assertTrue(Ui.shown(AppRun.follow(shop, ActivityDJPDetail.class)).contains("4.5米黑坑竿，腰力足，适合大物。"));
		Ui.tap(shop, "店铺简介 ›");
		assertTrue(Ui.shown(AppRun.follow(shop, ActivityDetail.class)).contains("店内可试竿"));
		// The navigation button starts BasicNaviActivity, which must still be open after it
		// starts.
		shop.findViewById(R.id.iv_dh).performClick();
		assertFalse(AppRun.follow(shop, BasicNaviActivity.class).isFinishing());
		Ui.tap(shop, "分享");
		// The share screen receives a type extra and a name of 钓具： followed by the shop name.
		Intent share = shadowOf(shop).getNextStartedActivity();
		assertEquals("2", share.getStringExtra("type"));
		assertEquals("钓具：鸿运渔具店", share.getStringExtra("name"));

		// A like without a login opens the login screen and leaves the count alone. After logging
		// in, the same tap adds exactly one and selects the icon.
		long before = Ui.num(Ui.root(shop), R.id.tv_zan_num);
		shop.findViewById(R.id.iv_zan).performClick();
		AppRun.follow(shop, LoginActivity.class);
		AppRun.login("13600000000", "123456");
		shop.findViewById(R.id.iv_zan).performClick();
		AppRun.settle(1500);
		assertEquals(before + 1, Ui.num(Ui.root(shop), R.id.tv_zan_num));
		assertTrue(shop.findViewById(R.id.iv_zan).isSelected());

		// the fishing places near the shop, below its header
		Ui.swipeToEnd((ListView) shop.findViewById(R.id.lv));
		// The nearby places lie below the shop's header in the same list, so the list is first
		// dragged to its end.
		Ui.tap(shop, "海沧渔家乐");
		assertTrue(Ui.shown(AppRun.follow(shop, Fishing_Details2.class)).contains("0592-5551004"));
	}

	@Test
	public void dealerFromItsMapMarkerShowsItsGoodsAndTheDealersOfItsCity() {
		TestActivity home = shopsTab();
		// Switches the tab to its map, whose markers have titles that begin with the shop name and
		// a semicolon.
		home.findViewById(R.id.mode01_qh).performClick();
		AppRun.settle(1500);
		Marker shopMarker = null;
		for (Marker m : ((MapView) home.findViewById(R.id.map)).getMap().getMapScreenMarkers()) {
			if (m.getTitle().startsWith("鸿运渔具店;")) {
				shopMarker = m;
			}
		}
		// a tapped marker shows the window the map asks the screen for; the user taps that window
		home.getInfoWindow(shopMarker).performClick();
		Fishing_tackle_Details dealer = AppRun.follow(home, Fishing_tackle_Details.class);
		String s = Ui.shown(dealer);
		assertTrue(s, s.contains("鸿运渔具店") && s.contains("厦门市思明区湖滨南路100号") && s.contains("光威 战斗鱼 5.4米台钓竿")
				&& s.contains("海风钓具行") && s.contains("渔乐汇钓具超市"));
		// A dealer from the same city list opens another page of the same class, showing that
		// dealer's address.
		Ui.tap(dealer, "海风钓具行");
		assertTrue(Ui.shown(AppRun.follow(dealer, Fishing_tackle_Details.class)).contains("厦门市湖里区五缘湾道8号"));
	}
}
