/*
 * Shows local images full screen in a swipeable pager. It has two modes: a "list" of file paths
 * opened at a starting "position", or a single "url" shown as a preview. Every page view is built
 * up front in onCreate. Picasso loads each image while a background thread decodes the same file,
 * and a failed decode posts to the handler so a format-error toast appears on the main thread.
 * Tapping any photo closes the activity, and the image-selector callbacks do nothing.
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.telsavex.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.photo.PhotoView;
import me.nereo.multi_image_selector.photo.PhotoViewAttacher;
import me.nereo.multi_image_selector.photo.ViewPagerFixed;

public class LocalLookActivity extends Activity implements MultiImageSelectorFragment.Callback {
    private ViewPagerFixed vp;
    private List<View> views = new ArrayList<>();
    /**
     * Each decode thread that fails sends message 0 here, and every message shows one toast, so N
     * bad files give N toasts.
     */
    Handler hander;
    private TextView tv_size, tv_image_dis;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_look);
        hander = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Toast.makeText(LocalLookActivity.this, "图片格式错误", Toast.LENGTH_SHORT).show();
            }
        };

        vp = (ViewPagerFixed) this.findViewById(R.id.vp);
        tv_image_dis = (TextView) findViewById(R.id.tv_image_dis);
        tv_size = (TextView) findViewById(R.id.tv_size);
        position = getIntent().getIntExtra("position", 0);
        // List mode needs the "list" extra. The counter is 1-based; for example, position 2 with 5
        // paths shows "3/5".
        if (!getIntent().hasExtra("url")) {
            tv_size.setVisibility(View.VISIBLE);
            ArrayList<String> list = getIntent().getStringArrayListExtra("list");
            for (int i = 0; i < list.size(); i++) {
                views.add(initImgView(list.get(i)));
            }
            tv_image_dis.setText(position + 1 + "/" + views.size());
            tv_size.setText(position + 1 + "/" + views.size());
        } else {
            tv_image_dis.setText("预览");
            tv_size.setVisibility(View.GONE);
            views.add(initImgView(getIntent().getStringExtra("url")));
        }
        vp.setAdapter(new MyPageAdapter());
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only tv_size follows page changes, while tv_image_dis keeps the counter set in
                // onCreate.
                tv_size.setText(position + 1 + "/" + views.size());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Opens the pager at the requested index; in url mode there is only page 0.
        vp.setCurrentItem(position);
    }


    private class MyPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the Integer position as the page key, so parsing its string
            // form gives back the index of the page's view.
            return arg0 == views.get(Integer.parseInt(arg1.toString()));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // position is always below getCount(), so the modulo leaves it unchanged; for example,
            // 3 views at position 2 give index 2.
            container.addView(views.get(position % views.size()));
            return position;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPagerFixed) container).removeView(views.get(position
                    % views.size()));
        }
    }

    @Override
    public void onSingleImageSelected(String path) {

    }

    @Override
    public void onImageSelected(String path) {

    }

    @Override
    public void onImageUnselected(String path) {

    }

    @Override
    public void onCameraShot(File imageFile) {

    }

    /**
     * Called once per path from onCreate, so a list of N paths inflates N views and starts N
     * decode threads at once.
     */
    private View initImgView(String path) {
        final File imageFile = new File(path);

        View view = getLayoutInflater().inflate(R.layout.local_image, null);
        PhotoView photoView = (PhotoView) view.findViewById(R.id.gestureImageView1);
        photoView.setBackgroundColor(Color.BLACK);
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View arg0, float arg1, float arg2) {
                // Tapping the photo closes the whole viewer.
                LocalLookActivity.this.finish();
            }
        });
        // Picasso loads the file asynchronously, so this call returns before the image is shown.
        Picasso.with(this).load(imageFile).into(photoView);
        // Decode off the main thread only to detect files that are not readable images
        new Thread() {
            @Override
            public void run() {
                // createFromPath returns null when the file cannot be decoded as an image, and
                // only that case reaches the handler.
                Drawable createFromPath = Drawable.createFromPath(path);
                if (createFromPath == null) {
                    hander.sendEmptyMessage(0);
                }
            }
        }.start();
        return view;
    }
}
