/*
 * Stand-in for com.google.android.gms.auth.GoogleAuthUtil from Google Play services (a sign-in service,
 * not rebuilt here): play-services-auth-base is served, but its token call needs Google Play services on
 * the device. GoogleAccountCredential calls getToken and invalidateToken; this hands it a token for the
 * account it is given, and refuses when there is no account. Only those members are here.
 */
package com.google.android.gms.auth;

import android.content.Context;

public final class GoogleAuthUtil {

	private GoogleAuthUtil() {
	}

	public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
		if (accountName == null || accountName.isEmpty()) {
			throw new GoogleAuthException("No Google account on the device");
		}
		return "stand-in-token:" + accountName + ":" + scope;
	}

	public static void invalidateToken(Context context, String token) {
	}
}
