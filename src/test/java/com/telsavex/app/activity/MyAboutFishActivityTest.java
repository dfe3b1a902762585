/*
 * Follows the meet-up screen reached from 我的 for a logged-in user. One of the user's own meet-ups
 * is renamed through FaQiHuoDong_Activity and then deleted, and in the second tab an enrolment is
 * withdrawn. The screen is built by hand from the intent the home screen started, so its
 * controller can be taken through pause, stop, restart and resume after the edit. Each step is
 * judged by the latest toast and by the texts shown.
 */
package com.telsavex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.telsavex.AppRun;
import com.telsavex.R;
import com.telsavex.Social;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyAboutFishActivityTest {

	@Before
	public void host() {
		AppRun.host();
	}

	/** 我的 → 约钓: my meet-up is edited, then deleted; an enrolment is withdrawn. */
	@Test
	public void myMeetUps() {
		TestActivity home = Social.home("13800000000", "123456", R.id.lin_mine2);
		Social.click(home.findViewById(R.id.rl_yuedang));
		// Robolectric does not start the activities it records, so MyAboutFishActivity is built
		// from the captured intent. The controller is kept for the lifecycle round trip later on.
		ActivityController<MyAboutFishActivity> mine = Robolectric.buildActivity(MyAboutFishActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		AppRun.settle(1200);
		ListView list = (ListView) mine.get().findViewById(R.id.about_list);
		assertTrue(Social.rows(list).contains("应约人数: 1/-"));

		Social.row(list, "五缘湾夜钓鲈鱼").findViewById(R.id.tv_fishing_bianji).performClick();
		FaQiHuoDong_Activity form = AppRun.follow(mine.get(), FaQiHuoDong_Activity.class);
		AppRun.settle(1200);
		EditText title = (EditText) form.findViewById(R.id.textview_name);
		assertEquals("五缘湾夜钓鲈鱼", title.getText().toString());
		title.setText("五缘湾夜钓鲈鱼（改期）");
		form.findViewById(R.id.rel_fabu_img).performClick();
		Social.pickPhoto(form);
		Social.click(form.findViewById(R.id.btn_fabu));
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// This goes through the lifecycle as coming back from the form would. The renamed title
		// must then be found in the same ListView reference.
		mine.pause().stop().restart().start().resume();
		AppRun.settle(1200);

		// The row is found by its new title, so the save has to have reached the list before the
		// delete.
		Social.row(list, "五缘湾夜钓鲈鱼（改期）").findViewById(R.id.img_aboutfishing_del).performClick();
		Social.confirm();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		AppRun.settle(1200);
		assertTrue(Social.shown(mine.get()).contains("暂无约钓"));

		// After switching to the second tab, the list view is looked up again rather than reusing
		// the earlier reference.
		Social.click(mine.get().findViewById(R.id.tv_my2));
		list = (ListView) mine.get().findViewById(R.id.about_list);
		Social.row(list, "周六杏林湾黑坑约钓").findViewById(R.id.img_aboutfishing_del).performClick();
		Social.confirm();
		assertEquals("取消应约成功", ShadowToast.getTextOfLatestToast());
		AppRun.settle(1200);
		assertTrue(Social.shown(mine.get()).contains("暂无应约"));
	}
}
