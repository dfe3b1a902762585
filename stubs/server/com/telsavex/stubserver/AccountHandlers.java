package com.telsavex.stubserver;

import static com.telsavex.stubserver.StubServer.fail;
import static com.telsavex.stubserver.StubServer.ok;
import static com.telsavex.stubserver.StubServer.page;
import static com.telsavex.stubserver.Store.str;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The account area: register, the logins, SMS codes, passwords, the profile, phone binding,
 * avatar, QR card, log-out, messages, feedback, membership orders and the about text. Passwords
 * arrive as MD5 hex and are stored so.
 */
final class AccountHandlers {

	static void register(Map<String, StubServer.Endpoint> m) {
		m.put("passport/send_register_sms", AccountHandlers::sendRegisterSms);
		m.put("passport/register", AccountHandlers::register);
		m.put("passport/login", AccountHandlers::login);
		m.put("passport/send_flash_login_sms", AccountHandlers::sendFlashLoginSms);
		m.put("passport/flash_login", AccountHandlers::flashLogin);
		m.put("passport/send_reset_password_sms", AccountHandlers::sendResetPasswordSms);
		m.put("passport/check_verify_code", AccountHandlers::checkVerifyCode);
		m.put("passport/reset_password", AccountHandlers::resetPassword);
		m.put("passport/weixin_login", AccountHandlers::weixinLogin);
		m.put("user/get_user", AccountHandlers::getUser);
		m.put("user/edit_user", AccountHandlers::editUser);
		m.put("user/send_reset_mobile_sms", AccountHandlers::sendResetMobileSms);
		m.put("user/edit_mobile", AccountHandlers::editMobile);
		m.put("user/edit_password", AccountHandlers::editPassword);
		m.put("user/qrcode", AccountHandlers::qrcode);
		m.put("user/user_offline", AccountHandlers::userOffline);
		m.put("user/upload_avatar", AccountHandlers::uploadAvatar);
		m.put("user/reg_vip", AccountHandlers::regVip);
		m.put("message/get_message", AccountHandlers::messages);
		m.put("message/unread", AccountHandlers::unread);
		m.put("message/update_message", AccountHandlers::readMessage);
		m.put("message/delete_message", AccountHandlers::deleteMessage);
		m.put("feedback/add_feedback", AccountHandlers::addFeedback);
		m.put("other/get_contact_us_info", AccountHandlers::contactUs);
	}

	private static final String NOT_LOGGED_IN = "请先登录";
	private static final String BAD_MOBILE = "请输入正确的手机号";
	private static final String BAD_CODE = "验证码错误";

	// ---- passport ----

	private static Map<String, Object> sendRegisterSms(Store s, Req r) {
		String mobile = mobile(r);
		if (mobile == null) {
			return fail(BAD_MOBILE);
		}
		if (s.find("users", "mobile", mobile) != null) {
			return fail("该手机号已注册");
		}
		s.issueCode(mobile, "register");
		return ok("验证码已发送", null);
	}

	private static Map<String, Object> register(Store s, Req r) {
		String mobile = mobile(r);
		if (mobile == null) {
			return fail(BAD_MOBILE);
		}
		if (s.find("users", "mobile", mobile) != null) {
			return fail("该手机号已注册");
		}
		if (r.get("password") == null) {
			return fail("请输入密码");
		}
		if (!s.checkCode(mobile, "register", r.get("verify_code"))) {
			return fail(BAD_CODE);
		}
		s.useCode(mobile, "register");
		newUser(s, mobile, r.get("password").toLowerCase());
		return ok("注册成功", null);
	}

	private static Map<String, Object> login(Store s, Req r) {
		Map<String, Object> user = s.find("users", "mobile", r.get("mobile"));
		if (user == null) {
			return fail("该手机号未注册");
		}
		String password = str(user.get("password"));
		if (password == null || !password.equalsIgnoreCase(r.get("password"))) {
			return fail("密码错误");
		}
		return ok("登录成功", loginData(s, user));
	}

	private static Map<String, Object> sendFlashLoginSms(Store s, Req r) {
		String mobile = mobile(r);
		if (mobile == null) {
			return fail(BAD_MOBILE);
		}
		s.issueCode(mobile, "flash_login");
		return ok("验证码已发送", null);
	}

	/** Quick login by SMS code; an unknown phone gets a new account without a password. */
	private static Map<String, Object> flashLogin(Store s, Req r) {
		String mobile = mobile(r);
		if (mobile == null) {
			return fail(BAD_MOBILE);
		}
		if (!s.checkCode(mobile, "flash_login", r.get("verify_code"))) {
			return fail(BAD_CODE);
		}
		s.useCode(mobile, "flash_login");
		Map<String, Object> user = s.find("users", "mobile", mobile);
		if (user == null) {
			user = newUser(s, mobile, null);
		}
		return ok("登录成功", loginData(s, user));
	}

	private static Map<String, Object> sendResetPasswordSms(Store s, Req r) {
		String mobile = mobile(r);
		if (mobile == null) {
			return fail(BAD_MOBILE);
		}
		if (s.find("users", "mobile", mobile) == null) {
			return fail("该手机号未注册");
		}
		s.issueCode(mobile, "reset_password");
		return ok("验证码已发送", null);
	}

	/** Checks a code without using it up: the next step (reset_password, edit_mobile) sends it again. */
	private static Map<String, Object> checkVerifyCode(Store s, Req r) {
		if (r.get("type") == null || !s.checkCode(r.get("mobile"), r.get("type"), r.get("verify_code"))) {
			return fail(BAD_CODE);
		}
		return ok("验证成功", null);
	}

	private static Map<String, Object> resetPassword(Store s, Req r) {
		String mobile = r.get("mobile");
		Map<String, Object> user = s.find("users", "mobile", mobile);
		if (user == null) {
			return fail("该手机号未注册");
		}
		if (r.get("new_password") == null) {
			return fail("请输入新密码");
		}
		if (!s.checkCode(mobile, "reset_password", r.get("verify_code"))) {
			return fail(BAD_CODE);
		}
		s.useCode(mobile, "reset_password");
		user.put("password", r.get("new_password").toLowerCase());
		return ok("设置密码成功", null);
	}

	/** WeChat login: the account of this unionid (or openid), made on first use. */
	private static Map<String, Object> weixinLogin(Store s, Req r) {
		String unionid = r.get("unionid");
		String openid = r.get("openid");
		if (unionid == null && openid == null) {
			return fail("微信登录失败");
		}
		Map<String, Object> user = unionid != null ? s.find("users", "unionid", unionid) : s.find("users", "openid", openid);
		if (user == null) {
			user = newUser(s, null, null);
			user.put("unionid", unionid);
			user.put("openid", openid);
			if (r.get("nickname") != null) {
				user.put("nickname", r.raw("nickname"));
			}
			if (r.get("avatar") != null) {
				user.put("avatar", r.get("avatar"));
			}
		}
		return ok("登录成功", loginData(s, user));
	}

	private static Map<String, Object> newUser(Store s, String mobile, String password) {
		String id = s.nextId("users", "id");
		Map<String, Object> u = new LinkedHashMap<String, Object>();
		u.put("id", id);
		u.put("mobile", mobile);
		u.put("password", password);
		u.put("nickname", mobile == null ? "钓友" + id : "钓友" + mobile.substring(mobile.length() - 4));
		u.put("name", "");
		u.put("avatar", "");
		u.put("is_vip", 0);
		u.put("is_vip_code", null);
		u.put("is_vip_begin_time", null);
		u.put("is_vip_end_time", null);
		u.put("is_fishing_master", 0);
		u.put("is_fishing_tackle", 0);
		u.put("total_money", "0.00");
		u.put("distribution_num", "0");
		u.put("my_distribution_total", "0.00");
		u.put("address", "");
		u.put("telephone", "");
		s.table("users").add(u);
		return u;
	}

	private static Map<String, Object> loginData(Store s, Map<String, Object> user) {
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("id", str(user.get("id")));
		d.put("nickname", user.get("nickname"));
		d.put("mobile", user.get("mobile"));
		d.put("avatar", user.get("avatar"));
		d.put("access_token", s.issueToken(user));
		return d;
	}

	/** An 11-digit mainland mobile number from the "mobile" parameter, or null. */
	private static String mobile(Req r) {
		String m = r.get("mobile");
		return m != null && m.matches("1\\d{10}") ? m : null;
	}

	// ---- user ----

	private static Map<String, Object> getUser(Store s, Req r) {
		Map<String, Object> u = s.user(r.get("access_token"));
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		for (String k : new String[] { "id", "nickname", "name", "mobile", "avatar", "is_vip_code",
				"is_vip_begin_time", "is_vip_end_time", "total_money", "distribution_num",
				"my_distribution_total", "address", "telephone" }) {
			d.put(k, str(u.get(k)));
		}
		d.put("is_vip", u.get("is_vip"));
		d.put("isset_password", u.get("password") == null ? 0 : 1);
		d.put("is_fishing_master", u.get("is_fishing_master"));
		d.put("is_fishing_tackle", u.get("is_fishing_tackle"));
		return ok("", d);
	}

	private static Map<String, Object> editUser(Store s, Req r) {
		Map<String, Object> u = s.user(r.get("access_token"));
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		if (r.get("nickname") == null) {
			return fail("请输入昵称");
		}
		u.put("nickname", r.raw("nickname"));
		return ok("修改成功", null);
	}

	/** The refusal for a new mobile of user u (a bad number, or one bound to another account), else null. */
	private static Map<String, Object> newMobileRefused(Store s, Map<String, Object> u, String mobile) {
		if (mobile == null) {
			return fail(BAD_MOBILE);
		}
		Map<String, Object> owner = s.find("users", "mobile", mobile);
		if (owner != null && owner != u) {
			return fail("该手机号已被其他账号绑定");
		}
		return null;
	}

	private static Map<String, Object> sendResetMobileSms(Store s, Req r) {
		Map<String, Object> u = s.user(r.get("access_token"));
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		String mobile = mobile(r);
		Map<String, Object> refused = newMobileRefused(s, u, mobile);
		if (refused != null) {
			return refused;
		}
		s.issueCode(mobile, "reset_mobile");
		return ok("验证码已发送", null);
	}

	private static Map<String, Object> editMobile(Store s, Req r) {
		Map<String, Object> u = s.user(r.get("access_token"));
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		String mobile = mobile(r);
		Map<String, Object> refused = newMobileRefused(s, u, mobile);
		if (refused != null) {
			return refused;
		}
		if (!s.checkCode(mobile, "reset_mobile", r.get("verify_code"))) {
			return fail(BAD_CODE);
		}
		s.useCode(mobile, "reset_mobile");
		u.put("mobile", mobile);
		return ok("绑定成功", null);
	}

	/** Changes the password; an account without one (quick or WeChat login) needs no old password. */
	private static Map<String, Object> editPassword(Store s, Req r) {
		Map<String, Object> u = s.user(r.get("access_token"));
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		String old = str(u.get("password"));
		if (old != null && !old.equalsIgnoreCase(r.get("old_password"))) {
			return fail("原密码错误");
		}
		if (r.get("new_password") == null) {
			return fail("请输入新密码");
		}
		u.put("password", r.get("new_password").toLowerCase());
		return ok("修改密码成功", null);
	}

	/** The name of a user's QR picture: qrcode_TYPE_ID.png (type 1 the invite code, 2 the user's card). */
	private static final Pattern QR_PICTURE = Pattern.compile("qrcode_([12])_(\\d+)\\.png");

	/** The user's QR picture of the type asked (see QR_PICTURE). */
	private static Map<String, Object> qrcode(Store s, Req r) {
		Map<String, Object> u = s.user(r.get("access_token"));
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("id", str(u.get("id")));
		d.put("icon", u.get("avatar"));
		d.put("nickname", u.get("nickname"));
		d.put("qrcode", s.host + "/img/qrcode_" + r.num("type", 2) + "_" + str(u.get("id")) + ".png");
		return ok("", d);
	}

	/**
	 * The PNG of a user's QR picture by its name, or null for another name: a QR code that holds
	 * "type=TYPE&id=ID", the text the scanner acts on.
	 */
	static byte[] qrPicture(String name) {
		Matcher m = QR_PICTURE.matcher(name);
		if (!m.matches()) {
			return null;
		}
		try {
			BitMatrix bits = new QRCodeWriter().encode("type=" + m.group(1) + "&id=" + m.group(2), BarcodeFormat.QR_CODE, 240, 240);
			BufferedImage img = new BufferedImage(bits.getWidth(), bits.getHeight(), BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < bits.getHeight(); y++) {
				for (int x = 0; x < bits.getWidth(); x++) {
					img.setRGB(x, y, bits.get(x, y) ? 0x000000 : 0xFFFFFF);
				}
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(img, "png", png);
			return png.toByteArray();
		} catch (WriterException | IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, Object> userOffline(Store s, Req r) {
		if (s.user(r.get("access_token")) == null) {
			return fail(NOT_LOGGED_IN);
		}
		s.dropToken(r.get("access_token"));
		return ok("退出成功", null);
	}

	/** Stores the picture sent as a base64 data URI and makes it the user's avatar. */
	private static Map<String, Object> uploadAvatar(Store s, Req r) {
		Map<String, Object> u = s.user(r.get("access_token"));
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		String data = r.raw("image_data");
		if (data == null || data.indexOf("base64,") < 0) {
			return fail("图片数据有误");
		}
		byte[] bytes;
		try {
			bytes = Base64.getMimeDecoder().decode(data.substring(data.indexOf("base64,") + 7));
		} catch (IllegalArgumentException e) {
			return fail("图片数据有误");
		}
		String name = "avatar_" + str(u.get("id")) + "_" + (s.uploads.size() + 1) + ".jpg";
		s.uploads.put(name, bytes);
		u.put("avatar", s.host + "/img/" + name);
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("avatar", u.get("avatar"));
		return ok("上传成功", d);
	}

	// ---- membership ----

	private static final String VIP_FEE = "200.00";
	private static final long YEAR = 365L * 24 * 3600;

	/**
	 * A membership order: a new member sends name, telephone and address (region_id too), a member
	 * renewing sends none. The order is kept in "vip_orders" until the payment notice arrives.
	 */
	private static Map<String, Object> regVip(Store s, Req r) {
		Map<String, Object> u = s.user(r.get("access_token"));
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		boolean renew = r.get("name") == null && r.get("telephone") == null && r.get("address") == null;
		if (renew && !"1".equals(str(u.get("is_vip")))) {
			return fail("请先填写会员资料");
		}
		if (!renew && (r.get("name") == null || r.get("telephone") == null || r.get("address") == null)) {
			return fail("请填写姓名、电话和地址");
		}
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("orderid", "VIP" + (s.table("vip_orders").size() + 1));
		o.put("uid", str(u.get("id")));
		o.put("status", "1");
		for (String k : new String[] { "name", "telephone", "region_id", "address" }) {
			o.put(k, r.raw(k) == null ? null : r.raw(k).trim());
		}
		s.table("vip_orders").add(o);
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("orderid", o.get("orderid"));
		d.put("title", renew ? "协会会员续费一年" : "协会会员年费");
		d.put("pay_money", VIP_FEE);
		d.put("pay_type", r.num("pay_type", 1));
		return ok("", d);
	}

	/**
	 * The payment notice of a membership order (orders/alipay_notify passes on ids it does not
	 * hold): the user becomes a member for a year more, with the form's details. False when no
	 * such order exists.
	 */
	static boolean vipPaid(Store s, String orderid) {
		Map<String, Object> o = s.find("vip_orders", "orderid", orderid);
		if (o == null) {
			return false;
		}
		Map<String, Object> u = s.find("users", "id", str(o.get("uid")));
		if ("1".equals(str(o.get("status"))) && u != null) {
			o.put("status", "2");
			long now = System.currentTimeMillis() / 1000;
			String end = str(u.get("is_vip_end_time"));
			long from = end == null ? now : Math.max(now, Long.parseLong(end));
			if (end == null || Long.parseLong(end) < now) {
				u.put("is_vip_begin_time", String.valueOf(now));
			}
			u.put("is_vip_end_time", String.valueOf(from + YEAR));
			u.put("is_vip", 1);
			if (u.get("is_vip_code") == null) {
				u.put("is_vip_code", String.format("XM%05d", Long.parseLong(str(u.get("id")))));
			}
			for (String k : new String[] { "name", "telephone", "address" }) {
				if (o.get(k) != null) {
					u.put(k, o.get(k));
				}
			}
		}
		return true;
	}

	// ---- messages and feedback ----

	/** The caller's messages, newest first. is_read "1" marks an unread one. */
	private static List<Map<String, Object>> messagesOf(Store s, Map<String, Object> u) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : s.table("messages")) {
			if (str(u.get("id")).equals(str(m.get("uid")))) {
				rows.add(m);
			}
		}
		Collections.sort(rows, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Long.compare(Long.parseLong(str(b.get("addtime"))), Long.parseLong(str(a.get("addtime"))));
			}
		});
		return rows;
	}

	private static Map<String, Object> messages(Store s, Req r) {
		Map<String, Object> u = s.user(r.get("access_token"));
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		return ok("", page(r, messagesOf(s, u), 20));
	}

	private static Map<String, Object> unread(Store s, Req r) {
		Map<String, Object> u = s.user(r.get("access_token"));
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		int n = 0;
		for (Map<String, Object> m : messagesOf(s, u)) {
			if ("1".equals(str(m.get("is_read")))) {
				n++;
			}
		}
		return ok("", n);
	}

	private static Map<String, Object> myMessage(Store s, Map<String, Object> u, Req r) {
		Map<String, Object> m = s.find("messages", "id", r.get("id"));
		return m != null && str(u.get("id")).equals(str(m.get("uid"))) ? m : null;
	}

	private static Map<String, Object> readMessage(Store s, Req r) {
		Map<String, Object> u = s.user(r.get("access_token"));
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		Map<String, Object> m = myMessage(s, u, r);
		if (m == null) {
			return fail("该消息不存在");
		}
		m.put("is_read", "0");
		return ok("", null);
	}

	private static Map<String, Object> deleteMessage(Store s, Req r) {
		Map<String, Object> u = s.user(r.get("access_token"));
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		Map<String, Object> m = myMessage(s, u, r);
		if (m == null) {
			return fail("该消息不存在");
		}
		s.table("messages").remove(m);
		return ok("删除成功", null);
	}

	private static Map<String, Object> addFeedback(Store s, Req r) {
		Map<String, Object> u = s.user(r.get("access_token"));
		if (u == null) {
			return fail(NOT_LOGGED_IN);
		}
		if (r.get("content") == null) {
			return fail("内容为空");
		}
		Map<String, Object> f = new LinkedHashMap<String, Object>();
		f.put("id", s.nextId("feedback", "id"));
		f.put("uid", str(u.get("id")));
		f.put("mobile", r.get("mobile"));
		f.put("content", r.raw("content"));
		f.put("time", System.currentTimeMillis() / 1000);
		s.table("feedback").add(f);
		return ok("感谢您的反馈", null);
	}

	/** The about page's text (data.content). */
	private static Map<String, Object> contactUs(Store s, Req r) {
		return ok("", s.object("contact_us"));
	}
}
