/*
 * Static checks for the fields of a loan-calculator form, each taking raw field text and returning
 * whether it is acceptable. validateFields first resets the backgrounds of all fields. It then
 * walks the number fields and the date fields in array order, dispatches on view id to the
 * matching check, and marks failures red. Values captured early in a pass, namely the term, the
 * amount financed and the effective date, feed later checks. The arrays must therefore list those
 * fields before the fields that depend on them. Shared static fields carry mode, frequency, the
 * last error text and the flags for advance versus irregular payment between calls and callers.
 */
package com.evbenex.utils;

import android.widget.EditText;

import com.evbenex.objects.CalculatorData;
import com.evbenex.screens.R;

import java.util.Date;

public class ValidateFields {

    /**
     * Set true once an advance payment passes in validateFields. While it is true, the irregular
     * advance payment check is skipped. Nothing in this class sets it back to false.
     */
    public static Boolean advancePaymentFilled = false;
    public static Boolean irregularPaymentFilled = false;
    /**
     * Holds the text of the last failure. Only the amount-financed and term checks clear it at the
     * start, so other checks can leave an older message in place.
     */
    public static String errorMessage = "";
    public static String freqStr = "Monthly";
    /**
     * When 2, validateFields also checks dealer net, irregular advance payment, residual percent,
     * interest start date and first payment date.
     */
    public static int calculatorMode = 2;
    /**
     * Written by isAdvancePaymentValid as term minus one, the largest advance payment count
     * allowed.
     */
    public static double noPossiblePayment = 0;

    /**
     * Empty text returns false with no message. Commas are stripped and ".00" is appended when
     * there is no decimal point, so the text before "." is the integer part. Example: "12,345,678"
     * becomes "12345678.00", whose 8 integer digits fail with the 7-digit message. "1,500" becomes
     * "1500.00" and passes the range check.
     */
    public static boolean isAmountFinancedValid(String str){
        String strWithoutComma;
        errorMessage = "";
        try {
            if(str.equals("")){
                return false;
            }
            strWithoutComma = Utils.removeComma(str);

            if(!strWithoutComma.contains(".")){
                strWithoutComma = strWithoutComma + ".00";
            }
            String strInt = strWithoutComma
                    .substring(0, strWithoutComma.indexOf("."));

            if (strInt.length() > 7) {
                errorMessage = "Amount Financed $ : Maximum 7 digits to the left of decimal point";
                return false;
            }

            double amountFinanced = Double.parseDouble(strWithoutComma);
            Utils.LOG("value :" + amountFinanced);
            Utils.LOG("" + Utils.isNumberInRange(0.00, 9999999.99, amountFinanced));
            return Utils.isNumberInRange(0.00, 9999999.99, amountFinanced);

        }catch (NumberFormatException e) {
            Utils.LOG(e.getMessage());
            errorMessage = "Number Format Error";
            return false;
        }
    }

    /**
     * Blank text returns false, and text that fails to parse also returns false. Otherwise the
     * result comes from the range check between 0 and 9999999.99.
     */
    public static boolean isDealerNetValid(String str){
        Boolean isValid = false;
        if(!Utils.isBlank(str)){
            try{
                str = Utils.removeComma(str);
                if(str.equals("")){
                    isValid = false;
                }
                if(!str.contains(".")){
                    str = str + ".00";
                }
                double netValue = Double.parseDouble(str);
                String strInt = str
                        .substring(0, str.indexOf("."));

                if (strInt.length() > 7) {
                    errorMessage = "Dealer Net $ : Maximum 7 digits to the left of decimal point";
                    isValid = false;
                }

                isValid = Utils.isNumberInRange(0.00, 9999999.99, netValue);

            }catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return isValid;
    }

    /**
     * Blank text gives false with no message, and "0" gives false with its own message. Other
     * numbers must lie between 1 and 360 unless GlobalFields says to skip that check. "00" parses
     * to 0 but is not equal to "0", so it goes on to the range check.
     */
    public static boolean isTermsInMonthValid(String str){
        boolean isValid = true;
        errorMessage = "";
        try {
            if(!Utils.isBlank(str)){
                int val = Integer.parseInt(str);
                if(str.equals("0")){
                    isValid = false;
                    errorMessage = "Term in Months cannot be 0";
                    return isValid;
                }
                if(!GlobalFields.isSkipTermInMonthsValidation()){
                   isValid = Utils.isNumberInRange(1, 360, val);
                }
            }else{
                isValid = false;
            }
        } catch (NumberFormatException e) {
            errorMessage = "Please enter correct value for Term in Months [1-360]";
            e.printStackTrace();
            isValid = false;
        }
        return isValid;
    }

    /**
     * No comma stripping is done here, so "1,5" fails to parse and returns false. A blank rate is
     * invalid, and a parsed rate is checked against 0 to 30.
     */
    public static boolean isRateValid(String str){
        boolean isValid = true;
        try {
            if(!Utils.isBlank(str)){
                double val = Double.parseDouble(str);
                isValid = Utils.isNumberInRange(0, 30.00, val);

            }else {
                isValid = false;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            isValid = false;
        }
        return isValid;
    }

    public static boolean isEffectiveDateValid(EditText edittext_effectivedate){
        Date fromDate = Utils.getDateFromString(edittext_effectivedate.getText().toString());
        Date currDate = Utils.getDateFromString(Utils.getStringFromDate(new Date()));

        if(fromDate.compareTo(currDate)<0){
        }
        return true;
    }

    /**
     * A blank waiver period passes. Otherwise it must be strictly less than the term: with a term
     * of 36, a waiver of 35 passes and 36 fails. A blank or non-numeric term then fails the parse
     * and returns false.
     */
    public static boolean isWaverPeriodValid(String str, String term){
        if(!Utils.isBlank(str)){
            try {
                int waiverPeriod = Integer.parseInt(str);
                int termInMonths = Integer.parseInt(term);
                if(waiverPeriod >= termInMonths){
                    return false;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * The interest start date must not be before the effective date.
     */
    public static boolean isInterestStartDateValid(String strInterestStart,String strEffective){
        int i;
        try{
            Date interestStartDate = Utils.getDateFromString(strInterestStart); //edittext_interest_start_date
            Date effectiveDate = Utils.getDateFromString(strEffective);// edittext_effectivedate
            Date currDate = Utils.getDateFromString(Utils.getStringFromDate(new Date()));
            i = effectiveDate.compareTo(currDate);
            // A result of 0 or more means the same day or later, so equal dates pass. Any
            // exception while parsing or comparing returns false.
            i = interestStartDate.compareTo(effectiveDate);//edittext_interest_start_date >= edittext_effectivedate
        }catch (Exception ex){
            return false;
        }
        return (i>=0) ? true:false;
    }

    /**
     * A blank value passes. The count may equal the term but not exceed it: with a term of 12, 12
     * passes and 13 fails.
     */
    public static boolean isMonthsToFirstPaymentValid(String str, String term){
        if(!Utils.isBlank(str)){
            try {
                int monthsToFirstPayment = Integer.parseInt(str);
                int termInMonth = Integer.parseInt(term);
                if(monthsToFirstPayment > termInMonth){
                    return false;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * The first payment date must not be before the effective date.
     */
    public static boolean isFirstPaymentDateValid(String str, String strEffective){
        int i;
        try{
            Date firstPaymentDate = Utils.getDateFromString(str);
            Date effectiveDate = Utils.getDateFromString(strEffective);
            Date currDate = Utils.getDateFromString(Utils.getStringFromDate(new Date()));
            i = firstPaymentDate.compareTo(currDate);
            // As with the interest start date, the same day as the effective date counts as valid.
            i = firstPaymentDate.compareTo(effectiveDate);
        }catch (Exception ex){
            return false;
       }
       return (i>=0) ? true:false;
    }

    /**
     * Commas are removed before parsing. A blank value is invalid.
     */
    public static boolean isEstimatedPaymentAmountValid(String str){
        boolean isValid = true;
        try{
            if(!Utils.isBlank(str)){
                str = Utils.removeComma(str);
                double estimatedAmount = Double.parseDouble(str);
                isValid = Utils.isNumberInRange(0.00, 9999999.99, estimatedAmount);
            }else{
                isValid = false;
            }
        }catch (NumberFormatException e) {
            isValid = false;
        }
        return isValid;
    }

    public static boolean isIrregularAdvancePaymentValid(String str){
        if(!Utils.isBlank(str)){
            try {
                // Blank text returns false, and so does a number outside 0 to 9999999.99 after
                // comma removal.
                return Utils.isNumberInRange(0, 9999999.99, Double.parseDouble(Utils.removeComma(str)));
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * A blank payment, or either argument that fails to parse, returns false. Example: a payment
     * of "5,000" against a cap of "4,000" fails the range check.
     */
    public static boolean isIrregularAdvancePaymentValidation(String irregularAdvancePayment, String dealerNet){
        if(!Utils.isBlank(irregularAdvancePayment)){
            try {
                double irregularAdvancePaymentToCompare = Double.parseDouble(Utils.removeComma(irregularAdvancePayment));
                // The upper bound is the second argument; validateFields passes the amount
                // financed text, so the payment may not exceed it. When that is blank, as while
                // the amount is solved for, only the field's own limit holds.
                return Utils.isNumberInRange(0, Utils.isBlank(dealerNet) ? 9999999.99 : Double.parseDouble(Utils.removeComma(dealerNet)), irregularAdvancePaymentToCompare);
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return false;
    }

    public static boolean isResidualPercentValid(String str){
        boolean isValid = true;
        try {
            if(!Utils.isBlank(str)){
                 // The upper bound is 99.999, so a whole 100 percent is outside the range.
                 isValid = Utils.isNumberInRange(0, 99.999, Double.parseDouble(Utils.removeComma(str)));
            }else{
                isValid = false;
            }
        }catch (NumberFormatException e) {
            e.printStackTrace();
            isValid = false;
        }
        return isValid;
    }

    /**
     * Blank text is invalid. When an amount financed is supplied, a residual strictly greater than
     * it fails and sets the message. Example: residual 10000 against 8000 fails, while an equal
     * amount passes.
     */
    public static boolean isResidualAmountValid(String strResidualAmount, String strAmountFinanced){
        boolean isValid = true;
        try {
            if(!Utils.isBlank(strResidualAmount)){
                Double residualAmount = Double.parseDouble(Utils.removeComma(strResidualAmount));
                isValid = Utils.isNumberInRange(0, 9999999.99, residualAmount);
                if(!Utils.isBlank(strAmountFinanced) && residualAmount > Double.parseDouble(Utils.removeComma(strAmountFinanced))){
                    errorMessage = "Residual Amount must be less than Amount Financed";
                    isValid = false;
                }
            }else{
                isValid = false;
            }
        }catch (NumberFormatException e) {
            isValid = false;
        }
        return isValid;
    }

    /**
     * At most term in months minus one advance payments are allowed.
     */
    public static boolean isAdvancePaymentValid(String str,String termInMonths,String freq){
        if(!Utils.isBlank(str)) {
            try {
                int advanceVal = Integer.parseInt(str);
                Utils.getFreqVal(freq);
                Double.parseDouble(str);
                double termInMonth;
                if (termInMonths.equals("")) {
                    termInMonth = 0;
                } else {
                    termInMonth = Double.parseDouble(termInMonths);
                }
                double maxAdvancePayment = termInMonth - 1;
                // Recorded before the comparison, so a caller can show the allowed maximum even
                // when the check fails.
                noPossiblePayment = maxAdvancePayment;
                if(advanceVal > maxAdvancePayment){
                    return false;
                }
            }catch (Exception ex){
                return false;
            }
        }else{
            return false;
        }
        return true;
    }

    /**
     * A fresh pass resets every background and then validates the number fields followed by the
     * date fields. It returns false if any check failed, leaving the failing fields red.
     */
    @SuppressWarnings("null")
    public static boolean validateFields(EditText[] editTextFields,EditText[] editTextDates, CalculatorData calculatorData){
        boolean isOnClick =true;
        String tempTerm = "";
        String tempAmountFinanced = null;
        EditText irregularAdvancePaymentField = null;
        // The first pass clears red marks from earlier runs and finds the irregular advance
        // payment field, which the advance payment case reads later.
        for (EditText eachField : editTextFields) {
            if(eachField.getId() == R.id.lsedittext_irregular_advance_payment){
                irregularAdvancePaymentField = eachField;
            }
            eachField.setBackgroundResource(R.drawable.textbg);
        }
        for (EditText eachField : editTextDates) {
            eachField.setBackgroundResource(R.drawable.textbox);
        }


        boolean isSuccess = true;
        for (EditText eachField : editTextFields) {
            // isOnClick is reset for each field. A case that leaves it false gets the common red
            // background and failure below.
            isOnClick = true;

            String value = eachField.getText().toString();
            switch (eachField.getId()){
                case R.id.edittext_term_in_months:
                    isOnClick = ValidateFields.isTermsInMonthValid(value);
                    // Captured for the waiver, months-to-first-payment and advance payment checks.
                    // Fields placed before the term in the array see "".
                    tempTerm = value;
                    break;
                case R.id.edittext_rate:
                    // When getSolvefor() is 2, the rate is not checked.
                    if(calculatorData.getSolvefor() != 2){
                        isOnClick = ValidateFields.isRateValid(value);
                    }
                    break;
                case R.id.edittext_amount_financed:
                    if (calculatorData.getSolvefor() != 2 && calculatorData.getSolvefor() != 1) {
                        if (!isAmountFinancedValid(value)) {
                            isOnClick = false;
                        } else {
                            // Zero passes isAmountFinancedValid but is rejected here. "0" is in
                            // range, yet not above 0, so it fails with "invalid input".
                            if(Double.parseDouble(Utils.removeComma(value)) <= 0){
                                isOnClick = false;
                                errorMessage = "Amount Financed $ : invalid input";
                            }
                        }
                        // Left null when solvefor is 1 or 2; the residual and irregular advance
                        // payment checks then skip their comparison with the amount financed.
                        tempAmountFinanced = value;
                    }
                    break;
                case R.id.lsedittext_dealer_net:
                    if (calculatorMode == 2) {
                        String strDealerNet = value;
                        if (!isDealerNetValid(strDealerNet)) {
                            isOnClick = false;
                        } else {
                            if (!Utils.isBlank(strDealerNet)) {
                               // Reached only after isDealerNetValid passed, which rules out blank
                               // text. A value of 0 is rejected here as well.
                               if(Double.parseDouble(Utils.removeComma(strDealerNet)) <= 0) {
                                   isOnClick = false;
                               }
                            }
                        }
                    }
                    break;
                case R.id.lsedittext_irregular_advance_payment:
                    if (calculatorMode == 2) {
                        // The irregular payment is checked only while no advance payment has been
                        // accepted. A failure sets isSuccess directly rather than isOnClick, so
                        // the common red marking at the end is bypassed.
                        if (!advancePaymentFilled) {
                            String strIrregularAdvancePayment = value;

                            if (!isIrregularAdvancePaymentValidation(strIrregularAdvancePayment, tempAmountFinanced)) {
                                // only a blank field is highlighted
                                isSuccess = false;
                                if (Utils.isBlank(strIrregularAdvancePayment)) {
                                    eachField.setBackgroundResource(R.drawable.redtext);
                                }
                            } else {
                                // This flag is set but not read by this class.
                                irregularPaymentFilled = true;
                            }
                        }
                    }
                    break;
                case R.id.lsedittext_residual_percent:
                    if (calculatorMode == 2) {
                        if (!isResidualPercentValid(value)) {
                            isOnClick = false;
                        }
                    }
                    break;
                case R.id.lsedittext_residual_amount:
                    // Runs whatever the calculatorMode. With tempAmountFinanced null or blank,
                    // only the field's own range applies.
                    if (!isResidualAmountValid(value, tempAmountFinanced)) {
                        isOnClick = false;
                    }
                    break;
                case R.id.edittext_estimatedpayment_amount:
                    // When getSolvefor() is 0, the estimated payment is not checked.
                    if (calculatorData.getSolvefor() != 0) {
                        if (!isEstimatedPaymentAmountValid(value)) {
                            isOnClick = false;
                        }
                    }
                    break;
                case R.id.lsedittext_advance_payment:
                    // Needs the irregular advance payment field to be in editTextFields, since
                    // getText is called on the reference found in the first loop. The advance
                    // payment is validated only when that field is empty.
                    if(irregularAdvancePaymentField.getText().toString().equals("")) {
                        if (!isAdvancePaymentValid(value, tempTerm, freqStr)) {
                            // only a blank field is highlighted
                            isSuccess = false;
                            if (Utils.isBlank(value)) {
                                eachField.setBackgroundResource(R.drawable.redtext);
                            }
                        } else {
                            advancePaymentFilled = true;
                        }
                    }
                    break;
                case R.id.edittext_waiver_period:
                    if (!isWaverPeriodValid(value,tempTerm)) {
                        isOnClick = false;
                    }
                    break;
                case R.id.edittext_months_tofirst_payment:
                    // Uses the private variant, which applies the same rule as
                    // isMonthsToFirstPaymentValid.
                    if (!isMonthsToFirstPaymentValidForCalculation(value,tempTerm)) {
                        isOnClick = false;
                    }
                    break;
                default :break;
            }

            if(!isOnClick){
                eachField.setBackgroundResource(R.drawable.redtext);
                isSuccess = false;
            }
        }

        // Captured from the effective date field for the two date checks that follow. That field
        // must come first in editTextDates, or those checks compare against "".
        String strEffectiveDate = "";
        for (EditText eachField : editTextDates) {
            isOnClick = true;
            switch (eachField.getId()) {
                case R.id.edittext_effectivedate:
                    isOnClick = isEffectiveDateValid(eachField);
                    strEffectiveDate = eachField.getText().toString();
                    break;
                case R.id.edittext_interest_start_date:

                    if (calculatorMode == 2) {
                        if (!isInterestStartDateValid(eachField.getText().toString(), strEffectiveDate)) {
                            isOnClick = false;
                        }

                    }
                    break;
                case R.id.edittext_first_payment_date:
                    if (calculatorMode == 2) {
                        if (!isFirstPaymentDateValid(eachField.getText().toString(), strEffectiveDate)) {
                            isOnClick = false;
                        }
                    }
                    break;
            }

            // Date fields use a different red drawable from the number fields.
            if(!isOnClick){
                eachField.setBackgroundResource(R.drawable.redtextbox);
                isSuccess = false;
            }
        }
        return isSuccess;
    }

    /**
     * Checks the months to first payment against the term, for the calculation in validateFields.
     */
    private static boolean isMonthsToFirstPaymentValidForCalculation(String str, String term){
        if(!Utils.isBlank(str)){
            try {
                int monthsToFirstPayment = Integer.parseInt(str);
                int termInMonth = Integer.parseInt(term);
                if(monthsToFirstPayment > termInMonth){
                    return false;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

}
