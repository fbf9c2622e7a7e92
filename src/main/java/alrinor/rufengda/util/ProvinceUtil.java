/*
 * Maps a position index to one of the raw resource files in R.raw and opens it as a stream.
 * getCityIps calls getRawConfig, which only delegates to getRawCFileName, whose switch holds the
 * whole index-to-resource table; positions 0 to 33 each have their own file and 99 falls back to
 * R.raw.beijing.
 */
package alrinor.rufengda.util;

import android.content.Context;
import android.widget.Toast;

import java.io.InputStream;

import alrinor.rufengda.R;

/**
 * 
 * 类描述 ： 省份工具类
 */
public class ProvinceUtil {
	


	/**
	 * 根据设定的省或自治区或直辖市返回对应的原始资源流
	 * 
	 * @param context（上下文环境）
	 * @param sheng（省份位置）
	 * @return
	 */
	public static InputStream getCityIps(Context context ,int sheng) {
		 // Stays null when opening fails, so callers receive null rather than an exception and
		 // must check for it before reading.
		 InputStream inputStream = null;
		try {
			// An unmatched position makes getRawConfig return 0, which is never a valid resource
			// id, so openRawResource throws and the catch shows the toast instead.
			inputStream = context.getResources().openRawResource(getRawConfig(sheng));
		} catch (Exception e) {
			Toast.makeText(context, "获取流失败", Toast.LENGTH_LONG).show();
		}
		return inputStream;
	}

	/**
	 * 获取省对应的资源id
	 * @param postion
	 * @return
	 */
	public static int getRawConfig(int postion ) {
		// Gives the same result as getRawCFileName for every position, including 0 for unlisted
		// ones.
		return getRawCFileName(postion);
	}


	/**
	 * 根据选择框位置 获取对应的资源id
	 * @param postion 
	 * @return R.raw......
	 */
	public static int getRawCFileName(int postion) {
		// Any position not listed, such as -1 or 34, skips every case and returns this 0.
		int cfileName = 0;
		switch (postion) {
		case 0:
			cfileName = R.raw.beijing;
			break;
		case 1:
			cfileName = R.raw.shanghai;
			break;
		case 2:
			cfileName = R.raw.tianjin;
			break;
		case 3:
			cfileName = R.raw.chongqing;
			break;
		case 4:
			cfileName = R.raw.hebei;
			break;
		case 5:
			cfileName = R.raw.shan1xi;
			break;
		case 6:
			cfileName = R.raw.neimenggu;
			break;
		case 7:
			cfileName = R.raw.liaoning;
			break;
		case 8:
			cfileName = R.raw.jilin;
			break;
		case 9:
			cfileName = R.raw.heilongjiang;
			break;
		case 10:
			cfileName = R.raw.jiangsu;
			break;
		case 11:
			cfileName = R.raw.zhejiang;
			break;
		case 12:
			cfileName = R.raw.anhui;
			break;
		case 13:
			cfileName = R.raw.fujian;
			break;
		case 14:
			cfileName = R.raw.jiangxi;
			break;
		case 15:
			cfileName = R.raw.shandong;
			break;
		case 16:
			cfileName = R.raw.henan;
			break;
		case 17:
			cfileName = R.raw.hubei;
			break;
		case 18:
			cfileName = R.raw.hunan;
			break;
		case 19:
			cfileName = R.raw.guangdong;
			break;
		case 20:
			cfileName = R.raw.guangxi;
			break;
		case 21:
			cfileName = R.raw.hainan;
			break;
		case 22:
			cfileName = R.raw.sichuan;
			break;
		case 23:
			cfileName = R.raw.guizhou;
			break;
		case 24:
			cfileName = R.raw.yunnan;
			break;
		case 25:
			cfileName = R.raw.xizang;
			break;
		case 26:
			cfileName = R.raw.shan3xi;
			break;
		case 27:
			cfileName = R.raw.gansu;
			break;
		case 28:
			cfileName = R.raw.qinghai;
			break;
		case 29:
			cfileName = R.raw.ningxia;
			break;
		case 30:
			cfileName = R.raw.xinjiang;
			break;
		case 31:
			cfileName = R.raw.taiwan;
			break;
		case 32:
			cfileName = R.raw.xianggang;
			break;
		case 33:
			cfileName = R.raw.aomen;
			break;
		// Example: position 99 and position 0 both return R.raw.beijing, while 5 returns
		// R.raw.shan1xi and 26 returns R.raw.shan3xi.
		case 99:			//默认使用北京的数据
			cfileName = R.raw.beijing;
			break;
		}
		return cfileName;
	}



}
