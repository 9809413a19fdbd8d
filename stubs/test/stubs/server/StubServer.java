/*
 * Stands in for the SDK maker's servers: HTTP on port 80 for game.prod.example,
 * sandbox.game.test.example, log.stat.prod.example, dev.log.stat.test.example and
 * api.svc.sdkhost.example, and the heartbeat socket of s.svc.acmesoft.example on port 16900
 * (stubs/hosts maps the names to this machine). Requests are read the way SGHttpClient builds
 * them (multipart, form or query); the routes are in Accounts (SGCore's account API), GameRoutes
 * (GameApi, GameSdkCore, UserAuthDialog, RoleDataReporter) and BramelioQueryRoute; Heartbeat speaks
 * SocketConnectionManager's protocol. Settings: stubs/server.properties, system properties first.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class StubServer {
	static final List<String> GAME_HOSTS = Arrays.asList("game.prod.example", "sandbox.game.test.example");
	static final List<String> LOG_HOSTS = Arrays.asList("log.stat.prod.example", "dev.log.stat.test.example");
	static final String SVC_HOST = "api.svc.sdkhost.example";

	private static boolean running;

	/**
	 * Starts both servers once per JVM. Robolectric may load this class in several sandboxes: the
	 * system property stubs.server.running tells that one of them started the servers. Ports held
	 * by another process (another test run on this machine) are waited for, since that process
	 * reads other settings and may end at any time.
	 */
	public static synchronized void start() {
		if (running || System.getProperty("stubs.server.running") != null) {
			running = true;
			return;
		}
		// Threads inherit the daemon flag, so the HTTP dispatcher started from here is a daemon too.
		Thread starter = daemon(() -> {
			try {
				HttpServer http = HttpServer.create();
				ServerSocket socket = new ServerSocket();
				bind(() -> http.bind(new InetSocketAddress(80), 64));
				bind(() -> socket.bind(new InetSocketAddress(16900)));
				http.createContext("/", StubServer::exchange);
				http.setExecutor(Executors.newCachedThreadPool(r -> daemon(r, "stub-http")));
				http.start();
				daemon(() -> Heartbeat.serve(socket), "stub-heartbeat").start();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}, "stub-start");
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		System.setProperty("stubs.server.running", "true");
		running = true;
	}

	interface Binding {
		void bind() throws Exception;
	}

	private static void bind(Binding binding) throws Exception {
		for (int waited = 0;; waited++) {
			try {
				binding.bind();
				return;
			} catch (BindException e) {
				if (waited == 0) {
					System.out.println("[server] port in use by another process, waiting for it");
				}
				Thread.sleep(500);
			}
		}
	}

	static Thread daemon(Runnable r, String name) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		return t;
	}

	/** A setting: system property "server.<key>", else the same key in stubs/server.properties. */
	static String setting(String key) {
		String value = System.getProperty("server." + key);
		if (value != null) {
			return value;
		}
		Properties p = new Properties();
		try (InputStreamReader in = new InputStreamReader(new FileInputStream("stubs/server.properties"), StandardCharsets.UTF_8)) {
			p.load(in);
		} catch (Exception e) {
			// no file: every setting is empty
		}
		return p.getProperty("server." + key, "").trim();
	}

	static int intSetting(String key) {
		try {
			return Integer.parseInt(setting(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static boolean boolSetting(String key) {
		return Boolean.parseBoolean(setting(key));
	}

	/** One request as the client sent it. */
	static final class Request {
		String host;
		String path;
		String ip;
		String body;
		final Map<String, String> params = new HashMap<>();

		String get(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}
	}

	private static void exchange(HttpExchange ex) {
		try {
			Request req = new Request();
			String host = ex.getRequestHeaders().getFirst("Host");
			req.host = host == null ? "" : host.replaceFirst(":\\d+$", "");
			req.path = ex.getRequestURI().getPath();
			req.ip = ex.getRemoteAddress().getAddress().getHostAddress();
			req.body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
			form(ex.getRequestURI().getRawQuery(), req.params);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				multipart(req.body, type.substring(type.indexOf("boundary=") + 9), req.params);
			} else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				form(req.body, req.params);
			}
			byte[] answer;
			String contentType = "application/json;charset=utf-8";
			if (GAME_HOSTS.contains(req.host) && req.path.startsWith("/download/")) {
				String name = req.path.substring("/download/".length());
				answer = name.endsWith(".png") ? image(name) : apk(name);
				contentType = name.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive";
			} else if (SVC_HOST.equals(req.host) && "/bramelio/trade/query".equals(req.path)) {
				answer = BramelioQueryRoute.answer(req.body).getBytes(StandardCharsets.UTF_8);
				contentType = "text/plain;charset=utf-8";
			} else {
				String json = Accounts.route(req);
				if (json == null) {
					json = GameRoutes.route(req);
				}
				if (json == null) {
					send(ex, 404, "text/plain", ("no route " + req.host + req.path).getBytes(StandardCharsets.UTF_8), false);
					return;
				}
				answer = json.getBytes(StandardCharsets.UTF_8);
			}
			send(ex, 200, contentType, answer, req.path.startsWith("/download/") && boolSetting("download.chunked"));
		} catch (Throwable e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), false);
			} catch (Exception ignored) {
				ex.close();
			}
		}
	}

	/** chunked: sent in chunks, with no Content-Length. */
	private static void send(HttpExchange ex, int status, String type, byte[] body, boolean chunked) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, chunked ? 0 : body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	private static void form(String text, Map<String, String> into) throws Exception {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	/** SGHttpClient.encodePostBody's parts: a name header, an empty line, the value, CRLF. */
	private static void multipart(String body, String boundary, Map<String, String> into) {
		for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int name = part.indexOf("name=\"");
			int value = part.indexOf("\r\n\r\n");
			if (name < 0 || value < 0) {
				continue;
			}
			String v = part.substring(value + 4);
			into.put(part.substring(name + 6, part.indexOf('"', name + 6)), v.endsWith("\r\n") ? v.substring(0, v.length() - 2) : v);
		}
	}

	/** A banner image, its colour taken from the file name. */
	private static byte[] image(String name) throws Exception {
		BufferedImage img = new BufferedImage(320, 120, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(new Color(name.hashCode() & 0xffffff));
		g.fillRect(0, 0, 320, 120);
		g.dispose();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ImageIO.write(img, "png", bos);
		return bos.toByteArray();
	}

	/** A package named by the request: a zip whose 64 KB stored entry is seeded by the file name. */
	private static byte[] apk(String name) throws Exception {
		byte[] payload = new byte[64 * 1024];
		new Random(name.hashCode()).nextBytes(payload);
		ZipEntry entry = new ZipEntry("assets/" + name + ".bin");
		entry.setMethod(ZipEntry.STORED);
		entry.setSize(payload.length);
		CRC32 crc = new CRC32();
		crc.update(payload);
		entry.setCrc(crc.getValue());
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bos)) {
			zip.putNextEntry(entry);
			zip.write(payload);
		}
		return bos.toByteArray();
	}

	/** A JSON object from key, value pairs. */
	static JSONObject json(Object... kv) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < kv.length; i += 2) {
				o.put((String) kv[i], kv[i + 1]);
			}
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
		return o;
	}

	/** A text message to a phone: the phone's inbox is the system property stubs.sms.<phone>. */
	static void sms(String phone, String code) {
		System.setProperty("stubs.sms." + phone, code);
		System.out.println("[sms to " + phone + "] 验证码 " + code);
	}
}
