package com.landatro.javase.util;

import com.landatro.javase.lang.StringUtil;

/**
 * The system properties under one key, as SystemUtil.getParameters gives them.
 */
public class Parameters {

	private final String key;

	Parameters(String key) {
		this.key = key;
	}

	/** The comma-separated values of "key.name"; empty when it is not set. */
	public String[] getStringArray(String name) {
		return StringUtil.toStringArray(System.getProperty(key + "." + name), ',');
	}
}
