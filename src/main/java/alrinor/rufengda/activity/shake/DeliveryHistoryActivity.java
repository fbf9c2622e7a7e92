/*
 * Lists the user's submitted delivery orders page by page and lets each one be resubmitted or
 * deleted. A load starts from a fresh FormList and takes the next page through getOrderByPage. It
 * then sends that page's tag values in one network request that refreshes the same FormList, whose
 * forms are appended to DeliveryHistoryAdapter; a list footer repeats this fetch for further
 * pages. Deleting removes the row at once but only queues the form in deletedForms;
 * deleteLocalOrderTask removes it from the database at the start of the next load or when the
 * activity is destroyed. A successful SubmitFormTask reloads the list from a fresh FormList.
 */
package alrinor.rufengda.activity.shake;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import alrinor.rufengda.R;
import alrinor.rufengda.common.BasicActivity;
import alrinor.rufengda.common.DataClass;
import alrinor.rufengda.common.DataClassDecorator;
import alrinor.rufengda.common.Logger;
import alrinor.rufengda.dataclass.FormList;
import alrinor.rufengda.dataclass.FormResultID;
import alrinor.rufengda.util.BgUtils;

/**
 * 派件历史记录界面
 * 
 * 1. 订单状态 - 提交 - 删除 2. 重复提交 3. 分页
 * 
 */

public class DeliveryHistoryActivity extends BasicActivity implements
		View.OnClickListener {

	private ListView historyListView;

	private FormList formList;
	/**
	 * The form whose submit or delete button was pressed last; the delete dialog's text, its
	 * confirm handler and SubmitFormTask all read it.
	 */
	private FormResultID curFormResultIDClicked;
	/**
	 * Forms removed from the list but still in the database, waiting for deleteLocalOrderTask.
	 */
	private ArrayList<FormResultID> deletedForms;

	private LinearLayout emptyLayout;
	private DeliveryHistoryAdapter adapter;

	private RelativeLayout footView;
	private ProgressDialog dialog;

	private final int ID_SUBMIT_DIALOG = 1;
	private final int ID_DELETE_DIALOG = 2;

	@Override
	protected void setlayout() {
		setContentView(R.layout.activity_delivery_history);
	}

	@Override
	protected void findView() {
		setLeftVisible(true);
		setTitle("历史记录");

		emptyLayout = (LinearLayout) findViewById(R.id.emptyLayout);

		adapter = new DeliveryHistoryAdapter(this);

		historyListView = (ListView) findViewById(R.id.deliveryHistory_lv);
		deletedForms = new ArrayList<FormResultID>();
		dialog = new ProgressDialog(this);
		dialog.setMessage("订单提交中...");
	}

	@Override
	protected void getIntentParams() {

	}

	@Override
	protected void setPageCode() {

	}

	@Override
	protected void prepareData() {

		prepareData(new DataTask() {

			private boolean haveData = false;

			@Override
			public void showErr() {
				showToastMsg("数据加载失败");
				// Every load asks for curPageNum + 1, so lowering the counter after a failure
				// changes which page the next load requests.
				formList.setCurPageNum(formList.getCurPageNum() - 1);
			}

			@Override
			public void showData() {

				// haveData is set in doInBackground; false means the page read locally was empty,
				// and then no network request was made.
				if (!haveData) {

					setNoMsgView("暂无信息");
				} else {
					// haveData was true, so forms is empty here only if the network refresh left
					// it empty.
					if (formList.forms.size() == 0) {
						showToastMsg("没有获取到网络数据");
					} else {
						adapter.addAll(formList.forms);
						historyListView.setVisibility(View.VISIBLE);
					}
					showPageView();
				}
			}

			@Override
			public void onPreExecute() {
				historyListView.setVisibility(View.INVISIBLE);
				// Replacing the FormList and clearing the adapter restarts paging, which is how a
				// successful submit reloads the whole list.
				formList = new FormList();
				adapter.removeAll();
			}

			@Override
			public boolean doInBackground() {

				boolean result = true;

				// 删除本地数据 deleted local orders
				new deleteLocalOrderTask().doInBackground();

				// The pending deletions above run synchronously, because doInBackground is called
				// directly rather than through execute. Deleted forms are therefore gone from the
				// database before this page is read.
				formList.getOrderByPage(formList.getCurPageNum() + 1,
						getApplicationContext());

				if (formList.forms.size() != 0) {

					haveData = true;

				} else {

					haveData = false;
					// An empty page still returns true, so the load counts as successful and
					// showData shows the empty view.
					return result;
				}

				final ArrayList<String> orderIds = new ArrayList<String>();
				for (FormResultID formResultId : formList.forms) {
					orderIds.add(formResultId.tag);
				}
				Logger.i("test", "历史记录请求页码=" + formList.getCurPageNum());
				Logger.i("test", "历史记录请求数量=" + orderIds.size());

				DataClassDecorator<FormList> dataClassDecorator = new DataClassDecorator<FormList>(
						formList);
				result = dataClassDecorator.getDataClassFromNet(
						new DataClass.NetParams() {
							@Override
							public String[][] getNetParamsForJson() {
								// All tags go as one string array inside the JSON parameters, one
								// request per page; a page with three orders sends a single array
								// of three tags.
								return new String[][] { orderIds
										.toArray(new String[orderIds.size()]) };
							}
						}, getApplicationContext());

				return result;
			}
		});

	}

	/**
	 * 改变页面视图
	 */
	protected void showPageView() {

		// The footer is attached only while FormList reports more pages and no footer is present
		// yet.
		if (formList.ifMore() && historyListView.getFooterViewsCount() <= 0) {

			footView = getListFooterView(new onFooterClick() {

				@Override
				public void showErr() {
					Toast.makeText(getApplicationContext(), "更新失败，请稍后再试！",
							Toast.LENGTH_LONG).show();
					// The same page-counter rollback as after a failed first load.
					formList.setCurPageNum(formList.getCurPageNum() - 1);
				}

				@Override
				public void notifyChanged() {
					// Appends the newly fetched page and drops the footer once no further page
					// exists.
					adapter.addAll(formList.forms);
					if (!formList.ifMore()) {
						historyListView.removeFooterView(footView);
					}
				}

				@Override
				public boolean doInThread() {

					// Repeats the first load's fetch, but without flushing deletions or clearing
					// the list.
					formList.getOrderByPage(formList.getCurPageNum() + 1,
							getApplicationContext());

					final ArrayList<String> orderIds = new ArrayList<String>();
					for (FormResultID formResultId : formList.forms) {
						orderIds.add(formResultId.tag);
					}
					Logger.i("test", "历史记录请求页码=" + formList.getCurPageNum());
					Logger.i("test", "历史记录请求数量=" + orderIds.size());

					DataClassDecorator<FormList> dataClassDecorator = new DataClassDecorator<FormList>(
							formList);
					boolean result = dataClassDecorator.getDataClassFromNet(
							new DataClass.NetParams() {
								@Override
								public String[][] getNetParamsForJson() {
									return new String[][] { orderIds
											.toArray(new String[orderIds.size()]) };
								}
							}, getApplicationContext());

					return result;
				}
			});

			historyListView.addFooterView(footView);
		}

		// Removes a footer left over from an earlier load when the refreshed FormList has no more
		// pages.
		if (!formList.ifMore() && historyListView.getFooterViewsCount() > 0) {
			historyListView.removeFooterView(footView);
		}

		// The adapter is set after the footer changes; older Android releases accept addFooterView
		// only before setAdapter.
		historyListView.setAdapter(adapter);

	}

	/**
	 * 加载空视图
	 * 
	 * @param nomsgtext
	 */
	private void setNoMsgView(String nomsgtext) {
		View view = getLayoutInflater().inflate(R.layout.no_msg, null);
		TextView noMsgText = (TextView) view.findViewById(R.id.nomsg_text);// 在复用的布局中标示ID
		noMsgText.setTextColor(Color.WHITE);
		noMsgText.setText(nomsgtext);
		LinearLayout.LayoutParams floatParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(floatParams);// 对LayOut进行整体的一个设置

		emptyLayout.setVisibility(View.VISIBLE);
		// Clearing first keeps repeated calls from stacking several empty-state views.
		emptyLayout.removeAllViews();
		emptyLayout.addView(view);// 添加空view
	}

	@Override
	protected void setlayoutBackGround() {
		findViewById(R.id.alrinor_content_view).setBackgroundResource(
				BgUtils.decodeBgRes(false));
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.history_submit_btn:
			// Each button carries its FormResultID as the view tag. Submit starts at once, while
			// delete first asks for confirmation.
			curFormResultIDClicked = (FormResultID) v.getTag();
			new SubmitFormTask().execute();
			break;
		case R.id.history_del_btn:
			curFormResultIDClicked = (FormResultID) v.getTag();
			showDialog(ID_DELETE_DIALOG);
			break;
		}
	}

	/**
	 * 设置删除对话框的提示信息
	 */
	protected void onPrepareDialog(int id, Dialog dialog) {
		// showDialog reuses the dialog that onCreateDialog builds once, so the order id in the
		// message is refreshed here each time it is shown.
		switch (id) {
		case ID_DELETE_DIALOG:
			((AlertDialog) dialog).setMessage("您确定删除运单："
					+ curFormResultIDClicked.fetchOrderId + "信息？");
			break;
		}
		super.onPrepareDialog(id, dialog);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		AlertDialog.Builder builder;
		switch (id) {
		case ID_DELETE_DIALOG:
			builder = new AlertDialog.Builder(this);
			builder.setTitle("确定删除？");
			builder.setMessage("");

			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only the on-screen row goes now; the form is queued so that
							// deleteLocalOrderTask removes it from the database later.
							deletedForms.add(curFormResultIDClicked);
							if (adapter
									.deleteOrder(curFormResultIDClicked.fetchOrderId)) {
								showToastMsg("删除成功!");
							}
							// Removing the last row switches to the empty view.
							if (adapter.getCount() == 0) {
								setNoMsgView("暂无信息");
								historyListView.setVisibility(View.INVISIBLE);
							}
						}
					});

			builder.setNegativeButton("取消", null);
			dialog = builder.create();
			dialog.setCanceledOnTouchOutside(true);
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Flushes deletions queued since the last load.
		new deleteLocalOrderTask().execute();
	}

	public class SubmitFormTask extends AsyncTask<Void, Integer, Void> {

		private DataClassDecorator<FormResultID> formResultDecor;
		private boolean submitResult;

		@Override
		protected void onPreExecute() {
			// This is the activity's progress dialog with the submitting message.
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// submit to net
			formResultDecor = new DataClassDecorator<FormResultID>(
					curFormResultIDClicked);
			submitResult = formResultDecor.commit(getApplicationContext(),
					new DataClass.NetParams() {

						@Override
						public String[] getNetParams() {
							// The six fields are sent in a fixed order: name, phone, province,
							// city, area, street.
							return new String[] {
									curFormResultIDClicked.nameForm,
									curFormResultIDClicked.phoneForm,
									curFormResultIDClicked.provinceReceived,
									curFormResultIDClicked.cityReceived,
									curFormResultIDClicked.areaReceived,
									curFormResultIDClicked.streatReceived };
						}
					});
			// The outcome is stored on the form, and only a successful submit is written back to
			// the database.
			curFormResultIDClicked.submitStatus = submitResult;
			if (submitResult) {
				curFormResultIDClicked.saveToDB(getApplicationContext());
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			dialog.dismiss();

			if (submitResult) {
				showToastMsg("寄件申请提交成功！受理单号："
						+ curFormResultIDClicked.tag);
				prepareData();

			} else if (formResultDecor.returnHead != null && formResultDecor.returnHead.showMsg != null
					&& !"".equals(formResultDecor.returnHead.showMsg)) {
				// A non-empty message from the response head is preferred over the generic failure
				// text.
				showToastMsg(formResultDecor.returnHead.showMsg);
			}else{
				showToastMsg("提交失败!");
			}
		}
	}

	public class deleteLocalOrderTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Runs both inline at the start of each load and through execute from onDestroy;
			// clearing afterwards keeps a form from being deleted twice.
			for (FormResultID formResultID : deletedForms) {
				formResultID.deleteFromDB(getApplicationContext());
			}
			deletedForms.clear();
			return null;
		}
	}

}
