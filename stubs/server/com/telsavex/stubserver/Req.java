package com.telsavex.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One call to the stand-in server: its path and its parameters (query string and form body). */
final class Req {
	final String path;
	private final Map<String, String> values = new HashMap<String, String>();
	private final Map<String, List<String>> arrays = new HashMap<String, List<String>>();

	Req(String path, String query, String body) {
		this.path = path;
		if (query != null) {
			parse(query, true);
		}
		if (body != null) {
			parse(body, false);
		}
	}

	/** A value, or null when it is missing, empty or the text "null" (the app's unset map values). */
	String get(String name) {
		String v = values.get(name);
		return v == null || v.trim().length() == 0 || v.equals("null") ? null : v.trim();
	}

	/** A value as a filter: null also for "0", which the app sends for "any". */
	String filter(String name) {
		String v = get(name);
		return "0".equals(v) ? null : v;
	}

	/** The raw value, spaces kept; null only when missing. */
	String raw(String name) {
		return values.get(name);
	}

	int num(String name, int def) {
		String v = get(name);
		if (v == null) {
			return def;
		}
		try {
			return (int) Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The values sent under repeated "name[]" keys. */
	List<String> list(String name) {
		List<String> l = arrays.get(name);
		return l == null ? new ArrayList<String>() : l;
	}

	private void parse(String text, boolean query) {
		for (String pair : text.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			k = decode(k, query);
			v = decode(v, query);
			if (k.endsWith("[]")) {
				k = k.substring(0, k.length() - 2);
				List<String> l = arrays.get(k);
				if (l == null) {
					l = new ArrayList<String>();
					arrays.put(k, l);
				}
				l.add(v);
			} else {
				values.put(k, v);
			}
		}
	}

	/**
	 * Query strings are URL-encoded. Form bodies come raw (only '&' and '+' are escaped, as %26 and
	 * %2B), so there every valid %XX is decoded and everything else, '+' included, is kept.
	 */
	private static String decode(String s, boolean query) {
		if (query) {
			try {
				return URLDecoder.decode(s, "UTF-8");
			} catch (IllegalArgumentException e) {
				// falls through to the lenient decoding below
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		if (s.indexOf('%') < 0) {
			return s;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b;
		try {
			b = s.getBytes("UTF-8");
			for (int i = 0; i < b.length; i++) {
				if (b[i] == '%' && i + 2 < b.length && hex(b[i + 1]) >= 0 && hex(b[i + 2]) >= 0) {
					out.write(hex(b[i + 1]) * 16 + hex(b[i + 2]));
					i += 2;
				} else {
					out.write(b[i]);
				}
			}
			return new String(out.toByteArray(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static int hex(byte c) {
		return Character.digit((char) c, 16);
	}
}
