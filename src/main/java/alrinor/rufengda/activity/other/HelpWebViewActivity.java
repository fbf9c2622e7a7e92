/*
 * Shows one HTML page, named by the intent extra WEBVIEW_HTML_NAME_KEY, in a WebView while a
 * progress dialog is up. findView sets the title, shows the dialog and enables JavaScript. It then
 * posts the page load to the handler, whose DISSMISS_PROGRESSDIALOG message closes the dialog.
 */
package alrinor.rufengda.activity.other;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import alrinor.rufengda.R;
import alrinor.rufengda.common.BasicActivity;

public class HelpWebViewActivity extends BasicActivity {
	private static final int DISSMISS_PROGRESSDIALOG = 1;
	
	private WebView webView;
	private ProgressDialog progressDialog;
	
	/**
	 * Created on the main thread, so both the posted load and the dismiss message run there, in
	 * the order they were queued.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DISSMISS_PROGRESSDIALOG:
				progressDialog.dismiss();
				break;
			}
		}
		
	};
	
	@Override
	protected void getIntentParams() {
		
	}

	@Override
	protected void setlayoutBackGround() {
	}

	@Override
	protected void findView() {
		setTitle("合作企业");
		setLeftVisible(true);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中...");
		progressDialog.show();
		
		webView = (WebView) findViewById(R.id.webView);
		webView.setBackgroundColor(Color.WHITE);
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		
		//获取传递过来的参数
		Bundle bundle = getIntent().getExtras();
		// With no extras there is no page name, so the dialog is dismissed before finishing and
		// does not outlive the activity's window.
		if(bundle == null){
			Toast.makeText(this, "运行错误", Toast.LENGTH_LONG).show();
			progressDialog.dismiss();
			finish();
			return;
		}
		final String htmlName = bundle.getString(WEBVIEW_HTML_NAME_KEY);
		
		// WebView methods must be called on the UI thread, so the load is posted to the handler.
		handler.post(new Runnable(){
			public void run() {
				try {
					// The URL is WEBVIEW_HTML_URL_DIR followed by the page name. loadUrl starts
					// the load and returns, so the dialog closes without waiting for the page to
					// finish rendering.
					webView.loadUrl(WEBVIEW_HTML_URL_DIR + htmlName);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Sent after loadUrl returns, or after it throws.
					handler.sendEmptyMessage(DISSMISS_PROGRESSDIALOG);
				}
			}
		});
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void prepareData() {
		
	}

	@Override
	protected void setlayout() {
		setContentView(R.layout.webview);
	}

	@Override
	protected void setPageCode() {
		
	}
}
