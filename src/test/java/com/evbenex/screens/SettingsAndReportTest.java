/*
 * Drives the loan and lease calculator screens under Robolectric through their settings, report
 * and mail flows, leaning on TestHost for the main screen, field filling and waiting on background
 * work. Each test starts from reset static state, opens MainActivity with its EULA accepted, then
 * builds calculator activities directly and follows the intents they start into
 * PreferenceSettingActivity or ReportActivity. Settings choices reach a calculator only when it
 * comes back through restart and resume, where the new values must show. Mail leaves either as a
 * send intent carrying a content-URI PDF, or through the service rule, whose record file gets one
 * line per mail.
 */
package com.evbenex.screens;

import static com.evbenex.screens.TestHost.fill;
import static com.evbenex.screens.TestHost.idleUntil;
import static com.evbenex.screens.TestHost.openMain;
import static com.evbenex.screens.TestHost.resetStaticState;
import static com.evbenex.screens.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.evbenex.utils.GlobalFields;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndReportTest {

	/**
	 * The service runs only in tests that call start on it, and the rule stops it and clears its
	 * addresses after each test.
	 */
	@Rule
	public final TestHost.Service service = new TestHost.Service();

	/**
	 * Preference keys in the order choose walks them; the shown, value and summary arrays handed
	 * to choose must line up with this order.
	 */
	private static final String[] KEYS = {"listfreq", "listmode", "listsolvefor"};

	@Before
	public void freshState() throws Exception {
		// The database singleton and the GlobalFields flags are static and outlive a test in the
		// same JVM, so each test begins from the values of a fresh launch.
		resetStaticState();
	}

	@Test
	public void settingsOpenFromGearAndMenuAndCalculatorsTakeTheChoicesOnReturn() throws Exception {
		// MainActivity must exist first, since it sets the settings gear button that the
		// calculators share through GlobalFields.
		openMain(null);
		// MainActivity can't start its tabs under Robolectric: the tab activities are started as the tab would.
		ActivityController<LoanActivity> loanCtl = Robolectric.buildActivity(LoanActivity.class).setup();
		LoanActivity loan = loanCtl.get();
		// Before any settings choice, the interest start, first payment and maturity rows are
		// hidden on the loan screen.
		assertRows(loan, View.GONE);
		// Clicking the shared gear makes the loan screen start settings for a result.
		GlobalFields.getmSetting_button().performClick();
		ShadowActivity.IntentForResult fromGear = waitForStartForResult(loan, "loan");
		// Request code 0 and the extra "loan" set to "0" tell the settings screen which tab opened
		// it.
		assertEquals(0, fromGear.requestCode);
		assertEquals("0", fromGear.intent.getStringExtra("loan"));
		// fromSettings is raised when the gear opens settings and must be cleared again once the
		// calculator resumes (checked after resume below).
		assertTrue(GlobalFields.fromSettings);
		// Pausing and stopping the loan screen stands for it being covered by settings; choose
		// then picks the values and presses back.
		loanCtl.pause().stop();
		// Loan settings show Monthly, Skinny and Estimated Payment at first; the values 2, 2 and 3
		// must read back as Quarterly, Full and Rate.
		choose(fromGear.intent, new String[] {"Monthly", "Skinny", "Estimated Payment"},
				new String[] {"2", "2", "3"}, new String[] {"Quarterly", "Full", "Rate"});
		// The new preferences are read on restart and resume, so the fields are checked only after
		// this.
		loanCtl.restart().resume();
		assertFalse(GlobalFields.fromSettings);
		assertEquals("Quarterly", text(loan, R.id.edittext_paymentfrequency));
		assertEquals("Rate", text(loan, R.id.edittext_solve_for));
		// With these choices the three date rows are shown.
		assertRows(loan, View.VISIBLE);

		// The lease tab's activity, created later, takes over the shared gear.
		ActivityController<LeaseActivity> leaseCtl = Robolectric.buildActivity(LeaseActivity.class).setup();
		LeaseActivity lease = leaseCtl.get();
		// The lease screen, created after the loan choices, starts with the date rows already
		// visible.
		assertRows(lease, View.VISIBLE);
		// The options menu item opens PreferenceSettingActivity on both screens as well.
		for (Activity calculator : new Activity[] {loan, lease}) {
			RoboMenu menu = new RoboMenu(calculator);
			assertTrue(calculator.onCreateOptionsMenu(menu));
			assertNotNull(menu.findItem(R.id.menu_settings));
			assertTrue(shadowOf(calculator).clickMenuItem(R.id.menu_settings));
			Intent fromMenu = shadowOf(calculator).getNextStartedActivity();
			assertEquals(PreferenceSettingActivity.class.getName(), fromMenu.getComponent().getClassName());
		}
		// The gear now acts for the lease screen, because its setup came last.
		GlobalFields.getmSetting_button().performClick();
		ShadowActivity.IntentForResult leaseGear = waitForStartForResult(lease, "lease");
		// The lease tab passes "1" under the "lease" key.
		assertEquals("1", leaseGear.intent.getStringExtra("lease"));
		leaseCtl.pause().stop();
		// The lease screen shows the loan's choices (Quarterly, Full, Rate), so the preferences
		// are shared; 4, 1 and 2 must read back as Annual, Skinny and Amount Financed.
		choose(leaseGear.intent, new String[] {"Quarterly", "Full", "Rate"},
				new String[] {"4", "1", "2"}, new String[] {"Annual", "Skinny", "Amount Financed"});
		leaseCtl.restart().resume();
		assertEquals("Annual", text(lease, R.id.edittext_paymentfrequency));
		// The solve-for field shows a shorter label than the preference summary.
		assertEquals("Amt Financed", text(lease, R.id.edittext_solve_for));
		// With these choices the three rows are hidden again.
		assertRows(lease, View.GONE);
	}

	@Test
	public void reportButtonsOpenTheReportWithTheQuoteValues() throws Exception {
		openMain(null);
		LoanActivity loan = Robolectric.buildActivity(LoanActivity.class).setup().get();
		// openReport fills amount, term and rate and returns the ReportActivity intent that the
		// Report button started.
		Intent loanReport = openReport(loan, "12500.00", "48", "6.25");
		// The TAB extra is 0 for the loan report and 1 for the lease report.
		assertEquals(0, loanReport.getIntExtra("TAB", -1));
		String html = loanReport.getStringExtra("HTML_STRING");
		// Values are matched between ">" and "<" so only a whole table cell counts; the last two
		// entries are in the intent's HTML but must not reach the WebView (checked below).
		for (String value : new String[] {"Loan Report", ">12500.00<", ">48<", ">6.25<", ">Monthly<", "zzzz", "Thank you"}) {
			assertTrue(value, html.contains(value));
		}
		// Building ReportActivity from the same intent loads the report into its WebView, whose
		// shadow keeps the data of the last loadDataWithBaseURL.
		ReportActivity report = Robolectric.buildActivity(ReportActivity.class, loanReport).setup().get();
		String shown = shadowOf((android.webkit.WebView) report.findViewById(R.id.report_webview))
				.getLastLoadDataWithBaseURL().data;
		assertTrue(shown.contains(">12500.00<"));
		// The page shown keeps the values but drops those two markers.
		assertFalse(shown.contains("zzzz") || shown.contains("Thank you"));

		LeaseActivity lease = Robolectric.buildActivity(LeaseActivity.class).setup().get();
		Intent leaseReport = openReport(lease, "30000.00", "36", "7.5");
		assertEquals(1, leaseReport.getIntExtra("TAB", -1));
		html = leaseReport.getStringExtra("HTML_STRING");
		for (String value : new String[] {"Lease Report", ">30000.00<", ">36<", ">7.5<", "Residual Amount"}) {
			assertTrue(value, html.contains(value));
		}
	}

	@Test
	public void mailFromTheReportSendsToAValidAddressOnly() throws Exception {
		openMain(null);
		// On a device the public Documents folder lies under external storage, the FileProvider's
		// external-path root; Robolectric keeps public folders elsewhere unless told so.
		ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
		// report builds a calculator, fills it and opens ReportActivity from the intent its Report
		// button started.
		ReportActivity loanReport = report(LoanActivity.class, "12500.00", "48", "6.25");
		ReportActivity leaseReport = report(LeaseActivity.class, "30000.00", "36", "7.5");

		Dialog compose = openMail(leaseReport);
		// An address whose domain has no dot is refused with an alert, and no activity is started.
		assertInvalidAddressRefused(compose);
		assertNull(shadowOf(leaseReport).getNextStartedActivity());
		// The compose dialog stays open after the refusal, and the same dialog is then used for a
		// valid send.
		assertTrue(compose.isShowing());
		// sendAndCheck types a valid address and expects a send intent whose subject names the
		// report type.
		sendAndCheck(leaseReport, compose, "Lease Report");
		sendAndCheck(loanReport, openMail(loanReport), "Loan Report");
	}

	@Test
	public void mailThroughGmailWhenTheSettingSaysGmail() throws Exception {
		// The service appends one line per mail it gets to this file, with tab-separated To,
		// Subject and Body fields.
		File record = File.createTempFile("qcalc-record", ".txt");
		service.start(record.getPath());
		// Registers a Google-type account with the shadowed AccountManager before any screen
		// starts.
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("jdoe@gmail.com", "com.google"));
		openMain(null);
		// Setting the list preference stores "gmail" in the shared preferences that ReportActivity
		// reads when sending.
		PreferenceSettingActivity settings = Robolectric.buildActivity(PreferenceSettingActivity.class).setup().get();
		((ListPreference) ((PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content))
				.findPreference("pref_mail_client")).setValue("gmail");
		ReportActivity loanReport = report(LoanActivity.class, "12500.00", "48", "6.25");
		ReportActivity leaseReport = report(LeaseActivity.class, "30000.00", "36", "7.5");

		Dialog compose = openMail(loanReport);
		assertInvalidAddressRefused(compose);
		// mailWithGmail waits for the success toast and checks that the record file has reached
		// the given line count.
		mailWithGmail(compose, "jane.doe@example.com", record, 1);
		mailWithGmail(openMail(leaseReport), "john.roe@example.org", record, 2);

		// The first line is the loan mail and the second the lease mail, in sending order.
		List<String> lines = Files.readAllLines(record.toPath());
		assertTrue(lines.get(0), lines.get(0).contains("\tTo=jane.doe@example.com\tSubject=Loan Report\tBody="));
		assertTrue(lines.get(0).contains(">12500.00<") && lines.get(0).contains(">6.25<"));
		assertTrue(lines.get(1), lines.get(1).contains("\tTo=john.roe@example.org\tSubject=Lease Report\tBody="));
		assertTrue(lines.get(1).contains(">30000.00<") && lines.get(1).contains(">7.5<"));
		// No send intent is started: Gmail mail goes through the service, not through another app.
		assertNull(shadowOf(loanReport).getNextStartedActivity());
	}

	@Test
	public void mailThatCannotGoOutLeavesTheReportStanding() throws Exception {
		// Started with no record file; this test only needs the service to answer and then to
		// stop.
		service.start();
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("jdoe@gmail.com", "com.google"));
		openMain(null);
		// Documents/EvbeNex cannot be made: the name leads into a file.
		Path root = Files.createTempDirectory("qcalc-public");
		Files.createDirectories(root.resolve("Documents"));
		// Documents/EvbeNex is a symbolic link to a path under a regular file, so the report
		// folder cannot be created there.
		Files.createSymbolicLink(root.resolve("Documents/EvbeNex"), Files.createFile(root.resolve("file")).resolve("EvbeNex"));
		// Public directories now resolve under the temporary root.
		ShadowEnvironment.setExternalStoragePublicDirectory(root);
		ReportActivity report = report(LoanActivity.class, "12500.00", "48", "6.25");
		Dialog compose = openMail(report);
		((EditText) compose.findViewById(R.id.etTo)).setText("jane.doe@example.com");
		compose.findViewById(R.id.btnSend).performClick();
		// Even when the PDF cannot be written, the compose dialog closes and no send intent is
		// started.
		assertFalse(compose.isShowing());
		assertNull(shadowOf(report).getNextStartedActivity());

		// Gmail chosen, and the Gmail service does not answer: the failure is shown.
		PreferenceManager.getDefaultSharedPreferences(report).edit().putString("pref_mail_client", "gmail").commit();
		// halt stops the server but keeps the address set, so the Gmail call meets a closed port.
		service.halt();
		compose = openMail(report);
		((EditText) compose.findViewById(R.id.etTo)).setText("jane.doe@example.com");
		compose.findViewById(R.id.btnSend).performClick();
		// Sending runs in the background, so the main looper is idled until an alert titled with
		// the mail auth error string appears.
		assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& report.getString(R.string.mail_auth_error_title).equals(
						shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString())));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	private static void mailWithGmail(Dialog compose, String address, File record, int mails) throws Exception {
		// Clears earlier toasts so the wait below matches only a toast from this send.
		ShadowToast.reset();
		((EditText) compose.findViewById(R.id.etTo)).setText(address);
		compose.findViewById(R.id.btnSend).performClick();
		assertFalse(compose.isShowing());
		// The Gmail send finishes on a background thread; idleUntil allows up to twenty seconds.
		assertTrue("Gmail answered", idleUntil(() -> ShadowToast.getLatestToast() != null));
		assertEquals("Mail Sent Sucessfully", ShadowToast.getTextOfLatestToast());
		// The record holds one line per mail so far: 1 after the first call, 2 after the second.
		assertEquals(mails, Files.readAllLines(record.toPath()).size());
	}

	private static void sendAndCheck(ReportActivity report, Dialog compose, String subject) {
		((EditText) compose.findViewById(R.id.etTo)).setText("jane.doe@example.com");
		compose.findViewById(R.id.btnSend).performClick();
		// Idles the main looper so work posted by the click has run before the dialog and started
		// activities are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(compose.isShowing());
		Intent sent = shadowOf(report).getNextStartedActivity();
		// The send may come wrapped in a chooser; the send intent then sits in its EXTRA_INTENT.
		if (Intent.ACTION_CHOOSER.equals(sent.getAction())) {
			sent = sent.getParcelableExtra(Intent.EXTRA_INTENT);
		}
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("jane.doe@example.com", sent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(subject, sent.getStringExtra(Intent.EXTRA_SUBJECT));
		Uri attachment = sent.getParcelableExtra(Intent.EXTRA_STREAM);
		// The PDF is attached as a content URI whose authority is the package name plus
		// ".provider", and its last segment must end in ".pdf".
		assertEquals("content", attachment.getScheme());
		assertEquals(report.getPackageName() + ".provider", attachment.getAuthority());
		assertTrue(attachment.getLastPathSegment().endsWith(".pdf"));
	}

	private static void assertInvalidAddressRefused(Dialog compose) {
		((EditText) compose.findViewById(R.id.etTo)).setText("jane.doe@example");
		compose.findViewById(R.id.btnSend).performClick();
		assertEquals("Please enter valid email address",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** Starts the calculator, fills it and opens its report as the Report button does. */
	private static ReportActivity report(Class<? extends Activity> calculator, String amount, String term, String rate) {
		return Robolectric.buildActivity(ReportActivity.class,
				openReport(Robolectric.buildActivity(calculator).setup().get(), amount, term, rate)).setup().get();
	}

	private static Dialog openMail(ReportActivity report) {
		// The report's mail button opens the compose dialog, taken as the latest dialog shown.
		report.findViewById(R.id.report_mail).performClick();
		Dialog compose = ShadowDialog.getLatestDialog();
		// The To field confirms that the latest dialog is the compose dialog.
		assertNotNull(compose.findViewById(R.id.etTo));
		return compose;
	}

	/** Fills amount, term and rate on the calculator and presses its Report button. */
	private static Intent openReport(Activity calculator, String amount, String term, String rate) {
		fill(calculator, amount, term, rate);
		calculator.findViewById(R.id.reportbutton).performClick();
		// The shadow records the started intent instead of launching ReportActivity, so the caller
		// builds it if needed.
		Intent report = shadowOf(calculator).getNextStartedActivity();
		assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
		return report;
	}

	/** Opens the settings screen, checks the summaries it shows, picks the values and checks the summaries follow, then goes back. */
	private static void choose(Intent settingsIntent, String[] shownSummaries, String[] values, String[] summaries) {
		// The settings screen gets the gear's intent, which names the tab that opened it.
		PreferenceSettingActivity settings = Robolectric.buildActivity(PreferenceSettingActivity.class, settingsIntent)
				.setup().get();
		// The preference fragment sits in the activity's android.R.id.content container.
		PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager()
				.findFragmentById(android.R.id.content);
		for (int i = 0; i < KEYS.length; i++) {
			ListPreference preference = (ListPreference) fragment.findPreference(KEYS[i]);
			assertEquals(KEYS[i], shownSummaries[i], preference.getSummary().toString());
			preference.setValue(values[i]);
			// Idles the main looper before reading the summary again after the value change.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(KEYS[i], summaries[i], preference.getSummary().toString());
		}
		// The custom back button in the action bar must finish the settings screen.
		settings.getActionBar().getCustomView().findViewById(R.id.actionbar_back).performClick();
		assertTrue(settings.isFinishing());
	}

	/** Waits for the gear's start, whose intent names the tab (the menu's earlier start stays listed for a result too). */
	private static ShadowActivity.IntentForResult waitForStartForResult(Activity activity, String tab) {
		// Idles for up to twenty seconds until the next recorded start for a result carries the
		// tab's extra.
		if (!idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null
				&& shadowOf(activity).peekNextStartedActivityForResult().intent.hasExtra(tab))) {
			throw new AssertionError("the settings screen did not open");
		}
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// The start found must be the settings screen.
		assertEquals(PreferenceSettingActivity.class.getName(), started.intent.getComponent().getClassName());
		return started;
	}

	/** Interest start, first payment and maturity rows. */
	private static void assertRows(Activity calculator, int visibility) {
		for (int id : new int[] {R.id.layout_interest_start_date, R.id.layout_first_payment_date, R.id.layout_maturity_date}) {
			assertEquals(visibility, calculator.findViewById(id).getVisibility());
		}
	}
}
