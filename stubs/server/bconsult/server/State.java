// Stand-in for the app's back-end server, written for this project (not the real server).
// The server's data in memory: tables as lists of rows (LinkedHashMap<String,String>), loaded from the
// class path resource /bconsult/server/seed.txt, plus the uploaded files and the upload tokens.
// Seed line format: table<TAB>key=value<TAB>key=value ... ; '#' lines and blank lines are skipped;
// in values \t \n \\ are escapes, and a value "@now", "@now-90m", "@now+2d" (units s m h d) is a time
// relative to loading, written as epoch seconds.
package bconsult.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class State {
	/** rows per page of every paged list */
	public static final int PAGE_SIZE = 10;

	private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<String, List<Map<String, String>>>();
	/** uploaded files by key, served at /data/upload/<key> */
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	/** upload tokens handed out by the token route */
	final Set<String> tokens = new HashSet<String>();
	/** scheme://host:port of the current request, for picture URLs */
	String base = "http://127.0.0.1";

	/** A fresh state from the seed file. */
	public static State load() throws IOException {
		State s = new State();
		long now = System.currentTimeMillis() / 1000;
		InputStream in = State.class.getResourceAsStream("/bconsult/server/seed.txt");
		if (in == null) {
			throw new IOException("seed /bconsult/server/seed.txt not on the class path");
		}
		BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		try {
			String line;
			while ((line = r.readLine()) != null) {
				if (line.trim().length() == 0 || line.startsWith("#")) {
					continue;
				}
				String[] cells = line.split("\t");
				Map<String, String> row = new LinkedHashMap<String, String>();
				for (int i = 1; i < cells.length; i++) {
					int eq = cells[i].indexOf('=');
					if (eq > 0) {
						row.put(cells[i].substring(0, eq), value(cells[i].substring(eq + 1), now));
					}
				}
				s.table(cells[0]).add(row);
			}
		} finally {
			r.close();
		}
		return s;
	}

	private static String value(String v, long now) {
		if (v.startsWith("@now")) {
			long t = now;
			if (v.length() > 4) {
				long n = Long.parseLong(v.substring(5, v.length() - 1));
				char unit = v.charAt(v.length() - 1);
				n *= unit == 'd' ? 86400 : unit == 'h' ? 3600 : unit == 'm' ? 60 : 1;
				t += v.charAt(4) == '-' ? -n : n;
			}
			return String.valueOf(t);
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < v.length(); i++) {
			char c = v.charAt(i);
			if (c == '\\' && i + 1 < v.length()) {
				char n = v.charAt(++i);
				sb.append(n == 't' ? '\t' : n == 'n' ? '\n' : n);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/** The rows of a table (created empty if unknown); the list itself, so adding and removing change the state. */
	public List<Map<String, String>> table(String name) {
		List<Map<String, String>> t = tables.get(name);
		if (t == null) {
			t = new ArrayList<Map<String, String>>();
			tables.put(name, t);
		}
		return t;
	}

	/** The rows whose columns equal the given key, value pairs (a new list, in table order). */
	public List<Map<String, String>> rows(String table, String... kv) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : table(table)) {
			if (matches(row, kv)) {
				out.add(row);
			}
		}
		return out;
	}

	/** The first row whose columns equal the given key, value pairs, or null. */
	public Map<String, String> find(String table, String... kv) {
		for (Map<String, String> row : table(table)) {
			if (matches(row, kv)) {
				return row;
			}
		}
		return null;
	}

	private static boolean matches(Map<String, String> row, String[] kv) {
		for (int i = 0; i + 1 < kv.length; i += 2) {
			if (!kv[i + 1].equals(row.get(kv[i]))) {
				return false;
			}
		}
		return true;
	}

	/** Adds a row made of key, value pairs; gives it the next "id" unless one is given or the table's
	 * rows have no "id" column (e.g. blacklist). */
	public Map<String, String> insert(String table, String... kv) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			row.put(kv[i], kv[i + 1]);
		}
		List<Map<String, String>> t = table(table);
		if (!row.containsKey("id") && (t.isEmpty() || t.get(0).containsKey("id"))) {
			row.put("id", nextId(table, "id"));
		}
		t.add(row);
		return row;
	}

	/** One more than the largest number in that column of the table (1 for an empty table). */
	public String nextId(String table, String column) {
		long max = 0;
		for (Map<String, String> row : table(table)) {
			try {
				max = Math.max(max, Long.parseLong(row.get(column)));
			} catch (NumberFormatException e) {
				// not a number: skipped
			}
		}
		return String.valueOf(max + 1);
	}

	/** The consultant row named by user_id if sid is one of its sessions (table "session": sid, user_id,
	 * ctime; each login adds one, a password change drops them), or null (unknown or stale session). */
	public Map<String, String> user(Map<String, String> p) {
		String uid = str(p.get("user_id"));
		if (find("session", "sid", str(p.get("sid")), "user_id", uid) == null) {
			return null;
		}
		return find("consultant", "id", uid);
	}

	/** Absolute URL of a picture: "" stays "", a full URL stays, a name becomes <base>/data/upload/<name>. */
	public String url(String name) {
		if (name == null || name.length() == 0 || name.startsWith("http://") || name.startsWith("https://")) {
			return name == null ? "" : name;
		}
		return base + "/data/upload/" + name;
	}

	/** Now as epoch seconds. */
	public static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	public static String str(String v) {
		return v == null ? "" : v;
	}

	/** An int parameter, or def when missing or not a number. */
	public static int num(Map<String, String> p, String name, int def) {
		try {
			return Integer.parseInt(str(p.get(name)).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** Number of pages of n rows (0 for none). */
	public static int pages(int n) {
		return (n + PAGE_SIZE - 1) / PAGE_SIZE;
	}

	/** Page p (1-based) of the rows; empty past the end. */
	public static <T> List<T> page(List<T> rows, int p) {
		int from = Math.max(0, (p - 1) * PAGE_SIZE);
		if (from >= rows.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)));
	}

	/** Sorts rows by a numeric column, then by id, largest (newest) first. */
	public static void newestFirst(List<Map<String, String>> rows, final String column) {
		oldestFirst(rows, column);
		Collections.reverse(rows);
	}

	/** Sorts rows by a numeric column, then by id, smallest (oldest) first. */
	public static void oldestFirst(List<Map<String, String>> rows, final String column) {
		rows.sort((a, b) -> {
			int c = Long.compare(longOf(a.get(column)), longOf(b.get(column)));
			return c != 0 ? c : Long.compare(longOf(a.get("id")), longOf(b.get("id")));
		});
	}

	public static long longOf(String v) {
		try {
			return Long.parseLong(str(v).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
