/*
 * Shows the tracking history of one waybill number that arrives in the intent extra
 * key_expressNumber. findView reads that number. prepareData turns away a null or empty one with
 * an error message, and otherwise hands MyDataTask to the base class, which fetches an
 * ExpressTrace from the network and renders it through initSurfaceShow and ExpressTraceAdapter.
 * The isSuccess field becomes true only once a non-empty trace list is shown. Leaving through the
 * title's back button or the system back key reports SUCCESS or FAILED from it as the activity
 * result.
 */
package alrinor.rufengda.activity.scan;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import alrinor.rufengda.R;
import alrinor.rufengda.common.BasicActivity;
import alrinor.rufengda.common.DataClass;
import alrinor.rufengda.common.DataClassDecorator;
import alrinor.rufengda.dataclass.ExpressTrace;
import alrinor.rufengda.util.BgUtils;

/**
 * 
 * 物流信息
 * 
 * 根据传入的运单号请求网络获取快件的跟踪信息
 * 
 */
public class ExpressTraceActivity extends BasicActivity {
	private String expressNumberStr;
	private TextView expressNumberTv;
	private TextView expressStateTv;
	private TextView errorMessageTv;
	private ListView expressTraceList;
	
	private boolean isSuccess = false;
	
	/**
	 * 如果获取到跟踪信息,则设置返回结果为SUCCESS,其他情况为FAILED
	 * */
	public static final int SUCCESS = 1;
	public static final int FAILED = -1;
	
	public static final String key_expressNumber = "com.alrinor.rufengda.activity.scan.key_expressNumber";// 运单号key
	
	protected void setlayout() {
		setContentView(R.layout.activity_express_trace);
	}

	protected void findView() {
		setLeftVisible(true);
		setTitle("快件详情");

		setLeftOnClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backAndSetResult();
			}
		});
		
		expressNumberTv = (TextView)findViewById(R.id.expressNumber_tv);
		expressStateTv = (TextView)findViewById(R.id.expressState_tv);
		errorMessageTv = (TextView)findViewById(R.id.errorMessageTV);
		expressTraceList = (ListView)findViewById(R.id.expressTraceList);
		
		Intent intent = getIntent();
		// The number is read here, so prepareData's empty check depends on findView having run
		// first.
		expressNumberStr = intent.getStringExtra(key_expressNumber);
	}

	protected void getIntentParams() {
		
	}

	protected void setPageCode() {
		
	}

	protected void prepareData() {
		// An absent or empty number skips the network entirely and leaves only the error text
		// visible.
		if(expressNumberStr == null || "".equals(expressNumberStr)){
			showErrorMsg("抱歉，您未输入正确的运单号，请返回重新输入！");
			return;
		}
		prepareData(new MyDataTask(this, expressNumberStr));
	}
	
	private class MyDataTask implements DataTask {
		private Context mContext;
		private String expressNumber;
		private ExpressTrace expressTrace;
		private DataClassDecorator<ExpressTrace> dcd;
		public MyDataTask(Context context, String expressNumber){
			mContext = context;
			this.expressNumber = expressNumber;
		}
		
		@Override
		public void onPreExecute() {
			
		}

		@Override
		public boolean doInBackground() {
			// Each run fills a fresh ExpressTrace through the decorator. The local isSuccess below
			// is the fetch outcome, separate from the activity's field of the same name.
			expressTrace = new ExpressTrace();
			dcd = new DataClassDecorator<ExpressTrace>(expressTrace);
			boolean isSuccess = dcd.getDataClassFromNet(new DataClass.NetParams() {
				@Override
				public String[] getNetParams() {
					// The waybill number is the request's only parameter.
					return new String[]{expressNumber};
				}
			}, ExpressTraceActivity.this);
			
			return isSuccess;
		}
		
		@Override
		public void showErr() {
			showErrorMsg("获取运单的跟踪信息失败...");
		}

		@Override
		public void showData() {
			// A fetch that returns no trace entries still shows the no-tracking message and leaves
			// isSuccess false, so the activity returns FAILED.
			if(expressTrace.traces == null || expressTrace.traces.size() <= 0){
				showErrorMsg("暂时没有运单" + expressNumber + "的跟踪信息...");
				return;
			}
			isSuccess = true;
			initSurfaceShow(expressTrace);
		}
		
	}
	
	public void initSurfaceShow(ExpressTrace expressTrace){
		if(expressTrace == null){
			return;
		}
		if(expressNumberTv != null){
			expressNumberTv.setText("运单/订单号：" + expressNumberStr);
		}
		if(expressStateTv != null){
			// A null status and the literal text "null" (after trimming) both display as 未知.
			String expressStatus = (expressTrace.status == null || "null".equals(expressTrace.status.trim()))?"未知":expressTrace.status;
			expressStateTv.setText("状态："  + expressStatus);
		}
		// traces is used without a null check here; showData only calls this after ruling out a
		// null or empty list.
		if(expressTraceList != null && expressTrace.traces.size() > 0){
			ExpressTraceAdapter adapter = new ExpressTraceAdapter(expressTrace.traces,this);
			expressTraceList.setAdapter(adapter);
		}else{
			showErrorMsg("暂时没有运单" + expressNumberStr + "的跟踪信息...");
		}
	}
	
	@Override
	public void onBackPressed() {
		Log.d("test", "ExpressTrace   onBackPressed()");
		backAndSetResult();
		super.onBackPressed();
	}

	private void backAndSetResult(){
		// setResult comes before finish so the caller receives the code.
		setResult(isSuccess?SUCCESS:FAILED);
		finish();
	}

	protected void setlayoutBackGround() {
		findViewById(R.id.alrinor_content_view).setBackgroundResource(BgUtils.decodeBgRes(false));
	}

	private void showErrorMsg(String errorMsg){
		if(expressNumberTv != null){
			expressNumberTv.setText("运单/订单号：" + expressNumberStr);
		}
		if(errorMessageTv != null){
			if(expressTraceList != null){
				expressTraceList.setVisibility(View.GONE);
			}
			errorMessageTv.setVisibility(View.VISIBLE);
			errorMessageTv.setText(errorMsg);
		}
	}
}
