package com.telsavex.stubserver;

import static com.telsavex.stubserver.SocialHandlers.NOT_LOGGED_IN;
import static com.telsavex.stubserver.SocialHandlers.me;
import static com.telsavex.stubserver.SocialHandlers.now;
import static com.telsavex.stubserver.SocialHandlers.secs;
import static com.telsavex.stubserver.StubServer.fail;
import static com.telsavex.stubserver.StubServer.list;
import static com.telsavex.stubserver.StubServer.ok;
import static com.telsavex.stubserver.StubServer.page;
import static com.telsavex.stubserver.Store.str;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Distribution (分销): a merchant's distributors and their revenue share, the shops a user
 * distributes for, the merchant's group messages and welfare posts, and a user's profit shares,
 * account records and balance.
 * <p>
 * Table distributors: id, uid (the merchant), did (the distributor), status ("0" applied by
 * sharing, "1" added), num (share in percent; null = the merchant's distribution_num), addtime.
 */
final class DistributionHandlers {

	private static final String NOT_MERCHANT = "您还不是商家";

	static void register(Map<String, StubServer.Endpoint> m) {
		m.put("distribution/distributor_list", DistributionHandlers::distributorList);
		m.put("distribution/user_distor", DistributionHandlers::userDistor);
		m.put("distribution/addFromDistribution", DistributionHandlers::addFromDistribution);
		m.put("distribution/addToDistribution", DistributionHandlers::addToDistribution);
		m.put("distribution/share_add_dister", DistributionHandlers::shareAddDister);
		m.put("distribution/search_user", DistributionHandlers::searchUser);
		m.put("distribution/distributor_num", DistributionHandlers::distributorNum);
		m.put("distribution/my_distribution_num", DistributionHandlers::myDistributionNum);
		m.put("distribution/my_distribution_list", DistributionHandlers::myDistributionList);
		m.put("distribution/my_distribution_delete", DistributionHandlers::myDistributionDelete);
		m.put("message_push/show_distribution_jpush_list", DistributionHandlers::pushList);
		m.put("message_push/delete_distribution_push", DistributionHandlers::deletePush);
		m.put("message_push/add_jpush", DistributionHandlers::addPush);
		m.put("message_push/show_my_welfare_list", DistributionHandlers::welfareList);
		m.put("message_push/delete_welfare", DistributionHandlers::deleteWelfare);
		m.put("message_push/add_welfare", DistributionHandlers::addWelfare);
		m.put("finance/finance_list", DistributionHandlers::financeList);
		m.put("orders/total_money", DistributionHandlers::totalMoney);
		m.put("orders/my_distribution_money", DistributionHandlers::myDistributionMoney);
	}

	// ---- distributors of a merchant ----

	private static Map<String, Object> relation(Store s, String merchantUid, String did) {
		for (Map<String, Object> d : s.table("distributors")) {
			if (merchantUid.equals(str(d.get("uid"))) && did.equals(str(d.get("did")))) {
				return d;
			}
		}
		return null;
	}

	/** The share of a relation in percent: its own num, else the merchant's default. */
	private static String share(Store s, Map<String, Object> relation) {
		if (relation.get("num") != null) {
			return str(relation.get("num"));
		}
		Map<String, Object> m = s.find("merchants", "uid", str(relation.get("uid")));
		return m == null || m.get("distribution_num") == null ? "0" : str(m.get("distribution_num"));
	}

	private static boolean added(Map<String, Object> relation) {
		return relation != null && "1".equals(str(relation.get("status")));
	}

	/** My distributors and those who applied by sharing: id (the user), name, touxiang. */
	private static Map<String, Object> distributorList(Store s, Req r) {
		Map<String, Object> me = me(s, r);
		if (me == null) {
			return fail(NOT_LOGGED_IN);
		}
		if (MerchantHandlers.merchant(s, me) == null) {
			return fail(NOT_MERCHANT);
		}
		String keyword = r.get("keyword");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> d : s.table("distributors")) {
			Map<String, Object> u = s.find("users", "id", str(d.get("did")));
			if (u == null || !str(me.get("id")).equals(str(d.get("uid")))) {
				continue;
			}
			String name = SocialHandlers.nick(u);
			if (keyword != null && !name.contains(keyword) && !keyword.equals(str(u.get("mobile")))) {
				continue;
			}
			Map<String, Object> c = new LinkedHashMap<String, Object>();
			c.put("id", str(u.get("id")));
			c.put("name", name);
			c.put("touxiang", SocialHandlers.icon(u));
			c.put("mobile", u.get("mobile") == null ? "" : u.get("mobile"));
			rows.add(c);
		}
		return ok("", list(rows));
	}

	/**
	 * A user as my distributor: distribution is the share in percent once added, else "false";
	 * diao_images are the pictures of the user's posts.
	 */
	private static Map<String, Object> userDistor(Store s, Req r) {
		Map<String, Object> me = me(s, r);
		if (me == null) {
			return fail(NOT_LOGGED_IN);
		}
		Map<String, Object> u = s.find("users", "id", r.get("dist_id"));
		if (u == null) {
			return fail("该用户不存在");
		}
		Map<String, Object> rel = relation(s, str(me.get("id")), str(u.get("id")));
		List<String> images = new ArrayList<String>();
		for (Map<String, Object> t : s.table("trends")) {
			if (str(u.get("id")).equals(str(t.get("creat_id")))) {
				for (String url : SocialHandlers.strings(t.get("trend_img"))) {
					images.add(url.indexOf('@') >= 0 ? url.substring(0, url.lastIndexOf('@')) : url);
				}
			}
		}
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("id", str(u.get("id")));
		d.put("icon", SocialHandlers.icon(u));
		d.put("nickname", SocialHandlers.nick(u));
		d.put("mobile", u.get("mobile") == null ? "" : u.get("mobile"));
		d.put("distribution", added(rel) ? share(s, rel) : "false");
		d.put("diao_images", images);
		return ok("", d);
	}

	/** The merchant adds a user (did) as distributor, or confirms one who applied. */
	private static Map<String, Object> addFromDistribution(Store s, Req r) {
		Map<String, Object> me = me(s, r);
		if (me == null) {
			return fail(NOT_LOGGED_IN);
		}
		if (MerchantHandlers.merchant(s, me) == null) {
			return fail(NOT_MERCHANT);
		}
		Map<String, Object> u = s.find("users", "id", r.get("did"));
		if (u == null) {
			return fail("该用户不存在");
		}
		if (u == me) {
			return fail("不能添加自己为分销员");
		}
		Map<String, Object> rel = relation(s, str(me.get("id")), str(u.get("id")));
		if (added(rel)) {
			return fail("该用户已是您的分销员");
		}
		if (rel == null) {
			rel = newRelation(s, str(me.get("id")), str(u.get("id")));
		}
		rel.put("status", "1");
		rel.put("addtime", String.valueOf(now()));
		return ok("添加成功", null);
	}

	private static Map<String, Object> newRelation(Store s, String merchantUid, String did) {
		Map<String, Object> rel = new LinkedHashMap<String, Object>();
		rel.put("id", s.nextId("distributors", "id"));
		rel.put("uid", merchantUid);
		rel.put("did", did);
		rel.put("status", "0");
		rel.put("num", null);
		rel.put("addtime", String.valueOf(now()));
		s.table("distributors").add(rel);
		return rel;
	}

	/** The caller becomes a distributor of the merchant uid (the merchant's code scanned). */
	private static Map<String, Object> addToDistribution(Store s, Req r) {
		Map<String, Object> me = me(s, r);
		if (me == null) {
			return fail(NOT_LOGGED_IN);
		}
		Map<String, Object> owner = s.find("users", "id", r.get("uid"));
		if (owner == null) {
			return fail("该用户不存在");
		}
		if (MerchantHandlers.merchant(s, owner) == null) {
			return fail("该用户不是商家");
		}
		if (owner == me) {
			return fail("不能成为自己的分销员");
		}
		Map<String, Object> rel = relation(s, str(owner.get("id")), str(me.get("id")));
		if (added(rel)) {
			return fail("您已是该商家的分销员");
		}
		if (rel == null) {
			rel = newRelation(s, str(owner.get("id")), str(me.get("id")));
		}
		rel.put("status", "1");
		rel.put("addtime", String.valueOf(now()));
		return ok("您已成为该商家的分销员", null);
	}

	/**
	 * Sharing a fishing place (sub_type 1) or a product (2) applies to distribute for its
	 * merchant; the merchant then adds the sharer.
	 */
	private static Map<String, Object> shareAddDister(Store s, Req r) {
		Map<String, Object> me = me(s, r);
		if (me == null) {
			return fail(NOT_LOGGED_IN);
		}
		String type = r.get("sub_type");
		String shop;
		if ("1".equals(type)) {
			shop = r.get("pid");
		} else if ("2".equals(type)) {
			Map<String, Object> item = s.find("items", "id", r.get("pid"));
			shop = item == null ? null : str(item.get("seller_id"));
		} else {
			return fail("参数错误");
		}
		Map<String, Object> owner = null;
		for (Map<String, Object> m : s.table("merchants")) {
			if ("1".equals(str(m.get("status"))) && type.equals(str(m.get("type")))
					&& shop != null && shop.equals(str(m.get("shop_id")))) {
				owner = s.find("users", "id", str(m.get("uid")));
			}
		}
		if (owner == null || owner == me) {
			return ok("分享成功", null);
		}
		Map<String, Object> rel = relation(s, str(owner.get("id")), str(me.get("id")));
		if (added(rel)) {
			return ok("分享成功", null);
		}
		if (rel == null) {
			newRelation(s, str(owner.get("id")), str(me.get("id")));
		}
		return ok("分享成功,已申请成为该商家的分销员", null);
	}

	/** A user by phone number, for the merchant to add as distributor. */
	private static Map<String, Object> searchUser(Store s, Req r) {
		Map<String, Object> me = me(s, r);
		if (me == null) {
			return fail(NOT_LOGGED_IN);
		}
		String mobile = r.get("mobile");
		if (mobile == null || !mobile.matches("1\\d{10}")) {
			return fail("请输入正确的手机号");
		}
		Map<String, Object> u = s.find("users", "mobile", mobile);
		if (u == null) {
			return fail("该用户不存在");
		}
		if (u == me) {
			return fail("不能添加自己为分销员");
		}
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("id", str(u.get("id")));
		d.put("nickname", SocialHandlers.nick(u));
		d.put("mobile", mobile);
		d.put("icon", SocialHandlers.icon(u));
		return ok("", d);
	}

	/** A share in percent as the app sends it (0 to 100, at most two decimals), else null. */
	private static String percent(String num) {
		if (num == null || !num.matches("\\d{1,3}(\\.\\d{1,2})?")) {
			return null;
		}
		double v = Double.parseDouble(num);
		if (v > 100) {
			return null;
		}
		return v == Math.rint(v) ? String.valueOf((long) v) : num;
	}

	/** type show: data.num, the share of my distributor to_uid; type modify: sets it to num. */
	private static Map<String, Object> distributorNum(Store s, Req r) {
		Map<String, Object> me = me(s, r);
		if (me == null) {
			return fail(NOT_LOGGED_IN);
		}
		if (MerchantHandlers.merchant(s, me) == null) {
			return fail(NOT_MERCHANT);
		}
		String toUid = r.get("to_uid");
		Map<String, Object> rel = toUid == null ? null : relation(s, str(me.get("id")), toUid);
		if (!added(rel)) {
			return fail("该用户不是您的分销员");
		}
		if ("show".equals(r.get("type"))) {
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("num", share(s, rel));
			return ok("", d);
		}
		if ("modify".equals(r.get("type"))) {
			String num = percent(r.get("num"));
			if (num == null) {
				return fail("请输入0-100之间的分润比例");
			}
			rel.put("num", num);
			return ok("修改成功", null);
		}
		return fail("参数错误");
	}

	/** The merchant's default share for distributors: show, or modify to num. */
	private static Map<String, Object> myDistributionNum(Store s, Req r) {
		Map<String, Object> me = me(s, r);
		if (me == null) {
			return fail(NOT_LOGGED_IN);
		}
		Map<String, Object> m = MerchantHandlers.merchant(s, me);
		if (m == null) {
			return fail(NOT_MERCHANT);
		}
		if ("show".equals(r.get("type"))) {
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("num", m.get("distribution_num") == null ? "0" : str(m.get("distribution_num")));
			return ok("", d);
		}
		if ("modify".equals(r.get("type"))) {
			String num = percent(r.get("num"));
			if (num == null) {
				return fail("请输入0-100之间的分润比例");
			}
			m.put("distribution_num", num);
			return ok("修改成功", null);
		}
		return fail("参数错误");
	}

	// ---- the shops I distribute for ----

	/**
	 * The fishing places (type 1) or tackle shops (type 2) whose merchant added me: the shop's
	 * row, did = the relation (for stopping it) and distribution = my share. "count" on top.
	 */
	private static Map<String, Object> myDistributionList(Store s, Req r) {
		Map<String, Object> me = me(s, r);
		if (me == null) {
			return fail(NOT_LOGGED_IN);
		}
		String type = r.get("type");
		if (!"1".equals(type) && !"2".equals(type)) {
			return fail("参数错误");
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> rel : s.table("distributors")) {
			if (!str(me.get("id")).equals(str(rel.get("did"))) || !added(rel)) {
				continue;
			}
			Map<String, Object> m = s.find("merchants", "uid", str(rel.get("uid")));
			if (m == null || !type.equals(str(m.get("type")))) {
				continue;
			}
			Map<String, Object> row = "1".equals(type) ? placeRow(s, str(m.get("shop_id"))) : sellerRow(s, str(m.get("shop_id")));
			if (row != null) {
				row.put("did", str(rel.get("id")));
				row.put("distribution", share(s, rel));
				rows.add(row);
			}
		}
		Map<String, Object> reply = ok("", list(rows));
		reply.put("count", String.valueOf(rows.size()));
		return reply;
	}

	/** A fishing place as the distribution list shows it, or null. */
	private static Map<String, Object> placeRow(Store s, String id) {
		Map<String, Object> p = s.find("places", "id", id);
		if (p == null) {
			return null;
		}
		Map<String, Object> c = new LinkedHashMap<String, Object>();
		c.put("id", str(p.get("id")));
		c.put("name", p.get("name"));
		c.put("address", p.get("address"));
		c.put("cover_image", p.get("cover_image"));
		c.put("price", str(p.get("price")));
		c.put("price_unit", p.get("price_unit"));
		c.put("is_certification", str(p.get("is_certification")));
		c.put("latitude", str(p.get("latitude")));
		c.put("longitude", str(p.get("longitude")));
		c.put("service_list", p.get("service_list") == null ? new ArrayList<Object>() : p.get("service_list"));
		return c;
	}

	/** A tackle shop as the distribution list shows it (name = seller_name), or null. */
	private static Map<String, Object> sellerRow(Store s, String id) {
		Map<String, Object> seller = s.find("sellers", "id", id);
		if (seller == null) {
			return null;
		}
		Map<String, Object> c = new LinkedHashMap<String, Object>();
		c.put("id", str(seller.get("id")));
		c.put("name", seller.get("seller_name"));
		c.put("address", seller.get("address"));
		c.put("cover_image", seller.get("cover_image"));
		c.put("major", seller.get("major"));
		c.put("latitude", str(seller.get("latitude")));
		c.put("longitude", str(seller.get("longitude")));
		c.put("service_list", seller.get("service_list") == null ? new ArrayList<Object>() : seller.get("service_list"));
		return c;
	}

	/** Stops distributing for the shops of the given relations (did[]). */
	private static Map<String, Object> myDistributionDelete(Store s, Req r) {
		Map<String, Object> me = me(s, r);
		if (me == null) {
			return fail(NOT_LOGGED_IN);
		}
		List<String> ids = r.list("did");
		if (ids.isEmpty()) {
			return fail("请选择删除项");
		}
		List<Map<String, Object>> gone = new ArrayList<Map<String, Object>>();
		for (String id : ids) {
			Map<String, Object> rel = s.find("distributors", "id", id);
			if (rel == null || !str(me.get("id")).equals(str(rel.get("did")))) {
				return fail("该商家不存在");
			}
			gone.add(rel);
		}
		s.table("distributors").removeAll(gone);
		return ok("删除成功", null);
	}

	// ---- group messages to distributors and welfare posts ----

	private static List<Map<String, Object>> mine(Store s, String table, Map<String, Object> me, final String timeKey) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : s.table(table)) {
			if (str(me.get("id")).equals(str(row.get("uid")))) {
				rows.add(row);
			}
		}
		Collections.sort(rows, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				int t = Long.compare(secs(b.get(timeKey)), secs(a.get(timeKey)));
				return t != 0 ? t : Long.compare(secs(b.get("id")), secs(a.get("id")));
			}
		});
		return rows;
	}

	/** My group messages: push_status "1" awaiting review, "2" sent, "3" not sent; num = recipients. */
	private static Map<String, Object> pushList(Store s, Req r) {
		Map<String, Object> me = me(s, r);
		if (me == null) {
			return fail(NOT_LOGGED_IN);
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : mine(s, "distribution_pushes", me, "push_time")) {
			Map<String, Object> c = new LinkedHashMap<String, Object>();
			c.put("id", str(p.get("id")));
			c.put("push_title", p.get("push_title") == null ? "" : p.get("push_title"));
			c.put("push_content", p.get("push_content"));
			c.put("push_status", str(p.get("push_status")));
			c.put("push_time", str(p.get("push_time")));
			c.put("num", String.valueOf(SocialHandlers.strings(p.get("user")).size()));
			rows.add(c);
		}
		return ok("", list(rows));
	}

	private static Map<String, Object> deletePush(Store s, Req r) {
		return deleteMine(s, r, "distribution_pushes", "该消息不存在");
	}

	/**
	 * A group message (title = the shop's name) to some of the users on my distributor list
	 * (user[]); it awaits review.
	 */
	private static Map<String, Object> addPush(Store s, Req r) {
		Map<String, Object> me = me(s, r);
		if (me == null) {
			return fail(NOT_LOGGED_IN);
		}
		if (MerchantHandlers.merchant(s, me) == null) {
			return fail(NOT_MERCHANT);
		}
		List<String> users = r.list("user");
		if (users.isEmpty()) {
			return fail("请选择分销成员");
		}
		for (String uid : users) {
			if (relation(s, str(me.get("id")), uid) == null) {
				return fail("请选择您的分销员");
			}
		}
		if (r.get("content") == null) {
			return fail("请填写信息内容");
		}
		Map<String, Object> p = new LinkedHashMap<String, Object>();
		p.put("id", s.nextId("distribution_pushes", "id"));
		p.put("uid", str(me.get("id")));
		p.put("push_title", r.get("title") == null ? "" : r.raw("title").trim());
		p.put("push_content", r.raw("content").trim());
		p.put("push_time", String.valueOf(now()));
		p.put("push_status", "1");
		p.put("user", new ArrayList<Object>(users));
		s.table("distribution_pushes").add(p);
		return ok("发送成功", null);
	}

	/** My welfare posts: status "1" awaiting review, "2" passed, "3" refused. */
	private static Map<String, Object> welfareList(Store s, Req r) {
		Map<String, Object> me = me(s, r);
		if (me == null) {
			return fail(NOT_LOGGED_IN);
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> w : mine(s, "welfares", me, "create_time")) {
			Map<String, Object> c = new LinkedHashMap<String, Object>();
			for (String k : new String[] { "id", "title", "intro", "telphone", "address", "create_time", "status" }) {
				c.put(k, w.get(k) == null ? "" : str(w.get(k)));
			}
			rows.add(c);
		}
		return ok("", list(rows));
	}

	private static Map<String, Object> deleteWelfare(Store s, Req r) {
		return deleteMine(s, r, "welfares", "该福利不存在");
	}

	/** Deletes the caller's own row (id = mid) from the table. */
	private static Map<String, Object> deleteMine(Store s, Req r, String table, String missing) {
		Map<String, Object> me = me(s, r);
		if (me == null) {
			return fail(NOT_LOGGED_IN);
		}
		Map<String, Object> row = s.find(table, "id", r.get("mid"));
		if (row == null || !str(me.get("id")).equals(str(row.get("uid")))) {
			return fail(missing);
		}
		s.table(table).remove(row);
		return ok("删除成功", null);
	}

	/** A welfare post of the merchant; it awaits review. */
	private static Map<String, Object> addWelfare(Store s, Req r) {
		Map<String, Object> me = me(s, r);
		if (me == null) {
			return fail(NOT_LOGGED_IN);
		}
		Map<String, Object> m = MerchantHandlers.merchant(s, me);
		if (m == null) {
			return fail(NOT_MERCHANT);
		}
		if (r.get("content") == null) {
			return fail("请填写信息内容");
		}
		Map<String, Object> w = new LinkedHashMap<String, Object>();
		w.put("id", s.nextId("welfares", "id"));
		w.put("uid", str(me.get("id")));
		w.put("title", r.get("title") == null ? str(m.get("master_name")) : r.raw("title").trim());
		w.put("intro", r.raw("content").trim());
		w.put("telphone", r.get("mobile") == null ? str(m.get("mobile")) : r.get("mobile"));
		w.put("address", r.get("address") == null ? "" : r.raw("address").trim());
		w.put("create_time", String.valueOf(now()));
		w.put("status", "1");
		s.table("welfares").add(w);
		return ok("发布成功", null);
	}

	// ---- money: account records, balance, profit shares ----

	/**
	 * The caller's account records, newest first: f_type 1 支出, 2 分润, 3 退款, 4 收入, 5 充值;
	 * f_money signed ("+12.00", "-8.00").
	 */
	private static Map<String, Object> financeList(Store s, Req r) {
		Map<String, Object> me = me(s, r);
		if (me == null) {
			return fail(NOT_LOGGED_IN);
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> f : mine(s, "finance", me, "f_time")) {
			Map<String, Object> c = new LinkedHashMap<String, Object>();
			c.put("id", str(f.get("id")));
			c.put("f_title", f.get("f_title"));
			c.put("f_money", str(f.get("f_money")));
			c.put("f_type", str(f.get("f_type")));
			c.put("f_time", str(f.get("f_time")));
			rows.add(c);
		}
		return ok("", page(r, rows, 20));
	}

	private static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	/** Income, expenses and balance from the account records; none at all is "暂无数据". */
	private static Map<String, Object> totalMoney(Store s, Req r) {
		Map<String, Object> me = me(s, r);
		if (me == null) {
			return fail(NOT_LOGGED_IN);
		}
		List<Map<String, Object>> records = mine(s, "finance", me, "f_time");
		if (records.isEmpty()) {
			return ok("暂无数据", null);
		}
		double income = 0;
		double expenses = 0;
		for (Map<String, Object> f : records) {
			double v = Double.parseDouble(str(f.get("f_money")).replace("+", ""));
			if (v >= 0) {
				income += v;
			} else {
				expenses -= v;
			}
		}
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("income", Double.valueOf(money(income)));
		d.put("expenses", Double.valueOf(money(expenses)));
		d.put("total_money", money(income - expenses));
		return ok("", d);
	}

	/**
	 * My profit shares as a distributor, newest first, within begin_time..end_time ("2024-5-1",
	 * whole days) or the recent period recently_time (week, one, three, six, twelve months).
	 */
	private static Map<String, Object> myDistributionMoney(Store s, Req r) {
		Map<String, Object> me = me(s, r);
		if (me == null) {
			return fail(NOT_LOGGED_IN);
		}
		long from = Long.MIN_VALUE;
		long to = Long.MAX_VALUE;
		String recent = r.get("recently_time");
		if (recent != null) {
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
			if ("week".equals(recent)) {
				c.add(Calendar.DAY_OF_MONTH, -7);
			} else if ("one".equals(recent)) {
				c.add(Calendar.MONTH, -1);
			} else if ("three".equals(recent)) {
				c.add(Calendar.MONTH, -3);
			} else if ("six".equals(recent)) {
				c.add(Calendar.MONTH, -6);
			} else if ("twelve".equals(recent)) {
				c.add(Calendar.MONTH, -12);
			} else {
				return fail("筛选条件有误");
			}
			from = c.getTimeInMillis() / 1000;
		}
		if (r.get("begin_time") != null || r.get("end_time") != null) {
			if (r.get("begin_time") == null) {
				return fail("请输入开始日期");
			}
			if (r.get("end_time") == null) {
				return fail("请输入结束日期");
			}
			long begin = day(r.get("begin_time"));
			long end = day(r.get("end_time"));
			if (begin < 0 || end < 0) {
				return fail("日期格式有误");
			}
			from = Math.max(from, begin);
			to = Math.min(to, end + 24 * 3600 - 1);
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : mine(s, "distribution_profits", me, "addtime")) {
			long t = secs(p.get("addtime"));
			if (t < from || t > to) {
				continue;
			}
			Map<String, Object> c = new LinkedHashMap<String, Object>();
			c.put("order_title", p.get("order_title"));
			c.put("total", str(p.get("total")));
			c.put("distribution_num", str(p.get("distribution_num")));
			c.put("distribution_money", str(p.get("distribution_money")));
			c.put("addtime", str(p.get("addtime")));
			rows.add(c);
		}
		return ok("", list(rows));
	}

	/** The start of a Beijing day "yyyy-M-d" in epoch seconds, or -1. */
	private static long day(String text) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d");
		f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		f.setLenient(false);
		try {
			return f.parse(text.trim()).getTime() / 1000;
		} catch (ParseException e) {
			return -1;
		}
	}
}
