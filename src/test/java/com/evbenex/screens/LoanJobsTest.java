package com.evbenex.screens;

import static com.evbenex.screens.TestHost.drag;
import static com.evbenex.screens.TestHost.idleUntil;
import static com.evbenex.screens.TestHost.openMain;
import static com.evbenex.screens.TestHost.resetStaticState;
import static com.evbenex.screens.TestHost.text;
import static com.evbenex.screens.TestHost.typeKeys;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import com.support.widgets.wheel.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The loan tab's jobs, run as a user runs them: numbers typed on the in-screen keyboard, menus and
 * dates picked by dragging their wheels, and the screen's own buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class LoanJobsTest {

	@Rule
	public final TestHost.Service service = new TestHost.Service();
	private LoanActivity loan;

	@Before
	public void openLoanTab() throws Exception {
		resetStaticState();
		openMain(null);
		// Robolectric does not start a TabActivity's tab content: the loan tab's activity is started
		// here after MainActivity, as the tab would start it.
		loan = Robolectric.buildActivity(LoanActivity.class).setup().get();
	}

	@Test
	public void paymentFromKeyboardFrequencyMenuAndDateWheels() throws Exception {
		tap(R.id.edittext_amount_financed);
		assertEquals(View.VISIBLE, loan.findViewById(R.id.llControlBlockKeyboard).getVisibility());
		typeKeys(loan, "12000");
		tap(R.id.edittext_term_in_months);
		typeKeys(loan, "36");
		tap(R.id.edittext_rate);
		typeKeys(loan, "6");
		tap(R.id.edittext_paymentfrequency);
		drag(loan, R.id.items, 1);
		assertEquals("Quarterly", text(loan, R.id.edittext_paymentfrequency));

		tap(R.id.edittext_effectivedate);
		drag(loan, R.id.year, 1);
		WheelView day = loan.findViewById(R.id.day);
		drag(loan, R.id.day, 14 - day.getCurrentItem());
		// the 15th of this month, next year
		Calendar effective = Calendar.getInstance();
		effective.add(Calendar.YEAR, 1);
		effective.set(Calendar.DAY_OF_MONTH, 15);
		assertEquals(date(effective, 0), text(loan, R.id.edittext_effectivedate));
		assertEquals(date(effective, 0), text(loan, R.id.edittext_interest_start_date));
		assertEquals(date(effective, 3), text(loan, R.id.edittext_first_payment_date));
		assertEquals(date(effective, 36), text(loan, R.id.edittext_maturity_date));

		calculate();
		// 12 quarterly payments, interest 6% / 4 = 1.5% a quarter on the principal:
		// 12000 * 0.015 / (1 - 1.015^-12) = 180 / 0.163613 = 1100.16 (the search stops within a cent)
		assertEquals(1100.16, Double.parseDouble(text(loan, R.id.edittext_estimatedpayment_amount).replace(",", "")), 0.011);
		assertEquals("12,000.00", text(loan, R.id.edittext_amount_financed));
	}

	@Test
	public void emptyAmountAndRateOverLimitAreRefused() throws Exception {
		tap(R.id.edittext_term_in_months);
		typeKeys(loan, "36");
		tap(R.id.edittext_rate);
		typeKeys(loan, "6");
		calculate();
		assertEquals(View.VISIBLE, loan.findViewById(R.id.layout_validation).getVisibility());
		assertEquals(R.drawable.redtext,
				shadowOf(loan.findViewById(R.id.edittext_amount_financed).getBackground()).getCreatedFromResId());
		assertEquals("", text(loan, R.id.edittext_estimatedpayment_amount));

		tap(R.id.edittext_rate);
		typeKeys(loan, "5");
		assertEquals("6", text(loan, R.id.edittext_rate));
		assertDialog("Maximum Rate is 30%");
	}

	@Test
	public void paymentWithCentsSolvesBackForAmountFinancedAndRateThroughTheService() throws Exception {
		service.start();
		tap(R.id.edittext_amount_financed);
		typeKeys(loan, "14263.73");
		tap(R.id.edittext_term_in_months);
		typeKeys(loan, "36");
		tap(R.id.edittext_rate);
		typeKeys(loan, "6");
		calculate();
		// 36 monthly payments at 0.5% a month: 14,263.73 / a36 = 14,263.73 / 32.871016 = 433.93
		assertEquals("433.93", text(loan, R.id.edittext_estimatedpayment_amount));

		tap(R.id.edittext_solve_for);
		drag(loan, R.id.items_solveFor, 1);
		assertEquals("Amt Financed", text(loan, R.id.edittext_solve_for));
		typePayment("433.93");
		assertEquals("433.93", text(loan, R.id.edittext_estimatedpayment_amount));
		calculate();
		// the payment that Calculate priced from 14,263.73 repays 14,263.73 again, within a few cents
		assertEquals(14263.73, Double.parseDouble(text(loan, R.id.edittext_amount_financed).replace(",", "")), 0.05);
		assertDialog(text(loan, R.id.edittext_amount_financed));

		tap(R.id.edittext_solve_for);
		drag(loan, R.id.items_solveFor, 1);
		assertEquals("Rate", text(loan, R.id.edittext_solve_for));
		retype(R.id.edittext_amount_financed, "14263.73");
		calculate();
		assertEquals("6.00", text(loan, R.id.edittext_rate));
		assertDialog("6.00");
	}

	@Test
	public void resetClearsTheQuoteToTodaysDefaults() throws Exception {
		tap(R.id.edittext_solve_for);
		drag(loan, R.id.items_solveFor, 1);
		typePayment("300");
		tap(R.id.edittext_term_in_months);
		typeKeys(loan, "36");
		tap(R.id.edittext_rate);
		typeKeys(loan, "6");
		tap(R.id.edittext_paymentfrequency);
		drag(loan, R.id.items, 1);
		tap(R.id.edittext_effectivedate);
		drag(loan, R.id.year, 1);

		loan.findViewById(R.id.reset).performClick();
		Calendar today = Calendar.getInstance();
		assertEquals("Estimated Pmt", text(loan, R.id.edittext_solve_for));
		assertEquals("Monthly", text(loan, R.id.edittext_paymentfrequency));
		for (int id : new int[] { R.id.edittext_amount_financed, R.id.edittext_term_in_months, R.id.edittext_rate,
				R.id.edittext_waiver_period, R.id.edittext_months_tofirst_payment,
				R.id.edittext_estimatedpayment_amount, R.id.edittext_maturity_date }) {
			assertEquals("", text(loan, id));
		}
		assertEquals(date(today, 0), text(loan, R.id.edittext_effectivedate));
		assertEquals(date(today, 0), text(loan, R.id.edittext_interest_start_date));
		assertEquals(date(today, 1), text(loan, R.id.edittext_first_payment_date));
		// a new quote solves for the payment again: the amount is typed, the payment is not
		assertTrue("amount financed can be typed", loan.findViewById(R.id.edittext_amount_financed).isEnabled());
		assertFalse(loan.findViewById(R.id.edittext_estimatedpayment_amount).isEnabled());
	}

	@Test
	public void wheelsRederiveFirstPaymentAndMaturity() throws Exception {
		tap(R.id.edittext_term_in_months);
		typeKeys(loan, "36");
		tap(R.id.edittext_effectivedate);
		WheelView month = loan.findViewById(R.id.month);
		WheelView day = loan.findViewById(R.id.day);
		drag(loan, R.id.month, -month.getCurrentItem());
		drag(loan, R.id.day, 30 - day.getCurrentItem());
		Calendar effective = Calendar.getInstance();
		effective.set(Calendar.MONTH, Calendar.JANUARY);
		effective.set(Calendar.DAY_OF_MONTH, 31);
		assertEquals(date(effective, 0), text(loan, R.id.edittext_effectivedate));
		// January 31 moved to February keeps the month's last day
		drag(loan, R.id.month, 1);
		effective.add(Calendar.MONTH, 1);
		assertEquals(date(effective, 0), text(loan, R.id.edittext_effectivedate));
		drag(loan, R.id.day, 14 - day.getCurrentItem());
		effective.set(Calendar.DAY_OF_MONTH, 15);
		assertEquals(date(effective, 1), text(loan, R.id.edittext_first_payment_date));
		assertEquals(date(effective, 36), text(loan, R.id.edittext_maturity_date));

		// a payment every 3, 6 and 12 months: the first one period out, the last 36 months out
		int[] periods = { 3, 6, 12 };
		for (int period : periods) {
			tap(R.id.edittext_paymentfrequency);
			drag(loan, R.id.items, 1);
			assertEquals(date(effective, period), text(loan, R.id.edittext_first_payment_date));
			assertEquals(date(effective, 36), text(loan, R.id.edittext_maturity_date));
		}
		assertEquals("Annual", text(loan, R.id.edittext_paymentfrequency));
	}

	@Test
	public void onTheThirtiethOrThirtyFirstTheDayWheelFitsFebruary() {
		// today moved to the 30th or 31st by the default time zone (a shift of 24 days at most, so
		// none is found from late February to early March, when the case is skipped)
		TimeZone before = TimeZone.getDefault();
		TimeZone zone = zoneWhereTodayIsThe30thOr31st();
		Assume.assumeNotNull(zone);
		TimeZone.setDefault(zone);
		try {
			loan = Robolectric.buildActivity(LoanActivity.class).setup().get();
			tap(R.id.edittext_effectivedate);
			WheelView month = loan.findViewById(R.id.month);
			drag(loan, R.id.month, Calendar.FEBRUARY - month.getCurrentItem());
			Calendar february = Calendar.getInstance();
			february.set(Calendar.DAY_OF_MONTH, 1);
			february.set(Calendar.MONTH, Calendar.FEBRUARY);
			february.set(Calendar.DAY_OF_MONTH, february.getActualMaximum(Calendar.DAY_OF_MONTH));
			// the 30th or 31st moved to February keeps February's last day, not a day in March
			assertEquals(date(february, 0), text(loan, R.id.edittext_effectivedate));
		} finally {
			TimeZone.setDefault(before);
		}
	}

	private static TimeZone zoneWhereTodayIsThe30thOr31st() {
		for (int hours = 0; hours <= 596; hours++) {
			for (int sign : new int[] { 1, -1 }) {
				TimeZone zone = new SimpleTimeZone(sign * hours * 3600000, "Today30");
				if (Calendar.getInstance(zone).get(Calendar.DAY_OF_MONTH) >= 30) {
					return zone;
				}
			}
		}
		return null;
	}

	/* ------------------------------------------------------------------ how a user acts */

	private static String date(Calendar from, int months) {
		Calendar date = (Calendar) from.clone();
		date.add(Calendar.MONTH, months);
		return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(date.getTime());
	}

	private void tap(int id) {
		TestHost.tap(loan.findViewById(id));
	}

	/** Types the payment on the keypad, in place of what the field held. */
	private void typePayment(String payment) {
		assertTrue("payment field can be typed", loan.findViewById(R.id.edittext_estimatedpayment_amount).isEnabled());
		retype(R.id.edittext_estimatedpayment_amount, payment);
	}

	/** Taps the field, clears it with the keypad's Clear key and types the keys. */
	private void retype(int id, String keys) {
		tap(id);
		TestHost.press(loan, 55006);
		typeKeys(loan, keys);
	}

	/** Clicks Calculate and waits until the screen enables it again, when its work is done. */
	private void calculate() {
		View button = loan.findViewById(R.id.calculate);
		button.performClick();
		idleUntil(button::isEnabled);
		assertTrue("calculation finished", button.isEnabled());
	}

	private static void assertDialog(String message) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue("dialog showing " + message, dialog instanceof AlertDialog && dialog.isShowing());
		assertTrue(shadowOf((AlertDialog) dialog).getMessage().toString().contains(message));
	}
}
