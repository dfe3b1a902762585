/*
 * Robolectric tests for the back-office order list, opened from grid cell 4 of the office screen,
 * and for the order detail screen reached from it. open switches to a tab, finds an order's row by
 * its number with SellerProductTest.rowOf, and follows into ActivityBusOrder. The tests then act
 * on that order and check toasts and the order's shown text. The phone number passed to backOffice
 * decides whether the seller is a place owner or a tackle shop.
 */
package com.telsavex.app.activity;

import static com.telsavex.app.activity.SellerOfficeTest.backOffice;
import static com.telsavex.app.activity.SellerOfficeTest.entry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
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

@RunWith(RobolectricTestRunner.class)
public class SellerOrderTest {

	@Before
	public void host() {
		AppRun.host();
	}

	static ListView orders(Activity list) {
		// The id search is scoped to the framelay container.
		return (ListView) list.findViewById(R.id.framelay).findViewById(R.id.list_all_order);
	}

	/** Opens a tab of the order list and the order with the given number. */
	static ActivityBusOrder open(ActivityOrderDcOrDj list, int tab, String orderid) {
		list.findViewById(tab).performClick();
		AppRun.settle(1200);
		ListView lv = orders(list);
		// rowOf counts adapter rows, while getChildAt counts laid-out children, so the order must
		// be visible on the chosen tab. If the number is missing, rowOf gives -1 and getChildAt
		// passes null to the click.
		int at = SellerProductTest.rowOf(lv, orderid);
		lv.performItemClick(lv.getChildAt(at), at, at);
		ActivityBusOrder order = AppRun.follow(list, ActivityBusOrder.class);
		AppRun.settle(1200);
		return order;
	}

	static String shown(Activity screen) {
		// Reads only the content view, so the check ignores the window decor.
		return AppRun.texts(screen.findViewById(R.id.content));
	}

	@Test
	public void placeOwnerSearchesOrdersAndAgreesToARefund() {
		Acticity_ShangJiaHouTai office = backOffice("13600000000");
		ActivityOrderDcOrDj list = entry(office, 4, ActivityOrderDcOrDj.class);
		// The list opens on its first tab, which holds both orders checked here.
		String unpaid = AppRun.texts(orders(list));
		assertTrue(unpaid, unpaid.contains("2024060400015") && unpaid.contains("2024052000001"));
		ActivityBusOrder order = open(list, R.id.tv_dc_or_dj_refund, "2024060300014");
		assertTrue(shown(order), shown(order).contains("退款申请中") && shown(order).contains("临时有事"));
		order.findViewById(R.id.tv_agree_refund).performClick();
		AppRun.settle(1500);
		assertEquals("同意退款成功", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(order), shown(order).contains("退款成功"));
		String refunded = ((TextView) order.findViewById(R.id.tv_tksj_time)).getText().toString();
		// The refund time is a live timestamp, so only its yyyy-MM-dd HH:mm shape is checked.
		assertTrue(refunded, refunded.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
		order.findViewById(R.id.phone).performClick();
		// The phone dialog's customer entry starts a dial intent carrying the buyer's number.
		ShadowDialog.getLatestDialog().findViewById(R.id.lin_kh).performClick();
		Intent dial = shadowOf(order).getNextStartedActivity();
		assertEquals("tel:13700000000", dial.getDataString());

		// a new order list starts on its first tab, and the search goes to that tab
		list = entry(office, 4, ActivityOrderDcOrDj.class);
		((EditText) list.findViewById(R.id.edit_search)).setText("2024060400015");
		// Typing alone starts the search. After 1200 ms the adapter holds exactly the one matching
		// order.
		AppRun.settle(1200);
		assertEquals(1, orders(list).getAdapter().getCount());
	}

	@Test
	public void tackleShopShipsAPaidOrder() {
		ActivityOrderDcOrDj list = entry(backOffice("13800000000"), 4, ActivityOrderDcOrDj.class);
		ActivityBusOrder order = open(list, R.id.tv_consume, "2024060100012");
		assertTrue(shown(order), shown(order).contains("买家已付款") && shown(order).contains("王海"));
		// Filling in shipping opens the courier screen. Its submit checks the company first, then
		// the tracking number.
		order.findViewById(R.id.tv_tianxie).performClick();
		ActivityEms ems = AppRun.follow(order, ActivityEms.class);
		AppRun.settle(1000);
		ems.findViewById(R.id.tv_submit).performClick();
		assertEquals("请选择快递公司", ShadowToast.getTextOfLatestToast());
		ListView companies = (ListView) ems.findViewById(R.id.lv);
		// Choosing the first courier gets past the company check.
		companies.performItemClick(companies.getChildAt(0), 0, 0);
		ems.findViewById(R.id.tv_submit).performClick();
		assertEquals("请输入物流单号", ShadowToast.getTextOfLatestToast());
		((EditText) ems.findViewById(R.id.et_no)).setText("SF0000000012");
		ems.findViewById(R.id.tv_submit).performClick();
		AppRun.settle(1500);
		assertEquals("发货成功", ShadowToast.getTextOfLatestToast());
		// The order screen was never reopened, yet it now shows the shipped status and the
		// tracking number.
		assertTrue(shown(order), shown(order).contains("等待确认收货") && shown(order).contains("SF0000000012"));
	}

	@Test
	public void tackleShopRefusesARefundWithAReason() {
		ActivityOrderDcOrDj list = entry(backOffice("13800000000"), 4, ActivityOrderDcOrDj.class);
		ActivityBusOrder order = open(list, R.id.tv_dc_or_dj_refund, "2024060200013");
		assertTrue(shown(order), shown(order).contains("退款申请中"));
		// Refusing opens a reason screen, which will not submit an empty reason.
		order.findViewById(R.id.tv_refuse_refund).performClick();
		ActivityResufeReson reason = AppRun.follow(order, ActivityResufeReson.class);
		reason.findViewById(R.id.btn_submit).performClick();
		assertEquals("请填写拒绝理由", ShadowToast.getTextOfLatestToast());
		((EditText) reason.findViewById(R.id.et_reson)).setText("商品已拆封");
		reason.findViewById(R.id.btn_submit).performClick();
		AppRun.settle(1500);
		assertEquals("拒绝退款成功", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(order), shown(order).contains("拒绝退款"));
	}
}
