/*
 * A Button whose XML-inflated background is wrapped in a StateDrawable, tinted with one color at
 * rest and another while pressed. The two colors come from layout attributes, with black and dark
 * gray as fallbacks.
 */
package com.support.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.evbenex.screens.R;

public class ColorFilterButton extends Button {

	private int normalColor;
	private int pressedColor;

	public ColorFilterButton(Context context) {
		super(context);
	}

	public ColorFilterButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor reads the attributes, so the one- and three-argument constructors
		// leave both colors at 0 and keep the plain background.
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.ColorFilterButton, 0, 0);

		normalColor = ta.getColor(R.styleable.ColorFilterButton_normalColor, context.getResources().getColor(android.R.color.black));
		pressedColor = ta.getColor(R.styleable.ColorFilterButton_pressedColor, context.getResources().getColor(android.R.color.darker_gray));

		ta.recycle();
		// With no background set in the layout, nothing is wrapped and the button shows no tint.
		if (getBackground() != null)
			setBackgroundDrawable(new StateDrawable(getBackground(), normalColor,
					pressedColor));

	}

	public ColorFilterButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public int getNormalColor() {
		return normalColor;
	}

	public int getPressedColor() {
		return pressedColor;
	}

	public void setNormalColor(int normalColor) {
		this.normalColor = normalColor;
	}

	public void setPressedColor(int pressedColor) {
		this.pressedColor = pressedColor;
	}

}
