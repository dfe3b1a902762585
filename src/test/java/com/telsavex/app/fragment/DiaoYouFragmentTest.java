package com.telsavex.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.reflect.Method;

import com.telsavex.AppRun;
import com.telsavex.R;
import com.telsavex.Social;
import com.telsavex.app.activity.LoginActivity;
import com.telsavex.app.activity.TestActivity;
import com.telsavex.app.util.NetUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiaoYouFragmentTest {

	@Before
	public void host() {
		AppRun.host();
	}

	/** 钓友圈, tapped again: the circle's web page with the user's token; its bridge reaches the app. */
	@Test
	public void circleWebPage() throws Exception {
		TestActivity home = Social.home("13800000000", "123456", R.id.lin_yuediao);
		Social.click(home.findViewById(R.id.tab_diaoyou));
		WebView web = (WebView) shown(home).getView().findViewById(R.id.webView1);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(NetUtil.BASE_URL + "circle/friend?access_token="));

		// the page's script reaches only what the WebView exposes: annotated methods
		Object bridge = shadowOf(web).getJavascriptInterface("login");
		Method login = bridge.getClass().getMethod("login");
		assertTrue(login.isAnnotationPresent(JavascriptInterface.class));
		assertTrue(bridge.getClass().getMethod("labels", int.class).isAnnotationPresent(JavascriptInterface.class));
		login.invoke(bridge);
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		Social.click(home.findViewById(R.id.tab_diaoyou));
		assertTrue(shown(home) instanceof FragmentDiaoYouCircle);
	}

	private static Fragment shown(TestActivity home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.diaoyou).getChildFragmentManager()
				.findFragmentById(R.id.fragment_diaoyou);
	}
}
