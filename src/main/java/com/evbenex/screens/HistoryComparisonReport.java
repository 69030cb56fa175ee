package com.evbenex.screens;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.evbenex.utils.ComposeEmail;

/**
 * Shows the comparison of the records chosen in HistoryActivity. The "htmlString" extra holds the
 * screen HTML and the mail HTML joined by "zzzz".
 */
public class HistoryComparisonReport extends Activity {

	private WebView mReport_webview;
	private Button mMail_button;
	private String mailHtml;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		mReport_webview = (WebView) findViewById(R.id.report_webview);
		mMail_button = (Button) findViewById(R.id.report_mail);

		String html = getIntent().getStringExtra("htmlString");
		String screenHtml = "";
		mailHtml = "";
		if(html!=null){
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
				ComposeEmail.getInstance().showDialog(HistoryComparisonReport.this, mailHtml,
						getResources().getString(R.string.subject_comparison_report));
			}
		});
	}
}
