/*
 * Builds one SOAP 1.1 GetCalculationResultRequest from a login block and the caller's input
 * parameters, posts it over HTTP, and turns the reply into a list of strings. Call assembles the
 * request object, wraps it in an envelope and sends it. It then reads the Error_Text element from
 * the raw response dump to decide the outcome. A reply whose status contains SUCCESS yields the
 * first three properties of the response object. Any other status, and any exception raised inside
 * the try block, ends the list with "Error" followed by a status message.
 */
package com.evbenex.webservice.calculation;

import android.util.Log;

import com.evbenex.webservice.calculation.datatypes.CalculationService_Login_Type;
import com.evbenex.webservice.calculation.datatypes.GetCalculationResultInputParams;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CallGetCalculationResultRequestSoap {

	public static final String SOAP_ADDRESS = "https://stg.calc-portal.example/credit/oc4j/CalmsWebServices/services/FinancePlusCalculationServiceSoap";
	/**
	 * SOAP_ACTION is sent as the SOAPAction header of the call, while NAMESPACE and OPERATION_NAME
	 * name the root element of the request body.
	 */
	public final String SOAP_ACTION = "http://calculationservice.financePlus.com/GetCalculationResultRequest";
	public final String OPERATION_NAME = "GetCalculationResultRequest";
	public final String NAMESPACE = "http://calculationservice.financePlus.com/";

	public ArrayList<String> Call(GetCalculationResultInputParams inputParams) {

		SoapObject request = new SoapObject(this.NAMESPACE, this.OPERATION_NAME);

		// Service Login
		PropertyInfo userLogin_PI = new PropertyInfo();
		userLogin_PI.setName("CalculationService_Login");
		userLogin_PI.setType(null);
		CalculationService_Login_Type userLogin = new CalculationService_Login_Type();
		userLogin.setClient_Login_Id("123");
		userLogin_PI.setValue(userLogin);
		request.addProperty(userLogin_PI);

		// Input Parameters
		PropertyInfo inputParams_PI = new PropertyInfo();
		inputParams_PI.setName("GetCalculationResultInputParams");
		inputParams_PI.setType(null);
		inputParams_PI.setValue(inputParams);
		request.addProperty(inputParams_PI);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		envelope.dotNet = true;
		// These settings shape the XML that is written. implicitTypes leaves out xsi:type
		// attributes, and turning adornments off drops ksoap2's id and root attributes.
		envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
		envelope.implicitTypes = true;
		envelope.setOutputSoapObject(request);
		
		envelope.setAddAdornments(false);
		HttpTransportSE androidHttpTransport = null;

		androidHttpTransport = new HttpTransportSE(
				(String) com.evbenex.properties.QcalcAppProperties.ServiceAddress.get());
		// Debug mode is what fills requestDump and responseDump. The status parsing below reads
		// responseDump, so without debug mode that read would throw and every call would end in
		// the catch block.
		androidHttpTransport.debug = true;
		// Default status text, reported when the failure happens before Error_Text has been
		// parsed.
		String response = "Error Calling Web Service...";
		ArrayList<String> result = new ArrayList<String>();
		try {
			androidHttpTransport.call(SOAP_ACTION, envelope);
			Log.d("request:", androidHttpTransport.requestDump);
			Log.d("response:", androidHttpTransport.responseDump);
			
			SoapObject obj =  (SoapObject) envelope.getResponse();

			// The status text is read from the raw response and reported on failure
			String respDump = androidHttpTransport.responseDump;
			// The 12 skips the length of the opening tag, so "<Error_Text>SUCCESS</Error_Text>"
			// gives "SUCCESS". If the closing tag is missing, substring throws and the default
			// text above is reported.
			int startIndex = respDump.indexOf( "<Error_Text>") + 12;
			int endIndex = respDump.indexOf("</Error_Text>");
			response = respDump.substring(startIndex, endIndex);
			if(response.contains("SUCCESS") )
			{
				result.add(obj.getProperty(0).toString());
				result.add(obj.getProperty(1).toString());
				result.add(obj.getProperty(2).toString());
			}
			else
			{
				throw new Exception();
			}
												
		} catch (Exception e) {
			result.add("Error");
			result.add(response);
		}

		return result;

	}
}
