/*
 * Streams an HTTP download into a fixed file named update.apk under the app's external files
 * directory. The ProgressDialog supplies both the Context and the progress display. Every call
 * writes over the same file, and the network work means it must run off the main thread.
 */
package com.telsavex.app.util;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包（在子线程中调用）
 */
public class DownLoadManager {

	/**
	 * Downloads url into the app's external files directory and reports progress in pd.
	 * Returns null when external storage is not mounted; throws on a network failure.
	 */
	public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		// Even with storage mounted, getExternalFilesDir can return null, so this second check is
		// needed as well.
		File dir = pd.getContext().getExternalFilesDir(null);
		if (dir == null) {
			return null;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(path.trim()).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			// The dialog's max comes from the Content-Length header, which is -1 when the server
			// sends none, and is matched against the running byte totals passed to setProgress.
			pd.setMax(conn.getContentLength());
			File file = new File(dir, "update.apk");
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int len;
				int total = 0;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					total += len;
					pd.setProgress(total);
				}
			} finally {
				// Both streams close even when a read or write throws, and the exception then
				// propagates to the caller.
				fos.close();
				is.close();
			}
			return file;
		} finally {
			// The connection is disconnected on every path, including the throw for a non-200
			// status.
			conn.disconnect();
		}
	}
}
