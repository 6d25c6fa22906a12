/*
 * Base class for the Robolectric UI tests: it starts the app from its manifest launcher and runs a
 * bconsult.server ServerMain on loopback for every test. pickPort chooses one port per JVM,
 * startServer brings up a fresh server on that port before each test, and stopServer waits for the
 * app's RequestThreads before stopping it. Tests drive screens with launch, typeLogin, login and
 * next. Replies arrive on other threads and are posted to the main looper, so waitFor keeps idling
 * that looper until a condition holds. waitForToast tracks a shared toast count so that repeated
 * identical toasts are each awaited.
 */
package com.ixtevex.bconsult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixtevex.bconsult.activity.LoginActivity;
import com.ixtevex.bconsult.activity.MainActivity;
import com.ixtevex.bconsult.activity.R;
import com.ixtevex.bconsult.net.RequestThread;
import com.ixtevex.bconsult.utils.MySharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import bconsult.server.ServerMain;

/**
 * Tests run the app from its manifest's launcher against the server stand-in on loopback.
 * The app reads bconsult.server once per run, so the port stays the same; each test gets a fresh
 * server state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Seeded consultant account that login() types in.
	 */
	protected static final String NAME = "consultant";
	protected static final String PASSWORD = "123456";
	protected ServerMain server;

	/**
	 * Runs only when the property is still unset, so the port is chosen once per JVM. Port 0 lets
	 * ServerMain take any free port, which is read back and then released for startServer to bind
	 * again.
	 */
	@BeforeClass
	public static void pickPort() throws IOException {
		if (System.getProperty("bconsult.server") == null) {
			ServerMain probe = ServerMain.start(0);
			System.setProperty("bconsult.server", "http://127.0.0.1:" + probe.port());
			probe.stop();
		}
	}

	@Before
	public void startServer() throws IOException {
		String url = System.getProperty("bconsult.server");
		server = ServerMain.start(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
		// waitForToast compares against this counter, so it must start from zero together with
		// each test's toasts.
		toastsSeen = 0;
		// the app keeps its preferences in a static across tests: start each test as a new install
		MySharedPreferences.getMySharedPreferences(context()).clear();
	}

	@After
	public void stopServer() throws InterruptedException {
		// requests still on their way reach this test's server, not the next test's
		awaitRequests();
		// The next test's startServer binds the same port again.
		server.stop();
	}

	/** Waits until every request the app has sent has had its reply. */
	protected static void awaitRequests() throws InterruptedException {
		// Only threads alive at this moment are joined. Each join gives up after 5 seconds without
		// failing the test.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof RequestThread) {
				thread.join(5000);
			}
		}
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the launcher activity that the manifest names. */
	protected LoginActivity launch() {
		// Resolves the manifest's launcher intent, so the test fails if the launcher entry stops
		// pointing at LoginActivity.
		Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		assertNotNull("the manifest has a launcher", intent);
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		// setup() runs the activity through create, start and resume, so its views are ready for
		// typeLogin.
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	/** Types the user name and password on the login screen and taps the login button. */
	protected void typeLogin(Activity login, String name, String password) {
		((TextView) login.findViewById(R.id.et_user_name)).setText(name);
		((TextView) login.findViewById(R.id.et_password)).setText(password);
		// The click only starts the login; the outcome comes later through the main looper.
		login.findViewById(R.id.btn_login).performClick();
	}

	/** Logs in from the app's start with the seeded account and opens the main screen. */
	protected MainActivity login() {
		LoginActivity login = launch();
		typeLogin(login, NAME, PASSWORD);
		// Returns once LoginActivity has started MainActivity. The login reply has no fixed
		// arrival time, so next() polls for it.
		return next(login, MainActivity.class);
	}

	/** Waits until {@code from} starts an activity of the given class, then creates it. */
	protected <T extends Activity> T next(Activity from, Class<T> type) {
		// One-slot array so the lambda can store the intent it found. Once set, it stays set even
		// when later polls return null.
		final Intent[] started = new Intent[1];
		waitFor(type.getSimpleName() + " started", () -> {
			// getNextStartedActivity removes each intent it returns, so started activities of
			// other classes are dropped while polling.
			Intent i = shadowOf(from).getNextStartedActivity();
			if (i != null && i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
				started[0] = i;
			}
			return started[0] != null;
		});
		// The created activity is built from the very intent the app sent, so its extras are
		// available to the test.
		return Robolectric.buildActivity(type, started[0]).setup().get();
	}

	/** Runs the main looper until the condition holds (replies come from the server thread). */
	protected static void waitFor(String what, BooleanSupplier condition) {
		// Deadline of 10 seconds. Between tries the loop sleeps 20 ms, so a condition is checked
		// at most about 500 times.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs everything the server reply threads have posted before the condition is tested.
			// Without this, replies handled on the main thread would never be seen.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// Checked after the condition, so a condition that first holds on the last try still
			// passes.
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Number of toasts already matched by an earlier waitForToast in this test.
	 */
	private static int toastsSeen;

	/** Waits for a toast with this text that no earlier wait has already seen. */
	protected static void waitForToast(String text) {
		// Both checks are needed. If the same text is shown twice, the second wait passes only
		// after a toast newer than the first match.
		waitFor("toast " + text, () -> ShadowToast.shownToastCount() > toastsSeen
				&& text.equals(ShadowToast.getTextOfLatestToast()));
		toastsSeen = ShadowToast.shownToastCount();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static void waitForText(View root, int id, String expected) {
		waitFor(expected, () -> expected.equals(text(root, id)));
	}

	/** Measures and lays out the activity's window on a phone-size screen (480x800) and returns it. */
	protected static View layOut(Activity a) {
		// The decor view holds the whole window, so positions measured from it are window
		// coordinates.
		View screen = a.getWindow().getDecorView();
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		return screen;
	}

	/** Each view lies inside the laid-out window, with a height. */
	protected static void assertOnScreen(View screen, int... ids) {
		// Only the vertical extent is checked. A view below the 800-pixel window, or one with zero
		// height, fails.
		for (int id : ids) {
			View v = screen.findViewById(id);
			int[] at = new int[2];
			v.getLocationInWindow(at);
			String name = screen.getResources().getResourceEntryName(id);
			assertTrue(name + " has a height", v.getHeight() > 0);
			assertTrue(name + " inside the window", at[1] >= 0 && at[1] + v.getHeight() <= screen.getHeight());
		}
	}

	/**
	 * Network info saved by the last network(false), restored by network(true). Before any
	 * switch-off it is null, and it is static, so it outlives a single test.
	 */
	private static NetworkInfo active;

	/** Switches the device's network off or back on. */
	protected static void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (!on) {
			active = cm.getActiveNetworkInfo();
		}
		shadowOf(cm).setActiveNetworkInfo(on ? active : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
	}
}
