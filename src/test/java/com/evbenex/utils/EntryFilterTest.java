package com.evbenex.utils;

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

import com.evbenex.screens.LeaseActivity;
import com.evbenex.screens.R;
import com.evbenex.screens.TestHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Entries on the lease tab (full mode) as the keypad and a paste make them, checked by the fields'
 * InputFilterMinMax, and the lease's field checks before a calculation.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryFilterTest {

	@Rule
	public final TestHost.Service service = new TestHost.Service();
	private LeaseActivity lease;

	@Before
	public void openLeaseTab() throws Exception {
		resetStaticState();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("listmode", "2").commit();
		openMain(null);
		lease = Robolectric.buildActivity(LeaseActivity.class).setup().get();
	}

	@Test
	public void digitsPutBeforeTheCursorOrPastedAreCheckedAsTheyStand() {
		// "5", cursor moved left of it, "2": the rate reads 25
		type(R.id.edittext_rate, "5");
		press(lease, 55002);
		typeKeys(lease, "2");
		assertEquals("25", text(lease, R.id.edittext_rate));

		// "1", cursor moved left of it, "4" would read 41
		retype(R.id.edittext_rate, "1");
		press(lease, 55002);
		typeKeys(lease, "4");
		assertRefused(R.id.edittext_rate, "1", "Maximum Rate is 30%");

		retype(R.id.edittext_rate, "");
		((ClipboardManager) lease.getSystemService(Context.CLIPBOARD_SERVICE))
				.setPrimaryClip(ClipData.newPlainText("rate", "45"));
		((EditText) lease.findViewById(R.id.edittext_rate)).onTextContextMenuItem(android.R.id.paste);
		assertRefused(R.id.edittext_rate, "", "Maximum Rate is 30%");
	}

	@Test
	public void refusedRateAndResidualPercentKeepWhatWasTyped() {
		type(R.id.edittext_rate, "35");
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Maximum Rate is 30%", shadowOf(refused).getMessage().toString());
		refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3", text(lease, R.id.edittext_rate));

		// 100 is no percent, whatever the term allows as advance payments
		retype(R.id.edittext_term_in_months, "360");
		type(R.id.lsedittext_residual_percent, "100");
		assertRefused(R.id.lsedittext_residual_percent, "10", "Residual Percent must be 0-99.9");
	}

	@Test
	public void irregularAdvancePaymentGoesWithSolvingForAmountFinanced() throws Exception {
		service.start();
		type(R.id.lsedittext_dealer_net, "31000");
		type(R.id.edittext_term_in_months, "48");
		type(R.id.edittext_rate, "4.75");
		type(R.id.lsedittext_residual_percent, "35");
		tap(lease.findViewById(R.id.textview_solve_for));
		drag(lease, R.id.items_solveFor, 1);
		assertEquals("Amt Financed", text(lease, R.id.edittext_solve_for));
		tap(lease.findViewById(R.id.nav_view_menu_solve).findViewById(R.id.tvDone));
		type(R.id.lsedittext_irregular_advance_payment, "2000");
		type(R.id.edittext_estimatedpayment_amount, "600");
		press(lease, -3);
		assertEquals("2,000.00", text(lease, R.id.lsedittext_irregular_advance_payment));

		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		tap(lease.findViewById(R.id.calculate));
		assertEquals(View.GONE, lease.findViewById(R.id.lslayout_validation).getVisibility());
		assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before));
		assertNotEquals("", text(lease, R.id.edittext_amount_financed));
		assertEquals(text(lease, R.id.edittext_amount_financed),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	private void assertRefused(int fieldId, String kept, String message) {
		assertEquals(kept, text(lease, fieldId));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.dismiss();
	}

	/** Taps the field, clears it with the keypad's Clear key and types the keys. */
	private void retype(int fieldId, String keys) {
		type(fieldId, "");
		press(lease, 55006);
		typeKeys(lease, keys);
	}

	private void type(int fieldId, String keys) {
		tap(lease.findViewById(fieldId));
		typeKeys(lease, keys);
	}
}
