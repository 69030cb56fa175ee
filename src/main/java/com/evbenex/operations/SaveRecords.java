/*
 * Saves the Loan or Lease screen's data to the database in the background, either inserting a new
 * record or updating the record with a given id. The chosen constructor sets tab (0 loan, 1 lease)
 * and the one non-null activity. doInBackground reads that activity's fields and writes them.
 * onPostExecute hides that activity's progress dialog, shows a toast when the result is positive
 * and re-enables the button it was given.
 */
package com.evbenex.operations;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.evbenex.database.QcalcDatabase;
import com.evbenex.screens.LeaseActivity;
import com.evbenex.screens.LoanActivity;
import com.evbenex.utils.GlobalFields;

/**
 * Saves or updates the calculator data of the Loan or Lease screen in the
 * background.
 * 
 * Output parameter is the id of the saved record or the update result.
 * 
 */
public class SaveRecords extends AsyncTask<Void, Integer, Long> {
    private QcalcDatabase db;
    private LoanActivity loanActivity = null;
    private LeaseActivity leaseActivity = null;
    private View button;
    private Boolean isExistingRecord = false;
    /**
     * tab selects which activity is read in both callbacks. id is the record to update and is used
     * only when isExistingRecord is true.
     */
    int tab, id;

    /**
     * tabId should be 1 here, because only leaseActivity is set and the switches use tab to pick
     * the activity they read.
     */
    public SaveRecords(LeaseActivity context, int tabId, View button,
            Boolean isExistingRecord, int quoteId) {
        leaseActivity = context;
        this.button = button;
        db = QcalcDatabase.getInstance(context);
        tab = tabId;
        id = quoteId;
        this.isExistingRecord = isExistingRecord;
    }

    /**
     * tab is fixed to 1 and id stays 0. The isExistingRecord argument is not read.
     */
    public SaveRecords(LeaseActivity context, View button,
            Boolean isExistingRecord) {
        leaseActivity = context;
        this.button = button;
        db = QcalcDatabase.getInstance(context);
        tab = 1; // lease tab
        // always saved as a new record
        this.isExistingRecord = false;
    }

    public SaveRecords(LoanActivity context, int tabId, View button,
            Boolean isExistingRecord, int quoteId) {
        loanActivity = context;
        this.button = button;
        db = QcalcDatabase.getInstance(context);
        tab = tabId;
        id = quoteId;
        this.isExistingRecord = isExistingRecord;
    }

    public SaveRecords(LoanActivity context, View button,
            Boolean isExistingRecord) {
        loanActivity = context;
        this.button = button;
        db = QcalcDatabase.getInstance(context);
        tab = 0; // loan tab
        // always saved as a new record
        this.isExistingRecord = false;
    }

    /**
     * For an update, it returns updateCalculatorData's result for id. For an insert, it returns
     * the new record id. If tab is neither 0 nor 1, it returns null.
     */
    @Override
    protected Long doInBackground(Void... args) {
        if (isExistingRecord) {
            switch (tab) {
            case 0:
                loanActivity.fetchAllTheFields();
                return db.updateCalculatorData(loanActivity.getLoanData(), id);
            case 1:
                leaseActivity.fetchAllTheFields();
                return db.updateCalculatorData(leaseActivity.getLeaseData(), id);
            }
        } else {
            switch (tab) {
            case 0:
                loanActivity.fetchAllTheFields();
                long loanId = db.saveCalulatorData(loanActivity.getLoanData());
                // The long id is narrowed to int for GlobalFields, so only ids within int range
                // survive unchanged.
                GlobalFields.setId((int) loanId);
                return loanId;

            case 1:
                leaseActivity.fetchAllTheFields();
                long leaseId = db.saveCalulatorData(leaseActivity.getLeaseData());
                GlobalFields.setId((int) leaseId);
                return leaseId;

            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Long result) {
        switch (tab) {
        case 0:
            loanActivity.hidePDialogue();
            // result is unboxed here, so the comparison needs a non-null Long from doInBackground.
            if (result > 0) {
                Toast.makeText(loanActivity, "Save Successful",
                        Toast.LENGTH_SHORT).show();
            }
            break;
        case 1:
            leaseActivity.hidePDialogue();
            if (result > 0) {
                Toast.makeText(leaseActivity, "Save Successful",
                        Toast.LENGTH_SHORT).show();
            }
            break;
        }
        // Runs after every completion, whether or not the save succeeded.
        button.setEnabled(true);
    }

}
