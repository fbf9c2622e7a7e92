/*
 * Backs the dropdown of the waybill-number input. The constructor snapshots the history list,
 * match picks at most max entries that start with the typed text, and the Filter runs match off
 * the UI thread and then swaps in the result. Each row's delete button leaves this adapter's data
 * alone. Instead it goes through the ChangeSubject singleton to the one registered Observer, which
 * is expected to remove the number from the stored history and rebuild the adapter.
 */
package alrinor.rufengda.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import alrinor.rufengda.R;
import alrinor.rufengda.util.MyArrayList;

/**
 * 运单号输入框的下拉列表：最多max条查询过的运单号，以输入的内容开头；每行可删除。
 */
public class AutoCompleteAdapter extends BaseAdapter implements Filterable {
	private final Context context;
	private final List<String> data;
	private final int max;
	private List<String> shown;

	public AutoCompleteAdapter(Context context, MyArrayList data, int max) {
		this.context = context;
		// 复制一份，过滤在后台线程进行
		this.data = new ArrayList<String>(data);
		this.max = max;
		// Starts by showing the first max entries, since every number starts with "".
		shown = match("");
	}

	/**
	 * Walks data in order and stops as soon as it holds max matches; with data
	 * ["123","200","124"], prefix "12" and max 1, it returns ["123"] without looking further.
	 */
	private List<String> match(String prefix) {
		List<String> list = new ArrayList<String>();
		for (String number : data) {
			if (list.size() >= max) {
				break;
			}
			if (number.startsWith(prefix)) {
				list.add(number);
			}
		}
		return list;
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public String getItem(int position) {
		return shown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.simple_list_item_for_autocomplete, parent,
					false);
		}
		// Declared final so the click listener captures this row's number, even when the view is
		// later reused for another position.
		final String number = shown.get(position);
		((TextView) convertView.findViewById(R.id.simple_item_0)).setText(number);
		View removeBtn = convertView.findViewById(R.id.simple_item_1);
		// 按钮不能抢焦点，否则整行点不中
		removeBtn.setFocusable(false);
		removeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removal is delegated, so shown and data here stay unchanged until the observer
				// acts.
				ChangeSubject.getInstance().removeData(number);
			}
		});
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// A null constraint, as when the text is cleared, matches every number.
				List<String> list = match(constraint == null ? "" : constraint.toString());
				FilterResults results = new FilterResults();
				results.values = list;
				results.count = list.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				shown = (List<String>) results.values;
				// An empty result reports the data as invalid rather than as changed.
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		};
	}

	public interface Observer {
		void changeAdapter();

		void remove(String data);
	}

	/** 通知IndexActivity删除某条运单号，只保留最后注册的观察者 */
	public static class ChangeSubject {
		private static final ChangeSubject instance = new ChangeSubject();
		private Observer observer;

		public static ChangeSubject getInstance() {
			return instance;
		}

		public void registerObserver(Observer observer) {
			this.observer = observer;
		}

		/**
		 * Clears the slot only when the caller is the current observer, so a page replaced by a
		 * later registration cannot unregister the newer one.
		 */
		public void unregisterObserver(Observer observer) {
			if (this.observer == observer) {
				this.observer = null;
			}
		}

		public void removeData(String data) {
			// With no observer registered, a tap on the delete button does nothing.
			if (observer != null) {
				observer.remove(data);
			}
		}
	}
}
