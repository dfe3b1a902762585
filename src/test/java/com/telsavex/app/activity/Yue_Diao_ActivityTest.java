package com.telsavex.app.activity;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.telsavex.AppRun;
import com.telsavex.R;
import com.telsavex.Social;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
