/*
 * Turns JSON text into typed objects with Gson, routing input through org.json first. Text is
 * parsed into a JSONObject or JSONArray, each object is turned back into a string, and a Gson from
 * getGson() deserializes it. That Gson uses DateDeserializer for Date fields. Serializing goes
 * another way: toJson uses a plain Gson, and getGsonSerializer adds a date adapter and a
 * yyyy-MM-dd pattern.
 */
package com.telsavex.app.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.internal.bind.DateTypeAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
	/**
	 * Throws JSONException if the text is not a JSON object, for example a top-level array.
	 */
	public static <T> T getObject(String jsonString, Class<T> classOfT)
			throws JSONException {
		JSONObject obj = new JSONObject(jsonString);
		return getObject(getGson(), obj, classOfT);
	}

	public static <T> T getObject(JSONObject jsonObject, Class<T> classOfT)
			throws JSONException {
		return getObject(getGson(), jsonObject, classOfT);
	}

	public static <T> T getObject(String jsonString, Type type)
			throws JSONException {
		JSONObject obj = new JSONObject(jsonString);
		return getObject(getGson(), obj, type);
	}

	/**
	 * Each element must be an object, or getJSONObject throws. One Gson is reused for the whole
	 * loop, and an empty array yields an empty list.
	 */
	public static <T> List<T> getObjects(String jsonString, Class<T> classOfT)
			throws JSONException {
		List<T> tList = new ArrayList<T>();

		JSONArray json = new JSONArray(jsonString);

		Gson gson = getGson();
		for (int i = 0; i < json.length(); i++) {
			JSONObject obj = json.getJSONObject(i);
			T tObj = getObject(gson, obj, classOfT);
			tList.add(tObj);
		}
		return tList;
	}

	/**
	 * Same loop as the static overload, but declared as an instance method, so it needs a
	 * JsonHelper instance.
	 */
	public <T> List<T> getObjects(JSONArray json, Class<T> classOfT)
			throws JSONException {
		List<T> tList = new ArrayList<T>();
		Gson gson = getGson();
		for (int i = 0; i < json.length(); i++) {
			JSONObject obj = json.getJSONObject(i);
			T tObj = getObject(gson, obj, classOfT);
			tList.add(tObj);
		}
		return tList;
	}

	private static <T> T getObject(Gson gson, JSONObject obj, Type type) {
		return gson.fromJson(obj.toString(), type);
	}

	private static <T> T getObject(Gson gson, JSONObject obj, Class<T> classOfT) {
		return gson.fromJson(obj.toString(), classOfT);
	}

	/**
	 * Uses a plain Gson, so Date fields get Gson's default date output rather than epoch
	 * milliseconds.
	 */
	public static <T> String toJson(T t) {
		Gson gson = new Gson();
		return gson.toJson(t);
	}

	/**
	 * With "/Date(1400000000000+0800)/", group 2 is "1400000000000". The offset is dropped and not
	 * applied. Text that doesn't match passes through whole, so a bare number still parses, but
	 * any other text makes the Long constructor throw.
	 */
	static class DateDeserializer implements JsonDeserializer<Date> {

		@Override
		public Date deserialize(JsonElement json, Type typeOfT,
				JsonDeserializationContext context) throws JsonParseException {

			// Extracts the milliseconds from a "/Date(...)/" value
			String JSONDateToMilliseconds = "\\/(Date\\((.*?)(\\+.*)?\\))\\/";
			Pattern pattern = Pattern.compile(JSONDateToMilliseconds);
			Matcher matcher = pattern.matcher(json.getAsJsonPrimitive().getAsString());
			String result = matcher.replaceAll("$2");

			return new Date(new Long(result));
		}
	}

	/**
	 * Writes a Date as its epoch milliseconds, as a JSON number.
	 */
	static class DateSerializer implements JsonSerializer<Date> {

		@Override
		public JsonElement serialize(Date src, Type typeOfSrc,
				JsonSerializationContext context) {

			return new JsonPrimitive(src.getTime());
		}

	}

	private static <T> Gson getGson(Class<T> classOfT) {
		GsonBuilder gsonb = new GsonBuilder();
		DateDeserializer ds = new DateDeserializer();
		gsonb.registerTypeAdapter(classOfT, ds);
		return gsonb.create();
	}

	/**
	 * Builds a new Gson on every call, registering only the Date deserializer for reading.
	 */
	private static Gson getGson() {
		GsonBuilder gsonb = new GsonBuilder();
		DateDeserializer ds = new DateDeserializer();
		gsonb.registerTypeAdapter(Date.class, ds);
		return gsonb.create();
	}

	/**
	 * Registers DateTypeAdapter for Date and also sets a yyyy-MM-dd date pattern on the builder.
	 */
	public static Gson getGsonSerializer() {
		Gson gson = new GsonBuilder()

		.registerTypeAdapter(Date.class, new DateTypeAdapter())

		.setDateFormat("yyyy-MM-dd").create();

		return gson;
	}
}
