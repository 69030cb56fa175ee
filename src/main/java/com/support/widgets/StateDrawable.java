/*
 * A single-layer drawable that recolors its content by pressed state, applying an SRC_IN color
 * filter on each state change so the layer's opaque pixels take the chosen color and transparency
 * is kept.
 */
package com.support.widgets;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public class StateDrawable extends LayerDrawable {

	private int normalColor;
	private int pressedColor;
	private Drawable background;

	public StateDrawable(Drawable drawable, int normalColor, int pressedColor) {
		super(new Drawable[] { drawable });
		this.normalColor = normalColor;
		this.pressedColor = pressedColor;
	}

	@Override
	protected boolean onStateChange(int[] stateSet) {
		boolean pressed = false;
		for (int stateSetInt : stateSet) {
			if (stateSetInt == android.R.attr.state_pressed) {
				pressed = true;
			}
		}
		// Mutated first so the filter does not reach other drawables sharing the same constant
		// state.
		mutate();
		if (pressed) {
			setColorFilter(pressedColor, PorterDuff.Mode.SRC_IN);
		} else {
			setColorFilter(normalColor, PorterDuff.Mode.SRC_IN);
		}
		invalidateSelf();
		return super.onStateChange(stateSet);
	}

	@Override
	public boolean isStateful() {
		// Returning true makes the view pass its state changes here.
		return true;
	}

}
