/*
 * Checks how WebResult turns a reply into a status, a count and a list of Profit beans, and how a
 * bare "1" reply leaves status 0 and no data.
 */
package com.telsavex.app.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.telsavex.R;

@RunWith(RobolectricTestRunner.class)
public class WebResultTest {

	@Test
	public void listInDataBecomesBeansAndPageTotalTheCount() {
		String reply = "{\"status\":1,\"info\":\"ok\",\"data\":{\"list\":["
				+ "{\"order_title\":\"鲫鱼塘\",\"total\":\"30.00\"},{\"order_title\":\"鱼竿\",\"total\":\"12.50\"}],"
				+ "\"page\":{\"total_rows\":\"2\"}}}";
		// The count comes from data.page.total_rows as a string, and the beans keep the reply's
		// list order.
		WebResult<Profit> result = new WebResult<Profit>(reply, false, Profit.class);
		List<Profit> list = (List<Profit>) result.getData();
		assertEquals(1, result.getStatus());
		assertEquals("2", result.getCount());
		assertEquals("鱼竿", list.get(1).getOrder_title());
		assertEquals("30.00", list.get(0).getTotal());
		// the resources packaged by aapt carry the ids of the committed R.java
		assertEquals("com.telsavex", RuntimeEnvironment.getApplication().getResources().getResourcePackageName(R.drawable.ic_launcher));
	}

	@Test
	public void failureMarkerLeavesStatusZeroAndNoData() {
		// A bare "1" reply yields status 0 and null data, with no exception.
		WebResult<Profit> result = new WebResult<Profit>("1", false, Profit.class);
		assertEquals(0, result.getStatus());
		assertNull(result.getData());
	}
}
