// Part of the backend stand-in (BackendServer): one request, already parsed.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class Req {
	final String method;
	/** Path without the leading "/" and without the "v{N}/" version prefix. */
	final String path;
	final String[] seg;
	final Map<String, String> query;
	final JsonObject body;
	/** User of the Authorization token, null when there is none. */
	final String uid;

	Req(String method, String path, Map<String, String> query, JsonObject body, String uid) {
		this.method = method;
		this.path = path;
		this.seg = path.split("/");
		this.query = query;
		this.body = body;
		this.uid = uid;
	}

	/** True when the method matches and the path has the pattern's segments ("*" matches any one). */
	boolean at(String m, String pattern) {
		String[] p = pattern.split("/");
		if (!method.equals(m) || p.length != seg.length) {
			return false;
		}
		for (int i = 0; i < p.length; i++) {
			if (!"*".equals(p[i]) && !p[i].equals(seg[i])) {
				return false;
			}
		}
		return true;
	}

	String q(String key) {
		String v = query.get(key);
		return v == null ? "" : v;
	}

	int qi(String key, int def) {
		try {
			return Integer.parseInt(q(key));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	String b(String key) {
		JsonElement e = body.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	int bi(String key, int def) {
		try {
			return Integer.parseInt(b(key).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
