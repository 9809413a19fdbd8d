/*
 * Part of the server stand-in: stands in for the game API (GameApi: pay order, device info,
 * verify user, log upload and the event log's batches, anti-addiction) and the SDK service on api.svc.sdkhost.example
 * (version check, uid report, play check, send code, user auth, role report, control/conform,
 * control/upload), answering in SGFrameDataJson's format {status, message, data}; status 1000 is
 * success. Encrypted requests are opened with the client's own SGUtils.decrypt and keys
 * (SGUtils.getKey), sealed answers go back as data {dataStr, t} the same way. Orders (never paid),
 * real-name state per uid, player ids and sent codes live in memory.
 */
package stubs.server;

import android.util.Base64;

import com.bririrex.sdk.utils.SGUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Random;
import java.util.function.Function;

final class GameRoutes {
	static final class Order {
		String id;
		String uid;
		long amount;
		/** 0 unpaid, 3 cancelled */
		int status;
	}

	static final HashMap<String, Order> ORDERS = new HashMap<>();
	/** uid -> real-name state: 0 none, 1 under 8, 2 under 16, 3 under 18, 4 adult */
	private static final HashMap<String, Integer> REAL_NAME = new HashMap<>();
	private static final HashMap<String, Integer> PIDS = new HashMap<>();
	/** conform's t -> the device it was handed to */
	private static final HashMap<String, String> UPLOAD_TIMES = new HashMap<>();
	private static final HashSet<String> UPLOADED = new HashSet<>();
	private static int nextOrder = 1;
	private static final Random RANDOM = new Random();

	private static final HashMap<String, Function<StubServer.Request, String>> ROUTES = new HashMap<>();
	static {
		ROUTES.put("game:/api/pay/order", GameRoutes::payOrder);
		ROUTES.put("game:/api/device/info", GameRoutes::deviceInfo);
		ROUTES.put("game:/api/user/verify", GameRoutes::verifyUser);
		ROUTES.put("game:/api/antiAddiction/state", GameRoutes::antiAddiction);
		ROUTES.put("log:/api/log/upload", r -> report(r, false));
		ROUTES.put("svc:/api/version/check", GameRoutes::versionCheck);
		ROUTES.put("svc:/api/uid/report", GameRoutes::uidReport);
		ROUTES.put("svc:/api/play/check", GameRoutes::playCheck);
		ROUTES.put("svc:/api/auth/sendCode", GameRoutes::sendCode);
		ROUTES.put("svc:/api/auth/verify", GameRoutes::userAuth);
		ROUTES.put("svc:/api/role/report", r -> report(r, true));
		ROUTES.put("svc:/control/conform", GameRoutes::conform);
		ROUTES.put("svc:/control/upload", GameRoutes::upload);
	}

	static synchronized String route(StubServer.Request r) {
		boolean game = StubServer.GAME_HOSTS.contains(r.host);
		boolean log = StubServer.LOG_HOSTS.contains(r.host);
		Function<StubServer.Request, String> route = ROUTES.get((game ? "game:" : log ? "log:" : "svc:") + r.path);
		if (route == null || !game && !log && !StubServer.SVC_HOST.equals(r.host)) {
			// the switched URLs SGCore.init sets that no code calls: acknowledged with what was sent
			boolean named = game && r.path.matches("/(api/(index|getVersion|getPlatformUid|start|cache|nuii|nuisb|uiss)"
					+ "|ga/(go|epk|ckfd)|Mpay/switchOrNot)") || log && r.path.matches("/sa/(creRole|upRole)");
			return named ? frame(1000, "success", new JSONObject(r.params)) : null;
		}
		int fail = StubServer.intSetting("fail." + r.path);
		return fail != 0 ? frame(fail, "failure set by server.fail." + r.path, new JSONObject()) : route.apply(r);
	}

	static String frame(int status, String message, JSONObject data) {
		return StubServer.json("status", status, "message", message, "data", data).toString();
	}

	private static String ok(JSONObject data) {
		return frame(1000, "success", data);
	}

	/** The answer sealed as the client opens it: dataStr encrypted with the key of t. */
	private static String sealed(JSONObject body) {
		String t = String.valueOf(System.currentTimeMillis());
		return ok(StubServer.json("dataStr", SGUtils.encrypt(body.toString(), SGUtils.getKey(SGUtils.encodedPartTwo, t)), "t", t));
	}

	private static final String UNREADABLE = frame(1001, "数据解析失败", new JSONObject());
	private static final String BAD_SIGN = frame(1002, "签名错误", new JSONObject());

	private static String missing(String what) {
		return frame(1003, what + "不能为空", new JSONObject());
	}

	/** A JSON object encrypted with the key of t (SGUtils.encrypt), or null. */
	private static JSONObject open(String data, String t, int[] keyPart) {
		try {
			return new JSONObject(SGUtils.decrypt(data, SGUtils.getKey(keyPart, t)));
		} catch (Exception e) {
			return null;
		}
	}

	/** lypreData = encrypted JSON + "_" + t. */
	private static JSONObject openLypre(StubServer.Request r, int[] keyPart) {
		String v = r.get("lypreData");
		int cut = v.lastIndexOf('_');
		return cut < 0 ? null : open(v.substring(0, cut), v.substring(cut + 1), keyPart);
	}

	/** data (plain JSON) signed with the game's sign key, or null. */
	private static JSONObject signedData(StubServer.Request r) {
		try {
			return SGUtils.md5(r.get("data") + StubServer.setting("signKey")).equals(r.get("sign")) ? new JSONObject(r.get("data")) : null;
		} catch (Exception e) {
			return null;
		}
	}

	private static int state(String uid) {
		Integer s = REAL_NAME.get(uid);
		return s == null ? 0 : s;
	}

	private static String payOrder(StubServer.Request r) {
		JSONObject p = openLypre(r, SGUtils.encodedPartTwo);
		if (p == null) {
			return UNREADABLE;
		}
		String uid = p.optString("uid");
		String sign = p.optString("platform") + p.optString("game") + p.optString("zone") + p.optString("amount") + uid
				+ p.optString("channelParam") + p.optString("time") + StubServer.setting("signKey");
		if (!SGUtils.md5(sign).equals(p.optString("sign"))) {
			return BAD_SIGN;
		}
		if (uid.isEmpty() || p.optString("zone").isEmpty()) {
			return missing(uid.isEmpty() ? "uid" : "zone");
		}
		if (p.has("flag") && !"1001".equals(p.optString("flag"))) {
			return frame(1004, "未知的flag", new JSONObject()); // 1001, the pay page, is the only flag
		}
		if (StubServer.boolSetting("anti.isOpen") && StubServer.boolSetting("anti.isForce") && state(uid) == 0) {
			return frame(1020, "未完成实名制认证，无法充值", new JSONObject());
		}
		Order o = new Order();
		o.id = String.format(Locale.ENGLISH, "SO%tY%<tm%<td%06d", Calendar.getInstance(), nextOrder++);
		o.uid = uid;
		o.amount = p.optLong("amount");
		ORDERS.put(o.id, o);
		return sealed(StubServer.json("orderid", o.id,
				"channelRet", StubServer.json("orderid", o.id, "amount", o.amount, "scale", 0).toString()));
	}

	private static String deviceInfo(StubServer.Request r) {
		JSONObject p = openLypre(r, SGUtils.encodedPartTwo);
		if (p == null) {
			return UNREADABLE;
		}
		if (p.optString("game").isEmpty() || p.optString("platform").isEmpty()) {
			return missing(p.optString("game").isEmpty() ? "game" : "platform");
		}
		return sealed(StubServer.json("platform", p.optString("platform"), "server", StubServer.setting("region"),
				"ip", r.ip, "code", StubServer.intSetting("init.code"), "message", StubServer.setting("init.message"),
				"toCheck", StubServer.boolSetting("toCheck")));
	}

	/** Whether the user pays through the pay page ("1001") or the channel. */
	private static String verifyUser(StubServer.Request r) {
		JSONObject p = signedData(r);
		if (p == null) {
			return BAD_SIGN;
		}
		return p.optString("uid").isEmpty() ? missing("uid") : ok(StubServer.json("isOk", "1001"));
	}

	private static String antiAddiction(StubServer.Request r) {
		JSONObject p = open(r.get("data"), r.get("t"), SGUtils.encodedPartTwo);
		if (p == null) {
			return UNREADABLE;
		}
		if (p.optString("uid").isEmpty()) {
			return missing("uid");
		}
		JSONObject body = StubServer.json("isOpen", StubServer.boolSetting("anti.isOpen"), "isForce", StubServer.boolSetting("anti.isForce"),
				"isVacation", StubServer.boolSetting("anti.isVacation"), "state", state(p.optString("uid")));
		int flag = StubServer.intSetting("anti.flag");
		return sealed(flag == -1 ? body : StubServer.json("isOpen", body.opt("isOpen"), "isForce", body.opt("isForce"),
				"isVacation", body.opt("isVacation"), "state", body.opt("state"), "flag", flag));
	}

	private static int[] version(String v) {
		String[] parts = v.split("\\.");
		int[] n = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			try {
				n[i] = Integer.parseInt(parts[i].trim());
			} catch (NumberFormatException e) {
				n[i] = 0;
			}
		}
		return n;
	}

	private static boolean older(String client, String newest) {
		int[] a = version(client);
		int[] b = version(newest);
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? a[i] : 0;
			int y = i < b.length ? b[i] : 0;
			if (x != y) {
				return x < y;
			}
		}
		return false;
	}

	private static String versionCheck(StubServer.Request r) {
		JSONObject p = signedData(r);
		if (p == null) {
			return BAD_SIGN;
		}
		String newest = StubServer.setting("version.newest");
		String at = "";
		String publish = StubServer.setting("publish");
		if ("notice".equals(publish)) {
			at = StubServer.json("type", "notice", "notice", StubServer.json("title", StubServer.setting("notice.title"),
					"content", StubServer.setting("notice.content"), "btnMsg", StubServer.setting("notice.btnMsg"),
					"downloadUrl", StubServer.setting("notice.downloadUrl"), "type", StubServer.intSetting("notice.type"),
					"isClose", StubServer.boolSetting("notice.isClose"))).toString();
		} else if ("ad".equals(publish)) {
			at = StubServer.json("type", "ad", "ad", StubServer.json("imageUrl", StubServer.setting("ad.imageUrl"),
					"downloadUrl", new JSONArray(Arrays.asList(StubServer.setting("ad.downloadUrl").split("\\s*,\\s*"))))).toString();
		}
		return ok(StubServer.json("toUpdate", older(p.optString("versionCode"), newest), "versionCode", newest,
				"downloadUrl", StubServer.setting("version.url"), "at", at));
	}

	/** The player id of a uid in a game and platform, the same at every report. */
	private static String uidReport(StubServer.Request r) {
		JSONObject p = signedData(r);
		if (p == null) {
			return BAD_SIGN;
		}
		if (p.optString("uid").isEmpty()) {
			return missing("uid");
		}
		String who = p.optString("game") + "|" + p.optString("platform") + "|" + p.optString("uid");
		if (!PIDS.containsKey(who)) {
			PIDS.put(who, 10001 + PIDS.size());
		}
		return ok(StubServer.json("pid", String.valueOf(PIDS.get(who))));
	}

	/** code 0 plays on; 1019 (a minor during the 22:00-08:00 ban) logs the user out. */
	private static String playCheck(StubServer.Request r) {
		JSONObject p = openLypre(r, SGUtils.encodedPartTwo);
		if (p == null) {
			return UNREADABLE;
		}
		int s = state(p.optString("uid"));
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		if (StubServer.boolSetting("anti.isOpen") && s > 0 && s < 4 && (hour >= 22 || hour < 8)) {
			return sealed(StubServer.json("code", 1019, "message", "未成年人禁止在晚上22点到早上8点期间登录游戏"));
		}
		return sealed(StubServer.json("code", 0, "message", ""));
	}

	private static String sendCode(StubServer.Request r) {
		JSONObject p = open(r.get("data"), r.get("t"), SGUtils.encodedPartTwo);
		if (p == null) {
			return UNREADABLE;
		}
		String phone = p.optString("phone");
		if (!phone.matches("1[2-9][0-9]{9}")) {
			return frame(1024, "手机号格式错误", new JSONObject());
		}
		String code = String.format(Locale.ENGLISH, "%06d", RANDOM.nextInt(1000000));
		Accounts.CODES.put(phone, code);
		StubServer.sms(phone, code);
		return ok(new JSONObject());
	}

	/** Age in years from the birth date in an id card number, or -1 when it holds none. */
	private static int age(String idCard) {
		String birth;
		if (idCard.matches("[0-9]{17}[0-9Xx]")) {
			birth = idCard.substring(6, 14);
		} else if (idCard.matches("[0-9]{15}")) {
			birth = "19" + idCard.substring(6, 12);
		} else {
			return -1;
		}
		try {
			LocalDate date = LocalDate.parse(birth, DateTimeFormatter.BASIC_ISO_DATE);
			return date.isAfter(LocalDate.now()) ? -1 : Period.between(date, LocalDate.now()).getYears();
		} catch (Exception e) {
			return -1;
		}
	}

	/** Real-name check (flag 1), phone check (flag 2) or both (flag 3); 1023: already verified. */
	private static String userAuth(StubServer.Request r) {
		JSONObject p = open(r.get("data"), r.get("t"), SGUtils.encodedPartTwo);
		if (p == null) {
			return UNREADABLE;
		}
		String uid = p.optString("uid");
		int flag = p.optInt("flag");
		if (uid.isEmpty()) {
			return missing("uid");
		}
		if (state(uid) > 0 && flag != 2) {
			return frame(1023, "该账号已实名认证", new JSONObject());
		}
		int age = age(p.optString("idcard"));
		if (flag != 2) {
			if (p.optString("name").isEmpty()) {
				return missing("姓名");
			}
			if (age < 0) {
				return frame(1021, "身份证号码错误", new JSONObject());
			}
		}
		String phone = p.optString("phone");
		if (flag != 1) {
			if (p.optString("code").isEmpty() || !p.optString("code").equals(Accounts.CODES.get(phone))) {
				return frame(1022, "验证码错误", new JSONObject());
			}
			Accounts.CODES.remove(phone);
		}
		if (flag != 2) {
			REAL_NAME.put(uid, age >= 18 ? 4 : age >= 16 ? 3 : age >= 8 ? 2 : 1);
		}
		return ok(new JSONObject());
	}

	/** Whether the device may upload its security data, and the t that keys it. */
	private static String conform(StubServer.Request r) {
		String device = r.get("deviceId");
		if (device.isEmpty() || r.get("game").isEmpty()) {
			return missing(device.isEmpty() ? "deviceId" : "game");
		}
		String t = String.valueOf(System.currentTimeMillis());
		UPLOAD_TIMES.put(t, device);
		return ok(StubServer.json("allowUpload", !UPLOADED.contains(device), "t", t));
	}

	/**
	 * The device's security data, AES-encrypted (AesCipher: iv + whole blocks, Base64) with a key
	 * built from the t handed out by conform. Its key hides in the client and is not rebuilt here,
	 * so the shape and the t are checked.
	 */
	private static String upload(StubServer.Request r) {
		String device = UPLOAD_TIMES.remove(r.get("t"));
		if (device == null) {
			return BAD_SIGN;
		}
		byte[] data;
		try {
			data = Base64.decode(r.get("data"), Base64.NO_WRAP);
		} catch (Exception e) {
			data = new byte[0];
		}
		if (data.length < 32 || data.length % 16 != 0) {
			return UNREADABLE;
		}
		UPLOADED.add(device);
		return ok(new JSONObject());
	}

	/**
	 * Role report and log upload (key part one): taken when they open and a role names its id. The
	 * event log's batches come to the log upload URL too.
	 */
	private static String report(StubServer.Request r, boolean role) {
		if (!role && r.params.containsKey("events")) {
			// the event log's batch (EventSender): a JSON array of {time, params}
			try {
				JSONArray events = new JSONArray(r.get("events"));
				for (int i = 0; i < events.length(); i++) {
					if (events.getJSONObject(i).getString("time").isEmpty() || events.getJSONObject(i).getString("params").isEmpty()) {
						return UNREADABLE;
					}
				}
				return ok(StubServer.json("received", events.length()));
			} catch (Exception e) {
				return UNREADABLE;
			}
		}
		JSONObject p = openLypre(r, SGUtils.encodedPartOne);
		if (p == null) {
			return UNREADABLE;
		}
		return role && p.optString("roleId").isEmpty() ? missing("roleId") : ok(new JSONObject());
	}
}
