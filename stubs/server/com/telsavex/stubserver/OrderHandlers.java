package com.telsavex.stubserver;

import static com.telsavex.stubserver.StubServer.fail;
import static com.telsavex.stubserver.StubServer.ok;
import static com.telsavex.stubserver.StubServer.page;
import static com.telsavex.stubserver.Store.str;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Buying: ticket orders for fishing places, the buyer's order lists and details, the payment
 * service's notice, refunds, confirming receipt, shipping addresses and coupon codes.
 * <p>
 * An order: orderid, uid, kind_type (5 a place ticket with pass codes, 4 tackle goods that are
 * shipped), fishing_place_id or item_id, title, cover_image, price (one piece), num, total,
 * status (1 unpaid, 2 paid, 3 done, 4 refunded, 5 refund asked, 6 refund refused, 7 shipped,
 * 8 received), the epoch-second times addtime, paytime, apply_time (refund asked) and
 * apply_true_time (refunded), refund_reason, refund_cause (the seller's answer), exp_date,
 * wuliu_num (tracking number), address_id, and password [{code, status 1 unused / 0 used}].
 */
final class OrderHandlers {

	static void register(Map<String, StubServer.Endpoint> m) {
		m.put("orders/add_order", OrderHandlers::addOrder);
		m.put("orders/order_list", OrderHandlers::orderList);
		m.put("orders/order_info", OrderHandlers::orderInfo);
		m.put("orders/alipay_notify", OrderHandlers::alipayNotify);
		m.put("orders/refund", OrderHandlers::refund);
		m.put("orders/refund_info", OrderHandlers::refundInfo);
		m.put("orders/del_order", OrderHandlers::delOrder);
		m.put("express/goods_receipt", OrderHandlers::goodsReceipt);
		m.put("orders/my_order_address", OrderHandlers::myAddresses);
		m.put("orders/add_order_address", OrderHandlers::addAddress);
		m.put("orders/modify_order_address", OrderHandlers::modifyAddress);
		m.put("orders/delete_order_address", OrderHandlers::deleteAddress);
		m.put("orders/use_coupon", OrderHandlers::useCoupon);
	}

	private static final String NOT_LOGGED_IN = "请先登录";
	private static final String NO_ORDER = "订单不存在";

	private static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	private static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	/** The caller's order with this id, or null. */
	private static Map<String, Object> myOrder(Store s, Map<String, Object> user, String orderid) {
		Map<String, Object> o = s.find("orders", "orderid", orderid);
		return o != null && str(user.get("id")).equals(str(o.get("uid"))) ? o : null;
	}

	/** The caller's order whose orderid is the parameter key, or the message that refuses the call. */
	private static Object orderOrRefusal(Store s, Req r, String key) {
		Map<String, Object> user = s.user(r.get("access_token"));
		if (user == null) {
			return NOT_LOGGED_IN;
		}
		Map<String, Object> o = myOrder(s, user, r.get(key));
		return o == null ? NO_ORDER : o;
	}

	// ---- placing and listing orders ----

	/** A ticket order for a fishing place; members pay the member price. Starts unpaid. */
	private static Map<String, Object> addOrder(Store s, Req r) {
		Map<String, Object> user = s.user(r.get("access_token"));
		if (user == null) {
			return fail(NOT_LOGGED_IN);
		}
		Map<String, Object> place = s.find("places", "id", r.get("fishing_place_id"));
		if (place == null) {
			return fail("该钓场不存在");
		}
		int num = r.num("num", 0);
		if (num < 1) {
			return fail("购买数量有误");
		}
		boolean vip = "1".equals(str(user.get("is_vip")));
		double price = Double.parseDouble(str(place.get(vip ? "vip_price" : "price")));
		if (!"1".equals(str(place.get("is_certification"))) || price <= 0) {
			return fail("该钓场暂不支持在线预订");
		}
		Map<String, Object> address = s.find("addresses", "aid", r.get("address_id"));
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		day.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("orderid", s.nextId("orders", "orderid"));
		o.put("uid", str(user.get("id")));
		o.put("kind_type", "5");
		o.put("fishing_place_id", str(place.get("id")));
		o.put("sub_type", r.get("sub_type"));
		o.put("title", place.get("name"));
		o.put("cover_image", place.get("cover_image"));
		o.put("price", money(price));
		o.put("num", String.valueOf(num));
		o.put("total", money(price * num));
		o.put("status", "1");
		o.put("addtime", now());
		o.put("paytime", "0");
		o.put("apply_time", "0");
		o.put("apply_true_time", "0");
		o.put("refund_reason", "");
		o.put("refund_cause", "");
		o.put("exp_date", day.format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000)));
		o.put("wuliu_num", "");
		o.put("address_id", address != null && str(user.get("id")).equals(str(address.get("uid")))
				? str(address.get("aid")) : null);
		o.put("password", new ArrayList<Object>());
		s.table("orders").add(o);
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("orderid", o.get("orderid"));
		d.put("total", o.get("total"));
		return ok("下单成功", d);
	}

	/**
	 * The caller's orders, newest first, as a top-level "list". order_type 1: unpaid; 2: paid and
	 * not used up yet (paid, shipped, received); none: all. money is the order's total. A refusal
	 * still carries an empty list, since the order tabs clear their rows before reading it.
	 */
	private static Map<String, Object> orderList(Store s, Req r) {
		Map<String, Object> user = s.user(r.get("access_token"));
		if (user == null) {
			Map<String, Object> reply = fail(NOT_LOGGED_IN);
			reply.put("list", new ArrayList<Object>());
			return reply;
		}
		String type = r.get("order_type");
		List<String> wanted = type == null ? null
				: "1".equals(type) ? Arrays.asList("1")
				: "2".equals(type) ? Arrays.asList("2", "7", "8") : null;
		if (type != null && wanted == null) {
			Map<String, Object> reply = fail("订单类型有误");
			reply.put("list", new ArrayList<Object>());
			return reply;
		}
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : s.table("orders")) {
			if (str(user.get("id")).equals(str(o.get("uid"))) && (wanted == null || wanted.contains(str(o.get("status"))))) {
				mine.add(o);
			}
		}
		Collections.sort(mine, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				int t = Long.compare(Long.parseLong(str(b.get("addtime"))), Long.parseLong(str(a.get("addtime"))));
				return t != 0 ? t : Long.compare(Long.parseLong(str(b.get("orderid"))), Long.parseLong(str(a.get("orderid"))));
			}
		});
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : mine) {
			Map<String, Object> c = new LinkedHashMap<String, Object>();
			c.put("orderid", str(o.get("orderid")));
			c.put("status", str(o.get("status")));
			c.put("exp_date", str(o.get("exp_date")));
			c.put("create_date", str(o.get("addtime")));
			c.put("title", o.get("title"));
			c.put("cover_image", o.get("cover_image"));
			c.put("mobile", user.get("mobile") == null ? "" : user.get("mobile"));
			c.put("money", str(o.get("total")));
			c.put("num", str(o.get("num")));
			c.put("kind_type", str(o.get("kind_type")));
			rows.add(c);
		}
		Map<String, Object> pg = page(r, rows, 100000);
		Map<String, Object> reply = ok("", null);
		reply.put("list", pg.get("list"));
		reply.put("page", pg.get("page"));
		return reply;
	}

	/** One order in full; money is the price of one piece, total what the order costs. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> orderInfo(Store s, Req r) {
		Map<String, Object> user = s.user(r.get("access_token"));
		if (user == null) {
			return fail(NOT_LOGGED_IN);
		}
		Map<String, Object> o = myOrder(s, user, r.get("orderid"));
		if (o == null) {
			return fail(NO_ORDER);
		}
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("orderid", str(o.get("orderid")));
		d.put("status", str(o.get("status")));
		d.put("kind_type", str(o.get("kind_type")));
		d.put("mobile", user.get("mobile") == null ? "" : user.get("mobile"));
		d.put("addtime", str(o.get("addtime")));
		d.put("paytime", str(o.get("paytime")));
		d.put("apply_time", str(o.get("apply_time")));
		d.put("apply_true_time", str(o.get("apply_true_time")));
		d.put("refund_cause", str(o.get("refund_cause")));
		d.put("wuliu_num", str(o.get("wuliu_num")));
		d.put("money", str(o.get("price")));
		d.put("total", str(o.get("total")));
		d.put("num", Integer.parseInt(str(o.get("num"))));
		d.put("exp_date", str(o.get("exp_date")));
		Map<String, Object> fishing = new LinkedHashMap<String, Object>();
		Map<String, Object> place = s.find("places", "id", str(o.get("fishing_place_id")));
		Map<String, Object> item = s.find("items", "id", str(o.get("item_id")));
		if (place != null) {
			StringBuilder phones = new StringBuilder();
			for (Object p : (List<Object>) place.get("phone")) {
				phones.append(phones.length() > 0 ? "," : "").append(str(p));
			}
			fishing.put("telphone", phones.length() > 0 ? phones.toString() : "--");
			fishing.put("name", place.get("name"));
			fishing.put("price", place.get("price"));
			fishing.put("image", place.get("cover_image"));
		} else {
			Map<String, Object> seller = item == null ? null : s.find("sellers", "id", str(item.get("seller_id")));
			fishing.put("telphone", seller == null || seller.get("telephone") == null ? "--" : seller.get("telephone"));
			fishing.put("name", item == null ? o.get("title") : item.get("name"));
			fishing.put("price", item == null ? str(o.get("price")) : item.get("price"));
			fishing.put("image", item == null ? o.get("cover_image") : item.get("image"));
		}
		d.put("fishing", fishing);
		List<Map<String, Object>> codes = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : (List<Map<String, Object>>) o.get("password")) {
			Map<String, Object> c = new LinkedHashMap<String, Object>();
			c.put("code", str(p.get("code")));
			c.put("qrcode", s.host + "/img/qrcode_" + str(p.get("code")) + ".png");
			codes.add(c);
		}
		d.put("password", codes);
		return ok("", d);
	}

	// ---- payment ----

	/**
	 * The payment service's notice (out_trade_no = the order id, trade_status): a successful
	 * trade marks an unpaid order paid and issues one pass code per ticket.
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> alipayNotify(Store s, Req r) {
		String trade = r.get("trade_status");
		if (!"TRADE_SUCCESS".equals(trade) && !"TRADE_FINISHED".equals(trade)) {
			return fail("交易未成功");
		}
		Map<String, Object> o = s.find("orders", "orderid", r.get("out_trade_no"));
		if (o == null) {
			return AccountHandlers.vipPaid(s, r.get("out_trade_no")) ? ok("success", null) : fail(NO_ORDER);
		}
		if ("1".equals(str(o.get("status")))) {
			o.put("status", "2");
			o.put("paytime", now());
			if ("5".equals(str(o.get("kind_type")))) {
				List<Object> codes = (List<Object>) o.get("password");
				int num = Integer.parseInt(str(o.get("num")));
				for (int i = 1; i <= num; i++) {
					Map<String, Object> c = new LinkedHashMap<String, Object>();
					c.put("code", str(o.get("orderid")) + String.format(Locale.US, "%02d", i));
					c.put("status", "1");
					codes.add(c);
				}
			}
		}
		return ok("success", null);
	}

	// ---- refunds, receipt, deleting ----

	@SuppressWarnings("unchecked")
	private static Map<String, Object> refund(Store s, Req r) {
		Object order = orderOrRefusal(s, r, "orderid");
		if (order instanceof String) {
			return fail((String) order);
		}
		Map<String, Object> o = (Map<String, Object>) order;
		String status = str(o.get("status"));
		String kind = str(o.get("kind_type"));
		if (!"2".equals(status) && !"7".equals(status) || "2".equals(kind) || "3".equals(kind)) {
			return fail("该订单不能申请退款");
		}
		if (r.get("refund") == null) {
			return fail("请选择退款原因");
		}
		o.put("status", "5");
		o.put("apply_time", now());
		o.put("refund_reason", r.raw("refund").trim());
		return ok("退款申请已提交", null);
	}

	/** An order's refund: its amount and pass codes (status 0 = already used). */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> refundInfo(Store s, Req r) {
		Object order = orderOrRefusal(s, r, "orderid");
		if (order instanceof String) {
			return fail((String) order);
		}
		Map<String, Object> o = (Map<String, Object>) order;
		List<Map<String, Object>> codes = new ArrayList<Map<String, Object>>();
		for (Object p : (List<?>) o.get("password")) {
			Map<?, ?> code = (Map<?, ?>) p;
			Map<String, Object> c = new LinkedHashMap<String, Object>();
			c.put("code", str(code.get("code")));
			c.put("status", Integer.parseInt(str(code.get("status"))));
			codes.add(c);
		}
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("orderid", str(o.get("orderid")));
		d.put("status", str(o.get("status")));
		d.put("money", str(o.get("total")));
		d.put("refund_reason", o.get("refund_reason"));
		d.put("password", codes);
		return ok("", d);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> goodsReceipt(Store s, Req r) {
		Object order = orderOrRefusal(s, r, "orders");
		if (order instanceof String) {
			return fail((String) order);
		}
		Map<String, Object> o = (Map<String, Object>) order;
		if (!"7".equals(str(o.get("status")))) {
			return fail("该订单不能确认收货");
		}
		o.put("status", "8");
		return ok("确认收货成功", null);
	}

	/** Deletes the given orders of the caller; a paid order or one with a refund pending stays. */
	private static Map<String, Object> delOrder(Store s, Req r) {
		Map<String, Object> user = s.user(r.get("access_token"));
		if (user == null) {
			return fail(NOT_LOGGED_IN);
		}
		List<String> ids = r.list("orderid");
		if (ids.isEmpty()) {
			return fail("请选择要删除的订单");
		}
		List<Map<String, Object>> gone = new ArrayList<Map<String, Object>>();
		for (String id : ids) {
			Map<String, Object> o = myOrder(s, user, id);
			if (o == null) {
				return fail(NO_ORDER);
			}
			String status = str(o.get("status"));
			if ("2".equals(status) || "5".equals(status)) {
				return fail("订单" + id + "尚未完成，不能删除");
			}
			gone.add(o);
		}
		s.table("orders").removeAll(gone);
		return ok("删除订单成功", null);
	}

	// ---- shipping addresses ----

	private static Map<String, Object> addressRow(Map<String, Object> a) {
		Map<String, Object> c = new LinkedHashMap<String, Object>();
		for (String k : new String[] { "aid", "nickname", "telephone", "city", "address", "is_default" }) {
			c.put(k, str(a.get(k)));
		}
		return c;
	}

	/**
	 * The caller's addresses, the default one first, then the newest; "only" gives just the first.
	 * A refusal still carries an empty page, since the address screen reads data.list on any status.
	 */
	private static Map<String, Object> myAddresses(Store s, Req r) {
		Map<String, Object> user = s.user(r.get("access_token"));
		if (user == null) {
			Map<String, Object> reply = fail(NOT_LOGGED_IN);
			reply.put("data", page(r, new ArrayList<Map<String, Object>>(), 100000));
			return reply;
		}
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : s.table("addresses")) {
			if (str(user.get("id")).equals(str(a.get("uid")))) {
				mine.add(a);
			}
		}
		Collections.sort(mine, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				int d = str(b.get("is_default")).compareTo(str(a.get("is_default")));
				return d != 0 ? d : Long.compare(Long.parseLong(str(b.get("aid"))), Long.parseLong(str(a.get("aid"))));
			}
		});
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : mine) {
			rows.add(addressRow(a));
			if (r.get("only") != null) {
				break;
			}
		}
		return ok("", page(r, rows, 100000));
	}

	/** The first missing field of an address form, as the message to show, or null. */
	private static String missing(Req r) {
		if (r.get("nickname") == null) {
			return "请填写收货人";
		}
		if (r.get("telephone") == null) {
			return "请填写手机号码";
		}
		if (r.get("city") == null) {
			return "请填写省市区";
		}
		if (r.get("address") == null) {
			return "请填写详细地址";
		}
		return null;
	}

	/** Fills an address from the form; a new default address takes the mark from the others. */
	private static void fill(Store s, Map<String, Object> a, Req r) {
		a.put("nickname", r.raw("nickname").trim());
		a.put("telephone", r.get("telephone"));
		a.put("city", r.raw("city").trim());
		a.put("address", r.raw("address").trim());
		String def = r.get("is_default");
		if (def != null) {
			a.put("is_default", "1".equals(def) ? "1" : "0");
		}
		if ("1".equals(str(a.get("is_default")))) {
			for (Map<String, Object> other : s.table("addresses")) {
				if (other != a && str(a.get("uid")).equals(str(other.get("uid")))) {
					other.put("is_default", "0");
				}
			}
		}
	}

	private static Map<String, Object> addAddress(Store s, Req r) {
		Map<String, Object> user = s.user(r.get("access_token"));
		if (user == null) {
			return fail(NOT_LOGGED_IN);
		}
		String missing = missing(r);
		if (missing != null) {
			return fail(missing);
		}
		Map<String, Object> a = new LinkedHashMap<String, Object>();
		a.put("aid", s.nextId("addresses", "aid"));
		a.put("uid", str(user.get("id")));
		a.put("is_default", "0");
		s.table("addresses").add(a);
		fill(s, a, r);
		return ok("添加成功", null);
	}

	private static Map<String, Object> myAddress(Store s, Map<String, Object> user, Req r) {
		Map<String, Object> a = s.find("addresses", "aid", r.get("aid"));
		return a != null && str(user.get("id")).equals(str(a.get("uid"))) ? a : null;
	}

	private static Map<String, Object> modifyAddress(Store s, Req r) {
		Map<String, Object> user = s.user(r.get("access_token"));
		if (user == null) {
			return fail(NOT_LOGGED_IN);
		}
		Map<String, Object> a = myAddress(s, user, r);
		if (a == null) {
			return fail("该地址不存在");
		}
		String missing = missing(r);
		if (missing != null) {
			return fail(missing);
		}
		fill(s, a, r);
		return ok("修改成功", null);
	}

	private static Map<String, Object> deleteAddress(Store s, Req r) {
		Map<String, Object> user = s.user(r.get("access_token"));
		if (user == null) {
			return fail(NOT_LOGGED_IN);
		}
		Map<String, Object> a = myAddress(s, user, r);
		if (a == null) {
			return fail("该地址不存在");
		}
		s.table("addresses").remove(a);
		return ok("删除成功", null);
	}

	// ---- coupons ----

	/** Redeems a coupon code for the caller; each code can be redeemed once. */
	private static Map<String, Object> useCoupon(Store s, Req r) {
		Map<String, Object> user = s.user(r.get("access_token"));
		if (user == null) {
			return fail(NOT_LOGGED_IN);
		}
		String code = r.get("coupon_id");
		if (code == null) {
			return fail("请输入券码");
		}
		Map<String, Object> coupon = null;
		for (Map<String, Object> c : s.table("coupons")) {
			if (code.equalsIgnoreCase(str(c.get("id")))) {
				coupon = c;
			}
		}
		if (coupon == null) {
			return fail("券码无效");
		}
		if (coupon.get("uid") != null) {
			return fail("该券码已被使用");
		}
		coupon.put("uid", str(user.get("id")));
		coupon.put("use_time", now());
		return ok("兑换成功，" + coupon.get("title") + "已放入您的账户", null);
	}
}
