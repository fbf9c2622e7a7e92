/*
 * Writes or deletes one order row in the alrinor_order table for a single FormResultID, through
 * the executeSQL helper of LocalStrategy. saveToDB stores the form fields together with the submit
 * status and date; findFromDB and updateToDB do nothing.
 */
package alrinor.rufengda.db.impl;

import alrinor.rufengda.common.LocalStrategy;
import alrinor.rufengda.dataclass.FormResultID;

public class FormDBManager extends LocalStrategy<FormResultID,FormResultID>
{

	private FormResultID formResultID;
	
	public FormDBManager(FormResultID t) {
		super(t);
		formResultID = t;
	}

	@Override
	public void saveToDB() {
		// "insert or replace" overwrites a row that conflicts on a unique key instead of failing;
		// the argument order below must match the column list.
		String sql = "insert or replace into " +
					 "alrinor_order(order_id,userName,userPhone,province,city,area,address,submit_status,submit_date) " +
					 "values(?,?,?,?,?,?,?,?,?)";
		Object[] args = new Object[]{
								formResultID.tag,
								formResultID.nameForm,
								formResultID.phoneForm,
								formResultID.provinceReceived,
								formResultID.cityReceived,
								formResultID.areaReceived,
								formResultID.streatReceived,
								formResultID.submitStatus,
								formResultID.submitDate
								};
		executeSQL(sql, args);
	}
	
	@Override
	public void findFromDB()
	{
	}

	@Override
	public void deleteFromDB() {
		String sql = "delete from alrinor_order where order_id=?";
		// The row is matched on fetchOrderId, while saveToDB writes the tag field into order_id.
		Object[] argsObjects = new Object[] {formResultID.fetchOrderId};
		executeSQL(sql, argsObjects);
	}

	@Override
	public void updateToDB() {
		
	}

}
