/*
 * Stand-in for the sitech barcode scanner (not served): the camera screen that reads a QR code.
 * There is no camera here: the code a camera would read is typed into the text field, and the
 * button hands it back. The code goes back as the result (extra "result", RESULT_OK); when the
 * screen was started with extra "reflesh" = true it also sends the "CaptureActivity" broadcast
 * that the starting screen reloads on.
 */
package com.sitech.oncon.barcode.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.telsavex.R;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		final EditText code = (EditText) findViewById(R.id.preview_view);
		findViewById(R.id.return_scan_result).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = code.getText().toString().trim();
				if (text.length() == 0) {
					// Nothing read yet: the scanner keeps looking.
					return;
				}
				Intent result = new Intent();
				result.putExtra("result", text);
				setResult(RESULT_OK, result);
				if (getIntent().getBooleanExtra("reflesh", false)) {
					sendBroadcast(new Intent("CaptureActivity"));
				}
				finish();
			}
		});
	}
}
