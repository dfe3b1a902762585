/*
 * Drives the account screens end to end against the test server from AppRun.host(): login by
 * password and by SMS code, registration and password reset. Other tests reuse the static helpers.
 * mine() and loginFromMine() walk the UI to the 我的 tab and the login screen. call(), fresh() and
 * serverLogin() reach the server directly through NetUtil, so a test can make or check an account
 * without the UI. SMS codes are read back with lastSmsCode, so each code lookup must follow a send
 * for the same phone.
 */
package com.telsavex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.telsavex.AppRun;
import com.telsavex.R;
import com.telsavex.app.util.AreaConfig;
import com.telsavex.app.util.MD5;
import com.telsavex.app.util.NetUtil;

import java.time.Duration;
import java.util.HashMap;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void host() {
		// Runs before each test so the server is up before any screen makes a request.
		AppRun.host();
	}

	/** The home screen showing its 我的 tab. */
	static TestActivity mine() {
		TestActivity home = AppRun.home();
		// lin_mine2 switches the home screen to the tab, and the settle gives it time to load
		// before callers look for its views.
		home.findViewById(R.id.lin_mine2).performClick();
		AppRun.settle(800);
		return home;
	}

	static LoginActivity loginFromMine() {
		TestActivity home = mine();
		home.findViewById(R.id.tv_click_login).performClick();
		// Returns the login screen that the 我的 tab's login link starts.
		return AppRun.follow(home, LoginActivity.class);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id, long settle) {
		a.findViewById(id).performClick();
		AppRun.settle(settle);
	}

	/** 我的 → 登录 → 账号登录 → 忘记密码, with a code sent to phone. */
	private static Forget_Psw_Activity codeSentToForgottenPhone(String phone) {
		LoginActivity login = loginFromMine();
		login.findViewById(R.id.rl_account).performClick();
		login.findViewById(R.id.rl_forget_psw).performClick();
		Forget_Psw_Activity forget = AppRun.follow(login, Forget_Psw_Activity.class);
		type(forget, R.id.ed_phone, phone);
		click(forget, R.id.btn_id_code, 1000);
		return forget;
	}

	static String call(String path, String... kv) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// kv is read as key, value pairs, so it must have an even length: ("mobile", phone)
		// becomes one map entry.
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], kv[i + 1]);
		}
		// Posts the map as JSON to path and returns the raw reply text, which callers search for
		// fields.
		return NetUtil.postJsonHttpConnection(p, path, null);
	}

	static String newPhone() {
		// nextInt(89999999) gives 0 to 89999998, so the suffix runs from 10000000 to 99999998 and
		// the phone always has 11 digits; 0 yields 13510000000. Random numbers keep each run's new
		// accounts apart.
		return "135" + (10000000 + new Random().nextInt(89999999));
	}

	/** A new account made on the server, its phone returned. */
	static String fresh(String password) {
		String phone = newPhone();
		// The registration code must be sent first, because lastSmsCode reads the code the server
		// made for this phone.
		call("passport/send_register_sms", "mobile", phone);
		call("passport/register", "mobile", phone, "password", MD5.Md5(password), "verify_code",
				AppRun.host().lastSmsCode(phone));
		return phone;
	}

	static boolean serverLogin(String phone, String password) {
		// Success is read as the substring "status":1 in the reply rather than by parsing the
		// JSON; the password is hashed with MD5.Md5 as in fresh(), so the two match.
		return call("passport/login", "mobile", phone, "password", MD5.Md5(password)).contains("\"status\":1");
	}

	@Test
	public void passwordLoginShowsWelcomeAndMine() {
		TestActivity home = mine();
		home.findViewById(R.id.tv_click_login).performClick();
		LoginActivity login = AppRun.follow(home, LoginActivity.class);
		click(login, R.id.rl_weixinlogin, 0);
		assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
		login.findViewById(R.id.rl_account).performClick();
		type(login, R.id.ed_phone2, "13900000000");
		assertFalse(login.findViewById(R.id.btn_login).isEnabled()); // empty password
		type(login, R.id.ed_psw2, "000000");
		click(login, R.id.btn_login, 1000);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		type(login, R.id.ed_psw2, "654321");
		click(login, R.id.btn_login, 1500);
		assertTrue(login.isFinishing());
		// The finished login's result is handed to home by hand with receiveResult, using login's
		// own intent as the request; home then shows the logged-in nickname.
		shadowOf(home).receiveResult(login.getIntent(), Activity.RESULT_OK, null);
		AppRun.settle(1000);
		assertTrue(AppRun.texts(home.getWindow().getDecorView()).contains("筼筜湖钓友"));
		// After a successful login, the login screen also starts the welcome screen, whose
		// img_joinxiehui view leads to NotMemberActivity for this account.
		Login_SuccessActivity welcome = AppRun.follow(login, Login_SuccessActivity.class);
		welcome.findViewById(R.id.img_joinxiehui).performClick();
		AppRun.follow(welcome, NotMemberActivity.class);
	}

	@Test
	public void quickLoginBySmsCode() {
		LoginActivity login = loginFromMine();
		String phone = newPhone();
		// Dropping the first digit leaves a 10-digit number, too short to send a code.
		type(login, R.id.ed_phone, phone.substring(1));
		assertFalse(login.findViewById(R.id.btn_id_code).isEnabled()); // 10 digits
		type(login, R.id.ed_phone, phone);
		click(login, R.id.btn_id_code, 1000);
		type(login, R.id.ed_psw, "000000");
		click(login, R.id.btn_login, 1000);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// The code the server recorded for this phone replaces the wrong one.
		type(login, R.id.ed_psw, AppRun.host().lastSmsCode(phone));
		click(login, R.id.btn_login, 1500);
		assertTrue(login.isFinishing());
		assertEquals(phone, AreaConfig.getUser(login).getMobile());
	}

	@Test
	public void registerThenLoggedIn() {
		LoginActivity login = loginFromMine();
		login.findViewById(R.id.tv_regist).performClick();
		Regist_Activity reg = AppRun.follow(login, Regist_Activity.class);
		reg.findViewById(R.id.tv_protocol).performClick();
		AppRun.follow(reg, Protocol_Activity.class);
		String phone = newPhone();
		type(reg, R.id.ed_phone, phone);
		click(reg, R.id.btn_id_code, 1000);
		type(reg, R.id.ed_id_code, "000000");
		type(reg, R.id.ed_psw, "abc123");
		type(reg, R.id.ed_psw_again, "abc124");
		// image_agree toggles the agreement: the first tap turns it off and disables registering,
		// and the second tap turns it back on.
		click(reg, R.id.image_agree, 0);
		assertFalse(reg.findViewById(R.id.btn_regist).isEnabled());
		click(reg, R.id.image_agree, 0);
		assertTrue(reg.findViewById(R.id.btn_regist).isEnabled());
		// Mismatched passwords are refused before any request, so no settle is needed.
		click(reg, R.id.btn_regist, 0);
		assertEquals("请确保两次输入密码一致", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.ed_psw_again, "abc123");
		click(reg, R.id.btn_regist, 1000);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.ed_id_code, AppRun.host().lastSmsCode(phone));
		click(reg, R.id.btn_regist, 1000);
		assertTrue(reg.isFinishing());
		// reg's result intent is passed on to login, which then stores the user and finishes as
		// well.
		shadowOf(login).receiveResult(reg.getIntent(), Activity.RESULT_OK, shadowOf(reg).getResultIntent());
		AppRun.settle(1500);
		assertEquals(phone, AreaConfig.getUser(login).getMobile());
		assertTrue(login.isFinishing());
	}

	@Test
	public void forgottenPasswordResetBySms() {
		// A new account per test keeps the reset from changing a seeded account's password.
		String phone = fresh("111111");
		Forget_Psw_Activity forget = codeSentToForgottenPhone(phone);
		type(forget, R.id.ed_psw, "000000");
		click(forget, R.id.btn_yanzheng, 1000);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.ed_psw, AppRun.host().lastSmsCode(phone));
		click(forget, R.id.btn_yanzheng, 1000);
		Reset_Psw_Activity reset = AppRun.follow(forget, Reset_Psw_Activity.class);
		type(reset, R.id.ed_new, "222222");
		type(reset, R.id.ed_confirm, "222223");
		click(reset, R.id.btn_yanzheng, 0);
		assertEquals("重置的密码不一致", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.ed_confirm, "222222");
		click(reset, R.id.btn_yanzheng, 1000);
		assertEquals("设置密码成功", ShadowToast.getTextOfLatestToast());
		assertTrue(reset.isFinishing());
		// Logging in through the server with the new password confirms that the reset reached it.
		assertTrue(serverLogin(phone, "222222"));
	}

	@Test
	public void sendCodeStaysOffAfterCountdownForShortenedPhone() {
		String phone = fresh("111111");
		Forget_Psw_Activity forget = codeSentToForgottenPhone(phone);
		// The phone is cut to 10 digits while the send-code countdown is running.
		type(forget, R.id.ed_phone, phone.substring(0, 10));
		// Idling 61 seconds runs the countdown out; the button must still stay off because the
		// number is now too short.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertFalse(forget.findViewById(R.id.btn_id_code).isEnabled());
	}
}
