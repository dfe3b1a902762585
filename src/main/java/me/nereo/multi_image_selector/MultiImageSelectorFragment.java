package me.nereo.multi_image_selector;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.telsavex.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the device's pictures (MediaStore), newest first. In multi mode a tap toggles a
 * picture's selection, up to "max_select_count"; in single mode a tap picks it at once. Every
 * change is reported to the activity through Callback. The preview button shows the selected
 * pictures full screen.
 */
public class MultiImageSelectorFragment extends Fragment {

	private static final int MODE_SINGLE = 0;

	private Callback mCallback;
	private final List<String> images = new ArrayList<String>();
	private final ArrayList<String> resultList = new ArrayList<String>();
	private int mDesireImageCount;
	private int mode;
	private ImageGridAdapter mImageAdapter;
	private Button mPreviewBtn;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mCallback = (Callback) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_multi_image, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mDesireImageCount = getArguments().getInt("max_select_count");
		mode = getArguments().getInt("select_count_mode");

		mPreviewBtn = (Button) view.findViewById(R.id.preview);
		if (mode == MODE_SINGLE) {
			view.findViewById(R.id.footer).setVisibility(View.GONE);
		}
		mPreviewBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), LocalLookActivity.class);
				intent.putStringArrayListExtra("list", new ArrayList<String>(resultList));
				intent.putExtra("position", 0);
				startActivity(intent);
			}
		});
		updatePreview();

		GridView mGridView = (GridView) view.findViewById(R.id.grid);
		mImageAdapter = new ImageGridAdapter();
		mGridView.setAdapter(mImageAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				selectImageFromGrid(images.get(position));
			}
		});

		loadImages();
	}

	private void loadImages() {
		images.clear();
		String[] projection = { MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.DATE_ADDED };
		Cursor cursor = getActivity().getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
				MediaStore.Images.Media.MIME_TYPE + "=? or "
						+ MediaStore.Images.Media.MIME_TYPE + "=?",
				new String[] { "image/jpeg", "image/png" },
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String path = cursor.getString(0);
					if (path != null) {
						images.add(path);
					}
				}
			} finally {
				cursor.close();
			}
		}
		mImageAdapter.notifyDataSetChanged();
	}

	private void selectImageFromGrid(String path) {
		if (mode == MODE_SINGLE) {
			mCallback.onSingleImageSelected(path);
			return;
		}
		if (resultList.contains(path)) {
			resultList.remove(path);
			mCallback.onImageUnselected(path);
		} else {
			if (resultList.size() >= mDesireImageCount) {
				Toast.makeText(getActivity(), R.string.msg_amount_limit,
						Toast.LENGTH_SHORT).show();
				return;
			}
			resultList.add(path);
			mCallback.onImageSelected(path);
		}
		updatePreview();
		mImageAdapter.notifyDataSetChanged();
	}

	private void updatePreview() {
		if (resultList.size() == 0) {
			mPreviewBtn.setText(R.string.preview);
			mPreviewBtn.setEnabled(false);
		} else {
			mPreviewBtn.setText(getString(R.string.preview) + "(" + resultList.size() + ")");
			mPreviewBtn.setEnabled(true);
		}
	}

	private class ImageGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.list_item_image, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			ImageView checkmark = (ImageView) convertView.findViewById(R.id.checkmark);
			View mask = convertView.findViewById(R.id.mask);
			String path = images.get(position);
			boolean selected = resultList.contains(path);
			if (mode == MODE_SINGLE) {
				checkmark.setVisibility(View.GONE);
			} else {
				checkmark.setVisibility(View.VISIBLE);
				checkmark.setImageResource(selected ? R.drawable.btn_selected
						: R.drawable.btn_unselected);
			}
			mask.setVisibility(selected ? View.VISIBLE : View.GONE);
			int size = getResources().getDimensionPixelSize(R.dimen.image_size);
			Picasso.with(getActivity()).load(new File(path))
					.placeholder(R.drawable.default_error).resize(size, size)
					.centerCrop().into(image);
			return convertView;
		}
	}

	/**
	 * Implemented by the activity that hosts the fragment.
	 */
	public interface Callback {
		void onSingleImageSelected(String path);

		void onImageSelected(String path);

		void onImageUnselected(String path);

		void onCameraShot(File imageFile);
	}
}
