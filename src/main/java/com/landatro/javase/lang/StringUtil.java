package com.landatro.javase.lang;

/**
 * String helpers, all null-safe.
 */
public class StringUtil {

	/** True when the string is neither null nor blank. */
	public static boolean isValid(String s) {
		return s != null && s.trim().length() > 0;
	}

	public static boolean isInvalid(String s) {
		return !isValid(s);
	}

	public static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public static boolean equalsIgnoreCase(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	/** The value when it is valid, else the default. */
	public static String getString(String value, String dflt) {
		return isValid(value) ? value : dflt;
	}

	/** Splits at the separator, trimming each part and dropping empty ones; null gives an empty array. */
	public static String[] toStringArray(String s, char separator) {
		java.util.List<String> list = new java.util.ArrayList<String>();
		if (s != null) {
			int start = 0;
			while (start <= s.length()) {
				int end = s.indexOf(separator, start);
				if (end < 0) {
					end = s.length();
				}
				String part = s.substring(start, end).trim();
				if (part.length() > 0) {
					list.add(part);
				}
				start = end + 1;
			}
		}
		return list.toArray(new String[list.size()]);
	}

	/** Replaces every occurrence of the character with the string. */
	public static String replace(String s, char c, String with) {
		return s == null ? null : s.replace(String.valueOf(c), with);
	}

	public static String getFirstCharLower(String s) {
		if (isInvalid(s)) {
			return s;
		}
		return Character.toLowerCase(s.charAt(0)) + s.substring(1);
	}
}
