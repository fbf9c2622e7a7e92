/*
 * Loads saved order history from alrinor_order into a FormList. Each query goes through allQuery
 * with a Querys callback that supplies the SQL and arguments and turns the cursor into
 * FormResultID objects. findFromDB() loads every order with all its fields, newest submit date
 * first. findFromDB(int) loads one page of order ids, newest row first, and reports whether more
 * pages remain. Saving, deleting and updating do nothing here.
 */
package alrinor.rufengda.db.impl;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import alrinor.rufengda.Alrinor;
import alrinor.rufengda.common.LocalStrategy;
import alrinor.rufengda.dataclass.FormList;
import alrinor.rufengda.dataclass.FormResultID;
import alrinor.rufengda.util.DateUtils;

public class FormListDBManager extends LocalStrategy<FormList,FormResultID>{
	private FormList formList;
	
	public FormListDBManager(FormList t) {
		super(t);
		formList = t;
	}
	
	@Override
	public void saveToDB() {
	}

	@Override
	public void findFromDB() {
		// Newest submit_date comes first; rows with the same date are ordered by _id, newest
		// first.
		final String sql = "select order_id," +
						    "userName," +
						    "userPhone," +
						    "province," +
						    "city," +
						    "area," +
						    "address," +
						    "submit_status," +
						    "submit_date " +
					 "from alrinor_order " +
					 "order by submit_date desc,_id desc";
		List<FormResultID> os = allQuery(new Querys<FormResultID>() {
			
			@Override
			public String getSQL() {
				return sql;
			}
			
			@Override
			public String[] getArgs() {
				return null;
			}
			
			@Override
			public List<FormResultID> doByCursor(Cursor cursor) {
				List<FormResultID> msList = new ArrayList<FormResultID>();
				try {
					while (cursor.moveToNext()) {
						FormResultID formResultID = new FormResultID();
						 formResultID.tag = cursor.getString(cursor.getColumnIndex("order_id"));
						 // Only the stored text "1" counts as submitted; any other value, null
						 // included, gives false.
						 formResultID.submitStatus = "1".equals(cursor.getString(cursor.getColumnIndex("submit_status")));
						 // The stored date text is parsed and reformatted as, for example,
						 // "2015年03月07日" for display.
						 formResultID.submitDate = DateUtils.format(DateUtils.parseDate(cursor.getString(cursor.getColumnIndex("submit_date"))), "yyyy年MM月dd日");
						 formResultID.nameForm = cursor.getString(cursor.getColumnIndex("userName"));
						 formResultID.phoneForm = cursor.getString(cursor.getColumnIndex("userPhone"));
						 formResultID.provinceReceived = cursor.getString(cursor.getColumnIndex("province"));
						 formResultID.cityReceived = cursor.getString(cursor.getColumnIndex("city"));
						 formResultID.areaReceived = cursor.getString(cursor.getColumnIndex("area"));
						 formResultID.streatReceived = cursor.getString(cursor.getColumnIndex("address"));
						 
						 msList.add(formResultID);
					}
				} catch (Exception e) {
					// A failure on one row stops the loop, and the rows read so far are still
					// returned.
					e.printStackTrace();
				}
				return msList;
			}
		});
		// A null result leaves the FormList's earlier contents unchanged.
		if(os != null)
			formList.setList(os);
	}

	/**
	 * 历史记录的分页查询
	 * @return 是否还有下一页
	 */
	public boolean findFromDB(final int page)
	{
		String sql = "select order_id from alrinor_order order by _id desc limit "+Alrinor.ORDER_HISTORY_PAGE_SIZE+" offset ";
		// With page size N, page 3 gives "limit N offset 2N", so it skips the first two pages.
		sql = sql + ((page-1)*Alrinor.ORDER_HISTORY_PAGE_SIZE);
		final String pageSql = sql;
		List<FormResultID> os = allQuery(new Querys<FormResultID>() {
			
			@Override
			public String getSQL() {
				return pageSql;
			}
			
			@Override
			public String[] getArgs() {
				return null;
			}
			
			@Override
			public List<FormResultID> doByCursor(Cursor cursor) {
				List<FormResultID> msList = new ArrayList<FormResultID>();
				try {
					while (cursor.moveToNext()) {
						FormResultID formResultID = new FormResultID();
						formResultID.tag = cursor.getString(cursor.getColumnIndex("order_id"));
						msList.add(formResultID);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return msList;
			}
		});
		
		if(os != null)
		{
			formList.setList(os);
		}
		// The total row count decides whether another page exists, and this query runs after the
		// page has been loaded.
		Cursor cursor = getDBHelper().getReadableDatabase().rawQuery("select count(*) as total from alrinor_order", null);
		boolean havaNext = false;
		if(cursor!=null&&cursor.moveToFirst())
		{
			int total = cursor.getInt(cursor.getColumnIndex("total"));
			// Example with N = 10: page 2 with 25 rows gives 25 > 20, so there is another page;
			// with 20 rows there is not.
			if(total>Alrinor.ORDER_HISTORY_PAGE_SIZE*page)
			{
				havaNext = true;
			}
		}
		if(cursor!=null)
			cursor.close();
		return havaNext;
	}
	
	@Override
	public void deleteFromDB() {
		
	}

	@Override
	public void updateToDB() {
		
	}

}
