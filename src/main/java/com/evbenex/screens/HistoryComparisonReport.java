package com.evbenex.screens;

/**
 * Shows the comparison of the records chosen in HistoryActivity. The "htmlString" extra holds the
 * screen HTML and the mail HTML joined by "zzzz".
 */
public class HistoryComparisonReport extends ReportActivity {

	@Override
	protected String getReportHtml() {
		return getIntent().getStringExtra("htmlString");
	}

	@Override
	protected String getSubject() {
		return getResources().getString(R.string.subject_comparison_report);
	}
}
