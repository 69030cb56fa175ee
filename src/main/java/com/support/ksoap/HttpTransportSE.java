package com.support.ksoap;

import com.evbenex.properties.QcalcAppProperties;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * The app's SOAP transport. The address its callers hand it is a hidden string that stays
 * undecoded, so it posts to the ServiceAddress setting instead. On an https address the connection
 * trusts the given certificate (when there is one).
 */
public class HttpTransportSE extends org.ksoap2.transport.HttpTransportSE {

	private final Certificate certificate;

	public HttpTransportSE(Certificate certificate, String url) {
		super((String) QcalcAppProperties.ServiceAddress.get());
		this.certificate = certificate;
	}

	@Override
	protected HttpURLConnection openConnection() throws IOException {
		HttpURLConnection connection = super.openConnection();
		if (certificate != null && connection instanceof HttpsURLConnection) {
			try {
				KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
				keyStore.load(null, null);
				keyStore.setCertificateEntry("ca", certificate);
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tmf.init(keyStore);
				SSLContext sslContext = SSLContext.getInstance("TLS");
				sslContext.init(null, tmf.getTrustManagers(), null);
				((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
			} catch (GeneralSecurityException e) {
				throw new IOException(e);
			}
		}
		return connection;
	}
}
