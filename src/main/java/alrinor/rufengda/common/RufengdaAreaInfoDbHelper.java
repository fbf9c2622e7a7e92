/*
 * Opens the bundled area database by file name at version 1. Because the callbacks are empty, a
 * missing file would be created as an empty database with no tables, so the copy must happen
 * before first use.
 */
package alrinor.rufengda.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 地区信息数据库, SplashActivity.initDb 从 R.raw.rufengda_areainfo 拷贝而来, 这里不建表也不升级
 */
public class RufengdaAreaInfoDbHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "rufengda_areainfo.db";
	private static final int VERSION = 1;

	public RufengdaAreaInfoDbHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
