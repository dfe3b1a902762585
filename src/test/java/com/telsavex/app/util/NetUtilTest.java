/*
 * Tests NetUtil under Robolectric in two cases. With the server reachable, a GET and a form POST
 * must return the server's JSON reply text unchanged. With BASE_URL pointed at a closed local
 * port, both calls must return "1", and a handler passed to a call must get exactly one message.
 */
package com.telsavex.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telsavex.AppRun;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetUtilTest {

	@Before
	public void host() {
		AppRun.host();
	}

	@Test
	public void repliesComeBackAsTheServerSentThem() throws Exception {
		HashMap<String, Object> query = new HashMap<String, Object>();
		query.put("region_id", "1283");
		JSONObject version = new JSONObject(NetUtil.get(query, "version/get_latest_version", null));
		assertEquals(1, version.getInt("status"));
		assertTrue(version.getJSONObject("data").has("Android"));
		// a form body as the login screen sends it: the password as DataProvider hashes it
		String form = "mobile=13900000000&password=" + MD5.Md5("654321");
		JSONObject login = new JSONObject(NetUtil.postJsonHttpConnection(form, "passport/login", null));
		// The reply itself is the failure message, so a rejected login shows what the server said.
		assertEquals(login.toString(), 1, login.getInt("status"));
		assertTrue(login.getJSONObject("data").getString("access_token").length() > 0);
	}

	@Test
	public void failureGivesTheMarkerAndTellsTheHandler() throws Exception {
		final List<Message> told = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The looper recycles msg once handleMessage returns, so a copy is kept instead.
				told.add(Message.obtain(msg));
			}
		};
		// Port 0 lets the system pick a free port. Closing the socket leaves a port with no
		// listener, so connections to it are refused.
		ServerSocket socket = new ServerSocket(0);
		int closedPort = socket.getLocalPort();
		socket.close();
		String base = NetUtil.BASE_URL;
		NetUtil.BASE_URL = " http://127.0.0.1:" + closedPort + "/api.php/";
		try {
			assertEquals("1", NetUtil.get(new HashMap<String, Object>(), "version/get_latest_version", handler));
			assertEquals("1", NetUtil.postJsonHttpConnection(new HashMap<String, Object>(), "passport/login", null));
		} finally {
			NetUtil.BASE_URL = base;
		}
		// The handler's messages wait in the main looper's queue until Robolectric idles it.
		shadowOf(Looper.getMainLooper()).idle();
		// Only the GET was given a handler, so exactly one message is expected.
		assertEquals(1, told.size());
		assertEquals(1, told.get(0).arg1);
		assertEquals(0, told.get(0).what);
	}
}
