/*
 * Runs an offline payment calculation off the UI thread. onPreExecute shows a non-cancelable
 * "Calculating..." dialog and builds the algorithm from the input list, doInBackground calls
 * calculate(), and onPostExecute dismisses the dialog and delivers the text to one screen. Each
 * constructor nulls the other activity reference, and that null decides whether the loan or the
 * lease branch runs. A result of "0.00" is delivered as "ERROR".
 */
package com.evbenex.operations;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.evbenex.algorithms.OfflineCalculationAlgorithm;
import com.evbenex.screens.LeaseActivity;
import com.evbenex.screens.LoanActivity;
import com.evbenex.utils.GlobalFields;
import com.evbenex.utils.Utils;

import java.util.ArrayList;

/**
 * This class contains methods required to perform offline calculation.
 *
 */
public class CalculateOffline extends AsyncTask<Void, Integer, String> {
    /**
     * Static, so one dialog slot is shared by every instance and each onPreExecute replaces it.
     */
    private static ProgressDialog mProgressDialog;
    private LoanActivity loanActivity = new LoanActivity();
    private LeaseActivity leaseActivity = new LeaseActivity();
    private String epa;
    private ArrayList<String> input = new ArrayList<String>();

    OfflineCalculationAlgorithm offline;

    Context context;

    /**
     * Setting loanActivity to null replaces the instance from the field initializer and sends
     * onPostExecute into the lease branch.
     */
    public CalculateOffline(ArrayList<String> input, Context context, LeaseActivity leaseActivity) {

        this.context = context;
        this.input = input;
        this.leaseActivity = leaseActivity;
        loanActivity = null;
    }

    public CalculateOffline(ArrayList<String> input, Context context, LoanActivity loanActivity) {

        this.context = context;
        this.input = input;
        this.loanActivity = loanActivity;
        leaseActivity = null;
    }

    @Override
    protected void onPreExecute() {
        mProgressDialog = ProgressDialog.show(context, "", "Calculating...",
                true, false);

        // Created before doInBackground runs, which calls calculate() on it.
        offline = new OfflineCalculationAlgorithm(input);
    }

    @Override
    protected String doInBackground(Void... params) {

        // Also kept in epa, which onPostExecute compares with "0.00".
        return epa = offline.calculate();
    }

    @Override
    protected void onPostExecute(String result) {

        // hide progress dialog
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }

        if (result != null) {
            if (loanActivity != null) {
                // When result fails
                if ("0.00".equals(epa)){
                    result = "ERROR";
                }
                loanActivity.setOffineEpaCalculationResult(result);
            } else {
                // Trace: if epa is "0.00" and the global EPA string contains "ERROR1", the dialog
                // is shown and result becomes " ". The next check still sees "0.00", so "ERROR" is
                // what the lease screen receives.
                if ("0.00".equals(epa) && GlobalFields.getEpaString().contains("ERROR1")) {
                    Utils.showErrorDialogBox(
                            "Number of advance payments is too high", context)
                            .show();
                    result = " ";
                }
                // When result fails
                if ("0.00".equals(epa)) {
                    result = "ERROR";
                }
                leaseActivity.setOffineEpaCalculationResult(result);
            }
        }
    }

}
