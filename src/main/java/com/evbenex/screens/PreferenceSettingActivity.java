/*
 * Hosts the app preferences under a custom action bar whose back image behaves like the system
 * back button, and places a PreferenceSettingFragment over the whole content area.
 */
package com.evbenex.screens;

import android.app.ActionBar;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

/***
 * Hosts the PreferenceSettingFragment
 *
 */
public class PreferenceSettingActivity extends PreferenceActivity {
	/**
	 * Holds whichever of the "loan" or "lease" extras arrived alone; it stays null when both or
	 * neither are present.
	 */
	private String reqdvalue;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setDisplayShowTitleEnabled(false);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflator = LayoutInflater.from(this);
        View v = inflator.inflate(R.layout.actionbar, null);

        ImageView back = (ImageView) v.findViewById(R.id.actionbar_back);
        back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
        //assign the view to the actionbar
        actionBar.setCustomView(v);
        actionBar.setDisplayShowCustomEnabled(true);
        
       String loanValue =  getIntent().getStringExtra("loan");
       String leaseValue =  getIntent().getStringExtra("lease");
       // Example: loan "5" with no lease extra skips this branch and takes the next, so the value
       // becomes "5".
       if(loanValue==null){
    	   reqdvalue = leaseValue;
       }
       if(leaseValue==null){
    	   reqdvalue=loanValue;
       }
		// Replacing android.R.id.content makes the fragment fill the whole activity, below the
		// action bar.
		PreferenceSettingFragment fragment = new PreferenceSettingFragment();
		getFragmentManager()
		.beginTransaction()
		.replace(android.R.id.content, fragment)
		.commit();


	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
}
