/*
 * Provides small helpers around the platform: recording the screen size for the request head,
 * reading the version name, starting a call or an APK install, and broadcasting the exit action
 * that each AlrinorBroadcastReceiver answers by finishing its activity.
 */
package alrinor.rufengda.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.File;

import alrinor.rufengda.Alrinor;
import alrinor.rufengda.common.RequestHead;

/**
 * 应用相关的工具方法
 */
public class AppUtil {

	/** 记录屏幕尺寸，供请求头使用 */
	public static void initMachineInfo(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// Needs an Activity for its window, and the pixels stored are those of the current
		// orientation.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		RequestHead.setScreenSize(dm.widthPixels, dm.heightPixels);
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// Wrapped as unchecked so callers need not declare it; RequestHead.init catches it.
			throw new RuntimeException("无法获取版本号", e);
		}
	}

	/** 拨打电话 */
	public static void callNum(Context context, String num) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num));
		// NEW_TASK lets a non-Activity context start the call, and ACTION_CALL dials straight away
		// rather than opening the dialer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 安装 apk */
	public static void installApk(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 退出程序：通知所有页面关闭 */
	public static void exit(Context context) {
		context.sendBroadcast(new Intent(Alrinor.EXITACTION));
	}
}
