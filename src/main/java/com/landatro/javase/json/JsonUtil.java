package com.landatro.javase.json;

import java.util.Map;

import org.json.JSONObject;

/**
 * org.json helpers.
 */
public class JsonUtil {

	/** A JSONObject holding the map's entries; null gives an empty object. */
	public static JSONObject getJSONObject(Map<String, Object> map) {
		return map == null ? new JSONObject() : new JSONObject(map);
	}
}
