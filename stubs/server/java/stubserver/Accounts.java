// Stands in for the backend's accounts part (SMS codes, register, login, password reset, profiles, messages, share records) and the SMS gateway.
package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

final class Accounts {
	private static final String[] PURPOSES = {"register", "forget", "reset"};
	static final int SHARE_FLOWERS = 2;

	private final BackendServer s;
	private final Random random = new Random();

	Accounts(BackendServer s) {
		this.s = s;
	}

	JsonObject handle(Req r) {
		if (r.at("GET", "sms/*/*/code")) {
			return sendCode(r.seg[1], r.seg[2]);
		}
		if (r.at("GET", "sms/check/*/*")) {
			for (String p : PURPOSES) {
				if (r.seg[3].equals(s.smsCodes.get(r.seg[2] + "/" + p))) {
					return new JsonObject();
				}
			}
			throw BackendServer.refuse("验证码错误");
		}
		if (r.at("POST", "register/new")) {
			return register(r);
		}
		if (r.at("POST", "auth/authorize")) {
			String phone = r.b("identifier");
			if (byPhone(phone) == null) {
				throw BackendServer.refuse("该账号未注册");
			}
			String nonce = Long.toHexString(random.nextLong());
			s.nonces.put(phone, nonce);
			JsonObject o = new JsonObject();
			o.addProperty("nonce", nonce);
			o.addProperty("expire_time", String.valueOf(Long.parseLong(BackendServer.now()) + 300));
			return o;
		}
		if (r.at("POST", "auth/signin")) {
			return signin(r);
		}
		if (r.at("POST", "auth/password/reset")) {
			String phone = r.b("identifier");
			JsonObject u = byPhone(phone);
			if (u == null) {
				throw BackendServer.refuse("该手机号未注册");
			}
			String password = newPassword(r, phone, r.b("type"));
			u.addProperty("password", password);
			return new JsonObject();
		}
		if (r.at("GET", "user/*")) {
			return person(s.find(r.seg[1]));
		}
		if (r.at("PUT", "user/api/user/*")) {
			return change(r, s.me(r, r.seg[3]));
		}
		if (r.at("PUT", "user/api/user/*/avatar")) {
			JsonObject u = s.me(r, r.seg[3]);
			if (r.b("name").isEmpty()) {
				throw BackendServer.refuse("参数错误");
			}
			u.addProperty("avatar", r.b("route") + r.b("name"));
			JsonObject o = new JsonObject();
			o.addProperty("avatar", s.abs(u, "avatar"));
			o.addProperty("attach_id", s.newId());
			return o;
		}
		if (r.at("GET", "msg/api/msg/category")) {
			return categories(s.me(r, r.q("user_id")));
		}
		if (r.at("GET", "msg/api/msgs")) {
			return messages(r, s.me(r, r.q("user_id")));
		}
		if (r.at("POST", "share")) {
			JsonObject u = s.me(r, r.b("uid"));
			JsonObject share = new JsonObject();
			share.addProperty("uid", r.b("uid"));
			share.addProperty("mode", r.bi("mode", 1));
			share.addProperty("module", r.bi("module", 1));
			share.addProperty("time", BackendServer.now());
			s.shares.add(share);
			BackendServer.add(u, "flowers", SHARE_FLOWERS);
			JsonObject o = new JsonObject();
			o.addProperty("flowers", SHARE_FLOWERS);
			return o;
		}
		return null;
	}

	private JsonObject byPhone(String phone) {
		for (JsonObject u : s.users.values()) {
			if (!phone.isEmpty() && phone.equals(u.get("phone_no").getAsString())) {
				return u;
			}
		}
		return null;
	}

	private JsonObject sendCode(String phone, String purpose) {
		boolean register = "register".equals(purpose);
		if (!register && !"forget".equals(purpose) && !"reset".equals(purpose)) {
			throw BackendServer.refuse("参数错误");
		}
		if (!phone.matches("\\d{11}")) {
			throw BackendServer.refuse("手机号码有误");
		}
		if (register && byPhone(phone) != null) {
			throw BackendServer.refuse("该手机号已注册");
		}
		if (!register && byPhone(phone) == null) {
			throw BackendServer.refuse("该手机号未注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		s.smsCodes.put(phone + "/" + purpose, code);
		// The code is only printed to standard output; no text message is sent as a real SMS
		// gateway would.
		System.out.println("SMS to " + phone + ": " + code);
		return new JsonObject();
	}

	/** Checks the SMS code and the two credentials, uses up the code and gives the new password MD5. */
	private String newPassword(Req r, String phone, String purpose) {
		String key = phone + "/" + purpose;
		if (r.b("code").isEmpty() || !r.b("code").equals(s.smsCodes.get(key))) {
			throw BackendServer.refuse("验证码错误");
		}
		if (r.b("credential").isEmpty()) {
			throw BackendServer.refuse("密码不能为空");
		}
		if (!r.b("credential").equals(r.b("confirm_credential"))) {
			throw BackendServer.refuse("两次输入的密码不一致");
		}
		s.smsCodes.remove(key);
		return r.b("credential");
	}

	private JsonObject register(Req r) {
		String phone = r.b("identifier");
		if (byPhone(phone) != null) {
			throw BackendServer.refuse("该手机号已注册");
		}
		String password = newPassword(r, phone, "register");
		String id = String.valueOf(s.newId());
		JsonObject u = new JsonObject();
		u.addProperty("user_id", id);
		u.addProperty("phone_no", phone);
		u.addProperty("password", password);
		for (String k : new String[] {"fullname", "province", "city", "area", "about", "specialty", "avatar", "category", "id_no"}) {
			u.addProperty(k, "");
		}
		u.addProperty("nickname", "用户" + phone.substring(phone.length() - 4));
		u.addProperty("type", "normal");
		u.addProperty("flowers", 0);
		u.addProperty("votes", 0);
		s.users.put(id, u);
		return new JsonObject();
	}

	private JsonObject signin(Req r) {
		String phone = r.b("identifier");
		String nonce = s.nonces.remove(phone);
		JsonObject u = byPhone(phone);
		if (nonce == null || u == null || !u.has("password")) {
			throw BackendServer.refuse("请重新登录");
		}
		String stored = u.get("password").getAsString();
		String given = r.b("credentials");
		// the hex case of the app's MD5 is not known, so both cases of the stored one are tried
		if (!given.equalsIgnoreCase(md5(phone + ":" + nonce + ":" + stored.toLowerCase()))
				&& !given.equalsIgnoreCase(md5(phone + ":" + nonce + ":" + stored.toUpperCase()))) {
			throw BackendServer.refuse("账号或密码错误");
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		String uid = u.get("user_id").getAsString();
		// one session per user: a sign-in elsewhere ends the older ones (result 1006)
		s.tokens.values().removeIf(uid::equals);
		s.tokens.put(token, uid);
		JsonObject o = new JsonObject();
		o.addProperty("user_id", uid);
		for (String k : new String[] {"fullname", "nickname", "type", "province", "city", "area", "about", "specialty",
				"category", "phone_no", "id_no"}) {
			o.add(k, u.get(k));
		}
		o.addProperty("avatar", s.abs(u, "avatar"));
		o.addProperty("gender", gender(u));
		o.addProperty("access_token", token);
		o.addProperty("expire_time", String.valueOf(Long.parseLong(BackendServer.now()) + 30 * 86400));
		return o;
	}

	static String md5(String text) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				b.append(String.format("%02x", x));
			}
			return b.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** "" when not set, else the JSON object text {"0":"男"} or {"1":"女"}. */
	private static String gender(JsonObject u) {
		if (!u.has("gender")) {
			return "";
		}
		return u.get("gender").getAsInt() == 1 ? "{\"1\":\"女\"}" : "{\"0\":\"男\"}";
	}

	private JsonObject person(JsonObject u) {
		JsonObject o = new JsonObject();
		for (String k : new String[] {"user_id", "fullname", "nickname", "province", "city", "specialty", "id_no", "phone_no"}) {
			o.add(k, u.get(k));
		}
		o.add("user_type", u.get("type"));
		o.addProperty("avatar", s.abs(u, "avatar"));
		o.addProperty("gender", gender(u));
		return o;
	}

	private JsonObject change(Req r, JsonObject u) {
		boolean changed = false;
		for (String k : new String[] {"nickname", "fullname", "specialty"}) {
			if (r.body.has(k)) {
				if (r.b(k).trim().isEmpty()) {
					throw BackendServer.refuse("内容不能为空");
				}
				u.addProperty(k, r.b(k).trim());
				changed = true;
			}
		}
		if (r.body.has("gender")) {
			u.addProperty("gender", r.bi("gender", 0) == 1 ? 1 : 0);
			changed = true;
		}
		if (r.body.has("province") && r.body.has("city")) {
			u.addProperty("province", s.area(r.b("province")));
			u.addProperty("city", s.area(r.b("city")));
			changed = true;
		}
		if (!changed) {
			throw BackendServer.refuse("参数错误");
		}
		return new JsonObject();
	}

	private List<JsonObject> messagesOf(JsonObject u, int category) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject m : s.messages) {
			if (m.get("user_id").equals(u.get("user_id")) && m.get("category").getAsInt() == category) {
				list.add(m);
			}
		}
		list.sort((a, b) -> Long.compare(b.get("send_time").getAsLong(), a.get("send_time").getAsLong()));
		return list;
	}

	private JsonObject categories(JsonObject u) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject c : BackendServer.items(s.seed.getAsJsonArray("categories"))) {
			int category = c.get("category").getAsInt();
			List<JsonObject> msgs = messagesOf(u, category);
			boolean read = true;
			for (JsonObject m : msgs) {
				read &= m.get("is_read").getAsBoolean();
			}
			JsonObject o = new JsonObject();
			o.add("title", c.get("title"));
			o.addProperty("time", msgs.isEmpty() ? "" : msgs.get(0).get("send_time").getAsString());
			o.addProperty("summary", msgs.isEmpty() ? "" : msgs.get(0).get("title").getAsString());
			o.addProperty("category", category);
			o.addProperty("is_read", read);
			list.add(o);
		}
		return BackendServer.list("category_list", list);
	}

	/** One page of the user's messages of a category (and type, when given); the listed ones become read. */
	private JsonObject messages(Req r, JsonObject u) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject m : messagesOf(u, r.qi("category", 0))) {
			if (r.q("type").isEmpty() || r.q("type").equals(m.get("type").getAsString())) {
				JsonObject o = m.deepCopy();
				o.remove("user_id");
				o.addProperty("cover", s.abs(m, "cover"));
				o.add("create_time", m.get("send_time"));
				o.addProperty("audit_status", true);
				out.add(o);
			}
		}
		JsonObject page = BackendServer.page(out, r, "msg_list");
		Set<String> listed = new HashSet<>();
		for (JsonObject o : BackendServer.items(page.getAsJsonArray("msg_list"))) {
			listed.add(o.get("id").getAsString());
		}
		for (JsonObject m : s.messages) {
			if (listed.contains(m.get("id").getAsString())) {
				m.addProperty("is_read", true);
			}
		}
		return page;
	}
}
