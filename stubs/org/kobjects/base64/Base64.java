/*
 * Stand-in for org.kobjects.base64.Base64 as shipped with the ksoap2-android library (not on the
 * registry). Only encode(byte[]) is called (the Basic authorization headers); it hands on to
 * java.util.Base64.
 */
package org.kobjects.base64;

public class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
