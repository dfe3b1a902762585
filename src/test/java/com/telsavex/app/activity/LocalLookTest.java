/*
 * Opens the picture preview screen on a real 8×8 PNG written to a temporary file. It then checks
 * that opening shows no toast and shows the preview title, that a pinch and a double tap each
 * change the image matrix, and that a single tap finishes the screen. The helper matrix takes
 * snapshots of the ImageView's matrix, and touch builds multi-finger MotionEvents. The test
 * compares snapshots taken before and after each gesture, so it checks only that the matrix
 * changed and never checks exact scale values.
 */
package com.telsavex.app.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.telsavex.AppRun;
import com.telsavex.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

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

	/**
	 * Returns a new nine-value copy of the view's current image matrix, so that two snapshots can
	 * be compared with Arrays.equals after later gestures have changed the matrix.
	 */
	private static float[] matrix(ImageView photo) {
		float[] values = new float[9];
		photo.getImageMatrix().getValues(values);
		return values;
	}

	/**
	 * The xy values are x,y pairs, one pair per finger, so there are n = xy.length / 2 pointers
	 * with ids 0 to n-1. For example, touch(t, ACTION_MOVE, 50, 200, 270, 200) gives two pointers
	 * at (50,200) and (270,200). The down time and the event time are both t.
	 */
	private static MotionEvent touch(long t, int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
		}
		// The values after the coordinates are metaState 0, buttonState 0, x and y precision 1,
		// deviceId 0, edgeFlags 0, source 0 and flags 0.
		return MotionEvent.obtain(t, t, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void pickedPictureIsPreviewedZoomsAndClosesOnTap() throws Exception {
		// The picture has to exist on disk because the screen receives only its path, in the "url"
		// extra.
		File pick = File.createTempFile("pick", ".png");
		FileOutputStream out = new FileOutputStream(pick);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Intent i = new Intent().putExtra("url", pick.getPath()).putExtra("position", 0);
		LocalLookActivity look = Robolectric.buildActivity(LocalLookActivity.class, i).setup().get();
		AppRun.settle(500);
		// A null latest toast shows that opening the picture raised no message.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertTrue(AppRun.texts(look.getWindow().getDecorView()).contains("预览"));
		ImageView photo = (ImageView) look.findViewById(R.id.gestureImageView1);
		float[] shown = matrix(photo);
		long t = SystemClock.uptimeMillis();
		// a pinch: two fingers move apart
		photo.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 60, 200));
		// The second finger is pointer index 1, encoded into the action by shifting 1 left by
		// ACTION_POINTER_INDEX_SHIFT. It goes down 200 px to the right of the first finger.
		photo.dispatchTouchEvent(touch(t + 10, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 60, 200, 260, 200));
		// There are five moves 20 ms apart, and each one moves the fingers 10 px further out on
		// each side. The gap grows from 200 to 300 px, ending at x = 10 and x = 310, and the lifts
		// that follow use those same points.
		for (int step = 1; step <= 5; step++) {
			photo.dispatchTouchEvent(touch(t + 10 + 20 * step, MotionEvent.ACTION_MOVE, 60 - 10 * step, 200, 260 + 10 * step, 200));
		}
		photo.dispatchTouchEvent(touch(t + 130, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 10, 200, 310, 200));
		photo.dispatchTouchEvent(touch(t + 140, MotionEvent.ACTION_UP, 10, 200));
		AppRun.settle(500);
		float[] pinched = matrix(photo);
		assertFalse(Arrays.equals(shown, pinched));
		t = SystemClock.uptimeMillis();
		// Two 50 ms taps at the same point, started 100 ms apart, make a double tap, which must
		// change the matrix again without closing the screen.
		for (int tap = 0; tap < 2; tap++) {
			photo.dispatchTouchEvent(touch(t + 100 * tap, MotionEvent.ACTION_DOWN, 60, 60));
			photo.dispatchTouchEvent(touch(t + 100 * tap + 50, MotionEvent.ACTION_UP, 60, 60));
		}
		AppRun.settle(800);
		assertFalse(Arrays.equals(pinched, matrix(photo)));
		assertFalse(look.isFinishing());
		// A single tap, built with the simple obtain overload at (4,4), has to finish the screen
		// once the app has settled.
		t = SystemClock.uptimeMillis();
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 4, 4, 0));
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 4, 4, 0));
		AppRun.settle(500);
		assertTrue(look.isFinishing());
	}
}
