/*
 * Tests the shipping-address list reached through the home screen's 我的 tab and the profile. open()
 * logs in and walks there. edit() opens the editor from a list view and keeps the request intent
 * the list used. done() later passes that intent back with receiveResult, so the list reloads as
 * it would after a real result. row() finds a drawn list row by its text, so checks are made on
 * what the list actually shows.
 */
package com.telsavex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telsavex.AppRun;
import com.telsavex.R;
import com.telsavex.app.bean.TakeAddress;
import com.telsavex.app.util.DataProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home → 我的 → profile → 收货地址: list, add, edit, delete and choose addresses. */
@RunWith(RobolectricTestRunner.class)
public class ActivityShippingAddressTest {

	@Before
	public void host() {
		AppRun.host();
	}

	static ActivityShippingAddress open() {
		// open() logs in itself, so a caller can seed data for this account before calling it.
		AppRun.login("13900000000", "654321");
		TestActivity home = AppRun.home();
		home.findViewById(R.id.lin_mine2).performClick();
		AppRun.settle(800);
		home.findViewById(R.id.re_q_click).performClick();
		Person_Data_Activity profile = AppRun.follow(home, Person_Data_Activity.class);
		AppRun.settle(1000);
		profile.findViewById(R.id.re_adress).performClick();
		ActivityShippingAddress list = AppRun.follow(profile, ActivityShippingAddress.class);
		AppRun.settle(1000);
		return list;
	}

	/** Opens the editor from a view of the list, as the list asks for it. */
	static AddAdressActivity edit(ActivityShippingAddress list, View v) {
		v.performClick();
		// The intent the list started for a result is kept, since done() must pass it back as the
		// request.
		Intent asked = shadowOf(list).peekNextStartedActivityForResult().intent;
		AddAdressActivity editor = AppRun.follow(list, AddAdressActivity.class);
		// It is stored as an extra on the editor's own intent, so done() needs only the editor to
		// find it.
		editor.getIntent().putExtra("asked", asked);
		return editor;
	}

	/** Saves (or deletes) in the editor and hands its result to the list, which reloads. */
	static void done(ActivityShippingAddress list, AddAdressActivity editor) {
		AppRun.settle(1000);
		// The editor must have finished with RESULT_OK before the list is told to reload.
		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		shadowOf(list).receiveResult((Intent) editor.getIntent().getParcelableExtra("asked"), Activity.RESULT_OK, null);
		AppRun.settle(1000);
	}

	static View row(ActivityShippingAddress list, String text) {
		ListView lv = (ListView) list.findViewById(R.id.lv);
		// Only rows currently laid out as children are checked, and the first whose text contains
		// the given text wins; null comes back when none does.
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (AppRun.texts(lv.getChildAt(i)).contains(text)) {
				return lv.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void addsAddressAfterEmptyFieldAndChoosesOne() {
		ActivityShippingAddress list = open();
		AddAdressActivity add = edit(list, list.findViewById(R.id.btn_add_address));
		add.findViewById(R.id.btn_submit).performClick();
		// Fields are checked in order, receiver first and then region, and each empty one gives
		// its own toast.
		assertEquals("请填写收货人", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_ren)).setText("王小鱼");
		((EditText) add.findViewById(R.id.et_phone)).setText("13700001111");
		add.findViewById(R.id.btn_submit).performClick();
		assertEquals("请填写省市区", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.tv_ssq).performClick();
		// Accepting the region dialog's default choice fills tv_ssq, and its text is read back
		// rather than assumed.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		String region = ((TextView) add.findViewById(R.id.tv_ssq)).getText().toString();
		((EditText) add.findViewById(R.id.et_xx_add)).setText("海景路8号");
		add.findViewById(R.id.btn_submit).performClick();
		done(list, add);
		View mine = row(list, "王小鱼");
		// The list shows region and street joined with no separator.
		assertEquals(region + "海景路8号", ((TextView) mine.findViewById(R.id.tv_add)).getText().toString());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_status).getVisibility());
		ListView lv = (ListView) list.findViewById(R.id.lv);
		// Tapping a row returns the address as the Serializable extra "data" and closes the list.
		lv.performItemClick(mine, lv.indexOfChild(mine), 0);
		TakeAddress chosen = (TakeAddress) shadowOf(list).getResultIntent().getSerializableExtra("data");
		assertEquals("13700001111", chosen.getTelephone());
		assertTrue(list.isFinishing());
	}

	@Test
	public void editsKeepingNotDefaultThenDeletes() {
		AppRun.login("13900000000", "654321");
		// Seeds an address for this account with "0" as its last argument; after an edit, its row
		// still hides tv_status.
		DataProvider.add_order_address(null, RuntimeEnvironment.getApplication(), "李钓", "福建,泉州丰泽路1号",
				"13700002222", "福建,泉州", "0");
		ActivityShippingAddress list = open();
		AddAdressActivity editor = edit(list, row(list, "李钓").findViewById(R.id.iv_xgb));
		assertEquals("修改地址", ((TextView) editor.findViewById(R.id.type_names)).getText().toString());
		((EditText) editor.findViewById(R.id.et_ren)).setText("李大钓");
		editor.findViewById(R.id.btn_submit).performClick();
		done(list, editor);
		assertEquals(View.GONE, row(list, "李大钓").findViewById(R.id.tv_status).getVisibility());
		editor = edit(list, row(list, "李大钓").findViewById(R.id.iv_xgb));
		// iv_sc first asks for confirmation in a dialog, and the deletion happens only after
		// tv_group_del_ok.
		editor.findViewById(R.id.iv_sc).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_group_del_ok).performClick();
		done(list, editor);
		assertEquals(null, row(list, "李大钓"));
		// No row text contains 李 at all, so the seeded address is fully gone.
		assertFalse(AppRun.texts(list.findViewById(R.id.lv)).contains("李"));
	}
}
