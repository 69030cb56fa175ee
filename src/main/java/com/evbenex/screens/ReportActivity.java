/*
 * Fetches the report HTML and mail subject through two overridable hooks that subclasses replace,
 * and splits the HTML into a screen part and a mail part. It shows the screen part in the WebView,
 * and the mail button passes the mail part and subject to ComposeEmail.
 */
package com.evbenex.screens;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.evbenex.utils.ComposeEmail;

/**
 * Shows the loan or lease report. The "HTML_STRING" extra holds the screen HTML and the mail HTML
 * joined by "zzzz"; "TAB" is 0 for loan and 1 for lease.
 */
public class ReportActivity extends Activity {

	private WebView mReport_webview;
	private Button mMail_button;
	private String mailHtml;
	private String subject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		mReport_webview = (WebView) findViewById(R.id.report_webview);
		mMail_button = (Button) findViewById(R.id.report_mail);

		String html = getReportHtml();
		subject = getSubject();

		String screenHtml = "";
		mailHtml = "";
		if(html!=null){
			// Only the first "zzzz" splits, and +4 skips the separator: "AzzzzB" gives "A" and
			// "B". Without a separator both parts are the whole text, and null leaves both empty.
			int split = html.indexOf("zzzz");
			if(split>=0){
				screenHtml = html.substring(0, split);
				mailHtml = html.substring(split + 4);
			}else{
				screenHtml = html;
				mailHtml = html;
			}
		}
		mReport_webview.loadDataWithBaseURL(null, screenHtml, "text/html", "utf-8", null);

		mMail_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mailHtml and subject are fields already set earlier in onCreate, before any
				// click can arrive.
				ComposeEmail.getInstance().showDialog(ReportActivity.this, mailHtml, subject);
			}
		});
	}

	protected String getReportHtml() {
		return getIntent().getStringExtra("HTML_STRING");
	}

	protected String getSubject() {
		// Only TAB 1 selects the lease subject; a missing extra defaults to 0, and any other value
		// gives the loan subject.
		if(getIntent().getIntExtra("TAB", 0)==1){
			return getResources().getString(R.string.subject_lease_report);
		}
		return getResources().getString(R.string.subject_loan_report);
	}
}
