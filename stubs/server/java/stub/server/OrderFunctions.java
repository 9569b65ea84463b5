// Replacement server: the functions of payment, orders and bookings.
package stub.server;

import static stub.server.ConsumerServer.fail;
import static stub.server.ConsumerServer.map;
import static stub.server.ConsumerServer.ok;
import static stub.server.ConsumerServer.view;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Tables:
 * orders {aa order no., user, shop, ad amount (yuan, as typed), ae points used (yuan, taken from the
 * user's _balance), af paid (yuan), ag points returned, ai time "yyyy-MM-dd HH:mm", ak "0" unprocessed /
 * "1" processed / "2" cancelled, am consumption code, at remark (the promotion's title), _youhui
 * promotion id, _unpromo amount not discounted, _payMode "" offline / "0" UnionPay / "1" Alipay /
 * "2" WeChat}. cn.addRdf (offline: paid at the shop, who scans aa||am) and cn.addPof (online: the bill
 * PayService pays; this server hears nothing from the payment channel) both take the points used from
 * _balance (trades row "-", points row spent). An offline order counts as paid: the payer earns one
 * point a yuan paid (points kind "1" 直接积分) and the one who invited him a tenth of that (kind "2"
 * 消费积分, _from the payer). Cancelling an unprocessed order undoes all of it. The order list shows
 * shop name (aq) and image (ar); the detail the shop's address (aq) and phone (as).
 * bookings {aa id, ab shop id, ac shop name, af "0" unprocessed / "1" accepted / "2" refused, ag remark,
 * ah the shop's reply, ai time, aj name given, ak phone given, al shop phone, user}.
 */
public class OrderFunctions {

	private static final Random RANDOM = new Random();

	public static void register(final ConsumerServer s) {
		s.on("cn.addRdf", body -> place(s, body, ""));
		s.on("cn.addPof", body -> place(s, body, body.getString("gg")));
		s.on("cn.getCrdt", body -> {
			String ak = String.valueOf(body.getIntValue("bb"));
			List<JSONObject> rdt = new ArrayList<JSONObject>();
			for (JSONObject order : ConsumerServer.rows(s.table("orders"), "user", body.getString("aa"))) {
				if (ak.equals(order.getString("ak"))) {
					JSONObject shop = s.find("shops", "aa", order.getString("shop"));
					rdt.add(0, map("aa", order.getString("aa"), "ad", order.getString("ad"), "ai", order.getString("ai"), "ak", ak,
							"aq", shop == null ? "" : shop.getString("ab"), "ar", shop == null ? null : shop.getString("ac")));
				}
			}
			return ok(null, map("rdt", rdt));
		});
		s.on("cn.getCrdf", body -> {
			JSONObject order = s.find("orders", "aa", body.getString("aa"));
			if (order == null) {
				return fail("订单不存在");
			}
			JSONObject rdf = view(order);
			JSONObject shop = s.find("shops", "aa", order.getString("shop"));
			rdf.put("aq", shop == null ? "" : shop.getString("addr"));
			rdf.put("as", shop == null ? "" : shop.getString("tel"));
			return ok(null, map("trd", order.getString("aa") + "||" + order.getString("am"), "rdf", rdf));
		});
		s.on("cn.updCrdf", body -> {
			JSONObject order = s.find("orders", "aa", body.getString("aa"));
			if (order == null || !order.getString("user").equals(body.getString("bb")) || !"0".equals(order.getString("ak"))) {
				return fail("订单不能取消");
			}
			order.put("ak", "2");
			JSONObject user = s.find("users", "aa", order.getString("user"));
			BigDecimal used = new BigDecimal(order.getString("ae"));
			if (user != null && used.signum() > 0) {
				user.put("_balance", plain(new BigDecimal(user.getString("_balance")).add(used)));
				s.table("trades").add(map("user", order.getString("user"), "ab", "取消订单" + order.getString("aa") + "退回", "ad", "0",
						"ae", plain(used), "af", ConsumerServer.now()));
			}
			s.table("points").removeAll(ConsumerServer.rows(s.table("points"), "_order", order.getString("aa")));
			return ok("取消成功", null);
		});
		s.on("cn.addCmrs", body -> {
			JSONObject shop = s.find("shops", "aa", body.getString("aa"));
			if (shop == null) {
				return fail("商家不存在");
			}
			if (s.find("users", "aa", body.getString("bb")) == null) {
				return fail("用户不存在");
			}
			JSONObject booking = map("aa", s.newId(), "ab", shop.getString("aa"), "ac", shop.getString("ab"), "af", "0",
					"ag", body.getString("dd"), "ah", "", "ai", ConsumerServer.now(), "aj", body.getString("ee"), "ak", body.getString("cc"), "al", shop.getString("tel"),
					"user", body.getString("bb"));
			s.table("bookings").add(booking);
			return ok("提交申请成功", map("cmrs", booking));
		});
		s.on("cn.getCmrs", body -> {
			List<JSONObject> cmrs = ConsumerServer.views(ConsumerServer.rows(s.table("bookings"), "user", body.getString("aa")));
			Collections.reverse(cmrs);
			return ok(null, map("cmrs", cmrs));
		});
		s.on("cn.delCmrs", body -> {
			JSONObject booking = s.find("bookings", "aa", body.getString("aa"));
			if (booking == null || !booking.getString("ab").equals(body.getString("bb")) || !booking.getString("user").equals(body.getString("cc"))) {
				return fail("该预约不存在");
			}
			s.table("bookings").remove(booking);
			return ok("删除成功", null);
		});
		s.on("mr.getCrf", body -> {
			JSONObject booking = s.find("bookings", "aa", body.getString("aa"));
			JSONArray cmrs = new JSONArray();
			if (booking != null) {
				cmrs.add(view(booking));
			}
			return ok(null, map("cmrs", cmrs));
		});
	}

	/**
	 * Places an order (aa user, bb shop, cc promotion, dd amount, ee points used, ff paid, hh not
	 * discounted) as paid and answers rdf (OrderPayModel) and, for the bill, pay (its number).
	 */
	private static JSONObject place(ConsumerServer s, JSONObject body, String payMode) {
		JSONObject user = s.find("users", "aa", body.getString("aa"));
		JSONObject shop = s.find("shops", "aa", body.getString("bb"));
		JSONObject promoted = ShopFunctions.promotion(s, body.getString("bb"));
		if (shop == null && promoted != null) {// a promotion's page sends the promotion's id as the shop
			shop = s.find("shops", "aa", promoted.getString("shop"));
		}
		if (user == null || shop == null) {
			return fail(user == null ? "用户不存在" : "商家不存在");
		}
		BigDecimal amount = body.getBigDecimal("dd"), used = body.getBigDecimal("ee"), paid = body.getBigDecimal("ff");
		BigDecimal balance = new BigDecimal(user.getString("_balance"));
		if (amount == null || amount.signum() <= 0 || used == null || used.signum() < 0 || paid == null || paid.signum() < 0) {
			return fail("支付金额有误");
		}
		if (used.compareTo(balance) > 0) {
			return fail("账户余额不足");
		}
		String no = s.newId(), time = ConsumerServer.now(), userId = user.getString("aa");
		// An online bill earns points only once its channel reports it paid, which this server never hears.
		int earned = payMode.isEmpty() ? paid.intValue() : 0;
		JSONObject promo = ShopFunctions.promotion(s, body.getString("cc"));
		JSONObject order = map("aa", no, "user", userId, "shop", shop.getString("aa"), "ad", body.getString("dd"),
				"ae", plain(used), "af", body.getString("ff"), "ag", String.valueOf(earned), "ai", time, "ak", "0",
				"am", String.format("%08d", RANDOM.nextInt(100000000)), "at", promo == null ? "" : promo.getString("am"),
				"_youhui", body.getString("cc"), "_unpromo", body.getString("hh"), "_payMode", payMode);
		s.table("orders").add(order);
		if (used.signum() > 0) {
			user.put("_balance", plain(balance.subtract(used)));
			s.table("trades").add(map("user", userId, "ab", shop.getString("ab") + " 订单" + no, "ad", "1", "ae", plain(used), "af", time));
			s.table("points").add(map("user", userId, "kind", "1", "ab", shop.getString("ab"), "ac", body.getString("ff"), "ad", 1,
					"ae", plain(used), "af", time, "time", time, "_order", no));
		}
		if (earned > 0) {
			s.table("points").add(map("user", userId, "kind", "1", "ab", shop.getString("ab"), "ac", body.getString("ff"), "ad", 0,
					"ae", String.valueOf(earned), "af", time, "time", time, "_order", no));
		}
		JSONObject inviter = s.find("users", "aa", user.getString("_invitedBy"));
		if (inviter != null && earned / 10 > 0) {
			s.table("points").add(map("user", inviter.getString("aa"), "kind", "2", "ab", user.getString("ab"), "ac", body.getString("ff"),
					"ad", 0, "ae", String.valueOf(earned / 10), "af", time, "time", time, "_from", userId, "_order", no));
		}
		JSONObject data = map("rdf", map("aa", no, "am", order.getString("am"), "ad", order.getString("ad"), "ae", order.getString("ae"),
				"af", order.getString("af"), "ag", order.getString("ag")));
		if (!payMode.isEmpty()) {
			data.put("pay", no);
		}
		return ok(payMode.isEmpty() ? "下单成功" : null, data);
	}

	static String plain(BigDecimal d) {
		return d.stripTrailingZeros().toPlainString();
	}

}
