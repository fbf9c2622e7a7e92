/*
 * Robolectric tests of app start-up. The first starts the app, opens the home screen, and checks
 * three things: the bundled area database was copied, it was then brought up to the server's
 * version-2 area list, and home shows enough text to have drawn its layout. The second removes the
 * active network and checks that the splash screen shows an alert and stays put. The texts helper
 * walks the visible view tree depth-first, collecting every non-empty TextView text so the first
 * test can count and print it.
 */
package alrinor.rufengda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import alrinor.rufengda.activity.IndexActivity;
import alrinor.rufengda.activity.SplashActivity;
import alrinor.rufengda.dataclass.MyProvince;
import alrinor.rufengda.db.impl.AreaInfoUtil;

/** The start. Run alone, it prints what the home screen shows. */
public class StartTest extends AppTest {

	@Test
	public void startCopiesTheAreaDbRefreshesItAndOpensHome() {
		IndexActivity home = open(IndexActivity.class, startApp());
		Context ctx = RuntimeEnvironment.getApplication();
		assertTrue(AlrinorPreferences.isDBCopyed(ctx));
		// The server's list is newer than the bundled one: 广西 comes in, 唐山市 goes.
		assertEquals(2, AreaInfoUtil.getAreaInfoVersion(ctx));
		List<String> names = new ArrayList<String>();
		for (MyProvince p : AreaInfoUtil.getAllProvince(ctx)) {
			names.add(p.getName());
		}
		assertEquals("[北京, 河北, 广东, 广西]", names.toString());
		// Backend's version-2 table gives province 130000 only the city 130100, so exactly one
		// city name is left for it.
		assertEquals("[石家庄市]", AreaInfoUtil.getCitiesByProvinceIdInfo(ctx, "130000").toString());

		List<String> shown = new ArrayList<String>();
		texts(home.getWindow().getDecorView(), shown);
		System.out.println("Home screen (" + home.getClass().getSimpleName() + ") shows: " + shown);
		// More than three texts is only a loose check that the layout was drawn; the exact list is
		// printed, not asserted.
		assertTrue(shown.toString(), shown.size() > 3);
	}

	@Test
	public void withoutNetworkTheDialogShowsInsteadOfHome() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// This must be set before the activity is built, so the splash sees no connection from the
		// start.
		shadowOf(cm).setActiveNetworkInfo(null);
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The dialog may not appear during setup itself, so the test waits until one is recorded.
		idleUntil(() -> ShadowDialog.getLatestDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("无可用的网络连接！", shadowOf(dialog).getTitle().toString());
		// A splash that is not finishing and has started no activity has not gone on to home.
		assertFalse(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	private static void texts(View v, List<String> out) {
		// The visibility check comes first, so an invisible or gone view hides its whole subtree,
		// text included.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
