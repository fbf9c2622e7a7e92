/*
 * Two static file helpers: one formats a byte count as KB or MB rounded to two decimals, the other
 * copies a stream into an existing file.
 */
package alrinor.rufengda.util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileUtil {
	
	/**
	 * 功   能：将文件大小转化为KB或者MB
	 * @param sizeint
	 * @return
	 */
	public static String sizeToKorM(int sizeint){
		String returnstr = null;
		float sizefloat = sizeint;
		float onem = 1024f * 1024f;
		// Exactly 1048576 bytes still takes the KB branch and gives "1024.0KB"; 1536 gives "1.5KB"
		// and 3145728 gives "3.0MB".
		if(sizefloat <= onem){//文件大小小于或等于1MB
			Float k = sizefloat / 1024f;
			float k1 = Math.round(k * 100f) / 100f;//精确到小数点后两位
			returnstr = k1 + "KB";
		}else{//文件大小大于1MB
			Float m = sizefloat / onem;
			float m1 = Math.round(m * 100f) / 100f;//精确到小数点后两位
			returnstr = m1 + "MB";
		}
		return returnstr;
	}
	/**
	 * 功  能：将一个文件拷贝到另一个文件中
	 * 参  数：
	 *        ips：被拷贝的文件
	 *        	
	 * @param ips
	 * @param destFile
	 */
	public static void copyFile(InputStream ips,File destFile){
		// The target must already exist, or a RuntimeException is thrown before anything is read.
		// Its content is overwritten rather than appended, and errors during the copy are only
		// printed.
		if(!destFile.exists()){
			throw new RuntimeException("目标文件不存在");
		}
		try {
			FileOutputStream fos = new FileOutputStream(destFile);
			byte[] bytes = new byte[512];
			long length = 0;
			int len = 0;
			while((len = ips.read(bytes)) != -1){
				fos.write(bytes, 0, len);
				length += len;
			}
			Log.d("copy", "拷贝大小为："+length);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		} 
	} 
	
}
