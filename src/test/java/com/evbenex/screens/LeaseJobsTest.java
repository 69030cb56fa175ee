package com.evbenex.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evbenex.stubservice.QcalcService;
import com.evbenex.utils.GlobalFields;
import com.evbenex.utils.Utils;
import com.evbenex.utils.ValidateFields;
import com.support.keyboard.NumericKeyboardView;
import com.sun.net.httpserver.HttpServer;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LeaseJobsTest {

	private LeaseActivity lease;
	private HttpServer service;

	@Before
	public void openLeaseTab() {
		GlobalFields.retrieveLease = false;
		GlobalFields.historyBackPressedLease = false;
		GlobalFields.isExisting = false;
		GlobalFields.fromSettings = false;
		GlobalFields.termsInMonths = "";
		GlobalFields.setLeaseCv(null);
		ValidateFields.advancePaymentFilled = false;
		ValidateFields.irregularPaymentFilled = false;
		// Full mode ("2"), as chosen in Settings: dealer net, residual percent and the dates show.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("listmode", "2").commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		ShadowDialog.getLatestDialog().findViewById(R.id.eula_accept).performClick();
		// The tab host cannot start its tabs under Robolectric (BUILD-NOTES 10): start the lease tab as it would.
		lease = Robolectric.buildActivity(LeaseActivity.class).setup().get();
	}

	@After
	public void stopService() {
		if (service != null) {
			service.stop(0);
			System.clearProperty("ServiceAddress");
		}
	}

	@Test
	public void calculateFillsEstimatedPaymentFromKeypadMenuAndDateWheels() {
		type(R.id.edittext_amount_financed, "20000");
		assertEquals(View.VISIBLE, lease.findViewById(R.id.llControlBlockKeyboard).getVisibility());
		type(R.id.lsedittext_dealer_net, "25000");
		type(R.id.edittext_term_in_months, "36");
		type(R.id.edittext_rate, "7.5");
		type(R.id.lsedittext_residual_percent, "40");
		type(R.id.lsedittext_advance_payment, "2");
		assertEquals("10,000.00", text(R.id.lsedittext_residual_amount));
		press(-3);

		tap(lease.findViewById(R.id.textview_paymentfrequency));
		swipeOneItem(R.id.items);
		assertEquals("Quarterly", text(R.id.edittext_paymentfrequency));
		tap(lease.findViewById(R.id.nav_view_menu).findViewById(R.id.tvDone));

		tap(lease.findViewById(R.id.textview_effective_date));
		swipeOneItem(R.id.year);
		tap(lease.findViewById(R.id.nav_view_date_picker).findViewById(R.id.tvDone));
		Calendar effective = Calendar.getInstance();
		effective.add(Calendar.YEAR, 1);
		assertEquals(Utils.getStringFromDate(effective.getTime()), text(R.id.edittext_effectivedate));
		assertEquals(text(R.id.edittext_effectivedate), text(R.id.edittext_interest_start_date));
		effective.add(Calendar.MONTH, 3);
		assertEquals(Utils.getStringFromDate(effective.getTime()), text(R.id.edittext_first_payment_date));
		effective.add(Calendar.MONTH, 33);
		assertEquals(Utils.getStringFromDate(effective.getTime()), text(R.id.edittext_maturity_date));

		tap(lease.findViewById(R.id.calculate));
		waitForChange(R.id.edittext_estimatedpayment_amount, "");
		// 12 quarterly payments at j = 7.5% / 4 = 0.01875 (v = 1/(1+j)) on 20,000 financed, 2 of them
		// in advance, the rest at the end of quarters 1..10, and the residual 40% x 25,000 = 10,000
		// due at quarter 12. Interest is not charged on unpaid interest, so over the last two
		// quarters, which take no payment, the balance B left after quarter 10 grows to
		// B (1 + 2j) = 10,000:
		// 20,000 = P (2 + a10) + 10,000 / 1.0375 * v^10, with v^10 = 0.830470 and
		// a10 = (1 - v^10) / j = 9.041617, so P = (20,000 - 8,004.53) / 11.041617 = 1,086.39.
		assertEquals("1,086.39", text(R.id.edittext_estimatedpayment_amount));
	}

	@Test
	public void validationErrorsStopTheCalculation() {
		type(R.id.lsedittext_dealer_net, "25000");
		type(R.id.edittext_term_in_months, "36");
		type(R.id.edittext_rate, "7.5");
		type(R.id.lsedittext_residual_percent, "40");
		type(R.id.lsedittext_advance_payment, "2");
		press(-3);
		tap(lease.findViewById(R.id.calculate));
		assertEquals(View.VISIBLE, lease.findViewById(R.id.lslayout_validation).getVisibility());
		assertEquals(R.drawable.redtext,
				shadowOf(lease.findViewById(R.id.edittext_amount_financed).getBackground()).getCreatedFromResId());
		assertEquals("", text(R.id.edittext_estimatedpayment_amount));

		type(R.id.edittext_amount_financed, "5000");
		press(-3);
		tap(lease.findViewById(R.id.calculate));
		assertEquals("Residual Amount must be less than Amount Financed",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("", text(R.id.edittext_estimatedpayment_amount));
	}

	@Test
	public void solveForAmountFinancedAndForRateGoThroughTheService() throws Exception {
		service = QcalcService.start(0, null, null);
		System.setProperty("ServiceAddress", "http://127.0.0.1:" + service.getAddress().getPort() + "/");
		type(R.id.lsedittext_dealer_net, "25000");
		type(R.id.edittext_term_in_months, "36");
		type(R.id.edittext_rate, "7.5");
		type(R.id.lsedittext_residual_percent, "40");
		type(R.id.lsedittext_advance_payment, "2");
		press(-3);
		chooseNextSolveFor("Amt Financed");
		typeOnSystemKeyboard(R.id.edittext_estimatedpayment_amount, "1000");
		tap(lease.findViewById(R.id.calculate));
		waitForChange(R.id.edittext_amount_financed, "");
		// 36 monthly payments of 1,000 at i = 7.5% / 12 = 0.00625 (v = 1/(1+i)), 2 in advance and 34
		// at the end of months 1..34, and the residual 10,000 at month 36:
		// 1,000 (2 + a34) + 10,000 v^36 = 1,000 x 32.544768 + 10,000 x 0.799076 = 40,535.52.
		assertEquals("40,535.52", text(R.id.edittext_amount_financed));
		assertEquals("40,535.52", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		chooseNextSolveFor("Rate");
		assertTrue("amount financed can be typed when solving for rate",
				lease.findViewById(R.id.edittext_amount_financed).isEnabled());
		// At 9% (i = 0.0075) the same payments repay 1,000 (2 + a34) + 10,000 v^36
		// = 1,000 x 31.912776 + 10,000 x 0.764149 = 39,554.27, so the rate found is 9.00.
		type(R.id.edittext_amount_financed, "39554.27");
		press(-3);
		tap(lease.findViewById(R.id.calculate));
		waitForChange(R.id.edittext_rate, "7.50");
		assertEquals("9.00", text(R.id.edittext_rate));
		assertEquals("9.00", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void resetClearsTheQuoteToTodaysDefaults() {
		type(R.id.edittext_term_in_months, "36");
		press(-3);
		chooseNextSolveFor("Amt Financed");
		typeOnSystemKeyboard(R.id.edittext_estimatedpayment_amount, "1000");
		tap(lease.findViewById(R.id.textview_paymentfrequency));
		swipeOneItem(R.id.items);
		tap(lease.findViewById(R.id.nav_view_menu).findViewById(R.id.tvDone));
		tap(lease.findViewById(R.id.textview_effective_date));
		swipeOneItem(R.id.year);
		tap(lease.findViewById(R.id.nav_view_date_picker).findViewById(R.id.tvDone));

		tap(lease.findViewById(R.id.reset));
		Calendar today = Calendar.getInstance();
		assertTrue(lease.findViewById(R.id.edittext_amount_financed).isEnabled());
		assertEquals("", text(R.id.edittext_estimatedpayment_amount));
		assertEquals("", text(R.id.edittext_term_in_months));
		assertEquals("Monthly", text(R.id.edittext_paymentfrequency));
		assertEquals("Estimated Pmt", text(R.id.edittext_solve_for));
		assertEquals(Utils.getStringFromDate(today.getTime()), text(R.id.edittext_effectivedate));
		assertEquals(Utils.getStringFromDate(today.getTime()), text(R.id.edittext_interest_start_date));
		today.add(Calendar.MONTH, 1);
		assertEquals(Utils.getStringFromDate(today.getTime()), text(R.id.edittext_first_payment_date));
		assertEquals("", text(R.id.edittext_maturity_date));
	}

	@Test
	public void residualFollowsDealerNetAndEntriesPastTheLimitsAreRefused() {
		type(R.id.lsedittext_dealer_net, "25000");
		type(R.id.lsedittext_residual_percent, "12.5");
		type(R.id.edittext_amount_financed, "20000");
		assertEquals("3,125.00", text(R.id.lsedittext_residual_amount));
		retype(R.id.lsedittext_dealer_net, "30000");
		tap(lease.findViewById(R.id.edittext_amount_financed));
		assertEquals("3,750.00", text(R.id.lsedittext_residual_amount));

		assertRefused(R.id.edittext_term_in_months, "361", "36", "Term in Months cannot be 0 or over 360 months");
		assertRefused(R.id.edittext_rate, "35", "3", "Maximum Rate is 30%");
		assertRefused(R.id.lsedittext_residual_percent, "100", "10", "Residual Percent must be 0-99.9");
		assertRefused(R.id.lsedittext_advance_payment, "36", "3", "Number of advance payments is too high");

		// All 12 quarterly payments in advance leave none to solve for: an error, not a payment.
		retype(R.id.lsedittext_advance_payment, "12");
		tap(lease.findViewById(R.id.textview_paymentfrequency));
		swipeOneItem(R.id.items);
		tap(lease.findViewById(R.id.nav_view_menu).findViewById(R.id.dialogCalculate));
		waitForChange(R.id.edittext_estimatedpayment_amount, "");
		assertEquals("Number of advance payments is too high",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNotEquals("0.00", text(R.id.edittext_estimatedpayment_amount));
	}

	private void assertRefused(int fieldId, String keys, String kept, String message) {
		retype(fieldId, keys);
		assertEquals(kept, text(fieldId));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.dismiss();
	}

	private void chooseNextSolveFor(String label) {
		tap(lease.findViewById(R.id.textview_solve_for));
		swipeOneItem(R.id.items_solveFor);
		assertEquals(label, text(R.id.edittext_solve_for));
		tap(lease.findViewById(R.id.nav_view_menu_solve).findViewById(R.id.tvDone));
	}

	/** Taps the field and types the digits as the system soft keyboard sends them. */
	private void typeOnSystemKeyboard(int fieldId, String digits) {
		View field = lease.findViewById(fieldId);
		tap(field);
		for (char c : digits.toCharArray()) {
			field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + c - '0'));
			field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0 + c - '0'));
		}
	}

	/** Taps the field, clears it with the keypad's Clear key and types the keys. */
	private void retype(int fieldId, String keys) {
		type(fieldId, "");
		press(55006);
		for (char c : keys.toCharArray()) {
			press(c);
		}
	}

	private void type(int fieldId, String keys) {
		tap(lease.findViewById(fieldId));
		for (char c : keys.toCharArray()) {
			press(c);
		}
	}

	/** Touches the key with this code on the app's keypad, as a finger would. */
	private void press(int code) {
		NumericKeyboardView keypad = lease.findViewById(R.id.keyboardview);
		for (Keyboard.Key key : keypad.getKeyboard().getKeys()) {
			if (key.codes[0] == code) {
				touch(keypad, key.x + key.width / 2f + keypad.getPaddingLeft(),
						key.y + key.height / 2f + keypad.getPaddingTop());
				return;
			}
		}
		throw new AssertionError("no key " + code);
	}

	private void tap(View view) {
		touch(view, view.getWidth() / 2f, view.getHeight() / 2f);
	}

	private void touch(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void swipeOneItem(int wheelId) {
		View wheel = lease.findViewById(wheelId);
		long now = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 100, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 60, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 60, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) lease.findViewById(id)).getText().toString();
	}

	private void waitForChange(int id, String before) {
		for (int i = 0; i < 200 && text(id).equals(before); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
