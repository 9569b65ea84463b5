/*
 * Parses the server envelope with org.json and maps its data part to model classes with fastjson.
 * Every public method parses the whole string again through envelope, and a null string throws
 * JSONException there. code and resultCode read the same flag. getOKCode, getErrorCode and
 * getErrorInfo all return the same msg value.
 */
package com.android.consumer.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.alibaba.fastjson.JSON;

/**
 * Reads the server's envelope {"code": true|false, "msg": "...", "data": {...}}.
 */
public class JSONUtil {

	private static JSONObject envelope(String json) throws JSONException {
		if (json == null) {
			throw new JSONException("no response");
		}
		return new JSONObject(json);
	}

	public static boolean code(String json) throws JSONException {
		return envelope(json).getBoolean("code");
	}

	public static boolean resultCode(String json) throws JSONException {
		return envelope(json).getBoolean("code");
	}

	private static String msg(String json) throws JSONException {
		JSONObject obj = envelope(json);
		// A missing msg or a JSON null msg returns null instead of a string.
		if (!obj.has("msg") || obj.isNull("msg")) {
			return null;
		}
		return obj.getString("msg");
	}

	public static String getOKCode(String json) throws JSONException {
		return msg(json);
	}

	public static String getErrorCode(String json) throws JSONException {
		return msg(json);
	}

	public static String getErrorInfo(String json) throws JSONException {
		return msg(json);
	}

	private static Object data(String json, String key) throws JSONException {
		JSONObject obj = envelope(json);
		if (!obj.has("data") || obj.isNull("data")) {
			return null;
		}
		Object data = obj.get("data");
		// With a null key, the whole data value is returned, whatever its type. With a key, data
		// must be an object that holds that key; otherwise the result is null.
		if (key == null) {
			return data;
		}
		if (!(data instanceof JSONObject)) {
			return null;
		}
		JSONObject dataObject = (JSONObject) data;
		if (!dataObject.has(key) || dataObject.isNull(key)) {
			return null;
		}
		return dataObject.get(key);
	}

	public static <T> T parseObject(Class<T> clazz, String json, String key) throws JSONException {
		Object value = data(json, key);
		// Anything other than an object yields null, including a missing key or an array. fastjson
		// runtime errors are rethrown as JSONException, so callers handle one exception type.
		if (!(value instanceof JSONObject)) {
			return null;
		}
		try {
			return JSON.parseObject(value.toString(), clazz);
		} catch (RuntimeException e) {
			throw new JSONException(e.getMessage());
		}
	}

	/**
	 * Never returns null. For example, for {"code":true,"data":{"list":[{...}]}} with key "list",
	 * the result holds the parsed items; with a missing key or a non-array value it is empty.
	 */
	public static <T> List<T> parseArray(Class<T> clazz, String json, String key) throws JSONException {
		ArrayList<T> result = new ArrayList<T>();
		Object value = data(json, key);
		if (!(value instanceof JSONArray)) {
			return result;
		}
		try {
			List<T> list = JSON.parseArray(value.toString(), clazz);
			if (list != null) {
				result.addAll(list);
			}
		} catch (RuntimeException e) {
			throw new JSONException(e.getMessage());
		}
		return result;
	}
}
