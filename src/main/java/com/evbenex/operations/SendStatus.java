/*
 * Reports usage figures to a remote server. doInBackground counts lease and loan quotes in the
 * local database and deletes all general settings rows. It then calls the record-stats web service
 * with those counts, the user, client, install date, emailed-quote count and device id, and
 * returns the first string of the reply. onPostExecute passes that string to the callback with
 * code 1 when it contains "SUCCESS" and code 2 otherwise. A null result reaches no callback.
 */
package com.evbenex.operations;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.widget.EditText;

import com.evbenex.database.QcalcDatabase;
import com.evbenex.screens.R;
import com.evbenex.screens.SplashScreen;
import com.evbenex.webservice.recordstats.CallRecordStatsWebservice;

import java.util.ArrayList;

/**
 * This class contains methods related to send Status information to Remote
 * server.
 *
 */
public class SendStatus extends AsyncTask<Void, Integer, String> {

    /**
     * Set to the SplashScreen from the constructor, which receives 1 for success and 2 for
     * failure.
     */
    public AsyncTaskResponse callBack = null;
    private static Dialog progressDialog;
    SplashScreen splashActivity;
    EditText username_edittext;
    /**
     * Counts are held as strings because the web service call takes them in that form.
     */
    private String nofLeaseQuotes;
    private String nofRetailQuotes;
    private String nofEmailedQuotes;
    private String username;
    private String deviceId;
    private String clientId;
    private String dateInstalled;
    Context context;

    // Constructor
    public SendStatus(String username, String clientId,
            String dateInstalled, Context context , String nofEmailedQuotes ,String deviceId ,SplashScreen splashScreen) {

        this.username = username;
        this.clientId = clientId;
        this.dateInstalled = dateInstalled;
        callBack = splashScreen;
        this.nofEmailedQuotes = nofEmailedQuotes;
        this.deviceId = deviceId;
        this.context = context;
    }

    @Override
    protected String doInBackground(Void... params) {
        // Get count of Lease Quotes and Loan Quotes from database.
        QcalcDatabase db = QcalcDatabase.getInstance(context);
        // Both counts are read before the general settings table is cleared.
        nofLeaseQuotes = Integer.toString(db.nofLeaseQuotes());
        nofRetailQuotes = Integer.toString(db.nofLoanQuotes());
        //Delete all records from general settings table.
        db.deleteAllFromGeneralSettingsTable();
        // Call WebService
        CallRecordStatsWebservice statsWebservice = new CallRecordStatsWebservice();
        ArrayList<String> output = new ArrayList<String>();
        // Blocks the background thread until the service returns its list.
        output.addAll(statsWebservice.call(username, clientId,
                dateInstalled, nofRetailQuotes, nofLeaseQuotes, nofEmailedQuotes,
                deviceId , context));
        // Get first String
        return output.get(0);// status
    }

    @Override
    protected void onPostExecute(String output) {
        if (output != null) {
            if (output.contains("SUCCESS")) {
                System.out.println("success");
                callBack.onProcessFinish(output, 1);
            } else {
                System.out.println("failure");
                callBack.onProcessFinish(output, 2);
            }
        }
    }

    /**
     * Builds a dimmed, non-cancelable dialog over splashActivity with a transparent window
     * background. This task's own callbacks never call it, and it is stored in the static field
     * shared by all instances.
     */
    public void showProgressDialog() {
        progressDialog = new Dialog(splashActivity, R.style.Theme_Dim);
        progressDialog.setContentView(R.layout.progress_dialog);
        progressDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

}
