package com.evbenex.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evbenex.database.QcalcDatabase;
import com.evbenex.objects.UserName;
import com.evbenex.screens.TestHost;
import com.evbenex.webservice.calculation.WebServiceAdapter;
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
		assertTrue(known.get(0), known.get(0).contains("Valid User Id"));
		assertEquals(Arrays.asList("Jane", "Ann", "Doe"), known.subList(2, 5));
		assertEquals("Jane", UserName.getFirstName());
		assertEquals("jdoe", QcalcDatabase.getInstance(RuntimeEnvironment.getApplication()).getGeneralSettings().getUserid());

		ArrayList<String> unknown = new ValidateUserIdAdapter("nobody", RuntimeEnvironment.getApplication()).execute();
		assertEquals(1, unknown.size());
		assertTrue(unknown.get(0), unknown.get(0).contains("Invalid User Id"));
	}

	/** The list as LoanActivity hands it over: solve label, product, amount, frequency, dates, term, rate, payment, advance, irregular, residual. */
	private static ArrayList<String> solve(String solveFor, String amount, String rate, String payment) {
		return new WebServiceAdapter(new ArrayList<String>(Arrays.asList(solveFor, "LOAN", amount, "Monthly",
				"01/15/2024", "02/15/2024", "01/15/2024", "36", rate, payment, "0", "0", "0"))).execute();
	}

	@Test
	public void eachSolveOptionGivesAmountRateAndPaymentThatAgree() {
		// 10,000 over 36 months at 6% a year: 10000 * 0.005 / (1 - 1.005^-36) = 304.22 a month
		assertEquals(Arrays.asList("10000.00", "6.0000", "304.22"), solve("Estimated Pmt", "10,000.00", "6", ""));
		ArrayList<String> amount = solve("Amt Financed", "", "6", "304.22");
		assertEquals(10000.00, Double.parseDouble(amount.get(0)), 0.10);
		assertEquals("304.22", amount.get(2));
		ArrayList<String> rate = solve("Rate", "10,000.00", "", "304.22");
		assertEquals(6.0, Double.parseDouble(rate.get(1)), 0.005);
		assertEquals("10000.00", rate.get(0));

		assertEquals(Arrays.asList("Error", "Payment_Amount must be more than 0"), solve("Rate", "10,000.00", "", "0"));
	}
}
