/*
 * Sends a user's usage statistics to the SOAP service as a RecordStatsRequest: the install date,
 * the counts of retail, lease and emailed quotes, and the device type. The flow matches the login
 * call. It decrypts the namespace and endpoint with the trimmed key, builds the envelope, sends it
 * with the app certificate and a Basic Authorization header, then checks the reply text.
 */
package com.evbenex.webservice.recordstats;

import android.content.Context;
import android.util.Log;

import com.evbenex.constants.EncryptionConstants;
import com.evbenex.utils.AESCrypt;
import com.evbenex.utils.Utils;
import com.support.ksoap.HttpTransportSE;

import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class CallRecordStatsWebservice {

	/**
	 * Every value is sent as a string, with no validation or conversion here. Returns one element
	 * holding the raw reply when it contains "SUCCESS". Otherwise returns two elements, "Error"
	 * and a fixed message, without the reply text that the login calls include.
	 */
	public ArrayList<String> call(String i_user_id, String i_client_id, String i_date_installed, String nbr_retail_quotes, String nbr_lease_quotes, String nbr_emailed_quotes ,String i_device_type, Context context) {
		
		
		String trimmedKey = Utils.trimKey(EncryptionConstants.ENCRYPTION_PASSWORD);
		ArrayList<String> returnVals = new ArrayList<String>();
		String URL = null;
		
		try {
			String NAMESPACE = AESCrypt.decrypt(trimmedKey, "fgJKgzlxqUlmLlNVUva5ebh0t+Uo7FZtprSiJ3crjX8=");
			String METHOD_NAME =  "RecordStatsRequest";
			URL = "X04LUFQ8W7bprQMsOC1yFCMPBHyJ2GcLNvQgAMcbO6K1ll+7ylONM6U5rs4L2ee3M7ty1X+Qg+kKwDOm3e25KmjiIwq6U90Tj4IrMnNxfOu7eogZC5BlOSEImPhCGU6czflcQanvSi7ycyjlIMCQXg==";
			
			SoapObject request = new SoapObject(NAMESPACE,METHOD_NAME);
			
			// Properties are added in this order, starting with the client id and then the user
			// id, and the request elements follow the same order.
			request.addProperty("I_CLIENT_ID",i_client_id);
			request.addProperty("I_USER_ID",i_user_id);
			request.addProperty("I_DATE_INSTALLED",i_date_installed);
			request.addProperty("I_NBR_RETAIL_QUOTES",nbr_retail_quotes);
			request.addProperty("I_NBR_LEASE_QUOTES",nbr_lease_quotes);
			request.addProperty("I_NBR_EMAILED_QUOTES",nbr_emailed_quotes);
			request.addProperty("I_DEVICE_TYPE",i_device_type);
								
			// Create the SOAP request
			SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			
			soapEnvelope.setOutputSoapObject(request);
			soapEnvelope.dotNet = true;
			soapEnvelope.encodingStyle="http://www.w3.org/2001/XMLSchema";
			soapEnvelope.implicitTypes = true;
			soapEnvelope.setOutputSoapObject(request);
			soapEnvelope.setAddAdornments(false);
			
			// get certificate
			Certificate certificate = Utils.getCertificate(context);
	
			// Create the HTTP transport for the decrypted service URL
			HttpTransportSE androidHttpTransport= new HttpTransportSE(certificate,AESCrypt.decrypt(trimmedKey, URL));
			List<HeaderProperty> headerList = new ArrayList<HeaderProperty>();
			
			String credentials = "<BASIC_AUTH_CREDENTIALS>";
			headerList.add(new HeaderProperty("Authorization", "Basic "+ org.kobjects.base64.Base64.encode(credentials.getBytes())));
			// Blocking network call; on return the parsed reply is in bodyIn.
			androidHttpTransport.call(" ", soapEnvelope,headerList);		
		
			SoapObject object = (SoapObject) soapEnvelope.bodyIn;
			
			// This is a plain substring test, so any reply that contains SUCCESS anywhere counts
			// as success.
			if (object.toString().contains("SUCCESS")){
				returnVals = new ArrayList<String>();
				returnVals.add(object.toString());
			}
			else{
				// Any other reply is sent into the catch block and returned as the two-element
				// error list.
				throw new Exception();
			}
		}
		catch(Exception e){	
			System.out.println(e);
			// Every failure ends here, including a failed decrypt, a transport error or a body
			// that is not a SoapObject.
			returnVals = new ArrayList<String>();
			returnVals.add("Error");
			returnVals.add("Error Calling Web Service...");
		}
		return returnVals;
	}
}
