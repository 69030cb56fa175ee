package com.evbenex.screens;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.evbenex.database.QcalcDatabase;
import com.evbenex.objects.GeneralSetting;
import com.evbenex.operations.AsyncTaskResponse;
import com.evbenex.operations.SendStatus;
import com.evbenex.utils.Utils;

import java.util.Date;

/**
 * Launcher screen. When a sign-in is stored it first sends the usage stats through SendStatus,
 * which reports back through onProcessFinish; then it opens the sign-in screen.
 */
public class SplashScreen extends Activity implements AsyncTaskResponse {

	/** Client login id the app sends with its requests (CallGetCalculationResultRequestSoap). */
	private static final String CLIENT_ID = "123";
	/** The app keeps no count of mailed quotes. */
	private static final String NOF_EMAILED_QUOTES = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash);

		GeneralSetting generalSetting = QcalcDatabase.getInstance(this).getGeneralSettings();
		if(generalSetting!=null){
			PackageInfo packageInfo = Utils.getPackageInfo(getApplicationContext());
			String dateInstalled = Utils.getStringFromDate(new Date(packageInfo.firstInstallTime));
			SendStatus sendStatus = new SendStatus(generalSetting.getUserid(), CLIENT_ID, dateInstalled,
					SplashScreen.this, NOF_EMAILED_QUOTES, Build.MODEL, SplashScreen.this);
			sendStatus.execute();
		}else{
			openLoginScreen();
		}
	}

	/**
	 * SendStatus reports 1 on success and 2 on failure; either way the sign-in screen follows.
	 */
	@Override
	public void onProcessFinish(String output, int newOrExisting) {
		Utils.LOG("SplashScreen stats status " + newOrExisting + ": " + output);
		openLoginScreen();
	}

	private void openLoginScreen(){
		Intent loginIntent = new Intent(SplashScreen.this, LoginActivity.class);
		startActivity(loginIntent);
		finish();
	}
}
