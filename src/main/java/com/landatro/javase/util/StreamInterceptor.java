package com.landatro.javase.util;

/**
 * Watches a stream copy.
 */
public interface StreamInterceptor {

	/** Told the length before the copy starts; false declines the copy. */
	boolean begin(int contentLength);
}
