// Replacement server: the functions of the browse screens (categories, nearby filters and shops, search).
package stub.server;

import static stub.server.ConsumerServer.map;
import static stub.server.ConsumerServer.ok;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Reads the shared tables of seed/start.json (shops, categories, circles, areas) and, for the sort
 * orders the shop rows don't carry, the "shopScores" table of seed/browse.json
 * ({shop, hot, env, service}); favourites and comments count into a shop's popularity, and the
 * comments' environment marks (ae) replace the seed's env once a shop has any.
 */
public class BrowseFunctions {

	/** Shops on one page of cn.getSnct. */
	static final int PAGE_SIZE = 4;

	public static void register(final ConsumerServer s) {
		// the category tree: one object keyed by category id, each with its children under ah
		s.on("cn.getTyat", body -> {
			JSONObject tree = new JSONObject(true);
			for (Object o : s.table("categories")) {
				JSONObject c = (JSONObject) o;
				if ("1000".equals(c.getString("aa"))) {
					continue; // the "all" entry is the tree's root, not one of its nodes
				}
				JSONObject node = map("aa", c.getString("aa"), "ab", c.getString("ab"), "ac", c.getString("ac"));
				JSONObject children = new JSONObject(true);
				JSONArray list = c.getJSONArray("children");
				for (int i = 0; list != null && i < list.size(); i++) {
					JSONObject child = list.getJSONObject(i);
					children.put(child.getString("aa"), map("aa", child.getString("aa"), "ab", child.getString("ab")));
				}
				node.put("ah", children);
				tree.put(c.getString("aa"), node);
			}
			JSONArray tyt = new JSONArray();
			tyt.add(tree);
			return ok(null, map("tyt", tyt));
		});
		s.on("cn.getBdt", body -> ok(null, map("bdt", named(StartFunctions.inCity(s.table("circles"), body.getString("aa"))))));
		s.on("cn.getArt", body -> ok(null, map("art", named(StartFunctions.inCity(s.table("areas"), body.getString("aa"))))));
		s.on("cn.getSnct", body -> {
			String lon = body.getString("gg"), lat = body.getString("hh");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject shop : StartFunctions.shops(s.table("shops"), body.getString("ff"), lon, lat)) {
				if (matches(shop, body)) {
					rows.add(shop);
				}
			}
			sort(s, rows, body.getString("dd"));
			int page = (int) StartFunctions.parse(body.getString("ii"));
			return ok(null, map("aa", ConsumerServer.pages(rows, PAGE_SIZE), "mrt", rows(ConsumerServer.page(rows, page, PAGE_SIZE))));
		});
		s.on("cn.getFst", body -> {
			String keyword = body.getString("aa") == null ? "" : body.getString("aa").trim();
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject shop : StartFunctions.shops(s.table("shops"), body.getString("dd"), body.getString("bb"), body.getString("cc"))) {
				if (!keyword.isEmpty() && (contains(shop, "ab", keyword) || contains(shop, "addr", keyword)
						|| categoryNamed(s, shop, keyword))) {
					rows.add(shop);
				}
			}
			sort(s, rows, "P01");
			return ok(null, map("mrt", rows(rows)));
		});
	}

	/** Whether a shop passes the list's filters: type (aa, bb), distance (cc), circle or area (kk, mm), kind (ee). */
	static boolean matches(JSONObject shop, JSONObject body) {
		if (!all(body.getString("aa")) && !body.getString("aa").equals(shop.getString("type"))) {
			return false;
		}
		if (!all(body.getString("bb")) && !body.getString("bb").equals(shop.getString("sub"))) {
			return false;
		}
		String kk = body.getString("kk"), mm = body.getString("mm");
		if ("1".equals(kk) && !all(mm) && !mm.equals(shop.getString("circle"))) {
			return false;
		}
		if ("2".equals(kk) && !all(mm) && !mm.equals(shop.getString("area"))) {
			return false;
		}
		String cc = body.getString("cc");
		// a distance needs the sent point; without one (ae "") it can't apply
		if (!all(cc) && !shop.getString("ae").isEmpty()
				&& StartFunctions.parse(shop.getString("ae")) * 1000 > StartFunctions.parse(cc)) {
			return false;
		}
		return all(body.getString("ee")) || body.getString("ee").equals(shop.getString("members"));
	}

	static boolean all(String code) {
		return code == null || code.isEmpty() || "ALL".equals(code);
	}

	/**
	 * Sorts by the sort panel's codes: P01 nearest first, P02 most popular, P03 best rated, P04 best
	 * environment, P05 best service, P06 average price high to low, P07 low to high.
	 */
	static void sort(final ConsumerServer s, List<JSONObject> rows, String code) {
		if ("P01".equals(code) || code == null) {
			Collections.sort(rows, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					// rows without a distance (no point sent) keep their order
					if (a.getString("ae").isEmpty() || b.getString("ae").isEmpty()) {
						return 0;
					}
					return Double.compare(StartFunctions.parse(a.getString("ae")), StartFunctions.parse(b.getString("ae")));
				}
			});
		} else if ("P02".equals(code) || "P04".equals(code) || "P05".equals(code)) {
			final String field = "P02".equals(code) ? "hot" : "P04".equals(code) ? "env" : "service";
			for (JSONObject row : rows) {
				row.put("_score", score(s, row.getString("aa"), field));
			}
			StartFunctions.sort(rows, "_score");
			for (JSONObject row : rows) {
				row.remove("_score");
			}
		} else if ("P03".equals(code)) {
			StartFunctions.sort(rows, "ag");
		} else if ("P06".equals(code)) {
			StartFunctions.sort(rows, "ad");
		} else if ("P07".equals(code)) {
			StartFunctions.sort(rows, "ad");
			Collections.reverse(rows);
		}
	}

	/** A shop's popularity, environment or service mark, from the seed's scores and the live tables. */
	static double score(ConsumerServer s, String shop, String field) {
		JSONObject seed = s.find("shopScores", "shop", shop);
		double value = seed == null ? 0 : StartFunctions.parse(seed.getString(field));
		if ("hot".equals(field)) {
			for (String table : new String[] { "favourites", "comments" }) {
				for (Object o : s.table(table)) {
					if (shop.equals(((JSONObject) o).getString("shop"))) {
						value++;
					}
				}
			}
		} else if ("env".equals(field)) {
			double sum = 0;
			int n = 0;
			for (Object o : s.table("comments")) {
				JSONObject c = (JSONObject) o;
				if (shop.equals(c.getString("shop")) && StartFunctions.parse(c.getString("ae")) > 0) {
					sum += StartFunctions.parse(c.getString("ae"));
					n++;
				}
			}
			if (n > 0) {
				value = sum / n;
			}
		}
		return value;
	}

	static boolean contains(JSONObject row, String field, String keyword) {
		return row.getString(field) != null && row.getString(field).contains(keyword);
	}

	/** Whether the shop's category or child category is named by the keyword. */
	static boolean categoryNamed(ConsumerServer s, JSONObject shop, String keyword) {
		for (Object o : s.table("categories")) {
			JSONObject c = (JSONObject) o;
			if (c.getString("aa").equals(shop.getString("type")) && contains(c, "ab", keyword)) {
				return true;
			}
			JSONArray children = c.getJSONArray("children");
			for (int i = 0; children != null && i < children.size(); i++) {
				JSONObject child = children.getJSONObject(i);
				if (child.getString("aa").equals(shop.getString("sub")) && contains(child, "ab", keyword)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Shop rows as the lists read them: without "type", the category, which would fill DataEntity's row kind. */
	static List<JSONObject> rows(List<JSONObject> shops) {
		List<JSONObject> out = ConsumerServer.views(shops);
		for (JSONObject row : out) {
			row.remove("type");
		}
		return out;
	}

	/** Circles or areas as the filter panel reads them: aa id, ab name. */
	static List<JSONObject> named(List<JSONObject> rows) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : rows) {
			out.add(map("aa", row.getString("aa"), "ab", row.getString("ab")));
		}
		return out;
	}
}
