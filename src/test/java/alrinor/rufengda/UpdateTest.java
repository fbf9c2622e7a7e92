/*
 * Tests the update flow against a second StubServer. Before each test the HTTP proxy port is
 * pointed at it, and after each test it is pointed back at the shared server. The update is
 * reached through a waybill query, whose backend reply carries the update offer and leads to an
 * UPDATE_ACTION broadcast. The tests cover the download and install intent, the don't-show-again
 * choice against a forced update, and a forced update's other button closing every page. The last
 * test covers the default uncaught-exception handler, which logs the failure and kills the
 * process.
 */
package alrinor.rufengda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import alrinor.rufengda.activity.IndexActivity;
import alrinor.rufengda.activity.scan.ExpressTraceActivity;
import stubserver.StubServer;

/** The update prompt, the exit and the crash record. */
public class UpdateTest extends AppTest {
	/**
	 * This is separate from AppTest's server, so each test can offer its own version and force
	 * flag; backToServer stops it.
	 */
	private StubServer updating;
	private Application app;

	/** A server whose latest version (2.0) is newer than the app's 1.0. */
	@Before
	public void offerUpdate() {
		app = RuntimeEnvironment.getApplication();
		updating = StubServer.start(0, "2.0");
		// The app reaches its hosts through this proxy port, so the backend replies and the apk
		// download now come from updating.
		System.setProperty("http.proxyPort", String.valueOf(updating.port()));
	}

	@After
	public void backToServer() {
		updating.stop();
		// Restoring the port sends later tests back to the shared server; updating was stopped
		// just before, so it answers nothing further.
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	/**
	 * Counts every UPDATE_ACTION broadcast so far; query compares the count with its value before
	 * the click to tell that a new one arrived.
	 */
	private int updateBroadcasts() {
		int n = 0;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			n += Alrinor.UPDATE_ACTION.equals(i.getAction()) ? 1 : 0;
		}
		return n;
	}

	/** Queries a waybill from the home page; the trace page's backend answer carries the update. */
	private ExpressTraceActivity query(IndexActivity home) {
		int before = updateBroadcasts();
		((EditText) home.findViewById(R.id.barcode_text)).setText("RFD1");
		home.findViewById(R.id.query_btn).performClick();
		ExpressTraceActivity page = open(ExpressTraceActivity.class, shadowOf(home).getNextStartedActivity());
		// The answer's broadcast is sent before the page's load ends, so it is handled by then.
		idleUntil(() -> updateBroadcasts() > before
				&& page.findViewById(R.id.loadingLayout).getVisibility() != View.VISIBLE);
		return page;
	}

	private static Dialog prompt() {
		Dialog d = ShadowDialog.getLatestDialog();
		// The latest dialog stays recorded after it is dismissed, so only one still showing counts
		// as a prompt; null means none.
		return d != null && d.isShowing() ? d : null;
	}

	@Test
	public void updateDownloadsWithProgressAndAsksToInstall() {
		query(open(IndexActivity.class, startApp()));
		Dialog d = prompt();
		assertEquals("最新版本：2.0", ((TextView) d.findViewById(R.id.update_title)).getText().toString());
		d.findViewById(R.id.update_left_btn).performClick();
		Intent[] install = new Intent[1];
		// The array lets the lambda store the started intent; the wait ends once the install
		// activity has been requested.
		idleUntil(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
		// Work still queued on the main looper, such as the last progress update and the
		// dismissal, runs before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(install[0].getData().getPath());
		assertEquals("rufengda-2.0.apk", apk.getName());
		// 4096 bytes is the size of the body StubServer sends for the DOWNLOAD_PATH apk, whose
		// name ends in the offered version.
		assertEquals(4096, apk.length());
		assertEquals(100, ((ProgressBar) d.findViewById(R.id.progress)).getProgress());
		assertEquals("100%", ((TextView) d.findViewById(R.id.loadPercent)).getText().toString());
		assertFalse(d.isShowing());
	}

	@Test
	public void dontShowAgainIsRememberedButAForcedUpdateStillShows() {
		IndexActivity home = open(IndexActivity.class, startApp());
		query(home);
		Dialog d = prompt();
		// Ticking the box turns the stored preference off, so a later offer that is not forced is
		// not shown.
		d.findViewById(R.id.shownCheckBox).performClick();
		assertFalse(AlrinorPreferences.isShownUpdateDialog(app));
		d.findViewById(R.id.update_right_btn).performClick();
		assertFalse(d.isShowing());

		query(home);
		// The same offer, not forced, now shows no dialog.
		assertEquals(null, prompt());

		// The flag is read for each reply, so the next query's offer comes marked as forced.
		updating.setForceUpdate(true);
		query(home);
		// A forced prompt appears even with the preference off, and its checkbox is hidden so it
		// cannot be dismissed for good.
		assertEquals(View.GONE, prompt().findViewById(R.id.shownCheckBox).getVisibility());
	}

	@Test
	public void forcedUpdatesOtherButtonClosesEveryPage() {
		updating.setForceUpdate(true);
		IndexActivity home = open(IndexActivity.class, startApp());
		ExpressTraceActivity trace = query(home);
		assertFalse(home.isFinishing() || trace.isFinishing());
		Dialog d = prompt();
		d.findViewById(R.id.update_right_btn).performClick();
		// Pages finish on the main looper, so it must run before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
		assertTrue(trace.isFinishing());
		assertFalse(d.isShowing());
	}

	@Test
	public void uncaughtExceptionIsLoggedAndEndsTheProcess() throws Exception {
		// The app installs its own default handler at start; the old one is put back afterwards so
		// it does not carry into other tests.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		try {
			open(IndexActivity.class, startApp());
			// An exception on a plain thread, with no handler of its own, reaches the default
			// handler installed while the app started.
			Thread t = new Thread(() -> {
				throw new IllegalStateException("boom");
			}, "worker");
			t.start();
			t.join();
			assertTrue(ShadowProcess.wasKilled(Process.myPid()));
			String log = ShadowLog.getLogsForTag("DefaultExceptionHandler").get(0).msg;
			// The logged message must name the thread and the exception, which is how this record
			// can be traced.
			assertTrue(log, log.contains("worker") && log.contains("IllegalStateException: boom"));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
