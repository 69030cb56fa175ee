/*
 * Builds a quote's report as one HTML string in two forms that share a single table builder.
 * getHtmlReport wraps the table with a style block and passes class attributes, while
 * getHtmlReportMail passes inline style attributes and adds a closing sign-off. Both hand those
 * attribute fragments to appendReport, which writes the heading, the optional reference and the
 * rows through row. Lease reports get extra rows, and every field value is escaped before it is
 * inserted.
 */
package com.evbenex.constants;

import com.evbenex.objects.CalculatorData;
import com.evbenex.screens.LeaseActivity;

/**
 * The report of a quote as HTML: one for the report screen and one for mail (inline styles only,
 * since mail clients drop style blocks). The screen class tells a lease (LeaseActivity) from a
 * loan (anything else). Values are shown as the fields hold them.
 */
public class HtmlConstants {

	/**
	 * Both forms append this note after the table without escaping it, so it must stay plain text
	 * with no markup characters.
	 */
	private static final String END_NOTE = "*This is not an offer to provide commercial financing. All information is subject to verification and approval by Acme Lending Group.";

	public static String getHtmlReport(CalculatorData data, Class<?> screen) {
		StringBuilder html = new StringBuilder();
		html.append("<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">");
		html.append("<style>body{font-family:sans-serif;margin:8px;} table{width:100%;border-collapse:collapse;}");
		html.append(" td{padding:6px;border-bottom:1px solid #cccccc;} td.v{text-align:right;} tr.b td{font-weight:bold;}");
		html.append(" h3{margin:4px 0 10px 0;} p{font-size:small;color:#555555;}</style></head><body>");
		// The screen form gives label cells no attribute, and relies on class "v" and class "b"
		// being styled by the style block above.
		appendReport(html, data, screen, "", " class=\"v\"", " class=\"b\"");
		html.append("<p>").append(END_NOTE).append("</p></body></html>");
		return html.toString();
	}

	public static String getHtmlReportMail(CalculatorData data, Class<?> screen) {
		StringBuilder html = new StringBuilder();
		html.append("<html><body style=\"font-family:Arial,sans-serif;\">");
		// The mail form carries the same layout as inline style attributes on each cell and on the
		// bold row.
		appendReport(html, data, screen, " style=\"padding:4px 12px 4px 0;\"",
				" style=\"padding:4px 0;text-align:right;\"", " style=\"font-weight:bold;\"");
		html.append("<p style=\"font-size:small;\">").append(END_NOTE).append("</p>");
		html.append("<p><b>Thank you<br>Acme Support.</b></p></body></html>");
		return html.toString();
	}

	private static void appendReport(StringBuilder html, CalculatorData data, Class<?> screen,
			String labelCell, String valueCell, String boldRow) {
		// Only the exact LeaseActivity class counts as a lease; a subclass, any other class or
		// null gives a loan report.
		boolean lease = screen == LeaseActivity.class;
		html.append("<h3>").append(lease ? "Lease Report" : "Loan Report").append("</h3>");
		// The reference is shown only when it is not blank, and it is trimmed and escaped first.
		if (data.getReferenceMsg() != null && data.getReferenceMsg().trim().length() > 0) {
			html.append("<div>Reference: ").append(escape(data.getReferenceMsg().trim())).append("</div><br>");
		}
		html.append("<table>");
		// The solve-for code indexes the short labels; a code out of range, such as the -1 that
		// checkSolveFor sets for an unknown label, gives an empty cell.
		row(html, "Solve For", label(SolveForConstants.mSolveForStrings_Short, data.getSolvefor()), labelCell, valueCell, "");
		row(html, "Amount Financed $", data.getAmoufinanced(), labelCell, valueCell, "");
		if (lease) {
			row(html, "Dealer Net $", data.getDealerNet(), labelCell, valueCell, "");
		}
		row(html, "Payment Frequency", label(PaymentFrequenyConstants.mPaymentFrequenyStrings, data.getPaymentfrequency()), labelCell, valueCell, "");
		row(html, "Term in Months", data.getTim(), labelCell, valueCell, "");
		row(html, "Rate %", data.getRate(), labelCell, valueCell, "");
		row(html, "Effective Date", data.getEffectivedate(), labelCell, valueCell, "");
		row(html, "Waiver Period", data.getWaiverperiod(), labelCell, valueCell, "");
		row(html, "Interest Start Date", data.getIntereststartdate(), labelCell, valueCell, "");
		row(html, "Months to First Pmt", data.getMfp(), labelCell, valueCell, "");
		row(html, "First Payment Date", data.getFpd(), labelCell, valueCell, "");
		row(html, "Maturity Date", data.getMaturitydate(), labelCell, valueCell, "");
		if (lease) {
			row(html, "Residual Percent", data.getResidualPercent(), labelCell, valueCell, "");
			row(html, "Residual Amount $", data.getResidualAmount(), labelCell, valueCell, "");
			row(html, "# Advance Payments", data.getAdvancePayment(), labelCell, valueCell, "");
			row(html, "Irregular Advance Pmt $", data.getIrregularAdvancePayment(), labelCell, valueCell, "");
		}
		// Only the estimated payment row gets the bold row fragment; every other row passes "".
		row(html, "Estimated Pmt Amt $*", data.getEstimatedAmount(), labelCell, valueCell, boldRow);
		html.append("</table>");
	}

	/**
	 * Only the value is escaped, not name, so row names must be literal text that is already safe
	 * in HTML.
	 */
	private static void row(StringBuilder html, String name, String value, String labelCell, String valueCell, String rowStyle) {
		html.append("<tr").append(rowStyle).append("><td").append(labelCell).append(">").append(name)
				.append("</td><td").append(valueCell).append(">").append(escape(value)).append("</td></tr>");
	}

	private static String label(String[] labels, int index) {
		// For example, frequency code 3 gives "Annual", while 4 or -1 gives "".
		return index >= 0 && index < labels.length ? labels[index] : "";
	}

	private static String escape(String value) {
		if (value == null) {
			return "";
		}
		// Ampersands are replaced first so the entities added by the later replacements are not
		// escaped again: "a<b" becomes "a&lt;b", not "a&amp;lt;b".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
