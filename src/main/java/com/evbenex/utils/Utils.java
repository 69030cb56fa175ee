package com.evbenex.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.util.Patterns;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.evbenex.constants.SolveForConstants;
import com.evbenex.objects.CalculatorData;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers shared by the calculators: the date rules behind first payment and maturity
 * dates, number formatting, dialogs and small Android lookups.
 *
 * Dates on the screens are text in one format, MM/dd/yyyy, always at local midnight once parsed.
 * A schedule pays every 1, 3, 6 or 12 months (Monthly, Quarterly, Semi-Annual, Annual). With
 * default dates the last payment (maturity) falls exactly term months after the effective date,
 * and the first payment comes one period after it, or the remainder of the term over the period
 * when the term is not a whole number of periods (quarterly, 10 months: 1, 4, 7, 10).
 */
public class Utils {

	private static final String DATE_FORMAT = "MM/dd/yyyy";
	private static final String TAG = "QCalc";

	/**
	 * The first payment date the screens last settled on; they keep it here between fields and
	 * pass it back to validateFirstPaymentDate.
	 */
	public static String currentFirstPaymentDate = "";

	/**
	 * What getDateFromString gives for an empty or unreadable text: today, so a date picker still
	 * opens, but marked so the validators below can tell a missing date from a real one.
	 */
	private static final class MissingDate extends Date {
		private static final long serialVersionUID = 1L;

		MissingDate(long time) {
			super(time);
		}
	}

	/* ---------------------------------------------------------------- dates */

	private static SimpleDateFormat dateFormat() {
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
		format.setLenient(false);
		return format;
	}

	public static String getStringFromDate(Date date) {
		if (date == null) {
			return "";
		}
		return dateFormat().format(date);
	}

	/**
	 * Reads a date in MM/dd/yyyy. Never null: an empty or unreadable text gives today.
	 */
	public static Date getDateFromString(String text) {
		if (!isBlank(text)) {
			String trimmed = text.trim();
			ParsePosition position = new ParsePosition(0);
			Date date = dateFormat().parse(trimmed, position);
			if (date != null && position.getIndex() == trimmed.length()) {
				return date;
			}
		}
		return new MissingDate(startOfDay(new Date()).getTime());
	}

	private static boolean isMissing(Date date) {
		return date == null || date instanceof MissingDate;
	}

	public static Date getSystemDate() {
		return new Date();
	}

	public static String getSystemDateTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	public static boolean sameDay(Calendar first, Calendar second) {
		if (first == null || second == null) {
			return false;
		}
		return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
				&& first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
	}

	private static Date startOfDay(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/**
	 * Adds months keeping the day of month, or the month's last day when it is shorter: 01/31 plus
	 * one month is 02/29 in a leap year, 02/28 otherwise.
	 */
	private static Date addMonths(Date date, int months) {
		return fnc_add_months(date, months, dayOfMonth(date));
	}

	private static int dayOfMonth(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Whole calendar months from one date to another, ignoring the days: 01/31 to 02/01 is 1.
	 */
	private static int monthsBetween(Date from, Date to) {
		Calendar start = Calendar.getInstance();
		start.setTime(from);
		Calendar end = Calendar.getInstance();
		end.setTime(to);
		return (end.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 12
				+ end.get(Calendar.MONTH) - start.get(Calendar.MONTH);
	}

	public static String calculateDateAfterMonth(Date date, int months) {
		if (date == null) {
			return "";
		}
		return getStringFromDate(addMonths(date, months));
	}

	/**
	 * Moves date by months (negative goes back) and puts it on dayOfMonth, or on the last day of
	 * the month when that month is shorter. Stepping 01/31 by 1 and 2 with day 31 gives 02/29 and
	 * 03/31, so the day comes back after a short month. The time of day is kept.
	 */
	public static Date fnc_add_months(Date date, int months, int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.MONTH, months);
		int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		calendar.set(Calendar.DAY_OF_MONTH, Math.max(1, Math.min(dayOfMonth, lastDay)));
		return calendar.getTime();
	}

	/**
	 * The first payment's day of month in the contract's month (01/15 and 02/20 give 01/20); the
	 * schedule steps it forward month by month to its first row.
	 */
	public static Date getFirstPmtAnvDateDate(String contractDate, String firstPaymentDate) {
		Date contract = getDateFromString(contractDate);
		Date firstPayment = getDateFromString(firstPaymentDate);
		return fnc_add_months(contract, 0, dayOfMonth(firstPayment));
	}

	/**
	 * Months between payments for a frequency label; anything unknown counts as Monthly.
	 */
	private static int periodMonths(String frequency) {
		return 12 / getFreqVal(frequency);
	}

	/**
	 * Payments a year: Monthly 12, Quarterly 4, Semi-Annual 2, Annual 1. An unknown label gives 12.
	 */
	public static int getFreqVal(String frequency) {
		if (frequency != null) {
			String label = frequency.trim();
			if (label.equals("Quarterly")) {
				return 4;
			} else if (label.equals("Semi-Annual")) {
				return 2;
			} else if (label.equals("Annual")) {
				return 1;
			}
		}
		return 12;
	}

	private static String frequencyLabel(int freqVal) {
		switch (freqVal) {
			case 4:
				return "Quarterly";
			case 2:
				return "Semi-Annual";
			case 1:
				return "Annual";
			default:
				return "Monthly";
		}
	}

	/**
	 * First payment date for a term: one period after the effective date, or the remainder of the
	 * term over the period when the term is not a whole number of periods, so that the last
	 * payment lands term months after the effective date. Quarterly, 12 months from 01/15/2024
	 * gives 04/15/2024; 10 months gives 02/15/2024; Annual, 6 months gives 07/15/2024.
	 */
	public static String calculateFPD(String frequency, int term, String effectiveDate) {
		int period = periodMonths(frequency);
		int months = period;
		if (term > 0 && term % period != 0) {
			months = term % period;
		}
		return getStringFromDate(addMonths(getDateFromString(effectiveDate), months));
	}

	/**
	 * The maturity date is the last payment: term months after the effective date, counted from
	 * the first payment so it keeps that payment's day of month. The first payment counts as at
	 * least one month out. A first payment past the term is itself the maturity. Without a first
	 * payment date it is the effective date plus the term.
	 */
	public static Date calculateMaturityDate(String effectiveDate, int term, String firstPaymentDate) {
		Date effective = getDateFromString(effectiveDate);
		Date firstPayment = getDateFromString(firstPaymentDate);
		if (isMissing(firstPayment)) {
			return addMonths(effective, term);
		}
		int monthsToFirst = Math.max(1, monthsBetween(effective, firstPayment));
		return addMonths(firstPayment, Math.max(0, term - monthsToFirst));
	}

	/**
	 * The first payment date shown when a screen starts, before any term is known: one period
	 * after the effective date.
	 */
	public static String setInitFPD(String effectiveDate, String frequency) {
		return calculateFPD(frequency, 0, effectiveDate);
	}

	/**
	 * [0] first payment date, [1] maturity date. "Frequency" (the frequency changed) derives the
	 * first payment from frequency and term; "Term" keeps the first payment given (deriving it
	 * only when that is empty) and derives maturity from the term.
	 */
	public static ArrayList<String> calculate(int term, int freqVal, String effectiveDate,
			String firstPaymentDate, String mode) {
		String firstPayment;
		Date given = getDateFromString(firstPaymentDate);
		if ("Term".equals(mode) && !isMissing(given)) {
			firstPayment = getStringFromDate(given);
		} else {
			firstPayment = calculateFPD(frequencyLabel(freqVal), term, effectiveDate);
		}
		ArrayList<String> result = new ArrayList<String>();
		result.add(firstPayment);
		result.add(getStringFromDate(calculateMaturityDate(effectiveDate, term, firstPayment)));
		return result;
	}

	/**
	 * First payment date for a months-to-first-payment value: the effective date plus that many
	 * months. A value that is empty, not a number, below 1 or above the term leaves the current
	 * first payment date (one month after the effective date when there is none).
	 */
	public static String validateM2FPAndGetFPD(String monthsToFirstPayment, String term, String effectiveDate) {
		Date effective = getDateFromString(effectiveDate);
		try {
			int months = Integer.parseInt(monthsToFirstPayment.trim());
			int termInMonths = Integer.parseInt(term.trim());
			if (months >= 1 && months <= termInMonths) {
				return getStringFromDate(addMonths(effective, months));
			}
		} catch (Exception e) {
			// not a number: the current first payment date stays
		}
		if (!isBlank(currentFirstPaymentDate)) {
			return currentFirstPaymentDate;
		}
		return getStringFromDate(addMonths(effective, 1));
	}

	/**
	 * Checks a first payment date picked on the calendar: "success", or the message to show.
	 * A missing effective or maturity date is not checked against.
	 */
	public static String validateFirstPaymentDate(Date effectiveDate, Date firstPaymentDate, Date maturityDate) {
		if (isMissing(firstPaymentDate)) {
			return "Please select a valid First Payment Date";
		}
		if (!isMissing(effectiveDate) && !firstPaymentDate.after(effectiveDate)) {
			return "First Payment Date should be after Effective Date";
		}
		if (!isMissing(maturityDate) && firstPaymentDate.after(maturityDate)) {
			return "First Payment Date should not be after Maturity Date";
		}
		return "success";
	}

	/**
	 * Dates that follow a new first payment date: [0] maturity date, [1] first payment date,
	 * [2] the new term, or "" when the term stays. From months-to-first-payment (fromMfp) the term
	 * stays here (validateTimOnMfp adjusts it). From the calendar, a Monthly term stays; for the
	 * other frequencies the number of payments of the baseline term (the term as typed, or the
	 * current one when baselineTerm is -1) is kept and the term moves with the first payment:
	 * Quarterly, 36 months, first payment moved from the 3rd to the 5th month gives 38.
	 * previousMaturityDate and previousFirstPaymentDate are the values before the change; the
	 * results are worked out from the new first payment alone.
	 */
	public static ArrayList<String> validateFirstPaymentDate(String effectiveDate, String firstPaymentDate,
			String frequency, int term, String previousMaturityDate, String previousFirstPaymentDate,
			int baselineTerm, boolean fromMfp) {
		ArrayList<String> result = new ArrayList<String>();
		result.add("");
		result.add("");
		result.add("");
		Date firstPayment = getDateFromString(firstPaymentDate);
		if (isMissing(firstPayment)) {
			return result;
		}
		int newTerm = term;
		int period = periodMonths(frequency);
		if (!fromMfp && period > 1) {
			Date effective = getDateFromString(effectiveDate);
			int monthsToFirst = Math.max(1, monthsBetween(effective, firstPayment));
			newTerm = termKeepingPayments(monthsToFirst, term, baselineTerm, period);
			if (newTerm < 1 || newTerm > 360) {
				newTerm = term;
			}
		}
		String firstPaymentString = getStringFromDate(firstPayment);
		result.set(0, getStringFromDate(calculateMaturityDate(effectiveDate, newTerm, firstPaymentString)));
		result.set(1, firstPaymentString);
		if (newTerm != term) {
			result.set(2, String.valueOf(newTerm));
		}
		return result;
	}

	/**
	 * Payments in a term with default dates: 36 months quarterly is 12, 10 months quarterly is 4.
	 */
	private static int paymentCount(int term, int period) {
		return Math.max(1, (term + period - 1) / period);
	}

	/**
	 * The term whose first payment is monthsToFirst out and that keeps the payments of the
	 * baseline term (the current term when baselineTerm is -1).
	 */
	private static int termKeepingPayments(int monthsToFirst, int term, int baselineTerm, int period) {
		return monthsToFirst + (paymentCount(baselineTerm > 0 ? baselineTerm : term, period) - 1) * period;
	}

	/**
	 * The term that keeps the number of payments of the baseline term (the current term when
	 * baselineTerm is -1) once the first payment moves to monthsToFirstPayment: Quarterly, 36
	 * months, 1 month to first payment gives 34 (payments at 1, 4, ... 34). -1 when the term stays,
	 * for Monthly, or when the months value is below 1 or above the term.
	 */
	public static int validateTimOnMfp(int monthsToFirstPayment, String frequency, int term, int baselineTerm,
			String firstPaymentDate, String effectiveDate) {
		int period = periodMonths(frequency);
		if (period == 1 || monthsToFirstPayment < 1 || monthsToFirstPayment > term) {
			return -1;
		}
		int newTerm = termKeepingPayments(monthsToFirstPayment, term, baselineTerm, period);
		if (newTerm == term || newTerm > 360) {
			return -1;
		}
		return newTerm;
	}

	/**
	 * Checks an interest start date picked on the calendar: "success", or the message to show.
	 * A missing effective or maturity date is not checked against.
	 */
	public static String validateInterestStartDate(Date effectiveDate, Date interestStartDate, Date maturityDate) {
		if (isMissing(interestStartDate)) {
			return "Please select a valid Interest Start Date";
		}
		if (!isMissing(effectiveDate) && interestStartDate.before(effectiveDate)) {
			return "Interest Start Date should not be before Effective Date";
		}
		if (!isMissing(maturityDate) && interestStartDate.after(maturityDate)) {
			return "Interest Start Date should not be after Maturity Date";
		}
		return "success";
	}

	/* ---------------------------------------------------------------- numbers and text */

	/**
	 * Money text with grouping and two decimals, half up: "1234.5" gives "1,234.50", "0" gives
	 * "0.00", "1,234.567" gives "1,234.57". Text that is not a number ("ERROR", " ") comes back as
	 * given.
	 */
	public static String formatNumber(String number) {
		if (isBlank(number)) {
			return number;
		}
		try {
			BigDecimal value = new BigDecimal(removeComma(number).trim()).setScale(2, RoundingMode.HALF_UP);
			DecimalFormat format = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US));
			return format.format(value);
		} catch (NumberFormatException e) {
			return number;
		}
	}

	/**
	 * The text without its commas; null gives "".
	 */
	public static String removeComma(String text) {
		if (text == null) {
			return "";
		}
		return text.replace(",", "");
	}

	public static boolean isBlank(String text) {
		return text == null || text.trim().length() == 0;
	}

	/**
	 * True when min <= value <= max.
	 */
	public static boolean isNumberInRange(double min, double max, double value) {
		return value >= min && value <= max;
	}

	/**
	 * Position of value in the array, or -1 when it is not there.
	 */
	public static int getIndex(String[] array, String value) {
		if (array == null || value == null) {
			return -1;
		}
		for (int i = 0; i < array.length; i++) {
			if (array[i].equals(value)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A filter that lets every change through.
	 */
	public static InputFilter getEmptyFilter() {
		return new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				return null;
			}
		};
	}

	public static void setCursorAtEnd(EditText editText) {
		editText.setSelection(editText.getText().length());
	}

	public static boolean isValidEmail(String email) {
		return !isBlank(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}

	/**
	 * Sets the data's solve-for code from the label in the solve-for field (short or wheel label);
	 * -1 when the label is neither.
	 */
	public static void checkSolveFor(String solveForLabel, CalculatorData data) {
		if (data == null) {
			return;
		}
		int index = getIndex(SolveForConstants.mSolveForStrings_Short, solveForLabel);
		if (index == -1) {
			index = getIndex(SolveForConstants.mSolveForStrings, solveForLabel);
		}
		data.setSolvefor(index);
	}

	public static String trimKey(String key) {
		if (key == null) {
			return null;
		}
		return key.trim();
	}

	public static void LOG(String message) {
		Log.d(TAG, String.valueOf(message));
	}

	/* ---------------------------------------------------------------- screens */

	/**
	 * An "Error" dialog with an OK button, built but not shown.
	 */
	public static AlertDialog showErrorDialogBox(String message, Context context) {
		return showResultDialogBox("Error", message, context);
	}

	/**
	 * A dialog with the title, the value and an OK button, built but not shown.
	 */
	public static AlertDialog showResultDialogBox(String title, String value, Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(value);
		builder.setPositiveButton(" OK ", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return builder.create();
	}

	private static Animation slide(float fromX, float toX) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
				Animation.RELATIVE_TO_PARENT, toX, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		animation.setDuration(250);
		animation.setInterpolator(new AccelerateInterpolator());
		return animation;
	}

	public static Animation inFromLeftAnimation() {
		return slide(-1.0f, 0.0f);
	}

	public static Animation outToRightAnimation() {
		return slide(0.0f, 1.0f);
	}

	public static Animation inFromRightAnimation() {
		return slide(1.0f, 0.0f);
	}

	public static Animation outToLeftAnimation() {
		return slide(0.0f, -1.0f);
	}

	/**
	 * This app's package info; an empty one (version code 0) if the lookup fails.
	 */
	public static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			LOG("getPackageInfo: " + e.getMessage());
			return new PackageInfo();
		}
	}

	@SuppressWarnings("deprecation")
	public static boolean isInternetAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The first Google account on the device, or "" when there is none.
	 */
	public static String getAccountName(Context context) {
		try {
			Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
			if (accounts.length > 0) {
				return accounts[0].name;
			}
		} catch (Exception e) {
			LOG("getAccountName: " + e.getMessage());
		}
		return "";
	}

	/**
	 * History's row texts: the record's reference, then the date and time it was saved. The
	 * database stores that time as UTC "yyyy-MM-dd HH:mm:ss"; it is shown in local time.
	 */
	public static String[] getTimesStamps(List<CalculatorData> list) {
		String[] stamps = new String[list.size()];
		SimpleDateFormat stored = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		stored.setTimeZone(TimeZone.getTimeZone("UTC"));
		SimpleDateFormat shown = new SimpleDateFormat(DATE_FORMAT + " hh:mm a", Locale.US);
		for (int i = 0; i < list.size(); i++) {
			CalculatorData data = list.get(i);
			String created = data.getCreationdate() == null ? "" : data.getCreationdate();
			Date date = stored.parse(created, new ParsePosition(0));
			if (date != null) {
				created = shown.format(date);
			}
			String reference = data.getReferenceMsg();
			stamps[i] = isBlank(reference) ? created : reference.trim() + "\n" + created;
		}
		return stamps;
	}

	/**
	 * "Loan" for tab 0 and "Lease" for tab 1, one per record.
	 */
	public static String[] getTabValue(List<CalculatorData> list) {
		String[] tabs = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			tabs[i] = list.get(i).getTabbutton() == 0 ? "Loan" : "Lease";
		}
		return tabs;
	}

	/**
	 * The X.509 certificate the service transport trusts: the first .cer, .crt, .pem or .der file
	 * among the assets. None is shipped, so this gives null and the transport uses the system's
	 * trust.
	 */
	public static Certificate getCertificate(Context context) {
		try {
			String[] assets = context.getAssets().list("");
			if (assets == null) {
				return null;
			}
			for (String name : assets) {
				String lower = name.toLowerCase(Locale.US);
				if (lower.endsWith(".cer") || lower.endsWith(".crt") || lower.endsWith(".pem") || lower.endsWith(".der")) {
					InputStream in = context.getAssets().open(name);
					try {
						return CertificateFactory.getInstance("X.509").generateCertificate(in);
					} finally {
						in.close();
					}
				}
			}
		} catch (Exception e) {
			LOG("getCertificate: " + e.getMessage());
		}
		return null;
	}
}
