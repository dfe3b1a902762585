/*
 * Covers the profile screen and the membership flow reached from 我的, each test on a new account
 * from AccountTest.fresh, so a changed password, phone or login state in one test never reaches
 * another. Typing, clicking and direct host calls come from AccountTest's helpers. Results are
 * checked on screen, in the user stored by AreaConfig, and by asking the host through serverLogin
 * or user/get_user.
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
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alipay.sdk.app.PayTask;
import com.telsavex.AppRun;
import com.telsavex.R;
import com.telsavex.app.util.AreaConfig;

import java.io.File;
import java.io.FileOutputStream;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Before
	public void host() {
		AppRun.host();
	}

	/** A new account, logged in, on its profile screen opened from 我的. */
	static Person_Data_Activity profile(String phone, String password) {
		// Logs in, opens 我的, taps the profile header and follows the Person_Data_Activity that tap
		// started.
		AppRun.login(phone, password);
		TestActivity home = mine();
		home.findViewById(R.id.re_q_click).performClick();
		return AppRun.follow(home, Person_Data_Activity.class);
	}

	@Test
	public void nicknameChangeShowsOnProfile() {
		String phone = fresh("123456");
		Person_Data_Activity pd = profile(phone, "123456");
		String shown = AppRun.texts(pd.getWindow().getDecorView());
		// The phone is shown masked as its first two digits, then ***, then everything from index
		// 9. For an 11-digit number such as 13900000012 that reads "13***12".
		assertTrue(shown, shown.contains(phone.substring(0, 2) + "***" + phone.substring(9)));
		assertTrue(shown, shown.contains("登录密码"));
		// The click handler is called directly with a null view. The window's alpha of 0.4 is
		// checked afterwards.
		pd.lang(null); // the QR card pops up over a dimmed screen
		AppRun.settle(1000);
		assertEquals(0.4f, pd.getWindow().getAttributes().alpha, 0.01f);
		pd.findViewById(R.id.rl_nicheng).performClick();
		Change_NiCheng_Activity nick = AppRun.follow(pd, Change_NiCheng_Activity.class);
		type(nick, R.id.ed_nicheng, "鱼");
		// A one-character nickname is refused with a toast before anything is sent.
		click(nick, R.id.btn_sure, 0);
		assertEquals("请输入合法的昵称", ShadowToast.getTextOfLatestToast());
		type(nick, R.id.ed_nicheng, "东海钓翁");
		click(nick, R.id.btn_sure, 1000);
		assertTrue(nick.isFinishing());
		// Robolectric does not resume the profile when the child screen finishes, so onResume is
		// called by hand before the new nickname is read.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(pd);
		assertTrue(AppRun.texts(pd.getWindow().getDecorView()).contains("东海钓翁"));
		pd.findViewById(R.id.re_adress).performClick();
		// the address list itself belongs to the orders area
		assertEquals(ActivityShippingAddress.class.getName(),
				shadowOf(pd).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void changePasswordWithOldOne() {
		String phone = fresh("111111");
		Person_Data_Activity pd = profile(phone, "111111");
		pd.findViewById(R.id.rl_modify_psw).performClick();
		Change_Psw_Activity change = AppRun.follow(pd, Change_Psw_Activity.class);
		// Both checks fail here. The mismatched confirmation is reported first, and only once it
		// matches is the wrong old password reported.
		type(change, R.id.ed_before_psw, "999999");
		type(change, R.id.ed_new_psw, "333333");
		type(change, R.id.ed_confirm_psw, "333334");
		click(change, R.id.btn_psw_sure, 0);
		assertEquals("新的密码不一致", ShadowToast.getTextOfLatestToast());
		type(change, R.id.ed_confirm_psw, "333333");
		click(change, R.id.btn_psw_sure, 1000);
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		type(change, R.id.ed_before_psw, "111111");
		click(change, R.id.btn_psw_sure, 1500);
		assertTrue(change.isFinishing());
		// The host has to accept the new password for a fresh login.
		assertTrue(AccountTest.serverLogin(phone, "333333"));
	}

	@Test
	public void changePhoneAfterVerifying() {
		String phone = fresh("123456");
		Person_Data_Activity pd = profile(phone, "123456");
		pd.findViewById(R.id.re_banding_phone).performClick();
		Safety_Verification_Activity safe = AppRun.follow(pd, Safety_Verification_Activity.class);
		type(safe, R.id.ed_safe_phone, phone);
		click(safe, R.id.btn_id_code, 1000);
		// The SMS code is read back from the host for this phone number, both here and for the new
		// number below.
		type(safe, R.id.ed_safe_id, AppRun.host().lastSmsCode(phone));
		click(safe, R.id.btn_verification, 1000);
		Bind_New_Phone_Activity bind = AppRun.follow(safe, Bind_New_Phone_Activity.class);
		String next = AccountTest.newPhone();
		type(bind, R.id.ed_phone, next);
		click(bind, R.id.btn_id_code, 1000);
		type(bind, R.id.ed_psw, AppRun.host().lastSmsCode(next));
		click(bind, R.id.btn_bind, 1500);
		assertTrue(bind.isFinishing());
		// The stored user's mobile number must already be the new one.
		assertEquals(next, AreaConfig.getUser(bind).getMobile());
	}

	@Test
	public void avatarUploadFromMine() throws Exception {
		AppRun.login(fresh("123456"), "123456");
		TestActivity home = mine();
		home.findViewById(R.id.img_mypic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rel_album).performClick();
		// The picked file is written before the result is delivered, because the screen reads the
		// picture from the Uri it receives.
		File file = new File(home.getCacheDir(), "pick.png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The album option must have asked for ACTION_GET_CONTENT for a result. The file Uri is
		// sent back as that result's data.
		Intent asked = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
		shadowOf(home).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		AppRun.settle(1500);
		String user = call("user/get_user", "access_token", AreaConfig.getUser(home).getAccess_token());
		// After the upload, the host's user record points at an avatar image path.
		assertTrue(user, user.contains("/img/avatar_"));
	}

	@Test
	public void logOutFromProfile() {
		Person_Data_Activity pd = profile(fresh("123456"), "123456");
		String token = AreaConfig.getUser(pd).getAccess_token();
		click(pd, R.id.btn_exit, 1000);
		assertTrue(pd.isFinishing());
		// Logging out clears the stored login, and the old token is refused by the host.
		assertFalse(AreaConfig.getUser(pd).isLogin());
		assertTrue(call("user/get_user", "access_token", token).contains("请先登录"));
	}

	@Test
	public void becomeMemberAndSeeCard() {
		AppRun.login(fresh("123456"), "123456");
		TestActivity home = mine();
		home.findViewById(R.id.rl_join).performClick();
		NotMemberActivity not = AppRun.follow(home, NotMemberActivity.class);
		not.findViewById(R.id.img_join).performClick();
		HuiYuanZhuanShuActivity perks = AppRun.follow(not, HuiYuanZhuanShuActivity.class);
		perks.findViewById(R.id.btn_apply).performClick();
		MembershipActivity form = AppRun.follow(perks, MembershipActivity.class);
		// liner_bianji(null) submits the form. The name is checked before the region, so the
		// toasts follow that order.
		form.liner_bianji(null);
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		type(form, R.id.edit_member_name, "王海");
		type(form, R.id.edit_detailed_address, "长安街1号");
		form.liner_bianji(null);
		assertEquals("所在区域不能为空", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.rel_sheng).performClick();
		((WheelView) form.findViewById(R.id.id_district)).setCurrentItem(3);
		form.liner_bianji(null);
		Member_Pay_Activity pay = AppRun.follow(form, Member_Pay_Activity.class);
		assertEquals("北京市北京市海淀区长安街1号", pay.getIntent().getStringExtra("address"));
		AppRun.settle(1000);
		// The fee screen shows ￥200.00 before paying, with the test answer set only around the pay
		// tap.
		assertEquals("￥200.00", ((TextView) pay.findViewById(R.id.tv_money)).getText().toString());
		PayTask.setTestAnswerPaid(AppRun.host().baseUrl());
		try {
			click(pay, R.id.btn_sure_pay, 1500);
		} finally {
			PayTask.setTestAnswerPaid(null);
		}
		MemberActivity card = AppRun.follow(pay, MemberActivity.class);
		AppRun.settle(1000);
		String shown = AppRun.texts(card.getWindow().getDecorView());
		assertTrue(shown, shown.contains("王海") && shown.contains("会员编号:XM"));
		// Paying finishes the earlier membership screens, and tapping the join entry again goes
		// straight to the member card.
		assertTrue(perks.isFinishing() && not.isFinishing());
		home.findViewById(R.id.rl_join).performClick();
		AppRun.follow(home, MemberActivity.class);
	}
}
