/*
 * Hosts a WebView that loads the circle/friend page under NetUtil.BASE_URL, appending the user's
 * access_token when one exists. intwebUi configures the WebView, loads the page, and hides the
 * loading strip once progress reaches 50. MyWebViewClient keeps same-origin links inside the
 * WebView, sends other links to an external viewer, and starts a timeout timer for each page. The
 * page reaches login() and labels() through the JavaScript object "login". onBackPressed uses
 * label to decide whether back is consumed or forwarded to the page's goBack function. The page
 * loads in onCreateView and reloads with a fresh token on each onStart that follows an onStop.
 */
package com.telsavex.app.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.activity.LoginActivity;
import com.telsavex.app.bean.User;
import com.telsavex.app.inter.BackHandledFragment;
import com.telsavex.app.util.AreaConfig;
import com.telsavex.app.util.NetUtil;

import java.util.Timer;
import java.util.TimerTask;

public class DiaoYouFragment extends BackHandledFragment implements View.OnClickListener {
    /**
     * Appended to the app's files directory to form the path used for both the WebView database
     * and its app cache.
     */
    private static final String APP_CACAHE_DIRNAME = "/webcache";

    private View layout;
    private GifView myGifView;// 加载条
    /**
     * 声明WebView
     **/
    private WebView mwebview;
    private LinearLayout mjiazai;

    private Timer timer;
    /**
     * Milliseconds onPageStarted waits before checking whether progress has reached 100.
     */
    private long timeout = 5000;// 设置超时时间为5秒
    private Handler mHandler = new Handler(); //Handler
    /**
     * Written from WebChromeClient callbacks and read by the Timer thread, which is why it is
     * volatile; reset to 0 at each page start.
     */
    private volatile int progress;

    private String token;
    /**
     * True between the first onCreateView and the next onStop. onStart reloads only when it is
     * false, so the first start does not load the page a second time.
     */
    private boolean isonCreateView = false;
    /**
     * Set by the page through labels() and read by onBackPressed.
     */
    public int label = 0;
    /**
     * Points at the latest instance whose layout was inflated.
     */
    public static DiaoYouFragment getInstance;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == layout) {
            layout = inflater.inflate(R.layout.fragment_diao_you, container, false);
            // Read before intwebUi because loading() uses the token to build the URL.
            token = AreaConfig.getUser(getActivity()).getAccess_token();
            myGifView = (GifView) layout.findViewById(R.id.img_gif);
            intwebUi();
            User users = AreaConfig.getUser(getActivity());
            if (users.isLogin()) {
                myGifView.setGifImage(R.drawable.loading);
                myGifView.setGifImageType(GifView.GifImageType.COVER);
            } else {
                myGifView.setVisibility(View.GONE);
            }
            isonCreateView = true;
            getInstance = this;
        }
        return layout;
    }

    @Override
    public void onStop() {
        super.onStop();
        isonCreateView = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after an onStop has cleared the flag. The token is re-read, so the reloaded URL
        // uses whatever token AreaConfig holds now.
        if (!isonCreateView) {
            token = AreaConfig.getUser(getActivity()).getAccess_token();
            intwebUi();
        }
    }

    /**
     * 初始化加载
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void intwebUi() {
        mjiazai = (LinearLayout) layout.findViewById(R.id.jiazai);
        mwebview = (WebView) layout.findViewById(R.id.webView1);
        initWebView();
        loading();
        mwebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress = newProgress;
                // Uses the WebView's own progress: from 50 upward the jiazai strip is hidden, and
                // below 50 it is shown again.
                if (mwebview.getProgress() >= 50) {
                    mjiazai.setVisibility(View.GONE);
                } else {
                    mjiazai.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        mwebview.getSettings().setUseWideViewPort(true);
        mwebview.getSettings().setLoadWithOverviewMode(true);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mDensity = metrics.densityDpi;
        // Only densities of exactly 120, 160 or 240 set a default zoom; any other density keeps
        // the WebView default.
        if (mDensity == 120) {
            mwebview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == 160) {
            mwebview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == 240) {
            mwebview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }
        mwebview.getSettings().setJavaScriptEnabled(true);
        mwebview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mwebview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mwebview.getSettings().setDomStorageEnabled(true);
        mwebview.getSettings().setDatabaseEnabled(true);
        String cacheDirPath = getActivity().getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
        mwebview.getSettings().setDatabasePath(cacheDirPath);
        mwebview.getSettings().setAppCachePath(cacheDirPath);
        mwebview.getSettings().setAppCacheEnabled(true);
        // Exposes the @JavascriptInterface methods, login() and labels(), to page scripts under
        // the object name "login".
        mwebview.addJavascriptInterface(this, "login");
    }

    /**
     * 加载钓友圈页面，已登录时带上access_token
     */
    private void loading() {
        // Without a token the bare URL loads. Otherwise the token becomes the only query
        // parameter, e.g. with token T the URL is BASE_URL + "circle/friend?access_token=T".
        if (null == token) {
            String url = NetUtil.BASE_URL + "circle/friend";
            mwebview.loadUrl(url);
            mwebview.setWebViewClient(new MyWebViewClient());
        } else {
            String url = NetUtil.BASE_URL + "circle/friend?";
            url +=  "access_token=" + token ;
            mwebview.loadUrl(url);
            mwebview.setWebViewClient(new MyWebViewClient());
        }
    }

    @JavascriptInterface
    public void login(){
        startActivity(new Intent(getActivity(),LoginActivity.class));
    }

    /**
     * A URL counts as in-app only when its scheme, host and port all match BASE_URL. Scheme and
     * host are compared case-insensitively, but ports are compared as parsed, so an explicit
     * default port and an omitted one (-1) differ.
     */
    private boolean isAppPage(String url) {
        if (url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(NetUtil.BASE_URL);
        return target.getScheme() != null && target.getHost() != null
                && target.getScheme().equalsIgnoreCase(base.getScheme())
                && target.getHost().equalsIgnoreCase(base.getHost())
                && target.getPort() == base.getPort();
    }

    @Override
    public void onClick(View v) {
    }

    class MyWebViewClient extends WebViewClient {
        /**
         * Returns true in every branch. Same-origin URLs are loaded through loadUrl, other
         * non-null URLs go to an ACTION_VIEW activity, and a null URL is dropped.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (isAppPage(url)) {
                view.loadUrl(url);
            } else if (url != null) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

        //当加载页面的时候开启定时器,5秒内页面没加载完成则发送消息
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Cancels the previous page's timer, so only the newest page is timed.
            if (timer != null) {
                timer.cancel();
            }
            progress = 0;
            timer = new Timer();
            TimerTask task = new TimerTask() {
                public void run() {
                    // After the timeout, if progress is still below 100, message 1 goes to
                    // mHandler and the timer stops. Otherwise the task repeats every 1 ms until a
                    // later check or onPageFinished stops it.
                    if (progress < 100) {
                        Message msg = new Message();
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                        timer.cancel();
                        timer.purge();//退出timer，释放资源
                    }
                }
            };
            timer.schedule(task, timeout, 1);
        }

        //取消定时器
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Stops the timer when the page finishes, so no timeout message is sent after that.
            timer.cancel();
            timer.purge();
        }

        //出现错误时清空页面并提示
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Loads an empty URL in place of the failed page before showing the network error
            // toast.
            view.loadUrl("");
            Toast.makeText(getActivity(), "网络连接失败，请检查网络设置", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true only when label is 1. A label of 2 first asks the page to go back through
        // goBack(2), then returns false like every other value.
        if (label == 1) {
            return true;
        }
        if (label == 2) {
            goBack(2);
        }
        if (label == 1) {
            return true;
        }
        return false;
    }

    @JavascriptInterface
    public void labels(int label) {
        this.label = label;
        // A value of 1 is stored as 0; any other value is kept as given.
        if (this.label == 1) {
            this.label = 0;
        }
    }

    /**
     * H5返回页面
     *
     * @param type
     */
    public void goBack(int type) {
        // Runs the page's own goBack function with the type; e.g. type 2 loads
        // javascript:goBack(2).
        mwebview.loadUrl("javascript:goBack(" + type + ")");
    }

}
