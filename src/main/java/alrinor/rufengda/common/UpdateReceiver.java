/*
 * Receives the update broadcast whose extras carry a NewReturnHead under KEY_UPDATE_HEAD, primes
 * an UpdateAlertDialog with it and decides whether to show it. The dialog is shown when the stored
 * user preference allows it. Otherwise it is shown only if the update's isForce equals "Y",
 * ignoring case. In both cases checkSoftState must also pass. The receiver acts as its dialog's
 * UpdateCallback, and update forwards to the dialog's updateApp.
 */
package alrinor.rufengda.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import alrinor.rufengda.AlrinorPreferences;
import alrinor.rufengda.activity.ActivityStateList;
import alrinor.rufengda.view.UpdateAlertDialog;

/**
 * 软件升级监听 extends broadcastReceiver
 */
public class UpdateReceiver extends BroadcastReceiver implements UpdateAlertDialog.UpdateCallback {
	public static final String KEY_CAN_UPDATE = "canUpdate";
	public static final String KEY_UPDATE_HEAD = "returnHead";
	public static final String UPDATE_STRING_FLAG = "Y";
	public static final String TAG = UpdateReceiver.class.getSimpleName();
	private UpdateAlertDialog updateDialog;
	private Context ctx;
	private boolean isForce;
	private boolean userWish;

	public UpdateReceiver(Context context) {
		super();
		this.ctx = context;
		updateDialog = new UpdateAlertDialog(ctx);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.d(TAG, "收到广播Action=" + intent.getAction());
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			NewReturnHead returnHead = (NewReturnHead) bundle
					.getSerializable(KEY_UPDATE_HEAD);
			updateDialog.init(returnHead, this);
			// Requires the head and its clientUpdate to be present; DataClassDecorator only sends
			// the broadcast when clientUpdate is non-null.
			isForce = UPDATE_STRING_FLAG
					.equalsIgnoreCase(returnHead.clientUpdate.isForce);
			userWish = AlrinorPreferences.isShownUpdateDialog(ctx);

			showUpdateDialog();
			Logger.i(TAG, "isForce=" + isForce + ";userWish=" + userWish);
		}

	}

	/**
	 * 显示 升级提示对话框
	 */
	private void showUpdateDialog() {
		if (userWish) {
			if (checkSoftState()) {// dialog is showing or stack activity is
									// changed.
				updateDialog.show();
			}
		} else {
			if (isForce) {
				if (checkSoftState()) {// dialog is showing or stack activity is
										// changed.
					updateDialog.show();
				}
			}
		}
	}

	/**
	 * 检查dialog 是否在显示。
	 * 
	 * @return 对话框未显示且有处于前台的 activity 时返回 true
	 */
	private boolean checkSoftState() {

		if (updateDialog
				.getDialog().isShowing()) {
			return false;
		}

		ArrayList<ActivityStateList.ActivityState> list = ActivityStateList.getStateList();

		int size = list.size();
		Logger.d(TAG, "ActivityStateList.toStateString()="
				+ ActivityStateList.toStateString());
		if (size > 0) {
			// The last entry counts as the newest activity. If it is paused, true is returned only
			// when some earlier entry is not paused: [running, paused] gives true, [paused,
			// paused] gives false.
			if (list.get(size - 1).isPause) {
				for (int i = size - 1; i >= 0; i--) {
					if (!list.get(i).isPause) {
						return true;
					}
				}
				// stack activity has not changed.
				return false;

			}
			// 用户继续在app里面进行操作,
			return true;
		} else {
			// With no recorded activity, the dialog is not shown.
			return false;
		}
	}

	@Override
	public void update(NewReturnHead.ClientUpdate update) {
		updateDialog.updateApp();

	}

}
