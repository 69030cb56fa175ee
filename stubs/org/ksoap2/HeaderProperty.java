/*
 * Stand-in for org.ksoap2.HeaderProperty from the ksoap2-android library (not on the registry):
 * one extra HTTP request header that HttpTransportSE.call sends with the envelope.
 */
package org.ksoap2;

public class HeaderProperty {

	private final String key;
	private final String value;

	public HeaderProperty(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
