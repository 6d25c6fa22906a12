/*
 * Exercises the Q&A part of the app under Robolectric with native graphics, from MainActivity's
 * question list into DialogueActivity threads and back, against the test server. questions taps a
 * tab and waits for QaskAnswerInfo items. openThread taps a question, takes the intent
 * MainActivity started, and builds the thread activity itself through a controller kept in thread;
 * stopThread pauses and stops that controller after each test. Replies are checked both on screen
 * and in the server's answer rows through answers, and popup fetches the window that the picture
 * and preview actions open.
 */
package com.ixtevex.bconsult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtevex.bconsult.activity.ClientDetailsActivity;
import com.ixtevex.bconsult.activity.DialogueActivity;
import com.ixtevex.bconsult.activity.MainActivity;
import com.ixtevex.bconsult.activity.R;
import com.ixtevex.bconsult.bean.QaskAnswerInfo;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Q&A: the question list and its tabs, the asker's profile, a thread, replies with text and picture, picture preview. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QaskAnswerTest extends AppTestBase {
	/**
	 * Kept so stopThread can stop the activity even when an assertion fails midway. A test that
	 * opens a second thread has to stop the first one itself before it is replaced here.
	 */
	private ActivityController<DialogueActivity> thread;

	@After
	public void stopThread() {
		// DialogueActivity's refresh timer runs until onStop
		if (thread != null) {
			thread.pause().stop();
		}
	}

	/** Taps the Q&A tab; waits for the first page of unreplied questions. */
	private ListView questions(MainActivity main) {
		// layout_interaction is the tab. listQuestions reaches the same list through the home tile
		// layout_client_interaction instead.
		return questions(main, R.id.layout_interaction);
	}

	private ListView questions(MainActivity main, int tap) {
		// The view to tap may not exist until the home screen has been inflated after login.
		waitFor("home", () -> main.findViewById(tap) != null);
		main.findViewById(tap).performClick();
		waitFor("question list", () -> main.findViewById(R.id.lv_qask_list) != null);
		ListView list = (ListView) main.findViewById(R.id.lv_qask_list);
		// Waiting for at least one QaskAnswerInfo means a list holding only its header and footer
		// does not count as loaded.
		waitFor("questions", () -> ids(list).size() > 0);
		return list;
	}

	/** Drags the list down past its header. */
	private static void pullDown(ListView lv) {
		// All three events share the down time t. The move goes from y 10 to y 400, a 390-pixel
		// drag, and the release happens there; switchReplyStateTabs relies on this triggering a
		// refresh.
		long t = SystemClock.uptimeMillis();
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	private static List<String> ids(ListView list) {
		// Collects question ids in display order. getCount includes the header and footer, which
		// are skipped because they are not QaskAnswerInfo items.
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			Object o = list.getItemAtPosition(i);
			if (o instanceof QaskAnswerInfo) {
				ids.add(((QaskAnswerInfo) o).getId());
			}
		}
		return ids;
	}

	/** The row view of a list position (XListView: header at 0). */
	private static View row(ListView list, int position) {
		// Positions here count the header, so position i + 1 shows the question ids(list).get(i).
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps the question with the given id and opens its thread. */
	private DialogueActivity openThread(MainActivity main, ListView list, String id) {
		// indexOf gives the index among questions, and adding 1 skips the header. An absent id
		// gives -1 + 1 = 0, the header, which opens nothing, so the wait below would then fail.
		int pos = ids(list).indexOf(id) + 1;
		list.performItemClick(row(list, pos), pos, list.getAdapter().getItemId(pos));
		// A one-slot array lets the lambda keep the intent it polled. getNextStartedActivity
		// consumes the intent, so it must be saved from the same call that found it non-null.
		final Intent[] started = new Intent[1];
		waitFor("thread started", () -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
		assertEquals(DialogueActivity.class.getName(), started[0].getComponent().getClassName());
		// Robolectric only records the started intent. Building the activity from it with setup
		// takes the activity through create, start and resume, and the controller stays available
		// for later lifecycle steps.
		thread = Robolectric.buildActivity(DialogueActivity.class, started[0]).setup();
		DialogueActivity d = thread.get();
		// Entries arrive from the server after creation, so the thread is returned only once its
		// list has some.
		waitFor("thread entries", () -> ((ListView) d.findViewById(R.id.lv_dialogue_listview)).getCount() > 0);
		return d;
	}

	private static ListView entries(Activity d) {
		return (ListView) d.findViewById(R.id.lv_dialogue_listview);
	}

	private List<Map<String, String>> answers(String topid) {
		// Answer rows for question topid with answertype "2", the kind a reply from the thread is
		// expected to add.
		return server.state().rows("answer", "topid", topid, "answertype", "2");
	}

	private static PopupWindow popup() {
		// The latest popup recorded by the shadow application. Requiring it to be showing rules
		// out a window left over from an earlier action.
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("a popup window", w);
		assertTrue(w.isShowing());
		return w;
	}

	@Test
	public void listQuestions() {
		// the home tile
		MainActivity main = login();
		ListView list = questions(main, R.id.layout_client_interaction);
		// 未回复 first: 12 questions, 10 a page, newest first
		assertEquals(10, ids(list).size());
		assertEquals("1", ids(list).get(0));
		assertEquals("张晓梅", text(row(list, 1), R.id.tv_user_name));
		// a tap on the pull header opens nothing
		list.performItemClick(row(list, 0), 0, 0);
		// Null means no activity start was recorded.
		assertNull(shadowOf(main).getNextStartedActivity());
		// a pull-up without network, then with it: page 2 comes
		network(false);
		// The footer tap asks for the next page, which fails here while the network is off.
		list.findViewById(R.id.xlistview_footer_content).performClick();
		waitForToast("网络连接异常！请检查是否有可用网络");
		network(true);
		list.findViewById(R.id.xlistview_footer_content).performClick();
		// Twelve ids: the two remaining questions are appended, and the failed attempt left the
		// list unchanged.
		waitFor("page 2", () -> ids(list).size() == 12);
		assertEquals("12", ids(list).get(11));
	}

	@Test
	public void staleSessionOnPullUpLoadsThatPage() throws InterruptedException {
		ListView list = questions(login());
		// Cleared under the server state's lock because the server's thread reads the same table.
		synchronized (server.state()) {
			server.state().table("session").clear();
		}
		list.findViewById(R.id.xlistview_footer_content).performClick();
		// The wait allows 12 or more, then awaitRequests and idling the main looper let late
		// responses land. Only after that is the exact list compared, so a page added twice would
		// show up as extra ids.
		waitFor("page 2 after re-login", () -> ids(list).size() >= 12);
		awaitRequests();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"), ids(list));
	}

	@Test
	public void switchReplyStateTabs() {
		MainActivity main = login();
		ListView list = questions(main);
		main.findViewById(R.id.tv_qask_close).performClick();
		// Each tab refetches. The expected lists are the seeded 已关闭 questions 22 to 26, the 已回复
		// ones 13 to 21, and the first page of 全部, 1 to 10.
		waitFor("closed", () -> ids(list).equals(List.of("22", "23", "24", "25", "26")));
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_qask_close_blue_wire).getVisibility());
		main.findViewById(R.id.tv_qask_replied).performClick();
		waitFor("replied", () -> ids(list).equals(List.of("13", "14", "15", "16", "17", "18", "19", "20", "21")));
		main.findViewById(R.id.tv_qask_all).performClick();
		waitFor("all", () -> ids(list).equals(List.of("1", "2", "3", "4", "5", "6", "7", "8", "9", "10")));
		main.findViewById(R.id.tv_qask_noreply).performClick();
		waitFor("not replied", () -> ids(list).size() == 10 && ids(list).get(9).equals("10"));
		// Switching back to 未回复 moves the blue underline off 全部.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_qask_all_blue_wire).getVisibility());
		// closed questions reopened: a pull-down on 已关闭 empties the list
		main.findViewById(R.id.tv_qask_close).performClick();
		waitFor("closed", () -> ids(list).size() == 5);
		// Reopening every closed question on the server before the pull-down makes the refreshed
		// 已关闭 page come back empty. That shows the refresh replaced the five rows and did not keep
		// them.
		for (Map<String, String> q : server.state().rows("question", "is_close", "1")) {
			q.put("is_close", "0");
		}
		pullDown(list);
		waitFor("empty", () -> main.findViewById(R.id.ic_qask_list_null).getVisibility() == View.VISIBLE);
		assertEquals(List.of(), ids(list));
	}

	@Test
	public void tapAskerAvatar() {
		MainActivity main = login();
		ListView list = questions(main);
		// Position 2 is the second question, whose asker is uid 102.
		row(list, 2).findViewById(R.id.iv_qask_header).performClick();
		ClientDetailsActivity details = next(main, ClientDetailsActivity.class);
		assertEquals("102", details.getIntent().getStringExtra("uid"));
		waitForText(details.getWindow().getDecorView(), R.id.tv_user_name_client_details, "李静");
	}

	@Test
	public void askerNoLongerAClient() {
		MainActivity main = login();
		ListView list = questions(main);
		// Reassigning the client's zxsid makes the client lookup refuse, as in ParticipateTest.
		// The app then shows the notice dialog and starts nothing.
		server.state().find("client", "uid", "102").put("zxsid", "2");
		row(list, 2).findViewById(R.id.iv_qask_header).performClick();
		// Read from the app's string resource, so the expected notice follows the app's own text.
		String notice = main.getString(R.string.no_customer_information);
		waitFor(notice, () -> ShadowDialog.getLatestDialog().isShowing()
				&& notice.equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_message)));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void openThread() {
		MainActivity main = login();
		// Timer threads already alive are recorded, so that only the ones this thread activity
		// starts are counted.
		List<Thread> before = timers();
		DialogueActivity d = openThread(main, questions(main), "5");
		waitForText(d.getWindow().getDecorView(), R.id.tv_title, "江苏-陈婷婷");
		ListView lv = entries(d);
		// Three entries: the question and the two messages after it, each placed on the side of
		// its writer.
		assertEquals(3, lv.getCount());
		// client left, consultant right, client left
		assertEquals("激光祛斑会反弹吗？", text(row(lv, 0), R.id.tv_dialogue_left_content));
		assertEquals("您好，这个要看个人体质，一般一到两周。", text(row(lv, 1), R.id.tv_dialogue_right_content));
		assertEquals("那术后可以化妆吗？", text(row(lv, 2), R.id.tv_dialogue_left_content));
		// The reply bar shows for an open question; refusesEmptyOrLongReplyAndClosedThread checks
		// that it is hidden for a closed one.
		assertEquals(View.VISIBLE, d.findViewById(R.id.ll_dialogue_bottom).getVisibility());
		// one refresh timer, also after a quick stop and start
		waitFor("one timer", () -> newTimers(before) == 1);
		// A stop followed at once by restart and resume; the count of new timer threads must still
		// settle at 1.
		thread.pause().stop().restart().resume();
		waitFor("one timer after restart", () -> newTimers(before) == 1);

		// reused for another question: that question's thread
		thread.newIntent(new Intent(d, DialogueActivity.class).putExtra("id", "3").putExtra("uid", "103"));
		// Exactly one entry shows that the three entries of question 5 were replaced by question
		// 3's thread, not kept alongside it.
		waitFor("question 3", () -> lv.getCount() == 1);
		assertEquals("玻尿酸能维持多长时间？", text(row(lv, 0), R.id.tv_dialogue_left_content));
	}

	/** The live refresh timer threads of DialogueActivity. */
	private static List<Thread> timers() {
		List<Thread> l = new ArrayList<Thread>();
		// Thread.getAllStackTraces covers all threads of the JVM. Timer threads are recognised by
		// a class name that starts with DialogueActivity$, that is, a nested or anonymous class of
		// it.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.isAlive() && t.getClass().getName().startsWith(DialogueActivity.class.getName() + "$")) {
				l.add(t);
			}
		}
		return l;
	}

	private static int newTimers(List<Thread> before) {
		List<Thread> l = timers();
		// Thread does not override equals, so removeAll drops the same thread objects and leaves
		// only threads started since before was taken.
		l.removeAll(before);
		return l.size();
	}

	@Test
	public void replyWithText() {
		MainActivity main = login();
		DialogueActivity d = openThread(main, questions(main), "3");
		((TextView) d.findViewById(R.id.et_dialogue_content)).setText("  建议到院面诊  ");
		d.findViewById(R.id.btn_dialogue_send).performClick();
		ListView lv = entries(d);
		waitFor("reply shown", () -> lv.getCount() == 2);
		assertEquals("建议到院面诊", text(row(lv, 1), R.id.tv_dialogue_right_content));
		assertEquals("", text(d.getWindow().getDecorView(), R.id.et_dialogue_content));
		// get(0) works because question 3 had no such answer before this send.
		assertEquals("建议到院面诊", answers("3").get(0).get("note"));
		// now under 已回复
		ListView list = (ListView) main.findViewById(R.id.lv_qask_list);
		// The reply moves question 3 to 已回复 on the server, and the tab's refetch shows it there.
		main.findViewById(R.id.tv_qask_replied).performClick();
		waitFor("replied", () -> ids(list).contains("3"));
	}

	@Test
	public void replyWithPicture() throws Exception {
		MainActivity main = login();
		DialogueActivity d = openThread(main, questions(main), "4");
		ShadowActivity sd = shadowOf(d);
		// Opens the add-picture popup; choosing album makes the app start ACTION_PICK for a
		// result.
		d.findViewById(R.id.iv_dialogue_addPicture).performClick();
		popup().getContentView().findViewById(R.id.tv_add_picture_album).performClick();
		ShadowActivity.IntentForResult pick = sd.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Delivered as if the gallery returned media item 7, which leads the app to start a crop
		// for a result.
		sd.receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// the system's crop writes its picture to the output Uri the app gave
		ShadowActivity.IntentForResult crop = sd.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The test plays the crop: it writes a 40x40 red PNG to the output path, then reports
		// RESULT_OK with an empty intent, so the app must read the picture from that file.
		File file = new File(out.getPath());
		file.getParentFile().mkdirs();
		Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		try (FileOutputStream o = new FileOutputStream(file)) {
			red.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		sd.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		((TextView) d.findViewById(R.id.et_dialogue_content)).setText("术后照片请看");
		// a refused upload closes the sending dialog
		List<Map<String, String>> sessions;
		// The sessions are copied under the lock before the table is cleared, so they can be put
		// back and the second send succeeds under the same login.
		synchronized (server.state()) {
			sessions = new ArrayList<Map<String, String>>(server.state().table("session"));
			server.state().table("session").clear();
		}
		d.findViewById(R.id.btn_dialogue_send).performClick();
		waitForToast("图片上传失败");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		synchronized (server.state()) {
			server.state().table("session").addAll(sessions);
		}
		// Same picture and text with the sessions restored, so this send goes through.
		d.findViewById(R.id.btn_dialogue_send).performClick();

		ListView lv = entries(d);
		waitFor("reply shown", () -> lv.getCount() == 2);
		String url = answers("4").get(0).get("pics");
		// The stored pics value must be a URL under the upload path of the server named by the
		// bconsult.server system property.
		assertTrue(url, url.startsWith(System.getProperty("bconsult.server") + "/data/upload/"));
		// the thumbnail, loaded back from the server
		LinearLayout pics = (LinearLayout) row(lv, 1).findViewById(R.id.layout_list_item_right);
		// The thumbnail is the first child of the first picture group on the right-hand side,
		// where the consultant's entries appear.
		ImageView thumb = (ImageView) ((ViewGroup) pics.getChildAt(0)).getChildAt(0);
		waitFor("thumbnail", () -> thumb.getDrawable() instanceof BitmapDrawable);
		// The centre pixel of the 40x40 image at (20, 20) must still be strongly red after upload
		// and reload. The loose bounds allow for scaling and recompression.
		int pixel = ((BitmapDrawable) thumb.getDrawable()).getBitmap().getPixel(20, 20);
		assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.green(pixel) < 60);
	}

	@Test
	public void tapThreadPicture() {
		MainActivity main = login();
		DialogueActivity d = openThread(main, questions(main), "1");
		LinearLayout pics = (LinearLayout) row(entries(d), 0).findViewById(R.id.layout_list_item_left);
		((ViewGroup) pics.getChildAt(0)).getChildAt(1).performClick();
		View preview = popup().getContentView();
		assertEquals("1/2", text(preview, R.id.tv_picture_previe));
		((ViewPager) preview.findViewById(R.id.vp_view_picture_previe_pager)).setCurrentItem(1);
		assertEquals("2/2", text(preview, R.id.tv_picture_previe));
	}

	@Test
	public void refusesEmptyOrLongReplyAndClosedThread() {
		MainActivity main = login();
		DialogueActivity d = openThread(main, questions(main), "2");
		((TextView) d.findViewById(R.id.et_dialogue_content)).setText("   ");
		d.findViewById(R.id.btn_dialogue_send).performClick();
		// Whitespace alone counts as empty input.
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((TextView) d.findViewById(R.id.et_dialogue_content)).setText("字".repeat(121));
		d.findViewById(R.id.btn_dialogue_send).performClick();
		// Neither refusal reaches the server, as the empty answer list shows: 121 characters get
		// the 60-character message.
		assertEquals("内容不能超过60个中文字", ShadowToast.getTextOfLatestToast());
		assertEquals(0, answers("2").size());
		// a closed question's thread has no reply bar
		thread.pause().stop();
		ListView list = (ListView) main.findViewById(R.id.lv_qask_list);
		main.findViewById(R.id.tv_qask_close).performClick();
		waitFor("closed", () -> ids(list).contains("22"));
		DialogueActivity closed = openThread(main, list, "22");
		// The bar hides once the closed question's data has arrived, so the test waits for it.
		waitFor("no reply bar", () -> closed.findViewById(R.id.ll_dialogue_bottom).getVisibility() == View.GONE);
	}
}
