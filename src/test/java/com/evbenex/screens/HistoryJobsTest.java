/*
 * Drives the history screen through saving, listing, retrieving, deleting and comparing quotes,
 * and checks each result both on screen and in QcalcDatabase. Quotes come either from the Save
 * prompt on a Loan or Lease screen or from seed(), which writes rows straight to the database.
 * Each test resets shared static state and fetches the database singleton first, then builds
 * MainActivity through openMain before building any tab screen or HistoryActivity. Retrieve hands
 * the chosen quote over through GlobalFields flags and records, plus a MainActivity intent whose
 * "main" extra picks the tab. The list and the database both give the newest quote first, so list
 * positions count back from the last quote saved or seeded.
 */
package com.evbenex.screens;

import static com.evbenex.screens.TestHost.fill;
import static com.evbenex.screens.TestHost.idleUntil;
import static com.evbenex.screens.TestHost.openMain;
import static com.evbenex.screens.TestHost.resetStaticState;
import static com.evbenex.screens.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evbenex.database.QcalcDatabase;
import com.evbenex.objects.CalculatorData;
import com.evbenex.utils.GlobalFields;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * History jobs: Save / Save As New / Update, the list, Retrieve, Delete and Compare.
 * MainActivity can't host its tabs under Robolectric, so each test builds it first and then
 * starts LoanActivity / LeaseActivity itself, as the tab would.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobsTest {

	/**
	 * The database singleton, used both to seed rows and to read back what the screens stored;
	 * getCalculatorData() gives rows newest first, as every index checked below assumes.
	 */
	private QcalcDatabase db;

	@Before
	public void freshState() throws Exception {
		// The reset runs before the database is fetched, so the instance obtained next is fetched
		// after any static state left by an earlier test has been cleared.
		resetStaticState();
		db = QcalcDatabase.getInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void saveSaveAsNewAndUpdateAreListedInHistoryNewestFirst() {
		openMain(null);
		Activity loan = Robolectric.buildActivity(LoanActivity.class).setup().get();
		fill(loan, "10000", "36", "5");
		// The positive button on a fresh prompt stores a new loan record named Truck.
		save(loan, "Truck", DialogInterface.BUTTON_POSITIVE);
		fill(loan, "20000", "36", "5");
		// The prompt offers the name of the quote just saved.
		assertEquals("Truck", save(loan, "Truck", DialogInterface.BUTTON_POSITIVE)); // Save As New: the name is taken, so "(1)"
		// Index 0 is the newest row, the one just stored under the name with "(1)" added.
		assertEquals("Truck(1)", db.getCalculatorData().get(0).getReferenceMsg());
		fill(loan, "30000", "48", "6");
		// The neutral button overwrites the record just saved (Truck(1)) with the new figures and
		// name instead of adding one, so three rows exist afterwards, not four.
		save(loan, "Truck van", DialogInterface.BUTTON_NEUTRAL); // Update of the record just saved
		Activity lease = Robolectric.buildActivity(LeaseActivity.class).setup().get();
		fill(lease, "40000", "24", "7");
		save(lease, "Forklift", DialogInterface.BUTTON_POSITIVE);

		// Retrieve on the Loan screen starts HistoryActivity; the started intent is taken from the
		// shadow and used to build that screen.
		loan.findViewById(R.id.retrieve).performClick();
		Intent toHistory = shadowOf(loan).getNextStartedActivity();
		assertEquals(HistoryActivity.class.getName(), toHistory.getComponent().getClassName());
		ListView list = history(toHistory).findViewById(R.id.textview_history_screen);
		assertEquals(3, list.getAdapter().getCount());
		// Newest first: the lease Forklift, then the updated Truck van, then the first Truck, each
		// row labelled with its tab.
		assertRow(list, 0, "Forklift", "Lease");
		assertRow(list, 1, "Truck van", "Loan");
		assertRow(list, 2, "Truck", "Loan");
		List<CalculatorData> rows = db.getCalculatorData();
		// Row 1 carries the update's figures (30000 over 48 months), while row 2 keeps the first
		// save's 10000, so Update changed only its own record.
		assertEquals("30000", rows.get(1).getAmoufinanced());
		assertEquals("48", rows.get(1).getTim());
		assertEquals("10000", rows.get(2).getAmoufinanced());
	}

	@Test
	public void retrieveOpensTheChosenQuoteOnItsTab() {
		// Seeded in this order, Car (loan, frequency 1, no dealer net) ends up at list position 1
		// and Van (lease, dealer net 28000) at position 0.
		seed(0, "Car", "12000", "24", "4.5", 1, null);
		seed(1, "Van", "30000", "36", "6", 0, "28000");
		openMain(null);
		// Opened with tabValue 0, the history screen still lists the quotes of both tabs, as the
		// lease Van at position 0 shows.
		HistoryActivity h = history(new Intent().putExtra("tabValue", 0));
		ListView list = h.findViewById(R.id.textview_history_screen);
		tap(list, 0);
		h.findViewById(R.id.retrieve_history).performClick();
		Intent toMain = shadowOf(h).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
		// The "main" extra names the tab to open: "1" for this lease quote, "0" for the loan quote
		// below; the record itself travels in GlobalFields.
		assertEquals("1", toMain.getStringExtra("main"));
		assertTrue(GlobalFields.retrieveLease);
		assertEquals("Van", GlobalFields.getLeaseCv().getReferenceMsg());
		// The EULA was accepted above: MainActivity opens straight away now.
		Activity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
		// LeaseActivity is built after MainActivity and fills its fields from the retrieved
		// record, including the dealer net that only the lease quote has.
		Activity lease = Robolectric.buildActivity(LeaseActivity.class).setup().get();
		assertEquals("30000", text(lease, R.id.edittext_amount_financed));
		assertEquals("28000", text(lease, R.id.lsedittext_dealer_net));
		assertEquals("36", text(lease, R.id.edittext_term_in_months));
		assertEquals("Van", text(main, R.id.textview_saved_record_name));

		// A second history screen over the same rows; position 1 is Car, the loan quote.
		h = history(new Intent().putExtra("tabValue", 1));
		list = h.findViewById(R.id.textview_history_screen);
		tap(list, 1);
		h.findViewById(R.id.retrieve_history).performClick();
		toMain = shadowOf(h).getNextStartedActivity();
		assertEquals("0", toMain.getStringExtra("main"));
		// Retrieving a loan sets the loan flag and clears the lease flag left set by the first
		// retrieve.
		assertTrue(GlobalFields.retrieveLoan && !GlobalFields.retrieveLease);
		main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
		Activity loan = Robolectric.buildActivity(LoanActivity.class).setup().get();
		assertEquals("12000", text(loan, R.id.edittext_amount_financed));
		assertEquals("24", text(loan, R.id.edittext_term_in_months));
		assertEquals("4.5", text(loan, R.id.edittext_rate));
		// Frequency 1 in the seeded record reads as Quarterly on screen.
		assertEquals("Quarterly", text(loan, R.id.edittext_paymentfrequency));
		assertEquals("Car", text(main, R.id.textview_saved_record_name));
	}

	@Test
	public void deleteRemovesCheckedRowsAndLaterRetrieveOpensARemainingQuote() throws Exception {
		for (String name : new String[] {"A", "B", "C", "D"}) {
			// Seeded A to D, so the list reads D, C, B, A from the top.
			seed(0, name, "1000", "12", "5", 0, null);
		}
		openMain(null);
		HistoryActivity h = history(new Intent().putExtra("tabValue", 0));
		// the action bar that holds Delete is drawn in opaque grey, not see-through
		View bar = h.getWindow().getDecorView().findViewById(h.getResources().getIdentifier("action_bar_container", "id", "android"));
		// mBackground is a private field of the platform's action bar container and is read by
		// reflection to get the drawn color.
		Field background = bar.getClass().getDeclaredField("mBackground");
		background.setAccessible(true);
		assertEquals(0xFFC0BDBF, ((ColorDrawable) background.get(bar)).getColor());
		ViewGroup toolbar = h.getWindow().getDecorView().findViewById(h.getResources().getIdentifier("action_bar", "id", "android"));
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			// Luminance under 0.2 means the title text is dark.
			if (toolbar.getChildAt(i) instanceof TextView) { // the title, drawn dark on the grey
				assertTrue(Color.luminance(((TextView) toolbar.getChildAt(i)).getCurrentTextColor()) < 0.2f);
			}
		}
		ListView list = h.findViewById(R.id.textview_history_screen);
		tap(list, 0); // D
		tap(list, 2); // B
		// The options menu is built into a RoboMenu, and Delete is chosen through
		// onMenuItemSelected, the route a tap on the action bar item takes.
		Menu menu = new RoboMenu(h);
		h.onCreateOptionsMenu(menu);
		MenuItem delete = menu.findItem(R.id.history_edit);
		assertTrue(delete.isVisible());
		h.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, delete);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete records?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets any work the confirm button posted finish before the counts
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		// D and B, at positions 0 and 2, are gone; C and A remain in the same order on screen and
		// in the database.
		assertEquals(2, list.getAdapter().getCount());
		assertRow(list, 0, "C", "Loan");
		assertRow(list, 1, "A", "Loan");
		List<CalculatorData> rows = db.getCalculatorData();
		assertEquals(2, rows.size());
		assertEquals("C", rows.get(0).getReferenceMsg());
		assertEquals("A", rows.get(1).getReferenceMsg());

		// Retrieve with nothing checked opens the newest remaining quote, with a row checked that row.
		h.findViewById(R.id.retrieve_history).performClick();
		assertEquals("C", GlobalFields.getLoanCv().getReferenceMsg());
		// Position 1 is now A; checking it makes Retrieve take that row instead of the newest.
		tap(list, 1);
		h.findViewById(R.id.retrieve_history).performClick();
		assertEquals("A", GlobalFields.getLoanCv().getReferenceMsg());
	}

	@Test
	public void compareNeedsTwoToFourCheckedAndOpensTheReport() {
		// Newest first, the list reads Q5, Q4, Q3, Q2, Q1 at positions 0 to 4; loans and leases
		// alternate and the frequencies run from 0 to 3.
		seed(0, "Q1", "1000", "12", "5", 0, null);
		seed(1, "Q2", "2000", "24", "6", 1, "1900");
		seed(0, "Q3", "3000", "36", "7", 2, null);
		seed(1, "Q4", "4000", "48", "8", 3, "3900");
		seed(0, "Q5", "5000", "60", "9", 0, null);
		openMain(null);
		HistoryActivity h = history(new Intent().putExtra("tabValue", 0));
		ListView list = h.findViewById(R.id.textview_history_screen);
		View compare = h.findViewById(R.id.compare);
		tap(list, 3); // Q2, a lease
		compare.performClick();
		assertEquals("Please select at least two records.", ShadowToast.getTextOfLatestToast());
		// getNextStartedActivity consumes the intent it returns, so null here means this click
		// started nothing new.
		assertNull(shadowOf(h).getNextStartedActivity());

		// With Q1 and Q2 checked the report covers just these two: both tab names, both amounts,
		// Q2's dealer net 1900 and both frequencies, and not the unchecked Q3.
		tap(list, 4); // Q1, a loan
		compare.performClick();
		Intent report = shadowOf(h).getNextStartedActivity();
		assertEquals(HistoryComparisonReport.class.getName(), report.getComponent().getClassName());
		Activity shown = Robolectric.buildActivity(HistoryComparisonReport.class, report).setup().get();
		// The shadow keeps the last data passed to loadDataWithBaseURL, which is the report's
		// HTML.
		String html = shadowOf((WebView) shown.findViewById(R.id.report_webview)).getLastLoadDataWithBaseURL().data;
		for (String part : new String[] {"Q1", "Q2", "Loan", "Lease", "1000", "2000", "1900", "Quarterly", "Monthly"}) {
			assertTrue(part, html.contains(part));
		}
		assertTrue(!html.contains("Q3") && !html.contains("zzzz"));

		// Q5 and Q4 join Q1 and Q2, making four; the report HTML also travels in the intent's
		// htmlString extra.
		tap(list, 0);
		tap(list, 1);
		compare.performClick();
		String four = shadowOf(h).getNextStartedActivity().getStringExtra("htmlString");
		for (String part : new String[] {"Q1", "Q2", "Q4", "Q5"}) {
			assertTrue(part, four.contains(part));
		}
		// A fifth check, Q3, is one over the limit: a toast and no new intent.
		tap(list, 2);
		compare.performClick();
		assertEquals("Select upto maximum 4 records.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(h).getNextStartedActivity());
	}

	private void seed(int tab, String name, String amount, String term, String rate, int frequency, String dealerNet) {
		// Arguments follow the CalculatorData constructor: tab first, then amount, frequency, term
		// and rate, fixed dates, the dealer net, a fixed "100.00", the name and "1".
		db.saveCalulatorData(new CalculatorData(tab, 0, amount, frequency, term, rate, "01/15/2025", "", "01/15/2025",
				"", "02/15/2025", "01/15/2027", 0, dealerNet, null, null, null, null, "100.00", name, "1"));
	}

	/** Taps a row of the history list as the user does (the ListView toggles its check). */
	private static void tap(ListView list, int position) {
		// performItemClick needs the row's view, so row() scrolls it into the laid-out children
		// first; the id comes from the adapter for that position.
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
	}

	/** The row's view, scrolled into sight first (the screen shows about four rows). */
	private static View row(ListView list, int position) {
		// Idling after setSelection lets the ListView lay out its new children; getChildAt takes
		// the offset from the first visible row, so position 4 with row 1 at the top gives child
		// 3.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Saves under the given name and returns the name the prompt offered. */
	private static String save(Activity screen, String name, int button) {
		// The toast count is taken before the click, so only a toast raised by this save makes the
		// count go past it.
		int toasts = ShadowToast.shownToastCount();
		screen.findViewById(R.id.save).performClick();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		EditText field = prompt.findViewById(R.id.editTextDialogUserInput);
		String offered = field.getText().toString();
		field.setText(name);
		prompt.getButton(button).performClick();
		// idleUntil reports whether the condition came true; false means no new toast appeared in
		// time.
		assertTrue("timed out", idleUntil(() -> ShadowToast.shownToastCount() > toasts));
		assertEquals("Save Successful", ShadowToast.getTextOfLatestToast());
		return offered;
	}

	private static HistoryActivity history(Intent intent) {
		HistoryActivity h = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
		// Idling after setup lets anything posted to the main looper during creation run before
		// the caller reads the list.
		shadowOf(Looper.getMainLooper()).idle();
		return h;
	}

	private static void assertRow(ListView list, int position, String name, String tab) {
		View row = row(list, position);
		String text = ((TextView) row.findViewById(R.id.textview_record_text)).getText().toString();
		// The row text has to begin with the quote's name and a line break; the rest of the text
		// is not checked.
		assertTrue(text, text.startsWith(name + "\n"));
		assertEquals(tab, ((TextView) row.findViewById(R.id.textview_record_tab)).getText().toString());
	}
}
