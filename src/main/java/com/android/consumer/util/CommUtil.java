/*
 * Checks a string against a precompiled pattern of "1" followed by exactly ten digits; for example
 * 12345678901 passes and null fails.
 */
package com.android.consumer.util;

import java.util.regex.Pattern;

public class CommUtil {

	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

	/**
	 * 大陆手机号: 11 位, 以 1 开头.
	 */
	public static boolean isPhoneNumberValid(String phoneNumber) {
		return phoneNumber != null && MOBILE.matcher(phoneNumber).matches();
	}
}
