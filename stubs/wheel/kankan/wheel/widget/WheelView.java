// A small stand-in for the wheel widget library: a vertical wheel of text items, moved by dragging.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Draws visibleItems rows of adapter text centred on currentItem, and while a finger drags it
 * moves currentItem by one item for each item height dragged, firing change listeners and scroll
 * start and finish listeners; unlike the kankan wheel library, which animates the scroll, flings
 * and then settles on an item after release, this stub jumps straight between items during the
 * drag and stops as soon as the finger lifts.
 */
public class WheelView extends View {
	private ArrayWheelAdapter<?> adapter;
	private int visibleItems = 5;
	private int currentItem;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean scrolling;
	private float downY;
	private int downItem;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	/** adapter为null时滚轮清空 */
	public void setViewAdapter(ArrayWheelAdapter<?> adapter, boolean changed) {
		this.adapter = adapter;
		currentItem = Math.max(0, Math.min(currentItem, count() - 1));
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		index = Math.max(0, Math.min(index, count() - 1));
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		invalidate();
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			l.onChanged(this, old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		if (!changingListeners.contains(listener)) {
			changingListeners.add(listener);
		}
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		if (!scrollingListeners.contains(listener)) {
			scrollingListeners.add(listener);
		}
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private float textPx() {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, adapter == null ? 20 : adapter.getTextSize(),
				getResources().getDisplayMetrics());
	}

	private int itemHeight() {
		return getHeight() > 0 ? getHeight() / visibleItems : (int) (textPx() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (textPx() * 2) * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = itemHeight();
		int centerY = getHeight() / 2;
		paint.setColor(0x4033B5E5);
		canvas.drawRect(0, centerY - h / 2, getWidth(), centerY + h / 2, paint);
		paint.setTextSize(textPx());
		for (int i = -visibleItems / 2; i <= visibleItems / 2; i++) {
			CharSequence text = adapter == null ? null : adapter.getItemText(currentItem + i);
			if (text != null) {
				paint.setColor(i == 0 ? Color.WHITE : Color.LTGRAY);
				paint.setFakeBoldText(i == 0);
				canvas.drawText(text.toString(), getWidth() / 2f, centerY + i * h - (paint.ascent() + paint.descent()) / 2,
						paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			downItem = currentItem;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling) {
				scrolling = true;
				for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
					l.onScrollingStarted(this);
				}
			}
			setCurrentItem(downItem + Math.round((downY - event.getY()) / itemHeight()));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
					l.onScrollingFinished(this);
				}
			}
			break;
		}
		return true;
	}
}
