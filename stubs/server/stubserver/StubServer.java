// Stand-in for the app's backend (rfd.mo.alrinor.com) and the map geocoder (api.map.baidu.com), which cannot be
// had here: one HTTP server reached as the proxy, telling the two apart by the request's host.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import alrinor.rufengda.security.Des3Encrypt;

/**
 * Answers requests for both the app backend host and the map geocoder host on the loopback
 * interface, so the app can reach it as a proxy; it tells the two apart by the host in an absolute
 * request URI or the Host header, with any port stripped. Query and body form fields are merged,
 * and body fields win on duplicate names. A POST under the action path gets its envelope from
 * Backend, encrypted with Des3Encrypt, and a Backend.Refused becomes its code with an empty body.
 * When a latest version is set and the request's versionName compares lower, the head gains
 * clientUpdate; its download is 4096 generated bytes, not a real package.
 */
public class StubServer {
	static final String BACKEND_HOST = "rfd.mo.alrinor.com", GEO_HOST = "api.map.baidu.com";
	static final String ACTION_PATH = "/rfdapp/mobile/rfd/", DOWNLOAD_PATH = "/rfdapp/download/rufengda-";

	private final HttpServer server;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Backend backend = new Backend();
	private final String latest;
	private volatile boolean forceUpdate;

	private StubServer(int port, String latestVersion) throws IOException {
		latest = latestVersion;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(pool);
		server.start();
	}

	/** Starts on 127.0.0.1:port (0 = a free port); latestVersion null never offers an update. */
	public static StubServer start(int port, String latestVersion) {
		try {
			return new StubServer(port, latestVersion);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** Offered updates carry isForce "Y" when set. */
	public void setForceUpdate(boolean force) {
		forceUpdate = force;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host"));
			host = host.replaceFirst(":\\d+$", "");
			String path = uri.getPath() == null ? "" : uri.getPath();
			Map<String, String> f = new HashMap<>();
			form(uri.getRawQuery(), f);
			form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), f);
			boolean get = "GET".equals(ex.getRequestMethod());
			if (GEO_HOST.equals(host) && get && path.equals("/geocoder")) {
				send(ex, 200, "application/json;charset=UTF-8", Backend.geocode(f.get("location")).toString());
			} else if (!GEO_HOST.equals(host) && "POST".equals(ex.getRequestMethod()) && path.startsWith(ACTION_PATH)) {
				String reply = new Des3Encrypt().encryptStr(backend(path.substring(ACTION_PATH.length()), f).toString());
				send(ex, 200, "text/plain;charset=UTF-8", reply);
			} else if (!GEO_HOST.equals(host) && get && latest != null && path.equals(DOWNLOAD_PATH + latest + ".apk")) {
				byte[] apk = new byte[4096];
				for (int i = 0; i < apk.length; i++)
					apk[i] = (byte) (i * 31 + i / 256);
				send(ex, 200, "application/vnd.android.package-archive", apk);
			} else {
				send(ex, 404, "text/plain;charset=UTF-8", "not found");
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	/** The plain envelope {"mobileHead":{...},"mobileBody":...} for one action name such as "deliveryCenterAction!queryStation.do". */
	private JsonObject backend(String name, Map<String, String> f) {
		String action = name.replaceFirst("\\.do$", "");
		JsonObject reqHead = json(f.get("mobileHead"));
		JsonObject head = new JsonObject();
		head.addProperty("funcName", action.substring(action.indexOf('!') + 1));
		JsonElement body;
		try {
			body = backend.act(action, f, json(f.get("mobileBody")));
			head.addProperty("returnCode", Backend.OK);
			head.addProperty("msgCode", "M000");
			head.addProperty("showMsg", "");
		} catch (Backend.Refused e) {
			body = new JsonPrimitive("");
			head.addProperty("returnCode", e.code);
			head.addProperty("msgCode", "M" + e.code.substring(1));
			head.addProperty("showMsg", e.getMessage());
		}
		JsonElement v = reqHead == null ? null : reqHead.get("versionName");
		String sent = v != null && v.isJsonPrimitive() ? v.getAsString() : null;
		if (latest != null && sent != null && Backend.compareVersions(sent, latest) < 0) {
			JsonObject up = new JsonObject();
			up.addProperty("versionId", latest);
			up.addProperty("isForce", forceUpdate ? "Y" : "N");
			up.addProperty("remark", "新版本 " + latest + ":;修正了一些问题");
			up.addProperty("downloadUrl", "http://" + BACKEND_HOST + DOWNLOAD_PATH + latest + ".apk");
			head.add("clientUpdate", up);
		}
		JsonObject out = new JsonObject();
		out.add("mobileHead", head);
		out.add("mobileBody", body);
		return out;
	}

	private static JsonObject json(String text) {
		try {
			JsonElement e = text == null ? null : JsonParser.parseString(text);
			return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static void form(String text, Map<String, String> f) {
		if (text == null || text.isEmpty())
			return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				f.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
		send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(data);
		}
	}

	/** --port N (0 = free), --latest V, --force; prints the port and runs until killed. */
	public static void main(String[] args) throws InterruptedException {
		int port = 0;
		String latest = null;
		boolean force = false;
		for (int i = 0; i < args.length; i++) {
			if ("--port".equals(args[i]))
				port = Integer.parseInt(args[++i]);
			else if ("--latest".equals(args[i]))
				latest = args[++i];
			else if ("--force".equals(args[i]))
				force = true;
		}
		StubServer s = start(port, latest);
		s.setForceUpdate(force);
		System.out.println(s.port());
		new CountDownLatch(1).await();
	}
}
