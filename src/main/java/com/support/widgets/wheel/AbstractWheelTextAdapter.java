package com.support.widgets.wheel;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base of the wheel adapters: one TextView per item, styled in configureTextView, which
 * subclasses override to mark the selected item.
 */
public abstract class AbstractWheelTextAdapter {

	/** Text size in sp used when setTextSize is not called */
	public static final int DEFAULT_TEXT_SIZE = 16;

	private static final int DEFAULT_TEXT_COLOR = 0xFF202020;

	protected Context context;
	private int textSize = DEFAULT_TEXT_SIZE;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Gets items count
	 * @return the count of wheel items
	 */
	public abstract int getItemsCount();

	/**
	 * Gets the text shown for the item
	 * @param index the item index
	 */
	protected abstract CharSequence getItemText(int index);

	/**
	 * Sets the item text size in sp; configureTextView applies it.
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/**
	 * Gets the view of the item at index, reusing cachedView when it is a TextView.
	 */
	public View getItem(int index, View cachedView, ViewGroup parent) {
		TextView view;
		if (cachedView instanceof TextView) {
			view = (TextView) cachedView;
		} else {
			view = new TextView(context);
			// A TextView without layout params fails in setText once it has been measured
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		view.setText(getItemText(index));
		configureTextView(view);
		return view;
	}

	/**
	 * Styles an item view; called on every getItem, so a reused view is reset here.
	 */
	protected void configureTextView(TextView view) {
		view.setTextColor(DEFAULT_TEXT_COLOR);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setSingleLine(true);
		view.setEllipsize(TextUtils.TruncateAt.END);
	}
}
