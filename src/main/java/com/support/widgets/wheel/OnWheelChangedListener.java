package com.support.widgets.wheel;

/**
 * Wheel changed listener interface.
 */
public interface OnWheelChangedListener {
	/**
	 * Callback method to be invoked when current item changed
	 * @param wheel the wheel view whose state has changed
	 * @param oldValue the old value of current item
	 * @param newValue the new value of current item
	 * @param currentPosition the code of the field the wheel is editing (WheelView.setCurrentPosition)
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue,int currentPosition);
}
