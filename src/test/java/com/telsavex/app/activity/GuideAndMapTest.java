/*
 * Checks a guide's details page opened from the home list, and the JavaScript bridge of the
 * stand-alone map page. The first test reads the page's texts, its dial Intent and its price list
 * in order. The second builds HMapActivity on its own and finds the object registered as "city" on
 * its WebView. It then calls getmap through reflection, as the page's script would.
 */
package com.telsavex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ListView;

import com.telsavex.AppRun;
import com.telsavex.R;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideAndMapTest {

	@Before
	public void host() {
		AppRun.host();
	}

	@Test
	public void guideFromTheHomeListShowsItsPricesInOrderAndCalls() {
		TestActivity home = AppRun.home();
		Ui.tap(home, "导钓");
		AppRun.settle(1500);
		Ui.tap(home, "老林导钓");
		DaoDiaoDetailActivity guide = AppRun.follow(home, DaoDiaoDetailActivity.class);
		AppRun.settle(1000);
		String s = AppRun.texts(Ui.root(guide));
		assertTrue(s, s.contains("13700000011") && s.contains("厦门市集美区") && s.contains("请提前一天预约。"));
		guide.findViewById(R.id.img_callphone).performClick();
		Intent dial = shadowOf(guide).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13700000011", dial.getDataString());
		Ui.swipeToEnd((ListView) guide.findViewById(R.id.lv));
		s = AppRun.texts(Ui.root(guide));
		// AppRun.texts joins the views' texts with newlines. This one string therefore checks the
		// numbering, names and prices, and that the half-day row comes first.
		assertTrue(s, s.contains("1.\n半天陪钓\n200元\n2.\n全天陪钓\n350元"));
	}

	/** Nothing in the app opens this map page (the home screen has its own); started alone, as the launcher could. */
	@Test
	public void mapPagePickOpensTheHomeScreenForThatPlace() throws Exception {
		HMapActivity map = Robolectric.buildActivity(HMapActivity.class).setup().get();
		Object bridge = shadowOf((WebView) map.findViewById(R.id.webView1)).getJavascriptInterface("city");
		Method getmap = bridge.getClass().getMethod("getmap", String.class, String.class, String.class, String.class);
		// the page's JavaScript reaches only methods marked for it
		assertTrue(getmap.isAnnotationPresent(JavascriptInterface.class));
		getmap.invoke(bridge, "1283", "厦门", "24.488718", "118.197054");
		// The pick starts the home screen with the chosen city's name and finishes the map page.
		Intent home = shadowOf(map).getNextStartedActivity();
		assertEquals(TestActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("厦门", home.getStringExtra("name"));
		assertTrue(map.isFinishing());
	}
}
