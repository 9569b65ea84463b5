/*
 * Computes the MD5 digest of a string's UTF-8 bytes and renders it as lowercase hex. Md5 simply
 * delegates to getMD5, so both names give the same 32-character result.
 */
package com.android.consumer.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

	/**
	 * 小写十六进制的 MD5 (UTF-8).
	 */
	public static String getMD5(String val) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(val.getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns the signed byte into 0 to 255 before formatting, so a
				// byte of -1 becomes "ff" rather than a sign-extended value, and %02x pads 10 to
				// "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 is a required algorithm on Java platforms, so this branch is not expected to
			// run; it is rethrown unchecked so callers need no try block.
			throw new IllegalStateException(e);
		}
	}

	public static String Md5(String val) {
		return getMD5(val);
	}
}
