/*
 * Stand-in for org.ksoap2.transport.HttpTransportSE from the ksoap2-android library (not on the
 * registry): POSTs the envelope to the url with the SOAPAction and any extra headers, keeps
 * requestDump and responseDump when debug is on, and has the envelope parse the reply into bodyIn.
 * Subclasses may set up the connection (openConnection).
 */
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;

/**
 * POSTs the envelope, after a UTF-8 XML declaration, to url with 20-second connect and read
 * timeouts, reads the error stream when the status is 400 or higher, and has the envelope parse
 * whatever body comes back; subclasses can change how the connection is opened through
 * openConnection.
 */
public class HttpTransportSE {

	private static final int TIMEOUT_MS = 20000;

	public boolean debug;
	public String requestDump;
	public String responseDump;
	protected final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		call(soapAction, envelope, null);
	}

	public void call(String soapAction, SoapEnvelope envelope, List<HeaderProperty> headers) throws IOException {
		String request = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + envelope.write();
		requestDump = debug ? request : null;
		responseDump = null;
		byte[] requestBytes = request.getBytes(StandardCharsets.UTF_8);

		HttpURLConnection connection = openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			connection.setRequestProperty("SOAPAction", soapAction);
			if (headers != null) {
				for (HeaderProperty header : headers) {
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			connection.setFixedLengthStreamingMode(requestBytes.length);
			OutputStream out = connection.getOutputStream();
			out.write(requestBytes);
			out.close();

			int status = connection.getResponseCode();
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			if (in == null) {
				throw new IOException("HTTP " + status + " from " + url);
			}
			byte[] reply;
			try {
				reply = in.readAllBytes();
			} finally {
				in.close();
			}
			if (debug) {
				responseDump = new String(reply, StandardCharsets.UTF_8);
			}
			envelope.parse(new ByteArrayInputStream(reply));
		} finally {
			connection.disconnect();
		}
	}

	protected HttpURLConnection openConnection() throws IOException {
		return (HttpURLConnection) new URL(url).openConnection();
	}
}
