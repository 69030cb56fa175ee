/*
 * Authenticates a user against a SOAP login service and reports the outcome as a list of strings,
 * and separately offers a static helper that opens HTTPS connections trusting only a certificate
 * bundled in the app's assets. call builds an AuthenticateUserRequest envelope and sends it
 * through HttpTransportSE with the certificate from Utils.getCertificate and a Basic Authorization
 * header, then sorts the reply by its text. The namespace and endpoint are stored AES-encrypted
 * and are decrypted at call time with the key from Utils.trimKey. setUpHttpsConnection shares no
 * state with call.
 */
package com.evbenex.webservice.login;

import android.content.Context;
import android.util.Log;

import com.evbenex.constants.EncryptionConstants;
import com.evbenex.utils.AESCrypt;
import com.evbenex.utils.Utils;
import com.support.ksoap.HttpTransportSE;

import java.io.BufferedInputStream;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class CallGetLoginResult{
	public SSLContext context = null;

	/**
	 * On success returns one element, the raw response text, when it contains "LoginGood;",
	 * "Invalid User Id" or "UserNotFound". Otherwise returns three elements: "Error", the raw
	 * response or null, and a fixed message. Callers can tell the cases apart by the first element
	 * or by a size of 1 versus 3.
	 */
	public ArrayList<String> call(String i_user_id, String i_password, Context context) {
		
		// The same trimmed key decrypts both the namespace here and the endpoint URL when the
		// transport is built.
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
			
			// The certificate, loaded through the supplied context, is handed to the transport
			// together with the decrypted endpoint.
			certificate = Utils.getCertificate(context);
			
			// Create the HTTP transport for the decrypted service URL
			HttpTransportSE androidHttpTransport= new HttpTransportSE(certificate,AESCrypt.decrypt(trimmedKey, URL));
			List<HeaderProperty> headerList = new ArrayList<HeaderProperty>();
			String credentials= "<BASIC_AUTH_CREDENTIALS>";
			// The header value is the Base64 of the credential string's bytes in the platform
			// default charset.
			headerList.add(new HeaderProperty("Authorization", "Basic "+ org.kobjects.base64.Base64.encode(credentials.getBytes())));
			
			// Blocking call; on return the parsed reply sits in soapEnvelope.bodyIn, and transport
			// errors surface as exceptions caught below.
			androidHttpTransport.call(" ", soapEnvelope,headerList);		
		
			SoapObject object = (SoapObject) soapEnvelope.bodyIn;  // response to the request
			// Kept before the reply is sorted, so the error branch can return the raw text when no
			// marker matches; it stays null if the call failed earlier.
			resultData = object.toString();
			// Markers are plain substring tests checked in order, so the first one found wins; a
			// reply holding only "UserNotFound" returns a one-element list.
			if (object.toString().contains("LoginGood;")){
				returnVals = new ArrayList<String>();
				returnVals.add(object.toString());
			}else if(object.toString().contains("Invalid User Id")){
					returnVals = new ArrayList<String>();
					returnVals.add(object.toString());
			}else if(object.toString().contains("UserNotFound")){
				returnVals = new ArrayList<String>();
				returnVals.add(object.toString());
			}else{
				// Unrecognised replies are sent into the catch block so they get the same
				// three-element error result.
				throw new Exception();
			}						
		}
		catch(Exception e) {
			System.out.println(e);
			// Any exception ends here, including a failed decrypt or a response body that is not a
			// SoapObject.
			returnVals = new ArrayList<String>();
			returnVals.add("Error");
			returnVals.add(resultData);
			returnVals.add("Error Calling Web Service...");
		}
		return returnVals;
	}
	
	/**
	 * Builds a connection whose socket factory trusts only the single certificate read from
	 * assets, so servers whose chains lead elsewhere fail the handshake. The connection is created
	 * but not yet connected, and null is returned if any step throws.
	 */
	public static HttpsURLConnection setUpHttpsConnection(String urlString, Context context) {
	    try {

	        // Load the bundled certificate from the assets
	        CertificateFactory cf = CertificateFactory.getInstance("X.509");

	        Certificate ca = cf.generateCertificate(new BufferedInputStream(context.getAssets().open("stg-financeplus.cnhind.com.cer")));
	        System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());

	        // Create a KeyStore containing our trusted CAs
	        String keyStoreType = KeyStore.getDefaultType();
	        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
	        // Loading with null streams creates an empty keystore, which must happen before an
	        // entry can be added.
	        keyStore.load(null, null);
	        keyStore.setCertificateEntry("ca", ca);

	        // Create a TrustManager that trusts the CAs in our KeyStore
	        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
	        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
	        tmf.init(keyStore);

	        // Create an SSLContext that uses our TrustManager
	        SSLContext sslContext = SSLContext.getInstance("TLS");
	        // Null key managers and a null random source select the defaults, so no client
	        // certificate is presented.
	        sslContext.init(null, tmf.getTrustManagers(), null);

	        // Tell the URLConnection to use a SocketFactory from our SSLContext
	        URL url = new URL(urlString);
	        HttpsURLConnection urlConnection =
	                (HttpsURLConnection)url.openConnection();
	        urlConnection.setSSLSocketFactory(sslContext.getSocketFactory());
	        
	        return urlConnection;
	    } catch (Exception ex) {
	        System.out.println("Failed to establish SSL connection to server: " + ex.toString());
	        return null;
	    }
	}
}
