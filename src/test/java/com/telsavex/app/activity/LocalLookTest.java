package com.telsavex.app.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.telsavex.AppRun;
import com.telsavex.R;

import java.io.File;
import java.io.FileOutputStream;

import me.nereo.multi_image_selector.LocalLookActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The seller's product editor (ActivityFishingTackle, another area) opens this preview with a picked picture's path and place. */
@RunWith(RobolectricTestRunner.class)
public class LocalLookTest {

	@Before
	public void host() {
		AppRun.host();
	}

	@Test
	public void pickedPictureIsPreviewedAndClosesOnTap() throws Exception {
		File pick = File.createTempFile("pick", ".png");
		FileOutputStream out = new FileOutputStream(pick);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Intent i = new Intent().putExtra("url", pick.getPath()).putExtra("position", 0);
		LocalLookActivity look = Robolectric.buildActivity(LocalLookActivity.class, i).setup().get();
		AppRun.settle(500);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertTrue(AppRun.texts(look.getWindow().getDecorView()).contains("预览"));
		View photo = look.findViewById(R.id.gestureImageView1);
		long t = SystemClock.uptimeMillis();
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 4, 4, 0));
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 4, 4, 0));
		AppRun.settle(500);
		assertTrue(look.isFinishing());
	}
}
