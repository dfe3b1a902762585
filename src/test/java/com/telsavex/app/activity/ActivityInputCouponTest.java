/*
 * Walks from the 我的 tab into the scanner's coupon-entry screen and checks three redeem attempts in
 * order. Empty input is refused locally, a used code is refused by the server, and a valid code is
 * redeemed and closes the screen.
 */
package com.telsavex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.sitech.oncon.barcode.core.CaptureActivity;
import com.telsavex.AppRun;
import com.telsavex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Redeeming a coupon code, from 我的 → 扫一扫 → 输入券码. */
@RunWith(RobolectricTestRunner.class)
public class ActivityInputCouponTest {

	@Before
	public void host() {
		AppRun.host();
	}

	@Test
	public void scannersEntryRedeemsCodeAfterEmptyAndUsedOnes() {
		CaptureActivity scan = ProfitTest.mine("13800000000", R.id.rl_sm, CaptureActivity.class);
		scan.findViewById(R.id.tv_input_coupon).performClick();
		ActivityInputCoupon coupon = AppRun.follow(scan, ActivityInputCoupon.class);
		// No settle is needed here: the empty check happens before any request.
		coupon.findViewById(R.id.btn_buy).performClick();
		assertEquals("请输入券码", ShadowToast.getTextOfLatestToast());
		((EditText) coupon.findViewById(R.id.et_content)).setText(" TLXUSED1 ");
		// The spaces around the code don't stop it from being found as already used.
		coupon.findViewById(R.id.btn_buy).performClick();
		AppRun.settle(1000);
		assertEquals("该券码已被使用", ShadowToast.getTextOfLatestToast());
		((EditText) coupon.findViewById(R.id.et_content)).setText("TLX10OFF");
		coupon.findViewById(R.id.btn_buy).performClick();
		AppRun.settle(1000);
		assertEquals("兑换成功，10元钓场优惠券已放入您的账户", ShadowToast.getTextOfLatestToast());
		assertTrue(coupon.isFinishing());
	}
}
