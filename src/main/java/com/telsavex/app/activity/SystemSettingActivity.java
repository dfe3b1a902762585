/*
 * Settings screen that handles a display-only wifi toggle, links to friend recommendation,
 * feedback and the dialer, clears caches, and checks for app updates. The update path runs
 * VersionAsynctask, whose onPostExecute stores the server's version, title, note and url in fields
 * and compares the version with current_version. If they differ, showUpdataDialog reads title and
 * note from those fields. Its confirm button calls downLoadApk, whose thread downloads from
 * new_url, checks the file with isSignedLikeCurrent and only then calls installApk. The new_*
 * fields are therefore only valid after the version check has finished.
 */
package com.telsavex.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.bean.Android;
import com.telsavex.app.bean.User;
import com.telsavex.app.bean.Version;
import com.telsavex.app.bean.WebResult;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.AreaConfig;
import com.telsavex.app.util.DataCleanManager;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.util.DownLoadManager;

import java.io.File;
import java.util.Arrays;

public class SystemSettingActivity extends BaseActivity implements View.OnClickListener {
	private ImageView  img_onlywifi;
	/**
	 * Held in memory only, so it is false again each time the activity is created.
	 */
	private boolean isShow;
	private Button btn_clean;
	/**
	 * Read from the layout's label, not from configuration.
	 */
	private String phone_no;
	private String current_version,new_version,new_title,new_note,new_url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_setting);
		initUI();
		// A failure while sizing the cache is only logged, so the screen still opens.
		try {
			cleanNum();//显示缓存数目
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void initUI(){
		img_onlywifi = (ImageView) findViewById(R.id.img_onlywifi);
		img_onlywifi.setOnClickListener(this);
		
		RelativeLayout rl_tuijian = (RelativeLayout) findViewById(R.id.rl_tuijian);
		rl_tuijian.setOnClickListener(this);
		
		RelativeLayout rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);
		rl_feedback.setOnClickListener(this);
		
		btn_clean = (Button) findViewById(R.id.btn_clean);
		btn_clean.setOnClickListener(this);
		findViewById(R.id.img_back).setOnClickListener(this);
		
		TextView tv_no_phone = (TextView) findViewById(R.id.tv_no_phone);
		phone_no = tv_no_phone.getText().toString().trim();
		findViewById(R.id.rl_callphone).setOnClickListener(this);
		
		TextView tv_version = (TextView) findViewById(R.id.tv_version);//显示当前版本
		current_version = this.getCurrentVersion().toString();
		tv_version.setText(current_version);
		
		findViewById(R.id.rl_version).setOnClickListener(this);
	}
	
	public void back(View v){
		this.finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_onlywifi:
			// Flips the icon only; the state is not stored or passed on.
			isShow = !isShow;
			if(isShow){
				img_onlywifi.setImageResource(R.drawable.press_btn);
			}else{
				img_onlywifi.setImageResource(R.drawable.unpress_btn);
			}
			break;
			
		case R.id.rl_tuijian://去推荐好友界面
			Intent intent_tuijian = new Intent(this, TuiJian_Friends_Activity.class);
			startActivity(intent_tuijian);
			break;
		
		case R.id.rl_feedback://意见反馈
			User user = AreaConfig.getUser(this);
			// A user who is not logged in goes to LoginActivity, and feedback is not opened
			// afterwards by this code.
			if(user.isLogin()){//已经登录
				Intent intent_FeedBack = new Intent(this, Feedback_Activity.class);
				startActivity(intent_FeedBack);
			}else{
				Intent intent = new Intent(this,LoginActivity.class);
				startActivity(intent);
			}
			break;
			
		case R.id.rl_callphone:
			// Removes hyphens from the label text before it goes into the tel: URI.
			String phone = phone_no.replace("-", "");
			// ACTION_DIAL fills in the dialer without placing the call.
			Intent intent_call = new Intent("android.intent.action.DIAL",
					Uri.parse("tel:" + phone));
			intent_call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent_call);
			break;
			
		case R.id.rl_version://检查是否有新版本，
			VersionAsynctask asynctask = new VersionAsynctask();
			asynctask.excute();
			break;
			
		case R.id.btn_clean://清除缓存
			try {
				// Clears both caches, but cleanNum then measures only getCacheDir, so the label
				// shows the internal cache alone.
				DataCleanManager.cleanInternalCache(getApplicationContext());
				DataCleanManager.cleanExternalCache(getApplicationContext());
				cleanNum();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	private String getCurrentVersion(){//得到当前版本号
		String versionName = null;
		try {
			//获取packagemanager的实例
			PackageManager manager = getPackageManager();
			//getPackageName()是当前应用的包名，0表示不附加标志
			PackageInfo packageInfo = manager.getPackageInfo(getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Returns null if the package lookup fails.
		return versionName;
	}
	
	 /* 
     * 更新提示对话框 
     */  
      
    protected void showUpdataDialog() {  
          
        // Relies on new_title and new_note set by VersionAsynctask before this dialog is shown.
        AlertDialog.Builder builer = new AlertDialog.Builder(this) ;  
        builer.setTitle(new_title);  
        builer.setMessage(new_note);  
        //当点确定按钮时从服务器上下载 新的apk 然后安装  
        builer.setPositiveButton("立即更新", new DialogInterface.OnClickListener() { 
        	@Override  
            public void onClick(DialogInterface dialog, int which) {  
                downLoadApk();  
            }  
        });  
        // The button has no action of its own; the dialog just closes.
        builer.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {  
  
            @Override  
            public void onClick(DialogInterface dialog, int which) {  
            }  
        });  
        AlertDialog dialog = builer.create();  
        dialog.show();  
    }  
      
    /** 
     * 下载新的Apk 
     */  
    protected void downLoadApk() {  
        // Declared final so the download thread can use and dismiss it.
        final ProgressDialog pd;    //进度条对话框  
        pd = new  ProgressDialog(this);  
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);  
        pd.setMessage("正在下载更新");  
        pd.show();  
        // The download runs on its own thread, off the UI thread; pd is handed to
        // getFileFromServer.
        new Thread(){  
            @Override  
            public void run() {  
                try {  
                    File file = DownLoadManager.getFileFromServer(new_url, pd);  
                    // Waits three seconds after the download returns, before the file is checked.
                    sleep(3000);  
                    // A file that fails the check is dropped without any message; only the
                    // progress dialog closes.
                    if (isSignedLikeCurrent(file)) {
                        installApk(file);  
                    }
                    pd.dismiss();
                } catch (Exception e) {  
                    pd.dismiss();  
                }  
            }}.start();  
    }  
      
  
    /**
     * Returns true only if the archive parses, has this app's package name, and has the same
     * signature array as the installed app, with at least one signature.
     */
    private boolean isSignedLikeCurrent(File file) {
        if (file == null) {
            return false;
        }
        PackageManager manager = getPackageManager();
        PackageInfo archiveInfo = manager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || !getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo currentInfo = manager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares Signature by Signature, so count and order must both match.
            return currentInfo.signatures != null && archiveInfo.signatures != null
                    && currentInfo.signatures.length > 0
                    && Arrays.equals(currentInfo.signatures, archiveInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 
     * 安装新的apk 
     */  
    protected void installApk(File file) {  
        // ACTION_VIEW with the APK MIME type passes the file to the system installer.
        Intent intent = new Intent();  
        //执行动作  
        intent.setAction(Intent.ACTION_VIEW);  
        //执行的数据类型  
        intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");  
        // Called from the download thread, not the UI thread.
        startActivity(intent);  
    } 
    
    /**
     * Exceptions reach the caller; both callers catch and log them.
     */
    public void cleanNum() throws Exception{
    	File cachePath = this.getCacheDir();
    	btn_clean.setText("清除缓存" + DataCleanManager.getCacheSize(cachePath));
    }
    //版本检测
    class VersionAsynctask extends BaseAsynctask<Object>{

		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.get_latest_version( getBaseHander(),getApplicationContext());
		}
        @Override
        protected void onPostExecute(Object result) {
        	// Parses the reply into a Version and reads only its Android entry.
        	WebResult<Version> versionResult = new WebResult<Version>((String) result, false, Version.class);
        	Android androidInfo = versionResult.getData().getAndroid();
        	new_version = androidInfo.getVersion();
        	new_title = androidInfo.getTitle();
        	new_url = androidInfo.getUrl();
        	new_note = androidInfo.getNote();
			
			// Any string difference, not only a higher version, opens the update dialog.
			if(new_version.equals(current_version)){
				Toast.makeText(SystemSettingActivity.this, "当前版本为最新版本", Toast.LENGTH_LONG).show();;
			}else{
				showUpdataDialog();//更新版本
			}
        	// The base handler runs only after the toast or dialog has been shown.
        	super.onPostExecute(result);
        }
    }
}
