// Stand-in for the app's back-end server, written for this project (not the real server).
// Core routes: the upload token (/index.php?...&act=getQiniuToken, with user_id and sid), checked later by /qiniu/upload.
package bconsult.server;

import java.util.UUID;

final class CoreRoutes {
	private CoreRoutes() {
	}

	static void register() {
		Routes.register("getQiniuToken", (s, p) -> {
			if (s.user(p) == null) {
				return Json.status("0");
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			s.tokens.add(token);
			return Json.write(Json.obj("status", "1", "token", token));
		});
	}
}
