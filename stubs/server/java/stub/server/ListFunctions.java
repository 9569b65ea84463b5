// Replacement server: the functions of the points, favourites, my comments, friends and messages lists.
package stub.server;

import static stub.server.ConsumerServer.fail;
import static stub.server.ConsumerServer.map;
import static stub.server.ConsumerServer.ok;
import static stub.server.ConsumerServer.view;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Reads the shared tables: points {user, kind, ab name, ac amount paid, ad 1 = spent/0 = earned, ae points,
 * af shown time, time "yyyy-MM-dd HH:mm", _from paying user when a friend's payment earned them}. The points
 * screen asks for type 1 (直接积分, kind "1") or type 0 (消费积分, kind "2").
 * favourites {user, shop}; comments {shop, user, ...}; users (_invitedBy); messages {user, theme, content, time}.
 */
public class ListFunctions {

	static final int PAGE_SIZE = 10;

	public static void register(final ConsumerServer s) {
		s.on("cn.getCit", body -> {
			String user = body.getString("aa");
			String kind = body.getIntValue("bb") == 0 ? "2" : "1";
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			BigDecimal net = BigDecimal.ZERO, earnedToday = BigDecimal.ZERO, fromFriends = BigDecimal.ZERO, earned = BigDecimal.ZERO;
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject row : ConsumerServer.rows(s.table("points"), "user", user)) {
				BigDecimal pts = row.getBigDecimal("ae") == null ? BigDecimal.ZERO : row.getBigDecimal("ae");
				if (row.getIntValue("ad") == 1) {
					net = net.subtract(pts);
				} else {
					net = net.add(pts);
					earned = earned.add(pts);
					String time = row.getString("time") != null ? row.getString("time") : row.getString("af");
					if (time != null && time.startsWith(today)) {
						earnedToday = earnedToday.add(pts);
					}
					JSONObject from = s.find("users", "aa", row.getString("_from"));
					if (from != null && user.equals(from.getString("_invitedBy"))) {
						fromFriends = fromFriends.add(pts);
					}
				}
				if (kind.equals(row.getString("kind"))) {
					rows.add(view(row));
				}
			}
			ConsumerServer.newestFirst(rows, "af");
			JSONObject data = map("ab", net.toPlainString(), "ac", earnedToday.toPlainString(),
					"ad", fromFriends.toPlainString(), "ae", earned.toPlainString());
			data.put("cit", ConsumerServer.page(rows, body.getIntValue("cc"), PAGE_SIZE));
			return ok(null, data);
		});
		s.on("cn.getCmt", body -> {
			JSONArray mrt = new JSONArray();
			for (JSONObject fav : ConsumerServer.rows(s.table("favourites"), "user", body.getString("aa"))) {
				JSONObject shop = s.find("shops", "aa", fav.getString("shop"));
				if (shop != null) {
					JSONObject v = view(shop);
					v.putIfAbsent("ae", "");
					mrt.add(v);
				}
			}
			return ok(null, map("mrt", mrt));
		});
		s.on("cn.delCmt", body -> {
			JSONObject fav = ShopFunctions.favourite(s, body.getString("aa"), body.getString("bb"));
			if (fav == null) {
				return fail("该收藏不存在");
			}
			s.table("favourites").remove(fav);
			return ok(null, null);
		});
		s.on("cn.delCmtAll", body -> {
			s.table("favourites").removeAll(ConsumerServer.rows(s.table("favourites"), "user", body.getString("aa")));
			return ok(null, null);
		});
		s.on("cn.getCdt", body -> {
			List<JSONObject> cmt = new ArrayList<JSONObject>();
			for (JSONObject c : ConsumerServer.rows(s.table("comments"), "user", body.getString("aa"))) {
				JSONObject v = view(c);
				JSONObject shop = s.find("shops", "aa", c.getString("shop"));
				v.put("ak", shop == null ? "" : shop.getString("ab"));
				cmt.add(v);
			}
			ConsumerServer.newestFirst(cmt, "ac");
			return ok(null, map("cmt", cmt));
		});
		s.on("cn.getRct", body -> {
			JSONArray rct = new JSONArray();
			for (JSONObject u : ConsumerServer.rows(s.table("users"), "_invitedBy", body.getString("aa"))) {
				rct.add(map("aa", u.getString("aa"), "ab", u.getString("ac"), "ac", u.getString("ab")));
			}
			return ok(null, map("rct", rct));
		});
		s.on("cn.getCmet", body -> {
			List<JSONObject> mmst = new ArrayList<JSONObject>();
			for (JSONObject m : ConsumerServer.rows(s.table("messages"), "user", body.getString("aa"))) {
				mmst.add(map("aa", m.getString("theme"), "ab", m.getString("content"), "ac", m.getString("time")));
			}
			ConsumerServer.newestFirst(mmst, "ac");
			return ok(null, map("mmst", mmst));
		});
	}
}
