/*
 * Part of the server stand-in: stands in for the heartbeat socket of s.svc.acmesoft.example:16900
 * as SocketConnectionManager speaks it, one line each way: the client's md5("acmesoft" + time) +
 * time, answered with the server's time; the client's auth line (AesCipher-encrypted JSON keyed by
 * that time; its key hides in the client and is not rebuilt here, so its shape is checked),
 * answered {"code":0,"data":{"freq":…,"actStr":…}}; then "ok" to each heartbeat (actStr). With
 * server.socket.refuse > 0 the auth, or the next heartbeat, gets {"code":2001,"data":{"rTime":…}}.
 */
package stubs.server;

import android.util.Base64;

import com.bririrex.sdk.utils.SGUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

final class Heartbeat {
	static void serve(ServerSocket server) {
		while (true) {
			try {
				Socket s = server.accept();
				StubServer.daemon(() -> session(s), "stub-heartbeat-session").start();
			} catch (Exception e) {
				return;
			}
		}
	}

	private static String refusal(int rTime) {
		return StubServer.json("code", 2001, "data", StubServer.json("rTime", rTime)).toString();
	}

	private static void session(Socket s) {
		try (Socket socket = s;
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				PrintWriter out = new PrintWriter(socket.getOutputStream(), true)) {
			String hello = in.readLine();
			if (hello == null || hello.length() <= 32
					|| !SGUtils.md5("acmesoft" + hello.substring(32)).equals(hello.substring(0, 32))) {
				return;
			}
			out.println(System.currentTimeMillis());
			String auth = in.readLine();
			byte[] sealed;
			try {
				sealed = Base64.decode(auth == null ? "" : auth, Base64.NO_WRAP);
			} catch (Exception e) {
				sealed = new byte[0];
			}
			if (sealed.length < 32 || sealed.length % 16 != 0) {
				out.println(StubServer.json("code", 1001, "data", StubServer.json()).toString());
				return;
			}
			int refuse = StubServer.intSetting("socket.refuse");
			if (refuse > 0) {
				out.println(refusal(refuse));
				return;
			}
			String actStr = StubServer.setting("socket.actStr");
			out.println(StubServer.json("code", 0, "data", StubServer.json("freq", StubServer.intSetting("socket.freq"), "actStr", actStr)));
			for (String line; (line = in.readLine()) != null;) {
				refuse = StubServer.intSetting("socket.refuse");
				if (refuse > 0) {
					out.println(refusal(refuse));
					return;
				}
				out.println(actStr.equals(line) ? "ok" : StubServer.json("code", 1002, "data", StubServer.json()).toString());
			}
		} catch (Exception e) {
			// the client went away
		}
	}
}
