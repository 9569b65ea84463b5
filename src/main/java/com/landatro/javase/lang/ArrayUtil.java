package com.landatro.javase.lang;

/**
 * Array helpers.
 */
public class ArrayUtil {

	/** True when the array is neither null nor empty. */
	public static boolean isValid(Object[] array) {
		return array != null && array.length > 0;
	}
}
