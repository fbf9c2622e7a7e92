/*
 * Inflates the public_loading layout with no parent, so each call gives a new LinearLayout that
 * the caller must attach itself.
 */
package alrinor.rufengda.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import alrinor.rufengda.R;

/**
 * 加载中的提示视图
 */
public class LoadingView {
	private Context context;

	public LoadingView(Context context) {
		this.context = context;
	}

	public LinearLayout addLoadingLinearLayout() {
		return (LinearLayout) LayoutInflater.from(context).inflate(R.layout.public_loading, null);
	}
}
