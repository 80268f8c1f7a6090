// Stand-in for Firebase Auth's Google provider (not rebuilt here).
package com.google.firebase.auth;

public class GoogleAuthProvider {
	/**
	 * Drops the access token.
	 */
	public static AuthCredential getCredential(String idToken, String accessToken) {
		return new AuthCredential(idToken);
	}
}
