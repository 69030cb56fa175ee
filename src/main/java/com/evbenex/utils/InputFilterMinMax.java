/*
 * Restricts what can be typed into the calculator's numeric EditText fields, choosing the rule by
 * the id of the field it was built for. Each edit first has its characters reduced to digits and
 * dots, then the text the field would hold is built and passed to a ValidateFields check, or a
 * range check, for that field; returning null lets the edit in as typed and returning "" drops it.
 * Several fields also show one error dialog at a time, rewrite the field with setText, or restore
 * a value kept in GlobalFields. The term-in-months field writes GlobalFields.termsInMonths, which
 * the waiver, months-to-first-payment and advance-payment fields then read as their limit, so
 * those checks depend on the term entered before them.
 */
package com.evbenex.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import com.evbenex.screens.R;

public class InputFilterMinMax implements InputFilter {

    /**
     * The field whose id picks the rule; several branches and dialog buttons also rewrite it
     * through setText. While it is null every insertion is refused.
     */
    EditText text = null;
    Context ctx;
    /**
     * At most one error dialog per filter: a new one is built only while this is null, and its
     * dismiss listener clears it so the next error can show again.
     */
    private AlertDialog errorDialog;

    public InputFilterMinMax(EditText text, Context ctx) {
        this.text = text;
        this.ctx = ctx;
    }

    /**
     * Follows the InputFilter contract: null keeps source as typed, including any characters that
     * filtered dropped, while "" replaces the inserted text with nothing. On a deletion source is
     * empty, so returning "" still lets the deletion through; only insertions can be refused. Any
     * NumberFormatException, for example from Double.parseDouble("") or Double.parseDouble("."),
     * ends in the final rejection.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        try {
            // split takes a regex, and "." matches every character, so the length check always
            // holds. The ",".equals test on a char never matches. As a result, filtered collects the
            // digits and "." of source[start, end) and drops the rest, such as the commas of a
            // formatted amount: a pasted "1,250" contributes "1250".
            String filtered = "";
            for (int u = start; u < end; u++) {
                if (("" + source.charAt(u)).equals(".")
                        && source.toString().split(".").length < 2 || ",".equals(source.charAt(u))) {
                    filtered += "" + source.charAt(u);
                    continue;
                }
                // parseInt on one character succeeds only for a decimal digit, and a non-ASCII
                // digit is appended as its ASCII value; the empty catch is what drops everything
                // else.
                try {
                    filtered += Integer.parseInt("" + source.charAt(u)) + "";
                } catch (Exception ex) {
                }
            }
            // Value the field would hold with the new input in place of dest[dstart, dend). A
            // deletion inserts nothing and is checked as the text it deletes from.
            String newVal = start == end ? dest.toString()
                    : dest.subSequence(0, dstart) + filtered + dest.subSequence(dend, dest.length());

            // Without an EditText there is no id to switch on, so the method falls to the last
            // return and refuses the insertion.
            if (text != null) {
                switch (text.getId()) {
                // for waiver period
                // Do not translate error messages
                    case R.id.edittext_waiver_period:
                        // Accepted only when ValidateFields judges it valid against the stored
                        // term. An invalid whole number opens the dialog, whose OK puts back the
                        // waiver period last stored in GlobalFields; a value containing a dot is
                        // refused silently.
                        if (ValidateFields.isWaverPeriodValid(newVal, GlobalFields.termsInMonths))
                            return null;

                        if (!newVal.contains(".")) {
                            if (errorDialog == null) {
                                errorDialog =
                                        new AlertDialog.Builder(ctx)
                                                .setTitle("Error")
                                                .setMessage(
                                                        "Waiver Period must be less than Terms In Month")
                                                .setPositiveButton(" OK ",
new DialogInterface.OnClickListener() {

                                                            public void onClick(
                                                                    DialogInterface arg0,
                                                                    int arg1) {
                                                                // Restores the value a screen last stored with
                                                                // setCurrentWaiverPeriod, not the text the field
                                                                // held before this edit.
                                                                text.setText(GlobalFields.getPreviousWaiverPeriod());
                                                                arg0.dismiss();
                                                            }
                                                        })
                                                .create();

                                errorDialog.show();

                                errorDialog
                                        .setOnDismissListener(new DialogInterface.OnDismissListener() {

                                            @Override
                                            public void onDismiss(
                                                    DialogInterface arg0) {
                                                errorDialog = null;
                                            }
                                        });
                            }
                        }

					// Both invalid cases end here and drop the insertion.
					return "";

                    case R.id.edittext_estimatedpayment_amount:
                        if (ValidateFields.isEstimatedPaymentAmountValid(newVal))
                            return null;
                        return "";
                    case R.id.edittext_months_tofirst_payment:
                        {
                            // The limit is the stored term, or skipFilter_TIMValue while term
                            // validation is skipped.
                            String strTermsInMonth = GlobalFields.termsInMonths;
                            if (GlobalFields.isSkipTermInMonthsValidation())
                                strTermsInMonth = GlobalFields.skipFilter_TIMValue;

                            // Text over 3 characters is cut to its first 3 with the caret at the
                            // end, e.g. "1234" becomes "123"; the checks below still see the full
                            // newVal.
                            if (newVal.length() > 3) {
                                String temp = newVal.substring(0, 3);
                                text.setText(temp);
                                text.setSelection(temp.length());
                            }
                            if (ValidateFields.isMonthsToFirstPaymentValid(newVal,
                                    strTermsInMonth))
                                return null;

                            // A value equal to the limit that failed the check, e.g. "36" against
                            // "36": in skip mode the field is reset to the last stored months
                            // value when that is below the term, otherwise cleared, and the edit
                            // is allowed; outside skip mode it is refused.
                            if (newVal.equals(strTermsInMonth)) {
                                if (GlobalFields.isSkipTermInMonthsValidation()) {
                                    if (Integer.parseInt(GlobalFields.termsInMonths) > Integer
                                            .parseInt(GlobalFields.getPreviousMonthsFirstPayment()))
                                        text.setText(GlobalFields
                                                .getPreviousMonthsFirstPayment());
                                    else
                                        text.setText("");
                                    return null;
                                } else
                                    return "";
                            }

                            if (!newVal.contains(".")) {
                                // For an invalid whole number the field goes back to the last
                                // stored months value when it is below the term, or is cleared; a
                                // term or stored value that does not parse is caught and printed
                                // here.
                                try {
                                    if (Integer.parseInt(GlobalFields.termsInMonths) > Integer
                                            .parseInt(GlobalFields.getPreviousMonthsFirstPayment()))
                                        text.setText(GlobalFields
                                                .getPreviousMonthsFirstPayment());
                                    else
                                        text.setText("");
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if (errorDialog == null) {
                                    errorDialog =
                                            new AlertDialog.Builder(ctx)
                                                    .setTitle("Error")
                                                    .setMessage(
                                                            "Months to first payment must be less than Terms In Month")
                                                    .setPositiveButton(" OK ",
                                                            new DialogInterface.OnClickListener() {

                                                                public void onClick(
                                                                        DialogInterface arg0,
                                                                        int arg1) {
                                                                    arg0.dismiss();
                                                                }
                                                            })
                                                    .create();

                                    errorDialog.show();

                                    errorDialog
                                            .setOnDismissListener(new DialogInterface.OnDismissListener() {

                                                @Override
                                                public void onDismiss(DialogInterface arg0) {
                                                    errorDialog = null;
                                                }
                                            });
                                }
                                // The same restore runs again after the dialog, this time outside
                                // the try, so an unparsable term or stored value sends a
                                // NumberFormatException to the outer catch and the edit is
                                // refused.
                                if (Integer.parseInt(GlobalFields.termsInMonths) > Integer
                                        .parseInt(GlobalFields.getPreviousMonthsFirstPayment())) {
                                    text.setText(GlobalFields
                                            .getPreviousMonthsFirstPayment());
                                } else {
                                    text.setText("");
                                }
                                // Returning null allows the edit even though the field text was
                                // just replaced above.
                                return null;
                            }

                            // Invalid values containing a dot are refused without a dialog.
                            return "";
                        }
                    case R.id.edittext_amount_financed:
                        // Any value parsing to zero, such as "0" or "0.00", empties the field
                        // before the check, while "" or "." cannot be parsed and reach the outer
                        // catch. A valid value is then kept only up to 12 characters, so
                        // "1234567890.12", with 13, is refused.
                        if (Double.parseDouble(newVal) == 0)
                            text.setText("");
                        if (ValidateFields.isAmountFinancedValid(newVal))
                        {
                            if (newVal.length() <= 12) {
                                return null;
                            } else {
                                return "";
                            }
                        } else {
                            return "";
                        }
                    case R.id.lsedittext_dealer_net:
                        // Same handling as amount financed, with the dealer-net check.
                        if (Double.parseDouble(newVal) == 0)
                            text.setText("");
                        if (ValidateFields.isDealerNetValid(newVal))
                        {
                            if (newVal.length() <= 12) {
                                return null;
                            } else {
                                return "";
                            }
                        } else {
                            return "";
                        }
                    case R.id.edittext_rate:
                        // A valid rate is also limited to 5 characters: "29.99" passes, "29.995"
                        // is refused.
                        if (ValidateFields.isRateValid(newVal)) {
                            if (newVal.length() <= 5) {
                                return null;
                            } else {
                                return "";
                            }
                        } else {

                            // A newVal of only "." is refused without a dialog.
                            if (!newVal.equals(".")) {
                                if (errorDialog == null) {
                                    errorDialog =
                                            new AlertDialog.Builder(ctx)
                                                    .setTitle("Error")
                                                    .setMessage("Maximum Rate is 30%")
                                                    .setPositiveButton(" OK ",
                                                            new DialogInterface.OnClickListener() {

                                                                public void onClick(
                                                                        DialogInterface arg0,
                                                                        int arg1) {
                                                                    // puts back the rate the refused entry was made on
                                                                    text.setText(dest.toString());
                                                                    text.setSelection(text.length());
                                                                    arg0.dismiss();
                                                                }
                                                            })
                                                    .create();

                                    errorDialog.show();

                                    errorDialog
                                            .setOnDismissListener(new DialogInterface.OnDismissListener() {

                                                @Override
                                                public void onDismiss(DialogInterface arg0) {
                                                    errorDialog = null;
                                                }
                                            });
                                }
                            }
                            return "";
                        }
                    case R.id.edittext_term_in_months:
                        // In skip mode the value checked and stored is skipFilter_TIMValue rather
                        // than newVal, so any insertion passes while that value is not blank.
                        String strTermsInMonth = newVal;
                        if (GlobalFields.isSkipTermInMonthsValidation())
                            strTermsInMonth = GlobalFields.skipFilter_TIMValue;

                        if (Utils.isBlank(strTermsInMonth))
                            return "";
                        if (GlobalFields.isSkipTermInMonthsValidation()) {
                            // Storing the term here is what later fields read as their limit.
                            GlobalFields.termsInMonths = strTermsInMonth;
                            return null;
                        } else if (ValidateFields.isTermsInMonthValid(strTermsInMonth)) {
                            // On a deletion newVal is the text before the deletion, so deleting
                            // the "6" of "36" stores "36" again.
                            GlobalFields.termsInMonths = strTermsInMonth;
                            return null;
                        } else {
                            // A dialog appears only for whole numbers other than "0"; a value with
                            // a dot or exactly "0" is refused silently, and both paths refuse.
                            if (!newVal.contains(".") && !newVal.equals("0")) {
                                if (errorDialog == null) {
                                    errorDialog =
                                            new AlertDialog.Builder(ctx)
                                                    .setTitle("Error")
                                                    .setMessage("Term in Months cannot be 0 or over " +
                                                            "360 months")
                                                    .setPositiveButton(" OK ",
                                                            new DialogInterface.OnClickListener() {

                                                                public void onClick(
                                                                        DialogInterface arg0,
                                                                        int arg1) {
                                                                    arg0.dismiss();
                                                                }
                                                            })
                                                    .create();

                                    errorDialog.show();

                                    errorDialog
                                            .setOnDismissListener(new DialogInterface.OnDismissListener() {

                                                @Override
                                                public void onDismiss(DialogInterface arg0) {
                                                    errorDialog = null;
                                                }
                                            });
                                }
                                return "";
                            }
                            return "";
                        }

				   case R.id.lsedittext_irregular_advance_payment:
                        {
                            // Parsed before anything else, so "" or "." goes straight to the outer
                            // catch and is refused.
                            double irregularPayment = Double.parseDouble(newVal);
                            if (newVal.contains(".")) {
                                int dotSt = newVal.indexOf(".");
                                String temp = newVal.substring(dotSt,
                                        newVal.length());
                                // temp holds the dot and the decimals; over 10 characters the
                                // field is rewritten to the integer part, the dot and 9 decimals,
                                // e.g. "1.1234567890" becomes "1.123456789".
                                if (temp.length() > 10) {
                                    temp = newVal.substring(0,
                                            newVal.indexOf(".")) + temp.substring(0, 10);
                                    text.setText(temp);
                                    text.setSelection(temp.length());

                                }
                            }

                            // A zero value empties the field, while the return below still follows
                            // the validation result.
                            if (irregularPayment == 0) {
                                text.setText("");
                            }

                            if (ValidateFields.isIrregularAdvancePaymentValid(newVal))
                                return null;
                            return "";
                        }
                    case R.id.lsedittext_residual_amount:
                        // The value must lie in the 0.0 to 9999999.9 range as
                        // Utils.isNumberInRange judges it, and the text must be at most 12
                        // characters.
                        if (Utils.isNumberInRange(0.0, 9999999.9, Double.parseDouble(newVal)))
                        {
                            if (newVal.length() <= 12) {
                                return null;
                            } else {
                                return "";
                            }

                        }
                        return "";
                   case R.id.lsedittext_residual_percent:
                        if (ValidateFields.isResidualPercentValid(newVal)) {
                            // A valid value longer than 5 characters is rejected too.
                            if (newVal.length() <= 5) {
                                return null;
                            }
                        } else {
                            // Only invalid values open the dialog; a valid value over the length
                            // limit falls to the return below without one.
                            if (errorDialog == null) {
                                errorDialog =
                                        new AlertDialog.Builder(ctx)
                                                .setTitle("Error")
                                                .setMessage("Residual Percent must be 0-99.9")
                                                .setPositiveButton(" OK ",
                                                        new DialogInterface.OnClickListener() {

                                                            public void onClick(
                                                                    DialogInterface arg0,
                                                                    int arg1) {
                                                                arg0.dismiss();
                                                            }
                                                        })
                                                .create();

                                errorDialog.show();

                                errorDialog
                                        .setOnDismissListener(new DialogInterface.OnDismissListener() {

                                            @Override
                                            public void onDismiss(DialogInterface arg0) {
                                                errorDialog = null;
                                            }
                                        });
                            }
                        }
                        return "";
                   case R.id.lsedittext_advance_payment:
                        {
                            // Cut to 3 characters while the check still runs on the full newVal.
                            if (newVal.length() > 3) {
                                String temp = newVal.substring(0, 3);
                                text.setText(temp);
                            }

                            // The check takes the stored term and ValidateFields.freqStr, so it
                            // depends on the term and payment frequency entered earlier.
                            if (!ValidateFields.isAdvancePaymentValid(newVal,
                                    GlobalFields.termsInMonths, ValidateFields.freqStr)) {
                                if (!newVal.contains(".")) {
                                    // newVal is reused as the dialog text: a negative
                                    // ValidateFields.noPossiblePayment selects the prompt for a
                                    // term, any other value the too-many message.
                                    if (ValidateFields.noPossiblePayment < 0.0)
                                        newVal = "Please input Term in Months";
                                    else
                                        newVal = "Number of advance payments is too high";
                                    // When skipAdvancePaymentValidation is set the entry is still
                                    // refused, only without a dialog.
                                    if (GlobalFields.isSkipAdvancePaymentValidation() == false) {
                                        if (errorDialog == null) {
                                            errorDialog =
                                                    new AlertDialog.Builder(ctx)
                                                            .setTitle("Error")
                                                            .setMessage(newVal)
                                                            .setPositiveButton(
                                                                    " OK ",
                                                                    new DialogInterface.OnClickListener() {

                                                                        public void onClick(
                                                                                DialogInterface arg0,
                                                                                int arg1) {
                                                                            arg0.dismiss();
                                                                        }
                                                                    }).create();

                                            errorDialog.show();

                                            errorDialog
                                                    .setOnDismissListener(new DialogInterface.OnDismissListener() {

                                                        @Override
                                                        public void onDismiss(DialogInterface arg0) {
                                                            errorDialog = null;
                                                        }
                                                    });
                                        }
                                    }
                                }
                                return "";
                            } else {
                                return null;
                            }
                        }
                    // Ids without a case refuse every insertion.
                    default:
                        return "";

                }
            }
        } catch (NumberFormatException nfe) {
        }
        return "";
    }

}
