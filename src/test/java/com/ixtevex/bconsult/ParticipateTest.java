/*
 * Drives the sign-up screens through Robolectric against the test server, checking both what the
 * views show and how the server's signup rows change. Each test starts from openList, which logs
 * in and opens the list. From there, open goes from a tapped row into the detail activity, operate
 * taps a button in that detail's bottom action window, and filter picks a row of the state popup.
 * Tests read and change server rows through signup and server.state(), either to stage a conflict
 * or to check a result. A row changed before a tap is what the app sees on its next request.
 */
package com.ixtevex.bconsult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtevex.bconsult.activity.ChangeStateActivity;
import com.ixtevex.bconsult.activity.ClientDetailsActivity;
import com.ixtevex.bconsult.activity.MainActivity;
import com.ixtevex.bconsult.activity.OperationRecordActivity;
import com.ixtevex.bconsult.activity.ParticipateClientDetailActivity;
import com.ixtevex.bconsult.activity.ParticipateReceiptActivity;
import com.ixtevex.bconsult.activity.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Event sign-ups from the fifth tab: list, filter, avatar, detail, receipt, failed, change state,
 * view the receipt, operation record. Seeded consultant 1 has 19 sign-ups, newest first: 18, 1, 16,
 * 2, 17, 3, 19, 4, 20, 5 on page 1.
 */
public class ParticipateTest extends AppTestBase {
	/**
	 * Set by openList and used by filter and by next(main, ...), so every helper that taps the
	 * main screen needs openList to have run first.
	 */
	private MainActivity main;

	/** Logs in, taps the fifth tab and waits for the first page. */
	private ListView openList() {
		main = login();
		// layout_activity is the tab the class comment calls the fifth. The wait below allows for
		// the list view not existing yet right after the tap.
		main.findViewById(R.id.layout_activity).performClick();
		// Ten rows means page 1 of the 19 seeded sign-ups has arrived: 12 adapter entries minus
		// header and footer.
		waitFor("first page", () -> main.findViewById(R.id.lv_participate_list) != null
				&& rows((ListView) main.findViewById(R.id.lv_participate_list)) == 10);
		return (ListView) main.findViewById(R.id.lv_participate_list);
	}

	/** Sign-up rows shown (the list adds a header and a footer). */
	private static int rows(ListView list) {
		// Adapter positions therefore start at 1 for the first sign-up and position 0 is the
		// header. So row(list, 1) is the newest sign-up, and a count of 12 gives 10.
		return list.getAdapter().getCount() - 2;
	}

	private static View row(ListView list, int pos) {
		// Builds a fresh view with no convertView, so the checks read the adapter's binding for
		// that position and not a view the ListView happens to hold.
		return list.getAdapter().getView(pos, null, list);
	}

	/** Picks a row of the state filter window (0 全部 .. 7 手术不通过). */
	private void filter(ListView list, int pos) {
		main.findViewById(R.id.iv_public_right_filter).performClick();
		// The filter window's content view is itself a ListView. The latest popup recorded by the
		// shadow application is taken as the one the tap just opened.
		ListView rows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Position and id are both pos, so 5 picks 面诊失败 and 6 picks 手术通过, as filterByState and
		// openOperationRecord use them.
		rows.performItemClick(rows.getAdapter().getView(pos, null, rows), pos, pos);
	}

	/** Taps the row at list position pos and opens the sign-up's detail. */
	private ParticipateClientDetailActivity open(ListView list, int pos, String name) {
		// pos counts the header, so pos 1 opens the newest sign-up.
		list.performItemClick(row(list, pos), pos, pos);
		ParticipateClientDetailActivity detail = next(main, ParticipateClientDetailActivity.class);
		// Waiting for the name text shows the detail's data request has returned and been bound
		// before any caller reads the other fields.
		waitForText(detail.getWindow().getDecorView(), R.id.tv_par_detail_name, name);
		return detail;
	}

	/** Taps 操作 on the detail and then a button of the bottom window it shows. */
	private static void operate(Activity detail, int button) {
		// tv_public_right is the title-bar 操作 action. The tests pair no_receipt and no_lost with
		// 未回执 sign-ups, and win_change and win_look with 报名成功 ones.
		detail.findViewById(R.id.tv_public_right).performClick();
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Fails at once if the tap showed no window, instead of clicking into a window left over
		// from an earlier action.
		assertTrue(window.isShowing());
		window.getContentView().findViewById(button).performClick();
	}

	private Map<String, String> signup(String id) {
		// Returns the server's row itself: checks made afterwards see what the app's requests
		// wrote, and put on it stages changes made elsewhere.
		return server.state().find("signup", "id", id);
	}

	private static String day(String seconds, String pattern) {
		// Server times are Unix seconds stored as strings, and multiplying by 1000 gives the
		// millisecond Date; for example "60" becomes 60000 ms. The locale is fixed, but the time
		// zone is the JVM default, so the expected text matches the app's only when both format in
		// the same zone.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(seconds) * 1000));
	}

	@Test
	public void listSignUps() {
		ListView list = openList();
		// Position 1 is sign-up 18, the newest according to the class comment.
		View first = row(list, 1);
		assertEquals("玻尿酸注射体验日", text(first, R.id.tv_advertisement_par_list));
		assertEquals("周欣然", text(first, R.id.tv_user_name_par_list));
		assertEquals("13900001108", text(first, R.id.tv_tel_par_list));
		assertEquals("男", text(first, R.id.tv_sex_par_list));
		assertEquals("未回执", text(first, R.id.tv_type_par_list));
		// Position 4 is sign-up 2. The list labels it 预约成功, while its detail in
		// changeStateWithText reads 报名成功.
		assertEquals("预约成功", text(row(list, 4), R.id.tv_type_par_list));
		// The footer tap loads page 2. Reaching 19 rows means all nine remaining sign-ups were
		// appended, after which the footer is hidden.
		main.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor("second page", () -> rows(list) == 19);
		// Row 11 is the first sign-up of page 2.
		assertEquals("梁莉", text(row(list, 11), R.id.tv_user_name_par_list));
		assertEquals(View.GONE, main.findViewById(R.id.xlistview_footer_content).getVisibility());
	}

	@Test
	public void filterByState() {
		ListView list = openList();
		filter(list, 5);
		// Waiting for exactly 3 rows shows the filtered page replaced the 10 earlier rows instead
		// of being appended to them.
		waitFor("面诊失败 only", () -> rows(list) == 3);
		for (int pos = 1; pos <= 3; pos++) {
			assertEquals("面诊失败", text(row(list, pos), R.id.tv_type_par_list));
		}
		assertEquals("刘雪", text(row(list, 1), R.id.tv_user_name_par_list));
	}

	@Test
	public void tapAvatarOpensClientDetails() {
		ListView list = openList();
		// The avatar has its own click handler, separate from the row click that opens the detail.
		row(list, 1).findViewById(R.id.iv_header_par_list).performClick();
		ClientDetailsActivity client = next(main, ClientDetailsActivity.class);
		// The client's uid reaches ClientDetailsActivity as a string extra; for the first row it
		// is 108.
		assertEquals("108", client.getIntent().getStringExtra("uid"));
		waitForText(client.getWindow().getDecorView(), R.id.tv_user_name_client_details, "周欣然");
		assertTrue(((CompoundButton) client.findViewById(R.id.rbtn_client_details_apply)).isChecked());

		// 刘雪 (uid 104) is no longer this consultant's client: the server answers 2
		server.state().find("client", "uid", "104").put("zxsid", "2");
		row(list, 2).findViewById(R.id.iv_header_par_list).performClick();
		// The notice dialog appears once the refused lookup answers, which is after the tap, so
		// the test waits for it.
		waitFor("no-information dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("该用户不是您的客户，无法查看客户资料", text(dialog.getWindow().getDecorView(), R.id.tv_dialog_message));
	}

	@Test
	public void openSignUp() {
		ParticipateClientDetailActivity detail = open(openList(), 1, "周欣然");
		// Expected times are derived from the server row, so the checks hold whatever the seeded
		// timestamps are.
		Map<String, String> r = signup("18");
		View v = detail.getWindow().getDecorView();
		assertEquals("玻尿酸注射体验日", text(v, R.id.tv_par_detail_titile));
		// The activity period is the start day and end day joined by 至, both formatted day-only.
		assertEquals(day(r.get("btime"), "yyyy-MM-dd") + "至" + day(r.get("gtime"), "yyyy-MM-dd"),
				text(v, R.id.tv_par_detail_activity_time));
		assertEquals("13900001108", text(v, R.id.tv_par_detail_tel));
		assertEquals("男", text(v, R.id.tv_par_detail_sex));
		assertEquals("27", text(v, R.id.tv_par_detail_age));
		assertEquals("山东", text(v, R.id.tv_par_detail_location));
		assertEquals(day(r.get("dtime"), "yyyy-MM-dd HH:mm:ss"), text(v, R.id.tv_par_detail_hospital_time));
		assertEquals("提交时间：" + day(r.get("ctime"), "yyyy-MM-dd HH:mm:ss"), text(v, R.id.tv_par_detail_submit_time));
		assertEquals("未回执", text(v, R.id.tv_par_detail_type));
		// For a 未回执 sign-up the 操作 action is visible and the operation-record button hidden;
		// openOperationRecord checks the reverse for 手术通过.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_public_right).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.btn_par_detail_operation_record).getVisibility());
	}

	@Test
	public void submitReceipt() {
		ParticipateClientDetailActivity detail = open(openList(), 1, "周欣然");
		operate(detail, R.id.tv_participate_no_receipt);
		ParticipateReceiptActivity receipt = next(detail, ParticipateReceiptActivity.class);
		View v = receipt.getWindow().getDecorView();
		// The time field fills when the receipt's data loads, so waiting for it ensures the form
		// is loaded before the note is typed and sent.
		waitFor("receipt loaded", () -> text(v, R.id.tv_participate_time).length() > 0);
		assertEquals(View.VISIBLE, receipt.findViewById(R.id.et_participate_note).getVisibility());
		((TextView) receipt.findViewById(R.id.et_participate_note)).setText("周六上午十点到院");
		receipt.findViewById(R.id.tv_public_right).performClick();
		waitForToast("提交成功");
		// A successful submit finishes the form and stores status 1 with the typed note.
		// refusedChangesShowFailure stages the same status 1 by hand.
		assertTrue(receipt.isFinishing());
		assertEquals("1", signup("18").get("status"));
		assertEquals("周六上午十点到院", signup("18").get("note"));
	}

	@Test
	public void markFailed() {
		ParticipateClientDetailActivity detail = open(openList(), 1, "周欣然");
		operate(detail, R.id.tv_participate_no_lost);
		// The failure is applied in place: the detail relabels itself to 报名失败, hides 操作, and the
		// server stores status 4.
		waitForToast("已更改为报名失败");
		waitForText(detail.getWindow().getDecorView(), R.id.tv_par_detail_type, "报名失败");
		assertEquals(View.GONE, detail.findViewById(R.id.tv_public_right).getVisibility());
		assertEquals("4", signup("18").get("status"));
	}

	/** From the detail of a receipted sign-up: 转状态, pick the state, type a text, send. */
	private void changeState(ListView list, int pos, String name, int radio, String text) {
		ParticipateClientDetailActivity detail = open(list, pos, name);
		// Checks the precondition that the sign-up is receipted, the state whose window offers
		// win_change.
		assertEquals("报名成功", text(detail.getWindow().getDecorView(), R.id.tv_par_detail_type));
		operate(detail, R.id.tv_participate_win_change);
		ChangeStateActivity change = next(detail, ChangeStateActivity.class);
		((CompoundButton) change.findViewById(radio)).setChecked(true);
		((TextView) change.findViewById(R.id.et_change_state_desc)).setText(text);
		// In ChangeStateActivity the title bar's refresh view is the send button.
		change.findViewById(R.id.tv_title_bar_refresh_change_state).performClick();
		waitForToast("发送成功");
		assertTrue(change.isFinishing());
	}

	@Test
	public void changeStateWithText() {
		ListView list = openList();
		// Position 4 is sign-up 2 and position 7 is sign-up 19. The win radio stores status 2 and
		// the lost radio stores status 3, each with the typed text in ztnote.
		changeState(list, 4, "杨佳怡", R.id.rb_change_state_win, "面诊顺利");
		assertEquals("2", signup("2").get("status"));
		assertEquals("面诊顺利", signup("2").get("ztnote"));
		changeState(list, 7, "高丹", R.id.rb_change_state_lost, "未到院");
		assertEquals("3", signup("19").get("status"));
		assertEquals("未到院", signup("19").get("ztnote"));
	}

	@Test
	public void viewReceipt() {
		// Sign-up 19 is receipted, so 查看 opens the stored receipt read-only: the note input and
		// the submit action are both hidden.
		ParticipateClientDetailActivity detail = open(openList(), 7, "高丹");
		operate(detail, R.id.tv_participate_win_look);
		ParticipateReceiptActivity receipt = next(detail, ParticipateReceiptActivity.class);
		View v = receipt.getWindow().getDecorView();
		waitForText(v, R.id.tv_participate_note, "请提前十分钟到前台签到");
		// Receiver, phone and hospital address are expected from the logged-in consultant's row,
		// consultant 1.
		Map<String, String> me = server.state().find("consultant", "id", "1");
		assertEquals(me.get("name"), text(v, R.id.tv_participate_receiver));
		assertEquals(me.get("tel"), text(v, R.id.tv_participate_tel_number));
		assertEquals(me.get("hos_address"), text(v, R.id.tv_participate_hospital_address));
		// Here btime is shown with the time of day, unlike the day-only period on the detail.
		assertEquals(day(signup("19").get("btime"), "yyyy-MM-dd HH:mm:ss"), text(v, R.id.tv_participate_time));
		assertEquals(View.GONE, receipt.findViewById(R.id.et_participate_note).getVisibility());
		assertEquals(View.GONE, receipt.findViewById(R.id.tv_public_right).getVisibility());
	}

	@Test
	public void openOperationRecord() {
		ListView list = openList();
		filter(list, 6);
		// Filter position 6 leaves the two 手术通过 sign-ups.
		waitFor("手术通过 only", () -> rows(list) == 2);
		ParticipateClientDetailActivity detail = open(list, 1, "胡伟");
		assertEquals("手术通过", text(detail.getWindow().getDecorView(), R.id.tv_par_detail_type));
		assertEquals(View.GONE, detail.findViewById(R.id.tv_public_right).getVisibility());
		detail.findViewById(R.id.btn_par_detail_operation_record).performClick();
		OperationRecordActivity record = next(detail, OperationRecordActivity.class);
		// The record screen receives the oid of the sign-up as a string extra; the first 手术通过 row
		// carries 3.
		assertEquals("3", record.getIntent().getStringExtra("oid"));
		waitForText(record.getWindow().getDecorView(), R.id.tv_operation_name, "玻尿酸填充");
	}

	@Test
	public void refusedChangesShowFailure() {
		ListView list = openList();
		// 18 is receipted elsewhere while its detail is open: 报名失败 is refused and nothing changes
		ParticipateClientDetailActivity detail = open(list, 1, "周欣然");
		// The change comes after the detail has loaded. The window still offers the 未回执 actions,
		// and only the server sees the new status.
		signup("18").put("status", "1");
		operate(detail, R.id.tv_participate_no_lost);
		waitForToast("修改失败");
		// Status stays 1, so the refused request changed nothing.
		assertEquals("1", signup("18").get("status"));
		// the receipt of 1, marked failed elsewhere meanwhile, is refused with 提交失败
		detail = open(list, 2, "刘雪");
		operate(detail, R.id.tv_participate_no_receipt);
		ParticipateReceiptActivity receipt = next(detail, ParticipateReceiptActivity.class);
		waitFor("receipt loaded", () -> text(receipt.getWindow().getDecorView(), R.id.tv_participate_time).length() > 0);
		// The status flips only after the form has loaded, so it is the submit alone that meets
		// the conflict.
		signup("1").put("status", "4");
		receipt.findViewById(R.id.tv_public_right).performClick();
		waitForToast("提交失败");
		// The note stays empty, showing that the refused receipt wrote nothing.
		assertEquals("", signup("1").get("note"));
	}

	@Test
	public void signUpWithoutStatusShowsNoLabel() {
		// Set before openList, so the first page arrives with sign-up 18's status already empty.
		signup("18").put("status", "");
		ListView list = openList();
		// Position 2 is sign-up 1, still 未回执. The view starts with a label and an icon that the
		// rebind below must clear.
		View row = row(list, 2);
		assertEquals("未回执", text(row, R.id.tv_type_par_list));
		// the row reused for 周欣然's sign-up, which has no status, shows no label and no phone icon
		list.getAdapter().getView(1, row, list);
		assertEquals("周欣然", text(row, R.id.tv_user_name_par_list));
		assertEquals("", text(row, R.id.tv_type_par_list));
		// A null background shows the adapter cleared the phone icon instead of keeping the one
		// from the earlier binding.
		assertNull(row.findViewById(R.id.iv_identifying_par_list).getBackground());
		// the same on her page's sign-ups: 18 (no status), 17 and 3 (面诊成功)
		row.findViewById(R.id.iv_header_par_list).performClick();
		ClientDetailsActivity client = next(main, ClientDetailsActivity.class);
		// Her client page lists three sign-ups. Position 3 is a 面诊成功 one, and rebinding its view
		// to position 1, sign-up 18, must clear the label and mobile icon the same way.
		waitFor("her sign-ups", () -> client.findViewById(R.id.lv_part_client_small) != null
				&& rows((ListView) client.findViewById(R.id.lv_part_client_small)) == 3);
		ListView small = (ListView) client.findViewById(R.id.lv_part_client_small);
		View item = row(small, 3);
		assertEquals("面诊成功", text(item, R.id.tv_part_client_item_stauts));
		small.getAdapter().getView(1, item, small);
		assertEquals("", text(item, R.id.tv_part_client_item_stauts));
		assertNull(item.findViewById(R.id.iv_part_client_item_mobile).getBackground());
	}

	@Test
	public void signUpWithoutEventStartOpens() {
		// the server's null start time, as the app reads it
		signup("18").put("btime", "null");
		ParticipateClientDetailActivity detail = open(openList(), 1, "周欣然");
		// Only the end of the period is checked, so the detail must open and render the end day
		// whatever the missing start renders as.
		assertTrue(text(detail.getWindow().getDecorView(), R.id.tv_par_detail_activity_time)
				.endsWith("至" + day(signup("18").get("gtime"), "yyyy-MM-dd")));
		operate(detail, R.id.tv_participate_no_receipt);
		ParticipateReceiptActivity receipt = next(detail, ParticipateReceiptActivity.class);
		waitFor("receipt loaded", () -> text(receipt.getWindow().getDecorView(), R.id.tv_participate_time).length() > 0);
	}

	@Test
	public void refusedLoadMoreLoadsThatPageAfterLogin() {
		ListView list = openList();
		// server.state() is shared with the server's thread, so the session table is cleared under
		// its lock.
		synchronized (server.state()) {
			server.state().table("session").clear();
		}
		// Without a session the page request is refused. The app logs in again and fetches page 2,
		// not page 1 again, so the list reaches 19 in order: row 1 is still the newest and row 11
		// is page 2's first.
		main.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor("second page after re-login", () -> rows(list) == 19);
		assertEquals("周欣然", text(row(list, 1), R.id.tv_user_name_par_list));
		assertEquals("梁莉", text(row(list, 11), R.id.tv_user_name_par_list));
	}
}
