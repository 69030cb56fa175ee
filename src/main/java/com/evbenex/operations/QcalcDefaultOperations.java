package com.evbenex.operations;

import android.util.Log;
import android.widget.EditText;

import com.evbenex.constants.PaymentFrequenyConstants;
import com.evbenex.screens.R;
import com.evbenex.utils.GlobalFields;
import com.evbenex.utils.Utils;
import com.evbenex.utils.ValidateFields;

import java.util.ArrayList;
import java.util.Date;

/**
 * This class contains methods that sets default values to UI components
 * on Q Calculator screens. 
 *
 */
public class QcalcDefaultOperations {

	/**
	 * clearAllFields() used to clear All fields on the Lease and Loan
	 * When an User wants to do a new Quote
	 * 
	 */
	public static void clearAllFields(EditText[] editText, EditText[] backGroundsToBeReset){
		// setText fires any attached text listeners. Advance-payment validation is skipped while
		// fields are emptied and turned back on at the end.
		GlobalFields.skipAdvancePaymentValidation(true);
		ValidateFields.noPossiblePayment =0.00;
		// The first array only gets its background reset. The second is also emptied and given the
		// textbg background.
		for(EditText e:backGroundsToBeReset)
			e.setBackgroundResource(R.drawable.textbox);
		for(EditText e:editText)
		{
			e.setText("");
			e.setBackgroundResource(R.drawable.textbg);
		}
		GlobalFields.skipAdvancePaymentValidation(false);
	}
	/**
	 * recalculateInterestStartDate() used to recalculate Interest start date 
	 * When a customer changes Months to enter into Corsis Value is
	 * automatically changed.
	 * 
	 */
	public static void recalculateInterestStartDate(EditText editTextTermToCorsis, EditText EditTextInterestStartDate, EditText editTextPaymentSysTemDate){
		// The term is a month count added to the interest start date. For example, 36 moves the
		// date three years on.
		String termToCorisStr =editTextTermToCorsis.getText().toString();

		if(termToCorisStr != null && !termToCorisStr.matches(""))
		{
			String interestStartDate=  EditTextInterestStartDate.getText().toString();

			if(interestStartDate != null && interestStartDate.length() > 0) 
			{
				Date interestSysTemDate =Utils.getDateFromString(interestStartDate);
				try
				{
					editTextPaymentSysTemDate.setText(Utils.calculateDateAfterMonth(interestSysTemDate, Integer.valueOf(termToCorisStr)));
				}
				catch(NumberFormatException e)
				{
					// an invalid term leaves the date unchanged
				}
			}
		}
		else if(termToCorisStr.matches(""))
		{
			// An empty term makes the payment system date equal the interest start date.
			String interestStartDate=  EditTextInterestStartDate.getText().toString();
			editTextPaymentSysTemDate.setText(interestStartDate);
		}

	}

	/**
	 *calculate payment system Date 
	 */
	public static String recalculateFirstPaymentDate(String termToCorisStr ,String interestStartDate )
	{
		// Stays empty when the term or start date is empty, or when the term is not a whole
		// number.
		String paymentSysTemDate ="";
		if(termToCorisStr != null && termToCorisStr.length() > 0) {
			if(interestStartDate != null && interestStartDate.length() > 0)
			{
				Date interestSysTemDate =Utils.getDateFromString(interestStartDate);
				try
				{
					paymentSysTemDate = (Utils.calculateDateAfterMonth(interestSysTemDate, Integer.valueOf(termToCorisStr)));
				}	
				catch(NumberFormatException e)
				{
					// an invalid term gives an empty date
				}
			}
		}
		return paymentSysTemDate;
	}
	/**
	 * recalculateFPDAndMD() used to recalculate FPD and md when an user moves out from payment system date .
	 * 
	 * 
	 */
	public static  void recalculateFPDAndMD(EditText editTextPaymentSysTemDate,EditText EditTextInterestStartDate,EditText EditTextPaymentFeequeny,
			EditText editTextfDP ,EditText editTextMaturityDate ) {
		// This value is parsed as a month count below. A non-integer empties both the first
		// payment and maturity fields.
		String termToCorisStr =editTextPaymentSysTemDate.getText().toString();
		String fpd ="";
		String md ="";

		if(termToCorisStr != null && termToCorisStr != "" )
		{
			String interestStartDate=  EditTextInterestStartDate.getText().toString();

			if(interestStartDate != null && interestStartDate.length() > 0)
			{
				Date interestSysTemDate =Utils.getDateFromString(interestStartDate);
				try
				{
					String paymentFeequeny= EditTextPaymentFeequeny.getText().toString().trim(); 

					// The first payment date depends only on frequency. The maturity date is
					// interest start plus the month count.
					fpd	= calcualteFPD(interestSysTemDate, paymentFeequeny);

					md = (Utils.calculateDateAfterMonth(interestSysTemDate, Integer.valueOf(termToCorisStr)));

					editTextfDP.setText(fpd);

					editTextMaturityDate.setText(md);
				}	
				catch(NumberFormatException e)
				{
					editTextfDP.setText("");

					editTextMaturityDate.setText("");
				}

			}
		}
	}
	/**
	 * calcualteFPD(Date interestSysTemDate) :calculate fpd based on systemdate and payment frequency
	 * 
	 */
	public static String calcualteFPD(Date interestSysTemDate,String paymentFeequeny){

		// Maps frequency index to months: 0→1, 1→3, 2→6, 3→12. Any other index, or an exception,
		// returns null.
		String fpd =null;
		try {
			int frequencyIndex =Utils.getIndex(PaymentFrequenyConstants.mPaymentFrequenyStrings, paymentFeequeny);
			switch(frequencyIndex)
			{
			case 0:
				fpd =Utils.calculateDateAfterMonth(interestSysTemDate, 1); 
				break;

			case 1:
				fpd =Utils.calculateDateAfterMonth(interestSysTemDate, 3); 
				break;

			case 2:
				fpd	=	Utils.calculateDateAfterMonth(interestSysTemDate, 6);   
				break;

			case 3:
				fpd	=	Utils.calculateDateAfterMonth(interestSysTemDate, 12);   
				break;

			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		return fpd;
	}

	/**
	 * setPaymentFrequency() used to set default values for FPD based upon payment feequency
	 * 
	 */
	public static void setPaymentFrequency(int paymentFrequency ,EditText EditTextPaymentFrequency 
			,EditText EditTextInterestStartDate ,EditText EditTextfDP ,
			EditText _noOFpayments ,String noOfPaymentsStr ,EditText MaturityDate	){

		try{
			// An index outside the frequency array throws here and is only logged, leaving every
			// field unchanged.
			ValidateFields.freqStr= PaymentFrequenyConstants.mPaymentFrequenyStrings[paymentFrequency];

			EditTextPaymentFrequency.setText(ValidateFields.freqStr);

			String paymentSystemDate ;

			String interestStartDate = EditTextInterestStartDate.getText().toString();

			Utils.getDateFromString(interestStartDate);

			paymentSystemDate=  EditTextfDP.getText().toString().trim();

			// Calucalute first payment date and last payment date

			ArrayList<String> paymentDates	=	Utils.calculate(Integer.parseInt(noOfPaymentsStr), 
					Utils.getFreqVal(ValidateFields.freqStr),
					interestStartDate,paymentSystemDate,"Frequency");

			// Index 0 of the list is the first payment date and index 1 the last payment date. A
			// non-numeric payment count throws before this, after the frequency text is already
			// set.
			EditTextfDP.setText(paymentDates.get(0));  //fdp

			MaturityDate.setText(paymentDates.get(1)); // lastpaymentdate

			// The first payment date is also kept globally in Utils.currentFirstPaymentDate.
			Utils.currentFirstPaymentDate = paymentDates.get(0) ;

		}
		catch(Exception  e){
			Log.d("1111111111",e.toString());
		}


	}

	/**
	 * setDefaultPaymentFrequency(int paymentFrequency) used to set default values for FPD based upon payment feequency
	 * initial page load
	 * 
	 */
	public static void setDefaultPaymentFrequency(int paymentFrequency 
			,EditText EditTextPaymentFrequency ,EditText EditTextInterestStartDate,EditText EditTextfDP  ){

		EditTextPaymentFrequency.setText(PaymentFrequenyConstants.mPaymentFrequenyStrings[paymentFrequency]);
		// Same month mapping as calcualteFPD. An index outside 0..3 has already thrown at the
		// array lookup above.
		switch(paymentFrequency)
		{
		case 0:
			EditTextfDP.setText(Utils.calculateDateAfterMonth(Utils.getDateFromString(EditTextInterestStartDate.getText().toString()), 1)); 
			break;

		case 1:
			EditTextfDP.setText(Utils.calculateDateAfterMonth(Utils.getDateFromString(EditTextInterestStartDate.getText().toString()), 3)); 

			break;

		case 2:
			EditTextfDP.setText(Utils.calculateDateAfterMonth(Utils.getDateFromString(EditTextInterestStartDate.getText().toString()), 6)); 
			break;

		case 3:
			EditTextfDP.setText(Utils.calculateDateAfterMonth(Utils.getDateFromString(EditTextInterestStartDate.getText().toString()), 12)); 
			break;

		}

	}

	/**
	 * setSolveForDefaults(int solveFor) used to enable /disable fields based on solve for value
	 * initial page load
	 * 
	 */
	public static void setSolveForDefaults(int solveFor ,EditText EtcntTerm,EditText etEPAorPayment,EditText EditTextfDP){

		// 0 disables and empties the term and enables first payment date. 1 disables and empties
		// first payment date, 2 enables both. Other values change nothing.
		switch(solveFor){
		case 0:

			EtcntTerm.setEnabled(false);
			EditTextfDP.setEnabled(true);
			EtcntTerm.setText("");
			break;
		case 1:

			EditTextfDP.setEnabled(false);
			EtcntTerm.setEnabled(true);
			EditTextfDP.setText("");
			break;
		case 2:
			EtcntTerm.setEnabled(true);
			EditTextfDP.setEnabled(true);
			break;
		}

	}	  
}
