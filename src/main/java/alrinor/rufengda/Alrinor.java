/*
 * Holds the app-wide action names, the location key, the order-history page size and the weight
 * choices. When the process starts, it registers an UpdateReceiver for the update action on the
 * application context, where the receiver stays for the life of the process.
 */
package alrinor.rufengda;

import android.app.Application;
import android.content.IntentFilter;

import alrinor.rufengda.common.UpdateReceiver;

/**
 * 应用程序类：全局常量，并注册软件升级广播
 */
public class Alrinor extends Application {
	public static final String UPDATE_ACTION = "alrinor.rufengda.action.UPDATE";
	public static final String EXITACTION = "alrinor.rufengda.action.EXIT";
	public static final String LOGOUTACTION = "alrinor.rufengda.action.LOGOUT";
	/** 地址解析服务的 key */
	public static final String LOCATION_KEY = "rufengda_location_key";
	public static final int ORDER_HISTORY_PAGE_SIZE = 10;

	/** 重量选项 (kg) */
	public static String[] getWeightStringL() {
		// Builds a new array on each call, so a caller may change it without affecting other
		// callers.
		return new String[] { "0.5", "1", "1.5", "2", "3", "5", "10", "20" };
	}

	@Override
	public void onCreate() {
		super.onCreate();
		getApplicationContext().registerReceiver(new UpdateReceiver(this),
				new IntentFilter(UPDATE_ACTION));
	}
}
