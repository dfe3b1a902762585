package com.telsavex.stubserver;

import static com.telsavex.stubserver.SocialHandlers.NOT_LOGGED_IN;
import static com.telsavex.stubserver.SocialHandlers.me;
import static com.telsavex.stubserver.SocialHandlers.now;
import static com.telsavex.stubserver.SocialHandlers.secs;
import static com.telsavex.stubserver.StubServer.fail;
import static com.telsavex.stubserver.StubServer.ok;
import static com.telsavex.stubserver.StubServer.page;
import static com.telsavex.stubserver.Store.str;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * The seller back-office: applying to be a merchant, the shop profile, publishing and managing
 * products, the brand picker, shipping, and the shop's orders with refund decisions.
 * <p>
 * Table merchants: uid, type ("1" fishing place, "2" tackle shop), shop_id (the place or the
 * seller), status ("0" under review, "1" approved), master_name, mobile, region_id,
 * address_name, address, intro, master_img [url], bus_licence, cardid_img [url], latitude,
 * longitude, distribution_num (the default share of distributors, in percent). The user's
 * is_fishing_master (places) or is_fishing_tackle (shops) is 2 while under review, 1 once
 * approved. Products are rows of items (seller_id = the shop) with their item_details
 * (is_enabled "1" on sale / "2" off the shelf, num, preferential, description, images and the
 * matching comma-separated images_id). Orders are OrderHandlers' table orders.
 */
final class MerchantHandlers {

	private static final String NOT_MERCHANT = "您还不是商家";
	private static final String NO_SHOP = "您还没有店铺";
	private static final String NO_ORDER = "订单不存在";

	static void register(Map<String, StubServer.Endpoint> m) {
		m.put("master_tackle/apply", MerchantHandlers::apply);
		m.put("master_tackle/show_apply", MerchantHandlers::showApply);
		m.put("master_tackle/modify_background", MerchantHandlers::modifyBackground);
		m.put("master_tackle/release_product", MerchantHandlers::releaseProduct);
		m.put("master_tackle/modify_product", MerchantHandlers::modifyProduct);
		m.put("master_tackle/down_del", MerchantHandlers::downDel);
		m.put("master_tackle/item_brand_list", MerchantHandlers::itemBrandList);
		m.put("express/express_list", MerchantHandlers::expressList);
		m.put("express/deliver_goods", MerchantHandlers::deliverGoods);
		m.put("orders/fishing_order_list", MerchantHandlers::orderList);
		m.put("orders/fishing_order_info", MerchantHandlers::orderInfo);
		m.put("orders/agree_refund", MerchantHandlers::agreeRefund);
		m.put("orders/refuse_refund", MerchantHandlers::refuseRefund);
	}

	/** The user's approved merchant profile, or null. */
	static Map<String, Object> merchant(Store s, Map<String, Object> user) {
		Map<String, Object> m = s.find("merchants", "uid", str(user.get("id")));
		return m != null && "1".equals(str(m.get("status"))) ? m : null;
	}

	/** The tackle shop (seller id) of an approved merchant, or null. */
	private static String shopOf(Store s, Map<String, Object> user) {
		Map<String, Object> m = merchant(s, user);
		return m != null && "2".equals(str(m.get("type"))) ? str(m.get("shop_id")) : null;
	}

	private static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	/** "福建厦门" for the city 厦门, "福建" for the province. */
	private static String regionName(Store s, String regionId) {
		Map<String, Object> region = s.find("regions", "id", regionId);
		if (region == null) {
			return null;
		}
		Map<String, Object> parent = s.find("regions", "id", str(region.get("parent_id")));
		return (parent == null ? "" : str(parent.get("name"))) + str(region.get("name"));
	}

	// ---- becoming a merchant and the shop profile ----

	/**
	 * An application: type 1 a fishing place, 2 a tackle shop, with name, region, address,
	 * contact phone, position and pictures (master_img[], cardid_img[], bus_licence as base64
	 * data URIs). It waits for review.
	 */
	private static Map<String, Object> apply(Store s, Req r) {
		Map<String, Object> me = me(s, r);
		if (me == null) {
			return fail(NOT_LOGGED_IN);
		}
		Map<String, Object> old = s.find("merchants", "uid", str(me.get("id")));
		if (old != null) {
			return fail("1".equals(str(old.get("status"))) ? "您已经是商家" : "商家正在审核中,请耐心等待");
		}
		String type = r.get("type");
		if (!"1".equals(type) && !"2".equals(type)) {
			return fail("请选择商家类型");
		}
		if (r.get("master_name") == null) {
			return fail("请输入商家名称");
		}
		String addressName = regionName(s, r.get("region_id"));
		if (addressName == null) {
			return fail("请选择所在地区");
		}
		if (r.get("address") == null) {
			return fail("请输入详细地址");
		}
		if (r.get("mobile") == null) {
			return fail("请输入联系电话");
		}
		List<String> shopPictures = SocialHandlers.saveImages(s, r.list("master_img"), "master");
		List<String> cardPictures = SocialHandlers.saveImages(s, r.list("cardid_img"), "cardid");
		String licence = r.get("bus_licence") == null ? null : SocialHandlers.saveImage(s, r.raw("bus_licence"), "licence");
		if (shopPictures == null || cardPictures == null || r.get("bus_licence") != null && licence == null) {
			return fail("图片数据有误");
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("uid", str(me.get("id")));
		m.put("type", type);
		m.put("shop_id", null);
		m.put("status", "0");
		m.put("master_name", r.raw("master_name").trim());
		m.put("mobile", r.get("mobile"));
		m.put("region_id", r.get("region_id"));
		m.put("address_name", addressName);
		m.put("address", r.raw("address").trim());
		m.put("intro", "");
		m.put("master_img", new ArrayList<Object>(shopPictures));
		m.put("bus_licence", licence);
		m.put("cardid_img", new ArrayList<Object>(cardPictures));
		m.put("latitude", r.get("latitude"));
		m.put("longitude", r.get("longitude"));
		m.put("distribution_num", "0");
		m.put("addtime", String.valueOf(now()));
		s.table("merchants").add(m);
		me.put("1".equals(type) ? "is_fishing_master" : "is_fishing_tackle", 2);
		return ok("申请已提交,请等待审核", null);
	}

	/** The caller's merchant profile (also while under review): name, address, contact, intro, pictures. */
	private static Map<String, Object> showApply(Store s, Req r) {
		Map<String, Object> me = me(s, r);
		if (me == null) {
			return fail(NOT_LOGGED_IN);
		}
		Map<String, Object> m = s.find("merchants", "uid", str(me.get("id")));
		if (m == null) {
			return fail("您还没有申请商家");
		}
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("name", m.get("master_name"));
		d.put("mobile", str(m.get("mobile")));
		d.put("region_id", str(m.get("region_id")));
		d.put("address_name", m.get("address_name"));
		d.put("address", m.get("address"));
		d.put("intro", m.get("intro") == null ? "" : m.get("intro"));
		List<String> pictures = SocialHandlers.strings(m.get("master_img"));
		d.put("master_img", pictures);
		d.put("master_img_id", join(pictureIds(pictures)));
		d.put("cardid_img", SocialHandlers.strings(m.get("cardid_img")));
		d.put("bus_licence", m.get("bus_licence") == null ? "" : m.get("bus_licence"));
		d.put("latitude", str(m.get("latitude")));
		d.put("longitude", str(m.get("longitude")));
		d.put("type", str(m.get("type")));
		d.put("status", str(m.get("status")));
		return ok("", d);
	}

	/** A field the form sent empty: present in the body, but blank. */
	private static boolean blank(Req r, String name) {
		return r.raw(name) != null && r.get(name) == null;
	}

	/**
	 * Changes the fields sent (master_name, region_id, address, mobile, intro, longitude,
	 * Latitude, bus_licence); master_img[] replaces the shop pictures, each a base64 data URI
	 * (new) or the master_img_id of a picture kept: its place in the shown list, from 1.
	 */
	private static Map<String, Object> modifyBackground(Store s, Req r) {
		Map<String, Object> me = me(s, r);
		if (me == null) {
			return fail(NOT_LOGGED_IN);
		}
		Map<String, Object> m = merchant(s, me);
		if (m == null) {
			return fail(NOT_MERCHANT);
		}
		if (blank(r, "master_name")) {
			return fail("请输入商家名称");
		}
		if (blank(r, "address")) {
			return fail("请输入详细地址");
		}
		if (blank(r, "mobile")) {
			return fail("请输入联系电话");
		}
		if (blank(r, "intro")) {
			return fail("请输入商家简介");
		}
		String addressName = null;
		if (r.raw("region_id") != null) {
			addressName = regionName(s, r.get("region_id"));
			if (addressName == null) {
				return fail("请选择所在地区");
			}
		}
		List<String> kept = SocialHandlers.strings(m.get("master_img"));
		List<String> keptIds = pictureIds(kept);
		List<String> pictures = new ArrayList<String>();
		for (String p : r.list("master_img")) {
			int at = keptIds.indexOf(p.trim());
			String url = p.startsWith("data:") ? SocialHandlers.saveImage(s, p, "master") : at < 0 ? null : kept.get(at);
			if (url == null) {
				return fail("图片数据有误");
			}
			pictures.add(url);
		}
		String licence = null;
		if (r.get("bus_licence") != null) {
			licence = r.get("bus_licence").startsWith("data:") ? SocialHandlers.saveImage(s, r.raw("bus_licence"), "licence")
					: r.get("bus_licence");
			if (licence == null) {
				return fail("图片数据有误");
			}
		}
		boolean changed = false;
		for (String k : new String[] { "master_name", "address", "intro" }) {
			if (r.get(k) != null) {
				m.put(k, r.raw(k).trim());
				changed = true;
			}
		}
		if (r.get("mobile") != null) {
			m.put("mobile", r.get("mobile"));
			changed = true;
		}
		if (addressName != null) {
			m.put("region_id", r.get("region_id"));
			m.put("address_name", addressName);
			changed = true;
		}
		if (r.get("longitude") != null) {
			m.put("longitude", r.get("longitude"));
			changed = true;
		}
		String latitude = r.get("Latitude") != null ? r.get("Latitude") : r.get("latitude");
		if (latitude != null) {
			m.put("latitude", latitude);
			changed = true;
		}
		if (licence != null) {
			m.put("bus_licence", licence);
			changed = true;
		}
		if (!pictures.isEmpty()) {
			m.put("master_img", new ArrayList<Object>(pictures));
			changed = true;
		}
		if (!changed) {
			return fail("请填写要修改的内容");
		}
		return ok("修改成功", null);
	}

	// ---- products ----

	/** The details row of a product, made on first need. */
	private static Map<String, Object> details(Store s, Map<String, Object> item) {
		Map<String, Object> d = s.find("item_details", "id", str(item.get("id")));
		if (d == null) {
			d = new LinkedHashMap<String, Object>();
			d.put("id", str(item.get("id")));
			d.put("preferential", str(item.get("price")));
			d.put("num", "0");
			d.put("description", "");
			d.put("is_enabled", "1");
			d.put("images_id", "");
			d.put("images", new ArrayList<Object>());
			s.table("item_details").add(d);
		}
		return d;
	}

	/** A product of the caller's shop, or null. */
	private static Map<String, Object> myItem(Store s, String shop, String id) {
		Map<String, Object> item = s.find("items", "id", id);
		return item != null && shop.equals(str(item.get("seller_id"))) ? item : null;
	}

	private static List<String> ids(Object imagesId) {
		List<String> out = new ArrayList<String>();
		String v = str(imagesId);
		if (v != null) {
			for (String id : v.split(",")) {
				if (id.trim().length() > 0) {
					out.add(id.trim());
				}
			}
		}
		return out;
	}

	/** The next free picture id over all products. */
	private static long nextPictureId(Store s) {
		long max = 0;
		for (Map<String, Object> d : s.table("item_details")) {
			for (String id : ids(d.get("images_id"))) {
				try {
					max = Math.max(max, Long.parseLong(id));
				} catch (NumberFormatException e) {
					// non-numeric ids do not count
				}
			}
		}
		return max + 1;
	}

	/** The ids of a shop's pictures: their places in the list, from 1. */
	private static List<String> pictureIds(List<String> pictures) {
		List<String> ids = new ArrayList<String>();
		for (int i = 1; i <= pictures.size(); i++) {
			ids.add(String.valueOf(i));
		}
		return ids;
	}

	private static String join(List<String> parts) {
		StringBuilder b = new StringBuilder();
		for (String p : parts) {
			b.append(b.length() > 0 ? "," : "").append(p);
		}
		return b.toString();
	}

	private static boolean isMoney(String v) {
		return v != null && v.matches("\\d+(\\.\\d{1,2})?") && Double.parseDouble(v) > 0;
	}

	/**
	 * Checks the product form (fields not sent keep the values of current, which is null for a
	 * new product) and answers the error text, or null.
	 */
	private static String checkProduct(Store s, Req r, Map<String, Object> current) {
		boolean isNew = current == null;
		if (isNew ? r.get("name") == null : blank(r, "name")) {
			return "请输入名称";
		}
		String price = r.raw("price") != null ? r.get("price") : isNew ? null : str(current.get("price"));
		if (!isMoney(price)) {
			return "请输入正确的金额";
		}
		String preferential = r.raw("preferential") != null ? r.get("preferential")
				: isNew ? null : str(current.get("preferential"));
		if (preferential != null) {
			if (!isMoney(preferential)) {
				return "请输入正确的会员价";
			}
			if (Double.parseDouble(preferential) > Double.parseDouble(price)) {
				return "会员价不能大于原价";
			}
		}
		if ((isNew || r.raw("num") != null) && (r.get("num") == null || !r.get("num").matches("\\d+"))) {
			return "请输入正确的数量";
		}
		if ((isNew || r.raw("category_id") != null) && s.find("item_categories", "id", r.get("category_id")) == null) {
			return "请选择商品类型";
		}
		if ((isNew || r.raw("brand_id") != null) && s.find("brands", "id", r.get("brand_id")) == null) {
			return "请选择品牌类型";
		}
		if (isNew ? r.get("description") == null : blank(r, "description")) {
			return "请输入商品介绍";
		}
		if (r.list("images").isEmpty()) {
			return "请上传商品图片";
		}
		return null;
	}

	/** Copies the sent product fields into the product and its details. */
	private static void fillProduct(Req r, Map<String, Object> item, Map<String, Object> d) {
		if (r.get("name") != null) {
			item.put("name", r.raw("name").trim());
		}
		if (r.get("price") != null) {
			item.put("price", money(Double.parseDouble(r.get("price"))));
		}
		if (r.get("category_id") != null) {
			item.put("category_id", r.get("category_id"));
		}
		if (r.get("brand_id") != null) {
			item.put("brand_id", r.get("brand_id"));
		}
		if (r.get("preferential") != null) {
			d.put("preferential", money(Double.parseDouble(r.get("preferential"))));
		}
		if (r.get("num") != null) {
			d.put("num", String.valueOf(Long.parseLong(r.get("num"))));
		}
		if (r.get("description") != null) {
			d.put("description", r.raw("description").trim());
		}
		d.put("is_enabled", "2".equals(r.get("is_enabled")) ? "2" : "1");
		for (String k : new String[] { "begin_time", "end_time", "use_begin", "use_end", "method" }) {
			if (r.get(k) != null) {
				d.put(k, r.raw(k).trim());
			}
		}
	}

	/** The caller's tackle shop, or the reply that refuses the call. */
	private static Object shopOrRefusal(Store s, Req r) {
		Map<String, Object> me = me(s, r);
		if (me == null) {
			return fail(NOT_LOGGED_IN);
		}
		String shop = shopOf(s, me);
		return shop == null ? fail(NO_SHOP) : shop;
	}

	/** A new product of the caller's shop, on sale (is_enabled 1) or not (2); images[] as base64 data URIs. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> releaseProduct(Store s, Req r) {
		Object shop = shopOrRefusal(s, r);
		if (!(shop instanceof String)) {
			return (Map<String, Object>) shop;
		}
		String error = checkProduct(s, r, null);
		if (error != null) {
			return fail(error);
		}
		List<String> urls = SocialHandlers.saveImages(s, r.list("images"), "item");
		if (urls == null) {
			return fail("图片数据有误");
		}
		List<String> pictureIds = new ArrayList<String>();
		long next = nextPictureId(s);
		for (int i = 0; i < urls.size(); i++) {
			pictureIds.add(String.valueOf(next + i));
		}
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("id", s.nextId("items", "id"));
		item.put("sales", "0");
		item.put("seller_id", shop);
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("id", item.get("id"));
		fillProduct(r, item, d);
		item.put("image", urls.get(0));
		d.put("images_id", join(pictureIds));
		d.put("images", new ArrayList<Object>(urls));
		s.table("items").add(item);
		s.table("item_details").add(d);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("id", item.get("id"));
		return ok("发布成功", data);
	}

	/**
	 * Changes a product of the caller's shop (mid); images[] lists its pictures in order: the id
	 * of a picture kept, or a base64 data URI for a new one.
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> modifyProduct(Store s, Req r) {
		Object shop = shopOrRefusal(s, r);
		if (!(shop instanceof String)) {
			return (Map<String, Object>) shop;
		}
		Map<String, Object> item = myItem(s, (String) shop, r.get("mid"));
		if (item == null) {
			return fail("该商品不存在");
		}
		Map<String, Object> d = details(s, item);
		Map<String, Object> current = new LinkedHashMap<String, Object>(item);
		current.put("preferential", d.get("preferential"));
		String error = checkProduct(s, r, current);
		if (error != null) {
			return fail(error);
		}
		List<String> oldIds = ids(d.get("images_id"));
		List<String> oldUrls = SocialHandlers.strings(d.get("images"));
		List<String> newIds = new ArrayList<String>();
		List<String> newUrls = new ArrayList<String>();
		long next = nextPictureId(s);
		for (String p : r.list("images")) {
			if (p.startsWith("data:")) {
				String url = SocialHandlers.saveImage(s, p, "item");
				if (url == null) {
					return fail("图片数据有误");
				}
				newIds.add(String.valueOf(next++));
				newUrls.add(url);
			} else {
				int at = oldIds.indexOf(p.trim());
				if (at < 0 || at >= oldUrls.size()) {
					return fail("图片数据有误");
				}
				newIds.add(oldIds.get(at));
				newUrls.add(oldUrls.get(at));
			}
		}
		fillProduct(r, item, d);
		item.put("image", newUrls.get(0));
		d.put("images_id", join(newIds));
		d.put("images", new ArrayList<Object>(newUrls));
		return ok("修改成功", null);
	}

	/** type 1 puts a product of the caller's shop on sale, 2 takes it off the shelf, 3 deletes it. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> downDel(Store s, Req r) {
		Object shop = shopOrRefusal(s, r);
		if (!(shop instanceof String)) {
			return (Map<String, Object>) shop;
		}
		Map<String, Object> item = myItem(s, (String) shop, r.get("mid"));
		if (item == null) {
			return fail("该商品不存在");
		}
		String type = r.get("type");
		if ("1".equals(type) || "2".equals(type)) {
			Map<String, Object> d = details(s, item);
			if (type.equals(str(d.get("is_enabled")))) {
				return fail("1".equals(type) ? "该商品已在售" : "该商品已下架");
			}
			d.put("is_enabled", type);
			return ok("1".equals(type) ? "上架成功" : "下架成功", null);
		}
		if ("3".equals(type)) {
			s.table("items").remove(item);
			Map<String, Object> d = s.find("item_details", "id", str(item.get("id")));
			if (d != null) {
				s.table("item_details").remove(d);
			}
			return ok("删除成功", null);
		}
		return fail("参数错误");
	}

	/** The first letter of a brand's name by its pinyin, "#" when there is none. */
	private static String letter(String name) {
		if (name == null || name.length() == 0) {
			return "#";
		}
		char c = name.charAt(0);
		if (c < 128) {
			return Character.isLetter(c) ? String.valueOf(Character.toUpperCase(c)) : "#";
		}
		String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
		return pinyin == null || pinyin.length == 0 ? "#" : pinyin[0].substring(0, 1).toUpperCase(Locale.US);
	}

	/**
	 * The brands to pick from: "common" (the brands of the caller's products, else the first
	 * ones) and "order", the brands by first letter with "#" for the rest.
	 */
	private static Map<String, Object> itemBrandList(Store s, Req r) {
		Map<String, Object> me = me(s, r);
		if (me == null) {
			return fail(NOT_LOGGED_IN);
		}
		String shop = shopOf(s, me);
		List<Map<String, Object>> common = new ArrayList<Map<String, Object>>();
		List<String> used = new ArrayList<String>();
		for (Map<String, Object> item : s.table("items")) {
			if (shop != null && shop.equals(str(item.get("seller_id"))) && !used.contains(str(item.get("brand_id")))) {
				used.add(str(item.get("brand_id")));
			}
		}
		Map<String, List<Map<String, Object>>> order = new TreeMap<String, List<Map<String, Object>>>();
		for (Map<String, Object> b : s.table("brands")) {
			Map<String, Object> c = new LinkedHashMap<String, Object>();
			c.put("id", str(b.get("id")));
			c.put("name", b.get("name"));
			if (used.contains(str(b.get("id"))) || used.isEmpty() && common.size() < 4) {
				common.add(c);
			}
			String key = letter(str(b.get("name")));
			if (!order.containsKey(key)) {
				order.put(key, new ArrayList<Map<String, Object>>());
			}
			order.get(key).add(c);
		}
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("common", common);
		d.put("order", order);
		return ok("", d);
	}

	// ---- shipping ----

	private static Map<String, Object> expressList(Store s, Req r) {
		if (me(s, r) == null) {
			return fail(NOT_LOGGED_IN);
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> e : s.table("express")) {
			Map<String, Object> c = new LinkedHashMap<String, Object>();
			c.put("id", str(e.get("id")));
			c.put("name", e.get("name"));
			rows.add(c);
		}
		return ok("", page(r, rows, 999));
	}

	/** Ships a paid order of the caller's shop (orders = the order id) with the company and tracking number. */
	private static Map<String, Object> deliverGoods(Store s, Req r) {
		Map<String, Object> me = me(s, r);
		if (me == null) {
			return fail(NOT_LOGGED_IN);
		}
		Map<String, Object> o = shopOrder(s, me, r.get("orders"));
		if (o == null) {
			return fail(NO_ORDER);
		}
		if (!"4".equals(str(o.get("kind_type"))) || !"2".equals(str(o.get("status")))) {
			return fail("该订单不能发货");
		}
		Map<String, Object> company = s.find("express", "id", r.get("express"));
		if (company == null) {
			return fail("请选择快递公司");
		}
		if (r.get("wuliu_num") == null) {
			return fail("请输入物流单号");
		}
		o.put("status", "7");
		o.put("wuliu_num", r.get("wuliu_num"));
		o.put("express", str(company.get("id")));
		o.put("express_name", company.get("name"));
		o.put("send_time", String.valueOf(now()));
		return ok("发货成功", null);
	}

	// ---- the shop's orders ----

	/** Whether an order is one of the merchant's: a ticket of its place, or goods of its tackle shop. */
	private static boolean ofShop(Store s, Map<String, Object> m, Map<String, Object> o) {
		String shop = str(m.get("shop_id"));
		if (shop == null) {
			return false;
		}
		if ("1".equals(str(m.get("type")))) {
			return shop.equals(str(o.get("fishing_place_id")));
		}
		Map<String, Object> item = s.find("items", "id", str(o.get("item_id")));
		String seller = item == null ? str(o.get("seller_id")) : str(item.get("seller_id"));
		return o.get("item_id") != null && shop.equals(seller);
	}

	private static Map<String, Object> shopOrder(Store s, Map<String, Object> me, String orderid) {
		Map<String, Object> m = merchant(s, me);
		Map<String, Object> o = m == null ? null : s.find("orders", "orderid", orderid);
		return o != null && ofShop(s, m, o) ? o : null;
	}

	/** The order statuses of each tab: 1 unpaid, 2 in progress, 3 finished, 5 refunds. */
	private static List<String> statuses(String orderType) {
		if ("1".equals(orderType)) {
			return Arrays.asList("1");
		}
		if ("2".equals(orderType)) {
			return Arrays.asList("2", "7");
		}
		if ("3".equals(orderType)) {
			return Arrays.asList("3", "8");
		}
		if ("5".equals(orderType)) {
			return Arrays.asList("5", "4", "6");
		}
		return null;
	}

	/** The merchant's orders of a tab, newest first; keyword matches the order number, title or buyer. */
	private static Map<String, Object> orderList(Store s, Req r) {
		Map<String, Object> me = me(s, r);
		if (me == null) {
			return fail(NOT_LOGGED_IN);
		}
		Map<String, Object> m = merchant(s, me);
		if (m == null) {
			return fail(NOT_MERCHANT);
		}
		List<String> wanted = statuses(r.get("order_type"));
		if (wanted == null) {
			return fail("订单类型有误");
		}
		String keyword = r.get("keyword");
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : s.table("orders")) {
			if (!ofShop(s, m, o) || !wanted.contains(str(o.get("status")))) {
				continue;
			}
			Map<String, Object> buyer = s.find("users", "id", str(o.get("uid")));
			if (keyword != null && !str(o.get("orderid")).contains(keyword) && !str(o.get("title")).contains(keyword)
					&& !SocialHandlers.nick(buyer).contains(keyword)
					&& !(buyer != null && keyword.equals(str(buyer.get("mobile"))))) {
				continue;
			}
			mine.add(o);
		}
		Collections.sort(mine, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Long.compare(secs(b.get("addtime")), secs(a.get("addtime")));
			}
		});
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : mine) {
			Map<String, Object> c = new LinkedHashMap<String, Object>();
			c.put("id", str(o.get("orderid")));
			c.put("orders", str(o.get("orderid")));
			c.put("title", o.get("title"));
			c.put("num", str(o.get("num")));
			c.put("total", str(o.get("total")));
			c.put("addtime", str(o.get("addtime")));
			c.put("kind_type", str(o.get("kind_type")));
			c.put("kind_type_str", "");
			c.put("fishing_place_id", str(o.get("item_id") != null ? o.get("item_id") : o.get("fishing_place_id")));
			c.put("images", o.get("cover_image"));
			c.put("order_type", str(o.get("status")));
			rows.add(c);
		}
		return ok("", page(r, rows, 100000));
	}

	/**
	 * One order of the merchant in full: the buyer (nickname, mobile), the times, the buyer's
	 * refund reason as refund_cause, the shipping address and the place or product bought.
	 */
	private static Map<String, Object> orderInfo(Store s, Req r) {
		Map<String, Object> me = me(s, r);
		if (me == null) {
			return fail(NOT_LOGGED_IN);
		}
		Map<String, Object> o = shopOrder(s, me, r.get("orderid"));
		if (o == null) {
			return fail(NO_ORDER);
		}
		Map<String, Object> buyer = s.find("users", "id", str(o.get("uid")));
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("orderid", str(o.get("orderid")));
		d.put("status", str(o.get("status")));
		d.put("kind_type", str(o.get("kind_type")));
		d.put("title", o.get("title"));
		d.put("num", str(o.get("num")));
		d.put("money", str(o.get("price")));
		d.put("total", str(o.get("total")));
		d.put("userid", str(o.get("uid")));
		d.put("nickname", SocialHandlers.nick(buyer));
		d.put("mobile", buyer == null || buyer.get("mobile") == null ? "--" : str(buyer.get("mobile")));
		for (String k : new String[] { "addtime", "paytime", "apply_time", "apply_true_time" }) {
			d.put(k, o.get(k) == null ? "0" : str(o.get(k)));
		}
		d.put("receive_time", secs(o.get("receive_time")));
		d.put("refund_cause", o.get("refund_reason") == null ? "" : o.get("refund_reason"));
		d.put("wuliu_num", o.get("wuliu_num") == null ? "" : o.get("wuliu_num"));
		d.put("fishing_place_id", str(o.get("item_id") != null ? o.get("item_id") : o.get("fishing_place_id")));
		d.put("address_id", str(o.get("address_id")));
		Map<String, Object> a = s.find("addresses", "aid", str(o.get("address_id")));
		Map<String, Object> address = new LinkedHashMap<String, Object>();
		address.put("nickname", a != null ? a.get("nickname") : SocialHandlers.nick(buyer));
		address.put("address", a != null ? a.get("address") : "");
		address.put("telephone", a != null ? a.get("telephone") : d.get("mobile"));
		d.put("address_data", address);
		Map<String, Object> fishing = new LinkedHashMap<String, Object>();
		Map<String, Object> place = s.find("places", "id", str(o.get("fishing_place_id")));
		Map<String, Object> item = s.find("items", "id", str(o.get("item_id")));
		fishing.put("name", item != null ? item.get("name") : place != null ? place.get("name") : o.get("title"));
		fishing.put("price", str(o.get("price")));
		fishing.put("image", item != null ? item.get("image") : place != null ? place.get("cover_image") : o.get("cover_image"));
		d.put("fishing", fishing);
		return ok("", d);
	}

	/** Refunds an order whose buyer asked for it (status 5 → 4 refunded). */
	private static Map<String, Object> agreeRefund(Store s, Req r) {
		return answerRefund(s, r, "4", null, "同意退款成功");
	}

	/** Refuses a refund the buyer asked for (status 5 → 6); reason is kept as the order's refund_cause. */
	private static Map<String, Object> refuseRefund(Store s, Req r) {
		return answerRefund(s, r, "6", r.raw("reason") == null ? "" : r.raw("reason").trim(), "拒绝退款成功");
	}

	/** Moves a shop order with a refund request (status 5) to the given status; cause, when given, is its refund_cause. */
	private static Map<String, Object> answerRefund(Store s, Req r, String status, String cause, String done) {
		Map<String, Object> me = me(s, r);
		if (me == null) {
			return fail(NOT_LOGGED_IN);
		}
		Map<String, Object> o = shopOrder(s, me, r.get("orderid"));
		if (o == null) {
			return fail(NO_ORDER);
		}
		if (!"5".equals(str(o.get("status")))) {
			return fail("该订单没有退款申请");
		}
		o.put("status", status);
		if (cause != null) {
			o.put("refund_cause", cause);
		}
		o.put("apply_true_time", String.valueOf(now()));
		return ok(done, null);
	}
}
