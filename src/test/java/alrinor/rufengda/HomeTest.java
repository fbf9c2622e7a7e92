/*
 * Tests of the home page and the pages it opens, run through Robolectric with the shared
 * StubServer. The waybill test first creates a real pickup order through
 * DataClassDecorator.commit, then queries that id and an unknown one and reads the trace page. The
 * history test checks the saved query numbers on a second home page, their removal through the
 * dropdown, and that a destroyed page stops taking removals. The scan test feeds the camera
 * preview a plain frame and then a frame with a drawn Code 128 barcode. The last tests cover the
 * about page and the terms page's WebView.
 */
package alrinor.rufengda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import alrinor.rufengda.activity.AutoCompleteAdapter;
import alrinor.rufengda.activity.IndexActivity;
import alrinor.rufengda.activity.other.AboutActivity;
import alrinor.rufengda.activity.other.HelpWebViewActivity;
import alrinor.rufengda.activity.scan.CaptureActivityPortrait;
import alrinor.rufengda.activity.scan.ExpressTraceActivity;
import alrinor.rufengda.common.DataClass;
import alrinor.rufengda.common.DataClassDecorator;
import alrinor.rufengda.dataclass.FormResultID;
import alrinor.rufengda.util.MyArrayList;

/** The home page's waybill query, its history, the scan, the about and terms pages. */
public class HomeTest extends AppTest {

	private static AutoCompleteTextView field(Activity home) {
		return (AutoCompleteTextView) home.findViewById(R.id.barcode_text);
	}

	/** Types a number and taps query_btn; returns the page it started, or null. */
	private static Intent query(IndexActivity home, String number) {
		// getNextStartedActivity takes the intent off the queue, and gives null when query_btn
		// started nothing, as for a blank number.
		field(home).setText(number);
		home.findViewById(R.id.query_btn).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	private static List<String> rows(AutoCompleteTextView f) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < f.getAdapter().getCount(); i++) {
			// This reads the adapter's current items in order; after filtering, only the matching
			// numbers are there.
			out.add((String) f.getAdapter().getItem(i));
		}
		return out;
	}

	@Test
	public void queryShowsTheTraceOfAnOrderAndRefusesEmptyOrUnknownNumbers() {
		IndexActivity home = open(IndexActivity.class, startApp());
		// Two spaces count as empty, so nothing starts and the field shows an error.
		assertNull(query(home, "  "));
		assertEquals("请输入运单号!", field(home).getError().toString());

		FormResultID form = new FormResultID();
		// The order is created on the StubServer through the app's own network path, so the trace
		// query uses a real id; form.tag receives that id.
		assertTrue(new DataClassDecorator<FormResultID>(form).commit(home, new DataClass.NetParams() {
			@Override
			public String[] getNetParams() {
				return new String[] { "张三", "13800000000", "北京", "北京市", "东城区", "东长安街1号" };
			}
		}));
		String id = form.tag;
		Intent intent = query(home, id);
		assertEquals(ExpressTraceActivity.class.getName(), intent.getComponent().getClassName());
		final ExpressTraceActivity trace = open(ExpressTraceActivity.class, intent);
		final ListView list = (ListView) trace.findViewById(R.id.expressTraceList);
		// The trace loads in the background, and the adapter being set marks the end of that load.
		idleUntil(() -> list.getAdapter() != null);
		assertEquals("运单/订单号：" + id, text(trace, R.id.expressNumber_tv));
		assertEquals("状态：已受理", text(trace, R.id.expressState_tv));
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("取件单已受理，等待快递员上门取件", ((TextView) row.findViewById(R.id.resultTv)).getText().toString());
		// The time is when the order was made, so only its yyyy-MM-dd start is checked.
		assertTrue(((TextView) row.findViewById(R.id.optTimeTv)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d .*"));

		// An unknown number still opens the trace page, which shows an error and hides the list.
		final ExpressTraceActivity unknown = open(ExpressTraceActivity.class, query(home, "RFD999"));
		idleUntil(() -> unknown.findViewById(R.id.errorMessageTV).getVisibility() == View.VISIBLE);
		assertEquals("暂时没有运单RFD999的跟踪信息...", text(unknown, R.id.errorMessageTV));
		assertEquals(View.GONE, unknown.findViewById(R.id.expressTraceList).getVisibility());
	}

	@Test
	public void queriedNumbersComeBackAfterARestartAtMostFiveAndCanBeRemoved() {
		Intent start = startApp();
		IndexActivity home = open(IndexActivity.class, start);
		// A3 is queried twice. A1 to A6 newest first, five at most, give A6 A5 A4 A3 A2; the
		// second A3 then moves to the top.
		for (String n : new String[] { "A1", "A2", "A3", "A4", "A5", "A6", "A3" }) {
			query(home, n);
		}
		// A second home page built from the same intent must load the saved numbers.
		IndexActivity again = open(IndexActivity.class, start);
		final AutoCompleteTextView f = field(again);
		// newest first, a repeated number moves to the top once
		assertEquals(Arrays.asList("A3", "A6", "A5", "A4", "A2"), rows(f));

		f.showDropDown();
		// Row 1 is built directly with a throwaway parent, and its simple_item_1 removes that
		// row's number.
		View row = f.getAdapter().getView(1, null, new FrameLayout(again));
		assertEquals("A6", ((TextView) row.findViewById(R.id.simple_item_0)).getText().toString());
		row.findViewById(R.id.simple_item_1).performClick();
		// Removing A6 brings A1 back at the end, so A1 was still stored though not shown, and the
		// dropdown still shows five at most.
		assertEquals(Arrays.asList("A3", "A5", "A4", "A2", "A1"), rows(f));
		assertTrue(f.isPopupShowing());
		// The removal is stored, not only shown: loading the numbers anew gives the same five.
		assertEquals(Arrays.asList("A3", "A5", "A4", "A2", "A1"), MyArrayList.createAndLoadData(again));
		f.requestFocus();
		f.setText("A4"); // a typed prefix narrows the rows
		idleUntil(() -> f.getAdapter().getCount() == 1);
		assertTrue(f.isPopupShowing());

		// A home page that is gone no longer takes removals.
		Robolectric.buildActivity(IndexActivity.class, start).setup().pause().stop().destroy();
		// ChangeSubject is a process-wide singleton. After the latest home page is destroyed,
		// removeData leaves the saved numbers as they were.
		AutoCompleteAdapter.ChangeSubject.getInstance().removeData("A3");
		assertEquals(Arrays.asList("A3", "A5", "A4", "A2", "A1"), MyArrayList.createAndLoadData(again));
	}

	@Test
	public void scanDecodesABarcodeFromAPreviewFrameIntoTheField() throws Exception {
		IndexActivity home = open(IndexActivity.class, startApp());
		field(home).setText("X1");
		home.findViewById(R.id.scan_btn).performClick();
		IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(CaptureActivityPortrait.class.getName(), started.intent.getComponent().getClassName());
		CaptureActivityPortrait scan = open(CaptureActivityPortrait.class, started.intent);
		// The page's private camera field is read by reflection so frames can be pushed through
		// its preview callback.
		Field f = CaptureActivityPortrait.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(scan);
		Camera.Size size = camera.getParameters().getPreviewSize();
		int w = size.width, h = size.height;
		// The frame has the YUV 4:2:0 size: w×h luma bytes plus w×h/2 chroma bytes. For example,
		// 640×480 gives 460800 bytes.
		byte[] frame = new byte[w * h * 3 / 2];
		// A frame of uniform grey holds no barcode, so the page must keep scanning.
		Arrays.fill(frame, (byte) 128);
		shadowOf(camera).invokePreviewCallback(frame);
		assertFalse(scan.isFinishing());

		// held upright in a portrait phone, the bars lie across the landscape sensor's rows
		BitMatrix code = new Code128Writer().encode("RFD100001", BarcodeFormat.CODE_128, h - 40, w / 2);
		// Only the luma plane turns white; the chroma bytes stay at the neutral 128, so the image
		// stays greyscale.
		Arrays.fill(frame, 0, w * h, (byte) 255);
		for (int x = 0; x < code.getWidth(); x++) {
			for (int y = 0; y < code.getHeight(); y++) {
				if (code.get(x, y)) {
					// Module (x, y) goes to row 20 + x and column w/4 + y, which turns the code a
					// quarter turn and centres it across the width.
					frame[(20 + x) * w + w / 4 + y] = 0;
				}
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		// A successful decode finishes the page with RESULT_OK and puts the text under the result
		// extra.
		assertTrue(scan.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
		Intent result = shadowOf(scan).getResultIntent();
		assertEquals("RFD100001", result.getStringExtra("result"));

		// A cancelled result leaves the typed X1 in place; only RESULT_OK writes the scanned
		// number into the field.
		shadowOf(home).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		assertEquals("X1", field(home).getText().toString());
		shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, result);
		assertEquals("RFD100001", field(home).getText().toString());
	}

	@Test
	public void aboutShowsTheVersionAndDialsTheServiceNumber() {
		IndexActivity home = open(IndexActivity.class, startApp());
		home.findViewById(R.id.aboutUs).performClick();
		AboutActivity about = open(AboutActivity.class, shadowOf(home).getNextStartedActivity());
		assertEquals("Beta版本：1.0", text(about, R.id.about_versionName));
		about.findViewById(R.id.call_service_btn).performClick();
		Intent call = shadowOf(about).getNextStartedActivity();
		// As with the station call, the service number is dialled with ACTION_CALL and also shown
		// as a toast.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
		assertEquals("4000000000", ShadowToast.getTextOfLatestToast());
	}

	/** A WebView that, as on a device, refuses calls from threads other than the UI thread. */
	@Implements(WebView.class)
	public static class UiThreadWebView extends ShadowWebView {
		@Implementation
		protected void loadUrl(String url) {
			if (Looper.myLooper() != Looper.getMainLooper()) {
				throw new IllegalStateException("WebView called off the UI thread");
			}
			super.loadUrl(url);
		}
	}

	@Test
	@Config(shadows = UiThreadWebView.class)
	public void termsPageLoadsTheBundledHtml() throws Exception {
		IndexActivity home = open(IndexActivity.class, startApp());
		home.findViewById(R.id.contraband).performClick();
		HelpWebViewActivity help = open(HelpWebViewActivity.class, shadowOf(home).getNextStartedActivity());
		final WebView web = (WebView) help.findViewById(R.id.webView);
		// The wait ends when a URL has been loaded and the latest dialog is no longer showing.
		idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("file:///android_asset/1.html", shadowOf(web).getLastLoadedUrl());
		// The asset is read directly to confirm that the loaded file holds the terms text.
		InputStream in = help.getAssets().open("1.html");
		String html = new String(in.readAllBytes(), "UTF-8");
		in.close();
		assertTrue(html.contains("服务条款"));
	}
}
