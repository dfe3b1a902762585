/*
 * Shows the signed-in user's profile and account-security screen, filling it from the user stored
 * by AreaConfig each time the activity resumes, so changes made on the screens it opens appear on
 * return. Taps on the rows open the nickname, renewal, address, phone-binding and password
 * screens. The exit button runs a logout request that clears the stored data and closes the screen
 * on success. A second background request fetches a QR code with the user's nickname and avatar
 * and shows it in a centered popup that dims the window until dismissed. Both requests parse JSON
 * replies and show a network-error toast on a null or "1" reply.
 */
package com.telsavex.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.bean.User;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.AreaConfig;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.util.DensityUtil;
import com.telsavex.app.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息修改
 */
public class Person_Data_Activity extends BaseActivity implements OnClickListener{
    private Button btn_exit;//退出登录
    private TextView tv_nick_name;//昵称
    private TextView tv_acount;//用户名
    /**
     * Display options for the large QR image in the popup, built in configImageLoader with a
     * default picture for loading, empty URI and failure.
     */
    DisplayImageOptions options;
    /**
     * Options for the circular avatar in the popup, built in configImageLoader2.
     */
    DisplayImageOptions options2;
    /**
     * Row with the bound mobile number; initUI hides it when the stored mobile is the text "null".
     */
    View re_account;
    private TextView tv_is_vip_code;//会员号
    private TextView tv_is_qixian;//会员期限
    
    
    /**
     * 绑定的手机号
     */
    private TextView tv_bind_phone;
    /**
     * 登录密码
     */
    private TextView tv_login_bind_psw;
    
    /**
     * 账户安全评级
     */
    private TextView tv_level;
    
    
    /**
     * 更改密码
     */
    private TextView tv_update_pwd;
    
    /**
     * 密码状态
     */
    private TextView tv_login_psw;
    
    /**
     * 更改电话
     */
    private TextView tv_update_phone;
    
    
    /**
     * 电话状态
     */
    private TextView tv_phone;
    /**
     * Member number row; like the membership period row below it, it is hidden when the stored vip
     * code is the text "null".
     */
    private View re_vip_code;
    /**
     * Screen width in pixels, read in onCreate; setData sizes the popup from it.
     */
    private int screenWidth;
    private View re_vip_qixian;
    private View re_adress;
    private View re_banding_phone;
    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the call in onResume so the analytics library can time this screen.
        MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person__data);
        DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm); 
        screenWidth = dm.widthPixels;
        re_adress=findViewById(R.id.re_adress);
        re_adress.setOnClickListener(this);
   
        re_vip_code=findViewById(R.id.re_vip_code);
        tv_is_qixian=(TextView) findViewById(R.id.tv_is_qixian);
        re_vip_qixian=findViewById(R.id.re_vip_qixian);
        re_banding_phone=findViewById(R.id.re_banding_phone);
        re_banding_phone.setOnClickListener(this);
        re_vip_qixian.setOnClickListener(this);
        tv_bind_phone=(TextView) findViewById(R.id.tv_bind_phone);
        tv_login_bind_psw=(TextView) findViewById(R.id.tv_login_bind_psw);
        tv_level=(TextView) findViewById(R.id.tv_level);
        tv_update_pwd=(TextView) findViewById(R.id.tv_update_pwd);
        tv_login_psw=(TextView) findViewById(R.id.tv_login_psw);
        tv_update_phone=(TextView) findViewById(R.id.tv_update_phone);
        tv_phone=(TextView) findViewById(R.id.tv_phone);
        re_account=findViewById(R.id.re_account);
        // Both option sets must exist before the QR popup is shown, since setData hands them to
        // the image loader.
        configImageLoader();
        configImageLoader2();
      
    }
    
    /**
     * Starts the QR code request; on a parsed reply the task passes the nickname, QR image URL and
     * avatar URL to setData.
     */
    public void lang(View v){
        new qrcode().excute();
    }
    
    /**
     * Builds and shows the QR popup: name is the caption (empty when null), img the QR image URL
     * loaded with options, tou the avatar URL loaded with options2.
     */
    private void setData(String name,String img,String tou){
        View popView = LayoutInflater.from(Person_Data_Activity.this).inflate(R.layout.popwindow_ewm, null);
        TextView tv_name=(TextView) popView.findViewById(R.id.tv_name);
        TextView tv_dec=(TextView) popView.findViewById(R.id.tv_dec);
        tv_dec.setText("请商家扫我~");
        ImageView iv=(ImageView) popView.findViewById(R.id.iv);
        CircleImageView ctou=(CircleImageView) popView.findViewById(R.id.tou);
        ImageLoader.getInstance().displayImage(tou, ctou, options2);
        tv_name.setText(name==null?"":name);
        ImageLoader.getInstance().displayImage(img, iv, options);
        // Width is the screen width less 40dp converted by DensityUtil, e.g. if 40dp becomes 120
        // px on a 1080 px screen the popup is 960 px wide; the final true makes the popup
        // focusable.
        PopupWindow popupWindow = new PopupWindow(popView, screenWidth-DensityUtil.dip2px(this, 40), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(popView);
        ColorDrawable background = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(background);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims the whole activity window to 40% opacity while the popup is open.
        params.alpha = 0.4f;
        getWindow().setAttributes(params);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style3);
        popupWindow.showAtLocation((View) findViewById(R.id.root), Gravity.CENTER , 0, 0);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new OnDismissListener() {
            
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();  
                // Without this reset the activity would stay dimmed after the popup closes.
                params.alpha = 1f;  
                getWindow().setAttributes(params);
                
            }
        });
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Re-reads the stored user on every resume so edits made in the screens opened from here
        // show up on return.
        initUI();
    }
    
    public void back(View v) {
        finish();
    }
    
    private void initUI() {
        // Missing values come back as the literal text "null", which the checks below compare
        // against rather than Java null.
        User user = AreaConfig.getUser(Person_Data_Activity.this);
        tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
        tv_acount=(TextView) findViewById(R.id.tv_acount);
        tv_is_vip_code=(TextView) findViewById(R.id.tv_is_vip_code);
        // Nickname falls back to 暂无 (none) for both a Java null and the text "null".
        tv_nick_name.setText(user.getNickname() == null ? "暂无":(user.getNickname().equals("null")?"暂无":user.getNickname()));
        if(user.getMobile().equals("null")){
            re_account.setVisibility(View.GONE);
        }else{
            re_account.setVisibility(View.VISIBLE);
            tv_acount.setText(""+(user.getMobile()));
        }
        
        
        // A vip code of "null" means no membership and hides both member rows; an empty code means
        // a member whose number is not assigned yet.
        if(user.getIs_vip_code().equals("null")){
            re_vip_code.setVisibility(View.GONE);
            re_vip_qixian.setVisibility(View.GONE);
        }else{
            if(user.getIs_vip_code().equals("")){
                tv_is_vip_code.setText("会员号待分配...");
            }else{
                tv_is_vip_code.setText(user.getIs_vip_code());
            }
            re_vip_code.setVisibility(View.VISIBLE);
            re_vip_qixian.setVisibility(View.VISIBLE);
            SimpleDateFormat s=new SimpleDateFormat("yyyy.MM.dd");
            // Begin and end times are stored as seconds since the epoch in decimal text;
            // multiplying by 1000 gives the milliseconds Date expects, and the range is shown as
            // yyyy.MM.dd至yyyy.MM.dd.
            Date d1 = new Date(Long.parseLong(user.getIs_vip_begin_time())*1000);
            Date d2 = new Date(Long.parseLong(user.getIs_vip_end_time())*1000);
            String one=s.format(d1);
            String two=s.format(d2);
            tv_is_qixian.setText(one+"至"+two);
        }
        
        // Security level: a bound phone and a set password give 高 (high), either one alone gives 中
        // (medium), neither gives 低 (low); an isset_password other than 0 or 1 leaves the text
        // unchanged.
        if(!user.getMobile().equals("null")&&user.getIsset_password()==1){
            tv_level.setText("高");
        }
        if(!user.getMobile().equals("null")&&user.getIsset_password()==0){
            tv_level.setText("中");
        }
        if(user.getMobile().equals("null")&&user.getIsset_password()==1){
            tv_level.setText("中");
        }
        if(user.getMobile().equals("null")&&user.getIsset_password()==0){
            tv_level.setText("低");
        }
        // The action reads 修改 (change) when a password exists and 设置 (set) when it does not.
        if(user.getIsset_password()==1){
            tv_update_pwd.setText("修改");
        }
        if(user.getIsset_password()==0){
            tv_update_pwd.setText("设置");
            tv_login_psw.setText("未设置登录密码");
        }
        if(user.getIsset_password()==1){
            tv_update_pwd.setText("修改");
            tv_login_psw.setText("登录密码");
        }
        
        if(user.getMobile().equals("null")){
            tv_update_phone.setText("绑定");
            tv_phone.setText("未绑定手机号");
            tv_bind_phone.setVisibility(View.GONE);
        }else{
            tv_update_phone.setText("更换");
            tv_phone.setText("已绑定手机号");
            StringBuilder stringBuilder=new StringBuilder(user.getMobile());
            // Masks the number by replacing characters 2 through 8 with three asterisks, e.g.
            // 12345678901 becomes 12***01; a number of nine characters or fewer keeps only its
            // first two characters before the asterisks.
            stringBuilder.replace(2, 9, "***");
            tv_bind_phone.setText(stringBuilder);
            tv_bind_phone.setVisibility(View.VISIBLE);
        }
        
        // Password row rating: high when a password is set, low when not.
        if(user.getIsset_password()==1){
            tv_login_bind_psw.setText("高");
        }else if (user.getIsset_password()==0) {
            tv_login_bind_psw.setText("低");
        }
        
        
        // Attached on every resume rather than once in onCreate; setting the same listener again
        // replaces the previous one.
        findViewById(R.id.rl_nicheng).setOnClickListener(Person_Data_Activity.this);
        findViewById(R.id.rl_modify_psw).setOnClickListener(Person_Data_Activity.this);
        btn_exit = (Button) findViewById(R.id.btn_exit);
        btn_exit.setOnClickListener(Person_Data_Activity.this);
        
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {// 跳转至各自的页面
        case R.id.btn_exit:// 退出登录
           // Logout runs as a background request; the screen closes only after the server replies
           // with status 1.
           new user_offline().excute();
            break;
        case R.id.rl_nicheng:// 修改昵称
            Intent intent = new Intent(Person_Data_Activity.this, Change_NiCheng_Activity.class);
            // Passes the displayed nickname, which may be the 暂无 placeholder rather than a real
            // name.
            intent.putExtra("name", tv_nick_name.getText().toString());
            startActivity(intent);
            break;
        case R.id.re_vip_qixian:// 续费
            Intent intent3 = new Intent(Person_Data_Activity.this, Member_Pay_Activity.class);
            intent3.putExtra("type", true);
            startActivity(intent3);
        break;
        case R.id.re_adress: // 我的地址
            Intent intent2 = new Intent(Person_Data_Activity.this, ActivityShippingAddress.class);
            startActivity(intent2);
            break;
        case R.id.re_banding_phone: // 绑定新手机号
            // With no bound phone (stored as "null") this opens Bind_New_Phone_Activity directly;
            // otherwise it opens Safety_Verification_Activity.
            Intent intent5 = new Intent(Person_Data_Activity.this, AreaConfig.getUser(this).getMobile().equals("null") ? Bind_New_Phone_Activity.class : Safety_Verification_Activity.class);
            startActivity(intent5);
            break;
        
        case R.id.rl_modify_psw:// 修改密码或设置
            Intent intent4 = new Intent(Person_Data_Activity.this, Change_Psw_Activity.class);
            startActivity(intent4);
            break;

        default:
            break;
        }
    }
    
    private void configImageLoader2() {
        // Avatar options: the tou drawable shows while loading, for an empty URI and on failure;
        // images are cached in memory and on disk.
        options2 = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.tou)
        .showImageForEmptyUri(R.drawable.tou)
        .showImageOnFail(R.drawable.tou).cacheInMemory(true)
        .cacheOnDisc(true).build();
}
    
    private void configImageLoader() {
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.icon_img_default_120)
                .showImageForEmptyUri(R.drawable.icon_img_default_120)
                .showImageOnFail(R.drawable.icon_img_default_120).cacheInMemory(true)
                .cacheOnDisc(true).build();
    }
    
    
    /**
     * QR code request: doInBackground fetches the reply through DataProvider.qrcode and
     * onPostExecute parses it and shows the popup.
     */
    private class qrcode extends BaseAsynctask<String> {
        
        @Override
        protected String doInBackground(Object... params) {
            return DataProvider.qrcode(getBaseHander(), Person_Data_Activity.this,2);
        }
        
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            System.out.println("-----");
            // Null and the text "1" both count as a failed request and show the network-error
            // toast.
            if (result != null && !result.equals("1")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject ob=jsonObject.getJSONObject("data");
                    String icon="";
                    String nickname="";
                    String qrcode="";
                    // Reading id makes a reply without that key throw JSONException and reach the
                    // error toast.
                    ob.getString("id");
                    icon=ob.getString("icon");
                    nickname=ob.getString("nickname");
                    qrcode=ob.getString("qrcode");
                    // Argument order matters: nickname is the caption, qrcode the large image,
                    // icon the avatar.
                    setData(nickname, qrcode, icon);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "网络连接异常,请稍后重试", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "网络连接异常,请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    /**
     * Logout request: doInBackground sends it through DataProvider.user_offline and onPostExecute
     * acts on the returned status.
     */
    private class user_offline extends BaseAsynctask<String> {
        
        @Override
        protected String doInBackground(Object... params) {
            return DataProvider.user_offline(getBaseHander(), Person_Data_Activity.this);
        }
        
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null && !result.equals("1")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status=jsonObject.getInt("status");
                    // Only status 1 clears the stored user via AreaConfig.clearData and closes the
                    // screen; any other status leaves both as they are with no message, and a
                    // malformed reply only logs its stack trace.
                    if(status==1){
                        AreaConfig.clearData(Person_Data_Activity.this);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), "网络连接异常,请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
