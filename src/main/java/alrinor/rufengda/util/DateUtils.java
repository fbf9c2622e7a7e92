/*
 * Formats and parses dates in the default pattern, creating a SimpleDateFormat on each call so
 * that none is shared between threads; parse failures give null, and a null date formats as "".
 */
package alrinor.rufengda.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils {
	public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static String currentDate() {
		return format(new Date(), DEFAULT_PATTERN);
	}

	public static Date parseDate(String date) {
		try {
			return new SimpleDateFormat(DEFAULT_PATTERN).parse(date);
		} catch (Exception e) {
			return null;
		}
	}

	public static String format(Date date, String pattern) {
		return date == null ? "" : new SimpleDateFormat(pattern).format(date);
	}
}
