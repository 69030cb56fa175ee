/*
 * Offers two ways to submit a login. callPost sends a form-encoded HTTP POST and returns the raw
 * body, while call sends a SOAP AuthenticateUserRequest. The methods share no state; each builds
 * its request, makes one blocking round trip and turns the result into an ArrayList of strings.
 * They report failure differently: callPost returns an empty list, and call returns a
 * three-element list that starts with "Error".
 */
package com.evbenex.webservice.login;

import android.content.Context;
import android.util.Log;

import com.evbenex.constants.EncryptionConstants;
import com.evbenex.utils.AESCrypt;
import com.evbenex.utils.Utils;
import com.support.ksoap.HttpTransportSE;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class CallGetLoginResultPost{

	public ArrayList<String> callPost(String i_user_id, String i_password, Context context) {
				
		// A LinkedHashMap keeps insertion order, so the body always lists username, password,
		// source and feed in that order.
		Map<String,Object> params = new LinkedHashMap<String,Object>(); 		
		ArrayList<String> returnVals = new ArrayList<String>();
		
		try{			
//Set up the URL			
			URL url = new URL("X04LUFQ8W7bprQMsOC1yFCMPBHyJ2GcLNvQgAMcbO6K1ll+7ylONM6U5rs4L2ee3M7ty1X+Qg+kKwDOm3e25KmjiIwq6U90Tj4IrMnNxfOu7eogZC5BlOSEImPhCGU6czflcQanvSi7ycyjlIMCQXg==");
			
//NOW WE POPULATE ALL OUR PARAMATERS
			params.put("username", i_user_id);
			params.put("password", i_password);
			params.put("source", "EVBENEX-ANDROID");
			params.put("feed", "N");
			
			StringBuilder postData = new StringBuilder();

				for (Map.Entry<String,Object> param : params.entrySet()) {
					// An ampersand goes before every pair except the first. For example, user "a
					// b" with password "x&y" gives
					// "username=a+b&password=x%26y&source=EVBENEX-ANDROID&feed=N".
					if (postData.length() != 0) postData.append('&');
					postData.append(URLEncoder.encode(param.getKey(), "UTF-8"));
					postData.append('=');
					postData.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
				}
//POST DATA JUST CONTAINS PARAMATERS MAP AS GENERATED IN JAVA CODE ABOVE, REQUEST TYPE NEEDS TO BE "application/x-www-form-urlencoded"
				byte[] postDataBytes = postData.toString().getBytes("UTF-8");
				HttpURLConnection c =  (HttpURLConnection) url.openConnection();
				c.setRequestMethod("POST");
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				// The length is taken from the encoded bytes that are actually written, not from
				// the character count.
				c.setRequestProperty("Content-Length", String.valueOf(postDataBytes.length));
				// Output must be enabled before getOutputStream, or the connection will not supply
				// a stream for the request body.
				c.setDoOutput(true);
				c.getOutputStream().write(postDataBytes);
//READ THE RESPONSE				
				Reader in = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8"));
				StringBuilder responseData = new StringBuilder();
				// Reads one character at a time until read returns -1 at end of stream, collecting
				// the whole body.
				for ( ;; ) {
					int rsz = in.read();
					if (rsz < 0)
						break;
					responseData.append((char)rsz);
				}
				// Success yields a single element holding the body; any exception leaves the list
				// empty, so callers must treat size 0 as failure.
				returnVals.add(responseData.toString());
		}catch(Exception e) { 
			System.out.println("URL Exception :=" + e); 
		}
		return returnVals;
	}
	
	/**
	 * Only "LoginGood;" and "Invalid User Id" are accepted here; any other reply, including
	 * "UserNotFound", yields "Error", the raw reply and a fixed message.
	 */
	public ArrayList<String> call(String i_user_id, String i_password, Context context) {
		
		String trimmedKey = Utils.trimKey(EncryptionConstants.ENCRYPTION_PASSWORD);
		ArrayList<String> returnVals = new ArrayList<String>();
		String URL = null;
		SoapObject request = null;
		Certificate certificate = null;
		String resultData = null;
		String METHOD_NAME  = null;
		try {
			String NAMESPACE = AESCrypt.decrypt(trimmedKey, "fgJKgzlxqUlmLlNVUva5ebh0t+Uo7FZtprSiJ3crjX8=");
			METHOD_NAME =  "AuthenticateUserRequest";
			URL = "X04LUFQ8W7bprQMsOC1yFCMPBHyJ2GcLNvQgAMcbO6K1ll+7ylONM6U5rs4L2ee3M7ty1X+Qg+kKwDOm3e25KmjiIwq6U90Tj4IrMnNxfOu7eogZC5BlOSEImPhCGU6czflcQanvSi7ycyjlIMCQXg==";
			
			request = new SoapObject(NAMESPACE,METHOD_NAME);
			request.addProperty("I_USER_ID",i_user_id);
			request.addProperty("I_PASSWORD",i_password);
			
			// Create the SOAP request
			SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			
			soapEnvelope.setOutputSoapObject(request);
			soapEnvelope.dotNet = true;
			soapEnvelope.encodingStyle="http://www.w3.org/2001/XMLSchema";
			soapEnvelope.implicitTypes = true;
			soapEnvelope.setOutputSoapObject(request);
			soapEnvelope.setAddAdornments(false);
			
			certificate = Utils.getCertificate(context);
			
			// Create the HTTP transport
			HttpTransportSE androidHttpTransport= new HttpTransportSE(certificate,URL);
			List<HeaderProperty> headerList = new ArrayList<HeaderProperty>();
			String credentials = "<BASIC_AUTH_CREDENTIALS>";
			headerList.add(new HeaderProperty("Authorization", "Basic "+ org.kobjects.base64.Base64.encode(credentials.getBytes())));
			
			// Blocking call; bodyIn is read only after it returns.
			androidHttpTransport.call(" ", soapEnvelope,headerList);		
		
			SoapObject object = (SoapObject) soapEnvelope.bodyIn;  // response to the request
			// Kept so the error result can carry the raw reply; it stays null if an exception came
			// before this point.
			resultData = object.toString();
			if (object.toString().contains("LoginGood;")){
				returnVals = new ArrayList<String>();
				returnVals.add(object.toString());
			}else if(object.toString().contains("Invalid User Id")){
					returnVals = new ArrayList<String>();
					returnVals.add(object.toString());
			}else{
				// Unmatched replies are sent into the catch block to build the three-element error
				// list.
				throw new Exception();
			}						
		}
		catch(Exception e) {
			System.out.println(e);
			returnVals = new ArrayList<String>();
			returnVals.add("Error");
			returnVals.add(resultData);
			returnVals.add("Error Calling Web Service...");
		}
		return returnVals;
	}
}
