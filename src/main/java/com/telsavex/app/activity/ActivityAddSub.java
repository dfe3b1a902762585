/*
 * Hosts entry points for adding people: a scanner button, a search bar that slides the page up and
 * opens a phone search, and a QR code popup asking distributors to scan it. The qrcode task
 * fetches the QR data once, stores it in the id, icon, nickname and qrcode fields and shows it
 * through setData; later taps reuse the stored fields. The slide-up offset y is saved when the
 * search bar is tapped, so onActivityResult can play the same distance back. Both image option
 * sets are built in onCreate, before any popup can use them.
 */
package com.telsavex.app.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sitech.oncon.barcode.core.CaptureActivity;
import com.telsavex.R;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.util.DensityUtil;
import com.telsavex.app.view.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAddSub extends BaseActivity implements View.OnClickListener {
    View re_sys;
    private View edit_search;
    View re_txl;
    View re_wx;
    View re_qq;
    private int screenWidth;
    private View root;
    private int height;
    private float y;
    private ImageView iv_ewm;
    String id;
    String icon;
    String nickname;
    String qrcode;

    DisplayImageOptions options;
    DisplayImageOptions options2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sub);
        configImageLoader2();
        configImageLoader();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen width in pixels; the popup width is derived from it.
        screenWidth = dm.widthPixels;
        iv_ewm = (ImageView) findViewById(R.id.iv_ewm);
        iv_ewm.setOnClickListener(this);

        root = findViewById(R.id.root);
        edit_search = findViewById(R.id.lin_search);
        edit_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Distance to move the page up: the bar's Y within its parent minus 7 dp. For
                // example, a bar at 200 px on a screen where 7 dp is 21 px gives y = 179.
                y = (edit_search.getY() - DensityUtil.dip2px(ActivityAddSub.this, 7));
                height = edit_search.getHeight();
                TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -y);
                animation.setDuration(500);
                // fillAfter keeps the page at its shifted position after the animation ends, until
                // onActivityResult slides it back.
                animation.setFillAfter(true);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), ActivitySubManagerPhoneSearch.class);
                        // The search screen is started only after the slide finishes, with request
                        // code 100.
                        ActivityAddSub.this.startActivityForResult(intent, 100);
                        overridePendingTransition(R.anim.animation_2, R.anim.animation_1);
                    }
                });
                root.startAnimation(animation);
            }
        });

        re_sys = findViewById(R.id.re_sys);
        re_txl = findViewById(R.id.re_txl);
        re_wx = findViewById(R.id.re_wx);
        re_qq = findViewById(R.id.re_qq);
        re_sys.setOnClickListener(this);
        re_txl.setOnClickListener(this);
        re_wx.setOnClickListener(this);
        re_qq.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_sys:
                Intent intent = new Intent(ActivityAddSub.this, CaptureActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_ewm:
                // id stays null until a fetch succeeds. The first tap therefore fetches, and later
                // taps show the stored values without a network call.
                if (id == null) {
                    new qrcode().excute();
                } else {
                    setData(nickname, qrcode, icon);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every returned request, whatever its code, and plays the slide in reverse, from
        // -y back to 0, over the same 500 ms.
        TranslateAnimation animation = new TranslateAnimation(0, 0, -y, 0);
        animation.setDuration(500);
        animation.setFillAfter(true);
        root.startAnimation(animation);
        super.onActivityResult(requestCode, resultCode, data);
    }

    //弹出二维码界面
    private void setData(String nickname, String qrcode, String icon) {
        View view = LayoutInflater.from(ActivityAddSub.this).inflate(R.layout.popwindow_ewm, null);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_dec = (TextView) view.findViewById(R.id.tv_dec);
        tv_dec.setText("请分销员扫我~");
        ImageView iv = (ImageView) view.findViewById(R.id.iv);
        CircleImageView ctou = (CircleImageView) view.findViewById(R.id.tou);
        ImageLoader.getInstance().displayImage(icon, ctou, options2);
        tv_name.setText(nickname);
        ImageLoader.getInstance().displayImage(qrcode, iv, options);
        // The popup is 40 dp narrower than the screen, wraps its content height and is focusable,
        // so it takes key events such as back.
        final PopupWindow popupWindow = new PopupWindow(view, screenWidth - DensityUtil.dip2px(this, 40), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(view);
        // 0x000000 has zero alpha, so the popup gets a fully transparent background drawable; on
        // older Android releases PopupWindow needs a background to close on outside touches.
        ColorDrawable cd = new ColorDrawable(0x000000);
        popupWindow.setBackgroundDrawable(cd);
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the whole activity window to 40% opacity while the popup is open; the dismiss
        // listener sets it back to 1.
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style3);
        popupWindow.showAtLocation((View) findViewById(R.id.root), Gravity.CENTER, 0, 0);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    private class qrcode extends BaseAsynctask<String> {
        @Override
        protected String doInBackground(Object... arg0) {
            String msg = DataProvider.qrcode(getBaseHander(), ActivityAddSub.this, 1);
            return msg;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            System.out.println("-----");
            // A null or "1" result is reported as a network error in a toast. id stays null, so
            // the next tap tries again.
            if (result != null && !result.equals("1")) {
                try {
                    JSONObject jb = new JSONObject(result);
                    JSONObject data = jb.getJSONObject("data");
                    // id is set last and marks the values as fetched for the click handler.
                    String newId = data.getString("id");
                    icon = data.getString("icon");
                    nickname = data.getString("nickname");
                    qrcode = data.getString("qrcode");
                    id = newId;
                    setData(nickname, qrcode, icon);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), "网络连接异常,请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void back(View v) {
        finish();
    }

    /**
     * Options for the QR image: one default picture covers loading, an empty URL and failure, and
     * images are cached in memory and on disk.
     */
    private void configImageLoader() {
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.icon_img_default_120).showImageForEmptyUri(R.drawable.icon_img_default_120)
                .showImageOnFail(R.drawable.icon_img_default_120).cacheInMemory(true).cacheOnDisc(true).build();
    }

    /**
     * The same settings for the avatar, with the tou drawable as the placeholder.
     */
    private void configImageLoader2() {
        options2 = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.tou).showImageForEmptyUri(R.drawable.tou)
                .showImageOnFail(R.drawable.tou).cacheInMemory(true).cacheOnDisc(true).build();
    }
}
