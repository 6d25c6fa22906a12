// Stand-in for the app's back-end server, written for this project (not the real server).
// Client routes: the consultant's clients (paged), saving a client's remark/category/impressions,
// and one client's consultations (questions).
package bconsult.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ClientRoutes {
	private ClientRoutes() {
	}

	static void register() {
		Routes.register("Mobile-ClientFrame-index.shtml", ClientRoutes::list);
		Routes.register("Mobile-ClientFrame-saveUpdate.shtml", ClientRoutes::save);
		Routes.register("Mobile-InteractiveFrame-custom.shtml", ClientRoutes::consultations);
	}

	/**
	 * The consultant's clients, newest first, page p (State.PAGE_SIZE a page). total is the number of
	 * clients, which the app shows in its title ("我的客户N人"); allpage is the number of pages, where
	 * it stops loading more.
	 */
	static String list(State s, Map<String, String> p) {
		Map<String, String> u = s.user(p);
		if (u == null) {
			return Json.write(Json.obj("status", "0", "total", "0"));
		}
		List<Map<String, String>> rows = s.rows("client", "zxsid", u.get("id"));
		State.newestFirst(rows, "ctime");
		int page = State.num(p, "p", 1);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, String> c : State.page(rows, page)) {
			list.add(Json.obj("uid", c.get("uid"), "uname", c.get("uname"), "sex", c.get("sex"),
					"headurl", s.url(c.get("headurl")), "fenzhu", c.get("fenzhu"), "province", c.get("province")));
		}
		return Json.write(Json.obj("status", "1", "total", rows.size(), "allpage", State.pages(rows.size()),
				"Datas", list));
	}

	/** Remark note, category fz (1..5; anything else keeps the current one) and impressions ys (codes 1..6). */
	static String save(State s, Map<String, String> p) {
		Map<String, String> u = s.user(p);
		if (u == null) {
			return Json.status("0");
		}
		Map<String, String> c = s.find("client", "uid", State.str(p.get("uid")), "zxsid", u.get("id"));
		if (c == null) {
			return Json.status("0");
		}
		String fz = State.str(p.get("fz")).trim();
		if (fz.matches("[1-5]")) {
			c.put("fenzhu", fz);
		}
		c.put("note", State.str(p.get("note")).trim());
		c.put("yinxiang", State.str(p.get("ys")).trim());
		return Json.status("1");
	}

	/** The questions of client uid to this consultant, newest first; page p; total = number of pages. */
	static String consultations(State s, Map<String, String> p) {
		Map<String, String> u = s.user(p);
		if (u == null) {
			return Json.write(Json.obj("status", "0", "total", "0"));
		}
		List<Map<String, String>> rows = s.rows("question", "zxsid", u.get("id"), "uid", State.str(p.get("uid")));
		State.newestFirst(rows, "ctime");
		int page = State.num(p, "p", 1);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, String> q : State.page(rows, page)) {
			list.add(Json.obj("id", q.get("id"), "uid", q.get("uid"), "note", q.get("note"),
					"categoryname", q.get("categoryname"), "ctime", q.get("ctime"), "hsnread", MessageRoutes.hsnread(s, q)));
		}
		return Json.write(Json.obj("status", "1", "total", State.pages(rows.size()), "Datas", list));
	}
}
