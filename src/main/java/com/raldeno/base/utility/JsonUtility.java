/*
 * Wraps fastjson parsing behind null-tolerant helpers: each keyed read first turns the text into a
 * JSONObject through object(), then pulls one field as a bean, list, string, number or boolean.
 * Blank text short-circuits to null, an empty list or false instead of reaching the parser.
 * Malformed non-blank text is not caught here, so the parser's exception reaches the caller.
 */
package com.raldeno.base.utility;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * json 解析工具(fastjson). json 或 key 不存在时: 对象为 null, 列表为空列表.
 */
public class JsonUtility {

	/**
	 * Shared first step of every keyed read; null or whitespace-only text yields null, so callers
	 * never hand blank input to the parser.
	 */
	private static JSONObject object(String json) {
		return json == null || json.trim().isEmpty() ? null : JSON.parseObject(json);
	}

	public static <T> T fromBean(String json, Class<T> clazz) {
		return json == null || json.trim().isEmpty() ? null : JSON.parseObject(json, clazz);
	}

	public static <T> T fromBean(String json, String key, Class<T> clazz) {
		JSONObject object = object(json);
		return object == null ? null : object.getObject(key, clazz);
	}

	/**
	 * A new ArrayList is always returned, so callers may add to it; a missing key or blank json
	 * gives an empty list, not null.
	 */
	public static <T> ArrayList<T> fromList(String json, String key, Class<T> clazz) {
		JSONObject object = object(json);
		JSONArray array = object == null ? null : object.getJSONArray(key);
		ArrayList<T> list = new ArrayList<T>();
		if (array != null) {
			list.addAll(array.toJavaList(clazz));
		}
		return list;
	}

	public static <T> List<T> fromList(String jsonArray, Class<T> clazz) {
		ArrayList<T> list = new ArrayList<T>();
		if (jsonArray != null && !jsonArray.trim().isEmpty()) {
			list.addAll(JSON.parseArray(jsonArray, clazz));
		}
		return list;
	}

	public static String fromString(String json, String key) {
		JSONObject object = object(json);
		return object == null ? null : object.getString(key);
	}

	/**
	 * Returns a boxed Integer that is null when the key is absent; unboxing it straight into an
	 * int would throw.
	 */
	public static Integer formInteger(String json, String key) {
		JSONObject object = object(json);
		return object == null ? null : object.getInteger(key);
	}

	public static Double formDouble(String json, String key) {
		JSONObject object = object(json);
		return object == null ? null : object.getDouble(key);
	}

	/**
	 * getBooleanValue yields false for a missing key, so "absent", "blank json" and "false" all
	 * look the same to the caller.
	 */
	public static boolean formBoolean(String json, String key) {
		JSONObject object = object(json);
		return object != null && object.getBooleanValue(key);
	}

	public static String ArrayToJson(List<?> list) {
		return JSON.toJSONString(list);
	}
}
