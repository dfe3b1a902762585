/*
 * Checks signing up for an association event. The notices list is reached from the 我的 tab, where
 * an ended event's sign-up button shows disabled and a running one accepts the sign-up. The user's
 * 活动报名 list then holds the new event. page() follows each details page the list starts and waits
 * for it to load.
 */
package com.telsavex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.ListView;

import com.telsavex.AppRun;
import com.telsavex.R;
import com.telsavex.Social;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GuanFangHuoDong_ActivityTest {

	@Before
	public void host() {
		AppRun.host();
	}

	/** 协会 → 通知公告: an ended event takes no sign-up; a running one does and shows under 我的 → 活动报名. */
	@Test
	public void signUpForAnEvent() {
		TestActivity home = Social.home("13800000000", "123456", R.id.lin_mine);
		Social.click(home.findViewById(R.id.ll_tongzhigonggao));
		GuanFangHuoDong_Activity events = AppRun.follow(home, GuanFangHuoDong_Activity.class);
		AppRun.settle(1200);
		ListView list = (ListView) events.findViewById(R.id.listView);
		Social.tap(list, "协会增殖放流活动");
		// The ended event's button shows its state as text and is disabled, so no sign-up is
		// attempted.
		Button ended = (Button) page(events).findViewById(R.id.btn_guan_baoming);
		assertEquals("活动已结束", ended.getText().toString());
		assertFalse(ended.isEnabled());

		Social.tap(list, "亲子垂钓体验日");
		GuanFang_Details_Activity event = page(events);
		Social.click(event.findViewById(R.id.btn_guan_baoming));
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已报名", ((Button) event.findViewById(R.id.btn_guan_baoming)).getText().toString());

		Social.click(home.findViewById(R.id.lin_mine2));
		Social.click(home.findViewById(R.id.hdbm));
		HuoDongBaoMing_Activity mine = AppRun.follow(home, HuoDongBaoMing_Activity.class);
		AppRun.settle(1200);
		String shown = Social.rows((ListView) mine.findViewById(R.id.list_huidongbaoming));
		// The check needs both the new sign-up and 杏林湾黑坑挑战赛, so the new entry is added alongside
		// earlier ones rather than replacing them.
		assertTrue(shown, shown.contains("亲子垂钓体验日") && shown.contains("杏林湾黑坑挑战赛"));
	}

	private static GuanFang_Details_Activity page(GuanFangHuoDong_Activity events) {
		GuanFang_Details_Activity page = AppRun.follow(events, GuanFang_Details_Activity.class);
		AppRun.settle(1200);
		return page;
	}
}
