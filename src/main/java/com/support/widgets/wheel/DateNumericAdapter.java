/*
 * A numeric wheel adapter that shows one value in lightBlack at size 18 and the others in
 * very_dark_gray. In year mode, currentValue is a year matched against yearList; otherwise it is
 * matched against the item index itself. As in the array adapters, getItem stores the index that
 * configureTextView then reads.
 */
package com.support.widgets.wheel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evbenex.screens.R;

import java.util.ArrayList;
import java.util.List;

public class DateNumericAdapter extends NumericWheelAdapter {

	private Context mContext;
	private List<TextView> viewList = new ArrayList<TextView>();
	private List<Integer> yearList = new ArrayList<Integer>();
	int textColor;
	int currentValue;
	int currentItem;
	private boolean yearView;

	public DateNumericAdapter(Context context, int minValue, int maxValue,
			int currentValue, boolean yearView) {
		super(context, minValue, maxValue);
		this.currentValue = currentValue;
		this.mContext = context;
		textColor = mContext.getResources().getColor(R.color.lightBlack);
		setTextSize(DEFAULT_TEXT_SIZE);
		this.yearView = yearView;
		// Index i maps to year minValue + i, the year the wheel shows there.
		if (yearView) {
			for (int i = minValue; i <= maxValue; i++) {
				yearList.add(i);
			}
		}

	}

	@Override
	protected void configureTextView(TextView view) {
		super.configureTextView(view);
		view.setTag(currentItem);
		if (yearView) {
			// The Integer from yearList is unboxed for the comparison with the int, so values, not
			// references, are compared; with minValue 10 and currentValue 12, index 2 is
			// highlighted.
			if (yearList.get(currentItem) == currentValue) {
				configureCurrentItem(view);
			} else {
				configureOtherItems(view);
			}

		} else {
			// Here currentValue is compared as an index, not as the number shown.
			if (currentItem == currentValue) {
				configureCurrentItem(view);
			} else {
				configureOtherItems(view);
			}

		}
		viewList.add(view);

	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		currentItem = index;
		return super.getItem(index, cachedView, parent);
	}

	private void configureCurrentItem(TextView textView) {
		textView.setTextColor(textColor);
		textView.setTextSize(18);
	}

	private void configureOtherItems(TextView textView) {
		textView.setTextColor(mContext.getResources().getColor(
				R.color.very_dark_gray));
	}

}
