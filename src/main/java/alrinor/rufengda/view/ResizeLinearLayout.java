/*
 * A LinearLayout that passes each size change, after the framework's own handling, to one optional
 * listener. A later setListener call replaces the earlier listener, and with none set the change
 * is simply not reported.
 */
package alrinor.rufengda.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 尺寸变化时通知监听者的 LinearLayout (如软键盘弹出)
 */
public class ResizeLinearLayout extends LinearLayout {
	private SizeChangedListener listener;

	public interface SizeChangedListener {
		void onSizeChanged(int w, int h, int oldw, int oldh);
	}

	public ResizeLinearLayout(Context context) {
		super(context);
	}

	public ResizeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(SizeChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (listener != null) {
			listener.onSizeChanged(w, h, oldw, oldh);
		}
	}
}
