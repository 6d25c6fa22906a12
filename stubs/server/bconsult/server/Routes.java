// Stand-in for the app's back-end server, written for this project (not the real server).
// Route table: the route name is the last path segment (e.g. "Mobile-DoorFrame-login.shtml", "ystVersion.php"),
// or, for /index.php, the value of the "act" parameter.
package bconsult.server;

import java.util.HashMap;
import java.util.Map;

public final class Routes {
	private static final Map<String, Route> ROUTES = new HashMap<String, Route>();

	static {
		CoreRoutes.register();
		AccountRoutes.register();
		MessageRoutes.register();
		FollowUpRoutes.register();
	}

	private Routes() {
	}

	public static void register(String name, Route r) {
		ROUTES.put(name, r);
	}

	static Route get(String name) {
		return ROUTES.get(name);
	}
}
