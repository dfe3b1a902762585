/*
 * Builds the request parameters for each remote endpoint the app calls and returns the response
 * text that NetUtil hands back. Most methods fill a HashMap and pass it to NetUtil.get or
 * NetUtil.postJsonHttpConnection with a relative endpoint path and the caller's Handler. Methods
 * that send repeated keys such as orderid[], comment_img[] or images[] build an "a=b&c=d" string
 * by hand and pass that string to postJsonHttpConnection instead. The class keeps no fields: the
 * session token is read from AreaConfig through getToken on every call. Optional arguments are
 * dropped by checking sentinels: 0 for ints, "" or "-1" for strings, and null.
 */
package com.telsavex.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.telsavex.app.bean.AllOrder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

/**
 * 提供数据的获取及封装
 */
public class DataProvider {
	
	/**
	 * Reads the access token from the user object that AreaConfig.getUser returns for this
	 * context. Nothing is cached, so each request uses whatever user record is stored when the
	 * call is made. Several methods below compare the result with null before putting it in the
	 * map, so a null token is treated as a possible result.
	 */
	public static String getToken(Context context) {
		String token = AreaConfig.getUser(context).getAccess_token();
		return token;
	}

	// 纬度
	public static String getlat(Context context) {
		// Returns the latitude field of the area record that AreaConfig.readArea loads; getlng
		// below reads the longitude field of the same record. Both are returned as strings, and no
		// request builder in this class calls either getter.
		return AreaConfig.readArea(context).lat;
	}
	
	// 经度
	public static String getlng(Context context) {
		return AreaConfig.readArea(context).lng;
	}

	/**
	 * Fixed page size used wherever a method wants a whole list in one request. Examples are
	 * order_list, get_seller_listx, get_titel_list and the page_no == -1 branches of the paged
	 * list methods.
	 */
	public static int getpage_size() {
		return 100000;
	}

	/**
	 * 获取钓场分类列表
	 * 
	 * @参数 无
	 */
	public static String get_fishing_place_category_list(Handler handler,
			Context context) {
		// The endpoint takes no parameters, so an empty map is sent and the context argument goes
		// unused.
		HashMap<String, Object> p = new HashMap<String, Object>();
		// The Handler is passed to NetUtil unchanged; no method in this class posts to it itself.
		// The returned string is whatever NetUtil produces for this request.
		String json = NetUtil.postJsonHttpConnection(p,
				"category/get_fishing_place_category_list", handler);
		return json;
	}

	/**
	 * 获取钓场基础列表
	 * 
	 * @参数 1.place_type Integer 钓场类型
	 * @参数 2.region_id String 城市ID
	 * @参数 3.setwidth Integer 非0时传图片宽度
	 * @参数 4.setheight Integer 非0时传图片高度
	 * @返回值 fishing_place_id:钓场ID,fishing_place_name:钓场名字 fishing_place_tel:电话,
	 *      fishing_place_logo:钓场LOGO, address:地址,catagory:分类,category_id:分类id,
	 *      place_type:钓场类型,id:精华ID,full_path:全路径
	 * @备注 无
	 */
	public static String get_fishing_place_list(Handler handler,
			Context context, int place_type, String region_id, int setwidth,
			int setheight) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// page_size is always the full-list value here, so this overload has no paging; place_type
		// and region_id are sent as given, even when place_type is 0.
		p.put("page_size", getpage_size());
		p.put("place_type", place_type);
		p.put("region_id", region_id);
		
		
		// A width or height of 0 means "not given" and the key is left out. For example,
		// setwidth=0 and setheight=300 sends only setheight=300.
		if(setwidth != 0){
			p.put("setwidth", setwidth);
		}
		if(setheight != 0){
			p.put("setheight", setheight);
		}
		String json = NetUtil.postJsonHttpConnection(p,
				"fishing_place/get_fishing_place_list", handler);
		return json;
	}

	/**
	 * 获取省份列表
	 * 
	 * @param handler
	 * @return
	 */
	public static String get_province_list(Handler handler, Context context) {
		// No parameters; the province list is fetched by POST with an empty body map.
		HashMap<String, Object> p = new HashMap<String, Object>();
		String json = NetUtil.postJsonHttpConnection(p,
				"region/get_province_list", handler);
		return json;
	}

	/**
	 * 获取城市名
	 * 
	 * @param handler
	 * @param province_id
	 *            省份Id
	 * 
	 * @return
	 */
	public static String get_city_list(Handler handler, int province_id,
			Context context) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// province_id is turned into a String with + "", so the map holds "12" rather than the
		// Integer 12. The keyword overload below calls the same GET path with a keyword key
		// instead.
		p.put("province_id", province_id + "");
		String json = NetUtil.get(p, "region/get_city_list", handler);
		return json;
	}

	/**
	 * 获取城市名
	 * 
	 * @param handler
	 * @param keyword
	 * @return
	 */
	public static String get_city_list(Handler handler, String keyword,
			Context context) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Same endpoint as the province overload; the keyword is put as given, with no encodeParam
		// and no check for empty.
		p.put("keyword", keyword);
		String json = NetUtil.get(p, "region/get_city_list", handler);
		return json;
	}

	/**
	 * 获取钓场基础列表（推荐钓场/附近钓场使用）
	 * 
	 * @param handler
	 * @param region_id
	 * @param place_type
	 * @return
	 */
	public static String get_fishing_place_list_easy2(Handler handler,
			String region_id, int place_type, Context context) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Every key is sent unconditionally, including place_type 0 and a null region_id. This
		// differs from the seven-argument get_fishing_place_list, which drops a place_type of 0.
		p.put("region_id", region_id);
		p.put("place_type", place_type);
		p.put("page_size", getpage_size()); 
		
		String json = NetUtil.get(p, "fishing_place/get_fishing_place_list_easy", handler);
		return json;
	}

	public static String get_region(Handler handler, String city_name) {
		// Needs no context and no token; only the city name is posted.
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("city_name", city_name);
		String json = NetUtil.postJsonHttpConnection(p, "region/get_region",
				handler);
		return json;
	}

	public static String get_weather(Handler handler, String city_name) {
		// GET with the city name alone.
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("city_name", city_name);
		String json = NetUtil.get(p, "other/get_weather", handler);
		return json;
	}

	public static String get_fishing_place(Handler handler,
			String fishing_place_id, Context context) {
		// This overload takes the id before the Context and sends no token. The overload with
		// Context first adds access_token, so the argument order decides whether the user token is
		// sent.
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("fishing_place_id", fishing_place_id);
		String json = NetUtil.get(p, "fishing_place/get_fishing_place", handler);
		return json;
	}

	public static String get_seller_list(Handler handler, Context context,
			String region_id, int page_no) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// page_size is put as 10 first. When page_no is -1, the second put in the else branch
		// replaces that key, because HashMap keeps one value per key. For example, page_no=3 sends
		// page_size 10 and page_no 3; page_no=-1 sends getpage_size() and no page_no.
		p.put("region_id", region_id);
		p.put("page_size", 10);
		if (page_no != -1) {
			p.put("page_no", page_no);
		} else {
			p.put("page_size", getpage_size());
		}
		String json = NetUtil.postJsonHttpConnection(p,
				"seller/get_seller_list", handler);
		return json;
	}

	public static String get_fishing_place_list(Handler handler,
			String region_id, String keyword, int category_id,
			Context context, int page_no, int place_type) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("region_id", region_id);
		// -1 switches from paging to one large page. page_no=2 sends page_size 10 and page_no 2,
		// while page_no=-1 sends getpage_size() and no page_no.
		if (page_no != -1) {
			p.put("page_size", 10);
			p.put("page_no", page_no);
		} else {
			p.put("page_size", getpage_size());
		}
		// keyword must not be null, because equals is called on it; "" means no keyword. The token
		// is attached only alongside a non-empty keyword, and only when getToken returns non-null.
		// getToken is called twice, so AreaConfig is read twice.
		if (!keyword.equals("")) {
			p.put("keyword", keyword);
			if (getToken(context)!=null) {
				p.put("access_token", getToken(context));
			}
		}

		// category_id and place_type of 0 are treated as "any" and left out of the query.
		if (category_id != 0) {
			p.put("category_id", category_id);
		}
		if (place_type != 0) {
			p.put("place_type", place_type);

		}

		String json = NetUtil.get(p, "fishing_place/get_fishing_place_list",
				handler);
		return json;
	}

	public static String get_item_category_list(Handler handler,
			Context context) {
		// Same GET path as the single-argument get_item_category_list further down; the context is
		// not used.
		HashMap<String, Object> p = new HashMap<String, Object>();
		String json = NetUtil.get(p, "category/get_item_category_list",
				handler);
		return json;
	}

	/**
	 * 
	 * 获取钓场详情
	 * 
	 * @param handler
	 * @param context
	 * @param fishing_place_id
	 * @return
	 */
	public static String get_fishing_place(Handler handler, Context context,
			String fishing_place_id) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("fishing_place_id", fishing_place_id);
			// The token is put without a null check, so this overload sends access_token even when
			// getToken returns null.
			p.put("access_token", getToken(context)); // 获取用户信息
		String json = NetUtil.get(p, "fishing_place/get_fishing_place", handler);
		return json;
	}

	public static String get_fishing_place2(Handler handler, Context context,
			String fishing_place_id, boolean isLogin, int setwidth, int setheight) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("fishing_place_id", fishing_place_id);
		// The caller decides through isLogin whether the token is attached. Width and height are
		// always sent, including 0, unlike get_fishing_place_list and getDiaoYongPingDetail, which
		// drop zeros.
		if (isLogin) {
			p.put("access_token", getToken(context)); // 获取用户信息
		}
		p.put("setwidth", setwidth);
		p.put("setheight", setheight); 
		String json = NetUtil.get(p, "fishing_place/get_fishing_place", handler);
		return json;
	}

	/**
	 * 获卖家详情
	 * 
	 * @param handler
	 * @param context
	 * @param seller_id
	 * @param setheight
	 * @param setwidth
	 * @return
	 */
	public static String get_seller_info(Handler handler, Context context,
			String seller_id, int setwidth, int setheight) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// The token, width and height are all put unconditionally, with no null or zero checks.
		p.put("seller_id", seller_id);
		p.put("access_token", getToken(context)); // 获取用户信息
		p.put("setwidth", setwidth);
		p.put("setheight", setheight);
		String json = NetUtil.get(p, "seller/get_seller_info", handler);
		return json;
	}

	/**
	 * 获取商品列表
	 * 
	 * @param handler
	 * @param category_id
	 * @param brand_id
	 * @param seller_id
	 * @param skey
	 * @param context
	 * @return
	 */
	public static String get_item_list(Handler handler, long category_id,
			String brand_id, String seller_id, String skey, Context context,
			int page_no) {
		HashMap<String, Object> p = new HashMap<String, Object>();

		// A category_id of 0 (a long here) means "all categories". brand_id, seller_id and skey
		// must be non-null, and "" omits each one. page_no and the token are always sent, while no
		// page_size is sent.
		if (category_id != 0) {
			p.put("category_id", category_id);
		}
		if (!brand_id.equals("")) {
			p.put("brand_id", brand_id);
		}
		if (!seller_id.equals("")) {
			p.put("seller_id", seller_id);
		}
		if (!skey.equals("")) {
			p.put("skey", skey);
		}
		p.put("page_no", page_no);
		p.put("access_token", getToken(context));
		String json = NetUtil.get(p, "item/get_item_list", handler);
		return json;
	}

	/**
	 * 获取订单列表接口
	 * 
	 * @param handler
	 * @param context
	 * @param order_type
	 *            参数值为1时,获取交易进行中的，为2时,获取交易完成的
	 * @return
	 */
	public static String order_list(Handler handler, Context context,
			int order_type) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// The list is requested in one page of getpage_size(). An order_type of 0 omits the
		// filter; per the javadoc, 1 selects orders in progress and 2 selects finished ones.
		p.put("access_token", getToken(context));
		p.put("page_size", getpage_size());
		if (order_type != 0) {
			p.put("order_type", order_type);
		}

		String json = NetUtil.postJsonHttpConnection(p, "orders/order_list",
				handler);
		return json;
	}

	/**
	 * 获取渔具订单列表接口
	 * 
	 * @param handler
	 * @param context
	 * @param order_type
	 *            参数值为1时,获取交易进行中的，为2时,获取交易完成的
	 * @param keyword
	 * @return
	 */
	public static String fishing_order_list(Handler handler, Context context,
			int order_type, String keyword) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("access_token", getToken(context));
		// Unlike order_list, order_type is always sent here, even 0; keyword must be non-null, and
		// "" omits it.
		p.put("order_type", order_type);
		if (!keyword.equals("")) {
			p.put("keyword", keyword);
		}
		String json = NetUtil.postJsonHttpConnection(p,
				"orders/fishing_order_list", handler);
		return json;
	}

	/**
	 * 获取订单详情接口
	 * 
	 * @param handler
	 * @param context
	 * @param orderid
	 *            订单id
	 * @param longitude经度
	 * @param latitude纬度
	 * @return orderid 订单id orderno 订单号order_type 1进行中2已完成 processing 工序名称
	 *         total_price 总价snap_price 快照价格num 数量seller_name 卖家名字
	 *         seller_tel 卖家电话seller_qq 卖家qq seller_wx 卖家微信seller_bd 卖家百度
	 *         dateline 日期
	 *           
	 */
	public static String order_info(Handler handler, Context context,
			String orderid, String longitude, String latitude) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("access_token", getToken(context));
		p.put("orderid", orderid);
		// Coordinates arrive as strings; an empty string omits each one, so a caller without a
		// location passes "" rather than null.
		if (!longitude.equals("")) {
			p.put("longitude", longitude);
		}
		if (!latitude.equals("")) {
			p.put("latitude", latitude);
		}
		String json = NetUtil.postJsonHttpConnection(p, "orders/order_info",
				handler);
		return json;
	}

	/**
	 * 获取渔具订单详情接口
	 * 
	 * @param handler
	 * @param context
	 * @param orderid
	 *            订单id
	 * @return orderid 订单id orderno 订单号order_type 1进行中2已完成 processing 工序名称
	 *         total_price 总价snap_price 快照价格num 数量seller_name 卖家名字
	 *         seller_tel 卖家电话seller_qq 卖家qq seller_wx 卖家微信seller_bd 卖家百度
	 *         dateline 日期
	 * 
	 */
	public static String fishing_order_info(Handler handler, Context context,
			String orderid) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Only the token and order id are posted to the fishing-gear order detail path.
		p.put("access_token", getToken(context));
		p.put("orderid", orderid);
		String json = NetUtil.postJsonHttpConnection(p,
				"orders/fishing_order_info", handler);
		return json;
	}

	/**
	 * 用户注册：发送短信验证码
	 * 
	 * @param handler
	 * @param mobile
	 * @return
	 */
	public static String send_register_sms(Handler handler, Context context,
			String mobile) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Posts just the mobile number; no token is involved before registration.
		p.put("mobile", mobile);
		String json = NetUtil.postJsonHttpConnection(p,
				"passport/send_register_sms", handler);
		return json;
	}

	/**
	 * 用户注册
	 * 
	 * @param handler
	 * @param context
	 * @param mobile
	 *            手机号码
	 * @param password
	 *            密码
	 * @param verify_code
	 *            验证码
	 * @return
	 */
	public static String register(Handler handler, Context context,
			String mobile, String password, String verify_code) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("mobile", mobile);
		// The caller passes the plain password and this method applies MD5.Md5 to it. Callers must
		// therefore not transform it first. access_from is sent as the String "2", not an int.
		p.put("password", MD5.Md5(password));
		p.put("verify_code", verify_code);
		p.put("access_from", "2");
		String json = NetUtil.postJsonHttpConnection(p, "passport/register",
				handler);
		return json;
	}

	/**
	 * 用户登录
	 * 
	 * @param handler
	 * @param context
	 * @param mobile
	 *            手机号码
	 * @param password
	 *            密码
	 * @param DEVICE_ID
	 * @return
	 */
	public static String login(Handler handler, Context context,
			String mobile, String password, String DEVICE_ID) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("mobile", mobile);
		// The password goes through MD5.Md5 as in register. device_number comes from the caller
		// and device_type is the int 1.
		p.put("password", MD5.Md5(password));
		p.put("device_number", DEVICE_ID);
		p.put("device_type", 1);
		String json = NetUtil.postJsonHttpConnection(p, "passport/login",
				handler);
		return json;
	}

	/**
	 * 闪电登录: 发送短信验证码
	 * 
	 * @param handler
	 * @param context
	 * @param mobile
	 *            手机号码
	 * @return
	 */
	public static String send_flash_login_sms(Handler handler, Context context,
			String mobile) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Requests the SMS code used by flash_login; only the number is posted.
		p.put("mobile", mobile);
		String json = NetUtil.postJsonHttpConnection(p,
				"passport/send_flash_login_sms", handler);
		return json;
	}

	/**
	 * 闪电登录
	 * 
	 * @param handler
	 * @param mobile
	 *            手机号码
	 * @param verify_code
	 *            验证码
	 * @param DEVICE_ID
	 * @return
	 */
	public static String flash_login(Handler handler, Context context,
			String mobile, String verify_code, String DEVICE_ID) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("mobile", mobile);
		// Logs in by verify code instead of password, so nothing is hashed; the device fields
		// match login.
		p.put("verify_code", verify_code);
		p.put("device_number", DEVICE_ID);
		p.put("device_type", 1);
		String json = NetUtil.postJsonHttpConnection(p, "passport/flash_login",
				handler);
		return json;
	}

	/**
	 * 获取最新的app版本号
	 * 
	 * @param handler
	 * @param context
	 * @return version 版本号 description 版本号描述 apk_url apk下载地址
	 */
	public static String get_latest_version(Handler handler, Context context) {
		// No parameters; fetched by GET.
		HashMap<String, Object> p = new HashMap<String, Object>();
		String json = NetUtil.get(p, "version/get_latest_version", handler);
		return json;
	}

	/**
	 * 添加用户反馈信息
	 * 
	 * @param handler
	 * @param access_token
	 * @param mobile
	 *            手机号码
	 * @param content
	 *            反馈的内容
	 * @return
	 */
	public static String add_feedback(Handler handler, Context context,
			String access_token, String mobile, String content) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// The token comes in as an argument rather than from getToken. Only content is URL-encoded
		// through encodeParam, while mobile is put as given.
		p.put("access_token", access_token);
		p.put("mobile", mobile);
		p.put("content", encodeParam(content));
		String json = NetUtil.postJsonHttpConnection(p, "feedback/add_feedback",
				handler);
		return json;
	}

	/**
	 * 发送重置密码短信
	 * 
	 * @param handler
	 * @param context
	 * @param mobile
	 * @return
	 */
	public static String send_reset_password_sms(Handler handler,
			Context context, String mobile) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Posts only the mobile number to start the password-reset flow.
		p.put("mobile", mobile);
		String json = NetUtil.postJsonHttpConnection(p,
				"passport/send_reset_password_sms", handler);
		return json;
	}

	/***
	 * 验证验证码是否正确
	 * 
	 * @param handler
	 * @param mobile
	 *            手机号码
	 * @param type
	 *            verify_code
	 * @param verify_code
	 *            验证码
	 * @return valid 值为0时,无效的验证码 值为1时,验证码正确
	 */
	public static String check_verify_code(Handler handler, String mobile,
			String type, String verify_code) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Takes no Context and no token; type and verify_code are forwarded as the caller gives
		// them.
		p.put("mobile", mobile);
		p.put("type", type);
		p.put("verify_code", verify_code);
		String json = NetUtil.postJsonHttpConnection(p,
				"passport/check_verify_code", handler);
		return json;
	}

	/**
	 * 重置密码
	 * 
	 * @param handler
	 * @param context
	 * @param mobile
	 *            手机号
	 * @param new_password
	 *            新密码
	 * @param verify_code
	 *            验证码
	 * @return
	 */
	public static String reset_password(Handler handler, Context context,
			String mobile, String new_password, String verify_code) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("mobile", mobile);
		// The new password passes through MD5.Md5 before sending, so the caller supplies it in
		// plain form.
		p.put("new_password", MD5.Md5(new_password));
		p.put("verify_code", verify_code);
		String json = NetUtil.postJsonHttpConnection(p,
				"passport/reset_password", handler);
		return json;
	}

	/**
	 * 获取联系我们的信息
	 * 
	 * @param handler
	 * @param context
	 * @return
	 */
	public static String get_contact_us_info(Handler handler, Context context) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// No parameters; fetched by GET.
		String json = NetUtil.get(p, "other/get_contact_us_info", handler);
		return json;
	}

	/**
	 * 应用申请取消订单退款
	 * 
	 * @param handler
	 * @param context
	 * @param orderid
	 *            订单ID
	 * @param refund
	 *            退款原因
	 * @return
	 */
	public static String getrefund(Handler handler, Context context,
			String orderid, String refund) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// The refund reason is put as given, not passed through encodeParam.
		p.put("orderid", orderid);
		p.put("access_token", getToken(context));
		p.put("refund", refund);
		String json = NetUtil.postJsonHttpConnection(p, "orders/refund",
				handler);
		return json;
	}

	/**
	 * 退款详情接口
	 * 
	 * @param handler
	 * @param context
	 * @param orderid
	 * @return buyer_reason
	 *         买家退款理由,seller_reply_time:卖家回复时间,seller_reply_reason:卖家回复理由
	 *         status:当前状态,价格
	 */
	public static String getrefund_info(Handler handler, Context context,
			String orderid) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Posts the order id and token only.
		p.put("orderid", orderid);
		p.put("access_token", getToken(context));
		String json = NetUtil.postJsonHttpConnection(p, "orders/refund_info",
				handler);
		return json;
	}

	/**
	 * 删除订单
	 * 
	 * @param handler
	 * @param context
	 * @param orderid
	 * @return
	 */
	public static String getdel_order(Handler handler, Context context,
			List<AllOrder> orderid) {
		// Builds "access_token=T&orderid[]=a&orderid[]=b" by hand, because a map cannot hold the
		// repeated orderid[] key. The counter i detects the last order so that no '&' trails it.
		// Three orders with ids 1, 2 and 3 give
		// "access_token=T&orderid[]=1&orderid[]=2&orderid[]=3". An empty list leaves the string
		// ending in "&".
		int i = 0;
		StringBuffer params = new StringBuffer();
		params.append("access_token").append("=").append(getToken(context))
				.append("&");

		for (AllOrder allOrder : orderid) {
			if (i != orderid.size() - 1) {
				params.append("orderid[]").append("=")
						.append(allOrder.getOrderid()).append("&");
			} else {
				params.append("orderid[]").append("=")
						.append(allOrder.getOrderid());
			}
			i++;
		}

		// The String overload of postJsonHttpConnection is used here, with the hand-built form
		// body instead of a map.
		String json = NetUtil.postJsonHttpConnection(params.toString(),
				"orders/del_order", handler);
		return json;
	}

	/**
	 * 获取自己用户信息
	 * 
	 * @param handler
	 * @param context
	 * @param access_token
	 * @return
	 */
	public static String get_user(Handler handler, Context context,
			String access_token) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// The token is an argument, so a caller can query with a token that has not yet been saved
		// into AreaConfig.
		p.put("access_token", access_token);
		String json = NetUtil.get(p, "user/get_user", handler);
		return json;
	}

	/**
	 * 微信登陆
	 * 
	 * @param handler
	 * @param openid
	 *            微信openID
	 * @param unionid
	 *            微信unionid
	 * @param nickname
	 *            昵称
	 * @param avatar
	 *            头像
	 * @param gender
	 *            性别
	 * @param DEVICE_ID
	 * 
	 * @return
	 */
	public static String weixin_login(Handler handler, String openid,
			String unionid, String nickname, String avatar, int gender,
			String DEVICE_ID) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// All user profile fields are forwarded as given. access_from is "android" here, whereas
		// register sends "2". device_type 1 matches login and flash_login.
		p.put("openid", openid);
		p.put("unionid", unionid);
		p.put("nickname", nickname);
		p.put("avatar", avatar);
		p.put("gender", gender);
		p.put("access_from", "android");
		p.put("device_number", DEVICE_ID);
		p.put("device_type", 1);
		String json = NetUtil.postJsonHttpConnection(p, "passport/weixin_login",
				handler);
		return json;
	}

	/**
	 * 卖家列表
	 * 
	 * @param handler
	 * @param context
	 * @param region_id
	 * @return
	 */
	public static String get_seller_listx(Handler handler, Context context,
			String region_id, String keyword, int category_id) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Same endpoint as get_seller_list, but this overload never pages: it always sends
		// getpage_size() and adds the token. keyword must be non-null, and "" or a category_id of
		// 0 omits each filter.
		p.put("region_id", region_id);
		if (!keyword.equals("")) {
			p.put("keyword", keyword);
		}
		if (category_id != 0) {
			p.put("category_id", category_id);
		}
		p.put("page_size", getpage_size());
		p.put("access_token", getToken(context));
		String json = NetUtil.postJsonHttpConnection(p,
				"seller/get_seller_list", handler);
		return json;
	}

	/**
	 * 编辑用户
	 * 
	 * @param handler
	 * @param nickname
	 *            用户昵称
	 * @return
	 */
	public static String edit_user(Handler handler, String nickname,
			String access_token) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Uses the token passed in rather than getToken; the nickname is not encoded.
		p.put("nickname", nickname);
		p.put("access_token", access_token); // 获取用户信息
		String json = NetUtil.postJsonHttpConnection(p, "user/edit_user",
				handler);
		return json;
	}

	/**
	 * 编辑用户手机号码
	 * 
	 * @param handler
	 * @param verify_code
	 *            验证码
	 * @param access_token
	 *            授权码
	 * @param mobile
	 *            手机号码
	 * @return
	 */
	public static String edit_mobile(Handler handler, String verify_code,
			String access_token, String mobile) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Posts the new mobile number with its verify code and the token passed in by the caller.
		p.put("verify_code", verify_code);
		p.put("access_token", access_token); // 获取用户信息
		p.put("mobile", mobile);
		String json = NetUtil.postJsonHttpConnection(p, "user/edit_mobile",
				handler);
		return json;
	}

	/**
	 * 添加订单
	 * 
	 * @param handler
	 * @param context
	 * @param num
	 *            商品数量
	 * @param fishing_place_id
	 *            钓场ID
	 * @param sub_type
	 *            钓场类型：1 包场钓 2 便宜钓 3 低价钓 4 生态园
	 * @return
	 */
	public static String get_add_order(Handler handler, Context context,
			int num, String fishing_place_id, String sub_type, String address_id) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// num is always sent; pay_type is fixed at 1 for every order placed here.
		p.put("num", num);

		p.put("fishing_place_id", fishing_place_id);
		p.put("access_token", getToken(context));
		// sub_type and address_id use the string "-1" to mean "not given". For example, sub_type
		// "2" with address_id "-1" sends sub_type but no address_id. Both must be non-null.
		if (!sub_type.equals("-1")) {
			p.put("sub_type", sub_type);
		}
		p.put("pay_type", 1);
		if (!address_id.equals("-1")) {
			p.put("address_id", address_id);
		}

		String json = NetUtil.postJsonHttpConnection(p, "orders/add_order",
				handler);
		return json;
	}

	/**
	 * 搜索联想接口 (非登陆用户时不需要传 access_token,登陆用户时传 用户 session)
	 * 
	 * @param handler
	 * @param context
	 * @param islogin
	 * @return
	 */
	public static String get_search_history(Handler handler, Context context,
			boolean islogin) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// A guest request sends an empty map; islogin alone decides whether the token is added,
		// with no null check on it.
		if (islogin) {
			p.put("access_token", getToken(context));
		}
		String json = NetUtil.get(p, "other/search_history", handler);
		return json;
	}

	/**
	 * 发送修改手机号验证短信
	 * 
	 * @param handler
	 * @param context
	 * @param access_token
	 * @param mobile
	 *            手机号码
	 * @return sent 值为0时,发送失败 值为1时,发送成功
	 */
	public static String send_reset_mobile_sms(Handler handler,
			Context context, String access_token, String mobile) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// The caller supplies the token explicitly, as with edit_mobile, which consumes the code
		// this sends.
		p.put("mobile", mobile);
		p.put("access_token", access_token);
		String json = NetUtil.postJsonHttpConnection(p,
				"user/send_reset_mobile_sms", handler);
		return json;
	}

	/**
	 * 修改密码
	 * 
	 * @param handler
	 * @param context
	 * @param user_id
	 *            用户ID
	 * @param old_password
	 *            旧密码
	 * @param new_password
	 *            密码
	 * @param access_token
	 * @return
	 */
	public static String edit_password(Handler handler, Context context,
			String user_id, String old_password, String new_password,
			String access_token) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("user_id", user_id);
		// Both the old and new passwords go through MD5.Md5, so the server receives two
		// transformed values and the caller passes plain text.
		p.put("old_password", MD5.Md5(old_password));
		p.put("new_password", MD5.Md5(new_password));
		p.put("access_token", access_token);
		String json = NetUtil.postJsonHttpConnection(p, "user/edit_password",
				handler);
		return json;
	}

	/**
	 * 请约钓
	 * 
	 * @param handler
	 * @param context
	 * @return
	 */
	public static String get_yue_my_list(Handler handler, Context context) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Lists are fetched in one page of getpage_size() with the current token.
		p.put("access_token", getToken(context));
		p.put("page_size", getpage_size());
		String json = NetUtil.postJsonHttpConnection(p, "circle/yue_my_list",
				handler);
		return json;
	}

	public static String get_yue_to_my_list(Handler handler, Context context) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Same shape as get_yue_my_list, posted to the yue_to_my_list path.
		p.put("access_token", getToken(context));
		p.put("page_size", getpage_size());
		String json = NetUtil.postJsonHttpConnection(p,
				"circle/yue_to_my_list", handler);
		return json;
	}

	public static String get_yue_delete(Handler handler, Context context,
			String id, int d_type) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// d_type is forwarded as given alongside the id to delete.
		p.put("access_token", getToken(context));
		p.put("id", id);
		p.put("d_type", d_type);
		String json = NetUtil.postJsonHttpConnection(p, "circle/yue_delete",
				handler);
		return json;
	}

	public static String reg_vip(Handler handler, Context context, int pay_type) {
		// pay_type comes from the caller here. The six-argument reg_vip overload fixes it at 1 and
		// adds optional contact fields.
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("access_token", getToken(context));
		p.put("pay_type", pay_type);
		String json = NetUtil.postJsonHttpConnection(p, "user/reg_vip", handler);
		return json;
	}

	/**
	 * 约钓详情接口
	 * 
	 * @param handler
	 * @param context
	 * @param id
	 *            约钓列表ID
	 * @return y_begin_time 约钓开始时间 y_end_time 约钓结束时间y_name 约钓标题y_content 约钓内容
	 *         y_address 约钓地址y_available_time 可约钓
	 *         时间y_image 约钓图片:多张时用逗号分隔telephone 电话 y_num 参与人数
	 */
	public static String get_yue_show(Handler handler, Context context,
			String id) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("access_token", getToken(context));
		// The id argument is sent under the key y_id.
		p.put("y_id", id);
		String json = NetUtil.postJsonHttpConnection(p, "circle/yue_show",
				handler);
		return json;
	}

	/**
	 * 保存约钓
	 * 
	 * @param y_name
	 *            约钓标题
	 * @param y_address
	 *            约钓地址
	 * @param y_begin_time
	 *            约钓开始时间:时间戳
	 * @param y_end_time
	 *            约钓结束时间:时间戳
	 * @param telephone
	 *            电话
	 * @param y_num
	 *            参与者数量
	 * @param bitmap
	 *            图片
	 * @return
	 */
	public static String get_save_yue(Handler handler, Context context,
			String y_name, String y_address, String y_begin_time,
			String y_end_time, String telephone, int y_num, String y_content,
			String y_id, Bitmap bitmap) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Free-text fields y_name, y_address and y_content go through encodeParam; times and
		// telephone are sent raw. A y_num of 0 omits the participant count.
		p.put("access_token", getToken(context));
		p.put("y_name", encodeParam(y_name));
		p.put("y_address", encodeParam(y_address));
		p.put("y_begin_time", y_begin_time);
		p.put("y_end_time", y_end_time);
		p.put("telephone", telephone);
		if (y_num != 0) {
			p.put("y_num", y_num);
		}

		p.put("y_content", encodeParam(y_content));
		p.put("y_id", y_id);
		// The bitmap is turned into text by BitmapUtil.bitmaptoString and then
		// BitmapUtil.base64ToString, and the result is sent as y_image. The same chain prepares
		// every image upload in this class.
		p.put("y_image", BitmapUtil.base64ToString(BitmapUtil
				.bitmaptoString(bitmap)));
		String json = NetUtil.postJsonHttpConnection(p, "circle/save_yue",
				handler);
		return json;
	}

	/**
	 * 热门活动接口
	 * 
	 * @param handler
	 * @param context
	 * @param page_size
	 *            每页条数
	 * @param is_index
	 *            (值为1时,只取前8条数据,否则是20条数据)
	 * @return aid 活动ID a_image 活动图片 a_excerpt 摘录 a_begin_time 活动开始时间(时间戳)
	 *         a_end_time 活动结束时间(时间戳)a_title 活动标题 a_content 活动内容 is_available
	 *         是否有效 (0:无效、1:有效) fee_type 活动价格类型:(0:不收费、1:收费) price 门票价格
	 *         company_name 公司名称 company_address 公司地址 latitude 纬度longitude
	 *         经度
	 * @总数 page_info count: 总数
	 */
	public static String hot_activity(Handler handler, Context context,
			String page_size, String is_index) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Both values are sent as strings by GET. get_hot_activity posts to the same
		// circle/hot_activity path with paging and a token instead.
		p.put("page_size", page_size);
		p.put("is_index", is_index);
		String json = NetUtil.get(p, "circle/hot_activity", handler);
		return json;
	}

	/**
	 * 创建约钓
	 * 
	 * @param handler
	 * @param context
	 * @param y_name
	 *            约钓标题
	 * @param y_address
	 *            约钓地址
	 * @param y_begin_time
	 *            约钓开始时间
	 * @param y_end_time
	 *            约钓结束时间
	 * @param telephone
	 *            电话
	 * @param y_num
	 *            参与人数
	 * @param y_content
	 *            约钓内容
	 * @param bitmap
	 *            图片
	 * @return
	 */

	public static String get_create_yue(Handler handler, Context context,
			String y_name, String y_address, String y_begin_time,
			String y_end_time, String telephone, String y_num,
			String y_content, Bitmap bitmap) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Mirrors get_save_yue without y_id. Here y_num is a String, and the string "0", not the
		// int 0, omits it.
		p.put("access_token", getToken(context));
		p.put("y_name", encodeParam(y_name));
		p.put("y_address", encodeParam(y_address));
		p.put("y_begin_time", y_begin_time);
		p.put("y_end_time", y_end_time);
		p.put("telephone", telephone);
		if (!y_num.equals("0")) {
			p.put("y_num", y_num);
		}

		// The image is converted with the same BitmapUtil chain and put before y_content; map
		// order has no effect on the request.
		p.put("y_image", BitmapUtil.base64ToString(BitmapUtil
				.bitmaptoString(bitmap)));
		p.put("y_content", encodeParam(y_content));
		String json = NetUtil.postJsonHttpConnection(p, "circle/create_yue",
				handler);
		return json;
	}

	/**
	 * Percent-encodes a value as UTF-8 and then swaps '+' for "%20", so spaces come out as %20.
	 * For example, "a b&c" becomes "a+b%26c" and then "a%20b%26c". A null value returns null. If
	 * UTF-8 were unsupported, the raw value would be returned unencoded.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	public static String sendShuoShuo(Handler handler, Context context,
			String comment, List<Bitmap> comment_img, String gps_info) {
		// Builds a form body by hand so that comment_img[] can repeat, as in getdel_order. The
		// comment is encoded, and images follow it.
		int i = 0;

		StringBuffer params = new StringBuffer();

		params.append("access_token").append("=").append(getToken(context))
				.append("&");
		// With no images, nothing follows the comment, so no '&' is added. With images, the '&'
		// joins the comment to the first comment_img[] pair.
		if (comment_img.size() == 0) {
			params.append("comment").append("=").append(encodeParam(comment));
		} else {
			params.append("comment").append("=").append(encodeParam(comment)).append("&");
		}
		if (comment_img != null) {
			i = 0;
			// Each image is converted through BitmapUtil, and '&' goes between images but not
			// after the last. Two images give "comment=C&comment_img[]=X&comment_img[]=Y".
			for (Bitmap bitmap : comment_img) {
				if (i != comment_img.size() - 1) {

					params.append("comment_img[]")
							.append("=")
							.append(BitmapUtil.base64ToString(BitmapUtil
									.bitmaptoString(bitmap))).append("&");
				} else {

					params.append("comment_img[]")
							.append("=")
							.append(BitmapUtil.base64ToString(BitmapUtil
									.bitmaptoString(bitmap)));
				}
				i++;
			}
		}

		// gps_info is dropped when it is null or equals either of the two placeholder strings
		// compared here. Otherwise it is appended with a leading '&' after the comment or last
		// image; both branches append the same text.
		if (gps_info != null && !gps_info.equals("位置获取失败")
				&& !gps_info.equals("不显示")) {
			if (comment_img.size() == 0) {
				params.append("&").append("gps_info").append("=")
						.append(gps_info);
			} else {
				params.append("&").append("gps_info").append("=")
						.append(gps_info);
			}
		}
		// Posts the hand-built body to circle/create.
		String json = NetUtil.postJsonHttpConnection(params.toString(),
				"circle/create", handler);
		return json;
	}

	/**
	 * 范儿接口
	 * 
	 * @param handler
	 * @param context
	 * @param page_no
	 *            页码
	 * @return a_id 活动ID a_name 活动名 a_image 活动图片 a_excerpt 摘录 a_begin_time活动开始时间
	 *         a_end_time 活动结束时间a_is_hot是否是热点活动 a_company_name 公司名称 sign_count 报名人数
	 *         is_signed 0：未报名、1：已报名
	 */
	public static String get_hot_activity(Handler handler, Context context,
			int page_no) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Pages of 20 with the caller's page number and the current token; this is the POST
		// counterpart of hot_activity.
		p.put("access_token", getToken(context));
		p.put("page_size", 20);
		p.put("page_no", page_no);
		String json = NetUtil.postJsonHttpConnection(p,
				"circle/hot_activity", handler);
		return json;
	}

	/**
	 * 约钓标题分类列表
	 * 
	 * @param handler
	 * @param context
	 * @return tid 约钓分类ID title 约钓分类标题
	 */
	public static String get_titel_list(Handler handler, Context context) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Sends the token and the full-list page size.
		p.put("access_token", getToken(context));
		p.put("page_size", getpage_size());
		String json = NetUtil.postJsonHttpConnection(p, "circle/titel_list",
				handler);
		return json;
	}

	/**
	 * 约钓列表
	 * 
	 * @param handler
	 * @param context
	 * @param y_desc
	 *            排序条件 y_begin_time由近到远 ：仅仅传递y_beign_time y_join_num 由多到少：
	 *            传递y_join_num
	 * @param page_no
	 *            获取第几页数据
	 * @return y_id 约钓列表ID y_userid 发起用户ID user_name 发起用户昵称 user_logo 发起用户图片
	 *         y_begin_time 约钓开始时间 y_end_time 约钓结束时间y_name 约钓标题
	 *         y_content 约钓内容 y_address 约钓地址y_available_time 可约钓时间
	 *         y_image 约钓图片:多张时用逗号分隔telephone 电话 y_address_lat 约钓地址纬度
	 *         y_address_lng 约钓地址经度 y_join_num 参与人数
	 * @总数 page_info count: 总数
	 */

	public static String yue_list(Handler handler, Context context,
			String y_desc, int page_no) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// y_desc names the sort field, per the javadoc. Pages are fixed at 20, and the token is
		// sent; yue_lists hits the same path without the token or a sort.
		p.put("access_token", getToken(context));
		p.put("y_desc", y_desc);
		p.put("page_no", page_no);
		p.put("page_size", 20);
		String json = NetUtil.get(p, "circle/yue_list", handler);
		return json;
	}

	/**
	 * 清除搜索历史
	 * 
	 * @param handler
	 * @param context
	 * @return
	 */
	public static String get_clean_search_history(Handler handler,
			Context context) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// The token is attached only when getToken returns non-null, so a guest sends an empty
		// map.
		if (getToken(context)!=null) {
			p.put("access_token", getToken(context));
		}

		String json = NetUtil.get(p, "other/clean_search_history", handler);
		return json;
	}

	public static String activity_show(Handler handler, Context context,
			String aid) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// GET with the token and activity id.
		p.put("access_token", getToken(context));
		p.put("aid", aid);
		String json = NetUtil.get(p, "circle/activity_show", handler);
		return json;
	}

	/**
	 * 约钓评论列表
	 * 
	 * @param handler
	 * @param context
	 * @param y_id
	 *            约钓列表ID
	 * @param page_no
	 *            页码
	 * @return yc_userid 评论用户Id yc_up_userid 所回复用户Id yc_title 回复内容 yc_id 评论ID
	 *         yc_userimage 评论用户图片 yc_username 评论用户名 yc_image 评论图片 yc_reuserimage
	 *         所回复用户图片 yc_reusername 所回复用户 yc_dateline 时间 y_dateline 时间(时间戳)
	 *         created 年份 yc_is_author 是否是楼主0不是、1是
	 * @总数 page_info count: 总数
	 */
	public static String yue_comment_list(Handler handler, Context context,
			String y_id, int page_no) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// No token is sent; comments are paged 20 at a time.
		p.put("y_id", y_id);
		p.put("page_no", page_no);
		p.put("page_size", 20);
		String json = NetUtil.postJsonHttpConnection(p,
				"circle/yue_comment_list", handler);
		return json;
	}

	/**
	 * 约钓报名
	 * 
	 * @param handler
	 * @param context
	 * @param y_id
	 *            约钓列表ID
	 * @return
	 */

	public static String yue_enroll(Handler handler, Context context, String y_id) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Enrollment is sent by GET, not POST, with the token and y_id.
		p.put("access_token", getToken(context));
		p.put("y_id", y_id);
		String json = NetUtil.get(p, "circle/yue_enroll", handler);
		return json;
	}

	/**
	 * 我的范儿
	 * 
	 * @param handler
	 * @param context
	 * @return a_logo 活动图片 fub_name 公司名称 a_title 活动标题 a_name 活动名称 a_begin_time
	 *         活动开始时间 a_end_time 活动结束时间
	 */
	public static String get_my_activity(Handler handler, Context context) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Whole list in one page for the current token.
		p.put("access_token", getToken(context));

		p.put("page_size", getpage_size());
		String json = NetUtil.postJsonHttpConnection(p,
				"circle/my_activity", handler);
		return json;
	}

	/**
	 * 约钓评论
	 * 
	 * @param handler
	 * @param context
	 * @param comment_img
	 * @param y_id
	 * @param comment
	 * @return
	 */
	public static String yue_comment_create(Handler handler, Context context,
			List<Bitmap> comment_img, String y_id, String comment) {
		// Builds "access_token=T&y_id=Y&comment=C" and then appends comment_img[] pairs, using the
		// same '&' rule as sendShuoShuo. With no images, the string ends after the comment. y_id
		// is put raw, while the comment goes through encodeParam.
		int i = 0;

		StringBuffer params = new StringBuffer();

		params.append("access_token").append("=").append(getToken(context))
				.append("&");

		params.append("y_id").append("=").append(y_id).append("&");

		if (comment_img.size() == 0) {
			params.append("comment").append("=").append(encodeParam(comment));
		} else {
			params.append("comment").append("=").append(encodeParam(comment)).append("&");
		}

		if (comment_img != null) {
			i = 0;
			// The index i again keeps a '&' off the last image; each image goes through the
			// BitmapUtil chain.
			for (Bitmap bitmap : comment_img) {
				if (i != comment_img.size() - 1) {

					params.append("comment_img[]")
							.append("=")
							.append(BitmapUtil.base64ToString(BitmapUtil
									.bitmaptoString(bitmap))).append("&");
				} else {

					params.append("comment_img[]")
							.append("=")
							.append(BitmapUtil.base64ToString(BitmapUtil
									.bitmaptoString(bitmap)));
				}
				i++;
			}
		}

		String json = NetUtil.postJsonHttpConnection(params.toString(),
				"circle/yue_comment_create", handler);
		return json;
	}

	/**
	 * 搜索接口
	 * 
	 * @param handler
	 * @param context
	 * @return
	 */
	public static String get_fishing_place_keyword(Handler handler,
			Context context, String keyword, String region_id, int type) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// The token is optional, as in get_clean_search_history. region_id is sent only for type 1
		// or 2, so type 3 searches without a region even when one is passed. Results come back as
		// one page of getpage_size().
		if (getToken(context)!=null) {
			p.put("access_token", getToken(context));
		}

		p.put("keyword", keyword);
		if (type == 1 || type == 2) {
			p.put("region_id", region_id);
		}
		p.put("page_size", getpage_size());
		p.put("type", type);
		String json = NetUtil.get(p,
				"fishing_place/get_fishing_place_keyword", handler);
		return json;
	}

	/**
	 * 活动报名
	 * 
	 * @param handler
	 * @param context
	 * @param activity_id
	 * @return
	 *         sfrom_name。是否显示昵称0不可，1可以h_begin_time开始时间h_end_time结束时间h_discription
	 *         词语
	 */
	public static String activity_create_pay(Handler handler, Context context,
			String activity_id) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Posts only the token and activity id; activity_create_pay2 adds pay_type and num to the
		// same path.
		p.put("access_token", getToken(context));
		p.put("activity_id", activity_id);
		String json = NetUtil.postJsonHttpConnection(p,
				"circle/activity_create_pay", handler);
		return json;
	}

	/**
	 * 上传头像
	 * 
	 * @param handler
	 * @param context
	 * @param bitmap
	 * @return
	 */
	public static String upload_avatar(Handler handler, Context context,
			Bitmap bitmap) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// The avatar is sent as image_data after the same BitmapUtil conversion used for other
		// uploads.
		p.put("access_token", getToken(context));
		p.put("image_data", BitmapUtil.base64ToString(BitmapUtil
				.bitmaptoString(bitmap)));

		String json = NetUtil.postJsonHttpConnection(p, "user/upload_avatar",
				handler);
		return json;
	}

	/**
	 * is_join 是否报名
	 * 
	 * @param handler
	 * @param context
	 * @param y_id
	 */
	public static String is_join(Handler handler, Context context, String y_id) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Posts the token and y_id.
		p.put("access_token", getToken(context));
		p.put("y_id", y_id);
		String json = NetUtil.postJsonHttpConnection(p, "circle/is_join",
				handler);
		return json;
	}

	/**
	 * is_applied 是否报名
	 * 
	 * @param handler
	 * @param context
	 * @param activity_id
	 * @return 10 结束 00照常
	 */
	public static String is_applied(Handler handler, Context context,
			String activity_id) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Posts the token and activity id; the javadoc's return notes are the only description of
		// the reply.
		p.put("access_token", getToken(context));
		p.put("activity_id", activity_id);
		String json = NetUtil.postJsonHttpConnection(p, "circle/is_applied",
				handler);
		return json;
	}

	/**
	 * vip接口
	 * 
	 * @param handler
	 * @param context
	 * @return
	 */
	public static String reg_vip(Handler handler, Context context, String name,
			String telephone, String region_id, String address) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("access_token", getToken(context));
		// pay_type is fixed at 1. Each contact field is sent only when non-null, so "" is still
		// sent, unlike methods that test equals("").
		p.put("pay_type", 1);
		if (name != null) {
			p.put("name", name);
		}
		if (telephone != null) {
			p.put("telephone", telephone);
		}
		if (region_id != null) {
			p.put("region_id", region_id);
		}
		if (address != null) {
			p.put("address", address);
		}

		String json = NetUtil.postJsonHttpConnection(p, "user/reg_vip", handler);
		return json;
	}

	/**
	 * 本地钓闻文章列表
	 * 
	 * @param handler
	 * @param context
	 * @param category_id
	 *            分类ID
	 * @param page_no
	 *            页码
	 * @param region_id
	 *            城市ID
	 * @return news_id 文章ID
	 */
	public static String get_news_list(Handler handler, Context context,
			int category_id, int page_no, String region_id) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// page_size is the String "20" here, while most methods put the int 20. region_id is
		// optional by null.
		p.put("category_id", category_id);
		p.put("page_no", page_no);
		p.put("page_size", "20");
		if (region_id != null) {
			p.put("region_id", region_id);
		}

		String json = NetUtil.get(p, "news/get_news_list", handler);
		return json;
	}

	public static String yue_lists(Handler handler, Context context, int page_no) {
		// Same path as yue_list, but with no token and no y_desc.
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("page_size", 20);
		p.put("page_no", page_no);
		String json = NetUtil.get(p, "circle/yue_list", handler);
		return json;
	}

	public static String get_news(Handler handler, Context context,
			String news_id) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("news_id", news_id);
		// tag is put as the Boolean true alongside news_id.
		p.put("tag", true);
		String json = NetUtil.get(p, "news/get_news", handler);
		return json;
	}

	public static String get_show_banner(Handler handler, Context context) {
		// No parameters; fetched by GET.
		HashMap<String, Object> p = new HashMap<String, Object>();
		String json = NetUtil.get(p, "news/show_banner", handler);
		return json;
	}

	/**
	 * banner列表
	 * 
	 * @param handler
	 * @param context
	 * @param type
	 *            type=0，取推荐钓场banner，type=1，取好店banner，type=2，取活动banner
	 *            type=3，取钓闻banner，type=4，取约钓banner，type=5，取精华banner
	 *            type=6，取城市的控钓类banner，type=7，大货的码头banner，type=8，大货新闻banner
	 * @return
	 */
	public static String get_banner_list(Handler handler, Context context,
			String type) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// type is sent as a string; the javadoc lists the values 0 to 8. The four-argument
		// overload adds optional image sizes.
		p.put("type", type);

		String json = NetUtil.get(p, "other/get_banner_list", handler);
		return json;
	}

	/***
	 * 圈子相关接口 位置信息
	 * 
	 * @param handler
	 * @param context
	 * @param longitude
	 * @param latitude
	 * @param keyword
	 * @return
	 */
	public static String gps_info(Handler handler, Context context,
			String longitude, String latitude, String keyword) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("longitude", longitude);
		p.put("latitude", latitude);
		// keyword must be non-null and non-empty to be sent; coordinates are always sent, even
		// null.
		if (keyword != null && keyword.length() != 0) {
			p.put("keyword", keyword);
		}
		String json = NetUtil.postJsonHttpConnection(p, "circle/gps_info",
				handler);
		return json;
	}

	/**
	 * 圈子列表
	 * 
	 * @param handler
	 * @param context
	 * @param page_no
	 * @return address:位置 latitude:纬度 longitude:经度 comment:圈子内容 trend_id:圈子ID
	 *         img_num:附带图片数量 collect_count:收集数量 trend_count:圈子数量 trend_img:圈子附带图片
	 *         username:店铺或用户名 limit_num:用户或店铺上限 logo:用户或店铺logo level:会员等级
	 *         is_praise:是否点讚 fate_type:1==>用户，2==>店铺 praise_count:点讚数量 foid:店铺或用户id
	 */
	public static String trend_info(Handler handler, Context context,
			int page_no) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Pages of 20, with the current token.
		p.put("page_no", page_no);
		p.put("access_token", getToken(context));
		p.put("page_size", 20);
		String json = NetUtil.postJsonHttpConnection(p, "circle/trend_info",
				handler);
		return json;
	}

	/**
	 * 圈子详情
	 * 
	 * @param handler
	 * @param context
	 * @param trend_id
	 * @param page_no
	 * @return
	 */
	public static String trend_info_show(Handler handler, Context context,
			String trend_id, int page_no) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Detail and its replies are paged 20 at a time for one trend_id.
		p.put("access_token", getToken(context));
		p.put("trend_id", trend_id);
		p.put("page_no", page_no);
		p.put("page_size", 20);
		String json = NetUtil.postJsonHttpConnection(p,
				"circle/trend_info_show", handler);
		return json;
	}

	/**
	 * 圈子评论
	 * 
	 * @param handler
	 * @param context
	 * @param trend_id
	 * @param content
	 * @return
	 */
	public static String circleSend(Handler handler, Context context,
			String trend_id, String content) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("access_token", getToken(context));
		p.put("trend_id", trend_id);
		// The comment text goes through encodeParam; trend_id is put raw.
		p.put("content", encodeParam(content));
		String json = NetUtil.postJsonHttpConnection(p, "circle/send", handler);
		return json;
	}

	/**
	 * 圈子点讚
	 * 
	 * @param handler
	 * @param context
	 * @param trend_id
	 * @return
	 */
	public static String praise(Handler handler, Context context,
			String trend_id) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Posts the token and trend id only.
		p.put("access_token", getToken(context));
		p.put("trend_id", trend_id);
		String json = NetUtil.postJsonHttpConnection(p, "circle/praise",
				handler);
		return json;
	}

	/**
	 * 钓趣文章列表
	 * 
	 * @param handler
	 * @param context
	 * @param region_id
	 * @param page_no
	 * @return guide_id:文章ID title:文章标题 intro:文章简介 logo:钓趣文章LOGO
	 *         view_count:查看数量 like_count:顶数量 dislike_count:踩数量
	 *         page_info:[count:总数量 page_no:当前页 page_size:每页数量 page_count:总页数]
	 */
	public static String guide_list(Handler handler, Context context,
			String region_id, int page_no) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// No token; articles are paged 20 per request within region_id.
		p.put("region_id", region_id);
		p.put("page_size", 20);
		p.put("page_no", page_no);
		String json = NetUtil.postJsonHttpConnection(p, "circle/guide_list",
				handler);
		return json;
	}

	/**
	 * 文章详情
	 * 
	 * @param handler
	 * @param context
	 * @param guide_id
	 * @return
	 */
	public static String guide_id(Handler handler, Context context,
			String guide_id) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// The method name reuses its parameter name and posts to circle/guide_show.
		p.put("guide_id", guide_id);
		String json = NetUtil.postJsonHttpConnection(p, "circle/guide_show",
				handler);
		return json;
	}

	public static String config(Handler handler, Context context) {
		// No parameters; fetched by GET.
		HashMap<String, Object> p = new HashMap<String, Object>();
		String json = NetUtil.get(p, "other/config", handler);
		return json;
	}

	public static String my_gains(Handler handler, Context context, int page_no) {
		// The current user's items, paged 10 at a time; get_gains below pages another user's items
		// by userid without a token.
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("access_token", getToken(context));
		p.put("page_no", page_no);
		p.put("page_size", 10);
		String json = NetUtil.postJsonHttpConnection(p, "user/my_gains",
				handler);
		return json;
	}

	public static String get_gains(Handler handler, Context context,
			int page_no, String userid) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("userid", userid);
		p.put("page_no", page_no);
		p.put("page_size", 10);
		String json = NetUtil.postJsonHttpConnection(p, "circle/get_gains",
				handler);
		return json;
	}

	public static String trend_delete(Handler handler, Context context,
			String trend_id) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Posted under the user/ path, not circle/, with the token and trend id.
		p.put("access_token", getToken(context));
		p.put("trend_id", trend_id);
		String json = NetUtil.postJsonHttpConnection(p, "user/trend_delete",
				handler);
		return json;
	}

	public static String master_tackle(Handler handler, Context context,
			String master_name, String region_id, String address, String mobile,
			List<Bitmap> master_img, Bitmap bus_licence, List<Bitmap> cardid_img,
			int type, double longitude, double latitude) {
		// Builds the application body by hand. The plain fields come first, in a fixed order, with
		// no encoding, and end with a '&'. latitude and longitude are doubles, appended through
		// StringBuffer's double formatting.
		int i = 0;

		StringBuffer params = new StringBuffer();

		params.append("access_token").append("=").append(getToken(context))
				.append("&");

		params.append("master_name").append("=").append(master_name)
				.append("&").append("region_id").append("=").append(region_id)
				.append("&").append("address").append("=").append(address)
				.append("&").append("mobile").append("=").append(mobile)
				.append("&").append("type").append("=").append(type)
				.append("&").append("latitude").append("=").append(latitude)
				.append("&").append("longitude").append("=").append(longitude)
				.append("&");

		if (master_img != null) {
			i = 0;
			// master_img[] pairs are joined with '&' and none is placed after the last. A null
			// list skips the loop.
			for (Bitmap bitmap : master_img) {
				if (i != master_img.size() - 1) {

					params.append("master_img[]")
							.append("=")
							.append(BitmapUtil.base64ToString(BitmapUtil
									.bitmaptoString(bitmap))).append("&");
				} else {

					params.append("master_img[]")
							.append("=")
							.append(BitmapUtil.base64ToString(BitmapUtil
									.bitmaptoString(bitmap)));
				}
				i++;
			}

		}
		// This '&' separates the master images from the card images, and it is appended even when
		// master_img is null.
		params.append("&");
		if (cardid_img != null) {
			i = 0;
			// cardid_img[] pairs follow the same rule as master images.
			for (Bitmap bitmap : cardid_img) {
				if (i != cardid_img.size() - 1) {

					params.append("cardid_img[]")
							.append("=")
							.append(BitmapUtil.base64ToString(BitmapUtil
									.bitmaptoString(bitmap))).append("&");
				} else {

					params.append("cardid_img[]")
							.append("=")
							.append(BitmapUtil.base64ToString(BitmapUtil
									.bitmaptoString(bitmap)));
				}
				i++;
			}

		}

		// The licence image is appended last with its own leading '&', and only when a bitmap was
		// given.
		if (bus_licence != null) {
			params.append("&")
					.append("bus_licence")
					.append("=")
					.append(BitmapUtil.base64ToString(BitmapUtil
							.bitmaptoString(bus_licence)));
		}

		String json = NetUtil.postJsonHttpConnection(params.toString(),
				"master_tackle/apply", handler);
		return json;
	}

	public static String mobile_istrue(Handler handler, String mobile) {
		// GET with the mobile number only.
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("mobile", mobile);
		String json = NetUtil.get(p, "other/mobile_istrue", handler);
		return json;
	}

	public static String get_product_line(Handler handler, String product_id) {
		// No context or token; posts product_id.
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("product_id", product_id);
		String json = NetUtil.postJsonHttpConnection(p,
				"fishing_place/get_product_line", handler);
		return json;
	}

	public static String insert_follow(Handler handler, Context context,
			List<String> fids, int type) {
		int i = 0;

		StringBuffer params = new StringBuffer();

		// The token and type are written first, each followed by '&'. The fid[] values are then
		// joined so that the last one has no trailing '&'. For example, fids ["7","9"] with type 2
		// give "access_token=T&type=2&fid[]=7&fid[]=9".
		params.append("access_token").append("=").append(getToken(context))
				.append("&").append("type").append("=").append(type)
				.append("&");
		if (fids != null) {
			i = 0;
			for (String s : fids) {
				if (i != fids.size() - 1) {
					params.append("fid[]").append("=").append(s).append("&");
				} else {

					params.append("fid[]").append("=").append(s);
				}
				i++;
			}

		}

		String json = NetUtil.postJsonHttpConnection(params.toString(),
				"follow/insert_follow", handler);
		return json;
	}

	/**
	 * 我的关注
	 * 
	 * @param handler
	 * @param context
	 * @param type
	 * @return
	 */
	public static String my_follow(Handler handler, Context context, int type) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Posts type and token.
		p.put("type", type);
		p.put("access_token", getToken(context));
		String json = NetUtil.postJsonHttpConnection(p, "follow/my_follow",
				handler);
		return json;
	}

	/**
	 * 渔具详情
	 * 
	 * @param handler
	 * @param context
	 * @param item_id
	 * @return
	 */
	public static String getDiaoYongPingDetail(Handler handler, Context context,
			boolean seach, String item_id, int setwidth, int setheight) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("item_id", item_id);
		// seach decides whether the token is attached. Zero width or height is omitted, as in
		// get_fishing_place_list.
		if (seach) {
			p.put("access_token", getToken(context));
		}
		if(setwidth != 0){
			p.put("setwidth", setwidth);
		}
		if(setheight != 0){
			p.put("setheight", setheight);
		}
		String json = NetUtil.get(p, "item/get_item", handler);
		return json;
	}

	/**
	 * 品牌列表
	 * 
	 * @param handler
	 * @param category_id
	 * @return
	 */
	public static String get_brand_list(Handler handler, int category_id,
			int page_no) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// page_no is always sent, and page_size is the fixed 9000. A category_id of 0 omits the
		// category filter.
		p.put("page_no", page_no);
		if (category_id != 0) {
			p.put("category_id", category_id);
		}

		p.put("page_size", 9000);
		String json = NetUtil.get(p, "brand/get_brand_list", handler);
		return json;
	}

	/**
	 * 商品目录列表（菜单）
	 * 
	 * @param handler
	 * @return
	 */
	public static String get_item_category_list(Handler handler) {
		// Same GET path as the two-argument overload, without a Context.
		HashMap<String, Object> p = new HashMap<String, Object>();
		String json = NetUtil.get(p, "category/get_item_category_list",
				handler);
		return json;
	}

	/**
	 * banner列表
	 * 
	 * @param handler
	 * @param type
	 * @return
	 */
	public static String get_banner_list(Handler handler, String type,String setwidth,String setheight) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("type", type);
		// Width and height are strings here, and null rather than 0 omits them.
		if(setwidth!=null){
			p.put("setwidth", setwidth);
		}
		if(setheight!=null){
			p.put("setheight", setheight);
		}
		
		String json = NetUtil.get(p, "other/get_banner_list", handler);
		return json;
	}

	/**
	 * 消息列表
	 * 
	 * @param handler
	 * @param context
	 * @param page_no
	 * @return
	 */
	public static String get_message(Handler handler, Context context,
			int page_no) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Messages are paged 20 at a time for the current token.
		p.put("access_token", getToken(context));
		p.put("page_no", page_no);
		p.put("page_size", 20);
		String json = NetUtil.postJsonHttpConnection(p, "message/get_message",
				handler);
		return json;
	}

	/**
	 * 未读消息数量
	 * 
	 * @param handler
	 * @param context
	 * @return
	 */
	public static String unread(Handler handler, Context context) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Posts the token only.
		p.put("access_token", getToken(context));
		String json = NetUtil.postJsonHttpConnection(p, "message/unread",
				handler);
		return json;
	}

	/**
	 * 查看消息
	 * 
	 * @param handler
	 * @param context
	 * @param id
	 * @return
	 */
	public static String update_message(Handler handler, Context context,
			String id) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Marks the message given by id through the update_message path.
		p.put("access_token", getToken(context));
		p.put("id", id);
		String json = NetUtil.postJsonHttpConnection(p, "message/update_message",
				handler);
		return json;
	}
	/**
	 * 删除消息
	 * @param handler
	 * @param context
	 * @param id
	 * @return
	 */
	public static String delete_message(Handler handler, Context context,
			String id) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Deletes the message given by id; same parameter shape as update_message.
		p.put("access_token", getToken(context));
		p.put("id", id);
		String json = NetUtil.postJsonHttpConnection(p, "message/delete_message",
				handler);
		return json;
	}

	/**
	 * 请求老板的申请信息
	 * 
	 * @param handler
	 * @param context
	 * @return
	 */
	public static String show_apply(Handler handler, Context context) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Posts the token only.
		p.put("access_token", getToken(context));
		String json = NetUtil.postJsonHttpConnection(p,
				"master_tackle/show_apply", handler);
		return json;
	}

	/**
	 * 修改老板信息
	 * 
	 * @param handler
	 * @param context
	 * @param master_name
	 * @param region_id
	 * @param address
	 * @param mobile
	 * @param master_img
	 * @param bus_licence
	 * @param longitude
	 * @param Latitude
	 * @param Intro
	 * @return
	 */
	public static String modify_background(Handler handler, Context context,
			String master_name, String region_id, String address,
			String mobile, List<String> master_img, String bus_licence, String longitude,
			String Latitude,String Intro) {

		HashMap<String, Object> p = new HashMap<String, Object>();
		// Every field except the token is optional by null. master_img goes into the map as the
		// List object itself, so how it is serialised depends on NetUtil. The latitude key is
		// spelled "Latitude" here, while the description field is sent under "intro".
		p.put("access_token", getToken(context));
		if (master_name != null) {
			p.put("master_name", master_name);
		}
		if (region_id != null) {
			p.put("region_id", region_id);
		}
		if (address != null) {
			p.put("address", address);
		}
		if (mobile != null) {
			p.put("mobile", mobile);
		}
		if (master_img != null) {
			p.put("master_img", master_img);
		}
		if (longitude != null) {
			p.put("longitude", longitude);
		}
		if (Latitude != null) {
			p.put("Latitude", Latitude);
		}
		if(bus_licence!=null){
			p.put("bus_licence", bus_licence);
		}
		if(Intro!=null){
			p.put("intro", Intro);
		}
		String json = NetUtil.postJsonHttpConnection(p,
				"master_tackle/modify_background", handler);
		return json;
	}
	public static String modify_backgroundMas(Handler handler, Context context,List<String> master_img) {
		// Posts to the same modify_background path, but as a hand-built body with repeated
		// master_img[] strings. The strings are sent as given, without BitmapUtil conversion.
		int i = 0;

		StringBuffer params = new StringBuffer();

		params.append("access_token").append("=").append(getToken(context))
				.append("&");
		if (master_img != null) {
			i = 0;
			for (String bitmap : master_img) {
				if (i != master_img.size() - 1) {
					
					params.append("master_img[]")
							.append("=")
							.append(bitmap).append("&");
				} else {

					params.append("master_img[]")
							.append("=")
							.append(bitmap);
				}
				i++;
			}
		}

		String json = NetUtil.postJsonHttpConnection(params.toString(),
				"master_tackle/modify_background", handler);
		return json;
	}

	/**
	 * 查看老板商品
	 * 
	 * @param handler
	 * @param context
	 * @param enabled_type
	 * @param page_no
	 * @return
	 */
	public static String show_item_list(Handler handler, Context context,
			int enabled_type, int page_no, String keyword) {
		// Pages of 20 filtered by enabled_type; keyword must be non-null, and "" omits it.
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("access_token", getToken(context));
		p.put("enabled_type", enabled_type);
		p.put("page_size", 20);
		p.put("page_no", page_no);
		if (!keyword.equals("")) {
			p.put("keyword", keyword);
		}

		String json = NetUtil.postJsonHttpConnection(p,
				"master_tackle/show_goods_list", handler);
		return json;
	}

	/**
	 * 发布产品
	 * 
	 * @param handler
	 * @param context
	 * @param name
	 * @param images
	 * @param price
	 * @param num
	 * @param description
	 * @param begion_time
	 * @param end_time
	 * @param use_begion
	 * @param use_end
	 * @param method
	 * @param category_id
	 * @param bdrand_id
	 * @param is_enabled
	 * @param preferential
	 * @return
	 */
	public static String release_product(Handler handler, Context context,
			String name, List<String> images, String price, String num,
			String description, String begion_time, String end_time,
			String use_begion, String use_end, String method,
			String category_id, String bdrand_id, int is_enabled,
			String preferential) {
		// Writes the token and then the images[] list. After that, "&name=" is appended, so with a
		// null images list the body contains "&&name=". name, price, num and description are
		// mandatory and sent unencoded.
		int i = 0;

		StringBuffer params = new StringBuffer();

		params.append("access_token").append("=").append(getToken(context))
				.append("&");

		if (images != null) {
			i = 0;
			for (String bitmap : images) {
				if (i != images.size() - 1) {
					params.append("images[]").append("=").append(bitmap)
							.append("&");
				} else {

					params.append("images[]").append("=").append(bitmap);
				}
				i++;
			}
		}

		params.append("&").append("name").append("=").append(name).append("&")
				.append("price").append("=").append(price).append("&")
				.append("num").append("=").append(num).append("&")
				.append("description").append("=").append(description);
		// Each optional field uses the string "-1" to mean "not set". The body key names brand_id,
		// begin_time and use_begin differ from the parameter names. For example, category_id "5"
		// with bdrand_id "-1" adds "&category_id=5" only.
		if (!category_id.equals("-1")) {

			params.append("&").append("category_id").append("=")
					.append(category_id);
		}
		if (!bdrand_id.equals("-1")) {
			params.append("&").append("brand_id").append("=").append(bdrand_id);
		}
		if (!begion_time.equals("-1")) {
			params.append("&").append("begin_time").append("=")
					.append(begion_time);
		}
		if (!end_time.equals("-1")) {
			params.append("&").append("end_time").append("=").append(end_time);
		}

		if (!use_begion.equals("-1")) {
			params.append("&").append("use_begin").append("=")
					.append(use_begion);
		}
		if (!use_end.equals("-1")) {
			params.append("&").append("use_end").append("=").append(use_end);
		}
		if (!method.equals("-1")) {
			params.append("&").append("method").append("=").append(method);
		}
		if (!preferential.equals("-1")) {
			params.append("&").append("preferential").append("=")
					.append(preferential);
		}
		// is_enabled is appended last on every call.
		params.append("&").append("is_enabled").append("=").append(is_enabled);
		String json = NetUtil.postJsonHttpConnection(params.toString(),
				"master_tackle/release_product", handler);
		return json;
	}

	/**
	 * 分销申请者列表
	 * 
	 * @param handler
	 * @param context
	 * @param keyword
	 * @return
	 */
	public static String distribution_list(Handler handler, Context context,
			String keyword) {
		// keyword must be non-null, and "" omits it.
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("access_token", getToken(context));
		if (!keyword.equals("")) {
			p.put("keyword", keyword);
		}

		String json = NetUtil.postJsonHttpConnection(p,
				"distribution/distributor_list", handler);
		return json;
	}

	/**
	 * 老板品牌分类列表
	 * 
	 * @param handler
	 * @param context
	 * @return
	 */
	public static String item_brand_list(Handler handler, Context context) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Posts the token only.
		p.put("access_token", getToken(context));
		String json = NetUtil.postJsonHttpConnection(p,
				"master_tackle/item_brand_list", handler);
		return json;
	}

	/**
	 * 上下架
	 * 
	 * @param handler
	 * @param context
	 * @param mid
	 * @param type
	 * @return
	 */
	public static String down_del(Handler handler, Context context, String mid,
			String type) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// mid and type are forwarded as strings.
		p.put("access_token", getToken(context));
		p.put("mid", mid);
		p.put("type", type);
		String json = NetUtil.postJsonHttpConnection(p,
				"master_tackle/down_del", handler);
		return json;
	}

	/**
	 * 修改商品
	 * 
	 * @param handler
	 * @param context
	 * @param mid
	 * @param images
	 * @param name
	 * @param price
	 * @param num
	 * @param description
	 * @param begin_time
	 * @param end_time
	 * @param use_begin
	 * @param use_end
	 * @param is_enabled
	 * @param category_id
	 * @param brand_id
	 * @param preferential
	 * @return
	 */
	public static String modify_product(Handler handler, Context context,
			String mid, List<String> images, String name, String price,
			String num, String description, String begin_time,
			String end_time, String use_begin, String use_end,
			int is_enabled, String category_id, String brand_id,
			String preferential) {
		// Starts with the token and mid, each followed by '&', then the images[] list. Unlike
		// release_product, every later field, including name and price, is optional through "-1",
		// so a caller can change a single field.
		int i = 0;

		StringBuffer params = new StringBuffer();

		params.append("access_token").append("=").append(getToken(context))
				.append("&");

		params.append("mid").append("=").append(mid).append("&");

		
		if (images != null) {
			i = 0;
			for (String bitmap : images) {
				if (i != images.size() - 1) {
					params.append("images[]").append("=").append(bitmap)
							.append("&");
				} else {

					params.append("images[]").append("=").append(bitmap);
				}
				i++;
			}

				}
		
		// Each "-1" check adds its field with a leading '&'. For example, price "12" with
		// everything else "-1" gives a body ending "images[]=...&price=12&is_enabled=1" when
		// is_enabled is 1.
		if (!category_id.equals("-1")) {
			params.append("&").append("category_id").append("=")
					.append(category_id);
		}
		if (!brand_id.equals("-1")) {
			params.append("&").append("brand_id").append("=").append(brand_id);
		}
		if (!name.equals("-1")) {
			params.append("&").append("name").append("=").append(name);
		}
		if (!price.equals("-1")) {
			params.append("&").append("price").append("=").append(price);
		}
		if (!num.equals("-1")) {
			params.append("&").append("num").append("=").append(num);
		}
		if (!description.equals("-1")) {
			params.append("&").append("description").append("=")
					.append(description);
		}
		if (!begin_time.equals("-1")) {
			params.append("&").append("begin_time").append("=")
					.append(begin_time);
		}
		if (!end_time.equals("-1")) {
			params.append("&").append("end_time").append("=").append(end_time);
		}

		if (!use_begin.equals("-1")) {
			params.append("&").append("use_begin").append("=").append(use_begin);
		}
		if (!use_end.equals("-1")) {
			params.append("&").append("use_end").append("=").append(use_end);
		}

		if (!preferential.equals("-1")) {
			params.append("&").append("preferential").append("=")
					.append(preferential);
		}
		// is_enabled is sent on every update, whatever else is skipped.
		params.append("&").append("is_enabled").append("=").append(is_enabled);
		String json = NetUtil.postJsonHttpConnection(params.toString(),
				"master_tackle/modify_product", handler);
		return json;
	}

	/**
	 * 搜索用户、店铺
	 * 
	 * @param handler
	 * @param context
	 * @param mobile
	 * @return
	 */
	public static String search_user(Handler handler, Context context,
			String mobile) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Searches by the mobile number given, with the token.
		p.put("access_token", getToken(context));
		p.put("mobile", mobile);
		String json = NetUtil.postJsonHttpConnection(p,
				"distribution/search_user", handler);
		return json;
	}

	/**
	 * 二维码
	 * 
	 * @param handler
	 * @param context
	 * @return
	 */
	public static String qrcode(Handler handler, Context context, int type) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// type is forwarded as given with the token.
		p.put("access_token", getToken(context));
		p.put("type", type);
		String json = NetUtil.postJsonHttpConnection(p, "user/qrcode", handler);
		return json;
	}

	/**
	 * 分销详情
	 * 
	 * @param handler
	 * @param context
	 * @param dist_id
	 * @return
	 */
	public static String user_distor(Handler handler, Context context,
			String dist_id) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Posts the token and dist_id.
		p.put("access_token", getToken(context));
		p.put("dist_id", dist_id);
		String json = NetUtil.postJsonHttpConnection(p,
				"distribution/user_distor", handler);
		return json;
	}

	/**
	 * 获取分销员，扫码成为某人的分销员
	 * 
	 * @param handler
	 * @param context
	 * @param type
	 * @param to_uid
	 * @return
	 */
	public static String distributor_num(Handler handler, Context context,
			String type, String to_uid, String num) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// num uses "-1" to mean "not given"; type and to_uid are always sent.
		p.put("access_token", getToken(context));
		p.put("type", type);
		p.put("to_uid", to_uid);
		if (!num.equals("-1")) {
			p.put("num", num);
		}

		String json = NetUtil.postJsonHttpConnection(p,
				"distribution/distributor_num", handler);
		return json;
	}

	/**
	 * 我的福利列表
	 * 
	 * @param handler
	 * @param context
	 * @return
	 */
	public static String show_my_welfare_list(Handler handler, Context context) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Posts the token only.
		p.put("access_token", getToken(context));
		String json = NetUtil.postJsonHttpConnection(p,
				"message_push/show_my_welfare_list", handler);
		return json;
	}

	/**
	 * 分销通知列表
	 * 
	 * @param handler
	 * @param context
	 * @return
	 */
	public static String show_distribution_jpush_list(Handler handler,
			Context context) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Posts the token only.
		p.put("access_token", getToken(context));
		String json = NetUtil.postJsonHttpConnection(p,
				"message_push/show_distribution_jpush_list", handler);
		return json;
	}

	/**
	 * 删除分销通知列表
	 * 
	 * @param handler
	 * @param context
	 * @param mid
	 * @return
	 */
	public static String delete_distribution_push(Handler handler,
			Context context, String mid) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Deletes the push item given by mid.
		p.put("access_token", getToken(context));
		p.put("mid", mid);
		String json = NetUtil.postJsonHttpConnection(p,
				"message_push/delete_distribution_push", handler);
		return json;
	}

	/**
	 * 删除福利免费列表
	 * 
	 * @param handler
	 * @param context
	 * @param mid
	 * @return
	 */
	public static String delete_welfare(Handler handler, Context context,
			String mid) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Same shape as delete_distribution_push, on the delete_welfare path.
		p.put("access_token", getToken(context));
		p.put("mid", mid);
		String json = NetUtil.postJsonHttpConnection(p,
				"message_push/delete_welfare", handler);
		return json;
	}

	/**
	 * 福利推送
	 * 
	 * @param handler
	 * @param context
	 * @param user
	 * @param title
	 * @param content
	 * @return
	 */
	public static String add_jpush(Handler handler, Context context,
			List<String> user, String title, String content) {
		// Hand-built body. The title is skipped when empty, and content is encoded and always
		// followed by '&'. user[] pairs come last. With a null user list, the body ends in "&".
		int i = 0;

		StringBuffer params = new StringBuffer();
		params.append("access_token").append("=").append(getToken(context))
				.append("&");
		if (!title.equals("")) {
			params.append("title").append("=").append(title).append("&");
		}
		params.append("content").append("=").append(encodeParam(content)).append("&");
		if (user != null) {
			i = 0;
			for (String bitmap : user) {
				if (i != user.size() - 1) {
					params.append("user[]").append("=").append(bitmap)
							.append("&");
				} else {

					params.append("user[]").append("=").append(bitmap);
				}
				i++;
			}

		}
		String json = NetUtil.postJsonHttpConnection(params.toString(),
				"message_push/add_jpush", handler);
		return json;
	}

	public static String add_welfare(Handler handler, Context context,
			String title, String content, String address, String mobile) {
		// Map version of a welfare post. title must be non-null and "" drops it; content is
		// encoded; address and mobile are sent raw.
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("access_token", getToken(context));
		if (!title.equals("")) {
			p.put("title", title);
		}
		p.put("content", encodeParam(content));
		p.put("address", address);
		p.put("mobile", mobile);
		String json = NetUtil.postJsonHttpConnection(p,
				"message_push/add_welfare", handler);
		return json;
	}

	/**
	 * 分销员分成，收益列表
	 * 
	 * @param handler
	 * @param context
	 * @param begin_time
	 * @param end_time
	 * @param recently_time
	 *            3表示最近三个月 6表示最近六个月
	 * @return
	 */
	public static String my_distribution_money(Handler handler, Context context,
			String begin_time, String end_time, String recently_time) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Each time filter uses "-1" for "not given"; per the javadoc, recently_time 3 or 6 picks
		// a window in months.
		p.put("access_token", getToken(context));
		if (!begin_time.equals("-1")) {
			p.put("begin_time", begin_time);
		}
		if (!end_time.equals("-1")) {
			p.put("end_time", end_time);
		}
		if (!recently_time.equals("-1")) {
			p.put("recently_time", recently_time);
		}
		String json = NetUtil.postJsonHttpConnection(p,
				"orders/my_distribution_money", handler);
		return json;
	}

	/**
	 * 请求提现的金额和记录
	 * 
	 * @param handler
	 * @param context
	 * @return
	 */
	public static String finance_list(Handler handler, Context context, int page) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Pages of 20 with the caller's page number.
		p.put("access_token", getToken(context));
		p.put("page_no", page);
		p.put("page_size", 20);
		String json = NetUtil.postJsonHttpConnection(p, "finance/finance_list",
				handler);
		return json;
	}

	/**
	 * 我的分销员列表
	 * 
	 * @param handler
	 * @param context
	 * @param type
	 * @return
	 */
	public static String my_distribution_list(Handler handler, Context context,
			int type) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Posts the token and type.
		p.put("access_token", getToken(context));
		p.put("type", type);
		String json = NetUtil.postJsonHttpConnection(p,
				"distribution/my_distribution_list", handler);
		return json;
	}

	/**
	 * 停止分成
	 * 
	 * @param handler
	 * @param context
	 * @param fids
	 * @return
	 */
	public static String my_distribution_delete(Handler handler,
			Context context, List<String> fids) {
		// Same hand-built form as insert_follow with repeated did[] keys and no type. Two ids "a"
		// and "b" give "access_token=T&did[]=a&did[]=b".
		int i = 0;

		StringBuffer params = new StringBuffer();

		params.append("access_token").append("=").append(getToken(context))
				.append("&");
		if (fids != null) {
			i = 0;
			for (String s : fids) {
				if (i != fids.size() - 1) {
					params.append("did[]").append("=").append(s).append("&");
				} else {

					params.append("did[]").append("=").append(s);
				}
				i++;
			}

		}
		String json = NetUtil.postJsonHttpConnection(params.toString(),
				"distribution/my_distribution_delete", handler);
		return json;
	}

	/**
	 * 确认退款
	 * 
	 * @param handler
	 * @param context
	 * @param orderid
	 * @return
	 */
	public static String agree_refund(Handler handler, Context context,
			String orderid) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Posts the token and order id.
		p.put("access_token", getToken(context));
		p.put("orderid", orderid);
		String json = NetUtil.postJsonHttpConnection(p, "orders/agree_refund",
				handler);
		return json;
	}

	/**
	 * 拒绝退款
	 * 
	 * @param handler
	 * @param context
	 * @param orderid
	 * @param reason
	 * @return
	 */
	public static String refuse_refund(Handler handler, Context context,
			String orderid, String reason) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// The reason is sent unencoded.
		p.put("access_token", getToken(context));
		p.put("orderid", orderid);
		p.put("reason", reason);
		String json = NetUtil.postJsonHttpConnection(p, "orders/refuse_refund",
				handler);
		return json;
	}
	/**
	 * 成为某人的分销员
	 * @param handler
	 * @param context
	 * @param uid
	 * @return
	 */
	public static String addToDistribution(Handler handler, Context context,
			String uid) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Posts the token and the other user's uid.
		p.put("access_token", getToken(context));
		p.put("uid", uid);
		String json = NetUtil.postJsonHttpConnection(p, "distribution/addToDistribution",
				handler);
		return json;
	}

	/**
	 * 某人成为自己的分销员
	 * @param handler
	 * @param context
	 * @param did
	 * @return
	 */
	public static String addFromDistribution(Handler handler, Context context,
			String did) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Posts the token and did.
		p.put("access_token", getToken(context));
		p.put("did", did);
		String json = NetUtil.postJsonHttpConnection(p, "distribution/addFromDistribution",
				handler);
		return json;
	}

	/**
	 * 快递列表
	 * @param handler
	 * @param context
	 * @return
	 */
	public static String express_list(Handler handler, Context context) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// A fixed first page of 999 is requested.
		p.put("access_token", getToken(context));
		p.put("page_no", 1);
		p.put("page_size", 999);
		String json = NetUtil.postJsonHttpConnection(p, "express/express_list",
				handler);
		return json;
	}

	/**
	 * 发货
	 * @param handler
	 * @param context
	 * @param wuliu_num
	 * @param express
	 * @param orders
	 * @return
	 */
	public static String deliver_good(Handler handler, Context context,
			String wuliu_num, String express, String orders) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// All three values are forwarded as strings to express/deliver_goods.
		p.put("access_token", getToken(context));
		p.put("wuliu_num", wuliu_num);
		p.put("express", express);
		p.put("orders", orders);
		String json = NetUtil.postJsonHttpConnection(p, "express/deliver_goods",
				handler);
		return json;
	}
	/**
	 * 判断用户状态
	 * @param handler
	 * @param context
	 * @return
	 */
	public static String user_offline(Handler handler, Context context) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Posts the token only.
		p.put("access_token", getToken(context));
		String json = NetUtil.postJsonHttpConnection(p,
				"user/user_offline", handler);
		return json;
	}

	/**
	 * 订单地址列表,获取最近一条订单地址列表
	 * @param handler
	 * @param context
	 * @param only
	 * @return
	 */
	public static String my_order_address(Handler handler, Context context,
			boolean only) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("access_token", getToken(context));
		// only is put only when true, so false sends no only key at all rather than false.
		if(only){
			p.put("only", only);
		}
		String json = NetUtil.postJsonHttpConnection(p, "orders/my_order_address",
				handler);
		return json;
	}

	/**
	 * 订单地址添加
	 * @param handler
	 * @param context
	 * @param nickname
	 * @param address
	 * @param telephone
	 * @param city
	 * @param is_default
	 * @return
	 */
	public static String add_order_address(Handler handler, Context context,
			String nickname, String address, String telephone, String city,
			String is_default) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("access_token", getToken(context));
		p.put("nickname", nickname);
		p.put("address", address);
		p.put("city", city);
		p.put("telephone", telephone);
		// is_default uses "-1" to mean "not given"; the other fields are always sent.
		if(!is_default.equals("-1")){
			p.put("is_default", is_default);
		}
		String json = NetUtil.postJsonHttpConnection(p, "orders/add_order_address",
				handler);
		return json;
	}

	/**
	 * 修改订单地址
	 * @param handler
	 * @param context
	 * @param aid
	 * @param nickname
	 * @param address
	 * @param telephone
	 * @param is_default
	 * @param city
	 * @return
	 */
	public static String modify_order_address(Handler handler,Context context, String aid,
			String nickname, String address, String telephone, String is_default, String city) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("access_token", getToken(context));
		p.put("aid", aid);
		p.put("nickname", nickname);
		p.put("address", address);
		p.put("telephone", telephone);
		// Same "-1" rule as add_order_address, with aid selecting the address to change.
		if(!is_default.equals("-1")){
			p.put("is_default", is_default);
		}
		p.put("city", city);
		String json = NetUtil.postJsonHttpConnection(p, "orders/modify_order_address",
				handler);
		return json;
	}
	
	/**
	 * 删除订单地址
	 * @param handler
	 * @param context
	 * @param aid
	 * @return
	 */
	public static String delete_order_address(Handler handler,Context context, String aid) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Posts the token and aid.
		p.put("access_token", getToken(context));
		p.put("aid", aid);
		
		String json = NetUtil.postJsonHttpConnection(p, "orders/delete_order_address",
				handler);
		return json;
	}
	/**
	 * 商品分销
	 * @param handler
	 * @param context
	 * @param pid 商品ID
	 * @param sub_type 1钓位，2渔具
	 * @return
	 */
	public static String share_add_dister(Handler handler,Context context, String pid, String sub_type) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// pid and sub_type are forwarded as given; the javadoc lists sub_type 1 and 2.
		p.put("access_token", getToken(context));
		p.put("pid", pid);
		p.put("sub_type", sub_type);
		
		String json = NetUtil.postJsonHttpConnection(p, "distribution/share_add_dister",
				handler);
		return json;
	}

	/**
	 * 获取可用的余额
	 * @param handler
	 * @param context
	 * @return
	 */
	public static String total_money(Handler handler, Context context) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Posts the token only.
		p.put("access_token", getToken(context));
		String json = NetUtil.postJsonHttpConnection(p, "orders/total_money",
				handler);
		return json;
	}

	
	/**
	 * 活动报名
	 * @param handler
	 * @param context
	 * @param activity_id
	 * @param num
	 * @return
	 */
	public static String activity_create_pay2(Handler handler, Context context,
			String activity_id, String num) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// pay_type is fixed at 1, and num is sent as a String to the same path as
		// activity_create_pay.
		p.put("access_token", getToken(context));
		p.put("activity_id", activity_id);
		p.put("pay_type", 1);
		p.put("num", num);
		String json = NetUtil.postJsonHttpConnection(p,
				"circle/activity_create_pay", handler);
		return json;
	}

	/**
	 * 获取用户的分销额度
	 * @param handler
	 * @param context
	 * @return
	 */
	public static String my_distribution_num(Handler handler, Context context,
			String type, String num) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("access_token", getToken(context));
		p.put("type", type);
		// num is sent only when type equals "modify"; any other type, including a read, ignores
		// num. type must be non-null.
		if(type.equals("modify")){
			p.put("num", num);
		}
		
		String json = NetUtil.postJsonHttpConnection(p,
				"distribution/my_distribution_num", handler);
		return json;
	}

	/**
	 * 尝试获取优惠劵
	 * @param handler
	 * @param context
	 * @param coupon_id
	 * @return
	 */
	public static String use_coupon(Handler handler, Context context,
			String coupon_id) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Posts the token and coupon_id.
		p.put("access_token", getToken(context));
		p.put("coupon_id", coupon_id);
		
		String json = NetUtil.postJsonHttpConnection(p,
				"orders/use_coupon", handler);
		return json;
	}
	
	/**
	 * 确认收货
	 * @param handler
	 * @param context
	 * @param orders
	 * @return
	 */
	public static String goods_receipt(Handler handler, Context context,
			String orders) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Posts the token and the orders string as given.
		p.put("access_token", getToken(context));
		p.put("orders", orders);
		String json = NetUtil.postJsonHttpConnection(p,
				"express/goods_receipt", handler);
		return json;
	}
	
}
