/*
 * Stores waybill numbers newest first as one newline-joined string in SharedPreferences.
 * createAndLoadData splits that string back into a list, and each add or remove rewrites the whole
 * string with a synchronous commit.
 */
package alrinor.rufengda.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

import alrinor.rufengda.AlrinorPreferences;

/**
 * 查询过的运单号，最近的在前，每次增删后保存到SharedPreferences，重启后仍在。
 */
public class MyArrayList extends ArrayList<String> {
	private static final String KEY_EXPRESS_NUMBERS = "express_number_history";
	private final Context context;

	private MyArrayList(Context context, String[] numbers) {
		// ArrayList的这个构造不调用add，读入时不会重复保存
		super(Arrays.asList(numbers));
		// Keeps the application context, so the list does not hold on to a caller's Activity.
		this.context = context.getApplicationContext();
	}

	public static MyArrayList createAndLoadData(Context context) {
		String saved = context.getSharedPreferences(AlrinorPreferences.ALRINOR_SHAREDPREFERENCES_NAME,
				Context.MODE_PRIVATE).getString(KEY_EXPRESS_NUMBERS, "");
		// An empty saved string splits into an empty list.
		return new MyArrayList(context, TextUtils.split(saved, "\n"));
	}

	/** 放到最前面，不重复 */
	@Override
	public boolean add(String number) {
		// Moves an existing number to the front; with ["A","B"], add("B") gives ["B","A"].
		super.remove(number);
		super.add(0, number);
		save();
		return true;
	}

	@Override
	public boolean remove(Object number) {
		boolean removed = super.remove(number);
		// Saves even when nothing was removed.
		save();
		return removed;
	}

	private void save() {
		context.getSharedPreferences(AlrinorPreferences.ALRINOR_SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).edit()
				.putString(KEY_EXPRESS_NUMBERS, TextUtils.join("\n", this)).commit();
	}
}
