// Stand-in for Firebase Auth's user (not rebuilt here).
package com.google.firebase.auth;

/**
 * Holds a user's uid, display name and email, set once by the package-private constructor and
 * returned unchanged by the getters.
 */
public class FirebaseUser {
	private final String mUid;
	private final String mDisplayName;
	private final String mEmail;

	FirebaseUser(String uid, String displayName, String email) {
		mUid = uid;
		mDisplayName = displayName;
		mEmail = email;
	}

	public String getUid() {
		return mUid;
	}

	public String getDisplayName() {
		return mDisplayName;
	}

	public String getEmail() {
		return mEmail;
	}
}
