/*
 * Checks the my-clients tab and the screens it leads to: the paged client list, client details
 * with its four record tabs, client editing, private messages and mass texts. Helpers find the
 * fragment's root under the main content frame, unwrap XListView adapters to their data rows, and
 * offset item clicks by the header count. Details screens are built from the started intent into a
 * controller that the test owns, so pausing and resuming it shows how details refresh after an
 * edit. Results are checked against the test server's client, question, reservation, signup,
 * operation, message and blacklist tables.
 */
package com.ixtevex.bconsult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtevex.bconsult.activity.ClientDetailsActivity;
import com.ixtevex.bconsult.activity.ClientDetailsEditActivity;
import com.ixtevex.bconsult.activity.DialogueActivity;
import com.ixtevex.bconsult.activity.MainActivity;
import com.ixtevex.bconsult.activity.MassTextFilterActivity;
import com.ixtevex.bconsult.activity.OperationRecordActivity;
import com.ixtevex.bconsult.activity.ParticipateClientDetailActivity;
import com.ixtevex.bconsult.activity.PrivateMsgChatActivity;
import com.ixtevex.bconsult.activity.R;
import com.ixtevex.bconsult.activity.ReservationDetailsActivity;
import com.ixtevex.bconsult.adapter.ClientReservationSmallAdapter;
import com.ixtevex.bconsult.adapter.MyClientAdapter;
import com.ixtevex.bconsult.adapter.OperationRecordSmallAdapter;
import com.ixtevex.bconsult.bean.ClientReservationSmallInfo;
import com.ixtevex.bconsult.bean.MyClientInfo;
import com.ixtevex.bconsult.bean.OperationRecordSmallInfo;
import com.ixtevex.bconsult.bean.PrivateMsgChatInfo;
import com.ixtevex.bconsult.view.SelectAreaWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import bconsult.server.State;

public class MyClientTest extends AppTestBase {

	@Test
	public void listMyClients() {
		View list = myClients(login());
		// The number of clients owned by consultant 1 sets the expected title, and more than ten
		// are needed so paging is exercised.
		int clients = server.state().rows("client", "zxsid", "1").size();
		assertTrue(clients > 10);
		assertEquals("我的客户" + clients + "人", text(list, R.id.tv_title_res_det));
		// A page holds ten rows.
		assertEquals(10, rows(list).getCount());
		// newest first; the first row shows name, sex, category and province
		View row = rows(list).getView(0, null, listView(list));
		assertEquals("林凯", text(row, R.id.tv_user_name_myclient));
		assertEquals("女", text(row, R.id.tv_sex_myclient));
		assertEquals("普通客户", text(row, R.id.tv_type_myclient));
		assertEquals("湖北", text(row, R.id.tv_province_myclient));
		list.findViewById(R.id.xlistview_footer_content).performClick();
		// After one load-more the count is 20, or every client if there are fewer.
		waitFor("second page", () -> rows(list).getCount() == Math.min(20, clients));
		// a load-more that fails asks for the same page next time; the last page ends loading more
		assertEquals(30, clients);
		// With the network off the load-more fails with a toast. The next tap after reconnecting
		// must still deliver rows 21 to 30 and not skip a page.
		network(false);
		list.findViewById(R.id.xlistview_footer_content).performClick();
		waitForToast("网络连接异常！请检查是否有可用网络");
		network(true);
		list.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor("third page", () -> rows(list).getCount() == 30);
		// Once every client is loaded the footer is hidden, so no further load-more can be
		// triggered.
		assertEquals(View.GONE, list.findViewById(R.id.xlistview_footer_content).getVisibility());
	}

	@Test
	public void recycledRowsShowTheirOwnValues() {
		// Two hand-built rows, with fenzhu 3 and 0; the second row's view reuses the first's, so
		// its empty category text and missing icon show that both were reset.
		MyClientAdapter clients = new MyClientAdapter(context(), MyClientInfo.parse("{\"status\":\"1\",\"Datas\":["
				+ "{\"uid\":\"1\",\"uname\":\"甲\",\"fenzhu\":\"3\"},{\"uid\":\"2\",\"uname\":\"乙\",\"fenzhu\":\"0\"}]}").getMyClientInfo());
		View row = clients.getView(1, clients.getView(0, null, null), null);
		assertEquals("", text(row, R.id.tv_type_myclient));
		assertNull(row.findViewById(R.id.iv_type_myclient).getBackground());
		// The same recycling check for reservations: the second row has an empty tel, and its call
		// field must not keep the first row's number.
		ClientReservationSmallAdapter res = new ClientReservationSmallAdapter(context(), ClientReservationSmallInfo.parse(
				"{\"status\":\"1\",\"Datas\":[{\"tel\":\"13900001101\",\"ctime\":\"1400000000\",\"ystatus\":\"1\"},"
				+ "{\"tel\":\"\",\"ctime\":\"1400000000\",\"ystatus\":\"1\"}]}").getmClientReservationSmallInfo());
		assertEquals("", text(res.getView(1, res.getView(0, null, null), null), R.id.tv_client_res_item_call));
		// The same check for operation records, where an empty status must clear the status text.
		OperationRecordSmallAdapter ops = new OperationRecordSmallAdapter(context(), OperationRecordSmallInfo.parse(
				"{\"status\":\"1\",\"Datas\":[{\"id\":\"1\",\"status\":\"2\"},{\"id\":\"2\",\"status\":\"\"}]}").getmOperationList());
		assertEquals("", text(ops.getView(1, ops.getView(0, null, null), null), R.id.tv_oper_record_item_stauts));
	}

	@Test
	public void openClientDetails() {
		// The details fields must match that client's server row, and the impressions grid lists
		// its labels in order.
		ClientDetailsActivity details = openClient(login(), "林凯").get();
		View root = details.getWindow().getDecorView();
		waitForText(root, R.id.tv_user_name_client_details, "林凯");
		assertEquals("湖北", text(root, R.id.tv_province_client_details));
		assertEquals("女", text(root, R.id.tv_sex_client_details));
		assertEquals("普通客户", text(root, R.id.tv_client_details_type));
		assertEquals("关注术后恢复", text(root, R.id.tv_remark_client_details));
		assertEquals("[环境敏感, 价格敏感, 医生敏感]", items(details, R.id.gd_client_details).toString());
		ImageView avatar = (ImageView) details.findViewById(R.id.iv_header_client_details);
		// The avatar counts as loaded once its drawable no longer comes from the ic_header_client
		// placeholder.
		waitFor("avatar", () -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.ic_header_client);
	}

	@Test
	public void detailTabsShowThatClientsRecords() {
		// Ten questions with ids 900 to 909 and ctimes 1400000000 to 1400000009 are added for
		// client 108. The tab shows eleven after one load-more, so one question already existed
		// besides these.
		String uid = "108";
		for (int i = 0; i < 10; i++) {
			server.state().insert("question", "id", "90" + i, "uid", uid, "zxsid", "1", "note", "旧问题" + i,
					"ctime", "140000000" + i, "is_close", "0", "isread", "0");
		}
		ClientDetailsActivity details = openClient(login(), "周欣然").get();
		// consultations (the tab kind 4 opens with): ten a page, the eleventh on a pull-up
		ListView consult = waitForRows(details, R.id.lv_cil_con_small_xlistview, 10);
		assertEquals(View.VISIBLE, consult.findViewById(R.id.xlistview_footer_content).getVisibility());
		consult.findViewById(R.id.xlistview_footer_content).performClick();
		waitForRows(details, R.id.lv_cil_con_small_xlistview, 11);
		// Row 0 must carry the note of the first question row that find returns for this uid.
		assertEquals(server.state().find("question", "uid", uid).get("note"), text(row(consult, 0), R.id.tv_client_consult_item_note));
		row(consult, 0).findViewById(R.id.layout_client_interaction).performClick();
		next(details, DialogueActivity.class);
		// reservations
		details.findViewById(R.id.rbtn_client_details_consult).performClick();
		// Each tab expects every server row for the uid at once, so these counts must fit in one
		// page.
		ListView res = waitForRows(details, R.id.lv_cil_res_small_xlistview, server.state().rows("reservation", "uid", uid).size());
		row(res, 0).findViewById(R.id.layout_client_res_item_interaction).performClick();
		next(details, ReservationDetailsActivity.class);
		// sign-ups
		details.findViewById(R.id.rbtn_client_details_apply).performClick();
		ListView signups = waitForRows(details, R.id.lv_part_client_small, server.state().rows("signup", "uid", uid).size());
		// Sign-up and operation rows are tapped through click(), which adds the header offset.
		// Consultation and reservation rows are tapped through their own interaction views.
		click(signups, 0);
		next(details, ParticipateClientDetailActivity.class);
		// operation records
		details.findViewById(R.id.rbtn_client_details_oper).performClick();
		ListView ops = waitForRows(details, R.id.lv_oper_record_small, server.state().rows("operation", "uid", uid).size());
		click(ops, 0);
		next(details, OperationRecordActivity.class);
	}

	@Test
	public void editClient() {
		// The controller is kept so that details can be paused while editing and resumed
		// afterwards.
		ActivityController<ClientDetailsActivity> c = openClient(login(), "林凯");
		View root = c.get().getWindow().getDecorView();
		waitForText(root, R.id.tv_client_details_type, "普通客户");
		c.get().findViewById(R.id.iv_title_bar_refresh_client_details).performClick();
		ClientDetailsEditActivity edit = next(c.get(), ClientDetailsEditActivity.class);
		c.pause();
		// the current category and impressions are shown
		assertEquals("普通用户", text(edit.getWindow().getDecorView(), R.id.tv_specialist_addressName));
		// A window built with category 4 must keep that value in its stats field.
		assertEquals("4", new SelectAreaWindow(edit, new TextView(edit), new ArrayList<String>(), "4").stats);
		assertTrue(((CheckBox) edit.findViewById(R.id.cb_price)).isChecked());
		edit.findViewById(R.id.tv_specialist_addressName).performClick();
		ListView categories = (ListView) popup().getContentView();
		// Row 2 of the category popup is chosen; after saving, the server stores fenzhu 3, and
		// details shows 重点客户.
		categories.performItemClick(categories.getAdapter().getView(2, null, categories), 2, 2);
		((CheckBox) edit.findViewById(R.id.cb_price)).setChecked(false);
		((CheckBox) edit.findViewById(R.id.cb_safety)).setChecked(true);
		((TextView) edit.findViewById(R.id.et_client_remark)).setText("下周复诊");
		// price ticked at a save that fails, then unticked before saving again: price is not sent
		((CheckBox) edit.findViewById(R.id.cb_price)).setChecked(true);
		// Emptying the session table makes the next save fail on the server, and the copy restores
		// it afterwards. Both edits hold the state's lock so they do not interleave with code that
		// locks the same object.
		List<Map<String, String>> sessions = new ArrayList<Map<String, String>>(server.state().table("session"));
		synchronized (server.state()) {
			server.state().table("session").clear();
		}
		// This save fails with price ticked. Price is then unticked, and the next save must not
		// carry it over.
		edit.findViewById(R.id.iv_title_bar_refresh_client_details_edit).performClick();
		waitForToast("保存失败");
		synchronized (server.state()) {
			server.state().table("session").addAll(sessions);
		}
		((CheckBox) edit.findViewById(R.id.cb_price)).setChecked(false);
		edit.findViewById(R.id.iv_title_bar_refresh_client_details_edit).performClick();
		waitForToast("保存成功");
		assertTrue(edit.isFinishing());
		Map<String, String> client = server.state().find("client", "uid", "118");
		// yinxiang lists the impression codes after safety was added and price dropped, and note
		// is the new remark.
		assertEquals("3", client.get("fenzhu"));
		assertEquals("1,4,5", client.get("yinxiang"));
		assertEquals("下周复诊", client.get("note"));
		// Resuming details reloads the client, so the new category, remark and impressions must
		// appear.
		c.resume();
		waitForText(root, R.id.tv_client_details_type, "重点客户");
		assertEquals("下周复诊", text(root, R.id.tv_remark_client_details));
		assertEquals("[环境敏感, 安全敏感, 医生敏感]", items(c.get(), R.id.gd_client_details).toString());
	}

	@Test
	public void leavingEditAsksFirstAndSavesNothing() {
		ClientDetailsActivity details = openClient(login(), "林凯").get();
		waitForText(details.getWindow().getDecorView(), R.id.tv_client_details_type, "普通客户");
		details.findViewById(R.id.iv_title_bar_refresh_client_details).performClick();
		ClientDetailsEditActivity edit = next(details, ClientDetailsEditActivity.class);
		((TextView) edit.findViewById(R.id.et_client_remark)).setText("不保存");
		// Back asks first: the negative button keeps editing, and the positive one finishes
		// without saving.
		edit.findViewById(R.id.btn_left_client_details_edit).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("确定放弃本次编辑吗？", text(ask.getWindow().getDecorView(), R.id.tv_dialog_message));
		ask.findViewById(R.id.btn_dialog_negative).performClick();
		assertFalse(edit.isFinishing());
		edit.findViewById(R.id.btn_left_client_details_edit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
		assertTrue(edit.isFinishing());
		// The remark on the server is still the old value, so leaving sent nothing.
		assertEquals("关注术后恢复", server.state().find("client", "uid", "118").get("note"));
	}

	@Test
	public void privateMessageFromDetails() {
		ClientDetailsActivity details = openClient(login(), "李静").get();
		waitForText(details.getWindow().getDecorView(), R.id.tv_user_name_client_details, "李静");
		details.findViewById(R.id.btn_client_details_private_msg).performClick();
		PrivateMsgChatActivity chat = next(details, PrivateMsgChatActivity.class);
		// The chat screen receives the client's uid as a string extra, 102 for this client.
		assertEquals("102", chat.getIntent().getStringExtra("uid"));
		assertEquals("李静", text(chat.getWindow().getDecorView(), R.id.tv_public_title));
		List<Map<String, String>> messages = server.state().rows("message", "uid", "102");
		ListView list = (ListView) chat.findViewById(R.id.lv_private_msg_chat_listview);
		// The conversation can list messages in any order, so the bodies are compared as a set
		// after the counts match.
		waitFor("conversation", () -> rowsOf(list).getCount() == messages.size());
		List<String> bodies = new ArrayList<String>();
		for (int i = 0; i < messages.size(); i++) {
			bodies.add(((PrivateMsgChatInfo) rowsOf(list).getItem(i)).getBody());
		}
		for (Map<String, String> m : messages) {
			assertTrue(bodies.contains(m.get("body")));
		}
	}

	@Test
	public void massText() {
		MainActivity main = login();
		myClients(main).findViewById(R.id.iv_public_right).performClick();
		MassTextFilterActivity filter = next(main, MassTextFilterActivity.class);
		filter.findViewById(R.id.tv_public_right).performClick();
		assertEquals("请至少选择一项！", ShadowToast.getTextOfLatestToast());
		// 重点客户 (row 1) and 无效客户 (row 4)
		ListView types = (ListView) filter.findViewById(R.id.lv_mass_text_filter_property);
		types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
		types.performItemClick(types.getAdapter().getView(4, null, types), 4, 4);
		filter.findViewById(R.id.tv_public_right).performClick();
		View window = popup().getContentView();
		// The popup names the chosen categories in list order, joined by commas.
		assertEquals("你将发消息给:重点用户,无效用户", text(window, R.id.tv_mass_text_window_title));
		((TextView) window.findViewById(R.id.et_mass_text_window_note)).setText("  ");
		// A note made only of spaces is refused before anything is sent.
		window.findViewById(R.id.btn_mass_text_window_send).performClick();
		assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());
		((TextView) window.findViewById(R.id.et_mass_text_window_note)).setText("本周六专家坐诊");
		window.findViewById(R.id.btn_mass_text_window_send).performClick();
		waitForToast("发送成功");
		State s = server.state();
		// A client must receive the message exactly when its fenzhu is 3 or 5 and it is not on
		// consultant 1's blacklist; the client's uname labels any failing assertion.
		for (Map<String, String> c : s.rows("client", "zxsid", "1")) {
			boolean wanted = ("3".equals(c.get("fenzhu")) || "5".equals(c.get("fenzhu")))
					&& s.find("blacklist", "zxsid", "1", "uid", c.get("uid")) == null;
			boolean got = s.find("message", "uid", c.get("uid"), "body", "本周六专家坐诊") != null;
			assertEquals(c.get("uname"), wanted, got);
		}
		// Client 104 is checked by name, so the loop cannot pass with no client wanted at all.
		assertNotNull(s.find("message", "uid", "104", "body", "本周六专家坐诊"));
	}

	@Test
	public void massTextAllRowTicksEveryCategory() {
		MainActivity main = login();
		myClients(main).findViewById(R.id.iv_public_right).performClick();
		MassTextFilterActivity filter = next(main, MassTextFilterActivity.class);
		// The all row ticks all five categories, and tapping it again clears them all, so the
		// second send is refused.
		filter.findViewById(R.id.ll_mass_text_filter_all).performClick();
		filter.findViewById(R.id.tv_public_right).performClick();
		assertEquals("你将发消息给:潜在用户,重点用户,普通用户,曾经用户,无效用户",
				text(popup().getContentView(), R.id.tv_mass_text_window_title));
		// Dismissing the popup returns to the filter, so the all row can be tapped again.
		popup().dismiss();
		filter.findViewById(R.id.ll_mass_text_filter_all).performClick();
		filter.findViewById(R.id.tv_public_right).performClick();
		assertEquals("请至少选择一项！", ShadowToast.getTextOfLatestToast());
	}

	/** The fourth tab: the my-clients fragment's view once its first page has arrived. */
	private View myClients(MainActivity main) {
		// layout_client opens the tab. The wait needs both the list and at least one row, because
		// the first page arrives after the tab shows.
		main.findViewById(R.id.layout_client).performClick();
		waitFor("my clients", () -> main.findViewById(R.id.lv_myclient_list) != null
				&& rowsOf((ListView) main.findViewById(R.id.lv_myclient_list)).getCount() > 0);
		View v = main.findViewById(R.id.lv_myclient_list);
		// Climbs the parents up to the direct child of layout_frame_content, the fragment's root,
		// which also holds the title and footer views used above.
		while (((View) v.getParent()).getId() != R.id.layout_frame_content) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** Taps the client's row in my clients (loading more pages until it shows) and opens the details. */
	private ActivityController<ClientDetailsActivity> openClient(MainActivity main, String name) {
		View list = myClients(main);
		ListView lv = listView(list);
		// Searches the loaded rows for the name, then loads one more page and searches again.
		// There is no upper bound, so a name that is never found ends only when the wait for a new
		// page fails.
		for (int page = 1; ; page++) {
			for (int i = 0; i < rows(list).getCount(); i++) {
				if (name.equals(((MyClientInfo) rows(list).getItem(i)).getUname())) {
					click(lv, i);
					Intent[] started = new Intent[1];
					// The details activity is built from the recorded intent rather than started
					// automatically, so the caller owns its lifecycle.
					waitFor("details", () -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
					assertEquals(ClientDetailsActivity.class.getName(), started[0].getComponent().getClassName());
					return Robolectric.buildActivity(ClientDetailsActivity.class, started[0]).setup();
				}
			}
			int n = rows(list).getCount();
			list.findViewById(R.id.xlistview_footer_content).performClick();
			waitFor("page " + (page + 1), () -> rows(list).getCount() > n);
		}
	}

	private static ListView listView(View list) {
		return (ListView) list.findViewById(R.id.lv_myclient_list);
	}

	private static ListAdapter rows(View list) {
		return rowsOf(listView(list));
	}

	/** The list's own adapter (without the XListView header and footer). */
	private static ListAdapter rowsOf(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// XListView wraps its adapter to add header and footer, so counts and items here refer to
		// the data rows only.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static ListView waitForRows(Activity a, int id, int count) {
		// A count of zero would also match a list that never loaded, so it is refused.
		assertTrue(count > 0);
		waitFor("rows of " + id, () -> a.findViewById(id) != null && rowsOf((ListView) a.findViewById(id)).getCount() == count);
		return (ListView) a.findViewById(id);
	}

	private static View row(ListView lv, int i) {
		// Builds a new row view from the data adapter, so taps on it run that row's own listeners
		// without a laid-out list.
		return rowsOf(lv).getView(i, null, lv);
	}

	/** Taps row i of an XListView (the header takes position 0). */
	private static void click(ListView lv, int i) {
		// ListView positions include the header, so with one header data row 0 sits at position 1.
		int pos = i + lv.getHeaderViewsCount();
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getAdapter().getItemId(pos));
	}

	private static List<Object> items(Activity a, int id) {
		// Collects the adapter's items, whose toString gives the labels compared in the grid
		// assertions.
		ListAdapter adapter = ((AbsListView) a.findViewById(id)).getAdapter();
		List<Object> out = new ArrayList<Object>();
		for (int i = 0; i < adapter.getCount(); i++) {
			out.add(adapter.getItem(i));
		}
		return out;
	}

	private static PopupWindow popup() {
		// Fails with a clear message instead of a NullPointerException when no popup has been
		// shown.
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("a popup window is showing", w);
		return w;
	}
}
