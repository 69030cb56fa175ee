/*
 * Runs LoginActivity, SplashScreen and MainActivity under Robolectric against the local service
 * started through the TestHost.Service rule. Before each test the static state is reset and a
 * fresh temporary file is made for the service to append usage reports to; the file is deleted
 * after the test. Sign-in outcomes are read from the message switcher, the launcher test seeds the
 * database as a sign-in would and checks the single report sent, and the EULA test covers decline,
 * accept and that acceptance is remembered on the next launch.
 */
package com.evbenex.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.evbenex.database.QcalcDatabase;
import com.evbenex.objects.CalculatorData;
import com.evbenex.objects.GeneralSetting;
import com.evbenex.utils.Utils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Sign-in, the launcher's usage report and the licence agreement, against the stand-in service.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	@Rule
	public final TestHost.Service service = new TestHost.Service();
	/**
	 * Temporary file that the service appends each usage report it gets to, one per line.
	 */
	private File statsFile;
	private Context app;

	@Before
	public void startService() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Clears the database singleton before anything in this test opens the database.
		TestHost.resetStaticState();
		statsFile = File.createTempFile("stats", ".txt");
		// The service starts before any activity, so its address property is already set when
		// screens call out.
		service.start(statsFile.getPath());
	}

	@After
	public void deleteStats() {
		statsFile.delete();
	}

	/**
	 * Types the credentials and presses Next, which must already be enabled with both fields
	 * filled.
	 */
	private static void signIn(LoginActivity login, String userId, String password) {
		((EditText) login.findViewById(R.id.username)).setText(userId);
		((EditText) login.findViewById(R.id.password)).setText(password);
		Button next = (Button) login.findViewById(R.id.next);
		assertTrue(next.isEnabled());
		next.performClick();
	}

	/**
	 * Robolectric's ViewAnimator shadow keeps its own displayed index, so TextSwitcher.setText may write
	 * into the child that getCurrentView does not return: look at both.
	 */
	private static boolean shows(TextSwitcher switcher, String text) {
		return text.contentEquals(((TextView) switcher.getChildAt(0)).getText())
				|| text.contentEquals(((TextView) switcher.getChildAt(1)).getText());
	}

	@Test
	public void wrongPasswordAndStoppedServiceShowTheirMessages() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		final TextSwitcher message = (TextSwitcher) login.findViewById(R.id.tv_label_invalid_pass);
		final String fail = app.getString(R.string.label_login_fail);
		final String error = app.getString(R.string.label_login_error);

		// A wrong password must bring the fail message.
		signIn(login, "jdoe", "secret2");
		// Sign-in runs on a background thread, so the looper is idled until the text arrives.
		assertTrue("timed out", TestHost.idleUntil(() -> shows(message, fail)));
		assertTrue(message.isShown());

		// With the server halted but its address kept, the call fails to connect: the error
		// message shows, the screen stays and nothing is started.
		service.halt();
		signIn(login, "jdoe", "secret1");
		assertTrue("timed out", TestHost.idleUntil(() -> shows(message, error)));
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).peekNextStartedActivity());
	}

	/**
	 * Builds a saved quote row with fixed values; only the tab (0 loan, 1 lease) and the reference
	 * differ.
	 */
	private static CalculatorData quote(int tab, String reference) {
		return new CalculatorData(tab, 0, "10,000.00", 0, "36", "6.00", "01/15/2024", "0", "01/15/2024", "1",
				"02/15/2024", "01/15/2027", 0, "", "", "0", "0", "0", "304.22", reference, "0");
	}

	@Test
	public void launcherSendsStatsOfAStoredSignInThenOpensSignIn() throws Exception {
		// The sign-in rows as LoginActivity stores them, one loan and two lease quotes.
		QcalcDatabase db = QcalcDatabase.getInstance(app);
		// Two general settings rows with the same user id are saved, under 1 and 2.
		GeneralSetting general = new GeneralSetting("Y");
		general.setUserid("jdoe");
		general.setDateTime(Utils.getSystemDateTime());
		db.saveGeneralSettings(general, 1);
		GeneralSetting named = new GeneralSetting("Y", "Jane", 1);
		named.setDateTime(Utils.getSystemDateTime());
		named.setUserid("jdoe");
		db.saveGeneralSettings(named, 2);
		db.saveCalulatorData(quote(0, "Loan A"));
		db.saveCalulatorData(quote(1, "Lease A"));
		db.saveCalulatorData(quote(1, "Lease B"));
		// Clears the log so only the splash screen's status line is searched below.
		ShadowLog.clear();

		final Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// The splash screen sends the report in the background before opening sign-in, so the
		// looper is idled until a start appears.
		assertTrue("timed out", TestHost.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		String stats = new String(Files.readAllBytes(statsFile.toPath()), StandardCharsets.UTF_8);
		// Exactly one report must reach the service.
		assertEquals(1, stats.split("\n").length);
		// Each field is matched with a tab on both sides, so I_CLIENT_ID=123 cannot match a longer
		// value such as 1234.
		for (String sent : new String[] { "I_CLIENT_ID=123", "I_USER_ID=jdoe", "I_NBR_RETAIL_QUOTES=1",
				"I_NBR_LEASE_QUOTES=2", "I_NBR_EMAILED_QUOTES=0" }) {
			assertTrue(sent + " in " + stats, stats.contains("\t" + sent + "\t"));
		}
		// The install date must be two, two and four digits separated by slashes.
		assertTrue(stats, stats.matches("(?s).*\tI_DATE_INSTALLED=\\d\\d/\\d\\d/\\d{4}\t.*"));
		boolean codeOne = false;
		// The splash screen must have logged status 1 for the report under the QCalc tag.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QCalc")) {
			codeOne |= item.msg.startsWith("SplashScreen stats status 1:");
		}
		assertTrue(codeOne);
	}

	@Test
	public void eulaShowsUntilAcceptedAndDeclineClosesTheApp() {
		// A first launch shows the EULA; declining closes it and finishes MainActivity.
		MainActivity declined = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog eula = ShadowDialog.getLatestDialog();
		assertTrue(eula.isShowing());
		eula.findViewById(R.id.eula_decline).performClick();
		assertFalse(eula.isShowing());
		assertTrue(declined.isFinishing());

		// A new launch still shows the EULA after a decline, and this time it is accepted.
		Robolectric.buildActivity(MainActivity.class).setup();
		eula = ShadowDialog.getLatestDialog();
		assertTrue(eula.isShowing());
		eula.findViewById(R.id.eula_accept).performClick();
		assertFalse(eula.isShowing());

		// A launch after acceptance must show no new dialog, so the count of shown dialogs stays
		// the same.
		int shown = ShadowDialog.getShownDialogs().size();
		MainActivity accepted = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		assertFalse(accepted.isFinishing());
	}
}
