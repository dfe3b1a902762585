/*
 * Robolectric tests for the settings screen reached from the mine tab and for the message list.
 * They cover the cache size and clearing, the version check, the recommend screen, feedback, and
 * reading and deleting a message. settings() opens SystemSettingActivity from the mine tab. The
 * message test also asks the server through call, using the access token that AreaConfig holds for
 * the logged-in user.
 */
package com.telsavex.app.activity;

import static com.telsavex.app.activity.AccountTest.call;
import static com.telsavex.app.activity.AccountTest.click;
import static com.telsavex.app.activity.AccountTest.fresh;
import static com.telsavex.app.activity.AccountTest.mine;
import static com.telsavex.app.activity.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.telsavex.AppRun;
import com.telsavex.R;
import com.telsavex.app.util.AreaConfig;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void host() {
		AppRun.host();
	}

	static SystemSettingActivity settings() {
		TestActivity home = mine();
		home.findViewById(R.id.my_setting).performClick();
		return AppRun.follow(home, SystemSettingActivity.class);
	}

	@Test
	public void cacheVersionAndRecommend() throws Exception {
		AppRun.login(fresh("123456"), "123456");
		// Writes 1 << 20 bytes (1 MiB) into the cache directory. The button should then read 1.0
		// followed by one more digit and MB; the regex lets that last digit vary.
		FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk"));
		out.write(new byte[1 << 20]);
		out.close();
		SystemSettingActivity set = settings();
		Button clean = (Button) set.findViewById(R.id.btn_clean);
		assertTrue(clean.getText().toString(), clean.getText().toString().matches("清除缓存1\\.0\\dMB"));
		// Clearing brings the label down to 0KB.
		click(set, R.id.btn_clean, 0);
		assertEquals("清除缓存0KB", clean.getText().toString());
		click(set, R.id.rl_version, 1000);
		assertEquals("当前版本为最新版本", ShadowToast.getTextOfLatestToast());
		set.findViewById(R.id.rl_tuijian).performClick();
		TuiJian_Friends_Activity friends = AppRun.follow(set, TuiJian_Friends_Activity.class);
		AppRun.settle(1500);
		assertEquals("当前版本为最新版本", ShadowToast.getTextOfLatestToast()); // no refusal
		assertTrue(((ImageView) friends.findViewById(R.id.img_erweima)).getDrawable() != null);
	}

	@Test
	public void feedbackSentAsTheUser() {
		AppRun.login(fresh("123456"), "123456");
		SystemSettingActivity set = settings();
		set.findViewById(R.id.rl_feedback).performClick();
		Feedback_Activity fb = AppRun.follow(set, Feedback_Activity.class);
		click(fb, R.id.btn_feedback_sure, 0); // refused before any request
		assertEquals("内容为空", ShadowToast.getTextOfLatestToast());
		assertFalse(fb.isFinishing());
		type(fb, R.id.ed_content, "希望多些夜钓钓场");
		type(fb, R.id.ed_phone_no, "13500000000");
		click(fb, R.id.btn_feedback_sure, 1000);
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		// Accepted feedback finishes the screen.
		assertTrue(fb.isFinishing());
	}

	@Test
	public void messagesReadAndDelete() {
		AppRun.login("13700000091", "123456");
		TestActivity home = mine();
		home.findViewById(R.id.re_message).performClick();
		MessageActivity msgs = AppRun.follow(home, MessageActivity.class);
		AppRun.settle(1000);
		ListView lv = (ListView) msgs.findViewById(R.id.lv);
		assertTrue(AppRun.texts(lv).contains("赛事通知"));
		View row = lv.getChildAt(0);
		lv.performItemClick(row, 0, 0);
		ActivityMsgDetail detail = AppRun.follow(msgs, ActivityMsgDetail.class);
		assertTrue(AppRun.texts(detail.getWindow().getDecorView()).contains("周末海钓赛开始报名。"));
		AppRun.settle(1000);
		// The token lets the test query the server directly for state the screens don't show.
		String token = AreaConfig.getUser(msgs).getAccess_token();
		// Opening the message marks it read, so the server's unread count is 0.
		assertTrue(call("message/unread", "access_token", token).contains("\"data\":0"));
		// The long-click listener is called directly and must report the event as consumed; it
		// opens the delete dialog.
		assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0));
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_group_del_ok).performClick();
		AppRun.settle(1000);
		// After the deletion the empty notice shows, and the server's message list is empty.
		assertEquals(View.VISIBLE, msgs.findViewById(R.id.tv_toast).getVisibility());
		assertTrue(call("message/get_message", "access_token", token).contains("\"list\":[]"));
	}
}
