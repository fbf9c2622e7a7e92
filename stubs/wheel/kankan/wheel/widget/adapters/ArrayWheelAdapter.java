// A small stand-in for the wheel widget library: an adapter showing each array item's toString().
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> {
	private final T[] items;
	private int textSize = 20;

	/**
	 * The Context is not kept, unlike the library's adapter, which stores it for inflating item
	 * views.
	 */
	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	/** 文字大小, sp */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public int getTextSize() {
		return textSize;
	}

	public int getItemsCount() {
		return items.length;
	}

	public CharSequence getItemText(int index) {
		return index >= 0 && index < items.length ? items[index].toString() : null;
	}
}
