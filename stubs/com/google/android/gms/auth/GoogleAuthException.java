/*
 * Stand-in for com.google.android.gms.auth.GoogleAuthException from Google Play services, named by
 * GoogleAccountCredential and thrown by the stand-in GoogleAuthUtil.
 */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

	private static final long serialVersionUID = 1L;

	public GoogleAuthException(String message) {
		super(message);
	}
}
