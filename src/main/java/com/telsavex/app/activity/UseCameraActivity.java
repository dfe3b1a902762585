package com.telsavex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.telsavex.R;
import com.telsavex.app.fragment.FragmentMine;

import java.io.File;

/**
 * Takes one photo with the camera app into a file under the app's external pictures folder. On
 * success it returns RESULT_OK with the file's path in the FragmentMine.IMAGE_PATH extra; when
 * no photo was taken it returns RESULT_CANCELED with no data.
 */
public class UseCameraActivity extends Activity {

	private static final int TAKE_PHOTO = 1;
	private static final String KEY_PATH = "path";

	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Recreated while the camera was open: the camera's answer is still on its way.
			path = savedInstanceState.getString(KEY_PATH);
			return;
		}
		File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (dir == null || intent.resolveActivity(getPackageManager()) == null) {
			Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		dir.mkdirs();
		File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		path = file.getAbsolutePath();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, TAKE_PHOTO);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_PATH, path);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != TAKE_PHOTO) {
			return;
		}
		File file = path == null ? null : new File(path);
		if (resultCode == RESULT_OK && file != null && file.length() > 0) {
			Intent result = new Intent();
			result.putExtra(FragmentMine.IMAGE_PATH, path);
			setResult(RESULT_OK, result);
		} else {
			if (file != null) {
				file.delete();
			}
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
