package com.telsavex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.telsavex.AppRun;
import com.telsavex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Redeeming a coupon code (no screen of the app opens this one, so it is built directly). */
@RunWith(RobolectricTestRunner.class)
public class ActivityInputCouponTest {

	@Before
	public void host() {
		AppRun.host();
	}

	@Test
	public void redeemsCodeAfterEmptyAndUsedOnes() {
		AppRun.login("13900000000", "654321");
		ActivityInputCoupon coupon = Robolectric.buildActivity(ActivityInputCoupon.class).setup().get();
		coupon.findViewById(R.id.btn_buy).performClick();
		assertEquals("请输入券码", ShadowToast.getTextOfLatestToast());
		((EditText) coupon.findViewById(R.id.et_content)).setText(" TLXUSED1 ");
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
