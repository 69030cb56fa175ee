package com.evbenex.constants;

/**
 * Payment frequency labels, indexed by the frequency code 0 to 3.
 */
public class PaymentFrequenyConstants {

	public static String[] mPaymentFrequenyStrings = { "Monthly", "Quarterly", "Semi-Annual", "Annual" };
}
