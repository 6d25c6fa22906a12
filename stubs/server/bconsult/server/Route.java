// Stand-in for the app's back-end server, written for this project (not the real server).
// One server route: gets the state and the request parameters (query string and form body), returns the JSON reply.
package bconsult.server;

import java.util.Map;

public interface Route {
	String handle(State s, Map<String, String> p);
}
