/*
 * Finds the device position with the Baidu location client and turns it into an address for a
 * listener. requestLocation starts the client. The registered listener handles one result and
 * stops the client; on success it starts GetAddressTask, which reverse-geocodes the coordinates
 * off the UI thread and stores the parsed BaiduAddress in a shared field before onPostExecute
 * reports it. Every failure reaches OnCityListener with a null address, and success passes the
 * address with -1.
 */
package alrinor.rufengda.util;

import android.content.Context;
import android.os.AsyncTask;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import alrinor.rufengda.R;
import alrinor.rufengda.common.DataClass;
import alrinor.rufengda.common.Logger;
import alrinor.rufengda.dataclass.BaiduAddress;
import alrinor.rufengda.net.impl.BaiduGeocoderNetManager;

public class BaiduLocate {
	public LocationClient mLocationClient = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	public BaiduAddress baiduAddress = null;
	/**
	 * Numbers the lines written to location.txt. It is never reset, so numbering continues across
	 * requests on the same instance.
	 */
	int locationCount = 0;
	private Context context = null;
	private OnCityListener onCityListener = null;
	private String latitude;
	private String longitude;
	private String radius;

	public BaiduLocate(Context context) {
		this.context = context;
		mLocationClient = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");// 设置百度自身坐标系
		option.setPriority(2);// 设置网络优先
		option.setProdName(context.getString(R.string.app_name)); // 设置产品线名称,强烈建议您填写该参数
		// Whatever the scan interval, the listener stops the client after each non-null result, so
		// another result needs another requestLocation call.
		option.setScanSpan(1);// 定时定位
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(myListener);
	}

	private class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				locationFail(-1);
			} else {
				int errCode = location.getLocType();
				Logger.d("test", "定位 errCode=" + errCode);
				// Only codes 65 and 161 count as a usable position; any other code is passed
				// unchanged to the listener through locationFail.
				if (errCode == 65 || errCode == 161) {
					endRequestTime = System.currentTimeMillis();
					// Milliseconds since requestLocation, converted to seconds (1500 ms gives
					// 1.5). It is kept in a field so onPostExecute can add the geocoding time to
					// it.
					totalRequestTime = (endRequestTime - startRequestTime) * 1.0f / 1000f;
					Logger.d("shake", "获取经纬度花费时间=" + totalRequestTime);
					latitude = Double.toString(location.getLatitude());
					longitude = Double.toString(location.getLongitude());
					radius = Double.toString(location.getRadius());
					// The coordinates are passed as strings; BaiduGeocoderNetManager reads only
					// the first two, latitude then longitude.
					new GetAddressTask().execute(latitude, longitude, radius);
					StringBuilder stringBuilder = new StringBuilder();
					stringBuilder.append("定位 ");
					stringBuilder.append("纬度latitude=").append(latitude);
					stringBuilder.append(";经度longitude=").append(longitude);
					stringBuilder.append("\r\n");
					String locationString = stringBuilder.toString();
					Logger.d("shake", locationString);
					try {
						locationCount++;
						// Log输出并且在应用私有目录保存一份
						File file = new File(
								context.getFilesDir(),
								"location.txt");
						if (!file.exists()) {
							file.createNewFile();
						}
						// Opened in append mode, so each result adds one numbered line to
						// location.txt in the app's private files directory. An IOException is
						// only printed and does not affect the geocoding task already started.
						FileWriter fw = new FileWriter(file, true);
						fw.write(locationCount + " " + locationString);
						fw.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					// 经纬度获取失败
					locationFail(errCode);
				}
				mLocationClient.stop();
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			// A null POI result is reported as failure with -1; a non-null one only stops the
			// client.
			if (poiLocation == null) {
				locationFail(-1);
			} else {
				mLocationClient.stop();
			}
		}

	}

	public void requestLocation() {
		startRequestTime = System.currentTimeMillis();
		Logger.d("shake", "开始定位--------");
		mLocationClient.start();
		mLocationClient.requestLocation();
	}

	public void stop() {
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}

	public void setOnCityListener(OnCityListener onCityListener) {
		this.onCityListener = onCityListener;
	}

	public interface OnCityListener {
		/**
		 * @param address
		 *            address为有效值时表示定位成功，否则就是失败.
		 */
		void onCity(BaiduAddress address, int errorcode);
	}

	/**
	 * With no listener set, the failure is dropped silently.
	 */
	public void locationFail(int errCode) {
		if (onCityListener != null) {
			onCityListener.onCity(null, errCode);
		}

	}

	/**
	 * requestLocation and the location callback write these timing fields and onPostExecute reads
	 * them, so the printed totals assume one request at a time.
	 */
	long startRequestTime;
	long endRequestTime;
	float totalRequestTime;

	public class GetAddressTask extends AsyncTask<String, Integer, Void> {

		@Override
		protected Void doInBackground(final String... params) {
			BaiduHttpRequest httpRequest = new BaiduHttpRequest(
					new BaiduGeocoderNetManager(), new DataClass.NetParams() {
						@Override
						public String[] getNetParams() {
							return params;
						}
					});
			String baiduGeoInfo = httpRequest.getNetReturn();
			Logger.i("test", "解码地址返回信息 baiduGeoString= " + baiduGeoInfo);
			Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
					.create();

			// Because of excludeFieldsWithoutExposeAnnotation, Gson fills only fields marked
			// @Expose. A null response body makes fromJson return null, which onPostExecute treats
			// as failure.
			baiduAddress = gson.fromJson(baiduGeoInfo, BaiduAddress.class);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// An empty city name also counts as failure, so a geocode that finds no city is
			// reported with -1.
			if (baiduAddress == null
					|| "".equals(baiduAddress.result.addressComponent.city)) {
				locationFail(-1);
			} else {
				long endTime = System.currentTimeMillis();
				float interfaceTime = (endTime - endRequestTime) * 1.0f / 1000f;
				Logger.d("shake", "请求百度地址接口花费时间=" + interfaceTime);
				Logger.d("shake", "共花费时间=" + (totalRequestTime + interfaceTime));
				if (onCityListener != null) {
					// errcode参数无用
					onCityListener.onCity(baiduAddress, -1);
				}
			}
		}
	}

}
