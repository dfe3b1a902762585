package com.telsavex.stubserver;

import static com.telsavex.stubserver.StubServer.fail;
import static com.telsavex.stubserver.StubServer.ok;
import static com.telsavex.stubserver.StubServer.page;
import static com.telsavex.stubserver.StubServer.sized;
import static com.telsavex.stubserver.Store.str;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fishing places, tackle shops and their products in detail: a shop's page, follows (likes) of
 * places and shops, a guide's page, product lines, one product, a merchant's own products, and a
 * user's catches (posts) with their comments, new posts with photos and deleting a post.
 */
final class FishingHandlers {

	static void register(Map<String, StubServer.Endpoint> m) {
		m.put("seller/get_seller_info", FishingHandlers::sellerInfo);
		m.put("follow/insert_follow", FishingHandlers::insertFollow);
		m.put("follow/my_follow", FishingHandlers::myFollow);
		m.put("circle/guide_show", FishingHandlers::guideShow);
		m.put("fishing_place/get_product_line", FishingHandlers::productLine);
		m.put("item/get_item", FishingHandlers::item);
		m.put("master_tackle/show_goods_list", FishingHandlers::showGoodsList);
		m.put("user/my_gains", FishingHandlers::myGains);
		m.put("circle/get_gains", FishingHandlers::getGains);
		m.put("circle/trend_info_show", FishingHandlers::trendInfoShow);
		m.put("circle/send", FishingHandlers::send);
		m.put("circle/create", FishingHandlers::create);
		m.put("user/trend_delete", FishingHandlers::trendDelete);
	}

	private static final String NOT_LOGGED_IN = "请先登录";

	// ---- tackle shops ----

	/** A shop's page: its pictures, phones, products, the other shops of its city and the places near it. */
	private static Map<String, Object> sellerInfo(Store s, Req r) {
		Map<String, Object> seller = s.find("sellers", "id", r.get("seller_id"));
		if (seller == null) {
			return fail("该店铺不存在");
		}
		String id = str(seller.get("id"));
		Map<String, Object> info = s.find("seller_info", "id", id);
		Map<String, Object> c = new LinkedHashMap<String, Object>(seller);
		c.put("content", info == null ? "" : info.get("content"));
		List<String> images = new ArrayList<String>();
		if (info != null && info.get("image_list") != null) {
			for (Object i : (List<?>) info.get("image_list")) {
				images.add(sized(i, r));
			}
		}
		c.put("image_list", images);
		List<String> phones = new ArrayList<String>();
		String tel = str(seller.get("telephone"));
		if (tel != null) {
			for (String p : tel.split(",")) {
				if (p.trim().length() > 0) {
					phones.add(p.trim());
				}
			}
		}
		c.put("telephone", phones);
		Map<String, Object> user = s.user(r.get("access_token"));
		c.put("follow_num", String.valueOf(followers(s, "2", id)));
		c.put("is_follow", user != null && follows(s, str(user.get("id")), "2", id) ? 1 : 0);

		List<Map<String, Object>> cityWide = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> other : s.table("sellers")) {
			if (!id.equals(str(other.get("id"))) && str(seller.get("region_id")).equals(str(other.get("region_id")))) {
				Map<String, Object> w = new LinkedHashMap<String, Object>();
				w.put("seller_id", str(other.get("id")));
				w.put("seller_name", other.get("seller_name"));
				cityWide.add(w);
			}
		}
		c.put("city_wide", cityWide);

		List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> item : s.table("items")) {
			if (id.equals(str(item.get("seller_id")))) {
				Map<String, Object> g = new LinkedHashMap<String, Object>();
				g.put("id", str(item.get("id")));
				g.put("item_name", item.get("name"));
				g.put("seller_name", item.get("name"));
				g.put("icon_image", sized(item.get("image"), r));
				g.put("price", item.get("price"));
				goods.add(g);
			}
		}
		c.put("goods_center", goods);

		// the fishing places of the shop's city, nearest first
		final Map<Map<String, Object>, Double> km = new LinkedHashMap<Map<String, Object>, Double>();
		for (Map<String, Object> p : s.table("places")) {
			if (s.inRegion(p.get("region_id"), str(seller.get("region_id")))) {
				km.put(p, distanceKm(seller, p));
			}
		}
		List<Map<String, Object>> near = new ArrayList<Map<String, Object>>(km.keySet());
		Collections.sort(near, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Double.compare(km.get(a), km.get(b));
			}
		});
		List<Map<String, Object>> fishing = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : near) {
			Map<String, Object> f = new LinkedHashMap<String, Object>();
			f.put("id", str(p.get("id")));
			f.put("fishing_name", p.get("name"));
			f.put("address", p.get("address"));
			f.put("cover_image", p.get("cover_image"));
			f.put("distance", String.format("%.1fkm", km.get(p)));
			f.put("service_list", p.get("service_list"));
			fishing.add(f);
		}
		c.put("fishing", fishing);
		return ok("", c);
	}

	private static double distanceKm(Map<String, Object> a, Map<String, Object> b) {
		double lat1 = Math.toRadians(Double.parseDouble(str(a.get("latitude"))));
		double lat2 = Math.toRadians(Double.parseDouble(str(b.get("latitude"))));
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(Double.parseDouble(str(b.get("longitude"))) - Double.parseDouble(str(a.get("longitude"))));
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371.0 * 2 * Math.asin(Math.sqrt(h));
	}

	// ---- follows: type 1 a fishing place, type 2 a tackle shop ----

	private static int followers(Store s, String type, String fid) {
		int n = 0;
		for (Map<String, Object> f : s.table("follows")) {
			if (type.equals(str(f.get("type"))) && fid.equals(str(f.get("fid")))) {
				n++;
			}
		}
		return n;
	}

	private static boolean follows(Store s, String uid, String type, String fid) {
		for (Map<String, Object> f : s.table("follows")) {
			if (uid.equals(str(f.get("uid"))) && type.equals(str(f.get("type"))) && fid.equals(str(f.get("fid")))) {
				return true;
			}
		}
		return false;
	}

	/** Follows each given place or shop, or takes back the follow where there is one. */
	private static Map<String, Object> insertFollow(Store s, Req r) {
		Map<String, Object> user = s.user(r.get("access_token"));
		if (user == null) {
			return fail(NOT_LOGGED_IN);
		}
		String type = r.get("type");
		if (!"1".equals(type) && !"2".equals(type)) {
			return fail("关注类型有误");
		}
		Set<String> fids = new LinkedHashSet<String>(r.list("fid"));
		if (fids.isEmpty()) {
			return fail("请选择关注对象");
		}
		for (String fid : fids) {
			if (s.find("1".equals(type) ? "places" : "sellers", "id", fid) == null) {
				return fail("1".equals(type) ? "该钓场不存在" : "该店铺不存在");
			}
		}
		String uid = str(user.get("id"));
		int added = 0;
		for (String fid : fids) {
			boolean removed = false;
			for (Iterator<Map<String, Object>> it = s.table("follows").iterator(); it.hasNext();) {
				Map<String, Object> f = it.next();
				if (uid.equals(str(f.get("uid"))) && type.equals(str(f.get("type"))) && fid.equals(str(f.get("fid")))) {
					it.remove();
					removed = true;
				}
			}
			if (!removed) {
				Map<String, Object> f = new LinkedHashMap<String, Object>();
				f.put("uid", uid);
				f.put("type", type);
				f.put("fid", fid);
				s.table("follows").add(f);
				added++;
			}
		}
		return ok(added == fids.size() ? "关注成功" : added == 0 ? "已取消关注" : "操作成功", null);
	}

	/** The caller's followed places (type 1) or shops (type 2). */
	private static Map<String, Object> myFollow(Store s, Req r) {
		Map<String, Object> user = s.user(r.get("access_token"));
		if (user == null) {
			return fail(NOT_LOGGED_IN);
		}
		String type = r.get("type");
		if (!"1".equals(type) && !"2".equals(type)) {
			return fail("关注类型有误");
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> f : s.table("follows")) {
			if (!str(user.get("id")).equals(str(f.get("uid"))) || !type.equals(str(f.get("type")))) {
				continue;
			}
			if ("1".equals(type)) {
				Map<String, Object> p = s.find("places", "id", str(f.get("fid")));
				if (p != null) {
					Map<String, Object> c = new LinkedHashMap<String, Object>();
					for (String k : new String[] { "id", "name", "is_certification", "price", "price_unit", "address",
							"cover_image", "latitude", "longitude", "service_list" }) {
						c.put(k, p.get(k));
					}
					rows.add(c);
				}
			} else {
				Map<String, Object> seller = s.find("sellers", "id", str(f.get("fid")));
				if (seller != null) {
					Map<String, Object> c = new LinkedHashMap<String, Object>();
					c.put("id", str(seller.get("id")));
					c.put("name", seller.get("seller_name"));
					c.put("address", seller.get("address"));
					c.put("cover_image", seller.get("cover_image"));
					c.put("latitude", seller.get("latitude"));
					c.put("longitude", seller.get("longitude"));
					c.put("service_list", seller.get("service_list"));
					rows.add(c);
				}
			}
		}
		return ok("", page(r, rows, 100000));
	}

	// ---- guides, product lines and products ----

	private static Map<String, Object> guideShow(Store s, Req r) {
		Map<String, Object> g = s.find("guides", "id", r.get("guide_id"));
		if (g == null) {
			return fail("该导钓不存在");
		}
		return ok("", new LinkedHashMap<String, Object>(g));
	}

	/** One product line (ticket kind) of a fishing place, with its terms of use. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> productLine(Store s, Req r) {
		String id = r.get("product_id");
		for (Map<String, Object> p : s.table("places")) {
			if (p.get("product_line") == null) {
				continue;
			}
			for (Map<String, Object> line : (List<Map<String, Object>>) p.get("product_line")) {
				if (id != null && id.equals(str(line.get("id")))) {
					Map<String, Object> c = new LinkedHashMap<String, Object>(line);
					Map<String, Object> terms = s.find("product_lines", "id", id);
					for (String k : new String[] { "begin_time", "end_time", "use_begin", "use_end", "method" }) {
						c.put(k, terms == null ? "" : terms.get(k));
					}
					c.put("fishing_place_id", str(p.get("id")));
					c.put("fishing_place_name", p.get("name"));
					return ok("", c);
				}
			}
		}
		return fail("该产品不存在");
	}

	/** A product with its details, category and brand names. */
	private static Map<String, Object> itemRow(Store s, Map<String, Object> item, Req r) {
		Map<String, Object> c = new LinkedHashMap<String, Object>(item);
		Map<String, Object> d = s.find("item_details", "id", str(item.get("id")));
		if (d != null) {
			for (Map.Entry<String, Object> e : d.entrySet()) {
				if (!c.containsKey(e.getKey())) {
					c.put(e.getKey(), e.getValue());
				}
			}
		}
		Map<String, Object> category = s.find("item_categories", "id", str(item.get("category_id")));
		Map<String, Object> brand = s.find("brands", "id", str(item.get("brand_id")));
		c.put("category_name", category == null ? "" : category.get("name"));
		c.put("brand_name", brand == null ? "" : brand.get("name"));
		List<String> images = new ArrayList<String>();
		if (c.get("images") != null) {
			for (Object i : (List<?>) c.get("images")) {
				images.add(sized(i, r));
			}
		}
		c.put("images", images);
		return c;
	}

	private static Map<String, Object> item(Store s, Req r) {
		Map<String, Object> item = s.find("items", "id", r.get("item_id"));
		if (item == null) {
			return fail("该商品不存在");
		}
		return ok("", itemRow(s, item, r));
	}

	/** The products of the caller's own shop: on sale (enabled_type 1) or off the shelf (2). */
	private static Map<String, Object> showGoodsList(Store s, Req r) {
		Map<String, Object> user = s.user(r.get("access_token"));
		if (user == null) {
			return fail(NOT_LOGGED_IN);
		}
		Map<String, Object> shop = s.find("seller_info", "uid", str(user.get("id")));
		if (shop == null) {
			return fail("您还没有店铺");
		}
		String enabled = r.get("enabled_type");
		String keyword = r.get("keyword");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> item : s.table("items")) {
			if (!str(shop.get("id")).equals(str(item.get("seller_id")))) {
				continue;
			}
			Map<String, Object> c = itemRow(s, item, r);
			if (enabled != null && !enabled.equals(str(c.get("is_enabled")))
					|| keyword != null && !str(c.get("name")).contains(keyword)) {
				continue;
			}
			rows.add(c);
		}
		return ok("", page(r, rows, 20));
	}

	// ---- catches (posts) and their comments ----

	private static List<Map<String, Object>> trendsOf(Store s, String uid) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : s.table("trends")) {
			if (uid.equals(str(t.get("creat_id")))) {
				rows.add(t);
			}
		}
		Collections.sort(rows, StartHandlers.NEWEST_TREND_FIRST);
		return rows;
	}

	private static Map<String, Object> gains(Store s, Req r, Map<String, Object> me, String uid) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : trendsOf(s, uid)) {
			rows.add(StartHandlers.trendRow(s, t, me, String.valueOf(comments(s, str(t.get("trend_id"))).size()), 0));
		}
		Map<String, Object> reply = ok("", page(r, rows, 10));
		reply.put("time", System.currentTimeMillis() / 1000);
		return reply;
	}

	/** The caller's own posts; status 0 (with the empty page) when there are none yet. */
	private static Map<String, Object> myGains(Store s, Req r) {
		Map<String, Object> me = s.user(r.get("access_token"));
		if (me == null) {
			return fail(NOT_LOGGED_IN);
		}
		Map<String, Object> reply = gains(s, r, me, str(me.get("id")));
		if (trendsOf(s, str(me.get("id"))).isEmpty()) {
			reply.put("status", 0);
			reply.put("info", "还没有发布渔获");
		}
		return reply;
	}

	/** Another user's posts. */
	private static Map<String, Object> getGains(Store s, Req r) {
		Map<String, Object> author = s.find("users", "id", r.get("userid"));
		if (author == null) {
			return fail("该用户不存在");
		}
		return gains(s, r, s.user(r.get("access_token")), str(author.get("id")));
	}

	/** The comments of a post, newest first. */
	private static List<Map<String, Object>> comments(Store s, String trendId) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : s.table("trend_comments")) {
			if (trendId.equals(str(c.get("trend_id")))) {
				rows.add(c);
			}
		}
		Collections.sort(rows, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				int t = Long.compare(Long.parseLong(str(b.get("creat_time"))), Long.parseLong(str(a.get("creat_time"))));
				return t != 0 ? t : Long.compare(Long.parseLong(str(b.get("id"))), Long.parseLong(str(a.get("id"))));
			}
		});
		return rows;
	}

	/** One post with a page of its comments; is_good is 1 when the caller liked it, else 2. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> trendInfoShow(Store s, Req r) {
		Map<String, Object> t = s.find("trends", "trend_id", r.get("trend_id"));
		if (t == null) {
			return fail("该动态不存在");
		}
		Map<String, Object> me = s.user(r.get("access_token"));
		List<?> praised = (List<?>) t.get("praised_by");
		Map<String, Object> author = s.find("users", "id", str(t.get("creat_id")));
		Map<String, Object> createInfo = new LinkedHashMap<String, Object>();
		createInfo.put("icon", author == null ? "" : author.get("avatar"));
		createInfo.put("nickname", author == null ? "" : author.get("nickname"));
		List<Map<String, Object>> all = comments(s, str(t.get("trend_id")));
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : all) {
			Map<String, Object> writer = s.find("users", "id", str(c.get("uid")));
			Map<String, Object> inner = new LinkedHashMap<String, Object>();
			inner.put("creat_time", str(c.get("creat_time")));
			inner.put("create_id", str(c.get("uid")));
			inner.put("to_id", str(c.get("to_id")));
			inner.put("nickname", writer == null ? "" : writer.get("nickname"));
			inner.put("text", c.get("text"));
			inner.put("headimg_id", "");
			inner.put("wxheadimg", "");
			inner.put("user_icon", writer == null ? "" : writer.get("avatar"));
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("create_id", inner);
			rows.add(row);
		}
		Map<String, Object> pg = page(r, rows, 20);
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("trend_id", str(t.get("trend_id")));
		d.put("creat_id", str(t.get("creat_id")));
		d.put("trend_text", t.get("trend_text"));
		d.put("trend_time", str(t.get("trend_time")));
		d.put("trend_img", t.get("trend_img"));
		d.put("image_id", "");
		d.put("address", t.get("gps_info"));
		d.put("praise_count", String.valueOf(praised.size()));
		d.put("talk_num", String.valueOf(all.size()));
		d.put("is_good", me != null && praised.contains(str(me.get("id"))) ? 1 : 2);
		d.put("create_info", createInfo);
		d.put("comment", pg.get("list"));
		d.put("page", pg.get("page"));
		Map<String, Object> reply = ok("", d);
		reply.put("time", System.currentTimeMillis() / 1000);
		return reply;
	}

	/** Comments on a post. */
	private static Map<String, Object> send(Store s, Req r) {
		Map<String, Object> me = s.user(r.get("access_token"));
		if (me == null) {
			return fail(NOT_LOGGED_IN);
		}
		Map<String, Object> t = s.find("trends", "trend_id", r.get("trend_id"));
		if (t == null) {
			return fail("该动态不存在");
		}
		if (r.get("content") == null) {
			return fail("评论内容不能为空");
		}
		Map<String, Object> c = new LinkedHashMap<String, Object>();
		c.put("id", s.nextId("trend_comments", "id"));
		c.put("trend_id", str(t.get("trend_id")));
		c.put("uid", str(me.get("id")));
		c.put("to_id", str(t.get("creat_id")));
		c.put("text", r.raw("content").trim());
		c.put("creat_time", String.valueOf(System.currentTimeMillis() / 1000));
		s.table("trend_comments").add(c);
		t.put("comment", String.valueOf(comments(s, str(t.get("trend_id"))).size()));
		return ok("评论成功", null);
	}

	/** A new post: text, pictures sent as base64 data URIs, and where it was made. */
	private static Map<String, Object> create(Store s, Req r) {
		Map<String, Object> me = s.user(r.get("access_token"));
		if (me == null) {
			return fail(NOT_LOGGED_IN);
		}
		List<String> pictures = r.list("comment_img");
		if (r.get("comment") == null && pictures.isEmpty()) {
			return fail("请输入内容或添加图片");
		}
		List<byte[]> decoded = new ArrayList<byte[]>();
		for (String p : pictures) {
			int at = p.indexOf("base64,");
			if (at < 0) {
				return fail("图片数据有误");
			}
			try {
				decoded.add(Base64.getMimeDecoder().decode(p.substring(at + 7)));
			} catch (IllegalArgumentException e) {
				return fail("图片数据有误");
			}
		}
		String id = s.nextId("trends", "trend_id");
		List<String> urls = new ArrayList<String>();
		for (int i = 0; i < decoded.size(); i++) {
			String name = "trend_" + id + "_" + (i + 1) + ".jpg";
			s.uploads.put(name, decoded.get(i));
			urls.add(s.host + "/img/" + name + "@300w_300h");
		}
		Map<String, Object> t = new LinkedHashMap<String, Object>();
		t.put("trend_id", id);
		t.put("creat_id", str(me.get("id")));
		t.put("trend_text", r.get("comment") == null ? "" : r.raw("comment").trim());
		t.put("trend_time", String.valueOf(System.currentTimeMillis() / 1000));
		t.put("trend_img", urls);
		t.put("gps_info", r.get("gps_info") == null ? null : r.raw("gps_info").trim());
		t.put("comment", "0");
		t.put("praised_by", new ArrayList<Object>());
		s.table("trends").add(t);
		return ok("发布成功", null);
	}

	/** Deletes one of the caller's own posts with its comments. */
	private static Map<String, Object> trendDelete(Store s, Req r) {
		Map<String, Object> me = s.user(r.get("access_token"));
		if (me == null) {
			return fail(NOT_LOGGED_IN);
		}
		Map<String, Object> t = s.find("trends", "trend_id", r.get("trend_id"));
		if (t == null) {
			return fail("该动态不存在");
		}
		if (!str(me.get("id")).equals(str(t.get("creat_id")))) {
			return fail("只能删除自己的动态");
		}
		s.table("trends").remove(t);
		for (Iterator<Map<String, Object>> it = s.table("trend_comments").iterator(); it.hasNext();) {
			if (str(t.get("trend_id")).equals(str(it.next().get("trend_id")))) {
				it.remove();
			}
		}
		return ok("删除成功", null);
	}
}
