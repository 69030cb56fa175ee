/*
 * Supplies wheel rows as consecutive integers, row index i showing minValue + i as decimal text.
 */
package com.support.widgets.wheel;

import android.content.Context;

/**
 * Wheel adapter over the whole numbers minValue..maxValue; item 0 is minValue.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		// Both ends count, so min 1 and max 12 give 12 rows.
		return maxValue - minValue + 1;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return Integer.toString(minValue + index);
	}
}
