package com.telsavex.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telsavex.AppRun;
import com.telsavex.R;
import com.telsavex.Social;
import com.telsavex.app.activity.TestActivity;
import com.telsavex.app.activity.YueDiao_Details_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YuLeFragmentTest {

	@Before
	public void host() {
		AppRun.host();
	}

	/** 钓友圈 → 约钓 → a meet-up: enrolling asks first, and the list reloads on return. */
	@Test
	public void enrolInAMeetUp() {
		TestActivity home = Social.home("13600000000", "123456", R.id.lin_yuediao);
		Social.click(home.findViewById(R.id.tab_yule));
		ListView list = (ListView) home.findViewById(R.id.list_yule);
		assertTrue(Social.rows(list).contains("汀溪水库野钓"));
		Social.tap(list, "周六杏林湾黑坑约钓");
		YueDiao_Details_Activity page = AppRun.follow(home, YueDiao_Details_Activity.class);
		AppRun.settle(1200);
		assertTrue(Social.shown(page).contains("厦门市集美区杏林湾路88号"));

		page.findViewById(R.id.btn_yingyue).performClick();
		TextView ask = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_namesss);
		assertEquals("确定要加入应约吗？", ask.getText().toString());
		Social.confirm();
		assertEquals("应约成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已应约", ((Button) page.findViewById(R.id.btn_yingyue)).getText().toString());

		int dialogs = ShadowDialog.getShownDialogs().size();
		shadowOf(home).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), null);
		assertEquals("the list reloads", dialogs + 1, ShadowDialog.getShownDialogs().size());
	}
}
