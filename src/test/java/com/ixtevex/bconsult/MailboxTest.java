/*
 * Tests of the mailbox (three tabs with paged lists), the private chat screen (history paging,
 * sending text and pictures, blocking) and the blacklist screen, run against seeded server data
 * for consultant 1. Screens are reached through mailbox() and chat(), which log in and follow each
 * started activity with next(). The lists have a pull header at position 0 and a load-more footer
 * as their last entry, so position 1 is the first data row and count() leaves the extra entries
 * out. pullDown and footer().performClick() load another page, and each test waits for the
 * resulting row count.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtevex.bconsult.activity.BlackListActivity;
import com.ixtevex.bconsult.activity.ClientDetailsActivity;
import com.ixtevex.bconsult.activity.MailboxActivity;
import com.ixtevex.bconsult.activity.MainActivity;
import com.ixtevex.bconsult.activity.NewInformDetailActivity;
import com.ixtevex.bconsult.activity.PrivateMsgChatActivity;
import com.ixtevex.bconsult.activity.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import bconsult.server.ServerMain;

public class MailboxTest extends AppTestBase {

	@Test
	public void openMailboxShowsThreeTabsWithTheirLists() {
		MailboxActivity box = mailbox();
		// list() waits until the tab's list holds exactly 10 data rows, one full page.
		ListView news = list(box, R.id.lv_new_msg_xlistview, 10);
		assertEquals("张晓梅 向您提交了新的咨询", rowText(news, 1, R.id.tv_new_msg_item_note));
		// unread counts of consultant 1: 5 consult messages, 4 notices, 3 client messages
		waitForText(box.getWindow().getDecorView(), R.id.tv_new_msg_red, "5");
		assertEquals("4", text(box.getWindow().getDecorView(), R.id.tv_new_inform_red));
		assertEquals("3", text(box.getWindow().getDecorView(), R.id.tv_private_msg_red));
		// The window is measured as a 480x800 phone. Each view named must lie fully inside it
		// vertically.
		assertOnScreen(layOut(box), R.id.tv_public_title, R.id.rl_new_msg, R.id.rl_new_inform, R.id.rl_private_msg,
				R.id.tv_new_msg_red, R.id.tv_new_inform_red, R.id.tv_private_msg_red, R.id.lv_new_msg_xlistview);

		box.findViewById(R.id.rl_new_inform).performClick();
		ListView notices = list(box, R.id.lv_new_inform_xlistview, 10);
		assertEquals("五一假期门诊安排", rowText(notices, 1, R.id.tv_new_inform_item_note));
		// Switching tabs moves the visible blue line to the chosen tab. The other line becomes
		// INVISIBLE, so it keeps its space.
		assertEquals(View.VISIBLE, box.findViewById(R.id.iv_new_inform_blue_wire).getVisibility());
		assertEquals(View.INVISIBLE, box.findViewById(R.id.iv_new_msg_blue_wire).getVisibility());

		box.findViewById(R.id.rl_private_msg).performClick();
		ListView talks = list(box, R.id.lv_private_msg_xlistview, 10);
		assertEquals("张晓梅", rowText(talks, 1, R.id.tv_private_msg_item_name));
		assertEquals("您好，我想咨询一下双眼皮", rowText(talks, 1, R.id.tv_private_msg_item_note));
	}

	@Test
	public void consultMessageTapMarksReadAndOpensClient() {
		MailboxActivity box = mailbox();
		ListView news = list(box, R.id.lv_new_msg_xlistview, 10);
		click(news, 1);
		// Tapping a consult message opens the details of the client who sent it. Here that is uid
		// 101.
		ClientDetailsActivity client = next(box, ClientDetailsActivity.class);
		assertEquals("101", client.getIntent().getStringExtra("uid"));
		waitForText(client.getWindow().getDecorView(), R.id.tv_user_name_client_details, "张晓梅");
		// The news row is marked read on the server in its own request, so it is awaited too.
		waitFor("news 1 read", () -> "1".equals(server.state().find("news", "id", "1").get("isread")));
	}

	@Test
	public void noticeTapOpensTitleTextAndTime() {
		MailboxActivity box = mailbox();
		box.findViewById(R.id.rl_new_inform).performClick();
		ListView notices = list(box, R.id.lv_new_inform_xlistview, 10);
		click(notices, 1);
		NewInformDetailActivity detail = next(box, NewInformDetailActivity.class);
		View root = detail.getWindow().getDecorView();
		waitForText(root, R.id.tv_public_title, "五一假期门诊安排");
		WebView web = (WebView) detail.findViewById(R.id.wv_inform_detail);
		// The notice body is shown through loadDataWithBaseURL. The test checks only that the data
		// holds the title.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("五一假期门诊安排"));
		// The time is shown as yyyy-MM-dd HH:mm:ss.
		assertTrue(text(root, R.id.tv_inform_detail_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertTrue(server.state().find("notice", "id", "1").get("readby").contains("1"));
	}

	@Test
	public void conversationTapOpensChatWithHistory() {
		PrivateMsgChatActivity chat = chat(1);
		assertEquals("张晓梅", text(chat.getWindow().getDecorView(), R.id.tv_public_title));
		ListView lv = (ListView) chat.findViewById(R.id.lv_private_msg_chat_listview);
		// the newest page: the last 10 of 25 messages, oldest first
		assertEquals("您好，我想咨询一下双眼皮", body(lv, 10));
		assertEquals("主刀是张医生，从业十五年", body(lv, 1));
		assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_private_msg_chat_bottom).getVisibility());
		// Opening the chat marks message 25, the newest, as read.
		assertEquals("1", server.state().find("message", "id", "25").get("is_read"));

		// the client drops the head picture: after a reload the rows show the default header
		layOut(chat);
		waitFor("head picture", () -> heads(lv) > 0);
		// Clearing headurl on the server takes effect only when the history is loaded again, which
		// sending a message does.
		server.state().find("client", "uid", "101").put("headurl", "");
		((TextView) chat.findViewById(R.id.et_private_msg_chat_content)).setText("好的");
		chat.findViewById(R.id.btn_private_msg_chat_send).performClick();
		waitFor("sent text", () -> "好的".equals(body(lv, count(lv))));
		layOut(chat);
		assertEquals(0, heads(lv));
	}

	/** Shown left rows whose head is a loaded picture. */
	private static int heads(ListView lv) {
		// Right-hand rows have no left header view, so they are not counted.
		int n = 0;
		for (int i = 0; i < lv.getChildCount(); i++) {
			View head = lv.getChildAt(i).findViewById(R.id.tv_dialogue_left_header);
			n += head != null && ((ImageView) head).getDrawable() instanceof BitmapDrawable ? 1 : 0;
		}
		return n;
	}

	@Test
	public void sendTextShowsAtBottom() {
		PrivateMsgChatActivity chat = chat(1);
		// An empty input is refused with a toast, before any request is made.
		chat.findViewById(R.id.btn_private_msg_chat_send).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

		((TextView) chat.findViewById(R.id.et_private_msg_chat_content)).setText("周六上午可以来面诊");
		chat.findViewById(R.id.btn_private_msg_chat_send).performClick();
		ListView lv = (ListView) chat.findViewById(R.id.lv_private_msg_chat_listview);
		waitFor("sent text", () -> "周六上午可以来面诊".equals(body(lv, count(lv))));
		// The page still shows 10 rows: the reload after sending shows the newest page, which now
		// ends with the sent message.
		assertEquals(10, count(lv));
		assertEquals("", text(chat.getWindow().getDecorView(), R.id.et_private_msg_chat_content));
		Map<String, String> m = server.state().find("message", "uid", "101", "body", "周六上午可以来面诊");
		// mflag "1" marks the message as sent by the consultant.
		assertEquals("1", m.get("mflag"));

		// after a pull-down for older messages, a message sent with a finger on the screen ends up on screen at the bottom
		chat.getWindow().getDecorView().getViewRootImpl().touchModeChanged(true);
		pullDown(lv);
		// An older page of 10 is added above, so 20 rows.
		waitFor("older page", () -> count(lv) == 20);
		((TextView) chat.findViewById(R.id.et_private_msg_chat_content)).setText("术前需要空腹");
		chat.findViewById(R.id.btn_private_msg_chat_send).performClick();
		waitFor("second text", () -> "术前需要空腹".equals(body(lv, count(lv))));
		// The last row must be laid out on screen, not only present in the adapter.
		waitFor("second text on screen", () -> row(lv, count(lv)) != null);
	}

	@Test
	public void sendPictureShowsAndOpensFullScreen() throws Exception {
		PrivateMsgChatActivity chat = chat(1);
		chat.findViewById(R.id.iv_private_msg_chat_addPicture).performClick();
		PopupWindow choose = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(choose.isShowing());
		choose.getContentView().findViewById(R.id.tv_add_picture_album).performClick();
		// The album pick is an activity started for result with ACTION_PICK.
		IntentForResult album = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		File picked = image(new File(context().getCacheDir(), "picked.png"));
		// The picked file is returned as a file Uri. Accepting it starts a crop screen next.
		shadowOf(chat).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		IntentForResult crop = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The crop result is read from its EXTRA_OUTPUT path, so a real PNG is written there
		// before the result is delivered.
		image(new File(out.getPath()));
		shadowOf(chat).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		// After cropping, the add-picture button shows the chosen picture.
		assertNotNull(((ImageView) chat.findViewById(R.id.iv_private_msg_chat_addPicture)).getDrawable());

		((TextView) chat.findViewById(R.id.et_private_msg_chat_content)).setText("这是术前照片");
		chat.findViewById(R.id.btn_private_msg_chat_send).performClick();
		ListView lv = (ListView) chat.findViewById(R.id.lv_private_msg_chat_listview);
		waitFor("sent picture", () -> "这是术前照片".equals(body(lv, count(lv))));
		Map<String, String> m = server.state().find("message", "uid", "101", "body", "这是术前照片");
		// the key is the upload's name; nothing else is served under it unless uploaded
		assertTrue(m.get("img").matches("http://.*/data/upload/\\d+"));

		// The list is scrolled on every try, because the row with the picture must be laid out
		// before its image can be checked.
		waitFor("picture shown", () -> {
			scrollTo(lv, count(lv));
			return row(lv, count(lv)) != null
					&& ((ImageView) row(lv, count(lv)).findViewById(R.id.iv_list_item_right)).getDrawable() != null;
		});
		ImageView img = (ImageView) row(lv, count(lv)).findViewById(R.id.iv_list_item_right);
		assertEquals(View.VISIBLE, img.getVisibility());
		img.performClick();
		PopupWindow full = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(full.isShowing());
		// Tapping the picture opens a popup showing it full screen. Its image loads with a delay,
		// so it is awaited.
		ImageView big = (ImageView) full.getContentView().findViewById(R.id.iv_private_msg_img_picture);
		waitFor("full-screen picture", () -> big.getDrawable() != null);
		full.getContentView().findViewById(R.id.iv_view_private_msg_img_close).performClick();
		assertFalse(full.isShowing());
	}

	@Test
	public void blockFromChatHidesInputAndUnblockBringsItBack() {
		// Position 2 of the conversations is client 李静, uid 102.
		PrivateMsgChatActivity chat = chat(2);
		assertEquals("李静", text(chat.getWindow().getDecorView(), R.id.tv_public_title));
		ListView lv = (ListView) chat.findViewById(R.id.lv_private_msg_chat_listview);
		int shown = count(lv);
		// The same title icon blocks or unblocks. Its dialog's question tells the current state.
		confirmBlackIcon(chat, "您是否要拉黑？");
		waitForToast("已拉黑");
		waitFor("input bar hidden", () -> chat.findViewById(R.id.ll_private_msg_chat_bottom).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, chat.findViewById(R.id.tv_private_msg_chat_backlist_text).getVisibility());
		// Blocking adds a blacklist row for consultant 1 and uid 102. Unblocking removes it again.
		assertNotNull(server.state().find("blacklist", "zxsid", "1", "uid", "102"));

		confirmBlackIcon(chat, "您是否要取消拉黑？");
		waitForToast("已取消");
		waitFor("input bar back", () -> chat.findViewById(R.id.ll_private_msg_chat_bottom).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, chat.findViewById(R.id.tv_private_msg_chat_backlist_text).getVisibility());
		assertNull(server.state().find("blacklist", "zxsid", "1", "uid", "102"));
		// The history is loaded again after each change and replaces the rows, so the count stays
		// the same.
		assertEquals("the reloads replace the messages", shown, count(lv));
	}

	@Test
	public void blacklistPagesAndRemovesAClient() {
		MainActivity main = login();
		main.findViewById(R.id.layout_title_bar_refresh).performClick();
		// The More fragment is added by the main looper, so its view may not exist right after the
		// tap.
		waitFor("More", () -> main.findViewById(R.id.rl_more_black_list) != null);
		main.findViewById(R.id.rl_more_black_list).performClick();
		BlackListActivity black = next(main, BlackListActivity.class);
		assertEquals("黑名单", text(black.getWindow().getDecorView(), R.id.tv_public_title));
		ListView lv = list(black, R.id.lv_black_list_xlistview, 10);
		// The footer is a view of the activity here, so it is tapped directly. The second page
		// holds 2 clients, so 12 in all.
		black.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor("second page", () -> count(lv) == 12);
		// A page shorter than 10 ends the list, so the footer is hidden.
		assertEquals(View.GONE, black.findViewById(R.id.xlistview_footer_content).getVisibility());

		// Position 1 is the first data row. Here it is 罗磊, uid 119.
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("罗磊", text(row, R.id.tv_black_list_name));
		row.findViewById(R.id.iv_black_list_black).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("是否讲客户从黑名单移除？", text(dialog.getWindow().getDecorView(), R.id.tv_dialog_message));
		dialog.findViewById(R.id.btn_dialog_positive).performClick();
		waitForToast("已移除");
		// After removal the list loads again from its first page, so it holds 10 rows.
		waitFor("list reloaded", () -> count(lv) == 10);
		assertNull(server.state().find("blacklist", "zxsid", "1", "uid", "119"));
		assertFalse("罗磊".equals(text(lv.getAdapter().getView(1, null, lv), R.id.tv_black_list_name)));
		// the rest of the 11 clients is reached by pull-up
		assertEquals(View.VISIBLE, black.findViewById(R.id.xlistview_footer_content).getVisibility());
		black.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor("the remaining clients", () -> count(lv) == 11);
	}

	@Test
	public void chatRefusesLongTextAndStopsAtFirstPage() {
		PrivateMsgChatActivity chat = chat(1);
		StringBuilder lng = new StringBuilder();
		// 121 characters of '字' are refused with this toast, before any request: the server still
		// holds 25 messages for uid 101.
		for (int i = 0; i < 121; i++) {
			lng.append('字');
		}
		((TextView) chat.findViewById(R.id.et_private_msg_chat_content)).setText(lng);
		chat.findViewById(R.id.btn_private_msg_chat_send).performClick();
		assertEquals("内容不能超过60个中文字", ShadowToast.getTextOfLatestToast());
		assertEquals(25, server.state().rows("message", "uid", "101").size());

		// pulling down loads the older pages before the shown one, then there are no more;
		// a stale session is renewed and the same older page comes
		ListView lv = (ListView) chat.findViewById(R.id.lv_private_msg_chat_listview);
		// Ended under the State's monitor so that the next page request meets a stale session.
		synchronized (server.state()) {
			server.state().table("session").clear();
		}
		pullDown(lv);
		waitFor("page 2", () -> count(lv) == 20);
		// A different row 11 than row 1 shows that an older page was added, not the same one
		// again.
		assertFalse(body(lv, 1).equals(body(lv, 11)));
		pullDown(lv);
		// The 25 messages come as pages of 10, 10 and 5, so the third load brings the total to 25.
		waitFor("page 1", () -> count(lv) == 25);
		assertEquals("您好，我想咨询一下双眼皮", body(lv, 1));
		pullDown(lv);
		// Once all 25 are shown, a pull-down only shows this toast. No request is awaited.
		assertEquals("已经没有更多记录了！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tabsShownAgainPageOnFromTheirFirstPage() {
		MailboxActivity box = mailbox();
		// each tab: the second page, away and back (page 1 anew), then the second page again
		int[][] tabs = { { R.id.rl_new_msg, R.id.lv_new_msg_xlistview, 13 },
				{ R.id.rl_new_inform, R.id.lv_new_inform_xlistview, 12 },
				{ R.id.rl_private_msg, R.id.lv_private_msg_xlistview, 13 } };
		for (int[] t : tabs) {
			box.findViewById(t[0]).performClick();
			ListView lv = list(box, t[1], 10);
			footer(lv).performClick();
			waitFor("second page", () -> count(lv) == t[2]);
			// Leaves for another tab: new notices when the tab under test is new messages,
			// otherwise new messages.
			box.findViewById(t[0] == R.id.rl_new_msg ? R.id.rl_new_inform : R.id.rl_new_msg).performClick();
			box.findViewById(t[0]).performClick();
			// The same ListView object is reused. Coming back reloads page 1 and drops the second
			// page's rows.
			waitFor("first page again", () -> count(lv) == 10);
			assertEquals(View.VISIBLE, footer(lv).getVisibility());
			footer(lv).performClick();
			waitFor("second page again", () -> count(lv) == t[2]);
		}
	}

	@Test
	public void failedLoadMoreIsAskedForAgain() throws Exception {
		MailboxActivity box = mailbox();
		box.findViewById(R.id.rl_private_msg).performClick();
		ListView talks = list(box, R.id.lv_private_msg_xlistview, 10);
		// Keeps the session rows of this test's server. The server started below begins with a
		// fresh state, and copying the rows over keeps the app logged in.
		List<Map<String, String>> sessions = server.state().table("session");
		server.stop();
		footer(talks).performClick();
		// With the server stopped, the next page fails with this toast.
		waitForToast("网络请求失败");
		String url = System.getProperty("bconsult.server");
		server = ServerMain.start(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
		server.state().table("session").addAll(sessions);
		// After a failed page, the same footer tap must ask for that page again and get 13 rows.
		footer(talks).performClick();
		waitFor("second page", () -> count(talks) == 13);
	}

	@Test
	public void conversationWithoutHeadShowsNoEarlierPicture() {
		MailboxActivity box = mailbox();
		box.findViewById(R.id.rl_private_msg).performClick();
		ListView talks = list(box, R.id.lv_private_msg_xlistview, 10);
		// This row view is reused below as convertView for another conversation.
		View row = talks.getAdapter().getView(1, null, talks);
		ImageView head = (ImageView) row.findViewById(R.id.iv_private_msg_head);
		waitFor("张晓梅's picture", () -> head.getDrawable() != null);
		int pos = 1;
		// Searches the list for 陈婷婷, a conversation without a head picture.
		while (!"陈婷婷".equals(rowText(talks, pos, R.id.tv_private_msg_item_name))) {
			pos++;
		}
		// Rebinding the recycled row must clear the picture loaded for the earlier conversation.
		talks.getAdapter().getView(pos, row, talks);
		assertEquals("陈婷婷", text(row, R.id.tv_private_msg_item_name));
		assertNull(head.getDrawable());
	}

	/* ---------------------------------- helpers ---------------------------------- */

	/** Home title bar, left button: the mailbox. */
	private MailboxActivity mailbox() {
		// The left button of the home title bar opens the mailbox.
		MainActivity main = login();
		main.findViewById(R.id.btn_left).performClick();
		return next(main, MailboxActivity.class);
	}

	/** Mailbox → private messages tab → conversation at list position pos. */
	private PrivateMsgChatActivity chat(int pos) {
		MailboxActivity box = mailbox();
		box.findViewById(R.id.rl_private_msg).performClick();
		ListView talks = list(box, R.id.lv_private_msg_xlistview, 10);
		click(talks, pos);
		PrivateMsgChatActivity chat = next(box, PrivateMsgChatActivity.class);
		ListView lv = (ListView) chat.findViewById(R.id.lv_private_msg_chat_listview);
		// The history is loaded by a request, so the chat is returned only once it has rows.
		waitFor("chat history", () -> count(lv) > 0);
		return chat;
	}

	private void confirmBlackIcon(Activity chat, String message) {
		// The title bar's right icon opens the dialog for blocking or unblocking.
		chat.findViewById(R.id.iv_public_right).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(message, text(dialog.getWindow().getDecorView(), R.id.tv_dialog_message));
		dialog.findViewById(R.id.btn_dialog_positive).performClick();
	}

	private static ListView list(Activity a, int id, int rows) {
		// a tab's fragment is added when the main looper runs
		waitFor("list rows", () -> a.findViewById(id) != null && count((ListView) a.findViewById(id)) == rows);
		return (ListView) a.findViewById(id);
	}

	/** The list's load-more footer (tap to load the next page). */
	private static View footer(ListView lv) {
		// The footer is the adapter's last entry. Its view is built on demand, so the list does
		// not need to be laid out.
		return lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).findViewById(R.id.xlistview_footer_content);
	}

	/** Rows of data (without the pull header and the load footer). */
	private static int count(ListView lv) {
		// For example, 12 entries with one header and one footer give 10 data rows.
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static void click(ListView lv, int pos) {
		// The item id is passed as the adapter reports it for that position.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getAdapter().getItemId(pos));
	}

	private static String rowText(ListView lv, int pos, int id) {
		return text(lv.getAdapter().getView(pos, null, lv), id);
	}

	/** The text of chat row pos (1 = first message), left or right. */
	private static String body(ListView lv, int pos) {
		View row = lv.getAdapter().getView(pos, null, lv);
		TextView t = (TextView) row.findViewById(R.id.tv_dialogue_right_content);
		// A consultant's message uses the right-hand text view, a client's the left-hand one.
		// Either text is returned.
		return (t != null ? t : (TextView) row.findViewById(R.id.tv_dialogue_left_content)).getText().toString();
	}

	/** The row of list position pos as laid out on screen, or null when not shown. */
	private static View row(ListView lv, int pos) {
		// Child views cover only the rows laid out on screen, starting at the first visible
		// position.
		int i = pos - lv.getFirstVisiblePosition();
		return i >= 0 && i < lv.getChildCount() ? lv.getChildAt(i) : null;
	}

	/** Scrolls the list (as a finger would) until list position pos is on screen. */
	private static void scrollTo(ListView lv, int pos) {
		// Scrolls by half the list height per step, up or down as needed, for at most 50 steps.
		for (int i = 0; i < 50 && (pos < lv.getFirstVisiblePosition() || pos > lv.getLastVisiblePosition()); i++) {
			lv.scrollListBy(pos < lv.getFirstVisiblePosition() ? -lv.getHeight() / 2 : lv.getHeight() / 2);
		}
	}

	/** Scrolls to the top and drags the list down past its header. */
	private static void pullDown(ListView lv) {
		// The pull only works from the top of the list, so the list is scrolled there first.
		scrollTo(lv, 0);
		long t = SystemClock.uptimeMillis();
		// The drag goes from y=10 to y=400, 390 pixels within 100 ms, enough to pull the header
		// out and release it.
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	/** A small real PNG file (what the album or the crop screen would leave). */
	private static File image(File f) throws Exception {
		// The crop output path's folder may not exist yet.
		f.getParentFile().mkdirs();
		BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 40; y++) {
			for (int x = 0; x < 40; x++) {
				img.setRGB(x, y, 0x3366cc + x * 3);
			}
		}
		// Fails if no PNG writer was found.
		assertTrue(ImageIO.write(img, "png", f));
		return f;
	}
}
