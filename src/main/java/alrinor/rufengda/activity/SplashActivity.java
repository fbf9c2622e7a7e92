/*
 * Shows a full-screen splash screen while a background AsyncTask prepares the app, then opens
 * IndexActivity. Each onResume starts a fresh InitAppTask. The task copies the bundled area
 * database on first install and checks the network. When the device is online, it also sets up
 * request data and pulls a newer area list. The task sends status codes to the handler, which
 * swaps the loading text on the main thread; LOADING_ENTER makes it leave for the home page.
 * Without a network, a dialog offers wireless settings or exit and no entry is scheduled, and
 * coming back from settings resumes the activity and runs the task again.
 */
package alrinor.rufengda.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import alrinor.rufengda.R;
import alrinor.rufengda.AlrinorPreferences;
import alrinor.rufengda.common.BasicActivity;
import alrinor.rufengda.common.DataClass;
import alrinor.rufengda.common.DataClassDecorator;
import alrinor.rufengda.common.Logger;
import alrinor.rufengda.common.RequestHead;
import alrinor.rufengda.common.AlrinorException;
import alrinor.rufengda.dataclass.AreaInfo;
import alrinor.rufengda.db.impl.AreaInfoUtil;
import alrinor.rufengda.util.AppUtil;
import alrinor.rufengda.util.FileUtil;
import alrinor.rufengda.util.NetWorkInfo;

public class SplashActivity extends BasicActivity {
	private static final String TAG = "SplashActivity";
	private static final int LOADING_ENTER = 200;// 进入应用的引导页 会发送这个标志
	private static final int LOADING_INIT_DATABASE = 1; // 初始化数据库
	private static final int LOADING_CHECK_NET = 2; // 检查网络连接
	private static final int LOADING_INIT_MACHINE = 3;// 获取机器的内部标记
	private static final int CHECK_RUFENGDA_AREAINFO = 4;// 检查地区信息版本
	private static final int UPDATE_RUFENGDA_AREAINFO = 5;// 更新地区信息列表

	private static final int DIALOG_OPEN_NETSETTINGS = 1;

	private TextView loadingTv;
	private InitAppTask initAppTask;

	/**
	 * Built during construction on the main thread, so messages sent from doInBackground reach the
	 * TextView on the UI thread. Most status codes are sent with a 1500 ms delay, so a label can
	 * show after its step has already finished.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADING_ENTER:
				enter();
				break;
			case LOADING_INIT_DATABASE:
				loadingTv.setText("初始化数据库中...");
				break;
			case LOADING_CHECK_NET:
				loadingTv.setText("检查网络中...");
				break;
			case LOADING_INIT_MACHINE:
				loadingTv.setText("初始化设备信息...");
				break;
			case CHECK_RUFENGDA_AREAINFO:
				loadingTv.setText("检查地区信息版本...");
				break;
			case UPDATE_RUFENGDA_AREAINFO:
				loadingTv.setText("更新本地地区信息...请稍候...");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void setlayout() {
		// 去除标题栏, 设置成全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash);
		AppUtil.initMachineInfo(this);
	}

	@Override
	protected void getIntentParams() {
	}

	@Override
	protected void findView() {
		loadingTv = (TextView) findViewById(R.id.loading_tv);
		loadingTv.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setlayoutBackGround() {
	}

	@Override
	protected void setPageCode() {
	}

	@Override
	protected void prepareData() {
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_OPEN_NETSETTINGS:
			dialog = new android.app.AlertDialog.Builder(this)
					.setTitle("无可用的网络连接！").setCancelable(false)
					.setMessage("目前没有可用的网络连接，请打开网络！")
					.setPositiveButton("设置网络", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent(
									Settings.ACTION_WIRELESS_SETTINGS);
							startActivity(intent);
						}
					}).setNegativeButton("退出", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).create();
			break;
		}
		return dialog;
	}

	public class InitAppTask extends AsyncTask<Object, Object, Object> {
		/**
		 * Written in doInBackground and read later in the main-thread callbacks, carrying the
		 * network result between them.
		 */
		private boolean netOk = false;

		@Override
		protected void onPostExecute(Object result) {
			if (netOk) {
				// Entry is scheduled only when the network was available, firing enter() 1500 ms
				// after the task ends. A new onResume removes it if it has not fired yet.
				handler.sendEmptyMessageDelayed(LOADING_ENTER, 1500);
			}
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			// values[0] is the phase code published by doInBackground; only LOADING_CHECK_NET is
			// acted on.
			Integer loadingPhase = (Integer) values[0];
			switch (loadingPhase) {
			case LOADING_CHECK_NET:
				if (!netOk)
					showDialog(DIALOG_OPEN_NETSETTINGS);
				break;
			}
		}

		@Override
		protected Object doInBackground(Object... params) {
			// The database copy runs first, whatever the network state. Machine data and the area
			// update need a connection and run only after checkNet succeeds.
			initDb();
			netOk = checkNet();
			if (!netOk) {
				publishProgress(LOADING_CHECK_NET);
			} else {
				initMachineData(); // 初始化机器标记
				updateRufengdaAreaInfo(); // 更新本地地区信息列表
			}
			return null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Any task still running is cancelled, and an enter still pending is dropped, before a
		// fresh one starts, so repeated resumes neither leave two init tasks going at once nor
		// open the home page twice.
		handler.removeMessages(LOADING_ENTER);
		if (initAppTask != null
				&& initAppTask.getStatus() == AsyncTask.Status.RUNNING)
			initAppTask.cancel(true);
		initAppTask = new InitAppTask();
		initAppTask.execute();
	}

	// ----------------------------------------------------------------------------
	private void enter() {
		// Both branches open the home page; only the log line differs.
		boolean firstRun = isFirstRun();
		if (firstRun) {
			Logger.d(TAG, "first");
			startAppHomeActivity();
		} else {
			Logger.d(TAG, "not first");
			startAppHomeActivity();
		}
	}

	private boolean isFirstRun() {
		return AlrinorPreferences.isFirst(this);
	}

	private void startAppHomeActivity() {
		Intent intent = new Intent(this, IndexActivity.class);
		startActivity(intent);
		// Finishing removes the splash from the back stack, so Back from the home page does not
		// return here.
		finish();
		Logger.d("guideTime",
				System.currentTimeMillis() + "; SplashActivity  finish()之后");
	}

	/**
	 * 从地区信息服务中获取数据更新本地地区信息数据库
	 */
	private void updateRufengdaAreaInfo() {
		handler.sendEmptyMessage(CHECK_RUFENGDA_AREAINFO);
		// The local version is the single request parameter. For example, a local version of 3 is
		// sent as "3", and the local list is rewritten only if the request succeeds and
		// hasNewVersion(3) is true.
		final int oldVersion = AreaInfoUtil.getAreaInfoVersion(this);
		AreaInfo areaInfo = new AreaInfo();
		DataClassDecorator<AreaInfo> dcd = new DataClassDecorator<AreaInfo>(
				areaInfo);
		boolean result = dcd.getDataClassFromNet(new DataClass.NetParams() {
			@Override
			public String[][] getNetParamsForJson() {
				return new String[][] { { oldVersion + "" } };
			}
		});
		if (result) {
			if (areaInfo.hasNewVersion(oldVersion)) {
				handler.sendEmptyMessage(UPDATE_RUFENGDA_AREAINFO);
				AreaInfoUtil.updateAreaList(this, areaInfo);
			}
		}
	}

	private void initDb() {
		// Guarded by a preference flag that is set only after the copy completes. If anything
		// throws before then, the flag stays false and the copy is tried again on the next launch.
		if (!AlrinorPreferences.isDBCopyed(getApplicationContext())) {
			handler.sendEmptyMessageDelayed(LOADING_INIT_DATABASE, 1500);
			boolean result = false;
			boolean isFolderCreated = true;
			String dbPath = getDatabasePath("rufengda_areainfo.db")
					.getAbsolutePath();
			// The folder is everything before the last '/', e.g.
			// ".../databases/rufengda_areainfo.db" gives ".../databases".
			String dbFolderPath = dbPath.substring(0, dbPath.lastIndexOf("/"));

			Logger.d("sql", dbPath);
			Logger.d("sql", dbFolderPath);

			File dbFolder = new File(dbFolderPath);
			File dbFile = new File(dbPath);

			// result ends true if the file already existed or was just created; an existing file
			// is overwritten by the raw resource below.
			result = dbFile.exists();
			if (!result) {
				if (!dbFolder.exists())
					isFolderCreated = dbFolder.mkdirs();
				if (isFolderCreated) {
					try {
						result = dbFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					Logger.d("sql", "数据库文件夹创建失败");
				}
			}
			// Reached when the folder could not be made or createNewFile returned false or threw;
			// the copy is then skipped.
			if (!result) {
				throw new AlrinorException("数据库文件不存在 并且 创建失败");
			}
			FileUtil.copyFile(
					getResources().openRawResource(
							R.raw.rufengda_areainfo), dbFile);
			AlrinorPreferences.setDBCopyed(getApplicationContext(), true);
			Logger.d("sql", "数据库拷贝完成");
		}
	}

	private void initMachineData() {
		handler.sendEmptyMessageDelayed(LOADING_INIT_MACHINE, 1500);
		RequestHead.init(getApplicationContext());
	}

	private boolean checkNet() {
		handler.sendEmptyMessageDelayed(LOADING_CHECK_NET, 1500);
		// The label update is delayed, but the availability check itself runs at once.
		return NetWorkInfo.isNetAvailable(this);
	}
}
