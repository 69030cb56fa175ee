package com.evbenex.constants;

/**
 * Solve-for labels, indexed by the solve-for code: 0 estimated payment, 1 amount financed, 2 rate.
 */
public class SolveForConstants {

	/** Labels of the solve-for wheel. */
	public static String[] mSolveForStrings = { "Estimated Payment", "Amount Financed", "Rate" };

	/** Labels the solve-for field holds, and the texts the screens compare. */
	public static String[] mSolveForStrings_Short = { "Estimated Pmt", "Amt Financed", "Rate" };
}
