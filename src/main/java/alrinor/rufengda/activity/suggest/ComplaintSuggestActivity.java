/*
 * A feedback form screen that collects a type, name, phone number, email, tracking number and
 * feedback text and submits them in the background. findView wires the views and the submit
 * button; a click runs checkNull and then checkPattern, hides the keyboard, disables the button
 * and starts SubmitTask with six trimmed strings. SubmitTask shows a cancelable progress dialog
 * whose cancel message reaches the handler, which cancels the task if it is still running. The
 * button is re-enabled either when the task ends or when it is cancelled, and the screen closes
 * only after a successful commit.
 */
package alrinor.rufengda.activity.suggest;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Pattern;

import alrinor.rufengda.R;
import alrinor.rufengda.common.BasicActivity;
import alrinor.rufengda.common.DataClass;
import alrinor.rufengda.common.DataClassDecorator;
import alrinor.rufengda.dataclass.Suggest;
import alrinor.rufengda.util.BgUtils;

public class ComplaintSuggestActivity extends BasicActivity implements
		View.OnClickListener {

	private Spinner typeSpinner;

	private EditText nameText;

	private EditText phoneNumberText;

	private EditText emailText;

	private EditText expressNumberText;

	private EditText feedbackContentText;

	private Button submitBtn;

	/**
	 * The selected index, not the label, is sent, so the order of these entries fixes the type
	 * codes: the third entry goes out as "2".
	 */
	private static final String[] spinnerTypes = { "建议", "投诉", "表扬" };

	private static final int SUBMITTASK_CANCEL = 1;

	private InputMethodManager inputMethodManager;

	private SubmitTask submitTask;

	private static final String successTip = "您的投诉&建议，提交成功！多谢您的参与，我们会尽快了解及处理您的问题。";

	/**
	 * Runs on the UI thread when the progress dialog is cancelled by the user; only a task still
	 * in RUNNING state is cancelled, so a finished task is left alone.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUBMITTASK_CANCEL:
				// 根据状态决定是否取消任务
				if (null != submitTask) {
					if (submitTask.getStatus() == AsyncTask.Status.RUNNING) {
						submitTask.cancel(true);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void setlayout() {
		setContentView(R.layout.activity_complaint_suggest);
	}

	@Override
	protected void findView() {
		setTitle("投诉与建议");
		setLeftVisible(true);
		setLeftOnClick(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		typeSpinner = (Spinner) this.findViewById(R.id.typeSpinner);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, spinnerTypes);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The selected view can be null, so the white text color is applied only when a
				// view is present.
				TextView tv = (TextView) view;
				if (tv != null) {
					tv.setTextColor(Color.WHITE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		typeSpinner.setAdapter(adapter);

		nameText = (EditText) this.findViewById(R.id.name);
		phoneNumberText = (EditText) this.findViewById(R.id.phoneNumber);
		emailText = (EditText) this.findViewById(R.id.email);
		expressNumberText = (EditText) this.findViewById(R.id.expressNumber);
		feedbackContentText = (EditText) this
				.findViewById(R.id.feedBackContent);

		submitBtn = (Button) this.findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(this);
	}

	@Override
	protected void getIntentParams() {
	}

	@Override
	protected void setPageCode() {
	}

	@Override
	protected void prepareData() {
	}

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}

		switch (v.getId()) {
		case R.id.submitBtn:
			// Both checks show their own toast on failure; the && short-circuit means a blank
			// email gets the "fill in" message, not the format message.
			if (checkNull() && checkPattern()) {
				// 隐藏输入法
				if (inputMethodManager != null && feedbackContentText != null) {
					inputMethodManager.hideSoftInputFromWindow(
							feedbackContentText.getWindowToken(), 0);
				}
				// 设置提交按钮不可再用，直到获得相应
				setSubmitBtnEnabled(false);
				submitTask = new SubmitTask();
				// The order of these six values is the order the commit receives them through
				// getNetParams, so adding or moving a field changes what each position means on
				// the server side.
				submitTask
						.execute(typeSpinner.getSelectedItemPosition() + "",
								nameText.getText().toString().trim(),
								phoneNumberText.getText().toString().trim(),
								emailText.getText().toString().trim(),
								expressNumberText.getText().toString().trim(),
								feedbackContentText.getText().toString().trim());
			}
			break;
		}
	}

	private class SubmitTask extends AsyncTask<String, Void, Boolean> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(ComplaintSuggestActivity.this);
			progressDialog.setMessage("正在提交···");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			Message msg = handler.obtainMessage();
			msg.what = SUBMITTASK_CANCEL;
			// Sent through the handler when the dialog is cancelled, which links the back key or
			// an outside tap to task cancellation.
			progressDialog.setCancelMessage(msg);
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(final String... params) {
			DataClassDecorator<Suggest> dcd = new DataClassDecorator<Suggest>(
					new Suggest());
			return dcd.commit(new DataClass.NetParams() {
				@Override
				public String[] getNetParams() {
					return params;
				}
			});
		}

		/**
		 * Not called after a cancel; in that case onCancelled re-enables the button instead.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			setSubmitBtnEnabled(true);

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (result) {
				notifyUserByToast(successTip);
				// Closes the screen only on success, so after a failure the form keeps what the
				// user typed and can be submitted again.
				finish();
			} else {
				notifyUserByToast("提交失败···");
			}
		}

		protected void onCancelled() {
			super.onCancelled();
			setSubmitBtnEnabled(true);
		}

	}

	private void setSubmitBtnEnabled(boolean enabled) {
		if (submitBtn != null) {
			submitBtn.setEnabled(enabled);
		}
	}

	private boolean checkPattern() {
		if (emailText != null) {
			String email = emailText.getText().toString().trim();
			if (!checkIsNull(email)) {
				String format = "^[\\w-]+(\\.[\\w-]+)*@[\\w-]+(\\.[\\w-]+)+$";
				boolean result = Pattern.matches(format, email);
				if (result) {
					return true;
				}
			}
		}
		Toast.makeText(this, "请输入有效的邮箱地址", Toast.LENGTH_LONG).show();
		return false;
	}

	/**
	 * Fields are checked in screen order and only the first empty one is reported; a field whose
	 * view is missing is skipped.
	 */
	private boolean checkNull() {
		if (nameText != null) {
			String name = nameText.getText().toString();
			if (checkIsNull(name)) {
				Toast.makeText(this, "请填写 姓名", Toast.LENGTH_LONG).show();
				return false;
			}
		}

		if (phoneNumberText != null) {
			String phoneNumber = phoneNumberText.getText().toString();
			if (checkIsNull(phoneNumber)) {
				Toast.makeText(this, "请填写 手机号", Toast.LENGTH_LONG).show();
				return false;
			}
		}

		if (emailText != null) {
			String email = emailText.getText().toString();
			if (checkIsNull(email)) {
				Toast.makeText(this, "请填写 email", Toast.LENGTH_LONG).show();
				return false;
			}
		}

		if (feedbackContentText != null) {
			String feedbackContent = feedbackContentText.getText().toString();
			if (checkIsNull(feedbackContent)) {
				Toast.makeText(this, "请填写 反馈内容", Toast.LENGTH_LONG).show();
				return false;
			}
		}
		return true;
	}

	private boolean checkIsNull(String str) {
		// Text made only of whitespace counts as empty.
		if (str == null || "".equals(str.trim()))
			return true;
		return false;
	}

	private void notifyUserByToast(String content) {
		Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void setlayoutBackGround() {
		View view = findViewById(R.id.bg);
		view.setBackgroundResource(BgUtils.decodeBgRes(false));
	}
}
