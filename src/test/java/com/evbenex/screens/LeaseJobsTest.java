/*
 * Drives the lease tab as a user would: fields are tapped and typed on the in-screen keypad, menus
 * and dates are chosen by dragging their wheels, and results are read back from fields and alert
 * dialogs. Before each test the shared static state is reset, the listmode preference is set to
 * "2", and MainActivity is built before LeaseActivity. Estimated payments come from Calculate
 * alone, while solving for amount financed or rate goes through the Service rule, which the tests
 * that need it start themselves. Results can arrive after the tap returns, so the helpers wait
 * with idleUntil for a field to change or a new dialog to show.
 */
package com.evbenex.screens;

import static com.evbenex.screens.TestHost.drag;
import static com.evbenex.screens.TestHost.idleUntil;
import static com.evbenex.screens.TestHost.openMain;
import static com.evbenex.screens.TestHost.press;
import static com.evbenex.screens.TestHost.resetStaticState;
import static com.evbenex.screens.TestHost.tap;
import static com.evbenex.screens.TestHost.text;
import static com.evbenex.screens.TestHost.typeKeys;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.evbenex.utils.Utils;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LeaseJobsTest {

	/**
	 * Not started by default; in this class only the tests that call start() have a running
	 * service.
	 */
	@Rule
	public final TestHost.Service service = new TestHost.Service();
	private LeaseActivity lease;

	@Before
	public void openLeaseTab() throws Exception {
		// Runs first, so the preference written next and the screens built after it are not
		// affected by statics an earlier test left.
		resetStaticState();
		// Full mode ("2"), as chosen in Settings: dealer net, residual percent and the dates show.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("listmode", "2").commit();
		openMain(null);
		// The tab host cannot start its tabs under Robolectric (BUILD-NOTES 10): start the lease tab as it would.
		lease = Robolectric.buildActivity(LeaseActivity.class).setup().get();
	}

	@Test
	public void calculateFillsEstimatedPaymentFromKeypadMenuAndDateWheels() {
		type(R.id.edittext_amount_financed, "20000");
		// Tapping a field brings up the in-screen keypad block.
		assertEquals(View.VISIBLE, lease.findViewById(R.id.llControlBlockKeyboard).getVisibility());
		type(R.id.lsedittext_dealer_net, "25000");
		type(R.id.edittext_term_in_months, "36");
		type(R.id.edittext_rate, "7.5");
		type(R.id.lsedittext_residual_percent, "40");
		type(R.id.lsedittext_advance_payment, "2");
		// The residual amount is derived, not typed: 40% of the 25,000 dealer net gives 10,000.00,
		// shown with grouping and cents.
		assertEquals("10,000.00", text(lease, R.id.lsedittext_residual_amount));
		press(lease, -3);

		tap(lease.findViewById(R.id.textview_paymentfrequency));
		// One step down the frequency wheel from the default Monthly gives Quarterly.
		drag(lease, R.id.items, 1);
		assertEquals("Quarterly", text(lease, R.id.edittext_paymentfrequency));
		tap(lease.findViewById(R.id.nav_view_menu).findViewById(R.id.tvDone));

		tap(lease.findViewById(R.id.textview_effective_date));
		// One step on the year wheel moves the effective date a year ahead, and the interest start
		// date follows it.
		drag(lease, R.id.year, 1);
		tap(lease.findViewById(R.id.nav_view_date_picker).findViewById(R.id.tvDone));
		Calendar effective = Calendar.getInstance();
		effective.add(Calendar.YEAR, 1);
		assertEquals(Utils.getStringFromDate(effective.getTime()), text(lease, R.id.edittext_effectivedate));
		assertEquals(text(lease, R.id.edittext_effectivedate), text(lease, R.id.edittext_interest_start_date));
		// The first payment falls one quarter after the effective date.
		effective.add(Calendar.MONTH, 3);
		assertEquals(Utils.getStringFromDate(effective.getTime()), text(lease, R.id.edittext_first_payment_date));
		// Maturity is 3 + 33 = 36 months after the effective date, the whole term.
		effective.add(Calendar.MONTH, 33);
		assertEquals(Utils.getStringFromDate(effective.getTime()), text(lease, R.id.edittext_maturity_date));

		tap(lease.findViewById(R.id.calculate));
		// Waits until the payment field is no longer empty, since Calculate may fill it after the
		// tap returns.
		waitForChange(R.id.edittext_estimatedpayment_amount, "");
		// 12 quarterly payments at j = 7.5% / 4 = 0.01875 (v = 1/(1+j)) on 20,000 financed, 2 of them
		// in advance, the rest at the end of quarters 1..10, and the residual 40% x 25,000 = 10,000
		// due at quarter 12. Interest is not charged on unpaid interest, so over the last two
		// quarters, which take no payment, the balance B left after quarter 10 grows to
		// B (1 + 2j) = 10,000:
		// 20,000 = P (2 + a10) + 10,000 / 1.0375 * v^10, with v^10 = 0.830470 and
		// a10 = (1 - v^10) / j = 9.041617, so P = (20,000 - 8,004.53) / 11.041617 = 1,086.39.
		assertEquals("1,086.39", text(lease, R.id.edittext_estimatedpayment_amount));
	}

	@Test
	public void validationErrorsStopTheCalculation() {
		// Every input except the amount financed is entered, so Calculate must refuse.
		type(R.id.lsedittext_dealer_net, "25000");
		type(R.id.edittext_term_in_months, "36");
		type(R.id.edittext_rate, "7.5");
		type(R.id.lsedittext_residual_percent, "40");
		type(R.id.lsedittext_advance_payment, "2");
		press(lease, -3);
		tap(lease.findViewById(R.id.calculate));
		// The validation block shows, the missing field gets the red-text background, and no
		// payment is written.
		assertEquals(View.VISIBLE, lease.findViewById(R.id.lslayout_validation).getVisibility());
		assertEquals(R.drawable.redtext,
				shadowOf(lease.findViewById(R.id.edittext_amount_financed).getBackground()).getCreatedFromResId());
		assertEquals("", text(lease, R.id.edittext_estimatedpayment_amount));

		// 5,000 financed is less than the 10,000 residual, which brings up its own alert and again
		// no payment.
		type(R.id.edittext_amount_financed, "5000");
		press(lease, -3);
		tap(lease.findViewById(R.id.calculate));
		assertEquals("Residual Amount must be less than Amount Financed",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("", text(lease, R.id.edittext_estimatedpayment_amount));
	}

	@Test
	public void paymentWithCentsSolvesBackForAmountFinancedAndRateThroughTheService() throws Exception {
		// Started here because solving for amount or rate goes through the service.
		service.start();
		type(R.id.edittext_amount_financed, "26400");
		type(R.id.lsedittext_dealer_net, "31000");
		type(R.id.edittext_term_in_months, "48");
		type(R.id.edittext_rate, "4.75");
		type(R.id.lsedittext_residual_percent, "35");
		type(R.id.lsedittext_advance_payment, "3");
		// 35% of 31,000 = 10,850.00.
		assertEquals("10,850.00", text(lease, R.id.lsedittext_residual_amount));
		press(lease, -3);
		tap(lease.findViewById(R.id.textview_paymentfrequency));
		drag(lease, R.id.items, 1);
		tap(lease.findViewById(R.id.nav_view_menu).findViewById(R.id.tvDone));
		tap(lease.findViewById(R.id.calculate));
		waitForChange(R.id.edittext_estimatedpayment_amount, "");
		// 16 quarterly payments at j = 4.75% / 4 = 0.011875 (v = 1/(1+j)): 3 in advance, 13 at the end of
		// quarters 1..13, none over quarters 14 and 15, and the residual 35% x 31,000 = 10,850 at quarter
		// 16. Interest is not charged on unpaid interest, so the balance B left after quarter 13 grows to
		// B (1 + 3j) = 10,850: 26,400 = P (3 + a13) + 10,850 / 1.035625 * v^13, with v^13 = 0.857730 and
		// a13 = (1 - v^13) / j = 11.980608, so P = (26,400 - 8,986.24) / 14.980608 = 1,162.42.
		assertEquals("1,162.42", text(lease, R.id.edittext_estimatedpayment_amount));

		// Each call moves the solve-for wheel one item on: Estimated Pmt to Amt Financed here,
		// then to Rate below, so these calls must stay in this order.
		chooseNextSolveFor("Amt Financed");
		// With the amount as the unknown, the payment is what gets typed; 1162.42 is the payment
		// Calculate just gave.
		retype(R.id.edittext_estimatedpayment_amount, "1162.42");
		String amount = calculateThroughService();
		// the payment that Calculate priced from 26,400 repays 26,400 again, within a few cents
		assertEquals(26400, Double.parseDouble(amount.replace(",", "")), 0.05);
		// The service's answer shows in the dialog and is written into the amount field with the
		// same formatting.
		assertEquals(amount, text(lease, R.id.edittext_amount_financed));

		chooseNextSolveFor("Rate");
		// The amount is set back to exactly 26,400, since the solved amount may be off by cents,
		// so that solving for rate gives back 4.75.
		retype(R.id.edittext_amount_financed, "26400");
		assertEquals("4.75", calculateThroughService());
		assertEquals("4.75", text(lease, R.id.edittext_rate));
	}

	@Test
	public void resetClearsTheQuoteToTodaysDefaults() {
		// Each default is changed first (term, solve-for, payment, frequency, effective date), so
		// Reset has something to undo in every field checked below.
		type(R.id.edittext_term_in_months, "36");
		press(lease, -3);
		chooseNextSolveFor("Amt Financed");
		type(R.id.edittext_estimatedpayment_amount, "1000");
		tap(lease.findViewById(R.id.textview_paymentfrequency));
		drag(lease, R.id.items, 1);
		tap(lease.findViewById(R.id.nav_view_menu).findViewById(R.id.tvDone));
		tap(lease.findViewById(R.id.textview_effective_date));
		drag(lease, R.id.year, 1);
		tap(lease.findViewById(R.id.nav_view_date_picker).findViewById(R.id.tvDone));

		tap(lease.findViewById(R.id.reset));
		Calendar today = Calendar.getInstance();
		// Reset returns solve-for to Estimated Pmt, so the amount field can be typed again and the
		// payment is cleared.
		assertTrue(lease.findViewById(R.id.edittext_amount_financed).isEnabled());
		assertEquals("", text(lease, R.id.edittext_estimatedpayment_amount));
		assertEquals("", text(lease, R.id.edittext_term_in_months));
		assertEquals("Monthly", text(lease, R.id.edittext_paymentfrequency));
		assertEquals("Estimated Pmt", text(lease, R.id.edittext_solve_for));
		assertEquals(Utils.getStringFromDate(today.getTime()), text(lease, R.id.edittext_effectivedate));
		assertEquals(Utils.getStringFromDate(today.getTime()), text(lease, R.id.edittext_interest_start_date));
		// With Monthly restored, the first payment falls one month after today; maturity stays
		// empty because the term was cleared.
		today.add(Calendar.MONTH, 1);
		assertEquals(Utils.getStringFromDate(today.getTime()), text(lease, R.id.edittext_first_payment_date));
		assertEquals("", text(lease, R.id.edittext_maturity_date));
	}

	@Test
	public void residualFollowsDealerNetAndEntriesPastTheLimitsAreRefused() {
		type(R.id.lsedittext_dealer_net, "25000");
		type(R.id.lsedittext_residual_percent, "12.5");
		type(R.id.edittext_amount_financed, "20000");
		// 12.5% of 25,000 = 3,125.00.
		assertEquals("3,125.00", text(lease, R.id.lsedittext_residual_amount));
		retype(R.id.lsedittext_dealer_net, "30000");
		// The residual is recomputed once the focus leaves dealer net, here by tapping another
		// field: 12.5% of 30,000 = 3,750.00.
		tap(lease.findViewById(R.id.edittext_amount_financed));
		assertEquals("3,750.00", text(lease, R.id.lsedittext_residual_amount));

		// Each refused entry keeps the text typed before its last key: 361 keeps 36, 35 keeps 3,
		// 100 keeps 10 and 36 keeps 3.
		assertRefused(R.id.edittext_term_in_months, "361", "36", "Term in Months cannot be 0 or over 360 months");
		assertRefused(R.id.edittext_rate, "35", "3", "Maximum Rate is 30%");
		assertRefused(R.id.lsedittext_residual_percent, "100", "10", "Residual Percent must be 0-99.9");
		// The term is now 36 months with monthly payments, so 36 advance payments would be every
		// payment of the term.
		assertRefused(R.id.lsedittext_advance_payment, "36", "3", "Number of advance payments is too high");

		// All 12 quarterly payments in advance leave none to solve for: an error, not a payment.
		retype(R.id.lsedittext_advance_payment, "12");
		// 12 advance payments pass while Monthly gives 36 payments; switching to Quarterly cuts
		// the count to 12.
		tap(lease.findViewById(R.id.textview_paymentfrequency));
		drag(lease, R.id.items, 1);
		// The latest dialog is captured before the change, so the wait below only accepts a dialog
		// raised after it.
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		// Calculate is tapped inside the open frequency menu.
		tap(lease.findViewById(R.id.nav_view_menu).findViewById(R.id.dialogCalculate));
		assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != refused
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& "Number of advance payments is too high".equals(
						shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString())));
		// The refused case must not leave a zero payment behind.
		assertNotEquals("0.00", text(lease, R.id.edittext_estimatedpayment_amount));
	}

	@Test
	public void advanceAndIrregularAdvancePaymentEachKeepTheDigitTypedAndClearTheOther() {
		type(R.id.edittext_term_in_months, "36");
		// An irregular amount typed before an advance count is cleared by it, and the reverse
		// holds too; each field keeps only its own keys.
		type(R.id.lsedittext_irregular_advance_payment, "500");
		type(R.id.lsedittext_advance_payment, "2");
		assertEquals("2", text(lease, R.id.lsedittext_advance_payment));
		assertEquals("", text(lease, R.id.lsedittext_irregular_advance_payment));
		type(R.id.lsedittext_irregular_advance_payment, "3");
		assertEquals("3", text(lease, R.id.lsedittext_irregular_advance_payment));
		assertEquals("", text(lease, R.id.lsedittext_advance_payment));
	}

	@Test
	public void doneOnTheFirstPaymentPickerLeftAsItOpenedKeepsMonthsToFirstPayment() {
		type(R.id.edittext_term_in_months, "36");
		tap(lease.findViewById(R.id.textview_effective_date));
		drag(lease, R.id.year, 1);
		tap(lease.findViewById(R.id.nav_view_date_picker).findViewById(R.id.tvDone));
		type(R.id.edittext_months_tofirst_payment, "2");
		press(lease, -3);
		tap(lease.findViewById(R.id.textview_first_payment_date));
		// The first-payment picker is opened and closed with Done without moving a wheel, so
		// months-to-first and the date must stay as they were.
		String firstPayment = text(lease, R.id.edittext_first_payment_date);
		tap(lease.findViewById(R.id.nav_view_date_picker).findViewById(R.id.tvDone));
		assertEquals("2", text(lease, R.id.edittext_months_tofirst_payment));
		assertEquals(firstPayment, text(lease, R.id.edittext_first_payment_date));
	}

	@Test
	public void digitsPutBeforeTheCursorOrPastedAreCheckedAsTheyStand() {
		// "5", cursor moved left of it, "2": the rate reads 25
		type(R.id.edittext_rate, "5");
		press(lease, 55002);
		typeKeys(lease, "2");
		// The digit goes in at the cursor, in front of the 5, and the 25 it makes is within the
		// 30% limit.
		assertEquals("25", text(lease, R.id.edittext_rate));

		// "1", cursor moved left of it, "4" would read 41
		retype(R.id.edittext_rate, "1");
		press(lease, 55002);
		// The 4 alone would pass, but the rate it would make, 41, is over 30, so the key is
		// refused and 1 remains.
		typeKeys(lease, "4");
		assertRefused(R.id.edittext_rate, "1", "Maximum Rate is 30%");

		retype(R.id.edittext_rate, "");
		((ClipboardManager) lease.getSystemService(Context.CLIPBOARD_SERVICE))
				.setPrimaryClip(ClipData.newPlainText("rate", "45"));
		((EditText) lease.findViewById(R.id.edittext_rate)).onTextContextMenuItem(android.R.id.paste);
		// The pasted 45 is checked the same way and leaves the field empty.
		assertRefused(R.id.edittext_rate, "", "Maximum Rate is 30%");
	}

	@Test
	public void refusedRateAndResidualPercentKeepWhatWasTyped() {
		type(R.id.edittext_rate, "35");
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Maximum Rate is 30%", shadowOf(refused).getMessage().toString());
		refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After the alert is confirmed, the rate keeps the 3 typed before the refused key.
		assertEquals("3", text(lease, R.id.edittext_rate));

		// 100 is no percent, whatever the term allows as advance payments
		retype(R.id.edittext_term_in_months, "360");
		assertRefused(R.id.lsedittext_residual_percent, "100", "10", "Residual Percent must be 0-99.9");
	}

	@Test
	public void irregularAdvancePaymentGoesWithSolvingForAmountFinanced() throws Exception {
		service.start();
		type(R.id.lsedittext_dealer_net, "31000");
		type(R.id.edittext_term_in_months, "48");
		type(R.id.edittext_rate, "4.75");
		type(R.id.lsedittext_residual_percent, "35");
		chooseNextSolveFor("Amt Financed");
		type(R.id.lsedittext_irregular_advance_payment, "2000");
		type(R.id.edittext_estimatedpayment_amount, "600");
		press(lease, -3);
		// The irregular advance is shown as an amount with grouping and cents.
		assertEquals("2,000.00", text(lease, R.id.lsedittext_irregular_advance_payment));

		String amount = calculateThroughService();
		// With amount financed as the unknown, the irregular advance is accepted: no validation
		// block, and the answer fills the amount field.
		assertEquals(View.GONE, lease.findViewById(R.id.lslayout_validation).getVisibility());
		assertNotEquals("", amount);
		assertEquals(amount, text(lease, R.id.edittext_amount_financed));
	}

	private void assertRefused(int fieldId, String keys, String kept, String message) {
		// Retypes the field with the given keys, then checks what the field kept and the alert's
		// message.
		retype(fieldId, keys);
		assertRefused(fieldId, kept, message);
	}

	private void assertRefused(int fieldId, String kept, String message) {
		assertEquals(kept, text(lease, fieldId));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		// Dismissed so the next entry is not typed with the alert still open.
		dialog.dismiss();
	}

	private void chooseNextSolveFor(String label) {
		// Opens the solve-for menu, steps its wheel one item and checks the label before Done
		// closes it.
		tap(lease.findViewById(R.id.textview_solve_for));
		drag(lease, R.id.items_solveFor, 1);
		assertEquals(label, text(lease, R.id.edittext_solve_for));
		tap(lease.findViewById(R.id.nav_view_menu_solve).findViewById(R.id.tvDone));
	}

	/** Taps the field, clears it with the keypad's Clear key and types the keys. */
	private void retype(int fieldId, String keys) {
		// An empty key string only taps the field; the Clear key then empties it before the new
		// keys go in.
		type(fieldId, "");
		press(lease, 55006);
		typeKeys(lease, keys);
	}

	private void type(int fieldId, String keys) {
		tap(lease.findViewById(fieldId));
		typeKeys(lease, keys);
	}

	/** Taps Calculate and waits for the dialog that shows the service's answer; gives its message. */
	private String calculateThroughService() {
		// Captured before the tap so the wait can recognize a new dialog; if none comes before
		// idleUntil gives up, the old dialog's message is returned and the caller's assertion
		// fails.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		tap(lease.findViewById(R.id.calculate));
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private void waitForChange(int id, String before) {
		// The wait's result is not checked here; a field that never changes fails at the assertion
		// that follows.
		idleUntil(() -> !text(lease, id).equals(before));
	}
}
