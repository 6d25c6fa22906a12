// Stand-in for the app's back-end server, written for this project (not the real server).
// Reservation routes: the consultant's reservation list (by state, paged), one reservation, the
// receipt (answer), state changes, and one client's reservations.
// ystatus: 0 未回执 1 预约成功 2 面诊成功 3 已爽约 4 预约失败 5 手术通过 7 手术不通过 (6 = all, filter only).
package bconsult.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ReservationRoutes {
	private ReservationRoutes() {
	}

	static void register() {
		Routes.register("Mobile-CounsellorFrame-index.shtml", ReservationRoutes::list);
		Routes.register("Mobile-CounsellorFrame-showdetail.shtml", ReservationRoutes::detail);
		Routes.register("Mobile-CounsellorFrame-answer.shtml", ReservationRoutes::answer);
		Routes.register("Mobile-CounsellorFrame-changezt.shtml", ReservationRoutes::changeState);
		Routes.register("Mobile-CounsellorFrame-custom.shtml", ReservationRoutes::custom);
	}

	/** The client row of uid (an empty row if unknown). */
	static Map<String, String> client(State s, String uid) {
		Map<String, String> c = s.find("client", "uid", State.str(uid));
		return c != null ? c : new LinkedHashMap<String, String>();
	}

	/** typeid 6 (or none) all, else one ystatus; page p; total = number of pages (the app reads it so). */
	static String list(State s, Map<String, String> p) {
		Map<String, String> u = s.user(p);
		if (u == null) {
			return Json.write(Json.obj("status", "0", "total", "0"));
		}
		String type = State.str(p.get("typeid"));
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		int unreceipted = 0;
		for (Map<String, String> r : s.rows("reservation", "zxsid", u.get("id"))) {
			if ("0".equals(r.get("ystatus"))) {
				unreceipted++;
			}
			if (type.length() == 0 || "6".equals(type) || type.equals(r.get("ystatus"))) {
				rows.add(r);
			}
		}
		State.newestFirst(rows, "ctime");
		int page = State.num(p, "p", 1);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, String> r : State.page(rows, page)) {
			list.add(Json.obj("id", r.get("id"), "uid", r.get("uid"), "name", r.get("name"), "note", r.get("note"),
					"sex", r.get("sex"), "age", r.get("age"), "ctime", r.get("ctime"), "ytime", r.get("ytime"),
					"hid", r.get("hid"), "tel", r.get("tel"), "ystatus", r.get("ystatus"), "province", r.get("province"),
					"headurl", s.url(client(s, r.get("uid")).get("headurl"))));
		}
		return Json.write(Json.obj("status", "1", "total", State.pages(rows.size()), "curpage", page,
				"hsnread", unreceipted, "Datas", list));
	}

	/** Reservation topid of the consultant, with the receipt (zxsnote, jd*) once sent and the operation record id. */
	static String detail(State s, Map<String, String> p) {
		Map<String, String> u = s.user(p);
		if (u == null) {
			return Json.status("0");
		}
		Map<String, String> r = s.find("reservation", "id", State.str(p.get("topid")), "zxsid", u.get("id"));
		if (r == null) {
			return Json.status("0");
		}
		return Json.write(Json.obj("status", "1", "Datas", Json.obj("hosname", u.get("hospital"),
				"name", r.get("name"), "tel", r.get("tel"), "age", r.get("age"),
				"sex", r.get("sex"), "province", r.get("province"), "ytime", r.get("ytime"), "note", r.get("note"),
				"zxsnote", r.get("zxsnote"), "ctime", r.get("ctime"), "ystatus", r.get("ystatus"),
				"jdren", r.get("jdren"), "jdtel", r.get("jdtel"), "jdaddress", r.get("jdaddress"), "oid", r.get("oid"))));
	}

	/** The receipt of an un-receipted reservation: the note and the consultant as receiver; state 1 (预约成功). */
	static String answer(State s, Map<String, String> p) {
		Map<String, String> u = s.user(p);
		if (u == null) {
			return Json.status("0");
		}
		Map<String, String> r = s.find("reservation", "id", State.str(p.get("topid")), "zxsid", u.get("id"));
		if (r == null || !"0".equals(r.get("ystatus"))) {
			return Json.status("0");
		}
		r.put("zxsnote", State.str(p.get("note")).trim());
		r.put("jdren", State.str(u.get("name")));
		r.put("jdtel", State.str(u.get("tel")));
		r.put("jdaddress", State.str(u.get("hos_address")));
		r.put("ystatus", "1");
		return Json.status("1");
	}

	/** zt 4 (预约失败) from 0; zt 2 (面诊成功) or 3 (已爽约) from 1, keeping anstext. */
	static String changeState(State s, Map<String, String> p) {
		Map<String, String> u = s.user(p);
		if (u == null) {
			return Json.status("0");
		}
		Map<String, String> r = s.find("reservation", "id", State.str(p.get("topid")), "zxsid", u.get("id"));
		String zt = State.str(p.get("zt"));
		if (r == null) {
			return Json.status("0");
		}
		String from = r.get("ystatus");
		if ("4".equals(zt) && "0".equals(from)) {
			r.put("ystatus", "4");
		} else if (("2".equals(zt) || "3".equals(zt)) && "1".equals(from)) {
			r.put("ystatus", zt);
			r.put("ztnote", State.str(p.get("anstext")));
		} else {
			return Json.status("0");
		}
		return Json.status("1");
	}

	/** The reservations of client uid with this consultant, newest first; page p; total = number of pages. */
	static String custom(State s, Map<String, String> p) {
		Map<String, String> u = s.user(p);
		if (u == null) {
			return Json.write(Json.obj("status", "0", "total", "0"));
		}
		List<Map<String, String>> rows = s.rows("reservation", "zxsid", u.get("id"), "uid", State.str(p.get("uid")));
		State.newestFirst(rows, "ctime");
		int page = State.num(p, "p", 1);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, String> r : State.page(rows, page)) {
			list.add(Json.obj("id", r.get("id"), "uid", r.get("uid"), "tel", r.get("tel"), "ctime", r.get("ctime"),
					"ystatus", r.get("ystatus")));
		}
		return Json.write(Json.obj("status", "1", "total", State.pages(rows.size()), "Datas", list));
	}
}
