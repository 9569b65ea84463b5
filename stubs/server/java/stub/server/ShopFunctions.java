// Replacement server: the functions of the shop page and its subpages (detail, collect, pictures, products, comments) and promotions.
package stub.server;

import static stub.server.ConsumerServer.fail;
import static stub.server.ConsumerServer.map;
import static stub.server.ConsumerServer.ok;
import static stub.server.ConsumerServer.views;

import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Own seed (seed/shop.json): offers (activity rows of a shop, besides seed/start.json's activities),
 * activityPictures {activity, aa thumb, ab big}, pictures {shop, aa img, ab caption},
 * productCategories {aa, shop, ab}, products {aa, shop, style (category aa), ab, ac, ai big img, ad price},
 * shopCodes {aa invite code, shop}. Writes the shared tables favourites {user, shop} and comments.
 */
public class ShopFunctions {

	static final int COMMENT_PAGE = 10;

	public static void register(final ConsumerServer s) {
		s.on("cn.getMrf", body -> {
			JSONObject shop = s.find("shops", "aa", body.getString("aa"));
			if (shop == null) {
				return fail("该商家不存在");
			}
			JSONObject mrf = map("aa", shop.get("aa"), "ab", shop.get("ab"), "ac", shop.get("ac"), "ad", shop.get("addr"),
					"af", shop.get("af"), "ag", shop.get("ag"), "ah", shop.get("ah"), "ai", shop.get("ai"), "aj", shop.get("aj"),
					"ak", shop.get("ak"), "an", shop.get("tel"), "ao", shop.get("ao"), "ap", shop.get("hours"), "ba", shop.get("ba"),
					"bb", shop.get("bb"), "bc", shop.get("bc"));
			JSONArray ayt = new JSONArray();
			for (JSONObject offer : offers(s, shop.getString("aa"))) {
				ayt.add(map("aa", offer.get("aa"), "ab", offer.get("am"), "ac", offer.get("ac"), "ad", offer.get("ad"), "ae", offer.get("ae"), "ag", offer.get("ag")));
			}
			List<JSONObject> comments = ConsumerServer.rows(s.table("comments"), "shop", shop.getString("aa"));
			int good = 0;
			for (JSONObject c : comments) {
				good += "0".equals(c.getString("al")) ? 1 : 0;
			}
			String cmp = comments.isEmpty() ? "暂无评价" : "好评率" + (good * 100 / comments.size()) + "%";
			return ok(null, map("mrf", mrf, "ayt", ayt, "ctg", favourite(s, body.getString("bb"), shop.getString("aa")) == null ? "0" : "1",
					"cmp", cmp, "cmn", String.valueOf(comments.size())));
		});
		s.on("cn.addCmf", body -> {
			String user = body.getString("bb"), shop = body.getString("aa");
			if (s.find("users", "aa", user) == null) {
				return fail("请先登录");
			}
			if (s.find("shops", "aa", shop) == null) {
				return fail("该商家不存在");
			}
			if (favourite(s, user, shop) == null) {
				s.table("favourites").add(map("user", user, "shop", shop));
			}
			return ok(null, null);
		});
		s.on("cn.delCmf", body -> {
			if (s.find("users", "aa", body.getString("bb")) == null) {
				return fail("请先登录");
			}
			JSONObject fav = favourite(s, body.getString("bb"), body.getString("aa"));
			if (fav == null) {
				return fail("该收藏不存在");
			}
			s.table("favourites").remove(fav);
			return ok(null, null);
		});
		s.on("cn.getCidf", body -> ok(null, map("pdt", views(ConsumerServer.rows(s.table("pictures"), "shop", body.getString("aa"))))));
		s.on("cn.getMpt", body -> ok(null, map("mprt", views(ConsumerServer.rows(s.table("products"), "shop", body.getString("aa"))))));
		s.on("cn.getTmt", body -> ok(null, map("tmt", views(ConsumerServer.rows(s.table("productCategories"), "shop", body.getString("aa"))))));
		s.on("cn.getTmct", body -> ok(null, map("mprt",
				views(ConsumerServer.rows(ConsumerServer.rows(s.table("products"), "shop", body.getString("aa")), "style", body.getString("bb"))))));
		s.on("cn.getMct", body -> {
			List<JSONObject> all = ConsumerServer.rows(s.table("comments"), "shop", body.getString("aa"));
			String type = body.getString("bb");
			List<JSONObject> kind = "ALL".equals(type) || type == null ? all : ConsumerServer.rows(all, "al", type);
			ConsumerServer.newestFirst(kind, "ac");
			return ok(null, map("aa", ConsumerServer.pages(kind, COMMENT_PAGE),
					"cmt", views(ConsumerServer.page(kind, body.getIntValue("cc"), COMMENT_PAGE))));
		});
		s.on("cn.addMcf", body -> {
			JSONObject user = s.find("users", "aa", body.getString("bb"));
			if (user == null) {
				return fail("请先登录");
			}
			if (s.find("shops", "aa", body.getString("aa")) == null) {
				return fail("该商家不存在");
			}
			String text = body.getString("gg");
			if (text == null || text.trim().isEmpty()) {
				return fail("请填写评价内容");
			}
			// Stars: the mean of the four ratings (popularity, environment, service, range); 4-5 good, 3 middling, else bad.
			int stars = Math.round((body.getIntValue("cc") + body.getIntValue("dd") + body.getIntValue("ee") + body.getIntValue("ff")) / 4f);
			s.table("comments").add(map("aa", s.newId(), "shop", body.getString("aa"), "user", user.getString("aa"), "ab", user.getString("ab"),
					"am", stars, "ae", body.getIntValue("dd"), "al", stars >= 4 ? "0" : stars == 3 ? "1" : "2",
					"ac", ConsumerServer.now(), "ah", text));
			return ok(null, null);
		});
		s.on("cn.getAf", body -> {
			String id = body.getString("aa");
			JSONObject promo = promotion(s, id);
			if (promo == null) {
				return fail("该活动不存在");
			}
			JSONObject ayf = map("aa", promo.get("aa"), "ab", promo.get("am"), "ad", promo.get("ad"), "ae", promo.get("ae"), "af", promo.get("af"),
					"ag", promo.get("ag"), "ah", promo.get("ah"), "an", promo.get("an"), "ao", promo.get("ao"), "ar", promo.get("ar"));
			JSONArray pdt = new JSONArray();
			pdt.add(map("aa", promo.get("ac"), "ab", promo.get("ah")));
			for (JSONObject picture : ConsumerServer.rows(s.table("activityPictures"), "activity", id)) {
				pdt.add(map("aa", picture.get("aa"), "ab", picture.get("ab")));
			}
			return ok(null, map("ayf", ayf, "pdt", pdt));
		});
		s.on("cn.getCtf", body -> {
			JSONObject code = s.find("shopCodes", "aa", body.getString("aa"));
			return code == null ? fail("无效的商家邀请码") : ok(null, map("ctf", map("aa", code.getString("shop"))));
		});
	}

	/** The shop's offers: its promotions from the shared activities, then its own offers. */
	static List<JSONObject> offers(ConsumerServer s, String shop) {
		List<JSONObject> list = ConsumerServer.rows(s.table("activities"), "shop", shop);
		list.addAll(ConsumerServer.rows(s.table("offers"), "shop", shop));
		return list;
	}

	/** A promotion by id: one of the shared activities, else a shop's own offer; null when neither has it. */
	static JSONObject promotion(ConsumerServer s, String id) {
		JSONObject activity = s.find("activities", "aa", id);
		return activity != null ? activity : s.find("offers", "aa", id);
	}

	static JSONObject favourite(ConsumerServer s, String user, String shop) {
		for (JSONObject fav : ConsumerServer.rows(s.table("favourites"), "user", user)) {
			if (String.valueOf(shop).equals(fav.getString("shop"))) {
				return fav;
			}
		}
		return null;
	}
}
