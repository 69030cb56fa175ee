package com.evbenex.operations;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;

import com.evbenex.screens.LoginActivity;
import com.evbenex.screens.R;
import com.evbenex.webservice.login.CallGetLoginResult;

import java.util.ArrayList;

/**
 * This class contains methods related to authenticating User's login Password.
 * 
 */
public class ValidatePassword extends AsyncTask<Void, Integer, String> {
	public AsyncTaskResponse callBack = null;
	/**
	 * Static, so every instance shares the dialog that onPostExecute dismisses.
	 */
	private static Dialog progressDialog;
	LoginActivity loginActivity;
	// The txt typed in to the User Id field.
	private String username;
	private String password;

	// Constructor
	public ValidatePassword(String username,String password, LoginActivity context) {
		loginActivity = context;
		this.username = username;
		this.password = password;
		// The login activity is both the dialog's host and the callback receiver.
		callBack = context;
	}

	@Override
	protected String doInBackground(Void... params) {
		// Call Webservice to verify the login.
		CallGetLoginResult validateLoginWebservice = new CallGetLoginResult();
		ArrayList<String> output = new ArrayList<String>();
		// This will call Webservice and return an ArrayList
		output.addAll(validateLoginWebservice.call(username,password,loginActivity));

		// Get first String
		return output.get(0);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Shown on the UI thread before doInBackground starts.
		showProgressDialog();
	}

	@Override
	protected void onPostExecute(String output) {
		// dialog dismiss
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		// Output containing Error reports code 3. All other output reports code 2.
		if (output.contains("Error")) {
			callBack.onProcessFinish(output, 3);
		} else {
			callBack.onProcessFinish(output, 2);
		}
	}

	// show progress dialog
	public void showProgressDialog() {
		progressDialog = new Dialog(loginActivity, R.style.Theme_Dim);
		progressDialog.setContentView(R.layout.progress_dialog);
		progressDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// Not cancelable, so it stays until the task finishes.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

}
