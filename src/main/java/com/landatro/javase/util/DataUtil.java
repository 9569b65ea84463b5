package com.landatro.javase.util;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Conversions of loosely typed values, and type tests.
 */
public class DataUtil {

	public static double getDouble(String s, double dflt) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	public static float getFloat(String s, float dflt) {
		try {
			return Float.parseFloat(s.trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	/** A Number's int value, or the parsed text of any other value; the default when neither works. */
	public static int getInt(Object o, int dflt) {
		Integer i = getInt(o);
		return i == null ? dflt : i;
	}

	/** A Number's int value, or the parsed text of any other value; null when neither works. */
	public static Integer getInt(Object o) {
		if (o == null) {
			return null;
		}
		if (o instanceof Number) {
			return ((Number) o).intValue();
		}
		try {
			return Integer.valueOf(o.toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Pairs names with values, keeping the names' order. */
	public static Map<String, Object> getMap(String[] names, Object[] values) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		if (names != null) {
			for (int i = 0; i < names.length; i++) {
				map.put(names[i], values != null && i < values.length ? values[i] : null);
			}
		}
		return map;
	}

	/** Primitives, their wrappers, String and Date. */
	public static boolean isBasicType(Class<?> c) {
		return c != null && (c.isPrimitive() || Number.class.isAssignableFrom(c) || c == Boolean.class
				|| c == Character.class || c == String.class || Date.class.isAssignableFrom(c));
	}

	public static boolean isObjectType(Class<?> c) {
		return !isBasicType(c);
	}
}
