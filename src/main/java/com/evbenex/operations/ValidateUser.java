/*
 * Checks a user id against a remote service in the background while a non-cancelable progress
 * dialog covers the login screen. onPreExecute shows the dialog and doInBackground takes the first
 * string returned by ValidateUserIdAdapter. onPostExecute dismisses the dialog and reports to the
 * LoginActivity callback: code 3 when the text contains "Error", and code 1 otherwise.
 */
package com.evbenex.operations;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.widget.EditText;

import com.evbenex.screens.LoginActivity;
import com.evbenex.screens.R;
import com.evbenex.webservice.validateuserid.ValidateUserIdAdapter;

import java.util.ArrayList;

/**
 * This class contains methods related to authenticating User's login User Id.
 *
 */
public class ValidateUser extends AsyncTask<Void, Integer, String> {
    public AsyncTaskResponse callBack = null;
    /**
     * Static, so every instance shares one dialog slot and a later showProgressDialog replaces it.
     */
    private static Dialog progressDialog;
    LoginActivity loginActivity;
    EditText username_edittext;
    private String username;

    // Constructor
    public ValidateUser(String username, LoginActivity context, EditText username_edittext) {

        this.username = username;
        loginActivity = context ;
        this.username_edittext  		= username_edittext;
        callBack = context;
    }

    @Override
    protected String doInBackground(Void... params) {
        //check from webservice
        ValidateUserIdAdapter validateUser = new ValidateUserIdAdapter(username,loginActivity.getApplicationContext());
        ArrayList<String> output = new ArrayList<String>();
        output.addAll(validateUser.execute());

        // Get first String
        return output.get(0);// status
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showProgressDialog();
    }

    @Override
    protected void onPostExecute(String output) {
        // The callback runs only when a dialog was created, which onPreExecute does before the
        // background work.
        if(progressDialog != null )
        {
            progressDialog.dismiss();

            if (output.contains("Error")) {
                callBack.onProcessFinish(output, 3);
            } else if (output.contains("Invalid User Id")) {
                callBack.onProcessFinish(output, 1);
            } else {
                callBack.onProcessFinish(output, 1);
            }
        }
    }

    // show progress dialog
    public void showProgressDialog() {
        progressDialog = new Dialog(loginActivity, R.style.Theme_Dim);
        progressDialog.setContentView(R.layout.progress_dialog);
        progressDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Not cancelable, so the user cannot dismiss it before onPostExecute does.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

}
