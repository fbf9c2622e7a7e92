/*
 * Turns a list of ExpressTrace.Trace entries into rows of the express_trace_item layout, each
 * showing the entry's operation time and result text. Rows are recycled: a row is inflated only
 * when no convertView is given, and its two TextViews are cached in a ViewHolder stored as the
 * view's tag.
 */
package alrinor.rufengda.activity.scan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import alrinor.rufengda.R;
import alrinor.rufengda.dataclass.ExpressTrace;

/**
 * 快件跟踪信息的适配器
 * */
public class ExpressTraceAdapter extends BaseAdapter {
	private Context mContext;
	private List<ExpressTrace.Trace> dataList;
	public ExpressTraceAdapter(List<ExpressTrace.Trace> dataList, Context context){
		this.dataList = dataList;
		mContext = context;
	}
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			LayoutInflater layoutInflater  = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView  = layoutInflater.inflate(R.layout.express_trace_item, null);
			viewHolder = new ViewHolder();
			viewHolder.optTimeTv = (TextView)convertView.findViewById(R.id.optTimeTv);
			viewHolder.resultTv = (TextView)convertView.findViewById(R.id.resultTv);
			convertView.setTag(viewHolder);
		}else{
			// A recycled row already carries its holder, so the findViewById lookups are not
			// repeated.
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		ExpressTrace.Trace trace = dataList.get(position);
		// A null field and the literal string "null" (after trimming) both render as 无, for the
		// time and the result alike.
		String opTime = (trace.opTime == null || "null".equals(trace.opTime.trim()))?"无":trace.opTime;
		String result = (trace.result == null || "null".equals(trace.result.trim()))?"无":trace.result;
		viewHolder.optTimeTv.setText(opTime);
		viewHolder.resultTv.setText(result);
		
		return convertView;
	}
	
	/**
	 *视图 Holder，用于减少视图对象的创建
	 *
	 */
	static class ViewHolder{
		TextView optTimeTv;
		TextView resultTv;
	}

}
