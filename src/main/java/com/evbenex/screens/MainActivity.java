package com.evbenex.screens;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.evbenex.utils.GlobalFields;
import com.evbenex.utils.SimpleGestureFilter;
import com.evbenex.utils.Utils;

/***
 * Main Activity class
 */
public class MainActivity extends TabActivity implements SimpleGestureFilter.SimpleGestureListener{
	TabHost tabHost = null;
	private int mtabselected = 0;
	private static TextView mSavedRecordtext;
	private SimpleGestureFilter detector;
	private View previousView;
	private View currentView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);
		ImageView settings_screen = (ImageView) findViewById(R.id.image_settings);
		mSavedRecordtext=(TextView)findViewById(R.id.textview_saved_record_name);
		
		GlobalFields.setmSetting_button(settings_screen);

		tabHost = getTabHost();

		tabHost.getTabWidget().setStripEnabled(false);

		// The "main" extra holds the tab index as a string. Only "0" (loan) and "1" (lease) match
		// the tabs added below, and a non-numeric value makes parseInt throw.
		String tabSelected = getIntent().getStringExtra("main");
		if(tabSelected!=null){
			mtabselected = Integer.parseInt(tabSelected);
		}

		detector = new SimpleGestureFilter(this,this);

		Intent loan_intent = new Intent(this, LoanActivity.class);
		TabHost.TabSpec loan_tabSpec = tabHost.newTabSpec("loan").
				setIndicator(getLayoutInflater().inflate(R.layout.loantab, null)).
				setContent(loan_intent);

		Intent lease_intent = new Intent(this, LeaseActivity.class);
		TabHost.TabSpec lease_tabSpec = tabHost.newTabSpec("lease").
				setIndicator(getLayoutInflater().inflate(R.layout.leasetab, null)).
				setContent(lease_intent);

		/** Add the tabs  to the TabHost to display. */
		tabHost.addTab(loan_tabSpec);
		tabHost.addTab(lease_tabSpec);
		//invokes the Eula dialogue, which is shown until it has been accepted for the current app version..
		PackageInfo packageInfo = Utils.getPackageInfo(getApplicationContext());
		// The key includes versionCode, so each new app version shows the EULA again until it is
		// accepted.
		final String appEula = Eula.EULA_PREFIX + packageInfo.versionCode;
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		boolean hasBeenShown = prefs.getBoolean(appEula, false);
		if(hasBeenShown==false){
			Eula eula = new Eula(MainActivity.this,R.layout.eula_dialogue_layout);
			eula.show();
		}
		tabHost.setCurrentTab(mtabselected);	
		// The view shown first is stored so the first tab change can animate it out.
		previousView =tabHost.getCurrentView();
		
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
	            View currentView = getTabHost().getCurrentView();
				
				// Loan slides in from the left and lease from the right, matching the swipe
				// mapping in onSwipe.
				if(tabId.equals("loan")){
					previousView.setAnimation(Utils.outToRightAnimation());
					currentView.setAnimation(Utils.inFromLeftAnimation());
				}else{
					Animation outAnimation = Utils.outToLeftAnimation();
					// setFillAfter keeps the outgoing view at its end position after the
					// animation.
					outAnimation.setFillAfter(true);
					previousView.setAnimation(outAnimation);
					currentView.setAnimation(Utils.inFromRightAnimation());
				}	
				
				   previousView = currentView;
			}
		});
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Lets go of the view only while it is still this screen's; a newer MainActivity may
		// already have set its own.
		if(mSavedRecordtext==findViewById(R.id.textview_saved_record_name)){
			mSavedRecordtext=null;
		}
		super.onDestroy();
	}
	/**
	 * Sets Record Name in the TextView. this is where Savedfilename will get displayed after selecting from Record Button on each page.
	 **/
	public static void setRecordNameToView(String filename)
	{
		// mSavedRecordtext is set in onCreate and let go in onDestroy. Calling this before any
		// MainActivity has been created, or after the last one is destroyed, throws
		// NullPointerException.
		mSavedRecordtext.setText(filename);
	}




	/**
	 * SWIPE_LEFT selects tab 1 and SWIPE_RIGHT selects tab 0. Other directions are ignored.
	 */
	@Override
	public void onSwipe(int direction) {
		switch (direction) {
		case SimpleGestureFilter.SWIPE_LEFT: 
			getTabHost().setCurrentTab(1);
			break;
		case SimpleGestureFilter.SWIPE_RIGHT:
			getTabHost().setCurrentTab(0);
			break;
		}
	}


	@Override
	public void onDoubleTap() {
	}
	@Override 
	public boolean dispatchTouchEvent(MotionEvent me){ 
		// Call onTouchEvent of SimpleGestureFilter class 
		this.detector.onTouchEvent(me);
		// The filter's result is ignored, so every touch also reaches normal dispatch.
		return super.dispatchTouchEvent(me); 
	}

	/**
	 * Instance state is stored only when GlobalFields.fromSettings is true.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if(GlobalFields.fromSettings){
			super.onSaveInstanceState(outState);

		}
	}


}
