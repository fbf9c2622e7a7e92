/*
 * Pages through locally stored orders and queries their state. getOrderByPage loads a page via
 * FormListDBManager and records the page number and whether more pages follow, and the net
 * strategy posts through OrderStateQueryNetManager. The forms field is read from and written to
 * the "listTag" key.
 */
package alrinor.rufengda.dataclass;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import alrinor.rufengda.common.DataClass;
import alrinor.rufengda.common.HttpRequest;
import alrinor.rufengda.db.impl.FormListDBManager;
import alrinor.rufengda.net.impl.OrderStateQueryNetManager;

/**
 * 历史寄件单列表: a page of local order ids, then the orders as the server reports them.
 */
public class FormList extends DataClass implements DataClass.DataIncrease {

	@Expose
	@SerializedName("listTag")
	public List<FormResultID> forms = new ArrayList<FormResultID>();

	public void setList(List<FormResultID> list) {
		// forms is never left null, since a null list becomes an empty one.
		forms = list == null ? new ArrayList<FormResultID>() : list;
	}

	/**
	 * 读取本地第 page 页的运单号, 并记下页码和是否还有下一页
	 */
	public void getOrderByPage(int page, Context ctx) {
		// The cast holds only while the FormListDBManager from setDefaultLocalStrategy is the
		// local strategy.
		FormListDBManager manager = (FormListDBManager) getLocalStrategy(ctx);
		// The result of findFromDB is stored as the has-more flag.
		ifmore = manager.findFromDB(page);
		curPageNum = page;
	}

	@Override
	public int getCurPageNum() {
		return curPageNum;
	}

	@Override
	public void setCurPageNum(int i) {
		curPageNum = i;
	}

	@Override
	public boolean ifMore() {
		return ifmore;
	}

	@Override
	public void setIfMore(boolean ifmore) {
		this.ifmore = ifmore;
	}

	@Override
	public void setDefaultNetStrategy() {
		initDefaultNetStrategy(new HttpRequest(new OrderStateQueryNetManager()));
	}

	@Override
	public void setDefaultParser() {

	}

	@Override
	public void setDefaultLocalStrategy() {
		initDefaultLocalStrategy(new FormListDBManager(this));
	}

	@Override
	public boolean copy(DataClass valueClass) {
		// Goes through setList, so a reply without listTag leaves an empty list.
		setList(((FormList) valueClass).forms);
		return true;
	}

}
