/*
 * Runs the parcel-sending screen: a sender form that is submitted and recorded, a list of delivery
 * stations near a located or passed-in address, and a price quote between two areas for a chosen
 * weight. A single sliding drawer with three WheelViews serves four pickers. wheelType records
 * which field opened the drawer and decides how showSlidingDrawer, updateCity, updateArea and the
 * confirm button fill and read the wheels. Confirmed picks go into shared fields (the *Received
 * and *Selected names and the sender and receiver id strings), which the station request, the
 * price query and the form submission read later. Location results arrive through
 * MyOnCityListener, and requests made through DataClassDecorator run in background tasks that
 * disable their button until they finish.
 */
package alrinor.rufengda.activity.shake;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import alrinor.rufengda.R;
import alrinor.rufengda.Alrinor;
import alrinor.rufengda.AlrinorPreferences;
import alrinor.rufengda.common.BasicActivity;
import alrinor.rufengda.common.DataClass;
import alrinor.rufengda.common.DataClassDecorator;
import alrinor.rufengda.common.Logger;
import alrinor.rufengda.dataclass.BaiduAddress;
import alrinor.rufengda.dataclass.DeliveryStation;
import alrinor.rufengda.dataclass.FormResultID;
import alrinor.rufengda.dataclass.MyProvince;
import alrinor.rufengda.dataclass.Province;
import alrinor.rufengda.dataclass.QueryPrice;
import alrinor.rufengda.db.impl.AreaInfoUtil;
import alrinor.rufengda.util.BaiduLocate;
import alrinor.rufengda.util.BgUtils;
import alrinor.rufengda.util.DateUtils;
import alrinor.rufengda.util.ProvinceUtil;

/**
 * 我要寄件
 */
public class DeliveryActivity extends BasicActivity implements View.OnClickListener, OnWheelChangedListener,
		OnWheelScrollListener {
	/**
	 * Drawer holding the picker wheels; every open and close here goes through toggle(), which
	 * flips its current state.
	 */
	private SlidingDrawer slidingDrawer;

	/**
	 * The meaning of the three wheels depends on wheelType: province, city and area for the area
	 * pickers, or a weight value, a fixed "kg" unit and an empty wheel for WEIGHT.
	 */
	private WheelView provinceWv;
	private WheelView cityWv;
	private WheelView areaWv;

	/**
	 * Sender-side province list, loaded once in findView from AreaInfoUtil; the DEFAULT and SEND
	 * pickers index into it by the province wheel position.
	 */
	private List<MyProvince> provinces;

	private boolean provinceWvScrolling;
	private boolean cityWvScrolling;
	private boolean areaWvScrolling;

	/**
	 * City and area lists for the current province and city in DEFAULT/SEND mode, refilled by
	 * updateCity and updateArea; updateArea indexes cities, so updateCity must have filled it
	 * first.
	 */
	private List<MyProvince.MyCity> cities;
	private List<MyProvince.MyArea> areas;
	private Button cancelBtn;
	private Button confirmBtn;
	private Button queryBtn;
	private ScrollView content;
	private TextView pathTv1;
	private TextView pathTv2;
	private TextView pay3;
	private LinearLayout pathLL1;
	private LinearLayout pathLL2;
	private LinearLayout payLL3;
	private Button submitBtn;
	private EditText nameEt;
	private EditText phoneEt;
	private TextView areaEt;
	/**
	 * Address text from the launch intent under ShakeActivity.ADDRESS_KEY, or null when absent.
	 */
	private String address;
	private EditText addressEt;
	private Button gpsBtn;
	private ListView pathOneListView;
	private StationsAdapter stationsAdapter;
	private LinearLayout emptyLayout;
	private TextView pathOneTv;
	/**
	 * Trimmed form values captured by checkFromOk; SubmitFormTask reads these, so they are current
	 * only after a check has just run.
	 */
	private String nameForm;
	private String phoneForm;
	private String areaForm;
	private String addressForm;
	private TextView weightEt;
	private TextView sendEt;
	private TextView receiveEt;
	private TextView normalprice;
	private TextView fastprice;
	/**
	 * Address parts used as parameters for the nearby-station request and stored in the submitted
	 * form record; intent extras, a location fix and any area confirmation (including SEND and
	 * RECEIVE) overwrite them.
	 */
	private String provinceReceived = "";
	private String cityReceived = "";
	private String areaReceived = "";
	private String streatReceived = "";

	/**
	 * Last confirmed province, city and area. checkFromOk requires all three to be non-empty, the
	 * submit request sends them, and onPause saves them to preferences. A location fix does not
	 * change them.
	 */
	private String provinceSelected = "";
	private String citySelected = "";
	private String areaSelected = "";

	/**
	 * Sender area ids, set when the SEND picker is confirmed; checkQueryFromOk requires all three
	 * before a price query.
	 */
	private String id_s_querypro = "";
	private String id_s_querycity = "";
	private String id_s_queryarea = "";
	/**
	 * Province currently on the wheel in DEFAULT/SEND mode; updateCity sets it and the confirm
	 * branch reads it.
	 */
	private MyProvince curProvince;
	/**
	 * Receiver province parsed by updateCity in RECEIVE mode; its city list and per-city area
	 * lists back the RECEIVE wheels, and its address ids fill id_r_*.
	 */
	private Province allProvince;
	/**
	 * Receiver area ids, set when the RECEIVE picker is confirmed.
	 */
	private String id_r_querypro = "";
	private String id_r_querycity = "";
	private String id_r_queryarea = "";
	/**
	 * Chosen weight in grams as a decimal string, e.g. "500" for a 0.5 kg pick; empty until the
	 * WEIGHT picker is confirmed.
	 */
	private String queryweight = "";
	// 注册百度定位——————————————————————————————————————————————————————————————————————————————————
	private BaiduLocate baiduLocate;

	private static final int DEFAULT = 0;
	private static final int SEND = 1;
	private static final int RECEIVE = 2;
	private static final int WEIGHT = 3;
	/**
	 * Which field opened the picker: DEFAULT for the form's area, SEND and RECEIVE for the two
	 * ends of the price query, WEIGHT for the weight. It must be set before showSlidingDrawer and
	 * must still hold when confirm is pressed, since both branch on it.
	 */
	private int wheelType = DEFAULT;


	/** 调用百度地图,获得返回的地址 */
	class MyOnCityListener implements BaiduLocate.OnCityListener {

		@Override
		public void onCity(final BaiduAddress baiduAddress, int errCode) {
			// An empty formatted address counts as a failed fix. On success only city, district
			// and street are taken; provinceReceived and the *Selected fields keep their old
			// values.
			if (baiduAddress != null && !"".equals(baiduAddress.result.formatted_address)) {
				showToastMsg("定位成功!");
				cityReceived = baiduAddress.result.addressComponent.city;
				areaReceived = baiduAddress.result.addressComponent.district;
				streatReceived = baiduAddress.result.addressComponent.street;
				setAreaEt(baiduAddress);

			} else {
				// Error code 63 gets the network-failure message; any other failure gets the
				// generic one.
				if (errCode == 63) {
					showToastMsg("网络错误,定位失败!");
				} else {
					showToastMsg("定位失败!");
				}
			}
			gpsBtn.setEnabled(true);
		}
	}

	@Override
	protected void setlayout() {
		setContentView(R.layout.activity_delivery);
	}

	@Override
	protected void findView() {
		setTitle("我要寄件");
		setLeftVisible(true);
		setRightBg(R.drawable.btn_right_bg);
		setRightOnClick(this);
		
		// The three section headers are clickable and expand or collapse their sections through
		// toggle().
		pathTv1 = (TextView) findViewById(R.id.path1_tv);
		pathTv1.setClickable(true);
		pathTv1.setOnClickListener(this);
		pathTv2 = (TextView) findViewById(R.id.path2_tv);
		pathTv2.setClickable(true);
		pathTv2.setOnClickListener(this);
		pay3 = (TextView) findViewById(R.id.path3_tv);
		pay3.setClickable(true);
		pay3.setOnClickListener(this);
		pathLL1 = (LinearLayout) findViewById(R.id.path1_ll);
		pathLL2 = (LinearLayout) findViewById(R.id.path2_ll);
		payLL3 = (LinearLayout) findViewById(R.id.path3_ll);
		emptyLayout = (LinearLayout) findViewById(R.id.emptyLayout);
		pathOneTv = (TextView) findViewById(R.id.activity_delivery_path1_tv);

		pathOneListView = (ListView) findViewById(R.id.activity_delivery_path1_listView);
		content = (ScrollView) findViewById(R.id.delivery_content);

		// 提交表单-----------------------------------------------------------
		SpannableStringBuilder ssbName = new SpannableStringBuilder("").append(this
				.getString(R.string.activity_delivery_form_name));
		SpannableStringBuilder ssPhone = new SpannableStringBuilder("").append(this
				.getString(R.string.activity_delivery_form_phone));
		SpannableStringBuilder ssbArea = new SpannableStringBuilder("").append(this
				.getString(R.string.activity_delivery_form_area));
		SpannableStringBuilder ssbAddress = new SpannableStringBuilder("").append(this
				.getString(R.string.activity_delivery_form_address));

		((TextView) findViewById(R.id.form_name_tv)).setText(ssbName);
		((TextView) findViewById(R.id.form_phone_tv)).setText(ssPhone);
		((TextView) findViewById(R.id.form_area_tv)).setText(ssbArea);
		((TextView) findViewById(R.id.form_address_tv)).setText(ssbAddress);
		nameEt = (EditText) findViewById(R.id.form_name_et);
		phoneEt = (EditText) findViewById(R.id.form_phone_et);

		areaEt = (TextView) findViewById(R.id.form_area_et);
		areaEt.setClickable(true);
		areaEt.setOnClickListener(this);
		// Each picker field opens the drawer both when it gains focus and when it is clicked;
		// onClick also requests focus, so a tap on an unfocused field goes through both paths.
		areaEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					wheelType = DEFAULT;
					showSlidingDrawer();
				}

			}
		});

		sendEt = (TextView) findViewById(R.id.send_et);
		sendEt.setClickable(true);
		sendEt.setOnClickListener(this);
		sendEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					wheelType = SEND;
					showSlidingDrawer();
				}

			}
		});
		receiveEt = (TextView) findViewById(R.id.receiv_et);
		receiveEt.setClickable(true);
		receiveEt.setOnClickListener(this);
		receiveEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					wheelType = RECEIVE;
					showSlidingDrawer();
				}

			}
		});
		weightEt = (TextView) findViewById(R.id.weight_et);
		weightEt.setClickable(true);
		weightEt.setOnClickListener(this);
		weightEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					wheelType = WEIGHT;
					showSlidingDrawer();
				}

			}
		});

		addressEt = (EditText) findViewById(R.id.form_address_et);
		gpsBtn = (Button) findViewById(R.id.gps_btn);
		gpsBtn.setOnClickListener(this);
		submitBtn = (Button) findViewById(R.id.btn_submit);
		submitBtn.setOnClickListener(this);

		// Location results come back to MyOnCityListener, which updates the address fields and the
		// area text.
		baiduLocate = new BaiduLocate(getApplicationContext());
		baiduLocate.setOnCityListener(new MyOnCityListener());

		stationsAdapter = new StationsAdapter(getApplicationContext());
		pathOneListView.setAdapter(stationsAdapter);

		cancelBtn = (Button) findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(this);
		confirmBtn = (Button) findViewById(R.id.confirm_btn);
		confirmBtn.setOnClickListener(this);

		queryBtn = (Button) findViewById(R.id.btn_query);
		queryBtn.setOnClickListener(this);
		normalprice = (TextView) findViewById(R.id.leftvalue_tv);
		fastprice = (TextView) findViewById(R.id.rightvalue_tv);

		slidingDrawer = (SlidingDrawer) findViewById(R.id.drawer);
		provinceWv = (WheelView) findViewById(R.id.province_wv);
		cityWv = (WheelView) findViewById(R.id.city_wv);
		areaWv = (WheelView) findViewById(R.id.area_wv);

		// Each wheel shows five rows at a time.
		provinceWv.setVisibleItems(5);
		cityWv.setVisibleItems(5);
		areaWv.setVisibleItems(5);

		// 获取本地省份列表
		provinces = AreaInfoUtil.getAllProvince(getApplicationContext());

		// Initial province wheel fill, with selection 0; the city and area wheels are filled only
		// once showSlidingDrawer or the end of a province scroll calls updateCity and updateArea.
		MyTextAdapter provinceAdapter = new MyTextAdapter(this, provinces.toArray());
		provinceAdapter.setTextSize(18);
		provinceWv.setViewAdapter(provinceAdapter, true);
		provinceWv.addScrollingListener(this);
		provinceWv.addChangingListener(this);

		provinceWv.setCurrentItem(0);

	}

	/**
	 * Rebuilds the province wheel for the current wheelType, resets it to the first entry, refills
	 * city and area to match, then flips the drawer. The source per mode is the local province
	 * list for DEFAULT and SEND, Province.provinceList for RECEIVE and Alrinor.getWeightStringL()
	 * for WEIGHT. Because toggle() flips the state, calling this while the drawer is open closes
	 * it.
	 */
	private void showSlidingDrawer() {
		if (wheelType == DEFAULT) {
			MyTextAdapter provinceAdapter = new MyTextAdapter(this, provinces.toArray());
			provinceAdapter.setTextSize(18);
			provinceWv.setViewAdapter(provinceAdapter, true);
			provinceWv.addScrollingListener(this);
			provinceWv.addChangingListener(this);

			provinceWv.setCurrentItem(0);
			// updateArea reads the city list that updateCity has just built, so these two calls
			// must stay in this order.
			updateCity(provinceWv.getCurrentItem());
			updateArea(cityWv.getCurrentItem());
		} else if (wheelType == SEND) {
			MyTextAdapter provinceAdapter = new MyTextAdapter(this, provinces.toArray());
			provinceAdapter.setTextSize(18);
			provinceWv.setViewAdapter(provinceAdapter, true);
			provinceWv.addScrollingListener(this);
			provinceWv.addChangingListener(this);

			provinceWv.setCurrentItem(0);
			updateCity(provinceWv.getCurrentItem());
			updateArea(cityWv.getCurrentItem());
		} else if (wheelType == RECEIVE) {
			// Receiver provinces come from a different list than the sender side; updateCity
			// resolves the position against ProvinceUtil data rather than the local province list.
			MyTextAdapter provinceAdapter = new MyTextAdapter(this, Province.provinceList);
			provinceAdapter.setTextSize(18);
			provinceWv.setViewAdapter(provinceAdapter, true);
			provinceWv.addScrollingListener(this);
			provinceWv.addChangingListener(this);

			provinceWv.setCurrentItem(0);
			updateCity(provinceWv.getCurrentItem());
			updateArea(cityWv.getCurrentItem());
		} else {
			// Weight values go on the first wheel; updateCity puts a single "kg" entry on the
			// second and updateArea leaves the third empty.
			MyTextAdapter provinceAdapter = new MyTextAdapter(this, Alrinor.getWeightStringL());
			provinceAdapter.setTextSize(18);
			provinceWv.setViewAdapter(provinceAdapter, true);
			provinceWv.addScrollingListener(this);
			provinceWv.addChangingListener(this);

			provinceWv.setCurrentItem(0);
			updateCity(provinceWv.getCurrentItem());
			updateArea(cityWv.getCurrentItem());
		}
		slidingDrawer.toggle();

	}

	@Override
	protected void getIntentParams() {
		// The placeholder is non-empty, so checkFromOk relies on the *Selected fields, not on this
		// text, to detect a missing area.
		areaEt.setText("请选择地区");
		address = getIntent().getStringExtra(ShakeActivity.ADDRESS_KEY);
		if (address != null) {
			areaEt.setText(address);
			Bundle bundle = getIntent().getBundleExtra(ShakeActivity.CONFIRM_ADDRESS_KEY);
			if (bundle != null) {
				Object object_confirm = bundle.get(ShakeActivity.CONFIRM_ADDRESS_KEY);
				if (object_confirm != null) {
					// The bundle value must be an AddressComponent; any other type makes this cast
					// throw ClassCastException.
					BaiduAddress.AddressComponent addressComponent = (BaiduAddress.AddressComponent) object_confirm;
					if (addressComponent != null) {
						provinceReceived = addressComponent.province;
						cityReceived = addressComponent.city;
						areaReceived = addressComponent.district;

						provinceSelected = provinceReceived;
						citySelected = cityReceived;
						areaSelected = areaReceived;
					}
				}
			}

		}

		// Handled after the address string, so when both extras are present the located address
		// wins for areaEt's text.
		Bundle b = getIntent().getBundleExtra(ShakeActivity.BAIDU_ADDRESS_KEY);
		if (b != null) {
			Object object = b.get(ShakeActivity.BAIDU_ADDRESS_KEY);
			if (object != null) {
				BaiduAddress baiduAddress = (BaiduAddress) object;
				if (baiduAddress != null) {
					setAreaEt(baiduAddress);
					cityReceived = baiduAddress.result.addressComponent.city;
					areaReceived = baiduAddress.result.addressComponent.district;
					streatReceived = baiduAddress.result.addressComponent.street;
				}
			}
		}

	}

	@Override
	protected void setPageCode() {

	}

	// 表单要记录填过的姓名/电话/地址，实现自动填入的功能。
	@Override
	protected void onResume() {
		super.onResume();
		// Restores only name, phone and address; the province, city and area that onPause saves
		// are not read back here.
		nameEt.setText(AlrinorPreferences.getFormName(this));
		phoneEt.setText(AlrinorPreferences.getFormPhone(this));
		addressEt.setText(AlrinorPreferences.getFormAddress(this));
	}

	// 保存填过的表单信息。
	@Override
	protected void onPause() {
		super.onPause();
		AlrinorPreferences.saveFormName(this, nameEt.getText().toString());
		AlrinorPreferences.saveFormPhone(this, phoneEt.getText().toString());
		AlrinorPreferences.saveFormAddress(this, addressEt.getText().toString());
		// 记录最后一次选择的省-市-区。
		AlrinorPreferences.saveFormProvince(this, provinceSelected);
		AlrinorPreferences.saveFormCity(this, citySelected);
		AlrinorPreferences.saveFormArea(this, areaSelected);
	}

	@Override
	protected void prepareData() {
		prepareData(new DataTask() {

			@Override
			public void onPreExecute() {
			}

			@Override
			public void showErr() {
				content.setVisibility(View.VISIBLE);
				pathOneTv.setVisibility(View.VISIBLE);
				pathOneTv.setText("配送站信息获取失败，请线上提交寄件单。");

			}

			@Override
			public boolean doInBackground() {
				Logger.i("test", "快递站请求参数     " + "省=" + provinceReceived + ";" + "市=" + cityReceived + ";"
						+ "区=" + areaReceived + ";" + "街道=" + streatReceived);
				// The response goes into the deliveryStation field, which showData reads.
				deliveryStation = new DeliveryStation();
				DataClassDecorator<DeliveryStation> dataClassDecorator = new DataClassDecorator<DeliveryStation>(
						deliveryStation);

				return dataClassDecorator.getDataClassFromNet(new DataClass.NetParams() {
					@Override
					public String[] getNetParams() {
						// Parameter order is province, city, district, street.
						return new String[] { provinceReceived, cityReceived, areaReceived, streatReceived };
					}
				}, getApplicationContext());
			}

			@Override
			public void showData() {
				content.setVisibility(View.VISIBLE);
				// A null or empty station list shows the no-station text instead of the list.
				if (deliveryStation.stations == null || deliveryStation.stations.size() == 0) {
					pathOneTv.setVisibility(View.VISIBLE);
					pathOneTv.setText("暂无周边配送站信息，请线上提交寄件单。");
				} else {
					stationsAdapter.addAll(deliveryStation.stations);
					// Resizes the list to fit all the stations just added.
					setListViewHeightBasedOnChildren(pathOneListView);
				}

			}
		});
	}

	/**
	 * Station response, filled by the background step of prepareData.
	 */
	private DeliveryStation deliveryStation;

	@Override
	public void onClick(View v) {
		if (v == pathTv1 || v == pathTv2 || v == pay3) {
			toggle(v);
		}
		if (v == gpsBtn) {
			// Opens the drawer if it is closed and starts a location request; MyOnCityListener
			// enables the button again.
			if (!slidingDrawer.isOpened()) {
				slidingDrawer.toggle();
			}
			gpsBtn.setEnabled(false);
			baiduLocate.requestLocation();
		}

		if (v == areaEt) {
			areaEt.requestFocus();
			wheelType = DEFAULT;
			showSlidingDrawer();
		}
		if (v == weightEt) {
			weightEt.requestFocus();
			wheelType = WEIGHT;
			showSlidingDrawer();
		}
		if (v == receiveEt) {
			receiveEt.requestFocus();
			wheelType = RECEIVE;
			showSlidingDrawer();
		}
		if (v == sendEt) {
			sendEt.requestFocus();
			wheelType = SEND;
			showSlidingDrawer();
		}

		if (v == submitBtn) {
			if (checkFromOk()) {
				// checkFromOk also fills nameForm and the other form fields that SubmitFormTask
				// reads, so it must run first.
				new SubmitFormTask().execute(new Void[] { null });
			}
		}

		if (v == queryBtn) {
			if (checkQueryFromOk()) {
				new PriceQueryTask().execute(new Void[] { null });
			}

		}

		if (v == confirmBtn) {
			// Which lists these wheel indices point into depends on wheelType, which still holds
			// the mode the drawer was opened with.
			int p_i = provinceWv.getCurrentItem();
			int c_i = cityWv.getCurrentItem();
			int a_i = areaWv.getCurrentItem();

			if (wheelType == WEIGHT) {
				
				String[] weights = Alrinor.getWeightStringL();
				
				weightEt.setText(weights[p_i] + "kg");
				// Converts the kilogram string to whole grams, e.g. "0.5" gives 500 and "1.25"
				// gives 1250; the cast to int drops any fraction of a gram.
				queryweight = (int) (Float.valueOf(weights[p_i]) * 1000) + "";
			} else if (wheelType == DEFAULT || wheelType == SEND) {
				StringBuilder sb = new StringBuilder();

				// 省
				provinceReceived = curProvince.getName();
				sb.append(AreaInfoUtil.provinceToAddressInfo(provinceReceived));

				// 市
				MyProvince.MyCity tmpcity = curProvince.getCitiesFromDB(getApplicationContext())
						.get(c_i);
				// City and area are looked up again through curProvince by wheel index, so these
				// database lists must be in the same order as the lists updateCity and updateArea
				// put on the wheels.
				MyProvince.MyArea tmpArea = curProvince.getAreasFromDB(getApplicationContext(),
						c_i).get(a_i);

				cityReceived = tmpcity.getName();
				areaReceived = tmpArea.getName();

				provinceSelected = provinceReceived;
				citySelected = cityReceived;
				areaSelected = areaReceived;

				sb.append(cityReceived);
				// The district is appended only when the city has more than one area; with a
				// single area the text is just province plus city.
				if (curProvince.getAreasFromDB(getApplicationContext(), c_i).size() > 1) {
					sb.append(areaReceived);
				}
				// DEFAULT only fills the form's area text; SEND also stores the sender ids for the
				// price query. Both have already overwritten the *Received and *Selected fields
				// the form uses.
				if (wheelType == DEFAULT) {
					areaEt.setText(sb.toString());
				} else if (wheelType == SEND) {
					sendEt.setText(sb.toString());
					id_s_queryarea = tmpArea.getIdInfo();
					id_s_querycity = tmpcity.getIdInfo();
					id_s_querypro = curProvince.getIdInfo();
				}

			} else if (wheelType == RECEIVE) {
				StringBuilder sb = new StringBuilder();
				// 省
				provinceReceived = allProvince.getName();
				sb.append(AreaInfoUtil.provinceToAddressInfo(provinceReceived));
				// 市
				Province.City tmpcity = allProvince.getCityList().get(c_i);
				cityReceived = tmpcity.getName();

				Province.Area tmpArea = tmpcity.getArealList().get(a_i);

				areaReceived = tmpArea.getName();
				provinceSelected = provinceReceived;
				citySelected = cityReceived;
				areaSelected = areaReceived;

				sb.append(cityReceived);
				if (allProvince.getAreaNameList(c_i).size() > 1) {
					sb.append(areaReceived);
				}
				id_r_queryarea = tmpArea.getAddressid();
				id_r_querycity = tmpcity.getAddressid();
				id_r_querypro = allProvince.getAddressid();

				receiveEt.setText(sb.toString());

			}
			// Closes the drawer after every confirmation, WEIGHT included.
			slidingDrawer.toggle();

		}

		if (v == cancelBtn) {
			slidingDrawer.toggle();
		}

		// The title bar's right button opens the delivery history screen.
		if (v == getRightButton()) {
			Intent intent = new Intent(this, DeliveryHistoryActivity.class);
			startActivity(intent);
		}

	}

	
	/**
	 * Checks the sender ids, then the receiver ids, then the weight, and reports only the first
	 * gap; true means all seven price parameters are set.
	 */
	private boolean checkQueryFromOk() {
		if ("".equalsIgnoreCase(id_s_querypro) || "".equals(id_s_querycity) || "".equals(id_s_queryarea)) {
			showToastMsg("请选择寄件地址!");
		} else if ("".equalsIgnoreCase(id_r_querypro) || "".equals(id_r_querycity) || "".equals(id_r_queryarea)) {
			showToastMsg("请选择收件地址!");
		}

		else if ("".equalsIgnoreCase(queryweight)) {
			showToastMsg("请选择物品重!");
		} else {
			return true;
		}
		return false;

	}

	// 返回是否提交
	private boolean checkFromOk() {
		// Checks name, phone, area and detail address in that order and shows a toast only for the
		// first failure. It copies the trimmed text into nameForm, phoneForm, areaForm and
		// addressForm as a side effect, even when the check fails.
		boolean result = true;
		nameForm = nameEt.getText().toString().trim();
		phoneForm = phoneEt.getText().toString().trim();
		areaForm = areaEt.getText().toString().trim();
		addressForm = addressEt.getText().toString().trim();
		if ("".equalsIgnoreCase(nameForm)) {
			result = false;
			showToastMsg("请输入姓名!");

		} else if ("".equalsIgnoreCase(phoneForm)) {
			result = false;
			showToastMsg("请输入手机号码!");
		} else if ("".equalsIgnoreCase(areaForm) || "".equals(provinceSelected) || "".equals(citySelected)
				|| "".equals(areaSelected)) {
			result = false;
			showToastMsg("请选择所在地区!");
		} else if ("".equalsIgnoreCase(addressForm)) {
			result = false;
			showToastMsg("请填写详细地址!");
		}
		return result;
	}

	/**
	 * Empties the three remembered text fields; the next onPause then saves these empty values.
	 */
	public void clearForm() {
		nameEt.setText("");
		phoneEt.setText("");
		addressEt.setText("");
	}

	/**
	 * Flips the matching section between VISIBLE and GONE; a section that is INVISIBLE counts as
	 * not visible and becomes VISIBLE.
	 */
	private void toggle(View v) {
		if (v == pathTv1) {
			if (pathLL1.getVisibility() == View.VISIBLE) {
				pathLL1.setVisibility(View.GONE);
			} else {
				pathLL1.setVisibility(View.VISIBLE);
			}
		}

		if (v == pathTv2) {
			if (pathLL2.getVisibility() == View.VISIBLE) {
				pathLL2.setVisibility(View.GONE);
			} else {
				pathLL2.setVisibility(View.VISIBLE);
			}
		}

		if (v == pay3) {
			if (payLL3.getVisibility() == View.VISIBLE) {
				payLL3.setVisibility(View.GONE);
			} else {
				payLL3.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Builds the area text as province + city + district and leaves out the province when it
	 * equals the city, e.g. province "A", city "A", district "B" gives "AB". It reads
	 * result.addressComponent directly, so callers must pass a populated address.
	 */
	public void setAreaEt(BaiduAddress baiduAddress) {
		BaiduAddress.AddressComponent c = baiduAddress.result.addressComponent;
		areaEt.setText((c.city.equals(c.province) ? "" : c.province) + c.city + c.district);
	}


	/** 当没有数据时填充view */
	private void setNoMsgView(String nomsgtext) {

		// Replaces whatever emptyLayout holds with a freshly inflated no_msg view that shows the
		// given text in white, and makes the layout visible.
		View view = getLayoutInflater().inflate(R.layout.no_msg, null);
		final TextView noMsgText = (TextView) view.findViewById(R.id.nomsg_text);
		noMsgText.setTextColor(Color.WHITE);
		noMsgText.setText(nomsgtext);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(linearParams);
		emptyLayout.setVisibility(View.VISIBLE);
		emptyLayout.removeAllViews();
		emptyLayout.addView(view);
	}

	/** listview在scrollview中无法正常显示 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		// Sums item heights measured without constraints, then adds one divider between each pair
		// of items; e.g. 3 rows of 80 px with 2 px dividers give 240 + 2 × 2 = 244. The only call
		// here comes after a non-empty station list has been added.
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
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

	}

	/**
	 * Refills the city wheel for the province at index and resets it to item 0. WEIGHT shows a
	 * fixed "kg" unit. RECEIVE parses the receiver province from ProvinceUtil data into a new
	 * allProvince. DEFAULT and SEND set curProvince and load its cities from AreaInfoUtil by the
	 * province id.
	 */
	private void updateCity(int index) {
		if (wheelType == WEIGHT) {
			MyTextAdapter cityAdapter = new MyTextAdapter(this, new String[] { "kg" });
			cityAdapter.setTextSize(18);
			cityWv.setViewAdapter(cityAdapter, true);
			cityWv.setCurrentItem(0);
			cityWv.addChangingListener(this);
			cityWv.addScrollingListener(this);
		} else if (wheelType == RECEIVE) {
			allProvince = new Province();

			allProvince.parser(ProvinceUtil.getCityIps(this, index));

			MyTextAdapter cityAdapter = new MyTextAdapter(this, allProvince.getCityNameList().toArray(
					new String[allProvince.getCityNameList().size()]));
			cityAdapter.setTextSize(18);
			cityWv.setViewAdapter(cityAdapter, true);
			cityWv.setCurrentItem(0);
			cityWv.addChangingListener(this);
			cityWv.addScrollingListener(this);
		} else if (wheelType == SEND || wheelType == DEFAULT) {
			curProvince = provinces.get(index);

			cities = AreaInfoUtil.getCitiesByProvinceIdInfo(getApplicationContext(), provinces.get(index).getIdInfo());

			MyTextAdapter cityAdapter = new MyTextAdapter(this, cities.toArray());
			cityAdapter.setTextSize(18);
			cityWv.setViewAdapter(cityAdapter, true);
			cityWv.setCurrentItem(0);
			cityWv.addChangingListener(this);
			cityWv.addScrollingListener(this);
		}
	}

	/**
	 * Refills the area wheel for the city at index and resets it to item 0; it reads allProvince
	 * or cities, so updateCity must already have run in the same mode. WEIGHT sets no adapter,
	 * which leaves the third wheel empty.
	 */
	private void updateArea(int index) {
		if (wheelType == WEIGHT) {
			areaWv.setViewAdapter(null, true);
		} else if (wheelType == RECEIVE) {
			MyTextAdapter areaAdapter = new MyTextAdapter(this, allProvince.getAreaNameList(index).toArray(
					new String[allProvince.getAreaNameList(index).size()]));
			areaWv.setViewAdapter(areaAdapter, true);
			areaWv.setCurrentItem(0);
			areaWv.addChangingListener(this);
			areaWv.addScrollingListener(this);
		} else if (wheelType == DEFAULT || wheelType == SEND) {
			areas = AreaInfoUtil.getAreasByCityIdInfo(getApplicationContext(), cities.get(index).getIdInfo());

			MyTextAdapter areaAdapter = new MyTextAdapter(this, areas.toArray());
			areaWv.setViewAdapter(areaAdapter, true);
			areaWv.setCurrentItem(0);
			areaWv.addChangingListener(this);
			areaWv.addScrollingListener(this);
		}

	}

	@Override
	public void onBackPressed() {
		if (slidingDrawer.isOpened()) {
			slidingDrawer.toggle();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Wheel adapter over plain Object arrays, so one class holds province and city objects, name
	 * strings and weight strings alike.
	 */
	public class MyTextAdapter extends ArrayWheelAdapter<Object> {

		/**
		 * Constructor
		 * 
		 * @param context
		 *            the current context
		 */
		public MyTextAdapter(Context context, Object[] items) {
			super(context, items);
		}
	}

	/**
	 * Requests a price quote for the chosen sender area, receiver area and weight, then shows the
	 * normal and urgent prices in the two value fields.
	 */
	public class PriceQueryTask extends AsyncTask<Void, Integer, Void> {
		private QueryPrice queryPrice;
		private DataClassDecorator<QueryPrice> queryPriceDecor;
		private boolean submitResult;

		@Override
		protected void onPreExecute() {
			// The query button is disabled while the price query runs.
			queryBtn.setEnabled(false);
			queryPrice = new QueryPrice();
			showToastMsg("查询中..");

		}

		@Override
		protected Void doInBackground(Void... params) {
			queryPriceDecor = new DataClassDecorator<QueryPrice>(queryPrice);
			submitResult = queryPriceDecor.getDataClassFromNet(new DataClass.NetParams() {

				@Override
				public String[] getNetParams() {
					// Parameter order is sender province, city and area ids, then receiver
					// province, city and area ids, then the weight in grams.
					return new String[] { id_s_querypro, id_s_querycity, id_s_queryarea, id_r_querypro, id_r_querycity,
							id_r_queryarea, queryweight };
				}

			});
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			queryBtn.setEnabled(true);
			if (submitResult) {
				Logger.d("setvalue", "queryPrice.normalPrice = " + queryPrice.normalPrice + " urgentPrice = "
						+ queryPrice.urgentPrice);
				normalprice.setText(queryPrice.normalPrice);
				fastprice.setText(queryPrice.urgentPrice);

			} else {
				showToastMsg("查询失败!");
			}
		}

	}

	/**
	 * Submits the sender form and records it locally. It reads the nameForm, phoneForm and
	 * addressForm values filled by checkFromOk, plus the current *Received and *Selected address
	 * fields.
	 */
	public class SubmitFormTask extends AsyncTask<Void, Integer, Void> {

		private FormResultID formResult;
		private DataClassDecorator<FormResultID> formResultDecor;
		private boolean submitResult;

		@Override
		protected void onPreExecute() {
			submitBtn.setEnabled(false);
			formResult = new FormResultID();
			showToastMsg("提交中..");
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The stored record keeps the *Received names and uses the typed detail address as its
			// street, while the request sends the *Selected names; the two sets match only when
			// they were last set together by a confirm or the address extra.
			formResult.nameForm = nameForm;
			formResult.phoneForm = phoneForm;
			formResult.provinceReceived = provinceReceived;
			formResult.cityReceived = cityReceived;
			formResult.areaReceived = areaReceived;
			formResult.streatReceived = addressForm;
			formResult.submitDate = DateUtils.currentDate();
			formResultDecor = new DataClassDecorator<FormResultID>(formResult);
			submitResult = formResultDecor.commit(getApplicationContext(), new DataClass.NetParams() {

				@Override
				public String[] getNetParams() {
					return new String[] { nameForm, phoneForm, provinceSelected, citySelected, areaSelected,
							addressForm };
				}

			});
			// Only a successful commit is saved to the local database; submitStatus records the
			// outcome on the object either way.
			formResult.submitStatus = submitResult;
			if (submitResult) {
				formResult.saveToDB(getApplicationContext());
			}

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			submitBtn.setEnabled(true);
			if (submitResult) {
				showToastMsg("寄件申请提交成功！\n受理单号：" + formResult.tag + ",请到历史运单内进行查询！");
			} else {
				// On failure, a non-empty message from the response head is shown in place of the
				// generic text.
				if ((formResultDecor.returnHead != null && formResultDecor.returnHead.showMsg != null)
						&& (!"".equals(formResultDecor.returnHead.showMsg))) {
					showToastMsg(formResultDecor.returnHead.showMsg);
				} else {
					showToastMsg("提交失败!");
				}

			}
		}


	}

	@Override
	protected void setlayoutBackGround() {
		findViewById(R.id.alrinor_content_view).setBackgroundResource(BgUtils.decodeBgRes(false));
	}
}
