package com.evbenex.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.evbenex.utils.Utils;

/**
 * Shows the end user licence agreement in a dialog built from the given layout.
 * In eula_dialogue_layout Accept stores EULA_PREFIX + versionCode as true in the default
 * preferences and Decline finishes the activity; view_dialog_preference_eula only has a close button.
 */
public class Eula {

	/** Preference key prefix; MainActivity adds the versionCode. */
	public static final String EULA_PREFIX = "eula_";
	/** Intent extra name read by LoginActivity. */
	public static final String LOGINPAGETYPE = "loginpagetype";

	private Activity mActivity;
	private int mLayoutId;

	public Eula(Activity activity, int layoutId) {
		mActivity = activity;
		mLayoutId = layoutId;
	}

	public void show() {
		final Dialog dialog = new Dialog(mActivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(mLayoutId);

		Button accept = (Button) dialog.findViewById(R.id.eula_accept);
		Button decline = (Button) dialog.findViewById(R.id.eula_decline);
		Button close = (Button) dialog.findViewById(R.id.eula_close);

		if(accept!=null){
			// The agreement can only be left through Accept or Decline.
			dialog.setCancelable(false);
			accept.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PackageInfo packageInfo = Utils.getPackageInfo(mActivity.getApplicationContext());
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
					prefs.edit().putBoolean(EULA_PREFIX + packageInfo.versionCode, true).commit();
					dialog.dismiss();
				}
			});
		}
		if(decline!=null){
			decline.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					mActivity.finish();
				}
			});
		}
		if(close!=null){
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		dialog.show();
	}
}
