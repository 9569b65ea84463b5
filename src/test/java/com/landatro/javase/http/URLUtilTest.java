/*
 * Runs URLUtil's stream, text and file downloads against an HttpServer on a loopback port, started
 * once for the class and stopped after it. The handler answers /text with 200 and 中文 encoded in
 * GBK, and answers any other path with 404. Both replies declare charset GBK, so getTextContent
 * only returns 中文 if it decodes with the declared charset.
 */
package com.landatro.javase.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.landatro.javase.util.StreamInterceptor;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class URLUtilTest {

	static HttpServer server;
	static String base;

	@BeforeClass
	public static void start() throws IOException {
		// Port 0 lets the system choose a free port, so base is built from the port that was
		// actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				boolean found = ex.getRequestURI().getPath().equals("/text");
				// GBK takes two bytes per Chinese character, so the body is 4 bytes; UTF-8 would
				// make it 6.
				byte[] body = found ? "中文".getBytes("GBK") : "gone".getBytes("UTF-8");
				ex.getResponseHeaders().set("Content-Type", "text/plain; charset=GBK");
				ex.sendResponseHeaders(found ? 200 : 404, body.length);
				ex.getResponseBody().write(body);
				ex.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	@Test
	public void fetchesAsStreamTextOrFile() throws IOException {
		InputStream in = URLUtil.getStreamContent(base + "/text");
		assertEquals(4, in.readAllBytes().length);
		in.close();
		assertEquals("中文", URLUtil.getTextContent(base + "/text"));
		File file = File.createTempFile("urlutil", ".txt");
		file.deleteOnExit();
		assertEquals(4, URLUtil.saveContent(base + "/text", file));
		assertEquals(4, file.length());
	}

	@Test
	public void errorStatusGivesNullOrMinusOne() throws IOException {
		File file = new File(System.getProperty("java.io.tmpdir"), "urlutil-missing.txt");
		// The file is deleted first so that a file left over from an earlier run cannot hide an
		// unwanted write on 404.
		file.delete();
		assertNull(URLUtil.getStreamContent(base + "/missing"));
		assertNull(URLUtil.getTextContent(base + "/missing"));
		assertEquals(-1, URLUtil.saveContent(base + "/missing", file));
		assertFalse(file.exists());
		// A string with no scheme is expected to give null rather than throw.
		assertNull(URLUtil.getTextContent("no scheme"));
	}

	@Test
	public void declinedDownloadCopiesNothing() throws IOException {
		File file = File.createTempFile("urlutil", ".txt");
		file.deleteOnExit();
		// The interceptor declines when the announced length is 4, which is the case for /text.
		// saveContent is then expected to return -1 and leave the temp file at 0 bytes.
		assertEquals(-1, URLUtil.saveContent(base + "/text", file, new StreamInterceptor() {
			public boolean begin(int contentLength) {
				return contentLength != 4;
			}
		}));
		assertEquals(0, file.length());
	}
}
