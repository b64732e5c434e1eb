// Stands in for the app's backend (all base URLs of Constants), its Aliyun OSS object store and its SMS gateway.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend, object store and SMS gateway on a loopback port, with in-memory state seeded from
 * {@code stubserver/seed.json} on every {@link #start()}.
 * <p>
 * Seed accounts (phone / password): 13800000001 / test1234 (user 10001, 20 flowers, has messages),
 * 13800000002 / test5678 (user 10002, no flowers), 13800000003 / test9999 (user 10003, an application
 * under review). Contestants are users 20001-20018, ambassadors 30001-30008.
 * <p>
 * Envelope {"result":0,"description":"成功","data":{...}}; a refusal has result 1 and the reason as
 * description, an unknown access token result 1006. Timestamps are epoch seconds as digit strings.
 * Objects PUT at /{dir}/{uid}/{name} are served back by GET at the same path; paths under img/ that
 * nobody stored serve a placeholder image.
 */
public class BackendServer {

	static final String NO_USER = "21213213121";
	static final int PAGE = 15;
	static final int DAILY_VOTES = 5;

	final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private HttpServer http;
	private String base;
	long versionCode = 101;
	JsonObject seed;
	final Map<String, JsonObject> users = new LinkedHashMap<>();
	final Map<String, String> tokens = new HashMap<>();
	final Map<String, String> nonces = new HashMap<>();
	final Map<String, String> smsCodes = new HashMap<>();
	final List<JsonObject> comments = new ArrayList<>();
	final List<JsonObject> likes = new ArrayList<>();
	final List<JsonObject> votes = new ArrayList<>();
	final List<JsonObject> shares = new ArrayList<>();
	final List<JsonObject> messages = new ArrayList<>();
	final List<JsonObject> applications = new ArrayList<>();
	final List<JsonObject> attachs = new ArrayList<>();
	final List<JsonObject> entries = new ArrayList<>();
	private final Map<String, byte[]> objects = new HashMap<>();
	private final Map<String, String> objectTypes = new HashMap<>();
	private byte[] placeholder;
	private int nextId = 1000;

	private final Accounts accounts = new Accounts(this);
	private final Contest contest = new Contest(this);
	private final News news = new News(this);
	private final Applications apps = new Applications(this);

	public static BackendServer start() {
		try {
			BackendServer s = new BackendServer();
			s.load();
			s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			s.http.createContext("/", s::exchange);
			s.http.start();
			s.base = "http://127.0.0.1:" + s.http.getAddress().getPort() + "/";
			return s;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public String baseUrl() {
		return base;
	}

	public void stop() {
		http.stop(0);
	}

	/** The code the SMS gateway last "sent" to this phone for register / forget / reset, or null. */
	public synchronized String smsCode(String phone, String purpose) {
		return smsCodes.get(phone + "/" + purpose);
	}

	/** The app version code that app/version offers (101, the app's own, after start). */
	public synchronized void setVersionCode(long code) {
		versionCode = code;
	}

	public synchronized int flowerBalance(String uid) {
		return users.get(uid).get("flowers").getAsInt();
	}

	/** Votes the contestant has received. */
	public synchronized int voteCount(String uid) {
		return users.get(uid).get("votes").getAsInt();
	}

	/** A copy of the stored user (profile fields, password MD5, flowers, votes), or null. */
	public synchronized JsonObject user(String uid) {
		JsonObject u = users.get(uid);
		return u == null ? null : u.deepCopy();
	}

	/** Status of the user's application: "" none, "0" waiting, "1" reviewing, ... */
	public synchronized String applicationStatus(String uid) {
		JsonObject a = apps.application(uid);
		return a == null ? "" : a.get("status").getAsString();
	}

	/** The reviewer's verdict on the user's application: its new status and opinion. */
	public synchronized void review(String uid, String status, String opinion) {
		JsonObject a = apps.application(uid);
		a.addProperty("status", status);
		a.addProperty("opinion", opinion);
	}

	/** Adds n comments of the user on the target and n single votes of the user for it, as if made earlier. */
	public synchronized void history(String uid, String target, int n) {
		for (int i = 1; i <= n; i++) {
			JsonObject c = new JsonObject();
			c.addProperty("comment_id", String.valueOf(newId()));
			c.addProperty("target_id", target);
			c.addProperty("poster", uid);
			c.addProperty("contents", "评论" + i);
			c.addProperty("ctime", String.valueOf(1714500000 + i));
			comments.add(c);
			JsonObject v = new JsonObject();
			v.addProperty("voter", uid);
			v.addProperty("target", target);
			v.addProperty("count", 1);
			v.addProperty("ctime", String.valueOf(1714500000 + i));
			votes.add(v);
		}
	}

	/** Texts of the comments on this user, oldest first. */
	public synchronized List<String> comments(String targetUid) {
		List<String> list = new ArrayList<>();
		for (JsonObject c : comments) {
			if (targetUid.equals(c.get("target_id").getAsString())) {
				list.add(c.get("contents").getAsString());
			}
		}
		return list;
	}

	/** The share records as "uid mode module", oldest first. */
	public synchronized List<String> shares() {
		List<String> list = new ArrayList<>();
		for (JsonObject o : shares) {
			list.add(o.get("uid").getAsString() + " " + o.get("mode").getAsInt() + " " + o.get("module").getAsInt());
		}
		return list;
	}

	/** Bytes stored in the object store at this path (e.g. "ava/10001/x.jpg"), or null. */
	public synchronized byte[] object(String path) {
		return objects.get(path);
	}

	private void load() throws IOException {
		seed = JsonParser.parseString(new String(resource("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
		placeholder = resource("placeholder.png");
		for (JsonElement e : seed.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject();
			users.put(u.get("user_id").getAsString(), u);
		}
		comments.addAll(items(seed.getAsJsonArray("comments")));
		messages.addAll(items(seed.getAsJsonArray("messages")));
		applications.addAll(items(seed.getAsJsonArray("applications")));
		attachs.addAll(items(seed.getAsJsonArray("attachs")));
		entries.addAll(items(seed.getAsJsonArray("entries")));
	}

	private static byte[] resource(String name) throws IOException {
		try (InputStream in = BackendServer.class.getResourceAsStream("/stubserver/" + name)) {
			return in.readAllBytes();
		}
	}

	private void exchange(HttpExchange ex) throws IOException {
		try {
			synchronized (this) {
				handle(ex);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		String method = ex.getRequestMethod();
		String path = ex.getRequestURI().getPath().substring(1);
		byte[] in = ex.getRequestBody().readAllBytes();
		boolean versioned = path.matches("v\\d+/.*");
		if (versioned) {
			path = path.substring(path.indexOf('/') + 1);
		}
		if (!versioned && "PUT".equals(method)) {
			objects.put(path, in);
			objectTypes.put(path, ex.getRequestHeaders().getFirst("Content-Type"));
			send(ex, 200, "text/plain", new byte[0]);
			return;
		}
		if ("GET".equals(method) && (objects.containsKey(path) || path.startsWith("img/"))) {
			boolean stored = objects.containsKey(path);
			String type = stored ? objectTypes.get(path) : "image/png";
			send(ex, 200, type == null ? "application/octet-stream" : type, stored ? objects.get(path) : placeholder);
			return;
		}
		String token = ex.getRequestHeaders().getFirst("Authorization");
		String uid = token == null ? null : tokens.get(token);
		JsonObject reply;
		try {
			if (uid == null && ((versioned && path.contains("api/")) || "share".equals(path))) {
				if (token == null || NO_USER.equals(token)) {
					throw refuse("请先登录");
				}
				throw new Refused(1006, "登录已失效，请重新登录");
			}
			Req r = new Req(method, path, query(ex.getRequestURI().getRawQuery()), body(in), uid);
			JsonObject data = accounts.handle(r);
			if (data == null) {
				data = contest.handle(r);
			}
			if (data == null) {
				data = news.handle(r);
			}
			if (data == null) {
				data = apps.handle(r);
			}
			if (data == null) {
				send(ex, 404, "text/plain", ("no route " + method + " " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			reply = envelope(0, "成功", data);
		} catch (Refused e) {
			reply = envelope(e.code, e.getMessage(), new JsonObject());
		}
		send(ex, 200, "application/json; charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	private static JsonObject envelope(int result, String description, JsonObject data) {
		JsonObject o = new JsonObject();
		o.addProperty("result", result);
		o.addProperty("description", description);
		o.add("data", data);
		return o;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					q.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
				}
			}
		}
		return q;
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private static JsonObject body(byte[] in) {
		String text = new String(in, StandardCharsets.UTF_8).trim();
		if (text.isEmpty()) {
			return new JsonObject();
		}
		try {
			JsonElement e = JsonParser.parseString(text);
			return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		} catch (RuntimeException e) {
			throw refuse("参数错误");
		}
	}

	// ---- helpers shared by the areas ----

	static final class Refused extends RuntimeException {
		final int code;

		Refused(int code, String description) {
			super(description);
			this.code = code;
		}
	}

	static Refused refuse(String description) {
		return new Refused(1, description);
	}

	static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	int newId() {
		return nextId++;
	}

	/** Absolute URL of a path this server serves; "" and absolute URLs stay as they are. */
	String abs(String path) {
		return path.isEmpty() || path.startsWith("http") ? path : base + path;
	}

	String abs(JsonObject o, String key) {
		return o.has(key) ? abs(o.get(key).getAsString()) : "";
	}

	JsonObject find(String uid) {
		JsonObject u = users.get(uid);
		if (u == null) {
			throw refuse("用户不存在");
		}
		return u;
	}

	/** The token's user, who must be the uid the request names as its own. */
	JsonObject me(Req r, String uid) {
		if (!uid.equals(r.uid)) {
			throw refuse("无权操作");
		}
		return users.get(uid);
	}

	static void add(JsonObject o, String key, int delta) {
		o.addProperty(key, o.get(key).getAsInt() + delta);
	}

	/** {total, key: the requested page} (page 1-based, per_page 15 unless given). */
	static JsonObject page(List<JsonObject> all, Req r, String key) {
		int per = Math.max(1, r.qi("per_page", PAGE));
		int from = Math.max(0, (r.qi("page", 1) - 1) * per);
		JsonArray a = new JsonArray();
		for (int i = from; i < Math.min(all.size(), from + per); i++) {
			a.add(all.get(i));
		}
		JsonObject o = new JsonObject();
		o.addProperty("total", all.size());
		o.add(key, a);
		return o;
	}

	static List<JsonObject> items(JsonArray a) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : a) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	/** Name of an area code of the app's area table, or the text itself when not a known code. */
	String area(String code) {
		JsonElement name = seed.getAsJsonObject("areas").get(code);
		return name == null ? code : name.getAsString();
	}

	static JsonObject list(String key, List<JsonObject> items) {
		JsonArray a = new JsonArray();
		for (JsonObject i : items) {
			a.add(i);
		}
		JsonObject o = new JsonObject();
		o.add(key, a);
		return o;
	}
}
