/*
 * Empties the app's internal and external cache directories and measures a folder's size as
 * readable text. Both walks recurse into subfolders; the cache directories themselves are kept,
 * only their contents are removed.
 */
package com.telsavex.app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 清除与统计应用缓存
 */
public class DataCleanManager {

	/** 清除 /data/data/包名/cache 下的内容 */
	public static void cleanInternalCache(Context context) {
		deleteContents(context.getCacheDir());
	}

	/** 清除外部存储上的应用缓存（/sdcard/Android/data/包名/cache） */
	public static void cleanExternalCache(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// getExternalCacheDir can return null; deleteContents returns at once on null.
			deleteContents(context.getExternalCacheDir());
		}
	}

	/** 目录大小，已格式化，如 "0KB"、"1.25MB" */
	public static String getCacheSize(File file) throws Exception {
		return getFormatSize(getFolderSize(file));
	}

	private static long getFolderSize(File file) {
		long size = 0;
		if (file == null) {
			return 0;
		}
		// listFiles returns null for a plain file or an unreadable folder, so a file passed in
		// directly still counts its own length.
		File[] files = file.listFiles();
		if (files == null) {
			return file.isFile() ? file.length() : 0;
		}
		for (File f : files) {
			size += f.isDirectory() ? getFolderSize(f) : f.length();
		}
		return size;
	}

	private static void deleteContents(File dir) {
		if (dir == null) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				deleteContents(f);
			}
			// A subfolder is deleted after being emptied; delete's result is not checked, so
			// failures leave files silently.
			f.delete();
		}
	}

	private static String getFormatSize(double size) {
		double kiloByte = size / 1024;
		// Under 1024 bytes reads "0KB". Example: 1310720 bytes is 1280 KB, which is 1.25 MB,
		// giving "1.25MB".
		if (kiloByte < 1) {
			return "0KB";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "MB";
		}
		return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP)
				.toPlainString() + "GB";
	}
}
