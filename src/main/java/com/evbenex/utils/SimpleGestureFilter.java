/*
 * Turns raw touch events into left or right swipe and double-tap callbacks on a
 * SimpleGestureListener. The owner forwards each MotionEvent to onTouchEvent, which feeds an
 * internal GestureDetector registered with this object as its listener. The detector then calls
 * back onFling and onDoubleTap, and these translate the gesture into listener calls.
 */
package com.evbenex.utils;

import android.app.Activity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Detects left and right swipes and double taps across a view.
 */
public class SimpleGestureFilter extends GestureDetector.SimpleOnGestureListener {

	public final static int SWIPE_LEFT = 3;
	public final static int SWIPE_RIGHT = 4;

	private SimpleGestureListener listener;
	private GestureDetector detector;

	public SimpleGestureFilter(Activity activity, SimpleGestureListener listener) {
		this.detector = new GestureDetector(activity, this);
        this.listener = listener;
	}

	public interface SimpleGestureListener {
		public void onSwipe(int direction);
        public void onDoubleTap();
	}

	public void onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
	}

	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 200;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		try {
			float diffAbs = Math.abs(e1.getY() - e2.getY());
			float diff = e1.getX() - e2.getX();

			if (diffAbs > SWIPE_MAX_OFF_PATH)
				return false;

			// Left swipe
			if (diff > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				listener.onSwipe(SWIPE_LEFT);

				// Right swipe
			} else if (-diff > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					listener.onSwipe(SWIPE_RIGHT);
			}
		} catch (Exception e) {
            Log.e("YourActivity", "Error on gestures");
		}
		// Returns false even after a swipe, so the fling is never reported as consumed.
		return false;
	}

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        listener.onDoubleTap();
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        // Returning true consumes every event of the double-tap sequence, not only the second tap.
        return true;
    }
}
