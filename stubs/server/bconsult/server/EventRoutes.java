// Stand-in for the app's back-end server, written for this project (not the real server).
// Event sign-up routes: the consultant's sign-ups (by state, paged by p, or all of one client),
// one sign-up, and its state changes (receipt, failed, 面诊成功/面诊失败).
// status: 0 未回执 1 报名成功 2 面诊成功 3 面诊失败 4 报名失败 5 手术通过 7 手术不通过 (typeid 6 = all).
package bconsult.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class EventRoutes {
	private EventRoutes() {
	}

	static void register() {
		Routes.register("Mobile-EventsFrame-index.shtml", EventRoutes::list);
		Routes.register("Mobile-EventsFrame-detail.shtml", EventRoutes::detail);
		Routes.register("Mobile-EventsFrame-bmstatus.shtml", EventRoutes::changeState);
	}

	/** typeid 6 (or none) all, else one state; with uid only that client's; page p (no p: all rows). */
	static String list(State s, Map<String, String> p) {
		Map<String, String> u = s.user(p);
		if (u == null) {
			return Json.write(Json.obj("status", "0", "allpage", "0"));
		}
		String type = State.str(p.get("typeid"));
		String uid = State.str(p.get("uid"));
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : s.rows("signup", "zxsid", u.get("id"))) {
			if ((uid.length() == 0 || uid.equals(r.get("uid")))
					&& (type.length() == 0 || "6".equals(type) || type.equals(r.get("status")))) {
				rows.add(r);
			}
		}
		State.newestFirst(rows, "ctime");
		boolean paged = p.containsKey("p");
		int page = State.num(p, "p", 1);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, String> r : paged ? State.page(rows, page) : rows) {
			list.add(Json.obj("id", r.get("id"), "uid", r.get("uid"), "title", r.get("title"),
					"headurl", s.url(ReservationRoutes.client(s, r.get("uid")).get("headurl")), "name", r.get("name"),
					"mobile", r.get("mobile"), "sex", r.get("sex"), "status", r.get("status")));
		}
		return Json.write(Json.obj("status", "1", "allpage", paged ? State.pages(rows.size()) : Math.min(1, rows.size()),
				"Datas", list));
	}

	/** Sign-up topid of the consultant; note = the receipt text; oid = its operation record ("" if none). */
	static String detail(State s, Map<String, String> p) {
		Map<String, String> u = s.user(p);
		if (u == null) {
			return Json.status("0");
		}
		Map<String, String> r = s.find("signup", "id", State.str(p.get("topid")), "zxsid", u.get("id"));
		if (r == null) {
			return Json.status("0");
		}
		return Json.write(Json.obj("status", "1", "Datas", Json.obj("id", r.get("id"), "oid", r.get("oid"),
				"title", r.get("title"), "btime", r.get("btime"), "gtime", r.get("gtime"),
				"dtime", r.get("dtime"), "ctime", r.get("ctime"), "name", r.get("name"), "mobile", r.get("mobile"),
				"sex", r.get("sex"), "age", r.get("age"), "province", r.get("province"), "note", r.get("note"),
				"status", r.get("status"))));
	}

	/** tid 1 (receipt, keeps note) or 4 (报名失败) from 0; tid 2 or 3 from 1 (keeps note when sent). */
	static String changeState(State s, Map<String, String> p) {
		Map<String, String> u = s.user(p);
		if (u == null) {
			return Json.status("0");
		}
		Map<String, String> r = s.find("signup", "id", State.str(p.get("bid")), "zxsid", u.get("id"));
		if (r == null) {
			return Json.status("0");
		}
		String tid = State.str(p.get("tid"));
		String from = r.get("status");
		boolean fromNew = ("1".equals(tid) || "4".equals(tid)) && "0".equals(from);
		boolean fromWon = ("2".equals(tid) || "3".equals(tid)) && "1".equals(from);
		if (!fromNew && !fromWon) {
			return Json.status("0");
		}
		if ("1".equals(tid)) {
			r.put("note", State.str(p.get("note")).trim());
		} else if (fromWon && p.containsKey("note")) {
			r.put("ztnote", State.str(p.get("note")).trim());
		}
		r.put("status", tid);
		return Json.status("1");
	}
}
