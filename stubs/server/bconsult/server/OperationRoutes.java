// Stand-in for the app's back-end server, written for this project (not the real server).
// Operation record routes: one client's records, one record with its picture, and the check result.
// status: 1 待核对 2 审核通过 3 审核不通过; optimg = picture name, served at /data/upload/<name>.
package bconsult.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class OperationRoutes {
	private OperationRoutes() {
	}

	static void register() {
		Routes.register("Mobile-OperationFrame-index.shtml", OperationRoutes::list);
		Routes.register("Mobile-OperationFrame-showdetail.shtml", OperationRoutes::detail);
		Routes.register("Mobile-OperationFrame-changestate.shtml", OperationRoutes::check);
	}

	/** The record as the app reads it; opttime as given (the list sends seconds, the detail a date text). */
	private static Map<String, Object> record(State s, Map<String, String> r, String opttime) {
		return Json.obj("id", r.get("id"), "hid", r.get("hid"), "type", r.get("type"), "yid", r.get("yid"),
				"opttitle", r.get("opttitle"), "optcat", r.get("optcat"), "opttime", opttime,
				"optdoctor", r.get("optdoctor"), "optimg", s.url(r.get("optimg")), "note", r.get("note"),
				"uid", r.get("uid"), "title", r.get("title"), "status", r.get("status"));
	}

	/** The records of client uid with this consultant, newest operation first (one page). */
	static String list(State s, Map<String, String> p) {
		Map<String, String> u = s.user(p);
		if (u == null) {
			return Json.status("0");
		}
		List<Map<String, String>> rows = s.rows("operation", "zxsid", u.get("id"), "uid", State.str(p.get("uid")));
		State.newestFirst(rows, "opttime");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, String> r : rows) {
			list.add(record(s, r, r.get("opttime")));
		}
		return Json.write(Json.obj("status", "1", "total", rows.size(), "curpage", "1",
				"allpage", Math.min(1, rows.size()), "Datas", list));
	}

	/** Record oid of the consultant; the app shows opttime as it comes, so it is sent as a date text. */
	static String detail(State s, Map<String, String> p) {
		Map<String, String> u = s.user(p);
		if (u == null) {
			return Json.status("0");
		}
		Map<String, String> r = s.find("operation", "id", State.str(p.get("oid")), "zxsid", u.get("id"));
		if (r == null) {
			return Json.status("0");
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(State.longOf(r.get("opttime")) * 1000));
		return Json.write(Json.obj("status", "1", "Datas", record(s, r, time)));
	}

	/** Check result of a record waiting for it (1): status 2 passed or 3 failed, with the note. */
	static String check(State s, Map<String, String> p) {
		Map<String, String> u = s.user(p);
		if (u == null) {
			return Json.status("0");
		}
		Map<String, String> r = s.find("operation", "id", State.str(p.get("oid")), "zxsid", u.get("id"));
		String status = State.str(p.get("status"));
		if (r == null || !"1".equals(r.get("status")) || !("2".equals(status) || "3".equals(status))) {
			return Json.status("0");
		}
		r.put("status", status);
		r.put("note", State.str(p.get("note")).trim());
		return Json.status("1");
	}
}
