/*
 * Drives the reservation screens end to end against the test server: each test logs in, reaches
 * the reservation list, opens one reservation's details and its popup actions, then checks what
 * the screens show and what the server's tables hold afterwards. The helpers build on each other:
 * openReservation uses login and openList and pages until the wanted id is loaded, and
 * openChangeState and openRecord both start from openReservation. Rows fetched with find are the
 * server's live maps, so assertions made after an action see what the server wrote. Direct edits
 * to the server state are made while holding that state's lock.
 */
package com.ixtevex.bconsult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtevex.bconsult.activity.ChangeStateActivity;
import com.ixtevex.bconsult.activity.LookReservationReceiptActivity;
import com.ixtevex.bconsult.activity.MainActivity;
import com.ixtevex.bconsult.activity.OperationCheckActivity;
import com.ixtevex.bconsult.activity.OperationRecordActivity;
import com.ixtevex.bconsult.activity.R;
import com.ixtevex.bconsult.activity.ReservationDetailsActivity;
import com.ixtevex.bconsult.activity.ReservationReceiptActivity;
import com.ixtevex.bconsult.bean.ReservationInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class ReservationTest extends AppTestBase {

	@Test
	public void listReservations() {
		// The first page holds ten reservations; rows() leaves out the two list positions that are
		// not reservations.
		ListView list = openList();
		assertEquals(10, rows(list));
		// Position 1 is the first reservation, because position 0 of this list is not a data row.
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("周欣然", text(first, R.id.tv_user_name_ra));
		assertEquals("未回执", text(first, R.id.tv_reservation_status));
		// The footer is the control that asks for the next page; each click below loads one more
		// page.
		View footer = list.findViewById(R.id.xlistview_footer_content);
		// the session has ended: after the re-login page 2 is asked for, not page 1 again
		synchronized (server.state()) {
			server.state().table("session").clear();
		}
		footer.performClick();
		waitFor("page 2", () -> rows(list) == 20);
		// Position 11 is the first row of page two. If page one had been fetched again after the
		// re-login, row() would find an earlier object with the same id first, and assertSame
		// would fail.
		ReservationInfo eleventh = (ReservationInfo) list.getItemAtPosition(11);
		assertSame(eleventh, row(list, eleventh.getId()));
		footer.performClick();
		// The third page adds only one row, 21 in all, and with no further page the footer is
		// hidden.
		waitFor("page 3", () -> rows(list) == 21);
		assertEquals(View.GONE, footer.getVisibility());
		assertEquals("赵丽娜", row(list, "1").getName());
	}

	@Test
	public void filterByState() {
		MainActivity main = login();
		// The home tile is a second way into the list, besides the tab that openList(main) uses,
		// and its view must exist before it can be clicked.
		waitFor("home tile", () -> main.findViewById(R.id.layout_client_make_appoint) != null);
		ListView list = openList(main, R.id.layout_client_make_appoint);
		// Filter row 1 is labelled 未回执; choosing it closes the popup and reloads the list.
		assertEquals("未回执", pickFilter(main, 1));
		assertFalse(popup().isShowing());
		// Five reservations have ystatus 0, and the loop checks that code on every row shown.
		waitFor("unreceipted rows", () -> rows(list) == 5);
		for (int i = 1; i <= rows(list); i++) {
			assertEquals("0", ((ReservationInfo) list.getItemAtPosition(i)).getYstatus());
		}
	}

	@Test
	public void openReservation() {
		ReservationDetailsActivity details = openReservation("2");
		// The expected times are computed from the stored row, so the test does not depend on the
		// fixture's timestamps.
		Map<String, String> r = server.state().find("reservation", "id", "2");
		assertEquals("刘雪", text(details, R.id.tv_user_name));
		assertEquals("13900001104", text(details, R.id.tv_tel_number));
		assertEquals(time(r.get("ytime")), text(details, R.id.tv_reservation_time));
		assertEquals("提交时间：" + time(r.get("ctime")), text(details, R.id.tv_submit_time));
		assertEquals("预约成功", text(details, R.id.tv_reservation_status));
	}

	@Test
	public void operateBeforeTheDetailsArrive() {
		MainActivity main = login();
		ListView list = openList(main);
		// The network is off before the row is clicked, so the details request fails and the
		// screen opens without data.
		network(false);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		ReservationDetailsActivity details = next(main, ReservationDetailsActivity.class);
		waitForToast("网络连接异常！请检查是否有可用网络");
		// no details yet: the operation button opens nothing
		details.findViewById(R.id.tv_title_bar_refresh_res_det).performClick();
		// No popup has been shown earlier in this test, so a null latest popup proves the click
		// opened none.
		assertNull(shadowOf((Application) context()).getLatestPopupWindow());
	}

	@Test
	public void sendReceipt() {
		// Reservation 19 is still 未回执, the state whose popup offers the receipt action.
		ReservationDetailsActivity details = openReservation("19");
		assertEquals("未回执", text(details, R.id.tv_reservation_status));
		details.findViewById(R.id.tv_title_bar_refresh_res_det).performClick();
		popup().getContentView().findViewById(R.id.tv_no_receipt_want).performClick();
		ReservationReceiptActivity receipt = next(details, ReservationReceiptActivity.class);
		Map<String, String> r = server.state().find("reservation", "id", "19");
		assertEquals("王丽", text(receipt, R.id.tv_receiver));
		assertEquals("13800000001", text(receipt, R.id.tv_receive_tel_number));
		assertEquals(time(r.get("ytime")), text(receipt, R.id.tv_visit_time));
		assertEquals("北京市朝阳区建国路88号", text(receipt, R.id.tv_hospital_address));
		((TextView) receipt.findViewById(R.id.et_remark_desc)).setText(" 请带身份证 ");
		// without a network the send fails and its sending dialog closes
		network(false);
		receipt.findViewById(R.id.tv_title_bar_refresh_res_rec).performClick();
		waitForToast("网络连接异常！请检查是否有可用网络");
		// The latest dialog is the one shown while sending; the failed send must have dismissed
		// it.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		network(true);
		receipt.findViewById(R.id.tv_title_bar_refresh_res_rec).performClick();
		waitForToast("已发送");
		// r is the server's live row, so these values are what the send wrote: ystatus 1, the
		// remark with its outer spaces removed, and the receiver name from the form.
		assertTrue(receipt.isFinishing());
		assertEquals("1", r.get("ystatus"));
		assertEquals("请带身份证", r.get("zxsnote"));
		assertEquals("王丽", r.get("jdren"));
	}

	@Test
	public void markReservationFailed() {
		ReservationDetailsActivity details = openReservation("1");
		details.findViewById(R.id.tv_title_bar_refresh_res_det).performClick();
		popup().getContentView().findViewById(R.id.tv_no_receipt_lost).performClick();
		waitForToast("已更改为“预约失败”");
		assertTrue(details.isFinishing());
		// Marking the reservation failed stores ystatus 4, which the details screen then shows as
		// 预约失败.
		assertEquals("4", server.state().find("reservation", "id", "1").get("ystatus"));
		// openReservation logs in again and reloads the list, so this status comes from the server
		// and not from the closed screen.
		assertEquals("预约失败", text(openReservation("1"), R.id.tv_reservation_status));
	}

	@Test
	public void changeState() {
		ChangeStateActivity change = openChangeState("20");
		// The lost option stores ystatus 3, with the entered text as ztnote.
		change.findViewById(R.id.rb_change_state_lost).performClick();
		((TextView) change.findViewById(R.id.et_change_state_desc)).setText("客户临时有事");
		change.findViewById(R.id.tv_title_bar_refresh_change_state).performClick();
		waitForToast("发送成功");
		assertTrue(change.isFinishing());
		Map<String, String> r = server.state().find("reservation", "id", "20");
		assertEquals("3", r.get("ystatus"));
		assertEquals("客户临时有事", r.get("ztnote"));
	}

	@Test
	public void lookAtReceipt() {
		ReservationDetailsActivity details = openReservation("20");
		details.findViewById(R.id.tv_title_bar_refresh_res_det).performClick();
		popup().getContentView().findViewById(R.id.tv_reservation_win_look).performClick();
		LookReservationReceiptActivity look = next(details, LookReservationReceiptActivity.class);
		Map<String, String> r = server.state().find("reservation", "id", "20");
		// The receipt screen fills in after its own request, so the test waits for the remark
		// before it checks the other fields against the stored row.
		waitForText(look.getWindow().getDecorView(), R.id.tv_remark_desc_two, r.get("zxsnote"));
		assertEquals(r.get("jdren"), text(look, R.id.tv_receiver));
		assertEquals(r.get("jdtel"), text(look, R.id.tv_receive_tel_number));
		assertEquals(time(r.get("ytime")), text(look, R.id.tv_visit_time));
		assertEquals(r.get("jdaddress"), text(look, R.id.tv_hospital_address));
	}

	@Test
	public void openOperationRecord() {
		OperationRecordActivity record = openRecord();
		assertEquals("周欣然", text(record, R.id.tv_operation_type));
		assertEquals("刘医生", text(record, R.id.tv_operation_doctor));
		assertEquals(time(server.state().find("operation", "id", "1").get("opttime")),
				text(record, R.id.tv_operation_time));
		ImageView receipt = (ImageView) record.findViewById(R.id.iv_operation_receipt);
		// The thumbnail arrives asynchronously; it must be present before the click opens the
		// enlarged view in a popup.
		waitFor("receipt picture", () -> receipt.getDrawable() != null);
		receipt.performClick();
		PopupWindow window = popup();
		assertTrue(window.isShowing());
		ImageView big = (ImageView) window.getContentView().findViewById(R.id.vp_operation_receipt_pager);
		waitFor("big picture", () -> big.getDrawable() != null);
		window.getContentView().findViewById(R.id.iv_operation_receipt_close).performClick();
		// The close control dismisses that same popup window.
		assertFalse(window.isShowing());
	}

	@Test
	public void checkOperationRecord() {
		OperationRecordActivity record = openRecord();
		// The right-hand title text reads 操作 and opens the check screen.
		assertEquals("操作", text(record, R.id.tv_public_right));
		record.findViewById(R.id.tv_public_right).performClick();
		OperationCheckActivity check = next(record, OperationCheckActivity.class);
		check.findViewById(R.id.rb_operation_check_lost).performClick();
		((TextView) check.findViewById(R.id.et_operation_check_note)).setText("单据不清");
		check.findViewById(R.id.tv_public_right).performClick();
		waitForToast("提交成功");
		assertTrue(check.isFinishing());
		Map<String, String> op = server.state().find("operation", "id", "1");
		// The lost option stores status 3 and the entered note on the operation row.
		assertEquals("3", op.get("status"));
		assertEquals("单据不清", op.get("note"));
	}

	@Test
	public void refusedChangesShowFailure() {
		ReservationDetailsActivity details = openReservation("19");
		details.findViewById(R.id.tv_title_bar_refresh_res_det).performClick();
		popup().getContentView().findViewById(R.id.tv_no_receipt_want).performClick();
		ReservationReceiptActivity receipt = next(details, ReservationReceiptActivity.class);
		Map<String, String> r = server.state().find("reservation", "id", "19");
		// ystatus 4 is the 预约失败 state (see markReservationFailed); with it set, the test expects
		// the server to refuse both the receipt and the mark-failed change that follow.
		synchronized (server.state()) {
			r.put("ystatus", "4");
		}
		receipt.findViewById(R.id.tv_title_bar_refresh_res_rec).performClick();
		waitForToast("发送失败");
		assertTrue(receipt.isFinishing());
		details.findViewById(R.id.tv_title_bar_refresh_res_det).performClick();
		popup().getContentView().findViewById(R.id.tv_no_receipt_lost).performClick();
		waitForToast("更改失败，请稍后再试");
		// A refused receipt still closes its screen, but a refused state change leaves the details
		// screen open.
		assertFalse(details.isFinishing());
		// zxsnote stays empty because the refused receipt wrote nothing.
		assertEquals("", r.get("zxsnote"));
	}

	@Test
	public void emptyChangeTextSentAsNoInput() {
		ChangeStateActivity change = openChangeState("9");
		// No option is picked and no text is entered: the state becomes ystatus 2, and the empty
		// note is stored as 用户无输入.
		change.findViewById(R.id.tv_title_bar_refresh_change_state).performClick();
		waitForToast("发送成功");
		Map<String, String> r = server.state().find("reservation", "id", "9");
		assertEquals("2", r.get("ystatus"));
		assertEquals("用户无输入", r.get("ztnote"));
	}

	@Test
	public void filterWithoutMatchesShowsEmptyList() {
		MainActivity main = login();
		ListView list = openList(main);
		synchronized (server.state()) {
			// Removing every ystatus 7 row guarantees that the 手术不通过 filter matches nothing.
			server.state().table("reservation").removeIf(r -> "7".equals(r.get("ystatus")));
		}
		assertEquals("手术不通过", pickFilter(main, 7));
		View empty = main.findViewById(R.id.ic_reservation_list_null);
		waitFor("empty list", () -> empty.getVisibility() == View.VISIBLE);
		assertEquals(0, rows(list));
		// With no rows, the empty view shows and the load-more footer stays hidden.
		assertEquals(View.GONE, list.findViewById(R.id.xlistview_footer_content).getVisibility());
	}

	/**
	 * Opens the filter popup from the title bar, clicks the given row and returns its label. The
	 * row view is built fresh from the popup's adapter rather than taken from the screen.
	 */
	private String pickFilter(MainActivity main, int row) {
		main.findViewById(R.id.iv_title_bar_refresh_res).performClick();
		ListView window = (ListView) popup().getContentView();
		View item = window.getAdapter().getView(row, null, window);
		window.performItemClick(item, row, row);
		return text(item, R.id.tv_list_item_res_filter);
	}

	/**
	 * Reaches the change-state screen through the details popup of reservation id.
	 */
	private ChangeStateActivity openChangeState(String id) {
		ReservationDetailsActivity details = openReservation(id);
		details.findViewById(R.id.tv_title_bar_refresh_res_det).performClick();
		popup().getContentView().findViewById(R.id.tv_reservation_win_change).performClick();
		return next(details, ChangeStateActivity.class);
	}

	private ListView openList() {
		return openList(login());
	}

	private ListView openList(MainActivity main) {
		return openList(main, R.id.layout_make_appoint);
	}

	/** Opens the reservation list through the third tab or the home tile. */
	private ListView openList(MainActivity main, int entry) {
		main.findViewById(entry).performClick();
		// The list view exists only once the tab is shown, and it has rows only once the first
		// page arrives, so the test waits for both.
		waitFor("reservation list", () -> main.findViewById(R.id.lv_reservation_list) != null
				&& rows((ListView) main.findViewById(R.id.lv_reservation_list)) > 0);
		return (ListView) main.findViewById(R.id.lv_reservation_list);
	}

	private ReservationDetailsActivity openReservation(String id) {
		MainActivity main = login();
		ListView list = openList(main);
		// Loads pages until the id appears. If a page adds no rows, the wait for the next page
		// cannot be met, so an unknown id stops there.
		while (row(list, id) == null) {
			int n = rows(list);
			list.findViewById(R.id.xlistview_footer_content).performClick();
			waitFor("next page", () -> rows(list) > n);
		}
		// Ids are unique, so at most one row is clicked.
		for (int i = 1; i <= rows(list); i++) {
			if (id.equals(((ReservationInfo) list.getItemAtPosition(i)).getId())) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
		ReservationDetailsActivity details = next(main, ReservationDetailsActivity.class);
		// The user name stays empty until the details response has arrived.
		waitFor("reservation " + id, () -> text(details, R.id.tv_user_name).length() > 0);
		return details;
	}

	private OperationRecordActivity openRecord() {
		// Reservation 6 is in state 手术通过, the state whose details show the operation-record
		// button.
		ReservationDetailsActivity details = openReservation("6");
		assertEquals("手术通过", text(details, R.id.tv_reservation_status));
		details.findViewById(R.id.btn_res_detail_operation_record).performClick();
		OperationRecordActivity record = next(details, OperationRecordActivity.class);
		waitForText(record.getWindow().getDecorView(), R.id.tv_operation_name, "双眼皮手术");
		return record;
	}

	private static int rows(ListView list) {
		// For example, an adapter count of 12 gives 10 reservations.
		return list.getAdapter().getCount() - 2;
	}

	/**
	 * Scans data positions 1 to rows(list) and returns the loaded reservation with this id, or
	 * null.
	 */
	private static ReservationInfo row(ListView list, String id) {
		for (int i = 1; i <= rows(list); i++) {
			ReservationInfo info = (ReservationInfo) list.getItemAtPosition(i);
			if (id.equals(info.getId())) {
				return info;
			}
		}
		return null;
	}

	private static PopupWindow popup() {
		// Asserting non-null makes a missing popup fail here with a message, rather than as a
		// NullPointerException in the caller.
		PopupWindow window = shadowOf((Application) context()).getLatestPopupWindow();
		assertNotNull("a popup window", window);
		return window;
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String time(String seconds) {
		// Stored times are seconds since the epoch; multiplying by 1000 gives the milliseconds
		// Date takes, and the result is formatted in the default time zone. For example, 86400
		// gives 1970-01-02 00:00 when that zone is UTC.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(seconds) * 1000));
	}
}
