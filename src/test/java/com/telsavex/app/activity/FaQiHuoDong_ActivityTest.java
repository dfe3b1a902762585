/*
 * Drives the publish-a-meet-up form from end to end under Robolectric. The test opens the form
 * from the home screen and checks that publishing without a title is refused by a toast. It then
 * fills every field, publishes, and checks the new entry both in the home list and on its details
 * page. The pickTime helper fills a begin or end row through the two dialogs it opens one after
 * the other.
 */
package com.telsavex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.telsavex.AppRun;
import com.telsavex.R;
import com.telsavex.Social;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FaQiHuoDong_ActivityTest {

	@Before
	public void host() {
		AppRun.host();
	}

	/** 约钓 → 发起活动: a meet-up without a title is refused; a full one joins the 约钓 list. */
	@Test
	public void launchAMeetUp() {
		TestActivity home = Social.home("13600000000", "123456", R.id.lin_yuediao);
		// the 约钓 list once opened and left again must not hear the list's broadcast
		Social.click(home.findViewById(R.id.tab_yule));
		// Leaving for tab_diaoyou and then coming back to tab_yule is the open-and-leave round
		// trip the comment above refers to. The single footer asserted after publishing is the
		// check that the list did not react to it.
		Social.click(home.findViewById(R.id.tab_diaoyou));
		Social.click(home.findViewById(R.id.tab_yule));
		Social.click(home.findViewById(R.id.tv_yuediaos));
		FaQiHuoDong_Activity form = AppRun.follow(home, FaQiHuoDong_Activity.class);
		form.findViewById(R.id.rel_fabu_img).performClick();
		Social.pickPhoto(form);
		Social.click(form.findViewById(R.id.btn_fabu));
		// A photo was picked first, so this refusal comes from the empty title alone.
		assertEquals("请输入约钓标题", ShadowToast.getTextOfLatestToast());

		((EditText) form.findViewById(R.id.textview_name)).setText("周日筼筜湖夜钓");
		((EditText) form.findViewById(R.id.textview_add)).setText("厦门市思明区湖滨北路");
		pickTime(form, R.id.rel_begin, 18);
		pickTime(form, R.id.rel_end, 22);
		((EditText) form.findViewById(R.id.editText_phone)).setText("13600000000");
		((EditText) form.findViewById(R.id.edit_action)).setText("鲫鱼&鲤鱼 各带一竿");
		Social.click(form.findViewById(R.id.btn_fabu));
		assertEquals("发起成功", ShadowToast.getTextOfLatestToast());
		// The wait gives the home list time to reload before its rows are read.
		AppRun.settle(1200);
		ListView list = (ListView) home.findViewById(R.id.list_yule);
		assertTrue(Social.rows(list).contains("周日筼筜湖夜钓"));
		assertEquals(1, list.getFooterViewsCount());

		// its text with '&' and a space shows whole on its page
		Social.tap(list, "周日筼筜湖夜钓");
		YueDiao_Details_Activity page = AppRun.follow(home, YueDiao_Details_Activity.class);
		AppRun.settle(1200);
		assertTrue(Social.shown(page).contains("鲫鱼&鲤鱼 各带一竿"));
	}

	/**
	 * Clicks the row, confirms a date in the DatePickerDialog it opens, then confirms the given
	 * hour with minute 0 in the TimePickerDialog that follows. The short settle after each confirm
	 * lets the next dialog appear before getLatestDialog is read.
	 */
	private static void pickTime(FaQiHuoDong_Activity form, int row, int hour) {
		form.findViewById(row).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(2030, 4, 12);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.settle(20);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(hour, 0);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.settle(20);
	}
}
