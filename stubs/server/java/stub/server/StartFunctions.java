// Replacement server: the functions the start and the home tab call (cities, ads, activities, hot shops, categories).
package stub.server;

import static stub.server.ConsumerServer.map;
import static stub.server.ConsumerServer.ok;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class StartFunctions {

	public static void register(final ConsumerServer s) {
		s.on("cn.getCt", body -> ok(null, map("cyt", s.table("cities"))));
		s.on("cn.getAdt", body -> ok(null, map("adt", inCity(s.table("ads"), body.getString("bb")))));
		s.on("cn.getFfat", body -> {
			List<JSONObject> rows = inCity(s.table("activities"), body.getString("bb"));
			sort(rows, "ae");
			// 0: the home tab's few; 1: all hot promotions
			return ok(null, map("ayt", body.getIntValue("aa") == 0 && rows.size() > 3 ? rows.subList(0, 3) : rows));
		});
		s.on("cn.getHrmt", body -> {
			List<JSONObject> rows = shops(s.table("shops"), body.getString("cc"), body.getString("aa"), body.getString("bb"));
			sort(rows, "ag");
			return ok(null, map("mrt", rows.size() > 10 ? rows.subList(0, 10) : rows));
		});
		s.on("cn.getTyft", body -> {
			JSONArray tyt = new JSONArray();
			for (Object o : s.table("categories")) {
				JSONObject c = (JSONObject) ((JSONObject) o).clone();
				c.remove("children");
				tyt.add(c);
			}
			return ok(null, map("tyt", tyt));
		});
	}

	/** The rows of a city, or of every city ("ALL"). */
	static List<JSONObject> inCity(JSONArray table, String city) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object o : table) {
			JSONObject row = (JSONObject) o;
			String c = row.getString("city");
			if (city == null || "ALL".equals(city) || "ALL".equals(c) || city.equals(c)) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** A city's shops, each with ae set to its distance in km from the given point ("" with no point). */
	static List<JSONObject> shops(JSONArray table, String city, String lon, String lat) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject shop : inCity(table, city)) {
			JSONObject row = (JSONObject) shop.clone();
			row.put("ae", distanceKm(row, lon, lat));
			rows.add(row);
		}
		return rows;
	}

	static String distanceKm(JSONObject shop, String lon, String lat) {
		double fromLon = parse(lon), fromLat = parse(lat);
		if (fromLon == 0 && fromLat == 0) {
			return "";
		}
		double rad = Math.PI / 180, shopLat = parse(shop.getString("ak")), shopLon = parse(shop.getString("aj"));
		double a = Math.pow(Math.sin((shopLat - fromLat) * rad / 2), 2)
				+ Math.cos(fromLat * rad) * Math.cos(shopLat * rad) * Math.pow(Math.sin((shopLon - fromLon) * rad / 2), 2);
		return String.format("%.2f", 6371.0 * 2 * Math.asin(Math.sqrt(a)));
	}

	static double parse(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return 0;
		}
	}

	/** Sorts rows by a numeric field, largest first. */
	static void sort(List<JSONObject> rows, final String field) {
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(parse(b.getString(field)), parse(a.getString(field)));
			}
		});
	}
}
