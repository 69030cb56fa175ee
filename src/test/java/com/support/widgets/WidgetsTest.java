/*
 * Builds the custom widgets in a Robolectric activity from hand-made attribute sets, as layout
 * inflation would, and checks the colours they fall back to, a view left without a background, and
 * the year wheel's item view. JUnit makes a new instance per test, so each test gets its own
 * activity.
 */
package com.support.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evbenex.screens.R;
import com.support.widgets.wheel.DateNumericAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The keypad's and pickers' widgets as a layout builds them: tint colours, a missing background, the year wheel.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void tintsWithoutColourAttributesAreBlackAndGrey() {
		// Only a background is set, so the colours are the defaults: black normally, the
		// platform's darker grey when pressed.
		AttributeSet withBackground = Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.background, "@android:color/white").build();
		int gray = activity.getResources().getColor(android.R.color.darker_gray);
		ColorFilterButton button = new ColorFilterButton(activity, withBackground);
		assertEquals(Color.BLACK, button.getNormalColor());
		assertEquals(gray, button.getPressedColor());

		ColorFilterImageView image = new ColorFilterImageView(activity, withBackground);
		// Pressing switches the first layer of the StateDrawable background to a SRC_IN filter in
		// that grey.
		image.setPressed(true);
		assertEquals(new PorterDuffColorFilter(gray, PorterDuff.Mode.SRC_IN),
				((StateDrawable) image.getBackground()).getDrawable(0).getColorFilter());

		// a layout that sets no background inflates, and the view keeps no background
		ColorFilterImageView bare = new ColorFilterImageView(activity, Robolectric.buildAttributeSet().build());
		assertSame(null, bare.getBackground());
	}

	@Test
	public void yearWheelHighlightsTheYearItShows() {
		// Years 2000 to 2010 with 2005 current: item 5 is 2000 + 5, and the current year is drawn
		// in lightBlack.
		DateNumericAdapter years = new DateNumericAdapter(activity, 2000, 2010, 2005, true);
		TextView year = (TextView) years.getItem(5, null, new FrameLayout(activity));
		assertEquals("2005", year.getText().toString());
		assertEquals(activity.getResources().getColor(R.color.lightBlack), year.getCurrentTextColor());
	}
}
