/*
 * Runs the home screen where a tracking number is typed or scanned. findView registers the
 * activity with AutoCompleteAdapter.ChangeSubject, wires the buttons and fills an
 * AutoCompleteTextView from MyArrayList through an AutoCompleteAdapter built with an argument of
 * 5. onDestroy removes that registration again. Querying adds the trimmed number to the list,
 * rebuilds the adapter and opens ExpressTraceActivity for a result, while scanning opens
 * CaptureActivityPortrait, whose "result" text fills the field in onActivityResult. A size
 * listener on the root layout posts messages to a Handler that hides the menu table and shows the
 * suggestions when the layout shrinks, and restores the menu when it grows. The observer callbacks
 * reload the list and swap in a new adapter.
 */
package alrinor.rufengda.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.Toast;

import alrinor.rufengda.R;
import alrinor.rufengda.activity.other.AboutActivity;
import alrinor.rufengda.activity.other.HelpWebViewActivity;
import alrinor.rufengda.activity.scan.CaptureActivityPortrait;
import alrinor.rufengda.activity.scan.ExpressTraceActivity;
import alrinor.rufengda.activity.shake.ShakeActivity;
import alrinor.rufengda.activity.suggest.ComplaintSuggestActivity;
import alrinor.rufengda.common.BasicActivity;
import alrinor.rufengda.util.BgUtils;
import alrinor.rufengda.util.MyArrayList;
import alrinor.rufengda.view.ResizeLinearLayout;

public class IndexActivity extends BasicActivity implements View.OnClickListener,AutoCompleteAdapter.Observer {
    private RelativeLayout expressNumberInputLine;
    private TableLayout likeMenu;
    private ResizeLinearLayout resizeLinearLayout;
    private AutoCompleteTextView acTextView;
    private MyArrayList maList;
    /**
     * Created in a field initializer, so the Handler is bound to the looper of the thread that
     * builds the activity, and its messages change views on that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
			// After hiding the menu and showing the drop-down, message 3 is posted so showDropDown
			// runs once more after this message has been handled.
			case VIEW_SIZECHANGED_SMALLER:
				if(likeMenu != null){
					likeMenu.setVisibility(View.GONE);
					if(expressNumberInputLine != null){
						expressNumberInputLine.setBackgroundResource(R.drawable.home_input_bg_transparent);
					}
					if(acTextView != null){
						acTextView.showDropDown();
						acTextView.invalidate();
						handler.sendEmptyMessage(3);
					}
				}
				break;
			// Growth restores the menu table and the normal input background.
			case VIEW_SIZECHANGED_BIGGER:
				if(likeMenu != null){
					likeMenu.setVisibility(View.VISIBLE);
					if(expressNumberInputLine != null){
						expressNumberInputLine.setBackgroundResource(R.drawable.home_input_bg);
					}
				}
				break;
			// Unlike cases 1 and 2 there is no null check; message 3 is only sent from case 1
			// after acTextView was checked for null.
			case 3:
				acTextView.showDropDown();
				acTextView.invalidate();
				break;
			default:
				break;
			}
        }
    };
    
    /**扫描界面的请求码*/
	private static final int requestCode_captureActivity = 1;
	/**查询物流界面的请求码*/
	private static final int requestCode_expressTraceActivity = 2;
	/**
	 * Message codes for the Handler; 3 is used as a literal. They share values with the request
	 * codes above but are read in a different switch.
	 */
	private static final int VIEW_SIZECHANGED_SMALLER = 1;
	private static final int VIEW_SIZECHANGED_BIGGER = 2;
    
    @Override
    protected void onResume() {
    	super.onResume();
    	Log.d("test", "IndexActivity this="+this.toString());
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Balances the registerObserver call made in findView.
    	AutoCompleteAdapter.ChangeSubject.getInstance().unregisterObserver(this);
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
		switch (id) {
			case R.id.shake_btn:
				startActivity(new Intent(this,ShakeActivity.class));
				break;
			case R.id.suggestBtn:
				startActivity(new Intent(this, ComplaintSuggestActivity.class));	
				break;
			case R.id.contraband:
				startWebViewAct("1.html",this,HelpWebViewActivity.class,"Acme 服务条款");
				break;
			case R.id.aboutUs:
				startActivity(new Intent(this, AboutActivity.class));
				break;
			case R.id.query_btn:
				// The number is added to the history before the adapter is rebuilt, so it is
				// offered as a suggestion afterwards. An empty field gets an inline error instead
				// of a query.
				if(maList != null && acTextView != null){
					String expressNumber = acTextView.getText().toString().trim();
					if(!"".equals(expressNumber)){
						maList.add(expressNumber);
						acTextView.setAdapter(new AutoCompleteAdapter(this, maList,5));
						queryExpressTrace(expressNumber);
					}else{
						if(acTextView != null){
							acTextView.setError("请输入运单号!");
						}else
							Toast.makeText(this, "请输入运单号", Toast.LENGTH_LONG).show();
					}
				}
				break;
			case R.id.scan_btn:		
				// The scanned text comes back in onActivityResult under
				// requestCode_captureActivity.
				startActivityForResult(new Intent(this, CaptureActivityPortrait.class), requestCode_captureActivity);					
				break;

	        default:
	                break;
        }
    }
    
	/**
	 * 跳转到帮助界面显示HTML文件
	 */
	public void startWebViewAct(String htmlName,Activity activity,Class actClass,String title){
        Intent intent = new Intent(activity, actClass);
        Bundle data = new Bundle();
		data.putString(WEBVIEW_HTML_NAME_KEY, htmlName);
		// A null title is sent as an empty string.
		data.putString(WEBVIEW_TITLE_KEY, title == null?"":title);
		intent.putExtras(data);
		startActivity(intent);
	}
	/**跳转到查看物流界面*/
	private void queryExpressTrace(String expressNumber) {
		Intent intent = new Intent(this, ExpressTraceActivity.class);
		intent.putExtra(ExpressTraceActivity.key_expressNumber, expressNumber);
		// On return, onActivityResult clears the field only when the trace screen reports SUCCESS.
		startActivityForResult(intent, requestCode_expressTraceActivity);
	}
    
    @Override
    protected void setlayout() {
        setContentView(R.layout.activity_index);
    }

    @Override
    protected void getIntentParams() {
    }

    @Override
    protected void findView() {
    	AutoCompleteAdapter.ChangeSubject.getInstance().registerObserver(this);
    	// Window height in pixels, used at the end of findView to size the scroll view's bottom
    	// margin.
    	int windowHeight = getWindowManager().getDefaultDisplay().getHeight();
        findViewById(R.id.shake_btn).setOnClickListener(this);
        findViewById(R.id.suggestBtn).setOnClickListener(this);
        findViewById(R.id.aboutUs).setOnClickListener(this);
        findViewById(R.id.contraband).setOnClickListener(this);
        expressNumberInputLine = (RelativeLayout)findViewById(R.id.expressNumberInputLine);
        likeMenu = (TableLayout)findViewById(R.id.likeMenu);
        resizeLinearLayout = (ResizeLinearLayout)findViewById(R.id.resizeLinearLayout);
        resizeLinearLayout.setListener(new ResizeLinearLayout.SizeChangedListener() {
			@Override
			public void onSizeChanged(int w, int h, int oldw, int oldh) {
				// A drop of more than 70 pixels, for example from 800 to 500, posts SMALLER; a
				// drop of 50 posts nothing. Any growth with a positive old height posts BIGGER,
				// and the first layout, where oldh is 0, posts nothing.
				if (h > 0 && h < oldh) {
					Log.d("zcstest", "onSizeChanged() 高度减小  h=" + h + ";oldh="
							+ oldh + ";w=" + w + ";oldw=" + oldw);
					if (oldh - h > 70 && handler != null) {
						handler.sendEmptyMessage(VIEW_SIZECHANGED_SMALLER);
					}
				} else if (h > oldh && oldh > 0) {
					Log.d("zcstest", "onSizeChanged() 高度增加  h=" + h + ";oldh="
							+ oldh + ";w=" + w + ";oldw=" + oldw);
					if (handler != null) {
						handler.sendEmptyMessage(VIEW_SIZECHANGED_BIGGER);
					}
				}

			}
        	
		});
        ImageButton btn = (ImageButton) findViewById(R.id.scan_btn);
		btn.setOnClickListener(this);
		findViewById(R.id.query_btn).setOnClickListener(this);
		acTextView=(AutoCompleteTextView)findViewById(R.id.barcode_text);
		acTextView.setThreshold(0);
		maList = MyArrayList.createAndLoadData(this);
		AutoCompleteAdapter adapter = new AutoCompleteAdapter(this, maList,5);
		acTextView.setAdapter(adapter);
		// Tapping an empty field opens the history drop-down without typing; while the popup is
		// already showing, the tap does nothing.
		acTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(acTextView.isPopupShowing()){
				}else{
					if(acTextView.getText().toString().equals("")){
						acTextView.showDropDown();
					}
				}
			}
		});
		
		makeTheEditTextFitDifferentScreen(windowHeight);
    }
    
    @Override
    protected void setPageCode() {
    }

    @Override
    protected void prepareData() {
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Clears any error left by an earlier empty query before handling the result.
    	acTextView.setError(null);
    	switch (requestCode) {
		case requestCode_captureActivity:
			if(data != null){
				// A missing or empty scan result leaves the field text unchanged.
				String result = data.getStringExtra("result");
				if(result != null && result.length() > 0){
					acTextView.setText(result);
				}
			}
			break;
		case requestCode_expressTraceActivity:
			// SUCCESS from the trace screen clears the field; other codes keep the number.
			if(resultCode == ExpressTraceActivity.SUCCESS && acTextView != null){
				acTextView.setText("");
			}
			break;

		default:
			break;
		}
    }
    
	/**
	 * 根据窗口高度设置ScrollView的下边距，适配不同分辨率的屏幕
	 * @param windowHeight 窗口高度
	 */
	private void makeTheEditTextFitDifferentScreen(int windowHeight) {
		ScrollView sv = (ScrollView) findViewById(R.id.scrollView_);
		RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams)sv.getLayoutParams();
		// The margin is computed from the window height and the measured heights of the menu and
		// input row.
		int svLayoutMarginBottom = getScrollViewLayoutMarginBottom(windowHeight, sv);
		rllp.setMargins(0, 0, 0, svLayoutMarginBottom);
		sv.setLayoutParams(rllp);
	}
	private int getScrollViewLayoutMarginBottom(int windowHeight, ScrollView sv) {
		// 屏幕状态栏高度
		int sbar = 0;
        try {
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            Object dimenInstance = dimenClass.newInstance();
            Object statusBarHeightObj = dimenClass.getField("status_bar_height").get(dimenInstance);
            int measuredInt = Integer.parseInt(statusBarHeightObj.toString());
            sbar = getResources().getDimensionPixelSize(measuredInt);
            Log.d("scr", "sbar="+sbar);
        } catch (Exception e) {
        	Log.e("test", "get status bar height fail");
            e.printStackTrace();
        }
        if (sbar == 0) {
        	// 获取失败时使用默认的状态栏高度
        	sbar = 38;
        }
        // Example: windowHeight 800 and sbar 38 give 381; with a 250-pixel menu and a 60-pixel
        // input row the margin is 381 - 250 - 60 - 5 = 66.
        int halfWindowHeight = (windowHeight - sbar)/2;
		// These display metrics are only logged and do not affect the result.
		DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
         
        double scaledDensity = metrics.scaledDensity;
        int densityDpi = metrics.densityDpi;
        double density = metrics.density;
        float ydpi = metrics.ydpi;
        int heightPixels = metrics.heightPixels;
         
        Log.d("scr", "density="+density+"; scaledDensity="+scaledDensity+";densityDpi ="+densityDpi+"; ydpi="+ydpi+"; heightPixels="+heightPixels);
		
		TableLayout tl = (TableLayout) findViewById(R.id.likeMenu);
		// measure(0, 0) passes UNSPECIFIED specs, so the views report their natural height before
		// layout has run.
		tl.measure(0, 0);
		int tlMesuredHeight = tl.getMeasuredHeight();
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.expressNumberInputLine);
		rl.measure(0, 0);
		int rlMesuredHeight = rl.getMeasuredHeight();
		Log.d("scr", "windowHeight=" +windowHeight
		+ ";tlMesuredHeight=" +tlMesuredHeight
		+ ",rlMesuredHeight=" +rlMesuredHeight
		+ ";phoneStatusBarHeight=" +sbar
		);
		int result = halfWindowHeight - tlMesuredHeight - rlMesuredHeight - 5;
		Log.w("rufengda test", "scrollView layout_marginBottom="
				+result);
		// Small or negative results are raised to 5, so the margin never falls below 5 pixels.
		if(result <= 5){
			result = 5;
		}
		return result;
	}
	@Override
	public void setlayoutBackGround() {
		findViewById(R.id.alrinor_content_view).setBackgroundResource(BgUtils.decodeBgRes(true));
	}

	@Override
	public void changeAdapter() {
		// The popup state is read before the adapter is replaced, so the drop-down is reopened
		// only if it was showing.
		boolean isShow = acTextView.isPopupShowing();
		maList = MyArrayList.createAndLoadData(this);
		AutoCompleteAdapter adapter = new AutoCompleteAdapter(this, maList,5);
		acTextView.setAdapter(adapter);
		if(isShow){
			acTextView.showDropDown();
		}
	}
	@Override
	public void remove(String data) {
		// isPopup is true when the field is blank: then the drop-down is reopened after the
		// rebuild, otherwise it is dismissed and stays closed. The item is removed from a freshly
		// loaded list, not from the previous maList.
		boolean isPopup = "".equals(acTextView.getText().toString().trim());
		if(!isPopup)
			acTextView.dismissDropDown();
		maList = MyArrayList.createAndLoadData(this);
		maList.remove(data);
		AutoCompleteAdapter adapter = new AutoCompleteAdapter(this, maList,5);
		acTextView.setAdapter(adapter);
		if(isPopup){
			acTextView.showDropDown();
		}
	}
}
