/*
 * Part of the server stand-in: stands in for the account API that SGCore calls on
 * game.prod.example / sandbox.game.test.example (ApiConfig's account URLs), answering in
 * JsonResult's format {status, message, lang, info}; status 1000 is success. Accounts, tokens
 * (me_sso), sent codes and invites live in memory. Passwords arrive as the client's md5.
 * Balances are never topped up (billing stays unpaid), so paying from a balance gives 130101.
 */
package stubs.server;

import com.bririrex.sdk.utils.SGUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.function.Function;

/**
 * Serves the account, pay and invite routes from in-memory maps under one class lock. route picks
 * the handler by path for the game hosts only, a nonzero server.fail.<path> setting turns that
 * route into a failure, and handlers answer through ok, error or result. Accounts are found by
 * username or, failing that, by mobile. Each login or registration replaces the account's token,
 * so an older token stops working. Orders come from GameRoutes and are never marked paid here,
 * only cancelled.
 */
final class Accounts {
	static final class Account {
		String uid;
		String username;
		String password;
		String mobile = "";
		String token = "";
		int trial;
		double amount;
		final HashMap<String, String> otherBinds = new HashMap<>();
		final JSONArray invites = new JSONArray();
	}

	private static final HashMap<String, Account> BY_NAME = new HashMap<>();
	private static final HashMap<String, Account> BY_TOKEN = new HashMap<>();
	/** mobile -> last code sent to it */
	static final HashMap<String, String> CODES = new HashMap<>();
	private static int nextUid = 100001;
	private static int activations;
	private static final Random RANDOM = new Random();

	private static final HashMap<String, Function<StubServer.Request, String>> ROUTES = new HashMap<>();
	static {
		ROUTES.put("/api/user/login", Accounts::login);
		ROUTES.put("/api/user/regist", Accounts::regist);
		ROUTES.put("/api/user/trial", Accounts::trial);
		ROUTES.put("/api/user/bind", Accounts::bind);
		ROUTES.put("/api/user/sendCode", Accounts::sendCode);
		ROUTES.put("/api/user/verifyCode", Accounts::verifyCode);
		ROUTES.put("/api/user/fastSign", Accounts::fastSign);
		ROUTES.put("/api/pay/pay", Accounts::pay);
		ROUTES.put("/api/pay/orderInfo", Accounts::orderInfo);
		ROUTES.put("/api/user/resetPwd", Accounts::resetPwd);
		ROUTES.put("/api/user/forgetPwd", Accounts::forgetPwd);
		ROUTES.put("/api/user/bindPhone", Accounts::bindPhone);
		ROUTES.put("/api/server/init", Accounts::initServer);
		ROUTES.put("/api/user/info", Accounts::userInfo);
		ROUTES.put("/api/pay/rechargeSubmit", Accounts::rechargeSubmit);
		ROUTES.put("/api/log/active", Accounts::logActive);
		ROUTES.put("/api/invite/inviters", Accounts::inviters);
		ROUTES.put("/api/invite/friend", Accounts::inviteFriend);
		ROUTES.put("/api/pay/cancelOrder", Accounts::cancelOrder);
		ROUTES.put("/api/user/otherBind", Accounts::otherBind);
		ROUTES.put("/api/user/checkSign", Accounts::checkSign);
		ROUTES.put("/api/pay/callback", Accounts::payCallback);
	}

	/** The answer for an account URL, or null when the request is for another route. */
	static synchronized String route(StubServer.Request r) {
		Function<StubServer.Request, String> route = ROUTES.get(r.path);
		if (!StubServer.GAME_HOSTS.contains(r.host) || route == null) {
			return null;
		}
		// A nonzero value set for this path is sent back as the status, and the handler does not
		// run.
		int fail = StubServer.intSetting("fail." + r.path);
		return fail != 0 ? result(fail, "failure set by server.fail." + r.path, null, new JSONObject()) : route.apply(r);
	}

	static String result(int status, String message, String lang, JSONObject info) {
		return StubServer.json("status", status, "message", message, "lang", lang == null ? message : lang, "info", info).toString();
	}

	private static String ok(JSONObject info) {
		return result(1000, "success", "成功", info);
	}

	private static String error(int status) {
		switch (status) {
			case 100101: return result(status, "token invalid", "登录已失效，请重新登录", new JSONObject());
			case 100102: return result(status, "parameter missing", "参数缺失", new JSONObject());
			case 100103: return result(status, "sign error", "签名错误", new JSONObject());
			case 100202: return result(status, "user exists", "用户名已存在", new JSONObject());
			case 100203: return result(status, "user does not exist", "用户不存在", new JSONObject());
			case 100204: return result(status, "wrong password", "密码错误", new JSONObject());
			case 100205: return result(status, "mobile already bound", "手机号已被绑定", new JSONObject());
			case 100302: return result(status, "wrong code", "验证码错误", new JSONObject());
			case 100303: return result(status, "bad mobile", "手机号格式错误", new JSONObject());
			case 100401: return result(status, "third-party check failed", "第三方验证失败", new JSONObject());
			// Any status not listed above, such as 130201, gets the order-missing message.
			default: return result(status, "order does not exist", "订单不存在", new JSONObject());
		}
	}

	private static boolean signed(StubServer.Request r, String signed) {
		return SGUtils.md5(signed).equalsIgnoreCase(r.get("sign"));
	}

	private static Account byToken(StubServer.Request r, String param) {
		String token = r.get(param);
		return token.isEmpty() ? null : BY_TOKEN.get(token);
	}

	private static Account byNameOrMobile(String name) {
		Account a = BY_NAME.get(name);
		// A name that is not a username is tried against each account's mobile, so login also
		// accepts a bound mobile.
		if (a == null && !name.isEmpty()) {
			for (Account b : BY_NAME.values()) {
				if (name.equals(b.mobile)) {
					return b;
				}
			}
		}
		return a;
	}

	private static Account create(String username, String password, int trial) {
		Account a = new Account();
		a.uid = String.valueOf(nextUid++);
		a.username = username.isEmpty() ? "u" + a.uid : username;
		a.password = password;
		a.trial = trial;
		BY_NAME.put(a.username, a);
		return a;
	}

	/** A new token for the account and the info SGUser.update reads. */
	private static String loggedIn(Account a) {
		// The old token is dropped before the new one is put, so BY_TOKEN holds at most one live
		// token per account.
		BY_TOKEN.remove(a.token);
		a.token = SGUtils.md5(a.uid + UUID.randomUUID());
		BY_TOKEN.put(a.token, a);
		return ok(StubServer.json("uid", a.uid, "username", a.username, "mobile", a.mobile, "me_sso", a.token,
				"amount", String.format(Locale.ENGLISH, "%.2f", a.amount), "is_trial", String.valueOf(a.trial)));
	}

	private static String login(StubServer.Request r) {
		Account a = byNameOrMobile(r.get("username"));
		if (a == null) {
			return error(100203);
		}
		return a.password.equals(r.get("password")) ? loggedIn(a) : error(100204);
	}

	private static String regist(StubServer.Request r) {
		String username = r.get("username");
		String mobile = r.get("mobile");
		String name = username.isEmpty() ? mobile : username;
		if (name.isEmpty() || r.get("password").isEmpty()) {
			return error(100102);
		}
		if (!signed(r, "<SIGN_SALT>" + r.get("ip") + "1" + name + r.get("password") + r.get("timestamp"))) {
			return error(100103);
		}
		if (byNameOrMobile(name) != null) {
			return error(100202);
		}
		Account a = create(name, r.get("password"), 0);
		a.mobile = mobile;
		JSONObject channel = new JSONObject();
		try {
			channel = new JSONObject(r.get("userChannel"));
		} catch (Exception e) {
			// no third-party channel
		}
		if (!channel.optString("oauthId").isEmpty()) {
			a.otherBinds.put("oauth", channel.optString("oauthId"));
		}
		return loggedIn(a);
	}

	private static String trial(StubServer.Request r) {
		if (!signed(r, "<SIGN_SALT>" + r.get("ip") + "1" + r.get("timestamp"))) {
			return error(100103);
		}
		// The name takes nextUid before create increments it, so the name and the uid carry the
		// same number: guest100001 gets uid 100001.
		Account a = create("guest" + nextUid, SGUtils.md5(UUID.randomUUID().toString()), 1);
		return ok(StubServer.json("username", a.username, "password", a.password));
	}

	private static String bind(StubServer.Request r) {
		Account a = byToken(r, "me_sso");
		if (a == null) {
			return error(100101);
		}
		String username = r.get("username");
		if (username.isEmpty() || r.get("password").isEmpty()) {
			return error(100102);
		}
		Account other = byNameOrMobile(username);
		if (other != null && other != a) {
			return error(100202);
		}
		BY_NAME.remove(a.username);
		a.username = username;
		a.password = r.get("password");
		a.trial = 0;
		BY_NAME.put(username, a);
		return ok(new JSONObject());
	}

	private static String sendCode(StubServer.Request r) {
		String mobile = r.get("mobile");
		if (!signed(r, "<SIGN_SALT>" + mobile + "1" + r.get("timestamp"))) {
			return error(100103);
		}
		// The mobile must be 11 digits starting with 1 then 2-9: 13800000000 passes, while
		// 10800000000 or a 12-digit number fails with 100303.
		if (!mobile.matches("1[2-9][0-9]{9}")) {
			return error(100303);
		}
		if ("1".equals(r.get("authType")) && byToken(r, "me_sso") == null) {
			return error(100101);
		}
		// no leading zero: bindPhone sends the code as a number
		String code = String.valueOf(100000 + RANDOM.nextInt(900000));
		CODES.put(mobile, code);
		StubServer.sms(mobile, code);
		return ok(new JSONObject());
	}

	private static boolean codeMatches(String mobile, String code) {
		return !code.isEmpty() && code.equals(CODES.get(mobile));
	}

	private static String verifyCode(StubServer.Request r) {
		String mobile = r.get("mobile");
		String code = r.get("authCode");
		if (!signed(r, "<SIGN_SALT>" + mobile + code + r.get("authType") + "1" + r.get("timestamp"))) {
			return error(100103);
		}
		return codeMatches(mobile, code) ? ok(new JSONObject()) : error(100302);
	}

	private static String fastSign(StubServer.Request r) {
		if (r.get("password").isEmpty()) {
			return error(100102);
		}
		if (!signed(r, "<SIGN_SALT>" + r.get("ip") + "1" + r.get("timestamp"))) {
			return error(100103);
		}
		return ok(StubServer.json("username", create("", r.get("password"), 0).username));
	}

	private static String pay(StubServer.Request r) {
		Account a = byToken(r, "me_sso");
		if (a == null) {
			return error(100101);
		}
		double amount;
		try {
			amount = Double.parseDouble(r.get("amount"));
		} catch (NumberFormatException e) {
			return error(100102);
		}
		if (amount > a.amount) {
			return result(130101, "balance not enough", "余额不足", StubServer.json("amount", String.format(Locale.ENGLISH, "%.2f", a.amount)));
		}
		a.amount -= amount;
		return ok(StubServer.json("amount", String.format(Locale.ENGLISH, "%.2f", a.amount)));
	}

	private static String orderInfo(StubServer.Request r) {
		String orderId = r.get("orderId");
		if (!signed(r, "<ORDER_SALT>" + orderId + r.get("timestamp"))) {
			return error(100103);
		}
		GameRoutes.Order o = GameRoutes.ORDERS.get(orderId);
		if (o == null) {
			return error(130201);
		}
		// Status 0 reads as unpaid, and any other status reads as cancelled, such as 3 set by
		// cancelOrder.
		return ok(StubServer.json("status", String.valueOf(o.status), "errorMessage", o.status == 0 ? "未支付" : "已取消"));
	}

	private static String resetPwd(StubServer.Request r) {
		Account a = byToken(r, "me_sso");
		if (a == null) {
			return error(100101);
		}
		if (!a.password.equals(r.get("password"))) {
			return error(100204);
		}
		a.password = r.get("newPassword");
		return ok(new JSONObject());
	}

	private static String forgetPwd(StubServer.Request r) {
		String mobile = r.get("mobile");
		if (!codeMatches(mobile, r.get("authCode"))) {
			return error(100302);
		}
		Account a = byNameOrMobile(mobile);
		if (a == null) {
			return error(100203);
		}
		a.password = r.get("newPassword");
		CODES.remove(mobile);
		return ok(new JSONObject());
	}

	private static String bindPhone(StubServer.Request r) {
		Account a = byToken(r, "me_sso");
		if (a == null) {
			return error(100101);
		}
		String mobile = r.get("mobile");
		if (!codeMatches(mobile, r.get("authCode"))) {
			return error(100302);
		}
		Account other = byNameOrMobile(mobile);
		if (other != null && other != a) {
			return error(100205);
		}
		a.mobile = mobile;
		if (!r.get("password").isEmpty()) {
			a.password = r.get("password");
		}
		CODES.remove(mobile);
		return ok(new JSONObject());
	}

	private static String initServer(StubServer.Request r) {
		if (byToken(r, "me_sso") == null) {
			return error(100101);
		}
		if (r.get("serverId").isEmpty()) {
			return error(100102);
		}
		return ok(StubServer.json("productName", r.get("productId"), "serverName", r.get("serverId"), "coinName", "",
				"moneyToCoinRetio", 10, "giftCoinRetio", 0));
	}

	private static String userInfo(StubServer.Request r) {
		Account a = byToken(r, "me_sso");
		if (a == null) {
			return error(100101);
		}
		return ok(StubServer.json("amount", String.format(Locale.ENGLISH, "%.2f", a.amount)));
	}

	/** A channel's receipt for an order: billing stays unpaid; an unknown order may be dropped. */
	private static String rechargeSubmit(StubServer.Request r) {
		GameRoutes.Order o = GameRoutes.ORDERS.get(r.get("orderId"));
		if (o == null) {
			return result(130201, "order does not exist", "订单不存在", StubServer.json("deleteOrder", "1"));
		}
		return result(130102, "order unpaid", "订单未支付", StubServer.json("deleteOrder", "0"));
	}

	private static String logActive(StubServer.Request r) {
		if (r.get("deviceId").isEmpty() || r.get("productId").isEmpty()) {
			return error(100102);
		}
		activations++;
		return ok(StubServer.json("activations", activations));
	}

	private static String inviters(StubServer.Request r) {
		Account a = byToken(r, "me_sso");
		return a == null ? error(100101) : ok(StubServer.json("userInvites", a.invites));
	}

	private static String inviteFriend(StubServer.Request r) {
		Account a = byToken(r, "me_sso");
		if (a == null) {
			return error(100101);
		}
		ArrayList<String> uids = new ArrayList<>();
		// Reads invitedChannelUids[0], [1] and so on until the first missing index, so a gap ends
		// the list.
		for (int i = 0; r.params.containsKey("invitedChannelUids[" + i + "]"); i++) {
			uids.add(r.get("invitedChannelUids[" + i + "]"));
		}
		if (r.get("channelId").isEmpty() || uids.isEmpty()) {
			return error(100102);
		}
		for (String uid : uids) {
			a.invites.put(StubServer.json("channelId", r.get("channelId"), "channelUid", uid, "productId", r.get("productId")));
		}
		return ok(new JSONObject());
	}

	private static String cancelOrder(StubServer.Request r) {
		if (byToken(r, "kx_token") == null) {
			return error(100101);
		}
		GameRoutes.Order o = GameRoutes.ORDERS.get(r.get("orderId"));
		if (o == null) {
			return error(130201);
		}
		o.status = 3;
		return ok(new JSONObject());
	}

	private static String otherBind(StubServer.Request r) {
		Account a = byToken(r, "me_sso");
		if (a == null) {
			return error(100101);
		}
		if (r.get("channelId").isEmpty()) {
			return error(100102);
		}
		a.otherBinds.put(r.get("channelId"), r.get("channelParam"));
		return ok(new JSONObject());
	}

	/** A third-party login: the channel's parameters must name the user ("uid", optional "name"). */
	private static String checkSign(StubServer.Request r) {
		try {
			JSONObject p = new JSONObject(r.get("channelParam"));
			// getString throws when uid is absent, so that case ends in the catch and gives
			// 100401.
			String uid = p.getString("uid");
			if (!uid.isEmpty() && !r.get("channelId").isEmpty()) {
				return ok(StubServer.json("oauthId", uid, "oauthName", p.optString("name")));
			}
		} catch (Exception e) {
			// not the channel's parameters
		}
		return error(100401);
	}

	/** The game server's pay notice: reports the order as it stands (never paid here). */
	private static String payCallback(StubServer.Request r) {
		GameRoutes.Order o = GameRoutes.ORDERS.get(r.get("orderId"));
		return o == null ? error(130201) : result(130102, "order unpaid", "订单未支付", StubServer.json("orderId", o.id));
	}
}
