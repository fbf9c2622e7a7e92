/*
 * Shared base for the app's Robolectric tests. Once per test class, startServer starts a
 * StubServer and points the JVM-wide http.proxyHost and http.proxyPort properties at it, so the
 * app's HTTP requests reach that server. stopServer closes it after the class. Before each test,
 * the order database singleton is cleared by reflection. The static helpers idle the main looper
 * until a condition holds, launch the app through its splash page, read view text and build
 * activities from intents the app started.
 */
package alrinor.rufengda;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import alrinor.rufengda.activity.IndexActivity;
import alrinor.rufengda.activity.SplashActivity;
import alrinor.rufengda.common.DBOpenHelper;
import stubserver.StubServer;

/**
 * Base of the app's tests: the server stand-in on a free loopback port, reached through the device's
 * HTTP proxy setting, and the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0, null);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** The order database helper is a process-wide singleton; each test has a new data folder. */
	@Before
	public void forgetOrderDb() throws Exception {
		Field f = DBOpenHelper.class.getDeclaredField("dbOpenHelper");
		f.setAccessible(true);
		// Clearing the static field leaves no helper bound to the previous test's data folder, so
		// the next getDBOpenHelper call cannot hand out a stale one.
		f.set(null, null);
	}

	/** Idles the main looper, while background work runs, until done holds (10 s at most). */
	public static void idleUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Each round advances the main looper 100 ms so posted and delayed UI work runs, then
			// sleeps 10 ms so background threads can progress. The condition is checked again
			// before every round, so a condition that already holds returns at once.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Starts the launcher activity and follows it to the page it opens. */
	public static Intent startApp() {
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		idleUntil(() -> splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The text a page's view shows. */
	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the page of an intent that the app started. */
	public static <T extends Activity> T open(Class<T> c, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(c, intent);
		return controller.setup().get();
	}
}
