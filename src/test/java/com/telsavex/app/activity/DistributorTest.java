/*
 * Tests the seller's distributor management, logged in as 13800000000 through ProfitTest.mine and
 * the back-office grid. office() opens a grid entry, open() opens a distributor's detail, and
 * popup() picks an item from the list's menu. fresh() makes new accounts, so each run adds someone
 * not yet on the list. Some tests cross accounts: an angler scans the seller's invite code, or the
 * seller scans an angler's card. decode() reads the server's QR pictures with ZXing, the way a
 * camera would.
 */
package com.telsavex.app.activity;

import static com.telsavex.app.activity.ProfitTest.returnTo;
import static com.telsavex.app.activity.ProfitTest.shown;
import static com.telsavex.app.activity.ProfitTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sitech.oncon.barcode.core.CaptureActivity;
import com.telsavex.AppRun;
import com.telsavex.R;
import com.telsavex.app.sortlistview.SortModel;
import com.telsavex.app.util.DataProvider;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Random;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 我的 → 商家后台 → 我的分销员, as the tackle-shop seller 13800000000. */
@RunWith(RobolectricTestRunner.class)
public class DistributorTest {

	@Before
	public void host() {
		AppRun.host();
	}

	/** The seller back office from 我的, then its grid entry at position. */
	static <T extends Activity> T office(int position, Class<T> next) {
		// Logs in as the seller on each call, so a later call switches back from any other
		// account.
		Acticity_ShangJiaHouTai office = ProfitTest.mine("13800000000", R.id.rl_sjht,
				Acticity_ShangJiaHouTai.class);
		GridView gv = (GridView) office.findViewById(R.id.gv);
		// Every test here passes position 2, which opens ActivitySubManager.
		gv.performItemClick(gv.getChildAt(position), position, 0);
		T screen = AppRun.follow(office, next);
		AppRun.settle(1200);
		return screen;
	}

	private static ActivityFenXiaoDetail open(ActivitySubManager list, String name) {
		ListView lv = (ListView) list.findViewById(R.id.lv);
		// The match is made on the adapter's SortModel items rather than on drawn rows, and every
		// row with that name is clicked.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (name.equals(((SortModel) lv.getAdapter().getItem(i)).getName())) {
				lv.performItemClick(null, i, 0);
			}
		}
		ActivityFenXiaoDetail detail = AppRun.follow(list, ActivityFenXiaoDetail.class);
		AppRun.settle(1200);
		return detail;
	}

	private static View popup(ActivitySubManager list, int item) {
		list.findViewById(R.id.pop_down).performClick();
		// The menu opens as a popup window, reached as the application shadow's latest one.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		return pop.findViewById(item);
	}

	/** Registers a new user; the server names them 钓友 + the phone's last four digits. */
	private static String fresh() {
		// Uses the same 11-digit range as AccountTest.newPhone: 135 followed by 10000000 to
		// 99999998.
		String phone = "135" + (10000000 + new Random().nextInt(89999999));
		Context c = RuntimeEnvironment.getApplication();
		DataProvider.send_register_sms(null, c, phone);
		// The password 123456 lets later steps log in as the new user.
		DataProvider.register(null, c, phone, "123456", AppRun.host().lastSmsCode(phone));
		return phone;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void listIsSortedAndAnApplicantIsAddedFromTheDetail() {
		ActivitySubManager list = office(2, ActivitySubManager.class);
		String names = shown(list);
		// 杏 (X) sorts before 筼 (Y)
		assertTrue(names, names.indexOf("X\n杏林湾老板") >= 0 && names.indexOf("X\n杏林湾老板") < names.indexOf("Y\n筼筜湖钓友"));

		ActivityFenXiaoDetail detail = open(list, "杏林湾老板");
		Button add = (Button) detail.findViewById(R.id.btn_add);
		// An applicant not yet added shows 添加; after adding, the button reads 已添加 and turns off,
		// and the share shows the default 10%.
		assertEquals("添加", add.getText().toString());
		add.performClick();
		AppRun.settle(1500);
		assertEquals("添加成功", toast());
		assertEquals("已添加", add.getText().toString());
		assertFalse(add.isEnabled());
		assertEquals("10%", text(detail, R.id.tv_fr));
	}

	@Test
	public void aDistributorsShareIsSetFromTheDetail() {
		ActivityFenXiaoDetail detail = open(office(2, ActivitySubManager.class), "筼筜湖钓友");
		LinearLayout photos = (LinearLayout) detail.findViewById(R.id.hl);
		// The detail shows three photos for this distributor.
		assertEquals(3, photos.getChildCount());

		detail.findViewById(R.id.lin_fr).performClick();
		ActivityFenRun share = AppRun.follow(detail, ActivityFenRun.class);
		AppRun.settle(1000);
		EditText et = (EditText) share.findViewById(R.id.et);
		assertTrue(et.getText().length() > 0);
		et.setText("15");
		share.findViewById(R.id.btn_submit).performClick();
		AppRun.settle(1000);
		assertEquals("修改成功", toast());
		returnTo(detail, share);
		AppRun.settle(1200);
		// After returnTo, the detail reloads and shows the share just saved.
		assertEquals("15%", text(detail, R.id.tv_fr));
		// the reload shows the photos once
		assertEquals(3, photos.getChildCount());
	}

	@Test
	public void defaultShareIsCheckedAndSaved() {
		ActivitySubManager list = office(2, ActivitySubManager.class);
		popup(list, R.id.tv_fr).performClick();
		ActivityFenRun share = AppRun.follow(list, ActivityFenRun.class);
		AppRun.settle(1000);
		EditText et = (EditText) share.findViewById(R.id.et);
		assertEquals("10", et.getText().toString());
		// An empty share is refused at once, with no request.
		et.setText("");
		share.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入分润比例", toast());
		// 150 is outside 0 to 100; the refusal comes after a wait, and the screen stays open.
		et.setText("150");
		share.findViewById(R.id.btn_submit).performClick();
		AppRun.settle(1000);
		assertEquals("请输入0-100之间的分润比例", toast());
		assertFalse(share.isFinishing());
		// Saving 10 again leaves the default that the adding test expects to see as 10%.
		et.setText("10");
		share.findViewById(R.id.btn_submit).performClick();
		AppRun.settle(1000);
		assertEquals("修改成功", toast());
		assertTrue(share.isFinishing());
	}

	@Test
	public void searchFindsByNameOrSaysNone() {
		ActivitySubManager list = office(2, ActivitySubManager.class);
		list.findViewById(R.id.edit_search).performClick();
		AppRun.settle(800);
		ActivitySubManagerSearch search = AppRun.follow(list, ActivitySubManagerSearch.class);
		EditText box = (EditText) search.findViewById(R.id.edit_search);
		// The search filters as text is set, with no keyboard action needed.
		box.setText("筼筜");
		AppRun.settle(300);
		assertTrue(shown(search), shown(search).contains("筼筜湖钓友"));
		assertFalse(shown(search).contains("杏林湾老板"));
		box.setText("鲨鱼");
		AppRun.settle(300);
		assertTrue(shown(search), shown(search).contains("没有找到相关的分销员"));
	}

	@Test
	public void invitingByPhoneAddsToTheList() {
		String phone = fresh();
		ActivitySubManager list = office(2, ActivitySubManager.class);
		popup(list, R.id.tv_invite).performClick();
		ActivityAddSub invite = AppRun.follow(list, ActivityAddSub.class);
		invite.findViewById(R.id.iv_ewm).performClick();
		AppRun.settle(1000);
		String code = AppRun.texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
		assertTrue(code, code.contains("海边老钓手") && code.contains("请分销员扫我~"));

		invite.findViewById(R.id.lin_search).performClick();
		AppRun.settle(800);
		ActivitySubManagerPhoneSearch search = AppRun.follow(invite, ActivitySubManagerPhoneSearch.class);
		EditText box = (EditText) search.findViewById(R.id.edit_search);
		// An empty box is refused locally with 请输入手机号码.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入手机号码", toast());
		box.setText("13011110000");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppRun.settle(1000);
		assertEquals("该用户不存在", toast());
		box.setText(phone);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppRun.settle(1000);
		// The server names a new user 钓友 plus the phone's last four digits, so 13510000000 gives
		// 钓友0000.
		String nick = "钓友" + phone.substring(7);
		assertEquals(nick, text(search, R.id.tv_name));
		search.findViewById(R.id.add).performClick();
		AppRun.settle(1500);
		assertEquals("添加成功", toast());
		// The list screen left behind now shows the new distributor.
		assertTrue(shown(list), shown(list).contains(nick));
	}

	/** The text of a QR picture the server serves, read as a camera reads it. */
	private static String decode(String url) throws Exception {
		// Reads the picture over HTTP with ImageIO; getRGB fills one int per pixel, row by row.
		BufferedImage img = ImageIO.read(new URL(url));
		int[] pixels = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
		LuminanceSource source = new RGBLuminanceSource(img.getWidth(), img.getHeight(), pixels);
		// HybridBinarizer turns luminance into black and white for the QR reader, and decode
		// throws if no code is found.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
	}

	/** Types a code into the scanner, as its camera would read it, and lets the server answer. */
	private static void read(CaptureActivity scan, String code) {
		((EditText) scan.findViewById(R.id.preview_view)).setText(code);
		scan.findViewById(R.id.return_scan_result).performClick();
		AppRun.settle(1500);
	}

	@Test
	public void aNewAnglerScansTheInviteCodeAndJoinsTheList() throws Exception {
		ActivitySubManager list = office(2, ActivitySubManager.class);
		popup(list, R.id.tv_invite).performClick();
		ActivityAddSub invite = AppRun.follow(list, ActivityAddSub.class);
		invite.findViewById(R.id.iv_ewm).performClick();
		AppRun.settle(1000);
		// The invite picture's URL is read as text here, to be scanned later by another account.
		String code = decode(invite.qrcode);

		String phone = fresh();
		// The new angler logs in and opens the scanner from 我的.
		CaptureActivity scan = ProfitTest.mine(phone, R.id.rl_sm, CaptureActivity.class);
		// A code that is not an invite is refused, and the scanner stays open.
		read(scan, "6901234567892");
		assertEquals("无法识别该二维码", toast());
		assertFalse(scan.isFinishing());
		read(scan, code);
		assertEquals("您已成为该商家的分销员", toast());
		assertTrue(scan.isFinishing());
		String nick = "钓友" + phone.substring(7);
		// office() logs back in as the seller to see the list.
		assertTrue(shown(office(2, ActivitySubManager.class)).contains(nick));
	}

	@Test
	public void aScannedCardAddsTheAnglerAndTheListReloads() throws Exception {
		String phone = fresh();
		// The angler logs in first, since the card is fetched for the logged-in user.
		AppRun.login(phone, "123456");
		// the angler's card, as 我的 → 个人资料 shows it
		String card = new JSONObject(DataProvider.qrcode(null, RuntimeEnvironment.getApplication(), 2))
				.getJSONObject("data").getString("qrcode");
		// office() then switches to the seller.
		ActivitySubManager list = office(2, ActivitySubManager.class);
		String nick = "钓友" + phone.substring(7);
		assertFalse(shown(list).contains(nick));

		popup(list, R.id.tv_sao).performClick();
		// The list's own scanner reads the card, and the list then shows the angler without being
		// reopened.
		read(AppRun.follow(list, CaptureActivity.class), decode(card));
		assertEquals("添加成功", toast());
		assertTrue(shown(list), shown(list).contains(nick));
	}
}
