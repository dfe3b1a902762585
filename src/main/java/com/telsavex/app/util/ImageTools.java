/*
 * Bitmap helpers for scaling, reading EXIF rotation, rotating, and memory-bounded decoding. Both
 * decodeSampled overloads make two passes through sampleDown. A bounds-only decode fills outWidth,
 * sampleDown turns that width into an inSampleSize, and a second decode allocates the reduced
 * pixels.
 */
package com.telsavex.app.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片缩放与旋转
 */
public class ImageTools {

	/** 缩放到 width x height，返回新图 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// The x and y scales are independent, so the aspect ratio is not kept; for example,
		// 200x100 into 50x50 scales x by 0.25 and y by 0.5.
		matrix.postScale((float) width / w, (float) height / h);
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
	}

	/** 读取照片 EXIF 里的旋转角度：0、90、180 或 270 */
	public static int getBitmapDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			// A missing tag reads as ORIENTATION_NORMAL. That value, and every flip or transpose
			// value, falls through the switch and gives 0, as does a file that cannot be read.
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/** 按角度旋转，内存不足时返回原图 */
	public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		try {
			// The result is a new bitmap sized to the rotated bounds, so a 90-degree turn swaps
			// width and height. If that allocation runs out of memory, the unrotated input is
			// returned.
			return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
			return bm;
		}
	}

	/** 按宽度不小于 480 的最大 2 的幂次采样解码，避免整图解码内存不足 */

	public static Bitmap decodeSampled(ContentResolver resolver, Uri uri) throws IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the header into outWidth and outHeight. That stream is then
		// used up, so it is closed and the Uri is opened again for the real decode.
		opts.inJustDecodeBounds = true;
		InputStream in = resolver.openInputStream(uri);
		try {
			BitmapFactory.decodeStream(in, null, opts);
		} finally {
			if (in != null) {
				in.close();
			}
		}
		sampleDown(opts);
		in = resolver.openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	/** 同上，从文件路径解码 */
	public static Bitmap decodeSampled(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// This bounds-only decode returns no bitmap; it only fills opts.
		BitmapFactory.decodeFile(path, opts);
		sampleDown(opts);
		return BitmapFactory.decodeFile(path, opts);
	}

	private static void sampleDown(BitmapFactory.Options opts) {
		int sample = 1;
		// The sample size doubles while the next halving still leaves the width at 480 or more.
		// For outWidth 2000, the halvings give 1000 and 500, then 250 is below 480, so sample is 4
		// and the result is about 500 px wide. Widths under 960 stay at sample 1.
		while (opts.outWidth / (sample * 2) >= 480) {
			sample *= 2;
		}
		// Clearing inJustDecodeBounds is what makes the second decode allocate pixels instead of
		// reading only the bounds.
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
	}
}
