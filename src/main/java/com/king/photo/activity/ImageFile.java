package com.king.photo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.telsavex.R;

/**
 * The album screen the photo viewer can step back to. It has no albums of its own to show; its
 * cancel button closes it.
 */
public class ImageFile extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_image_file);
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
