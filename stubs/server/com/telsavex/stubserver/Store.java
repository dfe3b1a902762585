package com.telsavex.stubserver;

import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * The in-memory data of the stand-in server, seeded from seed.json. Every table is a list of
 * records (JSON objects); "{host}" in the seed becomes the server's own http://127.0.0.1:PORT.
 */
final class Store {
	final String host;
	private final Map<String, Object> seed;
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, String> lastCode = new HashMap<String, String>();
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final Random random = new Random();

	Store(File seedFile, String host) throws IOException {
		this.host = host;
		String text = new String(Files.readAllBytes(seedFile.toPath()), "UTF-8").replace("{host}", host);
		seed = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
				.fromJson(text, new TypeToken<Map<String, Object>>() {
				}.getType());
	}

	/** A table by name; an unknown name gives a new empty table. */
	@SuppressWarnings("unchecked")
	List<Map<String, Object>> table(String name) {
		Object t = seed.get(name);
		if (t == null) {
			t = new ArrayList<Map<String, Object>>();
			seed.put(name, t);
		}
		return (List<Map<String, Object>>) t;
	}

	/** A single-object section of the seed (config, version). */
	@SuppressWarnings("unchecked")
	Map<String, Object> object(String name) {
		return (Map<String, Object>) seed.get(name);
	}

	Map<String, Object> find(String table, String key, String value) {
		if (value == null) {
			return null;
		}
		for (Map<String, Object> row : table(table)) {
			if (value.equals(str(row.get(key)))) {
				return row;
			}
		}
		return null;
	}

	/** The next free numeric id of a table, as a string. */
	String nextId(String table, String key) {
		long max = 0;
		for (Map<String, Object> row : table(table)) {
			try {
				max = Math.max(max, Long.parseLong(str(row.get(key))));
			} catch (NumberFormatException e) {
				// non-numeric ids do not count
			}
		}
		return String.valueOf(max + 1);
	}

	static String str(Object o) {
		if (o == null) {
			return null;
		}
		if (o instanceof Double && ((Double) o) == Math.rint((Double) o)) {
			return String.valueOf(((Double) o).longValue());
		}
		return String.valueOf(o);
	}

	/** True when a record's region is the wanted region or lies inside it (a city of a province). */
	boolean inRegion(Object recordRegion, String wanted) {
		if (wanted == null) {
			return true;
		}
		String r = str(recordRegion);
		for (int depth = 0; r != null && depth < 4; depth++) {
			if (r.equals(wanted)) {
				return true;
			}
			Map<String, Object> region = find("regions", "id", r);
			r = region == null ? null : str(region.get("parent_id"));
		}
		return false;
	}

	// ---- accounts ----

	String issueToken(Map<String, Object> user) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, str(user.get("id")));
		return token;
	}

	void dropToken(String token) {
		tokens.remove(token);
	}

	/** The user an access_token belongs to, or null. */
	Map<String, Object> user(String token) {
		return token == null ? null : find("users", "id", tokens.get(token));
	}

	/** Issues a 6-digit code for a phone and a purpose (register, flash_login, reset_password, reset_mobile). */
	String issueCode(String mobile, String purpose) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(purpose + ":" + mobile, code);
		lastCode.put(mobile, code);
		System.out.println("[stub-server] SMS to " + mobile + " (" + purpose + "): " + code);
		return code;
	}

	boolean checkCode(String mobile, String purpose, String code) {
		return code != null && code.equals(codes.get(purpose + ":" + mobile));
	}

	void useCode(String mobile, String purpose) {
		codes.remove(purpose + ":" + mobile);
	}

	String lastCode(String mobile) {
		return lastCode.get(mobile);
	}
}
