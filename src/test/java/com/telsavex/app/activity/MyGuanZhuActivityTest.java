/*
 * Checks the followed-places screen. Before the screen opens, two places are followed directly
 * through DataProvider.insert_follow, so the header starts at a count of 2. In edit mode, a delete
 * with nothing ticked is refused with a toast. Ticking one row puts its count into the delete
 * button's label, and confirming the delete lowers both the header count and the list by one.
 */
package com.telsavex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.widget.Button;
import android.widget.ListView;

import java.util.Arrays;

import com.telsavex.AppRun;
import com.telsavex.R;
import com.telsavex.Social;
import com.telsavex.app.util.DataProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyGuanZhuActivityTest {

	@Before
	public void host() {
		AppRun.host();
	}

	/** 我的 → 我的关注: a followed place is ticked and unfollowed; deleting with nothing ticked is refused. */
	@Test
	public void unfollowAPlace() {
		AppRun.login("13600000000", "123456");
		// two places followed, as their pages' follow button does
		DataProvider.insert_follow(new Handler(), RuntimeEnvironment.getApplication(), Arrays.asList("1", "3"), 1);
		TestActivity home = Social.home(null, null, R.id.lin_mine2);
		Social.click(home.findViewById(R.id.rl_mygz));
		MyGuanZhuActivity mine = AppRun.follow(home, MyGuanZhuActivity.class);
		AppRun.settle(1200);
		ListView places = (ListView) mine.findViewById(R.id.lv_dc);
		assertTrue(Social.shown(mine).contains("钓场(2)"));
		assertTrue(Social.rows(places).contains("筼筜湖休闲垂钓园"));

		// Edit mode must be entered before the delete button and the tick boxes are used.
		Social.click(mine.findViewById(R.id.liner_bianji));
		Button delete = (Button) mine.findViewById(R.id.btn_del);
		Social.click(delete);
		assertEquals("请选择删除项", ShadowToast.getTextOfLatestToast());
		Social.row(places, "杏林湾黑坑钓场").findViewById(R.id.iv_gouxuan).performClick();
		// The delete button's label carries the number of ticked rows, so one tick reads 删除(1).
		assertEquals("删除(1)", delete.getText().toString());
		Social.click(delete);
		Social.confirm();
		// The header count and the list rows must both reflect the removal.
		assertTrue(Social.shown(mine).contains("钓场(1)"));
		assertFalse(Social.rows(places).contains("杏林湾黑坑钓场"));
	}
}
