/*
 * Shows delivery stations as rows holding one button each, labelled with the station name. Tapping
 * a button toasts the station's phone number and hands it to AppUtil.callNum. The adapter is the
 * click listener for every button, and each button's tag holds its row's phone number.
 */
package alrinor.rufengda.activity.shake;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Toast;

import java.util.ArrayList;

import alrinor.rufengda.R;
import alrinor.rufengda.dataclass.DeliveryStation;
import alrinor.rufengda.util.AppUtil;

public class StationsAdapter extends BaseAdapter implements
		android.view.View.OnClickListener {
	private ArrayList<DeliveryStation.Station> stations;
	private LayoutInflater inflater;
	private Context ctx;

	public StationsAdapter(Context context) {
		ctx = context;
		stations = new ArrayList<DeliveryStation.Station>();
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return stations.size();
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
		DeliveryStation.Station station = stations
				.get(position);
		ViewHolder holder;

		// Recycled rows keep their ViewHolder in the view tag, so only new rows are inflated and
		// searched for the button.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_stations_item, null);
			holder = new ViewHolder();
			holder.btn = (Button) convertView.findViewById(R.id.stations_item_btn);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.btn.setText(station.name);
		// Text, tag and listener are set on every bind, because a recycled button may still hold
		// an earlier station's values.
		holder.btn.setTag(station.phone);
		holder.btn.setOnClickListener(this);

		return convertView;
	}

	public static class ViewHolder {
		public Button btn;
	}

	/**
	 * This appends rather than replaces, so two calls show both batches. notifyDataSetChanged
	 * makes the list redraw with the new count.
	 */
	public void addAll(ArrayList<DeliveryStation.Station> stations) {
		this.stations.addAll(stations);
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		final String phoneNum = (String) v.getTag();
		Toast.makeText(ctx, phoneNum, Toast.LENGTH_LONG).show();
		AppUtil.callNum(ctx, phoneNum);
	}

}
