/*
 * Covers the two promotion screens of the seller's back office: group messages to chosen
 * distributors, and welfare posts. Each list is opened through DistributorTest.office, a new entry
 * is written in its editor, and the editor's result is handed back with returnTo. The new row must
 * then show a pending state and be deletable through its confirmation dialog. One test points
 * NetUtil.BASE_URL elsewhere while the editor loads, to check the failure toast and that the
 * destroyed editor leaves no receiver registered.
 */
package com.telsavex.app.activity;

import static com.telsavex.app.activity.ProfitTest.returnTo;
import static com.telsavex.app.activity.ProfitTest.shown;
import static com.telsavex.app.activity.ProfitTest.tap;
import static com.telsavex.app.activity.ProfitTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telsavex.AppRun;
import com.telsavex.R;
import com.telsavex.app.sortlistview.SortModel;
import com.telsavex.app.util.NetUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 我的 → 商家后台 → 活动推广: group messages to distributors and welfare posts. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

	@Before
	public void host() {
		AppRun.host();
	}

	private static <T extends Activity> T promotion(int entry, Class<T> next) {
		ActivityExtension promotion = DistributorTest.office(3, ActivityExtension.class);
		promotion.findViewById(entry).performClick();
		T screen = AppRun.follow(promotion, next);
		AppRun.settle(1200);
		return screen;
	}

	/** The list row showing this text (the list has no header). */
	private static View row(Activity a, String text) {
		// Only the rows laid out on screen are searched. A miss fails with the screen's whole
		// text.
		ListView lv = (ListView) a.findViewById(R.id.lv);
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (AppRun.texts(lv.getChildAt(i)).contains(text)) {
				return lv.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text + " in " + shown(a));
	}

	/** Deletes the row showing this text through its confirmation dialog. */
	private static void delete(Activity list, String text) {
		row(list, text).findViewById(R.id.iv_del).performClick();
		// The latest dialog is taken to be this row's delete confirmation.
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.tv_group_del_ok).performClick();
		AppRun.settle(1500);
		assertEquals("删除成功", toast());
		assertFalse(shown(list), shown(list).contains(text));
	}

	private static void send(Activity editor, String content) {
		((EditText) editor.findViewById(R.id.et_content)).setText(content);
		// Sending is judged by the success toast after settling.
		tap(editor, "发送");
		AppRun.settle(1200);
		assertEquals("发送成功", toast());
	}

	@Test
	public void groupMessageGoesToChosenDistributors() {
		FenXiaoInfoActivity pushes = promotion(R.id.iv_01, FenXiaoInfoActivity.class);
		assertTrue(shown(pushes), shown(pushes).contains("本周末台钓竿全场九折，欢迎转发。"));

		tap(pushes, "新建");
		FenXiaoInfoEditActivity editor = AppRun.follow(pushes, FenXiaoInfoEditActivity.class);
		AppRun.settle(1000);
		assertTrue(shown(editor), shown(editor).contains("鸿运渔具店"));
		// With no members chosen, sending is refused before the content is checked.
		tap(editor, "发送");
		assertEquals("请选择分销成员", toast());

		tap(editor, "群发成员(0)");
		ActivitySelectGroup pick = AppRun.follow(editor, ActivitySelectGroup.class);
		AppRun.settle(1200);
		ListView lv = (ListView) pick.findViewById(R.id.lv);
		// The distributors are matched by their SortModel names over every adapter item. Each is
		// clicked with a null view and its position as the id.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			String name = ((SortModel) lv.getAdapter().getItem(i)).getName();
			if (name.equals("筼筜湖钓友") || name.equals("杏林湾老板")) {
				lv.performItemClick(null, i, i);
			}
		}
		tap(pick, "确定");
		returnTo(editor, pick);
		TextView members = (TextView) editor.findViewById(R.id.tv_cy);
		assertEquals("群发成员(2)", members.getText().toString());
		tap(editor, "发送");
		// With members chosen, an empty content is now what blocks the send.
		assertEquals("请填写信息内容", toast());

		// a second tap shows the chosen ones; removing one there updates the editor
		members.performClick();
		ActivityAddGroupDelete chosen = AppRun.follow(editor, ActivityAddGroupDelete.class);
		AppRun.settle(500);
		((ListView) chosen.findViewById(R.id.lv)).getChildAt(0).findViewById(R.id.item_right).performClick();
		AppRun.settle(300);
		// The editor's label drops to 1 while the chosen list is still open, without any result
		// being handed back.
		assertEquals("群发成员(1)", members.getText().toString());

		send(editor, "周日到店满百送线组");
		returnTo(pushes, editor);
		AppRun.settle(1200);
		assertTrue(AppRun.texts(row(pushes, "周日到店满百送线组")).contains("待审核"));

		((ListView) pushes.findViewById(R.id.lv)).performItemClick(null, 0, 0);
		ActivityMsgDetail detail = AppRun.follow(pushes, ActivityMsgDetail.class);
		assertTrue(shown(detail), shown(detail).contains("周日到店满百送线组"));
		delete(pushes, "周日到店满百送线组");
	}

	/** The shop's profile didn't come (no network): a send says so; the closed editor lets go of its receiver. */
	@Test
	public void groupMessageWithoutTheShopProfileFailsPlainly() {
		FenXiaoInfoActivity pushes = promotion(R.id.iv_01, FenXiaoInfoActivity.class);
		tap(pushes, "新建");
		String server = NetUtil.BASE_URL;
		// The base URL is changed only while the editor is built and settles, so its profile load
		// fails. The finally block restores it so later requests reach the host.
		NetUtil.BASE_URL = "http://localhost:1/";
		ActivityController<FenXiaoInfoEditActivity> opened;
		try {
			opened = Robolectric.buildActivity(FenXiaoInfoEditActivity.class, shadowOf(pushes).getNextStartedActivity()).setup();
			AppRun.settle(1000);
		} finally {
			NetUtil.BASE_URL = server;
		}
		FenXiaoInfoEditActivity editor = opened.get();
		assertEquals("网络连接异常,请稍后重试", toast());
		tap(editor, "群发成员(0)");
		ActivitySelectGroup pick = AppRun.follow(editor, ActivitySelectGroup.class);
		AppRun.settle(1200);
		((ListView) pick.findViewById(R.id.lv)).performItemClick(null, 0, 0);
		tap(pick, "确定");
		returnTo(editor, pick);
		// The toast record is cleared, so the assertion after the send cannot pass on the earlier
		// toast with the same text.
		ShadowToast.reset();
		((EditText) editor.findViewById(R.id.et_content)).setText("周日到店满百送线组");
		tap(editor, "发送");
		AppRun.settle(1000);
		assertEquals("网络连接异常,请稍后重试", toast());

		opened.pause().stop().destroy();
		// Once destroyed, the editor must leave no receiver for the "FenXiaoInfoEditActivity"
		// action.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("FenXiaoInfoEditActivity")));
	}

	@Test
	public void welfarePostIsWrittenAndDeleted() {
		PTInfoActivity posts = promotion(R.id.iv_02, PTInfoActivity.class);
		assertTrue(AppRun.texts(row(posts, "会员到店免费缠线一次。")).contains("已通过"));

		tap(posts, "新建");
		PTInfoEditActivity editor = AppRun.follow(posts, PTInfoEditActivity.class);
		AppRun.settle(1000);
		// In DOTALL mode this matches when a whole line is 0592- followed by seven digits, for
		// example "\n0592-1234567\n".
		assertTrue(shown(editor), shown(editor).matches("(?s).*\\n0592-\\d{7}\\n.*"));
		tap(editor, "发送");
		assertEquals("请填写信息内容", toast());
		send(editor, "持会员卡购竿送饵料一包");
		returnTo(posts, editor);
		AppRun.settle(1200);
		assertTrue(AppRun.texts(row(posts, "持会员卡购竿送饵料一包")).contains("待审核"));
		delete(posts, "持会员卡购竿送饵料一包");
	}
}
