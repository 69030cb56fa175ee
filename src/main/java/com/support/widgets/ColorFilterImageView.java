/*
 * An ImageView that, like ColorFilterButton, wraps its background in a StateDrawable tinted with a
 * normal or pressed color; it reads the ColorFilterButton styleable, so both widgets accept the
 * same two attributes.
 */
package com.support.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evbenex.screens.R;

public class ColorFilterImageView extends ImageView {

	private int normalColor;
	private int pressedColor;

	public ColorFilterImageView(Context context) {
		super(context);
		
	}

	public ColorFilterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The tint is set up only in this two-argument constructor, the one XML inflation uses;
		// the other constructors install no StateDrawable.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ColorFilterButton, 0, 0);
		normalColor = ta.getColor(R.styleable.ColorFilterButton_normalColor, context.getResources().getColor(android.R.color.black));
		pressedColor = ta.getColor(R.styleable.ColorFilterButton_pressedColor, context.getResources().getColor(android.R.color.darker_gray));

		ta.recycle();
		if (getBackground() != null)
			setBackgroundDrawable(new StateDrawable(getBackground(), normalColor, pressedColor));

	}

	public ColorFilterImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Stores the color only; a StateDrawable already built keeps the value it was given.
	 */
	public void setNormalColor(int normalColor){
		this.normalColor=normalColor;
	}
	
	public void setPressedColor(int pressedColor){
		this.pressedColor=pressedColor;
	}
	@Override
	public Drawable getDrawable(){
		return super.getDrawable();
		
	}

}
