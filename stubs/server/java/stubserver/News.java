// Stands in for the backend's base part (server list, splash, app version, banners) and its news and highlights modules.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class News {
	private final BackendServer s;

	News(BackendServer s) {
		this.s = s;
	}

	JsonObject handle(Req r) {
		if (r.at("GET", "servers")) {
			URI base = URI.create(s.baseUrl());
			List<JsonObject> servers = new ArrayList<>();
			for (int type = 0; type <= 6; type++) {
				JsonObject o = new JsonObject();
				o.addProperty("id", type + 1);
				o.addProperty("host", base.getHost());
				o.addProperty("port", String.valueOf(base.getPort()));
				o.addProperty("protocol", "http");
				o.addProperty("type", String.valueOf(type));
				servers.add(o);
			}
			return BackendServer.list("servers", servers);
		}
		if (r.at("GET", "splash")) {
			JsonObject o = s.seed.getAsJsonObject("splash").deepCopy();
			o.addProperty("route", s.abs(o, "route"));
			return o;
		}
		if (r.at("GET", "app/version")) {
			JsonObject o = new JsonObject();
			o.addProperty("id", 1);
			o.addProperty("code", s.versionCode);
			o.addProperty("size", "");
			o.addProperty("url", "http://static.example/download/jxzx.apk");
			o.addProperty("name", String.join(".", String.valueOf(s.versionCode).split("")));
			o.addProperty("rtime", BackendServer.now());
			o.addProperty("description", "新版本 " + o.get("name").getAsString() + "：修复已知问题，提升稳定性。");
			return o;
		}
		if (r.at("GET", "banner")) {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject b : BackendServer.items(s.seed.getAsJsonArray("banners"))) {
				if (b.get("site").getAsInt() == r.qi("site", 1)) {
					JsonObject o = b.deepCopy();
					o.remove("site");
					o.addProperty("route", s.abs(b, "route"));
					list.add(o);
				}
			}
			list.sort(Comparator.comparing((JsonObject o) -> o.get("sort").getAsInt()));
			return BackendServer.list("banners", list);
		}
		if (r.at("GET", "news/api/news")) {
			return BackendServer.page(items("news", 0), r, "news");
		}
		if (r.at("GET", "news/api/news/*")) {
			return one("news", "news_id", r.seg[3]);
		}
		if (r.at("GET", "highlights/api/highlights")) {
			return BackendServer.page(items("highlights", r.qi("type", 0)), r, "highlights");
		}
		if (r.at("GET", "highlights/api/highlights/*")) {
			return one("highlights", "h_id", r.seg[3]);
		}
		return null;
	}

	/** Items newest first, only those of the category when one (1 比赛, 2 幕后) is given. */
	private List<JsonObject> items(String key, int category) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject n : BackendServer.items(s.seed.getAsJsonArray(key))) {
			if (category == 0 || category == n.get("category").getAsInt()) {
				list.add(out(n));
			}
		}
		list.sort(Comparator.comparing((JsonObject o) -> -o.get("ptime").getAsLong()));
		return list;
	}

	private JsonObject one(String key, String idKey, String id) {
		for (JsonObject n : BackendServer.items(s.seed.getAsJsonArray(key))) {
			if (n.get(idKey).getAsString().equals(id)) {
				return out(n);
			}
		}
		throw BackendServer.refuse("内容不存在");
	}

	private JsonObject out(JsonObject n) {
		JsonObject o = n.deepCopy();
		o.addProperty("cover", s.abs(n, "cover"));
		for (JsonElement f : o.getAsJsonArray("files")) {
			f.getAsJsonObject().addProperty("route", s.abs(f.getAsJsonObject(), "route"));
		}
		return o;
	}
}
