/*
 * Drives the More screen of the consultant app under Robolectric against a local test server,
 * whose tables (consultant, feedback, version) the tests read or edit to check what the app sent.
 * Every test starts from more(), which logs in through the inherited helpers and opens More from
 * the home title bar. It then follows taps into child screens with next(). Assertions compare
 * toasts, view texts, started intents and server rows, so the expected strings depend on the data
 * seeded for consultant 1.
 */
package com.ixtevex.bconsult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtevex.bconsult.activity.AboutActivity;
import com.ixtevex.bconsult.activity.ChangePasswordActivity;
import com.ixtevex.bconsult.activity.ClientServiceCenterActivity;
import com.ixtevex.bconsult.activity.DialogueActivity;
import com.ixtevex.bconsult.activity.GradeRuleActivity;
import com.ixtevex.bconsult.activity.IdeaFeedbackActivity;
import com.ixtevex.bconsult.activity.LoginActivity;
import com.ixtevex.bconsult.activity.MainActivity;
import com.ixtevex.bconsult.activity.PersonCenterActivity;
import com.ixtevex.bconsult.activity.R;
import com.ixtevex.bconsult.bean.DialogueInfo;
import com.ixtevex.bconsult.utils.MySharedPreferences;
import com.ixtevex.bconsult.view.SelectDialog;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

/**
 * login(), next(), waitFor(), waitForToast(), text(), server, NAME and PASSWORD all come from
 * AppTestBase, so changing its fixture data changes the literals expected below.
 */
public class MoreTest extends AppTestBase {

	/** Logs in and opens More through the home title bar's right area, as the app does. */
	private MainActivity more() {
		MainActivity main = login();
		// Right after the click the name label may be missing or still hidden, so the helper waits
		// for both conditions before any test reads More's views.
		main.findViewById(R.id.layout_title_bar_refresh).performClick();
		waitFor("More shown", () -> {
			View name = main.findViewById(R.id.tv_name_more);
			return name != null && name.isShown();
		});
		return main;
	}

	private static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * Resolves a string resource, so expected toasts follow the app's own text instead of a copied
	 * literal.
	 */
	private static String hint(int id) {
		return context().getString(id);
	}

	/**
	 * Both conditions are needed because the latest dialog can be an earlier one that is already
	 * dismissed, as in the version test that taps the same entry several times.
	 */
	private static SelectDialog waitForSelectDialog() {
		waitFor("select dialog", () -> ShadowDialog.getLatestDialog() instanceof SelectDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		return (SelectDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * The complaint entry and the service entry must both open the same tel URI with ACTION_VIEW.
	 */
	private static void assertDial(Intent call) {
		assertEquals(Intent.ACTION_VIEW, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}

	@Test
	public void moreShowsNameHospitalAndAvatar() {
		MainActivity main = more();
		assertEquals("王丽", text(main.getWindow().getDecorView(), R.id.tv_name_more));
		assertEquals("星河整形医院", text(main.getWindow().getDecorView(), R.id.tv_hospital_more));
		ImageView avatar = (ImageView) main.findViewById(R.id.iv_header_more);
		// The avatar counts as loaded only once a BitmapDrawable has replaced whatever the layout
		// set first.
		waitFor("avatar", () -> avatar.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void personCentreShowsScoreAndOpensPointsRules() {
		MainActivity main = more();
		tap(main, R.id.rl_more_person_center);
		PersonCenterActivity centre = next(main, PersonCenterActivity.class);
		// The score arrives after the screen opens, so the test waits for the text instead of
		// asserting it at once.
		waitForText(centre.getWindow().getDecorView(), R.id.tv_person_center_grade, "860");
		tap(centre, R.id.iv_public_right_bulb);
		GradeRuleActivity rules = next(centre, GradeRuleActivity.class);
		assertEquals("积分规则", text(rules.getWindow().getDecorView(), R.id.tv_public_title));
	}

	@Test
	public void changePasswordRefusesBadInput() {
		MainActivity main = more();
		tap(main, R.id.layout_change_password_more);
		ChangePasswordActivity cp = next(main, ChangePasswordActivity.class);
		// Each row holds the original password, the new one, the confirmation and the expected
		// toast. Each row breaks one rule: an empty original, a five-character new password, an
		// underscore, or a confirmation that does not match.
		String[][] cases = {
				{ "", "abc123", "abc123", hint(R.string.input_original_pwd_hint) },
				{ PASSWORD, "abc12", "abc12", hint(R.string.new_pwd_length_hint) },
				{ PASSWORD, "abc_123", "abc_123", hint(R.string.password_format_error_hint) },
				{ PASSWORD, "abc123", "abc124", hint(R.string.two_password_not_match_hint) } };
		for (String[] c : cases) {
			type(cp, R.id.et_original_password, c[0]);
			type(cp, R.id.et_new_password, c[1]);
			type(cp, R.id.et_confirm_new_password, c[2]);
			tap(cp, R.id.btn_right_three);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// After the refusals the confirm field reads empty, so the next attempt types it again but
		// keeps the new-password field as the loop left it, abc123.
		assertEquals("", text(cp.getWindow().getDecorView(), R.id.et_confirm_new_password));
		// Snapshot of the stored password, so the test can show that a change refused by the
		// server leaves it untouched.
		String stored = server.state().find("consultant", "id", "1").get("password");
		type(cp, R.id.et_original_password, "654321");
		type(cp, R.id.et_confirm_new_password, "abc123");
		tap(cp, R.id.btn_right_three);
		// This input passes the local checks, but the original password is wrong, so the server
		// refuses it and the screen must stay open.
		waitForToast("密码修改失败");
		assertFalse(cp.isFinishing());
		assertEquals(stored, server.state().find("consultant", "id", "1").get("password"));
	}

	@Test
	public void changePasswordReturnsToLoginAndNewPasswordLogsIn() {
		MainActivity main = more();
		tap(main, R.id.layout_change_password_more);
		ChangePasswordActivity cp = next(main, ChangePasswordActivity.class);
		type(cp, R.id.et_original_password, PASSWORD);
		type(cp, R.id.et_new_password, "abc123");
		type(cp, R.id.et_confirm_new_password, "abc123");
		tap(cp, R.id.btn_right_three);
		// On success the screen opens login and finishes itself, so the user must sign in again.
		LoginActivity login = next(cp, LoginActivity.class);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(cp.isFinishing());
		// The old password must now fail, proving that the server row changed, before the new one
		// is accepted.
		typeLogin(login, NAME, PASSWORD);
		waitForToast("用户名或密码错误");
		typeLogin(login, NAME, "abc123");
		next(login, MainActivity.class);
	}

	@Test
	public void feedbackRefusesEmptyAndStoresSentText() throws Exception {
		MainActivity main = more();
		tap(main, R.id.layout_idea_feedback_more);
		IdeaFeedbackActivity fb = next(main, IdeaFeedbackActivity.class);
		// Input made only of spaces counts as empty, and no feedback row may reach the server.
		type(fb, R.id.edit_idea_feedback, "   ");
		tap(fb, R.id.tv_title_bar_feedback);
		assertEquals(hint(R.string.feedback_not_null), ShadowToast.getTextOfLatestToast());
		assertTrue(server.state().table("feedback").isEmpty());
		// Seven repeats of the eight-character phrase give 56 characters, over the length limit
		// the screen enforces.
		type(fb, R.id.edit_idea_feedback, "希望增加夜间模式".repeat(7));
		tap(fb, R.id.tv_title_bar_feedback);
		assertEquals(hint(R.string.No_more_than_50), ShadowToast.getTextOfLatestToast());
		// Lets any request in flight finish, so the empty-table check below would catch a send
		// that raced the toast.
		awaitRequests();
		assertTrue(server.state().table("feedback").isEmpty());
		type(fb, R.id.edit_idea_feedback, "希望增加夜间模式");
		tap(fb, R.id.tv_title_bar_feedback);
		waitForToast("反馈信息发送成功");
		assertTrue(fb.isFinishing());
		List<Map<String, String>> rows = server.state().table("feedback");
		assertEquals(1, rows.size());
		// zxsid holds the logged-in consultant's id, 1, and note holds the text exactly as typed.
		assertEquals("1", rows.get(0).get("zxsid"));
		assertEquals("希望增加夜间模式", rows.get(0).get("note"));
	}

	@Test
	public void versionCheckShowsUpdateDialogOrLatestHint() throws InterruptedException {
		MainActivity main = more();
		tap(main, R.id.layout_update_version_more);
		// With the seeded version row the check offers an update, and the dialog message is the
		// server's release notes joined by newlines.
		SelectDialog dialog = waitForSelectDialog();
		assertEquals("新增群发消息\n优化问答列表\n修复已知问题",
				((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
		// Confirming hands the download URL to an ACTION_VIEW intent rather than downloading
		// inside the app.
		dialog.findViewById(R.id.btn_dialog_positive).performClick();
		Intent download = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://127.0.0.1/download/bconsult.apk", download.getDataString());

		// Setting the server version to 1_0_0, the version About shows as V1.0.0, turns the same
		// tap into the latest-version toast.
		server.state().find("version", "type", "android").put("version", "1_0_0");
		tap(main, R.id.layout_update_version_more);
		waitForToast(hint(R.string.the_latest_version_hint));
		Dialog latest = ShadowDialog.getLatestDialog();
		// The latest dialog may still be the one from the first check, so the assertion only
		// demands that no update dialog is showing.
		assertFalse(latest instanceof SelectDialog && latest.isShowing());

		// leaving the screen while a check is on its way: the late reply finds no screen and is dropped
		tap(main, R.id.layout_update_version_more);
		// Runs the destroy path directly while the check's background thread may still be running.
		ReflectionHelpers.callInstanceMethod(Activity.class, main, "performDestroy");
		// Joins every thread whose class name ends in GetVersionThread, waiting up to five seconds
		// each, so its reply is posted before the main looper is drained. The test then passes if
		// handling that reply throws nothing.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getName().endsWith("GetVersionThread")) {
				thread.join(5000);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void versionCheckWithoutServerVersionShowsLoadFailed() {
		MainActivity main = more();
		// With no version row there is nothing to compare, and the app must report a load failure
		// instead of offering or denying an update.
		server.state().table("version").clear();
		tap(main, R.id.layout_update_version_more);
		waitForToast(hint(R.string.load_failed));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void customerServiceAndComplaintOpenTheDialer() {
		MainActivity main = more();
		tap(main, R.id.layout_contact_complaint_more);
		// The complaint entry dials straight from More. The service entry first opens its own
		// screen, whose phone row dials the same number.
		assertDial(shadowOf(main).getNextStartedActivity());
		tap(main, R.id.layout_contact_service_more);
		ClientServiceCenterActivity service = next(main, ClientServiceCenterActivity.class);
		assertEquals("联系客服", text(service.getWindow().getDecorView(), R.id.tv_title_service_center));
		tap(service, R.id.layout_service_tel);
		assertDial(shadowOf(service).getNextStartedActivity());
	}

	@Test
	public void aboutShowsAppNameAndVersion() {
		MainActivity main = more();
		tap(main, R.id.layout_about_app_more);
		AboutActivity about = next(main, AboutActivity.class);
		assertEquals("医商通", text(about.getWindow().getDecorView(), R.id.tv_logo_name));
		assertEquals("版本号：V1.0.0", text(about.getWindow().getDecorView(), R.id.tv_app_version));
		assertOnScreen(layOut(about), R.id.tv_public_title, R.id.tv_logo_name, R.id.tv_app_version);
	}

	@Test
	public void logOutReturnsToLoginClearsUserAndUnregistersPush() {
		MainActivity main = more();
		// The same preferences object is read before and after logout; here "-1" marks an absent
		// user id, login name or push token.
		MySharedPreferences sp = MySharedPreferences.getMySharedPreferences(context());
		String old = sp.getPushTokenId();
		// Login must already have stored a real token, or the change checked after logout would
		// prove nothing.
		assertNotEquals("-1", old);
		tap(main, R.id.btn_exit_more);
		SelectDialog dialog = waitForSelectDialog();
		assertEquals(hint(R.string.exit_account_hint),
				((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
		dialog.findViewById(R.id.btn_dialog_positive).performClick();
		LoginActivity login = next(main, LoginActivity.class);
		assertFalse(dialog.isShowing());
		assertTrue(main.isFinishing());
		assertEquals("-1", sp.getUserInfo().getUserId());
		assertEquals("-1", sp.getUserInfo().getLoginName());
		// Other broadcasts are recorded too, so the loop ORs over all of them and any one carrying
		// the unregister type is enough.
		boolean unregistered = false;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			unregistered |= i.getIntExtra(XGPushBaseReceiver.EXTRA_TYPE, 0) == XGPushBaseReceiver.TYPE_UNREGISTER;
		}
		assertTrue(unregistered);
		// the login screen registers again, so the next login sends a real token
		waitFor("new push token", () -> !"-1".equals(sp.getPushTokenId()) && !old.equals(sp.getPushTokenId()));
		typeLogin(login, NAME, PASSWORD);
		next(login, MainActivity.class);
		// The consultant's t_cid column must hold the token obtained after logout, showing that
		// login sent the fresh one.
		assertEquals(sp.getPushTokenId(), server.state().find("consultant", "id", "1").get("t_cid"));
	}

	@Test
	public void pushClickOpensThatThread() {
		login();
		// Simulates the push library's click feedback broadcast; the custom content carries a
		// thread id and a client uid.
		context().sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(context().getPackageName())
				.putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_CLICKED)
				.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, "{\"id\":\"1\",\"uid\":\"101\"}"));
		// A one-element array lets the lambda hand out the intent it read, because lambdas can
		// only capture effectively final locals.
		Intent[] started = new Intent[1];
		waitFor("thread opened", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(DialogueActivity.class.getName(), started[0].getComponent().getClassName());
		// The intent is started from the application, so the test builds the dialogue activity
		// from it to inspect the opened thread.
		ActivityController<DialogueActivity> c = Robolectric.buildActivity(DialogueActivity.class, started[0]).setup();
		DialogueActivity thread = c.get();
		try {
			waitForText(thread.getWindow().getDecorView(), R.id.tv_title, "北京-张晓梅");
			ListView list = (ListView) thread.findViewById(R.id.lv_dialogue_listview);
			assertEquals("双眼皮手术后多久能消肿？", ((DialogueInfo) list.getAdapter().getItem(0)).getNote());
		} finally {
			// Leaves the activity paused and stopped even when an assertion fails.
			c.pause().stop();
		}
	}
}
