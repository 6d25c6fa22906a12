/*
 * Tests of login, the main screen's five tabs and the home dashboard, checked against the server's
 * State tables. Each test logs in with the seeded consultant (zxsid/user id "1") through the base
 * class, then compares what the views show with rows counted or edited in server.state(). Edits
 * made while the app may be sending requests hold the State's monitor. TABS and MARKS are parallel
 * arrays indexed by tab position 0 to 4. shown and assertShows find the single visible fragment
 * and the highlighted tab.
 */
package com.ixtevex.bconsult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtevex.bconsult.activity.LoginActivity;
import com.ixtevex.bconsult.activity.MainActivity;
import com.ixtevex.bconsult.activity.R;
import com.ixtevex.bconsult.bean.QaskAnswerInfo;
import com.ixtevex.bconsult.utils.MySharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import bconsult.server.State;

public class HomeTest extends AppTestBase {
	/**
	 * Tab buttons in tab order. Index i here matches index i in MARKS.
	 */
	private static final int[] TABS = { R.id.layout_home_page, R.id.layout_interaction, R.id.layout_make_appoint,
			R.id.layout_client, R.id.layout_activity };
	/** a view found only in the home, Q&A, reservation, client and sign-up fragments, in tab order */
	private static final int[] MARKS = { R.id.tv_potential_client_count, R.id.lv_qask_list, R.id.lv_reservation_list,
			R.id.lv_myclient_list, R.id.lv_participate_list };

	@Test
	public void logInWithTheSeededAccount() {
		MainActivity main = login();
		// Read right after login() returns, because the toast is shown before MainActivity is
		// started.
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertShows(main, 0);
		View home = shown(main);
		// The home counts arrive from the server after the fragment is shown, so an empty text
		// means they are not loaded yet.
		waitFor("home counts", () -> text(home, R.id.tv_potential_client_count).length() > 0);
		assertEquals("星河整形医院", text(home, R.id.tv_title));
		// Exactly one session row for user 1: a login must not open two sessions.
		assertEquals(1, server.state().rows("session", "user_id", "1").size());
		// the silent re-login needs the password, but it is kept hashed, not as typed
		String kept = MySharedPreferences.getMySharedPreferences(context()).getUserInfo().getLoginPass();
		assertTrue(kept.length() > 0 && !PASSWORD.equals(kept));
	}

	@Test
	public void wrongPasswordIsRefused() {
		LoginActivity login = launch();
		typeLogin(login, NAME, "654321");
		// The same text is expected twice. The base class's counter makes the second wait need a
		// new toast.
		waitForToast("用户名或密码错误");
		typeLogin(login, "nobody", PASSWORD);
		waitForToast("用户名或密码错误");
		assertNull(shadowOf(login).getNextStartedActivity());
		// Failed logins must leave the session table empty.
		assertTrue(server.state().table("session").isEmpty());
	}

	@Test
	public void silentReloginAfterAStaleSession() throws InterruptedException {
		MainActivity main = login();
		View home = shown(main);
		waitFor("home counts", () -> text(home, R.id.tv_potential_client_count).length() > 0);
		main.findViewById(R.id.layout_interaction).performClick();
		ListView qask = (ListView) shown(main).findViewById(R.id.lv_qask_list);
		waitFor("Q&A list", () -> qask.getAdapter() != null && qask.getAdapter().getCount() > 2);
		// Removing every session row makes the app's next request meet a stale session.
		endSessions();
		main.findViewById(R.id.layout_home_page).performClick();
		// The field is blank right after the tab is shown again, so the wait below only passes on
		// a fresh reply.
		assertEquals("", text(shown(main), R.id.tv_potential_client_count));
		waitFor("home counts after re-login",
				() -> text(home, R.id.tv_potential_client_count).length() > 0);
		// Waiting for every request, then idling, lets any extra re-login finish before the single
		// session row is counted.
		awaitRequests();
		shadowOf(Looper.getMainLooper()).idle();
		// one re-login: the page is asked for again after it, with the new session, not at once with the old
		assertEquals(1, server.state().table("session").size());
		assertEquals(String.valueOf(clients().size()), text(home, R.id.tv_client_directory_people));
		String sid = MySharedPreferences.getMySharedPreferences(context()).getUserInfo().getSid();
		// The sid the app kept locally must be the one the server created for user 1 in the
		// re-login.
		assertNotNull(server.state().find("session", "sid", sid, "user_id", "1"));
		// The re-login also sends the push token again as t_cid.
		assertEquals(token(), server.state().find("consultant", "id", "1").get("t_cid"));

		// Q&A on 全部: the re-login lists all questions again (question 1, now closed, first), not the unreplied ones
		main.findViewById(R.id.layout_interaction).performClick();
		main.findViewById(R.id.tv_qask_all).performClick();
		// 12 is the list's full getCount(), rows and non-data entries together.
		waitFor("全部", () -> qask.getCount() == 12);
		endSessions();
		// Changed after the sessions end, so only the list fetched after the re-login can show
		// question 1 as closed.
		server.state().find("question", "id", "1").put("is_close", "1");
		main.findViewById(R.id.tv_qask_all).performClick();
		waitFor("全部 after re-login", () -> qask.getCount() > 2);
		// Position 0 is not a question, so position 1 is the first question in the list.
		assertEquals("1", ((QaskAnswerInfo) qask.getItemAtPosition(1)).getId());

		// sign-up tab on a state filter: the re-login lists that state's sign-ups again
		main.findViewById(R.id.layout_activity).performClick();
		ListView signups = (ListView) shown(main).findViewById(R.id.lv_participate_list);
		// Sign-up counts are taken as getCount() minus 2, so 10 here means 12 list entries.
		waitFor("sign-ups", () -> signups.getCount() - 2 == 10);
		// Row 5 of the state filter. With the seeded sign-ups it leaves 3.
		pickState(main, 5);
		waitFor("面诊失败", () -> signups.getCount() - 2 == 3);
		endSessions();
		pickState(main, 5);
		// Picking the filter empties the list at once, before the reply, so the later 3 can only
		// come from the request made after the re-login.
		assertEquals(0, signups.getCount() - 2);
		waitFor("面诊失败 after re-login", () -> signups.getCount() - 2 == 3);
		for (int pos = 1; pos <= 3; pos++) {
			// Each remaining row is built from the adapter and must show the chosen state.
			assertEquals("面诊失败", text(signups.getAdapter().getView(pos, null, signups), R.id.tv_type_par_list));
		}
	}

	private void endSessions() {
		// Holds the State's monitor while clearing, as the other edits to live server state do.
		synchronized (server.state()) {
			server.state().table("session").clear();
		}
	}

	/** Picks a row of the sign-up tab's state filter window (0 全部 .. 7 手术不通过). */
	private static void pickState(MainActivity main, int pos) {
		main.findViewById(R.id.iv_public_right_filter).performClick();
		// The filter rows are the content of the popup that the filter icon opened last.
		ListView rows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// pos is passed as both position and id.
		rows.performItemClick(rows.getAdapter().getView(pos, null, rows), pos, pos);
	}

	@Test
	public void homeDashboardShowsTheServersCounts() {
		MainActivity main = login();
		View home = shown(main);
		waitFor("home counts", () -> text(home, R.id.tv_potential_client_count).length() > 0);
		State s = server.state();
		int potential = 0;
		for (Map<String, String> c : clients()) {
			// Potential clients are those whose fenzhu is "0" or "2". For example, clients with
			// fenzhu 0, 2 and 1 give 2.
			potential += "0".equals(c.get("fenzhu")) || "2".equals(c.get("fenzhu")) ? 1 : 0;
		}
		assertEquals(String.valueOf(potential), text(home, R.id.tv_potential_client_count));
		// Each tile's number must equal the matching server rows for consultant 1.
		assertEquals(String.valueOf(s.rows("question", "zxsid", "1").size()), text(home, R.id.tv_interaction_people));
		assertEquals(String.valueOf(s.rows("reservation", "zxsid", "1").size()), text(home, R.id.tv_make_appoint_people));
		assertEquals(String.valueOf(clients().size()), text(home, R.id.tv_client_directory_people));
		assertEquals(String.valueOf(s.rows("signup", "zxsid", "1").size()), text(home, R.id.tv_client_apply_people));
		// The reservation badge counts only reservations with ystatus "0". The sign-up badge
		// counts only sign-ups with status "0".
		assertEquals(String.valueOf(s.rows("reservation", "zxsid", "1", "ystatus", "0").size()),
				text(home, R.id.iv_make_appoint_tip));
		assertEquals(String.valueOf(s.rows("signup", "zxsid", "1", "status", "0").size()), text(home, R.id.iv_apply_tip));
		assertEquals(View.VISIBLE, home.findViewById(R.id.iv_interaction_tip).getVisibility());
		assertTrue(text(home, R.id.tv_home_page_speed).endsWith("分钟"));
		// pingfen 4.5: four full stars and a half one
		ViewGroup stars = (ViewGroup) ((ViewGroup) home.findViewById(R.id.ll_rating_view)).getChildAt(0);
		// Stars are indexed 0 to 4. With pingfen 4.5, indexes 0 to 3 are full and index 4 is half.
		assertEquals(5, stars.getChildCount());
		assertStar(stars, 3, R.drawable.ic_star_full);
		assertStar(stars, 4, R.drawable.ic_star_half);
		// Kept so the reload below can be checked as exactly one more unread message.
		int mailbox = Integer.parseInt(text(home, R.id.tv_mailbox));
		assertEquals(View.VISIBLE, home.findViewById(R.id.tv_mailbox).getVisibility());

		// the server's state changes: one more unread message and reservation, pingfen 3, a lax standard
		synchronized (s) {
			s.insert("message", "zxsid", "1", "uid", "101", "mflag", "0", "body", "在吗", "img", "", "ctime", State.now(),
					"is_read", "0");
			s.insert("reservation", "uid", "101", "zxsid", "1", "name", "张晓梅", "ctime", State.now(), "ystatus", "0");
			s.find("consultant", "id", "1").put("pingfen", "3");
			s.find("consultant", "id", "1").put("standard", "100000");
		}
		// The new server values are shown only after the home fragment loads again.
		reshowHome(main);
		waitForText(home, R.id.tv_mailbox, String.valueOf(mailbox + 1));
		assertEquals(String.valueOf(s.rows("reservation", "zxsid", "1").size()), text(home, R.id.tv_make_appoint_people));
		// With standard set to 100000, the home page shows "0分钟" in a different colour than
		// before.
		assertEquals("0分钟", text(home, R.id.tv_home_page_standards));
		assertEquals(0xff00ff00, ((TextView) home.findViewById(R.id.tv_home_page_standards)).getCurrentTextColor());
		stars = (ViewGroup) ((ViewGroup) home.findViewById(R.id.ll_rating_view)).getChildAt(0);
		// With pingfen 3, index 2 is the last full star and index 3 is empty.
		assertStar(stars, 2, R.drawable.ic_star_full);
		assertStar(stars, 3, R.drawable.ic_star_default);

		// Home tiles in tab order: tile i opens tab i+1.
		int[] tiles = { R.id.layout_client_interaction, R.id.layout_client_make_appoint, R.id.layout_client_directory,
				R.id.layout_client_apply };
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			assertShows(main, i + 1);
			main.findViewById(R.id.layout_home_page).performClick();
			assertShows(main, 0);
		}
	}

	@Test
	public void badgesCapAndHideAndTheStandardTurnsRed() {
		// The state is edited before login, so the first home load already sees it. No request can
		// be in flight yet.
		State s = server.state();
		for (int i = 0; i < 100; i++) {
			// 100 unread news rows and 100 sign-ups with status "0" push both badges past what
			// they can show as a number.
			s.insert("news", "zxsid", "1", "uid", "101", "title", "新咨询", "typeid", "1", "isread", "0", "ctime", State.now());
			s.insert("signup", "uid", "101", "zxsid", "1", "title", "活动", "ctime", State.now(), "status", "0");
		}
		for (Map<String, String> r : s.rows("reservation", "zxsid", "1")) {
			r.put("ystatus", "1");
		}
		// Every reservation gets ystatus "1", so the reservation badge has nothing to count and
		// must be hidden. A standard of "0" is the case whose colour differs from the 100000 one.
		s.find("consultant", "id", "1").put("standard", "0");
		MainActivity main = login();
		View home = shown(main);
		// Overflowing badges are shown as text: the mailbox as "..." and the sign-up badge as
		// "99+".
		waitForText(home, R.id.tv_mailbox, "...");
		assertEquals("99+", text(home, R.id.iv_apply_tip));
		assertEquals(View.GONE, home.findViewById(R.id.iv_make_appoint_tip).getVisibility());
		assertEquals(0xffff0000, ((TextView) home.findViewById(R.id.tv_home_page_standards)).getCurrentTextColor());
		// The tab bar's dots load separately from the home counts, so they get their own wait.
		waitFor("tab dots", () -> main.findViewById(R.id.iv_activity_tip).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, main.findViewById(R.id.iv_make_appoint_tip).getVisibility());
	}

	@Test
	public void fiveTabsSwitchAndBackReturnsHome() {
		MainActivity main = login();
		// Tabs are walked from the last to the first, so every switch starts from a tab other than
		// the home tab.
		for (int i = TABS.length - 1; i >= 0; i--) {
			main.findViewById(TABS[i]).performClick();
			assertShows(main, i);
		}
		// From each non-home tab, one back press must return to tab 0.
		for (int i = 1; i <= 4; i++) {
			main.findViewById(TABS[i]).performClick();
			assertShows(main, i);
			back(main);
			assertShows(main, 0);
		}
		// More, opened from the home title bar, goes back home too
		main.findViewById(R.id.layout_title_bar_refresh).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.findViewById(R.id.tv_name_more).isShown());
		back(main);
		assertShows(main, 0);
	}

	@Test
	public void pushTokenIsSavedSentAndUsedAtLogin() {
		// Launching alone registers the device. The push id is stored on the server before any
		// login.
		LoginActivity login = launch();
		waitFor("push id stored", () -> server.state().find("device", "pushid", token()) != null);
		// "-1" and an empty string are both rejected as token values.
		assertTrue(token().length() > 0 && !"-1".equals(token()));
		assertTrue(server.state().find("device", "pushid", token()).get("phoneid").length() > 0);
		typeLogin(login, NAME, PASSWORD);
		next(login, MainActivity.class);
		assertEquals(token(), server.state().find("consultant", "id", "1").get("t_cid"));
		// At login the consultant row receives the token as t_cid and "xg" as t_uid.
		assertEquals("xg", server.state().find("consultant", "id", "1").get("t_uid"));
	}

	private static String token() {
		return MySharedPreferences.getMySharedPreferences(context()).getPushTokenId();
	}

	private List<Map<String, String>> clients() {
		return server.state().rows("client", "zxsid", "1");
	}

	/** The fragment view the user sees in the main screen's content area. */
	private static View shown(MainActivity main) {
		// Idled first, so that a fragment switch posted by a tap has taken effect.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup content = (ViewGroup) main.findViewById(R.id.layout_frame_content);
		View seen = null;
		// Fails if no child of the content frame is visible, or if more than one is.
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
				assertNull("one fragment shown", seen);
				seen = content.getChildAt(i);
			}
		}
		assertNotNull("a fragment shown", seen);
		return seen;
	}

	/** Tab i's fragment is shown and only tab i is highlighted. */
	private static void assertShows(MainActivity main, int tab) {
		// The fragment is identified by a view only that tab's fragment has (MARKS).
		assertNotNull("tab " + tab + " shown", shown(main).findViewById(MARKS[tab]));
		for (int i = 0; i < TABS.length; i++) {
			// Tab backgrounds are ColorDrawables. The cast fails if a tab gets another kind of
			// background.
			int colour = ((ColorDrawable) main.findViewById(TABS[i]).getBackground()).getColor();
			int want = context().getResources().getColor(i == tab ? R.color.tab_selected_bg : R.color.tab_normal_bg);
			assertEquals("tab " + i + " highlight", want, colour);
		}
	}

	private static void assertStar(ViewGroup stars, int i, int drawable) {
		// Compares the drawable resource each star image was created from.
		assertEquals(drawable, shadowOf(((ImageView) stars.getChildAt(i)).getDrawable()).getCreatedFromResId());
	}

	private static void reshowHome(MainActivity main) {
		// Switching to another tab and back makes the home fragment fetch its data again.
		main.findViewById(R.id.layout_interaction).performClick();
		main.findViewById(R.id.layout_home_page).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void back(MainActivity main) {
		// Only the key-down event is sent. That is enough for the activity to handle back here.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
