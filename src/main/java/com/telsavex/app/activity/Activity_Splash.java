/*
 * Shows a splash screen for 1.5 seconds, then opens TestActivity and closes itself. Meanwhile it
 * starts two requests through DataProvider. One sends the screen size and puts the first returned
 * banner image into img_splash. The other reads the "open_phone" setting into ConfigOC. A button
 * on the screen switches NetUtil.BASE_URL between two servers, and the timed switch does not wait
 * for either request.
 */
package com.telsavex.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.bean.WebResult;
import com.telsavex.app.bean.XieHui;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.ConfigOC;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.util.NetUtil;

import java.util.List;

import org.json.JSONObject;

public class Activity_Splash extends Activity {

    private ImageView img_splash;
    Context context;

    /**
     * 使用ImageLoader方式
     **/
    DisplayImageOptions options;

    /**
     * 切换外网,内网按钮
     */
    private Button btn_qiehuanwanluo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        context = this;
        img_splash = (ImageView) findViewById(R.id.img_splash);
        configImageLoader();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width and height in pixels are passed to the banner request as strings, so 1080 becomes
        // "1080".
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        new get_banner_list("" + screenWidth, "" + screenHeight).excute();
        new Config().excute();
        // Its handleMessage is empty, so messages DataProvider sends to it have no effect here.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            }
        };
        //切换外网,内网按钮
        btn_qiehuanwanluo = (Button) findViewById(R.id.btn_qiehuanwanluo);
        btn_qiehuanwanluo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses by the button's current label: if it reads "当前是外网" (now external), the
                // inner server is set and the label flips, and the reverse on the next click.
                if (btn_qiehuanwanluo.getText().equals("当前是外网")) {
                    btn_qiehuanwanluo.setText("当前是内网");
                    // BASE_URL is assigned through the class, so the change is static and applies
                    // to requests built after the click.
                    NetUtil.BASE_URL = " http://192.168.10.200:81/api.php/";
                } else {
                    btn_qiehuanwanluo.setText("当前是外网");
                    NetUtil.BASE_URL = " http://api.app.example/api.php/";
                }
            }
        });

        // Runs 1500 ms after onCreate whether or not the requests have returned; finish() keeps
        // the splash from staying under TestActivity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent_splash = new Intent(Activity_Splash.this, TestActivity.class);
                startActivity(intent_splash);
                finish();
            }
        }, 1500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics agent sees when this screen is shown
        // and left.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    private Handler handler;

    /**
     * 配置imageloader
     */
    private void configImageLoader() {
        // Here we just only build options, so we don't need pass ImageLoader
        // Configuration
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.logo2)
                .showImageForEmptyUri(R.drawable.logo2).showImageOnFail(R.drawable.logo2).cacheInMemory(true)
                .cacheOnDisc(true).build();
    }

    /**
     * Requests the banner list tagged "start" for the given screen width and height.
     */
    private class get_banner_list extends BaseAsynctask<Object> {
        private String setwidth;
        private String setheight;

        public get_banner_list(String setwidth, String setheight) {
            this.setwidth = setwidth;
            this.setheight = setheight;
        }

        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.get_banner_list(handler, "start", setwidth, setheight);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // A null result or the text "1" counts as failure, so a toast is shown and the bundled
            // logo2 image is used. Otherwise the JSON is read as a list of XieHui and only the
            // first entry is shown; an empty list leaves the image as it is.
            if (result != null && !((String) result).equals("1")) {
                WebResult<XieHui> disHelp = new WebResult<XieHui>((String) result, false, XieHui.class);
                if (disHelp.getData() != null) {
                    List<XieHui> mData = (List<XieHui>) disHelp.getData();
                    if (mData != null && mData.size() > 0) {
                        XieHui nDetails = mData.get(0);
                        // options gives logo2 while loading, for an empty address and on failure,
                        // and caches the image in memory and on disk.
                        ImageLoader.getInstance().displayImage(nDetails.getImage_url(), img_splash, options);
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), "网络连接异常,请稍后重试", Toast.LENGTH_SHORT).show();
                img_splash.setImageResource(R.drawable.logo2);
            }
        }
    }


    /**
     * Fetches the app's config and stores its open_phone value.
     */
    private class Config extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... paramss) {
            return DataProvider.config(handler, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    // A "1" result is skipped, as with the banner's failure marker, and a missing
                    // key or bad JSON is caught without notice, so setPH is not called.
                    if (!((String) result).equals("1")) {
                        JSONObject object = new JSONObject((String) result);
                        String open_phone = object.getJSONObject("data").getString("open_phone");
                        ConfigOC.setPH(getApplicationContext(), open_phone);
                    }
                } catch (Exception e) {

                }
            }
        }
    }


}
