/*
 * Checks the profit and account screens for a seller account. The static helpers mine, shown, tap,
 * returnTo and toast are also used by PromotionTest. tap finds a visible TextView by its exact
 * text with a depth-first walk. returnTo delivers a finished child's result to its parent by hand,
 * because Robolectric does not do so. The date filter is set through real DatePickerDialogs, and
 * the result is returned to the profit list before its rows are counted.
 */
package com.telsavex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telsavex.AppRun;
import com.telsavex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 我的 → 我的分润 and 我的账户, as the seller 13800000000 (who also distributes for a fishing place). */
@RunWith(RobolectricTestRunner.class)
public class ProfitTest {

	@Before
	public void host() {
		AppRun.host();
	}

	/** Logs in, opens 我的 on the home screen and taps the entry there. */
	static <T extends Activity> T mine(String phone, int entry, Class<T> next) {
		// Every account used here has the password 123456.
		AppRun.login(phone, "123456");
		TestActivity home = AppRun.home();
		home.findViewById(R.id.lin_mine2).performClick();
		AppRun.settle(800);
		home.findViewById(entry).performClick();
		AppRun.settle(1000);
		T screen = AppRun.follow(home, next);
		AppRun.settle(1200);
		return screen;
	}

	static String shown(Activity a) {
		return AppRun.texts(a.getWindow().getDecorView());
	}

	/** Taps the visible view showing exactly this text. */
	static void tap(Activity a, String text) {
		// Depth-first search, so the first match in child order wins when several views show the
		// same text.
		View v = find(a.getWindow().getDecorView(), text);
		assertTrue("no " + text + " in " + shown(a), v != null);
		v.performClick();
	}

	private static View find(View v, String text) {
		// A hidden view's whole subtree is skipped, even children that are themselves VISIBLE. The
		// text match is exact, so extra spaces or longer text do not match.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Hands the child's result to the parent that started it for a result, as the system would. */
	static void returnTo(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		// The child's own launch intent is the request, which lets receiveResult match the pending
		// request of the parent that started it.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static void pickDate(Activity a, int view, int year, int month, int day) {
		a.findViewById(view).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is zero-based, so the values 2026, 9, 1 set 1 October 2026.
		d.updateDate(year, month, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.settle(100);
	}

	@Test
	public void myProfitShowsBalanceAndFiltersByDates() {
		ActivityMyProfit profit = mine("13800000000", R.id.fr, ActivityMyProfit.class);
		assertTrue(shown(profit), shown(profit).contains("个人账户   ￥128.50"));
		ListView lv = (ListView) profit.findViewById(R.id.lv);
		assertEquals(2, lv.getAdapter().getCount());

		tap(profit, "筛选");
		ActivityProfitSelection filter = AppRun.follow(profit, ActivityProfitSelection.class);
		tap(filter, "确定");
		// With no dates the filter asks for a condition. With only a start date it asks for an end
		// date.
		assertEquals("请选择筛选条件", toast());
		pickDate(filter, R.id.tv_start_date, 2026, 9, 1);
		tap(filter, "确定");
		assertEquals("请输入结束日期", toast());
		// The end date is 31 October, so the filter covers the whole month.
		pickDate(filter, R.id.tv_end_date, 2026, 9, 31);
		tap(filter, "确定");
		returnTo(profit, filter);
		AppRun.settle(1000);
		// only the October order's share is left
		assertEquals(1, lv.getAdapter().getCount());
		String rows = shown(profit);
		// The row shows the order amount and its share on consecutive lines, 300.00 and then
		// 24.00.
		assertTrue(rows, rows.contains("300.00\n24.00"));
		assertFalse(rows, rows.contains("400.00"));
	}

	@Test
	public void accountShowsTotalsAndRecords() {
		ActivityAcountAmount amount = mine("13800000000", R.id.zh, ActivityAcountAmount.class);
		// The totals are shown with one decimal and the balance with two: 156.0 − 27.5 = 128.5,
		// shown as 128.50.
		assertEquals("156.0", ((TextView) amount.findViewById(R.id.tv_jz)).getText().toString());
		assertEquals("27.5", ((TextView) amount.findViewById(R.id.tv_zc)).getText().toString());
		assertEquals("128.50", ((TextView) amount.findViewById(R.id.tv_yuer)).getText().toString());

		tap(amount, "明细");
		ActivityAccount records = AppRun.follow(amount, ActivityAccount.class);
		AppRun.settle(1200);
		String rows = shown(records);
		// newest first, each with its kind and signed amount
		assertTrue(rows, rows.contains("分润\n分润-杏林湾黑坑钓场\n2026-12-12"));
		assertTrue(rows, rows.contains("支出\n购买饵料"));
		assertTrue(rows, rows.contains("-27.50"));
		assertTrue(rows, rows.contains("充值\n账户充值"));
	}
}
