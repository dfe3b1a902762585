package com.telsavex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;

import com.telsavex.AppRun;
import com.telsavex.R;
import com.telsavex.Social;
import com.telsavex.app.util.DataProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class Yue_Diao_ActivityTest {

	@Before
	public void host() {
		AppRun.host();
	}

	/** 钓友圈 → 约钓, tapped again: the hub's featured events, newest and hottest meet-ups lead on. */
	@Test
	public void meetUpHub() {
		TestActivity home = Social.home(null, null, R.id.lin_yuediao);
		Social.click(home.findViewById(R.id.tab_yule));
		Social.click(home.findViewById(R.id.tab_yule));
		String shown = Social.shown(home);
		// the running events, pinned first; the ended one is not featured
		assertTrue(shown, shown.indexOf("2027厦门海钓公开赛") < shown.indexOf("杏林湾黑坑挑战赛")
				&& shown.contains("亲子垂钓体验日") && !shown.contains("协会增殖放流活动"));
		assertTrue(Social.rows((ListView) home.findViewById(R.id.listView_new)).contains("周六杏林湾黑坑约钓"));
		Social.click(home.findViewById(R.id.rl_hot));
		ListView hot = (ListView) home.findViewById(R.id.listView_hot);
		assertTrue(hot.isShown() && Social.rows(hot).contains("周六杏林湾黑坑约钓"));

		Social.tap(hot, "周六杏林湾黑坑约钓");
		YueDiao_Details_Activity page = AppRun.follow(home, YueDiao_Details_Activity.class);
		AppRun.settle(1200);
		assertTrue(Social.shown(page).contains("早上六点门口集合"));
		Social.click(home.findViewById(R.id.rl_y_first));
		GuanFang_Details_Activity event = AppRun.follow(home, GuanFang_Details_Activity.class);
		AppRun.settle(1200);
		assertTrue(Social.shown(event).contains("￥200.00"));
		Social.click(home.findViewById(R.id.rl_more));
		GuanFangHuoDong_Activity events = AppRun.follow(home, GuanFangHuoDong_Activity.class);
		AppRun.settle(1200);
		assertTrue(Social.rows((ListView) events.findViewById(R.id.listView)).contains("协会增殖放流活动"));
	}

	/** A meet-up launched through the app's own call; answers its id. */
	private static String launch(Context app, String name) throws Exception {
		String reply = DataProvider.get_create_yue(null, app, name, "厦门市思明区湖滨北路", "1904889600", "1904904000",
				"13700000000", "0", "", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		return new JSONObject(reply).getJSONObject("data").getString("id");
	}

	/** A launch heard after the second page was read reloads the newest list from page 1. */
	@Test
	@Config(qualifiers = "h1000dp") // a screen where a few swipes reach the end of the first page
	public void launchReloadsTheNewestListFromTheFirstPage() throws Exception {
		TestActivity home = Social.home("13700000000", "123456", R.id.lin_yuediao);
		Context app = RuntimeEnvironment.getApplication();
		List<String> made = new ArrayList<String>();
		try {
			for (int i = 1; i <= 21; i++) {
				made.add(launch(app, "第" + i + "场约钓"));
			}
			Social.click(home.findViewById(R.id.tab_yule));
			Social.click(home.findViewById(R.id.tab_yule));
			ListView list = (ListView) home.findViewById(R.id.listView_new);
			Ui.swipeToEnd(list);
			AppRun.settle(1000);
			made.add(launch(app, "刚发起的约钓"));
			app.sendBroadcast(new Intent("zuixingyuediao")); // as the launch form does after a save
			AppRun.settle(1200);
			assertTrue(Social.rows(list).contains("刚发起的约钓"));
			assertEquals(20, list.getAdapter().getCount() - list.getFooterViewsCount());
		} finally {
			for (String id : made) { // the other tests see the seeded meet-ups
				DataProvider.get_yue_delete(null, app, id, 1);
			}
		}
	}
}
