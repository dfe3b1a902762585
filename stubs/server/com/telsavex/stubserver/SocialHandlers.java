/*
 * Registers the meet-up (约钓), official-event (官方活动) and circle web-page handlers under their
 * "circle/..." paths, each taking the Store and the Req and answering a reply map built with ok or
 * fail, or with failData, which also copies the message into "data". Meet-ups live in the "yue"
 * table, each with an "enrolled" list of user ids; their comments are in "yue_comments" and event
 * sign-ups in "activity_signups", linked by y_id and activity_id. The caller is found by
 * access_token through me(), and times are stored as epoch-second strings. secs and number turn a
 * value that is missing or not a number into 0, and parseTime turns one it cannot read into -1.
 * createYue and saveYue share the fillYue checks, but saveYue runs them on a copy and merges it
 * with putAll only after every check passes, so a rejected edit leaves the stored meet-up
 * unchanged. Pictures are base64-decoded into Store.uploads, named from that map's size, and
 * served under host + "/img/".
 */
package com.telsavex.stubserver;

import static com.telsavex.stubserver.StubServer.fail;
import static com.telsavex.stubserver.StubServer.ok;
import static com.telsavex.stubserver.StubServer.page;
import static com.telsavex.stubserver.Store.str;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Meet-ups (约钓) with their enrolments and comments, and the official events (官方活动) with
 * their sign-ups. Posts, comments on posts and follows are FishingHandlers'. Also holds the small
 * helpers the distribution and merchant areas share (caller, clock, picture uploads, user display).
 */
final class SocialHandlers {

	static final String NOT_LOGGED_IN = "请先登录";

	static void register(Map<String, StubServer.Endpoint> m) {
		m.put("circle/yue_list", SocialHandlers::yueList);
		m.put("circle/yue_show", SocialHandlers::yueShow);
		m.put("circle/is_join", SocialHandlers::isJoin);
		m.put("circle/yue_enroll", SocialHandlers::yueEnroll);
		m.put("circle/yue_comment_list", SocialHandlers::yueCommentList);
		m.put("circle/yue_comment_create", SocialHandlers::yueCommentCreate);
		m.put("circle/yue_my_list", SocialHandlers::yueMyList);
		m.put("circle/yue_to_my_list", SocialHandlers::yueToMyList);
		m.put("circle/yue_delete", SocialHandlers::yueDelete);
		m.put("circle/create_yue", SocialHandlers::createYue);
		m.put("circle/save_yue", SocialHandlers::saveYue);
		m.put("circle/hot_activity", SocialHandlers::hotActivity);
		m.put("circle/activity_show", SocialHandlers::activityShow);
		m.put("circle/is_applied", SocialHandlers::isApplied);
		m.put("circle/activity_create_pay", SocialHandlers::activityCreatePay);
		m.put("circle/my_activity", SocialHandlers::myActivity);
		m.put("circle/friend", SocialHandlers::friendPage);
	}

	// ---- meet-ups ----

	private static List<String> enrolled(Map<String, Object> y) {
		return strings(y.get("enrolled"));
	}

	private static int commentCount(Store s, Map<String, Object> y) {
		int n = 0;
		for (Map<String, Object> c : s.table("yue_comments")) {
			if (str(y.get("id")).equals(str(c.get("y_id")))) {
				n++;
			}
		}
		return n;
	}

	/** A list row of a meet-up; every key is sent, a missing picture as "". */
	private static Map<String, Object> yueRow(Store s, Map<String, Object> y) {
		Map<String, Object> c = new LinkedHashMap<String, Object>();
		c.put("id", str(y.get("id")));
		c.put("uid", str(y.get("uid")));
		c.put("y_name", y.get("y_name"));
		c.put("y_address", y.get("y_address"));
		c.put("y_create_time", str(y.get("y_create_time")));
		c.put("y_begin_time", str(y.get("y_begin_time")));
		c.put("y_end_time", str(y.get("y_end_time")));
		c.put("y_image", y.get("y_image") == null ? "" : y.get("y_image"));
		c.put("y_comment", commentCount(s, y));
		c.put("y_enroll", str(y.get("y_enroll")));
		c.put("y_enrolled", String.valueOf(enrolled(y).size()));
		return c;
	}

	private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows, final String timeKey) {
		List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(rows);
		Collections.sort(sorted, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Long.compare(secs(b.get(timeKey)), secs(a.get(timeKey)));
			}
		});
		return sorted;
	}

	/** All meet-ups, newest first; y_desc "hot" puts the most enrolled first. */
	private static Map<String, Object> yueList(Store s, Req r) {
		List<Map<String, Object>> yues = newestFirst(s.table("yue"), "y_create_time");
		if ("hot".equals(r.get("y_desc"))) {
			Collections.sort(yues, new Comparator<Map<String, Object>>() {
				@Override
				public int compare(Map<String, Object> a, Map<String, Object> b) {
					return Integer.compare(enrolled(b).size(), enrolled(a).size());
				}
			});
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> y : yues) {
			rows.add(yueRow(s, y));
		}
		return ok("", page(r, rows, 20));
	}

	private static Map<String, Object> yueShow(Store s, Req r) {
		Map<String, Object> y = s.find("yue", "id", r.get("y_id"));
		if (y == null) {
			return fail("该约钓不存在");
		}
		List<Map<String, Object>> members = new ArrayList<Map<String, Object>>();
		for (String uid : enrolled(y)) {
			Map<String, Object> u = s.find("users", "id", uid);
			Map<String, Object> e = new LinkedHashMap<String, Object>();
			e.put("name", nick(u));
			e.put("icon", icon(u));
			members.add(e);
		}
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("id", str(y.get("id")));
		d.put("y_name", y.get("y_name"));
		d.put("y_create_time", str(y.get("y_create_time")));
		d.put("y_begin_time", str(y.get("y_begin_time")));
		d.put("y_end_time", str(y.get("y_end_time")));
		d.put("y_address", y.get("y_address"));
		d.put("y_telephone", y.get("y_telephone"));
		d.put("y_content", y.get("y_content"));
		d.put("y_enroll", str(y.get("y_enroll")));
		d.put("count", String.valueOf(members.size()));
		d.put("image", y.get("y_image"));
		d.put("y_enrolled", members);
		d.put("y_comment", String.valueOf(commentCount(s, y)));
		return ok("", d);
	}

	/** is_join 1 when the caller has enrolled, else 2. */
	private static Map<String, Object> isJoin(Store s, Req r) {
		Map<String, Object> me = me(s, r);
		if (me == null) {
			return fail(NOT_LOGGED_IN);
		}
		Map<String, Object> y = s.find("yue", "id", r.get("y_id"));
		if (y == null) {
			return fail("该约钓不存在");
		}
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("is_join", enrolled(y).contains(str(me.get("id"))) ? 1 : 2);
		return ok("", d);
	}

	/** Enrols the caller; "data" is always sent (the app's WebResult(String) reads it). */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> yueEnroll(Store s, Req r) {
		Map<String, Object> me = me(s, r);
		if (me == null) {
			return failData(NOT_LOGGED_IN);
		}
		Map<String, Object> y = s.find("yue", "id", r.get("y_id"));
		if (y == null) {
			return failData("该约钓不存在");
		}
		String uid = str(me.get("id"));
		List<String> members = enrolled(y);
		int limit = number(y.get("y_enroll"));
		if (uid.equals(str(y.get("uid")))) {
			return failData("不能应约自己发起的约钓");
		}
		if (members.contains(uid)) {
			return failData("您已应约");
		}
		if (secs(y.get("y_end_time")) < now()) {
			return failData("该约钓已结束");
		}
		if (limit > 0 && members.size() >= limit) {
			return failData("应约已满");
		}
		((List<Object>) y.get("enrolled")).add(uid);
		return ok("应约成功", new LinkedHashMap<String, Object>());
	}

	private static Map<String, Object> yueCommentList(Store s, Req r) {
		Map<String, Object> y = s.find("yue", "id", r.get("y_id"));
		if (y == null) {
			return fail("该约钓不存在");
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : newestFirst(s.table("yue_comments"), "create_time")) {
			if (!str(y.get("id")).equals(str(c.get("y_id")))) {
				continue;
			}
			Map<String, Object> u = s.find("users", "id", str(c.get("uid")));
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("id", str(c.get("id")));
			row.put("uid", str(c.get("uid")));
			// shown as it comes: display text, not seconds
			row.put("create_time", clock(secs(c.get("create_time")), "yyyy-MM-dd HH:mm"));
			row.put("comment", c.get("comment"));
			row.put("nickname", nick(u));
			row.put("icon", icon(u));
			row.put("comment_img", strings(c.get("comment_img")));
			rows.add(row);
		}
		return ok("", page(r, rows, 20));
	}

	/** A comment with pictures (comment_img[] as base64 data URIs) on a meet-up. */
	private static Map<String, Object> yueCommentCreate(Store s, Req r) {
		Map<String, Object> me = me(s, r);
		if (me == null) {
			return fail(NOT_LOGGED_IN);
		}
		Map<String, Object> y = s.find("yue", "id", r.get("y_id"));
		if (y == null) {
			return fail("该约钓不存在");
		}
		List<String> pictures = r.list("comment_img");
		if (r.get("comment") == null && pictures.isEmpty()) {
			return fail("请输入内容");
		}
		List<String> urls = saveImages(s, pictures, "yue_comment");
		if (urls == null) {
			return fail("图片数据有误");
		}
		Map<String, Object> c = new LinkedHashMap<String, Object>();
		c.put("id", s.nextId("yue_comments", "id"));
		c.put("y_id", str(y.get("id")));
		c.put("uid", str(me.get("id")));
		c.put("comment", r.get("comment") == null ? "" : r.raw("comment"));
		c.put("comment_img", urls);
		c.put("create_time", String.valueOf(now()));
		s.table("yue_comments").add(c);
		return ok("发布成功", null);
	}

	/** My meet-ups (created by me), y_enrolled as a count. */
	private static Map<String, Object> yueMyList(Store s, Req r) {
		Map<String, Object> me = me(s, r);
		if (me == null) {
			return fail(NOT_LOGGED_IN);
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> y : newestFirst(s.table("yue"), "y_create_time")) {
			if (str(me.get("id")).equals(str(y.get("uid")))) {
				rows.add(yueRow(s, y));
			}
		}
		return ok("", page(r, rows, 20));
	}

	/** The meet-ups I enrolled in. */
	private static Map<String, Object> yueToMyList(Store s, Req r) {
		Map<String, Object> me = me(s, r);
		if (me == null) {
			return fail(NOT_LOGGED_IN);
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> y : newestFirst(s.table("yue"), "y_create_time")) {
			if (enrolled(y).contains(str(me.get("id")))) {
				rows.add(yueRow(s, y));
			}
		}
		return ok("", page(r, rows, 20));
	}

	/**
	 * d_type 1 deletes a meet-up of mine (with its comments), d_type 2 withdraws my enrolment.
	 * "data" carries the message text in both outcomes (CommissionedFragment toasts it).
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> yueDelete(Store s, Req r) {
		Map<String, Object> me = me(s, r);
		if (me == null) {
			return failData(NOT_LOGGED_IN);
		}
		Map<String, Object> y = s.find("yue", "id", r.get("id"));
		if (y == null) {
			return failData("该约钓不存在");
		}
		String uid = str(me.get("id"));
		String type = r.get("d_type");
		if ("1".equals(type)) {
			if (!uid.equals(str(y.get("uid")))) {
				return failData("只能删除自己发起的约钓");
			}
			s.table("yue").remove(y);
			for (Iterator<Map<String, Object>> it = s.table("yue_comments").iterator(); it.hasNext();) {
				if (str(y.get("id")).equals(str(it.next().get("y_id")))) {
					it.remove();
				}
			}
			return ok("删除成功", "删除成功");
		}
		if ("2".equals(type)) {
			if (!((List<Object>) y.get("enrolled")).remove(uid)) {
				return failData("您未应约该约钓");
			}
			return ok("取消应约成功", "取消应约成功");
		}
		return failData("参数错误");
	}

	private static Map<String, Object> failData(String info) {
		Map<String, Object> m = fail(info);
		m.put("data", info);
		return m;
	}

	/** Launches a meet-up; y_num is the enrolment limit (missing = no limit). */
	private static Map<String, Object> createYue(Store s, Req r) {
		Map<String, Object> me = me(s, r);
		if (me == null) {
			return fail(NOT_LOGGED_IN);
		}
		Map<String, Object> y = new LinkedHashMap<String, Object>();
		y.put("id", s.nextId("yue", "id"));
		y.put("uid", str(me.get("id")));
		y.put("y_create_time", String.valueOf(now()));
		y.put("enrolled", new ArrayList<Object>());
		String error = fillYue(s, r, y);
		if (error != null) {
			return fail(error);
		}
		s.table("yue").add(y);
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("id", y.get("id"));
		return ok("发起成功", d);
	}

	/** Edits a meet-up of mine (y_id); a new y_image replaces the picture. */
	private static Map<String, Object> saveYue(Store s, Req r) {
		Map<String, Object> me = me(s, r);
		if (me == null) {
			return fail(NOT_LOGGED_IN);
		}
		Map<String, Object> y = s.find("yue", "id", r.get("y_id"));
		if (y == null) {
			return fail("该约钓不存在");
		}
		if (!str(me.get("id")).equals(str(y.get("uid")))) {
			return fail("只能修改自己发起的约钓");
		}
		Map<String, Object> edited = new LinkedHashMap<String, Object>(y);
		String error = fillYue(s, r, edited);
		if (error != null) {
			return fail(error);
		}
		int limit = number(edited.get("y_enroll"));
		if (limit > 0 && limit < enrolled(y).size()) {
			return fail("应约人数不能少于已应约人数");
		}
		y.putAll(edited);
		return ok("保存成功", null);
	}

	/** Checks the form of create_yue/save_yue and copies it into y; the error text, or null. */
	private static String fillYue(Store s, Req r, Map<String, Object> y) {
		if (r.get("y_name") == null) {
			return "请输入约钓标题";
		}
		if (r.get("y_address") == null) {
			return "请输入约钓地址";
		}
		long begin = parseTime(r.get("y_begin_time"));
		long end = parseTime(r.get("y_end_time"));
		if (begin < 0) {
			return "请选择开始时间";
		}
		if (end < 0) {
			return "请选择结束时间";
		}
		if (end <= begin) {
			return "结束时间不能早于开始时间";
		}
		if (r.get("telephone") == null) {
			return "请输入联系电话";
		}
		String limit = r.get("y_num");
		if (limit != null && !limit.matches("\\d+")) {
			return "请输入正确的人数";
		}
		String picture = null;
		if (r.get("y_image") != null) {
			picture = saveImage(s, r.raw("y_image"), "yue");
			if (picture == null) {
				return "图片数据有误";
			}
		}
		y.put("y_name", r.raw("y_name").trim());
		y.put("y_address", r.raw("y_address").trim());
		y.put("y_begin_time", String.valueOf(begin));
		y.put("y_end_time", String.valueOf(end));
		y.put("y_telephone", r.get("telephone"));
		y.put("y_content", r.raw("y_content") == null ? "" : r.raw("y_content").trim());
		y.put("y_enroll", limit == null ? "0" : String.valueOf(Integer.parseInt(limit)));
		if (picture != null) {
			y.put("y_image", picture);
		}
		return null;
	}

	// ---- official events ----

	/** Rank of act_type on the featured rows: 置顶 (3, 0), then 热门 (1), then 精选 (2). */
	private static int featuredRank(Map<String, Object> a) {
		String t = str(a.get("act_type"));
		return "3".equals(t) || "0".equals(t) ? 0 : "1".equals(t) ? 1 : "2".equals(t) ? 2 : 3;
	}

	/**
	 * The official events, newest first. With is_index (the meet-up hub's featured rows) only the
	 * ones not yet ended, ranked by act_type, and none at all is status 0.
	 */
	private static Map<String, Object> hotActivity(Store s, Req r) {
		List<Map<String, Object>> acts = newestFirst(s.table("activities"), "begin_time");
		boolean featured = r.get("is_index") != null;
		if (featured) {
			for (Iterator<Map<String, Object>> it = acts.iterator(); it.hasNext();) {
				if (secs(it.next().get("end_time")) < now()) {
					it.remove();
				}
			}
			Collections.sort(acts, new Comparator<Map<String, Object>>() {
				@Override
				public int compare(Map<String, Object> a, Map<String, Object> b) {
					return Integer.compare(featuredRank(a), featuredRank(b));
				}
			});
			if (acts.isEmpty()) {
				return fail("暂无活动");
			}
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : acts) {
			Map<String, Object> c = new LinkedHashMap<String, Object>();
			c.put("id", str(a.get("id")));
			c.put("act_title", a.get("act_title"));
			c.put("act_type", str(a.get("act_type")));
			c.put("begin_time", str(a.get("begin_time")));
			c.put("end_time", str(a.get("end_time")));
			c.put("address", a.get("address"));
			c.put("act_img", a.get("act_img") == null ? "" : a.get("act_img"));
			rows.add(c);
		}
		return ok("", page(r, rows, 20));
	}

	private static int signups(Store s, Map<String, Object> a) {
		int n = 0;
		for (Map<String, Object> sign : s.table("activity_signups")) {
			if (str(a.get("id")).equals(str(sign.get("activity_id")))) {
				n += Math.max(1, number(sign.get("num")));
			}
		}
		return n;
	}

	private static Map<String, Object> activityShow(Store s, Req r) {
		Map<String, Object> a = s.find("activities", "id", r.get("aid"));
		if (a == null) {
			return fail("该活动不存在");
		}
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("id", str(a.get("id")));
		d.put("act_title", a.get("act_title"));
		d.put("act_type", str(a.get("act_type")));
		d.put("begin_time", str(a.get("begin_time")));
		d.put("end_time", str(a.get("end_time")));
		d.put("address", a.get("address"));
		d.put("act_money", str(a.get("act_money")));
		d.put("act_content", a.get("act_content"));
		d.put("act_img", a.get("act_img") == null ? "" : a.get("act_img"));
		d.put("sign_count", String.valueOf(signups(s, a)));
		return ok("", d);
	}

	private static Map<String, Object> signup(Store s, Map<String, Object> a, Map<String, Object> me) {
		for (Map<String, Object> sign : s.table("activity_signups")) {
			if (str(a.get("id")).equals(str(sign.get("activity_id")))
					&& str(me.get("id")).equals(str(sign.get("uid")))) {
				return sign;
			}
		}
		return null;
	}

	/** is_applied: first character "1" once the event has ended, second "1" once I signed up. */
	private static Map<String, Object> isApplied(Store s, Req r) {
		Map<String, Object> me = me(s, r);
		if (me == null) {
			return fail(NOT_LOGGED_IN);
		}
		Map<String, Object> a = s.find("activities", "id", r.get("activity_id"));
		if (a == null) {
			return fail("该活动不存在");
		}
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("is_applied", (secs(a.get("end_time")) < now() ? "1" : "0") + (signup(s, a, me) != null ? "1" : "0"));
		return ok("", d);
	}

	/** Signs the caller up for an event (num places, default 1). */
	private static Map<String, Object> activityCreatePay(Store s, Req r) {
		Map<String, Object> me = me(s, r);
		if (me == null) {
			return fail(NOT_LOGGED_IN);
		}
		Map<String, Object> a = s.find("activities", "id", r.get("activity_id"));
		if (a == null) {
			return fail("该活动不存在");
		}
		if (secs(a.get("end_time")) < now()) {
			return fail("活动已结束");
		}
		if (signup(s, a, me) != null) {
			return fail("您已报名该活动");
		}
		String num = r.get("num");
		if (num != null && !num.matches("[1-9]\\d*")) {
			return fail("请输入正确的报名人数");
		}
		Map<String, Object> sign = new LinkedHashMap<String, Object>();
		sign.put("id", s.nextId("activity_signups", "id"));
		sign.put("activity_id", str(a.get("id")));
		sign.put("uid", str(me.get("id")));
		sign.put("num", num == null ? "1" : num);
		sign.put("addtime", String.valueOf(now()));
		s.table("activity_signups").add(sign);
		return ok("报名成功", null);
	}

	/** The events I signed up for, latest sign-up first. */
	private static Map<String, Object> myActivity(Store s, Req r) {
		Map<String, Object> me = me(s, r);
		if (me == null) {
			return fail(NOT_LOGGED_IN);
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> sign : newestFirst(s.table("activity_signups"), "addtime")) {
			Map<String, Object> a = s.find("activities", "id", str(sign.get("activity_id")));
			if (a == null || !str(me.get("id")).equals(str(sign.get("uid")))) {
				continue;
			}
			Map<String, Object> c = new LinkedHashMap<String, Object>();
			c.put("activity_id", str(a.get("id")));
			c.put("a_title", a.get("act_title"));
			c.put("a_begin_time", str(a.get("begin_time")));
			c.put("a_end_time", str(a.get("end_time")));
			c.put("a_logo", a.get("act_img") == null ? "" : a.get("act_img"));
			c.put("num", str(sign.get("num")));
			rows.add(c);
		}
		return ok("", page(r, rows, 20));
	}

	// ---- the circle's web page (DiaoYouFragment) ----

	private static String esc(Object o) {
		String v = o == null ? "" : str(o);
		return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * circle/friend: the posts, newest first, as a web page; with trend_id one post and its
	 * comments. The page talks to the app's bridge "login": login.login() when a guest taps 登录,
	 * login.labels(2) on a post's page (the back key then calls goBack, which returns to the list).
	 */
	private static Map<String, Object> friendPage(Store s, Req r) {
		Map<String, Object> me = me(s, r);
		String token = me == null ? "" : "&access_token=" + esc(r.get("access_token"));
		StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>钓友圈</title>"
				+ "<script>function goBack(n){history.back();}</script></head><body>");
		Map<String, Object> one = s.find("trends", "trend_id", r.get("trend_id"));
		h.append("<script>if(window.login)login.labels(").append(one == null ? 0 : 2).append(");</script>");
		if (me == null) {
			h.append("<p><a href=\"javascript:login.login()\">登录</a>后可点赞和评论</p>");
		}
		for (Map<String, Object> t : newestFirst(s.table("trends"), "trend_time")) {
			if (one != null && one != t) {
				continue;
			}
			h.append("<div><b>").append(esc(nick(s.find("users", "id", str(t.get("creat_id"))))))
					.append("</b> ").append(clock(secs(t.get("trend_time")), "yyyy-MM-dd HH:mm"))
					.append("<p>").append(esc(t.get("trend_text"))).append("</p>");
			for (String img : strings(t.get("trend_img"))) {
				h.append("<img width=\"100\" src=\"").append(esc(img)).append("\">");
			}
			h.append("<p>赞 ").append(strings(t.get("praised_by")).size()).append(" · <a href=\"friend?trend_id=")
					.append(esc(t.get("trend_id"))).append(token).append("\">评论 ")
					.append(esc(t.get("comment"))).append("</a></p></div>");
		}
		if (one != null) {
			for (Map<String, Object> c : newestFirst(s.table("trend_comments"), "creat_time")) {
				if (str(one.get("trend_id")).equals(str(c.get("trend_id")))) {
					h.append("<p>").append(esc(nick(s.find("users", "id", str(c.get("uid")))))).append("：")
							.append(esc(c.get("text"))).append("</p>");
				}
			}
		}
		Map<String, Object> reply = ok("", null);
		reply.put(StubServer.HTML, h.append("</body></html>").toString());
		return reply;
	}

	// ---- shared helpers ----

	/** The caller by access_token, or null. */
	static Map<String, Object> me(Store s, Req r) {
		return s.user(r.get("access_token"));
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** Epoch seconds of a stored value, 0 when missing or not a number. */
	static long secs(Object o) {
		String v = str(o);
		try {
			return v == null ? 0 : Long.parseLong(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A stored count or limit as an int, 0 when missing or not a number. */
	static int number(Object o) {
		String v = str(o);
		try {
			return v == null ? 0 : (int) Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Epoch seconds as Beijing clock text. */
	static String clock(long secs, String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return f.format(new Date(secs * 1000));
	}

	/**
	 * A time the app sends: epoch seconds (or milliseconds), or Beijing clock text
	 * ("yyyy-MM-dd HH:mm[:ss]", "yyyy-MM-dd", also with 年月日). -1 when it is none of these.
	 */
	static long parseTime(String v) {
		if (v == null) {
			return -1;
		}
		if (v.matches("\\d{9,13}")) {
			long n = Long.parseLong(v);
			return v.length() > 11 ? n / 1000 : n;
		}
		String text = v.replace('年', '-').replace('月', '-').replace("日", "").replace('/', '-').trim();
		for (String pattern : new String[] { "yyyy-M-d H:m:s", "yyyy-M-d H:m", "yyyy-M-d" }) {
			SimpleDateFormat f = new SimpleDateFormat(pattern);
			f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
			f.setLenient(false);
			try {
				Date d = f.parse(text.replaceAll("\\s+", " "));
				return d.getTime() / 1000;
			} catch (ParseException e) {
				// tries the next form
			}
		}
		return -1;
	}

	static String nick(Map<String, Object> u) {
		if (u == null) {
			return "";
		}
		String n = str(u.get("nickname"));
		return n == null || n.length() == 0 ? "钓友" + str(u.get("id")) : n;
	}

	static String icon(Map<String, Object> u) {
		String a = u == null ? null : str(u.get("avatar"));
		return a == null ? "" : a;
	}

	@SuppressWarnings("unchecked")
	static List<String> strings(Object list) {
		List<String> out = new ArrayList<String>();
		if (list instanceof List) {
			for (Object o : (List<Object>) list) {
				out.add(str(o));
			}
		}
		return out;
	}

	/**
	 * Keeps a picture the app sent as a base64 data URI ("data:image/jpeg;base64,…") and answers
	 * the URL it is served under, or null when the data is not a picture.
	 */
	static String saveImage(Store s, String data, String prefix) {
		if (data == null || data.indexOf("base64,") < 0) {
			return null;
		}
		byte[] bytes;
		try {
			bytes = Base64.getMimeDecoder().decode(data.substring(data.indexOf("base64,") + 7).trim());
		} catch (IllegalArgumentException e) {
			return null;
		}
		if (bytes.length == 0) {
			return null;
		}
		// "up_" keeps uploads apart from the seed's picture names, which the server also serves
		String name = "up_" + prefix + "_" + (s.uploads.size() + 1) + ".jpg";
		s.uploads.put(name, bytes);
		return s.host + "/img/" + name;
	}

	/** saveImage for each picture; null when one of them is not a picture. */
	static List<String> saveImages(Store s, List<String> pictures, String prefix) {
		List<String> urls = new ArrayList<String>();
		for (String p : pictures) {
			String u = saveImage(s, p, prefix);
			if (u == null) {
				return null;
			}
			urls.add(u);
		}
		return urls;
	}
}
