// Stand-in for Firebase Auth's credential (not rebuilt here).
package com.google.firebase.auth;

public class AuthCredential {
	final String mIdToken;

	AuthCredential(String idToken) {
		mIdToken = idToken;
	}
}
