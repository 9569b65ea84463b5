// Replacement server: the functions of the invite code, account balance, withdrawal account, withdrawals, trade history, More tab and complaints.
package stub.server;

import static stub.server.ConsumerServer.fail;
import static stub.server.ConsumerServer.map;
import static stub.server.ConsumerServer.ok;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

/**
 * Tables: takeAccounts {user, ab account no., ac holder name, ad mobile, ae type "0" bank card/"1"
 * Alipay/"2" WeChat, _pwd withdrawal password MD5} (one per user); manuals {aa image path} (seed);
 * suggestions {aa text, bb source, cc type, time}; complaints {order, user, type, text, time}.
 * A withdrawal writes trades {user, ab desc, ad "1" (minus; "0" plus), ae amount, af time}.
 */
public class BalanceFunctions {

	private static final int PAGE_SIZE = 10;

	public static void register(final ConsumerServer s) {
		s.on("cn.getCdf", body -> {
			JSONObject user = s.find("users", "aa", body.getString("aa"));
			return user == null ? fail("用户不存在") : ok(null, map("cde", user.getString("af")));
		});
		s.on("cn.getAcf", body -> {
			JSONObject user = s.find("users", "aa", body.getString("aa"));
			return user == null ? fail("用户不存在") : ok(null, map("aa", user.getString("_balance")));
		});
		s.on("cn.addFcap", body -> {
			if (s.find("users", "aa", body.getString("aa")) == null) {
				return fail("用户不存在");
			}
			if (s.find("takeAccounts", "user", body.getString("aa")) != null) {
				return fail("已设置提现账号");
			}
			if (!codeMatches(s, body)) {
				return fail("验证码错误");
			}
			JSONObject account = new JSONObject(true);
			account.put("user", body.getString("aa"));
			fill(account, body);
			s.table("takeAccounts").add(account);
			return ok("绑定成功", null);
		});
		s.on("cn.updFcap", body -> {
			JSONObject account = s.find("takeAccounts", "user", body.getString("aa"));
			if (account == null) {
				return fail("未设置提现账号");
			}
			if (!codeMatches(s, body)) {
				return fail("验证码错误");
			}
			fill(account, body);
			return ok("修改成功", null);
		});
		s.on("cn.delCap", body -> {
			JSONObject account = s.find("takeAccounts", "user", body.getString("aa"));
			if (account == null || !account.getString("ab").equals(body.getString("bb"))) {
				return fail("提现账号不存在");
			}
			if (!account.getString("_pwd").equals(body.getString("cc"))) {
				return fail("密码错误");
			}
			s.table("takeAccounts").remove(account);
			return ok("删除成功", null);
		});
		s.on("cn.getFapy", body -> {
			JSONObject user = s.find("users", "aa", body.getString("aa"));
			JSONObject account = s.find("takeAccounts", "user", body.getString("dd"));
			if (user == null || account == null || !account.getString("user").equals(user.getString("aa"))) {
				return fail("请先设置提现账号");
			}
			if (!account.getString("_pwd").equals(body.getString("cc"))) {
				return fail("密码错误");
			}
			BigDecimal amount = body.getBigDecimal("bb");
			BigDecimal balance = new BigDecimal(user.getString("_balance"));
			if (amount == null || amount.signum() <= 0 || amount.compareTo(balance) > 0) {
				return fail("余额不足");
			}
			String left = OrderFunctions.plain(balance.subtract(amount));
			user.put("_balance", left);
			s.table("trades").add(map("user", user.getString("aa"), "ab", "提现到" + account.getString("ab"), "ad", "1",
					"ae", OrderFunctions.plain(amount), "af", ConsumerServer.now()));
			return ok("提现成功", map("aa", left));
		});
		s.on("cn.getCut", body -> {
			List<JSONObject> rows = ConsumerServer.views(ConsumerServer.rows(s.table("trades"), "user", body.getString("aa")));
			Collections.reverse(rows);
			int pages = Math.max(1, ConsumerServer.pages(rows, PAGE_SIZE));
			return ok(null, map("aa", String.valueOf(pages), "cit", ConsumerServer.page(rows, Math.min(body.getIntValue("bb"), pages), PAGE_SIZE)));
		});
		s.on("cn.getMapt", body -> ok(null, map("mapt", s.table("manuals"))));
		s.on("cn.addSgf", body -> {
			if (body.getString("aa") == null || body.getString("aa").trim().isEmpty()) {
				return fail("请输入内容");
			}
			s.table("suggestions").add(map("aa", body.getString("aa"), "bb", body.getString("bb"), "cc", body.getString("cc"),
					"time", ConsumerServer.now()));
			return ok("提交成功，感谢您的反馈", null);
		});
		s.on("cn.addCnmf", body -> {
			JSONObject order = s.find("orders", "aa", body.getString("aa"));
			if (order == null || !String.valueOf(order.getString("user")).equals(body.getString("bb"))) {
				return fail("订单不存在");
			}
			s.table("complaints").add(map("order", body.getString("aa"), "user", body.getString("bb"), "type", body.getString("cc"),
					"text", body.getString("dd"), "time", ConsumerServer.now()));
			return ok("投诉成功", null);
		});
	}

	/** The SMS code typed (cc) is the last one cn.getMcf sent to the phone bb; it is used up. */
	private static boolean codeMatches(ConsumerServer s, JSONObject body) {
		return AccountFunctions.useCode(s, body.getString("bb"), body.getString("cc"));
	}

	/** The account's fields from a set/change request: bb mobile, dd holder, ee account no., ff password, gg type. */
	private static void fill(JSONObject account, JSONObject body) {
		account.put("ab", body.getString("ee"));
		account.put("ac", body.getString("dd"));
		account.put("ad", body.getString("bb"));
		account.put("ae", body.getString("gg"));
		account.put("_pwd", body.getString("ff"));
	}
}
