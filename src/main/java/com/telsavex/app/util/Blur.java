/*
 * fastblur copies the bitmap to ARGB_8888, reads its pixels into an int array, runs the loop's two
 * rounds of a horizontal then a vertical box blur through a second buffer, and writes the result
 * back into the copy. The context parameter is not read.
 */
package com.telsavex.app.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 图片模糊（横向、纵向各做一次方框模糊，共两遍）
 */
public class Blur {

	/**
	 * Returns a blurred copy of sentBitmap; the original is left as it is. Returns null for a
	 * null bitmap or a radius below 1.
	 */
	public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {
		if (sentBitmap == null || radius < 1) {
			return null;
		}
		// A mutable copy is needed so setPixels can write into it; copy returns null when it
		// fails.
		Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		for (int pass = 0; pass < 2; pass++) {
			boxBlur(pix, tmp, w, h, radius, true);
			// The horizontal result sits in tmp and the vertical pass writes back into pix, so pix
			// holds each round's output.
			boxBlur(tmp, pix, w, h, radius, false);
		}
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** One box blur along rows (horizontal) or columns, from src into dst. */
	private static void boxBlur(int[] src, int[] dst, int w, int h, int r,
			boolean horizontal) {
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		int step = horizontal ? 1 : w;
		for (int line = 0; line < lines; line++) {
			int start = horizontal ? line * w : line;
			// long sums keep totals of wide rows from overflowing.
			long a = 0, rr = 0, g = 0, b = 0;
			int count = 0;
			// The first window covers pixels 0 to r only, clipped at the edge; with r = 2 the
			// first output averages 3 pixels.
			for (int i = 0; i <= r && i < len; i++) {
				int p = src[start + i * step];
				a += p >>> 24;
				rr += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
				count++;
			}
			for (int i = 0; i < len; i++) {
				dst[start + i * step] = (int) (a / count) << 24 | (int) (rr / count) << 16
						| (int) (g / count) << 8 | (int) (b / count);
				// Slides the window: pixel i - r leaves and i + r + 1 enters, and count tracks how
				// many are inside, so edge averages divide by the real number of pixels.
				int out = i - r;
				if (out >= 0) {
					int p = src[start + out * step];
					a -= p >>> 24;
					rr -= (p >> 16) & 0xff;
					g -= (p >> 8) & 0xff;
					b -= p & 0xff;
					count--;
				}
				int in = i + r + 1;
				if (in < len) {
					int p = src[start + in * step];
					a += p >>> 24;
					rr += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
					count++;
				}
			}
		}
	}
}
