package com.telsavex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import com.telsavex.app.activity.TestActivity;

import org.robolectric.shadows.ShadowDialog;

/** Steps the meet-up, event, circle and follow tests share. */
public final class Social {

	private Social() {
	}

	/** Logs in (unless phone is null), starts the app and opens a bottom tab (e.g. R.id.lin_yuediao). */
	public static TestActivity home(String phone, String password, int tab) {
		if (phone != null) {
			AppRun.login(phone, password);
		}
		TestActivity home = AppRun.home();
		click(home.findViewById(tab));
		return home;
	}

	/** Clicks a view and lets the server answer. */
	public static void click(View v) {
		v.performClick();
		AppRun.settle(1200);
	}

	public static String shown(Activity a) {
		return AppRun.texts(a.getWindow().getDecorView());
	}

	/** The texts of all rows of a list, footer included. */
	public static String rows(ListView list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.append(AppRun.texts(list.getAdapter().getView(i, null, list)));
		}
		return out.toString();
	}

	/** The position of the row showing the text. */
	public static int find(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (AppRun.texts(list.getAdapter().getView(i, null, list)).contains(text)) {
				return i;
			}
		}
		throw new AssertionError("no row shows " + text + " in " + rows(list));
	}

	/** The row showing the text, bound afresh (its buttons work as on screen). */
	public static View row(ListView list, String text) {
		return list.getAdapter().getView(find(list, text), null, list);
	}

	/** Taps the row showing the text. */
	public static void tap(ListView list, String text) {
		int i = find(list, text);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
		AppRun.settle(300);
	}

	/** Taps 确定 on the confirmation dialog (layout del_my_yue) shown last. */
	public static void confirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		click(d.findViewById(R.id.tv_group_del_ok));
	}

	/** Answers the gallery the screen opened (ACTION_PICK) with a small picture. */
	public static void pickPhoto(Activity screen) {
		Uri uri = Uri.parse("content://media/external/images/media/" + System.nanoTime());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(screen.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		Intent pick = shadowOf(screen).getNextStartedActivity();
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
	}
}
