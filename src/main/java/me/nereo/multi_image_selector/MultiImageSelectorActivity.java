package me.nereo.multi_image_selector;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.telsavex.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Picks pictures from the device. Extras: "max_select_count" (default 9) and "select_count_mode"
 * (0 single, 1 multi; default 1). Returns RESULT_OK with "select_result", an ArrayList of the
 * picked file paths, when the user confirms (or taps a picture in single mode).
 */
public class MultiImageSelectorActivity extends FragmentActivity implements
		MultiImageSelectorFragment.Callback {

	private ArrayList<String> resultList = new ArrayList<String>();
	private Button mSubmitButton;
	private int mDefaultCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_default);

		Intent intent = getIntent();
		mDefaultCount = intent.getIntExtra("max_select_count", 9);
		int mode = intent.getIntExtra("select_count_mode", 1);

		if (savedInstanceState == null) {
			Bundle bundle = new Bundle();
			bundle.putInt("max_select_count", mDefaultCount);
			bundle.putInt("select_count_mode", mode);
			MultiImageSelectorFragment fragment = new MultiImageSelectorFragment();
			fragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.image_grid, fragment).commit();
		}

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		mSubmitButton = (Button) findViewById(R.id.commit);
		if (mode == 0) {
			mSubmitButton.setVisibility(View.GONE);
		}
		updateSubmit();
		mSubmitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (resultList.size() > 0) {
					returnResult();
				}
			}
		});
	}

	private void updateSubmit() {
		if (resultList.size() == 0) {
			mSubmitButton.setText(R.string.finish);
			mSubmitButton.setEnabled(false);
		} else {
			mSubmitButton.setText(getString(R.string.finish) + "(" + resultList.size()
					+ "/" + mDefaultCount + ")");
			mSubmitButton.setEnabled(true);
		}
	}

	private void returnResult() {
		Intent data = new Intent();
		data.putStringArrayListExtra("select_result", resultList);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onSingleImageSelected(String path) {
		resultList.add(path);
		returnResult();
	}

	@Override
	public void onImageSelected(String path) {
		if (!resultList.contains(path)) {
			resultList.add(path);
		}
		updateSubmit();
	}

	@Override
	public void onImageUnselected(String path) {
		resultList.remove(path);
		updateSubmit();
	}

	@Override
	public void onCameraShot(File imageFile) {
		if (imageFile != null) {
			resultList.add(imageFile.getAbsolutePath());
			returnResult();
		}
	}
}
