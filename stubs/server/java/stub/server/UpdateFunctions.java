// Replacement server: the functions of the version check and its download, and the push binding report (cn.getEqf).
package stub.server;

import static stub.server.ConsumerServer.fail;
import static stub.server.ConsumerServer.map;
import static stub.server.ConsumerServer.ok;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

/**
 * versions rows: _device ("2" Android), _app ("1" this app), _code (version code), _name, _file (the package's name
 * under /ShareBMS/download/). The package is built from its row: an APK-shaped zip holding a manifest, unsigned.
 */
public class UpdateFunctions {

	public static void register(final ConsumerServer s) {
		// aa device, bb app, cc the app's version code
		s.on("cn.getVsf", body -> {
			JSONObject latest = latest(s, body.getString("aa"), body.getString("bb"));
			if (latest == null || latest.getIntValue("_code") <= body.getIntValue("cc")) {
				return fail("当前已是最新版本");
			}
			return ok(null, map("ad", System.getProperty("consumer.server.url", "http://127.0.0.1") + ":"
					+ Integer.getInteger("consumer.server.port", 18080) + "/ShareBMS/download/" + latest.getString("_file")));
		});
		// aa the login user's id ("" before a login), bb the push channel id
		s.on("cn.getEqf", body -> {
			JSONObject user = s.find("users", "aa", body.getString("aa"));
			if (user != null) {
				user.put("_channel", body.getString("bb"));
			}
			return ok(null, null);
		});
		s.onPath("/download/", ex -> {
			JSONObject row = s.find("versions", "_file", ex.getRequestURI().getPath().substring("/ShareBMS/download/".length()));
			if (row == null) {
				ConsumerServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				sendRange(ex, apk(row));
			}
		});
	}

	static JSONObject latest(ConsumerServer s, String device, String app) {
		JSONObject latest = null;
		for (Object o : s.table("versions")) {
			JSONObject row = (JSONObject) o;
			if (row.getString("_device").equals(device) && row.getString("_app").equals(app)
					&& (latest == null || row.getIntValue("_code") > latest.getIntValue("_code"))) {
				latest = row;
			}
		}
		return latest;
	}

	static byte[] apk(JSONObject row) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			ZipEntry manifest = new ZipEntry("AndroidManifest.xml");
			manifest.setTime(315532800000L); // fixed, so each request serves the same bytes
			zip.putNextEntry(manifest);
			zip.write(("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"com.android.consumer\""
					+ " android:versionCode=\"" + row.getString("_code") + "\" android:versionName=\"" + row.getString("_name")
					+ "\" />\n").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return bytes.toByteArray();
	}

	/** The bytes from the Range header's start ("bytes=N-" or "bytes=N-M") as 206, all of them as 200 without one. */
	static void sendRange(HttpExchange ex, byte[] all) throws IOException {
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range == null || !range.startsWith("bytes=")) {
			ConsumerServer.send(ex, 200, "application/vnd.android.package-archive", all);
			return;
		}
		String[] bounds = range.substring(6).split("-", -1);
		int start = Integer.parseInt(bounds[0].trim());
		int end = bounds[1].trim().isEmpty() ? all.length - 1 : Math.min(Integer.parseInt(bounds[1].trim()), all.length - 1);
		if (start >= all.length || start > end) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + all.length);
			ConsumerServer.send(ex, 416, "text/plain", new byte[0]);
			return;
		}
		ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + all.length);
		ConsumerServer.send(ex, 206, "application/vnd.android.package-archive", java.util.Arrays.copyOfRange(all, start, end + 1));
	}
}
