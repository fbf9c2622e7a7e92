/*
 * Holds the orders shown in the history list and draws each as a DeliveryHistoryItem with id,
 * status, date, sender name and phone, region and street. Both item buttons get the listener taken
 * from the context together with the row's FormResultID. addAll, removeAll and deleteOrder change
 * the list and notify the view.
 */
package alrinor.rufengda.activity.shake;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import alrinor.rufengda.dataclass.FormResultID;
import alrinor.rufengda.db.impl.AreaInfoUtil;

public class DeliveryHistoryAdapter extends BaseAdapter{

	private Context context;
	private View.OnClickListener listener;
	private ArrayList<FormResultID> forms;
	/**
	 * All direct-controlled city names from AreaInfoUtil joined into one string, used for a
	 * substring test in getView.
	 */
	private String directCity;

	public DeliveryHistoryAdapter(Context ctx) {

		forms = new ArrayList<FormResultID>();

		StringBuilder sb = new StringBuilder();
		for(String s:AreaInfoUtil.directCitys){
			sb.append(s);
		}
		directCity = sb.toString();
		context = ctx;
		// The context must implement View.OnClickListener, otherwise this cast throws
		// ClassCastException.
		listener = (View.OnClickListener) ctx;
	}

	@Override
	public int getCount() {

		return forms.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FormResultID formData = forms.get(position);
		if (convertView == null) {
			// Rows are recycled, and a reused DeliveryHistoryItem gets every field and both
			// listeners reset below.
			convertView = new DeliveryHistoryItem(context);
		}
		DeliveryHistoryItem historyItem = (DeliveryHistoryItem) convertView;
		
		historyItem.setOrderIdTv(formData.fetchOrderId);
		historyItem.setOrderStatusTv(formData.status);
		historyItem.setOrderDateTv(formData.submitDate);
		historyItem.setOrderUserNameTv(formData.nameForm);
		historyItem.setOrderUserPhoneTv(formData.phoneForm);
		
		// A province found inside the joined string shows only city and area. If the list held "A"
		// and "B", directCity is "AB", so province "A" shows city + area, while any other province
		// shows all three parts.
		if(directCity.contains(formData.provinceReceived)){
			historyItem.setOrderUserAreaTv(formData.cityReceived + formData.areaReceived);
		}else{
			historyItem.setOrderUserAreaTv(formData.provinceReceived + formData.cityReceived + formData.areaReceived);
		}
		
		historyItem.setOrderUserAddressTv(formData.streatReceived);
		
		historyItem.setSubmitBtnListener(listener,formData);
		historyItem.setDelBtnListener(listener,formData);
		
		return convertView;
	}
	
	public void addAll(List<FormResultID> data){
		forms.addAll(data);
		notifyDataSetChanged();
	}
	
	public void removeAll(){
		forms.clear();
		notifyDataSetChanged();
	}
	
	public boolean deleteOrder(String fetchOrderId){
		boolean result = false;
		if(fetchOrderId != null){
			for(FormResultID formResultID: forms){
				if(fetchOrderId.equals(formResultID.fetchOrderId)){
					// Only the first match is removed. Breaking right after the removal also keeps
					// the for-each iterator from running on after the list changed. A null id
					// returns false without searching.
					result = forms.remove(formResultID);
					notifyDataSetChanged();
					break;
				}
			}
		}
		return result;
	}
}
