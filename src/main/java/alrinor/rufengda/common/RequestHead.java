/*
 * Keeps one shared head that HttpRequest serialises into every request; init fills the user id and
 * version name, and setScreenSize fills the display size. Until both have run, requests go out
 * with null strings and zero sizes.
 */
package alrinor.rufengda.common;

import android.content.Context;

import alrinor.rufengda.AlrinorPreferences;
import alrinor.rufengda.util.AppUtil;

/**
 * 每次请求发送的头信息 (mobileHead)
 */
public class RequestHead {
	private static final RequestHead HEAD = new RequestHead();

	private String uuid;
	private String versionName;
	private int screenWidth;
	private int screenHeight;

	public static void init(Context context) {
		HEAD.uuid = AlrinorPreferences.getUserUUID(context);
		try {
			HEAD.versionName = AppUtil.getVersionName(context);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/** 由 AppUtil.initMachineInfo 记录屏幕尺寸 */
	public static void setScreenSize(int width, int height) {
		HEAD.screenWidth = width;
		HEAD.screenHeight = height;
	}

	public static RequestHead getHead() {
		return HEAD;
	}
}
