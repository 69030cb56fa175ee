/*
 * Pins down Utils' date arithmetic, first-payment and maturity dates, date validations and number
 * formatting, plus a CryptoUtils file round trip, by asserting exact outputs for chosen inputs.
 * Most checks go text in and text out, so each also exercises the parse and format pair. One test
 * sets the static Utils.currentFirstPaymentDate and empties it again at its end, since a static
 * value would carry into later tests.
 */
package com.evbenex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

/**
 * The date and number rules the calculators rest on. Dates are MM/dd/yyyy.
 */
public class UtilsTest {

	/**
	 * Parses, shifts by months through fnc_add_months aiming at the given day, and formats back.
	 */
	private static String add(String date, int months, int day) {
		return Utils.getStringFromDate(Utils.fnc_add_months(Utils.getDateFromString(date), months, day));
	}

	@Test
	public void monthStepsKeepTheDayAcrossMonthEndsAndLeapYears() {
		// The day argument is the day to keep: 31 clamps to 29 in leap 2024 and to 28 in 2023, yet
		// two months on lands on 31 again, so a clamp in one step does not carry into the next.
		assertEquals("02/29/2024", add("01/31/2024", 1, 31));
		assertEquals("03/31/2024", add("01/31/2024", 2, 31));
		assertEquals("04/30/2024", add("01/31/2024", 3, 31));
		assertEquals("02/28/2023", add("01/31/2023", 1, 31));
		assertEquals("02/29/2024", add("03/31/2024", -1, 31));
		// A leap day plus twelve months has no 29th to land on, so it gives 02/28/2025.
		assertEquals("02/28/2025", add("02/29/2024", 12, 29));
		assertEquals("12/15/2023", add("01/15/2024", -1, 15));
		assertEquals("02/29/2024", Utils.calculateDateAfterMonth(Utils.getDateFromString("01/31/2024"), 1));
		// text and dates are inverses; an empty or bad text gives today rather than null
		assertEquals("07/04/2025", Utils.getStringFromDate(Utils.getDateFromString("07/04/2025")));
		assertEquals(Utils.getStringFromDate(new Date()), Utils.getStringFromDate(Utils.getDateFromString("")));
		// Month 13 and day 45 are out of range; only a non-null result is required, not which date
		// comes back.
		assertNotNull(Utils.getDateFromString("13/45/2024"));
	}

	@Test
	public void firstPaymentAndMaturityForEachFrequency() {
		String eff = "01/15/2024";
		// Paired by index: with 36 a whole number of periods, each first payment is one period of
		// 1, 3, 6 or 12 months on.
		String[] frequencies = { "Monthly", "Quarterly", "Semi-Annual", "Annual" };
		String[] firstPayments = { "02/15/2024", "04/15/2024", "07/15/2024", "01/15/2025" };
		for (int i = 0; i < frequencies.length; i++) {
			String fpd = Utils.calculateFPD(frequencies[i], 36, eff);
			assertEquals(frequencies[i], firstPayments[i], fpd);
			// the last payment is 36 months after the effective date whatever the frequency
			assertEquals(frequencies[i], "01/15/2027", Utils.getStringFromDate(Utils.calculateMaturityDate(eff, 36, fpd)));
			// With "Frequency" and an empty first payment, calculate derives both dates itself and
			// returns the same two as the separate calls above.
			assertEquals(Arrays.asList(fpd, "01/15/2027"),
					Utils.calculate(36, Utils.getFreqVal(frequencies[i]), eff, "", "Frequency"));
			assertEquals(fpd, Utils.setInitFPD(eff, frequencies[i]));
		}
		// a term that is not whole periods starts with the remainder: quarterly 10 pays at 1, 4, 7, 10
		assertEquals("02/15/2024", Utils.calculateFPD("Quarterly", 10, eff));
		// Annual over 6 months: the remainder is 6, so the first payment is six months on,
		// 07/15/2024.
		assertEquals("07/15/2024", Utils.calculateFPD("Annual", 6, eff));
		// "Term" keeps the first payment given and keeps its day in the maturity
		assertEquals(Arrays.asList("02/20/2024", "01/20/2025"), Utils.calculate(12, 12, eff, "02/20/2024", "Term"));
		// months to first payment
		assertEquals("04/15/2024", Utils.validateM2FPAndGetFPD("3", "12", eff));
		// Three months from 01/15/2024 gave 04/15/2024; a blank count, or 13 against a 12-month
		// term, instead returns the static currentFirstPaymentDate, so it is set first.
		Utils.currentFirstPaymentDate = "02/15/2024";
		assertEquals("02/15/2024", Utils.validateM2FPAndGetFPD("", "12", eff));
		assertEquals("02/15/2024", Utils.validateM2FPAndGetFPD("13", "12", eff));
		Utils.currentFirstPaymentDate = "";
	}

	@Test
	public void dateValidationsGiveSuccessOrTheMessage() {
		Date eff = Utils.getDateFromString("01/15/2024");
		Date maturity = Utils.getDateFromString("01/15/2025");
		// A blank parses to today, yet the validators pass 2099 dates against it, so a maturity
		// read from blank sets no upper bound.
		Date missing = Utils.getDateFromString("");
		assertEquals("success", Utils.validateFirstPaymentDate(eff, Utils.getDateFromString("03/01/2024"), maturity));
		// A first payment on the effective date fails, while an interest start on it passes below.
		assertEquals("First Payment Date should be after Effective Date",
				Utils.validateFirstPaymentDate(eff, eff, maturity));
		assertEquals("First Payment Date should not be after Maturity Date",
				Utils.validateFirstPaymentDate(eff, Utils.getDateFromString("02/15/2025"), maturity));
		assertEquals("success", Utils.validateFirstPaymentDate(eff, Utils.getDateFromString("02/15/2099"), missing));
		assertEquals("success", Utils.validateInterestStartDate(eff, eff, maturity));
		assertEquals("Interest Start Date should not be before Effective Date",
				Utils.validateInterestStartDate(eff, Utils.getDateFromString("01/14/2024"), maturity));
		assertEquals("Interest Start Date should not be after Maturity Date",
				Utils.validateInterestStartDate(eff, Utils.getDateFromString("01/16/2025"), maturity));
		assertEquals("success", Utils.validateInterestStartDate(eff, Utils.getDateFromString("01/16/2099"), missing));

		// a first payment picked two months out: Monthly keeps the term, Quarterly keeps the 12
		// payments of the 36-month baseline (2 + 11 * 3 = 35)
		assertEquals(Arrays.asList("01/15/2025", "03/15/2024", ""),
				Utils.validateFirstPaymentDate("01/15/2024", "03/15/2024", "Monthly", 12, "01/15/2025", "02/15/2024", 12, false));
		// The list is maturity, first payment and a new term, blank when the term stands; 35
		// months from 01/15/2024 gives 12/15/2026.
		assertEquals(Arrays.asList("12/15/2026", "03/15/2024", "35"),
				Utils.validateFirstPaymentDate("01/15/2024", "03/15/2024", "Quarterly", 36, "01/15/2027", "04/15/2024", 36, false));
		assertEquals(Arrays.asList("01/15/2027", "03/15/2024", ""),
				Utils.validateFirstPaymentDate("01/15/2024", "03/15/2024", "Quarterly", 36, "01/15/2027", "04/15/2024", 36, true));
		// One month to a quarterly first payment gives 1 + 11 * 3 = 34; 3 months gives -1, as 3 +
		// 11 * 3 is the 36 already set, and so does 40, beyond the term.
		assertEquals(34, Utils.validateTimOnMfp(1, "Quarterly", 36, 36, "02/15/2024", "01/15/2024"));
		assertEquals(-1, Utils.validateTimOnMfp(3, "Quarterly", 36, 36, "04/15/2024", "01/15/2024"));
		assertEquals(-1, Utils.validateTimOnMfp(40, "Quarterly", 36, 36, "", "01/15/2024"));
	}

	@Test
	public void formatNumberOnWhatTheScreensPass() {
		// Two decimals with grouping, commas allowed in the input, rounded so 0.005 gives 0.01;
		// text that is not a number comes back unchanged.
		assertEquals("0.00", Utils.formatNumber("0"));
		assertEquals("1,234.50", Utils.formatNumber("1234.5"));
		assertEquals("1,234,567.90", Utils.formatNumber("1,234,567.899"));
		assertEquals("12,345,678.00", Utils.formatNumber("12345678"));
		assertEquals("0.01", Utils.formatNumber("0.005"));
		assertEquals("ERROR", Utils.formatNumber("ERROR"));
		assertEquals(" ", Utils.formatNumber(" "));
	}

	@Test
	public void encryptWritesAFileThatDecryptReadsBack() throws Exception {
		File plain = File.createTempFile("qcalc-plain", ".txt");
		File sealed = File.createTempFile("qcalc-sealed", ".bin");
		String text = "Quote 17: 26,400.00 over 48 months at 4.75%";
		Files.write(plain.toPath(), text.getBytes(StandardCharsets.UTF_8));
		// encrypt writes the sealed form of the plain file to the target under the key string;
		// decrypt reads that file and returns the text itself.
		CryptoUtils.encrypt("ORG-1001", plain, sealed);
		assertNotEquals(text, new String(Files.readAllBytes(sealed.toPath()), StandardCharsets.UTF_8));
		assertEquals(text, CryptoUtils.decrypt("ORG-1001", sealed));
	}
}
