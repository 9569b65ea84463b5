// Replacement server: the functions of the account screens (login, SMS codes, register, passwords, phone binding, profile).
package stub.server;

import static stub.server.ConsumerServer.fail;
import static stub.server.ConsumerServer.map;
import static stub.server.ConsumerServer.ok;
import static stub.server.ConsumerServer.view;

import java.util.Base64;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSONObject;

public class AccountFunctions {

	/** The text the app compares with before it starts the countdown. */
	static final String CODE_SENT = "手机验证码已发送到您到手机，请注意查看";

	public static void register(final ConsumerServer s) {
		final Random random = new Random();
		final Map<String, byte[]> avatars = new ConcurrentHashMap<String, byte[]>();

		// aa phone, bb MD5 of the password
		s.on("cn.getLf", body -> {
			JSONObject user = s.find("users", "ae", body.getString("aa"));
			if (user == null) {
				return fail("该手机号尚未注册");
			}
			if (!user.getString("_pwd").equalsIgnoreCase(body.getString("bb"))) {
				return fail("密码错误");
			}
			return ok(null, map("cnf", view(user)));
		});

		// aa phone: "sends" a new code (printed here) and keeps it as the phone's last one
		s.on("cn.getMcf", body -> {
			String mobile = body.getString("aa");
			if (mobile == null || !mobile.matches("1\\d{10}")) {
				return fail("手机号码不正确");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			JSONObject row = s.find("codes", "mobile", mobile);
			if (row == null) {
				row = map("mobile", mobile);
				s.table("codes").add(row);
			}
			row.put("code", code);
			System.out.println("SMS code for " + mobile + ": " + code);
			return ok(CODE_SENT, null);
		});

		// aa phone, bb invite code, cc SMS code, dd MD5 of the password
		s.on("cn.addCf", body -> {
			String mobile = body.getString("aa");
			JSONObject inviter = s.find("users", "af", body.getString("bb"));
			if (inviter == null) {
				return fail("邀请码不存在");
			}
			if (s.find("users", "ae", mobile) != null) {
				return fail("该手机号已注册");
			}
			if (!useCode(s, mobile, body.getString("cc"))) {
				return fail("验证码错误");
			}
			String id = s.newId();
			JSONObject user = map("aa", id, "ab", mobile, "ac", "", "ad", "V0", "ae", mobile, "af", "U8" + id, "ag", "1",
					"ah", "", "ai", "", "aj", "0", "_pwd", body.getString("dd"), "_balance", "0", "_points", "0",
					"_invitedBy", inviter.getString("aa"));
			s.table("users").add(user);
			return ok("注册成功", map("cnf", view(user)));
		});

		// aa phone, bb SMS code, cc MD5 of the new password
		s.on("cn.updCpnf", body -> {
			JSONObject user = s.find("users", "ae", body.getString("aa"));
			if (user == null) {
				return fail("该手机号尚未注册");
			}
			if (!useCode(s, body.getString("aa"), body.getString("bb"))) {
				return fail("验证码错误");
			}
			user.put("_pwd", body.getString("cc"));
			return ok(null, null);
		});

		// aa user id, bb MD5 of the old password, cc MD5 of the new one
		s.on("cn.updCpf", body -> {
			JSONObject user = s.find("users", "aa", body.getString("aa"));
			if (user == null) {
				return fail("用户不存在");
			}
			if (!user.getString("_pwd").equalsIgnoreCase(body.getString("bb"))) {
				return fail("原密码错误");
			}
			user.put("_pwd", body.getString("cc"));
			return ok(null, null);
		});

		// The binding screen sends aa user id, cc new phone, dd its SMS code (bb, documented as the user id, comes empty).
		s.on("cn.addBmf", body -> {
			String mobile = body.getString("cc");
			JSONObject user = s.find("users", "aa", body.getString("bb") != null ? body.getString("bb") : body.getString("aa"));
			if (user == null) {
				return fail("用户不存在");
			}
			if (s.find("users", "ae", mobile) != null) {
				return fail("该手机号已被绑定");
			}
			if (!useCode(s, mobile, body.getString("dd"))) {
				return fail("验证码错误");
			}
			user.put("ae", mobile);
			return ok("手机绑定成功", null);
		});

		// aa user id
		s.on("cn.getCnf", body -> {
			JSONObject user = s.find("users", "aa", body.getString("aa"));
			return user == null ? fail("用户不存在") : ok(null, map("cnf", view(user)));
		});

		// aa user id, bb nickname, cc gender, dd signature, ee ai, ff Base64 PNG of a new avatar or ""
		s.on("cn.updCmf", body -> {
			JSONObject user = s.find("users", "aa", body.getString("aa"));
			if (user == null) {
				return fail("用户不存在");
			}
			user.put("ab", body.getString("bb"));
			user.put("ag", body.getString("cc"));
			user.put("ah", body.getString("dd"));
			user.put("ai", body.getString("ee"));
			String png = body.getString("ff");
			if (png != null && !png.isEmpty()) {
				String path = "/upload/avatar/" + user.getString("aa") + "-" + s.newId() + ".png";
				avatars.put(path, Base64.getMimeDecoder().decode(png));
				user.put("ac", path);
			}
			return ok(null, null);
		});
		s.onPath("/upload/avatar/", ex -> {
			byte[] png = avatars.get(ex.getRequestURI().getPath().substring("/ShareBMS".length()));
			ConsumerServer.send(ex, png == null ? 404 : 200, "image/png", png == null ? new byte[0] : png);
		});
	}

	/** Whether the code is the last one sent to the phone; a matching code is used up. */
	static boolean useCode(ConsumerServer s, String mobile, String code) {
		JSONObject row = s.find("codes", "mobile", mobile);
		if (row == null || code == null || !code.equals(row.getString("code"))) {
			return false;
		}
		s.table("codes").remove(row);
		return true;
	}
}
