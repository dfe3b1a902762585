/*
 * Fetches the signed-in user's profile with DataProvider.get_user using an access token, parses
 * the "data" object into a User and saves it with AreaConfig.setUser. It then fills whichever
 * views the chosen constructor supplied; views left null are skipped. It also sets the
 * application's type from the fishing master and tackle flags. In pay mode it opens MemberActivity
 * and finishes several other activities and the caller. Every constructor calls configImageLoader,
 * so options exist before any avatar is shown. Success ends with message 5 to the handler; a null
 * result or any JSONException stops processing before the user is saved or the message is sent.
 */
package com.telsavex.app.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsavex.R;
import com.telsavex.app.activity.HuiYuanZhuanShuActivity;
import com.telsavex.app.activity.Login_SuccessActivity;
import com.telsavex.app.activity.MemberActivity;
import com.telsavex.app.activity.MembershipActivity;
import com.telsavex.app.activity.NotMemberActivity;
import com.telsavex.app.activity.XieHuiJianJie_Activity;
import com.telsavex.app.bean.User;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.common.TelsaVexApplication;
import com.telsavex.app.util.AreaConfig;
import com.telsavex.app.util.DataProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserInfoAsynTask extends BaseAsynctask<Object>{
	private Activity context;
	private Handler handler;
	private String access_token;
	private ImageView touxiang;
	private ImageView iv;
	private ImageView img_isvip;
	TextView tv_gz_num,tv_fr_money,tv_account;
	private TextView tv;
	DisplayImageOptions options;
	/**
	 * False unless the pay constructor is used; when true a successful load ends by navigating to
	 * MemberActivity.
	 */
	private boolean pay;
	/**
	 * Each constructor stores only the views it takes; the rest stay null and are skipped in
	 * onPostExecute.
	 */
	public GetUserInfoAsynTask(String access_token,Activity context, Handler handler) {
		this.access_token = access_token;
		this.context = context;
		this.handler = handler;
		configImageLoader();
	}

	public GetUserInfoAsynTask(String access_token,Activity context, Handler handler,boolean pay) {
		this.access_token = access_token;
		this.context = context;
		this.handler = handler;
		this.pay= pay;
		configImageLoader();
	}

	public GetUserInfoAsynTask(String access_token,Activity context, Handler handler, ImageView touxiang) {
		this.access_token = access_token;
		this.context = context;
		this.handler = handler;
		this.touxiang = touxiang;
		configImageLoader();
	}

	public GetUserInfoAsynTask(String access_token, Activity context,
			Handler handler, ImageView iv, ImageView img_isvip, TextView tv_gz_num, TextView tv_fr_money, TextView tv_account) {
		this.access_token = access_token;
		this.context = context;
		this.handler = handler;
		this.iv = iv;
		this.img_isvip = img_isvip;
		this.tv_gz_num = tv_gz_num;
		this.tv_fr_money = tv_fr_money;
		this.tv_account = tv_account;
		configImageLoader();
	}

	public GetUserInfoAsynTask(String access_token, Activity context,
							   Handler handler, TextView tv_gz_num,TextView tv_fr_money,TextView tv_account) {
		this.access_token = access_token;
		this.context = context;
		this.handler = handler;
		this.tv_gz_num = tv_gz_num;
		this.tv_account = tv_account;
		this.tv_fr_money = tv_fr_money;		configImageLoader();
	}

	public GetUserInfoAsynTask(String access_token, Activity context,
			Handler handler, TextView tv) {
		this.access_token = access_token;
		this.context = context;
		this.handler = handler;
		this.tv = tv;
		configImageLoader();
	}

	@Override
	protected Object doInBackground(Object... params) {
		return DataProvider.get_user(handler, context, access_token);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		try {
			if(result!=null){
				// Every getX below throws JSONException when its key is missing or of the wrong
				// type, which aborts all later steps; only address and telephone are checked with
				// has first.
				JSONObject jb = new JSONObject((String)result);
				int is_vip = jb.getJSONObject("data").getInt("is_vip");
				String is_vip_code = jb.getJSONObject("data").getString("is_vip_code");
				int isset_password = jb.getJSONObject("data").getInt("isset_password");
				String nickname = jb.getJSONObject("data").getString("nickname");
				String mobile = jb.getJSONObject("data").getString("mobile");
				String avatar = jb.getJSONObject("data").getString("avatar");
				String id = jb.getJSONObject("data").getString("id");
				String is_vip_begin_time = jb.getJSONObject("data").getString("is_vip_begin_time");
				String is_vip_end_time = jb.getJSONObject("data").getString("is_vip_end_time");
				String name = jb.getJSONObject("data").getString("name");
				int is_fishing_master = jb.getJSONObject("data").getInt("is_fishing_master");
				int is_fishing_tackle = jb.getJSONObject("data").getInt("is_fishing_tackle");
				String total_money = jb.getJSONObject("data").getString("total_money");
				String distribution_num = jb.getJSONObject("data").getString("distribution_num");
				String my_distribution_total = jb.getJSONObject("data").getString("my_distribution_total");

				// Stays null when the response has no address; a missing telephone is simply left
				// unset on the User.
				String address = null;
				if(jb.getJSONObject("data").has("address")){
					address = jb.getJSONObject("data").getString("address");
				}
				User user = new User();
				if(jb.getJSONObject("data").has("telephone")){
					user.setTelephone(jb.getJSONObject("data").getString("telephone"));
				}
				user.setTotal_money(total_money);
				user.setDistribution_num(distribution_num);
				user.setMy_distribution_total(my_distribution_total);
				user.setIs_vip(is_vip);
				user.setIs_vip_code(is_vip_code   );
				user.setIsset_password(isset_password);
				user.setNickname(nickname);
				user.setMobile(mobile);
				user.setAccess_token(access_token);
				user.setAvatar(avatar);
				user.setId(id);
				user.setIs_vip_begin_time(is_vip_begin_time);
				user.setIs_vip_end_time(is_vip_end_time);
				user.setAddress(address);
				user.setName(name);
				user.setIs_fishing_master(is_fishing_master);
				user.setIs_fishing_tackle(is_fishing_tackle);
				// type becomes 0 only for a master without tackle and 1 only for tackle without
				// master; both or neither leaves the previous value unchanged.
				if (is_fishing_master==1&&is_fishing_tackle==0){
					((TelsaVexApplication)context.getApplication()).type = 0;
				}else if(is_fishing_master==0&&is_fishing_tackle==1){
					((TelsaVexApplication)context.getApplication()).type = 1;
				}
				if(iv!=null){
					ImageLoader.getInstance().displayImage(avatar, iv ,options);
				}
				if(tv_gz_num!=null){
					tv_gz_num.setText(user.getDistribution_num());
				}
				if(tv_account!=null){
					// The amount string is shown as received, with the 元 suffix appended.
					tv_account.setText(user.getTotal_money()+"元");
				}
				if(tv_fr_money!=null){
					tv_fr_money.setText(user.getMy_distribution_total()+"元");
				}
				if(touxiang!=null){
					ImageLoader.getInstance().displayImage(avatar, touxiang ,options);
				}
				if(img_isvip!=null){
					if(user.getIs_vip()==1) {
						img_isvip.setImageResource(R.drawable.vip);
					}else{
						img_isvip.setImageResource(R.drawable.un_vip);
					}
				}
				if(tv!=null){
					// This reads the user just fetched.
					User u = user;
					// Null, blank or the literal text "null" all show the pending message; any
					// other code shows as, e.g., "A12" giving "会员编号:A12...".
					if(u.getIs_vip_code()==null) {
						tv.setText("会员编号:卡片审核中...");
					}
					if(u.getIs_vip_code()!=null){
						if( u.getIs_vip_code().trim().equals("")){
							tv.setText("会员编号:卡片审核中...");
						}else if( u.getIs_vip_code().trim().equals("null")){
							tv.setText("会员编号:卡片审核中...");
						}else {
							tv.setText("会员编号:");
							tv.append(u.getIs_vip_code());
							tv.append("...");
						}
					}
				}
				// Saved before the pay navigation and before the handler message.
				AreaConfig.setUser(context, user);
				if(pay){
					Intent intent = new Intent(context,MemberActivity.class);
					context.startActivity(intent);
					// Each static instance is finished only if it exists and is not already
					// finishing.
					if(HuiYuanZhuanShuActivity.getInstance != null && !HuiYuanZhuanShuActivity.getInstance.isFinishing()){
						HuiYuanZhuanShuActivity.getInstance.finish();
					}
					if(MembershipActivity.getInstance!= null && !MembershipActivity.getInstance.isFinishing()){
						MembershipActivity.getInstance.finish();
					}
					if(XieHuiJianJie_Activity.getInstance != null && !XieHuiJianJie_Activity.getInstance.isFinishing()){
						XieHuiJianJie_Activity.getInstance.finish();
					}
					if(Login_SuccessActivity.getInstance != null && !Login_SuccessActivity.getInstance.isFinishing()){
						Login_SuccessActivity.getInstance.finish();
					}
					if(NotMemberActivity.getInstance != null && !NotMemberActivity.getInstance.isFinishing()){
						NotMemberActivity.getInstance.finish();
					}
					// The calling activity closes after MemberActivity has been started.
					context.finish();
				}
				// Sent on every successful parse, with or without pay mode.
				handler.sendEmptyMessage(5);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * One placeholder drawable covers loading, empty URI and failure; images are cached in memory
	 * and on disk.
	 */
	private void configImageLoader() {
		options   = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.tou)
				.showImageForEmptyUri(R.drawable.tou)
				.showImageOnFail(R.drawable.tou)
				.cacheInMemory(true).cacheOnDisc(true)
				.build();
	}
}
