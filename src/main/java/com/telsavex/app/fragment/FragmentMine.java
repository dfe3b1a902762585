package com.telsavex.app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jauker.widget.BadgeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sitech.oncon.barcode.core.CaptureActivity;
import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.activity.AboutActivity;
import com.telsavex.app.activity.Acticity_ShangJiaHouTai;
import com.telsavex.app.activity.ActivityAcountAmount;
import com.telsavex.app.activity.ActivityMyProfit;
import com.telsavex.app.activity.HuoDongBaoMing_Activity;
import com.telsavex.app.activity.LoginActivity;
import com.telsavex.app.activity.MemberActivity;
import com.telsavex.app.activity.MessageActivity;
import com.telsavex.app.activity.MyAboutFishActivity;
import com.telsavex.app.activity.MyGuanZhuActivity;
import com.telsavex.app.activity.MyOrderActivity;
import com.telsavex.app.activity.MyShangJiaActivity;
import com.telsavex.app.activity.NotMemberActivity;
import com.telsavex.app.activity.Person_Data_Activity;
import com.telsavex.app.activity.SjhtSqActivity;
import com.telsavex.app.activity.SystemSettingActivity;
import com.telsavex.app.activity.UseCameraActivity;
import com.telsavex.app.activity.XieHuiJianJie_Activity;
import com.telsavex.app.activity.YuHuoActivity;
import com.telsavex.app.bean.Upload;
import com.telsavex.app.bean.User;
import com.telsavex.app.bean.WebResult;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.common.TelsaVexApplication;
import com.telsavex.app.task.GetUserInfoAsynTask;
import com.telsavex.app.util.AreaConfig;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.util.ImageTools;
import com.telsavex.app.view.CircleImageView;
import com.telsavex.app.view.LoadingDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMine extends BaseFragment implements View.OnClickListener{

	private static final int SELECET_A_PICTURE_AFTER_KIKAT = 6;
	protected static final int TAKE_A_PICTURE = 7;
	private static final String IMAGE_FILE_NAME = "faceImage.jpeg";
	private static final String TMP_IMAGE_FILE_NAME = "tmp_faceImage.jpeg";
	final int IMAGE_MAX_SIZE = 1024;

	/**
	 * 头像地址
	 */
	public static final String ACCOUNT_DIR = Environment
			.getExternalStorageDirectory().getPath() + "/telsavex/";
	/**
	 * 头像缓存相对地址
	 */
	public static final String ACCOUNT_MAINTRANCE_ICON_CACHE = "icon_cache/";

	/**
	 * 头像实际缓存地址
	 */
	private static final String IMGPATH = ACCOUNT_DIR
			+ ACCOUNT_MAINTRANCE_ICON_CACHE;
	/**
	 * 用来保存获取照片时得到的照片路径的key值
	 */
	public static final String IMAGE_PATH = "image_path";
	private CircleImageView img_mypic;// 头像
	private ImageView img_isvip;//是否是会员认证
	private View re_userinfo;
	TextView tv_gz_num;//关注人数
	TextView tv_fr_money;//分润金额(元)
	TextView tv_account;//账户金额(元)
	private TextView tv_click_login;
	private View rl_join;
	private View re_q_click;
	DisplayImageOptions options;
	View contentView;
	private Dialog dialogs = null;
	ImageView iv_message;
	RelativeLayout re_message;
	BadgeView badgeView;
	TextView shp_num;
	  Handler hander;
	public FragmentMine(){
		mIsKitKat = Build.VERSION.SDK_INT >= 19;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(contentView==null){
			contentView=inflater.inflate(R.layout.activity_mine, null);
			
		hander=new Handler(){

				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1://商家后台
						Intent mIntent=new Intent(getActivity(), Acticity_ShangJiaHouTai.class);
						((TelsaVexApplication)getActivity().getApplication()).type=0;
						startActivity(mIntent);
						break;
					case 2://商家后台
						Intent mIntent1=new Intent(getActivity(), Acticity_ShangJiaHouTai.class);
						((TelsaVexApplication)getActivity().getApplication()).type=1;
						startActivity(mIntent1);
						break;
					case 3://申请商家
						Intent mIntent2=new Intent(getActivity(), SjhtSqActivity.class);
						startActivity(mIntent2);
						break;
					case 4://正在审核中
						Toast.makeText(getActivity(), "商家正在审核中,请耐心等待", Toast.LENGTH_SHORT).show();
						break;
					case 5://正在审核中
						Toast.makeText(getActivity(), "商家正在审核中,请耐心等待", Toast.LENGTH_SHORT).show();
						break;	
					default:
						break;
					}
				}
			
			};
			initData();
			configImageLoader();
			broadcastReceiver=new MessageBroadcastReceiver();
			IntentFilter filter=new IntentFilter("MessageActivity");
			getActivity().registerReceiver(broadcastReceiver, filter);
			}
		ViewGroup parent=(ViewGroup)contentView.getParent();
		if(parent!=null){
			parent.removeView(contentView);
		}
		return contentView;
	}
	private void initData() {
		File directory = new File(ACCOUNT_DIR);
		File imagepath = new File(IMGPATH);
		if (!directory.exists()) {
			Log.i("zou", "directory.mkdir()");
			directory.mkdir();
		}
		if (!imagepath.exists()) {
			Log.i("zou", "imagepath.mkdir()");
			imagepath.mkdir();
		}
		File fileone = new File(IMGPATH, IMAGE_FILE_NAME);
		File filetwo = new File(IMGPATH, TMP_IMAGE_FILE_NAME);
		try {
			if (!(fileone.exists() || filetwo.exists())) {
				fileone.createNewFile();
				filetwo.createNewFile();
			}
		} catch (Exception e) {
		}
		tv_click_login=(TextView)contentView.findViewById(R.id.tv_click_login);
		img_mypic=(CircleImageView)contentView.findViewById(R.id.img_mypic);
		img_mypic.setOnClickListener(this);
		re_q_click=contentView.findViewById(R.id.re_q_click);
		re_q_click.setOnClickListener(this);
		re_userinfo = contentView.findViewById(R.id.re_userinfo);
		re_userinfo.setOnClickListener(this);
		tv_gz_num=(TextView)contentView.findViewById(R.id.tv_gz_num);
		tv_fr_money=(TextView)contentView.findViewById(R.id.tv_fr_money);
		tv_account=(TextView)contentView.findViewById(R.id.tv_account);
		img_isvip=(ImageView)contentView.findViewById(R.id.img_isvip);
		contentView.findViewById(R.id.my_setting).setOnClickListener(this);
		contentView.findViewById(R.id.tv_click_login).setOnClickListener(this);
		contentView.findViewById(R.id.rl_myorder).setOnClickListener(this);
		rl_join = contentView.findViewById(R.id.rl_join);
		rl_join.setOnClickListener(this);
		contentView.findViewById(R.id.rl_yuedang).setOnClickListener(this);
		contentView.findViewById(R.id.hdbm).setOnClickListener(this);
		contentView.findViewById(R.id.rl_myorder).setOnClickListener(this);
		contentView.findViewById(R.id.rl_yuhuo).setOnClickListener(this);
		contentView.findViewById(R.id.rl_sjht).setOnClickListener(this);
		contentView.findViewById(R.id.rl_mygz).setOnClickListener(this);
		contentView.findViewById(R.id.rl_sm).setOnClickListener(this);
		contentView.findViewById(R.id.re_message).setOnClickListener(this);
		contentView.findViewById(R.id.fr).setOnClickListener(this);
		contentView.findViewById(R.id.zh).setOnClickListener(this);
		contentView.findViewById(R.id.sj).setOnClickListener(this);
		contentView.findViewById(R.id.rl_about).setOnClickListener(this);
		iv_message=(ImageView)contentView.findViewById(R.id.iv_message);
		re_message=(RelativeLayout)contentView.findViewById(R.id.re_message);
		badgeView=new BadgeView(getActivity());
		shp_num=(TextView)contentView.findViewById(R.id.shp_num);
		badgeView.setTargetView(shp_num);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());	
		new unread().excute();
		setUserInfo(true);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.re_message:
			{
				User user=AreaConfig.getUser(getActivity());
				if(user.isLogin()){
					Intent intent=new Intent(getActivity(),MessageActivity.class);
					startActivity(intent);
				}else{
					Intent intent=new Intent(getActivity(),LoginActivity.class);
					startActivity(intent);
				}
			}
				break;
			case R.id.rl_sm:
				Intent mIntent=new Intent(getActivity(),CaptureActivity.class);
				startActivity(mIntent);
				break;
			case R.id.re_q_click:
				User user1=AreaConfig.getUser(getActivity());
				if(user1.isLogin()){
					Intent mIntent1=new Intent(getActivity(),Person_Data_Activity.class);
					startActivity(mIntent1);
				}else{
					Intent mIntent1=new Intent(getActivity(),LoginActivity.class);
					startActivity(mIntent1);
				}
				
				break;
			case R.id.tv_click_login:
				Intent mIntent2=new Intent(getActivity(),LoginActivity.class);
				startActivityForResult(mIntent2, 2);
				break;
			case R.id.re_userinfo:
			{
				Intent intent=new Intent(getActivity(),Person_Data_Activity.class);
				startActivity(intent);
			}
				break;
			  case R.id.img_mypic://点击头像
			  {
				 User user= AreaConfig.getUser(getActivity());
				 if(user.isLogin()){
					 showdelgroupDialog();
				 }else{
					Intent intent=new Intent(getActivity(),LoginActivity.class);
					startActivity(intent);
				 }
			  }
				 break;
			  case R.id.sj://我的商家
				  User user2= AreaConfig.getUser(getActivity());
					 if(user2.isLogin()){
						 Intent intent=new Intent(getActivity(),MyShangJiaActivity.class);
						 startActivity(intent);
					 }else{
					Intent intent=new Intent(getActivity(),LoginActivity.class);
					startActivity(intent);
					 }
				  break;
			  case R.id.fr://我的分润
			  {
				  User user3= AreaConfig.getUser(getActivity());
					 if(user3.isLogin()){
						 Intent intent=new Intent(getActivity(),ActivityMyProfit.class);
						 startActivity(intent);
					 }else{
					Intent intent=new Intent(getActivity(),LoginActivity.class);
					startActivity(intent);
					 }
			  }
				  break;
			  case R.id.zh://我的账户
				  User user4= AreaConfig.getUser(getActivity());
					 if(user4.isLogin()){
						 Intent intent=new Intent(getActivity(),ActivityAcountAmount.class);
						 startActivity(intent);
					 }else{
					Intent intent=new Intent(getActivity(),LoginActivity.class);
					startActivity(intent);
					 }
				  break;
			  case R.id.rl_mygz://我的关注
				  User user5= AreaConfig.getUser(getActivity());
					 if(user5.isLogin()){
						 Intent intent=new Intent(getActivity(),MyGuanZhuActivity.class);
						 startActivity(intent);
					 }else{
					Intent intent=new Intent(getActivity(),LoginActivity.class);
					startActivity(intent);
					 }
			  	break;
			case R.id.rl_myorder:
				User user7=AreaConfig.getUser(getActivity());
				if(!user7.isLogin()){
					Intent mIntent1=new Intent(getActivity(),LoginActivity.class);
					startActivityForResult(mIntent1, 2);
				}else{
					Intent mIntent3=new Intent(getActivity(),MyOrderActivity.class);
					startActivity(mIntent3);
				}
				
				
				
				break;
			case R.id.rl_yuedang:
				yuedang(v);				
				break;
			case R.id.rl_yuhuo:
				User user11 = AreaConfig.getUser(getActivity());
				if (user11.isLogin()) {
					Intent mIntent4 = new Intent(getActivity(),
							YuHuoActivity.class);
					mIntent4.putExtra("type", true);
					startActivity(mIntent4);
				} else {
					Intent mIntent1 = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(mIntent1);
				}
				break;
			case R.id.rl_sjht:
				User user22 = AreaConfig.getUser(getActivity());
				if (user22.isLogin()) {
					new MGetUserInfoAsynTask(user22.getAccess_token(),
							getActivity(), hander).excute();
				} else {
					Intent mIntent1 = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(mIntent1);
				}
				
				break;
			case R.id.rl_join:
			{
				User user3 = AreaConfig.getUser(getActivity());
				if (user3.isLogin()) {
					if (user3.getIs_vip() == 1) {
						Intent mIntent4 = new Intent(getActivity(),
								MemberActivity.class);
						startActivity(mIntent4);
					} else {
						Intent mIntent4 = new Intent(getActivity(),
								NotMemberActivity.class);
						startActivity(mIntent4);
					}
				} else {
					startActivity(new Intent(getActivity(),LoginActivity.class));
				}
			}
				break;
			case R.id.hdbm:
				hdbm(v);
				break;
			case R.id.my_setting:
				Intent mIntent1=new Intent(getActivity(),SystemSettingActivity.class);
				startActivity(mIntent1);
				break;
			case R.id.rl_about:
				Intent mIntet=new Intent(getActivity(),AboutActivity.class);
				startActivity(mIntet);
				
				break;
			default:
				break;
		}
	}

	public class MGetUserInfoAsynTask extends BaseAsynctask<Object>{

		private String access_token;
		private Activity context;
		private Handler handler;
		public MGetUserInfoAsynTask(String access_token,Activity context,Handler handler) {
			this.access_token = access_token;
			this.context = context;
			this.handler = handler;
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
				if(result !=null){
					JSONObject jb=new JSONObject((String)result);
					int is_vip=jb.getJSONObject("data").getInt("is_vip");
					String is_vip_code=jb.getJSONObject("data").getString("is_vip_code");
					int isset_password=jb.getJSONObject("data").getInt("isset_password");
					String nickname=jb.getJSONObject("data").getString("nickname");
					String mobile=jb.getJSONObject("data").getString("mobile");
					String avatar=jb.getJSONObject("data").getString("avatar");
					String id=jb.getJSONObject("data").getString("id");
					String is_vip_begin_time=jb.getJSONObject("data").getString("is_vip_begin_time");
					String is_vip_end_time=jb.getJSONObject("data").getString("is_vip_end_time");
					String name=jb.getJSONObject("data").getString("name");
					int is_fishing_master=jb.getJSONObject("data").getInt("is_fishing_master");
					int is_fishing_tackle=jb.getJSONObject("data").getInt("is_fishing_tackle");
					if (is_fishing_master == 0 && is_fishing_tackle == 0) {
						handler.sendEmptyMessage(3);//申请商家
					} else if (is_fishing_master == 0 && is_fishing_tackle == 1) {
						handler.sendEmptyMessage(2);//商家后台
					} else if (is_fishing_master == 0 && is_fishing_tackle == 2) {
						handler.sendEmptyMessage(5);//审核
					} else if (is_fishing_master == 1 && is_fishing_tackle == 0) {
						handler.sendEmptyMessage(1);//商家后台
					} else if (is_fishing_master == 2 && is_fishing_tackle == 0) {
						handler.sendEmptyMessage(4);//审核
					}
					if (is_fishing_master == 1 && is_fishing_tackle == 0) {
						((TelsaVexApplication) context.getApplication()).type = 0;
					} else if (is_fishing_master == 0
							&& is_fishing_tackle == 1) {
						((TelsaVexApplication) context.getApplication()).type = 1;
					}
					String address=null;
					if(jb.getJSONObject("data").has("address")){
						address=jb.getJSONObject("data").getString("address");
					}
					User user=new User();
					if(jb.getJSONObject("data").has("telephone")){
						user.setTelephone(jb.getJSONObject("data").getString("telephone"));
					}
					user.setIs_vip(is_vip);
					user.setIs_vip_code(is_vip_code);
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
					AreaConfig.setUser(context, user);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(context, "获取用户信息失败,请稍后重试", Toast.LENGTH_SHORT).show();
			}
		
		}
	}
	
	
	private synchronized void setUserInfo(boolean upLoad){
		if(upLoad){
			User user=AreaConfig.getUser(getActivity());
			if(user.isLogin()){
				img_isvip.setVisibility(View.VISIBLE);
				tv_click_login.setVisibility(View.GONE);
				re_userinfo.setVisibility(View.VISIBLE);
				TextView tv_name=(TextView)contentView.findViewById(R.id.tv_name);
				TextView tv_no=(TextView)contentView.findViewById(R.id.tv_no);
				tv_name.setText((user.getNickname().equals("null")?"暂无昵称":user.getNickname()));
				if(user.getIs_vip_code()==null){
					tv_no.setText("");
				}else if(user.getIs_vip_code().equals("null")){
					tv_no.setText("");
				}else{
					tv_no.setText(user.getIs_vip_code());
				}
				String access_token=user.getAccess_token();
				img_mypic.setImageResource(R.drawable.tou);
				GetUserInfoAsynTask getUser=new GetUserInfoAsynTask(access_token, getActivity(), getBaseHander(), img_mypic,img_isvip,tv_gz_num,tv_fr_money,tv_account);
				getUser.excute();
			}else{
				img_isvip.setVisibility(View.GONE);
				tv_click_login.setVisibility(View.VISIBLE);
				re_userinfo.setVisibility(View.GONE);
				img_mypic.setImageResource(R.drawable.tou);
				tv_gz_num.setText("0");
				tv_fr_money.setText("0元");
				tv_account.setText("0.00元");
			}
		}
	}
	
	
	final boolean mIsKitKat;
	   @Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
		   super.onActivityResult(requestCode, resultCode, data);
	        if (requestCode == SELECET_A_PICTURE_AFTER_KIKAT) {
	            if (data != null) {
	                Uri mImageCaptureUri = data.getData();
	                if (mImageCaptureUri != null) {
	                    try {
	                        Bitmap image = ImageTools.decodeSampled(getActivity().getContentResolver(), mImageCaptureUri);
							double w=image.getWidth(),h=image.getHeight();
							double scale=w/480.0;
							image=ImageTools.zoomBitmap(image, 480, (int) (h/scale));
							if (image!=null) {
								new upload_avatar(image).excute();
							}
	                    } catch (Exception e) {
	                        e.printStackTrace();
	                    }
	                }else {
	                	Bundle extras = data.getExtras();  
	                	if (extras != null) {  
	                        Bitmap image = extras.getParcelable("data");  
	                		double w=image.getWidth(),h=image.getHeight();
							double scale=w/480.0;
							image=ImageTools.zoomBitmap(image, 480, (int) (h/scale));
	                		if (image!=null) {
								new upload_avatar(image).excute();
							}
	                } }
	            }
	        } else if (requestCode == TAKE_A_PICTURE) {
	        	if (data!=null) {
					String path=data.getStringExtra(IMAGE_PATH);
					Bitmap image = getBitmap(path);
					if (image == null) {
						Toast.makeText(getActivity(), "图片设置不成功", Toast.LENGTH_LONG).show();
						return;
					}
					double w=image.getWidth(),h=image.getHeight();
					double scale=w/480.0;
					image=ImageTools.zoomBitmap(image, 480, (int) (h/scale));
					if (image!=null) {
						new upload_avatar(image).excute();
					}
				}
	        } else if (requestCode == 2) {
				if (resultCode == Activity.RESULT_OK) {
					setUserInfo(true);
				}
			}
	    }
	   
	   
	   /**
		 * 在安卓4.4以后从相册中选择图片
		 */
		private void selectImageUriAfterKikat() {
			Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			startActivityForResult(intent, SELECET_A_PICTURE_AFTER_KIKAT);
		}
		/**
		 * 在安卓4.4之前从相册中选择图片
		 */
		protected void getImageFromAlbum() {
			Intent i = new Intent(Intent.ACTION_PICK);
			i.setType("image/*"); // 查看类型
			startActivityForResult(i, SELECET_A_PICTURE_AFTER_KIKAT);
		}
		private void showdelgroupDialog() {
			dialogs = new Dialog(getActivity(), R.style.CustomDialog);
			// 设置对话框的布局文件
			dialogs.setContentView(R.layout.head_item);
			dialogs.setCanceledOnTouchOutside(true);
			RelativeLayout rel_taking = (RelativeLayout) dialogs.findViewById(R.id.rel_taking);
			RelativeLayout rel_album = (RelativeLayout) dialogs.findViewById(R.id.rel_album);
			rel_taking.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dialogs.dismiss();
					Intent intent=new Intent(getActivity(),UseCameraActivity.class);
					startActivityForResult(intent, TAKE_A_PICTURE);
				}
			});
			rel_album.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dialogs.dismiss();
					Intent intent = new Intent();
	                /* 开启Pictures画面Type设定为image */
	                intent.setType("image/*");
	                /* 使用Intent.ACTION_GET_CONTENT这个Action */
	                intent.setAction(Intent.ACTION_GET_CONTENT); 
	                /* 取得相片后返回本画面 */
                    startActivityForResult(intent, SELECET_A_PICTURE_AFTER_KIKAT);
				}
			});
			dialogs.show();
			}
	   MessageBroadcastReceiver broadcastReceiver;
	   
	   
	 //约钓
		public void yuedang(View v){
			User user=AreaConfig.getUser(getActivity());
			if(!user.isLogin()){
				Intent mIntent1=new Intent(getActivity(),LoginActivity.class);
				startActivityForResult(mIntent1, 2);
			}else{
				Intent mIntent=new Intent(getActivity(),MyAboutFishActivity.class);
				startActivity(mIntent);
			}
		}
		public void hdbm(View v){
			User user=AreaConfig.getUser(getActivity());
			if(!user.isLogin()){
				Intent mIntent1=new Intent(getActivity(),LoginActivity.class);
				startActivityForResult(mIntent1, 2);
			}else{
				Intent mIntent=new Intent(getActivity(),HuoDongBaoMing_Activity.class);
				startActivity(mIntent);
			}
		}
		public void gyxh(View v){
			Intent mIntent=new Intent(getActivity(),XieHuiJianJie_Activity.class);
			startActivity(mIntent);
		}

		private void configImageLoader(){
		      options =new DisplayImageOptions.Builder()
		                 .showStubImage(R.drawable.tou)          
				         .showImageForEmptyUri(R.drawable.tou)  
		                 .showImageOnFail(R.drawable.tou)       
		                 .cacheInMemory(true)              
		                 .cacheOnDisc(true)                 
		                 .build();   
		     
		  }
		/* 返回 Uri 路径。 */
		private Uri getImageUri(String path){
			return Uri.fromFile(new File(path));
		}
		
		
		private Bitmap getBitmap(String path){
			int degree = getBitmapDegree(path);
			Uri uri = getImageUri(path);
			InputStream is = null;
			Bitmap bitmap = null;
			try {
				is = getActivity().getContentResolver().openInputStream(uri);// 得到图片
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;// 该属性保证Bitmap不被分配内存空间，只返回outWidth和outHeight
				BitmapFactory.decodeStream(is, null, options);
				is.close();
				int scale = 1;// 缩放倍数
				if (options.outHeight > IMAGE_MAX_SIZE
						|| options.outWidth > IMAGE_MAX_SIZE) {
					scale = (int) Math
							.pow(2.0,
									(int) Math.round(Math.log(IMAGE_MAX_SIZE
											/ (double) Math.max(options.outHeight,
													options.outWidth))
											/ Math.log(0.5)));
				}
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = scale;
				is = getActivity().getContentResolver().openInputStream(uri);
			    bitmap = BitmapFactory.decodeStream(is, null,opts);
				if (bitmap != null) {
					bitmap = rotateBitmapByDegree(bitmap, degree);
				}
				is.close();
				return bitmap;
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
			return null;
		
	}
	private int getBitmapDegree(String path) {  
        int degree = 0;  
        try {  
            // 从指定路径下读取图片，并获取其EXIF信息  
            ExifInterface exifInterface = new ExifInterface(path);  
            // 获取图片的旋转信息  
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,  
                    ExifInterface.ORIENTATION_NORMAL);  
            switch (orientation) {  
            case ExifInterface.ORIENTATION_ROTATE_90:  
                degree = 90;  
                break;  
            case ExifInterface.ORIENTATION_ROTATE_180:  
                degree = 180;  
                break;  
            case ExifInterface.ORIENTATION_ROTATE_270:  
                degree = 270;  
                break;  
            }  
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
        return degree;  
    } 
	public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {  
        Bitmap returnBm = null;  
          
        // 根据旋转角度，生成旋转矩阵  
        Matrix matrix = new Matrix();  
        matrix.postRotate(degree);  
        try {  
            // 将原始图片按照旋转矩阵进行旋转，并得到新的图片  
            returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);  
        } catch (OutOfMemoryError e) {  
        }  
        if (returnBm == null) {  
            returnBm = bm;  
        }  
        if (bm != returnBm) {  
            bm.recycle();  
        }  
        return returnBm;  
    } 
	
	
	class upload_avatar extends BaseAsynctask<Object>{
		private Bitmap bitmap;
		LoadingDialog dialog;
		public upload_avatar(Bitmap bitmap) {
			this.bitmap = bitmap;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog=new LoadingDialog(getActivity());
			dialog.setAction("头像上传中...");
			dialog.show();
		}
		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.upload_avatar(getBaseHander(), getActivity(), bitmap);
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result!=null) {
				WebResult<Upload> uploadResult=new WebResult<>((String) result, false, Upload.class);
				if (uploadResult.getStatus()==1) {
					Upload upload=uploadResult.getData();
					String avatar=upload.getAvatar();
					ImageLoader.getInstance().displayImage(avatar, img_mypic, options);
				}else {
					Toast.makeText(getActivity(), "图片设置不成功", Toast.LENGTH_LONG).show();
				}
			}
			if (dialog!=null&&dialog.isShowing()) {
				dialog.dismiss();
				dialog=null;
			}
		}
	}
   
   
   @Override
public void onDestroy() {
	super.onDestroy();
	if(broadcastReceiver!=null){
		getActivity().unregisterReceiver(broadcastReceiver);
	}
	
}
   private class MessageBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			new unread().excute();
		}
		 
	 }
   
   
   private class unread extends BaseAsynctask<Object>{
		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.unread(getBaseHander(), getActivity());
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if(result!=null&&!((String)result).equals("1")){
				try {
					JSONObject jb=new JSONObject((String)result);
					if(jb.getInt("status")==1){
						if(jb.has("data")){
							String num=jb.getString("data");
							if(Long.parseLong(num)==0){
								if(badgeView!=null)
								badgeView.setVisibility(View.GONE);
							}else{
								badgeView.setGravity(Gravity.CENTER);
								badgeView.setBadgeCount(Integer.parseInt(num));
								badgeView.setBadgeGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
								badgeView.setVisibility(View.VISIBLE);
							}
								
						}
					}else{
						if(badgeView!=null)
						badgeView.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					if(badgeView!=null)
					badgeView.setVisibility(View.GONE);
				}
				
			}else{
				Toast.makeText(getActivity(), "网络连接异常,请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
