// Stand-in for the app's back-end server, written for this project (not the real server).
// Routes of the questions and answers and of the mailbox: consult messages and notices,
// private messages (conversations, chat pages, sending, mass text), blacklist.
package bconsult.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MessageRoutes {
	private MessageRoutes() {
	}

	static void register() {
		Routes.register("Mobile-InteractiveFrame-index.shtml", MessageRoutes::questions);
		Routes.register("Mobile-InteractiveFrame-viewdetail.shtml", MessageRoutes::viewDetail);
		Routes.register("Mobile-InteractiveFrame-answer.shtml", MessageRoutes::answer);
		Routes.register("Mobile-NewsFrame-index.shtml", MessageRoutes::news);
		Routes.register("Mobile-NewsFrame-showdetail.shtml", MessageRoutes::newsDetail);
		Routes.register("Mobile-MessageFrame-index.shtml", MessageRoutes::messages);
		Routes.register("Mobile-MessageFrame-sendMessage.shtml", MessageRoutes::sendMessage);
		Routes.register("Mobile-MessageFrame-sendAllMessage.shtml", MessageRoutes::sendAll);
		Routes.register("Mobile-blacklistFrame-index.shtml", MessageRoutes::blacklist);
		Routes.register("Mobile-blacklistFrame-sendblack.shtml", MessageRoutes::sendBlack);
	}

	/* ---------------------------------- questions ---------------------------------- */

	/** The entries after a question, oldest first. */
	static List<Map<String, String>> thread(State s, String topid) {
		List<Map<String, String>> rows = s.rows("answer", "topid", State.str(topid));
		State.oldestFirst(rows, "ctime");
		return rows;
	}

	/** "3" closed, "1" waiting for the consultant (the last entry is the client's), "2" replied. */
	static String replyState(State s, Map<String, String> q) {
		if ("1".equals(q.get("is_close"))) {
			return "3";
		}
		List<Map<String, String>> t = thread(s, q.get("id"));
		return t.isEmpty() || "1".equals(t.get(t.size() - 1).get("answertype")) ? "1" : "2";
	}

	/** Entries of a question the consultant has not read (the question itself and the client's entries). */
	static int hsnread(State s, Map<String, String> q) {
		int n = "0".equals(q.get("isread")) ? 1 : 0;
		for (Map<String, String> a : thread(s, q.get("id"))) {
			if ("1".equals(a.get("answertype")) && "0".equals(a.get("isread"))) {
				n++;
			}
		}
		return n;
	}

	/** Picture names (comma list) as a list of absolute URLs. */
	private static List<String> pics(State s, String names) {
		List<String> out = new ArrayList<String>();
		for (String n : State.str(names).split(",")) {
			if (n.trim().length() > 0) {
				out.add(s.url(n.trim()));
			}
		}
		return out;
	}

	private static Map<String, String> client(State s, String uid) {
		Map<String, String> c = s.find("client", "uid", State.str(uid));
		return c != null ? c : new LinkedHashMap<String, String>();
	}

	/** intReply "" all, "1" not replied, "2" replied, "3" closed; page p; total = number of pages. */
	static String questions(State s, Map<String, String> p) {
		Map<String, String> u = s.user(p);
		if (u == null) {
			return Json.write(Json.obj("status", "0", "total", "0"));
		}
		String reply = State.str(p.get("intReply"));
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		int unread = 0;
		for (Map<String, String> q : s.rows("question", "zxsid", u.get("id"))) {
			unread += hsnread(s, q);
			if (reply.length() == 0 || reply.equals(replyState(s, q))) {
				rows.add(q);
			}
		}
		State.newestFirst(rows, "ctime");
		int page = State.num(p, "p", 1);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, String> q : State.page(rows, page)) {
			Map<String, String> c = client(s, q.get("uid"));
			list.add(Json.obj("id", q.get("id"), "uid", q.get("uid"), "note", q.get("note"),
					"category", q.get("category"), "categoryname", q.get("categoryname"), "ctime", q.get("ctime"),
					"hsnread", hsnread(s, q), "province", c.get("province"), "uname", c.get("uname"),
					"sex", c.get("sex"), "age", c.get("age"), "headurl", s.url(c.get("headurl")),
					"pics", String.join(",", pics(s, q.get("pics")))));
		}
		return Json.write(Json.obj("status", "1", "total", State.pages(rows.size()), "curpage", page,
				"allpage", State.pages(rows.size()), "hsnread", unread, "Datas", list));
	}

	/** The whole thread of question topid (the question first), marked read. */
	static String viewDetail(State s, Map<String, String> p) {
		Map<String, String> u = s.user(p);
		if (u == null) {
			return Json.status("0");
		}
		Map<String, String> q = s.find("question", "id", State.str(p.get("topid")), "zxsid", u.get("id"));
		if (q == null) {
			return Json.write(Json.obj("status", "1", "total", "0", "Datas", new ArrayList<Object>()));
		}
		Map<String, String> c = client(s, q.get("uid"));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		list.add(Json.obj("id", q.get("id"), "uid", q.get("uid"), "headurl", s.url(c.get("headurl")),
				"note", q.get("note"), "ctime", q.get("ctime"), "answertype", "1", "picArray", pics(s, q.get("pics"))));
		for (Map<String, String> a : thread(s, q.get("id"))) {
			boolean own = !"1".equals(a.get("answertype"));
			list.add(Json.obj("id", a.get("id"), "uid", a.get("uid"),
					"headurl", s.url(own ? u.get("header_url") : c.get("headurl")), "note", a.get("note"),
					"ctime", a.get("ctime"), "answertype", a.get("answertype"), "picArray", pics(s, a.get("pics"))));
			a.put("isread", "1");
		}
		q.put("isread", "1");
		return Json.write(Json.obj("status", "1", "total", list.size(),
				"topDatas", Json.obj("province", c.get("province"), "uname", c.get("uname"),
						"u_is_read", q.get("isread"), "is_close", q.get("is_close")),
				"Datas", list));
	}

	/** The consultant's answer ansText (+ picture URL pic) to question topid. */
	static String answer(State s, Map<String, String> p) {
		Map<String, String> u = s.user(p);
		if (u == null) {
			return Json.status("0");
		}
		Map<String, String> q = s.find("question", "id", State.str(p.get("topid")), "zxsid", u.get("id"));
		String text = State.str(p.get("ansText")).trim();
		if (q == null || "1".equals(q.get("is_close")) || text.length() == 0) {
			return Json.status("0");
		}
		s.insert("answer", "topid", q.get("id"), "uid", q.get("uid"), "answertype", "2", "note", text,
				"pics", State.str(p.get("pic")), "ctime", State.now(), "isread", "1");
		return Json.status("1");
	}

	/* ---------------------------------- mailbox ---------------------------------- */

	static int unreadNews(State s, String id) {
		return s.rows("news", "zxsid", id, "isread", "0").size();
	}

	private static boolean noticeRead(Map<String, String> n, String id) {
		return Arrays.asList(State.str(n.get("readby")).split(",")).contains(id);
	}

	static int unreadNotices(State s, String id) {
		int n = 0;
		for (Map<String, String> row : s.table("notice")) {
			if (!noticeRead(row, id)) {
				n++;
			}
		}
		return n;
	}

	static int unreadMessages(State s, String id) {
		return s.rows("message", "zxsid", id, "mflag", "0", "is_read", "0").size();
	}

	/** typeid 1 consult messages, 3 notices; page p; with the unread counts. */
	static String news(State s, Map<String, String> p) {
		Map<String, String> u = s.user(p);
		if (u == null) {
			return Json.write(Json.obj("status", "0", "allpage", "0"));
		}
		String id = u.get("id");
		boolean notices = "3".equals(p.get("typeid"));
		List<Map<String, String>> rows = notices ? new ArrayList<Map<String, String>>(s.table("notice"))
				: s.rows("news", "zxsid", id, "typeid", State.str(p.get("typeid")));
		State.newestFirst(rows, "ctime");
		int page = State.num(p, "p", 1);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, String> r : State.page(rows, page)) {
			if (notices) {
				list.add(Json.obj("id", r.get("id"), "title", r.get("title"), "note", r.get("note"),
						"isread", noticeRead(r, id) ? "1" : "0", "ctime", r.get("ctime")));
			} else {
				list.add(Json.obj("id", r.get("id"), "uid", r.get("uid"), "title", r.get("title"),
						"typeid", r.get("typeid"), "cid", r.get("cid"), "isread", r.get("isread"), "zxsid", id,
						"hid", r.get("hid"), "ctime", r.get("ctime")));
			}
		}
		return Json.write(Json.obj("status", "1", "total", rows.size(), "curpage", page,
				"allpage", State.pages(rows.size()), "newsnread", unreadNews(s, id),
				"noticenread", unreadNotices(s, id), "messagenread", unreadMessages(s, id), "Datas", list));
	}

	/** typeid 1: consult message nid, typeid 2: notice nid; marks it read. */
	static String newsDetail(State s, Map<String, String> p) {
		Map<String, String> u = s.user(p);
		if (u == null) {
			return Json.status("0");
		}
		String nid = State.str(p.get("nid"));
		Map<String, String> r;
		if ("2".equals(p.get("typeid")) || "3".equals(p.get("typeid"))) {
			r = s.find("notice", "id", nid);
			if (r != null && !noticeRead(r, u.get("id"))) {
				String by = State.str(r.get("readby"));
				r.put("readby", by.length() == 0 ? u.get("id") : by + "," + u.get("id"));
			}
		} else {
			r = s.find("news", "id", nid, "zxsid", u.get("id"));
			if (r != null) {
				r.put("isread", "1");
			}
		}
		if (r == null) {
			return Json.status("0");
		}
		return Json.write(Json.obj("status", "1", "Datas", Json.obj("id", r.get("id"), "title", r.get("title"),
				"note", r.containsKey("note") ? r.get("note") : r.get("title"), "ctime", r.get("ctime"))));
	}

	/* ---------------------------------- private messages ---------------------------------- */

	private static boolean blocked(State s, String id, String uid) {
		return s.find("blacklist", "zxsid", id, "uid", uid) != null;
	}

	/** Without uid: the conversations (newest first, page p). With uid: page p of that conversation
	 * (pages counted from the oldest, the last page holds the newest PAGE_SIZE messages; p beyond the
	 * last page, e.g. 1000, is the last page); the client's messages are marked read. */
	static String messages(State s, Map<String, String> p) {
		Map<String, String> u = s.user(p);
		if (u == null) {
			return Json.write(Json.obj("status", "0", "allpage", "0"));
		}
		String id = u.get("id");
		List<Map<String, String>> all = s.rows("message", "zxsid", id);
		State.oldestFirst(all, "ctime");
		String uid = p.get("uid");
		if (uid == null || uid.length() == 0) {
			Map<String, Map<String, String>> last = new LinkedHashMap<String, Map<String, String>>();
			Map<String, Boolean> unread = new LinkedHashMap<String, Boolean>();
			for (Map<String, String> m : all) {
				last.put(m.get("uid"), m);
				if ("0".equals(m.get("mflag")) && "0".equals(m.get("is_read"))) {
					unread.put(m.get("uid"), true);
				}
			}
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>(last.values());
			State.newestFirst(rows, "ctime");
			int page = State.num(p, "p", 1);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, String> m : State.page(rows, page)) {
				Map<String, String> c = client(s, m.get("uid"));
				String body = State.str(m.get("body"));
				list.add(Json.obj("aboutuser", m.get("uid"), "body", body.length() == 0 ? "[图片]" : body,
						"ctime", m.get("ctime"), "is_read", unread.containsKey(m.get("uid")) ? "0" : "1",
						"uname", c.get("uname"), "headurl", s.url(c.get("headurl"))));
			}
			return Json.write(Json.obj("status", "1", "total", rows.size(), "curpage", page,
					"allpage", State.pages(rows.size()), "Datas", list));
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> m : all) {
			if (uid.equals(m.get("uid"))) {
				rows.add(m);
			}
		}
		int pages = State.pages(rows.size());
		int page = Math.max(1, Math.min(State.num(p, "p", pages), pages));
		int to = Math.min(rows.size(), rows.size() - (pages - page) * State.PAGE_SIZE);
		Map<String, String> c = client(s, uid);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, String> m : rows.subList(Math.max(0, to - State.PAGE_SIZE), Math.max(0, to))) {
			boolean own = "1".equals(m.get("mflag"));
			list.add(Json.obj("aboutuser", uid, "body", m.get("body"), "ctime", m.get("ctime"),
					"is_read", m.get("is_read"), "img", s.url(m.get("img")), "mflag", m.get("mflag"),
					"uname", c.get("uname"), "headurl", s.url(own ? u.get("header_url") : c.get("headurl"))));
			m.put("is_read", "1");
		}
		return Json.write(Json.obj("status", "1", "total", rows.size(), "curpage", page, "allpage", pages,
				"blacklist", blocked(s, id, uid) ? "1" : "0", "Datas", list));
	}

	/** A message (note, picture URL img) from the consultant to client uid; not to a blocked client. */
	static String sendMessage(State s, Map<String, String> p) {
		Map<String, String> u = s.user(p);
		if (u == null) {
			return Json.status("0");
		}
		String uid = State.str(p.get("uid"));
		String note = State.str(p.get("note")).trim();
		String img = State.str(p.get("img"));
		if (s.find("client", "uid", uid, "zxsid", u.get("id")) == null || blocked(s, u.get("id"), uid)
				|| note.length() + img.length() == 0) {
			return Json.status("0");
		}
		s.insert("message", "zxsid", u.get("id"), "uid", uid, "mflag", "1", "body", note, "img", img,
				"ctime", State.now(), "is_read", "1");
		return Json.status("1");
	}

	/** The note to every (not blocked) client of the categories usetype: 1 潜在 (fenzhu 0, 2), 2 重点 (3),
	 * 3 普通 (1), 4 曾经 (4), 5 无效 (5). */
	static String sendAll(State s, Map<String, String> p) {
		Map<String, String> u = s.user(p);
		String note = State.str(p.get("note")).trim();
		List<String> types = Arrays.asList(State.str(p.get("usetype")).split(","));
		if (u == null || note.length() == 0) {
			return Json.status("0");
		}
		String[] typeOfFenzhu = { "1", "3", "1", "2", "4", "5" };
		String now = State.now();
		int sent = 0;
		for (Map<String, String> c : s.rows("client", "zxsid", u.get("id"))) {
			int fz = State.num(c, "fenzhu", 0);
			if (fz >= 0 && fz < typeOfFenzhu.length && types.contains(typeOfFenzhu[fz])
					&& !blocked(s, u.get("id"), c.get("uid"))) {
				s.insert("message", "zxsid", u.get("id"), "uid", c.get("uid"), "mflag", "1", "body", note, "img", "",
						"ctime", now, "is_read", "1");
				sent++;
			}
		}
		return Json.status(sent > 0 ? "1" : "0");
	}

	/* ---------------------------------- blacklist ---------------------------------- */

	static String blacklist(State s, Map<String, String> p) {
		Map<String, String> u = s.user(p);
		if (u == null) {
			return Json.write(Json.obj("status", "0", "allpage", "0"));
		}
		List<Map<String, String>> rows = s.rows("blacklist", "zxsid", u.get("id"));
		State.newestFirst(rows, "ctime");
		int page = State.num(p, "p", 1);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, String> b : State.page(rows, page)) {
			Map<String, String> c = client(s, b.get("uid"));
			list.add(Json.obj("uid", b.get("uid"), "uname", c.get("uname"), "headurl", s.url(c.get("headurl"))));
		}
		return Json.write(Json.obj("status", "1", "total", rows.size(), "curpage", page,
				"allpage", State.pages(rows.size()), "Datas", list));
	}

	/** typeid 1 blocks client uid, 2 unblocks. */
	static String sendBlack(State s, Map<String, String> p) {
		Map<String, String> u = s.user(p);
		if (u == null) {
			return Json.status("0");
		}
		String uid = State.str(p.get("uid"));
		Map<String, String> b = s.find("blacklist", "zxsid", u.get("id"), "uid", uid);
		if ("1".equals(p.get("typeid"))) {
			if (s.find("client", "uid", uid, "zxsid", u.get("id")) == null) {
				return Json.status("0");
			}
			if (b == null) {
				s.insert("blacklist", "zxsid", u.get("id"), "uid", uid, "ctime", State.now());
			}
			return Json.status("1");
		}
		if ("2".equals(p.get("typeid")) && b != null) {
			s.table("blacklist").remove(b);
			return Json.status("1");
		}
		return Json.status("0");
	}
}
