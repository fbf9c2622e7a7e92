/*
 * Closes the one activity it was built with when an exit or logout broadcast arrives, and ignores
 * any other action; the activity must register it for those actions itself.
 */
package alrinor.rufengda.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import alrinor.rufengda.Alrinor;

/**
 * 收到退出或注销广播时关闭页面
 */
public class AlrinorBroadcastReceiver extends BroadcastReceiver {
	private Activity activity;

	public AlrinorBroadcastReceiver(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Alrinor.EXITACTION.equals(action) || Alrinor.LOGOUTACTION.equals(action)) {
			activity.finish();
		}
	}
}
