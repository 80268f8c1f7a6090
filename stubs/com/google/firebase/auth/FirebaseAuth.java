// Stand-in for Firebase Auth (not rebuilt here): a Google credential signs in the user whose
// uid, display name and email are the claims of the Google Sign-In stand-in's id token.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

public class FirebaseAuth {
	private static FirebaseAuth sInstance;

	public static synchronized FirebaseAuth getInstance() {
		if (sInstance == null) {
			sInstance = new FirebaseAuth();
		}
		return sInstance;
	}

	/**
	 * Completes at once without any server check; the library's task finishes asynchronously.
	 */
	public Task<AuthResult> signInWithCredential(AuthCredential credential) {
		try {
			JSONObject claims = new JSONObject(credential.mIdToken);
			final FirebaseUser user = new FirebaseUser(claims.getString("sub"),
					claims.optString("name", null), claims.optString("email", null));
			return new Task<AuthResult>(new AuthResult() {
				@Override
				public FirebaseUser getUser() {
					return user;
				}
			}, null);
		} catch (Exception e) {
			return new Task<AuthResult>(null, e);
		}
	}
}
