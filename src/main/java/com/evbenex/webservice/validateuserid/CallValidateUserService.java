/*
 * Sends one SOAP 1.1 request carrying a user id to a remote service and turns the reply into a
 * list of strings. The namespace and endpoint address are stored encrypted and are decrypted with
 * AESCrypt, using a key trimmed from EncryptionConstants, on each call. The transport is built
 * with a certificate from Utils and sends a Basic Authorization header. A reply whose text
 * contains "Valid User Id" yields the whole text followed by its first four properties, one
 * containing "Invalid User Id" yields only the text, and anything else or any exception yields
 * "Error" plus a message.
 */
package com.evbenex.webservice.validateuserid;

import android.content.Context;
import android.util.Log;

import com.evbenex.constants.EncryptionConstants;
import com.evbenex.utils.AESCrypt;
import com.evbenex.utils.Utils;
import com.evbenex.webservice.validateuserid.datatypes.ValidateUserResponseType;
import com.support.ksoap.HttpTransportSE;

import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;

import org.kobjects.base64.Base64;
import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class CallValidateUserService {

	/**
	 * These values are AES-encrypted text; call decrypts NAMESPACE and SOAP_ADDRESS with the
	 * trimmed password just before building the request and transport.
	 */
	public static final String SOAP_ACTION = "fgJKgzlxqUlmLlNVUva5eYJhj2JWHg1UmRguGRCj+i8xBZI43aJaaOYJeQDqD6Jv";
	public static final String OPERATION_NAME = "nBAzYvypwdVIklhWa91nJg==";
	public static final String NAMESPACE = "fgJKgzlxqUlmLlNVUva5ebh0t+Uo7FZtprSiJ3crjX8=";
	public static final String SOAP_ADDRESS = "X04LUFQ8W7bprQMsOC1yFCMPBHyJ2GcLNvQgAMcbO6K1ll+7ylONM6U5rs4L2ee3M7ty1X+Qg+kKwDOm3e25KmjiIwq6U90Tj4IrMnNxfOu7eogZC5BlOSEImPhCGU6czflcQanvSi7ycyjlIMCQXg==";

	@SuppressWarnings({ "unused", "unchecked" })
	public ArrayList<String> call(String I_USER_ID, Context mContext) {

		ArrayList<String> resp;
		String encryptionPassword = Utils
				.trimKey(EncryptionConstants.ENCRYPTION_PASSWORD);
		try {
			SoapObject request = new SoapObject(AESCrypt.decrypt(
					encryptionPassword, NAMESPACE), "ValidateUserRequest");
			request.addProperty("I_USER_ID", I_USER_ID);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			envelope.dotNet = true;
			envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
			envelope.implicitTypes = true;
			envelope.setOutputSoapObject(request);
			envelope.setAddAdornments(false);

			// Hard coded Certificate is pushed in our customized HTTPTransport.
			Certificate certificate = Utils.getCertificate(mContext);

			HttpTransportSE androidHttpTransport = new HttpTransportSE(
					certificate, AESCrypt.decrypt(encryptionPassword,
							SOAP_ADDRESS));

			androidHttpTransport.debug = true;

			// Credentials Encoding with Base64
			String value = Base64
					.encode("USERNAME:PASSWORD".getBytes());
			List headerPropertyList;
			headerPropertyList = new ArrayList();
			headerPropertyList.add(new HeaderProperty("Authorization", "Basic "
					+ value));
			// The transport parses the reply into envelope.bodyIn, and because debug is true it
			// keeps the raw request and response text that is logged next.
			androidHttpTransport.call(" ", envelope, headerPropertyList);
			Log.d("request:", androidHttpTransport.requestDump);
			Log.d("response:", androidHttpTransport.responseDump);

			// If the body is not a SoapObject, the cast throws and the catch returns the two-entry
			// error list.
			SoapObject result = (SoapObject) envelope.bodyIn;
			ValidateUserResponseType soRespType = new ValidateUserResponseType();
			resp = new ArrayList<String>();
			String out = result.toString();
			System.out.println(soRespType.getFirstName() + " "
					+ soRespType.getLastName());
			// A valid reply gives five entries: index 0 is the whole text and indices 1 to 4 are
			// properties 0 to 3. The third branch throws on purpose so that unrecognised replies
			// share the error path.
			if (out.contains("Valid User Id")) {
				resp.add(out);
				resp.add(result.getProperty(0).toString());
				resp.add(result.getProperty(1).toString());
				resp.add(result.getProperty(2).toString());
				resp.add(result.getProperty(3).toString());
			} else if (out.contains("Invalid User Id")) {
				resp.add(out);
			} else {
				throw new Exception();
			}

		} catch (Exception e) {
			System.out.println(e);
			// Any failure discards partial results, including a failed decrypt, a network error or
			// a missing property index, and the method returns exactly two entries.
			resp = new ArrayList<String>();
			resp.add("Error");
			resp.add("Error Calling Web Service...");
		}
		return resp;

	}
}
