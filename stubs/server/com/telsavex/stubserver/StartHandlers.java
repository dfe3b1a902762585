/*
 * Registers the handlers for the start path and home screen: config, banners, weather, regions,
 * version, news, brands, fishing places, tackle shops, products, guides and the circle's posts and
 * likes. Most handlers filter a Store table by optional request parameters; filter() makes "0"
 * mean "any", and inRegion decides region matches. The place, shop and product lists pass their
 * keyword to remember, which removes that keyword from the caller's search history and puts it
 * back at the front. Where image URLs are rewritten with sized, each row is first copied into a
 * new LinkedHashMap, so the stored rows keep their own values. weather and news turn the seed's
 * clock or date text into epoch seconds in Asia/Shanghai time and throw IllegalStateException when
 * that text cannot be parsed. praise toggles the caller's id in a post's praised_by list.
 */
package com.telsavex.stubserver;

import static com.telsavex.stubserver.StubServer.fail;
import static com.telsavex.stubserver.StubServer.list;
import static com.telsavex.stubserver.StubServer.ok;
import static com.telsavex.stubserver.StubServer.page;
import static com.telsavex.stubserver.StubServer.sized;
import static com.telsavex.stubserver.Store.str;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * The start path and the home screen: splash, regions, weather, banners, news, categories, fishing
 * places, tackle shops and products, guides, the anglers' circle list, search suggestions and
 * history.
 */
final class StartHandlers {

	/** The page size the app sends for "everything". */
	private static final int ALL = 100000;

	static void register(Map<String, StubServer.Endpoint> m) {
		m.put("other/config", StartHandlers::config);
		m.put("other/get_banner_list", StartHandlers::bannerList);
		m.put("other/get_weather", StartHandlers::weather);
		m.put("other/search_history", StartHandlers::searchHistory);
		m.put("other/clean_search_history", StartHandlers::cleanSearchHistory);
		m.put("region/get_region", StartHandlers::region);
		m.put("region/get_province_list", StartHandlers::provinceList);
		m.put("region/get_city_list", StartHandlers::cityList);
		m.put("version/get_latest_version", StartHandlers::latestVersion);
		m.put("news/get_news_list", StartHandlers::newsList);
		m.put("news/get_news", StartHandlers::news);
		m.put("category/get_fishing_place_category_list", (s, r) -> ok("", list(s.table("place_categories"))));
		m.put("category/get_item_category_list", (s, r) -> ok("", list(s.table("item_categories"))));
		m.put("brand/get_brand_list", StartHandlers::brandList);
		m.put("fishing_place/get_fishing_place_list", StartHandlers::placeList);
		m.put("fishing_place/get_fishing_place_list_easy", StartHandlers::placeList);
		m.put("fishing_place/get_fishing_place", StartHandlers::place);
		m.put("fishing_place/get_fishing_place_keyword", StartHandlers::keywords);
		m.put("seller/get_seller_list", StartHandlers::sellerList);
		m.put("item/get_item_list", StartHandlers::itemList);
		m.put("circle/guide_list", StartHandlers::guideList);
		m.put("circle/trend_info", StartHandlers::trendList);
		m.put("circle/praise", StartHandlers::praise);
	}

	// ---- other ----

	private static Map<String, Object> config(Store s, Req r) {
		return ok("", s.object("config"));
	}

	private static Map<String, Object> bannerList(Store s, Req r) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> b : s.table("banners")) {
			if (str(b.get("type")).equals(r.get("type"))) {
				Map<String, Object> c = new LinkedHashMap<String, Object>(b);
				c.put("image_url", sized(b.get("image_url"), r));
				rows.add(c);
			}
		}
		return ok("", list(rows));
	}

	private static Map<String, Object> weather(Store s, Req r) {
		Map<String, Object> region = regionByName(s, r.get("city_name"));
		Map<String, Object> w = region == null ? null : s.find("weather", "region_id", str(region.get("id")));
		if (w == null) {
			return fail("查询不到该城市天气");
		}
		String id = str(region.get("id"));
		int places = 0;
		for (Map<String, Object> p : s.table("places")) {
			if (s.inRegion(p.get("region_id"), id)) {
				places++;
			}
		}
		// "item" counts the products of the region's tackle shops
		int items = 0;
		for (Map<String, Object> i : s.table("items")) {
			Map<String, Object> seller = s.find("sellers", "id", str(i.get("seller_id")));
			if (seller != null && s.inRegion(seller.get("region_id"), id)) {
				items++;
			}
		}
		// the tide times of the seed are clock times; the app reads them as today's epoch seconds
		List<Long> dayMax = null;
		if (w.get("tide_max") != null) {
			dayMax = new ArrayList<Long>();
			SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat full = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			day.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
			full.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
			String today = day.format(new Date());
			for (Object t : (List<?>) w.get("tide_max")) {
				try {
					dayMax.add(full.parse(today + " " + t).getTime() / 1000);
				} catch (ParseException e) {
					throw new IllegalStateException("bad tide time in seed: " + t, e);
				}
			}
		}
		Map<String, Object> tide = new LinkedHashMap<String, Object>();
		tide.put("day_max", dayMax);
		Map<String, Object> todayW = new LinkedHashMap<String, Object>();
		for (String k : new String[] { "type", "lowtemp", "hightemp", "fengxiang", "fengli" }) {
			todayW.put(k, w.get(k));
		}
		todayW.put("tide", tide);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("fishing_place", String.valueOf(places));
		data.put("item", String.valueOf(items));
		data.put("today", todayW);
		return ok("", data);
	}

	private static Map<String, Object> searchHistory(Store s, Req r) {
		Map<String, Object> user = s.user(r.get("access_token"));
		if (user == null) {
			return fail("请先登录");
		}
		List<Map<String, Object>> keys = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> h : s.table("search_history")) {
			if (str(h.get("uid")).equals(str(user.get("id")))) {
				Map<String, Object> k = new LinkedHashMap<String, Object>();
				k.put("s_key", h.get("s_key"));
				keys.add(k);
			}
		}
		return ok("", keys);
	}

	private static Map<String, Object> cleanSearchHistory(Store s, Req r) {
		Map<String, Object> user = s.user(r.get("access_token"));
		if (user == null) {
			return fail("请先登录");
		}
		for (Iterator<Map<String, Object>> it = s.table("search_history").iterator(); it.hasNext();) {
			if (str(it.next().get("uid")).equals(str(user.get("id")))) {
				it.remove();
			}
		}
		return ok("清除成功", null);
	}

	/** A real search of a logged-in user goes to the front of the user's search history. */
	private static void remember(Store s, Req r, String keyword) {
		Map<String, Object> user = s.user(r.get("access_token"));
		if (user == null || keyword == null) {
			return;
		}
		String uid = str(user.get("id"));
		List<Map<String, Object>> history = s.table("search_history");
		for (Iterator<Map<String, Object>> it = history.iterator(); it.hasNext();) {
			Map<String, Object> h = it.next();
			if (str(h.get("uid")).equals(uid) && keyword.equals(h.get("s_key"))) {
				it.remove();
			}
		}
		Map<String, Object> h = new LinkedHashMap<String, Object>();
		h.put("uid", uid);
		h.put("s_key", keyword);
		history.add(0, h);
	}

	// ---- regions and version ----

	/** A region by its name, with or without the trailing 市/省. */
	private static Map<String, Object> regionByName(Store s, String name) {
		if (name == null) {
			return null;
		}
		String n = bare(name);
		for (Map<String, Object> region : s.table("regions")) {
			if (bare(str(region.get("name"))).equals(n)) {
				return region;
			}
		}
		return null;
	}

	private static String bare(String name) {
		String n = name.trim();
		return n.endsWith("市") || n.endsWith("省") ? n.substring(0, n.length() - 1) : n;
	}

	private static Map<String, Object> region(Store s, Req r) {
		Map<String, Object> region = regionByName(s, r.get("city_name"));
		if (region == null) {
			return fail("没有找到该城市");
		}
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("region_id", str(region.get("id")));
		info.put("region_name", region.get("name"));
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("status", 1);
		m.put("info", info);
		return m;
	}

	private static Map<String, Object> provinceList(Store s, Req r) {
		List<Map<String, Object>> provinces = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> hot = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> region : s.table("regions")) {
			if ("0".equals(str(region.get("parent_id")))) {
				Map<String, Object> p = new LinkedHashMap<String, Object>();
				p.put("id", str(region.get("id")));
				p.put("name", region.get("name"));
				provinces.add(p);
			}
			if ("1".equals(str(region.get("hot")))) {
				Map<String, Object> h = new LinkedHashMap<String, Object>();
				h.put("region_id", str(region.get("id")));
				h.put("region_name", region.get("name"));
				h.put("lng", region.get("lng"));
				h.put("lat", region.get("lat"));
				hot.add(h);
			}
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("list", provinces);
		data.put("hot_city", hot);
		return ok("", data);
	}

	private static Map<String, Object> cityList(Store s, Req r) {
		String province = r.get("province_id");
		String keyword = r.get("keyword");
		if (province == null && keyword == null) {
			return fail("请选择省份或输入城市名");
		}
		List<Map<String, Object>> cities = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> region : s.table("regions")) {
			String parent = str(region.get("parent_id"));
			boolean match = province != null ? province.equals(parent)
					: !"0".equals(parent) && str(region.get("name")).contains(keyword);
			if (match) {
				Map<String, Object> c = new LinkedHashMap<String, Object>();
				c.put("id", str(region.get("id")));
				c.put("name", region.get("name"));
				c.put("lng", region.get("lng"));
				c.put("lat", region.get("lat"));
				cities.add(c);
			}
		}
		return ok("", list(cities));
	}

	private static Map<String, Object> latestVersion(Store s, Req r) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("Android", s.object("version"));
		return ok("", data);
	}

	// ---- news, categories, brands ----

	private static Map<String, Object> newsList(Store s, Req r) {
		String category = r.get("category_id");
		String region = r.get("region_id");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> n : s.table("news")) {
			if (category != null && !category.equals(str(n.get("category_id")))) {
				continue;
			}
			if (n.get("region_id") != null && !s.inRegion(n.get("region_id"), region)) {
				continue;
			}
			rows.add(n);
		}
		return ok("", page(r, rows, 20));
	}

	/** One article; its page reads update_time as epoch seconds and shows content (the intro when none is stored). */
	private static Map<String, Object> news(Store s, Req r) {
		Map<String, Object> n = s.find("news", "id", r.get("news_id"));
		if (n == null) {
			return fail("该资讯不存在");
		}
		Map<String, Object> c = new LinkedHashMap<String, Object>(n);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		day.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			c.put("update_time", String.valueOf(day.parse(str(n.get("update_time"))).getTime() / 1000));
		} catch (ParseException e) {
			throw new IllegalStateException("bad date in seed: " + n.get("update_time"), e);
		}
		if (c.get("content") == null) {
			c.put("content", n.get("intro"));
		}
		return ok("", c);
	}

	/** A web page of the association's site (a banner's outlink), from the seed's "pages". */
	static byte[] webPage(Store s, String name) {
		Map<String, Object> p = s.find("pages", "name", name);
		return p == null ? null : ("<html><head><meta charset=\"utf-8\"><title>" + p.get("title")
				+ "</title></head><body>" + p.get("html") + "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}

	private static Map<String, Object> brandList(Store s, Req r) {
		String category = r.filter("category_id");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> b : s.table("brands")) {
			if (category == null || category.equals(str(b.get("category_id")))) {
				rows.add(b);
			}
		}
		return ok("", page(r, rows, 20));
	}

	// ---- fishing places ----

	private static Map<String, Object> placeList(Store s, Req r) {
		String region = r.get("region_id");
		String type = r.filter("place_type");
		String category = r.filter("category_id");
		String keyword = r.get("keyword");
		remember(s, r, keyword);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : s.table("places")) {
			if (!s.inRegion(p.get("region_id"), region)
					|| type != null && !type.equals(str(p.get("place_type")))
					|| category != null && !category.equals(str(p.get("category_id")))
					|| keyword != null && !contains(p, keyword, "name", "address")) {
				continue;
			}
			Map<String, Object> c = new LinkedHashMap<String, Object>(p);
			c.put("cover_image", sized(p.get("cover_image"), r));
			c.put("category_icon", categoryIcon(s, p));
			rows.add(c);
		}
		return ok("", page(r, rows, 10));
	}

	private static Map<String, Object> place(Store s, Req r) {
		Map<String, Object> p = s.find("places", "id", r.get("fishing_place_id"));
		if (p == null) {
			return fail("该钓场不存在");
		}
		Map<String, Object> user = s.user(r.get("access_token"));
		int follows = 0;
		boolean mine = false;
		for (Map<String, Object> f : s.table("follows")) {
			if ("1".equals(str(f.get("type"))) && str(p.get("id")).equals(str(f.get("fid")))) {
				follows++;
				mine |= user != null && str(user.get("id")).equals(str(f.get("uid")));
			}
		}
		Map<String, Object> c = new LinkedHashMap<String, Object>(p);
		c.put("category_icon", categoryIcon(s, p));
		c.put("follow_num", String.valueOf(follows));
		c.put("is_follow", mine ? 1 : 0);
		List<String> images = new ArrayList<String>();
		for (Object i : (List<?>) p.get("image_list")) {
			images.add(sized(i, r));
		}
		c.put("image_list", images);
		c.put("product_line", sizedRows(p.get("product_line"), "image", r));
		// the place's products as they are now: the seed names them by item id
		List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
		for (Object id : (List<?>) p.get("product_good")) {
			Map<String, Object> item = s.find("items", "id", str(id));
			if (item != null) {
				goods.add(item);
			}
		}
		c.put("product_good", sizedRows(goods, "image", r));
		return ok("", c);
	}

	private static Object categoryIcon(Store s, Map<String, Object> place) {
		Map<String, Object> cat = s.find("place_categories", "id", str(place.get("category_id")));
		return cat == null ? "" : cat.get("icon");
	}

	/** Search suggestions: names of places (type 1), tackle shops (2) or products (3). */
	private static Map<String, Object> keywords(Store s, Req r) {
		String keyword = r.get("keyword");
		if (keyword == null) {
			return fail("请输入关键字");
		}
		String type = r.get("type");
		String table = "2".equals(type) ? "sellers" : "3".equals(type) ? "items" : "places";
		String field = "2".equals(type) ? "seller_name" : "name";
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : s.table(table)) {
			if (contains(row, keyword, field) && ("3".equals(type) || s.inRegion(row.get("region_id"), r.get("region_id")))) {
				Map<String, Object> k = new LinkedHashMap<String, Object>();
				k.put("keyword", row.get(field));
				rows.add(k);
			}
		}
		return ok("", page(r, rows, ALL));
	}

	// ---- tackle shops and products ----

	private static Map<String, Object> sellerList(Store s, Req r) {
		String region = r.get("region_id");
		String category = r.filter("category_id");
		String keyword = r.get("keyword");
		remember(s, r, keyword);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> seller : s.table("sellers")) {
			if (!s.inRegion(seller.get("region_id"), region)
					|| category != null && !category.equals(str(seller.get("category_id")))
					|| keyword != null && !contains(seller, keyword, "seller_name", "major", "address")) {
				continue;
			}
			Map<String, Object> c = new LinkedHashMap<String, Object>(seller);
			c.put("cover_image", sized(seller.get("cover_image"), r));
			rows.add(c);
		}
		return ok("", page(r, rows, 10));
	}

	private static Map<String, Object> itemList(Store s, Req r) {
		String category = r.filter("category_id");
		String brand = r.filter("brand_id");
		String seller = r.get("seller_id");
		String keyword = r.get("skey");
		remember(s, r, keyword);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> i : s.table("items")) {
			if (category != null && !category.equals(str(i.get("category_id")))
					|| brand != null && !brand.equals(str(i.get("brand_id")))
					|| seller != null && !seller.equals(str(i.get("seller_id")))
					|| keyword != null && !contains(i, keyword, "name")) {
				continue;
			}
			rows.add(i);
		}
		return ok("", page(r, rows, 10));
	}

	// ---- circle: guides and posts ----

	private static Map<String, Object> guideList(Store s, Req r) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : s.table("guides")) {
			if (s.inRegion(g.get("region_id"), r.get("region_id"))) {
				rows.add(g);
			}
		}
		return ok("", page(r, rows, 20));
	}

	/** Posts by trend_time, newest first. */
	static final Comparator<Map<String, Object>> NEWEST_TREND_FIRST = new Comparator<Map<String, Object>>() {
		@Override
		public int compare(Map<String, Object> a, Map<String, Object> b) {
			return Long.compare(Long.parseLong(str(b.get("trend_time"))), Long.parseLong(str(a.get("trend_time"))));
		}
	};

	/** The anglers' circle: newest posts first; is_good is 1 when the caller liked a post, else 2. */
	private static Map<String, Object> trendList(Store s, Req r) {
		Map<String, Object> me = s.user(r.get("access_token"));
		List<Map<String, Object>> trends = new ArrayList<Map<String, Object>>(s.table("trends"));
		Collections.sort(trends, NEWEST_TREND_FIRST);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : trends) {
			rows.add(trendRow(s, t, me, str(t.get("comment")), 2));
		}
		Map<String, Object> reply = ok("", page(r, rows, 20));
		reply.put("time", System.currentTimeMillis() / 1000);
		return reply;
	}

	/** A post as a list row: is_good is 1 when the caller liked it, else notLiked; comment is the given count. */
	static Map<String, Object> trendRow(Store s, Map<String, Object> t, Map<String, Object> me, String comment, int notLiked) {
		List<?> praised = (List<?>) t.get("praised_by");
		Map<String, Object> author = s.find("users", "id", str(t.get("creat_id")));
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("id", str(t.get("creat_id")));
		user.put("nickname", author == null ? "" : author.get("nickname"));
		user.put("icon", author == null ? "" : author.get("avatar"));
		Map<String, Object> c = new LinkedHashMap<String, Object>();
		c.put("trend_id", str(t.get("trend_id")));
		c.put("creat_id", str(t.get("creat_id")));
		c.put("trend_text", t.get("trend_text"));
		c.put("trend_time", str(t.get("trend_time")));
		c.put("trend_img", t.get("trend_img"));
		c.put("gps_info", t.get("gps_info"));
		c.put("comment", comment);
		c.put("praise_count", String.valueOf(praised.size()));
		c.put("is_good", me != null && praised.contains(str(me.get("id"))) ? 1 : notLiked);
		c.put("user", user);
		return c;
	}

	/** Likes a post, or takes the like back. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> praise(Store s, Req r) {
		Map<String, Object> me = s.user(r.get("access_token"));
		if (me == null) {
			return fail("请先登录");
		}
		Map<String, Object> t = s.find("trends", "trend_id", r.get("trend_id"));
		if (t == null) {
			return fail("该动态不存在");
		}
		List<Object> praised = (List<Object>) t.get("praised_by");
		String uid = str(me.get("id"));
		if (praised.remove(uid)) {
			return ok("已取消点赞", null);
		}
		praised.add(uid);
		return ok("点赞成功", null);
	}

	// ---- helpers ----

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> sizedRows(Object rows, String key, Req r) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		if (rows != null) {
			for (Map<String, Object> row : (List<Map<String, Object>>) rows) {
				Map<String, Object> c = new LinkedHashMap<String, Object>(row);
				c.put(key, sized(row.get(key), r));
				out.add(c);
			}
		}
		return out;
	}

	private static boolean contains(Map<String, Object> row, String keyword, String... fields) {
		for (String f : fields) {
			String v = str(row.get(f));
			if (v != null && v.contains(keyword)) {
				return true;
			}
		}
		return false;
	}
}
