/*
 * End-to-end tests of the shake-to-ship flow, driven through Robolectric against the shared
 * StubServer. shakePage registers an accelerometer and opens the shake page from home. shake sends
 * one strong sensor event and can set a last known GPS fix. spin drags a wheel to an item, pick
 * chooses a district and follows into DeliveryActivity, and follow waits until the started page's
 * loadingLayout hides. Orders are also read straight from the alrinor_order table, so the tests
 * check both what pages show and what the app stores. The last two tests call the form list and
 * area list utilities directly.
 */
package alrinor.rufengda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import alrinor.rufengda.activity.IndexActivity;
import alrinor.rufengda.activity.shake.DeliveryActivity;
import alrinor.rufengda.activity.shake.DeliveryHistoryActivity;
import alrinor.rufengda.activity.shake.ShakeActivity;
import alrinor.rufengda.common.DBOpenHelper;
import alrinor.rufengda.dataclass.AreaInfo;
import alrinor.rufengda.dataclass.FormList;
import alrinor.rufengda.dataclass.FormResultID;
import alrinor.rufengda.db.impl.AreaInfoUtil;
import alrinor.rufengda.util.DateUtils;

/** Shake, wheels, stations, pickup form, price, form memory, history, and their rules. */
public class DeliveryTest extends AppTest {
	/**
	 * This is the start of the toast a history resubmit shows; everything after it is the new
	 * order id, which the test cuts off with substring.
	 */
	private static final String RESENT = "寄件申请提交成功！受理单号：";

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Home, shake_btn: the shake page on a phone with an accelerometer. */
	private static ShakeActivity shakePage() {
		IndexActivity home = open(IndexActivity.class, startApp());
		// This adds the accelerometer that shake later fetches with getDefaultSensor and sends
		// events from. It is added before the shake page is built.
		shadowOf((SensorManager) app().getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		click(home, R.id.shake_btn);
		return open(ShakeActivity.class, shadowOf(home).getNextStartedActivity());
	}

	/** A strong shake at the given second; located: the phone knows where it is (the geocoder's 东城区). */
	private static void shake(int second, boolean located) {
		// When located is false nothing is set here, which the first test uses to get the 定位失败
		// outcome.
		if (located) {
			Location l = new Location(LocationManager.GPS_PROVIDER);
			l.setLatitude(39.9289);
			l.setLongitude(116.4164);
			shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
					.setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		}
		SensorManager sm = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
		// The reading's magnitude is about 23.4 m/s² (the square root of 15² + 15² + 9.8²), over
		// twice gravity. The timestamp is in nanoseconds, so shakes at seconds 1 and 2 are a full
		// second apart.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 15, 15, 9.8f })
				.setTimestamp(second * 1000000000L).build());
	}

	/** A drag that stops at item: scrolling starts, the item changes, scrolling ends. */
	private static void spin(Activity a, int id, int item) {
		WheelView w = (WheelView) a.findViewById(id);
		// All three events use the same point (9, 9), so the drag itself moves nothing and only
		// setCurrentItem picks the item. The final assertion checks that the release did not shift
		// it.
		w.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 9, 9, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 9, 9, 0));
		w.setCurrentItem(item);
		w.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 9, 9, 0));
		assertEquals(item, w.getCurrentItem());
	}

	/** A tap on a control that shows and is enabled. */
	private static void click(Activity a, int id) {
		View v = a.findViewById(id);
		// A hidden or disabled control fails here, which performClick alone would not show.
		// performClick must then report that a click listener handled the tap.
		assertTrue(v.isShown() && v.isEnabled());
		assertTrue(v.performClick());
	}

	private static void type(Activity a, String name, String phone, String address) {
		((TextView) a.findViewById(R.id.form_name_et)).setText(name);
		((TextView) a.findViewById(R.id.form_phone_et)).setText(phone);
		((TextView) a.findViewById(R.id.form_address_et)).setText(address);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Opens the page the activity started and waits for its background load. */
	private static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> c) {
		// getNextStartedActivity takes the intent off the queue, so each started page can be
		// followed only once.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), next.getComponent().getClassName());
		final ActivityController<T> ctl = Robolectric.buildActivity(c, next).setup();
		// The lambda reads the view from the controller on every round, and the wait ends once
		// loadingLayout is no longer VISIBLE.
		idleUntil(() -> ctl.get().findViewById(R.id.loadingLayout).getVisibility() != View.VISIBLE);
		return ctl;
	}

	/** address_btn, the district wheel (province and city as they stand), confirm_btn. */
	private static DeliveryActivity pick(ShakeActivity shake, int area) {
		click(shake, R.id.address_btn);
		spin(shake, R.id.area_wv, area);
		click(shake, R.id.confirm_btn);
		return follow(shake, DeliveryActivity.class).get();
	}

	private static View row(ListView lv, int i) {
		// The adapter builds row i afresh, with no recycled view, so rows can be read whether or
		// not the ListView has laid them out.
		return lv.getAdapter().getView(i, null, lv);
	}

	/** A text of each row (footer left out). */
	private static List<String> texts(ListView lv, int id) {
		List<String> out = new ArrayList<String>();
		// The adapter's count includes footer rows after the data rows, so subtracting them leaves
		// only data rows. For example, 10 orders plus the load-more footer give a count of 11 and
		// 10 texts.
		for (int i = 0; i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			out.add(((TextView) row(lv, i).findViewById(id)).getText().toString());
		}
		return out;
	}

	/** A value a row of the local orders, oldest first. */
	private static String localOrders(String columns) {
		// This uses the same singleton helper the app uses, ordered by _id so the oldest insert
		// comes first. The columns string is pasted into the SQL, so callers can join several
		// columns with ||.
		Cursor c = DBOpenHelper.getDBOpenHelper(app()).getReadableDatabase()
				.rawQuery("select " + columns + " from alrinor_order order by _id", null);
		List<String> out = new ArrayList<String>();
		while (c.moveToNext()) {
			out.add(c.getString(0));
		}
		c.close();
		// List.toString gives the "[a, b]" form, which the tests compare directly or split on
		// commas to count rows.
		return out.toString();
	}

	@Test
	public void shakeLocatesAndOpensDeliveryWithTheAddress() {
		final ShakeActivity page = shakePage();
		// This first shake has no known location, so the page reports failure in the address text
		// and a toast, and starts nothing.
		shake(1, false);
		idleUntil(() -> text(page, R.id.address_tv).length() > 0);
		assertEquals("定位失败", text(page, R.id.address_tv));
		assertEquals("定位失败!请选择其他位置!", toast());
		assertNull(shadowOf(page).getNextStartedActivity());

		shake(2, true);
		// peek leaves the intent queued, so follow can still take it.
		idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
		assertEquals("您的位置:北京市东城区东长安街1号", text(page, R.id.address_tv));
		DeliveryActivity d = follow(page, DeliveryActivity.class).get();
		assertEquals("北京市东城区", text(d, R.id.form_area_et));
		ListView stations = (ListView) d.findViewById(R.id.activity_delivery_path1_listView);
		assertEquals("[东城配送站, 王府井配送站]", texts(stations, R.id.stations_item_btn).toString());
	}

	@Test
	public void wheelsPickProvinceCityAndDistrict() {
		ShakeActivity page = shakePage();
		// Province index 2, city index 1 and then district index 2 give 广东省深圳市南山区, so the district
		// list follows the city chosen before it.
		spin(page, R.id.province_wv, 2);
		spin(page, R.id.city_wv, 1);
		assertEquals("广东省深圳市南山区", text(pick(page, 2), R.id.form_area_et));
	}

	@Test
	public void stationsOfTheDistrictShowAndDialOnTap() {
		ShakeActivity page = shakePage();
		ListView lv = (ListView) pick(page, 0).findViewById(R.id.activity_delivery_path1_listView);
		assertEquals("[东城配送站, 王府井配送站]", texts(lv, R.id.stations_item_btn).toString());
		// Tapping the second station shows its number as a toast and starts an ACTION_CALL intent
		// with a tel: URI. That intent is read from the application, not from the page.
		row(lv, 1).findViewById(R.id.stations_item_btn).performClick();
		assertEquals("01065001002", toast());
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:01065001002", call.getDataString());

		// District index 1 of the same city has no stations, so the list is empty and the text
		// asks the user to submit online instead.
		DeliveryActivity none = pick(page, 1);
		assertEquals(0, ((ListView) none.findViewById(R.id.activity_delivery_path1_listView)).getCount());
		assertEquals("暂无周边配送站信息，请线上提交寄件单。", text(none, R.id.activity_delivery_path1_tv));
	}

	@Test
	public void pickupFormRefusesBlanksOneAtATimeThenSendsAndKeepsTheOrder() {
		final ShakeActivity page = shakePage();
		shake(1, true);
		idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
		DeliveryActivity d = follow(page, DeliveryActivity.class).get();
		// Each refusal names the first blank field in the order name, phone, district, and each
		// form fills one more field than the one before.
		String[] refusals = { "请输入姓名!", "请输入手机号码!", "请选择所在地区!" };
		String[][] forms = { { "", "" }, { "张三", "" }, { "张三", "13800138000" } };
		for (int i = 0; i < 3; i++) {
			type(d, forms[i][0], forms[i][1], "");
			click(d, R.id.btn_submit);
			assertEquals(refusals[i], toast());
		}
		// The located address names no chosen district: the wheels give one.
		click(d, R.id.form_area_et);
		// Province index 1 and district index 1, with the city wheel left as it stands, give
		// 河北省石家庄市桥西区.
		spin(d, R.id.province_wv, 1);
		spin(d, R.id.area_wv, 1);
		click(d, R.id.confirm_btn);
		assertEquals("河北省石家庄市桥西区", text(d, R.id.form_area_et));
		// With a district set but the detailed address still blank, the next refusal asks for the
		// address.
		click(d, R.id.btn_submit);
		assertEquals("请填写详细地址!", toast());
		type(d, "张三", "13800138000", "中山路8号");
		click(d, R.id.btn_submit);
		// btn_submit being enabled again is how the test knows the submission has finished.
		idleUntil(() -> d.findViewById(R.id.btn_submit).isEnabled());
		// The success toast spans two lines; the pattern keeps only the RFD id so the stored row
		// can be matched against it.
		String id = toast().replaceFirst("寄件申请提交成功！\n受理单号：(RFD\\d+),请到历史运单内进行查询！", "$1");
		// The stored row keeps the short province name 河北 and puts city and district in their own
		// columns.
		assertEquals("[" + id + " 张三 13800138000 河北 石家庄市 桥西区 中山路8号]", localOrders(
				"order_id||' '||userName||' '||userPhone||' '||province||' '||city||' '||area||' '||address"));
	}

	@Test
	public void priceQueryNamesTheMissingChoiceThenShowsBothPrices() {
		final DeliveryActivity d = pick(shakePage(), 0);
		int[][] choices = { { R.id.send_et, 2, 0, 0 }, { R.id.receiv_et, 20, 1, 1 }, { R.id.weight_et, 2, 0, 0 } };
		String[] refusals = { "请选择寄件地址!", "请选择收件地址!", "请选择物品重!" };
		// Query is tapped before each choice, so each refusal names the next choice still unmade:
		// sender, then receiver, then weight. For weight_et, province index 2 on the wheel gives
		// 1.5kg.
		for (int i = 0; i < 3; i++) {
			click(d, R.id.btn_query);
			assertEquals(refusals[i], toast());
			click(d, choices[i][0]);
			spin(d, R.id.province_wv, choices[i][1]);
			spin(d, R.id.city_wv, choices[i][2]);
			spin(d, R.id.area_wv, choices[i][3]);
			click(d, R.id.confirm_btn);
		}
		assertEquals("广东省广州市荔湾区", text(d, R.id.send_et));
		assertEquals("广西桂林市叠彩区", text(d, R.id.receiv_et));
		assertEquals("1.5kg", text(d, R.id.weight_et));
		click(d, R.id.btn_query);
		idleUntil(() -> text(d, R.id.rightvalue_tv).length() > 0);
		// Another province, 2 kg begun: 15 + 5, urgent 10 more.
		assertEquals("20元", text(d, R.id.leftvalue_tv));
		assertEquals("30元", text(d, R.id.rightvalue_tv));
	}

	@Test
	public void namePhoneAndAddressComeBackWhenDeliveryIsReopened() {
		ShakeActivity page = shakePage();
		click(page, R.id.address_btn);
		// Confirming without spinning takes whatever the wheels already show.
		click(page, R.id.confirm_btn);
		ActivityController<DeliveryActivity> first = follow(page, DeliveryActivity.class);
		type(first.get(), "李四", "13900139000", "长安街2号");
		// The first page goes through its full teardown before the second one opens, so the typed
		// values must outlive that page.
		first.pause().stop().destroy();
		DeliveryActivity again = pick(page, 2);
		assertEquals("李四", text(again, R.id.form_name_et));
		assertEquals("13900139000", text(again, R.id.form_phone_et));
		assertEquals("长安街2号", text(again, R.id.form_address_et));
	}

	@Test
	public void historyShowsPagesNewestFirstResubmitsAndDeletes() {
		ShakeActivity page = shakePage();
		// right_btn on the shake page opens the history page; this intent is taken off the queue
		// here and only its class is checked.
		click(page, R.id.right_btn);
		assertEquals(DeliveryHistoryActivity.class.getName(),
				shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		final DeliveryActivity d = pick(page, 0);
		type(d, "王五", "13700137000", "东四1号");
		final List<String> ids = new ArrayList<String>();
		// Eleven submissions is one more than a page of ten, so the history needs a footer. Each
		// id is put in front, so ids runs newest first.
		for (int i = 0; i < 11; i++) {
			click(d, R.id.btn_submit);
			idleUntil(() -> d.findViewById(R.id.btn_submit).isEnabled());
			// (?s) lets .* cross the toast's line break, leaving just the RFD id.
			ids.add(0, toast().replaceAll("(?s).*(RFD\\d+).*", "$1"));
		}
		click(d, R.id.right_btn);
		ActivityController<DeliveryHistoryActivity> ctl = follow(d, DeliveryHistoryActivity.class);
		final DeliveryHistoryActivity h = ctl.get();
		final ListView lv = (ListView) h.findViewById(R.id.deliveryHistory_lv);
		// The first page holds the ten newest ids; the oldest, ids.get(10), is reached only
		// through the footer.
		assertEquals(ids.subList(0, 10), texts(lv, R.id.order_id_tv));
		assertEquals(Collections.nCopies(10, "已受理"), texts(lv, R.id.order_status_tv));
		assertEquals("北京市东城区", texts(lv, R.id.order_userarea_tv).get(0));
		// Selecting the last row and idling runs any pending list work before the footer is
		// tapped, and click checks that the footer shows and is enabled.
		lv.setSelection(lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		click(h, R.id.footer_button);
		idleUntil(() -> texts(lv, R.id.order_id_tv).size() == 11);
		assertEquals(ids, texts(lv, R.id.order_id_tv));
		// With all 11 orders loaded no more follow, so no footer remains.
		assertEquals(0, lv.getFooterViewsCount());

		// Row 10 holds the oldest order. Resubmitting it yields an id not among the eleven, and
		// that new id heads the list.
		row(lv, 10).findViewById(R.id.history_submit_btn).performClick();
		idleUntil(() -> toast().startsWith(RESENT) && h.findViewById(R.id.loadingLayout).getVisibility() != View.VISIBLE);
		String again = toast().substring(RESENT.length());
		assertFalse(ids.contains(again));
		assertEquals(again, texts(lv, R.id.order_id_tv).get(0));
		// With twelve orders, a page of ten no longer holds them all, so the footer is back.
		assertEquals(1, lv.getFooterViewsCount());

		// Row 1 is ids.get(0), the newest of the original eleven, because the resubmitted order
		// sits at row 0; the dialog must name it.
		row(lv, 1).findViewById(R.id.history_del_btn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定删除运单：" + ids.get(0) + "信息？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("删除成功!", toast());
		assertFalse(texts(lv, R.id.order_id_tv).contains(ids.get(0)));
		ctl.pause().stop().destroy();
		// The stored row may go after the list row, so the test polls the table after tearing the
		// page down.
		idleUntil(() -> !localOrders("order_id").contains(ids.get(0)));
		// Twelve orders minus the deleted one leave 11 rows.
		assertEquals(11, localOrders("order_id").split(",").length);
	}

	@Test
	public void localHistoryPagesByTenNewestFirstAndTellsWhetherMoreFollow() {
		// Each row holds the number of orders that should exist, the expected page 1 and the
		// expected page 2, newest first, with +more when ifMore is true. For example, with 11
		// orders page 1 is T11 to T2 plus +more and page 2 is T1.
		String[][] pages = { { "10", "T10 T9 T8 T7 T6 T5 T4 T3 T2 T1", "" },
				{ "11", "T11 T10 T9 T8 T7 T6 T5 T4 T3 T2 +more", "T1" },
				{ "20", "T20 T19 T18 T17 T16 T15 T14 T13 T12 T11 +more", "T10 T9 T8 T7 T6 T5 T4 T3 T2 T1" } };
		int n = 0;
		for (String[] want : pages) {
			// n carries over between rows, so each round only adds orders up to the new total: 10,
			// then 1 more, then 9 more.
			while (n < Integer.parseInt(want[0])) {
				FormResultID f = new FormResultID();
				f.tag = "T" + ++n;
				f.submitDate = DateUtils.currentDate();
				assertTrue(f.saveToDB(app()));
			}
			for (int p = 1; p <= 2; p++) {
				FormList list = new FormList();
				list.getOrderByPage(p, app());
				// Tags are put in front from the last form backwards, so shown lists the forms in
				// their own order, followed by +more when there is one.
				String shown = list.ifMore() ? "+more" : "";
				for (int i = list.forms.size() - 1; i >= 0; i--) {
					shown = list.forms.get(i).tag + " " + shown;
				}
				assertEquals(want[p], shown.trim());
			}
		}
		// A write that fails is reported.
		DBOpenHelper.getDBOpenHelper(app()).getWritableDatabase().execSQL("pragma query_only = 1");
		FormResultID f = new FormResultID();
		f.tag = "T21";
		assertFalse(f.saveToDB(app()));
	}

	@Test
	public void areaListRefreshNeedsANewerValidListAndKeepsTheOldOneOnAFault() {
		// Starting the app installs its own area list, whose version reads as 2 further down.
		startApp();
		AreaInfo info = new AreaInfo();
		// hasNewVersion is true only when areaVersion exceeds the given number: 3 against 2 is
		// newer, while 3 against 3 and 0 against 0 are not.
		assertFalse(info.hasNewVersion(0));
		info.areaVersion = 3;
		assertTrue(info.hasNewVersion(2));
		assertFalse(info.hasNewVersion(3));

		// A null info and an info with no area list are both refused.
		assertFalse(AreaInfoUtil.updateAreaList(app(), null));
		assertFalse(AreaInfoUtil.updateAreaList(app(), info));
		AreaInfo.SupportProvince beijing = new AreaInfo.SupportProvince();
		beijing.provinceId = "110000";
		beijing.cityList = new ArrayList<AreaInfo.SupportCity>();
		info.areaList = Collections.singletonList(beijing);
		// A province without cities: the half-done update is rolled back.
		assertFalse(AreaInfoUtil.updateAreaList(app(), info));
		AreaInfo.SupportCity city = new AreaInfo.SupportCity();
		city.cityId = "110100";
		city.supportAreaIdInfos = Collections.singletonList("110101");
		beijing.cityList.add(city);
		info.areaVersion = 0;
		// Now the province has a city, but version 0 is still refused because it is not newer than
		// the stored version 2.
		assertFalse(AreaInfoUtil.updateAreaList(app(), info));

		// None of the refused updates changed the stored data: version 2 and the app's four
		// provinces remain.
		assertEquals(2, AreaInfoUtil.getAreaInfoVersion(app()));
		assertEquals("[北京, 河北, 广东, 广西]", AreaInfoUtil.getAllProvince(app()).toString());
		assertEquals("[东城区, 西城区, 朝阳区]", AreaInfoUtil.getAreasByCityIdInfo(app(), "110100").toString());

		// A database that cannot be opened.
		info.areaVersion = 3;
		// Replacing the database file with a directory of the same name makes opening it fail, so
		// even a newer version reports false.
		File db = app().getDatabasePath("rufengda_areainfo.db");
		assertTrue(db.delete() && db.mkdir());
		assertFalse(AreaInfoUtil.updateAreaList(app(), info));
	}
}
