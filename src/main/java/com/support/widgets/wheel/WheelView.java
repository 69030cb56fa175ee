/*
 * Keeps the wheel's position as two values: currentItem and a pixel scrollingOffset. onDraw turns
 * them into row places as (i - currentItem) * rowHeight + scrollingOffset from the middle band.
 * Touch events go through trackMove, which shifts the offset and moves currentItem each time the
 * offset passes a whole row. On release the target item is fixed at once, and startSettle animates
 * only the offset back to zero. Item views are asked of the adapter lazily and cached per index in
 * itemViews; when they leave the drawn range they go to recycledViews and are handed back to the
 * adapter for reuse. The row height is measured once from one item and cached until the adapter
 * changes.
 */
package com.support.widgets.wheel;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel: draws the items of its adapter around the current one, which sits in the
 * middle row. A drag or fling moves the current item; when the finger lifts, the wheel settles on
 * the nearest item, then tells onChanged (if the item changed) and onScrollingFinished. Setting
 * the item from code tells no listener.
 */
public class WheelView extends View {

	/** Rows shown when the height is wrap_content */
	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	/** Smallest row height in dp; also the row height when no item can be measured */
	private static final int MIN_ITEM_HEIGHT_DP = 36;
	private static final int SETTLE_DURATION = 300;
	/**
	 * Translucent fill of the middle row's band, drawn under the items.
	 */
	private static final int SELECTION_COLOR = 0x30808080;

	private AbstractWheelTextAdapter viewAdapter;
	/**
	 * Views in use, keyed by item index; onDraw moves those outside the drawn range to
	 * recycledViews.
	 */
	private final SparseArray<View> itemViews = new SparseArray<View>();
	/**
	 * Spare views passed back to the adapter as cachedView, taken from the end of the list.
	 */
	private final List<View> recycledViews = new ArrayList<View>();
	/**
	 * Cached row height in pixels; 0 means not yet measured, and getItemHeight fills it in.
	 */
	private int itemHeight;
	/**
	 * MIN_ITEM_HEIGHT_DP in pixels, rounded to nearest; 36 dp at density 1.5 gives 54 px.
	 */
	private int minItemHeight;

	/**
	 * setCurrentItem and the touch code keep this within 0..count - 1.
	 */
	private int currentItem;
	/** The code of the field the wheel is editing, passed to onChanged */
	private int currentPosition;
	private Activity mActivity;

	/** Pixels the items are drawn below their rest place; positive shows earlier items */
	private int scrollingOffset;
	/**
	 * True from the first move past the touch slop until the finger lifts; only such a drag tells
	 * listeners anything.
	 */
	private boolean isScrollingPerformed;
	/**
	 * currentItem when the drag began, compared with the final item to decide whether onChanged
	 * fires.
	 */
	private int scrollingStartItem;
	/**
	 * Advanced only by the whole pixels applied, so a fractional remainder of the finger's
	 * movement carries over to the next move.
	 */
	private float lastTouchY;
	/**
	 * Both thresholds are scaled to the screen in init from ViewConfiguration.
	 */
	private int touchSlop;
	private int minFlingVelocity;
	/**
	 * Obtained on the first event of a gesture and recycled on up or cancel.
	 */
	private VelocityTracker velocityTracker;
	/**
	 * Used only to compute how far a fling would travel, never to animate.
	 */
	private Scroller flingScroller;
	/**
	 * Animates scrollingOffset to 0; cancelled on touch down, on a jump, on a new settle and on
	 * detach.
	 */
	private ValueAnimator settleAnimator;
	private Paint selectionPaint;

	/**
	 * Both lists are copied before each notification, so a listener may remove itself while being
	 * told.
	 */
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Shared by both constructors.
	 */
	private void init(Context context) {
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		minItemHeight = (int) (MIN_ITEM_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		flingScroller = new Scroller(context);
		selectionPaint = new Paint();
		selectionPaint.setColor(SELECTION_COLOR);
	}

	public void setmActivity(Activity activity) {
		mActivity = activity;
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	/**
	 * Sets the adapter; the current item is kept.
	 */
	public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// Views made by the old adapter are kept for reuse; the new adapter gets them as
		// cachedView.
		for (int i = 0; i < itemViews.size(); i++) {
			recycledViews.add(itemViews.valueAt(i));
		}
		itemViews.clear();
		// Forces the row height to be measured again from the new adapter's items.
		itemHeight = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * Makes index the current item; an index outside the adapter's items is ignored.
	 * @param animated true to scroll to the item, false to jump
	 */
	public void setCurrentItem(int index, boolean animated) {
		// The same index returns at once, so neither a jump nor an animation starts.
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount() || index == currentItem) {
			return;
		}
		if (animated) {
			// The offset grows by the row distance so the drawing stays still, then startSettle
			// glides it to 0. From item 2 to 5 with 72 px rows the offset becomes +216, which
			// still shows item 2 in the middle until the animation runs.
			scrollingOffset += (index - currentItem) * getItemHeight();
			currentItem = index;
			startSettle();
		} else {
			// A running settle must stop, or its updates would overwrite the zero offset set
			// below.
			if (settleAnimator != null) {
				settleAnimator.cancel();
			}
			scrollingOffset = 0;
			currentItem = index;
			invalidate();
		}
	}

	/**
	 * Adds a listener of item changes; one already added is not added twice.
	 */
	public void addChangingListener(OnWheelChangedListener listener) {
		if (!changingListeners.contains(listener)) {
			changingListeners.add(listener);
		}
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	/**
	 * A listener already present is not added again.
	 */
	public void addScrollingListener(OnWheelScrollListener listener) {
		if (!scrollingListeners.contains(listener)) {
			scrollingListeners.add(listener);
		}
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	/**
	 * Asks the adapter only when no view is cached for index; the adapter gets a null parent.
	 */
	private View getItemView(int index) {
		View view = itemViews.get(index);
		if (view == null) {
			// Takes the last spare view, or null when none remain, in which case the adapter makes
			// a new one.
			View cached = recycledViews.isEmpty() ? null : recycledViews.remove(recycledViews.size() - 1);
			view = viewAdapter.getItem(index, cached, null);
			itemViews.put(index, view);
		}
		return view;
	}

	/**
	 * The row height: the measured item height, at least MIN_ITEM_HEIGHT_DP.
	 */
	private int getItemHeight() {
		if (itemHeight > 0) {
			return itemHeight;
		}
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return minItemHeight;
		}
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		// Measures the current item, clamped into 0..count - 1.
		View view = getItemView(Math.max(0, Math.min(viewAdapter.getItemsCount() - 1, currentItem)));
		view.measure(unspecified, unspecified);
		// A 60 px text row with a 72 px minimum gives 72; the value stays cached until
		// setViewAdapter resets it.
		itemHeight = Math.max(minItemHeight, view.getMeasuredHeight());
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		if (viewAdapter != null) {
			int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int count = viewAdapter.getItemsCount();
			// Width is the widest of up to five items around the current one, so items further
			// away do not count.
			int first = Math.max(0, currentItem - DEFAULT_VISIBLE_ITEMS / 2);
			int last = Math.min(count - 1, currentItem + DEFAULT_VISIBLE_ITEMS / 2);
			for (int i = first; i <= last; i++) {
				View view = getItemView(i);
				view.measure(unspecified, unspecified);
				width = Math.max(width, view.getMeasuredWidth());
			}
		}
		width = Math.max(width + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
		// Desired height is five rows plus padding; resolveSize then lets an exact or at-most size
		// from the parent win.
		int height = Math.max(getItemHeight() * DEFAULT_VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(),
				getSuggestedMinimumHeight());
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewAdapter == null) {
			return;
		}
		int h = getItemHeight();
		int left = getPaddingLeft();
		int width = getWidth() - left - getPaddingRight();
		// centerY is the middle of the padded area; the highlight band is one row tall and centred
		// on it.
		int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
		canvas.drawRect(left, centerY - h / 2, left + width, centerY - h / 2 + h, selectionPaint);

		// Rows above cover centerY + scrollingOffset pixels and rows below the rest, plus one
		// spare each side, clamped to the items. With no padding, height 360, offset 0, h 72 and
		// current 10: first = 10 - 180/72 - 1 = 7, last = 10 + 180/72 + 1 = 13.
		int first = Math.max(0, currentItem - (centerY + scrollingOffset) / h - 1);
		int last = Math.min(viewAdapter.getItemsCount() - 1,
				currentItem + (getHeight() - centerY - scrollingOffset) / h + 1);
		for (int i = first; i <= last; i++) {
			View view = getItemView(i);
			// Each row is measured and laid out to exactly the content width and row height, so a
			// reused view takes the current size.
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			view.layout(0, 0, width, h);
			canvas.save();
			// Row i's top is the band's top, moved by its distance in rows from currentItem plus
			// the scroll offset.
			canvas.translate(left, centerY - h / 2 + (i - currentItem) * h + scrollingOffset);
			view.draw(canvas);
			canvas.restore();
		}
		// Views that left the window are kept for reuse
		for (int k = itemViews.size() - 1; k >= 0; k--) {
			// Walks backwards because removeAt shifts the later entries down.
			int index = itemViews.keyAt(k);
			if (index < first || index > last) {
				recycledViews.add(itemViews.valueAt(k));
				itemViews.removeAt(k);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled or empty wheel leaves the event to View's default handling.
		if (!isEnabled() || viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return super.onTouchEvent(event);
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// The settle stops where it is, so a drag continues from the offset on screen.
			if (settleAnimator != null) {
				settleAnimator.cancel();
			}
			lastTouchY = event.getY();
			break;

		case MotionEvent.ACTION_MOVE:
			trackMove(event.getY());
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Up and cancel both apply the last movement, then settle; a cancel is handled like a
			// release.
			trackMove(event.getY());
			// Velocity in pixels per second.
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;

			int flingDistance = 0;
			// A fling counts only after a real drag and above the platform minimum; the Scroller
			// runs only so its final distance can be read, then stops.
			if (isScrollingPerformed && Math.abs(velocity) > minFlingVelocity && !Float.isInfinite(velocity)) {
				flingScroller.fling(0, 0, 0, (int) velocity, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
				flingDistance = flingScroller.getFinalY();
				flingScroller.forceFinished(true);
			}
			// The item is chosen now; only the drawing glides to it
			int h = getItemHeight();
			// Rounds the total offset to whole rows: with h 72, offset 30 and fling 200, 230 / 72
			// = 3.19 rounds to 3, so target is currentItem - 3, since a downward move shows
			// earlier items.
			int target = currentItem - Math.round((float) (scrollingOffset + flingDistance) / h);
			// A fling past either end stops at the first or last item.
			target = Math.max(0, Math.min(viewAdapter.getItemsCount() - 1, target));
			scrollingOffset += (target - currentItem) * h;
			currentItem = target;
			startSettle();

			// A tap without a drag still settles but tells no listener.
			if (isScrollingPerformed) {
				isScrollingPerformed = false;
				// Only the start and final items are reported, not the ones crossed; coming back
				// to the start item reports nothing.
				if (currentItem != scrollingStartItem) {
					for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
						listener.onChanged(this, scrollingStartItem, currentItem, currentPosition);
					}
				}
				for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
					listener.onScrollingFinished(this);
				}
			}
			break;
		}
		return true;
	}

	/**
	 * Follows the finger to y; scrolling starts once it has moved more than the touch slop.
	 */
	private void trackMove(float y) {
		if (!isScrollingPerformed) {
			// Until the slop is crossed nothing moves and lastTouchY stays at the down position,
			// so the first real step includes the whole slop distance.
			if (Math.abs(y - lastTouchY) <= touchSlop) {
				return;
			}
			isScrollingPerformed = true;
			scrollingStartItem = currentItem;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingStarted(this);
			}
		}
		int delta = (int) (y - lastTouchY);
		lastTouchY += delta;

		int h = getItemHeight();
		int count = viewAdapter.getItemsCount();
		scrollingOffset += delta;
		// Integer division moves one row per full row of offset, truncating toward zero: h 72 and
		// offset 150 go back 2 rows and leave offset 6.
		int item = currentItem - scrollingOffset / h;
		// At an end the clamp keeps the offset from being reduced, so it can keep growing; the
		// checks below cap it.
		item = Math.max(0, Math.min(count - 1, item));
		scrollingOffset -= (currentItem - item) * h;
		currentItem = item;
		// Half a row of give at either end
		if (currentItem == 0 && scrollingOffset > h / 2) {
			// With h 72 the pull past the first item stops at 36 px.
			scrollingOffset = h / 2;
		} else if (currentItem == count - 1 && scrollingOffset < -h / 2) {
			scrollingOffset = -h / 2;
		}
		invalidate();
	}

	/**
	 * Glides scrollingOffset back to 0, which brings the current item to the middle row.
	 */
	private void startSettle() {
		// Only one animator may write the offset at a time.
		if (settleAnimator != null) {
			settleAnimator.cancel();
		}
		// Nothing to animate; a redraw shows the new currentItem.
		if (scrollingOffset == 0) {
			invalidate();
			return;
		}
		// Each frame rewrites scrollingOffset, slowing toward 0 over SETTLE_DURATION milliseconds.
		settleAnimator = ValueAnimator.ofInt(scrollingOffset, 0);
		settleAnimator.setDuration(SETTLE_DURATION);
		settleAnimator.setInterpolator(new DecelerateInterpolator());
		settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollingOffset = (Integer) animation.getAnimatedValue();
				invalidate();
			}
		});
		settleAnimator.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		// A detached wheel stops animating and snaps to its current item, so it shows centred when
		// attached again.
		if (settleAnimator != null) {
			settleAnimator.cancel();
		}
		scrollingOffset = 0;
		super.onDetachedFromWindow();
	}
}
