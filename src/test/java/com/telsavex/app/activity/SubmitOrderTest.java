/*
 * Drives a logged-in user from the home screen through search, a place's page and the order form
 * to payment, then checks the booked order through the data layer. Each screen is reached with
 * AppRun.follow, and AppRun.settle lets background loads finish before the next tap or read. The
 * payment screen's intent carries the order id as its orderid extra, which ties what the screen
 * shows to the entry found in the order list.
 */
package com.telsavex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.telsavex.AppRun;
import com.telsavex.R;
import com.telsavex.app.util.DataProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Booking tickets of a place at its regular price, then paying, which the billing stand-in answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class SubmitOrderTest {

	@Before
	public void host() {
		AppRun.host();
	}

	@Test
	public void booksTicketsAndPaymentStaysUnpaid() throws Exception {
		// Logs in before the home screen opens, so the order is booked under this account.
		AppRun.login("13900000000", "654321");
		TestActivity home = AppRun.home();
		FishingListActivity list = Ui.search(home, R.id.edit_search, "杏林湾", FishingListActivity.class);
		Ui.tap(list, "杏林湾黑坑钓场");
		Fishing_Details place = AppRun.follow(list, Fishing_Details.class);
		// Lets the place's page load before its regular-price button is tapped.
		AppRun.settle(1000);
		place.findViewById(R.id.btn_yuanjia).performClick();
		SubmitOrderActivity submit = AppRun.follow(place, SubmitOrderActivity.class);
		// Reduce, add, add, reduce nets one added ticket. The asserted count of 2 with a total of
		// 240.00 fits a total of count times 120.00.
		submit.findViewById(R.id.img_numreduc).performClick();
		submit.findViewById(R.id.img_numadd).performClick();
		submit.findViewById(R.id.img_numadd).performClick();
		submit.findViewById(R.id.img_numreduc).performClick();
		assertEquals("2", ((TextView) submit.findViewById(R.id.tv_nums)).getText().toString());
		assertEquals("240.00", ((TextView) submit.findViewById(R.id.tv_allprice)).getText().toString());
		submit.findViewById(R.id.tv_submitorder).performClick();
		// Submitting runs in the background, so the payment screen is followed only after
		// settling.
		AppRun.settle(1200);
		PayOrderActivity pay = AppRun.follow(submit, PayOrderActivity.class);
		String shown = AppRun.texts(pay.getWindow().getDecorView());
		assertTrue(shown, shown.contains("杏林湾黑坑钓场鱼票") && shown.contains("240.00元"));
		pay.findViewById(R.id.tv_backorder).performClick();
		AppRun.settle(1200);
		// An unpaid answer shows the 支付失败 toast and leaves the payment screen open rather than
		// finishing it.
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertFalse(pay.isFinishing());
		String id = pay.getIntent().getStringExtra("orderid");
		// Reads the order list straight from DataProvider and picks the entry with this order id,
		// so the check holds however many orders other tests have left.
		JSONArray unpaid = new JSONObject(DataProvider.order_list(null, RuntimeEnvironment.getApplication(), 1))
				.getJSONArray("list");
		String mine = null;
		for (int i = 0; i < unpaid.length(); i++) {
			if (unpaid.getJSONObject(i).getString("orderid").equals(id)) {
				mine = unpaid.getJSONObject(i).getString("num") + " " + unpaid.getJSONObject(i).getString("money");
			}
		}
		// The entry's num and money joined by a space; null here means no listed order had this
		// id.
		assertEquals("2 240.00", mine);
	}
}
