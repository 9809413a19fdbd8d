/*
 * Part of the server stand-in: stands in for the bramelio plugin's trade-query server
 * (POST http://api.svc.sdkhost.example/bramelio/trade/query).
 * The request body is the trade number, encrypted as CipherUtil does; the answer is a report of
 * key=value fields joined by '&', signed with HMAC-SHA256 over ResponseParser's verify string.
 * Trades: a number "T<digits>" is a known trade that stays pending (A003, then A004) for as many
 * queries as its last digit and is paid (A001) after that; any other number is unknown (response
 * code A002). The report echoes the number as sent, so a number holding '&' changes the fields the
 * client reads and its signature fails. A body that can't be decrypted or holds no trade number
 * gets an empty answer (no reply). While server.fail./bramelio/trade/query is set, every query gets
 * the plugin's communication-failure text instead of a report.
 */
package stubs.server;

import android.util.Base64;

import com.bramelio.plugin.conf.KeyConfig;
import com.bramelio.plugin.manager.response.ResponseParser;

import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class BramelioQueryRoute {
	// trade number -> queries answered so far
	private static final HashMap<String, Integer> QUERIES = new HashMap<String, Integer>();

	public static synchronized String answer(String requestBody) {
		if (StubServer.intSetting("fail./bramelio/trade/query") != 0) {
			return "中小开发者HTTPS服务通讯失败";
		}
		try {
			byte[] key = KeyConfig.getKey().getBytes("UTF-8");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
			String tradeNo = new String(cipher.doFinal(Base64.decode(requestBody.trim(), Base64.NO_WRAP)), "UTF-8");
			if (tradeNo.length() == 0) {
				return "";
			}
			HashMap<String, String> report = new HashMap<String, String>();
			report.put("tradeNo", tradeNo);
			if (tradeNo.matches("T\\d+")) {
				int n = QUERIES.merge(tradeNo, 1, Integer::sum);
				int pending = tradeNo.charAt(tradeNo.length() - 1) - '0';
				report.put("responseCode", "A001");
				report.put("responseMsg", "成功");
				report.put("tradeStatus", n > pending ? "A001" : n == 1 ? "A003" : "A004");
			} else {
				report.put("responseCode", "A002");
				report.put("responseMsg", "交易不存在");
			}
			String verify = ResponseParser.buildVerifyString(report);
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key, "HmacSHA256"));
			return verify + "&signature=" + Base64.encodeToString(mac.doFinal(verify.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}
}
