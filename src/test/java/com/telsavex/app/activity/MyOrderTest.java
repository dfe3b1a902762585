/*
 * Exercises the order list reached from 我的 on the home screen, along with the order page, receipt
 * and refund screens it leads to. Static helpers open the list, switch tabs, read each row's texts
 * through the adapter and open the page of the first matching row, and all of them except the
 * private ones can be used by other classes in the package. Orders are created straight through
 * DataProvider.get_add_order. They are paid by setting PayTask's test answer to the host's base
 * URL, which a finally block always sets back to null so later tests start unpaid. Tests log in as
 * one of two accounts whose existing orders differ.
 */
package com.telsavex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.telsavex.AppRun;
import com.telsavex.R;
import com.telsavex.app.util.DataProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home → 我的 → 我的订单: the order tabs, paying, deleting, an order's page, receipt and refund. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderTest {

	@Before
	public void host() {
		AppRun.host();
	}

	/** Home → 我的 → 我的订单, for the user logged in. */
	static MyOrderActivity open() {
		// Taps the 我的 tab and then the order entry, and then follows the MyOrderActivity the home
		// screen started.
		TestActivity home = AppRun.home();
		home.findViewById(R.id.lin_mine2).performClick();
		AppRun.settle(800);
		home.findViewById(R.id.rl_myorder).performClick();
		MyOrderActivity orders = AppRun.follow(home, MyOrderActivity.class);
		AppRun.settle(1200);
		return orders;
	}

	/**
	 * Taps a tab by its view id and settles, so the rows read afterwards belong to that tab.
	 */
	static void tab(Activity orders, int id) {
		orders.findViewById(id).performClick();
		AppRun.settle(1200);
	}

	/** The texts of every row of the shown tab. */
	static List<String> rows(Activity orders) {
		ListView lv = (ListView) orders.findViewById(R.id.list_all_order);
		List<String> rows = new ArrayList<String>();
		// Each row is built through getView with a null convertView. This covers every adapter
		// item, not only the rows laid out on screen, and turns each item into one string of all
		// its texts.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			rows.add(AppRun.texts(lv.getAdapter().getView(i, null, lv)));
		}
		return rows;
	}

	/** Opens the page of the first row of the shown tab that shows the text. */
	static OrderDetailsActivity openRow(Activity orders, String text) {
		int i = 0;
		// The rows are rebuilt on each step of the loop. If no row contains the text, get
		// eventually throws IndexOutOfBoundsException, which fails the calling test.
		while (!rows(orders).get(i).contains(text)) {
			i++;
		}
		ListView lv = (ListView) orders.findViewById(R.id.list_all_order);
		// Clicks item i with a freshly built row view and id 0, which is what sends the list to
		// the order page.
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, 0);
		OrderDetailsActivity page = AppRun.follow(orders, OrderDetailsActivity.class);
		AppRun.settle(1200);
		return page;
	}

	/** A new unpaid ticket order of the user logged in, as the order screen makes it. */
	/** A new order of place 1, paid through the payment stand-in; returns its id. */
	private static String payNewOrder() throws Exception {
		String id = newOrder("1");
		// The test answer applies only around this single pay call. The finally block clears it
		// even if pay throws.
		PayTask.setTestAnswerPaid(AppRun.host().baseUrl());
		try {
			// The order string carries the new order's id as a quoted out_trade_no.
			new PayTask(null).pay("out_trade_no=\"" + id + "\"", true);
		} finally {
			PayTask.setTestAnswerPaid(null);
		}
		return id;
	}

	private static RefundActivity refundScreen(OrderDetailsActivity page) {
		page.findViewById(R.id.tv_refunds).performClick();
		RefundActivity refund = AppRun.follow(page, RefundActivity.class);
		AppRun.settle(1500);
		return refund;
	}

	static String newOrder(String placeId) throws Exception {
		String reply = DataProvider.get_add_order(null, RuntimeEnvironment.getApplication(), 1, placeId, "-1", "-1");
		// The reply must be JSON with data.orderid; otherwise JSONObject throws and the test
		// fails.
		return new JSONObject(reply).getJSONObject("data").getString("orderid");
	}

	@Test
	public void tabsListOrdersByState() {
		AppRun.login("13800000000", "123456");
		MyOrderActivity orders = open();
		// The all-orders tab must list at least 8 of the account's orders.
		assertTrue(rows(orders).size() >= 8);
		tab(orders, R.id.tv_staypayemt);
		for (String row : rows(orders)) {
			// Every row in the unpaid tab has to show both the unpaid state and a pay action. The
			// row itself is the failure message.
			assertTrue(row, row.contains("待付款") && row.contains("付款"));
		}
		tab(orders, R.id.tv_notspending);
		String shown = rows(orders).toString();
		assertTrue(shown, shown.contains("未消费") && shown.contains("已发货") && shown.contains("已收货"));
		assertFalse(shown, shown.contains("待付款"));
		tab(orders, R.id.tv_refund);
		shown = rows(orders).toString();
		assertTrue(shown, shown.contains("退款成功") && shown.contains("退款中"));
		// The refund tab holds only refund states, and no completed or unused orders.
		assertFalse(shown, shown.contains("交易完成") || shown.contains("未消费"));
	}

	@Test
	public void orderPageShowsPassCodes() {
		AppRun.login("13800000000", "123456");
		MyOrderActivity orders = open();
		tab(orders, R.id.tv_notspending);
		OrderDetailsActivity page = openRow(orders, "五缘湾海钓基地");
		String shown = AppRun.texts(page.getWindow().getDecorView());
		// The order number 2024051800002 is shown along with a pass code numbered 202405180000201,
		// which is the order number followed by 01.
		assertTrue(shown, shown.contains("订单已支付") && shown.contains("2024051800002"));
		assertTrue(shown, shown.contains("编号: 202405180000201") && shown.contains("申请退款"));
	}

	@Test
	public void paysUnpaidOrderFromListAndSeesItPaid() throws Exception {
		AppRun.login("13900000000", "654321");
		newOrder("1");
		MyOrderActivity orders = open();
		ListView lv = (ListView) orders.findViewById(R.id.list_all_order);
		// getChildAt covers only the rows laid out on screen. The order just made is expected as
		// the first one and still unpaid.
		assertTrue(AppRun.texts(lv.getChildAt(0)).contains("待付款"));
		lv.getChildAt(0).findViewById(R.id.btn_status).performClick();
		// The pay dialog shows 120.00 as the total for a ticket to place 1.
		assertEquals("120.00", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_total)).getText().toString());
		PayTask.setTestAnswerPaid(AppRun.host().baseUrl());
		try {
			ShadowDialog.getLatestDialog().findViewById(R.id.tv_backorder).performClick();
			AppRun.settle(1500);
		} finally {
			PayTask.setTestAnswerPaid(null);
		}
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// Once paid, the same first row moves to the unused state.
		assertTrue(rows(orders).get(0), rows(orders).get(0).contains("未消费"));
	}

	@Test
	public void deletesSelectedOrders() throws Exception {
		AppRun.login("13900000000", "654321");
		newOrder("1");
		newOrder("2");
		MyOrderActivity orders = open();
		tab(orders, R.id.tv_staypayemt);
		// The count is taken before the delete, so exactly one row must go.
		int before = rows(orders).size();
		orders.findViewById(R.id.liner_bianji).performClick();
		AppRun.settle(300);
		ListView lv = (ListView) orders.findViewById(R.id.list_all_order);
		// Only the first laid-out row is ticked before the delete is confirmed in the dialog.
		lv.getChildAt(0).findViewById(R.id.order_check).performClick();
		orders.findViewById(R.id.btn_order_del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_group_del_ok).performClick();
		AppRun.settle(1500);
		assertEquals("删除订单成功", ShadowToast.getTextOfLatestToast());
		assertEquals(before - 1, rows(orders).size());
		assertFalse(rows(orders).toString().contains("五缘湾海钓基地"));
		// after a delete, unticking a row still clears 全选
		orders.findViewById(R.id.liner_bianji).performClick();
		CheckBox all = (CheckBox) orders.findViewById(R.id.allcheck);
		// 全选 is ticked first. Unticking any single row afterwards has to clear it.
		all.performClick();
		AppRun.settle(300);
		lv.getChildAt(0).findViewById(R.id.order_check).performClick();
		assertFalse(all.isChecked());
	}

	@Test
	public void refundTabOffersEditing() {
		AppRun.login("13800000000", "123456");
		MyOrderActivity orders = open();
		tab(orders, R.id.tv_refund);
		// The edit entry shows on the refund tab, and tapping it reveals the delete bar.
		assertEquals(View.VISIBLE, orders.findViewById(R.id.tv_bianji).getVisibility());
		orders.findViewById(R.id.liner_bianji).performClick();
		assertEquals(View.VISIBLE, orders.findViewById(R.id.rel_del).getVisibility());
	}

	@Test
	public void confirmsReceiptOfShippedOrder() {
		AppRun.login("13900000000", "654321");
		MyOrderActivity orders = open();
		tab(orders, R.id.tv_notspending);
		OrderDetailsActivity page = openRow(orders, "达亿瓦 水滴轮");
		String shown = AppRun.texts(page.getWindow().getDecorView());
		assertTrue(shown, shown.contains("商家已发货") && shown.contains("ZT7788990011"));
		page.findViewById(R.id.tv_qrhh).performClick();
		AppRun.settle(1200);
		assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
		// Confirming receipt toasts and closes the order page.
		assertTrue(page.isFinishing());
	}

	@Test
	public void asksRefundWithReason() throws Exception {
		AppRun.login("13900000000", "654321");
		String id = payNewOrder();
		MyOrderActivity orders = open();
		tab(orders, R.id.tv_notspending);
		// openRow takes the first unused row, which has to be the order just paid.
		OrderDetailsActivity page = openRow(orders, "未消费");
		RefundActivity refund = refundScreen(page);
		String shown = AppRun.texts(refund.getWindow().getDecorView());
		// The refund screen shows the amount and the pass code, built as the order id followed by
		// 01.
		assertTrue(shown, shown.contains("120.00") && shown.contains(id + "01"));
		// the free-text reason cleared: no reason
		refund.findViewById(R.id.ref_check9_9).performClick();
		android.widget.EditText other = (android.widget.EditText) refund.findViewById(R.id.edit_other);
		// Typing and then clearing leaves the own-reason row ticked with empty text, and the
		// submit that follows is refused as having no reason.
		other.setText("x");
		other.setText("");
		refund.findViewById(R.id.tv_re_refunds).performClick();
		assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
		refund.findViewById(R.id.ref_check2_2).performClick();
		refund.findViewById(R.id.tv_re_refunds).performClick();
		AppRun.settle(1200);
		// A successful refund request opens the success screen and finishes both the refund screen
		// and the order page.
		AppRun.follow(refund, RefundSussActivity.class);
		assertTrue(refund.isFinishing() && page.isFinishing());
		tab(orders, R.id.tv_refund);
		assertTrue(rows(orders).get(0), rows(orders).get(0).contains("退款中"));
	}

	@Test
	public void asksRefundWithOwnReasonPickedAgain() throws Exception {
		AppRun.login("13900000000", "654321");
		String id = payNewOrder();
		MyOrderActivity orders = open();
		tab(orders, R.id.tv_notspending);
		OrderDetailsActivity page = openRow(orders, "未消费");
		RefundActivity refund = refundScreen(page);
		// the own reason typed, another row tapped, then the own reason's row again
		refund.findViewById(R.id.ref_check9_9).performClick();
		((android.widget.EditText) refund.findViewById(R.id.edit_other)).setText("钓场临时封湖");
		// Ticking another row and then the own-reason row again must keep the typed text. The
		// host's refund record is read to confirm that text was sent.
		refund.findViewById(R.id.ref_check2_2).performClick();
		refund.findViewById(R.id.ref_check9_9).performClick();
		refund.findViewById(R.id.tv_re_refunds).performClick();
		AppRun.settle(1200);
		AppRun.follow(refund, RefundSussActivity.class);
		JSONObject info = new JSONObject(DataProvider.getrefund_info(null, RuntimeEnvironment.getApplication(), id));
		assertEquals("钓场临时封湖", info.getJSONObject("data").getString("refund_reason"));
	}
}
