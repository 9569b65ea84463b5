package com.landatro.javase.util;

/**
 * Settings read from system properties.
 */
public class SystemUtil {

	/** The settings under a key: name n is read from the system property "key.n". Never null. */
	public static Parameters getParameters(String key) {
		return new Parameters(key);
	}
}
