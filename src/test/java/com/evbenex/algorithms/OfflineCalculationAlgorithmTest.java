package com.evbenex.algorithms;

import static org.junit.Assert.assertEquals;

import com.evbenex.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/**
 * The payment the offline calculator gives for quotes whose dates come from Utils as the
 * screens take them (effective = interest start = 01/15/2024, 12% a year, 10,000 financed).
 * The search stops within a cent a payment, so results are checked to a cent.
 */
public class OfflineCalculationAlgorithmTest {

	private static double payment(String product, String frequency, int term, String advance, String residual) {
		String eff = "01/15/2024";
		String fpd = Utils.calculateFPD(frequency, term, eff);
		String maturity = Utils.getStringFromDate(Utils.calculateMaturityDate(eff, term, fpd));
		ArrayList<String> cv = new ArrayList<String>(Arrays.asList(product, "10,000", frequency, eff, fpd, eff,
				String.valueOf(term), "12", advance, "0", residual, maturity));
		return Double.parseDouble(new OfflineCalculationAlgorithm(cv).calculate());
	}

	@Test
	public void loanPayments() {
		// 12 monthly payments at 1% a month: 10000 * 0.01 / (1 - 1.01^-12) = 100 / 0.112551 = 888.49
		assertEquals(888.49, payment("LOAN", "Monthly", 12, "0", "0"), 0.011);
		// quarterly: interest runs 1% a month on principal only, 3% a quarter:
		// 10000 * 0.03 / (1 - 1.03^-4) = 300 / 0.111513 = 2690.27
		assertEquals(2690.27, payment("LOAN", "Quarterly", 12, "0", "0"), 0.011);
	}

	@Test
	public void leasePayments() {
		// the residual 3,000 takes the 12th month's place, v = 1/1.01:
		// no advance payment: 10000 = P * a(11) + 3000 v^12, a(11) = (1 - v^11) / 0.01 = 10.367628,
		// 3000 v^12 = 2662.35, P = 7337.65 / 10.367628 = 707.75
		assertEquals(707.75, payment("LEASE", "Monthly", 12, "0", "3,000"), 0.011);
		// one advance payment at signing: P = 7337.65 / (1 + 10.367628) = 645.49
		assertEquals(645.49, payment("LEASE", "Monthly", 12, "1", "3,000"), 0.011);
	}

	@Test
	public void irregularMonthsPayments() {
		// Any other frequency pays on the first payment date, each listed month and maturity:
		// 04/15/2024, July and October, 01/15/2025 is the quarterly loan above, 2690.27
		ArrayList<String> cv = new ArrayList<String>(Arrays.asList("LOAN", "10,000", "Irregular", "01/15/2024",
				"04/15/2024", "01/15/2024", "12", "12", "0", "0", "0", "01/15/2025"));
		OfflineCalculationAlgorithm irregular = new OfflineCalculationAlgorithm(cv);
		irregular.irregularMonths.addAll(Arrays.asList("07-2024", "10-2024"));
		assertEquals(2690.27, Double.parseDouble(irregular.calculate()), 0.011);
	}
}
