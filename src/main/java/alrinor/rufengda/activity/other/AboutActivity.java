/*
 * Shows the about screen: the app version from AppUtil and a button that dials the service number.
 */
package alrinor.rufengda.activity.other;

import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import alrinor.rufengda.R;
import alrinor.rufengda.common.BasicActivity;
import alrinor.rufengda.util.AppUtil;
import alrinor.rufengda.util.BgUtils;

public class AboutActivity extends BasicActivity {

	private CharSequence versionName;
	private TextView versionNameTextView;
	
	private String rufengdaServicePhoneNumber = "4000000000";

	@Override
	protected void setlayout() {
		// 去除标题栏, 并设置成全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.about);
	}
	
	@Override
	protected void getIntentParams() {
	}

	@Override
	protected void findView() {
		versionNameTextView = (TextView) findViewById(R.id.about_versionName);
		try {
			// If the version lookup throws a RuntimeException, the label falls back to "最新版", so
			// it is always filled.
			versionName = AppUtil.getVersionName(this);
		} catch (RuntimeException e) {
			e.printStackTrace();
			versionName = "最新版";
		}
		versionNameTextView.setText("Beta版本：" + versionName);
		
		
		ImageButton callServiceBtn = (ImageButton) findViewById(R.id.call_service_btn);
		callServiceBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//拨打电话
				Toast.makeText(AboutActivity.this, rufengdaServicePhoneNumber, Toast.LENGTH_LONG).show();
				// The number is first shown in a toast, then handed to AppUtil.callNum.
				AppUtil.callNum(AboutActivity.this, rufengdaServicePhoneNumber);
			}
		});
	}

	@Override
	protected void setlayoutBackGround() {
		// The background drawable is chosen by BgUtils.decodeBgRes(false).
		findViewById(R.id.bg).setBackgroundResource(BgUtils.decodeBgRes(false));
	}

	@Override
	protected void setPageCode() {
	}

	@Override
	protected void prepareData() {
	}
}
