package com.landatro.javase.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream copying and closing.
 */
public class StreamUtil {

	/** Copies the input to the output until the input ends; returns the number of bytes. */
	public static int streamCopy(InputStream in, OutputStream out) throws IOException {
		return streamCopy(in, out, null);
	}

	/** Copies the input to the output until the input ends; returns the number of bytes. */
	public static int streamCopy(InputStream in, OutputStream out, StreamInterceptor interceptor) throws IOException {
		byte[] buffer = new byte[8192];
		int count = 0;
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
			count += n;
		}
		out.flush();
		return count;
	}

	/** Closes quietly; null is ignored. */
	public static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}
}
