// Stands in for the backend's contest part: contestant (jxzx) and ambassador (xxds) lists, search, stages, raters, rankings, votes, flowers, comments and likes.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class Contest {
	static final int VOTE_FLOWERS = 1;
	static final int COMMENT_FLOWERS = 1;
	private static final int HOME = 6;

	private final BackendServer s;

	Contest(BackendServer s) {
		this.s = s;
	}

	JsonObject handle(Req r) {
		if (r.at("GET", "cand/*")) {
			return BackendServer.page(items(cands(r.seg[1])), r, "list");
		}
		if (r.at("POST", "cand/*/search")) {
			List<JsonObject> found = new ArrayList<>();
			String key = r.b("search").trim();
			for (JsonObject u : cands(r.seg[1])) {
				// a hot chip sends the uid on both tabs
				boolean hit = key.equals(u.get("user_id").getAsString()) || r.bi("search_type", 1) != 2
						&& !key.isEmpty() && (u.get("nickname").getAsString().contains(key) || u.get("fullname").getAsString().contains(key));
				if (hit) {
					found.add(item(u));
				}
			}
			return BackendServer.page(found, r, "list");
		}
		if (r.at("GET", "cand/*/mp")) {
			List<JsonObject> all = cands(r.seg[1]);
			return BackendServer.list("list", items(all.subList(0, Math.min(HOME, all.size()))));
		}
		if (r.at("GET", "cand/*/mp/rand")) {
			List<JsonObject> all = new ArrayList<>(cands(r.seg[1]));
			Collections.shuffle(all);
			return BackendServer.list("list", items(all.subList(0, Math.min(HOME, all.size()))));
		}
		if (r.at("GET", "cand/*/search/hot")) {
			cands(r.seg[1]);
			List<JsonObject> hot = new ArrayList<>();
			for (JsonElement id : s.seed.getAsJsonObject("hot").getAsJsonArray(r.seg[1])) {
				JsonObject o = new JsonObject();
				o.add("uid", id);
				o.add("fullname", s.find(id.getAsString()).get("fullname"));
				hot.add(o);
			}
			return BackendServer.list("list", hot);
		}
		if (r.at("GET", "contest/stages/pre")) {
			return BackendServer.list("list", stages(r.q("c_type")));
		}
		if (r.at("GET", "rater/senior/rater")) {
			List<JsonObject> raters = new ArrayList<>();
			for (JsonObject o : BackendServer.items(s.seed.getAsJsonArray("raters"))) {
				JsonObject c = o.deepCopy();
				c.addProperty("avatar", s.abs(o, "avatar"));
				raters.add(c);
			}
			return BackendServer.page(raters, r, "raters");
		}
		// stage rankings (his, c_id/s_id of a stage of the contest) use the same counts as the live ones
		if (r.at("GET", "top/vote") || r.at("GET", "top/vote/his") && stage(r, "jxzx")) {
			return BackendServer.page(items(ranked("jxzx", false)), r, "list");
		}
		if (r.at("GET", "top/flower") || r.at("GET", "top/flower/his") && stage(r, "xxds")) {
			return BackendServer.page(items(ranked("xxds", false)), r, "list");
		}
		if (r.at("GET", "top/hot/*")) {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject u : ranked(r.seg[2], true)) {
				JsonObject o = item(u);
				o.addProperty("count", hot(u));
				list.add(o);
			}
			return BackendServer.page(list, r, "list");
		}
		if (r.at("GET", "my/top/vote/cand/*")) {
			return rank(s.find(r.seg[4]), "jxzx", "vote_num");
		}
		if (r.at("GET", "my/top/flower/cand/*")) {
			return rank(s.find(r.seg[4]), "xxds", "flower_num");
		}
		if (r.at("POST", "vote/api/vote")) {
			return vote(r, s.me(r, r.b("post_id")), s.find(r.b("target_id")));
		}
		if (r.at("POST", "vote/api/flower")) {
			JsonObject me = s.me(r, r.b("post_id"));
			JsonObject target = s.find(r.b("target_id"));
			int n = r.bi("count", 0);
			if (!"ambassador".equals(target.get("type").getAsString())) {
				throw BackendServer.refuse("只能给形象大使送花");
			}
			if (n <= 0) {
				throw BackendServer.refuse("未选择鲜花");
			}
			if (me.get("flowers").getAsInt() < n) {
				throw BackendServer.refuse("鲜花不足!");
			}
			BackendServer.add(me, "flowers", -n);
			BackendServer.add(target, "flowers", n);
			return new JsonObject();
		}
		if (r.at("GET", "my/api/flowers/number")) {
			return number("flower_num", s.me(r, r.q("user_id")).get("flowers").getAsInt());
		}
		if (r.at("GET", "my/api/votes/number")) {
			return number("vote_num", votesLeft(s.me(r, r.q("user_id"))));
		}
		if (r.at("GET", "my/votes")) {
			return number("vote_num", s.find(r.q("user_id")).get("votes").getAsInt());
		}
		if (r.at("GET", "my/flowers")) {
			return number("flower_num", s.find(r.q("user_id")).get("flowers").getAsInt());
		}
		if (r.at("GET", "my/api/votes/his")) {
			s.me(r, r.q("user_id"));
			List<JsonObject> list = new ArrayList<>();
			for (int i = s.votes.size() - 1; i >= 0; i--) {
				JsonObject v = s.votes.get(i);
				if (r.uid.equals(v.get("voter").getAsString())) {
					JsonObject target = s.find(v.get("target").getAsString());
					JsonObject o = new JsonObject();
					o.addProperty("avatar", s.abs(target, "avatar"));
					o.add("nickname", target.get("nickname"));
					o.add("count", v.get("count"));
					o.add("ctime", v.get("ctime"));
					list.add(o);
				}
			}
			return BackendServer.page(list, r, "votes");
		}
		return comments(r);
	}

	private JsonObject comments(Req r) {
		if (r.at("POST", "comments/api/comment")) {
			s.find(r.b("target_id"));
			if (r.b("contents").trim().isEmpty()) {
				throw BackendServer.refuse("评论不能为空!");
			}
			JsonObject c = new JsonObject();
			c.addProperty("comment_id", String.valueOf(s.newId()));
			c.addProperty("target_id", r.b("target_id"));
			c.addProperty("poster", r.uid);
			c.addProperty("contents", r.b("contents").trim());
			c.addProperty("ctime", BackendServer.now());
			s.comments.add(c);
			BackendServer.add(s.users.get(r.uid), "flowers", COMMENT_FLOWERS);
			return number("flowers", COMMENT_FLOWERS);
		}
		if (r.at("GET", "comments/comments")) {
			// type 1 (热门评论): most liked first; type 0 (最新评论): newest first
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject c : s.comments) {
				if (c.get("target_id").getAsString().equals(r.q("target_id"))) {
					list.add(comment(c, r.q("poster_id")));
				}
			}
			Comparator<JsonObject> newest = Comparator.comparing((JsonObject o) -> o.get("ctime").getAsLong())
					.thenComparing(o -> o.get("comment_id").getAsInt()).reversed();
			list.sort(r.qi("type", 1) == 1
					? Comparator.comparing((JsonObject o) -> -o.get("post").getAsInt()).thenComparing(newest) : newest);
			return BackendServer.page(list, r, "comments");
		}
		if (r.at("GET", "my/api/comments")) {
			s.me(r, r.q("user_id"));
			List<JsonObject> list = new ArrayList<>();
			for (int i = s.comments.size() - 1; i >= 0; i--) {
				if (r.uid.equals(s.comments.get(i).get("poster").getAsString())) {
					list.add(comment(s.comments.get(i), r.uid));
				}
			}
			return BackendServer.page(list, r, "comments");
		}
		if (r.at("POST", "comments/api/comment/*/up")) {
			if (findComment(r.seg[3]) == null) {
				throw BackendServer.refuse("评论不存在");
			}
			JsonObject like = findLike(r.seg[3], r.uid);
			if (like == null) {
				like = new JsonObject();
				like.addProperty("up_id", String.valueOf(s.newId()));
				like.addProperty("comment_id", r.seg[3]);
				like.addProperty("uid", r.uid);
				s.likes.add(like);
			}
			JsonObject o = new JsonObject();
			o.add("flower_id", like.get("up_id"));
			return o;
		}
		if (r.at("DELETE", "comments/api/comment/*/up/*")) {
			JsonObject like = findLike(r.seg[3], r.uid);
			if (like == null || !like.get("up_id").getAsString().equals(r.seg[5])) {
				throw BackendServer.refuse("未点赞");
			}
			s.likes.remove(like);
			return new JsonObject();
		}
		return null;
	}

	private List<JsonObject> cands(String cType) {
		String type = "jxzx".equals(cType) ? "competitor" : "xxds".equals(cType) ? "ambassador" : null;
		if (type == null) {
			throw BackendServer.refuse("参数错误");
		}
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject u : s.users.values()) {
			if (type.equals(u.get("type").getAsString())) {
				list.add(u);
			}
		}
		return list;
	}

	private static int count(JsonObject u) {
		return u.get("competitor".equals(u.get("type").getAsString()) ? "votes" : "flowers").getAsInt();
	}

	/** The count plus the comments the candidate has received. */
	private int hot(JsonObject u) {
		int n = count(u);
		for (JsonObject c : s.comments) {
			n += c.get("target_id").equals(u.get("user_id")) ? 1 : 0;
		}
		return n;
	}

	private List<JsonObject> ranked(String cType, boolean byHot) {
		List<JsonObject> list = new ArrayList<>(cands(cType));
		list.sort(Comparator.comparing((JsonObject u) -> -(byHot ? hot(u) : count(u))));
		return list;
	}

	private JsonObject item(JsonObject u) {
		JsonObject o = new JsonObject();
		o.add("uid", u.get("user_id"));
		o.add("nickname", u.get("nickname"));
		o.add("fullname", u.get("fullname"));
		o.addProperty("head", s.abs(u, "avatar"));
		o.addProperty("count", count(u));
		return o;
	}

	private List<JsonObject> items(List<JsonObject> users) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject u : users) {
			list.add(item(u));
		}
		return list;
	}

	private List<JsonObject> stages(String cType) {
		if (!s.seed.getAsJsonObject("stages").has(cType)) {
			throw BackendServer.refuse("参数错误");
		}
		return BackendServer.items(s.seed.getAsJsonObject("stages").getAsJsonArray(cType));
	}

	private boolean stage(Req r, String cType) {
		for (JsonObject st : stages(cType)) {
			if (st.get("cid").getAsString().equals(r.q("c_id")) && st.get("sid").getAsString().equals(r.q("s_id"))) {
				return true;
			}
		}
		throw BackendServer.refuse("比赛阶段不存在");
	}

	/** rank 0 when the user is not a candidate of this contest. */
	private JsonObject rank(JsonObject u, String cType, String key) {
		JsonObject o = number(key, u.get("vote_num".equals(key) ? "votes" : "flowers").getAsInt());
		o.addProperty("rank", ranked(cType, false).indexOf(u) + 1);
		String title = "";
		for (JsonObject st : stages(cType)) {
			if (st.get("status").getAsInt() == 1) {
				title = "【" + st.get("cname").getAsString() + "】" + st.get("name").getAsString();
			}
		}
		o.addProperty("title", title);
		return o;
	}

	private static JsonObject number(String key, int n) {
		JsonObject o = new JsonObject();
		o.addProperty(key, n);
		return o;
	}

	/** Votes left today: the daily allowance comes back on a new day. */
	private static int votesLeft(JsonObject u) {
		String today = LocalDate.now().toString();
		if (!u.has("votes_day") || !today.equals(u.get("votes_day").getAsString())) {
			u.addProperty("votes_day", today);
			u.addProperty("votes_left", BackendServer.DAILY_VOTES);
		}
		return u.get("votes_left").getAsInt();
	}

	private JsonObject vote(Req r, JsonObject me, JsonObject target) {
		int n = Math.max(1, r.bi("count", 1));
		if (!"competitor".equals(target.get("type").getAsString())) {
			throw BackendServer.refuse("只能给选手投票");
		}
		if (votesLeft(me) < n) {
			throw BackendServer.refuse("投票次数已用完");
		}
		BackendServer.add(me, "votes_left", -n);
		BackendServer.add(target, "votes", n);
		BackendServer.add(me, "flowers", VOTE_FLOWERS * n);
		JsonObject v = new JsonObject();
		v.add("voter", me.get("user_id"));
		v.add("target", target.get("user_id"));
		v.addProperty("count", n);
		v.addProperty("ctime", BackendServer.now());
		s.votes.add(v);
		return number("flowers", VOTE_FLOWERS * n);
	}

	private JsonObject findComment(String id) {
		for (JsonObject c : s.comments) {
			if (c.get("comment_id").getAsString().equals(id)) {
				return c;
			}
		}
		return null;
	}

	private JsonObject findLike(String commentId, String uid) {
		for (JsonObject l : s.likes) {
			if (l.get("comment_id").getAsString().equals(commentId) && l.get("uid").getAsString().equals(uid)) {
				return l;
			}
		}
		return null;
	}

	private JsonObject comment(JsonObject c, String viewer) {
		JsonObject poster = s.find(c.get("poster").getAsString());
		int likes = 0;
		for (JsonObject l : s.likes) {
			likes += l.get("comment_id").equals(c.get("comment_id")) ? 1 : 0;
		}
		JsonObject mine = findLike(c.get("comment_id").getAsString(), viewer);
		JsonObject o = new JsonObject();
		o.add("comment_id", c.get("comment_id"));
		o.add("contents", c.get("contents"));
		o.addProperty("avatar", s.abs(poster, "avatar"));
		o.add("nickname", poster.get("nickname"));
		o.addProperty("post", likes);
		o.add("ctime", c.get("ctime"));
		o.add("target_id", c.get("target_id"));
		o.addProperty("up_id", mine == null ? "" : mine.get("up_id").getAsString());
		o.addProperty("has_my_up", mine != null);
		return o;
	}
}
