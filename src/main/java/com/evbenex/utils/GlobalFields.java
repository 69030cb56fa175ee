/*
 * Holds process-wide static state that screens and the input filters share instead of passing it
 * along: calculator inputs such as the term, waiver period and months to first payment, switches
 * that relax validation, the loan and lease CalculatorData objects, email body text and a settings
 * ImageView. Each accessor reads or writes one static field directly, with no copying, locking or
 * reset, so a value stays until some caller overwrites it. InputFilterMinMax both writes
 * termsInMonths and reads the skip switches and stored previous values here, so the order in which
 * screens set them decides what the filters check against.
 */
package com.evbenex.utils;

import android.widget.ImageView;

import com.evbenex.objects.CalculatorData;

public class GlobalFields {

	public static boolean isProduction;

	public static String errorFlag = "0";
	public static String epaString = "error";
	public static int id;
	public static StringBuilder globalEmailBody;
	public static String globalReportEmailBody;

	public static boolean retrieveLease;
	public static boolean retrieveLoan;

	public static boolean isExisting;
	public static boolean isLoanExisting;

	/**
	 * Set by the term-in-months filter on each accepted entry and read as the upper limit when
	 * waiver period, months to first payment and advance payments are checked; it starts null.
	 */
	public static String termsInMonths;
	private static CalculatorData loanCv;
	private static CalculatorData leaseCv;

	public static String fnameUser;
	public static boolean fromSettings;

	public static ImageView mSetting_button;

	public static boolean skipValidation;
	public static String staticWaiverPeriod = "";
	/**
	 * The months-to-first-payment filter parses this with Integer.parseInt when restoring its
	 * field, so while it is empty that restore throws NumberFormatException.
	 */
	public static String staticMonthsFirstPayment = "";
	public static boolean isFromCompareScreen;

	// Skips the Term in Months validation, using skipFilter_TIMValue instead
	public static boolean skipTIMFilter;
	public static String skipFilter_TIMValue = "";

	public static boolean historyBackPressedLease;
	public static boolean historyBackPressedLoan;

	public static String getFnameUser() {
		return fnameUser;
	}

	public static void setFnameUser(String fnameUser) {
		GlobalFields.fnameUser = fnameUser;
	}

	public static String getEpaString() {
		return epaString;
	}

	public static void setEpaString(String epaStr) {
		epaString = epaStr;
	}

	public static int getId() {
		return id;
	}

	public static void setId(int i) {
		GlobalFields.id = i;
	}

	public static String getGlobalReportEmailBody() {
		return globalReportEmailBody;
	}

	public static void setGlobalReportEmailBody(String body) {
		GlobalFields.globalReportEmailBody = body;
	}

	public static StringBuilder getGlobalEmailBody() {
		return globalEmailBody;
	}

	public static void setGlobalEmailBody(StringBuilder body) {
		GlobalFields.globalEmailBody = body;

	}

	public static ImageView getmSetting_button() {
		return mSetting_button;
	}

	public static void setmSetting_button(ImageView mSetting_button) {
		GlobalFields.mSetting_button = mSetting_button;
	}

	public static boolean isSkipAdvancePaymentValidation() {
		return skipValidation;
	}

	/**
	 * Setter for skipValidation; while true, the advance-payment filter still refuses bad input
	 * but shows no dialog.
	 */
	public static void skipAdvancePaymentValidation(boolean skipvalidation) {
		GlobalFields.skipValidation = skipvalidation;
	}

	/**
	 * The current and previous accessors share one field, so the value stored here is the one the
	 * waiver-period dialog later puts back into the field.
	 */
	public static void setCurrentWaiverPeriod(String waiverPeriod) {
		staticWaiverPeriod = waiverPeriod;
	}

	public static String getPreviousWaiverPeriod() {
		return staticWaiverPeriod;
	}

	public static void setCurrentMonthsFirstPayment(String monthsToFirstPayment) {
		staticMonthsFirstPayment = monthsToFirstPayment;
	}

	public static String getPreviousMonthsFirstPayment() {
		return staticMonthsFirstPayment;
	}

	public static boolean isSkipTermInMonthsValidation() {
		return skipTIMFilter;
	}

	public static void skipTermInMonthsValidation(boolean skipvalidation) {
		GlobalFields.skipTIMFilter = skipvalidation;
	}

	public static CalculatorData getLoanCv() {
		return loanCv;
	}

	public static void setLoanCv(CalculatorData loanCv) {
		GlobalFields.loanCv = loanCv;
	}

	public static CalculatorData getLeaseCv() {
		return leaseCv;
	}

	public static void setLeaseCv(CalculatorData leaseCv) {
		GlobalFields.leaseCv = leaseCv;
	}

	public static String leaseOrLoan = "";
}
