/*
 * A list row view for one delivery history record. The constructor inflates the row layout into
 * this LinearLayout and caches its child views. The caller then fills the text fields through the
 * setters and wires the submit and delete buttons. Each button carries a tag object, so one click
 * listener shared by many rows can read the tag to learn which record was clicked.
 */
package alrinor.rufengda.activity.shake;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import alrinor.rufengda.R;

public class DeliveryHistoryItem extends LinearLayout {

	private TextView orderIdTv, orderStatusTv;
	private TextView orderDateTv;
	private TextView orderUserNameTv;
	private TextView orderUserPhoneTv;
	private TextView orderUserAreaTv;
	private TextView orderUserAddressTv;
	private Button submitBtn, delBtn;

	public DeliveryHistoryItem(Context context) {
		super(context);
		// Rows inside an AbsListView need AbsListView layout params. These make the row span the
		// list's width and take only its content's height.
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));

		// Inflating with this as the root attaches the layout's views directly under this
		// LinearLayout, so findView has to run afterwards for its lookups to find them.
		View.inflate(context, R.layout.listview_delivery_history_item, this);
		findView();
	}

	private void findView() {
		orderIdTv = (TextView) findViewById(R.id.order_id_tv);
		orderStatusTv = (TextView) findViewById(R.id.order_status_tv);
		orderDateTv = (TextView) findViewById(R.id.order_date_tv);
		orderUserNameTv = (TextView) findViewById(R.id.order_username_tv);
		orderUserPhoneTv = (TextView) findViewById(R.id.order_userphone_tv);
		orderUserAreaTv = (TextView) findViewById(R.id.order_userarea_tv);
		orderUserAddressTv = (TextView) findViewById(R.id.order_useraddress_tv);
		submitBtn = (Button) findViewById(R.id.history_submit_btn);
		delBtn = (Button) findViewById(R.id.history_del_btn);
	}

	/**
	 * The tag is stored on the button itself, so a listener shared across rows reads it back with
	 * v.getTag() to find this row's record.
	 */
	public void setSubmitBtnListener(OnClickListener listener,
			Object submitObj) {
		submitBtn.setOnClickListener(listener);
		submitBtn.setTag(submitObj);
	}

	public void setDelBtnListener(OnClickListener listener, Object delObj) {
		delBtn.setOnClickListener(listener);
		delBtn.setTag(delObj);
	}

	public void setOrderIdTv(String orderId) {
		this.orderIdTv.setText(orderId);
	}

	public void setOrderStatusTv(String orderStatus) {
		this.orderStatusTv.setText(orderStatus);
	}

	public void setOrderDateTv(String orderDate) {
		this.orderDateTv.setText(orderDate);
	}

	public void setOrderUserNameTv(String orderUserName) {
		this.orderUserNameTv.setText(orderUserName);
	}

	public void setOrderUserPhoneTv(String orderUserPhone) {
		this.orderUserPhoneTv.setText(orderUserPhone);
	}

	public void setOrderUserAreaTv(String orderUserArea) {
		this.orderUserAreaTv.setText(orderUserArea);
	}

	public void setOrderUserAddressTv(String orderUserAddress) {
		this.orderUserAddressTv.setText(orderUserAddress);
	}
}
