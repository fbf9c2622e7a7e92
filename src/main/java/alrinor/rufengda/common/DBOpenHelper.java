/*
 * Single shared SQLiteOpenHelper for the app database. It hands table creation and removal to
 * DBProjectManager. When the schema version rises, it drops the tables and recreates them rather
 * than migrating, so stored rows do not survive the upgrade.
 */
package alrinor.rufengda.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import alrinor.rufengda.common.config.DBProjectManager;

/**
 * <b>说明</b>  数据库管理类 主要完成数据库的创建 以及升级
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    // 数据库版本
    private static final int version = 24;

    // 数据库名称
    private static final String db_name = "alrinor_rufengda.db";

    private Context ctx;

    private static final String TAG = DBOpenHelper.class.getSimpleName();

    // 单例
    private static volatile DBOpenHelper dbOpenHelper;

    private DBOpenHelper(Context context) {
        super(context, db_name, null, version);
        ctx = context;
    }

    /**
     * Double-checked locking on a volatile field creates one helper per process. The first
     * caller's context is kept, and contexts from later calls are ignored.
     */
    public static DBOpenHelper getDBOpenHelper(Context context) {
        if (dbOpenHelper == null) {
            synchronized (DBOpenHelper.class) {
                if (dbOpenHelper == null) {
                    dbOpenHelper = new DBOpenHelper(context);
                }
            }
        }
        return dbOpenHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drop runs before the create so that creation does not meet tables that already
        // exist.
        if (newVersion > oldVersion) {
            // dropTables方法要放到前面
            dropTables(db);
            // createTables 方法
            createTables(db);
            Logger
                    .d(
                            TAG,
                            TAG
                                    + " onUpgrade() 数据库升级，数据结构重新创建完毕.");
        }
    }

    private void dropTables(SQLiteDatabase db) {
        DBProjectManager.dropTables(db);
    }

    private void createTables(SQLiteDatabase db) {
        DBProjectManager.createTables(db, ctx);
    }
}
