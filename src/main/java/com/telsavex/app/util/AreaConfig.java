/*
 * Saves and restores app state in several private SharedPreferences files: the chosen area and
 * region id in "area", the signed-in user's profile in "user", a raw location string in
 * "location", a GPS-picked area in "select_area" and integer click settings in "ConfigForClick".
 * Each setter calls commit(), so the write is done by the time it returns. Most readers fall back
 * to fixed default coordinates, city or sentinel numbers when a key is absent, so they can run
 * before any setter. Two network helpers post form-encoded OAuth requests and return the raw
 * response body, or an empty string on any failure.
 */
package com.telsavex.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.telsavex.app.bean.Area;
import com.telsavex.app.bean.ClickConfig;
import com.telsavex.app.bean.MLocation;
import com.telsavex.app.bean.User;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class AreaConfig {
	public static String LocationCity="厦门";

	/**
	 * Only a null city is replaced by the default city. A null lat, lng or cityCode goes to
	 * putString as-is, which removes that key, so readArea later returns its default for it.
	 */
	public static void setArea(Context context, Area area) {
		SharedPreferences sp = context.getSharedPreferences("area", Context.MODE_PRIVATE);

		Editor editor = sp.edit();

		editor.putString("city", area.city != null ? area.city : "厦门");
		editor.putString("lat", area.lat);
		editor.putString("lng", area.lng);
		editor.putString("cityCode", area.cityCode);
		editor.commit();
	}

	public static void setRegion_id(Context context, String region_id) {
		SharedPreferences sp = context.getSharedPreferences("area", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("region_id", region_id);
		editor.commit();
	}

	/**
	 * Returns the saved region id, or a fixed default id if setRegion_id has never run or the file
	 * was cleared by clearAreaData.
	 */
	public static String readRegion_id(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("area", Context.MODE_PRIVATE);
		String region_id = sharedPreferences.getString("region_id", "1283");
		return region_id;
	}

	/**
	 * Every key has a non-null default here, and setArea can't store null (it removes the key
	 * instead), so the Area is always built from four non-null strings.
	 */
	public static Area readArea(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("area", Context.MODE_PRIVATE);
		String city = sharedPreferences.getString("city", "厦门");
		String lat = sharedPreferences.getString("lat", "24.488718");
		String lng = sharedPreferences.getString("lng", "118.197054");
		String cityCode = sharedPreferences.getString("cityCode", "0592");
		// The name is cut just before the last occurrence of 市, so "厦门市" becomes "厦门". A name
		// without it is returned unchanged.
		if (null != city && city.contains("市")) {
			int index = city.lastIndexOf("市");
			city = city.subSequence(0, index).toString();
		}
		Area area = new Area(lat, lng, city, cityCode);
		return area;
	}

	/**
	 * Ignores the context and anything stored, and always returns the same coordinates as
	 * readArea's defaults.
	 */
	public static MLocation GetLocation(Context context) {
		MLocation location = new MLocation(24.488718, 118.197054);
		return location;
	}
	
	/**
	 * Missing keys come back as null strings, 0 for the VIP and password flags, -1 for the two
	 * fishing flags and false for isLogin. These are the sentinels setUser skips when writing.
	 */
	public static User getUser(Context context) {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		String nickname = sp.getString("nickname", null);
		String name = sp.getString("name", null);
		String mobile = sp.getString("mobile", null);
		String access_token = sp.getString("access_token", null);
		boolean isLogin = sp.getBoolean("isLogin", false);
		String avatar = sp.getString("avatar", null);
		int is_fishing_master = sp.getInt("is_fishing_master", -1);
		int is_fishing_tackle = sp.getInt("is_fishing_tackle", -1);
		
		// The constructor takes only five fields. Everything else, including name, is applied
		// through setters afterwards.
		User user = new User(nickname, mobile, access_token, isLogin, avatar);
		user.setIs_vip(sp.getInt("is_vip", 0));
		user.setIs_vip_code(sp.getString("is_vip_code", null));
		user.setIsset_password(sp.getInt("isset_password", 0));
		user.setId(sp.getString("id", null));
		user.setIs_vip_begin_time(sp.getString("is_vip_begin_time", null));
		user.setIs_vip_end_time(sp.getString("is_vip_end_time", null));
		user.setAddress(sp.getString("address", null));
		user.setTelephone(sp.getString("telephone", null));
		user.setName(name);
		user.setIs_fishing_master(is_fishing_master);
		user.setIs_fishing_tackle(is_fishing_tackle);
		
		return user;
	}

	/**
	 * Merges rather than replaces: a field holding its sentinel (null, 0 or -1, matching getUser's
	 * defaults) is not written, so the earlier stored value survives. A field can't be reset to
	 * its sentinel this way; only clearData does that.
	 */
	public static void setUser(Context context, User user) {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);

		Editor editor = sp.edit();

		if (user.getNickname() != null)
			editor.putString("nickname", user.getNickname());
		if (user.getMobile() != null)
			editor.putString("mobile", user.getMobile());
		if (user.getAccess_token() != null)
			editor.putString("access_token", user.getAccess_token());
		// Written whatever the user contains, so any call marks the session as logged in until
		// clearData wipes the file.
		editor.putBoolean("isLogin", true);
		if (user.getAvatar() != null)
			editor.putString("avatar", user.getAvatar());
		if (user.getIs_vip() != 0)
			editor.putInt("is_vip", user.getIs_vip());
		if (user.getIs_vip_code() != null)
			editor.putString("is_vip_code", user.getIs_vip_code());
		if (user.getIsset_password() != 0)
			editor.putInt("isset_password", user.getIsset_password());
		if (user.getId() != null)
			editor.putString("id", user.getId());
		if (user.getIs_vip_begin_time() != null)
			editor.putString("is_vip_begin_time", user.getIs_vip_begin_time());
		if (user.getIs_vip_end_time() != null)
			editor.putString("is_vip_end_time", user.getIs_vip_end_time());
		if (user.getAddress() != null)
			editor.putString("address", user.getAddress());
		if (user.getTelephone() != null)
			editor.putString("telephone", user.getTelephone());
		if (user.getName() != null)
			editor.putString("name", user.getName());
		if (user.getIs_fishing_master() != -1)
			editor.putInt("is_fishing_master", user.getIs_fishing_master());
		if (user.getIs_fishing_tackle() != -1)
			editor.putInt("is_fishing_tackle", user.getIs_fishing_tackle());
			
		editor.commit();
	}
	
	/**
	 * Wipes the whole "user" file, so getUser afterwards returns all defaults with isLogin false.
	 * The "area" data is left alone.
	 */
	public static void clearData(Context context) {
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		sp.edit().clear().commit();
	}
	
	public static void clearAreaData(Context context){
		SharedPreferences sp = context.getSharedPreferences("area", Context.MODE_PRIVATE);
		sp.edit().clear().commit();
	}
	/**
	 * Posts the authorization code with app id, secret and grant type as a UTF-8 form body, and
	 * returns the response text. The caller must parse it and must treat "" as failure.
	 */
	public static String getOpenId(String code) {
		String URLs = "https://api.weixin.qq.com/sns/oauth2/access_token";
		String result = "";

		List<NameValuePair> list = new ArrayList<NameValuePair>();
		BasicNameValuePair appidBNVP = new BasicNameValuePair("appid", "YOUR_WECHAT_APP_ID");
		BasicNameValuePair secretBNVP = new BasicNameValuePair("secret", "YOUR_WECHAT_APP_SECRET");
		BasicNameValuePair codeBNVP = new BasicNameValuePair("code", code);
		BasicNameValuePair grant_typeBNVP = new BasicNameValuePair("grant_type", "authorization_code");

		list.add(appidBNVP);
		list.add(secretBNVP);
		list.add(codeBNVP);
		list.add(grant_typeBNVP);

		UrlEncodedFormEntity requestHttpEntity;
		try {
			requestHttpEntity = new UrlEncodedFormEntity(list, "UTF-8");
			URL url = new URL(URLs);
			URI uri = new URI(url.getProtocol(), url.getHost(), url.getPath(), url.getQuery(), null);
			HttpPost httpPost = new HttpPost(uri);
			httpPost.setEntity(requestHttpEntity);
			HttpClient client = new DefaultHttpClient();
			try {
				HttpResponse response = client.execute(httpPost);
				int resultCode = response.getStatusLine().getStatusCode();
				// 通讯成功
				if (resultCode == 200) {
					result = EntityUtils.toString(response.getEntity(), "utf-8");
				}
			} finally {
				// Runs whether execute returned or threw, so the client's connections are released
				// on every path.
				client.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same request pattern as getOpenId, using an access token and openid, with the same "" result
	 * on a non-200 status or an exception.
	 */
	public static String getWeixinUserinfo(String access_token, String openid) {
		String URLs = "https://api.weixin.qq.com/sns/userinfo";
		String result = "";

		List<NameValuePair> list = new ArrayList<NameValuePair>();
		BasicNameValuePair access_tokenBNVP = new BasicNameValuePair("access_token", access_token);
		BasicNameValuePair openidBNVP = new BasicNameValuePair("openid", openid);

		list.add(access_tokenBNVP);
		list.add(openidBNVP);

		UrlEncodedFormEntity requestHttpEntity;
		try {
			requestHttpEntity = new UrlEncodedFormEntity(list, "UTF-8");
			URL url = new URL(URLs);
			URI uri = new URI(url.getProtocol(), url.getHost(), url.getPath(), url.getQuery(), null);
			HttpPost httpPost = new HttpPost(uri);
			httpPost.setEntity(requestHttpEntity);
			HttpClient client = new DefaultHttpClient();
			try {
				HttpResponse response = client.execute(httpPost);
				int resultCode = response.getStatusLine().getStatusCode();
				if (resultCode == 200) {
					result = EntityUtils.toString(response.getEntity(), "utf-8");
				}
			} finally {
				client.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Kept in its own file, so clearData and clearAreaData leave it in place. getCurLocationInfo
	 * returns null until this has been called.
	 */
	public static void setCurLocationInfo(String location,Context context){
		SharedPreferences sp = context.getSharedPreferences("location", Context.MODE_PRIVATE);
		sp.edit().putString("location", location).commit();
	}
	
	public static String getCurLocationInfo(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("location", Context.MODE_PRIVATE);
		String location = sharedPreferences.getString("location", null);
		return location;
	}
	
	/**
	 * Writes to "select_area", separate from setArea's file, so a GPS pick doesn't overwrite the
	 * chosen area. cityCode is not stored, and a null field removes its key.
	 */
	public static void setGpsArea(Area area, Context context){
		SharedPreferences sp = context.getSharedPreferences("select_area", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("lat", area.lat);
		editor.putString("lng", area.lng);
		editor.putString("city", area.city);
		editor.commit();
	}
	
	/**
	 * Uses the no-argument Area constructor and sets only lat, lng and city, so cityCode is
	 * whatever that constructor leaves.
	 */
	public static Area getGpsArea(Context context){
		SharedPreferences sp = context.getSharedPreferences("select_area", Context.MODE_PRIVATE);
		String lat = sp.getString("lat", "24.488718");
		String lng = sp.getString("lng", "118.197054");
		String city = sp.getString("city", "厦门");
		Area area = new Area();
		area.lat = lat;
		area.lng = lng;
		area.city = city;
		return area;
	}
	
	/**
	 * Reads only zg and fl, both defaulting to 0. The other setters' keys are not loaded into the
	 * returned config.
	 */
	public static ClickConfig getConfigForClick(Context context){
		SharedPreferences sp = context.getSharedPreferences("ConfigForClick", Context.MODE_PRIVATE);
		int zg = sp.getInt("zg", 0);
		int fl = sp.getInt("fl", 0);
		ClickConfig config = new ClickConfig();
		config.setZg(zg);
		config.setFl(fl);
		return config;
	}
	
	/**
	 * Each of these setters writes a single key, so the other click settings in the same file are
	 * kept.
	 */
	public static void setConfigForClickZG(ClickConfig clickConfig,Context context){
		SharedPreferences sp = context.getSharedPreferences("ConfigForClick", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("zg", clickConfig.getZg());
		editor.commit();
	}
	
	public static void setConfigForClickFL(ClickConfig clickConfig,Context context){
		SharedPreferences sp = context.getSharedPreferences("ConfigForClick", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("fl", clickConfig.getFl());
		editor.commit();
	}
	
	public static void setConfigForClickDYQ(ClickConfig clickConfig,Context context){
		SharedPreferences sp = context.getSharedPreferences("ConfigForClick", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("dyq", clickConfig.getDyq());
		editor.commit();
	}
	public static void setConfigForClickDDY(ClickConfig clickConfig,Context context){
		SharedPreferences sp = context.getSharedPreferences("ConfigForClick", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("ddy", clickConfig.getDdy());
		editor.commit();
	}
	
	public static void setConfigForClickYB(ClickConfig clickConfig,Context context){
		SharedPreferences sp = context.getSharedPreferences("ConfigForClick", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putInt("yb", clickConfig.getYb());
		editor.commit();
	}
}
