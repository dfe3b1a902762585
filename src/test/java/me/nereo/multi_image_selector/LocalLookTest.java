package me.nereo.multi_image_selector;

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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The seller's product editor previews a picked picture here, with the picture's path and its place. */
@RunWith(RobolectricTestRunner.class)
public class LocalLookTest {

	@Before
	public void host() {
		AppRun.host();
	}

	private static LocalLookActivity preview(File f) {
		Intent i = new Intent().putExtra("url", f.getPath()).putExtra("position", 0);
		LocalLookActivity look = Robolectric.buildActivity(LocalLookActivity.class, i).setup().get();
		AppRun.settle(500);
		return look;
	}

	@Test
	public void pickedPictureIsPreviewedAndClosesOnTap() throws Exception {
		File good = File.createTempFile("pick", ".png");
		FileOutputStream out = new FileOutputStream(good);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		LocalLookActivity look = preview(good);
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
