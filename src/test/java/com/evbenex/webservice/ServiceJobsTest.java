/*
 * Runs ValidateUserIdAdapter, WebServiceAdapter and WebServicesAPI against the service the
 * TestHost.Service rule provides, started before each test, under Robolectric so the adapters get
 * an Android application context. The user check is expected to fill UserName and the stored
 * general settings as side effects. The calculation tests send the ordered string lists the
 * screens build and read back amount, rate and payment. The lease test prices a payment with
 * OfflineCalculationAlgorithm and asks the service to solve back for amount and rate, so both
 * calculations must agree.
 */
package com.evbenex.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evbenex.algorithms.OfflineCalculationAlgorithm;
import com.evbenex.database.QcalcDatabase;
import com.evbenex.objects.UserName;
import com.evbenex.screens.TestHost;
import com.evbenex.utils.Utils;
import com.evbenex.webservice.calculation.WebServiceAdapter;
import com.evbenex.webservice.calculation.WebServicesAPI;
import com.evbenex.webservice.validateuserid.ValidateUserIdAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The user check and the remote calculation, through the app's adapters, against the stand-in service.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

	@Rule
	public final TestHost.Service service = new TestHost.Service();

	@Before
	public void startService() throws Exception {
		service.start();
	}

	@Test
	public void userCheckGivesTheNamesOfAKnownIdOnly() {
		ArrayList<String> known = new ValidateUserIdAdapter("jdoe", RuntimeEnvironment.getApplication()).execute();
		// The status text doubles as the failure message; items 2 to 4 are first, middle and last
		// name.
		assertTrue(known.get(0), known.get(0).contains("Valid User Id"));
		assertEquals(Arrays.asList("Jane", "Ann", "Doe"), known.subList(2, 5));
		assertEquals("Jane", UserName.getFirstName());
		// A valid check also stores the id in the database's general settings.
		assertEquals("jdoe", QcalcDatabase.getInstance(RuntimeEnvironment.getApplication()).getGeneralSettings().getUserid());

		ArrayList<String> unknown = new ValidateUserIdAdapter("nobody", RuntimeEnvironment.getApplication()).execute();
		// An unknown id gives only the status, with no names.
		assertEquals(1, unknown.size());
		assertTrue(unknown.get(0), unknown.get(0).contains("Invalid User Id"));
	}

	/**
	 * Runs synchronously through execute(); the result is amount, rate and payment, or "Error" and
	 * a message.
	 */
	private static ArrayList<String> solve(String solveFor, String amount, String rate, String payment) {
		return new WebServiceAdapter(loan(solveFor, amount, rate, payment)).execute();
	}

	/** The list as LoanActivity hands it over: solve label, product, amount, frequency, dates, term, rate, payment, advance, irregular, residual. */
	private static ArrayList<String> loan(String solveFor, String amount, String rate, String payment) {
		// Whichever of amount, rate or payment is left blank is the one solved for; the three
		// trailing zeros are advance, irregular and residual.
		return new ArrayList<String>(Arrays.asList(solveFor, "LOAN", amount, "Monthly",
				"01/15/2024", "02/15/2024", "01/15/2024", "36", rate, payment, "0", "0", "0"));
	}

	@Test
	public void eachSolveOptionGivesAmountRateAndPaymentThatAgree() {
		// 10,000 over 36 months at 6% a year: 10000 * 0.005 / (1 - 1.005^-36) = 304.22 a month
		assertEquals(Arrays.asList("10000.00", "6.0000", "304.22"), solve("Estimated Pmt", "10,000.00", "6", ""));
		ArrayList<String> amount = solve("Amt Financed", "", "6", "304.22");
		// A payment rounded to cents cannot solve back to exactly 10,000, hence the 0.10
		// tolerance; the given payment echoes unchanged.
		assertEquals(10000.00, Double.parseDouble(amount.get(0)), 0.10);
		assertEquals("304.22", amount.get(2));
		ArrayList<String> rate = solve("Rate", "10,000.00", "", "304.22");
		assertEquals(6.0, Double.parseDouble(rate.get(1)), 0.005);
		assertEquals("10000.00", rate.get(0));

		// A zero payment is rejected before any solving, giving two items instead of three values.
		assertEquals(Arrays.asList("Error", "Payment_Amount must be more than 0"), solve("Rate", "10,000.00", "", "0"));
		// the API runs the same call
		assertEquals(Arrays.asList("10000.00", "6.0000", "304.22"), new WebServicesAPI(loan("Estimated Pmt", "10,000.00", "6", "")).runWSAPI());
	}

	@Test
	public void leasePaymentThatCalculatePricesSolvesBackForItsAmountAndRate() {
		// amount financed, frequency, term, rate, advance payments, residual
		String[][] quotes = { { "26,400.00", "Quarterly", "48", "4.75", "3", "10,850.00" },
				{ "27,500.00", "Monthly", "36", "6.40", "0", "11,000.00" },
				{ "27,500.00", "Monthly", "36", "6.40", "1", "11,000.00" } };
		for (String[] quote : quotes) {
			int term = Integer.parseInt(quote[2]);
			String first = Utils.calculateFPD(quote[1], term, "01/15/2024");
			// Order: product, amount, frequency, three dates, term, rate, advance payments,
			// irregular, residual, then maturity; solveLease blanks index 1 (amount) or 7 (rate).
			ArrayList<String> lease = new ArrayList<String>(Arrays.asList("LEASE", quote[0], quote[1], "01/15/2024", first,
					"01/15/2024", quote[2], quote[3], quote[4], "0", quote[5],
					Utils.getStringFromDate(Utils.calculateMaturityDate("01/15/2024", term, first))));
			String payment = new OfflineCalculationAlgorithm(lease).calculate();
			// Calculate stops once the balance left is within a cent a payment: 27,500 with no advance
			// payment gives 578.23, which repays 27,499.79.
			assertEquals(Double.parseDouble(quote[0].replace(",", "")),
					Double.parseDouble(solveLease("Amt Financed", lease, 1, payment).get(0)), 0.25);
			// formatNumber rounds the solved rate to two places, so it must land within half a
			// hundredth of 4.75 or 6.40.
			assertEquals(quote[3], Utils.formatNumber(solveLease("Rate", lease, 7, payment).get(1)));
		}
	}

	/** The lease list as LeaseActivity hands it over, without the value solved for (at blank). */
	private static ArrayList<String> solveLease(String solveFor, ArrayList<String> lease, int blank, String payment) {
		// Drops the maturity at index 11, blanks the unknown, then puts the label first and the
		// payment at 9, after the rate, which gives the same order loan() builds.
		ArrayList<String> inputs = new ArrayList<String>(lease.subList(0, 11));
		inputs.set(blank, "");
		inputs.add(0, solveFor);
		inputs.add(9, payment);
		return new WebServiceAdapter(inputs).execute();
	}
}
