/*
 * Turns a positional list of screen values into calculation input parameters and runs the SOAP
 * call with them. execute maps the labels in slots 0 and 3 to service codes and strips grouping
 * commas from the amount fields. It fixes the step-lease, split-rate and skip-month flags at "N"
 * and waiver months at "0". It then stores and returns the call's result, which getResult hands
 * back later.
 */
package com.evbenex.webservice.calculation;

import com.evbenex.utils.Utils;
import com.evbenex.webservice.calculation.datatypes.GetCalculationResultInputParams;

import java.util.ArrayList;

public class WebServiceAdapter {
	/**
	 * Result of the latest execute. It is null before the first run and after a failed one.
	 */
	ArrayList<String> resp = null;
	/**
	 * Indexes 0 to 12 are read, so the list needs at least 13 entries. With fewer, execute throws
	 * while building the parameters, before the try block is reached.
	 */
	ArrayList<String> input = null; 
	public CallGetCalculationResultRequestSoap cs;
	public WebServiceAdapter(ArrayList<String> wsInputMapping)
	{
		input = wsInputMapping;
	}

	public ArrayList<String> execute()
	{
	
    	String solveOption ="";
    	// Any label other than the two listed solves for RATE. In the same way, any frequency
    	// label other than the three listed becomes "A".
    	if(input.get(0).equals("Estimated Pmt"))
    		solveOption = "PAYMENT";
    	else if(input.get(0).equals("Amt Financed"))
    		solveOption = "FINANCED_AMOUNT";
    	else
    		solveOption = "RATE";
    	
    	String freq = "";
    	if(input.get(3).equals("Monthly"))
    		freq = "M";
    	else if(input.get(3).equals("Quarterly"))
    		freq = "Q";
    	else if(input.get(3).equals("Semi-Annual"))
    		freq = "S";
    	else
    		freq = "A";
    	
    	String amt = input.get(2);
    	
    	// Removes grouping commas, so "12,500.00" is sent as "12500.00". The same is done below
    	// for the residual, irregular advance and payment values.
    	if (amt.contains(",")){
    		
    		amt = amt.replaceAll(",", "");
    	}
    	
    	String resid = input.get(12);
    	if (resid.contains(",")) {
			resid = resid.replaceAll(",", "");
		}
    	String irregular = input.get(11);
    	if (irregular.contains(",")) {
			irregular = irregular.replaceAll(",", "");
		}
    	String payment = input.get(9);
    	if (payment.contains(",")) {
			payment =  payment.replaceAll(",", "");
		}
    	GetCalculationResultInputParams params = new GetCalculationResultInputParams(solveOption,//SolveOption
				 input.get(1),//Product_Type
				 amt,//Financed_Amount
				 freq,//Frequency
				 input.get(4),//Loan_Lease_Date
				 input.get(5),//First_Payment_Date
				 input.get(6),//Interest_Start_Date
				 input.get(7),//Term1
				 input.get(8),//Rate1
				 "N",//Is_Step_Lease
				 "N",//Is_Split_Rate
				 "N",//Is_Skip_Months
				 "0",//Waiver_Months
				 payment,//EstimatedPayment
				 input.get(10),//No_Of_Advance_Payments
				irregular,//Iregular_Advance_Pmt
				resid//Residual_Amt1
				 );
	
	try {
		cs = new CallGetCalculationResultRequestSoap();
		resp=cs.Call(params);
	} catch(Exception ex) {
		// Returns null on failure and clears the result of any earlier run.
		Utils.LOG("Error in execute() : " + ex.getMessage());
		resp = null;
		return null;
	}
	return resp;
	
	}
	
	public ArrayList<String> getResult()
	{
		return resp;
	}
}
