package alrinor.rufengda.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.List;

/**
 * abstract class of LocalStrategy
 * <ul>
 * <li>use interface Query,Querys :
 * <ul>
 * <li> Query: will return Java bean</li>
 * <li> Querys: will return a Collection of beans</li>
 * </ul>
 * </li>
 * <li>
 * This class must be used with {@link #initDBHelper(Context)}</li>
 * <br>
 * 关于特殊的LocalStrategy，编程实现需要注意的： <li> 涉及到数据库的 查询等操作，应该调用
 * {@link #getContext()}，而不是{@link #initDBHelper(Context)}方法里面的参数 </li>
 * @param <T> 保存在缓存中的类型
 * @param <V> 获取的结果所对应的类型
 */
public abstract class LocalStrategy<T,V> {
	private Context ctx;
	private DBOpenHelper dbOpenHelper;

	public LocalStrategy(T e) {
	}
	public interface Query<V> {
		V doByCursor(Cursor c);
		String getSQL();
		String[] getArgs();
	}
	public interface Querys<V>{
		List<V> doByCursor(Cursor c);
		String getSQL();
		String[] getArgs();
	}

	/**
	 * 初始化操作，用于添加该类型所支持的保存方式。 <li>
	 * 该方法的初始化内容为：申请dbOpenHelper，如果对该类型的,需要在子类里面将其初始化</li>
	 * 
	 * @param ctx
	 */
	public void initDBHelper(Context ctx) {
		// The helper is fetched only once; later calls only replace the context.
		if (dbOpenHelper==null) {
			dbOpenHelper = DBOpenHelper.getDBOpenHelper(ctx);
		}
		this.ctx = ctx;
	}
	/**
	 * 在{@link #initDBHelper(Context)}初始化DB后，返回 dbOpenHelper 对象，供调用
	 * @return
	 */
	public DBOpenHelper getDBHelper(){
		if (dbOpenHelper==null) {
			// This is thrown when the helper is used before initDBHelper.
			throw new AlrinorException("dbOpenHelper未初始化，还未调用initDBHelper方法 ");
		}
		return dbOpenHelper;
	}

	public Context getContext() {
		return ctx;
	}

	/**
	 * 将该类型保存到数据库的方法。
	 */
	public abstract void saveToDB();

	/**
	 * 将该类型从数据库删除
	 */
	public abstract void deleteFromDB();

	/**
	 * 将该类型从数据库更新
	 */
	public abstract void updateToDB();

	/**
	 * 通过条件查询
	 */
	public abstract void findFromDB();

	/**
	 * 执行一条写操作的 SQL 语句，异常时打印并抛出
	 */
	protected void executeSQL(String sql, Object[] args) {
		// Write errors are printed and passed on, so DataClass.saveToDB and deleteFromDB report
		// them as false.
		try {
			SQLiteDatabase mDB = getDBHelper().getWritableDatabase();
			mDB.execSQL(sql, args);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 执行查询并由 query 将游标转换为单个结果，出错时返回 null
	 */
	protected V rawQuery(Query<V> query) {
		Cursor cursor=null;
		V result=null;
		try {
			SQLiteDatabase mDB = getDBHelper().getReadableDatabase();
			cursor=mDB.rawQuery(query.getSQL(), query.getArgs());
			result=query.doByCursor(cursor);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// The cursor is closed even if doByCursor throws, so doByCursor must not keep the
			// cursor.
			if (cursor!=null) {
				cursor.close();
			}
		}
		// null means either an error or that doByCursor itself returned null.
		if (result==null) {
			Log.d("rawQuery", "return null");
		}
		return result;
	}
	/**
	 * 执行查询并由 querys 将游标转换为结果列表，出错时返回 null
	 */
	protected List<V> allQuery(Querys<V> querys) {
		Cursor cursor=null;
		List<V> result=null;
		try {
			SQLiteDatabase mDB = getDBHelper().getReadableDatabase();
			cursor=mDB.rawQuery(querys.getSQL(), querys.getArgs());
			result=querys.doByCursor(cursor);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor!=null) {
				Log.d("allQuery", "cursor is close!");
				cursor.close();
			}
		}
		// null signals an error, which is distinct from any empty list doByCursor returns.
		return result;
	}

	protected void close(){
		getDBHelper().close();
	}
}
