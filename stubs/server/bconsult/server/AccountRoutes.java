// Stand-in for the app's back-end server, written for this project (not the real server).
// Account and home routes: login, home statistics, push id, change password, feedback, version, client detail.
package bconsult.server;

import java.util.List;
import java.util.Map;
import java.util.UUID;

final class AccountRoutes {
	private AccountRoutes() {
	}

	static void register() {
		Routes.register("Mobile-DoorFrame-login.shtml", AccountRoutes::login);
		Routes.register("Mobile-HomePageFrame-main.shtml", AccountRoutes::home);
		Routes.register("Mobile-DoctorIndex-changepushid.shtml", AccountRoutes::pushId);
		Routes.register("Mobile-DoorFrame-changePwd.shtml", AccountRoutes::changePwd);
		Routes.register("Mobile-ClientFrame-questionformyst.shtml", AccountRoutes::feedback);
		Routes.register("ystVersion.php", AccountRoutes::version);
		Routes.register("Mobile-ClientFrame-detail.shtml", AccountRoutes::clientDetail);
	}

	/** user_name + password (md5(md5(pw) + salt)): a new session (sid) each login; stores the push token. */
	static String login(State s, Map<String, String> p) {
		Map<String, String> u = s.find("consultant", "user_name", State.str(p.get("user_name")));
		if (u == null || !u.get("password").equals(p.get("password"))) {
			return Json.status("0");
		}
		String sid = UUID.randomUUID().toString().replace("-", "");
		s.insert("session", "sid", sid, "user_id", u.get("id"), "ctime", State.now());
		u.put("t_cid", State.str(p.get("t_cid")));
		u.put("t_uid", State.str(p.get("t_uid")));
		u.put("mobile_type", State.str(p.get("mobile_type")));
		return Json.write(Json.obj("status", "1", "sid", sid, "user_id", u.get("id"), "vip", u.get("vip"),
				"user_name", u.get("user_name"), "name", u.get("name"), "header_url", u.get("header_url"),
				"hospital", u.get("hospital"), "hospital_id", u.get("hospital_id"), "roleid", u.get("roleid"),
				"tel", u.get("tel"), "hos_address", u.get("hos_address"),
				"hospital_provinceid", u.get("hospital_provinceid"),
				"alluse", s.rows("client", "zxsid", u.get("id")).size()));
	}

	/** The dashboard counts of the logged-in consultant. */
	static String home(State s, Map<String, String> p) {
		Map<String, String> u = s.user(p);
		if (u == null) {
			return Json.status("0");
		}
		String id = u.get("id");
		List<Map<String, String>> clients = s.rows("client", "zxsid", id);
		int potential = 0;
		int recent = 0;
		long weekAgo = State.longOf(State.now()) - 7 * 86400;
		for (Map<String, String> c : clients) {
			if ("0".equals(c.get("fenzhu")) || "2".equals(c.get("fenzhu"))) {
				potential++;
			}
			if (State.longOf(c.get("ctime")) > weekAgo) {
				recent++;
			}
		}
		List<Map<String, String>> questions = s.rows("question", "zxsid", id);
		int unreplied = 0;
		for (Map<String, String> q : questions) {
			if ("1".equals(MessageRoutes.replyState(s, q))) {
				unreplied++;
			}
		}
		int speed = replyMinutes(s, questions);
		int standard = State.num(u, "standard", 30);
		return Json.write(Json.obj("status", "1",
				"aclientnum", potential,
				"qutionnum", questions.size(), "qutiontype", unreplied,
				"yynum", s.rows("reservation", "zxsid", id).size(),
				"yytype", s.rows("reservation", "zxsid", id, "ystatus", "0").size(),
				"myclientnum", clients.size(), "myclienttype", recent,
				"hdNum", s.rows("signup", "zxsid", id).size(),
				"hdtype", s.rows("signup", "zxsid", id, "status", "0").size(),
				"pingfen", u.get("pingfen"),
				"sudu", speed + "分钟", "db", Math.max(0, speed - standard) + "分钟",
				"score", u.get("score"),
				"nreadMessage", MessageRoutes.unreadNews(s, id) + MessageRoutes.unreadNotices(s, id)
						+ MessageRoutes.unreadMessages(s, id)));
	}

	/** Average minutes from a client's entry in a question thread to the consultant's next answer. */
	private static int replyMinutes(State s, List<Map<String, String>> questions) {
		long sum = 0;
		int n = 0;
		for (Map<String, String> q : questions) {
			long asked = State.longOf(q.get("ctime"));
			for (Map<String, String> a : MessageRoutes.thread(s, q.get("id"))) {
				if ("1".equals(a.get("answertype"))) {
					if (asked < 0) {
						asked = State.longOf(a.get("ctime"));
					}
				} else if (asked >= 0) {
					sum += State.longOf(a.get("ctime")) - asked;
					n++;
					asked = -1;
				}
			}
		}
		return n == 0 ? 0 : (int) Math.round(sum / 60.0 / n);
	}

	/** Phone id and push token of a device (no session). */
	static String pushId(State s, Map<String, String> p) {
		String phone = State.str(p.get("phoneid"));
		String push = State.str(p.get("pushid"));
		if (push.length() == 0) {
			return Json.status("0");
		}
		Map<String, String> d = s.find("device", "phoneid", phone);
		if (d == null) {
			s.insert("device", "phoneid", phone, "pushid", push, "ctime", State.now());
		} else {
			d.put("pushid", push);
		}
		return Json.status("1");
	}

	/** user_id + old hash opwd + new hash npwd; the user's sessions end. */
	static String changePwd(State s, Map<String, String> p) {
		Map<String, String> u = s.find("consultant", "id", State.str(p.get("user_id")));
		String npwd = State.str(p.get("npwd"));
		if (u == null || !u.get("password").equals(p.get("opwd")) || npwd.length() == 0) {
			return Json.status("0");
		}
		u.put("password", npwd);
		s.table("session").removeAll(s.rows("session", "user_id", u.get("id")));
		return Json.status("1");
	}

	static String feedback(State s, Map<String, String> p) {
		Map<String, String> u = s.user(p);
		String note = State.str(p.get("note")).trim();
		if (u == null || note.length() == 0) {
			return Json.status("0");
		}
		s.insert("feedback", "zxsid", u.get("id"), "note", note, "ctime", State.now());
		return Json.status("1");
	}

	/** GET with type=android: the newest version of that platform. */
	static String version(State s, Map<String, String> p) {
		Map<String, String> v = s.find("version", "type", State.str(p.get("type")));
		if (v == null) {
			return Json.write(Json.obj("status", 0));
		}
		return Json.write(Json.obj("status", 1, "version", v.get("version"), "update_content", v.get("update_content"),
				"download_url", v.get("download_url")));
	}

	/** One client: "1" with Datas for the consultant's own client, "2" otherwise. */
	static String clientDetail(State s, Map<String, String> p) {
		Map<String, String> u = s.user(p);
		if (u == null) {
			return Json.status("0");
		}
		Map<String, String> c = s.find("client", "uid", State.str(p.get("uid")), "zxsid", u.get("id"));
		if (c == null) {
			return Json.status("2");
		}
		return Json.write(Json.obj("status", "1", "Datas", Json.obj("uid", c.get("uid"), "uname", c.get("uname"),
				"headurl", s.url(c.get("headurl")), "province", c.get("province"), "sex", c.get("sex"),
				"age", c.get("age"), "fenzhu", c.get("fenzhu"), "note", c.get("note"), "yinxiang", c.get("yinxiang"))));
	}
}
