// Stands in for the backend's application part: contestant / ambassador / judge applications, their pictures (life, cer) and the works entries (img, av).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class Applications {
	private static final String[] CATEGORIES = {"", "美发", "化妆", "形象设计"};
	private static final String[] FIELDS = {"fullname", "nickname", "id_no", "phone_no", "province", "city", "specialty", "about"};

	private final BackendServer s;

	Applications(BackendServer s) {
		this.s = s;
	}

	JsonObject application(String uid) {
		for (JsonObject a : s.applications) {
			if (a.get("applicant").getAsString().equals(uid)) {
				return a;
			}
		}
		return null;
	}

	JsonObject handle(Req r) {
		if (r.at("GET", "apply/api/appl/info")) {
			s.me(r, r.q("applicant"));
			JsonObject a = application(r.uid);
			JsonObject o = new JsonObject();
			o.addProperty("applicant", r.uid);
			if (a == null) {
				o.addProperty("status", "");
				return o;
			}
			for (String k : new String[] {"form_type", "nickname", "opinion", "ctime", "last_step", "status"}) {
				o.add(k, a.get(k));
			}
			o.addProperty("cat_name", CATEGORIES[a.get("category").getAsInt()]);
			return o;
		}
		if (r.at("POST", "apply/api/appl/*/finish")) {
			JsonObject a = mine(r.uid);
			if (attachs(r.uid, r.seg[3]).isEmpty()) {
				throw BackendServer.refuse("还未上传图片");
			}
			a.addProperty("status", "0");
			a.addProperty("last_step", "finish");
			a.addProperty("ctime", BackendServer.now());
			return new JsonObject();
		}
		if (r.at("POST", "apply/api/appl/*")) {
			return apply(r, r.b("user_id"));
		}
		if (r.at("GET", "apply/api/appl/applicant/*/info")) {
			s.me(r, r.seg[4]);
			JsonObject a = mine(r.uid);
			JsonObject o = new JsonObject();
			o.add("applicant", a.get("applicant"));
			for (String k : FIELDS) {
				o.add(k, a.get(k));
			}
			o.add("area", a.get("area"));
			o.add("category", a.get("category"));
			o.addProperty("cat_name", CATEGORIES[a.get("category").getAsInt()]);
			o.addProperty("province_name", s.area(a.get("province").getAsString()));
			o.addProperty("city_name", s.area(a.get("city").getAsString()));
			return o;
		}
		if (r.at("PUT", "apply/api/appl/applicant/*/info")) {
			s.me(r, r.seg[4]);
			JsonObject a = mine(r.uid);
			for (String k : FIELDS) {
				if (r.body.has(k)) {
					a.addProperty(k, r.b(k).trim());
				}
			}
			if (r.body.has("category")) {
				a.addProperty("category", category(r));
			}
			return new JsonObject();
		}
		if (r.at("GET", "apply/api/appl/applicant/*/attach")) {
			s.me(r, r.seg[4]);
			List<JsonObject> files = new ArrayList<>();
			for (JsonObject f : attachs(r.uid, r.q("attach_type"))) {
				JsonObject o = new JsonObject();
				o.add("attach_id", f.get("attach_id"));
				o.addProperty("route", s.abs(f, "route"));
				files.add(o);
			}
			return BackendServer.list("files", files);
		}
		if (r.at("POST", "apply/api/appl/applicant/*/attach")) {
			s.me(r, r.seg[4]);
			String type = r.b("attach_type");
			JsonElement files = r.body.get("files");
			if (!"life".equals(type) && !"cer".equals(type) || files == null || !files.isJsonArray() || files.getAsJsonArray().size() == 0) {
				throw BackendServer.refuse("参数错误");
			}
			int id = 0;
			for (JsonElement e : files.getAsJsonArray()) {
				JsonObject f = e.getAsJsonObject();
				JsonObject at = new JsonObject();
				id = s.newId();
				at.addProperty("attach_id", id);
				at.addProperty("user_id", r.uid);
				at.addProperty("attach_type", type);
				at.addProperty("route", f.get("route").getAsString() + f.get("name").getAsString());
				s.attachs.add(at);
			}
			JsonObject o = new JsonObject();
			o.addProperty("attach_id", id);
			return o;
		}
		if (r.at("DELETE", "apply/api/appl/applicant/*/attach/*")) {
			s.me(r, r.seg[4]);
			for (JsonObject at : s.attachs) {
				if (at.get("attach_id").getAsString().equals(r.seg[6]) && at.get("user_id").getAsString().equals(r.uid)) {
					s.attachs.remove(at);
					return new JsonObject();
				}
			}
			throw BackendServer.refuse("图片不存在");
		}
		return works(r);
	}

	private JsonObject mine(String uid) {
		JsonObject a = application(uid);
		if (a == null) {
			throw BackendServer.refuse("未找到申请记录");
		}
		return a;
	}

	private List<JsonObject> attachs(String uid, String type) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject at : s.attachs) {
			if (at.get("user_id").getAsString().equals(uid) && at.get("attach_type").getAsString().equals(type)) {
				list.add(at);
			}
		}
		return list;
	}

	private static int category(Req r) {
		int c = r.bi("category", 0);
		if (c < 1 || c >= CATEGORIES.length) {
			throw BackendServer.refuse("请选择类别");
		}
		return c;
	}

	/** Form 1 contestant, 2 ambassador, 3 judge accreditation; one application per user, editable (status "4") until finished. */
	private JsonObject apply(Req r, String userId) {
		s.me(r, userId);
		int form;
		try {
			form = Integer.parseInt(r.seg[3]);
		} catch (NumberFormatException e) {
			form = 0;
		}
		if (form < 1 || form > 3) {
			throw BackendServer.refuse("参数错误");
		}
		if (application(r.uid) != null) {
			throw BackendServer.refuse("已有申请,请前往“我的申请”中查看");
		}
		JsonObject a = new JsonObject();
		a.addProperty("applicant", r.uid);
		a.addProperty("form_type", form);
		for (String k : FIELDS) {
			String v = r.b(k).trim();
			if (v.isEmpty() && !k.equals(form == 3 ? "specialty" : "about")) {
				throw BackendServer.refuse("资料填写不全");
			}
			a.addProperty(k, v);
		}
		a.addProperty("area", "");
		a.addProperty("category", form == 1 ? category(r) : 0);
		a.addProperty("status", "4");
		a.addProperty("opinion", "");
		a.addProperty("ctime", BackendServer.now());
		a.addProperty("last_step", "info");
		s.applications.add(a);
		return new JsonObject();
	}

	private JsonObject entryOf(String uid) {
		for (JsonObject e : s.entries) {
			if (e.get("user_id").getAsString().equals(uid)) {
				return e;
			}
		}
		return null;
	}

	private JsonObject myEntry(Req r, String entryId) {
		JsonObject e = entryOf(r.uid);
		if (e == null || !e.get("entry_id").getAsString().equals(entryId)) {
			throw BackendServer.refuse("作品不存在");
		}
		return e;
	}

	/** One works entry per user; its attachs are pictures (type 1, img) and videos (type 2, av). */
	private JsonObject works(Req r) {
		if (r.at("POST", "apply/api/entries")) {
			JsonObject e = entryOf(r.uid);
			if (e == null) {
				e = new JsonObject();
				e.addProperty("entry_id", s.newId());
				e.addProperty("user_id", r.uid);
				e.add("attachs", new JsonArray());
				s.entries.add(e);
			}
			JsonObject o = new JsonObject();
			o.add("entry_id", e.get("entry_id"));
			return o;
		}
		if (r.at("POST", "entries/api/entries/attach/*")) {
			int type = type(r.seg[4]);
			JsonObject e = myEntry(r, r.b("entry_id"));
			if (r.b("name").isEmpty()) {
				throw BackendServer.refuse("参数错误");
			}
			JsonObject at = new JsonObject();
			at.addProperty("attach_id", s.newId());
			at.addProperty("type", type);
			at.addProperty("route", r.b("route") + r.b("name"));
			e.getAsJsonArray("attachs").add(at);
			JsonObject o = new JsonObject();
			o.add("attach_id", at.get("attach_id"));
			return o;
		}
		if (r.at("DELETE", "entries/api/entries/*/attach/*")) {
			JsonArray list = myEntry(r, r.seg[3]).getAsJsonArray("attachs");
			for (JsonElement at : list) {
				if (at.getAsJsonObject().get("attach_id").getAsString().equals(r.seg[5])) {
					list.remove(at);
					return new JsonObject();
				}
			}
			throw BackendServer.refuse("作品不存在");
		}
		if (r.at("GET", "entries/entries")) {
			JsonObject e = entryOf(r.q("poster"));
			if (e == null) {
				JsonObject o = new JsonObject();
				o.addProperty("total", 0);
				o.add("entries", new JsonArray());
				return o;
			}
			int type = type(r.q("type"));
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject at : BackendServer.items(e.getAsJsonArray("attachs"))) {
				if (at.get("type").getAsInt() == type) {
					JsonObject o = at.deepCopy();
					o.add("entry_id", e.get("entry_id"));
					o.addProperty("route", s.abs(at, "route"));
					list.add(o);
				}
			}
			JsonObject page = BackendServer.page(list, r, "attachs");
			JsonObject entry = new JsonObject();
			entry.add("entry_id", e.get("entry_id"));
			entry.add("attachs", page.remove("attachs"));
			JsonArray entries = new JsonArray();
			entries.add(entry);
			page.add("entries", entries);
			return page;
		}
		return null;
	}

	private static int type(String t) {
		if ("img".equals(t)) {
			return 1;
		}
		if ("av".equals(t)) {
			return 2;
		}
		throw BackendServer.refuse("参数错误");
	}
}
