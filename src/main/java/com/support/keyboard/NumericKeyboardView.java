/*
 * A KeyboardView that can show its period key as disabled by painting a rectangle in the keyboard
 * background colour over that key after the normal key drawing. setPeriodDisabled stores the flag
 * and invalidates the view so onDraw runs again. showWithAnimation attaches an animation whose end
 * makes the view visible.
 */
package com.support.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.animation.Animation;

import com.evbenex.screens.R;

import java.util.List;

public class NumericKeyboardView extends KeyboardView {

	ColorDrawable dr;
	Context context;
	Paint paint;
	public NumericKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		paint = new Paint();
		dr = new ColorDrawable(getResources().getColor(R.color.keyboard_bg));
	}

	
	/**
	 * Found on the first draw with periodDisabled set and cached afterwards. The keyboard must have a
	 * key whose first code is '.', or drawing throws.
	 */
	Keyboard.Key peroidKey = null;
	boolean periodDisabled = false;
	public void setPeriodDisabled (boolean periodDisabled) {
		this.periodDisabled = periodDisabled;
		invalidate();
	}
	
	public void showWithAnimation(Animation animation) {
	    animation.setAnimationListener(new Animation.AnimationListener() {
	        public void onAnimationStart(Animation animation) {

	        }

	        public void onAnimationRepeat(Animation animation) {

	        }

	        public void onAnimationEnd(Animation animation) {

	            setVisibility(VISIBLE);
	        }
	    });

	    setAnimation(animation);
	}
	
	
	@Override
	public void onDraw (Canvas canvas) {
		super.onDraw(canvas);
		if (periodDisabled) {
			
			// Cover the period key to show it as disabled
			if (peroidKey == null) {
				// The search runs only while nothing is cached. Every key is checked, so if
				// several keys start with '.', the last one is kept.
				List<Keyboard.Key> keys = getKeyboard().getKeys();
				for (Keyboard.Key key: keys) {
					if (key.codes[0] == '.') {
						peroidKey = key;
					}
				}
			}
			
			// The cover is shifted down 2 pixels at both edges. For example, a key at y=100 with
			// height 50 is covered from y=102 to y=152 across its full width.
			dr.setBounds(peroidKey.x, peroidKey.y+2, 
					peroidKey.x+peroidKey.width, peroidKey.y+peroidKey.height+2 );
			dr.draw(canvas);
		}	
	}
}
