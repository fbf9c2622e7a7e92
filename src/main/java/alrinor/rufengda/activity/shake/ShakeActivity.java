/*
 * Lets the user pick a sender address in one of two ways, then opens DeliveryActivity with it.
 * Shaking the phone triggers a location lookup, or the user chooses province, city and district
 * from three linked wheels in a sliding drawer. A shake reaches shake(), which requests a
 * location, and MyOnCityListener forwards a successful result. In the wheel chain, a province
 * change reloads the cities and a city change reloads the districts, with curProvince and cities
 * shared with the confirm handler. isEnterDelivery stops a late location result from opening a
 * second delivery page, and onResume clears it.
 */
package alrinor.rufengda.activity.shake;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import alrinor.rufengda.R;
import alrinor.rufengda.common.BasicActivity;
import alrinor.rufengda.common.Logger;
import alrinor.rufengda.dataclass.BaiduAddress;
import alrinor.rufengda.dataclass.MyProvince;
import alrinor.rufengda.db.impl.AreaInfoUtil;
import alrinor.rufengda.util.BaiduLocate;
import alrinor.rufengda.util.BgUtils;

public class ShakeActivity extends BasicActivity implements Shaker.ShakeListener,
		Shaker.PlayListener, View.OnClickListener, OnWheelChangedListener,
		OnWheelScrollListener {

	public static final String BAIDU_ADDRESS_KEY = "baidu_address";
	public static final String ADDRESS_KEY = "address";
	public static final String CONFIRM_ADDRESS_KEY = "confirm_address";

	private Button cancelBtn, confirmBtn, addressBtn;
	private Shaker shaker;
	private TextView addressTv;
	private BaiduLocate baiduLocate;
	private ProgressDialog dialog;
	private SlidingDrawer slidingDrawer;
	private WheelView provinceWv, cityWv, areaWv;
	private boolean provinceWvScrolling;
	private boolean cityWvScrolling;
	private boolean areaWvScrolling;
	private MyProvince curProvince;
	private String addressInfo;
	private List<MyProvince> provinces;
	private List<MyProvince.MyArea> areas;
	private List<MyProvince.MyCity> cities;
	private boolean isEnterDelivery = false;
	private BaiduAddress.AddressComponent addressComponentConfirm;

	@Override
	protected void setlayout() {
		setContentView(R.layout.activity_shake);

	}

	@Override
	protected void findView() {
		setTitle("我要寄件");
		setRightBg(R.drawable.btn_right_bg);
		setRightOnClick(this);
		setLeftVisible(true);

		addressTv = (TextView) findViewById(R.id.address_tv);
		addressBtn = (Button) findViewById(R.id.address_btn);
		addressBtn.setOnClickListener(this);
		cancelBtn = (Button) findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(this);
		confirmBtn = (Button) findViewById(R.id.confirm_btn);
		confirmBtn.setOnClickListener(this);
		slidingDrawer = (SlidingDrawer) findViewById(R.id.drawer);
		provinceWv = (WheelView) findViewById(R.id.province_wv);
		cityWv = (WheelView) findViewById(R.id.city_wv);
		areaWv = (WheelView) findViewById(R.id.area_wv);
		provinceWv.setVisibleItems(5);
		cityWv.setVisibleItems(5);
		areaWv.setVisibleItems(5);

		provinces = AreaInfoUtil.getAllProvince(getApplicationContext());
		MyTextAdapter provinceAdapter = new MyTextAdapter(this, provinces
				.toArray());
		provinceAdapter.setTextSize(18);
		provinceWv.setViewAdapter(provinceAdapter, true);
		provinceWv.addScrollingListener(this);
		provinceWv.addChangingListener(this);

		// Order matters here: updateCity fills cities and curProvince, and updateArea reads
		// cities.
		provinceWv.setCurrentItem(0);
		updateCity(provinceWv.getCurrentItem());
		updateArea(cityWv.getCurrentItem());

		shaker = new Shaker(this, this);
		shaker.setPlayListener(this);
		if (!shaker.isEnableShake()) {
			showToastMsg("您的手机没有加速传感器，请选择其他地区");
		}

		// locate init
		baiduLocate = new BaiduLocate(this.getApplicationContext());
		baiduLocate.setOnCityListener(new MyOnCityListener());

		dialog = new ProgressDialog(this);

		dialog.setMessage("正在定位,\n请稍等...");
	}

	/**
	 * On a non-null address with a non-empty formatted address, it shows the address and forwards
	 * it, unless a delivery page was already opened since the last resume. Otherwise it shows a
	 * failure message, with error code 63 getting its own text, and re-arms the shaker so another
	 * shake can retry.
	 */
	class MyOnCityListener implements BaiduLocate.OnCityListener {

		@Override
		public void onCity(BaiduAddress address, int errCode) {
			dialog.dismiss();
			if (address != null
					&& !"".equals(address.result.formatted_address)) {

				showToastMsg("定位成功!");
				addressTv
						.setText("您的位置:"
								+ baiduLocate.baiduAddress.result.formatted_address);
				if (!isEnterDelivery) {
					enterDelivery(address, null);
				}
			} else {
				if (errCode == 63) {
					showToastMsg("网络错误,定位失败!请选择其他位置!");
				} else {
					showToastMsg("定位失败!请选择其他位置!");
				}
				shaker.resetShaker();
				addressTv.setText("定位失败");
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back from DeliveryActivity lands here, so clearing the flag and re-arming the
		// shaker lets a new shake open the delivery page again.
		isEnterDelivery = false;
		shaker.registerSensor();
		shaker.resetShaker();
	}

	@Override
	protected void onPause() {
		super.onPause();
		shaker.unregisterSensor();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		shaker.destroy();
	}

	@Override
	public void shake() {
		Logger.i("test", "shake()");
		// The shaker calls this once until resetShaker runs. The dialog stays up until
		// MyOnCityListener dismisses it.
		baiduLocate.requestLocation();
		dialog.show();
	}

	@Override
	public void play() {

	}

	@Override
	protected void getIntentParams() {

	}

	@Override
	protected void setPageCode() {

	}

	@Override
	protected void prepareData() {

	}

	@Override
	public void onClick(View v) {
		if (v == addressBtn || v == cancelBtn) {

			slidingDrawer.toggle();
		}
		if (v == confirmBtn) {
			addressComponentConfirm = new BaiduAddress.AddressComponent();
			int provinceCurIndex = provinceWv.getCurrentItem();
			int cityCurIndex = cityWv.getCurrentItem();
			int areaCurIndex = areaWv.getCurrentItem();
			
			// Example: wheels at 2, 0 and 3 give the third province, its first city and that
			// city's fourth district. The city and district lists are reloaded here by index, so
			// they must match what the wheels show.
			addressComponentConfirm.province = curProvince.getName();
			addressComponentConfirm.city = curProvince
					.getCitiesFromDB(getApplicationContext())
					.get(cityCurIndex).getName();
			addressComponentConfirm.district = curProvince.getAreasFromDB(getApplicationContext(), cityCurIndex)
					.get(areaCurIndex).getName();
			
			// The same three names are joined into one string, with the province passed through
			// provinceToAddressInfo, and sent to enterDelivery along with the structured
			// component.
			addressInfo = AreaInfoUtil.provinceToAddressInfo(curProvince.getName())
					+ curProvince.getCitiesFromDB(getApplicationContext())
							.get(cityCurIndex).getName()
					+ curProvince.getAreasFromDB(getApplicationContext(), cityCurIndex)
							.get(areaCurIndex).getName();
			showToastMsg(addressInfo);
			enterDelivery(null, addressInfo);
		}
		if (v == getRightButton()) {
			Intent intent = new Intent(this, DeliveryHistoryActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 进入寄件页面，传入定位地址或选择的地址
	 * 
	 */
	public void enterDelivery(BaiduAddress baiduAddress, String address) {
		// This is set before the page starts, so a location result that arrives later does not
		// open DeliveryActivity again.
		isEnterDelivery = true;
		if (slidingDrawer.isOpened()) {
			slidingDrawer.toggle();
		}

		Intent intent = new Intent(this, DeliveryActivity.class);

		// A located address goes as a Serializable inside a Bundle. A wheel choice goes as the
		// plain string plus the AddressComponent built in onClick. Only the non-null argument adds
		// extras.
		if (baiduAddress != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable(BAIDU_ADDRESS_KEY, baiduAddress);
			intent.putExtra(BAIDU_ADDRESS_KEY, bundle);
		}

		if (address != null) {
			intent.putExtra(ADDRESS_KEY, address);
			Bundle bundle = new Bundle();
			bundle.putSerializable(CONFIRM_ADDRESS_KEY, addressComponentConfirm);
			intent.putExtra(CONFIRM_ADDRESS_KEY, bundle);
		}

		startActivity(intent);
	}

	public class MyTextAdapter extends ArrayWheelAdapter<Object> {

		/**
		 * Constructor
		 */
		public MyTextAdapter(Context context, Object[] items) {
			super(context, items);
		}
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
		// Confirm is disabled while the province wheel moves, so it cannot read city or district
		// indexes that belong to the old province's lists.
		if (wheel == provinceWv) {
			provinceWvScrolling = true;
			confirmBtn.setEnabled(false);
		}
		if (wheel == cityWv) {
			cityWvScrolling = true;
		}
		if (wheel == areaWv) {
			areaWvScrolling = true;
		}
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		// Cities and districts are rebuilt only once scrolling ends, both reset to their first
		// entry, and then confirm is enabled again.
		if (wheel == provinceWv) {
			provinceWvScrolling = false;
			updateCity(provinceWv.getCurrentItem());
			updateArea(cityWv.getCurrentItem());
			confirmBtn.setEnabled(true);
		}
		if (wheel == cityWv) {
			cityWvScrolling = false;
			updateArea(cityWv.getCurrentItem());
		}
		if (wheel == areaWv) {
			areaWvScrolling = false;
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// curProvince follows the province wheel on every step. Cities are rebuilt here only for
		// changes made without scrolling, because onScrollingFinished covers the scrolled case.
		if (wheel == provinceWv) {
			updateProvince(provinceWv.getCurrentItem());
			if (!provinceWvScrolling) {
				updateCity(newValue);

			}
		}
		if (wheel == cityWv) {
			if (!cityWvScrolling) {

				updateArea(newValue);
			}
		}
		if (wheel == areaWv) {
		}
	}

	private void updateProvince(int currentItem) {
		curProvince = provinces.get(currentItem);
	}

	/**
	 * This fills the city wheel with the chosen province's cities and selects the first, so
	 * updateArea has to follow to keep the districts in step.
	 */
	private void updateCity(int index) {
		curProvince = provinces.get(index);
		cities = curProvince.getCitiesFromDB(getApplicationContext());
		MyTextAdapter cityAdapter = new MyTextAdapter(this, cities.toArray());
		cityAdapter.setTextSize(18);
		cityWv.setViewAdapter(cityAdapter, true);
		cityWv.setCurrentItem(0);
		cityWv.addChangingListener(this);
		cityWv.addScrollingListener(this);
	}

	/**
	 * index must be valid for the current cities list, whose entry's idInfo selects the districts.
	 */
	private void updateArea(int index) {
		areas = AreaInfoUtil.getAreasByCityIdInfo(getApplicationContext(),
				cities.get(index).getIdInfo());
		MyTextAdapter areaAdapter = new MyTextAdapter(this, areas.toArray());
		areaWv.setViewAdapter(areaAdapter, true);
		areaWv.setCurrentItem(0);

		areaWv.addChangingListener(this);
		areaWv.addScrollingListener(this);
	}

	/**
	 * 关闭抽屉或退出
	 * 
	 * 
	 */
	@Override
	public void onBackPressed() {
		// Back closes an open drawer first and leaves the page only when the drawer is already
		// closed.
		if (slidingDrawer.isOpened()) {
			slidingDrawer.toggle();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void setlayoutBackGround() {
		View contentView =  findViewById(R.id.alrinor_content_view);
		contentView.setBackgroundResource(BgUtils
				.decodeBgRes(false));
	}
}
