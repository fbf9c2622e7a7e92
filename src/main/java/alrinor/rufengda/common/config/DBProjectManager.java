/*
 * Creates and drops the local order-history table; creation uses "if not exists", so it can run on
 * every open without error.
 */
package alrinor.rufengda.common.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 本项目的数据表: 历史寄件单 alrinor_order
 */
public class DBProjectManager {

	public static final String TABLE_ORDER = "alrinor_order";

	public static void createTables(SQLiteDatabase db, Context ctx) {
		// order_id is unique, so the same order id cannot be stored in two rows.
		db.execSQL("create table if not exists " + TABLE_ORDER
				+ "(_id integer primary key autoincrement, order_id text unique, userName text, userPhone text,"
				+ " province text, city text, area text, address text, submit_status text, submit_date text)");
	}

	public static void dropTables(SQLiteDatabase db) {
		db.execSQL("drop table if exists " + TABLE_ORDER);
	}
}
