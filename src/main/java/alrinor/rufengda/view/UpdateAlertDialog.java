/*
 * Builds and drives the app-update dialog from the clientUpdate part of a NewReturnHead. init must
 * run before show, because it sets the layout, texts and listeners, while the constructor only
 * creates an empty Dialog. The left button hands clientUpdate to the UpdateCallback, while
 * updateApp starts DownloadTask, which saves the file under external storage, shows percent
 * progress and on success dismisses the dialog and installs the APK. Failures travel through the
 * Handler to the UI thread, which shows a toast and restores the buttons. In forced mode the
 * dialog cannot be cancelled and the right button exits the app.
 */
package alrinor.rufengda.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import alrinor.rufengda.R;
import alrinor.rufengda.AlrinorPreferences;
import alrinor.rufengda.common.Logger;
import alrinor.rufengda.common.NewReturnHead;
import alrinor.rufengda.common.UpdateReceiver;
import alrinor.rufengda.util.AppUtil;
import alrinor.rufengda.util.FileDownloader_DirectDownload;

public class UpdateAlertDialog implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * The only message code the handler acts on; the toast text travels in msg.obj.
	 */
	private static final int MSG_WHAT_DOWNLOAD_ERR = 1;

	private Dialog updateDialog;
	private Button rightBtn, leftBtn;
	private CheckBox shownCheckBox;
	private RelativeLayout updateLL;
	private ProgressBar updateProgressBar;
	private TextView updateProgressTV;
	private DownloadTask downloadTask;
	private LayoutInflater inflater;
	private NewReturnHead returnHead;
	boolean isForce;
	private UpdateCallback update;
	private Context ctx;
	private int progress;
	/**
	 * Created inside doInBackground, so it stays null until the download thread runs; the cancel
	 * paths check for null first.
	 */
	private FileDownloader_DirectDownload downloader_DirectDownload;

	public UpdateAlertDialog(Context ctx) {
		this.ctx = ctx;
		this.updateDialog = new Dialog(ctx, R.style.AlrinorUpdateDialog);
		inflater = LayoutInflater.from(ctx);
	}

	/**
	 * A null returnHead returns before anything is set up, so the dialog has no content and the
	 * view fields stay null.
	 */
	public void init(NewReturnHead returnHead, UpdateCallback update) {
		if (returnHead == null) {
			return;
		}
		this.returnHead = returnHead;
		this.update = update;

		// The force flag is compared without regard to case, so any casing of
		// UpdateReceiver.UPDATE_STRING_FLAG turns on forced mode.
		isForce = UpdateReceiver.UPDATE_STRING_FLAG.equalsIgnoreCase(returnHead.clientUpdate.isForce);
		updateDialog.setContentView(R.layout.update_dialog_center_view);
		ImageView ic = (ImageView) updateDialog.findViewById(R.id.update_icon);
		TextView title = (TextView) updateDialog
				.findViewById(R.id.update_head_title);
		ic.setImageResource(android.R.drawable.ic_dialog_alert);
		title.setText(isForce ? getString(R.string.update_title_force)
				: getString(R.string.update_title));
		TextView titleTextView = (TextView) updateDialog
				.findViewById(R.id.update_title);
		TextView tv = (TextView) updateDialog
				.findViewById(R.id.update_app_center_text);
		if (returnHead.clientUpdate.remark == null
				|| "".equals(returnHead.clientUpdate.remark)) {
			tv.setText("新版本修改了部分显示界面。");
		} else {
			// Both the ASCII ':;' and the full-width '：；' separators become line breaks, so 'a:;b'
			// is shown as a and b on two lines.
			tv.setText(returnHead.clientUpdate.remark.replace(":;", "\n")
					.replace("：；", "\n"));
		}
		leftBtn = (Button) updateDialog.findViewById(R.id.update_left_btn);
		rightBtn = (Button) updateDialog.findViewById(R.id.update_right_btn);
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		shownCheckBox = (CheckBox) updateDialog.findViewById(R.id.shownCheckBox);
		shownCheckBox.setOnCheckedChangeListener(this);
		updateLL = (RelativeLayout) updateDialog.findViewById(R.id.update_ll);
		updateProgressBar = (ProgressBar) updateDialog
				.findViewById(R.id.progress);
		updateProgressTV = (TextView) updateDialog
				.findViewById(R.id.loadPercent);
		if (isForce) {
			leftBtn.setText(R.string.update_positive_button_force);
			rightBtn.setText(R.string.update_negative_button_force);
			shownCheckBox.setVisibility(View.GONE);
			titleTextView.setText(new StringBuilder(
					getString(R.string.update_version_prefix))
					.append(returnHead.clientUpdate.versionId)
					.append(getString(R.string.update_warning_force))
					.toString());
		} else {
			titleTextView.setText(new StringBuilder(
					getString(R.string.update_version_prefix))
					.append(returnHead.clientUpdate.versionId).toString());
			leftBtn.setText(R.string.update_positive_button);
			rightBtn.setText(R.string.update_negative_button);
			shownCheckBox.setVisibility(View.VISIBLE);
			// Only the optional dialog gets this listener: dismissing it by back key, outside
			// touch or code cancels a running task and sets the downloader's isCanceled flag.
			updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if (downloadTask != null
							&& downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
						downloadTask.cancel(true);
						// Null until the download thread has created the downloader.
						if (downloader_DirectDownload != null) {
							downloader_DirectDownload.isCanceled = true;
						}
					}
				}
			});
		}
		// Forced mode blocks the back key and outside touches, leaving only the two buttons to
		// close the dialog.
		updateDialog.setCancelable(!isForce);
		updateDialog.setCanceledOnTouchOutside(!isForce);
		// A system alert window type lets the dialog appear even when ctx is not an Activity;
		// Android requires the overlay permission for this type.
		updateDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
	}

	public void show() {
		Logger.d(UpdateReceiver.TAG, "显示对话框");
		if (updateDialog != null) {
			updateDialog.show();
		}
	}

	public String getString(int id) {
		return ctx.getString(id);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The box means do not show again, so the stored flag is its inverse: checked stores
		// false.
		AlrinorPreferences.setShownUpdateDialog(ctx, !isChecked);
		Logger.d("Test", isChecked ? "不再提示已选中" : "不再提示未选中");
	}

	public Dialog getDialog() {
		return updateDialog;
	}

	/**
	 * A null or empty URL is only logged; the dialog stays as it is and no progress area appears.
	 */
	public void updateApp() {
		if (returnHead.clientUpdate.downloadUrl == null
				|| "".equals(returnHead.clientUpdate.downloadUrl)) {
			Logger.e("update", "升级失败！APK下载地址为空");
		} else {
			downloadTask = new DownloadTask();
			downloadTask.execute(returnHead.clientUpdate.downloadUrl);
		}
	}

	public class DownloadTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			Log.d("Test", "apkupdate Url=" + params[0]);
			downloadApk(params[0]);
			// Success and failure are both reported from inside downloadApk, so the returned value
			// carries nothing.
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Runs on the UI thread, so the views can be changed directly; values[0] is a percent
			// from 0 to 100.
			int prog = values[0];
			updateProgressBar.setProgress(prog);
			updateProgressTV.setText(new StringBuilder(String.valueOf(prog))
					.append("%").toString());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, showing the progress area and disabling
			// the update button so a second download cannot be started.
			downloadBegining();

		}

		private void downloadApk(String downloadUrl) {
			try {
				File savePath = new File(Environment
						.getExternalStorageDirectory(), "/alrinor_app/download");
				if (!savePath.exists()) {
					savePath.mkdirs();
				}
				// Assigned on the background thread while the cancel paths read it on the UI
				// thread, which is why they check for null.
				downloader_DirectDownload = new FileDownloader_DirectDownload();
				downloader_DirectDownload.directDownload(downloadUrl,
						new FileDownloader_DirectDownload.DownloadProgressListener() {

							@Override
							public void onDownloadSize(int size) {
								// Float math keeps fractions: 512 bytes of a 2048-byte file gives
								// 0.25 * 100 = 25, whereas int division would stay 0 until the
								// end.
								progress = (int) (size * 1.0f
										/ downloader_DirectDownload.fileSize * 100);
								publishProgress(progress);
							}
						}, savePath, ".apk");
				// isFinished false means the download returned without completing, for example
				// after cancellation, and is reported like an error.
				if (downloader_DirectDownload.isFinished) {
					publishProgress(100);
					downloadFinish();
				} else {
					// Views may not be touched from this background thread, so the error goes to
					// the handler instead.
					Message msg = handler.obtainMessage();
					msg.what = MSG_WHAT_DOWNLOAD_ERR;
					msg.obj = "未完成更新！";
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Message msg = handler.obtainMessage();
				msg.what = MSG_WHAT_DOWNLOAD_ERR;
				msg.obj = "下载错误···请重试！";
				handler.sendMessage(msg);
			}
		}
	}

	private void downloadBegining() {
		updateLL.setVisibility(View.VISIBLE);
		enableUpdateBtn(false);
		if (!isForce) {
			updateDialog.setCanceledOnTouchOutside(false);
			rightBtn.setText("取消");
		}
	}

	/**
	 * Created with the object and bound to the Looper of the constructing thread, so the dialog
	 * must be built on the UI thread for error messages to reach the views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_WHAT_DOWNLOAD_ERR:
				String text = (String) msg.obj;
				Toast.makeText(ctx, text, Toast.LENGTH_LONG).show();
				downloadErr();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Dismisses first, then passes the downloaded saveFile to AppUtil.installApk.
	 */
	public void downloadFinish() {
		if (updateDialog.isShowing()) {
			updateDialog.dismiss();
		}
		AppUtil.installApk(ctx, downloader_DirectDownload.saveFile);
	}

	/**
	 * Hides the progress area and re-enables the update button so the user can try again.
	 */
	public void downloadErr() {
		updateLL.setVisibility(View.GONE);
		enableUpdateBtn(true);
	}

	public void enableUpdateBtn(boolean enable) {
		leftBtn.setEnabled(enable);
	}

	@Override
	public void onClick(View v) {
		int btnId = v.getId();
		Logger.d("update", ((Button) v).getText().toString());
		// In forced mode the right button dismisses the dialog and exits the app through
		// AppUtil.exit.
		if (isForce) {
			switch (btnId) {
			case R.id.update_right_btn:
				updateDialog.dismiss();
				AppUtil.exit(ctx);
				break;
			}
		} else {
			if (btnId == R.id.update_right_btn) {
				updateDialog.dismiss();
				if (downloadTask != null
						&& downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
					downloadTask.cancel(true);
					if (downloader_DirectDownload != null) {
						downloader_DirectDownload.isCanceled = true;
					}
					// Cleared so a later updateApp builds a fresh task, since an AsyncTask can
					// execute only once.
					downloadTask = null;

				}
			}
		}
		// In either mode the left button only forwards clientUpdate to the callback; this method
		// starts no download itself.
		if (btnId == R.id.update_left_btn) {
			if (update != null) {
				update.update(returnHead.clientUpdate);
			}
		}
	}

	/**
	 * Receives the clientUpdate when the user presses the update button.
	 */
	public static interface UpdateCallback {
		public void update(NewReturnHead.ClientUpdate update);
	}
}
